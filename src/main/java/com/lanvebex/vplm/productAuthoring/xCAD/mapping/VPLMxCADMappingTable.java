package com.lanvebex.vplm.productAuthoring.xCAD.mapping;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class for the Mapping table stored in a Reference node for a given CAD file origin, 
 * It provides a map between xCAD-Ids and 3DX-Ids, and a map 3DX-Ids / Each Mapping object is different 
 * according to the CADFormat
 */
public class VPLMxCADMappingTable
{
    // The Reference Entity that contains the Mapping Table related to a CAD Format.
    private PLMxReferenceEntity _reference;
    // The CAD Origin of the xCAD File whose the Mapping Table is contains.
    private String              _xCADOrigin;
    // Map xCAD Ids/3DX-Ids in order to get the 3DX-Id of an XCad-Id 
    private Map<String, String> _IdMap;
    /* _content is a map that contains the Mapping objects indexed by their 3DX-Id.
     *  Each Mapping object is dependent to the CAD format and contains info about the related product node.
     */
    private Map<String, VPLMxCADMapping>
                              _content;
    // The CE stamp of the reference itself, set by the reference update operation.
    private String              _referenceCEStamp;
    
    /**
     * Ctor 
     * @param iReference
     * @param iXCADOrigin
     */
    public VPLMxCADMappingTable(PLMxReferenceEntity iReference, String iXCADOrigin)
    {
        // Both maps start empty. A new table has no mappings until registerMapping or the JSON
        // translator fills it.
        _reference = iReference;
        _xCADOrigin = iXCADOrigin;
        // init the 2 maps
        _IdMap = new HashMap<String, String>();
        _content = new HashMap<String, VPLMxCADMapping>();
    }
    
    public PLMxReferenceEntity getReference()
    {
        return _reference;
    }
    
    /**
     * @return the CAD Origin of the Mapping Table
     */
    public String getCADOrigin()
    {
        return _xCADOrigin;
    }
    
    /** 
     * Method to register a Mapping Object
     * @param content
     * @throws PLMxModelerException
     */
    public void registerMapping(VPLMxCADMapping content) throws PLMxModelerException
    {
        // An invalid mapping throws here, before either map is changed.
        content.validate(); 
      
        // check valid
        String xCADId = content.getXCADId();
        String _3DXId = content.get3DExpId();
        // Keeps the relation one-to-one. A repeated xCAD id or 3DX id is rejected and leaves both
        // maps unchanged.
        if(_IdMap.containsKey(xCADId) || _content.containsKey(_3DXId))
            throw new PLMxModelerException("registerMapping", "A mapping is already registered between these two objects  : xCAD Id = " + content.getXCADId() + ", 3DExp Id = " + content.get3DExpId());
            
        // The two maps are always updated together, so each xCAD id in _IdMap points at a key of
        // _content.
        _IdMap.put(xCADId, _3DXId);
        _content.put(_3DXId, content);
    }
    
    /**
     * Remove a mapping data identify by its xCAD physical id 
     * @param iXCADId
     * @throws PLMxModelerException
     */
    public void unregisterMapping(String iXCADId) throws PLMxModelerException
    {
        // check valid
        if (_content.remove(_IdMap.get(iXCADId)) == null)
        {
            // An unknown xCAD id gives remove(null), which returns null, so the error is thrown
            // and nothing changes.
            throw new PLMxModelerException("unregisterMapping", "No mapping operation related to this xCAD Id : " + iXCADId);
        }
        
        // _content was already cleaned by the check above, so only the id entry remains to remove.
        _IdMap.remove(iXCADId);
    }
    
    /**
     * Method to return the Mapping Object identified by its xCAD Id
     * @param iXCADId, the xCAD Id of the Mapping Object
     * @return The Mapping Object associated to iXCADId, null otherwise
     */
    public VPLMxCADMapping getMapping(String iXCADId)
    {
        // Null both for an unknown xCAD id and when no content is stored under its 3DX id.
        return _content.get(_IdMap.get(iXCADId));
    }
    
    /**
     * Method to get the 3DX Id associated to the xCAD Mapping Object 
     * @param iXCADId, the xCAD Id of the Mapping Object
     * @return the 3DX Id associated to the xCAD Mapping Object, null otherwise
     */
    public String get3DExpId(String iXCADId)
    {
        return _IdMap.get(iXCADId);
    }
    
    
    /**
     * Method to get the xCAD Id associated to a Mapping Object
     * @param i3DExpId, the 3DExp Id associated the Mapping Object
     * @return the xCAD Id associated to the Mapping Object, null otherwise
     */
    public String getXCADId(String i3DExpId)
    {
        VPLMxCADMapping map = _content.get(i3DExpId);
        // Reverse lookup through the stored mapping object, since _IdMap only maps xCAD id to 3DX
        // id.
        return map != null ? map._xCADId : null; 
    }
    
    public void setReferenceCEStamp(String iCEStamp)
    {
        _referenceCEStamp = iCEStamp;
    }
    
    /**
     * @return the Map _content
     */
    public Map<String, VPLMxCADMapping> getContent()
    {
        // Returns the live map. Changes made through it bypass the one-to-one bookkeeping in
        // _IdMap.
        return _content;
    }
    
    /**
     * @return true if the map _content is empty
     */
    public boolean isEmpty()
    {
        // Only _content is checked. registerMapping and unregisterMapping keep it in step with
        // _IdMap.
        return _content.isEmpty();
    }

}
