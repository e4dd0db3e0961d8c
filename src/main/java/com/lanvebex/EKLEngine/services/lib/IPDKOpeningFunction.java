/*
 * Adapts a knowledge-engine method call to a plain Java implementation. It rejects calls with no
 * arguments and converts each argument to a Java object with OpeningFunctionServices. It then
 * passes the resulting array to the subclass's typed executeInternal and converts a non-null
 * result back into a knowledge value.
 */
package com.lanvebex.EKLEngine.services.lib;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;

import matrix.db.Context;

public abstract class IPDKOpeningFunction extends KweSignatureMethodAdapter implements IKweSignatureMethod {
	/**
	 * Subclass contract: arguments arrive in call order, with null where the input was null, and
	 * the return value must be a type that convertObjectToIKweValue accepts.
	 */
	protected abstract Object executeInternal(Context context, Object[] parameters);

	public IKweValue executeInternal(Object context, IKweValue[] parameters) throws KweEvaluationException {
		if (parameters.length < 1)
			throw new KweEvaluationException("wrong arguments");

		// The engine context is cast to a matrix Context, so any other context type fails with
		// ClassCastException.
		Context realContext = (Context) context;
		int size = (parameters == null) ? 0 : parameters.length;

		Object preparedParameters[] = new Object[size];

		IKweDictionary kweDictionary = KweInterfacesServices.getKweDictionary();

		// Convert inputs to java types
		for (int i = 0; i < size; i++) {
			IKweValue parameter = parameters[i];
			// Each argument is converted according to its own declared type, and a null argument
			// keeps its slot so indices still match.
			preparedParameters[i] = (parameter == null) ? null
			        : OpeningFunctionServices.convertIKweValueToObject(realContext, kweDictionary,
			                parameter.getType(), parameter);
		}

		// Run implemented function
		Object output = executeInternal(realContext, preparedParameters);

		// Convert outputs to KWE values
		IKweValue result = null;
		// A null output skips conversion, so the method returns null.
		if (output != null) {
			result = OpeningFunctionServices.convertObjectToIKweValue(realContext, KweInterfacesServices
			        .getKweValueFactory(),
			        output);
		}

		return result;
	}
}
