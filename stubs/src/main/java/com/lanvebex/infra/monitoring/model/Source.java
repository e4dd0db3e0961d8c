// Stand-in for the host platform's monitoring Source: what an event is about (type, machine, tenant).
package com.lanvebex.infra.monitoring.model;

public class Source {
    private final String type;
    private final String host;
    private String tenant;

    Source(String type, String host) {
        this.type = type;
        this.host = host;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getTenant() {
        return tenant;
    }

    public String getType() {
        return type;
    }
}
