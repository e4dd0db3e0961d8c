package com.lanvebex.vplm.operation;

import com.lanvebex.PLMJCoreCom.interfaces.PLMJOperationItf;

/**
 * Defines a not yet applied operation over the PLM Modeler.
 * This operation are coming from InMemory objects during the parsing
 * process by the client (Star API translator) : the operation objects are instantiated by the parser
 * then the operation are done altogether by the PLM Modeler in a transaction. 
 */
public class PLMxOperation implements PLMJOperationItf
{
 /**
  * For statistics. The operations are numbered as followed:
  *   + 1: EBTCreateReference
  *   + 2: EBTCreateInstance
  *   + 3: EBTCreateRepresentation
  *   + 4: EBTCreateRepInstance
  */
	public static final int CREATE_REFERENCE        =1;
	public static final int CREATE_INSTANCE         =2;
    public static final int CREATE_REPRESENTATION   =3;
	public static final int CREATE_REPINSTANCE      =4;
	/**
	 * Values 5 to 18 are not in the listing above but follow the same numbering. Each one keeps
	 * its slot in saveReportNames.
	 */
	public static final int CREATE_CONNECTION       =5;
	public static final int CREATE_PORT             =6;
	public static final int APPLY_TRANSITION        =7;
	public static final int LOCK                    =8;
	public static final int UNLOCK                  =9;
	public static final int UPDATE_ATTRIBUTES       =10;
	public static final int ADD_DEL_RELATIONS       =11;
	public static final int NEW_VERSION             =12;
	public static final int CLONE                   =13;
	public static final int DELETE                  =14;
	public static final int CHANGE_CONTROL          =15;
	public static final int UPDATE_SR               =16;
	public static final int COPY                    =17;
	public static final int UPDATE_STREAM           =18;
	
	/**
	 * Indexed by operation type. Slot 0 and UPDATE_SR (16) hold empty names, and several types
	 * share "Create" or "Update". Only values 0 to 18 can be used as an index, so types such as -1
	 * must be range-checked first.
	 */
	public static final String[] saveReportNames = {"",
		                                            "Create",
                                                    "Create",
                                                    "Create",
                                                    "Create",
                                                    "Create",
                                                    "Create",
                                                    "ApplyEvent",
                                                    "Lock",
                                                    "Unlock",
                                                    "Update",
                                                    "Update",
                                                    "NewVersion",
                                                    "Clone",
                                                    "Delete",
                                                    "ChangeManagement",
                                                    "",
                                                    "Copy",
                                                    "Update"
	};
	
	/**
	 * This method returns the ID of this operation. It is an integer between 1 and 18 
	 * for the predefined operation types but can be outside this range for user defined
	 * operations.
	 */
	public int getOperationType() {
	  // 0 is not a predefined type. Subclasses override this with their own constant.
	  return 0;
	}
	
	/**
	 * This method returns the ID of the object on which this operation applies. 
	 * This method should raise an exception if the operation is not defined on a single object.
	 */
    public String getPLMObjectIdentifier() {
      // Null by default. Operations that target a single object override this.
      return null;
	}

	/**
	 * This method returns the SourceItemType of the object on which this operation applies. 
	 * It is linked to the definition file that defines the operation types.
	 * This method should raise an exception if the operation is not defined on a single object.
	 */
	public String [] getTypes() {
	  // Null by default. Subclasses return their involved types.
	  return null;
	}
	
	public String getDefinition() {
	  // No definition by default.
	  return null;
	}
	
}
