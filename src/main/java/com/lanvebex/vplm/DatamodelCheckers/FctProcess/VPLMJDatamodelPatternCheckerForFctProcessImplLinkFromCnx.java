package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelPatternCheckerAdapter;

import java.util.Arrays;
import java.util.List;

import com.matrixone.vplm.m1mapping.MappingManager;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Path;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Pattern checker for implement links from connections: a connection whose source (process side)
 * path is broken while its target (product side) path is OK, classified by the number of
 * instances under the same father that have no implement link. The repair re-points the source
 * at the free instance when there is exactly one.
 **/
public class VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx extends VPLMJDatamodelPatternCheckerAdapter {

        protected static String PTRNCHKD_S_KO_P_OK_L_N0 = "PTRNCHKD_S_KO_P_OK_L_N0";
        protected static String PTRNCHKD_S_KO_P_OK_L_N1 = "PTRNCHKD_S_KO_P_OK_L_N1";
        protected static String PTRNCHKD_S_KO_P_OK_L_NI = "PTRNCHKD_S_KO_P_OK_L_NI";

        private Path brokenSource;
        private int brokenIndex;
        private String freeInstance;

    public VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx(Object aObjectToCheck, Context aCtx) {
            super(aObjectToCheck, aCtx);
    }
    /**
     * The father of the broken last element is the reference the element before it leads to, or
     * the owner of the connection when the path has one element only.
     */
    @Override
    protected void internCheckForPatterns(Object aObject2Check, Context aCtx, StringBuilder retCodeDetails,  StringBuilder reason2NoCheck) throws Exception  
    {
        BusinessObjectWithSelect cnx = (BusinessObjectWithSelect) aObject2Check;
        if (null == cnx)
            return;
        Path source = getSRPathWithRole("PLM_ImplementLink_Source", cnx, aCtx);
        Path target = getSRPathWithRole("PLM_ImplementLink_Target", cnx, aCtx);
        if (source == null || target == null || !isPathBroken(source, aCtx) || isPathBroken(target, aCtx)) {
            retCodeDetails.append(PTRNFND_NOPATTERNFOUND);
            return;
        }
        StringList elements = getListOfPIDElementsOfPath(source, aCtx);
        String father = null;
        if (elements.size() > 1) {
            String previous = (String) elements.get(elements.size() - 2);
            father = isExistingRelationship(previous, aCtx) ? new Relationship(previous).getTo().getObjectId() : previous;
        } else {
            RelationshipList owners = cnx.getToRelationship(aCtx);
            for (int i = 0; i < owners.size(); i++)
                if (((Relationship) owners.get(i)).getTypeName().endsWith("V_Owner"))
                    father = ((Relationship) owners.get(i)).getFrom().getObjectId();
        }
        int nbFree = 0;
        if (father != null) {
            String instType = MappingManager.nameMapping() ? "VPLMrel/DELFmiFunctionInstance" : "DELFmiFunctionInstance";
            RelationshipList instances = new BusinessObject(father).getFromRelationship(aCtx);
            for (int i = 0; i < instances.size(); i++) {
                Relationship inst = (Relationship) instances.get(i);
                if (inst.getTypeName().equals(instType)
                        && getConnexionsPointingExactlyObjectWithIdWithSRRole(inst.getName(), "PLM_ImplementLink_Source", aCtx).isEmpty()) {
                    nbFree++;
                    freeInstance = inst.getName();
                }
            }
        }
        brokenSource = source;
        brokenIndex = elements.size() - 1;
        addVerboseInfo("Source path broken, instances with same father and no Impl Link: " + nbFree);
        retCodeDetails.append(nbFree == 0 ? PTRNCHKD_S_KO_P_OK_L_N0 : nbFree == 1 ? PTRNCHKD_S_KO_P_OK_L_N1 : PTRNCHKD_S_KO_P_OK_L_NI);
    }

    /**
     * The broken last element of the source path is replaced by the one instance under its father
     * that has no implement link; the other patterns are only reported.
     */
    @Override
    protected void internCheckAndRepairForPatterns(Object aObject2Check, Context aCtx, StringBuilder retCodeDetails) throws Exception 
    {
        if (!PTRNCHKD_S_KO_P_OK_L_N1.equals(getPatternFound()))
            return;
        String[] args = new String[]{brokenSource.getName(), String.valueOf(brokenIndex), freeInstance};
        MQLCommand mql = new MQLCommand();
        if (!mql.executeCommand(aCtx, "modify path $1 element $2 physicalid $3 ;", args))
            throw new MatrixException(mql.getError());
        retCodeDetails.append("modify path " + args[0] + " element " + args[1] + " physicalid " + args[2] + " ;\n");
        addVerboseInfo("Source path re-pointed at instance " + freeInstance);
    }


    /**
     * Returns the list of patterns checked.
     */
    @Override
    protected List<String> internGetListOfPatternsChecked() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries. The
        // pattern order is the order of this array.
        return Arrays.asList(new String[]{PTRNCHKD_S_KO_P_OK_L_N0, PTRNCHKD_S_KO_P_OK_L_N1, PTRNCHKD_S_KO_P_OK_L_NI});
    }

}
