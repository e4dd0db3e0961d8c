package com.lanvebex.vplm.config.authoring.implementation.configobjects;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.authoring.interfaces.configobjects.IConfigWithExpressionAuthoring;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.Criteria;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.implementation.services.ConfigurationConversionServices;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.matrixone.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

import matrix.util.StringList;

/**
 * Configuration objects can be WithExpression or not. 
 *
 */
public abstract class ConfigWithExpression extends ConfigObject implements IConfigWithExpressionAuthoring {
	
	// TODO: find a better place for external constants
	protected static final String SR_Role_ExpressionCriteria = "CFG_ExpressionCriteria" ; /* NAME_SR_EXPRESSIONCRITERIA */
	protected static final String SR_Role_ExpressionCriteriaReference = "CFG_ExpressionCriteriaReference" ; /* NAME_SR_EXPRESSIONCRITERIA_REFERENCE */
	protected static final String SR_Role_CriteriaModels = "CFG_CriteriaModel"; /* NAME_SR_CRITERIAMODELS */
	protected static final String SR_Role_CriteriaModelReference="CFG_CriteriaModelReference"; /* NAME_SR_CRITERIA_MODEL_REFERENCE */
	protected static final String SR_Role_ImpactingCriteria="CFG_ExpressionImpactingCriteria"; /* NAME_SR_IMPACTING_CRITERIAS */

	protected static final String TYPE_MODEL = ConfigDictionaryServices.TYPE_MODEL ;
	protected static final String TYPE_CONFIG_OPTION = ConfigDictionaryServices.TYPE_CONFIGURATION_OPTION;
	protected static final String TYPE_CONFIG_FEATURE = ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE ;
	protected static final String TYPE_HARDWARE_PRODUCT = ConfigDictionaryServices.TYPE_PRODUCTS ;
	protected static final String TYPE_HARDWARE_BUILD = ConfigDictionaryServices.TYPE_BUILDS ;
	protected static final String TYPE_MANUFPLAN = ConfigDictionaryServices.TYPE_MANUFACTURING_PLAN;
	protected static final String TYPE_MILESTONE = "Milestone";

	protected ConfigWithExpression(IConfigObjectSession session,String objectGeneralId) throws ConfigException {
		super(session,objectGeneralId);
	}

	public String getXMLExpression() {
		// TODO
		return null;
	}

	/**
	 * @throws ConfigException
	 * @see com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigWithExpressionNavigation#getPointedModels()
	 * @return List of models pointed by object
	 */
	@Override
	public List<String> getPointedModels() throws ConfigException{

		// Returns null, not an empty list, when the data level needed for configuration cannot be
		// loaded, so callers must tell the two cases apart.
		if (!this.loadDataLevelIfRequired(this.getRequiredDataLevelForConfig())) return null;

		List<String> results = new ArrayList<>();
		List<SR> srs = this.getSR();
		for (SR s : srs) {
			// The type test is a substring match, so any target type whose name contains the model
			// type counts; the role must match exactly.
			if (s.getTargetType().contains(ConfigWithExpression.TYPE_MODEL) &&  s.getRole().equals(this.getRoleForPointingModels())) {
				results.add(s.getTargetPid());
			}
		}
		return results;
	}

	/**
	 * Return the list of CriteriaTypes used by this object (such as filter or base in date effectivity)
	 * @return list of criteria type
	 * @throws ConfigException
	 */
	@Override
	public List<ConfigurationConstants.Criteria> getCriteriaTypes()  throws ConfigException{

		// As in getPointedModels, null means the data could not be loaded, while an empty list
		// means an empty expression.
		if (!this.loadDataLevelIfRequired(this.getRequiredDataLevelForConfig())) return null;

		List<ConfigurationConstants.Criteria> listOfCriterias = new ArrayList<>();


		ExpressionCfgData exprCfgData = this.buildExpressionCfgData();
		if (null == exprCfgData)
			throw new ConfigException("Unable to build Expression Cfg Data for engine");

		// An empty definition yields an empty list without building a context or calling the
		// expression engine.
		if (exprCfgData.exprDefinition.isEmpty()) // the filter is empty
			return listOfCriterias;

		ConfigDictionaryServices ds = null ;
		IConfigExpressionServices eServices = null ;
		/**
		 * Build contexts
		 */
		int[] criterias  = null ;
		try {
			// Create Context for call to config expression
			ExpressionContext exprContext;
			ds = new ConfigDictionaryServices() ;
			// The context is built from the models gathered under the criteria model role, in
			// their sorted order.
			exprContext = ds.generateExpressionContextFromModels(this._context, exprCfgData.listOfOrderedCriteriaDictionaries);

			String myPath = ConfigExpressionXMLServices.getXSDPath(this._context);
			eServices = ConfigServicesToolbox.getExpressionServices(this._context, myPath);

			System.out.println(exprContext.toString());

			// The engine is given a single expression, so a single mask is expected back.
			criterias = eServices.getConfigCriterias(exprContext, new ExpressionCfgData[] { exprCfgData } );
		}
		catch (Exception ex) {				
			throw new ConfigException(ex);
		}

		// Exactly one mask is accepted; null, an empty array or more than one element all end in
		// the exception below.
		if ((criterias != null) && criterias.length > 0 && criterias.length <= 1) {

			// each bit of the returned mask flags one kind of criteria
			int existingCriterias = criterias[0];
			// Each set bit adds one criteria, in this fixed order. For example 0x41 gives FEATURES
			// then GLOBAL_DATE, and 0x180 gives CONTEXTUAL_DATE then MILESTONE. Bits 0x04 and 0x08
			// add nothing.
			if (((existingCriterias & 0x01) == 0x01))
				listOfCriterias.add(Criteria.FEATURES);
			if (((existingCriterias & 0x02) == 0x02))
				listOfCriterias.add(Criteria.STATES);
			if (((existingCriterias & 0x10) == 0x10))
				listOfCriterias.add(Criteria.MANUFACTURING_PLANS);
			if (((existingCriterias & 0x20) == 0x20))
				listOfCriterias.add(Criteria.UNITS);
			if (((existingCriterias & 0x40) == 0x40))
				listOfCriterias.add(Criteria.GLOBAL_DATE);
			if (((existingCriterias & 0x80) == 0x80))
				listOfCriterias.add(Criteria.CONTEXTUAL_DATE);
			if (((existingCriterias & 0x100) == 0x100))
				listOfCriterias.add(Criteria.MILESTONE);

		}
		else throw new ConfigException("Unable to read criterias on Object With Expression");

		return listOfCriterias;
	}

	/**
	 * Add the select statement reading the expression attribute
	 */
	protected void addSelectStatementForEffectivty(StringList slParam){
		// Selects the raw expression attribute so it is read together with the other selects
		// already in the list.
		String myselect = "attribute[VPMCfgCoreExpression.V_Expression]"; 
		slParam.addElement(myselect);
	}
	
	/**
	 * Return the ID of object having this expression.
	 * This is for instance the condition attribute on a Configuration option
	 * It could be null if it cannot be found SR to target. for instante the filter on EIC
	 * In this case the system will retrieve the information via SR dedicated by the subclass in {@code getSR()} method
	 * @return
	 */
	protected abstract String getObjectPointingConfigId();
	
	
	/**
	 * @see com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigEntity#getRequiredDataLevelForConfig()
	 * @return
	 */
	protected abstract int getRequiredDataLevelForConfig() ;
	
	/**
	 * Return list of SR to analyze for searching of relevant impacting criterias and models from which this expression depends on.
	 * For instance on ECA this is entirely ECA's SR
	 * On ConfigOption this is the children SR of the pointing issued by ConfigOptions to the object pointed by "condition="
	 * @return list of SR
	 */
	protected abstract List<SR> getSR();

	/**
	 * Get role of SR from which anchor the system will search for pointed models in this expression
	 * @return
	 */
	protected abstract String getRoleForPointingModels() ;
	
	/**
	 * Get the compiled form of this expression
	 * @return
	 * @throws ConfigException 
	 */
	protected abstract String getExpressionCompiledForm() throws ConfigException;
	
	/**
	 * Get the uncompiled form of the expression, in hexa
	 * @return
	 * @throws ConfigException 
	 */
	protected abstract String getExpression() throws ConfigException;


	/**
	 * Builds the engine input from a hex expression. A null argument means the object's own
	 * expression from getExpression() is used. Returns null when the required data level cannot be
	 * loaded.
	 */
	protected ExpressionCfgData buildExpressionCfgData(String expressionHex) throws ConfigException {
		// behaves like buildExpressionCfgData but take expression in parameter
		
		ExpressionCfgData exprCfgData = null;

		/**
		 * Get all the SR which can give criteria  				
		 */
		Set<String> typesOfFeature = new HashSet<>();
		// These type caches live only for this call. Feature types are referenced by logical id
		// and all other types by physical id.
		Set<String> typesOfOthers = new HashSet<>();
		
		if (!this.loadDataLevelIfRequired(this.getRequiredDataLevelForConfig())) return null;

		String filterAsString = null;
		if (expressionHex == null)
			filterAsString = this.getExpression();	 
		else 
			filterAsString = expressionHex; 

		// parseHexBinary rejects a string of odd length or with non-hex characters by throwing
		// IllegalArgumentException, which reaches the caller as is rather than as ConfigException.
		byte[] Bexpression = DatatypeConverter.parseHexBinary(filterAsString);
		
		if (null != Bexpression) {		

			// initialize ExpressionCfgData with the expression as hex string
			ConfigurationConversionServices cvtServices = new ConfigurationConversionServices();
			exprCfgData = new ExpressionCfgData();
			// The compiled form is left empty; only the definition is handed to the engine.
			exprCfgData.exprCompiledForm = new String("");
			// The definition is re-encoded from the parsed bytes rather than copied from the input
			// string.
			exprCfgData.exprDefinition = cvtServices.byteArrayToHexString(Bexpression);

			List<SR> criteriaSRs = SR.filterByRole( this.getSR() , ConfigWithExpression.SR_Role_ExpressionCriteriaReference);
			// Sorting gives the criteria list a repeatable order for the same SRs, and entries are
			// appended in that order.
			Collections.sort(criteriaSRs);
			for (SR criteriaSR : criteriaSRs) {
				String typeOfCriteria = criteriaSR.getTargetType();
				
				// A type already known to be a feature skips the isKindOf query and uses the
				// logical id.
				if (typesOfFeature.contains(typeOfCriteria)) {
					// Optimization, we already know that this is a feature
					exprCfgData.listOfOrderedCriteriaUUID.add(criteriaSR.getTargetLid());
					
				} else if (typesOfOthers.contains(typeOfCriteria)) {
					// Optimization, we already know that this is NOT a feature
					if (!criteriaSR.hasMultiplePointedObjects())				
						exprCfgData.listOfOrderedCriteriaUUID.add(criteriaSR.getTargetPid());
					else {
						// The criteria is valid ONLY in a specific context: It MUST have a context property				
						String[] pointedPids = criteriaSR.getPointedPids();
						// For an SR with several pointed objects, the last pointed physical id is
						// taken as the criteria.
						exprCfgData.listOfOrderedCriteriaUUID.add(criteriaSR.getPointedPids()[pointedPids.length - 1] );
					}
				}else {
					// We have to determine if this object type is a Configuration feature in order to take the LID or PID to reference the criteria
					if (criteriaSR.hasMultiplePointedObjects()) {
						// Clearly this is not a feature but second level. Be quick : no need for an extra query
						typesOfOthers.add(typeOfCriteria);
						String[] pointedPids = criteriaSR.getPointedPids();
						exprCfgData.listOfOrderedCriteriaUUID.add(criteriaSR.getPointedPids()[pointedPids.length - 1] );
					}

					else {
						try {
							DomainObject dobjCriteria = new DomainObject(criteriaSR.getTargetPid());
							boolean isFeature = false;
							try {
								// A failing isKindOf is treated as "not a feature" rather than as
								// an error.
								isFeature = dobjCriteria.isKindOf(this._context, ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE);
							} catch (Exception ex2) {
								// criteria is not at feature level but in fact this is a configuration option.
								isFeature = false;
							}
							if (isFeature) {
								// Optim, Keep the ID of this object type contains features only
								typesOfFeature.add(typeOfCriteria);
								exprCfgData.listOfOrderedCriteriaUUID.add(criteriaSR.getTargetLid());
								
							} else {
								typesOfOthers.add(typeOfCriteria);
								exprCfgData.listOfOrderedCriteriaUUID.add(criteriaSR.getTargetPid());
							}
						} catch (Exception ex) {				
							// Any other failure while checking the type, such as building the
							// DomainObject, is reported as ConfigException without the original
							// cause.
							throw new ConfigException("Failed to get Criteria type");
						}
					}
				}
			}



			// Add index of the Ordered Models for UUID of the filtering model			
			List<SR> refdModelSRs = SR.filterByRole( this.getSR() , ConfigWithExpression.SR_Role_CriteriaModels);
			// Models are sorted the same way; getCriteriaTypes passes this list on to build the
			// expression context.
			Collections.sort(refdModelSRs);
			for (SR refdModelSR : refdModelSRs) {
				exprCfgData.listOfOrderedCriteriaDictionaries.add(refdModelSR.getTargetPid());
			}

		}
		else throw new ConfigException("Binary expression is null");

		return exprCfgData;		
	}


	/**
	 * Build the Criteria Configuration Object
	 * @return
	 * @throws ConfigException
	 */
	protected ExpressionCfgData buildExpressionCfgData() throws ConfigException {

		// Passing null makes the overload read the expression through getExpression().
		return buildExpressionCfgData(null);


	}

}
