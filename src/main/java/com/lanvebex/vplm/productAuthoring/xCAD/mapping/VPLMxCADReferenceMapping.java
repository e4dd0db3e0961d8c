package com.lanvebex.vplm.productAuthoring.xCAD.mapping;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**
 * Wrapper class in the Mapping table stored in a Reference node for a given CAD file origin. 
 * It is associated to the Reference node associated to xCAD nodes (either Representation or Reference Instances)
 * It provides a map between xCAD-Ids and 3DX-Ids 
 */
public class VPLMxCADReferenceMapping extends VPLMxCADMapping
{
    public VPLMxCADReferenceMapping(String iXCADId, String i3DExpId, String iCEStamp)
    {
        super(iXCADId, i3DExpId, iCEStamp);
    }
    
    public VPLMxCADReferenceMapping(String iXCADId, String i3DExpId)
    {
        super(iXCADId, i3DExpId);
    }


    /**
     * Accepts any content, because super.validate() is not called, so even the base-class checks
     * are skipped for reference mappings.
     */
    @Override
    public void validate() throws PLMxModelerException {};
}
