package com.lanvebex.vplm.config.interfaces;

import com.lanvebex.vplm.config.entities.PLMxCfgEffectivityEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.entities.PLMxCfgInclusionRuleEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgNamedEffectivityEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgQueryEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgStaticMappingEntity;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.ArrayList;

/**
 * Interface defining the services on Variant Configuration data retrieval
 */
public interface IConfigLoadingServices
{
    // For internal use only
    /**
     * Service to retrieve the Configuration Environment carried by a
     * {@link PLMxReferenceEntity}.
     *
     * @param refEntity    the {@link PLMxReferenceEntity} which owns the wanted
     *                     Configuration Environment.
     * @param modelSession the instance of {@link PLMCoreModelerSession} to use.
     * @return the Configuration Environment carried by the
     *         {@link PLMxReferenceEntity} passed as argument.
     */
    public PLMxCfgEnvironment getConfigEnvironment(PLMxReferenceEntity refEntity, PLMCoreModelerSession modelSession);


    // For internal use only
    /**
     * Service to retrieve the {@link PLMxCfgOptionUsageEntity} instances possibly
     * attached to a Configuration Environment.<BR>
     * <BR>
     * <FONT color = "red"> <Strong> Caution, to be used only if the Configuration
     * Environment has been come from {@link IConfigOperations#createVariabilitySpace}.
     *
     * @param refEntity    the Configuration Environment which possibly owns
     *                     {@link PLMxCfgOptionUsageEntity} instances.
     * @param modelSession the instance of {@link PLMCoreModelerSession} to use.
     * @return the {@link PLMxCfgOptionUsageEntity} instances possibly attached to
     *         the Configuration Environment passed as argument.
     */
    public PLMxRefInstanceEntity[] getOptionUsages(PLMxCfgEnvironment refEntity, PLMCoreModelerSession modelSession);


    // For internal use only
    /**
     * Service to retrieve the {@link PLMxCfgSpecificationUsageEntity} instances
     * possibly attached to a Configuration Environment.<BR>
     * <BR>
     * <FONT color = "red"> <Strong> Caution, to be used only if the Configuration
     * Environment has been come from {@link IConfigOperations#createVariabilitySpace}.
     *
     * @param refEntity    the Configuration Environment which possibly owns
     *                     {@link PLMxCfgSpecificationUsageEntity} instances.
     * @param modelSession the instance of {@link PLMCoreModelerSession} to use.
     * @return the {@link PLMxCfgSpecificationUsageEntity} instances possibly
     *         attached to the Configuration Environment passed as argument.
     */
    public PLMxRefInstanceEntity[] getSpecificationUsages(PLMxCfgEnvironment refEntity,
            PLMCoreModelerSession modelSession);


    // For internal use only
    /**
     * Service to retrieve the {@link PLMxCfgSerialUsageEntity} instances possibly
     * attached to a Configuration Environment.<BR>
     * <BR>
     * <FONT color = "red"> <Strong> Caution, to be used only if the Configuration
     * Environment has been come from {@link IConfigOperations#createVariabilitySpace}.
     *
     * @param refEntity    the Configuration Environment which possibly owns
     *                     {@link PLMxCfgSerialUsageEntity} instances.
     * @param modelSession the instance of {@link PLMCoreModelerSession} to use.
     * @return the {@link PLMxCfgSerialUsageEntity} instances possibly attached to
     *         the Configuration Environment passed as argument.
     */
    public PLMxRefInstanceEntity[] getSerialUsages(PLMxCfgEnvironment refEntity, PLMCoreModelerSession modelSession);


    /**
     * Get Port related to a VersionsRepresentation
     *
     * @param refEntity    the ModeledConfiguration
     * @param modelSession the modeler session to use.
     * @return the {@link PLMxReferenceEntity} corresponding to the Port related to
     *         the refEntity passed as argument.
     */
    public PLMxReferenceEntity getPortsOnConfigRef(PLMxReferenceEntity refEntity, PLMCoreModelerSession modelSession);


    /**
     * Get one {@link PLMxCfgQueryEntity} connected to the
     * {@link PLMxCfgContextEntity} identified by the modelerbase identifier passed
     * as argument.
     *
     * @param PLMIdentifier the modelerbase identifier of the wanted
     *                      {@link PLMxCfgContextEntity}.
     * @param modelSession  the modeler session to use.
     * @return the wanted {@link PLMxCfgQueryEntity}, or null if there is no
     *         {@link PLMxCfgQueryEntity} which fulfills the query.
     */
    public PLMxCfgQueryEntity getConfigQuery(String PLMIdentifier, PLMCoreModelerSession modelSession);


    /**
     * Access to a ModeledConfiguration {@link PLMxReferenceEntity} with protected
     * attributes not moved to the workspace.
     *
     * @param PLMIdentifier the modelerbase identifier of the wanted
     *                      {@link PLMxReferenceEntity}.
     * @param modelSession  the modeler session to use.
     * @return the wanted {@link PLMxReferenceEntity}.
     */
    public PLMxReferenceEntity loadConfigRefWithProtectedAttributes(String PLMIdentifier,
            PLMCoreModelerSession modelSession);


    /**
     * Get the {@link PLMxRefInstanceEntity} connected to a
     * {@link PLMxCfgEffectivityEntity}.
     *
     * @param PLMIdentifier the modelerbase identifier of the wanted
     *                      {@link PLMxCfgEffectivityEntity}.
     * @return the wanted {@link PLMxRefInstanceEntity}.
     */
    public PLMxRefInstanceEntity retrieveInstanceFromEffectivity(String PLMIdentifier);


    /**
     * Get the {@link PLMxRefInstanceEntity} connected to a
     * {@link PLMxCfgStaticMappingEntity}.
     *
     * @param PLMIdentifier the modelerbase identifier of the wanted
     *                      {@link PLMxCfgStaticMappingEntity}.
     * @return the wanted {@link PLMxRefInstanceEntity}.
     */
    public PLMxRefInstanceEntity retrieveInstanceFromStaticMapping(String PLMIdentifier);


    /**
     * Get the {@link PLMxCfgEffectivityEntity} connected to a
     * {@link PLMxRefInstanceEntity}.
     *
     * @param PLMIdentifier the modelerbase identifier of the wanted
     *                      {@link PLMxRefInstanceEntity}.
     * @return the wanted {@link PLMxCfgEffectivityEntity}.
     */
    public PLMxCfgEffectivityEntity retrieveEffectivityFromInstance(String PLMIdentifier);


    /**
     * Get the {@link PLMxCfgStaticMappingEntity} connected to a
     * {@link PLMxRefInstanceEntity}.
     *
     * @param PLMIdentifier the modelerbase identifier of the wanted
     *                      {@link PLMxRefInstanceEntity}.
     * @return the wanted {@link PLMxCfgStaticMappingEntity}.
     */
    public PLMxCfgStaticMappingEntity retrieveStaticMappingFromInstance(String PLMIdentifier);


    /**
     * Get the {@link PLMxCfgQueryEntity} connected to a
     * {@link PLMxCfgCategoryEntity}, a {@link PLMxCfgOptionEntity} or a
     * {@link PLMxCfgEnvironment}.
     * <BR>
     * WARNING: the result depends on the VPMVersion of the starting entity.
     *
     * @param PLMIdentifier the modelerbase identifier of the wanted
     *                      {@link PLMxCfgCategoryEntity},
     *                      {@link PLMxCfgOptionEntity} or {@link PLMxCfgEnvironment}.
     * @return the wanted {@link PLMxCfgQueryEntity}.
     */
    public PLMxCfgQueryEntity[] retrieveQueriesPointingOnCfgVariable(String PLMIdentifier);


    /**
     * Get the {@link ICfgQueryEntity} which points on a reference
     *
     * @param PLMIdentifier the modelerbase identifier of the wanted
     *                      {@link PLMReference}.
     * @return the wanted {@link ICfgQueryEntity} collaboration objects.
     */
    public ICfgQueryEntity[] retrieveQueriesFromReference(String PLMIdentifier);


    /**
     * Get the {@link PLMxCfgEffectivityEntity} connected to a
     * {@link PLMxCfgCategoryEntity}, a {@link PLMxCfgOptionEntity} or a
     * {@link PLMxCfgEnvironment}.
     *
     * @param PLMIdentifier the modelerbase identifier of the wanted
     *                      {@link PLMxCfgCategoryEntity},
     *                      {@link PLMxCfgOptionEntity} or {@link PLMxCfgEnvironment}.
     * @return the wanted {@link PLMxCfgEffectivityEntity}.
     */
    public PLMxCfgEffectivityEntity[] retrieveEffectivitiesPointingOnCfgVariable(String PLMIdentifier);


    /**
     * Get the {@link PLMxCfgInclusionRuleEntity} connected to a
     * {@link PLMxCfgCategoryEntity}, a {@link PLMxCfgOptionEntity} or a
     * {@link PLMxCfgEnvironment}.
     *
     * @param PLMIdentifier the modelerbase identifier of the wanted
     *                      {@link PLMxCfgCategoryEntity},
     *                      {@link PLMxCfgOptionEntity} or {@link PLMxCfgEnvironment}.
     * @return the wanted {@link PLMxCfgInclusionRuleEntity}.
     */
    public PLMxCfgInclusionRuleEntity[] retrieveRulesPointingOnCfgVariable(String PLMIdentifier);


    /**
     * Get all the (PLMx)Connections which point on a
     * {@link PLMxCfgQueryEntity}.
     *
     * @param PLMIdentifier the modelerbase identifier of the wanted
     *                      {@link PLMxCfgQueryEntity}.
     * @return the wanted {@link PLMxConnectionEntity}s.
     */
    public PLMxConnectionEntity[] retrieveConnectionsPointingOnQuery(String PLMIdentifier);


    /**
     * Get all the initial owners of a Versions. Because of the multiple parent
     * feature, we can have more than one owner associated to a given Version.
     *
     * @param PLMxEntityIdentifier the VPMVersion modelerbase identifier which the
     *                             initial owner is sought for.
     * @return an arraylist of owner identifiers, which can be empty.
     */
    public ArrayList retrieveVsOwnersPLMID(String PLMxEntityIdentifier);


    /**
     * Get the {@link PLMxCfgNamedEffectivityEntity} connected to a
     * {@link PLMxCfgCategoryEntity}, a {@link PLMxCfgOptionEntity} or a
     * {@link PLMxCfgEnvironment}.
     * <BR>
     * <FONT color = "red"> <Strong> Caution, the result depends on the VPMVersion
     * of the starting entity.
     *
     * @param PLMxEntityIdentifier the modelerbase identifier of the wanted
     *                             {@link PLMxCfgCategoryEntity},
     *                             {@link PLMxCfgOptionEntity} or {@link PLMxCfgEnvironment}.
     * @return the wanted {@link PLMxCfgNamedEffectivityEntity}.
     */
    public PLMxCfgNamedEffectivityEntity[]
            retrieveNamedEffectivitiesPointingOnCfgVariable(String PLMxEntityIdentifier);
}
