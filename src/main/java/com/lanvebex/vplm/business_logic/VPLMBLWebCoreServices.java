/*
 * Wraps PLM entity definitions as knowledge instances and runs the identification-initialization
 * and instance-aggregation-check business logic on them. Each entry point first turns its inputs
 * into proxies through buildProxy. buildProxy rejects a null parameter set or context, wraps each
 * non-null entity in a PLMxKEntityWrapper bound to the parameters' context, and yields null for an
 * absent entity unless that entity is marked mandatory. Any exception from the business logic call
 * is rethrown as a PLMxModelerException. The aggregation check also turns return codes outside its
 * accepted set into an exception.
 */
package com.lanvebex.vplm.business_logic;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.platform.business_logic.WebCoreBLDefinitions;
import com.lanvebex.platform.business_logic.WebCoreBLIdentificationInitializationServices;
import com.lanvebex.platform.business_logic.WebCoreBLInstanceAggregationCheckServices;
import com.lanvebex.platform.business_logic.WebCoreBLParameters;
import com.lanvebex.vplm.modeler.PLMxKEntityWrapper;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMBLWebCoreServices {

	/**
	 * Only RunAggregationCheckBL logs through this logger.
	 */
	private static XLogger _Log = XLoggerFactory.getXLogger(VPLMBLWebCoreServices.class);

	public VPLMBLWebCoreServices() {}

	/**
	 * RunInitialization
	 * 
	 * @param 	bl_NewParams	: WebCoreBLParameters
	 * @param 	iReferenceToInitialize	: PLMxEntityDef
	 * @param 	iReferenceToClone	: PLMxEntityDef
	 *   	  	  	  
	 * @return	the business logic return code
	 * @throws	PLMxModelerException
	 */

	public static int RunInitializationOnReferenceOrRepReference(WebCoreBLParameters  	bl_NewParams,
																 PLMxEntityDef 			iReferenceToInitialize,
																 PLMxEntityDef 			iReferenceToClone)
																 	throws PLMxModelerException 
	{
		// All proxies are built before any business logic runs, so a missing mandatory reference
		// fails here. The clone source is optional and becomes null when absent.
		IKweInstance iRefToInitialize 	= buildProxy(iReferenceToInitialize, bl_NewParams, true,  "iReferenceToInitialize");
		IKweInstance iRefToClone      	= buildProxy(iReferenceToClone,      bl_NewParams, false, "iReferenceToClone");


		// This -1 is never returned: either the call below assigns the code or the catch throws.
		int iExecRC = -1;
		try
		{
			// The instance variant fills the aggregating-reference and representative slots; they
			// are left null for a reference.
			iExecRC = WebCoreBLIdentificationInitializationServices.RunInitialization(bl_NewParams,
																					  iRefToInitialize,
																					  null,
																					  null,
																					  iRefToClone);
    	}
    	catch (Exception blComputeExcp)
		{
			// Every exception, checked or unchecked, is wrapped, so callers only ever see
			// PLMxModelerException from this step.
			throw new PLMxModelerException(blComputeExcp,
											"RunInitializationOnReferenceOrRepReference",
											"RunInitialization failed" ); }

        return iExecRC;
	}

	/**
	 * RunInitialization
	 * 
	 * @param 	bl_NewParams	        	: WebCoreBLParameters
	 * @param 	iInstanceToInitialize		: PLMxEntityDef
	 * @param 	iAggregatingReference		: PLMxReferenceEntity
	 * @param 	iInstRepresentativeClass	: PLMxEntityDef
	 * @param 	iInstanceToClone			: PLMxEntityDef
	 *     	  	  	  
	 * @return	the business logic return code
	 * @throws	PLMxModelerException
	 */
	public static int RunInitializationOnInstance(WebCoreBLParameters  	bl_NewParams,
												  PLMxEntityDef 		iInstanceToInitialize,
												  PLMxReferenceEntity 	iAggregatingReference,
												  PLMxEntityDef 	    iInstRepresentativeClass,
												  PLMxEntityDef 		iInstanceToClone)
													throws PLMxModelerException 
	{
		IKweInstance iInstToInitialize 	 = buildProxy(iInstanceToInitialize    , 	bl_NewParams, true,  "iInstanceToInitialize");
		IKweInstance iAggregatingRef     = buildProxy(iAggregatingReference    , 	bl_NewParams, true,  "iAggregatingReference");
		// The name passed as the last argument appears in the mandatory-parameter error message,
		// so the message says "iReferenceToInstantiate" rather than the Java parameter name.
		IKweInstance iRefRepresentative	 = buildProxy(iInstRepresentativeClass , 	bl_NewParams, true,  "iReferenceToInstantiate");
		IKweInstance iInstToClone        = buildProxy(iInstanceToClone         , 	bl_NewParams, false, "iInstanceToDuplicate");

		/**
		 * Runs PLMIdentificationInitialization
		 */

		int iExecRC = -1;
		try
		{
			// Argument order is instance to initialize, aggregating reference, representative, and
			// clone source, matching the proxies built above.
			iExecRC = WebCoreBLIdentificationInitializationServices.RunInitialization(bl_NewParams,
																					  iInstToInitialize,
																					  iAggregatingRef,
																			          iRefRepresentative,
	                                                                                  iInstToClone);
    	}
    	catch (Exception blComputeExcp)
		{
			throw new PLMxModelerException(blComputeExcp,
											"RunInitializationOnInstance",
											"RunInitialization failed" ); }

        return iExecRC;
	}

	/**
	 * RunAggregationCheckBL
	 * 
	 * @param	bl_NewParams			: WebCoreBLParameters
	 * @param 	iAggregatingReference	: PLMxReferenceEntity
	 * @param 	iInstRepresentativeClass: PLMxEntityDef
	 * @param 	iInstanceToClone		: PLMxEntityDef
	 *            	  
	 * @return	the business logic return code
	 * @throws	PLMxModelerException
	 */

	public static int RunAggregationCheckBL(WebCoreBLParameters     	bl_NewParams,
											PLMxReferenceEntity  		iAggregatingReference,
											PLMxEntityDef 			    iInstRepresentativeClass,
											PLMxEntityDef 				iInstanceToClone)
												throws PLMxModelerException 
	{
		IKweInstance iAggregatingRef     = buildProxy(iAggregatingReference    , 	bl_NewParams, true,  "iAggregatingReference");
		IKweInstance iRefRepresentative	 = buildProxy(iInstRepresentativeClass , 	bl_NewParams, true,  "iReferenceToInstantiate");
		IKweInstance iInstToClone        = buildProxy(iInstanceToClone         , 	bl_NewParams, false, "iInstanceToDuplicate");

		/**
		 * Runs PLMInstanceAggregationCheck
		 */

		int iExecRC = -1;
		try
		{
			// The aggregation check takes no instance to initialize, only the aggregating
			// reference, the representative and the optional clone source.
			iExecRC = WebCoreBLInstanceAggregationCheckServices.RunAggregationCheck(bl_NewParams,
			                                                                        iAggregatingRef,
																			        iRefRepresentative,
																					iInstToClone);
    	}
    	catch (Exception blComputeExcp)
		{
			throw new PLMxModelerException(blComputeExcp,
											"VPLMBLWebCoreServices",
											"RunAggregationCheck failed" ); }

		/**
		 * Evaluates result
		 */

		String sBLRc = WebCoreBLDefinitions.getStringForBLRC(iExecRC);

		// Only codes 0, 1, 3 and -2 are accepted; any other code, such as 2 or -1, logs a warning
		// and throws. A rejected code is therefore never returned.
		if (    (iExecRC == 0)
			 || (iExecRC == 1)
			 || (iExecRC == 3)
			 || (iExecRC == -2) )
		{
			_Log.debug("checkAggregationBusinessRules - Aggregation OK [{}]",sBLRc);
		}
		else
		{
			_Log.warn("checkAggregationBusinessRules - Aggregation failed ! [{}]",sBLRc);

			throw new PLMxModelerException("PLMxKRefInstanceTemplate : checkAggregationBusinessRules",
										   "Instance Aggregation forbidden ["+ sBLRc +"]");
		}

		return iExecRC;
	}

	/**
	 * Validates the parameter set before anything else, then delegates with its context. A null
	 * parameter set throws even when the template is null and optional.
	 */
	public static IKweInstance buildProxy(PLMxEntityDef 		iTemplate,
			                        	  WebCoreBLParameters  	bl_NewParams,
			                        	  boolean 				bIsMandatory,
			                        	  String 				sLongParamName) throws PLMxModelerException
	{
		if (bl_NewParams == null)
		{	throw new PLMxModelerException("VPLMBLWebCoreServices",
					"Input WebCoreBLParameters cannot be null");	}

		return buildProxy(bl_NewParams.getContext(), iTemplate, bIsMandatory, sLongParamName);
	}

	/**
	 * The context is checked first, so a null context throws even for an absent optional template.
	 * When the template is null and not mandatory, the method returns null, and callers pass that
	 * null straight into the business logic.
	 */
	public static IKweInstance buildProxy(Context 				ctx,
			                        	  PLMxEntityDef 		iTemplate,
			                        	  boolean 				bIsMandatory,
			                        	  String 				sLongParamName) throws PLMxModelerException
	{
		if (ctx == null)
		{	throw new PLMxModelerException("VPLMBLWebCoreServices", "Input context cannot be null");	}

		PLMxKEntityWrapper iEntity = null;
		if (iTemplate!=null)
			iEntity = new PLMxKEntityWrapper(ctx, iTemplate);
		else if (bIsMandatory)
			throw new PLMxModelerException("VPLMBLWebCoreServices", sLongParamName+" parameter is mandatory");

		return iEntity;
	}
}
