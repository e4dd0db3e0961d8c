package com.lanvebex.vplm.productAuthoring.xCAD.clone;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.xcad.mapping.MappingXCAD;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADModelerServices;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.interfaces.ICloneServices;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.slf4j.profiler.Profiler;
import org.slf4j.profiler.ProfilerRegistry;

/**
 * Service to perform Clone operation specific for Product xCAD product Design collaboration
 *
 */
public class VPLMPrdCloneServices implements ICloneServices {

	/**
	 * Logger handle.
	 */
	private final XLogger _xlog = org.slf4j.ext.XLoggerFactory.getXLogger(VPLMProductXCAD.class);

	// indicates no need for Post Clone processing (Debug variable)
	private static final String PRD_XCAD_DEACTIVATE_POST_CLONE_PROCESS = System.getenv("PRD_XCAD_DEACTIVATE_POST_CLONE_PROCESS");

	// List of Types for which Post Clone process would be applied (Only corresponding the Mapping entry is updated) 
	private static final String[] XCAD_SUPPORTED_REP_TYPES = new String[] {"XCADAssemblyRepReference","3DShape","Drawing"};


	/*
	 * (non-Javadoc)
	 * @see com.lanvebex.vplm.interfaces.ICloneServices#postCloneProcessing(matrix.db.Context, java.util.Map)
	 */
	public void postCloneProcessing(Context ctx, Map<String, String> cloneScope) throws MatrixException{

		// Any value of this environment variable, even an empty one, turns post clone processing
		// off. The variable is read once, when the class loads.
		if(PRD_XCAD_DEACTIVATE_POST_CLONE_PROCESS != null){
			return;
		}

		final Profiler profiler = enter("postCloneProcessing");

		_xlog.info("Entering Post Clone Processing for Product xCAD ");

		_xlog.debug("Clone scope contains [ "+(cloneScope == null ? 0 : cloneScope.size())+" ] elements");

		_xlog.debug("Input Map Source Target PLMIds : [ "+Arrays.toString(cloneScope == null ? null : cloneScope.entrySet().toArray())+" ]");

		// A null context or an empty scope leaves every mapping table untouched. The profiler is
		// still closed before returning.
		if(ctx == null || cloneScope == null || cloneScope.isEmpty()){

			exit(profiler);

			return;
		}

		// Holds the target PLMIds (the map values) of clones whose type is one of the supported
		// xCAD representation types.
		final List<String> clonedXCADRep = new LinkedList<>();

		// find out all the xCAD Representation involved
		for(String cloneElt : cloneScope.values()){

			final PLMIDInterface eltId = PLMIDService.convertToPLMID(cloneElt);

			for(String repType : XCAD_SUPPORTED_REP_TYPES){
				// This is a substring match, so any type name containing a listed name counts. A
				// type matching several entries is added once per match.
				if(eltId.getTypeName().contains(repType)){

					clonedXCADRep.add(cloneElt);
				}
			}
		}

		if(clonedXCADRep.size() == 0){

			_xlog.debug("No xCAD Representations found in the clone scope");

			exit(profiler);

			return;
		}

		_xlog.debug("PLMIds of xCAD Rep found are [ "+Arrays.toString(clonedXCADRep.toArray())+"] ");

		// Keys are source logical ids and values are the clone's logical ids. For example, a
		// source with lid A cloned to lid B gives A -> B, while a clone that kept lid A adds
		// nothing.
		final Map<String,String> logicalIdMapping = new Hashtable<>();

		// compute logical id changes
		cloneScope.keySet().forEach( key -> { 		

			final String prevLogicalId = PLMIDService.convertToPLMID(key).getLid();
			final String newLogicalId = PLMIDService.convertToPLMID(cloneScope.get(key)).getLid();

			if(!prevLogicalId.equals(newLogicalId)){
				// conserve only when logical Id has changed due to clone
				logicalIdMapping.put(prevLogicalId, newLogicalId);
			}
		});

		final boolean isEmptyMapping = logicalIdMapping.size() == 0 ? true : false;

		// With no changed logical id, no mapping entry can differ, so the tables are neither read
		// nor written.
		if(isEmptyMapping){

			_xlog.debug("All logical identifiers are preserved in this clone operation");

			exit(profiler);

			return;
		}

		_xlog.debug("Update Mapping Table with the updated Logical Map : "+Arrays.toString(logicalIdMapping.entrySet().toArray()));


		// Table access errors are rethrown as MatrixException to fit the interface signature.
		try{
			updateMappingTable(ctx, clonedXCADRep, logicalIdMapping);
		}
		catch(CommonWebException cre){
			throw (new MatrixException(cre));
		}
		exit(profiler);

		return;
	}

	/**
	 * Update Mapping table in 3DE
	 * @param ctx : context
	 * @param xCADRepIds : list of clone xCAD Representations
	 * @param clonedLogicalMap : previous logical ids mapped to the new ones
	 * @throws MatrixException
	 * @throws CommonWebException 
	 */
	private void updateMappingTable(Context ctx, List<String> xCADRepIds, Map<String,String> clonedLogicalMap) throws MatrixException, CommonWebException {

		final IOxidService oxidSvcs = IdentificationServicesProvider.getOxidService();
		final INavBusProvider busProvider = NavigationServicesProvider.getNavBusProvider();


		List<INavBusObject> xCADRepBusObjects = new ArrayList<>();

		for(String xCADRep : xCADRepIds){

			// Navigation objects are built from an oxid, so each PLMId is converted first.
			final Oxid oxid = oxidSvcs.getOxidFromPLMId(ctx, xCADRep);

			xCADRepBusObjects.add(busProvider.createNavBusObject(ctx, oxid));
		}

		// get mapping table for each products 
		final Map<INavBusObject, MappingXCADTable> busObjectToData = MappingXCADModelerServices.getMappingTables(ctx, xCADRepBusObjects);

		// Starts with every object that has a table. An object leaves this set once one of its
		// entries is rewritten, so whatever remains has nothing to save.
		Set<INavBusObject> cloneBusObjects =  new HashSet<>(busObjectToData.keySet());

		// process each mapping table
		for(INavBusObject busObject : busObjectToData.keySet()){

			final MappingXCADTable xCADTable = busObjectToData.get(busObject);

			// An object without a table stays in the removal set and is dropped before the write.
			if(xCADTable == null)continue;

			final List<MappingXCAD> xCADMappingList = xCADTable.getContent();

			// for each mapping , replace 3DEXPId if newly generated due to cloning (simple check with map mapping)
			for(MappingXCAD xCADMapping : xCADMappingList){

				final String prevId = xCADMapping.get3DExpId();

				// Only entries whose 3DExp id is a source logical id of this clone are rewritten.
				// All other entries keep their id.
				if(clonedLogicalMap.containsKey(prevId)){

					_xlog.debug("Set 3DExperience Identifier from : "+prevId+" to : "+clonedLogicalMap.get(prevId));

					xCADMapping.set3DExpId(clonedLogicalMap.get(prevId));

					cloneBusObjects.remove(busObject);
				}
			}
		}

		// Dropping unchanged tables limits the write below to tables that were actually modified.
		for(INavBusObject erased : cloneBusObjects){

			// remove entries that need no update
			busObjectToData.remove(erased);
		}

		// update the mapping table with the fixed Logical Ids

		MappingXCADModelerServices.setMappingTables(ctx, busObjectToData);

	}

	/**
	 * Enter and start logging (when loglevel debug for XLogger or level fine for Java Profilers Logger 
	 */
	private Profiler enter(String message) {

		// A profiler is present only when the caller registered one under this name on the current
		// thread. With none, enter and exit do nothing.
		final Profiler profiler = ProfilerRegistry.getThreadContextInstance().get("PRODUCT_XCAD");

		if (null != profiler) {

			// Associates the XLogger Profiler
			if( null == profiler.getLogger() )
				profiler.setLogger(_xlog);

			profiler.start(message);			

		}

		return profiler;
	}

	/**
	 * Exit and log (when loglevel debug for XLogger or level fine for Java Profilers Logger 
	 */
	private void exit(Profiler profiler) {

		// Starting the END stopwatch stops the timing of the step started in enter.
		if (null != profiler)
			profiler.start(" END postCloneProcessing");
	}
}
