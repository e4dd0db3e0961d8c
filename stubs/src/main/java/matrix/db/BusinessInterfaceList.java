// Stand-in for the host platform's BusinessInterfaceList: the interfaces carried by an object or relationship.
package matrix.db;

import java.util.ArrayList;

public class BusinessInterfaceList extends ArrayList<BusinessInterface> {
    /** The interface of this name, null when the list does not hold it. */
    public BusinessInterface find(String name) {
        for (BusinessInterface itf : this)
            if (itf.getName().equals(name))
                return itf;
        return null;
    }

    /** The interfaces as a plain list. */
    public java.util.List getTypedList() {
        return this;
    }
}
