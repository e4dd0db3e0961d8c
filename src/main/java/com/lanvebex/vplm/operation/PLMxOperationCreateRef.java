package com.lanvebex.vplm.operation;

import com.lanvebex.vplm.data.service.HexaUtil;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.matrixone.jsystem.util.UUID;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Operation to create a reference. This operation is composed of at least an
 * <tt>Hashtable</tt> containing all the SMB attributes of this reference.
 *
 */
public class PLMxOperationCreateRef extends PLMxOperation implements IPLMxCreateOp
{
	private final static XLogger		LOGGER			= XLoggerFactory.getXLogger(PLMxOperationCreateRef.class);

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
	private String						_plmxid;
	/**
	 * The SMB type of the reference
	 */
	private String						_type			= null;
	private boolean						_hasMajorOrder	= false;
	private String						_updatestamp	= null;

	/**
	 * PLMx Constructor.
	 * 
	 * @param ref
	 * 		The <tt>PLMxReferenceEntity</tt> to create.
	 */
	public PLMxOperationCreateRef(
			final PLMxReferenceEntity ref)
	{
		this(
			null,
			ref);
	}

	/**
	 * PLMx Constructor.
	 * 
	 * @param ref
	 * 		The <tt>PLMxReferenceEntity</tt> to create.
	 */
	public PLMxOperationCreateRef(
			final Context mqlCtx,
			final PLMxReferenceEntity ref)
	{
		// The PLM type must be non-null. Interning lets equal type names share one String
		// instance.
		_type = ref.getPLMType().intern();

		// This is a copy, so stripping core attributes below leaves the entity's own map
		// untouched. Hashtable rejects null keys and values, so a null in the source map throws
		// here.
		_attributes = new Hashtable<String, String>(ref.getRestrictionToPLMAttributes());

		//
		// Removing the core attributes
		//
		@SuppressWarnings("unchecked")
		List<String> coreAttr = PLMCoreDictionaryServices.getCoreAttributes(
				mqlCtx,
				PLMDictionaryServices.getCoreType(
					mqlCtx,
					_type));

		// removeAll returns true only if the caller supplied at least one core attribute. Those
		// values are dropped, not sent with the creation.
		if (_attributes.keySet().
				removeAll(coreAttr))
		{
			// This narrows the list to the core names that were actually removed. It can't become
			// empty, because each removed key came from this same source key set.
			coreAttr.retainAll(ref.getRestrictionToPLMAttributes().keySet());

			// Only the message building is skipped when WARN is off. The retainAll above always
			// runs.
			if (LOGGER.isWarnEnabled())
			{
				StringBuilder sb = new StringBuilder("Some Core attributes have been reset during creation [");

				// Building WARN buffer
				for (String pa : coreAttr)
				{
					sb.append(pa);
					sb.append(", ");
				}
				// This deletes only the final comma, not the space after it. For names a and b the
				// message ends "[a, b ]".
				sb.delete(
					sb.length() - 2,
					sb.length() - 1);
				sb.append("]");

				LOGGER.warn("##########################################################################");
				LOGGER.warn(sb.toString());
				LOGGER.warn("##########################################################################");
			}
		}

		// Add the VPLMControlled attribute
		_attributes.put(
			"V_isVPLMControlled",
			"" + ref.isVPLMControlled());

		// process the configuration attribute
		_attributes.put(
			"V_hasConfigContext",
			"" +ref.hasConfigContext());

		// The entity must also be a PLMCoreReferenceEntity, or this cast throws
		// ClassCastException. Version attributes are added only for a positive major order.
		int majOrd = ((PLMCoreReferenceEntity) ref).getMajorOrder();
		if (majOrd > 0)
		{
			_attributes.put(
				"versionid",
				HexaUtil.hexa(((PLMCoreReferenceEntity) ref).getVersionId()));

			_attributes.put(
				"majororder",
				Integer.toString(majOrd));

			// A new major version always starts at minor order 0.
			_attributes.put(
				"minororder",
				"0");

			_attributes.put(
				"V_isLastVersion",
				((PLMCoreReferenceEntity) ref).isLastVersion());

			// This value is stored as a Boolean, not a String like the other entries. Readers of
			// getAttributes must not cast every value to String.
			_attributes.put(
				"V_isLastMinorVersion",
				true);


			_hasMajorOrder = true;
		}

		// Get PLM Identifier
		_plmxid = ref.getPLMIdentifier();

		// Each operation gets a fresh stamp, which is written back so the entity and the operation
		// carry the same value.
		_updatestamp = UUID.getNewUUIDHEXString();
		ref.setUpdatestamp(_updatestamp);

	}

	/**
	 * PLMx Constuctor.
	 * 
	 * @param ref
	 * 		The <tt>PLMxReferenceEntity</tt> to create.
	 * @param listInterfaces
	 * 		List that contains the set of extension interfaces, specialized on
	 * 		this operation. Can be <tt>null</tt>.
	 */
	public PLMxOperationCreateRef(
			final Context mqlCtx,
			final PLMxReferenceEntity ref,
			final List<IPLMDictionaryExtensionAdapter> listInterfaces)
	{
		this(
			mqlCtx,
			ref);
		_listInterfaces = listInterfaces;
	}

	/** see IPLMxCreateOp.changeAttributes() */
	@Override
	public void changeAttributes(
			Map newAttributes)
	{
		// New entries overwrite existing ones, and nothing here stops core attributes stripped in
		// the constructor from being added back.
		if (_attributes == null)
			_attributes = new Hashtable<String, String>(newAttributes.size());

		_attributes.putAll(newAttributes);
	}


	public void setConfigContext(
			boolean set)
	{
		if (_attributes == null)
			_attributes = new Hashtable<String, String>(1);

		_attributes.put(
			"V_hasConfigContext",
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
	 * @return <tt>null</tt> since no smb definition is required. Multiple
	 * 		definitions should never be used for a call to the provider server.
	 */
	@Override
	public String getDefinition()
	{
		return null;
	}

	@Override
	public int getOperationType()
	{
		// 1 marks reference creation. The other create operations return 2, 3 and 4.
		return 1;
	}

	public List<IPLMDictionaryExtensionAdapter> getExtensions()
	{
		return _listInterfaces;
	}

	public boolean hasMajorOrder()
	{
		return _hasMajorOrder;
	}

	public String getUpdatestamp()
	{
		return _updatestamp;
	}
}
