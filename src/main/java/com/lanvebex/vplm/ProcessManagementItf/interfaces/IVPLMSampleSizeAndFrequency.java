package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

/**
 * Sample size and sample frequency form two parallel groups, each with remove, has, get and set
 * operations. Only remove works on a single object; the query and set operations take lists. The
 * same interquartile range can be read or written as a unit string, an Integer or a Double.
 * Frequency adds two further forms: an event string and a Double time duration. Each setter takes
 * a minmax list of lower and upper limits. Integer and Double forms carry no unit text, so their
 * meaning depends on the unit the parameter is expressed in. Size and frequency are tested by
 * separate has methods, so one may be present without the other.
 */
public interface IVPLMSampleSizeAndFrequency {

	/**
	 * Erases the extension InterQuartileRangeExt and future extensions related to sample size.
	 * 
	 * @param context
	 * @param obj
	 * @throws Exception
	 */
	void removeSampleSize(Context context, INavBusObject obj) throws Exception;
	
	/**
	 * Use this to know if the extension InterQuartileRangeExt is set
	 * 
	 * @param context
	 * @param obj Navigation object of the parameter (DELLmiOperationParameterPlan)
	 * @return
	 */
	List<Boolean> hasSampleSize(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Obtains the sample size interquartile range value with its unit.
	 * 
	 * 
	 * @param context
	 * @param obj
	 * @return an array with the lower and upper value of the sample size interquartile with the unit
	 * @throws Exception
	 */
	List<String> getSampleSizeWithUnit(Context context, List<INavBusObject> obj) throws Exception;
	
	/**
	 * Modifies the sample size interquartile range limits with the units given by parameter
	 * 
	 * 
	 * @param context
	 * @param obj
	 * @param minmax lower and upper limits
	 * @throws Exception
	 */
	void setSampleSizeWithUnit(Context context, List<INavBusObject> obj, List<String> minmax) throws Exception;
	
	/**
	 * Obtains the sample size interquartile range value as an integer
	 * 
	 * @param context
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	List<Integer> getSampleSizeAsInteger(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Modifies the sample size interquartile range limits. Erases previous parameters.
	 * 
	 * @param context
	 * @param obj
	 * @param minmax lower and upper limits
	 * @throws Exception
	 */
	void setSampleSizeAsInteger(Context context, List<INavBusObject> obj, List<Integer> minmax) throws Exception;
	
	/**
	 * Obtains the sample size interquartile range value as a double
	 * 
	 * @param context
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	List<Double> getSampleSizeAsDouble(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Modifies the sample size interquartile range limits. Erases previous parameters.
	 * 
	 * @param context
	 * @param obj
	 * @param minmax lower and upper limits
	 * @throws Exception
	 */
	void setSampleSizeAsDouble(Context context, List<INavBusObject> obj, List<Double> minmax) throws Exception;

	/**
	 * Erases the extension InterQuartileRangeExt and future extensions related to sample frequency.
	 * 
	 * @param context
	 * @param obj
	 * @throws Exception
	 */
	void removeSampleFrequency(Context context, INavBusObject obj) throws Exception;
	
	/**
	 * Use this to know if the extension InterQuartileRangeExt is set
	 * 
	 * @param context
	 * @param obj Navigation object of the parameter (DELLmiOperationParameterPlan)
	 * @return
	 */
	List<Boolean> hasSampleFrequency(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Obtains the sample frequency interquartile range value with its unit.
	 * 
	 * @param context
	 * @param obj
	 * @return an array with the lower and upper value of the sample frequency interquartile with the unit
	 * @throws Exception
	 */
	List<String> getSampleFrequencyWithUnit(Context context, List<INavBusObject> obj) throws Exception;
	
	/**
	* Modifies the sample frequency interquartile range limits with the units given by parameter
	* 
	* 
	* @param context
	* @param obj
	* @param minmax lower and upper limits
	* @throws Exception
	*/
	void setSampleFrequencyWithUnit(Context context, List<INavBusObject> obj, List<String> minmax) throws Exception;
	
	
	/**
	 * Obtains the sample frequency interquartile range value as an integer
	 *
	 * @param context
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	List<Integer> getSampleFrequencyAsInteger(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Modifies the sample frequency interquartile range limits. Erases previous parameters.
	 * 
	 * @param context
	 * @param obj
	 * @param minmax lower and upper limits
	 * @throws Exception
	 */
	void setSampleFrequencyAsInteger(Context context, List<INavBusObject> obj, List<Integer> minmax) throws Exception;

	
	/**
	 * Obtains the sample frequency interquartile range value as a double
	 *
	 * @param context
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	List<Double> getSampleFrequencyAsDouble(Context context, List<INavBusObject> obj) throws Exception;
	/**
	 * Modifies the sample frequency interquartile range limits. Erases previous parameters. They are interpreted as the unit in which the parameter itself is expressed.
	 * 
	 * @param context
	 * @param obj
	 * @param minmax lower and upper limits
	 * @throws Exception
	 */
	void setSampleFrequencyAsDouble(Context context, List<INavBusObject> obj, List<Double> minmax) throws Exception;

	/**
	 * Obtains the sample frequency interquartile range value as an event
	 *
	 * @param context
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	List<String> getSampleFrequencyAsEvent(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Modifies the sample frequency interquartile range limits. Erases previous parameters.
	 * 
	 * @param context
	 * @param obj
	 * @param minmax lower and upper limits
	 * @throws Exception
	 */
	void setSampleFrequencyAsEvent(Context context, List<INavBusObject> obj, List<String> minmax) throws Exception;

	/**
	 * Obtains the sample frequency interquartile range value as a time duration
	 *
	 * @param context
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	List<Double> getSampleFrequencyAsTime(Context context, List<INavBusObject> obj) throws Exception;

	/**
	 * Modifies the sample frequency interquartile range limits (expressed as a time duration). Erases previous parameters.
	 * 
	 * @param context
	 * @param obj
	 * @param minmax lower and upper limits
	 * @throws Exception
	 */
	void setSampleFrequencyAsTime(Context context, List<INavBusObject> obj, List<Double> minmax) throws Exception;

}
