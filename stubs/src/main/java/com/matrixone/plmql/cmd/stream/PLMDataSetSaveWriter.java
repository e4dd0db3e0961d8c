// Stand-in for the host platform's PLMDataSetSaveWriter: the answer stream of a save; the stand-in keeps the records opened for update, in order.
package com.matrixone.plmql.cmd.stream;

import com.matrixone.plmql.cmd.PLMID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PLMDataSetSaveWriter {
    private final List<PLMID> records = new ArrayList<>();
    private PLMID open;

    public void openRecordUpdateForWrite(PLMID plmid) throws IOException {
        if (open != null)
            throw new IOException("Record " + open + " is still open");
        open = plmid;
        records.add(plmid);
    }

    public void closeRecordUpdate() throws IOException {
        if (open == null)
            throw new IOException("No record open");
        open = null;
    }

    public List<PLMID> getRecords() {
        return records;
    }
}
