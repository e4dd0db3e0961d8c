package com.lanvebex.vplm.productAuthoring.xCAD.mapping;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.matrixone.json.JSONObject;

import java.util.Iterator;

import matrix.util.MatrixException;

/**Class that can translate a VPLMxCADMappingTable into a JSon object and conversely
 * @see VPLMxCADMappingTable
 *
 */
public class VPLMxCADMappingJSONTranslator {

	// keys used in JSON file for the different parts
	private static final String FIELD_VERSION = "version";
	
	/**
	 * Field names inside each mapping entry. The xCAD id is not a field but the key of the entry
	 * within its category object.
	 */
	private static final String FIELD_XCADID = "xCADId";
	private static final String FIELD_3DEXPID = "3DExpId";
	private static final String FIELD_CESTAMP = "CEStamp";
	private static final String FIELD_REFID = "RefId";
	
	/**
	 * Top-level category objects, each mapping an xCAD id to its entry.
	 */
	private static final String CATEGORY_REF = "References";
	private static final String CATEGORY_REFINST = "RefInstances";

	
	// translate from a JSon file to a XCADMappingTable
	public static VPLMxCADMappingTable translate(JSONObject sourceJsonObject, PLMxReferenceEntity refEnt, String xCADOrigin) throws PLMxModelerException{

		if(sourceJsonObject == null){
			throw (new PLMxModelerException("translate"," JSON Object is null ") );
		}

		// A document without a version field is accepted as is. A version that is not an integer
		// makes parseInt throw NumberFormatException, which is not wrapped.
		if(sourceJsonObject.contains(FIELD_VERSION)){

			String version = getValue(sourceJsonObject, FIELD_VERSION);

			int iVersion = Integer.parseInt(version);

			final int lastAcceptedVersion = 6;

			// Versions up to 6, the one written by the writer below, are read with the same
			// layout.
			if (iVersion <= lastAcceptedVersion) {

			} else {

				throw (new PLMxModelerException("translate",
						"Invalid version number: " 
								+ iVersion
								+ ", must be <= "
								+ lastAcceptedVersion) );
			}

		}

		VPLMxCADMappingTable resultTable = new VPLMxCADMappingTable(refEnt, xCADOrigin);

		try{
			// Either category may be absent. A document with neither yields an empty table.
			if(sourceJsonObject.contains(CATEGORY_REFINST)){

				JSONObject refInstancesObjects = sourceJsonObject.getJSONObject(CATEGORY_REFINST);

				Iterator<String> refInstanceIds = refInstancesObjects.keys();

				while(refInstanceIds.hasNext()){

					String xCADId = refInstanceIds.next();

					JSONObject refInstance = refInstancesObjects.getJSONObject(xCADId);

					// Missing fields become empty strings through getValue rather than failing, so
					// entries are registered even when incomplete.
					String _3DExpId = getValue(refInstance, FIELD_3DEXPID);

					String CEStamp = getValue(refInstance, FIELD_CESTAMP);

					String RefId = getValue(refInstance, FIELD_REFID);

					//Add this RefInstanceMapping in the table
					resultTable.registerMapping(new VPLMxCADRefInstanceMapping(xCADId, _3DExpId, CEStamp, RefId));
				}
			}

			if(sourceJsonObject.contains(CATEGORY_REF)){

				JSONObject referencesObject = sourceJsonObject.getJSONObject(CATEGORY_REF);

				Iterator<String> referencesIds = referencesObject.keys();

				while(referencesIds.hasNext()){

					String xCADId = referencesIds.next();

					JSONObject referenceIt = referencesObject.getJSONObject(xCADId);

					String _3DExpId = getValue(referenceIt, FIELD_3DEXPID);

					String CEStamp = getValue(referenceIt, FIELD_CESTAMP);

					//Add this ReferenceMapping in the table
					resultTable.registerMapping(new VPLMxCADReferenceMapping(xCADId, _3DExpId, CEStamp));
				}
			}

		}
		catch(MatrixException me){

			// Errors from the JSON accessors are reported as a modeler error carrying only the
			// message.
			throw (new PLMxModelerException("translate","Error in JSON File parsing : "+me.getMessage()) );
		}

		return resultTable;
	}

	// translate from a VPLMxCADMappingTable to a Json Object
	public static JSONObject translate(VPLMxCADMappingTable mappingTable) throws PLMxModelerException{

		JSONObject resultObject = new JSONObject();

		// this method shall take the xCAD id map and serialize it in the resulting JSON object
		try{
			JSONObject refInstancesObject = new JSONObject();

			// Two passes over the same content keep the entries of each kind in their own category
			// object.
			for(VPLMxCADMapping xCADMapping : mappingTable.getContent().values()){
				// insert Reference Instances here
				if(xCADMapping instanceof VPLMxCADRefInstanceMapping){

					JSONObject jsonXCADMapping = new JSONObject();

					jsonXCADMapping.put(FIELD_3DEXPID, xCADMapping.get3DExpId());
					jsonXCADMapping.put(FIELD_CESTAMP, xCADMapping.getCEStamp());
					jsonXCADMapping.put(FIELD_REFID, ((VPLMxCADRefInstanceMapping)xCADMapping).getReferenceId());

					refInstancesObject.put(((VPLMxCADRefInstanceMapping)xCADMapping).getXCADId(), jsonXCADMapping);
				}
			}

			// Both categories are always written, even when empty.
			resultObject.put(CATEGORY_REFINST, refInstancesObject);

			JSONObject referenceObject = new JSONObject();

			for(VPLMxCADMapping xCADMapping : mappingTable.getContent().values()){

				// insert References here
				if(xCADMapping instanceof VPLMxCADReferenceMapping){

					JSONObject jsonXCADMapping = new JSONObject();

					jsonXCADMapping.put(FIELD_3DEXPID, xCADMapping.get3DExpId());
					jsonXCADMapping.put(FIELD_CESTAMP, xCADMapping.getCEStamp());
					
					referenceObject.put(((VPLMxCADReferenceMapping)xCADMapping).getXCADId(), jsonXCADMapping);
				}

			}

			resultObject.put(CATEGORY_REF, referenceObject);

			// Must stay within lastAcceptedVersion of the reader, or documents written here are
			// rejected on read.
			resultObject.put(FIELD_VERSION, 6);

		}
		catch(MatrixException me){
			me.printStackTrace();
			throw (new PLMxModelerException("translate", "Error while creating the JSON object : "+me.getMessage()) );
		}

		return resultObject;
	}

	// create JSON object from string
	public static JSONObject toJSon(String sourceJson) throws PLMxModelerException{

		JSONObject jsonAttr = null;

		try{
			jsonAttr = new JSONObject(sourceJson);
		}
		catch(Exception e){
			// Any parse failure is reported with the source text. The original exception is not
			// kept as the cause.
			throw (new PLMxModelerException("toJson", "Failed to parse source into a Json Object. Source : "+sourceJson) );
		}

		return jsonAttr;
	}


	/**Get the value from JSON object and return empty string if no field found
	 * @param obj : JSON object
	 * @param attribute : key value
	 * @return string value from JSON
	 */
	private static String getValue(final JSONObject obj, final String attribute) {
		// An absent field and any read error both give the empty string, so callers cannot tell
		// them apart.
		String value = "";

		try {
			if (obj.contains(attribute)) {

				value = obj.getString(attribute);

			}
		} catch (final Exception ex) {

		}
		return value;
	}

}
