package com.lanvebex.vplm.ProductionSystemNav.implementation;

import com.lanvebex.vplm.PPRBase.implementation.VPLMPPRBase;
import com.lanvebex.vplm.ProductionSystemNav.interfaces.IVPLMProductionSystemNav;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMxProductionSystemSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.provider.PLMxContextServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;

/**
 *
 *
 * This is the extended service provider for stub Java class VPLMProductionSystemNav
 */
public class VPLMProductionSystemNav extends VPLMPPRBase 
implements IVPLMProductionSystemNav, IPLMCoreExpand {
	//get a slf4j Logger 
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	
	public VPLMProductionSystemNav(){}

	protected IPLMSecurityToken getSecurityToken() {
		return PLMxProductionSystemSecurityToken.token;
	}

	/*
	 * The next methods are essential for the PLMxNav functionality
	 */
	public String getModelerPackageName() {
		return "VPLMProductionSystemNav";
	}
	public String getModelerName() {
		return "VPLMProductionSystemNav";
	}

	/* Implementation of the interface IVPLMProductionSystemNav */
	public String[] getBusinessObjectIdentifiers(List plmIDs) throws Exception {
		String []result = null;
		result = PLMID2M1ID(plmIDs);
		
		return result;
	}
	public String[] getPLMObjectIdentifiers(List m1IDs) throws Exception {
		String []result = null;
		result = M1ID2PLMID(m1IDs);
		
		return result;
	}

	/** Supply correspondent BO MxID attributes for the set of PLMIDs.
	 */
	public String[] PLMID2M1ID(List piPLMIDs) throws Exception {
		return super.PLMID2M1ID(piPLMIDs);
	}
	/**
	 * @param piPLMEntities  The list of PLMx entities
	 * @return an array of string with the related M1 IDs for the input entities.
	 */
	public String[] Entity2M1ID(PLMxEntityDef[] piPLMEntities) throws Exception {
   		return super.Entity2M1ID(piPLMEntities);
   	}

	public Object getAttributeValue(PLMxEntityDef entity, String attributeName) {
		return super.getAttributeValue(entity, attributeName);
	}
	
	public HashMap<String, PLMxEntityDef> openEntities(List<String> plmIDs) throws Exception  {
   		return super.openEntities(plmIDs);
   	}


	public PLMxEntityDef openEntity(String plmID) {
   		return super.openEntity(plmID);
   	}


	
	
	
	public PLMxReferenceEntity openReferenceWithAllExtensions( PLMxReferenceEntity ref ) {
		// The same code is passed here and for reference lists, 1; instances use 2 and connections
		// 5.
		return (PLMxReferenceEntity) super.openEntityWithAllExtensions(ref, 1 );
	}
	public PLMxRefInstanceEntity openInstanceWithAllExtensions( PLMxRefInstanceEntity inst ) {
		return (PLMxRefInstanceEntity) super.openEntityWithAllExtensions(inst, 2 );
	}
	
	public HashMap<String, PLMxEntityDef> openReferencesWithAllExtensions( List<String> refsId ) throws Exception  {
   		return super.openEntitiesWithAllExtensions( refsId, 1 );
   	}
	public HashMap<String, PLMxEntityDef> openInstancesWithAllExtensions( List<String> instId ) throws Exception  {
   		return super.openEntitiesWithAllExtensions( instId, 2 );
   	}

	public HashMap<String, PLMxEntityDef> openConnectionsWithAllExtensions( List<String> conId ) throws Exception  {
   		return super.openEntitiesWithAllExtensions( conId, 5 );
   	}
	
	
	
	
	
	
	



	/** Searches for an entity using the given search string.
	 * 
	 * @param piSearchString
	 */

	public PLMxEntityDef search(String piSearchString) {
		return super.search(piSearchString);
	}

	/**
	 * Always returns null; only the overload taking connection types performs an expand.
	 */
	public PLMxJExpandSet expand(String iObjectId, int iNavigationDepth, int iDirection) {
		_log.debug("This expand method is not implemented ");
		return null; 
	    }

	public PLMxJExpandSet expand(String iObjectId, IPLMExpandFilter[] iFilters, int iNavigationDepth, int iDirection) {
		_log.debug("This expand method is not implemented ");
	    return null; 
	    }
	 
	/** Expands a Production System entity; returns null if the entity is not a Production System or the expand fails. */
	public PLMxJExpandSet expand(String iObjectId, 
			String[] iConnectionsType,
            IPLMExpandFilter[] iFilters,
            int iNavigationDepth,
            int iDirection) throws Exception {
		PLMxJExpandSet result = null;
		
		try {
			String initialFatherType = PLMIDAnalyser.getTypeName(iObjectId);
			// Keeps only the part before the first '/'. A type name without '/' gives indexOf -1
			// and substring throws, which the catch below turns into a null result.
			initialFatherType = initialFatherType.substring(0, initialFatherType.indexOf('/'));
			if (!PLMDictionaryServices.isSpecializationOf(getContext(), initialFatherType, "DELLmiProductionSystemAbstract")) {
				// Thrown only to reach the catch below, so callers get null rather than this
				// exception.
				throw new Exception("Expand::iObjectId is not a Production System entity");
			}
	
			result = internalExpand(iObjectId, iConnectionsType, iFilters, iNavigationDepth, iDirection);
		}
		catch (Exception anyException) {
			// Any failure, including a wrong entity type, is printed here and the method returns
			// null.
			System.err.println(anyException.getMessage());
		}

		return result;
	}
	


	public PLMxRefInstanceEntity[] getInstances(String PLMID) throws Exception  {
   		return super.getInstances(PLMID);
   	}
	
	
	/**
	 * References are returned as they are, instances are replaced by their opened reference, and
	 * any other entity gives null.
	 */
	public PLMxReferenceEntity getReference(PLMxEntityDef entity){
		if ( entity instanceof PLMxReferenceEntity ) 
			return (PLMxReferenceEntity)entity;
		else if ( entity instanceof PLMxRefInstanceEntity ) 
			return (PLMxReferenceEntity)openEntity( ((PLMxRefInstanceEntity) entity).getRefPLMIdentifier() );
		else
			return null;
	}
	
	/**
	 * Unlike getReference, an instance resolves to the reference that owns it, not the one it
	 * instantiates, and a port resolves to its owner.
	 */
	private PLMxReferenceEntity getOwner(PLMxEntityDef entity){
		if ( entity instanceof PLMxReferenceEntity)
			return (PLMxReferenceEntity)entity;
		else if ( entity instanceof PLMxRefInstanceEntity ) 
			return (PLMxReferenceEntity)openEntity( ((PLMxRefInstanceEntity)entity).getOwnerPLMIdentifier() );
		else if ( entity instanceof PLMxPortEntity ) 
			return (PLMxReferenceEntity)openEntity( ((PLMxPortEntity)entity).getOwner() );
		else
			return null;
	}
	
	private PLMxEntityDef openEntity(PLMxEntityDef instance){
		return openEntity( instance.getPLMIdentifier() );
	}
	

	
	
	
	/**
	 * Returns one array per link whose V_discipline is "CandidateResourceLink": the instances
	 * along the path of its first DEL_LinkToResources relation. Other links add nothing, so the
	 * list can be shorter than links.
	 */
	private List extractCandidateResources(PLMxConnectionEntity[] links) throws Exception{
		List result = new ArrayList(links.length);
		
		for (int i=0; i< links.length; i++) {
			PLMxConnectionEntity link = (PLMxConnectionEntity)openEntity(links[i]);
			Map attributesValues = link.getAttributes();
			
			// A link without a V_discipline value makes toString throw, and the exception reaches
			// the caller.
			String discipline = attributesValues.get("V_discipline").toString();
			if( discipline.equals( "CandidateResourceLink" )){
				//Using SR expand to get all SR's from the link instance 
				PLMxSemanticRelation [] SRsFromlink = super.getSRsFromEntity(link.getPLMIdentifier());	

				//Find SR with Role = DEL_LinkToResources
				for(int j = 0; j < SRsFromlink.length; j++){
					if( SRsFromlink[j].getRole().equals( "DEL_LinkToResources" )){
						//path = list of items which link the selected link to the target(Final) instance. 
						PLMxEntityDef[] path = SRsFromlink[j].getPath();
						PLMxRefInstanceEntity [] pathEntities = new PLMxRefInstanceEntity[path.length];
						for(int k = 0; k < path.length; k++){
							// Every path element must open as an instance, or the cast throws.
							pathEntities[k] = (PLMxRefInstanceEntity)openEntity(path[k]);
						}
						// Paired with the break below, at most one path is added per link.
						result.add(pathEntities);
						//We want to collect only the SR's which link the item to the Resource 
						break;
					}
				}	
			}
		}
		
		return result;
	}
	
	public HashMap<String, Object[]> getAttributes( List<String> piObjectIds, String[] piAttributeNames)  throws Exception {
		return super.getAttributes(piObjectIds, piAttributeNames);
	}
	
	/**Utility method: returns the character data of the element's first child, or an empty string.
	 *
	 * @param piElt
	 */
	public static String getCharacterDataFromElement(Element piElt) {
		String retStr = "";
		// A null first child fails instanceof, so an element without children also takes this
		// branch. Comment nodes are CharacterData in DOM, so a leading comment's text is returned.
		if (!(piElt.getFirstChild() instanceof CharacterData)) {
			retStr = "";
		}
		else {
			CharacterData cData = (CharacterData)piElt.getFirstChild();
			retStr = cData.getData();
		}
		
		return retStr;
	}
	
	/** The M1 context of the user session the key names. */
	public Context getM1ContextFromVPLMSession(String iSessionId) throws Exception {
		return PLMxContextServices.getContextFromPLMKey(iSessionId).getContext();
	}

	/** Process references the system implements, through its implement links. */
	public PLMxReferenceEntity[] getImplementedObjects(PLMxReferenceEntity iSystem) throws Exception {
		List<PLMxReferenceEntity> result = new ArrayList<PLMxReferenceEntity>();
		for (PLMxEntityDef[] row : linkedObjects(iSystem, "MfgProductionPlanning", "PLM_ImplementLink_Source", iSystem, "PLM_ImplementLink_Target"))
			result.add(getReference(row[0]));
		return result.toArray(new PLMxReferenceEntity[result.size()]);
	}

	/** Target paths of the implement links whose source is the occurrence path. */
	public PLMxEntityDef[][] getImplementedObjects(PLMxRefInstanceEntity[] iPath) throws Exception {
		PLMxReferenceEntity owner = (PLMxReferenceEntity) openEntity(iPath[0].getOwnerPLMIdentifier());
		List<PLMxEntityDef[]> result = new ArrayList<PLMxEntityDef[]>();
		for (PLMxConnectionEntity link : getImplementLinks(owner))
			if (comparePath(getRelationPath(link, "PLM_ImplementLink_Source"), iPath))
				result.add(getRelationPath(link, "PLM_ImplementLink_Target"));
		return result.toArray(new PLMxEntityDef[result.size()][]);
	}

	/** One {constraining path, constrained path} pair per time constraint of the system. */
	public PLMxEntityDef[][][] getTimeConstraints(PLMxReferenceEntity iSystem) throws Exception {
		PLMxConnectionEntity[] cnx = connectionsOfType(iSystem, "DELLmiTimeConstraintCnx");
		PLMxEntityDef[][][] result = new PLMxEntityDef[cnx.length][][];
		for (int i = 0; i < cnx.length; i++)
			result[i] = new PLMxEntityDef[][] { getRelationPath(cnx[i], "DEL_LinkToConstrainingObject"), getRelationPath(cnx[i], "DEL_LinkToConstrainedObject") };
		return result;
	}

	protected PLMxConnectionEntity[] getImplementLinks(PLMxReferenceEntity iSystem) throws PLMxModelerException {
		return connectionsOfType(iSystem, "MfgProductionPlanning");
	}

	private PLMxConnectionEntity[] connectionsOfType(PLMxReferenceEntity iRef, String iType) throws PLMxModelerException {
		PLMxConnectionEntity[] cnx = getConnectionsOfTypes(iRef, new String[] { iType });
		return cnx == null ? new PLMxConnectionEntity[0] : cnx;
	}

	/** The path of the connection's relation of the role, each element opened from its PLMID; or an empty path. */
	protected PLMxEntityDef[] getRelationPath(PLMxConnectionEntity iCnx, String iRole) throws PLMxModelerException {
		for (PLMxSemanticRelation sr : getSRsFromEntity(iCnx.getPLMIdentifier()))
			if (iRole.equals(sr.getRole())) {
				PLMxEntityPath path = sr.getEntityPath();
				PLMxEntityDef[] entities = new PLMxEntityDef[path.length()];
				try {
					for (int i = 0; i < entities.length; i++)
						entities[i] = openEntity(path.get(i));
				} catch (Exception e) {
					throw new PLMxModelerException(e, getModelerName(), "Path of " + iRole + " not read");
				}
				return entities;
			}
		return new PLMxEntityDef[0];
	}

	/**
	 * Rows {last entity of the target role's path, connection} for the connections of the type owned by
	 * the owner (of the port) whose source role path ends at the source.
	 */
	private List<PLMxEntityDef[]> linkedObjects(PLMxEntityDef iOwner, String iType, String iSourceRole, PLMxEntityDef iSource, String iTargetRole) throws PLMxModelerException {
		List<PLMxEntityDef[]> rows = new ArrayList<PLMxEntityDef[]>();
		for (PLMxConnectionEntity cnx : connectionsOfType(getOwner(iOwner), iType)) {
			PLMxEntityDef[] source = getRelationPath(cnx, iSourceRole);
			PLMxEntityDef[] target = getRelationPath(cnx, iTargetRole);
			if (source.length > 0 && target.length > 0 && source[source.length - 1].getPLMIdentifier().equals(iSource.getPLMIdentifier()))
				rows.add(new PLMxEntityDef[] { target[target.length - 1], cnx });
		}
		return rows;
	}

	private PLMxEntityDef[][] rows(List<PLMxEntityDef[]> rows) {
		return rows.toArray(new PLMxEntityDef[rows.size()][]);
	}

	/** Rows {resource, connection} of the capable-resource connections of the system or operation. */
	protected PLMxEntityDef[][] getCapableResources(PLMxReferenceEntity iRef) throws PLMxModelerException {
		return rows(linkedObjects(iRef, "DELAsmProcessCanUseCnx", "DEL_PCU_Owner", iRef, "DEL_PCU_Result"));
	}

	/** Rows {MBOM object, connection} of the output connections of the system. */
	protected PLMxEntityDef[][] getOutputsAndCnx(PLMxReferenceEntity iRef) throws PLMxModelerException {
		List<PLMxEntityDef[]> rows = new ArrayList<PLMxEntityDef[]>();
		for (PLMxConnectionEntity cnx : connectionsOfType(iRef, "DELLmiProductionSystemOutputCnxToMBOM")) {
			PLMxEntityDef[] mbom = getRelationPath(cnx, "DEL_LinkToMBOM");
			if (mbom.length > 0)
				rows.add(new PLMxEntityDef[] { mbom[mbom.length - 1], cnx });
		}
		return rows(rows);
	}

	protected PLMxConnectionEntity[] getListCapableResourceCnx(PLMxPortEntity iPort) throws PLMxModelerException {
		return connections(linkedObjects(iPort, "DELAsmProcessCanUseCnx", "DEL_PCU_Owner", iPort, "DEL_PCU_Result"));
	}

	protected PLMxReferenceEntity getResourceFromCapableRscCnx(PLMxConnectionEntity iCnx) throws PLMxModelerException {
		PLMxEntityDef[] path = getRelationPath(iCnx, "DEL_PCU_Result");
		return path.length == 0 ? null : getReference(path[path.length - 1]);
	}

	protected PLMxConnectionEntity[] getListCnxOnIOFProcess(PLMxPortEntity iPort) throws PLMxModelerException {
		return connections(linkedObjects(iPort, "DELLmiProductionSystemIOCnx", "DEL_LinkToSystemIOPort", iPort, "DEL_LinkToPlugObject"));
	}

	protected PLMxReferenceEntity getProcessFromCnxOnIOFProcess(PLMxConnectionEntity iCnx) throws PLMxModelerException {
		PLMxEntityDef[] path = getRelationPath(iCnx, "DEL_LinkToPlugObject");
		return path.length == 0 ? null : getReference(path[path.length - 1]);
	}

	private PLMxConnectionEntity[] connections(List<PLMxEntityDef[]> rows) {
		PLMxConnectionEntity[] result = new PLMxConnectionEntity[rows.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = (PLMxConnectionEntity) rows.get(i)[1];
		return result;
	}

	/** Per output port id, the list of {product path ids, connection id} of its output product connections. */
	protected Map getOutputProductsAndCnx(List<String> iPortIds) throws PLMxModelerException {
		Map result = new HashMap();
		for (String portId : iPortIds) {
			PLMxPortEntity port = (PLMxPortEntity) openEntity(portId);
			List entries = new ArrayList();
			for (PLMxEntityDef[] row : linkedObjects(port, "DELLmiProductionSystemOutputCnxToProduct", "DEL_LinkToSystemIOPort", port, "DEL_LinkToProduct")) {
				List ids = new ArrayList();
				for (PLMxEntityDef e : getRelationPath((PLMxConnectionEntity) row[1], "DEL_LinkToProduct"))
					ids.add(e.getPLMIdentifier());
				entries.add(Arrays.asList(ids, row[1].getPLMIdentifier()));
			}
			result.put(portId, entries);
		}
		return result;
	}

	/** Objects the reference's historization links name as UPR source. */
	protected PLMxReferenceEntity[] getUPRSourceObjects(PLMxReferenceEntity iRef) throws PLMxModelerException {
		List<PLMxReferenceEntity> result = new ArrayList<PLMxReferenceEntity>();
		for (PLMxEntityDef[] row : linkedObjects(iRef, "HistorizationLinkRefRef", "PLM_LinkToPPRTargetObject", iRef, "PLM_LinkToUPRSourceObject"))
			result.add(getReference(row[0]));
		return result.toArray(new PLMxReferenceEntity[result.size()]);
	}

	/** The M1 id of the location the operation is allocated to, or null. */
	protected String getLocationFromOperation(String iOperationPLMID) throws PLMxModelerException {
		StringList selects = new StringList();
		String select = "from[" + _UPRWhereRelationshipType + "].to.id";
		selects.add(select);
		try {
			String location = new BusinessObject(PLMID2M1ID(iOperationPLMID)).select(getContext(), selects).getSelectData(select);
			return location == null || location.isEmpty() ? null : location;
		} catch (Exception e) {
			throw new PLMxModelerException(e, getModelerName(), "Location not read");
		}
	}

	/** A resource is a reference of the resource modeler. */
	protected boolean isRefAResource(Context iContext, PLMxReferenceEntity iRef) {
		return iRef.getPLMType().startsWith("DELRmiResourceModel/")
				|| "DELRmiResourceModel".equals(PLMDictionaryServices.getCustoFromType(iContext, getTypeWithoutPackage(iRef)));
	}

	/**
	 * Connections owned by the reference of the instance that have a relation of one of the roles (role
	 * to semantics) whose path holds the instance.
	 */
	protected PLMxConnectionEntity[] getConnectionsWhichHaveSRContainingInstance(PLMxRefInstanceEntity iInstance, HashMap<String, String> iRoles, Context iContext) throws PLMxModelerException, MatrixException {
		List<PLMxConnectionEntity> result = new ArrayList<PLMxConnectionEntity>();
		PLMxReferenceEntity owner = (PLMxReferenceEntity) getConnections(openEntity(iInstance.getOwnerPLMIdentifier()));
		PLMxConnectionEntity[] cnx = owner.getConnections();
		for (int i = 0; cnx != null && i < cnx.length; i++)
			for (PLMxSemanticRelation sr : getSRsFromEntity(cnx[i].getPLMIdentifier()))
				if (iRoles.containsKey(sr.getRole()))
					for (PLMxEntityDef e : sr.getPath())
						if (e.getPLMIdentifier().equals(iInstance.getPLMIdentifier()) && !result.contains(cnx[i]))
							result.add(cnx[i]);
		return result.toArray(new PLMxConnectionEntity[result.size()]);
	}

	/** The occurrence path holds instances each aggregated by the reference of the one before. */
	protected boolean checkOccurrenceIntegrity(PLMxRefInstanceEntity[] iPath) throws PLMxModelerException {
		for (int i = 0; i < iPath.length; i++) {
			PLMxRefInstanceEntity inst = (PLMxRefInstanceEntity) openEntity(iPath[i].getPLMIdentifier());
			if (inst == null || (i > 0 && !inst.getOwnerPLMIdentifier().equals(((PLMxRefInstanceEntity) openEntity(iPath[i - 1].getPLMIdentifier())).getRefPLMIdentifier())))
				return false;
		}
		return true;
	}

	/** The reference that aggregates a link on the path: the head itself, or the owner of a head instance. */
	protected PLMxReferenceEntity getAggregatingRef(PLMxEntityPath iPath) throws PLMxModelerException {
		PLMxEntityDef head = openEntity(iPath.get(0));
		return head instanceof PLMxRefInstanceEntity ? (PLMxReferenceEntity) openEntity(((PLMxRefInstanceEntity) head).getOwnerPLMIdentifier()) : getReference(head);
	}

	/** Connects (or disconnects) the M1 objects of the two references with the relationship type. */
	protected Relationship createOrDeleteRelationship(PLMxReferenceEntity iFrom, PLMxReferenceEntity iTo, RelationshipType iType, boolean iCreate) throws PLMxModelerException {
		try {
			BusinessObject from = new BusinessObject(PLMID2M1ID(iFrom.getPLMIdentifier()));
			BusinessObject to = new BusinessObject(PLMID2M1ID(iTo.getPLMIdentifier()));
			if (iCreate)
				return from.connect(getContext(), iType, true, to);
			from.disconnect(getContext(), iType, true, to);
			return null;
		} catch (Exception e) {
			throw new PLMxModelerException(e, getModelerName(), "Relationship " + iType.getName() + " not changed");
		}
	}

	//Enum Implementation 
	public enum FileIdentifier {
                              WKI3DComp_3DXML
                              ,WKI3DComp_ComposerXML
                              }
}
