/*
 * Holds the policy chosen with -policy, mapping its text case-insensitively to flushing, packing
 * or keeping, and any other text to none.
 */
package com.lanvebex.vplm.iteration;

public class BatchIterationPolicyEnum {
    public enum PolicyIteration {
        flushing,
        packing,
        keeping,
        none;
    }
    /**
     * Null until set is called, which callers read as "run every pass".
     */
    private PolicyIteration _policy;

   
    public PolicyIteration getPolicy() {return _policy;}
    
    public void set(String policyStr)
    {
      if (policyStr.equalsIgnoreCase("flushing"))
      {
          _policy = PolicyIteration.flushing;
      }
      else if (policyStr.equalsIgnoreCase("packing"))
      {
          _policy = PolicyIteration.packing;
      }
      else if (policyStr.equalsIgnoreCase("keeping"))
      {
          _policy = PolicyIteration.keeping;
      }
      else
      {
          _policy = PolicyIteration.none;
      }
    }

    /**
     * Only flushing, packing and keeping are valid; none, from unrecognised text, is not. The
     * batch's check tests for null first, since a switch on null throws NullPointerException.
     */
    public boolean IsValidPolicy()
    {
        boolean validPolicy = true;

        switch (_policy)
        {
            case flushing :
            case packing :
            case keeping : validPolicy = true; break;
            default : validPolicy = false;
        }

        return (validPolicy);
    }
}
