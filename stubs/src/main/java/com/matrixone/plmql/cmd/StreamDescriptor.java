// Stand-in for the host platform's StreamDescriptor: the PLMQL text of one stream of a representation.
package com.matrixone.plmql.cmd;

public class StreamDescriptor {
    private final String[] values;

    public StreamDescriptor(String format, String role, String lateType, String waterMark, String fileType, String fileName,
            String synchro) {
        values = new String[] { format, role, lateType, waterMark, fileType, fileName, synchro };
    }

    /** "SD(format,role,latetype,watermark,filetype,filename,synchro)". */
    public String toString() {
        return "SD(" + String.join(",", values) + ")";
    }
}
