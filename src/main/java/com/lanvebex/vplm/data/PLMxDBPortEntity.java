package com.lanvebex.vplm.data;

import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Manages PLMxPortEntity attributes GET / SET feature on 
 * db entities
 */
public class PLMxDBPortEntity extends PLMxPortEntity implements IPLMxDBEntity {

  private final XLogger    _log = XLoggerFactory.getXLogger(getClass());


  /**
   * Port entity potentially available after BUSOBJ EXPAND expect for SOURCE_TO_TARGET
   *
   * @param context : current context
   * @param plmType : PLMxPortEntity type
   * @param plmIDValue : PLMxPortEntity PLM identifier V0V1
   * @param attributes : PLMxPortEntity attributes map
   * @param ceStamp : represents the freezing stamp in the CE
   * @param configurationContexts container of configuration contexts TOKEN (typically a list of ref or a ref)
   * @param relation : PLMxPortEntity relation
   */
  protected PLMxDBPortEntity(Context context,
                             String  plmIDValue,
                             String  plmType,
                             Hashtable attributes,
                             String  ceStamp,
                             String  configurationContexts,
                             PLMxSemanticRelation relation)
  {
    super(context,plmType);
    this._plmid                = plmIDValue;
    this._attributes           = attributes;
    this._modifiedAttributes   = new HashSet();
    this._CEStamp              = ceStamp;
    this._ownerID              = configurationContexts;

    if (this._relations == null) this._relations = new Vector(1);
    this._relations.add(relation);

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
