package com.lanvebex.vplm.operation;

/**
 * Implemented by operations that carry the context they run in.
 */
public interface IPLMxContextOp {
/**
 * The returned context is defined as followed:
 * - It is null for local transaction.
 * - It is defined as defined in the APDM dictionary otherwise. 
 */
 public String getContext();
}
