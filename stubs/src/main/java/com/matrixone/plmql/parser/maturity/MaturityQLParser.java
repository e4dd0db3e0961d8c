// Stand-in for the host platform's MaturityQLParser: a PLMQL statement parser; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.maturity;

import java.io.InputStream;

import com.matrixone.plmql.parser.origin.EditParser;

public class MaturityQLParser extends EditParser {
    public MaturityQLParser(InputStream in, String encoding) {
        super(in, encoding);
    }
}
