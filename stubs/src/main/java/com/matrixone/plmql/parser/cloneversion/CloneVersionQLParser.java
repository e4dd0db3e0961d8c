// Stand-in for the host platform's CloneVersionQLParser: carries out PLMQL NEWVERSION and CLONE through the save parser, which answers the save report.
package com.matrixone.plmql.parser.cloneversion;

import java.io.InputStream;
import java.io.OutputStream;

import com.matrixone.plmql.parser.origin.EditParser;
import com.matrixone.plmql.parser.save.PLMQLSaveParser;

import matrix.db.Context;
import matrix.util.MatrixException;

public class CloneVersionQLParser extends EditParser {
    public CloneVersionQLParser(InputStream in, String encoding) {
        super(in, encoding);
    }

    protected boolean answer(Context context, String text, OutputStream response) throws MatrixException {
        return PLMQLSaveParser.save(context, text, response, getErrorManager());
    }
}
