package com.lanvebex.vplm.config.nav.implementation.services;

import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.factory.ConfigurationObjectsFactory;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigChangeObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigEntity;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigFilterable;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigObjectServices;

import java.util.HashSet;

/**
 * Implementation of the nav services relative to config objects
 */
public class ConfigObjectServicesImpl extends IConfigObjectServices
{
    /**
     * Checks that every entity owning a filterable impacted by the change objects enables every
     * criteria type and has every model that any change object uses.
     */
    @Override
    public CheckOfficializeReport checkModelsAndCriteriasForOfficialize(IConfigObjectSession session, HashSet<IConfigChangeObject> changeObjects) throws ConfigException
    {
        // A null or empty set is rejected before any data is loaded.
        if (null == changeObjects || changeObjects.size()==0)
            throw new ConfigException("Method has invalid parameters");

        CheckOfficializeReport report = new CheckOfficializeReport();

        // Gather the models pointed by change objects. Will be compared with models attached to effectivity holders (REF instance,config context and discipline)
        HashSet<IConfigEntity> entities = new HashSet<>(); // entities owner of filterables impacted by the cos
        HashSet<IConfigFilterable> impactedFilterables = new HashSet<>();
        // -- load of impacted effectivity holders (all of them : REF instances,config contexts or disciplines)
        ConfigurationObjectsFactory.loadDataOnMultipleChangeObjects(session, changeObjects, 15);
        for (IConfigChangeObject changeObject : changeObjects)
            impactedFilterables.addAll(changeObject.getImpactedInstances());
        // -- load   owners (configurable entities that may filter : REF) related to impacted filterables
        ConfigurationObjectsFactory.loadDataOnMultipleChangeObjects(session, changeObjects, 0);
        // getOwner is read only after the second load. Entities go into a set, so an owner shared
        // by several filterables is checked once.
        for (IConfigFilterable impactedFilterable : impactedFilterables)
        {
            IConfigEntity entity = impactedFilterable.getOwner();
            entities.add(entity);
        }

        // Calculate list of entities having unsupported Criterias
        HashSet<Object> allCriteriaTypes = new HashSet<>();
        // The criteria types are the union over all change objects. An entity must support all of
        // them, not only those of the objects impacting it. If change object A uses X and B uses
        // Y, an entity impacted only by A still needs X and Y.
        for (IConfigChangeObject changeObject : changeObjects)
            allCriteriaTypes.addAll(changeObject.getCriteriaTypes());
        for (IConfigEntity entity : entities)
        {
            // When the union is empty, containsAll returns true and no entity is flagged. The same
            // holds for models below.
            if (!entity.getEnabledCriterias().containsAll(allCriteriaTypes))
                report.criteriasNotOkEntities.add(entity);
        }

        // Calculate list of entities having unsupported models
        HashSet<Object> allModels = new HashSet<>();
        for (IConfigChangeObject changeObject : changeObjects)
            allModels.addAll(changeObject.getPointedModels());
        for (IConfigEntity entity : entities)
        {
            // Test if entity attached models are enough to cover all the needs
            if (!entity.getAttachedModels().containsAll(allModels))
                report.modelsNotOkEntities.add(entity);
        }
        // ok is set only here, when both lists are empty; otherwise it keeps its value from
        // construction.
        if (report.criteriasNotOkEntities.size() == 0 && report.modelsNotOkEntities.size() == 0)
            report.ok = true;
        return report;
    }
}
