package com.lanvebex.vplm.config.nav.implementation.modeler;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.implementation.services.ConfigurationConversionServices;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateConfiguredEntityNavModeler;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

public abstract class ConfiguredWithExpressionNavModeler extends ConfigurationAbstractNavModeler {
	
	/**
	 * This method get V_Expression attribute from Effectivity Entity
	 * @param pEffectivity the effectivity connection entity holding the V_Expression attribute
	 * @return the hexadecimal representation
	 */
	@Override
	protected String getExpressionyBinary(PLMxConnectionEntity pEffectivity) throws Exception
	{
		Hashtable<?, ?> EntityAttributes = pEffectivity.getAttributes();
		
		ConfigurationConversionServices ConversionService = new ConfigurationConversionServices();
		
		Object bitString;
		if(!EntityAttributes.containsKey("V_Expression"))
			throw new Exception("Effectivity connection without attribute V_Expression");
		bitString = EntityAttributes.get("V_Expression");
		// PLMQLNULL is the null marker for the attribute and is handled like a missing value.
		if((null == bitString) || (bitString == PLMQLNULL.getInstance()))
			throw new Exception("Effectivity expression not defined");
		// A String value is returned as it is. Any other value is cast to byte[], so a value of
		// another type fails with a ClassCastException.
		if(bitString instanceof String){
			return (String)bitString;
		}
		byte[] bitString0 = (byte[]) bitString;
		if((null != bitString0) && (bitString0.length > 0))
			return ConversionService.byteArrayToHexString(bitString0);
        throw new Exception("Effectivity expression is empty");
	}
	
	/**
	 * Get information on reference, attached model and configured entity to fill engine data
	 * @param iMx the context
	 * @param iContext the configuration context associated to
	 * @param iReferencedModels a list of Models PLMIDs attached to the reference
	 * @param iEffectivity the effectivity descriptor entity pointing to the path 
	 * @return the expression engine data
	 * @throws Exception
	 */
	protected IConfigExpressionServices.ExpressionCfgData LoadDataForEngine(Context iMx, IConfigExpressionServices.ExpressionContext iContext, List<String> iReferencedModels, PLMxConnectionEntity iEffectivity) throws Exception 
	{
		if((null == iContext) || (null == iEffectivity))
			throw new Exception("Input parameters aren't all defined");
		
		// Object factory
		IPrivateConfiguredEntityNavModeler configuredEntityNavService = (IPrivateConfiguredEntityNavModeler) getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.ConfiguredEntityNavModeler");
		// Returned object : expression engine data object
		IConfigExpressionServices.ExpressionCfgData oExpEngineData = new IConfigExpressionServices.ExpressionCfgData(); 
		
		// STEP1 - Models attached to configured element	
		oExpEngineData.setOfConfiguredOwnerAttachedDictionaries = new HashSet<String>(getPidFromPLMID(iReferencedModels));
		
		// STEP3 - Set expression
		oExpEngineData.exprDefinition = getExpressionyBinary(iEffectivity);
		
		// STEP 4 : get criterion pointed by expression
		String pattern;
		
		System.out.println("Get objects pointed by SR V_ExpressionCriteria");
		// Retrieve the ordered list of pointed criteria (CFG_ExpressionCriteria)
		pattern = "CFG_ExpressionCriteria";
		// Read pointed criteria and add them within list in order. This method returns a list of PLMIDS and we need PIDs for engine.
		List<String> List_Criteria_PLMIDs = getPointedObjectsId(iMx, iEffectivity, pattern, true);
		for(int i=0;i<List_Criteria_PLMIDs.size();i++)
		{
			// Let's get physical id (pointed object id invisible ...)
			PLMIDInterface AplmId = PLMIDService.convertToPLMID(List_Criteria_PLMIDs.get(i));
			String pid = AplmId.getPid();
			// Create corresponding business object
			DomainObject ADomainObject = new DomainObject(pid);
			try {
				// Configuration features are stored by logicalid, which is what the owner
				// expression refers to. Every other criterion is stored by pid.
				if(ADomainObject.isKindOf(iMx, ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE)) {
                    // For feature, the configured owner expression uses its logicalID : so store this the oEngineData object 
                    oExpEngineData.listOfOrderedCriteriaUUID.add((String)ADomainObject.getInfo(iMx, "logicalid"));
                }
				else { 
					oExpEngineData.listOfOrderedCriteriaUUID.add(pid);
				}
			} catch(Exception e)  // case of Configuration feature
			{
				// Retrieve the configuration feature object by it UUID to check if it is or not an ConfigurationFeature instance
				StringBuffer Query = new StringBuffer("logicalid==" + pid);
				// Fallback when the type check on the pid fails: the object whose logicalid equals
				// that pid is looked up. With dump "%", tokens[3] is its id.
				String Object_Info = MqlUtil.mqlCommand(iMx, "temp query bus $1 $2 $3 where $4 select $5 dump $6", new String [] { "*", "*", "*", Query.toString(), "id", "%" });
				System.out.println("case of Configuration feature :" + Object_Info);
				String[] tokens = Object_Info.split("%");
				// type%name%revision%id
				if(tokens.length > 3)
				{
					DomainObject aConfigFeatureUUIDOnPhysId = new DomainObject (tokens[3]);
					if(aConfigFeatureUUIDOnPhysId.isKindOf(iMx, ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE))
					{
						oExpEngineData.listOfOrderedCriteriaUUID.add((String)aConfigFeatureUUIDOnPhysId.getInfo(iMx,"logicalid"));
					}
					else // case of Configuration or another type of object
						oExpEngineData.listOfOrderedCriteriaUUID.add(AplmId.getPid());
				}
				else
					throw e;
			}
        }
		
		// STEP5 - Get dictionary model upon which configured owner is based
		pattern = "CFG_CriteriaModel";
		// Read pointed criteria models and add them within list in order
		List<String> List_CriteriaModel_PLMIDs = getPointedObjectsId(iMx, iEffectivity, pattern, true);				
		
		for(int i=0;i<List_CriteriaModel_PLMIDs.size();i++)
		{
			// Let's get physical id (pointed object id invisible ...)
			PLMIDInterface AplmId = PLMIDService.convertToPLMID(List_CriteriaModel_PLMIDs.get(i));
			oExpEngineData.listOfOrderedCriteriaDictionaries.add(AplmId.getPid());
		}

		return oExpEngineData;
	}
}
