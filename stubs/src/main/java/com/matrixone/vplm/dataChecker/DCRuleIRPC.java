// Stand-in for the host platform's DCRuleIRPC: base of a data-checker rule writing XML error blocks (ERROR element per entry).
package com.matrixone.vplm.dataChecker;

import java.io.BufferedWriter;
import java.io.IOException;

import matrix.util.StringList;

public abstract class DCRuleIRPC extends DCRule {
    private boolean fullCheck;
    private int nbErrors;

    public void setfullCheck(boolean fullCheck) {
        this.fullCheck = fullCheck;
    }

    /** The selectables the checker needs to identify a found object. */
    public StringList getDetectSelectList() {
        StringList select = new StringList();
        select.add("physicalid");
        select.add("logicalid");
        select.add("majorid");
        select.add("type");
        return select;
    }

    public void oneMoreErrorFound() {
        nbErrors++;
    }

    /** Opens an error element of this rule; the caller writes its attributes and closes the tag. */
    public void startWriteError(BufferedWriter out) throws IOException {
        out.write("<ERROR NAME=\"" + normalize(getErrorName()) + "\"\n");
    }

    public void endWriteError(BufferedWriter out) throws IOException {
        out.write("</ERROR>\n");
    }

    /** The value escaped for an XML attribute. */
    public String normalize(String value) {
        if (value == null)
            return "";
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Writes the found object's OBJECTID, TYPE and PLMID attributes and closes the error tag; a
     * non-empty comment is written as a comment line. The last flag is not used by the stand-in.
     */
    public void writeError(matrix.db.Context context, BufferedWriter out, matrix.db.BusinessObjectWithSelect object, String comment,
            boolean unused) throws IOException {
        try {
            String type = object.getTypeName();
            out.write("\tOBJECTID=\"" + normalize(object.getObjectId()) + "\"\n");
            out.write("\tTYPE=\"" + normalize(type) + "\"\n");
            out.write("\tPLMID=\"" + normalize(new com.matrixone.plmql.cmd.PLMID(matrix.db.StandInDatabase.get().plmqlType(type), object.getPhysicalId(context),
                    object.getSelectData("logicalid"), object.getSelectData("majorid")).toPLMQLFormat()) + "\"\n");
            out.write("\t>\n");
            if (comment != null && !comment.isEmpty())
                out.write("# " + comment + "\n");
        } catch (matrix.util.MatrixException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
