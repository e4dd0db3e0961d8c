package com.lanvebex.vplm.functionalNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

/** Describes all components needed for a definition of a functional connection. */
public final class functionalConnectionComponents
{

	/** Object constructor */
	public functionalConnectionComponents(PLMxEntityDef pConnectable, IFunctionalConnectionPoint pConnectionPoint, PLMxConnectionEntity pConnection)
	{
		// Arguments are stored as given, with no null checks. The getters return these same
		// references, and the fields are not final.
		fctConnectable = pConnectable;
		fctConnectionPoint = pConnectionPoint;
		fctConnection = pConnection;
	}

	private PLMxEntityDef fctConnectable;
	private IFunctionalConnectionPoint fctConnectionPoint;
	private PLMxConnectionEntity fctConnection;

	/** Returns the connectable object that is connected with this port. The 
	 * connectable can be a port or bloc with its address */
	public PLMxEntityDef GetConnectable()
	{
		return fctConnectable;
	}

	/** Returns the connection point of this connection */
	public IFunctionalConnectionPoint GetConnectionPoint()
	{
		return fctConnectionPoint;
	}

	/** Returns the object that represents a connection between ports */
	public PLMxConnectionEntity GetConnection()
	{
		return fctConnection;
	}
}
