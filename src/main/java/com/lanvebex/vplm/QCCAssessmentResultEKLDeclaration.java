/*
 * Lists the EKL functions as a static table; each row gives the implementing class name, the
 * function name, the parameters with direction and type, and then the return type.
 */
package com.lanvebex.vplm;

/**
 * Parameter order here must match the params indexes that the implementation reads.
 */
public class QCCAssessmentResultEKLDeclaration {
      //
    // TABLE OF EKL FUNCTIONS
    //
    @SuppressWarnings("rawtypes")
    public static Object[][] EKL_FUNCTIONS = {
        {
                QCCAssessmentResultEKLImplementation.GetValidationFromAssessmentResult_impl.class.getName(),
                "GetValidationFromAssessmentResult",
                new Object[][] {
                    {
                        "iObject",
                        "In",
                        "PLMCoreReference"
                    },
                    {
                        "iProfileName",
                        "In",
                        "String"
                    }
                },
                "Integer"
        }
    };
}
