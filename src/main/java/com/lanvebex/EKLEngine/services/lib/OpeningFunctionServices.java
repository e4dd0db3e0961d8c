/*
 * Converts between knowledge-engine values and plain Java objects for opening functions.
 * convertIKweValueToObject turns a typed value into a wrapper, string or date. For entity and
 * PLMID types it returns a PLMxEntityDef read from the database, and it converts lists and ID sets
 * to Object arrays. convertObjectToIKweValue does the reverse and recurses through arrays and
 * lists. Entity reads register the caller's context with the session manager and open a modeler
 * session. They then fetch properties for the PLMID in PLMQL format and close the session in a
 * finally block.
 */
package com.lanvebex.EKLEngine.services.lib;

import com.lanvebex.EKLEngine.common.lib.PLMIDSet;
import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.matrixone.plmql.cmd.PLMID;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class OpeningFunctionServices {
	private static final XLogger LOGGER = XLoggerFactory.getXLogger(OpeningFunctionServices.class);

	/**
	 * The type tests are independent ifs, not else-if, so when a type is a kind of several checked
	 * names the last matching assignment wins. A type matching none of them returns null. Each
	 * test looks the type up by name in the dictionary on every call.
	 */
	public static Object convertIKweValueToObject(Context context, IKweDictionary kweDictionary, IKweType kweType,
	        IKweValue inputValue) throws KweEvaluationException {

		Object result = null;

		// A null value returns null before any type lookup.
		if (inputValue == null)
			return result;

		if (kweType.isaKindOf(kweDictionary.findType(context, "Integer"))) {
			result = inputValue.intValue();
		}

		if (kweType.isaKindOf(kweDictionary.findType(context, "Double"))) {
			result = inputValue.realValue();
		}

		if (kweType.isaKindOf(kweDictionary.findType(context, "Boolean"))) {
			result = inputValue.booleanValue();
		}

		if (kweType.isaKindOf(kweDictionary.findType(context, "Date"))) {
			result = inputValue.dateValue();
		}

		if (kweType.isaKindOf(kweDictionary.findType(context, "String"))) {
			result = inputValue.stringValue();
		}

		if (kweType.isaKindOf(kweDictionary.findType(context, "Clob"))) {
			result = inputValue.stringValue();
		}

		// All six entity kinds take the same path: they unwrap the instance's PLMEnt and read its
		// entity from the database.
		if (kweType.isaKindOf(kweDictionary.findType(context, "PLMCoreReference"))) {
			result = convertIKweCoreToObject_internal(context,inputValue);
		}
		
		if (kweType.isaKindOf(kweDictionary.findType(context, "PLMCoreRepReference"))) {
			result = convertIKweCoreToObject_internal(context,inputValue);
		}
		
		if (kweType.isaKindOf(kweDictionary.findType(context, "PLMCoreInstance"))) {
			result = convertIKweCoreToObject_internal(context,inputValue);
		}
		
		if (kweType.isaKindOf(kweDictionary.findType(context, "PLMCoreRepInstance"))) {
			result = convertIKweCoreToObject_internal(context,inputValue);
		}
		
		if (kweType.isaKindOf(kweDictionary.findType(context, "PLMPort"))) {
			result = convertIKweCoreToObject_internal(context,inputValue);
		}
		
		if (kweType.isaKindOf(kweDictionary.findType(context, "PLMConnection"))) {
			result = convertIKweCoreToObject_internal(context,inputValue);
		}
		
		if (kweType.isaKindOf(kweDictionary.findType(context, "PLMID"))) {
			// The value's implementation object is the PLMID.
			result = convertIKweValueToPLMxEntityDef_internal(context,(PLMID) inputValue.getImplementationObject());
		}

		if (kweType.isaKindOf(kweDictionary.findType(context, "PLMIDSet"))) {
			// The array length comes from toStringTable(), and entries are filled in the set
			// iterator's order.
			Object[] tmpResult = new Object[((PLMIDSet)inputValue.getImplementationObject()).toStringTable().length];

			Iterator<PLMID> it = ((PLMIDSet) inputValue.getImplementationObject()).getIterator();
			int index = 0;
			while (it.hasNext())
				tmpResult[index++] = convertIKweValueToPLMxEntityDef_internal(context, it.next());
			result = tmpResult;
		}

		// Items are converted recursively by their own types. Knowledge list item i goes to array
		// slot i-1, so a 3-item list fills slots 0..2, and nested lists become nested arrays.
		if (kweType.isaKindOf(kweDictionary.findType(context, "IKweList"))
		        || kweType.isaKindOf(kweDictionary.findType(context, "List"))) {
			Object[] tmpresult = null;

			IKweList lst = (IKweList) inputValue.instanceValue();
			int size = lst.GetSize();
			tmpresult = new Object[size];
			for (int i = 1; i <= size; i++) {
				IKweValue item = lst.GetItem(i);
				tmpresult[i - 1] = convertIKweValueToObject(context, kweDictionary, item.getType(), item);
			}
			result = tmpresult;
		}
		return result;
	}

	/**
	 * Types are tested in else-if order, so the first match wins. A null output matches no
	 * instanceof test and ends in the "wrong arguments" exception, as does any other unlisted
	 * type.
	 */
	public static IKweValue convertObjectToIKweValue(Context context, IKweValueFactory valueFactory, Object output)
	        throws KweEvaluationException {
		IKweValue result = null;

		if (output instanceof String) {
			result = valueFactory.createString(context, (String) output);
		} else if (output instanceof Integer) {
			result = valueFactory.createInteger(context, (Integer) output);
		} else if (output instanceof Double) {
			result = valueFactory.createReal(context, (Double) output);
		} else if (output instanceof Date) {
			result = valueFactory.createDate(context, (Date) output);
		} else if (output instanceof Boolean) {
			result = valueFactory.createBoolean(context, (Boolean) output);
		} else if (output instanceof PLMxEntityDef) {
			result = convertPLMxEntityDefToIKweValue(context, valueFactory, output);
		} else if (output instanceof Object[]) {
			// An empty List value is created through the dictionary, and elements are inserted at
			// 1-based positions i+1 in array order. Each element is converted recursively, so
			// nested arrays become nested lists.
			result = KweInterfacesServices.getKweDictionary().findType(context, "List").createValue(context, null);
			IKweList list = null;
			try {
				list = (IKweList) result.instanceValue();
			} catch (Exception e) {
			}
			Object[] array = (Object[]) output;
			int size = array.length;
			for (int i = 0; i < size; i++) {
				list.InsertItem(i + 1, convertObjectToIKweValue(context, valueFactory, array[i]));
			}
		} else if (output instanceof List) {
			// A java.util.List is handled the same way as an array, in the list's get(i) order.
			result = KweInterfacesServices.getKweDictionary().findType(context, "List").createValue(context, null);
			IKweList list = null;
			try {
				list = (IKweList) result.instanceValue();
			} catch (Exception e) {
			}
			@SuppressWarnings("unchecked")
			List<Object> array = (List<Object>) output;
			int size = array.size();
			for (int i = 0; i < size; i++) {
				list.InsertItem(i + 1, convertObjectToIKweValue(context, valueFactory, array.get(i)));
			}
		} else {
			throw new KweEvaluationException("wrong arguments");
		}

		return result;
	}

	/**
	 * Builds a PLMID from the entity's identifier and wraps it in a PLMEnt bound to the context.
	 * Any failure, including a non-entity argument, is logged and rethrown as
	 * KweEvaluationException with its cause.
	 */
	public static IKweValue convertPLMxEntityDefToIKweValue(Context context, IKweValueFactory valueFactory, Object obj)
	        throws KweEvaluationException {
		IKweValue result = null;

		try {
			PLMxEntityDef entity = (PLMxEntityDef) obj;

			// create PLMID
			PLMID plmidObject = new PLMID(entity.getPLMIdentifier());

			// wrap it as a KWE entity
			PLMEnt kweEntity = new PLMEnt(context, plmidObject);
			result = valueFactory.createValueFromInstance(context, kweEntity);

		} catch (Exception e) {
			LOGGER.catching(e);
			throw new KweEvaluationException("convertPLMxEntityDefToIKweValue exception", e);
		}

		return result;
	}

	/**
	 * Reads one entity by PLMID. If several rows come back, the last one wins, and no rows gives
	 * null. Errors while opening the session or reading are logged and leave null. Failures
	 * obtaining or closing the session raise KweEvaluationException.
	 */
	private static PLMxEntityDef convertIKweValueToPLMxEntityDef_internal(Context context, PLMID id)
	        throws KweEvaluationException {

		PLMxEntityDef result = null;

		String[] plmids = new String[1];
		plmids[0] = id.toPLMQLFormat();

		try {
			PLMSessionManager sessionManager = PLMSessionManager.getPLMSessionManager();
			PLMCoreModelerSession session = null;
			session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionManager
			        .registerContext(context));
			try {
				session.openSession();
				PLMxJResultSet resultSet = session.getVPLMAccess().getProperties(plmids);
				while (resultSet.next()) {
					result = resultSet.extractEntityFromRow();
				}
			} catch (Exception e) {
				LOGGER.catching(e);
			} finally {
				if (session != null)
					try {
						// Closing happens in finally, so the session is released even after a read
						// failure.
						session.closeSession(true);
					} catch (PLMxModelerException e) {
						LOGGER.catching(e);
						throw new KweEvaluationException("IPDKOpeningFunction exception", e);
					}
			}
		} catch (Exception e) {
			LOGGER.catching(e);
			throw new KweEvaluationException("IPDKOpeningFunction exception", e);
		}

		return result;
	}

	/**
	 * Unlike the PLMID variant, read errors have no inner catch here, so they become
	 * KweEvaluationException. An empty instance returns null, and the instance's real object must
	 * be a PLMEnt.
	 */
	private static PLMxEntityDef convertIKweCoreToObject_internal(Context context,IKweValue inputValue)
	        throws KweEvaluationException {

		PLMxEntityDef result = null;

		IKweInstance pInstance = inputValue.instanceValue();
		if (pInstance == null)
			return result;

		PLMEnt pFeature = (PLMEnt) (pInstance.getRealObject());
		String plmid = pFeature.getPLMID().toPLMQLFormat();

		try {
			PLMSessionManager sessionManager = PLMSessionManager.getPLMSessionManager();
			PLMCoreModelerSession session = null;
			session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionManager
			        .registerContext(context));
			try {
				session.openSession();
				PLMxJResultSet resultSet = session.getVPLMAccess().getProperties(plmid);
				while (resultSet.next()) {
					result = resultSet.extractEntityFromRow();
				}
			} finally {
				if (session != null)
					try {
						session.closeSession(true);
					} catch (PLMxModelerException e) {
						LOGGER.catching(e);
						throw new KweEvaluationException("IPDKOpeningFunction exception", e);
					}
			}
		} catch (Exception e) {
			LOGGER.catching(e);
			throw new KweEvaluationException("IPDKOpeningFunction exception", e);
		}

		return result;
	}
	
	/**
	 * Only PLMEnt instances are resolved, using the entity's own context; any other real object
	 * yields null.
	 */
	public static PLMxEntityDef convertIKweInstanceToPLMxEntityDef(IKweInstance instance) throws KweEvaluationException {
		PLMxEntityDef result = null;
		
		Object value = instance.getRealObject();
		
		if (value instanceof PLMEnt) {
			PLMEnt pFeature = (PLMEnt) value;
			result = convertIKweValueToPLMxEntityDef_internal(pFeature.getContext(), pFeature.getPLMID());
		}
		
		return result;
	}
	
	/**
	 * Returns the PLMID in PLMQL format, or null when the value holds no instance, without
	 * touching the database.
	 */
	public static String getPLMIDFromIKweValue(IKweValue  inputValue) throws KweEvaluationException {

		String result = null;

		IKweInstance pInstance = inputValue.instanceValue();
		if (pInstance == null)
			return result;

		PLMEnt pFeature = (PLMEnt) (pInstance.getRealObject());
		result = pFeature.getPLMID().toPLMQLFormat();

		return result;
	}
}
