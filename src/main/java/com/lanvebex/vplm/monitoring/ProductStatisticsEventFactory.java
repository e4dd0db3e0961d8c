/*
 * Builds one monitoring Event for one tenant and one of five product counts. The five public
 * methods share one pattern: they check that the tenant is non-empty and the count is non-null,
 * and then take a local-machine Source typed with that metric's event type. They tag the Source
 * with the tenant and attach the count to a new Event under that metric's extended-data key. On
 * bad input they log an error through the ProductStatistics logger and return null, which callers
 * must handle. The count is passed through as a string and never checked as a number.
 */
package com.lanvebex.vplm.monitoring;

import com.lanvebex.infra.monitoring.model.Event;
import com.lanvebex.infra.monitoring.model.EventFactory;
import com.lanvebex.infra.monitoring.model.Source;
import com.lanvebex.infra.monitoring.model.SourceFactory;

public class ProductStatisticsEventFactory {
	//root product references
	private static final String EVT_NBROOTS_ON_TENANT = "3DExperience.PhysicalProduct.nbroots";  //event type
	/**
	 * Each metric has two constants: an event type, used as the Source type, and the key under
	 * which the count is stored. The log lines in ProductStatistics.pull() show the same pairs.
	 */
	private static final String EXT_DATA_ATT_NBROOTS = "Roots";  //extended data attribute key
	
	//leave product references
	private static final String EVT_NBLEAVES_ON_TENANT = "3DExperience.PhysicalProduct.nbleaves";  //event type
	private static final String EXT_DATA_ATT_NBLEAVES = "Leaves";  //extended data attribute key

	//intermediate product references
	private static final String EVT_NBINTERMEDIATES_ON_TENANT = "3DExperience.PhysicalProduct.nbintermediates";  //event type
	private static final String EXT_DATA_ATT_NBINTERMEDIATES = "Intermediates";  //extended data attribute key

	//product instances
	private static final String EVT_NBINSTANCES_ON_TENANT = "3DExperience.PhysicalProduct.nbinstances";  //event type
	private static final String EXT_DATA_ATT_NBINSTANCES = "Instances";  //extended data attribute key
	
	//rep 3Dshape
	private static final String EVT_NB3DSHAPES_ON_TENANT = "3DExperience.3DShape.nb3DShapes";  //event type
	private static final String EXT_DATA_ATT_NB3DSHAPES = "Rep3DShapes";  //extended data attribute key

	/**
	 * Example: tenant "T1" with count "42" gives an Event whose Source has the roots event type
	 * and tenant T1, and whose extended data holds Roots = 42.
	 */
	public static Event getNbVPMReferencesRootsOnTenantEvent(String aTenant, String aRootsNbVPMReferences) {
		Event evt = null;
		// Only null is rejected for the count, so an empty count string still yields an Event,
		// while an empty tenant does not.
		if (null != aTenant && !aTenant.isEmpty() && null != aRootsNbVPMReferences) {
			Source source = SourceFactory.getLocalMachineSource(EVT_NBROOTS_ON_TENANT);
			source.setTenant(aTenant);
			evt = EventFactory.createEvent();
			evt.setSource(source);
			evt.addExtendedDataElement(EXT_DATA_ATT_NBROOTS, aRootsNbVPMReferences);
		}
		else { 
			ProductStatistics.logger.error("ProductStatisticsEventFactory > getNbVPMReferencesRootsOnTenantEvent(): input parameters received are either null or empty");
		}
		return evt;
	}

	/**
	 * Same check and construction as the roots method, with the leaves event type and key.
	 */
	public static Event getNbVPMReferencesLeavesOnTenantEvent(String aTenant, String aLeavesNbVPMReferences) {
		Event evt = null;
		if (null != aTenant && !aTenant.isEmpty() && null != aLeavesNbVPMReferences) {
			Source source = SourceFactory.getLocalMachineSource(EVT_NBLEAVES_ON_TENANT);
			source.setTenant(aTenant);
			evt = EventFactory.createEvent();
			evt.setSource(source);
			evt.addExtendedDataElement(EXT_DATA_ATT_NBLEAVES, aLeavesNbVPMReferences);
		}
		else { 
			ProductStatistics.logger.error("ProductStatisticsEventFactory > getNbVPMReferencesLeavesOnTenantEvent(): input parameters received are either null or empty");
		}
		return evt;
	}	

	/**
	 * Same pattern, with the intermediates event type and key.
	 */
	public static Event getNbIntermediatesVPMReferencesOnTenantEvent(String aTenant, String aIntermediatesNbVPMReferences) {
		Event evt = null;
		if (null != aTenant && !aTenant.isEmpty() && null != aIntermediatesNbVPMReferences) {
			Source source = SourceFactory.getLocalMachineSource(EVT_NBINTERMEDIATES_ON_TENANT);
			source.setTenant(aTenant);
			evt = EventFactory.createEvent();
			evt.setSource(source);
			evt.addExtendedDataElement(EXT_DATA_ATT_NBINTERMEDIATES, aIntermediatesNbVPMReferences);
		}
		else { 
			ProductStatistics.logger.error("ProductStatisticsEventFactory > getNbIntermediatesVPMReferencesOnTenantEvent(): input parameters received are either null or empty");
		}
		return evt;
	}	

	/**
	 * Same pattern, with the instances event type and key.
	 */
	public static Event getNbVPMInstancesOnTenantEvent(String aTenant, String aNbVPMInstances) {
		Event evt = null;
		if (null != aTenant && !aTenant.isEmpty() && null != aNbVPMInstances) {
			Source source = SourceFactory.getLocalMachineSource(EVT_NBINSTANCES_ON_TENANT);
			source.setTenant(aTenant);
			evt = EventFactory.createEvent();
			evt.setSource(source);
			evt.addExtendedDataElement(EXT_DATA_ATT_NBINSTANCES, aNbVPMInstances);
		}
		else { 
			ProductStatistics.logger.error("ProductStatisticsEventFactory > getNbVPMInstancesOnTenantEvent(): input parameters received are either null or empty");
		}
		return evt;
	}	

	/**
	 * Same pattern, with the 3D-shape event type and key.
	 */
	public static Event getNb3DShapesOnTenantEvent(String aTenant, String aNb3DShapes) {
		Event evt = null;
		if (null != aTenant && !aTenant.isEmpty() && null != aNb3DShapes) {
			Source source = SourceFactory.getLocalMachineSource(EVT_NB3DSHAPES_ON_TENANT);
			source.setTenant(aTenant);
			evt = EventFactory.createEvent();
			evt.setSource(source);
			evt.addExtendedDataElement(EXT_DATA_ATT_NB3DSHAPES, aNb3DShapes);
		}
		else { 
			ProductStatistics.logger.error("ProductStatisticsEventFactory > getNb3DShapesOnTenantEvent(): input parameters received are either null or empty");
		}
		return evt;
	}	

}
