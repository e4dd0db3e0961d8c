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
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
	
	//Enum Implementation 
	public enum FileIdentifier {
                              WKI3DComp_3DXML
                              ,WKI3DComp_ComposerXML
                              }
}
