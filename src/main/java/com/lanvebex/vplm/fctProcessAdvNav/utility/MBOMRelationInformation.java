package com.lanvebex.vplm.fctProcessAdvNav.utility;

import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the per-connection lists returned by the origin-relation queries. Each getter returns a
 * new list, so a caller changing the result leaves this object unchanged.
 */
public class MBOMRelationInformation {

    private List<PLMxEntityPath> pointedObjectIDs;
    private List<Boolean> statusIsSolved;
    private List<Boolean> statusIsSynchronized;
    private List<List<PLMxEntityPath>> candidateReroutePaths;
    // not set by the constructor
    private String role;


    /**
     * Constructor for RelationInformation
     */
    public MBOMRelationInformation(List<PLMxEntityPath> pointedObjectIDs, List<Boolean> statusIsSolved, List<Boolean> statusIsSynchronized, List<List<PLMxEntityPath>> candidateReroutePaths) {
        // The lists are stored as given, not copied, so later changes by the creator show through
        // the getters. A null argument makes the matching getter throw NullPointerException when
        // it copies the list.
        this.pointedObjectIDs = pointedObjectIDs;

        this.statusIsSolved = statusIsSolved;
        this.statusIsSynchronized = statusIsSynchronized;
        this.candidateReroutePaths = candidateReroutePaths;
    }

    /**
     * @return (PLMxEntityPath) (effective pointed objects List Physical Ids)
     */
    public List<PLMxEntityPath> getPointedObjectIDs() {
        return new ArrayList<>(this.pointedObjectIDs);
    }

    /**
     * @return ( <code>Boolean</code>) List of Status related to MBOMCartography context
     */
    public List<Boolean> getStatusIsSolved() {
        return new ArrayList<>(this.statusIsSolved);
    }

    /**
     * @return ( <code>Boolean</code>) List of Status related to MBOMSynchronization context
     */
    public List<Boolean> getStatusIsSynchronized() {
        return new ArrayList<>(this.statusIsSynchronized);
    }

    public List<List<PLMxEntityPath>> getCandidateReroutePaths() {
        // The copy is shallow: the inner path lists are shared, so changing one of them changes
        // this object's data.
        return new ArrayList<>(this.candidateReroutePaths);
    }

    public String getRole() {
        // Nothing in this class assigns role, so this returns null unless role is set by other
        // means. The check avoids the NullPointerException that new String(null) would throw.
        return this.role == null ? null : new String(this.role);
    }

}
