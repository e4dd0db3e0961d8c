// Stand-in for the host platform's Context: a user's connection to the in-memory stand-in database, with its transaction and custom data.
package matrix.db;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.util.MatrixException;

public class Context {
    private final String serverURL;
    private String user = "";
    private String password = "";
    private String role = "";
    private String vault = "";
    private String application = "";
    private boolean connected;
    private boolean transactionActive;
    private boolean updateTransaction;
    private final Map<String, String> customData = new HashMap<>();
    private final java.util.Properties properties = new java.util.Properties();

    /** The properties the host session carries (none unless set). */
    public java.util.Properties getProperties() {
        return properties;
    }

    public Context(String serverURL) {
        this.serverURL = serverURL;
    }

    /** A new context on the same server and user (the host's frame context). */
    public Context getFrameContext(String name) throws MatrixException {
        if (!connected)
            throw new MatrixException("Context not connected");
        Context frame = new Context(serverURL);
        frame.user = user;
        frame.password = password;
        frame.role = role;
        frame.vault = vault;
        frame.application = application;
        frame.connected = true;
        return frame;
    }

    public void connect() throws MatrixException {
        if (user == null || user.isEmpty())
            throw new MatrixException("No user given");
        if (!StandInDatabase.get().checkUser(user, password))
            throw new MatrixException("Authentication failed for user " + user);
        connected = true;
        EXISTING.set(this);
    }

    private static final ThreadLocal<Context> EXISTING = new ThreadLocal<>();

    /** The context last connected on this thread, or null. */
    public static Context getExistingContext() {
        return EXISTING.get();
    }

    /** Connects with the password stored on the first line of the authentication file. */
    public void connect(String authenticationFile) throws MatrixException {
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader(authenticationFile))) {
            String line = in.readLine();
            password = line == null ? "" : line.trim();
        } catch (java.io.IOException e) {
            throw new MatrixException("Cannot read authentication file " + authenticationFile, e);
        }
        connect();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean checkContext() {
        return connected;
    }

    public void shutdown() throws MatrixException {
        if (transactionActive)
            abort();
        connected = false;
    }

    public void disconnect() throws MatrixException {
        shutdown();
    }

    public void start(boolean update) throws MatrixException {
        if (!connected)
            throw new MatrixException("Context not connected");
        if (transactionActive)
            throw new MatrixException("Transaction already active");
        transactionActive = true;
        updateTransaction = update;
    }

    /** Starts a transaction; the stand-in keeps no history or triggers, so the last two flags change nothing. */
    public void start(boolean update, boolean history, boolean triggers) throws MatrixException {
        start(update);
    }

    public void commit() throws MatrixException {
        if (!transactionActive)
            throw new MatrixException("No active transaction");
        transactionActive = false;
        for (TransactionListener l : takeListeners())
            l.onCommit(this);
    }

    public void abort() throws MatrixException {
        if (!transactionActive)
            throw new MatrixException("No active transaction");
        transactionActive = false;
        for (TransactionListener l : takeListeners())
            l.onAbort(this);
    }

    private final java.util.List<TransactionListener> listeners = new java.util.ArrayList<>();
    private final String ceStamp = StandInDatabase.newId();

    /** Told once, at the end of the active transaction. */
    public void registerTransactionListener(TransactionListener listener) throws MatrixException {
        if (!transactionActive)
            throw new MatrixException("No active transaction");
        listeners.add(listener);
    }

    private java.util.List<TransactionListener> takeListeners() {
        java.util.List<TransactionListener> taken = new java.util.ArrayList<>(listeners);
        listeners.clear();
        return taken;
    }

    /** The stamp of this context's session, set when the context is made. */
    public String getCEStamp() {
        return ceStamp;
    }

    public boolean isTransactionActive() {
        return transactionActive;
    }

    public boolean isUpdateTransaction() {
        return transactionActive && updateTransaction;
    }

    public String getServerURL() {
        return serverURL;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void resetRole(String role) throws MatrixException {
        this.role = role;
    }

    private final ClientTaskList clientTasks = new ClientTaskList();

    /** The messages the server holds for the client (the stand-in raises none). */
    public ClientTaskList getClientTasks() {
        return clientTasks;
    }

    public void clearClientTasks() {
        clientTasks.clear();
    }

    public void addClientTasks(ClientTaskList tasks) {
        clientTasks.addAll(tasks);
    }

    public Vault getVault() {
        return new Vault(vault);
    }

    public void setVault(String vault) {
        this.vault = vault;
    }

    public void resetVault(String vault) throws MatrixException {
        this.vault = vault;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    public String getCustomData(String key) {
        return customData.get(key);
    }

    public void setCustomData(String key, String value) {
        customData.put(key, value);
    }

    public void removeFromCustomData(String key) {
        customData.remove(key);
    }

    /** Commits the active transaction, if any. */
    public void commitWithCheck() throws MatrixException {
        if (transactionActive)
            commit();
    }

    /** The state of this context's transaction. */
    public enum TransactionType { TRANSACTION_TYPE_INACTIVE, TRANSACTION_TYPE_READ, TRANSACTION_TYPE_UPDATE, TRANSACTION_TYPE_ABORTING }

    public TransactionType getTransactionInfo() {
        return !transactionActive ? TransactionType.TRANSACTION_TYPE_INACTIVE
                : updateTransaction ? TransactionType.TRANSACTION_TYPE_UPDATE : TransactionType.TRANSACTION_TYPE_READ;
    }

    /** The ordinal of getTransactionInfo: 0 inactive, 1 read, 2 update, 3 aborting. */
    public int getTransactionType() {
        return getTransactionInfo().ordinal();
    }

    /** A context is set while it is connected. */
    public boolean isContextSet() {
        return connected;
    }

    public Session getSession() {
        return new Session(serverURL, user);
    }

    /** Nothing is suspended on a stand-in context, so there is nothing to resume. */
    public void resume() throws MatrixException {
    }

    /** The tenant of this server: the stand-in setting "tenant" (null when single-tenant). */
    public String getTenant() {
        return StandInDatabase.get().setting("tenant");
    }

    public String getTenantUid() {
        return StandInDatabase.get().setting("tenantUid");
    }
}
