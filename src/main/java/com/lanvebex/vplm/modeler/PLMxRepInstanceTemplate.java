/*
 * Describes one instantiation of a representation template. Each of the six constructors builds
 * the superclass entity template with the fixed code 4, then records the target either as an
 * identifier string or as a template object whose identifier is read from it. Unlike the reference
 * instance, it remaps no attribute names.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMRepInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import matrix.db.Context;

/**
 * PLMxRepInstanceTemplate is the class for every
 * instantiation of a representation (= PLMxRepInstance link).
 */
public class PLMxRepInstanceTemplate extends PLMxEntityTemplate implements IPLMRepInstanceTemplate {

    /**
     * Never null after construction; every constructor throws PLMxModelerException on a null
     * identifier or template before assigning it.
     */
    private String                      _repID;
    /**
     * Null when the instance was built from an identifier only, and
     * PLMxTemplateStructure.getRepresentations skips such instances.
     */
    private PLMxRepresentationTemplate  _repTp;

    PLMxRepInstanceTemplate(Context context, String vplmrel, String refid)
    throws PLMxModelerException {
        super(context, vplmrel, 4);
        // Ctr001 marks a null identifier string and Ctr002 a null template, so the message tells
        // which kind of constructor failed.
        if (refid==null)
            throw new PLMxModelerException("PLMxRepInstanceTemplate : Ctr001", //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        _repID=refid;
        _repTp=null;
    }

    PLMxRepInstanceTemplate(Context context, String vplmrel, PLMxRepresentationTemplate ref)
    throws PLMxModelerException {
        super(context, vplmrel, 4);
        if (ref==null)
            throw new PLMxModelerException("PLMxRepInstanceTemplate : Ctr002", //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        // The identifier is read once here, so _repID does not follow later identifier changes on
        // the template.
        _repID = ref.getPLMIdentifier();
        _repTp = ref;
    }

    PLMxRepInstanceTemplate(IPLMDictionaryPublicRelationClassItf VplmRel, String refid, IPLMTemplateContext ctx)
    throws PLMxModelerException {
        super(VplmRel, 4, ctx);
        if (refid==null)
            throw new PLMxModelerException("PLMxRepInstanceTemplate : Ctr001", //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        _repID=refid;
        _repTp=null;
    }

    PLMxRepInstanceTemplate(IPLMDictionaryPublicRelationClassItf VplmRel, PLMxRepresentationTemplate ref, IPLMTemplateContext ctx)
    throws PLMxModelerException {
        super(VplmRel, 4, ctx);
        if (ref==null)
            throw new PLMxModelerException("PLMxRepInstanceTemplate : Ctr002", //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        _repID=ref.getPLMIdentifier();
        _repTp=ref;
    }

    PLMxRepInstanceTemplate (Context context, IPLMDictionaryPublicRelationClassItf VplmRel,PLMxRepresentationTemplate ref)
    throws PLMxModelerException {
        super(context, VplmRel, 4);
        if (ref==null)
            throw new PLMxModelerException("PLMxRepInstanceTemplate : Ctr002", //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        _repID=ref.getPLMIdentifier();
        _repTp=ref;
    }

    PLMxRepInstanceTemplate (Context context, IPLMDictionaryPublicRelationClassItf VplmRel,String refid)
    throws PLMxModelerException {
        super(context, VplmRel, 4);
        if (refid==null)
            throw new PLMxModelerException("PLMxRepInstanceTemplate : Ctr001", //$NON-NLS-1$
                    "Input null");        //$NON-NLS-1$
        _repID=refid;
        _repTp=null;
    }

    /**
     * Available in every case, even when getRepresentationTemplate returns null.
     */
    String getRepPLMIdentifier() {
        return _repID;
    }

    PLMxRepresentationTemplate getRepresentationTemplate(){
        return _repTp;
    }
}
