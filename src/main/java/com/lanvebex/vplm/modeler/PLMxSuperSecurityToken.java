package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

public final class PLMxSuperSecurityToken extends PLMxSecurityToken {

  // There is only one way to create this Security Token ...
  // ... and only one default Security Token
  private static IPLMSecurityToken _token = new PLMxSuperSecurityToken();

  /**
   * Expose the only superuser security token.
   *
   * @return The super user security token.
   */
  public static IPLMSecurityToken getSecurityToken() { // To access the default Security Token
    return _token;
  }

  /**
   * A zero-length array has no elements to alter, so all five getters and their callers can share
   * this one instance.
   */
  private String[] _modelers = new String[0];
  
  /**
   * Being private, the constructor is reached only by the static field, which keeps a single
   * instance.
   */
  private PLMxSuperSecurityToken() {} // to prevent access to the Security Token constructor
  
  // Implementation of methods of PLMxSecurityToken
	@Override
	String[] getCreateToken() { return _modelers; }
	@Override
	String[] getDeleteToken() { return _modelers; }
	@Override
	String[] getLinkToken() { return _modelers; }
	@Override
	String[] getReadToken() { return _modelers; }
	@Override
	String[] getUpdateToken() { return _modelers; }
}
