/*
 * Turns a call whose first argument is a database Context into a call to a subclass's doInvoke. It
 * checks the context and converts each PLMID to a string and each IPLMIDSet to an array of
 * strings, flagging those positions in a parallel boolean array. It then registers the context
 * with the session manager and runs doInvoke with the returned id. The session and the context
 * registrations are removed in a finally block, and each result element goes through deserialize,
 * which returns it unchanged.
 */
package com.lanvebex.vplm.procQL;

import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.matrixone.plmql.cmd.IPLMIDSet;
import com.matrixone.plmql.cmd.PLMID;

import java.util.ArrayList;
import java.util.Iterator;

import matrix.db.Context;

public abstract class JavaInvocationWrapper {
	protected abstract Object[] doInvoke(final String ctxId,
			final Object[] args,
			final boolean[] isPLMID)
	throws Exception;

	public final Object[] invoke(final Object[] invocationArgs)
	throws Exception
	{
		if((invocationArgs==null)||(invocationArgs.length==0)) {
			throw new RuntimeException("Invalid arguments - context is mandatory");
		}
		
		if(null==invocationArgs[0] || !(invocationArgs[0] instanceof Context)   
			|| ((Context)invocationArgs[0]).getSession()==null)  {
			throw new RuntimeException("No context");
		}

		/**
		 * Open session
		 */
		Context ctx = (Context)invocationArgs[0];

		/**
		 * Store PLMID (simple or IPLMIDSet) in a boolean array
		 * (because PLMID will be forced to String or Array of String for transmission to ProcessQL)
		 */
		Object[] argsForInvocation = null;
		boolean[] isPLMID=null;
		if (invocationArgs.length >1)
		{
			// Arguments after the context shift down by one, so input index i maps to i-1 in both
			// arrays; if only the context is passed, both stay null.
			argsForInvocation = new Object[invocationArgs.length-1];
			isPLMID = new boolean[invocationArgs.length-1];

			for (int i=1; i < invocationArgs.length; i++)
			{
				Object obj = invocationArgs[i];
				argsForInvocation[i-1] = serialize(obj);

				if(obj instanceof PLMID || obj instanceof IPLMIDSet){
					isPLMID[i-1]=true;
				}
				else
					isPLMID[i-1]=false;
			}
		}

		String ctxId = PLMSessionManager.getPLMSessionManager().registerContext(ctx);

		/**
		 * Execute the method, then close the session even when it fails
		 */
		Object[] invocationResults = null;
		try {
			invocationResults = doInvoke(ctxId, argsForInvocation, isPLMID);
		} finally {
			// The session is unregistered before the context id, even when doInvoke throws.
			PLMSessionManager.getPLMSessionManager().unregisterSession(ctxId, true);
			PLMSessionManager.getPLMSessionManager().unregisterContext(ctxId);
		}
		Object[] outResults = null;

		/**
		 * Deserialize the return
		 */
		if (null != invocationResults){
			outResults = new Object[invocationResults.length];
			for (int i=0; i < invocationResults.length; i++)
			{
				outResults[i] = deserialize(invocationResults[i]);
			}
		}

		return outResults;
	}

	private Object serialize(Object obj)
	{
		Object serializedObj = null;

		if(obj instanceof PLMID)
			serializedObj = obj.toString();
		else if(obj instanceof IPLMIDSet) {
			Iterator idIterator = ((IPLMIDSet)obj).getIterator();
			ArrayList list = new ArrayList();
			while (idIterator.hasNext())
				list.add(idIterator.next().toString());

			// The ids' string forms end up in an Object[] in iterator order; an empty set gives an
			// empty array.
			serializedObj = list.toArray();
		}
		else
			serializedObj = obj;

		return serializedObj;
	}

	private Object deserialize(Object obj)
	{
		Object deserializedObj = obj;

		return deserializedObj ;
	}
}
