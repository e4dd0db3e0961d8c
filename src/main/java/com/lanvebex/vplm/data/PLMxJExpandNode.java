package com.lanvebex.vplm.data;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.service.HexaUtil;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * A node in the result of an expand.
 * 
 */
public class PLMxJExpandNode implements PLMJExpandNodeIF,IPLMxExpandNode {

	CATXMLNode   _ref;                 // reference record in the result
	CATXMLNode   _inst;                // instance record in the result
	Vector       _paths;               // path records leading to this node, parsed on demand
	boolean      _reference = true;
	boolean      _isRepresentation;    // true when the node is a representation
   PLMxJExpandSet _parentExpandSet=null; // Owner expand set, shares the recorded reference records
	
    private static final XLogger LOGGER = XLoggerFactory.getXLogger(PLMxJExpandNode.class);
   
   /**
    * A path added once _children exists is never parsed, because buildChildren returns early.
    */
   void addPath(CATXMLNode node) {
   	if (_paths== null) {
   		_paths = new Vector(2);
   	}
   	_paths.addElement(node);
   }
   // Table is built on first getChildren() request
	Hashtable    _children=null;

	// VPM context to get TypeInfo
	Context _context = null;
	
	PLMxJExpandNode(Context context, CATXMLNode ref, Vector paths, PLMxJExpandSet parentSet) {
      _context = context;
      
		// Store reference record
		_ref = ref;
	
		
		//  Store links to all paths parsed to this node
		_paths = paths;
      _parentExpandSet = parentSet;
		
      // get representation flag from reference core type
      String sType = PLMIDAnalyser.getTypeName(this.getPLMID());
      // Core type 3 on the reference marks a representation. The other constructor checks core
      // type 4 on the instance first.
      _isRepresentation = (PLMDictionaryServices.REPRESENTATION == PLMDictionaryServices.getCoreType(_context,sType))?true:false;
	}
	
	/**
	 * PLMID is extracted on demand from record results
	 */
	PLMxJExpandNode(Context context, CATXMLNode ref, CATXMLNode inst,  Vector paths, PLMxJExpandSet parentSet ) {
		// Store reference record & instance record
		// Instance can be null
      _context = context;
		_ref = ref;
		_inst = inst;
	
		
		//  Store links to all paths parsed to this node
		_paths = paths;
      _parentExpandSet = parentSet;
		
      // get representation flag from instance core type
      // get from reference if no instance
      String sType ;
      if (_inst != null) {
         sType = PLMIDAnalyser.getTypeName(this.getInstPLMID());
         // With an instance, only the instance type decides and the reference type is not checked.
         _isRepresentation = (PLMDictionaryServices.REPINSTANCE == PLMDictionaryServices.getCoreType(_context, sType))?true:false;
      } else {
         sType = PLMIDAnalyser.getTypeName(this.getPLMID());
         _isRepresentation = (PLMDictionaryServices.REPRESENTATION == PLMDictionaryServices.getCoreType(_context,sType))?true:false;
       }
	}
	
	public String getPLMID() {
		return extractPLMIDFromRecord(_ref);
	}


	public String getInstPLMID() {
		if (_inst == null) {
			return null;
		} else {
			return extractPLMIDFromRecord(_inst);
		}
	}


	public String getName() {
      // For an unknown attribute getRefAttributeIndex gives -1, which makes this return null.
      Integer index = getRefAttributeIndex("PLM_ExternalID");
		Object obj = extractAttributeValueFromRecord(_ref,index.intValue());
      if (obj != null) {
			return obj.toString();
		} else {
			return null;
		}
	}

	public String getInstName() {
		if (_inst == null) {
			return null;
		} else {
         Integer index = getInstAttributeIndex("PLM_ExternalID");
			Object obj = extractAttributeValueFromRecord(_inst,index.intValue());
         if (obj != null) {
         	return obj.toString();
         } else {
         	return null;
         }
		}
	}

	public String getVPLMType() {
		String plmID = getPLMID();
		return PLMIDAnalyser.getTypeName(plmID);
		
	}
	public String getInstVPLMType() {
		String plmID = getInstPLMID();
		return PLMIDAnalyser.getTypeName(plmID);
	}
	public Object getRefAttributeValue(String attName) {
		
		// Internal attributes can not be accessed (PLM_ExternalID and PLMID by example)...
	
      if (PLMDictionaryServices.isInternalCoreAttribute(_context,attName) == false) {
      	return internalRefAttributeValue(attName);  	
      }
		return null;
	}
	
	
	
	/**
    * Get the value of an attribute , return a String
    * The returned string is fetch from the attribute value of RECORD associated to this node
    * 
    * @param name -Attribute NAME of the requested value
    * @return Attribute value as a string, or null for internal or missing attributes
    */
	public String getRefAttributeString(String name) {
		Object obj =  getRefAttributeValue(name);  
		if (obj != null) {
			return obj.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * Allow access to internal attribute
    * 
    * 
    * @param name -Attribute NAME of the requested value
    * @return Attribute value as a string, or null if not found
    */
	private String internalRefAttributeString(String name) {
		Object obj =  internalRefAttributeValue(name);  
		if (obj != null) {
			return obj.toString();
		} else {
			return null;
		}
	}
	
	/**
	 * Allow access to internal attribute
    * 
    * 
    * @param name -Attribute NAME of the requested value
    * @return Attribute value, taken from the reference record recorded in the parent set if any
    */
	Object internalRefAttributeValue(String name) {
		// retrieve reference record previously stored in the parent set for current ref entry
		CATXMLNode ref =  _parentExpandSet.getReference(this.getPLMID());
		if (ref != null) {
			return extractAttributeValueFromRecord(ref,name);
		} else {
			return extractAttributeValueFromRecord(_ref,name);
	   }
	}
	

	public String getInstAttributeString(String name) {
		Object obj =  getInstAttributeValue(name);
		if (obj != null) {
			return obj.toString();
		} else {
			return null;
		}
		
	}
	/**
	 * Allow access to internal attribute
    * The returned string is fetch from the attribute value of RECORD associated to this node
    * 
    * @param name
    * @return content of this node record if the attribute is found.
	 */
	private String internalInstAttributeString(String name) {	
		Object obj =  internalInstAttributeValue(name);
		if (obj != null) {
			return obj.toString();
		} else {
			return null;
		}
	}
	public Object getInstAttributeValue(String name) {
		if (_inst == null) {
			return null;
			
		} else if (PLMDictionaryServices.isInternalCoreAttribute(_context,name) == false) {
      	return internalInstAttributeValue(name);
      }
		// For an internal attribute this returns a marker string, unlike getRefAttributeValue
		// which returns null. A node without an instance gives null.
		return "NoPublicAttribut";
	}
	/** * Allow access to internal attribute
	 * 
	 * @param name
	 * @return attribute value from the instance record, or null if there is no instance
	 */
	Object internalInstAttributeValue(String name) {
      Object value= null;


		if (_inst != null) {
			value = extractAttributeValueFromRecord(_inst,name);
		}
		return value;
	}
	
	
	/**
	 * Get real recorded index of an attribute for the current reference
	 * @param attributeName
	 * @return index or -1 if compute error or attribute not found and PLMID attribute is not found
	 */
	private int getRefAttributeIndex(String attributeName) {
		Integer index = null;
		String iType = PLMIDAnalyser.getTypeName(this.getPLMID());
		try {
			index = _parentExpandSet.getAttributeIndex(iType + "." +  attributeName);
			// record index of PLMID for reference
			Integer idIndex = _parentExpandSet.getAttributeIndex(iType + "." + "PLMID");
			// Positions past PLMID's own index are shifted up by one. With PLMID at 2, an
			// attribute mapped to 5 is read as value tag 6; positions at or before PLMID keep
			// their number.
			if (index != null && index.intValue() > idIndex.intValue()) {
				//  correct the index value due to its position relative to PLMID
				index = new Integer(index.intValue()+1); 
			}
		} catch (PLMxModelerException e) {
	      LOGGER.catching(e);
		}
		// A missing attribute yields -1, which matches no value tag, so the index-based lookup
		// then returns null.
		if (index == null)
			return -1;
		else
			return index.intValue();
	}
	private int getInstAttributeIndex(String attributeName) {
		Integer index = null;
		String iType = PLMIDAnalyser.getTypeName(this.getInstPLMID());
		try {
			index = _parentExpandSet.getAttributeIndex(iType + "." +  attributeName);
			// record index of PLMID for instance
			Integer idIndex = _parentExpandSet.getAttributeIndex(iType + "." + "PLMID");
			// Same shift as for the reference: an index past the PLMID index is read one value tag
			// further on.
			if (index != null && index.intValue() > idIndex.intValue()) {
				//  correct the index value due to its position relative to PLMID
				index = new Integer(index.intValue()+1); 
			}

		} catch (PLMxModelerException e) {
	      LOGGER.catching(e);
		}
		if (index == null)
			return -1;
		else
			return index.intValue();
	}

	/**
	 * Comparator implementation to sort children using comparable attributes, 
	 * 
	 */
	private class AttributeComparator implements Comparator {
		String _attrName;
		String _attrType;
		// Multi valuated attributes are not able to sort
		boolean _bMultiValuated = false;
		
		SortOn _sortObj;// ENTITY to sort on reference attributes, otherwise on instance attributes
		// If true must retrieve the comparable attribute type
		// false once type retrieved. else if still null sort IS not done
		boolean _bRetrieveType=true;
		AttributeComparator(String attributeComparable, SortOn sortOn) {
			_attrName = attributeComparable;
			_sortObj=sortOn;
		}
		/**
		 * 
		 * @param obj1 Instance of PLMxJExpandNode
		 * @param obj2 Instance of PLMxJExpandNode
		 * @return comparison result of the attribute values
		 * 
		 * Result is 0 if attribute is not comparable (binary or multi-valuated).
		 * Null objects and null values are put at the end.
		 */
		public int compare(Object obj1, Object obj2) {
			
			
			if ((_bRetrieveType==false) && (_attrType == null)) {
				// sort cancelled
				return 0; 
			}
			
			if (_bMultiValuated == true) {
				// attribute type is not supported for sort
				return 0; 
			}
			if (obj1 == null) {
				if (obj2 == null) {
					// both null: equal
					return 0; 
				} else {
					// put null object at the end
					return 1;
				}
			} else if (obj2 == null) {
				// put null object at the end
				return -1;
			} 
			
			if (obj1 instanceof PLMxJExpandNode && obj2 instanceof PLMxJExpandNode) {
				String val1=null, val2=null;
				PLMxJExpandNode t1,t2;
				t1 =  (PLMxJExpandNode)obj1;
				t2 =  (PLMxJExpandNode)obj2;
				
				
				// get value for sort
				Object firstValue , secondValue ;
				if (_sortObj==SortOn.ENTITY) {
					// The internal accessors are used, so internal attributes such as PLMID can be
					// a sort key even though the public getters hide them.
					firstValue = t1.internalRefAttributeValue(_attrName);
					secondValue = t2.internalRefAttributeValue(_attrName);
				} else {
					firstValue = t1.internalInstAttributeValue(_attrName);
					secondValue = t2.internalInstAttributeValue(_attrName);
				}
				
				// PLMQLNULL values are treated as null
				if ( (firstValue == null) || (firstValue instanceof PLMQLNULL)) {
					val1 = null;
				} else {
					val1 = firstValue.toString();
					
				}
				if ( (secondValue == null) || (secondValue instanceof PLMQLNULL)) {
					val2 = null;
				} else {
					val2 = secondValue.toString();
					
				}
				
				
				
				
				if (val1 == null) {
					if (val2 == null) {
						// both null: equal
						return 0; 
					} else {
						// put null object at the end
						return 1;
					}
				} else if (val2 == null) {
					// put null object at the end
					return -1;
				} 

				
				
		
				// check for type retrieval request
				if (_bRetrieveType == true) {
					// Type and multi-value flags are read once, from the first pair that gets
					// here, using t1's type. Every later pair is compared with that type, even for
					// nodes of another type.
					_bRetrieveType = false;
					// get this time entity type
					String eType; //Entity type
					if (_sortObj == SortOn.ENTITY) {
						eType = PLMIDAnalyser.getTypeName(t1.getPLMID());
					} else {
						eType = PLMIDAnalyser.getTypeName(t1.getInstPLMID());
					}
					_attrType = PLMDictionaryServices.getAttributeType(_context, eType,_attrName);
					_bMultiValuated = PLMDictionaryServices.isAttributeMultivaluated(_context, eType,_attrName);
					// A Binary type clears _attrType, so every later comparison returns 0 and the
					// order is left as it was.
					if (_attrType != null && _attrType.compareTo("Binary") == 0) {
						_attrType = null;
					
					}
				}
				if (_attrType == null || _bMultiValuated == true){
					// attribute does not exist in cluster for this node
					// no parse done
					// send  comparison unable
					return 0;
				}
				// Types other than boolean, Integer, Double, String, Clob and Url compare as
				// equal. A value that does not parse as a number throws NumberFormatException out
				// of the sort.
				int iRes = 0;
			
				//treat simple types boolean Integer String Double
				if (_attrType.compareTo("boolean") == 0) {
					boolean bRes1,bRes2;
					
	            	bRes1 = Boolean.parseBoolean(val1);
	            	bRes2 = Boolean.parseBoolean(val2);
					// When the values differ, false sorts before true.
					if (bRes1 ^ bRes2 == true) {
						// if disjonction
						if (bRes1 == true) {
							iRes = 1;
						} else {
							iRes = -1;
						}
					}
				} else if (_attrType.compareTo("Integer") == 0) {
					int i1, i2;
	            	i1 = Integer.parseInt(val1);
	            	i2 = Integer.parseInt(val2);
					if (i1 < i2) {
						iRes = -1;
					} else if (i1 > i2) {
						iRes = +1;
					}
				} else if (_attrType.compareTo("Double") == 0) {
					double d1, d2;
					
	            	d1 = Double.parseDouble(val1);
	            	d2 = Double.parseDouble(val2);
					if (d1 <d2) {
						iRes = -1;
					} else if (d1 > d2) {
						iRes = +1;
					}
				} else if (_attrType.compareTo("String") == 0 
					|| _attrType.compareTo("Clob") == 0 
					|| _attrType.compareTo("Url") == 0) {
					iRes = val1.compareTo(val2);
				
				}
				return iRes;
			} else {
				throw new ClassCastException();
			}
		}
		
		public String toString() {
			return "AttributeComparator";
		}	
	}
	
	/**
	 * Return expanded records with ascending order sort on the requested attribute.
	 * If multi valuated or BLOB disjonction the tree is in arbitrary order.
	 * 
	 * @param attributeName
	 * @param sortOn
	 * @return iterator on the children, unsorted if the sort failed; null if there are no children
	 */
	public Iterator getChildrenSorted( String attributeName, SortOn sortOn) {
		buildChildren();
		if (_children!=null) {
			
			Object [] val = _children.values().toArray();
			List list = null;
			try {
	       	// Any exception from the comparator, including a parse failure, is caught here and the
	       	// unsorted values are returned. Arrays.sort keeps equal elements in place, so a
	       	// comparator returning 0 throughout gives the Hashtable order.
	       	Arrays.sort( val, new AttributeComparator(attributeName,sortOn));
	       	// Arrays.asList is fixed-size, so remove on the returned iterator throws
	       	// UnsupportedOperationException.
	       	list =  Arrays.asList(val);
			} catch (Exception e) {
				System.out.println("$# getChildrenSorted sort exception - return unsorted list");
	       	
			}
       	
			if (list != null) {
	       	return list.iterator();
			} else {
				return _children.values().iterator();
			}
		} else {
			return null;
		}
	}
	
	
	/**
	 * Return expanded records ( unordered )
	 *  
	 */
	public Enumeration getChildren() {
		buildChildren();
		if (_children!=null) {
			return _children.elements();
		} else {
			return null;
		}
	}
	
	/**
	 *  Parse node collection to filter relation and object records.
	 *  Relation record are removed from collection i.e they are not parsed again in future calls and only sub-tree 
	 *  is returned as children of this
	 *  Reference is stored using PLMID string as key
	 */
	private void buildChildren() {
	
		if (_children != null) {
			// records already parsed !
			return ;
		}
		if(_paths==null) {
			return ;
		}
		
		int iSize = _paths.size();
		if (iSize ==0) {
			return ;
		}
		
		// Treat nodes...
		for (int i=0; i<iSize; i++) {
			
			// parse the corresponding record to access children objects
			CATXMLNode currentNode = (CATXMLNode)_paths.elementAt(i);
			
			// record Relation and Objects
			CATXMLNode relRecord=null, objRec1=null,objRec2=null;
			boolean bObj1,bObj2;
			bObj1 = bObj2 = false;
	
			// Only the first three RECORD children matter. The first is discarded as the leading
			// record, the second becomes the child's instance and the third its reference. Later
			// records are left for deeper levels.
			Enumeration en = currentNode.getChildren() ;
			while (en.hasMoreElements() && bObj2 == false) {
				CATXMLNode record = (CATXMLNode) en.nextElement();
				if (record == null) {
					continue ;
				}
				String sTag = record.getTag();
				if ( sTag != null){
					if (sTag.equals( "RECORD")) {
						if (relRecord == null) { 
							relRecord = record;
							
						} else if (objRec1 == null) {
							objRec1 = record;
							bObj1 = true;
						} else if (objRec2 == null) {
							objRec2 = record;
							bObj2 = true;
						}
					}
				}				
			}
      		// The reference record (objRec2) is not removed. When the child parses this path, it
      		// is the first RECORD found and is the one discarded there.
      		if (bObj2 == true) {
		
					// Remove the relation record 					
					currentNode.removeNode(relRecord);
						
					// remove the first object record from the path
					currentNode.removeNode(objRec1);
						
					// VPMID to examine is in record 2
					String aid= extractPLMIDFromRecord(objRec1);
	
		         // try to find a node with the same id
					PLMxJExpandNode node;
					if( _children != null)
						node = (PLMxJExpandNode)_children.get(aid);
					else {
						_children = new Hashtable();
						node = null;
					}
					if (node== null) {
						
						//create a new node with the 2 objects
				      Vector paths;
				      
				      // After the removals, more than two records left means the path goes deeper
				      // than this child. Otherwise the child gets no path and reports no children.
				      if (currentNode.countChildren() > 2) {
				         paths = new Vector(2);
				         paths.addElement(currentNode);
				      } else {
				      	paths =null;
				      }
				      
						node = new PLMxJExpandNode(_context,objRec2,objRec1, paths,_parentExpandSet);
		
						// create or refresh the reference table in the parent context
						String refPLMID = node.getPLMID();
						String refName = node.getName();
						// The first record stored for a PLMID wins and later ones are ignored. A
						// record without an external name is never stored.
						// internalRefAttributeValue reads this stored record before the node's
						// own.
						if (_parentExpandSet.containsReference(refPLMID) == false && refName != null ) {
							_parentExpandSet.setReference(refPLMID, objRec2);
							
						}
						
						_children.put(aid,node);
		
					} else {
						// add the new path to node 
						node.addPath(currentNode);
						
					}
				} else if (bObj1 == true){
					// remove relation record
					currentNode.removeNode(relRecord);
					
					// VPMID to examine is in only record
					String aid= extractPLMIDFromRecord(objRec1);
		
					String eType = PLMIDAnalyser.getTypeName(aid);
					int coreType = PLMDictionaryServices.getCoreType(_context, eType);
					// try to find a node with the same id
					PLMxJExpandNode node;
					if( _children != null) {
						node = (PLMxJExpandNode)_children.get(aid);
					} else {
						_children = new Hashtable();
						node = null;
					}
					if (node== null) {
						
						//create a new node with the 1 objects
				      Vector paths;
				      
				      if (currentNode.countChildren() > 2) {
				         paths = new Vector(2);
				         paths.addElement(currentNode);
				      } else {
				      	paths =null;
				      }
				      
				      // With core type 2 the single record is used as both reference and instance,
				      // so the instance getters read from it. Otherwise the child has no instance.
				      if (coreType == PLMDictionaryServices.REFINSTANCE) {
				      	// the record serves as both reference and instance
				      	node = new PLMxJExpandNode(_context,objRec1,objRec1, paths,_parentExpandSet);
				      } else {
				      	node = new PLMxJExpandNode(_context,objRec1,null, paths,_parentExpandSet);
				      }
		
						// create or refresh the reference table in the parent context
						String refPLMID = node.getPLMID();
						String refName = node.getName();
						if (_parentExpandSet.containsReference(refPLMID) == false && refName != null ) {
							_parentExpandSet.setReference(refPLMID, objRec1);							
						}
						
						_children.put(aid,node);		
					} else {
						// add the new path to node 
						node.addPath(currentNode);
						
					}
				}			

		}
		// Emptying _paths also empties the Vector handed to the constructor. If no path produced a
		// child, _children stays null and getChildren keeps returning null.
		_paths.clear();
		_paths = null;
		return ;
	
	}
	
	/**
	 * Get the value at the given position among the value tags of the ATTRIBUTES record.
	 */
	
	private Object extractAttributeValueFromRecord(CATXMLNode node, int nAttrRecordIndex) {
		Object value=null;
		
		// reset default values
		boolean bNodeFound=false;
		CATXMLNode subNode = null;

		Enumeration en = node.getChildren() ;
		while (en.hasMoreElements() && bNodeFound == false) {
			CATXMLNode nd = (CATXMLNode) en.nextElement();
			if (nd == null)
				continue ;
			
			
			String sTag = nd.getTag();
			if (sTag != null){
				if (sTag.equals( "ATTRIBUTES")) {
					subNode = nd;
					bNodeFound=true;
				}
			}				
		}
		
		
		
		
		if (subNode == null) {
			return value;
		} else {
			bNodeFound=false;
			
			// browse all attributes tags - stop browser at the requested attribute into the subNode
			
			en = subNode.getChildren() ;
			int iVal=0;
			while (en.hasMoreElements() && bNodeFound == false) {
				CATXMLNode nd = (CATXMLNode) en.nextElement();
				if (nd == null)
					continue ;	
				
				// update by indice
				String sTag = nd.getTag();
				if (sTag != null){
					// Only VALUE, VAL, ENUM and SET tags are counted. The index is the position
					// among value tags, not among all children of ATTRIBUTES.
					if (sTag.equals( "VALUE") || 
						sTag.equals("ENUM") || 
						sTag.equals("VAL") || 
						sTag.equals("SET")) {
						//Enum field => the value is recorded in several VALUE entry...
						if (iVal == nAttrRecordIndex) {
							subNode = nd;
							bNodeFound = true;
							if (sTag.equals("VALUE") || sTag.equals("VAL")) {
								
								String content = subNode.getContent();
								if (content != null) {
									// Hexadecimal content has the form x'...'. The leading x' and
									// the final character are dropped before decoding.
									if(content.startsWith("x'")) {
										value = HexaUtil.hexa(content.substring(2,content.length() -1)) ;
									} else {
										value = content;
									}
								} else {
			                  // An element without content gives PLMQLNULL, so an empty value
			                  // differs from a missing attribute, which gives null.
			                  value = PLMQLNULL.getInstance();
			               }
								
							} else if (sTag.equals("ENUM") || sTag.equals("SET")) {
								value = extractEnumValues(subNode);
							}
							if (value == null) {
								value = "";
							}
						}
						iVal++;
					}
				}				
			}
			
		}
		return value;
	}
	
	/**
	 * Get the value of the attribute with the given NAME (case ignored) in the ATTRIBUTES record.
	 */
	
	private Object extractAttributeValueFromRecord(CATXMLNode node, String inName) {
		Object value=null;
		
		
		// reset default values
		boolean bNodeFound=false;
		boolean bAttrFound=false;
		CATXMLNode subNode = null;

		Enumeration en = node.getChildren() ;
		while (en.hasMoreElements() && bNodeFound == false) {
			CATXMLNode nd = (CATXMLNode) en.nextElement();
			if (nd == null)
				continue ;
			
			
			String sTag = nd.getTag();
			if (sTag != null){
				if (sTag.equals( "ATTRIBUTES")) {
					subNode = nd;
					bNodeFound=true;
				}
			}				
		}
		
		
		
		
		
		if (subNode == null) {
			return value;
		} else {
			//  parse all attributes until the requested attribute
			
			en = subNode.getChildren() ;
			while (en.hasMoreElements() && bAttrFound == false) {
				CATXMLNode nd = (CATXMLNode) en.nextElement();
				
				String attrValue = nd.getAttributeValue("NAME");
				// Names match ignoring case, and the first match wins.
				if (attrValue.equalsIgnoreCase(inName) == false) {
					continue ;	
				}
				
				// Ignore case for name !
				bAttrFound = true;
				
				
				String sTag = nd.getTag();
				if (sTag != null && (sTag.equals("ENUM") || sTag.equals("SET"))) {
					value = extractEnumValues(nd);
					if (value == null) {
						value = "";
					}
				} else {							
					String content = nd.getContent();
					
					if (content != null) {
						if(content.startsWith("x'")) {
							value = HexaUtil.hexa(content.substring(2,content.length() -1)) ;
						} else {
							value = content;
						}
					} else {
	               value = PLMQLNULL.getInstance();
	            }
				}
			}
			
		}
		return value;
	}
	
	
	
	
	/**
	 * The returned string is fetch from the attribute value of RECORD associated to this node
	 * 
	 * @param node
	 * @return PLMID value if the attribute is found or null if it is not the case.
	 */
	private String extractPLMIDFromRecord(CATXMLNode node) {
		String plmID=null;
		
		
		CATXMLNode attNode = null;
		Enumeration en = node.getChildren() ;
		while (en.hasMoreElements() && plmID == null) {
			CATXMLNode nd = (CATXMLNode) en.nextElement();
			if (nd == null)
				continue ;
			
			
			String sTag = nd.getTag();
			if (sTag != null){
				if (sTag.equals( "PLMID")) {
					plmID = nd.getContent();
				} else if (sTag.equals("ATTRIBUTES")) {
					attNode = nd;
				}
			}				
		}
		
		// The fallback needs a VAL tag with NAME exactly PLMID, case sensitive unlike the by-name
		// lookup. A PLMID tag always takes precedence.
		if (plmID == null && attNode != null) {
			// Fall back on an attribute VAL with NAME="PLMID"
			boolean bFound = false;
			for (en = attNode.getChildren(); en.hasMoreElements() && !bFound;) {
				CATXMLNode attr = (CATXMLNode) en.nextElement();

				if ("VAL".equals(attr.getTag()) && "PLMID".equals(attr.getAttributeValue("NAME"))) {
					plmID = attr.getContent();
					bFound = true;
				}
			}
		}
		
		return plmID;
	}

	/**
	 * 
	 * @return  true for Representation object
	 */
	public boolean isRepresentation() {
		return _isRepresentation;
	}
	
	
	
	private String [] extractEnumValues(CATXMLNode subNode) {
		Enumeration en = subNode.getChildren() ;
   	// The HashSet drops duplicate values and keeps no order, so the returned array order is
   	// arbitrary. A value element without content is added as null.
   	HashSet set = new HashSet(5);
   	
   	while (en.hasMoreElements() ) {
			CATXMLNode nd = (CATXMLNode) en.nextElement();
			if (nd == null)
				continue ;	
      	
         
         // update by indice
         String sTag = nd.getTag();
         if (sTag != null){
            if (sTag.equals( "VALUE") || sTag.equals("VAL")) {
               //Enum field => the value is recorded in several VALUE entry...
               
               String content = nd.getContent();
               if (content != null && content.startsWith("x'")) {
						set.add(HexaUtil.hexa(content.substring(2,content.length() -1)));
						
                  
               } else {
		         	set.add(content);
	         	}
            }
      	}
      }
   	Object[] data = set.toArray();
   	int iSize = data.length;
 
   	String[] myString = new String[iSize];
   	for (int j=0; j< iSize; j++) {
      	
      	myString[j] = (String)data[j];	
      	
   	}
   	return myString;
	}



}
