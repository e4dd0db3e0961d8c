/*
 * Supplies type, magnitude and unit answers for Resource Parameter Plan parameters, delegating to
 * an interface held in the protected _parameterplan field, which a subclass can use. The
 * constructor looks that interface up once through its provider. getTypeOrMagnitude and getUnit
 * check the list and pass it on. The two doSupport methods return one fixed Boolean per input
 * object. Boolean and Timestamp support is reported as false, while control limits are reported as
 * true.
 */
package com.lanvebex.vplm.implementation;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMResourceParameterPlan;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMResourceParameterPlanProvider;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * <p>
 * VPLMDataTypeMagUnitForRscPrmPlanAdapter provides data type, magnitude and unit
 * operations for the ResourceParameterPlan type.
 * </p>
 */

public class VPLMDataTypeMagUnitForRscPrmPlanAdapter {
    /**
     * Used only to log the arguments on entry to each public method.
     */
    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

    /**
     * Reference on Resource Parameter Plan interface
     */
    protected IVPLMResourceParameterPlan _parameterplan = null;

    /**
     * Constructor.
     *
     * @exception Exception
     *                An unknown error occurred.
     */
    public VPLMDataTypeMagUnitForRscPrmPlanAdapter() throws Exception {
	// The lookup runs once per instance; any exception it raises escapes the constructor, and
	// later methods use _parameterplan without a null check.
	_parameterplan = IVPLMResourceParameterPlanProvider.getResourceParameterPlanItf();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.
     * IVPLMDataTypeMagUnit#getTypeOrMagnitude(matrix.db.Context, java.util.List)
     */
    public List<String> getTypeOrMagnitude(Context context, List<INavBusObject> parameterObjectList) throws Exception {
	// A null or empty list is rejected before the delegate is called; the null test short-circuits
	// so isEmpty is never invoked on null.
	_log.entry(new Object[] { parameterObjectList });

	// Check inputs
	if ((null == parameterObjectList) || parameterObjectList.isEmpty()) {
	    String msg = String.format("%s.getTypeOrMagnitude: invalid arguments - empty list",
		    "VPLMDataTypeMagUnitForRscPrmPlanAdapter");
	    throw new Exception(msg);
	}

	// This maps to getParameterTypeOrMagnitude on the plan interface, and its list is returned
	// unchanged.
	return _parameterplan.getParameterTypeOrMagnitude(context, parameterObjectList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.
     * IVPLMDataTypeMagUnit#getUnit(matrix.db.Context, java.util.List)
     */
    public List<String> getUnit(Context context, List<INavBusObject> parameterObjectList) throws Exception {
	_log.entry(new Object[] { parameterObjectList });

	// Check inputs
	if ((null == parameterObjectList) || parameterObjectList.isEmpty()) {
	    String msg = String.format("%s.getUnit: invalid arguments - empty list",
		    "VPLMDataTypeMagUnitForRscPrmPlanAdapter");
	    throw new Exception(msg);
	}

	// This maps to getResourceParameterUnit; the unit strings are not checked or converted here.
	return _parameterplan.getResourceParameterUnit(context, parameterObjectList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.
     * IVPLMDataTypeMagUnit#doSupportBooleanAndTimestamp(matrix.db.Context,
     * java.util.List)
     */
    public List<Boolean> doSupportBooleanAndTimestamp(Context context, List<INavBusObject> parameterObjectList)
	    throws Exception {
	_log.entry(new Object[] { parameterObjectList });

	// Check inputs
	if ((null == parameterObjectList) || parameterObjectList.isEmpty()) {
	    String msg = String.format("%s.doSupportTargetValues: invalid arguments - empty list",
		    "VPLMDataTypeMagUnitForRscPrmPlanAdapter");
	    throw new Exception(msg);
	}

	// For two parameters the result is [false, false]; the objects are never inspected, so null
	// entries still count toward the size.
	int size = parameterObjectList.size();
	List<Boolean> toReturn = new ArrayList<Boolean>(size);
	for (int i = 0; i < size; i++) {
	    toReturn.add(false);
	}
	return toReturn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.
     * IVPLMDataTypeMagUnit#doSupportControlLimits(matrix.db.Context, java.util.List)
     */
    public List<Boolean> doSupportControlLimits(Context context, List<INavBusObject> parameterObjectList)
	    throws Exception {
	_log.entry(new Object[] { parameterObjectList });

	// Check inputs
	if ((null == parameterObjectList) || parameterObjectList.isEmpty()) {
	    String msg = String.format("%s.doSupportControlLimits: invalid arguments - empty list",
		    "VPLMDataTypeMagUnitForRscPrmPlanAdapter");
	    throw new Exception(msg);
	}

	// Each input yields true, so the result has the same size as the input and lines up with it by
	// index.
	int size = parameterObjectList.size();
	List<Boolean> toReturn = new ArrayList<Boolean>(size);
	for (int i = 0; i < size; i++) {
	    // Resource parameters do support the concept of Control Limits.
	    toReturn.add(true);
	}
	return toReturn;
    }
}
