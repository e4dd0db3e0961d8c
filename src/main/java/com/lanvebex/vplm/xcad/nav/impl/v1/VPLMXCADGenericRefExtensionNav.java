/*
 * Reads the stream info and global mask attributes of XCADGenericRefExtension for a list of
 * business objects in one query and returns them per physical id. The selectables are physicalid
 * plus one attribute[...] for each qualified name in the attribute set. Each returned row is then
 * scanned with the regex to work out which attribute each selectable holds. An empty id list
 * returns an empty map without querying. Any exception in the try block, including one from a null
 * id list, is rethrown as an unknown-error modeler exception.
 */
package com.lanvebex.vplm.xcad.nav.impl.v1;

import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADGenericRefExtensionNav;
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

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Navigate to XCADGenericRefExtension attributes
 *
 */

public class VPLMXCADGenericRefExtensionNav implements IVPLMXCADGenericRefExtensionNav {
	protected static final String ATTR_SEPARATOR = "."; /*
														 * Separator between type name and attribute name
														 */

	protected static final String XCAD_GENERIC_REF_EXT = "XCADGenericRefExtension";
	protected static final String CAD_STREAMINFO_ATTR_NAME = "V_XCADVirtualStreamInfo";
	protected static final String CAD_MASK_NAME = "V_XCADGlobalMask";
	/**
	 * Qualified names such as "XCADGenericRefExtension.V_XCADGlobalMask" are used both in the
	 * selectables and as the keys of each returned attribute map.
	 */
	protected static final String CAD_STREAMINFO = XCAD_GENERIC_REF_EXT + ATTR_SEPARATOR + CAD_STREAMINFO_ATTR_NAME;
	protected static final String CAD_MASK = XCAD_GENERIC_REF_EXT + ATTR_SEPARATOR + CAD_MASK_NAME;
	/**
	 * The stream info and mask attributes, which the query reads besides physicalid.
	 */
	protected static final Set<String> XCAD_GENERIC_REF_ATTRIBUTES = initXCADGenericAttrs();
	/**
	 * Group 1 is the bare attribute name after the extension prefix, for example
	 * "V_XCADVirtualStreamInfo" from its selectable; "physicalid" does not match and is skipped in
	 * the loop.
	 */
	protected final static Pattern SELECT2ATTR = Pattern
			.compile("attribute\\[" + XCAD_GENERIC_REF_EXT + ATTR_SEPARATOR + "(.*?)"
					+ "\\]");

	protected static final String GETATTRS_FAILED_ERROR_MSG = "Get XCADGenericRef attributes failed";

	private static Set<String> initXCADGenericAttrs() {
		Set<String> xcadGenericAttrs = new HashSet<String>();
		xcadGenericAttrs.add(CAD_STREAMINFO);
		xcadGenericAttrs.add(CAD_MASK);
		return xcadGenericAttrs;
	}

	/**
	 * A method which returns the attributes of Generic Ref objects with physical ID
	 * filter.
	 * 
	 * @param iContext business context.
	 * @param iPids    list of physical Ids of object
	 *
	 * @return attributes map where each key is physical Id of object and each value
	 *         is map of attributes
	 * 
	 * @throws VPLMXCADModelerException
	 */
	@Override
	public Map<String, Map<String, String>> getAttributes_Bulk(Context iContext, List<String> iPids)
			throws VPLMXCADModelerException {
		Map<String, Map<String, String>> myMap = new HashMap<String, Map<String, String>>();

		try {
			if (!iPids.isEmpty()) {
				List<String> queryProjection = new ArrayList<String>();
				queryProjection.add("physicalid");
				Iterator<String> iter = XCAD_GENERIC_REF_ATTRIBUTES.iterator();
				while (iter.hasNext())
					queryProjection.add("attribute[" + iter.next() + "]");

				BusinessObjectWithSelectList elements = BusinessObject.getSelectBusinessObjectData(iContext,
						StringList.create(iPids),
						StringList.create(queryProjection));

				Iterator<BusinessObjectWithSelect> itr = elements.iterator();
				while (itr.hasNext()) {
					BusinessObjectWithSelect bows = itr.next();

					// Rows without a physicalid are dropped, since there is no key to store them
					// under.
					String physicalId = bows.getSelectData("physicalid");

					if (null != physicalId) {
						// Store the attributes
						Map<String, String> attrList = new HashMap<String, String>();

						String select_name = null;
						String value = null;
						for (String select_item : queryProjection) {
							Matcher selectMatcher = SELECT2ATTR.matcher(select_item);
							if (selectMatcher.find()) {
								select_name = selectMatcher.group(1);
								value = bows.getSelectData(select_item);
								// Null values are left out, so an object missing one or both
								// attributes still gets a map, possibly an empty one.
								if (value != null) {
									if (select_name.compareTo(CAD_MASK_NAME) == 0) {
										attrList.put(CAD_MASK, value);
									}
									if (select_name.compareTo(CAD_STREAMINFO_ATTR_NAME) == 0) {
										attrList.put(CAD_STREAMINFO, value);
									}
								}
							}
						}

						// If two rows carry the same physical id, the later row's map replaces the
						// earlier one.
						myMap.put(physicalId, attrList);
					}
				}
			}
		} catch (Exception matExp) {
			throw new VPLMXCADModelerException(GETATTRS_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR, matExp);
		}
		return myMap;
	}
}
