/*
 * Port entity that, when built from an identifier, asks the dictionary for its modeler type and
 * records that type's first relation as a semantic relation built from the relation's role and
 * semantics. The third constructor takes attributes and a ready-made relation directly. The
 * package-private setters let code in this package fill in control and stamp flags.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryRelation;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMCorePortEntity extends PLMxPortEntity
{
	private final XLogger _logger = XLoggerFactory.getXLogger(this.getClass().getName());
	
	PLMCorePortEntity(Context iContext, String iPLMid, String iType)
	{
		super(iContext,iPLMid,iType);
		IVPLMCoreDictionaryType vplmType=PLMCoreDictionaryServices.getModelerType(iContext, iPLMid, 6);
		setRelation(iContext,vplmType);
		
	}
	
	PLMCorePortEntity(Context iContext, String iPLMid)
	{
		super(iContext,iPLMid);
		// The type is the part of the identifier before the first '/', so "Port/123" gives "Port";
		// an identifier without '/' makes substring throw.
		String type=iPLMid.substring(0,iPLMid.indexOf('/'));
		IVPLMCoreDictionaryType vplmType=PLMCoreDictionaryServices.getModelerType(iContext, type , 6);
		setRelation(iContext,vplmType);
	}
	
	/**
	 * Only the first relation returned is used, and an empty list adds nothing; the relation list
	 * is created on first use.
	 */
	private void setRelation(Context iContext, IVPLMCoreDictionaryType iVplmType)
	{
		List listOfRelation=iVplmType.getRelations(iContext,true);
		_logger.warn("relations size={}",listOfRelation.size());
		if (listOfRelation.size()>0)
		{
			//we have found the semantic relation to use
			IVPLMCoreDictionaryRelation relation=(IVPLMCoreDictionaryRelation)listOfRelation.get(0);
			if (_relations==null)
			{
				_relations=new Vector(1);
			}
			_relations.add(new PLMxSemanticRelation(iContext, relation.getRole(iContext), relation.getSemantics(iContext)));
		}
	}

	PLMCorePortEntity(Context iContext, String iPLMid, String iType, Hashtable iAttributes, PLMxSemanticRelation iRelation)
	{
		super(iContext,iType);
		_plmid = iPLMid;
		setAttributes(iAttributes);

		if ( _relations == null )
			_relations = new Vector(1);

		_relations.add(iRelation);

	}

	/**
	 * Replacing the attributes also starts an empty modified set, so none of the new values count
	 * as modified.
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
}
