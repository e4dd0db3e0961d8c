package com.lanvebex.vplm.iteration;

/**
 * <b>BatchIterationInvalidArgException</b> defines the exception for invalid batch arguments
 */
public class BatchIterationInvalidArgException extends BatchIterationException 
{
	/**
	 * Constructor for objects of class BatchIterationInvalidArgException
	 *
	 * @param msg the message for this exception
	 */
	public BatchIterationInvalidArgException(String msg) 
        {
		// Caught apart from its parent in globalRun, which gives INVALID_ARG_NUMBER (100).
		super(msg);
	}

}
