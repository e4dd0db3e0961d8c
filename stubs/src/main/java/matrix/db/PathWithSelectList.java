// Stand-in for the host platform's PathWithSelectList: paths read with their selectables.
package matrix.db;

import java.util.ArrayList;

public class PathWithSelectList extends ArrayList<PathWithSelect> {
}
