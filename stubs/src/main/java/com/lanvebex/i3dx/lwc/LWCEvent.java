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

    /** The objects the event relates its object to (owner, instance of, derived from), by role. */
    final java.util.Map<String, String> links = new java.util.LinkedHashMap<>();

    /** An event on the object of this PLM identity (physical, logical, major id, type). */
    public LWCEvent(String pid, String lid, String mid, String type, boolean onConnection, String operation, String detail) {
        this(pid, onConnection, operation, detail);
        links.put("self", lid + "/" + mid + "/" + type);
    }

    public void setOwnerId(String id) {
        links.put("owner", id);
    }

    public void setInstanceOf(String id) {
        links.put("instanceOf", id);
    }

    public void setDerivedFromId(String id) {
        links.put("derivedFrom", id);
    }

    public void setOwner(String pid, String lid, String mid, String type) {
        links.put("owner", pid + "/" + lid + "/" + mid + "/" + type);
    }

    public void setInstanceOf(String pid, String lid, String mid, String type) {
        links.put("instanceOf", pid + "/" + lid + "/" + mid + "/" + type);
    }

    public void setDerivedFrom(String pid, String lid, String mid, String type) {
        links.put("derivedFrom", pid + "/" + lid + "/" + mid + "/" + type);
    }
}
