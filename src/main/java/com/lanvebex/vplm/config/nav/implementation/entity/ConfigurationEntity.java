/*
 * Wraps a configuration connection entity and exposes its name, identifiers, compiled form and
 * filter expression. Nearly every accessor reads _innerEntity, so one of the constructors or
 * setInnerEntity must set it before use. getFilterExpression collects the pointed criteria models,
 * builds an expression context and effectivity data through inherited helpers, then asks the
 * expression services for filter XML. toPLMQLFormat turns the compiled form into a PLMQL filter
 * clause.
 */
package com.lanvebex.vplm.config.nav.implementation.entity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.implementation.modeler.ConfigurationAbstractNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.entity.IConfigurationEntity;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMxConfigSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * A configuration stored as a VPMCfgConfiguration connection: name in PLM_ExternalID, expression in
 * V_Expression, compiled form in V_CompiledExpression, models pointed by CFG_CriteriaModel.
 */
public class ConfigurationEntity extends ConfigurationAbstractNavModeler implements IConfigurationEntity, IPLMExpandFilter {
	/**
	 * The wrapped connection that holds the configuration attributes; accessors dereference it
	 * without a null check.
	 */
	protected PLMxConnectionEntity _innerEntity;
	/**
	 * Modeler name accessor
	 * 
	 * @return String
	 */
	public String getModelerName() {
		return "ConfigurationEntity";
	}
	/**
	 * Modeler package name accessor
	 * 
	 * @return String
	 */
	public String getModelerPackageName() {
		return "ConfigurationEntity Modeler";
	}
	protected IPLMSecurityToken getSecurityToken() {
		// Every instance returns the same static token.
		return PLMxConfigSecurityToken.token;
	}
	public ConfigurationEntity(){
		super();
		ConfigTrace.TraceIn("ConfigurationModeler","ConfigurationEntity");
		// The inner entity starts out null; setInnerEntity sets it.
		_innerEntity = null;
		ConfigTrace.TraceOut("ConfigurationModeler");
	}

	public ConfigurationEntity(PLMxConnectionEntity innerEntity){
		// Chaining to this() runs the tracing and null initialisation first; the assignment then
		// replaces that null.
		this();
		_innerEntity = innerEntity;
	}

	public void setInnerEntity(PLMxConnectionEntity innerEntity) {
		_innerEntity = innerEntity;
	}

	public PLMxConnectionEntity getEntity() {
		return _innerEntity;
	}

	@SuppressWarnings("unchecked")
	public Hashtable<String, String> getAttributes() {
		return _innerEntity.getAttributes();
	}

	public String getName() throws Exception {
		// Hashtable.get yields null when the attribute is absent; a non-String value makes the
		// cast throw.
		return (String) _innerEntity.getAttributes().get("PLM_ExternalID");
	}

	public String getPhysicalIdentifier() throws Exception {
		// The PLM identifier is parsed into a PLMID and only its PID part is kept.
		return PLMIDService.convertToPLMID(getPLMIdentifier()).getPid();
	}

	public String getPLMIdentifier() {
		return _innerEntity.getPLMIdentifier();
	}

	/** The compiled form as stored, or as hex when it is stored as bytes; "" when not set. */
	public String getCompiledForm() throws Exception {
		Object compiledForm = _innerEntity.getAttributes().get("V_CompiledExpression");
		// The PLMQL null marker is a singleton, so it is compared by identity.
		if (null == compiledForm || compiledForm == PLMQLNULL.getInstance())
			return "";
		if (compiledForm instanceof byte[])
			return javax.xml.bind.DatatypeConverter.printHexBinary((byte[]) compiledForm);
		return compiledForm.toString();
	}

	public String getBinaryExpression() throws Exception {
		return getExpressionyBinary(_innerEntity);
	}

	/** The PID of the first model pointed by the configuration, null when none is. */
	public String getModelCriteria() throws Exception {
		List<String> models = getPointedObjectsId(getContext(), _innerEntity, "CFG_CriteriaModel", true);
		// When several models are pointed, all are converted but only the first PID is returned.
		return models.isEmpty() ? null : getPidFromPLMID(models).get(0);
	}

	public ConfigurationConstants.ExpressionView getApplyingView() throws Exception {
		// The view is fixed and does not depend on the stored data.
		return ConfigurationConstants.ExpressionView.CFG_EXPRVIEW_CURRENT;
	}

	public String getFilterExpression() throws Exception {
		return getFilterExpression(getContext());
	}

	/** The XML of the configuration filter, computed by the expression engine. */
	public String getFilterExpression(Context pContext) throws Exception {
		List<String> models = getPointedObjectsId(pContext, _innerEntity, "CFG_CriteriaModel", true);
		IConfigExpressionServices.ExpressionContext expressionContext = new ConfigDictionaryServices()
				.generateExpressionContextFromModels(pContext, getM1IDs(pContext, models));
		IConfigExpressionServices.ExpressionCfgData data = LoadEffectivityDataForEngine(pContext, expressionContext, models, _innerEntity);
		// The compiled form read from the entity replaces whatever the loaded data holds before
		// the engine runs.
		data.exprCompiledForm = getCompiledForm();
		IConfigExpressionServices cfgExpressionServices = ConfigServicesToolbox
				.getExpressionServices(pContext, ConfigExpressionXMLServices.getXSDPath(pContext));
		// One data entry is passed, so only the first result is read.
		return cfgExpressionServices.getXMLExpressionForFilter(expressionContext,
				new IConfigExpressionServices.ExpressionCfgData[] { data }, false)[0];
	}

	/**
	 * " CONFIG_FILTER <plm_identifier> COMPILED_FORM(x'<compiled_form>')", or "" when there is no
	 * compiled form
	 */
	public String toPLMQLFormat(Map options) {
		try {
			String compiledForm = getCompiledForm();
			// getCompiledForm never returns null, so an empty string is the only "not set" case.
			if (compiledForm.length() > 0)
				return " CONFIG_FILTER " + getPLMIdentifier() + " COMPILED_FORM(x'" + compiledForm + "')";
		} catch (Exception e) {
			// Any failure is printed and then handled like a missing compiled form, giving "".
			e.printStackTrace();
		}
		return "";
	}
}
