package com.lanvebex.vplm.webMgt.interfaces;

/**
 * Component interface for the product exchange service.
 */

public interface IVPLMProductExchange {

	/**
	 * Indicates whether the product exchange service is available.
	 *
	 * @return <b>true</b> if the service is available, <b>false</b> if not.
	 */

	public Boolean isAvailable();

	/**
	 * Sends an export request.
	 *
	 * @param arg the export options as a single command-line string
	 */

	public void Export(java.lang.String arg);
	
	/**
	 * Sends an import request.
	 */

	public void Import();
	
}
