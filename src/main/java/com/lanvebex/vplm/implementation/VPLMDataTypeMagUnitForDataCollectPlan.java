/*
 * Answers data type, magnitude, unit and capability questions for Data Collect Plan Rows through
 * the IVPLMDataTypeMagUnit contract. The constructor looks up the Data Collect Plan interface once
 * through its provider. getTypeOrMagnitude and getUnit check their list and pass it on to that
 * interface. The four doSupport methods read no stored data and return one fixed Boolean per input
 * object. Every method first rejects a null or empty list with an Exception.
 */
package com.lanvebex.vplm.implementation;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectPlan;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataTypeMagUnit;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMDataCollectPlanProvider;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * <p>
 * VPLMDataTypeMagUnitForDataCollectPlan implements IVPLMDataTypeMagUnit for
 * DataCollectPlan type.
 * </p>
 */

public class VPLMDataTypeMagUnitForDataCollectPlan implements IVPLMDataTypeMagUnit {
    /**
     * Used only to trace the arguments each public method receives.
     */
    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

    /**
     * Reference on Data Collection Plan interface
     */
    private IVPLMDataCollectPlan _datacollect = null;

    /**
     * Constructor.
     * 
     * @exception Exception
     *                An unknown error occurred.
     */
    public VPLMDataTypeMagUnitForDataCollectPlan() throws Exception {
	// The provider lookup runs once per instance; if it throws, the exception leaves the
	// constructor and no instance exists, and the later methods call _datacollect without checking
	// it for null.
	_datacollect = IVPLMDataCollectPlanProvider.getDataCollectPlanItf();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.
     * IVPLMDataTypeMagUnit#getTypeOrMagnitude(matrix.db.Context, java.util.List )
     */
    @Override
    public List<String> getTypeOrMagnitude(Context context, List<INavBusObject> parameterObjectList) throws Exception {
	_log.entry(new Object[] { parameterObjectList });

	// Check inputs
	if ((null == parameterObjectList) || parameterObjectList.isEmpty()) {
	    String msg = String.format("%s.getTypeOrMagnitude: invalid arguments - empty list",
		    "VPLMDataTypeMagUnitForDataCollectPlan");
	    throw new Exception(msg);
	}

	// The delegate's list is returned as is, with no copy and no check of its size or order
	// against the input.
	return _datacollect.getDCPlanRowTypeOrMagnitude(context, parameterObjectList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.
     * IVPLMDataTypeMagUnit#getUnit(matrix.db.Context, java.util.List)
     */
    @Override
    public List<String> getUnit(Context context, List<INavBusObject> parameterObjectList) throws Exception {
	_log.entry(new Object[] { parameterObjectList });

	// Check inputs
	if ((null == parameterObjectList) || parameterObjectList.isEmpty()) {
	    String msg = String.format("%s.getUnit: invalid arguments - empty list",
		    "VPLMDataTypeMagUnitForDataCollectPlan");
	    throw new Exception(msg);
	}

	// Unit strings come back exactly as the delegate produces them; this class applies no mapping
	// to names or symbols.
	return _datacollect.getDCPlanRowUnit(context, parameterObjectList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.
     * IVPLMDataTypeMagUnit#doSupportTargetValues(matrix.db.Context, java.util.List)
     */
    @Override
    public List<Boolean> doSupportTargetValues(Context context, List<INavBusObject> parameterObjectList)
	    throws Exception {
	_log.entry(new Object[] { parameterObjectList });

	// Check inputs
	if ((null == parameterObjectList) || parameterObjectList.isEmpty()) {
	    String msg = String.format("%s.doSupportTargetValues: invalid arguments - empty list",
		    "VPLMDataTypeMagUnitForDataCollectPlan");
	    throw new Exception(msg);
	}

	// The answer ignores the objects themselves: three rows, even with null entries, yield [true,
	// true, true], so callers can pair each result with its input by index.
	int size = parameterObjectList.size();
	List<Boolean> toReturn = new ArrayList<Boolean>(size);
	for (int i = 0; i < size; i++) {
	    toReturn.add(true);
	}
	return toReturn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.
     * IVPLMDataTypeMagUnit#doSupportParameterSetValues(matrix.db.Context,
     * java.util.List)
     */
    @Override
    public List<Boolean> doSupportParameterSetValues(Context context, List<INavBusObject> parameterObjectList)
	    throws Exception {
	_log.entry(new Object[] { parameterObjectList });

	// Check inputs
	if ((null == parameterObjectList) || parameterObjectList.isEmpty()) {
	    String msg = String.format("%s.doSupportParameterSetValues: invalid arguments - empty list",
		    "VPLMDataTypeMagUnitForDataCollectPlan");
	    throw new Exception(msg);
	}

	// This has the same one-entry-per-input shape as doSupportTargetValues, but every entry is
	// false.
	int size = parameterObjectList.size();
	List<Boolean> toReturn = new ArrayList<Boolean>(size);
	for (int i = 0; i < size; i++) {
	    // Data Collect Plan Rows do not support the concept of "Parameter Sets".
	    toReturn.add(false);
	}
	return toReturn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.
     * IVPLMDataTypeMagUnit#doSupportBooleanAndTimestamp(matrix.db.Context,
     * java.util.List)
     */
    @Override
    public List<Boolean> doSupportBooleanAndTimestamp(Context context, List<INavBusObject> parameterObjectList)
	    throws Exception {
	_log.entry(new Object[] { parameterObjectList });

	// Check inputs
	if ((null == parameterObjectList) || parameterObjectList.isEmpty()) {
	    String msg = String.format("%s.doSupportTargetValues: invalid arguments - empty list",
		    "VPLMDataTypeMagUnitForDataCollectPlan");
	    throw new Exception(msg);
	}

	// Each entry is true whatever the row's stored type is, so a Text row also reports support;
	// the list size equals the input size.
	int size = parameterObjectList.size();
	List<Boolean> toReturn = new ArrayList<Boolean>(size);
	for (int i = 0; i < size; i++) {
	    // Data Collect Plan Rows do support the concept of "Boolean and Timestamp".
	    toReturn.add(true);
	}
	return toReturn;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.ProcessManagementItf.interfaces.
     * IVPLMDataTypeMagUnit#doSupportControlLimits(matrix.db.Context, java.util.List)
     */
    @Override
    public List<Boolean> doSupportControlLimits(Context context, List<INavBusObject> parameterObjectList)
	    throws Exception {
	_log.entry(new Object[] { parameterObjectList });

	// Check inputs
	if ((null == parameterObjectList) || parameterObjectList.isEmpty()) {
	    String msg = String.format("%s.doSupportControlLimits: invalid arguments - empty list",
		    "VPLMDataTypeMagUnitForDataCollectPlan");
	    throw new Exception(msg);
	}

	// Two rows yield [true, true]; the rows are never read, so the result needs no database
	// access.
	int size = parameterObjectList.size();
	List<Boolean> toReturn = new ArrayList<Boolean>(size);
	for (int i = 0; i < size; i++) {
	    // Data Collect Plan Rows do support the concept of "Control Limits".
	    toReturn.add(true);
	}
	return toReturn;
    }
}
