/*
 * Creates, finds, reads, updates and removes DELORTDesktopInfo relationships hung on a production
 * plan. Each one carries a desktop name, a shared flag, settings text and an owner. The three
 * setters each wrap one qualified attribute value in a one-connection map and hand it to
 * MdAuthoringBaseServices. The two getters read attributes in one batch through
 * MdNavigationBaseServices. createDesktopInfo creates the relationship first and only then calls
 * the setters on it. getDesktopInfosFromProductionPlan expands the plan one step, filters the rows
 * it gets back, and passes them to _getNavBusConnectionFromMap, which rebuilds INavBusConnection
 * objects from their physical ids.
 */
package com.lanvebex.vplm.DesktopItf.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.MdRelationshipBaseServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;

/**
 * The VPLMDesktopInfo class provides methods to:
 * <br>Set and get the desktop attributes on {@link INavBusConnection} level.
 * <br>Get the desktop infos related to a production plan.
 * <br>Create/remove desktop infos related to a production plan.
 * 
 */

public final class VPLMDesktopInfo {
   	
	/**
	 * The relationship is <b>DELORTDesktopInfo</b>
	 */
    private static final String _relDesktopInfo = "DELORTDesktopInfo";
    
	/**
	 * The attribute is <b>V_DesktopName</b>
	 */
    private static final String _attrName       = "V_DesktopName";
	/**
	 * The attribute is <b>owner</b>
	 */
    private static final String _attrOwner      = "owner";
	/**
	 * The attribute is <b>V_IsShared</b>
	 */
    private static final String _attrIsShared   = "V_IsShared";
	/**
	 * The attribute is <b>V_DesktopSettings</b>
	 */
    private static final String _attrSettings   = "V_DesktopSettings";
	/**
	 * The kind of object is 'connection'
	 */
    private static final String _Connection = "connection";
	/**
	 * The physicalid of object is 'physicalid'
	 */
    private static final String _PhysicalId = "physicalid";

  /**
   * The setDesktopName method is used to set the desktop name of a desktop
 * @throws Exception 
 * @throws CommonWebException 
   */
    public static void setDesktopName(Context context, INavBusConnection iNavBusConnection , String desktopName) throws CommonWebException, Exception
    {
    	// Only the connection is checked; desktopName is not, so a null or empty name is passed
    	// through and written as the value.
    	if ( null == iNavBusConnection) {throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iNavBusConnection"}, "iNavBusConnection is null");}

       	Map<String, Object> relAttributeValues = new HashMap<String, Object>();
    	// The key is the relationship name, a dot, then the attribute, giving
    	// "DELORTDesktopInfo.V_DesktopName"; the getters read attributes back using this same
    	// qualified form.
    	relAttributeValues.put(_relDesktopInfo+"."+_attrName, desktopName);
    	Map<INavBusConnection, Map<String, Object>> allRelAttributes = new HashMap<INavBusConnection, Map<String, Object>>();
    	// The outer map is keyed by connection so that one service call can write attributes for
    	// many connections; here it holds exactly one entry.
    	allRelAttributes.put(iNavBusConnection, relAttributeValues);
        MdAuthoringBaseServices.setNavBusModelerAttributes(context, allRelAttributes);   	
    }

    /**
     * The setDesktopIsShared method is used to set whether the desktop is shared with other users or not
	 * @throws Exception 
	 * @throws CommonWebException 
     */
        public static void setDesktopIsShared(Context context, INavBusConnection iNavBusConnection, Boolean isShared) throws CommonWebException, Exception
        {
        	if ( null == iNavBusConnection) {throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iNavBusConnection"}, "iNavBusConnection is null");}

           	Map<String, Object> relAttributeValues = new HashMap<String, Object>();
            // The Boolean object is stored as given, so a null isShared reaches the service
            // unchanged.
            relAttributeValues.put(_relDesktopInfo + "." + _attrIsShared, isShared);
            Map<INavBusConnection, Map<String, Object>> allRelAttributes = new HashMap<INavBusConnection, Map<String, Object>>();
        	allRelAttributes.put(iNavBusConnection, relAttributeValues);
            MdAuthoringBaseServices.setNavBusModelerAttributes(context, allRelAttributes);   	
        }

    /**
     * The setDesktopSettings method is used to save the desktop settings
	 * @throws Exception 
	 * @throws CommonWebException 
     */
        public static void setDesktopSettings(Context context, INavBusConnection iNavBusConnection, String settings) throws CommonWebException, Exception
        {
        	if ( null == iNavBusConnection) {throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iNavBusConnection"}, "iNavBusConnection is null");}

           	Map<String, Object> relAttributeValues = new HashMap<String, Object>();
            // The settings string is written unchanged under the same qualified key that
            // getDesktopSettings reads.
            relAttributeValues.put(_relDesktopInfo + "." + _attrSettings, settings);
            Map<INavBusConnection, Map<String, Object>> allRelAttributes = new HashMap<INavBusConnection, Map<String, Object>>();
        	allRelAttributes.put(iNavBusConnection, relAttributeValues);
            MdAuthoringBaseServices.setNavBusModelerAttributes(context, allRelAttributes);   	
        }

    /**
     * The getDesktopSettings method is used to collect the desktop settings
     * from related DELORTDesktopInfo
	 * @throws Exception 
	 * @throws CommonWebException 
     */
        public static Map<INavBusConnection, String> getDesktopSettings(Context context, List<INavBusConnection> iNavBusConnectionList) throws CommonWebException, Exception
        {
            Map<INavBusConnection, String> desktopSettings = new HashMap<INavBusConnection, String>();

            // Each connection is cast to INavBus so the list fits the service signature; a null
            // list fails with a NullPointerException at the loop.
            List<INavBus> listOfNavBus = new ArrayList<INavBus>();
    		for (INavBusConnection iNavBusConnection : iNavBusConnectionList)
    		{
    			listOfNavBus.add((INavBus)iNavBusConnection);
    		}
            List<String> attrList = new ArrayList<String>();
            String completeAttributeName = _relDesktopInfo + "." + _attrSettings;
            attrList.add(completeAttributeName);
            // One batched read covers all the given connections instead of one call per
            // connection.
            Map<INavBus, Map<String, Object>> allAttributeValues = MdNavigationBaseServices.getNavBusModelerAttributes(context, listOfNavBus, attrList);
            // The loop walks the input list, not the result map, so a connection the service did
            // not return, or whose row lacks the attribute, is left out rather than mapped; for
            // example, three inputs with one lacking settings give a map of two.
            for (INavBus iNavBus : listOfNavBus) {
                if (allAttributeValues.containsKey(iNavBus)) {
                    Map<String, Object> navBusAttributes = allAttributeValues.get(iNavBus);
                    if (navBusAttributes.containsKey(completeAttributeName)) {
                        // The value is cast to String; a key present with a null value is still
                        // put into the result as null.
                        String settings = (String) navBusAttributes.get(completeAttributeName);
                        desktopSettings.put((INavBusConnection) iNavBus, settings);
                    }
                }
            }

            return desktopSettings;
        }

    /**
     * The getDesktopOwner() method is used collect the owners of a desktop
	 * @throws Exception 
	 * @throws CommonWebException 
     */
    public static Map<INavBusConnection, String> getDesktopOwner(Context context, List<INavBusConnection> iNavBusConnectionList) throws CommonWebException, Exception
    {
        Map<INavBusConnection, String> desktopOwners = new HashMap<INavBusConnection, String>();

        List<INavBus> listOfNavBus = new ArrayList<INavBus>();
		for (INavBusConnection iNavBusConnection : iNavBusConnectionList)
		{
			listOfNavBus.add((INavBus)iNavBusConnection);
		}
        List<String> attrList = new ArrayList<String>();
        // Owner is requested under its plain name, not in the "DELORTDesktopInfo." qualified form
        // used for the desktop attributes.
        attrList.add(_attrOwner);
        Map<INavBus, Map<String, Object>> allAttributeValues = MdNavigationBaseServices.getNavBusModelerAttributes(context, listOfNavBus, attrList);
        for (INavBus iNavBus : listOfNavBus) {
            if (allAttributeValues.containsKey(iNavBus)) {
                Map<String, Object> navBusAttributes = allAttributeValues.get(iNavBus);
                if (navBusAttributes.containsKey(_attrOwner)) {
                    String owner = (String) navBusAttributes.get(_attrOwner);
                    desktopOwners.put((INavBusConnection) iNavBus, owner);
                }
            }
        }

        return desktopOwners;
    }

/**
 * The createDesktopInfo method is used to store information relative to a desktop
 * @throws Exception 
 * @throws CommonWebException 
 */
    public static INavBusConnection createDesktopInfo(Context context,INavBusObject iProductionPlan, String desktopName,boolean isShared, String desktopSettings) throws CommonWebException, Exception
	{
		if( null == iProductionPlan )
			throw new CommonWebException( CommonWebException.badInput_ErrorCode, new String[] {"iProductionPlan"}, "iProductionPlan is null") ;

        INavBusConnection desktopInfo = null;
        try {
           
            // The plan is passed as both ends, so the new relationship connects the production
            // plan to itself.
            desktopInfo = MdRelationshipBaseServices.createRelationship(context, _relDesktopInfo, iProductionPlan, iProductionPlan, null, null);

            // A null result from the creation service becomes a serviceFailed error, so the
            // setters below never get a null connection.
            if (null == desktopInfo) {
            	throw new CommonWebException( CommonWebException.serviceFailed_ErrorCode, "The creation of the "+_relDesktopInfo+" relationship failed") ;
            }
            // update desktop attributes
    		
    		if (null != desktopName && !desktopName.isEmpty()) {
    			// The name is written only when it is non-empty; an empty or null name leaves the
    			// attribute unset.
    			setDesktopName(context, desktopInfo, desktopName);
    		}

    		// The shared flag is always written, so every desktop info created here gets an
    		// explicit true or false.
    		setDesktopIsShared(context, desktopInfo, new Boolean(isShared));
     		
    		if (null != desktopSettings && !desktopSettings.isEmpty()) {
        	   	// Settings, like the name, are written only when they are non-empty.
        	   	setDesktopSettings(context, desktopInfo, desktopSettings);
       		}
        } catch (CommonWebException ex) {
        	// The exception is rethrown unchanged; a relationship already created above is not
        	// removed here if a later setter fails.
        	throw ex;
        }
        return desktopInfo;
	}	

    /**
     * The removeDesktopInfos method is used to remove one or more desktop Info 
	 * @throws CommonWebException 
	 * @throws MatrixException 
     */
        public static void removeDesktopInfos(Context context,List<INavBusConnection> iDesktopInfos) throws CommonWebException,  MatrixException
        {
        	// A null or empty list is not a no-op: it falls to the badInput error at the end.
        	if ((null != iDesktopInfos) && (0 != iDesktopInfos.size())) {

                int nbDesktopInfos = iDesktopInfos.size();
                for (int i = 0; i < nbDesktopInfos; ++i) {
                    // pb stays true unless a non-empty physical id is found, so a null element, a
                    // non-IOxIdentifiable element, a missing Oxid or an empty id each stop the
                    // whole call with an internal error.
                    boolean pb = true;
                    INavBusConnection iDesktopInfo = iDesktopInfos.get(i);

                    if (null != iDesktopInfo) {
        		        if (iDesktopInfo instanceof IOxIdentifiable) {
        		        	IOxIdentifiable iOxIdentifiable = (IOxIdentifiable) iDesktopInfo;
        		        	if (null != iOxIdentifiable) {
        			        	Oxid oxid2 = iOxIdentifiable.getOxid();
        			        	if (null != oxid2) {
        			        		// retrieve the physical id of the current DELORTDesktopInfo
        			        		String pid = oxid2.getPhysicalid();
        			        		if (null != pid && !pid.isEmpty()) {
        			        			try {
            			        			// pb is cleared before the removal, so a failing
            			        			// remove surfaces as the MatrixException below rather
            			        			// than as the internal error.
            			        			pb = false;
                			        		// The relationship is opened by physical id and
                			        		// removed at once; entries removed before a later
                			        		// failure stay removed, e.g. with three entries where
                			        		// the second has no id, the first is gone and the
                			        		// third is untouched.
                			        		Relationship rel = new Relationship(pid);
                			        		rel.remove(context);
                			        		// the current DELORTDesktopInfo  has been removed.
                			        		// continue with the next one
        			             		} catch (MatrixException ex) {
        			        				throw ex;
        			        			}
        			        		}
        			        	}
        		        	}
        		        }
                    }
                    if (pb) {
                        throw new CommonWebException(CommonWebException.internal_ErrorCode, new String[] { "info_zz"}, "Cannot retrieve a Relationship object from the current INavBusConnection");
                    }
                }
        	} else {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "iDesktopInfos"}, "Not any DELORTDesktopInfo to remove");
            }
        }

    /**
     * The getDesktopInfosFromProductionPlan method is used to collect DELORTDesktopInfo relationships from ProductionPlan.
     * The result can be restricted to those owned by the current user. It's also possible to include the DesktopInfos belonging to other users but shared
     */
    @SuppressWarnings("unchecked")
    public static List<INavBusConnection> getDesktopInfosFromProductionPlan(Context context, INavBusObject iProductionPlan,
                                                                            boolean getUserDesktopInfo,
                                                                            boolean includeExternalSharedDesktopInfo) throws CommonWebException
         {
             if( null == iProductionPlan )
                     throw new CommonWebException( CommonWebException.badInput_ErrorCode, new String[] {"iProductionPlan"}, "iProductionPlan is null") ;

             String pid = "";
             String type = ""; 
             // The plan must implement IOxIdentifiable or this cast throws a ClassCastException.
             IOxIdentifiable iOxIdentifiable = (IOxIdentifiable) iProductionPlan;
             if (null != iOxIdentifiable) 
             {
                 Oxid oxid = iOxIdentifiable.getOxid();
                 if (null != oxid) {
                 	pid = oxid.getPhysicalid();
              		type = oxid.getType();
                 }
             }

             // Both the physical id and the type are needed: the id is where expand starts and the
             // type is the object filter.
             if (pid.isEmpty() || type.isEmpty()) {
                 throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[] { "pid"}, "Cannot retrieve the PID and/or type of iProductionPlan");
             }

        // list of object types
            List<String> objTypes = new ArrayList<String>(1);
        // list of rel types
            List<String> selectRelTypes = new ArrayList<String>(1);        
        // list of selects
            List<String> objSelects = new ArrayList<String>(2);        
        // list of rel selects      
            List<String> relSelects = new ArrayList<String>();

            // The object filter is the plan's own type, which matches createDesktopInfo linking
            // the plan to itself.
            objTypes.add(type);
            selectRelTypes.add(_relDesktopInfo);       
            objSelects.add(_PhysicalId);
            // "kind" is selected for both objects and relationships so that the filter below can
            // keep only connection rows.
            objSelects.add("kind");
            relSelects.add(_PhysicalId);
            relSelects.add("kind");
            String userName = "";
            // The owner is selected only when filtering by user and the user name is non-empty;
            // the shared attribute is selected only when shared infos from other users are also
            // wanted.
            if (getUserDesktopInfo) {
                    // A null context gives an empty user name, so neither the owner nor the shared
                    // flag is selected.
                    userName = (null != context) ? context.getUser() : "";
                    if (!userName.isEmpty()) {
                        relSelects.add(_attrOwner);
                        if (includeExternalSharedDesktopInfo) {
                            relSelects.add(_relDesktopInfo + "." + _attrIsShared);
                        }
                    }
                 }

                List<INavBusConnection> retJpo = new ArrayList<INavBusConnection>();
                List<Map<String, Object>> navResults = null;
                try { 
                    // The physical id is the starting point, and objTypes, selectRelTypes,
                    // objSelects and relSelects limit what comes back; the result is cast to a
                    // list of row maps, each keyed by the select names given above.
                    navResults = (List<Map<String, Object>>) NavigationTemplates.expand(context, pid, true, false, (short) 1, objTypes, selectRelTypes,
                                                                                   objSelects, relSelects);
                    if (null != navResults) {
                        int nbRows = navResults.size();
                        if (nbRows > 0) {
                            List<Map<String, Object>> newResult = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < nbRows; i++) {
                                Map<String, Object> navRow = navResults.get(i);
                                if (null != navRow) {
                                    String currentKind = (String) navRow.get("kind");
                                    // Rows whose kind is not "connection" are dropped, whatever
                                    // the filter flags say.
                                    if (null != currentKind && currentKind.equals(_Connection)) {
                                    	// With getUserDesktopInfo true but an empty user name, no
                                    	// owner or shared values were selected, so every row fails
                                    	// both tests and the result is empty.
                                    	if (getUserDesktopInfo) {
                                    		String owner = (String) navRow.get(_attrOwner);
                                    	    // Ownership is an exact, case-sensitive match between
                                    	    // the owner value and the context user name.
                                    	    if (null != owner && !owner.isEmpty() && owner.equals(userName)) {
                                    	        newResult.add(navRow);
                            				} else {
                        		    	       	if (includeExternalSharedDesktopInfo) {
                            						// check if it's a shared Desktop info
                            						String desktopSharedAttributeValue = (String) navRow.get(_relDesktopInfo + "." + _attrIsShared);
                            		    	        // Boolean.valueOf is true only for "true" in any
                            		    	        // letter case; for example "TRUE" keeps the row, but
                            		    	        // "1" or "yes" drop it.
                            		    	        if (null != desktopSharedAttributeValue && Boolean.valueOf(desktopSharedAttributeValue)) {
                            						        newResult.add(navRow);
                            		    	        }
                        		    	       	}
                            				}
                                    	} else {
                                    		// no filters
                                    		newResult.add(navRow);
                                    	}
                                    } // else skip other types of objects
                                }
                            }
                            // When no row passes, the empty list made above is returned, so
                            // callers never get null.
                            if (newResult.size() > 0) {
                                retJpo = _getNavBusConnectionFromMap(context, newResult);
                            }
                        } // else Production Plan has No DesktopInfo relationship
                    }
             	} catch (MatrixException e) {
             		// Any MatrixException from expand or the row handling is wrapped in a
             		// CommonWebException, the only checked exception this method declares.
             		throw new CommonWebException(e);
                }

                return retJpo;
            
        }

    /**
     * The _getNavBusConnectionFromMap method is used to transpose Nav list result in DELORTDesktopInfo List.
	 * @throws CommonWebException 
     */
    private static List<INavBusConnection> _getNavBusConnectionFromMap(Context context, List<Map<String, Object>> results) throws CommonWebException
        {

            List<INavBusConnection> retJpo = new ArrayList<INavBusConnection >();
            // With no provider the loop is skipped and an empty list is returned.
            INavBusProvider provider = NavigationServicesProvider.getNavBusProvider();

            if (null != provider && null != results) {
                // create relationship objects but must check first that they are of kind connection
                INavBusConnection currentConnection = null;
                int nbRows = results.size();
                for (int i = 0; i < nbRows; i++) {
                    Map<String, Object> navRow = results.get(i);
                    if (null != navRow) {
                        String pid = (String) navRow.get(_PhysicalId);
                        String currentKind = (String) navRow.get("kind");
                        // Kind is checked again here, so rows that are not connections are ignored
                        // even if a caller passes them in.
                        if (null != currentKind && currentKind.equals(_Connection)) {
                            if (null != pid && !pid.isEmpty()) {
                            	// Each relationship is opened from the physical id selected on its
                            	// row; a row without one is skipped.
                            	Relationship r = new Relationship(pid);
                                currentConnection = null;
                                try {
                                    // A CommonWebException during creation is caught and the row
                                    // is skipped, so the result can be shorter than the input
                                    // rows.
                                    currentConnection = (INavBusConnection) provider.createNavBusConnection(context, r);
                                } catch (CommonWebException ex) {
                                    // the connection cannot be created: skip it
                                    // and continue with another one
                                }
                                // currentConnection is reset before each attempt so that a failed
                                // creation cannot add the previous row's connection again.
                                if (null != currentConnection) {
                                    retJpo.add(currentConnection);
                                }
                            }
                        }
                    }
                }
            }

            return retJpo;
        }

}
