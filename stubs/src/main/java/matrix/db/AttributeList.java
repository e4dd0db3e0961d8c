// Stand-in for the host platform's AttributeList: the attributes of an object.
package matrix.db;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute> {
    public AttributeList() {
    }

    public AttributeList(int capacity) {
        super(capacity);
    }

    public void addElement(Attribute attribute) {
        add(attribute);
    }

}
