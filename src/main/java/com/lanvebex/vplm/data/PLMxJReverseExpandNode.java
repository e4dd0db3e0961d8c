/*
 * Turns the XML answer of a relational expand query into a tree of nodes. Each node holds a
 * reference PLMID with its attributes, plus an optional instance PLMID with instance attributes.
 * The XML is cut up with indexOf and substring, and only each record's ATTRIBUTES block goes to
 * CATXMLNode. Values in that block are positional, so extractAttributesPositions first maps each
 * class core type to its ordered attribute names. Each record's values are then paired with those
 * names. The node's own RECORD fills its attributes on first parse, and every PATH element adds
 * one child node, so addChildren can later append more children from another answer.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.service.HexaUtil;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.data.service.SplitStringService;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

/**
 * This class is the implementation of the expand node interfaces used by the
 * Reverse Expand Service to create nodes of PLM objects/relation.
 */

public class PLMxJReverseExpandNode implements PLMJExpandNodeIF, IPLMxExpandNode {
	/**
	 * Passed to every PLMDictionaryServices lookup; it is null when one of the two constructors
	 * without a context is used.
	 */
	Context _ctx;
	/**
	 * Reference PLMID, in PLMQL form when the node is built from XML, because internalAnalyser
	 * parses it with InnerPLMID to find the node's own record.
	 */
	String _plmid;
	/**
	 * Reference attributes keyed by internal name; after parsing, the PLMID and plmid keys are
	 * removed because the id is held in _plmid.
	 */
	Map _attributes;

	/**
	 * Instance side of the node; both stay null for a node built from XML until setInstance is
	 * called.
	 */
	String _instPlmid = null;
	Map _instAttributes = null;

	/**
	 * Child nodes in the order their PATH elements appear in the answer.
	 */
	java.util.Vector _children;
	boolean _isRep;

	/**
	 * Same as the context constructor with a null context.
	 */
	public PLMxJReverseExpandNode(String from_plmid, String xml_answer) throws PLMxModelerException {
		this(null, from_plmid, xml_answer);
	}

	public PLMxJReverseExpandNode(String from_plmid, Map from_attrs, String instance_plmid, Map instance_attrs) {
		this(null, from_plmid, from_attrs, instance_plmid, instance_attrs);
	}

	/**
	 * _plmid and _attributes must be set before internalAnalyser runs, since it searches the XML
	 * for _plmid and writes the root values into _attributes.
	 */
	public PLMxJReverseExpandNode(Context ctx, String from_plmid, String xml_answer) throws PLMxModelerException {
		_ctx = ctx;
		_plmid = from_plmid;
		_children = new java.util.Vector();
		_attributes = new HashMap();

		internalAnalyser(xml_answer, true);

		String type = PLMIDAnalyser.getTypeName(from_plmid);
		_isRep = (PLMDictionaryServices.REPRESENTATION == PLMDictionaryServices.getCoreType(_ctx, type));

	}

	/**
	 * Stores both given maps by reference, with no copy, so later changes to them show through the
	 * getters.
	 */
	public PLMxJReverseExpandNode(Context ctx, String from_plmid, Map from_attrs, String instance_plmid,
			Map instance_attrs) {
		_ctx = ctx;
		_plmid = from_plmid;
		_attributes = from_attrs;

		_instPlmid = instance_plmid;
		_instAttributes = instance_attrs;

		_children = new java.util.Vector();
		// A child whose path had no complete third record gets a null from_plmid; the type lookup
		// is skipped and _isRep stays false.
		if (from_plmid != null) {
			String type = PLMIDAnalyser.getTypeName(from_plmid);
			_isRep = (PLMDictionaryServices.REPRESENTATION == PLMDictionaryServices.getCoreType(_ctx, type));

		}
	}

	// NodeIF methods
	// --------------
	public String getPLMID() {
		return _plmid;
	}

	public String getName() {
		// Null when the attribute map has no PLM_ExternalID entry.
		return (String) _attributes.get("PLM_ExternalID");
	}

	public Enumeration getChildren() {
		return _children.elements();
	}

	public Iterator getChildrenSorted(String key, SortOn on) {
		return null;
	}

	public void setInstance(String instance_plmid, Map instance_attrs) {
		_instPlmid = instance_plmid;
		_instAttributes = instance_attrs;
	}

	// IPLMxExpandNode methods
	// -----------------------

	/**
	 * add a set of node to the current one.
	 * 
	 * @param xml_answer
	 */
	public void addChildren(String xml_answer) throws PLMxModelerException {
		// With first_time false the root attributes are left as they are and only PATH children
		// are appended after the existing ones.
		internalAnalyser(xml_answer, false);
	}

	public void addChild(PLMxJReverseExpandNode node) { 
		if (node != null)
			_children.add(node);
	}

	public String getRefAttributeString(String attribute_name) {
		Object result = getRefAttributeValue(attribute_name);
		if (result != null)
			return result.toString();
		else
			return null;
	}

	/**
	 * given an internal attribute name, this method return his value;
	 * 
	 * @param attribute_name
	 * @return Object, either string (single-valued) or string[] (multi-valued)
	 */
	public Object getRefAttributeValue(String attribute_name) {
		// Attributes the dictionary calls internal core attributes read as null here even when
		// stored; internalRefAttributeValue returns them unfiltered.
		if (!PLMDictionaryServices.isInternalCoreAttribute(_ctx, attribute_name)) {
			return internalRefAttributeValue(attribute_name);
		}
		return null;
	}

	Object internalRefAttributeValue(String attribute_name) {
		return _attributes.get(attribute_name);
	}

	// PRIVATE
	// -------

	/**
	 * this method take a xml document (answer of a relational expand query) and
	 * create the child nodes of the current one. The xml document could contain
	 * only the root information when it's the first call to this method but can
	 * contain all the information for the root in following one.
	 * 
	 * @param xml_answer
	 *            the xml document generate by Relational Expand service
	 */
	private void internalAnalyser(final String xml_answer, boolean first_time) throws PLMxModelerException {

		// Built first because every record lists values by position only.
		Map attrsOrder = extractAttributesPositions(xml_answer);
		String _info = "<RECORD";
		String _end = "</RECORD>";
		// Five ways the node's own record can carry its id: PLMID as element text under NAME or
		// attr, a PLMID attribute, or physicalid text written with or without a space before the
		// closing bracket.
		String _plmid_type = "NAME=\"PLMID\">" + _plmid;
		String _plmid_type2 = "attr=\"plmid\">" + _plmid;
		String _plmid_type3 = "PLMID=\"" + _plmid;
		String _pid_type = "NAME=\"physicalid\">" + new InnerPLMID(_plmid).getPid();
		String _pid_type2 = "NAME=\"physicalid\" >" + new InnerPLMID(_plmid).getPid();

		// find the first <RECORD> tag holding the current node.
		int start = 0;
		int end = 0;
		boolean found_plmid = false;

		String tmp;
		// Each RECORD segment runs from its "<RECORD" up to the next "<RECORD", else to
		// "</RECORD>", else to the end of the string; start + 7 skips the seven characters of
		// "<RECORD" so the same tag is not found again.
		while (!found_plmid && (start = xml_answer.indexOf(_info, end)) != -1) {

			end = xml_answer.indexOf(_info, start + 7);
			if (end == -1)
				end = xml_answer.indexOf(_end, start + 7);
			if (end == -1)
				end = xml_answer.length();

			tmp = xml_answer.substring(start, end);

			if ((tmp.indexOf(_plmid_type) != -1) || (tmp.indexOf(_plmid_type2) != -1) || ((tmp.indexOf(_plmid_type3) != -1))
					|| (tmp.indexOf(_pid_type) != -1) || (tmp.indexOf(_pid_type2) != -1)) {
				found_plmid = true;
			}
		}

		// If no segment held a marker, start is -1 and neither the root attributes nor any PATH
		// children are read.
		if (start != -1) {
			// create the output node;
			if (first_time) {
				Object[] attrs_values = extractAttributesFromRecord(xml_answer, start, end);

				// The first value is taken as a PLMID; when getTypeName gives null, the values are
				// read as physicalid, logicalid, majorid and type, and the dictionary prefix is
				// put before that type.
				String type = PLMIDAnalyser.getTypeName((String) attrs_values[0]);
				PLMIDInterface plmid = null;

				if (type == null) {
					plmid = new InnerPLMID((String) attrs_values[3], (String) attrs_values[0], (String) attrs_values[1],
							(String) attrs_values[2]);
					type = PLMDictionaryServices.getUnicornPrefixForType(_ctx,plmid.getTypeName()) + plmid.getTypeName();

				}

				int core_type = PLMDictionaryServices.getCoreType(_ctx, type);
				// When the answer declared no CLASS for this core type, the fallback name list
				// matches the layout just detected: one PLMID name or the four id parts.
				String[] allAttrs = (String[]) attrsOrder.get(new Integer(core_type));
				if (allAttrs == null) {
					if (plmid == null)
						allAttrs = new String[] { "PLMID" };
					else
						allAttrs = new String[] { "physicalid", "logicalid", "majorid", "type" };
				}
				// More values than names throws code 001; fewer values is allowed and the extra
				// names go unused. For example, five values against the four-name fallback throws.
				if (allAttrs.length < attrs_values.length)
					throw new PLMxModelerException("PLMxJReverseExpandNode : internalAnalyser", "001");

				for (int index = 0; index < attrs_values.length; index++) {
					_attributes.put(allAttrs[index], attrs_values[index]);
				}
				_attributes.remove("PLMID");
				_attributes.remove("plmid");

			}

			String _start = "<PATH";
			String _fin = "</PATH>";

			// e is the first "</PATH>" after this PATH's start.
			int s = xml_answer.indexOf(_start);
			int e = xml_answer.indexOf(_fin, s);

			while (s != -1) {
				tmp = xml_answer.substring(s, e);

				Object[] attrs_values;
				PLMIDInterface plmid = null;
				int core_type;
				String[] allAttrs;
				String type;

				// the instance infos are in the second RECORD of the path
				int s2 = tmp.indexOf(_info, tmp.indexOf(_info, 0) + 7);
				// The second record ends at the next "<RECORD", else at its "</RECORD>".
				int e2 = tmp.indexOf(_info, s2 + 7);
				if (e2 == -1)
					e2 = tmp.indexOf(_end, s2);
				// A path without a complete second record adds no child.
				if ((s2 != -1) && (e2 != -1)) {
					String extrem_plmid = null;
					String instance_plmid;
					Map instance_attrs = new HashMap();
					Map extrem_attrs = new HashMap();

					// get the "instance" node infos
					attrs_values = extractAttributesFromRecord(tmp, s2, e2);

					type = PLMIDAnalyser.getTypeName((String) attrs_values[0]);
					plmid = null;
					if (type == null) {
						plmid = new InnerPLMID((String) attrs_values[3], (String) attrs_values[0], (String) attrs_values[1],
								(String) attrs_values[2]);
						type = PLMDictionaryServices.getUnicornPrefixForType(_ctx,plmid.getTypeName()) + plmid.getTypeName();

					}
					core_type = PLMDictionaryServices.getCoreType(_ctx, type);

					allAttrs = (String[]) attrsOrder.get(new Integer(core_type));
					if (allAttrs == null) {
						if (plmid == null)
							allAttrs = new String[] { "PLMID" };
						else
							allAttrs = new String[] { "physicalid", "logicalid", "majorid", "type" };
					}
					// Same positional pairing as for the root, with error code 002.
					if (allAttrs.length < attrs_values.length)
						throw new PLMxModelerException("PLMxReverseExpandNode : internalAnalyser", "002");

					for (int index = 0; index < attrs_values.length; index++) {
						instance_attrs.put(allAttrs[index], attrs_values[index]);
					}
					// Without a PLMID name, the four id parts are taken out of the map and rebuilt
					// into a PLMQL string. For example, physicalid p1, logicalid l1, majorid m1,
					// type T and prefix Q give "PLMIDv2(p1,l1,m1,QT,PLM1)".
					instance_plmid = (String) instance_attrs.remove("PLMID");
					if (instance_plmid == null) {

						String typeRemove = (String) instance_attrs.remove("type");

						String typeRemovePrefix = PLMDictionaryServices.getUnicornPrefixForType(_ctx,typeRemove);

						instance_plmid = (new InnerPLMID(typeRemovePrefix + typeRemove, (String) instance_attrs
								.remove("physicalid"), (String) instance_attrs.remove("logicalid"), (String) instance_attrs
								.remove("majorid"))).toPLMQLFormat();
					}

					if (s2 != -1) {
						// A RELATIONSHIP tag inside the instance record has its text stored as a
						// one-element String[], under V_SRs for a CONNECTION instance and V_SR for
						// a PORT; for other core types it is dropped.
						int s6 = tmp.indexOf("<RELATIONSHIP", s2);
						if ((s6 != -1) && (s6 < e2)) {
							// got a representation extremity
							// relationnal type!
							int a1 = tmp.indexOf(">", s6) + 1;
							int a2 = tmp.indexOf("</RELATIONSHIP>", a1);
							String[] val = new String[] { tmp.substring(a1, a2) };
							if (core_type == PLMDictionaryServices.CONNECTION) {
								instance_attrs.put("V_SRs", val);

							} else {
								if (core_type == PLMDictionaryServices.PORT) {
									instance_attrs.put("V_SR", val);
								}
							}

						}
					}

					// get the "from" node infos from the following RECORD
					int s3 = tmp.indexOf(_info, tmp.indexOf(_info, s2) + 7);
					// The third record ends at its "</RECORD>", or else at the first "/>" after
					// its start.
					int e3 = tmp.indexOf(_end, s3);
					if (e3 == -1) {
						e3 = tmp.indexOf("/>", s3);
					}
					// When the third record is missing, extrem_plmid stays null and extrem_attrs
					// empty, but the child can still be created below.
					if ((s3 != -1) && (e3 != -1)) {
						attrs_values = extractAttributesFromRecord(tmp, s3, e3);
						type = PLMIDAnalyser.getTypeName((String) attrs_values[0]);
						plmid = null;
						if (type == null) {
							plmid = new InnerPLMID((String) attrs_values[3], (String) attrs_values[0], (String) attrs_values[1],
									(String) attrs_values[2]);
							type = PLMDictionaryServices.getUnicornPrefixForType(_ctx,plmid.getTypeName()) + plmid.getTypeName();

						}
						core_type = PLMDictionaryServices.getCoreType(_ctx, type);

						allAttrs = (String[]) attrsOrder.get(new Integer(core_type));
						if (allAttrs == null) {
							if (plmid == null)
								allAttrs = new String[] { "PLMID" };
							else
								allAttrs = new String[] { "physicalid", "logicalid", "majorid", "type" };
						}
						// Error code 003; the rebuild below follows the same rule as for the
						// instance.
						if (allAttrs.length < attrs_values.length)
							throw new PLMxModelerException("PLMxReverseExpandNode : internalAnalyser", "003");

						for (int index = 0; index < attrs_values.length; index++) {
							extrem_attrs.put(allAttrs[index], attrs_values[index]);
						}
						extrem_plmid = (String) extrem_attrs.remove("PLMID");
						if (extrem_plmid == null) {
							String typeRemove = (String) extrem_attrs.remove("type");

							String typeRemovePrefix = PLMDictionaryServices.getUnicornPrefixForType(_ctx,typeRemove);

							extrem_plmid = (new InnerPLMID(typeRemovePrefix + typeRemove, (String) extrem_attrs
									.remove("physicalid"), (String) extrem_attrs.remove("logicalid"), (String) extrem_attrs
									.remove("majorid"))).toPLMQLFormat();
						}

						// instance of a reference or a representation:
						// link it to the current node and to its owner
						int instance_core_type = PLMDictionaryServices.getCoreType(_ctx,
								PLMIDAnalyser.getTypeName(instance_plmid));
						// For REFINSTANCE and REPRESENTATION instances, V_InstanceOf and V_Owner
						// are set here and overwrite any values read from the record.
						if ((instance_core_type == PLMDictionaryServices.REFINSTANCE) || (instance_core_type == PLMDictionaryServices.REPRESENTATION)) {
							instance_attrs.put("V_InstanceOf", _plmid);
							instance_attrs.put("V_Owner", extrem_plmid);
						}

					}
					// new node creation, skipped when the owner is given but empty
					Object obj = instance_attrs.get("V_Owner");
					if (core_type != PLMDictionaryServices.CONNECTION || !instance_attrs.containsKey("V_Owner")
							|| (obj != null && !(obj instanceof PLMQLNULL) && obj.toString().length() != 0)) {
						_children.add(new PLMxJReverseExpandNode(_ctx, extrem_plmid, extrem_attrs, instance_plmid,
								instance_attrs));
					}

				}
				// The search resumes after the current "</PATH>"; when no PATH remains, s is -1
				// and the loop ends.
				s = xml_answer.indexOf(_start, e);
				e = xml_answer.indexOf(_fin, s);
			}
		}
	}

	/**
	 * extract the list of tag attributes within the xml_info substring between
	 * from_index and to_index.
	 * 
	 * @return Object[] containing the attribute values in their record order
	 */
	private Object[] extractAttributesFromRecord(String xml_info, int from_index, int to_index) {
		Object rsp[] = null;

		Vector v = new java.util.Vector();
		String _s = "<ATTRIBUTES";
		int from_apice = 0;
		int to_apice = 0;
		// When the record has no "<ATTRIBUTES" before to_index, s is clamped to to_index.
		int s = xml_info.indexOf(_s, from_index);
		if ((s > to_index) || (s == -1))
			s = to_index;
		String _e = "</ATTRIBUTES>";
		// 13 is the length of "</ATTRIBUTES>", so e includes the closing tag. When the tag is
		// missing, e ends at to_index; with s also clamped, vals is empty.
		int e = xml_info.indexOf(_e, s);
		if ((e > to_index) || (e == -1))
			e = to_index - 13;
		e = e + 13;
		String vals = xml_info.substring(s, e);

		ByteArrayInputStream bais = new ByteArrayInputStream(vals.getBytes());

		// VAL and VALUE children add a string, with "x'...'" content hex-decoded by HexaUtil and
		// null content added as the PLMQLNULL placeholder so positions stay aligned. SET and ENUM
		// children add a String[], and any other tag takes no position.
		CATXMLNode attrs = CATXMLNode.createNode(new InputStreamReader(bais));
		if (attrs != null) {
			Enumeration _children = attrs.getChildren();
			String val;
			while (_children.hasMoreElements()) {
				CATXMLNode child = (CATXMLNode) _children.nextElement();
				String tag = child.getTag();
				if (tag.equalsIgnoreCase("VAL") || tag.equalsIgnoreCase("VALUE")) {
					val = child.getContent();
					if (val != null) {
						if (val.startsWith("x'")) {
							v.addElement(HexaUtil.hexa(val.substring(2, val.length() - 1)));
						} else
							v.addElement(val);
					} else
						v.addElement(PLMQLNULL.getInstance());
				} else if (tag.equalsIgnoreCase("SET") || tag.equalsIgnoreCase("ENUM"))
					v.add(extractEnumValues(child));
			}
		}

		// Fallback for a record with no ATTRIBUTES block: the text of its PLMID="..." attribute
		// becomes the single value (+7 skips those seven characters). It is used only if both
		// quotes lie before to_index; otherwise the result is empty.
		if (vals.length() == 0) {
			String _pid = "PLMID=\"";
			String end_pid = "\"";
			from_apice = xml_info.indexOf(_pid, from_index);
			if (from_apice != -1)
				from_apice = from_apice + 7;
			to_apice = xml_info.indexOf(end_pid, from_apice);

			if ((from_apice <= to_index) && (to_apice <= to_index) && (from_apice != -1) && (to_apice != -1)) {
				v.addElement(xml_info.substring(from_apice, to_apice));
			}
		}
		rsp = v.toArray();
		return rsp;
	}

	/**
	 * Unlike the caller, this matches tags case-sensitively. Values go into a HashSet, so
	 * duplicates collapse, the array order need not follow the XML, and null content becomes a
	 * null element.
	 */
	private String[] extractEnumValues(CATXMLNode _attrs) {
		Enumeration children = _attrs.getChildren();
		CATXMLNode _child;
		HashSet val = new HashSet(5);
		String content;
		String tag;

		while (children.hasMoreElements()) {

			_child = (CATXMLNode) children.nextElement();

			if (_child == null) {
				continue;
			}
			tag = _child.getTag();
			if (tag == null || !(tag.equals("VALUE") || tag.equals("VAL"))) {
				continue;
			}
			content = _child.getContent();
			if (content != null && content.startsWith("x'")) {

				val.add(HexaUtil.hexa(content.substring(2, content.length() - 1)));

			} else {
				val.add(content);
			}

		}
		Object[] objResult = val.toArray();
		int size = objResult.length;

		String res[] = new String[size];

		for (int i = 0; i < size; i++) {

			res[i] = (String) objResult[i];
		}

		return res;
	}

	/**
	 * this method return a map of object that contains all attributes order for
	 * all types managed in the xml_info string
	 * 
	 * @param xml_info
	 * @return a Map where the key is the core type of the class (Integer) and
	 *         the value a String[] containing the internal attributes of the
	 *         type in their position order.
	 */
	private Map extractAttributesPositions(final String xml_info) {
		// Each CLASS block maps the core type of its TYPE value to its ATTRIBUTE names, each
		// placed at its POSITION; a later block with the same core type replaces the earlier one,
		// and no CLASS block gives an empty map.
		Map rsp = new HashMap(6);
		int s = 0;
		int e = 0;

		String typeStart = "<CLASS ";
		String typeEnd = "</CLASS>";
		String nameStart = "<ATTRIBUTE";
		String val1 = "NAME=\"";
		String val2 = "POSITION=\"";
		String end = "\"";
		String tmp, name;

		s = xml_info.indexOf(typeStart);
		e = xml_info.indexOf(typeEnd);
		Vector v;
		String[] tmpVet;
		Integer index;
		int core_type;

		int bb, cc, dd;

		while (s != -1) {
			tmp = xml_info.substring(s, e);
			// 6 is the length of TYPE=" and the name ends at the next quote followed by a closing
			// bracket.
			bb = tmp.indexOf("TYPE=\"") + 6;
			cc = tmp.indexOf("\">", bb);
			name = tmp.substring(bb, cc);
			core_type = PLMDictionaryServices.getCoreType(_ctx, name);
			v = new Vector();

			dd = tmp.indexOf(nameStart, bb);
			while (dd != -1) {

				// +6 skips NAME=" and +10 skips POSITION="; POSITION is searched after NAME, so it
				// must follow it within the ATTRIBUTE.
				bb = tmp.indexOf(val1, dd) + 6;
				cc = tmp.indexOf(end, bb);
				name = tmp.substring(bb, cc);

				bb = tmp.indexOf(val2, bb) + 10;
				cc = tmp.indexOf(end, bb);
				index = new Integer(tmp.substring(bb, cc));
				// Vector.add(index, name) inserts and shifts, so each position must be at most the
				// count already read. Positions 0,1,2 give [a,b,c], but a first position of 1 on
				// an empty Vector throws.
				v.add(index.intValue(), name);

				dd = tmp.indexOf(nameStart, bb);

			}
			tmpVet = new String[v.size()];
			v.toArray(tmpVet);
			rsp.put(new Integer(core_type), tmpVet);

			// The next class is found by "<CLASS" without the trailing space, searched from the
			// previous "</CLASS>".
			s = xml_info.indexOf("<CLASS", e);
			e = xml_info.indexOf(typeEnd, s);
		}

		return rsp;
	}

	// IPLMxExpandNode interface methods
	// --------------------------------

	/**
	 * this method returns true if the technical object is a representation
	 */
	public boolean isRepresentation() {
		// Set by the constructors from the node's own type.
		return _isRep;
	}

	public String getInstAttributeString(String attribute_name) {
		Object result = getInstAttributeValue(attribute_name);
		if (result != null)
			return result.toString();
		else
			return null;
	}

	public Object getInstAttributeValue(String attribute_name) {
		// Applies the same internal-core-attribute filter as the reference getter, to the instance
		// map.
		if (!PLMDictionaryServices.isInternalCoreAttribute(_ctx, attribute_name)) {
			return internalInstAttributeValue(attribute_name);
		}
		return null;
	}

	/**
	 * Unfiltered read, used by getInstAttributeValue.
	 */
	public Object internalInstAttributeValue(String attribute_name) {
		return _instAttributes.get(attribute_name);
	}

	/**
	 * get the external name of the instance
	 * 
	 * @return String
	 */
	public String getInstName() {
		return (String) _instAttributes.get("PLM_ExternalID");
	}

	/**
	 * get the PLM identifier of the instance
	 * 
	 * @return String
	 */
	public String getInstPLMID() {
		return _instPlmid;
	}

	/**
	 * get the VPLM type of the node
	 * 
	 * @return String
	 */
	public String getVPLMType() {
		// The type is parsed out of the reference PLMID string.
		return PLMIDAnalyser.getTypeName(getPLMID());
	}

	/**
	 * this method returns the instance VPLM type
	 * 
	 * @return String
	 */
	public String getInstVPLMType() {
		return PLMIDAnalyser.getTypeName(getInstPLMID());
	}

	/**
	 * PLMIDInterface built from either the four id parts or a PLMQL string; getDomain always
	 * returns null.
	 */
	private class InnerPLMID implements PLMIDInterface {
		String _pid;
		String _lid;
		String _mid;
		String _type;

		public InnerPLMID(String type, String pid, String lid, String mid) {
			_pid = pid;
			_lid = lid;
			_mid = mid;
			_type = type;

		}

		public InnerPLMID(String plmql) {
			// Drops the eight characters of "PLMIDv2(" and the closing parenthesis, then splits on
			// commas into at most five parts.
			plmql = plmql.substring(8, plmql.length() - 1);
			String[] parts = SplitStringService.split(plmql, ",", 5);
			_pid = parts[0];
			_lid = parts[1];
			// Five fields, as in "PLMIDv2(p,l,m,T,PLM1)", give mid m and type T; when parts[4] is
			// null, the third part is the type and _mid stays null.
			if (parts[4] != null) {
				_mid = parts[2];
				_type = parts[3];
			} else {
				_type = parts[2];
			}

		}

		public String getTypeName() {
			return _type;
		}

		public String getDomain() {
			return null;
		}

		public String toPLMQLFormat() {
			// Always writes five fields ending in PLM1; a null part is written as the text null by
			// string concatenation.
			return "PLMIDv2(" + _pid + "," + _lid + "," + _mid + "," + _type + "," + "PLM1" + ")";
		}

		public String getPid() {
			return _pid;
		}

		public String getLid() {
			return _lid;
		}

		public String getMid() {
			return _mid;
		}

	}
}
