// Stand-in for the host platform's PathWithSelectList: paths read with their selectables.
package matrix.db;

import java.util.ArrayList;

public class PathWithSelectList extends ArrayList<PathWithSelect> {
    public PathWithSelect getElement(int index) {
        return get(index);
    }

}
