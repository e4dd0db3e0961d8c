package com.lanvebex.PLMJCoreData.data.error;

/**
 * Error raised by an operation or a transaction: an error id, its text and a severity, with the
 * cause when there is one.
 */
public class PLMCoreOperationError extends Exception
{
	private final int _severity;

	public PLMCoreOperationError(String errorId, String text, int severity)
	{
		super("["+errorId+"] "+text);
		_severity = severity;
	}

	public PLMCoreOperationError(Throwable cause, String errorId, String text, int severity)
	{
		super("["+errorId+"] "+text, cause);
		_severity = severity;
	}

	public int getSeverity()
	{
		return _severity;
	}
}
