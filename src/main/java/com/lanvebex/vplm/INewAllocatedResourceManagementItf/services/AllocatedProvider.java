/*
 * Hands out single shared instances of the allocated-resource authoring and navigation interfaces,
 * loading each implementation class by its fully qualified name through reflection on first
 * request. Both getters are static synchronized, so they lock on the AllocatedProvider class, and
 * concurrent first calls create only one instance per field.
 */
package com.lanvebex.vplm.INewAllocatedResourceManagementItf.services;

import com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces.IAllocatedResourceAuthItf;
import com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces.IAllocatedResourceNavItf;

public class AllocatedProvider {
    
    /**
     * These class names are resolved at runtime, so the classes must be on the classpath and have
     * an accessible no-argument constructor.
     */
    private static final String authoringImpl = "com.lanvebex.vplm.NewAllocatedResourceAuthAndNav.implementation.AllocatedResourceAuthImpl";
    private static final String navImpl = "com.lanvebex.vplm.NewAllocatedResourceAuthAndNav.implementation.AllocatedResourceNavImpl";
    
    private static IAllocatedResourceAuthItf authoringItf = null;
    private static IAllocatedResourceNavItf navItf = null;

    /**
     * Retrieves the implementation of the allocated resource auth interface
     * @return  IAllocatedResourceAuthItf implementation
     * @throws Exception
     */
    public static synchronized IAllocatedResourceAuthItf getAllocatedResourceAuthItf()
            throws Exception {

        if (authoringItf == null) {
            try {
                // Any loading, instantiation or cast failure propagates to the caller and leaves
                // the field null, so a later call tries again.
                authoringItf = (IAllocatedResourceAuthItf) Class.forName(authoringImpl).newInstance();
            } catch (Exception e) {
                throw e;
            }
        }
        return authoringItf;
    }

    /**
     * Retrieves the implementation of the allocated resource navigation interface
     * @return  IAllocatedResourceNavItf implementation
     * @throws Exception
     */
    public static synchronized IAllocatedResourceNavItf getAllocatedResourceNavigationItf()
            throws Exception {

        if (navItf == null) {
            try {
                navItf = (IAllocatedResourceNavItf) Class.forName(navImpl).newInstance();
            } catch (Exception e) {
                throw e;
            }
        }
        return navItf;
    }
}
