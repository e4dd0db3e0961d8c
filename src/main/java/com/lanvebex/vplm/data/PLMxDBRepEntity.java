package com.lanvebex.vplm.data;

import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Manages PLMxRepresentationEntity attributes GET / SET feature on 
 * db entities
 */
public class PLMxDBRepEntity extends PLMxRepresentationEntity implements IPLMxDBEntity {
  private static final XLogger    LOGGER = XLoggerFactory.getXLogger(PLMxDBRepEntity.class);

  protected PLMxDBRepEntity(Context context,
                            String  plmIDValue,
                            String  plmType,
                            Hashtable attributes,
                            String  ceStamp,
                            boolean hasConfigContext)
  {
    super(context,plmType);
    this._plmid           = plmIDValue;
    this._attributes      = attributes;
    this._modifiedAttributes   = new HashSet();
    this._CEStamp         = ceStamp;
    this._hasConfigContext = hasConfigContext;
  }

  /**
   * Sets attributes map.
   * This method is not allowed anylonger. use updateAttribute().
   * @param newAttributes : attributes map to set
   */
  @Override
  public void setAttributes(Hashtable newAttributes) {
    LOGGER.warn("attribute modifications through setAttributes() are not allowed. Use updateAttribute().");
  }

  /**
   * Sets internal management flag
   * @param value : flag value to set
   */
  public void setVPLMControlled(boolean value) { this._isVPLMControlled = value; }

  /**
   * Sets the indication of the entity's effectivity kind.
   * @param effKind
   */
  void setEffectivityKind(int effKind) { this._effectivityKind = effKind; }

  /**
   * Initializes the internal list of semantic relations.
   * @param plmRelations
   */
  void setRelations(PLMxSemanticRelation[] plmRelations) {
    if (this._relations == null) this._relations = new ArrayList(3);
    if (plmRelations != null)
      for (int i = 0; i < plmRelations.length; ++i) this._relations.add(plmRelations[i]);
  }

}
