// Stand-in for the host platform's TypesUtil: an object is of a category when its type is a kind of a base type declared for that category to the stand-in.
package com.lanvebex.pprRestServices.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public final class TypesUtil {
    private TypesUtil() {
    }

    /** The base types of each category ("PRODUCT", "PROCESS", "PART", "SYSTEM", "OPERATION", "RESOURCE"), as declared by a test or the loader. */
    public static Map<String, List<String>> categories() {
        return StandInDatabase.get().state("TypesUtil.categories", HashMap::new);
    }

    private static boolean is(String category, String objectId) throws MatrixException {
        StandInDatabase db = StandInDatabase.get();
        String type = db.require(objectId).type;
        for (String base : categories().getOrDefault(category, new ArrayList<>()))
            if (db.isKindOf(type, base))
                return true;
        return false;
    }

    public static boolean isPRODUCT(WebServiceContext ctx, String objectId) throws MatrixException {
        return is("PRODUCT", objectId);
    }

    public static boolean isPROCESS(WebServiceContext ctx, String objectId) throws MatrixException {
        return is("PROCESS", objectId);
    }

    public static boolean isPART(WebServiceContext ctx, String objectId) throws MatrixException {
        return is("PART", objectId);
    }

    public static boolean isSYSTEM(WebServiceContext ctx, String objectId) throws MatrixException {
        return is("SYSTEM", objectId);
    }

    public static boolean isOPERATION(WebServiceContext ctx, String objectId) throws MatrixException {
        return is("OPERATION", objectId);
    }

    public static boolean isRefAResource(WebServiceContext ctx, String objectId) throws MatrixException {
        return is("RESOURCE", objectId);
    }
}
