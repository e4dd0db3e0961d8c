package com.lanvebex.vplm.productAuthoring.mapping;

import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;

/**
 * Wraps a mapping table. The superclass receives the wrapped table's reference and CAD origin,
 * while the mappings themselves are read through getMappingTable.
 */
public abstract class VPLMDbgxCADMappingTableDecorator extends VPLMxCADMappingTable {

	/**
	 * Mapping table object.
	 */
	protected VPLMxCADMappingTable m_mappingTable;

	/**
	 * Constructor of VPLMDbgxCADMappingTableDecorator.
	 * 
	 * @param pMappingTable
	 *            mapping table object.
	 */
	public VPLMDbgxCADMappingTableDecorator (VPLMxCADMappingTable pMappingTable){
		// pMappingTable must not be null, because it is dereferenced before the field is set.
		super(pMappingTable.getReference(), pMappingTable.getCADOrigin());
		m_mappingTable = pMappingTable;

	}

	/**
	 * @return the mapping table object.
	 */
	public VPLMxCADMappingTable getMappingTable() {
		return m_mappingTable;
	}

	
}
