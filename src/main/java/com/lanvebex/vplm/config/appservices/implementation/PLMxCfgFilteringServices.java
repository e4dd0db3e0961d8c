/*
 * Wraps native configuration-engine calls that inspect, combine and rewrite compiled filter and
 * evolution binaries, which travel as strings. Most methods open and close a ConfigTrace section,
 * reject null or empty input, forward to a static JNI entry point and check the shape of the
 * engine's answer, throwing Exception when it is null, empty or the wrong size.
 * prepareFilterForContext does the most Java-side work: it flattens the DictionaryData of each
 * model into a UUID array and a parallel five-slots-per-model array before calling the engine. The
 * only shared state is the static private modeler access, written by the constructor and read by
 * the static getName.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigPrivateModelerAccess;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the filtering services on compiled filter binaries
 * 
 *
 */
public class PLMxCfgFilteringServices implements IConfigFilteringServices {

    /**
     * Private modeler access, shared by all instances
     */
    private static IConfigPrivateModelerAccess m_privateModelerAccess = null;


	/**
	 * The field is static, so each new instance replaces the access that every other instance and
	 * the static getName use; the most recently constructed instance decides what getName sees.
	 */
	public PLMxCfgFilteringServices( IConfigPrivateModelerAccess privateAccess) {
		m_privateModelerAccess = privateAccess;
	}
    
    @Override
    public String[] extractFilterContextUUID(String iFilterOrEvolStrBinary) throws Exception {

        // Trace in
        ConfigTrace.TraceIn("CfgDynFiltering", "extractFilterContextUUID");

        // Extract the model UUIDs from the compiled form
        String[] oModelsUid = null;
        // The engine's array is returned as is, with no null or size check, so whatever the engine
        // yields reaches the caller.
        oModelsUid = PLMCfgEngineServicesJNI.JNIExtractModelUUIDFromCompiledForm(iFilterOrEvolStrBinary, "");

        // Trace out and return result;
        ConfigTrace.TraceOut("CfgDynFiltering");
        return oModelsUid;
    }

    /**
     * Returns the input binary unchanged when iDico is empty or when no model carries composition
     * data; otherwise the engine produces a new binary. A null iDico fails on the length read.
     */
    @Override
    public String prepareFilterForContext
    (
        String                 iFilterOrEvolStrBinary,
        DictionaryData[]        iDico,
        boolean i150Compatibility )
    throws Exception
    {

        // Trace in
        ConfigTrace.TraceIn("CfgDynFiltering", "prepareFilterForContext");

        // Declare and init oUpdatedStrict
        String oUpdatedStrict = null;
        
        // Without any DictionaryData the input is returned unchanged
        if(0 == iDico.length)
        {
            // Closes the trace section before the early return so every TraceIn is matched by a
            // TraceOut.
            ConfigTrace.TraceOut("CfgDynFiltering");
            return iFilterOrEvolStrBinary;
        }
        else
        {
            // iDico contains as much elements as there are Models implied for the configuration
            // One dictionary per Model, five data slots per Model
            int size = iDico.length;

            // counter indexes the flat data array, and every model consumes exactly five slots on
            // either branch below, so model i always occupies slots 5*i to 5*i+4.
            int counter = 0;
            Object ObjUUIDSToConf[]               = new Object[size];
            // Slot layout per model: 0 composition matrices, 1 CCB, 2 PCB, 3 composed model IDs, 4
            // composing model IDs. For example, with two models the array has 10 slots and the
            // second model's CCB sits at index 6. ObjUUIDSToConf[i] and slots 5*i..5*i+4 describe
            // the same model.
            Object ObjUUIDSToConfData[][]         = new Object[size*5][];
            boolean isThereSomeCompData = false;
            
            // Fill Dictionary
            for(int i=0; i<size; i++)
            {
                ObjUUIDSToConf[i] = iDico[i].getUUID();

                // Composition matrices take precedence: when any are present, slots 1 to 4 are
                // filled with null even if CCB, PCB or model ID lists are set on that model.
                if(null != iDico[i].getCompositionMatrices() && iDico[i].getCompositionMatrices().length > 0)
                {
                    // Only the first entry is compared, case-insensitively, with the marker; when
                    // it matches, the model is handled as having no matrix, its slot 0 stays null
                    // and it does not count as composition data.
                    if(!iDico[i].getCompositionMatrices()[0].equalsIgnoreCase("NO_COMPOSITION_MATRIX_FOR_MODEL"))
                    {
                        //This is a ComposedDWS
                        isThereSomeCompData = true;

                        // Each matrix string is copied into a fresh Object array so that the JNI
                        // layer receives an Object[][] entry.
                        ObjUUIDSToConfData[counter] = new Object[iDico[i].getCompositionMatrices().length];
                        for(int j=0; j<iDico[i].getCompositionMatrices().length; j++)
                        {
                            ObjUUIDSToConfData[counter][j] = iDico[i].getCompositionMatrices()[j];
                        }
                        counter++;
                    }
                    else //NO_COMPOSITION_MATRIX_FOR_MODEL is the only matrix defined for a DWS
                    {
                        ObjUUIDSToConfData[counter] = null;
                        counter++;
                    }
                    // Pads slots 1 to 4 with null so that the next model still starts on a
                    // multiple of five.
                    ObjUUIDSToConfData[counter] = null;
                    counter++;
                    ObjUUIDSToConfData[counter] = null;
                    counter++;
                    ObjUUIDSToConfData[counter] = null;
                    counter++;
                    ObjUUIDSToConfData[counter] = null;
                    counter++;
                }
                else //NO Composition Matrix defined
                {
                    //No composition matrix slot
                    ObjUUIDSToConfData[counter] = null;
                    counter++;

                    // Non-empty CCB or PCB lists mark the call as needing the engine, while the
                    // composed and composing model ID lists below do not, so a dictionary holding
                    // only those ID lists returns the input unchanged.
                    if(null != iDico[i].CCB && iDico[i].CCB.size()>0)
                    {
                        isThereSomeCompData = true;
                        //There are some CCB
                        ObjUUIDSToConfData[counter] = new Object[iDico[i].CCB.size()];
                        for(int j=0; j<iDico[i].CCB.size(); j++)
                        {
                            ObjUUIDSToConfData[counter][j] = iDico[i].CCB.get(j);
                        }
                    }
                    else
                    {
                        //No CCB
                        ObjUUIDSToConfData[counter] = null;
                    }
                    counter++;

                    if(null != iDico[i].PCB && iDico[i].PCB.size()>0)
                    {
                        isThereSomeCompData = true;
                        // There are some PCB
                        ObjUUIDSToConfData[counter] = new Object[iDico[i].PCB.size()];
                        for (int j=0; j<iDico[i].PCB.size(); j++)
                        {
                            ObjUUIDSToConfData[counter][j] = iDico[i].PCB.get(j);
                        }
                    }
                    else
                    {
                        //No PCB
                        ObjUUIDSToConfData[counter] = null;
                    }
                    counter++;

                    if(null != iDico[i].composedModelsIDs && iDico[i].composedModelsIDs.size()>0)
                    {
                        // There are some composedModelsIDs
                        ObjUUIDSToConfData[counter] = new Object[iDico[i].composedModelsIDs.size()];
                        for (int j=0; j<iDico[i].composedModelsIDs.size(); j++)
                        {
                            ObjUUIDSToConfData[counter][j] = iDico[i].composedModelsIDs.get(j);
                        }
                    }
                    else
                    {
                        //No composed models
                        ObjUUIDSToConfData[counter] = null;
                    }
                    counter++;

                    if(null != iDico[i].composingModelsIDs && iDico[i].composingModelsIDs.size()>0)
                    {
                        // There are some composingModelsIDs
                        ObjUUIDSToConfData[counter] = new Object[iDico[i].composingModelsIDs.size()];
                        for (int j=0; j<iDico[i].composingModelsIDs.size(); j++)
                        {
                            ObjUUIDSToConfData[counter][j] = iDico[i].composingModelsIDs.get(j);
                        }
                    }
                    else
                    {
                        //No composing models
                        ObjUUIDSToConfData[counter] = null;
                    }
                    counter++;
                }
            }

            // Skips the engine entirely when no model contributed matrices, CCB or PCB, returning
            // the caller's binary.
            if(isThereSomeCompData)
            {
                // Call JNI method to generate the filter for the context
                int JNIi150Compatibility = i150Compatibility? 0 : 1;
                oUpdatedStrict = PLMCfgEngineServicesJNI.JNIGenerateFilterForContext(
                        iFilterOrEvolStrBinary,
                        ObjUUIDSToConf,
                        ObjUUIDSToConfData,
                        JNIi150Compatibility);
            }
            else
            {
                oUpdatedStrict = iFilterOrEvolStrBinary;
            }
        }

        // Trace out and return result;
        ConfigTrace.TraceOut("CfgDynFiltering");
        return oUpdatedStrict;
    }
    
    /**
     * Hands both binaries straight to the engine and returns its merged result without any null or
     * empty check.
     */
    @Override
    public String mergeFiltersIntoOne
    (
        String iFilter1Binary,
        String iFilter2Binary )
    throws Exception
    {

        // Trace in
        ConfigTrace.TraceIn("CfgDynFiltering", "mergeFiltersIntoOne");

        // Declare and init oMergedFiltersCompiledForm
        String oMergedFiltersCompiledForm = null;

        // Call JNIMergeFiltersIntoOne to merge two filters into one
        oMergedFiltersCompiledForm = PLMCfgEngineServicesJNI.JNIMergeFiltersIntoOne(
                iFilter1Binary,
                iFilter2Binary );

        // Trace out and return result
        ConfigTrace.TraceOut("CfgDynFiltering");
        return oMergedFiltersCompiledForm;
    }

    /**
     * Gets the name of the given model through the private modeler access.
     * @return the name, or an empty string when no private modeler access is set.
     * Throws Exception in case of problem
     */
    public static String getName(String iModelId) throws Exception {
    		// Returns an empty string rather than failing when no instance has been constructed
    		// yet to set the private modeler access.
    		String result = "";
        if (null != m_privateModelerAccess)
            result = m_privateModelerAccess.getName(iModelId);
        return result;
    }

    public String[] getModelPIDsValuatedInFilter
    (
		String iFilterCompiledForm)
    throws Exception {

		// Trace in
		ConfigTrace.TraceIn("CfgDynFiltering", "getModelPIDsValuatedInFilter");

		// Declare and init oModelPIDs
		String[] oModelPIDs = null;
	
		// The try block ensures the trace section is closed before any engine failure or null
		// result is rethrown.
		try {
			oModelPIDs = PLMCfgEngineFilteringServicesJNI.JNIGetModelUUIDFromFilterCompiledForm(iFilterCompiledForm);
			if(oModelPIDs == null)
				throw new Exception("JNIGetModelUUIDFromFilterCompiledForm returns null list.");
			// The model list message is only built when tracing is on, avoiding string
			// concatenation otherwise.
			if(ConfigTrace.areTracesOn("CfgDynFiltering")){
				String strOdelPIDs = "The filter " + iFilterCompiledForm + " contains theses models: {";
				for(String modelPID : oModelPIDs)
					strOdelPIDs += modelPID + ", ";
				// Cuts the trailing ", " from the last entry: {"A","B"} gives "...models: {A, B, "
				// and then "...models: {A, B}."; an empty array instead cuts " {" and yields
				// "...models:}." without failing.
				strOdelPIDs = strOdelPIDs.substring(0, strOdelPIDs.length() - 2) + "}.";
				ConfigTrace.Trace("CfgDynFiltering", strOdelPIDs);
			}
			
		
		} catch (Exception e) {
			ConfigTrace.Trace("CfgDynFiltering", "getModelPIDsValuatedInFilter FAILED during engine call.");
			ConfigTrace.TraceOut("CfgDynFiltering");
			throw e;
		}
	
		// Trace out and return result;
		ConfigTrace.TraceOut("CfgDynFiltering");
		return oModelPIDs;
    }


	/**
	 * Joins several unit filter binaries into one through the engine; a null or empty result is
	 * treated as an engine failure.
	 */
	public String concatenateUnitFilteringBinaries (String[] iArrayUnitFilterBinary)
	    throws Exception {
	
	    // Trace in
	    ConfigTrace.TraceIn("ConfigurationModeler", "concatenateUnitFilteringBinaries");
	
	    // Declare and init oConcatenatedFilterBinary
	    String oConcatenatedFilterBinary = null;
	
	    // Call JNIConcatenateFilters
	    oConcatenatedFilterBinary = PLMCfgEngineFilteringServicesJNI.JNIConcatenateFilters(iArrayUnitFilterBinary);
	
	    // Check result
	    if (oConcatenatedFilterBinary != null && oConcatenatedFilterBinary.length() != 0) {
	        ConfigTrace.Trace("ConfigurationModeler", "The new filter compiled binary is " + oConcatenatedFilterBinary);
	    } else{
	    	// Closes the trace section before throwing so the trace stays balanced on failure.
	    	ConfigTrace.Trace("ConfigurationModeler", "JNIConcatenateFilters FAILED");
	    	ConfigTrace.TraceOut("ConfigurationModeler");
	        throw new Exception("ERROR In Engine Side");
	    }
	
	    // Trace out and return result
	    ConfigTrace.TraceOut("ConfigurationModeler");
	    return oConcatenatedFilterBinary;
	}

	/**
	 * Asks the engine, for each model PID, whether the filter evaluates to false on that model;
	 * the answer array must have exactly one entry per input PID or an Exception is thrown.
	 */
	public boolean[] isFalseOnModel
    (
		String iFilterCompiledForm,
		String[] iModelPIDs)
    throws Exception {

		// Trace in
		ConfigTrace.TraceIn("ConfigurationModeler", "isFalseOnModel");

		// Declare JNI return value
		boolean[] iFalseAnswer = null;
		// Call JNIisFalseOnModel
		iFalseAnswer = PLMCfgEngineFilteringServicesJNI.JNIisFalseOnModel(iFilterCompiledForm, iModelPIDs);
	
		// Check result
		if (iFalseAnswer == null || iFalseAnswer.length != iModelPIDs.length)
			throw new Exception("ERROR: incomplete result on JNIisFalseOnModel.");
	
		// Trace out and return result
		ConfigTrace.TraceOut("ConfigurationModeler");
		return iFalseAnswer;
	}

	/**
	 * Embeds a configuration revision PID into a compiled filter; as with concatenation, a null or
	 * empty engine result raises Exception after the trace section is closed.
	 */
	public String mergeConfigurationRevisionInfoToFilter
    (
		String iFilterCompiledForm,
		String iConfigurationRevisionPID)
    throws Exception
    {

		// Trace in
		ConfigTrace.TraceIn("ConfigurationModeler", "MergeConfigurationRevisionInfoToFilter");
	
		// Declare and init oModifiedFilterCompiledForm
		String oModifiedFilterCompiledForm = null;
	
		// Call JNIMergeConfigurationRevisionOnFilter
		oModifiedFilterCompiledForm = PLMCfgEngineFilteringServicesJNI.JNIMergeConfigurationRevisionOnFilter(iFilterCompiledForm, iConfigurationRevisionPID);
	
		// Check result
		if (oModifiedFilterCompiledForm != null && oModifiedFilterCompiledForm.length() != 0) {
			ConfigTrace.Trace("ConfigurationModeler", "The new filter compiled binary is " + oModifiedFilterCompiledForm);
		} else{
			ConfigTrace.Trace("ConfigurationModeler", "JNIMergeConfigurationRevisionOnFilter FAILED");
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("ERROR In Engine Side");
		}
	
		// Trace out and return result
		ConfigTrace.TraceOut("ConfigurationModeler");
		return oModifiedFilterCompiledForm;
	}

	/**
	 * Splits a compiled filter into its configuration revision PID and remaining filter binary,
	 * returned under the keys "ConfigurationRevisionPID" and "FilterBinary".
	 */
	@Override
	public Map<String, String> getConfigurationRevisionInfoFromFilter(String iCompiledFilter) throws Exception {
		ConfigTrace.TraceIn("CfgDynFiltering", "getConfigurationRevisionInfoFromFilter");
		Map<String, String> oConfRevInfoMap = new HashMap<>();
		try {
			ConfigTrace.Trace("CfgDynFiltering", "input compiledBinary       : " + iCompiledFilter);
			// Null or empty input short-circuits without calling the engine and yields both keys
			// mapped to empty strings.
			if (iCompiledFilter == null || iCompiledFilter.isEmpty()) {
				// ConfigurationRevisionPID ; Filter Binary
				final String[] confRevFltInfo = new String[] { "", "" };
				ConfigTrace.Trace("CfgDynFiltering", "empty input, empty output");
				
				// build map from confRevFltInfo
				oConfRevInfoMap.put("ConfigurationRevisionPID", confRevFltInfo[0]);
				oConfRevInfoMap.put("FilterBinary", confRevFltInfo[1]);
			} else {
				// Call JNIGetConfigurationRevisionInfo to extract Configuration Revision PID from filter
				final String[] confRevFltInfo =  PLMCfgEngineFilteringServicesJNI.JNIGetConfigurationRevisionInfo(iCompiledFilter);
				if(confRevFltInfo == null)
					throw new Exception("JNIGetConfigurationRevisionInfo returns a null list.");				
				final int lengthConfRevFlInfo = confRevFltInfo.length;
				// The engine must answer with exactly two strings, the revision PID first and the
				// filter binary second; any other count is rejected.
				if(lengthConfRevFlInfo != 2)
					throw new Exception("JNIGetConfigurationRevisionInfo returns " + lengthConfRevFlInfo + " elements instead of 2");

				// build map from confRevFltInfo
				oConfRevInfoMap.put("ConfigurationRevisionPID", confRevFltInfo[0]);
				oConfRevInfoMap.put("FilterBinary", confRevFltInfo[1]);
				ConfigTrace.Trace("CfgDynFiltering", "Configuration Revision PID : " + confRevFltInfo[0]);
				ConfigTrace.Trace("CfgDynFiltering", "Filter Binary              : " + confRevFltInfo[1]);
			}
		} catch (Exception e) {
			ConfigTrace.Trace("CfgDynFiltering", "getConfigurationRevisionInfoFromFilter FAILED during engine call.");
			ConfigTrace.TraceOut("CfgDynFiltering");
			// Rethrows after closing the trace, so a caller never receives a partly filled map.
			throw e;
		}

		// Trace out and return result;
		ConfigTrace.TraceOut("CfgDynFiltering");
		return oConfRevInfoMap;
	}


	/**
	 * Maps the engine's mode code to an enum: 1 is strict, 2 is 150, 3 is force-150; any other
	 * code, and null or empty input, raise an exception.
	 */
	@Override
	public FilterSelectionMode getFilterMode(String iBinaryToScan) throws Exception {
		ConfigTrace.TraceIn("CfgDynFiltering", "getFilterMode");
		FilterSelectionMode oFltMode = null;
		if(iBinaryToScan != null && !iBinaryToScan.isEmpty()){
			int resFromEngine = PLMCfgEngineFilteringServicesJNI.JNIgetFltCPBinMode(iBinaryToScan);
			if(resFromEngine == 1) {
				oFltMode = FilterSelectionMode.CFG_SELECTIONMODE_STRICT;
			} else if(resFromEngine == 2) {
				oFltMode = FilterSelectionMode.CFG_SELECTIONMODE_150;
			} else if(resFromEngine == 3) {
				oFltMode = FilterSelectionMode.CFG_SELECTIONMODE_FORCE150;
			} else
				throw new Exception("JNIgetFltCPBinMode Failed");
		} else
			throw new IllegalArgumentException("Empty binary in input is invalid");
		ConfigTrace.TraceOut("CfgDynFiltering");
		return oFltMode;
	}

	@Override
	public String changeFilterMode(String iBinaryToChange, FilterSelectionMode iTargetMode) throws Exception {
		ConfigTrace.TraceIn("CfgDynFiltering", "changeFilterMode");
		String oChangedBinary = null;
		// Only strict or force-150 can be requested; the engine receives true for force-150 and
		// false otherwise, so any target other than 150 and force-150, including null, is sent as
		// strict.
		if(iBinaryToChange != null && !iBinaryToChange.isEmpty() && iTargetMode != FilterSelectionMode.CFG_SELECTIONMODE_150) {
			oChangedBinary = PLMCfgEngineFilteringServicesJNI.JNIchgFltCPBinMode(iBinaryToChange, iTargetMode == FilterSelectionMode.CFG_SELECTIONMODE_FORCE150);
			// A null or empty engine result is treated as a failed conversion.
			if(oChangedBinary == null || oChangedBinary.isEmpty())
				throw new Exception("JNIchgFltCPBinMode Failed");
		} else
			throw new IllegalArgumentException("Empty binary in input is invalid and required mode cannot be 150%");
		ConfigTrace.TraceOut("CfgDynFiltering");
		return oChangedBinary;
	}

	@Override
	public IConfigExpressionServices.CfgExpressionView getFilterView(String iFilterCompiledTxt) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "getFilterView");
		IConfigExpressionServices.CfgExpressionView oFilterView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_NONE;
		if(iFilterCompiledTxt != null && !iFilterCompiledTxt.isEmpty()) {
			// The engine's integer view code is translated by PLMCfgJNIUtils; the NONE default is
			// always either overwritten here or discarded by the exception below.
			int resFromEngine = PLMCfgEngineFilteringServicesJNI.JNIgetFilterViewFromBinary(iFilterCompiledTxt);
			oFilterView = PLMCfgJNIUtils.convertJNICfgExpressionView(resFromEngine);
		} else
			throw new IllegalArgumentException("Empty binary in input is invalid");
		ConfigTrace.TraceOut("ConfigurationModeler");
		return oFilterView;
	}

	/**
	 * Returns the engine's boolean for a non-empty evolution binary; null or empty input raises
	 * IllegalArgumentException.
	 */
	@Override
	public boolean isEvolSingleCriterion(String iEvolCompiledTxt) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "getFilterView");
		boolean oRes = false;
		if(iEvolCompiledTxt != null && !iEvolCompiledTxt.isEmpty()) {
			oRes = PLMCfgEngineFilteringServicesJNI.JNIisEvolSingleCriterion(iEvolCompiledTxt);
		} else
			throw new IllegalArgumentException("Empty binary in input is invalid");
		ConfigTrace.TraceOut("ConfigurationModeler");
		return oRes;
	}

	/**
	 * Forwards a non-empty filter binary to the engine and returns its answer without checking it.
	 */
	@Override
	public String setParamInFilter(String iFilterCompiledTxt) throws Exception {

		ConfigTrace.TraceIn("ConfigurationModeler", "setParamInFilter");
		String oEvolution = null;
		if(iFilterCompiledTxt != null && !iFilterCompiledTxt.isEmpty())
			oEvolution = PLMCfgEngineFilteringServicesJNI.JNIsetParamInFilter(iFilterCompiledTxt);
		else
			throw new IllegalArgumentException("Empty binary in input is invalid");
		ConfigTrace.TraceOut("ConfigurationModeler");
		return oEvolution;
	}

	/**
	 * Converts a non-empty strict binary through the engine; the result is returned unchecked.
	 */
	@Override
	public String get150FilterFromStrictCompiledBinary(String iStrictCompiledBin) throws Exception {

		ConfigTrace.TraceIn("ConfigurationModeler", "get150FilterFromStrictCompiledBinary");
		String oConfigurationFilter = null;
		if(iStrictCompiledBin != null && !iStrictCompiledBin.isEmpty())
			oConfigurationFilter = PLMCfgEngineFilteringServicesJNI.JNIget150FilterFromStrictCompiledBinary(iStrictCompiledBin);
		else
			throw new IllegalArgumentException("Empty binary in input is invalid");
		ConfigTrace.TraceOut("ConfigurationModeler");
		return oConfigurationFilter;
	}

	/**
	 * Converts a map of occurrence IDs to strict binaries through one engine call and returns a
	 * new map keyed by the occurrence IDs the engine reports.
	 */
	@Override
	public Map<String, String> transformToStrictFilter(Map<String, String> iOccIdsAndStrictBinaries,
			String iContextUUID, IConfigExpressionServices.CfgExpressionView iFilterView) throws Exception {
	
		ConfigTrace.TraceIn("ConfigurationModeler", "transformToStrictFilter");
		Map<String, String> oOccIdsAndStrictConfigFilter = null;
		if(iOccIdsAndStrictBinaries != null && !iOccIdsAndStrictBinaries.isEmpty()) {
			oOccIdsAndStrictConfigFilter = new HashMap<>(iOccIdsAndStrictBinaries.size());
			// Each entry becomes a two-element array [occId, binary]; for example
			// {"o1"->"b1","o2"->"b2"} becomes [["o1","b1"],["o2","b2"]] in key-set iteration
			// order.
			Object iOccIdsAndBinaries[] = new Object[iOccIdsAndStrictBinaries.size()];
			int counter = 0;
			for(String curOccId : iOccIdsAndStrictBinaries.keySet()) {
				Object currOccIdAndBinary[] = new Object[2];
				currOccIdAndBinary[0] = curOccId;
				currOccIdAndBinary[1] = iOccIdsAndStrictBinaries.get(curOccId);
				iOccIdsAndBinaries[counter] = currOccIdAndBinary;
				counter++;
			}
			// Opens a nested trace section for the engine call; it is closed just below only when
			// the engine answer has the expected size.
			ConfigTrace.TraceIn("ConfigurationModeler", "JNItransformToFilter");
			Object oJNI[] = PLMCfgEngineFilteringServicesJNI.JNItransformToFilter(iOccIdsAndBinaries, iContextUUID, PLMCfgJNIUtils.generateJNICfgExpressionView(iFilterView));
			// The engine must return exactly one pair per input entry, otherwise the whole result
			// is rejected.
			if(oJNI != null && oJNI.length == iOccIdsAndStrictBinaries.size()){
				ConfigTrace.TraceOut("ConfigurationModeler");
				for(Object curRes : oJNI) {
					Object currOccIdAndConfigFilter[] = (Object[]) curRes;
					if(currOccIdAndConfigFilter.length != 2)
						throw new Exception("ERROR: JNItransformToFilter has odd result.");
					// put replaces earlier values, so if two returned pairs carried the same
					// occurrence ID only the later one would remain.
					oOccIdsAndStrictConfigFilter.put((String)currOccIdAndConfigFilter[0], (String)currOccIdAndConfigFilter[1]);
				}
			}else {
				throw new Exception("ERROR: JNItransformToFilter has odd result.");
			}
			ConfigTrace.Trace("ConfigurationModeler", "JNItransformToFilter gives as result:\n" + oOccIdsAndStrictConfigFilter.toString());
		} else
			throw new IllegalArgumentException("ERROR: Unexpected empty or null map for compiled binaries of instances.");
		ConfigTrace.TraceOut("ConfigurationModeler");
		return oOccIdsAndStrictConfigFilter;
	}
	
	/**
	 * All three lists must be non-null and non-empty; they are converted to arrays for the engine,
	 * and the answer must contain exactly one configuration revision entry per element of iMV.
	 */
	@Override
	public List<String> transformMVtoXRevInPC(List<String> iMV, List<String> iXRevPidsToNotCheck, List<String> iProdTagsXRevPid)
	throws Exception{
		ConfigTrace.TraceIn("ConfigurationModeler", "JNItransformMVtoXRevInPC");
		if(iMV == null || iMV.isEmpty() || iXRevPidsToNotCheck == null || iXRevPidsToNotCheck.isEmpty() || iProdTagsXRevPid == null || iProdTagsXRevPid.isEmpty())
			throw new IllegalArgumentException("Empty or null input is invalid");
		String[] mv = iMV.toArray(new String[0]);
		String[] arrayConfRevOid = PLMCfgEngineFilteringServicesJNI.JNItransformMVtoXRevInPC(mv, iXRevPidsToNotCheck.toArray(new String[0]),iProdTagsXRevPid.toArray(new String[0]));  
		// Closes the trace before the size check, so the check's exception leaves the trace
		// balanced.
		ConfigTrace.TraceOut("ConfigurationModeler");
		if(arrayConfRevOid == null || arrayConfRevOid.length != mv.length)
			throw new Exception("ERROR: JNItransformMVtoXRevInPC result has incorrect size.");
		// Arrays.asList returns a fixed-size list backed by the engine's array.
		return Arrays.asList(arrayConfRevOid);
	}

}
