/*
 * Implements the EKL function GetXCADPointed: given one PLM entity, it returns a List of the
 * objects that the entity's XCAD dependency links point to. executeInternal checks the input's
 * type, asks the navigation provider for the pointed objects, and collects their physical ids. It
 * then loads basic attributes for all of them in one query and wraps each result as a knowledge
 * value appended to the list.
 */
package com.lanvebex.vplm.xcad.ekl.nav.impl;

import com.lanvebex.i3dx.kwe.I3DXSpecializationFactory;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;
import com.lanvebex.vplm.xcad.nav.utility.XCADNavProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * @description This class holds all the implementations
 *              of EKL operations
 */
public class VPLMXCADEKLImplementations {

	/**
	 * The declarations table refers to this class by its name.
	 */
	public static class getXCADDependencyLinkPointedObjects extends KweSignatureMethodAdapter implements IKweSignatureMethod {
		public getXCADDependencyLinkPointedObjects() {
			super();
		}
		IKweValueFactory      kweValFact = KweInterfacesServices.getKweValueFactory();
		protected static final String TYPE   = "type";
		protected static final String PHYSICALID   = "physical id";


		@Override
		public IKweValue executeInternal(@SuppressWarnings("rawtypes") Object iEvaluationContext, IKweValue[] iActualParameters) throws KweEvaluationException {
			Context emxctx = null;
			Map<String, String> dcids    = new HashMap<String, String>();
			Set<String> apids = new HashSet<String>();

			// The evaluation context must be the database Context; any other object fails this
			// cast before the try, so that exception reaches the caller.
			emxctx = (Context)iEvaluationContext;
			IKweType kwetypList = KweInterfacesServices.getKweDictionary().findType(emxctx, "List");
			// The List value is created before the try so that a value, possibly empty, is
			// returned even when a later step fails.
			IKweValue returnedValue = kwetypList.createValue(emxctx, null);
			IKweList kwelist = (IKweList)returnedValue.instanceValue();

			
			try {
				IKweInstance iObject =  iActualParameters[0].instanceValue();
				String strParentPid = (iObject.getValue(emxctx, "physicalid")).toString();
				// Only these three kinds of entity, or their subtypes, are accepted; any other
				// raises an invalid-parameter error, which the catch below turns into an empty
				// result.
				if (!(iObject.getType().isaKindOf("XCADNonPSBaseRepReference") || iObject.getType().isaKindOf("VPMReference") || iObject.getType().isaKindOf("VPMRepReference")))
					throw new VPLMXCADModelerException("Retrieve dependency link failed", VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);

				// Get the objects pointed by the dependency links of the given physical id
				Map<String, Map<String,String>> listOfPointedObj = XCADNavProvider.getXCADDependencyLinkNav("v1").getPointedObjects(emxctx,strParentPid,null,null);
				// Each map value describes one pointed object, and only its physical id is kept;
				// the set holds each id once when several links reach the same object.
				if(listOfPointedObj != null) {
					Set<Map.Entry<String,Map<String,String>>> setOfPointedObj = listOfPointedObj.entrySet();
					for(Map.Entry<String, Map<String,String>> pObj :setOfPointedObj)	{
						String childAct_pid = pObj.getValue().get(PHYSICALID);
						apids.add(childAct_pid);
					}
				}

				// These four selectables are fetched for every pointed object in a single batch
				// query rather than one call per object.
				StringList dataSelect = new StringList();
				dataSelect.add("physicalid");
				dataSelect.add("logicalid");
				dataSelect.add("majorid");
				dataSelect.add("type");

				BusinessObjectWithSelectList slObjectList = BusinessObject.getSelectBusinessObjectData(emxctx, apids.toArray(new String[]{}), dataSelect);

				for (Iterator iterator = slObjectList.iterator(); iterator.hasNext();) {
					BusinessObjectWithSelect busOSelectnew = (BusinessObjectWithSelect) iterator.next();

					IKweInstance iInstance = I3DXSpecializationFactory.wrapFromBusinessObject(emxctx, busOSelectnew);
					// Inserting at size plus one appends: with two items already held, the next
					// goes in at position 3.
					int n = kwelist.GetSize();
					IKweValue item = kweValFact.createValueFromInstance(emxctx,iInstance);
					kwelist.InsertItem(n+1, item);
				}

			}
			catch(Exception e) {
				// A failure is only printed, and the list built so far is still returned, so
				// callers get a partial or empty list rather than an error.
				e.printStackTrace();
			}

			return returnedValue;
		}
	}
}
