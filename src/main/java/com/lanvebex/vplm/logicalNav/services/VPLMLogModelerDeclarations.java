/*
 * Holds the string constants of the logical modeling layer: type names in two spellings, attribute
 * names, package names and role names. Each lType joins a package name and a type name with a
 * slash, while each sType is the bare type name. The instance sTypes depend on a name-mapping flag
 * that is read from MappingManager once, at class initialisation, so they are fixed from then on.
 * The class has only static members and cannot be instantiated.
 */
package com.lanvebex.vplm.logicalNav.services;

import com.matrixone.vplm.m1mapping.MappingManager;

/**
 * This class contains generic declarations of the Logical Modeling layer.
 *
 */
public final class VPLMLogModelerDeclarations 
{
	/**
	 * Static fields initialise in textual order, so this must stay declared above the sType fields
	 * that read it; declared later, it would still be false when they are computed. Later changes
	 * to the mapping setting reach no constant here.
	 */
	private static final boolean isStillNameMapping = MappingManager.nameMapping();

	//
	// lType
	//
	public static final String LogicalReference_lType = "RFLVPMLogical/RFLVPMLogicalReference";
	public static final String LogicalInstance_lType = "RFLVPMLogical/RFLVPMLogicalInstance";
	/**
	 * The lType of the port, the services exposition instance, the type exposition instance and
	 * the type instance are what LogicalConnectionPoint passes to
	 * PLMDictionaryServices.inheritFromType when it checks a path.
	 */
	public static final String LogicalPort_lType = "RFLVPMLogical/RFLVPMLogicalPort";
	public static final String LogicalConnection_lType = "RFLVPMLogical/RFLVPMLogicalConnection";
	public static final String LogicalRepReference_lType = "RFLVPMLogical/RFLVPMLogicalRepReference";
	public static final String LogicalRepInstance_lType = "RFLVPMLogical/RFLVPMLogicalRepInstance";
	public static final String LogicalDSContentRepReference_lType = "RFLVPMLogicalSubRep/LogicalDSContentRepReference";
	public static final String LogicalNonDSContentRepReference_lType = "RFLVPMLogicalSubRep/LogicalNonDSContentRepReference";
	
	public static final String Logical3DRepReference_lType = "RFLVPMLogical3DRep/RFLVPMLogical3DRepReference";
	public static final String Logical3DRepInstance_lType = "RFLVPMLogical3DRep/RFLVPMLogical3DRepInstance";
	
	public static final String TypeReference_lType = "RFLVPMSystemType/RFLVPMSystemTypeReference";
	public static final String TypeInstance_lType = "RFLVPMSystemType/RFLVPMSystemTypeInstance";
	public static final String TypeExpositionInstance_lType = "RFLVPMSystemTypeExposition/RFLVPMSystemTypeExpositionInstance";
	
	public static final String LogicalMuxDemuxReference_lType = "RFLVPMLogicalCommunication/RFLVPMLogicalCommunicationReference";
	public static final String LogicalMuxDemuxInstance_lType = "RFLVPMLogicalCommunication/RFLVPMLogicalCommunicationInstance";
	
	public static final String LogicalPublication_lType = "RFLVPMLogicalPublication/RFLVPMLogicalPublication";
	
	public static final String LogicalInterfaceRepReference_lType = "RFLVPMLogicalInterfaceRep/RFLVPMLogicalInterfaceRepReference";
	public static final String LogicalInterfaceRepInstance_lType = "RFLVPMLogicalInterfaceRep/RFLVPMLogicalInterfaceRepInstance";
	
	public static final String LogicalServicesReference_lType = "RFLVPMLogicalServices/RFLVPMServicesReference";
	public static final String LogicalServicesExpositionInstance_lType = "RFLVPMLogicalServices/RFLVPMServicesExpositionInstance";

	//
	// sType
	//
	public static final String LogicalReference_sType = "RFLVPMLogicalReference";
	/**
	 * Every instance sType takes the VPLMrel/ prefix when name mapping is on; the reference, port,
	 * connection, publication and content-rep sTypes never do.
	 */
	public static final String LogicalInstance_sType = isStillNameMapping ? "VPLMrel/RFLVPMLogicalInstance" : "RFLVPMLogicalInstance";
	public static final String LogicalPort_sType = "RFLVPMLogicalPort";
	public static final String LogicalConnection_sType = "RFLVPMLogicalConnection";
	public static final String LogicalRepReference_sType = "RFLVPMLogicalRepReference";
	public static final String LogicalRepInstance_sType = isStillNameMapping ? "VPLMrel/RFLVPMLogicalRepInstance" : "RFLVPMLogicalRepInstance";
	public static final String LogicalDSContentRepReference_sType = "LogicalDSContentRepReference";
	public static final String LogicalNonDSContentRepReference_sType = "LogicalNonDSContentRepReference";
	
	public static final String Logical3DRepReference_sType = "RFLVPMLogical3DRepReference";
	public static final String Logical3DRepInstance_sType = isStillNameMapping ? "VPLMrel/RFLVPMLogical3DRepInstance" : "RFLVPMLogical3DRepInstance";
	
	public static final String TypeReference_sType = "RFLVPMSystemTypeReference";
	/**
	 * Example: with name mapping on this is "VPLMrel/RFLVPMSystemTypeInstance", otherwise
	 * "RFLVPMSystemTypeInstance"; the matching lType "RFLVPMSystemType/RFLVPMSystemTypeInstance"
	 * stays the same either way.
	 */
	public static final String TypeInstance_sType = isStillNameMapping ? "VPLMrel/RFLVPMSystemTypeInstance" : "RFLVPMSystemTypeInstance";
	public static final String TypeExpositionInstance_sType = isStillNameMapping ? "VPLMrel/RFLVPMSystemTypeExpositionInstance" : "RFLVPMSystemTypeExpositionInstance";
	
	public static final String LogicalMuxDemuxReference_sType = "RFLVPMLogicalCommunicationReference";
	public static final String LogicalMuxDemuxInstance_sType = isStillNameMapping ? "VPLMrel/RFLVPMLogicalCommunicationInstance" : "RFLVPMLogicalCommunicationInstance";
	
	public static final String LogicalPublication_sType = "RFLVPMLogicalPublication";

	public static final String LogicalInterfaceRepReference_sType = "RFLVPMLogicalInterfaceRepReference";
	public static final String LogicalInterfaceRepInstance_sType = isStillNameMapping ? "VPLMrel/RFLVPMLogicalInterfaceRepInstance" : "RFLVPMLogicalInterfaceRepInstance";
	
	public static final String LogicalServicesReference_sType = "RFLVPMServicesReference";
	public static final String LogicalServicesExpositionInstance_sType = isStillNameMapping ? "VPLMrel/RFLVPMServicesExpositionInstance" : "RFLVPMServicesExpositionInstance";
	
	//
	// Attributes
	//
	public static final String VDirectionAttr = "V_Direction";
	public static final String VInteractionTypeAttr = "V_InteractionType";
	public static final String VIdentifierAttr = "V_Identifier";
	public static final String VCommunicationTypeAttr = "V_CommunicationType";
	
	//
	// FORMAT PACKAGES NAME
	//
	public static final String LogicalPackage = "RFLVPMLogical";
	public static final String Logical3DRepresentationPackage = "RFLVPMLogical3DRep";
	public static final String LogicalCommunicationPackage = "RFLVPMLogicalCommunication";
	public static final String LogicalTypePackage = "RFLVPMSystemType";
	public static final String LogicalTypeExpositionPackage = "RFLVPMSystemTypeExposition";
	public static final String LogicalPublicationPackage = "RFLVPMLogicalPublication";
	public static final String LogicalInterfaceRepresentationPackage = "RFLVPMLogicalInterfaceRep";
	public static final String LogicalServicesPackage = "RFLVPMLogicalServices";
	
	/**
	 * Lists all eight package names, but puts the publication package ahead of the type exposition
	 * package, so code that relies on positions must follow this array rather than the declaration
	 * order above.
	 */
	public static final String[] packages = {LogicalPackage,Logical3DRepresentationPackage,LogicalCommunicationPackage,LogicalTypePackage,LogicalPublicationPackage,LogicalTypeExpositionPackage,LogicalInterfaceRepresentationPackage,LogicalServicesPackage};

	//
	// Roles
	//
	// LogicalConnection
	public static final String LogicalConnectionRole = "LogicalPorts";
	public static final String LogicalConnectionSemantic = "Reference4";
	// LogicalPort
	public static final String LogicalPortRole = "LogicalType";
	public static final String LogicalPortSemantic = "Reference3";
			
	/**
	 * The private constructor limits the class to its static constants.
	 */
	private VPLMLogModelerDeclarations()
	{
	}

}
