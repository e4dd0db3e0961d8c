/*
 * Pairs a mapping table with the ordered list of xCAD operations to apply to it. Callers fill the
 * list through add and addAll and read it back through getOperationList.
 */
package com.lanvebex.vplm.productAuthoring.mapping;

import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;

import java.util.ArrayList;
import java.util.List;

public class VPLMDbgxCADMappingTableV7Commit
  extends VPLMDbgxCADMappingTableV7Decorator
{
  private List<IVPLMOperationXCAD> m_operationList = new ArrayList<IVPLMOperationXCAD>();

  public VPLMDbgxCADMappingTableV7Commit(MappingXCADTable mappingTable)
  {
    super(mappingTable);
    this.m_mappingTable = mappingTable;
  }

  public void add(IVPLMOperationXCAD operation)
  {
    this.m_operationList.add(operation);
  }

  public void remove(IVPLMOperationXCAD operation) {
    // This removes only the first equal element, while removeAll drops every element that equals
    // any entry of the given list.
    this.m_operationList.remove(operation);
  }

  public void addAll(List<IVPLMOperationXCAD> listOfAllOperations) {
    this.m_operationList.addAll(listOfAllOperations);
  }

  public void removeAll(List<IVPLMOperationXCAD> listOfAllOperations) {
    this.m_operationList.removeAll(listOfAllOperations);
  }

  public List<IVPLMOperationXCAD> getOperationList() {
    // Returns the live internal list, so any change a caller makes to it changes this commit.
    return this.m_operationList;
  }
}
