/*
 * Exposes secondary capable-resource navigation by delegating to inherited
 * CapableAndAllocatedResourceNav queries. Document and resource-reference lookups pass the link
 * list straight through, the latter with a fixed all-false flag array. Secondary link lookup
 * queries the base once per input object and keeps only the entry stored under one map key, so its
 * output stays aligned with the input. Each method logs any CommonWebException and rethrows it.
 */
package com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.resource.itf.ISecondaryCapableRscNavItf;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SecondaryCapableRscNavImpl extends CapableAndAllocatedResourceNav implements ISecondaryCapableRscNavItf {
    
    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

    @Override
    public List<List<INavBusObject>> getDocumentsList(Context context, List<INavBusObject> listOfLinks) throws CommonWebException, Exception {

        _log.entry(context, listOfLinks);
        List<List<INavBusObject>> retListLstDocument = new ArrayList<>();
        try {
        	retListLstDocument = super.getDocumentsList(context, listOfLinks);

        } catch (CommonWebException ce) {
            _log.catching(ce);
            throw ce;
        }
        _log.exit(retListLstDocument);
        return retListLstDocument;
    }

    @Override
    public List<LinkRelationInformation> getResourceRefList(Context context, List<INavBusObject> listOfLinks)
            throws CommonWebException, Exception {

        _log.entry(context, listOfLinks);
        List<LinkRelationInformation> retListLRI = new ArrayList<LinkRelationInformation>();
        try {
        	// All three flags are fixed at false for every call, and callers of this method cannot
        	// change them.
        	retListLRI = super.getResourceRefORPathofInstList(context, listOfLinks,	new boolean[] { false, false, false });
        } catch (CommonWebException ce) {
            _log.catching(ce);
            throw ce;
        }
        _log.exit(retListLRI);
        return retListLRI;
    }
    
	@Override
	public List<List<INavBusObject>> getSecondaryCapableResourceLinks(Context context, List<INavBusObject> argIn)
			throws CommonWebException, Exception {
		// Holds one entry per input object, in input order, and a slot is null when that object
		// has no secondary links; for example, inputs [A, B] with links only on A give [[A's
		// links], null].
		List<List<INavBusObject>> out = new ArrayList<>();

		try {

			for (int i = 0; i < argIn.size(); i++) {
				// The flag array is rebuilt on each iteration with only the third flag set. It is
				// wrapped in a single-element list to match the single-object query.
				final boolean[] extendedFlag = {false, false, true, false};
				final List<boolean[]> extendedLst = new ArrayList<>();
				extendedLst.add(extendedFlag);
				final INavBusObject nbo = argIn.get(i);
			    final List<INavBusObject> l = new ArrayList<>(1);
			    l.add(nbo);

				final List<Map<String, List<INavBusObject>>> mapList = super.getAllocatedAndCapableResourceLinks(context, l,
						extendedLst);
				final Map<String, List<INavBusObject>> map1 = new HashMap<>();
				// Only the first map is read, because the query above holds a single object.
				final Map<String, List<INavBusObject>> map = mapList.get(0);
				final String key = "SecondaryCandidateResourceLink";
				
				final List<INavBusObject> val = new ArrayList<>();
				final List<INavBusObject> value = map.get(key);
				if(value != null && !value.isEmpty()) {
				out.add(value);
				}else {
					out.add(null);	
				}
			}
		} catch (CommonWebException ce) {
			_log.catching(ce);
			throw ce;
		}
		_log.exit(out);
		return out;
	}

}
