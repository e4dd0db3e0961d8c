package com.lanvebex.vplm.interfaces.lifecycle;

import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxObjectMaturity;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

public interface
ILifeCycleOperations
{
    /**
     * Place a lock onto the given PLMxID (for instance PLMxID of a Reference, a Representation)
     * @param plmidi PLMxID to lock
     * @return Results of the operation into a CommitReport object.
     * @throws PLMxModelerException
     */
    CommitReport lock(PLMIDInterface plmidi) throws PLMxModelerException;

    /**
     * Place locks onto the given PLMxID (for instance PLMxID of Reference, Representation)
     * @param plmidi PLMxID to lock
     * @return Results of the operation into a array of CommitReport objects.
     * @throws PLMxModelerException
     */
    CommitReport[] lock(PLMIDInterface[] plmidi) throws PLMxModelerException;

    /**
     * Place locks onto the given PLMxID (for instance PLMxID of Reference, Representation)
     * @param plmidi array of PLMxID to lock
     * @param commit if true then it will performs a consistency mechanism
     *               (Warning : if the underlying pilot is in context then commit is not necessary,
     *               otherwise it is mandatory)
     * @return Results of the operation into a array of CommitReport objects.
     * @throws PLMxModelerException
     */
    CommitReport[] lock(PLMIDInterface[] plmidi, boolean commit) throws PLMxModelerException;

    /**
     * Unlock the given PLMxID (for instance PLMxID of a Reference, a Representation)
     * @param plmidi PLMxID to unlock
     * @return Results of the operation into a CommitReport object.
     * @throws PLMxModelerException
     */
    CommitReport unlock(PLMIDInterface plmidi) throws PLMxModelerException;

    /**
     * Unlock locks onto the given PLMxID (for instance PLMxID of Reference, Representation)
     * @param plmidi array of PLMxID to unlock
     * @param commit if true then it will performs a consistency mechanism
     *               (Warning : if the underlying pilot is in context then commit is not necessary,
     *               otherwise it is mandatory)
     * @return Results of the operation into a array of CommitReport objects.
     * @throws PLMxModelerException
     */
    CommitReport[] unlock(PLMIDInterface[] plmidi,boolean commit) throws PLMxModelerException;

    /**
     * Unlock locks onto the given PLMxID (for instance PLMxID of Reference, Representation)
     * @param plmidi array of PLMxID to unlock
     * @return Results of the operation into a array of CommitReport objects.
     * @throws PLMxModelerException
     */
    CommitReport[] unlock(PLMIDInterface[] plmidi) throws PLMxModelerException;

    /**
     * Revise the object.
     * @param plmdef definition of the model. Only Reference and Representation can be cloned.
     * @return the PLMX ID of the new Reference (if input is a Reference) or Representation (if input is a Representation)
     * @throws PLMxModelerException
     */
    String newVersion(PLMxEntityDef plmdef) throws PLMxModelerException;

    /**
     * Revise a list of objects
     * @param plmdefs an array of definition of the model. Only Reference and Representation can be cloned.
     * @return the list of PLMX ID of the new Reference (if input is a Reference) or Representation (if input is a Representation)
     *         the array return can contain null references, in this case it means that the cloning operation for the
     *         corresponding model def has failed.
     * @throws PLMxModelerException
     */
    String[] newVersion(PLMxEntityDef[] plmdefs) throws PLMxModelerException;

    /**
     * Revise a list of objects
     * @param plmdefs an array of definition of the model. Only Reference and Representation can be cloned.
     * @param commit if true then it will performs a consistency mechanism (Warning : if the underlying pilot is in context then commit is not necessary, otherwise it is mandatory)
     * @return the list of PLMX ID of the new Reference (if input is a Reference) or Representation (if input is a Representation)
     *         the array return can contain null references, in this case it means that the cloning operation for the
     *         corresponding model def has failed.
     * @throws PLMxModelerException
     */
    String[] newVersion(PLMxEntityDef[] plmdefs,boolean commit) throws PLMxModelerException;

    /**
     * Clone the object
     * @param plmdef definition of the model. Only Reference and Representation can be cloned.
     * @param suffix name (without any revision information) of the entity to clone.
     * @return the PLMX ID of the new Reference (if input is a Reference) or Representation (if input is a Representation)
     * @throws PLMxModelerException
     */
    String clone(PLMxEntityDef plmdef,String suffix) throws PLMxModelerException;

    /**
     * Clone the objects
     * @param plmdefs an array of definition of the model. Only Reference and Representation can be cloned.
     * @param suffixes an array of  suffix for each cloned object (without any revision information)
     * @return the list of PLMX ID of the new Reference (if input is a Reference) or Representation (if input is a Representation)
     *         the array return can contain null references, in this case it means that the cloning operation for the
     *         corresponding model def has failed.
     * @throws PLMxModelerException
     */
    String[] clone(PLMxEntityDef[] plmdefs,String[] suffixes) throws PLMxModelerException;

    /**
     * Clone the object
     * @param plmdefs an array of definition of the model. Only Reference and Representation can be cloned.
     * @param suffixes an array of  suffix for each cloned object (without any revision information)
     * @param commit if true then it will performs a consistency mechanism (Warning : if the underlying pilot is in context then commit is not necessary, otherwise it is mandatory)
     * @return the list of PLMX ID of the new Reference (if input is a Reference) or Representation (if input is a Representation)
     *         the array return can contain null references, in this case it means that the cloning operation for the
     *         corresponding model def has failed.
     * @throws PLMxModelerException
     */
    String[] clone(PLMxEntityDef[] plmdefs,String[] suffixes,boolean commit) throws PLMxModelerException;

    /**
     * Retrieve the possible transitions of the given PLMxID
     * @param plmidi PLMxID of the object
     * @return the lifecycle maturity of the given object (which contains the different possible transitions)
     * @throws PLMxModelerException if no modeler key access is available
     */
    PLMxObjectMaturity getTransitions(PLMIDInterface plmidi) throws PLMxModelerException;

    /**
     * Apply the given transition on the given PLMxID
     * @param plmidi PLMxID of the object to apply transition
     * @param transition target lifecycle state
     * @return the identifier of the given PLMIDInterface if the transition is correctly done otherwise null
     */
    PLMIDInterface applyTransition(PLMIDInterface plmidi, String transition);

    /**
     * Update the Public attributes (associated with a business type) for the given PLMxEntityDef
     * @param plmdef object definition of the object to udpate
     * @return PLMxEntityDef (with CE Stamp information) or null
     * @throws PLMxModelerException
     */
    PLMxEntityDef updatePublicAttributes(PLMxEntityDef plmdef) throws PLMxModelerException;

}
