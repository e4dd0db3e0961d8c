package com.lanvebex.vplm.operation;

/**
 * Defined transactions that includes a PLMID.
 */
public interface IPLMxShortTransactionOp {
 /**
  * Returns the PLMID of the object to apply the transition.
  */
 public String getPLMObjectIdentifier();
 /**
  * Returns the APDM ItemTypes of all involved entities
  */
 public String[] getTypes();
}
