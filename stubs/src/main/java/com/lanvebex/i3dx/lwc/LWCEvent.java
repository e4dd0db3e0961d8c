// Stand-in for the host platform's LWCEvent: an event on an object (its physical id, the operation and its detail) to log in a user fact.
package com.lanvebex.i3dx.lwc;

public class LWCEvent {
    final String objectId;
    final String operation;
    final String detail;

    public LWCEvent(String objectId, boolean onConnection, String operation, String detail) {
        this.objectId = objectId;
        this.operation = operation;
        this.detail = detail;
    }
}
