// Stand-in for the host platform's ChangeControlQLParser: a PLMQL statement parser; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.changecontrol;

import java.io.InputStream;

import com.matrixone.plmql.parser.origin.EditParser;

public class ChangeControlQLParser extends EditParser {
    public ChangeControlQLParser(InputStream in, String encoding) {
        super(in, encoding);
    }
}
