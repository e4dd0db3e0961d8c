/*
 * Holds, as one shared instance, the name lists this token hands out for each operation. One
 * thirteen-name list serves create, delete, link and update, and read gets its own fifteen-name
 * list. The private constructor fills both arrays once, when the static token field builds the
 * only instance during class initialization. The five getters then return those arrays as they
 * are, with no copy.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * The Class PLMxChgActionSecurityToken.
 *
 */
public final class PLMxChgActionSecurityToken extends PLMxSecurityToken {
	
	//variables
	 public final static IPLMSecurityToken token = new PLMxChgActionSecurityToken(); 
	  
	 /**
	  * Sized 13 to match the thirteen assignments in the constructor. Adding a name without
	  * growing the array throws ArrayIndexOutOfBoundsException while the class initializes.
	  * Growing the array without assigning the new slot leaves a trailing null entry.
	  */
	 private String[] _modelers = new String[13];
	 private String[] _read;
	    
	 /**
 	 * Instantiates a new plm x chg action security token.
 	 */
 	private PLMxChgActionSecurityToken() {
	    	
	    	_modelers[0] =	"PLMChgBase";      
	    	_modelers[1] =	"PLMChgAttachment";	                                                                                                       
	    	_modelers[2] =	"PLMChgActionBase";                                                                                                            
	    	_modelers[3] =	"PLMChgDesignAction";                                                                 
	    	_modelers[4] =	"PLMChgDocumentationAction";                                                          
	    	_modelers[5] =	"PLMChgMaintenanceAction";                                                            
	    	_modelers[6] =	"PLMChgManufacturingAction";                                                          
	    	_modelers[7] =	"PLMChgMAO";                                                                          
	    	_modelers[8] =	"PLMChgNamedEff";                                                                     
	    	_modelers[9] =	"PLMChgPeer";                                                                         
	    	_modelers[10] = "PLMChgSignoffAction";                                                               
	    	_modelers[11] = "PLMChgTaskAction";                                                                  
	    	_modelers[12] = "PLMChgTaskInput";                                                                   

	    	// The read list repeats the thirteen write names at the same indexes, 0 to 12, and
	    	// appends two configuration names at 13 and 14, so its size is 15 = 13 + 2. Keep both
	    	// blocks in step when a change-action name is added or removed.
	    	_read = new String[15];
	    	
	        _read[0] =	"PLMChgBase";   
	    	_read[1] =	"PLMChgAttachment";	
	    	_read[2] =	"PLMChgActionBase";
	    	_read[3] =	"PLMChgDesignAction";
	    	_read[4] =	"PLMChgDocumentationAction";
	    	_read[5] =	"PLMChgMaintenanceAction";
	    	_read[6] =	"PLMChgManufacturingAction";
	    	_read[7] =	"PLMChgMAO";                  
	    	_read[8] =	"PLMChgNamedEff";
	    	_read[9] =	"PLMChgPeer";  
	    	_read[10] =	"PLMChgSignoffAction";
	    	_read[11] =	"PLMChgTaskAction";
	    	_read[12] =	"PLMChgTaskInput";
	    	
	    	// These two entries exist only in the read list, so they are part of this token's read
	    	// list but not of its create, delete, link or update lists.
	    	_read[13] = "PLMConfigNamedEffectivity";
	    	_read[14] = "PLMConfigVariabilitySpace";            
	    }
	    
	    
    /**
     * Gets the creates the token.
     *
     * @return the creates the token
     */
    String[] getCreateToken() {
        return _modelers;
    }

   
    /**
     * Gets the delete token.
     *
     * @return the delete token
     */
    String[] getDeleteToken() {
        return _modelers;
    }
    
   
    /**
     * Gets the link token.
     *
     * @return the link token
     */
    String[] getLinkToken() {
        return _modelers;
    }
    
   
    /**
     * Gets the read token.
     *
     * @return the read token
     */
    String[] getReadToken() {
        // Read is the only operation that returns _read instead of _modelers.
        return _read;
    }
    
   
    /**
     * Gets the update token.
     *
     * @return the update token
     */
    String[] getUpdateToken() {
        return _modelers;
    }

}
