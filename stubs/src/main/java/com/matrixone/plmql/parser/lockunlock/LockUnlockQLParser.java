// Stand-in for the host platform's LockUnlockQLParser: a PLMQL statement parser; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.lockunlock;

import java.io.InputStream;

import com.matrixone.plmql.parser.origin.EditParser;

public class LockUnlockQLParser extends EditParser {
    public LockUnlockQLParser(InputStream in, String encoding) {
        super(in, encoding);
    }
}
