/*
 * Gathers physicalids of documents linked to the input objects, together with their linking
 * relationships and version data, for a completion procedure. main makes one batch query over the
 * SpecificationDocument and Reference Document links of all inputs. For each linked document it
 * adds the Active Version target, the Active and Latest Version relationship ids, then the
 * document itself and its link. getPLMDocConnectionObject then expands each input one level to
 * connection objects. It uses MQL to find documents on their SemanticRelation paths and adds those
 * documents, the connections and the documents' version ids. No step removes duplicates, so an id
 * reached by two paths appears twice.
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
import matrix.db.MQLCommand;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Holds no fields, so repeated main calls on one instance share no state.
 */
public class DocumentCompletion_allDocumentCompletion implements CompletionJava {

    public List<String> main(Context context, List<String> busIds, List<String> relPhyids) throws Exception {

        System.out.println("Start of DocumentCompletion_allDocumentCompletion.java");
        System.out.println("iBusids:::::::::::::: " + busIds);
        System.out.println("iRelPids:::::::::::::: " + relPhyids);

        // Built in insertion order, with no contains checks, so duplicates are kept.
        List<String> returnIdList = new ArrayList<>();
        String[] busArr = null;

        // A null busIds leaves busArr null, which skips the batch query below.
        if (busIds != null)
            busArr = busIds.toArray(new String[busIds.size()]);

        try {
            if (busArr != null && busArr.length > 0) {

                BusinessObjectWithSelectList completeList = new BusinessObjectWithSelectList();
                StringList busSelects = new StringList();

                busSelects.add("id");
                busSelects.add("physicalid");
                busSelects.add("from[SpecificationDocument].to.physicalid");
                busSelects.add("from[SpecificationDocument].physicalid");
                busSelects.add("from[SpecificationDocument].to.from[Active Version].to.physicalid");
                busSelects.add("from[SpecificationDocument].to.from[Active Version].physicalid");
                busSelects.add("from[SpecificationDocument].to.from[Latest Version].physicalid");

                busSelects.add("from[Reference Document].to.physicalid");
                busSelects.add("from[Reference Document].physicalid");
                busSelects.add("from[Reference Document].to.from[Active Version].to.physicalid");
                busSelects.add("from[Reference Document].to.from[Active Version].physicalid");
                busSelects.add("from[Reference Document].to.from[Latest Version].physicalid");
                busSelects.add("attribute[Is Version Object].value");

                // One round trip for all input ids, rather than one query per id.
                completeList = BusinessObject.getSelectBusinessObjectData(context, busArr, busSelects);
                System.out.println("bList:::::::::::::: " + completeList);
                BusinessObjectWithSelectItr bwsItr = new BusinessObjectWithSelectItr(completeList);

                while (bwsItr.next()) {
                    BusinessObjectWithSelect bws = bwsItr.obj();
                    StringList slToPhyid;
                    StringList slFromPhyid;
                    StringList slFromPhyidActive;
                    StringList slToPhyidActive;
                    StringList slLatestPhyid;
                    String pid = bws.getSelectData("physicalid");

                    // Example: input A has SpecificationDocument relationship r to document D, and
                    // D has Active Version relationship a to version V and a Latest Version
                    // relationship l. The list gets V, a, l, then D, r. If D has no Active Version
                    // target, only D and r are added.
                    if (null != bws.getSelectDataList("from[SpecificationDocument].to.physicalid")) {
                        slToPhyid = bws.getSelectDataList("from[SpecificationDocument].to.physicalid");
                        slFromPhyid = bws.getSelectDataList("from[SpecificationDocument].physicalid");

                        // This check covers only the Active Version target list, and the two lists
                        // read with it are then iterated directly.
                        if (null != bws.getSelectDataList("from[SpecificationDocument].to.from[Active Version].to.physicalid")) {
                            slToPhyidActive = bws.getSelectDataList("from[SpecificationDocument].to.from[Active Version].to.physicalid");
                            slFromPhyidActive = bws.getSelectDataList("from[SpecificationDocument].to.from[Active Version].physicalid");
                            slLatestPhyid = bws.getSelectDataList("from[SpecificationDocument].to.from[Latest Version].physicalid");

                            for (String s : slToPhyidActive) {
                                returnIdList.add(s);
                            }

                            for (String s : slFromPhyidActive) {
                                returnIdList.add(s);
                            }

                            for (String s : slLatestPhyid) {
                                returnIdList.add(s);
                            }
                        }

                        for (String s : slToPhyid) {
                            returnIdList.add(s);
                        }

                        for (String s : slFromPhyid) {
                            returnIdList.add(s);
                        }
                    }

                    // Same pattern as above, for Reference Document links, appended after the
                    // SpecificationDocument ids of the same object.
                    if (null != bws.getSelectDataList("from[Reference Document].to.physicalid")) {
                        slToPhyid = bws.getSelectDataList("from[Reference Document].to.physicalid");
                        slFromPhyid = bws.getSelectDataList("from[Reference Document].physicalid");

                        if (null != bws.getSelectDataList("from[Reference Document].to.from[Active Version].to.physicalid")) {
                            slToPhyidActive = bws.getSelectDataList("from[Reference Document].to.from[Active Version].to.physicalid");
                            slFromPhyidActive = bws.getSelectDataList("from[Reference Document].to.from[Active Version].physicalid");
                            slLatestPhyid = bws.getSelectDataList("from[Reference Document].to.from[Latest Version].physicalid");

                            for (String s : slToPhyidActive) {
                                returnIdList.add(s);
                            }

                            for (String s : slFromPhyidActive) {
                                returnIdList.add(s);
                            }

                            for (String s : slLatestPhyid) {
                                returnIdList.add(s);
                            }
                        }

                        for (String s : slToPhyid) {
                            returnIdList.add(s);
                        }

                        for (String s : slFromPhyid) {
                            returnIdList.add(s);
                        }
                    }
                }
            }

            // Runs even when the batch step was skipped. busIds is passed as it came in, so a null
            // value fails inside the helper, and the helper's own catch turns that into an empty
            // list.
            List refObjects = getPLMDocConnectionObject(context, busIds);
            returnIdList.addAll(refObjects);

        } catch (Exception e) {
            System.out.println("Error in DocumentCompletion_allDocumentCompletion " + e.getMessage());
            e.printStackTrace();
            throw e;
        }
        System.out.println("slReturnPhysicalIds:::::::::: " + returnIdList);

        System.out.println("End of DocumentCompletion_allDocumentCompletion.java");
        return returnIdList;
    }

    /**
     * Works in two phases that feed one list. First it expands each parent and uses MQL to find
     * documents behind the connection objects. Then it makes one batch query over all the
     * documents found, to add their version ids. Any exception caught here ends the method early,
     * and the ids collected so far are returned instead of an error.
     */
    private List<String> getPLMDocConnectionObject(Context context, List<String> slParentIds) throws Exception {
        List<String> returnIdList = new ArrayList<>();
        try {
            // The expansion follows outgoing relationships (setGetFrom true) one level deep. It is
            // limited to this relationship pattern and to targets of the schema's Document type or
            // PLMDocConnection.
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

            // Each parent gets its own expansion. The try-with-resources closes each iterator
            // before the next parent.
            for (String idTextFeature : slParentIds) {
                try (ExpansionIterator expansionIterator = new DomainObject(idTextFeature).getExpansionIterator(context, expandParams)) {
                    for (Iterator<RelationshipWithSelect> it = expansionIterator.iterator(); it.hasNext();) {
                        RelationshipWithSelect rs = it.next();

                        // This is the physicalid of the object at the far end of the expanded
                        // relationship.
                        String idPLMDocConnection = rs.getTargetSelectData("physicalid");
                        System.out.println(" Getting PLMDocConnection relTargetPhId  " + idPLMDocConnection);

                        // element[0] takes the first element of each SemanticRelation path. The
                        // MQL output is split on the separator and each part is used as an object
                        // id in the next command.
                        String selectable = "print bus " + idPLMDocConnection
                                + " select paths[SemanticRelation].path.element[0].physicalid  dump |";
                        // The result is a single string of ids joined by the separator given in
                        // the dump clause.
                        String idDocuments = MQLCommand.exec(context, selectable);

                        System.out.println(" Getting PLMDocConnection documentId    " + idDocuments);
                        // A failing type check only skips this document, and the loop goes on
                        // with the next one.
                        for (String idDocument : idDocuments.split("\\|")) {
                        try {
                            selectable = "print bus " + idDocument + " select type.kindof[Document]  dump |";

                            // Only a case-insensitive "true" counts. The connection id is added
                            // once per matching document, so a connection with two documents
                            // appears twice.
                            if (MQLCommand.exec(context, selectable).equalsIgnoreCase("true")) {
                                slDocumentIds.add(idDocument);
                                returnIdList.add(idPLMDocConnection);
                                returnIdList.add(idDocument);
                            }
                        } catch (Exception e) {
                            System.out.println("Exception in getting Document associated with ..." + idPLMDocConnection);
                        }
                        }
                    }
                }
            }
            // Skipped when no document passed the type check, which avoids a query with an empty
            // id array.
            if (slDocumentIds.size() > 0) {

                BusinessObjectWithSelectList completeList = new BusinessObjectWithSelectList();
                StringList busSelects = new StringList();
                busSelects.add("from[Active Version].to.physicalid");
                busSelects.add("from[Active Version].physicalid");
                busSelects.add("from[Latest Version].physicalid");

                // One batch query for every document found across all parents.
                completeList = BusinessObject.getSelectBusinessObjectData(context, slDocumentIds.toArray(new String[slDocumentIds.size()]), busSelects);
                BusinessObjectWithSelectItr bwsItr = new BusinessObjectWithSelectItr(completeList);

                while (bwsItr.next()) {
                    BusinessObjectWithSelect bws = bwsItr.obj();

                    // For each document, adds Active Version targets, then Active Version
                    // relationship ids, then Latest Version relationship ids. The Active Version
                    // target list alone gates all three.
                    if (null != bws.getSelectDataList("from[Active Version].to.physicalid")) {
                        List<String> slVersionPhyid = bws.getSelectDataList("from[Active Version].to.physicalid");
                        List<String> slFromPhyidActive = bws.getSelectDataList("from[Active Version].physicalid");
                        List<String> slLatestPhyid = bws.getSelectDataList("from[Latest Version].physicalid");

                        System.out.println(" Getting minor of PLMDOCOC slVersionPhyid    " + slVersionPhyid);
                        for (String s : slVersionPhyid) {
                            returnIdList.add(s);
                        }

                        for (String s : slFromPhyidActive) {
                            returnIdList.add(s);
                        }

                        for (String s : slLatestPhyid) {
                            returnIdList.add(s);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only this message is logged. The caller still gets a list and cannot tell that an
            // error occurred.
            System.out.println("Exception in getting PLMDocConnection...");
        }
        System.out.println("End of getting PLMDocConnection...returnIdList  " + returnIdList);

        return returnIdList;
    }
}
