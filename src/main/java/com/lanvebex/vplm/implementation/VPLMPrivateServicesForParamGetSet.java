/*
 * Reads and writes the target values and control limits of parameter objects in the database:
 * lists of possible values, numeric value/min/max attributes, bound status, formulas and edit
 * tracking. Each public method takes a list of INavBusObject and works index by index. It resolves
 * each object's data type through _dataTypeMagUnit and its database row through _pidServices, then
 * reads or writes attributes on a per-type interface named prefix plus type, such as
 * DELExtTargetValuesInteger. Bound status, the "value set" flag and formulas live in a JSON
 * attribute that is read and written through i3DxJsonMngtServices. Setters first add the needed
 * extension, and the control-limits extension demands that target values already exist. Numeric
 * magnitude values are stored converted to MKS and are turned back into display units on read, as
 * _IsConversionNeeded decides.
 */
package com.lanvebex.vplm.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PPRBase.itf.IParameterMKSStorageFlagMngt;
import com.lanvebex.platform.model.PPRBase.services.IMKSStorageProvider;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.ppr.model.services.i3DxCheckServices;
import com.lanvebex.ppr.model.services.i3DxJsonMngtServices;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataTypeMagUnit;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTargetValues;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTargetValues.BoundProperty;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMGenericExtensionsProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices;

import jakarta.json.Json;
import jakarta.json.JsonBuilderFactory;
import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Holds no per-call state: the only instance fields are the three helper services set up in the
 * constructor and the logger, so every method works solely from its arguments and the database.
 */
public class VPLMPrivateServicesForParamGetSet {

  private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
  /**
   * Supplies, per object, the data type or magnitude name, the unit, and whether target values or
   * control limits are supported; nearly every method begins with getTypeOrMagnitude on this
   * field.
   */
  private IVPLMDataTypeMagUnit _dataTypeMagUnit = null;
  /**
   * Maps navigation objects to BusinessObjectWithSelect rows in input order; callers index the
   * returned list with the same index as the input list.
   */
  private ProcessPIDServices _pidServices = null;
  /**
   * Provides extension presence checks, unit checks and conversions (convertToMKS, convertToUnit,
   * isRightUnit) and the connection-type test used to decide MKS handling.
   */
  private DataCollectServices _extServices = null;

  /**
   * Shared unit dictionary used by the *WithUnit getters to resolve a unit by name or symbol, or
   * the MKS unit of a magnitude when the stored unit is empty.
   */
  private static final IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();
  /**
   * Shared type dictionary; only _SetRangeControlLimitAsInteger uses it, to check that an object's
   * type derives from _type_ParameterAbstract.
   */
  private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();

  /**
   * This and _type_ParameterAbstract are the two type names passed to
   * i3DxCheckServices.CheckTypeOfObject in _SetRangeValuesAsInteger.
   */
  private final static String _DCPlanRow = "PLMSpecifyHowToCollectDataCnx";
  private final static String _attrPossibleValues = "V_PossibleValues";
  private final static String _type_ParameterAbstract = "DELResourcePrmPlanAbstract";

  /**
   * The root name is what hasTargetValues tests for; the WithRange name carries the JSON
   * management attribute; the prefix plus a data type such as Integer or Text gives the concrete
   * interface added to an object and used to qualify attribute names.
   */
  private final static String _TargetValuesExtRoot = "DELExtTargetValuesAbstract";
  private final static String _TargetValuesExtWithRange = "DELExtTargetValuesWithRangeAbstract";
  private final static String _TargetValuesExtPrefix = "DELExtTargetValues";
  private final static String _attrValuesMngt4Json = "V_TargetValuesMngt";
  /**
   * Fully qualified form "DELExtTargetValuesWithRangeAbstract.V_TargetValuesMngt", used when
   * reading the raw JSON attribute through a select; the unqualified _attrValuesMngt4Json is what
   * the JSON helper takes.
   */
  private final static String _attrValuesMngt = _TargetValuesExtWithRange+"."+_attrValuesMngt4Json;
  private final static String _attrValues = "V_PossibleValues";
  private final static String _attrUnconformValues = "V_UnconformValues";
  private final static String _attrValue = "V_Value";
  private final static String _attrMin = "V_MinValue";
  private final static String _attrMax = "V_MaxValue";

  /**
   * Control-limit counterpart of the target values names: the root both hosts the JSON attribute
   * and is the presence test, and the prefix plus a type gives the interface that holds
   * V_MinControlValue and V_MaxControlValue.
   */
  private final static String _ControlLimitExtRoot = "DELExtControlLimitsAbstract";
  private final static String _ControlLimitExtPrefix = "DELExtControlLimits";
  private final static String _attrCLMngt4Json = "V_ControlLimitsMngt";
  private final static String _attrCLMngt = _ControlLimitExtRoot+"."+_attrCLMngt4Json;
  private final static String _attrMinCL = "V_MinControlValue";
  private final static String _attrMaxCL = "V_MaxControlValue";

  
  /**
   * JSON keys; paths are built by joining with a dot, for example "RangeAndValue.Value",
   * "RangeAndValue.Min", "Formula.FMax" or "MaxValueEditionInfo.Stack".
   */
  private final static String _keyRangeAndValue = "RangeAndValue";
  private final static String _keyValueEditionInfo = "ValueEditionInfo";
  private final static String _keyMinValueEditionInfo = "MinValueEditionInfo";
  private final static String _keyMaxValueEditionInfo = "MaxValueEditionInfo";
  private final static String _keyStack = "Stack";
  private final static String _keyMethod = "Method";
  private final static String _keyMin = "Min";
  private final static String _keyMax = "Max";
  private final static String _keyValue = "Value";
  private final static String _keyFormula = "Formula";
  private final static String _keyFormulaMin = "FMin";
  private final static String _keyFormulaMax = "FMax";
  private final static String _keyFormulaValue = "FValue";
  
  /**
   * Control-limit JSON keys, giving paths such as "ControlLimits.minCL" and "ControlLimits.maxCL".
   */
  private final static String _keyControlLimits = "ControlLimits";
  private final static String _keyMinCL = "minCL";
  private final static String _keyMaxCL = "maxCL";
  
  /**
   * Text values written into the JSON: "NotSet" is the initial bound, "FALSE"/"TRUE" the value-set
   * flag, and only the exact strings "Included" and "Excluded" are read back as set bounds.
   */
  private final static String _notSet = "NotSet";
  private final static String _FALSE = "FALSE";
  private final static String _TRUE = "TRUE";
  private final static String _boundIncluded = "Included";
  private final static String _boundExcluded = "Excluded";

  /**
   * Type names returned by getTypeOrMagnitude that get special handling; any other returned name
   * is treated as a numeric magnitude with a unit. TimeStamp is compared case-insensitively in
   * this class, the others case-sensitively.
   */
  private final static String _PID = "physicalid";
  private final static String _INTEGER = "Integer";
  private final static String _TEXT = "Text";
  private final static String _BOOLEAN = "Boolean";
  private final static String _TS = "TimeStamp";
  
  /**
   * Interface name whose presence makes _IsConversionNeeded answer true when neither the MKS flag
   * nor the stack flag decides.
   */
  private final static String _Ext_PLMCoreStreamStorage = "PLMCoreStreamStorage";

  /**
   * Builds the helpers in field order; if one constructor throws, the exception is printed and
   * that field and all later ones stay null, so later calls fail when they use them.
   */
  public VPLMPrivateServicesForParamGetSet() {
    super();
    try {
      this._pidServices = new ProcessPIDServices();
      this._extServices = new DataCollectServices();
      this._dataTypeMagUnit = IVPLMGenericExtensionsProvider.getDataTypeMagUnit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns one Boolean per object telling whether a value is set. The JSON flag
   * RangeAndValue.Value wins when present: "TRUE" in any letter case gives true, any other
   * non-empty text false. Without the flag, an object lacking the target values extension gives
   * false; an Integer row is set only if its DELExtTargetValuesInteger.V_PossibleValues is
   * multi-valued with at least one entry; Boolean, Text and TimeStamp rows give false; any other
   * type gives true. A null element gives false.
   */
  public List<Boolean> _isValueSet(Context context, List<INavBusObject> iNavBusObject) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });

    List<Boolean> res = new ArrayList<Boolean>();

    // A null list counts as size zero, so both null and empty input throw here.
    int iNavBusSize = null == iNavBusObject ? 0 : iNavBusObject.size();
    if (0 == iNavBusSize) {
      throw new Exception("VPLMTargetValuesImpl._isValueSet - invalid inputs: the list of INavBusObjects cannot be empty");
    }

    // Get the type of each row
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    // Every later step indexes typeList by the object's position, so its size must match exactly.
    if (null == typeList || (iNavBusSize != typeList.size())) {
      throw new Exception("VPLMTargetValuesImpl._isValueSet - cannot retrieve the types of the DC Rows");
    }

    // Fetched once for the whole list and indexed by position below; only consulted when the JSON
    // flag is missing or empty.
    List<Boolean> hasTargetValuesList = this.hasTargetValues(context, iNavBusObject);

    StringList selects = null;
    List<BusinessObjectWithSelect> boList = null;
    // Integer rows read their possible values from this fixed interface, whatever the type string
    // says.
    final String ext = "DELExtTargetValuesInteger.";

    for (int i = 0; i < iNavBusObject.size(); i++) {
      String type = typeList.get(i);
      INavBusObject iNavBus = iNavBusObject.get(i);
      boolean answer = false;
      if (null != iNavBus) {
        // Reads RangeAndValue.Value from the DELExtTargetValuesWithRangeAbstract JSON; a missing
        // key or attribute yields null here and the decision falls through to the type-based
        // checks.
        String valueMngt = (String) i3DxJsonMngtServices.GetValueFromJsonObject(context, iNavBus, _TargetValuesExtWithRange,
            _attrValuesMngt4Json, _keyRangeAndValue + "." + _keyValue);

        // Boolean.parseBoolean accepts only "true" ignoring case, so for example "TRUE" leads here
        // and "FALSE", "NotSet" or "yes" lead to the next branch.
        if (null!=valueMngt && !valueMngt.isEmpty() && Boolean.parseBoolean(valueMngt)) {
          answer = true;
        }  else if (null!=valueMngt && !valueMngt.isEmpty() && !Boolean.parseBoolean(valueMngt)) {
          answer = false;
        } else if (!hasTargetValuesList.get(i)){
          answer = false;
        }  else if (type.equals(_INTEGER)) {
          // An Integer parameter is set when it has selectable possible values
          if (null == typeList || (iNavBusSize != typeList.size())) {
            throw new Exception("VPLMPrivateServicesForParamGetSet.getValuesAsInteger - the number of types retrieved in the DB does not match with the input list");
          }

          selects = new StringList();
          selects.add(_PID);
          selects.add(ext + _attrPossibleValues);
          selects.add(_attrValue);
          selects.add(_attrMin);
          selects.add(_attrMax);
          // Issues one database lookup for this single object; the list wrapper exists only
          // because the service takes a list.
          boList = this._pidServices.FromNavBusToBOWithSelect(context, new ArrayList<>(Arrays.asList(iNavBusObject.get(i))), selects);
          // Exactly one row must come back for the one object asked for; anything else aborts the
          // whole call.
          if (null == boList || (1 != boList.size())) {
            throw new Exception("VPLMPrivateServicesForParamGetSet.getValuesAsInteger - the number of BO retrieved in the DB does not match with the input list");
          }
          BusinessObjectWithSelect bos = boList.get(0);
          if (null != bos) {
            StringList sl = new StringList();
            sl.add(ext + _attrPossibleValues);
            AttributeList attributes = bos.getAttributeValues(context, sl);
            if ((null != attributes) && (1 == attributes.size())) {

              Attribute attr = (Attribute) attributes.get(0);
              // Only a multi-valued attribute can count as set; a single-valued or null attribute
              // leaves the answer false.
              if ((null != attr) && attr.isMultiVal()) {
                StringList values = attr.getValueList();
                int valueSize = null == values ? 0 : values.size();
                if (valueSize > 0) answer = true;
                else answer = false;
              }
            }
          }
        } else if  (type.equals(_BOOLEAN) || type.equals(_INTEGER) || type.equals(_TEXT) || type.equalsIgnoreCase(_TS)) {
          // no range
        } else {
          // Strings and such...
          answer=true;
        }
      }

      res.add(answer);
    }
    return res;
  }
  
  /**
   * Clears values in two passes and performs no input checks, so iNavBusObject and its type list
   * must be non-null and aligned. Pass one empties V_PossibleValues on the type interface for
   * Integer, Text and Boolean rows; pass two writes "FALSE" into RangeAndValue.Value for every
   * non-null object that is not Text or Boolean. For types [Integer, Boolean, T], where T is any
   * other name, pass one clears the Integer and Text interfaces of objects 0 and 1, and pass two
   * flags objects 0 and 2.
   */
  public void _unsetValue(Context context, List<INavBusObject> iNavBusObject) throws Exception {

    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    List<INavBusObject> unsetList = new ArrayList<INavBusObject>();
    List<String> typesList = new ArrayList<String>();
    List<BusinessObjectWithSelect> boList = null;

    /* Gather only the parameters whose possible values must be removed (Integer, Text and Boolean) */
    for (int i = 0; i < iNavBusObject.size(); i++) {
      String type = typeList.get(i);
      if (type.equals(_INTEGER) || type.equals(_TEXT) || type.equals(_BOOLEAN)) {
        unsetList.add(iNavBusObject.get(i));
        // Boolean parameters keep their possible values on the Text interface, so the attribute
        // name is built with Text.
        typesList.add(type.equals(_BOOLEAN) ? _TEXT : type);
      }
    }

    if (unsetList.size() > 0) {
      StringList selects = new StringList();
      selects.add(_PID);
      selects.add(_attrPossibleValues);
      // The rows come back in unsetList order, which is why typesList was filled in step with
      // unsetList.
      boList = this._pidServices.FromNavBusToBOWithSelect(context, unsetList, selects);
      for (int i = 0 ; i < unsetList.size(); i++) {
        BusinessObjectWithSelect bao = boList.get(i);
        // An attribute built from an empty index-to-value map holds no values, which is how the
        // list is emptied.
        Map<Integer,String> mapVal = new HashMap<Integer,String>();
        Attribute attr = new Attribute(new AttributeType(_TargetValuesExtPrefix+typesList.get(i)+ "." + _attrPossibleValues), mapVal);
        AttributeList attrList = new AttributeList();
        attrList.add(attr);
        bao.setAttributeValues(context, attrList);
      }
    }

    for (int j = 0; j < iNavBusObject.size(); j++) {
      INavBusObject iNavBus = iNavBusObject.get(j);
      if (null != iNavBus) {
        String type = typeList.get(j);
        // TimeStamp rows are not excluded here, so they also get the FALSE flag.
        if (!type.equals(_TEXT) && !type.equals(_BOOLEAN)) {
          LinkOutputAndErrorInfo linkInfo = i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBus, _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyRangeAndValue + "." + _keyValue, _FALSE, i3DxJsonMngtServices.PPRJsonObjectType.String);
          // A failed JSON write aborts the call at that object; attributes cleared in pass one and
          // flags written for earlier objects stay as they are.
          if (LinkOutputAndErrorInfo.status.succeeded != linkInfo.getStatusValue()) {
            throw new Exception("VPLMDataCollectPlanImpl._unsetValue - the value cannot be unset for the following object: "+iNavBus.toString());
          }
        }
      }
    }
  }

  /**
   * Returns, per object, the formula text stored in the JSON under "Formula." plus i_Bound (the
   * layout from _initJson uses FValue, FMin and FMax). A null object or missing key gives "". The
   * types are fetched and size-checked, but every object has its formula read whatever its type.
   */
  public List<String> _getMinMaxValueFormula(Context context, List<INavBusObject> iNavBusObject, String i_Bound) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });

    List<String> res = new ArrayList<String>();

    int iNavBusSize = null == iNavBusObject ? 0 : iNavBusObject.size();
    if (0 == iNavBusSize) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getBoundProperty - invalid inputs: the list of INavBusObjects cannot be empty");
    }

    // Get the type of each row
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    if (null == typeList || (iNavBusSize != typeList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getMinMaxValueFormula - cannot retrieve the types of the DC Rows");
    }

    for (INavBusObject iNavBus : iNavBusObject) {
      String formula = "";
      if (null != iNavBus) {
        String valueMngt = (String) i3DxJsonMngtServices.GetValueFromJsonObject(context, iNavBus, _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyFormula + "." + i_Bound);
        if (null!=valueMngt) {
          formula = valueMngt;
        }
      }
      res.add(formula);
    }
    return res;
  }
  
  /**
   * Writes one formula per object into the JSON under "Formula." plus i_Bound, for numeric
   * magnitude and Integer rows only. Text, Boolean and TimeStamp rows are passed over without
   * error. The lists must be non-null and of equal size, and the first failed JSON write throws,
   * leaving earlier objects already updated.
   */
  public void _setMinMaxValueFormula(Context context, List<INavBusObject> iNavBusObject, List<String> i_Formulas, String i_Bound) throws Exception {
    this._log.entry(new Object[] { iNavBusObject, i_Formulas });
    
    if (null == iNavBusObject || null == i_Formulas) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setMinMaxValueFormula - invalid inputs: the lists cannot be null or empty");
    }

    int iNavBusSize = iNavBusObject.size();
    if (iNavBusSize != i_Formulas.size()) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setMinMaxValueFormula - invalid inputs: the lists must have the same size");
    }

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrPossibleValues);
    selects.add(_attrValue);
    selects.add(_attrMin);
    selects.add(_attrMax);
    selects.add(_attrValuesMngt);
    
    // Loaded before the types are checked; the row at index i is read below for the raw JSON
    // attribute of object i.
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);

    if (null == typeList || (iNavBusSize != typeList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setMinMaxValueFormula - cannot retrieve the types of the DC Rows");
    }
    
    for (int i = 0; i < iNavBusSize; i++) {
      String formula = i_Formulas.get(i);
      BusinessObjectWithSelect bws = boList.get(i);
      INavBusObject iNavBus = iNavBusObject.get(i);
      String type = typeList.get(i);
      
      // Reading the raw JSON attribute may throw when the attribute is absent; the error is
      // printed and the loop goes on with an empty default.
      Attribute attrJson = null;
      try {
        attrJson = bws.getAttributeValues(context, _attrValuesMngt, true);
      } catch (Exception e) {
        System.out.println("Attribute " + _attrValuesMngt + " not found");
      }
      String strDefaultValue = (null == attrJson) ? "" :  attrJson.getValue();
      //Initialisation
      if (null == strDefaultValue || strDefaultValue.isEmpty()) {
        strDefaultValue = _initJson();
      }
      // no formula for not numerical values
      if (!type.equals(_TEXT) && !type.equals(_BOOLEAN) && !type.equalsIgnoreCase(_TS)) {
        LinkOutputAndErrorInfo linkInfo = i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBus, _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyFormula + "." + i_Bound, formula, i3DxJsonMngtServices.PPRJsonObjectType.String);
        if (LinkOutputAndErrorInfo.status.succeeded != linkInfo.getStatusValue()) {
          throw new Exception("VPLMDataCollectPlanImpl._setMinMaxValueFormula - the formula cannot be set for the following object: "+iNavBus.toString());
        }
      }
    }
  }

  /**
   * Maps the JSON text at "RangeAndValue." plus i_Bound (Min or Max) to a BoundProperty per
   * object: exact "Included" gives Included, exact "Excluded" gives Excluded, and null, empty,
   * "NotSet" or any other text gives NotSet. A null object also gives NotSet, so the result always
   * has one entry per input.
   */
  public List<IVPLMTargetValues.BoundProperty> _getBoundProperty(Context context, List<INavBusObject> iNavBusObject, String i_Bound) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });

    List<IVPLMTargetValues.BoundProperty> res = new ArrayList<IVPLMTargetValues.BoundProperty>();

    int iNavBusSize = null == iNavBusObject ? 0 : iNavBusObject.size();
    if (0 == iNavBusSize) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getBoundProperty - invalid inputs: the list of INavBusObjects cannot be empty");
    }

    // Get the type of each row
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    if (null == typeList || (iNavBusSize != typeList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getBoundProperty - cannot retrieve the types of the DC Rows");
    }

    for (INavBusObject iNavBus : iNavBusObject) {
      IVPLMTargetValues.BoundProperty boundLimit = IVPLMTargetValues.BoundProperty.NotSet;
      if (null != iNavBus) {
        String valueMngt = (String) i3DxJsonMngtServices.GetValueFromJsonObject(context, iNavBus, _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyRangeAndValue + "." + i_Bound);
        if ((null!=valueMngt) && (!valueMngt.isEmpty())) {
          if (valueMngt.equals(_boundIncluded)) {
            boundLimit = IVPLMTargetValues.BoundProperty.Included;
          } else if (valueMngt.equals(_boundExcluded)) {
            boundLimit = IVPLMTargetValues.BoundProperty.Excluded;
          }
        }
      }
      res.add(boundLimit);
    }
    return res;
  }
  
  /**
   * Stores a bound status per object under "RangeAndValue." plus i_Bound. The target values
   * extension with range defaults is added first, because the JSON write needs the extension
   * present; objects that already have it keep their JSON as is. For each numeric row the stored
   * text is prop.toString(), which _getBoundProperty reads back only when it is "Included" or
   * "Excluded"; a null prop on such a row fails with a NullPointerException.
   */
  public void _setBoundProperty(Context context, List<INavBusObject> iNavBusObject, List<IVPLMTargetValues.BoundProperty> i_Prop, String i_Bound) throws Exception {
    this._log.entry(new Object[] { iNavBusObject, i_Prop });
    
    if (null == iNavBusObject || null == i_Prop) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setBoundProperty - invalid inputs: the lists cannot be null or empty");
    }

    int iNavBusSize = iNavBusObject.size();
    if (iNavBusSize != i_Prop.size()) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setBoundProperty - invalid inputs: the lists must have the same size");
    }

    // Add the targetValues extension.

    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);

    if (null == typeList || (iNavBusSize != typeList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setBoundProperty - cannot retrieve the types of the DC Rows");
    }
    
    // Adds the extension only to objects lacking it; those get Min/Max set to NotSet and Value set
    // to FALSE before the status below overwrites one bound.
    _addTargetValuesExtension(context, iNavBusObject, typeList, true);

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrPossibleValues);
    selects.add(_attrValue);
    selects.add(_attrMin);
    selects.add(_attrMax);
    selects.add(_attrValuesMngt);
    
    // Rows come back in input order and are indexed by i in the loop.
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    
    for (int i = 0; i < iNavBusSize; i++) {
      String type = typeList.get(i);
      IVPLMTargetValues.BoundProperty prop = i_Prop.get(i);
      BusinessObjectWithSelect bws = boList.get(i);
      INavBusObject iNavBus = iNavBusObject.get(i);
      
      Attribute attrJson = null;
      try {
        attrJson = bws.getAttributeValues(context, _attrValuesMngt, true);
      } catch (Exception e) {
        System.out.println("Attribute " + _attrValuesMngt + " not found");
      }
      String strDefaultValue = (null == attrJson) ? "" :  attrJson.getValue();
      //Initialisation
      if (null == strDefaultValue || strDefaultValue.isEmpty()) {
        strDefaultValue = _initJson();
      }
      
      // Text, Boolean and TimeStamp rows get no bound status.
      if (!type.equals(_TEXT) && !type.equals(_BOOLEAN) && !type.equalsIgnoreCase(_TS)) {
        LinkOutputAndErrorInfo linkInfo = i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBus, _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyRangeAndValue + "." + i_Bound, prop.toString(), i3DxJsonMngtServices.PPRJsonObjectType.String);
        if (LinkOutputAndErrorInfo.status.succeeded != linkInfo.getStatusValue()) {
          throw new Exception("VPLMDataCollectPlanImpl._setBoundProperty - the bound property cannot be set for the following object: "+iNavBus.toString());
        }
      }
    }
  }

  /**
   * Builds the default target values JSON as compact text:
   * {"RangeAndValue":{"Value":"FALSE","Min":"NotSet","Max":"NotSet"},"Formula":{"FValue":"","FMin":"","FMax":""}}.
   * Passing null to createBuilderFactory asks for the default builder configuration.
   */
  public String _initJson() throws Exception {
    JsonBuilderFactory builderFactory = Json.createBuilderFactory(null);

    JsonObject jsonObject = builderFactory.createObjectBuilder()
        .add(_keyRangeAndValue, builderFactory.createObjectBuilder()
            .add(_keyValue, _FALSE)
            .add(_keyMin, _notSet)
            .add(_keyMax, _notSet))
        .add(_keyFormula, builderFactory.createObjectBuilder()
            .add(_keyFormulaValue, "")
            .add(_keyFormulaMin, "")
            .add(_keyFormulaMax, ""))
        .build();

    return jsonObject.toString();
  }

  /**
   * Returns the raw stored text of attribute i_AttrName from each row's type interface, with no
   * unit conversion, so magnitude values come back as stored. With _Integer_Only true only Integer
   * rows are read; with false only rows that are none of Boolean, Text, TimeStamp or Integer are
   * read. Any row not read, or with a null database row, gives "". For example, with false and
   * types [Integer, T] the result is ["", value of DELExtTargetValuesT.i_AttrName].
   */
  public List<String> _getNumValueAsString(Context context, List<INavBusObject> iNavBusObject, String i_AttrName, boolean _Integer_Only) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });

    List<String> res = new ArrayList<String>();

    int iNavBusSize = null == iNavBusObject ? 0 : iNavBusObject.size();
    if (0 == iNavBusSize) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getNumValueAsString - invalid inputs: the list of INavBusObjects cannot be empty");
    }

    // Get the type of each row
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    if (null == typeList || (iNavBusSize != typeList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getNumValueAsString - the number of types retrieved in the DB does not match with the input list");
    }

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrPossibleValues);
    selects.add(_attrValue);
    selects.add(_attrMin);
    selects.add(_attrMax);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    // The database must return one row per input object, in order, so rows can be matched by
    // index.
    if (null == boList || (iNavBusSize != boList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getNumValueAsString - the number of BO retrieved in the DB does not match with the input list");
    }

    for (int i = 0; i < iNavBusSize; i++) {
      String val = "";
      BusinessObjectWithSelect bos = boList.get(i);
      if (null != bos) {
        String type = typeList.get(i);
        if ((type.equals(_INTEGER) && _Integer_Only) ||
           (!_Integer_Only && !(type.equals(_BOOLEAN) || type.equals(_TEXT)) && !type.equalsIgnoreCase(_TS) && !(type.equals(_INTEGER)))){
          String ext = "";
          if (type.equals(_BOOLEAN)) {
            ext = _TargetValuesExtPrefix+_TEXT+".";
          } else {
            ext = _TargetValuesExtPrefix+type+".";
          }
          // The qualified name looks like "DELExtTargetValuesInteger.V_MinValue"; reading an
          // attribute the interface lacks raises whatever the database layer throws.
          val = bos.getAttributeValues(context, ext+i_AttrName).getValue();
        }
      }
      res.add(val);
    }
    return res;
  }

  /**
   * Returns display strings for V_Value, V_MinValue or V_MaxValue of magnitude rows. V_Value is
   * read only when _isValueSet reports it set; a min or max only when its bound is not NotSet. The
   * stored MKS text is either converted to the row's unit by convertToUnit or suffixed with the
   * unit symbol, as _IsConversionNeeded decides. Integer, Boolean, Text and TimeStamp rows, unset
   * values and rows whose unit cannot be resolved all give "". Example: stored "0.5", unit symbol
   * "m", no conversion needed, gives "0.5 m".
   */
  public List<String> _getValueMinMaxWithUnit(Context context, List<INavBusObject> iNavBusObject, String i_AttrName) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });
    // Any name other than V_MinValue, V_Value included, selects the Max bound; for V_Value the
    // bound list is fetched but the value-set check is used instead.
    String bound = _keyMax;
    if (null!=i_AttrName && i_AttrName.equals(_attrMin)) {
      bound = _keyMin;
    }
    // Runs before the empty-list check below, so a null or empty list is rejected by
    // _getBoundProperty with its own message.
    List<BoundProperty> boundProp = this._getBoundProperty(context, iNavBusObject, bound);
    List<String> res = new ArrayList<String>();

    int iNavBusSize = null == iNavBusObject ? 0 : iNavBusObject.size();
    if (0 == iNavBusSize) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getValueMinMaxWithUnit - invalid inputs: the list of INavBusObjects cannot be empty");
    }

    // Get the type and the unit of each row
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    List<String> unitList = this._dataTypeMagUnit.getUnit(context, iNavBusObject);
    // Types and units must both align one-to-one with the input list.
    if (null == typeList || (iNavBusSize != typeList.size()) || (null == unitList) || (iNavBusSize != unitList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getValueMinMaxWithUnit - the number of types retrieved in the DB does not match with the input list");
    }

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrPossibleValues);
    selects.add(_attrValue);
    selects.add(_attrMin);
    selects.add(_attrMax);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    if (null == boList || (iNavBusSize != boList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getValueMinMaxWithUnit - the number of BO retrieved in the DB does not match with the input list");
    }

    for (int i = 0; i < iNavBusSize; i++) {
      boolean valueFound = false;
      BusinessObjectWithSelect bos = boList.get(i);
      INavBusObject iNavObj = iNavBusObject.get(i);
      if ((null != bos) && (iNavObj != null)) {
        String type = typeList.get(i);
        if ((!(type.equals(_BOOLEAN) || type.equals(_INTEGER) || type.equals(_TEXT))) && !type.equalsIgnoreCase(_TS)) {
          boolean valueSet = false;
          // A value needs its JSON value-set flag; a min or max only needs its bound to be
          // Included or Excluded.
          if ((i_AttrName.equals(_attrValue)) || (boundProp.get(i) != IVPLMTargetValues.BoundProperty.NotSet)) {
            if(i_AttrName.equals(_attrValue)) {
              // One extra _isValueSet round trip per row asking for V_Value.
              if(this._isValueSet(context, new ArrayList<INavBusObject>(Arrays.asList(iNavBusObject.get(i)))).get(0)) valueSet = true;
            } else {
              valueSet = true;
            }
          }
          if (valueSet) {
            // min/max come in MKS
            String typeExt = _TargetValuesExtPrefix+type;
            String val = bos.getAttributeValues(context, typeExt+"."+i_AttrName).getValue();
            String unit = unitList.get(i);
            IKweUnit iUnit = null;
            // Each unit entry must be non-null; an empty one falls back to the MKS unit of the
            // magnitude named by the type.
            if (unit.isEmpty()) {
              IKweMagnitude mag = this._kweDico.findMagnitude(context, type);
              if (null != mag) {
                iUnit = mag.getMKSUnit();
              }
            } else {
              // The stored unit may be a unit name or a symbol, so the name lookup comes first and
              // the symbol lookup second.
              iUnit = this._kweDico.findUnit(context, unit);
              if (null == iUnit) {
                // not found by name, try by symbol
                iUnit = this._kweDico.findUnitBySymbol(context, unit);
              }
            }
            if (iUnit != null) {
              // True means the stored text is converted into iUnit; false means it is shown as
              // stored, followed by a space and the unit symbol.
              boolean needsConversion = _IsConversionNeeded(context, iNavObj, i_AttrName);
              if (needsConversion) {
                val = val.trim();
                // A blank stored value stays "" rather than becoming a bare unit symbol.
                if (val.isEmpty() == false) {
                  val = this._extServices.convertToUnit(iUnit, val);
                }
              } else {
                val = val.trim();
                if (val.isEmpty() == false) {
                  val += " " + iUnit.getSymbol();
                }
              }
              res.add(val);
              valueFound = true;
            }
          }
        }
      }
      if (!valueFound) {
        res.add("");
      }
    }
    return res;
  }

  /**
   * Writes V_Value, V_MinValue or V_MaxValue for magnitude rows from strings carrying a unit.
   * Every row is validated first, so one bad row throws before anything is written: a unit must
   * already be set, the given unit must match it, a min or max needs its bound set, and the value
   * must be non-empty. Then the extension is added, each value is converted to MKS and stored, and
   * the JSON records "WEB" and this method's name as edit info. For V_Value the JSON value-set
   * flag becomes TRUE. Integer, Boolean, Text and TimeStamp rows are skipped without error.
   */
  public void _setValueMinMaxWithUnit(Context context, List<INavBusObject> iNavBusObject, List<String> i_AttrValue, String i_AttrName) throws Exception {
    this._log.entry(new Object[] { iNavBusObject, i_AttrValue });
    
    if (null == iNavBusObject || null == i_AttrValue) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setValueMinMaxWithUnit - invalid inputs: the lists cannot be null or empty");
    }

    int iNavBusSize = iNavBusObject.size();
    if (iNavBusSize != i_AttrValue.size()) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setValueMinMaxWithUnit - invalid inputs: the lists must have the same size");
    }
    
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    List<String> unitList  = this._dataTypeMagUnit.getUnit(context, iNavBusObject);
    
    List<BoundProperty> boundProp = null;
    // Only min and max have a bound to check; for V_Value boundProp stays null and the bound check
    // below is skipped.
    if (i_AttrName.equals(_attrMin)) {
      boundProp = this._getBoundProperty(context, iNavBusObject, _keyMin);
    } else if (i_AttrName.equals(_attrMax)) {
      boundProp = this._getBoundProperty(context, iNavBusObject, _keyMax);
    }

    for (int j = 0; j< iNavBusObject.size(); j++) {
      String type = typeList.get(j);
      if ((!(typeList.get(j).equals(_BOOLEAN)) && !(typeList.get(j).equals(_TEXT)) && !(typeList.get(j).equalsIgnoreCase(_TS))) && !typeList.get(j).equals(_INTEGER)) {
        
        if ((null == unitList.get(j)) || (unitList.get(j).isEmpty())) {
          throw new Exception("[VPLMPrivateServicesForParamGetSet._setValueMinMaxWithUnit] " + ": you must set the Unit before seting the range values");
        }
        // A null value skips the unit check and is then rejected by the empty-value check further
        // down.
        if ((null != i_AttrValue.get(j)) && !_extServices.isRightUnit(context, i_AttrValue.get(j), type, unitList.get(j))) {
            throw new Exception("[VPLMPrivateServicesForParamGetSet._setValueMinMaxWithUnit] " + ": one of the units is not the same as the one set in JSon");
        }
        if (boundProp != null) {
          if (boundProp.get(j) == IVPLMTargetValues.BoundProperty.NotSet) {
            throw new Exception("[VPLMPrivateServicesForParamGetSet._setValueMinMaxWithUnit] " + ": one of the Min/Max bound is set to UnSet...");
          }
        }
        if ((null == i_AttrValue.get(j)) || (i_AttrValue.get(j).isEmpty())) {
          throw new Exception("[VPLMPrivateServicesForParamGetSet._setValueMinMaxWithUnit] " + ": values is empty or null");
        }
      }
    }

    // Add extension and mngt info...
    this._addTargetValuesExtension(context, iNavBusObject, typeList, true);

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrPossibleValues);
    selects.add(_attrValue);
    selects.add(_attrMin);
    selects.add(_attrMax);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    IParameterMKSStorageFlagMngt mksFlagMngt = IMKSStorageProvider.getIParameterMKSStorageFlagMngt();

    for (int i = 0; i < iNavBusSize; i++) {

      String val = i_AttrValue.get(i);
      BusinessObjectWithSelect bws = boList.get(i);
      String type = typeList.get(i);
      if ((!type.equals(_INTEGER)) && (!type.equals(_BOOLEAN)) && (!type.equals(_TEXT)) && !type.equalsIgnoreCase(_TS)) {
        // conversion from current to MKS unit
        String valMKS = this._extServices.convertToMKS(context, val, type);
        String typeExt = _TargetValuesExtPrefix + type;
        bws.setAttributeValue(context, typeExt+ "."+i_AttrName, valMKS);
        
        String valStack = "";
        IParameterMKSStorageFlagMngt.PrmValueKind kind = IParameterMKSStorageFlagMngt.PrmValueKind.Value;
        
        // Picks the JSON edit-info group and the storage-flag kind for the attribute; for any
        // other attribute name valStack stays "" and the keys written become ".Stack" and
        // ".Method".
        if (i_AttrName.equals(_attrMin)) {
          valStack = _keyMinValueEditionInfo;
          kind = IParameterMKSStorageFlagMngt.PrmValueKind.Min;
        } else if (i_AttrName.equals(_attrMax)) {
          valStack = _keyMaxValueEditionInfo;
          kind = IParameterMKSStorageFlagMngt.PrmValueKind.Max;
         } else if (i_AttrName.equals(_attrValue)) {
          valStack = _keyValueEditionInfo;
          kind = IParameterMKSStorageFlagMngt.PrmValueKind.Value;
          // Marks the value as set, which _isValueSet and _getValueMinMaxWithUnit rely on to
          // report it.
          i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBusObject.get(i), _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyRangeAndValue + "." + _keyValue, _TRUE, i3DxJsonMngtServices.PPRJsonObjectType.String);
        }
        i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBusObject.get(i), _TargetValuesExtWithRange, _attrValuesMngt4Json, valStack + "." + _keyStack, "WEB", i3DxJsonMngtServices.PPRJsonObjectType.String);
        i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBusObject.get(i), _TargetValuesExtWithRange, _attrValuesMngt4Json, valStack + "." + _keyMethod, "_setValueMinMaxWithUnit", i3DxJsonMngtServices.PPRJsonObjectType.String);
        // Rows whose connection type is DCPR get no storage flag; _IsConversionNeeded already
        // answers true for DCPR rows before looking at the flag.
        if(_extServices.GetTypeOfCnx(iNavBusObject.get(i)) != DataCollectServices.PPRCnxType.DCPR)
            mksFlagMngt.SetMKSStorageFlag(context, iNavBusObject.get(i), kind);
        
      }
    }
  }
  
  /**
   * Returns the raw stored numbers of magnitude rows as Doubles, with no unit conversion, reading
   * through _getNumValueAsString with _Integer_Only false. An entry is null when the stored text
   * is empty, when the bound is NotSet for a min or max, or when _isValueSet reports no value. The
   * last check applies to min and max too: a stored V_MinValue of "2.5" with bound Included but
   * JSON Value "FALSE" still gives null.
   */
  public List<Double> _getValueMinMaxAsDouble(Context context, List<INavBusObject> iNavBusObject, String i_AttrName) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });

    String bound = _keyMax;
    if (null!=i_AttrName && i_AttrName.equals(_attrMin)) {
      bound = _keyMin;
    }
    
    List<BoundProperty> boundProp = this._getBoundProperty(context, iNavBusObject, bound);
    List<Double> res = new ArrayList<Double>();

    List<String> valuesInString = this._getNumValueAsString(context, iNavBusObject, i_AttrName, false);
    int listSize = null == valuesInString ? 0 : valuesInString.size();
    for (int i = 0; i < listSize; i++) {
      String val = valuesInString.get(i);
      if ((null != val) && !val.isEmpty()) {
        // The bound test applies only to min and max names; for V_Value the next check decides.
        if ((boundProp.get(i) == IVPLMTargetValues.BoundProperty.NotSet) && !i_AttrName.equals(_attrValue)) {
          res.add(null);
        } else {
          if (!(this._isValueSet(context, new ArrayList<INavBusObject>(Arrays.asList(iNavBusObject.get(i)))).get(0))) {
            res.add(null);
          } else {
            // Text that is not a valid number fails here with a NumberFormatException.
            res.add(Double.parseDouble(val));
          }
        }
      } else {
        res.add(null);
      }
    }

    return res;
  }

  /**
   * Integer counterpart of _getValueMinMaxAsDouble: reads Integer rows only and gives null for
   * empty text or a min/max whose bound is NotSet. It does not consult the value-set flag, so a
   * stored "5" with bound Included comes back as 5; other rows give null.
   */
  public List<Integer> _getValueMinMaxAsInteger(Context context, List<INavBusObject> iNavBusObject, String i_AttrName) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });

    String bound = _keyMax;
    if(null!=i_AttrName && i_AttrName.equals(_attrMin)) {
      bound = _keyMin;
    }
    List<BoundProperty> boundProp = this._getBoundProperty(context, iNavBusObject, bound);
    List<Integer> res = new ArrayList<Integer>();

    List<String> valuesInString = this._getNumValueAsString(context, iNavBusObject, i_AttrName, true);
    int listSize = null == valuesInString ? 0 : valuesInString.size();
    for (int i = 0; i < listSize; i++) {
      String val = valuesInString.get(i);
      if ((null != val) && !val.isEmpty()) {
        if ((boundProp.get(i) == IVPLMTargetValues.BoundProperty.NotSet) && !i_AttrName.equals(_attrValue)) {
          res.add(null);
        } else {
          res.add(Integer.parseInt(val));
        }
      } else {
        res.add(null);
      }
    }

    return res;
  }

  /**
   * Adds the target values interface to each object that lacks the extension: DELExtTargetValues
   * plus the type, with Boolean mapped to Text. With i_WithRange true it also seeds the JSON with
   * Min and Max at NotSet and Value at FALSE. Objects that already have the extension are left
   * untouched, so their JSON is not reset. A null object throws only when it lacks the extension.
   * Objects that are not IOxIdentifiable, or that have no physical id, are passed over silently.
   * i_Types must have at least one entry per object.
   */
  public void _addTargetValuesExtension(Context context, List<INavBusObject> iNavBusObject, List<String> i_Types, boolean i_WithRange) throws Exception {
    if ((null == context) || (null == iNavBusObject) || (null == i_Types)) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._addTargetValuesExtension - wrong inputs, they cannot be null");
    }
    
    List<Boolean> isTargetValuesSet = this.hasTargetValues(context, iNavBusObject);
    int sizeTarget = null == isTargetValuesSet ? 0 : isTargetValuesSet.size();
    // The presence list must have one entry per object, because it is indexed by position in the
    // loop.
    if ((null == isTargetValuesSet) || (isTargetValuesSet.size() != iNavBusObject.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._addTargetValuesExtension - wrong inputs, lists do not have the same size");
    }
    
    for (int i = 0; i < sizeTarget; i++) {
      // if already set continue.
      if (isTargetValuesSet.get(i)) continue;
      String type = i_Types.get(i);
      INavBusObject iNavBus = iNavBusObject.get(i);
      if (null == iNavBus) {
        throw new Exception("VPLMPrivateServicesForParamGetSet._addTargetValuesExtension - " + i + "th INavBus is null");
      }
      if(iNavBus instanceof IOxIdentifiable) {
        IOxIdentifiable iOxi = (IOxIdentifiable)iNavBus;
        if (null != iOxi) {
          String pid = iOxi.getOxid().getPhysicalid();
          if ((null != pid) && (!pid.isEmpty())) {
            // The interface is added on a BusinessObject opened by physical id, not through the
            // navigation object.
            BusinessObject bo = new BusinessObject(pid);
            if (type.equals(_BOOLEAN)) type = _TEXT;
            String stringToken = _TargetValuesExtPrefix+type;
            // The interface is created in the context's current vault.
            bo.addBusinessInterface(context, new BusinessInterface(stringToken, context.getVault()));
            if (i_WithRange) {
              // These three JSON writes do not check their returned status.
              i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBus, _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyRangeAndValue + "." + _keyMin, _notSet, i3DxJsonMngtServices.PPRJsonObjectType.String);
              i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBus, _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyRangeAndValue + "." + _keyMax, _notSet, i3DxJsonMngtServices.PPRJsonObjectType.String);
              i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBus, _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyRangeAndValue + "." + _keyValue, _FALSE, i3DxJsonMngtServices.PPRJsonObjectType.String);
            }
          }
        }
      }
    }
  }
  
  /**
   * Adds the control-limits interface DELExtControlLimits plus the type, and seeds
   * ControlLimits.minCL and maxCL to NotSet, for each object lacking it. hasControlLimits throws
   * first if any object does not support control limits. Every object must already have target
   * values, checked in the loop, so a failure at object i leaves objects before it already
   * extended. Boolean, TimeStamp and Text rows pass the checks but get no interface.
   */
  public void _addControlLimitsExtension(Context context, List<INavBusObject> iNavBusObject, List<String> i_Types) throws Exception {
    if ((null == context) || (null == iNavBusObject) || (null == i_Types)) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._addControlLimitsExtension - wrong inputs, they cannot be null");
    }
    
    List<Boolean> isTargetValuesSet = this.hasTargetValues(context, iNavBusObject);
    List<Boolean> isControlLimitsSet = this.hasControlLimits(context, iNavBusObject);
    
    int sizeTarget = null == isTargetValuesSet ? 0 : isTargetValuesSet.size();
    int size = iNavBusObject.size();
    if ((null == isTargetValuesSet) || (sizeTarget != size)) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._addControlLimitsExtension - wrong inputs, hasTargetValues returns a wrong size");
    }
    
    int sizeCL = null == isControlLimitsSet ? 0 : isControlLimitsSet.size();
    if ((null == isControlLimitsSet) ||  (sizeCL != size)) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._addControlLimitsExtension - wrong inputs, hasControlLimits returns a wrong size");
    }
    
    // Loops over sizeTarget, which equals the input size after the checks above.
    for (int i = 0; i < sizeTarget; i++) {
      // If TargetValues are not set, it is not suitable to add control limits.
      if (!(isTargetValuesSet.get(i))) {
        throw new Exception("VPLMPrivateServicesForParamGetSet._addControlLimitsExtension - the TargetValues extension is mandatory to add the ControlLimits one");
      }
      // if already set continue.
      if (isControlLimitsSet.get(i)) continue;
      String type = i_Types.get(i);
      INavBusObject iNavBus = iNavBusObject.get(i);
      if (null == iNavBus) {
        throw new Exception("VPLMPrivateServicesForParamGetSet._addControlLimitsExtension - " + i + "th INavBus is null");
      }
      if(iNavBus instanceof IOxIdentifiable) {
        IOxIdentifiable iOxi = (IOxIdentifiable)iNavBus;
        if (null != iOxi) {
          String pid = iOxi.getOxid().getPhysicalid();
          if ((null != pid) && (!pid.isEmpty())) {
            BusinessObject bo = new BusinessObject(pid);
            // Text, Boolean and TimeStamp rows have no control limits; they are skipped after the
            // target-values requirement was enforced on them.
            if (type.equals(_BOOLEAN) || type.equalsIgnoreCase(_TS) || type.equals(_TEXT)) continue;
            String stringToken = _ControlLimitExtPrefix+type;
            bo.addBusinessInterface(context, new BusinessInterface(stringToken, context.getVault()));
 
            i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBus, _ControlLimitExtRoot, _attrCLMngt4Json, _keyControlLimits + "." + _keyMinCL, _notSet, i3DxJsonMngtServices.PPRJsonObjectType.String);
            i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBus, _ControlLimitExtRoot, _attrCLMngt4Json, _keyControlLimits + "." + _keyMaxCL, _notSet, i3DxJsonMngtServices.PPRJsonObjectType.String);
          }
        }
      }
    }
  }
  
  /**
   * Maps the text at "ControlLimits." plus i_Bound (minCL or maxCL) in the control-limits JSON to
   * a BoundProperty per object, with the same rules as _getBoundProperty: only the exact
   * "Included" and "Excluded" count, and everything else, a null object included, gives NotSet.
   */
  public List<BoundProperty> _getControlLimitStatus(Context context, List<INavBusObject> iNavBusObject, String i_Bound) throws Exception {
    this._log.entry(new Object[] { iNavBusObject});

    List<IVPLMTargetValues.BoundProperty> res = new ArrayList<IVPLMTargetValues.BoundProperty>();

    int iNavBusSize = null == iNavBusObject ? 0 : iNavBusObject.size();
    if (0 == iNavBusSize) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getControlLimitStatus - invalid inputs: the list of INavBusObjects cannot be empty");
    }

    // Get the type of each row
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    if (null == typeList || (iNavBusSize != typeList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getControlLimitStatus - cannot retrieve the types of the DC Rows");
    }
    
    for (INavBusObject iNavBus : iNavBusObject) {
      IVPLMTargetValues.BoundProperty status = IVPLMTargetValues.BoundProperty.NotSet;
      if (null != iNavBus) {
        String valueMngt = (String) i3DxJsonMngtServices.GetValueFromJsonObject(context, iNavBus, _ControlLimitExtRoot, _attrCLMngt4Json, _keyControlLimits + "." + i_Bound);
        if ((null!=valueMngt) && (!valueMngt.isEmpty())) {
          if (valueMngt.equals(_boundIncluded)) {
            status = IVPLMTargetValues.BoundProperty.Included;
          } else if (valueMngt.equals(_boundExcluded)) {
            status = IVPLMTargetValues.BoundProperty.Excluded;
          }
        }
      }
      res.add(status);
    }
    return res;
  }
  
  /**
   * Stores a control-limit status per object under "ControlLimits." plus i_clKey (minCL or maxCL).
   * It first adds the control-limits extension, which needs every object to support control limits
   * and already have target values. Numeric rows then get prop.toString() written; Text, Boolean
   * and TimeStamp rows are skipped. The first failed write throws, leaving earlier objects
   * updated.
   */
  public void _setControlLimitStatus(Context context, List<INavBusObject> iNavBusObject, List<IVPLMTargetValues.BoundProperty> i_Prop, String i_clKey) throws Exception {
    this._log.entry(new Object[] { iNavBusObject, i_Prop });
    
    if (null == iNavBusObject || null == i_Prop) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setControlLimitStatus - invalid inputs: the lists cannot be null or empty");
    }

    int iNavBusSize = iNavBusObject.size();
    if (iNavBusSize != i_Prop.size()) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setControlLimitStatus - invalid inputs: the lists must have the same size");
    }

    // Add the ControlLimits extension.

    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);

    if (null == typeList || (iNavBusSize != typeList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setControlLimitStatus - cannot retrieve the types of the DC Rows");
    }
    
    // Must run before the JSON writes below, which target the control-limits JSON attribute the
    // extension brings.
    _addControlLimitsExtension(context, iNavBusObject, typeList);
    
    
    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrMinCL);
    selects.add(_attrMaxCL);
    selects.add(_attrCLMngt);
    
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    
    for (int i = 0; i < iNavBusSize; i++) {
      String type = typeList.get(i);
      IVPLMTargetValues.BoundProperty prop = i_Prop.get(i);
      BusinessObjectWithSelect bws = boList.get(i);
      INavBusObject iNavBus = iNavBusObject.get(i);
      
      Attribute attrJson = null;
      // A missing JSON attribute makes this read throw; the error is printed and the loop
      // continues.
      try {
          attrJson = bws.getAttributeValues(context, _attrCLMngt, true);
      } catch (Exception e) {
          System.out.println("Attribute " + _attrCLMngt + " not found");
      }
      String strDefaultValue = (null == attrJson) ? "" :  attrJson.getValue();
      //Initialisation
      if (null == strDefaultValue || strDefaultValue.isEmpty()) {
        strDefaultValue = _initCLJson();
      }
      
      if (!type.equals(_TEXT) && !type.equals(_BOOLEAN) && !type.equalsIgnoreCase(_TS)) {
        LinkOutputAndErrorInfo linkInfo = i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBus, _ControlLimitExtRoot, _attrCLMngt4Json, _keyControlLimits + "." + i_clKey, prop.toString(), i3DxJsonMngtServices.PPRJsonObjectType.String);
        if (LinkOutputAndErrorInfo.status.succeeded != linkInfo.getStatusValue()) {
          throw new Exception("VPLMDataCollectPlanImpl._setControlLimitStatus - the Control Limit Status cannot be set for the following object: "+iNavBus.toString());
        }
      }
    }
  }
  
  /**
   * Builds the default control-limits JSON as compact text:
   * {"ControlLimits":{"minCL":"NotSet","maxCL":"NotSet"}}.
   */
  public String _initCLJson() throws Exception {
    JsonBuilderFactory builderFactory = Json.createBuilderFactory(null);

    JsonObject jsonObject = builderFactory.createObjectBuilder()
        .add(_keyControlLimits, builderFactory.createObjectBuilder()
            .add(_keyMinCL, _notSet)
            .add(_keyMaxCL, _notSet))
        .build();

    return jsonObject.toString();
  }

  /**
   * Control-limit counterpart of _getNumValueAsString: uses the same Integer-only or
   * magnitude-only row filter but reads DELExtControlLimits plus the type, then the attribute, as
   * raw stored text, giving "" for rows not read.
   */
  public List<String> _getControlLimitNumValueAsString(Context context, List<INavBusObject> iNavBusObject, String i_AttrName, boolean _Integer_Only) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });

    List<String> res = new ArrayList<String>();

    int iNavBusSize = null == iNavBusObject ? 0 : iNavBusObject.size();
    if (0 == iNavBusSize) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getControlLimitNumValueAsString - invalid inputs: the list of INavBusObjects cannot be empty");
    }

    // Get the type of each row
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    if (null == typeList || (iNavBusSize != typeList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getControlLimitNumValueAsString - the number of types retrieved in the DB does not match with the input list");
    }

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrMinCL);
    selects.add(_attrMaxCL);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    if (null == boList || (iNavBusSize != boList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getControlLimitNumValueAsString - the number of BO retrieved in the DB does not match with the input list");
    }

    for (int i = 0; i < iNavBusSize; i++) {
      String val = "";
      BusinessObjectWithSelect bos = boList.get(i);
      if (null != bos) {
        String type = typeList.get(i);
        if ((type.equals(_INTEGER) && _Integer_Only) ||
           (!_Integer_Only && !(type.equals(_BOOLEAN) || type.equals(_TEXT)) && !type.equalsIgnoreCase(_TS) && !(type.equals(_INTEGER)))){
          String ext = _ControlLimitExtPrefix+type+".";
          val = bos.getAttributeValues(context, ext+i_AttrName).getValue();
        }
      }
      res.add(val);
    }
    return res;
  }
  
  /**
   * Returns display strings for V_MinControlValue or V_MaxControlValue of magnitude rows whose
   * control-limit status is not NotSet. It follows the same unit resolution and conversion rules
   * as _getValueMinMaxWithUnit, but reads the DELExtControlLimits interface and has no value-set
   * check. Any name other than V_MinControlValue uses the maxCL status. Example: stored "10" with
   * status Included, unit symbol "s" and no conversion needed gives "10 s"; other rows give "".
   */
  public List<String> _getMinMaxControlLimitWithUnit(Context context, List<INavBusObject> iNavBusObject, String i_AttrName) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });
    String clAttrName = _keyMaxCL;
    if (null!=i_AttrName && i_AttrName.equals(_attrMinCL)) {
      clAttrName = _keyMinCL;
    }
    // Runs before the empty-list check, so a null or empty list is rejected by
    // _getControlLimitStatus first.
    List<BoundProperty> boundProp = this._getControlLimitStatus(context, iNavBusObject, clAttrName);

    List<String> res = new ArrayList<String>();

    int iNavBusSize = null == iNavBusObject ? 0 : iNavBusObject.size();
    if (0 == iNavBusSize) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getMinMaxControlLimitWithUnit - invalid inputs: the list of INavBusObjects cannot be empty");
    }

    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    List<String> unitList = this._dataTypeMagUnit.getUnit(context, iNavBusObject);

    if (null == typeList || (iNavBusSize != typeList.size()) || (null == unitList) || (iNavBusSize != unitList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getMinMaxControlLimitWithUnit - the number of types retrieved in the DB does not match with the input list");
    }

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrMinCL);
    selects.add(_attrMaxCL);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    if (null == boList || (iNavBusSize != boList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._getMinMaxControlLimitWithUnit - the number of BO retrieved in the DB does not match with the input list");
    }

    for (int i = 0; i < iNavBusSize; i++) {
      boolean valueFound = false;
      INavBusObject iNavObj = iNavBusObject.get(i);
      BusinessObjectWithSelect bos = boList.get(i);
      if (null != bos) {
        String type = typeList.get(i);
        if ((!(type.equals(_BOOLEAN) || type.equals(_INTEGER) || type.equals(_TEXT))) && !type.equalsIgnoreCase(_TS)) {
          if (boundProp.get(i) != IVPLMTargetValues.BoundProperty.NotSet) {
            String ext = _ControlLimitExtPrefix+type+".";
            // min/max come in MKS
            String val = bos.getAttributeValues(context, ext+i_AttrName).getValue();
            String unit = unitList.get(i);
            IKweUnit iUnit = null;
            // Each unit entry must be non-null; an empty one falls back to the MKS unit of the
            // type's magnitude.
            if (unit.isEmpty()) {
              IKweMagnitude mag = this._kweDico.findMagnitude(context, type);
              if (null != mag) {
                iUnit = mag.getMKSUnit();
              }
            } else {
              iUnit = this._kweDico.findUnit(context, unit);
              if (null == iUnit) {
                // not found by name, try by symbol
                iUnit = this._kweDico.findUnitBySymbol(context, unit);
              }
            }
            if (iUnit != null) {
              // The attribute name picks the CtrlMin or CtrlMax storage-flag kind inside
              // _IsConversionNeeded.
              boolean needsConversion = _IsConversionNeeded(context, iNavObj, i_AttrName);
              if (needsConversion) {
                val = val.trim();
                if (val.isEmpty() == false) {
                  val = this._extServices.convertToUnit(iUnit, val);
                }
              } else {
                val = val.trim();
                if (val.isEmpty() == false) {
                  val += " " + iUnit.getSymbol();
                }
              }
              res.add(val);
              valueFound = true;
            }  
          }
        }
      }
      if (!valueFound) {
        res.add("");
      }
    }
    return res;
  }
  
  /**
   * Control-limit counterpart of _setValueMinMaxWithUnit. All magnitude rows are validated before
   * any write: a unit must be set and must match the one given, the control-limit status must not
   * be NotSet, and the value must be non-empty. The values are then converted to MKS and stored on
   * DELExtControlLimits plus the type. Edit info goes into the control-limits JSON under the same
   * MinValueEditionInfo/MaxValueEditionInfo keys the target values use. Non-DCPR rows get a
   * CtrlMin or CtrlMax storage flag.
   */
  public void _setMinMaxControlLimitWithUnit(Context context, List<INavBusObject> iNavBusObject, List<String> i_AttrValue, String i_AttrName) throws Exception {
    this._log.entry(new Object[] { iNavBusObject, i_AttrValue });
    
    if (null == iNavBusObject || null == i_AttrValue) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setMinMaxControlLimitWithUnit - invalid inputs: the lists cannot be null or empty");
    }

    int iNavBusSize = iNavBusObject.size();
    if (iNavBusSize != i_AttrValue.size()) {
      throw new Exception("VPLMPrivateServicesForParamGetSet._setMinMaxControlLimitWithUnit - invalid inputs: the lists must have the same size");
    }
    
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    List<String> unitList  = this._dataTypeMagUnit.getUnit(context, iNavBusObject);
    
    List<BoundProperty> boundProp = null;
    // For any name other than the two control-limit attributes boundProp stays null and no status
    // check is made.
    if (i_AttrName.equals(_attrMinCL)) {
      boundProp = this._getControlLimitStatus(context, iNavBusObject, _keyMinCL);
    } else if (i_AttrName.equals(_attrMaxCL)) {
      boundProp = this._getControlLimitStatus(context, iNavBusObject, _keyMaxCL);
    }

    for (int j = 0; j< iNavBusObject.size(); j++) {
      String type = typeList.get(j);
      if ((!(typeList.get(j).equals(_BOOLEAN)) && !(typeList.get(j).equals(_TEXT)) && !(typeList.get(j).equalsIgnoreCase(_TS))) && !typeList.get(j).equals(_INTEGER)) {
        
        if ((null == unitList.get(j)) || (unitList.get(j).isEmpty())) {
          throw new Exception("[VPLMPrivateServicesForParamGetSet._setMinMaxControlLimitWithUnit] " + ": you must set the Unit before seting the range values");
        }
        if ((null != i_AttrValue.get(j)) && !_extServices.isRightUnit(context, i_AttrValue.get(j), type, unitList.get(j))) {
            throw new Exception("[VPLMPrivateServicesForParamGetSet._setMinMaxControlLimitWithUnit] " + ": one of the units is not the same as the one set in JSon");
        }
        if (boundProp != null) {
          if (boundProp.get(j) == IVPLMTargetValues.BoundProperty.NotSet) {
            throw new Exception("[VPLMPrivateServicesForParamGetSet._setMinMaxControlLimitWithUnit] " + ": one of the Min/Max bound is set to UnSet...");
          }
        }
        if ((null == i_AttrValue.get(j)) || (i_AttrValue.get(j).isEmpty())) {
          throw new Exception("[VPLMPrivateServicesForParamGetSet._setMinMaxControlLimitWithUnit] " + ": values is empty or null");
        }
      }
    }

    // Add extension and mngt info...
    this._addControlLimitsExtension(context, iNavBusObject, typeList);

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrMinCL);
    selects.add(_attrMaxCL);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    IParameterMKSStorageFlagMngt mksFlagMngt = IMKSStorageProvider.getIParameterMKSStorageFlagMngt();

    for (int i = 0; i < iNavBusSize; i++) {

      String val = i_AttrValue.get(i);
      BusinessObjectWithSelect bws = boList.get(i);
      String type = typeList.get(i);
      if ((!type.equals(_INTEGER)) && (!type.equals(_BOOLEAN)) && (!type.equals(_TEXT)) && !type.equalsIgnoreCase(_TS)) {
        // conversion from current to MKS unit
        String valMKS = this._extServices.convertToMKS(context, val, type);
        String typeExt = _ControlLimitExtPrefix + type;
        bws.setAttributeValue(context, typeExt+ "."+i_AttrName, valMKS);
        
        String valStack = "";
        IParameterMKSStorageFlagMngt.PrmValueKind kind = IParameterMKSStorageFlagMngt.PrmValueKind.Value;
        
        // Any other attribute name leaves kind at Value and valStack empty, giving keys ".Stack"
        // and ".Method".
        if (i_AttrName.equals(_attrMinCL)) {
          valStack = _keyMinValueEditionInfo;
          kind = IParameterMKSStorageFlagMngt.PrmValueKind.CtrlMin;
        } else if (i_AttrName.equals(_attrMaxCL)) {
          valStack = _keyMaxValueEditionInfo;
          kind = IParameterMKSStorageFlagMngt.PrmValueKind.CtrlMax;
         }
        i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBusObject.get(i), _ControlLimitExtRoot, _attrCLMngt4Json, valStack + "." + _keyStack, "WEB", i3DxJsonMngtServices.PPRJsonObjectType.String);
        i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBusObject.get(i), _ControlLimitExtRoot, _attrCLMngt4Json, valStack + "." + _keyMethod, "_setMinMaxControlLimitWithUnit", i3DxJsonMngtServices.PPRJsonObjectType.String);
        if(_extServices.GetTypeOfCnx(iNavBusObject.get(i)) != DataCollectServices.PPRCnxType.DCPR)
            mksFlagMngt.SetMKSStorageFlag(context, iNavBusObject.get(i), kind);
        
      }
    }
  }
  
  /**
   * Writes V_Value, V_MinValue or V_MaxValue for magnitude rows straight from Doubles, with no
   * unit conversion and no MKS storage flag. Validation runs on every row first: a min or max
   * needs its bound set and the value must be non-null. The text stored is String.valueOf, so 2.5
   * becomes "2.5" and 1.0E7 stays in that exponent form. Edit info records "WEB" and this method's
   * name, and writing V_Value also sets the JSON value-set flag to TRUE.
   */
  public void _setValueMinMaxAsDouble(Context context, List<INavBusObject> iNavBusObject, List<Double> i_AttrValue, String i_AttrName) throws Exception {
    this._log.entry(new Object[] { iNavBusObject, i_AttrValue });
    
    if (null == iNavBusObject || null == i_AttrValue) {
      throw new Exception("VPLMTargetValuesImpl._setValueMinMaxAsDouble - invalid inputs: the lists cannot be null or empty");
    }

    int iNavBusSize = iNavBusObject.size();
    if (iNavBusSize != i_AttrValue.size()) {
      throw new Exception("VPLMTargetValuesImpl._setValueMinMaxAsDouble - invalid inputs: the lists must have the same size");
    }
    
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    
    List<BoundProperty> boundProp = null;
    if (i_AttrName.equals(_attrMin)) {
      boundProp = this._getBoundProperty(context, iNavBusObject, _keyMin);
    } else if (i_AttrName.equals(_attrMax)) {
      boundProp = this._getBoundProperty(context, iNavBusObject, _keyMax);
    }

    
    for (int j = 0; j< iNavBusObject.size(); j++) {
      if ((!(typeList.get(j).equals(_BOOLEAN)) && !(typeList.get(j).equals(_TEXT)) && !(typeList.get(j).equalsIgnoreCase(_TS))) && !typeList.get(j).equals(_INTEGER)) {
        if (boundProp != null) {
          if (boundProp.get(j) == IVPLMTargetValues.BoundProperty.NotSet) {
            throw new Exception("[VPLMPrivateServicesForParamGetSet._setValueMinMaxAsDouble] " + ": one of the Min/Max bound is set to UnSet...");
          }
        }
        if (null == i_AttrValue.get(j)) {
          throw new Exception("[VPLMPrivateServicesForParamGetSet._setValueMinMaxAsDouble] " + ": values is empty or null");
        }
      }
    }

    // Add extension and mngt info...
    this._addTargetValuesExtension(context, iNavBusObject, typeList, true);

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrPossibleValues);
    selects.add(_attrValue);
    selects.add(_attrMin);
    selects.add(_attrMax);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);

    for (int i = 0; i < iNavBusSize; i++) {

      Double val = i_AttrValue.get(i);
      BusinessObjectWithSelect bws = boList.get(i);
      String type = typeList.get(i);
      if ((!type.equals(_INTEGER)) && (!type.equals(_BOOLEAN)) && (!type.equals(_TEXT)) && !type.equalsIgnoreCase(_TS)) {
        String value = String.valueOf(val);
        if (value != null && !value.isEmpty()) {
          bws.setAttributeValue(context, _TargetValuesExtPrefix + type + "." + i_AttrName, value);
        }
        
        String valStack = "";
        
        if (i_AttrName.equals(_attrMin)) {
          valStack = _keyMinValueEditionInfo;
        } else if (i_AttrName.equals(_attrMax)) {
          valStack = _keyMaxValueEditionInfo;
         } else if (i_AttrName.equals(_attrValue)) {
           if (i_AttrValue.get(i) != null) {
             i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBusObject.get(i), _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyRangeAndValue + "." + _keyValue, _TRUE, i3DxJsonMngtServices.PPRJsonObjectType.String);
           }
           valStack = _keyValueEditionInfo;
        }
        
        i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBusObject.get(i), _TargetValuesExtWithRange, _attrValuesMngt4Json, valStack + "." + _keyStack, "WEB", i3DxJsonMngtServices.PPRJsonObjectType.String);
        i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBusObject.get(i), _TargetValuesExtWithRange, _attrValuesMngt4Json, valStack + "." + _keyMethod, "_setValueMinMaxAsDouble", i3DxJsonMngtServices.PPRJsonObjectType.String);
      }
    }
  }

  /**
   * Integer rows only: parses the stored V_MinControlValue or V_MaxControlValue, and gives null
   * when the text is empty or the matching control-limit status is NotSet. Any name other than
   * V_MinControlValue uses the maxCL status.
   */
  public List<Integer> _getMinMaxControlLimitAsInteger(Context context, List<INavBusObject> iNavBusObject, String i_AttrName) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });

    String clAttrName = _keyMaxCL;
    if (null!=i_AttrName && i_AttrName.equals(_attrMinCL)) {
      clAttrName = _keyMinCL;
    }
    List<BoundProperty> boundProp = this._getControlLimitStatus(context, iNavBusObject, clAttrName);
    List<Integer> res = new ArrayList<Integer>();

    List<String> valuesInString = this._getControlLimitNumValueAsString(context, iNavBusObject, i_AttrName, true);
    int listSize = null == valuesInString ? 0 : valuesInString.size();
    for (int i = 0; i < listSize; i++) {
      String val = valuesInString.get(i);
      if ((null != val) && !val.isEmpty()) {
        if (boundProp.get(i) == IVPLMTargetValues.BoundProperty.NotSet) {
          res.add(null);
        } else {
          res.add(Integer.parseInt(val));
        }
      } else {
        res.add(null);
      }
    }

    return res;
  }
  
  /**
   * Sets integer control-limit ranges. All checks run over the whole list before any write: four
   * lists of the same non-zero size, non-null objects whose type derives from
   * DELResourcePrmPlanAbstract, a non-null value wherever its bound is set, and max not below min
   * when both are set (min 3 and max 1, both Included, throws). Then the extension is added and,
   * for Integer rows, each bound not NotSet has its value stored. Finally the min and max statuses
   * are written for the Integer rows only.
   */
  public void _SetRangeControlLimitAsInteger(Context context, List<INavBusObject> iNavBusObject, List<Integer> i_AttrValueMin, List<Integer> i_AttrValueMax, 
      List<BoundProperty> i_BoundPropertyMin, List<BoundProperty> i_BoundPropertyMax) throws Exception {
    if (context == null || iNavBusObject == null || iNavBusObject.isEmpty() || i_BoundPropertyMax == null || i_BoundPropertyMax.size() != iNavBusObject.size() 
        || i_BoundPropertyMin == null || i_BoundPropertyMin.size() != iNavBusObject.size() || i_AttrValueMin == null || i_AttrValueMin.size() != iNavBusObject.size()
        || i_AttrValueMax == null || i_AttrValueMax.size() != iNavBusObject.size()) {
      throw new Exception("[VPLMPrivateServicesForParamGetSet.SetRangeControlLimitAsInteger] : Null or empty input arguments");
    }
    
    for (int i = 0; i < iNavBusObject.size(); i++) {
      INavBusObject iNavBus = iNavBusObject.get(i);
      if (iNavBus==null) {
        throw new Exception("[VPLMPrivateServicesForParamGetSet.SetRangeControlLimitAsInteger] : null input argument");
      }

      // The type comes from the object's Oxid; getOxid throws CommonWebException if the object has
      // none.
      String type = this.getType(iNavBus);
  
      if (_dico.getClass(context, type).isKindOf(context,_type_ParameterAbstract) == false) {
        throw new Exception("[VPLMPrivateServicesForParamGetSet.SetRangeControlLimitAsInteger] : input argument is not of right type");
      }
      
      // && binds tighter than ||, so this throws when either side has a null value paired with a
      // bound that is not NotSet; a null value with a NotSet bound is allowed.
      if((i_AttrValueMax.get(i)==null && i_BoundPropertyMax.get(i) != IVPLMTargetValues.BoundProperty.NotSet ||
          i_AttrValueMin.get(i)==null && i_BoundPropertyMin.get(i) != IVPLMTargetValues.BoundProperty.NotSet)) {
        throw new Exception("[VPLMPrivateServicesForParamGetSet.SetRangeControlLimitAsInteger] : i_MaxValue and i_MinValue should not be null");
      }
    
      // Compared only when both bounds are set, which guarantees both values were found non-null
      // above.
      if(i_AttrValueMax!=null && i_AttrValueMin!=null && i_BoundPropertyMax.get(i) != IVPLMTargetValues.BoundProperty.NotSet && i_BoundPropertyMin.get(i) != IVPLMTargetValues.BoundProperty.NotSet
          && (i_AttrValueMax.get(i).intValue() < i_AttrValueMin.get(i).intValue())) {
        throw new Exception("[VPLMPrivateServicesForParamGetSet.SetRangeControlLimitAsInteger] : i_MaxValue should be >= i_MinValue");
      }
    
    }
    
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    // Needs every object to support control limits and already have target values, or it throws.
    this._addControlLimitsExtension(context, iNavBusObject, typeList);
    
    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrMinCL);
    selects.add(_attrMaxCL);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    
    List<INavBusObject> typeInt_iNavBus = new ArrayList<INavBusObject>();
    List<BoundProperty> typeInt_iBndMin = new ArrayList<BoundProperty>();
    List<BoundProperty> typeInt_iBndMax = new ArrayList<BoundProperty>();
    
    for (int i = 0; i < iNavBusObject.size(); i++) {
      Integer valMax = i_AttrValueMax.get(i);
      Integer valMin = i_AttrValueMin.get(i);
      BusinessObjectWithSelect bws = boList.get(i);
      String type = typeList.get(i);
      if ((type.equals(_INTEGER))) {
        typeInt_iNavBus.add(iNavBusObject.get(i));
        typeInt_iBndMin.add(i_BoundPropertyMin.get(i));
        typeInt_iBndMax.add(i_BoundPropertyMax.get(i));
        // A bound given as NotSet leaves its stored number untouched; the NotSet status written
        // below makes _getMinMaxControlLimitAsInteger return null for it.
        if (i_BoundPropertyMin.get(i) != IVPLMTargetValues.BoundProperty.NotSet) {
          String value = String.valueOf(valMin);
          bws.setAttributeValue(context, _ControlLimitExtPrefix + type + "." + _attrMinCL, value);
        }
        if (i_BoundPropertyMax.get(i) != IVPLMTargetValues.BoundProperty.NotSet) {
          String value = String.valueOf(valMax);
          bws.setAttributeValue(context, _ControlLimitExtPrefix + type + "." + _attrMaxCL, value);

        }
      }
    }
    
    // Store the bound status of the Integer parameters
    _setControlLimitStatus(context, typeInt_iNavBus, typeInt_iBndMin, _keyMinCL);
    _setControlLimitStatus(context, typeInt_iNavBus, typeInt_iBndMax, _keyMaxCL);
    
  } 

  /**
   * One Boolean per object, telling whether it has the target values root extension.
   */
  public List<Boolean> hasTargetValues(Context context, List<INavBusObject> iNavBusObject) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });
    return this._extServices.hasExtension(context, iNavBusObject, _TargetValuesExtRoot);
  }
  
 
  /**
   * Throws unless every object supports control limits (a null or empty support list also throws),
   * then reports per object whether the control-limits root extension is present.
   */
  public List<Boolean> hasControlLimits(Context context, List<INavBusObject> iNavBusObject) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });
    List<Boolean> res = _dataTypeMagUnit.doSupportControlLimits(context, iNavBusObject);
    
    if(null == res || res.isEmpty() || res.contains(Boolean.FALSE)) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.setValueFormula - iNavBusObject contains some unsupported objects");
    }
    return this._extServices.hasExtension(context, iNavBusObject, _ControlLimitExtRoot);
  }
  
  /**
   * Sets integer ranges and possible values together. Checks run first on every object: the type
   * must be one of the two allowed names, a value is needed wherever its bound is set, max must
   * not be below min, and each listed value must lie within any set bound. Then, for Integer rows,
   * a non-empty list is stored as possible values with the value-set flag at TRUE, while an empty
   * or null list leads to _unsetValue. Values with set bounds are stored, and the min and max
   * bound properties follow for the Integer rows.
   */
  public void _SetRangeValuesAsInteger(final Context context, List<INavBusObject> iNavBusObject, List<Integer> i_AttrValueMin, List<Integer> i_AttrValueMax, 
      List<BoundProperty> i_BoundPropertyMin, List<BoundProperty> i_BoundPropertyMax, List<List<Integer>> i_AttrListValue) throws Exception {
    if (context == null || iNavBusObject == null || iNavBusObject.isEmpty() || i_BoundPropertyMax == null || i_BoundPropertyMax.size() != iNavBusObject.size() 
        || i_BoundPropertyMin == null || i_BoundPropertyMin.size() != iNavBusObject.size() || i_AttrValueMin == null || i_AttrValueMin.size() != iNavBusObject.size()
        || i_AttrValueMax == null || i_AttrValueMax.size() != iNavBusObject.size() || i_AttrListValue == null || i_AttrListValue.size() != iNavBusObject.size()) {
      throw new Exception("[VPLMPrivateServicesForParamGetSet.SetRangeValuesAsInteger] : Null or empty input arguments");
    }
    
    for (int i = 0; i < iNavBusObject.size(); i++) {
      INavBusObject iNavBus = iNavBusObject.get(i);
      if (iNavBus==null) {
        throw new Exception("[VPLMPrivateServicesForParamGetSet.SetRangeValuesAsInteger] : null input argument");
      }
      List<String> allowedTypesList = new ArrayList<String>(Arrays.asList(_type_ParameterAbstract, _DCPlanRow));
      // Throws from the check service when the object's type is neither allowed name.
      i3DxCheckServices.CheckTypeOfObject(context, iNavBus, allowedTypesList);
      
      if((i_AttrValueMax.get(i)==null && i_BoundPropertyMax.get(i) != IVPLMTargetValues.BoundProperty.NotSet ||
          i_AttrValueMin.get(i)==null && i_BoundPropertyMin.get(i) != IVPLMTargetValues.BoundProperty.NotSet)) {
        throw new Exception("[VPLMPrivateServicesForParamGetSet.SetRangeValuesAsInteger] : i_MaxValue and i_MinValue should not be null");
      }
    
      if(i_AttrValueMax!=null && i_AttrValueMin!=null && i_BoundPropertyMax.get(i) != IVPLMTargetValues.BoundProperty.NotSet && i_BoundPropertyMin.get(i) != IVPLMTargetValues.BoundProperty.NotSet
          && (i_AttrValueMax.get(i).intValue() < i_AttrValueMin.get(i).intValue())) {
        throw new Exception("[VPLMPrivateServicesForParamGetSet.SetRangeValuesAsInteger] : i_MaxValue should be >= i_MinValue");
      }
      
      if(i_AttrListValue.get(i)!=null && i_AttrListValue.size()>0) {
        // The range test is inclusive whatever the bound kind: with min 1 Excluded a listed 1
        // passes, and only 0 or below throws.
        for(Integer val: i_AttrListValue.get(i)) {
          if(i_BoundPropertyMin.get(i) != IVPLMTargetValues.BoundProperty.NotSet && i_AttrValueMin.get(i)!= null && val!=null && val.intValue() < i_AttrValueMin.get(i).intValue()) {
            throw new Exception("[VPLMPrivateServicesForParamGetSet.SetRangeValuesAsInteger] : i_ListValue should be >= i_MinValue if i_MinLimit is set");
          }
          if(i_BoundPropertyMax.get(i) != IVPLMTargetValues.BoundProperty.NotSet && i_AttrValueMax.get(i)!= null && val!=null && val.intValue() > i_AttrValueMax.get(i).intValue()) {
            throw new Exception("[VPLMPrivateServicesForParamGetSet.SetRangeValuesAsInteger] : i_ListValue should be <= i_MinValue if i_MinLimit is set");
          }
        }
      }
    }
    
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    // Seeds Min/Max NotSet and Value FALSE for objects without the extension, before any value is
    // written.
    this._addTargetValuesExtension(context, iNavBusObject, typeList, true);
    
    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrPossibleValues);
    selects.add(_attrMin);
    selects.add(_attrMax);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    
    List<INavBusObject> typeInt_iNavBus = new ArrayList<INavBusObject>();
    List<BoundProperty> typeInt_iBndMin = new ArrayList<BoundProperty>();
    List<BoundProperty> typeInt_iBndMax = new ArrayList<BoundProperty>();
    List<INavBusObject> emptyList = new ArrayList<INavBusObject>();
    
    for (int i = 0; i < iNavBusObject.size(); i++) {
      List<Integer> listVal = i_AttrListValue.get(i);
      Integer valMax = i_AttrValueMax.get(i);
      Integer valMin = i_AttrValueMin.get(i);
      BusinessObjectWithSelect bws = boList.get(i);
      String type = typeList.get(i);
      if ((type.equals(_INTEGER))) {
        typeInt_iNavBus.add(iNavBusObject.get(i));
        typeInt_iBndMin.add(i_BoundPropertyMin.get(i));
        typeInt_iBndMax.add(i_BoundPropertyMax.get(i));
        if (null != listVal && listVal.size() > 0) {
          i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBusObject.get(i), _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyRangeAndValue + "." + _keyValue, _TRUE, i3DxJsonMngtServices.PPRJsonObjectType.String);
          final Map<Integer,String> mapVal = new HashMap<Integer,String>();
          for (int k = 0; k < listVal.size(); k++) {
            // Map keys start at 1, so [4, 7] is stored as {1:"4", 2:"7"}.
            mapVal.put(k+1,String.valueOf(listVal.get(k)));
          }
          final Attribute attr = new Attribute(new AttributeType(_TargetValuesExtPrefix+type+"." + _attrPossibleValues), mapVal);
          final AttributeList attrList =  new AttributeList(); 
            attrList.add(attr);
            bws.setAttributeValues(context, attrList);
          } else {
            // Collected and cleared in one _unsetValue call after the loop, which empties
            // V_PossibleValues and sets the JSON flag to FALSE.
            emptyList.add(iNavBusObject.get(i));
        }
        if (i_BoundPropertyMin.get(i) != IVPLMTargetValues.BoundProperty.NotSet) {
          String value = String.valueOf(valMin);
          bws.setAttributeValue(context, _TargetValuesExtPrefix + type + "." + _attrMin, value);
        }
        if (i_BoundPropertyMax.get(i) != IVPLMTargetValues.BoundProperty.NotSet) {
          String value = String.valueOf(valMax);
          bws.setAttributeValue(context, _TargetValuesExtPrefix + type + "." + _attrMax, value);
        }
      }
    }
    // Parameters without possible values get their value unset
    if(emptyList.size()>0) {
      _unsetValue(context, emptyList);
    }
    // Bounds are written last and for Integer rows only; _setBoundProperty finds the extension
    // already present and only writes the statuses.
    _setBoundProperty(context, typeInt_iNavBus, typeInt_iBndMin, _keyMin);
    _setBoundProperty(context, typeInt_iNavBus, typeInt_iBndMax, _keyMax);
 
  }

  /**
   * Stores V_MinControlValue or V_MaxControlValue, named by i_AttrName, for Integer rows, after
   * adding the control-limits extension. It writes no status and performs no bound checks. A null
   * value on an Integer row fails at intValue with a NullPointerException; other rows are ignored.
   */
  public void _setMinMaxControlLimitAsInteger(Context context, List<INavBusObject> iNavBusObject, List<Integer> i_AttrValue, String i_AttrName) throws Exception {
    this._log.entry(new Object[] { iNavBusObject, i_AttrValue });
    
    if (null == iNavBusObject || null == i_AttrValue) {
      throw new Exception("VPLMTargetValuesImpl._setMinMaxControlLimitAsInteger - invalid inputs: the lists cannot be null or empty");
    }

    int iNavBusSize = iNavBusObject.size();
    if (iNavBusSize != i_AttrValue.size()) {
      throw new Exception("VPLMTargetValuesImpl._setMinMaxControlLimitAsInteger - invalid inputs: the lists must have the same size");
    }

    // Add extension and mngt info...
    
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    this._addControlLimitsExtension(context, iNavBusObject, typeList);
    
    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrMinCL);
    selects.add(_attrMaxCL);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);

    for (int i = 0; i < iNavBusSize; i++) {

      Integer val = i_AttrValue.get(i);
      BusinessObjectWithSelect bws = boList.get(i);
      String type = typeList.get(i);
      if (type.equals(_INTEGER)) {
        String value = String.valueOf(val.intValue());
        bws.setAttributeValue(context, _ControlLimitExtPrefix + type + "." + i_AttrName, value);
      }
    }
  }

  /**
   * Stores per-object integer lists as V_PossibleValues on the Integer interface. The support
   * check runs before the null and size checks, and all objects must support target values. For
   * each Integer row a non-empty list is written with keys from 1 and the value-set flag set to
   * TRUE. An empty or null list leads to _unsetValue on that one object. Rows of other types are
   * ignored.
   */
  public void _setValuesAsInteger(Context context, List<INavBusObject> iNavBusObject, List<List<Integer>> i_ListValue) throws Exception {
    this._log.entry(new Object[] { iNavBusObject, i_ListValue });

    List<Boolean> res = _dataTypeMagUnit.doSupportTargetValues(context, iNavBusObject);
    
    if(null == res || res.isEmpty() || res.contains(Boolean.FALSE)) {
      throw new Exception("VPLMTargetValuesImpl.setValuesAsInteger - iNavBusObject contains some unsupported objects");
    }
    
    if (null == iNavBusObject || null == i_ListValue) {
      throw new Exception("VPLMTargetValuesImpl.setValuesAsInteger - invalid inputs: the lists cannot be null or empty");
    }

    int iNavBusSize = iNavBusObject.size();
    if (iNavBusSize != i_ListValue.size()) {
      throw new Exception("VPLMTargetValuesImpl.setValuesAsInteger - invalid inputs: the lists must have the same size");
    }

    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);

    // Add extension and mngt info...
    this._addTargetValuesExtension(context, iNavBusObject, typeList, true);

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrPossibleValues);
    selects.add(_attrValue);
    selects.add(_attrMin);
    selects.add(_attrMax);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);

    for (int i = 0; i < iNavBusSize; i++) {

      String type = typeList.get(i);
      List<Integer> val = i_ListValue.get(i);
      INavBusObject iNavObj = iNavBusObject.get(i);
      int valSize = (null == val) ? 0 : val.size();
      if (valSize > 0) {
        BusinessObjectWithSelect bws = boList.get(i);
        if (type.equals(_INTEGER)) {
          Map<Integer,String> mapVal = new HashMap<Integer,String>();
          for (int k = 0; k < valSize; k++) {
            mapVal.put(k+1,String.valueOf(val.get(k)));
          }
          final Attribute attr = new Attribute(new AttributeType(_TargetValuesExtPrefix+type+"." + _attrPossibleValues), mapVal);
          final AttributeList attrList =  new AttributeList(); 
          attrList.add(attr);
          bws.setAttributeValues(context, attrList);
          i3DxJsonMngtServices.SetValueInJsonObject(context, iNavBusObject.get(i), _TargetValuesExtWithRange, _attrValuesMngt4Json, _keyRangeAndValue + "." + _keyValue, _TRUE, i3DxJsonMngtServices.PPRJsonObjectType.String);
        }
      } else {
        // Clears that single object's possible values and sets its JSON flag to FALSE.
        if (type.equals(_INTEGER)) _unsetValue(context, new ArrayList<INavBusObject>(Arrays.asList(iNavObj)));
      }
    }
  }

  /**
   * Stores V_MinValue or V_MaxValue, named by i_AttrName, for Integer rows. Every Integer row is
   * first checked for a non-null value and, for a min or max, a bound not NotSet. Only then is the
   * extension added and the values written. No edit info or value-set flag is written, and other
   * rows are ignored.
   */
  public void _setMinMaxAsInteger(Context context, List<INavBusObject> iNavBusObject, List<Integer> i_AttrValue, String i_AttrName) throws Exception {
    this._log.entry(new Object[] { iNavBusObject, i_AttrValue });
    
    if (null == iNavBusObject || null == i_AttrValue) {
      throw new Exception("VPLMTargetValuesImpl._setMinMaxAsInterer - invalid inputs: the lists cannot be null or empty");
    }

    int iNavBusSize = iNavBusObject.size();
    if (iNavBusSize != i_AttrValue.size()) {
      throw new Exception("VPLMTargetValuesImpl._setMinMaxAsInterer - invalid inputs: the lists must have the same size");
    }
    
    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    
    List<BoundProperty> boundProp = null;
    if (i_AttrName.equals(_attrMin)) {
      boundProp = this._getBoundProperty(context, iNavBusObject, _keyMin);
    } else if (i_AttrName.equals(_attrMax)) {
      boundProp = this._getBoundProperty(context, iNavBusObject, _keyMax);
    }
    
    for (int j = 0; j< iNavBusObject.size(); j++) {
      if(typeList.get(j).equals(_INTEGER)) {
        if ((null == i_AttrValue.get(j))) {
          throw new Exception("[VPLMPrivateServicesForParamGetSet._setMinMaxAsInterer] " + ": values is empty or null");
        }
        if (boundProp != null) {
          if (boundProp.get(j) == IVPLMTargetValues.BoundProperty.NotSet) {
            throw new Exception("[VPLMPrivateServicesForParamGetSet._setMinMaxAsInterer] " + ": one of the Min/Max bound is set to UnSet...");
          }
        }
      }
    }
    
    // Add extension and mngt info...
    this._addTargetValuesExtension(context, iNavBusObject, typeList, true);

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrPossibleValues);
    selects.add(_attrValue);
    selects.add(_attrMin);
    selects.add(_attrMax);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);

    for (int i = 0; i < iNavBusSize; i++) {

      Integer val = i_AttrValue.get(i);
      BusinessObjectWithSelect bws = boList.get(i);
      String type = typeList.get(i);
      if (type.equals(_INTEGER)) {
        String value = String.valueOf(val);
        bws.setAttributeValue(context, _TargetValuesExtPrefix + type + "." + i_AttrName, value);
      }
    }
  }

  /**
   * Stores per-object string lists into the Text interface attribute named by i_AttrValue, for
   * Text and Boolean rows. The extension is added without range defaults, and all objects must
   * support target values. A non-empty list is written with keys from 1, for example ["a","b"] as
   * {1:"a",2:"b"}; an empty or null list calls _unsetValue, which empties V_PossibleValues
   * whatever i_AttrValue names. No value-set flag is written here.
   */
  public void _setValuesAsString(Context context, List<INavBusObject> iNavBusObject, List<List<String>> i_ListValue, String i_AttrValue) throws Exception {
    this._log.entry(new Object[] { iNavBusObject, i_ListValue });

    List<Boolean> res = _dataTypeMagUnit.doSupportTargetValues(context, iNavBusObject);
    
    if(null == res || res.isEmpty() || res.contains(Boolean.FALSE)) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.setValuesAsString - iNavBusObject contains some unsupported objects");
    }
    
    if (null == iNavBusObject || null == i_ListValue) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.setValuesAsString - invalid inputs: the lists cannot be null or empty");
    }

    int iNavBusSize = iNavBusObject.size();
    if (iNavBusSize != i_ListValue.size()) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.setValuesAsString - invalid inputs: the lists must have the same size");
    }

    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);

    // Add extension and mngt info...
    this._addTargetValuesExtension(context, iNavBusObject, typeList, false);

    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_attrPossibleValues);
    selects.add(_attrUnconformValues);
    selects.add(_attrMin);
    selects.add(_attrMax);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);

    for (int i = 0; i < iNavBusSize; i++) {

      List<String> val = i_ListValue.get(i);
      String type = typeList.get(i);
      INavBusObject iNavObj = iNavBusObject.get(i);
      int valSize = (null == val) ? 0 : val.size();
      if (valSize > 0) {
        BusinessObjectWithSelect bws = boList.get(i);
        if (type.equals(_TEXT) || type.equals(_BOOLEAN)) {
            Map<Integer,String> mapVal = new HashMap<Integer,String>();
            for (int k = 0; k < valSize; k++) {
            mapVal.put(k+1, val.get(k));
            }
            final Attribute attr = new Attribute(new AttributeType(_TargetValuesExtPrefix+_TEXT+"." + i_AttrValue), mapVal);
            final AttributeList attrList =  new AttributeList(); 
            attrList.add(attr);
            bws.setAttributeValues(context, attrList);
          }
      } else {
        if (type.equals(_TEXT) || type.equals(_BOOLEAN)) {
          _unsetValue(context, new ArrayList<INavBusObject>(Arrays.asList(iNavObj)));
        }
      }
    }

  }
  
  /**
   * Reads, for Text and Boolean rows, the multi-valued Text interface attribute named by i_Attr,
   * keeping only non-empty entries. Every other row, a missing or single-valued attribute, or an
   * empty value list, gives an empty list, so the result always has one list per input. A read
   * that throws is printed and treated as missing.
   */
  public List<List<String>> _getValuesAsString(Context context, List<INavBusObject> iNavBusObject, String i_Attr) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });
    
    List<Boolean> res = _dataTypeMagUnit.doSupportTargetValues(context, iNavBusObject);
    
    if(null == res || res.isEmpty() || res.contains(Boolean.FALSE)) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getValuesAsString - iNavBusObject contains some unsupported objects");
    }
    
    List<List<String>> response = new ArrayList<List<String>>();

    int iNavBusSize = null == iNavBusObject ? 0 : iNavBusObject.size();
    if (0 == iNavBusSize) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getValuesAsString - invalid inputs: the list of INavBusObjects cannot be empty");
    }

    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    if (null == typeList || (iNavBusSize != typeList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getValuesAsString - the number of types retrieved in the DB does not match with the input list");
    }
 
    StringList selects = new StringList();
    selects.add(_PID);
    selects.add(_TargetValuesExtPrefix+_TEXT+"."+_attrPossibleValues);
    selects.add(_TargetValuesExtPrefix+_TEXT+"."+_attrUnconformValues);
    selects.add(_TargetValuesExtPrefix+_TEXT+"."+_attrMin);
    selects.add(_TargetValuesExtPrefix+_TEXT+"."+_attrMax);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    if (null == boList || (iNavBusSize != boList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getValuesAsString - the number of BO retrieved in the DB does not match with the input list");
    }

    for (int i = 0; i < iNavBusSize; i++) {
      boolean valueFound = false;
      BusinessObjectWithSelect bos = boList.get(i);
      if (null != bos) {
        String type = typeList.get(i);
        if (type.equals(_TEXT) || type.equals(_BOOLEAN)) {
            StringList sl = new StringList();
            sl.add(_TargetValuesExtPrefix+_TEXT+"."+i_Attr);
            AttributeList attributes = null;
            try {
                attributes = bos.getAttributeValues(context, sl);
            } catch (Exception e) {
                System.out.println("Attribute " + _TargetValuesExtPrefix+_TEXT+"."+i_Attr + " not found");
            }
            if ((null != attributes) && (1 == attributes.size())) {
                Attribute attr = (Attribute)attributes.get(0);
                if ((null != attr) && attr.isMultiVal()) {
                    StringList values = attr.getValueList();
                    int valueSize = null == values ? 0 : values.size();
                    if (valueSize > 0) {
                        List<String> answer = new ArrayList<String>(valueSize);
                        for (int j = 0; j < valueSize; j++) {
                            String sval = (String)values.get(j);
                            if (null!=sval && !sval.isEmpty()) {
                                answer.add(sval);
                            }
                        }
                        valueFound = true;
                        response.add(answer);
                    }
                }
            }
        }
      }
      if (!valueFound) {
        response.add(new ArrayList<String>());
      }
    }
    return response;
  }  
  
  /**
   * Reads DELExtTargetValuesInteger.V_PossibleValues for Integer rows and parses each non-empty
   * entry as an int. Other rows, and rows without a multi-valued non-empty attribute, give an
   * empty list. An entry that is not a valid integer fails with a NumberFormatException.
   */
  public List<List<Integer>> _getValuesAsInteger(Context context, List<INavBusObject> iNavBusObject) throws Exception {
    this._log.entry(new Object[] { iNavBusObject });
    
    List<Boolean> res = _dataTypeMagUnit.doSupportTargetValues(context, iNavBusObject);
    
    if(null == res || res.isEmpty() || res.contains(Boolean.FALSE)) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getValuesAsInteger - iNavBusObject contains some unsupported objects");
    }
      
    List<List<Integer>> response = new ArrayList<List<Integer>>();

    int iNavBusSize = null == iNavBusObject ? 0 : iNavBusObject.size();
    if (0 == iNavBusSize) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getValuesAsInteger - invalid inputs: the list of INavBusObjects cannot be empty");
    }

    List<String> typeList = this._dataTypeMagUnit.getTypeOrMagnitude(context, iNavBusObject);
    if (null == typeList || (iNavBusSize != typeList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getValuesAsInteger - the number of types retrieved in the DB does not match with the input list");
    }

    StringList selects = new StringList();
    final String ext = "DELExtTargetValuesInteger.";
    selects.add(_PID);
    selects.add(ext+_attrPossibleValues);
    selects.add(_attrValue);
    selects.add(_attrMin);
    selects.add(_attrMax);
    List<BusinessObjectWithSelect> boList = this._pidServices.FromNavBusToBOWithSelect(context, iNavBusObject, selects);
    if (null == boList || (iNavBusSize != boList.size())) {
      throw new Exception("VPLMPrivateServicesForParamGetSet.getValuesAsInteger - the number of BO retrieved in the DB does not match with the input list");
    }

    for (int i = 0; i < iNavBusSize; i++) {
      boolean valueFound = false;
      BusinessObjectWithSelect bos = boList.get(i);
      if (null != bos) {
        String type = typeList.get(i);
        if (type.equals(_INTEGER)) {
          StringList sl = new StringList();
          sl.add(ext+_attrPossibleValues);
          AttributeList attributes = bos.getAttributeValues(context, sl);
          if ((null != attributes) && (1 == attributes.size())) {
            Attribute attr = (Attribute)attributes.get(0);
            if ((null != attr) && attr.isMultiVal()) {
              StringList values = attr.getValueList();
              int valueSize = null == values ? 0 : values.size();
              if (valueSize > 0) {
                List<Integer> answer = new ArrayList<Integer>(valueSize);
                for (int j = 0; j < valueSize; j++) {
                  String sval = (String)values.get(j);
                  if (null!=sval && !sval.isEmpty()) {
                    answer.add(Integer.parseInt(sval));
                  }
                }
                valueFound = true;
                response.add(answer);
              }
            }
          }
        }
      }
      if (!valueFound) {
        response.add(new ArrayList<Integer>());
      }
        
    }
    return response;
  }
    
  /**
   * Decides whether a stored value must be converted on display, checking in this order. A DCPR
   * connection answers true. Otherwise the storage flag for the value kind, mapped from the
   * attribute name, answers true if set. Next the stack flag answers true for "WIN" and false for
   * "WEB". Failing all these, the answer is true only if the object carries the
   * PLMCoreStreamStorage interface. Both *WithUnit getters call it, converting the stored value
   * when it is true and adding the unit symbol when it is false.
   */
  public boolean _IsConversionNeeded(Context context, INavBusObject iNavObj, String i_AttrName) throws Exception
  {
    if(this._extServices.GetTypeOfCnx(iNavObj) == DataCollectServices.PPRCnxType.DCPR)
        return true;

    IParameterMKSStorageFlagMngt mksFlagMngt = IMKSStorageProvider.getIParameterMKSStorageFlagMngt();
    if (mksFlagMngt == null) {
      throw new Exception("[VPLMPrivateServicesForParamGetSet._IsConversionNeeded] " + ": IParameterMKSStorageFlagMngt not retreived");
    }
    // Unknown attribute names keep the Value kind; V_PSValue is treated like V_Value.
    IParameterMKSStorageFlagMngt.PrmValueKind kind = IParameterMKSStorageFlagMngt.PrmValueKind.Value;
    if (i_AttrName.equals(_attrMin)) {
      kind = IParameterMKSStorageFlagMngt.PrmValueKind.Min;
    } else if (i_AttrName.equals(_attrMax)) {
      kind = IParameterMKSStorageFlagMngt.PrmValueKind.Max;
    } else if (i_AttrName.equals(_attrValue) || i_AttrName.equals("V_PSValue")) {
      kind = IParameterMKSStorageFlagMngt.PrmValueKind.Value;
    } else if (i_AttrName.equals(_attrMinCL)) {
        kind = IParameterMKSStorageFlagMngt.PrmValueKind.CtrlMin;
    } else if (i_AttrName.equals(_attrMaxCL)) {
        kind = IParameterMKSStorageFlagMngt.PrmValueKind.CtrlMax;
    }

    boolean mksFlag = mksFlagMngt.GetMKSStorageFlag(context, iNavObj, kind);
    if (mksFlag) {
      return true;
    }

    String mksStackFlag = mksFlagMngt.GetStackFlag(context, iNavObj, kind);
    // The stack flag must be non-null here, since equals is called on it directly.
    if (mksStackFlag.equals("WIN")) {
      return true;
    }

    if (mksStackFlag.equals("WEB")) {
      return false;
    }

    // Reached only when no flag decided; the object must be IOxIdentifiable, or the cast throws a
    // ClassCastException.
    final String iNavSTR_oid = ((IOxIdentifiable)iNavObj).getOxid().getId();
    final BusinessObject bObj = new BusinessObject(iNavSTR_oid);
    final BusinessInterfaceList bInterfaceList = bObj.getBusinessInterfaces(context);
    boolean coreStreamInterface = false;
    for (int i = 0; i<bInterfaceList.size(); i++) {
      final BusinessInterface bInterface = (BusinessInterface) bInterfaceList.get(i);
      if (bInterface.getName().equals(_Ext_PLMCoreStreamStorage)) coreStreamInterface = true;
    }
    if (coreStreamInterface) {
      return true;
    }
    return false;
  }
  
  /**
   * Returns the Oxid of an IOxIdentifiable object; a null or non-identifiable object, or a null
   * Oxid, throws CommonWebException.
   */
  private Oxid getOxid(INavBus iBus) throws CommonWebException {
    Oxid oxid = null;
    if (null != iBus && iBus instanceof IOxIdentifiable) {
      IOxIdentifiable ix = (IOxIdentifiable)iBus;
      oxid = ix.getOxid();
    }
    if (null == oxid) {
      throw new CommonWebException("Unable to get the Oxid of input object");
    }
    return oxid;
  }

  /**
   * Type name taken from the object's Oxid; used for the class-kind check in
   * _SetRangeControlLimitAsInteger.
   */
  private String getType(INavBus iBus) throws CommonWebException {
    Oxid oxid = getOxid(iBus);
    return oxid.getType();
  }
}
