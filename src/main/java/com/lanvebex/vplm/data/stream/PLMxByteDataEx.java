/*
 * Wraps a byte array together with a stream format and two stamp strings, and exposes the bytes
 * through available and read. read copies from position off of the held array into the start of
 * the caller's buffer, so off indexes the source data, not the destination. No read position is
 * kept, so repeated calls with the same arguments return the same bytes. The stamps can be
 * replaced at any time through their setters.
 */
package com.lanvebex.vplm.data.stream;

import com.lanvebex.vplm.data.format.StreamFormat;
import com.lanvebex.vplm.data.interfaces.IPLMStreamDataEx;

import java.io.IOException;

/**
 * IPLMStreamData object using byte array
 */
public class PLMxByteDataEx implements IPLMStreamDataEx{

	/**
	 * data type
	 */
	StreamFormat _format;
	
	/**
	 * data bufer
	 */
	byte[] _data;	
	
	/**
	 * watermark Stamp
	 */
	private String _waterMarkStamp;
	
	/**
	 * Synchronisation Stamp
	 */
	private String _synchroStamp;

	
/**
 * stream
 * @param format
 * @param data
 */
public PLMxByteDataEx(StreamFormat format, byte[] data){
	_data = data;
	_format = format;
	// Both stamps start as empty strings, so their getters return non-null values after this
	// constructor.
	_waterMarkStamp = "";
	_synchroStamp ="";
}


/**
 * Build a PLMxByteDataEx
 * @param format 
 * @param data 
 * @param iWaterMarkStamp 
 * @param iSynchronoStamp 
 */
public PLMxByteDataEx(StreamFormat format, byte[] data, String iWaterMarkStamp, String iSynchronoStamp){
	_data = data;
	_format = format;
	_waterMarkStamp = iWaterMarkStamp;
	_synchroStamp = iSynchronoStamp;
}

/**
 *@see java.io.InputStream#available()
 */
public int available() throws IOException {
	if (_data != null){
		return _data.length;
	}else{
       throw new java.io.IOException("Data is null");
	}
}

    /**
     * @see java.io.InputStream#read(byte[], int, int)
     */
	public int read(byte[] b, int off, int len) throws IOException {

        int lenght = 0;
		
        if (_data != null) {
            if (b == null) {
                throw new java.io.IOException("buffer (b) is null");
            }

            // lenght is the full array size, not what remains after off.
            lenght = available();
            int copyLength = len;
            // len is compared with the whole buffer because copying always starts at b[0].
            if (len > b.length) {
                throw new java.io.IOException("Index Out Of Bounds len > buffer (b) size ");
            }
            if (off > lenght) {
                throw new java.io.IOException("Index Out Of Bounds off > buffer (b) size ");
            }

            // Example: 10 data bytes, off 7 and len 5 give 7+5 > 10, so copyLength becomes 3 and
            // bytes 7 to 9 land in b[0..2]; off equal to 10 yields 0.
            if (lenght < (off + copyLength)) {
                // reduction de copyLength si pas de len octets supplemeentaire
                // diponible dans le data
                copyLength = lenght - off;
            }

            System.arraycopy(_data, off, b, 0, copyLength);

            return copyLength;
        }
    	else{
            throw new java.io.IOException("Data is null");
    	}
	}

	public StreamFormat getStreamFormat() {
		return _format;
	}

	public String getWaterMarkStamp() {
		return _waterMarkStamp;
	}


	public void setWaterMarkStamp(String waterMarkStamp) {
		this._waterMarkStamp = waterMarkStamp;
	}


	public String getSynchroStamp() {
		return _synchroStamp;
	}

	public void setSynchroStamp(String synchroStamp) {
		this._synchroStamp = synchroStamp;
	}

	
}
