/*
 * Resolves a PLM key string to a wrapped database context. Keys that start with "VPLMContext:"
 * must already be registered with the session manager, and the registered wrapper is returned. Any
 * other key reuses a registered context, or else logs on with the user, password and security
 * context parsed from the key and registers the new context under that key. A null key returns
 * null; every other failure ends in a PLMxException.
 */
package com.lanvebex.vplm.provider;

import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.service.PLMKeyServices;
import com.lanvebex.vplm.provider.exception.PLMxException;
import com.matrixone.vplm.corecommands.VPLMLogon;

import java.util.Hashtable;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 *Class to create the context in DS ENOVIA VPLM.
 */
public final class PLMxContextServices {

    private static final XLogger LOGGER = XLoggerFactory.getXLogger("vplm_plmcoredebug");



    /**
     * Instances are created only at the call to restrictedRegisterContext below, where one is
     * passed as the caller argument.
     */
    private PLMxContextServices() {

        super();

    }



    /**

     * Get the context by PLMxKey. If a context is already registered for this key it is reused,
     * otherwise a context is created and registered

     * @param plmKeyIn Key to be parsed

     * @return PLMxWContext associated

     * @throws PLMxException if the context cannot be retrieved or created

     */

    static public PLMxWContext getContextFromPLMKey(String plmKeyIn) throws PLMxException

    {

        if( plmKeyIn == null )

            return null;

        Context ctx = null;

		String lLogonType = System.getProperty("vplm.logonType");

		boolean bInternalLogon = false;

		if (lLogonType != null && lLogonType.equalsIgnoreCase("internal")){

			bInternalLogon = true;

		}



        LOGGER.debug("**** PLMxContextServices logonType= {}, activateInternalLogon= {}", lLogonType, bInternalLogon);



        try {

            if( plmKeyIn.startsWith("VPLMContext:") )

            {

                PLMxWContext lWContext = PLMSessionManager.getPLMSessionManager().getRegisteredContext(plmKeyIn);

                if ( lWContext == null ){

                    // This method never logs on for such keys, so an unregistered one can only
                    // fail.
                    throw new PLMxException ("PLMx_Error_Send0003.0", "Error to retrieve VPLMContext");

                }



                return lWContext;

            }

            else

            {

                PLMxWContext lWCtx = PLMSessionManager.getPLMSessionManager().getRegisteredContext(plmKeyIn);

                if ( lWCtx!=null){

                    ctx =lWCtx.getContext();

                }

                else{

                    Hashtable info = PLMKeyServices.getPLMKeyInfos( plmKeyIn );

                    String user = (String) info.get( "user" );

                    String passwd = (String) info.get( "passwd" );

                    String securitycontext = (String) info.get( "context" );

                    Hashtable lParams = new Hashtable();

                    // Only entries present in the key are passed to the logon, under the names
                    // user, pwd and securitycontext.
                    if (user!=null){

                        lParams.put("user", user);

                    }

                    if (passwd!=null){

                        lParams.put("pwd", passwd);

                    }

                    if (securitycontext!=null){

                        lParams.put("securitycontext", securitycontext);

                    }

                    ctx = VPLMLogon.connect(lParams);

                    if(ctx==null){

                        // The password is masked in the message, while the user and security
                        // context appear as given, possibly as null.
                        if (passwd!=null){

                            throw new PLMxException("PLMx_Error_Send0002.5", "Error during the init context user="+user+" password=xxxx securitycontext="+securitycontext);

                        }

                        throw new PLMxException("PLMx_Error_Send0002.5", "Error during the init context user="+user+" securitycontext="+securitycontext);

                    }

                    else{

                        PLMSessionManager.getPLMSessionManager().restrictedRegisterContext(new PLMxContextServices(),plmKeyIn, ctx);

                    }

                }

                // Contexts from this branch, reused or new, are wrapped with managed set to false.
                return new PLMxWContext(ctx,false);

            }

        }

        catch (Exception e)

        {

            LOGGER.catching(e);

            // The PLMxExceptions thrown above are also caught here and wrapped again, so callers
            // see the inner exception as the father; getMessage then returns its message.
            throw new PLMxException( e,"PLMx_Error_Send0002.0", "Error during the init context" );

        }

    }

}
