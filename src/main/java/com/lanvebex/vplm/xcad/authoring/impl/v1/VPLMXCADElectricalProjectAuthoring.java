package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADElectricalProjectAuthoring;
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
 * Provides ElectricalProjects authoring services (creation and update).
 */
public class VPLMXCADElectricalProjectAuthoring extends VPLMXCADNonPSRepresentationAuthoring implements IVPLMXCADElectricalProjectAuthoring{
	
	protected static final String ELECTRICAL_PROJECT_TYPE              = "XCADElectricalProject" ;
	
	protected static final String CONTRACT_NUMBER_ATTR_NAME        = "V_ContractNumber";
	protected static final String CUSTOMER_NAME_ATTR_NAME          = "V_CustomerName";
	protected static final String DESIGN_OFFICE_NAME_ATTR_NAME     = "V_DesignOfficeName";
	

	/**
	 * Keys must be full names, type plus attribute, for example
	 * XCADElectricalProject.V_ContractNumber. Short names are filtered out.
	 */
	protected static final String CONTRACT_NUMBER    = ELECTRICAL_PROJECT_TYPE + "." + CONTRACT_NUMBER_ATTR_NAME;
	protected static final String CUSTOMER_NAME      = ELECTRICAL_PROJECT_TYPE + "." + CUSTOMER_NAME_ATTR_NAME;
	protected static final String DESIGN_OFFICE_NAME = ELECTRICAL_PROJECT_TYPE + "." + DESIGN_OFFICE_NAME_ATTR_NAME;
	
	/**
	 * Whitelist of attribute keys that may be written on an electrical project.
	 */
	protected static final Set<String> ELECTRICAL_PROJECT_ATTRIBUTES = initElectricalProjectAttrs();
	
	protected static final String CREATION_FAILED_ERROR_MSG = "ElectricalProject creation failed";
	protected static final String UPDATE_FAILED_ERROR_MSG   = "ElectricalProject update failed";

	private static Set<String> initElectricalProjectAttrs() {
		
		// The set of the ElectricalProject Attributes 
		Set<String> attrrs = new HashSet<String> ();
		attrrs.add(CONTRACT_NUMBER);
		attrrs.add(CUSTOMER_NAME);
		attrrs.add(DESIGN_OFFICE_NAME);
		
		return attrrs;
	}
	
	/**
	 * Creates ElectricalProjects in PLM database 
	 * from a given list of proxy reps (see {@link IMdProxy})
	 *  
	 * <br>For input parameters see parent
	 * {@link VPLMXCADNonPSRepresentationAuthoring#createNonPSRepresentationsFromProxies(Context, LinkedList, Hashtable)}.
	 * <br>Additional input parmaeters are needed for the ElectricalProject attributes:
	 * <ul>
	 * <li> Key: PARAM_ELECTRICAL_PROJECT_ATTRIBUTES_MAPPING
	 * <li> Value: list of attribute maps, one per created object in the same order (as described for {@link #setElectricalProjectAttributes(Context, Map)}).
	 * </ul>
	 *
	 * @return list of navigation buisness objects
	 * @throws VPLMXCADModelerException
	 *             
	 */
	@Override
	public List<INavBusObject> createElectricalProjectFromProxies(Context ctx,
			LinkedList<IMdProxy> proxies, Hashtable<String, Object> parameters)
			throws VPLMXCADModelerException {

		List<INavBusObject> navObjects = new LinkedList<INavBusObject>();
		
		if (ctx == null || proxies == null || parameters == null) {
			throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER); 
		}
		
		try {
			// Creation happens first. The attribute mapping is validated only afterwards, so a bad
			// mapping is reported after the objects exist.
			navObjects = super.createNonPSRepresentationsFromProxies(ctx, proxies, parameters);
			
			int numberOfObjects = navObjects.size();
			
			List<Map<String, String>> listOfMap = new LinkedList<Map<String, String>>();
			// An absent mapping, or one that is not a List, is treated as an empty list. The size
			// check then fails whenever at least one object was created.
			if (parameters.get("PARAM_ELECTRICAL_PROJECT_ATTRIBUTES_MAPPING") instanceof List) {
				listOfMap = (List<Map<String, String>>) parameters.get("PARAM_ELECTRICAL_PROJECT_ATTRIBUTES_MAPPING");
			}
			
			// The i-th map applies to the i-th created object, so the counts must be equal. A null
			// map in the list is accepted and changes nothing.
			if (listOfMap.size() != numberOfObjects) {
				throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
			}
			
			// sets ElectricalProject attributes with the listOfMap
			for (int i = 0; i < numberOfObjects; i++) {
				INavBusObject navBusObject = navObjects.get(i);
				Map<String, String> map = listOfMap.get(i);
				
				setElectricalProjectAttributes(ctx, navBusObject, map);
			}
			
		} catch(Exception e)
		{
			// Any failure, the INVALID_PARAMETER above included, is rethrown as UNKNOWN_ERROR
			// carrying the original cause.
			throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR, e); 
		}
		return navObjects;
	}
	
	/**
	 * Update ElectricalProject attributes in the PLM database.
	 * 
	 * @param ctx PLM context
	 * @param projects Associates a list of a ElectricalProject {@link INavBusObject} to a list of maps of attributes (Key -> full qualified attribute name, Value -> value).
	 * Here is the list of attribute names (keys):	
	 *  <ul>
	 *  <li>ContractNumber
	 *  <li>CustomerName
	 *  <li>DesignOfficeName
	 *  </ul>
	 *  @throws VPLMXCADModelerException
	 *             
	 */
	@Override
	public void setElectricalProjectAttributes(Context ctx, Map<INavBusObject, Map<String, String>> projects) throws VPLMXCADModelerException {
		
		if (ctx == null || projects == null) {
			throw new VPLMXCADModelerException(UPDATE_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
		}
				
		try {
			// Each project is updated in turn. The first failure aborts the rest, and projects
			// already updated stay updated by this method.
			for (INavBusObject ElectricalProject : projects.keySet()) {
				
				setElectricalProjectAttributes(ctx, ElectricalProject, projects.get(ElectricalProject));
			
			}
		} catch(Exception e)
		{
			throw new VPLMXCADModelerException(UPDATE_FAILED_ERROR_MSG, ExceptionType.UNKNOWN_ERROR, e); 
		}
	}
	
	/**
	 * Update ElectricalProject attributes.
	 * @param ctx PLM Context
	 * @param ElectricalProject ElectricalProject navigation business object
	 * @param attrKeyValues Associates a map of attributes (Key -> full qualified attribute name, Value -> value).
	 * Here is the full qualified name of attributes:
	 *  
	 *  <li> XCADElectricalProject.V_ContractNumber
	 *  <li> XCADElectricalProject.V_CustomerName
	 *  <li> XCADElectricalProject.V_DesignOfficeName
	 *  
	 */
	private void setElectricalProjectAttributes(Context ctx, INavBusObject ElectricalProject,
			Map<String, String> attrKeyValues) throws Exception {
		
		Map<String, String> filterAttrKeyValues = new HashMap<String, String>();
		
		// With a null map nothing is written. Otherwise the filtered map is always sent, even if
		// it ends up empty.
		if(attrKeyValues != null)
		{
			// Filter the attributes to set
			for (Entry<String, String> e : attrKeyValues.entrySet())
			{
				String attrKey = e.getKey();
				String value = e.getValue();
				// Unknown keys and null values are silently skipped rather than rejected.
				if (ELECTRICAL_PROJECT_ATTRIBUTES.contains(attrKey) && value != null) {
					
					filterAttrKeyValues.put(attrKey, value);
					
				}
			}
			// Updates the filtered attributes
			MdAuthoringBaseServices.setNavBusModelerAttributes(ctx, ElectricalProject, filterAttrKeyValues);
		}

	}
}
