package com.lanvebex.vplm.InternalServices;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

// This class is to be used to manage Json files in 3DSpace, when it is stored as an attribute value.
public final class i3DxJsonMngtInternalServices {

	private static final String _PID = "physicalid";

	// Function to set or modify the value of a key in a JSON file.
	// If the value is 'null' and that the leaf is of the type : { "key1": "value", "key2" : "" }, the leaf key will be removed
	// If the value is not 'null' and that the leaf is of the type : { "key1": "value", "key3" : "" }, we will have : { "key1": "value", "key3" : "newValue" }
	// If the value is not 'null' and that the leaf is of the type : { "key1": "value" }, we will have : { "key1": "value", "key2" : "newValue" }
	public static void SetValueInJsonObject(Context i_context, String i_BoID, String i_prefixAttribute, String i_nameAttribute, List<String> i_pathToKeys, List<String> i_valuesToSet) throws Exception {
 
    	// Paths and values are paired by index, so both lists must have the same size.
    	if ( i_context == null || i_BoID == null || i_nameAttribute.isEmpty() || i_pathToKeys == null || i_pathToKeys.isEmpty() || i_valuesToSet == null || i_pathToKeys.size() != i_valuesToSet.size() || i_prefixAttribute == null || i_prefixAttribute.isEmpty()) {
    		throw new Exception("[i3DxJsonMngtInternalServices::SetValueInJsonObject] : Null or empty input arguments");
    	}
        
        StringList iSelects = new StringList();
        iSelects.add(_PID);
        // This select key is rebuilt below to read the value back, so the two strings must stay
        // identical.
        iSelects.add("attribute[" + i_prefixAttribute + "." + i_nameAttribute + "]" );
        List<String> iIDs = new ArrayList<String>();
        iIDs.add(i_BoID);
        
        // Get the JSON attribute value of the object
        Map<String,Map<String,Object>> jsonOutputAttributes = i3DxAttributesMngtInternalServices.getAttributes(i_context, iIDs, iSelects);

		// getAttributes keys its result by the input ID, so the lookup uses i_BoID as given.
		if ( null != jsonOutputAttributes && !jsonOutputAttributes.get(i_BoID).isEmpty() ) {

        	Map<String,Object> jsonOutputAttributesValues = jsonOutputAttributes.get(i_BoID);

        	if ( null != jsonOutputAttributesValues ) {

	        	//Get the attribute name with the attribute prefix name
	        	String jsonkeyAttribute = "attribute[" + i_prefixAttribute + "." +  i_nameAttribute + "]";
	        	
	        	String strJSON = (String)jsonOutputAttributesValues.get(jsonkeyAttribute);
	        	JsonObject baseJSONObject = null;
	
	        	if ( strJSON != null ) {
	
	        								//create the jsonReader object
							    			JsonReader jsonReader = Json.createReader(new StringReader(strJSON));
											// Content that does not parse as a JSON object is
											// treated as an empty object, so the written attribute
											// then holds only the keys set here.
											try {
												baseJSONObject = jsonReader.readObject();
											}catch(Exception e)
											{
												baseJSONObject = Json.createObjectBuilder().build();
											}
	                                        	
	                                        // Create a builder for the JSON object. We will add or remove key and value from this builder.
	                                        if ( null != baseJSONObject ) {

		                                        JsonObjectBuilder builder = Json.createObjectBuilder();
                                                
                                                // We browse the list of paths to set in the classification tree.
												for (int i = 0; i < i_pathToKeys.size(); i++) {
													String pathToSet = i_pathToKeys.get(i);
												   	String valueAttribute = i_valuesToSet.get(i);

                                                    List<String> pathKeyTokens = dividePathInKeys(pathToSet);
                                                    // Each path is applied to the result of the previous
                                                    // ones. Rebuilding baseJSONObject lets a later path
                                                    // see the keys set or removed by an earlier one.
                                                    builder = PRIVATE_UpdateJsonRecursively(baseJSONObject, pathKeyTokens, valueAttribute, builder);
                                                    baseJSONObject = builder.build();
                                                }

                                                // build() resets the builder: the object is the last one built
                                                JsonObject newAttributesBuilder = baseJSONObject;

                                                if ( null != newAttributesBuilder ) {

	                                                //Update the attribute
													Map<String, Map<String, Object>> mapAttributes = new HashMap<String, Map<String, Object>>();
													Map<String,Object> attributes = new HashMap<String,Object>();	
													String oValRelSubClassification = newAttributesBuilder.toString();
													// The write uses the bare "prefix.name" attribute
													// name, not the "attribute[...]" select form used
													// for reading.
													attributes.put(i_prefixAttribute + "." + i_nameAttribute, oValRelSubClassification);
													mapAttributes.put(i_BoID, attributes);

													
													i3DxAttributesMngtInternalServices.setAttributes(i_context, mapAttributes);	

												}
		                                    }
	                                    }
		                            }
        } else {
        	throw new Exception("i3DxJsonMngtInternalServices.SetValueInJsonObject - the number of BO retrieved in the DB does not match with the input list");
        }
	}

	// Function to completely reset a JSON file.
	public static void RemoveAllValuesInJsonObject(Context i_context, String i_BoID, String i_prefixAttribute, String i_nameAttribute) throws Exception {
 
    	if ( i_context == null || i_BoID == null || i_nameAttribute.isEmpty() || i_prefixAttribute == null || i_prefixAttribute.isEmpty()) {
    		throw new Exception("[i3DxJsonMngtInternalServices::RemoveAllValuesInJsonObject] : Null or empty input arguments");
    	}

        	//build the attribute name
        	String oQuery = i_prefixAttribute + "." + i_nameAttribute;

        	Map<String, Map<String, Object>> mapAttributes = new HashMap<String, Map<String, Object>>();
        	Map<String,Object> attributes = new HashMap<String,Object>();
        	// An empty string splits into a single element, so it is written as one empty value,
        	// not a multi-valued attribute.
        	attributes.put(oQuery, "");
        	
        	mapAttributes.put(i_BoID, attributes); 
			i3DxAttributesMngtInternalServices.setAttributes(i_context, mapAttributes);
	}

	//Function that return a list of values of a JSON file
	public static Map<String,String> GetValueFromJsonObject(Context i_context, String i_BoID, String i_prefixAttribute, String i_nameAttribute, List<String> i_pathsToKeys ) throws Exception {
 
        Map<String, String> valuesToReturn = new HashMap<String, String>();

    	// A null prefix is accepted and means no prefix. An empty prefix is rejected.
    	if ( i_context == null || i_BoID == null || !(i_prefixAttribute == null || !i_prefixAttribute.isEmpty()) || i_nameAttribute.isEmpty() || i_pathsToKeys.isEmpty() ) {
    		throw new Exception("[i3DxJsonMngtInternalServices::GetValueFromJsonObject] : Null or empty input arguments");
    	}
    	
        String tmpPrefix = "";
        if ( i_prefixAttribute != null ) {
	        tmpPrefix = i_prefixAttribute + ".";
	    } 

        // The bare attribute name is selected here, without the "attribute[...]" wrapper used by
        // the other methods.
        String oQuery = tmpPrefix + i_nameAttribute;

        List<String> iIDs = new ArrayList<String>();
        iIDs.add(i_BoID);
        
        List<String> iSelects = new ArrayList<String>();
        iSelects.add(oQuery);
        
        // Get the JSON attribute value of the object
        Map<String,Map<String,Object>> jsonOutputAttributes = i3DxAttributesMngtInternalServices.getAttributes(i_context, iIDs, iSelects);

        Map<String,Object> jsonOutputAttributesValues = jsonOutputAttributes.get(i_BoID);
     	String strJSON = (String)jsonOutputAttributesValues.get(oQuery);

     	// An empty attribute yields an empty map. Unlike the setter, a parse failure here is not
     	// caught.
     	if ( !strJSON.isEmpty() ) {
			JsonReader jsonReader = Json.createReader(new StringReader(strJSON));
			JsonObject baseJSONObject = jsonReader.readObject();
                                            if ( null != baseJSONObject ) {

													// For each path that is requested to be found in the classification tree.
													for (int i = 0; i < i_pathsToKeys.size(); i++) {
														String pathToGo = i_pathsToKeys.get(i);
														List<String> pathKeyTokens = dividePathInKeys(pathToGo);
														String strValue = "";
														// We go through the classification's node until we reach the node to modify
														String keyToRetrieve = pathKeyTokens.get(pathKeyTokens.size() - 1);
														JsonObject currentNode = baseJSONObject;
														// The key is checked once the last node of the path is
														// reached. A path with a single key is read from the
														// root object.
														for ( int j = 0; j < pathKeyTokens.size() - 1; j ++ ) {
															// Returns null when the key is missing. A value that
															// is not an object throws ClassCastException.
															currentNode = currentNode.getJsonObject(pathKeyTokens.get(j));
															// If one of the pathKeyTokens is not found, currentNode will become null;
															// In order so that the map will have no value from this path.
															if ( null == currentNode ) {
																break;
															}
														}
															// If the expected value exists in the node, we add it in the returned map. In the other case, nothing is returned for this path.
															if ( null != currentNode && null != currentNode.get(keyToRetrieve) ) {

																// Throws ClassCastException when the value is not a
																// JSON string.
																strValue = currentNode.getString(keyToRetrieve);

																valuesToReturn.put(i_pathsToKeys.get(i), strValue);
															}
													}
										}
				}

		return valuesToReturn;

	}

	//Function that return all the leaves Keys and values of a JSON, and return it as a map of Key ("Path" split by . ) and value.
	public static Map<String,String> GetAllValuesFromAttribute(Context i_context, String i_BoID, String i_prefixAttribute, String i_nameAttribute) throws Exception {
 
		Map<String,String> mapAttributesValues = new HashMap<String,String>();

    	if ( i_context == null || i_BoID == null || !(i_prefixAttribute == null || !i_prefixAttribute.isEmpty()) || i_nameAttribute.isEmpty() ) {
    		throw new Exception("[i3DxJsonMngtInternalServices::GetAllValuesFromAttribute] : Null or empty input arguments");
    	}
    	
        	String valueAttribute = "";
        	if ( i_prefixAttribute != null ) {
        		// The prefix is folded into the name, giving "attribute[prefix.name]".
        		i_nameAttribute = i_prefixAttribute + "." + i_nameAttribute;
			}  
        	//build the key to search
        	String oQuery = "attribute[" + i_nameAttribute + "]";
        	
            List<String> iIDs = new ArrayList<String>();
            iIDs.add(i_BoID);

            List<String> iSelects = new ArrayList<String>();
            iSelects.add(oQuery);
            
            // Get the JSON attribute value of the object
            Map<String,Map<String,Object>> jsonOutputAttributes = i3DxAttributesMngtInternalServices.getAttributes(i_context, iIDs, iSelects);

			Map<String,Object> jsonOutputAttributesValues = jsonOutputAttributes.get(i_BoID);
			valueAttribute = (String)jsonOutputAttributesValues.get(oQuery);

			mapAttributesValues = GetAllValuesFromString(valueAttribute);

		return mapAttributesValues;
	}

	//Function to get a map of all values of a JSON
	public static Map<String,String> GetAllValuesFromString(String i_classificationString){
 
		Map<String,String> mapClassificationValues = new HashMap<String,String>();

        //create the classification tree string from the json
		if ( !i_classificationString.isEmpty() ) {
			 // create a new object mapper
			ObjectMapper objectMapper = new ObjectMapper();

			@SuppressWarnings("unchecked")
			Map<String, Object> classificationTree = null;
			try {
				// A parse failure is printed and swallowed, and the method then returns an empty
				// map.
				classificationTree = (Map<String, Object>) objectMapper.readValue(i_classificationString, Map.class);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if ( null != classificationTree && classificationTree instanceof Map<?, ?>)
			{
				// Nested keys are joined with ".". For example {"a":{"b":"x"},"c":"y"} gives
				// {"a.b":"x","c":"y"}.
				mapClassificationValues = getAllValuesRecursively (classificationTree, "");
			}
		}

		return mapClassificationValues;
	}	
	
	// Funtion that seperate a string with . separator in to a list
	public static List<String> dividePathInKeys(String i_pathToSet) {
		List<String> pathTokens = new ArrayList<String>();

		String pathNode = i_pathToSet;

		// Every token but the last is trimmed, and a trailing empty token is dropped. "x . y."
		// gives ["x", " y"], "a..b" gives ["a", "", "b"], and "" gives an empty list.
		while ( pathNode.indexOf(".") >= 0 ) {
			pathTokens.add(pathNode.substring(0, pathNode.indexOf(".")).trim());
			pathNode = pathNode.substring(pathNode.indexOf(".")+1, pathNode.length());
		}

		if ( pathNode.length() > 0 ) {
			pathTokens.add(pathNode);
		}

		return pathTokens;
	}

	// this is the recursive funtion that collect all different keys and pathhs and store it in a map
	private static Map<String, String> getAllValuesRecursively(Map<String,Object> i_classificationTree, String i_prevValue ) {
	    
	    Map<String,String> retMap = new HashMap<String,String>();
	    String value = "";
	    
	    for ( String key : i_classificationTree.keySet() ) {

	        // create a new value for each key by appending the key to the previous value
	        
	        if ( !i_prevValue.isEmpty() ) {
	            value = i_prevValue + "." + key;
	        } else {
	            value = key;
	        }
	        
	        // if the value is a map then recursively call this function with the new value
	        try {

				// A null value is skipped, so its key is absent from the result.
				Object classItem = i_classificationTree.get(key);
				if(null!=classItem)
				retMap.putAll(getAllValuesRecursively( (Map<String,Object>)classItem , value));
	        } 
	        // If the value is not a map then it contain data, So add the value to the returned map
	        catch (Exception error){
	        	// A value that is not a Map lands here. It must be a string: a number, boolean or
	        	// list fails this cast with ClassCastException.
	        	retMap.put(value, (String)i_classificationTree.get(key));
	        }
	    }
	    
	    return retMap;
	}

	// Copies the entries of the JSON object into the builder, setting the value reached by the key path.
	// A null value removes the key. Missing intermediate nodes are created.
	private static JsonObjectBuilder PRIVATE_UpdateJsonRecursively(JsonObject i_jsonObject, List<String> i_pathTokens, String i_value, JsonObjectBuilder builder) {
		boolean isLastToken = false;
		String currentKey = i_pathTokens.get(0);
		if ( i_pathTokens.size() == 1 ) {
			isLastToken = true;
		}
		if ( i_pathTokens.size() < 1 ) {
			return null;
		}

		// Entries are copied in iteration order, and only the entry matching currentKey is
		// rewritten.
		if ( i_jsonObject != null && !i_jsonObject.isEmpty() ) {
			boolean keyFound = false;
			for ( Map.Entry<String, JsonValue> entry : i_jsonObject.entrySet() ) {
				if ( entry.getKey().contentEquals(currentKey) ) {
					keyFound = true;
					if ( isLastToken ) {
						if ( i_value != null ) {
							builder.add(currentKey, i_value);
							continue;
						}
						// Rebuild the object without the key to remove
						JsonObjectBuilder builderWithoutKey = Json.createObjectBuilder();
						for ( Map.Entry<String, JsonValue> otherEntry : i_jsonObject.entrySet() ) {
							if ( otherEntry.getKey().equals(currentKey) && i_value == null ) {
								continue;
							}
							if ( otherEntry.getKey().equals(currentKey) && i_value != null ) {
								builderWithoutKey.add(currentKey, i_value);
								continue;
							}
							builderWithoutKey.add(otherEntry.getKey(), otherEntry.getValue());
						}
						builder = builderWithoutKey;
						continue;
					}
					// A two-token removal edits the child object in place: it is copied without
					// childKey.
					if ( i_pathTokens.size() == 2 && i_value == null ) {
						String childKey = i_pathTokens.get(1);
						JsonObject childObject = null;
						if ( entry.getValue().getValueType() == JsonValue.ValueType.OBJECT ) {
							childObject = (JsonObject) entry.getValue();
						} else {
							builder.add(entry.getKey(), entry.getValue());
							continue;
						}
						JsonObjectBuilder childBuilder = Json.createObjectBuilder();
						boolean childKeyFound = false;
						for ( Map.Entry<String, JsonValue> childEntry : childObject.entrySet() ) {
							if ( childEntry.getKey().equals(childKey) && i_value == null ) {
								childKeyFound = true;
								continue;
							}
							if ( childEntry.getKey().equals(childKey) && i_value != null ) {
								childKeyFound = true;
								childBuilder.add(childEntry.getKey(), entry.getValue());
								continue;
							}
							childBuilder.add(childEntry.getKey(), childEntry.getValue());
						}
						if ( !childKeyFound && i_value != null ) {
							childBuilder.add(childKey, i_value);
						}
						builder.add(entry.getKey(), childBuilder.build());
						continue;
					}
					// The child is rebuilt recursively with a fresh builder. A non-object child is
					// passed as null and is replaced by the new subtree.
					List<String> remainingTokens = new ArrayList<String>(i_pathTokens);
					remainingTokens.remove(0);
					JsonObject childObject = null;
					if ( entry.getValue().getValueType() == JsonValue.ValueType.OBJECT ) {
						childObject = (JsonObject) i_jsonObject.get(entry.getKey());
					}
					JsonObjectBuilder childBuilder = PRIVATE_UpdateJsonRecursively(childObject, remainingTokens, i_value, Json.createObjectBuilder());
					if ( childBuilder != null ) {
						builder.add(entry.getKey(), childBuilder);
					}
					continue;
				}
				// Entries outside the path are copied as they are
				JsonValue.ValueType valueType = entry.getValue().getValueType();
				if ( valueType == JsonValue.ValueType.OBJECT ) {
					JsonObject childObject = (JsonObject) i_jsonObject.get(entry.getKey());
					builder.add(entry.getKey(), childObject);
					continue;
				}
				if ( valueType == JsonValue.ValueType.ARRAY ) {
					JsonArray array = (JsonArray) i_jsonObject.get(entry.getKey());
					builder.add(entry.getKey(), array);
					continue;
				}
				builder.add(entry.getKey(), entry.getValue());
			}
			// A missing intermediate key is created as an object even when the value is null.
			// Removing "a.b.c" from {"x":"1"} gives {"x":"1","a":{"b":{}}}.
			if ( !keyFound ) {
				if ( isLastToken ) {
					if ( i_value != null ) {
						builder.add(currentKey, i_value);
					}
				} else {
					JsonObjectBuilder newChildBuilder = Json.createObjectBuilder();
					List<String> remainingTokens = new ArrayList<String>(i_pathTokens);
					remainingTokens.remove(0);
					JsonObjectBuilder childBuilder = PRIVATE_UpdateJsonRecursively(null, remainingTokens, i_value, newChildBuilder);
					if ( childBuilder != null ) {
						builder.add(currentKey, childBuilder);
					}
				}
			}
		} else if ( isLastToken ) {
			if ( i_value != null ) {
				builder.add(currentKey, i_value);
			}
		} else {
			// The object here is null or empty, so the remaining path is built from nothing.
			List<String> remainingTokens = new ArrayList<String>(i_pathTokens);
			remainingTokens.remove(0);
			JsonObjectBuilder childBuilder = PRIVATE_UpdateJsonRecursively(i_jsonObject, remainingTokens, i_value, Json.createObjectBuilder());
			if ( childBuilder != null ) {
				builder.add(i_pathTokens.get(0), childBuilder);
			}
		}
		return builder;
	}
}
