package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

/**
 * Process Resource Parameter Plan Set Values Interface.
 *
 */
public interface IVPLMResourceParameterPlanSetValues {

	/**
	 * Sets Value of Resource Parameter Plan (SET Kind) to null. If the Plan was
	 * already null, then do nothing.
	 * 
	 * DEPRECATED
	 * 
	 * @param context
	 * @param obj     : INTENT/NavBusObject
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	void unsetValue(Context context, INavBusObject obj) throws Exception;

	/**
	 * Same as the one above over a list of resource parameters
	 * @param context
	 * @param obj
	 * @throws Exception
	 */
	void unsetValue(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Returns true if Value is not null. This is used for all Type of Parameter
	 * (GET kind and SET kind)
	 * 
	 * @param context
	 * @param obj
	 * @return true if Value is set. false if Value is null
	 * @throws Exception
	 */
	List<Boolean> isValueSet(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Return the integer value of the parameter. For SET type of parameter only.
	 * This can be used to return the values of discrete or continuous Parameters
	 * 
	 * DEPRECATED
	 * 
	 * @param context
	 * @param obj
	 * @return the integer value of the valueVariability
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	List<Integer> getValueAsInteger(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Return the integer value of the parameter. For SET type of parameter only.
	 * This can be used to return the values of discrete or continuous Parameters
	 * 
	 * @param context
	 * @param obj
	 * @return the integer value of the valueVariability
	 * @throws Exception
	 */
	List<List<Integer>> getValuesAsInteger(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Set the integer values of the parameter. For SET type of parameter only. This
	 * is only possible if the variability type is DISCRETE or at least RANGED and
	 * the represented values are integers.
	 * 
	 * DEPRECATED
	 * 
	 * @param context
	 * @param obj
	 * @param values
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	void setValueAsInteger(Context context, List<INavBusObject> obj, List<Integer> values) throws Exception;

	/**
	 * Set the double values of the parameter. For SET type of parameter only. This
	 * is only possible if the parameter kind (data type of variability) is
	 * continuous and the value is represented by a double.
	 * 
	 * DEPRECATED
	 * 
	 * @param context
	 * @param obj
	 * @param values
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	void setValueAsDouble(Context context, List<INavBusObject> obj, List<Double> values) throws Exception;

	/**
	 * Return the string value of the parameter. For SET type of parameter only.
	 * This can be used to return value of real, collection of reals or
	 * alphanumeric.
	 * 
	 * DEPRECATED (see getValuesAsString)
	 * 
	 * @param context
	 * @param obj
	 * @return the string value of the valueVariability
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	List<String> getValueAsString(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Return string representation of the values of parameters. For SET type of
	 * parameter only. This can be used to return value of real, collection of reals
	 * or alphanumeric.
	 * 
	 * @param context
	 * @param obj
	 * @return the string value of the valueVariability
	 * @throws Exception
	 */
	List<List<String>> getValuesAsString(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Set the string values of the parameter. For SET type of parameter only.
	 * 
	 * DEPRECATED (See setValuesAsString)
	 * 
	 * @param context
	 * @param obj
	 * @param values
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	void setValueAsString(Context context, List<INavBusObject> obj, List<String> values) throws Exception;

	/**
	 * Set the string representation of value of the (first) parameter.
	 * 
	 * @param context
	 * @param obj
	 * @param values
	 * @throws Exception
	 */
	void setValuesAsString(Context context, List<INavBusObject> obj, List<List<String>> values) throws Exception;

	//firstUnconformValue and lastUnconformValue

	/**
	 * Returns the code of unconforming value range. For SET parameters only. The getValueVariability should return INTEGER_TYPE
	 * and getDataTypeOfVariability DISCRETE_TYPE or CONTINUOUS_TIME
	 * 
	 * A variability value code >0 indicates a code for the upper other bound of
	 * conformity. A value code <0 indicates a code for the value under the lower
	 * bound of conformity. As no value code equals 0, the unconforming range
	 * [first, last] can be understood as follows. If last==0, then variability
	 * values in the range [first, +&infin;[ are unconforming. If last >0, then 
	 * variability values in the range ]first, last] are unconforming.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return a vector of the lower and upper bounds of conformity range
	 * @throws Exception
	 */
	List<List<String>> getUnconformValues(Context context, List<INavBusObject> obj) throws Exception;
	
	/**
	 * Sets the range of bounds of unconformity. For SET parameters only. The getValueVariability should return INTEGER_TYPE
	 * and getDataTypeOfVariability DISCRETE_TYPE or CONTINUOUS_TIME
	 * 
     * A negative value represents the lower bound of unconformity range.
     * A positive value represents the upper bound of unconformity range.
	 * 
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param pairs 2 values: Lower/Upper unconformity bounds that have to be codes, i.e. with a negative/positive value according to the bound
	 * @throws Exception
	 */
	void setUnconformValues(Context context, List<INavBusObject> obj, List<List<String>> pairs) throws Exception;

	// VALUE RANGE BOUNDS

	/**
	 * Obtains the property of the lower bound of the value range.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the property of the lower bound
	 * @throws Exception
	 */
	List<IVPLMTargetValues.BoundProperty> getMinBoundProperty(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Obtains the property of the upper bound of the value range.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the property of the upper bound
	 * @throws Exception
	 */
	List<IVPLMTargetValues.BoundProperty> getMaxBoundProperty(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Sets the property of the lower bound of the value range.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param prop the property to set
	 * @throws Exception
	 */
	void setMinBoundProperty(Context context, List<INavBusObject> obj, List<IVPLMTargetValues.BoundProperty> prop)
			throws Exception;

	/**
	 * Sets the property of the upper bound of the value range.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param prop the property to set
	 * @throws Exception
	 */
	void setMaxBoundProperty(Context context, List<INavBusObject> obj, List<IVPLMTargetValues.BoundProperty> prop)
			throws Exception;

	/**
	 * Obtains the lower bound of the value range, expressed with its unit.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the lower bounds with unit
	 * @throws Exception
	 */
	List<String> getMinWithUnit(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Obtains the upper bound of the value range, expressed with its unit.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the upper bounds with unit
	 * @throws Exception
	 */
	List<String> getMaxWithUnit(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Obtains the value of the parameter, expressed with its unit.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the values with unit
	 * @throws Exception
	 */
	List<String> getValueWithUnit(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Sets the lower bound of the value range, expressed with a unit.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param values
	 * @throws Exception
	 */
	void setMinWithUnit(Context context, List<INavBusObject> obj, List<String> values) throws Exception;

	/**
	 * Sets the upper bound of the value range, expressed with a unit.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param values
	 * @throws Exception
	 */
	void setMaxWithUnit(Context context, List<INavBusObject> obj, List<String> values) throws Exception;

	/**
	 * Sets the value of the parameter, expressed with a unit.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param values
	 * @throws Exception
	 */
	void setValueWithUnit(Context context, List<INavBusObject> obj, List<String> values) throws Exception;

	/**
	 * Obtains the lower bound of the value range as an integer.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the lower bounds
	 * @throws Exception
	 */
	List<Integer> getMinAsInteger(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Obtains the upper bound of the value range as an integer.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the upper bounds
	 * @throws Exception
	 */
	List<Integer> getMaxAsInteger(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Sets the range of values, expressed as integers.
	 * 
	 * DEPRECATED
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param values the lower bounds
	 * @param valuesTop the upper bounds
	 * @param aFirst the property of the lower bound
	 * @param aSecond the property of the upper bound
	 * @param rangeValues the values of the range
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	void SetRangeValuesAsInteger(Context context, List<INavBusObject> obj, List<Integer> values, List<Integer> valuesTop,
			List<IVPLMTargetValues.BoundProperty> aFirst, List<IVPLMTargetValues.BoundProperty> aSecond,
			List<List<Integer>> rangeValues) throws Exception;

	/**
	 * Sets the lower bound of the value range as an integer.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param values
	 * @throws Exception
	 */
	void setMinAsInteger(Context context, List<INavBusObject> obj, List<Integer> values) throws Exception;

	/**
	 * Sets the upper bound of the value range as an integer.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param values
	 * @throws Exception
	 */
	void setMaxAsInteger(Context context, List<INavBusObject> obj, List<Integer> values) throws Exception;

	/**
	 * Sets the integer values of the parameter.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param values
	 * @throws Exception
	 */
	void setValuesAsInteger(Context context, List<INavBusObject> obj, List<List<Integer>> values) throws Exception;

	// FORMULAS

	/**
	 * Obtains the formula of the lower bound of the value range.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the formulas
	 * @throws Exception
	 */
	List<String> getMinFormula(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Obtains the formula of the upper bound of the value range.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the formulas
	 * @throws Exception
	 */
	List<String> getMaxFormula(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Obtains the formula of the value of the parameter.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the formulas
	 * @throws Exception
	 */
	List<String> getValueFormula(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Sets the formula of the lower bound of the value range.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param formulas
	 * @throws Exception
	 */
	void setMinFormula(Context context, List<INavBusObject> obj, List<String> formulas) throws Exception;

	/**
	 * Sets the formula of the upper bound of the value range.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param formulas
	 * @throws Exception
	 */
	void setMaxFormula(Context context, List<INavBusObject> obj, List<String> formulas) throws Exception;

	/**
	 * Sets the formula of the value of the parameter.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param formulas
	 * @throws Exception
	 */
	void setValueFormula(Context context, List<INavBusObject> obj, List<String> formulas) throws Exception;


	// -------
	// ------
	// ----
	// CONTROL LIMITS

	/**
	 * Erases control limits for GET and SET parameters
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @throws Exception
	 */
	void removeControlLimits(Context context, INavBusObject obj) throws Exception;

	/**
	 * Check if both or any of the lower and upper bounds of specification are set.
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return if any or both are set
	 * @throws Exception
	 */
	List<Boolean> hasControlLimits(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Obtains the status of the first bound of conformity. It is either undefined
	 * in the lower bound of the value range or raw or single.
	 * 
	 * For SET parameters only
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the status of the lower bound
	 * @throws Exception
	 */
	List<IVPLMTargetValues.BoundProperty> getMinControlLimitStatus(Context context, List<INavBusObject> obj) throws Exception;
	
	/**
	 * Obtains the status of the last bound of conformity. It is either undefined
	 * in the upper bound of the value range or raw or single.
	 * 
	 * For SET parameters only
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the property of the upper bound
	 * @throws Exception
	 */
	List<IVPLMTargetValues.BoundProperty> getMaxControlLimitStatus(Context context, List<INavBusObject> obj) throws Exception;


	/**
	 * Sets the status of the first bound for the given InterQuartileRange. It should
	 * be either undefined for lower bound of value range or raw or single.
	 * 
	 * For SET parameters only 
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param prop the status to set
	 * @throws Exception
	 */
	void setMinControlLimitStatus(Context context, List<INavBusObject> obj, List<IVPLMTargetValues.BoundProperty> prop) throws Exception;
	
	/**
	 * Sets the status of the last bound for the given InterQuartileRange. It should
	 * be either undefined for upper bound of value range or raw or single.
	 * 
	 * For SET parameters only 
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param prop the status to set
	 * @throws Exception
	 */
	void setMaxControlLimitStatus(Context context, List<INavBusObject> obj, List<IVPLMTargetValues.BoundProperty> prop) throws Exception;

	/**
	 * Obtains the first bound of conformity range, expressed in terms of a number
	 * followed by a unit. For example, if the unit was {@code mm}, the bound could
	 * be expressed in terms of the text {@code 25.4 mm} as well as in terms of
	 * {@code 1 inch}. 
	 * 
	 * For SET parameters only
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the lower bounds of conformity range
	 * @throws Exception
	 */
	List<String> getMinControlLimitWithUnit(Context context, List<INavBusObject> obj) throws Exception;
	
	/**
	 * Obtains the last bound of conformity range, expressed in terms of a number
	 * followed by a unit. For example, if the unit was {@code mm}, the bound could
	 * be expressed in terms of the text {@code 25.4 mm} as well as in terms of
	 * {@code 1 inch}. 
	 * 
	 * For SET parameters only
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the upper bounds of conformity range
	 * @throws Exception
	 */
	List<String> getMaxControlLimitWithUnit(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Sets the range of bounds of conformity, expressed in terms of a number
	 * followed by a unit. For example, if the unit was {@code mm}, the bound could
	 * be expressed in terms of the text {@code 25.4 mm} as well as in terms of
	 * {@code 1 inch}. 
	 * 
	 * For SET parameters only
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param values
	 * @throws Exception
	 */
	void setMinControlLimitWithUnit(Context context, List<INavBusObject> obj, List<String> values) throws Exception;
	
	/**
	 * Sets the range of bounds of conformity, expressed in terms of a number
	 * followed by a unit. For example, if the unit was {@code mm}, the bound could
	 * be expressed in terms of the text {@code 25.4 mm} as well as in terms of
	 * {@code 1 inch}.
	 *
	 * For SET parameters only
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param values
	 * @throws Exception
	 */
	void setMaxControlLimitWithUnit(Context context, List<INavBusObject> obj, List<String> values) throws Exception;

	/**
	 * Obtains the first bound of conformity range, expressed only as a digit number
	 * 
	 * For SET parameters only
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the lower bounds of conformity range
	 * @throws Exception
	 */
	List<Integer> getMinControlLimitAsInteger(Context context, List<INavBusObject> obj) throws Exception;
	
	/**
	 * Obtains the last bound of conformity range, expressed only as an integer
	 * 
	 * For SET parameters only
	 * 
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @return the upper bounds of conformity range
	 * @throws Exception
	 */
	List<Integer> getMaxControlLimitAsInteger(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Sets  the range of bounds of conformity, expressed as an integer. 
	 * The getValueVariability should return INTEGER_TYPE
	 * and getDataTypeOfVariability DISCRETE_TYPE or CONTINUOUS_TIME
	 * 
	 * <p>
	 * DEPRECATED (FIRST<=LAST)
	 * 
	 * <p>
	 * FirstControlledValueLimit and LastControlledValueLimit
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param values the lowest supported value by the parameter
	 * @param valuesTop the highest supported value by the parameter
	 * @param aFirst the status of the lower bound
	 * @param aSecond the status of the upper bound
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	void SetRangeControlLimitAsInteger(Context context, List<INavBusObject> obj, List<Integer> values, List<Integer> valuesTop, List<IVPLMTargetValues.BoundProperty> aFirst, List<IVPLMTargetValues.BoundProperty> aSecond) throws Exception;

	/**
	 * Sets the first bound of conformity range, expressed only as an integer
	 * 
	 * For SET parameters only
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param value
	 * @throws Exception
	 */
	void setMinControlLimitAsInteger(Context context, List<INavBusObject> obj, List<Integer> value) throws Exception;
	
	/**
	 * Sets the last bound of conformity range, expressed only as an integer
	 * 
	 * For SET parameters only
	 * 
	 * @param context
	 * @param obj : DELLmiOperationParameterPlan
	 * @param value
	 * @throws Exception
	 */
	void setMaxControlLimitAsInteger(Context context, List<INavBusObject> obj, List<Integer> value) throws Exception;

}
