package com.lanvebex.vplm.xcad.ec.nav.interfaces;

import com.lanvebex.vplm.xcad.ec.nav.utility.VPLMXCADECException;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This Interface provides signatures of XCAD Embedded Component Nav API's.
 **/
public interface IVPLMXCADECNav {
	
	/**
	 * Interface fields are implicitly public static final constants, so callers compile these
	 * values into their own code; changing a value needs the callers rebuilt too.
	 */
	String sEmbeddedComponentType = "EmbeddedComponent";
	/**
	 * These two type names match the values documented for isECorVP, one per id.
	 */
	String sVirtualPartType = "VirtualPart";
	/**
	 * These two list labels contain spaces and differ from the type names above, so the two pairs
	 * are not interchangeable.
	 */
	String sECMap = "Embedded Component List";
	String sVPMap = "Virtual Part List";

	/**
	 * Returns <code>true</code> if the provided Physical Product Ids are of type Embedded Component otherwise <code>false</code><br>
	 * @param context the context of the user doing the service call.
	 * @param oids	List of Physical Products ids to be checked
	 * @return Map of Ids and Boolean of whether the provided ids are of type Embedded Component<br>
	 * @throws VPLMXCADECException
	 */
	public Map<String, Boolean> isEC(Context context, List<String> oids) throws VPLMXCADECException;
	
	/**
	 * Returns the type (EmbeddedComponent or VirtualPart) of the provided Physical Product Ids<br>
	 * @param context the context of the user doing the service call.
	 * @param oids	List of Physical Products ids to be checked
	 * @return Map of Object Id and Type<br>
	 * @throws VPLMXCADECException
	 */
	public Map<String, String> isECorVP(Context context, List<String> oids) throws VPLMXCADECException;
	
	/**
	 * Returns the List of Embedded Components Ids from Part or UnassembledPart Ids
	 * @param context the context of the user doing the service call
	 * @param oids List of Part or UnassembledPart oids.
	 * @return Map of List of Embedded Component ids used in the provided Part/UnassembledPart oids
	 * @throws VPLMXCADECException
	 */
	public Map<String, List<String>> GetECsFromProducts(Context context, List<String> oids) throws VPLMXCADECException;
		
	/**
	 * Returns the List of Embedded Components and Virtual Parts Ids from Part or UnassembledPart Ids
	 * @param context the context of the user doing the service call
	 * @param oids List of Part or UnassembledPart oids.
	 * @return Map of List of Embedded Component/Virtual Parts ids (as provided) used in the provided Part/UnassembledPart oids
	 * @throws VPLMXCADECException
	 */
	public Map<String, Map<String, List<String>>> GetECsAndVPsFromProducts(Context context, List<String> oids) throws VPLMXCADECException;
	
	/**
	 * Returns the Part or UnassembledPart Ids from Embedded Component Ids
	 * @param context the context of the user doing the service call
	 * @param oids List of Embedded Components oids.
	 * @return Map of Part/UnassembledPart oid of the provided Embedded Component/Virtual Part oids 
	 * @throws VPLMXCADECException
	 */
	public Map<String, String> GetProductFromECs(Context context, List<String> oids) throws VPLMXCADECException;
	
	/**
	 * Returns the Part or UnassembledPart Ids from Embedded Component Ids
	 * @param context the context of the user doing the service call
	 * @param oids List of Embedded Components oids.
	 * @return Map of List of Part/UnassembledPart oids of the provided Embedded Component oids
	 * @throws VPLMXCADECException
	 */
	public Map<String, List<String>> GetProductsFromECs(Context context, List<String> oids) throws VPLMXCADECException;

}
