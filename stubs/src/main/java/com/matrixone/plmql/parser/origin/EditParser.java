// Stand-in for the host platform's EditParser: a PLMQL edit statement parser; the stand-in keeps the text in the stand-in database and answers nothing.
package com.matrixone.plmql.parser.origin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import com.matrixone.plmql.cmd.ErrorManager;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.db.TransactionParameters;
import matrix.util.MatrixException;

public abstract class EditParser {
    private final String text;
    private Context context;
    private ErrorManager errorManager;

    protected EditParser(InputStream in, String encoding) {
        this.text = read(in, encoding);
    }

    /** The whole statement text read from the stream. */
    public static String read(InputStream in, String encoding) {
        try {
            return new String(in.readAllBytes(), Charset.forName(encoding.equals("UTF8") ? "UTF-8" : encoding));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void init(Context context, OutputStream response, TransactionParameters parameters) {
        this.context = context;
        this.errorManager = new ErrorManager();
    }

    /** Keeps the statement; PLMQL is not interpreted by the stand-in. Refuses without a connected context. */
    public boolean parse() throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.get().keepCommand(text);
        return true;
    }

    public ErrorManager getErrorManager() {
        return errorManager;
    }

    public void processErrors() {
    }
}
