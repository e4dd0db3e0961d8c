package com.lanvebex.vplm.config.util;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplmsecurity.model.PLMPosPerson;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.apps.framework.ui.UIUtil;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;

/***********************************************************************************************************
 * ConfigContextUtil class provides utilities to use with the context. It allows to work with an appropriate
 * context according to the user account used in the BPS.
 */
public final class ConfigContextUtil implements AutoCloseable {

	/**
	 * Looked up once per JVM and then shared by all threads and contexts.
	 */
	private static String person_UserAgent = null;
	private static String traceKey = null;

	private static final Object lock = new Object();
	private static final Object lock2 = new Object();

	private Context context = null;

	// real role as arrive from the BPS
	// can't get the organization and project of the context (cause role = App Access Only)
	private String realOrganization;
	private String realProject;

	/**
	 * Returns "CONFIG_TRACES" only until a constructor runs. After that it returns whatever key
	 * the last constructor stored.
	 */
	private static String getDefaultTraceKey() {
		if(traceKey == null) {
			synchronized (lock2) {
				if(traceKey == null) {
					traceKey = "CONFIG_TRACES";
				}
			}
		}
		return traceKey;
	}

	/**********************************************
	 * Switch to user agent entry point
	 * 
	 * @param context
	 * @return
	 *************************************************/
	public static ConfigContextUtil switchToUserAgent(Context context) {
		// The trace opened here only brackets construction. The returned instance must be closed
		// by the caller, for example with try-with-resources.
		try (ConfigTrace emf = ConfigTrace.getInstance(getDefaultTraceKey())) {

			return new ConfigContextUtil (context,true, getDefaultTraceKey());
		}
	}
	
	/**********************************************
	 * Switch to user agent entry point
	 * 
	 * @param context
	 * @return
	 *************************************************/
	public static ConfigContextUtil switchToUserAgent(Context context, String traceKey) {
		try (ConfigTrace emf = ConfigTrace.getInstance(traceKey)) {

			return new ConfigContextUtil (context,true, traceKey);
		}
	}

	/**********************************************
	 * Switch to the user agent if requested
	 * 
	 * @param context
	 * @return
	 *************************************************/
	public static ConfigContextUtil switchToUserAgentIfRequested(Context context, boolean isUserDeliverAction) {
		try (ConfigTrace emf = ConfigTrace.getInstance(getDefaultTraceKey())) {

			return new ConfigContextUtil (context,isUserDeliverAction, getDefaultTraceKey());
		}
	}
	
	/**********************************************
	 * Switch to the user agent if requested
	 * 
	 * @param context
	 * @return
	 *************************************************/
	public static ConfigContextUtil switchToUserAgentIfRequested(Context context, boolean isUserDeliverAction, String traceKey) {
		try (ConfigTrace emf = ConfigTrace.getInstance(traceKey)) {

			return new ConfigContextUtil (context, isUserDeliverAction, traceKey);
		}
	}

	/******************************
	 * Constructor
	 ***************************/
	private ConfigContextUtil (Context context, boolean isUserDeliverAction, String traceKey) {

		try (ConfigTrace emf = ConfigTrace.getInstance(traceKey)) {

			emf.trace("Input user: " + context.getUser());
			emf.trace("Request switching 'User Agent'? " + isUserDeliverAction);

			// This field is static and shared, so every later getDefaultTraceKey() call, from any
			// instance or thread, uses this key.
			ConfigContextUtil.traceKey = traceKey;

			if (isUserDeliverAction == true) {

				if (!isUserAgent(context) && !isUserSystemAdmin(context)) {
					// Captured before pushContext, while the context still carries the caller's
					// role.
					setRealRole(context.getRole());
					emf.trace("Switch to 'User Agent'");
					ContextUtil.pushContext(context);
					// The same context object is kept so that close() pops the one that was
					// pushed.
					this.context = context;
					emf.trace("Context is now " + context.getUser());
				}
			}
		}
		catch(Exception e) {
			ConfigTrace.Trace(traceKey,e);
		}

	}


	// in some case we couldn't get the project/organization by the context since it App Access only role
	// get the project/organization of the actual role
	private void setRealRole(String roleStr) {

		try (ConfigTrace emf = ConfigTrace.getInstance(getDefaultTraceKey())) {

			emf.trace("Role: " + roleStr);
			String[] roleSplit = roleStr.split("\\.");
			if(roleSplit != null && roleSplit.length == 3 && UIUtil.isNotNullAndNotEmpty(roleSplit[0]) &&
					UIUtil.isNotNullAndNotEmpty(roleSplit[1]) && UIUtil.isNotNullAndNotEmpty(roleSplit[2])) {
				this.realOrganization = roleSplit[1];
				this.realProject = roleSplit[2];
			}
			else
				emf.trace("Is it a valid role ? " + roleStr);
		}
	}

	/*********************************************************************************************************
	 * Check if the context is used by a user defined as a User Agent
	 * 
	 * @param context
	 *            Context
	 * 
	 * @return true if the context is used by a User Agent
	 */
	public static boolean isUserAgent(Context context) {
		try (ConfigTrace emt = ConfigTrace.getInstance(getDefaultTraceKey())) {

			if (context == null) {
				return emt.traceBoolAndReturn(false);
			}
			if (person_UserAgent == null) {
				synchronized (lock) {
					if (person_UserAgent == null) {
						person_UserAgent = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
					}
				}
			}
			return emt.traceBoolAndReturn(person_UserAgent.equals(context.getUser()));
		}
	}

	/**********************************************************************************
	 * Check if the context is used by a user defined as a System Administrator
	 * 
	 ***************************************************************************/
	public static boolean isUserSystemAdmin(Context context) {
		try (ConfigTrace emt = ConfigTrace.getInstance(getDefaultTraceKey())) {

			PLMPosPerson plmPerson = null;
			boolean bIsSystemAdmin = false;
			try {
				plmPerson = new PLMPosPerson(context, context.getUser());
				bIsSystemAdmin = plmPerson.isSystemAdmin();
			} catch (Exception e) {
				emt.trace(e);
			}
			return emt.traceBoolAndReturn(bIsSystemAdmin);
		}
	}

	// Retrieve the user name (not the exact same context at the behavior as
	// context.getUser() during workflow task. it will take the MX_LOGGED_IN_USER_NAME which is
	// specified during the context push, in that way we ensure we find the actual user.
	public static String getLoggedInUsername(Context context) {

		try (ConfigTrace emt = ConfigTrace.getInstance(getDefaultTraceKey())) {

			try {
				String loggedInUsername = PropertyUtil.getRPEValue(context,
						"MX_LOGGED_IN_USER_NAME", false);
				// If the context is not loaded with MX_LOGGED_IN_USER_NAME
				if (ConfigUtil.isNullOrEmpty(loggedInUsername)) {
					// Get the user name - for an interactive session
					// the context was set by the user
					loggedInUsername = context.getUser();
				}
				
				return emt.traceStringAndReturn(loggedInUsername);
			}
			catch(FrameworkException fe) {
				emt.trace(fe);
				return emt.traceStringAndReturn(context.getUser());
			}
		}
	}

	/*****************************************************
	 * Update the BO owner settings to the real user
	 * 
	 * @param context
	 * @param bo
	 * @throws Exception
	 ********************************************************/
	public void setOwnerParametersTo(Context context, BusinessObject bo) throws Exception {

		try (ConfigTrace emt = ConfigTrace.getInstance(getDefaultTraceKey())) {
			if (bo == null) {
				emt.trace("Input bo is null");
				return;
			}

			// byPassOwnership, changeOwner, keepFromRelGrant, user, org, project
			bo.setOwnership(context, true, true, true, getLoggedInUsername(context), 
					this.realOrganization, this.realProject);
			bo.update(context);
		}
	}

	/*****************************************************
	 * Update the Rel owner settings to the real user
	 * 
	 * @param context
	 * @param rel
	 * @throws Exception
	 ********************************************************/
	public void setOwnerParametersTo(Context context, Relationship rel) throws Exception {

		try (ConfigTrace emt = ConfigTrace.getInstance(getDefaultTraceKey())) {

			if (rel == null) {
				emt.trace("Input rel is null");
				return;
			}						

			// byPassOwnership, changeOwner, keepFromRelGrant, user, org, project
			rel.setOwnership(context, true, true, true, getLoggedInUsername(context), 
					this.realOrganization, this.realProject);
			rel.update(context);
		}
	}

	/******************************
	 * Destructor
	 ***************************/
	public void close() {

		try (ConfigTrace emt = ConfigTrace.getInstance(getDefaultTraceKey())) {

			if (context == null) 
				return;

			if (isUserAgent(context) == true) {
				try {
					emt.trace("Switching away from 'User Agent'");
					ContextUtil.popContext(context);
				}
				catch(Exception e) {
					emt.trace(e);
				}
			}

			emt.trace("Context is now " + context.getUser());
		}
	}

}
