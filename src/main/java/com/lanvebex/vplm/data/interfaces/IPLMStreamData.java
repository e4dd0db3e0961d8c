package com.lanvebex.vplm.data.interfaces;

import java.io.IOException;

/**
 * Interface to provide optimal transfer for Stream data.
 * 
 */
public interface IPLMStreamData
{
    /**
     * Get the number of available bytes for the steam without blocking.
     */
    public int available() throws IOException;

    /**
     * Reads the data from the stream, filling a provided byte array
     * 
     * @param buffer
     *            the bytes buffer where to transfer the data
     * @param offset
     *            the offset of the available data
     * @param len
     *            the size of the capacity of the given buffer
     * @return the number of bytes written to the buffer
     */
    public int read(final byte[] buffer, final int offset, final int len) throws IOException;

    /** Get the format as integer. */
    public int getFormat();

    /**
     * Get the stream format.
     * 
     * @return the string format name of the stream data.
     */
    public String getStreamFormat();
}
