// Stand-in for the host platform's SemanticRelation services: reads the semantic relations (SemanticRelation paths of the stand-in database) of their owners.
package com.matrixone.plmql.cmd.CoreServices;

import com.matrixone.vplm.SemanticRelation.ENOVLinkList;
import com.matrixone.vplm.SemanticRelation.ENOVLinkListImpl;
import com.matrixone.vplm.SemanticRelation.ListOfSRFilterCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class SemanticRelation {
    /**
     * For each semantic relation owned by one of the owners (by id or physicalid), its id and the list of its items:
     * the stand-in holds one item, the role and path, per relation. The drawing ids narrow nothing here.
     */
    public static Map GetSRsFromOwnerIds(Context context, String[] dwgIds, String[] dwgTypes, String[] ownerIds, String[] ownerTypes,
            SROptions options) throws MatrixException {
        StandInDatabase db = StandInDatabase.get();
        List<String> owners = Arrays.asList(ownerIds);
        Map<String, ArrayList<ENOVLinkListImpl.SimpleItem>> srs = new LinkedHashMap<>();
        for (StandInDatabase.PathRec path : db.paths()) {
            StandInDatabase.Obj owner = db.find(path.owner);
            if ("SemanticRelation".equals(path.type)
                    && (owners.contains(path.owner) || owner != null && owners.contains(owner.physicalid)))
                srs.computeIfAbsent(path.id, k -> new ArrayList<>()).add(new ENOVLinkListImpl.SimpleItem(path));
        }
        return srs;
    }

    /** For each owner (by its object id) with relations of the asked roles, the items of those relations. */
    public static Map GetSRsFromOwners(Context context, List<? extends matrix.db.BusinessObject> owners, matrix.util.StringList types,
            ListOfSRFilterCriteria criteria, SROptions options) throws MatrixException {
        StandInDatabase db = StandInDatabase.get();
        Map<String, List<ENOVLinkListImpl.SimpleItem>> srs = new LinkedHashMap<>();
        for (matrix.db.BusinessObject owner : owners)
            for (StandInDatabase.PathRec path : db.paths())
                if ("SemanticRelation".equals(path.type) && path.owner.equals(owner.getObjectId()) && criteria.accepts(path.attributes.get("role")))
                    srs.computeIfAbsent(owner.getObjectId(), k -> new ArrayList<>()).add(new ENOVLinkListImpl.SimpleItem(path));
        return srs;
    }

    /** For each pid, the relations of the asked roles whose path ends on it (the relation types narrow nothing here). */
    public static Map NEWGetRelationshipsEndingWithPids(Context context, List<String> pids, matrix.util.StringList types,
            ListOfSRFilterCriteria criteria, Object unused, SROptions options) throws MatrixException {
        StandInDatabase db = StandInDatabase.get();
        Map<String, ENOVLinkList> links = new LinkedHashMap<>();
        for (String pid : pids) {
            StandInDatabase.Obj target = db.find(pid);
            List<ENOVLinkListImpl.SimpleItem> items = new ArrayList<>();
            for (StandInDatabase.PathRec path : db.paths()) {
                String last = path.elements.isEmpty() ? null : path.elements.get(path.elements.size() - 1);
                if ("SemanticRelation".equals(path.type) && last != null && criteria.accepts(path.attributes.get("role"))
                        && (last.equals(pid) || target != null && (last.equals(target.id) || last.equals(target.physicalid))))
                    items.add(new ENOVLinkListImpl.SimpleItem(path));
            }
            if (!items.isEmpty())
                links.put(pid, new ENOVLinkList(items));
        }
        return links;
    }
}
