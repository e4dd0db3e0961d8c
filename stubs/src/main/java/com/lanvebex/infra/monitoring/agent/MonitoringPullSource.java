// Stand-in for the host platform's MonitoringPullSource: a monitoring source the agent configures, initializes and pulls.
package com.lanvebex.infra.monitoring.agent;

import java.util.HashMap;
import java.util.Map;

import com.lanvebex.infra.monitoring.probe.itf.ISerializer;

public abstract class MonitoringPullSource {
    /** The source's parameters from the agent's configuration. */
    protected Map<String, Object> parameters = new HashMap<>();

    /** How the agent hands the source its configured parameters. */
    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public abstract void init();

    public abstract void pull(ISerializer serializer);
}
