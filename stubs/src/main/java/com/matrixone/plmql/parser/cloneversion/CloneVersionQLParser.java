// Stand-in for the host platform's CloneVersionQLParser: a PLMQL statement parser; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.cloneversion;

import java.io.InputStream;

import com.matrixone.plmql.parser.origin.EditParser;

public class CloneVersionQLParser extends EditParser {
    public CloneVersionQLParser(InputStream in, String encoding) {
        super(in, encoding);
    }
}
