/*
 * Declares composition-matrix services that work against a database Context, plus CheckBoolean, a
 * mutable boolean holder taken by the three-argument retrieval overload. Because the holder can be
 * changed, a value set on it during the call can be read by the caller afterwards.
 */
package com.lanvebex.vplm.config.interfaces;

import java.util.Map;

import matrix.db.Context;

public interface IConfigCompositionMatrixServices
{
	public void disableNavigationOnPCB() throws Exception;
	

	public String applyAllCompositionMatricesOnFilter(Context context, String momFilter) throws Exception;

	public boolean retrieveDictionaryCompositionMatrixBinaries(Context context, Map<String, String[]> completeObjectsToSyncByTypeAndByName) throws Exception;
	
	public boolean retrieveDictionaryCompositionMatrixBinaries(Context context, Map<String, String[]> completeObjectsToSyncByTypeAndByName, CheckBoolean checkEmpty) throws Exception;
	
	
	/**
	 * A class nested in an interface is implicitly public and static, so it is created without any
	 * implementing instance.
	 */
	public class CheckBoolean{

		private boolean value;

		public CheckBoolean(boolean value)
		{
			this.value = value;
		}

		public void setTrue()
		{
			this.value = true;
		}

		public void setFalse()
		{
			this.value = false;
		}


		@Override
		public String toString()
		{
			return this.value ? "TRUE" : "FALSE";
		}		
		
		public boolean getValue(){
			return this.value;
		}

	}


}
