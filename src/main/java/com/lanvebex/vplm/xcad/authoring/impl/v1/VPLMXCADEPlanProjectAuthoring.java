package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADEPlanProjectAuthoring;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException.ExceptionType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import matrix.db.Context;

/**
 * Provides EPlanProjects authoring services (creation and update).
 */
public class VPLMXCADEPlanProjectAuthoring extends VPLMXCADNonPSRepresentationAuthoring implements IVPLMXCADEPlanProjectAuthoring{
	
	protected static final String EPLAN_PROJECT_TYPE             = "XCADePlanProject";
	
	protected static final String COMMISSION_ATTR_NAME           = "V_Commission";
	protected static final String CREATOR_ATTR_NAME              = "V_Creator";
	protected static final String CUSTOMER_NAME_ATTR_NAME        = "V_CustomerName";
	protected static final String DRAWING_NUMBER_ATTR_NAME       = "V_DrawingNumber";

	/**
	 * Keys must be full names, type plus attribute, for example XCADePlanProject.V_Commission.
	 * Short names such as V_Commission are filtered out.
	 */
	protected static final String COMMISSION        = EPLAN_PROJECT_TYPE + "." + COMMISSION_ATTR_NAME;
	protected static final String CREATOR            = EPLAN_PROJECT_TYPE + "." + CREATOR_ATTR_NAME;
	protected static final String CUSTOMER_NAME           = EPLAN_PROJECT_TYPE + "." + CUSTOMER_NAME_ATTR_NAME;
	protected static final String DRAWING_NUMBER         = EPLAN_PROJECT_TYPE + "." + DRAWING_NUMBER_ATTR_NAME;
	
	/**
	 * Whitelist of attribute keys that may be written on an ePlan project.
	 */
	protected static final Set<String> EPLAN_ATTRIBUTES = initEplanAttrs();
	
	protected static final String CREATION_FAILED_ERROR_MSG = "ePlan project creation failed";
	protected static final String UPDATE_FAILED_ERROR_MSG   = "ePlan project update failed";

	private static Set<String> initEplanAttrs() {
		
		// The set of the EPlanProject Attributes 
		Set<String> attrrs = new HashSet<String> ();
		attrrs.add(COMMISSION);
		attrrs.add(CREATOR);
		attrrs.add(CUSTOMER_NAME);
		attrrs.add(DRAWING_NUMBER);
		
		return attrrs;
	}

	
	
	/**
	 * Creates EPlanProjects in PLM database 
	 * from a given list of proxy reps (see {@link IMdProxy})
	 *  
	 * <br>For input parameters see parent
	 * {@link VPLMXCADNonPSRepresentationAuthoring#createNonPSRepresentationsFromProxies(Context, LinkedList, Hashtable)}.
	 * <br>Additional input parmaeters are needed for the EPlanProject attributes:
	 * <ul>
	 * <li> Key: PARAM_EPLAN_ATTRIBUTES_MAPPING
	 * <li> Value: list of attribute maps, one per created object in the same order (as described for {@link #setEPlanProjectAttributes(Context, Map)}).
	 * </ul>
	 *
	 * @return list of navigation buisness objects
	 * @throws VPLMXCADModelerException
	 *             
	 */
	@Override
	public List<INavBusObject> createEPlanProjectFromProxies(Context ctx,
			LinkedList<IMdProxy> proxies,
			Hashtable<String, Object> parameters)
					throws VPLMXCADModelerException {

		List<INavBusObject> navObjects = new LinkedList<INavBusObject>();
		
		if (ctx == null || proxies == null || parameters == null) {
			throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER); 
		}
		
		try {
			// The objects are created before the attribute maps are checked, so a count mismatch
			// is detected only after creation.
			navObjects = super.createNonPSRepresentationsFromProxies(ctx, proxies, parameters);
			
			int numberOfObjects = navObjects.size();
			
			List<Map<String, String>> listOfMap = new LinkedList<Map<String, String>>();
			// A missing or non-list mapping counts as empty. That fails the size check unless no
			// object was created.
			if (parameters.get("PARAM_EPLAN_ATTRIBUTES_MAPPING") instanceof List) {
				listOfMap = (List<Map<String, String>>) parameters.get("PARAM_EPLAN_ATTRIBUTES_MAPPING");
			}
			
			// Maps are matched to created objects by position, so exactly one is needed per
			// object. A null entry is allowed and sets nothing.
			if (listOfMap.size() != numberOfObjects) {
				throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
			}
			
			// sets EPlanProject attributes with the listOfMap
			for (int i = 0; i < numberOfObjects; i++) {
				INavBusObject navBusObject = navObjects.get(i);
				Map<String, String> map = listOfMap.get(i);
				
				setEPlanProjectAttributes(ctx, navBusObject, map);
			}
			
		} catch(Exception e)
		{
			// Every failure, including the INVALID_PARAMETER thrown above, surfaces as
			// UNKNOWN_ERROR with the cause attached.
			throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR, e); 
		}
		return navObjects;
	}
	
	/**
	 * Update EPlanProject attributes in the PLM database.
	 * 
	 * @param ctx PLM context
	 * @param projects Associates a list of a EPlanProject {@link INavBusObject} to a list of maps of attributes (Key -> full qualified attribute name, Value -> value).
	 * Here is the list of attribute names (keys):	
	 *  <ul>
	 *  <li>Commission
	 *  <li>Creator
	 *  <li>CustomerName
	 *  <li>DrawingNumber
	 *  </ul>
	 *  @throws VPLMXCADModelerException
	 *             
	 */
	@Override
	public void setEPlanProjectAttributes(Context ctx, Map<INavBusObject, Map<String, String>> projects) throws VPLMXCADModelerException {
		
		if (ctx == null || projects == null) {
			throw new VPLMXCADModelerException(UPDATE_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
		}
				
		try {
			// Projects are updated one at a time. A failure stops the loop, and earlier updates
			// are not undone here.
			for (INavBusObject ePlanProject : projects.keySet()) {
				
				setEPlanProjectAttributes(ctx, ePlanProject, projects.get(ePlanProject));
			
			}
		} catch(Exception e)
		{
			throw new VPLMXCADModelerException(UPDATE_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR, e); 
		}
	}
	
	/**
	 * Update EPlanProject attributes.
	 * @param ctx PLM Context
	 * @param ePlanProject EPlanProject navigation business object
	 * @param attrKeyValues Associates a map of attributes (Key -> full qualified attribute name, Value -> value).
	 * Here is the full qualified name of attributes:
	 *  
	 *  <li> XCADePlanProject.V_Commission
	 *  <li> XCADePlanProject.V_Creator
	 *  <li> XCADePlanProject.V_CustomerName
	 *  <li> XCADePlanProject.V_DrawingNumber
	 *  
	 */
	private void setEPlanProjectAttributes(Context ctx, INavBusObject ePlanProject,
			Map<String, String> attrKeyValues) throws Exception {
		
		Map<String, String> filterAttrKeyValues = new HashMap<String, String>();
		
		// A null map leaves the project untouched. A non-null map is always passed on, even when
		// filtering leaves it empty.
		if(attrKeyValues != null)
		{
			// Filter the attributes to set
			for (Entry<String, String> e : attrKeyValues.entrySet())
			{
				String attrKey = e.getKey();
				String value = e.getValue();
				// Keys outside the whitelist and null values are dropped without any error.
				if (EPLAN_ATTRIBUTES.contains(attrKey) && value != null) {
					
					filterAttrKeyValues.put(attrKey, value);
					
				}
			}
			// Updates the filtered attributes
			MdAuthoringBaseServices.setNavBusModelerAttributes(ctx, ePlanProject, filterAttrKeyValues);
		}

	}
}
