/*
 * Keeps one process-wide registry of database contexts keyed by string ids, alongside per-session
 * event logs and transaction parameters keyed by the same session keys. Contexts enter through
 * registerContext, which generates a "VPLMContext:" id, or restrictedRegisterContext, which takes
 * a caller-supplied id; both may first purge contexts that are no longer set. registerSession
 * builds its log over the context already registered under the same key, so the context must be
 * registered first. commitSession and flushSession then delegate to that log. Only ids without the
 * "VPLMContext:" prefix have their contexts committed, aborted or shut down here.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.modeler.service.PLMSessionIDService;
import com.lanvebex.vplm.provider.PLMxContextServices;
import com.lanvebex.vplm.provider.PLMxWContext;
import com.lanvebex.vplm.provider.exception.PLMxException;
import com.lanvebex.vplm.transaction.PLMxTransactionParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMSessionManager {

	/**
	 * Eagerly created shared instance returned by getPLMSessionManager.
	 */
	private static PLMSessionManager _manager = new PLMSessionManager();

	private final XLogger _logger = XLoggerFactory.getXLogger(getClass());
	
	/**
	 * Adds allowed between purges, read once at class load; a non-numeric value makes parseInt
	 * throw during class initialization, and a value of 0 or less makes every add purge.
	 */
	private static int CLEANUP_PERIOD;
	
	//static fields
	static {		
		String cleanUpPeriod = System.getenv("PLMSESSION_CLEANUP_PERIOD");
		if (cleanUpPeriod != null) {
			CLEANUP_PERIOD = Integer.parseInt(cleanUpPeriod);
		} else {
			CLEANUP_PERIOD = 50; // Default
		}
	}
	
	/**
	 * Counts adds since the last purge; it is only changed inside the synchronized
	 * addContextWithCleanUp.
	 */
	private int _contextListCpt;
	
	Hashtable _sessionlist = new Hashtable(10);

	/**
	 * Context id to Context; pushM1Context also writes here directly, without touching the
	 * counter.
	 */
	Hashtable _contextlist = new Hashtable();

	/**
	 * Session key to transaction parameters; entries are dropped when the session's log is
	 * unregistered.
	 */
	HashMap _paramslist = new HashMap(10);
	
	PLMSessionManager() {
		_contextListCpt = 0;
	}

	/**
	 * Throws SessionNotFound_001 instead of returning null for an unknown key.
	 */
	PLMCoreModelerEventLog retrieveLog(String iSessionKey)
			throws PLMxException {
		PLMCoreModelerEventLog log = (PLMCoreModelerEventLog) _sessionlist
				.get(iSessionKey);
		if (log == null)
			throw new PLMxException("PLMSessionManagerLog", "SessionNotFound_001");
		else
			return log;
	}

	public static PLMSessionManager getPLMSessionManager() {

		return _manager;
	}

	public String registerContext(Context iContext) throws PLMxException {
		PLMCoreModelerEventLog log = null;
		if (iContext == null)
			throw new PLMxException("PLMSessionManagerRegisterContext", "ContextNotValid_001");
		
		PLMSessionIDService idService = new PLMSessionIDService();		
		// The prefix marks ids created here, so popM1Context and unregisterSession never end these
		// contexts.
		String onid = "VPLMContext:" + idService.toString();
		
		if(_logger.isDebugEnabled()) {	
			// The stack trace is built only when debug logging is on.
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			_logger.debug("registerContext, id = {} , context = {} , stackTrace : {} ", onid, iContext, Arrays.toString(stackTrace));
		}
		addContextWithCleanUp(onid, iContext);
		
		return onid;
	}

	/**
	 * Synchronized so the scan, the counter reset and the counter increment of one add cannot
	 * interleave with another add. With a period of 50, the 51st add first scans all stored
	 * contexts, removes those whose isContextSet() is false, resets the counter to 0, then stores
	 * the new context and leaves the counter at 1.
	 */
	private synchronized void addContextWithCleanUp(String onid, Context iContext) {
		
		if (_contextListCpt >= PLMSessionManager.CLEANUP_PERIOD) {
			_logger.debug("Removing shutdown contexts from _contextlist");
			//Removing obsolete connections to avoid memory leaks			
			Set contextSet = _contextlist.entrySet();
			List keysToRemove = new ArrayList();
			// Iterates over an array snapshot and removes afterwards, so the table is not changed
			// while it is being walked; an entry whose check throws is logged and kept.
			for (Object oEntry : contextSet.toArray()) {
				try {
					java.util.Map.Entry entry = (java.util.Map.Entry) oEntry;
					Context context = (Context) entry.getValue();
					String key = (String) entry.getKey();
					_logger.debug("Key : {} context {}", key, context );
					if (!context.isContextSet()) {
						keysToRemove.add(key);
						_logger.debug("Removed context {} {} ", key, context);
					}
				} catch (Exception e) {
					_logger.catching(e);
				}
			}			
			keysToRemove.forEach(_contextlist::remove);
			_contextListCpt = 0;
			_logger.debug("Removed shutdown contexts from _contextlist");
		}		
	
		_logger.debug("Add key : {}  context : {}", onid, iContext);
		_contextlist.put(onid, iContext);
		_contextListCpt++;		
	}

	/** Forgets a context that registerContext added; the context itself is left as it is. */
	public void unregisterContext(String iContextID) {
		_contextlist.remove(iContextID);
	}

	public void restrictedRegisterContext(Object iCaller, String iContextID,
			Context iContext) throws PLMxException {
		if (iCaller == null || iContextID == null || iContext == null)
			throw new PLMxException("PLMSessionManagerRegisterContext", "Input null"); 

		String cid = iCaller.getClass().getName(); 
		// The caller is checked by the runtime class name of the passed object.
		if (cid == null || !cid.equals("com.lanvebex.vplm.provider.PLMxContextServices"))
			throw new PLMxException("PLMSessionManagerRegisterContext", "Invalid caller"); 

		if(_logger.isDebugEnabled()) {
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			PLMSessionManager.this._logger.debug("restrictedRegisterContext, id = {} , context = {} , stackTrace : {} ", iContextID, iContext, Arrays.toString(stackTrace));
		}
		addContextWithCleanUp(iContextID, iContext);
	}

	public boolean isRegisteredContext(String iContextID) {
		Context context = internalGetRegisteredContext(iContextID);
		if (context != null) {
			return true;
		}
		return false;
	}

	public PLMxWContext getRegisteredContext(String iContextID) {
		Context context = internalGetRegisteredContext(iContextID);
		if (context != null) {
			return new PLMxWContext(context, true);
		}
		return null;
	}

	/**
	 * An unknown id is resolved through PLMxContextServices, a transaction is started if none is
	 * active, and the context is stored directly. This bypasses the purge counter. Any failure is
	 * logged and returns null.
	 */
	public Context pushM1Context(String aContextID) {
		Context context = internalGetRegisteredContext(aContextID);
		if (context == null) {
			try {
				PLMxWContext wrapperContext = PLMxContextServices
						.getContextFromPLMKey(aContextID);
				if (wrapperContext != null) {
					context = wrapperContext.getContext();
					if (!context.isTransactionActive())
						context.start(true);
					_contextlist.put(aContextID, context);
				}
			} catch (Exception e) {
				PLMSessionManager.this._logger.catching(e);
				context = null;
			}
		}
		return context;
	}

	public void popM1Context(String aContextID) {
		Context context = internalGetRegisteredContext(aContextID);
		if (context != null) {
			if (!aContextID.startsWith("VPLMContext:")) {
				try {
					// Transaction type 3 is aborted and any other type committed; a
					// MatrixException is logged, not rethrown.
					if (context.getTransactionType() == 3)
						context.abort();
					else
						context.commit();
				} catch (MatrixException e) {
					PLMSessionManager.this._logger.catching(e);
				}
			}
		}
	}

	Context internalGetRegisteredContext(String iContextID) {
		if (iContextID == null) {
			return null;
		}
		return (Context) _contextlist.get(iContextID);
	}

	/**
	 * When no context is registered under the key, the log is built with null. An existing log for
	 * the key is replaced without being cleared.
	 */
	public void registerSession(String iSessionKey) {
		PLMCoreModelerEventLog log = null;
		log = new PLMCoreModelerEventLog((Context) _contextlist
				.get(iSessionKey));
		_sessionlist.put(iSessionKey, log);

	}

	public void unregisterSession(String iSessionKey, boolean iForced)
			throws PLMxException {
		if (iSessionKey == null) {
			throw new PLMxException("PLMSessionManagerUnregister", "SessionIsNull_003");
		}
		// The context is shut down and removed before the log is checked. A shutdown failure
		// propagates and leaves the log in place. A refused non-empty log still finds its context
		// already gone.
		Context context = (Context) _contextlist.get(iSessionKey);

		if (!iSessionKey.startsWith("VPLMContext:") && context != null) {
			try {
				context.shutdown();
			} catch (Exception e) {
				throw new PLMxException(e, "PLMSessionManagerUnregister", "ShutdownContextSession_001");
			}
			_logger.debug("unregisterSession iSessionKey : {} ", iSessionKey);
			_contextlist.remove(iSessionKey);

		}

		PLMCoreModelerEventLog log = (PLMCoreModelerEventLog) _sessionlist
				.get(iSessionKey);
		if (log != null) {
			if (!iForced && log.getSize() > 0)
				throw new PLMxException("PLMSessionManagerUnregister", "SessionNotEmpty_002");

			log.clear();
			_sessionlist.remove(iSessionKey);
			{
				_paramslist.remove(iSessionKey);
			}
		}
	}

	public CommitReport commitSession(String iSessionKey, String iOriginator,
			PLMxTransactionParameter params) throws PLMxException {
		CommitReport report = null;
		PLMCoreModelerEventLog log = (PLMCoreModelerEventLog) _sessionlist
				.get(iSessionKey);
		if (log == null)
			throw new PLMxException("PLMSessionManagerCommit", "SessionNotFound_001");
		try {
			// Any exception from the log, checked or not, is rewrapped as a PLMxException.
			report = log.commitLog("PLMx", iOriginator, params);
		} catch (Exception e) {
			throw new PLMxException(e, "PLMSessionManagerCommit", "SessionCommitError_002");
		}
		return report;
	}

	public CommitReport flushSession(String iSessionKey, String iOriginator,
			PLMxTransactionParameter params) throws PLMxException {
		CommitReport report = null;
		PLMCoreModelerEventLog log = (PLMCoreModelerEventLog) _sessionlist
				.get(iSessionKey);
		if (log == null)
			throw new PLMxException("PLMSessionManagerFlush", "SessionNotFound_001");
		try {
			report = log.flushLog("PLMx", iOriginator, params);
		} catch (Exception e) {
			throw new PLMxException(e, "PLMSessionManagerFlush", "SessionFlushError_002");
		}
		return report;
	}

	void attachTransactionParameters(String iSessionKey,
			PLMxTransactionParameter params) {
		// Parameters for a key without a registered session are silently dropped.
		if (_sessionlist.containsKey(iSessionKey)) {
			_paramslist.put(iSessionKey, params);
		}
	}

	PLMxTransactionParameter retrieveTransactionParameters(String iSessionKey) {
		PLMxTransactionParameter options = (PLMxTransactionParameter) _paramslist
				.get(iSessionKey);
		return options;
	}

}
