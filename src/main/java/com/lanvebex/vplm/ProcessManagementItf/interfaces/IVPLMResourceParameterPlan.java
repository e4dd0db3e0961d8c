package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Process resource parameter plan interface.
 * A resource parameter plan is a set of resource parameters.
 */
public interface IVPLMResourceParameterPlan {

	/** kind of a resource parameter */
	public static enum ParameterKind { GET, SET };

	// Parameters management

	/**
	 * Creates one resource parameter for each parentObj and values.
	 *
	 * It is possible to create several parameter for each parentObj.
	 * For each parentObj, the parameterTypes, parameterNames, parameterValues and attributeValues should be of the same length.
	 * -> parameterTypes.get(i).size() == parameterNames.get(i).size() == parameterValues.get(i).size() == attributeValues.get(i).size()
	 * 
	 * The first set of values is used to instantiate the kind hierarchy.
	 *
	 * If a given parameter has several values, it is a range.<br>
	 * In here, only the second value can be <code>null</code> (for example: 2..null represent the range starting at 2 and without end).<br>
	 * If several parameters are to be assigned to the same parent, it is 
	 * possible to create only one value for the i-th parameter and in the case<br>
	 * of IPLMCharacteristicItf.DataTypesOfVariabilities.Alphanumeric, the call allows specifying the set of allowed values
	 * by separating distinct values through a comma.
	 * 
	 * @param context
	 * @param parentObj : the parent resource
	 * @param parameterTypes is list of the list of the type of each parameter
	 * @param parameterNames is list of the list of the names of each parameter
	 * @param parameterValues is list of the list of the initial range of values of each parameter
	 * @param attributeValues is list of the list of the set of attributes (create on the RELATION) of each parameter.
	 * @return a map of each parent resource to the list of its created parameters
	 * @throws Exception
	 */
	Map<INavBusObject, List<INavBusObject>> createResourceParameters(Context context, List<INavBusObject> parentObj,List<List<ParameterKind>> parameterTypes,List<List<String>> parameterNames, List<List<List<String>>> parameterValues,List<List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>>>attributeValues) throws Exception;

	/**
	 * Creates a Measure Link (DELLmiModeledParameterPlanLink) between a folder of resource parameters (DELLmiResourceParameterPlan)
	 * and a folder of local parameters (DELLmiOperationParameterPlan) for each couple in the two list in input (no verification done !).
	 * 
	 * @param context
	 * @param DELLmiResourceParameterPlans
	 * @param DELLmiOperationParameterPlans
	 * @return list of one LinkOutputAndErrorInfo for each couple in INPUT list.
	 * @throws Exception
	 */
	List<LinkOutputAndErrorInfo> LinkParameterFromListToParameterFromPlan(Context context, List<List<INavBus>> DELLmiResourceParameterPlans, List<INavBusObject> DELLmiOperationParameterPlans, List<List<INavBus>> DELLmiResourceParameterPlansID, List<INavBusObject> DELLmiOperationParameterPlansID) throws Exception;

	/**
	 * Get links (DELLmiModeledParameterPlanLink) of the given resource parameter folders (DELLmiResourceParameterPlan),
	 * if and only if the local parameter folder (DELLmiOperationParameterPlan) under which they are linked is in the given list in input (DELLmiOperationParameterPlanID).
	 * 
	 * @param context
	 * @param OutputTypes
	 * @param INPUTTYPES
	 * @param INPUTIDS
	 * @return
	 * @throws Exception
	 */
	Map<INavBusObject, List<INavBusObject>> getLinkedParameterUnderListFromParameterUnderPlan(Context context, List<List<INavBus>> OutputTypes, final List<List<INavBus>> INPUTTYPES, final List<INavBusObject> INPUTIDS) throws Exception;

	/**
	 * Returning a sorted childrens (parameters) of all resource
	 * @param context
	 * @param parentObj
	 * @return a map with resource as keys and array of the parameters
	 * @throws Exception
	 */
	Map<INavBusObject, List<INavBusObject>>  getParameters(Context context, List<INavBusObject> parentObj) throws Exception;

	/**
	 * Moving the parameter
	 * @param context
	 * @param parameter
	 * @param toParent 
	 * @param toIndex
	 * @throws Exception
	 */
	void moveResourceParameterAt(Context context, INavBusObject parameter, INavBusObject toParent, int toIndex) throws Exception;


	/**
	* Removing the parameters
	* @param context
	* @param parameter 
	* @throws Exception
	*/
	List<LinkOutputAndErrorInfo> deleteResourceParameter(Context context, List<INavBusObject> parameter) throws Exception;

	// Parameters attributes

	/**
	 * Return the type or the magnitude of the parameter
	 * @param context
	 * @param obj 
	 * @return List of string representing the type phrases of the parameter
	 * @throws Exception
	 */
	List<String> getParameterTypeOrMagnitude(Context context, final List<INavBusObject> obj) throws Exception;

	/**
	 * Return the kind (GET or SET) of the parameter
	 * @param context
	 * @param obj 
	 * @return List of ParameterKind representing the kinds of the parameter
	 * @throws Exception
	 */
	List<ParameterKind> getParameterKind(Context context, final List<INavBusObject> obj) throws Exception;


	/**
	 * Return the default unit of he parameter
	 * @param context
	 * @param obj 
	 * @return List of the resource parameter unit
	 * @throws Exception
	 */
	List<String> getResourceParameterUnit(Context context, final List<INavBusObject> obj) throws Exception;

	/**
	 * Set the default unit of he parameter
	 * @param context
	 * @param paramPlan 
	 * @param unit units to be set
	 * @return List of the result of the set operation
	 * @throws Exception
	 */
	List<LinkOutputAndErrorInfo> setResourceParameterUnit(Context context, final List<INavBusObject> paramPlan, final List<String> unit) throws Exception;


	/**
	 * Return the arbitrary unit of he parameter
	 * @param context
	 * @param obj 
	 * @return List of the resource parameter unit
	 * @throws Exception
	 */
	List<String> getResourceParameterArbitraryUnit(Context context, final List<INavBusObject> obj) throws Exception;

	/**
	 * Set the arbitrary unit of he parameter
	 * @param context
	 * @param paramPlan 
	 * @param unit units to set
	 * @return List of results od set operation.
	 * @throws Exception
	 */
	List<LinkOutputAndErrorInfo> setResourceParameterArbitraryUnit(Context context, final List<INavBusObject> paramPlan, final List<String> unit) throws Exception;

	/**
	 * Return the description of he parameter
	 * @param context
	 * @param obj 
	 * @return List of the resource parameter description
	 * @throws Exception
	 */
	List<String> getResourceParameterText(Context context, final List<INavBusObject> obj) throws Exception;

	/**
	 * Set the description of he parameter
	 * @param context
	 * @param paramPlan 
	 * @param text list of descriptions
	 * @return List of results of set operation
	 * @throws Exception
	 */
	List<LinkOutputAndErrorInfo> setResourceParameterText(Context context, final List<INavBusObject> paramPlan, final List<String> text) throws Exception;


}
