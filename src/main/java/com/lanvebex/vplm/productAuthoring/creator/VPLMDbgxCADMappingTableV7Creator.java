/*
 * Builds one commit object for a single reference and one CAD extension. It first checks its
 * inputs, then fetches the mapping table for that reference and extension and wraps it in a
 * VPLMDbgxCADMappingTableV7Commit. Finally it appends the operations that the operations service
 * returns for the same reference, extension and modeler. The list creator in this package calls it
 * once for each extension of each reference it finds.
 */
package com.lanvebex.vplm.productAuthoring.creator;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableV7Commit;
import com.lanvebex.vplm.productAuthoring.mappingtable.VPLMDbgxCADRetrieveMappingTable;
import com.lanvebex.vplm.productAuthoring.operations.IVPLMDbgxCADOperationToUpdateMappingFileServices;
import com.lanvebex.vplm.productAuthoring.operations.VPLMDbgxCADOperationToUpdateMappingFileServices;
import com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMDbgxCADMappingTableV7Creator {

  private static final String MethodName = "VPLMDbgxCADMappingTableCreator";
  static private final XLogger _logger = XLoggerFactory.getXLogger(VPLMDbgxCADMappingTableV7Creator.class.getName());

  public static VPLMDbgxCADMappingTableV7Commit createXCADMappingTable(Context context, PLMxReferenceEntity referenceEntity, VPLMProductXCAD xCADModeler, String xcadExtension)
    throws PLMxModelerException, CommonWebException, MatrixException
  {
    _logger.entry("createXCADMappingTable");
    // Both checks run before any lookup, so a null reference or modeler fails at once with
    // PLMxModelerException. The context and xcadExtension are not checked here and are passed
    // through as given.
    if (referenceEntity == null)
      throw new PLMxModelerException(MethodName, "Reference entity in entry parameter is null");

    if (xCADModeler == null) {
      throw new PLMxModelerException(MethodName, "Product xcad modeler in entry parameter is null");
    }

    VPLMDbgxCADRetrieveMappingTable retrieveMappingTable = new VPLMDbgxCADRetrieveMappingTable();
    MappingXCADTable mappingTable = retrieveMappingTable.getMappingTable(context, referenceEntity, xcadExtension);
    _logger.debug("create mapping table commit object:" + mappingTable);
    // The table has to be fetched before this line because the commit's constructor reads its
    // owner and XCAD origin.
    VPLMDbgxCADMappingTableV7Commit mappingTableCommit = new VPLMDbgxCADMappingTableV7Commit(mappingTable);

    IVPLMDbgxCADOperationToUpdateMappingFileServices allOperationsServices = new VPLMDbgxCADOperationToUpdateMappingFileServices();
    List<IVPLMOperationXCAD> listOfAllOperations = new ArrayList<IVPLMOperationXCAD>();
    listOfAllOperations = allOperationsServices.getOperationsToUpdateXcadFile(referenceEntity, xcadExtension, xCADModeler);
    _logger.debug("add operations to operations to mapping table commit object");
    // Operations are appended after any the commit already holds, and the commit keeps the list's
    // elements rather than the list object.
    mappingTableCommit.addAll(listOfAllOperations);
    _logger.exit("createXCADMappingTable");
    return mappingTableCommit;
  }
}
