/*
 * Gathers ids for a completion procedure. For each input object, it adds the physicalids of its
 * outgoing SpecificationDocument and Reference Document relationships, not of the objects they
 * point to. It then adds the physicalid of each object reached by a one-level expansion of each
 * input through getPLMDocConnectionObject. No step removes duplicates, and failures inside the
 * helper yield a shorter list rather than an error.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import com.lanvebex.i3dx.completion.procedure.CompletionJava;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.ExpandParams;
import matrix.db.ExpansionIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Holds no fields, so repeated main calls on one instance share no state.
 */
public class DocumentCompletion_allRelationshipCompletion implements CompletionJava {

    public List<String> main(Context context, List<String> busIds, List<String> relPhyids) throws Exception {

        System.out.println("Start of DocumentCompletion_allRelationshipCompletion.java");
        System.out.println("iBusids:::::::::::::: " + busIds);
        System.out.println("iRelPids:::::::::::::: " + relPhyids);

        // Order is preserved: all relationship ids for each input, in query order, then all
        // expansion results.
        List<String> returnIdList = new ArrayList<>();
        String[] busArr = null;

        if (busIds != null)
            busArr = busIds.toArray(new String[busIds.size()]);

        // Any exception here is logged and rethrown to the caller.
        try {
            // A null or empty busIds skips the batch query but still reaches the helper call
            // below.
            if (busArr != null && busArr.length > 0) {

                BusinessObjectWithSelectList completeList = new BusinessObjectWithSelectList();
                StringList busSelects = new StringList();

                busSelects.add("id");
                busSelects.add("physicalid");
                busSelects.add("from[SpecificationDocument].physicalid");
                busSelects.add("from[Reference Document].physicalid");
                busSelects.add("attribute[Is Version Object].value");

                // One round trip for all input ids, rather than one query per id.
                completeList = BusinessObject.getSelectBusinessObjectData(context, busArr, busSelects);

                BusinessObjectWithSelectItr bwsItr = new BusinessObjectWithSelectItr(completeList);
                while (bwsItr.next()) {
                    BusinessObjectWithSelect bws = bwsItr.obj();
                    StringList slFromPhyid;
                    String pid = bws.getSelectData("physicalid");

                    slFromPhyid = bws.getSelectDataList("from[SpecificationDocument].physicalid");

                    // A null list means the object has no such relationship, and nothing is added.
                    if (slFromPhyid != null)
                    for (String s : slFromPhyid) {
                        returnIdList.add(s);
                    }

                    // The same variable is reused for the Reference Document relationships, which
                    // follow the SpecificationDocument ones.
                    slFromPhyid = bws.getSelectDataList("from[Reference Document].physicalid");

                    if (slFromPhyid != null)
                    for (String s : slFromPhyid) {
                        returnIdList.add(s);
                    }
                }
            }

            // busIds is passed as it came in, so a null value fails inside the helper, and the
            // helper's own catch turns that into an empty list.
            List refObjects = getPLMDocConnectionObject(context, busIds);
            returnIdList.addAll(refObjects);

        } catch (Exception e) {
            System.out.println("Error in DocumentCompletion_allRelationshipCompletion " + e.getMessage());
            e.printStackTrace();
            throw e;
        }
        System.out.println("slReturnPhysicalIds:::::::::: " + returnIdList);

        System.out.println("End of DocumentCompletion_allRelationshipCompletion.java");
        return returnIdList;
    }

    /**
     * Expands each parent along outgoing relationships matching the V_Owner pattern, one level
     * deep, toward Document or PLMDocConnection targets. It returns the target physicalids in
     * expansion order. Any exception is caught here, and the ids collected so far are returned.
     */
    private List<String> getPLMDocConnectionObject(Context context, List<String> slParentIds) throws Exception {
        List<String> returnIdList = new ArrayList<>();
        try {
            String sRelPattern = "VPLMrel/PLMConnection/V_Owner";
            String sTypePattern = PropertyUtil.getSchemaProperty(context, "type_Document") + "," + "PLMDocConnection";

            StringList sBusSelect = new StringList();
            StringList sRelSelect = new StringList();

            sBusSelect.add("physicalid");
            sRelSelect.add("physicalid");
            sRelSelect.add("type");
            List<String> slDocumentIds = new ArrayList<>();

            ExpandParams expandParams = ExpandParams
                    .getParams()
                    .setBusSelects(sBusSelect)
                    .setRelSelects(sRelSelect)
                    .setRelPattern(sRelPattern)
                    .setTypePattern(sTypePattern)
                    .setGetFrom(true)
                    .setRecurse((short) 1)
                    .setPreventDuplicates(true);

            // Each parent gets its own expansion, and no check across parents is made here. The
            // try-with-resources closes each iterator before the next parent.
            for (String idTextFeature : slParentIds) {
                try (ExpansionIterator expansionIterator = new DomainObject(idTextFeature).getExpansionIterator(context, expandParams)) {
                    for (Iterator<RelationshipWithSelect> it = expansionIterator.iterator(); it.hasNext();) {
                        RelationshipWithSelect rs = it.next();

                        String idPLMDocConnection = rs.getTargetSelectData("physicalid");
                        System.out.println(" Getting PLMDocConnection relTargetPhId  " + idPLMDocConnection);
                        // One entry per expanded relationship, taken from the object at its far
                        // end.
                        returnIdList.add(idPLMDocConnection);
                    }
                }
            }

        } catch (Exception e) {
            // Only this message is logged, so the caller cannot tell a failed expansion from an
            // empty one.
            System.out.println("Exception in getting PLMDocConnection...");
        }
        System.out.println("End of getting PLMDocConnection...returnIdList  " + returnIdList);

        return returnIdList;
    }
}
