package com.lanvebex.vplm.config.nav.interfaces.modeler;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;

import java.util.List;

import matrix.db.Context;

public interface IFilterableNavModeler extends IConfigurationAbstractNavModeler {

	// Accessors
	public List<String> getCriteriaModels(Context context, String m1Id) throws Exception;

	public String getEffectivityExpression(Context context, String m1Id) throws Exception;
	/**
	 * Overload with an extra isOn flag; the two-argument form does not take this flag.
	 */
	public String getEffectivityExpression(Context context, String m1Id, boolean isOn) throws Exception;

	/**
	 * Retrieve the list of order changes applied on this object. The change
	 * order is from the <tt>CfgOperationHandler</tt> with the the most recent one to
	 * the <tt>NULL</tt> one a the creation stage.
	 *
	 * @param context
	 * @param m1Id
	 * @return a list of id on the CfgOperationHandler
	 * @throws Exception
	 */
	public List<CfgOperationHandlerData> getOrderedStackOfChanges(Context context, String m1Id) throws Exception;

	/**
	 * Mutable holder with public fields. handlerPhysicalId starts as an empty string, while
	 * operationType stays null until assigned, and toString then prints "null".
	 */
	public class CfgOperationHandlerData {
		public String handlerPhysicalId = ""; //$NON-NLS-1$
		public ConfigurationConstants.CfgOperationType operationType ;

		@Override
		public String toString() {
			return "CfgOperationHandlerData [handlerPhysicalId=" + handlerPhysicalId + ", operationType="
					+ operationType + "]";
		}
	}

	public String getInstantiatedConfiguration(Context context, String m1Id) throws Exception;

	public Boolean isAnyCriteriaEnabled(Context context, String m1Id) throws Exception;

	/**
	 * Returns the owner as a PLMID, while the argument is an M1 id.
	 */
	public String getOwnerPLMID(Context context, String m1Id) throws Exception;

}
