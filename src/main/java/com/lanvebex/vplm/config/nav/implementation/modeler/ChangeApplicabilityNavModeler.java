/*
 * Reads a change's applicability data from the single VPMCfgApplicability connection attached to
 * the change entity. Most public methods first resolve the change id to its entity and then to
 * that connection. No connection means change validation is off, and more than one connection is
 * an error. getApplicabilityExpressionData turns the connection's binary V_Expression attribute
 * into hex text and collects the ordered criteria and dictionary ids from the objects the
 * connection points to. getApplicabilityExpression passes that data, with a context built from the
 * dictionaries, to the expression services to get exactly one XML expression. The publication
 * status comes from the connection's V_PublicationStatus attribute.
 */
package com.lanvebex.vplm.config.nav.implementation.modeler;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.implementation.services.ConfigurationConversionServices;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateChangeApplicabilityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IChangeApplicabilityNavModeler;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.PLMxConfigSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * Implements the Change Applicability modeler
 * 
 */
public class ChangeApplicabilityNavModeler extends ConfigurationAbstractNavModeler implements IChangeApplicabilityNavModeler, IPrivateChangeApplicabilityNavModeler
{
	/**
	 * Gets the modeler name
	 * 
	 * @return the modeler name
	 */
	@Override
	public String getModelerName()
	{
		return "ChangeApplicabilityNav";
	}

	/**
	 * Gets the modeler package name
	 * 
	 * @return the modeler package name
	 */
	@Override
	public String getModelerPackageName()
	{
		return "ChangeApplicabilityNav Modeler";
	}

	/**
	 * Get the SecurityToken for this modeler
	 * 
	 * @return the security token
	 */
	@Override
	protected IPLMSecurityToken getSecurityToken()
	{
		return PLMxConfigSecurityToken.token;
	}

	@Override
	public List<String> getCriteriaModels(Context ctx, String changeImplementId) throws Exception
	{
		// This throws when the id does not resolve to an entity or the change has several
		// applicability connections, and gives null when it has none.
		PLMxConnectionEntity applicabilityConnection = getApplicabilityConnection(ctx, changeImplementId);
		return getPointedObjectsId(ctx, applicabilityConnection, "CFG_CriteriaModel", true);
	}

	@Override
	public String getApplicabilityExpression(Context ctx, String changeImplementId) throws Exception
	{
		IConfigExpressionServices.ExpressionCfgData expressionData = getApplicabilityExpressionData(
				ctx,
				getEntity(ctx, changeImplementId));

		// A missing connection, or a null or empty V_Expression, yields no data, and the result is
		// then an empty string rather than an error.
		if (null == expressionData)
		{
			return "";
		}

		// The context is built from the ordered dictionary ids that were collected through
		// CFG_CriteriaModel, after they are passed through getM1IDs.
		IConfigExpressionServices.ExpressionContext expressionContext = new ConfigDictionaryServices()
				.generateExpressionContextFromModels(ctx, getM1IDs(ctx, expressionData.listOfOrderedCriteriaDictionaries));

		IConfigExpressionServices cfgExpressionServices = ConfigServicesToolbox
				.getExpressionServices(ctx, ConfigExpressionXMLServices.getXSDPath(ctx));

		String[] xmlExpression = null;
		try
		{
			// Only a one-element array is submitted, so the checks below require exactly one
			// non-empty XML string back.
			xmlExpression = cfgExpressionServices.getXMLExpressionForChange(
					expressionContext, new IConfigExpressionServices.ExpressionCfgData[] { expressionData }, false).getXMLS();
		}
		catch (Exception ex)
		{
			// The inputs are logged and the same exception is rethrown, so the caller still
			// receives the original failure.
			System.out.println("Call to getXMLExpressionForChange() failed with context " + expressionContext
					+ " and expression data " + expressionData);
			throw ex;
		}

		if ((null == xmlExpression) || (xmlExpression.length <= 0))
		{
			String error = "Call to getXMLExpressionForChange() returns a null value";
			error += " with context " + expressionContext + " and expression data " + expressionData;
			throw new Exception(error);
		}
		if (xmlExpression.length != 1)
		{
			throw new Exception("Call to getXMLExpressionForChange() returns more than one value");
		}
		if (xmlExpression[0].isEmpty())
		{
			String error = "Call to getXMLExpressionForChange() returns an empty XML expression";
			error += " with context " + expressionContext + " and expression data " + expressionData;
			throw new Exception(error);
		}

		return xmlExpression[0];
	}

	@Override
	public IConfigExpressionServices.ExpressionCfgData getApplicabilityExpressionData(Context ctx
			, PLMxEntityDef changeEntity) throws Exception
	{
		PLMxConnectionEntity connection = getApplicabilityConnection(ctx, changeEntity);
		if (null == connection)
		{
			return null;
		}

		Hashtable<String, String> attributes = connection.getAttributes();
		ConfigurationConversionServices servicesConfig = new ConfigurationConversionServices();

    // Get the compiled expression form
    if (!attributes.containsKey("V_Expression")) {
      // A missing key is an error. A key that is present but holds null or the PLMQL null marker
      // means there is no expression, and the method returns null.
      throw new Exception("Applicability connection without attribute V_Expression");
    }
    Object obj = attributes.get("V_Expression");
    if ((null == obj) || (obj == PLMQLNULL.getInstance())) {
      return null;
		}

		// The map is typed with String values, but V_Expression is read as Object and cast to a
		// byte array, so any other runtime type throws ClassCastException.
		byte[] compiledForm = (byte[]) obj;
		
		if ((null == compiledForm) || (compiledForm.length <= 0))
		{
			return null;
		}
		
		IConfigExpressionServices.ExpressionCfgData expressionData = new IConfigExpressionServices.ExpressionCfgData();
		// The compiled form is left empty, and the definition carries the hex text of the compiled
		// bytes instead.
		expressionData.exprCompiledForm = "";
		expressionData.exprDefinition = servicesConfig.byteArrayToHexString(compiledForm);
		
		//retrieve the list of UUids
		List<String> expressionCriteria = getPointedObjectsId(ctx, connection, "CFG_ExpressionCriteria", true);
		PLMIDInterface pid = null;
		String uuid = null;
		for (String id : expressionCriteria)
		{
			// Each criterion id adds exactly one entry, in the order the ids are returned, so the
			// list keeps the sequence of the pointed criteria.
			pid = PLMIDService.convertToPLMID(id);
			// Configuration features are identified by their logical id, other criteria by their physical id
			if (isKindOfType(ctx, ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE, pid.getTypeName()))
			{
				uuid = pid.getLid();
			}
			else
			{
				uuid = pid.getPid();
			}
			expressionData.listOfOrderedCriteriaUUID.add(uuid);
		}
		
		//get the models
		List<String> criteriaModels = getPointedObjectsId(ctx, connection, "CFG_CriteriaModel", true);
		for (String id : criteriaModels)
		{
			PLMIDInterface mid = PLMIDService.convertToPLMID(id);
			// Dictionaries are always recorded by their physical id, whatever their type, unlike
			// the criteria above.
			expressionData.listOfOrderedCriteriaDictionaries.add(mid.getPid());
		}
		

		return expressionData;
	}

	@Override
	public boolean isChangeValidationEnabled(Context ctx, String changeImplementId) throws Exception
	{
		// Validation counts as enabled only when exactly one applicability connection exists. With
		// two or more connections this call throws instead of returning true.
		return (null != getApplicabilityConnection(ctx, changeImplementId));
	}

	@Override
	public PLMxConnectionEntity getApplicabilityConnection(Context ctx, String changeImplementId) throws Exception
	{
		PLMxEntityDef change = getEntity(ctx, changeImplementId);

		if (null == change)
		{
			throw new Exception("Unable to retrieve change entity with id " + changeImplementId);
		}

		return getApplicabilityConnection(ctx, change);
	}

	protected PLMxConnectionEntity getApplicabilityConnection(Context ctx, PLMxEntityDef changeImplementEntityDef) throws Exception
	{
		if (null == changeImplementEntityDef)
		{
			throw new Exception("Input change entity isn't defined");
		}

		// Zero connections, or a null list, gives null, and exactly one connection is returned.
		// For example, two connections throw an error naming the change's PLM identifier.
		List<PLMxConnectionEntity> connections = getConnections(ctx, changeImplementEntityDef, "VPMCfgApplicability");
		if (connections == null || connections.isEmpty()) {
			return null;
		}

		if (connections.size() != 1)
		{
			throw new Exception("More than one applicability connection retrieved for change entity with id " + changeImplementEntityDef.getPLMIdentifier());
		}

		return connections.get(0);
	}

	@Override
	public CfgChangeRefPublicationStatus getPublicationStatus(Context ctx, String changeImplementId) throws Exception
	{
		PLMxConnectionEntity connection = getApplicabilityConnection(ctx, changeImplementId);

		if (null == connection)
		{
			// Unlike getApplicabilityExpression, a missing connection is treated as an error here
			// rather than as an empty result.
			throw new Exception("Change validation isn't enabled for change with id " + changeImplementId);
		}

		return getPublicationStatus(connection);
	}

	@Override
	public CfgChangeRefPublicationStatus getPublicationStatus(PLMxConnectionEntity applicabilityConnection) throws Exception
	{
		if (null == applicabilityConnection)
		{
			throw new Exception("Input applicability connection isn't defined");
		}

		Hashtable<String, String> attributes = applicabilityConnection.getAttributes();
		// Hashtable.get returns null when V_PublicationStatus is absent, and that null is passed
		// straight to fromInteger.
		return CfgChangeRefPublicationStatus
				.fromInteger(attributes.get("V_PublicationStatus"));
	}
}
