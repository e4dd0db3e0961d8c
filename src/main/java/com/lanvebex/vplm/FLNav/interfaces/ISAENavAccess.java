/*
 * Declares navigation over PLM entities reached through a session and its core access: lookup by
 * id or by type and name, mapping between PLM ids and M1 ids, and traversal of connections, ports,
 * instances, implement relations and associated layouts, sheets and snapshots. Every lookup and
 * traversal method may throw PLMxModelerException, while the id mappings and the session and
 * access getters declare no checked exception.
 */
package com.lanvebex.vplm.FLNav.interfaces;

import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.List;

public interface ISAENavAccess
{
	ISAESession getSession();

	IPLMxCoreAccess getCoreAccess();

	PLMxEntityDef getEntity(String entityId) throws PLMxModelerException;

	/**
	 * getM1ID and getM1RelID both take a PLM id, and getPLMID takes an M1 id.
	 */
	String getM1ID(String plmId);

	String getM1RelID(String plmId);

	String getPLMID(String m1Id);

	List<PLMxReferenceEntity> getObjects(String strType, String strName) throws PLMxModelerException;

	PLMxConnectionEntity[] getConnections(PLMxReferenceEntity obj) throws PLMxModelerException;

	List<PLMxEntityDef> getConnectedObjects(PLMxEntityDef port) throws PLMxModelerException;

	PLMxPortEntity getAssociatedPort(PLMxRefInstanceEntity refInstance) throws PLMxModelerException;

	/**
	 * Occurrence-based form: takes and returns ISAEOccurrence objects rather than bare entities.
	 */
	List<ISAEOccurrence> getImplementedObjects(ISAEOccurrence occ) throws PLMxModelerException;

	List<ISAEOccurrence> getImplementingObjects(ISAEOccurrence occ) throws PLMxModelerException;

	/**
	 * Batch form over bare entities that returns a two-dimensional array; the caller sets
	 * withRecursive.
	 */
	PLMxEntityDef[][] getImplementedObjects(PLMxEntityDef[] occ, boolean withRecursive) throws PLMxModelerException;

	PLMxEntityDef[][] getImplementingObjects(PLMxEntityDef[] occ, boolean withRecursive) throws PLMxModelerException;

	List<PLMxRefInstanceEntity> getInstances(PLMxReferenceEntity refObj) throws PLMxModelerException;

	PLMxReferenceEntity getAssociatedLayout(PLMxEntityDef obj) throws PLMxModelerException;

	List<PLMxReferenceEntity> getAssociatedSheets(PLMxEntityDef obj) throws PLMxModelerException;

	List<PLMxReferenceEntity> getAssociatedSnapshots(PLMxEntityDef obj) throws PLMxModelerException;
}
