package com.lanvebex.vplm.productAuthoring.mappingtable;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Reads the xCAD mapping table stored with a product reference for one xCAD version. The reference
 * is resolved to a business object before the table is read.
 */
public interface IVPLMDbgxCADRetrieveMappingTable {

    /**
     * Retrieve the mapping table from CATIA object 
     * @param ctx
     * @param oOssEntity
     * @param xCADVersion
     * @return MappingXCADTable
     * @exception PLMxModelerException, CommonWebException, MatrixException
     */
        MappingXCADTable getMappingTable(Context ctx,
            PLMxReferenceEntity oOssEntity, String xCADVersion) throws PLMxModelerException, CommonWebException, MatrixException ;      

}
