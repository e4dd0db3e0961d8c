// Stand-in for the host platform's ConnectParameters: what a connect makes (type, other end, direction, interfaces).
package matrix.db;

public class ConnectParameters {
    RelationshipType relType;
    String target;
    boolean from;
    BusinessInterfaceList interfaces;

    public static ConnectParameters getParams() {
        return new ConnectParameters();
    }

    public ConnectParameters setRelType(RelationshipType type) {
        relType = type;
        return this;
    }

    public ConnectParameters setTarget(String id) {
        target = id;
        return this;
    }

    public ConnectParameters setFrom(boolean isFrom) {
        from = isFrom;
        return this;
    }

    public ConnectParameters setInterfaceList(BusinessInterfaceList list) {
        interfaces = list;
        return this;
    }
}
