// Stand-in for the host platform's EventFactory: new monitoring events.
package com.lanvebex.infra.monitoring.model;

public class EventFactory {
    public static Event createEvent() {
        return new Event();
    }
}
