/*
 * Wraps the steps for opening and closing a VPLM working session on a matrix Context, and checks
 * that the planning-review license is reserved. openSession takes a frame context from the parent,
 * sets the application to "VPLM" and the vault to "vplm", starts a transaction and opens a
 * PLMCoreModelerSession on it. It returns both, with the log, in a WebServiceContext. closeSession
 * undoes this in reverse order: it closes the modeler session, commits or aborts the context, and
 * then shuts the context down. Errors are printed and not rethrown, so callers see failure only as
 * a false result or a null member.
 */
package com.lanvebex.vplm;

import com.lanvebex.pprRestServices.utils.LogContext;
import com.lanvebex.pprRestServices.utils.WebServiceContext;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.matrixone.apps.domain.util.FrameworkLicenseUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

public class DELJContextServices {

	public DELJContextServices() {
	}

	/**
	 * Returns true only when checkLicenseReserved returns without throwing. Any exception,
	 * including a missing license, is printed and yields false.
	 */
	protected boolean authenticate(final WebServiceContext context) {
		/**
		 * Return: true if successful false otherwise
		 */
		boolean authenticated = false;
		final Context matrixContext = context.getContext();
		try {
			FrameworkLicenseUtil.checkLicenseReserved(matrixContext, new String[]{DELJConstants.PLANNING_REVIEW_LICENSE});
			authenticated = true;
			context.println("DPV license check succeeded");
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return authenticated;
	}

	public static WebServiceContext openSession(final Context parentContext, final LogContext logCtx, final boolean trans) {
		PLMCoreModelerSession session = null;
		Context tmpContext = null;
		try
		{
			// If any step throws, the later steps are skipped and the WebServiceContext is still
			// returned. It may hold a null context or a null session, and closeSession checks for
			// both.
			tmpContext = parentContext.getFrameContext("me");
			tmpContext.setApplication("VPLM");
			tmpContext.resetVault("vplm");
			tmpContext.start(trans);
			session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(tmpContext);
			session.openSession();
			logCtx.println("Session opened");
		}
		catch (final Exception exc) {
			exc.printStackTrace();
			logCtx.println("Couldn't open PLMCoreModelerSession");
		}

		return new WebServiceContext(tmpContext, session, logCtx);
	}

	/**
	 * The commit flag only chooses between commit and abort on the context. The modeler session is
	 * always closed with false.
	 */
	public static void closeSession(final WebServiceContext pmContext, final LogContext logCtx, final boolean commit) {
		try {

			final PLMCoreModelerSession session = pmContext.getSession();
			if (null != session) {
				session.closeSession(false);
				logCtx.println("Session closed");
			} else {
				logCtx.println("Session NOT found, so not closed !!!");
			}
		} catch (PLMxModelerException exc) {
			exc.printStackTrace();
		}

		try {
			final Context mContext = pmContext.getContext();
			if (null != mContext) {
				try {
					if (commit) {
						mContext.commit();
						logCtx.println("Context commit");
					}
					else {
						mContext.abort();
						logCtx.println("Context abort");
					}
				} finally {
					mContext.shutdown();
					logCtx.println("Context shutdown");
				}
			} else {
				logCtx.println("Context NOT found, so not shut !!!");
			}
		} catch (MatrixException exc) {
			exc.printStackTrace();
		}

	}
	/**
	 * Returns true only when this call started the transaction. It returns false when a
	 * transaction was already active or start threw, so a caller can tell whether it owns the
	 * transaction.
	 */
	public static boolean startTransMainContext(final Context context, final boolean trans) {
		boolean ret = false;
		try {
			if (!context.isTransactionActive()) {
				context.start(trans);
				ret = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * With abort false or a null context, this does nothing. An abort that throws is printed, not
	 * rethrown.
	 */
	public static void endTransMainContext(final Context context, final boolean abort) {
		try {
			if(null != context) {
				if (abort) context.abort();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}       
	}
}
