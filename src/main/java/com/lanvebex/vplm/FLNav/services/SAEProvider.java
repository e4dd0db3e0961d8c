/*
 * Provides factory entry points for navigation sessions and access objects, and fetches modelers
 * from a session by implementation class name. For an object, the modeler lookup goes through its
 * PLM identifier: PLMIDAnalyser extracts the type name, and SAETypeServices decides whether that
 * type maps to the functional or the logical modeler. The remaining getters request one fixed
 * modeler from the session and cast it to its navigation interface.
 */
package com.lanvebex.vplm.FLNav.services;

import com.lanvebex.catia.difModelerNav.interfaces.ICATDifLayoutNav;
import com.lanvebex.catia.difModelerNav.interfaces.ICATDifSheetNav;
import com.lanvebex.catia.snapshotModelerNav.interfaces.ICATSnapshotNav;
import com.lanvebex.vplm.FLNav.implementation.SAENavAccess;
import com.lanvebex.vplm.FLNav.implementation.SAESession;
import com.lanvebex.vplm.FLNav.interfaces.ISAENavAccess;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.implementLinkNav.interfaces.IVPLMImplementLinkNav;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;

import matrix.db.Context;

public class SAEProvider {

	/**
	 * Fully qualified implementation class names, passed as keys to ISAESession.getModeler.
	 */
	public static final String PLMFunctionalModelerPackage = "com.lanvebex.vplm.functionalNav.implementation.VPLMFunctionalNav";
	public static final String PLMLogicalModelerPackage = "com.lanvebex.vplm.logicalNav.implementation.VPLMLogicalNav";
	public static final String PLMImplementLinkModelerPackage = "com.lanvebex.vplm.implementLinkNav.implementation.VPLMImplementLinkNav";
	public static final String DifLayoutModelerPackage = "com.lanvebex.catia.difModelerNav.implementation.CATDifLayoutNav";
	public static final String DifSheetModelerPackage = "com.lanvebex.catia.difModelerNav.implementation.CATDifSheetNav";
	public static final String SnapshotModelerPackage = "com.lanvebex.catia.snapshotModelerNav.implementation.CATSnapshotNav";



	/**
	 * Each call builds a new session; nothing is cached here.
	 */
	public static ISAESession getSession(Context context) throws PLMxModelerException {   
		return new SAESession(context);
	}     

	public static ISAENavAccess getAccess(ISAESession session) {   
		return new SAENavAccess(session);
	}     

	/**
	 * Builds access directly from a context instead of from an existing session.
	 */
	public static ISAENavAccess getAccess(Context context) throws PLMxModelerException {   
		return new SAENavAccess(context);
	}     

	/**
	 * Returns null for a null or empty oid. Otherwise the type name taken from the identifier
	 * decides which modeler is returned.
	 */
	public static IPLMCoreAbstractModeler getFLModelerForObject(ISAESession session ,String oid)
	{
		if (oid != null && !oid.isEmpty()) {
			String type = PLMIDAnalyser.getTypeName(oid);
			return getFLModelerForType(session, type);
		}
		return null;
	}

	/**
	 * The functional check comes before the logical one, so a type matching both gets the
	 * functional modeler. Any other type, or a null or empty one, gives null.
	 */
	public static IPLMCoreAbstractModeler getFLModelerForType(ISAESession session , String type)
	{
		IPLMCoreAbstractModeler modeler = null;
		if (type != null && !type.isEmpty()) {
			if (SAETypeServices.isFunctionalType(type))
				return session.getModeler(PLMFunctionalModelerPackage); 
			else if (SAETypeServices.isLogicalType(type))
				return session.getModeler(PLMLogicalModelerPackage);
		}
		return modeler;
	}

	public static IVPLMImplementLinkNav getImplementModeler(ISAESession session)
	{
		// The cast throws ClassCastException if the session returns a modeler of another kind; a
		// null result passes through unchanged.
		return (IVPLMImplementLinkNav) session.getModeler(PLMImplementLinkModelerPackage);
	}
	
	public static ICATDifLayoutNav getDifLayoutModeler(ISAESession session)
	{
		return (ICATDifLayoutNav) session.getModeler(DifLayoutModelerPackage);
	}

	public static ICATDifSheetNav getDifSheetModeler(ISAESession session)
	{
		return (ICATDifSheetNav) session.getModeler(DifSheetModelerPackage);
	}

	public static ICATSnapshotNav getSnapshotModeler(ISAESession session)
	{
		return (ICATSnapshotNav) session.getModeler(SnapshotModelerPackage);
	}



}
