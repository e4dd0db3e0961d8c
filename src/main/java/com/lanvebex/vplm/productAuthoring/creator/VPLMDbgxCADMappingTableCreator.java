package com.lanvebex.vplm.productAuthoring.creator;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableCommit;
import com.lanvebex.vplm.productAuthoring.mappingtable.VPLMDbgxCADRetrieveMappingTable;
import com.lanvebex.vplm.productAuthoring.operations.IVPLMDbgxCADOperationToUpdateMappingFileServices;
import com.lanvebex.vplm.productAuthoring.operations.VPLMDbgxCADOperationToUpdateMappingFileServices;
import com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class is the creator of "mapping table commit" objects to update a
 * reference.It is dedicated to xCAD extension operations descriptor.
 */
public class VPLMDbgxCADMappingTableCreator {
	private static final String MethodName = "VPLMDbgxCADMappingTableCreator";
	private final static XLogger _logger = XLoggerFactory
			.getXLogger(VPLMDbgxCADMappingTableCreator.class
					.getName());

	/**
	 * 
	 * @param pReferenceEntity
	 *            Reference Core
	 * @param pProductXCADModeler
	 *            Product XCAD Modeler
	 * @param pOrignCAD
	 *            xCAD extension name.
	 * @return mapping table commit with the operations to update the xCAD file.
	 * @throws PLMxModelerException
	 */
	public static VPLMDbgxCADMappingTableCommit createXCADMappingTable(
			PLMxReferenceEntity pReferenceEntity,
			VPLMProductXCAD pProductXCADModeler, String pOrignCAD)
			throws PLMxModelerException {
		// Only the normal return logs the exit; the null checks below throw without it.
		_logger.entry("createXCADMappingTable");
		// The reference and the modeler are required, but pOrignCAD is passed on unchecked, so a
		// null extension name reaches the mapping table retrieval as it is.
		if (pReferenceEntity == null) {
			throw new PLMxModelerException(MethodName,
					"Reference entity in entry parameter is null");
		}
		if (pProductXCADModeler == null) {
			throw new PLMxModelerException(MethodName,
					"Product xcad modeler in entry parameter is null");
		}

		/*
		 * Create mapping table from Reference File
		 */
		VPLMxCADMappingTable mappingTable = new VPLMDbgxCADRetrieveMappingTable()
				.getMappingTable(pReferenceEntity, pOrignCAD,
						pProductXCADModeler.getMappingModeler());
		/*
		 * Create Mapping table commit
		 */
		_logger.debug("create mapping table commit object:" + mappingTable);
		// The commit starts with no operations. It only wraps the table read from the reference
		// file until the operations are added below.
		VPLMDbgxCADMappingTableCommit mappingTableCommit = new VPLMDbgxCADMappingTableCommit(
				mappingTable);

		/*
		 * Find potential operations
		 */
		IVPLMDbgxCADOperationToUpdateMappingFileServices updateFileService = new VPLMDbgxCADOperationToUpdateMappingFileServices();
		List<IVPLMOperationXCAD> operationsList = new ArrayList<IVPLMOperationXCAD>();
		operationsList = updateFileService.getOperationsToUpdateXcadFile(
				pReferenceEntity, pOrignCAD, pProductXCADModeler);

		/*
		 * Add operations to operations to mapping table commit
		 */
		_logger.debug("add operations to operations to mapping table commit object");
		// Operations are appended in the order the service returns them, and the JSON translators
		// later walk them in that order. A null list from the service makes addAll throw a
		// NullPointerException.
		mappingTableCommit.addAll(operationsList);

		_logger.exit("createXCADMappingTable");
		return mappingTableCommit;
	}
}
