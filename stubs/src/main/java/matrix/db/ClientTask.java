// Stand-in for the host platform's ClientTask: a message the server hands back to the client (notice, warning...).
package matrix.db;

public class ClientTask {
    public static final int reasonWarningMsg = 2;

    private final int reason;
    private final String taskData;

    public ClientTask(int reason, String taskData) {
        this.reason = reason;
        this.taskData = taskData;
    }

    public int getReason() {
        return reason;
    }

    public String getTaskData() {
        return taskData;
    }
}
