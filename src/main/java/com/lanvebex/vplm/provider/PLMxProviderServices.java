package com.lanvebex.vplm.provider;

import com.lanvebex.PLMJCoreProvider.interfaces.PLMJCoreAccessItf;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.provider.exception.PLMxException;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Factory for returning a compatible Provider instance
 * @see PLMxProvider
 * 
 */
public class PLMxProviderServices {

  private final static XLogger _logger = XLoggerFactory.getXLogger ( PLMxProviderServices.class );

  /**
   * Returns a PLMx compatible DesignerCore Provider
   * @param obj to be adapted
   * @param strPLMKey PLMKey to be used. May be local key...
   * @return Provider
   */
  public static PLMJCoreAccessItf getPLMxProvider ( Object obj, String strPLMKey ) {
    return _getAdaptedProvider ( obj, strPLMKey, false);
  }
  
  /**
   * Returns a PLMx compatible DesignerCore Provider
   * @param obj to be adapted
   * @param strPLMKey PLMKey to be used. May be local key...
   * @param bEnvolException true to resolve the context from the key and register it; errors then yield null
   * @return Provider
   */
  public static PLMJCoreAccessItf getPLMxProvider ( Object obj, String strPLMKey, boolean bEnvolException ) {
    return _getAdaptedProvider ( obj, strPLMKey, bEnvolException);
  }

  /**
   * obj is accepted only when its class is exactly PLMCoreAccess or PLMCoreModelerEventLog, so
   * subclasses of those two are rejected, or when it is any PLMCoreAbstractModeler. A key that is
   * not a String gives null.
   */
  private static PLMJCoreAccessItf _getAdaptedProvider (Object obj, Object strPLMKey, boolean bEnvolException ) {
  
    if ( obj == null )
      return null;
    
    String thisClsName = obj.getClass().getName();
    
    boolean acceptable =
        thisClsName.equals("com.lanvebex.vplm.modeler.PLMCoreAccess") ||
        thisClsName.equals("com.lanvebex.vplm.modeler.PLMCoreModelerEventLog") ||
        obj instanceof PLMCoreAbstractModeler;
    
    if (!acceptable) {
      return null;
    }

    if (strPLMKey instanceof String) {
    	
    	if(bEnvolException) {
    		// Resolves the context from the key, makes sure it is connected and inside a
    		// transaction, then registers it to get the session id the provider uses.
    		try {
				PLMxWContext ctx = PLMxContextServices.getContextFromPLMKey ( (String) strPLMKey );
				
				Context mxContext = ctx.getContext();
				
		        if ( !mxContext.isConnected() )
		          mxContext.connect();
		        
		        // A transaction that is already active is reused rather than started again.
		        if ( !mxContext.isTransactionActive() )
		          mxContext.start( true );
	          
		        String session = PLMSessionManager.getPLMSessionManager().registerContext( ctx.getContext());
				return new PLMxProvider( session,true);
				
			} catch (MatrixException e) {
				_logger.catching( e );
				return null;
			} catch (PLMxException e) {
				_logger.catching( e );
				return null;
			}
    	}
    	else
    		return new PLMxProvider( (String) strPLMKey );
    }
    else {
      return null;
    }
  }
  

}
