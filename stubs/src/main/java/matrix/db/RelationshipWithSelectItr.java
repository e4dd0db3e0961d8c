// Stand-in for the host platform's RelationshipWithSelectItr: walks a list of selected relationships, next() then obj().
package matrix.db;

public class RelationshipWithSelectItr {
    private final RelationshipWithSelectList list;
    private int index = -1;

    public RelationshipWithSelectItr(RelationshipWithSelectList list) {
        this.list = list;
    }

    public boolean next() {
        return ++index < list.size();
    }

    public RelationshipWithSelect obj() {
        return list.get(index);
    }
}
