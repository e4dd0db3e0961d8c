// Stand-in for the host platform's ISerializer: where a pull source saves the events it sends to the agent.
package com.lanvebex.infra.monitoring.probe.itf;

import java.util.List;

import com.lanvebex.infra.monitoring.model.Event;

public interface ISerializer {
    void save(List<Event> events);
}
