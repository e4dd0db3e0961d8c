package com.lanvebex.vplm.productAuthoring.xCAD.mapping;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**
 * Wrapper class in the Mapping table stored in a Reference node for a given CAD file origin. 
 * It is associated to the Reference Instance associated to an xCAD Node
 * It provides a map between xCAD-Ids and 3DX-Ids 
 */
public class VPLMxCADRefInstanceMapping extends VPLMxCADMapping
{
    private String _referenceId; // the rep instance represents the Occurrence so this Id represents the Reference Id associated to the Occurrence
    
    /**
     * Variant that also stores a CE stamp. The other constructor leaves the stamp to the base
     * class.
     */
    public VPLMxCADRefInstanceMapping(String iXCADId, String i3DExpId, String iCEStamp, String iReferenceId)
    {
        super(iXCADId, i3DExpId, iCEStamp);
        _referenceId = iReferenceId;
    }
    
    public VPLMxCADRefInstanceMapping(String iXCADId, String i3DExpId, String iReferenceId)
    {
        super(iXCADId, i3DExpId);
        _referenceId = iReferenceId;
    }

    @Override
    public void validate() throws PLMxModelerException
    {
        // The base checks run first. A reference id is then also required, and null or empty
        // fails.
        super.validate();
        if((_referenceId == null) || (_referenceId.isEmpty()))
            throw new PLMxModelerException("validate", " Ref Instance Mapping is not valid : Please check value of Reference Id : " + _referenceId);
    }
    
    public String getReferenceId() { return _referenceId;};
    /**
     * Not revalidated. Setting null or empty after registration is not caught by the table.
     */
    public void setRefId(String iReferenceId) {_referenceId = iReferenceId;};
    
    @Override
    public String toString() 
    {
        return "xCAD Ref Inst Mapping [_xCADId=" + _xCADId + ", _3DExpId=" + _3DExpId + ", _CEStamp=" + _CEStamp + ", _referenceId=" + _referenceId + "]";
    }
    
}
