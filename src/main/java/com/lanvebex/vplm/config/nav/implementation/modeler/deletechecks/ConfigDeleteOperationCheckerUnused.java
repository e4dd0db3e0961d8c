/*
 * Decides whether a Configuration Features relationship, a Model or a Model Version is still used
 * indirectly, mainly through effectivities, during a delete check. For a relationship, the check
 * is skipped when the deletion context custom data marks a Model Version deletion, or when the
 * feature has no Configuration Options. The check then takes one of two routes. For feature types
 * other than a plain Configuration Feature, it runs each option link through the effectivity
 * checker and confirms a hit by scanning the Model's instance effectivities under a single Model
 * Version filter. For a plain Configuration Feature, it asks the delete checker factory whether
 * the Model Version can be deleted. For objects, a Model counts as used when it has a Model
 * Version. A Model Version counts as used only when it is the Main Product and its Model is used
 * in an effectivity.
 */
package com.lanvebex.vplm.config.nav.implementation.modeler.deletechecks;

import com.lanvebex.vplm.config.CVServices.ConfigCloudViewServices;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.factory.ConfigDeleteOperationCheckerFactory;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.ConfigFilterBinaryServices;
import com.lanvebex.vplm.config.util.ConfigUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

public class ConfigDeleteOperationCheckerUnused {


    /**
     * Same trace category string as the static mapping checker, so both write to one trace
     * channel.
     */
    private static final String TRACE_CHECKER_UNUSED = "CFG_NAVSERVICES_TRACES";
    /**
     * Set by the constructor and read for custom data, dictionary lookups and every database
     * select.
     */
    private Context context;

    public ConfigDeleteOperationCheckerUnused(final Context context) {
        this.context = context;
    }

    /**
     * Checks if a rel is used under the 'Configuration Features' links
     */
    public ConfigDeleteOperationResult getIndirectUsageOfUnusedRelationship(RelationshipWithSelect relationshipWithSelect) throws Exception {

        ConfigTrace.TraceIn(TRACE_CHECKER_UNUSED, "getIndirectUsageOfUnusedRelationship");

        // Default result; a relationship that is not a kind of Configuration Features returns this
        // value unchanged.
        ConfigDeleteOperationResult finalResult = ConfigDeleteOperationResult.REL_NOT_USED;

        final String relType = relationshipWithSelect.getSelectData("type");

        // Check if the relationship is a subtype of Configuration Features
        if (ConfigInfraDicoAccess.isKindOfRelationClass(this.context, relType,
                "Configuration Features")) {
            // 0- Check if the 'Delete' operation is for a MV: if yes, the rel does not need
            // to be analyzed
            final String deletionContextCustomData = this.context
                    .getCustomData("CFG_DELETION_CONTEXT_ADMIN");

            ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                    "CFG_DELETION_CONTEXT_ADMIN put in the context data: "
                            + deletionContextCustomData);
            if (ConfigUtil.isNotNullAndNotEmpty(deletionContextCustomData)) {

                // The custom data is split on "|" into an operation and a type; for example,
                // "Delete|Products" means a Model Version is being deleted, so the method returns
                // REL_NOT_USED at once.
                final String[] customDataSplit = deletionContextCustomData.split("\\|");
                if (customDataSplit[0].equals("Delete") // The operation is a "Delete"
                        && customDataSplit[1].equals("Products")) { // The deleted object is a MV

                    ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                            "The global context of the checks is the deletion of a Model Version, no need to check indirect usages of Config Features links");
                    ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
                    return ConfigDeleteOperationResult.REL_NOT_USED;
                }

            }

            // 1- Get the Model on the Model Version side
            final String modelPid = relationshipWithSelect
                    .getSelectData("from.to[Products].from.physicalid");
            // The Model id above is reached from the Model Version on the from side, back along
            // its incoming Products link; the feature is on the to side of this relationship.
            final String mvPid = relationshipWithSelect
                    .getSelectData("from.physicalid");
            final String cfPid = relationshipWithSelect
                    .getSelectData("to.physicalid");
            final String cfType = relationshipWithSelect
                    .getSelectData("to.type");

            ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "Model PID = " + modelPid);
            ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "MV PID = " + mvPid);
            ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "CF (type = " + cfType + ") PID = " + cfPid);

            // These are the physical ids of the feature's outgoing Configuration Options
            // relationships, not of the option objects themselves.
            final StringList variabilityOptionPids = relationshipWithSelect
                    .getSelectDataList("to.from[Configuration Options].physicalid");

            // With no option links nothing can use the feature indirectly, so the result is
            // REL_NOT_USED.
            if (variabilityOptionPids == null || variabilityOptionPids.isEmpty()) {
                // The feature has no Configuration Options links, leaving the
                // Configuration Features links unused
                ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                        "The CF does not have any CO, nothing is using the relationship indirectly with the Configuration Options links");
                ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
                return ConfigDeleteOperationResult.REL_NOT_USED;
            }

            // 2- Choose the checks depending on whether the CF is a plain Configuration Feature
            final boolean isCFLinkedToMV = !"Configuration Feature".equalsIgnoreCase(cfType);

            // This branch is true for any feature type other than exactly "Configuration Feature",
            // compared case-insensitively; a plain Configuration Feature takes the else branch.
            if (isCFLinkedToMV) {
                // 3- Check indirect usage through the Configuration Options links of the CF

                ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                        "Now analyzing Configuration Options links, PIDs = " + variabilityOptionPids);
                // 3.1- Get the Relationship objects
                final StringList relSelect = new StringList("physicalid");
                // The select supplier then appends the relationship selects that the effectivity
                // checker reads.
                relSelect.add("type");
                final ConfigDeleteOperationSelectSupplier configDeleteOperationSelectSupplier = new ConfigDeleteOperationSelectSupplier(
                        this.context);
                configDeleteOperationSelectSupplier.addSelectClausesForEffectivityUsageRel(relSelect);

                // Loads every option link in a single call, using the selects built above.
                final RelationshipWithSelectList linkedRelsList = Relationship.getSelectRelationshipData(this.context,
                        variabilityOptionPids, relSelect, false);
                // An empty result is only traced; the loop then finds nothing and the result stays
                // REL_NOT_USED.
                if (linkedRelsList == null || linkedRelsList.isEmpty()) {
                    ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "No Configuration Options links found");
                }

                // Reset before the loop, so only an option link that reports REL_USED can change
                // the result.
                finalResult = ConfigDeleteOperationResult.REL_NOT_USED;

                final ConfigDeleteOperationCheckerEffectivity configDeleteOperationCheckerEffectivity = new ConfigDeleteOperationCheckerEffectivity(
                        this.context);
                // 3.2- Check if the Variant Values are used in at least one effectivity
                for (final Iterator linkedRelIterator = linkedRelsList.iterator(); linkedRelIterator.hasNext();) {
                    final RelationshipWithSelect linkedRelWithSelect = (RelationshipWithSelect) linkedRelIterator.next();
                    final ConfigDeleteOperationResult usageRelationshipUsedInEffectivity = configDeleteOperationCheckerEffectivity
                            .getUsageRelationshipUsedInEffectivity(linkedRelWithSelect);
                    // The first option link found in an effectivity ends the loop.
                    if (ConfigDeleteOperationResult.REL_USED == usageRelationshipUsedInEffectivity) {
                        ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                                "A Variant Value/Variability Option is used in at least one effectivity. Hence, the Configuration Features link is being used");
                        finalResult = ConfigDeleteOperationResult.REL_USED;
                        break;
                    }
                }

                // 4- Check if the Variant Values are used in at least one effectivity of the
                // Model, for the Single MV Filter of this MV (where the CF is attached to)
                if (finalResult == ConfigDeleteOperationResult.REL_USED) {
                    // This runs only after step 3 returned REL_USED, and its result replaces the
                    // current one. A used option link is therefore reported as REL_USED only if an
                    // instance effectivity that matches this Model Version's filter also uses one
                    // of the feature's options. The feature id is passed as the group id.
                    finalResult = this.checkStructuresEffectivitiesForVariantVariabGroup(modelPid,
                            mvPid,
                            cfPid,
                            relationshipWithSelect
                                    .getSelectData("physicalid"));
                }
            } else {
                // 5- If the MV is being used, the rel should not be detached
                ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "Now analyzing a Model Version");
                // The factory check runs on the Model Version id with false as its last argument;
                // if the Model Version cannot be deleted, the relationship is reported as used.
                if (!ConfigDeleteOperationCheckerFactory.getConfigDeleteOperationCheckerFactory().canDeleteElement(this.context,
                        mvPid, false)) {
                    finalResult = ConfigDeleteOperationResult.REL_USED;
                }

            }
        }
        ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
        return finalResult;
    }

    /**
     * Checks the indirect usage of a Model or a Model Version
     */
    public ConfigDeleteOperationResult getIndirectUsageUnusedObject(BusinessObjectWithSelect businessObjectWithSelect) throws Exception {

        ConfigTrace.TraceIn(TRACE_CHECKER_UNUSED, "getIndirectUsageUnusedObject");
        // Get the type of the obj
        final String type = businessObjectWithSelect.getSelectData("type");

        // Types that are neither a kind of Model nor a kind of Products return this default.
        ConfigDeleteOperationResult finalResult = ConfigDeleteOperationResult.OBJECT_NOT_USED;

        // If the obj is a Model, there are different checks to be made
        if (ConfigInfraDicoAccess.isKindOfType(this.context, type, "Model")) {
            // The Model test comes first, so a type that is a kind of both Model and Products is
            // handled as a Model.
            finalResult = this.getIndirectUsageUnusedModel(businessObjectWithSelect);
        } else if (ConfigInfraDicoAccess.isKindOfType(this.context, type, "Products")) {
            finalResult = this.getIndirectUsageUnusedModelVersion(businessObjectWithSelect);
        }
        ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
        return finalResult;
    }

    /**
     * A Model is used when its from[Products] select reads "true", ignoring case; any other value,
     * including null, gives OBJECT_NOT_USED.
     */
    private ConfigDeleteOperationResult getIndirectUsageUnusedModel(BusinessObjectWithSelect businessObjectWithSelect) {

        ConfigTrace.TraceIn(TRACE_CHECKER_UNUSED, "getIndirectUsageUnusedModel");
        final String modelPid = businessObjectWithSelect
                .getSelectData("physicalid");

        // Has at least one Model Version linked to it
        if ("true".equalsIgnoreCase(
                businessObjectWithSelect
                        .getSelectData("from[Products]"))) {
            ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "The Model (PID: " + modelPid
                    + ") has at least one Model Version, hence it is used");
            ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
            return ConfigDeleteOperationResult.OBJECT_USED;
        }
        ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "The Model (PID: " + modelPid
                + ") doesn't have any Model Version, hence it might be unused");

        ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
        return ConfigDeleteOperationResult.OBJECT_NOT_USED;
    }

    /**
     * Only a Model Version that is the Main Product is examined further. Its Model is then loaded
     * with the effectivity selects and checked for use in any effectivity. Boolean.parseBoolean
     * turns null or any text other than "true" into false, so a missing select counts as not Main
     * Product.
     */
    private ConfigDeleteOperationResult getIndirectUsageUnusedModelVersion(BusinessObjectWithSelect businessObjectWithSelect)
            throws Exception {

        ConfigTrace.TraceIn(TRACE_CHECKER_UNUSED, "getIndirectUsageUnusedModelVersion");

        final String mvPid = businessObjectWithSelect
                .getSelectData("physicalid");

        final boolean isMainProduct = Boolean.parseBoolean(
                businessObjectWithSelect
                        .getSelectData("relationship[Main Product]"));

        // We only need to check the usage of relationships where the MV is the Main
        // Product
        if (!isMainProduct) {
            ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "The Model Version (PID: " + mvPid
                    + ") is not the Main Product. We don't need to check any indirect usage.");
            ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
            return ConfigDeleteOperationResult.OBJECT_NOT_USED;
        }

        // The Model is found from the Model Version along its incoming Products link.
        final String modelPid = businessObjectWithSelect
                .getSelectData("to[Products].from.physicalid");

        // If there is no Model linked to this MV, then we don't need to check anything
        if (ConfigUtil.isNullOrEmpty(modelPid)) {
            ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                    "The Model Version (PID: " + mvPid + ") has been detached from its Model");

            ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
            return ConfigDeleteOperationResult.OBJECT_NOT_USED;
        }

        // Get all needed data from the model
        final StringList selectables = new StringList();
        // The supplier fills the select list with the basic object selects and the effectivity
        // usage selects that getUsageObjectUsedInEffectivity reads from the Model.
        final ConfigDeleteOperationSelectSupplier configDeleteOperationSelectSupplier = new ConfigDeleteOperationSelectSupplier(
                this.context);
        configDeleteOperationSelectSupplier.addBasicSelectClausesForObject(selectables);
        configDeleteOperationSelectSupplier.addSelectClausesForEffectivityUsageObj(selectables);
        // Get the Model object with all needed data
        final StringList modelPidList = StringList.create(new String[] { modelPid });
        // Loads only the Model, by its physical id.
        final BusinessObjectWithSelectList bowsl = BusinessObject.getSelectBusinessObjectData(this.context,
                modelPidList, selectables, false);
        // An empty result becomes null and ends the check with OBJECT_NOT_USED.
        final BusinessObjectWithSelect model = bowsl.isEmpty() ? null : (BusinessObjectWithSelect) bowsl.firstElement();
        if (model == null) {
            ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                    "The Model has not been retrieved from its PID = " + modelPid + ". Checking operation aborted");
            ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
            return ConfigDeleteOperationResult.OBJECT_NOT_USED;
        }

        ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "Checking whether the Model PID: " + modelPid
                + " is used in an effectivity or not...");
        // Check if the Model is used somewhere in an effectivity or not
        final ConfigDeleteOperationCheckerEffectivity configDeleteOperationCheckerEffectivity = new ConfigDeleteOperationCheckerEffectivity(
                this.context);
        // Only OBJECT_USED from the effectivity checker marks the Model Version as used; every
        // other value falls through to OBJECT_NOT_USED.
        if (configDeleteOperationCheckerEffectivity.getUsageObjectUsedInEffectivity(model) == ConfigDeleteOperationResult.OBJECT_USED) {
            ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "The Model (PID: " + modelPid +
                    ") is used in at least one effectivity. The Configuration Features objects (and subtypes) that are attached to the Model Version (PID: " +
                    mvPid + ") might be used in those effectivities.");
            ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
            return ConfigDeleteOperationResult.OBJECT_USED;
        }
        ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "The Model Version (PID: " + mvPid + ") is not used");

        ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
        return ConfigDeleteOperationResult.OBJECT_NOT_USED;

    }

    /**
     * Scans every instance of the Model that has an effectivity. An instance counts only if its
     * compiled effectivity has a config change domain, intersects the single Model Version filter,
     * and uses at least one option of the group. The first such instance gives REL_USED; otherwise
     * the result is REL_NOT_USED.
     */
    private ConfigDeleteOperationResult checkStructuresEffectivitiesForVariantVariabGroup(final String modelPid,
            final String mvPid, final String vvgPid, final String linkPid) throws Exception {

        ConfigTrace.TraceIn(TRACE_CHECKER_UNUSED, "checkStructuresEffectivitiesForVariantVariabGroup");

        ConfigDeleteOperationResult notUsed = ConfigDeleteOperationResult.REL_NOT_USED;

        try {

            // Get all the instances
            final String xsdPath = ConfigExpressionXMLServices.getXSDPath(this.context);
            // The decoupling flag decides whether the evolution domain is used, both when building
            // the expression services and when reading domains from each binary.
            final boolean useEvolutionDomain = ConfigServicesToolbox.getDecouplingParam().isDecouplingActivated(this.context);

            final IConfigExpressionServices expressionServices = ConfigServicesToolbox.getExpressionServices(this.context,
                    xsdPath, useEvolutionDomain);
        
            // The map values are themselves maps; the loop below reads the "CompiledForm" and
            // "physicalid" keys from each one.
            final HashMap allInstancesWithEffectivities = new ConfigCloudViewServices()
                    .navigateFromModelToInstancesWithEff(this.context, modelPid, true);

            // 0- Exit conditions: no instance found
            if (allInstancesWithEffectivities == null || allInstancesWithEffectivities.isEmpty()) {
                ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "There is no instances found, skipping the check");
                ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
                return notUsed;
            }

            // 1- Get the options PID from the VVG
            final StringList busselects = new StringList("name");
            busselects.add("from[Configuration Options].to.physicalid");
            final BusinessObjectWithSelectList vvgBl = BusinessObject.getSelectBusinessObjectData(this.context,
                    StringList.create(new String[] { vvgPid }), busselects, false);

            // If the group object cannot be loaded, the result is REL_NOT_USED.
            if (vvgBl == null || vvgBl.isEmpty() || vvgBl.get(0) == null) {
                ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
                return ConfigDeleteOperationResult.REL_NOT_USED;
            }
            ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                    "Variant/Variability group name: "
                            + ((BusinessObjectWithSelect) vvgBl.get(0)).getSelectData("name"));

            // These are physical ids of the option objects on the to side, unlike the relationship
            // ids used by the caller.
            final StringList optionPidList = ((BusinessObjectWithSelect) vvgBl.get(0))
                    .getSelectDataList("from[Configuration Options].to.physicalid");

            // 0- Exit conditions: no options in the VVG
            if (optionPidList == null || optionPidList.isEmpty()) {
                ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
                return ConfigDeleteOperationResult.REL_NOT_USED;
            }

            // 2- Get the Model Version and Model
            final BusinessObjectWithSelectList model = BusinessObject.getSelectBusinessObjectData(
                    this.context,
                    StringList.create(new String[] { modelPid }),
                    StringList.create(new String[] { "name" }),
                    false);

            // The Model name, together with the Model Version name and revision below, feeds the
            // single Model Version filter.
            final String modelName = ((BusinessObjectWithSelect) model.get(0)).getSelectData("name");

            final BusinessObjectWithSelectList mv = BusinessObject.getSelectBusinessObjectData(
                    this.context,
                    StringList.create(new String[] { mvPid }),
                    StringList.create(new String[] { "name", "revision" }),
                    false);

            // 2.1 Build the single MV filter
            final String mvName = ((BusinessObjectWithSelect) mv.get(0)).getSelectData("name");
            final String mvRevision = ((BusinessObjectWithSelect) mv.get(0)).getSelectData("revision");
            // The filter binary limits the intersection test in step 4.2 to effectivities that
            // apply to this Model Version.
            final String mvFilter = new ConfigFilterBinaryServices().generateSingleModelVersionFilterBin(this.context,
                    modelName, modelPid, mvName, mvRevision, true);

            ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "Single MV filter bin: " + mvFilter);

            // 3- Create and initialize the service objects and data to pass to them
            final IConfigExpressionAnalysisServices expressionAnalysisServices = ConfigServicesToolbox
                    .getExpressionAnalysisServices(xsdPath);

            final IConfigExpressionOperationServices expressionOperationServices = ConfigServicesToolbox
                    .getExpressionOperationServices(this.context, xsdPath, true);

            // Each row pairs the Model id with one option id; for example, 3 options give rows
            // {model, o1}, {model, o2}, {model, o3}. Row i lines up with row i of the usage array
            // filled later.
            final String[][] optionBoundsTable = new String[optionPidList.size()][2];
            for (int i = 0; i < optionPidList.size(); i++) {
                optionBoundsTable[i][0] = modelPid;
                optionBoundsTable[i][1] = (String) optionPidList.get(i);
            }

            // 4- For each instance, check its effectivity
            instanceLoop: for (HashMap instance : (Collection<HashMap>) allInstancesWithEffectivities.values()) {

                final String instanceExpression = (String) instance.get("CompiledForm");

                ConfigTrace.Trace(TRACE_CHECKER_UNUSED, "Instance PID: "
                        + (String) instance.get("physicalid") + ", CF : "
                        + instanceExpression);

                // 4.1- Skip the effectivities that do not have any Variant domain
                boolean hasVariantDomain = false;
                // Only the config change and config change variant domains count as a variant
                // part; an expression with neither is skipped.
                for (final IConfigExpressionServices.CfgDomain domain : expressionServices
                        .getValuatedDomainsFromBinary(instanceExpression, useEvolutionDomain))
                    if (IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE == domain
                            || IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT == domain) {
                        hasVariantDomain = true;
                        break;
                    }

                if (!hasVariantDomain) {
                    ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                            "The effectivity analyzed has no Variant, ignoring it...");
                    // An instance without a variant domain cannot use the group's options, so the
                    // scan moves on to the next instance.
                    continue;
                }

                // 4.2- Check if the filter intersects the effectivity on the evolution domain
                if (!expressionAnalysisServices.isIntersect(
                        mvFilter,
                        instanceExpression,
                        IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT,
                        IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT)) {

                    // If no intersection, we skip this instance
                    ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                            "The effectivity does not intersect with the filter on the evolution domain, ignoring it...");
                    // An effectivity outside the Model Version filter is ignored, even if it uses
                    // the options.
                    continue;
                }
                ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                        "The filter intersects with the effectivity on the evolution domain. Now, we need to check the variant part");

                // 4.3- Check if at least one of the options (of the VVG) is being used
                final int[][] usageOfOptionInEffectivity = new int[optionPidList.size()][];
                expressionOperationServices.getUsedOptionsFromBinaries(optionBoundsTable,
                        new String[] { instanceExpression },
                        IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT, usageOfOptionInEffectivity);

                // 4.4- If at least one option of the VVG is used in the compiled form of
                // the instance, then we break the loop and return the appropriate result
                for (int optionIndex = 0; optionIndex < usageOfOptionInEffectivity.length; optionIndex++) {
                    ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                            "Compiled form indexes using the option PID: " + (String) optionPidList.get(optionIndex) + " => "
                                    + Arrays.toString(usageOfOptionInEffectivity[optionIndex]));
                    // For example, rows [], [0] and [] mean that the second option is used, so the
                    // result becomes REL_USED and the labelled break leaves both loops.
                    if (usageOfOptionInEffectivity[optionIndex].length > 0) {
                        ConfigTrace.Trace(TRACE_CHECKER_UNUSED,
                                "At least one option is used in the effectivity (option PID: " + (String) optionPidList.get(optionIndex)
                                        + "). It means that the Model Version and the Variant/Variability Group couple is being used and hence cannot be detached");
                        notUsed = ConfigDeleteOperationResult.REL_USED;
                        break instanceLoop;
                    }
                }
            }
        } catch (Exception e) {
            // The catch block only closes the trace scope before rethrowing, so the TraceIn stays
            // paired when a call fails.
            ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
            throw e;
        }

        // Reached when the scan ends without a matching instance, or through the labelled break
        // with REL_USED.
        ConfigTrace.TraceOut(TRACE_CHECKER_UNUSED);
        return notUsed;
    }

}
