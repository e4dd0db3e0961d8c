package com.lanvebex.vplm.data.interfaces;

import com.lanvebex.vplm.data.format.StreamFormat;

import java.io.IOException;

/**
 * Interface to provide optimal transfer for Stream data.
 * 
 */
public interface IPLMStreamDataEx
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

    /**
     * Get the stream format providing the description of the content
     * 
     * @return a StreamFormat object describing the content
     */
    public StreamFormat getStreamFormat();

    /**
     * Get the Watermark stamp for this stream
     * 
     * @return this method return the watermark timestamp for this entity
     */
    public String getWaterMarkStamp();

    /**
     * Get the synchro stamp for this stream
     * 
     * @return this method return the synchro timestamp for this entity
     */
    public String getSynchroStamp();

}
