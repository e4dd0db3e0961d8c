// Stand-in for the host platform's Session: the connection data of a context (server and user).
package matrix.db;

public class Session {
    private final String serverURL;
    private final String user;

    Session(String serverURL, String user) {
        this.serverURL = serverURL;
        this.user = user;
    }

    public String getConnectString() {
        return serverURL;
    }

    public String getHost() {
        return serverURL;
    }

    /** The stand-in has no web session, so there is no cookie. */
    public String getCookieString() {
        return "";
    }
}
