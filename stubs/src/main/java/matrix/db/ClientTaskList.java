// Stand-in for the host platform's ClientTaskList: the messages a context holds for the client.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

public class ClientTaskList extends ArrayList<ClientTask> {
    public List<?> getTypedList() {
        return this;
    }
}
