package com.lanvebex.vplm.data.stream;

import com.lanvebex.vplm.data.interfaces.IPLMStreamData;

import java.io.IOException;

/**
 * IPLMStreamData object using bytes array
 */
public class PLMxByteData implements IPLMStreamData{

	/**
	 * data type
	 */
	int _datatype = -1;
	/**
	 * The String constructor never sets _datatype, so getFormat returns -1 for such objects and
	 * only getStreamFormat carries the type.
	 */
	String _strdatatype = null;
	
	/**
	 * data bufer
	 */
	byte[] _data;	
	
	/**
	 * Empty PLMxByteData
	 */
	public PLMxByteData(){
	}

	/*
	 * 
	 *  (non-Javadoc)
	 * @see com.lanvebex.vplm.data.interfaces.IPLMStreamData#getFormat()
	 */
	public int getFormat() {
		return _datatype;
	}

	public String getStreamFormat() {
		return _strdatatype;
	}
	/**
	 * Build a PLMxByteData
	 * @param datatype
	 * @param data
	 */
	public PLMxByteData(int datatype, byte[] data){
		_data = data;
		_datatype = datatype;
		// The text form is the decimal of the int, e.g. 12 gives "12".
		_strdatatype = ""+datatype;
	}
		
	/**
	 * Build a PLMxByteData
	 * @param datatype
	 * @param data
	 */
	public PLMxByteData(String datatype, byte[] data){
		_data = data;
		_strdatatype = datatype;
	}
		

	/**
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException {
		// With no data, as after the empty constructor, both available and read throw IOException.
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

            lenght = available();
            int copyLength = len;
            if (len > b.length) {
                throw new java.io.IOException("Index Out Of Bounds len > buffer (b) size ");
            }
            if (off > lenght) {
                throw new java.io.IOException("Index Out Of Bounds off > buffer (b) size ");
            }

            // Trim to what remains after off: 10 held bytes, off 4, len 8 copies 6.
            if (lenght < (off + copyLength)) {
                // reduction de copyLength si pas de len octets supplemeentaire
                // diponible dans le data
                copyLength = lenght - off;
            }

            // off is a position in the held data, not in b; the copy always starts at b[0].
            System.arraycopy(_data, off, b, 0, copyLength);

            return copyLength;
        }
    	else{
            throw new java.io.IOException("Data is null");
    	}
	}

	
} // end of class PLMxByteData

// EOF
