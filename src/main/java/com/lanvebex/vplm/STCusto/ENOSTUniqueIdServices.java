/*
 * Transaction listener that clears the Ids reserved for the context's stamp and tenant once its
 * transaction commits or aborts; getsetIds registers one on a "Set".
 */
package com.lanvebex.vplm.STCusto;

import matrix.db.Context;
import matrix.db.TransactionListener;

    public class ENOSTUniqueIdServices implements TransactionListener{
	
    	/* (non-Javadoc)
    	 * @see matrix.db.TransactionListener#onCommit(matrix.db.Context)
    	 */
    	public void onCommit(Context context) {
        // Also drops the listener marker, so the next reservation for this stamp and tenant
        // registers a new listener.
        ENOSTUniqueId.resetIds(context);                    
		}

		/* (non-Javadoc)
		 * @see matrix.db.TransactionListener#onAbort(matrix.db.Context)
		 */
		public void onAbort(Context context) {
		ENOSTUniqueId.resetIds(context);
	}
}
