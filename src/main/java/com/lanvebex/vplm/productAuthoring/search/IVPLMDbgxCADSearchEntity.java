package com.lanvebex.vplm.productAuthoring.search;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductXCAD;

import java.util.List;

/**
 * Returns the references for the given physical IDs, opened with xCAD attributes and instances,
 * concatenated over every xCAD origin searched.
 */
public interface IVPLMDbgxCADSearchEntity  {
    
    /**
     * Search a products list from list of physical IDs
     * @param physicalids
     * @param v_XcadModeler
     * @return
     * @exception PLMxModelerException
     */
    public  List<PLMxReferenceEntity>  getPLMxReferenceEntity(List<String> physicalids, IVPLMProductXCAD v_XcadModeler) throws
    PLMxModelerException ;

}
