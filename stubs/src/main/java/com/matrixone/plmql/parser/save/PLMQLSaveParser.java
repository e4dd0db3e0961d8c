// Stand-in for the host platform's PLMQLSaveParser: a PLMQL statement parser; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.save;

import java.io.InputStream;

import com.matrixone.plmql.parser.origin.EditParser;

public class PLMQLSaveParser extends EditParser {
    public PLMQLSaveParser(InputStream in, String encoding) {
        super(in, encoding);
    }
}
