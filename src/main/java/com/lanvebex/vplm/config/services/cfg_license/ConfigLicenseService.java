/*
 * Decides whether configuration commands may run for a given Context. The static initializer fills
 * two lookups: map, from each CommandName to the license names it needs, and availableCommands,
 * from each command's string form to its CommandName. IsLicenseGranted is the single decision
 * point. A command whose list holds NO_LICENSE_CHECK passes without a check, a command with other
 * names is granted only if ComponentsUtil.checkLicenseReserved does not throw, and a command
 * absent from map is refused. AreLicenseGrantedToCommands applies this to a mixed list of strings
 * and commands, while checkCfgLicenseGranted turns a refusal into CfgLicenseNotGrantedException.
 */
package com.lanvebex.vplm.config.services.cfg_license;

import static com.lanvebex.vplm.config.services.cfg_license.LicenseConstants.NO_LICENSE_CHECK;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;
import com.matrixone.apps.common.util.ComponentsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

import matrix.db.Context;

/**
 * contains service's methods for License Management
 */
public class ConfigLicenseService {

	/**
	 * Keyed by CommandName, with each value being the license names checked together for that
	 * command. A command not put here is always reported as not granted, so a new command must be
	 * added here before it can run. The lists are mutable ArrayLists and could hold several names.
	 */
	final static EnumMap<CommandName, List<String>>	map					= new EnumMap<CommandName, List<String>>(CommandName.class);
	/**
	 * Reverse lookup from getCommandString() to CommandName, used to resolve string inputs. If two
	 * enum values return the same string, the one later in values() order overwrites the earlier.
	 */
	final static HashMap<String, CommandName>		availableCommands	= new HashMap<String, CommandName>();

	static {

		// Every entry set in this block holds only NO_LICENSE_CHECK, so each of these commands is
		// granted without calling the license check. Putting real license names, such as those in
		// LicenseConstants, into a list would make IsLicenseGranted reserve them instead.
		map.put(CommandName.GET_ATTACHED_MODELS, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_ENABLED_CRITERIA, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));

		map.put(CommandName.GET_CONFIGURATIONS, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.ATTACH_MODELS, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.DETACH_MODELS, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_EVOLUTION, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_VARIANT, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.SET_EVOLUTION, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.SET_VARIANT, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));

		map.put(CommandName.CREATE_VOLATILE_FILTER, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.STORE_FILTER_WITH_CONFIG, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.REUSE_STORED_FILTER_WITH_CONFIG, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));

		map.put(CommandName.WORK_UNDER_CHANGE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));

		map.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_ADD, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_DELETE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_MOVE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_REPLACE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_CUT_OR_PASTE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_COPY_OR_PASTE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));

		map.put(CommandName.CREATE_AUTHORING_CONTEXT, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.DELETE_AUTHORING_CONTEXT, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.UPDATE_AUTHORING_CONTEXT, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));

		map.put(CommandName.WORK_UNDER_EVOLUTION, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_ADD, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_DELETE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_MOVE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_REPLACE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_CUT_OR_PASTE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_COPY_OR_PASTE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));

		map.put(CommandName.INSERT_PRODUCT_CONFIGURATION, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));

		map.put(CommandName.UNSET_VARIANT, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_CONFIG_CHANGE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.UNSET_EVOLUTION, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.ENABLE_CRITERIAS, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.DISABLE_CRITERIA, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_USED_CRITERIA, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_VALUATED_DOMAINS, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_EFFECTIVITY_FALSE_STATUS, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_LIST_OF_ALL_CONFIGURATIONS, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.CREATE_PREDEFINED_CONFIGURATION, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.DELETE_PREDEFINED_CONFIGURATION, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.COMPUTE_INTERSECTIONS_VALIDITIES, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.COMPUTE_INTERSECTIONS_WITH_FILTER, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.COMPUTE_WHERE_USED_OPTION_RESULT, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_LIST_OF_PRODUCT_CONFIGURATIONS, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_CRITERIA_FROM_COMPILED_FORM, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_EXTEND, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_LIST_OF_PREDEFINED_CONFIGURATIONS, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_EXTEND, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.GET_CRITERIAS_AND_EXPRESSION_INFO, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_EVOLVE_INSTANCE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		map.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_EVOLVE_INSTANCE, new ArrayList<String>(Arrays.asList(NO_LICENSE_CHECK)));
		// Covers every CommandName, including any not put in map. A recognised string can
		// therefore still resolve to a command that IsLicenseGranted refuses.
		for (CommandName cmd : CommandName.values()) {
			availableCommands.put(cmd.getCommandString(), cmd);
		}
	}

	/**
	 * Returns true only when cmd is in map and either its list contains NO_LICENSE_CHECK or
	 * checkLicenseReserved returns normally. A null cmd throws rather than returning false. Every
	 * exit path calls TraceOut so that it balances the TraceIn.
	 */
	private static boolean IsLicenseGranted(Context context, CommandName cmd) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionModeler", "IsLicenseGranted");
		if (cmd == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new Exception("Input command is null.");
		}

		ConfigTrace.Trace("ConfigExpressionModeler", "Input command - " + cmd);

		boolean granted = true;

		if (map.containsKey(cmd)) {
			List<String> lics = map.get(cmd);
			String[] licenses = lics.toArray(new String[0]);
			// NO_LICENSE_CHECK anywhere in the list skips the check for all names in it. For
			// example, [NO_LICENSE_CHECK, CFG] is granted without CFG being reserved.
			if (lics.contains(NO_LICENSE_CHECK)) {
				ConfigTrace.Trace("ConfigExpressionModeler", "No license check mentioned for command - " + cmd + " , skipping it and it's Granted.");
			} else
				try {
					// check the license here for the input cmd.
					ComponentsUtil.checkLicenseReserved(context, licenses);
				} catch (Exception e) {
					// Any exception from the license check becomes a plain refusal. The cause
					// survives only in the trace, so callers cannot tell a missing license from
					// another failure.
					granted = false;
					ConfigTrace.Trace("ConfigExpressionModeler", "ERROR - " + e.getMessage() + " , while license check for command - " + cmd);
				}
		} else {
			ConfigTrace.Trace("ConfigExpressionModeler", "Command - " + cmd + " , is not available, hence ignore it, and put it as not granted.");
			// Unlisted commands default to refused rather than allowed.
			granted = false;
		}

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return granted;
	}

	/**
	 * Builds one entry per distinct element, keyed by the element exactly as given. A String and
	 * its equivalent CommandName therefore appear as separate keys, and duplicates collapse into
	 * one entry. A null list, a null element (at its toString call), or an element that is neither
	 * String nor CommandName throws, and any results gathered so far are discarded.
	 */
	public static HashMap<Object, Boolean> AreLicenseGrantedToCommands(Context context, List<Object> cmdList) throws Exception {

		ConfigTrace.TraceIn("ConfigExpressionModeler", "AreLicenseGrantedToCommands");

		HashMap<Object, Boolean> outputMap = new HashMap<Object, Boolean>();

		if (cmdList == null) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new Exception("Input command list is null.");
		}
		for (Object cmd : cmdList) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Checking for command - " + cmd.toString());
			// The initial true is always overwritten by one of the branches below or replaced by a
			// throw.
			boolean result = true;
			if (cmd instanceof String) {
				if (availableCommands.containsKey((String) cmd)) {
					// Because availableCommands holds every CommandName, a known string's outcome
					// depends only on map and the license check.
					result = IsLicenseGranted(context, availableCommands.get((String) cmd));
				} else {
					ConfigTrace.Trace("ConfigExpressionModeler", "Command - " + cmd.toString() + " is not valid, hence it is not granted");
					// Unknown strings are refused without reaching IsLicenseGranted.
					result = false;
				}
			} else if (cmd instanceof CommandName) {
				result = IsLicenseGranted(context, (CommandName) cmd);
			} else {
				ConfigTrace.TraceOut("ConfigExpressionModeler");
				throw new Exception("Only String or Command type of objects are allowed in input.");
			}

			outputMap.put(cmd, result);
			ConfigTrace.Trace("ConfigExpressionModeler", "Command name - " + cmd.toString() + "  ?  " + result);
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return outputMap;
	}

	/**
	 * Guard to call before running cfgCommandIn. It returns normally when the command is granted
	 * and otherwise throws CfgLicenseNotGrantedException with a fixed message meant for the user.
	 * The exception IsLicenseGranted throws for a null command passes through unchanged.
	 */
	public static void checkCfgLicenseGranted(Context context, CommandName cfgCommandIn) throws CfgLicenseNotGrantedException, Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkCfgLicenseGranted");

		if (!IsLicenseGranted(context, cfgCommandIn)) {
			ConfigTrace.Trace("ConfigExpressionModeler", "checkCfgOperationAccessGranted : The current user is not authorized to perform the operation, please contact your administrator. ");
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new CfgLicenseNotGrantedException("The current user is not authorized to perform the operation, please contact your administrator.");
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
	}
}
