package com.lanvebex.vplm.modelerBaseAuthoring.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**
 * Lifecycle operations that derive new entities from existing ones. Each takes an array of entity
 * definitions and a name, and returns the PLM IDs of what it created. createEvolution throws when
 * an entity belongs to more than one representation or more than one reference. The instances it
 * adds are linked to the new entity through IPL4MasterCap and keep the replication mode of the
 * original entity's instance. clone copies only the master entity, and links specified on the
 * master are not copied. Both operations report the same error codes through PLMxModelerException.
 */
public interface IVPLMLifecycleOperations {
    /**
     * Create a new evolution.<p>
     * An exception is thrown if the provided entity belongs to more than one representation or to more than one reference.
     * Add instances to the new representation on selected entities of the new evolution (children of the evolution's reference or representation).<p>
     * The new instance created under the representation are linked to the newly created entity using IPL4MasterCap link.<br>
     * The replication mode of linked instances will inherit from the original entity's instance.<p>
     * @param objects the existing entities
     * @param name name of the new evolution
     * @return an array of String, containing the PLM ID of the newly created evolution (representation or reference depending on the provided entityDef)
     * @exception PLMxModelerException
     *                              <table rules="all" cellpadding="2" cellspacing="0" >
     *                              <tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_CONSTRAINT_VIOLATION</td></tr>
     *                              <tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_INTERNAL_DATABASE_ERROR</td></tr>
     *                              <tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_RUNTIME_ERROR</td></tr>
     *                              <tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_INVALID_ARGUMENT_VALUE</td></tr>
     *                              <tr><td align="left" valign="middle">-</td><td width="10"> </td><td align="left">E_VPM_5_UNKNOWN</td></tr>
     *                              </table>
     */
    public String[] createEvolution(PLMxEntityDef[] objects, String name) throws PLMxModelerException;
    
    /**
     * Create a clone.
     * <p>
     * The clone will only be performed on the master entity. Specified links on the master are not cloned.<p>
     * @param objects the existing entities
     * @param name name of the clone
     * @return an array of String, containing the PLM ID of the newly created clone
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
    public String[] clone(PLMxEntityDef[] objects, String name) throws PLMxModelerException;

}
