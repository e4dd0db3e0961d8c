package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

/**
 *   get the instance cut-off Set flag.
 */
public interface IConfigInstanceCutOffSetExpression {
	
	 /**
     * Return the value stored in the business object CfgSessionContext_SetInstanceCutOffFlag
     * initialized to 0 (zero).
     * 
     * @param context
     *            The ctx object.
     * @return The CfgSessionContext_SetInstanceCutOffFlag business object's Warning attribute business object's value.
     * @throws Exception
     *             if the operation fails.
     */
    public int getInstanceCutOffSetExpressionValue(Context context) throws Exception;
}
