package com.lanvebex.vplm.HowToLinkAuthNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/** 
 * Services d'authoring des how to links au sens large. <br> 
 *  <br>
 *  Les types supportés : 
 *  - Base type: Global How To. <br>
 *  - Base type: How To.<br>
 *
 */
public class HowToCnxAuth extends HowToCnxNav {

	/** Logger perso */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	
	/** Dictionnaire */
	private static final IPLMDictionaryPublicItf _dico = (new IPLMDictionaryPublicFactory()).getDictionary();
	/**
	 * Targets are tested with isKindOf against these three names, so subtypes of each are accepted
	 * as well.
	 */
	private static final String _typeRequirement = "Requirement";
	private static final String _typeRequirementSpecification = "Requirement Specification";
	private static final String _typeRequirementGroup = "Requirement Group";
	
	/**
	 * Read once when the class loads, so a change needs a restart. The establishment BL runs only
	 * when the value is exactly "1"; unset or any other value skips it.
	 */
	private static final String _isGlobalHowToOrHowToLinksCreationBL = System.getenv("GlobalHowToOrHowToLinksCreationBL");
	/**
	 * Same rule as the creation flag: only the exact value "1" turns on the deletion check BL and
	 * the target lookup it needs.
	 */
	private static final String _isGlobalHowToOrHowToLinksDeletionBL = System.getenv("GlobalHowToOrHowToLinksDeletionBL");
	
	/**
	 *  type Dico PLMReqGlobalSpecifyHowToCnx "Global How To Link"
	 */
	private static final String _type_PLMReqGlobalSpecifyHowToCnx = "PLMReqGlobalSpecifyHowToCnx";
	
	/**
	 *  type Dico PLMReqSpecifyHowToCnx "How To Link"
	 */
	private static final String _type_PLMReqSpecifyHowToCnx = "PLMReqSpecifyHowToCnx";
	
	/** Message lorsque l'événement de suppression de lien est envoyé */
	private static final String EVENT_DELETE_DESC = "A GHT or HT connection delete operation has been performed.";
	
	/**
	 * The attribute key carries the type name as a prefix, as setNavBusModelerAttributes receives
	 * it.
	 */
	private static final String _contextualReqInfo = "PLMReqSpecifyHowToCnx.V_Contextual_Req_Info";

	/**
	 * Cette méthode crée des global How To links ou/et How To links
	 * entre des production systèmes/operation/production systems allocation/SystemFunction et des réferéntiels d'exigences (spécifications, groupe, exigence)
	 * 
	 * @param context Context
	 * @param typeLink Type  du lien à créer au sens du dictionnaire (par exemple global How To link ou How To link).
	 * @param fromObjects Liste d'objets source que l'on rattache au référentiel de requirement.
	 * @param toObjects Liste des requirements cibles. la liste fromObjects et toObjects sont de la meme taille
	 * @return Une liste de ScopeLinkOutputInfo contenant les infos de création de chaque link entre les objets de fromObjects avec les objets de toObjects.
	 * @throws CommonWebException, Exception 
	 */
	public List<ScopeLinkOutputInfo> createGlobalHowToOrHowToLinks(Context context, IPLMDictionaryPublicClassItf typeLink,
			List<INavBusObject> fromObjects, List<INavBusObject> toObjects) throws CommonWebException, Exception {

		_log.entry(context, typeLink, fromObjects, toObjects);
		
		List<ScopeLinkOutputInfo> res = new ArrayList<ScopeLinkOutputInfo>();
		
		try {
			// Le type de lien doit être un global how to ou un how to,
			// les listes ne doivent pas être nulles ni vides et doivent avoir la même taille
			if(null == context 
					|| null == typeLink 
					|| (!typeLink.isKindOf(context, _type_PLMReqGlobalSpecifyHowToCnx) && !typeLink.isKindOf(context, _type_PLMReqSpecifyHowToCnx)) 
					|| null == fromObjects
					|| null == toObjects
					|| fromObjects.isEmpty()
					|| fromObjects.size() != toObjects.size()
					){
				// Null entries inside the lists do not trigger this; they get an invalidArg status
				// in their own slot further down.
				throw new CommonWebException (CommonWebException.badInput_ErrorCode,"HowToCnxAuth.createGlobalHowToOrHowToLinks null or empty or mismatched input or different size arguments.");
			}
			
			// Null sources are skipped, so these two lists stay aligned with each other but not
			// with fromObjects. The lookup at fromObjectsPids.indexOf relies on howTolinkList
			// having the same order as uniquesFromObjectsLinkList.
			List<INavBusObject> uniquesFromObjectsLinkList = new ArrayList<INavBusObject>();
			
			//on va correler ces listes à fromObjects
			List<String> fromObjectsPids = new ArrayList<>();
			
			for (INavBusObject fromObject : fromObjects) {
				if(null != fromObject) {
					uniquesFromObjectsLinkList.add(fromObject);
					fromObjectsPids.add(getPID(fromObject));
				}
			}
			//on récupère l'ensemble de links vers les references requirements
			List<List<INavBusObject>> howTolinkList = getLinksToRequirementFromReferences(context, uniquesFromObjectsLinkList);

			//on initialise deux listes n'ayant pas de doublons.
			//on va stocker les liens vers les requirements associés aux références sources
			List<INavBusObject> uniquesHowTolinkList = new ArrayList<>();
			//on va stocker les pids des liens
			List<String> uniquesHowTolinkPidTarget = new ArrayList<>();

			final String requestedLinkType = typeLink.isKindOf(context, _type_PLMReqGlobalSpecifyHowToCnx) ? _type_PLMReqGlobalSpecifyHowToCnx : _type_PLMReqSpecifyHowToCnx;
			// Only links of the requested base type are kept, deduplicated by PID.
			// uniquesHowTolinkPidTarget and uniquesHowTolinkList share indices, and resultList
			// follows the same order. A link whose PID or type cannot be read is only printed and
			// left out, so it never counts as an existing link.
			howTolinkList.forEach((i) -> {
				if (null != i && !i.isEmpty()) { 
					for (Iterator<INavBusObject> iterator = i.iterator(); iterator.hasNext();) {	
						INavBusObject link = iterator.next();
						if (null != link) { 
							String linkPid;
							try {
								linkPid = getPID(link);
								IPLMDictionaryPublicClassItf linkClass = _dico.getClass(context, getType(link));
								if (!uniquesHowTolinkPidTarget.contains(linkPid)
										&& linkClass.isKindOf(context, requestedLinkType)) {
									uniquesHowTolinkPidTarget.add(linkPid);
									uniquesHowTolinkList.add(link);
								}
							} catch (CommonWebException e1) {
								e1.printStackTrace();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			});
			
			//en passant les listes crées à l'api appelée le nombre d'item ne change pas
			List<LinkRelationInformation> resultList = null;
			if(!uniquesHowTolinkList.isEmpty()) {
				boolean[] inAndOut = {false,false};
				// resultList stays null when no source has any link of the requested type. The
				// lookup below uses it only for PIDs kept in uniquesHowTolinkPidTarget.
				resultList = getHowToLinkTargetsFromListOfLinks(context, uniquesHowTolinkList, inAndOut);
			}

			
			// Nous pouvons boucler sur les spécifications et créer le lien si besoin. /!\ Attention de ne pas créer un doublon
			ArrayList<INavBusObject> linksObj = new ArrayList<>();
			// seenMaps and res receive exactly one entry per loop turn, invalid rows included, so
			// a position in seenMaps is also the position of that pair's status in res.
			List<Map<String, String>> seenMaps = new ArrayList<>();
			// The result has one status per input pair, in input order, including null or invalid
			// pairs.
			for(int i = 0; i < fromObjects.size(); i++) {
				INavBusObject fromObject = fromObjects.get(i);
				INavBusObject toObject = toObjects.get(i);
				
				ScopeLinkOutputInfo rs = null ;
				
				//on se crée une map pour s'assurer que cette connection ne soit pas traitée plusieurs fois.
				Map<String,String> seenMap = new HashMap<>(1);
				if (null != fromObject && null != toObject) {
					IPLMDictionaryPublicClassItf specClass = _dico.getClass(context, getType((toObject)));
					
					// The target type is checked before the source type. A bad target is reported
					// as invalidArg without looking at the source.
					if(specClass.isKindOf(context, _typeRequirement) 
							|| specClass.isKindOf(context, _typeRequirementGroup)
							|| specClass.isKindOf(context, _typeRequirementSpecification)) {
						
						// les types autorisés pour la source sont:
						// DELLmiProductionSystemReference
						// DELLmiOperationReference
						// DELLmiPPRHeaderProcessReferenceAbstract
						// DELFmiFunctionReference
						
						boolean flag_continueOrNot=false;
						// The cast throws if fromObject is not IOxIdentifiable. The outer catch
						// then rethrows it, and the whole batch returns no result list.
						IPLMDictionaryPublicClassItf refType=_dico.getClass(context,(((IOxIdentifiable) fromObject).getOxid().getType()));
						if (! (refType.isKindOf(context, "DELLmiProductionSystemReference") 
								|| refType.isKindOf(context, "DELLmiOperationReference") 
								|| refType.isKindOf(context, "DELLmiPPRHeaderProcessReferenceAbstract") 
								|| refType.isKindOf(context, "DELFmiFunctionReference"))
						   )
						{
							// si from n'est pas l'un des quatres types attendus
							rs = new ScopeLinkOutputInfo(linksObj, ScopeLinkOutputInfo.errorStatus.invalidArg) ;
							flag_continueOrNot=true;
							
						}
						
						// A quality control process reference is refused only for How To links,
						// even when it passes the four-type test above. Global How To links may
						// still start from one.
						if( !flag_continueOrNot && typeLink.isKindOf(context, _type_PLMReqSpecifyHowToCnx) 
								&& refType.isKindOf(context,"DELLmiQtyControlProcessReference")
						) {
							// un how to link ne peut pas partir d'un process de contrôle qualité
							rs = new ScopeLinkOutputInfo(linksObj, ScopeLinkOutputInfo.errorStatus.invalidArg) ;
							flag_continueOrNot=true;
						}
						
						if(flag_continueOrNot ==false) {
						
							String currentOXFromId=getPID(fromObject);
							String currentOXToId=getPID(toObject);

							seenMap.put(currentOXFromId, currentOXToId);
							
							// Si on a déjà vu la relation, on va chercher le status dans la liste des status pour la recopier.
							if(true == seenMaps.contains(seenMap)) {
								int idx = seenMaps.indexOf(seenMap);
								if(idx >= 0 && idx < res.size()) {
									rs = res.get(idx);
									if (rs.getErrorStatusValue() == ScopeLinkOutputInfo.errorStatus.ok) {
										rs = new ScopeLinkOutputInfo(linksObj, ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved);
									}
									res.add(rs);
									seenMaps.add(seenMap);
									// Skips the shared res/seenMaps append at the loop end, since
									// both lists were already appended here.
									continue;
								}
								
							}
							
							boolean alreadyExisted = false;
							INavBusObject alreadyExistingConnection = null;

							// indexOf returns the first match. Duplicate sources share the same
							// PID, so they share the same connection set.
							int idx =fromObjectsPids.indexOf(currentOXFromId);
							List<INavBusObject> connectionSet = null;
							if (idx >= 0 && idx < howTolinkList.size() ) {
								connectionSet = howTolinkList.get(idx);
							}	
							//test s'il y a au moins un connection
							if( null != connectionSet && connectionSet.size() > 0) {
								int i2=0;
								for(i2 = 0; i2 < connectionSet.size() && alreadyExisted == false ; i2++) {
									
									int useidx=uniquesHowTolinkPidTarget.indexOf(getPID(connectionSet.get(i2)));
									if(useidx>=0 && useidx<resultList.size() ) {
										
										LinkRelationInformation tempLink=resultList.get(useidx);
										if (tempLink!=null) {
											List<List<INavBusObject>> tempListOfListOfObjects=tempLink.getPointedObjects();
											// A link counts as existing only when it points to
											// exactly one object and that object's Oxid equals the
											// requested target. Links pointing to several objects
											// are ignored here.
											if (tempListOfListOfObjects.size()==1 && tempListOfListOfObjects.get(0).size()==1) {
												
												INavBusObject useObjectFromvList=tempListOfListOfObjects.get(0).get(0);
												if (useObjectFromvList!=null && getOxid(useObjectFromvList).equals(getOxid(toObject))  ) 
												{
													//lien entre la ref et le req déjà créé.
													alreadyExisted = true;
												}
											}
										}
									}
								}
							}							
							if (alreadyExisted == false) {
								
								// Nous devons créer un nouveau lien mais avant cela nous devons appeler la BL d'établissement.
								
								boolean deletionAllowed = true;
								if(null != _isGlobalHowToOrHowToLinksCreationBL && _isGlobalHowToOrHowToLinksCreationBL.equals("1")) {
									
									List<INavBusObject> list1 = new ArrayList<>();
									list1.add(fromObject);
									
									List<INavBusObject> list2 = new ArrayList<>();
									list2.add(toObject);
									MdAuthoringBaseServices.BLoutput out = MdAuthoringBaseServices.runEstablishmentBL(context, "PLM_SpecifyingReq", fromObject, list1, list2);
									
									int rc = 0;
									String message = null;
									String nlsMessageCode = null;
									if (null != out) {
										rc = out.getRc();
										message = out.getMessage();
										nlsMessageCode = out.getNlsMessageInfos();
									}
									
									// rc below 0 means the BL failed, and rc 2 means refused. Any
									// other rc, or a null output read as rc 0, lets the creation
									// proceed.
									if(rc < 0) {
										deletionAllowed = false;
										rs = new ScopeLinkOutputInfo(linksObj, ScopeLinkOutputInfo.errorStatus.failedInBL, message, rc, nlsMessageCode);
									}
									else if(2 == rc) {
										deletionAllowed = false;
										rs = new ScopeLinkOutputInfo(linksObj, ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL, message, rc, nlsMessageCode);
									}
									
								}

								if (deletionAllowed == true) {
									
									// The names and types in these two lists are paired by
									// position. Their order must stay in step with each other.
									List<String> onIRMName = new ArrayList<>(2);
									onIRMName.add("Reference5");
									onIRMName.add("Reference3");
							
									List<String> onTypeLiMI = new ArrayList<>(2);
									onTypeLiMI.add("PLM_SpecifiedByReq");
									onTypeLiMI.add("PLM_SpecifyingReq");

									IBLParameters params = null;
									List<List<String>> onNames = new ArrayList<>(1);
									onNames.add(onIRMName);

									List<List<String>> onTypes = new ArrayList<>(1);
									onTypes.add(onTypeLiMI);

									// Order matters: the first pathway holds only the source and
									// the second only the target requirement.
									List<List<INavBus>> connectionPathway=new ArrayList<>(2);
									//le 1er chemin contient la source
									connectionPathway.add(new ArrayList<INavBus>());
									connectionPathway.get(0).add((INavBus)fromObject);
									//le 2eme chemin contient le requirement cible
									List<INavBus> pathway=new ArrayList<>(1);
									pathway.add(toObject);
									connectionPathway.add(pathway);

							
									INavBusObject newConnection = MdBOWithNODelegationServices.createPLMConnectionBetweenPaths(context, params, typeLink, null,
																								null, fromObject, new Hashtable<>(), null, connectionPathway,
																								onIRMName, onTypeLiMI);

									// A null connection without an exception is reported as failed
									// and does not stop the remaining pairs.
									if(null != newConnection) {
										rs = new ScopeLinkOutputInfo(linksObj, ScopeLinkOutputInfo.errorStatus.ok, newConnection);
									}	
									else {
										rs = new ScopeLinkOutputInfo(linksObj, ScopeLinkOutputInfo.errorStatus.failed);
									}
								}
							}
							else {	
								// le lien existe déjà
								rs = new ScopeLinkOutputInfo(linksObj, ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved);
							}
						}
					}
					else {
						// STATUS BAD, neither of Requirement, Requirements Group or Requirement Specification
						rs = new ScopeLinkOutputInfo(linksObj, ScopeLinkOutputInfo.errorStatus.invalidArg);
						
					}
				}
				else {
					// STATUS BAD
					rs = new ScopeLinkOutputInfo(linksObj, ScopeLinkOutputInfo.errorStatus.invalidArg);
				}
				
				res.add(rs);
				seenMaps.add(seenMap);
			}

			
		}catch(Exception e){
			// Any exception ends the whole batch, and the caller gets no partial status list.
			e.printStackTrace();
			throw e;
		}
		
		_log.exit(res);
		return res;
	}

	/**
	 * Cette méthode supprime une  / des liens de type global How To ou How To.
	 * 
	 * @param context Context
	 * @param singleLinks Liste de link GlobalHowTo ou HowTo à supprimer.
	 * @return Une liste de ScopeLinkOutputInfo contenant les infos de suppression de chaque link de singleLinks.
	 * @throws CommonWebException, Exception 
	 */
	public List<ScopeLinkOutputInfo> deleteGlobalHowToOrHowToLinks(Context context, List<INavBusObject> singleLinks) throws CommonWebException, Exception {
		_log.entry(context,  singleLinks);
		
		List<ScopeLinkOutputInfo> res = new ArrayList<ScopeLinkOutputInfo>();
		// Null elements are allowed here; each one gets an invalidArg status.
		if ( null== context ||
			 null== singleLinks ||
			 singleLinks.isEmpty()
		) {			
			throw new CommonWebException (CommonWebException.badInput_ErrorCode,"HowToCnxNav.deleteGlobalHowToOrHowToLinks null or empty or mismatched input arguments");
		}
		
		ArrayList<ScopeLinkOutputInfo> errorStatus_vector= new ArrayList<ScopeLinkOutputInfo>();
		
		//Identification des types de liens (pour les vérifs)
		IPLMDictionaryPublicClassItf itf_specify_how_to = _dico.getClass(context, _type_PLMReqSpecifyHowToCnx);
		IPLMDictionaryPublicClassItf itf_specify_global_how_to = _dico.getClass(context, _type_PLMReqGlobalSpecifyHowToCnx);
		
		// Both classes are looked up first, so the method stops before
		// touching any link if either is missing.
		if (null == itf_specify_how_to || null == itf_specify_global_how_to) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,"deleteGlobalHowToOrHowToLinks : unable to retrieve the type PLMReqSpecifyHowToCnx or PLMReqGlobalSpecifyHowToCnx from dico."); 
		}
		
		//on stocke le statut déjà connu par pid de lien
		Map<String,ScopeLinkOutputInfo> oXIdStoreLinkStatus = new HashMap<String,ScopeLinkOutputInfo>();
		//liens valides sans doublon et leurs pids
		List<INavBusObject> validLinks = new ArrayList<INavBusObject>(singleLinks.size());
		List<String> oXIdStoreValidLinks = new ArrayList<String>();
		
		// First pass sorts the input. A link of an unsupported type gets its invalidArg status
		// cached by PID. A supported link is queued once, however often it appears. All null
		// entries share one status under the key null. If reading the PID or type throws, the link
		// lands in neither place.
		singleLinks.forEach(singlelink -> {
				if (null != singlelink) {
				
					try {
						String sourceLinkPid = getPID(singlelink);
						String sourceLinkType = getType(singlelink);
						IPLMDictionaryPublicClassItf sourceLinkClass = _dico.getClass(context, sourceLinkType);

						if( null == sourceLinkClass || (!sourceLinkClass.isKindOf(context, _type_PLMReqSpecifyHowToCnx) && !sourceLinkClass.isKindOf(context, _type_PLMReqGlobalSpecifyHowToCnx))) {
							
							// type de lien non supporté
							if(oXIdStoreLinkStatus.containsKey(sourceLinkPid) == false) {
								oXIdStoreLinkStatus.put(sourceLinkPid, new ScopeLinkOutputInfo(errorStatus_vector, ScopeLinkOutputInfo.errorStatus.invalidArg, singlelink)) ;								
							}
						}
						else if(!oXIdStoreValidLinks.contains(sourceLinkPid)) {
							validLinks.add(singlelink);							
							oXIdStoreValidLinks.add(sourceLinkPid);							
						}
						
					} catch (Exception e1) {
						e1.printStackTrace();
					} 
					
				}
				else if(oXIdStoreLinkStatus.containsKey(null) == false) {
					// ici on a une entrée nulle.
					oXIdStoreLinkStatus.put(null, new ScopeLinkOutputInfo(errorStatus_vector, ScopeLinkOutputInfo.errorStatus.invalidArg, singlelink)) ;
				}
			
		});
		List<LinkRelationInformation> resultList = null;
		List<INavBusObject> sourcesRequirementBatch = new ArrayList<INavBusObject>();
		
		if (!validLinks.isEmpty()) {
			boolean[] inAndOut = {false,false};
			
			// les sources servent à la BL et à l'événement de suppression
			sourcesRequirementBatch = getHowLinkSourcesFromListOfLinks(context, validLinks);

			if(null != _isGlobalHowToOrHowToLinksDeletionBL && _isGlobalHowToOrHowToLinksDeletionBL.equals("1")) {
				// Targets are fetched only when the deletion BL is on, and only the BL uses them.
				// resultList follows the order of validLinks.
				resultList = getHowToLinkTargetsFromListOfLinks(context, validLinks, inAndOut);
			}
		}

		// Declared outside the loop. Every branch below assigns it before it is added to res.
		ScopeLinkOutputInfo status_tempo = null;
		for(int i4=0;i4 <singleLinks.size();i4++) {
			INavBusObject currentSingleLink = singleLinks.get(i4);
			
			if(null != currentSingleLink) {
				String currentLinkPid = getPID(currentSingleLink);
				// Any PID seen before reuses its first status. Successful deletions are cached
				// too, at the end of the loop, so a link listed twice is removed only once and
				// both slots report the same status.
				if (oXIdStoreLinkStatus.containsKey(currentLinkPid)) {
					res.add(oXIdStoreLinkStatus.get(currentLinkPid));
					continue;
				}
				
				int idxValidLink = oXIdStoreValidLinks.indexOf(currentLinkPid);
				// A link that could not be read in the first pass falls through to the status any.
				// The source list has one entry a queued link, null when it has no single source.
				if (idxValidLink >= 0 && idxValidLink < sourcesRequirementBatch.size()) {
					List<INavBusObject> currentLinkAloneList = new ArrayList<INavBusObject>();
					currentLinkAloneList.add(sourcesRequirementBatch.get(idxValidLink));
					
					boolean deletionAllowed = true;
					
					// la BL doit être exécutée AVANT la suppression du lien
					if(null != _isGlobalHowToOrHowToLinksDeletionBL && _isGlobalHowToOrHowToLinksDeletionBL.equals("1")) {
						if(null != resultList) {
							LinkRelationInformation relationInfo = resultList.get(idxValidLink);
							if(null != relationInfo
									&& null != relationInfo.getPointedObjects()
									&& 1 == relationInfo.getPointedObjects().size()
							) {
								// The BL receives the link, its single source, and the first
								// pointed path of the link.
								MdAuthoringBaseServices.BLoutput out = MdAuthoringBaseServices.runDeletionCheckBL(context, "PLM_SpecifyingReq", currentSingleLink, currentLinkAloneList, relationInfo.getPointedObjects().get(0));
								
								int rc = 0;
								String message = null;
								String nlsMessageCode = null;
								if (null != out) {
									rc = out.getRc();
									message = out.getMessage();
									nlsMessageCode = out.getNlsMessageInfos();
								}
								
								// Same rc rule as in creation: below 0 is failedInBL, 2 is
								// notAuthorizedByBL, and anything else lets the deletion go ahead.
								if(rc < 0) {
									status_tempo = new ScopeLinkOutputInfo(errorStatus_vector, ScopeLinkOutputInfo.errorStatus.failedInBL, currentSingleLink, message, rc, nlsMessageCode);
									deletionAllowed = false;
								}
								else if(rc == 2) {
									status_tempo = new ScopeLinkOutputInfo(errorStatus_vector, ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL, currentSingleLink, message, rc, nlsMessageCode);
									deletionAllowed = false;
								}
							}
							else {
								status_tempo=  new ScopeLinkOutputInfo(errorStatus_vector, ScopeLinkOutputInfo.errorStatus.any ,currentSingleLink);
								deletionAllowed = false;
							}
						}
						else {
							status_tempo=  new ScopeLinkOutputInfo(errorStatus_vector, ScopeLinkOutputInfo.errorStatus.any ,currentSingleLink);
							deletionAllowed = false;
						}
					}
					if (true == deletionAllowed) {
						try {
							Hashtable eventContext = new Hashtable();
							// The delete event is logged before the removal, using the source
							// found for this link.
							MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(context, EVENT_DELETE_DESC, currentSingleLink, currentLinkAloneList.get(0), null, false, eventContext);

							BusinessObject busu2 = new BusinessObject(getPID(currentSingleLink));
							busu2.remove(context);
						} catch (CommonWebException e) {
							throw e;
						} catch (MatrixException e) {
							// A MatrixException from the removal is wrapped and stops the loop, so
							// no status list is returned for the batch.
							throw new Exception(e);
						}
						
						status_tempo = new ScopeLinkOutputInfo(errorStatus_vector, ScopeLinkOutputInfo.errorStatus.ok, currentSingleLink);
					}
				}
				else {
					// source introuvable
					status_tempo=  new ScopeLinkOutputInfo(errorStatus_vector, ScopeLinkOutputInfo.errorStatus.any ,currentSingleLink);
				}
			}
			else if (oXIdStoreLinkStatus.containsKey(null)) {
				// Every null entry in the input points to this same status object.
				status_tempo = oXIdStoreLinkStatus.get(null);
			}
			else {
				status_tempo=  new ScopeLinkOutputInfo(errorStatus_vector, ScopeLinkOutputInfo.errorStatus.invalidArg,currentSingleLink);
			}
			
			res.add(status_tempo);
			if (null != currentSingleLink) {
				// Caching the final status by PID is what makes later duplicates of this link skip
				// the deletion.
				oXIdStoreLinkStatus.put(getPID(currentSingleLink), status_tempo);
			}
		}
		
		_log.exit(res);
		return res;
	
	}

	/**
	 * Cette méthode crée des How To links
	 * entre des (production systèmes, operation ou fonctions) et des réferéntiels d'exigences (spécifications, groupe, exigence) atteints par un chemin de connexions.
	 * 
	 * @param context Context
	 * @param typeLink Type  du lien à créer au sens du dictionnaire (How To link).
	 * @param fromObjects Liste d'objets source que l'on rattache au référentiel de requirement.
	 * @param toConnectionSets Liste de chemins de connexions menant aux requirements cibles, de la même taille que fromObjects.
	 * @return Une liste de LinkOutputAndErrorInfo liste de liens crées entre les objets de fromObjects avec les objets de toConnectionSets.
	 * @throws CommonWebException, Exception 
	 */
	public List<LinkOutputAndErrorInfo> createHowToLinks(Context context, IPLMDictionaryPublicClassItf typeLink, List<INavBusObject> fromObjects,
			
			List<List<INavBus>> toConnectionSets) throws CommonWebException, Exception {

		_log.entry(context, typeLink, fromObjects, toConnectionSets);
		List<LinkOutputAndErrorInfo> res = new ArrayList<LinkOutputAndErrorInfo>();
		try {

			// Le type de lien doit être un how to,
			// les listes ne doivent pas être nulles ni vides et doivent avoir la même taille
			if ( null == context || null == typeLink || !typeLink.isKindOf(context, _type_PLMReqSpecifyHowToCnx)
					|| null == fromObjects || null == toConnectionSets || fromObjects.isEmpty() || toConnectionSets.isEmpty()
					|| fromObjects.size() != toConnectionSets.size()) {
				// Unlike the Global How To variant, the path list itself must also be non-empty.
				throw new CommonWebException (CommonWebException.badInput_ErrorCode,"HowToCnxAuth.createHowToLinks null or empty or mismatched input or different size arguments.");
			}
			
			for (int i = 0; i < fromObjects.size(); i++) {
				LinkOutputAndErrorInfo rs = null ;
				
				List<INavBusObject> alonefromObject = new ArrayList<INavBusObject>();
				alonefromObject.add(fromObjects.get(i));
				
				// A null or empty path gives invalidArg for this slot only.
				if(null != toConnectionSets.get(i) && !toConnectionSets.get(i).isEmpty()) {

					INavBusObject toObject = null;
					
					// la cible est l'origine de la première connexion du chemin
					INavBusConnection entity = (INavBusConnection)toConnectionSets.get(i).get(0);
					
					if (null != entity) {
						toObject = entity.getFrom();
					}
						
					if(null == fromObjects.get(i) || null == toObject) {
						// STATUS BAD
						rs = new LinkOutputAndErrorInfo(alonefromObject, toConnectionSets.get(i), LinkOutputAndErrorInfo.status.invalidArg);
					}
					else {
						IPLMDictionaryPublicClassItf specClass= _dico.getClass(context, getType(toObject));
						if (specClass.isKindOf(context, _typeRequirement)
								|| specClass.isKindOf(context, _typeRequirementGroup)
								|| specClass.isKindOf(context, _typeRequirementSpecification)
						){
							IPLMDictionaryPublicClassItf refType=_dico.getClass(context,(((IOxIdentifiable) fromObjects.get(i)).getOxid().getType()));
							
							boolean flag_continueOrNot=false;
							if (! (refType.isKindOf(context, "DELLmiProductionSystemReference") || refType.isKindOf(context, "DELLmiOperationReference") || refType.isKindOf(context, "DELLmiPPRHeaderProcessReferenceAbstract") || refType.isKindOf(context, "DELFmiFunctionReference")) ) {
								// si from n'est pas l'un des quatres types attendus
								rs = new LinkOutputAndErrorInfo(alonefromObject, toConnectionSets.get(i), LinkOutputAndErrorInfo.status.invalidArg);
								flag_continueOrNot=true;

							}	
							
							if( (flag_continueOrNot ==false) && typeLink.isKindOf(context, _type_PLMReqSpecifyHowToCnx) && refType.isKindOf(context,"DELLmiQtyControlProcessReference")) {
								// un how to link ne peut pas partir d'un process de contrôle qualité
								rs = new LinkOutputAndErrorInfo(alonefromObject, toConnectionSets.get(i), LinkOutputAndErrorInfo.status.invalidArg);
								flag_continueOrNot=true;

							}
							
							if(!flag_continueOrNot) {
								
								List<INavBusObject> temporaryFromObject = new ArrayList<INavBusObject>();
								temporaryFromObject.add(fromObjects.get(i));
								
								// Existing links are read per source here, not in one batch for
								// all sources.
								List<List<INavBusObject>> howTolinkList1 = getLinksToRequirementFromReferences(context, temporaryFromObject);

								// on ne garde que les how to links, sans doublon
								List<INavBusObject> uniquesHowTolinkList = new ArrayList<>();
								List<String> uniquesHowTolinkPidTarget= new ArrayList<>();
								
								// Only How To links, or subtypes, are kept, deduplicated by PID.
								// Global How To links never count as an existing match. A link
								// whose PID or type cannot be read is skipped.
								howTolinkList1.forEach((i2) -> {
									if (null != i2 && !i2.isEmpty()) {
										for(Iterator<INavBusObject> it2 = i2.iterator(); it2.hasNext();)
										{
											INavBusObject candidatItem2 = it2.next();
											if( null != candidatItem2) {
												String candidatItemPidTarget;
												try {
													candidatItemPidTarget = getPID(candidatItem2);
													IPLMDictionaryPublicClassItf candidatClass = _dico.getClass(context, getType(candidatItem2));
													if( !uniquesHowTolinkPidTarget.contains(candidatItemPidTarget)
															&& candidatClass.isKindOf(context, _type_PLMReqSpecifyHowToCnx)) {
														uniquesHowTolinkPidTarget.add(candidatItemPidTarget);
														uniquesHowTolinkList.add(candidatItem2);
													}
												} catch (CommonWebException e1) {
													e1.printStackTrace();
												} catch (Exception e1) {
													e1.printStackTrace();
												}
											}
										}
									}
								});
								
								List<LinkRelationInformation> resultList = null;
								if(!uniquesHowTolinkList.isEmpty()) {
									boolean[] inAndOut = {false,false};
									resultList = getHowToLinkTargetsFromListOfLinks(context, uniquesHowTolinkList, inAndOut);
								}
							
								boolean alreadyExisted = false;
								
								if(resultList != null) {
									
									for(int k = 0; k<resultList.size() && alreadyExisted ==false; k++) {
									
										LinkRelationInformation tempoRelationInfo= resultList.get(k);
										if (tempoRelationInfo!=null) 
										{
											List<List<INavBusObject>> tempListOfListOfObjects=tempoRelationInfo.getPointedObjects();
										
											for(int l = 0; l<tempListOfListOfObjects.size() && alreadyExisted ==false; l++)
											{
												List<INavBusObject> tempListOfObjects=tempListOfListOfObjects.get(l);
												
												// le lien existe déjà si le chemin pointé a les mêmes physical ids que le chemin demandé
												if ( tempListOfObjects.size()==toConnectionSets.get(i).size()) {
													
													for(int m = 0; m<tempListOfObjects.size(); m++) {
														// Set on each step and cleared on the first
														// mismatch, so it stays true only after a full
														// match, which also ends the outer loops.
														alreadyExisted = true;

														Oxid OXIDcur1 = getOxid(tempListOfObjects.get(m));
														Oxid OXIDcur2 = getOxid(toConnectionSets.get(i).get(m));
														
														if (!OXIDcur1.getPhysicalid().equals(OXIDcur2.getPhysicalid()) ) {
															alreadyExisted = false;
															break;
														}
													}
												}
											}
										}
									}
								}
								
								if (alreadyExisted == false) {										
									
									// Nous devons créer un nouveau lien mais avant cela nous devons appeler la BL d'établissement.
									
									boolean deletionAllowed = true;
									if(null != _isGlobalHowToOrHowToLinksCreationBL && _isGlobalHowToOrHowToLinksCreationBL.equals("1")) {

										List<INavBusObject> newToObjectForBL = new ArrayList<>();
										newToObjectForBL.add(fromObjects.get(i));
										// Here the BL receives the whole connection path as
										// target, not a single requirement.
										MdAuthoringBaseServices.BLoutput out = MdAuthoringBaseServices.runEstablishmentBL(context, "PLM_SpecifyingReq", fromObjects.get(i), newToObjectForBL, toConnectionSets.get(i));
										
										int rc = 0;
										String message = null;
										String nlsMessageCode = null;
										if (null != out) {
											rc = out.getRc();
											message = out.getMessage();
											nlsMessageCode = out.getNlsMessageInfos();
										}
										
										if(rc < 0) {
											deletionAllowed = false;
											rs = new LinkOutputAndErrorInfo(alonefromObject, toConnectionSets.get(i), LinkOutputAndErrorInfo.status.failedInBL, message, rc, nlsMessageCode);
										}
										else if(rc == 2) {
											deletionAllowed = false;
											rs = new LinkOutputAndErrorInfo(alonefromObject, toConnectionSets.get(i), LinkOutputAndErrorInfo.status.notAuthorizedByBL, message, rc, nlsMessageCode);
										}
									}
									
									if (deletionAllowed == true) {
										List<String> onIRMName = new ArrayList<>(2);
										onIRMName.add("Reference5");
										onIRMName.add("Reference3");
									
										List<String> onTypeLiMI = new ArrayList<>(2);
										onTypeLiMI.add("PLM_SpecifiedByReq");
										onTypeLiMI.add("PLM_SpecifyingReq");

										IBLParameters params = null;

										List<List<String>> onNames = new ArrayList<>(1);
										onNames.add(onIRMName);

										List<List<String>> onTypes = new ArrayList<>(1);
										onTypes.add(onTypeLiMI);
										List<List<INavBus>> connectionPathway=new ArrayList<>(2);

										connectionPathway.add(new ArrayList<INavBus>());
										connectionPathway.get(0).add((INavBus)fromObjects.get(i));

										// The caller's list is passed itself as the second
										// pathway, not a new list as in the Global How To variant.
										connectionPathway.add(toConnectionSets.get(i));

										INavBusObject newConnection = MdBOWithNODelegationServices.createPLMConnectionBetweenPaths(context, params, typeLink,
												null, null, fromObjects.get(i), new Hashtable<>(), null, connectionPathway,
												onIRMName, onTypeLiMI);
												
										if(null != newConnection) {
											rs = new LinkOutputAndErrorInfo(alonefromObject, toConnectionSets.get(i), LinkOutputAndErrorInfo.status.succeeded, newConnection);
										}	
										else {
											rs = new LinkOutputAndErrorInfo(alonefromObject, toConnectionSets.get(i), LinkOutputAndErrorInfo.status.failed);
										}
									}
								}
								else {	
									// le lien existe déjà
									rs = new LinkOutputAndErrorInfo(alonefromObject, toConnectionSets.get(i), LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved);
								}
							}
						}
						else {
							// STATUS BAD, neither of Requirement, Requirements Group or Requirement Specification
							rs = new LinkOutputAndErrorInfo(alonefromObject, toConnectionSets.get(i), LinkOutputAndErrorInfo.status.invalidArg);
						}
					}
				}
				else {
					// STATUS BAD
					rs = new LinkOutputAndErrorInfo(alonefromObject, toConnectionSets.get(i), LinkOutputAndErrorInfo.status.invalidArg);
				}

				res.add(rs);				
			}

			}catch(Exception e){
				// Any exception ends the whole batch, and the caller gets no partial result.
				e.printStackTrace();
				throw e;
			}
		
		_log.exit(res);
		return res;
	}	

	/**
	 * Cette méthode positionne l'attribut V_Contextual_Req_Info d'un How To link.
	 * 
	 * @param context Context
	 * @param where1 How To link à modifier
	 * @param value2 nouvelle valeur de l'attribut
	 * @return true si l'attribut a été positionné
	 * @throws CommonWebException 
	 * @throws Exception 
	 */
	public boolean setContextual_Req_Info(Context context, INavBusObject where1, String value2) throws CommonWebException, Exception {

		_log.entry(context, where1, value2);
		
		boolean res = false  ;
		
		// A null value is rejected, but an empty string is passed on and written.
		if ( null== context || null== where1 || null ==value2)			
		{
			throw new CommonWebException (CommonWebException.badInput_ErrorCode,"HowToAuth.setContextual_Req_Inf null or empty or mismatched input arguments");
		}
		
		String typeKVE = getType(where1);
		IPLMDictionaryPublicClassItf currentTypeclas= _dico.getClass(context, typeKVE);
		// Any type that is not a kind of PLMReqSpecifyHowToCnx is refused with unsupportedType
		// before anything is written.
		if ( null == currentTypeclas || !currentTypeclas.isKindOf(context, _type_PLMReqSpecifyHowToCnx)) {

			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,"type " + typeKVE + " is not supported");
			
		}
		
		Map<INavBusObject,Map<String,String>> where=new HashMap<INavBusObject,Map<String,String>>(1);
		
		Map<String,String> middle=new HashMap<>(1);
		
		middle.put(_contextualReqInfo,value2);
		
		where.put(where1,middle);
		
		// One object with one attribute is written. Any error from this call propagates, and true
		// is returned only after it completes.
		MdAuthoringBaseServices.setNavBusModelerAttributes(context, where );
		res =true;		
		
		_log.exit(res);
		
		return res ;

	}
}
