/*
 * Turns identifiers into configuration objects through static calls that hand off to the
 * ConfigECA, ConfigEntity and ConfigFilterable instantiators. The batch method runs one select
 * query over a set of applicability objects and builds one change object per returned row, from
 * the owner id and the applicability's own physical id.
 */
package com.lanvebex.vplm.config.authoring.implementation.configobjects;

import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigChangeObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigEntity;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigFilterable;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class ConfigurationObjectsFactory {

	public final static IConfigChangeObject retrieveECA(IConfigObjectSession session, String ecaId) throws ConfigException {
		return ConfigECA.instantiateEca(session,ecaId, null) ;
	}
	
	public final static IConfigEntity retrieveEntity(IConfigObjectSession session, String genId) throws ConfigException {
		return ConfigEntity.instantiate(session,genId) ;
	}
	
	public final static IConfigFilterable retrieveFilterable(IConfigObjectSession session, String objectBusId) throws ConfigException {
		return ConfigFilterable.instantiate(session,objectBusId) ;
	}
	
	/**
	 * Results follow the row order of the query; since the input is a HashSet, no caller order is
	 * kept.
	 */
	public final static List<IConfigChangeObject> retrieveListOfConfigECAFromApplicabilityId(IConfigObjectSession session, HashSet<String> listOfApplicabilityObjects) throws ConfigException {
		List<IConfigChangeObject> myListOfRetrievedECAs= new ArrayList<IConfigChangeObject>();
		StringList slSELECTs = new StringList();
		String relationshipFROM = "VPLMrel/PLMConnection/V_Owner" ;
		// Follows the V_Owner relationship from each applicability object back to its "from" end
		// and reads that owner's physical id.
		String selectRelation = "relationship[" + relationshipFROM +"].from.physicalid" ;
		slSELECTs.addElement(selectRelation);
		slSELECTs.addElement("physicalid");
		String[] arrayPhysicalIds = listOfApplicabilityObjects.toArray(new String[listOfApplicabilityObjects.size()]) ;
		BusinessObjectWithSelectList bObjWithSelectList;
		try {
			bObjWithSelectList = BusinessObject.getSelectBusinessObjectData(session.getContext(), arrayPhysicalIds, slSELECTs);
			for (int index = 0; index < bObjWithSelectList.size(); index++) {
				BusinessObjectWithSelect bObjWithSelect = (BusinessObjectWithSelect) bObjWithSelectList.getElement(index) ;
				// The owner id is passed as the ECA id, and the applicability object's own
				// physical id goes in the third argument.
				IConfigChangeObject eca = ConfigECA.instantiateEca(session,bObjWithSelect.getSelectData(selectRelation), bObjWithSelect.getSelectData("physicalid"));
				myListOfRetrievedECAs.add(eca);
			}
		} catch (MatrixException e) {
			// A database failure discards any ECAs already built and surfaces as a
			// ConfigException.
			throw new ConfigException(e);
		}

		return myListOfRetrievedECAs;
	}
	
}
