/*
 * Reads and writes target values and control limits of parameter objects, always on lists in which
 * index i of every input list and of every result refers to the same object. Most public methods
 * first ask _dataTypeMagUnit whether every object is supported, throw when the answer is null,
 * empty or contains false, and then hand the work to _ServicesForGetAndSet with an attribute name
 * or key that selects the slot (min, max, value, formula, bound property or control limit status).
 * Checks for and removal of extensions go through _extServices. Boolean possible values and
 * control limits given as doubles are handled in this class: objects are turned into
 * BusinessObjectWithSelect through _pidServices, attributes are written per object, and for
 * control limits edition info is also stored in a JSON attribute.
 */
package com.lanvebex.vplm.implementation;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.ppr.model.services.i3DxJsonMngtServices;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataTypeMagUnit;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTargetValues;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMGenericExtensionsProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Access to the target values of parameters: min/max/value (with unit, as Integer or as Double),
 * bound properties, formulas, possible and unconform values, Boolean possible values and control limits.
 * <br>
 * Regarding Boolean, only Possible values are supported (exactly 2 values being required).
 */
public class VPLMTargetValuesImpl implements IVPLMTargetValues {

	/**
	 * Logs method entry with the inputs. Only some methods call it; most delegating methods log
	 * nothing here.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	
	/**
	 * Answers the support checks (doSupportTargetValues, doSupportBooleanAndTimestamp,
	 * doSupportControlLimits) and returns one type-or-magnitude string per object. Those strings
	 * decide which attribute names are built in the Boolean and double control limit code.
	 */
	private IVPLMDataTypeMagUnit   _dataTypeMagUnit       = null;
	/**
	 * Turns INavBusObject lists into BusinessObjectWithSelect lists for a given select list. The
	 * code here relies on the result being in the same order as the input.
	 */
	private ProcessPIDServices    _pidServices          = null;
	/**
	 * Holds most of the get/set logic. Most public methods only validate support and forward here
	 * with a slot selector.
	 */
	private VPLMPrivateServicesForParamGetSet _ServicesForGetAndSet = null;
	/**
	 * Adds, checks and removes extensions by their abstract root name.
	 */
	private DataCollectServices   _extServices          = null;

	//TargetValue Extension
	private static final String _TargetValuesExtRoot = "DELExtTargetValuesAbstract";
	/**
	 * Joined with a type or magnitude and a dot to build a qualified attribute name. For example,
	 * "Text" gives "DELExtTargetValuesText.V_PossibleValues".
	 */
	private static final String _TargetValuesExtPrefix = "DELExtTargetValues";	
	/**
	 * Passed both to the string-list helper and to the Boolean code as the attribute that holds
	 * possible values.
	 */
	private static final String _attrPossibleValues     = "V_PossibleValues";
	/**
	 * Uses the same string-list helper as possible values, with only the attribute name changed.
	 */
	private static final String _attrUnconformValues    = "V_UnconformValues";
	
	//TargetValue attributes for value, min and max
	private static final String _attrValue               = "V_Value";
	/**
	 * Attribute names that act as slot selectors for the with-unit, Integer and Double helpers.
	 * _attrValue above belongs to the same group.
	 */
	private static final String _attrMin                 = "V_MinValue";
	private static final String _attrMax                 = "V_MaxValue";

	//Control Limit Extension
	private static final String _ControlLimitExtRoot       = "DELExtControlLimitsAbstract";
	/**
	 * Joined as prefix + magnitude + "." + attribute. For a magnitude M this gives
	 * "DELExtControlLimitsM.V_MinControlValue".
	 */
	private static final String _ControlLimitExtPrefix           = "DELExtControlLimits";
	/**
	 * Also compared in _setMinMaxControlLimitAsDouble to choose the JSON edition-info key.
	 */
	private static final String _attrMinCL            = "V_MinControlValue";
	private static final String _attrMaxCL            = "V_MaxControlValue";
	
	//Keys for bound properties, formulas and control limit status
	private static final String _keyMin        = "Min";
	private static final String _keyMax        = "Max";
	/**
	 * Formula keys for min, max and value, passed unchanged to _getMinMaxValueFormula and
	 * _setMinMaxValueFormula.
	 */
	private static final String _keyFormulaMin = "FMin";
	private static final String _keyFormulaMax = "FMax";
	private static final String _keyFormulaValue = "FValue";
	/**
	 * Keys for min and max control limit status, passed to the control limit status helpers.
	 */
	private static final String _keyMinCL      = "minCL";
	private static final String _keyMaxCL      = "maxCL";

	//JSON management
	private static final String _attrCLMngt4Json = "V_ControlLimitsMngt";
	/**
	 * First segment of the JSON path; the second segment is Stack or Method, giving for example
	 * "MinValueEditionInfo.Stack".
	 */
	private static final String _keyMinValueEditionInfo = "MinValueEditionInfo";
	private static final String _keyMaxValueEditionInfo = "MaxValueEditionInfo";
	private static final String _keyValueEditionInfo    = "ValueEditionInfo";
	/**
	 * Last segments of the JSON path: Stack stores the caller kind and Method stores the name of
	 * the writing method.
	 */
	private static final String _keyStack               = "Stack";
	private static final String _keyMethod              = "Method";
	private static final String _TargetValuesExtWithRange = "DELExtTargetValuesWithRangeAbstract";
	private static final String _attrValuesMngt4Json    = "V_TargetValuesMngt";
		
	
	/**
	 * Physical id select, always first in the select lists built below.
	 */
	private final static String _PID = "physicalid";
	/**
	 * Type-or-magnitude names compared with the strings from getTypeOrMagnitude. _TS is compared
	 * without regard to case, the others exactly.
	 */
	private final static String _INTEGER = "Integer";
	private final static String _TEXT = "Text";
	private final static String _BOOLEAN = "Boolean";
	private final static String _TS = "TimeStamp";
	private final static String _keyRangeAndValue = "RangeAndValue";
	private final static String _keyValue = "Value";
	private final static String _TRUE = "TRUE";
	
	
	
	/**
	 * Fields are created in this order. If one step throws, the constructor fails with an
	 * unchecked exception wrapping the cause.
	 */
	public VPLMTargetValuesImpl() {
        // Creation order matters only in that any failure stops the whole constructor, so no
        // half-built instance can exist.
        try {
			_pidServices          = new ProcessPIDServices();
			_extServices          = new DataCollectServices();
			_dataTypeMagUnit     = IVPLMGenericExtensionsProvider.getDataTypeMagUnit();
			_ServicesForGetAndSet = new VPLMPrivateServicesForParamGetSet();
		} catch (Exception e) {
			// A checked failure from any service becomes unchecked here, so callers of the
			// constructor need not declare Exception.
			throw new IllegalStateException("VPLMTargetValuesImpl - service initialization failed", e);
		}
	}	

	/**
	 * Remove the target values extension from the input object
	 */	
	@Override
	public void removeTargetValues(matrix.db.Context context, INavBusObject iNavBusObject) throws Exception 
	{
		// Removes the extension without any support check and without checking that it is present.
		_log.entry(iNavBusObject);
		// Removal uses the abstract root name, not a type-specific extension name.
		_extServices.removeExtension(context, iNavBusObject, _TargetValuesExtRoot);
	}

	/**
	 * check for each object if it has a target values extension
	 */	
	@Override
	public List<Boolean>hasTargetValues(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception 
	{
		_log.entry(lInavBusObject);
		
		// Returns one Boolean per input object, in input order, and runs no support check.
		return _extServices.hasExtension(context, lInavBusObject, _TargetValuesExtRoot);		
	}
	
	@Override
	public List<Boolean> isValueSet(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception
	{
		// Support check used throughout the class: one Boolean per object, in input order.
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		// A null or empty answer is rejected as well as any false. For example, [true, false]
		// throws even though the first object is supported, so the helper never sees a partly
		// supported list.
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.isValueSet - iNavBusObject contains some unsupported objects");
		}

		// Only runs once every object has passed the check; the per-object result comes from the
		// helper.
		return  _ServicesForGetAndSet._isValueSet(context, lInavBusObject);
	} 

	@Override
	public void unsetValue(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception
	{
		// Same all-or-nothing support check, so no object is unset unless every object is
		// supported.
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.unsetValue - iNavBusObject contains some unsupported objects");
		}			

		// The helper unsets the value of each object in the list.
		_ServicesForGetAndSet._unsetValue(context, lInavBusObject);
	}


	/**
	 * Reads the min bound property of each object; the helper picks the min side by _keyMin.
	 */
	@Override
	public List<BoundProperty> getMinBoundProperty(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMinBoundProperty - iNavBusObject contains some unsupported objects");
		}

		// The same helper serves max when given _keyMax, so min and max differ only by this key.
		return _ServicesForGetAndSet._getBoundProperty(context, lInavBusObject, _keyMin);
	}


	/**
	 * Mirror of getMinBoundProperty for the max side.
	 */
	@Override
	public List<BoundProperty> getMaxBoundProperty(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMaxBoundProperty - iNavBusObject contains some unsupported objects");
		}

		return _ServicesForGetAndSet._getBoundProperty(context, lInavBusObject, _keyMax);
	}


	/**
	 * Writes one bound property per object. The helper receives both lists and is expected to pair
	 * them by index.
	 */
	@Override
	public void setMinBoundProperty(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<BoundProperty> lBoundProperty) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMinBoundProperty - iNavBusObject contains some unsupported objects");
		}

		_ServicesForGetAndSet._setBoundProperty(context, lInavBusObject, lBoundProperty, _keyMin);
	}


	/**
	 * Mirror of setMinBoundProperty using _keyMax.
	 */
	@Override
	public void setMaxBoundProperty(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<BoundProperty> lBoundProperty) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMaxBoundProperty - iNavBusObject contains some unsupported objects");
		}

		_ServicesForGetAndSet._setBoundProperty(context, lInavBusObject, lBoundProperty, _keyMax);
	}
	
	/**
	 * Returns the min as a string with its unit, one entry per object. The attribute name selects
	 * the slot.
	 */
	@Override
	public List<String> getMinWithUnit(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception 
	{
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMinWithUnit - iNavBusObject contains some unsupported objects");
		}
		// Passing _attrMin, _attrMax or _attrValue to this one helper is the only difference
		// between the three with-unit getters.
		return _ServicesForGetAndSet._getValueMinMaxWithUnit(context, lInavBusObject, _attrMin);
	}


	/**
	 * Max counterpart of getMinWithUnit, selected by _attrMax.
	 */
	@Override
	public List<String> getMaxWithUnit(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMaxWithUnit - iNavBusObject contains some unsupported objects");
		}
		return _ServicesForGetAndSet._getValueMinMaxWithUnit(context, lInavBusObject, _attrMax);
	}


	/**
	 * Value counterpart of getMinWithUnit, selected by _attrValue.
	 */
	@Override
	public List<String> getValueWithUnit(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getValueWithUnit - iNavBusObject contains some unsupported objects");
		}
        return _ServicesForGetAndSet._getValueMinMaxWithUnit(context, lInavBusObject, _attrValue);
	}


	/**
	 * Writes min strings that carry a unit, positionally. Parsing the strings and handling units
	 * are left to the helper.
	 */
	@Override
	public void setMinWithUnit(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<String> lstrMinWithUnit) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMinWithUnit - iNavBusObject contains some unsupported objects");
		}		
		_ServicesForGetAndSet._setValueMinMaxWithUnit(context, lInavBusObject, lstrMinWithUnit, _attrMin);
	}


	/**
	 * Max counterpart of setMinWithUnit.
	 */
	@Override
	public void setMaxWithUnit(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<String> lstrMaxWithUnit) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMaxWithUnit - iNavBusObject contains some unsupported objects");
		}		
		_ServicesForGetAndSet._setValueMinMaxWithUnit(context, lInavBusObject, lstrMaxWithUnit, _attrMax);
	}


	/**
	 * Value counterpart of setMinWithUnit.
	 */
	@Override
	public void setValueWithUnit(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<String> lstrValueWithUnit) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setValueWithUnit - iNavBusObject contains some unsupported objects");
		}		
		_ServicesForGetAndSet._setValueMinMaxWithUnit(context, lInavBusObject, lstrValueWithUnit, _attrValue);
	}
	

	
	/**
	 * Integer reads for min and max go through one helper selected by attribute name.
	 */
	@Override
	public List<Integer> getMinAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
	        throw new Exception("VPLMTargetValuesImpl.getMinAsInteger - iNavBusObject contains some unsupported objects");
		}		
		return _ServicesForGetAndSet._getValueMinMaxAsInteger(context, lInavBusObject, _attrMin);
	}


	/**
	 * Max counterpart of getMinAsInteger.
	 */
	@Override
	public List<Integer> getMaxAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMaxAsInteger - iNavBusObject contains some unsupported objects");
		}		
		return _ServicesForGetAndSet._getValueMinMaxAsInteger(context, lInavBusObject, _attrMax);
	}


	/**
	 * Unlike the Integer min and max getters, no support check is made here before delegating. The
	 * result has one list of possible Integer values per object.
	 */
	@Override
	public List<List<Integer>> getValuesAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		return _ServicesForGetAndSet._getValuesAsInteger(context, lInavBusObject);
    }
	

	/**
	 * Sets min, max, both bound properties and the possible values in one helper call. All six
	 * lists are indexed like lInavBusObject, and no support check runs here.
	 */
	@Override
	public void SetRangeValuesAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<Integer> lMin, List<Integer> lMax, List<BoundProperty> lMinBP, List<BoundProperty> lMaxBP, List<List<Integer>> lValue) throws Exception {
		_ServicesForGetAndSet._SetRangeValuesAsInteger(context, lInavBusObject, lMin, lMax, lMinBP, lMaxBP, lValue);
	}


	/**
	 * Integer min writer; the slot is chosen by _attrMin.
	 */
	@Override
	public void setMinAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<Integer> lintMin) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMinAsInteger - iNavBusObject contains some unsupported objects");
		}		
		_ServicesForGetAndSet._setMinMaxAsInteger(context, lInavBusObject, lintMin, _attrMin);
	}


	/**
	 * Integer max writer; the slot is chosen by _attrMax.
	 */
	@Override
	public void setMaxAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<Integer> lintMax) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMaxAsInteger - iNavBusObject contains some unsupported objects");
		}		
		_ServicesForGetAndSet._setMinMaxAsInteger(context, lInavBusObject, lintMax, _attrMax);
	}


	/**
	 * Writes one list of possible Integer values per object after the usual support check.
	 */
	@Override
	public void setValuesAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<List<Integer>> lPossibleValue) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMaxAsInteger - iNavBusObject contains some unsupported objects");
		}		
		_ServicesForGetAndSet._setValuesAsInteger(context, lInavBusObject, lPossibleValue);
	}


	/**
	 * Reads the value as Double, selected by _attrValue.
	 */
	@Override
	public List<Double> getValueAsDouble(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getValueAsDouble - iNavBusObject contains some unsupported objects");
		}		
		return _ServicesForGetAndSet._getValueMinMaxAsDouble(context, lInavBusObject, _attrValue);
	}

	
	/**
	 * The three Double setters differ only in the attribute name passed to
	 * _setValueMinMaxAsDouble.
	 */
	@Override
	public void setMinAsDouble(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<Double> lDMin) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMinAsDouble - iNavBusObject contains some unsupported objects");
		}		
		_ServicesForGetAndSet._setValueMinMaxAsDouble(context, lInavBusObject, lDMin, _attrMin);
	}


	/**
	 * Max counterpart of setMinAsDouble.
	 */
	@Override
	public void setMaxAsDouble(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<Double> lDMax) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMaxAsDouble - iNavBusObject contains some unsupported objects");
		}		
		_ServicesForGetAndSet._setValueMinMaxAsDouble(context, lInavBusObject, lDMax, _attrMax);
	}


	/**
	 * Value counterpart of setMinAsDouble.
	 */
	@Override
	public void setValueAsDouble(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<Double> lDoubleValue) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject); 

		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setValueAsDouble - iNavBusObject contains some unsupported objects");
		}		
		_ServicesForGetAndSet._setValueMinMaxAsDouble(context, lInavBusObject, lDoubleValue, _attrValue);
	}

	/**
	 * Possible values as strings, one list per object, with no support check here.
	 */
	@Override
	public List<List<String>>getValuesAsString(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		return _ServicesForGetAndSet._getValuesAsString(context, lInavBusObject, _attrPossibleValues);
	}

	/**
	 * Writes possible values; the same helper writes unconform values when given the other
	 * attribute name.
	 */
	@Override
	public void setValuesAsString(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<List<String>>lPossibleValues) throws Exception {
		_ServicesForGetAndSet._setValuesAsString(context, lInavBusObject, lPossibleValues, _attrPossibleValues);
	}

	/**
	 * Reuses the possible-values helper with the unconform attribute, so both have the same
	 * list-of-lists shape.
	 */
	@Override
	public List<List<String>>getUnconformValues(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		return _ServicesForGetAndSet._getValuesAsString(context, lInavBusObject, _attrUnconformValues);
	}

	/**
	 * Writes unconform values through the same path as setValuesAsString.
	 */
	@Override
	public void setUnconformValues(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<List<String>>lPossibleValues) throws Exception {
		_ServicesForGetAndSet._setValuesAsString(context, lInavBusObject, lPossibleValues, _attrUnconformValues);
	}

	/**
	 * Reads the Boolean possible values as strings. It always returns exactly one list per input
	 * object, empty when nothing can be read.
	 */
	@Override
	public List<List<String>> getValuesAsBoolean(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		_log.entry(lInavBusObject);

		// Boolean and TimeStamp objects pass this check, but only Boolean objects get values
		// below.
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportBooleanAndTimestamp(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getValuesAsBoolean - iNavBusObject contains some unsupported objects");
		}
		
		List<List<String> > lInfo = new ArrayList<>(); 
    	int rc = 0;
		// Null input is counted as zero objects so that the explicit empty-input error below is
		// raised.
		int nb = (null == lInavBusObject) ? 0 : lInavBusObject.size();
		if (0==nb) throw new Exception("VPLMTargetValuesImpl.getValuesAsBoolean - invalid inputs: the list of INavBusObjects cannot be empty");
		// One type-or-magnitude string per object. A size mismatch would break the index pairing,
		// so it is rejected.
		List<String> lTypeOrMagInfo = _dataTypeMagUnit.getTypeOrMagnitude(context, lInavBusObject);
		if ((null == lTypeOrMagInfo) || (nb != lTypeOrMagInfo.size())) throw new Exception("VPLMTargetValuesImpl.getValuesAsBoolean - the number of types retrieved in the DB does not match with the input list");
    	// Boolean possible values are stored on the Text extension, so the read uses
    	// "DELExtTargetValuesText.V_PossibleValues".
    	String ext =  _TargetValuesExtPrefix + _TEXT + ".";
		StringList strList = new StringList();
		strList.add(_PID);
		strList.add(ext + _attrPossibleValues);
		strList.add(_attrValue);
		strList.add(_attrMin);
		strList.add(_attrMax);
		// The BO list must match the input size because element i is read for object i.
		List<BusinessObjectWithSelect> lboWithSelect= _pidServices.FromNavBusToBOWithSelect(context, lInavBusObject, strList);
		if ((null == lboWithSelect) || (nb != lboWithSelect.size())) throw new Exception("VPLMTargetValuesImpl.getValuesAsBoolean - the number of BO retrieved in the DB does not match with the input list");
        for (int i=0 ; i<nb ; i++) {
        	boolean valuesAdded = false;
        	BusinessObjectWithSelect boWithSelect = lboWithSelect.get(i);
    		// A null BO falls through to the empty list at the end of the loop body.
    		if (null != boWithSelect) {
    			final String mag = lTypeOrMagInfo.get(i);
    			// Only Boolean objects are read; TimeStamp objects get an empty list.
    			if (mag.equals(_BOOLEAN)) {
    				StringList sl = new StringList();
    				sl.add(ext + _attrPossibleValues);
    				// Reads just the qualified possible-values attribute from the selected BO.
    				AttributeList alPossiblesValues = boWithSelect.getAttributeValues(context, sl);
    				// Exactly one attribute is expected back; any other count gives an empty list
    				// for this object.
    				if (null != alPossiblesValues && 1 == alPossiblesValues.size()) {
    					Attribute at = (Attribute) alPossiblesValues.get(0);
    					// Only a multi-valued attribute with at least one value is copied. Values
    					// keep their stored order.
    					if (null != at && at.isMultiVal()) {
    						StringList vals = at.getValueList();
    						rc = (null == vals) ? 0 : vals.size();
    						if (rc > 0) {
    							List<String> perBO = new ArrayList<>(rc);
    							for (int j=0 ; j<rc ; j++) {
    								String curValue = vals.get(j);
    								perBO.add(curValue);
    							}
    							lInfo.add(perBO);
    							valuesAdded = true;
    						}
    					}
    					// Skips the empty-list fallback once values have been added. Example:
    					// inputs [Boolean with values a,b; TimeStamp] give [[a,b], []].
    					if (valuesAdded) continue;
    				}
    			}
    		}
    		//no possible values found: an empty list keeps the output aligned with the input
    		lInfo.add(new ArrayList<>()); 
		}	
		
		return lInfo;
	}

	
	/**
	 * Writes exactly two possible values per Boolean object. Other supported objects are passed
	 * over without any write.
	 */
	@Override
	public void setValuesAsBoolean(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<List<String>>lPossibleValues) throws Exception {
		_log.entry(lInavBusObject,lPossibleValues);
		// Same all-or-nothing support check as in getValuesAsBoolean.
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportBooleanAndTimestamp(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setValuesAsBoolean - iNavBusObject contains some unsupported objects");
		}
		
		// Both lists are needed because values are paired with objects by index.
		if (null == lInavBusObject || null == lPossibleValues) {
			throw new Exception("VPLMTargetValuesImpl.setValuesAsBoolean - invalid inputs: the lists cannot be null or empty");
		}
		int nb = lInavBusObject.size();
		if ((nb != lPossibleValues.size())) {
			throw new Exception("VPLMTargetValuesImpl.setValuesAsBoolean - invalid inputs: the lists must have the same size");
		}
		// The types are needed twice: to add the extension and to decide per object whether to
		// write.
		List<String> lTypeOrMagInfo = _dataTypeMagUnit.getTypeOrMagnitude(context, lInavBusObject);
		// Makes sure each object carries a target values extension before its attributes are
		// written.
		_ServicesForGetAndSet._addTargetValuesExtension(context, lInavBusObject, lTypeOrMagInfo, false);


		StringList strList = new StringList();
		strList.add(_PID);
		strList.add(_attrPossibleValues);
		strList.add(_attrValue);
		strList.add(_attrMin);
		strList.add(_attrMax);
		// Each BO is addressed by the same index as its object and its value list.
		List<BusinessObjectWithSelect> lboWithSelect= _pidServices.FromNavBusToBOWithSelect(context, lInavBusObject, strList);

		for (int i=0 ; i<nb ; i++) {
			List<String> dl = lPossibleValues.get(i);
			// Checked inside the loop, so objects before a bad entry have already been written
			// when this throws.
			if (null == dl || 2 != dl.size()) {
				throw new Exception("VPLMTargetValuesImpl.setValuesAsBoolean - invalid inputs: the list of Boolean values MUST have a size of 2");
			}

			BusinessObjectWithSelect boWithSelect = lboWithSelect.get(i);
			String mag = lTypeOrMagInfo.get(i);
			// Only Boolean objects are written. TimeStamp objects pass the size check above but
			// get no write.
			if (mag.equals(_BOOLEAN)) {
				// Keys 1 and 2 set the order of the multi-value. For example, [a, b] becomes {1=a,
				// 2=b}, and getValuesAsBoolean reads it back as [a, b].
				Map<Integer, String> map = new HashMap<>();
				map.put(1, dl.get(0));
				map.put(2, dl.get(1));
				AttributeList alPossiblesValues = new AttributeList() ;
				// The name is written out in full here rather than built from
				// _TargetValuesExtPrefix and _TEXT. It must stay equal to the name read in
				// getValuesAsBoolean.
				AttributeType attTypeText = new AttributeType("DELExtTargetValuesText." + _attrPossibleValues);
				Attribute possiblesValuesAtt = new Attribute(attTypeText, map);
				alPossiblesValues.add(possiblesValuesAtt);
				// One write per Boolean object, holding only the possible-values attribute.
				boWithSelect.setAttributeValues(context, alPossiblesValues);
			}
 
		}
	}

	/**
	 * Reads formulas by key: FMin, FMax or FValue select min, max or value.
	 */
	@Override
	public List<String> getMinFormula(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMinFormula - iNavBusObject contains some unsupported objects");
		}
		return _ServicesForGetAndSet._getMinMaxValueFormula(context, lInavBusObject, _keyFormulaMin);
	}
	
	/**
	 * Max formula read, selected by _keyFormulaMax.
	 */
	@Override
	public List<String> getMaxFormula(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMaxFormula - iNavBusObject contains some unsupported objects");
		}
		return _ServicesForGetAndSet._getMinMaxValueFormula(context, lInavBusObject, _keyFormulaMax);
	}

	/**
	 * Value formula read, selected by _keyFormulaValue.
	 */
	@Override
	public List<String> getValueFormula(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getValueFormula - iNavBusObject contains some unsupported objects");
		}
		return _ServicesForGetAndSet._getMinMaxValueFormula(context, lInavBusObject, _keyFormulaValue);
	}
	
	/**
	 * Writes one formula string per object, selected by _keyFormulaMin.
	 */
	@Override
	public void setMinFormula(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<String> lFormula) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMinFormula - iNavBusObject contains some unsupported objects");
		}
		_ServicesForGetAndSet._setMinMaxValueFormula(context, lInavBusObject, lFormula, _keyFormulaMin);
	}
	
	/**
	 * Max formula write, selected by _keyFormulaMax.
	 */
	@Override
	public void setMaxFormula(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<String> lFormula) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMaxFormula - iNavBusObject contains some unsupported objects");
		}
		_ServicesForGetAndSet._setMinMaxValueFormula(context, lInavBusObject, lFormula, _keyFormulaMax);
	}
	
	/**
	 * Value formula write, selected by _keyFormulaValue.
	 */
	@Override
	public void setValueFormula(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<String> lFormula) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportTargetValues(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setValueFormula - iNavBusObject contains some unsupported objects");
		}
		_ServicesForGetAndSet._setMinMaxValueFormula(context, lInavBusObject, lFormula, _keyFormulaValue);
	}

	/**
	 * Unlike hasTargetValues, this first checks that every object supports control limits.
	 */
	@Override
	public List<Boolean> hasControlLimits(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		_log.entry(lInavBusObject);
		
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setValueFormula - iNavBusObject contains some unsupported objects");
		}
		
		// One Boolean per object telling whether the control limit extension is present.
		return _extServices.hasExtension(context, lInavBusObject, _ControlLimitExtRoot);
	}
	
	/**
	 * Removes the control limit extension without any support check.
	 */
	@Override
	public void removeControlLimits(matrix.db.Context context, INavBusObject iNavBusObject) throws Exception {
		_log.entry(iNavBusObject);
		_extServices.removeExtension(context, iNavBusObject, _ControlLimitExtRoot);
	}


	/**
	 * Min control limit status, one BoundProperty per object, selected by _keyMinCL.
	 */
	@Override
	public List<BoundProperty> getMinControlLimitStatus(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMinControlLimitStatus - iNavBusObject contains some unsupported objects");
		}
		return _ServicesForGetAndSet._getControlLimitStatus(context, lInavBusObject, _keyMinCL);
	}


	/**
	 * Max control limit status, selected by _keyMaxCL.
	 */
	@Override
	public List<BoundProperty> getMaxControlLimitStatus(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMaxControlLimitStatus - iNavBusObject contains some unsupported objects");
		}
		return _ServicesForGetAndSet._getControlLimitStatus(context, lInavBusObject, _keyMaxCL);
	}
	
	
	/**
	 * Writes min control limit status positionally after the control limit support check.
	 */
	@Override
	public void setMinControlLimitStatus(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<BoundProperty> lBoundProperty) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMinControlLimitStatus - iNavBusObject contains some unsupported objects");
		}
		_ServicesForGetAndSet._setControlLimitStatus(context, lInavBusObject, lBoundProperty, _keyMinCL);
	}


	/**
	 * Max counterpart of setMinControlLimitStatus.
	 */
	@Override
	public void setMaxControlLimitStatus(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<BoundProperty> lBoundProperty) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMaxControlLimitStatus - iNavBusObject contains some unsupported objects");
		}
		_ServicesForGetAndSet._setControlLimitStatus(context, lInavBusObject, lBoundProperty, _keyMaxCL);
	}


	/**
	 * Min control limit as a string with its unit, selected by _attrMinCL.
	 */
	@Override
	public List<String> getMinControlLimitWithUnit(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMinControlLimitWithUnit - iNavBusObject contains some unsupported objects");
		}
		return _ServicesForGetAndSet._getMinMaxControlLimitWithUnit(context, lInavBusObject, _attrMinCL);
	}
	
	
	/**
	 * Max control limit as a string with its unit, selected by _attrMaxCL.
	 */
	@Override
	public List<String> getMaxControlLimitWithUnit(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMaxControlLimitWithUnit - iNavBusObject contains some unsupported objects");
		}
		return _ServicesForGetAndSet._getMinMaxControlLimitWithUnit(context, lInavBusObject, _attrMaxCL);
	}

	
	/**
	 * Writes min control limits given as strings with units.
	 */
	@Override
	public void setMinControlLimitWithUnit(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<String> lMin) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMinControlLimitWithUnit - iNavBusObject contains some unsupported objects");
		}
		_ServicesForGetAndSet._setMinMaxControlLimitWithUnit(context, lInavBusObject, lMin, _attrMinCL);
	}


	/**
	 * Writes max control limits given as strings with units.
	 */
	@Override
	public void setMaxControlLimitWithUnit(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<String> lMax) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMaxControlLimitWithUnit - iNavBusObject contains some unsupported objects");
		}
		_ServicesForGetAndSet._setMinMaxControlLimitWithUnit(context, lInavBusObject, lMax, _attrMaxCL);
	}

	/**
	 * Unlike the other control limit setters, this one is handled by the private method below,
	 * which also records edition info in JSON.
	 */
	@Override
	public void setMinControlLimitAsDouble(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<Double> lMin) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMinControlLimitAsDouble - iNavBusObject contains some unsupported objects");
		}
		_setMinMaxControlLimitAsDouble(context, lInavBusObject, lMin, _attrMinCL);
	}

	
	/**
	 * Max counterpart of setMinControlLimitAsDouble, using the same private method with
	 * _attrMaxCL.
	 */
	@Override
	public void setMaxControlLimitAsDouble(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<Double> lMax) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMaxControlLimitAsDouble - iNavBusObject contains some unsupported objects");
		}
		_setMinMaxControlLimitAsDouble(context, lInavBusObject, lMax, _attrMaxCL);
	}

	
	/**
	 * Integer min control limit read, selected by _attrMinCL.
	 */
	@Override
	public List<Integer> getMinControlLimitAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMinControlLimitAsInteger - iNavBusObject contains some unsupported objects");
		}
		return _ServicesForGetAndSet._getMinMaxControlLimitAsInteger(context, lInavBusObject, _attrMinCL);
	}
	
	
	/**
	 * Integer max control limit read, selected by _attrMaxCL.
	 */
	@Override
	public List<Integer> getMaxControlLimitAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.getMaxControlLimitAsInteger - iNavBusObject contains some unsupported objects");
		}
		return _ServicesForGetAndSet._getMinMaxControlLimitAsInteger(context, lInavBusObject, _attrMaxCL);
	}

	
	/**
	 * Integer min control limit write, delegated to the helper.
	 */
	@Override
	public void setMinControlLimitAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<Integer> lMin) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMinControlLimitAsInteger - iNavBusObject contains some unsupported objects");
		}
		_ServicesForGetAndSet._setMinMaxControlLimitAsInteger(context, lInavBusObject, lMin, _attrMinCL);
	}

	
	/**
	 * Integer max control limit write, delegated to the helper.
	 */
	@Override
	public void setMaxControlLimitAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<Integer> lMax) throws Exception {
		List<Boolean> typeOrMag = _dataTypeMagUnit.doSupportControlLimits(context, lInavBusObject);
		if (null == typeOrMag || typeOrMag.isEmpty() || typeOrMag.contains(false)) {
			throw new Exception("VPLMTargetValuesImpl.setMaxControlLimitAsInteger - iNavBusObject contains some unsupported objects");
		}
		_ServicesForGetAndSet._setMinMaxControlLimitAsInteger(context, lInavBusObject, lMax, _attrMaxCL);

	}

	
	/**
	 * Sets min, max and both bound properties of the control limits in one call, with no support
	 * check here. All lists are indexed like lInavBusObject.
	 */
	@Override
	public void SetRangeControlLimitAsInteger(matrix.db.Context context, List<INavBusObject> lInavBusObject, List<Integer> lMin, List<Integer> lMax, List<BoundProperty> lMinBP, List<BoundProperty> lMaxBP) throws Exception {
		_ServicesForGetAndSet._SetRangeControlLimitAsInteger(context, lInavBusObject, lMin, lMax, lMinBP, lMaxBP);
	}

	/**
	 * Writes a double control limit to each magnitude-valued object, then records Stack and Method
	 * edition info in the JSON management attribute. The str argument is _attrMinCL or _attrMaxCL.
	 */
	private void _setMinMaxControlLimitAsDouble(Context context, List<INavBusObject> lInavBusObject, List<Double> lDouble, String str) throws Exception {
		_log.entry(lInavBusObject,lDouble);
		// Both lists must be present because value i belongs to object i.
		if (null == lInavBusObject || null == lDouble) {
			throw new Exception("VPLMTargetValuesImpl._setMinMaxControlLimitAsDouble - invalid inputs: the lists cannot be null or empty");
		}
		int nb = lInavBusObject.size();
		if ((nb != lDouble.size())) {
			throw new Exception("VPLMTargetValuesImpl._setMinMaxControlLimitAsDouble - invalid inputs: the lists must have the same size");
		}
		 
		List<String> lTypeOrMagInfo = _dataTypeMagUnit.getTypeOrMagnitude(context, lInavBusObject);
		// Adds the control limit extension first so that the attribute written below exists on the
		// object.
		_ServicesForGetAndSet._addControlLimitsExtension(context, lInavBusObject, lTypeOrMagInfo);
		StringList strList = new StringList();
		strList.add(_PID);
		strList.add(_attrMinCL);
		strList.add(_attrMaxCL);
		// The BO list is used by index, in the same order as lInavBusObject.
		List<BusinessObjectWithSelect> lboWithSelect= _pidServices.FromNavBusToBOWithSelect(context, lInavBusObject, strList);

		for (int i=0 ; i<nb ; i++) {
			// Unboxing a null element throws a NullPointerException, which stops the loop partway.
			double val = lDouble.get(i);
			BusinessObjectWithSelect boWithSelect = lboWithSelect.get(i);
			String mag = lTypeOrMagInfo.get(i);
			// Only magnitude-valued objects are written. Integer, Boolean, Text and TimeStamp (any
			// case) are skipped without error.
			if (!mag.equals(_INTEGER) && !mag.equals(_BOOLEAN) && !mag.equals(_TEXT) && !mag.equalsIgnoreCase(_TS)) {
				// Uses Java's double formatting: 2.5 gives "2.5", 1.0 gives "1.0" and 1.0E7 stays
				// "1.0E7".
				final String valueToSend = String.valueOf(val);
				// The attribute name is built per object from its magnitude, so objects of
				// different magnitudes write to different extension attributes.
				boWithSelect.setAttributeValue(context, _ControlLimitExtPrefix + mag + "." + str, valueToSend);
				// Stays empty only for a str other than the two control limit names; both callers
				// pass one of them.
				String suffix = "";
				if        (str.equals(_attrMinCL)) {
					suffix = _keyMinValueEditionInfo;
				} else if (str.equals(_attrMaxCL)) {
					suffix = _keyMaxValueEditionInfo;
				}
				
				// Records the caller kind. With _attrMinCL the path is "MinValueEditionInfo.Stack"
				// and the stored value is "WEB".
				i3DxJsonMngtServices.SetValueInJsonObject(	context,
						                                    lInavBusObject.get(i),
						                                    _ControlLimitExtRoot,
						                                    _attrCLMngt4Json,
						                                    suffix + "." + _keyStack,
						                                    "WEB",
						                                    i3DxJsonMngtServices.PPRJsonObjectType.String
						) ;	
				// Records the writing method under "<suffix>.Method". Both JSON writes come after
				// the attribute write, so a JSON failure leaves the new value already set.
				i3DxJsonMngtServices.SetValueInJsonObject(	context,
						                                    lInavBusObject.get(i),
						                                    _ControlLimitExtRoot,
						                                    _attrCLMngt4Json,
						                                    suffix + "." + _keyMethod,
						                                    "_setMinMaxControlLimitAsDouble",
						                                    i3DxJsonMngtServices.PPRJsonObjectType.String 
						                                    
						) ;	

			}
		}		
	}	
}
