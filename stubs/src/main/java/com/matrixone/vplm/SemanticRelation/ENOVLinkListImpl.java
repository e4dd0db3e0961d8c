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
