// Stand-in for the host platform's ConfigurationNavUtil: hands the configuration reads of a web service call on to the project's configuration navigation modelers.
package com.lanvebex.pprRestServices.utils;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.factory.ConfigurationNavFactory;
import com.lanvebex.vplm.config.nav.interfaces.entity.IConfiguration;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfiguredEntityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IFilterableNavModeler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigurationNavUtil {
    private ConfigurationNavUtil() {
    }

    private static IConfiguredEntityNavModeler entities(WebServiceContext ctx) throws Exception {
        return new ConfigurationNavFactory().getConfiguredEntityNavModeler(ctx.getSession());
    }

    public static List<String> getAttachedModels(WebServiceContext ctx, String objectId) throws Exception {
        return entities(ctx).getAttachedModels(ctx.getContext(), objectId);
    }

    /** One flag a criteria of the effectivity kind, in the order of ConfigurationConstants.Criteria (XREVISIONS has none). */
    public static List<Boolean> getCriterias(WebServiceContext ctx, String objectId) throws Exception {
        List<Boolean> enabled = new ArrayList<>();
        for (ConfigurationConstants.Criteria criteria : ConfigurationConstants.Criteria.values())
            if (criteria != ConfigurationConstants.Criteria.XREVISIONS)
                enabled.add(entities(ctx).isCriteriaEnabled(ctx.getContext(), objectId, criteria));
        return enabled;
    }

    public static boolean hasChangeValidation(WebServiceContext ctx, String objectId) throws Exception {
        return Boolean.TRUE.equals(entities(ctx).isChangeValidationEnabled(ctx.getContext(), objectId));
    }

    /** The physical ids of the configurations of the object. */
    public static List<String> getAllConfigurations(WebServiceContext ctx, String objectId) throws Exception {
        List<String> ids = new ArrayList<>();
        for (IConfiguration configuration : entities(ctx).getAllConfigurations(ctx.getContext(), objectId))
            ids.add(configuration.getPhysicalIdentifier());
        return ids;
    }

    /** The effectivity expression of each object, by its id. */
    public static Map<String, String> getEffectivitiesExpression(WebServiceContext ctx, List<String> objects, boolean isOn) throws Exception {
        IFilterableNavModeler filterable = new ConfigurationNavFactory().getFilterableNavModeler(ctx.getSession());
        Map<String, String> expressions = new HashMap<>();
        for (String id : objects)
            expressions.put(id, filterable.getEffectivityExpression(ctx.getContext(), id, isOn));
        return expressions;
    }
}
