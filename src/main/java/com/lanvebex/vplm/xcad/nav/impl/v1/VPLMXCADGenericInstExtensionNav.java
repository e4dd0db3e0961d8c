/*
 * Reads the XCADGenericInstExtension ballooning attribute from a batch of relationships and
 * returns it keyed by the caller's connection objects. The caller passes connections indexed by
 * relationship physical id. One relationship query fetches physicalid, interface and the extension
 * attribute for all of them, and only relationships whose interface text mentions the extension
 * add an entry. Null inputs raise an invalid-parameter modeler exception, and any failure during
 * the query is rethrown as an unknown-error one.
 */
package com.lanvebex.vplm.xcad.nav.impl.v1;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADGenericInstExtensionNav;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException.ExceptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * Navigate to GenericInstExtension relation
 *
 */

public class VPLMXCADGenericInstExtensionNav implements IVPLMXCADGenericInstExtensionNav {
	protected static final String ATTR_SEPARATOR = "."; /*
														 * Separator between type name and attribute name
														 */

	protected static final String XCAD_GENERIC_INST_EXT = "XCADGenericInstExtension";
	protected static final String BALLOONING_ATTRIBUTE = "V_XCADBallooningInfo";
	/**
	 * Qualified name "XCADGenericInstExtension.V_XCADBallooningInfo", used both inside the
	 * attribute selectable and as the key in each returned attribute map.
	 */
	protected static final String BALLOONING_INFO = XCAD_GENERIC_INST_EXT + ATTR_SEPARATOR + BALLOONING_ATTRIBUTE;
	protected static final Set<String> XCAD_GenericRefExtension_ATTRIBUTES = initXCADGenericRefExtensionAttrs();
	/**
	 * Captures what follows the extension prefix inside attribute[...], so
	 * "attribute[XCADGenericInstExtension.V_XCADBallooningInfo]" yields "V_XCADBallooningInfo",
	 * while "physicalid" and "interface" do not match.
	 */
	protected final static Pattern SELECT2ATTR = Pattern
			.compile("attribute\\[" + XCAD_GENERIC_INST_EXT + ATTR_SEPARATOR + "(.*?)"
					+ "\\]");

	protected static final String GETATTRS_FAILED_ERROR_MSG = "Get XCADGenericInstExtension attributes failed";

	/**
	 * Builds the set of qualified attribute names that become attribute[...] selectables; it holds
	 * only the ballooning attribute.
	 */
	private static Set<String> initXCADGenericRefExtensionAttrs() {
		Set<String> xcadGenericRefExtensionAttrs = new HashSet<String>();
		xcadGenericRefExtensionAttrs.add(BALLOONING_INFO);
		return xcadGenericRefExtensionAttrs;
	}

	/**
	 * Retrieve the XCADGenericInstExtension attributes for the given map of
	 * relationship pids and connections
	 * 
	 * @param iContext         business context.
	 * @param connectionsByPid map containing the relationship pids and related
	 *                         connection
	 * @return connectionAttributeMap the map containing for each connection its
	 *         attribute map
	 * @throws VPLMXCADModelerException
	 */
	public Map<INavBusConnection, Map<String, String>> getAddOrUpdateAttributes(Context iContext,
			Map<String, INavBusConnection> connectionsByPid) throws VPLMXCADModelerException {
		// Relationships without the extension add no entry here, so callers must treat a missing
		// connection key as "no extension data".
		Map<INavBusConnection, Map<String, String>> connectionAttributeMap = new HashMap<INavBusConnection, Map<String, String>>();
		if (iContext != null && connectionsByPid != null) {
			try {
				ArrayList<String> pidList = new ArrayList<String>(connectionsByPid.keySet());
				if (null != pidList) {
					List<String> query_selectables = new ArrayList<String>();
					query_selectables.add("physicalid");
					query_selectables.add("interface");

					Iterator<String> iter = XCAD_GenericRefExtension_ATTRIBUTES.iterator();
					// Each qualified name is trimmed before it is wrapped in attribute[...] to
					// form a selectable.
					while (iter.hasNext())
						query_selectables.add("attribute[" + iter.next().trim() + "]");

					// Get the attributes of the related links
					RelationshipWithSelectList rwsList = Relationship.getSelectRelationshipData(iContext,
							StringList.create(pidList), StringList.create(query_selectables));

					Iterator<RelationshipWithSelect> itrLine = rwsList.iterator();
					while (itrLine.hasNext()) {
						RelationshipWithSelect select = itrLine.next();
						String physicalId = select.getSelectData("physicalid");
						String interfaceName = select.getSelectData("interface");

						// A substring test is used on the interface text rather than equality, and
						// rows missing physicalid or interface are skipped.
						if (physicalId != null && interfaceName != null
								&& interfaceName.contains(XCAD_GENERIC_INST_EXT)) {
							// The physicalid returned by the query is the key used to find the
							// caller's connection again.
							INavBusConnection connection = connectionsByPid.get(physicalId);
							Map<String, String> attributeMap = new HashMap<String, String>();
							String select_name = null;
							String value = null;
							for (String select_item : query_selectables) {
								Matcher selectMatcher = SELECT2ATTR.matcher(select_item);
								if (selectMatcher.find()) {
									select_name = selectMatcher.group(1);
									value = select.getSelectData(select_item);
									// Only a non-null ballooning value is stored, so a matching
									// relationship with no value still maps to an empty attribute
									// map.
									if (value != null && select_name.compareTo(BALLOONING_ATTRIBUTE) == 0) {
										attributeMap.put(BALLOONING_INFO, value);
									}
								}
							}
							connectionAttributeMap.put(connection, attributeMap);

						}
					}
				}
				return connectionAttributeMap;
			} catch (Exception matExp) {
				// Any exception, runtime ones included, is wrapped with the original kept as its
				// cause.
				throw new VPLMXCADModelerException(GETATTRS_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR, matExp);
			}
		} else {
			throw new VPLMXCADModelerException(GETATTRS_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
		}

	}
}
