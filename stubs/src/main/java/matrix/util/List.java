// Stand-in for the host platform's List: an ordered list of strings (path criteria and the like).
package matrix.util;

import java.util.ArrayList;

public class List extends ArrayList<String> {
    public List() {
    }

    public List(java.util.Collection<String> values) {
        super(values);
    }

    public List(int capacity) {
        super(capacity);
    }

    public void addElement(String value) {
        add(value);
    }
}
