/*
 * Duplicates a set of PLM references and instances and then strips connections from the copies
 * according to caller flags. cloneFromPLMIDS opens the requested entities and orders references
 * before instances. It can add product references linked to processes or production systems,
 * computes a target external ID for each entity, starts a fresh transaction and calls the
 * inherited clonePLMCopy. The new IDs then go through deletion of connection types the caller did
 * not keep, deletion of connections whose semantic-relation paths are flagged out of scope, and
 * finally, unless an environment variable is set, business-logic initialization and attribute
 * saving.
 */
package com.lanvebex.vplm.PPRBase.implementation;

import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.IPLMKweFactoryWithBLs;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.lifecycle.ILifeCycleOperations;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.PLMxKEntityWrapper;
import com.lanvebex.vplm.modeler.PLMxPPRBaseSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationAutoName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMPPRDuplicate extends VPLMPPRBase {
	
	/**
	 * Logger used by CallBLInitAndAutoNaming for entry, debug and exit tracing.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
	
    /**
     * Path type given to the path query that finds implement-link paths on process instances.
     */
    private static final String PATH_TYPE_AS_STRING = "SemanticRelation";
    private static final String PATHS_SELECTABLE    = "paths[SemanticRelation]";
    private static final String PATH_SUBSELECTABLE  = ".path";
    /**
     * Composes to "paths[SemanticRelation].path." from the two constants above.
     */
    private static final String PATHS_PATH          =  PATHS_SELECTABLE+PATH_SUBSELECTABLE+".";
    /**
     * Attribute holding the role of a path; used in the path query's where clause and as a select
     * on paths.
     */
    private static final String PATH_ROLE           = "attribute[RoleSemantics]";
    private static final String ID = "id";
	/**
	 * Physical id of a path's owner; the path query compares it with the instance's physical id.
	 */
	private static final String OWNER_PID = "owner.physicalid";
	/**
	 * Physical id of a path's element, requested as a select on each path the query returns.
	 */
	private static final String ELEMENT_PID = "element.physicalid";
	
    /**
     * Read once when the class loads, and only null versus non-null matters. When it is set,
     * reference external IDs are built from the source ID plus generateID, and business-logic
     * initialization is skipped. When it is absent, references get a random UUID and
     * CallBLInitAndAutoNaming runs after cloning.
     */
    private static final String _doNotCallBLInit = System.getenv().get("remove_BLInit_PPRDuplicate");
		
	@Override
	public String getModelerName() {
		return "VPLMPPRDuplicate";
	}
	
	@Override
	public String getModelerPackageName() {
		return "VPLMPPRDuplicate";
	}

	// get security token
	@Override
	protected IPLMSecurityToken getSecurityToken() { return PLMxPPRBaseSecurityToken.token; }

	/**
	 * True when the reference's PLM type derives from the abstract production entity type in the
	 * dictionary; decides which connection types are collected or deleted for it.
	 */
	protected boolean isRefProdSystem(PLMxReferenceEntity refEntity) throws PLMxModelerException {
		String targetDerivation  = "DELLmiProductionSystemAbstract/DELLmiAbstractProductionEntity";
		String type = refEntity.getPLMType();
		
		return PLMDictionaryServices.inheritFromType(getContext(),type,targetDerivation);
	}
	
	/**
	 * True when the reference's type derives from the function reference type; the process checks
	 * run before the production-system checks, so they take precedence.
	 */
	protected boolean isRefProcess(PLMxReferenceEntity refEntity) throws PLMxModelerException {
		String targetDerivation  = "DELFmiFunctionalModel/DELFmiFunctionReference";
		String type = refEntity.getPLMType();
		
		return PLMDictionaryServices.inheritFromType(getContext(),type,targetDerivation);
	}
	
	/**
	 * Instance counterpart of isRefProcess; only used in the instance branch of
	 * deleteUnwantedDuplicatedConnections.
	 */
	protected boolean isInstProcess(PLMxRefInstanceEntity instEntity) throws PLMxModelerException {
		String targetDerivation  = "DELFmiFunctionalModel/DELFmiFunctionInstance";
		String type = instEntity.getPLMType();
		
		return PLMDictionaryServices.inheritFromType(getContext(),type,targetDerivation);
	}	
	
	/**
	 * Delegates unchanged; the returned map is keyed by PLM identifier, which the lookups by
	 * identifier in this class rely on.
	 */
	@Override
	public HashMap<String, PLMxEntityDef> openEntities(List<String> plmIds) throws Exception {
		return super.openEntities(plmIds);
	}
	
	
	/**
	 * Returns the IDs produced by clonePLMCopy. Each keep flag that is false causes the matching
	 * connection types to be deleted from the copies. keepProcessOutputLinks and addSystemProducts
	 * also make linked product references get cloned alongside. Any exception, including the
	 * ordering check, is rethrown wrapped as the cause of a new Exception.
	 */
	public String[] cloneFromPLMIDS( List<String> plmIds 
									,boolean keepProcessImplementLinks
									,boolean keepProcessOutputLinks
									,boolean keepProcessCompositeRelations
									,boolean keepProcessHowTo
									,boolean keepSystemImplementLinks
									,boolean addSystemProducts
									,boolean keepSystemOutputLinks
									,boolean keepSystemCompositeRelations
									,boolean keepSystemHowTo
									,boolean keepSystemCandidateResources
									,boolean keepResourceImplementLinks 
									) throws Exception {
		try {
			//Get Entities
			HashMap<String, PLMxEntityDef>  hmpPlmIdEntityDef ;
			List<PLMxReferenceEntity> 		lstProductToAdd = new ArrayList<PLMxReferenceEntity>();
			// The map is keyed by PLM identifier, so a PLM id given twice yields one entry, and
			// the size check below then fails.
			hmpPlmIdEntityDef	= this.openEntities(plmIds);
			
			//Put Refs First, then Instances as Instance need their Ref
			List<String> lstPlmIdsRefFIrst = new ArrayList<String>();
			// Two passes over the same map put every reference ahead of every instance; within
			// each group the order is the HashMap's iteration order.
			for(Map.Entry<String,PLMxEntityDef> valueToOrder : hmpPlmIdEntityDef.entrySet()) if( isEntityDefARef(valueToOrder.getValue()) )  lstPlmIdsRefFIrst.add(valueToOrder.getKey());
			for(Map.Entry<String,PLMxEntityDef> valueToOrder : hmpPlmIdEntityDef.entrySet()) if(!isEntityDefARef(valueToOrder.getValue()) )  lstPlmIdsRefFIrst.add(valueToOrder.getKey());
			// Fails when the map holds fewer entries than ids were requested, e.g. three ids of
			// which two are equal give two entries, and 2 != 3 throws.
			if ( lstPlmIdsRefFIrst.size()!=plmIds.size() ) {
				throw new Exception("[VPLMJPPRDuplicate::cloneFromPLMIDS] --> Ordering failed."); 
			} else {

				//Collect Hub Products to add to the entities to clone
				if (keepProcessOutputLinks || addSystemProducts ) {
					// Left empty when neither flag is set, so the arrays below then hold only the
					// requested entities.
					lstProductToAdd = addProductsRefsToClone(hmpPlmIdEntityDef,keepProcessOutputLinks,addSystemProducts);
				}

				//Get the reference plm entities into a table of PLMxEntityDef
				PLMxEntityDef[] arrPlmEntitiesDef  = new PLMxEntityDef[  lstPlmIdsRefFIrst.size() + lstProductToAdd.size() ];
				String[] targetExternalIdList = new String[  lstPlmIdsRefFIrst.size() + lstProductToAdd.size() ];
				
				for(int i=0; i<lstProductToAdd.size();i++) {
					arrPlmEntitiesDef[i]= lstProductToAdd.get(i);
					// Cast assumes the external ID attribute holds a String.
					String localExternalId = (String) lstProductToAdd.get(i).getAttributes().get("PLM_ExternalID");
					// Instances keep their source external ID; only references receive a new one.
					boolean bIsInstance = PLMDictionaryServices.inheritFromType(getContext(), arrPlmEntitiesDef[i].getPLMType(), "PLMCORE/PLMInstance");
					if ( bIsInstance ) {
						targetExternalIdList[i]=localExternalId;
					} else {
						String strType2expand = arrPlmEntitiesDef[i].getPLMType();
						String strPrefix = "";
						String strSuffix = null;
						if( null!=_doNotCallBLInit ) {
							// With the environment variable set, the new ID is the source ID, a
							// dot and a generated ID for the type with empty prefix and null
							// suffix.
							String UUID = localExternalId + "." + generateID(strType2expand, strPrefix, strSuffix );
							// Keeps the last 99 characters when the result exceeds 100, e.g. a
							// 130-character ID becomes substring(31), which is 99 characters long.
							if( UUID.length()>100 )	UUID = UUID.substring(UUID.length()-99);
							targetExternalIdList[i]=UUID;
						} else
							targetExternalIdList[i]= UUID.randomUUID().toString();
					}
					// Traces the chosen external ID, type and discipline attribute to standard
					// output.
					System.out.println( targetExternalIdList[i] + " --- "+ lstProductToAdd.get(i).getPLMType() + " --- " + arrPlmEntitiesDef[i].getAttributes().get("V_discipline"));
				}
				
				for(int i=lstProductToAdd.size(); i<(lstPlmIdsRefFIrst.size()+lstProductToAdd.size());i++) {
					// i - P maps the array slot back to the reference-first ordered list, e.g.
					// slot 3 with P = 2 reads ordered entry 1.
					arrPlmEntitiesDef[i]= hmpPlmIdEntityDef.get( lstPlmIdsRefFIrst.get(i-lstProductToAdd.size()) );
					Map<String, Object> mapAttributes = arrPlmEntitiesDef[i].getAttributes();
					String externalId = null;
					
                	// A non-String attribute makes the cast fail, and externalId is then set to
                	// null.
                	try {
                		externalId = (String) mapAttributes.get("PLM_ExternalID") ;
                	}
                	catch ( Exception e ) {
                		externalId = null ;
                	}
					boolean bIsInstance = PLMDictionaryServices.inheritFromType(getContext(), arrPlmEntitiesDef[i].getPLMType(), "PLMCORE/PLMInstance");
					if ( bIsInstance ) {
						targetExternalIdList[i]=externalId;
					} else {
						String strType2expand = arrPlmEntitiesDef[i].getPLMType();
						String strPrefix = "";
						String strSuffix = null;
						if( null!=_doNotCallBLInit ) {
							externalId = externalId + "." + generateID(strType2expand, strPrefix, strSuffix );
							// length() - 100 + 1 equals length() - 99, so this also keeps the last
							// 99 characters of an overlong ID.
							if( externalId.length()>100 )	externalId = externalId.substring(externalId.length()-100+1);
							targetExternalIdList[i] = externalId ;
						} else {
							targetExternalIdList[i]= UUID.randomUUID().toString();
						}
					}
					System.out.println( targetExternalIdList[i] + " --- "+ arrPlmEntitiesDef[i].getPLMType() + " --- " + arrPlmEntitiesDef[i].getAttributes().get("V_discipline"));
				}
				
				Context ctx = getContext();
				// Any transaction already open on the context is aborted, which discards its
				// uncommitted work, so the clone starts in a transaction of its own.
				if (ctx.isTransactionActive()) {
					System.out.println("Aborting previous transation");
					ctx.abort();
				}
				ctx.start(true);
				// Sets the application to VPLM when the current application name does not contain
				// it.
				if ( !ctx.getApplication().contains("VPLM") ) ctx.setApplication("VPLM");
				
				// CallBLInitAndAutoNaming pairs new ID i with source entity i, so later steps rely
				// on the returned IDs following the order of arrPlmEntitiesDef.
				String[] lstNewIds = super.clonePLMCopy(arrPlmEntitiesDef, targetExternalIdList);  // PLMxRefEntities saved

				// Runs on the copies' new IDs, so only connections carried over to the clones are
				// removed, never those of the sources.
				deleteUnwantedDuplicatedConnections( 		lstNewIds
													,keepProcessImplementLinks
													,keepProcessOutputLinks
													,keepProcessCompositeRelations
													,keepProcessHowTo
													,keepSystemImplementLinks
													,addSystemProducts
													,keepSystemOutputLinks
													,keepSystemCompositeRelations
													,keepSystemHowTo
													,keepSystemCandidateResources
													,keepResourceImplementLinks
													);
	            // Runs after the type-based deletion, so it only sees connections that survived
	            // it.
	            deleteOutOfScopeConnectionsAndSRsOnPath(lstNewIds);	
	            
	            // Run the cloning business logic unless disabled through the environment
	            if( null==_doNotCallBLInit ) 
					CallBLInitAndAutoNaming(lstNewIds, arrPlmEntitiesDef);
	            	
				// The transaction started above is not committed within this method.
				return lstNewIds;
			}                                
		} catch (Exception e) {
			// Any failure, including the ordering check above, is rethrown wrapped as the cause of
			// a new Exception.
			throw new Exception(e);
		}
	}
	


	
	/**
	 * Only references in the map are examined. Each one's output connections are scanned, and the
	 * reference at the far end of each semantic relation is opened and returned. A product already
	 * requested, or already collected from another connection, is added once only.
	 */
	private List<PLMxReferenceEntity> addProductsRefsToClone (HashMap<String, PLMxEntityDef> hmpPlmIdEntityDef
															 ,boolean addProcessProducts
															 ,boolean addSystemProducts
	    													 ) throws PLMxModelerException {
		/** Collects the products linked to the processes (through DELFmiProcessPrereqMaterializationCnx) or to the
		 *  production systems (through DELLmiProductionSystemOutputCnxToProduct) being cloned, so that they are added
		 *  to the list of objects to clone and get cloned along with them.
		 */
		 List<PLMxReferenceEntity> lstModelEntitiesDef = new ArrayList <PLMxReferenceEntity>();
		 // Instances are skipped; only references carry the output connections inspected here.
		 for (Map.Entry<String,PLMxEntityDef> entityToClone : hmpPlmIdEntityDef.entrySet()) {
			 if( isEntityDefARef(entityToClone.getValue()) ) {
				 	if ( isRefProcess( (PLMxReferenceEntity) entityToClone.getValue() ) && addProcessProducts ) {
				 		String relationType = "DELFmiFunctionalModelOutPrereqMatCnx/DELFmiProcessPrereqMaterializationCnx";
				 		PLMxConnectionEntity[] conLinks = getConnectionsOfType ( (PLMxReferenceEntity) entityToClone.getValue() , relationType);
				 		if (conLinks != null && conLinks.length>0 ) {
				 			for( PLMxConnectionEntity connItem : conLinks ) {
				 				PLMxSemanticRelation[] semantics = connItem.getRelations();
				 				// Connections without exactly two semantic relations are ignored.
				 				if( 2==semantics.length ) {
				 					PLMxSemanticRelation semantic1 = semantics[0];
				 					PLMxSemanticRelation semantic2 = semantics[1];
									if( null!=semantic1 ) {
				 						// Swaps so semantic2 holds the relation with the target
				 						// role; when the first relation lacks that role, the
				 						// second one is taken as the target end.
				 						if( semantic1.getRole().equals("DELFmi_PrereqMaterialization_Target") ) {
				 							semantic1 = semantics[1];
				 							semantic2 = semantics[0];
				 						}
				 						// A path of length one is read as pointing directly at the
				 						// product reference; longer or null paths are skipped.
				 						PLMxEntityDef[] plmxrefEnd = semantic2.getPath();
										// The two containment checks stop duplicates, both against
										// the requested entities and against products already
										// collected.
										if( null!=plmxrefEnd && plmxrefEnd.length==1 && !hmpPlmIdEntityDef.containsKey(plmxrefEnd[0].getPLMIdentifier()) && !containsPLMId(lstModelEntitiesDef, plmxrefEnd[0].getPLMIdentifier()) ) {
				 							// The cast assumes the opened entity is a reference.
				 							lstModelEntitiesDef.add( (PLMxReferenceEntity) openEntity(plmxrefEnd[0].getPLMIdentifier()) ); 
				 						}
				 					}
				 				}
				 			}
				 		}
				 	}else if (  isRefProdSystem( (PLMxReferenceEntity) entityToClone.getValue() ) && addSystemProducts) {
				 		String relationType = "DELLmiProductionSystemOutputCnxToProduct/DELLmiProductionSystemOutputCnxToProduct";
				 		PLMxConnectionEntity[] conLinks = getConnectionsOfType ( (PLMxReferenceEntity) entityToClone.getValue() , relationType);
				 		if (conLinks != null && conLinks.length>0 ) {
				 			for( PLMxConnectionEntity connItem : conLinks ) {
				 				PLMxSemanticRelation[] semantics = connItem.getRelations();
				 				if( 2==semantics.length ) {
				 					PLMxSemanticRelation semantic1 = semantics[0];
				 					PLMxSemanticRelation semantic2 = semantics[1];
									if( null!=semantic1 ) {
										// Same swap as for processes, keyed on the product-link
										// role, so semantic2 ends up on the product side.
										if( semantic1.getRole().equals("DEL_LinkToProduct") ) {
				 							semantic1 = semantics[1];
				 							semantic2 = semantics[0];
				 						}
				 						PLMxEntityDef[] plmxrefEnd = semantic2.getPath();
										if( null!=plmxrefEnd && plmxrefEnd.length==1 && !hmpPlmIdEntityDef.containsKey(plmxrefEnd[0].getPLMIdentifier()) && !containsPLMId(lstModelEntitiesDef, plmxrefEnd[0].getPLMIdentifier()) ) {
				 							lstModelEntitiesDef.add( (PLMxReferenceEntity) openEntity(plmxrefEnd[0].getPLMIdentifier()) ); 
				 						}
				 					}
				 				}
				 			}
				 		}					 		
				 	}
			 }
		 }
		 return lstModelEntitiesDef;
	 	}
	
	/**
	 * Linear scan comparing PLM identifiers; returns false on an empty list.
	 */
	private boolean containsPLMId(List<PLMxReferenceEntity> lstEntities, String plmId) {
		for (PLMxReferenceEntity entity : lstEntities) {
			if (entity.getPLMIdentifier().equals(plmId)) return true;
		}
		return false;
	}
	
	/**
	 * Builds three lists of connection type names to delete: one for process references, one for
	 * production systems, and one used for any other reference. Each reopened copy then has its
	 * connections of those types deleted. Process instances additionally lose their implement-link
	 * path when process implement links are not kept.
	 */
	private void deleteUnwantedDuplicatedConnections (String[] plmIds
													 ,boolean keepProcessImplementLinks
													 ,boolean keepProcessOutputLinks
													 ,boolean keepProcessCompositeRelations
													 ,boolean keepProcessHowTo
													 ,boolean keepSystemImplementLinks
													 ,boolean addSystemProducts
													 ,boolean keepSystemOutputLinks
													 ,boolean keepSystemCompositeRelations
													 ,boolean keepSystemHowTo
													 ,boolean keepSystemCandidateResources
													 ,boolean keepResourceImplementLinks
													 ) throws Exception {
		// Each false keep flag adds its type names, e.g. keepProcessImplementLinks=false and
		// keepProcessHowTo=false give three names: the implement connection plus both how-to
		// connections.
		List<String> lstProcessConnectionsToCloneFalse = new ArrayList<String>();
		if( !keepProcessImplementLinks ) { 
			lstProcessConnectionsToCloneFalse.add("DELFmiFunctionalModelImplementCnx"); 
			System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> IL on Process asked to be deleted");
		}
		if( !keepProcessCompositeRelations ) {
			lstProcessConnectionsToCloneFalse.add("DELAsmAssemblyModelCnx");
			System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> CR on Process asked to be deleted");
		}
		if( !keepProcessOutputLinks ) {
			lstProcessConnectionsToCloneFalse.add("DELFmiFunctionalModelOutPrereqMatCnx");
			System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> OL on Process asked to be deleted");
		}
		// How-to removal needs two connection types, the global and the plain specify-how-to
		// connections.
		if( !keepProcessHowTo ) {
			lstProcessConnectionsToCloneFalse.add("PLMRequirementGlobalSpecifyHowToCnx");
			lstProcessConnectionsToCloneFalse.add("PLMRequirementSpecifyHowToCnx");
			System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> HT on Process asked to be deleted");
		}
		// The string arrays are what getConnections accepts as a type filter; the list sizes still
		// decide whether to call it.
		String[] processConnectionsToCloneFalse = new String[lstProcessConnectionsToCloneFalse.size()]; 
		processConnectionsToCloneFalse = lstProcessConnectionsToCloneFalse.toArray(processConnectionsToCloneFalse); 
		List<String> lstSystemConnectionsToCloneFalse = new ArrayList<String>();
		if( !keepSystemImplementLinks ) {
			lstSystemConnectionsToCloneFalse.add("RFLPLMImplementConnection");
			System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> IL on System asked to be deleted");	
		}
		if( !keepSystemCompositeRelations ) {
			lstSystemConnectionsToCloneFalse.add("DELAsmAssemblyModelCnx");
			System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> CR on System asked to be deleted");
		}
		if( !keepSystemOutputLinks ) {
			lstSystemConnectionsToCloneFalse.add("DELLmiProductionSystemOutputCnxToMBOM");
			System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> OL on System asked to be deleted");
		}
		if( !keepSystemHowTo ) {
			lstSystemConnectionsToCloneFalse.add("PLMRequirementGlobalSpecifyHowToCnx");
			lstSystemConnectionsToCloneFalse.add("PLMRequirementSpecifyHowToCnx");
			System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> HT on System asked to be deleted");
		}
		if( !keepSystemCandidateResources ) {
			lstSystemConnectionsToCloneFalse.add("DELLmiProductionCandidateResCnx");
			System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> CR on System asked to be deleted");
		}
		String[] systemConnectionsToCloneFalse = new String[lstSystemConnectionsToCloneFalse.size()]; 
		systemConnectionsToCloneFalse = lstSystemConnectionsToCloneFalse.toArray(systemConnectionsToCloneFalse);
		List<String> lstResourceConnectionsToCloneFalse = new ArrayList<String>();
		if( !keepResourceImplementLinks ) {
			lstResourceConnectionsToCloneFalse.add("DELRmiResourceModelProdSysImplCnx");
			System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> IL on Resource asked to be deleted");	
		}
		String[] resourceConnectionsToCloneFalse = new String[lstResourceConnectionsToCloneFalse.size()]; 
		resourceConnectionsToCloneFalse = lstResourceConnectionsToCloneFalse.toArray(resourceConnectionsToCloneFalse); 

		// Reopens the copies by their new IDs so the connections read are those of the clones.
		HashMap <String, PLMxEntityDef> hmpPlmIdEntityDef = super.openEntities(Arrays.asList(plmIds));
		for (Map.Entry<String,PLMxEntityDef> entityToClone : hmpPlmIdEntityDef.entrySet()) {
			 if( isEntityDefARef(entityToClone.getValue()) ) {
				 PLMxConnectionEntity[] conLinks;
				 PLMxReferenceEntity currEntity = null;
				 // A reference that is neither a process nor a production system falls into the
				 // last branch and uses the resource list.
				 if ( isRefProcess( (PLMxReferenceEntity) entityToClone.getValue() )  ) {
					 // With an empty list, getConnections is not called, currEntity stays null and
					 // nothing is deleted for that reference.
					 if( lstProcessConnectionsToCloneFalse.size()!=0 )
					 	currEntity = (PLMxReferenceEntity) getConnections( entityToClone.getValue() ,processConnectionsToCloneFalse);
				 } else if (  isRefProdSystem( (PLMxReferenceEntity) entityToClone.getValue() )  ) {
					 if( lstSystemConnectionsToCloneFalse.size()!=0 )
						 currEntity = (PLMxReferenceEntity) getConnections( entityToClone.getValue() , systemConnectionsToCloneFalse);
				 } else {
					 if( lstResourceConnectionsToCloneFalse.size()!=0 )
						 currEntity = (PLMxReferenceEntity) getConnections( entityToClone.getValue() , resourceConnectionsToCloneFalse);
				 }
				 
				 // Every connection on the returned entity is deleted, i.e. only those matching
				 // the requested types.
				 if( null!=currEntity) {
					 conLinks = currEntity.getConnections();
		   		  	if (null!=conLinks) {
		   				  for( PLMxConnectionEntity connItem : conLinks ) {
		   					  // Each connection is reopened by its identifier before being passed
		   					  // to delete.
		   					  PLMxConnectionEntity connItemOpened  = (PLMxConnectionEntity) super.openEntity(connItem.getPLMIdentifier());
		   					  System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> " + connItem.getPLMIdentifier() + " deleted");
		   					  super.delete(connItemOpened);
		   				  }
		   			  } 
				 }
			 } else { // instances
				 // Only process instances qualify, and only when process implement links are not
				 // kept; the double cast through Object converts the entity definition to the
				 // instance type.
				 if( isEntityDefAnInst(entityToClone.getValue()) && isInstProcess((PLMxRefInstanceEntity) (Object) entityToClone.getValue() ) && lstProcessConnectionsToCloneFalse.size()!=0 && !keepProcessImplementLinks) {
					 /**
					  * Process Instance will receive the NLS of the Refclone. We need to remove this non-wanted connection
					  * Something similar to standard duplication BL:
					  * THe business logic has been reproducing the existing smechanisms for TLR cloning:
					  * Follow an existing implement link from reference to get TargetReference3, so we get a path, and remove the path
					*/			
                      // Connect to context using a M1 access role key since we are not running a POST through a Modeler session  
					  Context ctx = PLMSessionManager.getPLMSessionManager().pushM1Context(_modelerKeyAccess);
					  // Works on the database directly through the pushed context rather than
					  // through the modeler entities.
					  ctx.setApplication("VPLM");

					  StringList selList = new StringList();
					  selList.addElement("physicalid");

					  // The instance's PLM id is converted to a physical id and opened as a
					  // Relationship, whose physicalid is then selected for the path query.
					  PLMIDInterface plmIDI =  PLMIDService.convertToPLMID(entityToClone.getValue().getPLMIdentifier());

					  Relationship objRelationship = new Relationship (plmIDI.getPid());
					  String[] oids = { objRelationship.getName() };
					  RelationshipWithSelect bwsList = (RelationshipWithSelect) Relationship.getSelectRelationshipData(ctx, oids, selList).getElement(0);
					  
					  // Fetch all recovered paths
					  PathQuery pathQuery = new PathQuery();
					  pathQuery.setPathType(PATH_TYPE_AS_STRING);
					  // Selects paths whose role is PLM_ImplementLink_TargetReference3 and whose
					  // owner is this instance, e.g.
					  // "attribute[RoleSemantics]=='PLM_ImplementLink_TargetReference3' &&
					  // owner.physicalid==<pid>".
					  pathQuery.setWhereExpression( new StringBuffer( PATH_ROLE + "=='PLM_ImplementLink_TargetReference3' " + "&& " + OWNER_PID + "==" + bwsList.getSelectData("physicalid") ).toString() );
					  StringList strListSel = new StringList();
					  strListSel.add(ELEMENT_PID);
					  PathQueryIterator it = pathQuery.getIterator(ctx, strListSel, (short) 0, null, false);
			                
					  PathWithSelectList pathsForConnection = new PathWithSelectList();
					  while( it.hasNext() ) pathsForConnection.add( (PathWithSelect) it.next() );
                      // All results are collected before the iterator is closed, so the count
                      // below is complete.
                      it.close();
                      
	                  // More than one matching path throws; exactly one is removed; none leaves
	                  // the instance untouched.
	                  if ( pathsForConnection.size() > 1 ) {
	                	  throw new PLMxModelerException( "[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections]" , "Too much links retrieved on implementing object instance." );
	                  } else if ( pathsForConnection.size() > 0 ) {
	                	// Remove the implement link path
		              	PathWithSelect selPathEntity = (PathWithSelect) pathsForConnection.get(0);
		              	selPathEntity.remove(ctx);
		              	System.out.println("[VPLMJPPRDuplicate::deleteUnwantedDuplicatedConnections] --> Path : " + selPathEntity.getName() + " deleted");
	                  }
				 }
			 }
		}
	}
	
	/**
	 * For every connection on each copied reference, reads the ids of its semantic-relation paths
	 * and checks each path's OutOfScopes flag. The connection is deleted at the first flagged
	 * path. Any exception prints its stack trace and is rethrown as a PLMxModelerException with a
	 * generic message.
	 */
	private void deleteOutOfScopeConnectionsAndSRsOnPath(String[] plmIds) throws Exception {  
	      // Connect to context using a M1 access role key since we are not running a POST through a Modeler session  
        Context ctx = PLMSessionManager.getPLMSessionManager().pushM1Context(_modelerKeyAccess);
        ctx.setApplication("VPLM");
        
        List<String> lstModelEntities = Arrays.asList(plmIds);
		try {
			HashMap <String, PLMxEntityDef> hmpPlmIdEntityDef = super.openEntities(lstModelEntities);
			for (Map.Entry<String,PLMxEntityDef> entityToClone : hmpPlmIdEntityDef.entrySet()) {
				 if( isEntityDefARef(entityToClone.getValue()) ) {
		            // Without a type filter, getConnections returns every connection of the copied
		            // reference.
		            PLMxConnectionEntity[] conLinks = ((PLMxReferenceEntity) getConnections(entityToClone.getValue())).getConnections();
		   		  	if (null!=conLinks) {
		   				  for( PLMxConnectionEntity connItem : conLinks ) {
		   					
		   					  
		   					  //1- Get out of scope field --> This retrieved value is in the follwoing format <*|*> : to check if a path of connection is out of scope: (#Path)|(#Path)|(#Path).....
		   					  // (#Path) = 0 : path is not out of scope , 1 : path is out of scope
		   					  
		   					  //Get path Ids
		   					  List<String> lstCnxModelEntities = new ArrayList<String>();
		   					  
		   					  lstCnxModelEntities.add(connItem.getPLMIdentifier());
		   					  
		   					  // Converts the single connection PLM id to a database object id so
		   					  // the connection can be opened as a BusinessObject.
		   					  String[] ids = PLMID2M1ID(lstCnxModelEntities);
		   					  
		   					  BusinessObject bo1 = null;
		   					  
		   					  bo1 = new BusinessObject(ids[0]);
		   					  bo1.open(ctx);
		   					  
		   					  StringList slPathId = new StringList();
		   					  slPathId.addElement("paths[SemanticRelation].path.id");
		   					  // One path id per semantic relation of the connection; the selected
		   					  // list can be null, and then the connection is skipped.
		   					  StringList strlstPathIds = bo1.select(ctx,slPathId).getSelectDataList("paths[SemanticRelation].path.id");
		   					  if ( strlstPathIds != null ) {
		   						  StringList strlstValidPathIds = new StringList();
		   						  
		   						  for (int i = 0; i< strlstPathIds.size(); i++) {
		   							  String strId = (String)strlstPathIds.get(i);
			   						  // Null and empty entries are dropped so only real path ids
			   						  // reach getSelectPathData.
			   						  if ( strId != null && !strId.equals("")) {
			   							  strlstValidPathIds.addElement(strId);  
			   						  }
		   							  
		   						  }
		   						  
		   						  String[] arrStrId = new String[strlstValidPathIds.size()];
		   						  strlstValidPathIds.toArray(arrStrId);
		   						  
		   						  
		   						  
		   						  StringList selectsOnPath = new StringList(1);
									selectsOnPath.addElement(PATH_ROLE);
									
									// Fetch attributes on path
			              			PathWithSelectList selPathList = null;
			              			
			              			// Fetches the paths with the role attribute selected; each
			              			// result is then checked one by one.
			              			selPathList = Path.getSelectPathData(ctx, arrStrId, selectsOnPath, false);
			              			
									for ( int i =0 ; i < selPathList.size() ; i ++ ) {
										PathWithSelect selPathEntity = null;
										selPathEntity = selPathList.getElement(i);
										// Reads the OutOfScopes value of this path through a
										// separate select.
										boolean bOutOfScoped = isPathOutOfScope (ctx ,(Path) selPathEntity );
										
										// Out of scope path: delete the connection
										if ( bOutOfScoped == true ) {
											
											  PLMxConnectionEntity connItemOpened  = (PLMxConnectionEntity) super.openEntity(connItem.getPLMIdentifier());
											  System.out.println("[VPLMJPPRDuplicate::deleteOutOfScopeConnectionsAndSRsOnPath] --> " + connItem.getPLMIdentifier() + " deleted");
											  super.delete(connItemOpened);
											  // One flagged path is enough: the connection has
											  // been deleted, so the remaining paths are not
											  // checked and delete is not called on it again.
											  break;
											
										} 
										
									}
		   						  
		   						  
		   					  }
		   					  
		   				  }
		   			  } 
				 }
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException( "[VPLMPPRDuplicate::deleteOutOfScopeConnectionsAndSRsOnPath]" , "Exception Error" );
		}
		

		// Reached only when no exception occurred, because the catch block rethrows.
		PLMSessionManager.getPLMSessionManager().popM1Context(_modelerKeyAccess);
	}
	
	
	/**
	 * The four names id, type, owner and value are selected as they stand, and any other name is
	 * wrapped, e.g. "OutOfScopes" becomes "attribute[OutOfScopes]". Any exception, including an
	 * empty result list, makes the method return null.
	 */
	private String getAttributeValueFromPath (Path path, String szAttr, Context contextUser) throws Exception {  

		String szAttrVal = "";
		try {
			String[] arrID = new String[1];
			arrID[0] = path.getName(); 
			StringList selList = new StringList();


			if ( !szAttr.equals("id") && !szAttr.equals("type") && !szAttr.equals("owner") && !szAttr.equals("value") ) {
				selList.addElement("attribute[" + szAttr + "]");
			} else {
				selList.addElement(szAttr);	
			}

			PathWithSelectList selPathList = Path.getSelectPathData(contextUser, arrID, selList);
			PathWithSelect selPathEntity = (PathWithSelect) selPathList.get(0);

			if ( !szAttr.equals("id") && !szAttr.equals("type") && !szAttr.equals("owner") && !szAttr.equals("value") ) {
				szAttrVal = selPathEntity.getSelectData("attribute[" + szAttr + "]");
			} else { 
				szAttrVal = selPathEntity.getSelectData(szAttr);
			}

		}
		catch ( Exception e ) {
			szAttrVal = null ;
		}
		return szAttrVal ;
	}  
	
	
	/**
	 * The value is split on '|' and the path counts as out of scope when any field is exactly "1",
	 * e.g. "0|1|0" is true and "0|0" is false. An empty value gives one empty field and false. A
	 * null value makes split throw a NullPointerException, which the caller turns into a
	 * PLMxModelerException.
	 */
	private boolean isPathOutOfScope (Context ctx ,Path currentPath) throws Exception {
		boolean bOutOfScoped = false;
		String strOutOfScope = getAttributeValueFromPath(currentPath, "OutOfScopes", ctx);
		String[] strOutOfScopeFields = null;
		strOutOfScopeFields = strOutOfScope.split("\\|"); 
		//[#1,#2,#3,#4,...]
		
		for( int j=0; j<strOutOfScopeFields.length; j++) {
			if ( strOutOfScopeFields[j].equals("1") ) {
				bOutOfScoped = true;
				break;
			}
		}
		return bOutOfScoped;	
		
	}
	
	/**
	 * Pairs copied entity i with source entity i and requires both arrays to have the same length.
	 * For each copy that is a reference with a reference source, runs business-logic
	 * initialization as a "Cloning" operation with the source as CopyFrom. Every non-null copy
	 * then gets its modified attributes saved through lifecycle operations, and the session is
	 * flushed once if any save returned an entity.
	 */
	private void CallBLInitAndAutoNaming(String[] plmIdsToUpdate, PLMxEntityDef[] sourcedef) throws Exception {
			
		System.out.println("[VPLMJPPRDuplicate::CallBLInitAndAutoNaming] : Start ");
		_log.entry(plmIdsToUpdate,sourcedef);

		List<PLMxEntityDef> lstPLMEntitiesToUpdate = new ArrayList<PLMxEntityDef>();
		List<String> lstPlmIdsToUpdate = Arrays.asList(plmIdsToUpdate);
		
		// A length mismatch would break the index pairing below, so it is rejected before any
		// entity is opened.
		if( plmIdsToUpdate==null || (plmIdsToUpdate.length!=sourcedef.length) ) {
			_log.debug("[VPLMJPPRDuplicate::CallBLInitAndAutoNaming] : Exception: error in input data");
			_log.exit();
			throw new PLMxModelerException( "CallBLInitAndAutoNaming: " , "error in input data" );
		}
		
		try {
			_log.debug("[VPLMJPPRDuplicate::CallBLInitAndAutoNaming] : Open entities");
			HashMap <String, PLMxEntityDef> hmpPlmIdEntityDef = super.openEntitiesWithAllExtensions(lstPlmIdsToUpdate, 1);
			for (int i=0;i < plmIdsToUpdate.length;i++) {
				// Entries follow plmIdsToUpdate order; an id missing from the map yields a null
				// entry, which the loop below skips.
				lstPLMEntitiesToUpdate.add( hmpPlmIdEntityDef.get(plmIdsToUpdate[i]) );
				_log.debug("[VPLMJPPRDuplicate::CallBLInitAndAutoNaming] : opened PLMID: " + plmIdsToUpdate[i]);
			}
		}catch (Exception e) {
    		e.printStackTrace();
    		_log.catching(e);
    		_log.debug("[VPLMJPPRDuplicate::CallBLInitAndAutoNaming] : Unable to load the clone reference");
    		throw new PLMxModelerException( e ,"CallBLInitAndAutoNaming: " , "Unable to load the clone reference" );
        }
		
		
		// for each external ID backup the value retrieved from BL creation
		ILifeCycleOperations lifecycleOperations = (ILifeCycleOperations) getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");
		boolean atLeastOneUpdate = false;

		// index advances with i, so sourcedef[index] is always the source of
		// lstPLMEntitiesToUpdate[i].
		int index=0;
		for (int i=0; i< lstPLMEntitiesToUpdate.size(); i++, index++) {
			
			PLMxEntityDef currentEntityDef = null;
			currentEntityDef = lstPLMEntitiesToUpdate.get(i);
			if (currentEntityDef == null) {
				_log.debug("[VPLMJPPRDuplicate::CallBLInitAndAutoNaming] : current Entity is empty (instance?) ");
				continue;
			}
			try {
				// Both the copy and its source must be references; instances skip the business
				// logic but still reach the attribute update below.
				if (this.isEntityDefARef( currentEntityDef ) && this.isEntityDefARef(sourcedef[index])) {
					PLMxKEntityWrapper    cloneRef   = new PLMxKEntityWrapper(getContext(), currentEntityDef);   

					PLMxKEntityWrapper source = new PLMxKEntityWrapper(getContext(),sourcedef[index]);
					
					IPLMKweFactoryWithBLs  plmKweFactoryWithBLs = KweInterfacesServices.getPLMKweFactoryWithBLs();                              
					Map<String, IKweValue> parameters = new HashMap<String, IKweValue>();                              
					IKweValueFactory kweValueFactory = KweInterfacesServices.getKweValueFactory();                              
					IKweValue operationId = kweValueFactory.createString(getContext(), "Cloning");              
					IKweValue operationDetail = kweValueFactory.createString(getContext(), "None");                              
					IKweValue fromCopy = kweValueFactory.createValueFromInstance(getContext(), source);  
					parameters.put("OperationId", operationId);              
					parameters.put("OperationDetail", operationDetail);  
					// The business logic receives the operation name, its detail and the source
					// object under these three parameter keys.
					parameters.put("CopyFrom", fromCopy);
					
					_log.debug("[VPLMJPPRDuplicate::CallBLInitAndAutoNaming] : call initializeProxyWithBusinessLogic, OperationId=Cloning, OperationDetail=None");
					plmKweFactoryWithBLs.initializeProxyWithBusinessLogic( getContext() , parameters , cloneRef );  
					_log.debug("[VPLMJPPRDuplicate::CallBLInitAndAutoNaming] : initializeProxyWithBusinessLogic ended without exception");

				}
			}
			catch (Exception e) {
				_log.debug("[VPLMJPPRDuplicate::CallBLInitAndAutoNaming] unable to run BL on object : " + currentEntityDef.getAttributes().get("PLM_ExternalID") );
			}
			Map<String, Object> mapAttributes = currentEntityDef.getAttributes();
			String backupExternalID = "";
			// The external ID read here is only used to decide whether to log an error; a
			// PLMQLNULL value counts as empty.
			Object objPLMExternalID = mapAttributes.get( "PLM_ExternalID" );
			if (objPLMExternalID != null) {
				backupExternalID = (objPLMExternalID instanceof PLMQLNULL)? "" : objPLMExternalID.toString();
			}
			else {
				// we didn't already get an value for PLMExternalID from BL
				if (backupExternalID.isEmpty()) { 
					_log.debug("[VPLMJPPRDuplicate::CallBLInitAndAutoNaming]--> ERROR unable to run BL on object : Could not retrieve PLM_ExternalID set by BL for Reference [" + currentEntityDef.getPLMIdentifier() + "]");
				}
			}
			
			try {
				// A null result means no attribute was modified, so nothing needs flushing for
				// this entity.
				PLMxEntityDef updatedEntityDef = this.updatePublicAttributes(currentEntityDef,lifecycleOperations);
				if ( updatedEntityDef != null )
					atLeastOneUpdate = true;
			}
			catch (Exception e) {
				_log.debug("[VPLMJPPRDuplicate::CallBLInitAndAutoNaming]--> ERROR in CallBLInitAndAutoNaming when updating the PLMExternalID");
			}
		}
		
		// The session is flushed once for the whole batch instead of after each entity.
		if ( atLeastOneUpdate ==true ) {
			this.flushSession();
		}
		
		_log.exit();
		
	}
	
	/**
	 * Throws on a null entity. Returns the lifecycle operation's result only when the entity
	 * reports at least one modified attribute, otherwise null without saving anything.
	 */
	private PLMxEntityDef updatePublicAttributes(PLMxEntityDef entity, ILifeCycleOperations lOperation) throws PLMxModelerException {
		if (entity == null) {
			throw new PLMxModelerException( "updatePublicAttributes" , "Entity to update is null" );
		}
		//retrieving attributes that have been modified by the Business logic
		Map<String,Object> modifiedAttributes = entity.getModifiedAttributes();
		
		// if no attributes have been modified then we must not update attributes
		if (modifiedAttributes != null && !modifiedAttributes.isEmpty()) { 
			// set all the attributes in entityDef to the session and persistent object 
			return lOperation.updatePublicAttributes(entity);
		}
		
		return null;
		
    }

}
