/*
 * Reports variant-evolution decoupling as active unless one environment variable exists. The
 * variable is named "CGE_NO_CGE_DecoupleVariantEvolution", built from the two constants below. No
 * database read takes place: the existence check always returns true, and the database-flag getter
 * always returns "EnableDecoupling". getDecouplingParamValue maps the boolean result to one of the
 * two flag strings.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigDecouplingActivation;

import matrix.db.Context;

public class DecouplingActivationServices  implements IConfigDecouplingActivation {
  private static final String strTraceKey = "ConfigurationParameter";

  public static final String _ExpressionName = "DecouplingActivation";
  public static final String _DecouplingActivated = "EnableDecoupling";
  public static final String _DecouplingDeactivated = "DisableDecoupling";
  public static final String _envVarNameActivation = "CGE_DecoupleVariantEvolution";
  /**
   * The prefix is added to the full activation name, so the result is
   * "CGE_NO_CGE_DecoupleVariantEvolution", not "CGE_NO_DecoupleVariantEvolution".
   */
  public static final String _envVarNameDeactivation = "CGE_NO_" + _envVarNameActivation;

  public DecouplingActivationServices() {

  }

  public boolean isDecouplingActivated(Context iCtx) {

    // Nothing in this method ever sets this to false; the only path to false is the early return
    // below.
    boolean activated = true; // active unless forced off by the environment

    try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {

      // STEP 1: we check the variable: CGE_NO_DecoupleVariantEvolution
      if (System.getenv(_envVarNameDeactivation) != null) {
        trace.trace("WARNING: Forcing deactivation by env. check ( DB check skipped )");
        // Returning inside try-with-resources still closes the trace. The variable's presence
        // alone forces false, whatever its value.
        return false;
      }
    }

    return activated;
  }

  public String getDecouplingParamValue(Context iCtx) {

    try (ConfigTrace trace = ConfigTrace.getInstance(strTraceKey)) {

      // Maps true to "EnableDecoupling" and false to "DisableDecoupling".
      return (isDecouplingActivated(iCtx) ? _DecouplingActivated : _DecouplingDeactivated);
    }
  }

  public boolean isFlagExistingInDatabase(Context iCtx) {
    return true;
  }

  public String getDecouplingActivationFlagInDatabase(Context iCtx) {
    return _DecouplingActivated;
  }
}
