/*
 * Exposes configuration queries on a product object to callers that hold a plain database context.
 * Every method except isChangeControlled opens its own scope in a fixed order: a log context, then
 * a main-context transaction, then a web-service session. It then delegates to
 * ConfigurationNavUtil and, in finally, closes the session, ends the transaction with the flag
 * returned at start, and stops the log. A failure in the delegated call is logged and printed, and
 * the method returns its empty or false default instead of throwing.
 */
package com.lanvebex.vplm;

import com.lanvebex.pprRestServices.utils.ConfigurationNavUtil;
import com.lanvebex.pprRestServices.utils.LogContext;
import com.lanvebex.pprRestServices.utils.LogUtil;
import com.lanvebex.pprRestServices.utils.WebServiceContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class DELJConfigurationServices {

	/**
	 * Returns the list of attached models from ConfigurationNavUtil, or an empty list when that
	 * call fails.
	 */
	public static List<String> getAttachedModels(Context context, String objectId) throws MatrixException {
		LogContext logCtx = LogUtil.startLogContext("Navigation.getAttachedModels");
		// The flag returned here must reach endTransMainContext in finally. The session is closed
		// before the transaction ends, which is the reverse of the order of opening.
		boolean isTrxOn = DELJContextServices.startTransMainContext(context, false);
    	WebServiceContext apiCtx = DELJContextServices.openSession(context, logCtx, false);
    	List<String> result = new ArrayList<String>();
    	
		try {
			result = ConfigurationNavUtil.getAttachedModels(apiCtx, objectId);
		}
		catch(Exception e) {
			// Catching here keeps the default result and still runs the cleanup in finally. Only
			// the log line and the stack trace record the failure.
			logCtx.println("getAttachedModels call failed : " + e.toString());
			e.printStackTrace();
		}
		finally {
	    	DELJContextServices.closeSession(apiCtx, logCtx, false);
	    	DELJContextServices.endTransMainContext(context, isTrxOn);
	    	logCtx.stop();
		}
    	
    	return result;
	}

	/**
	 * Returns the criteria flags as booleans, or an empty list on failure. This method's log
	 * context is named getEnabledCriterias, so its log lines appear under that name.
	 */
	public static List<Boolean> getCriterias(Context context, String objectId) throws MatrixException {
		LogContext logCtx = LogUtil.startLogContext("Navigation.getEnabledCriterias");
		boolean isTrxOn = DELJContextServices.startTransMainContext(context, false);
    	WebServiceContext apiCtx = DELJContextServices.openSession(context, logCtx, false);
    	List<Boolean> result = new ArrayList<Boolean>();
    	
		try {
			result = ConfigurationNavUtil.getCriterias(apiCtx, objectId);
		}
		catch(Exception e) {
			logCtx.println("getEnabledCriterias call failed : " + e.toString());
			e.printStackTrace();
		}
		finally {
	    	DELJContextServices.closeSession(apiCtx, logCtx, false);
	    	DELJContextServices.endTransMainContext(context, isTrxOn);
	    	logCtx.stop();
		}
    	
    	return result;
	}
	
	/**
	 * Defaults to false, which is also the answer when the delegated check fails.
	 */
	public static boolean hasChangeValidation(Context context, String objectId) throws MatrixException {
		LogContext logCtx = LogUtil.startLogContext("Navigation.hasChangeValidation");
		boolean isTrxOn = DELJContextServices.startTransMainContext(context, false);
    	WebServiceContext apiCtx = DELJContextServices.openSession(context, logCtx, false);
    	boolean result = false;
    	
		try {
			result = ConfigurationNavUtil.hasChangeValidation(apiCtx, objectId);
		}
		catch(Exception e) {
			logCtx.println("hasChangeValidation call failed : " + e.toString());
			e.printStackTrace();
		}
		finally {
	    	DELJContextServices.closeSession(apiCtx, logCtx, false);
	    	DELJContextServices.endTransMainContext(context, isTrxOn);
	    	logCtx.stop();
		}
    	
    	return result;
	}

	/**
	 * Returns true for every object without any lookup, and opens no log context, session or
	 * transaction.
	 */
	public static boolean isChangeControlled(Context context, String objectId) {
		return true;
	}
	
	/**
	 * Returns every configuration of the object, or an empty list when the delegated call fails.
	 */
	public static List<String> getAllConfigurations(Context context, String objectId) throws MatrixException {
		LogContext logCtx = LogUtil.startLogContext("Navigation.getAllConfigurations");
		boolean isTrxOn = DELJContextServices.startTransMainContext(context, false);
    	WebServiceContext apiCtx = DELJContextServices.openSession(context, logCtx, false);
    	List<String> result = new ArrayList<String>();
    	
		try {
			result = ConfigurationNavUtil.getAllConfigurations(apiCtx, objectId);
		}
		catch(Exception e) {
			logCtx.println("getAllConfigurations call failed : " + e.toString());
			e.printStackTrace();
		}
		finally {
	    	DELJContextServices.closeSession(apiCtx, logCtx, false);
	    	DELJContextServices.endTransMainContext(context, isTrxOn);
	    	logCtx.stop();
		}
    	
    	return result;
	}
	
	/**
	 * Takes several objects at once and maps each one to an effectivity expression string, and the
	 * third argument passed on is fixed to true. The result is replaced only when the call
	 * succeeds, so a failure gives an empty map rather than a partial one.
	 */
	public static Map<String, String> getEffectivitiesExpression(Context context, List<String> objects) throws MatrixException {
		LogContext logCtx = LogUtil.startLogContext("Navigation.getEffectivitiesExpression");
		boolean isTrxOn = DELJContextServices.startTransMainContext(context, false);
    	WebServiceContext apiCtx = DELJContextServices.openSession(context, logCtx, false);
    	Map<String, String> result = new HashMap<String, String>();
    	
		try {
			result = ConfigurationNavUtil.getEffectivitiesExpression(apiCtx, objects, true);
		}
		catch(Exception e) {
			logCtx.println("getEffectivitiesExpression call failed : " + e.toString());
			e.printStackTrace();
		}
		finally {
	    	DELJContextServices.closeSession(apiCtx, logCtx, false);
	    	DELJContextServices.endTransMainContext(context, isTrxOn);
	    	logCtx.stop();
		}
    	
    	return result;
	}

}
