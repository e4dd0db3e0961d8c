package com.lanvebex.vplm.data.stream;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**
 * Exception thrown by the drivers.
 */
public class PLMxStreamException extends PLMxModelerException {

	/**
	 * Builds an exception
	 * @param i18nMessage the translated message
	 * @param msgforLog the message for the log
	 */
	public PLMxStreamException(String i18nMessage, String msgforLog) {

		super(i18nMessage , msgforLog);
	}

	/**
	 * Builds an exception with a nested exception
	 * @param iNestedException the nested exception
	 * @param i18nMessage the translated message
	 * @param msgforLog the message for the log
	 */
	public PLMxStreamException(Throwable iNestedException, String i18nMessage, String msgforLog) {

		// The cause comes first here, then the translated and log messages; the two-argument form
		// carries no cause.
		super(iNestedException , i18nMessage , msgforLog);
	}
}
