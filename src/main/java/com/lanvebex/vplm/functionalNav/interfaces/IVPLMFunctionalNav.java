package com.lanvebex.vplm.functionalNav.interfaces;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**
 * The provider loads this implementation by class name and casts the same class to IPLMCoreExpand
 * for expand services, so the implementation must implement both interfaces. Direction results use
 * functionalDirection, which has only Consumption and Emission.
 */
public interface IVPLMFunctionalNav {
	/** Gets the functional port (Ports or Blocs) of the functional
	 * Reference. This reference can be parent or child of the CATFctRelation
	 * instance. The CATFctRelation instances will not be returned neither
	 * their exposed ports.
	 *
	 * @param pParentReference Parent reference on which to search functional ports */
	public PLMxPortEntity[] getFunctionalPorts(
			PLMxReferenceEntity pParentReference) throws PLMxModelerException;

	/** Gets the functional ports connected and visibles with respect to the context of
	 * the input port. This elements doesn't have flow exposed ports.
	 *
	 * @param pInputInstance Input instance to define the context for connected elements
	 * @param pPort Port of the instance the connected elements are looked for */
	public PLMxEntityDef[][] getConnectedObjects(
			PLMxRefInstanceEntity pInputInstance, PLMxPortEntity pPort)
			throws PLMxModelerException;
	
	/** Gets the ports or blocs that are exposed by this port.
	 * If you are at assembly level, then those elements will be children
	 * ports or blocs of connected elements.
	 * In the case of a port flow, the whole connected instances list will
	 * be returned
	 *
	 * @param pPort Port on which to search exposed ports or blocs */
	public PLMxEntityDef[][] getExposedPorts(PLMxPortEntity pPort)
			throws PLMxModelerException;
	
	/** Gets the exposing ports or blocs of this port with respect to the context of
	 * the input port. This port can be a port or a port flow. Exposing elements
	 * are limited to ports elements. In the case of a port flow, the whole
	 * connected instances list will be returned
	 *
	 * @param pInputInstance Input instance to define the context for the exposing search
	 * @param pPort Any single port or port flow */
	public PLMxEntityDef[][] getExposingPorts(
			PLMxRefInstanceEntity pInputInstance, PLMxPortEntity pPort)
			throws PLMxModelerException;

	/** Gets the selected port flow. The only couple port interface and
	 * bloc address has to belong to the specified port.
	 * If the port flow is a network flow whereas the functional port is
	 * Emission or Consumption only the related elements flow will be returned.
	 * 
	 * @param pPort Port on which to search the flow */
	public PLMxRefInstanceEntity[] getPortFlow(PLMxPortEntity pPort)
			throws PLMxModelerException;

	/** Gets the direction of a port */
	public functionalDirection getAPortDirection(PLMxPortEntity pPort)
			throws PLMxModelerException;

	/**
	 * Returned points give both the PLMxEntityPath and the entity array of each point, and are the
	 * type the deprecated getConnectedElements overloads take as pCompPath.
	 */
	public IFunctionalConnectionPoint[] getConnectionPoints(
			PLMxEntityDef pEntity) throws PLMxModelerException;

	/**
	 *  @deprecated
	 */
	@Deprecated
	public functionalConnectionComponents[] getConnectedElements(
			PLMxReferenceEntity pParentReference,
			IFunctionalConnectionPoint pCompPath) throws PLMxModelerException;

	/**
	 *  @deprecated
	 */
	@Deprecated
	public functionalConnectionComponents[] getConnectedElements(
			PLMxRefInstanceEntity pInputInstance,
			IFunctionalConnectionPoint pCompPath) throws PLMxModelerException;

	/** Gets the direction of a Port flow. It is determined
	 * by the opposite port of the Port interface of the flow
	 * @deprecated
	 */
	@Deprecated
	public functionalDirection getFlowExpositionDirection(
			PLMxRefInstanceEntity pFlow) throws PLMxModelerException;

	/**
	 * Takes the same kind of parent reference as getFunctionalPorts but returns connection
	 * entities, the type functionalConnectionComponents holds as its connection.
	 */
	public PLMxConnectionEntity[] getFunctionalConnections(
			PLMxReferenceEntity pParentReference) throws PLMxModelerException;

	/**
	 * 
	 * @param objectID root object ID
	 * @param level number of desired levels 
	 * @return PLMxJExpandSet
	 * @throws PLMxModelerException
	 */
	public PLMxJExpandSet whereUsed(String objectID, int level)
			throws PLMxModelerException;
}
