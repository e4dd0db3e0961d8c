/*
 * Turns configuration-expression requests into native engine calls. Each public method checks its
 * Java inputs and converts them with PLMCfgJNIUtils into the object arrays the JNI layer takes. It
 * then calls one PLMCfgEngine*JNI or expression generation entry point, checks the shape of the
 * returned arrays and converts them back to Java types. The schema folder path and the decoupling
 * flag fixed at construction are passed to most native calls, and the flag decides which change
 * domains performOperation accepts or sends. The intersection methods are built on
 * performOperation, repeatedly constraining one effectivity with the XML of the others.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigXMLExpressionWithIdentityCard;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgDomain;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ChangeRefData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ConfigEffectivityDecouplingStatus;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class PLMxCfgExpressionOperationServices implements IConfigExpressionOperationServices {
	/**
	 * Schema folder path, passed as the first argument to each native call that takes one and to
	 * ConfigServicesToolbox when the intersection code fetches expression services.
	 */
	private String m_XSDPath;
	/**
	 * Database context, null when the path-only constructor is used. It is read only to compute
	 * the decoupling flag in the deprecated constructors and to obtain expression services in
	 * calculateIntersectionOfEffectivities.
	 */
	private Context m_context;

	/**
	 * When true, the instance works in the decoupled (authoring) mode. performOperation then
	 * either sends the evolution domain or rejects CFG_DOMAIN_CONFIG_CHANGE, and the flag is also
	 * forwarded to the native operation and to ConfigServicesToolbox.
	 */
	private boolean decoupling = false;

	/**
	 * Builds an instance with no database context. The decoupling flag is read from
	 * PLMxCfgServicesUtil with a null context, and later service lookups in
	 * calculateIntersectionOfEffectivities also receive that null context.
	 */
	@Deprecated
	public PLMxCfgExpressionOperationServices(String xsdSchemaFolderPath) {
		ConfigTrace.TraceIn("ConfigurationModeler", "PLMxCfgExpressionOperationServices");
		m_XSDPath = xsdSchemaFolderPath;

		// Assigned before getDecouplingFlag so that the lookup sees the same context the instance
		// keeps.
		m_context = null;
		decoupling = PLMxCfgServicesUtil.getDecouplingFlag(m_context);
		ConfigTrace.TraceOut("ConfigurationModeler");
	}

	/**
	 * Same as the path-only constructor, except that the decoupling flag is derived from the given
	 * context, which is also kept for later service lookups.
	 */
	@Deprecated
	public PLMxCfgExpressionOperationServices(Context context, String xsdSchemaFolderPath) {
		ConfigTrace.TraceIn("ConfigurationModeler", "PLMxCfgExpressionOperationServices");
		m_XSDPath = xsdSchemaFolderPath;

		m_context = context;
		decoupling = PLMxCfgServicesUtil.getDecouplingFlag(m_context);
		ConfigTrace.TraceOut("ConfigurationModeler");
	}

	/**
	 * Lets the caller state the decoupling mode directly instead of having it read from the
	 * context. The Boolean is unboxed into a primitive field, so passing null throws
	 * NullPointerException.
	 */
	public PLMxCfgExpressionOperationServices(Context context, String strCfgSchemaPath, Boolean bIsDecoupling) {
		ConfigTrace.TraceIn("ConfigurationModeler", "PLMxCfgExpressionOperationServices");
		m_XSDPath = strCfgSchemaPath;
		m_context = context;
		decoupling = bIsDecoupling;
		ConfigTrace.TraceOut("ConfigurationModeler");
	}

    /**
	   * Order a list of simplified effectivity expressions based on a domain, in order to set a list of stack of atomic changes to perform on the
	   * expression.
	   * 
	   * Atomic changes types are JNI Also returned by the API. They are :
	   * 
	   * - Config_CutOFE (Negated OFE) - Config_CutLitteral - Config_CutAndList (Conjonction list) - Config_CutOrList (Disjonction list) -
	   * Config_CutXorList (Exclusion list) - Config_CutNonOFEItems (Expression items) - Config_Constrain - Config_SubstVariant
	   * 
	   * All atomic change operations which can be performed by the API are constrain and exclude.
	   * 
	   * 
	   * @param expressionContext
	   *        a $ExpressionContext$ to be used for the computation
	   * @param effectivitiesCompiledFormList
	   *        a list of compiled form of effectivity expressions
	   * @param expressionView
	   *        view for the computation
	   * @return an array of Stacks. Each stack is a set of atomic changes to be performed in order, in order to answer the initial change regarding
	   *         the expression domain.
	   */

	public ChangeOperationStack[] getOrderedStackOfChanges_old(ExpressionContext expressionContext,
			ExpressionCfgData[] effectivitiesCompiledFormList, CfgExpressionView expressionView) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "getOrderedStackOfChanges_old");

		/*
		 * Check the input data
		 */
		if (null == expressionContext) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("ERROR: Null input ExpressionContext.");
		}
		if (null == effectivitiesCompiledFormList) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("ERROR: Null input ExpressionCfgData array.");
		}
		if (null == expressionView) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("ERROR: Null input CfgExpressionView.");
		}

		// Holds one stack per input effectivity. The native result must have exactly the same
		// length, which is checked after the call.
		ChangeOperationStack[] result = new ChangeOperationStack[effectivitiesCompiledFormList.length];

		try {
			/*
			 * generate JNI input
			 */

			Object[] jniContext = PLMCfgJNIUtils.generateJNICfgContext(expressionContext);

			// Each compiled effectivity is converted on its own and keeps its index, so row i of
			// the native answer belongs to input i.
			Object[] jniEffectivities = new Object[effectivitiesCompiledFormList.length] ;
			for (int i = 0; i < effectivitiesCompiledFormList.length; ++i)
				jniEffectivities[i] = PLMCfgJNIUtils.generateJNIExpressionCfgData(effectivitiesCompiledFormList[i]);

			String jniExpressionView = PLMCfgJNIUtils.generateJNICfgExprView(expressionView);

			/*
			 * launch operator
			 */
			ConfigTrace.TraceIn("ConfigurationModeler", "JNICALL calling JNIGetOrderedStackOfChanges");
			// The engine answers with one row per effectivity, each row being the JNI layout of a
			// ChangeOperationStack.
			Object[][] resultJNI = PLMCfgEngineServicesJNI.JNIGetOrderedStackOfChanges(m_XSDPath, jniContext, jniEffectivities,
					jniExpressionView);
			ConfigTrace.TraceOut("ConfigurationModeler");

			if (null == resultJNI || resultJNI.length != effectivitiesCompiledFormList.length) {
				ConfigTrace.TraceOut("ConfigurationModeler");
				throw new Exception((null == resultJNI)?"UNEXPECTED ERROR: config code internal error.":"JNIGetOrderedStackOfChanges returned array hasn't the expected size");
			}

            /*
             * parse answer
             */
            for (int i=0; i < resultJNI.length; ++i) {
            	// Each row is rebuilt into a stack in input order. Unlike the 2D variant, rows are
            	// not checked for null before conversion.
            	result[i] = PLMCfgJNIUtils.buildOperationStackFromJNIFormat(resultJNI[i]);

            	ConfigTrace.Trace("ConfigurationModeler", "resI : " + result[i].toString());
            }
		} catch (Exception e) {
			// The catch also receives the exceptions thrown inside this try, so every failure
			// traces the three inputs and is then rethrown unchanged.
			ConfigTrace.Trace("ConfigurationModeler", "getOrderedStackOfChanges failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: "+expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData[]: "+Arrays.asList(effectivitiesCompiledFormList).toString());
			ConfigTrace.Trace("ConfigurationModeler","CfgExpressionView: "+expressionView.toString());
			ConfigTrace.Trace("ConfigurationModeler",e);
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return result;
	}

	/**
	 * Same conversion and native call pattern as getOrderedStackOfChanges_old, but each input
	 * effectivity can yield several stacks. The result holds one list per input, in input order. A
	 * single combined null check rejects any missing argument before conversion starts.
	 */
	public List<List<ChangeOperationStack>> getOrderedStackOfChanges2D(ExpressionContext expressionContext,
			ExpressionCfgData[] effectivitiesCompiledFormList, CfgExpressionView expressionView) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "getOrderedStackOfChanges");

		/*
		 * Check the input data
		 */
		if (null == expressionContext || null == effectivitiesCompiledFormList || null == expressionView) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("ERROR: Null input is not allowed in getOrderedStackOfChanges2D.");
		}
		List<List<ChangeOperationStack>> result = new ArrayList<>();

		try {
			/*
			 * generate JNI input
			 */

			Object[] jniContext = PLMCfgJNIUtils.generateJNICfgContext(expressionContext);

			Object[] jniEffectivities = new Object[effectivitiesCompiledFormList.length] ;
			for (int i = 0; i < effectivitiesCompiledFormList.length; ++i)
				jniEffectivities[i] = PLMCfgJNIUtils.generateJNIExpressionCfgData(effectivitiesCompiledFormList[i]);

			String jniExpressionView = PLMCfgJNIUtils.generateJNICfgExprView(expressionView);

			/*
			 * launch operator
			 */
			ConfigTrace.TraceIn("ConfigurationModeler", "JNICALL calling JNIGetOrderedStackOfChanges2D");
			Object[][] resultJNI = PLMCfgEngineServicesJNI.JNIGetOrderedStackOfChanges2D(m_XSDPath,
					jniContext,
					jniEffectivities,
					jniExpressionView);
			ConfigTrace.TraceOut("ConfigurationModeler");

			// Null and wrong-length answers are traced with different messages so the two engine
			// failures can be told apart in traces.
			if (null == resultJNI) {
				ConfigTrace.Trace("ConfigurationModeler","UNEXPECTED ERROR: config code internal error");
				ConfigTrace.TraceOut("ConfigurationModeler");
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}
			if (resultJNI.length != effectivitiesCompiledFormList.length) {
				ConfigTrace.Trace("ConfigurationModeler","JNIGetOrderedStackOfChanges returned array hasn't the expected size");
				ConfigTrace.TraceOut("ConfigurationModeler");
				throw new Exception("JNIGetOrderedStackOfChanges returned array hasn't the expected size");
			}

            /*
             * parse answer
             */
            for (int idx=0; idx < resultJNI.length; ++idx) {
				// prepare the local list of ChgStack[]
				List<ChangeOperationStack> localResult = new ArrayList<>();
            	// A null row means the effectivity has no stacks. The empty localResult is still
            	// added so the output index stays aligned with the input index.
            	if (resultJNI[idx] != null) {
					// parse the JNI result of each element
					for (int k = 0; k < resultJNI[idx].length; ++k) {
						// build the localChgStack
						ChangeOperationStack localChgStack = PLMCfgJNIUtils.buildOperationStackFromJNIFormat((Object[]) resultJNI[idx][k]);
						// add localChgStack to the local list
						localResult.add(localChgStack);

						ConfigTrace.Trace("ConfigurationModeler", "idx : " + idx + "   k : " + k + "   localChgStack : " + localChgStack);
					}
				}
				// add the localResult to the output list
				result.add(localResult);
				ConfigTrace.Trace("ConfigurationModeler", "localChgStack added to the output list");
            }
		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler", "getOrderedStackOfChanges failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: "+expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData[]: "+Arrays.asList(effectivitiesCompiledFormList).toString());
			ConfigTrace.Trace("ConfigurationModeler","CfgExpressionView: "+expressionView.toString());
			ConfigTrace.Trace("ConfigurationModeler",e);
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return result;
	}

    /**
     * Perform an operation (cut, constrain, extend baseline or extend) on a list of effectivity expressions,
     * using an XML operation expression in the given domain.
     *
     * @param operationType
     *            type of operation to perform
     * @param expressionContext
     *            a $ExpressionContext$ to be used for the computation
     * @param effectivitiesDataList
     *            a list of compiled form of effectivity expressions.
     * @param operationExpressionXML
     *            the XML expression of the operation
     * @param domains
     *            an array of $CfgDomain$, the first one is used for the computation
     * @param impactedBVR
     *            the impacted BVRs
     * @return an array containing the Compiled Form of the operation result.
     */
    public ExpressionCfgData[] performOperation(CfgOperationType operationType, ExpressionContext expressionContext,
            ExpressionCfgData[] effectivitiesDataList, String operationExpressionXML, CfgDomain[] domains, String[] impactedBVR) throws Exception {
        ConfigTrace.TraceIn("ConfigurationModeler", "performOperation");

        // TODO check the input data
        ExpressionCfgData[] outputEffectivitiesDataList = null;

        try {
            // generate JNI input
            Object[] jni_context 	= PLMCfgJNIUtils.generateJNICfgContext(expressionContext);

            // Converts each input effectivity to its native form, keeping input order.
            Object[] jni_inputEffs = new Object[effectivitiesDataList.length];
            for (int i=0; i<effectivitiesDataList.length; ++i)
                jni_inputEffs[i] = PLMCfgJNIUtils.generateJNIExpressionCfgData(effectivitiesDataList[i]);

            // Maps the operation enum to the engine's integer code: cut 1, constrain 2, extend
            // baseline 3, extend 4. Any other value is rejected before the domain checks run.
            int jni_operationType = 0;
            switch(operationType) {
            case CFG_OPERATION_CUT: jni_operationType = 1; break;
            case CFG_OPERATION_CONSTRAIN: jni_operationType = 2; break;
            case CFG_OPERATION_EXTEND_BASELINE: jni_operationType = 3; break;
            case CFG_OPERATION_EXTEND: jni_operationType = 4; break;
            default: throw new Exception("ERROR: Input CfgOperationType does not exist.");
            }

            // check the valid domain
        	List<CfgDomain> lstDomains = new ArrayList<>();
        	Collections.addAll(lstDomains, domains);

        	// Checks the requested domains against the mode fixed at construction. With decoupling
        	// on, CFG_DOMAIN_CONFIG_CHANGE is refused. With it off, the evolution and variant
        	// domains are refused. One refused value fails the whole array; for example {HISTORY,
        	// CONFIG_CHANGE_VARIANT} fails when decoupling is off.
        	if(decoupling) // Authoring Context
        	{
        		if(lstDomains.contains(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE))
        		{
        			throw (new Exception("ERROR: Input domain ."));
        		}
        		else
        		{
        			ConfigTrace.Trace("ConfigurationModeler", "Decoupling is activated (Authoring Context), set the domain to ConfigChange Evolution");
        		}
        	}
        	else
        	{
        		if(lstDomains.contains(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT))
        		{
        			throw (new Exception("ERROR: Input dmain does not exist."));
        		}
        		else if(lstDomains.contains(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION))
        		{
        			throw (new Exception("ERROR: Input dmain does not exist."));
        		}
        		else
        		{
        			ConfigTrace.Trace("ConfigurationModeler", "Decoupling is not activated, keep the domain to ConfigChange");
        		}
        	}

            // set domain
            int[] jni_changeDomains = new int[domains.length];
            // Every domain is mapped to its engine code (history 1, config change 2, engineering
            // activation 3, evolution 4, variant 5), but only the first code reaches the engine
            // call below. domains must therefore hold at least one entry.
            for(int i =0; i< domains.length;++i)
            {

                CfgDomain changeDomain = domains[i];

                switch(changeDomain){
                case CFG_DOMAIN_HISTORY: jni_changeDomains[i] = 1; break;
                case CFG_DOMAIN_CONFIG_CHANGE: jni_changeDomains[i] = 2; break;
                case CFG_DOMAIN_ENGINEERING_ACTIVATION: jni_changeDomains[i] = 3; break;
                case CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION: jni_changeDomains[i] = 4; break;
                case CFG_DOMAIN_CONFIG_CHANGE_VARIANT: jni_changeDomains[i] = 5; break;
                default:
                    ConfigTrace.TraceOut("ConfigurationModeler");
                    throw new Exception("ERROR: Input dmain does not exist.");
                }
            }

            // launch computation
            Object[] jni_results = PLMCfgEngineServicesJNI.JNIPerformOperationForExprData(m_XSDPath, jni_context,
                    jni_inputEffs, jni_operationType, jni_changeDomains[0], null, operationExpressionXML, decoupling,
                    impactedBVR);

            // The call above sends no change-reference data, the XML operation string and the
            // decoupling flag. A null answer signals an internal engine failure; a non-null array
            // is handed to convertJNIExprCfgDataList to build the returned list.
            if (null == jni_results) {
                ConfigTrace.TraceOut("ConfigurationModeler");
                throw new Exception("UNEXPECTED ERROR: config code internal error.");
            }

            /*
             * parse answer
             */
            outputEffectivitiesDataList = PLMCfgJNIUtils.convertJNIExprCfgDataList(jni_results);
        } catch (Exception e) {
            // Traces the operation, context, effectivities and XML operation before rethrowing the
            // original exception.
            ConfigTrace.Trace("ConfigurationModeler", "performOperation failed with input:");
            ConfigTrace.Trace("ConfigurationModeler","CfgOperationType: "+operationType.toString());
            ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: "+expressionContext.toString());
            ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData[]: "+Arrays.asList(effectivitiesDataList).toString());
            ConfigTrace.Trace("ConfigurationModeler","XMLExpressionOperation: "+operationExpressionXML.toString());
            ConfigTrace.Trace("ConfigurationModeler",e);
            ConfigTrace.TraceOut("ConfigurationModeler");
            throw e;
        }

        ConfigTrace.TraceOut("ConfigurationModeler");
        return outputEffectivitiesDataList;
    }

	/**
	 * Variant of performOperation driven by a ChangeRefData instead of an XML operation string.
	 * The operation code comes from PLMCfgJNIUtils.operationTypeToJni, and the domain is fixed by
	 * the mode rather than chosen by the caller. The engine receives the converted
	 * change-reference data, a null XML operation and the decoupling flag. The answer is converted
	 * as in the XML variant.
	 */
	public ExpressionCfgData[] performOperation(CfgOperationType operationType, ExpressionContext expressionContext,
			ExpressionCfgData[] effectivitiesDataList, ChangeRefData changeRefData, String[] impactedBVR) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "performOperation");

		// TODO check the input data
		ExpressionCfgData[] outputEffectivitiesDataList = null;

		try {
			// generate JNI input
			Object[] jni_context 	= PLMCfgJNIUtils.generateJNICfgContext(expressionContext);

			Object[] jni_inputEffs = new Object[effectivitiesDataList.length];
			for (int i=0; i<effectivitiesDataList.length; ++i)
				jni_inputEffs[i] = PLMCfgJNIUtils.generateJNIExpressionCfgData(effectivitiesDataList[i]);

			int cfgOperationType = PLMCfgJNIUtils.operationTypeToJni(operationType);

			// Engine code 2 is config change and 4 is config change evolution, matching the
			// mapping used in the XML variant. For example, an instance built with bIsDecoupling
			// true always sends 4.
			int cfgChangeDomain = 2;	// default domain is ConfigChange
			if(decoupling)
			{
				cfgChangeDomain = 4;	// CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION
				ConfigTrace.Trace("ConfigurationModeler", "Decoupling is activated, set the domain to ConfigChange Evolution");
			}
			else
			{
				ConfigTrace.Trace("ConfigurationModeler", "Decoupling is not activated, keep the domain to ConfigChange");
			}

			Object[] jni_changeRefData = PLMCfgJNIUtils.generateJNIChangeRefData(changeRefData);

			/*
			 * launch operator
			 */
			ConfigTrace.TraceIn("ConfigurationModeler", "JNICALL calling JNIPerformOperationForExprData");
			Object[] jni_results = PLMCfgEngineServicesJNI.JNIPerformOperationForExprData(m_XSDPath,
					jni_context,
					jni_inputEffs,
					cfgOperationType,
					cfgChangeDomain,
					jni_changeRefData ,
					null ,
					decoupling ,
					impactedBVR);
			ConfigTrace.TraceOut("ConfigurationModeler");

			// A null engine answer is turned into an exception, which the catch traces together
			// with the inputs.
			if (null == jni_results) {
				ConfigTrace.TraceOut("ConfigurationModeler");
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}

			/*
			 * parse answer
			 */
			outputEffectivitiesDataList = PLMCfgJNIUtils.convertJNIExprCfgDataList(jni_results);
		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler", "performOperation failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","CfgOperationType: "+operationType.toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: "+expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData[]: "+Arrays.asList(effectivitiesDataList).toString());
			ConfigTrace.Trace("ConfigurationModeler","ChangeRefData: "+changeRefData.toString());
			ConfigTrace.Trace("ConfigurationModeler",e);
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return outputEffectivitiesDataList;
	}
	/**
	 * Perform an operation (Cut or Constrain) on a list of simplified effectivity Xml expressions.
	 *
	 * @param operationType
	 * 	type of operation to perform (cut and constrain are available)
	 * @param expressionContext
	 * 	a $ExpressionContext$ to be used for the computation
	 * @param effectivitiesXMLExpression
	 * 	a list of Xml effectivity represented as array of string.
	 * @param impactedBVRList
	 * 	a $ChangeRefData$ for definition of impact(s).
	 *
	 * @return an array of Xml effectivity strings resulting from the operation.
	 */

	@Override
	@Deprecated
	public String[] performOperation(CfgOperationType operationType,
			ExpressionContext expressionContext,
			String[] effectivitiesXMLExpression,
			ChangeRefData impactedBVRList) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "performOperation");

		String[] outputEffectivities = null;

		try {
			// generate JNI input

			// the new ChangeRefData is merged with the predefined list of ChangeRefData
			List<ChangeRefData> allChangeRefDataList = new ArrayList<>();
			// The context's references are copied into a new list, so adding the impacted change
			// below leaves expressionContext.listChangeRefs as it was. For example, two predefined
			// references plus this one give three entries, with the new one last.
			if(null !=  expressionContext.listChangeRefs){
				allChangeRefDataList.addAll(expressionContext.listChangeRefs);
			}

			allChangeRefDataList.add(impactedBVRList);
			// The merged list is converted once, with the flag false, and the same array is sent
			// on both engine paths below.
			Object[] jniChangeRefData = PLMCfgJNIUtils.generateChangeRefsJNIinput(allChangeRefDataList, false);

			// Chooses the dictionary source. With no dictionary list but a non-empty XML
			// dictionary, the operation runs through PLMxCfgExpressionGenerationServices on the
			// XML text. Otherwise the dictionary list is converted and JNIPerformOperation is
			// called. When listDictionaries is null, XMLDictionary must be non-null for this test
			// to be evaluated.
			if(null ==  expressionContext.listDictionaries && !expressionContext.XMLDictionary.isEmpty()){
				// Only cut (1) and constrain (2) are accepted on this path; extend operations are
				// rejected with an exception.
				int cfgOperationType = 0;

				if(operationType == CfgOperationType.CFG_OPERATION_CUT)
					cfgOperationType = 1; //CONFIG_OPERATION_CUT
				else if(operationType == CfgOperationType.CFG_OPERATION_CONSTRAIN)
					cfgOperationType = 2; //CONFIG_OPERATION_CONSTRAIN
				else{
					ConfigTrace.TraceOut("ConfigurationModeler");
					throw new Exception("ERROR: unexpected case.");
				}

				// Besides the merged change references, the name of the passed ChangeRefData is
				// sent to identify the impact of the operation.
				Object[] resultJNI = PLMxCfgExpressionGenerationServices.PerformOperation(cfgOperationType, m_XSDPath,
						expressionContext.XMLDictionary, jniChangeRefData,
						effectivitiesXMLExpression, impactedBVRList.name);
				if(resultJNI == null)
				{
					ConfigTrace.TraceOut("ConfigurationModeler");
					throw new Exception("UNEXPECTED ERROR: config code internal error.");
				}

				// convert Object to String[]
				outputEffectivities = new String[resultJNI.length];
				for(int i = 0; i < resultJNI.length; i++)
					outputEffectivities[i] = (String) (resultJNI[i]);

			}else{
				// Also taken when listDictionaries is non-null even if an XML dictionary is
				// present, so a dictionary list takes precedence over the XML dictionary.
				Object[] jniContext 	= PLMCfgJNIUtils.generateDictionnariesJNIinput(expressionContext.listDictionaries);

				// Same cut and constrain restriction as the XML dictionary path.
				int cfgOperationType = 0;
				if(operationType == CfgOperationType.CFG_OPERATION_CUT)
					cfgOperationType = 1;
				else if(operationType == CfgOperationType.CFG_OPERATION_CONSTRAIN)
					cfgOperationType = 2;
				else{
					ConfigTrace.TraceOut("ConfigurationModeler");
					throw new Exception("ERROR: unexpected case.");
				}

				Object[] resultJNI;
				ConfigTrace.TraceIn("ConfigurationModeler", "JNICALL calling JNIPerformOperation");
				resultJNI = PLMCfgEngineServicesJNI.JNIPerformOperation(cfgOperationType,
						m_XSDPath,
						jniContext,
						jniChangeRefData,
						effectivitiesXMLExpression,
						impactedBVRList.name);
				ConfigTrace.TraceOut("ConfigurationModeler");

				if(resultJNI == null)
				{
					ConfigTrace.TraceOut("ConfigurationModeler");
					throw new Exception("UNEXPECTED ERROR: config code internal error.");
				}

				// convert Object to String[]
				outputEffectivities = new String[resultJNI.length];
				for(int i = 0; i < resultJNI.length; i++)
					outputEffectivities[i] = (String) (resultJNI[i]);
			}

		} catch (Exception e) {
			// Only the exception is traced here, not the inputs as in the other performOperation
			// variants.
			ConfigTrace.Trace("ConfigurationModeler",e);
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return outputEffectivities;
	}

	/**
	 * Returns the filtering engine's answer on whether the model binary intersects the filtering
	 * contexts for the given criteria indexes. Any exception from the native call is wrapped in a
	 * new Exception that carries the original as its cause.
	 */
	public boolean computeIntersectionOccVsFilter(String[][] filteringContexts, String modelBinary,
			int[][] criteriaIndexes) throws Exception {
		ConfigTrace.TraceIn("computeIntersectionOccVsFilterEngineCall");

		//return value
		boolean result = false;

		try {
			result = PLMCfgEngineFilteringServicesJNI.JNIcomputeIntersectionOccVsFilter(filteringContexts, modelBinary, criteriaIndexes);
		} catch (Exception e) {
			throw new Exception("ERROR occured when calling Engine intersection services. ",e);
		}
		ConfigTrace.Trace("CONFIG_TRACE","Engine Call SUCCEED");
		ConfigTrace.TraceOut("CONFIG_TRACE");

		return result;
	}

	/**
	 * Applies an expression view to each filter string through the filtering engine. The view is
	 * converted before the try block, so a conversion failure propagates unwrapped, while a
	 * failure of the native call is wrapped with its cause.
	 */
	public String[] setViewOnFilters(String[] inputFilterList,
			CfgExpressionView configExprView) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "setViewOnFilters");

		String[] result = null;
		String exprView = PLMCfgJNIUtils.generateJNICfgExprView(configExprView);

		try {
			result = PLMCfgEngineFilteringServicesJNI.JNISetViewFilters(inputFilterList, exprView);
		} catch (Exception e) {
			throw new Exception("ERROR occured when calling Engine JNISetViewFilters service. ",e);
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return result;
	}

	/**
	 * Returns the engine's effectivity XML strings built from the low and high unit list strings
	 * and the implicit configuration, as is. Native failures are wrapped with their cause.
	 */
	public String[] createEffXMLsFromUnitLists(String lowUnitLists,
			String highUnitLists, Object[] imlicitConfig) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "createEffXMLsFromUnitLists");

		String[] result = null;

		try {
			result = PLMCfgEngineEffectivityServicesJNI.JNICreateEffXMLsFromUnitLists(lowUnitLists, highUnitLists, imlicitConfig);
		} catch (Exception e) {
			throw new Exception("ERROR occured when calling Engine JNICreateEffXMLsFromUnitLists service. ",e);
		}
		ConfigTrace.TraceOut("ConfigurationModeler");

		return result;
	}

	/**
	 * Fills usedOptionsOfOccurrences, an output array allocated by the caller, with option indexes
	 * computed by the engine from the compliance binaries for each occurrence entry. Each entry
	 * must hold one or two identifiers, and every identifier must be exactly 32 characters long.
	 * Any other input is rejected before the native call.
	 */
	@Override
	public void getUsedOptionsFromBinaries(String[][] modelOccurrencesList,
			String[] complianceBinariesList,
			CfgExpressionView configExprView,
			int[][] usedOptionsOfOccurrences) throws Exception {

		//1: check the input
		for (String[] singleModelOccurrences : modelOccurrencesList) {
			// Checked before any native work, so one malformed entry fails the whole call; for
			// example, an entry of three identifiers is refused at once.
			if ((singleModelOccurrences.length != 1) && (singleModelOccurrences.length != 2)) {
				throw new Exception("Unexpected couple Option/model or Option. Input is not correct: " + singleModelOccurrences.toString());
			}

			for (String occurrence : singleModelOccurrences) {
				if (occurrence.length() != 32) {
					throw new Exception("Unexpected PID for Option or Model: " + occurrence);
				}
			}
			ConfigTrace.Trace("ConfigurationModeler", "Options and Model inputs were checked successfully.");
		}

		//2: compute the used options
		try {
			// Nothing is returned by this call; the result is read back from
			// usedOptionsOfOccurrences afterwards. The native exception is traced and rethrown
			// unchanged.
			PLMCfgEngineServicesJNI.JNIgetUsedOptionsFromEffectivities(modelOccurrencesList,
					complianceBinariesList,
					PLMCfgJNIUtils.generateJNICfgExpressionView(configExprView),
					usedOptionsOfOccurrences);
		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler", "JNIgetUsedOptionsFromEffectivities failed with message: " + e.getMessage());
			ConfigTrace.Trace("ConfigurationModeler", e);
			throw e;
		}

		// The output array must have one row per input entry. This is checked only after the
		// engine call has finished.
		if (usedOptionsOfOccurrences.length != modelOccurrencesList.length) {
			throw new Exception("ERROR: unexpected to have output list length different from the input one.");
		}

		// The trace string is built only when tracing is on. Example: rows {3, 5} and {} give "[
		// 3, 5],\n[ ],\n", and the last ",\n" is then cut before the closing brace is added.
		if(ConfigTrace.areTracesOn("ConfigurationModeler")) {
			String result = new String("\nOutput result is: {\n");
			for (int[] occUsedOptions: usedOptionsOfOccurrences) {
				if(occUsedOptions.length == 0) {
					result += "[ ],\n";
				} else {
					result += "[ ";
					for(int opt : occUsedOptions) {
						result += opt + ", ";
					}
					result = result.substring(0, result.length()-2) + "],\n"; 
				}
			}
			ConfigTrace.Trace("ConfigurationModeler", result.substring(0, result.length()-2) + "\n}") ;
		}
	}

	/**
	 * Rewrites each instance's compiled effectivity as a criteria expression for one model and
	 * reports which features and criteria those expressions use. Results go into three collections
	 * owned by the caller: rewritten expressions by instance, instances with no expression for the
	 * model, and used features. The model identifier must be exactly 32 characters and the map
	 * non-empty.
	 */
	@Override
	public void getCriteriaExpressionsFromEffectivities(String modelPid, Map<String, String> mapInstancePidToCompiledForm, Map<String, CfgCriteriaForVariantEff[][]> mapOutputCompiledForm,
			List<String> listOfInstanceWithoutExpression, List<CfgFeatureForVariantEff> usedFeatures) throws Exception
			{
		ConfigTrace.TraceIn("ConfigurationModeler", "getCriteriaExpressionsFromEffectivities");
		if(modelPid==null || modelPid.length() != 32) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("Input ERROR: unexpected string for model PID.");
		}
		if(mapInstancePidToCompiledForm == null || mapInstancePidToCompiledForm.isEmpty()) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("Input ERROR: unexpected empty map for instance PID to Compiled forms");
		}

		try {
			//prepare the parameters for JNI
			String[] inputInstancePid = new String[mapInstancePidToCompiledForm.size()];
			String[] inputCompiledFormList = new String[mapInstancePidToCompiledForm.size()];
			int i=0;
			for (String instancePid: mapInstancePidToCompiledForm.keySet()) {
				inputInstancePid[i] = instancePid;
				inputCompiledFormList[i] = mapInstancePidToCompiledForm.get(instancePid);
				i++;
			}
			//launch the JNI
			//JNIgetCriteriasForVariantEffectivity returns an Object[] with size of the input compiled forms plus 1:
			//  - for each input compiled form, an object[] holding its expression for the input model (empty if there is none)
			//  - the last element is an Object[] which represents the criteria used by the kernel for re-writing the expressions
			//    each element of this object[] represents the expression of one feature and contains:
			//      - featureName: the PID of the feature
			//      - isNegatedFeature: "yes" or "no"
			//      - usedCriteria: object[] whose element is the PID of the criteria
			Object[] outputExpressionsList = PLMCfgEngineServicesJNI.JNIgetCriteriasForVariantEffectivity(modelPid, inputCompiledFormList);
			//check the outputExpressionsList
			if (outputExpressionsList == null || outputExpressionsList.length != (mapInstancePidToCompiledForm.size() + 1)) {
				throw new Exception("ERROR: Unexpected output length for JNI result while calling JNIgetCriteriasForVariantEffectivity.");
			}
			//parse the result
			for (i=0; i<inputInstancePid.length; i++) {
				Object[] exprResultsList = (Object[])outputExpressionsList[i];
				if (exprResultsList.length==0) {
					listOfInstanceWithoutExpression.add(inputInstancePid[i]);
					ConfigTrace.Trace("ConfigurationModeler", "The effectivity of instance " + inputInstancePid[i] + " has not expression for the input model.");
				}
				else{
					//parse the result of JNI
					CfgCriteriaForVariantEff[][] expressionDataForModel = PLMCfgJNIUtils.convertJNItoEffVariantExpression(exprResultsList);
					mapOutputCompiledForm.put(inputInstancePid[i], expressionDataForModel);
					ConfigTrace.Trace("ConfigurationModeler", "The effectivity of instance " + inputInstancePid[i] + " was re-writed successfully for the input model expression.");
				}
			}

			//if mapOutputCompiledForm is filled, we add the result of used criteria
			if (!mapOutputCompiledForm.isEmpty()) {
				//usedCriteriaResults: a Object[] where first element represents the feature name, the second one if the feature is negated and the third one is the list of criteria used
				Object[] usedCriteriaList = (Object[])outputExpressionsList[i];
				if (usedCriteriaList == null || usedCriteriaList.length == 0) {
					throw new Exception("ERROR: unexpected empty result for used criteria. Unable to convert Engine outputs");
				}
				for (i=0; i<usedCriteriaList.length; i++) {
					Object[] usedCriteria = (Object[])usedCriteriaList[i];
					// Each feature entry must be exactly [name, negation flag, criteria array].
					// The flag is true only for the exact string "yes".
					if (usedCriteria == null || usedCriteria.length != 3)
						throw new Exception("Unexpected output from the JNI");
					String featureName = (String)usedCriteria[0];
					boolean isNegatedFeature = ((String)usedCriteria[1]).equals("yes");
					Object[] criteriaList = (Object[])usedCriteria[2];
					String[] usedCriteriaPidList = new String[criteriaList.length];
					for (int k=0; k<criteriaList.length; k++) {
						usedCriteriaPidList[k] = (String)criteriaList[k];
					}
					usedFeatures.add(new CfgFeatureForVariantEff(featureName, isNegatedFeature, usedCriteriaPidList));
				}
			}
			else
				ConfigTrace.Trace("ConfigurationModeler", "None of the input effectivities matchs with the input model");

			//adding tracing
			if(ConfigTrace.areTracesOn("ConfigurationModeler")) {
				String message = new String("Effectivities for each instance with expression for the input model:\n");
				for (String instancePid : mapOutputCompiledForm.keySet()) {
					message += "instance " + instancePid + ":" + "\n" + "\tExpression : ";
					CfgCriteriaForVariantEff[][] reWritedExpression = mapOutputCompiledForm.get(instancePid);
					for(i=0; i< reWritedExpression.length; i++) {
						CfgCriteriaForVariantEff[] orList = reWritedExpression[i];
						message += "{ ";
						for (int j=0; j<orList.length; j++) {
							CfgCriteriaForVariantEff	andList = orList[j];
							message += andList.toString();
							if (j != (orList.length-1))
								message += ", ";
						}
						message += " }";
						if (i != (reWritedExpression.length-1))
							message += ", ";
					}
					message += "\n";					
				}
				ConfigTrace.Trace("ConfigurationModeler", message);
				String msgUsedCriteria = new String("The used criteria by these effectivities are:\n");
				for (CfgFeatureForVariantEff feature : usedFeatures) {
					msgUsedCriteria += "\t" + feature.toString() + "\n";
				}
				ConfigTrace.Trace("ConfigurationModeler", msgUsedCriteria);
			}

		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler", "getCriteriaExpressionsFromEffectivities failed with message : " + e.getMessage());
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
	}

	/**
	 * Classifies each instance's compiled effectivity through the engine and returns the
	 * classification by instance. When the engine returns a second element, that value replaces
	 * the instance's compiled form in the input map, so the caller's map is changed in place.
	 * Entries are handled in map order, and the first failing entry aborts the call, leaving
	 * earlier replacements in place.
	 */
	public Map<String, CfgEffectivityClassification> getEffectivitiesClassificationAndDecouplability(
			Map<String, String> mapInstancePidToCompiledForm,
			CfgExpressionView cfgExpressionView) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "getEffectivitiesClassificationAndDecouplability");

		CfgEffectivityClassification classificationForInstance = null;
		Map<String, CfgEffectivityClassification> mapOutput = new HashMap<>();

		if(mapInstancePidToCompiledForm == null || mapInstancePidToCompiledForm.isEmpty()) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("Input ERROR: unexpected empty map for instance PID to Compiled forms");
		}

		try {
			for (Map.Entry<String, String> entryMapInput: mapInstancePidToCompiledForm.entrySet()) {
				String compiledForm = entryMapInput.getValue();
				//launch the JNI
				Object[] classResult = PLMCfgEngineServicesJNI.JNIgetClassificationAndDecouplabilityForEffectivity(compiledForm, 
						PLMCfgJNIUtils.generateJNICfgExprView(cfgExpressionView));
				
				//check the result is valid
				if(classResult == null || classResult.length <1) {
					throw new Exception("ERROR: engine fails to get the classification of instance " + entryMapInput.getKey());
				}
				//get the classification of instance
				classificationForInstance = PLMCfgJNIUtils.convertJNIClassification((String) classResult[0]);
				//fill the map with classification
				mapOutput.put(entryMapInput.getKey(), classificationForInstance);
				//check the second element. If exists, this means that the effectivity should be re-written
				if(classResult.length == 2) {
					ConfigTrace.Trace("ConfigurationModeler", "The instance " + entryMapInput.getKey() + " is decouplable so the binary will be replace by: " + (String) classResult[1]);
					// Written through the entry, which updates the existing mapping without a
					// structural change, so the iteration over entrySet stays valid.
					entryMapInput.setValue((String) classResult[1]);
				}
			}
		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler", "getEffectivitiesClassificationAndDecouplability FAILED !!!!!");
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return mapOutput;
	}

	/**
	 * Asks the engine about false sub-expressions in a compiled effectivity, with the
	 * applicability flag false. The engine must answer with exactly four values, which
	 * PLMCfgJNIUtils turns into the returned status while filling detailedFalseInEffectivity.
	 * Expression_False is only the starting value; a failure is rethrown, so it is never returned
	 * on error.
	 */
	@Override
	public FalseStatus getFalseExpressionDetailsInEffectivity(String compiledEffectivity, CfgDetailedFalseExpressionInEffectivity detailedFalseInEffectivity) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "getFalseExpressionDetailsInEffectivity");
		FalseStatus outputFalseStatus = FalseStatus.Expression_False;

		try {
			//call the JNI
			Object[] outputValues = PLMCfgEngineServicesJNI.JNIisFalseExpressionInEffOrApp(compiledEffectivity, false);
			if (outputValues == null || outputValues.length != 4) {
				throw new Exception("ERROR: the JNI output is unexpected");
			}
			outputFalseStatus = PLMCfgJNIUtils.convertJNIoutputToFalseExpressionStatus(outputValues, detailedFalseInEffectivity);

		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler", "getFalseExpressionDetailsInEffectivity FAILED !!!!!");
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return outputFalseStatus;
	}

	/**
	 * Same as getFalseExpressionDetailsInEffectivity, except that the native call is made with the
	 * applicability flag true and the details go into detailedFalseInApplicability.
	 */
	@Override
	public FalseStatus getFalseExpressionDetailsInApplicability(String compiledApplicability, CfgDetailedFalseExpressionInEffectivity detailedFalseInApplicability) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "getFalseExpressionDetailsInApplicability");
		FalseStatus outputFalseStatus = FalseStatus.Expression_False;

		try {
			//call the JNI
			Object[] outputValues = PLMCfgEngineServicesJNI.JNIisFalseExpressionInEffOrApp(compiledApplicability, true);
			if (outputValues == null || outputValues.length != 4) {
				throw new Exception("ERROR: the JNI output is unexpected");
			}
			outputFalseStatus = PLMCfgJNIUtils.convertJNIoutputToFalseExpressionStatus(outputValues, detailedFalseInApplicability);

		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler", "getFalseExpressionDetailsInApplicability FAILED !!!!!");
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return outputFalseStatus;
	}

	/**
	 * Returns, for each instance identifier, the criteria the engine reports as enabled in that
	 * instance's compiled form. A null map or any null compiled form is rejected. An empty map
	 * returns null rather than an empty map.
	 */
	@Override
	public Map<String, List<String>> getEnabledCriteriaFromCompiledForm(Map<String, String> compiledFormByInstancePID) throws Exception {

		ConfigTrace.TraceIn("ConfigurationModeler", "getEnabledCriteriaFromCompiledForm");
		ConfigTrace.Trace("ConfigurationModeler", "Input");
		ConfigTrace.Trace("ConfigurationModeler", "CompiledFormByInstancePID : " + Arrays.asList(compiledFormByInstancePID).toString());

		Map<String, List<String>> enabledCriterionPid_by_instancePid = null;

		if ( null == compiledFormByInstancePID) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("ERROR: Input ExpressionContext unvalid.");
		}

		// return null if compiledFormByInstancePID is empty
		if(compiledFormByInstancePID.size() == 0) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			return enabledCriterionPid_by_instancePid;
		}


		for(String instancePID : compiledFormByInstancePID.keySet())
		{
			if(compiledFormByInstancePID.get(instancePID) == null )
			{
				ConfigTrace.TraceOut("ConfigurationModeler");
				throw new Exception("ERROR: Input ExpressionContext unvalid.");
			}
		}

		try {

			// prepare input for JNI
			String[][] inputCompiledForms = new String[compiledFormByInstancePID.size()][2];

			// Each native input row is the pair {instance id, compiled form}, built in one pass so
			// the two values stay together.
			int i=0;
			for (String instancePID  : compiledFormByInstancePID.keySet()) {
				inputCompiledForms[i++] = new String[]{instancePID, compiledFormByInstancePID.get(instancePID)};
			}

			// launch computation
			ConfigTrace.TraceIn("ConfigurationModeler", "JNICALL calling PLMCfgEngineServicesJNI.JNIGetEnabledCriteriaFromCompiledForm");
			String[][] jniResults = PLMCfgEngineServicesJNI.JNIGetEnabledCriteriaFromCompiledForm(inputCompiledForms);
			ConfigTrace.TraceOut("ConfigurationModeler");

			if (null == jniResults ) {
				ConfigTrace.TraceOut("ConfigurationModeler");
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}

			enabledCriterionPid_by_instancePid = new HashMap<>();
			// Each native row is read as {instance id, criterion id, ...}: element 0 is the key,
			// and later elements are criteria, with null or empty ones skipped. For example, {"A",
			// "c1", "", "c2"} gives A mapped to [c1, c2]. Null rows are ignored.
			for(String[] jniResult : jniResults)
			{
				if( null != jniResult )
				{
					List<String> enabledCriterionPids = new ArrayList<>();
					for(int j=1; j<jniResult.length; j++)
					{
						if (jniResult[j] == null || jniResult[j].isEmpty()) {
							continue;
						}

						String enabledCriterionPid = jniResult[j];
						enabledCriterionPids.add(enabledCriterionPid);

					}
					enabledCriterionPid_by_instancePid.put(jniResult[0], enabledCriterionPids);
				}
			}

			// If the engine returned no rows or only null rows, the call fails instead of
			// returning an empty map.
			if(enabledCriterionPid_by_instancePid.isEmpty()) {
				ConfigTrace.TraceOut("ConfigurationModeler");
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}

			for(String instancePID : enabledCriterionPid_by_instancePid.keySet())
			{
				ConfigTrace.Trace("ConfigurationModeler", "instance pid : " + instancePID);
				ConfigTrace.Trace("ConfigurationModeler", "criteria list : " + enabledCriterionPid_by_instancePid.get(instancePID).toString());
			}

		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler", "getEnabledCriteriaFromCompiledForm failed with message : " + e.getMessage());
			ConfigTrace.Trace("ConfigurationModeler", "Input");
			ConfigTrace.Trace("ConfigurationModeler", "CompiledFormByInstancePID : " + Arrays.asList(compiledFormByInstancePID).toString());

			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return enabledCriterionPid_by_instancePid;
	}


	/**
	 * Evaluates each instance's effectivity for one change action and returns a status per
	 * instance. The engine must answer with one {instance id, status text} pair per input. The map
	 * is keyed by the instance id the engine returns, not by position.
	 */
	@Override
	public Map<String, FalseStatus> isEffectivityFalseForCA(ExpressionContext expressionContext, Map<String,ExpressionCfgData> instancePidToEffectivities,
			String changeActionPid
			) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "isEffectivityFalseForCA");

		Map<String, FalseStatus> validityForInstanceMap = new HashMap<>();
		try {
			if ((instancePidToEffectivities == null) || (instancePidToEffectivities.size()==0)) {
				throw new Exception("Input ERROR: Null or Empty map for Effectivities DATA.");
            }

            // The whole map is converted in one call, so the engine gets every instance at once.
            Object[] context = PLMCfgJNIUtils.generateJNICfgContext(expressionContext);
            // Translate input
            Object[] inputEffectivitiesList = PLMCfgJNIUtils.generateJNIExpressionCfgData(instancePidToEffectivities);
 
            // Call JNI to get first status
            ConfigTrace.TraceIn("ConfigurationModeler", "JNIComputePartialEffectivitiesFromCAList");
            Object[] outputValues = PLMCfgEngineEffectivityServicesJNI.JNIisEffectivityFalseForCA(m_XSDPath, context, inputEffectivitiesList, changeActionPid);
            // The answer must have exactly one entry per input instance.
            if (outputValues == null || outputValues.length != instancePidToEffectivities.size() ) {
                throw new Exception("ERROR: JNI out result is unexpected.");
            }
            ConfigTrace.TraceOut("ConfigurationModeler");

            for (int i=0;i<outputValues.length; i++) {
            	Object[] value = (Object[])outputValues[i];
            	if (value == null || value.length != 2) {
            		throw new Exception("ERROR: JNI out result is unexpected.");
            	}

            FalseStatus status ;
            String out = (String)value[1];
                // Starts from the partial status and is replaced only by an exact match. For
                // example, "VALID" yields Expression_Valid and "FALSE" yields Expression_False,
                // while "valid" keeps the partial status because the comparison is case-sensitive.
                status = FalseStatus.Expression_partiallyFalse_MultiModel;
            if( out.equals("VALID"))
                status = FalseStatus.Expression_Valid;
            if( out.equals("FALSE"))
                status = FalseStatus.Expression_False;
                validityForInstanceMap.put((String)value[0], status);

            }
		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler", "isEffectivityFalseForCA Failed with error : " + e.getMessage());
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return validityForInstanceMap;
	}

	/**
	 * Sends the current compiled forms, the forms at the same indexes in compiledFormsToSet and
	 * each model's frozen criteria filters to JNIIsXorIntersectingFilters2, returning one boolean
	 * per value the engine answers. A null or empty current list returns an empty list, while
	 * missing replacement forms or filters are errors. Models without any frozen filter are
	 * dropped first; if none remain, every current form gets false without an engine call.
	 */
	public List<Boolean> isXORIntersectingWithFrozenCriteriaFilters(List<String> currentCompiledFormList, List<String> compiledFormsToSet, Map<String, List<String>> modelPIDsToFilters) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "isXORIntersectingWithFrozenCriteriaFilters");

		// return value
		List<Boolean> result = new ArrayList<>();

		// manage null/empty input list
		if (currentCompiledFormList == null || currentCompiledFormList.isEmpty()) {
			ConfigTrace.Trace("ConfigurationModeler", "currentCompiledForms list is null or empty, nothing to do");
			ConfigTrace.TraceOut("ConfigurationModeler");
			return result;
		}
		if (compiledFormsToSet == null || compiledFormsToSet.isEmpty()) {
			ConfigTrace.Trace("ConfigurationModeler", "Error: compiledFormsToSet list is null or empty");
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("Error: compiledFormsToSet list is null or empty");
		}
		if (modelPIDsToFilters == null || modelPIDsToFilters.isEmpty()) {
			ConfigTrace.Trace("ConfigurationModeler", "Error: modelPIDsToFilters list is null or empty");
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("Error: modelPIDsToFilters list is null or empty");
		}

		// remove element from the input Map if all frozen filters of the List<String> are null or empty
		// this is to avoid the call to JNI, since we know that we do not have to do anything for the corresponding model
		// in the case where all the models are removed, we return a list of FALSE
		Map<String, List<String>> modelPIDsToFilters2 = removeModelsIfFrozenFiltersAllEmpty(modelPIDsToFilters);
		if (modelPIDsToFilters2.isEmpty()) {
			ConfigTrace.Trace("ConfigurationModeler", "We removed all the models because none of them have frozen filter. Nothing to do anymore");
			// For example, three current forms and no model with a non-empty filter give [false,
			// false, false].
			for (int index = 0; index < currentCompiledFormList.size(); index++) {
				result.add(false);
			}
			ConfigTrace.TraceOut("ConfigurationModeler");
			return result;
		}

		// prepare input for JNI
		String[] currentCompiledForms = currentCompiledFormList.toArray(new String[0]);
		String[] compiledFormsList = compiledFormsToSet.toArray(new String[0]);		

		String[] modelPIDs = new String[modelPIDsToFilters2.size()];

		// Traces each current form with its replacement. compiledFormsToSet must hold at least as
		// many entries as currentCompiledFormList, since both are indexed by i here.
		for (int i = 0; i < currentCompiledFormList.size(); i++) {
			ConfigTrace.Trace("ConfigurationModeler", "Current Compiled Form: " + currentCompiledFormList.get(i));
			ConfigTrace.Trace("ConfigurationModeler", "   will be replaced by Compiled Form: " + compiledFormsToSet.get(i));
		}

		// transform map in two arrays: one array of model pid and a parallel array of criteria filter
		String[][] frozenCriteriaFilters = new String[modelPIDsToFilters2.size()][];
		int index = 0;
		// Fills modelPIDs and frozenCriteriaFilters in the same iteration, so index k of both
		// arrays refers to the same model. Each filter row holds the four normalized entries.
		for (Map.Entry<String, List<String>> entry : modelPIDsToFilters2.entrySet()) {
			modelPIDs[index] = entry.getKey();
			frozenCriteriaFilters[index] = entry.getValue().toArray(new String[0]);
			ConfigTrace.Trace("ConfigurationModeler", "Frozen criteria filters for Model: " + entry.getKey());
			ConfigTrace.Trace("ConfigurationModeler", "Frozen filters: " + String.join(" ; ", Arrays.asList(frozenCriteriaFilters[index])));
			index++;
		}

		try {
			ConfigTrace.Trace("ConfigurationModeler", "Now calling the JNI method...");

			boolean[] values = PLMCfgEngineEffectivityServicesJNI.JNIIsXorIntersectingFilters2(currentCompiledForms, compiledFormsList, frozenCriteriaFilters, modelPIDs);
			ConfigTrace.Trace("ConfigurationModeler", "The JNI method finished!");

			// A null or empty answer is an error; otherwise each value is copied in order.
			if (values == null || values.length == 0) {
				throw new Exception("The results array returned by JNIIsXorIntersectingFilters is null or empty");
			}

			for (boolean b : values) {
				result.add(b);
			}

		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler", e.getMessage());
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return result;

	}

    /**
     * Same filtering, early returns and array preparation as
     * isXORIntersectingWithFrozenCriteriaFilters, but for a single list of effectivity compiled
     * forms with no replacement forms. The engine is JNIsEffIntersectingAFrozenCriteria2, and its
     * answer is copied in order without the empty-result check.
     */
    public List<Boolean> isEffIntersectingAFrozenCriteria(List<String> effCompiledFormList, Map<String, List<String>> modelPIDsToFilters) throws Exception {
        ConfigTrace.TraceIn("ConfigurationModeler", "isEffIntersectingAFrozenCriteria");
        
        // return value
        List<Boolean> result = new ArrayList<>();
        
        // manage null/empty input list
        if (effCompiledFormList == null || effCompiledFormList.isEmpty()) {
            ConfigTrace.Trace("ConfigurationModeler", "effCompiledForms list is null or empty, nothing to do");
            ConfigTrace.TraceOut("ConfigurationModeler");
            return result;
        }
        if (modelPIDsToFilters == null || modelPIDsToFilters.isEmpty()) {
            ConfigTrace.Trace("ConfigurationModeler", "Error: modelPIDsToFilters list is null or empty");
            ConfigTrace.TraceOut("ConfigurationModeler");
            throw new Exception("Error: modelPIDsToFilters list is null or empty");
        }

        // remove element from the input Map if all frozen filters of the List<String> are null or empty
        // this is to avoid the call to JNI, since we know that we do not have to do anything for the corresponding model
        // in the case where all the models are removed, we return a list of FALSE
        Map<String, List<String>> modelPIDsToFilters2 = removeModelsIfFrozenFiltersAllEmpty(modelPIDsToFilters);
        if (modelPIDsToFilters2.isEmpty()) {
            ConfigTrace.Trace("ConfigurationModeler", "We removed all the models because none of them have frozen filter. Nothing to do anymore");
            // With no model left to check, every effectivity form gets false.
            for (int index = 0; index < effCompiledFormList.size(); index++) {
                result.add(false);
            }
            ConfigTrace.TraceOut("ConfigurationModeler");
            return result;
        }

        // prepare input for JNI
        String[] effCompiledForms = effCompiledFormList.toArray(new String[0]);
        String[] modelPIDs = new String[modelPIDsToFilters2.size()];

        for (int i = 0; i < effCompiledFormList.size(); i++) {
            ConfigTrace.Trace("ConfigurationModeler", "Eff Compiled Form: " + effCompiledFormList.get(i));
        }

        // transform map in two arrays: one array of model pid and a parallel array of criteria filter
        String[][] frozenCriteriaFilters = new String[modelPIDsToFilters2.size()][];
        int index = 0;
        // Builds the parallel arrays of model identifiers and four-entry filter rows, index by
        // index.
        for (Map.Entry<String, List<String>> entry : modelPIDsToFilters2.entrySet()) {
            modelPIDs[index] = entry.getKey();
            frozenCriteriaFilters[index] = entry.getValue().toArray(new String[0]);
            ConfigTrace.Trace("ConfigurationModeler", "Frozen criteria filters for Model: " + entry.getKey());
            ConfigTrace.Trace("ConfigurationModeler", "Frozen filters: " + String.join(" ; ", Arrays.asList(frozenCriteriaFilters[index])));
            index++;
        }

        try {
            ConfigTrace.Trace("ConfigurationModeler", "Now calling the JNI method...");
            
            boolean[] values = PLMCfgEngineEffectivityServicesJNI.JNIsEffIntersectingAFrozenCriteria2(effCompiledForms, frozenCriteriaFilters, modelPIDs);
            ConfigTrace.Trace("ConfigurationModeler", "The JNI method finished!");

            for (boolean b : values) {
                result.add(b);
            }

        } catch (Exception e) {
            ConfigTrace.Trace("ConfigurationModeler", e.getMessage());
            ConfigTrace.TraceOut("ConfigurationModeler");
            throw e;
        }

        ConfigTrace.TraceOut("ConfigurationModeler");
        return result;
    }

	/**
	 * Builds a normalized filter map. A model with a null or empty list is dropped; otherwise its
	 * first four filters are kept, with null turned into the empty string, and the model is still
	 * dropped if all four are empty. A non-empty list must hold at least four entries, or get
	 * throws IndexOutOfBoundsException. Example: [null, "", "f", null] is kept as ["", "", "f",
	 * ""]. The input map is left as it was.
	 */
	private Map<String, List<String>> removeModelsIfFrozenFiltersAllEmpty(Map<String, List<String>> modelPIDsToFilters) throws Exception {

		ConfigTrace.TraceIn("ConfigurationModeler", "removeModelsIfFrozenFiltersAllEmpty");

		// result is map of model - filters, the map will be the same of input one
		// by eleminating models whose filter list is null or all vlaues are null or empty
		Map<String, List<String>> modelPIDsToFilters2 = new HashMap<>();

		for (Map.Entry<String, List<String>> entry : modelPIDsToFilters.entrySet()) {
			List<String> filters = entry.getValue();
			if (filters == null || filters.isEmpty()) {
				continue;
			}

			String filter1 = filters.get(0);
			String filter2 = filters.get(1);
			String filter3 = filters.get(2);
			String filter4 = filters.get(3);

			if (filter1 == null)
				filter1 = "";
			if (filter2 == null)
				filter2 = "";
			if (filter3 == null)
				filter3 = "";
			if (filter4 == null)
				filter4 = "";

			if (filter1.equals("") && filter2.equals("") && filter3.equals("") && filter4.equals("")) {
				// we remove all entry whose values of filter are all null or empty
				ConfigTrace.Trace("ConfigurationModeler", "The Model PID : " + entry.getKey() + " does not have any frozen filter. It is removed from the model list since we do not have to do anything for model with no frozen filter");
				continue;
			}

			modelPIDsToFilters2.put(entry.getKey(), Arrays.asList(filter1, filter2, filter3, filter4));
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return modelPIDsToFilters2;
	}

	/**
	 * Sends each instance's effectivity and the context to JNIcomputeExpressionWithoutCA and
	 * returns the engine's effectivity for each instance. Inputs go as {instance id, native
	 * effectivity} pairs, and results are matched back by the instance id the engine returns, so
	 * map iteration order does not matter. The engine must answer with one entry per input.
	 */
	@Override
    public Map<String,ExpressionCfgData> computeExpressionWithoutCA(ExpressionContext expressionContext,
    		Map<String,ExpressionCfgData> instancePidToEffectivities) throws Exception {
        ConfigTrace.TraceIn("ConfigurationModeler", "computeExpressionWithoutCA");
        // The input map must be non-null, since its size is read before the try block.
        Map<String, ExpressionCfgData> res = new HashMap<>(instancePidToEffectivities.size());
        
        try {
            Object[] inputMaps = new Object[instancePidToEffectivities.size()];
            int i = 0;
            for (String pid: instancePidToEffectivities.keySet()) {
            	inputMaps[i] = new Object[]{pid, PLMCfgJNIUtils.generateJNIExpressionCfgData(instancePidToEffectivities.get(pid))};
            	i++;
            }
            Object[] context = PLMCfgJNIUtils.generateJNICfgContext(expressionContext);
            Object[] outputValues = PLMCfgEngineEffectivityServicesJNI.JNIcomputeExpressionWithoutCA(m_XSDPath, context, inputMaps);
            if (outputValues == null || outputValues.length != inputMaps.length)
                throw new Exception("UNEXPECTED ERROR: config code internal error.");
            
            for (i=0; i<outputValues.length; i++) {
            	Object[] output    = (Object[])outputValues[i];
            	String   strResPid = (String)output[0];
            	@SuppressWarnings("unchecked")
				ExpressionCfgData effRes = PLMCfgJNIUtils.buildExpressionCfgDataFromJNIFormat((Object[])output[1]);
            	res.put(strResPid, effRes);
                ConfigTrace.Trace("ConfigurationModeler", "The effectivity of instance " + strResPid + " is : " + effRes.toString());
            }
        }
        catch (Exception e) {
        	// The failure trace lists the context and every instance effectivity, and is built
        	// only on error.
        	String strInput = "\nExpression Context : " + expressionContext.toString() + "\nEffectivities :";
        	for (String pid: instancePidToEffectivities.keySet())
        		strInput += "\n\tInstance " + pid + " with effectivity : " + instancePidToEffectivities.get(pid).toString();
        	ConfigTrace.Trace("ConfigurationModeler", "API failed, error: " + e.getMessage() + "\n inputs are:" + strInput);
            ConfigTrace.TraceOut("ConfigurationModeler");
            throw e;
        }
        ConfigTrace.TraceOut("ConfigurationModeler");
        return res;
    }

	/**
	 * Sends each instance's effectivity, the context and the activity identifier to
	 * JNIRejectCAForGivenInstances and returns the resulting effectivity for each instance. It
	 * uses the same pairing and id-based matching as computeExpressionWithoutCA, with an extra
	 * check that every result pair has exactly two elements.
	 */
	@Override
	public Map<String,ExpressionCfgData> rejectCAForGivenInstances(ExpressionContext expressionContext, String activityPid, 
			Map<String,ExpressionCfgData> instancePidToEffectivities) throws Exception {
        ConfigTrace.TraceIn("ConfigurationModeler", "rejectCAForGivenInstances");
        Map<String, ExpressionCfgData> res = new HashMap<>(instancePidToEffectivities.size());
       
        try {
            // Translate input
            Object[] inputParams = new Object[instancePidToEffectivities.size()];
            int i=0;
            for (String instancePid: instancePidToEffectivities.keySet()) {
            	Object[] temp = new Object[2];
            	temp[0] = instancePid;
            	temp[1] = PLMCfgJNIUtils.generateJNIExpressionCfgData(instancePidToEffectivities.get(instancePid));
            	inputParams[i] = temp;
            	i++;
            }

            Object[] jni_context = PLMCfgJNIUtils.generateJNICfgContext(expressionContext);
            
            ConfigTrace.Trace("ConfigurationModeler", "Calling JNIRejectCAForGivenInstances...");
            Object[] outputValues = PLMCfgEngineEffectivityServicesJNI.JNIRejectCAForGivenInstances(m_XSDPath, jni_context, inputParams, activityPid);
            ConfigTrace.Trace("ConfigurationModeler", "JNIRejectCAForGivenInstances finished");
            if(outputValues == null || outputValues.length != inputParams.length)
                throw new Exception("UNEXPECTED ERROR: config code internal error.");
            
            for (i=0; i< outputValues.length; ++i) {
            	Object[] result = (Object[])outputValues[i];
            	if (result.length != 2)
            		throw new Exception("UNEXPECTED ERROR: config code internal error.");
            	String   strResPid = (String)result[0];
            	@SuppressWarnings("unchecked")
				ExpressionCfgData effRes = PLMCfgJNIUtils.buildExpressionCfgDataFromJNIFormat((Object[])result[1]);
            	res.put(strResPid, effRes);
                ConfigTrace.Trace("ConfigurationModeler", "The effectivity of instance " + strResPid + " is : " + effRes.toString());
        	}
        }
        catch (Exception e) {
        	String strInput = "\nExpression Context : " + expressionContext.toString() +
        					  "\nChange Action PID : " +	activityPid + 
        					  "\nEffectivities :";
        	for (String pid: instancePidToEffectivities.keySet())
        		strInput += "\n\tInstance " + pid + " with effectivity : " + instancePidToEffectivities.get(pid).toString();
            ConfigTrace.Trace("ConfigurationModeler" ,"rejectCAForGivenInstances fails with error: " + e.getMessage() +
            		"\nrejectCAForGivenInstances inputs are:" + strInput);
            ConfigTrace.TraceOut("ConfigurationModeler");
            throw e;
        } 
        ConfigTrace.TraceOut("ConfigurationModeler");
        return res;
		
	}
	
	/**
	 * Intersects several effectivities into one by repeatedly constraining a base effectivity with
	 * the XML expression of the others, using the XML variant of performOperation. A null or empty
	 * array gives null, and a single effectivity is returned as is. With two or more, domains must
	 * hold at least one entry and pass that method's decoupling check.
	 */
	@Override
	public ExpressionCfgData calculateIntersectionOfEffectivities(ExpressionContext context,
			ExpressionCfgData[] effectivitiesDataList, CfgDomain[] domains) throws Exception
	{
		ExpressionCfgData result = null;
		// The services are fetched even when no intersection is needed, with the stored context,
		// schema path and decoupling flag.
		IConfigExpressionServices expressionServiceHandler = ConfigServicesToolbox.getExpressionServices(m_context, m_XSDPath, decoupling);
		if(null != effectivitiesDataList && effectivitiesDataList.length>0)
		{
			ConfigXMLExpressionWithIdentityCard xmlExpressionIdentityCardForEffectivity;
			if(effectivitiesDataList.length==1){
				result = effectivitiesDataList[0];
			} else {
				boolean atLeastOneUndecoupled = false;//If at least one of key EBOM  is undecoupled, choose it.
				ExpressionCfgData undecoupledEffectivityData = null;
				ExpressionCfgData intersection = null;
				List<ConfigXMLExpressionWithIdentityCard> undecoupledList = new ArrayList<>(effectivitiesDataList.length);
				// Fetches an identity card for each effectivity in the first domain, kept in input
				// order so entry i of undecoupledList describes effectivitiesDataList[i]. When
				// several effectivities are undecouplable, the last one becomes the base, because
				// each match overwrites the previous one.
				for(ExpressionCfgData expressionCfgData : effectivitiesDataList)
				{
					 xmlExpressionIdentityCardForEffectivity = expressionServiceHandler.getXMLExpressionIdentityCardForEffectivity(context, expressionCfgData, CfgExpressionView.CFG_EXPRVIEW_CURRENT, new CfgDomain[]{domains[0]}, true, false, null);
					undecoupledList.add(xmlExpressionIdentityCardForEffectivity);
					if(xmlExpressionIdentityCardForEffectivity.getEffectivityDecouplingIdentityCard().getDecouplingStatus().equals(ConfigEffectivityDecouplingStatus.CfgEffDecoupling_Undecouplable)){
						atLeastOneUndecoupled = true;
						intersection = expressionCfgData;
						undecoupledEffectivityData = expressionCfgData;
					}
				}
				if(atLeastOneUndecoupled){
					// Loop on all non-key EBOM to convert to effectivity to Variant+evolution and intersect.
					for(int index = 0; index < effectivitiesDataList.length; index++){
						// This is a reference comparison: the base object is skipped, along with
						// any other slot holding that same object.
						if(undecoupledEffectivityData != effectivitiesDataList[index]){
							String[] tempXML;
							ExpressionCfgData tempEff = effectivitiesDataList[index];
							String tempXMLExpression = undecoupledList.get(index).getXMLExpression()[0];
							
							// A decoupled effectivity is split into its evolution and variant XML,
							// and each non-empty part constrains the base in its own domain. Any
							// other status uses the XML from its identity card in the first
							// domain. Null or empty XML leaves the base unchanged.
							if(undecoupledList.get(index).getEffectivityDecouplingIdentityCard().getDecouplingStatus().equals(ConfigEffectivityDecouplingStatus.CfgEffDecoupling_Decoupled)){
								tempXML = expressionServiceHandler.getXMLExpressionForEffectivity(context, tempEff, CfgExpressionView.CFG_EXPRVIEW_CURRENT, new CfgDomain[]{CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION}, true, false);
								String XMLExpressionEvolution = tempXML[0];
								if(XMLExpressionEvolution!=null && !XMLExpressionEvolution.isEmpty()) {
									// Only the first effectivity returned by performOperation is
									// kept as the new base.
									intersection = this.performOperation(CfgOperationType.CFG_OPERATION_CONSTRAIN,context, new ExpressionCfgData[]{intersection},XMLExpressionEvolution,new CfgDomain[]{CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION},null)[0];
								}
								tempXML = expressionServiceHandler.getXMLExpressionForEffectivity(context, tempEff, CfgExpressionView.CFG_EXPRVIEW_CURRENT, new CfgDomain[]{CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT}, true, false);
								String XMLExpressionVariant = tempXML[0];
								if(XMLExpressionVariant!=null && !XMLExpressionVariant.isEmpty()) {
									intersection = this.performOperation(CfgOperationType.CFG_OPERATION_CONSTRAIN,context, new ExpressionCfgData[]{intersection},XMLExpressionVariant,new CfgDomain[]{CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT},null)[0];
								}
							}else if(tempXMLExpression!=null && !tempXMLExpression.isEmpty()) {
								intersection = this.performOperation(CfgOperationType.CFG_OPERATION_CONSTRAIN,context, new ExpressionCfgData[]{intersection},tempXMLExpression,new CfgDomain[]{domains[0]},null)[0];
							}
						}
					}
					result = intersection;
				} else {
					// With no undecouplable effectivity, the first one is the base, and each later
					// one constrains it once per domain in domain order. For example, three
					// effectivities and two domains give up to four constrain calls.
					result = effectivitiesDataList[0];
					for(int index = 1 ; index< effectivitiesDataList.length; index++)
					{	
						for(int i =0 ; i<domains.length; i++){
							String[] xmlExpression = expressionServiceHandler.getXMLExpressionForEffectivity(context, effectivitiesDataList[index], CfgExpressionView.CFG_EXPRVIEW_CURRENT, new CfgDomain[]{domains[i]}, true, false);
							if(xmlExpression[0]!=null && !xmlExpression[0].isEmpty()) result = this.performOperation(CfgOperationType.CFG_OPERATION_CONSTRAIN,context, new ExpressionCfgData[]{result},xmlExpression[0],new CfgDomain[]{domains[i]},null)[0];
						}
					}
				}
			}
		}		
		return result;
	}
	
	@Override
	public ExpressionCfgData[] calculateIntersectionOfEffectivities(ExpressionContext context,
			List<ExpressionCfgData[]> effectivitiesDataList, CfgDomain[] domains) throws Exception
	{

		// Applies the single-array intersection to each inner array and returns one result per
		// array, in list order; a null or empty inner array leaves a null slot. Failures are
		// traced and rethrown unchanged.
		int effectivityListListSize = effectivitiesDataList.size();
		ExpressionCfgData[] result = new ExpressionCfgData[effectivityListListSize];
		try {
			for(int index = 0; index < effectivityListListSize;index++) 
			{
				ExpressionCfgData[] tempEffectivityList = effectivitiesDataList.get(index);
				result[index] = this.calculateIntersectionOfEffectivities(context, tempEffectivityList, domains);
			}
		} catch ( Exception e ) {
			ConfigTrace.Trace("ConfigurationModeler",e);
			throw e;
		}
		return result;
	}
	
	/**
	 * Returns the engine's intersection of the compiled forms under the given view. Any failure,
	 * including view conversion, is wrapped with its cause.
	 */
	@Override	
	public String computeIntersection(String[] compiledForms, CfgExpressionView cfgExpressionView) throws Exception {
		
		String result = null;
		 
		try {
		String expressionView = PLMCfgJNIUtils.generateJNICfgExprView(cfgExpressionView);
		result =  PLMCfgEngineServicesJNI.JNIComputeIntersection(compiledForms , expressionView);
		} catch(Exception e) {
			throw new  Exception("ERROR occured in kernel config engine",e);
		}

		return result;
	}
	
	/**
	 * Returns the answer of JNIisEvolutionExprInBinary for the binary under the converted view.
	 * Exceptions propagate unwrapped.
	 */
	public boolean isEvolutionExprInBinary(String binary, CfgExpressionView cfgExpressionView) throws Exception 
	{
		ConfigTrace.TraceIn("ConfigurationModeler", "isEvolutionExprInBinary");
		String expressionView = PLMCfgJNIUtils.generateJNICfgExprView(cfgExpressionView);
		// native call
		boolean isEvolExprInBin = PLMCfgEngineServicesJNI.JNIisEvolutionExprInBinary(binary, expressionView);
		ConfigTrace.TraceOut("ConfigurationModeler");
		return isEvolExprInBin;
	}

}
