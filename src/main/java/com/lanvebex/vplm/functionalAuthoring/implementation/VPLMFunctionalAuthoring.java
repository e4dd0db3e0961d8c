/*
 * Functional-domain authoring modeler: it turns the generic reference, instance, port,
 * representation and connection operations inherited from the navigation base into functional ones
 * by passing fixed dictionary type names and attribute-name lists to the superclass. The protected
 * coherence hooks accept a parent, child and instance type combination only when dictionary
 * inheritance checks, run against the context from getContextWithoutException, match one of the
 * listed functional or flow patterns. Connection methods cast the interface connection points to
 * FLConnectionPoint before delegating. Further hooks block edits to V_Identifier on flow
 * relations, map connection-point types to the "Data" interface domain, test direction
 * compatibility against a bitmask table and return role and semantic names.
 */
package com.lanvebex.vplm.functionalAuthoring.implementation;

import com.lanvebex.vplm.FLBase.implementation.FLConnectionPoint;
import com.lanvebex.vplm.FLBase.services.VPLMFLDictionaryServices;
import com.lanvebex.vplm.functionalAuthoring.interfaces.IVPLMFunctionalAuthoring;
import com.lanvebex.vplm.functionalNav.implementation.VPLMFunctionalNav;
import com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPoint;
import com.lanvebex.vplm.functionalNav.interfaces.functionalConnectivityCompatibilityDefs;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityProxyBuilder;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMConnectionTemplate;
import com.lanvebex.vplm.modeler.template.IPLMPortTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMAttributesManagement;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMLifecycleOperations;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * Most public methods are thin delegations that differ only in the dictionary type and the
 * attribute names they pass, so adding a new functional object usually means one more delegation
 * plus, if needed, a new branch in a coherence hook.
 */
public class VPLMFunctionalAuthoring extends VPLMFunctionalNav implements
    IVPLMFunctionalAuthoring,
    IVPLMAttributesManagement,
    IVPLMLifecycleOperations {

  @Override
  public String getModelerPackageName() {
    return "Functional Authoring";
  }

  @Override
  public PLMxReferenceEntity createFunctionalSystem(final IPLMReferenceTemplate templateRef) throws PLMxModelerException {
    return super.createReference(templateRef, "RFLPLMFunctional/RFLPLMFunctionalReference", null);
  }

  @Override
  public PLMxReferenceEntity createFlow(final IPLMReferenceTemplate templateRef) throws PLMxModelerException {
    // Flows pass V_Category as their attribute list, whereas functional systems and contracts pass
    // null.
    String[] categoryAttributes = { "V_Category" };
    return super.createReference(templateRef, "RFLPLMFlow/RFLPLMFlowReference", categoryAttributes);
  }

  @Override
  public PLMxReferenceEntity createFunctionalContract(final IPLMReferenceTemplate templateRef) throws PLMxModelerException {
    return super.createReference(templateRef, "RFLPLMFunctionalContract/RFLPLMFunctionalContract", null);
  }

  @Override
  public PLMxRefInstanceEntity instantiateFunctionalSystem(final PLMxReferenceEntity parentRef,
      final PLMxReferenceEntity childRef, IPLMRefInstanceTemplate templateRepInstance) throws PLMxModelerException {
    return super.createInstance(parentRef, childRef, templateRepInstance, null);

  }

  @Override
  public PLMxRefInstanceEntity exposeFlow(final PLMxReferenceEntity parentRef, final PLMxReferenceEntity childRef,
      IPLMRefInstanceTemplate templateRepInstance) throws PLMxModelerException {
    // Exposing a flow carries both direction and identifier, while addSubFlow below carries only
    // the identifier, since a sub-flow has no direction of its own here.
    String[] flowAttributes = { "V_Direction", "V_Identifier" };
    return super.createInstance(parentRef, childRef, templateRepInstance, flowAttributes);
  }

  @Override
  public PLMxRefInstanceEntity addSubFlow(final PLMxReferenceEntity parentRef, final PLMxReferenceEntity childRef,
      IPLMRefInstanceTemplate templateRepInstance) throws PLMxModelerException {
    String[] flowSemantic = { "V_Identifier" };
    return super.createInstance(parentRef, childRef, templateRepInstance, flowSemantic);

  }

  @Override
  public PLMxPortEntity addPort(final PLMxReferenceEntity separator, final PLMxReferenceEntity functionalContract,
      IPLMPortTemplate template, IPLMRefInstanceTemplate templateIri) throws PLMxModelerException {
    // The attributes are split: V_Direction goes with the port and V_Identifier with the port
    // instance, and the port is typed as a functional connector.
    String[] attributesPort = { "V_Direction" };
    String[] attributesPortInstance = { "V_Identifier" };
    return super.createPort(separator, functionalContract, template, templateIri, "RFLPLMFunctional/RFLPLMFunctionalConnector",
        attributesPort, attributesPortInstance);
  }

  @Override
  protected boolean isInstanceTypeCoherent(String instanceType, String childType, String parentType) {
    // Starts false, so any combination not matched by a branch below is rejected.
    boolean result = false;
    Context context = super.getContextWithoutException();
    // Flow-parent rules are tested first. For example, a flow reference parent with a functional
    // reference child and a flow exposition instance returns true, but the same child with a plain
    // flow instance type matches neither pair and returns false.
    if (VPLMFLDictionaryServices.inheritsFrom(context, parentType, "RFLPLMFlow/RFLPLMFlowReference")) {
      // Compatibility for flow instance
      if (VPLMFLDictionaryServices.inheritsFrom(context, childType, "RFLPLMFlow/RFLPLMFlowReference")
          && VPLMFLDictionaryServices.inheritsFrom(context, instanceType, "RFLPLMFlow/RFLPLMFlowInstance")) {
        result = true;
      }
      else if (VPLMFLDictionaryServices.inheritsFrom(context, childType, "RFLPLMFunctional/RFLPLMFunctionalReference")
          && VPLMFLDictionaryServices.inheritsFrom(context, instanceType, "RFLPLMFlowExposition/RFLPLMFlowExpositionInstance")) {
        result = true;
      }
    }
    else if (VPLMFLDictionaryServices.inheritsFrom(context, parentType, "RFLPLMFunctional/RFLPLMFunctionalReference")) {
      // Compatibility for system instance
      if (VPLMFLDictionaryServices.inheritsFrom(context, childType, "RFLPLMFunctional/RFLPLMFunctionalReference")
          && VPLMFLDictionaryServices.inheritsFrom(context, instanceType, "RFLPLMFunctional/RFLPLMFunctionalInstance")) {
        result = true;
      }
    }
    return result;
  }

  @Override
  public PLMxRepresentationEntity createCoupledFunctionalRepresentationWithExternalContent(final PLMxReferenceEntity owner,
      final IPLMRepresentationTemplate templateRep) throws PLMxModelerException {
    return super.createCoupledRepresentationWithExternalContent(owner, templateRep);
  }

  @Override
  protected boolean isCoupledRepresentationTypeCoherent(String repType, String refType) {
    boolean result = false;
    Context context = super.getContextWithoutException();
    // The representation type and the owning reference type must both match; either one alone
    // leaves the result false.
    if (VPLMFLDictionaryServices.inheritsFrom(context, repType, "RFLPLMFunctional/RFLPLMFunctionalRepReference")
        && VPLMFLDictionaryServices.inheritsFrom(context, refType, "RFLPLMFunctional/RFLPLMFunctionalReference")) {
      result = true;
    }
    return result;
  }

  @Override
  public PLMxRepresentationEntity createFunctionalRepresentationWithExternalContent(final IPLMRepresentationTemplate templateRep)
      throws PLMxModelerException {
    return super.createRepresentationWithExternalContent(templateRep, "RFLPLMFunctional/RFLPLMFunctionalRepReference");
  }

  @Override
  public PLMxRepInstanceEntity instantiateFunctionalRepresentation(final PLMxReferenceEntity instanceOwner,
      final PLMxRepresentationEntity rep, final IPLMRepInstanceTemplate templateRef) throws PLMxModelerException {
    return super.createRepInstance(instanceOwner, rep, templateRef);
  }

  @Override
  protected boolean isRepInstanceTypeCoherent(final String instanceType, final String parentType, final String representationType) {
    boolean result = false;
    Context context = super.getContextWithoutException();
    // All three types (representation, parent and instance) must inherit from their functional
    // bases for the rep instance to be accepted.
    if (VPLMFLDictionaryServices.inheritsFrom(context, representationType, "RFLPLMFunctional/RFLPLMFunctionalRepReference")
        && VPLMFLDictionaryServices.inheritsFrom(context, parentType, "RFLPLMFunctional/RFLPLMFunctionalReference")
        && VPLMFLDictionaryServices.inheritsFrom(context, instanceType, "RFLPLMFunctional/RFLPLMFunctionalRepInstance")) {
      result = true;
    }
    return result;
  }

  @Override
  protected boolean isAttributesUpdateAuthorized(String relationType, Map<String, Object> attributesToUpdate)
      throws PLMxModelerException {
    // Never set to false: this method either returns true or refuses the update by throwing.
    boolean result = true;
    String[] lpFlowExpoParents = { "RFLPLMFlowExposition/RFLPLMFlowExpositionInstance", "RFLPLMFlow/RFLPLMFlowInstance" };
    // Because of the short-circuit, containsKey is evaluated only for flow exposition or flow
    // instance relations. Any update map holding the V_Identifier key is refused, even alongside
    // other permitted attributes.
    if (VPLMFLDictionaryServices.isASortOf(this.getContextWithoutException(), relationType, lpFlowExpoParents)
        && attributesToUpdate.containsKey("V_Identifier")) {
      throw new PLMxModelerException("FunctionalAuthoringModeler.isAttributesUpdateAuthorized",
          "V_Identifier attribute cannot be modified.");
    }
    return result;
  }

  @Override
  public PLMxConnectionEntity createFunctionalConnection(PLMxEntityDef logicalPort1, IFunctionalConnectionPoint source,
      PLMxEntityDef logicalPort2, IFunctionalConnectionPoint target, IPLMConnectionTemplate template)
      throws PLMxModelerException {
    // The casts require that both connection points are FLConnectionPoint instances; any other
    // IFunctionalConnectionPoint implementation fails with ClassCastException before the
    // superclass is reached.
    return super.createFLConnection(logicalPort1, (FLConnectionPoint) source,
        logicalPort2, (FLConnectionPoint) target, template,
        "RFLPLMFunctional/RFLPLMFunctionalConnection");
  }

  @Override
  public void setRelationsOnAFunctionalConnection(String connectionType, PLMxEntityDef source, IFunctionalConnectionPoint connectionPointSource,
      PLMxEntityDef target, IFunctionalConnectionPoint connectionPointTarget) throws PLMxModelerException {
    // Uses the same casts and the same functional connection type as createFunctionalConnection,
    // so relations are set with the type that the connection was created with.
    super.setRelationsOnFLConnection(connectionType, source, (FLConnectionPoint) connectionPointSource, target,
        (FLConnectionPoint) connectionPointTarget, "RFLPLMFunctional/RFLPLMFunctionalConnection");

  }

  @Override
  protected boolean checkDataCompatibility(PLMxEntityDef sourceData, PLMxEntityDef targetData, PLMxEntityDef instanceOfAnchor1,
      PLMxEntityDef instanceOfAnchor2) throws PLMxModelerException {
    // Overrides without adding checks, so data compatibility is decided entirely by the
    // superclass.
    return super.checkDataCompatibility(sourceData, targetData, instanceOfAnchor1, instanceOfAnchor2);
  }

  @Override
  public void deleteConnection(PLMxConnectionEntity connectionEntity) throws PLMxModelerException {
    // Deletion is not specialized for the functional domain and is handled entirely by the
    // superclass.
    super.deleteConnection(connectionEntity);

  }

  @Override
  protected String getModelerInterfaceDomain(String typeConnectionPoint) {
    String result = "";
    // An empty type returns "" before any dictionary lookup. A null argument is not handled here
    // and would throw on isEmpty.
    if (typeConnectionPoint.isEmpty()) {
      return result;
    }
    Context context = super.getContextWithoutException();
    // Functional connectors and flow exposition instances share the "Data" domain, so both kinds
    // of connection point go through data-level compatibility checks; every other type gets "".
    if (VPLMFLDictionaryServices.inheritsFrom(context, typeConnectionPoint, "RFLPLMFunctional/RFLPLMFunctionalConnector")
        || VPLMFLDictionaryServices.inheritsFrom(context, typeConnectionPoint, "RFLPLMFlowExposition/RFLPLMFlowExpositionInstance")) {
      result = "Data";
    }
    return result;
  }

  @Override
  protected boolean checkDirectionCompatibilityForData(int sourceDirection, int targetDirection, int compatibility) {
    // The two directions index the compatibility table, so they must lie within its bounds. The
    // result is true when the mask shares any bit with the table entry: compatibility 0b0010
    // against an entry of 0b0110 gives 0b0010, which is above zero, so true; against 0b0101 it
    // gives 0, so false.
    return (compatibility & functionalConnectivityCompatibilityDefs.CompatibleDirectionsDef[sourceDirection][targetDirection]) > 0;
  }

  @Override
  protected PLMxEntityDef delegatePlmEntityProxyBuilder(String typeName, String id, Map<String, Object> attributesToUpdate)
      throws PLMxModelerException {
    // Proxy creation is delegated to the static builder, which is given the pending attribute
    // updates along with the type and id.
    return PLMxEntityProxyBuilder.buildProxyWithAttributesToUpdate(typeName, id, attributesToUpdate);
  }

  @Override
  protected HashMap<String, String> returnSemanticRelationAttributes() {
    // A new map is built on each call, so a caller changing it does not affect later calls.
    HashMap<String, String> semanticRelations = new HashMap<>(4);
    // The connection entries name the role and semantic for functional connections, and the port
    // entries below do the same for ports.
    semanticRelations.put("ConnectionRole", "RFLPLM_FunctionalCnx_Ext");
    semanticRelations.put("ConnectionSemantic", "Reference4");
    semanticRelations.put("PortRole", "Publish");
    semanticRelations.put("PortSemantic", "Reference3");
    return semanticRelations;
  }

}
