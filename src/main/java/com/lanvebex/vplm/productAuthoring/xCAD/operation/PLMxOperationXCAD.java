package com.lanvebex.vplm.productAuthoring.xCAD.operation;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;

/**
 *  
 *  PLMxOperationXCAD
 */
public abstract class PLMxOperationXCAD implements IVPLMOperationXCAD {
	
	/** The entity. */
	protected PLMxEntityDef _entity;
	
	/** The x cad id. */
	protected String _xCADId;
	
	/** The kind. */
	protected Kind _kind;
	
	/** The origin. */
	protected Origin _origin;
	
	/**
	 * Instantiates a new PLM x abstract operation xcad.
	 *
	 * @param entity the entity
	 * @param xCADId the x cad id
	 * @param kind the kind
	 * @param origin the origin
	 */
	public PLMxOperationXCAD(PLMxEntityDef entity, String xCADId, Kind kind, Origin origin) {
		// Values are stored as given. The entity may be null, but toString needs non-null kind and
		// origin.
		_entity = entity;
		_xCADId = xCADId;
		_kind = kind;
		_origin = origin;
	}
	
	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD#getEntity()
	 */
	@Override
	public PLMxEntityDef getEntity() {
		return _entity;
	}
	
	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD#getXCADId()
	 */
	@Override
	public String getXCADId() {
		return _xCADId;
	}
	
	@Override
	public Kind getOperationKind() {
		return _kind;
	}

	/**
	 * Returns xCAD key for internal usage.
	 *
	 * @return the x CAD id key
	 */
	public String getXCADIdKey() {
		// This is null when the operation has no entity, which is always the case for deletes.
		if (_entity != null) {
			return PLMIDService.convertToPLMID(_entity.getPLMIdentifier()).getLid();
		}
		
		return null;
	}
	
	/**
	 * Save in mapping.
	 *
	 * @param xCADMappingTable the x cad mapping table
	 * @throws PLMxModelerException the PLMx modeler exception
	 */
	public abstract void saveInMapping(VPLMxCADMappingTable xCADMappingTable) throws PLMxModelerException;
	
	@Override
	public String toString() {
		
		// Starts empty so that entity-less operations still print without touching a null entity.
		String instancePLMId = "";
		if (_entity != null) {
			instancePLMId = PLMIDService.convertToPLMID(_entity.getPLMIdentifier()).getLid();
		}
		
		// This throws if _kind or _origin is null, because their toString is called directly.
		return _kind.toString() + " Operation xCAD ( xCADId : " + _xCADId + ", LogId : " + instancePLMId + ", Origin : " + _origin.toString() + " ) ";
	}
	
}
