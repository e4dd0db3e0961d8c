// Stand-in for the host platform's PLMQLImportParser: carries out PLMQL IMPORT CREATED (a reference with its major order) through the save parser, which answers the save report.
package com.matrixone.plmql.parser.srm;

import java.io.InputStream;
import java.io.OutputStream;

import com.matrixone.plmql.parser.origin.EditParser;
import com.matrixone.plmql.parser.save.PLMQLSaveParser;

import matrix.db.Context;
import matrix.util.MatrixException;

public class PLMQLImportParser extends EditParser {
    public PLMQLImportParser(InputStream in, String encoding) {
        super(in, encoding);
    }

    protected boolean answer(Context context, String text, OutputStream response) throws MatrixException {
        return PLMQLSaveParser.save(context, text, response, getErrorManager());
    }
}
