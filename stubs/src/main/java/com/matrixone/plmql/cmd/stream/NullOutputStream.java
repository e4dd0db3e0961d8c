// Stand-in for the host platform's NullOutputStream: an output stream that discards what is written.
package com.matrixone.plmql.cmd.stream;

import java.io.OutputStream;

public class NullOutputStream extends OutputStream {
    public void write(int b) {
    }

    public void write(byte[] b, int off, int len) {
    }
}
