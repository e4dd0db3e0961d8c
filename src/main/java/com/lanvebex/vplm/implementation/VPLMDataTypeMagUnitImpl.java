package com.lanvebex.vplm.implementation;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataTypeMagUnit;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Dispatches IVPLMDataTypeMagUnit calls to type specific implementations
 * <p>Can process following types: PLMSpecifyHowToCollectDataCnx, DELResourcePrmPlanGET, DELResourcePrmPlanSET</p>
 */
public class VPLMDataTypeMagUnitImpl implements IVPLMDataTypeMagUnit {
	// -----------------------------------------------------------------------------------------------------------------------
	/** Internal logger */
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());


	// -----------------------------------------------------------------------------------------------------------------------
	/** Internal Services for type recognition */
	private ProcessPIDServices _pidServices = null;


	// -----------------------------------------------------------------------------------------------------------------------
	/** Internal instance for VPLMDataTypeMagUnitForDataCollectPlan */
	private static IVPLMDataTypeMagUnit _dataTypeForDCPlan = null;

	/** Internal instance for VPLMDataTypeMagUnitForRscPrmPlanGet */
	private static IVPLMDataTypeMagUnit _dataTypeForRscPrmGet = null;

	/** Internal instance for VPLMDataTypeMagUnitForRscPrmPlanSet */
	private static IVPLMDataTypeMagUnit _dataTypeForRscPrmSet = null;

	/** Fully qualified name for VPLMDataTypeMagUnitForDataCollectPlan implementation */
	private static final String _DataTypeMagUnitForDataCollectPlan = "com.lanvebex.vplm.implementation.VPLMDataTypeMagUnitForDataCollectPlan";

	/** Fully qualified name for VPLMDataTypeMagUnitForRscPrmPlanGet implementation */
	private static final String _DataTypeMagUnitForResourceParameterPlanGet = "com.lanvebex.vplm.implementation.VPLMDataTypeMagUnitForRscPrmPlanGet";

	/** Fully qualified name for VPLMDataTypeMagUnitForRscPrmPlanSet implementation */
	private static final String _DataTypeMagUnitForResourceParameterPlanSet = "com.lanvebex.vplm.implementation.VPLMDataTypeMagUnitForRscPrmPlanSet";

	
	// -----------------------------------------------------------------------------------------------------------------------
	/** Type of data collect plan row instance recognized */
	private final static String _DCPlanRow = "PLMSpecifyHowToCollectDataCnx";

	/** Type of get resource parameter plan instance recognized */
	private final static String _ResourceParameterPlanGet = "DELResourcePrmPlanGET";

	/** Type of set resource parameter plan instance recognized */
	private final static String _ResourceParameterPlanSet = "DELResourcePrmPlanSET";


	// -----------------------------------------------------------------------------------------------------------------------
	/**
	 * Default constructor
	 * <p>Construct the type specific implementations, shared by all instances. </p> 
	 * <p>Instantiate VPLMDataTypeMagUnitForDataCollectPlan to access data collect plan data. </p> 
	 * <p>Instantiate VPLMDataTypeMagUnitForRscPrmPlanGet to access get resource parameter plan data. </p> 
	 * <p>Instantiate VPLMDataTypeMagUnitForRscPrmPlanSet to access set resource parameter plan data. </p> 
	 * @throws Exception on construction failure
	 */
	public VPLMDataTypeMagUnitImpl() throws Exception {
		// Create PID services
		this._pidServices = new ProcessPIDServices();

		// Instantiate VPLMDataTypeMagUnitForDataCollectPlan
		if (null == VPLMDataTypeMagUnitImpl._dataTypeForDCPlan) {
			// The three implementations are static, so every dispatcher shares them. Each one is
			// built only by a constructor that finds its slot still null. They are loaded by class
			// name, so renaming or moving a class means changing its name constant, and the class
			// must keep a public no-argument constructor.
			try {
				// Use reflection
				VPLMDataTypeMagUnitImpl._dataTypeForDCPlan = (IVPLMDataTypeMagUnit) Class.forName(VPLMDataTypeMagUnitImpl._DataTypeMagUnitForDataCollectPlan).newInstance();
			}
			catch (Exception cnfe) {
				// A failure is rethrown unchanged and aborts this constructor. Instances already
				// created stay set, so a later construction only retries the slots that are still
				// null.
				throw cnfe;
			}
		}

		// Instantiate VPLMDataTypeMagUnitForRscPrmPlanGet
		if (null == VPLMDataTypeMagUnitImpl._dataTypeForRscPrmGet) {
			// This uses the same shared, create-once rule as above. The Get implementation answers
			// TRUE for target values and FALSE for parameter sets.
			try {
				// Use reflection
				VPLMDataTypeMagUnitImpl._dataTypeForRscPrmGet = (IVPLMDataTypeMagUnit) Class.forName(VPLMDataTypeMagUnitImpl._DataTypeMagUnitForResourceParameterPlanGet).newInstance();
			}
			catch (Exception cnfe) {
				// The same rethrow applies, so no dispatcher is ever returned unless all three
				// slots are filled.
				throw cnfe;
			}
		}

		// Instantiate VPLMDataTypeMagUnitForRscPrmPlanSet
		if (null == VPLMDataTypeMagUnitImpl._dataTypeForRscPrmSet) {
			// This uses the same shared, create-once rule. The Set implementation answers TRUE for
			// both target values and parameter sets.
			try {
				// Use reflection
				VPLMDataTypeMagUnitImpl._dataTypeForRscPrmSet = (IVPLMDataTypeMagUnit) Class.forName(VPLMDataTypeMagUnitImpl._DataTypeMagUnitForResourceParameterPlanSet).newInstance();
			}
			catch (Exception cnfe) {
				// The same rethrow applies to the third slot.
				throw cnfe;
			}
		}
	}


	// -----------------------------------------------------------------------------------------------------------------------
	/**
	 * Gets type or magnitude for the input INavBusObject.
	 * <p>Processed types are forwarded to their implementation. Other types give an empty string</p>
	 * @param iVContext Integration user context
	 * @param iobjects INavBusObject to query
	 * @return List of magnitude or type for the input list of INavBusObject (empty string if not existing)
	 */
	@Override
	public List<String> getTypeOrMagnitude(Context iVContext, List<INavBusObject> iobjects) throws Exception {
		// Internal trace
		this._log.entry(iobjects);


		// Input check
		if (null == iobjects) 
			throw new Exception("VPLMDataTypeMagUnitImpl.getTypeOrMagnitude: invalid arguments - empty list");


		// Create List result
		List<String> results = new ArrayList<String>();


		// For each input INavBusObject
		for (INavBusObject context : iobjects) {
			// If null, return empty magnitude
			if (null == context) {
				// A null element still gets an entry, so result index i always answers input index
				// i.
				results.add("");
				continue;
			}

			// Get type
			String type = this._pidServices.getType(context);


			// Get correct implementation
			IVPLMDataTypeMagUnit impl = null;

			// If data collect plan row
			if (VPLMDataTypeMagUnitImpl._DCPlanRow.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForDCPlan;

			// Instance Of DL_GetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanGet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmGet;

			// Instance Of DL_SetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanSet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmSet;

			// Other types - empty magnitude
			else impl = null;


			// If no instance of IVPLMDataTypeMagUnit
			if (null == impl) {
				// Unrecognised types land here. A null type from getType also lands here, because
				// the constants are the receivers of equals. getType is called outside the try, so
				// an exception from it aborts the whole call instead of yielding "".
				results.add("");
				continue;
			}

			// Forward call to supported input type
			try {
				// Construct argument for impl call
				List<INavBusObject> arguments = new ArrayList<INavBusObject>();
				// Sending the object alone means get(0) is its own answer. It also satisfies
				// implementations that throw on an empty list, as the Get and Set classes do.
				arguments.add(context);

				// Get magnitude
				List<String> implResult = impl.getTypeOrMagnitude(iVContext, arguments);

				// Verify result
				if (null == implResult || implResult.isEmpty())
					results.add("");
				else results.add(implResult.get(0));

			} catch (Exception e) {
				// Empty magnitude
				results.add("");
			}
		}


		// The result size always equals the input size, and an empty input list gives an empty
		// result, not an exception. Every implementation failure is folded into "", so "" covers
		// an unknown type, a missing value and an error alike.
		return results;
	}
	// -----------------------------------------------------------------------------------------------------------------------
	/**
	 * Gets unit for the input INavBusObject.
	 * <p>Processed types are forwarded to their implementation. Other types give an empty string</p>
	 * @param iVContext Integration user context
	 * @param iobjects INavBusObject to query
	 * @return List of unit for the input list of INavBusObject (empty string if not existing)
	 */
	@Override
	public List<String> getUnit(Context iVContext, List<INavBusObject> iobjects) throws Exception {
		// Internal trace
		this._log.entry(iobjects);


		// Input check
		if (null == iobjects) 
			throw new Exception("VPLMDataTypeMagUnitImpl.getUnit: invalid arguments - empty list");


		// Create List result
		List<String> results = new ArrayList<String>();


		// For each input INavBusObject
		for (INavBusObject context : iobjects) {
			// If null, return empty unit
			if (null == context) {
				// A null element still gets an empty unit, which keeps the result aligned with the
				// input.
				results.add("");
				continue;
			}

			// Get type
			String type = this._pidServices.getType(context);


			// Get correct implementation
			IVPLMDataTypeMagUnit impl = null;

			// If data collect plan row
			if (VPLMDataTypeMagUnitImpl._DCPlanRow.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForDCPlan;

			// Instance Of DL_GetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanGet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmGet;

			// Instance Of DL_SetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanSet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmSet;

			// Other types - return empty unit
			else impl = null;


			// If no instance of IVPLMDataTypeMagUnit
			if (null == impl) {
				// Unrecognised and null types give "". An exception from getType is not caught and
				// ends the whole call.
				results.add("");
				continue;
			}

			// Forward call to supported input type
			try {
				// Construct argument for impl call
				List<INavBusObject> arguments = new ArrayList<INavBusObject>();
				// The object is sent alone so that get(0) is its own unit.
				arguments.add(context);

				// Get unit
				List<String> implResult = impl.getUnit(iVContext, arguments);

				// Verify result
				if (null == implResult || implResult.isEmpty())
					results.add("");
				else results.add(implResult.get(0));

			} catch (Exception e) {
				// Empty unit
				results.add("");
			}
		}


		// The result has one entry per input. Errors from an implementation become "", not
		// exceptions.
		return results;
	}


	// -----------------------------------------------------------------------------------------------------------------------
	/**
	 * Does supports setting or querying target values for INavBusObject?
	 * @param iVContext Integration user context
	 * @param iobjects INavBusObject to check
	 * @return List of boolean for the input list indicating if the supplied INavBusObject can be issued with target value
	 */
	@Override
	public List<Boolean> doSupportTargetValues(Context iVContext, List<INavBusObject> iobjects) throws Exception {
		// Internal trace
		this._log.entry(iobjects);


		// Input check
		if (null == iobjects) 
			throw new Exception("VPLMDataTypeMagUnitImpl.doSupportTargetValues: invalid arguments - empty list");


		// Create List result
		List<Boolean> results = new ArrayList<Boolean>();


		// For each input INavBusObject
		for (INavBusObject context : iobjects) {
			// If null, return unsupported type
			if (null == context) {
				// All Boolean answers follow one shape: FALSE stands for a null element, an
				// unknown type, a null or empty answer, or a failure. For example, [get plan,
				// null, other type] gives [TRUE, FALSE, FALSE].
				results.add(Boolean.FALSE);
				continue;
			}

			// Get context type
			String type = this._pidServices.getType(context);


			// Get correct implementation
			IVPLMDataTypeMagUnit impl = null;

			// If data collect plan row
			if (VPLMDataTypeMagUnitImpl._DCPlanRow.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForDCPlan;

			// Instance Of DL_GetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanGet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmGet;

			// Instance Of DL_SetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanSet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmSet;

			// Other types - return unsupported type
			else impl = null;


			// If no instance of IVPLMDataTypeMagUnit
			if (null == impl) {
				// Unrecognised and null types answer FALSE. An exception from getType is not
				// caught here.
				results.add(Boolean.FALSE);
				continue;
			}

			// Forward call to supported input type
			try {
				// Construct argument for impl call
				List<INavBusObject> arguments = new ArrayList<INavBusObject>();
				// The object is sent alone so that the first element of the answer is its own.
				arguments.add(context);

				// Get answer
				List<Boolean> implResult = impl.doSupportTargetValues(iVContext, arguments);

				// Verify result
				if (null == implResult || implResult.isEmpty())
					results.add(Boolean.FALSE);
				else results.add(implResult.get(0));

			} catch (Exception e) {
				// Unsupported type
				results.add(Boolean.FALSE);
			}
		}


		// The result has one entry per input, and an empty input gives an empty list.
		return results;
	}

	/**
	 * Does supports setting or querying parameter set for INavBusObject?
	 * @param iVContext Integration user context
	 * @param iobjects INavBusObject to check
	 * @return List of boolean for the input list indicating if the supplied INavBusObject can receive a parameter set or not
	 */
	@Override
	public List<Boolean> doSupportParameterSetValues(Context iVContext, List<INavBusObject> iobjects) throws Exception {
		// Internal trace
		this._log.entry(iobjects);


		// Input check
		if (null == iobjects) 
			throw new Exception("VPLMDataTypeMagUnitImpl.doSupportParameterSetValues: invalid arguments - empty list");


		// Create List result
		List<Boolean> results = new ArrayList<Boolean>();


		// For each input INavBusObject
		for (INavBusObject context : iobjects) {
			// If null, return unsupported type
			if (null == context) {
				// A null element answers FALSE but keeps its position.
				results.add(Boolean.FALSE);
				continue;
			}

			// Get type
			String type = this._pidServices.getType(context);


			// Get correct implementation
			IVPLMDataTypeMagUnit impl = null;

			// If data collect plan row
			if (VPLMDataTypeMagUnitImpl._DCPlanRow.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForDCPlan;

			// Instance Of DL_GetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanGet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmGet;

			// Instance Of DL_SetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanSet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmSet;

			// Other types - return unsupported type
			else impl = null;


			// If no instance of IVPLMDataTypeMagUnit
			if (null == impl) {
				// Unrecognised and null types answer FALSE.
				results.add(Boolean.FALSE);
				continue;
			}

			// Forward call to supported input type
			try {
				// Construct argument for impl call
				List<INavBusObject> arguments = new ArrayList<INavBusObject>();
				// For this call the Set implementation answers TRUE and the Get implementation
				// answers FALSE.
				arguments.add(context);

				// Get answer
				List<Boolean> implResult = impl.doSupportParameterSetValues(iVContext, arguments);

				// Verify result
				if (null == implResult || implResult.isEmpty())
					results.add(Boolean.FALSE);
				else results.add(implResult.get(0));

			} catch (Exception e) {
				// Unsupported type
				results.add(Boolean.FALSE);
			}
		}


		return results;
	}


	// -----------------------------------------------------------------------------------------------------------------------
	/**
	 * Does supports DataType=Boolean and Timestamp for INavBusObject?
	 * @param iVContext Integration user context
	 * @param iobjects INavBusObject to check
	 * @return List of boolean for the input list indicating if the supplied INavBusObject can be issued with DataType=Boolean and Timestamp or not
	 */
	@Override
	public List<Boolean> doSupportBooleanAndTimestamp(Context iVContext, List<INavBusObject> iobjects) throws Exception {
		// Internal trace
		this._log.entry(iobjects);


		// Input check
		if (null == iobjects) 
			throw new Exception("VPLMDataTypeMagUnitImpl.doSupportBooleanAndTimestamp: invalid arguments - empty list");


		// Create List result
		List<Boolean> results = new ArrayList<Boolean>();


		// For each input INavBusObject
		for (INavBusObject context : iobjects) {
			// If null, return unsupported type
			if (null == context) {
				// A null element answers FALSE but keeps its position.
				results.add(Boolean.FALSE);
				continue;
			}

			// Get type
			String type = this._pidServices.getType(context);


			// Get correct implementation
			IVPLMDataTypeMagUnit impl = null;

			// If data collect plan row
			if (VPLMDataTypeMagUnitImpl._DCPlanRow.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForDCPlan;

			// Instance Of DL_GetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanGet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmGet;

			// Instance Of DL_SetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanSet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmSet;

			// Other types - return unsupported type
			else impl = null;


			// If no instance of IVPLMDataTypeMagUnit
			if (null == impl) {
				// Unrecognised and null types answer FALSE.
				results.add(Boolean.FALSE);
				continue;
			}

			// Forward call to supported input type
			try {
				// Construct argument for impl call
				List<INavBusObject> arguments = new ArrayList<INavBusObject>();
				// The answer comes from the selected implementation; this class defines no
				// Boolean-and-timestamp rule of its own.
				arguments.add(context);

				// Get answer
				List<Boolean> implResult = impl.doSupportBooleanAndTimestamp(iVContext, arguments);

				// Verify result
				if (null == implResult || implResult.isEmpty())
					results.add(Boolean.FALSE);
				else results.add(implResult.get(0));

			} catch (Exception e) {
				// Unsupported type
				results.add(Boolean.FALSE);
			}
		}


		return results;
	}

	/**
	 * Does supports control limits for INavBusObject?
	 * @param iVContext Integration user context
	 * @param iobjects INavBusObject to check
	 * @return List of boolean for the input list indicating if the supplied INavBusObject can be issued with control limits or not
	 */
	@Override
	public List<Boolean> doSupportControlLimits(Context iVContext, List<INavBusObject> iobjects) throws Exception {
		// Internal trace
		this._log.entry(iobjects);


		// Input check
		if (null == iobjects) 
			throw new Exception("VPLMDataTypeMagUnitImpl.doSupportControlLimits: invalid arguments - empty list");


		// Create List result
		List<Boolean> results = new ArrayList<Boolean>();


		// For each input INavBusObject
		for (INavBusObject context : iobjects) {
			// If null, return unsupported type
			if (null == context) {
				// A null element answers FALSE but keeps its position.
				results.add(Boolean.FALSE);
				continue;
			}

			// Get type
			String type = this._pidServices.getType(context);


			// Get correct implementation
			IVPLMDataTypeMagUnit impl = null;

			// If data collect plan row
			if (VPLMDataTypeMagUnitImpl._DCPlanRow.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForDCPlan;

			// Instance Of DL_GetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanGet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmGet;

			// Instance Of DL_SetResourceParameterPlan
			else if (VPLMDataTypeMagUnitImpl._ResourceParameterPlanSet.equals(type))
				impl = VPLMDataTypeMagUnitImpl._dataTypeForRscPrmSet;

			// Other types - return unsupported type
			else impl = null;


			// If no instance of IVPLMDataTypeMagUnit
			if (null == impl) {
				// Unrecognised and null types answer FALSE.
				results.add(Boolean.FALSE);
				continue;
			}

			// Forward call to supported input type
			try {
				// Construct argument for impl call
				List<INavBusObject> arguments = new ArrayList<INavBusObject>();
				// The answer comes from the selected implementation; any failure turns into FALSE
				// below.
				arguments.add(context);

				// Get answer
				List<Boolean> implResult = impl.doSupportControlLimits(iVContext, arguments);

				// Verify result
				if (null == implResult || implResult.isEmpty())
					results.add(Boolean.FALSE);
				else results.add(implResult.get(0));

			} catch (Exception e) {
				// Unsupported type
				results.add(Boolean.FALSE);
			}
		}


		return results;
	}
}
