package com.lanvebex.vplm.config.appservices.interfaces;

import java.util.Calendar;

public interface IConfigHistorizationServices{

	/**
	 * Carries the DWS and REF binary expressions into the historization services and back out.
	 * Both public fields start null, and nothing here checks that either one is set before a
	 * service receives the container.
	 */
	static public class DWS_REF_BinaryExpr_Container {
		public IConfigExpressionServices.ExpressionCfgData dws_binaryExpr = null;
		public IConfigExpressionServices.ExpressionCfgData ref_binaryExpr = null;
	}
	/********************************************************************************************************
	 *  The following historization services are used to replace the closest Historization applicability EVOLUTIONOperation by DATE. 
	 *	The service "replaceHistorizationApplicabilityByOperationWithDate" iterates upstream in the context of the filter.
	 *	When the closest description with type Operation is found, it is replaced with the date defined by the user (In service input).
	 * 		Input parameters :
	 *			Input DWS BinaryFile CompiledForm
	 *			Input Historization BinaryFile CompiledForm
	 * 			The command operation name to apply
	 * 			The command date to set
	 * 		Output parameters :
	 *			Historization Result Expression
	 *			Transmit error value
	 *			List of log messages
	 *		Historization Result Expression :
	 *		A binary holding the following information:
	 *		. Binary type (including patch level)
	 *		. Binary view (including patch level)
	 * 		. Binary expression compiled form
	 * 
	 * When closest description is not of type Operation/Serial/EvolutionSeries, the service does nothing (No error, message "can not find operation value to replace")
	 * If not exist, replace value is not add
	 */

	/**
	 * Replace by the date the Value in the last applicability EVOLUTION, only for the last "EvolutionParam"
	 * @param outFile
	 * @param dtindex
	 * @param attName
	 * @param date
	 * @return 
	 * @throws Exception
	 */
	public DWS_REF_BinaryExpr_Container  replaceHistorizationApplicabilityByOperationWithDate(DWS_REF_BinaryExpr_Container outFile,
			int dtindex,String attName, Calendar  date) throws Exception;

	/**
	 * Update the DWS Payload with the associated REF Payload
	 * @param outFile
	 * @return binCompiledForm after modification
	 * @throws Exception
	 */
	public IConfigExpressionServices.ExpressionCfgData  updateDWSExpressionWithREFExpression(DWS_REF_BinaryExpr_Container outFile,
			int dtindex,String attName) throws Exception;

}
