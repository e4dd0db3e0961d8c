/*
 * Compares and inspects configuration expressions by turning Java inputs into engine arguments and
 * passing them to static native calls, mostly on PLMCfgEngineServicesJNI and a few filtering,
 * effectivity and deprecated generation entry points. The only state is the XSD path set in the
 * constructor, which is read by the list-based comparisons and by getContentOfCompiledBinaryAsXML.
 * The comparison family shares operation codes: 1 for intersect, 2 for equal and 3 for including,
 * each with a plain and an on-domain variant. Methods that take maps copy keys and values into
 * parallel arrays, call the engine once, then use each result index to find its original key. Most
 * traced methods pair every ConfigTrace.TraceIn with a TraceOut on both the normal and the
 * exception path.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PLMxCfgExpressionAnalysisServices implements IConfigExpressionAnalysisServices {

	/**
	 * Logger passed as parameter for trace out
	 */
	private static final String LOGGER = "ConfigurationModeler";
	
	/**
	 * the path XSD to pass down JNI
	 */
	private String m_XSDPath = null;

	/**
	 * constructor of the service object
	 * @param path the path of the XSD
	 */
	public PLMxCfgExpressionAnalysisServices(String path) {
		ConfigTrace.TraceIn(LOGGER, "PLMxCfgExpressionAnalysisServices");
		// The path is stored without any check, so whatever is passed here, null included, reaches
		// the engine on every later call that uses it.
		this.m_XSDPath = path;
		ConfigTrace.TraceOut(LOGGER);
	}
	
	// ***************** PUBLIC METHODS ******************

	@Deprecated
	@Override
	public boolean[] isIntersect(IConfigExpressionServices.ExpressionContext ctx, String[] listExpressions, String referenceExpression) throws Exception {
		// This outer TraceIn is closed either by the catch before the rethrow or by the TraceOut
		// at the end, never both.
		ConfigTrace.TraceIn(LOGGER,"isIntersect");
		Object[] _jni_dico = null;
		boolean[] booleans = null;
		try {
			Object[] _jni_changerefs = null;
			// Change references are converted only when present; otherwise null goes to the engine
			// as the change-reference argument.
			if (null != ctx.listChangeRefs) 
				_jni_changerefs = PLMCfgJNIUtils.generateChangeRefsJNIinput(ctx.listChangeRefs,false);
			
			int[] r = null;
			// With no dictionary list and a non-empty XML dictionary string, the XML goes to the
			// deprecated native CompareExpression. In every other case the dictionary list is
			// converted and JNICompareExpression is used. Both receive operation code 1.
			if (null == ctx.listDictionaries && !ctx.XMLDictionary.isEmpty()) 			
			r = PLMxCfgExpressionGenerationServices.CompareExpression(1, this.m_XSDPath, ctx.XMLDictionary, _jni_changerefs, listExpressions, referenceExpression);
			else
			{
				_jni_dico = PLMCfgJNIUtils.generateDictionnariesJNIinput(ctx.listDictionaries);
				ConfigTrace.TraceIn(LOGGER,"JNICALL calling JNICompareExpression");
				// The finally closes the nested JNICALL trace even when the native call throws, so
				// the outer catch only has its own level left to close.
				try {
					r = PLMCfgEngineServicesJNI.JNICompareExpression(1, this.m_XSDPath, _jni_dico, _jni_changerefs, listExpressions, referenceExpression);
				} finally {
					ConfigTrace.TraceOut(LOGGER);
				}
			}
			// Now we have the result as integer. 0=false 1=true
			// We now have to convert to boolean
			if (null == r || r.length != listExpressions.length)
			{
				throw new Exception("ERROR: Call to PLMxCfgExpressionGenerationServices.CompareExpression() returns invalid output.");
			}
			booleans = new boolean[r.length];
			for(int i=0;i<r.length;i++) {
				// Any positive value counts as true: r = {1, 0, 2} gives {true, false, true}, and
				// zero or negative values give false.
				booleans[i] = (r[i] > 0);
			}
		}
		catch (Exception exception) {
			// This also catches the invalid-output exception thrown above; the same exception
			// object is rethrown after tracing.
			ConfigTrace.Trace(LOGGER,exception);
			ConfigTrace.TraceOut(LOGGER);
			throw exception;
		}
		ConfigTrace.TraceOut(LOGGER);
		return booleans;
	}

	/**
	 * Same flow as the list-based isIntersect with operation code 2, except that the dictionary
	 * list is always converted (there is no XML-string path) and there is no enter or exit
	 * tracing, only failure tracing.
	 */
	@Deprecated
	@Override
	public boolean[] isEqual(IConfigExpressionServices.ExpressionContext ctx, String[] listExpressions, String rule_reference) throws Exception {
		Object[] _jni_dico = null;
		try {
			Object[] _jni_changerefs = null;
			if (null != ctx.listChangeRefs) 
			_jni_changerefs = PLMCfgJNIUtils.generateChangeRefsJNIinput(ctx.listChangeRefs,false);
			
			_jni_dico = PLMCfgJNIUtils.generateDictionnariesJNIinput(ctx.listDictionaries);

			int[] r = PLMCfgEngineServicesJNI.JNICompareExpression(2, this.m_XSDPath, _jni_dico, _jni_changerefs, listExpressions, rule_reference);
			if (null == r || r.length != listExpressions.length)
				throw new Exception("ERROR: Call to PLMxCfgExpressionGenerationServices.CompareExpression() returns invalid output.");
			boolean[] booleans = new boolean[r.length];
			for(int i=0;i<r.length;i++)
				booleans[i] = (r[i] > 0);

			return booleans;
		}
		catch (Exception exception) {
			ConfigTrace.Trace(LOGGER,exception);
			throw exception;
		}
	}

	/**
	 * Same as the list-based isEqual, but with operation code 3.
	 */
	@Deprecated
	@Override
	public boolean[] isIncluding(IConfigExpressionServices.ExpressionContext ctx, String[] listExpressions, String rule_reference) throws Exception {
		Object[] _jni_dico = null;
		try {
			Object[] _jni_changerefs = null;
			if (null != ctx.listChangeRefs) 
			_jni_changerefs = PLMCfgJNIUtils.generateChangeRefsJNIinput(ctx.listChangeRefs, false);
			
			_jni_dico = PLMCfgJNIUtils.generateDictionnariesJNIinput(ctx.listDictionaries);

			int[] r = PLMCfgEngineServicesJNI.JNICompareExpression(3, this.m_XSDPath, _jni_dico, _jni_changerefs, listExpressions, rule_reference);
			if (null == r || r.length != listExpressions.length)
				throw new Exception("ERROR: Call to PLMxCfgExpressionGenerationServices.CompareExpression() returns invalid output.");
			boolean[] booleans = new boolean[r.length];
			for(int i=0;i<r.length;i++)
				booleans[i] = (r[i] > 0);

			return booleans;
		}
		catch (Exception exception) {
			ConfigTrace.Trace(LOGGER,exception);
			throw exception;
		}
	}

	/**
	 * Both views are converted before the native call inside the try, so a conversion failure is
	 * also replaced by the fixed-message Exception.
	 */
	@Override
	public boolean isIntersect(String expr_1, String expr_2,
			IConfigExpressionServices.CfgExpressionView view_1, IConfigExpressionServices.CfgExpressionView view_2) throws Exception {
		boolean res = false;
		try {
			res = PLMCfgEngineServicesJNI.JNICompareExpressionWithCompiledForms( 1, 
					expr_1, expr_2, 
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_1), 
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_2) );
		} catch (Exception exception) {
			throw new Exception("ERROR : a failure occured in kernel config engine");
		}
		return res;
	}

	/**
	 * Like isIntersect on compiled forms, with the domain converted as well and passed to the
	 * on-domain native comparison.
	 */
	@Override
	public boolean isIntersectOnDomain(	IConfigExpressionServices.CfgDomain domain, 
			String compiled_expression_1, String compiled_expression_2,
			IConfigExpressionServices.CfgExpressionView view_1, IConfigExpressionServices.CfgExpressionView view_2) throws Exception {
		boolean result = false;
		try {
			result = PLMCfgEngineServicesJNI.JNICompareExpressionOnDomainWithCompiledForms( 1,
					PLMCfgJNIUtils.generateJNICfgDomain(domain), 
					compiled_expression_1, compiled_expression_2,
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_1),
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_2) );
		} catch (Exception exception) {
			throw new Exception("ERROR : a failure occured in kernel config engine");
		}
		return result;
	}

	@Override
	public boolean isEqual(String expr_1, String expr_2, IConfigExpressionServices.CfgExpressionView view_1, IConfigExpressionServices.CfgExpressionView view_2) throws Exception {
		boolean result = false;
		// Empty compiled forms are rejected outside the try, so this message reaches the caller
		// directly instead of being replaced by the engine-failure message.
		if( expr_1.isEmpty() || expr_2.isEmpty() )
		{
			throw new Exception("ERROR: inputs are invalid. Unexpected to have empty effectivity binaries");
		}
		try {
			result = PLMCfgEngineServicesJNI.JNICompareExpressionWithCompiledForms( 2, 
					expr_1, expr_2, 
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_1),
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_2) );
		} catch (Exception exception) {
			throw new Exception("ERROR occured in kernel config engine");
		}
		return result;
	}
	
	@Override
	public boolean isStrictlyEqual(String expr_1, String expr_2, IConfigExpressionServices.CfgExpressionView view_1, IConfigExpressionServices.CfgExpressionView view_2) throws Exception {
		// Compares the compiled strings as text only; the views are unused and the engine is not
		// called, unlike isEqual, which asks the engine with code 2.
		return expr_1.equals(expr_2);
	}

	@Override
	public boolean isIncluding(String expr_1, String expr_2, IConfigExpressionServices.CfgExpressionView view_1, IConfigExpressionServices.CfgExpressionView view_2) throws Exception {
		boolean result = false;
		try {
			// Operation code 3 asks whether the first compiled form includes the second.
			result = PLMCfgEngineServicesJNI.JNICompareExpressionWithCompiledForms( 3, 
					expr_1, expr_2,
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_1), 
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_2) );
		} catch (Exception exception) {
			throw new Exception("ERROR occured in kernel config engine");
		}
		return result;
	}

	@Override
	public boolean isEqualOnDomain(	IConfigExpressionServices.CfgDomain dom, 
			String expr_1, String expr_2,
			IConfigExpressionServices.CfgExpressionView view_1, IConfigExpressionServices.CfgExpressionView view_2) throws Exception {
		boolean result = false;
		try {
			// Operation code 2 evaluated within the converted domain.
			result =  PLMCfgEngineServicesJNI.JNICompareExpressionOnDomainWithCompiledForms( 2, 
					PLMCfgJNIUtils.generateJNICfgDomain(dom), 
					expr_1, expr_2,
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_1),
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_2) );
		} catch (Exception exception) {
			throw new Exception("ERROR occured in kernel config engine");
		}
		return result;
	}

	@Override
	public boolean isIncludingOnDomain(	IConfigExpressionServices.CfgDomain dom, 
			String expr_1, String expr_2,
			IConfigExpressionServices.CfgExpressionView view_1, IConfigExpressionServices.CfgExpressionView view_2) throws Exception {
		boolean result = false;
		try {
			// Operation code 3 evaluated within the converted domain.
			result =  PLMCfgEngineServicesJNI.JNICompareExpressionOnDomainWithCompiledForms( 3,
					PLMCfgJNIUtils.generateJNICfgDomain(dom), 
					expr_1, expr_2,
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_1),
					PLMCfgJNIUtils.generateJNICfgExpressionView(view_2) );
		} catch (Exception exception) {
			throw new Exception("ERROR occured in kernel config engine");
		}
		return result;
	}

	@Override
	public boolean isEffectivityValidOnDomain(IConfigExpressionServices.CfgDomain dom, String expr, IConfigExpressionServices.CfgExpressionView expr_view) throws Exception {
		boolean result = false;
		try {
			result =  PLMCfgEngineServicesJNI.JNIisEffectivityValidOnDomain( PLMCfgJNIUtils.generateJNICfgDomain(dom), expr, PLMCfgJNIUtils.generateJNICfgExpressionView(expr_view));
		} catch (Exception exception) {
			// Unlike the comparison methods, this keeps the engine failure as the cause of the
			// thrown Exception.
			throw new Exception("ERROR occured in kernel config engine", exception);
		}
		return result;
	}
	
	@Override
	public String getContentOfCompiledBinaryAsXML(IConfigExpressionServices.CfgDomain domain, IConfigExpressionServices.ExpressionContext ctx,	String compiledBinary, IConfigExpressionServices.CfgExpressionView view) throws Exception {
		// The view is converted with generateJNICfgExprView, the same converter
		// getModelPIDsValuatedInExpression uses, not the generateJNICfgExpressionView used by the
		// comparisons.
		String _view = PLMCfgJNIUtils.generateJNICfgExprView(view);
		String[] _jni_dico = null;
		// The dictionary list is copied into a String array; when the list is empty, null is
		// passed to the engine instead.
		if (ctx.listDictionaries.size() > 0) {
			_jni_dico = new String[ctx.listDictionaries.size()];
			for (int i = 0; i < ctx.listDictionaries.size(); i++) {
				_jni_dico[i] = ctx.listDictionaries.get(i);
			}
		}
		// The one-argument overload is used here, while the comparison methods call the
		// two-argument form with false.
		Object[] _jni_changerefs = PLMCfgJNIUtils.generateChangeRefsJNIinput(ctx.listChangeRefs);

		return PLMCfgEngineServicesJNI.JNIGetXMLForCompiledForm(this.m_XSDPath, _jni_dico, _jni_changerefs, compiledBinary, PLMCfgJNIUtils.generateJNICfgDomain(domain), _view);
	}

	@Override
	public String[] getModelPIDsValuatedInExpression(String compiledBinary, IConfigExpressionServices.CfgExpressionView view) throws Exception {
		// There is no tracing or wrapping here, so engine exceptions reach the caller as thrown.
		return PLMCfgEngineServicesJNI.JNIExtractModelUUIDFromCompiledForm(compiledBinary, PLMCfgJNIUtils.generateJNICfgExprView(view));
	}
	
	@Override
	public boolean isEffectivityValidForModel(IConfigExpressionServices.CfgDomain domain, String effectivity, String modelPhysicalId, IConfigExpressionServices.CfgExpressionView view) throws Exception {
		boolean result = false;
		try {
			result =  PLMCfgEngineServicesJNI.JNIisEffectivityValidForModel( PLMCfgJNIUtils.generateJNICfgDomain(domain), effectivity, modelPhysicalId, PLMCfgJNIUtils.generateJNICfgExpressionView(view));
		} catch (Exception exception) {
			// The engine failure is kept as the cause, as in isEffectivityValidOnDomain.
			throw new Exception("ERROR occured in kernel config engine", exception);
		}
		return result;
	}
	
	
	@Override
	public CfgInclusionResult isFilterIncludedIn(String filter, Map<String, String> setOfEffectivities,	Map<String, CfgInclusion> detailedResultOutput ) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "isFilterIncludedIn");
		// Each non-throwing branch of the switch below overwrites this initial value.
		CfgInclusionResult returnedValue = CfgInclusionResult.CfgInclusion_Success; // updated from the JNI result
		
		// === Parameters control ===
		if( ( (filter == null) || (filter.length() == 0) ) )
		{
			ConfigTrace.TraceOut(LOGGER);
			throw new Exception("ERROR: unexpected empty input Filter binary.");
		}
		if( setOfEffectivities == null || setOfEffectivities.size() == 0 )
		{
			ConfigTrace.TraceOut(LOGGER);
			throw new Exception("ERROR: unexpected empty input map for compiled binaires to compare with filter.");
		}
		
		// === Prepare arguments ===
		int size = setOfEffectivities.size();
		int[] outputInclusion = new int[size];
		// The keys are taken once, and the values are read through that same key array. This keeps
		// inputValues[i], outputInclusion[i] and inputKeys[i] aligned. Example: keys {A, B} with
		// output {1, 0} give A Included and B NotIncluded.
		String[] inputKeys = setOfEffectivities.keySet().toArray(new String[size]);
		String[] inputValues = new String[size];
		for( int i = 0 ; i < size ; i++ )
		{
			inputValues[i] = setOfEffectivities.get(inputKeys[i]);
		}
		
		// === Call JNI ===
		int result = 0;
		try {
			// The native call returns the overall code and writes one code per entry into
			// outputInclusion.
			result = PLMCfgEngineFilteringServicesJNI.JNIisFilterIncludedIn(filter, inputValues, outputInclusion);
			// Determine the return value
			switch (result) {
			case 0:
				returnedValue = CfgInclusionResult.CfgInclusion_Failure;
				ConfigTrace.Trace(LOGGER, "The service isFilterIncludedIn failed for all the input compiled binaries.");
				break;
			case 1:
				returnedValue = CfgInclusionResult.CfgInclusion_Success;
				ConfigTrace.Trace(LOGGER, "The service isFilterIncludedIn succeeded for all the input compiled binaries.");
				break;
			case 2:
				returnedValue = CfgInclusionResult.CfgInclusion_PartialSuccess;
				ConfigTrace.Trace(LOGGER, "The service isFilterIncludedIn succeeded for only some of input compiled binaries.");
				break;
			default:
				throw new Exception("ERROR: unexpected to have the value "+result+" as JNI ouput.");
			}
			
			// Fill the output detailed result
			if( outputInclusion.length != size )
			{
				throw new Exception("ERROR: Unexpected to have an output detailed result with a different size than the input map.");
			}
			// Each per-entry code is put into the caller's map, which must be non-null. Keys
			// already present are overwritten and other keys are left as they were. Any code other
			// than 0 or 1, such as -1, is recorded as a failed comparison instead of causing a
			// throw.
			for( int i = 0 ; i < size ; i++ )
			{
				switch (outputInclusion[i]) {
				case 0:
					detailedResultOutput.put(inputKeys[i], CfgInclusion.cfg_NotIncluded); // entry is not included in the filter
					break;
				case 1:
					detailedResultOutput.put(inputKeys[i], CfgInclusion.Cfg_Included); // entry is included in the filter
					break;
				default:
					detailedResultOutput.put(inputKeys[i], CfgInclusion.cfg_FailedToCompare); // compare operation for this entry failed
					break;
				}
			}
		
		} catch (Exception e) {
			ConfigTrace.Trace(LOGGER, "isFilterIncludedIn failed with message : " + e.getMessage());
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}
		
		ConfigTrace.Trace(LOGGER, "The map of output detailed result: "+ detailedResultOutput.toString());
		ConfigTrace.TraceOut(LOGGER);
		return returnedValue;
	}

	@Override
	public String[] isIntersectForFilters(String filter, Map<String, String> setOfEffectivities) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "isIntersectForFilters");
		
		String[] _jni_output = null;
		
		try {
			/* Parameters control */
			if( ( (filter == null) || (filter.length() == 0) ) )
			{
				throw new Exception("ERROR: unexpected empty input Filter binary.");
			}
			if( setOfEffectivities == null || setOfEffectivities.size() == 0 )
			{
				throw new Exception("ERROR: unexpected empty input map for compiled binaires to compare with filter.");
			}

			/* Prepare JNI arguments */
			String[][] inputEffectivities = new String[setOfEffectivities.size()][2];
			int cursor = 0;
			for (String key : setOfEffectivities.keySet()) {
				inputEffectivities[cursor][0] = key;
				inputEffectivities[cursor][1] = setOfEffectivities.get(key);
				cursor++;
			}

			/* Run Service */
			ConfigTrace.TraceIn(LOGGER, "JNICALL calling PLMCfgEngineFilteringServicesJNI.JNIisIntersectForFilters");
			_jni_output = PLMCfgEngineFilteringServicesJNI.JNIisIntersectForFilters(filter, inputEffectivities);
			ConfigTrace.TraceOut(LOGGER);

			/* Control */
			if(null == _jni_output)
			{
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}
			
		} catch (Exception e) {
			ConfigTrace.Trace(LOGGER, "isIntersectForFilters failed with message : " + e.getMessage());
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}
		
		// The summary string is built only when tracing is on. Entries are joined with ", " and
		// the last separator is cut: {"k1", "k2"} gives "...{k1, k2}.", and an empty array gives
		// "...{}.".
		if(ConfigTrace.areTracesOn(LOGGER)) {
			String str = "isIntersectForFilters ok and returns: {";
			if(_jni_output==null || _jni_output.length==0) {}
			else {for(String output_key:_jni_output) {
					 str+=output_key+", ";
			}
			str = str.substring(0, str.length()-2);}
			str+="}.";
			ConfigTrace.Trace(LOGGER, str);
		}
		
		ConfigTrace.TraceOut(LOGGER);
		return _jni_output;
	}

   /**
    * check if a given MV (Model Version) is bound by an instance (detailled in its compiled expression)
    * @param modelId our model's physical id
    * @param mvNodeIndex the current model version we test its binding
    * @param keyToCompiledForm the instance's ids mapped to their compiled forms
    * @return an object whose key is the instance's id and the value is CfgResult
    * @throws Exception something went wrong  
    */
	public Map<String, CfgResult> isModelVersionABound(String modelId, String mvNodeIndex, Map<String, String> keyToCompiledForm) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "isModelVersionABound");
	    // ========== CHECKS INPUT + INIT ==========
		Map<String, CfgResult> result = new HashMap<>();
		Map<Integer, String> intToKey = new HashMap<>();
		List<String> compiledForms = new ArrayList<>();
		
		ConfigTrace.Trace(LOGGER, "Model PID: "+modelId+" MV's node index: "+mvNodeIndex);
		int cpt = 0;
	    for (Map.Entry<String, String> entry : keyToCompiledForm.entrySet()) {
	    	String instanceId = entry.getKey();
	    	String compiledForm = entry.getValue();
	    	
	    	// A null or empty compiled form is answered CFG_FALSE directly and never sent to the
	    	// engine.
	    	if(compiledForm == null || compiledForm.equals("")) {
	    		result.put(instanceId, CfgResult.CFG_FALSE);
	    	} else {
	    		ConfigTrace.Trace(LOGGER, "The instance "+instanceId+" has the compiled form: "+compiledForm);
		    	// cpt counts only the forms that are sent, so result index i maps back to an
		    	// instance through intToKey. Example: A:"", B:"f1", C:"f2" in that iteration order
		    	// gives A = CFG_FALSE, B at index 0 and C at index 1.
		    	intToKey.put(cpt, instanceId);
		    	compiledForms.add(compiledForm);
		    	cpt++;
	    	}
	    }
		
	    ConfigTrace.Trace(LOGGER, "CompiledForms to process : "+compiledForms.size());
	    // ========== TEST ==========
		if(compiledForms.size() > 0) {
			try {
				ConfigTrace.Trace(LOGGER, "Calling the JNI");
				int[] out = PLMCfgEngineEffectivityServicesJNI.JNIisModelVersionABound(modelId, mvNodeIndex, compiledForms.toArray(new String[] {}));
				ConfigTrace.Trace(LOGGER, "The engine produced "+out.length+" results");
				for(int i=0; i<out.length; i++) {
					// An engine code for which valueOf yields no constant is recorded as CFG_ERROR
					// instead of failing the whole call.
					CfgResult onRes = CfgResult.valueOf(out[i]).orElse(CfgResult.CFG_ERROR);
					String id = intToKey.get(i);
					ConfigTrace.Trace(LOGGER, "Is the given MV a bound for the instance "+id+"? "+onRes);
					result.put(id, onRes);
				}
			} catch (Exception e) {
				ConfigTrace.Trace(LOGGER, e);
				ConfigTrace.TraceOut(LOGGER);
				throw e;
			}
		}
		
	    // ========== Return ==========
	    ConfigTrace.TraceOut(LOGGER);
		return result;
	}

	@Override
	public Set<String> computeCompatiblesMV(	List<String> setOfModels, Map<String, String> setOfEffectivities, List<String> setOfPreConfModels) throws Exception {
		Set<String> resultset = new HashSet<>();

		// Each effectivity is packed as a two-element String array {key, value} inside an Object
		// array for the engine.
		Object[] arg_setOfEffectivities = new Object[setOfEffectivities.size()];
		int cursor = 0;
		for (String key : setOfEffectivities.keySet()) {
			arg_setOfEffectivities[cursor] = new String[2];
			((String[]) arg_setOfEffectivities[cursor])[0] = key;
			((String[]) arg_setOfEffectivities[cursor])[1] = setOfEffectivities.get(key);
			cursor++;
		}
		
		String[] result = PLMCfgEngineServicesJNI.JNIcomputeCompatiblesMV(	setOfModels.toArray(new String[]{}), arg_setOfEffectivities, setOfPreConfModels.toArray(new String[]{}) );
		if( result == null )
			throw new Exception("UNEXPECTED empty output from JNI");
		// The engine array becomes a set, so duplicate entries collapse and order is not kept.
		resultset = new HashSet<>(Arrays.asList(result));
		
		return resultset;
	}
	
	@Override
	public Map<String, Boolean> isIntersect(String compiledBinary, Map<String, String> setOfEffectivities) throws Exception {
		// ========== CHECKS INPUT + INIT ==========
		ConfigTrace.TraceIn(LOGGER, "isIntersect");
		Map<String, Boolean> result = new HashMap<>(setOfEffectivities.size());
		String[] tabKeys = new String[setOfEffectivities.size()];
		String[] tabEffectivities = new String[setOfEffectivities.size()];
		
		int cursor = 0;
	    // The keys and effectivities are filled in the same pass, so tabKeys[i] names the
	    // effectivity in tabEffectivities[i].
	    for (String key : setOfEffectivities.keySet()) {
	    	tabKeys[cursor] = key;
	    	tabEffectivities[cursor] = setOfEffectivities.get(key);
	    	cursor++;
	    }
		
	    // ========== TEST ==========
		try {
			boolean[] raw_res = PLMCfgEngineServicesJNI.JNIisIntersectbyList(compiledBinary, tabEffectivities);
			// The output must have one boolean per effectivity so that raw_res[i] can be stored
			// under tabKeys[i]. Otherwise this throws, and the catch only closes the trace before
			// rethrowing.
			if ((raw_res!=null)&&(raw_res.length==tabEffectivities.length)) {
				for(int i = 0; i<raw_res.length; i++) {
					result.put(tabKeys[i], raw_res[i]);
				}
			} else {
				throw new Exception("ERROR: internal config error with odd output for JNIisIntersectbyList");
			}
		} catch (Exception e) {
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

	    // ========== Return ==========
	    ConfigTrace.TraceOut(LOGGER);
		return result;
	}

	@Override
	public List<Boolean> isEvolutionExpressionsIncludingByModel(String evolutionExpr, String[] instancesCompiledExpr, String modelExpr, IConfigExpressionServices.CfgExpressionView expressionView) throws Exception {
		List<Boolean> out = new ArrayList<>();
		ConfigTrace.TraceIn(LOGGER, "isEvolutionExpressionsIncludingByModel");
		// A null or empty list of instance forms is rejected before the engine is called.
		if(instancesCompiledExpr==null || instancesCompiledExpr.length<1) {
			ConfigTrace.Trace(LOGGER, "isEvolutionExpressionsIncludingByModel fails because of bad input");
			ConfigTrace.TraceOut(LOGGER);
			throw new Exception("ERROR: The list of binaries is null or empty");
		} else {
			try {
				boolean[] raw_res = PLMCfgEngineServicesJNI.JNIisEvolutionIncludingByModel(evolutionExpr, instancesCompiledExpr, modelExpr, PLMCfgJNIUtils.generateJNICfgExpressionView(expressionView));
				// A result is required for each instance form; a missing or wrong-length array is
				// turned into an exception.
				if ((raw_res==null)||(raw_res.length!=instancesCompiledExpr.length)) {
					throw new Exception("ERROR: JNIisEvolutionIncludingByModel gives an unexpected result.");
				}
				for(int i=0; i<raw_res.length; i++) {
					// In the trace, A is the evolution expression and B[i] is the i-th instance
					// compiled form.
					ConfigTrace.Trace(LOGGER, "A "+(raw_res[i]?"includes ":"does not include")+" B["+i+"]");
					// The list keeps the order of instancesCompiledExpr, so index i of the output
					// answers for instancesCompiledExpr[i].
					out.add(raw_res[i]);
				}
			} catch(Exception e) {
				ConfigTrace.Trace(LOGGER, "Failure during JNI processing with error: "+e.getMessage());
				ConfigTrace.TraceOut(LOGGER);
				throw e;
			}
		}
		ConfigTrace.TraceOut(LOGGER);
		return out;
	}


}
