package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.EKLEngine.services.lib.IPMLOpeningFunction;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.mbom.itf.IMBOMAlternateRelAuthNavItf;
import com.lanvebex.platform.model.mbom.services.MBOMAlternateRelProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.services.HistorizationLinkRefRefNavServices;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces.IProcessMBOMOrProductOutputCnxNavItf;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.services.ProcessMBOMOrProductProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * class that allows to load the extensions related to EKL functions
 */
public class DELEKLFunctions {
    private static final XLogger       _logger = XLoggerFactory.getXLogger(DELEKLFunctions.class);

    /** Control to move to new LWC Wrapper management if we can (multiplicity) */
    private static String _NewLWCWrapperManagement = System.getenv ("NewLWCWrapperManagement_forODT"); // if _NewLWCWrapperManagement is set, we will move direct to the new wrapper management

    /**************************************************************************************************************************
     **************************************************************************************************************************
     * PR.0 alternate processes
     **************************************************************************************************************************
     **************************************************************************************************************************/


    /**
     * Get alternate processes from process
     */
    public static class DELEKLFunctions_GetAlternateProcessesFromProcess extends KweSignatureMethodAdapter implements IKweSignatureMethod {
        @Override
        public IKweValue executeInternal (final Object contextRaw, final IKweValue[] arguments) throws KweEvaluationException {
            _logger.entry (contextRaw, arguments);
            final Context context = (Context) contextRaw;
            // Precondition: arguments holds at least one value and the first is an instance. These
            // lines sit outside the try blocks, so a missing argument fails with a runtime
            // exception rather than a KweEvaluationException.
            final IKweInstance instance = arguments[0].instanceValue(); 
            final String oid = instance.getId();
            final Object inst_inst_real = instance.getRealObject();
            final List<Object> inst_inst_listGet = null;
            // The List value is built before any lookup, so every path that finds nothing returns
            // this same List-typed value rather than null.
            IKweValue valueToReturn = KweInterfacesServices.getKweDictionary().findType (context, "List").createNonNullValue (context, (List<IKweValue>) null);


            INavBusObject instInst = null;			
            // The EKL instance id is turned into an oxid and then into a navigation bus. Any
            // failure here stops the call with a KweEvaluationException that keeps the cause.
            try {
                IOxidService oxidService = IdentificationServicesProvider.getOxidService();
                instInst = NavigationServicesProvider.getNavBusProvider().createNavBusObject (context, oxidService.getOxidFromId (context, oid));
            } catch (Exception e) {
                e.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetAlternateProcessesFromProcess]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist", e);
            }


            try {
                List<INavBus> listToManage = null;
                List<INavBus> targets = new ArrayList<INavBus>();

                //get alternate links
                IMBOMAlternateRelAuthNavItf alternateLinks = MBOMAlternateRelProvider.getAlternateRelAuthNavItf();

                List<INavBusObject> sources = new ArrayList<INavBusObject>();
                sources.add(instInst);
                // One source goes in, and the service answers with one list of connections per
                // source. Null inner lists and null connections are skipped below.
                List<List<INavBusConnection>> listOfAltRelations = alternateLinks.getMfgProcessAlternateRelFromSource(context, sources);

                for (List<INavBusConnection> iNavBusConnections : listOfAltRelations) {
                    if(iNavBusConnections != null)
                    {
                        for (INavBusConnection iNavBusConnection : iNavBusConnections) {
                            if(null != iNavBusConnection)
                            {
                                // The far end of each alternate relation is collected. No
                                // duplicate check is made here.
                                INavBus childLink = iNavBusConnection.getTo();
                                targets.add(childLink); // this list allows to keep all the buses
                            }
                        }
                    }
                }
                // When no relation leads anywhere, the pre-built List value is returned as is.
                if(null == targets || targets.isEmpty()) {
                    return valueToReturn;
                }else {
                    listToManage = targets;
                }
                //here we manage the collected buses
                if (listToManage instanceof List) {
                    // The kind of returned values follows the kind of input wrapper. A PLMEnt
                    // input gives PLMEnt values unless the environment switch is set; any other
                    // input gives LWC values.
                    if (inst_inst_real instanceof PLMEnt && _NewLWCWrapperManagement==null) {
                        _logger.trace("[DELEKLFunctions_GetAlternateProcessesFromProcess]: we are in case of PLMEnt in input ");
                        valueToReturn = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, valueToReturn, listToManage);
                    } else {
                        _logger.trace("[DELEKLFunctions_GetAlternateProcessesFromProcess]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");
                        valueToReturn = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, valueToReturn, listToManage);
                    }
                }
            } catch (Exception e) {
                // Every failure in this block, including those raised by the conversion helpers,
                // is rethrown as a KweEvaluationException carrying the original cause.
                _logger.catching(e);
                _logger.trace("[DELEKLFunctions_GetAlternateProcessesFromProcess]: DELEKLFunctions_GetAlternateProcessesFromProcess has failed: ");
                _logger.exit();

                throw new KweEvaluationException ("DELEKLFunctions_GetAlternateProcessesFromProcess has failed", e);
            }

            return valueToReturn;
        } // end execute
    } // end class

    /***************************************************************************************
     ****************************************************************************************
     * PR.1 functions based on PLMQL openings
     ****************************************************************************************
     ****************************************************************************************
     */

    /**
     * get primary processes from process
     */
    public static class DELEKLFunctions_GetPrimaryProcessesFromProcess extends IPMLOpeningFunction {

        /**
         * Both values are read when the constructor runs. Changing these public fields later
         * affects only instances built afterwards.
         */
        public static String _fileName = "PPRGetPrimaryProcessesFromProcess.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_GetPrimaryProcessesFromProcess ()
        {
            super(_fileName, _returnAll);
        }
    } // end class


    public static class DELEKLFunctions_PPRGetPLMParametersFromRsc extends IPMLOpeningFunction {

        /**
         * Both values are read when the constructor runs. Changing these public fields later
         * affects only instances built afterwards.
         */
        public static String _fileName = "PPRGetPLMParametersFromRsc.plmql";
        public static boolean _returnAll = false;

        public DELEKLFunctions_PPRGetPLMParametersFromRsc ()
        {
            super(_fileName, _returnAll);
        }
    } // end class



    /***************************************************************************************
     ****************************************************************************************
     * PR.2 processes related to outputs
     ****************************************************************************************
     ****************************************************************************************
     */

    /**
     * get All Output Processes From System Or Operation
     */

    public static class DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation extends KweSignatureMethodAdapter implements IKweSignatureMethod {
        @Override
        public IKweValue executeInternal (Object contextRaw, IKweValue[] arguments) throws KweEvaluationException {
            _logger.entry (contextRaw, arguments);
            final Context context = (Context) contextRaw;
            final IKweInstance instance = arguments[0].instanceValue(); 
            final String oid = instance.getId();
            final Object inst_real = instance.getRealObject ();
            final List<Object> inst_listGet = null;
            IKweValue valueToReturn = KweInterfacesServices.getKweDictionary().findType (context, "List").createNonNullValue (context, (List<IKweValue>) null); 

            INavBusObject inTmp = null;
            try {
                IOxidService oxidService = IdentificationServicesProvider.getOxidService();
                inTmp = NavigationServicesProvider.getNavBusProvider().createNavBusObject (context, oxidService.getOxidFromId (context, oid));
            } catch (Exception e) {
                e.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist", e);
            }

            try {
                // If no bus was produced for the id, the empty List value is returned.
                if(inTmp!=null)
                {
                    /** Service used to manage relation between operation or system and Process MBOM */
                    IProcessMBOMOrProductOutputCnxNavItf mbomOutputCnxNavItf = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxNavItf();
                    // The input's oxid type is looked up in the EKL dictionary. isaKindOf also
                    // matches subtypes of the operation reference, and every other type is handled
                    // as a system.
                    IKweType objType = KweInterfacesServices.getKweDictionary().findType(context, ((IOxIdentifiable)inTmp).getOxid().getType());
                    List<INavBus> tmp_linkedMBOM = new ArrayList<INavBus>();
                    List<List<INavBusConnection>> listOutMBOMCnx = null;    

                    if(objType.isaKindOf("DELLmiOperationReference"))
                    {
                        _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: operation Case");
                        _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: get MBOM output connections");
                        List<INavBusObject> sourceOperationList = new ArrayList<INavBusObject>();
                        sourceOperationList.add(inTmp);
                        listOutMBOMCnx = mbomOutputCnxNavItf.getOutputCnxToMBOMFromSourceOperation (context, sourceOperationList);  

                    }else
                    {
                        _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: system Case");

                        _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: get system output ports");
                        // Systems reach their MBOM connections through their output ports. With no
                        // ports, listOutMBOMCnx stays null and the result is the empty List.
                        List<INavBusObject> portList = mbomOutputCnxNavItf.getOutputPortList(context, inTmp);
                        if(null != portList && !portList.isEmpty()){
                            _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: get MBOM output connections");
                            listOutMBOMCnx = mbomOutputCnxNavItf.getOutputCnxToMBOMFromSourcePort(context, portList); 
                        }
                    }


                    if(null != listOutMBOMCnx && !listOutMBOMCnx.isEmpty()){
                        List<INavBus> listOutMBOMCnxUnique = new ArrayList<INavBus>();
                        // This merges the per-source lists into one, adding a connection only when
                        // contains does not already find it there.
                        for (List<INavBusConnection> l : listOutMBOMCnx) {
                            for (INavBusConnection tmpCnx : l) {
                                if(!contains (listOutMBOMCnxUnique, tmpCnx))
                                {
                                    listOutMBOMCnxUnique.add(tmpCnx);  
                                }   
                            }
                        }
                        for (INavBus busCnx : listOutMBOMCnxUnique) {
                            if(null != busCnx)
                            {
                                // Each connection is cast to INavBusObject. If one is not of that
                                // type, a ClassCastException is thrown and the outer catch turns
                                // it into a KweEvaluationException.
                                tmp_linkedMBOM.add((INavBusObject)busCnx);
                            } 
                        }
                    }
                    if(tmp_linkedMBOM != null && !tmp_linkedMBOM.isEmpty())
                    {
                        boolean[] masks = new boolean[] { true, false };
                        _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: get MBOM outputs ");
                        List<LinkRelationInformation> listRelationInfoTmp = mbomOutputCnxNavItf.getTargetRefListFromOutputCnxToMBOM(context, tmp_linkedMBOM, masks);
                        List<INavBus> l_tmpInstObj = new ArrayList<INavBus>();
                        
                        for (LinkRelationInformation linkRelationInfo : listRelationInfoTmp) {
                            if(null != linkRelationInfo)
                            {
                                List<Boolean>     listOfIsSolved = linkRelationInfo.getStatusIsSolved();
                                List<List<INavBus>>  listOfTarget = linkRelationInfo.getPointedObjects();
                                // getStatusIsSolved and getPointedObjects are read as parallel
                                // lists, with status i belonging to target list i. A length
                                // mismatch aborts the whole call, and the outer catch wraps that
                                // exception once more.
                                int nbInfo = listOfIsSolved.size();
                                if(nbInfo != listOfTarget.size())
                                {
                                    _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: issue while getting output MBOMs");
                                    throw new KweEvaluationException ("issue while getting output MBOMs");
                                }
                                for (int i = 0; i < nbInfo; i++) {
                                    if(listOfIsSolved.get(i)){
                                        // we have the link
                                        // we get now the object at the other side
                                        List<INavBus> tmpListObj = listOfTarget.get(i);
                                        // A target is kept only when its link is solved and it
                                        // resolves to exactly one non-null INavBusObject.
                                        // Unsolved, empty or multi-object entries are dropped
                                        // without notice.
                                        if(tmpListObj != null && tmpListObj.size() ==1){
                                            INavBus echConn = tmpListObj.get(0); 
                                            if(echConn != null){
                                                if(echConn instanceof INavBusObject){

                                                    l_tmpInstObj.add(echConn);

                                                }
                                            }
                                        }
                                    }
                                }                      
                            }
                        }
                        // With no resolved MBOM output, the empty List value is returned.
                        if(null != l_tmpInstObj && !l_tmpInstObj.isEmpty()){
                            if (inst_real instanceof PLMEnt && _NewLWCWrapperManagement==null) {
                                _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: we are in case of PLMEnt in input ");
                                valueToReturn = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, valueToReturn,l_tmpInstObj);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                                valueToReturn = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, valueToReturn,l_tmpInstObj);
                            }

                        }

                    }
                }


            } catch (Exception e) {
                _logger.catching(e);
                _logger.trace("[DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation]: DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation has failed: ");
                _logger.exit();

                throw new KweEvaluationException ("DELEKLFunctions_GetAllOutputProcessesFromSystemOrOperation has failed", e);
            }

            // Exit is logged together with the value returned.
            _logger.exit(valueToReturn);
            return valueToReturn;

        } // end execute
    } // end class

    /**
     * get All Systems and Operations Process is Output of
     */

    public static class DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf extends KweSignatureMethodAdapter implements IKweSignatureMethod {
        @Override
        public IKweValue executeInternal (Object contextRaw, IKweValue[] arguments) throws KweEvaluationException {
            _logger.entry (contextRaw, arguments);
            final Context context = (Context) contextRaw;
            final IKweInstance instance = arguments[0].instanceValue(); 
            final String oid = instance.getId();
            final Object inst_real = instance.getRealObject ();
            final List<Object> inst_listGet = null;
            IKweValue valueToReturn = KweInterfacesServices.getKweDictionary().findType (context, "List").createNonNullValue (context, (List<IKweValue>) null); 

            INavBusObject inTmp = null;
            try {
                IOxidService oxidService = IdentificationServicesProvider.getOxidService();
                inTmp = NavigationServicesProvider.getNavBusProvider().createNavBusObject (context, oxidService.getOxidFromId (context, oid));
            } catch (Exception e) {
                e.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist", e);
            }

            try {
                if(inTmp!=null)
                {
                    /** Service used to manage relation between operation and Process MBOM */
                    IProcessMBOMOrProductOutputCnxNavItf mbomOutputCnxNavItf = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxNavItf();

                    List<List<INavBusConnection>> listOutMBOMCnx = null; 
                    
                    _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: get output connections from MBOM ");
                    // This is the reverse direction: the input is taken as the target, and the
                    // connections pointing at it are fetched.
                    listOutMBOMCnx = mbomOutputCnxNavItf.getOutputCnxToMBOMFromTarget(context, inTmp);
                 

                    if(null != listOutMBOMCnx && !listOutMBOMCnx.isEmpty()){
                        IKweDictionary theKweDictionary = KweInterfacesServices.getKweDictionary();
                        IMdExpandBaseServices mdExpBaseServices = MdExpandBaseServicesProvider.getMdExpandBaseServices();
                        
                        _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: get processes ");
                        // The map pairs each connection with its source, so the same source can
                        // appear under several connections. That is why each add below is guarded
                        // by contains. Result order follows the map's iteration order.
                        Map<INavBusConnection,INavBusObject> Mmap = mbomOutputCnxNavItf.getSourceFromOutputCnxToMBOM(context, listOutMBOMCnx);
                        List<INavBus> l_tmpInstObj_obvProcess = new ArrayList<INavBus>();
                        List<INavBus> l_tmpInstObj_obvPort = new ArrayList<INavBus>();
                        for (Map.Entry<INavBusConnection,INavBusObject> entry : Mmap.entrySet()) {
                            INavBusObject echConn = entry.getValue();
                            if(null != echConn)
                            {
                                IKweType eklType = theKweDictionary.findType(context,((IOxIdentifiable)echConn).getOxid().getType());

                                // Sources that are IO ports are set aside and later replaced by
                                // their owners. All other sources go straight into the result
                                // list.
                                if(eklType.isaKindOf("DELLmiProdSystemIOPort"))
                                {
                                     // this list allows to keep all the buses 
                                    if(!contains (l_tmpInstObj_obvPort, echConn))                                       
                                    {
                                        l_tmpInstObj_obvPort.add(echConn);  
                                    }
                                                                                                    
                                }
                                else
                                {
                                    // this list allows to keep all the buses 
                                    if(!contains (l_tmpInstObj_obvProcess, echConn))                                       
                                    {
                                        l_tmpInstObj_obvProcess.add(echConn);  
                                    }
                                }

                            }
                          
                        }
                        // in case of system, let's get the operation (owner)
                        if(!l_tmpInstObj_obvPort.isEmpty()){
                            
                            // getOwnerFromPortList takes a List<INavBusObject>, so the ports are
                            // copied with a cast. The cast holds because only INavBusObject values
                            // were added to that list.
                            List<INavBusObject> l_tmpInstObj_obvPort_toComp = new ArrayList<INavBusObject>();
                            for (INavBus INavB : l_tmpInstObj_obvPort) {
                                l_tmpInstObj_obvPort_toComp.add((INavBusObject)INavB);
                            }
                            List<INavBusObject> ownerOperations = mdExpBaseServices.getOwnerFromPortList(context,l_tmpInstObj_obvPort_toComp);
                            //this list allows to keep all the buses (no duplication)
                            for (INavBusObject ownerOperation : ownerOperations) {
                                // Owners are appended after the directly found sources. One
                                // reached both directly and through a port is kept only once.
                                if(!contains (l_tmpInstObj_obvProcess, ownerOperation))
                                {
                                    l_tmpInstObj_obvProcess.add(ownerOperation);
                                }
                            }
                          
                            
                         }
                        
                        _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: we get some process");
                        // If neither direct sources nor port owners were found, the empty List
                        // value is returned.
                        if(null != l_tmpInstObj_obvProcess && !l_tmpInstObj_obvProcess.isEmpty()){
                            if (inst_real instanceof PLMEnt && _NewLWCWrapperManagement==null) {
                                _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: we are in case of PLMEnt in input ");
                                valueToReturn = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, valueToReturn,l_tmpInstObj_obvProcess);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                                valueToReturn = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, valueToReturn,l_tmpInstObj_obvProcess);

                            }

                        }

                    }



                }


            } catch (Exception e) {
                _logger.catching(e);
                _logger.trace("[DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf]: DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf has failed: ");
                _logger.exit();

                throw new KweEvaluationException ("DELEKLFunctions_GetAllSystemsAndOperationsProcessIsOutputOf has failed", e);
            }

            // Exit is logged together with the value returned.
            _logger.exit(valueToReturn);
            return valueToReturn;

        } // end execute
    } // end class






    /******************************************************************************
     ******************************************************************************
     * PR.3 DELEKLFunctions for historization (new IDs that have replaced the old ones)
     ******************************************************************************
     ******************************************************************************
     */


    public static class DELEKLFunctions_GetListOfNewReferencesFrom extends KweSignatureMethodAdapter implements IKweSignatureMethod {
        @Override
        public IKweValue executeInternal (Object contextRaw, IKweValue[] arguments) throws KweEvaluationException {
            _logger.entry (contextRaw, arguments);
            final Context context = (Context) contextRaw;
            final IKweInstance instance = arguments[0].instanceValue(); 
            final String oid = instance.getId();
            final Object inst_real = instance.getRealObject ();
            final List<Object> inst_listGet = null;
            IKweValue valueToReturn = KweInterfacesServices.getKweDictionary().findType (context, "List").createNonNullValue (context, (List<IKweValue>) null); 


            INavBusObject inTmp = null;
            try {
                IOxidService oxidService = IdentificationServicesProvider.getOxidService();
                inTmp = NavigationServicesProvider.getNavBusProvider().createNavBusObject (context, oxidService.getOxidFromId (context, oid));
            } catch (Exception e) {
                e.printStackTrace();
                _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: INavBus creation has failed, perhaps it doesn't exist ");
                throw new KweEvaluationException ("INavBus creation has failed, perhaps it doesn't exist", e);
            }

            try {
                if(inTmp!=null)
                {                    

                    //historization services: get the source references of the target reference
                    List<INavBusObject> tmpArray = new ArrayList<>();
                    tmpArray.add(inTmp);                    
                    _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: get sources ");
                    // The input is looked up as the target of the historization link, and the
                    // references on the source side are what this function returns.
                    List<List<INavBus>> tmp = HistorizationLinkRefRefNavServices.getSourceReferenceFromTargetReference(context, tmpArray);

                    // the output is a list but there is just a single candidate here

                    if (tmp.size()>0)
                    {
                        _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: we get some source ");
                        // Only one reference was passed in, so only the first inner list is read.
                        // An empty outer list leaves the result empty.
                        List<INavBus> l_tmpInstObj = tmp.get(0); // we take all the sources
                        if(null != l_tmpInstObj && !l_tmpInstObj.isEmpty()){
                            List<INavBus> inst_listGet_tmp = new ArrayList<INavBus>();
                            // The helpers receive a separate list rather than the list the
                            // historization service returned.
                            inst_listGet_tmp.addAll(l_tmpInstObj);
                            if (inst_real instanceof PLMEnt && _NewLWCWrapperManagement==null) {
                                _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: we are in case of PLMEnt in input ");
                                valueToReturn = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, valueToReturn,inst_listGet_tmp);
                            } else {
                                _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper");
                                valueToReturn = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, valueToReturn,inst_listGet_tmp);

                            }

                        }




                    }
                }


            } catch (Exception e) {
                _logger.catching(e);
                _logger.trace("[DELEKLFunctions_GetListOfNewReferencesFrom]: DELEKLFunctions_GetListOfNewReferencesFrom has failed: ");
                _logger.exit();

                throw new KweEvaluationException ("DELEKLFunctions_GetListOfNewReferencesFrom has failed", e);
            }

            // Exit is logged together with the value returned.
            _logger.exit(valueToReturn);
            return valueToReturn;
        } // end execute
    } // end class

}
