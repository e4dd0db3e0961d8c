/*
 * Expands a set of business object ids into an ordered list of related ids for a completion
 * procedure. main reads version selectables for every input id in one batch query. For each object
 * whose Is Version Object attribute is True, it follows the first incoming Latest Version link
 * back to the owning object, queries that owner, and gathers the owner's outgoing version ids
 * through getVersionIds. Any other object has its own outgoing version ids gathered the same way.
 * Both methods append to one shared list, and each input object's own physicalid is added after
 * its related ids.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import com.lanvebex.i3dx.completion.procedure.CompletionJava;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds no fields, so repeated main calls on one instance share no state.
 */
public class DocumentCompletionForEKL implements CompletionJava {

    /**
     * A null or empty busIds yields an empty list, and relPhyids is only logged. Any exception is
     * logged and rethrown to the caller.
     */
    public List<String> main(Context context, List<String> busIds, List<String> relPhyids) throws Exception {
        System.out.println("DocumentCompletionForEKL : In Main Method");
        System.out.println("BusIDs:::::::::::::: " + busIds);
        System.out.println("RelIDs:::::::::::::: " + relPhyids);

        // Most additions check contains first, but the incoming relationship ids added in the
        // version branch do not.
        List<String> returnIdList = new ArrayList<>();
        String[] busArr = null;

        if (busIds != null) {
            // The array form is what getSelectBusinessObjectData takes.
            busArr = busIds.toArray(new String[busIds.size()]);
        }

        try {
            if (busArr != null && busArr.length > 0) {
                BusinessObjectWithSelectList completeList = new BusinessObjectWithSelectList();

                // main reads the to[...] entries in the version branch, and getVersionIds reads
                // the from[...] entries. The second query below reuses this same list so that the
                // owner's from[...] values come back.
                StringList busSelects = new StringList();
                busSelects.add("id");
                busSelects.add("physicalid");
                busSelects.add("from[Latest Version].to.physicalid");
                busSelects.add("from[Latest Version].id");
                busSelects.add("from[Active Version].id");
                busSelects.add("to[Latest Version].from.physicalid");
                busSelects.add("to[Latest Version].id");
                busSelects.add("to[Active Version].id");
                busSelects.add("attribute[Is Version Object].value");

                // One round trip for all input ids, rather than one query per id.
                completeList = BusinessObject.getSelectBusinessObjectData(context, busArr, busSelects);

                BusinessObjectWithSelectItr bwsItr = new BusinessObjectWithSelectItr(completeList);
                while (bwsItr.next()) {
                    BusinessObjectWithSelect bws = bwsItr.obj();
                    String isVersionObject = bws.getSelectData("attribute[Is Version Object].value");
                    String physicalId = bws.getSelectData("physicalid");

                    // Example: version V has an incoming Latest Version relationship R1 from
                    // document D (physicalid PD) and an incoming Active Version relationship R2.
                    // The list gets PD, R1, R2, then D's outgoing version ids, then V's
                    // physicalid. Only the first element of each incoming list is used.
                    if (isVersionObject.equalsIgnoreCase("True")) {
                        StringList slToLatestPhyid = bws.getSelectDataList("to[Latest Version].from.physicalid");
                        StringList slToLatestId = bws.getSelectDataList("to[Latest Version].id");
                        StringList slToActiveId = bws.getSelectDataList("to[Active Version].id");
                        if (slToLatestPhyid != null && slToLatestPhyid.size() > 0) {
                            String latestphyid = (String) slToLatestPhyid.get(0);
                            // If the owner is already in the list, for example a second version of
                            // the same document in the input, this skips the whole block and only
                            // that version's own physicalid is added.
                            if (!returnIdList.contains(latestphyid)) {
                                returnIdList.add(latestphyid);
                                if (slToLatestId != null && slToLatestId.size() > 0) {
                                    returnIdList.add((String) slToLatestId.get(0));
                                }
                                if (slToActiveId != null && slToActiveId.size() > 0) {
                                    returnIdList.add((String) slToActiveId.get(0));
                                }

                                // The first query returned the version object's data, not the
                                // owner's, so the owner is fetched here by physicalid to read its
                                // outgoing links.
                                BusinessObjectWithSelectList bList = BusinessObject.getSelectBusinessObjectData(context,
                                        new String[] { latestphyid }, busSelects);
                                BusinessObjectWithSelectItr latestItr = new BusinessObjectWithSelectItr(bList);
                                while (latestItr.next()) {
                                    getVersionIds(returnIdList, latestItr.obj());
                                }
                            }
                        }
                    } else {
                        // A non-version object supplies its own outgoing Latest and Active Version
                        // ids.
                        getVersionIds(returnIdList, bws);
                    }

                    // Added last, so an object's id follows the ids gathered for it unless an
                    // earlier step already placed it.
                    if (!returnIdList.contains(physicalId)) {
                        returnIdList.add(physicalId);
                    }
                }
            }
        } catch (Exception e) {
            // The caller gets the original exception after it is logged.
            System.out.println("Error in run " + e.getMessage());
            e.printStackTrace();
            throw e;
        }

        System.out.println("DOCIDS:::::::::: " + returnIdList);
        System.out.println("DocumentCompletionForEKL : End of main method");

        return returnIdList;
    }

    /**
     * Appends three groups to returnIdList in place, skipping any value already present: target
     * physicalids of outgoing Latest Version links, then Active Version relationship ids, then
     * Latest Version relationship ids. Each contains check scans the whole list, so the cost grows
     * with the list size.
     */
    private void getVersionIds(List<String> returnIdList, BusinessObjectWithSelect bws) {

        StringList slToLatestPhyid = bws.getSelectDataList("from[Latest Version].to.physicalid");

        StringList slFromActiveId = bws.getSelectDataList("from[Active Version].id");

        StringList slFromLatestId = bws.getSelectDataList("from[Latest Version].id");

        if (slToLatestPhyid != null && slToLatestPhyid.size() > 0) {
            for (int i = 0; i < slToLatestPhyid.size(); i++) {
                String latestIds = (String) slToLatestPhyid.get(i);
                if (!returnIdList.contains(latestIds)) {
                    returnIdList.add(latestIds);
                }
            }
        }

        if (slFromActiveId != null && slFromActiveId.size() > 0) {
            for (int i = 0; i < slFromActiveId.size(); i++) {
                String activeIds = (String) slFromActiveId.get(i);
                if (!returnIdList.contains(activeIds)) {
                    returnIdList.add(activeIds);
                }
            }
        }

        if (slFromLatestId != null && slFromLatestId.size() > 0) {
            for (int i = 0; i < slFromLatestId.size(); i++) {
                String latestIds = (String) slFromLatestId.get(i);
                if (!returnIdList.contains(latestIds)) {
                    returnIdList.add(latestIds);
                }
            }
        }
    }

}
