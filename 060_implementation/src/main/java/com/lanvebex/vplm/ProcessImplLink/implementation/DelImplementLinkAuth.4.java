package com.lanvebex.vplm.ProcessImplLink.implementation;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IDelImplementLinkAuthoringItf;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds three static tables of implement-link usage values, filled lazily by the private
 * initializer below. The tables are static, so the first instance that calls the initializer fills
 * them for every instance.
 */
public class DelImplementLinkAuth implements IDelImplementLinkAuthoringItf {

	/**
	 * Default usage values when getting, from a source occurrence to a target occurrence.
	 * Keys are "<source operation type>-<target type>".
	 */
	private static Hashtable<String, List<String>> _usageDefaultValuesHTForGetterOccOcc = null;

	/**
	 * Default usage values when getting, from a source occurrence to a target reference.
	 * Keys are the source operation type.
	 */
	private static Hashtable<String, List<String>> _usageDefaultValuesHTForGetterOccRef = null;

	/**
	 * Allowed usage values when setting, keyed by the target name.
	 */
	private static Hashtable<String, List<String>> _usageDefaultValuesHTForSetter;

	/**
	 * Read per instance from the environment. System.getenv returns null when the variable is not
	 * set. The code only compares it to null and never reads its content.
	 */
	private String _DUMP_DEFAULT_USAGEVALUE_HT = System.getenv("DUMP_DEFAULT_USAGEVALUE_HT");

	// CHECKSTYLE:OFF
	/**
	 * Fills the static tables of default usage values, keyed by the names of
	 * source and target.
	 */
	private void private_initialiseDefaultUsageValuesHashTable() throws CommonWebException, Exception {
		// One single-element list per usage value. The same list object is stored under many keys
		// below, so adding to or removing from a list taken out of a getter table changes the
		// default for every key that shares it. These lists are built on every call, but each
		// table keeps the lists from the call that first filled it.
		final List<String> produceList = new ArrayList<>(1);
		// Values are stored as the enum constant's toString result, so lookups and comparisons
		// against these lists work on strings, not on ImplLinkUsageEnum constants.
		produceList.add(ImplLinkUsageEnum.Produce.toString());
		final List<String> addList = new ArrayList<>(1);
		addList.add(ImplLinkUsageEnum.Add.toString());
		final List<String> handleList = new ArrayList<>(1);
		handleList.add(ImplLinkUsageEnum.Handle.toString());
		final List<String> removeList = new ArrayList<>(1);
		removeList.add(ImplLinkUsageEnum.Remove.toString());
		final List<String> checkoutList = new ArrayList<>(1);
		checkoutList.add(ImplLinkUsageEnum.Checkout.toString());
		final List<String> checkinList = new ArrayList<>(1);
		checkinList.add(ImplLinkUsageEnum.Checkin.toString());

		// The table is filled only while the static field is still null, so later calls leave it
		// as it stands. Each of the three tables has its own check and fills independently of the
		// others.
		if (null == _usageDefaultValuesHTForGetterOccOcc) {
			// 200 is only the starting capacity. Hashtable rehashes when its count reaches
			// capacity times the 0.75 load factor (150 here), and the twelve source blocks below
			// make 420 puts, so the table grows during the first fill.
			_usageDefaultValuesHTForGetterOccOcc = new Hashtable<>(200);

			if (null != _usageDefaultValuesHTForGetterOccOcc) {

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-CreateAssembly", addList);
				// Keys in this table are the source operation type, a hyphen, then the target
				// type, with no spaces, and they are matched exactly, case included. For example,
				// "DELLmiHeaderOperationReference" with "Provide" gives
				// "DELLmiHeaderOperationReference-Provide", which maps to the list holding Add. A
				// pair with no entry makes Hashtable.get return null, not an empty list.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELServiceAssemblyReference", addList);
				// Every source block below follows the same section layout. A new target type
				// needs its own line in each of the twelve blocks, or the missing pairs look up as
				// null. Hashtable also rejects a null key or value with a NullPointerException.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Provide", addList);
				// For this source, DiscreteByProduct defaults to Remove, while most other
				// microflow targets default to Add.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DiscreteByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELServicePartReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELServiceSpareItemReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELServiceAttachingItemReference", addList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Transform", produceList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Fasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DetailedFasten", addList);
				// Installation defaults to Handle here and in every other source block.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-CreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-CreateKit", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELServiceKitReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-ElementaryEndItem", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-ProcessContinuousCreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-ProcessContinuousProvide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-ContinuousByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELContinuousServicePartReference", addList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Drill", handleList);
				// Drill, PreDrill and NoDril default to Handle for all twelve source types.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-SplitProcess", produceList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-MBOMContinuousInProcessItem", produceList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-MBOMContinuousPhaseReference", produceList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Disassemble", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionStructure", handleList);
				// DELConstructionStructure and the four DELConstructionWorkPackage targets default
				// to Handle for all twelve source types. Only the DELConstructionWorkElement
				// targets vary from source to source.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkElementArea", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkElementEach", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkElementLength", addList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-CreateAssembly", addList);
				// The DELLmiGeneralOperationReference block holds the same value as the
				// DELLmiHeaderOperationReference block for every target. The two are separate
				// entries, so changing one leaves the other as it is.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELServiceAssemblyReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Provide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DiscreteByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELServicePartReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELServiceSpareItemReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELServiceAttachingItemReference", addList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Transform", produceList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Fasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DetailedFasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-CreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-CreateKit", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELServiceKitReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-ElementaryEndItem", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-ProcessContinuousCreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-ProcessContinuousProvide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-ContinuousByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELContinuousServicePartReference", addList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-SplitProcess", produceList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-MBOMContinuousInProcessItem", produceList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-MBOMContinuousPhaseReference", produceList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Disassemble", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkElementArea", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkElementEach", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkElementLength", addList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-CreateAssembly", addList);
				// The DELLmiPunctualOperationReference block follows the header block except in
				// these places: DiscreteByProduct, Transform, the three flow targets and
				// Disassemble default to Handle, and ContinuousByProduct defaults to Add.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELServiceAssemblyReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Provide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELServicePartReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELServiceSpareItemReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELServiceAttachingItemReference", addList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Fasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DetailedFasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-CreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-CreateKit", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELServiceKitReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-ElementaryEndItem", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-ProcessContinuousCreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-ProcessContinuousProvide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-ContinuousByProduct", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELContinuousServicePartReference", addList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkElementArea", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkElementEach", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkElementLength", addList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-CreateAssembly", handleList);
				// In the DELLmiCurveOperationReference block, the microflow targets and the first
				// four continuous targets default to Handle. Fasten, DetailedFasten, the two
				// ProcessContinuous targets, ContinuousByProduct and
				// DELContinuousServicePartReference default to Add, and Unfasten defaults to
				// Remove.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELServiceAssemblyReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Provide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELServicePartReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELServiceSpareItemReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELServiceAttachingItemReference", handleList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Fasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DetailedFasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-CreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-CreateKit", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELServiceKitReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-ElementaryEndItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-ProcessContinuousCreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-ProcessContinuousProvide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-ContinuousByProduct", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELContinuousServicePartReference", addList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkElementArea", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkElementEach", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkElementLength", addList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-CreateAssembly", addList);
				// The DELLmiLoadingOperationReference block follows the header block except that
				// Transform and SplitProcess default to Add and the two MBOM flow targets default
				// to Handle.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELServiceAssemblyReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Provide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DiscreteByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELServicePartReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELServiceSpareItemReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELServiceAttachingItemReference", addList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Transform", addList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Fasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DetailedFasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-CreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-CreateKit", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELServiceKitReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-ElementaryEndItem", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-ProcessContinuousCreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-ProcessContinuousProvide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-ContinuousByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELContinuousServicePartReference", addList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-SplitProcess", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Disassemble", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkElementArea", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkElementEach", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkElementLength", addList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-CreateAssembly", removeList);
				// The DELLmiUnloadingOperationReference block defaults to Remove for every part,
				// assembly, continuous, flow, disassembly and work element target. Only
				// Installation, the drill targets, DELConstructionStructure and the work packages
				// default to Handle.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELServiceAssemblyReference", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Provide", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DiscreteByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELServicePartReference", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELServiceSpareItemReference", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELServiceAttachingItemReference", removeList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Transform", removeList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Fasten", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DetailedFasten", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-CreateMaterial", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-CreateKit", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELServiceKitReference", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-ElementaryEndItem", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-ProcessContinuousCreateMaterial", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-ProcessContinuousProvide", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-ContinuousByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELContinuousServicePartReference", removeList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-SplitProcess", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-MBOMContinuousInProcessItem", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-MBOMContinuousPhaseReference", removeList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Disassemble", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkElementArea", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkElementEach", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkElementLength", removeList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-CreateAssembly", handleList);
				// Every entry in the DELLmiTransferOperationReference block maps to Handle.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELServiceAssemblyReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Provide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELServicePartReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELServicePartReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELServiceAttachingItemReference", handleList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Fasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DetailedFasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-CreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-CreateKit", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELServiceKitReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-ElementaryEndItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-ProcessContinuousCreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-ProcessContinuousProvide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-ContinuousByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELContinuousServicePartReference", handleList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkElementArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkElementEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkElementLength", handleList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-CreateAssembly", handleList);
				// The DELLmiRemoveMaterialOperationReference block maps to Handle everywhere
				// except Transform and SplitProcess, which default to Produce.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELServiceAssemblyReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Provide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELServicePartReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELServiceSpareItemReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELServiceAttachingItemReference", handleList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Transform", produceList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Fasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DetailedFasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-CreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-CreateKit", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELServiceKitReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-ElementaryEndItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-ProcessContinuousCreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-ProcessContinuousProvide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-ContinuousByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELContinuousServicePartReference", handleList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-SplitProcess", produceList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkElementArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkElementEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkElementLength", handleList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-CreateAssembly", checkoutList);
				// The DELLmiPickingOperationReference block defaults to Checkout for the
				// microflow, assembly, continuous and work element targets, except
				// DiscreteByProduct. DiscreteByProduct and all remaining targets default to
				// Handle.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELServiceAssemblyReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Provide", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELServicePartReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELServiceSpareItemReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELServiceAttachingItemReference", checkoutList);
				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Fasten", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DetailedFasten", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-CreateMaterial", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-CreateKit", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELServiceKitReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-ElementaryEndItem", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-ProcessContinuousCreateMaterial", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-ProcessContinuousProvide", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-ContinuousByProduct", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELContinuousServicePartReference", checkoutList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkElementArea", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkElementEach", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkElementLength", checkoutList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-CreateAssembly", checkoutList);
				// The DELLmiSourceOperationReference block holds the same value as the picking
				// block for every target.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELServiceAssemblyReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Provide", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELServicePartReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELServiceSpareItemReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELServiceAttachingItemReference", checkoutList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Fasten", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DetailedFasten", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-CreateMaterial", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-CreateKit", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELServiceKitReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-ElementaryEndItem", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-ProcessContinuousCreateMaterial", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-ProcessContinuousProvide", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-ContinuousByProduct", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELContinuousServicePartReference", checkoutList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkElementArea", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkElementEach", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkElementLength", checkoutList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-CreateAssembly", checkinList);
				// The DELLmiSinkOperationReference block mirrors the picking block with Checkin in
				// place of Checkout, except that DiscreteByProduct defaults to Remove.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELServiceAssemblyReference", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Provide", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DiscreteByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELServicePartReference", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELServiceSpareItemReference", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELServiceAttachingItemReference", checkinList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Fasten", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DetailedFasten", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-CreateMaterial", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-CreateKit", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELServiceKitReference", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-ElementaryEndItem", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-ProcessContinuousCreateMaterial", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-ProcessContinuousProvide", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-ContinuousByProduct", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELContinuousServicePartReference", checkinList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkElementArea", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkElementEach", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkElementLength", checkinList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-CreateAssembly", handleList);
				// Every entry in the DELLmiBufferOperationReference block maps to Handle.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELServiceAssemblyReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Provide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELServicePartReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELServiceSpareItemReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELServiceAttachingItemReference", handleList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Fasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DetailedFasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-CreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-CreateKit", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELServiceKitReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-ElementaryEndItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-ProcessContinuousCreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-ProcessContinuousProvide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-ContinuousByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELContinuousServicePartReference", handleList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkElementArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkElementEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkElementLength", handleList);

				if (null != _DUMP_DEFAULT_USAGEVALUE_HT) {

				}

			}

		} // if ( null == _usageDefaultValuesHTForGetterOccOcc )

		// Same lazy-fill rule as the table above, checked on its own.
		if (null == _usageDefaultValuesHTForGetterOccRef) {
			// Keyed by the source operation type alone, with no target part. For example,
			// "DELLmiSinkOperationReference" gives the list holding Checkin. Twelve keys go into a
			// starting capacity of 15, whose threshold is 11 (15 × 0.75, truncated), so the
			// twelfth put causes one rehash.
			_usageDefaultValuesHTForGetterOccRef = new Hashtable<>(15);

			if (null != _usageDefaultValuesHTForGetterOccRef) {
				// Only the header and general types default to Produce. Source gives Checkout,
				// Sink gives Checkin, and the other eight give Handle.
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiHeaderOperationReference", produceList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiGeneralOperationReference", produceList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiPunctualOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiCurveOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiLoadingOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiUnloadingOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiTransferOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiRemoveMaterialOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiPickingOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiSourceOperationReference", checkoutList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiSinkOperationReference", checkinList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiBufferOperationReference", handleList);

				if (null != _DUMP_DEFAULT_USAGEVALUE_HT) {
					
				}

			}

		} // if ( null == _usageDefaultValuesHTForGetterOccRef )

		// Same lazy-fill rule as the two getter tables. Each value here is a list of allowed
		// usages rather than a single default.
		if (null == _usageDefaultValuesHTForSetter) {
			// Thirty target keys go in below against a starting capacity of 20, so the table
			// rehashes when the sixteenth key is added (threshold 15).
			_usageDefaultValuesHTForSetter = new Hashtable<>(20);
			if (null != _usageDefaultValuesHTForSetter) {

				// Keyed by the target type name alone. DELFmiFunctionReference appears only in
				// this table, not in either getter table. Each list keeps its insertion order, and
				// its starting size matches its number of adds. The size is only a hint, since
				// ArrayList grows if more values are added.
				final List<String> ruDefaultSystemValuesList = new ArrayList<>(6);
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("DELFmiFunctionReference", ruDefaultSystemValuesList);

				// DELMfgModelingHeaderOperationIntentOccurrence
				final List<String> aduDefaultSystemValuesList = new ArrayList<>(10);
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				// The six target keys from here on share this one list object, so a change made
				// through any one of them shows under all six.
				_usageDefaultValuesHTForSetter.put("CreateAssembly", aduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELServiceAssemblyReference", aduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("Provide", aduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELServicePartReference", aduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELServiceSpareItemReference", aduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELServiceAttachingItemReference", aduDefaultSystemValuesList);

				// DELMfgModelingHeaderTransformIntentOccurrence
				final List<String> hduDefaultSystemValuesList = new ArrayList<>(9);
				// Nine values. Compared with the assembly list, this one adds Produce and drops
				// Checkout and Checkin.
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("Transform", hduDefaultSystemValuesList);

				// DELMfgModelingHeaderComponentIntentOccurrence
				final List<String> hcuDefaultSystemValuesList = new ArrayList<>(12);
				// Among the lists stored in this table, Pin and Unpin appear only under Fasten,
				// DetailedFasten, Drill, PreDrill and NoDril.
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Pin.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Unpin.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				// Fasten and DetailedFasten share this twelve-value list.
				_usageDefaultValuesHTForSetter.put("Fasten", hcuDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DetailedFasten", hcuDefaultSystemValuesList);

				// DELMfgModelingHeaderDisassembleIntentOccurrence
				final List<String> hdcuuDefaultSystemValuesList = new ArrayList<>(4);
				hdcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				hdcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				hdcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				hdcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				// Disassemble allows only these four values: no Add, ReInstall or Produce.
				_usageDefaultValuesHTForSetter.put("Disassemble", hdcuuDefaultSystemValuesList);

				final List<String> mcuuDefaultSystemValuesList = new ArrayList<>(6);
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Pin.toString());
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Unpin.toString());
				_usageDefaultValuesHTForSetter.put("Unfasten", hdcuuDefaultSystemValuesList);

				// DELMfgModelingHeaderMaterialIntentOccurrence
				final List<String> mhduDefaultSystemValuesList = new ArrayList<>(10);
				// Holds the same ten values, in the same order, as the assembly list, the
				// continuous list and the construction list. These are four separate objects, so
				// changing one leaves the other three as they are.
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("CreateMaterial", mhduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("ElementaryEndItem", mhduDefaultSystemValuesList);

				// DELMfgModelingHeaderKitIntentOccurrence
				final List<String> mhkduDefaultSystemValuesList = new ArrayList<>(4);
				// The kit targets allow four values, including Checkout but not Checkin.
				mhkduDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				mhkduDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mhkduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				mhkduDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				_usageDefaultValuesHTForSetter.put("CreateKit", mhkduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELServiceKitReference", mhkduDefaultSystemValuesList);

				// DELMfgModelingHeaderCO_MaterialIntentOccurrence
				final List<String> cmufduDefaultSystemValuesList = new ArrayList<>(10);
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("ProcessContinuousCreateMaterial", cmufduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("ProcessContinuousProvide", cmufduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELContinuousServicePartReference", cmufduDefaultSystemValuesList);

				// DELMfgModelingHeaderSplitIntentOccurrence
				final List<String> mhsiuDefaultSystemValuesList = new ArrayList<>(9);
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("SplitProcess", mhsiuDefaultSystemValuesList);

				// DELMfgModelingHeaderDrillIntentOccurrence
				final List<String> mdiuDefaultSystemValuesList = new ArrayList<>(7);
				// The drill targets allow Produce and Handle but none of Add, ReInstall or Remove.
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Pin.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Unpin.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				_usageDefaultValuesHTForSetter.put("Drill", mdiuDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("PreDrill", mdiuDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("NoDril", mdiuDefaultSystemValuesList);

				// DELMfgModelingHeaderDiscreteByProductIntentOccurrence DELMfgModelingHeaderContinuousByProductIntentOccurrence
				final List<String> mcbpuDefaultSystemValuesList = new ArrayList<>(6);
				// ContinuousByProduct and DiscreteByProduct share this list. It has Remove and
				// Produce but no Add.
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("ContinuousByProduct", mcbpuDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DiscreteByProduct", mcbpuDefaultSystemValuesList);

				// DELMfgModelingHeaderMBOMInProcessItemIntentOccurrence
				final List<String> mipiuDefaultSystemValuesList = new ArrayList<>(7);
				// MBOMContinuousInProcessItem allows ReInstall and Remove but not Add.
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("MBOMContinuousInProcessItem", mipiuDefaultSystemValuesList);

				// DELMfgModelingHeaderMBOMPhaseIntentOccurrence
				final List<String> mhmpiDefaultSystemValuesList = new ArrayList<>(7);
				// MBOMContinuousPhaseReference allows Add and Checkout but neither Remove nor
				// ReInstall.
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("MBOMContinuousPhaseReference", mhmpiDefaultSystemValuesList);

				// Construction work elements
				final List<String> con_mhcsiuDefaultSystemValuesList = new ArrayList<>(10);
				// Only the three DELConstructionWorkElement targets get an entry in this table.
				// DELConstructionStructure, the DELConstructionWorkPackage targets and
				// Installation have no key here, so looking them up returns null.
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("DELConstructionWorkElementArea", con_mhcsiuDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELConstructionWorkElementEach", con_mhcsiuDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELConstructionWorkElementLength", con_mhcsiuDefaultSystemValuesList);

				if (null != _DUMP_DEFAULT_USAGEVALUE_HT) {
					
				}

			} // if ( null != _usageDefaultValuesHTForSetter )

		} // if ( null == _usageDefaultValuesHTForSetter )

		return;
	}
	// CHECKSTYLE:ON

}
