// Stand-in for the host platform's BusinessTypeList: a list of business types, searched by name.
package matrix.db;

import java.util.ArrayList;

public class BusinessTypeList extends ArrayList<BusinessType> {
    /** The type of that name, or null. */
    public BusinessType find(String name) {
        for (BusinessType t : this)
            if (t.getName().equals(name))
                return t;
        return null;
    }
}
