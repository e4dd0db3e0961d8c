package com.lanvebex.vplm.data;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;

import java.util.HashSet;
import java.util.Hashtable;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Manages PLMxRepInstanceEntity attributes GET / SET feature on 
 * db entities
 */
public class PLMxDBRepInstEntity extends PLMxRepInstanceEntity implements IPLMxDBEntity {
  private final XLogger    _log = XLoggerFactory.getXLogger(getClass().getName());

  protected PLMxDBRepInstEntity( String plmIDValue,
                         String plmType,
                         PLMxReferenceEntity father,
                         PLMxRepresentationEntity son,
                         Hashtable attributes,
                         String ceStamp, 
                         boolean hasEffcontext,
                         boolean hasStaContext) 
  {
    super(father, son, plmType);
    this._plmid                = plmIDValue;
    this._attributes           = attributes;
    this._modifiedAttributes   = new HashSet();
    this._CEStamp              = ceStamp;
    this._hasConfigEffectivity   =  hasEffcontext;
    this._hasConfigStaticMapping =  hasStaContext;
  }

  /**
   * Sets attributes map.
   * This method is not allowed anylonger. use updateAttribute().
   * @param newAttributes : attributes map to set
   */
  @Override
  public void setAttributes(Hashtable newAttributes) {
    this._log.warn("# WARNING : attribute modifications through setAttributes() are not allowed. Use updateAttribute().");
  }


  /**
   * Help method to set internal management flag
   * @param value : flag value to set
   */ 
  public void setVPLMControlled(boolean value) { this._isVPLMControlled = value; }
}
