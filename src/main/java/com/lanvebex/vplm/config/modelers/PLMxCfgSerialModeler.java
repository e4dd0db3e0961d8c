/*
 * Creates configuration serial references, creates usages that place a serial under an
 * environment's VS entity, and deletes serials. A serial's range is stored as two decimal-string
 * attributes, alongside a newly generated key. Each create method builds the entity through the
 * base modeler and wraps it. It returns the wrapper only when addInLog accepts the matching create
 * operation, and null otherwise.
 */
package com.lanvebex.vplm.config.modelers;

import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.entities.PLMxCfgSerialEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSerialUsageEntity;
import com.lanvebex.vplm.config.interfaces.IConfigOperations;
import com.lanvebex.vplm.config.utilities.PLMxCfgUUID;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.operation.PLMxOperationCreateRef;
import com.lanvebex.vplm.operation.PLMxOperationCreateRefInst;

import java.util.Hashtable;

public class PLMxCfgSerialModeler extends PLMCoreAbstractModeler
{
	@Override
	public  String getModelerPackageName()
	{
		return "PLMConfigSerial";
	}
	@Override
	public  String getModelerName()
	{
		return "PLMConfigSerial Modeler";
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
	
	/* Serial entity creation API */
	public PLMxCfgSerialEntity createSerial(PLMCoreModelerSession p_Session, 
			                                IConfigOperations.CfgSerialValue p_SerialLowerBound,
			                                IConfigOperations.CfgSerialValue p_SerialUpperBound,
			                                Hashtable p_AttributesAndVP)
	{
		long   l_DomainA=0, l_DomainB = 0;
		
		// A new key is generated on every call, including calls that the range checks below then
		// reject.
		byte[] l_UUID = PLMxCfgUUID.getUUID();
		
		if (p_SerialLowerBound.IsNegInf() == true)
		{
			// Infinite bounds map to ±2000000000. That is outside the ±999999999 range allowed for
			// finite values, so a stored infinite bound can't equal a finite one.
			l_DomainA = -2000000000;
		}
		else
		if (p_SerialLowerBound.IsPosInf() == true)
		{
			l_DomainA = 2000000000;
		}
		else
		{
			l_DomainA = p_SerialLowerBound.getValue();
			
			// A finite bound outside ±999999999 rejects the whole call. For example, 1000000000
			// returns null before anything is created.
			if ((l_DomainA > 999999999) || (l_DomainA < -999999999))
				return null;
		}
		
		// The mapping is the same as for the lower bound. With a finite lower bound of 5 and a
		// negative-infinite upper bound, 5 > -2000000000, so the call returns null below.
		if (p_SerialUpperBound.IsNegInf() == true)
		{
			l_DomainB = -2000000000;
		}
		else
		if (p_SerialUpperBound.IsPosInf() == true)
		{
			l_DomainB = 2000000000;
		}
		else
		{
			l_DomainB = p_SerialUpperBound.getValue();

			if ((l_DomainB > 999999999) || (l_DomainB < -999999999))
				return null;
		}
		
		/* Lower bound must not exceed upper bound */
		if (l_DomainA > l_DomainB)
			return null;
		
		// Copying leaves the caller's table unchanged while the three computed attributes are
		// added or overwritten.
		Hashtable l_AttributesAndVals = new Hashtable(p_AttributesAndVP);

		l_AttributesAndVals.put("V_DomainA", String.valueOf(l_DomainA));
		l_AttributesAndVals.put("V_DomainB", String.valueOf(l_DomainB));
		l_AttributesAndVals.put("V_CfgKey" , l_UUID);

		PLMxReferenceEntity l_PLMSerial = createPLMReferenceEntity("PLMConfigSerial", l_AttributesAndVals, false);

		PLMxCfgSerialEntity l_NewSerial = new PLMxCfgSerialEntity(l_PLMSerial);

		if (addInLog(new PLMxOperationCreateRef(l_NewSerial.getEntity())) == true)
			return l_NewSerial;

		return null;
	}
	public PLMxCfgSerialUsageEntity createSerialUsage(PLMxCfgEnvironment p_Env, 
			                                          PLMxCfgSerialEntity p_Serial, 
			                                          Hashtable p_AttributesAndVP)
	{
		// The usage is a reference instance whose parent is the environment's VS entity and whose
		// reference is the serial.
		PLMxRefInstanceEntity l_NewEntity = createPLMReferenceInstanceEntity(p_Env.getVS().getEntity(), p_Serial.getEntity(), p_AttributesAndVP, false);

		PLMxCfgSerialUsageEntity l_NewSerialUsage = new PLMxCfgSerialUsageEntity(l_NewEntity);

		if (addInLog(new PLMxOperationCreateRefInst(l_NewSerialUsage.getEntity())) == true)
			return l_NewSerialUsage;

		return null;	
	}
	/**
	 * Null input is ignored. A failure from delete is printed and swallowed, so the caller gets no
	 * signal.
	 */
	public void deleteSerial(PLMxCfgSerialEntity p_ToDelete)
	{
		if (p_ToDelete == null)
			return;
		
		try 
		{
			delete(p_ToDelete.getEntity());
		} 
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
	}

}
