// Stand-in for the host platform's RelationshipList: a list of relationship handles.
package matrix.db;

import java.util.ArrayList;

public class RelationshipList extends ArrayList<Relationship> {
    public Relationship getElement(int index) {
        return get(index);
    }
}
