/*
 * Builds a default instance name of the form "<V_Name>.<n>" for placing a reference or
 * representation under a father reference. It first checks both arguments and the entity's kind.
 * It then gathers the father's existing instances of that same entity. Finally it picks the
 * smallest n from 1 upward that no gathered instance already uses as its PLM_ExternalID.
 */
package com.lanvebex.vplm.productAuthoring.services;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.ArrayList;
import java.util.List;

public class VPLMProductInstanceAutoNamingServices {

	public static String createDefaultInstanceName(PLMxReferenceEntity entityFather, PLMxEntityDef entityToInstantiate) throws PLMxModelerException {
		if (entityFather == null)
			throw new PLMxModelerException("VPLMProductInstanceAutoNamingServices", "Cannot create default instance name without instance father");
		
		if (entityToInstantiate == null)
			throw new PLMxModelerException("VPLMProductInstanceAutoNamingServices", "Cannot create default instance name without entity to instantiate");
		
		boolean isReference = entityToInstantiate instanceof PLMxReferenceEntity;
		boolean isRepresentation = entityToInstantiate instanceof PLMxRepresentationEntity;
		
		if (!isReference && !isRepresentation) {
			throw new PLMxModelerException("VPLMProductInstanceAutoNamingServices", "The entity to instantiate should be either a Reference or a Representation");
		}
		
		// Stays empty when V_Name is absent or not a String, so the result is then ".1", ".2" and
		// so on.
		String baseName = "";
		if (entityToInstantiate.getAttributes().containsKey("V_Name")) {
			Object name = entityToInstantiate.getAttributes().get("V_Name");
			if (name instanceof String) {
				baseName = (String) name;
			}
		}
		
		List<PLMxEntityDef> listOfInstances = new ArrayList<>();
		
		// Only instances whose target identifier matches this entity's PLM identifier are
		// collected, so names used by instances of other entities do not block a number.
		if (isReference) {
			if (entityFather.getRefInstances() != null) {
				for (PLMxRefInstanceEntity instance : entityFather.getRefInstances()) {
					if (instance.getRefPLMIdentifier().equals(entityToInstantiate.getPLMIdentifier())) {
						listOfInstances.add(instance);
					}
				}
			}
		}
		
		if (isRepresentation) {
			if (entityFather.getRepInstances() != null) {
				for (PLMxRepInstanceEntity instance : entityFather.getRepInstances()) {
					if (instance.getRepPLMIdentifier().equals(entityToInstantiate.getPLMIdentifier())) {
						listOfInstances.add(instance);
					}
				}
			}
		}
		
		// Find the first occurrence number whose name is not used by an existing instance
		int occurenceNumber = 0;
		boolean availableName = false;
		String formalName = baseName + "." + occurenceNumber;
		
		while (!availableName) {
			// Incrementing before building the name makes ".1" the first candidate.
			occurenceNumber++;
			formalName =  baseName + "." + occurenceNumber;
			availableName = true;
			
			// If existing ExternalIDs are "Bolt.1" and "Bolt.2", the loop rejects both and returns
			// "Bolt.3". It always ends, because the list is finite.
			for (PLMxEntityDef instance : listOfInstances) {
				if (formalName.equals(instance.getAttributes().get("PLM_ExternalID"))) {
					availableName = false;
				}
			}
		}
		
		return formalName;
	}
}
