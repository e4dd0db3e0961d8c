/*
 * Contract for reading coexistence cleaning activation through a database Context; every method
 * may throw any checked Exception, so callers must handle failures.
 */
package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

public interface IConfigCoexistenceCleaningActivation {
	public boolean isCoexistenceCleaningActivated(Context context) throws Exception;
	public String getCoexistenceCleaningParamValue(Context context) throws Exception;
	public boolean isFlagExistingInDatabase(Context ctx) throws Exception;
	public String getCoexistenceCleaningActivationFlagInDatabase(Context ctx) throws Exception;
}
