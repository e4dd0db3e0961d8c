package com.lanvebex.vplm.config.appservices.interfaces;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ConfigEffectivityDecouplingStatus;

/**
 * This class gives a quick view on the effectivity expression status, and possible actions.
 */
public class ConfigEffectivityIdentityCard {

	/**
	 * Current decoupling status
	 */
	private ConfigEffectivityDecouplingStatus _decouplingStatus;

	/**
	 * Creates the identity card with the current effectivity/lifecycle status coupling.
	 * 
	 * @param status Current configuration decoupling status.
	 */
	public ConfigEffectivityIdentityCard(ConfigEffectivityDecouplingStatus status) {
		// The status is stored unchecked; a null status makes both predicates throw
		// NullPointerException.
		_decouplingStatus = status;
	}

    public ConfigEffectivityDecouplingStatus getDecouplingStatus() {
		return _decouplingStatus;
	}
	
	/**
	 * Indicate if the effectivity expression is decoupled from the lifecycle status.
	 * 
	 * @return true when decoupled, false otherwise.
	 */
    public boolean isDecoupled() {
		// Both predicates test one exact status, so they are never both true; any other status
		// makes both false.
		return _decouplingStatus.equals(ConfigEffectivityDecouplingStatus.CfgEffDecoupling_Decoupled);
	}

	/**
	 * Indicate if the effectivity expression can be decoupled from a lifecycle status.
	 * 
	 * @return true when possible, false otherwise.
	 */
    public boolean isDecouplable() {
		return _decouplingStatus.equals(ConfigEffectivityDecouplingStatus.CfgEffDecoupling_Decouplable);
	}
}
