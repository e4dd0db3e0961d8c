/*
 * Builds the map of configuration variables for a variability space: the key is the decimal string
 * of each V_CfgKey and the value holds the entities behind that variable. It walks the child
 * instances of the space and loads the reference each instance points to through PLMxCfgModeler.
 * It then reads that reference's ports. A reference without ports gives one entry under its own
 * key, while a reference with ports gives one entry per port under the port's key, sharing the
 * reference and the instance. Any failure prints the stack trace and returns null instead of a
 * partly filled map.
 */
package com.lanvebex.vplm.config.utilities;

import com.lanvebex.vplm.config.entities.PLMxCfgVariabilitySpaceEntity;
import com.lanvebex.vplm.config.modelers.PLMxCfgModeler;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Map;

//=======================================================================================================
// ========> UTILITY CLASS BUILDING THE CONFIGURATION VARIABLES OF A VARIABILITY SPACE
//=======================================================================================================
public
class
	PLMxCfgCoreModelContextGenerator
{

	//=======================================================================================================================================
	// Public (static) CREATE function: maps the decimal string of each V_CfgKey to the entities of the variable
	//=======================================================================================================================================
	static
	public
	Map
		Create(final PLMCoreModelerSession v_Modeler, final PLMxCfgVariabilitySpaceEntity v_varspaceEntity)
	{
		// A Hashtable rejects null keys and values, and a second variable with an equal key string
		// replaces the first one.
		Map	l_retval	=	new Hashtable();
		//
		try
		{
			// This throw, like every throw below, is caught at the end of the method, so the
			// caller gets null rather than an exception.
			if (v_varspaceEntity == null)
				throw	new Exception("Input VarSpace is NULL!");
			final Hashtable	l_sub	=	new Hashtable();
			// The modeler session must already be open, because every lookup below goes through
			// this access handler.
			final IPLMxCoreAccess l_coreAccess	=	v_Modeler.getVPLMAccess();
			if (l_coreAccess == null)
				throw	new Exception("FAILED to retrieve IPLMxCoreAccess handler from CoreModeler Session!");
			//------------------------------------------------------------------------
			// Retrieve the children instances of the input VariabilitySpaceEntity
			//------------------------------------------------------------------------
			final PLMxReferenceEntity l_contents	=	l_coreAccess.getChildrenInstances(v_varspaceEntity.getEntity(),	false);
			// Passes false as the second argument, exactly as the children of the space's entity
			// are requested here.
			if (l_contents == null)
				throw	new Exception("IPLMxCoreAccess::getChildrenInstances FAILED!");
			final PLMxRefInstanceEntity[] arr_ref	=	l_contents.getRefInstances();
			if (arr_ref == null)
				throw	new Exception("getRefInstances FAILED!");
			// An empty instance array is not an error and yields an empty, non-null map.
			for (int l_index	=	0; l_index < arr_ref.length; l_index++)
			{
				final PLMxRefInstanceEntity l_instance	=	arr_ref[l_index];
				// A single null entry aborts the whole build instead of being skipped.
				if (l_instance == null)
					throw	new Exception("NULL instance in returned list!");
				//------------------------------------------------------------------------------------------------
				// Retrieve the PLM IDENTIFIER of the REFERENCE the instance is pointing to
				//------------------------------------------------------------------------------------------------
				final String l_plmID	=	l_instance.getRefPLMIdentifier();
				// A null identifier throws a NullPointerException here, which is caught like the
				// explicit throws.
				if (l_plmID.length() <= 0)
					throw	new Exception("INVALID PLMID!");
				//-----------------------------------------------------------------------------------------
				// Retrieve the REFERENCE entity via the modeler to get its V_CfgKey attribute
				//-----------------------------------------------------------------------------------------
				final PLMxCfgModeler	l_modx	=	(PLMxCfgModeler)(Object)v_Modeler.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgModeler");
				final String[]	l_getl_getSelectArray	=	new String[]{l_plmID};
				final PLMxJResultSet l_cursor	=	l_modx.getProperties(l_getl_getSelectArray,	"");

				// Only the first row is used
				l_cursor.next();
				// The cast throws a ClassCastException, also caught, if the first row holds
				// something other than a reference.
				final PLMxReferenceEntity l_reference	=	(PLMxReferenceEntity)l_cursor.extractEntityFromRow();
				if (l_reference == null)
					throw	new Exception("Returned ReferenceEntity is NULL!");
				Hashtable	l_values	=	l_reference.getAttributes();
				final byte[]	l_cfgIndex	=	(byte[])l_values.get("V_CfgKey");
				// BigInteger(byte[]) reads the key as signed two's complement: {0x01, 0x00} gives
				// 256, so the map key is "256", while {0xFF} gives -1.
				if (l_cfgIndex == null)
					throw	new Exception("CfgKey is NULL!");
				// The ports are read from the entity this call returns, and that same entity, not
				// l_reference, is stored as the variable's reference.
				final PLMxReferenceEntity l_referencewithport	=	l_modx.getPortsOnConfigRef(l_reference,	v_Modeler);
				final PLMxPortEntity[] arr_port	=	l_referencewithport.getPorts();
				//====================================================================================================================================
				// There is NO PORT, we register the reference itself
				//====================================================================================================================================
				if ((arr_port == null) || (arr_port.length <= 0)) //	No Ports --> Reference values
				{
					// Stored with m_isPort false and a null port, so the persistence code takes
					// the reference as the target of the path.
					l_retval.put((new BigInteger(l_cfgIndex)).toString(),
						new PLMxCfgComputeExpressionPersistenceData.CfgVariableEntities(false,
							null,
							l_referencewithport,
							l_instance));
				}	// End IF: NO PORT
				//========================================================================================================================
				// Otherwise each port is registered with its own V_CfgKey
				//========================================================================================================================
				else
				{
					// Each port is loaded again through its own PLM identifier, because only the
					// loaded entity's attributes supply its V_CfgKey.
					for (int l_index2	=	0; l_index2 < arr_port.length; l_index2++)
					{
						final PLMxPortEntity l_valuex	=	arr_port[l_index2];
						if (l_valuex == null)
							throw	new Exception("NULL port in returned list!");
						final String[]	l_getSelectArray	=	new String[]{l_valuex.getPLMIdentifier()};
						final PLMxJResultSet l_portcursor	=	l_modx.getProperties(l_getSelectArray,	"");
						// Only the first row is used
						l_portcursor.next();
						final PLMxPortEntity l_port	=	(PLMxPortEntity)l_portcursor.extractEntityFromRow();
						if (l_port == null)
							throw	new Exception("Returned Port entity is NULL!");

						l_values.clear();
						l_values	=	l_port.getAttributes();
						// The port key is not checked, so a missing key makes the BigInteger
						// constructor throw and the whole method return null.
						final byte[]	l_Portkey	=	(byte[])l_values.get("V_CfgKey");
						// Every port entry keeps the same reference and instance, so variables of
						// one reference differ only by port and key.
						l_retval.put((new BigInteger(l_Portkey)).toString(),
							new PLMxCfgComputeExpressionPersistenceData.CfgVariableEntities(true,
								l_port,
								l_referencewithport,
								l_instance));
					}	// End For
				}
			}	// End For: Instance of REF
		}	// End Try
		catch (final Exception e)
		{
			e.printStackTrace();
			l_retval	=	null;
		}
		// Callers must handle null, because it stands for every kind of failure above.
		return	l_retval;
	}
}
