/*
 * Returns the ExpandERWithMatrix status as a string. "Enabled" is forced when the environment
 * variable "CGE_ActivateExpandERWithMatrix" exists or when the database expression
 * "ExpandERWithMatrixActivation" reads "Enabled". Otherwise the string read from the database is
 * returned unchanged. Both sources are consulted on every call.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigActivationServiceUtil;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpandERWithMatrixActivation;

import matrix.db.Context;

public class ExpandERWithMatrixActivationService implements IConfigExpandERWithMatrixActivation {

  private static final String strTraceKey = "ConfigurationParameter";
  private static final String ExpressionName = "ExpandERWithMatrixActivation";
  private static final String ExpandERWithMatrixActivated = "Enabled";
  private static final String ExpandERWithMatrixDeactivated = "Disabled";
  private static final String envVarName = "CGE_ActivateExpandERWithMatrix";

  public String getExpandERWithMatrixActivationStatus(Context iCtx) {

    String ExpandERMatrixActivation = ExpandERWithMatrixDeactivated;

    try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {

      // Presence alone counts; the variable's value is never looked at.
      boolean runtimeExpressionValue = (System.getenv(ExpandERWithMatrixActivationService.envVarName) != null);
      trace.trace("Runtime flag for ExpandERWithMatrix : " + runtimeExpressionValue);

      // This overwrites the "Disabled" initial value. When neither source activates the feature,
      // whatever this read returned is what the caller receives.
      ExpandERMatrixActivation = getExpandERWithMatrixActivationFlagInDatabase(iCtx);

      boolean databaseExpressionValue = (ExpandERWithMatrixActivated.equals(ExpandERMatrixActivation));
      trace.trace("Database Expression check : " + databaseExpressionValue);

      // When one of them is Enabled, we force the flag to Enabled

      if ((databaseExpressionValue) || (runtimeExpressionValue)) {
        ConfigTrace.Trace(strTraceKey, "ExpandERWithMatrix activated by either MQL Expression : " + ExpandERMatrixActivation
            + " or runtime flag variable : " + runtimeExpressionValue);
        // For example, with the variable present and the database reading "Disabled", the result
        // is still "Enabled".
        ExpandERMatrixActivation = ExpandERWithMatrixActivated;
      }

    }

    return ExpandERMatrixActivation;
  }

  public boolean isFlagExistingInDatabase(Context iCtx) {

    try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
      return ConfigActivationServiceUtil.isFlagExistingInDatabase(iCtx, ExpressionName);
    }
  }

  public String getExpandERWithMatrixActivationFlagInDatabase(Context iCtx) {

    try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {
      // "Enabled" and "Disabled" are passed as the on and off values for the shared database
      // reader.
      return ConfigActivationServiceUtil.getActivationFlagInDatabase(iCtx, ExpressionName, ExpandERWithMatrixActivated,
          ExpandERWithMatrixDeactivated);
    }
  }

}
