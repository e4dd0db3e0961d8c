package com.lanvebex.vplm.config.authoring.interfaces.modeler;

import com.lanvebex.vplm.config.nav.interfaces.modeler.IChangeApplicabilityNavModeler;

import matrix.db.Context;

/**
 * Write operations added on top of the navigation modeler; each one runs through the given
 * Context.
 */
public interface IChangeApplicabilityAuthoringModeler extends IChangeApplicabilityNavModeler {

	/**
	 * Sets the applicability expression of an object.
	 * 
	 * @param context         The context which is used to make the application call.
	 * @param objectId        The object identifier.
	 * @param expressionValue The effectivity expression to set as applicability
	 *                        filter.
	 * @throws Exception
	 */
	public void setApplicabilityExpression(Context context, String objectId, String expressionValue)
			throws Exception;

	/**
	 * Clear the applicability filter.
	 * 
	 * @param context  The context which is used to make the application call.
	 * @param objectId The object identifier.
	 * @throws Exception
	 */
	public void unsetApplicabilityExpression(Context context, String objectId) throws Exception;

	/**
	 * Updates the publication status of a change action.
	 * 
	 * @param context               The context which is used to make the
	 *                              application call.
	 * @param enableChgSynchronize Does the change synchronization enabled during
	 *                              publish session update.
	 * @param changeActionId        The change action identifier to publish.
	 * @param newStatus             The new change action publication status.
	 * @throws Exception
	 */
	public void updatePublicationStatus(Context context, boolean enableChgSynchronize, String changeActionId,
			CfgChangeRefPublicationStatus newStatus) throws Exception;

	/**
	 * Synchronize change actions with specified version.
	 * 
	 * @param context               The context which is used to make the
	 *                              application call.
	 * @param versionChangeId       The version change identifier to synchronize.
	 * @throws Exception
	 */

	public void synchronize(Context context, String versionChangeId) throws Exception;
}
