/*
 * Reads mapping objects of type CATMpgReference and links them to their source and target
 * identifiers. One method reads both identifier attributes for known mapping physical IDs. Another
 * hands source stable IDs to the XPG mapping services. A third queries every mapping in a named
 * context and matches its source identifier against the encoded stable IDs. All lookups use the
 * same fixed provider name.
 */
package com.lanvebex.vplm.mapping.nav.impl;

import com.lanvebex.vplm.mapping.nav.interfaces.IVPLMMappingQuery;
import com.ds.enovia.XPG.AdaptorInfra.Util.XPGAdaptorInfraMappingServices;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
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

	private static final String SOURCE_IDENTIFIER = "attribute[CATMpgReference.V_SourceIdentifier]";
	private static final String TARGET_IDENTIFIER = "attribute[CATMpgReference.V_TargetIdentifier]";

	
	/**
	 * Issues one select per ID and keys the result by mapping physical ID with a "source" and a
	 * "target" entry; an empty list gives an empty map, and a repeated ID just overwrites its own
	 * entry.
	 */
	public Map<String, Map<String, String>> getMappingElementFromMappingPhysicalIDs(Context _context, StringList _MappingPhysicalIdSL) throws Exception{
		Map<String, Map<String, String>> lMapping2ElementsMap=new HashMap<>();
		StringList lSelects = new StringList();
		lSelects.add(SOURCE_IDENTIFIER);
		lSelects.add(TARGET_IDENTIFIER);
		for (String lMappingPhysicalID : _MappingPhysicalIdSL) {
			BusinessObjectWithSelect lMapping = new BusinessObject(lMappingPhysicalID).select(_context, lSelects);
			Map<String, String> lElements = new HashMap<>();
			lElements.put("source", lMapping.getSelectData(SOURCE_IDENTIFIER));
			lElements.put("target", lMapping.getSelectData(TARGET_IDENTIFIER));
			lMapping2ElementsMap.put(lMappingPhysicalID, lElements);
		}
		return lMapping2ElementsMap;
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
		Map<String, String> lTag2MappingPhysicalIDMap=new HashMap<>();
		StringList lSelects = new StringList();
		lSelects.add("physicalid");
		lSelects.add(SOURCE_IDENTIFIER);
		Query lQuery = new Query();
		lQuery.setBusinessObjectType("CATMpgReference");
		// Only mappings whose context-name attribute equals the context's string form, wrapped in
		// double quotes, are returned.
		lQuery.setWhereExpression("attribute[CATMpgReference.V_ContextName] == \"" + _MpgCtxt.toString() + "\"");
		// The iterator fetches results in pages of 100 and is closed by try-with-resources even
		// when matching throws.
		try (QueryIterator lMappings = lQuery.getIterator(_context, lSelects, (short) 100)) {
			while (lMappings.hasNext()) {
				BusinessObjectWithSelect lMapping = lMappings.next();
				// Each stable ID is encoded with the provider name and compared with the mapping's
				// source identifier; if several mappings match one ID, the last one read wins.
				for (String lStableID : _initialPhysicalIdSL)
					if (XPGAdaptorInfraMappingServices.EncodeStableIdLikeSourceIdentifier(lStableID, _ProviderName).equals(lMapping.getSelectData(SOURCE_IDENTIFIER)))
						lTag2MappingPhysicalIDMap.put(lStableID, lMapping.getSelectData("physicalid"));
			}
		} catch (MatrixException e) {
			// The MatrixException is wrapped unchecked because this method declares no checked
			// exceptions.
			throw new IllegalStateException(e);
		}
		// Stable IDs with no matching mapping are simply absent from the map.
		return lTag2MappingPhysicalIDMap;
	}



}
