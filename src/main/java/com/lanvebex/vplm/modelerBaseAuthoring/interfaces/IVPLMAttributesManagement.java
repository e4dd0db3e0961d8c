package com.lanvebex.vplm.modelerBaseAuthoring.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Map;

/**
 * Updates attribute values of an existing entity definition. The map keys are attribute names and
 * its values are the new values. All three overloads report failure the same way, through
 * PLMxModelerException: insufficient connection rights on the entity, an attribute that does not
 * exist, or a value the attribute does not accept. The first overload finds the entity by type
 * name and name and returns nothing, so a caller that needs the resulting state has to read the
 * entity again. The second applies the map to the given entity definition. The third takes the
 * values already held in the entity definition itself. Both of these return the updated entity
 * definition, and callers should take the updated state from that returned object.
 */
public interface IVPLMAttributesManagement 
{
	
	
/**
* Updates a list of attributes of the specified entity definition with the specified values.<br>
* A PLMxModelerException is thrown is case of insufficient connection rights on the entity, if one of the specified attributes does not exist or does not accept the specified values.
* @param typeName the type name of the entity definition
* @param name the name of the existing entity definition
* @param attributes Map containing attribute names and values to be updated
* @exception PLMxModelerException
* 				 <table rules="all" cellpadding="2" cellspacing="0" >
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_CONSTRAINT_VIOLATION</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_INTERNAL_DATABASE_ERROR</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_RUNTIME_ERROR</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_INVALID_ARGUMENT_VALUE</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_UNKNOWN</td></tr>
* 				 </table>
* 				 
*/
    public void updateAttributes( String typeName, String name, Map<String, Object> attributes )
    throws PLMxModelerException;
    

/**
* Updates a list of attributes of the specified entity definition with the specified values.<br>
* A PLMxModelerException is thrown is case of insufficient connection rights on the entity, if one of the specified attributes does not exist or does not accept the specified values.
* @param entityDef the entity definition to be modified
* @param attributes Map containing attribute names and values to be updated
* @return entity definition : the updated entity definition
* @exception PLMxModelerException
* 				 <table rules="all" cellpadding="2" cellspacing="0" >
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_CONSTRAINT_VIOLATION</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_INTERNAL_DATABASE_ERROR</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_RUNTIME_ERROR</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_INVALID_ARGUMENT_VALUE</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_UNKNOWN</td></tr>
* 				 </table>
* 				 
*/
    public PLMxEntityDef updateAttributes( PLMxEntityDef entityDef, Map<String, Object> attributes )
    throws PLMxModelerException;
    
 
/**
* Updates a list of attributes of the specified entity definition with the values of the attributes structure.
* A PLMxModelerException is thrown is case of insufficient connection rights on the entity, if one of the specified attributes does not exist or does not accept the specified values.
* @param entityDef the entity definition containing the updated attributes value
* @return entity definition : the updated entity definition
* @exception PLMxModelerException
* 				 <table rules="all" cellpadding="2" cellspacing="0" >
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_CONSTRAINT_VIOLATION</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_INTERNAL_DATABASE_ERROR</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_RUNTIME_ERROR</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_INVALID_ARGUMENT_VALUE</td></tr>
* 					<tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_UNKNOWN</td></tr>
* 				 </table>
* 				 
*/
    public PLMxEntityDef updateAttributes( PLMxEntityDef entityDef )
    throws PLMxModelerException;

}
