// Stand-in for the host platform's IVVSServerSide: sends stream files to their VVS URLs and commits them.
package com.matrixone.vplm.fcs.vvs;

import java.util.Hashtable;
import java.util.Vector;

import matrix.db.Context;

public interface IVVSServerSide {
    void massiveSend(Vector transactions, Vector fileNames, Vector vvsURLs, Hashtable result) throws Exception;

    void CommitFCS(Context context, Vector vvsURLs, Hashtable result) throws Exception;
}
