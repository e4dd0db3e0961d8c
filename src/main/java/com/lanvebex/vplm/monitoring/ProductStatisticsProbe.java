/*
 * Collects per-tenant product counts by running an external program through a generated shell
 * script, reading the XML file it writes, and turning each count into an Event. run() keeps a
 * fixed order: it empties the five event lists, then inspectDB() deletes the old XML, writes and
 * executes the script, drains its output, waits, and deletes the script. Only if the XML exists
 * does run() parse it into five tenant-to-count maps and fill one list per map. Failures during
 * inspection and parsing are logged, not thrown. The lists are created once, and the getters
 * return them directly, so their contents change at the next run().
 */
package com.lanvebex.vplm.monitoring;

import com.lanvebex.infra.monitoring.model.Event;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProductStatisticsProbe {

	/**
	 * Install path and credentials are fixed at construction and used to build the command in
	 * inspectDB().
	 */
	private final String _MQLInstallPath;
	private final String _User;
	private final String _Pwd;
	/**
	 * Name of the program that the mql command executes.
	 */
	private static final String _JPO = "VPLMJProductStatistics";
	/**
	 * Fixed script path; the script is rewritten before and deleted after every inspection.
	 */
	private static final String _script = "/tmp/execVPLMJProductStatisticsJPO.sh";
	/** Written by the JPO that inspectDB() runs at each run(), which deletes the previous one first. */
	private static final String _outputXMLFile = "/tmp/VPMProductStatistics.xml";
	
	/**
	 * Each map goes from tenant to count string. parseResults() replaces them, and the fill
	 * methods read them only right after that.
	 */
	private Map<String, String> tenantTotalRootsMap;
	private Map<String, String> tenantTotalLeavesMap;
	private Map<String, String> tenantTotalIntermediatesMap;
	private Map<String, String> tenantTotalInstancesMap;
	private Map<String, String> tenantTotalRep3DShapesMap;

	// Events to send through the agent
	private List<Event> tenant_nbrootsEventsList;
	/**
	 * Each list is allocated once in the constructor and only cleared or appended to afterwards.
	 */
	private List<Event> tenant_nbleavesEventsList;
	private List<Event> tenant_nbintermediatesEventsList;
	private List<Event> tenant_nbinstancesEventsList;
	private List<Event> tenant_nb3DShapesEventsList;

	public ProductStatisticsProbe(String mqlInstallPath, String user, String pwd) {
		_MQLInstallPath = mqlInstallPath;
		_User = user;
		_Pwd = pwd;

		// The lists are created here, so the getters and reset() never see null.
		tenant_nbrootsEventsList = new ArrayList<Event>();
		tenant_nbleavesEventsList = new ArrayList<Event>();
		tenant_nbintermediatesEventsList = new ArrayList<Event>();
		tenant_nbinstancesEventsList = new ArrayList<Event>();
		tenant_nb3DShapesEventsList = new ArrayList<Event>();
	}

	public void run() {

		// Clearing first means that when no XML is produced, callers see empty lists instead of
		// the previous cycle's events.
		reset();
		inspectDB();
		
		File xmlVal = new File(_outputXMLFile);
		try {

			// inspectDB() deletes any earlier file, so existence here means this run's program
			// wrote it.
			if (xmlVal.exists()) {
				//parse the output file from last DB inspection cycle, containing the new product stats
				parseResults();

				// loop on tenants and build the Events required to send through the agent
				fillTenantsRootsEvents();
				// Events appended by fill methods that ran before an exception stay in their
				// lists.
				fillTenantsLeavesEvents();
				fillTenantsIntermediatesEvents();
				fillTenantsInstancesEvents();
				fillTenantsTotalRep3DShapesEvents();
			}

		} catch (Exception e) {
			ProductStatistics.logger.error("error file /tmp/ProductStatistics.xml has not been generated",e);
		} finally {
			if (xmlVal.exists()) {
				ProductStatistics.logger.info("Parse JPO outputs... done");
			}
		}
	}
	
	/**
	 * Clears the lists in place, because ProductStatistics holds references to them; clear() on an
	 * empty list would be a no-op anyway.
	 */
	private void reset() {
		ProductStatistics.logger.debug("ProductStatisticsProbe > Entering reset()");
		
		if(!tenant_nbrootsEventsList.isEmpty()) {
			tenant_nbrootsEventsList.clear();
		}
		if(!tenant_nbleavesEventsList.isEmpty()) {
			tenant_nbleavesEventsList.clear();
		}
		if(!tenant_nbintermediatesEventsList.isEmpty()) {
			tenant_nbintermediatesEventsList.clear();
		}
		if(!tenant_nbinstancesEventsList.isEmpty()) {
			tenant_nbinstancesEventsList.clear();
		}
		if(!tenant_nb3DShapesEventsList.isEmpty()) {
			tenant_nb3DShapesEventsList.clear();
		}
	}

	private void inspectDB() {
		ProductStatistics.logger.debug("ProductStatisticsProbe > Entering inspectDB()");

		// JPO result XML
		File xmlVal = new File(_outputXMLFile);
		try {
			// clean previous generated file
			if (xmlVal.exists()) {
				xmlVal.delete();
			}
			// mql command
			String command = _MQLInstallPath + "/mql -t -c \"set context user \\\"" + shellEscape(_User) + "\\\" password \\\""
					+ shellEscape(_Pwd) + "\\\"; execute program \\\"" + _JPO + "\\\";\"";
			
			// The logged copy repeats the command with the password masked.
			ProductStatistics.logger.debug("inspectDB(): command executed: " + _MQLInstallPath + "/mql -t -c \"set context user \\\""
					+ _User + "\\\" password \\\"****\\\"; execute program \\\"" + _JPO + "\\\";\"");
			
			// create sh file
			generateScript(_script, command);

			// execute sh file
			long executionStart = System.currentTimeMillis();

			ProcessBuilder pb = new ProcessBuilder(_script);
			// The child process gets an empty environment except HOME, so no inherited variable
			// reaches the script.
			pb.environment().clear();
			pb.environment().put("HOME", "/root");
			pb.redirectErrorStream(true);
			Process p = pb.start();

			BufferedReader stdout = getOutput(p);
			BufferedReader stderr = getError(p);
			String line = "";
			// Stderr is merged into stdout, which is read to its end before waitFor(), so the measured
			// time covers the whole script run.
			while ((line = stdout.readLine()) != null) {
				ProductStatistics.logger.debug("inspectDB() stdout.readLine(): " + line);
			}
			
			// With the streams merged, this reader reaches end of stream at once.
			while ((line = stderr.readLine()) != null) {
				ProductStatistics.logger.debug("inspectDB() error.readLine(): " + line);
			}

			// Waiting only after stdout is drained keeps the child from blocking on a full output
			// pipe; the exit code is not inspected.
			p.waitFor();

			long executionEnd = System.currentTimeMillis();
			// Example: a start of 1000 ms and an end of 4500 ms log 3500 ms.
			long delta = executionEnd - executionStart;
			ProductStatistics.logger.info("inspectDB() JPO took: " + delta + " ms to execute.");
		} catch (Exception e) {
			ProductStatistics.logger.error("error in inspectDB",e);
		} finally {
			// The script holds the password, and it is deleted whether or not execution succeeded.
			new File(_script).delete();
			if (xmlVal.exists()) {
				ProductStatistics.logger.info("inspectDB(): file /tmp/ProductStatistics.xml has been correctly generated");

			}
		}
	}

	private void generateScript(final String script, final String command) {
		// Recreates the script file, limits it to its owner, writes the command, then makes it
		// owner-executable.
		File shell = new File(script);

		// delete previous generate file
		if (shell.exists()) {
			shell.delete();
		}

		// create the new file
		try {
			shell.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// keep the file private to its owner before the command is written
		shell.setReadable(false, false);
		shell.setWritable(false, false);
		shell.setExecutable(false, false);
		shell.setReadable(true, true);
		shell.setWritable(true, true);

		// write the new file with the mql command
		try (FileWriter wr = new FileWriter(shell)) {
			wr.write(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The one-argument setters apply to the owner only, so the finished script is readable,
		// writable and executable by its owner.
		shell.setReadable(true);
		shell.setExecutable(true);
	}

	private static String shellEscape(String s) {
		// Backslashes are doubled first so the backslashes added for $ and ` are not doubled too:
		// a$b\c becomes a\$b\\c, whereas doing $ first would give a\\$b\\c.
		return s.replace("\\", "\\\\").replace("$", "\\$").replace("`", "\\`");
	}

	private static BufferedReader getOutput(Process p) {
		// Reads the child's standard output, which also carries stderr because the streams are
		// merged.
		return new BufferedReader(new InputStreamReader(p.getInputStream()));
	}

	private static BufferedReader getError(Process p) {
		return new BufferedReader(new InputStreamReader(p.getErrorStream()));
	}

	//parse the XML file generated by the JPO
	private void parseResults() {

		// parseXML() must run before the getters so they return this file's maps.
		ProductStatisticsResultsParser parser = new ProductStatisticsResultsParser(_outputXMLFile);
		parser.parseXML();

		tenantTotalRootsMap = parser.getTenantTotalRootsMap();
		tenantTotalLeavesMap = parser.getTenantTotalLeavesMap();
		tenantTotalIntermediatesMap = parser.getTenantTotalIntermediatesMap();
		tenantTotalInstancesMap = parser.getTenantTotalInstancesMap();
		tenantTotalRep3DShapesMap = parser.getTenantTotalRep3DShapesMap();

	}

	//create one Roots count Event per tenant
	private void fillTenantsRootsEvents() {
		
		// For tenant T1 mapped to "12", one roots Event is appended; an empty tenant key is
		// skipped, and a null count makes the factory return null, which is logged.
		if (null != tenantTotalRootsMap && !tenantTotalRootsMap.isEmpty()) {
			Set<String> setOfTenants = tenantTotalRootsMap.keySet();
			for (String tenant : setOfTenants) {
				String rootsTotalPerTenant = tenantTotalRootsMap.get(tenant);
				if (!tenant.isEmpty()) {
					Event evt = ProductStatisticsEventFactory.getNbVPMReferencesRootsOnTenantEvent(tenant, rootsTotalPerTenant);
					if (null != evt) {
						ProductStatistics.logger.debug("fillTenantsRootsEvents() adding event for tenant[" + tenant + "]: root references[" + rootsTotalPerTenant + "]");
						
						tenant_nbrootsEventsList.add(evt);
					} else {
						ProductStatistics.logger.error("fillTenantsRootsEvents(): created evt is null!!");
					}
				} else {
					ProductStatistics.logger.error("fillTenantsRootsEvents(): tenant received is empty");
				}
			}
		} else {
			ProductStatistics.logger.info("tenantTotalRootsMap map is empty! no Event to generate");
		}
	}
	
	//create one Leaves count Event per tenant
	private void fillTenantsLeavesEvents() {
		
		// Same loop for leaves, but an empty tenant is logged at debug level, not error.
		if (null != tenantTotalLeavesMap && !tenantTotalLeavesMap.isEmpty()) {
			Set<String> setOfTenants = tenantTotalLeavesMap.keySet();
			for (String tenant : setOfTenants) {
				String leavesTotalPerTenant = tenantTotalLeavesMap.get(tenant);
				if (!tenant.isEmpty()) {
					Event evt = ProductStatisticsEventFactory.getNbVPMReferencesLeavesOnTenantEvent(tenant, leavesTotalPerTenant);
					if (null != evt) {
						ProductStatistics.logger.debug("fillTenantsLeavesEvents() adding event for tenant[" + tenant + "]: leave references[" + leavesTotalPerTenant + "]");
						
						tenant_nbleavesEventsList.add(evt);
					} else {
						ProductStatistics.logger.error("fillTenantsLeavesEvents(): created evt is null!!");
					}
				} else {
					ProductStatistics.logger.debug("fillTenantsLeavesEvents(): tenant received is empty");
				}
			}
		} else {
			ProductStatistics.logger.info("tenantTotalLeavesMap map is empty! no Event to generate");
		}
	}
	
	//create one Intermediates count Event per tenant
	private void fillTenantsIntermediatesEvents() {

		// Same loop for intermediates, writing to the intermediates list.
		if (null != tenantTotalIntermediatesMap && !tenantTotalIntermediatesMap.isEmpty()) {
			Set<String> setOfTenants = tenantTotalIntermediatesMap.keySet();
			for (String tenant : setOfTenants) {
				String intermediatesTotalPerTenant = tenantTotalIntermediatesMap.get(tenant);
				if (!tenant.isEmpty()) {
					Event evt = ProductStatisticsEventFactory.getNbIntermediatesVPMReferencesOnTenantEvent(tenant, intermediatesTotalPerTenant);
					if (null != evt) {
						ProductStatistics.logger.debug("fillTenantsIntermediatesEvents() adding event for tenant[" + tenant + "]: intermediate references[" + intermediatesTotalPerTenant + "]");
						
						tenant_nbintermediatesEventsList.add(evt);
					} else {
						ProductStatistics.logger.error("fillTenantsIntermediatesEvents(): created evt is null!!");
					}
				} else {
					ProductStatistics.logger.error("fillTenantsIntermediatesEvents(): tenant received is empty");
				}
			}
		} else {
			ProductStatistics.logger.info("tenantTotalIntermediatesMap map is empty! no Event to generate");
		}
	}

	//create one Instances count Event per tenant
	private void fillTenantsInstancesEvents() {

		// Same loop for instances; as with leaves, an empty tenant is logged at debug level.
		if (null != tenantTotalInstancesMap && !tenantTotalInstancesMap.isEmpty()) {
			Set<String> setOfTenants = tenantTotalInstancesMap.keySet();
			for (String tenant : setOfTenants) {
				String instancesTotalPerTenant = tenantTotalInstancesMap.get(tenant);
				if (!tenant.isEmpty()) {
					Event evt = ProductStatisticsEventFactory.getNbVPMInstancesOnTenantEvent(tenant, instancesTotalPerTenant);
					if (null != evt) {
						ProductStatistics.logger.debug("fillTenantsInstancesEvents() adding event for tenant[" + tenant + "]: instances[" + instancesTotalPerTenant + "]");

						tenant_nbinstancesEventsList.add(evt);
					} else {
						ProductStatistics.logger.error("fillTenantsInstancesEvents(): created evt is null!!");
					}
				} else {
					ProductStatistics.logger.debug("fillTenantsInstancesEvents(): tenant received is empty");
				}
			}
		} else {
			ProductStatistics.logger.info("tenantTotalInstancesMap map is empty! no Event to generate");
		}
	}
	
	//create one 3DShapes count Event per tenant
	private void fillTenantsTotalRep3DShapesEvents() {

		// Same loop for 3D shapes, writing to the 3D-shape list.
		if (null != tenantTotalRep3DShapesMap && !tenantTotalRep3DShapesMap.isEmpty()) {
			Set<String> setOfTenants = tenantTotalRep3DShapesMap.keySet();
			for (String tenant : setOfTenants) {
				String Total3DShapesTotalPerTenant = tenantTotalRep3DShapesMap.get(tenant);
				if (!tenant.isEmpty()) {
					Event evt = ProductStatisticsEventFactory.getNb3DShapesOnTenantEvent(tenant, Total3DShapesTotalPerTenant);
					if (null != evt) {
						ProductStatistics.logger.debug("fillTenantsTotalRep3DShapesEvents() adding event for tenant[" + tenant + "]: 3DShapes[" + Total3DShapesTotalPerTenant + "]");

						tenant_nb3DShapesEventsList.add(evt);
					} else {
						ProductStatistics.logger.error("fillTenantsTotalRep3DShapesEvents(): created evt is null!!");
					}
				} else {
					ProductStatistics.logger.error("fillTenantsTotalRep3DShapesEvents(): tenant received is empty");
				}
			}
		} else {
			ProductStatistics.logger.info("tenantTotalRep3DShapesMap map is empty! no Event to generate");
		}
	}
	
	/**
	 * Each getter returns the live list, so a caller holding it sees it cleared and refilled at
	 * the next run().
	 */
	public List<Event> getTenant_nbrootsEventsList() {
		return tenant_nbrootsEventsList;
	}

	public List<Event> getTenant_nbleavesEventsList() {
		return tenant_nbleavesEventsList;
	}
	
	public List<Event> getTenant_nbintermediatesEventsList() {
		return tenant_nbintermediatesEventsList;
	}
	
	public List<Event> getTenant_nbinstancesEventsList() {
		return tenant_nbinstancesEventsList;
	}
	
	public List<Event> getTenant_nb3DShapesEventsList() {
		return tenant_nb3DShapesEventsList;
	}

}
