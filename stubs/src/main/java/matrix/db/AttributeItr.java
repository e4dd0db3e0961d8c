// Stand-in for the host platform's AttributeItr: walks the attributes of an AttributeList.
package matrix.db;

public class AttributeItr {
    private final AttributeList list;
    private int index = -1;

    public AttributeItr(AttributeList list) {
        this.list = list;
    }

    public boolean next() {
        return ++index < list.size();
    }

    public Attribute obj() {
        return list.get(index);
    }
}
