/*
 * Bundles one business object's description: a primary class type, a secondary interface type,
 * extension interfaces, parameters, and two index-paired lists of attribute tables and connection
 * lists. The constructor rejects paired lists of unequal length, and the getters and setters pass
 * the same list references in and out.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;

import java.util.Hashtable;
import java.util.List;

public class ProcessNavBusObjStruct {

    private IPLMDictionaryPublicClassItf iPrimaryType;
    private IPLMDictionaryPublicInterfaceItf iSecondaryType;
    private List<IPLMDictionaryPublicInterfaceItf> iExtensions;
    private IBLParameters iBLParameters;
    /**
     * Entry i here pairs with entry i of iInstanceStructs, so both lists must stay the same
     * length.
     */
    private List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>> iAttributes;
    private List<List<ProcessNavBusConnectionStruct>> iInstanceStructs;

    public ProcessNavBusObjStruct(IPLMDictionaryPublicClassItf iPrimaryType, IPLMDictionaryPublicInterfaceItf iSecondaryType, 
    		List<IPLMDictionaryPublicInterfaceItf> iExtensions,
    		List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>> iAttributes,
    		List<List<ProcessNavBusConnectionStruct>> iInstanceStructs,
    		IBLParameters iBLParameters
    		) throws Exception{

    	// For example, 3 attribute tables against 2 connection lists throws before any field is
    	// set, and a null list fails here with a NullPointerException.
    	if (iInstanceStructs.size() != iAttributes.size()) {
    		String errorMessage = "ERROR: iInstanceStructs must be the same size as iAttributes";
    		throw new Exception(errorMessage);    		
    	}
    	
    	
    	// References are kept as given, so the caller's later changes to these lists show through
    	// the getters.
    	this.iPrimaryType = iPrimaryType;
        this.iSecondaryType = iSecondaryType;
        this.iExtensions = iExtensions;
        this.iAttributes = iAttributes;
        this.iInstanceStructs = iInstanceStructs;
        this.iBLParameters = iBLParameters;
    }

    public IBLParameters getBLParameters() {return iBLParameters;}
    public void setBLParameters(IBLParameters iBLParameters) {this.iBLParameters = iBLParameters;}
    
    public IPLMDictionaryPublicClassItf getPrimaryType() {return iPrimaryType;}
    public void setPrimaryType(IPLMDictionaryPublicClassItf iPrimaryType) {this.iPrimaryType = iPrimaryType;}
    
    public IPLMDictionaryPublicInterfaceItf getSecondaryType(){return iSecondaryType;}
    public void setSecondaryType(IPLMDictionaryPublicInterfaceItf iSecondaryType){this.iSecondaryType = iSecondaryType;}
    
    public List<IPLMDictionaryPublicInterfaceItf> getExtensions(){return iExtensions;}
    public void setExtensions(List<IPLMDictionaryPublicInterfaceItf> iExtensions){this.iExtensions = iExtensions;}
    
    public List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>> getAttributes(){return iAttributes;}
    /**
     * Only the constructor compares sizes, so a caller replacing either paired list through a
     * setter must keep its length equal to the other.
     */
    public void setAttributes(List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>> iAttributes){this.iAttributes = iAttributes;}    
    
    public List<List<ProcessNavBusConnectionStruct>> getInstanceStructs() {return iInstanceStructs;}
    public void setInstanceStructs(List<List<ProcessNavBusConnectionStruct>> iInstanceStructs) {this.iInstanceStructs = iInstanceStructs;}
}
