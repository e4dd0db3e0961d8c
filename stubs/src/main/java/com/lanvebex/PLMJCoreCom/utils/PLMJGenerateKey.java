// Stand-in for the host platform's PLMJGenerateKey: builds a PLM access key from the logon data and reads it back.
package com.lanvebex.PLMJCoreCom.utils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class PLMJGenerateKey {
    private static final String PREFIX = "PLMKey:";
    private static final String[] FIELDS = { "user", "passwd", "host", "vault", "controlled" };

    /** The key holds user, password, host, vault and controlled flag, in that order, comma-separated so it stays whole in a URL query. */
    public static String generateKey(String user, String password, String host, String vault, int controlled) {
        String[] values = { user, password, host, vault, String.valueOf(controlled) };
        StringBuilder key = new StringBuilder(PREFIX);
        for (int i = 0; i < values.length; i++)
            key.append(i == 0 ? "" : ",").append(URLEncoder.encode(values[i] == null ? "" : values[i], StandardCharsets.UTF_8));
        return key.toString();
    }

    public static Hashtable getInfosFromKey(String key) throws Exception {
        if (key == null || !key.startsWith(PREFIX))
            throw new Exception("Invalid PLM key");
        String[] values = key.substring(PREFIX.length()).split(",", -1);
        Hashtable infos = new Hashtable();
        for (int i = 0; i < FIELDS.length && i < values.length; i++)
            if (!values[i].isEmpty())
                infos.put(FIELDS[i], URLDecoder.decode(values[i], StandardCharsets.UTF_8));
        return infos;
    }
}
