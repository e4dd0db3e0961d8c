/*
 * Builds one XML dictionary per configuration model, rooted at a CfgDictionary element, from
 * database objects linked to the model: units, manufacturing plan trees, milestone tracks, product
 * state trees, and the configuration features and options those products use. The public generate
 * methods first check the optional cache. They read all uncached models in one getInfo call and
 * hand each model map to generateXMLDictionaryFromModel, which calls the add*XML helpers to append
 * child elements to the root before turning the document into a string. Instance flags set through
 * setIncludeCriteriaTypes, setWithDescription and the constructors decide which sections and
 * attributes appear, and static flags read from environment variables switch migration-specific
 * selects. A separate method queries the change actions linked to a model and passes their
 * compiled expressions, with a compiled filter, to the expression analysis services.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.jdom.Document;
import com.matrixone.jdom.Element;
import com.matrixone.jdom.Namespace;
import com.matrixone.jdom.output.XMLOutputter;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.StringList;

/**
 * Each instance keeps its own option flags and optional dictionary cache, so options should be set
 * before generating. Changing the criteria selection through setIncludeCriteriaTypes also empties
 * the cache, while setWithDescription and the constructor flags do not.
 */
public class ConfigDictionaryServices {
    /**
     * When true, marketing name, title and current state selects are read. The MarketingName,
     * DisplayName, Revision and SequenceOrder attributes are then written on the root, tree
     * elements, features and options, and CurrentState is written too unless CFG_NO_CURRENT_STATE
     * is set.
     */
    private boolean _withDescription = false;


	/**
	 * The mode chosen by the caller decides which helpers generateXMLDictionaryFromModel runs.
	 * EVOLUTION adds units, manufacturing plans and milestones, VARIANT adds configuration
	 * features, and ALL adds both groups. Product states are read in every mode because they
	 * supply the feature ids.
	 */
	public enum DictionaryLoadingMode {
		/**
		 * Only loads all businessobjects and relationships that are useful for variant configuration
		 */
		CFG_DICTIONARY_LOAD_VARIANT,

		/**
		 * Loads all businessobjects and relationships that are potentially useful for all services (evolution and variant)
		 */
		CFG_DICTIONARY_LOAD_EVOLUTION,

		/**
		 * Loads all businessobjects and relationships without restriction
		 */
		CFG_DICTIONARY_LOAD_ALL
	};

	/**
	 * Only CFG_TYPE_CHANGE_ACTION triggers a query in getImpactedObjectsStatusFromFilter; with
	 * CFG_TYPE_FEATURE no objects are collected and that method returns null.
	 */
	public enum objectTypes {
		CFG_TYPE_CHANGE_ACTION,
		CFG_TYPE_FEATURE
	};

	/**
	 * Each criteria type carries a distinct bit value, so values can be combined as flags.
	 * setIncludeCriteriaTypes, however, works on a list of constants rather than on summed
	 * integers.
	 */
	public enum CriteriaTypes {
		CFG_CRITERIA_FEATURE(1),
		CFG_CRITERIA_PRODUCT_REVISION(2),
		CFG_CRITERIA_MANUF_PLAN(16),
		CFG_CRITERIA_UNIT(32),
		CFG_CRITERIA_GLOBAL_DATE(64),
		CFG_CRITERIA_CONTEXTUAL_DATE(128),
		CFG_CRITERIA_MILESTONES(256),
		/**
		 * This is the sum of the seven single bits: 1 + 2 + 16 + 32 + 64 + 128 + 256 = 499. The
		 * earlier constants are already constructed when this argument is evaluated, so reading
		 * their criteriaValue here is valid.
		 */
		CFG_CRITERIA_ALL(CFG_CRITERIA_FEATURE.criteriaValue +
				CFG_CRITERIA_PRODUCT_REVISION.criteriaValue +
				CFG_CRITERIA_MANUF_PLAN.criteriaValue +
				CFG_CRITERIA_UNIT.criteriaValue +
				CFG_CRITERIA_GLOBAL_DATE.criteriaValue +
				CFG_CRITERIA_CONTEXTUAL_DATE.criteriaValue +
				CFG_CRITERIA_MILESTONES.criteriaValue);

		private final int criteriaValue;

		private CriteriaTypes(int value) {
			this.criteriaValue = value;
		}

		public int getInteger() {
			return this.criteriaValue;
		}

		/**
		 * Reverse lookup from bit value to constant, filled by the static block once all constants
		 * exist. It holds exactly the eight declared values, so a combination such as 3 (FEATURE
		 * plus PRODUCT_REVISION) has no entry.
		 */
		private static final Map<Integer, CriteriaTypes> mapValues = new HashMap<Integer, CriteriaTypes>();

		static {
			for (CriteriaTypes item : CriteriaTypes.values()) {
				mapValues.put(item.criteriaValue, item);
			}
		}

		/**
		 * Looks up the exact value in mapValues: fromInteger(499) returns CFG_CRITERIA_ALL, while
		 * fromInteger(3) or fromInteger(0) throws IllegalArgumentException.
		 */
		public static CriteriaTypes fromInteger(int val) {
			CriteriaTypes result = mapValues.get(new Integer(val));
			if (null != result) {
				return result;
			}

			throw new IllegalArgumentException("ERROR-CFG: Unexpected criteria type value " + val);
		}
	};

	/**
	 * PropertyUtil.getSchemaProperty resolves these schema names from their symbolic property keys
	 * once, when the class is loaded. Every select string below is assembled from these resolved
	 * names.
	 */
	public static final String ATTRIBUTE_CONFIGURATION_SELECTION_TYPE = PropertyUtil.getSchemaProperty("attribute_ConfigurationSelectionType");
	public static final String ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE = PropertyUtil.getSchemaProperty("attribute_MilestoneDiscipline");
	public static final String ATTRIBUTE_MILESTONE_DATE = PropertyUtil.getSchemaProperty("attribute_MilestoneDate");
	public static final String ATTRIBUTE_NODE_INDEX = PropertyUtil.getSchemaProperty("attribute_NodeIndex");
	public static final String ATTRIBUTE_REV_INDEX = PropertyUtil.getSchemaProperty("attribute_RevIndex");
	public static final String RANGE_VALUE_MULTIPLE = "Multiple";
	public static final String RANGE_VALUE_SINGLE = "Single";

	/**
	 * Select expressions of the form attribute[name] read an attribute value through getInfo or
	 * getRelatedObjects. The same strings are used as keys when reading the returned maps.
	 */
	public static final String SELECT_ATTRIBUTE_NODE_INDEX = "attribute["+ATTRIBUTE_NODE_INDEX+"]";
	public static final String SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE = "attribute["+ATTRIBUTE_CONFIGURATION_SELECTION_TYPE+"]";
	public static final String SELECT_ATTRIBUTE_REV_INDEX = "attribute["+ATTRIBUTE_REV_INDEX+"]";
	public static final String SELECT_ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE = "attribute["+ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE+"]";
	public static final String SELECT_ATTRIBUTE_MILESTONE_DATE = "attribute["+ATTRIBUTE_MILESTONE_DATE+"]";

	public static final String ATTRIBUTE_DISPLAY_NAME = PropertyUtil.getSchemaProperty("attribute_DisplayName");
	public static final String SELECT_ATTRIBUTE_DISPLAY_NAME = "attribute["+ATTRIBUTE_DISPLAY_NAME+"]";
	public static final String ATTRIBUTE_MARKETING_NAME = PropertyUtil.getSchemaProperty("attribute_MarketingName");
	public static final String SELECT_ATTRIBUTE_MARKETING_NAME = "attribute["+ATTRIBUTE_MARKETING_NAME+"]";
	public static final String ATTRIBUTE_SEQUENCE_ORDER = PropertyUtil.getSchemaProperty("attribute_SequenceOrder");
	public static final String SELECT_ATTRIBUTE_SEQUENCE_ORDER = "attribute["+ATTRIBUTE_SEQUENCE_ORDER+"]";
	public static final String ATTRIBUTE_TITLE = PropertyUtil.getSchemaProperty("attribute_Title");
	public static final String SELECT_ATTRIBUTE_TITLE = "attribute["+ATTRIBUTE_TITLE+"]";

	public static final String TYPE_BUILDS = PropertyUtil.getSchemaProperty("type_Builds");
	public static final String TYPE_CONFIGURATION_FEATURE = PropertyUtil.getSchemaProperty("type_ConfigurationFeature");
	public static final String TYPE_CONFIGURATION_FEATURES = PropertyUtil.getSchemaProperty("type_CONFIGURATIONFEATURES");
	public static final String TYPE_CONFIGURATION_OPTION = PropertyUtil.getSchemaProperty("type_ConfigurationOption");
	public static final String TYPE_MANUFACTURING_PLAN_MASTER = PropertyUtil.getSchemaProperty("type_ManufacturingPlanMaster");
	public static final String TYPE_MANUFACTURING_PLAN = PropertyUtil.getSchemaProperty("type_ManufacturingPlan");
	public static final String TYPE_MODEL = PropertyUtil.getSchemaProperty("type_Model");
	public static final String TYPE_PRODUCTS = PropertyUtil.getSchemaProperty("type_Products");
	public static final String TYPE_PRODUCT_VARIANT = PropertyUtil.getSchemaProperty("type_ProductVariant");
	public static final String TYPE_MILESTONES_TRACK = PropertyUtil.getSchemaProperty("type_MilestoneHolder");
	public static final String TYPE_MILESTONE = PropertyUtil.getSchemaProperty("type_Milestone");
	public static final String TYPE_PRODUCT_CONFIGURATION = PropertyUtil.getSchemaProperty("type_ProductConfiguration");
	public static final String TYPE_CHANGE_ACTION = PropertyUtil.getSchemaProperty("type_ChangeAction");

	public static final String RELATIONSHIP_MODEL_TEMPLATE = PropertyUtil.getSchemaProperty("relationship_ModelTemplate");
	public static final String RELATIONSHIP_PRODUCT_CONFIGURATION = PropertyUtil.getSchemaProperty("relationship_ProductConfiguration");
	public static final String RELATIONSHIP_CONFIGURATION_FEATURES = PropertyUtil.getSchemaProperty("relationship_ConfigurationFeatures");
	public static final String RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES = PropertyUtil.getSchemaProperty("relationship_MandatoryConfigurationFeatures");
	public static final String RELATIONSHIP_VARIES_BY = PropertyUtil.getSchemaProperty("relationship_VariesBy");
	public static final String RELATIONSHIP_CONFIGURATION_OPTIONS = PropertyUtil.getSchemaProperty("relationship_ConfigurationOptions");
	public static final String RELATIONSHIP_VARIANT_VALUES = PropertyUtil.getSchemaProperty("relationship_VariantValues");
	public static final String RELATIONSHIP_GROUPED_VARIABILITY_CRITERIA = PropertyUtil.getSchemaProperty("relationship_GroupedVariabilityCriteria");
	public static final String RELATIONSHIP_CONFIGURATION_STRUCTURES = PropertyUtil.getSchemaProperty("relationship_CONFIGURATIONSTRUCTURES");
	public static final String RELATIONSHIP_MODEL_BUILD = PropertyUtil.getSchemaProperty("relationship_ModelBuild");
	public static final String RELATIONSHIP_PLANNED_BUILDS = PropertyUtil.getSchemaProperty("relationship_PlannedBuilds");
	public static final String RELATIONSHIP_PRODUCTS = PropertyUtil.getSchemaProperty("relationship_Products");
	public static final String RELATIONSHIP_MAIN_PRODUCT = PropertyUtil.getSchemaProperty("relationship_MainProduct");
	public static final String RELATIONSHIP_SERIES_MASTER = PropertyUtil.getSchemaProperty("relationship_SeriesMaster");
	public static final String RELATIONSHIP_MANAGED_ROOT = PropertyUtil.getSchemaProperty("relationship_ManagedRoot");
	public static final String RELATIONSHIP_MANAGED_SERIES = PropertyUtil.getSchemaProperty("relationship_ManagedSeries");
	public static final String RELATIONSHIP_CONFIGURATION_CRITERIA = PropertyUtil.getSchemaProperty("relationship_ConfigurationCriteria");
	public static final String RELATIONSHIP_FIRST_CONFIGURATION_ITEM = PropertyUtil.getSchemaProperty("relationship_FirstConfigurationItem");
	public static final String RELATIONSHIP_CONFIGURATION_ITEM = PropertyUtil.getSchemaProperty("relationship_ConfigurationItem");
	public static final String RELATIONSHIP_DEPENDENCY = PropertyUtil.getSchemaProperty("relationship_Dependency");
	/**
	 * Not final because each constructor replaces it with the plain Derived relationship name when
	 * it resolves to null or empty. SELECT_ABSTRACT_DERIVED_PRODUCTS_IDS is computed at class
	 * load, so it keeps the name resolved at that moment.
	 */
	public static String RELATIONSHIP_DERIVED_ABSTRACT = PropertyUtil.getSchemaProperty("relationship_DERIVED_ABSTRACT");
	public static final String RELATIONSHIP_MAIN_DERIVED = PropertyUtil.getSchemaProperty("relationship_MainDerived");
	public static final String RELATIONSHIP_DERIVED = PropertyUtil.getSchemaProperty("relationship_Derived");
	public static final String RELATIONSHIP_LOGICALSTRUCTURES = PropertyUtil.getSchemaProperty("relationship_LOGICALSTRUCTURES");
	public static final String RELATIONSHIP_LOGICALFEATURES = PropertyUtil.getSchemaProperty("relationship_LogicalFeatures");
	public static final String RELATIONSHIP_GBOM = PropertyUtil.getSchemaProperty("relationship_GBOM");
	public static final String RELATIONSHIP_CUSTOMGBOM = PropertyUtil.getSchemaProperty("relationship_CustomGBOM");

	/**
	 * A from[relationship] select reports whether the object has at least one outgoing connection
	 * of that relationship; addUnitsXML compares such a value with "true", ignoring case.
	 */
	public static final String SELECT_HAS_CONFIG_STRUCTURE = "from["+RELATIONSHIP_CONFIGURATION_STRUCTURES+"]";
	public static final String SELECT_HAS_CONFIG_FEATURE = "from["+RELATIONSHIP_CONFIGURATION_FEATURES+"]";
	public static final String SELECT_HAS_CONFIG_OPTION = "from["+RELATIONSHIP_CONFIGURATION_OPTIONS+"]";
	public static final String SELECT_ABSTRACT_DERIVED_PRODUCTS_IDS = "from["+RELATIONSHIP_DERIVED_ABSTRACT+"].to.id";
	public static final String SELECT_DERIVED_PRODUCTS_IDS = "from["+RELATIONSHIP_DERIVED+"].to.id";
	public static final String SELECT_MAIN_DERIVED_PRODUCTS_IDS = "from["+RELATIONSHIP_MAIN_DERIVED+"].to.id";
	public static final String SELECT_PARENT_PRODUCT_ID = "to["+RELATIONSHIP_MAIN_DERIVED+"].from.id";
	/**
	 * Follows two hops: from the model across Configuration Criteria to its criteria objects, then
	 * across First Configuration Item, returning the physical ids found at the end.
	 */
	public static final String SELECT_FIRST_CONFIGURATION_ITEM_FROM_MODEL_TRACKS = "from["+RELATIONSHIP_CONFIGURATION_CRITERIA+"].to.from["+RELATIONSHIP_FIRST_CONFIGURATION_ITEM+"].to.physicalid";

	public static final String INTERFACE_CONFIGURATION_USAGE  = PropertyUtil.getSchemaProperty("interface_ConfigurationUsage");
	public static final String SELECT_DEPENDENCIES_IDS = "to["+RELATIONSHIP_DEPENDENCY+"].from.id";
	public static final String SELECT_CONFIG_OPTION_FROM_FEATURE = "from["+RELATIONSHIP_CONFIGURATION_OPTIONS+"].to.";
	public static final String SELECT_VARIANT_VALUES_FROM_FEATURE = "from["+RELATIONSHIP_VARIANT_VALUES+"].to.";
	public static final String SELECT_GROUPED_VARIABILITY_CRITERIA_FROM_FEATURE = "from["+RELATIONSHIP_GROUPED_VARIABILITY_CRITERIA+"].to.";
	public static final String SELECT_CONFIG_OPTIONS_SEQORDER_FROM_FEATURE = "from["+RELATIONSHIP_CONFIGURATION_OPTIONS+"].attribute["+ATTRIBUTE_SEQUENCE_ORDER+"]";
	public static final String SELECT_VARIANT_VALUES_SEQORDER_FROM_FEATURE = "from["+RELATIONSHIP_VARIANT_VALUES+"].attribute["+ATTRIBUTE_SEQUENCE_ORDER+"]";
	public static final String SELECT_GROUPED_VARIABILITY_CRITERIA_SEQORDER_FROM_FEATURE = "from["+RELATIONSHIP_GROUPED_VARIABILITY_CRITERIA+"].attribute["+ATTRIBUTE_SEQUENCE_ORDER+"]";
	/**
	 * The where clause after the pipe keeps only targets whose type is a kind of Configuration
	 * Feature, across both Configuration Features and Varies By connections. addProductStatesXML
	 * requests it only when the variant suite is registered and features are included.
	 */
	public static final String SELECT_CONFIG_FEATURE_ID_FROM_PRODUCT = "from["+RELATIONSHIP_CONFIGURATION_FEATURES+","+RELATIONSHIP_VARIES_BY+"|to.type.kindof["+TYPE_CONFIGURATION_FEATURE+"]].to.id";
	/**
	 * TreeSeriesElementNecessaryData looks up these three keys when collecting feature ids from a
	 * product map; each value may be one id string or a StringList.
	 */
	public static final String GET_CONFIG_FEATURE_ID_FROM_PRODUCT = "from["+RELATIONSHIP_CONFIGURATION_FEATURES+"].to.id";
	public static final String GET_CONFIG_FEATURE_ID_FROM_PRODUCT_VARIES_BY = "from["+RELATIONSHIP_VARIES_BY+"].to.id";
	public static final String GET_MAND_CONFIG_FEATURE_ID_FROM_PRODUCT = "from["+RELATIONSHIP_MANDATORY_CONFIGURATION_FEATURES+"].to.id";

	/**
	 * Global switch shared by all instances. When false, generateXMLDictionaryFromModel emits only
	 * the root element, with no schemaLocation and no child sections, and migration sequence
	 * numbers are not read.
	 */
	public static boolean isBranchingActivated = true;
	/**
	 * Each of these flags is true when the named environment variable exists, whatever its value,
	 * and is read once at class load. The two migration flags only matter when an instance was
	 * built with forMigrationContext true.
	 */
	public static boolean isDASpecificProductMigrationActivated = null != System.getenv("CGE_DASpecificProductMigration");
	public static boolean isDASpecificManufPlanMigrationActivated = null != System.getenv("CGE_DASpecificManufPlanMigration");
	public static boolean doNotActivateFeatureOptionSubTypes = null != System.getenv("CGE_DoNotActivateFeatureOptionSubTypes");

	/**
	 * In migration context, product trees are walked through Main Derived instead of the abstract
	 * derived relationship, and rev index values are selected and written as SequenceNumber.
	 * Manufacturing plan TreeSeries elements also take the master's id and name.
	 */
	private boolean _isForMigrationContext = false;
	/**
	 * Holds the model type plus all its derived types. It is fetched again by MQL at the start of
	 * each generateXMLDictionaryFromModel call and decides whether an object counts as a model.
	 */
	private StringList _ModelTypes = null;

	/**
	 * All five include flags start true; setIncludeCriteriaTypes toggles them, and they gate the
	 * matching add*XML helpers.
	 */
	private boolean _includeProductStates = true;
	private boolean _includeManufPlans = true;
	private boolean _includeUnits = true;
	private boolean _includeMilestones = true;
	private boolean _includeConfigFeatures = true;
	/**
	 * Recomputed by every constructor: false when the CFG_NO_CURRENT_STATE environment variable
	 * exists. It only has an effect when _withDescription is true.
	 */
	private boolean _addCurrentState = true;


	/**
	 * Cache entry pairing a dictionary string with its model physical id. _dateGenerated records
	 * when the entry object was built and appears only in toString.
	 */
	private class XMLDictionaryCacheElement {
		public String _XMLDictionary = null;
		public String _ModelPhysicalId = null;
		public Date _dateGenerated = null;

		private XMLDictionaryCacheElement(final String Dictionary, final String PhysicalId) {
			_XMLDictionary = Dictionary;
			_ModelPhysicalId = PhysicalId;
			_dateGenerated = new Date();
		}

		@Override
		public String toString() {
	         return "XMLDictionaryCacheElement[ "+
	        		 	"_ModelPhysicalId=" + _ModelPhysicalId +
	        		 	", _dateGenerated=" + _dateGenerated +
	        		 	", _XMLDictionary=" + _XMLDictionary +
	        		 "]";
		}
	}
	/**
	 * Null means caching is off. The no-argument and migration constructors leave it null, while
	 * the map constructor and useCache(true) create it; generateXMLDictionariesFromModels answers
	 * cached models from it without reading them.
	 */
	private Map<String, XMLDictionaryCacheElement> _cachedXMLDictionariesByModelId = null	;

	public boolean isWithDescription() {
		return _withDescription;
	}

	public void setWithDescription(boolean withDescription) {
		this._withDescription = withDescription;
	}


	/**
	 * Constructor for basic products                                                                             <br/>
	 * Relevant methods :                                                                                         <br/>
	 *   - generateXMLDictionariesFromModels(final Context context, final Set <String> modelPhysicalIds)          <br/>
	 *   - generateExpressionContextFromModels(final Context context, final List<String> LModels),                <br/>
	 *
	 */
	public ConfigDictionaryServices() {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "ConfigDictionaryServices");

        // Falls back to the Derived relationship when the abstract derived name did not resolve.
        // The field is static, so the replacement applies to every instance from then on.
        if (null == RELATIONSHIP_DERIVED_ABSTRACT || RELATIONSHIP_DERIVED_ABSTRACT.isEmpty()) {
            RELATIONSHIP_DERIVED_ABSTRACT = PropertyUtil.getSchemaProperty("relationship_DERIVED");
        }
		// The presence of CFG_NO_CURRENT_STATE, with any value, suppresses the CurrentState
		// attributes.
		_addCurrentState = null == System.getenv("CFG_NO_CURRENT_STATE");

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Constructor specific for migration task                                                                    <br/>
	 * Relevant methods :                                                                                         <br/>
	 *   - generateXMLDictionariesFromModels(final Context context, final Set <String> modelPhysicalIds)          <br/>
	 *   - generateExpressionContextFromModels(final Context context, final List<String> LModels),                <br/>
	 *  @param forMigrationContext a boolean to indicate if we are in migration context or not                                  
	 *  
	 */
	public ConfigDictionaryServices(boolean forMigrationContext) {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "ConfigDictionaryServices");

		// Migration context switches relationships and extra selects in the product and
		// manufacturing plan readers; caching stays off until useCache(true) is called.
		_isForMigrationContext = forMigrationContext;

        if (null == RELATIONSHIP_DERIVED_ABSTRACT || RELATIONSHIP_DERIVED_ABSTRACT.isEmpty()) {
            RELATIONSHIP_DERIVED_ABSTRACT = PropertyUtil.getSchemaProperty("relationship_DERIVED");
        }

		_addCurrentState = null == System.getenv("CFG_NO_CURRENT_STATE");

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Constructor for basic products                                                                             <br/>
	 * Relevant methods :                                                                                         <br/>
	 *   - generateXMLDictionariesFromModels(final Context context, final Set <String> modelPhysicalIds)          <br/>
	 *   - generateExpressionContextFromModels(final Context context, final List<String> LModels),                <br/>
	 *
	 *  @param cachedXMLDictionariesByModelId contains already generated dictionary (mapped by physical id)
	 */
	public ConfigDictionaryServices(Map<String, String> cachedXMLDictionariesByModelId) {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "ConfigDictionaryServices");
		
        if (null == RELATIONSHIP_DERIVED_ABSTRACT || RELATIONSHIP_DERIVED_ABSTRACT.isEmpty()) {
            RELATIONSHIP_DERIVED_ABSTRACT = PropertyUtil.getSchemaProperty("relationship_DERIVED");
        }

        // The map is created even for an empty argument, so caching is on for instances built this
        // way. The argument must be non-null because its entries are iterated.
        _cachedXMLDictionariesByModelId = new HashMap<>();
		_addCurrentState = null == System.getenv("CFG_NO_CURRENT_STATE");

		
		for (Map.Entry<String, String> item : cachedXMLDictionariesByModelId.entrySet()) {
			// Each supplied string is stored under its own key. The key also serves as the
			// element's physical id, which generateXMLDictionariesFromModels uses as the key of
			// the returned map.
			XMLDictionaryCacheElement tmpDico = new  XMLDictionaryCacheElement(item.getValue(), item.getKey());
			_cachedXMLDictionariesByModelId.put(item.getKey(), tmpDico);			
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Selects the criteria types loaded into the dictionary; the cache is cleared when the selection changes.
	 * A null list includes all criteria types.
	 * @param context
	 * @param lInclude
	 */
	public void setIncludeCriteriaTypes(Context context, List<CriteriaTypes> lInclude) {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "setIncludeCriteriaTypes");

		// For each of the five flags, the current value is compared with list membership and
		// flipped when they differ, recording that the dictionary content changes. Example: with
		// all flags true and a list holding only CFG_CRITERIA_FEATURE, product states,
		// manufacturing plans, units and milestones are turned off and hasDicoChanged becomes
		// true. The date criteria are not consulted. Because membership is checked per constant, a
		// list holding only CFG_CRITERIA_ALL turns all five flags off.
		boolean hasDicoChanged = false;
		if (null != lInclude) {
			if (_includeProductStates != lInclude.contains(CriteriaTypes.CFG_CRITERIA_PRODUCT_REVISION)) {
				hasDicoChanged = true;
				_includeProductStates = !_includeProductStates;
			}
			if (_includeManufPlans != lInclude.contains(CriteriaTypes.CFG_CRITERIA_MANUF_PLAN)) {
				hasDicoChanged = true;
				_includeManufPlans = !_includeManufPlans;
			}
			if (_includeUnits != lInclude.contains(CriteriaTypes.CFG_CRITERIA_UNIT)) {
				hasDicoChanged = true;
				_includeUnits = !_includeUnits;
			}
			if (_includeMilestones != lInclude.contains(CriteriaTypes.CFG_CRITERIA_MILESTONES)) {
				hasDicoChanged = true;
				_includeMilestones = !_includeMilestones;
			}
			if (_includeConfigFeatures != lInclude.contains(CriteriaTypes.CFG_CRITERIA_FEATURE)) {
				hasDicoChanged = true;
				_includeConfigFeatures = !_includeConfigFeatures;
			}
		} else {
			if (!_includeProductStates) {
				hasDicoChanged = true;
				_includeProductStates = true;
			}
			if (!_includeManufPlans) {
				hasDicoChanged = true;
				_includeManufPlans = true;
			}
			if (!_includeMilestones) {
				hasDicoChanged = true;
				_includeMilestones = true;
			}
			if (!_includeUnits) {
				hasDicoChanged = true;
				_includeUnits = true;
			}
			if (!_includeConfigFeatures) {
				hasDicoChanged = true;
				_includeConfigFeatures = true;
			}
		}

		if (_includeProductStates)
			ConfigTrace.Trace("ConfigDictionaryServices", "  the dictionary will load product states");
		if (_includeManufPlans)
			ConfigTrace.Trace("ConfigDictionaryServices", "  the dictionary will load manufacturing plans");
		if (_includeUnits)
			ConfigTrace.Trace("ConfigDictionaryServices", "  the dictionary will load units (builds)");
		if (_includeMilestones)
			ConfigTrace.Trace("ConfigDictionaryServices", "  the dictionary will load milestones");
		if (_includeConfigFeatures)
			ConfigTrace.Trace("ConfigDictionaryServices", "  the dictionary will load config features");

		// Cached strings were built with the previous selection, so they are dropped only when
		// some flag actually changed; with caching off there is nothing to clear.
		if (null != _cachedXMLDictionariesByModelId) {
			if (hasDicoChanged) {
				_cachedXMLDictionariesByModelId.clear();
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Clears the list of already generated XML dictionary in cache
	 */
	public void clearCache() {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "clearCache");

		if (null != _cachedXMLDictionariesByModelId) {
			_cachedXMLDictionariesByModelId.clear();
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Passing true creates an empty cache only if none exists, keeping current entries; passing
	 * false empties and discards it. Calls that match the current state change nothing.
	 */
	public void useCache(boolean useCache) {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "useCache");

		if (useCache && null == _cachedXMLDictionariesByModelId) {
			_cachedXMLDictionariesByModelId = new HashMap<>();
		} else if (!useCache && null != _cachedXMLDictionariesByModelId) {
			_cachedXMLDictionariesByModelId.clear();
			_cachedXMLDictionariesByModelId = null;
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 *
	 * Returns the aggregated ExpressionContext for a list of PreCfg::Model. The partial cache is managed by the DictionaryServices itself <br/>
	 *
	 * @param context
	 *            [IN] Context already logged
	 * @param lModelPhysicalIds
	 *            [IN] List of the models PID
	 *
	 */
	public IConfigExpressionServices.ExpressionContext generateExpressionContextFromModels(final Context context,
			final List<String> lModelPhysicalIds) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "generateExpressionContextFromModels");

		// Delegates with CFG_DICTIONARY_LOAD_ALL, so every section allowed by the include flags is
		// generated.
		IConfigExpressionServices.ExpressionContext aMerge = generateExpressionContextFromModels(context, lModelPhysicalIds,
				DictionaryLoadingMode.CFG_DICTIONARY_LOAD_ALL);

		ConfigTrace.TraceOut("ConfigDictionaryServices");

		return aMerge;
	}

	/**
	 *
	 * Returns the aggregated ExpressionContext for a list of PreCfg::Model. The partial cache is managed by the DictionaryServices itself <br/>
	 *
	 * @param context
	 *            [IN] Context already logged
	 * @param lModelPhysicalIds
	 *            [IN] List of the models PID
	 * @param eLoadingMode
	 *            [IN] Specific loading mode to manage the dictionary typology
	 *
	 */
	public IConfigExpressionServices.ExpressionContext generateExpressionContextFromModels(final Context context,
			final List<String> lModelPhysicalIds, DictionaryLoadingMode eLoadingMode) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "generateExpressionContextFromModels");

		IConfigExpressionServices.ExpressionContext aMerge = new IConfigExpressionServices.ExpressionContext();
		// The list is turned into a HashSet, so duplicate ids are generated once and input order
		// is not kept; the resulting id-to-XML map is handed to the new context.
		Map<String, String> cacheMap = generateXMLDictionariesFromModels(context, new HashSet<String>(lModelPhysicalIds), eLoadingMode);
		aMerge.addXMLDictionaries(cacheMap);

		ConfigTrace.TraceOut("ConfigDictionaryServices");

		return aMerge;
	}

	/**
	 * Generates the Dictionaries of all models in input. This method does not
	 * provide the ExpressionContext.
	 * 
	 * @param context
	 * @param setModelPhysicalIds
	 * @return Map&lt;modelPID, XMLDictionaryString&gt;
	 * @throws Exception
	 */
	public Map<String, String> generateXMLDictionariesFromModels(final Context context,
			final Set<String> setModelPhysicalIds) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "generateXMLDictionariesFromModels");

		// Same as the three-argument form with CFG_DICTIONARY_LOAD_ALL.
		Map<String, String> retCacheMap = generateXMLDictionariesFromModels(context, setModelPhysicalIds,
				DictionaryLoadingMode.CFG_DICTIONARY_LOAD_ALL);

		ConfigTrace.TraceOut("ConfigDictionaryServices");

		return retCacheMap;
	}

	/**
	 * Generates the Dictionaries of all models in input. This method does not
	 * provide the ExpressionContext.
	 * 
	 * @param context
	 * @param stModelsPhysicalIds
	 * @param eLoadingMode
	 * @return Map&lt;modelPID, XMLDictionaryString&gt;
	 * @throws Exception
	 */
	public Map<String, String> generateXMLDictionariesFromModels(final Context context,
			final Set<String> stModelsPhysicalIds, DictionaryLoadingMode eLoadingMode) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "generateXMLDictionariesFromModels");

		// When set, the generated XML is read from / stored on the model description
		boolean isUsingDescriptionEnabled = null != System.getenv("CFG_UseDescriptionForDicoTestPCS");

		// The result is keyed by model physical id. It can hold fewer entries than the input when
		// getInfo returns fewer maps or a model yields "RVD".
		Map<String, String> retCacheMap = new HashMap<String, String>(stModelsPhysicalIds.size());

		if (stModelsPhysicalIds != null && !stModelsPhysicalIds.isEmpty()) {
			ConfigTrace.Trace("ConfigDictionaryServices", "generating [" + stModelsPhysicalIds.size() + "] model(s)");

			// Holds the ids that still need generating. With the cache on, it is a new set of
			// cache misses; with the cache off, it is the caller's set itself, which is only read
			// here.
			Set<String> stNoCache = null;
			if (null != _cachedXMLDictionariesByModelId) {
				ConfigTrace.Trace("ConfigDictionaryServices", "cache not empty");

				stNoCache = new HashSet<String>(stModelsPhysicalIds.size());
				for (String aModelPhysicalId : stModelsPhysicalIds) {
					XMLDictionaryCacheElement oCacheElement = _cachedXMLDictionariesByModelId.get(aModelPhysicalId);
					
					if (null != oCacheElement) {
						ConfigTrace.Trace("ConfigDictionaryServices", "Model ["+ aModelPhysicalId + "] already cached");
						ConfigTrace.Trace("ConfigDictionaryServices", "existing content ["+ oCacheElement._XMLDictionary + "]");

						// Cache hits are answered from the stored string without any database
						// access, using the stored physical id as key.
						retCacheMap.put(oCacheElement._ModelPhysicalId, oCacheElement._XMLDictionary);
					} else {
						ConfigTrace.Trace("ConfigDictionaryServices", "Model ["+ aModelPhysicalId + "] not cached must be generated");
						stNoCache.add(aModelPhysicalId);
					}
				}
			} else {
				ConfigTrace.Trace("ConfigDictionaryServices", "cache empty ... all inputs models must be generated");
				stNoCache = stModelsPhysicalIds;
			}

			if (!stNoCache.isEmpty()) {
				ConfigTrace.Trace("ConfigDictionaryServices", "Loading Model(s) for generation");

				// These selects are read once for all uncached models, and each per-model map is
				// then passed to generateXMLDictionaryFromModel, which skips its own getInfo when
				// given a map. Any select a helper reads from the model map, such as the Model
				// Build flag for addUnitsXML or the current state for the root, must be listed
				// here.
				StringList busSelects = new StringList();

				busSelects.add("id");
				busSelects.add("name");
				busSelects.add("type");
				busSelects.add("physicalid");
				busSelects.add("description");
				busSelects.add("from[" + RELATIONSHIP_MODEL_BUILD + "]");
				if (_withDescription) {
					busSelects.add(SELECT_ATTRIBUTE_MARKETING_NAME);
					busSelects.add("current");
				}

				ConfigTrace.Trace("ConfigDictionaryServices", "calling DomainObject.getInfo on the Models to get attributes");
				// Only builds a trace message listing the ids to read.
				Iterator<String> it = stNoCache.iterator();
				String msg = "models to read : ";
				while (it.hasNext()) {
					final String model_id = it.next();
					msg += model_id + "; ";
				}
				ConfigTrace.Trace("ConfigDictionaryServices", msg);

				// One getInfo call reads all uncached models at once; each returned map is then
				// processed independently.
				MapList mlNoCache = DomainObject.getInfo(context, stNoCache.toArray(new String[stNoCache.size()]), busSelects, false);

				ConfigTrace.Trace("ConfigDictionaryServices", "need generation of [" + mlNoCache.size() + "] model(s)");

				for (Object genMap : mlNoCache) {
					// Unchecked cast: getInfo returns a list of maps whose keys are the select
					// strings.
					Map<String, Object> mod = (Map<String, Object>) genMap;
					if (mod != null && !mod.isEmpty()) {
						if (isUsingDescriptionEnabled) {
							/* TRICK FOR TESTS */
							String modelID = (String) mod.get("id");
							String modelDescr = (String) mod.get("description");

							// A description that begins with the UTF-8 XML declaration is taken as
							// a previously stored dictionary and returned unchanged, without
							// regenerating.
							if (modelDescr.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
								ConfigTrace.Trace("ConfigDictionaryServices", "The XML is read on the description attribute");
								XMLDictionaryCacheElement aValue = new XMLDictionaryCacheElement(modelDescr, (String) mod.get("physicalid"));
								retCacheMap.put(aValue._ModelPhysicalId, aValue._XMLDictionary);
							} else {
								String aGeneratedDico = generateXMLDictionaryFromModel(context, modelID, mod, eLoadingMode);
								XMLDictionaryCacheElement aValue = new XMLDictionaryCacheElement(aGeneratedDico, (String) mod.get("physicalid"));
								retCacheMap.put(aValue._ModelPhysicalId, aValue._XMLDictionary);

								ConfigTrace.Trace("ConfigDictionaryServices", "Caching Model [" + modelID + "] by saving the XML on the description attribute");
								// The generated XML is written to the model's description, so the
								// next call with the environment switch set reads it back instead
								// of regenerating.
								DomainObject mod_do = new DomainObject(modelID);
								mod_do.open(context);
								mod_do.setDescription(context, aGeneratedDico);
							}
						} else {
							// The result is keyed by the physicalid read from the model, not by
							// the id string the caller passed.
							String modelID = (String) mod.get("id");

							String aGeneratedDico = generateXMLDictionaryFromModel(context, modelID, mod, eLoadingMode);
							// The "RVD" marker is left out of the result. A null return, given for
							// objects that are neither model types nor "RVD", is still stored
							// under the object's physical id as a null value.
							if (!(null != aGeneratedDico && aGeneratedDico.equals("RVD"))) {
								XMLDictionaryCacheElement aValue = new XMLDictionaryCacheElement(aGeneratedDico, (String) mod.get("physicalid"));
								ConfigTrace.Trace("ConfigDictionaryServices", "Caching Model [" + modelID + "]");
								ConfigTrace.Trace("ConfigDictionaryServices", "with content [" + aValue._XMLDictionary + "]");
								retCacheMap.put(aValue._ModelPhysicalId, aValue._XMLDictionary);
							} else {
								ConfigTrace.Trace("ConfigDictionaryServices", "Found an RVD object - ignored");
							}
						}
					} else {
						ConfigTrace.Trace("ConfigDictionaryServices", "One iterator is not compliant");
					}
				}
			} else {
				ConfigTrace.Trace("ConfigDictionaryServices", "All Model(s) already cached");
			}
		} else {
			ConfigTrace.Trace("ConfigDictionaryServices", "No Model to generate");
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return retCacheMap;
	}

	/**
	 * Generates the dictionary XML for the Model in input
	 * 
	 * @param context
	 * @param id
	 * @param reservedModelInfo already read model selects, or null to read them
	 * @param eLoadingMode
	 * @return the XML dictionary, "RVD" for an RVD object, or null
	 * @throws Exception
	 */
	private String generateXMLDictionaryFromModel(final Context context, String id, Map<String, Object> reservedModelInfo, DictionaryLoadingMode eLoadingMode)
			throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "generateXMLDictionaryFromModel");

		// Stays null for an empty id, or for a type that is neither a model type nor "RVD".
		String retString = null;

		try {
			// Refreshed on every call, so generating several models issues one MQL type query per
			// model.
			_ModelTypes = getTypesList(context, TYPE_MODEL);

			if (id != null && !id.isEmpty()) {
				ConfigTrace.TraceIn("ConfigDictionaryServices", "generateXMLDictionaryFromModel", ".DomainObject.newInstance");
				// The DomainObject is created even when a map was supplied, because the helpers
				// expand relationships from it.
				DomainObject ConfigModelDomainObj = DomainObject.newInstance(context, id);
				ConfigTrace.TraceOut("ConfigDictionaryServices");

				Map<String, Object> model = reservedModelInfo;

				// Only reached when the caller gives no map. This fallback select list also reads
				// "modified", but not marketing name or current state.
				if (null == model) {
					ConfigTrace.TraceIn("ConfigDictionaryServices", "generateXMLDictionaryFromModel", ".model.getInfo");
					StringList modelSelect = new StringList();
					modelSelect.add("id");
					modelSelect.add("name");
					modelSelect.add("type");
					modelSelect.add("modified");
					modelSelect.add("physicalid");
					modelSelect.add("description");
					modelSelect.add("from[" + RELATIONSHIP_MODEL_BUILD + "]");

					model = ConfigModelDomainObj.getInfo(context, modelSelect);
					ConfigTrace.TraceOut("ConfigDictionaryServices");
				}
				// Stores the DomainObject in the caller's map under the "DOMAINOBJECT" key.
				// addProductStatesXML, addManufPlansXML and addMilestonesXML take it from there,
				// so this must happen before they run.
				model.put("DOMAINOBJECT", ConfigModelDomainObj);

				// Only the model type or one of its derived types produces a dictionary; the type
				// list includes the base type itself.
				if ((_ModelTypes != null) && (_ModelTypes.contains(model.get("type")))) {

					// Create the XML dictionary document with CfgDictionary as root element.
					ConfigTrace.TraceIn("ConfigDictionaryServices", "generateXMLDictionaryFromModel", ".new Document");
					Document doc = new Document();
					Namespace targetns = Namespace.getNamespace("urn:com:lanvebex:config:dictionary");
					Element root = new Element("CfgDictionary", targetns);
					Namespace ns = Namespace.getNamespace("xs", "http://www.w3.org/2001/XMLSchema-instance");
					root.addNamespaceDeclaration(ns);
					// Identifiers are written as x'...' around the physical id, the same form used
					// for every Uuid attribute in the document.
					root.setAttribute("Uuid", "x'" + (String) model.get("physicalid") + "'");
					root.setAttribute("Name", (String) model.get("name"));
					if (_withDescription) {
						root.setAttribute("MarketingName", (String) model.get(SELECT_ATTRIBUTE_MARKETING_NAME));
						if (_addCurrentState) {
							root.setAttribute("CurrentState", (String) model.get("current"));
						}
					}

					doc.setRootElement(root);
					ConfigTrace.TraceOut("ConfigDictionaryServices");

					// The schemaLocation attribute is placed in the xs-prefixed XMLSchema-instance
					// namespace declared on the root.
					if (isBranchingActivated) {
						root.setAttribute("schemaLocation",
								"urn:com:lanvebex:config:dictionary CfgDictionaryDefinitionV3.xsd", ns);

						// Children are appended in call order, so units, manufacturing plans and
						// milestones come before product states and features in the output.
						if (eLoadingMode == DictionaryLoadingMode.CFG_DICTIONARY_LOAD_EVOLUTION
								|| eLoadingMode == DictionaryLoadingMode.CFG_DICTIONARY_LOAD_ALL) {
							addUnitsXML(context, model, root);
							addManufPlansXML(context, model, root);
							addMilestonesXML(context, model, root);
						}

						// Product states are always read because they return the ids of the
						// configuration features used by the products, which is the only input of
						// addConfigFeaturesXML.
						StringList impactedIDs = addProductStatesXML(context, model, root);

						if (eLoadingMode == DictionaryLoadingMode.CFG_DICTIONARY_LOAD_VARIANT
								|| eLoadingMode == DictionaryLoadingMode.CFG_DICTIONARY_LOAD_ALL)
							addConfigFeaturesXML(context, impactedIDs, root);
					}

					// create a String from the document
					XMLOutputter xmlOutput = new XMLOutputter();
					// XMLOutputter with default settings turns the whole document, XML declaration
					// included, into one string.
					retString = xmlOutput.outputString(doc);
				} else {

					// "RVD" is returned as a marker, which generateXMLDictionariesFromModels drops
					// from its result; other types only produce a trace and a null return.
					if (model.get("type").equals("RVD")) {
						ConfigTrace.Trace("ConfigDictionaryServices",
								"found an RVD object attached to the reference, ignore it");
						retString = "RVD";
					} else
						ConfigTrace.Trace("ConfigDictionaryServices", "found an object of type " + model.get("type"));
				}
			}
		} catch (Exception ex) {
			// Traces the failure and closes the trace scope opened above before rethrowing the
			// exception unchanged.
			ConfigTrace.Trace("ConfigDictionaryServices", ex);
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");

		return retString;
	}

	/**
	 * Adds the exposed product information (means belonging to one of the models in perimeter) to the DOM.
	 * There is no logic ! This is only about getting the part of the product dictionary into the DOM tree.
	 * @param context
	 * @param model
	 * @param root
	 * @return the ids of the configuration features used by the products
	 * @throws Exception
	 */
	private StringList addProductStatesXML(Context context, Map<String, Object> model, Element root)
			throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addProductStatesXML");

		StringList configFeatureList = null;
		try {
			configFeatureList = new StringList();
			// Suite registration is checked on every call; without the product line suite, no
			// products are read and an empty list is returned.
			boolean isAppProductLineRegistered = FrameworkUtil.isSuiteRegistered(context, "appVersionProductLine",
					false, null, null);

			boolean isAppVariantRegistered = FrameworkUtil.isSuiteRegistered(context, "appVersionVariantConfiguration",
					false, null, null);

			int iCountProductStates = 0;
			// The product tree is read when either product states or features are wanted, because
			// feature ids are collected from the products. The TreeSeries element is attached only
			// when product states are included.
			if (isAppProductLineRegistered && (_includeProductStates || _includeConfigFeatures)) {
				ConfigTrace.Trace("ConfigDictionaryServices", "reading Product States");

				if (null != model) {
					DomainObject productsDomObj = (DomainObject) model.get("DOMAINOBJECT");
					StringList busSelect = new StringList();

					busSelect.add("id");
					busSelect.add("name");
					busSelect.add("physicalid");
					busSelect.add(SELECT_ATTRIBUTE_NODE_INDEX);
					busSelect.add("description");
					busSelect.add("revision");

					// In migration runs this adds the rev index attribute when the product
					// migration variable is set, and the revindex basic otherwise. Outside
					// migration neither is read, so SequenceNumber is not written.
					if (isBranchingActivated) {
						if (_isForMigrationContext && isDASpecificProductMigrationActivated)
							busSelect.add(SELECT_ATTRIBUTE_REV_INDEX);
						else if (_isForMigrationContext)
							busSelect.add("revindex");
					}
					busSelect.add(SELECT_PARENT_PRODUCT_ID);

					// The derived-ids select must match the relationship used for the expansion
					// below, because TreeSeriesElementNecessaryData builds the child lists from
					// these keys.
					if (isBranchingActivated && _isForMigrationContext) {
						busSelect.add(SELECT_MAIN_DERIVED_PRODUCTS_IDS);
					} else {
						busSelect.add(SELECT_ABSTRACT_DERIVED_PRODUCTS_IDS);
					}
					// Feature ids are selected only when the variant suite is registered and
					// features are included; otherwise products carry no feature list.
					if (isAppVariantRegistered && _includeConfigFeatures)
						busSelect.add(SELECT_CONFIG_FEATURE_ID_FROM_PRODUCT);
					if (_withDescription) {
						busSelect.add(SELECT_ATTRIBUTE_MARKETING_NAME);
						busSelect.add("current");
					}

					// get main product: single result
					MapList mlProducts = productsDomObj.getRelatedObjects(context, RELATIONSHIP_MAIN_PRODUCT,
							TYPE_PRODUCTS, busSelect, new StringList("id[connection]"), false, true, (short) 1, null,
							null, 0);
					Map<String, Object> currentProduct = null;
					TreeSeriesElementNecessaryData rootElementData = null;

					if (null != mlProducts && !mlProducts.isEmpty()) {
						// More than one main product is rejected with an exception, after closing
						// the trace scope.
						if (mlProducts.size() > 1) {
							ConfigTrace.TraceOut("ConfigDictionaryServices");
							throw new Exception(
									"ERROR : it is highly unexpected to have more than one Root Product !!! This must be investigated !!!");
						}

						// This counter is only traced; it counts the root plus each distinct
						// derived product.
						iCountProductStates++;

						// Retrieve objects specifics values
						Namespace targetns = root.getNamespace();

						// The TreeSeries takes the model's physical id and name, not the
						// product's.
						Element nodeVR = new Element("TreeSeries", targetns);
						nodeVR.setAttribute("Type", "ProductState");
						nodeVR.setAttribute("Uuid", "x'" + (String) model.get("physicalid") + "'");
						nodeVR.setAttribute("Name", (String) model.get("name"));

						// When product states are excluded, the node stays detached. The tree
						// built under it is then discarded, while the feature ids gathered from it
						// are still returned.
						if (_includeProductStates)
							root.addContent(nodeVR);

						for (Iterator<Map<String, Object>> iterator = mlProducts.iterator(); iterator.hasNext();) {
							currentProduct = iterator.next();
							if (null != currentProduct && !currentProduct.isEmpty()) {
								// Maps ids to data for one root product and all its derived
								// products; addProductStateWithChildsXML uses it to resolve each
								// child id.
								Map<String, TreeSeriesElementNecessaryData> tmpPMNecessaryData = new HashMap<String, TreeSeriesElementNecessaryData>();
								String RootProductId = (String) currentProduct.get("id");

								if (null != RootProductId && !RootProductId.isEmpty()) {
									rootElementData = new TreeSeriesElementNecessaryData(currentProduct);
									tmpPMNecessaryData.put(RootProductId, rootElementData);

									DomainObject DomObjRoot = DomainObject.newInstance(context, RootProductId);
									StringList busSelectNecessaryDataOnly = null;
									busSelectNecessaryDataOnly = busSelect;

									MapList subProductsList = null;

									// explore from Root to Sup
									MapList mlTmpDerivedProducts = null;

									// Recursion level 0 expands all levels, so every derived
									// product below the root is returned in one call, each
									// carrying its own derived ids for building the tree.
									if (isBranchingActivated && _isForMigrationContext) {
										mlTmpDerivedProducts = DomObjRoot.getRelatedObjects(context,
												RELATIONSHIP_MAIN_DERIVED, TYPE_PRODUCTS, busSelectNecessaryDataOnly,
												new StringList("id[connection]"), false, true, (short) 0, null, null,
												0);
									} else {
										mlTmpDerivedProducts = DomObjRoot.getRelatedObjects(context,
												RELATIONSHIP_DERIVED_ABSTRACT, TYPE_PRODUCTS, busSelectNecessaryDataOnly,
												new StringList("id[connection]"), false, true, (short) 0, null, null,
												0);
									}

									if (null != mlTmpDerivedProducts) {
										subProductsList = mlTmpDerivedProducts;
									}

									if (null != subProductsList) {
										for (Iterator<Map<String, Object>> productIte = subProductsList.iterator(); productIte
												.hasNext();) {
											Map<String, Object> productsMap = productIte.next();

											if (null != productsMap && !productsMap.isEmpty()) {
												String productsId = (String) productsMap.get("id");

												if (null != productsId && !productsId.isEmpty()) {
													TreeSeriesElementNecessaryData productsIdData = tmpPMNecessaryData
															.get(productsId);

													// A product reached through several paths appears
													// more than once. The first occurrence creates its
													// entry and later ones refresh it, which appends its
													// feature ids again; addProductStateWithChildsXML
													// removes such duplicates.
													if (null == productsIdData) {
														iCountProductStates++;
														productsIdData = new TreeSeriesElementNecessaryData(
																productsMap);
														tmpPMNecessaryData.put(productsId, productsIdData);
													} else {
														productsIdData.updateValues(productsMap);
													}
												} // end of productsId
											} // end of mapproducts
										} // end of iterator
									} // end of subProductsList

									// Builds the element tree from the root product downward and
									// returns its feature ids.
									StringList currentFeatureIdList = addProductStateWithChildsXML(context, RootProductId, tmpPMNecessaryData, nodeVR);
									configFeatureList.addAll(currentFeatureIdList);
								} // end of if RootProductId is empty
							} // end of mlProduct is empty
						} // end of iterator
					}
				}
			} else {
				ConfigTrace.Trace("ConfigDictionaryServices", "Not reading, not adding Product States");
			}
			ConfigTrace.Trace("ConfigDictionaryServices", "Number of Product States : " + iCountProductStates);
			ConfigTrace.TraceOut("ConfigDictionaryServices");
		} catch (Exception ex) {
			ConfigTrace.Trace("ConfigDictionaryServices", ex);
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}
		return configFeatureList;
	}

	/**
	 * Adds the product state and its derived products to the DOM.
	 * @param context
	 * @param productCurrentId
	 * @param rootMapProducts
	 * @param nodeVR
	 * @return the ids of the configuration features used by the product and its derived products
	 * @throws Exception
	 */
	private StringList addProductStateWithChildsXML(Context context, String productCurrentId,
			Map<String, TreeSeriesElementNecessaryData> rootMapProducts, Element nodeVR)
			throws Exception {
		try {
			StringList configFeatureList = new StringList();

			if (rootMapProducts != null && productCurrentId != null) {
				// Each id visited must be a key of rootMapProducts, since the looked-up data is
				// used without a null check; the ids come from the derived lists of entries built
				// by addProductStatesXML.
				TreeSeriesElementNecessaryData product = rootMapProducts.get(productCurrentId);
				Namespace targetns = nodeVR.getNamespace();

				// Retrieve objects specifics values
				Element nodeItem = new Element("TreeSeriesElement", targetns);
				nodeItem.setAttribute("Name", product.getName());
				nodeItem.setAttribute("Uuid", "x'"+ product.getPID() + "'");
				// TreeEvalIndex carries the Node Index attribute value.
				nodeItem.setAttribute("TreeEvalIndex", product.getNodeIndex());
				nodeItem.setAttribute("Description", product.getDescription());
				nodeItem.setAttribute("Revision", product.getRevision());
				if (_withDescription) {
					nodeItem.setAttribute("MarketingName", product.getMarketingName());
					if (_addCurrentState) {
						nodeItem.setAttribute("CurrentState", product.getCurrentState());
					}
				}

				// SequenceNumber comes from the rev index attribute when the product migration
				// variable is set, and from revindex in other migration runs. It is omitted
				// outside migration or when empty.
				String sequenceNumberStr = null;
				if (isBranchingActivated) {
					if (_isForMigrationContext && isDASpecificProductMigrationActivated)
						sequenceNumberStr = product.getAttributeRevIndex();
					else if (_isForMigrationContext)
						sequenceNumberStr = product.getRevindex();
				}
				if (null != sequenceNumberStr && !sequenceNumberStr.isEmpty()) {
					nodeItem.setAttribute("SequenceNumber", sequenceNumberStr);
				}

				// Children are attached to nodeItem regardless, so excluding product states
				// detaches the whole subtree under the TreeSeries node as well.
				if (_includeProductStates)
					nodeVR.addContent(nodeItem);

				StringList productsIdList = product.getDerivedElementsOids();

				// Depth-first recursion: each child's features are merged before this product's
				// own, skipping ids already present.
				for (Iterator<String> iterator = productsIdList.iterator(); iterator.hasNext();) {
					String tmpproductCurrent = iterator.next();
					if (tmpproductCurrent != null && !tmpproductCurrent.isEmpty()) {
						StringList currentFeatureList = addProductStateWithChildsXML(context, tmpproductCurrent, rootMapProducts, nodeItem);

						for (int ifeature = 0; ifeature < currentFeatureList.size(); ifeature++) {
							if (!configFeatureList.contains(currentFeatureList.get(ifeature)))
								configFeatureList.add(currentFeatureList.get(ifeature));
						}
					}
				}

				//
				// Get the list of used features by this product
				//
				StringList lFeatureOfThisProduct = product.getConfigFeatureList();
				// This product's ids are deduplicated, with null and empty ids dropped, then
				// appended after the children's. Example: own ids [A, B] and a child returning [B,
				// C] give [B, C, A].
				if (null != lFeatureOfThisProduct && !lFeatureOfThisProduct.isEmpty()) {
					StringList tmpConfigFeatureList = new StringList();
					for (int ifeature = 0; ifeature < lFeatureOfThisProduct.size(); ifeature++) {
						if (lFeatureOfThisProduct.get(ifeature) != null && !lFeatureOfThisProduct.get(ifeature).isEmpty()) {
							if (!tmpConfigFeatureList.contains(lFeatureOfThisProduct.get(ifeature)))
								tmpConfigFeatureList.add(lFeatureOfThisProduct.get(ifeature));
						}
					}
					for (int ifeature = 0; ifeature < tmpConfigFeatureList.size(); ifeature++) {
						if (!configFeatureList.contains(tmpConfigFeatureList.get(ifeature)))
							configFeatureList.add(tmpConfigFeatureList.get(ifeature));
					}

				}
			}
			return configFeatureList;
		} catch (Exception e) {
			ConfigTrace.Trace("ConfigDictionaryServices", e);
			throw e;
		}
	}

	/**
	 * Emits at most one Series element of Type Unit, using the model's physical id and name. It
	 * does so only when the model has an outgoing Model Build connection, the product line suite
	 * is registered and units are included.
	 */
	private void addUnitsXML(Context context, Map<String, Object> model, Element root) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addUnitsXML");
		try {
			boolean isAppProductLineRegistered = FrameworkUtil.isSuiteRegistered(context, "appVersionProductLine",
					false, null, null);

			int iCountBuilds = 0;
			if (isAppProductLineRegistered && _includeUnits) {
				ConfigTrace.Trace("ConfigDictionaryServices", "reading Units");

				if (null != model) {
					// Read from the model map, so the caller's selects must include this from[...]
					// key; its value is compared with "true", ignoring case.
					String modelBuild = (String) model.get("from[" + RELATIONSHIP_MODEL_BUILD + "]");
					if (modelBuild != null && modelBuild.equalsIgnoreCase("true")) {
						// Retrieve objects specifics values
						Namespace targetns = root.getNamespace();

						Element nodeBuild = new Element("Series", targetns);
						nodeBuild.setAttribute("Type", "Unit");
						nodeBuild.setAttribute("Uuid", "x'" + (String) model.get("physicalid") + "'");
						nodeBuild.setAttribute("Name", (String) model.get("name"));
						root.addContent(nodeBuild);
						iCountBuilds++;
					}
				}
			} else {
				ConfigTrace.Trace("ConfigDictionaryServices", "Not reading, not adding Units");
			}
			ConfigTrace.Trace("ConfigDictionaryServices", "Number of Unit Series : " + iCountBuilds);
		} catch (Exception ex) {
			ConfigTrace.Trace("ConfigDictionaryServices", ex);
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//TODO ADD ATTRIBUTE FOR subTYPE
	private void addManufPlansXML(Context context, Map<String, Object> model, Element root) throws Exception {
		// Builds one TreeSeries of Type ManufPlan from the model's manufacturing plan master. The
		// master is found through an incoming Series Master connection, its managed root plan
		// through Managed Root, and all plans derived from that root below it.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addManufPlansXML");
		try {
			// Without the manufacturing planning schema suite, or with manufacturing plans
			// excluded, nothing is read and the count stays 0.
			boolean isAppPDMRegistered = FrameworkUtil.isSuiteRegistered(context,
					"appSchemaDesignManufacturingPlanning", false, null, null);
			int iCountManufPlans = 0;
			if (isAppPDMRegistered && _includeManufPlans) {
				ConfigTrace.Trace("ConfigDictionaryServices", "reading Manufacturing Plans");
				if (null != model) {
					DomainObject productsDomObj = (DomainObject) model.get("DOMAINOBJECT");
					StringList busSelect = new StringList();
					busSelect.add("id");
					busSelect.add("name");
					busSelect.add("physicalid");
					busSelect.add("description");
					busSelect.add("revision");
					busSelect.add(SELECT_ATTRIBUTE_NODE_INDEX);

					if (isBranchingActivated) {
						if (_isForMigrationContext && isDASpecificProductMigrationActivated)
							busSelect.add(SELECT_ATTRIBUTE_REV_INDEX);
						else if (_isForMigrationContext)
							busSelect.add("revindex");
					}

					busSelect.add(SELECT_PARENT_PRODUCT_ID);
					// Unlike products, plans always select the abstract derived ids and always
					// expand through the abstract derived relationship, even in migration context.
					busSelect.add(SELECT_ABSTRACT_DERIVED_PRODUCTS_IDS);
					if (_withDescription) {
						busSelect.add(SELECT_ATTRIBUTE_TITLE);
						busSelect.add("current");
					}

					// getMasterManufacturingPlanSeries : single result
					MapList mlManufacturingPlanMaster = productsDomObj.getRelatedObjects(context,
							RELATIONSHIP_SERIES_MASTER, TYPE_MANUFACTURING_PLAN_MASTER, busSelect,
							new StringList("id[connection]"), true, false, (short) 1, null, null, 0);
					Map<String, Object> tmpManufPlanMasterMap = null;
					String tmpManufPlanMasterId = null;
					if (null != mlManufacturingPlanMaster && !mlManufacturingPlanMaster.isEmpty()) {
						for (Iterator<Map<String, Object>> iterator = mlManufacturingPlanMaster
								.iterator(); iterator.hasNext();) {
							tmpManufPlanMasterMap = iterator.next();
							// Only the first master is used; any further masters are ignored.
							break; // Only one expected
						}
					}
					if (null != tmpManufPlanMasterMap && !tmpManufPlanMasterMap.isEmpty()) {
						tmpManufPlanMasterId = (String) tmpManufPlanMasterMap.get("id");
					}
					if (null != tmpManufPlanMasterId && !tmpManufPlanMasterId.isEmpty()) {

						// getManagedRoot : single result
						DomainObject manufPlanMasterDO = new DomainObject(tmpManufPlanMasterId);
						MapList mlManagedManufPlan = manufPlanMasterDO.getRelatedObjects(context,
								RELATIONSHIP_MANAGED_ROOT, TYPE_MANUFACTURING_PLAN, busSelect,
								new StringList("id[connection]"), false, true, (short) 1, null, null, 0);
						Map<String, Object> currentManufPlan = null;
						TreeSeriesElementNecessaryData rootElementData = null;

						if (null != mlManagedManufPlan && !mlManagedManufPlan.isEmpty()) {
							// A second managed root is rejected with an exception, after closing
							// the trace scope.
							if (mlManagedManufPlan.size() > 1) {
								ConfigTrace.TraceOut("ConfigDictionaryServices");
								throw new Exception("ERROR : it is highly unexpected to have more than one Managed Root !!! This must be investigated.");
							}
							iCountManufPlans++;

							// Retrieve objects specifics values
							Namespace targetns = root.getNamespace();

							Element nodeVR = new Element("TreeSeries", targetns);
							nodeVR.setAttribute("Type", "ManufPlan");
							// In migration context the TreeSeries carries the master's physical id
							// and name; otherwise it carries the model's.
							if (_isForMigrationContext) {
								nodeVR.setAttribute("Uuid", "x'" + (String) tmpManufPlanMasterMap.get("physicalid") + "'");
								nodeVR.setAttribute("Name", (String) tmpManufPlanMasterMap.get("name"));
							} else {
								nodeVR.setAttribute("Uuid", "x'" + (String) model.get("physicalid") + "'");
								nodeVR.setAttribute("Name", (String) model.get("name"));
							}

							// Unlike the product TreeSeries, this node is always attached, since
							// this method only reaches here when manufacturing plans are included.
							root.addContent(nodeVR);
							for (Iterator<Map<String, Object>> iterator = mlManagedManufPlan.iterator(); iterator
									.hasNext();) {
								Map<String, TreeSeriesElementNecessaryData> tmpPMNecessaryData = new HashMap<String, TreeSeriesElementNecessaryData>();
								currentManufPlan = iterator.next();
								if (null != currentManufPlan && !currentManufPlan.isEmpty()) {
									String RootModuleId = (String) currentManufPlan.get("id");
									if (null != RootModuleId && !RootModuleId.isEmpty()) {
										rootElementData = new TreeSeriesElementNecessaryData(currentManufPlan);
										tmpPMNecessaryData.put(RootModuleId, rootElementData);
										DomainObject DomObjRoot = DomainObject.newInstance(context, RootModuleId);
										StringList busSelectNecessaryDataOnly = null;
										busSelectNecessaryDataOnly = busSelect;
										MapList subModulesList = null;

										// explore from Root to Sup
										MapList mlTmpDerivedManufacturingPlan = DomObjRoot.getRelatedObjects(context,
												RELATIONSHIP_DERIVED_ABSTRACT, TYPE_MANUFACTURING_PLAN,
												busSelectNecessaryDataOnly, new StringList("id[connection]"), false, true,
												(short) 0, null, null, 0);
										if (null != mlTmpDerivedManufacturingPlan) {
											subModulesList = mlTmpDerivedManufacturingPlan;
										}

										if (null != subModulesList) {
											for (Iterator<Map<String, Object>> moduleIte = subModulesList
													.iterator(); moduleIte.hasNext();) {
												Map<String, Object> modulesMap = moduleIte.next();
												if (null != modulesMap && !modulesMap.isEmpty()) {
													String modulesId = (String) modulesMap.get("id");
													if (null != modulesId && !modulesId.isEmpty()) {
														TreeSeriesElementNecessaryData moduleIdData = tmpPMNecessaryData
																.get(modulesId);
														// Repeated occurrences refresh the existing entry
														// instead of adding a new one, so each plan appears
														// once in the map and is counted once.
														if (null == moduleIdData) {
															iCountManufPlans++;
															moduleIdData = new TreeSeriesElementNecessaryData(modulesMap);
															tmpPMNecessaryData.put(modulesId, moduleIdData);
														} else {
															moduleIdData.updateValues(modulesMap);
														}
													}
												}
											}
										}
										// Builds the element tree from the root plan downward.
										addManufacturingPlanWithChildsXML(context, RootModuleId, tmpPMNecessaryData, nodeVR);
									}
								}
							}
						}
					}
				}
			} else {
				ConfigTrace.Trace("ConfigDictionaryServices", "Not reading, not adding Manufacturing Plans");
			}
			ConfigTrace.Trace("ConfigDictionaryServices", "Number of Manufacturing Plans : " + iCountManufPlans);
		} catch (Exception ex) {
			ConfigTrace.Trace("ConfigDictionaryServices", ex);
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Builds one TreeSeriesElement per plan and recurses into its derived ids. Each id must be a
	 * key of rootMapManufPlans, since the looked-up data is used without a null check.
	 */
	private void addManufacturingPlanWithChildsXML(Context context, String manufacPlanCurrent,
			Map<String, TreeSeriesElementNecessaryData> rootMapManufPlans, Element nodeVR)
					throws Exception {
		try {
			if (rootMapManufPlans != null) {
				TreeSeriesElementNecessaryData manufacturingPlan = rootMapManufPlans.get(manufacPlanCurrent);
				Namespace targetns = nodeVR.getNamespace();

				// Retrieve objects specifics values
				Element nodeItem = new Element("TreeSeriesElement", targetns);
				nodeItem.setAttribute("Name", manufacturingPlan.getName());
				nodeItem.setAttribute("Uuid", "x'" + manufacturingPlan.getPID() + "'");
				nodeItem.setAttribute("TreeEvalIndex", manufacturingPlan.getNodeIndex());
				nodeItem.setAttribute("Description", manufacturingPlan.getDescription());
				nodeItem.setAttribute("Revision", manufacturingPlan.getRevision());
				if (_withDescription) {
					// Plans carry the Title attribute, which was read into the display name slot.
					nodeItem.setAttribute("DisplayName", manufacturingPlan.getDisplayName());
					if (_addCurrentState) {
						nodeItem.setAttribute("CurrentState", manufacturingPlan.getCurrentState());
					}
				}
				String sequenceNumberStr = null;
				if (isBranchingActivated) {
					// With the manufacturing plan migration variable set, the element directly
					// under the TreeSeries node (the root plan) gets no SequenceNumber; only plans
					// nested under another TreeSeriesElement take the rev index attribute. Other
					// migration runs use revindex for every plan.
					if (_isForMigrationContext && isDASpecificManufPlanMigrationActivated) {
						if (!nodeVR.getName().equals("TreeSeries")) {
							sequenceNumberStr = manufacturingPlan.getAttributeRevIndex();
						}
					} else if (_isForMigrationContext)
						sequenceNumberStr = manufacturingPlan.getRevindex();
				}

				if (null != sequenceNumberStr && !sequenceNumberStr.isEmpty()) {
					nodeItem.setAttribute("SequenceNumber", sequenceNumberStr);
				}

				nodeVR.addContent(nodeItem);

				// Children are appended below nodeItem in the order of the derived ids list.
				StringList manufacPlanIdList = manufacturingPlan.getDerivedElementsOids();
				if (null != manufacPlanIdList && !manufacPlanIdList.isEmpty()) {
					for (Iterator<String> iterator = manufacPlanIdList.iterator(); iterator.hasNext();) {
						String tmpManufacPlanCurrentId = iterator.next();
						if (tmpManufacPlanCurrentId != null && !tmpManufacPlanCurrentId.isEmpty())
							addManufacturingPlanWithChildsXML(context, tmpManufacPlanCurrentId, rootMapManufPlans, nodeItem);
					}
				}
			}
		} catch (Exception e) {
			ConfigTrace.Trace("ConfigDictionaryServices", e);
			throw e;
		}
	}

	/**
	 * Expands the model two levels along Configuration Criteria and First Configuration Item
	 * connections, to any type. Level-1 results become MilestonesTrack elements, and level-2
	 * results become Milestone elements under the most recent track, each followed by its
	 * dependency chain. Only the include flag is checked here, not a suite registration.
	 */
	private void addMilestonesXML(Context context, Map<String, Object> model, Element root) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addMilestonesXML");
		int iCountMilestones = 0;

		if (_includeMilestones) {
			ConfigTrace.Trace("ConfigDictionaryServices", "reading Milestones");
			try {
				if (model != null) {
					DomainObject modDomObj = (DomainObject) model.get("DOMAINOBJECT");
					
					StringList objSelects = new StringList(); 

					objSelects.add("id");
					objSelects.add("physicalid");
					objSelects.add("name");
					objSelects.add("type");
					objSelects.add(SELECT_ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE);
					objSelects.add("description");
					objSelects.add(SELECT_ATTRIBUTE_NODE_INDEX);
					objSelects.add(SELECT_DEPENDENCIES_IDS);

					if (null != modDomObj) {
						// I'm only interested by relationships cfg conf and cfg first
						MapList someConfItems = modDomObj.getRelatedObjects(context,
								RELATIONSHIP_CONFIGURATION_CRITERIA + "," + RELATIONSHIP_FIRST_CONFIGURATION_ITEM,
								"*", objSelects, null, false, true, (short) 2, null, null, 0);

						if (null != someConfItems && !someConfItems.isEmpty()) {
							Namespace targetns = root.getNamespace();

							Iterator<Map<String, Object>> it = someConfItems.iterator();
							// nodeMTR holds the last track seen, so each level-2 row must come
							// after its level-1 row in the expansion result; otherwise there is no
							// track to attach it to.
							Element nodeMTR = null;
							Element nodeBlock = null;
							String strPID = null;
							
							while (it.hasNext()) {
								Map<String, Object> mod = it.next();
								if (null != mod && !mod.isEmpty()) {
									// getRelatedObjects adds a "level" entry to each row, giving
									// its depth from the model.
									if (((String) mod.get("level")).equalsIgnoreCase("1")) {
										// Configuration Item is a MilestonesTrack
										nodeMTR = new Element("MilestonesTrack", targetns);
										nodeMTR.setAttribute("Uuid",
												"x'" + (String) mod.get("physicalid") + "'");
										nodeMTR.setAttribute("Name", (String) mod.get("name"));
										nodeMTR.setAttribute("Discipline",
												(String) mod.get(SELECT_ATTRIBUTE_MILESTONE_TRACK_DISCIPLINE));
										nodeMTR.setAttribute("Description", (String) mod.get("description"));
										root.addContent(nodeMTR);
									} else {
										// Configuration Item is a Milestone
										// Construct a tree based on the
										// dependency relationships
										nodeBlock = new Element("Milestone", targetns);
										strPID = (String) mod.get("physicalid");
										nodeBlock.setAttribute("Name", (String) mod.get("name"));
										nodeBlock.setAttribute("Uuid", "x'" + strPID + "'");
										nodeBlock.setAttribute("TreeEvalIndex",
												(String) mod.get(SELECT_ATTRIBUTE_NODE_INDEX));
										nodeBlock.setAttribute("Description",
												(String) mod.get("description"));
										nodeMTR.addContent(nodeBlock);
										iCountMilestones++;

										// The counter adds the milestones appended by the
										// dependency chain below this one.
										iCountMilestones += addMilestoneChildrenXML(context,  strPID, 
												(String) mod.get(SELECT_DEPENDENCIES_IDS), nodeBlock);
									}
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				ConfigTrace.Trace("ConfigDictionaryServices", ex);
				ConfigTrace.TraceOut("ConfigDictionaryServices");
				throw ex;
			}
		} else {
			ConfigTrace.Trace("ConfigDictionaryServices", "Not reading, not adding Milestones");
		}

		ConfigTrace.Trace("ConfigDictionaryServices", "Number of Milestones : " + iCountMilestones);
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Holds the selected values of one milestone, read by addMilestoneChildrenXML while following
	 * the dependency chain; every value is taken as a single String.
	 */
	private class MilestoneElementNecessaryData {
		String _objectId = null;
		String _name = null;
		String _physicalid = null;
		String _NodeIndex = null;
		String _description = null;
		String _dependencyId = null;

		public MilestoneElementNecessaryData(Map<String, String> object) {
			_objectId = object.get("id");
			_name = object.get("name");
			_physicalid = object.get("physicalid");
			_NodeIndex = object.get(SELECT_ATTRIBUTE_NODE_INDEX);
			_description = object.get("description");
			// This is the id of the object on the from side of a Dependency connection ending at
			// this milestone; it becomes the next link of the chain.
			_dependencyId = object.get(SELECT_DEPENDENCIES_IDS);
		}

		String getId() {
			return _objectId;
		}
		String getName() {
			return _name;
		}
		String getPID() {
			return _physicalid;
		}
		String getNodeIndex() {
			return _NodeIndex;
		}
		String getDescription() {
			return _description;
		}
		String getDependencyId() {
			return _dependencyId;
		}
	}

	/**
	 * Expands incoming Dependency connections from the milestone to all levels and indexes the
	 * results by id. It then follows one chain starting at dependencyId: each milestone found is
	 * appended inside the previous one, and its own dependency id becomes the next key. Example:
	 * dependencyId D1, with D1 depending on D2 and D2 on nothing, gives Milestone D1 containing
	 * Milestone D2 and returns 2. The chain stops at a null id or an id not in the results.
	 */
	private int addMilestoneChildrenXML(Context context, String dependentMilestone, String dependencyId,
			Element currentElt) throws Exception {
		int iCountMilestones = 0;
		Element nodeBlock = null;

		try {
			DomainObject mileDomainObject = DomainObject.newInstance(context, dependentMilestone);
			StringList objSelects = new StringList();
			objSelects.add("id");
			objSelects.add("physicalid");
			objSelects.add("name");
			objSelects.add("description");
			objSelects.add(SELECT_ATTRIBUTE_NODE_INDEX);
			objSelects.add(SELECT_DEPENDENCIES_IDS);

			MapList someDependencies = mileDomainObject.getRelatedObjects(context, RELATIONSHIP_DEPENDENCY, "*",
					objSelects, null, true, false, (short) 0, null, null, 0);

			if (null != someDependencies) {
				Map<String, MilestoneElementNecessaryData> tmpMilestonesNecessaryData = new HashMap<String, MilestoneElementNecessaryData>();

				Iterator<Map<String, Object>> it = someDependencies.iterator();
				Map<String, Object> dependency = null;
				Namespace targetns = currentElt.getNamespace();

				while (it.hasNext()) {
					dependency = it.next();

					if (null != dependency && !dependency.isEmpty()) {
						MilestoneElementNecessaryData milestoneData = new MilestoneElementNecessaryData((Map) dependency);
						// Keyed by object id because dependency ids are object ids; when several
						// rows share an id, the last one read is kept.
						tmpMilestonesNecessaryData.put((String) dependency.get("id"), milestoneData);
					}
				}

				MilestoneElementNecessaryData element;   
				String nextDependencyId = dependencyId;

				while (null != nextDependencyId) {
					element = tmpMilestonesNecessaryData.get(nextDependencyId);

					if (null != element) {
						nodeBlock = new Element("Milestone", targetns);
						nodeBlock.setAttribute("Name", element.getName());
						nodeBlock.setAttribute("Uuid", "x'" + element.getPID() + "'");
						nodeBlock.setAttribute("TreeEvalIndex", element.getNodeIndex());
						nodeBlock.setAttribute("Description", element.getDescription());
						iCountMilestones++;

						currentElt.addContent(nodeBlock);
						// Moving currentElt down makes each next milestone a child of the one just
						// added, so the chain is nested rather than listed side by side.
						currentElt = nodeBlock;
						nextDependencyId = element.getDependencyId();
					} else 
						nextDependencyId = null;
				}
			}
		} catch (Exception e) {
			ConfigTrace.Trace("ConfigDictionaryServices", e);
			throw e;
		}

		return iCountMilestones;
	}

	/**
	 * Snapshot of one product or manufacturing plan, taken from a select map. The derived ids
	 * drive the recursive tree building, and the feature ids feed the feature section. Optional
	 * fields stay null when their select was not requested.
	 */
	private class TreeSeriesElementNecessaryData {
		String _objectId = null;
		String _name = null;
		String _physicalid = null;
		String _NodeIndex = null;
		String _description = null;
		String _Revision = null;
		String _mig_revindex = null;
		String _mig_attribute_RevIndex = null;
		StringList _abstractDerivedProducts_objectids = null;
		StringList _featureIdList = null;
		String _displayName = null;
		String _marketingName = null;
		String _currentState = null;

		@SuppressWarnings("unchecked")
		public TreeSeriesElementNecessaryData(Map<String, Object> object) {
			_objectId = (String) object.get("id");
			_name = (String) object.get("name");
			_physicalid = (String) object.get("physicalid");
			_NodeIndex = (String) object.get(SELECT_ATTRIBUTE_NODE_INDEX);
			_description = (String) object.get("description");
			_Revision = (String) object.get("revision");
			// Migration and description values are set only when present in the map, so an absent
			// select leaves the field null.
			if (null != object.get("revindex")) {
				_mig_revindex = (String) object.get("revindex");
			}
			if (null != object.get(SELECT_ATTRIBUTE_REV_INDEX)) {
				_mig_attribute_RevIndex = (String) object.get(SELECT_ATTRIBUTE_REV_INDEX);
			}
			if (null != object.get(SELECT_ATTRIBUTE_MARKETING_NAME)) {
				_marketingName = (String) object.get(SELECT_ATTRIBUTE_MARKETING_NAME);
			}
			if (null != object.get(SELECT_ATTRIBUTE_TITLE)) {
				_displayName = (String) object.get(SELECT_ATTRIBUTE_TITLE);
			}
			if (null != object.get("current")) {
				_currentState = (String) object.get("current");
			}

			readDerivedProductIds(object);

			Object tmpCfgFeaturesOject = null;

			StringList lCfgSelects = new StringList();
			lCfgSelects.add(GET_CONFIG_FEATURE_ID_FROM_PRODUCT);
			lCfgSelects.add(GET_CONFIG_FEATURE_ID_FROM_PRODUCT_VARIES_BY);
			lCfgSelects.add(GET_MAND_CONFIG_FEATURE_ID_FROM_PRODUCT);

			// Each of the three selects may be missing, a single id or a StringList. Present
			// values are appended to one list, created only when needed, so the list stays null
			// when none is present.
			for (Iterator iterator = lCfgSelects .iterator(); iterator.hasNext();) {
				String currentSelect = (String) iterator.next();
				tmpCfgFeaturesOject = object.get(currentSelect);

				if (null != tmpCfgFeaturesOject) {
					if (null == _featureIdList)
						_featureIdList = new StringList();

					if (tmpCfgFeaturesOject instanceof StringList)
						_featureIdList.addAll((StringList) tmpCfgFeaturesOject);
					else
						_featureIdList.add((String) tmpCfgFeaturesOject);
				}
			}
		}

		/** Reads the derived product ids of the object's map into a new list. */
		@SuppressWarnings("unchecked")
		private void readDerivedProductIds(Map<String, Object> object) {
			// A list is always allocated here, so the derived ids are never null and the tree
			// builders iterate them without a check.
			_abstractDerivedProducts_objectids = new StringList();

			// The abstract derived select may come back as one String, a StringList for several
			// connections, or a map whose values are taken as ids.
			Object oStToTest = object.get(SELECT_ABSTRACT_DERIVED_PRODUCTS_IDS);
			if (oStToTest != null) {
				if (oStToTest.getClass() == String.class) {
					_abstractDerivedProducts_objectids.add((String) oStToTest);
				} else if (oStToTest.getClass() == StringList.class) {
					_abstractDerivedProducts_objectids.addAll((StringList) oStToTest);
				} else {
					Map mapToTest = (Map) oStToTest;
					if (null != mapToTest)
						_abstractDerivedProducts_objectids.addAll(mapToTest.values());
				}
			}

			// From the Main Derived select, only a single String value is added; the migration
			// expansion is what selects this key.
			Object tmpMainDerivedProductsIdsObjectOject = object.get(SELECT_MAIN_DERIVED_PRODUCTS_IDS);
			if (tmpMainDerivedProductsIdsObjectOject != null) {
				if (tmpMainDerivedProductsIdsObjectOject.getClass() == String.class) {
					_abstractDerivedProducts_objectids.add((String) tmpMainDerivedProductsIdsObjectOject);
				}
			}
		}

		@SuppressWarnings("unchecked")
		public void updateValues(Map<String, Object> object) throws Exception {
			// Refuses a map that belongs to another object; Objects.equals treats two null ids as
			// matching.
			String objectid = (String) object.get("id");

			if (!Objects.equals(objectid, _objectId))
				throw new Exception("ERROR : Map of selects does not correspond to object.");

			// Base fields are overwritten even with null, while the optional fields below change
			// only when present.
			_name = (String) object.get("name");
			_physicalid = (String) object.get("physicalid");
			_NodeIndex = (String) object.get(SELECT_ATTRIBUTE_NODE_INDEX);
			_description = (String) object.get("description");
			_Revision = (String) object.get("revision");
			if (null != object.get("revindex")) {
				_mig_revindex = (String) object.get("revindex");
			}
			if (null != object.get(SELECT_ATTRIBUTE_REV_INDEX)) {
				_mig_attribute_RevIndex = (String) object.get(SELECT_ATTRIBUTE_REV_INDEX);
			}
			if (null != object.get(SELECT_ATTRIBUTE_MARKETING_NAME)) {
				_marketingName = (String) object.get(SELECT_ATTRIBUTE_MARKETING_NAME);
			}
			if (null != object.get(SELECT_ATTRIBUTE_TITLE)) {
				_displayName = (String) object.get(SELECT_ATTRIBUTE_TITLE);
			}
			if (null != object.get("current")) {
				_currentState = (String) object.get("current");
			}

			// After an update the derived-ids list is rebuilt from the map.
			// Feature ids, by contrast, are appended to those already held.
			readDerivedProductIds(object);

			Object tmpCfgFeaturesOject = null;

			StringList lCfgSelects = new StringList();
			lCfgSelects.add(GET_CONFIG_FEATURE_ID_FROM_PRODUCT);
			lCfgSelects.add(GET_CONFIG_FEATURE_ID_FROM_PRODUCT_VARIES_BY);
			lCfgSelects.add(GET_MAND_CONFIG_FEATURE_ID_FROM_PRODUCT);

			for (Iterator iterator = lCfgSelects .iterator(); iterator.hasNext();) {
				String currentSelect = (String) iterator.next();
				tmpCfgFeaturesOject = object.get(currentSelect);

				if (null != tmpCfgFeaturesOject) {
					if (null == _featureIdList)
						_featureIdList = new StringList();

					if (tmpCfgFeaturesOject instanceof StringList)
						_featureIdList.addAll((StringList) tmpCfgFeaturesOject);
					else
						_featureIdList.add((String) tmpCfgFeaturesOject);
				}

			}
		}

		public String getName() {
			return _name;
		}

		public String getPID() {
			return _physicalid;
		}

		public String getNodeIndex() {
			return _NodeIndex;
		}

		public String getDescription() {
			return _description;
		}

		public String getRevision() {
			return _Revision;
		}

		public String getAttributeRevIndex() {
			return _mig_attribute_RevIndex;
		}

		public String getRevindex() {
			return _mig_revindex;
		}

		public String getDisplayName() {
			return _displayName;
		}

		public String getMarketingName() {
			return _marketingName;
		}

		public String getCurrentState() {
			return _currentState;
		}

		/**
		 * Never null, since readDerivedProductIds always allocates the list.
		 */
		public StringList getDerivedElementsOids() {
			return _abstractDerivedProducts_objectids;
		}

		/**
		 * Null when none of the feature selects was present in any map read; it may contain
		 * duplicates after updateValues.
		 */
		public StringList getConfigFeatureList() {
			return _featureIdList;
		}
	}

	/**
	 * Reads all collected feature ids in one getInfo call and appends one Feature element per
	 * feature, with its options nested inside, directly under the root. Nothing is read when the
	 * variant suite is unregistered, features are excluded or the id list is empty.
	 */
	private void addConfigFeaturesXML(Context context, StringList lFeatures, Element root) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addConfigFeaturesXML");

		try {
			boolean isAppVariantRegistered = FrameworkUtil.isSuiteRegistered(context, "appVersionVariantConfiguration",
					false, null, null);

			int iCountOptions = 0;
			if (isAppVariantRegistered && _includeConfigFeatures) {
				ConfigTrace.Trace("ConfigDictionaryServices", "reading Configuration Features");

				if (null != lFeatures && !lFeatures.isEmpty()) {

					// getInfo takes a String array, so the list's Object array is copied into one.
					String[] lFeatStr = Arrays.copyOf(lFeatures.toArray(), lFeatures.size(), String[].class);

					ConfigTrace.Trace("ConfigDictionaryServices", "Number of Configuration Features : " + lFeatures.size());
					StringList busSelects = new StringList();
					busSelects.add("id");
					busSelects.add("name");
					busSelects.add(SELECT_ATTRIBUTE_DISPLAY_NAME);
					busSelects.add("revision");
					busSelects.add(SELECT_ATTRIBUTE_SEQUENCE_ORDER);
					busSelects.add("type");
					busSelects.add("logicalid");
					busSelects.add("physicalid");
					busSelects.add("description");
					busSelects.add(SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE);
					busSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "id");
					busSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "name");
					busSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + SELECT_ATTRIBUTE_DISPLAY_NAME);
					busSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "revision");
					busSelects.add(SELECT_CONFIG_OPTIONS_SEQORDER_FROM_FEATURE);
					busSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "type");
					busSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "logicalid");
					busSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "physicalid");
					busSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "description");
					busSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE
							+ SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE);

					// selects returning one value per connected option
					StringList multiValueSelects = new StringList();
					multiValueSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "id");
					multiValueSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "name");
					multiValueSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "revision");
					multiValueSelects.add(SELECT_CONFIG_OPTIONS_SEQORDER_FROM_FEATURE);
					multiValueSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + SELECT_ATTRIBUTE_DISPLAY_NAME);
					multiValueSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "type");
					multiValueSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "logicalid");
					multiValueSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "physicalid");
					multiValueSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE + "description");
					multiValueSelects.add(SELECT_CONFIG_OPTION_FROM_FEATURE
							+ SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE);

					// Selects named in the second list come back as StringList even for one
					// option, which the StringList casts in addConfigFeatureWithChildsXML depend
					// on. The option values arrive as parallel lists indexed by option.
					MapList ml = DomainObject.getInfo(context, lFeatStr, busSelects, multiValueSelects, false);

					for (Object genMap : ml) {
						@SuppressWarnings("unchecked")
						Map<String, Object> feat = (Map<String, Object>) genMap;

						if (feat != null && !feat.isEmpty()) {
							// The total counts options, not features.
							iCountOptions += addConfigFeatureWithChildsXML(context, feat, root);
						}
					}
				}
			} else {
				ConfigTrace.Trace("ConfigDictionaryServices", "Not reading, not adding Configuration Features");
			}
			ConfigTrace.Trace("ConfigDictionaryServices", "Number of Configuration Options : " + iCountOptions);
		} catch (Exception ex) {
			ConfigTrace.Trace("ConfigDictionaryServices", ex);
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Builds the Feature element for one feature map, with Uuid taken from the logical id, then
	 * one nested Feature element per option, with Uuid taken from the option's physical id. The
	 * i-th entry of every option select list belongs to the same option: ids [o1, o2] with names
	 * [n1, n2] give two children named n1 and n2. Returns the number of options added.
	 */
	private int addConfigFeatureWithChildsXML(Context context, Map<String, Object> feat, Element root)
			throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addConfigFeatureWithChildsXML");
		int iCountOptions = 0;
		try {
			if (feat != null && !feat.isEmpty()) {
				Namespace targetns = root.getNamespace();

				// Retrieve objects specifics values
				Element nodeCF = new Element("Feature", targetns);
				nodeCF.setAttribute("Type", "ConfigFeature");
				nodeCF.setAttribute("Name", (String) feat.get("name"));
				nodeCF.setAttribute("Uuid", "x'" + (String) feat.get("logicalid") + "'");
				nodeCF.setAttribute("Description", (String) feat.get("description"));
				nodeCF.setAttribute("SelectionType", (String) feat.get(SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE));
				// The feature node is attached before its optional attributes and options are
				// added; later additions to the attached element still appear in the document.
				root.addContent(nodeCF);

				if (_withDescription) {
					nodeCF.setAttribute("DisplayName", (String) feat.get(SELECT_ATTRIBUTE_DISPLAY_NAME));
					nodeCF.setAttribute("Revision", (String) feat.get("revision"));
				}
				// Null when the map has no option id entry; the option lists are then not read.
				StringList lConfOpt = (StringList) feat.get(SELECT_CONFIG_OPTION_FROM_FEATURE + "id");

				if (null != lConfOpt) {
					for (int iIdx = 0; iIdx < lConfOpt.size(); iIdx++) {
						Element nodeVal = new Element("Feature", targetns);
						nodeVal.setAttribute("Type", "ConfigFeature");
						nodeVal.setAttribute("Name",
								(String) ((StringList) feat.get(SELECT_CONFIG_OPTION_FROM_FEATURE + "name")).get(iIdx));
						nodeVal.setAttribute("Uuid", "x'" +
								(String) ((StringList) feat.get(SELECT_CONFIG_OPTION_FROM_FEATURE + "physicalid")).get(iIdx) + "'");
						nodeVal.setAttribute("Description",
								(String) ((StringList) feat.get(SELECT_CONFIG_OPTION_FROM_FEATURE + "description")).get(iIdx));
						nodeVal.setAttribute("SelectionType",
								(String) ((StringList) feat
										.get(SELECT_CONFIG_OPTION_FROM_FEATURE + SELECT_ATTRIBUTE_CONFIGURATION_SELECTION_TYPE))
										.get(iIdx));
						if (_withDescription) {
							nodeVal.setAttribute("DisplayName",
									(String) ((StringList) feat
											.get(SELECT_CONFIG_OPTION_FROM_FEATURE
													+ SELECT_ATTRIBUTE_DISPLAY_NAME)).get(iIdx));
							nodeVal.setAttribute("SequenceOrder",
									(String) ((StringList) feat.get(SELECT_CONFIG_OPTIONS_SEQORDER_FROM_FEATURE))
									.get(iIdx));
						}

						nodeCF.addContent(nodeVal);
						iCountOptions++;
					}
				}
			}

		} catch (Exception ex) {
			ConfigTrace.Trace("ConfigDictionaryServices", ex);
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return iCountOptions;
	}

	/**
	 * Returns typeName followed by each derived type reported by MQL. The derivative select,
	 * dumped with a '|' separator, is split into names: a result "A|B" gives [typeName, A, B], and
	 * an empty result gives only [typeName]. A null typeName returns an empty list without any
	 * query.
	 */
	private static StringList getTypesList(Context ctx, String typeName) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "getTypesList");

		if (null == typeName) {
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return new StringList();
		}
		StringList ret = new StringList(typeName);

		MQLCommand mql = new MQLCommand();

		// $1 and $2 are bound to the extra arguments of executeCommand, so the type name is passed
		// as a parameter rather than spliced into the command.
		String command = "print type $1 select derivative dump $2";
		mql.executeCommand(ctx, command, typeName, "|");
		String res = mql.getResult().trim();
		StringTokenizer tokenizer = new StringTokenizer(res, "|");

		while (tokenizer.hasMoreTokens()) {
			final String parsedstr = tokenizer.nextToken();
			ret.add(parsedstr);
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");

		return ret;
	}

	/**
	 * Throws unless both the model id and the compiled filter are non-empty. It collects the
	 * change actions whose expression context path starts at the model, with their compiled
	 * expressions, and asks the expression analysis services whether the filter is included in
	 * them. Returns null when no object is collected, which is always the case for
	 * CFG_TYPE_FEATURE.
	 */
	public IConfigExpressionAnalysisServices.CfgInclusionResult getImpactedObjectsStatusFromFilter(final Context Context, final String     ModelId,      final String                                FilterCompiledBinary, final objectTypes ObjectType, final Map<String, IConfigExpressionAnalysisServices.CfgInclusion> HandlesToResult)
			throws Exception {

		IConfigExpressionAnalysisServices.CfgInclusionResult retResult = null;

		ConfigTrace.TraceIn("ConfigDictionaryServices", "getImpactedObjectsStatusFromFilter");

		if (null != ModelId && !ModelId.isEmpty()) {

			ConfigTrace.Trace("ConfigDictionaryServices", "ModelID = " + ModelId);
			if (null != FilterCompiledBinary && !FilterCompiledBinary.isEmpty()) {
				ConfigTrace.Trace("ConfigDictionaryServices", "FilterCompiledBinary = " + FilterCompiledBinary);
				try {

					// Field separator for the dump output; each result line is split on it below.
					String ampersand = "%";
					// Get the change action impacted by the model : [MODEL].fromrel[NoSubTypes].Change Action
					/*
					 * temp query bus $1 $2 $3 where $4 select $5 $6 dump $7
					 *     Change Action
					 *     *
					 *     *
					 *     paths[Expression Context].path.element[0].physicalid==<model physicalid>
					 *     physicalid
					 *     attribute[Compiled Expression]
					 *     %
					 */

					String queryOut = "";

					// build the list of object impacted by the filter change
					Map<String,String> LObjects = new HashMap<String,String>();

					if (ObjectType == objectTypes.CFG_TYPE_CHANGE_ACTION) {
						MQLCommand mql = new MQLCommand();


						String Type         = "Change Action";
						String Name         = "*";
						String Revision     = "*";

						// get all the change actions linked to the model
						String WhereClause = "paths[Expression Context].path.element[0].physicalid=="+ModelId;

						String BusSelectHeader = "physicalid";
						String BusSelectAttribute = "attribute[Compiled Expression]";
						// The type and where clause are quoted because they contain spaces. A temp
						// query bus dump line holds type, name and revision before the two
						// selects, so each well-formed line has five '%'-separated fields.
						boolean bResult = mql.executeCommand(Context,
								"temp query bus '$1' $2 $3  " +
										" where '$4' select $5 $6 dump $7;",
										Type,
										Name,
										Revision,
										WhereClause,
										BusSelectHeader,
										BusSelectAttribute,
										ampersand);
						ConfigTrace.Trace("ConfigDictionaryServices", "bResult = " + bResult);
						// A failed command is traced and raised as an exception, while an empty
						// result only means no change action is linked.
						if (bResult) {
							queryOut = mql.getResult().trim();
							ConfigTrace.Trace("ConfigDictionaryServices", "query result = " + queryOut);

							if (null != queryOut && !queryOut.isEmpty()) {
								String[] CAresults = queryOut.split("\n");
								String CAresult[] = null;
								int nbCA = CAresults.length;
								ConfigTrace.Trace("ConfigDictionaryServices", "nbCA = " + nbCA);
								for (int i = 0; i< nbCA; i++) {
									String aCA = CAresults[i];
									ConfigTrace.Trace("ConfigDictionaryServices", "CAresult = " + aCA);
									if (null != aCA && !aCA.isEmpty()) {
										CAresult = aCA.split(ampersand);

										if (CAresult != null) {
											// Lines with another field count are skipped: an empty
											// compiled expression leaves "Change Action%n%r%pid%",
											// which String.split reduces to four fields. Field 3
											// is the physical id and field 4 the compiled
											// expression.
											if (5 == CAresult.length) {
												String lObjectId = CAresult[3];		// row the changed object id
												ConfigTrace.Trace("ConfigDictionaryServices", lObjectId);
												String lObjectCompiled = CAresult[4];  
												// Keyed by physical id, so a change action reported
												// twice keeps only its last compiled expression.
												LObjects.put(lObjectId, lObjectCompiled);
											}
										}
									}
								}
							} else {
								ConfigTrace.Trace("ConfigDictionaryServices", "no CA found");
							}
						} else {
							ConfigTrace.Trace("ConfigDictionaryServices", "error = " + mql.getError());
							ConfigTrace.TraceOut("ConfigDictionaryServices");
							throw new Exception("query error");
						}

					}

					if (LObjects.size() > 0) {
						// The analysis services are obtained for the XSD path of this context; the
						// filter, the id-to-expression map and the caller's handle map are passed
						// on unchanged.
						IConfigExpressionAnalysisServices ser = ConfigServicesToolbox.getExpressionAnalysisServices(
								ConfigExpressionXMLServices.getXSDPath(Context));
						retResult = ser.isFilterIncludedIn(
								FilterCompiledBinary, LObjects, HandlesToResult);
					} else {

						ConfigTrace.Trace("ConfigDictionaryServices", "no impacted objects found");
					}
				} catch (Exception e) {
					ConfigTrace.Trace("ConfigDictionaryServices", e);
					ConfigTrace.TraceOut("ConfigDictionaryServices");
					throw e;
				}
			} else {
				ConfigTrace.TraceOut("ConfigDictionaryServices");
				throw new Exception("FilterCompiledBinary is null or empty");
			}
		} else {
			// The model id is checked before the filter, so when both are missing the model id
			// error is reported.
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw new Exception("ModelID is null or empty");
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");

		return retResult;
	}
}
