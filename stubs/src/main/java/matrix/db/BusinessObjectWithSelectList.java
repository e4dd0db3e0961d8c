// Stand-in for the host platform's BusinessObjectWithSelectList: objects read with their selectables.
package matrix.db;

import java.util.ArrayList;

public class BusinessObjectWithSelectList extends ArrayList<BusinessObjectWithSelect> {
    public BusinessObjectWithSelect getElement(int index) {
        return get(index);
    }

    public BusinessObjectWithSelect firstElement() {
        return get(0);
    }

    public java.util.List<BusinessObjectWithSelect> getTypedList() {
        return this;
    }
}
