// Stand-in for the host platform's MonitoringKeyStore: the machine's monitoring keystore; this machine has none.
package com.lanvebex.infra.monitoring.probe;

public class MonitoringKeyStore {
    private static final MonitoringKeyStore INSTANCE = new MonitoringKeyStore();

    public static MonitoringKeyStore getInstance() {
        return INSTANCE;
    }

    /** No keystore is installed here, so there is no credentials store. */
    public CredentialsStore getCredentialsStore() {
        return null;
    }
}
