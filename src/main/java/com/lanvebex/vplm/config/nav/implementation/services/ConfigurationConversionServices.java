package com.lanvebex.vplm.config.nav.implementation.services;

import javax.xml.bind.DatatypeConverter;

/**
 * Conversions of the stored configuration values (binary expressions) to the forms the engine takes
 */
public class ConfigurationConversionServices {

	/**
	 * Writes two uppercase hex digits per byte; an empty array gives "".
	 */
	public String byteArrayToHexString(byte[] rawBytes) {
		return DatatypeConverter.printHexBinary(rawBytes);
	}
}
