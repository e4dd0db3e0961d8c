/*
 * Registers no EKL functions: its nested library class throws a runtime exception whenever asked
 * to add them.
 */
package com.lanvebex.vplm.change.knowledge;

import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;

public class VPLMJChgEKLExpositionCustomization
{
	public static class KweVPMChgServerCustoMapping extends KweAddLibraryAbstract
	{
		@Override
		protected void addInternal(Object iSender)
		{
			throw new RuntimeException("EKL VPM Change functions are not supported");
		}


	}

}
