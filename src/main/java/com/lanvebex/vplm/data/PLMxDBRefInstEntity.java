package com.lanvebex.vplm.data;

import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Manages PLMxRefInstanceEntity attributes GET / SET feature on 
 * db entities
 */
public class PLMxDBRefInstEntity  extends PLMxRefInstanceEntity implements IPLMxDBEntity {

  private final XLogger    _log = XLoggerFactory.getXLogger(getClass());

  /**
   * Builds the instance; when all of V_matrix_1 .. V_matrix_12 are present and numeric,
   * a relative placement matrix is stored under V_matrix.
   */
  public PLMxDBRefInstEntity( String plmIDValue,
                              String plmType,
                              PLMxReferenceEntity source,
                              PLMxReferenceEntity target,
                              Hashtable attributes,
                              String ceStamp, 
                              boolean hasEffcontext,
                              boolean hasStaContext) 
  {
    super(source,target,plmType);
    this._plmid                = plmIDValue;

    boolean isValid = true;
    Double[] vMatrixValue = new Double[12];
    try {
      for (int i = 0; i < 12; ++i) {
        Object value = attributes.get("V_matrix_" + (i + 1));
        if (value == null) {
          isValid = false;
          break;
        }
        vMatrixValue[i] =new Double(value.toString());
      } // end for
    }
    catch (NumberFormatException e) {
      isValid = false;
    }

    if (isValid) {
      try {
        attributes.put("V_matrix", new PLMxRelativeMatrix(vMatrixValue));
      }
      catch (PLMxModelerException e) {
        this._log.catching(e);
      }
    }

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
    this._log.warn("attribute modifications through setAttributes() are not allowed. Use updateAttribute().");
  }

  /**
   * Help method to set internal management flag
   * @param value : flag value to set
   */ 
  public void setVPLMControlled(boolean value) { this._isVPLMControlled = value; }

  /**
   * Adds the given semantic relations to the internal list
   * @param value : relations to add
   */ 
  public void setRelations(PLMxSemanticRelation[] value) {
    int nb = (value != null) ? value.length : 0;
    if (this._relations == null) this._relations = new Vector(nb);
    for (int i = 0; i < nb; ++i) this._relations.add(value[i]); 
  } 

  /**
   * When V_matrix has been modified, its values are pushed back into the
   * V_matrix_1 .. V_matrix_12 attributes before returning the modified attributes.
   */
  @Override
  public Map getModifiedAttributes() { 
    if (this._attributes != null && this._modifiedAttributes.contains("V_matrix")) {
      PLMxRelativeMatrix matrix = (PLMxRelativeMatrix)this._attributes.get("V_matrix");
      double[] values = matrix.getValues();
      for (int i = 0; i < 12; ++i) {
        try {
          this.updateAttribute("V_matrix_" + (i + 1), new Double(values[i]));
        }
        catch (PLMxModelerException e) {
          this._log.error("while processing V_matrix_{}", (i + 1));
        }
      } // end for
      this._modifiedAttributes.remove("V_matrix");
    } // end if
    return super.getModifiedAttributes();
  } // end getModifiedAttributes()

  /**
   * Filters out the 'V_matrix' attribute
   */
  @Override
  public Hashtable getRestrictionToPLMAttributes() {
    Hashtable attrs = super.getRestrictionToPLMAttributes();
    attrs.remove("V_matrix");
    return attrs;

  } // end getRestrictionToPLMAttributes()  
}
