// Stand-in for the host platform's PLMQLParser: a PLMQL statement parser; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.origin;

import java.io.InputStream;



public class PLMQLParser extends EditParser {
    public PLMQLParser(InputStream in, String encoding) {
        super(in, encoding);
    }
}
