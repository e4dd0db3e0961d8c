package com.lanvebex.vplm.implementation;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataTypeMagUnit;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class implements IVPLMDataTypeMagUnit for DL_GetResourceParameterPlan
 * <p>This class should not be used directly. Use VPLMDataTypeMagUnitImpl instead</p>
 */
public class VPLMDataTypeMagUnitForRscPrmPlanGet extends VPLMDataTypeMagUnitForRscPrmPlanAdapter implements IVPLMDataTypeMagUnit {

	// -----------------------------------------------------------------------------------------------------------------------
	/** Internal logger */
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());


	// -----------------------------------------------------------------------------------------------------------------------
	/**
	 * Default constructor
	 * @throws Exception on construction failure
	 */
	public VPLMDataTypeMagUnitForRscPrmPlanGet() throws Exception {
		// Construction is left to VPLMDataTypeMagUnitForRscPrmPlanAdapter; this class only adds
		// its own answers for target values and parameter sets.
		super();
}
	// -----------------------------------------------------------------------------------------------------------------------
	/**
	 * Does supports setting or querying target values for INavBusObject?
	 * <p>Target values are supported for every input object</p>
	 * @param iVContext Integration user context
	 * @param iobjects INavBusObject to check
	 * @return List of boolean for the input list indicating if the supplied INavBusObject can be issued with target value
	 */
	@Override
	public List<Boolean> doSupportTargetValues(Context iVContext, List<INavBusObject> iobjects) throws Exception {
		// Internal trace
		_log.entry(iobjects);


		// Input check
		if (null == iobjects || iobjects.isEmpty()) {
			// Both null and empty lists are rejected here, while the dispatcher only rejects null.
			// The dispatcher always passes a one-element list, so it never reaches this branch.
			throw new Exception("VPLMDataTypeMagUnitForRscPrmPlanGet.doSupportTargetValues: invalid arguments - empty list");
		}


		// Create result list
		int nbObjects = iobjects.size();
		// The result holds one entry per input object, in input order.
		List<Boolean> results = new ArrayList<Boolean>(nbObjects);

		// Initialization =YES
		for (int io=0; io<nbObjects; io++)
			results.add(Boolean.TRUE);

		// Every entry is TRUE whatever the object is, even a null element. For example, three
		// inputs give [TRUE, TRUE, TRUE].
		return results;
	}

	/**
	 * Does supports setting or querying parameter set for INavBusObject?
	 * <p>Parameter set support is false for every input object</p>
	 * @param iVContext Integration user context
	 * @param iobjects INavBusObject to check
	 * @return List of boolean for the input list indicating if the supplied INavBusObject can receive a parameter set or not
	 */
	@Override
	public List<Boolean> doSupportParameterSetValues(Context iVContext, List<INavBusObject> iobjects) throws Exception {
		// Internal trace
		_log.entry(iobjects);


		// Input check
		if (null == iobjects || iobjects.isEmpty()) {
			// Null and empty lists are rejected in the same way as for target values.
			throw new Exception("VPLMDataTypeMagUnitForDataCollectPlan.doSupportParameterSetValues: invalid arguments - empty list");
		}


		// Create result list
		int nbObjects = iobjects.size();
		List<Boolean> results = new ArrayList<Boolean>(nbObjects);

		// Initialization =NO for any input type
		for (int io=0; io<nbObjects; io++)
			results.add(Boolean.FALSE);

		// Every entry is FALSE, so a get plan never accepts a parameter set. This is the one
		// answer that differs from the Set variant.
		return results;
	}
}
