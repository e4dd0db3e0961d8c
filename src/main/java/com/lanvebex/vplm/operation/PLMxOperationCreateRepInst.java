package com.lanvebex.vplm.operation;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.matrixone.jsystem.util.UUID;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Operation to create a Representation Instance. This operation is composed of at least an
 * <tt>Hashtable</tt> containing all the SMB attributes of this Representation Instance.
 * 
 */
public class PLMxOperationCreateRepInst extends PLMxOperation implements IPLMxCreateOp
{
	/**
	 * The logger
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	/**
	 * The list of attributes for this reference
	 */
	private Hashtable _attributes;

	/**
	 * The list of extension interfaces specialized on this operation.
	 */
	private List<IPLMDictionaryExtensionAdapter>	_listInterfaces	= null;

	/**
	 * The PLM identifier of the reference
	 */
	private String _plmxid = null;

	/**
	 * The SMB type of the representation
	 */
	private String _type;

	/**
	 * PLM Id of the Owner
	 */
	private String _ownerID	= null;

	/**
	 * PLM Id of the Representation
	 */
	private String _refID	= null;

	/**
	 * UpdateStamp
	 */
	private String				_updatestamp	= null;

	/**
	 * PLMx Constuctor.
	 * <br/>
	 * @param reInst the representation instance to create
	 */
	public PLMxOperationCreateRepInst(
			final PLMxRepInstanceEntity reInst)
	{
		this(
			null,
			reInst);
	}

	/**
	 * PLMx Constuctor.
	 * <br/>
	 * @param reInst the representation instance to create
	 */
	public PLMxOperationCreateRepInst(
			final Context mqlCtx,
			final PLMxRepInstanceEntity reInst)
	{
		// The PLM type must be non-null. Interning lets equal type names share one String
		// instance.
		_type = reInst.getPLMType().intern();

		// This is a copy, so stripping core attributes leaves the entity's map unchanged.
		// Hashtable throws on null keys or values.
		_attributes = new Hashtable<String, String>(reInst.getRestrictionToPLMAttributes());

		//
		// Removing the core attributes
		//
		@SuppressWarnings("unchecked")
		List<String> coreAttr = PLMCoreDictionaryServices
				.getCoreAttributes(mqlCtx, PLMDictionaryServices
						.getCoreType(mqlCtx, _type));

		// This is true only if the caller supplied core attributes. Their values are dropped
		// before creation.
		if (_attributes.keySet().
				removeAll(coreAttr))
		{
			if (_log.isWarnEnabled())
			{
				// Unlike the other create operations, this narrowing happens only when WARN is
				// enabled. The list is non-empty here.
				coreAttr.retainAll(reInst.getRestrictionToPLMAttributes().keySet());

				// Building WARN buffer
				StringBuffer sb = new StringBuffer("Some Core attributes have been reset during creation [");
				for (String pa : coreAttr)
				{
					sb.append(pa);
					sb.append(", ");
				}
				// This removes only the last comma, leaving its space. For names a and b the
				// message ends "[a, b ]".
				sb.delete(
					sb.length() - 2,
					sb.length() - 1);
				sb.append("]");

				_log.warn("##########################################################################");
				_log.warn(sb.toString());
				_log.warn("##########################################################################");
			}
		}

		// Add the VPLMControlled attribute
		_attributes.put(
			"V_isVPLMControlled",
			"" + reInst.isVPLMControlled());

		_attributes.put(
			"V_hasConfigEffectivity",
			"" + reInst.hasConfigEffectivity());

		_attributes.put(
			"V_hasConfigStaticMapping",
			"" + reInst.hasConfigStaticMapping());

		// Get PLM Identifier
		_plmxid = reInst.getPLMIdentifier();

		// Both identifiers must be non-null, or interning throws.
		_ownerID = reInst.getOwnerPLMIdentifier().intern();

		// The representation's identifier is what getReferenceID returns.
		_refID = reInst.getRepPLMIdentifier().intern();
		
		// A fresh stamp is generated per operation and written back to the entity.
		_updatestamp = UUID.getNewUUIDHEXString();
		reInst.setUpdatestamp(_updatestamp);
		
	}

	/**
	 * PLMx Constuctor.
	 * <br/>
	 * @param reInst the representation instance to create
	 * @param listInterfaces
	 * 		List that contains the set of extension interfaces, specialized on
	 * 		this operation. Can be <tt>null</tt>.
	 */
	public PLMxOperationCreateRepInst(
			final Context mqlCtx,
			final PLMxRepInstanceEntity reInst,
			final List<IPLMDictionaryExtensionAdapter> listInterfaces)
	{
		this(
			mqlCtx,
			reInst);
		_listInterfaces = listInterfaces;
	}

	/** {@inheritDoc} */
	@Override
	public void changeAttributes(
			Map newAttributes)
	{
		// Entries overwrite existing ones, including any core attributes stripped in the
		// constructor.
		if (_attributes == null)
		{
			_attributes = new Hashtable<String, String>(newAttributes.size());
		}

		_attributes.putAll(newAttributes);
	}


	public void setConfigEffectivity(
			boolean set)
	{
		if (_attributes == null)
			_attributes = new Hashtable<String, String>(1);

		_attributes.put(
			"V_hasConfigEffectivity",
			"" +set);

	}

	public void setConfigStaticMapping(
			boolean set)
	{
		if (_attributes == null)
			_attributes = new Hashtable<String, String>(1);

		_attributes.put(
				"V_hasConfigStaticMapping",
				"" +set);

	}

	/**
	 * @return the plmx identifier of the representation instance to create.
	 */
	@Override
	public String getPLMObjectIdentifier()
	{
		return _plmxid;
	}

	/**
	 * @return the plmx identifier of the owner.
	 */
	public String getOwnerID()
	{
		return _ownerID;
	}

	/**
	 * @return the plmx identifier of the instantiated representation.
	 */
	public String getReferenceID()
	{
		return _refID;
	}
	
	/**
	 * @return the list of attributes of the reference to create as a
	 * 		<tt>Hashtable</tt>.
	 */
	public Hashtable getAttributes()
	{
		return _attributes;
	}

	/**
	 * @return the type of the representation instance to create.
	 */
	public String getPLMType()
	{
		return _type;
	}

	/**
	 * @return <tt>null</tt> since no smb definition is required. Multiple
	 * 		definitions should never be used for a call to the provider server.
	 */
	@Override
	public String getDefinition()
	{
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public int getOperationType()
	{
		// 4 marks representation-instance creation.
		return 4;
	}

	/**
	 * @return the list of extension interfaces specialized on this operation
	 */
	public List<IPLMDictionaryExtensionAdapter> getExtensions()
	{
		return _listInterfaces;
	}

	public String getUpdatestamp()
	{
		return _updatestamp;
	}
}
