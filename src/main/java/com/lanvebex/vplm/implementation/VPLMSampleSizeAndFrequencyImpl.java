/*
 * Reads and writes sample size and sample frequency values for data collect plan rows, stored as
 * attributes of extension interfaces attached to the underlying business objects. Most public
 * accessors forward to private helpers parameterized by InterfaceType, while the event and time
 * frequency accessors work directly on their own fixed interface. Getters fetch each row's type or
 * magnitude and its extension flags, select the physical id and attribute for all inputs in one
 * call, and walk the results in step with the input list, filling a default where nothing is
 * stored. Setters resolve each row's physical id, open the object, attach a specialized interface
 * when no extension of the root is present, write the attribute and close the object. _getItfName
 * maps a row type plus InterfaceType to the specialized interface name used by both paths.
 */
package com.lanvebex.vplm.implementation;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectPlan;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMSampleSizeAndFrequency;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMDataCollectPlanProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.Attribute;
import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * The instance holds no per-call state: the three service fields are assigned only in the
 * constructor and are then shared by every method.
 */
public class VPLMSampleSizeAndFrequencyImpl implements IVPLMSampleSizeAndFrequency
{
	private final XLogger			_log						= XLoggerFactory.getXLogger(getClass());
	/**
	 * Supplies the row type/magnitude and unit lists; every helper requires these lists to have
	 * the same size as the input list and indexes them by position.
	 */
	private IVPLMDataCollectPlan	_datacollect				= null;
	private ProcessPIDServices		_pidServices				= null;
	/**
	 * Handles extension presence checks, extension removal and unit conversion for this class.
	 */
	private DataCollectServices		_extServices				= null;
	/**
	 * Static knowledge dictionary shared by all instances, used only by _getSampleWithUnit to look
	 * up units and magnitudes.
	 */
	private static final IKweDictionary	_kweDico						= KweInterfacesServices.getKweDictionary();

	private static final String			_SampleSizeExtRoot			= "DELExtSampleSizeAbstract";			// TechnicalName of the Abstract interface for sample Size
	private static final String			_SampleFrequencyExtRoot		= "DELExtSampleFrequencyAbstract";		// TechnicalName of the Abstract interface
	/**
	 * Attribute names are written per object as Interface.Attribute, e.g.
	 * DELExtSampleSizeMass.V_SampleSize.
	 */
	private static final String			_attrSampleSize				= "V_SampleSize";
	private static final String			_attrSampleFrequency		= "V_SampleFrequency";
	private static final String			_itfSampleSizeDiscrete		= "DELExtSampleSizeDiscrete";		// TechnicalName of the interface specialization
	private static final String			_itfSampleSizeVolume		= "DELExtSampleSizeVolume";
	private static final String			_itfSampleSizeArea			= "DELExtSampleSizeArea";
	private static final String			_itfSampleSizeLength		= "DELExtSampleSizeLength";
	private static final String			_itfSampleSizeMass			= "DELExtSampleSizeMass";
	private static final String			_itfSampleFrequencyInteger	= "DELExtSampleFrequencyInteger";		// TechnicalName of the interface specialization
	private static final String			_itfSampleFrequencyEvent	= "DELExtSampleFrequencyEvent";
	private static final String			_itfSampleFrequencyTime		= "DELExtSampleFrequencyTime";
	private static final String			_itfSampleFrequencyVolume	= "DELExtSampleFrequencyVolume";
	private static final String			_itfSampleFrequencyArea		= "DELExtSampleFrequencyArea";
	private static final String			_itfSampleFrequencyLength	= "DELExtSampleFrequencyLength";
	private static final String			_itfSampleFrequencyMass		= "DELExtSampleFrequencyMass";

	/**
	 * Row types that _getItfName maps to a specialized interface; they must match its case labels
	 * exactly, so the magnitudes are upper case while Integer is mixed case.
	 */
	private static final String			_VOLUME						= "VOLUME";	// MagnitudeTecnicalName
	private static final String			_AREA						= "AREA";	// MagnitudeTecnicalName
	private static final String			_LENGTH						= "LENGTH";	// MagnitudeTecnicalName
	private static final String			_MASS						= "MASS";	// MagnitudeTecnicalName
	private static final String			_INTEGER					= "Integer";// MagnitudeTecnicalName for discrete values
	/**
	 * Row types with no sample interface: the unit and double getters skip rows of these types and
	 * return the default for them.
	 */
	private static final String			_TEXT						= "Text";
	private static final String			_BOOLEAN					= "Boolean";
	private static final String			_TS							= "TimeStamp";

	/**
	 * Select expression for the physical id, requested together with the sample attribute in each
	 * getter's query.
	 */
	private static final String			_PID						= "physicalid";
	
	/**
	 * Chooses between the sample size and sample frequency branches of the shared helpers and of
	 * _getItfName.
	 */
	private enum InterfaceType {
		SampleSize,
		SampleFrequency,
	};
	
	/**
	 * If a service fails to build, the exception is printed and swallowed; that field and any
	 * assigned after it stay null, so later calls that use them throw NullPointerException.
	 */
	public VPLMSampleSizeAndFrequencyImpl()
	{
		try
		{
			_pidServices	= new ProcessPIDServices();
			_extServices	= new DataCollectServices();
			_datacollect	= IVPLMDataCollectPlanProvider.getDataCollectPlanItf();
		}
		catch (Exception e)
		{
			// Error while instantiating the services
			e.printStackTrace();
		}
	}

	/**
	 * Works with the abstract root name rather than a specialized interface name.
	 */
	public void removeSampleSize(Context context, INavBusObject navbus) throws Exception
	{
		_log.entry(navbus);
		_extServices.removeExtension(context, navbus, _SampleSizeExtRoot);
	}

	/**
	 * Returns one flag per input object; the helpers use these flags both to decide whether to
	 * read a value and whether to attach an interface before writing.
	 */
	public List<Boolean> hasSampleSize(Context context, List<INavBusObject> navbusList) throws Exception {
		_log.entry(navbusList);
		return _extServices.hasExtension(context, navbusList, _SampleSizeExtRoot);
	}
	
	public List<String> getSampleSizeWithUnit(Context context, List<INavBusObject> navbusList) throws Exception {
		return _getSampleWithUnit(context, navbusList, InterfaceType.SampleSize);
	}
	
	/**
	 * Each value string is passed with its row type to convertToMKS before being stored.
	 */
	public void setSampleSizeWithUnit(Context context, List<INavBusObject> navbusList, List<String> values) throws Exception {
		_setSampleWithUnit(context, navbusList, values, InterfaceType.SampleSize);
	}
	
	public List<Integer> getSampleSizeAsInteger(Context context, List<INavBusObject> navbusList) throws Exception {
		return _getSampleAsInteger(context, navbusList, InterfaceType.SampleSize);
	}
	
	public void setSampleSizeAsInteger(Context context, List<INavBusObject> navbusList, List<Integer> values) throws Exception {
		_setSampleAsInteger(context, navbusList, values, InterfaceType.SampleSize);
	}
	
	public List<Double> getSampleSizeAsDouble(Context context, List<INavBusObject> navbusList) throws Exception {
		return _getSampleAsDouble(context, navbusList, InterfaceType.SampleSize);
	}
	
	public void setSampleSizeAsDouble(Context context, List<INavBusObject> navbusList, List<Double> values) throws Exception {
		_setSampleAsDouble(context, navbusList, values, InterfaceType.SampleSize);
	}

	public void removeSampleFrequency(Context context, INavBusObject navbus) throws Exception
	{
		_log.entry(navbus);
		_extServices.removeExtension(context, navbus, _SampleFrequencyExtRoot);
	}

	public List<Boolean> hasSampleFrequency(Context context, List<INavBusObject> navbusList) throws Exception {
		_log.entry(navbusList);
		return _extServices.hasExtension(context, navbusList, _SampleFrequencyExtRoot);
	}
	
	public List<String> getSampleFrequencyWithUnit(Context context, List<INavBusObject> navbusList) throws Exception {
		return _getSampleWithUnit(context, navbusList, InterfaceType.SampleFrequency);
	}
	
	public void setSampleFrequencyWithUnit(Context context, List<INavBusObject> navbusList, List<String> values) throws Exception {
		_setSampleWithUnit(context, navbusList, values, InterfaceType.SampleFrequency);
	}
	
	public List<Integer> getSampleFrequencyAsInteger(Context context, List<INavBusObject> navbusList) throws Exception {
		return _getSampleAsInteger(context, navbusList, InterfaceType.SampleFrequency);
	}
	
	public void setSampleFrequencyAsInteger(Context context, List<INavBusObject> navbusList, List<Integer> values) throws Exception {
		_setSampleAsInteger(context, navbusList, values, InterfaceType.SampleFrequency);
	}
	
	public List<Double> getSampleFrequencyAsDouble(Context context, List<INavBusObject> navbusList) throws Exception  {
		return _getSampleAsDouble(context, navbusList, InterfaceType.SampleFrequency);
	}
	
	public void setSampleFrequencyAsDouble(Context context, List<INavBusObject> navbusList, List<Double> values) throws Exception {
		_setSampleAsDouble(context, navbusList, values, InterfaceType.SampleFrequency);
	}

	/**
	 * Reads the DELExtSampleFrequencyEvent attribute as a raw string, with no unit conversion and
	 * no check of the row type beyond it being non-null; a row without a frequency, a null
	 * selected object or a missing attribute yields an empty string.
	 */
	public List<String> getSampleFrequencyAsEvent(Context context, List<INavBusObject> navbusList) throws Exception
	{
		_log.entry(navbusList);

		List<String>	values		= new ArrayList<String>();

		List<String>					types			= _datacollect.getDCPlanRowTypeOrMagnitude(context, navbusList);
		List<Boolean>					hasFrequency	= hasSampleFrequency(context, navbusList);


		// The type and flag lists come from separate calls on the same input and are indexed by
		// position in the loop, so a null or mismatched list is rejected before any query.
		if (null == types || null == hasFrequency)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl.getSampleFrequencyAsEvent - invalid objects: types list cannot be null");
		int size = types.size();
		if (0 == size || size != hasFrequency.size())
			throw new Exception("VPLMSampleSizeAndFrequencyImpl.getSampleFrequencyAsEvent - invalid objects: types list cannot be empty");

		// Get frequency
		String				attrName	= "DELExtSampleFrequencyEvent"+"."+_attrSampleFrequency;
		StringList			selects		= new StringList();
		selects.add(_PID);
		selects.add(attrName);

		Iterator<BusinessObjectWithSelect>	bos	= _pidServices.FromNavBusToBOWithSelect(context, navbusList, selects).iterator();
		if (null == bos)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl.getSampleFrequencyAsEvent - invalid objects: iterator null!");

		int	i	= 0;
		// Walks the query results in input order; if fewer objects come back than inputs, the
		// result is that much shorter, and one object more than the input size throws at the check
		// below.
		while (bos.hasNext()) {
			if (i == size)
				throw new Exception("VPLMSampleSizeAndFrequencyImpl.getSampleFrequencyAsEvent - the number of objects found in the DB is greater than the size of the input list!");

			String type = types.get(i);
			boolean foundValue = false;
			// One object per input entry, consumed even when it has no value
			BusinessObjectWithSelect	bosel	= bos.next();

			if (hasFrequency.get(i) && null != type) { // A frequency has been set
				if (null != bosel) {
					Attribute	attr	= bosel.getAttributeValues(context, attrName);
					if (null != attr) {
						String value	= attr.getValue();

						values.add(value);
						foundValue = true;
					}
				}
			}
			// Adds a placeholder so each consumed object contributes exactly one entry and the
			// output stays aligned with the input.
			if (!foundValue)
				values.add("");

			i++;
		}

		return values;
	}

	/**
	 * Writes each string as given; the Event interface is attached only when hasSampleFrequency
	 * reports no frequency extension on that object.
	 */
	public void setSampleFrequencyAsEvent(Context context, List<INavBusObject> navbusList, List<String> values) throws Exception
	{
		_log.entry(navbusList);

		List<String>					types			= _datacollect.getDCPlanRowTypeOrMagnitude(context, navbusList);
		List<Boolean>					hasFrequency	= hasSampleFrequency(context, navbusList);

		if (null == types || null == hasFrequency || null == values)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl.setSampleFrequencyAsEvent - invalid objects: types lists cannot be null");
		int size = types.size();
		if (0 == size || size != hasFrequency.size() || size != values.size())
			throw new Exception("VPLMSampleSizeAndFrequencyImpl.setSampleFrequencyAsEvent - invalid objects: types lists cannot be empty");

		// set data
		BusinessInterface	bi	= new BusinessInterface (_itfSampleFrequencyEvent, context.getVault());

		for (int i = 0; i < size; i++) {
			INavBusObject	navbus = navbusList.get(i);
			String			type = types.get(i);
			String			pid = _pidServices.getPID(context, navbus);
			String			value = values.get(i);
			boolean			hasValue = hasFrequency.get(i);

			// A row with a null or empty type or physical id stops the whole call with an
			// exception; objects earlier in the list have already been written.
			if (null == navbus || null == type || type.isEmpty() || null == pid || pid.isEmpty())
				throw new Exception("VPLMSampleSizeAndFrequencyImpl.setSampleFrequencyAsEvent - invalid objects: navbus or type or pid is null");

			// The finally block closes the object even when adding the interface or setting the
			// attribute throws.
			BusinessObject bo = new BusinessObject (pid);
			bo.open(context);
			try {

			if (!hasValue)
				bo.addBusinessInterface(context, bi);

			// set value
			bo.setAttributeValue(context, _itfSampleFrequencyEvent+"."+_attrSampleFrequency, value);
			} finally {
			bo.close(context);
			}
		}
	}

	/**
	 * Same walk as the event getter, but the stored string is parsed as a double; an empty value,
	 * a missing attribute or no frequency yields 0.0, so a stored 0 and an absent value look
	 * alike, and a non-numeric value makes Double.parseDouble throw NumberFormatException.
	 */
	public List<Double> getSampleFrequencyAsTime(Context context, List<INavBusObject> navbusList) throws Exception
	{
		_log.entry(navbusList);

		List<Double>	values		= new ArrayList<Double>();

		List<String>					types			= _datacollect.getDCPlanRowTypeOrMagnitude(context, navbusList);
		List<Boolean>					hasFrequency	= hasSampleFrequency(context, navbusList);


		if (null == types || null == hasFrequency)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl.getSampleFrequencyAsTime - invalid objects: types list cannot be null");
		int size = types.size();
		if (0 == size || size != hasFrequency.size())
			throw new Exception("VPLMSampleSizeAndFrequencyImpl.getSampleFrequencyAsTime - invalid objects: types list cannot be empty");

		// Get frequency
		StringList			selects		= new StringList();
		String				attrName	= "DELExtSampleFrequencyTime"+"."+_attrSampleFrequency;
		selects.add(_PID);
		selects.add(attrName);

		Iterator<BusinessObjectWithSelect>	bos	= _pidServices.FromNavBusToBOWithSelect(context, navbusList, selects).iterator();
		if (null == bos)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl.getSampleFrequencyAsTime - invalid objects: iterator null!");

		int	i	= 0;
		while (bos.hasNext()) {
			if (i == size)
				throw new Exception("VPLMSampleSizeAndFrequencyImpl.getSampleFrequencyAsTime - the number of objects found in the DB is greater than the size of the input list!");

			String type = types.get(i);
			boolean foundValue = false;
			// One object per input entry, consumed even when it has no value
			BusinessObjectWithSelect	bosel	= bos.next();

			if (hasFrequency.get(i) && null != type) { // A frequency has been set
				if (null != bosel) {
					Attribute	attr	= bosel.getAttributeValues(context, attrName);
					if (null != attr) {
						String svalue	= attr.getValue();
						if (!svalue.isEmpty()) {
							double dvalue = Double.parseDouble(svalue);
							values.add(dvalue);
							foundValue = true;
						}
					}
				}
			}
			if (!foundValue)
				values.add(Double.valueOf(0.0));

			i++;
		}

		return values;
	}

	/**
	 * Stores String.valueOf(value), so 2.5 becomes "2.5" and 3 becomes "3.0"; a null entry in
	 * values throws NullPointerException when unboxed to double.
	 */
	public void setSampleFrequencyAsTime(Context context, List<INavBusObject> navbusList, List<Double> values) throws Exception
	{
		_log.entry(navbusList);

		List<String>					types			= _datacollect.getDCPlanRowTypeOrMagnitude(context, navbusList);
		List<Boolean>					hasFrequency	= hasSampleFrequency(context, navbusList);

		if (null == types || null == hasFrequency || null == values)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl.setSampleFrequencyAsTime - invalid objects: types lists cannot be null");
		int size = types.size();
		if (0 == size || size != hasFrequency.size() || size != values.size())
			throw new Exception("VPLMSampleSizeAndFrequencyImpl.setSampleFrequencyAsTime - invalid objects: types lists cannot be empty");

		// set data
		BusinessInterface	bi	= new BusinessInterface (_itfSampleFrequencyTime, context.getVault());

		for (int i = 0; i < size; i++) {

			INavBusObject	navbus = navbusList.get(i);
			String			type = types.get(i);
			String			pid = _pidServices.getPID(context, navbus);
			double			value = values.get(i);
			boolean			hasValue = hasFrequency.get(i);

			if (null == navbus || null == type || type.isEmpty() || null == pid || pid.isEmpty())
				throw new Exception("VPLMSampleSizeAndFrequencyImpl.setSampleFrequencyAsTime - invalid objects: navbus or type or pid is null");

			BusinessObject bo = new BusinessObject (pid);
			bo.open(context);
			try {

			if (!hasValue)
				bo.addBusinessInterface(context, bi);

			// set value
			bo.setAttributeValue(context, _itfSampleFrequencyTime+"."+_attrSampleFrequency, String.valueOf(value));
			} finally {
			bo.close(context);
			}
		}
	}

	/**
	 * Needs the plan row units as a third list aligned with the input. Rows with an empty type, a
	 * type of Integer, Text, Boolean or TimeStamp, or no extension yield an empty string; for the
	 * rest the attribute is read from the interface chosen by _getItfName and converted through a
	 * reference unit.
	 */
	private List<String> _getSampleWithUnit(Context context, List<INavBusObject> navbusList, InterfaceType iType) throws Exception
	{
		_log.entry(navbusList);

		List<String>	values		= new ArrayList<String>();

		List<String>					types			= _datacollect.getDCPlanRowTypeOrMagnitude(context, navbusList);
		List<String>					units			= _datacollect.getDCPlanRowUnit(context, navbusList);
		List<Boolean>					hasValue		= (iType.equals(InterfaceType.SampleSize) ? hasSampleSize(context, navbusList) : hasSampleFrequency(context, navbusList));


		if (null == types || null == units || null == hasValue)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleWithUnit - invalid objects: types and units lists cannot be empty or null");
		int size = types.size();
		if (0 == size || size != units.size() || size != hasValue.size())
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleWithUnit - invalid objects: types and units lists cannot be empty or null and must have the same size");

		// Get  value
		String				attrName	= iType.equals(InterfaceType.SampleSize) ? _attrSampleSize : _attrSampleFrequency;
		StringList			selects		= new StringList();
		selects.add(_PID);
		selects.add(attrName);

		Iterator<BusinessObjectWithSelect>	bos	= _pidServices.FromNavBusToBOWithSelect(context, navbusList, selects).iterator();
		if (null == bos)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleWithUnit - invalid objects: iterator null!");

		int	i	= 0;
		while (bos.hasNext()) {
			if (i == size)
				throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleWithUnit - the number of objects found in the DB is greater than the size of the input list!");

			String type = types.get(i);
			String unit	= units.get(i);
			boolean foundValue = false;
			// One object per input entry, consumed even when it has no value
			BusinessObjectWithSelect	bosel	= bos.next();

			// Only magnitude rows get past this test; a magnitude other than VOLUME, AREA, LENGTH
			// or MASS then makes _getItfName throw and aborts the whole call.
			if (hasValue.get(i) && null != type && !type.isEmpty() && !type.equals(_INTEGER) && !type.equals(_TEXT) && !type.equals(_BOOLEAN) && !type.equals(_TS)) {
				if (null != bosel) {
					String	interfaceAttr = _getItfName(context, type, iType)+"."+attrName;
					Attribute	attr	= bosel.getAttributeValues(context, interfaceAttr);
					if (null != attr) {
						String svalue = attr.getValue();

						if (!svalue.isEmpty()) {
							//Get the unit
							IKweUnit refUnit = null;
							// An empty row unit falls back to the magnitude's MKS unit, e.g. a
							// LENGTH row with unit "" uses LENGTH's MKS unit; otherwise the unit
							// is looked up by name and then by symbol, and if neither lookup finds
							// one the entry stays empty.
							if (unit.isEmpty()) {
								IKweMagnitude magnitude = _kweDico.findMagnitude(context, type);
								if (null != magnitude)
									refUnit = magnitude.getMKSUnit();
							}
							else {	// get the reference unit
								refUnit	= _kweDico.findUnit(context, unit);
								if (null == refUnit)
									refUnit	= _kweDico.findUnitBySymbol(context, unit);
							}
							if (null != refUnit) {
								// Get the value for the actual unit
								String v = _extServices.convertToUnit(refUnit, svalue);

								values.add(v);
								foundValue = true;
							}
						}
					}
				}
			}
			if (!foundValue)
				values.add("");

			i++;
		}

		return values;
	}

	/**
	 * Unlike the getter, the plan row unit is not read; each value string and the row type go to
	 * convertToMKS, and the result is written under the interface that _getItfName picks for that
	 * type.
	 */
	private void _setSampleWithUnit(Context context, List<INavBusObject> navbusList, List<String> values, InterfaceType iType) throws Exception
	{
		_log.entry(navbusList);

		List<String>					types			= _datacollect.getDCPlanRowTypeOrMagnitude(context, navbusList);
		List<Boolean>					hasValue		= (iType.equals(InterfaceType.SampleSize) ? hasSampleSize(context, navbusList) : hasSampleFrequency(context, navbusList));

		if (null == types || null == hasValue || null == values)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._setSampleWithUnit - invalid objects: types and units lists cannot be null");
		int size = types.size();
		if (0 == size || size != hasValue.size() || size != values.size())
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._setSampleWithUnit - invalid objects: types and units lists cannot be empty");

		// set data
		String	attrName = iType.equals(InterfaceType.SampleFrequency) ? _attrSampleFrequency : _attrSampleSize;

		for (int i = 0; i < size; i++) {
			INavBusObject	navbus = navbusList.get(i);
			String			type = types.get(i);
			String			pid = _pidServices.getPID(context, navbus);
			String			unit = values.get(i);
			// The conversion runs before the null and empty checks on navbus, type and pid for the
			// same row.
			String			mksValue = _extServices.convertToMKS(context, unit, type);
			boolean			hasV = hasValue.get(i);

			if (null == navbus || null == type || type.isEmpty() || null == pid || pid.isEmpty())
				throw new Exception("VPLMSampleSizeAndFrequencyImpl._setSampleWithUnit - invalid objects: navbus or type or pid is null");

			BusinessObject bo = new BusinessObject (pid);
			bo.open(context);
			try {

			String			interfaceName = _getItfName(context, type, iType);

			// The interface depends on the row type, so it is built per object rather than once;
			// for a Text, Boolean or TimeStamp row _getItfName throws inside the try, and the
			// object is still closed.
			if (!hasV)
				bo.addBusinessInterface(context, new BusinessInterface(interfaceName, context.getVault()));

			// set value
			bo.setAttributeValue(context, interfaceName+"."+attrName, mksValue);

			} finally {
			bo.close(context);
			}
		}
	}

	/**
	 * Reads only rows whose type is exactly Integer, from the Discrete size or Integer frequency
	 * interface; every other row, and any row with no value, gives 0. Integer.parseInt rejects a
	 * stored "2.0" with NumberFormatException.
	 */
	private List<Integer> _getSampleAsInteger(Context context,	List<INavBusObject> navbusList, InterfaceType iType) throws Exception
	{
		_log.entry(navbusList);

		List<Integer>	values		= new ArrayList<Integer>();

		List<String>					types			= _datacollect.getDCPlanRowTypeOrMagnitude(context, navbusList);
		List<Boolean>					hasValue		= (iType.equals(InterfaceType.SampleSize) ? hasSampleSize(context, navbusList) : hasSampleFrequency(context, navbusList));


		if (null == types || null == hasValue)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleSizeAsInteger - invalid objects: types and units lists cannot be null");
		int size = types.size();
		if (0 == size || size != hasValue.size())
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleSizeAsInteger - invalid objects: types and units lists cannot be empty");

		// Get  value
		String				attrName	= iType.equals(InterfaceType.SampleSize) ? _itfSampleSizeDiscrete+"."+_attrSampleSize : _itfSampleFrequencyInteger+"."+_attrSampleFrequency;
		StringList			selects		= new StringList();
		selects.add(_PID);
		selects.add(attrName);

		Iterator<BusinessObjectWithSelect>	bos	= _pidServices.FromNavBusToBOWithSelect(context, navbusList, selects).iterator();
		if (null == bos)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleSizeAsInteger - invalid objects: iterator null!");

		int	i	= 0;
		while (bos.hasNext()) {
			if (i == size)
				throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleSizeAsInteger - the number of objects found in the DB is greater than the size of the input list!");

			String type = types.get(i);
			boolean foundValue = false;
			// One object per input entry, consumed even when it has no value
			BusinessObjectWithSelect	bosel	= bos.next();

			if (hasValue.get(i) && null != type && type.equals(_INTEGER)) {
				if (null != bosel) {
					Attribute	attr	= bosel.getAttributeValues(context, attrName);
					if (null != attr) {
						String svalue = attr.getValue();

						if (!svalue.isEmpty()) {
							int value = Integer.parseInt(svalue);

							values.add(value);
							foundValue = true;
						}
					}
				}
			}
			if (!foundValue)
				values.add(0);

			i++;
		}

		return values;
	}

	/**
	 * Writes to the Discrete or Integer interface for every row whatever its type; the type is
	 * only checked for being non-null and non-empty.
	 */
	private void _setSampleAsInteger(Context context, List<INavBusObject> navbusList, List<Integer> values, InterfaceType iType) throws Exception
	{
		_log.entry(navbusList);

		List<String>				types			= _datacollect.getDCPlanRowTypeOrMagnitude(context, navbusList);
		List<Boolean>					hasValue		= (iType.equals(InterfaceType.SampleSize) ? hasSampleSize(context, navbusList) : hasSampleFrequency(context, navbusList));

		if (null == types || null == hasValue || null == values)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._setSampleAsInteger - invalid objects: types and units lists cannot be null");
		int size = types.size();
		if (0 == size || size != hasValue.size() || size != values.size())
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._setSampleAsInteger - invalid objects: types and units lists cannot be empty");

		// set data
		String				interfaceName = iType.equals(InterfaceType.SampleSize) ? _itfSampleSizeDiscrete : _itfSampleFrequencyInteger;
		BusinessInterface	bi	= new BusinessInterface (interfaceName, context.getVault());
		String				attrName = iType.equals(InterfaceType.SampleSize) ? _attrSampleSize : _attrSampleFrequency;

		for (int i = 0; i < size; i++) {
			INavBusObject	navbus = navbusList.get(i);
			String			type = types.get(i);
			String			pid = _pidServices.getPID(context, navbus);
			// A null entry in values throws NullPointerException on unboxing to int.
			int				value = values.get(i);
			boolean			hasV = hasValue.get(i);

			if (null == navbus || null == type || type.isEmpty() || null == pid || pid.isEmpty())
				throw new Exception("VPLMSampleSizeAndFrequencyImpl._setSampleAsInteger - invalid objects: navbus or type or pid is null");

			BusinessObject bo = new BusinessObject (pid);
			bo.open(context);
			try {

			if (!hasV)
				bo.addBusinessInterface(context, bi);

			// set value
			bo.setAttributeValue(context, interfaceName+"."+attrName, String.valueOf(value));

			} finally {
			bo.close(context);
			}
		}
	}

	/**
	 * For example, with types [LENGTH, Integer], flags [true, true] and SampleSize, the first row
	 * reads DELExtSampleSizeLength.V_SampleSize and parses it, while the second is skipped by the
	 * type test and yields 0.0.
	 */
	private List<Double> _getSampleAsDouble(Context context, List<INavBusObject> navbusList, InterfaceType iType) throws Exception
	{
		_log.entry(navbusList);
		List<Double>	values		= new ArrayList<Double>();

		List<String>					types			= _datacollect.getDCPlanRowTypeOrMagnitude(context, navbusList);
		List<Boolean>					hasValue		= (iType.equals(InterfaceType.SampleSize) ? hasSampleSize(context, navbusList) : hasSampleFrequency(context, navbusList));

		if (null == types || null == hasValue)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleAsDouble - invalid objects: types list cannot be null");
		int size = types.size();
		if (0 == size || size != hasValue.size())
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleAsDouble - invalid objects: types list cannot be empty");

		// Get  value
		StringList			selects		= new StringList();
		String				attrName	= iType.equals(InterfaceType.SampleSize) ? _attrSampleSize : _attrSampleFrequency;
		selects.add(_PID);
		selects.add(attrName);

		Iterator<BusinessObjectWithSelect>	bos	= _pidServices.FromNavBusToBOWithSelect(context, navbusList, selects).iterator();
		if (null == bos)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleAsDouble - invalid objects: iterator null!");

		int	i	= 0;
		while (bos.hasNext()) {
			if (i == size)
				throw new Exception("VPLMSampleSizeAndFrequencyImpl._getSampleAsDouble - the number of objects found in the DB is greater than the size of the input list!");

			String type = types.get(i);
			boolean foundValue = false;
			// One object per input entry, consumed even when it has no value
			BusinessObjectWithSelect	bosel	= bos.next();

			if (hasValue.get(i) && null != type && !type.isEmpty() && !type.equals(_INTEGER) && !type.equals(_TEXT) && !type.equals(_BOOLEAN) && !type.equals(_TS)) {
				if (null != bosel) {
					String	interfaceAttr = _getItfName(context, type, iType)+"."+attrName;
					Attribute	attr	= bosel.getAttributeValues(context, interfaceAttr);
					if (null != attr) {
						String	svalue = attr.getValue();

						if (!svalue.isEmpty()) {
							double value = Double.parseDouble(svalue);
							values.add(Double.valueOf(value));
							foundValue = true;
						}
					}
				}
			}
			if (!foundValue)
				values.add(Double.valueOf(0.0));

			i++;
		}

		return values;
	}

	/**
	 * The interface is chosen per row from its type, so Integer rows go to the Discrete size or
	 * Integer frequency interface, and Text, Boolean or TimeStamp rows make _getItfName throw
	 * after the object is opened; the finally block still closes it.
	 */
	private void _setSampleAsDouble(Context context, List<INavBusObject> navbusList, List<Double> values, InterfaceType iType) throws Exception
	{
		_log.entry(navbusList);
		List<String>					types			= _datacollect.getDCPlanRowTypeOrMagnitude(context, navbusList);
		List<Boolean>					hasValue		= (iType.equals(InterfaceType.SampleSize) ? hasSampleSize(context, navbusList) : hasSampleFrequency(context, navbusList));

		if (null == types || null == hasValue || null == values)
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._setSampleAsInteger - invalid objects: types and units lists cannot be null");
		int size = types.size();
		if (0 == size || size != hasValue.size() || size != values.size())
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._setSampleAsInteger - invalid objects: types and units lists cannot be empty");

		// set data
		String	attrName = iType.equals(InterfaceType.SampleFrequency) ? _attrSampleFrequency : _attrSampleSize;

		for (int i = 0; i < size; i++) {
			INavBusObject	navbus = navbusList.get(i);
			String			type = types.get(i);
			String			pid = _pidServices.getPID(context, navbus);
			double			value = values.get(i);
			boolean			hasV = hasValue.get(i);

			if (null == navbus || null == type || type.isEmpty() || null == pid || pid.isEmpty())
				throw new Exception("VPLMSampleSizeAndFrequencyImpl._setSampleAsInteger - invalid objects: navbus or type or pid is null");

			BusinessObject bo = new BusinessObject (pid);
			bo.open(context);
			try {

			String			interfaceName = _getItfName(context, type, iType);
			if (!hasV)
				bo.addBusinessInterface(context, new BusinessInterface(interfaceName, context.getVault()));

			// set value
			bo.setAttributeValue(context, interfaceName+"."+attrName, String.valueOf(value));

			} finally {
			bo.close(context);
			}
		}
	}

	/**
	 * Case-sensitive switch on the row type: ("MASS", SampleFrequency) gives
	 * DELExtSampleFrequencyMass and ("Integer", SampleSize) gives DELExtSampleSizeDiscrete. A null
	 * type makes the switch throw NullPointerException, so callers check for null before calling.
	 */
	private String _getItfName(Context context, String type, InterfaceType iType) throws Exception{
		_log.entry(type, iType);
		String returnValue	= "";

		switch (type)
		{
		case _INTEGER:
			returnValue	= iType.equals(InterfaceType.SampleSize) ? _itfSampleSizeDiscrete : _itfSampleFrequencyInteger;
			break;

		case _VOLUME:
			returnValue	= iType.equals(InterfaceType.SampleSize) ? _itfSampleSizeVolume : _itfSampleFrequencyVolume;
			break;

		case _AREA:
			returnValue	= iType.equals(InterfaceType.SampleSize) ? _itfSampleSizeArea : _itfSampleFrequencyArea;
			break;

		case _LENGTH:
			returnValue	= iType.equals(InterfaceType.SampleSize) ? _itfSampleSizeLength : _itfSampleFrequencyLength;
			break;

		case _MASS:
			returnValue	= iType.equals(InterfaceType.SampleSize) ? _itfSampleSizeMass : _itfSampleFrequencyMass;
			break;

		default:
			// Any other type ends here, including Text, Boolean, TimeStamp and magnitudes written
			// in lower case.
			throw new Exception("VPLMSampleSizeAndFrequencyImpl._getItfName - only Integer, Volume, Area, Length & Mass are supported by Sample Size and Frequency interfaces");
		}

		return returnValue;
	}
}
