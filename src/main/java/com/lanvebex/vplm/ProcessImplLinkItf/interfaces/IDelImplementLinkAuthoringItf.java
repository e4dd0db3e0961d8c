package com.lanvebex.vplm.ProcessImplLinkItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import java.util.List;

import matrix.db.Context;

/**
 * Authoring service for Scope Links and Implement Links, plus the usage and quantity extensions
 * carried by those links. Every method takes the user's Context for the database connection and
 * declares both CommonWebException and the broad Exception, so callers must handle both. Batch
 * methods read their input lists position by position: the documented rule is that connections
 * attach to the link at the same index and that related lists have the same size. The
 * createScopeLink overloads and the six-argument createScopeLinks bypass the attribute and link
 * filter, while the five-argument createScopeLinks does not. Choosing an overload therefore
 * decides whether filtering runs, not only which inputs are given.
 */
public interface IDelImplementLinkAuthoringItf {

	/**
	 * Usage values written by setImplLinkUsage and returned by getImplLinkUsage and both
	 * getImplLinkUsageDefaultRole overloads. Undefined is an ordinary constant, so a returned
	 * usage is not limited to the concrete roles. Adding, renaming or reordering constants changes
	 * name() and ordinal() for any caller that matches on them.
	 */
	public enum ImplLinkUsageEnum {
		/**
		 * Names are in mixed case, so Enum.valueOf needs the exact spelling, for example
		 * "PresenceCheck" or "ReInstall". "PRESENCECHECK" or "Reinstall" throw
		 * IllegalArgumentException.
		 */
		Remove, Produce, Handle, Checkout, Checkin, Pin, Unpin, Add, Dressup, Control, Sample, PresenceCheck, ReInstall, Undefined

	};

	/**
	 * Quantity kinds passed to addDELFmiContQuantityExtn and removeDELFmiContQuantityExtn and
	 * returned by retrieveDELFmiContQuantityExtn. setContQuantityExtnAttribute takes only a
	 * double, so its signature does not tie the value to any of these magnitudes. The magnitude is
	 * supplied only when the extension is added or removed.
	 */
	public enum ImplLinkMagnitudeEnum {

		/**
		 * Unlike the usage enum, these constants are all upper case, so valueOf("Mass") throws
		 * IllegalArgumentException and only valueOf("MASS") resolves.
		 */
		AREA, VOLUME, MASS, LENGTH, RATIO

	};


	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Scope Management APIs - INPUTS: business objects and connection
	//
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/***********************************************************************************************************
	 * Create Scope Links only on instances of a reference.
	 * This method is use to add only logical Instances in a context Results for instances that already have this logical Instance in the context.
	 * For each input reference instance :
	 * 	- if the reference has only one single instance, the method returns the scope link associating the reference to the logical instance. No check is made on the fact that the logical instance is in the context.
	 *  - if the reference has several instances, the method returns the scope links associating the logical instances that are in the context to the reference.
	 * 	- if a reference has several instances and none is in the context, the treatment for this entry is skipped because the link cannot be created unambiguously.
	 * For each input Reference, the creation of scope link requires that a connection instance is given between a reference and a logical instance. Connection may come from generic reference or from statement.
	 *
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pInstanceReference
	 *            : Assembly member of which Parts instances are using a Scope Link.
	 * @param pScopeObjectsTo
	 *            : Parts instance sharing a Scope Link with pInstanceReference.
	 * @return List of ScopeLinkOutputInfo objects : return link ID and output information about linking.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws Exception
	 *            : in case of internal error.
	 */
	public List<ScopeLinkOutputInfo> createScopeLinksOnReferenceWithoutChild (
			final Context iContext,
			final List<INavBusObject> pInstanceReference,
			final List<INavBusObject> pScopeObjectsTo )
					throws CommonWebException, Exception;

	/***********************************************************************************************************
	 * Create one unique Scope Link.
	 *
	 * This method bypass the Attributes and link filter.
	 * Attributes will not be applied to parameter Scope Link.
	 * Multiplicity link rule is not apply.
	 *
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pInstanceFrom
	 *            : Instance the Scope Link originates from.
	 * @param pScopeObject
	 *            : Instance referred by the Scope Link.
	 * @param pReturnStatementID
	 *            : Create the statement if it is needed.
	 * @return Results : return link ID and output information about linking.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws Exception
	 *            : in case of internal error.
	 */
	public ScopeLinkOutputInfo createScopeLink (
			final Context iContext,
			final INavBusObject pInstanceFrom,
			final INavBusObject pScopeObject,
			final boolean pReturnStatementID )
					throws CommonWebException, Exception;

	/***********************************************************************************************************
	 * Create one unique Scope Link.
	 *
	 * This method bypass the Attributes and link filter.
	 * Attributes will not be applied to parameter Scope Link.
	 * Connection instance may be null.
	 * Multiplicity link rule is not apply.
	 *
	 * If link connection is null. No navigation between Link & Products is created.
	 *
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pInstanceFrom
	 *            : Instance the Scope Link originates from.
	 * @param pScopeObject
	 *            : Instance referred by the Scope Link.
	 * @param pTargetConnection
	 *             : Connection linking the object referred by the Scope Link to be built to its assembly parent.
	 * @param pReturnStatementID
	 *            : Create the statement if it is needed.
	 * @return Results : return link ID and output information about linking.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws Exception
	 *            : in case of internal error.
	 */
	public ScopeLinkOutputInfo createScopeLink (
			final Context iContext,
			final INavBusObject pInstanceFrom,
			final INavBusObject pScopeObject,
			final INavBusConnection pTargetConnection,
			final boolean pReturnStatementID )
					throws CommonWebException, Exception;

	/***********************************************************************************************************
	 * Create one unique Scope Link. This method bypass the Attributes and link filter.
	 * Attributes will not be apply to parameter Scope Link.
	 * Connection instance may be null.
	 * Multiplicity link rule is not apply.
	 * If link connection is null. No navigation between Link & Products is created.
	 *
	 * For multiple Links, Connections list are not identical for all call. Attach Connection to Scope Link at same index.
	 * Index on each list will guarantee this order.
	 * List if identical Objects can be pass-on with same values. For example, identical Connection list for all links.
	 *
	 * WARNING: Construct a table of Object in the memory for the method call. Can cause memory overflow.
	 *
	 * For each input Instance, the treatment of the link creation supposes that the from Instances are part of a structure.
	 *
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pInstancesFrom
	 *            : Instances that can be linked to other instances through scope link
	 * @param pScopeObjectsTo
	 *            : Instances to link
	 * @param pTargetConnections
	 *            : Connections from UBElementAssembly associated to instance to link
	 * @param pReturnStatementID
	 *            : Create the statement if it is needed.
	 * @param pChangeGUIDForPart
	 *           true: Input ScopeObjectsTo can have multi configuration for same PhysicalId.
	 *            If true, new Scope Links must not be attach to existing logical Instances.Logical Instance, from
	 *            Scope Link, must have same GUID as the "From" Instances of that link..
	 * @return List of ScopeLinkOutputInfo objects : return link ID and output information about linking.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws Exception
	 *            : in case of internal error.
	 */
	///CAA: createScopeLinks
	public List<ScopeLinkOutputInfo> createScopeLinks (
			final Context iContext,
			final List<INavBusObject> pInstancesFrom,
			final List<INavBusObject> pScopeObjectsTo,
			final List<INavBusConnection> pTargetConnections,
			final boolean pReturnStatementID,
			final boolean pChangeGUIDForPart)
					throws CommonWebException, Exception;


	/***********************************************************************************************************
	 * Create Scope Links:
	 * - association of Parts, part fmi, Special purpose Doc,  Product, Handle, Plant, Collection ... with EBOMs objects
	 * - association of Ebom Assembly with Occurrence
	 * - supports the deletion of Link as well if connection is null
	 * A Connection parameter can be specify on each element of pScopeObjectsTo list of instances
	 * 
	 *
	 * It does not bypass the Attributes and link filter.
	 * Connection instance may be null.
	 * Multiplicity link rule is not apply.
	 *
	 * WARNING: Construct a table of Object in the memory for the method call. Can cause memory overflow.
	 *
	 * For each input Instance, the treatment of the link creation supposes that the from Instances are part of a structure.
	 *
	 * @param iContext
	 *            User's Context used for database connection.
	 * @param pInstancesFrom
	 *            List of Instances that are used for search in context
	 * @param pScopeObjectsTo
	 *            List of Instances to link
	 * @param pTargetConnections
	 *            Connection of UBElementAssembly associated to instance to link.
	 * @param pReturnStatementID
	 *             Create the statement
	 * @return List of ScopeLinkOutputInfo objects : return link ID and output information about linking.
	 * @throws CommonWebException
	 *             : thrown in case of error during Links creation.
	 * @throws Exception
	 *            : in case of internal error.
	 */
	public List<ScopeLinkOutputInfo> createScopeLinks (
			final Context iContext,
			final List<INavBusObject> pInstancesFrom,
			final List<INavBusObject> pScopeObjectsTo,
			final List<INavBusConnection> pTargetConnections,
			final boolean pReturnStatementID )
					throws CommonWebException, Exception;


	/**
	 * Same inputs as the five-argument overload above but without pTargetConnections, so no
	 * connection can be given for any target. pInstancesFrom and pScopeObjectsTo are still read as
	 * parallel lists, with the element at index i of each forming one link request. The return
	 * list reports one ScopeLinkOutputInfo per link request.
	 */
	public List<ScopeLinkOutputInfo> createScopeLinks (
			final Context iContext,
			final List<INavBusObject> pInstancesFrom,
			final List<INavBusObject> pScopeObjectsTo,
			final boolean pReturnStatementID )
					throws CommonWebException, Exception;



	/***********************************************************************************************************************************
	 * Creation of Implement Links.(association of PLus Elementary Plus Operation with items/logical items )
	 * source, target and connections can be set for each element of list
	 * All objects to link or connection list must have same size.
	 * Note: Connections listed in parameter are directly attach to Implement Link. Dependently on the context, it may not have correct
	 * Roles attach to it.
	 *
	 *
	 * @param iContext
	 * 			: User's Context used for database connection.
	 * @param pSourceConnection
	 * 			: Connections linking source to Implement Link.
	 * @param pTargetConnection
	 * 			: Connections linking target to Implement Link.
	 * @return List of LinkOutputAndErrorInfo objects : return link ID and output information about linking.
	 *
	 */
	public List<LinkOutputAndErrorInfo> createImplementLinks
	(final Context iContext,
			final List<List<INavBusConnection>> pSourceConnection,
			final List<List<INavBusConnection>> pTargetConnection)
					throws CommonWebException, Exception;



	/***********************************************************************************************************************************
	 * delete a Scope Link between two instances
	 *
	 * @param iContext
	 * 			User's Context used for database connection.
	 * @param pInstanceFrom
	 * 			Identifies the objects connected by the link.
	 * @param pScopeObjectsTo
	 * 			Identifies the objects connected by the link.
	 * @param pScopeConnection
	 * 			Connection linking the object referred by the Scope Link to be built to its assembly parent
	 * @return ScopeLinkOutputInfo : return link ID and output information about linking.
	 * @throws CommonWebException
	 * 			: thrown in case of error during Links.
	 */
	public ScopeLinkOutputInfo deleteScopeLink 
	(final Context iContext,
			final INavBusObject pInstanceFrom, 
			final INavBusObject pScopeObjectsTo, 
			final INavBusConnection pScopeConnection) 
					throws CommonWebException, Exception;

	/***********************************************************************************************************************************
	 * delete a Scope Link between two instances
	 *
	 * @param iContext
	 * 			User's Context used for database connection.
	 * @param pInstanceFrom
	 * 			Identifies the objects connected by the link.
	 * @param pScopeObjectsTo
	 * 			Identifies the objects connected by the link.
	 * @return ScopeLinkOutputInfo : return link ID and output information about linking.
	 * @throws CommonWebException
	 * 			: thrown in case of error during Links.
	 */
	public ScopeLinkOutputInfo deleteScopeLink 
	(final Context iContext,
			final INavBusObject pInstanceFrom, 
			final INavBusObject pScopeObjectsTo)
					throws CommonWebException, Exception;


	/***********************************************************************************************************************************
	 * Delete Implement links.
	 * @param iContext
	 * @param pSourceConnection : Connections linking source to Implement Link.
	 * @param pTargetConnection : Connections linking target to Implement Link.
	 * @return output object
	 * @throws CommonWebException
	 */
	public List<LinkOutputAndErrorInfo> deleteImplementLinks
	(final Context iContext,
			final List<List<INavBusConnection>> pSourceConnection,
			final List<List<INavBusConnection>> pTargetConnection)
					throws CommonWebException, Exception;



	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Attribute Management APIs
	//
	/////////////////////////////////////////////////////////////////////////////////////////////

	/***********************************************************************************************************************************
	 * Add DELFmiImplemLinkUsageExtn extension to a Implement Link if Implement Link Usage is not active.
	 *
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pImplemLink
	 *            : Implement Link object
	 * @throws CommonWebException
	 *             : thrown in case of error
	 */
	public void addImplementLinkUsageExt (
			final Context iContext,
			final INavBusObject pImplemLink )
					throws CommonWebException, Exception;

	/***********************************************************************************************************************************
	 * Remove DELFmiImplemLinkUsageExtn extension to an Implementation link.
	 * If the usage is not active, do nothing.
	 *
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pImplemLink
	 *            : Implementation Link object
	 * @throws CommonWebException
	 *             : thrown in case of error
	 */
	public void removeImplLinkUsageExt (
			final Context iContext,
			final INavBusObject pImplemLink )
					throws CommonWebException, Exception;


	/***********************************************************************************************************************************
	 * Set the usage value on a link if the extension is active (if it is not, do nothing).
	 *
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pImplementLinks
	 *            : Link object
	 * @param pImplementUsage
	 *            : Usage value
	 * @throws CommonWebException
	 *             : thrown in case of error
	 */
	public void setImplLinkUsage (
			final Context iContext,
			final INavBusObject pImplementLinks,
			final ImplLinkUsageEnum pImplementUsage)
					throws CommonWebException, Exception;


	/***********************************************************************************************************************************
	 * Is DELFmiImplemLinkUsageExtn present on the Implementation link.
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pImplemLink
	 *            : Implementation Link object
	 * @return true if the extension is present
	 * @throws CommonWebException
	 *             : thrown in case of error
	 */
	public boolean isImplementLinkUsageExtExist (
			final Context iContext,
			final INavBusObject pImplemLink )
					throws CommonWebException, Exception;


	/***********************************************************************************************************************************
	 * Get the usage value of the Implementation link.
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pImplemLink
	 *            : Implementation Link object
	 * @return the usage value
	 * @throws CommonWebException
	 *             : thrown in case of error
	 */
	public ImplLinkUsageEnum getImplLinkUsage (
			final Context iContext,
			final INavBusObject pImplemLink )
					throws CommonWebException, Exception;

	/***********************************************************************************************************************************
	 * Get the default usage role value.
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pOperationName
	 *            : Operation Name
	 * @param pSourceName
	 *            : Target Name
	 * @param pIsSourceSemantic
	 *            : If true, it means that the key is a semantic, otherwise a physical id.
	 * @return the default usage role value
	 * @throws CommonWebException
	 *             : thrown in case of error
	 */
	public ImplLinkUsageEnum getImplLinkUsageDefaultRole (
			final Context iContext,
			final String pOperationName,
			final String pSourceName,
			final boolean pIsSourceSemantic)
					throws CommonWebException, Exception;
	
	/***********************************************************************************************************************************
	 * Get the default usage role value.
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pOperationName
	 *            : Operation Name
	 * @param pSourceName
	 *            : Target Name
	 * @param pIsSourceSemantic
	 *            : If true, it means that the key is a semantic, otherwise a physical id.
	 * @param pVariantName
	 *            : Variant Name
	 * @return the default usage role value
	 * @throws CommonWebException
	 *             : thrown in case of error
	 */
	public ImplLinkUsageEnum getImplLinkUsageDefaultRole (
			final Context iContext,
			final String pOperationName,
			final String pSourceName,
			final boolean pIsSourceSemantic,
			final String pVariantName)
					throws CommonWebException, Exception;

	/***********************************************************************************************************************************
	 * Set the usage custo value.
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pImplemLink
	 *            : Implementation Link object
	 * @param pCustomUsage
	 *            : Custom usage value
	 * @throws CommonWebException
	 *             : thrown in case of error
	 */
	public void setImplLinkCustoUsage (
			final Context iContext,
			final INavBusObject pImplemLink,
			String pCustomUsage)
					throws CommonWebException, Exception;


	/////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Reconnect Management APIs
	//
	/////////////////////////////////////////////////////////////////////////////////////////////



	/***********************************************************************************************************************************
	 * delete a Scope Link and recreate a new one between two instances
	 *
	 * @param iContext
	 * 			User's Context used for database connection.
	 * @param pInstancesFrom
	 * 			Identifies the objects connected by the link.
	 * @param pScopeObjectsTo
	 * 			Identifies the objects connected by the link.
	 * @param pOldConnection
	 * 			Current connections of the Scope Links
	 * @param pNewConnection
	 * 			New connections of the Scope Links
	 * @return List of ScopeLinkOutputInfo : return link ID and output information about linking.
	 * @throws CommonWebException
	 * 			: thrown in case of error during Links.
	 */
	public List<ScopeLinkOutputInfo> reconnectScopeLinks
	(final Context iContext,
			final List<INavBusObject> pInstancesFrom, 
			final List<INavBusObject> pScopeObjectsTo, 
			final List<INavBusConnection> pOldConnection,
			final List<INavBusConnection> pNewConnection)
					throws CommonWebException, Exception;
	
	/***********************************************************************************************************************************
	 * delete a Scope Link and recreate a new one between two instances
	 *
	 * @param iContext
	 * 			User's Context used for database connection.
	 * @param pInstancesFrom
	 * 			Identifies the objects connected by the link.
	 * @param pScopeObjectsTo
	 * 			Identifies the objects connected by the link.
	 * @param pScopeConnection
	 * 			Connection linking the object referred by the Scope Link to be built to its assembly parent
	 * @return List of ScopeLinkOutputInfo : return link ID and output information about linking.
	 * @throws CommonWebException
	 * 			: thrown in case of error during Links.
	 */
	public List<ScopeLinkOutputInfo> reconnectScopeLinks
	(final Context iContext,
			final List<INavBusObject> pInstancesFrom, 
			final List<INavBusObject> pScopeObjectsTo, 
			final List<INavBusConnection> pScopeConnection)
					throws CommonWebException, Exception;


	///////////////////////////////////////////////////////////////////
	//
	// Tool Usage
	//
	/////////////////////////////////////////////////////////////////////

	/***********************************************************************************************************************************
	 * Create partial Scope Links
	 *
	 * @param iContext
	 * 			: User's Context used for database connection.
	 * @param pInstancesFrom
	 *            : Instances the Scope Links originate from
	 * @param pScopeObjectsTo
	 *            : Instances to link
	 * @param pTargetConnections
	 *            : Connections associated to instances to link
	 * @param pAddDirection
	 *            : Add the Direction of the links
	 * @return List of ScopeLinkOutputInfo output objects that contain the scope links.
	 * @throws CommonWebException
	 *             : thrown in case of error
	 */

	public List<ScopeLinkOutputInfo> createPartialScopeLinks (
			final Context iContext,
			final List<INavBusObject> pInstancesFrom,
			final List<INavBusObject> pScopeObjectsTo,
			final List<INavBusConnection> pTargetConnections,
			final boolean pAddDirection )
					throws CommonWebException, Exception;

	///////////////////////////////////////////////////////////////////
	//
	// Cont Quantity Extension
	//
	/////////////////////////////////////////////////////////////////////
	
	/***********************************************************************************************************************************
	 * Create DELFmiContQuantityExtn extension on a link.
	 *
	 * @param iContext
	 * 			  : User's Context used for database connection.
	 * @param pIscopelink
	 * 			  : Physical link object where extension to be attached.
	 * @param pMagnitude
	 * 			  : Quantity Type
	 * @throws CommonWebException
	 * 			  : thrown in case of error
	 */

	public void addDELFmiContQuantityExtn (
			final Context iContext,
			final INavBusObject pIscopelink,
			final ImplLinkMagnitudeEnum pMagnitude )
					throws CommonWebException, Exception;

	/***********************************************************************************************************************************
	 * Get DELFmiContQuantityExtn magnitude present on the link if quantity extension exists (not instance).
	 *
	 * @param iContext
	 *            : User's Context used for database connection.
	 * @param pImplemLink
	 *            : physical link object which contains the quantity extension
	 * @return the magnitude of the quantity extension
	 * @throws CommonWebException
	 *             : thrown in case of error
	 */
	public ImplLinkMagnitudeEnum retrieveDELFmiContQuantityExtn (
			final Context iContext,
			final INavBusObject pImplemLink )
					throws CommonWebException, Exception;

	/***********************************************************************************************************************************
	 * Remove DELFmiContQuantityExtn extension from a link.
	 *
	 * @param iContext
	 * 			  : User's Context used for database connection.
	 * @param pIscopelink
	 * 			  : physical link object from which extension to be removed
	 * @param pMagnitude
	 * 			  : Quantity Type
	 * @throws CommonWebException
	 * 			  : thrown in case of error
	 */

	public void removeDELFmiContQuantityExtn (
			final Context iContext,
			final INavBusObject pIscopelink,
			final ImplLinkMagnitudeEnum pMagnitude )
					throws CommonWebException, Exception;


	/***********************************************************************************************************************************
	 * Set the DELFmiContQuantityExtn quantity value on a link.
	 *
	 * @param iContext
	 * 			  : User's Context used for database connection.
	 * @param pIscopelink
	 * 			  : Physical link object holding the extension.
	 * @param pValue
	 * 			  : Quantity value
	 * @throws CommonWebException
	 * 			  : thrown in case of error
	 */

	public void setContQuantityExtnAttribute (
			final Context iContext,
			final INavBusObject pIscopelink,
			final double pValue )
					throws CommonWebException, Exception;


	//////////////////////////////////////////////////////////////
	// TEST API FOR SCOPE ATTACHMENT
	//////////////////////////////////////////////////////////////

	public List<ScopeLinkOutputInfo> reconnectPartialScopeTargets
	(final Context iContext,
			final List<INavBusObject> pFrom, 
			final List<List<String>> pToConnectionIDs,
			final List<List<INavBus>> pToBusObject)
					throws CommonWebException, Exception;
	
	/***********************************************************************************************************************************
	 * Deletion of Implement Links on a Operation. 
	 * source, target and connections can be set for each element of list
	 * All objects to link and connection lists must have same size.
	 *
	 *
	 * @param iContext
	 * 			: User's Context used for database connection.
	 * @param pSourceOperation
	 * 			: Source operations of the Implement Links.
	 * @param pTargetConnection
	 * 			: Connections linking target to Implement Link.
	 * @return List of LinkOutputAndErrorInfo objects : return link ID and output information about linking.
	 *
	 */
	public List<LinkOutputAndErrorInfo> deleteImplementLinksOnHeaderOperations
	(final Context iContext,
			final List<INavBusObject> pSourceOperation,
			final List<List<INavBusConnection>> pTargetConnection)
					throws CommonWebException, Exception;

	/***********************************************************************************************************************************
	 * Creation of Implement Links on a Operation. 
	 * source, target and connections can be set for each element of list
	 * All objects to link and connection lists must have same size.
	 * Note: Connections listed in parameter are directly attach to Implement Link. Dependently on the context, it may not have correct
	 * Roles attach to it.
	 * 
	 *
	 *
	 * @param iContext
	 * 			: User's Context used for database connection.
	 * @param pSourceLogicalOperation
	 * 			: Source operations of the Implement Links.
	 * @param pTargetConnection
	 * 			: Connections linking target to Implement Link.
	 * @return List of LinkOutputAndErrorInfo objects : return link ID and output information about linking.
	 *
	 */
	public List<LinkOutputAndErrorInfo> createImplementLinksOnHeaderOperations
	(final Context iContext,
			final List<INavBusObject> pSourceLogicalOperation,
			final List<List<INavBusConnection>> pTargetConnection)
					throws CommonWebException, Exception;


	/***********************************************************************************************************************************
	 * Creation of Implement Links from Root Process to the same link in Physical Header Process 
	 * source, target and connections can be set for each element of list
	 * All objects to link and connection lists must have same size.
	 * Note: Connections listed in parameter are directly attach to Implement Link. Dependently on the context, it may not have correct
	 * Roles attach to it.
	 *
	 *
	 * @param iContext
	 * 			: User's Context used for database connection.
	 * @param pCloneOriginOperationInstances
	 * 			: Root Clone instance.
	 * @param pCloneOriginOperationConnection
	 * 			: Connections linking target to Implement Link, positioned on the clone instance.
	 * @param pReferenceOperation
	 * 			: Reference operations.
	 * @return List of LinkOutputAndErrorInfo objects : return link ID and output information about linking.
	 *
	 */
	public List<LinkOutputAndErrorInfo> createImplementLinksOnHeaderOperationsWithClone
	(final Context iContext,
			final List<INavBusObject> pCloneOriginOperationInstances,
			final List<List<INavBusConnection>> pCloneOriginOperationConnection,
			final List<INavBusObject> pReferenceOperation)
					throws CommonWebException, Exception;

	/**
	 * Unlike both deleteScopeLink overloads, the link is located from a generic link instance plus
	 * a type name and a relationship name passed as plain Strings. The compiler cannot check that
	 * these names exist, so a misspelled name is caught only when the call runs. It returns a
	 * single ScopeLinkOutputInfo, not a list.
	 */
	public ScopeLinkOutputInfo deleteBrokenScopeLink (
			final Context iContext,
			final INavBusObject pGenericLinkInstance,
			final String pDsTypeName,
			final String pDsRelName )
					throws CommonWebException, Exception;
}
