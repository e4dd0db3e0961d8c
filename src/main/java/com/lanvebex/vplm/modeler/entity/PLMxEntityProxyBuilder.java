/*
 * Builds an in-memory entity definition that stands for an object known by its PLM identifier and
 * carries only the attributes to update. The type name is read from the identifier, its dictionary
 * core type picks a base type name, and the stamp and attribute entries are then set on the new
 * definition.
 */
package com.lanvebex.vplm.modeler.entity;

import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Hashtable;
import java.util.Map;

public final class PLMxEntityProxyBuilder
{

    public static PLMxEntityDef buildProxyWithAttributesToUpdate(String plmId, String ceStamp, Map<String,Object> attributesToUpdate) throws PLMxModelerException
    {
        String typeName = PLMIDAnalyser.getTypeName(plmId);
        PLMxEntityDef proxy = null;

        // Core types 1 to 6 each map to one base type name; any other value leaves typeToUse null,
        // and that null is passed to the constructor as is.
        int coreType = PLMDictionaryServices.getCoreType(typeName);
        String typeToUse = null;
        switch (coreType) {
            case 1:
                typeToUse = "PLMCoreReference";
                break;
            case 2:
                typeToUse = "PLMCoreInstance";
                break;
            case 3:
                typeToUse = "PLMCoreRepReference";
                break;
            case 4:
                typeToUse = "PLMCoreRepInstance";
                break;
            case 5:
                typeToUse = "PLMConnection";
                break;
            case 6:
                typeToUse = "PLMPort";
                break;
        }

        proxy = new PLMxEntityDef(typeName, typeToUse);
        proxy.setPLMIdentifier(plmId);
        proxy._CEStamp = ceStamp;
        // A fresh empty table is set before the loop, so the proxy holds the entries of
        // attributesToUpdate, written one updateAttribute call per entry; an empty map gives a
        // proxy with no attributes.
        proxy.setAttributes(new Hashtable<String,Object>());
        for(Map.Entry<String,Object> attsiterator : attributesToUpdate.entrySet()) {
            proxy.updateAttribute(attsiterator.getKey(), attsiterator.getValue());
        }
        return proxy;
    }
    
    /**
     * Constructor.
     * As all methods of this class are static, no need to construct an instance of this class.
     */
    private PLMxEntityProxyBuilder() {
        // Nothing to initialize
    }     

}
