// Stand-in for the host platform's SidlChunkedInputStreamBridge: reads a SIDL reply as chunks, each an int length then its bytes.
package com.lanvebex.m1sidlserver.m1sidlservlet;

import com.lanvebex.m1sidlserver.m1sidlservlet.itf.CATSidlException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class SidlChunkedInputStreamBridge {
    private final DataInputStream in;

    public SidlChunkedInputStreamBridge(InputStream in) {
        this.in = new DataInputStream(in);
    }

    /** Nothing to prepare: chunks are read as they come. */
    public void open() {
    }

    /**
     * Reads the next chunk into b; -1 at the end of the reply. A negative length is an error the
     * server reports: its message id, then its message text.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        int size;
        try {
            size = in.readInt();
        } catch (EOFException e) {
            return -1;
        }
        if (size < 0)
            throw new CATSidlException(-size, in.readUTF());
        if (size > len)
            throw new IOException("SIDL chunk of " + size + " bytes exceeds the buffer of " + len);
        in.readFully(b, off, size);
        return size;
    }

    public void close() throws IOException {
        in.close();
    }
}
