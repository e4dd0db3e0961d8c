// Stand-in for the host platform's SemanticRelation services: reads the semantic relations (SemanticRelation paths of the stand-in database) of their owners.
package com.matrixone.plmql.cmd.CoreServices;

import com.matrixone.vplm.SemanticRelation.ENOVLinkListImpl;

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
}
