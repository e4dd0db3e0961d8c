// Stand-in for the host platform's EditParser: a PLMQL edit statement parser; keeps the text in the stand-in database, and the save parsers carry it out.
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
    private OutputStream response;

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
        this.response = response;
    }

    /** Keeps the statement, then answers it. Refuses without a connected context. */
    public boolean parse() throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.get().keepCommand(text);
        return answer(context, text, response);
    }

    /** Carries out the statement and writes its answer; this parser only keeps it. */
    protected boolean answer(Context context, String text, OutputStream response) throws MatrixException {
        return true;
    }

    public ErrorManager getErrorManager() {
        return errorManager;
    }

    public void processErrors() {
    }
}
