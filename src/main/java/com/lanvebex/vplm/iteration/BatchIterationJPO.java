/*
 * Runs the same three cleaning passes as the standalone batch, but on a context supplied by the
 * caller, so it does no connecting or admin checks of its own and returns the code instead of
 * exiting. Missing p, q and n are read from server storage through that context before the
 * Processor starts.
 */
package com.lanvebex.vplm.iteration;

import com.matrixone.util.ActiveFeatures;

import java.util.concurrent.TimeoutException;

import matrix.db.Context;

public class BatchIterationJPO {
    /**
     * 
     * mxMain method
     *
     * @param context
     * @param the_args
     * @return the return code
     * @throws Exception
     */
    public int mxMain(Context context, String the_args[]) throws Exception {
        BatchIterationParam param = new BatchIterationParam(the_args);
        param.fillMissingCleaningParameters(context);
        Logger logger = new Logger(param.getVerbosityLevel());
        // A null policy runs every pass, as in the standalone batch.
        BatchIterationPolicyEnum.PolicyIteration policy=param.getPolicy().getPolicy();
        int rc = 0;

        ReportSet rs = new ReportSet(param);
        rs.start();
        try (Processor processor = new Processor(context, param.getPeriod(), ActiveFeatures.isIterationODTMode, logger, param.getNow(), param.isSimulation(), param.getCommitPeriod(), param.getEndTime())) {
            if (policy == null || policy == BatchIterationPolicyEnum.PolicyIteration.flushing) {
                processor.runFlushing(param.getQ(), rs.newReport("Flushing"));
            }
            if (policy == null || policy == BatchIterationPolicyEnum.PolicyIteration.packing) {
                processor.runPacking(param.getP(), param.getQ(), rs.newReport("Packing"));
            }
            if (policy == null || policy == BatchIterationPolicyEnum.PolicyIteration.keeping) {
                processor.runKeeping(param.getP(), param.getN(), rs.newReport("Keeping"));
            }
            if (!processor.isSuccessful()) {
                rc = BatchIteration.UNEXPECTED_ERROR;
            }
        } catch (TimeoutException te) {
            logger.error(":   ===========================================================");
            logger.error(":   ERROR: The Batch was stopped for taking too much time");
            logger.error(":   -----------------------------------------------------------");

            rc = BatchIteration.MAX_TIME_REACHED;
        } catch (Exception e) {
            logger.logException(e);
            throw e;
        } finally {
            rs.end();
            logger.log(0, rs.toString());
        }
        return rc;
    }
}
