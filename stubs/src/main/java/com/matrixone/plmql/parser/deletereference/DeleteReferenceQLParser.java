// Stand-in for the host platform's DeleteReferenceQLParser: a PLMQL statement parser; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.deletereference;

import java.io.InputStream;

import com.matrixone.plmql.parser.origin.EditParser;

public class DeleteReferenceQLParser extends EditParser {
    public DeleteReferenceQLParser(InputStream in, String encoding) {
        super(in, encoding);
    }
}
