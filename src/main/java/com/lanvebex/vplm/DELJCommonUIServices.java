/*
 * Formats product-structure data for the web UI. It builds and splits slash-separated paths of
 * physical ids, renders objects as encoded HTML links with type icons, translates type names and
 * dates into the caller's language, and assembles a readable occurrence path. Path strings
 * alternate reference and instance ids, so the split helpers pick segments by their place in that
 * alternation, and generateOccurrencePath reads the same even/odd layout. Language comes from
 * JPO-packed arguments through getLocale, which the date formatter reuses. All methods are static
 * and share no state.
 */
package com.lanvebex.vplm;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.XSSUtil;
import com.matrixone.apps.framework.ui.UINavigatorUtil;
import com.matrixone.apps.framework.ui.UIUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class DELJCommonUIServices {

    /**
     * Appends the child id and then the instance id to a non-empty parent row id, so parent "0",
     * child "C" and instance "I" give "0/C/I". A null or empty parent makes the row id just the
     * instance id.
     */
    public static String setChildRowRID(String aParentRid, String aInstanceId, String aChildId) {
        String val = "";
        if (null != aParentRid && !"".equals(aParentRid)) {
            val = aParentRid + "/" + aChildId + "/" + aInstanceId;
        } else {
            val = aInstanceId;
        }
        return val;
    }

    /**
     * Takes the last slash-separated segment as the reference id, so "R/I1/P1" gives "P1". A null
     * or empty location gives an empty string.
     */
    public static String getRefPID(String aProductLocation) {

        String refPid = "";
        String strProductLocation = aProductLocation;

        if (UIUtil.isNotNullAndNotEmpty(strProductLocation)) {
            StringList coll = FrameworkUtil.split(strProductLocation, "/");
            if (coll.size() > 0) {
                refPid = (String) coll.get(coll.size() - 1);
            }
        }
        return refPid;
    }

    /**
     * Takes the segment just before the last one, so "R/I1/P1" gives "I1". A path with a single
     * segment returns that segment, and a null or empty path returns an empty string.
     */
    public static String getInstPID(String aInstancePath) {

        String instPid = "";
        String strInstancePath = aInstancePath;
        if (UIUtil.isNotNullAndNotEmpty(strInstancePath)) {
            StringList coll = FrameworkUtil.split(strInstancePath, "/");
            if (coll.size() > 1) {
                instPid = (String) coll.get(coll.size() - 2);
            } else {
                instPid = (String) coll.get(0);
            }
        }
        return instPid;

    }

    /**
     * Collects the segments at odd positions, which are the instance ids of an alternating path,
     * so "R/I1/P1/I2/P2" gives [I1, I2]. A path with two or fewer segments, or a null or empty
     * path, gives an empty array.
     */
    public static String[] getPathInstPID(String aPath) {

        StringList instPIDList = new StringList();
        String strInstancePath = aPath;
        if (UIUtil.isNotNullAndNotEmpty(strInstancePath)) {
            String[] splittedInstPathValues = strInstancePath.split("/");
            if (splittedInstPathValues != null && splittedInstPathValues.length > 2) {

                int loopCntr = 1;
                int pathLength = splittedInstPathValues.length;
                while (loopCntr < pathLength) {
                    instPIDList.add(splittedInstPathValues[loopCntr]);
                    loopCntr++;
                    loopCntr++;
                }
            }
        }

        String[] instPIDArray = new String[instPIDList.size()];
        for (int index = 0; index < instPIDList.size(); index++) {
            instPIDArray[index] = (String) instPIDList.get(index);
        }

        return instPIDArray;
    }

    /**
     * Builds an anchor whose click opens the object's tree page in an 800 by 700 popup. The id is
     * encoded for an HTML attribute, and the name is encoded for HTML text in both the title and
     * the link text. A null or empty name becomes blank, and an icon image is inserted only when
     * the type has an icon property.
     */
    public static String setHTMLString(Context context, String id, String type, String name) throws Exception {
        StringBuffer innerHTML = new StringBuffer();
        String hyperLink = "../common/emxTree.jsp?objectId=" + XSSUtil.encodeForHTMLAttribute(context, id)
                + "&amp;emxSuiteDirectory=common&amp;suiteKey=Framework";
        if (UIUtil.isNullOrEmpty(name)) {
            name = "";
        }
        innerHTML.append("<a title=");
        innerHTML.append("\"" + XSSUtil.encodeForHTML(context, name) + "\"");
        innerHTML.append(
                " href=\"javascript:emxTableColumnLinkClick('" + hyperLink + "', '', '800', '700', 'true', 'popup')\">");

        String sImageFile = UINavigatorUtil.getTypeIconProperty(context, type);

        if (UIUtil.isNotNullAndNotEmpty(sImageFile)) {
            innerHTML.append("<img border=\"0\" src=\"../common/images/" + sImageFile.trim() + "\"/>");
        }

        innerHTML.append(XSSUtil.encodeForHTML(context, name));
        innerHTML.append("</a>");

        return innerHTML.toString();
    }

    /**
     * Reads physicalid, V_Name and type from the nested Object_AttributesInfo map when it is
     * present, and otherwise from the map itself. It then renders them through the four-argument
     * overload, and a null map gives an empty string.
     */
    public static String setHTMLString(Context context, Map mapObject) throws Exception {
        if (mapObject == null) {
            return "";
        }
        Map objectInfo = null;
        if (mapObject.containsKey("Object_AttributesInfo")) {
            objectInfo = (Map) mapObject.get("Object_AttributesInfo");
        } else {
            objectInfo = mapObject;
        }
        String physicalid = (String) objectInfo.get("physicalid");
        String V_Name = (String) objectInfo.get("V_Name");
        String type = (String) objectInfo.get("type");
        return setHTMLString(context, physicalid, type, V_Name);
    }

    /**
     * Appends " , " after each item's link, and the final cut removes the last two characters.
     * Items A and B therefore give "A , B ", and an empty list gives an empty string.
     */
    public static String setListOfItemsAsHTMLString(Context context, MapList mapListOfItems) throws Exception {
        String pidType;
        pidType = "";
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < mapListOfItems.size(); i++) {

            sb.append(setHTMLString(context, (Map) mapListOfItems.get(i)));

            sb.append(" , ");
        }
        pidType = sb.toString();
        if (UIUtil.isNotNullAndNotEmpty(pidType)) {

            pidType = pidType.substring(0, pidType.length() - 2);

        }
        return pidType;
    }

    /**
     * Splits the comma-separated internal type names, translates them through
     * getDisplayTypeFromActualType and rejoins the results with commas.
     */
    public static String getDisplayValuesOfPPRObjTypes(Context context, String actualValues, String lang)
            throws Exception {
        String displayType;
        displayType = "";
        StringList typeActualValueslst = FrameworkUtil.split(actualValues, ",");

        typeActualValueslst = DELJCommonUIServices.getDisplayTypeFromActualType(context, typeActualValueslst, lang);

        displayType = FrameworkUtil.join(typeActualValueslst, ",");

        return displayType;

    }

    /**
     * Looks up each non-empty internal name as a Type admin string in the given language. Empty
     * names and lookups that return null or empty add nothing, so the result can be shorter than
     * the input and its positions need not line up with it.
     */
    public static StringList getDisplayTypeFromActualType(Context context, StringList actualTypeVal, String language)
            throws Exception {
        StringList lstDisplayValue = new StringList();

        String actualTypeValue;
        String displayTypeValue;
        for (int i = 0; i < actualTypeVal.size(); i++) {
            actualTypeValue = (String) actualTypeVal.get(i);
            if (UIUtil.isNotNullAndNotEmpty(actualTypeValue)) {
                displayTypeValue = EnoviaResourceBundle.getAdminI18NString(context, "Type", actualTypeValue, language);
                if (UIUtil.isNotNullAndNotEmpty(displayTypeValue)) {
                    lstDisplayValue.add(displayTypeValue);
                }
                actualTypeValue = "";
                displayTypeValue = "";

            }

        }

        return lstDisplayValue;
    }

    /**
     * Starts from the context locale and replaces it with the language argument when one is found
     * in the unpacked JPO arguments. The method always returns a locale that holds only a
     * language.
     */
    public static Locale getLocale(Context ctx, String[] args) throws Exception {
        Locale locale = ctx.getLocale();

        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        Map paramMap = (Map) programMap.get("paramMap");
        String language = (String) programMap.get("languageStr");
        // The top-level languageStr is read first. When it is empty and paramMap exists, paramMap
        // supplies it; when it is empty otherwise, paramList, if present, supplies it.
        if (UIUtil.isNullOrEmpty(language) && (null != paramMap)) {
            language = (String) paramMap.get("languageStr");
        } else if (UIUtil.isNullOrEmpty(language)) {
            Map paramList = (Map) programMap.get("paramList");
            if (null != paramList)
                language = (String) paramList.get("languageStr");
        }
        if (UIUtil.isNotNullAndNotEmpty(language)) {
            locale = new java.util.Locale(language);
        }

        // The locale is rebuilt from the language part of the text of locale.toString() before its
        // first comma.
        String[] strLocale = locale.toString().split(",");

        // Only the part before the first hyphen or underscore is kept, so a locale text of "en_US"
        // yields the language "en".
        locale = new Locale(strLocale[0].split("[-_]")[0]);

        return locale;
    }

    /**
     * Reads the string as milliseconds since the epoch and formats it in the JVM's default time
     * zone, on a 12-hour clock with an AM/PM marker. Null or non-numeric input throws
     * NumberFormatException.
     */
    public static String getDateFromMSValue(String dateMSvalue) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aaa");
        return sdf.format(Long.parseLong(dateMSvalue));
    }

    /**
     * Formats only the date part, in the medium style of the locale that getLocale derives from
     * the same packed arguments.
     */
    public static String changeDateAccordingtoLang(Context ctx, String[] args, java.util.Date date) throws Exception {
        DateFormat df = DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, DELJCommonUIServices.getLocale(ctx, args));

        return df.format(date);
    }

    /**
     * Expects an alternating path like the one getCompletePathFromInstancePath builds. Even
     * positions are reference ids looked up in the object map, and odd positions are instance ids
     * looked up in the connection map. Ids that are empty or missing from their map are skipped.
     * The result always holds the four keys, which stay empty strings when no reference is found.
     */
    public static Map generateOccurrencePath(String[] inputOccurancepath, Map<String, Object> availMapOfObjectInfoByPID,
            Map<String, Object> availMapOfConnInfoByPID) {

        Map mResult = new HashMap();
        mResult.put("ImplementedProductName", "");
        mResult.put("ImplementedProductPID", "");
        mResult.put("ImplementedProductType", "");
        mResult.put("OccurancePathName", "");
        MapList mapOfOccurancePath = new MapList();
        MapList mapOfOccurancePathForInst = new MapList();

        String tmp = new String();
        int intOfOccurancePath = inputOccurancepath.length;
        String pidOfOccurancePath = null;
        for (int i = 0; i < intOfOccurancePath; i++) {

            pidOfOccurancePath = inputOccurancepath[i];
            if (!UIUtil.isNullOrEmpty(pidOfOccurancePath)) {
                Map insMapOfAttr = null;
                Map imlpementedProductMap = new HashMap();
                if (i % 2 == 0) {
                    insMapOfAttr = (Map) availMapOfObjectInfoByPID.get(pidOfOccurancePath);

                } else {
                    insMapOfAttr = (Map) availMapOfConnInfoByPID.get(pidOfOccurancePath);

                }
                if (null != insMapOfAttr) {
                    if (i % 2 == 0) {
                        imlpementedProductMap.put("refName", (String) insMapOfAttr.get("V_Name"));
                        imlpementedProductMap.put("refPID", (String) insMapOfAttr.get("physicalid"));
                        imlpementedProductMap.put("refType", (String) insMapOfAttr.get("type"));
                        mapOfOccurancePath.add(imlpementedProductMap);
                    } else {
                        imlpementedProductMap.put("PLM_ExternalID", insMapOfAttr.get("PLM_ExternalID"));
                        mapOfOccurancePathForInst.add(imlpementedProductMap);
                    }
                }
            }
        }

        // The last reference found is the implemented product and the first is the root.
        // References and instances are paired by their order in the two filtered lists, so with
        // [P0, I1, P1] all found the name is "[name(P0) => name(P1) (extId(I1))]". A skipped entry
        // shifts that pairing, and the loop stops at whichever list runs out first.
        if (mapOfOccurancePath.size() > 0) {
            Map implementedProduct = (Map) mapOfOccurancePath.get(mapOfOccurancePath.size() - 1);
            Map rootImplementedProduct = (Map) mapOfOccurancePath.get(0);

            if (null != implementedProduct) {

                tmp = tmp + "[" + rootImplementedProduct.get("refName");

                for (int intCnt = 0; intCnt < mapOfOccurancePathForInst.size()
                        && intCnt + 1 < mapOfOccurancePath.size(); intCnt++) {
                    Map mapOfRefData = (Map) mapOfOccurancePath.get(intCnt + 1);
                    Map mapOfInstData = (Map) mapOfOccurancePathForInst.get(intCnt);
                    tmp = tmp + " => " + mapOfRefData.get("refName") + " (" + mapOfInstData.get("PLM_ExternalID") + ")";

                }
                tmp = tmp + "]";
                mResult.put("ImplementedProductName", implementedProduct.get("refName"));
                mResult.put("ImplementedProductPID", implementedProduct.get("refPID"));
                mResult.put("ImplementedProductType", implementedProduct.get("refType"));
                mResult.put("OccurancePathName", tmp);
            }
        }
        return mResult;
    }

}
