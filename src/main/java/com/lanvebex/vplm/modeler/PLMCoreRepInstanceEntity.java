/*
 * Representation-instance entity that links a reference to a representation. Its package-private
 * constructors and setters let code in this package fill in the identifier, attributes, control
 * flag, stamp and configuration flags.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;

import java.util.HashSet;
import java.util.Hashtable;

public class PLMCoreRepInstanceEntity extends PLMxRepInstanceEntity
{
	PLMCoreRepInstanceEntity(PLMxReferenceEntity iReference, PLMxRepresentationEntity iRepresentation, String iPLMid)
	{
		super(iReference, iRepresentation, iPLMid);
	}

	PLMCoreRepInstanceEntity(String iPLMid, String iType, Hashtable iAttributes, PLMxReferenceEntity iReference, PLMxRepresentationEntity iRepresentation)
	{
		super(iReference, iRepresentation, iType);
		_plmid = iPLMid;
		setAttributes(iAttributes);
	}

	/**
	 * Stores the table as given and starts an empty modified set, so freshly loaded values do not
	 * count as changes.
	 */
	public void setAttributes(Hashtable iAttributes)
	{
		_attributes = iAttributes;
		_modifiedAttributes = new HashSet();
	}
	
	void setVPLMControlled(boolean iIsVPLMControlled)
	{
		_isVPLMControlled = iIsVPLMControlled;
	}
	
	void setCEStamp(String iCEStamp)
	{
		_CEStamp = iCEStamp;
	}
	
	void setHasConfigEffectivity(boolean iHasConfigEffectivity)
	{
		_hasConfigEffectivity =iHasConfigEffectivity;
	}
	
	void setHasConfigStaticMapping(boolean iHasConfigStaticMapping)
	{
		_hasConfigStaticMapping = iHasConfigStaticMapping;
	}
}
