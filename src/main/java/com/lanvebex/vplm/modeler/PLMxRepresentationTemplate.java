/*
 * Describes a representation template, built with the fixed superclass code 3, that collects data
 * streams, extended data streams and semantic relations in three lists and creates instance
 * templates for itself through PLMxTemplateFactory. Each add method ignores null and appends in
 * call order, allowing duplicates. Each getter returns a new array holding its list in that order.
 * setIsOnceInstantiable records its flag in the attribute values.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.interfaces.IPLMStreamDataEx;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

/**
 * PLMxRepresentationTemplate is the class for every representation template declaration.
 */
public class PLMxRepresentationTemplate extends PLMxEntityTemplate implements IPLMRepresentationTemplate {

    /**
     * Every constructor creates all three lists empty, so the getters return empty arrays, not
     * null, until something is added.
     */
    private List _streamList;
    private List _streamExList;
    private List _relations;

    PLMxRepresentationTemplate(Context context, String vplmtype)
    throws PLMxModelerException{
        super(context, vplmtype, 3);
        _streamList = new ArrayList(4);
        _streamExList = new ArrayList(4);
        _relations = new ArrayList(4);
    }

    PLMxRepresentationTemplate(IPLMDictionaryPublicClassItf REP, IPLMTemplateContext ctx)
    throws PLMxModelerException {
        super(REP, 3, ctx);
        _streamList = new ArrayList(4);
        _streamExList = new ArrayList(4);
        _relations = new ArrayList(4);
    }

    PLMxRepresentationTemplate (Context context, IPLMDictionaryPublicClassItf REP)
    throws PLMxModelerException {
        super(context,REP, 3);
        _streamList = new ArrayList(4);
        _streamExList = new ArrayList(4);
        _relations = new ArrayList(4);
    }

    /**
     * Uses the stored _context; the two-argument overloads also pass a parent reference and a
     * template context to the factory.
     */
    public PLMxRepInstanceTemplate newInstanceTemplate ()
    throws PLMxModelerException{
        return (PLMxRepInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(_context, this);
    }

    /**
     * Creates and returns a new instance template for the representation
     * @param ref the parent reference template
     * @param ctx the template context
     * @return the template newly instantiated
     * @throws PLMxModelerException if the factory fails to create the new template
     */
    public PLMxRepInstanceTemplate newInstanceTemplate (PLMxReferenceTemplate ref, IPLMTemplateContext ctx)
    throws PLMxModelerException{
        // The cast expects the factory to return a PLMxRepInstanceTemplate for a representation
        // template; any other type raises ClassCastException.
        return (PLMxRepInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(_context, this,ref, ctx);
    }

    public PLMxRepInstanceTemplate newInstanceTemplate (PLMxReferenceEntity ref, IPLMTemplateContext ctx) throws PLMxModelerException{
        return (PLMxRepInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(_context, this, ref, ctx);
    }

    public void addDataStream (IPLMStreamData stream){
        // Null streams are dropped without notice, so the stream count can be lower than the
        // number of add calls.
        if (stream!=null) {
            _streamList.add(stream);
        }
    }

    public IPLMStreamData[] getDataStreams() {
        // Sizing the array to the list lets toArray fill and return it directly; changing the
        // returned array does not change the list.
        IPLMStreamData[] stream = new IPLMStreamData[_streamList.size()];

        return (IPLMStreamData[])_streamList.toArray(stream);
    }

    public void addDataStreamEx (IPLMStreamDataEx stream){
        if (stream!=null) {
            _streamExList.add(stream);
        }
    }

    public IPLMStreamDataEx[] getDataStreamsEx() {
        IPLMStreamDataEx[] stream = new IPLMStreamDataEx[_streamExList.size()];

        return (IPLMStreamDataEx[])_streamExList.toArray(stream);
    }

    public void addRelation (PLMxSemanticRelation rel){
        if (rel!=null) {
            _relations.add(rel);
        }
    }

    public PLMxSemanticRelation[] getRelations() {
        if (_relations== null)
            return null;
        PLMxSemanticRelation[] rels = new PLMxSemanticRelation[_relations.size()];

        return (PLMxSemanticRelation[]) _relations.toArray(rels);
    }

    /**
     * check comment of superclass interface
     */
    public boolean setIsOnceInstantiable(boolean b) {
        // stores the instantiable mode of this representation
        _attributes.put("V_isOnceInstantiable", Boolean.valueOf(b));
        // Always reports success; the flag is stored as a Boolean under V_isOnceInstantiable,
        // replacing any earlier value.
        return true;
    }
}
