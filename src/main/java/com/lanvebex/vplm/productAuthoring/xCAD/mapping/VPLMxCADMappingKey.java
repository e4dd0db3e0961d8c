/*
 * Pairs a reference PLM identifier with an xCAD origin so both together act as one lookup key,
 * with equality and hashing built from the same two fields.
 */
package com.lanvebex.vplm.productAuthoring.xCAD.mapping;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

/**
 * Class to define a key from Reference ID and xCAD Origin (used in Mapping)
 *
 */
class VPLMxCADMappingKey {

	private String _referenceId = null;
	private String _xCADOrigin = null;

	/**
	 * Takes the identifier from the entity's getPLMIdentifier, so it yields the same key as the
	 * string constructor given that identifier.
	 */
	public VPLMxCADMappingKey(PLMxReferenceEntity refEnt, String xCADOrigin) {
		this._referenceId = refEnt.getPLMIdentifier();
		this._xCADOrigin = xCADOrigin;
	}

	public VPLMxCADMappingKey(String refPLMId, String xCADOrigin) {
		this._referenceId = refPLMId;
		this._xCADOrigin = xCADOrigin;
	}

	public String getReferencePLMId() {

		return _referenceId;
	}


	public String getCADOrigin() {

		return _xCADOrigin;
	}

	/**
	 * XOR of both hashes; a null field throws here and in equals.
	 */
	public int hashCode() {
		return _referenceId.hashCode() ^ _xCADOrigin.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj instanceof VPLMxCADMappingKey) {
			VPLMxCADMappingKey o = (VPLMxCADMappingKey) obj;

			return _referenceId.equals(o._referenceId) && _xCADOrigin.equals(o._xCADOrigin);
		}
		return false;

	}

}
