/*
 * Base class that is itself a MappingXCADTable, built from the wrapped table's owner and XCAD
 * origin, and that also keeps a reference to the wrapped table.
 */
package com.lanvebex.vplm.productAuthoring.mapping;

import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;

public abstract class VPLMDbgxCADMappingTableV7Decorator extends MappingXCADTable {
  protected MappingXCADTable m_mappingTable;

  public VPLMDbgxCADMappingTableV7Decorator(MappingXCADTable mappingTable) {
    super(mappingTable.getOwner(), mappingTable.getXCADOrign());
    this.m_mappingTable = mappingTable;
  }

  public MappingXCADTable getMappingTable() {
    return this.m_mappingTable;
  }
}
