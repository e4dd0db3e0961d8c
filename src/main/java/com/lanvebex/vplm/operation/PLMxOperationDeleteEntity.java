package com.lanvebex.vplm.operation;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

/**
 * Operation to delete an entity.
 */
public class PLMxOperationDeleteEntity extends PLMxOperation
{
	/** The identifier of the entity to delete */
	String _plmid;

	/** the PLM type of the object to delete */
	String				_vplmType;
	/** the CE stamp of the object to delete */
	String				_CES;

	/**
	 * Constructor.
	 * 
	 * @param iden
	 *            The instance of entity to delete
	 */
	public PLMxOperationDeleteEntity(
			final PLMxEntityDef iden)
	{
		// All three values are read once here. Later changes to the entity are not seen by this
		// operation.
		_plmid = iden.getPLMIdentifier();
		_vplmType = iden.getPLMType();
		_CES = iden.getCEStamp();
	}

	/**
	 * @return the PLMxID of the entity to delete.
	 */
	@Override
	public String getPLMObjectIdentifier()
	{
		return _plmid;
	}

	/**
	 * @return the PLM type of the entity to delete.
	 */
	public String getVPLMType()
	{
		return _vplmType;
	}

	/**
	 * @return the CE stamp of the entity to delete.
	 */
	public String getCEStamp()
	{
		return _CES;
	}
}
