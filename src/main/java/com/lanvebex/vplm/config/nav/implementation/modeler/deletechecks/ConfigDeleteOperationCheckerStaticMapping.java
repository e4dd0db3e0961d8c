/*
 * Decides whether a Product Configuration is referenced by a static mapping, so that a delete
 * check can report it as used. The public entry method filters on type and returns
 * OBJECT_NOT_CONCERNED for anything that is not a kind of Product Configuration. For a Product
 * Configuration, the private method runs a path query whose path type depends on a configuration
 * flag. Any matching path with a readable owner makes the result OBJECT_USED; otherwise it is
 * OBJECT_NOT_USED. Each method brackets its work with TraceIn/TraceOut on a single trace category.
 */
package com.lanvebex.vplm.config.nav.implementation.modeler.deletechecks;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.util.StringList;

/**
 * Deletion operation check services (static mapping)
 */
public class ConfigDeleteOperationCheckerStaticMapping {

    /**
     * Trace category used by every TraceIn, Trace and TraceOut call in this class; the unused
     * checker holds the same string, so both write to one trace channel.
     */
    private static final String TRACE_CHECKER_SM = "CFG_NAVSERVICES_TRACES";
    /**
     * Set once by the constructor and used for the type dictionary lookup, the flag read and the
     * path query.
     */
    private final Context context;

    public ConfigDeleteOperationCheckerStaticMapping(final Context context) {
        this.context = context;

    }

    /**
     * Checks whether a Product Configuration is used in the static mapping
     */
    public ConfigDeleteOperationResult getObjectUsageInStaticMapping(BusinessObjectWithSelect businessObjectWithSelect)
            throws Exception {
        // Each return path below calls TraceOut, which keeps the trace nesting balanced.
        ConfigTrace.TraceIn(TRACE_CHECKER_SM, "getObjectUsageInStaticMapping");
        final String typeObj = businessObjectWithSelect
                .getSelectData("type");

        // 0. Check if the object is a Product Configuration

        if (!ConfigInfraDicoAccess.isKindOfType(this.context, typeObj,
                "Product Configuration")) {
            // TraceOut is called before the early return so that the TraceIn above stays paired.
            ConfigTrace.TraceOut(TRACE_CHECKER_SM);
            return ConfigDeleteOperationResult.OBJECT_NOT_CONCERNED;
        }

        // 1. Check if the Config element is used in the static mapping
        final ConfigDeleteOperationResult configDeleteOperationResult = this
                .getObjectUsageInStaticMappingERorIRPC(businessObjectWithSelect);
        // The result of the static mapping query is passed through unchanged.
        ConfigTrace.TraceOut(TRACE_CHECKER_SM);
        return configDeleteOperationResult;
    }

    /**
     * Idea: get all the SelectedConfigurationFilter paths (ER server mode) or
     * Semantic Relations (IRPC server mode) that contain this object
     */
    private ConfigDeleteOperationResult getObjectUsageInStaticMappingERorIRPC(
            final BusinessObjectWithSelect businessObjectWithSelect) throws Exception {

        ConfigTrace.TraceIn(TRACE_CHECKER_SM, "getObjectUsageInStaticMappingERorIRPC");
        final String objectPid = businessObjectWithSelect
                .getSelectData("physicalid");

        // Default result, replaced only when the query finds at least one path with a non-null
        // owner.
        ConfigDeleteOperationResult res = ConfigDeleteOperationResult.OBJECT_NOT_USED;

        // The enabled flag selects the SelectedConfigurationFilter path type; the disabled flag
        // selects the SemanticRelation path type.
        final boolean serverCompatibilityMode = ConfigCommonServicesFactory
                .getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_STATIC_MAPPING_PATH)
                .isParameterEnabled(this.context);

        final PathQuery pathQuery = new PathQuery();
        // The pattern "*" searches every vault, so the lookup is not limited to the object's own
        // vault.
        pathQuery.setVaultPattern("*");

        if (serverCompatibilityMode) {
            pathQuery.setPathType("SelectedConfigurationFilter");
            // ENDS_WITH_ANY matches only paths whose last element is this object.
            pathQuery.setCriterion(PathQuery.QueryKind.ENDS_WITH_ANY, Arrays.asList(new String[] { objectPid }));
        } else {
            pathQuery.setPathType("SemanticRelation");
            // Only semantic relations whose Role attribute equals the given value are kept, and
            // CONTAINS_ANY matches the object at any position in the path.
            pathQuery.setWhereExpression("attribute[Role]==335");
            pathQuery.setCriterion(PathQuery.QueryKind.CONTAINS_ANY, Arrays.asList(new String[] { objectPid }));
        }

        final StringList pathSelect = new StringList();
        // Only the owner's physical id is selected; it is the value collected for each matching
        // path.
        pathSelect.add("owner.physicalid");
        PathWithSelect currentPathWithSelect = null;
        PathQueryIterator pathIterator = null;
        final List<String> cfgFdrs = new ArrayList<String>();

        pathIterator = pathQuery.getIterator(this.context, pathSelect, (short) 60, null, false);
        while (pathIterator.hasNext()) {
            currentPathWithSelect = (PathWithSelect) pathIterator.next();
            final String cfgFdr = currentPathWithSelect.getSelectData("owner.physicalid");
            // A path whose owner id reads as null is skipped and does not count toward usage; for
            // example, three matching paths with one null owner give a list of 2 and still give
            // OBJECT_USED.
            if (cfgFdr != null) {
                cfgFdrs.add(cfgFdr);
            }
        }
        // If there are Semantic Relations / SelectedConfigurationFilter paths, we
        // consider that the element is used
        if (!cfgFdrs.isEmpty()) {
            if (serverCompatibilityMode) {
                ConfigTrace.Trace(TRACE_CHECKER_SM, "Object PID = " + objectPid
                        + " is used because it has SelectedConfigurationFilter paths with " + cfgFdrs.size()
                        + " instances:");
            } else {
                ConfigTrace.Trace(TRACE_CHECKER_SM, "Object PID = " + objectPid
                        + " is used because it has Semantic Relations with " + cfgFdrs.size()
                        + " CfgInstanceConfigurations:");
            }
            // A single owner is enough to mark the object as used; the loop below only traces each
            // owner id.
            res = ConfigDeleteOperationResult.OBJECT_USED;

            for (final String cfgFdrPid : cfgFdrs) {
                if (serverCompatibilityMode) {
                    ConfigTrace.Trace(TRACE_CHECKER_SM, "Instance PID = " + cfgFdrPid);
                } else {
                    ConfigTrace.Trace(TRACE_CHECKER_SM, "CfgInstance PID = " + cfgFdrPid);
                }
            }
        }

        // The iterator is closed before the query itself.
        if (null != pathIterator) {
            pathIterator.close();
        }
        pathQuery.close(this.context);
        // The not-used message is written only when no owner was collected.
        if (res == ConfigDeleteOperationResult.OBJECT_NOT_USED) {
            ConfigTrace.Trace(TRACE_CHECKER_SM, "Object PID = " + objectPid
                    + " is not used in any SemanticRelation from both the IRPC and ER points of view");
        }
        ConfigTrace.TraceOut(TRACE_CHECKER_SM);
        return res;

    }

}
