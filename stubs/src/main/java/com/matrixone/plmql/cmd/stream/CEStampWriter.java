// Stand-in for the host platform's CEStampWriter: the text form of a change-event stamp.
package com.matrixone.plmql.cmd.stream;

import com.matrixone.plmql.cmd.CEStamp;

public class CEStampWriter {
    public static String toString(CEStamp stamp) {
        return stamp.toString();
    }
}
