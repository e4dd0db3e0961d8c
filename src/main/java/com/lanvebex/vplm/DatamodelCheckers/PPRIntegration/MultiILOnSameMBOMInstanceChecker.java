/*
 * Finds manufacturing (DELFmiFunctionInstance) instances that carry more than one semantic path
 * with the PLM_ImplementLink_Target role, writes one detailed error record per such instance, and
 * can later delete selected duplicate paths. init must run first, because it sets the static
 * ODT_MODE and VERBOSE_MODE flags that check reads. check pages through the matching relationships
 * inside a read transaction. For each instance with two or more target paths, it uses each path's
 * list of element physical ids to decide which paths repeat an earlier one, writes the record and
 * looks up the product instance behind every path element. fix reads the repeated path ids back
 * from the record under the DUCPLICATEDTARGETPATHSID key and removes only the ones that the
 * environment variables allow.
 */
package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathWithSelect;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class MultiILOnSameMBOMInstanceChecker extends DCRuleIRPC implements IDCRule {

    /**
     * Schema properties and business model names and attributes.
     */
    private final static String PLM_IMPLEMENT_LINK_TARGET = "PLM_ImplementLink_Target";
    /**
     * Each mapped name is chosen once, at class load, from MappingManager.nameMapping(): the
     * slash-qualified form when it returns true, the dotted form otherwise. The same choice is
     * made for every mapped constant below.
     */
    private final static String ATTR_PLM_EXTERNALID_REL = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMInstance/PLM_ExternalID]"
            : "attribute[PLMInstance.PLM_ExternalID]";
    private final static String ATTR_PLM_EXTERNALID_BO = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]"
            : "attribute[PLMEntity.PLM_ExternalID]";
    private final static String ATTR_V_NAME_BO = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/V_Name]"
            : "attribute[PLMEntity.V_Name]";
    /**
     * check queries this relationship type for the instances it reports; PRD_INST_TYPE is the type
     * queried once per path element.
     */
    private final static String MBOM_INST_TYPE = MappingManager.nameMapping() ? "VPLMrel/DELFmiFunctionInstance"
            : "DELFmiFunctionInstance";
    private final static String PRD_INST_TYPE = MappingManager.nameMapping() ? "VPLMrel/VPMInstance" : "VPMInstance";

    private final static String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
    private final static String PATHS_SELECTABLE = "paths[" + _PATH_TYPE_AS_STRING_ + "]";
    private final static String PATH_SUBSELECTABLE = ".path";
    /**
     * Appending ID gives "paths[SemanticRelation].path.id", which selects the id of every semantic
     * path attached to the relationship.
     */
    private final static String PATHS_PATH_ = "paths[" + _PATH_TYPE_AS_STRING_ + "]" + PATH_SUBSELECTABLE + ".";
    private final static String ID = "id";
    private final static String ATTR_IDREL = "attribute[IDRel]";

    private final static String DETAILED_ERROR_TAG = "DETAILEDERROR";
    /**
     * check writes this string as a VAL NAME and fix uses it as the key into the error hashtable,
     * so both sides depend on this one constant.
     */
    private final static String DUPLICATEDTARGETPATHSID_TAG = "DUCPLICATEDTARGETPATHSID";

    private final static String MAJORREV = "majorrevision";
    private final static String MINORREV = "minorrevision";
    private final static String CURRENT = "current";
    private final static String ATTR_V_DISCIPLINE = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/V_discipline]"
            : "attribute[PLMEntity.V_discipline]";

    private final static String TYPE = "type";
    private final static String PHYSICALID = "physicalid";
    private final static String LOGICALID = "logicalid";
    private final static String MAJORID = "majorid";
    private final static String ORGANIZATION = "organization";

    /**
     * "to." selectables read the object at the relationship's to side, which check prints under
     * "IS INSTANCE OF"; the "from." set below reads the from side, printed under "OWNED BY".
     */
    private final static String TO_TYPE = "to." + TYPE;
    private final static String TO_ATTR_PLM_EXTERNALID_BO = "to." + ATTR_PLM_EXTERNALID_BO;
    private final static String TO_ATTR_V_NAME_BO = "to." + ATTR_V_NAME_BO;
    private final static String TO_PHYSICALID = "to." + PHYSICALID;
    private final static String TO_LOGICALID = "to." + LOGICALID;
    private final static String TO_MAJORID = "to." + MAJORID;
    private final static String TO_ORGANIZATION = "to." + ORGANIZATION;
    private final static String TO_MAJORREV = "to." + MAJORREV;
    private final static String TO_MINORREV = "to." + MINORREV;
    private final static String TO_CURRENT = "to." + CURRENT;
    private final static String TO_ATTR_V_DISCIPLINE = "to." + ATTR_V_DISCIPLINE;

    private final static String FROM_TYPE = "from." + TYPE;
    private final static String FROM_ATTR_PLM_EXTERNALID_BO = "from." + ATTR_PLM_EXTERNALID_BO;
    private final static String FROM_ATTR_V_NAME_BO = "from." + ATTR_V_NAME_BO;
    private final static String FROM_PHYSICALID = "from." + PHYSICALID;
    private final static String FROM_ORGANIZATION = "from." + ORGANIZATION;
    private final static String FROM_ATTR_V_DISCIPLINE = "from." + ATTR_V_DISCIPLINE;

    private final static String ELEMENT = "element";
    /**
     * On a path, this selectable returns one physical id per element; check uses the whole list as
     * the identity of a path's target.
     */
    private final static String ELEMENT_PHYSICALID = ELEMENT + "." + PHYSICALID;

    /**
     * Static, so they are shared by every instance of the rule; init can set ODT_MODE to true but
     * never resets it to false.
     */
    private static boolean ODT_MODE = false;
    private static boolean VERBOSE_MODE = false;

    private final XLogger _log = org.slf4j.ext.XLoggerFactory.getXLogger(getClass());

    /**
     * fix does nothing unless this variable exists in the environment; its value is not examined.
     */
    private static final String FIX_ENV_VARIABLE = "MultiILOnSameMBOMInstanceCheckerRepairOn";
    /**
     * Expected to hold comma-separated path ids, or ALL in any letter case to remove every
     * repeated path listed in the error.
     */
    private static final String TARGETPATHS_TO_BE_REMOVED_ENV_VARIABLE = "TargetPathsToRemove";

    @Override
    public void init(String errorName, String typeName, boolean fullCheck) throws VPMDataCheckerException {
        // The base-class settings are stored before super.init() runs.
        super.setErrorName(errorName);
        super.setTypeName(typeName);
        super.setfullCheck(fullCheck);
        super.init();
        MultiILOnSameMBOMInstanceChecker.VERBOSE_MODE = VPMDataChecker.getVerboseMode();

        // ODT mode is switched on only when this variable holds exactly "1".
        String lODTMode = System.getenv("ODT_MODE_IntegPPRChecker");
        if (lODTMode != null && lODTMode.equalsIgnoreCase("1")) {
            MultiILOnSameMBOMInstanceChecker.ODT_MODE = true;
        }
    }

    @Override
    public void check(Context context, BufferedWriter out) throws VPMDataCheckerException {

        RelationshipQueryIterator relationShipIterator = null;
        try {
            RelationshipQuery relationshipQuery = new RelationshipQuery();
            relationshipQuery.setRelationshipType(MBOM_INST_TYPE);
            relationshipQuery.setVaultPattern("*");

            // An empty where expression applies no filter, so every relationship of this type in
            // every vault ("*") is read. In ODT mode the query keeps only instances whose external
            // id matches a pattern containing the ADL_ODT_UUID value.
            String whereExpression = "";
            if (ODT_MODE) {
                String lODT_uuid = System.getenv("ADL_ODT_UUID");
                whereExpression = ATTR_PLM_EXTERNALID_REL + " ~~ '*" + lODT_uuid + "*'";
            }
            relationshipQuery.setWhereExpression(whereExpression);

            // Values are later read back by these same keys, so a selectable removed here makes
            // its getSelectData call return nothing usable.
            StringList selectable = new StringList();
            // Target paths
            selectable.addElement(PATHS_PATH_ + ID);

            // Instance
            selectable.addElement(TYPE);
            selectable.addElement(ATTR_PLM_EXTERNALID_REL);
            selectable.addElement(PHYSICALID);
            selectable.addElement(ORGANIZATION);

            // Instance of (pointing on the to)
            selectable.addElement(TO_TYPE);
            selectable.addElement(TO_ATTR_PLM_EXTERNALID_BO);
            selectable.addElement(TO_PHYSICALID);
            selectable.addElement(TO_MAJORID);
            selectable.addElement(TO_LOGICALID);
            selectable.addElement(TO_ORGANIZATION);
            selectable.addElement(TO_ATTR_V_DISCIPLINE);
            selectable.addElement(TO_MAJORREV);
            selectable.addElement(TO_MINORREV);
            selectable.addElement(TO_CURRENT);

            // Owned by (pointing on the from)
            selectable.addElement(FROM_TYPE);
            selectable.addElement(FROM_ATTR_PLM_EXTERNALID_BO);
            selectable.addElement(FROM_PHYSICALID);
            selectable.addElement(FROM_ORGANIZATION);
            selectable.addElement(FROM_ATTR_V_DISCIPLINE);

            // Any transaction left open is aborted first, so the query runs in a fresh transaction
            // started with start(false); the outer finally block aborts it again.
            if (context.isTransactionActive()) {
                _log.info("Aborting previous transaction");
                context.abort();
            }
            context.start(false);
            // Switches the context application to VPLM unless its current application name already
            // contains that text.
            if (!context.getApplication().contains("VPLM"))
                context.setApplication("VPLM");
            // Rows are fetched in pages of 1024.
            relationShipIterator = relationshipQuery.getIterator(context, selectable, (short) 1024);

            int numberOfIMIT = 0;
            while (relationShipIterator.hasNext()) {
                RelationshipWithSelect row = (RelationshipWithSelect)relationShipIterator.next();

                List<Path> targetPaths = (List<Path>)CheckerUtils.getSRPathsWithRole(PLM_IMPLEMENT_LINK_TARGET, row, context);

                int nbTargetPath = targetPaths.size();
                // Instances with zero or one target path are skipped without output.
                if (nbTargetPath > 1) {
                    List<String> repeatedTargetPaths = new ArrayList<>();
                    // A path whose element-id list is already in the set fails the add, and its id
                    // is recorded as repeated; the first path with a given list is never recorded.
                    // Example: lists [A,B], [A,B], [C] record only the second path.
                    Set<StringList> targetsSet = new HashSet<>();

                    for (Path aTargetPath : targetPaths) {
                        PathWithSelect aPathSelect = (PathWithSelect)aTargetPath;
                        if (!targetsSet.add(aPathSelect.getSelectDataList(ELEMENT_PHYSICALID))) {
                            repeatedTargetPaths.add(aPathSelect.getSelectData(ID));
                        }
                    }

                    // The message carries the path count and a case label. Example: three paths
                    // with one repeat give "ERR_MultiILOnSameMBOMInstance_3_(paths with mixed
                    // target= and target!=)". Three identical lists give two repeats, which equals
                    // 3-1, so they get "all paths with target=". No repeats gives "all paths with
                    // target!=".
                    String errorMSG = "ERR_MultiILOnSameMBOMInstance_" + Integer.toString(nbTargetPath);
                    int nbRepeatedTargets = repeatedTargetPaths.size();
                    if (nbRepeatedTargets == 0) {
                        errorMSG = errorMSG.concat("_(all paths with target!=)");
                    } else if (nbRepeatedTargets == nbTargetPath - 1) {
                        errorMSG = errorMSG.concat("_(all paths with target=)");
                    } else {
                        errorMSG = errorMSG.concat("_(paths with mixed target= and target!=)");
                    }

                    String physicalid = row.getSelectData(PHYSICALID);
                    String currentType = row.getSelectData(TYPE);
                    String currentMBOMInstanceExternalId = row.getSelectData(ATTR_PLM_EXTERNALID_REL);
                    String currentMBOMInstanceOrganization = row.getSelectData(ORGANIZATION);

                    String instanceOfPhysicalid = row.getSelectData(TO_PHYSICALID);
                    String instanceOfMajorid = row.getSelectData(TO_MAJORID);
                    String instanceOfLogicalid = row.getSelectData(TO_LOGICALID);
                    String instanceOfMajorRev = row.getSelectData(TO_MAJORREV);
                    String instanceOfMinorRev = row.getSelectData(TO_MINORREV);
                    String instanceOfCurrent = row.getSelectData(TO_CURRENT);
                    String instanceOfType = row.getSelectData(TO_TYPE);
                    String instanceOfExternalId = row.getSelectData(TO_ATTR_PLM_EXTERNALID_BO);
                    String instanceOfDiscipline = row.getSelectData(TO_ATTR_V_DISCIPLINE);
                    String instanceOfOrganization = row.getSelectData(TO_ORGANIZATION);

                    String ownerPhysicalid = row.getSelectData(FROM_PHYSICALID);
                    String ownerType = row.getSelectData(FROM_TYPE);
                    String ownerExternalId = row.getSelectData(FROM_ATTR_PLM_EXTERNALID_BO);
                    String ownerDiscipline = row.getSelectData(FROM_ATTR_V_DISCIPLINE);
                    String ownerOrganization = row.getSelectData(FROM_ORGANIZATION);

                    // Joins the repeated ids with commas and no trailing comma; the result is
                    // empty when no path repeats, and fix then does nothing.
                    StringBuilder concatenateRepeatedTargets = new StringBuilder();
                    for (int i = 0; i < nbRepeatedTargets; i++) {
                        concatenateRepeatedTargets.append(repeatedTargetPaths.get(i));
                        if (i < nbRepeatedTargets - 1) {
                            concatenateRepeatedTargets.append(",");
                        }
                    }

                    String message = "Found instance that has more than one target path";

                    // startWriteError comes from the base class; OBJECTID and TYPE follow it, and
                    // the ">" after TYPE ends that opening part. The two VAL entries carry the
                    // repeated ids and the detailed message, and the "#" lines after them are free
                    // text. Only external ids, organizations, versions, maturity, types and
                    // disciplines pass through escapeXml; physical, major, logical and path ids
                    // are written unescaped.
                    startWriteError(out);
                    out.write("\tOBJECTID=\"" + physicalid + "\"\n");
                    out.write("\tTYPE=\"" + currentType + "\">\n");
                    out.write("\t<VAL NAME=\"" + DUPLICATEDTARGETPATHSID_TAG + "\">");
                    out.write(concatenateRepeatedTargets.toString());
                    out.write("</VAL>\n");
                    out.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
                    out.write("\t" + errorMSG);
                    out.write("\t</VAL>\n");
                    out.write("# " + message + "\n");
                    out.write("# Instance of " + instanceOfType + " reference " + instanceOfPhysicalid + "; nb target paths " + nbTargetPath + "\n");

                    out.write("CURRENT PRCS INSTANCE\n");
                    out.write("#    PLM_ExternalID: " + EscapeXmlUtils.escapeXml(currentMBOMInstanceExternalId) + "\n");
                    out.write("#    PhysicalID: " + physicalid + "\n");
                    out.write("#    V_Organization: " + EscapeXmlUtils.escapeXml(currentMBOMInstanceOrganization) + "\n");
                    out.write("#  IS INSTANCE OF\n");
                    out.write("#    PLM_ExternalID: " + EscapeXmlUtils.escapeXml(instanceOfExternalId) + "\n");
                    out.write("#    Major Version: " + EscapeXmlUtils.escapeXml(instanceOfMajorRev) + "\n");
                    out.write("#    Minor Version: " + EscapeXmlUtils.escapeXml(instanceOfMinorRev) + "\n");
                    out.write("#    Maturity: " + EscapeXmlUtils.escapeXml(instanceOfCurrent) + "\n");
                    out.write("#    PhysicalID: " + instanceOfPhysicalid + "\n");
                    out.write("#    MajorID: " + instanceOfMajorid + "\n");
                    out.write("#    LogicalID: " + instanceOfLogicalid + "\n");
                    out.write("#    Type: " + EscapeXmlUtils.escapeXml(instanceOfType) + "\n");
                    out.write("#    Discipline: " + EscapeXmlUtils.escapeXml(instanceOfDiscipline) + "\n");
                    out.write("#    V_Organization: " + EscapeXmlUtils.escapeXml(instanceOfOrganization) + "\n");
                    out.write("#  OWNED BY\n");
                    out.write("#    PLM_ExternalID: " + EscapeXmlUtils.escapeXml(ownerExternalId) + "\n");
                    out.write("#    PhysicalID: " + ownerPhysicalid + "\n");
                    out.write("#    Type: " + EscapeXmlUtils.escapeXml(ownerType) + "\n");
                    out.write("#    Discipline: " + EscapeXmlUtils.escapeXml(ownerDiscipline) + "\n");
                    out.write("#    V_Organization: " + EscapeXmlUtils.escapeXml(ownerOrganization) + "\n");

                    out.write("CURRENT TARGET PATHS\n");
                    // For each target path in list order, the record shows its id, its IDRel
                    // attribute and its element physical ids, then the product instance found for
                    // each element.
                    for (int i = 0; i < nbTargetPath; i++) {
                        PathWithSelect aPath = (PathWithSelect)targetPaths.get(i);
                        String aPathId = aPath.getSelectData(ID);
                        String aPathIdRel = aPath.getSelectData(ATTR_IDREL);
                        out.write("# TARGET PATH " + (i + 1) + "\n");
                        out.write("#    Path ID: " + aPathId + "\n");
                        out.write("#    Path IDRel: " + aPathIdRel + "\n");
                        List targetEltIds = aPath.getSelectDataList(ELEMENT_PHYSICALID);
                        int elementNb = targetEltIds.size();
                        for (int z = 0; z < elementNb; z++) {
                            // Elements are printed by physical id, in path order.
                            String aPathElement = (String)targetEltIds.get(z);
                            out.write("#    Path element[" + z + "]: " + aPathElement + "\n");
                        }

                        // For each element, a VPMInstance relationship is looked up by physicalid,
                        // and each match prints its external id and the external id and V_Name of
                        // both of its end objects. kk starts at 1 and grows once per element, even
                        // when nothing matches, so the number shown follows the element's
                        // position.
                        RelationshipQueryIterator RS_iter = null;
                        int kk = 1;
                        for (Object targetEltObj : targetEltIds) {
                            RelationshipQuery RS_query = new RelationshipQuery();
                            RS_query.setRelationshipType(PRD_INST_TYPE);
                            RS_query.setVaultPattern("*");

                            String where_expr = PHYSICALID + "==\"" + (String)targetEltObj + "\"";

                            RS_query.setWhereExpression(where_expr);

                            StringList RS_selectable = new StringList();
                            RS_selectable.add(ATTR_PLM_EXTERNALID_REL);
                            RS_selectable.add(FROM_ATTR_PLM_EXTERNALID_BO);
                            RS_selectable.add(FROM_ATTR_V_NAME_BO);
                            RS_selectable.add(TO_ATTR_PLM_EXTERNALID_BO);
                            RS_selectable.add(TO_ATTR_V_NAME_BO);

                            try {
                                // This lookup fetches one row per page.
                                RS_iter = RS_query.getIterator(context, RS_selectable, (short) 1);
                                while (RS_iter.hasNext()) {
                                    RelationshipWithSelect RS_row = (RelationshipWithSelect)RS_iter.next();
                                    String RS_PLM_EXTERNALID = RS_row.getSelectData(ATTR_PLM_EXTERNALID_REL);
                                    String RS_from_PLM_EXTERNALID = RS_row.getSelectData(FROM_ATTR_PLM_EXTERNALID_BO);
                                    String RS_from_V_Name = RS_row.getSelectData(FROM_ATTR_V_NAME_BO);
                                    String RS_to_PLM_EXTERNALID = RS_row.getSelectData(TO_ATTR_PLM_EXTERNALID_BO);
                                    String RS_to_V_Name = RS_row.getSelectData(TO_ATTR_V_NAME_BO);
                                    out.write("#    PLM_ExternalID PRD instance(" + kk + "): " + RS_PLM_EXTERNALID + "\n");
                                    out.write("#    PLM_ExternalID RefFrom of PRD instance(" + kk + "): " + RS_from_PLM_EXTERNALID
                                            + ", V_Name RefFrom of PRD instance(" + kk + "): " + RS_from_V_Name + "\n");
                                    out.write("#    PLM_ExternalID RefTo of PRD instance(" + kk + "): " + RS_to_PLM_EXTERNALID
                                            + ", V_Name RefTo of PRD instance(" + kk + "): " + RS_to_V_Name + "\n");
                                }
                                kk++;
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw new VPMDataCheckerException(e.getMessage());
                            } finally {
                                // Closed after every element, since each element opens a new
                                // iterator in the same variable.
                                if (RS_iter != null) {
                                    RS_iter.close();
                                }
                            }
                        }
                    }
                    // endWriteError, from the base class, closes the record opened by
                    // startWriteError.
                    endWriteError(out);
                    // Counts reported instances; the total is logged only in verbose mode.
                    numberOfIMIT++;
                }
            }
            if (MultiILOnSameMBOMInstanceChecker.VERBOSE_MODE) {
                _log.info("Found {} instances with more than one target path", numberOfIMIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new VPMDataCheckerException(e.getMessage());
        } finally {
            // Runs on success and on failure. An error from the final abort is only printed, so it
            // cannot replace an exception that is already propagating.
            if (relationShipIterator != null) {
                relationShipIterator.close();
            }
            try {
                if (context.isTransactionActive())
                    context.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fix the ERR_MultiILOnSameMBOMInstance_xx
     */
    @Override
    public void fix(Context context, DCError error) throws VPMDataCheckerException {
        if (System.getenv(FIX_ENV_VARIABLE) != null) {
            // This key must match the VAL NAME that check wrote; an absent or empty value means
            // the record listed no repeated path.
            String targetPaths = (String)error.getHashtableError().get(DUPLICATEDTARGETPATHSID_TAG);

            if (targetPaths == null || targetPaths.isEmpty()) {
                return;
            }

            // Each comma-separated id is passed unchanged to getSelectPathData, which loads that
            // path with its id selected.
            String[] targetPathsIdsArray = targetPaths.split(",");

            StringList idListe = new StringList();
            idListe.addElement(ID);

            String targetPathsToBeRemoved = System.getenv(TARGETPATHS_TO_BE_REMOVED_ENV_VARIABLE);

            List<String> targetsPathsToBeRemoved = new ArrayList<>();
            boolean forceAll = false;
            // If TargetPathsToRemove is unset or empty, the list stays empty and forceAll stays
            // false, so no path is removed. Example: with repeated ids "p2,p5", the value "p5"
            // removes only p5, and "ALL" removes both.
            if (targetPathsToBeRemoved != null && !targetPathsToBeRemoved.isEmpty()) {
                if (targetPathsToBeRemoved.equalsIgnoreCase("ALL")) {
                    forceAll = true;
                } else {
                    targetsPathsToBeRemoved = Arrays.asList(targetPathsToBeRemoved.split(","));
                }
            }
            try {
                // Only paths that check listed as repeats are candidates, so the first path
                // carrying each distinct element list is never removed, even with ALL.
                Iterator it = PathWithSelect.getSelectPathData(context, targetPathsIdsArray, idListe).iterator();
                while (it.hasNext()) {
                    Path aDuplicatedPath = (Path)it.next();
                    String duplicatedPathId = ((PathWithSelect)aDuplicatedPath).getSelectData(ID);
                    // Matching is exact string equality against the split values, with no
                    // trimming, so spaces around a comma prevent a match.
                    if (forceAll || targetsPathsToBeRemoved.contains(duplicatedPathId)) {
                        aDuplicatedPath.remove(context);
                    }
                }
            } catch (MatrixException e) {
                // Sets the global return code to 23 only when no earlier error has set it, then
                // rethrows as a VPMDataCheckerException.
                if (0 == VPMDataChecker.getGlobalRc()) {
                    VPMDataChecker.setGlobalRc(23);
                }
                e.printStackTrace(System.err);
                throw new VPMDataCheckerException(e.getMessage());
            }
        }
    }
}
