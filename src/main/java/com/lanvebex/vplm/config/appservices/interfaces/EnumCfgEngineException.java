/*
 * Lists the configuration engine's error kinds. Each constant carries a fixed default message, set
 * at declaration and read back through getDefaultErrorMessage. Because the message text is fixed
 * per constant, any detail about a particular failure has to travel separately from it.
 */
package com.lanvebex.vplm.config.appservices.interfaces;

public enum EnumCfgEngineException {


  CfgErrorInput                ("ERROR: Engine fails because of invalid input."),
  CfgErrorCANotRejectableForEffectivities ("ERROR: Reject Operation for specific effectivities cannot be done."),
  CfgErrorCompiledBinaryUnreadable    ("ERROR: compiled binary corrupted or unreadable"),
  /**
   * These JSON parsing constants, down to CfgErrorJSONDataError, share one message text; only
   * CfgErrorJSONIncompatibleVersion differs. Code that must tell them apart therefore has to
   * compare the constant, not the message.
   */
  CfgErrorJSONInvalid                 ("ERROR :parsing json fails."),
  CfgErrorJSONMissingKey              ("ERROR :parsing json fails."),
  CfgErrorJSONInvalidValue            ("ERROR :parsing json fails."),
  CfgErrorJSONInvalidKey              ("ERROR :parsing json fails."),
  CfgErrorJSONIncompatibleVersion     ("ERROR :parsing json fails because of criteria incompatible with the version."),
  CfgErrorJSONDataError               ("ERROR :parsing json fails."),
  CfgErrorJSONMixedSelectedRejectedVariant ("ERROR: Variant values from same variant cannot have mix rejection and selection."),
  /**
   * The message gives the rule: rejecting more than one variant value makes the filter reduce to
   * TRUE.
   */
  CfgErrorJSONFilterSimplifiedToTrue ("ERROR: The filter is simplified to TRUE because more than one variant value is rejected."),
  CfgErrorInstanceWithoutEffectivity ("ERROR: instance without effectivity"),
  CfgErrorExpressionTrue         ("ERROR: instance with effectivity having TRUE as expression"),
  CfgErrorVariantOnlyEffectivity ("ERROR: the effectivity has only variant expression"),
  CfgErrorUselessExtension       ("ERROR: the effectivity is not modified after extension because effectivity is already covered by evolution expression."),
  CfgErrorForbiddenOperationWithRejected ("ERROR: The CA to use in current configuration operation was already used in the instance and was rejected. Reuse of rejected CA is forbidden for instances."),
  CfgErrorUndefinedApplicability ("ERROR: The CA to use in current configuration operation has not any applicability defined with no context added: please select at least one model or xRevision for the applicability."),
  CfgErrorContextMissingInApplicability ("ERROR: The CA to use in current configuration operation has not the right context in the applicability: applicability should have at least the same xRevision graph used in the structure."),
  CfgErrorMismatchingXRevisionGraph ("ERROR: Mismatching between xRevision graph from the effectivity and from the operation to apply."),
  CfgErrorChangeControlled         ("ERROR: The effectivity is controlled by change."),
  
  CfgUnknownError              ("ERROR : there was a failure during kernel config engine execution");


  /**
   * Set once per constant by the constructor; being final, it cannot change afterwards.
   */
  private final String exceptionDefaultMsg;
  
  private EnumCfgEngineException(String msg) {
    exceptionDefaultMsg = msg;
  }

  
  /**
   * Returns the declaration text unchanged, for example "ERROR: instance without effectivity" for
   * CfgErrorInstanceWithoutEffectivity.
   */
  public String getDefaultErrorMessage() {
    return exceptionDefaultMsg;
  }
}
