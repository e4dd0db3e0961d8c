/*
 * Wraps one named binary stream, given either as a byte array or as a ByteArrayOutputStream, and
 * hands it back in whichever of the two forms the caller asks for. Only the field set by the
 * constructor is filled, so the source passed in must not be null.
 */
package com.lanvebex.vplm.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Simple class for manipulating named streams, held either as
 * a byte array or as a ByteArrayOutputStream.
 */
public class PLMxStreamHolder {

	private static final XLogger _LOG_ = XLoggerFactory.getXLogger ( PLMxStreamHolder.class );

	private byte[] _data = null;
	private ByteArrayOutputStream _osdata = null;
	private String _name;

	public PLMxStreamHolder(byte[] p_data, String p_name) {
		_data = p_data ;
		_name = p_name ;
	}

	public PLMxStreamHolder(ByteArrayOutputStream p_osdata, String p_name) {
		_osdata = p_osdata ;
		_name = p_name ;
	}

	public byte[] getStream() {
		if ( _data != null ){
			return _data ;
		}
		else {
			return _osdata.toByteArray();
		}
	}

	public ByteArrayOutputStream getOutputStream() {
		if ( _osdata != null ){
			return _osdata ;
		}
		else {
			// The new stream is sized to the array length and filled with a copy of it. If an
			// IOException occurs, it is logged and null is returned.
			ByteArrayOutputStream out = new ByteArrayOutputStream ( _data.length );
			try {
				out.write ( _data );
			}
			catch (IOException e) {
				_LOG_.catching(e);
				out = null;
			}
			return out;
		}
	}

	public String getFileName () { return _name; }
}
