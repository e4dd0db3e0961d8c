/*
 * Static helpers that read framework properties and translated strings by composed keys, run a JPO
 * chosen by a property, and open or close a separate VPLM context. Keys are built the same way
 * throughout: spaces in the name become underscores, and a non-empty prefix is joined to the name
 * with a dot. Type-based lookups take the type name from a PLM id and keep the part after the
 * first slash as the key, which is how invokeJPO finds the "JPO:method" text to run. A context
 * from getVPLMCtx is connected with a transaction started, and terminateCtx commits it before
 * shutting it down.
 */
package com.lanvebex.vplm.simulationNav.service;

import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkProperties;
import com.matrixone.apps.framework.ui.UINavigatorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;

public final class VPLMCommonNavUtil {

    /**
     * The constructor is private so this class of static helpers cannot be instantiated.
     */
    private VPLMCommonNavUtil() {
    }

    /**
     * propertyの取得
     * 
     * @param context
     * @param name
     * @return
     */
    public static String getProperty(
            Context context, 
            String name) {
        String property = null;
        try {
            property = FrameworkProperties.getProperty(context, name);
        } catch (FrameworkException ignore) {
        }            
        return property;
    }

    /**
     * propertyの取得
     * 
     * @param context
     * @param name
     * @param prefix
     * @return
     */
    public static String getProperty(
            Context context, 
            String name, 
            String prefix) {
        if (name == null
                || name.length() == 0) {
            return null;
        }
        // For example, name "Part Family" with prefix "nav.icon" gives the key
        // "nav.icon.Part_Family".
        String key = name.replace(' ', '_');
        if (prefix != null
                && prefix.length() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(prefix).append(".").append(key);
            key = sb.toString();
        }
        return getProperty(context, key);
    }

    /**
     * propertyの取得
     * 
     * @param context
     * @param name
     * @return
     */
    public static List getPropertyList(
            Context context, 
            String name) {
        List ret = null;
        String value = getProperty(context, name);
        // A missing property yields null, while a value made only of commas yields an empty list.
        if (value != null) {    
            StringTokenizer stk = new StringTokenizer(
                    value,
                    ",", 
                    false);
            ret = new ArrayList();
            while (stk.hasMoreTokens()) {
                String token = stk.nextToken();
                // Tokens are trimmed, so "a, b ,c" gives [a, b, c]; a blank entry between two
                // commas becomes an empty string.
                ret.add(token.trim());
            }
        }
        return ret;
    }

    /**
     * propertyの取得
     * 
     * @param context
     * @param name
     * @param prefix
     * @return
     */
    public static List getPropertyList(
            Context context, 
            String name, 
            String prefix) {
        if (name == null
                || name.length() == 0) {
            return null;
        }
        // Uses the same key rule as the single-value overload, then splits the value through the
        // list overload.
        String key = name.replace(' ', '_');
        if (prefix != null
                && prefix.length() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(prefix).append(".").append(key);
            key = sb.toString();
        }
        return getPropertyList(context, key);
    }

    /* 国際化対応 */
    /**
     * Get i18N String
     * 
     * @param key
     * @param language
     * @return i18N String
     */
    public static String getI18NString(String key, String language) {
        if (key == null
                || key.length() == 0) {
            // A null or empty key is returned as given, without a lookup.
            return key;
        }
        String ret = key;
        try {
            ret = UINavigatorUtil.getI18nString(key, VPLM_COMMON_MODELER_STRING_RESOURCE, language);
        } catch (Exception ignore) {
        }
        return ret;
    }
    /**
     * Get i18N String
     * 
     * @param key
     * @param prefix
     * @param language
     * @return i18N String
     */
    public static String getI18NString(String key, String prefix, String language) {
        if (key == null
                || key.length() == 0) {
            return key;
        }
        String ikey = key.replace(' ', '_');
        if (prefix != null
                && prefix.length() > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(prefix).append(".").append(ikey);
            ikey = sb.toString();
        }
        String ret = key;
        try {
            String str = UINavigatorUtil.getI18nString(ikey, VPLM_COMMON_MODELER_STRING_RESOURCE, language);
            // A result equal to the composed key counts as not found, so the caller gets the
            // original key: key "Part Family" with prefix "label" looks up "label.Part_Family",
            // and if that comes back unchanged the result is "Part Family".
            if (str != null
                    && !str.equals(ikey)) {
                ret = str;
            }
        } catch (Exception ignore) {
            
        }
        return ret;
    }

    /**
     * typeに対するpropertyの取得
     * 
     * @param context
     * @param plmId
     * @param prefix
     * @return
     */
    public static String getTypeProperty(Context context, String plmId, String prefix) {
        String prop = null;
        //M1 Typeを取得
        String plmType = PLMIDAnalyser.getTypeName(plmId);
        // When there is no slash, indexOf gives -1 and the whole type name is kept; "A/B" gives
        // "B" and "A/B/C" gives "B/C".
        int slashIndex = plmType.indexOf("/");
        String m1Type = plmType.substring(slashIndex + 1);
        //M1 Typeに対するpropertyを取得
        prop = getProperty(context, m1Type, prefix);
        return prop;
    }

    public static List getTypePropertyList(Context context, String plmId, String prefix) {
        // Returns null when the type has no property, and otherwise the comma-separated value as a
        // list of trimmed entries.
        String prop = getTypeProperty(context, plmId, prefix);
        if (prop != null) {
        StringTokenizer stk = new StringTokenizer(
                prop,
                ",", 
                false);
        List ret = new ArrayList();
        while (stk.hasMoreTokens()) {
            String token = stk.nextToken();
            ret.add(token.trim());
        }
            return ret;
        }
        return null;
    }
    
    /**
     * JPOを実行し、結果（String）を返す
     * 
     * @param context
     * @param map
     * @param prefix
     * @return
     * @throws Exception
     */
    public static String invokeJPO(Context context, Map map, String prefix) throws Exception {
        // The JPO result is requested as a String, so the cast matches it.
        return (String) invokeJPO(context, map, prefix, String.class);
    }

    /**
     * JPOを実行し、結果を返す
     * 
     * @param context
     * @param map
     * @param prefix
     * @param resultClass
     * @return
     * @throws Exception
     */
    public static Object invokeJPO(Context context, Map map, String prefix, Class resultClass) throws Exception {
        //M1 Typeに対するpropertyから"JPO名:メソッド名"を取得
        Object result = null;
        // The PLM id is read from the argument map under "PLMID", so the map must carry it.
        String jpoInfo = getTypeProperty(context, (String) map.get("PLMID"), prefix);
        if (jpoInfo != null
                && jpoInfo.length() > 0) {
            int pos = jpoInfo.indexOf(":");
            // pos > 0 requires a non-empty JPO name, so "MyJPO:getData" runs method "getData" of
            // "MyJPO". With no colon, or a colon first, nothing runs and null is returned.
            if (pos > 0) {
                String jpoName = jpoInfo.substring(0, pos);
                String method = jpoInfo.substring(pos + 1);
                //JPOの実行
                result = JPO.invoke(context, jpoName, EMPTY_ARGS, method, JPO.packArgs(map), resultClass);
            }
        }
        return result;
    }

    /**
     * VPLMContextを取得
     * 
     * @param context(M contex)
     * @return  VPLMContext
     * @throws Exception
     */
    public static Context getVPLMCtx(Context context) throws Exception {
        if (context == null) {
            throw new NullPointerException();
        }
        // Opens a new context on the same host as the given context's session and carries over its
        // user, password and role.
        Context vplmCtx = new Context(context.getSession().getHost());
        vplmCtx.setUser(context.getUser());
        vplmCtx.setPassword(context.getPassword());
        vplmCtx.setVault(context.getVault().toString());
        vplmCtx.setRole(context.getRole());
        vplmCtx.setApplication("VPLM");
        // This replaces the vault copied from the source context, so the new context always uses
        // "vplm".
        vplmCtx.setVault("vplm");
        vplmCtx.connect();
        // The context is connected first and then a transaction is started, which terminateCtx
        // later commits.
        vplmCtx.start(true);
        return vplmCtx;
    }

    /**
     * Contextを終了
     * 
     * @param ctx VPLMContext
     * @exception Exception
     */
    public static void terminateCtx(
            Context ctx) throws Exception {
        if (ctx == null) {
            throw new NullPointerException();
        }
        // Commits before shutting down, so work done in the context is kept; if the commit throws,
        // shutdown is not reached.
        ctx.commit();
        ctx.shutdown();
    }
    
    /**
     * M1 typeを取得
     * 
     * @param plmId
     * @return
     */
    public static String getM1Type(String plmId) {
        // Takes the part of the type name after the first slash, or the whole name when it has no
        // slash.
        String plmType = PLMIDAnalyser.getTypeName(plmId);
        int slashIndex = plmType.indexOf("/");
        return plmType.substring(slashIndex + 1);
    }

    /**
     * PLM typeを取得
     * 
     * @param plmId
     * @return
     */
    public static String getPlmType(String plmId) {
        // Computes the same value as getM1Type.
        String plmType = PLMIDAnalyser.getTypeName(plmId);
        int slashIndex = plmType.indexOf("/");
        return plmType.substring(slashIndex + 1);
    }

    private static final String VPLM_COMMON_MODELER_STRING_RESOURCE = "emxVPLMCommonModelerStringResource";
    /**
     * Passed to JPO.invoke as the empty array of constructor arguments.
     */
    private static final String[] EMPTY_ARGS = new String[] {};
}
