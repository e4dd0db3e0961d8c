package com.lanvebex.vplm.data.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Simple interface for InputStream Access interface allow method to access a stream as a
 * regular InputStream. Used internaly by PLM to implemente and manage as InputStream all
 * Stream Data and Storage Type implemented.
 */
public interface PLMxInputStream {

	/**
	 * Return the Input objet to access stream as an Java InputStream. This method open
	 * Stream is needed and return in conencted InputStream Some InputStream did not
	 * follow Java InputStream Specification they probably need a setParameter method that
	 * will provide all options necessaries to this InputStream. For this reason, we
	 * provide the ability to provide a method that will use within setParametrs
	 * implemetations to these kind of opitonis (Example : Zip, Encrypt, crypt, ....)
	 * @return the stream as an InputStream
	 */
	public InputStream getInput() throws IOException;

} // end of interface PLMxInputStream

// EOF
