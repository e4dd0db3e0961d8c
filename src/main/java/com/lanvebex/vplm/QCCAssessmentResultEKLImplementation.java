/*
 * Implements the GetValidationFromAssessmentResult EKL function: it gets the modeler session from
 * the context, opens it, converts the object's PLM identifier into an object id, fetches the
 * latest assessment result for the profile and maps it to an integer code. An exception thrown
 * before a code is set leaves -255.
 */
package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.services.lib.IPDKOpeningFunction;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.AssessmentResultUtils;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.PLMAssessmentResult;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

import matrix.db.Context;
import matrix.util.MatrixException;

public class QCCAssessmentResultEKLImplementation {
    public static class GetValidationFromAssessmentResult_impl extends IPDKOpeningFunction {

        @SuppressWarnings("deprecation")
        @Override
        protected Object executeInternal(Context context, Object[] params) {

            // -255: error, -1: no assessment result, 0: not validated, 1: validated
            int iValidation = -255;
            
            try {
                // Indexes follow the declared order: params[0] is iObject and params[1] is
                // iProfileName.
                String Profile = (String) params[1];
                PLMxEntityDef pd = (PLMxEntityDef) params[0];
                if (context.getApplication() != null && context.getApplication().isEmpty()) {
                }
                // Retrieving Modeler session
                final PLMCoreModelerSession plmCoreSession = PLMCoreModelerSession
                        .getPLMCoreModelerSessionFromContext(context);
                // Without a session, null is returned rather than a code, and no session is
                // opened.
                if (null==plmCoreSession) {
                    System.out.println("Error during retrieving session");
                    return null;
                }
                // Opening Modeler session
                plmCoreSession.openSession();
                // This inner try makes the session close whether the lookup succeeds or throws.
                try {
                
                // Converting the PLM identifier into an object id
                String DocId = plmCoreSession.getVPLMAccess().convertPLMIDinM1ID(new String[]{pd.getPLMIdentifier()})[0];
                System.out.println(":: ObjectId:" + DocId);
                System.out.println(":: Profile:" + Profile);
                // A null result means there is no assessment for this object and profile, which
                // gives -1.
                PLMAssessmentResult PLMAR = AssessmentResultUtils.getLastProfile(context, DocId, null, Profile);
                if (PLMAR!=null) {
                    // The code stays 0 unless the validation equals 1; a MatrixException from that
                    // read is logged and also leaves 0.
                    iValidation=0;
                    System.out.println(":: Result:"+PLMAR.getNameOfReport(context));
                    try {
                        if (1==PLMAR.getValidation(context))
                            iValidation = 1;
                    } catch (MatrixException e) {
                        System.out.println(e.toString());
                    }
                    // This second getValidation call is outside the inner catch, so if it throws,
                    // the outer catch logs it and the code already set is returned.
                    System.out.println(":: Validation:"+iValidation + "," + PLMAR.getValidation(context));
                }
                else {
                	iValidation=-1;
                }
                } finally {
                    plmCoreSession.closeSession(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            
            System.out.println(":: END:" + iValidation);
            return iValidation;
        }

    }
}
