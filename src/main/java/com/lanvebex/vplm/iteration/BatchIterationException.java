package com.lanvebex.vplm.iteration;

/**
 * <b>BatchIterationException</b> defines the generical exception from the batch
 */
public class BatchIterationException extends Exception 
{
	/**
	 * Constructor for objects of class BatchIterationException
	 *
	 * @param msg the message for this exception
	 */
	public BatchIterationException(String msg) 
        {
		// Checked failure of the batch. globalRun maps it to UNEXPECTED_ERROR (101).
		super(msg);
	}

}
