// Stand-in for the host platform's RemoteOxid: the identifier of an object held by another service.
package com.lanvebex.platform.model;

public class RemoteOxid {
    private final String service;
    private final BaseKind kind;
    private final String type;
    private final String physicalid;
    private final String logicalid;
    private final String majorid;
    private final String proxystamp;
    private String ootbResourceExt = "";

    public RemoteOxid(String service, BaseKind kind, String type, String physicalid, String logicalid, String majorid, String proxystamp) {
        this.service = service;
        this.kind = kind;
        this.type = type;
        this.physicalid = physicalid;
        this.logicalid = logicalid;
        this.majorid = majorid;
        this.proxystamp = proxystamp;
    }

    public String getPhysicalid() {
        return physicalid;
    }

    public String getService() {
        return service;
    }

    public BaseKind getKind() {
        return kind;
    }

    public String getType() {
        return type;
    }

    /** The resource extension the other service reports on the object; the stand-in reaches no other service: none unless the host sets it. */
    public String getOOTBResourceExt() {
        return ootbResourceExt;
    }

    public void setOOTBResourceExt(String ootbResourceExt) {
        this.ootbResourceExt = ootbResourceExt;
    }
}
