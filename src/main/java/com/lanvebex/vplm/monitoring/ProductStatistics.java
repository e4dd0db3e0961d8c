/*
 * Acts as a pull-based monitoring source that reports per-tenant product counts. init() must run
 * before any pull(): it reads the install-path parameter, gets credentials from the monitoring
 * keystore or, if there is none, from parameters, and builds the probe. Each pull() then runs the
 * probe once and hands each of its five non-empty event lists to the serializer. The static logger
 * is shared with the probe and the event factory.
 */
package com.lanvebex.vplm.monitoring;

import com.lanvebex.infra.monitoring.agent.MonitoringPullSource;
import com.lanvebex.infra.monitoring.model.Event;
import com.lanvebex.infra.monitoring.probe.CredentialsStore;
import com.lanvebex.infra.monitoring.probe.Failure;
import com.lanvebex.infra.monitoring.probe.MonitoringKeyStore;
import com.lanvebex.infra.monitoring.probe.itf.ISerializer;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductStatistics extends MonitoringPullSource {
	/**
	 * Package-visible and static so that ProductStatisticsProbe and ProductStatisticsEventFactory
	 * write to this same logger.
	 */
	static final Logger logger = LoggerFactory.getLogger(ProductStatistics.class);
	/**
	 * Set only at the end of a successful init(); it stays null if init() throws.
	 */
	private ProductStatisticsProbe probe;

	@Override
	public void pull(ISerializer serializer) {
		logger.debug("ProductStatistics received pull");
		// run() clears and refills the probe's lists in place, so the lists fetched below hold
		// only this pull's events.
		probe.run();
		
		List<Event> tenant_nbrootsEventsList = probe.getTenant_nbrootsEventsList();
		List<Event> tenant_nbleavesEventsList = probe.getTenant_nbleavesEventsList();
		List<Event> tenant_nbintermediatesEventsList = probe.getTenant_nbintermediatesEventsList();
		List<Event> tenant_nbinstancesEventsList = probe.getTenant_nbinstancesEventsList();
		List<Event> tenant_nb3DShapesEventsList = probe.getTenant_nb3DShapesEventsList();
		
		// Each list is saved only when it holds events, so a cycle whose inspection produced no
		// output serializes nothing.
		if (tenant_nbrootsEventsList != null && !tenant_nbrootsEventsList.isEmpty()) {
			int size = tenant_nbrootsEventsList.size();
			logger.info(
					"ProductStatistics serializing: " + size +
					" events of type 3DExperience.PhysicalProduct.nbroots [Roots]");
			serializer.save(tenant_nbrootsEventsList);
		}
		
		if (tenant_nbleavesEventsList != null && !tenant_nbleavesEventsList.isEmpty()) {
			int size = tenant_nbleavesEventsList.size();
			logger.info(
					"ProductStatistics serializing: " + size +
					" events of type 3DExperience.PhysicalProduct.nbleaves [Leaves]");
			serializer.save(tenant_nbleavesEventsList);
		}

		if (tenant_nbintermediatesEventsList != null && !tenant_nbintermediatesEventsList.isEmpty()) {
			int size = tenant_nbintermediatesEventsList.size();
			logger.info(
					"ProductStatistics serializing: " + size +
					" events of type 3DExperience.PhysicalProduct.nbintermediates [Intermediates]");
			serializer.save(tenant_nbintermediatesEventsList);
		}

		if (tenant_nbinstancesEventsList != null && !tenant_nbinstancesEventsList.isEmpty()) {
			int size = tenant_nbinstancesEventsList.size();
			logger.info(
					"ProductStatistics serializing: " + size +
					" events of type 3DExperience.PhysicalProduct.nbinstances [Instances]");
			serializer.save(tenant_nbinstancesEventsList);
		}
		
		if (tenant_nb3DShapesEventsList != null && !tenant_nb3DShapesEventsList.isEmpty()) {
			int size = tenant_nb3DShapesEventsList.size();
			logger.info(
					"ProductStatistics serializing: " + size +
					" events of type 3DExperience.3DShape.nb3DShapes [Rep3DShapes]");
			serializer.save(tenant_nb3DShapesEventsList);
		}
		
		logger.debug("Pulled monitoring data from ProductStatistics");
	}

	@Override
	public void init() {
		logger.debug("Initializing Product Statistics probe...");

		// parameters is inherited from MonitoringPullSource.
		String MQLInstallPath = (String) parameters.get("MQLPath");
		// MQLPath parameter not provided
		if (MQLInstallPath == null || MQLInstallPath.isEmpty()) {
			logger.debug("Missing MQL Install Path parameter");
			// Throwing here stops init() before the probe is built.
			throw new Failure("Missing MQL Install Path parameter", 3);
		}

		logger.debug("Parameter MQLInstallPath: " + MQLInstallPath);

		// admin user and password to instantiate the connection
		String user = null;
		String password = null;
		String overloadKeystoreService = null;

		CredentialsStore keyStore = MonitoringKeyStore.getInstance().getCredentialsStore();
		// keystore is present
		if(keyStore != null) {
			// The environment variable, when set and non-empty, overrides which keystore service
			// the login and password are read from.
			overloadKeystoreService = System.getenv("ENO_OVERLOAD_KEYSTORE_SVC");
			if(overloadKeystoreService == null || overloadKeystoreService.isEmpty()) {
				overloadKeystoreService = "VPMStatsService";
			}
			logger.debug("Searching user/password for service: " + overloadKeystoreService);
			user = keyStore.getLogin(overloadKeystoreService);
			char[] pwdArray = keyStore.getPassword(overloadKeystoreService);
			password = new String(pwdArray);
		} else { // use user/password provided as parameters, if any
			logger.debug("Missing keystore for Product Statistics credentials");
			// Without a keystore, credentials come from the AdminUser and AdminPassword
			// parameters; the service name is set only so the failure message below can name it.
			user = (String) parameters.get("AdminUser");
			password = (String) parameters.get("AdminPassword");
			overloadKeystoreService = "VPMStatsService";
		}

		// The user must be non-empty, but only a null password is rejected, so an empty password
		// is accepted.
		if( (user == null || user.isEmpty()) || (password == null)) {
			logger.debug("Cannot retrieve user/password");
			throw new Failure("Cannot retrieve user/password for service " + overloadKeystoreService, 3);
		}
		
		logger.debug("User: " + user);
		
		// The probe gets the path and credentials once; a later change needs a new init().
		probe = new ProductStatisticsProbe(MQLInstallPath,user,password);
		
		logger.debug("... ProductStatistics initialization done.");
	}

}
