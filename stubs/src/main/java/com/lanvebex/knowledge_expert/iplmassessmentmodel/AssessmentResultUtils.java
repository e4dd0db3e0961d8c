// Stand-in for the host platform's AssessmentResultUtils: finds the assessment result reps of an object in the stand-in database.
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public final class AssessmentResultUtils {
    private AssessmentResultUtils() {
    }

    /**
     * The last rep linked to the object (PLMCoreReferencetoPLMAssessmentResultRepReference) whose source
     * (PLMAssessmentResultRepReferencetoSource) is the profile of this name; null when none is.
     */
    public static PLMAssessmentResult getLastProfile(Context context, String objectId, String reportType, String profileName)
            throws MatrixException {
        StandInDatabase db = StandInDatabase.get();
        String last = null;
        for (String rep : db.select(db.require(objectId), "to[PLMCoreReferencetoPLMAssessmentResultRepReference].from.id"))
            if (db.select(db.require(rep), "from[PLMAssessmentResultRepReferencetoSource].to.name").contains(profileName))
                last = rep;
        return last == null ? null : new PLMAssessmentResult(last);
    }
}
