package com.lanvebex.vplm.data;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.HashSet;
import java.util.Hashtable;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Manages PLMxReferenceEntity attributes GET / SET feature on 
 * db entities
 */
public class PLMxDBRefEntity extends PLMxReferenceEntity implements IPLMxDBEntity {
  private final XLogger    _log = XLoggerFactory.getXLogger(getClass());

  /**
   *
   * @param context : associated context
   * @param plmIDValue : PLMxReferenceEntity PLM Identifier
   * @param plmType : PLMxReferenceEntity PLM Type
   * @param attributes : PLMxReferenceEntity attributes as a map
   * @param ceStamp : entity freezing stamp
   * @param hasVariabilityContext : true means this PLMxReferenceEntity contains 1 or more PLMx variability context. Abstract variability context, Expression variability context, Time based variability context...
   *                                false, means either this PLMxReferenceEntity does not contain PLMx variability contexts, either this information is not provided
   */
  public PLMxDBRefEntity(Context context,
                        String plmIDValue,
                        String plmType,
                        Hashtable attributes,
                        String ceStamp,
                        boolean hasVariabilityContext) 
  {
    super(context,plmType);
    this._plmid                = plmIDValue;
    this._attributes           = attributes;
    this._modifiedAttributes   = new HashSet();
    this._CEStamp              = ceStamp;
    this._hasConfigContext     = hasVariabilityContext;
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

  /**
   * Set workspaceId stream
   * @param value
   */
  public void setWorkspaceId(byte[] value) { this._workspaceid = value; }

  /**
   * Sets the indication of the entity's effectivity kind.
   * @param value : effectivity kind value to set 
   */
  public void setEffectivityKind(int value) { this._effectivityKind = value; }

}
