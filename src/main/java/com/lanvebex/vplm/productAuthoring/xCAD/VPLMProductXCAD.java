/*
 * Product authoring whose reference instances are tied to xCAD node ids through mapping tables,
 * one per reference and identifier name, reached through a mapping modeler fetched once and then
 * reused. Each edit to a table (set, delete, replace) is written as a JSON save in an
 * attribute-update operation on the session log, so commitXCADModifications commits it with the
 * product changes. abortXCADModifications must also reset the mapping modeler, or its tables would
 * keep the aborted edits. getOperationsToUpdateXCADFile compares a reference's children with its
 * table to list the create, update and delete steps for the xCAD file. Store, creation-from-node,
 * check-in and most open calls throw at once.
 */
package com.lanvebex.vplm.productAuthoring.xCAD;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationUpdateAttributes;
import com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMDerivedOutputCheckinInfos;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductXCAD;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMStreamXCADCheckinInfos;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMapping;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingJSONTranslator;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingModeler;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADRefInstanceMapping;
import com.lanvebex.vplm.productAuthoring.xCAD.operation.PLMxCreateOperationXCAD;
import com.lanvebex.vplm.productAuthoring.xCAD.operation.PLMxDeleteOperationXCAD;
import com.lanvebex.vplm.productAuthoring.xCAD.operation.PLMxUpdateOperationXCAD;
import com.lanvebex.vplm.productAuthoring.xCAD.operation.PLMxUpdateReferenceOperationXCAD;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The xCAD API of the product modeler: product authoring whose instances are kept in step with the
 * xCAD mapping table of their parent reference (one table per CAD origin).
 */
public class VPLMProductXCAD extends VPLMProductAuthoring implements IVPLMProductXCAD {

	// one mapping modeler, so the tables it caches are those this modeler edits, logs and aborts
	private VPLMxCADMappingModeler _mappingModeler;

	public VPLMxCADMappingModeler getMappingModeler() throws PLMxModelerException {
		// The modeler is looked up by class name and cast; if getModeler returns another type the
		// cast throws ClassCastException. It is not created until the first mapping call.
		if (_mappingModeler == null)
			_mappingModeler = (VPLMxCADMappingModeler) getModeler(VPLMxCADMappingModeler.class.getName());
		return _mappingModeler;
	}

	/**
	 * Mapping tables are keyed by this local id, not the full PLM identifier, so every lookup and
	 * comparison below goes through this helper.
	 */
	private static String lid(PLMxEntityDef entity) {
		return PLMIDService.convertToPLMID(entity.getPLMIdentifier()).getLid();
	}

	/**
	 * Returns the exception rather than throwing it, so callers write "throw unavailable(...)" and
	 * the compiler sees the method end there.
	 */
	private static PLMxModelerException unavailable(String method) {
		return new PLMxModelerException("VPLMProductXCAD", method + " is not available in this modeler");
	}

	/* ---------------- mapping of instances ---------------- */

	public String getXCADIdentifier(PLMxRefInstanceEntity entity, String xCADIdentifierName) throws PLMxModelerException {
		// The table is found from the instance's owner identifier, so the instance needs no parent
		// argument; a null result means the instance has no line in that table.
		return getMappingModeler().getMappingTable(entity.getOwnerPLMIdentifier(), xCADIdentifierName).getXCADId(lid(entity));
	}

	public String getXCADIdentifier(PLMxEntityDef parentEntity, PLMxEntityDef childEntity, String xCADIdentifierName) throws PLMxModelerException {
		// The parent must be a reference; any other entity makes this cast throw
		// ClassCastException.
		return getMappingModeler().getMappingTable((PLMxReferenceEntity) parentEntity, xCADIdentifierName).getXCADId(lid(childEntity));
	}

	public void setXCADIdentifier(PLMxEntityDef parentEntity, PLMxEntityDef childEntity, String xCADIdentifierName, String xcadId) throws PLMxModelerException {
		PLMxReferenceEntity parent = (PLMxReferenceEntity) parentEntity;
		VPLMxCADMappingModeler mappingModeler = getMappingModeler();
		VPLMxCADMappingTable table = mappingModeler.getMappingTable(parent, xCADIdentifierName);
		// Any existing line for the child is removed first, so one child never holds two xCAD ids
		// in the same table.
		String oldXCADId = table.getXCADId(lid(childEntity));
		if (oldXCADId != null)
			table.unregisterMapping(oldXCADId);
		// The create operation is built only to write the new line into the table; it is marked as
		// coming from xCAD.
		new PLMxCreateOperationXCAD(childEntity, xcadId, IVPLMOperationXCAD.Origin.FROM_XCAD).saveInMapping(table);
		logMappingTable(mappingModeler, parent, table, xCADIdentifierName);
	}

	/** Logs the table's save on the xCAD rep of its reference: the session's flush writes it, commitXCADModifications commits it. */
	private void logMappingTable(VPLMxCADMappingModeler mappingModeler, PLMxReferenceEntity parent, VPLMxCADMappingTable table, String xCADIdentifierName) throws PLMxModelerException {
		try {
			// The table is serialized to JSON with indent 1 and saved on the reference; the save
			// result goes into an attribute update that addInLog must accept. A false return falls
			// through to the throw below, so a table change is never left unlogged without an
			// error.
			if (addInLog(new PLMxOperationUpdateAttributes(mappingModeler.saveXCADMappingTable(parent, xCADIdentifierName, VPLMxCADMappingJSONTranslator.translate(table).toString(1)))))
				return;
		} catch (PLMCoreOperationError | MatrixException e) {
			// Errors from the save keep their cause; a refused log entry throws the same message
			// with no cause.
			throw new PLMxModelerException(e, "VPLMProductXCAD", "Unable to log the mapping table");
		}
		throw new PLMxModelerException("VPLMProductXCAD", "Unable to log the mapping table");
	}

	public PLMxRefInstanceEntity getRefInstFromXCAD(PLMxReferenceEntity referenceEntity, String xcadId, boolean checkInDeletedData, String xCADIdentifierName) throws PLMxModelerException {
		// The xCAD id gives a local id; the matching instance is then searched among the
		// reference's current ordered children.
		String instanceLid = getMappingModeler().getMappingTable(referenceEntity, xCADIdentifierName).get3DExpId(xcadId);
		if (instanceLid != null)
			for (PLMxRefInstanceEntity instance : getOrderedChildrenInstances(referenceEntity))
				if (instanceLid.equals(lid(instance)))
					return instance;
		// Null when the xCAD id is unmapped, or when its mapped instance is no longer a child of
		// the reference.
		return null;
	}

	public PLMxRefInstanceEntity getRefInstFromXCAD(PLMxReferenceEntity referenceEntity, String xCADId, String xCADIdentifierName) throws PLMxModelerException {
		return getRefInstFromXCAD(referenceEntity, xCADId, false, xCADIdentifierName);
	}

	public String getReferenceInstanceOfIdInMapping(PLMxReferenceEntity rootRef, PLMxRefInstanceEntity instance, String xCADIdentifierName) throws PLMxModelerException {
		VPLMxCADMappingTable table = getMappingModeler().getMappingTable(rootRef, xCADIdentifierName);
		VPLMxCADMapping mapping = table.getMapping(table.getXCADId(lid(instance)));
		// instanceof is false for a null mapping too, so an unmapped instance or a non-instance
		// line both give null.
		return mapping instanceof VPLMxCADRefInstanceMapping ? ((VPLMxCADRefInstanceMapping) mapping).getReferenceId() : null;
	}

	public PLMxRefInstanceEntity createInstanceFromXCAD(PLMxReferenceEntity rootRef, PLMxReferenceEntity childRef, String xCADNodeID, Hashtable attributes, String xCADIdentifierName) throws PLMxModelerException {
		// The instance is created with a fresh template context, and only then mapped, because its
		// local id is needed for the table line.
		PLMxRefInstanceEntity instance = createVPLMProductInstance(rootRef, childRef, PLMxTemplateFactory.newContext(this), attributes);
		setXCADIdentifier(rootRef, instance, xCADIdentifierName, xCADNodeID);
		return instance;
	}

	public void deleteInstanceFromXCAD(PLMxRefInstanceEntity instance, String xCADIdentifierName) throws PLMxModelerException {
		VPLMxCADMappingModeler mappingModeler = getMappingModeler();
		// Table, parent and xCAD id are all read before the instance is deleted, so they are taken
		// from the instance as it still stands.
		VPLMxCADMappingTable table = mappingModeler.getMappingTable(instance.getOwnerPLMIdentifier(), xCADIdentifierName);
		PLMxReferenceEntity parent = table.getReference();
		String xcadId = table.getXCADId(lid(instance));
		deletePartInstance(instance);
		// An unmapped instance is deleted without touching or re-logging the table.
		if (xcadId != null) {
			table.unregisterMapping(xcadId);
			logMappingTable(mappingModeler, parent, table, xCADIdentifierName);
		}
	}

	public PLMxRefInstanceEntity replaceReferenceFromXCAD(PLMxRefInstanceEntity instance, PLMxReferenceEntity newReference, String xCADIdentifierName) throws PLMxModelerException {
		VPLMxCADMappingTable table = getMappingModeler().getMappingTable(instance.getOwnerPLMIdentifier(), xCADIdentifierName);
		// The xCAD id is read before replaceReference, while the old instance still owns the line.
		String xcadId = getXCADIdentifier(instance, xCADIdentifierName);
		PLMxRefInstanceEntity newInstance = replaceReference(instance, newReference);
		if (xcadId != null) {
			table.unregisterMapping(xcadId); // the old instance's line: its xCAD id goes to the new instance
			// setXCADIdentifier also logs the table. Without an xCAD id the new instance stays
			// unmapped and later shows up as a create operation.
			setXCADIdentifier(table.getReference(), newInstance, xCADIdentifierName, xcadId);
		}
		return newInstance;
	}

	public void setInstancePositionMatrixFromXCAD(PLMxRefInstanceEntity instance, PLMxRelativeMatrix matrix, String xCADIdentifierName) throws PLMxModelerException {
		// Only the position changes; the instance's mapping line stays as is.
		setInstancePositionMatrix(instance, matrix);
	}

	public void updateInstanceAttributesFromXCAD(PLMxRefInstanceEntity instance, Hashtable attributes, String xCADIdentifierName) throws PLMxModelerException {
		// Each key is cast to String, so a non-String key throws ClassCastException part way
		// through, after earlier keys have been applied.
		for (Object key : attributes.keySet())
			instance.updateAttribute((String) key, attributes.get(key));
		// The attributes are changed on the entity first; this call then takes the whole set into
		// the modeler.
		updatePublicAttributes(instance);
	}

	public void updatePublicAttributesFromXCAD(PLMxReferenceEntity referenceEntity, PLMxEntityDef entity, Map<String, Object> attributes, String xCADIdentifierName) throws PLMxModelerException {
		// Same order as for instances: set each value on the entity, then take the entity's public
		// attributes in one call.
		for (Map.Entry<String, Object> attribute : attributes.entrySet())
			entity.updateAttribute(attribute.getKey(), attribute.getValue());
		updatePublicAttributes(entity);
	}

	public List<PLMxEntityDef> persistChildrenOrderFromXCAD(List<PLMxEntityDef> childrenToOrder, List<PLMxEntityDef> orderedChildren, String xCADIdentifierName) throws PLMxModelerException {
		return persistChildrenOrder(childrenToOrder, orderedChildren);
	}

	/* ---------------- operations to bring the xCAD file up to date ---------------- */

	public List<IVPLMOperationXCAD> getOperationsToUpdateXCADFile(PLMxReferenceEntity referenceEntity, boolean isStream, String xCADIdentifierName) throws PLMxModelerException {
		// The cast picks the PLMxEntityDef overload; without it this call would resolve to this
		// same method and recurse forever.
		return getOperationsToUpdateXCADFile((PLMxEntityDef) referenceEntity, isStream, xCADIdentifierName);
	}

	public List<IVPLMOperationXCAD> getOperationsToUpdateXCADFile(PLMxReferenceEntity referenceEntity, String xCADIdentifierName) throws PLMxModelerException {
		// Defaults to non-stream.
		return getOperationsToUpdateXCADFile((PLMxEntityDef) referenceEntity, false, xCADIdentifierName);
	}

	/**
	 * Instances with no mapping are to create in the xCAD file, mapped ones to update, and mappings
	 * whose instance is gone to delete; the reference itself is updated when it has a CE stamp.
	 */
	public List<IVPLMOperationXCAD> getOperationsToUpdateXCADFile(PLMxEntityDef root, boolean isStream, String xCADIdentifierName) throws PLMxModelerException {
		PLMxReferenceEntity reference = (PLMxReferenceEntity) root;
		IVPLMOperationXCAD.Origin origin = IVPLMOperationXCAD.Origin.FROM_3DEXPERIENCE;
		// Example: children A (mapped to x1) and B (unmapped), table lines x1→A and x2→C. The
		// result is update A with x1, create B, delete x2, and a reference update last if the
		// reference has a CE stamp.
		VPLMxCADMappingTable table = getMappingModeler().getMappingTable(reference, xCADIdentifierName);
		List<IVPLMOperationXCAD> operations = new ArrayList<>();
		Set<String> present = new HashSet<>();
		for (PLMxRefInstanceEntity instance : getOrderedChildrenInstances(reference)) {
			String xcadId = table.getXCADId(lid(instance));
			// Every child's local id is recorded, mapped or not, so the deletion pass below spares
			// all current children.
			present.add(lid(instance));
			if (xcadId == null)
				operations.add(new PLMxCreateOperationXCAD(instance, null, origin));
			else
				operations.add(new PLMxUpdateOperationXCAD(instance, xcadId, origin, instance.getCEStamp() != null));
		}
		// Only instance lines are candidates for deletion; other kinds of mapping lines never
		// produce a delete operation.
		for (VPLMxCADMapping mapping : table.getContent().values())
			if (mapping instanceof VPLMxCADRefInstanceMapping && !present.contains(mapping.get3DExpId()))
				operations.add(new PLMxDeleteOperationXCAD(mapping.getXCADId(), origin));
		if (reference.getCEStamp() != null)
			operations.add(new PLMxUpdateReferenceOperationXCAD(reference, origin));
		return operations;
	}

	/* ---------------- files ---------------- */

	// file names registered for a document assembly, by file name: the root document's file name
	private final Map<String, String> _registeredFileNames = new HashMap<>();

	public void registerReferenceWithNewXCADFile(List<String> fileNames, String rootDocFileName) {
		// Each file name points to the root document's file name; registering a name again
		// overwrites its earlier root.
		for (String fileName : fileNames)
			_registeredFileNames.put(fileName, rootDocFileName);
	}

	/** The name of the reference's xCAD representation for its CAD origin, or of the root document it was registered under, in the output directory. */
	public String getXCADFileName(PLMxReferenceEntity reference, String outputDirectory) throws PLMxModelerException {
		// The reference is reopened with the xCAD extension so the CAD origin attribute is
		// present.
		Object origin = openProductEntityWithModelerAttributes(reference.getPLMIdentifier(), "XCADAssembly/XCADExtension", false).getAttributes().get("Ext(XCADAssembly/XCADExtension).V_CADOrigin");
		if (origin instanceof String[]) // one entry per CAD extension: the first
			origin = ((String[]) origin).length == 0 ? null : ((String[]) origin)[0];
		PLMxRepresentationEntity rep = origin == null ? null : getMappingModeler().getXCADRepFromCADOrigin(reference, origin.toString());
		Object name = rep == null ? null : rep.getAttributes().get("PLM_ExternalID");
		String fileName = name == null ? "" : name.toString();
		// Example: rep named "Gear.part" registered under "Asm.asm" with output directory "out"
		// gives "out/Asm.asm"; unregistered it gives "out/Gear.part". No origin, no rep or no name
		// gives "" with no directory joined.
		return fileName.isEmpty() ? fileName : new File(outputDirectory, _registeredFileNames.getOrDefault(fileName, fileName)).getPath();
	}

	public File getAndSaveXCADFile(PLMxReferenceEntity reference, String format, String outputDirectory) throws PLMxModelerException {
		throw unavailable("getAndSaveXCADFile");
	}

	/* ---------------- transactions ---------------- */

	public CommitReport commitXCADModifications(String comment) throws PLMxModelerException {
		// The commit includes the mapping table saves that logMappingTable put in the session log.
		return commitSession();
	}

	public void abortXCADModifications() throws PLMxModelerException {
		// The session is aborted first, then the mapping modeler is reset, so the next table
		// lookup no longer returns tables holding the aborted edits.
		abortSession();
		getMappingModeler().resetDataMembers();
	}

	/* ---------------- not available here: stores, creation from xCAD nodes, check in, open ---------------- */

	public String getXCADTerminalNodeStore() throws PLMxModelerException { throw unavailable("getXCADTerminalNodeStore"); }

	public String getXCADAssemblyNodeStore() throws PLMxModelerException { throw unavailable("getXCADAssemblyNodeStore"); }

	public String getXCADRep3DShapeStore() throws PLMxModelerException { throw unavailable("getXCADRep3DShapeStore"); }

	public String getXCADRep2DStore() throws PLMxModelerException { throw unavailable("getXCADRep2DStore"); }

	public String getDerivedOutputStore() throws PLMxModelerException { throw unavailable("getDerivedOutputStore"); }

	public List<PLMxEntityDef> create3DPartFromXCAD(Hashtable attributes, Hashtable parameters, String xcadNodeID) throws PLMxModelerException { throw unavailable("create3DPartFromXCAD"); }

	public List<PLMxEntityDef> create3DPartFromXCAD(IPLMDictionaryPublicClassItf iDocClass, Hashtable attributes, Hashtable parameters, String xcadNodeID, String ricFullName) throws PLMxModelerException { throw unavailable("create3DPartFromXCAD"); }

	public PLMxReferenceEntity createProductNodeFromXCAD(Hashtable attributes, String xcadNodeID) throws PLMxModelerException { throw unavailable("createProductNodeFromXCAD"); }

	public PLMxReferenceEntity createProductNodeFromXCAD(IPLMDictionaryPublicClassItf iDocClass, Hashtable attributes, String xcadNodeID, String ricFullName) throws PLMxModelerException { throw unavailable("createProductNodeFromXCAD"); }

	public PLMxRepresentationEntity createProductRepReferenceFromXCAD(IPLMDictionaryPublicClassItf iDocClass, Hashtable attributes, String xcadNodeID, String fullRicName) throws PLMxModelerException { throw unavailable("createProductRepReferenceFromXCAD"); }

	public void checkInXCADFiles(PLMxReferenceEntity references[], String comment, IVPLMStreamXCADCheckinInfos[] geometryFiles, IVPLMStreamXCADCheckinInfos[] boundingBoxGeoFiles, String description) throws PLMxModelerException { throw unavailable("checkInXCADFiles"); }

	public void checkInCGRFiles(PLMxReferenceEntity references[], String comment, IVPLMStreamXCADCheckinInfos[] cgrFiles, String description) throws PLMxModelerException { throw unavailable("checkInCGRFiles"); }

	public void checkInRepCGRFiles(PLMxRepresentationEntity references[], String comment, IVPLMStreamXCADCheckinInfos[] cgrFiles, String description) throws PLMxModelerException { throw unavailable("checkInRepCGRFiles"); }

	public void checkInRepCATShapeFiles(PLMxRepresentationEntity representations[], String comment, IVPLMStreamXCADCheckinInfos[] shapeFile, String description) throws PLMxModelerException { throw unavailable("checkInRepCATShapeFiles"); }

	public void checkInRepModelFiles(PLMxRepresentationEntity representations[], String comment, IVPLMStreamXCADCheckinInfos[] files, String description) throws PLMxModelerException { throw unavailable("checkInRepModelFiles"); }

	public void checkInRep2DFiles(PLMxRepresentationEntity representations[], String comment, IVPLMStreamXCADCheckinInfos[] files, IVPLMStreamXCADCheckinInfos[] stringfile, String description) throws PLMxModelerException { throw unavailable("checkInRep2DFiles"); }

	public void checkInDerivedOutputs(PLMxReferenceEntity references[], String comment, List<Set<IVPLMDerivedOutputCheckinInfos>> derivedOutputsFiles, String description) throws PLMxModelerException { throw unavailable("checkInDerivedOutputs"); }

	/**
	 * Declared with MatrixException, so it throws that type instead of the modeler exception.
	 */
	public HashMap<String, String> getXCADPrivateRep(Context context, List<String> oids, String objectType) throws MatrixException { throw new MatrixException("getXCADPrivateRep is not available in this modeler"); }

	public HashMap<String, String> get3DPart3DShape(Context context, List<String> oids) throws MatrixException { throw new MatrixException("get3DPart3DShape is not available in this modeler"); }

	public List<PLMxEntityDef> openReferenceEntitiesWithXCADProductModelerAttributes(String[] xCADIdentifierAndBbxAttributes) throws PLMxModelerException { throw unavailable("openReferenceEntitiesWithXCADProductModelerAttributes"); }

	/** The references of these PLM ids, opened with their xCAD extension and their instances; refused when one has no xCAD extension. */
	public List<PLMxReferenceEntity> openReferenceEntitiesWithXCADAttributesAndInstances(String xCADIdentifierAndBbxOffAttributes[], String xCADIdentifierName) throws PLMxModelerException {
		List<PLMxReferenceEntity> references = new ArrayList<>();
		for (String plmId : xCADIdentifierAndBbxOffAttributes)
			references.add(expandProductInstancesWithModelerAttributes(getMappingModeler().getMappingTable(plmId, xCADIdentifierName).getReference()));
		return references;
	}

	/**
	 * Same name as the array form, but this map-based variant always throws.
	 */
	public List<PLMxReferenceEntity> openReferenceEntitiesWithXCADAttributesAndInstances(Map<String, List<String>> attrValues, String xCADIdentifier_) throws PLMxModelerException { throw unavailable("openReferenceEntitiesWithXCADAttributesAndInstances"); }
}
