package com.lanvebex.vplm.DatamodelCheckers;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;

/**
 * JPO specialized to ease the support of BusinessObject as the core type of the queried objects.
 * 
 */
public abstract class VPLMJDatamodelCheckerForBOs extends VPLMJDatamodelCheckerAdapter {

    /**
     * The BusinessObject on which the checks will be performed
     */
    protected abstract String internInspectQueryResult(matrix.db.BusinessObjectWithSelect busWithSelect, Context iContext, VerboseMode iShowCleaningWarnings);

    /**
     * We assume that the list of selectable used to perform the query (see {@link #internInitializeQuerySelectedInfo()}
     * is a list of relationships. So if a relationship is found while inspecting the query result, it is not an issue
     * 
     */
    @Override
    protected String internInspectQueryResult(RelationshipWithSelect relWithSelect, Context iContext, VerboseMode iShowCleaningWarnings) {
        // Relationships in the result are not checked by this family, so they are reported as OK
        // and never yield a pattern.
        return PTRNCHKD_OBJECTOK;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter#internGetCoreTypeOfQueriedObj()
     */
    @Override
    protected QueryObjCoreType internGetCoreTypeOfQueriedObj() {
        // Tells the adapter to dispatch each query result to the BusinessObject overload.
        return QueryObjCoreType.BusinessObject;
    }

}
