/*
 * Finds and resolves implement links, which are objects whose type must derive from the RFLP
 * implement connection type, by following semantic-relation paths stored in the database. In one
 * direction, it takes link objects, reads the path each one points through (the source or target
 * relation), and turns the path elements into navigation buses in bulk. On request it also checks
 * whether those elements still exist and whether their stored proxy stamps match the current
 * update stamps. In the other direction, it takes references, instances or instance paths and asks
 * NavigationTemplates for the links whose paths end with or contain them, then wraps the results
 * as navigation bus objects. Header operation references are handled as partial scopes through a
 * private path reader that groups path elements by scope value. The only shared state is the
 * logger and a static dictionary used for every type kind check.
 */
package com.lanvebex.vplm.ImplLinkManagement.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.LinkRelationInformation.TypeOfScope;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Each public method validates its input and checks types against the dictionary first, then runs
 * one or two bulk queries. The raw maps it gets back are turned into navigation buses through
 * createNavBuses, createNavBuses_bulk or createNavBusObjects. Instances keep no per-call state, so
 * a single instance can serve any number of calls.
 */
public class CommonImplementLinkNav implements ICommonImplementLinkNavigationItf{
    final private XLogger _log = XLoggerFactory.getXLogger(getClass());
    /**
     * The dictionary is shared by all instances. getType and getClass use it for every isKindOf
     * check on inputs and results.
     */
    final private static IPLMDictionaryPublicItf _dico = (new IPLMDictionaryPublicFactory()).getDictionary();
    /**
     * Every implement link class passed in, and every link object given to the list methods, must
     * be a kind of this type, or the method throws CommonWebException.
     */
    private static final String _typeCnxRFLP = "RFLPLMImplementConnection";
    /**
     * This is the relation read when a link is navigated toward its implementing side. The
     * "SemanticRelation|" prefix makes private_getPointedThroughPath_fromBusinessObjectsMap also
     * match connections on the role-semantics value without the prefix.
     */
    private static final String _SRSource    = "SemanticRelation|PLM_ImplementLink_SourceReference5";
    /**
     * This is the relation read when a link is navigated toward its implemented side, and the
     * relation used in the single-reference and instance-path queries on the implemented side.
     */
    private static final String _SRTarget    = "SemanticRelation|PLM_ImplementLink_TargetReference3";
    private static final String _BusinessObject = "businessobject";
    private static final String _PID = "physicalid";
    private static final String _Kind = "kind";
    private static final String _Type = "type";
    private static final String _Name = "name";
    private static final String _updatestamp = "updatestamp";
    private static final String _proxystamp = "proxystamp";
    /**
     * This is the only relationship followed by the expand in getAllAggregatedImplLinkConnections.
     */
    private static final String _RelPLMConnection_Owner = "VPLMrel/PLMConnection/V_Owner";
    private static final String _connection = "connection";
		private static final String _typeInstall = "Installation";
		private static final String _typeTransform = "Transform";
		private static final String _typeDELLmiHeaderOperationReference = "DELLmiHeaderOperationReference";
		/**
		 * This relation is used only by getPartialScopedFromListOfReferences. It contains the
		 * "SemanticRelation" marker, so path connections are matched on role semantics as well.
		 */
		private static final String _SRPartialScope    = "SemanticRelation|PLM_ImplementLink_TargetReference";
	    /**
	     * This type plays two roles. It is the full-scope class in
	     * getImplLinksOrPartialScopesFromImplemented, and the class every operation class must
	     * derive from in getImplLinksFromHeaderOperationsImplementing.
	     */
	    private static final String  _typeCnxMfg  = "MfgProductionPlanning";
	    private static final String _SEL_PATHS_PATH_ID = "paths[SemanticRelation].path.id";
	    
	    // constant generic naming
	    private static final String _SR = "SemanticRelation"; 
		private static final String _TYPE = "type"; 
		
		/**
		 * This key and the next three are the select keys read from each path connection: the
		 * encoded path value, the path id, and the service.
		 */
		private static final String _VAL = "value";
		private static final String _ID = "id";
		private static final String _SERVICE = "service"; 
		private static final String _LID = "logicalid";
		private static final String _MID = "majorid";
		/**
		 * This key holds the same text as _proxystamp. Path element maps store the proxy stamp
		 * under it, and the stamp checks read it back.
		 */
		private static final String _USTAMP = "proxystamp";
		/**
		 * Role semantics are selected only when the relation type contains the SemanticRelation
		 * marker.
		 */
		private static final String _ATTRIBUTE_ROLE_SEMANTICS = "attribute[RoleSemantics]"; //ROLE
		/**
		 * The scope symbolic id is what groups the paths of one reference in the partial-scope
		 * reader. An empty value is still a valid key.
		 */
		private static final String _ATTR_V_SymbolicIDForScope = "attribute[SymbolicIDForScope.V_SymbolicIDForScope]";
	    
		
    /**
     *  Const
     */
    public CommonImplementLinkNav()
    {
        super();
    }

    /**
     * This method returns the object related to implementedReference. Follows path defined by SemanticRelation|PLM_ImplementLink_TargetReference3
     * Also checks the status of the objects, depending on the scope info flags
     * 
     * @param iContext
     * @param iImplementedReferenceList (Impl Link list)
     * @param iScopeInfo (Info to return)
     * @return List<LinkRelationInformation>
     *         - Dico of object unresolved
     *         - impl referenceScope
     *         - alive
     *         - uptodate
     *         - direction flags
     * @see CommonWebException
     * @see Exception
     */
    @Override
    public List<LinkRelationInformation> getImplementedFromListOfLinks(Context iContext, 
            List<INavBusObject> iImplementedReferenceList,
            boolean[] iScopeInfo) throws CommonWebException,Exception
    {
        // The arguments are logged on entry. The matching exit log is written only on a normal
        // return, not when an exception is thrown.
        _log.entry(iContext, iImplementedReferenceList, iScopeInfo);

        List<LinkRelationInformation> oReturn = new ArrayList<LinkRelationInformation>();
        // The flag array must hold exactly three entries. Index 0 requests the existence status
        // and index 1 requests the stamp check; index 2 is not read by this method.
        if( iContext == null || iImplementedReferenceList == null || iImplementedReferenceList.isEmpty() || iScopeInfo == null || iScopeInfo.length != 3){
            throw new CommonWebException( "ICommonImplementLinkNavigationItf.getImplementedFromListOfLinks : Null or empty input arguments");
        }
        // In 1st just retrieve the path business ids

        List<String> listImpl = new ArrayList<String>();
        // The first pass validates every input and collects distinct physical ids, so the bulk
        // path query sees each link once even if the caller repeats it.
        for( int icount=0; icount < iImplementedReferenceList.size(); icount++)
        {
            INavBusObject busObject = iImplementedReferenceList.get(icount);
            if (busObject == null ){
                throw new CommonWebException( "ICommonImplementLinkNavigationItf.getImplementedFromListOfLinks : null input argument");
            }
            // getType throws CommonWebException when the object carries no Oxid, so an
            // unidentifiable input fails here before the type check.
            String typeProxy = getType( busObject);
            IPLMDictionaryPublicClassItf proxyItf = _dico.getClass( iContext, typeProxy);
            // Each link must be a kind of the RFLP implement connection type. A single wrong
            // object aborts the whole call.
            if( false == proxyItf.isKindOf( iContext, _typeCnxRFLP ) ) {
                throw new CommonWebException( "ICommonImplementLinkNavigationItf.getImplementedFromListOfLinks : input argument is not of right type");
            }
            String PID = getPID( busObject);
            if (listImpl.contains(PID) == false){
               listImpl.add(PID);
            }
        }
        
        // The result maps each link physical id to its paths. Each path is a list of element maps
        // holding physicalid, logicalid, majorid, type, proxystamp and kind, in path order.
        Map<String, List<List<Map<String, Object>>>> dicoImpl =  NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(iContext,
                listImpl, _SRTarget );

        // Only the first path of each link is turned into navigation buses. Links with zero or
        // several paths are reported as null further down, so nothing they contain is ever used.
        Map<String, List<Map<String, Object>>> firstDico = new HashMap<String, List<Map<String, Object>>>();
        for (String key : dicoImpl.keySet()){
            if( !dicoImpl.get(key).isEmpty() ){
                firstDico.put(key, dicoImpl.get(key).get(0));
            }
        }
        
        // The buses are built in one bulk pass for all links. Each list is aligned with its path
        // elements, and a position holds null where the element could not be created or its
        // connection no longer exists.
        Map<String, List<INavBus>> mapNavBus =  createNavBuses_bulk(iContext, firstDico );
       
        // The second pass walks the original input, duplicates included, so the output has exactly
        // one entry per input in input order.
        for( int iList=0; iList < iImplementedReferenceList.size(); iList++) {
            List<List<INavBus>> implref = new ArrayList<List<INavBus>>();
            List<Boolean> statusList = new ArrayList<Boolean>();
            List<Boolean> uptodateList = new ArrayList<Boolean>();
            List<INavBusObject> oImplementLinkPointedObjList = new ArrayList<INavBusObject>();
            Map<String, Map<String,String>> unresolved =null;
            List<Boolean> flDirectionTo = new ArrayList<Boolean>();
            String iPID = getPID(iImplementedReferenceList.get( iList ));

            List<List<Map<String,Object>>> listPathPID = dicoImpl.get(iPID);
            // An entry is null when a link has no path or more than one. Callers must null-check
            // entries before reading them.
            if( listPathPID.isEmpty() )
            {
                oReturn.add( null );
            } else if( listPathPID.size() != 1 ){
                oReturn.add( null );
            } else {

                List<INavBus> implementedReference =  mapNavBus.get(iPID);

                // implref wraps the single resolved path, so getPointedObjects on the result has
                // exactly one list.
                implref.add( implementedReference );
                // flag Directionnality true 
                Boolean flDirectionToRef = false;
                if( ( implementedReference.size() == 2) ) {
                    INavBusObject ref2 = null;
                    INavBusConnection inavCnx2 = null;
                    // A ClassCastException leaves one or both locals null, and the flag then stays
                    // false.
                    try {
                        ref2 = (INavBusObject) implementedReference.get(1);
                        inavCnx2 =(INavBusConnection) implementedReference.get(0);   
                    } catch (ClassCastException cce)
                    {

                    }
                    if( ref2 != null && ( inavCnx2 != null) ){
                        if( areEquals( ref2, inavCnx2.getTo()) == false) {
                            flDirectionToRef = true;
                        }
                    }
                }
                
                flDirectionTo.add(flDirectionToRef);
                
                // A null bus means the element could not be resolved. Its raw ids are copied from
                // the path data under key "0_i", where 0 is the only path index and i is the
                // element position, so "0_1" is the second element.
                if( implementedReference.contains(null) ){
                    unresolved = new HashMap<String, Map<String,String>> ();
                    for(int i=0; i< implementedReference.size(); i++) {
                        INavBus pid = implementedReference.get( i);
                        if (pid == null){
                            String keyUnresolved = "0_" + i;
                            Map<String, String> pathUnresolved = new HashMap<String,String>();
                            pathUnresolved.put(_PID, (String) dicoImpl.get(iPID).get(0).get(i).get(_PID) );
                            pathUnresolved.put(_LID, (String) dicoImpl.get(iPID).get(0).get(i).get(_LID) );
                            pathUnresolved.put(_MID, (String) dicoImpl.get(iPID).get(0).get(i).get(_MID) );
                            pathUnresolved.put(_TYPE, (String) dicoImpl.get(iPID).get(0).get(i).get(_TYPE) );
                            unresolved.put(keyUnresolved, pathUnresolved);
                        }

                    }
                }
                
                // check satus
                if(iScopeInfo[0]){
                   // Requesting status replaces the map built just above with a fresh one. Null
                   // positions still get back in, because getStatusFromListOfObjects reports false
                   // for null, and so do business objects that no longer exist.
                   List<Boolean> status = this.getStatusFromListOfObjects(iContext, implementedReference);
                   boolean exist = true;
                   unresolved = new HashMap<String, Map<String,String>> ();
                   for(int i=0; i< status.size(); i++) {
                       exist &= status.get(i);
                       if (false == status.get(i)){
                           String key = "0_" + i;
                           Map<String, String> path = new HashMap<String,String>();
                           path.put(_PID, (String) dicoImpl.get(iPID).get(0).get(i).get(_PID) );
                           path.put(_LID, (String) dicoImpl.get(iPID).get(0).get(i).get(_LID) );
                           path.put(_MID, (String) dicoImpl.get(iPID).get(0).get(i).get(_MID) );
                           path.put(_TYPE, (String) dicoImpl.get(iPID).get(0).get(i).get(_TYPE) );
                           unresolved.put(key, path);
                       }
                   }
                   // A single boolean is added for the whole path. It is true only when every
                   // element reported true.
                   statusList.add(exist);
                }
                if(iScopeInfo[1]){
                    
                    // Get the proxy stamp
                    Map<String, String> DICO_implUStamp = new HashMap<> ();
                    
                    // The proxy stamps come from the path data, keyed by element physical id. They
                    // record the stamp each element had when the path was written.
                    List<Map<String,Object>> listPath = dicoImpl.get(iPID).get(0);
                    for(int pos=0;pos<listPath.size() ; pos++)
                    {
                        String prstamp = (String) listPath.get(pos).get(_USTAMP);
                        DICO_implUStamp.put((String)listPath.get(pos).get(_PID) ,  prstamp);
                    }
                    
                    // - Add a foreach list allObjects
                    List<String> allObjectPid = new ArrayList<String>();
                    boolean hasError = false;
                    // The loop stops at the first element whose id cannot be read. A null bus
                    // makes getOxid throw, and that sets hasError.
                    for( int jValueScope=0; jValueScope < implementedReference.size() & false == hasError ; jValueScope ++) {
                        String NpidObj = null;
                        try
                        {
                            NpidObj = getPID( implementedReference.get(jValueScope) );
                        } catch(CommonWebException cwe)
                        {
                            hasError = true;
                        }
                        if( NpidObj != null){
                            allObjectPid.add(NpidObj);
                        }

                    }
                    
                    if (hasError == false)
                    { 

                        // step 4: Get all updatestamp
                        Map<String, String> DICO_relUpStamp = new HashMap<String,String>();
                        List<String> fieldToReturn = new ArrayList<String>();
                        fieldToReturn.add( _updatestamp );

                        // Step 5: DoCall
                        List<Map> listRelResp = MdNavigationBaseServices.getAttributesFromRelationships(iContext , allObjectPid, fieldToReturn );

                        // A size mismatch means the positional matching would be wrong, so the
                        // call fails instead of comparing stamps of different elements.
                        if( listRelResp.size() != allObjectPid.size() )
                        {
                            throw new CommonWebException("[ICommonImplementLinkNavigationItf.getImplementedFromListOfLinks]", "Problem while retrieving updatestamp" );
                        }  
                        
                        // Step 6: Create Dico pid UpStamp
                        for( int iResp=0; iResp < listRelResp.size(); iResp++ ) {
                            Map<String,String> dicoRes = (Map<String, String>) listRelResp.get(iResp);
                            String resStamp = dicoRes.get( _updatestamp) ; // impl link UPDATESTAMP
                            String keyRel = allObjectPid.get(iResp);
                            DICO_relUpStamp.put(keyRel,resStamp );
                        }
                        
                        Boolean valStamp = true;
                        // step 7: Boucle for all pid
                        for( int jValue=0; jValue < allObjectPid.size() & ( valStamp == true ); jValue ++){
                            String iPid  = allObjectPid.get(jValue); // Connection
                            // Get usstamp of proxy
                            String pStamp = DICO_implUStamp.get(iPid);
                            String uStamp = DICO_relUpStamp.get(iPid);
                            // Test equality as string
                            if( pStamp.equals( uStamp ) == false){
                                valStamp = false;
                            }
                        }
                        uptodateList.add( valStamp);
                    } else{
                        // A path with any unreadable element counts as not up to date, and no
                        // stamp query is made.
                        uptodateList.add( false);
                    }
                }

                // unresolved stays null when no element was null and status was not requested. The
                // pointed-object list is always empty here.
                LinkRelationInformation eList = new LinkRelationInformation( unresolved, implref, statusList, uptodateList, flDirectionTo, oImplementLinkPointedObjList, _SRTarget );
                oReturn.add( eList );
            }

        }
        _log.exit(oReturn);
        return oReturn;

    }
    
    /**
     * 
     * @param iContext
     * @param iImplementingReferenceList List of Impl Link
     * @param iScopeInfo  
     * @return {@link List}<{@link LinkRelationInformation}>
     * @throws CommonWebException
     * @throws Exception
     */
    @Override
    public List<LinkRelationInformation> getImplementingFromListOfLinks(Context iContext, List<INavBusObject> iImplementingReferenceList,
            boolean[] iScopeInfo) throws CommonWebException,Exception
    {
        _log.entry(iContext, iImplementingReferenceList, iScopeInfo);

        List<LinkRelationInformation> oReturn = new ArrayList<LinkRelationInformation>();
        if( iContext == null || iImplementingReferenceList == null || iImplementingReferenceList.isEmpty() || iScopeInfo == null || iScopeInfo.length != 3){
            throw new CommonWebException( "ICommonImplementLinkNavigationItf.getImplementingFromListOfLinks : Null or empty input arguments");
        }

        // Unlike the implemented direction, duplicates are not removed here. A repeated link
        // produces a repeated id in the bulk query and its own entry in the output.
        List<String> listImpl = new ArrayList<String>();
        List<INavBusObject> inputList = new ArrayList<INavBusObject>();
        for( int icount=0; icount < iImplementingReferenceList.size(); icount++)
        {
            INavBusObject busObject = iImplementingReferenceList.get(icount);
            if (busObject == null ){
                throw new CommonWebException( "ICommonImplementLinkNavigationItf.getImplementingFromListOfLinks : null input argument");
            }
            String typeProxy = getType( busObject);
            IPLMDictionaryPublicClassItf proxyItf = _dico.getClass( iContext, typeProxy);
            if( false == proxyItf.isKindOf( iContext, _typeCnxRFLP ) ) {
                throw new CommonWebException( "ICommonImplementLinkNavigationItf.getImplementingFromListOfLinks : input argument is not of right type");
            }
            String PID = getPID( busObject);
            listImpl.add( PID);
            inputList.add( busObject);
        }
        
        // The path is read through the source relation, which points at the implementing side.
        Map<String, List<List<Map<String, Object>>>> dicoImpl =  NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(iContext,
                listImpl, _SRSource );
        
        Map<String, List<Map<String, Object>>> firstDico = new HashMap<String, List<Map<String, Object>>>();
        for (String key : dicoImpl.keySet()){
            if( !dicoImpl.get(key).isEmpty() ){
                firstDico.put(key, dicoImpl.get(key).get(0));
            }
        }
       
            // The result is keyed by link physical id, with positions aligned with the first
            // path's elements, and null where an element could not be resolved.
            Map<String, List<INavBus>> mapNavBus =  createNavBuses_bulk(iContext, firstDico );
       
        for( int iList=0; iList < iImplementingReferenceList.size(); iList++) {


            List<List<INavBus>> implref = new ArrayList<List<INavBus>>();
            List<Boolean> statusList = new ArrayList<Boolean>();

            List<Boolean> uptodateList = new ArrayList<Boolean>();
            List<INavBusObject> oImplementLinkPointedObjList = new ArrayList<INavBusObject>();

            String iPID = getPID(iImplementingReferenceList.get( iList ));


            List<List<Map<String,Object>>> listPathPID = dicoImpl.get(iPID);
            // An entry is null when a link has no path or more than one, which keeps the output
            // aligned with the input.
            if( listPathPID.isEmpty() )
            {
                oReturn.add( null );
            } else if( listPathPID.size() != 1 ){
                oReturn.add( null );
            }
            else
            {


            List<INavBus> implementedReference =  mapNavBus.get(iPID);

            implref.add( implementedReference );

             // check satus
             if(iScopeInfo[0]){
                // Only the combined existence flag is kept. No unresolved map is built in this
                // direction.
                List<Boolean> status = this.getStatusFromListOfObjects(iContext, implementedReference);
                boolean exist = true;
                for(int i=0; i< status.size(); i++) {
                    exist &= status.get(i);
                }
                statusList.add(exist);
             }

             if(iScopeInfo[1]){
                 
                 // Get the proxy stamp
                 Map<String, String> DICO_implUStamp = new HashMap<> ();
                 
                 // The rest of the stamp check works as in the implemented direction: proxy stamps
                 // from the path data against current update stamps fetched in bulk.
                 List<Map<String,Object>> listPath = dicoImpl.get(iPID).get(0);
                 for(int pos=0;pos<listPath.size() ; pos++)
                 {
                     String prstamp = (String) listPath.get(pos).get(_USTAMP);
                     DICO_implUStamp.put((String)listPath.get(pos).get(_PID) ,  prstamp);
                 }

                 // - Add a foreach list allObjects
                 List<String> allObjectPid = new ArrayList<String>();
                 boolean hasError = false;
                 // A null bus makes getPID throw, which ends collection and marks the path as not
                 // up to date.
                 for( int jValueScope=0; jValueScope < implementedReference.size() & false == hasError ; jValueScope ++) {
                     String NpidObj = null;
                     try
                     {
                         NpidObj = getPID( implementedReference.get(jValueScope) );
                     } catch(CommonWebException cwe)
                     {
                         hasError = true;
                     }
                     if( NpidObj != null){
                         allObjectPid.add(NpidObj);
                     }
                 }
                 
                 if (hasError == false)
                 {

                     // step 4: Get all updatestamp
                     Map<String, String> DICO_relUpStamp = new HashMap<String,String>();
                     List<String> fieldToReturn = new ArrayList<String>();
                     fieldToReturn.add( _updatestamp );

                     // Step 5: DoCall
                     List<Map> listRelResp = MdNavigationBaseServices.getAttributesFromRelationships(iContext , allObjectPid, fieldToReturn );

                     // The ids and the response are matched by position, so a size mismatch aborts
                     // the call.
                     if( listRelResp.size() != allObjectPid.size() )
                     {
                         throw new CommonWebException("[ICommonImplementLinkNavigationItf.getImplementingFromListOfLinks]", "Problem while retrieving updatestamp" );
                     }  
                     
                     // Step 6: Create Dico pid UpStamp
                     for( int iResp=0; iResp < listRelResp.size(); iResp++ ) {
                         Map<String,String> dicoRes = (Map<String, String>) listRelResp.get(iResp);
                         String resStamp = dicoRes.get( _updatestamp) ; // impl link UPDATESTAMP
                         String keyRel = allObjectPid.get(iResp);
                         DICO_relUpStamp.put(keyRel,resStamp );
                     }
                     
                     Boolean valStamp = true;
                     // step 7: Boucle for all pid
                     for( int jValue=0; jValue < allObjectPid.size() & ( valStamp == true ); jValue ++){
                         String iPid  = allObjectPid.get(jValue); // Connection
                         // Get usstamp of proxy
                         String pStamp = DICO_implUStamp.get(iPid);
                         String uStamp = DICO_relUpStamp.get(iPid);
                         // Test equality as string
                         if( pStamp.equals( uStamp ) == false){
                             valStamp = false;
                         }
                     }
                     uptodateList.add( valStamp);
                 } else {
                     uptodateList.add( false);
                 }

             }
              
              // This constructor takes no unresolved map and no direction flags, unlike the
              // implemented direction.
              LinkRelationInformation eList = new LinkRelationInformation( implref, statusList, uptodateList, oImplementLinkPointedObjList, _SRSource );
              oReturn.add( eList );
              
            }
            
        
        }
        _log.exit(oReturn);
        return oReturn;
    }
   
    /**
     * Returns the Oxid of an IOxIdentifiable bus. A null bus, a bus of another kind, or a null
     * Oxid all raise CommonWebException. The stamp checks rely on that exception to detect
     * unresolved elements.
     */
    private Oxid getOxid(INavBus bus) throws CommonWebException{
        Oxid ret = null;
        if( null != bus ){
            if( bus instanceof IOxIdentifiable)
            {
                IOxIdentifiable oxi = (IOxIdentifiable) bus;
                ret = oxi.getOxid();
            }
        }
        if( null == ret )
        {
            throw new CommonWebException("Unable to get the Oxid of input object");
        }
        return ret;
    }
    
    /**
     * Returns the physical id from the bus Oxid, and throws under the same conditions as getOxid.
     */
    private String getPID(INavBus bus) throws CommonWebException{
        Oxid oxid = getOxid(bus);
        return oxid.getPhysicalid();
    }
    
    /**
     * Returns the type name from the Oxid. Callers pass it to the dictionary for kind checks.
     */
    private String getType(INavBus bus) throws CommonWebException{
        Oxid oxid = getOxid(bus);
        return oxid.getType();
    }
    
    /**
     * Turns a flat list of element maps into buses one at a time. Maps missing physicalid, kind or
     * type, or holding an empty value, are dropped, so output positions need not match input
     * positions. A null list or an empty list gives an empty result.
     */
    private List<INavBus> createNavBuses(Context context, List<Map<String, Object>> iInformations) throws Exception{
        List<INavBus> oNavBusList = new ArrayList<INavBus>();
        
        if( null != iInformations){
            
            int npaths = iInformations.size();
            if( npaths > 0 ){
                
                INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
                
                List<String> iPathIDList = new ArrayList<String>();
                List<BaseKind> iTypeList = new ArrayList<BaseKind>();
                
                List<String> iTypeOfObject = new ArrayList<String>();
                for(int i = 0 ; i < npaths ; i++){

                    Map<String, Object> pathItem = iInformations.get(i);

                    if( null != pathItem ){
                        String pathId = (String) pathItem.get("physicalid");
                        String kindId = (String) pathItem.get("kind");
                        String typeOfObject = (String) pathItem.get("type");
                        
                        if( null != pathId && null != kindId && null != typeOfObject ){
                            if( !pathId.isEmpty() && !kindId.isEmpty() && !typeOfObject.isEmpty() )
                            {
                                iPathIDList.add(pathId);
                                
                                // Any kind other than "businessobject" is treated as a connection.
                                iTypeList.add(kindId.equals( _BusinessObject ) ? BaseKind.businessobject : BaseKind.connection );
                                
                                iTypeOfObject.add(typeOfObject);
                            }
                        }
                    }
                }
                
                int nwin = 0;
                List<Oxid> oxids = new ArrayList<Oxid>();
                for( int iPath=0; iPath < iPathIDList.size(); iPath++ ) {
                    oxids.add( new Oxid( iPathIDList.get(iPath ), iTypeOfObject.get(iPath), iTypeList.get(iPath) ) );
                }
                
                nwin = oxids.size();
                if( nwin > 0 ){
                    
                    for( int iOxid=0; iOxid < nwin; iOxid++ ) {
                        Oxid oxid = oxids.get(iOxid);
                        if( null != oxid){
                            if( oxid.getKind().equals( BaseKind.businessobject ) ) {
                                // A null business object from the provider is skipped, not kept as
                                // a placeholder.
                                INavBusObject navBusObj = navBusProvider.createNavBusObject(context, oxid);
                                if( null != navBusObj){
                                    oNavBusList.add(navBusObj);
                                }
                            } else if( oxid.getKind().equals( BaseKind.connection ) ) {
                                try
                                {
                                    INavBusConnection navBusCnx = navBusProvider.createNavBusConnection(context, oxid);
                                    if( null != navBusCnx){
                                        oNavBusList.add( navBusCnx );
                                    }
                                } catch(CommonWebException cwe )
                                {
                                    // A connection that cannot be created is kept as a null
                                    // placeholder. The public callers then skip it when they
                                    // filter non-null entries.
                                    oNavBusList.add( null );
                                }

                            }
                        }
                    }
                }
            }
        }
        
        return oNavBusList;
    }
    

    /**
     * Builds buses for many keyed element lists with as few database calls as possible. The first
     * pass collects distinct Oxids across all lists, split by kind. Business objects are then
     * created one by one, relationships are checked in bulk, and connections are created in one
     * call. The second pass rebuilds each key's list in element order by looking up physical ids,
     * so unresolved positions hold null.
     */
    private Map<String,List<INavBus>> createNavBuses_bulk(Context context, Map<String, List<Map<String,Object>>> iInformations) throws Exception{
        Map<String,List<INavBus>> oNavBusList = new HashMap<String,List<INavBus>>();
        List<Oxid> objectsList = new ArrayList<Oxid>();
        List<Oxid> relationshipList = new ArrayList<Oxid>();
        
        if( iInformations != null && !iInformations.isEmpty() ){
            Map<String,INavBus> tmpListINavBus = new HashMap<String,INavBus>();
            for( String keyPath : iInformations.keySet() )  {      
                List<Map<String,Object>> pathList = iInformations.get( keyPath );
                for( int ip=0; ip < pathList.size(); ip++ ) {
                    Map<String,Object> mapObject = pathList.get(ip);
                    // Elements missing physicalid, type or kind are not collected here. If they
                    // still have a physical id, the second pass places null for them.
                    if( mapObject != null && !mapObject.isEmpty() ){
                        String PID = (String) mapObject.get("physicalid");
                        String type = (String) mapObject.get("type");
                        String kind = (String) mapObject.get("kind");
                        if( PID != null && !PID.isEmpty() && type != null && !type.isEmpty() && kind != null && !kind.isEmpty() ){
                            BaseKind basekind = null;
                            // Only the "businessobject" and "connection" kinds are recognised.
                            if( kind.equals(_BusinessObject)){
                                basekind = BaseKind.businessobject;
                            } else if( kind.equals(_connection)){
                                basekind = BaseKind.connection;
                            }
                            Oxid oxid = new Oxid( PID, type, basekind);
                            if( basekind.equals( BaseKind.businessobject) ){
                                // contains uses Oxid.equals, so an element shared by several paths
                                // is created once and reused across keys.
                                if( !objectsList.contains(oxid) ) {
                                    objectsList.add(oxid);
                                }
                            }
                            else if( basekind.equals( BaseKind.connection) )
                            {
                                if(! relationshipList.contains(oxid) ) {
                                    relationshipList.add(oxid);
                                }
                            }
                        }
                    }
                }
            }

            
            INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
            // Without a provider nothing is created, and every position of every list comes out
            // null.
            if( navBusProvider != null ){
                for (int io = 0; io < objectsList.size(); io++ ) {
                    Oxid o = objectsList.get(io);
                    INavBusObject navBo = navBusProvider.createNavBusObject(context, o);
                    String PID = o.getPhysicalid();
                    if( navBo != null ) {
                        tmpListINavBus.put( PID , navBo );
                    }
                }
               
                // Connections whose relationship or to object is missing are filtered out here,
                // before any connection bus is created.
                List<Oxid> existingRel = private_getOnlyExistingRelationship(context, relationshipList);
                               
                // Relationships that no longer exist are registered as unresolved (null)
                for( Oxid relOxid : relationshipList ) {
                    if( !existingRel.contains(relOxid) ) {
                        tmpListINavBus.put( relOxid.getPhysicalid() , null );
                    }
                }
                
                // Only relationships that passed the existence check are created. The result is
                // keyed by Oxid and stored by physical id for the rebuild pass.
                Map<Oxid,INavBusConnection> mapConnection = navBusProvider.createNavBusConnections(context, existingRel);
                for(Oxid oConn : mapConnection.keySet()){  
                    tmpListINavBus.put(oConn.getPhysicalid(), mapConnection.get(oConn) );
                }
                
            }
            
            // The rebuild walks each input key again, so the output has the same keys as the
            // input. An empty input map gives an empty result.
            for( String keyPath : iInformations.keySet() )  {
                
                List<Map<String,Object>> pathList = iInformations.get( keyPath );
                
                List<String> relpids = new ArrayList<String>();
                for( int ip=0; ip < pathList.size(); ip++ ) {
                    Map<String,Object> mapObject = pathList.get(ip);
                    if( mapObject != null && !mapObject.isEmpty() ){
                        String PID = (String) mapObject.get("physicalid");
                        if( PID != null && !PID.isEmpty() ) {
                            relpids.add(PID);
                        }
                    }
                }
                
                List<INavBus> oNavBusListTemp = new ArrayList<INavBus>();
                for (int ir = 0; ir < relpids.size(); ir++ ) {
                    // An id that was never created gives null from the map lookup. The null keeps
                    // its position so indexes still match the path data.
                    INavBus nv = tmpListINavBus.get( relpids.get(ir) );
                    oNavBusListTemp.add(nv);

                }
                oNavBusList.put(keyPath,oNavBusListTemp);
            }
            
        }
        return oNavBusList;
    }
    
    /**
     * Returns one flag per input position. A null entry is false, a business object is true only
     * if it exists in the database, and a connection is true without a query. Exceptions from the
     * existence check propagate to the caller.
     */
    private List<Boolean> getStatusFromListOfObjects(Context iContext, List<INavBus> iNavBusList ) throws CommonWebException,Exception{
        
        List<Boolean> oStatusList = new ArrayList<Boolean>();
        
        for( int iObject=0; iObject < iNavBusList.size(); iObject ++ ){
            INavBus navObject = iNavBusList.get( iObject );
            
            if( null != navObject  ){
                Oxid nOxid = getOxid(navObject);
                BaseKind kind = nOxid.getKind();
                String ppid = nOxid.getPhysicalid();
                
                boolean isAvailable = false;
                try{
                    if( kind.equals( BaseKind.businessobject)){
                        // The business object is opened by physical id and exists asks the
                        // database, so each object costs one round trip.
                        BusinessObject busObject = new BusinessObject(ppid);
                        isAvailable = busObject.exists(iContext);
                        
                        if( isAvailable == true ){
                            oStatusList.add( true );
                        } else
                        {
                            oStatusList.add( false );
                        }
                    } else if( kind.equals( BaseKind.connection)){
                    	// connections are always reported as alive
                        oStatusList.add( true );
                    }
                    
                } catch( Exception e) {
                    throw e;
                }
            } else {
                oStatusList.add( false );
            }          
        }
        return oStatusList;
    }
    
    
    /**
     *  Get the list of implLinks for an array of implementingReference objects.
     *  @param one array of objects.
     *  @return one list of arrays at the same size. Each array correspond to a list 
     *    of objects attached with implLinks to corresponding implementing reference.  
     */
    public List<List<INavBusObject>> getAllAggregatedImplLinkConnections(Context iContext, 
                                                                         List<INavBusObject> implRefs, 
                                                                         IPLMDictionaryPublicClassItf dicoclass)
                                                                                                                                throws CommonWebException,Exception
    {
        // For each reference, expands along the PLM connection owner relationship, restricted to
        // the given class, with the listed attributes selected. Connection rows are dropped and
        // the remaining objects are wrapped as buses. The entry is null when the expand returns no
        // rows. No entry is added when the expand returns null, so the output can be shorter than
        // the input.
        List<List<INavBusObject>> objList = new ArrayList<List<INavBusObject>>();
        
        _log.entry(iContext, implRefs, dicoclass);
         if (iContext == null || 
                 implRefs == null || implRefs.isEmpty() || 
                 dicoclass == null) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getAllAggregatedImplLinkConnections null input args");
        }
        
        // The class must derive from the RFLP implement connection type. It is also the only type
        // the expand accepts.
        if (dicoclass.isKindOf(iContext, _typeCnxRFLP) == false)  {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getAllAggregatedImplLinkConnections input type does not derive from " +
            _typeCnxRFLP);
        } else {

           // A reference without an Oxid makes getPID throw, which aborts the whole call.
           for ( int i=0; i<implRefs.size(); i++){

              String pid = getPID( implRefs.get(i) );
              List<String> types  = new ArrayList<String>();
              List<String> vnamesObject  = new ArrayList<String>(); // BO
              List<String> relationships  = new ArrayList<String>();
              List<String> vnamesRel  = new ArrayList<String>(); // Rel

              types.add( dicoclass.getName()); 
               
              relationships.add(_RelPLMConnection_Owner);

              // These are the object attributes fetched by the expand. Only physicalid, kind and
              // type are read back, by createNavBusObjects.
              vnamesObject.add( _PID);
              vnamesObject.add( _Kind);
              vnamesObject.add( _Type);
              vnamesObject.add( _Name);
              vnamesObject.add( "V_CnxTreeOrder");
              vnamesObject.add( "V_isVPLMControlled");
              vnamesObject.add( "C_updatestamp");
              vnamesObject.add( "PLM_ExternalID");
              vnamesObject.add( "V_CustoDiscipline");
              vnamesObject.add( "V_Name");
              vnamesObject.add( "V_description");
              vnamesObject.add( "V_discipline");
              vnamesObject.add( "V_isUptodate");
              vnamesObject.add( "V_nature");
              vnamesObject.add( "V_sec_level");
              vnamesObject.add( "V_usage");
              vnamesObject.add( "workspaceid");
              
              // Relationship rows only need the identifying fields, because they are filtered out
              // below.
              vnamesRel.add( _PID);
              vnamesRel.add( _Kind);
              vnamesRel.add( _Type);
              vnamesRel.add( _Name);

              List<Map<String, Object>> result = NavigationTemplates.expand(iContext, pid, true, false,(short) 1, types, relationships, vnamesObject, vnamesRel);
              if (result != null) {
                 int npaths = result.size();
                 if (npaths > 0) {
                    List<Map<String, Object>> objects = null;
                    for(int iobj=0; iobj<npaths; iobj++) {
                       Map<String, Object> bo = result.get(iobj);
                       if (bo != null) {
                          String kindId = (String) bo.get(_Kind);
                          if (kindId != null) {
                             // Rows with an empty kind, a missing kind, or the connection kind are
                             // skipped, so only objects reach createNavBusObjects.
                             if (!kindId.isEmpty() && !kindId.equals(_connection)) {
                                if ( objects == null) {
                                   objects  = new ArrayList<Map<String, Object>>();
                                }
                                objects.add(bo);
                             }
                          }
                       }
                    }
                    // When every row was a connection, objects stays null and createNavBusObjects
                    // returns null, so the entry added is null.
                    List<INavBusObject> bos = createNavBusObjects(iContext, objects);
                    objList.add(bos);
                 } else {
                    objList.add(null);
                 }
              }
           }
        }
        _log.exit(objList);
        return objList;
    }
    
    /** Returns all implLinks bound with an implementing reference object.
     *  @param implRef the implLink is returned if it is bound to the implementing reference object
     *  @return a list of objects linked to the implementing reference object via an implLink.
     */
    public List<INavBusObject> getImplLinksFromImplementingReference(Context iContext, IPLMDictionaryPublicClassItf dico,
                                                                  INavBusObject implRef)
    throws CommonWebException,Exception
    {
        // Asks for paths on the source relation that end with the reference's physical id,
        // filtered to the given class. The owners of those paths are the links returned. Null
        // buses are skipped, so the result holds only resolved links.
        List<INavBusObject> objList = new ArrayList<INavBusObject>();
        
        _log.entry(iContext, dico, implRef);
        if (iContext == null || dico == null || implRef == null) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromImplementingReference null input args");
        }
        
        if (dico.isKindOf(iContext, _typeCnxRFLP) == false)  {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromImplementingReference input type does not derive from " +
            _typeCnxRFLP);
        } else {
       
           List<String> pids = new ArrayList<String>(1);
           pids.add( getPID(implRef) );
           List<Map<String, Object>> result =  NavigationTemplates.getPointingThroughPath_fromBusOrRel(iContext, 
                  pids, PathQuery.QueryKind.ENDS_WITH_SEQUENCE, _SRSource, dico.getName());
           // Every created bus is cast to INavBusObject, so the query is expected to return link
           // objects rather than connections.
           List<INavBus> navBuses = createNavBuses(iContext, result);
           int count = navBuses.size();
           for (int i=0; i<count; i++) {
              INavBusObject ref = (INavBusObject) navBuses.get(i);
              if (ref != null) objList.add(ref);
           }
        }
        _log.exit(objList);
        return objList;
    }

    /** Returns all implLinks for several implementing reference.
     *  @param implRef: the implLinks are returned with the implementing reference object
     *  @return a list of objects linked to the implementing reference object via an implLink.
     */
    @Override
    public List<List<INavBusObject>> getImplLinksFromImplementingReference(Context iContext, IPLMDictionaryPublicClassItf dico,
                                                                  List<INavBusObject> implRefs)
    throws CommonWebException,Exception
    {
       // The result stays null until the bulk query runs. Each reference becomes a one-element id
       // list, and the bulk result is converted group by group.
       List<List<INavBusObject>> oAllObjs = null;
       
       _log.entry(iContext, dico, implRefs);
        if (iContext == null || dico == null || implRefs.isEmpty()) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromImplementingReference null input args");
        }
        if (dico.isKindOf(iContext, _typeCnxRFLP) == false)  {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromImplementingReference input type does not derive from " +
            _typeCnxRFLP);
        } else {

           int count = implRefs.size();
           List<List<String>> pids = new ArrayList<List<String>>(count);
           for (int i=0; i<count; i++) {
              INavBusObject ref =implRefs.get(i);
              // A null reference aborts the call, so every reference in the bulk query has an id.
              if (ref == null) {
                  throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                  "ICommonImplementLinkNavigationItf.getImplLinksFromImplementingReference null input args");
              }
              List<String> a_pid = new ArrayList<String>();
              a_pid.add(getPID(ref));
              pids.add( a_pid);
           }
           
           if (pids.isEmpty() == false) {
              List<List<Map<String, Object>>> n_results =  
                    NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk( iContext, pids, "52",true);
               
              // Null groups in the bulk result are skipped during conversion, so the output can be
              // shorter than the input.
              oAllObjs = convertListToNavBOsList(iContext, n_results);
           }
        }
        _log.exit(oAllObjs);
        return oAllObjs;
    }

    /** Returns all implLinks bound to an implemented object.
     *  @param implObj the implLink is returned if it is bound to the implemented object
     *  @return a list of objects linked to the implObj object via an implLink.
     */
    public List<INavBusObject> getImplLinksFromImplementedReference(Context iContext, IPLMDictionaryPublicClassItf dico,
                                                                  INavBusObject implObj)
    throws CommonWebException,Exception
    {
        // Same flow as the implementing single-reference lookup, but on the target relation. It
        // finds links whose implemented path ends with the given object.
        List<INavBusObject> objList = new ArrayList<INavBusObject>();
        
        _log.entry(iContext, dico, implObj);
        if (iContext == null || dico == null || implObj == null) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromImplementedReference null input args");
        }

        if (dico.isKindOf(iContext, _typeCnxRFLP) == false)  {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromImplementedReference input type does not derive from " +
            _typeCnxRFLP);
        } else {
           List<String> pids = new ArrayList<String>();
           pids.add(getPID(implObj) );
           List<Map<String, Object>> result = NavigationTemplates.getPointingThroughPath_fromBusOrRel(iContext, 
                  pids, PathQuery.QueryKind.ENDS_WITH_SEQUENCE, _SRTarget, dico.getName());
           List<INavBus> navBuses = createNavBuses( iContext, result);
           int count = navBuses.size();
           for (int i=0; i<count; i++) {
              INavBusObject ref = (INavBusObject) navBuses.get(i);
              if (ref != null) objList.add(ref);
           }
        }
        _log.exit(objList);
        return objList;

    }

    /**
     *  Returns the implLinks bound to the Implemented Reference of a path which is a sequence of reference-instances (comming from one a navigation 
     *  expand on a mdoel). The seq must be continuous as it is check against an expand result
     * 
     * @param the context
     * @return the list of implLinks whose implemented path ends with the given instances.
     */
    public List<INavBusObject> getImplLinksFromPathOfInstancesImplemented(Context iContext, IPLMDictionaryPublicClassItf implLinkClass,
                                                                   List<INavBusConnection> instancePath)
    throws CommonWebException,Exception
    {
        // The instance ids are collected in path order. ENDS_WITH_SEQUENCE then matches links
        // whose implemented path ends with that exact sequence, so for instances [a, b] a path
        // ending in a then b matches.
        List<INavBusObject> objList = new ArrayList<INavBusObject>();
        
        _log.entry(iContext, implLinkClass, instancePath);
        if (iContext == null || implLinkClass == null || instancePath == null || instancePath.isEmpty()) {
           throw new CommonWebException(CommonWebException.badInput_ErrorCode,
           "ICommonImplementLinkNavigationItf.getImplLinksFromPathOfInstancesImplemented null input args");
         }
         if (implLinkClass.isKindOf(iContext, _typeCnxRFLP) == false)  {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromPathOfInstancesImplemented input type does not derive from " +
            _typeCnxRFLP);
         }else {
           List<String> pids = new ArrayList<String>();
           // Any instance without an Oxid makes getPID throw and aborts the lookup.
           for (int i=0; i<instancePath.size(); i++) {
              pids.add(getPID(instancePath.get(i)));
           }
           List<Map<String, Object>> result = 
             NavigationTemplates.getPointingThroughPath_fromBusOrRel(
                                iContext, pids, PathQuery.QueryKind.ENDS_WITH_SEQUENCE, _SRTarget, implLinkClass.getName());
           List<INavBus> navBuses = createNavBuses(iContext, result);
           int count = navBuses.size();
           for (int i=0; i<count; i++) {
              INavBusObject ref = (INavBusObject) navBuses.get(i);
              if (ref != null) objList.add(ref);
           }
        }
        
        _log.exit(objList);
        return objList;
    }
    
    /**
     * @param context
     * @param implLinkClass
     * @param instancePath
     * @param queryKind
     * @return
     * @throws CommonWebException
     * @throws Exception
     */
    private List<INavBusObject> getImplLinksFromPathOfInstancesImplementing(
          Context iContext,
          IPLMDictionaryPublicClassItf implLinkClass,
          List<INavBusConnection> instancePath,
          PathQuery.QueryKind queryKind) throws CommonWebException, Exception {
        // Shared body of the public implementing-path lookups. The query kind is passed in, so one
        // overload asks for paths ending with the instance sequence and the other for paths
        // containing it, both on the source relation.
        List<INavBusObject> objList = new ArrayList<INavBusObject>();

        _log.entry(iContext, implLinkClass, instancePath);
        if (iContext == null || implLinkClass == null || instancePath == null
                || instancePath.isEmpty()) {
            throw new CommonWebException(
                    CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkNavigationItf.getImplLinksFromPathOfInstancesImplementing null input args");
        }
        if (implLinkClass.isKindOf(iContext, _typeCnxRFLP) == false) {
            throw new CommonWebException(
                    CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkNavigationItf.getImplLinksFromPathOfInstancesImplementing input type does not derive from "
                            + _typeCnxRFLP);
        } else {
            List<String> pids = new ArrayList<String>();
            for (int i = 0; i < instancePath.size(); i++) {
                pids.add(getPID(instancePath.get(i)));
            }
            List<Map<String, Object>> result = NavigationTemplates
                    .getPointingThroughPath_fromBusOrRel(iContext, pids, 
                            queryKind,
                            _SRSource, implLinkClass.getName());
            // Buses that could not be created are skipped, so the list holds only resolved links.
            List<INavBus> navBuses = createNavBuses(iContext, result);
            int count = navBuses.size();
            for (int i = 0; i < count; i++) {
                INavBusObject ref = (INavBusObject) navBuses.get(i);
                if (ref != null)
                    objList.add(ref);
            }
        }

        _log.exit(objList);
        return objList;
    }

    /**
     * Works like createNavBuses but keeps business objects only. Connections are dropped rather
     * than created. A null input gives null, while an empty input gives an empty list, and
     * convertListToNavBOsList relies on that difference.
     */
    private List<INavBusObject> createNavBusObjects(Context context, List<Map<String, Object>> iInformations) throws Exception{
        List<INavBusObject> oNavBusList = null;
        
        if( null != iInformations){
            oNavBusList = new ArrayList<INavBusObject>();
            int npaths = iInformations.size();
            if( npaths > 0 ){
                
                INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
                
                List<String> iPathIDList = new ArrayList<String>();
                List<BaseKind> iTypeList = new ArrayList<BaseKind>();
                
                List<String> iTypeOfObject = new ArrayList<String>();
                for(int i = 0 ; i < npaths ; i++){

                    Map<String, Object> pathItem = iInformations.get(i);

                    if( null != pathItem ){
                        String pathId = (String) pathItem.get("physicalid");
                        String kindId = (String) pathItem.get("kind");
                        String typeOfObject = (String) pathItem.get("type");
                        
                        if( null != pathId && null != kindId && null != typeOfObject ){
                            if( !pathId.isEmpty() && !kindId.isEmpty() && !typeOfObject.isEmpty() )
                            {
                                iPathIDList.add(pathId);
                                
                                // Non-businessobject kinds are mapped to connection only so they
                                // can be skipped in the creation loop.
                                iTypeList.add(kindId.equals( _BusinessObject ) ? BaseKind.businessobject : BaseKind.connection);
                                
                                iTypeOfObject.add(typeOfObject);
                            }
                        }
                    }
                }
                
                int nwin = 0;
                List<Oxid> oxids = new ArrayList<Oxid>();
                for( int iPath=0; iPath < iPathIDList.size(); iPath++ ) {
                    oxids.add( new Oxid( iPathIDList.get(iPath ), iTypeOfObject.get(iPath), iTypeList.get(iPath) ) );
                }
                
                nwin = oxids.size();
                if( nwin > 0 ){
                    
                    for( int iOxid=0; iOxid < nwin; iOxid++ ) {
                        Oxid oxid = oxids.get(iOxid);
                        if( null != oxid){
                            if( oxid.getKind().equals( BaseKind.businessobject))
                            {
                                INavBusObject navBusObj = navBusProvider.createNavBusObject(context, oxid);
                                if( null != navBusObj){
                                    oNavBusList.add(navBusObj);
                                }
                            }
                        }
                    }
                }
            }
        }
        return oNavBusList;
    }
    
    /**
     *  Returns the implLinks whose implementing path contains the given instance.
     * 
     * @param the context
     * @return the list of implLinks found.
     */
    public List<INavBusObject> getImplLinksIncludingInstanceAsImplementing(Context iContext, IPLMDictionaryPublicClassItf implLinkClass,
                                                                   INavBusConnection instance)
    throws CommonWebException,Exception
    {
        // A single instance is wrapped as a one-element path and matched with CONTAINS, so any
        // implementing path that includes it, in any position, qualifies.
        List<INavBusConnection> instancePath = new ArrayList<INavBusConnection>(1);
        instancePath.add(instance);
        return getImplLinksFromPathOfInstancesImplementing(iContext, implLinkClass, instancePath, PathQuery.QueryKind.CONTAINS);
    }
    
    /**
     *  Returns the implLinks bound to the Implementing Reference of a path which is a sequence of reference-instances (comming from one a navigation 
     *  expand on a mdoel). The seq must be continuous as it is check against an expand result
     * 
     * @param the context
     * @return the list of implLinks whose implementing path ends with the given instances.
     */
    @Override
    public List<INavBusObject> getImplLinksFromPathOfInstancesImplementing(Context iContext, IPLMDictionaryPublicClassItf implLinkClass,
                                                                   List<INavBusConnection> instancePath)
    throws CommonWebException,Exception
    {
        // Implementing paths are matched when they end with the given instance sequence.
        return getImplLinksFromPathOfInstancesImplementing(iContext, implLinkClass, instancePath, PathQuery.QueryKind.ENDS_WITH_SEQUENCE);
    }
    
     
    /**
     * Converts each bulk result group into business-object buses. The result is null when the
     * input is null or empty, and null groups are skipped. Output positions therefore match input
     * positions only if no group is null.
     */
    private List<List<INavBusObject>> convertListToNavBOsList(Context iContext, List<List<Map<String, Object>>> n_results) throws Exception
    {
       List<List<INavBusObject>> oAllObjs = null ;
       
        if( null != n_results){
           int nbBOs= n_results.size();
           if( nbBOs > 0 ){
              oAllObjs  = new ArrayList<List<INavBusObject>>();
              for( int iBO=0; iBO < nbBOs; iBO ++ ) {
                 List<Map<String, Object>> bos = n_results.get(iBO);
                 if (bos != null) {
                    List<INavBusObject> allobs = createNavBusObjects(iContext, bos);
                    if (allobs != null) oAllObjs.add(allobs);
                 }
              }
           }
        } 
       return oAllObjs;
    }
    /**
     *  Returns the implLinks bound to the implemented objects with a full scope.
     * This API is working the same way as private_getImplLinksFromImplementedReferenceAndInstance
     * (cf this).
     * 
     * @return {@link List<List<INavBusObject>>}.
     */
    public List<List<INavBusObject>> getImplLinksFromImplementedReference(Context iContext, IPLMDictionaryPublicClassItf dico,
          List<INavBusObject> implObjects)
                throws CommonWebException, Exception
    {
        // A list of nulls, one per object, tells the shared method to use only each object's own
        // id. Installations and transforms then get no instance prefix.
        int elmCount = implObjects.size();
        List<INavBusConnection> nullConns = new ArrayList<>(elmCount);
        for (int i = 0; i < elmCount; i++) {
           nullConns.add(null);
        }
        
        List<Map<INavBusObject, TypeOfScope>> scopes = 
              this.private_getImplLinksFromImplementedReferenceAndInstance(
                    iContext, dico, implObjects, nullConns);
        
        int elmCount2 = scopes.size();
        List<List<INavBusObject>> oAllObjs = new ArrayList<List<INavBusObject>>(elmCount2);
        
        // Only FullScope links are kept, and partial-scope header operations are dropped. The list
        // order follows HashMap key iteration, not query order.
        for (int i = 0; i < elmCount2; i++) {
           Map<INavBusObject, LinkRelationInformation.TypeOfScope> scope = 
                 scopes.get(i);
           
           Set<INavBusObject> implLinks = scope.keySet();
           int implLinkCount = implLinks.size();
           List<INavBusObject> objList = new ArrayList<>(implLinkCount);
           
           for (INavBusObject implLink : implLinks) {
              TypeOfScope type = scope.get(implLink);
              if (type == TypeOfScope.FullScope) {
                 objList.add(implLink);
              }
           }
           
           oAllObjs.add(objList);
        }
        
        return oAllObjs;
    }
    
    /**
     *  Returns, for each implemented object (and its optional instance), the implLinks pointing to it with their scope.
     * 
     * @param iContext
     * @param dico implLink class
     * @param implObjects implemented objects
     * @param instances instances of the implemented objects, may contain null
     * @return one map of implLink to scope per implemented object.
     */
    private List<Map<INavBusObject, TypeOfScope>> private_getImplLinksFromImplementedReferenceAndInstance(Context iContext, 
          IPLMDictionaryPublicClassItf dico,
        List<INavBusObject> implObjects,
        List<INavBusConnection> instances)
          throws CommonWebException, Exception {
       // For each implemented object, builds the id path to look for. Installation and Transform
       // objects get their instance id placed first when one is given, for example [instancePid,
       // refPid]. Links pointing at those paths are then fetched in bulk and each link is
       // classified. Header operation references become PartialScope, kinds of the given class
       // become FullScope, and any other link is left out of the map.
       List<Map<INavBusObject, TypeOfScope>> objList = new ArrayList<Map<INavBusObject, TypeOfScope>>();

        _log.entry(iContext, dico, implObjects);
        // instances is not checked here. It must have at least as many entries as implObjects,
        // because it is read by the same index.
        if (iContext == null || dico == null || implObjects.isEmpty()) {
           throw new CommonWebException(
                    CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkNavigationItf.getImplLinksFromImplementingReference null input args");
        }
        
        int elmCount = implObjects.size();
        if (dico.isKindOf(iContext, _typeCnxRFLP) == false) {
           throw new CommonWebException(
                    CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkNavigationItf.getImplLinksFromImplementingReference input type does not derive from "
                            + _typeCnxRFLP);
        } else {

            List<List<String>> pids = new ArrayList<List<String>>(elmCount);
            for (int i = 0; i < elmCount; i++) {
                INavBusObject ref = implObjects.get(i);
                if (ref == null) {
                    throw new CommonWebException(
                            CommonWebException.badInput_ErrorCode,
                            "ICommonImplementLinkNavigationItf.getImplLinksFromImplementingReference null input args");
                }
                List<String> a_pid = new ArrayList<String>();
                String refTypeStr = this.getType(ref);
                IPLMDictionaryPublicClassItf refType = _dico.getClass( iContext, refTypeStr);
                INavBusConnection instance = instances.get(i);
                
                // The instance id is added only when an instance was given and the object is an
                // Installation or Transform kind. Other objects are matched by their own id alone.
                if (instance != null && (refType.isKindOf(iContext, _typeInstall) || refType.isKindOf(iContext, _typeTransform)))
                    a_pid.add(getPID(instance));
                
                a_pid.add(getPID(ref));
                pids.add(a_pid);
            }

            if (pids.isEmpty() == false) {
                List<List<Map<String, Object>>> n_results = NavigationTemplates
                        .getPointingThroughPath_fromBusOrRel_Bulk(iContext,
                                pids, "51", true);

                // Each converted group corresponds to one id path, so the maps line up with
                // implObjects when no group is null.
                List<List<INavBusObject>> allImplLinks = convertListToNavBOsList(iContext, n_results);

                int size = allImplLinks.size();
                for (int i = 0; i < size; i++) {
                   List<INavBusObject> implLinks = allImplLinks.get(i);
                   
                   int count = implLinks.size();
                   HashMap<INavBusObject,TypeOfScope> scope = 
                         new HashMap<INavBusObject,TypeOfScope>(count);
                   
                   for (INavBusObject implLink : implLinks) {

                      String typeStr = this.getType(implLink);
                      IPLMDictionaryPublicClassItf type = _dico.getClass(iContext, typeStr);

                      // The header operation check comes first. A type that derives from both the
                      // header operation type and the given class is therefore classed
                      // PartialScope.
                      if (type.isKindOf(iContext, _typeDELLmiHeaderOperationReference)) {
                         scope.put(implLink,
                               LinkRelationInformation.TypeOfScope.PartialScope);
                      } else if (type.isKindOf(iContext, dico.getName())) {
                         scope.put(implLink,
                               LinkRelationInformation.TypeOfScope.FullScope);
                      }
                   }
                   
                   objList.add(scope);
                }
            }
        }
        
        _log.exit(objList);
        return objList;
    }

    /**
     * Returns the implLinks bound to each path of instances given as implemented.
     * @param iContext
     * @param implLinkClass
     * @param instancePaths list of instance paths
     * @return one list of implLinks per path.
     */
    public List<List<INavBusObject>> getImplLinksFromPathsOfInstancesImplemented(Context iContext, IPLMDictionaryPublicClassItf implLinkClass,
                                                                   List<List<INavBusConnection>> instancePaths)
    throws CommonWebException,Exception
    {
       // Each instance path becomes a list of ids in order. One bulk query then returns the links
       // whose implemented paths match, one group per path.
       List<List<INavBusObject>> oAllObjs = null;

       _log.entry(iContext, implLinkClass, instancePaths);
        if (iContext == null || implLinkClass == null || instancePaths.isEmpty()) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplemented null input args");
        }
        if (implLinkClass.isKindOf(iContext, _typeCnxRFLP) == false)  {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplemented input type does not derive from " +
            _typeCnxRFLP);
        } else {

           int count = instancePaths.size();
           List<List<String>> pids = new ArrayList<List<String>>(count);
           for (int i=0; i<count; i++) {
              List<INavBusConnection> instancePath = instancePaths.get(i);
              // A null or empty path aborts the call, because a query with no ids could not be
              // matched to a path.
              if (instancePath == null || instancePath.isEmpty()) {
                  throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                  "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplemented null input args");
              }
              List<String> a_pids = new ArrayList<String>(instancePath.size());
              for (INavBusConnection instance : instancePath) {
                 a_pids.add(getPID(instance));
              }
              pids.add( a_pids);
           }

           if (pids.isEmpty() == false) {
              List<List<Map<String, Object>>> n_results =  
                    NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk( iContext, pids, "51",true);

              oAllObjs = convertListToNavBOsList(iContext, n_results);
           }
        }
        _log.exit(oAllObjs);
        return oAllObjs;
    }

    /**
     * Returns the implLinks bound to each path of instances and port connections given as implemented.
     * @param iContext
     * @param implLinkClass
     * @param instancePaths list of paths
     * @return one list of implLinks per path.
     */
    public List<List<INavBusObject>> getImplLinksFromPathsOfInstancesAndPortsCnxsImplemented(Context iContext, IPLMDictionaryPublicClassItf implLinkClass,
                                                                   List<List<INavBus>> instancePaths)
    throws CommonWebException,Exception
    {
       // Same as the instance-path variant, but a path may mix instances and port connections,
       // because elements only need an Oxid.
       List<List<INavBusObject>> oAllObjs = null;

       _log.entry(iContext, implLinkClass, instancePaths);
        if (iContext == null || implLinkClass == null || instancePaths.isEmpty()) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplemented null input args");
        }
        if (implLinkClass.isKindOf(iContext, _typeCnxRFLP) == false)  {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplemented input type does not derive from " +
            _typeCnxRFLP);
        } else {

           int count = instancePaths.size();
           List<List<String>> pids = new ArrayList<List<String>>(count);
           for (int i=0; i<count; i++) {
              List<INavBus> instancePath = instancePaths.get(i);
              if (instancePath == null || instancePath.isEmpty()) {
                  throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                  "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplemented null input args");
              }
              List<String> a_pids = new ArrayList<String>(instancePath.size());
              for (INavBus element : instancePath) {
                 a_pids.add(getPID(element));
              }
              pids.add( a_pids);
           }

           if (pids.isEmpty() == false) {
              List<List<Map<String, Object>>> n_results =  
                    NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk( iContext, pids, "51",true);

              oAllObjs = convertListToNavBOsList(iContext, n_results);
           }
        }
        _log.exit(oAllObjs);
        return oAllObjs;
    }

    /**
     * Returns the implLinks bound to each path of instances given as implementing.
     * @param iContext
     * @param implLinkClass
     * @param instancePaths list of instance paths
     * @return one list of implLinks per path.
     */
    @Override
    public List<List<INavBusObject>> getImplLinksFromPathsOfInstancesImplementing(Context iContext, IPLMDictionaryPublicClassItf implLinkClass,
                                                                   List<List<INavBusConnection>> instancePaths)
    throws CommonWebException,Exception
    {
       // Implementing-side counterpart of the path lookup. It uses the other selector string in
       // the bulk query, the same one used by the implementing-reference lookups.
       List<List<INavBusObject>> oAllObjs = null;

       _log.entry(iContext, implLinkClass, instancePaths);
        if (iContext == null || implLinkClass == null || instancePaths.isEmpty()) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplementing null input args");
        }
        if (implLinkClass.isKindOf(iContext, _typeCnxRFLP) == false)  {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplementing input type does not derive from " +
            _typeCnxRFLP);
        } else {

           int count = instancePaths.size();
           List<List<String>> pids = new ArrayList<List<String>>(count);
           for (int i=0; i<count; i++) {
              List<INavBusConnection> instancePath = instancePaths.get(i);
              if (instancePath == null || instancePath.isEmpty()) {
                  throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                  "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplementing null input args");
              }
              List<String> a_pids = new ArrayList<String>(instancePath.size());
              for (INavBusConnection instance : instancePath) {
                 a_pids.add(getPID(instance));
              }
              pids.add( a_pids);
           }

           if (pids.isEmpty() == false) {
              List<List<Map<String, Object>>> n_results =  
                    NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk( iContext, pids, "52",true);

              oAllObjs = convertListToNavBOsList(iContext, n_results);
           }
        }
        _log.exit(oAllObjs);
        return oAllObjs;
    }

    /**
     * Returns the implLinks bound to each path of instances and port connections given as implementing.
     * @param iContext
     * @param implLinkClass
     * @param instancePaths list of paths
     * @return one list of implLinks per path.
     */
    @Override
    public List<List<INavBusObject>> getImplLinksFromPathsOfInstancesAndPortsCnxsImplementing(Context iContext, IPLMDictionaryPublicClassItf implLinkClass,
                                                                   List<List<INavBus>> instancePaths)
    throws CommonWebException,Exception
    {
       // Implementing-side lookup for paths mixing instances and port connections. Any element
       // with an Oxid is accepted.
       List<List<INavBusObject>> oAllObjs = null;

       _log.entry(iContext, implLinkClass, instancePaths);
        if (iContext == null || implLinkClass == null || instancePaths.isEmpty()) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplementing null input args");
        }
        if (implLinkClass.isKindOf(iContext, _typeCnxRFLP) == false)  {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
            "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplementing input type does not derive from " +
            _typeCnxRFLP);
        } else {

           int count = instancePaths.size();
           List<List<String>> pids = new ArrayList<List<String>>(count);
           for (int i=0; i<count; i++) {
              List<INavBus> instancePath = instancePaths.get(i);
              if (instancePath == null || instancePath.isEmpty()) {
                  throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                  "ICommonImplementLinkNavigationItf.getImplLinksFromPathsOfInstancesImplementing null input args");
              }
              List<String> a_pids = new ArrayList<String>(instancePath.size());
              for (INavBus element : instancePath) {
                 a_pids.add(getPID(element));
              }
              pids.add( a_pids);
           }

           if (pids.isEmpty() == false) {
              List<List<Map<String, Object>>> n_results =  
                    NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk( iContext, pids, "52",true);

              oAllObjs = convertListToNavBOsList(iContext, n_results);
           }
        }
        _log.exit(oAllObjs);
        return oAllObjs;
    }

    /**
     *  Returns the implLinks with a full scope bound to the implemented objects, using their instances
     *  when the implemented objects are installations or transforms.
     * 
     * @return {@link List<List<INavBusObject>>}.
     */
    public List<List<INavBusObject>> getImplLinksFromImplementedReferenceAndInstance(Context iContext, IPLMDictionaryPublicClassItf dico,
          List<INavBusObject> implObjects, List<INavBusConnection> instances)
                throws CommonWebException, Exception
    {
        // Same FullScope filtering as the list overload without instances, but each Installation
        // or Transform is matched through its instance as well.
        List<Map<INavBusObject, TypeOfScope>> scopes = 
              this.private_getImplLinksFromImplementedReferenceAndInstance(
                    iContext, dico, implObjects, instances);
        
        int elmCount = scopes.size();
        List<List<INavBusObject>> oAllObjs = new ArrayList<List<INavBusObject>>(elmCount);
        
        for (int i = 0; i < elmCount; i++) {
           Map<INavBusObject, LinkRelationInformation.TypeOfScope> scope = 
                 scopes.get(i);
           
           Set<INavBusObject> implLinks = scope.keySet();
           int implLinkCount = implLinks.size();
           List<INavBusObject> objList = new ArrayList<>(implLinkCount);
           
           for (INavBusObject implLink : implLinks) {
              TypeOfScope type = scope.get(implLink);
              if (type == TypeOfScope.FullScope) {
                 objList.add(implLink);
              }
           }
           
           oAllObjs.add(objList);
        }
        
        return oAllObjs;
    }
    
    /**
     * This API return all the "pointed objects" by _SRPartialScope link
     * FROM the list of BO "implLinkRefInScope" (as DELLmiHeaderOperationReference instances)
     * @param iContext Context
     * @param  iImplLinkRefInScopeList : list of DELLmiHeaderOperationReference instances
     * @param iScopeInfo : flag
     * @return List of {@link LinkRelationInformation}
     */
    @Override
    public List<LinkRelationInformation> getPartialScopedFromListOfReferences(Context iContext, List<INavBusObject> iImplLinkRefInScopeList,
            boolean[] iScopeInfo) throws CommonWebException,Exception
    {
        // Returns, for each header operation reference, every path it points through on the
        // partial-scope relation, grouped by scope value. The result holds the resolved buses,
        // unresolved element ids, and optional status and stamp flags per path. The flag array
        // length is not checked, but indices 0 and 1 are read, so it must hold at least two
        // entries.
        _log.entry(iContext, iImplLinkRefInScopeList, iScopeInfo);

        List<LinkRelationInformation> oReturn = new ArrayList<LinkRelationInformation>();
        if( iContext == null || iImplLinkRefInScopeList == null || iImplLinkRefInScopeList.isEmpty() || iScopeInfo == null ){
            throw new CommonWebException( "ICommonImplementLinkNavigationItf.getPartialScopedFromListOfReferences : Null or empty input arguments");
        }

        // Step#0:  Ensure all bo of iImplLinkRefInScopeList is type of DELLmiHeaderOperationReference
        List<String> listImpl = new ArrayList<String>();
        // References are deduplicated by physical id for the path query. The output is still built
        // from the original list, so duplicates get their own entries.
        for( int icount=0; icount < iImplLinkRefInScopeList.size(); icount++)
        {
            INavBusObject busObject = iImplLinkRefInScopeList.get(icount);
            if (busObject == null ){
                throw new CommonWebException( "ICommonImplementLinkNavigationItf.getPartialScopedFromListOfReferences : null input argument");
            }
            String typeProxy = getType( busObject);
            IPLMDictionaryPublicClassItf proxyItf = _dico.getClass( iContext, typeProxy);
            // Only header operation references are accepted, and any other type aborts the call.
            if( false == proxyItf.isKindOf( iContext,  _typeDELLmiHeaderOperationReference) ) {
                throw new CommonWebException( "ICommonImplementLinkNavigationItf.getPartialScopedFromListOfReferences : input argument is not of right type");
            }
            String PID = getPID( busObject);
            if (listImpl.contains(PID) == false){
               listImpl.add(PID);
            }
        }      
        // Step #1: retrieve all paths for each BO
        // each path is a map of uniq key == path scope + list of objects
        Map<String, Map<String, List<Map<String, Object>>>> dicoImpl = private_getPointedThroughPath_fromBusinessObjectsMap(iContext,
                listImpl, _SRPartialScope );
        
        // Step #2: Made object list by path key
        Map<String, List<Map<String, Object>>> firstDicoPath = new HashMap<String, List<Map<String, Object>>>();
        // All paths of all references are merged into one map keyed by reference PID and scope
        // value, so each reference keeps its own path lists.
        for (String pid : dicoImpl.keySet()){
            // For example, reference P1 with scope value S2 becomes key "P1|S2", which keeps equal
            // scope values of different references apart.
            for (String pathKey : dicoImpl.get(pid).keySet()){
                firstDicoPath.put(pid + "|" + pathKey, dicoImpl.get(pid).get(pathKey));
            }
        }
       
        // reduce in Nav BUS
        Map<String, List<INavBus>> mapNavBus =  createNavBuses_bulk(iContext, firstDicoPath );
       
        // Final construction
        String linkName = "PLM_ImplementLink_Target";
        // The output has one entry per input reference, in input order.
        for( int iList=0; iList < iImplLinkRefInScopeList.size(); iList++) {

            List<List<INavBus>> elementOfArray = new ArrayList<List<INavBus>>();

            List<String> pathkeys = new ArrayList<String>();

            List<Boolean> statusList = new ArrayList<Boolean>();
            List<Boolean> uptodateList = new ArrayList<Boolean>();

            List<INavBusObject> oImplementLinkPointedObjList = new ArrayList<INavBusObject>();
            Map<String, Map<String,String>> unresolvedO =null;

            // get PID of bus object
            String iPID = getPID(iImplLinkRefInScopeList.get( iList ));

            Map<String, List<Map<String,Object>>> listPathObjectPID = dicoImpl.get(iPID);
            // A reference with no matching path gets a null entry. The same happens when the
            // reader found no path for any reference and returned an empty map.
            if( listPathObjectPID == null || listPathObjectPID.isEmpty() ) {
                oReturn.add( null );
                continue;
            } 
            
            // pathIndex follows the iteration order of the scope map. pathkeys is filled in the
            // same order, so the prefix of an unresolved key is a position in pathkeys. For
            // example, "1_3" means the fourth element of the second key.
            int pathIndex = 0;
            for(String pathKey : listPathObjectPID.keySet() ){
                
                pathkeys.add(pathKey);
                List<Map<String, Object>> listObjectPID = listPathObjectPID.get(pathKey);
                List<INavBus> nbObjectForPath = mapNavBus.get(iPID + "|" + pathKey);
                
                // build Nav per path Id
                elementOfArray.add( nbObjectForPath ); 

                // Keep a trace of unresolved objects
                if( nbObjectForPath.contains(null)){
                    // A single unresolved map collects entries from every path of this reference.
                    // Keys differ by their path index prefix.
                    if( unresolvedO == null ){
                        unresolvedO = new HashMap<String, Map<String,String>> ();
                    }
                    for(int i=0; i< listObjectPID.size(); i++) {
                        INavBus pidObjectNav = nbObjectForPath.get( i);
                        if (pidObjectNav == null){
                            String keyUnresolved = pathIndex+"_"+i; // path index + index in path
                            Map<String, String> pathUnresolved = new HashMap<String,String>();
                            pathUnresolved.put(_PID, (String) listObjectPID.get(i).get(_PID) );
                            pathUnresolved.put(_LID, (String) listObjectPID.get(i).get(_LID) );
                            pathUnresolved.put(_MID, (String) listObjectPID.get(i).get(_MID) );
                            pathUnresolved.put(_TYPE, (String) listObjectPID.get(i).get(_TYPE) );
                            unresolvedO.put(keyUnresolved, pathUnresolved);
                        }
                    }
                }

                // check satus
                if(iScopeInfo[0]){
                   // Status is computed per path, so statusList gets one entry per path. Null
                   // elements and missing business objects are recorded again under the same keys,
                   // which overwrites the earlier entries.
                   List<Boolean> status = this.getStatusFromListOfObjects(iContext, nbObjectForPath);
                   boolean exist = true;
                   if( unresolvedO == null ){
                       unresolvedO = new HashMap<String, Map<String,String>> ();
                   }

                   for(int i=0; i< status.size(); i++) {
                       exist &= status.get(i);
                       if (false == status.get(i)){
                           String key = pathIndex+"_"+i; // path index + index in path
                           Map<String, String> path = new HashMap<String,String>();
                           path.put(_PID, (String) listObjectPID.get(i).get(_PID) );
                           path.put(_LID, (String) listObjectPID.get(i).get(_LID) );
                           path.put(_MID, (String) listObjectPID.get(i).get(_MID) );
                           path.put(_TYPE, (String) listObjectPID.get(i).get(_TYPE) );
                           unresolvedO.put(key, path);
                       }
                   }
                   statusList.add(exist);
                }
                // The stamp check runs per path and adds one entry to uptodateList per path,
                // aligned with elementOfArray and pathkeys.
                if(iScopeInfo[1]){
                    
                    // Get the proxy stamp
                    Map<String, String> DICO_implUStamp = new HashMap<> ();

                    for(int pos=0;pos<listObjectPID.size() ; pos++)
                    {
                        String prstamp = (String) listObjectPID.get(pos).get(_USTAMP);
                        DICO_implUStamp.put((String)listObjectPID.get(pos).get(_PID) ,  prstamp);
                    }

                    // - Add a foreach list allObjects
                    List<String> allObjectPid = new ArrayList<String>();
                    boolean hasError = false;
                    // A null bus makes getPID throw, which marks the path as not up to date
                    // without querying stamps.
                    for( int jValueScope=0; jValueScope < nbObjectForPath.size() & false == hasError ; jValueScope ++) {
                        String NpidObj = null;
                        try
                        {
                            NpidObj = getPID( nbObjectForPath.get(jValueScope) );
                        } catch(CommonWebException cwe)
                        {
                            hasError = true;
                        }
                        if( NpidObj != null){
                            allObjectPid.add(NpidObj);
                        }
                    }

                    if (hasError == false)
                    {
                        // step 4: Get all updatestamp
                        Map<String, String> DICO_relUpStamp = new HashMap<String,String>();
                        List<String> fieldToReturn = new ArrayList<String>();
                        fieldToReturn.add( _updatestamp );

                        // Step 5: DoCall
                        List<Map> listRelResp = MdNavigationBaseServices.getAttributesFromRelationships(iContext , allObjectPid, fieldToReturn );

                        // The response is matched to the ids by position, so a size mismatch
                        // aborts the whole call.
                        if( listRelResp.size() != allObjectPid.size() )
                        {
                            throw new CommonWebException("[ICommonImplementLinkNavigationItf.getPartialScopedFromListOfReferences]", "Problem while retrieving updatestamp" );
                        }

                        // Step 6: Create Dico pid UpStamp
                        for( int iResp=0; iResp < listRelResp.size(); iResp++ ) {
                            Map<String,String> dicoRes = (Map<String, String>) listRelResp.get(iResp);
                            String resStamp = dicoRes.get( _updatestamp) ; // impl link UPDATESTAMP
                            String keyRel = allObjectPid.get(iResp);
                            DICO_relUpStamp.put(keyRel,resStamp );
                        }

                        Boolean valStamp = true;
                        // step 7: Boucle for all pid
                        for( int jValue=0; jValue < allObjectPid.size() & ( valStamp == true ); jValue ++){
                            String iPidStamp  = allObjectPid.get(jValue); // Connection
                            // Get usstamp of proxy
                            String pStamp = DICO_implUStamp.get(iPidStamp);
                            String uStamp = DICO_relUpStamp.get(iPidStamp);
                            // Test equality as string
                            if( pStamp.equals( uStamp ) == false){
                                valStamp = false;
                            }
                        }
                        uptodateList.add( valStamp);
                    } else {
                        uptodateList.add( false);
                    }
                }
                pathIndex++;
            }
            // The partial-scope constructor also takes the path keys, the link name and the
            // PartialScope marker. The pointed-object list passed in is empty.
            LinkRelationInformation eList = new LinkRelationInformation( unresolvedO, elementOfArray, statusList, uptodateList, 
                                            oImplementLinkPointedObjList, pathkeys, linkName, TypeOfScope.PartialScope );

            oReturn.add( eList );
        }
        _log.exit(oReturn);
        return oReturn;
    }
    
    /**
     * This API return for one iImplLinkRefInList, a map of object and their scope ( full implemented or partial)
     * @param iContext Context
     * @param  iImplLinkRefInList : list of IA/ impl or LMI insatnce  
     * @return a map of implemented objects and their scope, one per input object
     */
     @Override
    public List<Map<INavBusObject, TypeOfScope>> getImplLinksOrPartialScopesFromImplemented(Context iContext, List<INavBusObject> iImplLinkRefInList, List<INavBusConnection> instances)
    throws CommonWebException,Exception
    {
       // The manufacturing planning class is used as the full-scope class. Returned links deriving
       // from it are FullScope, and header operation references are PartialScope.
       IPLMDictionaryPublicClassItf scopeClass = 
             _dico.getClass(iContext, _typeCnxMfg);
       List<Map<INavBusObject, TypeOfScope>> oScopes = 
             private_getImplLinksFromImplementedReferenceAndInstance(
                   iContext, scopeClass, iImplLinkRefInList, instances);
       return oScopes;
    }

    /**
     * Return a list of dictionary_rel/objects for each BO in list based on PartialLink direction and relation type
     * @param iContext : Context
     * @param listObjectBO : list of object
     * @param relType : Relation type
     * @return
     * @throws MatrixException
     */
    private Map<String,Map<String,List<Map<String,Object>>>> private_getPointedThroughPath_fromBusinessObjectsMap(Context iContext,
                                                                                                                  List<String> listObjectBO,
                                                                                                                  String relType)
        throws MatrixException
    {
        // Reads the paths owned by each business object and keeps only connections of the
        // requested relation. The first query maps each path id to its owner's physical id. The
        // second reads each path's connections, whose value field encodes the elements. The result
        // maps owner physical id to scope value to element list. If two connections of one owner
        // share a scope value, the later one replaces the earlier.
        _log.debug("Get objects pointed by path of type {} from business objects {}", new Object[] {relType, listObjectBO} );
        String SEL_PATHS_PATH_ID = "paths[SemanticRelation].path.id";
        StringList iSelectStatements = new StringList();
        iSelectStatements.add( SEL_PATHS_PATH_ID );
      
        // add physical id to get code pid
        iSelectStatements.add( _PID );
        
      //MQL execution of "in" pid query            
      QueryIterator boWrapList = ((QueryParams)(((QueryParams)(((QueryParams) QueryParams.getParams().setIds(new StringList( listObjectBO.toArray((new String[0] ))))).setSelectStatements( iSelectStatements  ))).setSubstitute(false))).exec(iContext);
      
        // Retrieve Bo of path ids  
        Iterator<?> boWrapItr = boWrapList.iterator();
        List<String> listPath =  new ArrayList<String>();
        Map<String, String> tmp_mapPathPid = new HashMap<String, String>();
        while( boWrapItr.hasNext() )  {
            
            BusinessObjectWithSelect boWrap = (matrix.db.BusinessObjectWithSelect) boWrapItr.next();
            // getSelectDataList returns every path id of the object, or null when it owns none.
            StringList paths = (StringList) boWrap.getSelectDataList( SEL_PATHS_PATH_ID );
            StringList pid = (StringList) boWrap.getSelectDataList( _PID );
           
            if( paths != null ) {
                for (int ipath=0; ipath < paths.size(); ipath ++){
                    String path = (String)paths.get(ipath);
                    listPath.add(path);
                    // Every path of this object is mapped to the object's own physical id. This is
                    // how matched connections are filed under the right input reference later.
                    tmp_mapPathPid.put(path, (String)pid.get(0));
                }
            }
        }
        // The iterator is closed once all rows are read, before the second query.
        boWrapList.close();

        StringList iSelectPathStatements = new StringList();
        iSelectPathStatements.add( _TYPE );
        iSelectPathStatements.add( _VAL );
        iSelectPathStatements.add( _ID );
        iSelectPathStatements.add( _SERVICE ); 
        // For example, "SemanticRelation|PLM_ImplementLink_TargetReference" gives nRelType
        // "PLM_ImplementLink_TargetReference", because the marker plus one separator character is
        // removed. Role semantics are then selected so they can be compared with it.
        boolean useRoleSemantics = relType.contains( _SR );
        String nRelType = null;
        if( useRoleSemantics  ) {
            nRelType = relType.substring(_SR.length() + 1);
            iSelectPathStatements.add( _ATTRIBUTE_ROLE_SEMANTICS  );
        }
        
        // Default attribure return "" if no value
        String pathScopeAttr = "attribute[SymbolicIDForScope.V_SymbolicIDForScope]";
        iSelectPathStatements.add( pathScopeAttr );

        // retrieve output
        Map<String,Map<String,List<Map<String, Object>>>> objects = new HashMap<String, Map<String, List<Map<String, Object>>>>();
        
        
        // With no path ids the second query is skipped and the result is empty. Callers then see
        // null for every reference.
        if( listPath.isEmpty() == false ){
                 
            // retrieve Path   
            PathWithSelectList selectPathList = Path.getSelectPathData( iContext , listPath.toArray((new String[0] )), iSelectPathStatements, false);
            
            // Init
            for( int i=0; i < listObjectBO.size() ; i ++) {

                // create dico for each bo
                String keyBO = listObjectBO.get(i);
                // Every requested id gets an empty scope map first, so a reference whose paths
                // match nothing still maps to an empty map rather than null.
                Map<String, List<Map<String,Object>>> childMap = new HashMap<String, List<Map<String, Object>>>();
                objects.put (keyBO, childMap );
            }
            Iterator<?> selectPathItr = selectPathList.iterator();
            while( selectPathItr.hasNext() ) {
                
                PathWithSelect selectPath = (PathWithSelect) selectPathItr.next();
                StringList pathIdList = (StringList) selectPath.getSelectDataList( _ID );
                StringList pathConnectionList = (StringList) selectPath.getSelectDataList( _TYPE );
                // The id, type, value, role-semantics and scope lists are parallel, one entry per
                // connection of the path, and are read at the same index.
                StringList pathNameList = (StringList) selectPath.getSelectDataList( _VAL );
                String pathService = (String) selectPath.getSelectData( _SERVICE );
                StringList pathRoleSemantics = null;
                if( useRoleSemantics ) {
                    pathRoleSemantics = (StringList) selectPath.getSelectDataList( _ATTRIBUTE_ROLE_SEMANTICS );
                }
                StringList pathScopeList = (StringList) selectPath.getSelectDataList( pathScopeAttr );
                
                for( int ipath=0 ; null != pathConnectionList && ipath < pathConnectionList.size(); ipath ++ ) {  // this is a loop by connection and no by req Id					

                    String pathId = (String) pathIdList.get(ipath);
                    String pathScope = (String) pathScopeList.get(ipath);
                    List<Map<String, Object>> oXidsMapList  = new ArrayList<Map<String,  Object>>();
                    // Get the pathconnection type (role semantics for semantic relations)
                    String connType = useRoleSemantics ? (String) pathRoleSemantics.get(ipath) : (String) pathConnectionList.get(ipath);
                    
                    
                    // A connection matches on its type or role semantics equal to the full
                    // relation name, or, in role-semantics mode, on the role name without the
                    // marker. The comparison ignores case.
                    if( connType.equalsIgnoreCase(relType)  ||  ( useRoleSemantics && connType.equalsIgnoreCase(nRelType)) )    // each path element is kind,type,physicalid,logicalid,majorid,proxystamp
                    {	
                        String valuePath = (String) pathNameList.get(ipath);
                        // The value is split on "^". Segment 0 is skipped and every later segment
                        // is one element. Its comma-separated fields are read as kind, type,
                        // physicalid, logicalid, majorid and proxystamp, at positions 0 to 5.
                        String pathArray[] = valuePath.split("\\^");
                        
                        // construct List of object map by pathConnection type
                        for(int ivalue=1; ivalue < pathArray.length ; ivalue ++)
                        {
                            String subvalue[] = pathArray[ivalue].split(",");

                            Map < String, Object> bo_oXids = new HashMap<String, Object>(2);
                            bo_oXids.put( _PID, subvalue[2]);
                            bo_oXids.put( _LID, subvalue[3]);
                            bo_oXids.put( _MID, subvalue[4]);
                            bo_oXids.put( _TYPE, subvalue[1]);
                            bo_oXids.put( _USTAMP, subvalue[5]);
                            // The kind is normalised through BaseKind, so later comparisons with
                            // "businessobject" or "connection" see the enum's own spelling.
                            bo_oXids.put( _Kind, BaseKind.fromString(subvalue[0]).toString());
                            // The service is copied only when the path has a non-empty one, so
                            // element maps may lack this key.
                            if( null != pathService && !pathService.isEmpty() ){
                                bo_oXids.put( _SERVICE, pathService);
                            }
                            oXidsMapList.add(bo_oXids);
                        }
                        
                        String boKey = tmp_mapPathPid.get(pathId);
                        Map<String,List<Map<String,Object>>> retrieve = objects.get( boKey);
                        // Elements are filed under the owner of the path and the connection's
                        // scope value. An existing list for the same scope is replaced.
                        retrieve.put(pathScope, oXidsMapList );
                    }
                }
            }
        }
        return objects;
    }
    
    
    /**
     * This API returns, for each input object, the lists of objects in its scope ( full implemented or partial)
     * @param iContext Context
     * @param  iImpl : list of IA/ impl or LMI insatnce 
     * @param  itfToFind : implLink class used for the full scope
     * @return one list of scoped object lists per input object
     */
    @Override
    public List<List<List<INavBus>>> getImplLinksOrPartialScopedFromImplementingReference(Context iContext, List<INavBusObject> iImpl, IPLMDictionaryPublicClassItf itfToFind)
    throws CommonWebException,Exception
    {
        // Invalid arguments give an empty list instead of an exception; only a null element or an
        // unidentifiable one throws. Header operation references are sent to the partial-scope
        // lookup, and all other objects to the bulk implementing-reference lookup. For each input
        // the result holds its scoped object lists, or an empty list when no result was found.
        List<List<List<INavBus>>> oScope = new ArrayList<List<List<INavBus>>>();
        if( iContext != null && iImpl != null && !iImpl.isEmpty() && itfToFind != null  ){
        List<INavBusObject> fullConnection = new ArrayList<INavBusObject>();
        List<INavBusObject> partialConnection = new ArrayList<INavBusObject>();
        for( int icount=0; icount < iImpl.size(); icount++)
        {
            INavBusObject busObject = iImpl.get(icount);
            if (busObject == null ){
                throw new CommonWebException( "CommonImplementLinkAuth.getImplLinksOrPartialScopedFromImplementingReference : null input argument");
            }
            String typeProxy = getType( busObject);
            IPLMDictionaryPublicClassItf proxyItf = _dico.getClass( iContext, typeProxy);
            // Any object that is not a header operation reference is treated as a full-scope
            // implementing reference, whatever its type.
            if( proxyItf.isKindOf( iContext,  _typeDELLmiHeaderOperationReference) ) {
                partialConnection.add(busObject);
            }
            else {
                fullConnection.add(busObject);
            }
        }
        
        List<List<INavBusObject>> oImplFull= new ArrayList<List<INavBusObject>>();
        List<LinkRelationInformation> oScopePartial = new ArrayList<LinkRelationInformation>();
        if( null != fullConnection && !fullConnection.isEmpty())
        {
            oImplFull= this.getImplLinksFromImplementingReference( iContext,  itfToFind,  fullConnection);
        }
        if( null != partialConnection && !partialConnection.isEmpty() ){
            // All flags are false, so no existence or stamp queries are made. Only the paths are
            // needed.
            oScopePartial = this.getPartialScopedFromListOfReferences( iContext, partialConnection, new boolean[]{false, false, false});
        }
        
        for (int o=0; o< iImpl.size(); o++)
        {
            INavBusObject inNavBusObject = iImpl.get(o);
            List<List<INavBus>> allScops = new ArrayList<List<INavBus>>();
            // match with full
            int nNavBus = fullConnection.indexOf(inNavBusObject);
            // The bound checks guard against result lists that are shorter than their group, which
            // happens when null groups were skipped.
            if( -1 == nNavBus || nNavBus >= oImplFull.size() ){
                // match with partial
                int nNavBusPartial = partialConnection.indexOf(inNavBusObject);
                if( nNavBusPartial == -1 || nNavBusPartial >= oScopePartial.size() ){
                   // no value found
                } else {
                    LinkRelationInformation oLinRelI= oScopePartial.get(nNavBusPartial);
                    if( oLinRelI != null ) {
                        List<List<INavBus>> allObjectScoped = oLinRelI.getPointedObjects();

                        
                        for( int iListOfObject=0; iListOfObject < allObjectScoped.size(); iListOfObject++) {
                            List<INavBus> aScope = allObjectScoped.get(iListOfObject);
                            allScops.add( aScope );
                        }
                       
                    }
                }

            }
            else {
                    // A full-scope object yields a single list holding its non-null implement
                    // links.
                    List<INavBusObject> nObject = oImplFull.get( nNavBus);
                    List<INavBus> allObjectScoped = new ArrayList<INavBus>();
                    for( int iscope=0; iscope < nObject.size(); iscope++) {
                        INavBus connectionScoped = (INavBus) nObject.get( iscope );
                        if( connectionScoped != null ){   
                            allObjectScoped.add( connectionScoped );
                        }
                    }
                    allScops.add( allObjectScoped );

            }
           oScope.add(allScops);
        }
        }
        return oScope;
    }
    
    private List<Oxid> private_getOnlyExistingRelationship( Context iContext, List<Oxid> oxids) throws MatrixException{
    	
    	// Keeps only the connection Oxids whose relationship exists and whose to-end object also
    	// exists. The returned Oxids are rebuilt from the query rows, with the relationship type
    	// read from the database. Input Oxids not found are left out.
    	List<Oxid> answer = new ArrayList<>();

        List<String> iConnectionID = new ArrayList<String>();
		List<String> iObject1ID = new ArrayList<String>();
		List<String> iObject2ID = new ArrayList<String>();

        // Clean input
        List<String> iSources = new ArrayList<>();
        Integer NB = oxids.size();
        for( int i = 0; i < NB ; i ++ ){
        	Oxid oxid = oxids.get(i);
        	iSources.add( oxid.getPhysicalid() );
        }

        // query the ids by chunks
        Integer d_MAX_NUMBER_OF_OBJECT = 512;
        Integer fromIndex = 0;
        Integer toIndex = d_MAX_NUMBER_OF_OBJECT;
        
        // incase we have less objects than  MAX tht we whant to build ...
        if( toIndex > NB )
            toIndex = NB;
        
        Boolean isLast = false;
        while( !isLast ){
            // The last chunk is the one whose end reaches the list size. The loop exits only
            // through this flag.
            if( toIndex == NB )
                isLast = true;
            RelationshipQuery query = new RelationshipQuery();
            query.setRelationshipType("*");
            query.setVaultPattern("*");
            // The where clause lists the chunk's physical ids, comma separated, followed by the
            // comma delimiter string that matchlist uses to split them.
            String pids = _PID+" matchlist '";
            for(Integer ind = fromIndex; ind < toIndex; ind++){
                String physicalId = iSources.get(ind);
                if(ind ==  fromIndex)

                    pids +=  physicalId;
                else
                    pids +=  ","+physicalId;
            }
            pids +=  "' ','";
            query.setWhereExpression(pids); 

            StringList busSelect = new StringList();

            busSelect.add( _PID );  
            busSelect.add(_TYPE);
            // The to-end physical id is selected so the target objects can be checked for
            // existence in a second bulk query.
            busSelect.add("to."+_PID);

            RelationshipQueryIterator itr = null;
        	short pagesize = 20;
        	
        	try
        	{
	        	itr = (RelationshipQueryIterator) (query.getIterator(iContext,  busSelect, pagesize));
	            if( null != itr ) {
	                while(itr.hasNext()){
	                    RelationshipWithSelect rws = (RelationshipWithSelect) itr.next();

	                    String iPID = rws.getSelectData(_PID);
	                    String toPid = rws.getSelectData("to."+_PID);
	                    String iType = rws.getSelectData(_TYPE);
	                  
	                    // Relationships with no to-end id are dropped. For the rest, three
	                    // parallel lists store the relationship id, the to-end id and the
	                    // relationship type.
	                    if( !toPid.isEmpty() ) {
	                    	iObject2ID.add(toPid);
	                    	iConnectionID.add( iPID );
	                    	iObject1ID.add( iType );
	                    	
	                    }
	                }
	            }
            }
            catch( Exception e )
            {
            	// A failed chunk is only logged. Its relationships are treated as missing, which
            	// makes them unresolved further up.
            	String excep = e.getMessage();
            	_log.debug( "==== query relationship failed: {}", excep );
            }
            
            if( null != itr ) 
                itr.close();
            
            // The window moves forward by the chunk size and is clamped to the list size.
            fromIndex=toIndex;
            toIndex+=d_MAX_NUMBER_OF_OBJECT;
            if( toIndex > NB )
                toIndex = NB;
        }
    

    	 // Only relationships whose to-end object exists are kept, and each becomes a connection
    	 // Oxid with its id and type.
    	 List<String> existingObject2 = private_getOnlyExistingBusinessObject( iContext, iObject2ID );
         for( int i = 0; i < iObject2ID.size() ; i++ ){
         	
        	 int index = existingObject2.indexOf( iObject2ID.get(i) );
        	 if( index > -1 ){
        		 String pid = iConnectionID.get(i);
        		 String type = iObject1ID.get(i);
        		 answer.add( new Oxid( pid, type, BaseKind.connection)  );
        	 }
         }
    	
    	return answer;    	
    }
    
    /**
     * This API returns all existing objects
     * @param iContext Context
     * @param iPids: list of pid
     * @return a list of existing pid
     */
    private List<String> private_getOnlyExistingBusinessObject( Context iContext, List<String> iPids){
       
        // Returns the distinct physical ids from iPids that exist as business objects. It queries
        // them in chunks of up to 512, like the relationship check. A chunk that fails is logged
        // and contributes nothing.
        List<String> iReqVal = new ArrayList<String>();
        
        // query the ids by chunks
        Integer d_MAX_NUMBER_OF_OBJECT = 512;
        Integer fromIndex = 0;
        Integer toIndex = d_MAX_NUMBER_OF_OBJECT;
        Integer NB = iPids.size();
        
        // incase we have less objects than  MAX tht we whant to build ...
        if( toIndex > NB )
            toIndex = NB;
        
        Boolean isLast = false;
        while( !isLast ){
            if( toIndex == NB )
                isLast = true;
            Query query = new Query();
            query.setBusinessObjectType("*");
            query.setVaultPattern("*");
            String pids = _PID+" matchlist '";
            for(Integer ind = fromIndex; ind < toIndex; ind++){
                String physicalId = iPids.get(ind);
                if(ind ==  fromIndex)

                    pids +=  physicalId;
                else
                    pids +=  ","+physicalId;
            }
            // The where clause matches the chunk's physical ids, with a comma as the delimiter
            // string.
            pids +=  "' ','";
            query.setWhereExpression(pids); 

            StringList iSelectStatements = new StringList();
            iSelectStatements.add(_PID);
            QueryIterator itr = null;
        	short pagesize = 20;
        	
        	try
        	{
	        	itr = query.getIterator(iContext,  iSelectStatements, pagesize);
	            if( null != itr ) {
	                while(itr.hasNext()){
	                    BusinessObjectWithSelect b =(BusinessObjectWithSelect) itr.next();
	                    String val = b.getSelectData(_PID);
	                    // Duplicates are dropped with a linear contains check, so the result holds
	                    // each id once.
	                    if( iReqVal.contains( val ) == false){
	                        _log.debug("Existing relship: {}", val );
	                        iReqVal.add( val );
	                    }
	                }
	            }
            }
            catch( Exception e )
            {
                String excep = e.getMessage();
                _log.debug( "==== query relationship failed: {}", excep );
            }
            
            if( null != itr ) 
                itr.close();
            
            fromIndex=toIndex;
            toIndex+=d_MAX_NUMBER_OF_OBJECT;
            if( toIndex > NB )
                toIndex = NB;
        }
        return iReqVal;
    }
     
		/**
		 * Get Implementation links from a list of operation header references.
		 * @param context
		 * @param operations : a list of implementing object.
		 */
		@Override
		public List<List<INavBusObject>> getImplLinksFromHeaderOperationsImplementing(Context context,
				IPLMDictionaryPublicClassItf operationClass,
				List<INavBusObject> operations) throws CommonWebException, Exception {

			// Looks up, for each header operation reference, the links pointing at it through the
			// bulk path query. The result holds one group per operation, and null groups are
			// skipped during conversion.
			List<List<INavBusObject>> oAllObjs = new ArrayList<>();

			_log.entry(context, operationClass, operations);
			if (context == null || operationClass == null || operations.isEmpty()) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"ICommonImplementLinkNavigationItf.getImplLinksFromHeaderOperationsImplementing null or empty input args");
			}

			// The operation class must derive from the manufacturing planning type, unlike the
			// other lookups, which require the RFLP implement connection type.
			if (operationClass.isKindOf(context, _typeCnxMfg) == false) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"ICommonImplementLinkNavigationItf.getImplLinksFromHeaderOperationsImplementing input type does not derive from "
								+ _typeCnxMfg);
			} else {

				int count = operations.size();
				
				List<List<String>> pids = new ArrayList<List<String>>(count);
				
				for (int i = 0; i < count; i++) {
					INavBusObject ref = operations.get(i);
					String type = this.getType(ref);
					IPLMDictionaryPublicClassItf itfType = _dico.getClass(context, type);
					
					// Each operation must be a header operation reference kind. The type is read
					// through getType, which throws for an object without an Oxid.
					if (itfType.isKindOf(context, _typeDELLmiHeaderOperationReference) == false) {
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,
								"ICommonImplementLinkNavigationItf.getImplLinksFromHeaderOperationsImplementing input args is not of type Header Operation Reference");
					}
					
					if (ref == null) {
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,
								"ICommonImplementLinkNavigationItf.getImplLinksFromHeaderOperationsImplementing null input args");
					}
					// Each operation becomes a one-element id list, so the bulk query matches
					// paths on that single id.
					List<String> a_pid = new ArrayList<String>(1);
					a_pid.add(getPID(ref));
					pids.add(a_pid);
				}

				if (pids.isEmpty() == false) {
					List<List<Map<String, Object>>> n_results = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(context, pids, "52", true);
					
					oAllObjs = convertListToNavBOsList(context, n_results);
				}
			}
			_log.exit(oAllObjs);
			return oAllObjs;
		}

		/**
		 * @param iNavBus1
		 * @param iNavBus2
		 * @return boolean
		 * @throws CommonWebException
		 * @throws Exception
		 */
		private boolean areEquals(INavBus iNavBus1, INavBus iNavBus2) throws CommonWebException, Exception {
			// Two buses are equal when their Oxids are equal. The result is false when either bus
			// is null. Both arguments are cast to IOxIdentifiable, so any other bus type raises
			// ClassCastException.
			boolean ret = false;
			if (iNavBus1 != null && iNavBus2 != null) {
				IOxIdentifiable oxi = (IOxIdentifiable) iNavBus1;
				IOxIdentifiable oxi2 = (IOxIdentifiable) iNavBus2;
				if (oxi != null && oxi2 != null) {
					ret = ((oxi.getOxid()).equals(oxi2.getOxid()));
				}
			}
			return ret;
		}
  
}
