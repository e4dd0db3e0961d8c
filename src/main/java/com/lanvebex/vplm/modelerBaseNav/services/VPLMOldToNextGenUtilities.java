/*
 * Converts a list of Oxid objects into a map from each physical id to its PLMID in PLMQL format. A
 * first pass resolves each Oxid's VPLM type and sorts its id into the business-object or
 * connection group. The physicalid, logicalid and majorid attributes of both groups are then read
 * in bulk, and each PLMID is built from the stored type plus those three ids. The singleton
 * instance and the dictionary are static and created when the class loads.
 */
package com.lanvebex.vplm.modelerBaseNav.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * <b>VPLMOldToNextGenUtilities can convert Oxid from the old physicalid to the new PLMID</b><br/>
 */
public final class VPLMOldToNextGenUtilities {
    /**
     * Created eagerly; with the private constructor, getInstance always returns this one instance.
     */
    private static VPLMOldToNextGenUtilities singleton = new VPLMOldToNextGenUtilities();
    private static final String _LOGICAL_ID ="logicalid";
    private static final String _MAJOR_ID ="majorid";
    private static final String _PHYSICAL_ID ="physicalid";
    /**
     * One dictionary handle is shared by every call and used only to look up a type's package
     * name.
     */
    private static IPLMDictionaryPublicItf _dictionary = new IPLMDictionaryPublicFactory().getDictionary();

    public static VPLMOldToNextGenUtilities getInstance() {
        return singleton;
    }

    /**
     * Returns a map of physical ids with their corresponding PLMID in plmql format 
     * @param iContext the database context
     * @param iOxids the business objects and connections to convert
     * @return the map from physical id to PLMID in plmql format
     * @throws MatrixException if an Oxid is neither a business object nor a connection, or the attributes can not be read
     */
    public Map<String, String> getPLMIDs_From_Oxids(Context iContext, List<Oxid> iOxids) throws MatrixException {
        Map<String, String> _physicalid2PLMIdmapping = new HashMap<String, String>();
        List<String> _businessOjectIds = new ArrayList<String>();
        List<String> _connectionIds = new ArrayList<String>();
        // Keyed by physical id so the type can be found again from the pid read back with the
        // attributes; a pid missing here gives a null type.
        Map<String, String> _physicalid2PLMType = new HashMap<String, String>();

        for (Oxid oxid : iOxids) {
            String physicalid = oxid.getPhysicalid();
            _physicalid2PLMType.put(physicalid, getVPLMTypeFromType(iContext, oxid.getType()));
            
            // Any kind other than business object or connection aborts the whole call before any
            // attribute is read.
            if(oxid.getKind().equals(BaseKind.businessobject)) {
                _businessOjectIds.add(physicalid);
            } else if (oxid.getKind().equals(BaseKind.connection)) {
                _connectionIds.add(physicalid);
            } else {
                throw new MatrixException("getPLMIDs_From_Oxids: Error, this object (" + oxid.getPhysicalid() + ") is not a rel or bus.");
            }
        }
        
        List<Map<String, String>> _pid2realIdAttrsList = null;
        List<String> _attrNames = Arrays.asList( new String[] {_PHYSICAL_ID, _LOGICAL_ID, _MAJOR_ID});
        try {
            _pid2realIdAttrsList = MdNavigationBaseServices.getAttributesFromBusinessObjects(iContext, _businessOjectIds, _attrNames);
            // Connection attribute maps are appended to the business-object list, so the loop
            // below treats both groups alike.
            _pid2realIdAttrsList.addAll(MdNavigationBaseServices.getAttributesFromRelationships(iContext, _connectionIds, _attrNames));
        } catch (CommonWebException e) {
            throw new MatrixException(e);
        }
        
        for (Map<String, String> map : _pid2realIdAttrsList) {
            String pid = map.get(_PHYSICAL_ID);
            String lid = map.get(_LOGICAL_ID);
            String rid = map.get(_MAJOR_ID);
            // A physical id given twice keeps only the last PLMID put for it.
            _physicalid2PLMIdmapping.put(pid, PLMIDService.convertToPLMID(_physicalid2PLMType.get(pid), pid, lid, rid)
                    .toPLMQLFormat());
        }
        
        return _physicalid2PLMIdmapping;
    }
    
    private String getVPLMTypeFromType(Context iCtx,String iTypeName) throws MatrixException
    {
        IPLMDictionaryPublicClassItf type=_dictionary.getClass(iCtx,iTypeName);
        // A type named X whose dictionary package is P gives "P/X".
        return type.getPackageName(iCtx)+"/"+iTypeName;
    }
    
    
    private VPLMOldToNextGenUtilities() {
    }

}
