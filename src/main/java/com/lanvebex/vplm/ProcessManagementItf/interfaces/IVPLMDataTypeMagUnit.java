/*
 * Declares queries on lists of data objects: their type or magnitude, their unit, and Boolean
 * flags for which kinds of values they support.
 */
package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

public interface IVPLMDataTypeMagUnit {

	List<String> getTypeOrMagnitude(Context pContext, List<INavBusObject> pDataObjectBo) throws Exception;

	List<String> getUnit(Context pContext, List<INavBusObject> pDataObjectBo) throws Exception;

	/**
	 * Each capability check takes a list of data objects and returns a list of Boolean flags.
	 */
	List<Boolean> doSupportTargetValues (Context pContext, List<INavBusObject> pDataObjectBos) throws Exception;

	List<Boolean> doSupportParameterSetValues (Context pContext, List<INavBusObject> pDataObjectBos) throws Exception;

	List<Boolean> doSupportBooleanAndTimestamp (Context pContext, List<INavBusObject> pDataObjectBos) throws Exception;

	List<Boolean> doSupportControlLimits (Context pContext, List<INavBusObject> pDataObjectBos) throws Exception;
}
