package com.lanvebex.vplm.modeler.service;

import com.lanvebex.PLMJCoreCom.utils.PLMJGenerateKey;
import com.lanvebex.vplm.modeler.PLMSessionManager;

import java.util.Hashtable;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMKeyServices {
  /*
   * For log & debug
   */
  private static XLogger _LOG_ = XLoggerFactory.getXLogger("vplm_plmcoredebug") ;
  
  /**
   * Return true if a key is managed by a context
   * @param key
   * @return
   */
  public static boolean isManaged(String key) {
    if (key == null) {
      return false;
    }
    // Only keys with the context prefix are treated as managed. Null is never managed.
    return key.startsWith("VPLMContext:") ;
  }
	
  /**
   * 
   * Validate that a locked object is correctly used
   * 
   * @param key
   * @return
   */
  public static boolean validatePLMKeyAccess(String key) {
    // Only context-prefixed keys are checked against registered contexts. Every other key, null
    // included, passes.
    if (key != null && key.startsWith("VPLMContext:")) {
      return PLMSessionManager.getPLMSessionManager().isRegisteredContext(key);
    }
    //TBD by Core : Should raise an exception ....? Yes.
    //TBD by Core : Method call have done the check.
    return true;
  }
  
  /**
   * Return a key for further use from the concatenation 
   * @param type
   * @param name
   * @param revision
   * @param owner
   * @param controlled
   * @return
   */
  public static String getPLMKeyAccess(String type,String name, String revision, String owner,int controlled) {
	// The key format is produced by PLMJGenerateKey, and getPLMKeyInfos reads it back through the
	// same class.
	String key =  PLMJGenerateKey.generateKey(type, name, revision, owner, controlled);
    _LOG_.debug("PLMKeyServices.getPLMKeyAccess={}",key);
    return key;
  }
  
  /**
   * Return infos encrypted in the key ...previously via getPLMKeyAccess
   * @param key
   * @return
   * @throws exception
   */
  public static Hashtable getPLMKeyInfos(String key) throws Exception{
    _LOG_.debug("PLMKeyServices.getPLMKeyInfos={}",key);
    //TBD by Core : Should raise an exception ....? Yes.
    if (key != null && key.startsWith("VPLMContext:") ) return null;
    return PLMJGenerateKey.getInfosFromKey(key);
  }

}
