// Stand-in for the host platform's ListOfSRFilterCriteria: the criteria a semantic relation query keeps relations by.
package com.matrixone.vplm.SemanticRelation;

import java.util.ArrayList;

public class ListOfSRFilterCriteria extends ArrayList<SRFilterCriterion> {
    /** True when no criterion is set or one names the role. */
    public boolean accepts(String role) {
        if (isEmpty())
            return true;
        for (SRFilterCriterion c : this)
            if (c.role.getName(null).equals(role))
                return true;
        return false;
    }
}
