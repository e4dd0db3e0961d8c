/*
 * Describes a reference template, built with the fixed superclass code 1, that creates instance
 * templates for itself through PLMxTemplateFactory. setMajorOrder can rewrite the template's
 * identifier into a PLMIDv2 form that records a major order and a back-pointer identifier.
 * setTerminality stores a terminal flag in the attribute values.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import matrix.db.Context;

/**
 * PLMxReferenceTemplate is the class for every PLMReference.
 */
public class PLMxReferenceTemplate extends PLMxEntityTemplate implements IPLMReferenceTemplate {

    /**
     * Stays -1 until setMajorOrder succeeds, and it only accepts positive values.
     */
    protected int     _majororder = -1;       // majororder "number"
    protected String  _versionid = null;      // backpointer "major order" pid to use
    /**
     * Becomes false when setMajorOrder is given an implicit link that differs from this template's
     * own pid.
     */
    protected boolean _isLastVersion = true;  // flag to know if a static link is required


    PLMxReferenceTemplate(Context context, String vplmtype)
    throws PLMxModelerException{
        super(context, vplmtype, 1);
    }

    PLMxReferenceTemplate(IPLMDictionaryPublicClassItf CLASS, IPLMTemplateContext ctx)
    throws PLMxModelerException {
        super(CLASS, 1, ctx );
    }

    PLMxReferenceTemplate (Context context,IPLMDictionaryPublicClassItf CLASS)
    throws PLMxModelerException {
        super(context,CLASS, 1);
    }


    public PLMxRefInstanceTemplate newInstanceTemplate ()
    throws PLMxModelerException{
        return (PLMxRefInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(_context, this);
    }

    /**
     * Creates and returns a new instance template for the reference
     * @param ref the parent reference template
     * @param ctx the template context
     * @return the template newly instantiated
     * @throws PLMxModelerException if the factory fails to create the new template
     */
    public PLMxRefInstanceTemplate newInstanceTemplate (PLMxReferenceTemplate ref, IPLMTemplateContext ctx)
    throws PLMxModelerException{
        return (PLMxRefInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(_context, this,ref, ctx);
    }
    public PLMxRefInstanceTemplate newInstanceTemplate (PLMxReferenceEntity ref, IPLMTemplateContext ctx) throws PLMxModelerException{
        return (PLMxRefInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(_context, this, ref, ctx);
    }
    
    //------------------------
    // v2 series support
    //------------------------

	public boolean setMajorOrder( int majororder, String implicit_link) {
    	boolean state = false;
    	// The rewrite happens only when the ResolvedEBOM environment variable equals true,
    	// ignoring case, and majororder is positive; otherwise nothing changes and false is
    	// returned.
    	String rebom = System.getenv("ResolvedEBOM");
		if ((null != rebom) && (rebom.equalsIgnoreCase("true")) && (majororder > 0)) {
		    _majororder = majororder;
 		    StringBuffer buffer;
  		    buffer = new StringBuffer(25);
   		    // pid and tag are both the pid parsed from the current _plmid, so this parse must run
   		    // before _plmid is replaced below.
   		    String tag = PLMIDService.convertToPLMID(_plmid).getPid();
		    String pid = tag;
		    String bpid = pid;
		    // Without an implicit link the back-pointer is the template's own pid, so
		    // _isLastVersion becomes true.
		    if (null != implicit_link) {
		    	bpid = implicit_link;
		    }
		    if (!bpid.equals(pid)) {
			    _isLastVersion = false;
		    }
		    else {
			    _isLastVersion = true;
		    }
		    _versionid = bpid;
		    // Example: pid P1, implicit link P0 and type T give PLMIDv2(P1,P0,P1,T,PLM1), with
		    // _isLastVersion false.
		    buffer.append("PLMIDv2(").append(pid);
		    buffer.append(",").append(bpid);
		    buffer.append(",").append(tag);
		    buffer.append(",").append(_vplmType);
		    buffer.append(",").append("PLM1").append(")");
		    _plmid = buffer.toString();
		    state = true;
		}
		return state;
	}
	public int getMajorOrder() {
		return _majororder;
	}
	public String getVersionId() {
		return _versionid;
	}
    
    public boolean setTerminality( boolean isterminal) {
		// The boolean is autoboxed into the attribute map, replacing any earlier value; the method
		// always returns true.
		_attributes.put("V_isTerminal", isterminal);
		return true;
	}
}
