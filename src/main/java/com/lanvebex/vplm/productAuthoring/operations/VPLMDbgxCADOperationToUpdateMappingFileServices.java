/*
 * Lists the xCAD operations needed to update the xCAD file of a reference. The single method
 * checks that the reference and the xCAD modeler are not null. It then asks the modeler for its
 * operations for the given version and copies them into a new list, which it returns, so the
 * caller owns that list.
 */
package com.lanvebex.vplm.productAuthoring.operations;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductXCAD;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMDbgxCADOperationToUpdateMappingFileServices implements
        IVPLMDbgxCADOperationToUpdateMappingFileServices {
    
    private final XLogger _logger = XLoggerFactory.getXLogger(getClass().getName());
    /**
     * Name written in the entry and exit trace lines.
     */
    private  final String methodName = "getOperationsToUpdateXcadFile";

    @Override
    public List<IVPLMOperationXCAD> getOperationsToUpdateXcadFile(
            PLMxReferenceEntity entityRef, String v_xcadVersion, 
            IVPLMProductXCAD v_XcadModeler) throws PLMxModelerException {
        _logger.entry(methodName);
        
        List<IVPLMOperationXCAD> operationList = new ArrayList<IVPLMOperationXCAD>();
        
        if(entityRef == null ){
            throw new PLMxModelerException("VPLMDbgxCADOperationToUpdateMappingFileServices", "Reference entity in entry parameter is null");
        }   
        if(v_XcadModeler == null){
            throw new PLMxModelerException("VPLMDbgxCADOperationToUpdateMappingFileServices", "XCAD Modeler in entry parameter is null");
        }
        _logger.debug("add operations to operations to update xcad list");
        // The version is not checked here and goes to the modeler as given, null included.
        operationList.addAll(v_XcadModeler.getOperationsToUpdateXCADFile(entityRef, v_xcadVersion));
        
        _logger.exit(methodName);

        return  operationList;
    }



}
