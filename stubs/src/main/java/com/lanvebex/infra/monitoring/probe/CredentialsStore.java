// Stand-in for the host platform's CredentialsStore: logins and passwords kept per service.
package com.lanvebex.infra.monitoring.probe;

import java.util.HashMap;
import java.util.Map;

public class CredentialsStore {
    private final Map<String, String> logins = new HashMap<>();
    private final Map<String, char[]> passwords = new HashMap<>();

    public String getLogin(String service) {
        return logins.get(service);
    }

    public char[] getPassword(String service) {
        return passwords.get(service);
    }
}
