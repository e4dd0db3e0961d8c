/*
 * Representation entity whose package-private constructors and setters fill in the identifier,
 * attribute table, configuration context, effectivity kind, control flag, stamp, connections,
 * ports and semantic relations. Attributes are stored as given, and each time they are set the
 * modified set starts empty.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

import matrix.db.Context;

public class PLMCoreRepresentationEntity extends PLMxRepresentationEntity
{
	PLMCoreRepresentationEntity(Context iContext,String plmid, String type)
	{
		super (iContext, plmid,type);
	}

	PLMCoreRepresentationEntity(Context iContext,String iPLMid)
	{
		super(iContext, iPLMid);
	}

	PLMCoreRepresentationEntity(Context iContext, String iPLMid, String iType, Hashtable iAttributes, boolean iHasConfigContext)
	{
		super (iContext, iType);
		_plmid = iPLMid;
		_attributes = iAttributes;
		_modifiedAttributes = new HashSet();
		_hasConfigContext = iHasConfigContext;
	}
	
	public void setAttributes(Hashtable iAttributes)
	{
		_attributes = iAttributes;
		_modifiedAttributes = new HashSet();
	}
	
	void setHasConfigContext(boolean iHasConfigContext)
	{
		_hasConfigContext = iHasConfigContext;
	}
	
	void setEffectivityKind(int iEffKind)
	{
		_effectivityKind = iEffKind;
	}

	void setVPLMControlled(boolean iIsVPLMControlled)
	{
		_isVPLMControlled = iIsVPLMControlled;
	}
	
	void setCEStamp(String iCEStamp)
	{
		_CEStamp = iCEStamp;
	}
	
	void setConnections(PLMCoreConnectionEntity[] iConnectionList)
	{
		_connections = iConnectionList;
	}
	
	void setPorts(PLMCorePortEntity[] iPortList)
	{
		_ports = iPortList;
	}

	/**
	 * A null array is ignored; otherwise the relations are appended to any already held, and the
	 * list is created on first use.
	 */
	void setRelations(PLMxSemanticRelation[] iSemanticRelationList)
	{
		if ( iSemanticRelationList != null )
		{
			if ( _relations == null )
				_relations = new ArrayList(3);

			for ( int i=0; i<iSemanticRelationList.length; i++ )
				_relations.add(iSemanticRelationList[i]);
		}
	}
}
