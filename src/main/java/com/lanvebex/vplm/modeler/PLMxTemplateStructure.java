package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMConnectionTemplate;
import com.lanvebex.vplm.modeler.template.IPLMPortTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.modeler.template.IPLMTemplateStructure;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * PLMxTemplateStructure is an implementation of IPLMTemplateStructure
 *  It handles the configured hierarchy built among references, instances, representation instances.
 *
 */
public class PLMxTemplateStructure implements IPLMTemplateStructure {

    /**
     * All four maps are keyed by the child template, so a child has at most one parent:
     * aggregating it again replaces the parent (and order). Instance maps hold Object[]{parent,
     * Double order}; connections and ports map straight to the parent.
     */
    private Map     _refInstances;
    private Map     _repInstances;
    private Map     _connections;
    private Map     _ports;

    /**
     * Used only by instantiateUnder to create the instance templates.
     */
    private Context _context;

    PLMxTemplateStructure(Context context) {
        _context = context;
        _refInstances = new HashMap();
        _repInstances = new HashMap();
        _connections = new HashMap();
        _ports = new HashMap();
    }

    /**
     * Declare the IPLMReferenceTemplate child as decomposed under the parent:
     * parent - RELsource - child
     * Create a triple (child, parent, order)
     * @param parent : reference template describing the parent object.
     * @param child  : instance template describing the decomposition (source side) and target definition.
     * @param order  : sequence order under this parent object.
     */
    public void aggregateUnder(IPLMReferenceTemplate parent, IPLMRefInstanceTemplate child, double order)
    throws PLMxModelerException {
        // Null inputs are refused here because a HashMap would accept a null key or value.
        if (parent==null || child==null) {
            throw new PLMxModelerException("PLMxTemplateStructure : aggregateUnder",    //$NON-NLS-1$
            "Input null");            //$NON-NLS-1$
        }

        // Index 0 must stay the parent: getReferences reads tuplet[0].
        _refInstances.put(child, new Object[] {parent, new Double(order)});

    }

    /**
     * Declare the IPLMRepresentationTemplate child as decomposed under the parent:
     * parent - RELsource - child
     * Create a triple (child, parent, order)
     * @param parent : reference template describing the parent object.
     * @param child  : instance template describing the decomposition (source side) and target definition.
     * @param order  : sequence order under this parent object.
     */
    public void aggregateUnder(IPLMReferenceTemplate parent, IPLMRepInstanceTemplate child, double order)
    throws PLMxModelerException {
        if (parent==null || child==null) {
            throw new PLMxModelerException("PLMxTemplateStructure : aggregateUnder",    //$NON-NLS-1$
            "Input null");            //$NON-NLS-1$
        }

        // Same layout as the reference case; index 0 is read by getReferences.
        _repInstances.put(child, new Object[] {parent, new Double(order)});

    }

    /**
     * Declare the IPLMConnectionTemplate child as decomposed under the parent:
     * parent - RELsource - child
     * Create a pair (child, parent)
     * @param parent : reference template describing the parent object.
     * @param child  : connection template aggregated under the parent.
     * @throws PLMxModelerException
     */
    public void aggregateUnder(IPLMReferenceTemplate parent, IPLMConnectionTemplate child)
    throws PLMxModelerException{
        if (parent==null || child==null) {
            throw new PLMxModelerException("PLMxTemplateStructure : aggregateUnder",    //$NON-NLS-1$
            "Input null");            //$NON-NLS-1$
        }

        // Re-aggregating an existing connection moves it to the new parent.
        _connections.put(child, parent);

    }

    /**
     * Declare the IPLMPortTemplate child as decomposed under the parent:
     * parent - RELsource - child
     * Create a pair (child, parent)
     * @param parent : reference template describing the parent object.
     * @param child  : port template aggregated under the parent.
     * @throws PLMxModelerException
     */
    public void aggregateUnder(IPLMReferenceTemplate parent, IPLMPortTemplate child)
    throws PLMxModelerException {
        if (parent==null || child==null) {
            throw new PLMxModelerException("PLMxTemplateStructure : aggregateUnder",    //$NON-NLS-1$
            "Input null");            //$NON-NLS-1$
        }

        // Re-aggregating an existing port moves it to the new parent.
        _ports.put(child, parent);

    }

    /**
     * Creates and return an IPLMRefInstanceTemplate that describes :
     * - The RELsource - target relationship,
     * - The data for the attributes of RELsource
     * - Implicitly the parent - RELsource part of the decomposition which is the parameter of this very method.
     * Create a triple (child, parent, order)
     * @param parent : reference template describing the parent object.
     * @param child  : reference template to instantiate under the parent.
     * @param order  : sequence order under this parent object.
     */
    public IPLMRefInstanceTemplate instantiateUnder(IPLMReferenceTemplate parent, IPLMReferenceTemplate child, double order)
    throws PLMxModelerException {
        // child must be a PLMxReferenceTemplate or the cast throws ClassCastException. The
        // instance is created before aggregateUnder checks parent, so a null parent throws after
        // creation and the instance is not kept.
        IPLMRefInstanceTemplate inst =  (IPLMRefInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(
                _context,(PLMxReferenceTemplate)child);
        aggregateUnder(parent, inst, order);
        return inst;
    }

    /**
     * Creates and return an IPLMRepInstanceTemplate that describes :
     * - The RELsource - target relationship,
     * - The data for the attributes of RELsource
     * - Implicitly the parent - RELsource part of the decomposition which is the parameter of this very method.
     * Create a triple (child, parent, order)
     * @param parent : reference template describing the parent object.
     * @param child  : representation template to instantiate under the parent.
     * @param order  : sequence order under this parent object.
     */
    public IPLMRepInstanceTemplate instantiateUnder(IPLMReferenceTemplate parent, IPLMRepresentationTemplate child, double order)
    throws PLMxModelerException {
        // child must be a PLMxRepresentationTemplate; a null parent throws only after the instance
        // is created.
        IPLMRepInstanceTemplate inst =
            (IPLMRepInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(_context,(PLMxRepresentationTemplate)child);
        aggregateUnder(parent, inst, order);
        return inst;
    }
    /**
     * Creates and return an IPLMRepInstanceTemplate that describes :
     * - The RELsource - target relationship,
     * - The data for the attributes of RELsource
     * - Implicitly the parent - RELsource part of the decomposition which is the parameter of this very method.
     * Create a triple (child, parent, order)
     * @param parent : reference template describing the parent object.
     * @param child  : representation template to instantiate under the parent.
     * @param order  : sequence order under this parent object.
     * @throws PLMxModelerException
     */
    public IPLMRepInstanceTemplate instantiateUnder(IPLMReferenceTemplate parent, IPLMRepresentationTemplate child, double order,IPLMTemplateContext ctx)
    throws PLMxModelerException {
        // Both child and parent must be the PLMx classes or the casts throw ClassCastException.
        IPLMRepInstanceTemplate inst =
            (IPLMRepInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(_context,(PLMxRepresentationTemplate)child, (PLMxReferenceTemplate) parent, ctx);
        aggregateUnder(parent, inst, order);
        return inst;
    }

    /**
     * Creates and return an IPLMRefInstanceTemplate that describes :
     * - The RELsource - target relationship,
     * - The data for the attributes of RELsource
     * - Implicitly the parent - RELsource part of the decomposition which is the parameter of this very method.
     * Create a triple (child, parent, order)
     * @param parent : reference template describing the parent object.
     * @param child  : reference template to instantiate under the parent.
     * @param order  : sequence order under this parent object.
     * @throws PLMxModelerException
     */
    public IPLMRefInstanceTemplate instantiateUnder(IPLMReferenceTemplate parent, IPLMReferenceTemplate child, double order,IPLMTemplateContext ctx)
    throws PLMxModelerException {
        // Both child and parent must be the PLMx classes or the casts throw ClassCastException.
        IPLMRefInstanceTemplate inst =
            (IPLMRefInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(_context,(PLMxReferenceTemplate)child, (PLMxReferenceTemplate) parent, ctx);
        aggregateUnder(parent, inst, order);
        return inst;
    }

    /**
     * Method giving the list of IPLMReferenceTemplate objects that are involved in
     * at least one triple.
     * The list is returned as a Set that is entities contained once.
     */
    /*package*/ Set getReferences() {
        // Collects parents from both instance maps plus the target templates of reference
        // instances; the set removes duplicates. Example: A holds an instance of B and B holds a
        // representation instance, giving {A, B}.
        Set list = new HashSet();
        Iterator it = _refInstances.values().iterator();
        Object[] tuplet = null;
        // Get the references for which an instantiation has been specified
        while (it.hasNext()) {
            tuplet = (Object[]) it.next();
            list.add(tuplet[0]);
        }
        // Get the references for which a representation instantiation has been specified
        it = _repInstances.values().iterator();
        while (it.hasNext()) {
            tuplet = (Object[]) it.next();
            list.add(tuplet[0]);
        }
        // Analyzes the references already set
        PLMxRefInstanceTemplate refInst = null;
        PLMxReferenceTemplate   tp = null;
        it = _refInstances.keySet().iterator();
        while (it.hasNext()) {
            // Every key of _refInstances must be a PLMxRefInstanceTemplate for this cast to hold.
            refInst = (PLMxRefInstanceTemplate) it.next();
            tp = refInst.getReferenceTemplate();
            // Instances built from an id string have no template and add nothing.
            if (tp != null) {
                list.add(tp);
            }
        }

        return list;
    }

    /**
     * Method giving the list of representation templates that are instantiated
     * by the known representation instances.
     * The list is returned as a Set that is entities contained once.
     */
    /*package*/ Set getRepresentations() {
        // Only representation instances built from a template contribute; those built from an id
        // string are skipped.
        Set list = new HashSet(_repInstances.size());
        PLMxRepInstanceTemplate    refInst = null;
        PLMxRepresentationTemplate rtp = null;
        Iterator it = _repInstances.keySet().iterator();
        while (it.hasNext()) {
            refInst = (PLMxRepInstanceTemplate) it.next();
            rtp = refInst.getRepresentationTemplate();
            if (rtp != null) {
                list.add(rtp);
            }
        }
        return list;
    }

    /**
     * Method providing the list of IPLMRefInstanceTemplate known for this hierarchy configuration
     */
    /*package*/ Map getRefInstances() { return _refInstances;}

    /**
     * Method providing the list of IPLMRepInstanceTemplate known for this hierarchy configuration
     */
    /*package*/ Map getRepInstances() { return _repInstances;}

    /*package*/ Map getConnections() {return _connections;}

    /*package*/ Map getPorts() {return _ports;}
}
