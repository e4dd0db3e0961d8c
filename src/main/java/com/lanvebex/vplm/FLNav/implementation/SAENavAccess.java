/*
 * Gives one object for querying product data through a core access handle and a session. It
 * converts identifiers between PLMID and M1 forms, loads entities, searches references by type and
 * owner, and walks connections, ports, where-used instances, implement links, layouts, sheets and
 * snapshots. The core access is captured once in a constructor and shared by every query, while
 * the session is handed to SAEProvider whenever a modeler is needed. Connection, port and instance
 * navigation gets its modeler through getFLModeler and then branches on whether that modeler is a
 * functional or a logical navigator. getEntity is the common step that turns an identifier back
 * into an entity for the port, instance and layout lookups.
 */
package com.lanvebex.vplm.FLNav.implementation;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.catia.difModelerNav.interfaces.ICATDifLayoutNav;
import com.lanvebex.vplm.FLNav.interfaces.ISAENavAccess;
import com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.FLNav.services.SAEAttributeDefinition;
import com.lanvebex.vplm.FLNav.services.SAEOccurrenceServices;
import com.lanvebex.vplm.FLNav.services.SAEProvider;
import com.lanvebex.vplm.FLNav.services.SAETypeDefinition;
import com.lanvebex.vplm.FLNav.services.SAETypeServices;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPoint;
import com.lanvebex.vplm.functionalNav.interfaces.IVPLMFunctionalNav;
import com.lanvebex.vplm.functionalNav.interfaces.functionalConnectionComponents;
import com.lanvebex.vplm.implementLinkNav.interfaces.IVPLMImplementLinkNav;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.logicalNav.interfaces.ILogicalConnectionPoint;
import com.lanvebex.vplm.logicalNav.interfaces.IVPLMLogicalNav;
import com.lanvebex.vplm.logicalNav.interfaces.logicalConnectionComponents;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

/**
 * 
 * Functional/Logical navigation access entry point
 * @section Name
 * 			com.lanvebex.vplm.FLNav.implementation.SAENavAccess
 *
 */
public class SAENavAccess implements ISAENavAccess {

	/**
	 * Error message when the implement modeler is missing
	 */
	private static final String _implementModelerError = "Implement modeler cannot be retrieved";

	/**
	 * Current session
	 */
	protected ISAESession _session;
	
	/**
	 * PLMCoreAccess
	 */
	protected IPLMxCoreAccess _access;
	
	/**
	 * Constructor
	 */
	public SAENavAccess(Context iContext) throws PLMxModelerException
	{
		// Create a session from context
		_session = new SAESession(iContext);
		// The session is opened only long enough to fetch the core access and is then closed
		// again; the access object kept in _access is what every later query uses.
		_session.open(false);
		_access = _session.getPLMAccess();
		_session.close();
	}
	
	/**
	 * Constructor
	 * @param iSession
	 */
	public SAENavAccess(ISAESession iSession)
	{
		// Keep current session
		_session = iSession;
		
		// Retrieve PLMCoreAccess
		if (_session.isOpened())
			_access = _session.getPLMAccess();
		else {
			// A session that arrives already open is reused and left open; only a closed one is
			// opened and closed here, so the caller's open state is the same afterwards either
			// way.
			_session.open(false);
			_access = _session.getPLMAccess();
			_session.close();
		}
	}

	/**
	 * 
	 * @return current session
	 */
	public ISAESession getSession()
	{
		return _session;
	}

	/**
	 * 
	 * @return PLMAccess
	 */
	public IPLMxCoreAccess getCoreAccess()
	{
		return _access;
	}
	
	/**
	 * 
	 * Get Entity information from midFieldIn
	 */
	@Override
	public PLMxEntityDef getEntity(String midFieldIn) throws PLMxModelerException
	{
		// Initialization
		if ((midFieldIn == null) || midFieldIn.isEmpty()) return null;
		// A one-element array is used because getProperties takes a batch of identifiers, and only
		// the first result row is read below. Input starting with "PLMID" is passed on unchanged,
		// while any other input is treated as an M1 identifier and converted through getPLMID
		// first.
		String[] tabObjs = new String[1];
		
		// Check the type of midField in
		if (midFieldIn.startsWith("PLMID"))
			tabObjs[0] = midFieldIn;
		else
			tabObjs[0] = getPLMID(midFieldIn);
		
		// Retrieve objects properties
		PLMxJResultSet iRes = _access.getProperties(tabObjs, null);
		
		// Result exists and is not empty
		if ((iRes != null) && iRes.next())
			return iRes.extractEntityFromRow();
		else
			return null;
	}
	
	/**
	 * Converts one PLM identifier to its M1 form through the core access; any exception from the
	 * conversion, or an empty result array, yields null instead of propagating.
	 */
	public String getM1ID(String iPLMID)
	{
		String oM1ID = null;
		
		String[] idMs = null;
		
		try {
			idMs = _access.convertPLMIDinM1ID(new String[]{iPLMID});
		}
		catch (Exception exc) {
			idMs = null;
		}
		
		if (null == idMs || idMs.length <= 0) return null;
		oM1ID = idMs[0];
		return oM1ID;
	}
	
	/**
	 * Takes the text between the first '(' and the first ',' as the connection id, e.g.
	 * "rel(abc,def)" gives "abc", then runs an MQL print command on the session's context to read
	 * that connection's physicalid.
	 */
	public String getM1RelID(String iRelID)
	{
		String sRelid = null;
		try{
			String sID = iRelID.substring(iRelID.indexOf('(') + 1, iRelID.indexOf(','));
			sRelid = MqlUtil.mqlCommand(this._session.getContext(), "print connection $1 select $2 dump;", Arrays.asList(sID, "physicalid"));
		}
		catch (FrameworkException e) {
			// On a FrameworkException the stack trace is printed and the method returns null.
			e.printStackTrace();
		}
		return sRelid;
	}
	
	/**
	 * Inverse of getM1ID, converting one M1 identifier to a PLM identifier and returning null when
	 * the conversion throws or returns nothing; getEntity relies on this for input not starting
	 * with "PLMID".
	 */
	public String getPLMID(String iM1ID)
	{
		String oPLMID = null;
		
		String[] idPLMs = null;
		
		try {
			idPLMs = _access.convertM1IDinPLMID(new String[]{iM1ID});
		}
		catch (Exception exc) {
			idPLMs = null;
		}
		
		if (null == idPLMs || idPLMs.length <= 0) return null;
		oPLMID = idPLMs[0];
		
		return oPLMID;
	}
	
	public List<PLMxReferenceEntity> getObjects(String iPLMType, String iPLMOwner) throws PLMxModelerException
	{
		// Initialization
		List<PLMxReferenceEntity> oObjects = new ArrayList<PLMxReferenceEntity>();
		
		// Prepare search pattern
		String iOwner = iPLMOwner;
		// A null or empty owner becomes the wildcard "*" so the LIKE clause matches every owner; a
		// given owner such as a'b is written into the query as 'a''b'.
		if ((iOwner == null) || iOwner.isEmpty())
			iOwner = "*";
		
		// Prepare search (quotes in the owner pattern are escaped)
		String iSearchRequest = "SELECT T0.* FROM " + iPLMType + " T0 WHERE T0." + SAEAttributeDefinition.PLM_OWNER + " LIKE '" + iOwner.replace("'", "''") + "';";
		
		try {
			PLMxJResultSet iResultSet = _access.searchRefOrRep(iSearchRequest, false, 0, -1);
			while (iResultSet.next()) {
				// Each row is cast to a reference entity, so the search is expected to return
				// reference rows only; a PLMxModelerException from the search or extraction is
				// printed and rethrown with this class name as source.
				PLMxReferenceEntity iRef = (PLMxReferenceEntity)iResultSet.extractEntityFromRow();
				oObjects.add(iRef);
			}
		} catch (PLMxModelerException exc) {
			exc.printStackTrace();
			throw new PLMxModelerException(this.getClass().getName(), exc.getMessage());
		}
		
		return oObjects;
	}
	
	/**
	 * Returns null, not an empty array, when no modeler is found for the reference's type or when
	 * the modeler is neither a functional nor a logical navigator.
	 */
	public com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity[] getConnections(PLMxReferenceEntity iReference) throws PLMxModelerException
	{
		// Initialization
		PLMxConnectionEntity[] oConnections = null;
		
		// Retrieve the modeler
		IPLMCoreAbstractModeler iModeler = getFLModeler(iReference);
		
		if (iModeler != null) {
			try {
				// Extract the connections
				if (iModeler instanceof IVPLMFunctionalNav) {
					IVPLMFunctionalNav iFModeler = (IVPLMFunctionalNav)iModeler;
					oConnections = iFModeler.getFunctionalConnections(iReference);
				} else if (iModeler instanceof IVPLMLogicalNav) {
					IVPLMLogicalNav iLModeler = (IVPLMLogicalNav)iModeler;
					oConnections = iLModeler.getLogicalConnections(iReference);
				}
			} catch (Exception exc) {
				// Any failure from the modeler, checked or unchecked, is wrapped in a
				// PLMxModelerException carrying only its message.
				throw new PLMxModelerException(this.getClass().getName(), exc.getMessage());
			}
		}
		
		return oConnections;
	}
	
	/**
	 * Collects, for every connection point of the entity, the connectables at the other end,
	 * appended in point order with no de-duplication, so an entity reached through two points can
	 * appear twice. Entities that are neither references nor instances get no connected elements,
	 * and a missing or unknown modeler gives an empty list.
	 */
	public List<PLMxEntityDef> getConnectedObjects(PLMxEntityDef iEntity) throws PLMxModelerException
	{
		List<PLMxEntityDef> oEntities = new ArrayList<PLMxEntityDef>();
			
		// Retrieve the modeler
		IPLMCoreAbstractModeler iModeler = getFLModeler(iEntity);
		
		if (iModeler != null) {
			try {
				// Extract the connected entities 
				if (iModeler instanceof IVPLMFunctionalNav) {
					// Retrieve all connection points
					IVPLMFunctionalNav iFModeler = (IVPLMFunctionalNav)iModeler;
					IFunctionalConnectionPoint[] iCPs = iFModeler.getConnectionPoints(iEntity);
					// For all points, retrieve the connected element and add it to the return list
					for (IFunctionalConnectionPoint iCP : iCPs) {
						functionalConnectionComponents[] iConnCps = null;
						if (iEntity instanceof PLMxReferenceEntity) {
							iConnCps = iFModeler.getConnectedElements((PLMxReferenceEntity)iEntity, iCP);
						} else if (iEntity instanceof PLMxRefInstanceEntity) {
							iConnCps = iFModeler.getConnectedElements((PLMxRefInstanceEntity)iEntity, iCP);
						}
						if (iConnCps != null) {
							for (functionalConnectionComponents iConnCp : iConnCps) {
								oEntities.add(iConnCp.GetConnectable());
							}
						}
					}
				} else if (iModeler instanceof IVPLMLogicalNav) {
					// Retrieve all connection points
					IVPLMLogicalNav iFModeler = (IVPLMLogicalNav)iModeler;
					ILogicalConnectionPoint[] iCPs = iFModeler.getConnectionPoints(iEntity);
					// For all points, retrieve the connected element and add it to the return list
					for (ILogicalConnectionPoint iCP : iCPs) {
						logicalConnectionComponents[] iConnCps = null;
						if (iEntity instanceof PLMxReferenceEntity) {
							iConnCps = iFModeler.getConnectedElements((PLMxReferenceEntity)iEntity, iCP);
						} else if (iEntity instanceof PLMxRefInstanceEntity) {
							iConnCps = iFModeler.getConnectedElements((PLMxRefInstanceEntity)iEntity, iCP);
						}
						if (iConnCps != null) {
							for (logicalConnectionComponents iConnCp : iConnCps) {
								oEntities.add(iConnCp.GetConnectable());
							}
						}
					}
				}
			} catch (Exception exc) {
				throw new PLMxModelerException(this.getClass().getName(), exc.getMessage());
			}
		}
	
		return oEntities;
	}
	
	/**
	 * Loads the instance's owner reference, then scans that reference's ports and returns the
	 * first port whose flow (functional) or type instance (logical) has the same PLM identifier as
	 * iEntity. Null is returned when no port matches, when the port list is null or when the
	 * modeler is of neither kind.
	 */
	public PLMxPortEntity getAssociatedPort(PLMxRefInstanceEntity iEntity) throws PLMxModelerException
	{
		// Retrieve associated owner reference
		PLMxReferenceEntity iRefOwner = (PLMxReferenceEntity)getEntity(iEntity.getOwnerPLMIdentifier());
		// Retrieve the modeler
		IPLMCoreAbstractModeler iModeler = getFLModeler(iEntity);
		PLMxPortEntity iPort = null;
		
		if (iModeler instanceof IVPLMFunctionalNav) {
			// Retrieve ports
			PLMxPortEntity[] iPorts = ((IVPLMFunctionalNav)iModeler).getFunctionalPorts(iRefOwner);
			if (iPorts != null) {
				// For all ports, retrieve associated flow
				for (PLMxPortEntity iCurPort : iPorts) {
					PLMxRefInstanceEntity[] iFlows = ((IVPLMFunctionalNav)iModeler).getPortFlow(iCurPort);
					// For all flows, check if there is the instance
					for (PLMxRefInstanceEntity iFlow : iFlows) {
						// This port is the one to return
						if (iFlow.getPLMIdentifier().equals(iEntity.getPLMIdentifier()))
							return iCurPort;
					}
				}
			}
		} else if (iModeler instanceof IVPLMLogicalNav) {
			// Retrieve ports
			PLMxPortEntity[] iPorts = ((IVPLMLogicalNav)iModeler).getLogicalPorts(iRefOwner);
			if (iPorts != null) {
				// For all ports, retrieve associated types
				for (PLMxPortEntity iCurPort : iPorts) {
					PLMxRefInstanceEntity[] iTypeInstances = ((IVPLMLogicalNav)iModeler).getPortType(iCurPort);
					// For all types, check if there is the instance
					for (PLMxRefInstanceEntity iTypeInstance : iTypeInstances) {
						// This port is the one to return
						if (iTypeInstance.getPLMIdentifier().equals(iEntity.getPLMIdentifier()))
							return iCurPort;
					}
				}
			}
		}
		
		return iPort;
	}
	
	/**
	 * An occurrence with no instance is queried in leaf mode with just its reference, while an
	 * instantiated occurrence passes its full path in complete mode. Each returned path is rebuilt
	 * into an occurrence by SAEOccurrenceServices with this object as the navigator.
	 */
	public List<ISAEOccurrence> getImplementedObjects(ISAEOccurrence iOcc) throws PLMxModelerException
	{
		// Retrieve implements modeler
		IVPLMImplementLinkNav iIModeler = SAEProvider.getImplementModeler(_session);
		PLMxEntityDef[][] iImplemented = null;
		
		// A null implement modeler is reported by throwing a PLMxModelerException rather than
		// returning an empty list; a null result from the modeler gives an empty list.
		if (iIModeler != null) {
			// Initialization
			List<ISAEOccurrence> oOccurrences = new ArrayList<ISAEOccurrence>();
			
			// If iOcc is a reference, retrieve reference implemented leaf objects
			if (iOcc.getInstance() == null)
				iImplemented = iIModeler.getImplemented(IVPLMImplementLinkNav.implLinkNavPathMode.leaf, new PLMxEntityDef[]{iOcc.getReference()});
			else
				iImplemented = iIModeler.getImplemented(IVPLMImplementLinkNav.implLinkNavPathMode.complete, iOcc.getPath());
			
			if (iImplemented != null) {
				// For all relative paths, compute occurrences
				for (PLMxEntityDef[] iCurPath : iImplemented) {
					// Occurrence computation
					oOccurrences.add(SAEOccurrenceServices.getOccurrenceFromPath(this, iCurPath));
				}
			}
			
			return oOccurrences;
		} else
			throw new PLMxModelerException(this.getClass().getName(), _implementModelerError);
	}
	
	/**
	 * Mirror of the occurrence-based getImplementedObjects that follows implement links the other
	 * way, with the same leaf/complete choice and the same exception when no implement modeler is
	 * available.
	 */
	public List<ISAEOccurrence> getImplementingObjects(ISAEOccurrence iOcc) throws PLMxModelerException
	{
		// Retrieve implements modeler
		IVPLMImplementLinkNav iIModeler = SAEProvider.getImplementModeler(_session);
		PLMxEntityDef[][] iImplementing = null;
		
		if (iIModeler != null) {
			// Initialization
			List<ISAEOccurrence> oOccurrences = new ArrayList<ISAEOccurrence>();

			// If iOcc is a reference, retrieve reference implementing leaf objects
			if (iOcc.getInstance() == null)
				iImplementing = iIModeler.getImplementing(IVPLMImplementLinkNav.implLinkNavPathMode.leaf, new PLMxEntityDef[]{iOcc.getReference()});
			else
				iImplementing = iIModeler.getImplementing(IVPLMImplementLinkNav.implLinkNavPathMode.complete, iOcc.getPath());
				
			if (iImplementing != null) {
				// For all relative paths, compute occurrences
				for (PLMxEntityDef[] iCurPath : iImplementing) {
					oOccurrences.add(SAEOccurrenceServices.getOccurrenceFromPath(this, iCurPath));
				}
			}

			
			return oOccurrences;
		} else
			throw new PLMxModelerException(this.getClass().getName(), _implementModelerError);
	}
	
	/**
	 * Returns the modeler's raw paths instead of occurrences: isRecursive true selects complete
	 * mode and false selects leaf mode.
	 */
	public PLMxEntityDef[][] getImplementedObjects(PLMxEntityDef[] iEntities, boolean isRecursive) throws PLMxModelerException
	{
		// Retrieve Implement modeler
		IVPLMImplementLinkNav iIModeler = SAEProvider.getImplementModeler(_session);
		
		// Check modeler for validity
		if (iIModeler != null) {
			// Compute and return paths
			return iIModeler.getImplemented(isRecursive ? IVPLMImplementLinkNav.implLinkNavPathMode.complete : IVPLMImplementLinkNav.implLinkNavPathMode.leaf, iEntities);
		} else
			throw new PLMxModelerException(this.getClass().getName(), _implementModelerError);	
	}
	
	/**
	 * Same mode choice as the array form of getImplementedObjects, but following implementing
	 * links; a missing implement modeler throws.
	 */
	public PLMxEntityDef[][] getImplementingObjects(PLMxEntityDef[] iEntities, boolean isRecursive) throws PLMxModelerException
	{
		// Retrieve Implement modeler
		IVPLMImplementLinkNav iIModeler = SAEProvider.getImplementModeler(_session);
		
		// Check modeler for validity
		if (iIModeler != null) {
			// Compute and return paths
			return iIModeler.getImplementing(isRecursive ? IVPLMImplementLinkNav.implLinkNavPathMode.complete : IVPLMImplementLinkNav.implLinkNavPathMode.leaf, iEntities);
		} else
			throw new PLMxModelerException(this.getClass().getName(), _implementModelerError);
	}
	
	/**
	 * Asks the reference's modeler for a one-level where-used expansion; the root's children are
	 * the using instances, and each child's instance PLMID is loaded through getEntity, costing
	 * one properties query per child.
	 */
	public List<PLMxRefInstanceEntity> getInstances(PLMxReferenceEntity iEntity) throws PLMxModelerException
	{
		// Initialization
		List<PLMxRefInstanceEntity> oInstances = new ArrayList<PLMxRefInstanceEntity>();
		
		// Retrieve the modeler
		IPLMCoreAbstractModeler iModeler = getFLModeler(iEntity);
		
		PLMxJExpandSet iExpSet = null;
		if (iModeler instanceof IVPLMFunctionalNav)
			iExpSet = ((IVPLMFunctionalNav)iModeler).whereUsed(iEntity.getPLMIdentifier(), 1);
		else if (iModeler instanceof IVPLMLogicalNav)
			iExpSet = ((IVPLMLogicalNav)iModeler).whereUsed(iEntity.getPLMIdentifier(), 1);
		
		if (iExpSet != null) {
			// Retrieve root to get the instances
			PLMJExpandNodeIF iRootNode = iExpSet.getRoot();
			Enumeration iInstances = null;
			if (iRootNode != null)
				iInstances = iRootNode.getChildren();
			
			if (iInstances != null) {
				PLMxEntityDef iEntityDef = null;
				PLMxRefInstanceEntity iInstance = null;
				// For all returned instance PLMID, retrieve entities
				while (iInstances.hasMoreElements()) {
					iEntityDef = getEntity(((IPLMxExpandNode)iInstances.nextElement()).getInstPLMID());
					// Only results that load as instances are kept, so a null or other kind of
					// entity is skipped; an unknown modeler or empty expansion gives an empty
					// list.
					if (iEntityDef instanceof PLMxRefInstanceEntity) {
						iInstance = (PLMxRefInstanceEntity)iEntityDef;
						oInstances.add(iInstance);
					}
				}
			}
		}
		
		return oInstances;
	}
	
	/**
	 * An instance is first resolved to its reference through getEntity, and any other entity kind
	 * leaves the reference null so the method returns null.
	 */
	public PLMxReferenceEntity getAssociatedLayout(PLMxEntityDef pEntity) throws PLMxModelerException
	{
		// Initialization
		PLMxReferenceEntity iReference = null, iDifLayout = null;
		
		// Retrieve the reference
		if (pEntity instanceof PLMxReferenceEntity)
			iReference = (PLMxReferenceEntity)pEntity;
		else if (pEntity instanceof PLMxRefInstanceEntity)
			iReference = (PLMxReferenceEntity)getEntity(((PLMxRefInstanceEntity)pEntity).getRefPLMIdentifier());
		
		if (iReference != null) {
			// Retrieve DifLayout modeler
			ICATDifLayoutNav iDifLayoutNav = SAEProvider.getDifLayoutModeler(_session);
			Iterator iAttached = iDifLayoutNav.retrieveAttachedPresentations(iReference);
			
			PLMxReferenceEntity iPres = null;
			
			if (iAttached != null) {
				while (iAttached.hasNext()) {
					iPres = (PLMxReferenceEntity)iAttached.next();
					// Only the first attached presentation whose type inherits from the layout
					// type is returned; any later ones are ignored.
					if (SAETypeServices.inheritFromType(SAETypeDefinition.DifLayout.ReferencePLMType(), iPres.getPLMType())) {
						iDifLayout = iPres;
						break;
					}
				}
			}
		}
		
		return iDifLayout;
	}
	
	/**
	 * Gathers sheets recursively: a layout reference yields its composing sheets, any other
	 * reference its attached presentations, and each layout found among those is expanded by a
	 * recursive call while sheet-typed items are added directly. E.g. an entity with one attached
	 * layout holding two sheets gives a list of those two sheets.
	 */
	public List<PLMxReferenceEntity> getAssociatedSheets(PLMxEntityDef pEntity) throws PLMxModelerException
	{
		// Initialization
		PLMxReferenceEntity iReference = null;
		
		List<PLMxReferenceEntity> oAssociatedSheets = new ArrayList<PLMxReferenceEntity>();

		// Retrieve the reference
		if (pEntity instanceof PLMxReferenceEntity)
			iReference = (PLMxReferenceEntity)pEntity;
		else if (pEntity instanceof PLMxRefInstanceEntity)
			iReference = (PLMxReferenceEntity)getEntity(((PLMxRefInstanceEntity)pEntity).getRefPLMIdentifier());
		
		if (iReference != null) {
			// Retrieve DifLayout modeler
			ICATDifLayoutNav iDifLayoutNav = SAEProvider.getDifLayoutModeler(_session);
			
			Iterator iAttached = null;
			
			if (SAETypeServices.inheritFromType(SAETypeDefinition.DifLayout.ReferencePLMType(), iReference.getPLMType()))
				iAttached = iDifLayoutNav.getLayoutComposingSheets(iReference, null);
			else
				iAttached = iDifLayoutNav.retrieveAttachedPresentations(iReference);
			
			PLMxReferenceEntity iPres = null;
			
			if (iAttached != null) {
				while (iAttached.hasNext()) {
					iPres = (PLMxReferenceEntity)iAttached.next();
					if (SAETypeServices.inheritFromType(SAETypeDefinition.DifLayout.ReferencePLMType(), iPres.getPLMType())) {
						oAssociatedSheets.addAll(getAssociatedSheets(iPres));
					} else if (SAETypeServices.inheritFromType(SAETypeDefinition.DifSheet.ReferencePLMType(), iPres.getPLMType())) {
						// Items that are neither layouts nor sheets are ignored.
						oAssociatedSheets.add(iPres);
					}
				}
			}
		}
		
		return oAssociatedSheets;
	}
	
	/**
	 * Delegates by PLM identifier to the snapshot modeler obtained from SAEProvider for this
	 * session.
	 */
	public List<PLMxReferenceEntity> getAssociatedSnapshots(PLMxEntityDef iObject) throws PLMxModelerException
	{
		// Retrieve Snapshot modeler and query it
		return SAEProvider.getSnapshotModeler(_session).getAssociatedSnapshots(iObject.getPLMIdentifier());
	}
	
	/**
	 * Chooses the navigator from the entity's PLM type; getConnections, getConnectedObjects,
	 * getAssociatedPort and getInstances branch on whether the returned modeler is functional or
	 * logical, so an override changes all of them at once.
	 */
	protected IPLMCoreAbstractModeler getFLModeler(PLMxEntityDef pEntity)
	{
		// To be override
		return SAEProvider.getFLModelerForType(_session, pEntity.getPLMType());
	}

}
