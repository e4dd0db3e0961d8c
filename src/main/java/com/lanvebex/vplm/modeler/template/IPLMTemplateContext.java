package com.lanvebex.vplm.modeler.template;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

public interface IPLMTemplateContext
{
	/**
	 * Closing can fail, and that failure is reported as PLMxModelerException.
	 */
	public void close() throws PLMxModelerException;

	/**
	 * The result is returned as Object, so callers must cast it to the type they expect.
	 */
	public Object getExecuteRuleCtx();

	public String getUser();

	public String getRole();

	public String getProject();

	public String getOrganization();

	void setIdString(String idString);

	// Check if rules must be applied
	public boolean appliesRules();

	// Sets the applies rule value
	public void setAppliesRules(boolean applied);

	/**
	 * A policy can also be set on each IPLMEntityTemplate, separately from this context.
	 */
	public void setPolicy(String inPolicy);

	public String getPolicy();

	/**
	 * define a operation identifier for the transaction at step associated to the evaluation context
	 * this id is not use in modeler provider
	 * It can be use in a framework context to associate for example some customization
	 * @param opid a detail ID identifier for the operation
	 */
	public void setOperationId(String opid);

	public String getOperationId();

	/**
	 * define an operation detail id:
	 * We use it for rule code at several point for DELETE/DELETEPRIMARY
	 * - INIT_DATA is use for DELETE we notifies how cleanup can made access to original data
	 *   (***only***) for DELETE primary we may use an other one
	 * - START is notifies before using start date
	 * - END is notifies after originals data are read
	 */
	public void setOperationDetail(String detailId);

	public String getOperationDetail();

}
