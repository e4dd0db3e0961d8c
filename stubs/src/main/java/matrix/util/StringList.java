// Stand-in for the host platform's StringList: an ordered list of strings.
package matrix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class StringList extends List {
    public StringList() {
        super();
    }

    public StringList(int capacity) {
        super(capacity);
    }

    public StringList(String value) {
        super();
        add(value);
    }

    public StringList(String[] values) {
        super(Arrays.asList(values));
    }

    public StringList(Collection<String> values) {
        super(values);
    }

    public static StringList create(String... values) {
        return new StringList(values);
    }

    public static StringList create(Collection<String> values) {
        return new StringList(values);
    }

    /** Null for a null array. */
    public static StringList asList(String... values) {
        return values == null ? null : new StringList(values);
    }

    public void addElement(String value) {
        add(value);
    }

    public String firstElement() {
        return get(0);
    }

    public String getElement(int index) {
        return get(index);
    }

    public String elementAt(int index) {
        return get(index);
    }

    /** The list itself, or an empty list for null. */
    public static StringList checkForNull(StringList list) {
        return list == null ? new StringList() : list;
    }

    /** Sorts the list; order[i] receives the former index of the i-th sorted value. */
    public void sortMap(int[] order) {
        Integer[] idx = new Integer[size()];
        for (int i = 0; i < idx.length; i++)
            idx[i] = i;
        java.util.Arrays.sort(idx, (a, b) -> get(a).compareTo(get(b)));
        String[] sorted = new String[idx.length];
        for (int i = 0; i < idx.length; i++) {
            sorted[i] = get(idx[i]);
            if (i < order.length)
                order[i] = idx[i];
        }
        for (int i = 0; i < sorted.length; i++)
            set(i, sorted[i]);
    }
}
