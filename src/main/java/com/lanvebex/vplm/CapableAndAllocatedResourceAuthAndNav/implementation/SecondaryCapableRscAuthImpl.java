/*
 * Exposes secondary capable-resource link operations by handing each call to the inherited
 * CapableAndAllocatedResourceAuth methods, with entry and exit tracing around them. Creation first
 * reshapes the target objects into one single-entry candidate list per target before delegating.
 * Deletion and the document add and remove calls pass their arguments through unchanged. Every
 * method catches only CommonWebException, logs it and rethrows it, so other exceptions leave
 * without a catching or exit trace.
 */
package com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.resource.itf.ISecondaryCapableRscAuthItf;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SecondaryCapableRscAuthImpl extends CapableAndAllocatedResourceAuth implements ISecondaryCapableRscAuthItf {
	
	/**
	 * Per-instance tracing logger keyed to the runtime class, so a subclass logs under its own
	 * class name.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
	
	@Override
	public List<LinkOutputAndErrorInfo> createSecondaryCapableResourceLink(Context context,
			List<INavBusObject> listOfFrom, List<INavBusObject> listOfTo,
			List<IPLMDictionaryPublicInterfaceItf> listOfLinkedInterface,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> listOfAttrs,
			List<List<INavBusObject>> listedOfListOfDocuments) throws CommonWebException, Exception {

		_log.entry(context, listOfFrom, listOfTo);
		List<LinkOutputAndErrorInfo> retLinkList = new ArrayList<LinkOutputAndErrorInfo>();

		try {
			// Handed to the base call as a null resource list argument.
			final List<INavBusObject> lstOfRscList = null;
			// One candidate list per target, in the same order as listOfTo; for example, targets
			// [T1, T2] become [[T1], [T2]], and an empty listOfTo gives an empty candidate list.
			List<List<INavBus>> candList = new ArrayList<>();
			for (int i = 0; i < listOfTo.size(); i++) {
				final INavBusObject ib = listOfTo.get(i);
				final List<INavBus> l = new ArrayList<>(1);
				l.add(ib);
				candList.add(l);
			}

			// The returned list replaces the empty list created above, so the result is whatever
			// the base implementation builds.
			retLinkList = super.createSecondaryCapableResourceLink(context, listOfFrom, candList, listOfLinkedInterface, listOfAttrs, lstOfRscList, listedOfListOfDocuments);

		} catch (CommonWebException ce) {
			_log.catching(ce);
			throw ce;
		}
		_log.exit(retLinkList);
		return retLinkList;
	}

	@Override
	public LinkOutputAndErrorInfo deleteSecondaryCapableResourceLink(Context context, INavBusObject obj)
			throws CommonWebException, Exception {

		_log.entry(context, obj);
		LinkOutputAndErrorInfo retOut = null;

		try {

			// Uses the base class's shared capable-or-allocated deletion method rather than a
			// secondary-specific one.
			retOut = super.deleteCapableOrAllocatedResourceLink(context, obj);

		} catch (CommonWebException ce) {
			_log.catching(ce);
			throw ce;
		}
		_log.exit(retOut);
		return retOut;
	}

	@Override
	public List<LinkOutputAndErrorInfo> addDocumentsToSecondaryCapableRscLinks(Context context, List<INavBusObject> listOfLinks, List<List<INavBusObject>> listOfListOfdocuments) throws CommonWebException, Exception {
		_log.entry(context, listOfLinks, listOfListOfdocuments);
		List<LinkOutputAndErrorInfo> retLOEI = new ArrayList<LinkOutputAndErrorInfo>();
		try {
			
			// The links and their document lists are passed through as given, and the base method
			// does any pairing between them.
			retLOEI = super.addDocumentsToCapableRscLinks(context, listOfLinks, listOfListOfdocuments);
			
		} catch (CommonWebException ce) {
			_log.catching(ce);
			throw ce;
		}
		_log.exit(retLOEI);
		return retLOEI;
	}

	@Override
	public LinkOutputAndErrorInfo removeDocumentsToSecondaryCapableRscLink(Context context, INavBusObject link,
			List<INavBusObject> listOfDocuments) throws CommonWebException, Exception {
		_log.entry(context, link, listOfDocuments);
		LinkOutputAndErrorInfo retLOEI = null;
		try {
			
			retLOEI = super.removeDocumentsToCapableRscLink(context, link, listOfDocuments);
			
		} catch (CommonWebException ce) {
			_log.catching(ce);
			throw ce;
		}
		_log.exit(retLOEI);
		return retLOEI;
	}
}
