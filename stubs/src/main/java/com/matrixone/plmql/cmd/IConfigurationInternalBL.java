// Stand-in for the host platform's IConfigurationInternalBL: the configuration hooks the host runs before and after a save or import.
package com.matrixone.plmql.cmd;

import com.matrixone.plmql.cmd.stream.PLMDataSetSaveWriter;

import java.io.IOException;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IConfigurationInternalBL {
    boolean executePreProcess(Context context, PLMDataSetSaveWriter writer, ErrorManager error, List updateList) throws MatrixException, IOException;

    boolean executePostProcess(Context context, PLMDataSetSaveWriter writer, ErrorManager error, List updateList) throws MatrixException, IOException;
}
