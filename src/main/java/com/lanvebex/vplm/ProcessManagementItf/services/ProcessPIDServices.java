package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.RemoteOxid;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IRemoteNavBus;
import com.lanvebex.platform.model.itf.nav.IRemoteOxIdentifiable;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.ppr.model.services.i3DxNavigationSevicesForResourceParameter;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * The ProcessPIDServices class contains a set of methods that help to convert
 * and to manage navigation bus lists and retrieve PIDs from them
 *
 */
public class ProcessPIDServices {

  private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

  // Global variables
  private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
  private ISRService _srServices = null;
  private IOxidService _oxidservice = null;
  private INavBusProvider _navbusProvider = null;
  private i3DxNavigationSevicesForResourceParameter _navServicesForRscPrm = null;

  // Tool attributes and relations
  private static final String _PID            = "physicalid";
  private static final String _Kind           = "kind";
  private static final String _BusinessObject = "businessobject";
  private static final String _updatestamp    = "updatestamp";

  /**
   * If any provider lookup throws, the exception is swallowed and that field and the ones after it
   * stay null. Methods that test _srServices then reject every call with an exception.
   */
  public ProcessPIDServices() {
    try {
      _srServices = SemanticRelationsServices.getSRServices();
      _oxidservice = IdentificationServicesProvider.getOxidService();
      _navbusProvider = NavigationServicesProvider.getNavBusProvider();
      _navServicesForRscPrm = new i3DxNavigationSevicesForResourceParameter();
    } catch (Exception e) {}
  }

  /**
   * Retrieves the oxid of a heavy or light IOXIdentifiable object
   * 
   * @param inputObject the navigation bus object
   * @return the oxid
   * @throws CommonWebException the exception that is thrown by getOxid services
   */
  public Oxid getOxid(INavBus inputObject) throws CommonWebException {
    // Never returns null. A null input, an input that is not IOxIdentifiable, or a null oxid all
    // end in CommonWebException.
    Oxid oXID = null;

    if(null != inputObject) {
      if(inputObject instanceof IOxIdentifiable) {
        oXID = ((IOxIdentifiable) inputObject).getOxid();
      }
    }
    if(null == oXID) {
      throw new CommonWebException("Unable to get the Oxid of this object");
    }
    return oXID;
  }

  /**
   * Retrieves the Type of a navigation bus object
   * 
   * @param inputObject the navigation bus object
   * @return the type (like 'Part' by example or any sub type would do)
   * @throws CommonWebException the exception thrown by getOxid ()
   */
  public String getType(INavBus inputObject) throws CommonWebException {
    // Inherits getOxid's contract, so this never returns on an unidentifiable input.
    Oxid oXID = getOxid(inputObject);
    return oXID.getType();
  }

  /**
   * Converts a map of lists of navigationBus objects into a list of lists of
   * lists
   * 
   * @param ctx      the iUserContext
   * @param listKeys the list of keys
   * @param listmap  the map of lists of navbusobjects
   * @return a converted list of list of list of navbusobjects
   * @throws Exception thrown by convertListToNavBOsList
   */
  public List<List<List<INavBusObject>>> convertMapToNavBusList(Context ctx, List<String> listKeys,
      Map<String, List<List<Map<String, Object>>>> listmap) throws Exception {
    // Returns null when listKeys is null, listmap is null or empty, or listKeys is empty. Keys
    // absent from listmap and keys whose conversion is empty are skipped, so result index i need
    // not match listKeys index i.
    List<List<List<INavBusObject>>> returnedList = null;

    if((null != listKeys) && (null != listmap) && (listmap.size() > 0)) {
      int counter = 0;
      int length = listKeys.size();

      if(length > 0) {
        returnedList = new ArrayList<>();

        while(counter < length) {
          List<List<Map<String, Object>>> objBOs = listmap.get(listKeys.get(counter));

          if(null != objBOs) {
            List<List<INavBusObject>> convertedObjects = convertListToNavBOsList(ctx, objBOs);

            if(null != convertedObjects && !convertedObjects.isEmpty()) {
              returnedList.add(convertedObjects);
            }
          }
          counter++;
        }
      }
    }
    return returnedList;
  }

  /**
   * Converts a list of lists of navigationBus objects into a list of lists
   * 
   * @param ctx    the iUserContext
   * @param objBOs a list of list of navigation bus objects
   * @return a converted list of list of navbusobjects
   * @throws Exception thrown by createNavBusObjects
   */
  public List<List<INavBusObject>> convertListToNavBOsList(Context ctx, List<? extends List<? extends Map<String, ?>>> objBOs)
      throws Exception {
    // Returns null for a null or empty input. Null inner lists and inner lists converting to
    // nothing are dropped, so the output can be shorter than objBOs.
    List<List<INavBusObject>> returnedList = null;

    if(null != objBOs) {
      int length = objBOs.size();

      if(length > 0) {
        returnedList = new ArrayList<>();

        for(int i = 0; i < length; i++) {
          List<? extends Map<String, ?>> iObjBOs = objBOs.get(i);

          if(null != iObjBOs) {
            List<INavBusObject> NavBusObj = new i3DxPPRBaseNavigationSevices().createNavBusObjects(ctx, iObjBOs);

            if(null != NavBusObj && !NavBusObj.isEmpty()) {
              returnedList.add(NavBusObj);
            }
          }
        }
      }
    }
    return returnedList;
  }

  /**
   * Converts a list of lists of lists of navigationBus objects into a list of
   * lists of lists
   * 
   * @param ctx     the iUserContext
   * @param iPaths  the list of list of lists of navbusobject
   * @return a converted list of list of list of navbus
   * @throws Exception thrown by convertListToNavBusList
   */
  public List<List<List<INavBus>>> convertListOfListToNavBusList(Context ctx, List<List<List<Map<String, Object>>>> iPaths) throws Exception {
    // Same contract as convertListToNavBOsList, one level deeper. Returns null for null or empty
    // input, and empty conversions are dropped rather than kept as placeholders.
    List<List<List<INavBus>>> returnedList = null;

    if(null != iPaths) {
      int length = iPaths.size();

      if(length > 0) {
        returnedList = new ArrayList<>();

        for(int i = 0; i < length; i++) {
          List<List<Map<String, Object>>> ipaths = iPaths.get(i);

          if(null != ipaths) {
            List<List<INavBus>> navBus = convertListToNavBusList(ctx, ipaths);

            if(null != navBus && !navBus.isEmpty()) {
              returnedList.add(navBus);
            }
          }
        }
      }
    }
    return returnedList;
  }

  /**
   * Converts a list of lists of navigationBus objects into a list of lists
   * 
   * @param ctx     the iUserContext
   * @param iPaths  the list of list of navbusobject
   * @return a converted list of list of navbus
   * @throws Exception thrown by createNavBuses
   */
  public List<List<INavBus>> convertListToNavBusList(Context ctx, List<List<Map<String, Object>>> iPaths) throws Exception {
    // Returns null for null or empty input. Each non-null inner list becomes one list of INavBus,
    // and empty results are dropped.
    List<List<INavBus>> returnedList = null;

    if(null != iPaths) {
      int length = iPaths.size();

      if(length > 0) {
        returnedList = new ArrayList<>();


        for(int i = 0; i < length; i++) {
          List<Map<String, Object>> itPaths = iPaths.get(i);

          if(null != itPaths) {
            List<INavBus> navBusObjects = new i3DxPPRBaseNavigationSevices().createNavBuses(ctx, itPaths);

            if(null != navBusObjects && !navBusObjects.isEmpty()) {
              returnedList.add(navBusObjects);
            }
          }
        }
      }
    }
    return returnedList;
  }

  /**
   * Converts a list of lists of navigationBus objects into a
   * LinkRelationInformation
   * 
   * @param ctx               the iUserContext
   * @param input             navigation bus list
   * @param checkLinksVisible if true, the links visibilities have to be checked
   * @param checkUpdateStamp  if true, the links update stampes have to be
   *                          checked
   * @param InitialUpdStamps  the initial update stamps
   * @param linkType          the type of link
   * @return a linkRelationInformation
   * @throws Exception some exceptions can be thrown here
   */
  public LinkRelationInformation convertListToLinkInfo(Context ctx, List<List<INavBus>> input, boolean checkLinksVisible, boolean checkUpdateStamp,
      final Map<String, String> InitialUpdStamps, String linkType) throws Exception {
    List<List<INavBus>> iPaths           = new ArrayList<>();
    List<Boolean>       hasVisibleLinks  = new ArrayList<>();
    List<Boolean>       hasUpdatedLinks  = new ArrayList<>();
    List<List<String>>  statusList       = new ArrayList<>();

    if(null != input) {
      int numberOfInput = input.size();

      for(int i = 0; i < numberOfInput; i++) {
        List<INavBus> navPaths = input.get(i);

        if(null != navPaths) {
          iPaths.add(navPaths);

          // links visibilities check
          boolean isVisible = true;

          // the goal is to find all Connections in order to do a single query with all PIDs
          List<String> listOfConnections = new ArrayList<>();
          // all Connections have the same type
          String typeOfConnections = "";

          if(checkLinksVisible) {
            int pathLength = navPaths.size();

            // obj identification: simply check existence of links and BOs
            for(int k = 0; k < pathLength; k++) {
              INavBus inputObject = navPaths.get(k);
              if(null != inputObject) {
                Oxid strOxid = getOxid(inputObject);

                // Once isVisible is false, later elements are neither checked for existence nor
                // collected as connections. Business objects are checked one by one with exists(),
                // while connections are gathered for the batched query below.
                if(strOxid.getKind().equals(BaseKind.businessobject) && isVisible) {
                  BusinessObject bo = new BusinessObject( strOxid.getPhysicalid() );
                  if(!bo.exists(ctx)) {
                    isVisible = false;
                  }
                } else
                // if connection kind -> one single query to the DB for  it
                if(strOxid.getKind().equals(BaseKind.connection) && isVisible) {
                  listOfConnections.add( strOxid.getPhysicalid() );
                  if(typeOfConnections.isEmpty())
                    typeOfConnections = strOxid.getType();
                }
              }
            }

            // check the visibility of the list of connections by using one single query for all the connections found in input
            int nbConnections = listOfConnections.size();
            // typeOfConnections comes from the first connection that has a type. The single query
            // filters on that one relationship type. If connections were found but none gave a
            // type, the path is marked not visible without querying.
            if(isVisible && (nbConnections > 0) && typeOfConnections.isEmpty()) {
              isVisible = false;
            }
            if(isVisible && (nbConnections > 0)) {
              // Connections are queried in chunks of at most 500 PIDs so the where expression
              // stays bounded. With 1200 connections the passes cover indexes [0,500), [500,1000)
              // and [1000,1200).
              int QUERYSIZE      = 500;
              int fromIdx        = 0;
              int toIdx          = QUERYSIZE;
              boolean indx_check = false;
              if(toIdx > nbConnections) {
                toIdx = nbConnections;
              }
              // The loop stops after the pass that starts with toIdx equal to nbConnections. With
              // 300 connections toIdx is clamped to 300 before the loop, so exactly one pass runs.
              while(!indx_check) {
                if(toIdx == nbConnections) {
                  indx_check = true;
                }
                RelationshipQuery rq = new RelationshipQuery();
                rq.setRelationshipType(typeOfConnections);
                rq.setVaultPattern("*");

                // Builds "physicalid matchlist 'p1,p2,p3' ','": the chunk's PIDs are joined with
                // commas, and the trailing ',' is passed as the list separator. A PID that
                // contained a comma would therefore be split in two.
                String cstrWhere = _PID + " matchlist '";
                for(int k = fromIdx; k < toIdx; k++) {
                  cstrWhere = cstrWhere.concat((k == fromIdx) ? listOfConnections.get(k) : "," + listOfConnections.get(k));
                }
                cstrWhere = cstrWhere.concat("' ','");
                rq.setWhereExpression(cstrWhere);

                StringList selects = new StringList();
                selects.add(_PID);
                RelationshipQueryIterator rqi = null;
                try {
                  rqi = rq.getIterator(ctx, selects, (short) 20);
                  if(null != rqi) {
                    List<String> foundPids = new ArrayList<>();
                    // one single query for several pids
                    while(rqi.hasNext() && isVisible) {
                      // we check if a same pid is in the DB
                      RelationshipWithSelect rels = (RelationshipWithSelect) rqi.next();
                      String physicalid = (String) rels.getSelectData(_PID);
                      foundPids.add(physicalid);
                      // A row whose physicalid is not in listOfConnections clears isVisible, as
                      // does any PID of the chunk that no row returned. The scan stops at the
                      // first such row, and the remaining rows of that chunk are not read.
                      if(!listOfConnections.contains(physicalid)) {
                        isVisible = false;
                      }
                    }
                    for(int k = fromIdx; (k < toIdx) && isVisible; k++) {
                      if(!foundPids.contains(listOfConnections.get(k))) {
                        isVisible = false;
                      }
                    }
                  }
                } catch(Exception e) {
                  String error = e.getMessage();
                  _log.error("ProcessPIDServices.convertListToLinkInfo: query relationship failed / " + error);
                }
                if(null != rqi) {
                  rqi.close();
                }
                fromIdx = toIdx;
                toIdx += QUERYSIZE;
                if(toIdx > nbConnections) {
                  toIdx = nbConnections;
                }
              }
            }
          }

          // When checkLinksVisible is false the flag recorded is false, not true. Callers cannot
          // tell "not checked" apart from "not visible".
          hasVisibleLinks.add(checkLinksVisible ? isVisible : false);

          // uptdate stamps check
          boolean hasToBeUptplz = true;

          if(checkUpdateStamp) {
            List<String> StampsList = new ArrayList<>();
            StampsList.add(_updatestamp);

            List<String> listPids = new ArrayList<>();
            for (INavBus navBus : navPaths) {
              listPids.add(getPID(ctx, navBus));
            }

            // The result is read by index against listPids, so it must come back in the same order
            // as the PIDs sent. getPID throws for any path element that is not IOxIdentifiable,
            // which aborts the whole conversion.
            List<Map<String, String>> result  = MdNavigationBaseServices.getAttributesFromBusinessObjectsAndRelationships(ctx, listPids, StampsList);

            int lgInit = result.size();

            for(int k = 0; k < lgInit; k++) {
              Map<String, String> mapResult = result.get(k);

              String initialFinalUptStamp = mapResult.get(_updatestamp);
              // InitialUpdStamps must be non-null whenever checkUpdateStamp is true. It is keyed
              // by PID, and a PID with no initial stamp counts as unchanged.
              String initialResultUptStamp = InitialUpdStamps.get(listPids.get(k));

              // Only two stamps that are both present and different make the path count as
              // updated. A stamp missing on either side never changes the flag.
              if(((null != initialFinalUptStamp) && (null != initialResultUptStamp)) && (!initialFinalUptStamp.equals(initialResultUptStamp))) {
                hasToBeUptplz = false;
                break;
              }
            }
          }
          // As with visibility, false is recorded when the check is disabled. Otherwise the flag
          // is false as soon as any element's stamp differs from its initial value.
          hasUpdatedLinks.add(checkUpdateStamp ? hasToBeUptplz : false);
        }
      }
    }
    // Null paths in input are skipped, so iPaths, hasVisibleLinks and hasUpdatedLinks share one
    // index among themselves but may be shorter than input. statusList is always empty here.
    return new LinkRelationInformation(iPaths, hasVisibleLinks, hasUpdatedLinks, statusList, linkType);
  }

  /**
   * Converts a list of lists of navigationBus objects into a
   * LinkRelationInformation
   * 
   * @param ctx               the iUserContext
   * @param iPointings        list of navigationBus objects
   * @param iPointed          list of lists of lists of navigationBus objects
   * @param checkLinksVisible if the links are visible
   * @param checkUpdateStamp  if update stamps are done
   * @param InitialUpdStamps  the initial update stamps
   * @param linkType          the type of link
   * @return list of LinkRelationInformation
   * @throws Exception some exceptions can be thrown here
   */
  public  List<LinkRelationInformation>  convertListToLinkInfoList(Context ctx, List<INavBusObject> iPointings, List<List<List<INavBus>>> iPointed, boolean checkLinksVisible,
      final boolean checkUpdateStamp, final Map<String, String> InitialUpdStamps, String linkType) throws Exception {
    List<LinkRelationInformation> result = null;

    // Returns null, not an empty list, when ctx is null or either list is null or empty.
    if(       (null != ctx)
        && (null != iPointings)
        && (null != iPointed)
        && (iPointings.size() > 0)
        && (iPointed.size() > 0) ) {
      int length = iPointings.size();

      // iPointings contributes only its size. Entry i of the result comes from iPointed.get(i), so
      // the two lists must be index-aligned.
      if(length != iPointed.size()) {
        throw new Exception("[ProcessPIDServices.convertListToLinkInfoList] Exception error: the size of iPointings does not match with the size of iPointed");
      }

      result = new ArrayList<>(length);

      for(int i = 0; i < length; i++) {
        LinkRelationInformation currentLRI = convertListToLinkInfo(ctx, iPointed.get(i), checkLinksVisible, checkUpdateStamp, InitialUpdStamps, linkType);
        if(currentLRI != null) {
          result.add(currentLRI);
        }
      }
    }
    return result;
  }



  /**
   * Get the PID of an object and check the kind of the object
   * 
   * @param ctx               the iUserContext
   * @param inputObject       the navigationBus object to be studied
   * @param kindSelectable    the kind of the object of interest 
   * @return the PID of the object
   * @throws Exception some exceptions can be thrown here
   */
  public String getPIDAndCheckType(Context ctx, INavBus inputObject, String kindSelectable) throws Exception {
    // Either returns the physicalid of an object whose dictionary class is kind of kindSelectable,
    // or throws. isKindOf means a subtype of the requested kind is accepted.
    String returnedValue = "";

    if(   (null == ctx)
       || (null == _dico)
       || (null == inputObject)
       || !(inputObject instanceof IOxIdentifiable)
       || (null == kindSelectable)
       || kindSelectable.isEmpty() ) {
      throw new Exception("ProcessPIDServices.getPIDAndCheckType - context or input objects are null");
    }

    boolean validType = false;

    IOxIdentifiable inputObjectOX = (IOxIdentifiable) inputObject;

    if(null != inputObjectOX) {
      Oxid oxid =inputObjectOX.getOxid();

      if(null != oxid) {
        String type = oxid.getType();

        if(null != type) {
          IPLMDictionaryPublicClassItf classItf = _dico.getClass(ctx, type);

          if(null != classItf) {
            if(classItf.isKindOf(ctx, kindSelectable)) {
              validType = true;
              returnedValue = oxid.getPhysicalid();
            }
          }
        }
      }
    }
    // A null oxid, a null type or a type unknown to the dictionary all end here with the "wrong
    // type" exception, not the "null" one.
    if(!validType) {
      throw new Exception("ProcessPIDServices.getPIDAndCheckType - inputs do not have the right type");
    } else {
      return returnedValue;
    }
  }


  /**
   * Same contract as the INavBus overload, but identifies the object through its RemoteOxid. It
   * only accepts IRemoteOxIdentifiable inputs.
   */
  public String getPIDAndCheckType(Context ctx, IRemoteNavBus inputObject, String kindSelectable) throws Exception {
    String returnedValue = "";

    if(   (null == ctx)
       || (null == _dico)
       || (null == inputObject)
       || !(inputObject instanceof IRemoteOxIdentifiable)
       || (null == kindSelectable)
       || kindSelectable.isEmpty() ) {
      throw new Exception("ProcessPIDServices.getPIDAndCheckType - context or input objects are null");
    }

    boolean validType = false;

    IRemoteOxIdentifiable inputObjectOX = (IRemoteOxIdentifiable) inputObject;

    if(null != inputObjectOX) {
      RemoteOxid oxid =inputObjectOX.getRemoteOxid();

      if(null != oxid) {
        String type = oxid.getType();

        if(null != type) {
          IPLMDictionaryPublicClassItf classItf = _dico.getClass(ctx, type);

          if(null != classItf) {
            if(classItf.isKindOf(ctx, kindSelectable)) {
              validType = true;
              returnedValue = oxid.getPhysicalid();
            }
          }
        }
      }
    }
    if(!validType) {
      throw new Exception("ProcessPIDServices.getPIDAndCheckType - inputs do not have the right type");
    } else {
      return returnedValue;
    }
  }

  /**
   * Get the PID of an object and check that the object is of one of the given kinds
   * 
   * @param ctx               the iUserContext
   * @param inputObject       the navigationBus object to be studied
   * @param kindSelectable    the kinds of the object of interest 
   * @return the PID of the object
   * @throws Exception some exceptions can be thrown here
   */
  public String getPIDAndCheckType(Context ctx, INavBus inputObject, StringList kindSelectable) throws Exception {
    // A null or empty kind list accepts any IOxIdentifiable object with an oxid. Otherwise the
    // object must be kind of at least one listed kind, and the check stops at the first match.
    String returnedValue = "";

    if(   (null == ctx)
       || (null == _dico)
       || (null == inputObject)
       || !(inputObject instanceof IOxIdentifiable)) {
      throw new Exception("ProcessPIDServices.getPIDAndCheckType - context or input objects are null");
    }

    boolean validType = false;

    IOxIdentifiable inputObjectOX = (IOxIdentifiable) inputObject;

    if(null != inputObjectOX) {
      Oxid oxid =inputObjectOX.getOxid();

      if(null != oxid) {
        // if no type is defined in the input StringList, any heavy object should be fine
        if((null == kindSelectable) || kindSelectable.isEmpty()) {
          returnedValue = oxid.getPhysicalid();
          validType = true;
        } else {
          // a list of Types is in input and we need to check that our object is of these kind types
          String type = oxid.getType();

          if(null != type) {
            IPLMDictionaryPublicClassItf classItf = _dico.getClass(ctx, type);

            if(null != classItf) {
              int length = kindSelectable.size();
              int counter = 0;

              while((counter < length) && !validType) {
                if(classItf.isKindOf(ctx, kindSelectable.get(counter))) {
                  validType = true;
                  returnedValue = oxid.getPhysicalid();
                }
                counter++;
              }
            }
          }
        }
      }
    }
    if(!validType) {
      throw new Exception("ProcessPIDServices.getPIDAndCheckType - inputs do not have the right type");
    } else {
      return returnedValue;
    }
  }

  /**
   * Get the PIDs from a list of objects and check the kind of the objects
   * 
   * @param ctx               the iUserContext
   * @param iNavBusObjects    the navigationBus objects to be studied
   * @param kindSelectable    the kind of the objects of interest 
   * @return the PIDs of the objects
   * @throws Exception some exceptions can be thrown here
   */
  public List<String> getPIDsAndCheckType(Context ctx, List<INavBusObject> iNavBusObjects, String kindSelectable) throws Exception {
    // Returns null, not an empty list, when the input is null or empty or no PID is collected. Any
    // object of the wrong kind throws and aborts the whole list. Null or empty PIDs are skipped,
    // so the output can be shorter than the input.
    List<String> returnedStringList = null;

    if(null != iNavBusObjects) {
      for (INavBus nacBusObject : iNavBusObjects) {
        String resultPID = getPIDAndCheckType(ctx, nacBusObject, kindSelectable);
        if((null != resultPID) && (!resultPID.isEmpty())) {
          if(null == returnedStringList) {
            returnedStringList = new ArrayList<String>();
          }
          returnedStringList.add(resultPID);
        }
      }
    }
    return returnedStringList;
  }

  /**
   * Get the PIDs from a list of objects and check the kind of the objects
   * 
   * @param ctx               the iUserContext
   * @param iNavBusObjects    the navigationBus objects to be studied
   * @param kindSelectable    the kinds of the objects of interest 
   * @return the PIDs of the objects
   * @throws Exception some exceptions can be thrown here
   */
  public List<String> getPIDsAndCheckType(Context ctx, List<INavBusObject> iNavBusObjects, StringList kindSelectable) throws Exception {
    // Same contract as the String-kind overload, using the StringList rules: an empty kind list
    // accepts every identifiable object.
    List<String> returnedStringList = null;

    if(null != iNavBusObjects) {
      for (INavBus nacBusObject : iNavBusObjects) {
        String resultPID = getPIDAndCheckType(ctx, nacBusObject, kindSelectable);
        if((null != resultPID) && (!resultPID.isEmpty())) {
          if(null == returnedStringList) {
            returnedStringList = new ArrayList<String>();
          }
          returnedStringList.add(resultPID);
        }
      }
    }
    return returnedStringList;
  }


  /**
   * Get the PIDs from a list of lists of objects and check the kind of the objects
   * 
   * @param ctx                 the iUserContext
   * @param iNavBusObjectsList  the lists of navigationBus objects to be studied
   * @param kindSelectable      the kinds of the objects of interest 
   * @return the lists of PIDs of the objects
   * @throws Exception some exceptions can be thrown here
   */
  public List<List<String>> getPIDListAndCheckType(Context ctx, List<List<INavBusObject>> iNavBusObjectsList, StringList kindSelectable) throws Exception {
    // Never returns null. It adds one entry per input list, so indexes match iNavBusObjectsList,
    // but an entry is null when its list was null, empty or gave no PID.
    List<List<String>> returnedStringList = new   ArrayList<List<String>>();

    if(null != iNavBusObjectsList) {
      for (List<INavBusObject> nacBusObjects : iNavBusObjectsList) {
        List<String> subList = getPIDsAndCheckType(ctx, nacBusObjects, kindSelectable);

        returnedStringList.add(subList);
      }
    }
    return returnedStringList;
  }

  /**
   * Returns the PID of the input object
   * 
   * @param ctx           the context
   * @param inputObject   the input navigation bus object
   * @return the PID
   * @throws Exception if errors on input
   */
  public String getPID(Context ctx, INavBus inputObject) throws Exception {
    // Throws for null ctx, a null input or a non-IOxIdentifiable input, or when the oxid has no
    // physicalid. If getOxid returns null, the empty string is returned instead of throwing.
    String returnedValue = "";

    if((null == ctx) || (null == _dico) || (null == inputObject) || !(inputObject instanceof IOxIdentifiable) ) {
      throw new Exception("ProcessPIDServices.getPID - context or input objects are null");
    }

    IOxIdentifiable inputObjectOX = (IOxIdentifiable) inputObject;

    if(null != inputObjectOX) {
      Oxid oxid =inputObjectOX.getOxid();
      if(null != oxid) {
        returnedValue = oxid.getPhysicalid();
        if((null == returnedValue) || returnedValue.isEmpty()) {
          throw new Exception("ProcessPIDServices.getPID - the PID cannot be retrieved");
        }
      }
    }
    return returnedValue;
  }

  /**
   * Retrieves a list of BusinessObjectWithSelect from a given list of
   * NavBusObject
   * 
   * @param ctx       the iUserContext
   * @param iObjects  the list of navigationObjects given in input
   * @param selects   the selectable given in inputs to be known for later
   * @return the list with the matching BusinessObjectWithSelect
   * @throws Exception thrown by getPID or if the iteration fails
   */
  public List<BusinessObjectWithSelect> FromNavBusToBOWithSelect(Context ctx, List<INavBusObject> iObjects, StringList selects) throws Exception {
    // The whole call fails on an empty input or on any object getPID rejects. Objects are returned
    // in the iterator's order, not necessarily in input order.
    List<BusinessObjectWithSelect> returnedObjects = new ArrayList<>();

    int pidListLg = (null == iObjects) ? 0 : iObjects.size();

    if(0 == pidListLg) {
      throw new Exception("ProcessPIDServices.FromNavBusToBOWithSelect - invalid inputs: the list of INavBusObjects cannot be empty");
    }

    StringList listOfPIDs = new StringList(pidListLg);

    for(int i = 0; i < pidListLg; i++) {
      String curPID = getPID(ctx, iObjects.get(i));

      listOfPIDs.add(curPID);
    }

    try( QueryIterator qry_it = QueryParams.getParams().setIds(listOfPIDs).setSelectStatements(selects).exec(ctx)) {
      while(qry_it.hasNext()) {
        BusinessObjectWithSelect bows = qry_it.next();

        returnedObjects.add(bows);
      }
      qry_it.close();

      // Any PID that yields no row, or an extra row, makes the counts differ and discards
      // everything read.
      if(listOfPIDs.size() != returnedObjects.size()) {
        throw new Exception("ProcessPIDServices.FromNavBusToBOWithSelect - there are not as many PIDs as BOs retrieved in the DB");
      }
    }catch(Exception e) {
      throw e;
    }
    return returnedObjects;
  }

  /**
   *  Create SR link between objects
   * @param ctx       : iContext
   * @param currentObjectPID    : the PID of the owner of the link
   * @param otherObjectPID  : the PID of the target object
   * @param realType    : type of the relation
   * @param realName    : name of the relation
   * @return the PID of the created relationship
   * @throws Exception: if null entries are given in inputs
   */
  public String createSR(Context ctx, String currentObjectPID, String otherObjectPID, String realType, String realName) throws Exception {
    // Returns the first PID produced by _createSR, or null if it produced none.
    String returnedSRPid = null;

    if(  (null == _srServices)
      || (null == ctx)
      || (null == currentObjectPID)
      || currentObjectPID.isEmpty()
      || (null == otherObjectPID)
      || otherObjectPID.isEmpty()
      || (null == realType)
      || realType.isEmpty()
      || (null == realName)
      || realName.isEmpty() ) {
      throw new Exception("ProcessPIDServices.createSR: wrong inputs, cannot be null or empty");
    } else {
      Oxid otherOxid = _oxidservice.getOxidFromPid(ctx, otherObjectPID);
      INavBus curObjOxid = null;

      // The target's kind picks the navigation wrapper. Any kind other than businessobject is
      // treated as a connection.
      if(BaseKind.businessobject == otherOxid.getKind()) { // business obj
        curObjOxid = _navbusProvider.createNavBusObject(ctx, otherOxid);
      } else  { // connection
        curObjOxid = _navbusProvider.createNavBusConnection(ctx, otherOxid);
      }
      List<INavBus> targetObj = new ArrayList<>(1);
      targetObj.add(curObjOxid);

      List<String> prtLink = _createSR(ctx, currentObjectPID, targetObj, realType, realName);

      if((null != prtLink) && (prtLink.size() > 0)) {
        returnedSRPid = prtLink.get(0);
      }
    }
    return returnedSRPid;
  }

  /**
   *  Create SR links between objects
   * @param ctx       : iContext
   * @param iPartOxids  : the list of owner PIDs
   * @param iNavBusToTarget    : the target paths
   * @param realType    : type of the relation
   * @param realName    : name of the relation
   * @return the list of PIDs of the created relationships
   * @throws Exception : if entries are null or of different sizes
   */
  public List<String> createSRs(Context ctx, List<String> iPartOxids, List<List<INavBus>> iNavBusToTarget, String realType, String realName) throws Exception {
    // Output entry i belongs to owner i. The lists must be non-null and the same size, but an
    // empty pair of lists simply gives an empty result.
    List<String> returnedPIDs = new ArrayList<>();

    if((null == iPartOxids) || (null == iNavBusToTarget)) {
      throw new Exception("ProcessPIDServices.createSRs: wrong inputs, lists of owners and pathes cannot be null and have to have the same size");

    } else {
      int nbOxids = iPartOxids.size();
      int nbOxids2 = iNavBusToTarget.size();
      if(nbOxids != nbOxids2) {
        throw new Exception("ProcessPIDServices.createSRs: wrong inputs, lists of owners and pathes cannot be null and have to have the same size");
      } else {
        for(int i = 0; i < nbOxids; i++) {
          String prtoxid       = iPartOxids.get(i);
          List<INavBus> p2Obj  = iNavBusToTarget.get(i);

          // Each owner gets one SR whose path is the whole target list p2Obj, not one SR per
          // target.
          List<String> prtLink = _createSR(ctx, prtoxid, p2Obj, realType, realName);

          if(null == prtLink) {
            returnedPIDs.add(null);
          } else {
            String resultPID = prtLink.get(0);
            returnedPIDs.add(resultPID);
          }
        }
      }
    }
    return returnedPIDs;
  }


  /**
   *  Create SR links between objects
   * @param ctx       : iContext
   * @param iPartPIDs  : the list of object PIDs of the objects that will be linked to the ones referenced in the PID list below (iPIDList)
   * @param iPIDList    : the list of PIDs of the target objects
   * @param connectionLabel : the type of the relation
   * @param connectionLabelLink : the name of the relation
   * @return a list of PIDs of the created links between objects
   * @throws Exception if inputs are null
   */
  public List<String> createSRsWithDirectTargets(Context ctx, List<String> iPartPIDs, List<String> iPIDList, final String connectionLabel, final String connectionLabelLink) throws Exception {
    // Pairs are processed in order, one createSR call each, and the first failure propagates after
    // the earlier pairs are done. Output entry i is the link for pair i, or null when createSR
    // returned none.
    List<String> returnedPIDs = new ArrayList<>();

    if((null == _srServices)
        || (null == ctx)
        || (null == iPartPIDs)
        || iPartPIDs.isEmpty()
        || (null == iPIDList)
        || iPIDList.isEmpty()
        || (null == connectionLabel)
        || connectionLabel.isEmpty()
        || (null == connectionLabelLink)
        || connectionLabelLink.isEmpty()) {
      throw new Exception("ProcessPIDServices.createSRsWithStrings: wrong inputs, cannot be null or empty");

    } else {
      int nbOxids1 = iPartPIDs.size();
      int nbOxids2 = iPIDList.size();
      if(nbOxids1 != nbOxids2) {
        throw new Exception("ProcessPIDServices.createSRsWithStrings: input lists MUST have the same size");
      } else {
        for(int i = 0; i < nbOxids1; i++) {
          String prtoxid = iPartPIDs.get(i);
          String p2Obj   = iPIDList.get(i);

          String prtLink = createSR(ctx, prtoxid, p2Obj, connectionLabel, connectionLabelLink);

          if(null == prtLink) {
            returnedPIDs.add(null);
          } else {
            returnedPIDs.add(prtLink);
          }
        }
      }
    }
    return returnedPIDs;
  }

  /**
   *  Create multiple SR links between a list of objects. One object has to be linked to several other objects
   * @param ctx           : iContext
   * @param iPartPIDs     : the list of object PIDs of the objects that will be linked to the ones referenced in the PID list below (iPIDList)
   * @param iPIDList      : the lists of PIDs of the target objects
   * @param connectionLabel : the type of the relation
   * @param connectionLabelLink : the name of the relation
   * @return a list of PIDs of the created links between objects
   * @throws Exception if inputs are null or empty
   */
  public List<List<String>> createMultiSRsWithDirectTargets(Context ctx, List<String> iPartPIDs, List<List<String>> iPIDList, final String connectionLabel, final String connectionLabelLink) throws Exception {
    // Output entry i holds one link PID per target of owner i. A null or empty target list gives
    // an empty inner list, not an exception.
    List<List<String>> returnedPIDs = new ArrayList<>();

    if((null == _srServices)
        || (null == ctx)
        || (null == iPartPIDs)
        || iPartPIDs.isEmpty()
        || (null == iPIDList)
        || iPIDList.isEmpty()
        || (null == connectionLabel)
        || connectionLabel.isEmpty()
        || (null == connectionLabelLink)
        || connectionLabelLink.isEmpty()) {
      throw new Exception("ProcessPIDServices.createSRsWithStrings: wrong inputs, cannot be null or empty");

    } else {
      int nbOxids1 = iPartPIDs.size();
      int nbOxids2 = iPIDList.size();

      if(nbOxids1 != nbOxids2) {
        throw new Exception("ProcessPIDServices.createMultiSRsWithDirectTargets: input lists MUST have the same size");

      } else {
        for(int i = 0; i < nbOxids1; i++) {
          List<String> resultPIDList = new ArrayList<>();

          String prtoxid       = iPartPIDs.get(i);
          List<String> p2Objs  = iPIDList.get(i);
          int numberOfObjs     = (null == p2Objs || p2Objs.isEmpty()) ? 0 : p2Objs.size();

          for(int k = 0; k < numberOfObjs; k++) {
            String p2Obj = p2Objs.get(k);
            String prtLink = createSR(ctx, prtoxid, p2Obj, connectionLabel, connectionLabelLink);
            resultPIDList.add(prtLink);
          }
          returnedPIDs.add(resultPIDList);
        }
      }
    }
    return returnedPIDs;
  }

  /**
   * Method creating an SR relation between objects
   * @param ctx         : the iUserContext
   * @param iPartOxid   : PID of the object to which everything else will be associated
   * @param iNavBusToTarget  : the path of target objects to which iPartOxid should be associated 
   * @param realType      : type of the SR to be created between the objects
   * @param realName      : name of the SR to be created
   * @return a List of String containing the PIDs of the created SRs
   * @throws Exception : if inputs are null or empty, or if the SR creation fails
   */
  private List<String> _createSR(Context ctx, String iPartOxid, List<INavBus> iNavBusToTarget, final String realType, final String realName) throws Exception {
    // All of iNavBusToTarget goes into a single PathHolder, so the SR points along that path as
    // one target.
    List<String> returnedString = new ArrayList<>();

    if((null == _srServices)
        || (null == ctx)
        || (null == iPartOxid)
        || iPartOxid.isEmpty()
        || (null == iNavBusToTarget)
        || (iNavBusToTarget.size() <= 0)
        || (null == realType)
        || realType.isEmpty()
        || (null == realName)
        || realName.isEmpty() ) {
      throw new Exception("ProcessPIDServices._createSR: wrong inputs, cannot be null or empty");
    } else {
      try {
        List<PathHolder> paths = new ArrayList<>(1);
        paths.add(new PathHolder(iNavBusToTarget));

        SRHolder  sr = new SRHolder(paths, realType, realName);

        Oxid oxid = IdentificationServicesProvider.getOxidService().getOxidFromPid(ctx, iPartOxid);

        returnedString = _srServices.createSR(ctx, oxid, sr);

        // log an update event on the owner object
        INavBusObject curbusobj = NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx, oxid);
        Hashtable<?, ?> nlsPairs = new Hashtable<>();
        // The event text is realName directly followed by "SR created", e.g. realName "Owner"
        // gives "OwnerSR created".
        MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx, realName + "SR created", curbusobj, null, null, false, nlsPairs);
      } catch(Exception e) {
        throw e;
      }
    }
    return returnedString;
  }
}
