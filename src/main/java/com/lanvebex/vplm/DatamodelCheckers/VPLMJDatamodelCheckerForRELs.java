package com.lanvebex.vplm.DatamodelCheckers;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;

/**
 * JPO specialized to ease the support of RELs as the core type of the queried objects.
 *
 */
public abstract class VPLMJDatamodelCheckerForRELs extends VPLMJDatamodelCheckerAdapter {

    /**
     * The relationship on which the checks will be performed
     */
    protected abstract String internInspectQueryResult(matrix.db.RelationshipWithSelect busWithSelect, Context iContext, VerboseMode iShowCleaningWarnings);

    /**
     * We assume that the list of selectable used to perform the query (see {@link #internInitializeQuerySelectedInfo()}
     * is a list of businessobjecs. So if a businessobject is found while inspecting the query result, it is not an issue
     *
     */
    @Override
    protected String internInspectQueryResult(BusinessObjectWithSelect busWithSelect, Context iContext, VerboseMode iShowCleaningWarnings) {
        // Business objects in the result are not checked by this family, so they are reported as
        // OK and never yield a pattern.
        return PTRNCHKD_OBJECTOK;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter#internGetCoreTypeOfQueriedObj()
     */
    @Override
    protected QueryObjCoreType internGetCoreTypeOfQueriedObj() {
        // Tells the adapter to dispatch each query result to the relationship overload.
        return QueryObjCoreType.Relationship;
    }


}
