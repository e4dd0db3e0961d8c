/*
 * Lazily creates four extension services: sample size and frequency, target values, resource
 * parameter plan set values, and data type magnitude unit. Each is instantiated by reflection from
 * its own class-name constant the first time its getter is called. The instance is then cached in
 * a static field and shared by later callers. All four getters are static synchronized on the same
 * class object, so a slow first load in one getter delays calls to the others.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataTypeMagUnit;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMResourceParameterPlanSetValues;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMSampleSizeAndFrequency;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTargetValues;

public class IVPLMGenericExtensionsProvider {

	private static final String samplesizeimpl="com.lanvebex.vplm.implementation.VPLMSampleSizeAndFrequencyImpl";
	private static final String targetvaluesimpl="com.lanvebex.vplm.implementation.VPLMTargetValuesImpl";
	private static final String prmplansetvaluesimpl="com.lanvebex.vplm.implementation.VPLMRscPrmPlanSetValuesImpl";
	private static final String dataTypeMagUnitImpl="com.lanvebex.vplm.implementation.VPLMDataTypeMagUnitImpl";

	/**
	 * Each of these fields stays null until its getter first succeeds and then keeps the single
	 * shared instance.
	 */
	private static IVPLMSampleSizeAndFrequency samplesizeitf = null;
	private static IVPLMTargetValues targetvaluesitf = null;
	private static IVPLMResourceParameterPlanSetValues rscprmplansetvaluesitf = null;
	private static IVPLMDataTypeMagUnit datatypemagunititf = null;
	

	public static synchronized IVPLMSampleSizeAndFrequency getSampleSizeAndFrequencyItf() throws Exception {

		if (null == samplesizeitf) {

			try {
				// Class.forName loads the class and newInstance calls its no-argument constructor.
				// A missing class or constructor, or a failing constructor, throws before
				// samplesizeitf is set.
				samplesizeitf = (IVPLMSampleSizeAndFrequency) Class.forName(samplesizeimpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return samplesizeitf;
	}

	public static synchronized IVPLMTargetValues getTargetValuesItf() throws Exception {

		if (null == targetvaluesitf) {

			try {
				// The field is written only once construction and the cast to IVPLMTargetValues
				// both complete, so a failed call can be retried.
				targetvaluesitf = (IVPLMTargetValues) Class.forName(targetvaluesimpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return targetvaluesitf;
	}

	public static synchronized IVPLMResourceParameterPlanSetValues getRscPrmPlanSetValuesItf() throws Exception {

		if (null == rscprmplansetvaluesitf) {

			try {
				// Unlike the other fields, this one is filled from the constant
				// prmplansetvaluesimpl.
				rscprmplansetvaluesitf = (IVPLMResourceParameterPlanSetValues) Class.forName(prmplansetvaluesimpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return rscprmplansetvaluesitf;
	}

	
	public static synchronized IVPLMDataTypeMagUnit getDataTypeMagUnit() throws Exception {

		if (null == datatypemagunititf) {

			try {
				// The catch passes any exception through unchanged, so callers see the original
				// reflection error type.
				datatypemagunititf = (IVPLMDataTypeMagUnit) Class.forName(dataTypeMagUnitImpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return datatypemagunititf;
	}
}
