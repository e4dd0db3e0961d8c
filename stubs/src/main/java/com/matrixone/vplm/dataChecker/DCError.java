// Stand-in for the host platform's DCError: one error entry read back from a report, handed to a rule's fix.
package com.matrixone.vplm.dataChecker;

import java.util.Hashtable;

public class DCError {
    public String objectId;
    public String type;
    public String PLMID;
    private final Hashtable<String, String> hashtableError;

    public DCError(String objectId, String type, String plmid, Hashtable<String, String> values) {
        this.objectId = objectId;
        this.type = type;
        this.PLMID = plmid;
        this.hashtableError = values == null ? new Hashtable<>() : values;
    }

    /** The entry's attributes or custom values, by name. */
    public Hashtable<String, String> getHashtableError() {
        return hashtableError;
    }

    /**
     * The entries of an XML report as a rule writes them: each ERROR element's attributes and its
     * VAL children by name; the object is OBJECTID (else MX_ID), the type TYPE, the PLMID PLMID.
     */
    public static java.util.List<DCError> readAll(String report) {
        java.util.List<DCError> errors = new java.util.ArrayList<>();
        java.util.regex.Matcher block = java.util.regex.Pattern.compile("<ERROR\\b(.*?)</ERROR>", java.util.regex.Pattern.DOTALL).matcher(report);
        while (block.find()) {
            Hashtable<String, String> values = new Hashtable<>();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)=\"([^\"]*)\"|<VAL NAME=\"([^\"]*)\">(.*?)</VAL>", java.util.regex.Pattern.DOTALL).matcher(block.group(1));
            while (m.find())
                if (m.group(1) != null)
                    values.putIfAbsent(m.group(1), unescape(m.group(2)));
                else
                    values.put(m.group(3), unescape(m.group(4).trim()));
            String id = values.containsKey("OBJECTID") ? values.get("OBJECTID") : values.get("MX_ID");
            errors.add(new DCError(id, values.get("TYPE"), values.get("PLMID"), values));
        }
        return errors;
    }

    private static String unescape(String v) {
        return v.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
