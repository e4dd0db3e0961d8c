package com.lanvebex.vplm.mapping.nav.impl;

import com.lanvebex.vplm.mapping.nav.interfaces.IVPLMMappingQuery;
import com.ds.enovia.XPG.AdaptorInfra.Util.XPGAdaptorInfraMappingServices;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Resolves physical IDs through the XPG adaptor mapping services under a single provider name.
 */
public class VPLMMappingQuery  implements IVPLMMappingQuery{

	// = = = = = = = = = = = = = = = = = = = = = = = = =
	// Class Members ...
	// = = = = = = = = = = = = = = = = = = = = = = = = =;
	private final String _ProviderName = "PBY";

	private static final XLogger LOGGER = XLoggerFactory.getXLogger(VPLMMappingQuery.class);

	
	public Map<String, Map<String, String>> getMappingElementFromMappingPhysicalIDs(Context _context, StringList _MappingPhysicalIdSL) throws Exception{
		throw new UnsupportedOperationException("NOT IMPLEMENTED");
	}

	public Map<String, String> getTargetPhysicalIdsFromSourceStableIDs(Context _context, Mapping_ContextName _MpgCtxt, StringList _initialPhysicalIdSL) throws Exception{
		Map<String, String> lTag2TargetPhysicalIDMap=new HashMap<>();
		// A null mapping context fails here with a NullPointerException before any lookup runs.
		LOGGER.debug("MpgCtxt.toString()="+_MpgCtxt.toString());
		// Returns the services' map directly; the mapping context is passed in its string form and
		// every lookup uses the fixed provider name.
		return XPGAdaptorInfraMappingServices.GetV6PhysicalIDFromUniqueIDList(_MpgCtxt.toString() ,_context, _initialPhysicalIdSL, _ProviderName, false);
	}


	@Override
	public Map<String, String> getMappingPhysicalIDFromSourceStableIDList(Context _context, Mapping_ContextName _MpgCtxt,StringList _initialPhysicalIdSL) {
		throw new UnsupportedOperationException("NOT IMPLEMENTED");
	}



}
