/*
 * Holds the string constants the functional framework uses to name schema types, attributes,
 * packages and role and semantic pairs, so that callers such as FunctionalConnectionPoint test
 * entity types against one shared set of names. Long type names combine a package name with a type
 * name, while short names leave the package out. Short names for instance types depend on the
 * name-mapping flag read from MappingManager when the class is initialised, so their values are
 * fixed once the class is loaded. The class cannot be instantiated and exposes only static fields.
 */
package com.lanvebex.vplm.functionalNav.services;

import com.matrixone.vplm.m1mapping.MappingManager;

/**
 * Class VPLMFctModelerDeclarations
 * This class reunites VPM / PLM Compatible declarations for the Functional framework
 */
public final class VPLMFctModelerDeclarations
{
	/**
	 * Read once during class initialisation; it must stay declared before the short-name fields
	 * that use it, because static initialisers run in textual order and a later declaration would
	 * leave it false when they are computed.
	 */
	private static final boolean isStillNameMapping = MappingManager.nameMapping();
	// No external access
	private VPLMFctModelerDeclarations(){};

	//	=============================================================================
	// Declarations referenced (long format) from schema
	// Long format means suite name is included in logical name :
	//	=============================================================================

	public static final String FunctionalReference_lType = "RFLPLMFunctional/RFLPLMFunctionalReference";

	/**
	 * Long names are package name, slash, type name; for example the package RFLPLMFunctional with
	 * RFLPLMFunctionalInstance gives this value.
	 */
	public static final String FunctionalInstance_lType = "RFLPLMFunctional/RFLPLMFunctionalInstance";

	/**
	 * FunctionalConnectionPoint accepts a one-entity path whose type inherits from this connector
	 * type.
	 */
	public static final String FunctionalPort_lType = "RFLPLMFunctional/RFLPLMFunctionalConnector";

	public static final String FunctionalConnection_lType = "RFLPLMFunctional/RFLPLMFunctionalConnection";

	public static final String FunctionalRepReference_lType = "RFLPLMFunctional/RFLPLMFunctionalRepReference";

	public static final String FunctionalRepInstance_lType = "RFLPLMFunctional/RFLPLMFunctionalRepInstance";

	public static final String FunctionalDSContentRepReference_lType = "RFLPLMFunctionalSubRep/FunctionalDSContentRepReference";

	public static final String FunctionalNonDSContentRepReference_lType = "RFLPLMFunctionalSubRep/FunctionalNonDSContentRepReference";

	public static final String FlowReference_lType = "RFLPLMFlow/RFLPLMFlowReference";

	/**
	 * In an exposition path, every entity after the first must inherit from this flow instance
	 * type.
	 */
	public static final String FlowInstance_lType = "RFLPLMFlow/RFLPLMFlowInstance";
	
	/**
	 * A path starting with an entity of this type may be followed by flow instances, each owned by
	 * the reference of the entity before it.
	 */
	public static final String FlowExpositionInstance_lType = "RFLPLMFlowExposition/RFLPLMFlowExpositionInstance";
	
	public static final String FunctionalMuxDemuxReference_lType ="RFLPLMFunctionalCommunication/RFLPLMFunctionalCommunicationReference";
	
	public static final String FunctionalMuxDemuxInstance_lType ="RFLPLMFunctionalCommunication/RFLPLMFunctionalCommunicationInstance";
	

	
	public static final String FunctionalContract_lType ="RFLPLMFunctionalContract/RFLPLMFunctionalContract";
	
	//	=============================================================================
	// Declarations referenced (short format) from schema
	// Short format means suite name is not included in logical name :
	//	=============================================================================
	public static final String FunctionalReference_sType = "RFLPLMFunctionalReference";

	/**
	 * Only instance short names switch on the mapping flag: when it is true this becomes
	 * VPLMrel/RFLPLMFunctionalInstance, otherwise the bare RFLPLMFunctionalInstance; reference
	 * short names are plain literals.
	 */
	public static final String FunctionalInstance_sType = isStillNameMapping ? "VPLMrel/RFLPLMFunctionalInstance" : "RFLPLMFunctionalInstance";

	public static final String FunctionalPort_sType = "RFLPLMFunctionalConnector";

	public static final String FunctionalConnection_sType = "RFLPLMFunctionalConnection";

	public static final String FunctionalRepReference_sType = "RFLPLMFunctionalRepReference";

	public static final String FunctionalRepInstance_sType = isStillNameMapping ? "VPLMrel/RFLPLMFunctionalRepInstance" : "RFLPLMFunctionalRepInstance";

	public static final String FunctionalDSContentRepReference_sType = "FunctionalDSContentRepReference";

	public static final String FunctionalNonDSContentRepReference_sType = "FunctionalNonDSContentRepReference";

	public static final String FlowReference_sType = "RFLPLMFlowReference";

	public static final String FlowInstance_sType = isStillNameMapping ? "VPLMrel/RFLPLMFlowInstance" : "RFLPLMFlowInstance";
	
	public static final String FlowExpositionInstance_sType = isStillNameMapping ? "VPLMrel/RFLPLMFlowExpositionInstance" : "RFLPLMFlowExpositionInstance";
	
	public static final String FunctionalMuxDemuxReference_sType = "RFLPLMFunctionalCommunicationReference";

	public static final String FunctionalMuxDemuxInstance_sType = isStillNameMapping ? "VPLMrel/RFLPLMFunctionalCommunicationInstance" : "RFLPLMFunctionalCommunicationInstance";

	public static final String FunctionalContract_sType = "RFLPLMFunctionalContract";
	
	//	=============================================================================
	// Attribute declarations
	//	=============================================================================
	public final static String VDirectionAttr = "V_Direction";

	public final static String VCategoryAttr = "V_Category";

	public final static String VIdentifierAttr = "V_Identifier";

	public final static String VCommunicationTypeAttr = "V_CommunicationType";

	//	=============================================================================
	// Declarations for packages and sub-packages
	//	=============================================================================
	public final static String FunctionalPackage = "RFLPLMFunctional";
	
	/**
	 * Each package name matches the prefix of the corresponding long type names above, and all
	 * five are gathered in the packages array.
	 */
	public final static String FunctionalCommunicationPackage = "RFLPLMFunctionalCommunication";
	
	public final static String FunctionalFlowPackage = "RFLPLMFlow";
	
	public final static String FunctionalFlowExpositionPackage = "RFLPLMFlowExposition";
	
	public final static String FunctionalContractPackage = "RFLPLMFunctionalContract";
	
	/**
	 * Names of the functional packages.
	 */
	public final static String[] packages = new String[] { FunctionalPackage, FunctionalCommunicationPackage, FunctionalFlowPackage, FunctionalFlowExpositionPackage,FunctionalContractPackage };

	/**
	 * Roles and semantics go in pairs: this role with Reference4, and the port role Publish with
	 * Reference3.
	 */
	public final static String FunctionalConnectionRole = "RFLPLM_FunctionalCnx_Ext";

	public final static String FunctionalConnectionSemantic = "Reference4";

	public final static String FunctionalPortRole = "Publish";

	public final static String FunctionalPortSemantic ="Reference3";



}
