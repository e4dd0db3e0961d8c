package com.lanvebex.vplm.config.nav.implementation.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.util.ConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * Internal Services to get compiled binaries from Effectivities
 */
public class CfgNavEffectivitiesServices {

	//////////////////////////////////////////////////////////////////////////////////////////////
	// TRACES and LOGGING
	//////////////////////////////////////////////////////////////////////////////////////////////
	private final static String LOGGER = "CFG_NAVSERVICES_TRACES";

	/**
	 * static string for unextractable instances
	 */
	public static final String UNREACHABLE_INSTANCE = "UNREACHABLE_INSTANCE";
	//////////////////////////////////////////////////////////////////////////////////////////////
	// UTILITY METHODS
	//////////////////////////////////////////////////////////////////////////////////////////////



	/**
	 * Get the compiled binaries associated to a collection of instances
	 * @param idList the list of PLM ids
	 * @return the map  <PLMID, compiledBinary>. If the compiled binary can not be extracted
	 *         (because of access rights), the value is UNREACHABLE_INSTANCE.
	 *         Remark : if the attribute is not present, an empty string is returned.

	 * @throws ConfigException
	 */ 
	public static Map<String, String> getCompiledBinaries(Context context, List<String> idList) throws ConfigException {
		// The list becomes a set, so duplicate ids are fetched once and appear once in the result.
		return getCompiledBinaries(context, new HashSet<String>(idList));
	}

	/**
	 * Get the compiled binaries associated to a collection of instances
	 * 
	 * This version accepts an already known map of pid /compiled binaries to avoid unnecessary db fetch.
	 * The returned map will contain all the corresponding pids anyway (either from input knownBinaries or from fetch
	 * This method should be prefered if possible. 
	 * This version also assumes that the input knownBinaries is a subset of idList, i.e. each pid of knownBinaries belongs to idList.
	 * 
	 * @param idList the list of PLM ids
	 * @param knownBinaries the map  <PLMID, compiledBinary> of already known binaries.
	 * @return the map  <PLMID, compiledBinary>. If the compiled binary can not be extracted
	 *         (because of access rights), the value is UNREACHABLE_INSTANCE.
	 *         Remark : if the attribute is not present, an empty string is returned.

	 * @throws ConfigException
	 */
	public static Map<String, String> getCompiledBinaries(Context context, 
			List<String> idList,
			Map<String, String> knownBinaries) throws ConfigException {

		// The list becomes a set, so duplicate ids are fetched once. knownBinaries is expected to
		// hold only ids from idList.
		return getCompiledBinaries(context, new HashSet<String>(idList), knownBinaries);

	}

	/**
	 *  Get the compiled binaries associated to a collection of instances
	 *  
	 * @param physicalIdSet the set of PLM ids.
	 * @return the map  <PLMID, compiledBinary>. If the compiled binary can not be extracted
	 *         (because of access rights), the value is UNREACHABLE_INSTANCE.
	 *         Remark : if the attribute is not present, an empty string is returned.

	 * @throws ConfigException
	 */
	public static Map<String, String> getCompiledBinaries(Context context, Set<String> physicalIdSet) throws ConfigException {

		// A null knownBinaries means no id is known, so every id is fetched.
		return getCompiledBinaries(context, physicalIdSet, null);
	}

	/**
	 * Get the compiled binaries associated to a collection of instances
	 * 
	 * This version accepts an already known map of pid /compiled binaries to avoid unnecessary db fetch.
	 * The returned map will contain all the corresponding pids anyway (either from input knownBinaries or from fetch
	 * This method should be prefered if possible. 
	 * This version also assumes that the input knownBinaries is a subset of idList, i.e. each pid of knownBinaries belongs to physicalIdSet.
	 * 
	 * @param physicalIdSet the set of PLM ids.
	 * @param knownBinaries  the map  <PLMID, compiledBinary> of already known binaries.
	 * @return the map  <PLMID, compiledBinary>. If the compiled binary can not be extracted
	 *         (because of access rights), the value is UNREACHABLE_INSTANCE.
	 *         Remark : if the attribute is not present, an empty string is returned (null is not returned)

	 * @throws ConfigException
	 */
	public static Map<String, String> getCompiledBinaries(Context context, 
			Set<String> physicalIdSet, 
			Map<String, String> knownBinaries) throws ConfigException {

		ConfigTrace.TraceIn(LOGGER, "getCompiledBinaries");
		Map<String, String> retVal = new HashMap<> (physicalIdSet.size()) ; //<pid,binary> expected size of map : specify it to avoid the map to need a rehash in the middle
		List<String> listOfPIdsToFetch = new ArrayList<>();
		try {

			// the ids to fetch
			ConfigTrace.Trace(LOGGER, "Get compiled binaries for " + physicalIdSet.size() + " instances.");

			//1. Get the known binaries
			// if nothing in knownBinaries, listOfPIdsToFetch == idList
			// otherwise, get the already known binaries into output map and remove the corresponding elements from list 
			// in fine : listOfPIdsToFetch will be the ids for which no compiled binary is known.
			boolean isKnownBinariesCompletelyFilled = knownBinaries != null && physicalIdSet.size() == knownBinaries.size(); // assume blindly knownBinaries belongs to physicalIdSet
			// Equal sizes are taken to mean every id is known. That holds only if knownBinaries
			// has no key outside physicalIdSet. In that case the caller's own map is returned as
			// it is, and no query runs because listOfPIdsToFetch stays empty.
			if (isKnownBinariesCompletelyFilled) {
				retVal = knownBinaries; // knownBinaries contain all the already known ids. No need to re-put it in retVal
			}

			// Here retVal is still the new map, so known values are copied into it and the rest
			// are queued. An empty knownBinaries queues every id.
			boolean isKnownBinariesHoldingSomeValues = knownBinaries != null && physicalIdSet.size() != knownBinaries.size();
			if (isKnownBinariesHoldingSomeValues) {
				// copy the values of the known pids; the unknown ones are queued for fetching.
				for (String pid : physicalIdSet) {
					if (knownBinaries.containsKey(pid)) {
						retVal.put(pid, knownBinaries.get(pid));
					} else {
						listOfPIdsToFetch.add(pid);
					}
				}
			}

			// When knownBinaries is null, listOfPIdsToFetch is never filled, so the null test is
			// what triggers a full fetch. A non-null map covering every id skips the query.
			if (knownBinaries == null ||listOfPIdsToFetch.size() >0 ) { 
				//case 1 : nothing known for physicalIdSet
				//case 2 : some known pids, only listOfPIdsToFetch has to be fetched
				
				//2. fetch the unknown binaries using selectData (avoid loading objects)
				StringList selectableList = StringList.create((knownBinaries == null ? new HashSet<>(physicalIdSet) :new HashSet<>(listOfPIdsToFetch))); 

				// fetch physical id attribute and effectivity
				String PHYSICALID_SELECT_EXP = "physicalid";

				// possible attribute names for effectivity binaries	
				//the three binary names : at most one is expected to be filled in each instance.

				String V_EFFECTIVITYCOMPILEDFORM_SELECT_EXP    = "attribute[PLMInstance.V_EffectivityCompiledForm]";
				String EFFECTIVITY_COMPILED_FORM_SELECT_EXP    = "attribute[Effectivity Compiled Form]";
				String EFF_COMPILED_FORM_1201_EXP			   = "attribute[UnifiedEffectivity.EffCompiledForm]"; 


				// The three possible binary attributes are selected in one query, so each
				// relationship is read once.
				StringList selectList = StringList.create(new String[]{
						PHYSICALID_SELECT_EXP,
						V_EFFECTIVITYCOMPILEDFORM_SELECT_EXP,
						EFFECTIVITY_COMPILED_FORM_SELECT_EXP,
						EFF_COMPILED_FORM_1201_EXP
				});

				// The ids are queried as relationships. Any id that gets no row back is given
				// UNREACHABLE_INSTANCE in step 3.
				RelationshipWithSelectList fetchedData = Relationship.getSelectRelationshipData(context, selectableList, selectList, false);
				ConfigTrace.Trace(LOGGER, "Got " + fetchedData.size() + " rel with select");
				for (Iterator<?> iterator = fetchedData.iterator(); iterator.hasNext();) {
					RelationshipWithSelect relWSel = (RelationshipWithSelect) iterator.next();
					String id = (String) relWSel.getSelectData(PHYSICALID_SELECT_EXP);
					// A row without a physicalid cannot be keyed. It is skipped, and its id later
					// counts as unreachable.
					if (ConfigUtil.isNullOrEmpty(id)) {
						continue ;
					}
					//get the possible binaries
					String binary1 = (String) relWSel.getSelectData(V_EFFECTIVITYCOMPILEDFORM_SELECT_EXP);
					String binary2 = (String) relWSel.getSelectData(EFFECTIVITY_COMPILED_FORM_SELECT_EXP);
					String binary4 = (String) relWSel.getSelectData(EFF_COMPILED_FORM_1201_EXP);
					boolean moreThanOneBinaryAttributeIsDefined = false;

					//process and extract the actual used binary : if more than one not empty : throw an exception
					String binary = null;
					// The flag records whether an earlier attribute was already non-blank.
					// Example: binary1 and binary4 both set gives false at the second test and
					// true at the third. Once true, it stays true.
					if (!binary1.isBlank()) {
						binary = binary1;
					}
					if (!binary2.isBlank()) {
						moreThanOneBinaryAttributeIsDefined = null != binary;
						binary = binary2;
					}
					if (!binary4.isBlank()) {
						moreThanOneBinaryAttributeIsDefined = null != binary;
						binary = binary4;
					}
					if (moreThanOneBinaryAttributeIsDefined) {
						// A plain Exception is enough here, because the catch below wraps it into
						// a ConfigException.
						throw new Exception("ERROR: instance with PID " + id +
								" has corrupted data in the effectivity with more than one compiled binary attribute defined.");
					}
					// When all three attributes are blank the value is an empty string, never
					// null.
					if (null == binary) binary = "";

					ConfigTrace.Trace(LOGGER, "Got binary " + binary + " for PID " + id);

					retVal.put(id, binary);
				}


				//3. fill the rest with unreachable instances values.
				for (String pid : physicalIdSet) {
					// This loop covers the whole input set, but known and fetched ids are already
					// present and keep their values.
					if (!retVal.containsKey(pid)) {
						ConfigTrace.Trace(LOGGER, "Got " + UNREACHABLE_INSTANCE + " for PLMID " + pid);
						retVal.put(pid, UNREACHABLE_INSTANCE);
					}
				}
			}// end case listOfPIdsToFetch.size() >0 
		} catch (Exception e) {
			// Every failure, including the corrupted-data case, reaches the caller as a
			// ConfigException.
			throw new ConfigException(e);
		} finally {
			ConfigTrace.TraceOut(LOGGER);
		}
		return retVal;
	}



}
