package com.lanvebex.vplm.provider.storage;

import com.lanvebex.vplm.data.format.StreamFormat;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.interfaces.IPLMStreamDataEx;
import com.lanvebex.vplm.data.interfaces.IPLMxStreamStorage;
import com.lanvebex.vplm.data.stream.PLMxStreamException;
import com.lanvebex.vplm.provider.exception.PLMxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Storage provider of the extended streams: a stream is chosen by its StreamFormat, whose late
 * type names the storage, instead of by a storage index.
 */
public class PLMxStorageProviderEx extends PLMxStorageProvider implements IPLMxStreamStorage {

	public PLMxStorageProviderEx(String plmKey, String plmid) throws PLMxException {
		super(plmKey, plmid);
	}

	public PLMxStorageProviderEx(String plmKey, String plmid, StreamFormat format) throws PLMxException {
		super(plmKey, plmid, format.getLatetype());
	}

	public void readStream(OutputStream stream, StreamFormat format) throws PLMxStreamException {
		for (int i = 0; i < getIndexsize(); i++) {
			if (format.getFilename().length() == 0 || format.getFilename().equals(((matrix.db.File) files.get(i)).getName())) {
				readStream(stream, i);
				return;
			}
		}
		throw new PLMxStreamException("PLMxStorageProviderEx:readStream", "No stream [" + format.getFilename() + "]");
	}

	public byte[] readStream(StreamFormat format) throws PLMxStreamException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		readStream(out, format);
		return out.toByteArray();
	}

	public void writeStream(final IPLMStreamDataEx stream, boolean eraseOldVersion) throws PLMxStreamException {
		// The stream is checked in as the storage of this provider; an erased old version is not
		// appended to.
		writeStream(new IPLMStreamData() {
			public int available() throws IOException {
				return stream.available();
			}

			public int read(byte[] buffer, int offset, int len) throws IOException {
				return stream.read(buffer, offset, len);
			}

			public int getFormat() {
				return _storageId;
			}

			public String getStreamFormat() {
				return stream.getStreamFormat().getLatetype();
			}
		}, !eraseOldVersion);
	}
}
