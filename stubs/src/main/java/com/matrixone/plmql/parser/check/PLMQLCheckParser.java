// Stand-in for the host platform's PLMQLCheckParser: a PLMQL statement parser; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.check;

import java.io.InputStream;

import com.matrixone.plmql.parser.origin.EditParser;

public class PLMQLCheckParser extends EditParser {
    public PLMQLCheckParser(InputStream in, String encoding) {
        super(in, encoding);
    }
}
