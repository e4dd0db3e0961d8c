/*
 * Validates expression data for a DWS and, where needed, its reference, converts them to the
 * engine's Object-array form through PLMCfgJNIUtils, calls the native engine and rebuilds
 * ExpressionCfgData from its answer. One method swaps historization applicability for an operation
 * with a date, rewriting both DWS and optional reference expressions; the other folds a required
 * reference expression into the DWS expression. Neither keeps any state; every failed check or
 * unexpected engine answer ends in Exception.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigHistorizationServices;

import java.util.Calendar;

public class PLMxCfgHistorizationServices implements IConfigHistorizationServices {

	/**
	 * Requires a DWS expression with non-empty definition and compiled form, a non-negative
	 * operation index, a non-empty operation GUID and a date; the reference expression is
	 * optional.
	 */
	@Override
	public DWS_REF_BinaryExpr_Container replaceHistorizationApplicabilityByOperationWithDate
	(
		 DWS_REF_BinaryExpr_Container iDWSExprContainer
		,int                          iHistorizationOperationIndex
		,String                       iHistorizationOperationGuid
		,Calendar                     iHistorizationOperationDate)
	throws Exception
	{
		DWS_REF_BinaryExpr_Container oDWSExprContainer = null;

		if(null == iDWSExprContainer || null == iDWSExprContainer.dws_binaryExpr)
		{
			throw new Exception("ERROR: Null input ExpressionCfgData for DWS.");
		}
		else if(null == iDWSExprContainer.dws_binaryExpr.exprDefinition || iDWSExprContainer.dws_binaryExpr.exprDefinition.isEmpty())
		{
			throw new Exception("ERROR: Null or empty binaryExpression into ExpressionCfgData for DWS.");
		}
		else if(null == iDWSExprContainer.dws_binaryExpr.exprCompiledForm || iDWSExprContainer.dws_binaryExpr.exprCompiledForm.isEmpty())
		{
			throw new Exception("ERROR: Null or empty compiledBinaryExpression into ExpressionCfgData for DWS.");
		}

		// A reference, when given, must carry both a definition and a compiled form, each
		// non-empty.
		if(null != iDWSExprContainer.ref_binaryExpr)
		{
			if((null == iDWSExprContainer.ref_binaryExpr.exprDefinition) || (null == iDWSExprContainer.ref_binaryExpr.exprCompiledForm))
			{
				throw new Exception("ERROR: binaryExpression and compiledBinaryExpression must be defined together for Reference.");
			}
			else if(iDWSExprContainer.ref_binaryExpr.exprDefinition.isEmpty() || iDWSExprContainer.ref_binaryExpr.exprCompiledForm.isEmpty())
			{
				throw new Exception("ERROR: Empty binaryExpression or compiledBinaryExpression into ExpressionCfgData for Reference.");
			}
		}

		// Zero is accepted as an index; only negative values are rejected.
		if(0 > iHistorizationOperationIndex)
		{
			throw new Exception("ERROR: Input historization operation index isn't a positive integer.");
		}
		if(null == iHistorizationOperationGuid || iHistorizationOperationGuid.isEmpty())
		{
			throw new Exception("ERROR: Input historization operation Guid is null or empty.");
		}
		if(null == iHistorizationOperationDate)
		{
			throw new Exception("ERROR: Input operation date is null.");
		}

		Object[] JNIDWSExprContainer = null;
		Object[] JNIRefExprContainer = null;
		
		// Converts the DWS expression into the Object-array layout the engine expects; without a
		// reference JNIRefExprContainer stays null and is passed to the engine as null.
		JNIDWSExprContainer = PLMCfgJNIUtils.generateJNIExpressionCfgData(iDWSExprContainer.dws_binaryExpr);

		if(null != iDWSExprContainer.ref_binaryExpr)
		{
			JNIRefExprContainer = PLMCfgJNIUtils.generateJNIExpressionCfgData(iDWSExprContainer.ref_binaryExpr);
		}

		// The date is converted to the engine format by PLMCfgJNIUtils before the call.
		Object[] JNIUpdatedVersion = PLMCfgEngineServicesJNI.JNIReplaceHistorizationApplicabilityByOperationWithDate(
				JNIDWSExprContainer
				,JNIRefExprContainer
				,iHistorizationOperationIndex
				,iHistorizationOperationGuid
				,PLMCfgJNIUtils.convertDateToJNIFormat(iHistorizationOperationDate));

		// Check result
		if (null != JNIUpdatedVersion && 2 == JNIUpdatedVersion.length)
		{
			// The engine must return exactly two elements: index 0 holds the updated DWS
			// expression and index 1 the updated reference expression.
			oDWSExprContainer = new DWS_REF_BinaryExpr_Container();
			Object[] oUpdatedJNIDWSExprContainer = (Object[]) JNIUpdatedVersion[0];
			if (null == oUpdatedJNIDWSExprContainer)
			{
				throw new Exception("ERROR: Call to PLMCfgEngineServicesJNI.JNIReplaceHistorizationApplicabilityByOperationWithDate() returns a null element for DWS Expression [ConfigEngine internal error].");
			}
			oDWSExprContainer.dws_binaryExpr = PLMCfgJNIUtils.buildExpressionCfgDataFromJNIFormat(oUpdatedJNIDWSExprContainer);
			// Index 1 is only read when a reference was supplied; otherwise the output's
			// ref_binaryExpr is not set here.
			if(null != iDWSExprContainer.ref_binaryExpr)
			{
				Object[] oUpdatedJNIREFExprContainer = (Object[]) JNIUpdatedVersion[1];
				if (null == oUpdatedJNIREFExprContainer)
				{
					throw new Exception("ERROR: Call to PLMCfgEngineServicesJNI.JNIReplaceHistorizationApplicabilityByOperationWithDate() returns a null element for REF Expression [ConfigEngine internal error].");
				}
				oDWSExprContainer.ref_binaryExpr = PLMCfgJNIUtils.buildExpressionCfgDataFromJNIFormat(oUpdatedJNIREFExprContainer);
			}
		}
		else if (null == JNIUpdatedVersion)
		{
			// A null answer and an answer of the wrong length raise distinct messages so the two
			// engine failures can be told apart.
			throw new Exception("ERROR: Call to PLMCfgEngineServicesJNI.JNIReplaceHistorizationApplicabilityByOperationWithDate() has failed [ConfigEngine internal error].");
		}
		else
		{
			throw new Exception("ERROR: Call to PLMCfgEngineServicesJNI.JNIReplaceHistorizationApplicabilityByOperationWithDate() returns an unexpected result [ConfigEngine internal error].");
		}

		return oDWSExprContainer;
	}


	/**
	 * Unlike the replacement method, this one requires a reference expression and returns only the
	 * updated DWS expression data.
	 */
	@Override
	public IConfigExpressionServices.ExpressionCfgData updateDWSExpressionWithREFExpression
	(
		 DWS_REF_BinaryExpr_Container iDWSExprContainer
		,int                          iHistorizationOperationIndex
		,String                       iHistorizationOperationGuid)
	throws Exception 
	{
		IConfigExpressionServices.ExpressionCfgData oDWSExprCfgData = null;

		if(null == iDWSExprContainer || null == iDWSExprContainer.dws_binaryExpr)
		{
			throw new Exception("ERROR: Null input ExpressionCfgData for DWS.");
		}
		else if(null == iDWSExprContainer.dws_binaryExpr.exprDefinition || iDWSExprContainer.dws_binaryExpr.exprDefinition.isEmpty())
		{
			throw new Exception("ERROR: Null or empty binaryExpression into ExpressionCfgData for DWS.");
		}
		else if(null == iDWSExprContainer.dws_binaryExpr.exprCompiledForm || iDWSExprContainer.dws_binaryExpr.exprCompiledForm.isEmpty())
		{
			throw new Exception("ERROR: Null or empty compiledBinaryExpression into ExpressionCfgData for DWS.");
		}

		// The container null test is already guaranteed by the checks above; a missing reference
		// reaches the else branch and is rejected.
		if((null != iDWSExprContainer) && (null != iDWSExprContainer.ref_binaryExpr))
		{
			if((null == iDWSExprContainer.ref_binaryExpr.exprDefinition) || iDWSExprContainer.ref_binaryExpr.exprDefinition.isEmpty())
			{
				throw new Exception("ERROR: Null or empty binaryExpression into ExpressionCfgData for REF.");
			}
			else if((null == iDWSExprContainer.ref_binaryExpr.exprCompiledForm) || iDWSExprContainer.ref_binaryExpr.exprCompiledForm.isEmpty())
			{
				throw new Exception("ERROR: Null or empty compiledBinaryExpression into ExpressionCfgData for REF.");
			}
		}
		else
		{
			throw new Exception("ERROR: Null input ExpressionCfgData for REF.");
		}

		// As in the replacement method, zero is a valid index and only negative values fail.
		if(0 > iHistorizationOperationIndex)
		{
			throw new Exception("ERROR: Input historization operation index isn't a positive integer.");
		}
		if(null == iHistorizationOperationGuid || iHistorizationOperationGuid.isEmpty())
		{
			throw new Exception("ERROR: Input historization operation Guid is null or empty.");
		}
		
		// Both expressions are converted inline; the engine answers with a single Object array
		// describing the updated DWS expression.
		Object[] jniOUTDWSExprCfgData = PLMCfgEngineServicesJNI.JNIUpdateDWSExpressionWithREFExpression(
				PLMCfgJNIUtils.generateJNIExpressionCfgData(iDWSExprContainer.dws_binaryExpr)
				,PLMCfgJNIUtils.generateJNIExpressionCfgData(iDWSExprContainer.ref_binaryExpr)
				,iHistorizationOperationIndex
				,iHistorizationOperationGuid);

		// Check result
		if (null != jniOUTDWSExprCfgData)
		{
			oDWSExprCfgData = PLMCfgJNIUtils.buildExpressionCfgDataFromJNIFormat(jniOUTDWSExprCfgData);
		}
		else
		{
			throw new Exception("ERROR: Call to PLMCfgEngineServicesJNI.JNIUpdateBinariesWithHistorizationApplicability() has failed [ConfigEngine internal error].");
		}

		return oDWSExprCfgData;
    }
}
