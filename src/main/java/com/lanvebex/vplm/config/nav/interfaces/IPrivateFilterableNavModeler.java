package com.lanvebex.vplm.config.nav.interfaces;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IFilterableNavModeler;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Private extension of IFilterableNavModeler for reading effectivity data of filterables.
 * Expressions can be read for one filterable or in batch, given by pid or by entity. Batch results
 * are arrays that must stay index-matched to the input array. One batch overload takes no view at
 * all. For the entity batch overload, a null view means reaching effectivity. Compiled binaries
 * are not returned as arrays: the batch variant gives a map keyed by filterable pid. Every method
 * declares Exception, so callers must handle access and conversion failures. The includeModelRef
 * flag decides whether configuration models are added as arguments to the expression text.
 */
public interface IPrivateFilterableNavModeler extends IFilterableNavModeler
{
	/**
	 * Shared marker available to every implementation and caller of this interface. Comparing
	 * against the constant rather than its literal keeps both sides in step.
	 */
	public static final String CFG_UNREACHABLE_INSTANCE = "UNREACHABLE_INSTANCE";

    /**
     * Retrieves the effectivity expression of the filterable.
     * Parent of REF will be recursively added as necessary.
     * @param context the context
     * @param filterablePid the pid of the filterable to get the expression from.
     * @param effectivityPsoView one of the possible PSO (XCAD/Appearances) view
     * @param includeModelRef add Configuration models as arguments
     * @return the parsable expression text
     * @throws Exception an error occurred during the access or the conversion
     */
    public  String getEffectivityExpression(Context context, String filterablePid, IConfigExpressionServices.CfgExpressionView effectivityPsoView, boolean includeModelRef) throws Exception;

    /**
     * Retrieves the effectivity expression of the filterable.
     * Parent of REF will be recursively added as necessary.
     * @param context the context
     * @param filterable the filterable to get the expression from.
     * @param effectivityPsoView one of the possible PSO (XCAD/Appearances) view
     * @param includeModelRef add Configuration models as arguments
     * @return the parsable expression text
     * @throws Exception an error occurred during the access or the conversion
     */
    public  String getEffectivityExpression(Context context, PLMxRefInstanceEntity filterable, IConfigExpressionServices.CfgExpressionView effectivityPsoView, boolean includeModelRef) throws Exception;

    /**
     * Retrieves the effectivity expressions of the filterables.
     * Parent of REF will be recursively added as necessary.
     * @param context the context
     * @param filterablePids the pid of the filterable to get the expression from.
     * @param includeModelRef add Configuration models as arguments
     * @return the parsable expression texts
     * @throws Exception an error occurred during the access or the conversion
     */
    public  String[] getEffectivitiesExpression(Context context, String[] filterablePids, boolean includeModelRef) throws Exception;

    /**
     * Retrieves the effectivity expressions of the filterables.
     * Parent of REF will be recursively added as necessary.
     * @param context the context
     * @param filterablePids the pid of the filterable to get the expression from.
     * @param effectivityPsoView one of the possible PSO (XCAD/Appearances) view
     * @param includeModelRef add Configuration models as arguments
     * @return the parsable expression texts by filterable (index-matching to filterablePids array)
     * @throws Exception an error occurred during the access or the conversion
     */
    public  String[] getEffectivitiesExpression(Context context, String[] filterablePids, IConfigExpressionServices.CfgExpressionView effectivityPsoView, boolean includeModelRef) throws Exception;

    /**
     * Retrieves the instances effectivity
     * Parent of REF will be recursively added as necessary.
     * @param context the context
     * @param filterables the filterables to get the expression from.
     * @param effectivityPsoView one of the possible PSO (XCAD/Appearances) view. Null for reaching effectivity.
     * @param includeModelRef add Configuration models as arguments
     * @return the parsable expression texts by filterable (index-matching to filterables array)
     * @throws Exception an error occurred during the access or the conversion
     */
    public  String[] getEffectivitiesExpression(Context context, PLMxRefInstanceEntity[] filterables,IConfigExpressionServices.CfgExpressionView effectivityPsoView, boolean includeModelRef) throws Exception;

    
    /**
     * Retrieves the compiled binary in the DB for the filterable(with a parent REF).
     * @param context the context
     * @param filterablePid the pid of the filterable to get the binary from.
     * @return the binary
     * @throws Exception an error occurred during the access or the conversion
     */
    public String getCompiledBinary(Context context, String filterablePid) throws Exception;

    /**
     * Retrieves the compiled binaries in the DB for the filterables (with a parent REF).
     * @param context the context
     * @param filterablePids the pid of the filterables to get the binary from.
     * @return a map of binary  by filterable PID
     * @throws Exception an error occurred during the access or the conversion
     */
    public Map<String, String> getCompiledBinaries(Context context, List<String> filterablePids) throws Exception;

}
