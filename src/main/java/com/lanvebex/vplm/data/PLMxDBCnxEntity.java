package com.lanvebex.vplm.data;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * To manage PLMxConnectionEntity attributes GET / SET on DB
 */
public class PLMxDBCnxEntity extends PLMxConnectionEntity implements IPLMxDBEntity {
  private static final XLogger    LOGGER = XLoggerFactory.getXLogger(PLMxDBCnxEntity.class);

  /**
   * Connection entity potentially available after BUSOBJ EXPAND expect for SOURCE_TO_TARGET
   *
   * @param context : current context
   * @param plmType : PLMxConnectionEntity type
   * @param plmIDValue : PLMxConnectionEntity PLM identifier V0V1
   * @param attributes : PLMxConnectionEntity attributes map
   * @param ceStamp : represents the freezing stamp in CE
   * @param configurationContexts container of configuration contexts TOKEN (typically a list of ref or a ref)
   * @param relations : PLMxSemanticRelation relations list
   */
  public PLMxDBCnxEntity( Context context,
                          String  plmIDValue,
                          String  plmType,
                          Hashtable attributes,
                          String  ceStamp,
                          String  configurationContexts,
                          PLMxSemanticRelation[] relations)
  {
    super(context,plmType);
    this._plmid                = plmIDValue;
    this._attributes           = attributes;
    this._modifiedAttributes   = new HashSet();
    this._CEStamp              = ceStamp;
    this._ownerID              = configurationContexts;

    int nb = (relations != null) ? relations.length : 0;
    if (this._relations == null) this._relations = new Vector(nb);
    for (int i = 0; i < nb; ++i) this._relations.add(relations[i]);
  }

  /**
   * Sets attributes map.
   * This method is not allowed any longer. use updateAttribute().
   * @param newAttributes : attributes map to set
   */
  @Override
  public void setAttributes(Hashtable newAttributes) {
    LOGGER.warn("attribute modifications through setAttributes() are not allowed. Use updateAttribute().");
  }

  /**
   * Help method to set internal management flag
   * @param value : flag value to set
   */ 
  public void setVPLMControlled(boolean value) { this._isVPLMControlled = value; }

}
