/*
 * Decides whether milestones are active by combining an environment variable with a flag stored in
 * the database, and reports "Enabled" when either source enables them. Database lookups are
 * delegated to ConfigActivationServiceUtil under one expression name. Each method opens its own
 * ConfigTrace, which try-with-resources closes on return.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigMilestoneActivation;

import matrix.db.Context;

public class MilestoneActivationService implements IConfigMilestoneActivation 
{

	private static final String _MilestoneActivated = "Enabled";
	private static final String _MilestoneDeactivated = "Disabled";
	private static final String _ExpressionName = "MilestoneActivation";
	/**
	 * Only the presence of this variable is checked: any value at all turns milestones on.
	 */
	private static final String _envVarName = "CGE_ActivateMilestone";
	
	private static final String strTraceKey = "ConfigurationParameter";
	
	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.config.appservices.interfaces.IConfigMilestoneActivation#getMilestoneActivationStatus(matrix.db.Context)
	 */
	@Override
	public String getMilestoneActivationStatus(Context context) 
	{
		try(ConfigTrace configTrace=ConfigTrace.getInstance(strTraceKey))
		{	
			// gets 'CGE_ActivateMilestone' env variable
			String envVariableBalDecoupling = System.getenv(_envVarName);
			// Non-null means the variable is defined; its value is never read.
			boolean isEnabledDecouplingFlag = envVariableBalDecoupling!=null;
			configTrace.trace("Environment variable for Milestone activated = " + isEnabledDecouplingFlag);

			// gets expression stored in database
			String balDecouplingFlag = getMilestoneActivationFlagInDatabase(context);
			// From here the flag reflects only the database value; the environment variable is
			// tested again on its own in the condition below.
			isEnabledDecouplingFlag = _MilestoneActivated.equals(balDecouplingFlag);
			configTrace.trace("MilestoneActivationService.getMilestoneActivationStatus - Decoupling value after Expression check [" +  isEnabledDecouplingFlag + "]");

			// check if Milestone is activated thanks to ExpressionName or environment variable
			if(isEnabledDecouplingFlag || envVariableBalDecoupling!=null)
			{
				configTrace.trace("Milestone activated as either MQL Expression=" + balDecouplingFlag + " or Environment variable="+(envVariableBalDecoupling!=null));
				// Example: variable unset and database returns "Disabled", so the branch is
				// skipped and "Disabled" is returned; with the variable set, "Enabled" is returned
				// whatever the database holds.
				balDecouplingFlag=_MilestoneActivated;
			}
			// When neither source enables milestones, the database value is returned exactly as
			// the utility gave it.
			return balDecouplingFlag;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.config.appservices.interfaces.IConfigMilestoneActivation#isFlagExistingInDatabase(matrix.db.Context)
	 */
	@Override
	public boolean isFlagExistingInDatabase(Context context) 
	{
		try(ConfigTrace configTrace=ConfigTrace.getInstance(strTraceKey))
		{	
			return ConfigActivationServiceUtil.isFlagExistingInDatabase(context,_ExpressionName);
		}
	}

	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.config.appservices.interfaces.IConfigMilestoneActivation#getMilestoneActivationFlagInDatabase(matrix.db.Context)
	 */
	@Override
	public String getMilestoneActivationFlagInDatabase(Context context) 
	{
		try(ConfigTrace configTrace=ConfigTrace.getInstance(strTraceKey))
		{	
			// Passes the expression name together with the enabled and disabled literals; the
			// status method compares the result against _MilestoneActivated.
			return ConfigActivationServiceUtil.getActivationFlagInDatabase(context,_ExpressionName, _MilestoneActivated, _MilestoneDeactivated);
		}
	}
}
