// Stand-in for the host platform's RelationshipWithSelectList: relationships read with their selectables.
package matrix.db;

import java.util.ArrayList;

public class RelationshipWithSelectList extends ArrayList<RelationshipWithSelect> {
    public RelationshipWithSelect getElement(int index) {
        return get(index);
    }

    public RelationshipWithSelect firstElement() {
        return get(0);
    }
}
