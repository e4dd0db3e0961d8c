/*
 * Static helpers that answer type-inheritance questions through PLMDictionaryServices and split an
 * absolute type name at its first '/' into a leading part and a type name.
 */
package com.lanvebex.vplm.FLBase.services;

import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;

import matrix.db.Context;

public final class VPLMFLDictionaryServices {

    public static boolean isASortOf(final Context iContext, final String iAbsoluteTypeName, final String[] iParentTypes) throws IllegalArgumentException {
        // A null name or null parent array is rejected before any dictionary lookup.
        if (iAbsoluteTypeName == null || iParentTypes == null) {
            throw new IllegalArgumentException();
        }
        // A PLMID is reduced to its type name, a type name is checked as given. The first matching
        // parent returns true, and an empty parent array gives false.
        final String aCoreTypeName = iAbsoluteTypeName.startsWith("PLMIDv") ? PLMIDAnalyser.getTypeName(iAbsoluteTypeName) : iAbsoluteTypeName;
        for (final String aParentType : iParentTypes) {
            if (PLMDictionaryServices.inheritFromType(iContext, aCoreTypeName, aParentType)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Unlike isASortOf, the name is passed on unchanged, so a PLMID is not reduced to its type
     * name here.
     */
    public static boolean inheritsFrom(final Context iContext, final String iAbsoluteTypeName, final String iParentType) {
        return PLMDictionaryServices.inheritFromType(iContext, iAbsoluteTypeName, iParentType);
    }

    public static String getCustoType(final String iAbsoluteTypeName) {
        // Keeps the text before the first '/', so "A/B/C" gives "A"; a name without '/' makes
        // indexOf return -1 and substring throws.
        return iAbsoluteTypeName.substring(0, iAbsoluteTypeName.indexOf('/'));
    }

    public static String getTypeName(final String iAbsoluteTypeName) {
        // Keeps the text after the first '/', so "A/B/C" gives "B/C"; a name without '/' comes
        // back whole, since -1 + 1 is 0.
        return iAbsoluteTypeName.substring(iAbsoluteTypeName.indexOf('/') + 1);
    }

    /**
     * Private so that the class, which holds only static methods, cannot be instantiated.
     */
    private VPLMFLDictionaryServices() {

    }
}
