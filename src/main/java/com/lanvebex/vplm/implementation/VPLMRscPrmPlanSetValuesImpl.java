package com.lanvebex.vplm.implementation;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataTypeMagUnit;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMResourceParameterPlanSetValues;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTargetValues;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMGenericExtensionsProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * API that allows to set or get values for a Resource Parameter Plan.
 * The business objects are handled through NavBusObjects.
 */
public class VPLMRscPrmPlanSetValuesImpl implements IVPLMResourceParameterPlanSetValues {

	/**
	 * Every public list method returns one result per input object, in input order. Each support
	 * check rejects the whole list when any object is unsupported.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
	private IVPLMDataTypeMagUnit _dataTypeMagUnit = null;
	private ProcessPIDServices _pidServices = null;
	private DataCollectServices _extServices = null;
	/**
	 * One knowledge dictionary, obtained at class load, is shared by all instances and used only
	 * for unit and magnitude lookup.
	 */
	private static final IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();

	/**
	 * The root name of the old value extensions. It is used with hasExtension and removeExtension
	 * to detect or drop an old value whatever its typed name.
	 */
	private static final String _ValuesExtRoot = "DELExtPrmSetValueAbstract";
	private static final String _ValuesExtPrefix = "DELExtPrmSetValue_"; // e.g. "DELExtPrmSetValue_kweSpace"
	private static final String _ValuesExtInteger = "DELExtPrmSetIntegerValue";
	private static final String _ValuesExtString = "DELExtPrmSetTextValue";
	private static final String _attrValue = "V_PSValue";
	private VPLMPrivateServicesForParamGetSet _ServicesForGetAndSet = null;

	/**
	 * New extension names append the type directly, with no underscore, unlike _ValuesExtPrefix.
	 */
	private static final String _ValuesExtPrefix_New = "DELExtTargetValues"; // e.g. "DELExtTargetValueskweSpace"
	private static final String _ValuesExtInteger_New = "DELExtTargetValuesInteger";
	private static final String _ValuesExtString_New = "DELExtTargetValuesText";

	private static final String _ControlLimitExtRoot = "DELExtControlLimitsAbstract";

	// target values extension attributes
	private static final String _attrPossibleValues = "V_PossibleValues";
	private static final String _attrUnconformValues = "V_UnconformValues";
	private static final String _attrValue_New = "V_Value";

	//_ControlLimitExtRoot attributes
	private static final String _attrMin = "V_MinValue";
	private static final String _attrMax = "V_MaxValue";
	private static final String _attrMinCL = "V_MinControlValue";
	private static final String _attrMaxCL = "V_MaxControlValue";
	/**
	 * These keys are passed to the helper to choose which bound, formula or control-limit
	 * attribute it works on.
	 */
	private static final String _keyMin = "Min";
	private static final String _keyMax = "Max";
	private static final String _keyFormulaMin = "FMin";
	private static final String _keyFormulaMax = "FMax";
	private static final String _keyFormulaValue = "FValue";
	private static final String _keyMinCL = "minCL";
	private static final String _keyMaxCL = "maxCL";
	/**
	 * This is the selectable requested with every BO so the objects can be matched to their
	 * physical ids.
	 */
	private static final String _PID = "physicalid";
	/**
	 * These are the data-type strings from getTypeOrMagnitude for integer and text parameters. Any
	 * other value is treated as a magnitude name.
	 */
	private static final String _INTEGER = "Integer";
	private static final String _TEXT = "Text";
	/**
	 * Constructor
	 */
	public VPLMRscPrmPlanSetValuesImpl() {
		// Any failure here makes the constructor fail with an unchecked exception wrapping the
		// cause.
		try {
			_pidServices = new ProcessPIDServices();
			_extServices = new DataCollectServices();
			_dataTypeMagUnit = IVPLMGenericExtensionsProvider.getDataTypeMagUnit();
			_ServicesForGetAndSet = new VPLMPrivateServicesForParamGetSet();
		} catch (Exception e) {
			throw new IllegalStateException("VPLMRscPrmPlanSetValuesImpl - service initialization failed", e);
		}
	}

	/**
	 * Unset the value for an iNavBusObject or  a list of iNavBusObject.
	 * @param iNavBusObjectList : the list contains iNavBusObject.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 **/         
	public void unsetValue(Context iContext, INavBusObject iNavBusObject) throws Exception {
		// The single object is wrapped in a mutable one-element list and handled by the list
		// version.
		List<INavBusObject> iList = new ArrayList<>(Arrays.asList(iNavBusObject));
		unsetValue(iContext, iList);
		return;
	}
	public void unsetValue(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {

		/* Removing the old value extensions */
		for (INavBusObject i : iNavBusObjectList) {
			// Each old value extension is removed separately, and a failure is ignored. An object
			// that never had the extension does not stop the others.
			try {
				_extServices.removeExtension(iContext, i, _ValuesExtRoot);
			} catch(Exception e) {
				;
			}
		}
		// Only objects that support target values are passed to the target-value unset. This
		// relies on listboolean being index-aligned with the input list.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		List<INavBusObject> listBus = new ArrayList<>();
		for(int i=0; i < listboolean.size(); i++) {
			if(listboolean.get(i)) 
				listBus.add(iNavBusObjectList.get(i));
		}

		/* Unsetting the target values */
		_ServicesForGetAndSet._unsetValue(iContext, listBus);
		return;
	}

	/**
	 * Indicate if a value has been set to an iNavBusObject or a list of iNavBusObject.
	 * @param iNavBusObjectList : the list contains iNavBusObject.
	 * @return The returned list contains a boolean for each iNavBusObject. 
	 * For each iNavBusObject : true if a value has already been set, false otherwise.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<Boolean> isValueSet(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		_log.entry(new Object[] { iNavBusObjectList });
		// A value counts as set if either the old value extension or the new target values
		// extension holds one. The old-extension result is the base list, and a true from the new
		// check overrides a false.
		List<Boolean> listBool_tmp = _extServices.hasExtension(iContext, iNavBusObjectList, _ValuesExtRoot);

		/* Then, checking the target values */
		List<Boolean> listBool = _ServicesForGetAndSet._isValueSet(iContext, iNavBusObjectList);

		// renvoyer true si l'extension existe.
		if(listBool != null && listBool.size() == listBool_tmp.size()) {
			for(int i = 0; i < listBool_tmp.size(); i++)
			{
				if(! listBool_tmp.get(i)) {
					boolean b = listBool.get(i);
					if(b) {
						// Removing then inserting at i replaces the entry in place, keeping one
						// boolean per input object in input order.
						listBool_tmp.remove(i);
						listBool_tmp.add(i, b);
					}
				}
			}
		}
		return listBool_tmp;
	}

	/**
	 * Gets the value of the parameter supporting setValue functionality in steps of product structure with units.
	 * For use without D_CAA_IMPL_FQTechnique
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the set value.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<String> getValueWithUnit(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {

		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportParameterSetValues(iContext, iNavBusObjectList);
		// The call is all-or-nothing: a null or empty support result, or any unsupported object,
		// rejects the whole list.
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getValueWithUnit - iNavBusObject contains some unsupported objects" );

		// The value is read from the new target values extension first. Where that entry is null
		// or empty, the value with unit from the old V_PSValue extension is used for the same
		// index. Example: new ["", "5 mm"] and old ["3 mm", "4 mm"] give ["3 mm", "5 mm"].
		List<String> listUnit_1 = _ServicesForGetAndSet._getValueMinMaxWithUnit(iContext, iNavBusObjectList, _attrValue_New);
		
		List<String> listUnit_2 = _getValueWithUnit(iContext, iNavBusObjectList, _attrValue);
		
		// Merging requires both lists to have one entry per object. If the old lookup returned
		// null or a different size, the new-extension values are returned unchanged.
		if (listUnit_2 != null && listUnit_2.size() == listUnit_1.size()) {
			for (int i=0; i<listUnit_1.size(); i++) {
				String str = listUnit_1.get(i);
				if (str == null || (str != null && str.isEmpty())) {
					str = listUnit_2.get(i);
					if (str != null && !str.isEmpty()) {
						// Removing then inserting at i replaces the element in place, so the
						// positions of the other objects do not shift.
						listUnit_1.remove(i);
						listUnit_1.add(i, str);
					}
				}
			}
		}
		
		return listUnit_1;
	}

	/**
	 * Gets the set 'integer' values of the parameters supporting setValue in steps of product structure.
	 * For use without D_CAA_IMPL_FQTechnique
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return for each iNavBusObject, the list of the values as integer (empty when no value is set).
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<List<Integer>> getValuesAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// Integer values come from the new extension first. Objects whose list is null or empty
		// are gathered and looked up once, in a single batch, through the old single-value getter.
		List<List<Integer>> listAllInts_ = _ServicesForGetAndSet._getValuesAsInteger(iContext, iNavBusObjectList);
		List<INavBusObject> listBusObject = new ArrayList<>();
		for(int i = 0; i < listAllInts_.size(); i++) {
			if(listAllInts_.get(i) == null || listAllInts_.get(i).size() < 1)
				listBusObject.add(iNavBusObjectList.get(i));
		}
		
		// The batch call is skipped when every object already has values, because
		// getValueAsInteger throws on an empty list.
		List<Integer> listFinal = listBusObject.isEmpty() ? new ArrayList<Integer>() : getValueAsInteger(iContext, listBusObject);
		List<List<Integer>> listAllInt = new ArrayList<List<Integer>>();
		// indexForTmp advances only on the objects that were sent to the old lookup, so listFinal
		// is read in the same order it was built. Example: new lists [[1,2], [], null] send
		// objects 1 and 2. listFinal[0] fills position 1 and listFinal[1] fills position 2.
		int indexForTmp = 0;
		for(int i = 0; i < listAllInts_.size(); i++) {
			if(listAllInts_.get(i) == null || listAllInts_.get(i).size() < 1) {
				List<Integer> listTmp = new ArrayList<Integer>();
				// A null from the old lookup yields an empty list for that object, never a list
				// holding null.
				if(listFinal.get(indexForTmp) != null ) listTmp.add( listFinal.get(indexForTmp) );
				listAllInt.add(listTmp);
				indexForTmp++;
			} else {
				listAllInt.add(listAllInts_.get(i));
			}
		}
		
		return listAllInt;
	}
	
	
	/**
	 * Gets the set 'integer' value of the parameters supporting setValue in steps of product structure.
	 * For use without D_CAA_IMPL_FQTechnique
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return the list of the values as integer. Contains null when a value is missing.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<Integer> getValueAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {

		_log.entry(new Object[] { iNavBusObjectList });
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportParameterSetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getValueAsInteger - iNavBusObject contains some unsupported objects" );

		List<Integer> iListVal = new ArrayList<Integer>();
		// This null and empty check runs after doSupportParameterSetValues has already received
		// the list, so the support check sees a null list first.
		int iNbBO = (null == iNavBusObjectList ? 0 : iNavBusObjectList.size());
		if (0 == iNbBO) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getValueAsInteger - invalid inputs: the list of INavBusObjects cannot be empty" );
		}
		
		// Need the type to choose the correct extension
		List<String> listDataType = _dataTypeMagUnit.getTypeOrMagnitude(iContext, iNavBusObjectList);
		// Types must come back one per object, in input order; they choose which extension is
		// read.
		if (null == listDataType || iNbBO != listDataType.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getValueAsInteger - the number of types retrieved in the DB does not match with the input list" );
		}

		StringList sl = new StringList();
		// This gives the qualified name "DELExtPrmSetIntegerValue.V_PSValue".
		String extName = _ValuesExtInteger + ".";
		sl.add(_PID);
		sl.add(_attrValue);
		List<BusinessObjectWithSelect> listBos = _pidServices.FromNavBusToBOWithSelect(iContext, iNavBusObjectList, sl);
		// One BO per input object is required so that index i refers to the same object in every
		// list.
		if (null == listBos || iNbBO != listBos.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getValueAsInteger - the number of BO retrieved in the DB does not match with the input list" );
		}

		for(int iOccurence = 0; iOccurence < iNbBO; iOccurence++) {
			boolean bValueDefined = false;
			BusinessObjectWithSelect boWithSelect = listBos.get(iOccurence);
			// A missing BO still gets a null entry, so the result stays index-aligned with the
			// input list.
			if (null == boWithSelect) {
				try {
					iListVal.add(null);
				} catch (Exception e) {}
				continue;
			}

			String sDataType = listDataType.get(iOccurence);
			// Integer params
			if(sDataType.equals(_INTEGER)) {
				StringList sLoadingAttr = new StringList();
				sLoadingAttr.add(extName + _attrValue);
				AttributeList listAttrVal = boWithSelect.getAttributeValues(iContext, sLoadingAttr);
				// Exactly one attribute is expected, because exactly one was asked for.
				if (null != listAttrVal && 1 == listAttrVal.size()) {
					Attribute attrVal = (Attribute) listAttrVal.get(0);
					if (null != attrVal && attrVal.isSingleVal()) {

						String sValue = attrVal.getValue(); // "String dimension"
						if (null != sValue && !sValue.isEmpty()) {
							// A stored value that is not a plain integer makes Integer.parseInt
							// throw NumberFormatException, which fails the whole call.
							int iValue = Integer.parseInt(sValue);
							iListVal.add(iValue);
						} else {
							try {
								iListVal.add(null);
							} catch (Exception e) {}
						}
						// The flag is set even when the stored value is empty, so a null is added
						// exactly once for that object.
						bValueDefined = true;
					}
				}
			}
			if (!bValueDefined) {
				try {
					iListVal.add(null);
				} catch (Exception e) {}
				continue;
			}
		}
		return iListVal;
	}

	/**
	 * Sets the wanted 'Integer' value of the parameter supporting setValue therefore in steps of product structure.
	 * For use without D_CAA_IMPL_FQTechnique
	 * @param iNavBusObjectList : the list contains iNavBusObject
	 * @param values : the values to set
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setValueAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList, List<Integer> values) throws Exception {

		_log.entry(new Object[] { iNavBusObjectList, values });

		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportParameterSetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setValuesAsInteger - iNavBusObject contains some unsupported objects" );

		if ((null == iNavBusObjectList) || (null == values)) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setValuesAsInteger - invalid inputs: the lists cannot be null or empty" );
		}

		// Check if the input lists have the same size
		int iNbBO = iNavBusObjectList.size();
		if (iNbBO != values.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setValuesAsInteger - invalid inputs: the lists must have the same size" );
		}

		// Need the type to choose the correct extension
		List<String> listDataType = _dataTypeMagUnit.getTypeOrMagnitude(iContext, iNavBusObjectList);

		// Adding value extension if it is not already defined
		_addValuesExtension(iContext,iNavBusObjectList,listDataType);

		// setting the wanted value
		StringList sl = new StringList();
		sl.add(_PID);
		sl.add(_attrValue);
		List<BusinessObjectWithSelect> listBos = _pidServices.FromNavBusToBOWithSelect(iContext, iNavBusObjectList, sl);
		for(int iOccurence = 0; iOccurence < iNbBO; iOccurence++) {
			BusinessObjectWithSelect boWithSelect = listBos.get(iOccurence);
			String sDataType = listDataType.get(iOccurence);
			// Integer
			if (sDataType.equals(_INTEGER)) {
				Integer iVal = values.get(iOccurence);
				if (null != iVal) {
					boWithSelect.setAttributeValue(iContext, _ValuesExtInteger+ "." + _attrValue, String.valueOf(iVal));
				}
			}
		}

		return;
	}

	/**
	 * Sets the possible values of the TargetValues extension, after moving old value extensions to it.
	 * @param iNavBusObjectList : the list contains iNavBusObject
	 * @param values : for each iNavBusObject, the list of values as string
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject,  an exception will contain the information about the error type, the error cause.
	 */

	public void setValuesAsString(Context iContext, List<INavBusObject> iNavBusObjectList, List<List<String>> values)
			throws Exception {

		// Old value extensions are moved to the new target values extension first. The possible
		// values are then written on the migrated extension, not beside the old one.
		_replaceOldExtWithNewExt(iContext, iNavBusObjectList);
		_ServicesForGetAndSet._setValuesAsString(iContext, iNavBusObjectList, values, _attrPossibleValues);

		return;
	}

	/**
	 * get VPLMTargetValues extension 
	 * @param iNavBusObjectList : the list contains iNavBusObject
	 * @return for each iNavBusObject, the list of the values as string (empty when no value is set).
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject,  an exception will contain the information about the error type, the error cause.
	 */
	public List<List<String>> getValuesAsString(Context iContext, List<INavBusObject> iNavBusObjectList)	throws Exception {
		// This uses the same new-then-old merge as getValuesAsInteger, but the new-extension lists
		// come from V_PossibleValues.
		List<List<String>> listState = _ServicesForGetAndSet._getValuesAsString(iContext, iNavBusObjectList, _attrPossibleValues);
		List<INavBusObject> listBusObject = new ArrayList<>();
		for(int i = 0; i < listState.size(); i++) {
			if(listState.get(i) == null || listState.get(i).size() < 1)
				listBusObject.add(iNavBusObjectList.get(i));
		}
		// The batch call is skipped when nothing is missing, because getValueAsString throws on an
		// empty list.
		List<String> listFinal = listBusObject.isEmpty() ? new ArrayList<String>() : getValueAsString(iContext, listBusObject);
		List<List<String>> listAllStr = new ArrayList<List<String>>();
		int indexForTmp = 0;
		for(int i = 0; i < listState.size(); i++) {
			if(listState.get(i) == null || listState.get(i).size() < 1) {
				List<String> listTmp = new ArrayList<String> ();
				// getValueAsString never returns null entries; it returns "" instead. So an object
				// with no old text value ends up as a one-element list holding an empty string.
				if(listFinal.get(indexForTmp) != null) listTmp.add(listFinal.get(indexForTmp));
				listAllStr.add(listTmp);
				indexForTmp++;
			} else {
				listAllStr.add(listState.get(i));
			}
		}
		return listAllStr;
	}

	/**
	 * set VPLMTargetValues extension : list of unconform values
	 * @param iNavBusObjectList : the list contains iNavBusObject
	 * @param unconformValues : for each iNavBusObject, the list of unconform values
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject,  an exception will contain the information about the error type, the error cause.
	 */
	public void setUnconformValues(Context iContext, List<INavBusObject> iNavBusObjectList,	List<List<String>> unconformValues) throws Exception {
		// Unconform values are written without a support check and without migrating old
		// extensions.
		_ServicesForGetAndSet._setValuesAsString(iContext, iNavBusObjectList, unconformValues, _attrUnconformValues);
		return;
	}

	/**
	 * get VPLMTargetValues extension : list of unconform values
	 * @param iNavBusObjectList : the list contains iNavBusObject
	 * @return List<List<String>> unconformValues
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject,  an exception will contain the information about the error type, the error cause.
	 */
	public List<List<String>> getUnconformValues(Context iContext,	List<INavBusObject> iNavBusObjectList) throws Exception {
		return _ServicesForGetAndSet._getValuesAsString(iContext, iNavBusObjectList, _attrUnconformValues);
	}

	/**
	 * sets the wanted value for a IVPLMResourceParameter.
	 * If needed, this method will add a DELExtPrmSetValue_* extension according to the associated data type.<br> 
	 * This is for use without D_CAA_IMPL_FQTechnique.
	 * @param iNavBusObjectList : the list contains iNavBusObject.
	 * @param values : the values as double : for each IVPLMResourceParameter associated to a iNavBus, the value (as double).
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setValueAsDouble(Context iContext, List<INavBusObject> iNavBusObjectList, List<Double> values) throws Exception{

		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportParameterSetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setValueAsDouble - iNavBusObject contains some unsupported objects" );
		// The keyword V_PSValue sends the value to the old typed value extension, not to the
		// target values extension.
		_setValueAsDouble(iContext,iNavBusObjectList,values,_attrValue);
	}

	/**
	 * Gets the 'string' value of the parameter supporting setValue functionality in steps of product structure.
	 * For use without D_CAA_IMPL_FQTechnique
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the set value, or an empty string.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<String> getValueAsString(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {

		_log.entry(new Object[] { iNavBusObjectList });
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportParameterSetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getValueAsString - iNavBusObject contains some unsupported objects" );

		List<String> iListVal = new ArrayList<String>();
		int iNbBO = (null == iNavBusObjectList ? 0 : iNavBusObjectList.size());
		if (0 == iNbBO) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getValueAsString - invalid inputs: the list of INavBusObjects cannot be empty" );
		}
		// Need the type to choose the correct extension
		List<String> listDataType = _dataTypeMagUnit.getTypeOrMagnitude(iContext, iNavBusObjectList);
		if (null == listDataType || iNbBO != listDataType.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getValueAsString - the number of types retrieved in the DB does not match with the input list" );
		}

		StringList sl = new StringList();
		sl.add(_PID);
		// Unlike the integer getter, the qualified attribute name is selected here.
		sl.add(_ValuesExtString + "." + _attrValue);
		List<BusinessObjectWithSelect> listBos = _pidServices.FromNavBusToBOWithSelect(iContext, iNavBusObjectList, sl);
		if (null == listBos || iNbBO != listBos.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getValueAsString - the number of BO retrieved in the DB does not match with the input list" );
		}

		for(int iOccurence = 0; iOccurence < iNbBO; iOccurence++) {
			boolean bValueDefined = false;
			BusinessObjectWithSelect boWithSelect = listBos.get(iOccurence);
			if (null == boWithSelect) {
				try {
					iListVal.add("");
				} catch (Exception e) {}
				continue;
			}

			String sDataType = listDataType.get(iOccurence);
			// String params
			if(sDataType.equals(_TEXT)) {
                StringList sLoadingAttr = new StringList();
                sLoadingAttr.add(_ValuesExtString + "." + _attrValue);
				AttributeList listAttrVal = null;
                // If the attribute cannot be read, a message is printed and listAttrVal stays
                // null, so the object gets "".
                try{
				    listAttrVal = boWithSelect.getAttributeValues(iContext, sLoadingAttr);
                }
                catch (Exception e) {
                    System.out.println("Attribute DELExtPrmSetTextValue.V_PSValue not found");
                }
				if (null != listAttrVal && 1 == listAttrVal.size()) {
					Attribute attrVal = (Attribute) listAttrVal.get(0);
					if (null != attrVal && attrVal.isSingleVal()) {
						// A missing value is returned as an empty string.
						String sValue = attrVal.getValue(); // "String dimension"
						// A null stored value is returned as "", so callers never see null
						// entries.
						if (null == sValue){
							iListVal.add("");
						}
						else{
							iListVal.add(sValue);
						}
						bValueDefined = true;
					}
				}
			}
			if (!bValueDefined) {
				try {
					iListVal.add("");
				} catch (Exception e) {}
				continue;
			}
		}
		return iListVal;
	}

	/**
	 * Sets the wanted 'string' value of the parameter supporting setValue therefore in steps of product structure without unit.
	 * For use without D_CAA_IMPL_FQTechnique
	 * @param iNavBusObjectList : the list contains iNavBusObject
	 * @param values : the values to set
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setValueAsString(Context iContext, List<INavBusObject> iNavBusObjectList, List<String> values) throws Exception {

		_log.entry(new Object[] { iNavBusObjectList, values });

		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportParameterSetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setValueAsString - iNavBusObject contains some unsupported objects" );
		if ((null == iNavBusObjectList) || (null == values)) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setValueAsString - invalid inputs: the lists cannot be null or empty" );
		}

		// Check if the input lists have the same size
		int iNbBO = iNavBusObjectList.size();
		if (iNbBO != values.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setValueAsString - invalid inputs: the lists must have the same size" );
		}

		// Need the type to choose the correct extension
		List<String> listDataType = _dataTypeMagUnit.getTypeOrMagnitude(iContext, iNavBusObjectList);

		// Adding value extension if it is not already defined
		_addValuesExtension(iContext,iNavBusObjectList,listDataType);

		// setting the wanted value
		StringList sl = new StringList();
		sl.add(_PID);
		sl.add(_attrValue);
		List<BusinessObjectWithSelect> listBos = _pidServices.FromNavBusToBOWithSelect(iContext, iNavBusObjectList, sl);
		for(int iOccurence = 0; iOccurence < iNbBO; iOccurence++) {
			BusinessObjectWithSelect boWithSelect = listBos.get(iOccurence);
			String sDataType = listDataType.get(iOccurence);
			// String
			if (sDataType.equals(_TEXT)) {
				String sVal = values.get(iOccurence);
				if (null != sVal) { 
					
						boWithSelect.setAttributeValue(iContext, _ValuesExtString + "." + _attrValue, sVal);
					
				}
				else{
						// a null value is stored as an empty string
						boWithSelect.setAttributeValue(iContext, _ValuesExtString + "." + _attrValue, "");
				}
			}
		}

		return;
	}

	/**
	 * Gets the minimum bound property for iNavBusObject or list of iNavBusObjects.
	 * @param iNavBusObjectList : the list contains iNavBusObject.
	 * @return For each iNavBusObject, return the minimum bound property.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<IVPLMTargetValues.BoundProperty> getMinBoundProperty(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMinBoundProperty - iNavBusObject contains some unsupported objects" );

		// The key "Min" selects the minimum bound on the target values extension; "Max" selects
		// the maximum.
		List<IVPLMTargetValues.BoundProperty> list_1 = _ServicesForGetAndSet._getBoundProperty(iContext, iNavBusObjectList, _keyMin);

		return list_1;
	}

	/**
	 * Gets the maximum bound property for iNavBusObject or list of iNavBusObjects.
	 * @param iNavBusObjectList : the list contains iNavBusObject.
	 * @return For each iNavBusObject, return the maximum bound property.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<IVPLMTargetValues.BoundProperty> getMaxBoundProperty(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {

		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMaxBoundProperty - iNavBusObject contains some unsupported objects" );

		List<IVPLMTargetValues.BoundProperty> list_1 = _ServicesForGetAndSet._getBoundProperty(iContext, iNavBusObjectList, _keyMax);

		return list_1;
	}

	/**
	 * sets the minimum bound property for iNavBusObject or list of iNavBusObjects.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param boundProperties : for each PPRContext, the minimum bound property.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMinBoundProperty(Context iContext, List<INavBusObject> iNavBusObjectList, List<IVPLMTargetValues.BoundProperty> boundProperties) throws Exception {

		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMinBoundProperty - iNavBusObject contains some unsupported objects" );

		_ServicesForGetAndSet._setBoundProperty(iContext, iNavBusObjectList, boundProperties, _keyMin);

		return;
	}

	/**
	 * sets the maximum bound property for iNavBusObject or list of iNavBusObjects.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param boundProperties : for each PPRContext, the maximum bound property.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMaxBoundProperty(Context iContext, List<INavBusObject> iNavBusObjectList, List<IVPLMTargetValues.BoundProperty> boundProperties) throws Exception {

		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMaxBoundProperty - iNavBusObject contains some unsupported objects" );

		_ServicesForGetAndSet._setBoundProperty(iContext, iNavBusObjectList, boundProperties, _keyMax);

		return;
	}

	/**
	   * Gets the minimum value with unit for an iNavBusObject or a list of iNavBusObject.
	   * @param iNavBusObjectList : the list contains iNavBusObject.
	   * @return For each iNavBusObject, the minimum value with its unit.
	   * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	   * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	   */
	public List<String> getMinWithUnit(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMinWithUnit - iNavBusObject contains some unsupported objects" );

		List<String> listUnit_2 = _ServicesForGetAndSet._getValueMinMaxWithUnit(iContext, iNavBusObjectList, _attrMin);

		return listUnit_2;
	}

	/**
	   * Gets the maximum value with unit for an iNavBusObject or a list of iNavBusObject.
	   * @param iNavBusObjectList : the list contains iNavBusObjectList.
	   * @return For each iNavBusObject, the maximum value with its unit.
	   * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	   * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	   */
	public List<String> getMaxWithUnit(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMaxWithUnit - iNavBusObject contains some unsupported objects" );

		List<String> listUnit_2 = _ServicesForGetAndSet._getValueMinMaxWithUnit(iContext, iNavBusObjectList, _attrMax);

		return listUnit_2;
	}

	/**
	   * Sets the minimum value with unit for an iNavBusObject or a list of iNavBusObject.
	   * @param iNavBusObjectList : the list contains iNavBusObject.
	   * @param listUnit : for each iNavBusObject, the minimum value with its unit.
	   * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	   * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	   */
	public void setMinWithUnit(Context iContext, List<INavBusObject> iNavBusObjectList, List<String> listUnit) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMinWithUnit - iNavBusObject contains some unsupported objects" );

		// Migration comes first so the old value is carried over before the minimum is written on
		// the new extension.
		_replaceOldExtWithNewExt(iContext, iNavBusObjectList);
		_ServicesForGetAndSet._setValueMinMaxWithUnit(iContext, iNavBusObjectList, listUnit, _attrMin);

		return;
	}

	/**
	   * Sets the maximum value with unit for an iNavBusObject or a list of iNavBusObject.
	   * @param iNavBusObjectList : the list contains iNavBusObject.
	   * @param listUnit : for each iNavBusObject, the maximum value with its unit.
	   * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	   * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	   */
	public void setMaxWithUnit(Context iContext, List<INavBusObject> iNavBusObjectList, List<String> listUnit) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMaxWithUnit - iNavBusObject contains some unsupported objects" );

		_replaceOldExtWithNewExt(iContext, iNavBusObjectList);
		_ServicesForGetAndSet._setValueMinMaxWithUnit(iContext, iNavBusObjectList, listUnit, _attrMax);

		return;
	}

	/**
	 * set VPLMTargetValues extension : Value
	 * @param iNavBusObjectList : the list contains iNavBusObject
	 * @param listUnit : for each iNavBusObject, the value with its unit.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject,  an exception will contain the information about the error type, the error cause.
	 */
	public void setValueWithUnit(Context iContext, List<INavBusObject> iNavBusObjectList, List<String> listUnit) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setValueWithUnit - iNavBusObject contains some unsupported objects" );

		// Migration comes first so the old value is moved into V_Value before it is overwritten by
		// the new value with unit.
		_replaceOldExtWithNewExt(iContext, iNavBusObjectList);
		_ServicesForGetAndSet._setValueMinMaxWithUnit(iContext, iNavBusObjectList, listUnit, _attrValue_New);

		return;
	}

	/**
	 * Gets the minimum setting value of the parameters supporting setValue in steps of product structure as integer.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return the list of the minimum values as integer. Contains null when a value is missing.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<Integer> getMinAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMinAsInteger - iNavBusObject contains some unsupported objects" );

		List<Integer> list_2 = _ServicesForGetAndSet._getValueMinMaxAsInteger(iContext, iNavBusObjectList, _attrMin);

		return list_2;
	}

	/**
	 * Gets the maximum setting value of the parameters supporting setValue in steps of product structure as integer.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return the list of the maximum values as integer. Contains null when a value is missing.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<Integer> getMaxAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMaxAsInteger - iNavBusObject contains some unsupported objects" );

		List<Integer> list_2 = _ServicesForGetAndSet._getValueMinMaxAsInteger(iContext, iNavBusObjectList, _attrMax);

		return list_2;
	}

	/**
	   * Sets the range (min, max, bound properties and values) as integer for an iNavBusObject or a list of iNavBusObject.
	   * @param iNavBusObjectList : the list contains iNavBusObject.
	   * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	   * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	   */
	public void SetRangeValuesAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList, List<Integer> minList, List<Integer> maxList, 
			List<IVPLMTargetValues.BoundProperty> bpMinList, List<IVPLMTargetValues.BoundProperty> bpMaxList, List<List<Integer>> valuesList) throws Exception {
		
		// There is no support check here; migration still runs before the range is written.
		_replaceOldExtWithNewExt(iContext, iNavBusObjectList);
		_ServicesForGetAndSet._SetRangeValuesAsInteger(iContext, iNavBusObjectList, minList, maxList, bpMinList, bpMaxList, valuesList);
		
		return;
	}
	
	/**
	 * Sets the minimum setting value of the parameters supporting setValue in steps of product structure as integer.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param minValues : the minimum values as integer.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMinAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList, List<Integer> minValues) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMinAsInteger - iNavBusObject contains some unsupported objects" );
		_replaceOldExtWithNewExt(iContext, iNavBusObjectList);
		_ServicesForGetAndSet._setMinMaxAsInteger(iContext, iNavBusObjectList, minValues, _attrMin);

		return;
	}

	/**
	 * Sets the maximum setting value of the parameters supporting setValue in steps of product structure as integer.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param maxValues : the maximum values as integer.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMaxAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList, List<Integer> maxValues) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMaxAsInteger - iNavBusObject contains some unsupported objects" );
		_replaceOldExtWithNewExt(iContext, iNavBusObjectList);
		_ServicesForGetAndSet._setMinMaxAsInteger(iContext, iNavBusObjectList, maxValues, _attrMax);

		return;
	}

	/**
	 * Sets the 'integer' values of the parameters supporting target values.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param minValues : for each PPRContext, the list of values as integer.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setValuesAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList, List<List<Integer>> minValues) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMaxAsInteger - iNavBusObject contains some unsupported objects" );
		_replaceOldExtWithNewExt(iContext, iNavBusObjectList);
		// Despite its name, minValues holds one list of values per object.
		_ServicesForGetAndSet._setValuesAsInteger(iContext, iNavBusObjectList, minValues);

		return;
	}

	/**
	 * Gets the formula of the minimum value.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the minimum formula.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<String> getMinFormula(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMinFormula - iNavBusObject contains some unsupported objects" );

		return _ServicesForGetAndSet._getMinMaxValueFormula(iContext, iNavBusObjectList, _keyFormulaMin); 
	}

	/**
	 * Gets the formula of the maximum value.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the maximum formula.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<String> getMaxFormula(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMaxFormula - iNavBusObject contains some unsupported objects" );

		return _ServicesForGetAndSet._getMinMaxValueFormula(iContext, iNavBusObjectList, _keyFormulaMax);
	}

	/**
	 * Sets the formula of the minimum value.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param minFormula : for each step, the minimum formula.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMinFormula(Context iContext, List<INavBusObject> iNavBusObjectList, List<String> minFormula) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMinFormula - iNavBusObject contains some unsupported objects" );

		// Formula setters do not migrate old value extensions.
		_ServicesForGetAndSet._setMinMaxValueFormula(iContext, iNavBusObjectList, minFormula, _keyFormulaMin);

		return;
	}

	/**
	 * Sets the formula of the maximum value.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param maxFormula : for each step, the maximum formula.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMaxFormula(Context iContext, List<INavBusObject> iNavBusObjectList, List<String> maxFormula) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMaxFormula - iNavBusObject contains some unsupported objects" );

		_ServicesForGetAndSet._setMinMaxValueFormula(iContext, iNavBusObjectList, maxFormula, _keyFormulaMax);

		return;
	}

	/**
	 * Gets the formula of the value.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the value formula.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<String> getValueFormula(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getValueFormula - iNavBusObject contains some unsupported objects" );

		return _ServicesForGetAndSet._getMinMaxValueFormula(iContext, iNavBusObjectList, _keyFormulaValue);
	}

	/**
	 * Sets the formula of the value.
	 * @param iNavBusObjectList : the list contains PPRContext 
	 * @param valueFormula : for each step, the value formula.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setValueFormula(Context iContext, List<INavBusObject> iNavBusObjectList, List<String> valueFormula) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportTargetValues(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setValueFormula - iNavBusObject contains some unsupported objects" );

		_ServicesForGetAndSet._setMinMaxValueFormula(iContext, iNavBusObjectList, valueFormula, _keyFormulaValue);

		return;
	}

	/**
	 * Indicates if control limits are defined.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, true if the control limits extension is present.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<Boolean> hasControlLimits(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		_log.entry(new Object[] { iNavBusObjectList });
		
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setValueFormula - iNavBusObject contains some unsupported objects" );
		
		// True for an object when it carries the control limits extension root.
		return _extServices.hasExtension(iContext, iNavBusObjectList, _ControlLimitExtRoot);
	}

	/**
	 * Removes the control limits extension.
	 * @param iNavBusObject : the PPRContext
	 * @exception : an exception will contain the information about : the error type, the error cause.
	 */
	public void removeControlLimits(Context iContext, INavBusObject iNavBusObject) throws Exception {

		_log.entry(new Object[] { iNavBusObject });
		// The control limits extension is removed from a single object, with no support check.
		_extServices.removeExtension(iContext, iNavBusObject, _ControlLimitExtRoot);
	}

	/**
	 * Gets the minimum control limit status.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the minimum control limit status.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<IVPLMTargetValues.BoundProperty> getMinControlLimitStatus(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMinControlLimitStatus - iNavBusObject contains some unsupported objects" );
		return _ServicesForGetAndSet._getControlLimitStatus(iContext, iNavBusObjectList, _keyMinCL);
	}

	/**
	 * Gets the maximum control limit status.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the maximum control limit status.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<IVPLMTargetValues.BoundProperty> getMaxControlLimitStatus(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMaxControlLimitStatus - iNavBusObject contains some unsupported objects" );
		return _ServicesForGetAndSet._getControlLimitStatus(iContext, iNavBusObjectList, _keyMaxCL);
	}

	/**
	 * Sets the minimum control limit status.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param bPStatus : for each step, the minimum control limit status.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMinControlLimitStatus(Context iContext, List<INavBusObject> iNavBusObjectList, List<IVPLMTargetValues.BoundProperty> bPStatus) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMinControlLimitStatus - iNavBusObject contains some unsupported objects" );
		_ServicesForGetAndSet._setControlLimitStatus(iContext, iNavBusObjectList, bPStatus, _keyMinCL);

		return;
	}

	/**
	 * Sets the maximum control limit status.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param bPStatus : for each step, the maximum control limit status.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMaxControlLimitStatus(Context iContext, List<INavBusObject> iNavBusObjectList, List<IVPLMTargetValues.BoundProperty> bPStatus) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMaxControlLimitStatus - iNavBusObject contains some unsupported objects" );
		_ServicesForGetAndSet._setControlLimitStatus(iContext, iNavBusObjectList, bPStatus, _keyMaxCL);

		return;
	}

	/**
	 * Gets the minimum control limit with unit.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the minimum control limit with its unit.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<String> getMinControlLimitWithUnit(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMinControlLimitWithUnit - iNavBusObject contains some unsupported objects" );

		return _ServicesForGetAndSet._getMinMaxControlLimitWithUnit(iContext, iNavBusObjectList, _attrMinCL);
	}

	/**
	 * Gets the maximum control limit with unit.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the maximum control limit with its unit.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<String> getMaxControlLimitWithUnit(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMaxControlLimitWithUnit - iNavBusObject contains some unsupported objects" );

		return _ServicesForGetAndSet._getMinMaxControlLimitWithUnit(iContext, iNavBusObjectList, _attrMaxCL);
	}

	/**
	 * Sets the minimum control limit with unit.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param minCL : for each step, the minimum control limit with its unit.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMinControlLimitWithUnit(Context iContext, List<INavBusObject> iNavBusObjectList, List<String> minCL) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMinControlLimitWithUnit - iNavBusObject contains some unsupported objects" );

		_ServicesForGetAndSet._setMinMaxControlLimitWithUnit(iContext, iNavBusObjectList, minCL, _attrMinCL);

		return;
	}

	/**
	 * Sets the maximum control limit with unit.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param maxCL : for each step, the maximum control limit with its unit.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMaxControlLimitWithUnit(Context iContext, List<INavBusObject> iNavBusObjectList, List<String> maxCL) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMaxControlLimitWithUnit - iNavBusObject contains some unsupported objects" );

		_ServicesForGetAndSet._setMinMaxControlLimitWithUnit(iContext, iNavBusObjectList, maxCL, _attrMaxCL);

		return;
	}
	
	/**
	 * Gets the minimum control limit as integer.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the minimum control limit as integer.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<Integer> getMinControlLimitAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMinControlLimitAsInteger - iNavBusObject contains some unsupported objects" );

		return _ServicesForGetAndSet._getMinMaxControlLimitAsInteger(iContext, iNavBusObjectList, _attrMinCL);
	}

	/**
	 * Gets the maximum control limit as integer.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the maximum control limit as integer.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public List<Integer> getMaxControlLimitAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getMaxControlLimitAsInteger - iNavBusObject contains some unsupported objects" );

		return _ServicesForGetAndSet._getMinMaxControlLimitAsInteger(iContext, iNavBusObjectList, _attrMaxCL);
	}
	
	/**
	 * Sets the control limit range (min, max and status) as integer.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void SetRangeControlLimitAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList, List<Integer> minCL,
			List<Integer> maxCL, List<IVPLMTargetValues.BoundProperty> bPStatusMin, List<IVPLMTargetValues.BoundProperty> bPStatusMax) throws Exception {
	
		// There is no support check here; the helper receives the lists as given.
		_ServicesForGetAndSet._SetRangeControlLimitAsInteger(iContext, iNavBusObjectList, minCL, maxCL, bPStatusMin, bPStatusMax);

		return;
	}
	
	/**
	 * Sets the minimum control limit as integer.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param minCL : for each step, the minimum control limit.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMinControlLimitAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList, List<Integer> minCL) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMinControlLimitAsInteger - iNavBusObject contains some unsupported objects" );

		_ServicesForGetAndSet._setMinMaxControlLimitAsInteger(iContext, iNavBusObjectList, minCL, _attrMinCL);

		return;
	}
	
	/**
	 * Sets the maximum control limit as integer.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param maxCL : for each step, the maximum control limit.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	public void setMaxControlLimitAsInteger(Context iContext, List<INavBusObject> iNavBusObjectList, List<Integer> maxCL) throws Exception {
		// check if the input list is OK.
		List<Boolean> listboolean = _dataTypeMagUnit.doSupportControlLimits(iContext, iNavBusObjectList);
		if(null == listboolean || listboolean.isEmpty() || listboolean.contains(false))
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.setMaxControlLimitAsInteger - iNavBusObject contains some unsupported objects" );

		_ServicesForGetAndSet._setMinMaxControlLimitAsInteger(iContext, iNavBusObjectList, maxCL, _attrMaxCL);

		return;
	}
	
	//************************************************  PRIVATE METHODS  *********************************************************
	/**
	 * Gets the value of the parameter supporting setValue functionality in steps of product structure.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each step, return the set value as String.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	private List<String>_getNumValueAsString(Context iContext, List<INavBusObject> iNavBusObjectList, String keyword) throws Exception {


		_log.entry(new Object[] { iNavBusObjectList });
		// This getter follows the same one-entry-per-object rule, with "" for a missing BO or a
		// non-magnitude type.
		List<String> iListVal = new ArrayList<String>();
		int iNbBO = (null == iNavBusObjectList ? 0 : iNavBusObjectList.size());
		if (0 == iNbBO) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getNumValueAsString - invalid inputs: the list of INavBusObjects cannot be empty" );
		}
		// Need the type to choose the correct extension
		List<String> listDataType = _dataTypeMagUnit.getTypeOrMagnitude(iContext, iNavBusObjectList);
		if (null == listDataType || iNbBO != listDataType.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getNumValueAsString - the number of types retrieved in the DB does not match with the input list" );
		}

		StringList sl = new StringList();
		sl.add(_PID);
		sl.add(_attrValue);
		List<BusinessObjectWithSelect> listBos = _pidServices.FromNavBusToBOWithSelect(iContext, iNavBusObjectList, sl);
		if (null == listBos || iNbBO != listBos.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl.getNumValueAsString - the number of BO retrieved in the DB does not match with the input list" );
		}

		for(int iOccurence = 0; iOccurence < iNbBO; iOccurence++) {
			String strVal = "";
			BusinessObjectWithSelect boWithSelect = listBos.get(iOccurence);
			if (null == boWithSelect) {
				iListVal.add(strVal);
				continue;
			}
			String sDataType = listDataType.get(iOccurence);
			// Integer and String params have no numeric value
			if(!sDataType.equals(_INTEGER) && !sDataType.equals(_TEXT)) {
				// Only magnitude types have a typed old extension, named "DELExtPrmSetValue_" +
				// type. Integer and Text objects get "".
				String prefix = _ValuesExtPrefix + sDataType + ".";
				Attribute attrVal = boWithSelect.getAttributeValues(iContext, prefix + keyword);
				strVal = attrVal.getValue();
			}
			iListVal.add(strVal);
		}
		return iListVal;
	}

	/**
	 * Gets the value of the parameter supporting setValue functionality in steps of product structure.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @return For each iNavBusObject, return the value with unit as String.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	private List<String> _getValueWithUnit(Context iContext, List<INavBusObject> iNavBusObjectList, String keyword) throws Exception {

		// An empty list is rejected here as well, even though the public caller has already
		// checked support.
		_log.entry(new Object[] { iNavBusObjectList });
		List<String> iListVal = new ArrayList<String>();
		int iNbBO = (null == iNavBusObjectList ? 0 : iNavBusObjectList.size());
		if (0 == iNbBO) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl._getValueWithUnit - invalid inputs: the list of INavBusObjects cannot be empty" );
		}

		// Need the type to choose the correct extension
		List<String> listDataType = _dataTypeMagUnit.getTypeOrMagnitude(iContext, iNavBusObjectList);
		// Units are fetched once for the whole list and must be index-aligned with the types and
		// the BOs.
		List<String> listUnitString = _dataTypeMagUnit.getUnit(iContext, iNavBusObjectList);
		if (null == listDataType || iNbBO != listDataType.size() || null == listUnitString || iNbBO != listUnitString.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl._getValueWithUnit - the number of types retrieved in the DB does not match with the input list" );
		}

		StringList sl = new StringList();
		sl.add(_PID);
		sl.add(_attrValue);
		List<BusinessObjectWithSelect> listBos = _pidServices.FromNavBusToBOWithSelect(iContext, iNavBusObjectList, sl);
		if (null == listBos || iNbBO != listBos.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl._getValueWithUnit - the number of BO retrieved in the DB does not match with the input list" );
		}

		for(int iOccurence = 0; iOccurence < iNbBO; iOccurence++) {
			boolean bValueDefined = false;
			BusinessObjectWithSelect boWithSelect = listBos.get(iOccurence);
			INavBusObject navBus = iNavBusObjectList.get(iOccurence);
			if (null == boWithSelect || null == navBus) {
				try {
					iListVal.add("");
				} catch (Exception e) {}
				continue;
			}

			String sDataType = listDataType.get(iOccurence);
			// String and integer params have no unit
			if(!sDataType.equals(_INTEGER) && !sDataType.equals(_TEXT)) {
				// The old attribute is qualified by the typed extension, as in
				// "DELExtPrmSetValue_" + magnitude + "." + keyword.
				String sAttrName = _ValuesExtPrefix + sDataType + "." + keyword;
				String sStrVal = boWithSelect.getAttributeValues(iContext, sAttrName).getValue();

				String sUnitSymbol = listUnitString.get(iOccurence);
				IKweUnit kweValueUnit = null;

				// An empty unit entry means no unit was chosen, so the MKS unit of the magnitude
				// is used. If the magnitude is unknown, no unit is found and the entry becomes "".
				if (sUnitSymbol.isEmpty()) {
					IKweMagnitude kweMagnitude = _kweDico.findMagnitude(iContext, sDataType);
					if (null != kweMagnitude) {
						kweValueUnit = kweMagnitude.getMKSUnit();
					}
				} else {
					// The unit string is tried as a unit name first and then as a symbol.
					kweValueUnit = _kweDico.findUnit(iContext, sUnitSymbol);
					if (null == kweValueUnit) {
						kweValueUnit = _kweDico.findUnitBySymbol(iContext, sUnitSymbol);
					}
				}

				// An entry is produced only when both a unit and a non-empty stored value exist.
				// Otherwise the fallback below adds "".
				if (null != kweValueUnit && null != sStrVal && !sStrVal.isEmpty()) {

					//unit Interpretation
					boolean bConversionNeeded = _ServicesForGetAndSet._IsConversionNeeded(iContext, navBus, keyword);
					if(bConversionNeeded) {
						// converting the value to the unit
						sStrVal = sStrVal.trim();
						if (!sStrVal.isEmpty()) {
							sStrVal = _extServices.convertToUnit(kweValueUnit,sStrVal);					
						}
					} else {
						// appending the unit symbol to the stored value
						sStrVal = sStrVal.trim();

						if (!sStrVal.isEmpty()) {
							sStrVal = sStrVal + " " + kweValueUnit.getSymbol(); 
						}
					}
					iListVal.add(sStrVal);
					bValueDefined = true;
				}
			}
			if (!bValueDefined) {
				try {
					iListVal.add("");
				} catch (Exception e) {}
				continue;
			}
		}
		return iListVal;
	}

	/**
	 * Sets the wanted 'double' value of the parameter supporting setValue therefore in steps of product structure.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param values            : the list contains the values as double to be set.
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	private void _setValueAsDouble(Context iContext, List<INavBusObject> iNavBusObjectList, List<Double> values, String keyword) throws Exception {

		_log.entry(new Object[] { iNavBusObjectList, values });

		if ((null == iNavBusObjectList) || (null == values)) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl._setValueAsDouble - invalid inputs: the lists cannot be null or empty" );
		}

		// Check if the input lists have the same size
		int iNbBO = iNavBusObjectList.size();
		if (iNbBO != values.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl._setValueAsDouble - invalid inputs: the lists must have the same size" );
		}

		// Need the type to choose the correct extension
		List<String> listDataType = _dataTypeMagUnit.getTypeOrMagnitude(iContext, iNavBusObjectList);

		// Adding value extension if it is not already defined
		_addValuesExtension(iContext,iNavBusObjectList,listDataType);

		// setting the wanted value
		StringList sl = new StringList();
		sl.add(_PID);
		sl.add(_attrValue);
		List<BusinessObjectWithSelect> listBos = _pidServices.FromNavBusToBOWithSelect(iContext, iNavBusObjectList, sl);
		for(int iOccurence = 0; iOccurence < iNbBO; iOccurence++) {
			// values must not hold null. Unboxing happens before the type check, so even Integer
			// and Text objects need a non-null entry.
			Double dVal = values.get(iOccurence);
			double dValue = dVal.doubleValue();
			BusinessObjectWithSelect boWithSelect = listBos.get(iOccurence);
			String sDataType = listDataType.get(iOccurence);
			// Integer and String param
			if(sDataType.equals(_INTEGER) || sDataType.equals(_TEXT)) {
				continue;
			}
			else {
				// String.valueOf(double) writes Java's decimal form. For example 2.0 is stored as
				// "2.0" and 1.0e7 as "1.0E7".
				String sValue = String.valueOf(dValue);
				String prefix = _ValuesExtPrefix + sDataType;
				// With keyword V_PSValue this writes the old typed extension that
				// _addValuesExtension has just ensured.
				boWithSelect.setAttributeValue(iContext, prefix + "." + keyword, sValue);
			}
		}
		return;
	}

	/**
	 * Check if extension of the type _ValuesExtxxx is defined on iNavBusObjectList and add it if it is not already.
	 * @param iNavBusObjectList : the list contains PPRContext
	 * @param types : the list of types
	 * @exception : It is possible to make a list of the causes of failure when confronted with multiple iNavBusObjects.
	 * For each iNavBusObject, an exception will contain the information about : the error type, the error cause.
	 */
	private void _addValuesExtension(Context iContext, List<INavBusObject> iNavBusObjectList, List<String> types) 
			throws Exception {
		// All three inputs are required, and types must be index-aligned with iNavBusObjectList.
		if ((null == iContext) || (null == iNavBusObjectList) || (null == types)) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl._addTargetValuesExtension - wrong inputs, they cannot be null" );
		}

		// isValueSet checks both the old and the new extension. An object already holding a value
		// in either one is skipped, so the old extension is added only when neither exists.
		List<Boolean> listBool = isValueSet(iContext, iNavBusObjectList);
		int isize = listBool.size();
		if ((null == listBool) || (listBool.size() != iNavBusObjectList.size())) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl._addTargetValuesExtension - wrong inputs, lists do not have the same size" );
		}

		for (int i = 0 ; i < isize ; i++) {
			if (! listBool.get(i)) {
				String sTypeForExt = types.get(i);
				INavBusObject navBusObj = iNavBusObjectList.get(i);
				if (null == navBusObj) {
					throw new Exception("VPLMRscPrmPlanSetValuesImpl._addTargetValuesExtension - " + i + "th INavBus is null" );
				}
				// Objects that do not implement IOxIdentifiable are skipped without error and get
				// no extension.
				if (navBusObj instanceof IOxIdentifiable) {
					IOxIdentifiable sAgrregator = (IOxIdentifiable) (navBusObj);
					if (null != sAgrregator) {
						String sPID = sAgrregator.getOxid().getPhysicalid();
						if (null != sPID && !sPID.isEmpty()) {
							BusinessObject boAggr = new BusinessObject(sPID);
							String extName;
							// Text and Integer use their fixed extension names. Any other type is
							// taken as a magnitude name and appended to "DELExtPrmSetValue_".
							if(_TEXT.equals(sTypeForExt)) {
								extName = _ValuesExtString;
							} else if (_INTEGER.equals(sTypeForExt)) {
								extName = _ValuesExtInteger;
							} else {
								extName = _ValuesExtPrefix + sTypeForExt;
							}
							// The interface is added in the context's vault onto the object
							// rebuilt from its physical id.
							boAggr.addBusinessInterface(iContext,new BusinessInterface(extName, iContext.getVault()));
						}
					}
				}
			}
		}
		return;
	}
	
	/**
	 * Moves the value stored on the old value extension to the new target values extension,
	 * then removes the old extension.
	 */
	private void _replaceOldExtWithNewExt(Context iContext, List<INavBusObject> iNavBusObjectList) throws Exception {
		
		// A null or empty list is a no-op rather than an error, unlike the public getters.
		if(iNavBusObjectList == null || iNavBusObjectList.size() < 1) return;
		// Only objects that still carry an old value extension take part in the migration. The
		// others are dropped from the working list, so the type and BO lookups below run on fewer
		// objects.
		List<Boolean> ListBool = _extServices.hasExtension(iContext, iNavBusObjectList, _ValuesExtRoot);
		if(ListBool.size() != iNavBusObjectList.size()) throw new Exception("VPLMRscPrmPlanSetValuesImpl._replaceOldExtWithNewExt - the size of ListBool is not correct"); 
		List<INavBusObject> iNavBusObjectList_ = new ArrayList<INavBusObject>();
		for(int i=0; i<ListBool.size(); i++) {
			if(ListBool.get(i)) {
				iNavBusObjectList_.add(iNavBusObjectList.get(i));
			}
		}
		
		// When no object has an old extension, nothing further is queried.
		if(iNavBusObjectList_.size() < 1 ) return;
		// Types are fetched for the filtered list only, so listTypes, listBos and
		// iNavBusObjectList_ share one index.
		List<String> listTypes = _dataTypeMagUnit.getTypeOrMagnitude(iContext, iNavBusObjectList_);
		if (listTypes.size() != iNavBusObjectList_.size()) {
			throw new Exception("VPLMRscPrmPlanSetValuesImpl._replaceOldExtWithNewExt - the size of types is not correct");
		}
		
		StringList sl = new StringList();
		sl.add(_PID);
		sl.add(_attrValue);
		List<BusinessObjectWithSelect> listBos = _pidServices.FromNavBusToBOWithSelect(iContext, iNavBusObjectList_, sl);
		if(iNavBusObjectList_.size() > 0 ) {
			for(int i = 0; i < iNavBusObjectList_.size(); i++) {
				BusinessObjectWithSelect boWithSelect = listBos.get(i);
				INavBusObject navBusObj = iNavBusObjectList_.get(i);
				String type = listTypes.get(i);
				// Old and new extension names are derived from the data type. For a magnitude M
				// the old one is "DELExtPrmSetValue_M" and the new one "DELExtTargetValuesM", with
				// no underscore. Integer and Text map to their fixed names instead:
				// DELExtPrmSetIntegerValue becomes DELExtTargetValuesInteger and
				// DELExtPrmSetTextValue becomes DELExtTargetValuesText.
				String oldExt = "DELExtPrmSetValue_" + type;
				if(_TEXT.equals(type)) oldExt = _ValuesExtString;
				else if(_INTEGER.equals(type)) oldExt = _ValuesExtInteger;
				String NewExt = "DELExtTargetValues" + type;
				if(_TEXT.equals(type)) NewExt = _ValuesExtString_New;
				else if(_INTEGER.equals(type)) NewExt = _ValuesExtInteger_New;
				// This cast is not guarded by instanceof. Every object that carries the old
				// extension must implement IOxIdentifiable, otherwise a ClassCastException ends
				// the migration for the whole list.
				IOxIdentifiable sAgrregator = (IOxIdentifiable) (navBusObj);
				if (null != sAgrregator) {
					String sPID = sAgrregator.getOxid().getPhysicalid();
					if (null != sPID && !sPID.isEmpty()) {
						StringList toGet = new StringList();
						toGet.add(oldExt + "." + _attrValue);
						AttributeList listAttrVal = boWithSelect.getAttributeValues(iContext, toGet);
						// Migration of an object happens only when the old V_PSValue attribute
						// could be read; otherwise the object is left as it is.
						if(listAttrVal.size() > 0 && listAttrVal.get(0) != null) {
							String value = ((Attribute)(listAttrVal.get(0))).getValue();
							// hasExtension is called with a one-element list, so hasNewExt.get(0)
							// answers for this object alone.
							List<Boolean> hasNewExt = _extServices.hasExtension(iContext, new ArrayList<INavBusObject>(new ArrayList<INavBusObject>(Arrays.asList(navBusObj))), NewExt);
						    if(hasNewExt != null && !hasNewExt.isEmpty()) {
						    	BusinessObject boAggr = new BusinessObject(sPID);
						    	// The new extension is added only when missing; adding an
						    	// interface the object already carries is avoided.
						    	if(!hasNewExt.get(0)) boAggr.addBusinessInterface(iContext,new BusinessInterface(NewExt, iContext.getVault()));
						    	
						    	// For a magnitude, the old value is copied unchanged into the
						    	// single-valued V_Value of the new extension.
						    	if(!_TEXT.equals(type) && !_INTEGER.equals(type)) {
						    		String name = NewExt + "." + _attrValue_New;
									boWithSelect.setAttributeValue(iContext, name, value);
									
								} else {
									// For Integer and Text, the old single value becomes the
									// content of the multi-value V_PossibleValues attribute. It is
									// held in a map under key 1, so after migration it is the only
									// possible value.
									Map<Integer,String> map = new HashMap<Integer,String>();
									map.put(1, value);
									Attribute attr = new Attribute(new AttributeType(NewExt + "." + _attrPossibleValues), map);
									AttributeList attributeList = new AttributeList();
									attributeList.add(attr);
									boWithSelect.setAttributeValues(iContext, attributeList);
								}
								
						    	// The old extension is removed only after its value has been
						    	// copied, so the value is never lost between the two steps. If
						    	// hasNewExt came back null or empty, nothing is copied and the old
						    	// extension stays in place.
						    	boAggr.removeBusinessInterface(iContext,new BusinessInterface(oldExt, iContext.getVault()));
						    }
						}
					}
				}
			}
		}
		return;
	}
}
