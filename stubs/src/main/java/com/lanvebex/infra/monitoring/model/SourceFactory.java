// Stand-in for the host platform's SourceFactory: sources on this machine.
package com.lanvebex.infra.monitoring.model;

public class SourceFactory {
    public static Source getLocalMachineSource(String type) {
        String host;
        try {
            host = java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException e) {
            host = "localhost";
        }
        return new Source(type, host);
    }
}
