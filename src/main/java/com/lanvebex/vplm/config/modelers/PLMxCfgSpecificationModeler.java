/*
 * Creates configuration specifications, their usages under an environment, and their values, and
 * deletes specifications and values. Specifications and values receive a newly generated V_CfgKey
 * before creation. A value is a port entity, tied to its specification through setOwner. Each
 * create method returns the wrapped entity only if addInLog accepts its create operation, and null
 * otherwise.
 */
package com.lanvebex.vplm.config.modelers;

import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.entities.PLMxCfgSpecificationEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSpecificationUsageEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSpecificationValueEntity;
import com.lanvebex.vplm.config.utilities.PLMxCfgUUID;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationCreatePort;
import com.lanvebex.vplm.operation.PLMxOperationCreateRef;
import com.lanvebex.vplm.operation.PLMxOperationCreateRefInst;

import java.util.Hashtable;

public class PLMxCfgSpecificationModeler extends PLMCoreAbstractModeler
{

	@Override
	public  String getModelerPackageName()
	{
		return "PLMConfigSpecification";
	}
	@Override
	public  String getModelerName()
	{
		return "PLMConfigSpecification Modeler";
	}
	
	@Override
	public PLMxJExpandSet expand(String relationTypeRegExp, int depth, int limit)
	{
		return null;
	}
	@Override
	protected IPLMSecurityToken getSecurityToken()
	{
		return PLMxRootSecurityToken.token;
	}	
	
	/***
	 * Create a new CfgSpecification 
	 * 
	 * @param p_AttributesAndVP - additional attributes
	 */
	public PLMxCfgSpecificationEntity createSpecification(Hashtable p_AttributesAndVP)
	{
		PLMxCfgSpecificationEntity l_Specification = null;

		byte[] l_UUID = PLMxCfgUUID.getUUID();

		// The key goes into the caller's own table, so after the call the caller's Hashtable holds
		// the new V_CfgKey, replacing any key that was already there.
		p_AttributesAndVP.put("V_CfgKey" , l_UUID);

		PLMxReferenceEntity l_CfgSpec = createPLMReferenceEntity("PLMConfigSpecification", p_AttributesAndVP, false);

		l_Specification = new PLMxCfgSpecificationEntity(l_CfgSpec);

		// Persist the entity via the operation log
		if (addInLog(new PLMxOperationCreateRef(l_Specification.getEntity())) == true)
			return l_Specification;

		return null;
	}
	
	/***
	 * Create a new CfgSpecification Reference Instance
	 * 
	 * @param p_SourceEnv - associated environment
	 * @param p_TargetSpec - Specification
	 * @param p_RefInstanceCreationData - additional attributes
	 */	
	public PLMxCfgSpecificationUsageEntity createSpecificationUsage(PLMxCfgEnvironment p_SourceEnv, PLMxCfgSpecificationEntity p_TargetSpec, Hashtable p_RefInstanceCreationData)
	{
		// The usage instantiates the specification under the environment's VS entity, with the
		// given table as the instance attributes.
		PLMxRefInstanceEntity l_NewEntity = createPLMReferenceInstanceEntity(p_SourceEnv.getVS().getEntity(), p_TargetSpec.getEntity(), p_RefInstanceCreationData, false);

		PLMxCfgSpecificationUsageEntity l_NewSpecification = new PLMxCfgSpecificationUsageEntity(l_NewEntity);
		
		
		if (addInLog(new PLMxOperationCreateRefInst(l_NewSpecification.getEntity())) == true)
			return l_NewSpecification;

		return null;
	}
	
	/***
	 * Create a new CfgSpecificationValue
	 * 
	 * @param p_TargetSpec - Specification entity to which this value is attached
	 * @param p_CreationData - additional attributes
	 */	
	public PLMxCfgSpecificationValueEntity createSpecificationValue(PLMxCfgSpecificationEntity p_TargetSpec, Hashtable p_CreationData)
	{
		PLMxCfgSpecificationValueEntity l_Value = null;

		byte[] l_UUID = PLMxCfgUUID.getUUID();

		// As in createSpecification, the caller's table gains a fresh V_CfgKey, or has its
		// existing one replaced.
		p_CreationData.put("V_CfgKey" , l_UUID);

		PLMxPortEntity  l_CfgSpecValue = createPLMPortEntity("PLMConfigSpecification", p_CreationData, false);

		l_Value = new PLMxCfgSpecificationValueEntity(l_CfgSpecValue);
		// The value is tied to its specification by setting the specification's converted
		// identifier as its owner. This happens before the create operation is logged.
		l_Value.setOwner(PLMIDService.convertToPLMID(p_TargetSpec.getPLMIdentifier()));
		
		// Persist the entity via the operation log
		if (addInLog(new PLMxOperationCreatePort(l_Value.getEntity())) == true)
			return l_Value;

		return null;
	}

	/**
	 * Null is a no-op. An exception from delete is printed and swallowed, so the caller can't tell
	 * that deletion failed.
	 */
	public void deleteSpecification(PLMxCfgSpecificationEntity p_Spec)
	{
		if (p_Spec == null) 
			return;
		
		try 
		{
			delete(p_Spec.getEntity());
			return;
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Same handling as deleteSpecification, applied to the value's entity.
	 */
	public void deleteSpecificationValue(PLMxCfgSpecificationValueEntity p_Spec)
	{
		if (p_Spec == null) 
			return;
		
		try 
		{
			delete(p_Spec.getEntity());
			return;
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
			return;
		}
	}
}
