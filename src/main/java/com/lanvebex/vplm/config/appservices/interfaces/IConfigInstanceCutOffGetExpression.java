package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 *   get the instance cut-off Get flag.
 */
public interface IConfigInstanceCutOffGetExpression {
	
	 /**
     * Return the value stored in the business object CfgSessionContext_GetInstanceCutOffFlag
     * initialized to 0 (zero).
     * 
     * @param context
     *            The ctx object.
     * @return The CfgSessionContext_GetInstanceCutOffFlag business object's Warning attribute business object's value.
     * @throws Exception
     *             if the operation fails.
     */
    public int getInstanceCutOffGetExpressionValue(Context context) throws Exception;
}
