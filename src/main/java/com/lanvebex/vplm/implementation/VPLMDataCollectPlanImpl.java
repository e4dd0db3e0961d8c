package com.lanvebex.vplm.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.ppr.model.services.i3DxJsonMngtServices;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.DataCollectMode;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectPlan;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Attribute;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * <P>VPLMDataCollectPlanImpl is the implementation class of IVPLMDataCollectPlan.</P> 
 */
public class VPLMDataCollectPlanImpl extends VPLMDataCollectPlanAdapter
	implements IVPLMDataCollectPlan
{

    /** Logger */
    private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	/** Dictionary of Knowledge */
	private static final IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();

	/**
	 * Constructor
	 */
	public VPLMDataCollectPlanImpl() {
		// The adapter's init runs right after its constructor, so each instance is initialised
		// before any of the delegating methods below can be called.
		super();
		super.init();
	}

	/**
	 * Create one or more Data Collect Plan Rows for a Data Collect Plan, with or without Title and Description
	 * and for the specified types, magnitude or formats.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectPlanObject
	 *            The Data Collect Plan object in which the Data Collect Plan Rows will be added.
	 * @param listTypeMagnitudeUnitFormat
	 *            The type, magnitude, unit or format items for each Data Collect Plan Row to add.
	 * @param listDescriptionTitle
	 *            Titles and Descriptions for the Data Collect Plan Rows.
	 * @param attributeNames
	 *            Names of the attributes to handle.
	 * @return The created Data Collect Plan Rows.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public List<INavBusObject> createDataCollectPlanRows(Context context, INavBusObject dataCollectPlanObject,
		List<List<String>> listTypeMagnitudeUnitFormat, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> listDescriptionTitle, List<String> attributeNames)
		throws Exception
	{
		// Methods of this shape log their arguments (never the context) on entry and then delegate
		// unchanged to the adapter, which holds the checks and the persistence.
		_log.entry(new Object[]{dataCollectPlanObject, listTypeMagnitudeUnitFormat, listDescriptionTitle, attributeNames});
		return super.createDataCollectPlanRows(context, dataCollectPlanObject, listTypeMagnitudeUnitFormat, listDescriptionTitle, attributeNames);
	}

	/**
	 * Delete a Data Collect Plan Row from a Data Collect Plan.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectPlanRowObject
	 *            The Data Collect Plan Row to be deleted from the Data Collect Plan.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public void deleteDataCollectPlanRow(Context context, INavBusObject dataCollectPlanRowObject) throws Exception {
		_log.entry(new Object[]{dataCollectPlanRowObject});
		super.deleteDataCollectPlanRow(context, dataCollectPlanRowObject);

	}

	/**
	 * Return ordered list of Data Collect Plan Rows from the parent Data Collect Plan.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectPlanObject
	 *            The Data Collect Plan object.
	 * @return The Data Collect Plan Rows.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	public List<INavBusObject> getDataCollectPlanRows(Context context, INavBusObject dataCollectPlanObject) throws Exception
	{
		// This overload always passes true to the adapter's three-argument version.
		return super.getDataCollectPlanRows(context, dataCollectPlanObject, true);
	}

	/**
	 * Position a Data Collect Plan Row on a Data Collect Plan to the requested rank.
	 * 
	 * @param context
	 *            User context
	 * @param  dataCollectPlanRowObject
	 *            The Data Collect Plan Row to position in the parent Data Collect Plan.
	 * @param  dataCollectPlanRowReference
	 *            The Data Collect Plan holding the row.
	 * @param  positionRank
	 *            The required rank
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public void moveDataCollectPlanRowAt(Context context, INavBusObject dataCollectPlanRowObject,
			INavBusObject dataCollectPlanRowReference, int positionRank) throws Exception {
		_log.entry(new Object[]{dataCollectPlanRowObject, dataCollectPlanRowReference, positionRank});
		super.moveDataCollectPlanRowAt(context, dataCollectPlanRowReference, dataCollectPlanRowObject, positionRank);
	}

	/**
	 * Read the Mode values for one or more Data Collect Plan Rows.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The Data Collect Plan Rows List for which to read the Mode.
	 * @return The list of Data Collect Plan Rows Modes.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public List<DataCollectMode> getDCPlanRowMode(Context context, List<INavBusObject> dataCollectRowObjectList) throws Exception {
		_log.entry(new Object[]{dataCollectRowObjectList});
		return super.getDCPlanRowMode(context, dataCollectRowObjectList);
	}

	/**
	 * Set the Mode values for one or more Data Collect Plan Rows.
	 *  
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The Data Collect Plan Rows List for which to set the Mode.
	 * @param dataCollectModeList
	 *            The Modes to be set to the full list of targets.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public void setDCPlanRowMode(Context context, List<INavBusObject> dataCollectRowObjectList, List<DataCollectMode> dataCollectModeList)
			throws Exception {
		_log.entry(new Object[]{dataCollectRowObjectList, dataCollectModeList});
		super.setDCPlanRowMode(context, dataCollectRowObjectList, dataCollectModeList);
	}

	/**
	 * Read the Data Type or Magnitude values for one or more Data Collect Plan Rows.
	 * For a Real Row the magnitude is returned, otherwise the type.
	 * The returned list matches the size and the order of the Data Collect Plan Row List.
	 * This operation throws an error if the list of Data Collect Plan Rows is null or empty,
	 * if a row is null, has no type, or is a Real Row without magnitude.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The Data Collect Plan Rows List for which to read the Types or Magnitudes.
	 * @return The list of Data Collect Plan Rows Type or Magnitude.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public List<String> getDCPlanRowTypeOrMagnitude(Context context, List<INavBusObject> dataCollectRowObjectList) throws Exception {
        // The result is index-aligned with the input. Position i holds the type of row i, or its
        // magnitude when the type is Real. Any invalid row aborts the whole call, so no partial
        // list is ever returned.
        _log.entry(new Object[]{dataCollectRowObjectList});

        List<String> listofMagnitudes = new ArrayList<String>();
        // Check inputs
        int size = ((null == dataCollectRowObjectList) ? 0 : dataCollectRowObjectList.size());
        // A null list counts as size 0, so null and empty are rejected with the same message.
        if (0 == size) {
            String msg = String.format("%s.getDCPlanRowTypeOrMagnitude - invalid inputs: the list of Data Collect Plan Rows cannot be empty","VPLMDataCollectPlanImpl");
            throw new Exception(msg);
        }
        // Read mandatory attributes 
        for (INavBusObject dataCollectPlanRowObject : dataCollectRowObjectList) {
            // A null entry fails the whole call rather than leaving a gap, which keeps the output
            // aligned with the input.
            if (null == dataCollectPlanRowObject) {
                String msg = String.format("%s.getDCPlanRowTypeOrMagnitude - the current INavBusObject is null: %s","VPLMDataCollectPlanImpl",dataCollectRowObjectList.toString());
                throw new Exception(msg);
            }
            try {
                // The type is a key inside the JSON attribute V_DCTypeMagnitudeUnitOrFormat,
                // addressed by the path TypeMagnitudeUnitFormat.Type.
                String type = (String) i3DxJsonMngtServices.GetValueFromJsonObject(context,
                        dataCollectPlanRowObject, null, "PLMSpecifyHowToCollectDataCnx.V_DCTypeMagnitudeUnitOrFormat", //$NON-NLS-1$
                        "TypeMagnitudeUnitFormat.Type"); //$NON-NLS-1$

                // An empty type is treated the same as an absent one.
                if ((null == type) || type.isEmpty()) {
                    String msg = String.format("%s.getDCPlanRowTypeOrMagnitude - the current INavBusObject does not have a type or magnitude: %s","VPLMDataCollectPlanImpl",dataCollectRowObjectList.toString());
                    throw new Exception(msg);
                }
                // The comparison ignores case, so "real" or "REAL" also switch to the magnitude.
                // Every other type is returned exactly as stored.
                if (type.equalsIgnoreCase("Real")) { //$NON-NLS-1$
                    String magnitude = (String) i3DxJsonMngtServices.GetValueFromJsonObject(context, dataCollectPlanRowObject, null,
						"PLMSpecifyHowToCollectDataCnx.V_DCTypeMagnitudeUnitOrFormat", "TypeMagnitudeUnitFormat.Magnitude"); //$NON-NLS-1$ //$NON-NLS-2$
                    // for a Real row this field must not be empty
                    if (null == magnitude || magnitude.isEmpty()) {
                        String msg = String.format("%s.getDCPlanRowTypeOrMagnitude - the current row must have a magnitude","VPLMDataCollectPlanImpl");
                        throw new Exception(msg);
                    }
                    // A valid Real row never yields the literal "Real". For example, type "Real"
                    // with magnitude "Length" gives "Length".
                    type = magnitude;
                }
                listofMagnitudes.add(type);
            } catch (Exception ex) {
                throw ex;
            }
        }

        return listofMagnitudes;
	}

	/**
	 * Read the Unit values for one or more Data Collect Plan Rows.
	 * When the stored unit matches a unit name or symbol of the row magnitude in the knowledge dictionary,
	 * the unit name is returned; otherwise the stored value is returned as is.
	 * The returned list matches the size and the order of the Data Collect Plan Row List.
	 * This operation throws an error if the list of Data Collect Plan Rows is null or empty
	 * or if a row is null.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The Data Collect Plan Rows List for which to read the Units.
	 * @return The list of Data Collect Plan Rows Units.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public List<String> getDCPlanRowUnit(Context context, List<INavBusObject> dataCollectRowObjectList) throws Exception {
		// Unlike the type reader, this method rejects no row for missing data. A row without a
		// unit yields "", and a row without a usable magnitude yields its stored unit unchanged.
		_log.entry(new Object[]{dataCollectRowObjectList});
        List<String> listOfUnits = new ArrayList<String>();
        // Check inputs
        int size = ((null == dataCollectRowObjectList) ? 0 : dataCollectRowObjectList.size());
        if (0 == size) {
            String msg = String.format("%s.getDCPlanRowUnit - invalid inputs: the list of Data Collect Plan Rows cannot be empty","VPLMDataCollectPlanImpl");
            throw new Exception(msg);
        }
        // Read mandatory attributes 
        for (INavBusObject dataCollectPlanRowObject : dataCollectRowObjectList) {
            if (null == dataCollectPlanRowObject) {
                String msg = String.format("%s.getDCPlanRowUnit - the current INavBusObject is null: %s","VPLMDataCollectPlanImpl",dataCollectRowObjectList.toString());
                throw new Exception(msg);
            }
            String unit;
            try {
                unit = (String) i3DxJsonMngtServices.GetValueFromJsonObject(context,
                        dataCollectPlanRowObject, null, "PLMSpecifyHowToCollectDataCnx.V_DCTypeMagnitudeUnitOrFormat", //$NON-NLS-1$
                        "TypeMagnitudeUnitFormat.Unit"); //$NON-NLS-1$

                // Replacing null with "" keeps the equals and indexOf calls below away from null,
                // and a row with no stored unit contributes "" to the result.
                if (null == unit) {
                    unit = ""; //$NON-NLS-1$
                }
                
                // The magnitude is read directly rather than through getDCPlanRowTypeOrMagnitude,
                // so the row's type is not checked here.
                String magnitude = (String) i3DxJsonMngtServices.GetValueFromJsonObject(context, dataCollectPlanRowObject, null,
						"PLMSpecifyHowToCollectDataCnx.V_DCTypeMagnitudeUnitOrFormat", "TypeMagnitudeUnitFormat.Magnitude"); //$NON-NLS-1$ //$NON-NLS-2$

                // The stored text is the default answer and is kept when no dictionary unit
                // matches.
                String uNameToReturn = unit;
                if (null != magnitude && !magnitude.isEmpty()) {
                    // These four kinds carry no unit, so their stored value is returned untouched.
                    // Integer, Text and Boolean are compared case-sensitively, while Timestamp
                    // ignores case.
                    if (!(magnitude.equals("Integer") || magnitude.equals("Text") || magnitude.equals("Boolean") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            || magnitude.equalsIgnoreCase("Timestamp"))) { //$NON-NLS-1$

                        // Check that supplied unit name is defined in the KS
                        boolean found = false;
                        // A magnitude unknown to the dictionary gives null here, and the stored
                        // unit is then returned as is.
                        final IKweMagnitude mobj = _kweDico.findMagnitude(context, magnitude);
                        if (null != mobj) {
                            IKweUnit uobjs[] = mobj.getUnits();
                            if (null != uobjs) {
                                // Units are tried in the dictionary's order and the first match
                                // wins, so when two units could match, the earlier one's name is
                                // returned.
                                for (IKweUnit iKweUnit : uobjs) {
                                    if (null != iKweUnit) {
                                        String uname = iKweUnit.getName();
                                        // Each unit gets three tests in order: exact name, exact
                                        // symbol, then the symbol in parentheses anywhere in the
                                        // stored text. For example, with symbol "mm", a stored
                                        // "Millimeter (mm)" matches by the third test.
                                        if (unit.equals(uname)) {
                                            found = true;
                                        } else {
                                            String usymbol = iKweUnit.getSymbol();
                                            // Skipping empty symbols stops an empty stored unit
                                            // from matching a unit that has no symbol, and avoids
                                            // searching for "()".
                                            if (!usymbol.isEmpty()) {
                                                if (usymbol.equals(unit)) {
                                                    found = true;
                                                } else {
                                                    if (unit.indexOf("(" + usymbol + ")") > -1) { //$NON-NLS-1$ //$NON-NLS-2$ 
                                                        found = true;
                                                    }
                                                }
                                            }
                                        }

                                        if (found) {
                                            // The name is returned, not the symbol or the stored
                                            // text, so reading normalises a stored symbol to its
                                            // unit name.
                                            uNameToReturn = uname;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
                // One entry is added per row, in input order.
                listOfUnits.add(uNameToReturn);
            } catch (Exception ex) {
                throw ex;
            }
        }
        return listOfUnits;
	}

	/**
	 * Set the Unit values for one or more Data Collect Plan Rows.
	 * The supplied unit must match a unit name or symbol of the row magnitude; the unit name is stored.
	 * This operation throws an error if one of the lists is null,
	 * if the size of the second list does not match the size of the first list,
	 * if a row is an Integer, Text, Boolean or Timestamp Row,
	 * if the unit does not belong to the row magnitude or if the unit cannot be set.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The Data Collect Plan Rows List for which to set the Units.
	 * @param dataCollectUnitList
	 *            The Units to be set to the full list of targets.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	public void setDCPlanRowUnit(Context context, List<INavBusObject> dataCollectRowObjectList, List<String> dataCollectUnitList) throws Exception {
		// Every row is validated through getDCPlanRowTypeOrMagnitude before the first write.
		// Writes then happen one row at a time, so an error on row i leaves the rows before i
		// already updated.
		_log.entry(new Object[]{dataCollectRowObjectList, dataCollectUnitList});

        // Check inputs
        if ((null == dataCollectRowObjectList) || (null == dataCollectUnitList)) {
            String msg = String.format("%s.setDCPlanRowUnit - invalid inputs: the lists cannot be null or empty",
                    "VPLMDataCollectPlanImpl");
            throw new Exception(msg);
        }

        // Empty lists pass this size test but are rejected by getDCPlanRowTypeOrMagnitude, which
        // throws on an empty list.
        int size = dataCollectRowObjectList.size();
        if (size != dataCollectUnitList.size()) {
            String msg = String.format("%s.setDCPlanRowUnit - invalid inputs: the lists must have the same size",
                    "VPLMDataCollectPlanImpl");
            throw new Exception(msg);
        }

        // This call also rejects null rows, rows without a type and Real rows without a magnitude
        // before anything is written. Its result is index-aligned, so get(i) below belongs to row
        // i.
        List<String> DataCollectPlanRowTypeOrMagnitudeList = getDCPlanRowTypeOrMagnitude(context,
                dataCollectRowObjectList);

        for (int i = 0; i < size; i++) {
            INavBusObject DataCollectPlanRowObject = dataCollectRowObjectList.get(i);
            String magnitude = DataCollectPlanRowTypeOrMagnitudeList.get(i);
            String unit = dataCollectUnitList.get(i);
            String uNameToSet = ""; //$NON-NLS-1$
            // These are the same four unitless kinds as in getDCPlanRowUnit. For any other row,
            // the name looked up below is the magnitude, or the type itself when the row is not
            // Real.
            if (magnitude.equals("Integer") //$NON-NLS-1$
                    || magnitude.equals("Text") //$NON-NLS-1$
                    || magnitude.equals("Boolean") //$NON-NLS-1$
                    || magnitude.equalsIgnoreCase("Timestamp")) { //$NON-NLS-1$
                String msg = String.format("%s.setDCPlanRowUnit - a %s Row cannot have a unit",
                        "VPLMDataCollectPlanImpl", magnitude);
                throw new Exception(msg);
            }

            // Check that supplied unit name is defined in the Magnitude
            boolean found = false;
            // If the dictionary does not know the magnitude, found stays false and the row is
            // rejected with the invalid-unit message.
            final IKweMagnitude mobj = _kweDico.findMagnitude(context, magnitude);
            if (null != mobj) {
                IKweUnit uobjs[] = mobj.getUnits();
                for (IKweUnit iKweUnit : uobjs) {
                    if (null != iKweUnit) {
                        String uname = iKweUnit.getName();
                        // Here an empty unit name never matches. The matching order is name, then
                        // symbol, then "(symbol)" inside the supplied text, and the first unit
                        // that matches wins.
                        if ((!uname.isEmpty()) && uname.equals(unit)) {
                            found = true;
                        } else {
                            String usymbol = iKweUnit.getSymbol();
                            if (!usymbol.isEmpty()) {
                                if (usymbol.equals(unit)) {
                                    found = true;
                                } else {
                                    if (unit.indexOf("(" + usymbol + ")") > -1) { //$NON-NLS-1$ //$NON-NLS-2$ 
                                        found = true;
                                    }
                                }
                            }
                        }

                        if (found) {
                            // The unit name is stored even when the caller supplied a symbol. For
                            // example, passing "mm" stores the name of the unit whose symbol is
                            // "mm".
                            uNameToSet = uname;
                            break;
                        }
                    }
                }
            }

            if (found) {
                // Set the unit attribute
                LinkOutputAndErrorInfo linkOutputInfo = i3DxJsonMngtServices.SetValueInJsonObject(context,DataCollectPlanRowObject, "PLMSpecifyHowToCollectDataCnx", //$NON-NLS-1$
						"V_DCTypeMagnitudeUnitOrFormat", "TypeMagnitudeUnitFormat.Unit", uNameToSet, i3DxJsonMngtServices.PPRJsonObjectType.String); //$NON-NLS-1$ //$NON-NLS-2$
                // Any status other than succeeded aborts the loop, and rows already written keep
                // their new unit.
                if (LinkOutputAndErrorInfo.status.succeeded != linkOutputInfo.getStatusValue()) {
                    String msg = String.format(
                            "%s.setDCPlanRowUnit - the unit cannot be set for the following object: %s",
                            "VPLMDataCollectPlanImpl", DataCollectPlanRowObject.toString());
                    throw new Exception(msg);
                }
            } else {
                String msg = String.format("%s.setDCPlanRowUnit - the unit \"%s\" is not valid for a \"%s\" Row",
                        "VPLMDataCollectPlanImpl", unit, magnitude);
                throw new Exception(msg);
            }
        }
    }

	/**
	 * Read the Text values for one or more Text Data Collect Plan Rows.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The Text Data Collect Plan Rows List for which to read the values.
	 * @return The ordered list of values for Text Data Collect Plan Rows.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public List<String> getDCPlanRowText(Context context, List<INavBusObject> dataCollectRowObjectList) throws Exception {
		_log.entry(new Object[]{dataCollectRowObjectList});
		return super.getDCPlanRowText(context, dataCollectRowObjectList);
	}

	/**
	 * Set the Text values for one or more Text Data Collect Plan Rows.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The Text Data Collect Plan Rows List for which to set the Text.
	 * @param dataCollectRowTextList
	 *            The Text of the Text Data Collect Plan Rows to be set to the full list of targets.
	 * @throws Exception
	 */
	@Override
	public void setDCPlanRowText(Context context, List<INavBusObject> dataCollectRowObjectList, List<String> dataCollectRowTextList) throws Exception {
		_log.entry(new Object[]{dataCollectRowObjectList, dataCollectRowTextList});
		super.setDCPlanRowText(context, dataCollectRowObjectList, dataCollectRowTextList);
	}

	/**
	 * Read the TimeStamp Format values for one or more TimeStamp Data Collect Plan Rows.
	 * The format is read from the "Format" key of the row type/magnitude/unit/format json attribute.
	 * This operation throws an error if the list of Data Collect Plan Rows is null or empty,
	 * if the json attribute of a row is empty or invalid.
	 *
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The TimeStamp Data Collect Plan Rows List for which to read the Format.
	 * @return The ordered list of Formats for TimeStamp Data Collection Plan Rows.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	public List<String> getDCPlanRowTSFormat(Context context, List<INavBusObject> dataCollectRowObjectList) throws Exception {
		// The row type is not checked, so any row whose JSON holds a Format string is read. A null
		// entry from getRowsAndAttributes is skipped without a placeholder, and the result is then
		// shorter than the input, with later formats shifted down one index.
		_log.entry(new Object[]{dataCollectRowObjectList});

        List<String> listofFormats = new  ArrayList<String>();
	// Check inputs 
        int size = ((null == dataCollectRowObjectList)) ? 0 : dataCollectRowObjectList.size();
        // A null list counts as empty.
        if (0 == size) {
            String msg = String.format("%s.getDCPlanRowTSFormat - invalid inputs: the list of Data Collect Plan Rows cannot be empty","VPLMDataCollectPlanImpl");
            throw new Exception(msg);
        }

        // Retrieve the format of each element
        List<BusinessObjectWithSelect> DCPlanRowList = super.getRowsAndAttributes(context, dataCollectRowObjectList);

        for (int i = 0; i < size; i++) {
            // The loop indexes up to the input size, so getRowsAndAttributes must return at least
            // one entry per input row, in input order.
            BusinessObjectWithSelect dcPlanRow = DCPlanRowList.get(i);
            if (null != dcPlanRow) {
                // The whole JSON attribute is read raw here, unlike the readers above, which go
                // through GetValueFromJsonObject.
                Attribute attMagnitudeTimeFormat = dcPlanRow.getAttributeValues(context, "PLMSpecifyHowToCollectDataCnx.V_DCTypeMagnitudeUnitOrFormat", true); //$NON-NLS-1$

                // A missing attribute is treated as an empty string and rejected.
                String JsonString = (null == attMagnitudeTimeFormat) ? "" : attMagnitudeTimeFormat.getValue(); //$NON-NLS-1$
                if (JsonString.isEmpty()) {
                    String msg = String.format("%s.getDCPlanRowTSFormat - the attribute \"%s\" must not be empty","VPLMDataCollectPlanImpl","PLMSpecifyHowToCollectDataCnx.V_DCTypeMagnitudeUnitOrFormat");
                    throw new Exception(msg);
                }
                StringReader rd = new StringReader(JsonString);

                JsonReader reader = Json.createReader(rd);

                // readObject throws when the text is not a JSON object, so malformed JSON ends the
                // call with a parsing exception rather than the message below.
                JsonObject rootJSONObject = reader.readObject();
                if (null == rootJSONObject) {
                    String msg = String.format("%s.getDCPlanRowTSFormat - cannot retrieve the json object corresponding to the attribute \"\" + _attrType + \"\"","VPLMDataCollectPlanImpl");
                    throw new Exception(msg);
                }
                JsonObject jsonValue = rootJSONObject.getJsonObject("TypeMagnitudeUnitFormat"); //$NON-NLS-1$
                if (null == jsonValue) {
                    String msg = String.format("%s.getDCPlanRowTSFormat - the json is invalid","VPLMDataCollectPlanImpl");
                    throw new Exception(msg);
                }
                // getString throws when "Format" is absent or is not a JSON string, so no null
                // format ever enters the list.
                listofFormats.add(jsonValue.getString("Format")); //$NON-NLS-1$
            }
        }
        return listofFormats;
	}

	/**
	 * Set the TimeStamp Format values for one or more TimeStamp Data Collect Plan Rows.
	 * This operation throws an error if one of the lists is null,
	 * if the size of the second list does not match the size of the first list,
	 * if one of the targets is not a TimeStamp Data Collect Plan Row or if the format cannot be set.
	 *
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The TimeStamp Data Collect Plan Rows List for which to set the Format.
	 * @param formatList
	 *            The ordered list of Formats for TimeStamp Data Collect Plan Rows.
	 *            The order of the values supplied must match the order of the target.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	public void setDCPlanRowTSFormat(Context context, List<INavBusObject> dataCollectRowObjectList, List<String> formatList) throws Exception {
		// This follows the same pattern as setDCPlanRowUnit. All rows are validated before the
		// first write and then written one by one, so a failure leaves the earlier rows updated.
		_log.entry(new Object[]{dataCollectRowObjectList, formatList});

        // Check inputs
        if ((null == dataCollectRowObjectList) || (null == formatList)) {
            String msg = String.format("%s.setDCPlanRowTSFormat - invalid inputs: the lists cannot be null or empty","VPLMDataCollectPlanImpl");
            throw new Exception(msg);
        }

        // Empty lists pass here but are rejected by getDCPlanRowTypeOrMagnitude.
        int size = dataCollectRowObjectList.size();
        if (size != formatList.size()) {
            String msg = String.format("%s.setDCPlanRowTSFormat - invalid inputs: the lists must have the same size","VPLMDataCollectPlanImpl");
            throw new Exception(msg);
        }

        List<String> getDCPlanRowTypeOrMagnitudeList = getDCPlanRowTypeOrMagnitude(context,dataCollectRowObjectList);

        for (int i = 0; i < size; i++) {
            INavBusObject DataCollectPlanRowObject = dataCollectRowObjectList.get(i);
            String magnitude = getDCPlanRowTypeOrMagnitudeList.get(i);

            // Case is ignored, so "timestamp" also passes. The format text itself is stored
            // without any check.
            if (!magnitude.equalsIgnoreCase("Timestamp")) { //$NON-NLS-1$
                String msg = String.format("%s.setDCPlanRowTSFormat - the type of the Data Collect Plan Row is invalid, only TimeStamp are valid","VPLMDataCollectPlanImpl");
                throw new Exception(msg);
            }

            // The lists are matched by index, so formatList.get(i) is written to row i.
            LinkOutputAndErrorInfo linkOutputInfo = i3DxJsonMngtServices.SetValueInJsonObject(context,DataCollectPlanRowObject, "PLMSpecifyHowToCollectDataCnx", "V_DCTypeMagnitudeUnitOrFormat", "TypeMagnitudeUnitFormat.Format", formatList.get(i), i3DxJsonMngtServices.PPRJsonObjectType.String); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            if (LinkOutputAndErrorInfo.status.succeeded != linkOutputInfo.getStatusValue()) {
                String msg = String.format("%s.setDCPlanRowTSFormat - the format cannot be set for the following object: %s",
                        "VPLMDataCollectPlanImpl", DataCollectPlanRowObject.toString());
                throw new Exception(msg);
            }
        }

	}

	///////////////////////////////////////////////////////////////////////////////////
	// Links to the Requirements																		
	///////////////////////////////////////////////////////////////////////////////////
	/**
	 * Create a link between a list of Data Collect Plan Rows and Requirements.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectPlanRowObjectList
	 *            the ordered list of the Data Collect Plan Rows to link
	 * @param requirementObjectList
	 *            the ordered list of the Requirements to link
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public void linkDCPlanRowToRequirement(Context context,List<INavBusObject> dataCollectPlanRowObjectList, List<INavBusObject> requirementObjectList) throws Exception
	{
		_log.entry(new Object[]{dataCollectPlanRowObjectList, requirementObjectList});
		super.linkDCPlanRowToRequirement(context, dataCollectPlanRowObjectList, requirementObjectList);
	}

	/**
	 * Remove the links between Data Collect Plan Rows and Requirements.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectPlanRowObjectList
	 *            the list of Data Collect Plan Rows to unlink from Requirements
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public void removeLinkBetweenDCPlanRowAndRequirement(Context context, List<INavBusObject> dataCollectPlanRowObjectList) throws Exception {
		_log.entry(new Object[]{dataCollectPlanRowObjectList});
		super.removeLinkBetweenDCPlanRowAndRequirement(context, dataCollectPlanRowObjectList);
	}

	/**
	 * Read the linked Requirements for the specified Data Collect Plan Rows.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectPlanRowObjectList
	 *            The Data Collect Plan Rows List for which to read the associated Requirements.
	 * @return The linked Requirements for the specified list of Data Collect Plan Rows.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public List<INavBusObject> getLinkedRequirements(Context context, List<INavBusObject> dataCollectPlanRowObjectList)
			throws Exception
	{
		_log.entry(new Object[]{dataCollectPlanRowObjectList,dataCollectPlanRowObjectList});
		return super.getLinkedRequirements(context, dataCollectPlanRowObjectList);
	}

	// ==========================================================
	// Links to the Resource
	// ==========================================================

	/**
	 * Create a link between Data Collect Plan Rows and Resources.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The Data Collect Plan Rows to allocate to the Resources.
	 * @param prObjectList
	 *            The Resources to which to allocate the rows.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public void assignDCPlanRowToResource(Context context, List<INavBusObject> dataCollectRowObjectList, List<INavBusObject> prObjectList) throws Exception {
		_log.entry(new Object[]{dataCollectRowObjectList, prObjectList});
		super.assignDCPlanRowToResource(context, dataCollectRowObjectList, prObjectList);
	}

	/**
	 * Remove the links between Data Collect Plan Rows and Resources.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The Data Collect Plan Rows List for which to remove the allocation to Resources.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public void removeLinkBetweenDCPlanRowAndResource(Context context, List<INavBusObject> dataCollectRowObjectList) throws Exception {
		_log.entry(new Object[]{dataCollectRowObjectList});
		super.removeLinkBetweenDCPlanRowAndResource(context, dataCollectRowObjectList);
	}

	/**
	 * Read the assigned Resources for the specified Data Collect Plan Rows.
	 * 
	 * @param context
	 *            User context
	 * @param dataCollectRowObjectList
	 *            The Data Collect Plan Rows List for which to read the associated Resources.
	 * @return The assigned Resources for the specified list of Data Collect Plan Rows.
	 * @exception Exception
	 *                An unknown error occurred.
	 */
	@Override
	public List<INavBusObject> getAssignedResources(Context context, List<INavBusObject> dataCollectRowObjectList) throws Exception {
		_log.entry(new Object[]{dataCollectRowObjectList});
		return super.getAssignedResources(context, dataCollectRowObjectList);
	}
}
