// Stand-in for the host platform's ENOVLinkListImpl: the items of a semantic relation, each a role and a path of the stand-in database.
package com.matrixone.vplm.SemanticRelation;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class ENOVLinkListImpl {
    /** One item: the role (attribute "role") and elements of a SemanticRelation path. */
    public static class SimpleItem {
        private final StandInDatabase.PathRec path;

        public SimpleItem(StandInDatabase.PathRec path) {
            this.path = path;
        }

        public SR.Role Role(Context context) {
            return SR.role(path.attributes.get("role"));
        }

        public Path PathDesc() {
            return new Path(path);
        }

        /** The PLMID of the last element of the path. */
        public com.matrixone.plmql.cmd.PLMID lastPLMID() {
            return new ENOVPathElement(path.elements.get(path.elements.size() - 1)).object();
        }

        /** The owner of the relation, with its type, physicalid, logicalid and majorid. */
        public matrix.db.BusinessObjectWithSelect Owner() throws matrix.util.MatrixException {
            matrix.util.StringList selects = new matrix.util.StringList();
            for (String s : new String[] {"type", "physicalid", "logicalid", "majorid"})
                selects.add(s);
            return matrix.db.BusinessObject.getSelectBusinessObjectData(null, new String[] {path.owner}, selects).get(0);
        }
    }

    /** The elements of an item's path, in order. */
    public static class Path {
        private final StandInDatabase.PathRec path;

        Path(StandInDatabase.PathRec path) {
            this.path = path;
        }

        public List GetPathElements() {
            List<ENOVPathElement> elements = new ArrayList<>();
            for (String id : path.elements)
                elements.add(new ENOVPathElement(id));
            return elements;
        }
    }
}
