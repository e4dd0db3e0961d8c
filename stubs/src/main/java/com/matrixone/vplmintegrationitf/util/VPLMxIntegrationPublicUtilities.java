// Stand-in for the host platform's VPLMxIntegrationPublicUtilities: message text of a string resource, the key when the resource lacks it.
package com.matrixone.vplmintegrationitf.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;

public class VPLMxIntegrationPublicUtilities {
    /** The message of the key in the bundle, its {0}.. filled from the arguments. */
    public static String getMessage(Context context, String key, Object[] args, Locale locale, String bundle) {
        String text;
        try {
            text = ResourceBundle.getBundle(bundle, locale == null ? Locale.getDefault() : locale).getString(key);
        } catch (MissingResourceException e) {
            text = key;
        }
        return args == null ? text : MessageFormat.format(text, args);
    }

    /** Whether the business type is the named type or derives from it in the stand-in dictionary. */
    public static boolean isKindOf(Context context, matrix.db.BusinessType type, String ancestor) {
        return type != null && matrix.db.StandInDatabase.get().isKindOf(type.getName(), ancestor);
    }

    /** The ids at the other end of the relationships of that type: "from" follows them from the object, "to" back to their origin; a type filter keeps kinds of it. */
    public static java.util.Vector getRelatedObjectIds(Context context, String id, String relType, String direction, String typeFilter) {
        matrix.db.StandInDatabase db = matrix.db.StandInDatabase.get();
        boolean from = "from".equalsIgnoreCase(direction);
        java.util.Vector ids = new java.util.Vector();
        for (matrix.db.StandInDatabase.Rel r : db.relationships()) {
            if (!r.type.equals(relType) || !id.equals(from ? r.from : r.to))
                continue;
            String other = from ? r.to : r.from;
            matrix.db.StandInDatabase.Obj o = db.find(other);
            if (typeFilter == null || (o != null && db.isKindOf(o.type, typeFilter)))
                ids.add(other);
        }
        return ids;
    }

    public static void addRelationship(Context context, String relType, String fromId, String toId, java.util.Map attributes) throws matrix.util.MatrixException {
        matrix.db.StandInDatabase.Rel r = matrix.db.StandInDatabase.get().connect(relType, fromId, toId);
        if (attributes != null)
            r.attributes.putAll(attributes);
    }

    /** Removes the relationships of that type from the object to the id. */
    public static void removeRelationship(Context context, String relType, matrix.db.BusinessObject from, String toId) throws matrix.util.MatrixException {
        matrix.db.StandInDatabase db = matrix.db.StandInDatabase.get();
        for (matrix.db.StandInDatabase.Rel r : db.relationships())
            if (r.type.equals(relType) && r.from.equals(from.getObjectId()) && r.to.equals(toId))
                db.removeRel(r.id);
    }

    /** Adds the entries of one report to another, lists of messages appended. */
    public static void addMessagesToReport(java.util.Hashtable from, java.util.Hashtable to) {
        if (from == null)
            return;
        for (Object key : from.keySet()) {
            Object value = from.get(key);
            if (value instanceof java.util.List && to.get(key) instanceof java.util.List)
                ((java.util.List) to.get(key)).addAll((java.util.List) value);
            else
                to.put(key, value);
        }
    }
}
