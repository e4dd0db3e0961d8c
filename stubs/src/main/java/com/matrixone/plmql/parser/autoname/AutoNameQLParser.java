// Stand-in for the host platform's AutoNameQLParser: a PLMQL statement parser; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.autoname;

import java.io.InputStream;

import com.matrixone.plmql.parser.origin.EditParser;

public class AutoNameQLParser extends EditParser {
    public AutoNameQLParser(InputStream in, String encoding) {
        super(in, encoding);
    }
}
