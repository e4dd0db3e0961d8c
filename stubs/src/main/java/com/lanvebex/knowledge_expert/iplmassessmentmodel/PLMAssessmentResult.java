// Stand-in for the host platform's PLMAssessmentResult: an assessment result rep of the stand-in database.
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class PLMAssessmentResult {
    /** The attribute holding the computed value: 1 when the assessment is validated. */
    public static final String VALUE = "PLMAssessmentResultRepReference.V_ComputedAssessmentValue";
    private final String id;

    public PLMAssessmentResult(String id) {
        this.id = id;
    }

    public String getNameOfReport(Context context) throws MatrixException {
        return StandInDatabase.get().require(id).name;
    }

    /** The computed value of the rep; refused when it has none. */
    public int getValidation(Context context) throws MatrixException {
        String value = StandInDatabase.get().require(id).attributes.get(VALUE);
        if (value == null || value.isEmpty())
            throw new MatrixException("No computed assessment value on " + id);
        return Integer.parseInt(value);
    }
}
