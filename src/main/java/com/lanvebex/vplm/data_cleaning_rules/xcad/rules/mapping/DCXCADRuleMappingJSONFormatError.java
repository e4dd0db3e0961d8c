package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Rule which checks that a <code>MappingXCADTable</code> JSON is compliant with its schema
 */
public class DCXCADRuleMappingJSONFormatError extends DCXCADRuleMapping
{

	/**
	 * Error code, message and severity are shared by every instance and returned as-is by the
	 * getters below.
	 */
	private static String ErrorCode = "ERR_MAPPINGTABLES_JSON_FORMAT_ERROR";
	private static String ErrorMessage = "The mapping table JSON format is incorrect";
	private static IDCXCADInternalRules.Severity ErrSeverity = IDCXCADInternalRules.Severity.Error;

	public DCXCADRuleMappingJSONFormatError()
	{
	}


	/**
	 * Parses V_PStringMT and checks it against the layout for its schema version. Any exception
	 * thrown while reading or checking gives KO. That includes a null string, a root that is not a
	 * JSON object, a missing mandatory field or a bad stamp. Objects other than DCXCADRepRef give
	 * NA.
	 */
	@Override
	public ReturnCode check(Context context, DCXCADObject myNav)
	{
		_xlog.debug("Check the Object {}", myNav.getNavBus());
		if (myNav instanceof DCXCADRepRef)
		{
			JsonReader rd;
			try
			{
				String json = ((DCXCADRepRef) myNav).getV_PStringMT();

				rd = Json.createReader(new StringReader(json));

				JsonObject myobject = rd.readObject();
				
				// version is mandatory, so a missing or non-numeric value fails here. Versions 7
				// and below, including zero and negatives, use the v7 layout; 8 and above use the
				// newer one.
				int jsonVersion = getValueInt(myobject,"version", true);

				if(jsonVersion<=7)
				{
					translate_v7(myobject);
				} else {
					translate(myobject, jsonVersion);
				}
				
				
				
				rd.close();

				

			} catch (Exception e)
			{
				_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", myNav.getNavBus());
				return ReturnCode.KO;
			}

			return ReturnCode.OK;

		}
		return ReturnCode.NA;

	}

	@Override
	public String getErrorCode()
	{
		return ErrorCode;
	}

	@Override
	public Severity getSeverity()
	{
		return ErrSeverity;
	}

	@Override
	public String getErrorMessage()
	{
		return ErrorMessage;
	}




	/**
	 * Translates a JsonObject which is the result of a translation of a MappingXCADTable
	 * JSon schema v7 or ealier
	 * 
	 * @param myobject the JsonObject to translate
	 * 
	 * @throws MatrixException
	 * @throws CommonWebException
	 */
	private void translate_v7(JsonObject myobject) throws MatrixException, CommonWebException
	{


		
		// Without a References key nothing is checked and the table passes. A References value
		// that is not an array makes getJsonArray throw, and check reports that as KO.
		if (myobject.containsKey("References"))
		{

			for (Iterator<JsonValue> iterator = myobject.getJsonArray("References").iterator(); iterator.hasNext();)
			{
				
				JsonValue jsonValue = iterator.next();
				// Every element must be a JSON object; anything else aborts the whole check with
				// MatrixException.
				if (jsonValue.getValueType().equals(JsonValue.ValueType.OBJECT))
				{
					JsonObject refObject = (JsonObject) jsonValue;
					
					getValue(refObject, "xCADId",true);
					getValue(refObject, "3DExpId",true);
					// getValue returns JSON text, so a string CEStamp comes back with its quotes,
					// 34 characters for a 32-character stamp.
					String ceStamp = getValue(refObject, "CEStamp",true);
					getValue(refObject, "IsLocal",true);
					getValue(refObject, "CustomData",false);

					
					// find() succeeds if any run of 32 characters from digits, uppercase letters
					// or commas occurs in the value, so the surrounding quotes do not cause a
					// failure. Lowercase letters do not match.
					Pattern pattern = Pattern.compile("[0-9,A-Z]{32}");
					Matcher matcher = pattern.matcher(ceStamp);

					if (!matcher.find())
					{
						throw new CommonWebException("Wrong CE Stamp Pattern");
					}
					
					// Instances are checked only after the reference's own fields and stamp pass.
					translate_v7_instances(refObject);

				} else {
					throw new MatrixException();
				}

			}
		
			
		}

	}
	

	/**
	 * Translates a JsonObject which is instances of a MappingXCADTable 
	 * JSon schema v7 or ealier
	 * 
	 * @param reference the JsonObject to translate
	 * 
	 * @throws MatrixException
	 * @throws CommonWebException
	 */
	private void translate_v7_instances(JsonObject reference) throws MatrixException, CommonWebException
	{

		// A reference without Instances is valid.
		if (reference.containsKey("Instances"))
		{
			
			
			for (Iterator<JsonValue> iterator = reference.getJsonArray("Instances").iterator(); iterator.hasNext();)
			{
				JsonValue anObject = iterator.next();
				if (anObject.getValueType().equals(JsonValue.ValueType.OBJECT))
				{
					JsonObject refObject = (JsonObject) anObject;

					getValue(refObject, "xCADId", true);
					getValue(refObject, "3DExpId", true);
					String ceStamp = getValue(refObject, "CEStamp", true);
					getValue(refObject, "IsLocal",true);

					// In the v7 layout RefId is mandatory on instances but not on references.
					getValue(refObject, "RefId",true);

					getValue(refObject, "CustomData",false);



					Pattern pattern = Pattern.compile("[0-9,A-Z]{32}");
					Matcher matcher = pattern.matcher(ceStamp);

					if (!matcher.find())
					{
						throw new CommonWebException("Wrong CE Stamp Pattern");
					}

					

				} else {
					throw new MatrixException();
				}
			}

			
		}

	}




	/**
	 * Translates a JsonObject Instances of a MappingXCADTable, schema v8 or later
	 * @param reference the JsonObject to translate
	 * @param version the schema version of the mapping table
	 * 
	 * @throws MatrixException
	 * @throws CommonWebException
	 */
	private void translate_instances(JsonObject reference, int version) throws MatrixException, CommonWebException
	{

		if (reference.containsKey("Instances"))
		{
			
			
			for (Iterator<JsonValue> iterator = reference.getJsonArray("Instances").iterator(); iterator.hasNext();)
			{
				JsonValue anObject = iterator.next();
				if (anObject.getValueType().equals(JsonValue.ValueType.OBJECT))
				{
					JsonObject refObject = (JsonObject) anObject;

					getValue(refObject, "xCADId", true);
					getValue(refObject, "3DExpId", true);
					getValue(refObject, "IsLocal", true);
					// Each stamp is optional on its own, but at least one of them must be present,
					// as checked below.
					String xcadSyncStamp = getValue(refObject, "XCADSynchroStamp", false); // XCADSynchroStamp / CEStamp
					String ceStamp = getValue(refObject, "CEStamp", false);
					// Instances need IsSetXSS from version 10, while references in translate need
					// it from version 9.
					if(version>=10) {
						getValueBoolean(refObject, "IsSetXSS", true);
					}

					
					boolean hasXCADSyncStamp = (xcadSyncStamp == null || xcadSyncStamp.isEmpty()) ? false : true;
					boolean hasCEStamp = (ceStamp == null || ceStamp.isEmpty() || ceStamp.equals("\"\"")) ? false : true;

					if (!hasCEStamp && !hasXCADSyncStamp) // if no one is found throw an error
					{
						throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "MappingXCADJSONTranslator::translate_v8_instance() : No Synchro stamps found.");
					}

					getValue(refObject, "RefId",true);

					getValue(refObject, "CustomData",false);



					// Only a present CEStamp is matched against the pattern; XCADSynchroStamp has
					// no format check.
					if (hasCEStamp)
					{
						Pattern pattern = Pattern.compile("[0-9,A-Z]{32}");
						Matcher matcher = pattern.matcher(ceStamp);

						if (!matcher.find())
						{
							throw new CommonWebException("Wrong CE Stamp Pattern");
						}
					}

					

				} else {
					throw new MatrixException();
				}
			}

			
		}

	}

	/**
	 * Translates a JsonObject which is the result of a translation of a MappingXCADTable
	 * JSon : schema v8 or later
	 * 
	 * @param myobject the JsonObject to translate
	 * @param version the schema version of the mapping table
	 * 
	 * @throws MatrixException
	 * @throws CommonWebException
	 */
	private void translate(JsonObject myobject, int version) throws MatrixException, CommonWebException
	{

		

		
		if (myobject.containsKey("References"))
		{

			JsonArray references = myobject.getJsonArray("References");
			
			for (int i = 0; i < references.size(); i++)
			{
				// getJsonObject throws ClassCastException for a non-object element, and check
				// reports it as KO. The v7 path throws an explicit MatrixException instead.
				JsonObject reference = references.getJsonObject(i);
				getValue(reference, "xCADId", true);
				getValue(reference, "3DExpId", true);
				String xcadSyncStamp = getValue(reference, "XCADSynchroStamp", false); // XCADSynchroStamp / CEStamp
				String ceStamp = getValue(reference, "CEStamp", false);
				if(version>=9) {
					// Must be a JSON boolean; a missing key and a non-boolean value both raise the
					// mandatory-field error.
					getValueBoolean(reference, "IsSetXSS", true);
				}
				
				boolean hasXCADSyncStamp = (xcadSyncStamp == null || xcadSyncStamp.isEmpty()) ? false : true;
				boolean hasCEStamp = (ceStamp == null || ceStamp.isEmpty() || ceStamp.equals("\"\"")) ? false : true;

				if (!hasCEStamp && !hasXCADSyncStamp) // if no one is found throw an error
				{
					throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "No SynchroStamps detected in XCADMapping instance.");
				}
				
				if (hasCEStamp)
				{
					Pattern pattern = Pattern.compile("[0-9,A-Z]{32}");
					Matcher matcher = pattern.matcher(ceStamp);

					if (!matcher.find())
					{
						throw new CommonWebException("Wrong CE Stamp Pattern");
					}
				}
				
				// Instances are validated after their reference, with the same version, so the
				// version 10 IsSetXSS threshold applies to them.
				translate_instances(reference, version);
				
			}

			
		}

	}




	/**
	 * Returns the value of a given key in the given <code>JsonObject</code>
	 * 
	 * @param jsonObject the <code>JsonObject</code> to check
	 * @param key the key to look for
	 * @param mandatory if true will raise an error if the key is not found otherwise it returns a null <code>String</code>
	 * 
	 * @return the value of the given key, or null if the key was not found.
	 * @throws CommonWebException if the key was not found in the json stream
	 */
	private static String getValue(JsonObject jsonObject, String key, boolean mandatory) throws CommonWebException
	{
		String value = null;

		try
		{
			// get returns null for an absent key, so toString throws and the catch turns that into
			// the mandatory error or a null result. A key present with JSON null yields the text
			// "null", not a null return.
			JsonValue aValue = jsonObject.get(key);

			// toString gives JSON text: strings keep their quotes, and numbers and booleans come
			// back as written.
			value = aValue.toString();

		} catch (Exception e)
		{
			if (mandatory)
			{
				throw new CommonWebException("The field : " + key + " is mandatory in the mapping table !");
			}

		}

		return value;

	}

	/**
	 * Returns the boolean value of a given key in the given <code>JsonObject</code>
	 * 
	 * @param jsonObject the <code>JsonObject</code> to check
	 * @param key the key to look for
	 * @param mandatory if true will raise an error if the key is not found otherwise it returns a null <code>Boolean</code>
	 * 
	 * @return the value of the given key, or null if the key was not found.
	 * @throws CommonWebException if the key was not found in the json stream
	 */
	private static Boolean getValueBoolean(JsonObject jsonObject, String key, boolean mandatory) throws CommonWebException
	{
		Boolean value = null;

		try
		{
			// getBoolean throws when the key is missing or the value is not a boolean, and both
			// cases are handled as not found.
			value = jsonObject.getBoolean(key);
		} catch (Exception e)
		{
			if (mandatory)
			{
				throw new CommonWebException("The field : " + key + " is mandatory in the mapping table !",e);
			}

		}

			

		return value;

	}

	/**
	 * Returns the int value of a given key in the given <code>JsonObject</code>
	 * 
	 * @param jsonObject the <code>JsonObject</code> to check
	 * @param key the key to look for
	 * @param mandatory if true will raise an error if the key is not found otherwise it returns -1
	 * 
	 * @return the value of the given key, or -1 if the key was not found.
	 * @throws CommonWebException if the key was not found in the json stream
	 */
	private static int getValueInt(JsonObject jsonObject, String key, boolean mandatory) throws CommonWebException
	{
		int value = -1;

		try
		{
			// getInt throws when the key is missing or the value is not a number. The -1 default
			// is then returned unless the key is mandatory.
			value = jsonObject.getInt(key);
		} catch (Exception e)
		{
			if (mandatory)
			{
				throw new CommonWebException("The field : " + key + " is mandatory in the mapping table !",e);
			}

		}

			

		return value;

	}


	/**
	 * Checks if the given <code>byte[]</code> is UTF-8 valide
	 * @param data the <code>byte[]</code> to check
	 * @return true is the given <code>byte[]</code> is UTF-8 valide, false otherwise
	 */
	private static boolean checkUTF8(byte[] data)
	{
		// Validates a single encoded character: an empty array is false, and the array must hold
		// exactly the number of bytes its leading byte announces.
		if (data.length == 0) {
            return false;
        }
        int expectedLength;
        if ((data[0] & 0b10000000) == 0b00000000) {
            expectedLength = 1;
        } else if ((data[0] & 0b11100000) == 0b11000000) {
            expectedLength = 2;
        } else if ((data[0] & 0b11110000) == 0b11100000) {
            expectedLength = 3;
        } else if ((data[0] & 0b11111000) == 0b11110000) {
            expectedLength = 4;
        } else if ((data[0] & 0b11111100) == 0b11111000) {
            // Leading bytes for 5- and 6-byte forms are accepted as well.
            expectedLength = 5;
        } else if ((data[0] & 0b11111110) == 0b11111100) {
            expectedLength = 6;
        } else {
            return false;
        }
        // Example: {0xC3, 0xA9} has leading byte 110xxxxx, so the length is 2, and 0xA9 is
        // 10xxxxxx, giving true. {0xC3} alone gives false.
        if (data.length != expectedLength) {
            return false;
        }
        // every byte after the leading one must be a continuation byte
        for (int i = 1; i < data.length; i++) {
            if ((data[i] & 0b11000000) != 0b10000000) {
                return false;
            }
        }
        return true;
	}


	
}
