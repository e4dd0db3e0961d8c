/*
 * Finds product references by physical ID and opens them with their xCAD attributes and instances.
 * The method validates its inputs and converts the physical IDs into PLM identifiers through the
 * modeler's product navigation view. Then, for each configured xCAD origin, it opens the
 * references for that origin and appends them to one result list. The constructor fills the origin
 * list, which holds a single origin here, so each call makes one opening pass.
 */
package com.lanvebex.vplm.productAuthoring.search;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductXCAD;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMDbgxCADSearchEntity implements IVPLMDbgxCADSearchEntity{

    private final XLogger _logger = XLoggerFactory.getXLogger(getClass().getName());
    private static final String methodName = "getPLMxReferenceEntity";
    private List<String> m_XCAD_Origin;
 
 /** constructor */
    public VPLMDbgxCADSearchEntity() {
        super();
        m_XCAD_Origin = new ArrayList<String>();
        m_XCAD_Origin.add("CATIAV5");
    }
    
    /**
     * Search a products list from list of physical IDs
     * @param physicalids
     * @param v_XcadModeler
     * @return
     * @throws PLMxModelerException 
     */
    @Override
    public List<PLMxReferenceEntity> getPLMxReferenceEntity(
            List<String> physicalids, IVPLMProductXCAD v_XcadModeler) throws PLMxModelerException {
        _logger.entry(methodName);
        
        List<PLMxReferenceEntity> productPLMModelerList = new ArrayList<PLMxReferenceEntity>();
        
        List<PLMxReferenceEntity> productPLMModelerList2 = new ArrayList<PLMxReferenceEntity>();

        if(physicalids == null){
            throw new PLMxModelerException(methodName, "physicalid list in entry parameters is null ");
        }
        if(physicalids.size()==0){
            throw new PLMxModelerException(methodName, "physicalid list in entry parameters is empty ");
        }
        if(v_XcadModeler==null){
            throw new PLMxModelerException(methodName, "XcadModeler in entry parameters is equal to null");
        }
        // The cast assumes the xCAD modeler also implements the product navigation interface; if
        // it does not, a ClassCastException is thrown rather than a PLMxModelerException.
        IVPLMProductNav productNavModeler = (IVPLMProductNav)v_XcadModeler;

        String[] productsId= null;
        
        // Retrieve the PLM identifiers of the physical IDs
        try {
            // Any failure of the identifier lookup, checked or unchecked, is rethrown as a
            // PLMxModelerException that carries the original exception's text.
            productsId = productNavModeler.getPLMObjectIdentifiers(physicalids);
        } catch (Exception e) {
            throw new PLMxModelerException(methodName, "unable to retrieve PLM identifiers from physical IDs: " + e);
        }
        _logger.debug(" Open Reference with PLMID :  " +Arrays.toString(productsId)  );

        int indXCAD_o = 0;
        // Results are appended in origin order. The index only advances after a successful open,
        // and any failure ends the whole search with an exception, so no partial list is ever
        // returned.
        while(indXCAD_o<m_XCAD_Origin.size()){
             // open references with XCAD attributes for the current XCAD origin
            try {
                productPLMModelerList =v_XcadModeler.openReferenceEntitiesWithXCADAttributesAndInstances(productsId, m_XCAD_Origin.get(indXCAD_o));
                            //add productPLMModeler to a list
                

                productPLMModelerList2.addAll(productPLMModelerList);
                indXCAD_o=indXCAD_o+1;
                
            } catch (PLMxModelerException e) {
                throw new PLMxModelerException(methodName, "try to open a product references without xcad extension"); 
            }
        }

        
        _logger.exit(methodName);
        return productPLMModelerList2; 
    }

   
    
}
