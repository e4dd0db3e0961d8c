/*
 * Decides whether configuration commands and internal check algorithms may run for the current
 * user, from the role in the session's security context. AreOperationsGrantedAccess reads a global
 * P&O switch once, finds whether the role's project is tagged as a team solution (cached per role
 * string), and then looks up a role column in the cmdsToRoleAccess table for each requested
 * operation. IsOperationGrantedAccess and checkCfgOperationAccessGranted wrap it for a single
 * command. mustExecuteAlgorithm uses the algoToExecution table in the same way; for an owner
 * running immutability algorithms it compares the collaborative spaces of the affected objects and
 * relationships with the owner's own.
 */
package com.lanvebex.vplm.config.services.pno;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.util.ConfigUtil;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * Holds only static state and static methods, so the tables, the role cache and the P&O switch are
 * shared by every caller in the JVM.
 */
public class ConfigPandOService {

	/**
	 * Name of the trace channel passed to every ConfigTrace call in this class.
	 */
	private static final String LOGGER = "ConfigExpressionModeler"; 
	
	/**
	 * Column indices into every 11-entry list in cmdsToRoleAccess and algoToExecution: 0 to 5 are
	 * the VPLM roles from viewer up to admin, and 6 to 10 are the restricted roles from reader up
	 * to owner. getUserIndexFromRole returns one of these values, or -1.
	 */
	private static int DS_RestrictedOwner = 10;
	private static int DS_RestrictedLeader = 9;
	private static int DS_RestrictedAuthor = 8;
	private static int DS_RestrictedContributor = 7;
	private static int DS_RestrictedReader = 6;
	private static int VPLM_ADMIN = 5;
	private static int VPLM_PROJECT_ADMIN = 4;
	private static int VPLM_PROJECT_LEADER = 3;
	private static int VPLM_CREATOR = 2;
	private static int VPLM_EXPERIMENTER = 1;
	private static int VPLM_VIEWER = 0;		
	
	/**
	 * Each list holds 11 flags, one per role column; the flag at a role's index says whether that
	 * role may run the command. Commands with no entry give a null list, which
	 * AreOperationsGrantedAccess treats as denied for team-solution roles.
	 */
	static final EnumMap<CommandName, List<Boolean>> cmdsToRoleAccess = new EnumMap<>(CommandName.class);	
	/**
	 * Each list holds 11 entries, one per role column, that tell mustExecuteAlgorithm whether to
	 * run the algorithm, skip it or analyse the data first.
	 */
	static final EnumMap<AlgoName, List<AlgoExecution>> algoToExecution = new EnumMap<>(AlgoName.class);
	/**
	 * Maps the text form of each command back to its enum so that callers can pass operations as
	 * plain strings.
	 */
	static final HashMap<String, CommandName> commandLookup = new HashMap<>();

	/**
	 * Caches per role string whether the role's project is a team solution, so the MQL query runs
	 * once per role. Access is synchronized on the map itself.
	 */
	private static HashMap<String, Boolean> cachedRoles = new HashMap<>();
	
	static final String READER_ROLE = "VPLMViewer";
	static final String CONTRIBUTOR_ROLE = "VPLMExperimenter";
	static final String AUTHOR_ROLE = "VPLMCreator";
	static final String LEADER_ROLE = "VPLMProjectLeader";
	static final String OWNER_ROLE = "VPLMProjectAdministrator";	
	static final String ADMIN_ROLE = "VPLMAdmin";
	
	static final String RESTRICT_READER_ROLE = "3DSRestrictedReader";
	static final String RESTRICT_CONTRIBUTOR_ROLE = "3DSRestrictedContributor";
	static final String RESTRICT_AUTHOR_ROLE = "3DSRestrictedAuthor";
	static final String RESTRICT_LEADER_ROLE = "3DSRestrictedLeader";
	static final String RESTRICT_OWNER_ROLE = "3DSRestrictedOwner";
	
	/**
	 * Caches the P&O switch for the process lifetime: NOT_SET until the first successful read,
	 * then ENABLED or DISABLED.
	 */
	private static PNOCheck arePNOChecksEnabled = PNOCheck.NOT_SET;
	

	static {
		// Read commands are granted to every role column.
		cmdsToRoleAccess.put(CommandName.GET_ATTACHED_MODELS, Arrays.asList(true, true, true, true, true, true, true, true, true, true, true));
		cmdsToRoleAccess.put(CommandName.GET_ENABLED_CRITERIA, Arrays.asList(true, true, true, true, true, true, true, true, true, true, true));
		cmdsToRoleAccess.put(CommandName.GET_CONFIGURATIONS, Arrays.asList(true, true, true, true, true, true, true, true, true, true, true));
		// Write commands use the pattern false, false, true, true, true, true, false, false, true,
		// true, true. Viewer, experimenter, restricted reader and restricted contributor are
		// refused; every other column is allowed.
		cmdsToRoleAccess.put(CommandName.ATTACH_MODELS, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.DETACH_MODELS, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.GET_EVOLUTION, Arrays.asList(true, true, true, true, true, true, true, true, true, true, true));
		cmdsToRoleAccess.put(CommandName.GET_VARIANT, Arrays.asList(true, true, true, true, true, true, true, true, true, true, true));
		cmdsToRoleAccess.put(CommandName.SET_EVOLUTION, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.SET_VARIANT, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.CREATE_VOLATILE_FILTER, Arrays.asList(true, true, true, true, true, true, true, true, true, true, true));
		cmdsToRoleAccess.put(CommandName.STORE_FILTER_WITH_CONFIG, Arrays.asList(true, true, true, true, true, true, true, true, true, true, true));
		cmdsToRoleAccess.put(CommandName.REUSE_STORED_FILTER_WITH_CONFIG, Arrays.asList(true, true, true, true, true, true, true, true, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_CHANGE, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_ADD, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_DELETE, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_MOVE, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_REPLACE, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_CUT_OR_PASTE, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_CHANGE_CONFIGURED_COPY_OR_PASTE, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.CREATE_AUTHORING_CONTEXT, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.DELETE_AUTHORING_CONTEXT, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.UPDATE_AUTHORING_CONTEXT, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_EVOLUTION, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_ADD, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_DELETE, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_MOVE, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_REPLACE, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_CUT_OR_PASTE, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.WORK_UNDER_EVOLUTION_CONFIGURED_COPY_OR_PASTE, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		cmdsToRoleAccess.put(CommandName.INSERT_PRODUCT_CONFIGURATION, Arrays.asList(false, false, true, true, true, true, false, false, true, true, true));
		
    	// Covers every enum value, including commands after INSERT_PRODUCT_CONFIGURATION that have
    	// no access entry, so their strings still resolve to an enum.
    	for (CommandName name : CommandName.values()) {
    		commandLookup.put(name.getCommandString(), name);
    	}
    	
    	// For the four immutability algorithms only the project administrator column (index 4)
    	// needs analysis and only the admin column (index 5) skips the algorithm; every other role
    	// always runs it.
    	algoToExecution.put(AlgoName.SET_EVOLUTION_IMMUTABILITY_CHECKS, 
    			Arrays.asList(AlgoExecution.EXECUTION, AlgoExecution.EXECUTION,
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.NEED_ANALYSIS, AlgoExecution.NO_EXECUTION, 
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.EXECUTION));
    	
    	algoToExecution.put(AlgoName.INST_CONTAIN_FROZEN_IMMUTABILITY_CHECKS, 
    			Arrays.asList(AlgoExecution.EXECUTION, AlgoExecution.EXECUTION,
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.NEED_ANALYSIS, AlgoExecution.NO_EXECUTION, 
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.EXECUTION));
    	
    	algoToExecution.put(AlgoName.ATTACH_DETACH_IMMUTABILITY_CHECKS, 
    			Arrays.asList(AlgoExecution.EXECUTION, AlgoExecution.EXECUTION,
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.NEED_ANALYSIS, AlgoExecution.NO_EXECUTION, 
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.EXECUTION));
    	
    	algoToExecution.put(AlgoName.ENABLE_DISABLE_CRITERION_IMMUTABILITY_CHECKS, 
    			Arrays.asList(AlgoExecution.EXECUTION, AlgoExecution.EXECUTION,
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.NEED_ANALYSIS, AlgoExecution.NO_EXECUTION, 
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.EXECUTION));
    	
    	// Deletion checks are skipped for both the project administrator (index 4) and admin
    	// (index 5) columns and run for all other roles; no column needs analysis.
    	algoToExecution.put(AlgoName.DELETE_CHECKS, 
    			Arrays.asList(AlgoExecution.EXECUTION, AlgoExecution.EXECUTION,
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.NO_EXECUTION, AlgoExecution.NO_EXECUTION, 
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.EXECUTION, AlgoExecution.EXECUTION, 
    					AlgoExecution.EXECUTION));
	}
	
    /**
     * Each constant carries the external command string that callers may send instead of the enum;
     * commandLookup maps these strings back to the constants.
     */
    public enum CommandName {
    	GET_ATTACHED_MODELS("GetAttachedModels"),
    	GET_ENABLED_CRITERIA("GetEnabledCriteria"),
    	GET_CONFIGURATIONS("GetConfigurations"),
    	ATTACH_MODELS("AttachModels"),
    	DETACH_MODELS("DetachModels"),    	    	
    	GET_EVOLUTION("GetEvolution"),
    	GET_VARIANT("GetVariant"),
    	SET_EVOLUTION("SetEvolution"),
    	SET_VARIANT("SetVariant"),
    	CREATE_VOLATILE_FILTER("CreateVolatileFilter"),
    	STORE_FILTER_WITH_CONFIG("StoreFilterWithConfig"),
    	REUSE_STORED_FILTER_WITH_CONFIG("ReuseStoredFilterWithConfig"),
    	WORK_UNDER_CHANGE("WorkUnderChange"),
    	WORK_UNDER_CHANGE_CONFIGURED_ADD("WorkUnderChangeConfiguredAdd"),
    	WORK_UNDER_CHANGE_CONFIGURED_DELETE("WorkUnderChangeConfiguredDelete"),
    	WORK_UNDER_CHANGE_CONFIGURED_MOVE("WorkUnderChangeConfiguredMove"),
    	WORK_UNDER_CHANGE_CONFIGURED_REPLACE("WorkUnderChangeConfiguredReplace"),
    	WORK_UNDER_CHANGE_CONFIGURED_CUT_OR_PASTE("WorkUnderChangeConfiguredCutOrPaste"),
    	WORK_UNDER_CHANGE_CONFIGURED_COPY_OR_PASTE("WorkUnderChangeConfiguredCopyOrPaste"),
    	CREATE_AUTHORING_CONTEXT("CreateAuthoringContext"),
    	DELETE_AUTHORING_CONTEXT("DeleteAuthoringContext"),
    	UPDATE_AUTHORING_CONTEXT("UpdateAuthoringContext"),
    	WORK_UNDER_EVOLUTION("WorkUnderEvolution"),
    	WORK_UNDER_EVOLUTION_CONFIGURED_ADD("WorkUnderEvolutionConfiguredAdd"),
    	WORK_UNDER_EVOLUTION_CONFIGURED_DELETE("WorkUnderEvolutionConfiguredDelete"),
    	WORK_UNDER_EVOLUTION_CONFIGURED_MOVE("WorkUnderEvolutionConfiguredMove"),
    	WORK_UNDER_EVOLUTION_CONFIGURED_REPLACE("WorkUnderEvolutionConfiguredReplace"),
    	WORK_UNDER_EVOLUTION_CONFIGURED_CUT_OR_PASTE("WorkUnderEvolutionConfiguredCutOrPaste"),
    	WORK_UNDER_EVOLUTION_CONFIGURED_COPY_OR_PASTE("WorkUnderEvolutionConfiguredCopyOrPaste"),
    	INSERT_PRODUCT_CONFIGURATION("InsertProductConfiguration"),
    	
    	UNSET_VARIANT ("UnsetVariant"),
    	UNSET_EVOLUTION("UnsetEvolution"),
    	ENABLE_CRITERIAS("EnableCriterias"),
    	DISABLE_CRITERIA( "DisableCriteria"),
    	GET_USED_CRITERIA( "GetUsedCriteria"),
    	GET_CONFIG_CHANGE("GetConfigChange"),
    	GET_VALUATED_DOMAINS("GetValuatedDomains"),
    	GET_EFFECTIVITY_FALSE_STATUS("GetEffectivityFalseStatus"),
    	GET_LIST_OF_ALL_CONFIGURATIONS("GetListOfAllConfigurations"),
    	CREATE_PREDEFINED_CONFIGURATION("CreatePredefinedConfiguration"),
    	DELETE_PREDEFINED_CONFIGURATION("DeletePredefinedConfiguration"),
    	COMPUTE_INTERSECTIONS_VALIDITIES("ComputeIntersectionsValidities"),
    	COMPUTE_INTERSECTIONS_WITH_FILTER("ComputeIntersectionsWithFilter"),
    	COMPUTE_WHERE_USED_OPTION_RESULT("ComputeWhereUsedCfgOptionResult"),
    	GET_LIST_OF_PRODUCT_CONFIGURATIONS("GetListOfProductConfigurations"),
    	GET_CRITERIA_FROM_COMPILED_FORM("GetEnabledCriteriaFromCompiledForm"),
    	WORK_UNDER_CHANGE_CONFIGURED_EXTEND("WorkUnderChangeConfiguredExtend"),
    	GET_LIST_OF_PREDEFINED_CONFIGURATIONS("GetListOfPredefinedConfigurations"),
    	WORK_UNDER_EVOLUTION_CONFIGURED_EXTEND("WorkUnderEvolutionConfiguredExtend"),
    	GET_CRITERIAS_AND_EXPRESSION_INFO("GetCriteriasAndExpressionInfoFromInstances"),
    	WORK_UNDER_CHANGE_CONFIGURED_EVOLVE_INSTANCE("WorkUnderChangeConfiguredEvolveInstance"),
    	WORK_UNDER_EVOLUTION_CONFIGURED_EVOLVE_INSTANCE("WorkUnderEvolutionConfiguredEvolveInstance");
    	
    	/**
    	 * External name of the command, used as the key in commandLookup and in the result map for
    	 * string operations.
    	 */
    	String cmdString;
    	
    	CommandName(String cmdString) {
    		this.cmdString = cmdString;
    	}
    	
    	public String getCommandString() {
    		return this.cmdString;
    	}
    }
    
    /**
     * Algorithms whose names contain IMMUTABILITY can reach the collaborative-space analysis in
     * mustExecuteAlgoImmutabilityRules; DELETE_CHECKS cannot.
     */
    public enum AlgoName {
    	SET_EVOLUTION_IMMUTABILITY_CHECKS,
    	INST_CONTAIN_FROZEN_IMMUTABILITY_CHECKS,
    	ATTACH_DETACH_IMMUTABILITY_CHECKS,
    	ENABLE_DISABLE_CRITERION_IMMUTABILITY_CHECKS,
    	DELETE_CHECKS
    }
    
    // NEED_ANALYSIS: the immutability rules decide whether the algorithm must be executed or not
    private enum AlgoExecution {
    	/**
    	 * Run the algorithm for this role.
    	 */
    	EXECUTION,
    	NO_EXECUTION,
    	NEED_ANALYSIS
    }
    
    /**
     * Three-state switch, so the setting is fetched only while it is still NOT_SET.
     */
    private enum PNOCheck {
    	ENABLED,
    	DISABLED,
    	NOT_SET
    }
    
    /**
     * Returns the shared static map itself, so changes made by a caller affect every later access
     * check.
     */
    public static EnumMap<CommandName, List<Boolean>> getCmdsToRoleAccess() {
    	return cmdsToRoleAccess;
    }
    
    /**
     * Returns the shared static map itself, not a copy.
     */
    public static EnumMap<AlgoName, List<AlgoExecution>> getAlgoToExecution() {
    	return algoToExecution;
    }
    
    /**
     * Returns null when P&O checks are disabled; otherwise returns a map from each operation to
     * its verdict. Each key has the same form it was given in, either the string or the enum.
     * Example: an experimenter in a team-solution role asking for "AttachModels" gets index 1, and
     * column 1 of ATTACH_MODELS is false, so the result is {"AttachModels"=false}.
     */
    public static HashMap<Object, Boolean> AreOperationsGrantedAccess(Context context, List<Object> operations) {
    	
    	ConfigTrace.TraceIn(LOGGER, "AreOperationsGrantedAccess");
    	
    	try {
    		// The switch is read only while NOT_SET. If reading it throws, the catch below leaves
    		// it NOT_SET, the checks go ahead for this call, and the read is retried on the next
    		// call.
    		if (arePNOChecksEnabled == PNOCheck.NOT_SET) {
        		boolean noPnOChecks = ConfigServicesToolbox.getPnOParam().isNoPnOChecksActivated(context);
        		
        		if (noPnOChecks) {
        			ConfigTrace.Trace(LOGGER, "PnO checks disabled : " + noPnOChecks);
        			arePNOChecksEnabled = PNOCheck.DISABLED;
        			ConfigTrace.TraceOut(LOGGER);
        			return null;
        		} else {
        			arePNOChecksEnabled = PNOCheck.ENABLED;
        		}        		
        	} else if (arePNOChecksEnabled == PNOCheck.DISABLED) {
        		ConfigTrace.TraceOut(LOGGER);
        		return null;
        	}
		} catch (Exception e) {
			ConfigTrace.Trace(LOGGER, "Error while retrieving P&O flag!");
			ConfigTrace.Trace(LOGGER, e);
		}
    	
    	// Reached both when checks are enabled and when the switch could not be read.
    	ConfigTrace.Trace(LOGGER, "P&O checks have been activated!");

    	HashMap<Object, Boolean> grantedAccess = new HashMap<>();
    	boolean accessAllowed = true;
    	boolean isOCDXRole = false;
    	
    	// The value is only traced; it does not change any access decision.
    	String currentUser = context.getUser();
    	if (currentUser != null && !currentUser.isEmpty()) {
    		if (currentUser.equals("creator")) {
    			ConfigTrace.Trace(LOGGER, "user is creator");
    		}
    	}
    	
    	// An empty role string skips the MQL query below and matches no role, so every operation
    	// is granted.
    	String userRole = getUserRole(context);
    	
    	Boolean isRoleByPassed;
    	synchronized (cachedRoles) {
    		isRoleByPassed = cachedRoles.get(userRole);
    	}
    	
    	// A cache hit skips the MQL query; on a miss the project's SOLUTION property is read, and
    	// the role counts as a team solution when that value contains "Team".
    	if (isRoleByPassed != null) {
        	ConfigTrace.Trace(LOGGER, "Role found in cache and is OCDX : " + isRoleByPassed);
        	isOCDXRole = isRoleByPassed.booleanValue();
    	} else {
    		try {    			
    			String mqlRoleSolution = null; 
    			// Prints the SOLUTION property of the role's project. A FrameworkException leaves
    			// isOCDXRole false.
    			if (userRole != null && !userRole.isEmpty()) {
    				mqlRoleSolution = MqlUtil.mqlCommand(context, "print role $1 select $2 dump", new String[] {userRole, "project.property[SOLUTION].value"});
    				ConfigTrace.Trace(LOGGER, "Result of the command is : " + mqlRoleSolution);	
    			}
    			
    			if (mqlRoleSolution != null && !mqlRoleSolution.isEmpty()) {
    				if (mqlRoleSolution.contains("Team")) {
    					isOCDXRole = true;
    				}
    			}
    			
    		} catch (FrameworkException e) {
    			ConfigTrace.Trace(LOGGER, e);
    		}
    	}
    	
    	// Stores the result even on a cache hit or after a failed query, so a role whose query
    	// failed stays cached as non-team for later calls.
    	synchronized (cachedRoles) {
    		cachedRoles.put(userRole, isOCDXRole);
    	}
    	
    	// Computed once, because all operations in this call share the same role.
    	int usedIndexRole = getUserIndexFromRole(userRole);
		CommandName command = null;
		String operationString = null;
		
    	try {    		
    		// Per-operation state is reset on each pass so that a previous operation's verdict
    		// never carries over.
    		for (Object value : operations) {
    			command = null;
        		operationString = null;
    			accessAllowed = true;
    			
    			// An unknown string leaves command null, and the table then has no list for it, so
    			// a team-solution role is denied. Values that are neither String nor CommandName
    			// get no entry in the result map.
    			if (value instanceof String) {
    				operationString = (String) value;
    				command = commandLookup.get(operationString);
    			} else if (value instanceof CommandName) {
    				command = (CommandName) value;
    				operationString = command.getCommandString();
    			}
    			
    			// Only team-solution roles are checked against the table; every other role gets
    			// true for each operation.
    			if (isOCDXRole) {
					List<Boolean> roleAccess = cmdsToRoleAccess.get(command);
					// Denied when the command has no list or the role index is -1 or out of range.
					// Example: a restricted author (index 8) on SET_VARIANT reads column 8, which
					// is true.
					accessAllowed = roleAccess != null && usedIndexRole >= 0 && usedIndexRole < roleAccess.size()
							&& roleAccess.get(usedIndexRole).booleanValue();
        			ConfigTrace.Trace(LOGGER, "Is user granted access to execute " + command + "? " + accessAllowed);
    			} else {
    				ConfigTrace.Trace(LOGGER, userRole + " is not an OCDX role. Access is granted");
    			}
				
				// The key uses the same form the caller passed, so a caller that passes strings
				// must look up the verdict by string.
				if (value instanceof String) {
	    			grantedAccess.put(operationString, Boolean.valueOf(accessAllowed));
	    		} else if (value instanceof CommandName) {
	    			grantedAccess.put(command, Boolean.valueOf(accessAllowed));
	    		}
    		}
    	} catch (ArrayIndexOutOfBoundsException e) {
    		// An exception stops the loop, so operations after the failing one are missing from
    		// the returned map.
    		ConfigTrace.Trace(LOGGER, "Could not find index for the role " + userRole);
    		ConfigTrace.Trace(LOGGER, e);
    	} catch (NullPointerException e) {
    		ConfigTrace.Trace(LOGGER, "Could not find P&O information for the command");
    		ConfigTrace.Trace(LOGGER, e);
    	}catch (Exception e) {
    		ConfigTrace.Trace(LOGGER, "Error retrieving P&O information");
    		ConfigTrace.Trace(LOGGER, e);
    	}
    	    	
    	ConfigTrace.TraceOut(LOGGER);
    	
    	// Holds the verdicts collected up to the point where the loop ended.
    	return grantedAccess;
    }
    
    /**
     * Returns the role from the session context, with null turned into an empty string so that the
     * later contains and split calls can run on it.
     */
    private static String getUserRole(Context context) {
    	
    	String userRole = context.getRole();

		ConfigTrace.Trace(LOGGER, "userRole : " + userRole);
    	if (userRole == null) {
    		userRole = "";
    	}
    	
    	return userRole;
    }
        
    /**
     * Takes the last dot-separated segment of the role string as the collaborative space. Example:
     * "VPLMProjectAdministrator.Org.SpaceA" gives "SpaceA"; a string with no dot gives the whole
     * string, and an empty role gives "".
     */
    private static String getUserCollabSpace(String userRole) {
    	
    	ConfigTrace.TraceIn(LOGGER, "getUserCollabSpace");
    	
    	String[] securityContextSplit = userRole.split("\\.");
    	int length = securityContextSplit.length - 1;
    	String collabSpace = "";
    	
    	for (int i = 0; i < securityContextSplit.length; i++) {
    		ConfigTrace.Trace(LOGGER, "securityContextSplit: " + i + " => " + securityContextSplit[i]);
    	}
    	
    	// split always returns at least one element, so length is never below 0 here and the guard
    	// always passes.
    	if (length >= 0) {
			collabSpace = securityContextSplit[length]; // The last one is always the collab space					
		}
    	
		ConfigTrace.Trace(LOGGER, "Collab Space of the current user: " + collabSpace);
		
		ConfigTrace.TraceOut(LOGGER);
    	
    	return collabSpace;
    }
    
    /**
     * Substring tests on the full role string; the first match in this chain wins, so a string
     * holding more than one role name gets the earliest one listed. Returns -1 when no role name
     * is found.
     */
    private static int getUserIndexFromRole(String userRole) {
    	
    	// The order matters!
    	int userIndexFromRole = -1;
    	
    	if (userRole.contains(ADMIN_ROLE)) {
    		userIndexFromRole = VPLM_ADMIN;
    	} else if (userRole.contains(OWNER_ROLE)) {
    		userIndexFromRole = VPLM_PROJECT_ADMIN;
    	} else if (userRole.contains(LEADER_ROLE)) {
    		userIndexFromRole = VPLM_PROJECT_LEADER;
    	} else if (userRole.contains(AUTHOR_ROLE)) {
    		userIndexFromRole = VPLM_CREATOR;
    	} else if (userRole.contains(CONTRIBUTOR_ROLE)) {
    		userIndexFromRole = VPLM_EXPERIMENTER;
    	} else if (userRole.contains(READER_ROLE)) {
    		userIndexFromRole = VPLM_VIEWER;
    	} else if (userRole.contains(RESTRICT_READER_ROLE)) {
    		userIndexFromRole = DS_RestrictedReader;
    	} else if (userRole.contains(RESTRICT_CONTRIBUTOR_ROLE)) {
    		userIndexFromRole = DS_RestrictedContributor;
    	} else if (userRole.contains(RESTRICT_AUTHOR_ROLE)) {
    		userIndexFromRole = DS_RestrictedAuthor;
    	} else if (userRole.contains(RESTRICT_LEADER_ROLE)) {
    		userIndexFromRole = DS_RestrictedLeader;
    	} else if (userRole.contains(RESTRICT_OWNER_ROLE)) {
    		userIndexFromRole = DS_RestrictedOwner;
    	}

    	return userIndexFromRole;
    }

    
    /**
     * Treats a null result, meaning P&O checks are disabled, as granted; otherwise returns the
     * verdict stored under the enum key.
     */
    public static boolean IsOperationGrantedAccess(Context context, CommandName operation) {
    	ConfigTrace.TraceIn(LOGGER, "IsOperationGrantedAccess");
    	
    	List<Object> operations = new ArrayList<>();
		operations.add(operation);
		HashMap<Object, Boolean> grantedAccess = AreOperationsGrantedAccess(context, operations);
		
		ConfigTrace.TraceOut(LOGGER);
		
		if (grantedAccess == null) {
			return true;
		} else {
			return grantedAccess.get(operation).booleanValue();
		}
    }
    
    /**
     * Returns normally when the operation is granted or checks are disabled, and throws
     * CfgUnauthorizedAccessException with a fixed message otherwise.
     */
    public static void checkCfgOperationAccessGranted(Context context, CommandName operation) throws CfgUnauthorizedAccessException {
    	
    	ConfigTrace.TraceIn(LOGGER, "checkCfgOperationAccessGranted");
    	
    	if (!IsOperationGrantedAccess(context, operation)) {
    		ConfigTrace.TraceOut(LOGGER);
    		String errorMsg = "The current user does not have PandO access to perform the operation, please contact your administrator.";
    		
    		throw new CfgUnauthorizedAccessException(errorMsg);
    	}

    	ConfigTrace.TraceOut(LOGGER);
    }
 
    /**
     * Returns true when the role index is unknown or the role's column says EXECUTION, false for
     * NO_EXECUTION, and delegates NEED_ANALYSIS to the collaborative-space rules. Unlike
     * AreOperationsGrantedAccess, it does not consult the P&O switch or the team-solution cache.
     */
    public static boolean mustExecuteAlgorithm(Context context, AlgoName algoName,
    		List<String> objectIds, List<String> relIds) throws Exception {
    	
    	ConfigTrace.TraceIn(LOGGER, "mustExecuteAlgorithm");
    	
    	int usedRoleIndex = -1;
    	
    	List<AlgoExecution> executions = algoToExecution.get(algoName);
    	
    	boolean mustExecuteAlgo = true;
    	
    	String userRole = getUserRole(context);     	
    	// Derived from the same role string as the index, for use in the owner analysis.
    	String userCollabSpace = getUserCollabSpace(userRole);
    	usedRoleIndex = getUserIndexFromRole(userRole);
    	
    	ConfigTrace.Trace(LOGGER, "Algo name: " + algoName);
    	ConfigTrace.Trace(LOGGER, "Role: " + userRole);
    	ConfigTrace.Trace(LOGGER, "Index of the role: " + usedRoleIndex);
    	ConfigTrace.Trace(LOGGER, "User CollabSpace: " + userCollabSpace);
    	
    	// An unrecognised role falls back to running the algorithm.
    	if (usedRoleIndex == -1) {
    		ConfigTrace.Trace(LOGGER, "Could not find index for the role " + userRole);
    		ConfigTrace.TraceOut(LOGGER);
    		return mustExecuteAlgo;
    	}
    	
    	try {
			// Example: a project administrator (index 4) calling with
			// SET_EVOLUTION_IMMUTABILITY_CHECKS gets NEED_ANALYSIS; with DELETE_CHECKS it gets
			// NO_EXECUTION.
			AlgoExecution executionEnum = executions.get(usedRoleIndex);
			
			if (executionEnum == AlgoExecution.EXECUTION) {
				ConfigTrace.Trace(LOGGER, "The algorithm " + algoName + " must be executed for this kind of user");
				mustExecuteAlgo = true;
			} else if (executionEnum == AlgoExecution.NO_EXECUTION) {
				ConfigTrace.Trace(LOGGER, "The algorithm " + algoName + " must not be executed for this kind of user");
				mustExecuteAlgo = false;
			} else { // NEED_ANALYSIS. It is for the immutability rules!
				// mustExecuteAlgo is still true here, so the analysis starts from the default of
				// running the algorithm.
				mustExecuteAlgo = mustExecuteAlgoImmutabilityRules(context, algoName, executionEnum, 
						userCollabSpace, usedRoleIndex, objectIds, relIds, mustExecuteAlgo);
			}
			
			ConfigTrace.Trace(LOGGER, "The algorithm " + algoName + " will" + (mustExecuteAlgo ? "" : " not") + " be executed");
			
		} catch (Exception e) {
			ConfigTrace.TraceOut(LOGGER);
			// Rethrows after closing the trace, so the exception from the collaborative-space
			// analysis reaches the caller.
			throw e;
		}
    	
    	ConfigTrace.TraceOut(LOGGER);
    	return mustExecuteAlgo;
    }
    
    /**
     * Only the project administrator index changes the outcome. For any other index, or an
     * algorithm whose name lacks IMMUTABILITY, the incoming value is returned unchanged.
     */
    private static boolean mustExecuteAlgoImmutabilityRules(Context context, AlgoName algoName, AlgoExecution executionEnum, 
    		String userCollabSpace, int usedRoleIndex, List<String> objectIds, List<String> relIds, boolean mustExecuteAlgo) throws Exception {
		
    	if (!mustExecuteAlgo) {
    		return mustExecuteAlgo;
    	}
    	
    	if (!algoName.toString().contains("IMMUTABILITY")) {
    		ConfigTrace.TraceOut(LOGGER);
    		return mustExecuteAlgo;
    	}
    	
    	ConfigTrace.TraceIn(LOGGER, "mustExecuteAlgoImmutabilityRules");
		
    	ConfigTrace.Trace(LOGGER, "Index of the role: " + usedRoleIndex);
    	ConfigTrace.Trace(LOGGER, "Algo name: " + algoName);
    	
    	// The column table gives NEED_ANALYSIS only at this index, so this branch is the one that
    	// normally runs.
    	if (usedRoleIndex == VPLM_PROJECT_ADMIN) { // i.e., OWNER_ROLE
    		
    		ConfigTrace.Trace(LOGGER, "For an Owner, we need to check the collaborative spaces to determine whether we must perform the immutability checks or not");
    		ConfigTrace.Trace(LOGGER, "The current collab space of the Owner is: " + userCollabSpace);
    		
    		// Queries the spaces of all given objects and relationships. Both lists may be null or
    		// empty, which gives an empty set.
    		Set<String> collabSpaces = fetchCollabSpacesFromData(context, objectIds, relIds, userCollabSpace);
    		
    		ConfigTrace.Trace(LOGGER, "Collab spaces fetched: " + collabSpaces);
    		
    		// Example with the owner in "A": data in {"A","B"} throws, data in {"A"} skips the
    		// algorithm, and data in {"B"} or in no space leaves it to run.
    		if (collabSpaces.contains(userCollabSpace) && collabSpaces.size() > 1) { // We cannot perform the checks because some data is in a different collab space than the one used by the Owner
    			
    			// Looks up the localised message; when the lookup returns the key itself, the
    			// English text below is used instead.
    			String error = EnoviaResourceBundle.getProperty(context, "ExpressionStringResource", context.getLocale(), "Expression.Error.FailedToDetermineWhetherToDoImmutabilityChecks");
				
    			if ("Expression.Error.FailedToDetermineWhetherToDoImmutabilityChecks".equals(error)) {
    				error = "Impossible to determine whether to respect the immutability rules or not because some objects are not in the same collaborative spaces";
    			}
    			
    			ConfigTrace.Trace(LOGGER, "Error: " + error);
				ConfigTrace.TraceOut(LOGGER);
				
				throw new Exception(error);
				
    		} else if (collabSpaces.contains(userCollabSpace)) { // The data is in the same collab space than the one used by the user (Owner)
    			
    			ConfigTrace.Trace(LOGGER, "The data is only located in the same collab space than the one used by the Owner in his/her credentials");
    			ConfigTrace.Trace(LOGGER, "Hence, we do not need to execute the immutability algorithms");
    			
    			// Otherwise, when the owner's space is absent from the set, the algorithm still
    			// runs.
    			mustExecuteAlgo = false;
    		}
    	}
    	
		ConfigTrace.TraceOut(LOGGER);
    	
    	return mustExecuteAlgo;
    }
    
    // For the immutability rules when called by the owner,
    // first we need to determine in which collaborative spaces the
    // data is located
    private static Set<String> fetchCollabSpacesFromData(Context context, List<String> objectIds, List<String> relIds,
    		String userCollabSpace) throws Exception {
    	
		// Returns the distinct project values of the given business objects and relationships,
		// plus the caller's space for relationships that do not exist yet. The set membership test
		// is exact, while the mismatch traces compare without regard to case.
		ConfigTrace.TraceIn(LOGGER, "fetchCollabSpacesFromData");
    	
    	Set<String> uniqueCollabSpaces = new HashSet<>(2);
    	
    	// We need to fetch the data of the objects/rels and get their
    	// project if it exists. A rel without physical id and project
    	// does not exist yet: we add the current user collab space
    	// because we know that it will be created there
    	
    	StringList select = StringList.create(new String[] {"name", "project", "physicalid"});
    	
    	
    	// Objects are read in one bulk select call; objects with an empty project add nothing to
    	// the set.
    	if (ConfigUtil.isNotNullAndNotEmpty(objectIds)) {
    		ConfigTrace.Trace(LOGGER, "Querying to fetch the collab space(s) of " + objectIds.size() + " business objects");
        	ConfigTrace.Trace(LOGGER, "   " + objectIds.stream().reduce((s1, s2) -> s1 +", " +  s2).orElse(""));
        	
        	for (Iterator<?> objectsData = BusinessObject.getSelectBusinessObjectData(context, new StringList(objectIds), select, false).iterator(); objectsData.hasNext();) {
        		BusinessObjectWithSelect objData = (BusinessObjectWithSelect) objectsData.next();
        		String name = objData.getSelectData("name");
        		String project = objData.getSelectData("project");
        		String physicalId = objData.getSelectData("physicalid");
        		
        		if (ConfigUtil.isNotNullAndNotEmpty(project)) {
        			uniqueCollabSpaces.add(project);
        			
        			ConfigTrace.Trace(LOGGER, "Collab space found: " + project);
        			
        			if (!project.equalsIgnoreCase(userCollabSpace)) {
        				ConfigTrace.Trace(LOGGER, "The business object (PID: " + physicalId + ") " + name + " has a different collab space (" + project +
        						") than the Owner");
        			}
        		}
        		
        	}
    	}
    	
    	// Relationships are read the same way. One with a physical id but no project adds nothing;
    	// one with neither adds the owner's space.
    	if (ConfigUtil.isNotNullAndNotEmpty(relIds)) {
    		ConfigTrace.Trace(LOGGER, "Querying to fetch the collab space(s) of " + relIds.size() + " rels");
    		ConfigTrace.Trace(LOGGER, "   " + relIds.stream().reduce((s1, s2) -> s1 +", " +  s2).orElse(""));
    		
    		RelationshipWithSelectList relsData = Relationship.getSelectRelationshipData(context,
														    			new StringList(relIds), select, false);
    		
    		ConfigTrace.Trace(LOGGER, "We fetched: " + relsData.size() + " rels");
    		
    		for (Iterator<?> relsIterator = relsData.iterator(); relsIterator.hasNext();) {
    			RelationshipWithSelect relData = (RelationshipWithSelect) relsIterator.next();
    			
    			String name = relData.getSelectData("name");
        		String project = relData.getSelectData("project");    
        		String physicalId = relData.getSelectData("physicalid");
        		
        		ConfigTrace.Trace(LOGGER, "Collab space fetched from the rel " + physicalId + ": " + project);
        		
        		if (ConfigUtil.isNotNullAndNotEmpty(project)) {
        			uniqueCollabSpaces.add(project);
        			
        			ConfigTrace.Trace(LOGGER, "Collab space found: " + project);
        			
        			if (!project.equalsIgnoreCase(userCollabSpace)) {
        				ConfigTrace.Trace(LOGGER, "The relationship (PID: " + physicalId + ") " + name + " has a different collab space (" + project +
        						") than the Owner");
        			} 
        		} else if (ConfigUtil.areAllNullOrEmpty(physicalId, project)) { // We found a relationship that does not exist yet
        			
        			ConfigTrace.Trace(LOGGER, "We found a relationship that does not exist yet. We know that it will be created in the current user collab space: " + userCollabSpace + ". Adding it to the list");
        			
        			// Counting the new relationship in the owner's space means that, on its own,
        			// it leads the caller to skip the immutability algorithm.
        			uniqueCollabSpaces.add(userCollabSpace);
        		}
        	}
    	}
    	
		ConfigTrace.TraceOut(LOGGER);
        	
    	// May be empty when no ids were given or no project was found; the caller then runs the
    	// algorithm.
    	return uniqueCollabSpaces;
    }
}
