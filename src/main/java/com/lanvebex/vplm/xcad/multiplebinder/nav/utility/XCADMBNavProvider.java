package com.lanvebex.vplm.xcad.multiplebinder.nav.utility;

import com.lanvebex.vplm.xcad.multiplebinder.nav.interfaces.IVPLMXCADMBNav;

/**
 * Set of APIs to allow/facilitate that any navigation to/in the multiple binder section datas
 */
public class XCADMBNavProvider 
{
    /** Used only by v1 */
    private static final String XCAD_NAV_MB_CLASS_NAME_IMPL_V1 = "com.lanvebex.vplm.xcad.multiplebinder.nav.impl.v1.VPLMXCADMBNav";

    /**
     * Returns the XCAD Multiple Binder navigation API (v1 implementation instance)
     * @return the implementation instance
     * @throws Exception to propagate 
     * (if any issue during class definition load .. Get Constructor.. Instantiation.. etc )
     */
    public static IVPLMXCADMBNav getXCADMBNav() throws Exception {
        // Same as asking for "v1" explicitly.
        return getXCADMBNav("v1");
    }

    /**
     * Returns the XCAD Multiple Binder navigation API ( specific v x, x >= 1, implementation instance)
     * @param pVersion if asking implementation version other than 1
     * @return the implementation instance
     * @throws Exception to propagate 
     * (if any issue during class definition load .. Get Constructor.. Instantiation.. etc )
     */
    public static IVPLMXCADMBNav getXCADMBNav(String pVersion) throws Exception {
        Class c=null;
        // Only "v1" is mapped to a class; the match is case-sensitive, and a null version never
        // matches.
        if ("v1".equals(pVersion)) {
            // Loading by name keeps this class free of any compile-time reference to the
            // implementation, which must have an accessible no-argument constructor.
            c = Class.forName(XCAD_NAV_MB_CLASS_NAME_IMPL_V1);
        }
        // add here invocation for next version.. if any
        if (c == null) {
            throw new IllegalArgumentException("Unsupported XCAD MB navigation version: " + pVersion);
        }
        IVPLMXCADMBNav instance = (IVPLMXCADMBNav) c.newInstance();
        return instance;
    }
}
