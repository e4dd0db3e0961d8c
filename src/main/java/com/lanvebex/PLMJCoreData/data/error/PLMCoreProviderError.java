package com.lanvebex.PLMJCoreData.data.error;

/**
 * Error raised by a PLM core provider: an error id and its text, with the cause when there is one.
 */
public class PLMCoreProviderError extends Exception
{
	public PLMCoreProviderError(String errorId, String text)
	{
		super("["+errorId+"] "+text);
	}

	public PLMCoreProviderError(Throwable cause, String errorId, String text)
	{
		super("["+errorId+"] "+text, cause);
	}
}
