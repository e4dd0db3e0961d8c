/*
 * Lists the PLM types this navigation layer handles, each as a modeler name, a package, and
 * reference and instance type names. The accessors combine these into the forms used elsewhere:
 * package-qualified types such as package/reference, and symbolic names prefixed with type_ or
 * relationship_. Constants that have no instance type hold null for it, and their derived instance
 * names are null as well.
 */
package com.lanvebex.vplm.FLNav.services;

public enum SAETypeDefinition {

	Functional("RFLPLMFunctional","RFLPLMFunctional"),
	Flow("RFLPLMFunctional","RFLPLMFlow"),
	/**
	 * Four-argument constants name the reference and instance explicitly. For example,
	 * FlowExposition gives ReferencePLMType RFLPLMFlowExposition/RFLPLMFlowReference.
	 */
	FlowExposition("RFLPLMFunctional","RFLPLMFlowExposition","RFLPLMFlowReference","RFLPLMFlowExpositionInstance"),
	FunctionalCommunication("RFLPLMFunctional","RFLPLMFunctionalCommunication"),
	
	Logical("RFLVPMLogical","RFLVPMLogical"),
	SystemType("RFLVPMLogical","RFLVPMSystemType"),
	SystemTypeExposition("RFLVPMLogical",  "RFLVPMSystemTypeExposition",  "RFLVPMSystemTypeReference",  "RFLVPMSystemTypeExpositionInstance"),
	LogicalCommunication("RFLVPMLogical","RFLVPMLogicalCommunication"),
	Logical3DRep("RFLVPMLogical","RFLVPMLogical3DRep"),

	FunctionalRep("RFLPLMFunctional","RFLPLMFunctional","RFLPLMFunctionalRepReference","RFLPLMFunctionalRepInstance"),
	LogicalRep ("RFLVPMLogical","RFLVPMLogical","RFLVPMLogicalRepReference","RFLVPMLogicalRepInstance"),


	/**
	 * These eight constants share the PLMCATIASystemsDisciplines package and have no instance
	 * type. They differ only in modeler and reference name.
	 */
	FunctionalRepMainView  ("RFLPLMFunctional","PLMCATIASystemsDisciplines","Schema",           null),
	FunctionalRepPicture   ("RFLPLMFunctional","PLMCATIASystemsDisciplines","Picture",		   null),
	FunctionalRepSnapshot  ("RFLPLMFunctional","PLMCATIASystemsDisciplines","Schema_Snapshot", null),
	FunctionalRepSymbol    ("RFLPLMFunctional","PLMCATIASystemsDisciplines","Symbol_Fct",      null),
	
	LogicalRepMainView    ("RFLVPMLogical","PLMCATIASystemsDisciplines","Schema_Log",		   null),
	LogicalRepPicture     ("RFLVPMLogical","PLMCATIASystemsDisciplines","Picture_Log" ,		   null),
	LogicalRepSnapshot    ("RFLVPMLogical","PLMCATIASystemsDisciplines","Schema_Snapshot_Log", null),
	LogicalRepSymbol      ("RFLVPMLogical","PLMCATIASystemsDisciplines","Symbol_Log",          null),

	Snapshot( "CATIASnapshot","CATSnapshot","SnapshotReference",null),

	DifLayout("2D Presentation","DIFModeler01","DIFLayout", null),
	DifSheet("2D Presentation","DIFModeler02","DIFSheet", "DIFSheetInstance"),
	DifView("2D Presentation","DIFModeler03","DIFAbstractView", "DIFAbstractViewInstance");

	
	
	
	
	/**
	 * Both constructors assign all four fields, so these empty defaults never survive. Instance
	 * may end up null.
	 */
	private String _modeler = "";
	private String _package = "";
	private String _reference = "";
	private String _instance = "";

	public String Modeler()  {return _modeler;}
	public String Package()  {return _package;}
	public String Reference(){return _reference;}
	public String Instance() {return _instance;}

	/**
	 * Returns null when the reference is null. Example: DifSheet gives DIFModeler02/DIFSheet.
	 */
	public String ReferencePLMType() {
		return _reference != null
		? new StringBuffer(_package).append('/').append(_reference).toString()
				: null;
	}
	/**
	 * DifSheet gives DIFModeler02/DIFSheetInstance; DifLayout, whose instance is null, gives null.
	 */
	public String InstancePLMType() {
		return _instance != null
		? new StringBuffer(_package).append('/').append(_instance).toString()
				: null;
	}

	public String ReferenceDataType() {
		return _reference;
	}
	public String InstanceDataType() {
		return _instance;
	}


	/**
	 * Prefixes the bare reference name, so DifSheet gives type_DIFSheet.
	 */
	public String ReferenceSymbolicType() {
		return _reference != null ? "type_"+_reference		: null;
	}

	/**
	 * Instance types map to relationship_ names, so DifSheet gives relationship_DIFSheetInstance;
	 * the result is null when there is no instance type.
	 */
	public String InstanceSymbolicType() {
		return _instance != null ? "relationship_"+_instance		: null;
	}



	/**
	 * Connection types are kept as package/name strings, the same form that ReferencePLMType
	 * produces.
	 */
	public static final String FunctionalConnection    = "RFLPLMFunctional"  +'/'+"RFLPLMFunctionalConnection";
	public static final String LogicalConnection           = "RFLVPMLogical"+'/'+"RFLVPMLogicalConnection";

	/**
	 * Holds the same name as SAEAttributeDefinition.PLM_DISCIPLINE but is defined separately.
	 */
	public static final String PLMDisciplineAttribute = "V_discipline";

	
	SAETypeDefinition(String modeler, String package_ , String reference, String instance) {
		_modeler		=	modeler;
		_package		=	package_;
		_reference	=	reference;
		_instance		=	instance;
	}
	/**
	 * Derives the reference and instance names from the package. For example, Logical becomes
	 * RFLVPMLogicalReference and RFLVPMLogicalInstance, and Flow becomes RFLPLMFlowReference and
	 * RFLPLMFlowInstance.
	 */
	SAETypeDefinition(String modeler, String package_) {
		_modeler		=	modeler;
		_package		=	package_;
		_reference	=	package_+"Reference";
		_instance		=	package_+"Instance";
	}	
}
