package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.resource.itf.IVPLMRscImplLinkNav;
import com.lanvebex.platform.model.resource.services.IVPLMRscImplLinkProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.ArrayList;
import java.util.List;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DELEKLFunctions {
    private static final XLogger _logger = XLoggerFactory.getXLogger(DELEKLFunctions.class);
    // when set, results are always returned as LWC wrappers, even for PLMEnt input
    private static String _NewLWCWrapperManagement = System.getenv("NewLWCWrapperManagement_forODT");

    /**
     * EKL function returning one flat list of buses; only the first link relation that passes
     * every check contributes to it.
     */
    public static class DELEKLFunctions_GetLocalizationResource extends KweSignatureMethodAdapter implements IKweSignatureMethod {
        /**
         * 
         * Get locating resources for a given process, in input one process or a list process and list of resources
         * 
         */
        public IKweValue executeInternal(Object object, IKweValue[] parameters) throws KweEvaluationException {
            _logger.entry(object, parameters);

            // The evaluation object must be a Context, and the second parameter must hold a list
            // instance; both casts run before any try block, so a wrong type escapes without being
            // wrapped in KweEvaluationException.
            final Context pContext = (Context) object;
            final IKweInstance process = parameters[0].instanceValue();
            final IKweList kweListProcess = (IKweList) parameters[1].instanceValue();
            // Set when any single input item is a PLMEnt, even if the other items are not; it then
            // decides the wrapper type of the whole result.
            boolean blPLMEnt = false;

            INavBusObject processBelongingBus = null;// Process belonging
            List<INavBus> listSeveralParameters = new ArrayList<INavBus>();// all input params
            // Starts as an empty List value, so empty input, no links, or no valid relation all
            // return an empty list rather than null.
            IKweValue res = KweInterfacesServices.getKweDictionary().findType(pContext, "List").createNonNullValue(pContext, null);

            boolean blSuccess;
            try {
                // Init
                final IOxidService theOxidSrvs = IdentificationServicesProvider.getOxidService();
                final INavBusProvider theProvider = NavigationServicesProvider.getNavBusProvider();

                // get belonging bus
                if (null != process)
                    processBelongingBus = theProvider.createNavBusObject(pContext, theOxidSrvs.getOxidFromId(pContext, process.getId()));

                // get list of parameters
                blSuccess = true;
                int sizeListProcess = (null != kweListProcess) ? kweListProcess.GetSize() : 0;

                if (null != kweListProcess && sizeListProcess > 0) {

                    // List items are read from index 1 through the size inclusive.
                    for (int i = 1; i <= sizeListProcess; i++) {

                        final IKweValue kwePathList = kweListProcess.GetItem(i);
                        if (null != kwePathList) {

                            final IKweInstance resource = kwePathList.instanceValue();
                            if (resource instanceof PLMEnt)
                                blPLMEnt = true;
                            if (null != resource) {
                                listSeveralParameters.add(theProvider.createNavBusConnection(pContext, theOxidSrvs.getOxidFromId(pContext, resource.getId())));

                            } else {
                                // One null item invalidates the whole input: the list is cleared
                                // below and the function returns an empty result instead of a
                                // partial one.
                                blSuccess = false;
                            }
                        } else {
                            blSuccess = false;
                        }
                    }
                }

                // removeAll on the list itself empties it.
                if (!blSuccess)
                    listSeveralParameters.removeAll(listSeveralParameters);

            } catch (Exception ex2) {

                ex2.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetLocalizationResource]: INavBus creation has failed, perhaps it doesn't exist ");
                // Failures while resolving identifiers are rethrown, so a process or resource that
                // cannot be resolved aborts the evaluation instead of yielding an empty list.
                throw new KweEvaluationException("INavBus creation has failed, perhaps Process scope or resource occurrence is unvalid", ex2);

            }

            try {
                if (!listSeveralParameters.isEmpty()) {

                    IVPLMRscImplLinkNav linkNav = IVPLMRscImplLinkProvider.getRscImplLinkNavItf();

                    // Get link list
                    List<INavBus> commonLinks = new ArrayList<INavBus>();
                    List<List<INavBus>> listPathList = new ArrayList<List<INavBus>>();
                    // All input items go in as one single path, not one path per item.
                    listPathList.add(listSeveralParameters);
                    List<List<INavBusObject>> thePathListImpl = linkNav.getLinksFromPathOfInstancesOfImplemented(pContext, listPathList);

                    for (List<INavBusObject> theLinksList : thePathListImpl) {

                        for (INavBusObject bus1 : theLinksList) {
                            // Duplicates, as judged by contains, are skipped so each link is
                            // passed on only once, in first-seen order.
                            if (!contains(commonLinks, bus1))
                                commonLinks.add(bus1);
                        }
                    }

                    if (!commonLinks.isEmpty()) {

                        // cast Links INavBus to INavBusObject
                        List<INavBusObject> inputList = new ArrayList<INavBusObject>();
                        for (INavBus bus : commonLinks) {
                            // Every element came from an INavBusObject list, so this cast cannot
                            // fail.
                            inputList.add(((INavBusObject) bus));
                        }

                        List<LinkRelationInformation> listImplemented = linkNav.getImplementingWhereRscFromLinks(pContext, inputList, new boolean[] { true, false });

                        List<INavBus> listLocatingBuses = new ArrayList<INavBus>();
                        boolean findOne = false;

                        for (LinkRelationInformation linkRelationInformation : listImplemented) {

                            // findOne stops the scan after the first relation that passes; later
                            // relations are ignored even if they would also pass.
                            if (null != linkRelationInformation && !findOne) {

                                List<Boolean> resRSC = linkRelationInformation.getStatusIsSolved();
                                List<List<INavBus>> list = linkRelationInformation.getPointedObjects();

                                int size = resRSC.size();

                                // Each solved status must pair with one pointed-object list; a
                                // mismatch throws, and the outer catch rethrows it as a general
                                // failure.
                                if (size != list.size()) {
                                    _logger.trace("[DELEKLFunctions_GetLocalizationResource]: issue while getting who resource");
                                    throw new KweEvaluationException("issue while getting who resource");
                                }

                                // Reset for each relation, so a failure in one relation does not
                                // carry into the next.
                                blSuccess = true;
                                // Stays empty when there is no process, and in that case the
                                // first-element check below is skipped.
                                String processExemplaryOxid = "";
                                if (processBelongingBus != null) {
                                    processExemplaryOxid = ((IOxIdentifiable) processBelongingBus).getOxid().getId();
                                }
                                for (int i = 0; i < size; i++) {

                                    // A single unsolved status fails the whole relation.
                                    if (resRSC.get(i) && blSuccess) {
                                        for (List<INavBus> listBus : list) {
                                            int index = 0;
                                            for (INavBus navBus : listBus) {
                                                // Any null element, or one that is not a connection,
                                                // fails the whole relation.
                                                if (null != navBus && navBus instanceof INavBusConnection && blSuccess) {
                                                    if (0 == index && processBelongingBus != null) {// first element must be linked to
                                                                                                    // processBelongingBus
                                                        INavBusObject from1 = ((INavBusConnection) navBus).getFrom();
                                                        String oxidFrom = "";
                                                        if (null != from1)
                                                            oxidFrom = ((IOxIdentifiable) from1).getOxid().getId();
                                                        // The first connection passes when its From has no
                                                        // identifier, or when that identifier matches the
                                                        // process; for example, with process identifier "A",
                                                        // a From of "A" or no From passes, while "B" fails.
                                                        if (!((oxidFrom.equals("") == true) || (oxidFrom.equals(processExemplaryOxid)) == true))
                                                            blSuccess = false;
                                                    }
                                                    if (blSuccess)
                                                        listLocatingBuses.add(navBus);
                                                } else
                                                    blSuccess = false;

                                                ++index;
                                            }
                                        }

                                    } else {
                                        blSuccess = false;
                                    }
                                }

                                if (!blSuccess) {
                                    // Only this relation's buses can be in the list here, because
                                    // an earlier relation that passed would have ended the scan.
                                    listLocatingBuses.removeAll(listLocatingBuses);
                                } else {
                                    findOne = true;
                                }
                            }
                        }

                        if (null != listLocatingBuses && !listLocatingBuses.isEmpty()) {
                            // PLMEnt wrappers are produced only when some input item was a PLMEnt
                            // and the environment variable is unset.
                            if (blPLMEnt && _NewLWCWrapperManagement == null) {
                                _logger.trace("[DELEKLFunctions_GetLocalizationResource]: we are in case of PLMEnt in input ");
                                res = getIKweValueTypePLMEntFromINavBus(pContext, res, listLocatingBuses);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetLocalizationResource]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                                res = getIKweValueTypeLWCFromINavBus(pContext, res, listLocatingBuses);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                _logger.catching(ex);
                _logger.trace("[DELEKLFunctions_GetLocalizationResource]: DELEKLFunctions_GetExecutingResource has failed: ");
                // Closes the entry logged at the start before rethrowing.
                _logger.exit();
                throw new KweEvaluationException("DELEKLFunctions_GetLocalizationResource has failed", ex);
            }
            _logger.exit(res);
            return res;
        }

    }

    /**
     * EKL function returning a list of bus lists, one inner list for each link relation that
     * passes every check.
     */
    public static class DELEKLFunctions_GetUsedResources extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         *
         * Get resources used to execute the given process , in input one process or a list process and list of resources
         */
        public IKweValue executeInternal(Object object, IKweValue[] parameters) throws KweEvaluationException {
            _logger.entry(object, parameters);

            // Same parameter rules as DELEKLFunctions_GetLocalizationResource: a Context object,
            // an optional process instance, and a list of resources.
            final Context pContext = (Context) object;
            final IKweInstance process = parameters[0].instanceValue();
            final IKweList kweList = (IKweList) parameters[1].instanceValue();
            boolean blPLMEnt = false;

            INavBusObject processBelongingBus = null;// Process belonging
            List<INavBus> listSeveralParameters = new ArrayList<INavBus>();// all input params
            IKweValue res = KweInterfacesServices.getKweDictionary().findType(pContext, "List").createNonNullValue(pContext, null);

            boolean blSuccess;
            try {
                // Init
                final IOxidService theOxidSrvs = IdentificationServicesProvider.getOxidService();
                final INavBusProvider theProvider = NavigationServicesProvider.getNavBusProvider();

                // get belonging bus
                if (null != process)
                    processBelongingBus = theProvider.createNavBusObject(pContext, theOxidSrvs.getOxidFromId(pContext, process.getId()));

                // get list of parameters
                blSuccess = true;
                int sizelist = (null != kweList) ? kweList.GetSize() : 0;

                if (null != kweList && sizelist > 0) {

                    for (int i = 1; i <= sizelist; i++) {

                        final IKweValue kwePathList = kweList.GetItem(i);
                        if (null != kwePathList) {

                            final IKweInstance resource = kwePathList.instanceValue();
                            if (resource instanceof PLMEnt)
                                blPLMEnt = true;
                            if (null != resource) {
                                listSeveralParameters.add(theProvider.createNavBusConnection(pContext, theOxidSrvs.getOxidFromId(pContext, resource.getId())));

                            } else {
                                // One null item clears the whole input list below, so the result
                                // is empty.
                                blSuccess = false;
                            }
                        } else {
                            blSuccess = false;
                        }
                    }
                }
                if (!blSuccess)
                    listSeveralParameters.removeAll(listSeveralParameters);
            } catch (Exception ex2) {

                ex2.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetUsedResources]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException("INavBus creation has failed, perhaps Process scope or resource occurrence is unvalid", ex2);

            }

            try {
                if (!listSeveralParameters.isEmpty()) {

                    IVPLMRscImplLinkNav linkNav = IVPLMRscImplLinkProvider.getRscImplLinkNavItf();

                    // Get link list
                    List<INavBus> commonLinks = new ArrayList<INavBus>();
                    List<List<INavBus>> listPathList = new ArrayList<List<INavBus>>();
                    // All input items go in as one single path.
                    listPathList.add(listSeveralParameters);
                    List<List<INavBusObject>> thePathListImpl = linkNav.getLinksFromPathOfInstancesOfImplemented(pContext, listPathList);

                    for (List<INavBusObject> theLinksList : thePathListImpl) {

                        for (INavBusObject bus1 : theLinksList) {
                            // Duplicates, as judged by contains, are skipped so each link is
                            // queried once.
                            if (!contains(commonLinks, bus1))
                                commonLinks.add(bus1);
                        }
                    }

                    if (!commonLinks.isEmpty()) {

                        // cast Links INavBus to INavBusObject
                        List<INavBusObject> inputList = new ArrayList<INavBusObject>();
                        for (INavBus bus : commonLinks) {
                            inputList.add(((INavBusObject) bus));
                        }

                        // Uses the "with" resource query, whereas
                        // DELEKLFunctions_GetLocalizationResource uses the "where" query.
                        List<LinkRelationInformation> listImplemented = linkNav.getImplementingWithRscFromLinks(pContext, inputList, new boolean[] { true, false });
                        List<List<INavBus>> listLocatingBuses = new ArrayList<List<INavBus>>();

                        for (LinkRelationInformation linkRelationInformation : listImplemented) {
                            // A new list is made for each relation, so one failing relation drops
                            // only its own buses.
                            List<INavBus> listGood = new ArrayList<INavBus>();

                            if (null != linkRelationInformation) {

                                List<Boolean> resRSC = linkRelationInformation.getStatusIsSolved();
                                List<List<INavBus>> list = linkRelationInformation.getPointedObjects();

                                int size = resRSC.size();
                                // Solved statuses and pointed-object lists must have the same
                                // length, or the whole call fails.
                                if (size != list.size()) {
                                    _logger.trace("[DELEKLFunctions_GetUsedResources]: issue while getting who resource");
                                    throw new KweEvaluationException("issue while getting who resource");
                                }
                                blSuccess = true;
                                String processExemplaryOxid = "";
                                if (processBelongingBus != null) {
                                    processExemplaryOxid = ((IOxIdentifiable) processBelongingBus).getOxid().getId();
                                }

                                for (int i = 0; i < size; i++) {

                                    // A single unsolved status, or an earlier failure in this
                                    // relation, fails the relation.
                                    if (resRSC.get(i) && blSuccess) {
                                        for (List<INavBus> listBus : list) {

                                            int index = 0;
                                            for (INavBus navBus : listBus) {

                                                if (null != navBus && navBus instanceof INavBusConnection && blSuccess) {

                                                    if (0 == index && processBelongingBus != null) {// first element must be linked to
                                                                                                    // processBelongingBus
                                                        INavBusObject from1 = ((INavBusConnection) navBus).getFrom();
                                                        String oxidFrom = "";
                                                        if (null != from1)
                                                            oxidFrom = ((IOxIdentifiable) from1).getOxid().getId();
                                                        // The first connection passes when its From has no
                                                        // identifier or matches the process identifier.
                                                        if (!((oxidFrom.equals("") == true) || (oxidFrom.equals(processExemplaryOxid)) == true))
                                                            blSuccess = false;
                                                    }
                                                    if (blSuccess)
                                                        listGood.add(navBus);

                                                } else {
                                                    blSuccess = false;
                                                }

                                                ++index;
                                            }
                                        }

                                    } else {
                                        blSuccess = false;
                                    }

                                }
                                if (!blSuccess) {
                                    listGood.removeAll(listGood);
                                }
                            }
                            // Relations that failed or pointed to nothing are left out, so the
                            // outer list holds only non-empty inner lists.
                            if (null != listGood && !listGood.isEmpty()) {
                                listLocatingBuses.add(listGood);
                            }
                        }

                        if (null != listLocatingBuses && !listLocatingBuses.isEmpty()) {
                            // PLMEnt wrappers are used only when some input item was a PLMEnt and
                            // the environment variable is unset.
                            if (blPLMEnt && _NewLWCWrapperManagement == null) {
                                _logger.trace("[DELEKLFunctions_GetUsedResources]: we are in case of PLMEnt in input ");
                                res = getIKweValueTypePLMEntListFromINavBus(pContext, res, listLocatingBuses);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetUsedResources]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                                res = getIKweValueTypeLWCListFromINavBus(pContext, res, listLocatingBuses);
                            }
                        }
                    } // end if commonLinks
                }
            } catch (Exception ex) {
                _logger.catching(ex);
                _logger.trace("[DELEKLFunctions_GetUsedResources]: DELEKLFunctions_GetExecutingResource has failed: ");
                _logger.exit();
                throw new KweEvaluationException("DELEKLFunctions_GetUsedResources has failed", ex);
            }
            _logger.exit(res);
            return res;
        }

    }

    /**
     * EKL function returning, for each link relation that passes every check, the list of
     * implemented buses found from the given resources.
     */
    public static class DELEKLFunctions_GetImplementedObjectFromResource extends KweSignatureMethodAdapter implements IKweSignatureMethod {

        /**
         *
         * Get implemented object for a given resource , in input one resource or a list resource and list of process
         */
        public IKweValue executeInternal(Object object, IKweValue[] parameters) throws KweEvaluationException {
            _logger.entry(object, parameters);

            final Context pContext = (Context) object;
            // The first parameter is optional; when it is null, the first pointed connection is
            // not compared with any process.
            final IKweInstance process = parameters[0].instanceValue();
            final IKweList kweList = (IKweList) parameters[1].instanceValue();
            boolean blPLMEnt = false;

            INavBusObject processBelongingBus = null;// Process belonging
            List<INavBus> listSeveralParameters = new ArrayList<INavBus>();// all input params
            IKweValue res = KweInterfacesServices.getKweDictionary().findType(pContext, "List").createNonNullValue(pContext, null);

            boolean blSuccess;

            try {
                // Init
                final IOxidService theOxidSrvs = IdentificationServicesProvider.getOxidService();
                final INavBusProvider theProvider = NavigationServicesProvider.getNavBusProvider();

                // get belonging bus
                if (null != process)
                    processBelongingBus = theProvider.createNavBusObject(pContext, theOxidSrvs.getOxidFromId(pContext, process.getId()));

                // get list of parameters
                blSuccess = true;
                int sizeKWEList = (null != kweList) ? kweList.GetSize() : 0;

                if (null != kweList && sizeKWEList > 0) {

                    for (int i = 1; i <= sizeKWEList; i++) {

                        final IKweValue kweItem = kweList.GetItem(i);
                        if (null != kweItem) {

                            final IKweInstance resource = kweItem.instanceValue();
                            if (resource instanceof PLMEnt)
                                blPLMEnt = true;
                            if (null != resource) {
                                listSeveralParameters.add(theProvider.createNavBusConnection(pContext, theOxidSrvs.getOxidFromId(pContext, resource.getId())));

                            } else {
                                // A null item clears the whole input list below, so the result is
                                // empty.
                                blSuccess = false;
                            }
                        } else {
                            blSuccess = false;
                        }
                    }
                }
                if (!blSuccess)
                    listSeveralParameters.removeAll(listSeveralParameters);
            } catch (Exception ex2) {

                ex2.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetImplementedObjectFromResource]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException("INavBus creation has failed, perhaps Process scope or resource occurrence is unvalid", ex2);

            }

            try {
                if (!listSeveralParameters.isEmpty()) {

                    IVPLMRscImplLinkNav linkNav = IVPLMRscImplLinkProvider.getRscImplLinkNavItf();

                    // Get link list
                    List<INavBus> commonLinks = new ArrayList<INavBus>();
                    List<List<INavBus>> listPathList = new ArrayList<List<INavBus>>();
                    listPathList.add(listSeveralParameters);
                    List<List<INavBusObject>> thePathListImpl = linkNav.getLinksFromPathOfInstancesOfImplementingWhoRsc(pContext, listPathList);

                    for (List<INavBusObject> theLinksList : thePathListImpl) {
                        for (INavBusObject bus1 : theLinksList) {
                            if (!contains(commonLinks, bus1))
                                commonLinks.add(bus1);
                        }
                    }

                    // Link kinds are tried in a fixed order, who, then where, then with, and only
                    // the first kind that returns any link is used.
                    if (commonLinks.isEmpty()) {// test where
                        thePathListImpl = linkNav.getLinksFromPathOfInstancesOfImplementingWhereRsc(pContext, listPathList);
                        for (List<INavBusObject> theLinksList : thePathListImpl) {

                            for (INavBusObject bus1 : theLinksList) {
                                if (!contains(commonLinks, bus1))
                                    commonLinks.add(bus1);
                            }
                        }
                    }
                    // Reached only when both the who query and the where query returned nothing.
                    if (commonLinks.isEmpty()) { // test with
                        thePathListImpl = linkNav.getLinksFromPathOfInstancesOfImplementingWithRsc(pContext, listPathList);

                        for (List<INavBusObject> theLinksList : thePathListImpl) {

                            for (INavBusObject bus1 : theLinksList) {
                                if (!contains(commonLinks, bus1))
                                    commonLinks.add(bus1);
                            }
                        }
                    }

                    if (!commonLinks.isEmpty()) {

                        // cast Links INavBus to INavBusObject
                        List<INavBusObject> inputList = new ArrayList<INavBusObject>();
                        for (INavBus bus : commonLinks) {
                            inputList.add(((INavBusObject) bus));
                        }

                        // Runs once on whichever link kind matched first above.
                        List<LinkRelationInformation> listImplemented = linkNav.getImplementedFromLinks(pContext, inputList, new boolean[] { true, false });
                        List<List<INavBus>> listLocatingBuses = new ArrayList<List<INavBus>>();

                        for (LinkRelationInformation linkRelationInformation : listImplemented) {
                            // A new list for each relation, so a failing relation discards only
                            // its own buses.
                            List<INavBus> listGood = new ArrayList<INavBus>();

                            if (null != linkRelationInformation) {

                                List<Boolean> resRSC = linkRelationInformation.getStatusIsSolved();
                                List<List<INavBus>> list = linkRelationInformation.getPointedObjects();

                                int size = resRSC.size();
                                // Solved statuses and pointed-object lists must pair one to one,
                                // or the whole call fails.
                                if (size != list.size()) {
                                    _logger.trace("[DELEKLFunctions_GetImplementedObjectFromResource]: issue while getting implemented process occurrence");
                                    throw new KweEvaluationException("issue while getting implemented process occurrence");
                                }

                                blSuccess = true;
                                String processExemplaryOxid = "";
                                if (processBelongingBus != null) {
                                    processExemplaryOxid = ((IOxIdentifiable) processBelongingBus).getOxid().getId();
                                }
                                for (int i = 0; i < size; i++) {

                                    if (resRSC.get(i) && blSuccess) {
                                        for (List<INavBus> listBus : list) {

                                            int index = 0;
                                            for (INavBus navBus : listBus) {

                                                if (null != navBus && navBus instanceof INavBusConnection && blSuccess) {

                                                    if (0 == index && processBelongingBus != null) {// first element must be linked to
                                                                                                    // processBelongingBus

                                                        INavBusObject from1 = ((INavBusConnection) navBus).getFrom();
                                                        String oxidFrom = "";
                                                        if (null != from1)
                                                            oxidFrom = ((IOxIdentifiable) from1).getOxid().getId();
                                                        // The first connection passes when its From has no
                                                        // identifier or matches the process identifier; any
                                                        // other value fails this relation.
                                                        if (!((oxidFrom.equals("") == true) || (oxidFrom.equals(processExemplaryOxid)) == true))
                                                            blSuccess = false;
                                                    }
                                                    if (blSuccess)
                                                        listGood.add(navBus);

                                                } else {
                                                    blSuccess = false;
                                                }

                                                ++index;
                                            }
                                        }

                                    } else {
                                        blSuccess = false;
                                    }

                                }
                                if (!blSuccess) {

                                    listGood.removeAll(listGood);
                                }
                            }
                            // Only non-empty inner lists are returned, so relations that failed
                            // leave no empty entries.
                            if (null != listGood && !listGood.isEmpty()) {
                                listLocatingBuses.add(listGood);
                            }
                        }

                        if (null != listLocatingBuses && !listLocatingBuses.isEmpty()) {
                            if (blPLMEnt && _NewLWCWrapperManagement == null) {
                                _logger.trace("[DELEKLFunctions_GetImplementedObjectFromResource]: we are in case of PLMEnt in input ");
                                res = getIKweValueTypePLMEntListFromINavBus(pContext, res, listLocatingBuses);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetImplementedObjectFromResource]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                                res = getIKweValueTypeLWCListFromINavBus(pContext, res, listLocatingBuses);
                            }
                        }

                    } // end if commonLinks
                }
            } catch (Exception ex) {
                _logger.catching(ex);
                _logger.trace("[DELEKLFunctions_GetImplementedObjectFromResource]: DELEKLFunctions_GetImplementedObjectFromResource has failed: ");
                // Balances the entry logged at the start before the exception is rethrown.
                _logger.exit();
                throw new KweEvaluationException("DELEKLFunctions_GetImplementedObjectFromResource has failed", ex);

            }
            _logger.exit(res);
            return res;
        }
    }

}
