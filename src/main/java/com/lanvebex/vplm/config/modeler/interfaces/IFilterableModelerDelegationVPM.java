package com.lanvebex.vplm.config.modeler.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;

/**
 * Filterable delegation of a VPM instance: gives the instance entity it stands for.
 */
public interface IFilterableModelerDelegationVPM extends IFilterableModelerDelegation
{
	public PLMxRefInstanceEntity getPLMInstanceEntity();
}
