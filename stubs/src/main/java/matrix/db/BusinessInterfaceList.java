// Stand-in for the host platform's BusinessInterfaceList: the interfaces carried by an object or relationship.
package matrix.db;

import java.util.ArrayList;

public class BusinessInterfaceList extends ArrayList<BusinessInterface> {
    /** The interfaces as a plain list. */
    public java.util.List getTypedList() {
        return this;
    }
}
