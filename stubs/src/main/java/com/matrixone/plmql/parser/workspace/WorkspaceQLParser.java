// Stand-in for the host platform's WorkspaceQLParser: a PLMQL statement parser; the stand-in keeps the text and answers nothing.
package com.matrixone.plmql.parser.workspace;

import java.io.InputStream;

import com.matrixone.plmql.parser.origin.EditParser;

public class WorkspaceQLParser extends EditParser {
    public WorkspaceQLParser(InputStream in, String encoding) {
        super(in, encoding);
    }
}
