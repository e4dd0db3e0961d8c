// Stand-in for the host platform's FileList: the files of a business object.
package matrix.db;

import java.util.ArrayList;

public class FileList extends ArrayList<File> {
}
