/*
 * Implements logical authoring by delegating each create, instantiate, connect and delete call to
 * the inherited navigation/authoring base class, fixing the logical type names and attribute lists
 * that each kind of object uses. The protected overrides supply the type rules for instances,
 * representations, attribute updates, interface domains and connection compatibility. All type
 * checks ask VPLMFLDictionaryServices whether a type inherits from (or is a sort of) a dictionary
 * type, using the context from getContextWithoutException. Connection compatibility is decided by
 * masking entries of the shared tables in logicalConnectivityCompatibilityDefs.
 */
package com.lanvebex.vplm.logicalAuthoring.implementation;

import com.lanvebex.platform.stream.SDFormat;
import com.lanvebex.platform.stream.SDRole;
import com.lanvebex.vplm.FLBase.services.VPLMFLDictionaryServices;
import com.lanvebex.vplm.logicalAuthoring.interfaces.IVPLMLogicalAuthoring;
import com.lanvebex.vplm.logicalNav.implementation.LogicalConnectionPoint;
import com.lanvebex.vplm.logicalNav.implementation.VPLMLogicalNav;
import com.lanvebex.vplm.logicalNav.interfaces.ILogicalConnectionPoint;
import com.lanvebex.vplm.logicalNav.interfaces.logicalConnectivityCompatibilityDefs;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityProxyBuilder;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMConnectionTemplate;
import com.lanvebex.vplm.modeler.template.IPLMPortTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMAttributesManagement;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMLifecycleOperations;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * Implementation of Logical Authoring operations.
 */
public class VPLMLogicalAuthoring extends VPLMLogicalNav implements IVPLMLogicalAuthoring, IVPLMAttributesManagement,
    IVPLMLifecycleOperations {

	/**{@inheritDoc}*/
	public String getModelerPackageName() {
		return "Logical Authoring" ;
	}
	
	/**{@inheritDoc}*/
	@Override
	public PLMxReferenceEntity createLogicalSystem(IPLMReferenceTemplate template) throws PLMxModelerException {
		return super.createReference(template, "RFLVPMLogical/RFLVPMLogicalReference", null);
	}

	/**{@inheritDoc}*/
	@Override
	public PLMxReferenceEntity createLogicalType(IPLMReferenceTemplate template) throws PLMxModelerException {
		return super.createReference(template, "RFLVPMSystemType/RFLVPMSystemTypeReference",
				null);
	}

	/**{@inheritDoc}*/
	@Override
	public PLMxReferenceEntity createLogicalService(IPLMReferenceTemplate template) throws PLMxModelerException {
		return super.createReference(template, "RFLVPMLogicalServices/RFLVPMServicesReference",
				null);
	}

	/**{@inheritDoc}*/
	@Override
	public PLMxRefInstanceEntity instantiateLogicalSystem(PLMxReferenceEntity instantiatedReference,
	        PLMxReferenceEntity parentReference, IPLMRefInstanceTemplate template) throws PLMxModelerException {
		return super.createInstance(instantiatedReference, parentReference, template, null);
	}

	/**{@inheritDoc}*/
	@Override
	public PLMxRefInstanceEntity exposeLogicalType(PLMxReferenceEntity instantiatedReference,
	        PLMxReferenceEntity parentReference, IPLMRefInstanceTemplate template) throws PLMxModelerException {
	    // Exposing a type passes V_Direction and V_Identifier to createInstance, while
	    // instantiateLogicalSystem passes null for this argument.
	    String[] exposedAttribute = new String [] {"V_Direction", 
	            "V_Identifier"};
		return super.createInstance(instantiatedReference, parentReference, template,
				exposedAttribute);
	}

	/**{@inheritDoc}*/
	@Override
	public PLMxRefInstanceEntity exposeLogicalService(PLMxReferenceEntity instantiatedReference,
	        PLMxReferenceEntity parentReference, IPLMRefInstanceTemplate template) throws PLMxModelerException {
        // Services expose V_InteractionType instead of V_Direction, alongside the same
        // V_Identifier.
        String[] exposedAttribute = new String[] { "V_InteractionType",
                "V_Identifier" };
        return super.createInstance(instantiatedReference, parentReference, template, exposedAttribute);
	}

	/**{@inheritDoc}*/
	@Override
	public PLMxPortEntity addPort(PLMxReferenceEntity instantiatedReference, PLMxReferenceEntity parentReference,
			IPLMPortTemplate portTemplate, IPLMRefInstanceTemplate instTemplate) throws PLMxModelerException {
        // Ports are created with the logical port type, V_Direction as the multivalued attribute
        // and V_Identifier as the multivalued compatibility attribute.
        String[] multivaluedAttributes = new String[] { "V_Direction" };
        String[] multivaluedCompatibilityAttributes = new String[] { "V_Identifier" };
        return super.createPort(instantiatedReference, parentReference, portTemplate, instTemplate,
                "RFLVPMLogical/RFLVPMLogicalPort", multivaluedAttributes, multivaluedCompatibilityAttributes);
	}

	/**{@inheritDoc}*/
	@Override
	protected boolean isInstanceTypeCoherent(String typeOfInstance, String exposedReferenceType,
	        String parentReferenceType) {
	    // Accepts only these triples of parent, exposed reference and instance type: system type
	    // under system type, logical reference exposed in a system type, logical reference exposed
	    // in a service, and logical under logical; every other combination returns false.
	    boolean isCorrectType = false;
	    Context context = super.getContextWithoutException();
        // The parent type picks the branch, so a parent inheriting from the system type never
        // reaches the services or logical branches, even when neither inner test matches.
        if (VPLMFLDictionaryServices.inheritsFrom(context, parentReferenceType, "RFLVPMSystemType/RFLVPMSystemTypeReference")) {
            if (VPLMFLDictionaryServices.inheritsFrom(context, exposedReferenceType,
                    "RFLVPMSystemType/RFLVPMSystemTypeReference")
                    && VPLMFLDictionaryServices.inheritsFrom(context, typeOfInstance,
                            "RFLVPMSystemType/RFLVPMSystemTypeInstance")) {
                isCorrectType = true;
            } else if (VPLMFLDictionaryServices.inheritsFrom(context, exposedReferenceType,
                    "RFLVPMLogical/RFLVPMLogicalReference")
                    && VPLMFLDictionaryServices.inheritsFrom(context, typeOfInstance,
                            "RFLVPMSystemTypeExposition/RFLVPMSystemTypeExpositionInstance")) {
                isCorrectType = true;
            }
        } else if (VPLMFLDictionaryServices.inheritsFrom(context, parentReferenceType,
                "RFLVPMLogicalServices/RFLVPMServicesReference")) {
            // A services parent accepts only a logical reference exposed through a services
            // exposition instance; other exposed types are rejected.
            if (VPLMFLDictionaryServices.inheritsFrom(context, exposedReferenceType,
                    "RFLVPMLogical/RFLVPMLogicalReference")
                    && VPLMFLDictionaryServices.inheritsFrom(context, typeOfInstance,
                            "RFLVPMLogicalServices/RFLVPMServicesExpositionInstance")) {
                isCorrectType = true;
            }
        } else if (VPLMFLDictionaryServices.inheritsFrom(context, parentReferenceType,
                "RFLVPMLogical/RFLVPMLogicalReference")
                && VPLMFLDictionaryServices.inheritsFrom(context, exposedReferenceType,
                        "RFLVPMLogical/RFLVPMLogicalReference")
                && VPLMFLDictionaryServices.inheritsFrom(context, typeOfInstance,
                        "RFLVPMLogical/RFLVPMLogicalInstance")) {
            // Reached only when the parent is neither a system type nor a service, so a logical
            // parent nests logical references through logical instances.
            isCorrectType = true;
        }
	    return isCorrectType;
	}

	/**{@inheritDoc}*/
	@Override
	public PLMxRepresentationEntity createCoupledLogicalRepresentationWithExternalContent(
	        PLMxReferenceEntity referenceEntity, IPLMRepresentationTemplate template) throws PLMxModelerException {
		return super.createCoupledRepresentationWithExternalContent(referenceEntity,template);
	}

	/**{@inheritDoc}*/
	@Override
	protected boolean isCoupledRepresentationTypeCoherent(String typeOfRep,
	        String parentReferenceType) {
        boolean isCorrectType = false;
        Context context = super.getContextWithoutException();
        // A logical representation must sit under a logical reference, while an interface
        // representation is allowed under either a services or a system type reference.
        if (VPLMFLDictionaryServices.inheritsFrom(context, typeOfRep,
                "RFLVPMLogical/RFLVPMLogicalRepReference")
                && VPLMFLDictionaryServices.inheritsFrom(context, parentReferenceType,
                        "RFLVPMLogical/RFLVPMLogicalReference")) {
            isCorrectType = true;
        } else if (VPLMFLDictionaryServices.inheritsFrom(context, typeOfRep,
                "RFLVPMLogicalInterfaceRep/RFLVPMLogicalInterfaceRepReference")
                && (VPLMFLDictionaryServices.inheritsFrom(context, parentReferenceType,
                        "RFLVPMLogicalServices/RFLVPMServicesReference") || VPLMFLDictionaryServices.inheritsFrom(context,
                        parentReferenceType, "RFLVPMSystemType/RFLVPMSystemTypeReference"))) {
            isCorrectType = true;
        }
        return isCorrectType;
	}

	/**{@inheritDoc}*/
	@Override
	protected boolean isRepInstanceTypeCoherent(String representationInstanceType,
			String referenceType, String referenceRepresentationType) {
		// A representation instance is accepted only when all three types belong to the logical
		// family; interface representations are never accepted here.
		boolean isCorrectType = false ;
		Context context = super.getContextWithoutException();
		if (VPLMFLDictionaryServices.inheritsFrom(context, referenceRepresentationType,
				"RFLVPMLogical/RFLVPMLogicalRepReference")
				&& VPLMFLDictionaryServices.inheritsFrom(context, referenceType,
						"RFLVPMLogical/RFLVPMLogicalReference")
				&& VPLMFLDictionaryServices.inheritsFrom(context, representationInstanceType,
						"RFLVPMLogical/RFLVPMLogicalRepInstance")
		) {
			isCorrectType = true ;
		}
		return isCorrectType;
	}

	/**{@inheritDoc}*/	
	@Override
	protected boolean isAttributesUpdateAuthorized(String typeOfInstance, Map<String, Object> attributesToUpdate) throws PLMxModelerException {
	    String[] typesToCheck = new String[] {"RFLVPMSystemTypeExposition/RFLVPMSystemTypeExpositionInstance",
	            "RFLVPMSystemType/RFLVPMSystemTypeInstance" };
	    // Raises an exception instead of returning false, so the whole update is refused; for
	    // example, a map holding V_Identifier and other keys on a system type instance throws,
	    // while the same map on a logical instance returns true.
	    if (VPLMFLDictionaryServices.isASortOf(getContextWithoutException(), typeOfInstance, typesToCheck)
	            && attributesToUpdate.containsKey("V_Identifier")) {
			throw new PLMxModelerException("LogicalAuthoringModeler.isAttributesUpdateAuthorized",  
			        "V_Identifier attribute cannot be modified.");
		}
		return true;
	}

	/**{@inheritDoc}*/
	@Override
	public PLMxConnectionEntity createLogicalConnection(PLMxEntityDef parent1, ILogicalConnectionPoint connectionPoint1,
	        PLMxEntityDef parent2, ILogicalConnectionPoint connectionPoint2, IPLMConnectionTemplate connTemplate)
	        throws PLMxModelerException {

		// Both connection points are cast to LogicalConnectionPoint, so any other
		// ILogicalConnectionPoint implementation fails with a ClassCastException before the
		// connection is built.
		return super.createFLConnection(parent1, (LogicalConnectionPoint) connectionPoint1,
		        parent2, (LogicalConnectionPoint) connectionPoint2, connTemplate, "RFLVPMLogical/RFLVPMLogicalConnection");
	}
	
	/**{@inheritDoc}*/
	@Override
	public void deleteConnection(PLMxConnectionEntity deletedConnection) throws PLMxModelerException {
		super.deleteConnection(deletedConnection);
	}

	/**{@inheritDoc}*/
	@Override
	protected String getModelerInterfaceDomain(String referenceType) {
		String type = "";
		// An empty type returns the empty domain without a dictionary lookup; a null type throws
		// NullPointerException here.
		if (referenceType.isEmpty() == true) return type;
		
		Context context = super.getContextWithoutException();
		// Ports and system type exposition instances map to "Data", services exposition instances
		// to "Services", and any other type stays empty.
		if (VPLMFLDictionaryServices.inheritsFrom(context, referenceType, "RFLVPMLogical/RFLVPMLogicalPort")
		        || VPLMFLDictionaryServices.inheritsFrom(context, referenceType,
		                "RFLVPMSystemTypeExposition/RFLVPMSystemTypeExpositionInstance")) {
			type = "Data";
		} else if (VPLMFLDictionaryServices.inheritsFrom(context, referenceType,
		        "RFLVPMLogicalServices/RFLVPMServicesExpositionInstance")) {
			type = "Services";
		}
		return type;
	}

	/**{@inheritDoc}*/
	@Override
	protected PLMxEntityDef delegatePlmEntityProxyBuilder(String partNumber, String referenceType,
			Map<String, Object> attributes) throws PLMxModelerException {
		// Proxy building is handed to PLMxEntityProxyBuilder, passing the attributes to update
		// along with the part number and type.
		return PLMxEntityProxyBuilder.buildProxyWithAttributesToUpdate(partNumber, referenceType, attributes);
	}

	/**
	 * Looks up the table entry for the from/to direction pair and accepts the pair when it shares
	 * any bit with the mask; for example, mask 2 against entry 3 gives 2 and true, against entry 1
	 * gives 0 and false. Directions outside the table bounds throw ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected boolean checkDirectionCompatibilityForData(int dirFrom, int dirTo, int compatMask) {
		return (compatMask & logicalConnectivityCompatibilityDefs.CompatibleDirectionsDef[dirFrom][dirTo]) > 0;
	}

	/**
	 * Same masking rule as for data directions, applied to the services interaction type table;
	 * both indices must be valid table positions.
	 */
	@Override
	protected boolean checkInteractionCompatibilityForServices(int intFrom, int intTo, int compatMask) {
		return (compatMask & logicalConnectivityCompatibilityDefs.CompatibleServicesInteractionTypeDef[intFrom][intTo])>0;
	}

	@Override
	protected HashMap<String, String> returnSemanticRelationAttributes() {
		// A new map is built on each call, so a caller changing it does not affect later calls;
		// the four keys name the role and semantic used for connections and for ports.
		HashMap<String, String> names = new HashMap<String, String>(4);
		names.put("ConnectionRole", "LogicalPorts");
		names.put("ConnectionSemantic", "Reference4");
		names.put("PortRole", "LogicalType");
		names.put("PortSemantic", "Reference3");
		return names;
	}

	protected HashMap<String, Object> getExternalStreamInformations(String externalContentExtension) {
		HashMap<String, Object> streamAttributes = new HashMap<String, Object>(3);
		// Extensions are matched exactly and case-sensitively, so "XML" or a null extension yields
		// an empty map.
		if("xml".equals(externalContentExtension)) {
			// XML content uses the authoring format with an empty role.
			streamAttributes.put("Format", SDFormat.Authoring);
			streamAttributes.put("Role", SDRole.Empty);
			streamAttributes.put("Latetype", "CATNonCATIADocument");
		} else if("fmu".equals(externalContentExtension) || 
				"smamanifest".equals(externalContentExtension) || "smabulck".equals(externalContentExtension)) {
			// The three other listed extensions share the format and late type of XML but use the
			// extended role.
			streamAttributes.put("Format", SDFormat.Authoring);
			streamAttributes.put("Role", SDRole.EXTENDED);
			streamAttributes.put("Latetype", "CATNonCATIADocument");
		}
		return streamAttributes;
	}

}
