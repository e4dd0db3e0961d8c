package com.lanvebex.vplm.operation;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.matrixone.jsystem.util.UUID;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Operation to create a Reference Instance. This operation is composed of at least an
 * <tt>Hashtable</tt> containing all the SMB attributes of this Reference Instance.
 */
public class PLMxOperationCreateRefInst extends PLMxOperation implements IPLMxCreateOp
{
	/**
	 * The list of attributes for this reference
	 */
	private Hashtable					_attributes;
	/**
	 * The list of extension interfaces specialized on this operation.
	 */
	private List<IPLMDictionaryExtensionAdapter>	_listInterfaces	= null;
	/**
	 * The PLM identifier of the reference
	 */
	private String						_plmxid			= null;
	/**
	 * The SMB type of the reference
	 */
	private String						_type			= null;
	/**
	 * PLM Id of the Owner
	 */
	private String						_ownerID	= null;

	/**
	 * PLM Id of the Reference
	 */
	private String						_refID		= null;

	/**
	 * UpdateStamp
	 */
	private String						_updatestamp	= null;

	/**
	 * related relations (model)
	 */
	private PLMxSemanticRelation[]			_relations = null;

	/**
	 * a Logger
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	/**
	 * PLMx Constuctor.
	 * 
	 * @param refInst
	 * 		The <tt>PLMxRefInstanceEntity</tt> to create.
	 */
	public PLMxOperationCreateRefInst(
			final PLMxRefInstanceEntity refInst)
	{
		this(
			null,
			refInst);
	}

	/**
	 * PLMx Constuctor.
	 * 
	 * @param mqlCtx
	 *            the context
	 * @param refInst
	 * 		The <tt>PLMxRefInstanceEntity</tt> to create.
	 */
	public PLMxOperationCreateRefInst(
			final Context mqlCtx,
			final PLMxRefInstanceEntity refInst)
	{
		// The PLM type must be non-null. Interning lets equal type names share one String
		// instance.
		_type = refInst.getPLMType().intern();

		// This is a copy, so removing core attributes leaves the entity's map unchanged. A null
		// key or value in the source throws, because Hashtable rejects nulls.
		_attributes = new Hashtable <String, String>(refInst.getRestrictionToPLMAttributes());

		//
		// Removing the core attributes
		//
		@SuppressWarnings("unchecked")
		List<String> coreAttr = PLMCoreDictionaryServices.getCoreAttributes(
				mqlCtx,
				PLMDictionaryServices.getCoreType(
					mqlCtx,
					_type));

		// This is true only if the caller supplied core attributes. Those values are discarded
		// before creation.
		if (_attributes.keySet().removeAll(coreAttr))
		{
			// This keeps only the core names that were actually removed. The list stays non-empty,
			// so the trailing delete below has at least two characters to work on.
			coreAttr.retainAll(refInst.getRestrictionToPLMAttributes().keySet());

			// Building WARN buffer
			StringBuffer sb = new StringBuffer("# WARNING: Some Core attributes have been reset during creation [");
			for (String pa : coreAttr)
			{
				sb.append(pa);
				sb.append(", ");
			}
			// This removes just the last comma and keeps its following space. For names a and b
			// the message ends "[a, b ]".
			sb.delete(
				sb.length() - 2,
				sb.length() - 1);
			sb.append("]");

			// Unlike the reference and representation-instance operations, the message is built
			// even when WARN is disabled.
			_log.warn(sb.toString());
		}

		// Add the VPLMControlled attribute
		_attributes.put(
			"V_isVPLMControlled",
			"" + refInst.isVPLMControlled());

		_attributes.put(
			"V_hasConfigEffectivity",
			"" + refInst.hasConfigEffectivity());

		_attributes.put(
			"V_hasConfigStaticMapping",
			"" + refInst.hasConfigStaticMapping());

		_plmxid = refInst.getPLMIdentifier();

		// Both the owner and the instantiated reference identifiers must be non-null, or interning
		// throws.
		_ownerID = refInst.getOwnerPLMIdentifier().intern();

		_refID = refInst.getRefPLMIdentifier().intern();

		// A fresh stamp is generated per operation and written back, so the entity and the
		// operation match.
		_updatestamp = UUID.getNewUUIDHEXString();
		refInst.setUpdatestamp(_updatestamp);

		_relations = refInst.getRelations();
	}

	/**
	 * PLMx Constuctor.
	 * 
	 * @param refInst
	 * 		The <tt>PLMxRefInstanceEntity</tt> to create.
	 * @param listInterfaces
	 * 		List that contains the set of extension interfaces, specialized on
	 * 		this operation. Can be <tt>null</tt>.
	 */
	public PLMxOperationCreateRefInst(
			final Context mqlCtx,
			final PLMxRefInstanceEntity refInst,
			final List<IPLMDictionaryExtensionAdapter> listInterfaces)
	{
		this(
			mqlCtx,
			refInst);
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
			_attributes = new Hashtable<String, String>(newAttributes.size());

		_attributes.putAll(newAttributes);
	}


	public void setConfigEffectivity(
			boolean set)
	{
		if (_attributes == null)
			_attributes = new Hashtable <String, String>(1);

		_attributes.put(
			"V_hasConfigEffectivity",
			"" +set);
	}

	public void setConfigStaticMapping(
			boolean set)
	{
		if (_attributes == null)
			_attributes = new Hashtable <String, String>(1);

		_attributes.put(
				"V_hasConfigStaticMapping",
				"" +set);
	}


	/**
	 * @return the plmx identifier of the reference to create.
	 */
	@Override
	public String getPLMObjectIdentifier()
	{
		return _plmxid;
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
	 * @return the type of the reference to create.
	 */
	public String getPLMType()
	{
		return _type;
	}

	/**
	 * @return the PLM identifier of the owner.
	 */
	public String getOwnerID()
	{
		return _ownerID;
	}

	/**
	 * @return the PLM identifier of the instantiated reference.
	 */
	public String getReferenceID()
	{
		return _refID;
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

	public String getUpdatestamp()
	{
		return _updatestamp;
	}

	/**
	 * @return the list of extension interfaces specialized on this operation
	 */
	public List<IPLMDictionaryExtensionAdapter> getExtensions()
	{
		return _listInterfaces;
	}

	/** {@inheritDoc} */
	@Override
	public int getOperationType()
	{
		// 2 marks reference-instance creation.
		return 2;
	}

	public PLMxSemanticRelation[] getRelations() {
		return _relations;
	}
}
