/*
 * Finds DELFmiFunctionInstance relationships whose discipline attribute is empty and reports each
 * one as a data checker error, then sets a discipline on them when asked to fix. check() queries
 * the relationships and drops those whose dictionary parent class is not exactly the instance
 * type, or whose instantiated reference has a continuous create-material or continuous provide
 * discipline. It writes each remaining relationship as an error block. The block's VAL entries
 * carry the business interface names and the discrete quantity, which fix() reads back from the
 * DCError hashtable to choose the discipline value. init() must run before check() because it sets
 * the rule identity and the static ODT and verbose flags that check() reads.
 */
package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Data checker for MBOM instances without discipline
 */
public class MBOMInstanceAddDisciplineValueChecker extends DCRuleIRPC implements IDCRule {
	
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	
	/*
	 * Attribute names
	 */
	private static final String ATTR_PLM_EXTERNALID_REL = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMInstance/PLM_ExternalID]" : "attribute[PLMInstance.PLM_ExternalID]"; 
	private static final String ATTR_PLM_EXTERNALID_BO = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]" : "attribute[PLMEntity.PLM_ExternalID]";
	/**
	 * The _REL names are read on the relationship itself, while the _BO names are read on the
	 * objects at its ends; name mapping picks between two spellings of each attribute.
	 */
	private static final String ATTR_V_DISCIPLINE_REL = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMInstance/V_discipline]" : "attribute[PLMInstance.V_discipline]";
	private static final String ATTR_V_DISCIPLINE_BO = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/V_discipline]" : "attribute[PLMEntity.V_discipline]";
	/**
	 * This attribute has no name-mapping variant and is selected the same way in both modes.
	 */
	private static final String ATTR_V_DISCRETEQUANTITY_REL = "attribute[ProcessInstanceSet_Ext.V_DiscreteQuantity]";

	/**
	 * Used both as the relationship type to query and as the expected dictionary parent name when
	 * filtering results.
	 */
	private static final String INST_TYPE = MappingManager.nameMapping() ? "VPLMrel/DELFmiFunctionInstance" : "DELFmiFunctionInstance";
	/**
	 * Bare attribute name without the attribute[...] wrapper, because fix() needs it to build an
	 * AttributeType rather than a select expression.
	 */
	private static final String V_DISCIPLINE_REL = MappingManager.nameMapping() ? "VPLMatt/PLMInstance/V_discipline" : "PLMInstance.V_discipline"; 
	
	
	private static final String ID = "id";
	/**
	 * These tag names are the VAL NAME keys written by check() and looked up again in the
	 * hashtable that fix() receives.
	 */
	private static final String DETAILED_ERROR_TAG = "DETAILEDERROR";
	private static final String BOINTERFACES_TAG= "BOINTERFACES";
	private static final String V_DISCRETEQUANTITY_TAG = "DISCRETEQUANTITY";
	private static final String TYPE = "type";
	private static final String PHYSICALID = "physicalid";
	private static final String ORGANIZATION = "organization";
	private static final String OWNER = "owner";

	private static final String TO_TYPE = "to.type";
    /**
     * The "to." prefix selects on the object the relationship points to, which is the instantiated
     * reference.
     */
    private static final String TO_ATTR_PLM_EXTERNALID_BO = "to." + ATTR_PLM_EXTERNALID_BO;
    private static final String TO_PHYSICALID = "to.physicalid";
    private static final String TO_ORGANIZATION = "to.organization";
    private static final String TO_ATTR_V_DISCIPLINE = "to." + ATTR_V_DISCIPLINE_BO;

    private static final String FROM_TYPE = "from.type";
    /**
     * The "from." prefix selects on the object that owns the instance.
     */
    private static final String FROM_ATTR_PLM_EXTERNALID_BO = "from." + ATTR_PLM_EXTERNALID_BO;
    private static final String FROM_PHYSICALID = "from.physicalid";
    private static final String FROM_ORGANIZATION = "from.organization";
    private static final String FROM_ATTR_V_DISCIPLINE = "from." + ATTR_V_DISCIPLINE_BO;
		
	/*
	 * ODT and verbose modes
	 */
	private static boolean ODT_MODE = false;
	/**
	 * Static, so the flags are shared by every instance of the rule; init() can turn ODT mode on
	 * but never turns it off again.
	 */
	private static boolean VERBOSE_MODE = false;
	
	/**
	 * Created once when the class loads and used in check() to look up relationship classes.
	 */
	private static final IPLMDictionaryPublicItf _dico = (new IPLMDictionaryPublicFactory()).getDictionary();

	/**
	 * @see IDCRule#init
	 */
	public void init(String errorName, String pTypeName, boolean pFullCheck) throws VPMDataCheckerException {
		// Set the data checker error name
		super.setErrorName(errorName);
		// Set the data checker type name
		super.setTypeName(pTypeName);
		// Set the full check flag
		super.setfullCheck(pFullCheck);
		// Init stage
		super.init();
		// Stored so check() knows whether to log the final count.
		VERBOSE_MODE = VPMDataChecker.getVerboseMode();
		
		// Check ODT mode activation
		String odtModeValue = System.getenv("ODT_MODE_IntegPPRChecker");
		// Only the value "1", in any letter case, turns on ODT mode; an unset or other value
		// leaves the flag unchanged.
		if (odtModeValue != null && odtModeValue.equalsIgnoreCase("1")) {
			ODT_MODE = true;
		}
	}

	/**
	 * @see IDCRule#check
	 */
	public void check(Context ctx, BufferedWriter writer) throws VPMDataCheckerException {

		// Declared outside the try so the finally block can close it whatever happens.
		RelationshipQueryIterator rit = null;

		try {

			RelationshipQuery instanceQuery = new RelationshipQuery();
			instanceQuery.setRelationshipType(INST_TYPE);
			instanceQuery.setVaultPattern("*");
			
			// Selects only instances whose discipline attribute is the empty string.
			String where = "(" + ATTR_V_DISCIPLINE_REL + "==\'\')";
			if (ODT_MODE) {
				// In ODT mode the query also requires the instance's external id to contain this
				// environment value.
				String odtUuid = System.getenv("ADL_ODT_UUID");
				where += " AND (" + ATTR_PLM_EXTERNALID_REL + " ~~ \'*" + odtUuid + "*\')";
			}
			instanceQuery.setWhereExpression(where);
			
			// Every key added here is read back by name with getSelectData in the loop, so a
			// select dropped from this list would leave the matching variable unset.
			StringList slselects = new StringList();
			slselects.addElement(OWNER);
			slselects.addElement(ID);
			slselects.addElement(TYPE);
			slselects.addElement(ATTR_PLM_EXTERNALID_REL);
			slselects.addElement(ATTR_V_DISCIPLINE_REL);
			slselects.addElement(PHYSICALID);
			slselects.addElement(ORGANIZATION);
			slselects.addElement(ATTR_V_DISCRETEQUANTITY_REL);
			
			slselects.addElement(TO_TYPE);
            slselects.addElement(TO_ATTR_PLM_EXTERNALID_BO);
            slselects.addElement(TO_PHYSICALID);
            slselects.addElement(TO_ORGANIZATION);
            slselects.addElement(TO_ATTR_V_DISCIPLINE);

            slselects.addElement(FROM_TYPE);
            slselects.addElement(FROM_ATTR_PLM_EXTERNALID_BO);
            slselects.addElement(FROM_PHYSICALID);
            slselects.addElement(FROM_ORGANIZATION);
            slselects.addElement(FROM_ATTR_V_DISCIPLINE);
			
			// Aborts any transaction left open so the query runs in a fresh one, which the finally
			// block aborts again.
			if (ctx.isTransactionActive()) {
				_log.info("Aborting previous transaction"); 
				ctx.abort();
			}
			ctx.start(false);

			// current context App should be "VPLM"
			if (!ctx.getApplication().contains("VPLM")) {
				ctx.setApplication("VPLM");
			}

			// Retrieve the relationships
			short recurseLevel = 1024;
			// Results are read one at a time from the iterator.
			rit = instanceQuery.getIterator(ctx, slselects, recurseLevel);

			// Counts only the instances actually reported, after both filters below.
			int nFound = 0;
			while (rit.hasNext()) {

				RelationshipWithSelect r = rit.next();

				String relId = (String) r.getSelectData(ID);
				String relPhysicalId = (String) r.getSelectData(PHYSICALID);
				String relType = (String) r.getSelectData(TYPE);
				String relExternalId = (String) r.getSelectData(ATTR_PLM_EXTERNALID_REL);
				String relDiscipline = (String) r.getSelectData(ATTR_V_DISCIPLINE_REL);
				String relOrg = r.getSelectData(ORGANIZATION);
				String discreteQuantity = r.getSelectData(ATTR_V_DISCRETEQUANTITY_REL);
				
				// Get dico rel parent type
				boolean isDirectChildOfInstType = _dico.getRelationClass(ctx, relType).getParent(ctx).getName().equals(INST_TYPE);
				// Relationships whose class derives from a subtype rather than directly from
				// DELFmiFunctionInstance are skipped and produce no error.
				if (!isDirectChildOfInstType) {
				    continue;
				}

				String toId = r.getSelectData(TO_PHYSICALID);
                String toType = r.getSelectData(TO_TYPE);
                String toExternalId = r.getSelectData(TO_ATTR_PLM_EXTERNALID_BO);
                String toDiscipline = r.getSelectData(TO_ATTR_V_DISCIPLINE);
                String toOrg = r.getSelectData(TO_ORGANIZATION);

                // Instances of continuous create-material and continuous provide references are
                // skipped before they are counted.
                if (toDiscipline.equals("ProcessContinuousCreateMaterial") || toDiscipline.equals("ProcessContinuousProvide")) {
                    continue;
                }
                
                String fromId = r.getSelectData(FROM_PHYSICALID);
                String fromType = r.getSelectData(FROM_TYPE);
                String fromExternalId = r.getSelectData(FROM_ATTR_PLM_EXTERNALID_BO);
                String fromDiscipline = r.getSelectData(FROM_ATTR_V_DISCIPLINE);
                String fromOrg = r.getSelectData(FROM_ORGANIZATION);
				
				// Interface names are joined with commas because fix() splits the stored string on
				// commas.
				StringJoiner sj = new StringJoiner(",");
				// get business interfaces
				Iterator it = r.getBusinessInterfaces(ctx).iterator();
				while (it.hasNext()) {
					BusinessInterface bi = (BusinessInterface) it.next();
					String biName = bi.getName();
					sj.add(biName);
				}
				
				nFound++;

				String message = "";
				String errorKey = "";
				
				// Error key depends on the discipline of the instantiated reference
				if (toDiscipline.contains("Provide")) {
					errorKey = "ERR_ProvideInstanceWithoutDiscipline";
				}
                else if (toDiscipline.contains("ElementaryEndItem")) {
                    errorKey = "ERR_CreatePartInstanceWithoutDiscipline";
                }
				else if (toDiscipline.contains("CreateAssembly")) {
					errorKey = "ERR_CreateAssemblyInstanceWithoutDiscipline";
				}
				else if (toDiscipline.contains("CreateKit")) {
					errorKey = "ERR_CreateKitInstanceWithoutDiscipline";
				}
				else if (toDiscipline.contains("CreateMaterial")) {
					errorKey = "ERR_CreateMaterialInstanceWithoutDiscipline";
				}
				else if (toDiscipline.contains("Transform")) {
					errorKey = "ERR_TransformInstanceWithoutDiscipline";
				}
				else if (toDiscipline.contains("Fasten")) {
					errorKey = "ERR_FastenInstanceWithoutDiscipline";
				}
				else 
				{
					// Other cases
					errorKey = "ERR_OtherMBOMInstanceWithoutDiscipline";
				}
				
				message = "Found instance that derive directly from DELFmiFunctionInstance and does not have a discipline";
				// The two writes after this call finish the error's opening element; the ">" after
				// TYPE closes it.
				startWriteError(writer);

				writer.write("\tOBJECTID=\"" + relId + "\"\n");
				writer.write("\tTYPE=\"" + relType + "\">\n");
				writer.write("\t<VAL NAME=\"" + BOINTERFACES_TAG + "\">");
				writer.write(sj.toString());
				writer.write("</VAL>\n");
				writer.write("\t<VAL NAME=\"" + V_DISCRETEQUANTITY_TAG + "\">");
				// Stored so fix() can pick between an identified instance and an instance set
				// without querying the database again.
				writer.write(discreteQuantity);
				writer.write("</VAL>\n");
				writer.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
				writer.write("\t" + errorKey);
				writer.write("\t</VAL>\n");
				
				// The lines starting with "#" hold readable detail on the instance, its reference
				// and its owner; text attributes pass through XML escaping, while physical ids are
				// written as they are.
				writer.write("# " + message + "\n");
				writer.write("CURRENT INSTANCE\n");
                writer.write("#    PLM_ExternalID: "  + EscapeXmlUtils.escapeXml(relExternalId) + "\n");
                writer.write("#    PhysicalID: " + relPhysicalId + "\n");
                writer.write("#    Discipline: "  + EscapeXmlUtils.escapeXml(relDiscipline) + "\n");
                writer.write("#    V_Organization: "  + EscapeXmlUtils.escapeXml(relOrg) + "\n");
				writer.write("#  IS INSTANCE OF\n");
                writer.write("#    PLM_ExternalID: "  + EscapeXmlUtils.escapeXml(toExternalId) + "\n");
                writer.write("#    PhysicalID: " + toId + "\n");
                writer.write("#    Type: "  + EscapeXmlUtils.escapeXml(toType) + "\n");
                writer.write("#    Discipline: "  + EscapeXmlUtils.escapeXml(toDiscipline) + "\n");
                writer.write("#    V_Organization: "  + EscapeXmlUtils.escapeXml(toOrg) + "\n");
				writer.write("#  OWNED BY\n");
                writer.write("#    PLM_ExternalID: "  + EscapeXmlUtils.escapeXml(fromExternalId) + "\n");
                writer.write("#    PhysicalID: " + fromId + "\n");
                writer.write("#    Type: "  + EscapeXmlUtils.escapeXml(fromType) + "\n");
                writer.write("#    Discipline: "  + EscapeXmlUtils.escapeXml(fromDiscipline) + "\n");
                writer.write("#    V_Organization: "  + EscapeXmlUtils.escapeXml(fromOrg) + "\n");

				// Closes the error record opened by startWriteError.
				endWriteError(writer);

			}

			if (VERBOSE_MODE)
				_log.info("Found {} instances that derive directly from DELFmiFunctionInstance with no discipline", nFound);

		} catch (Exception e) {
			// Any failure, including an IOException from the writer, is rethrown as a
			// VPMDataCheckerException carrying the original message.
			e.printStackTrace();
			throw new VPMDataCheckerException(e.getMessage());
		} finally {
			// Close the iterator and end the transaction even when the loop ended with an exception.
			if (rit != null)
				rit.close();
			// Abort errors are only printed, so they do not replace an exception already leaving
			// the try block.
			try {
				if (ctx.isTransactionActive()) {
					ctx.abort();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @see IDCRule#fix
	 */
	public void fix(Context ctx, DCError anerror) throws VPMDataCheckerException {
		// objectId holds the relationship id that check() wrote as OBJECTID.
		String relId = anerror.objectId;
		Relationship rel = new Relationship(relId);
		Hashtable hash = anerror.getHashtableError();
		String boInterfaces = (String) hash.get(BOINTERFACES_TAG);
		String discreteQuantity = (String) hash.get(V_DISCRETEQUANTITY_TAG);
		
		// An empty interface string splits into a single empty element, so neither interface
		// matches and the final branch applies.
		List<String> boInterfacesList = new ArrayList<String>(Arrays.asList(boInterfaces.split(",")));
		String computedDiscipline = "";
		AttributeList al = new AttributeList();
		AttributeType at = new AttributeType(V_DISCIPLINE_REL);
		
		// Determine the discipline value to add depending on:
		// 1. Presence of "ProcessInstanceSet_Ext" business interface and value of discrete quantity attribute
		// 2. Presence of "ProcessInstanceContinuous_Ext" business interface
		if (boInterfacesList.contains("ProcessInstanceSet_Ext") && !boInterfacesList.contains("ProcessInstanceContinuous_Ext")) {
			if (!discreteQuantity.isEmpty()) {
				// Non-integer text throws NumberFormatException, which this method does not catch.
				int quantity = Integer.parseInt(discreteQuantity);
				if (quantity == 1) {
					computedDiscipline = "DELFmiFunctionIdentifiedInstance";
				} else {
					if (quantity > 1)
					computedDiscipline = "ProcessInstanceSet";
				}
			}
		} else 
			if (!boInterfacesList.contains("ProcessInstanceSet_Ext") && boInterfacesList.contains("ProcessInstanceContinuous_Ext")) {
				// Continuous interface only: the continuous discipline is chosen and no interface
				// is added.
				computedDiscipline = "ProcessInstanceContinuous";
		} else {
			// instance has none or both of the business interfaces
			computedDiscipline = "DELFmiFunctionIdentifiedInstance";
			try {
				// add ProcessInstanceSet_Ext on instance
				rel.addBusinessInterface(ctx, new BusinessInterface("ProcessInstanceSet_Ext", null));
			} catch (MatrixException e) {
				// Sets the global return code to 23 only when no earlier failure has set one, so
				// the first recorded code is kept.
				if (0 == VPMDataChecker.getGlobalRc()) {
					VPMDataChecker.setGlobalRc(23);
				}
				e.printStackTrace(System.err);
				throw new VPMDataCheckerException(e.getMessage());
			}
		}

		// When no discipline was computed, the relationship's attributes are left unchanged.
		if (!computedDiscipline.isEmpty()) {
			al.addElement(new Attribute(at, computedDiscipline));
			try {
				rel.setAttributeValues(ctx, al);
			} catch (MatrixException e) {
				if (0 == VPMDataChecker.getGlobalRc()) {
					VPMDataChecker.setGlobalRc(23);
				}
				e.printStackTrace(System.err);
				throw new VPMDataCheckerException(e.getMessage());
			}
		}
	}
}
