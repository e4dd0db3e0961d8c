/*
 * Static helpers shared by the UI code. They cover reflection lookup and invoking a program method
 * from a "program:method?key=value" signature. They also cover resource and property lookups with
 * fallbacks and date formatting from user preferences. Other helpers unpack arguments and
 * normalize request values that may be arrays or PLMQLNULL into strings. The row-id helpers split
 * "|"-separated table row ids into object, relation, parent and row ids.
 */
package com.lanvebex.vplm.FLNavUtils;

import com.lanvebex.vplm.data.PLMQLNULL;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MessageUtil;
import com.matrixone.apps.domain.util.PersonUtil;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

public class FLUtils
{
    // ========================================================================
    public static Method getMethod(Class<?> c, String strMethodName, Class<?>... methodParamTypes) {
        // Returns null instead of throwing when no public method, including inherited ones,
        // matches the name and parameter types.
        Method method = null;
        try {
            method = c.getMethod(strMethodName, methodParamTypes);
        }
        catch (Exception e) {
        }
        return method;
    }

    
    /**
     * The signature has the form "Prog:method?a=1&b=2" and is split on '?'. Query pairs become map
     * entries that override same-named inArguments. Pairs without exactly one '=', such as "flag"
     * or "a=b=c", are dropped, and more than one '?' throws.
     */
    public static Object invokeJPO(Context context, String strSignature, Map<String, ?> inArguments, Class<?> c) throws MatrixException {
        String[] args = null;
        Object   res  = null;

        String str[] = strSignature.split("[?]");
        String strMethodName = null;
        String strProgram = null;

        Map<String, Object> hm = new HashMap<String, Object>();
        if (inArguments != null)
            hm.putAll(inArguments);

        if (str.length == 1) {
            strProgram = str[0];
        }
        else if (str.length == 2) {
            strProgram = str[0];

            // Retrieve parameter values
            String params[] = str[1].split("[&]");
            for (String param : params) {
                String str1 [] = param.split("[=]");
                if (str1.length == 2)
                    hm.put(str1[0], str1[1]);
            }
        }
        else
            throw new MatrixException("invokeJPO : Invalid syntax.");
        
        // Pack parameters map.
        try {
            // The merged map is packed into the argument array, and a packing failure is rethrown
            // as a MatrixException.
            args = JPO.packArgs(hm);
        }
        catch (Exception e) {
            throw new MatrixException("invokeJPO : " + e.toString());
        }
        
        // Dispatch to the right method.
        String str1[] = strProgram.split("[:]"); // Expected form : <JPO Name>:<Method Name>
        if (str1.length == 2) {
            strProgram = str1[0];
            strMethodName = str1[1];
        }
        else
            throw new MatrixException("invokeJPO : Invalid syntax.");

        if (str1.length == 2) {
            // Method signature (context, String array)
            // Object returned value
            FrameworkUtil.validateMethodBeforeInvoke(context, strProgram, strMethodName, c);
            res = JPO.invoke(context, strProgram, args, strMethodName, args, Object.class);
        }

        return res;
    }


    /**
     * Any lookup exception, including a missing key, yields defaultValue.
     */
    public static String getSettingProperty(Context context, String strVar, String defaultValue) {
        try {
            return EnoviaResourceBundle.getProperty(context, strVar);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }
    
    
    /**
     * Reads from the VPLMFLEditor bundle in the context locale, returning the key itself when the
     * lookup throws.
     */
    public static String getStringResource(Context context, String strVar) {
        try {
            return EnoviaResourceBundle.getProperty(context, "VPLMFLEditor", strVar, context.getLocale());
        }
        catch (Exception e) {
            return strVar;
        }
    }

    
    public static String getStringResource(Context context, String strVar, String defaultValue) {
        try {
            return EnoviaResourceBundle.getProperty(context, "VPLMFLEditor", strVar, context.getLocale());
        }
        catch (Exception e) {
            return defaultValue;
        }
    }
    

    /**
     * The key is built as "emxVPLMFLEditor.Error.<type>.<code>", so type Form and code 001 give
     * "emxVPLMFLEditor.Error.Form.001".
     */
    public static String getErrorMessage(Context context, String strType, String strCode) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("emxVPLMFLEditor").append(".Error.").append(strType).append('.').append(strCode);
        return MessageUtil.getString("emxVPLMFLEditorStringResource", buffer.toString(), null, context.getLocale());
    }

    
    /**
     * Upper-cases the first character and lower-cases the rest, so "hELLO" becomes "Hello" and ""
     * stays "".
     */
    public static String toUpperFirst(String str) {
        String s = "";
        if (str.length() > 0)
            s = str.substring(0, 1).toUpperCase();
        if (str.length() > 1)
            s += str.substring(1, str.length()).toLowerCase();
        return s;
    }


    public static String getUserDate(Context context, long longDate)
            throws MatrixException {
        Date date = new Date(longDate);

        // Retrieve user preferences.
        int iDateFormat            = PersonUtil.getPreferenceDateFormatValue(context);
        String strIsTimeIncludeDay = PersonUtil.getPreferenceDisplayTime(context);
        String strDate             = null;
        DateFormat df              = null;

        // The user's date format preference is used as the DateFormat style for both date and
        // time. The time is included only when the display-time preference is "true".
        if ("true".equalsIgnoreCase(strIsTimeIncludeDay)) {
            df = DateFormat.getDateTimeInstance(iDateFormat, iDateFormat, context.getLocale());
        }
        else {
            df = DateFormat.getDateInstance(iDateFormat, context.getLocale());
        }

        strDate = df.format(date);

        return strDate;
    }


    public static Map<String, ?> unpackArgs(String[] inArguments) {
        Map<String, ?> m = null;
        try {
            // An unpacking failure yields an empty map rather than an exception.
            m = (Map<String, ?>) JPO.unpackArgs(inArguments);
        }
        catch (Exception e) {
            m = new HashMap<String, Object>();
        }
        return m;
    }

    
    public static String retrieveObjectId(Map<String, ?> inArguments) {
        // With several "|" parts the second part is returned, so "r1|o1|p1|0" gives "o1". A single
        // part gives its text up to the first comma. Without emxTableRowId, the first objectId
        // value is used.
        if (inArguments.containsKey("emxTableRowId")) {
            String[] str = FLUtils.toString(inArguments.get("emxTableRowId")).split("\\|");
            if (str.length == 1)
                return FLUtils.firstValueAsString(str[0]);
            else if (str.length > 1)
                return str[1];
        }
        return FLUtils.firstValueAsString(inArguments.get("objectId"));
    }

    
    public static MapList retrieveRowIds(Map<String, ?> inArguments) {
        MapList mapList = new MapList();
        if (inArguments.containsKey("emxTableRowId")) {
            // Each row id with one part supplies only objectId, with the other fields set to "".
            // Four or more parts map in the order relId|objectId|parentId|rowId, and two or three
            // parts are skipped. The value must be a String array for the cast to succeed.
            String[] rowIds = (String[]) inArguments.get("emxTableRowId");
            for (String rowId : rowIds) {
                String[] strList = rowId.split("\\|");
                if (strList.length == 1) {
                    Map<String, Object> mapContent = new HashMap<String, Object>();
                    mapContent.put("objectId", strList[0]);
                    mapContent.put("relId", "");
                    mapContent.put("parentId", "");
                    mapContent.put("rowId", "");
                    mapList.add(mapContent);
                }
                else if (strList.length >= 4) {
                    Map<String, Object> mapContent = new HashMap<String, Object>();
                    mapContent.put("objectId", strList[1]);
                    mapContent.put("relId", strList[0]);
                    mapContent.put("parentId", strList[2]);
                    mapContent.put("rowId", strList[3]);
                    mapList.add(mapContent);
                }
            }
        }

        return mapList;
    }


    public static String toString(Object value) {
        // Null and PLMQLNULL become "", and String arrays are joined with commas, so {"a","b"}
        // gives "a,b".
        if (value == null || value instanceof PLMQLNULL) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof String[]) {
            StringBuffer buffer = new StringBuffer();
            for (String s : (String[]) value) {
                if (buffer.length() > 0) buffer.append(',');
                buffer.append(s);
            }
            return buffer.toString();
        }
        return value.toString();
    }


    /**
     * Takes the first element of arrays, recursively, and then cuts at the first comma. So "x,y"
     * gives "x", {"a,b","c"} gives "a", and an empty array gives "".
     */
    public static String firstValueAsString(Object value) {
        String valueString = "";
        
        if (value != null && !(value instanceof PLMQLNULL)) {
            if (value instanceof String)             valueString = (String)value;
            else if (value instanceof Object[] ) {
                valueString = "";
                if ( ((Object[])value).length > 0 )  valueString = firstValueAsString(((Object[])value)[0]);
            }
            else										valueString = value.toString();
            
            int iIndexComma = valueString.indexOf(',');
            if (iIndexComma != -1)
                valueString = valueString.substring(0, iIndexComma);
        }
        
        return valueString;
    }
    
}
