package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.mbom.itf.IMBOMAlternateRelAuthNavItf;
import com.lanvebex.platform.model.mbom.services.MBOMAlternateRelProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.services.HistorizationLinkRefRefNavServices;

import java.util.ArrayList;
import java.util.List;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class  DELEKLFunctions {

	private static final XLogger _logger = XLoggerFactory.getXLogger (DELEKLFunctions.class);
	private static IKweValueFactory _valFact = KweInterfacesServices.getKweValueFactory();

	/**
	 * Any value of this environment variable, even empty, makes both functions build their results
	 * with the LWC converter instead of the PLMEnt one; only an unset variable allows the PLMEnt
	 * path.
	 */
	private static String _NewLWCWrapperManagement  = System.getenv("NewLWCWrapperManagement_forODT");

	// --------------------------------------------------------------------------
	// get alternate relationships and their primary processes from an alternate
	// --------------------------------------------------------------------------
	public static class DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate   extends KweSignatureMethodAdapter  implements IKweSignatureMethod
	{
		/**
		 * Takes one instance (an alternate) and returns a list of pairs (alternate relationship,
		 * primary process at its "from" end).
		 */
		public IKweValue executeInternal (Object _kcontext, IKweValue _kparameters[]) throws KweEvaluationException {

			_logger.entry(_kcontext, _kparameters);
			Context _context = (Context)_kcontext;

			// Only the first parameter is read; it must carry an instance.
			IKweInstance refInstance = _kparameters[0].instanceValue ();
			String sAlternateID = refInstance.getId();
			Object oAlternateModule = refInstance.getRealObject();
			INavBusObject alternateINavBusObject = null;

			INavBusObject resINavBus 	   = null;
			IKweType  listType = KweInterfacesServices.getKweDictionary().findType (_context, "List");
			// This is returned empty when there are no relationships or no usable sources.
			IKweValue resultValue = listType.createNonNullValue(_context, null);

			try
			{
				IOxidService anOxidService = IdentificationServicesProvider.getOxidService();
				// An id that cannot be resolved fails the whole call. A null object from the
				// provider instead yields the empty result list.
				alternateINavBusObject =  NavigationServicesProvider.getNavBusProvider().createNavBusObject(_context, anOxidService.getOxidFromId(_context, sAlternateID))  ;
			}catch (Exception e) {
				e.printStackTrace();_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist",e);
			}

			try{

				if (null!=alternateINavBusObject) {

					// prepare component
					IMBOMAlternateRelAuthNavItf anAlternateRelAuthNavItf = MBOMAlternateRelProvider.getAlternateRelAuthNavItf();

					List<INavBusObject> listAlternate     = new ArrayList<INavBusObject>();
					listAlternate.add(alternateINavBusObject);

					boolean bUseAlternateActorDirection = false;
					boolean bUseImpactedInformations    = false;
					boolean bOnlyEffectiveConnections   = false;
					boolean[] bEffectElt = new boolean[3];
					bEffectElt[0]=bUseAlternateActorDirection;
					bEffectElt[1]=bUseImpactedInformations;
					bEffectElt[2]=bOnlyEffectiveConnections;


					// get all connection which are belonging to each input object
					_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: get Alternate relationships");
					List<List<INavBusConnection>> alternateRelationsListPerAlternate = anAlternateRelAuthNavItf.getMfgProcessAlternateRelFromTarget(_context, listAlternate);


					if (null!=alternateRelationsListPerAlternate && alternateRelationsListPerAlternate.isEmpty()==false){

						// Only one object was passed in, so only the first per-input list is
						// relevant.
						List<INavBusConnection> alternateRelationsList = alternateRelationsListPerAlternate.get(0);// only one element at this stage

						if (null!= alternateRelationsList && alternateRelationsList.isEmpty()==false ) {

							_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: get sources from Alternate relationships ");

							List newAlternateRelationsList = new ArrayList<INavBusConnection>();

							List listEndPoints=new ArrayList<INavBusObject>();
							_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: we get some target");
							// A connection is kept only when it and its source are non-null, and
							// both are added together so the two lists stay index-aligned.
							for (INavBusConnection oINavBusConnection : alternateRelationsList) {
								if (null!=oINavBusConnection) {
									INavBusObject oINavBusObject = oINavBusConnection.getFrom();
									if (null!=oINavBusObject) {
										listEndPoints.add(oINavBusObject);
										newAlternateRelationsList.add(oINavBusConnection);
									}
								}
							}

							// check object number and connection number
							int nbConnection   = newAlternateRelationsList.size();
							int nbObjectEndPts =  listEndPoints            .size();

							if (nbConnection!=nbObjectEndPts) {
								throw new KweEvaluationException ("DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate has failed, due to incoherence between source list size and alternate relships list size");
							}

							if (null!= listEndPoints && listEndPoints.isEmpty()==false ) {

								IKweValue Result1= listType.createNonNullValue(_context, null);
								IKweValue Result2= listType.createNonNullValue(_context, null);

								// The wrapper kind follows the input: a PLMEnt input gets PLMEnt
								// results, anything else gets LWC wrappers.
								if (oAlternateModule instanceof PLMEnt  && _NewLWCWrapperManagement==null) {
									// case of PLMEnt
									_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: we are in case of PLMEnt in input ");
									Result1             = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(_context, Result1, listEndPoints);
									Result2             = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(_context, Result2, newAlternateRelationsList);
								}else {
									// case of LWCKweKernelObjectWrapper/ERKweInstanceImpl
									_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
									Result1             = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(_context, Result1, listEndPoints);
									Result2             = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(_context, Result2, newAlternateRelationsList);
								}

								IKweList listElts1 = (IKweList)Result1.instanceValue();
								IKweList listElts2 = (IKweList)Result2.instanceValue();

								if (null!=listElts1  && null!=listElts2) {

									// check wrapper relationship number and wrapper source number
									int nbConnection2   = listElts2.GetSize();
									int nbObjectEndPts1 = listElts1.GetSize();

									// The converters work on each list separately; pairs are
									// matched by position, so differing sizes would pair the wrong
									// items.
									if (nbConnection2!=nbObjectEndPts1 ) {
										throw new KweEvaluationException ("DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate has failed, due to incoherence between sources wrapper list size and historization connections wrapper list size");
									}

									IKweList lRes = (IKweList)resultValue.instanceValue();

									// KWE lists are 1-based, so i runs from 1 to the size
									// inclusive. With two pairs the result is ((rel1, src1),
									// (rel2, src2)).
									for (int i=1 ; i <=nbObjectEndPts1; i++) {
										// create a List que chaque objet qui sera ajouter dans la grande result list
										IKweValue tmpValue = listType.createNonNullValue(_context, null);

										IKweValue aIKweValueRel = listElts2.GetItem(i);
										IKweValue aIKweValueSrc = listElts1.GetItem(i);

										IKweInstance aIKweInstanceRel = aIKweValueRel.instanceValue();
										IKweInstance aIKweInstanceSrc = aIKweValueSrc.instanceValue();

										IKweList lTmp = (IKweList)tmpValue.instanceValue();
										// Each inner list is ordered relationship first, then
										// source. The historization function uses the opposite
										// order (end point, then link), so callers must not treat
										// the two results alike.
										lTmp.InsertItem(1, _valFact.createValueFromInstance(_context, aIKweInstanceRel));
										lTmp.InsertItem(2, _valFact.createValueFromInstance(_context, aIKweInstanceSrc));

										IKweInstance aIKweInstanceTmp = tmpValue.instanceValue();
										lRes.InsertItem(i,_valFact.createValueFromInstance(_context, aIKweInstanceTmp));
									}
								}

							}


						}
					}
				}

			}
			catch (Exception e) {
				// This also catches the KweEvaluationExceptions thrown above and any
				// NullPointerException, and rethrows them wrapped under a generic message.
				_logger.catching(e);_logger.trace("[DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate]: DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate has failed: ");
				_logger.exit();throw new KweEvaluationException ("DELEKLFunctions_GetPrimaryProcessesAndRelationshipsFromAlternate has failed",e);
			}

			_logger.exit(resultValue);
			return resultValue;
		}
	}

	// --------------------------------------------------------------------------
	// get new references and link from Primary object
	// --------------------------------------------------------------------------
	public static class DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks   extends KweSignatureMethodAdapter  implements IKweSignatureMethod
	{
		/**
		 * Takes one instance (a primary) and returns a list of pairs (source reference,
		 * historization link) for links that point to it.
		 */
		public IKweValue executeInternal (Object _kcontext, IKweValue _kparameters[]) throws KweEvaluationException {

			_logger.entry(_kcontext, _kparameters);
			Context _context = (Context)_kcontext;

			IKweInstance refInstance = _kparameters[0].instanceValue ();
			String sPrimaryID = refInstance.getId();
			Object oPrimaryModule = refInstance.getRealObject();
			INavBusObject primaryINavBusObject = null;

			INavBusObject resINavBus 	   = null;
			IKweType  listType = KweInterfacesServices.getKweDictionary().findType (_context, "List");
			// This is returned empty when there are no links or no resolvable sources.
			IKweValue resultValue = listType.createNonNullValue(_context, null);

			try
			{
				IOxidService anOxidService = IdentificationServicesProvider.getOxidService();
				// An id that cannot be resolved fails the call; a null object yields the empty
				// result list.
				primaryINavBusObject =  NavigationServicesProvider.getNavBusProvider().createNavBusObject(_context, anOxidService.getOxidFromId(_context, sPrimaryID))  ;
			}catch (Exception e) {
				e.printStackTrace();_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist",e);
			}

			try{

				if (null!=primaryINavBusObject) {

					// prepare component
					List<INavBusObject> listPrimary     = new ArrayList<INavBusObject>();
					listPrimary.add(primaryINavBusObject);

					boolean bUseAlternateActorDirection = false;
					boolean bUseImpactedInformations    = false;
					boolean bOnlyEffectiveConnections   = false;
					// Index 0 is alternate actor direction, 1 impacted informations, 2 only
					// effective connections; all three are off.
					boolean[] bEffectElt = new boolean[3];
					bEffectElt[0]=bUseAlternateActorDirection;
					bEffectElt[1]=bUseImpactedInformations;
					bEffectElt[2]=bOnlyEffectiveConnections;


					// get all connection which are belonging to each input object
					_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: get Historization connections ");
					List<List<INavBusObject>> listHistoPerPrimary = HistorizationLinkRefRefNavServices.getHistorizationLinksFromTargetReferences(_context, listPrimary);


					if (null!=listHistoPerPrimary && listHistoPerPrimary.isEmpty()==false){

						// Only one primary was passed in, so only the first per-input list is
						// relevant.
						List<INavBusObject> listHisto = listHistoPerPrimary.get(0);// only one element at this stage

						if (null!= listHisto && listHisto.isEmpty()==false ) {

							_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: get sources from Historization connections ");

							List<LinkRelationInformation> listInfo = HistorizationLinkRefRefNavServices.getSourceReferencesFromListOfHistorizationLinks(_context, listHisto, bEffectElt);

							List<INavBusObject> listEndPoints= new ArrayList<INavBusObject>();

							for (LinkRelationInformation oLinkRelationInformation : listInfo) {
								if (null!=oLinkRelationInformation) {
									List<List<INavBusObject>> listElts =  oLinkRelationInformation.getPointedObjects();
									// Only a single group holding a single object counts as a
									// source. Any other shape, or a null entry, adds a null
									// placeholder so that listEndPoints stays index-aligned with
									// listHisto.
									if (listElts.size()==1 && listElts.get(0).size()==1) {
										List<INavBusObject> listTmp = listElts.get(0);
										listEndPoints.add(listTmp.get(0));	
									}else {
										listEndPoints.add(null);
									}
								}else {
									listEndPoints.add(null);
								}
							}
							_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: we get some target");

							// check object number and connection number
							int nbConnection   = listHisto .size();
							int nbObjectEndPts = listEndPoints.size();

							// listEndPoints has one entry per LinkRelationInformation, so this
							// fails if the service returns a different count than there are links.
							if (nbConnection!=nbObjectEndPts) {
								throw new KweEvaluationException ("DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks has failed, due to incoherence between sources list size and historization connections list size");
							}

							// Keep only connections whose end point is not null
							List<INavBusObject> newListEndPoints=new ArrayList<INavBusObject>();
							List<INavBusObject> newListHisto=new ArrayList<INavBusObject>();
							// Placeholders are dropped together with their link at the same index,
							// so the two lists stay aligned.
							for(int i=0; i<nbObjectEndPts;i++) {
								INavBusObject currentEndPoint=listEndPoints.get(i);
								if(null!=currentEndPoint) {
									newListEndPoints.add(currentEndPoint);
									newListHisto.add(listHisto.get(i));
								}
							}

							if (null!= newListEndPoints && newListEndPoints.isEmpty()==false ) {
								List listENPts = new ArrayList<INavBusObject>();
								listENPts.addAll(newListEndPoints);
								List newHistoList = new ArrayList<INavBusObject>();
								newHistoList.addAll(newListHisto);

								IKweValue Result1= listType.createNonNullValue(_context, null);
								IKweValue Result2= listType.createNonNullValue(_context, null);

								// The wrapper kind follows the input's real object type, as in the
								// alternate function.
								if (oPrimaryModule instanceof PLMEnt  && _NewLWCWrapperManagement==null) {
									// case of PLMEnt
									_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: we are in case of PLMEnt in input ");
									Result1             = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(_context, Result1, listENPts);
									Result2             = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(_context, Result2, newHistoList);
								}else {
									// case of LWCKweKernelObjectWrapper/ERKweInstanceImpl
									_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
									Result1             = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(_context, Result1, listENPts);
									Result2             = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(_context, Result2, newHistoList);
								}

								IKweList listElts1 = (IKweList)Result1.instanceValue();
								IKweList listElts2 = (IKweList)Result2.instanceValue();

								if (null!=listElts1  && null!=listElts2) {

									// check wrapper history connection number and wrapper source number
									int nbConnection2   = listElts2.GetSize();
									int nbObjectEndPts1 = listElts1.GetSize();

									if (nbConnection2!=nbObjectEndPts1 ) {
										throw new KweEvaluationException ("DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks has failed, due to incoherence between sources wrapper list size and historization connections wrapper list size");
									}

									IKweList lRes = (IKweList)resultValue.instanceValue();

									// KWE lists are 1-based; item i of both wrapper lists belongs
									// to the same pair.
									for (int i=1 ; i <=nbObjectEndPts1; i++) {
										// create a List que chaque objet qui sera ajouter dans la grande result list
										IKweValue tmpValue = listType.createNonNullValue(_context, null);

										IKweValue aIKweValueEndPt = listElts1.GetItem(i);
										IKweValue aIKweValueHisto = listElts2.GetItem(i);

										IKweInstance aIKweInstanceEndPt = aIKweValueEndPt.instanceValue();
										IKweInstance aIKweInstanceHisto = aIKweValueHisto.instanceValue();

										IKweList lTmp = (IKweList)tmpValue.instanceValue();
										// Each inner list is ordered end point first, then
										// historization link, which is the reverse of the
										// alternate function's pairs.
										lTmp.InsertItem(1, _valFact.createValueFromInstance(_context, aIKweInstanceEndPt));
										lTmp.InsertItem(2, _valFact.createValueFromInstance(_context, aIKweInstanceHisto));

										IKweInstance aIKweInstanceTmp = tmpValue.instanceValue();
										lRes.InsertItem(i,_valFact.createValueFromInstance(_context, aIKweInstanceTmp));
									}
								}

							}


						}
					}
				}

			}
			catch (Exception e) {
				// Every failure inside the try, including the size checks above and null results
				// from the services, ends up wrapped here.
				_logger.catching(e);_logger.trace("[DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks]: DELEKLFunctions_GetListOfNewReferencesFrom has failed: ");
				_logger.exit();throw new KweEvaluationException ("DELEKLFunctions_GetListOfNewReferencesFromAndHistorizationLinks has failed",e);
			}

			_logger.exit(resultValue);
			return resultValue;
		}
	}

}
