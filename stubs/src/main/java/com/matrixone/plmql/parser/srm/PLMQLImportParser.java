// Stand-in for the host platform's PLMQLImportParser: a PLMQL statement parser; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.srm;

import java.io.InputStream;

import com.matrixone.plmql.parser.origin.EditParser;

public class PLMQLImportParser extends EditParser {
    public PLMQLImportParser(InputStream in, String encoding) {
        super(in, encoding);
    }
}
