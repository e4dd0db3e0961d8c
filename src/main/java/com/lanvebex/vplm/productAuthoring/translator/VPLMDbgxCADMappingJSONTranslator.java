package com.lanvebex.vplm.productAuthoring.translator;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.entityservices.VPLMDbgxCADEntityServices;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableCommit;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableDecorator;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMapping;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingJSONTranslator;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADRefInstanceMapping;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADReferenceMapping;
import com.matrixone.json.JSONArray;
import com.matrixone.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.MatrixException;

/**
 * This class is a JSON Translator for mapping table object. This file structure
 * is dedicated to the support export operation.
 * 
 * <pre>
 * <code>
 * <b>Structure of JSON file:</b>
 * 
 * Each translation returns an object holding one of these arrays:
 * 
 *    "MappingTables":
 *        [{"<reference_identifier>;<xcad_extension_name>":<Mapping List>},
 *        ]
 *    "OperationToUpdate":
 *       [{"<reference_identifier>;<xcad_extension_name>":<Operation List>},
 *        ]
 *    "MappingAndOperationToUpdate":
 *       [{"<reference_identifier>;<xcad_extension_name>":<Operation List>},
 *        ]
 * <code>
 * </pre>
 * 
 * <pre>
 * {@code
 * 
 * <i><Operation List></i>
 * 
 * {"References": 
 *   {
 *    "PLM_ExternalID : <reference external id>": {
 *      ...
 *      "OperationToUpdateXcad": <Operation kind>
 *      }
 *   },
 *  "RefInstances":
 *   {
 *    "xCADID : <xcad_id>" or "PLM_ExternalID : <instance external id>": {
 *      ...
 *      "OperationToUpdateXcad": <Operation kind>
 *      },
 * ...
 *   }
 * }
 * 
 * }</pre>
 */
public class VPLMDbgxCADMappingJSONTranslator {

	/**
	 * Field for Mapping Table List of JSON file.
	 *
	 */
	private static final String FIELD_MAPPINGTABLELIST = "MappingTables";
	/**
	 * Field for Operation List of JSON file.
	 *
	 */
	private static final String FIELD_OPERATIONLIST = "OperationToUpdate";
	/**
	 * Field for Mapping And Operation List of JSON file.
	 *
	 */
	private static final String FIELD_MAPPINGANDOPERATIONLIST = "MappingAndOperationToUpdate";
	/**
	 * Field for OperationToUpdateXcad value of JSON file.
	 *
	 */
	private static final String FIELD_OPERATION = "OperationToUpdateXcad";
	/**
	 * Field for 3DExpId value of JSON file.
	 *
	 */
	private static final String FIELD_3DEXPID = "3DExpId";
	/**
	 * Key Word to identify RefInstance.
	 */
	private static final String CATEGORY_REFINST = "RefInstances";
	/**
	 * Key Word to identify Reference.
	 */
	private static final String CATEGORY_REF = "References";
	/**
	 * Field for ce_stamp value of JSON file.
	 *
	 */
	private static final String FIELD_CESTAMP = "CEStamp";
	/**
	 * Key Word for reference id key.
	 */
	private static final String FIELD_REFID = "RefId";
	/**
	 * Key Word for xcad_id key.
	 */
	private static final String FIELD_CADID = "xCadId";

	/**
	 * Translate Mapping List in JSON format for export
	 * 
	 * @param pMappingTableList
	 *            list of mapping table objects.
	 * @return list of mapping table in JSON format.
	 * @throws PLMxModelerException
	 */
	public static JSONObject translateMappingList(
			List<VPLMDbgxCADMappingTableDecorator> pMappingTableList)
					throws PLMxModelerException {
		// Null or empty input is rejected before any output is built.
		if (pMappingTableList == null) {
			throw new PLMxModelerException("translateMappingOperationList",
					"mapping Table decorator is null");
		}
		if (pMappingTableList.size() == 0) {
			throw new PLMxModelerException("translateMappingOperationList",
					"mapping Table decorator is empty");
		}
		JSONObject mappingOutput = new JSONObject();
		JSONArray mappingTableListJSON = new JSONArray();

		// An entry that fails aborts the translation with a PLMxModelerException.
		for (int i = 0; i < pMappingTableList.size(); i++) {
			try {
				JSONObject myMappingObject = new JSONObject();
				String vpmFileId = pMappingTableList.get(i).getReference()
						.getPLMIdentifier();
				String cadOrigine = pMappingTableList.get(i).getCADOrigin();
				// The key joins the reference PLM identifier and the xCAD extension with ";". For
				// example, identifier "A1" with extension "X" gives "A1;X".
				String cle = vpmFileId + ";" + cadOrigine;
				// On ajoute le Mapping

				myMappingObject.put(cle, VPLMxCADMappingJSONTranslator
						.translate(pMappingTableList.get(i).getMappingTable()));

				mappingTableListJSON.put(myMappingObject);

			} catch (Exception e) {
				throw new PLMxModelerException("translateMappingList",
						"Error in JSON File parsing : " + e.getMessage());
			}
		}

		/*
		 * Add json file object to json file object.
		 */
		try {
			// If this put fails, the error is only printed and the object is returned without the
			// "MappingTables" field.
			mappingOutput.put(FIELD_MAPPINGTABLELIST, mappingTableListJSON);
		} catch (MatrixException e) {
			e.printStackTrace();
		}

		return mappingOutput;
	}

	/**
	 * Translate Operation List in JSON format for export
	 * 
	 * 
	 * @param pMappingTableList
	 *            list of mapping table objects.
	 * @return list of mapping table in JSON format.
	 * @throws PLMxModelerException
	 */
	@SuppressWarnings("unused")
	public static JSONObject translateMappingOperationList(
			List<VPLMDbgxCADMappingTableDecorator> pMappingTableList)
					throws PLMxModelerException {

		if (pMappingTableList == null) {
			throw new PLMxModelerException("translateMappingOperationList",
					"mapping Table decorator is null");
		}
		if (pMappingTableList.size() == 0) {
			throw new PLMxModelerException("translateMappingOperationList",
					"mapping Table decorator is empty");
		}
		JSONObject mappingOutput = new JSONObject();
		JSONArray operationList = new JSONArray();
		VPLMxCADMapping mapping = null;

		for (int i = 0; i < pMappingTableList.size(); i++) {
			try {
				// The whole table is translated first. The operation nodes are taken from this
				// translation and changed in place.
				JSONObject myMappingObject = VPLMxCADMappingJSONTranslator
						.translate(pMappingTableList.get(i).getMappingTable());
				// Only commit entries carry operations, so other decorators produce no output
				// here.
				if (pMappingTableList.get(i) instanceof VPLMDbgxCADMappingTableCommit) {
					String vpmFileId = pMappingTableList.get(i).getReference()
							.getPLMIdentifier();
					String cadOrigine = pMappingTableList.get(i)
							.getCADOrigin();
					String cle = vpmFileId + ";" + cadOrigine;
					/* Objet JSON pour le stockage des opérations */
					JSONObject refInstOperationObject = new JSONObject();
					JSONObject refOperationObject = new JSONObject();
					List<IVPLMOperationXCAD> operations = new ArrayList<IVPLMOperationXCAD>();
					/*
					 * Translated in JSON.
					 */
					VPLMDbgxCADMappingTableCommit MappingCommit = ((VPLMDbgxCADMappingTableCommit) pMappingTableList
							.get(i));
					operations = MappingCommit.getOperationList();
					for (int nodeNb = 0; nodeNb < operations.size(); nodeNb++) {
						IVPLMOperationXCAD operation = operations.get(nodeNb);
						/*
						 * Get the commit MappingTable
						 */
						mapping = MappingCommit.getMappingTable().getMapping(
								operation.getXCADId());

						if (operation != null) {
							JSONObject refJSON = new JSONObject();
							// A mapping that is null or of another type adds nothing for this
							// operation.
							if (mapping instanceof VPLMxCADReferenceMapping) {

								/*
								 * If Category value is correct, add information
								 * "Operation" key.
								 */
								if (myMappingObject.contains(CATEGORY_REF)) {
									// The node is looked up by the mapping's xCAD id inside the
									// translated "References" object.
									refJSON = myMappingObject.getJSONObject(
											CATEGORY_REF).getJSONObject(
													mapping.getXCADId());
									// All reference operations of one table share the key built
									// from the table's reference, so a later one overwrites an
									// earlier one.
									refJSON.put(FIELD_OPERATION, operation
											.getOperationKind().toString());
									/*
									 * Concatenation of information in the JSON
									 * source object.
									 */
									refOperationObject.put("PLM_ExternalID : "
											+ getPLMExternalID(pMappingTableList
													.get(i).getReference()),
													refJSON);
								}
							} else {
								if (mapping instanceof VPLMxCADRefInstanceMapping) {

									/*
									 * If Category value is correct, add information
									 * "Operation" key.
									 */
									if (myMappingObject.contains(CATEGORY_REFINST)) {
										refJSON = myMappingObject.getJSONObject(
												CATEGORY_REFINST).getJSONObject(
														mapping.getXCADId());
										// An empty xCAD id means the instance is keyed by its PLM
										// External ID, found by matching its 3DExpId among the
										// reference's instances. If no instance matches, the key
										// ends in "null".
										if ("".equals(mapping.getXCADId())) {
											PLMxRefInstanceEntity[] instanceTabList = MappingCommit
													.getReference()
													.getRefInstances();
											String refExternalId = getPLMExternalID(retrieveRefInstFrom3DExpID(
													mapping.get3DExpId(),
													instanceTabList));
											refJSON.put(FIELD_OPERATION,
													operation
													.getOperationKind()
													.toString());
											/*
											 * Concatenation of information in the
											 * JSON source object.
											 */
											refInstOperationObject.put(
													"PLM_ExternalID : "
															+ refExternalId, refJSON);

										} else {
											// A non-empty xCAD id is used directly as the instance
											// key.
											refJSON
											.put(FIELD_OPERATION,
													operation
													.getOperationKind()
													.toString());
											/*
											 * Concatenation of information in
											 * the JSON source object.
											 */
											refInstOperationObject
											.put("xCADID : "
													+ mapping.getXCADId(),
													refJSON);
										}
									}
								}
							}
						}

					}
					// Both categories are always written, as empty objects when no operation
					// matched.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put(CATEGORY_REF, refOperationObject);
					jsonObject.put(CATEGORY_REFINST, refInstOperationObject);
					JSONObject tmp = new JSONObject();
					tmp.put(cle, jsonObject);
					operationList.put(tmp);
				}
			} catch (Exception e) {
				// A failing entry aborts the translation.
				throw new PLMxModelerException("translateMappingOperationList",
						"Error in JSON File parsing : " + e.getMessage());
			}
		}

			try {
				// Unlike translateMappingList, a failure here is rethrown instead of only printed.
				mappingOutput.put(FIELD_OPERATIONLIST, operationList);
			} catch (MatrixException e) {
				throw new PLMxModelerException("translateMappingOperationList",
						"Error in JSON File parsing : " + e.getMessage());
			}
		return mappingOutput;

	}

	/**
	 * Translate Mapping And Operation List in JSON format for export
	 * 
	 * 
	 * @param pMappingTableList
	 *            list of mapping table objects.
	 * @return list of mapping table in JSON format.
	 * @throws PLMxModelerException
	 */
	@SuppressWarnings("unused")
	public static JSONObject translateMappingAndOperationList(
			List<VPLMDbgxCADMappingTableDecorator> pMappingTableList)
					throws PLMxModelerException {

		if (pMappingTableList == null) {
			throw new PLMxModelerException("translateMappingOperationList",
					"mapping Table decorator is null");
		}
		if (pMappingTableList.size() == 0) {
			throw new PLMxModelerException("translateMappingOperationList",
					"mapping Table decorator is empty");
		}
		JSONObject mappingOutput = new JSONObject();
		JSONArray operationList = new JSONArray();
		VPLMxCADMapping mapping = null;
		VPLMDbgxCADMappingTableCommit MappingCommit = null;
		JSONObject refInstOperationObject = new JSONObject();
		JSONObject refOperationObject = new JSONObject();

		// The try covers every entry, so a MatrixException in one entry aborts the whole
		// translation instead of skipping that entry.
		try {
			for (int i = 0; i < pMappingTableList.size(); i++) {
				JSONObject myMappingObject = VPLMxCADMappingJSONTranslator
						.translate(pMappingTableList.get(i).getMappingTable());
				if (pMappingTableList.get(i) instanceof VPLMDbgxCADMappingTableCommit) {
					String vpmFileId = pMappingTableList.get(i).getReference()
							.getPLMIdentifier();
					String cadOrigine = pMappingTableList.get(i)
							.getCADOrigin();
					String cle = vpmFileId + ";" + cadOrigine;
					// These are reset for each entry so that nodes of one entry are not carried
					// into the next.
					refInstOperationObject = new JSONObject();
					refOperationObject = new JSONObject();

					List<IVPLMOperationXCAD> operations = new ArrayList<IVPLMOperationXCAD>();
					/*
					 * Mappings already written, so that the remaining ones are
					 * written as up to date.
					 */
					List<VPLMxCADMapping> operationMappings = new ArrayList<VPLMxCADMapping>();
					/*
					 * Translated in JSON.
					 */
					IVPLMOperationXCAD operation = null;

					MappingCommit = (VPLMDbgxCADMappingTableCommit) pMappingTableList
							.get(i);
					operations = MappingCommit.getOperationList();

					for (int nodeNb = 0; nodeNb < operations.size(); nodeNb++) {
						operation = operations.get(nodeNb);
						/*
						 * Get the commit MappingTable
						 */
						mapping = MappingCommit.getMappingTable().getMapping(
								operation.getXCADId());

						if (operation != null) {
							final JSONObject refJSON = new JSONObject();
							if (mapping instanceof VPLMxCADReferenceMapping) {

								/*
								 * If Category value is correct, add information
								 * "Operation" key.
								 */
								if (myMappingObject.contains(CATEGORY_REF)) {
									// The reference node gets both the operation kind and the
									// xCadId field, keyed by the reference's PLM External ID.
									String refCADId = mapping.getXCADId();

									// recuperation du mapping depuis le xcadid dans currentcommit
									// et mapping propre au document

									refOperationObject.put(
											"PLM_ExternalID : "
													+ getPLMExternalID(pMappingTableList
															.get(i).getReference()),
															putOperationAndCADIDInJsonNode(
																	myMappingObject.getJSONObject(
																			CATEGORY_REF)
																	.getJSONObject(
																			refCADId),
																	operation, refCADId));

								}
							} else {
								if (mapping instanceof VPLMxCADRefInstanceMapping) {

									/*
									 * If Category value is correct, add information
									 * "Operation" key.
									 */
									if (myMappingObject.contains(CATEGORY_REFINST)) {
										String refCADId = mapping.getXCADId();
										final JSONObject objectFromMapping = myMappingObject
												.getJSONObject(CATEGORY_REFINST)
												.getJSONObject(refCADId);
										// The keying follows the same rule as
										// translateMappingOperationList: an empty xCAD id gives a
										// PLM External ID found through the 3DExpId, otherwise the
										// xCAD id is used.
										if ("".equals(mapping.getXCADId())) {
											String idExtInstance = getInstanceEntityPLMExternalID(
													MappingCommit
													.getReference()
													.getRefInstances(),
													mapping.get3DExpId());
											refInstOperationObject
											.put("PLM_ExternalID : "
													+ idExtInstance,
													putOperationAndCADIDInJsonNode(
															objectFromMapping,
															operation,
															refCADId));

										} else {
											// Nodes keyed by xCAD id get only the operation field.
											// The xCadId field is added only through
											// putOperationAndCADIDInJsonNode.
											objectFromMapping.put(FIELD_OPERATION,
													operation
													.getOperationKind()
													.toString());
											/*
											 * Concatenation of information in
											 * the JSON source object.
											 */
											refInstOperationObject.put(
													"xCADID : "
															+ mapping.getXCADId(),
															objectFromMapping);
										}

									}
								}
							}
							// The mapping is recorded even when it is null or of another type, so
							// the second pass skips it. Matching uses equals.
							operationMappings.add(mapping);
						}

					}

					// The second pass writes every mapping of the table that no operation touched
					// as "UpToDate", so the output lists all mappings. Mappings that have an
					// operation keep their operation kind because they are skipped here.
					for (Map.Entry<String, VPLMxCADMapping> mapEntry : MappingCommit
							.getMappingTable().getContent().entrySet()) {
						// contains is a linear scan, so this pass costs about operations times
						// mappings comparisons.
						if (!operationMappings.contains(mapEntry.getValue())) {
							mapping = mapEntry.getValue();
							JSONObject refJSON = new JSONObject();
							if (mapping instanceof VPLMxCADReferenceMapping) {

								/*
								 * If Category value is correct, add information
								 * "Operation" key.
								 */
								if (myMappingObject.contains(CATEGORY_REF)) {
									String refCADId = mapping.getXCADId();

									// recuperation du mapping depuis le xcadid dans currentcommit
									// et mapping propre au document

									refOperationObject.put(
											"PLM_ExternalID : "
													+ getPLMExternalID(pMappingTableList
															.get(i).getReference()),
															putOperationAndCADIDInJsonNode(
																	myMappingObject.getJSONObject(
																			CATEGORY_REF)
																	.getJSONObject(
																			refCADId),
																	null, refCADId));

								}
							} else {
								if (mapping instanceof VPLMxCADRefInstanceMapping) {

									/*
									 * If Category value is correct, add information
									 * "Operation" key.
									 */
									if (myMappingObject.contains(CATEGORY_REFINST)) {
										String refCADId = mapping.getXCADId();
										final JSONObject objectFromMapping = myMappingObject
												.getJSONObject(CATEGORY_REFINST)
												.getJSONObject(refCADId);
										if ("".equals(mapping.getXCADId())) {
											String idExtInstance = getInstanceEntityPLMExternalID(
													MappingCommit
													.getReference()
													.getRefInstances(),
													mapping.get3DExpId());
											refInstOperationObject
											.put("PLM_ExternalID : "
													+ idExtInstance,
													putOperationAndCADIDInJsonNode(
															objectFromMapping,
															null, refCADId));
										} else {
											objectFromMapping.put(
													FIELD_OPERATION,
													"UpToDate");
											/*
											 * Concatenation of information in
											 * the JSON source object.
											 */
											refInstOperationObject.put(
													"xCADID : "
															+ refCADId,
															objectFromMapping);
										}

									}
								}

							}
							// This also catches a mapping held under several keys, so it is
							// written only once.
							operationMappings.add(mapping);
						}
					}

					JSONObject nodeJSONObject = new JSONObject();
					JSONObject jsonObject = new JSONObject();
					nodeJSONObject.put(CATEGORY_REF, refOperationObject);
					nodeJSONObject.put(CATEGORY_REFINST, refInstOperationObject);
					jsonObject.put(cle, nodeJSONObject);
					operationList.put(jsonObject);
				}
			}
			// This line is reached only when every entry succeeded.
			mappingOutput.put(FIELD_MAPPINGANDOPERATIONLIST, operationList);
		} catch (MatrixException e) {
			throw new PLMxModelerException("translateMappingOperationList",
					"Error in JSON File parsing : " + e.getMessage());
		}
		return mappingOutput;
	}

	/**
	 * Get the PLM External ID of the reference instance having the given
	 * 3DExpId as logical key.
	 * 
	 * @param instanceTabList
	 *            reference instances to search.
	 * @param pOccuranceId
	 *            3DExpId of the searched instance.
	 * @return the PLM External ID, or null if no instance matches.
	 */
	private static String getInstanceEntityPLMExternalID(
			PLMxRefInstanceEntity[] instanceTabList, String pOccuranceId) {

		// Returns null when no instance matches, which callers turn into the text "null" in their
		// key.
		return getPLMExternalID(retrieveRefInstFrom3DExpID(pOccuranceId,
				instanceTabList));
	}

	/**
	 * Put the operation kind ("UpToDate" when no operation) and the xCAD id in
	 * the given JSON node.
	 * 
	 * @param objectFromMapping
	 *            JSON node to complete.
	 * @param pOperation
	 *            operation, may be null.
	 * @param xCADId
	 *            xCAD id to put.
	 * @return the completed JSON node.
	 */
	private static JSONObject putOperationAndCADIDInJsonNode(
			JSONObject objectFromMapping, IVPLMOperationXCAD pOperation,
			String xCADId) {
		// Changes and returns the same node, writing "UpToDate" for a null operation. If a put
		// fails, the error is printed and the node is returned with whatever was already written.
		try {
			if (pOperation != null)
				objectFromMapping.put(FIELD_OPERATION, pOperation
						.getOperationKind().toString());
			else {
				objectFromMapping.put(FIELD_OPERATION, "UpToDate"
						);
			}
			objectFromMapping.put(FIELD_CADID, xCADId);

		} catch (MatrixException e) {
			e.printStackTrace();
		}
		return objectFromMapping;
	}

	/**
	 * This method retrieve a Reference Instance Entity regarding its logical
	 * key.
	 * 
	 * @param p3DExpID
	 *            String string representation of the logical key of the
	 *            Reference Instance Entity.
	 * @param pRefinstanceTab
	 *            PLMxRefInstanceEntity[] the reference Instance Entities to
	 *            compare.
	 * @return PLMxRefInstanceEntity The Reference Instance Entity from
	 *         pRefinstanceTab having the p3DExpID as Logical key.
	 */
	private static PLMxRefInstanceEntity retrieveRefInstFrom3DExpID(
			String p3DExpID, PLMxRefInstanceEntity[] pRefinstanceTab) {
		PLMxRefInstanceEntity corrRefInst = null;

		// There is no early exit, so the last matching instance wins, and null is returned when
		// none matches. An instance whose logical key cannot be read is printed and skipped. A
		// null array throws a NullPointerException.
		for (int nb = 0; nb < pRefinstanceTab.length; nb++) {
			try {
				if (retrieveLogicalIDFromPLMID(pRefinstanceTab[nb]).equals(
						p3DExpID)) {
					corrRefInst = pRefinstanceTab[nb];
				}
			} catch (PLMxModelerException e) {
				e.printStackTrace();
			}

		}

		return corrRefInst;
	}

	/**
	 * Return the Logical key of a Core Entity.
	 * 
	 * @param pPLMEntityDef
	 *            Entity for which the logical key is calculated.
	 * 
	 * @return String The string representation of the Logical key of
	 *         pPLMEntityDef.
	 */
	private static String retrieveLogicalIDFromPLMID(PLMxEntityDef pPLMEntityDef)
			throws PLMxModelerException {
		String logicalID = null;

		// A new service is created for each lookup, which means once per instance compared.
		VPLMDbgxCADEntityServices entitySrv = new VPLMDbgxCADEntityServices();
		logicalID = entitySrv.retrieveLogicalIDFromPLMID(pPLMEntityDef);
		return logicalID;
	}

	/**
	 * Get the string representation of the PLM External ID of the input
	 * entity.
	 * 
	 * @param pPLMEntityDef
	 *            PLMxEntityDef input Entity
	 * 
	 * @return String The PLM External ID of the input, or null if the input
	 *         is null.
	 */
	public static String getPLMExternalID(PLMxEntityDef pPLMEntityDef) {
		String logicalID = null;
		// A null entity gives null, and so does an entity without a "PLM_ExternalID" attribute.
		if (pPLMEntityDef == null) {
			return logicalID;
		} else {
			Map<?, ?> aAttributesMap = pPLMEntityDef.getAttributes();
			// A value that is not a String throws a ClassCastException.
			logicalID = (String) aAttributesMap
					.get("PLM_ExternalID");
			return logicalID;
		}

	}

}
