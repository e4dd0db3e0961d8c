/*
 * Declares the service that lists the xCAD operations needed to bring a reference's xCAD file up
 * to date for a given xCAD version, using a supplied xCAD product modeler.
 */
package com.lanvebex.vplm.productAuthoring.operations;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductXCAD;

import java.util.List;

public interface IVPLMDbgxCADOperationToUpdateMappingFileServices {
    
    public List<IVPLMOperationXCAD> getOperationsToUpdateXcadFile(PLMxReferenceEntity entityRef, String v_xcadVersion, IVPLMProductXCAD v_XcadModeler) throws PLMxModelerException ;

}
