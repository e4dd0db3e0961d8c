package com.lanvebex.vplm.transaction;

import com.lanvebex.PLMJCoreCom.save.PLMSaveReport;

/**
 * The save report of a transaction: the PLMQL answer of the save, read by CommitReport.
 */
public class PLMxSaveReport extends PLMSaveReport
{
	public PLMxSaveReport(String plmqlResult)
	{
		super(plmqlResult);
	}
}
