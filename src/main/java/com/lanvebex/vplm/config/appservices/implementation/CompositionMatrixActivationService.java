/*
 * Works out whether composition matrices are in use and can record that choice in the database.
 * getCompositionMatrixActivationStatus checks a JVM system property first, then the environment
 * variable of the same name, and reads the database only when both are empty; its result has three
 * states. isCompositionMatrixEnabled reduces that result to a boolean. setCompositionMatrixEnabled
 * writes the "CompositionMatrixActivation" expression through setMQLExpression, which first lists
 * the expression and then adds or modifies it. Each method opens its own trace scope, so the
 * methods can be called in any order.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigCompositionMatrixActivation;

import matrix.db.Context;

public class CompositionMatrixActivationService implements IConfigCompositionMatrixActivation {

  private static final String strTraceKey = "ConfigurationParameter";
  private static final String envVarName = "CGE_ActivateCompositionMatrix";

  public CompositionMatrixStatus getCompositionMatrixActivationStatus(Context ctx) throws Exception {
    try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
      // This default survives only in the database branch, when neither combination rule below
      // applies. For example, vpm returns NO_COMPOSITION_MATRIX_IN_DATABASE while cge returns
      // NO_COMPOSITION_MATRIX_ACTIVATION_FLAG.
      CompositionMatrixStatus activationStatus = CompositionMatrixStatus.NO_COMPOSITION_MATRIX_ACTIVATION_FLAG; // default

      String sVal = System.getProperty(CompositionMatrixActivationService.envVarName); // we check props first
      // An empty system property counts as unset, so the environment variable can still supply the
      // value.
      if (ConfigActivationServiceUtil.isNullOrEmpty(sVal)) {
        sVal = System.getenv(CompositionMatrixActivationService.envVarName);
      }

      if (!ConfigActivationServiceUtil.isNullOrEmpty(sVal)) {
        trace.trace("Property '" + CompositionMatrixActivationService.envVarName + "' is set to : " + sVal);

        // Both matches are exact and case-sensitive. Any other non-empty value, such as
        // "NoCompositionMatrix", gives NO_COMPOSITION_MATRIX_IN_DATABASE, and the database is not
        // read at all.
        boolean hasCompositionMatrix = ("AtLeastOneCompositionMatrix".equals(sVal))
            || ("AtLeastOneCompositionMatrix_CGE".equals(sVal));
        activationStatus = hasCompositionMatrix ? CompositionMatrixStatus.AT_LEAST_ONE_COMPOSITION_MATRIX : CompositionMatrixStatus.NO_COMPOSITION_MATRIX_IN_DATABASE;

        trace.traceFormat("The system property says there is %s composition matrix", (hasCompositionMatrix ? "at least one" : "no"));

      } else {
        ConfigActivationServiceUtil<CompositionMatrixStatus> cfgUtil = new ConfigActivationServiceUtil<>();

        // Both reads use the same expression name, "CompositionMatrixActivation", and each
        // compares it against a different value. The first read tests
        // "AtLeastOneCompositionMatrix" and the second tests "AtLeastOneCompositionMatrix_CGE".
        final CompositionMatrixStatus vpmValue = cfgUtil.getActivationFlagInDatabaseEnum(ctx, "CompositionMatrixActivation",
            "AtLeastOneCompositionMatrix", CompositionMatrixStatus.NO_COMPOSITION_MATRIX_ACTIVATION_FLAG,
            CompositionMatrixStatus.NO_COMPOSITION_MATRIX_IN_DATABASE,
            CompositionMatrixStatus.AT_LEAST_ONE_COMPOSITION_MATRIX);

        final CompositionMatrixStatus cgeValue = cfgUtil.getActivationFlagInDatabaseEnum(ctx, "CompositionMatrixActivation",
            "AtLeastOneCompositionMatrix_CGE", CompositionMatrixStatus.NO_COMPOSITION_MATRIX_ACTIVATION_FLAG,
            CompositionMatrixStatus.NO_COMPOSITION_MATRIX_IN_DATABASE,
            CompositionMatrixStatus.AT_LEAST_ONE_COMPOSITION_MATRIX);

        // We check if either cgeFlag or vpmFlag is on...
        if (vpmValue == CompositionMatrixStatus.AT_LEAST_ONE_COMPOSITION_MATRIX
            || cgeValue == CompositionMatrixStatus.AT_LEAST_ONE_COMPOSITION_MATRIX) {
          // Either read reporting at least one matrix is enough to activate.
          activationStatus = CompositionMatrixStatus.AT_LEAST_ONE_COMPOSITION_MATRIX;

        } else if (vpmValue == CompositionMatrixStatus.NO_COMPOSITION_MATRIX_IN_DATABASE
            && cgeValue == CompositionMatrixStatus.NO_COMPOSITION_MATRIX_IN_DATABASE) {
          // No matrix is reported only when both reads agree on NO_COMPOSITION_MATRIX_IN_DATABASE.
          activationStatus = CompositionMatrixStatus.NO_COMPOSITION_MATRIX_IN_DATABASE;
        }
      }
      trace.trace("result : " + activationStatus);
      return activationStatus;
    }
  }

  public boolean isCompositionMatrixEnabled(Context ctx) throws Exception {
    try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
      // Only AT_LEAST_ONE_COMPOSITION_MATRIX gives true; both "no" states give false.
      boolean activationValue = (getCompositionMatrixActivationStatus(ctx) == CompositionMatrixStatus.AT_LEAST_ONE_COMPOSITION_MATRIX);
      trace.trace("result : " + activationValue);
      return activationValue;
    }
  }

  /**
   * Returns false only when setMQLExpression caught an exception. Note that "NoCompositionMatrix"
   * is not one of the values the getter treats as active, so writing false turns the database path
   * off.
   */
  public boolean setCompositionMatrixEnabled(Context ctx, boolean newValue) throws Exception {
    final String toTrace = "setCompositionMatrixEnabled";
    ConfigTrace.TraceIn(strTraceKey, toTrace);

    // Global activation
    boolean success = false;

    if (newValue) {
      // mark the configurable parameter
      ConfigTrace.Trace(strTraceKey, "activating composition matrix expression, setting it to AtLeastOneCompositionMatrix");
      success = setMQLExpression(ctx, "CompositionMatrixActivation", "AtLeastOneCompositionMatrix");

    } else {
      // mark the configurable parameter
      ConfigTrace.Trace(strTraceKey, "deactivating composition matrix expression, setting it to NoCompositionMatrix");
      success = setMQLExpression(ctx, "CompositionMatrixActivation", "NoCompositionMatrix");
    }

    ConfigTrace.TraceOut(strTraceKey);
    return success;
  }

  /**
   * Returns true unless either MQL call throws. Errors are caught, traced and reported through the
   * returned flag instead of being thrown.
   */
  private boolean setMQLExpression(Context iCtx, String iExpressionName, String iExpressionValue) throws Exception {
    final String toTrace = "setMQLExpression";
    ConfigTrace.TraceIn(strTraceKey, toTrace);

    boolean success = true;

    try {
      String operationToPerform = "add expression";

      // Check existence of the expression
      String iExpression = "list expression $1";
      String sExpInDB = ConfigActivationServiceUtil.getMQLValue(iCtx, iExpression, new String[] { iExpressionName });

      // Any non-empty listing output counts as proof that the expression exists, so the next step
      // uses "mod" instead of "add".
      if (sExpInDB != null && !sExpInDB.isEmpty()) {
        // If it exists, we will use modify
        ConfigTrace.Trace(strTraceKey, "existence check : " + sExpInDB);
        operationToPerform = "mod expression";
        ConfigTrace.Trace(strTraceKey, iExpressionName + " expression exists in database");
      } else {
        ConfigTrace.Trace(strTraceKey, iExpressionName + " expression does not exist in database yet");
      }

      ConfigTrace.Trace(strTraceKey, "executing : " + operationToPerform + " " + iExpressionName + " value " + iExpressionValue);
      // The name and value are bound as $1 and $2 rather than concatenated into the command text.
      String cmdApplication = ConfigActivationServiceUtil.getMQLValue(iCtx, operationToPerform + " $1 value $2",
          new String[] { iExpressionName, iExpressionValue });
      ConfigTrace.Trace(strTraceKey, "cmdApplication : " + cmdApplication);

    } catch (Exception e) {
      ConfigTrace.Trace(strTraceKey, "exception : " + e);
      success = false;
    }

    // Reached on both the success path and the exception path, so TraceIn and TraceOut stay
    // paired.
    ConfigTrace.TraceOut(strTraceKey);
    return success;
  }

}
