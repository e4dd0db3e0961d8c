// Stand-in for the host platform's NavigateQLParser: runs a PLMQL NAVIGATE; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.navigate;

import java.io.InputStream;
import java.io.OutputStream;

import com.matrixone.event.EventListener;
import com.matrixone.plmql.parser.origin.EditParser;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class NavigateQLParser {
    public static void parse(Context context, InputStream in, OutputStream response, EventListener[] listeners) throws MatrixException {
        if (!context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.get().keepCommand(EditParser.read(in, "UTF8"));
    }
}
