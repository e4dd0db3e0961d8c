/*
 * Reference entity that adds optional major-order versioning. The package-private setters and
 * constructors set attributes, configuration flags, effectivity kind, stamp, connections, ports
 * and instance lists on the inherited state. setMajorOrder may rewrite the identifier into a
 * version-specific form.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

import matrix.db.Context;

/**
 * The Reference Entity class defines a PLM Object of type "Reference".
 * 
 */
public class PLMCoreReferenceEntity extends PLMxReferenceEntity
{
	/**
	 * -1 means no major order; it changes only through setMajorOrder.
	 */
	protected int _majororder=-1;
	protected String _versionid=null;
	protected boolean _isLastVersion=true;
	
	PLMCoreReferenceEntity(Context iContext,String plmid, String type)
	{
		super (iContext, plmid,type);
	}

	PLMCoreReferenceEntity(Context iContext,String iPLMid)
	{
		super(iContext, iPLMid);
	}

	PLMCoreReferenceEntity(Context iContext, String iPLMid, String iType, Hashtable iAttributes,boolean hasConfEff)
	{
		super (iContext, iType);
		_plmid = iPLMid;
		// The attribute table is stored as given, not copied, and the modified set starts empty.
		_attributes = iAttributes;
		_modifiedAttributes = new HashSet();
		_hasConfigContext = hasConfEff;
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
	
	/**
	 * Keeps the array reference itself, whereas the instance setters below copy the elements into
	 * new lists.
	 */
	void setConnections(PLMCoreConnectionEntity[] iConnectionList)
	{
		_connections = iConnectionList;
	}
	
	void setPorts(PLMCorePortEntity[] iPortList)
	{
		_ports = iPortList;
	}

	void setRefInstances(PLMCoreRefInstanceEntity[] iRefInstList)
	{
		// A null array throws here, and any earlier instance list is replaced.
		_refInstances = new ArrayList(iRefInstList.length);
		for ( int i=0; i<iRefInstList.length; i++ )
			_refInstances.add(iRefInstList[i]);
	}
	
	void setRepInstances(PLMCoreRepInstanceEntity[] iRepInstList)
	{
		_repInstances = new ArrayList(iRepInstList.length);
		for ( int i=0; i<iRepInstList.length; i++ )
			_repInstances.add(iRepInstList[i]);
	}
	/**
	 * By default _majorOrder=-1 => no major order 
	 * @param major	integer value associated to a major order
	 * @param versionId String value representing the version of the corresponding part
	 */
	public void setMajorOrder(int major,String versionId) 
	{
		// Nothing changes unless the ResolvedEBOM environment variable equals "true" in any case
		// and major is positive.
		String isOrder = System.getenv("ResolvedEBOM");
		if(null != isOrder && isOrder.equalsIgnoreCase("true") && major > 0)
		{
			_majororder = major;
			// With a pid of P and a null versionId, the version becomes P and the entity counts as
			// last version; a versionId V other than P keeps V and clears the last-version flag;
			// the identifier is then rebuilt from pid, version and type.
			String pid = PLMIDService.convertToPLMID(_plmid).getPid();
			_versionid = (null == versionId) ? pid : versionId;
			_isLastVersion=(null == versionId || (null != versionId && versionId.equals(pid)))?true:false;
			_plmid="PLMIDv2("+pid+","+_versionid+","+pid+","+_plmxtype+",PLM1)";
		}
	}
	
	/**
	 * By default _majorOrder=-1 => no major order 
	 * @return majorOrder
	 */
	public int getMajorOrder() 
	{
		return _majororder;
	}
	
	public String getVersionId()
	{
		return _versionid;
	}
	
	public boolean isLastVersion()
	{
		return _isLastVersion;
	}

}
