/*
 * Describes one instantiation of a reference template. Each of the six constructors builds the
 * superclass entity template with the fixed code 2, then records the instantiated reference either
 * as a bare identifier string or as a template object whose identifier is read from it. Any
 * attribute definition found under V_matrix_1 is also registered under V_matrix. getAttributes
 * turns a single V_matrix value back into twelve numbered Double entries, so callers see the
 * matrix as separate attributes.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.Map;

import matrix.db.Context;

/**
 * PLMxRefInstanceTemplate is the class for every
 * reference instantiation (= PLMxReferenceTemplateslink).
 */
public class PLMxRefInstanceTemplate extends PLMxEntityTemplate implements IPLMRefInstanceTemplate {

    /**
     * Identifier of the instantiated reference; never null after construction, since every
     * constructor rejects a null input before setting it.
     */
    private String                  _refID;
    /**
     * Set only by the constructors that take a PLMxReferenceTemplate and null when only an
     * identifier string was given, so callers of getReferenceTemplate must handle null.
     */
    private PLMxReferenceTemplate   _refTp;

    PLMxRefInstanceTemplate(Context context, String vplmrel, String refid)
    throws PLMxModelerException{
        super(context, vplmrel, 2);
        // Java requires super(...) to run first, so the superclass has already done its work when
        // this exception is thrown.
        if (refid==null)
            throw new PLMxModelerException("PLMxRefInstanceTemplate : Ctr001",  //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        _refID=refid;
        _refTp=null;

        // Compatibility for attributes naming
        Object matrix = _attrDefs.get("V_matrix_1");
        if (matrix!=null) {
            _attrDefs.put("V_matrix", matrix);
        }

    }

    PLMxRefInstanceTemplate(Context context, String vplmrel, PLMxReferenceTemplate ref)
    throws PLMxModelerException{
        super(context, vplmrel, 2);
        if (ref==null)
            throw new PLMxModelerException("PLMxRefInstanceTemplate : Ctr002",  //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        // The identifier string is read once here and is not re-read from _refTp later, so _refID
        // does not follow later identifier changes on the template.
        _refID=ref.getPLMIdentifier();
        _refTp=ref;

        // Compatibility for attributes naming
        Object matrix = _attrDefs.get("V_matrix_1");
        if (matrix!=null) {
            _attrDefs.put("V_matrix", matrix);
        }

    }

    PLMxRefInstanceTemplate(IPLMDictionaryPublicRelationClassItf VplmRel,String refid, IPLMTemplateContext ctx)
    throws PLMxModelerException{
        super(VplmRel, 2, ctx);
        if (refid==null)
            throw new PLMxModelerException("PLMxRefInstanceTemplate : Ctr001",  //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        _refID=refid;
        _refTp=null;

        // Compatibility for attributes naming
        Object matrix = _attrDefs.get("V_matrix_1");
        if (matrix!=null) {
            _attrDefs.put("V_matrix", matrix);
        }

    }

    PLMxRefInstanceTemplate(IPLMDictionaryPublicRelationClassItf VplmRel,PLMxReferenceTemplate ref, IPLMTemplateContext ctx)
    throws PLMxModelerException{
        super(VplmRel, 2, ctx);
        if (ref==null)
            throw new PLMxModelerException("PLMxRefInstanceTemplate : Ctr002",  //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        _refID=ref.getPLMIdentifier();
        _refTp=ref;

        // Compatibility for attributes naming
        Object matrix = _attrDefs.get("V_matrix_1");
        if (matrix!=null) {
            _attrDefs.put("V_matrix", matrix);
        }

    }


    PLMxRefInstanceTemplate (Context context,IPLMDictionaryPublicRelationClassItf VplmRel,PLMxReferenceTemplate ref)
    throws PLMxModelerException{
        super(context, VplmRel, 2);
        if (ref==null)
            throw new PLMxModelerException("PLMxRefInstanceTemplate : Ctr002",  //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        _refID=ref.getPLMIdentifier();
        _refTp=ref;

        // Compatibility for attributes naming
        Object matrix = _attrDefs.get("V_matrix_1");
        if (matrix!=null) {
            _attrDefs.put("V_matrix", matrix);
        }

    }

    PLMxRefInstanceTemplate (Context context,IPLMDictionaryPublicRelationClassItf VplmRel,String refid)
    throws PLMxModelerException{
        super(context, VplmRel, 2);
        if (refid==null)
            throw new PLMxModelerException("PLMxRefInstanceTemplate : Ctr001",  //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        _refID=refid;
        _refTp=null;

        // Compatibility for attributes naming
        Object matrix = _attrDefs.get("V_matrix_1");
        if (matrix!=null) {
            _attrDefs.put("V_matrix", matrix);
        }

    }

    String getRefPLMIdentifier(){
        return _refID;
    }
    PLMxReferenceTemplate getReferenceTemplate(){
        return _refTp;
    }

    /**
     * Overridden method to manage the case of the Matrix
     */
    @Override
    public Map getAttributes() {
        Map m = super.getAttributes();
        if (m!=null)
            if (m.containsKey("V_matrix")) {
                // Expects the stored value to be a PLMxRelativeMatrix with at least twelve values;
                // values[0] becomes V_matrix_1 and values[11] becomes V_matrix_12.
                PLMxRelativeMatrix rmatrix = (PLMxRelativeMatrix)m.get("V_matrix");
                double[] values = rmatrix.getValues();
                for (int i=0; i< 12; i++) {
                    m.put("V_matrix"+'_'+(i+1), new Double(values[i]));
                }
                // Removing the combined entry leaves only the twelve numbered keys, matching the
                // V_matrix_1 naming the constructors start from.
                m.remove("V_matrix");
            }
        return m;
    }

}
