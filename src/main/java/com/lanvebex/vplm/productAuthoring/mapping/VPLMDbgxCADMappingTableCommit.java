package com.lanvebex.vplm.productAuthoring.mapping;

import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a wrapper for mapping table object.The object manages a list of
 * operations to update association between reference and xCAD extension. The
 * operations descriptor are list of {@link IVPLMOperationXCAD} objects.
 */
public class VPLMDbgxCADMappingTableCommit extends
VPLMDbgxCADMappingTableDecorator {

	/**
	 * List of operations to update association between reference and CAD file.
	 */
	private List<IVPLMOperationXCAD> m_operationList = new ArrayList<IVPLMOperationXCAD>();

	/**
	 * Constructor of VPLMDbgxCADMappingTableCommit.
	 * 
	 * @param pMappingTable
	 *            mapping table object.
	 */
	public VPLMDbgxCADMappingTableCommit(VPLMxCADMappingTable pMappingTable) {
		super(pMappingTable);
		m_mappingTable = pMappingTable;
	}

	/**
	 * Add an operation to the operation list.
	 * 
	 * @param pOperation
	 *            IVPLMOperationXCAD operation to add.
	 */
	public void add(IVPLMOperationXCAD pOperation) {
		// There is no check, so duplicates and null are kept as given.
		m_operationList.add(pOperation);
	}

	/**
	 * Remove an operation from the operation list.
	 * 
	 * @param pOperation
	 *            IVPLMOperationXCAD operation to remove.
	 */
	public void remove(IVPLMOperationXCAD pOperation) {
		// Removes only the first equal occurrence.
		m_operationList.remove(pOperation);
	}

	public void addAll(List<IVPLMOperationXCAD> pOperation) {
		m_operationList.addAll(pOperation);
	}

	/**
	 * Removes every occurrence of each element of the argument.
	 */
	public void removeAll(List<IVPLMOperationXCAD> pOperation) {
		m_operationList.removeAll(pOperation);
	}

	/**
	 * Get the list of operations.
	 * 
	 * @return List of IVPLMOperationXCAD
	 */
	public List<IVPLMOperationXCAD> getOperationList() {
		// This is the live list, so changes made by the caller change this commit.
		return m_operationList;
	}

}
