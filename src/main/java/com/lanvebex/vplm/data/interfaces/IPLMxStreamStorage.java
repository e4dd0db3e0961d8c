package com.lanvebex.vplm.data.interfaces;

import com.lanvebex.vplm.data.format.StreamFormat;
import com.lanvebex.vplm.data.stream.PLMxStreamException;

import java.io.OutputStream;

/**
 * Storage holding several streams, located by the name given to open.
 */
public interface IPLMxStreamStorage
{
    /**
     * Open an internal stream, it opens a stream to that internal file which contains the streams. Depending on the
     * IO it uses, each readStream will be treated differently.
     * 
     * @param storage
     * @throws PLMxStreamException
     */
    public void open(String storage) throws PLMxStreamException;

    public int getIndexsize() throws PLMxStreamException;

    /**
     * Read a stream coming from the EBUSchema.
     * 
     * @param stream
     *            OutputStream
     * @param format
     * @throws PLMxStreamException
     */
    public void readStream(OutputStream stream, StreamFormat format) throws PLMxStreamException;

    /**
     * Returns the stream matching format as bytes instead of writing it to an OutputStream.
     */
    public byte[] readStream(StreamFormat format) throws PLMxStreamException;

    /**
     * Close the IOs.
     * 
     * @throws PLMxStreamException
     */
    public void close() throws PLMxStreamException;

    /**
     * Variant of close whose flag selects verbose output.
     */
    public void close(boolean verbose) throws PLMxStreamException;

    /**
     * Write a stream to the EBUSchema
     */
    public void writeStream(IPLMStreamDataEx stream, boolean eraseOldVersion) throws PLMxStreamException;
}
