// Stand-in for the host platform's TicketWrapper: a file transfer ticket; its export string names the ticket kept in the stand-in database.
package matrix.db;

public class TicketWrapper {
    private final String exportString;
    private final String actionURL;

    public TicketWrapper(String exportString, String actionURL) {
        this.exportString = exportString;
        this.actionURL = actionURL;
    }

    public String getExportString() {
        return exportString;
    }

    public String getActionURL() {
        return actionURL;
    }
}
