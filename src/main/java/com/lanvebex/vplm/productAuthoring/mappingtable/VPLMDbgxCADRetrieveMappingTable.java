/*
 * Reads the xCAD mapping table of a product reference, in two variants. The context-based method
 * rejects a null reference and turns the reference into a navigation business object from its
 * working form. It then finds the representation that holds the xCAD file for the requested
 * version and reads the mapping table from that representation. The second method is not part of
 * the interface: it passes the reference and the CAD origin straight to the given xCAD mapping
 * modeler and returns that modeler's table.
 */
package com.lanvebex.vplm.productAuthoring.mappingtable;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.product.services.ProductBrowseProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADModelerServices;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingModeler;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMDbgxCADRetrieveMappingTable implements
        IVPLMDbgxCADRetrieveMappingTable {

    private final XLogger _logger = XLoggerFactory.getXLogger(getClass().getName());

    @Override
    public MappingXCADTable getMappingTable(Context _context,
            PLMxReferenceEntity oOssEntity, String xCADVersion)
            throws PLMxModelerException, CommonWebException, MatrixException {
        
        _logger.entry("getMappingTable");
        
        // A null reference is rejected before any navigation starts; the context and the version
        // are passed on unchecked.
        if (oOssEntity ==null){
            throw new PLMxModelerException("getMappingTable", "PLMxReferenceEntity is null");
        }
        //Initialization of business object to null
        INavBusObject busObj = null;
  
        //Retrieving Product business object from workingform
        busObj = NavigationServicesProvider.getNavBusProvider().createNavBusObjectFromWorkingForm(_context, oOssEntity); 
        // The result comes from two chained calls: the product navigation services find the
        // representation carrying the xCAD file of this version on the business object, then the
        // mapping modeler services read the table from it.
        _logger.exit("getMappingTable");        
        /** Open the representation with XCAD file from Product and read its mapping table */
        return MappingXCADModelerServices.getMappingTable(_context,
                ProductBrowseProvider.getPrdXCADNavigationServices().getRepresentationWithXCADFile(_context, busObj, xCADVersion));
        

    }   

    /** The mapping table of the reference for this CAD origin, as the xCAD mapping modeler reads it. */
    public VPLMxCADMappingTable getMappingTable(PLMxReferenceEntity oOssEntity, String xCADOrigin,
            VPLMxCADMappingModeler mappingModeler) throws PLMxModelerException {
        return mappingModeler.getMappingTable(oOssEntity, xCADOrigin);
    }

}
