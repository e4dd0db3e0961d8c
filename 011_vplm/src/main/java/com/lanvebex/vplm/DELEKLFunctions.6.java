package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.EKLEngine.services.lib.IPMLOpeningFunction;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.services.HistorizationLinkRefRefNavServices;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProductFlowLinkMngt;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMProductFlowLinkMngtProvider;

import java.util.ArrayList;
import java.util.List;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class aims at containing global function used in KComp Script when using 3DxPPR specific model
 */
public class DELEKLFunctions
{

   final static private XLogger _logger                   = XLoggerFactory.getXLogger(DELEKLFunctions.class);

   /**
    * tool to build returned values
    */
   private static IKweValueFactory _valFact               = KweInterfacesServices.getKweValueFactory();

   /**
    * environment switch: when set, the LWC wrapper is used even for PLMEnt inputs
    */
   private static String _NewLWCWrapperManagement         = System.getenv("NewLWCWrapperManagement_forODT");

   /**
    * Returns an get original references : from with a new reference vpmreference... : from a copy derived link between 2 reference vpmreference
    * @model1
    *   {
    *    "name" : "GetOriginalReferencesFrom",
    *    "type" : "List",
    *    "documentation" : "It returns, all the original reference that has been connected to a reference",
    *    "parameter" : [{"name" : "sourceReference","type" : "Instance"}]
    *   }
    * @end
    */
   public static class DELEKLFunctions_GetOriginalReferencesFrom extends KweSignatureMethodAdapter implements
         IKweSignatureMethod
   {

      /**
       * @model
       *   {
       *    "name" : "GetOriginalReferencesFrom"
       *   }
       * @end
       */
      public IKweValue executeInternal(Object rawContext, IKweValue[] parameters) throws KweEvaluationException
      {
         _logger.entry (new Object[]
         {
               rawContext, parameters
         });
         Context context = (Context) rawContext;
         IKweInstance original = parameters[0].instanceValue();
         String id = original.getId();

         Object interneObject = original.getRealObject();

         IKweType listType = KweInterfacesServices.getKweDictionary().findType(context, "List");
         // An empty list is returned as is when the occurrence cannot be built as null, when no
         // link is found, or when every target is filtered out.
         IKweValue returnList = listType.createNonNullValue(context, null);

         INavBusObject occurrence = null;
         try
         {

            IOxidService iOxidSvrc = IdentificationServicesProvider.getOxidService();
            String cOxid = iOxidSvrc.getOxidFromId(context, id);
            INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
            // Any failure while turning the KWE id into an oxid and then into a navigation object
            // is reported as one evaluation error, with the cause attached.
            occurrence = navBusProvider.createNavBusObject(context, cOxid);
         }
         catch (Exception e)
         {
            e.printStackTrace();
            _logger.trace("[DELEKLFunctions_GetOriginalReferencesFrom]: INavBus creation has failed, perhaps it doesn't exist ");
            throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
         }

         try
         {
            if (null != occurrence)
            {
               List<INavBus> sourceoccurenceList = new ArrayList<INavBus>();
               sourceoccurenceList.add(occurrence);

               // here we use HistorizationLinkRefRefAuthNav
               boolean[] resultPattern =
               {
                     false, false, false
               };

               _logger.trace("[DELEKLFunctions_GetOriginalReferencesFrom]: get targets ");
               List<List<LinkRelationInformation>> listListLinkRelInfo = null;
               listListLinkRelInfo = HistorizationLinkRefRefNavServices.getTargetReferenceFromSourceReference(context,
                     sourceoccurenceList, resultPattern);

               // The nested results (per source, per link, per pointed list) are flattened into
               // one list. Only INavBusObject entries are kept, and null entries and connections
               // are skipped.
               if (listListLinkRelInfo.size() > 0)
               {
                  List<INavBusObject> busObjList = new ArrayList<INavBusObject>();

                  for (List<LinkRelationInformation> listRelInfo : listListLinkRelInfo)
                  {
                     if (null != listRelInfo && !listRelInfo.isEmpty())
                     {
                        for (LinkRelationInformation linkRelInfo : listRelInfo)
                        {
                           List<List<INavBus>> listIOfbusObjs = linkRelInfo.getPointedObjects();
                           for (List<INavBus> busObjs : listIOfbusObjs)
                           {
                              if (null != busObjs && !busObjs.isEmpty())
                              {
                                 for (INavBus navBus : busObjs)
                                 {
                                    if (null != navBus && navBus instanceof INavBusObject)
                                    {
                                       INavBusObject busObject = (INavBusObject) navBus;
                                       busObjList.add(busObject);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }

                  _logger.trace("[DELEKLFunctions_GetOriginalReferencesFrom]: we get some target");
                  if (null != busObjList && !busObjList.isEmpty())
                  {
                     List<INavBus> completeInstancesList = new ArrayList<INavBus>();
                     completeInstancesList.addAll(busObjList);

                     // The PLMEnt conversion is used only when the input's real object is a PLMEnt
                     // and the environment switch is absent. Any value of the switch, even an
                     // empty one, forces the LWC wrapper path.
                     if (interneObject instanceof PLMEnt && _NewLWCWrapperManagement==null)
                     {
                        _logger.trace("[DELEKLFunctions_GetOriginalReferencesFrom]: we are in case of PLMEnt in input ");
                        returnList = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, returnList, completeInstancesList);
                     }
                     else
                     {
                        _logger
                              .trace("[DELEKLFunctions_GetOriginalReferencesFrom]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                        returnList = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, returnList, completeInstancesList);
                     }
                     
                  }
               }
            }

         }
         catch (Exception e)
         {
            _logger.catching(e);
            _logger.trace("[DELEKLFunctions_GetOriginalReferencesFrom]: DELEKLFunctions_GetListOfNewReferencesFrom has failed: ");
            // The exit is logged before the exception is rethrown, so the entry trace logged at
            // the start is closed on the failure path too.
            _logger.exit();
            throw new KweEvaluationException("DELEKLFunctions_GetOriginalReferencesFrom has failed", e);
         }

         _logger.exit(returnList);
         return returnList;
      }
   }

   /**
    * Returns the scoping processes of a part occurrence; the scoping processes are all the processes which are in relations with the part occurrence, a Data Exchange, a Data
    * Serialization, an Org Mover targeted to another org. This function return the parent and the indirect ancester object of the scoping processes according to the
    * containment of the active object
    * @model1
    *   {
    *    "name" : "PPRGetScopingProcessesFromPart",
    *    "type" : "List",
    *    "documentation" : "Returns the scoping processes of a part occurrence",
    *    "parameter" : [{"name" : "part","type" : "Instance", "documentation" : "Part occurrence"}]
    *   }
    * @end
    */
   public static class DELEKLFunctions_PPRGetScopingProcessesFromPart extends IPMLOpeningFunction
   {
      /**
       * path of open script body
       */
      public static String   _fileName    = "PPRGetScopingProcessesFromPart.plmql";

      /**
       * Flag to know if all results must be returned
       */
      public static boolean    _returnAll   = false;

      /**
       * Build a new open of the process scoping life cycles
       */
      public DELEKLFunctions_PPRGetScopingProcessesFromPart()
      {
         // The opening function runs the query stored in the named .plmql file. The static fields
         // are read at construction, so changing them affects only instances built afterwards.
         super(_fileName, _returnAll);
      }
   }

   /**
    * Returns the resource object described by a process resource occurrence
    * @model1
    *   {
    *    "name" : "PPRGetObjectsIsCapableResourceOf",
    *    "type" : "List",
    *    "documentation" : "Returns the all resource objects which are related to an instance of process resource or process resource occurrence by relation IsCapableOf",
    *    "parameter" : [{"name" : "resource","type" : "Instance", "documentation" : "process resource occurrence"}]
    *   }
    * @end
    */
   public static class DELEKLFunctions_PPRGetObjectsIsCapableResourceOf extends IPMLOpeningFunction
   {
      /**
       * path of open script body
       */
      public static String   _fileName    = "PPRGetObjectsIsCapableResourceOf.plmql";

      /**
       * Flag to know if all results must be returned
       */
      public static boolean    _returnAll   = false;

      /**
       * Build a new open of the capable resources
       */
      public DELEKLFunctions_PPRGetObjectsIsCapableResourceOf()
      {
         // This works like the scoping-process function, with its own query file and returnAll
         // flag, and the fields are read when each instance is built.
         super(_fileName, _returnAll);
      }
   }

   /**
    * Returns the list of object (system and port) pair connected in direction directionFrom to directionTo of an object/port pair through product flow/portLink/physicalLink
    * @param context - context
    * @param bus the INavBus we are looking for connect
    * @param port - in the case we are a on an object/port pair 
    * @param directionFrom - direction (predecessor for in+constrained, follower for out+constraining)
    * @param directionTo - direction (predecessor for in+constrained, follower for out+constraining)
    * @param constraining - choose wether we return constraining or constrained, true to return "constraining"
    * @return the list of objects connected/port
    * @throws Exception - throw an exception 
    */
   private static List<INavBus> getProductFlowConnectedElementsAndPorts(Context context, INavBus bus, INavBusObject port, String directionFrom, String directionTo, boolean constraining) throws CommonWebException, Exception
         {
      // Holds [system, port, system, port, ...] pairs. It stays empty when context or bus is null,
      // when the port direction does not match, or when no connection matches.
      List<INavBus> returnValue = new ArrayList<INavBus>();
      
      i3DxPPRBaseNavigationSevices exposedServiceImpl = new i3DxPPRBaseNavigationSevices();
      
      //in the case where an occurrence/PEUpdate connected is a port
      if(context!=null && bus!=null)
      {
         if(port!=null)
         {
            String portDirection = exposedServiceImpl.getPortDirection(context,port);
            // When a port is given, its direction must equal directionFrom; otherwise nothing is
            // searched and an empty list is returned.
            if(! portDirection.equals(directionFrom))
               return returnValue;
         }
         
         List<INavBus> listOfFromOccurrencesPEUpdate = new ArrayList<>();
         
         // An object is used as the starting point directly, while a connection contributes its
         // from end. Any other kind of bus leaves the list empty.
         if(bus instanceof INavBusObject)
         {
            INavBusObject occurrenceOrPEUpdate = (INavBusObject) bus;
            listOfFromOccurrencesPEUpdate.add(occurrenceOrPEUpdate);
         }
         else if(bus instanceof INavBusConnection)
         {
            INavBusConnection relation = (INavBusConnection) bus;
            // For a connection, its from end is the element whose connections are searched.
            listOfFromOccurrencesPEUpdate.add(relation.getFrom());
         }

         //we search the connected occurrences through the extAggregated all active objects
         IVPLMProductFlowLinkMngt vPLMProductFlowLinkMngt = IVPLMProductFlowLinkMngtProvider.getVPLMProductFlowLinkMngtItf();
         List<List<INavBusObject>> connections = vPLMProductFlowLinkMngt.getAllAggregatedProductFlowConnections(context, listOfFromOccurrencesPEUpdate);

         // This continues only when the service returns exactly one list of connections, one for
         // the single starting element. Zero or several lists give an empty result.
         if(connections.size()!=1)
            return returnValue;


         // These two flags are passed unchanged to every constraining/constrained call in this
         // method.
         boolean[] tabReserved = {false,false};
         List<INavBusObject> listOfConnectedToOccurrenceOrPEUpdate = new ArrayList<>();
         if(connections.size()>0)
         {
            List<LinkRelationInformation> listOfRelativeToTheConnections = new ArrayList<>();
            // Only the single list of connections for the starting element is examined.
            List<INavBusObject> relations = connections.get(0);
            if(relations.size()>0)
            {
               if(constraining)
                  listOfRelativeToTheConnections = vPLMProductFlowLinkMngt.getConstrainingFromListOfConnection(context, relations,tabReserved);
               else
                  listOfRelativeToTheConnections = vPLMProductFlowLinkMngt.getConstrainedFromListOfConnection(context, relations,tabReserved);

               // Position i in the constraining/constrained results is matched to
               // relations.get(i), so the service must return one entry per connection, in the
               // same order as the relations passed in. Skipping an entry with continue keeps the
               // indices aligned, while dropping it from the results would not.
               for(int i=0; i<listOfRelativeToTheConnections.size(); ++i)
               {
                  LinkRelationInformation cur = listOfRelativeToTheConnections.get(i);
                  if(cur==null)
                     continue;

                  List<List<INavBus>> listOfPointedObjects = cur.getPointedObjects();
                  // Only links that point to exactly one object list are kept. A single pointed
                  // object is a port whose owner is resolved. Two pointed objects are read as
                  // [system, port] of an extAggregated connection.
                  if(listOfPointedObjects.size()!=1)
                     continue;
                  List<INavBus> pointedObjects = listOfPointedObjects.get(0);
                  if(pointedObjects.size()==1)
                  {
                     INavBus occurrenceOrPEUpdate = pointedObjects.get(0);
                     INavBus owner = null;
                     if(occurrenceOrPEUpdate != null)
                     {
                        // The owner is resolved so that a connection landing on the bus's port can
                        // be matched against the bus itself.
                        owner = exposedServiceImpl.getPortOwner(context,occurrenceOrPEUpdate);
                        if(port!=null)
                        {
                           // With a port given, both the owner and the port must match. Without a
                           // port, any connection on the owner matches.
                           if(bus.equals(owner) && port.equals(occurrenceOrPEUpdate))
                              listOfConnectedToOccurrenceOrPEUpdate.add(relations.get(i));
                        }
                        else
                        {
                           if(bus.equals(owner))
                              listOfConnectedToOccurrenceOrPEUpdate.add(relations.get(i));
                        }
                     }
                  }
                  else if(pointedObjects.size()==2)
                  {
                     //in that case, we are in the case of the extAggregated which connects port to port (s must be a port, system the owner)
                     INavBus systemExtaggregated = pointedObjects.get(0);
                     INavBus portExtaggregated = pointedObjects.get(1);
                     
                     if(port!=null)
                     {
                        // The same rule as for a single pointed object applies: the system at
                        // index 0 must equal the bus, and the port at index 1 must also match when
                        // one is given.
                        if(bus.equals(systemExtaggregated) && port.equals(portExtaggregated))
                           listOfConnectedToOccurrenceOrPEUpdate.add(relations.get(i));
                     }
                     else
                     {
                        if(bus.equals(systemExtaggregated))
                           listOfConnectedToOccurrenceOrPEUpdate.add(relations.get(i));
                     }
                  }
               }
            }
         }

         //now, we search, from these aggregated relation which are connected to the object, which are the new INavBusObject connected to the connected elements....
         if(listOfConnectedToOccurrenceOrPEUpdate.size()>0)
         {
            List<LinkRelationInformation> listOfNewRelativeToTheConnections = new ArrayList<>();
            // The second pass takes the opposite side from the first pass. This moves from the
            // active object's end of each matched connection to the far end, where the connected
            // systems and ports are found.
            if(constraining)
               listOfNewRelativeToTheConnections = vPLMProductFlowLinkMngt.getConstrainedFromListOfConnection(context,listOfConnectedToOccurrenceOrPEUpdate,tabReserved);
            else
               listOfNewRelativeToTheConnections = vPLMProductFlowLinkMngt.getConstrainingFromListOfConnection(context,listOfConnectedToOccurrenceOrPEUpdate,tabReserved);

            //we get all occurrence or ports connected to the active object
            //here we get all new system connected to the active object, through portlink/physical link ok

            for(int i=0; i<listOfNewRelativeToTheConnections.size(); ++i)
            {
               LinkRelationInformation cur = listOfNewRelativeToTheConnections.get(i);
               if(cur!=null)
               {
                  List<List<INavBus>> listOfPointedObjects = cur.getPointedObjects();
                  if(listOfPointedObjects.size()!=1)
                     continue;
                  List<INavBus> pointedObjects = listOfPointedObjects.get(0);
                  if(pointedObjects.size()==1)
                  {
                     INavBus occurrenceOrPEUpdate = pointedObjects.get(0);
                     // Only far ends whose port direction equals directionTo are returned, and
                     // each is added as an owner followed by its port so that the list stays
                     // paired.
                     String portDirection = exposedServiceImpl.getPortDirection(context, occurrenceOrPEUpdate);
                     if(portDirection.equals(directionTo))
                     {
                        returnValue.add(exposedServiceImpl.getPortOwner(context,occurrenceOrPEUpdate));
                        returnValue.add(occurrenceOrPEUpdate);
                     }
                  }
                  else if(pointedObjects.size()==2)
                  {
                     //in that case, we are in the case of the extAggregated
                     INavBus portExtaggregated = pointedObjects.get(1);
                     INavBus systemExtaggregated = pointedObjects.get(0);

                     String portDirection = exposedServiceImpl.getPortDirection(context, portExtaggregated);
                     if(portDirection.equals(directionTo))
                     {
                        // The pair order is system first and port second, which is the same order
                        // as the single-object case above.
                        returnValue.add(systemExtaggregated);
                        returnValue.add(portExtaggregated);
                     }
                  }
               }
            }
         }
      }

      return returnValue;
         }


   /**
    * Returns a list of connected system and ports which are connected in following direction (through product flow connection)
    * @model1
    *   {
    *    "name" : "GetProductFlowNextBrothers",
    *    "type" : "List",
    *    "documentation" : "returns a list of all objects connected in following direction",
    *    "parameter" : [{"name" : "system1","type" : "Instance"}
    *                  ,{"name" : "port1","type" : "Instance"}]
    *   }
    * @end
    */
   public static class DELEKLFunctions_GetProductFlowNextBrothers extends KweSignatureMethodAdapter implements
         IKweSignatureMethod
   {
      /**
       * @model
       *   {
       *    "name" : "GetProductFlowNextBrothers"
       *   }
       * @end
       */
      public IKweValue executeInternal(Object rawContext, IKweValue[] parameters) throws KweEvaluationException
      {
         Context context = (Context) rawContext;
         IKweInstance system = parameters[0].instanceValue();
         String id = system.getId();
         // The port parameter may be null; in that case the search is made on the system alone.
         IKweInstance port = parameters[1].instanceValue();

         INavBusConnection busConnection = null;
         INavBusObject occurrence = null;

         IKweType listType = KweInterfacesServices.getKweDictionary().findType(context, "List");
         IKweValue returnList = listType.createNonNullValue(context, null);

         try
         {
            IOxidService iOxidSvrc = IdentificationServicesProvider.getOxidService();
            String cOxid = iOxidSvrc.getOxidFromId(context, id);
            INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
            // The system id is resolved as a connection, not as an object. The port is resolved as
            // an object only when a port instance is passed. Otherwise occurrence stays null and
            // matching checks the owner alone.
            busConnection = navBusProvider.createNavBusConnection(context, cOxid);

            if(port!=null)
            {
               occurrence = navBusProvider.createNavBusObject(context, iOxidSvrc.getOxidFromId(context, port.getId()));
            }
         }
         catch(Exception e)
         {
            throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
         }

         try
         {

            // The from-direction "2", the to-direction "1" and constraining=true select the
            // following side. GetProductFlowPreviousBrothers passes the mirror values "1", "2" and
            // false, so these three arguments must change together.
            List<INavBus> listOfSystemAndPort = getProductFlowConnectedElementsAndPorts(context,busConnection, occurrence, "2", "1", true);
            List<INavBus> listOfSystemINavBusORPReferences = new ArrayList<INavBus>();
            List<INavBus> listOfPortINavBusORPReferences = new ArrayList<INavBus>();
            
            if(listOfSystemAndPort!=null && listOfSystemAndPort.size()!=0)
            {
               // The helper always appends a system followed by its port, so even indices hold
               // systems and odd indices hold ports. Stepping by 2 and reading i+1 stays in range
               // only while that pairing holds. For example, [S1, P1, S2, P2] gives systems [S1,
               // S2] and ports [P1, P2].
               for(int i=0; i<listOfSystemAndPort.size(); i+=2)
               {
                  listOfSystemINavBusORPReferences.add(listOfSystemAndPort.get(i));
                  listOfPortINavBusORPReferences.add(listOfSystemAndPort.get(i+1));
               }
            }

            if(listOfSystemINavBusORPReferences.size()!=listOfPortINavBusORPReferences.size())
               throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextBrothers has failed, due to incoherence between System list size and Port list size");
            
            if(! listOfSystemINavBusORPReferences.isEmpty())
            {
               IKweValue listOfFirstElemCompObj = listType.createNonNullValue(context,null);
               IKweValue listOfSecondElemCompObj = listType.createNonNullValue(context,null);
               
               // The PLMEnt wrapper path is chosen only when the environment switch is unset. Here
               // the KWE instance itself is tested, while GetOriginalReferencesFrom tests the
               // instance's real object.
               if(system instanceof PLMEnt && _NewLWCWrapperManagement==null) 
               {
                  
                  _logger.trace("[DELEKLFunctions_GetProductFlowNextBrothers]: we are in case of PLMEnt in input ");
                  listOfFirstElemCompObj = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, listOfFirstElemCompObj, listOfSystemINavBusORPReferences);
                  listOfSecondElemCompObj = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, listOfSecondElemCompObj, listOfPortINavBusORPReferences);
               }
               else
               {
                  _logger
                        .trace("[DELEKLFunctions_GetProductFlowNextBrothers]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                  listOfFirstElemCompObj = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, listOfFirstElemCompObj, listOfSystemINavBusORPReferences);
                  listOfSecondElemCompObj = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, listOfSecondElemCompObj, listOfPortINavBusORPReferences);
               }
               
               // The converted values wrap KWE lists, and each of them is read item by item below.
               IKweList firstList = (IKweList) listOfFirstElemCompObj.instanceValue();
               IKweList secondList = (IKweList) listOfSecondElemCompObj.instanceValue();
               
               if(null!=firstList && null!=secondList)
               {
                  int sizeOfTab1 = secondList.GetSize();
                  int sizeOfTab = firstList.GetSize();
                  // The system and port wrapper lists must stay the same length. Otherwise item
                  // cpt of one list would be paired with an unrelated item of the other.
                  if(sizeOfTab!=sizeOfTab1)
                  {
                     throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextBrothers has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
                  }
                  else
                  {
                     // New pairs are inserted into the list created at the start, so an empty
                     // search returns that empty list.
                     IKweList returnedMainList = (IKweList) returnList.instanceValue();

                     // KWE lists are indexed from 1 here, so the loop runs from 1 to the size
                     // inclusive. Each output item is a two-element list holding the system and
                     // then its port. Two pairs give a returned list of two sublists, [[S1, P1],
                     // [S2, P2]].
                     for (int cpt = 1; cpt <= sizeOfTab; ++cpt)
                     {
                        IKweValue elemCompObjList = listType.createNonNullValue(context,null);
                        IKweValue secondIKweValue = secondList.GetItem(cpt);
                        IKweInstance firstInstance = firstList.GetItem(cpt).instanceValue();
                        IKweInstance secondInstance = secondIKweValue.instanceValue();

                        IKweList elemCompObj = (IKweList) elemCompObjList.instanceValue();
                        // Inside each pair, position 1 holds the system and position 2 holds the
                        // port. Scripts read the pairs by these positions.
                        elemCompObj.InsertItem(1, _valFact.createValueFromInstance(context, firstInstance));
                        elemCompObj.InsertItem(2, _valFact.createValueFromInstance(context, secondInstance));

                        IKweInstance elemInstance = elemCompObjList.instanceValue();
                        returnedMainList.InsertItem(cpt, _valFact.createValueFromInstance(context, elemInstance));
                     }
                  }
               }
            }

         }
         catch (Exception e)
         {
            throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextBrothers has failed", e);
         }
         return returnList;
      }

   }


   /**
    * Returns a list of connected system and ports which are connected in previous direction (through product flow connection)
    * @model1
    *   {
    *    "name" : "GetProductFlowPreviousBrothers",
    *    "type" : "List",
    *    "documentation" : "returns a list of all objects connected in previous direction",
    *    "parameter" : [{"name" : "system1","type" : "Instance"}
    *                  ,{"name" : "port1","type" : "Instance"}]
    *   }
    * @end
    */
   public static class DELEKLFunctions_GetProductFlowPreviousBrothers extends KweSignatureMethodAdapter implements
         IKweSignatureMethod
   {
      /**
       * @model
       *   {
       *    "name" : "GetProductFlowPreviousBrothers"
       *   }
       * @end
       */
      public IKweValue executeInternal(Object rawContext, IKweValue[] parameters) throws KweEvaluationException
      {
         Context context = (Context) rawContext;
         IKweInstance system = parameters[0].instanceValue();
         String id = system.getId();
         IKweInstance port = parameters[1].instanceValue();

         INavBusConnection busConnection = null;
         INavBusObject occurrence = null;

         IKweType listType = KweInterfacesServices.getKweDictionary().findType(context, "List");
         IKweValue returnList = listType.createNonNullValue(context, null);

         try
         {

            IOxidService iOxidSvrc = IdentificationServicesProvider.getOxidService();
            String cOxid = iOxidSvrc.getOxidFromId(context, id);
            INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
            busConnection = navBusProvider.createNavBusConnection(context, cOxid);

            if(port!=null)
               occurrence = navBusProvider.createNavBusObject(context, iOxidSvrc.getOxidFromId(context, port.getId()));
         }
         catch(Exception e)
         {
            throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
         }


         try
         {
            // These are the mirror of GetProductFlowNextBrothers: from-direction "1", to-direction
            // "2", and constraining=false. All three must change together.
            List<INavBus> listOfSystemAndPort = getProductFlowConnectedElementsAndPorts(context,busConnection, occurrence, "1", "2", false);
            List<INavBus> listOfSystemINavBusORPReferences = new ArrayList<INavBus>();
            List<INavBus> listOfPortINavBusORPReferences = new ArrayList<INavBus>();

            if(listOfSystemAndPort!=null && listOfSystemAndPort.size()!=0)
            {
               for(int i=0; i<listOfSystemAndPort.size(); i+=2)
               {
                  listOfSystemINavBusORPReferences.add(listOfSystemAndPort.get(i));
                  listOfPortINavBusORPReferences.add(listOfSystemAndPort.get(i+1));
               }
            }

            if(listOfSystemINavBusORPReferences.size()!=listOfPortINavBusORPReferences.size())
               throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousBrothers has failed, due to incoherence between System list size and Port list size");
            
            if(! listOfSystemINavBusORPReferences.isEmpty())
            {
               IKweValue listOfFirstElemCompObj = listType.createNonNullValue(context,null);
               IKweValue listOfSecondElemCompObj = listType.createNonNullValue(context,null);
               
               if(system instanceof PLMEnt && _NewLWCWrapperManagement==null) 
               {
                  _logger.trace("[DELEKLFunctions_GetProductFlowPreviousBrothers]: we are in case of PLMEnt in input ");
                  listOfFirstElemCompObj = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, listOfFirstElemCompObj, listOfSystemINavBusORPReferences);
                  listOfSecondElemCompObj = DELEKLFunctions.getIKweValueTypePLMEntFromINavBus(context, listOfSecondElemCompObj, listOfPortINavBusORPReferences);
               }
               else
               {
                  _logger
                        .trace("[DELEKLFunctions_GetProductFlowPreviousBrothers]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
                  listOfFirstElemCompObj = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, listOfFirstElemCompObj, listOfSystemINavBusORPReferences);
                  listOfSecondElemCompObj = DELEKLFunctions.getIKweValueTypeLWCFromINavBus(context, listOfSecondElemCompObj, listOfPortINavBusORPReferences);
               }
               
               IKweList firstList = (IKweList) listOfFirstElemCompObj.instanceValue();
               IKweList secondList = (IKweList) listOfSecondElemCompObj.instanceValue();
               
               if(null!=firstList && null!=secondList)
               {
                  int sizeOfTab1 = secondList.GetSize();
                  int sizeOfTab = firstList.GetSize();
                  if(sizeOfTab!=sizeOfTab1)
                  {
                     throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousBrothers has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
                  }
                  else
                  {
                     IKweList returnedMainList = (IKweList) returnList.instanceValue();

                     for (int cpt = 1; cpt <= sizeOfTab; ++cpt)
                     {
                        IKweValue elemCompObjList = listType.createNonNullValue(context,null);
                        IKweValue secondIKweValue = secondList.GetItem(cpt);
                        IKweInstance firstInstance = firstList.GetItem(cpt).instanceValue();
                        IKweInstance secondInstance = secondIKweValue.instanceValue();

                        IKweList elemCompObj = (IKweList) elemCompObjList.instanceValue();
                        elemCompObj.InsertItem(1, _valFact.createValueFromInstance(context, firstInstance));
                        elemCompObj.InsertItem(2, _valFact.createValueFromInstance(context, secondInstance));

                        IKweInstance elemInstance = elemCompObjList.instanceValue();
                        returnedMainList.InsertItem(cpt, _valFact.createValueFromInstance(context, elemInstance));
                     }
                  }
               }
            }

         }
         catch (Exception e)
         {
            throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousBrothers has failed", e);
         }
         return returnList;
      }
   }


}
