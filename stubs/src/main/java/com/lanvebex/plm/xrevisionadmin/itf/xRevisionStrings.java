// Stand-in for the host platform's xRevisionStrings: the type and relationship names of the xRevision graphs.
package com.lanvebex.plm.xrevisionadmin.itf;

public final class xRevisionStrings {
    /** The graph master; a revision points to it by relRevToMaster, it points to its primary reference by relxRevisionPrimary. */
    public static final String masterType = "xRevisionGraph";
    public static final String revisionType = "xRevision";
    public static final String relRevToMaster = "xRevisionToGraph";
    /** From a using reference to the master. */
    public static final String relxRevisionContext = "xRevisionContext";
    public static final String relxRevisionPrimary = "xRevisionPrimary";
    /** From an xRevision effectivity to a criterion it uses, whose physical id the attribute holds. */
    public static final String relEffectivityExprCriteria = "EffectivityExprCriteria";
    public static final String attrEffExprCriteriaTargetPID = "EffectivityExprCriteriaTargetPID";

    private xRevisionStrings() {
    }
}
