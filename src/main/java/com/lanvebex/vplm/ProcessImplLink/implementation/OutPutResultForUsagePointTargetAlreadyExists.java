/*
 * Immutable pair returned by the usage point target check: whether the link exists, and what it
 * points to.
 */
package com.lanvebex.vplm.ProcessImplLink.implementation;

import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.List;

class OutPutResultForUsagePointTargetAlreadyExists {

	public final boolean bIsUsagePointTargetAlreadyExists;
	/**
	 * Null whenever the flag is false; the deletion business logic check receives it as the
	 * existing targets.
	 */
	public final List<INavBus> targetList;

	public OutPutResultForUsagePointTargetAlreadyExists(final boolean bIsUsagePointTargetAlreadyExists, final List<INavBus> targetList) {

		this.bIsUsagePointTargetAlreadyExists = bIsUsagePointTargetAlreadyExists;
		this.targetList = targetList;
	}
}
