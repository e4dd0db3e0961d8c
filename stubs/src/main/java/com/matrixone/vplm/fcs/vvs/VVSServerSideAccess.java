// Stand-in for the host platform's VVSServerSideAccess: stream transfers kept in the stand-in database, one byte array per VVS URL.
package com.matrixone.vplm.fcs.vvs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class VVSServerSideAccess implements IVVSServerSide {

    /** The committed streams: VVS URL to bytes. */
    public static Map<String, byte[]> streams() {
        return StandInDatabase.get().state("vvs.streams", HashMap::new);
    }

    public static IVVSServerSide getVVSFCSAccess(String tempDir) {
        return new VVSServerSideAccess();
    }

    /** Reads each file and holds its bytes under its URL in result until CommitFCS. */
    public void massiveSend(Vector transactions, Vector fileNames, Vector vvsURLs, Hashtable result) throws Exception {
        for (Object tx : transactions)
            if (!((VVSTransactionCtx) tx).context.isConnected())
                throw new MatrixException("Context not connected");
        for (int i = 0; i < fileNames.size(); i++)
            result.put(vvsURLs.get(i), Files.readAllBytes(Paths.get((String) fileNames.get(i))));
    }

    /** Keeps each stream under its URL; one the save placed ("fcs://standin/<physicalid>/SDVn(...)") is also that object's file in format n, in place of the one it had. */
    public void CommitFCS(Context context, Vector vvsURLs, Hashtable result) throws Exception {
        for (Object url : vvsURLs) {
            streams().put((String) url, (byte[]) result.get(url));
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("fcs://standin/([^/]+)/SDV\\w*\\((\\d+),.*").matcher((String) url);
            StandInDatabase.Obj obj = m.matches() ? StandInDatabase.get().find(m.group(1)) : null;
            if (obj != null)
                synchronized (StandInDatabase.get()) {
                    StandInDatabase.get().files(obj.id).removeIf(f -> f.getFormat().equals(m.group(2)));
                    StandInDatabase.get().files(obj.id).add(new matrix.db.File(obj.physicalid + "." + m.group(2), m.group(2), (byte[]) result.get(url)));
                }
        }
    }
}
