/*
 * Builds the one instance of this token. Its constructor fills five lists, one per operation, once
 * at class initialization, and its getters return those arrays as they are. Create, link and
 * delete hold the same fifteen configuration names in the same order, each in a separate array.
 * Update and read hold those fifteen names plus PLMCORE as a sixteenth entry. Because each
 * operation has its own array, an edit to one list is not seen in any other.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * specify all the security token needed to work with configuration services
 *
 */
public final class PLMxConfigSecurityToken extends PLMxSecurityToken {

	public static final IPLMSecurityToken token = new PLMxConfigSecurityToken();                   
    /**
     * Sized 15 for entries 0 to 14. Each array's size must equal the number of slots the
     * constructor assigns. Otherwise the constructor throws out of bounds during class
     * initialization, or it leaves null entries at the end.
     */
    private String[] _create = new String[15];
    private String[] _link;
    private String[] _update;
    private String[] _delete;
    private String[] _read;
    
    private PLMxConfigSecurityToken() {

    	//create
    	_create[0] = "VPMCfgApplicability" ;
    	_create[1] = "VPMCfgEffectivity";
    	_create[2] = "VPMCfgConfiguration";
    	_create[3] = "VPMCfgContext";
    	_create[4] = "VPMCfgInstanceConfiguration";
    	_create[5] = "PLMConfigQuery";
    	_create[6] = "PLMConfigEffectivity";
    	_create[7] = "PLMConfigNamedEffectivity";
    	_create[8] = "PLMBRIDGE_CfgContext";
    	_create[9] = "PLMBRIDGE_CfgStaticMapping";
    	_create[10] = "PLMConfigVariabilitySpace";
    	_create[11] = "PLMConfigOption";
    	_create[12] = "PLMConfigSpecification";
    	_create[13] = "PLMConfigSerial";
    	_create[14] = "PLMConfigDate";
    	
    	//link
    	_link = new String[15];
    	_link[0] = "VPMCfgApplicability" ;
    	_link[1] = "VPMCfgEffectivity";
    	_link[2] = "VPMCfgConfiguration";
    	_link[3] = "VPMCfgContext";
    	_link[4] = "VPMCfgInstanceConfiguration";
    	_link[5] = "PLMConfigQuery";
    	_link[6] = "PLMConfigEffectivity";
    	_link[7] = "PLMConfigNamedEffectivity";
    	_link[8] = "PLMBRIDGE_CfgContext";
    	_link[9] = "PLMBRIDGE_CfgStaticMapping";
    	_link[10] = "PLMConfigVariabilitySpace";
    	_link[11] = "PLMConfigOption";
    	_link[12] = "PLMConfigSpecification";
    	_link[13] = "PLMConfigSerial";
    	_link[14] = "PLMConfigDate";
    	
    	//update
    	_update = new String[16];
    	_update[0] = "VPMCfgApplicability" ;
    	_update[1] = "VPMCfgEffectivity";
    	_update[2] = "VPMCfgConfiguration";
    	_update[3] = "VPMCfgContext";
    	_update[4] = "VPMCfgInstanceConfiguration";
    	_update[5] = "PLMConfigQuery";
    	_update[6] = "PLMConfigEffectivity";
    	_update[7] = "PLMConfigNamedEffectivity";
    	_update[8] = "PLMBRIDGE_CfgContext";
    	_update[9] = "PLMBRIDGE_CfgStaticMapping";
    	_update[10] = "PLMConfigVariabilitySpace";
    	_update[11] = "PLMConfigOption";
    	_update[12] = "PLMConfigSpecification";
    	_update[13] = "PLMConfigSerial";
    	_update[14] = "PLMConfigDate";
    	// PLMCORE is added only here and in the read list, so it belongs to the update and read
    	// tokens but not to create, link or delete.
    	_update[15] = "PLMCORE";
    	
    	//delete
    	_delete = new String[15];
    	_delete[0] = "VPMCfgApplicability" ;
    	_delete[1] = "VPMCfgEffectivity";
    	_delete[2] = "VPMCfgConfiguration";
    	_delete[3] = "VPMCfgContext";
    	_delete[4] = "VPMCfgInstanceConfiguration";
    	_delete[5] = "PLMConfigQuery";
    	_delete[6] = "PLMConfigEffectivity";
    	_delete[7] = "PLMConfigNamedEffectivity";
    	_delete[8] = "PLMBRIDGE_CfgContext";
    	_delete[9] = "PLMBRIDGE_CfgStaticMapping";
    	_delete[10] = "PLMConfigVariabilitySpace";
    	_delete[11] = "PLMConfigOption";
    	_delete[12] = "PLMConfigSpecification";
    	_delete[13] = "PLMConfigSerial";
    	_delete[14] = "PLMConfigDate";
    	
    	//read
    	_read = new String[16];
    	_read[0] = "VPMCfgApplicability" ;
    	_read[1] = "VPMCfgEffectivity";
    	_read[2] = "VPMCfgConfiguration";
    	_read[3] = "VPMCfgContext";
    	_read[4] = "VPMCfgInstanceConfiguration";
    	_read[5] = "PLMConfigQuery";
    	_read[6] = "PLMConfigEffectivity";
    	_read[7] = "PLMConfigNamedEffectivity";
    	_read[8] = "PLMBRIDGE_CfgContext";
    	_read[9] = "PLMBRIDGE_CfgStaticMapping";
    	_read[10] = "PLMConfigVariabilitySpace";
    	_read[11] = "PLMConfigOption";
    	_read[12] = "PLMConfigSpecification";
    	_read[13] = "PLMConfigSerial";
    	_read[14] = "PLMConfigDate";
    	_read[15] = "PLMCORE";
    	
    }

    /**
     * Each getter returns its own field directly, so the array a caller receives is the same one
     * this single instance keeps.
     */
    String[] getCreateToken() {return _create;}
    String[] getDeleteToken() {return _delete;} 
    String[] getLinkToken() {return _link;}
    String[] getReadToken() {return _read;}
    String[] getUpdateToken() {return _update;} 
}
