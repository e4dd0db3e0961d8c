package com.lanvebex.vplm.productAuthoring.xCAD.operation;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;

/**
 * Base xCAD operation. It identifies which PLM object must be processed based on xCAD id or
 * xCAD type and internal id.
 */
public abstract class VPLMxOperationXCAD implements IVPLMOperationXCAD {
	protected PLMxEntityDef _entity;
	protected String _xCADId;
	protected Kind _kind;
	protected Origin _origin;

	/**
	 * Constructor without xCAD id.
	 *
	 * @param def the entity definition, may be null
	 * @param kind the operation kind
	 * @param origin the source of this operation
	 */
	protected VPLMxOperationXCAD(PLMxEntityDef def, Kind kind, Origin origin) {
		// Leaves _xCADId null, so toString prints "xCAD Id : null" for such operations.
		_entity = def;
		_kind = kind;
		_origin = origin;
	}
	

	/**
	 * Constructor.
	 *
	 * @param def the entity definition, may be null
	 * @param xCADId the xCAD identifier
	 * @param kind the operation kind
	 * @param origin the source of this operation
	 */
	public VPLMxOperationXCAD(PLMxEntityDef def, String xCADId, Kind kind, Origin origin) {
		_entity = def;
		_xCADId = xCADId;
		_kind = kind;
		_origin = origin;
	}

	/**
	 * Gets the entity definition.
	 *
	 * @return the entity definition
	 */
	@Override
	public PLMxEntityDef getEntity() {
		return _entity;

	}
	/**
	 * Gets the xCAD id.
	 *
	 * @return the xCAD id
	 */
	public String getXCADId() {
		return _xCADId;
	}
	/**
	 * Gets the kind.
	 *
	 * @return the kind
	 */
	@Override
	public Kind getOperationKind() {
		return _kind;
	}
	/**
	 * Gets the xCAD id key.
	 *
	 * @return the xCAD id key
	 */
	public String getXCADIdKey() {
		// A null entity yields a null key instead of throwing; every delete operation takes this
		// path.
		if(_entity == null)
			return null;
		// The key is the LID of the entity's PLM identifier, the same value toString shows as the
		// 3DExp Id.
		return PLMIDService.convertToPLMID(_entity.getPLMIdentifier()).getLid();
	}

	@Override
	public String toString() {
		// Empty defaults let an operation without an entity still print.
		String id = "";
		String type = "";
		if(_entity != null) {
			id = PLMIDService.convertToPLMID(_entity.getPLMIdentifier()).getLid();
			type = _entity.getPLMType();
		}
		// _kind and _origin are used without a null check, so both must be set before this is
		// called.
		return _kind.toString() +" Operation xCAD ( Type : " + type + ", 3DExp Id : " + id + ", xCAD Id : " + _xCADId + ", Origin : " + _origin.toString() + " ) ";
	}
}
