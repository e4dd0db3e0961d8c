package com.lanvebex.vplm.config.interfaces;

import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IPublicConfigurationServices {

    /**
     * Bit flags meant to be OR-ed together into a criteriaTypes mask. Bits 2 and 3 have no flag
     * here, so the values are 1, 2, 16, 32, 64, 128 and 256. For example, CRITERIA_FEATURES |
     * CRITERIA_UNITS = 1 + 32 = 33.
     */
    public final static int CRITERIA_FEATURES = (1 << 0);
    public final static int CRITERIA_STATES = (1 << 1);
    public final static int CRITERIA_MANUFACTURING_PLANS = (1 << 4);
    public final static int CRITERIA_UNITS = (1 << 5);
    public final static int CRITERIA_GLOBAL_DATE = (1 << 6);
    public final static int CRITERIA_CONTEXTUAL_DATE = (1 << 7);
    public final static int CRITERIA_MILESTONE = (1 << 8);

    /**
     * Retrieves the effectivity expressions associated with a list of object IDs.
     * This method is intended to process a list of object IDs and return an expression
     * for each referenced object.
     *
     * <p>Each expression specifies the effectivity settings that apply to the corresponding object.
     * Effectivity refers to the conditions or criteria under which the object is considered
     * valid or active, such as manufacturing plans, lifecycle states, or realized solutions.
     *
     * @param context      the context of the current user session or transaction
     * @param idList       the list of object IDs for which to retrieve effectivity expressions
     * @param referIdsOnly flag selecting whether the expression refers to ids only
     *
     * @return a map where:
     * <ul>
     *     <li>the key represents an object ID from the provided {@code idList}, and</li>
     *     <li>the value represents the effectivity expression for this object</li>
     * </ul>
     *
     * @throws Exception if an error occurs while retrieving the effectivity expressions
     */
    public Map<String, String> getEffectivitiesExpression(Context context, List<String> idList, boolean referIdsOnly)
        throws Exception;

    /**
     * Overload that adds a withCriterias flag to the three-argument form. The result is still
     * keyed by object ID.
     */
    public Map<String, String> getEffectivitiesExpression(Context context, List<String> idList, boolean referIdsOnly, boolean withCriterias)
        throws Exception;

    /**
     * The Evolution and Variant forms take the same four arguments as the overload above.
     */
    public Map<String, String> getEffectivitiesExpressionEvolution(Context context, List<String> idList, boolean referIdsOnly, boolean withCriterias)
        throws Exception;

    public Map<String, String> getEffectivitiesExpressionVariant(Context context, List<String> idList, boolean referIdsOnly, boolean withCriterias)
        throws Exception;

    // criteriaTypes is a combination of the CRITERIA_* flags
    public void attachModelsToReferences(Context context, List<String> ctx_moduleListId, List<String> ctx_referenceListId, int criteriaTypes)
            throws Exception;

    /**
     * BuildConfigurationVolatileFilter
     *          Creates a volatile filter from a criteria expression.
     *
     * @param context Current user's context.
     * @param criteria The expression to be translated into a filter
     * @param filterName The name of the filter
     * @return The built filter
     * @throws Exception if the filter cannot be built
     */
    public IPLMExpandFilter BuildConfigurationVolatileFilter(Context context, String criteria, String filterName) throws Exception;
    /**
     * Takes the same inputs as BuildConfigurationVolatileFilter, but returns the filter as a
     * String instead of an IPLMExpandFilter.
     */
    public String BuildConfigurationVolatileFilterAsBinary(Context context, String criteria, String filterName) throws Exception;
}
