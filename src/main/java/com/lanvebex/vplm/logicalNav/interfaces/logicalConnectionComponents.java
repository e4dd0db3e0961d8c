package com.lanvebex.vplm.logicalNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

/**
 * This class encapsulates the connectable object, the port accessed by this connectable and the connection.
 */
public final class logicalConnectionComponents
{
    /**
     * All three fields are set once in the constructor and have no setters, so an instance never
     * changes after creation.
     */
    private PLMxEntityDef logConnectable;

    private ILogicalConnectionPoint logConnectionPoint;

    private PLMxConnectionEntity logConnection;

    /**
     * Constructor
     * @param connectable the connectable
     * @param logicalConnectionPoint the port accessed by the connectable
     * @param connection the connection
     */
    public logicalConnectionComponents(PLMxEntityDef connectable, ILogicalConnectionPoint logicalConnectionPoint,  PLMxConnectionEntity connection)
    {
        // Arguments are stored as given, including null, and the getters return these same
        // references.
        logConnectable = connectable;
        logConnectionPoint = logicalConnectionPoint;
        logConnection = connection;
    }

    /**
     * Gets the connectable.
     * @return the connectable
     */
    public PLMxEntityDef GetConnectable(){ return logConnectable; }

    /**
     * Gets the port accessed by the connectable.
     * @return the port
     */
    public ILogicalConnectionPoint GetConnectionPoint(){ return logConnectionPoint;}

    /**
     * Gets the connection between ILogicalConnectionPoint and other ILogicalConnectionPoint.
     * @return the connection
     */
    public PLMxConnectionEntity GetConnection(){ return logConnection;}
}
