/*
 * Runs a query file against input entities and returns the entities it reaches. The first argument
 * is normalized into a PLMIDSet, taken from an existing set, a knowledge list of entities or a
 * single entity. Those IDs are then substituted into the query text of the configured file. The
 * query is executed, and its route set is reduced to IDs with either the ALL or the LAST mode. The
 * input IDs are removed from that set before it is bound to the caller's context and returned as a
 * set value.
 */
package com.lanvebex.EKLEngine.services.lib;

import com.lanvebex.EKLEngine.common.lib.PLMIDSet;
import com.lanvebex.EKLEngine.common.lib.PLMRouteSet;
import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.EKLEngine.openings.lib.PLMEnt_Accessor;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.matrixone.plmql.cmd.PLMID;

import java.net.URL;
import java.util.Iterator;

import matrix.db.Context;

public abstract class IPMLOpeningFunction extends KweSignatureMethodAdapter implements IKweSignatureMethod {

	/**
	 * Name of the query template, resolved through PLMEnt_Accessor on every call; a null name
	 * makes execution fail.
	 */
	private String _fileName = null;
	/**
	 * true selects PLMRouteSet.IDS_MODE_ALL, false selects IDS_MODE_LAST.
	 */
	private boolean _returnAll = true;

	/**
	 * Defaults to IDS_MODE_ALL.
	 */
	public IPMLOpeningFunction(String fileName) {
		this(fileName, true);
	}

	public IPMLOpeningFunction(String fileName, boolean multiple) {
		_fileName = fileName;
		_returnAll = multiple;
	}

	public IKweValue executeInternal(Object context, IKweValue[] parameter) throws KweEvaluationException {

		IKweValue result = null;
		Context realContext = (Context) context;
		// Only the first argument is read; any further arguments are ignored.
		Object inputObject = parameter[0].getImplementationObject();

		PLMIDSet setOfInputObject = null;
		if (inputObject instanceof PLMIDSet) {
			setOfInputObject = (PLMIDSet) inputObject;
		} else {
			if (inputObject instanceof IKweList) {
				setOfInputObject = new PLMIDSet();
				IKweList list = (IKweList) parameter[0].instanceValue();
				int size = list.GetSize();
				// Knowledge lists are indexed 1..size; every item must wrap a PLMEnt or the cast
				// fails.
				for (int i = 1; i <= size; i++) {
					PLMEnt obj = (PLMEnt) list.GetItem(i).instanceValue().getRealObject();
					setOfInputObject.addPLMID(obj.getPLMID());
				}
			} else {
				Object input = parameter[0].instanceValue().getRealObject();
				if (input instanceof PLMEnt) {
					setOfInputObject = new PLMIDSet();
					setOfInputObject.addPLMID(((PLMEnt) input).getPLMID());
				} else {
					// Any input that is neither a PLMIDSet, a list nor a PLMEnt is rejected here.
					throw new KweEvaluationException("wrong type of input object");
				}

			}

		}

		// This check runs after input normalization, so a bad input is reported before a missing
		// file name.
		if (_fileName == null) {
			throw new KweEvaluationException("no file associated");
		}

		PLMEnt_Accessor accessor = new PLMEnt_Accessor();
		URL url = accessor.retrieveFile(_fileName);
		if (url == null) {
			throw new KweEvaluationException("cannot retrieve " + _fileName);
		}

		// The input IDs, in the format from getPLMIDSetAsInputFormat, are inserted into the file's
		// query text, and the query is run against the caller's context.
		String[] plmql = accessor.extractPLMQLfromFile(url, setOfInputObject.getPLMIDSetAsInputFormat());
		PLMRouteSet pmlr = accessor.executePLMQLFunction(plmql, realContext);

		PLMIDSet outputSet = null;

		if (_returnAll)
			outputSet = PLMRouteSet.Ids(pmlr, PLMRouteSet.IDS_MODE_ALL);
		else
			outputSet = PLMRouteSet.Ids(pmlr, PLMRouteSet.IDS_MODE_LAST);

		// Exclude the input objects from the output
		Iterator<PLMID> setIterator = setOfInputObject.getIterator();
		// Dropping inputs keeps a query that routes back to its start from returning it, e.g.
		// input {A} with route IDs {A,B,C} yields {B,C}.
		while (setIterator.hasNext()) {
			outputSet.removesPLMID(setIterator.next());
		}

		if (outputSet != null) {
			// The set is bound to the caller's context before being wrapped as a knowledge value.
			outputSet.setContext(realContext);
			result = outputSet.getPLMIDSetValue();
		}

		return result;
	}
}
