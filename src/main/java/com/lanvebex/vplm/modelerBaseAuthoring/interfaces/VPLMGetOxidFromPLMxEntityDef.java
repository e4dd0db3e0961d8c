package com.lanvebex.vplm.modelerBaseAuthoring.interfaces;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;

import matrix.util.MatrixException;

/**
 * This class is the interface to communicate between modelerBase and PDTServices
 */
public final class VPLMGetOxidFromPLMxEntityDef
{

	/**
	 * Created eagerly when the class loads, so getOxidUtility always returns this same instance
	 * without any synchronization.
	 */
	private static VPLMGetOxidFromPLMxEntityDef m_singleton = new VPLMGetOxidFromPLMxEntityDef();

	/**
	 * Gets the singleton utility to get PDTServices Oxid.
	 * 
	 * @return The instance of VPLMGetOxidFromPLMxEntityDef;
	 */
	public static VPLMGetOxidFromPLMxEntityDef getOxidUtility()
	{
		return m_singleton;
	}

	/**
	 * Gets the Oxid from a PLMxEntityDef
	 * @param entityDef
	 * @return oxid from the PLMxEntityDef
	 */
	public Oxid GetOxidFromPLMxEntityDef(PLMxEntityDef entityDef) throws MatrixException
	{
		Oxid oxid= null;
		try
		{
			entityDef.getPLMType();
			entityDef.getPLMIdentifier();
			final String physicalID = PLMIDAnalyser.getPhysicalID(entityDef.getPLMIdentifier());
			final String sType = PLMIDAnalyser.getTypeName(entityDef.getPLMIdentifier());
			// Kind is the text after the first slash of the type name, so "abc/def" gives "def".
			// With no slash, indexOf returns -1 and the whole name is kept.
			final String kind = sType.substring(sType.indexOf("/") +1);
			// This is the default for every entity that is not a reference or representation
			// instance.
			BaseKind baseKind = BaseKind.businessobject;

			// instances are stored as connections
			if(entityDef instanceof PLMxRefInstanceEntity || entityDef instanceof PLMxRepInstanceEntity)
				baseKind = BaseKind.connection;

			oxid= new Oxid(physicalID,kind,baseKind);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new MatrixException(e);
		}

		return oxid;
	}

	// Private constructor to ensure only one instance.
	private VPLMGetOxidFromPLMxEntityDef()
	{
		// Nothing to do.
	}
}
