/*
 * Immutable result of the input type check, pairing the dictionary class of the implementing
 * object with the pointed objects list.
 */
package com.lanvebex.vplm.ProcessImplLink.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.List;

class OutputResult {

	/**
	 * Built only with true; a failed check returns null instead.
	 */
	public final boolean bIsTypeCheckOK;
	public final IPLMDictionaryPublicClassItf sourceClassItf;
	public final List<INavBus> sourceList;

	public OutputResult(final boolean bIsTypeCheckOK, final IPLMDictionaryPublicClassItf sourceClassItf,
			final List<INavBus> sourceList) {

		this.bIsTypeCheckOK = bIsTypeCheckOK;
		this.sourceClassItf = sourceClassItf;
		this.sourceList = sourceList;
	}

}
