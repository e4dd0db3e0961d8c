/*
 * Converts configuration-engine data between Java objects and the nested Object arrays, int codes
 * and strings passed to and from native code over JNI. The build and convert methods decode native
 * output by array position and check lengths and nulls, throwing Exception or CfgEngineException
 * when the shape is wrong. The generate methods do the reverse and encode Java inputs into
 * positional arrays. Encoders nest into each other: a cfg context combines the change-ref,
 * dictionary, inherited-effectivity and DWS encoders, and each change ref embeds the six-slot
 * expression layout. buildEffectivityCfgData and generateJNIEffectivityCfgData mirror each other
 * around the same three-slot and eight-slot layouts. All methods are static and share no state, so
 * calls can come in any order.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.CfgEngineException;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigEffectivityIdentityCard;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigXMLExpressionWithIdentityCard;
import com.lanvebex.vplm.config.appservices.interfaces.EnumCfgEngineException;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigEngineEffectivityServices.EffectivityCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigEngineEffectivityServices.ExpressionData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigEngineEffectivityServices.coupleStatus;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.CfgCriteriaForVariantEff;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.CfgDetailedFalseExpressionInEffectivity;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.CfgEffectivityClassification;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.CfgOperationType;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.ChangeOperation;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.ChangeOperationStack;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices.FalseStatus;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.BoundElement;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgChangeRefPublicationStatus;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgDomain;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgEvolutionIntervals;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionDomain;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgReturnStatusForElement;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgReturnStatusGlobal;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ChangeRefData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ConfigEffectivityDecouplingStatus;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.DWSRefData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.FilterXMLData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.InheritedEffData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ResultGetXML;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.XMLAndStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and declares no fields, so callers need no instance and no call order.
 */
public class PLMCfgJNIUtils {

	/**
	 * Input: Object Array generated from JNI. It is expected to contain only strings
	 */
	public static String[] buildStringArrayFromJNIFormat(Object[] in_VectorIn) throws Exception {
		// Stays null only until one of the two branches below assigns it, so the method never
		// returns null.
		String[] vout = null;
		// A null input yields a zero-length array rather than null, so callers can iterate the
		// result without a null test.
		if (null == in_VectorIn) {
			vout = new String[0];
		} else if (null != in_VectorIn) {
			vout = new String[in_VectorIn.length];
			// Each entry is cast to String, so a non-string entry raises ClassCastException; for
			// example ["a","b"] gives {"a","b"}, while ["a",null] throws on the second entry and
			// discards the partly filled array.
			for (int i = 0; i < in_VectorIn.length; ++i) {
				Object oItem = in_VectorIn[i];
				if (null == oItem) {
					String sMsg = "ERROR: Null element into JNI string list.";
					throw new Exception(sMsg);
				} else
					vout[i] = (String) oItem;
			}
		}
		return vout;
	}

	/**
	 * Generate a ResultGetXML instance from the JNI output Vector in_VectorIn from
	 * getXML method IDL Schema for ConfigurationTemplate (Configuration Modeler)
	 */
	public static ResultGetXML buildResultObjectFromJNIFormat(Object[] in_VectorIn) throws Exception {
		// Paired with the TraceOut at the end of the method; that TraceOut is reached only on a
		// normal return, not when a malformed element throws.
		ConfigTrace.TraceIn("ConfigurationModeler", "buildStringArrayFromJNIFormat"); //$NON-NLS-1$
		// The return status of the result
		ResultGetXML vVectorOut = new ResultGetXML();
		// A null input is reported as a global error with no per-element entries, rather than as
		// an exception.
		if (null == in_VectorIn) {
			vVectorOut.globalStatus = CfgReturnStatusGlobal.CFG_GLOBAL_ERROR;
		} else if (null != in_VectorIn) {
			// Starts optimistic, so a zero-length input stays CFG_ALL_OK with an empty list; only
			// a non-OK element below can downgrade it.
			vVectorOut.globalStatus = CfgReturnStatusGlobal.CFG_ALL_OK;
			for (int i = 0; i < in_VectorIn.length; ++i) {
				Object oItem = in_VectorIn[i];
				if (null == oItem) {
					String sMsg = "ERROR: Null element into JNI results list.";
					throw new Exception(sMsg);
				} else {
					// Each element must itself be an Object array of exactly two entries: the XML
					// text at index 0 and an Integer status at index 1.
					Object[] outElement = (Object[]) oItem;
					if (2 != outElement.length) {
						String sMsg = "ERROR: Unexpected length on output array (expected pair).";
						throw new Exception(sMsg);
					} else {
						int resultStatus = ((Integer) outElement[1]).intValue();
						// The native integer is used as an index into the enum's declaration
						// order, so 0 maps to the first constant; a value outside that range
						// raises ArrayIndexOutOfBoundsException, and a non-Integer raises
						// ClassCastException.
						CfgReturnStatusForElement vElementStatus = CfgReturnStatusForElement.values()[resultStatus];
						if (vElementStatus == CfgReturnStatusForElement.CFG_OK) {
							// String.valueOf turns a null XML entry into the text "null" rather
							// than throwing.
							String xmlDetail = String.valueOf(outElement[0]);
							XMLAndStatus xmlAndStatus = new XMLAndStatus(vElementStatus, xmlDetail);
							vVectorOut.XmlAndStatusList.add(xmlAndStatus);
						} else {
							// No branch resets the global status, so one failing element is
							// enough; for example statuses OK, error, OK give
							// CFG_AT_LEAST_ONE_ERROR with three entries, the second carrying empty
							// XML.
							vVectorOut.globalStatus = CfgReturnStatusGlobal.CFG_AT_LEAST_ONE_ERROR;
							ConfigTrace.Trace("ConfigurationModeler", "error status : " + vElementStatus); //$NON-NLS-1$
							// An entry is still added for a failed element, so list position i
							// keeps matching input position i.
							XMLAndStatus xmlAndStatus = new XMLAndStatus(vElementStatus, ""); //$NON-NLS-1$
							vVectorOut.XmlAndStatusList.add(xmlAndStatus);
						}

					}
				} // End of result looping
			}
		}

		ConfigTrace.TraceOut("ConfigurationModeler"); //$NON-NLS-1$
		return vVectorOut;
	}

	/**
	 * Input: Object Array generated from JNI. It is expected to contain pairs of change physical id and operation name.
	 * Returns: ChangeOperationStack
	 */
	public static ChangeOperationStack buildOperationStackFromJNIFormat(Object[] in_VectorIn) throws Exception {
		ChangeOperationStack vReturn = null;
		// Null and zero-length inputs both fall to the else branch and produce an empty stack
		// instead of null.
		if (null != in_VectorIn && 0 != in_VectorIn.length) {
			// The input is a flat sequence of id, name, id, name, so half its length is the number
			// of operations.
			vReturn = new ChangeOperationStack(in_VectorIn.length / 2);
			// The bound length - 1 skips an unpaired trailing entry; for a length of 5 the loop
			// runs for i = 0 and 2, builds two operations and ignores index 4.
			for (int i = 0; i < in_VectorIn.length - 1; i = i + 2) {
				ChangeOperation vOpHandler = new ChangeOperation();
				vOpHandler.changePhysicalId = (String) in_VectorIn[i];
				// The name is compared with String.equals, so a null or non-string entry matches
				// none of the literals and falls through to the constrain case.
				Object vOperationName = in_VectorIn[i + 1];
				if ("OPERATION_EXTEND_BASELINE".equals(vOperationName)) {
					vOpHandler.operationType = CfgOperationType.CFG_OPERATION_EXTEND_BASELINE;
				}

				else if ("OPERATION_EXTEND".equals(vOperationName)) {
					vOpHandler.operationType = CfgOperationType.CFG_OPERATION_EXTEND;
				}

				else if ("OPERATION_CUT".equals(vOperationName)) {
					vOpHandler.operationType = CfgOperationType.CFG_OPERATION_CUT;
				}

				else {
					// Any name other than the three literals, in any letter case, is read as a
					// constrain operation.
					vOpHandler.operationType = CfgOperationType.CFG_OPERATION_CONSTRAIN;
				}

				// Operations are added in input order, so the stack keeps the order the native
				// side produced.
				vReturn.addOperation(vOpHandler);
			}
		} else {
			vReturn = new ChangeOperationStack(0); // nothing returned
		}
		return vReturn;
	}

	/**
	 * Input: Object Array generated from JNI. It is expected to contain only strings
	 */
	public static List<String> buildStringListFromJNIFormat(Object[] in_VectorIn) throws Exception {
		ArrayList<String> vVectorOut = new ArrayList<String>();

		// A null input leaves the list empty rather than throwing; only a null entry inside a
		// non-null array is an error.
		if (null == in_VectorIn) {
		} else if (null != in_VectorIn) {
			for (int i = 0; i < in_VectorIn.length; ++i) {
				Object oItem = in_VectorIn[i];
				if (null == oItem) {
					String sMsg = "ERROR: Null element into JNI string list.";
					throw new Exception(sMsg);
				} else {
					vVectorOut.add((String) oItem);
				}
			}
		}

		// trim the capacity to the number of elements
		vVectorOut.trimToSize();
		return vVectorOut;
	}

	/**
	 * Input: Calendar instance.
	 * 
	 * Return: int Array with the format expected in JNI c++ code
	 */
	public static int[] convertDateToJNIFormat(Calendar in_cal) throws Exception {
		// The six slots are year, month, day, hour, minute and second, in the order the native
		// code reads them.
		int[] a_Datetime = new int[6];
		// trivial cases
		if (null == in_cal) {
			// A null calendar is rejected before any field is read.
			String sMsg = "ERROR: Input Calendar is a null object.";
			throw new Exception(sMsg);
		}

		// Date
		int year = in_cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so the +1 gives the 1-to-12 numbering; January is read
		// as 0 and sent as 1.
		int month = in_cal.get(Calendar.MONTH) + 1;
		int day = in_cal.get(Calendar.DATE);

		// Create the array in the order vYear0, vMonth1, vDay2, vHour3,
		// vMinute4
		a_Datetime[0] = year;
		a_Datetime[1] = month;
		a_Datetime[2] = day;
		// HOUR_OF_DAY is the 24-hour field, so 2 PM becomes 14; every field is read in the
		// calendar's own time zone.
		a_Datetime[3] = in_cal.get(Calendar.HOUR_OF_DAY);
		a_Datetime[4] = in_cal.get(Calendar.MINUTE);
		// Second5
		a_Datetime[5] = in_cal.get(Calendar.SECOND);
		return a_Datetime;
	}

	/**
	 * Input: Object Array generated from JNI.
	 * 
	 * Return: ExpressionCfgData
	 * 
	 */
	public static ExpressionCfgData buildExpressionCfgDataFromJNIFormat(Object[] in_VectorIn) throws Exception {
		ExpressionCfgData vObj = new ExpressionCfgData();

		// Accepts only an array of exactly five entries: compiled form, XML definition, then the
		// criteria, impacting-criteria and dictionary id lists. Any other length throws the same
		// message as null. The three list slots go through buildStringListFromJNIFormat, so a null
		// sublist becomes an empty list, but a null id inside one throws.
		if (null == in_VectorIn) {
			String sMsg = "ERROR: Input Object array doesn't match an ExpressionCfgData format.";
			throw new Exception(sMsg);
		} else if (null != in_VectorIn && 5 == in_VectorIn.length) {
			// cfgexprBinary
			vObj.exprCompiledForm = (String) in_VectorIn[0];
			// cfgXmlExpression
			vObj.exprDefinition = (String) in_VectorIn[1];
			// List of Ordered Criteria UUID
			vObj.listOfOrderedCriteriaUUID = buildStringListFromJNIFormat((Object[]) in_VectorIn[2]);
			// List of Ordered Impacting Criteria UUID
			vObj.listOfOrderedImpactingCriteria = buildStringListFromJNIFormat((Object[]) in_VectorIn[3]);
			// List of Ordered Criteria Dictionaries UUID
			vObj.listOfOrderedCriteriaDictionaries = buildStringListFromJNIFormat((Object[]) in_VectorIn[4]);
		} else {
			String sMsg = "ERROR: Input Object array doesn't match an ExpressionCfgData format.";
			throw new Exception(sMsg);
		}
		return vObj;
	}

	/**
	 * @param in_ChangeRefDataList
	 * @return
	 * @throws Exception
	 *             Conversion done on expression throws an error if official status and no expression
	 */
	public static Object[] generateChangeRefsJNIinput(List<ChangeRefData> in_ChangeRefDataList) throws Exception {
		// Uses the strict mode, in which an officialized change ref with no XML expression is
		// rejected.
		return generateChangeRefsJNIinput(in_ChangeRefDataList, true);
	}

	/**
	 * 
	 * @param in_ChangeRefDataList
	 * @param checkOfficialized
	 *            : if true, an error is thrown when the status is official and there is no XML
	 * @return JNI Data
	 * @throws Exception
	 */
	public static Object[] generateChangeRefsJNIinput(List<ChangeRefData> in_ChangeRefDataList,
			boolean checkOfficialized) throws Exception {
		Object[] output = null;
		// Null and empty lists both encode as a zero-length array, so native code never receives
		// null here.
		if (null == in_ChangeRefDataList || 0 >= in_ChangeRefDataList.size()) {
			output = new Object[0];
		} else if (0 < in_ChangeRefDataList.size()) {
			output = new Object[in_ChangeRefDataList.size()];
			int i = 0;
			// Entries are encoded in list iteration order; the first invalid change ref throws and
			// no partial array is returned.
			for (ChangeRefData example : in_ChangeRefDataList) {
				Object oValue = generateJNIChangeRefData(example, checkOfficialized);
				output[i++] = oValue;
			}
		}
		return output;
	}

	/**
	 * Generate the DWSRef representation expected for the JNI call.
	 * 
	 * 
	 * @param in_DWSRefDataList
	 * @return
	 * @throws Exception
	 */
	public static Object[] generateDWSRefsJNIInput(Collection<DWSRefData> in_DWSRefDataList) throws Exception {
		Object[] output = null;
		// Same empty-or-null rule as for change refs.
		if (null == in_DWSRefDataList || 0 >= in_DWSRefDataList.size()) {
			output = new Object[0];
		} else if (0 < in_DWSRefDataList.size()) {
			output = new Object[in_DWSRefDataList.size()];
			int i = 0;
			// The output follows the collection's iteration order, so it is only as stable as the
			// collection passed in.
			for (DWSRefData dwsRef : in_DWSRefDataList) {
				Object oValue = generateJNIDWSRefData(dwsRef);
				output[i++] = oValue;

			}
		}
		return output;
	}

	/**
	 * Generate a simple string 2 dimension array representing the DWSRef.
	 * 
	 * 
	 * @param in_DWSRef
	 * @return
	 * @throws Exception
	 */
	private static Object[] generateJNIDWSRefData(DWSRefData in_DWSRef) throws Exception {
		// Encodes one DWS reference as the pair [name, UUID].
		Object[] vToFill = new Object[2];
		String sValue = "";
		// Calling isEmpty requires a non-null name, so a null name raises NullPointerException and
		// an empty one raises the mandatory-field Exception.
		if (in_DWSRef.getName().isEmpty()) {
			throw new Exception("ERROR: Name of DWSRef is mandatory");
		}
		sValue = in_DWSRef.getName();
		vToFill[0] = sValue;
		// The UUID follows the same rule as the name: a null UUID raises NullPointerException and
		// an empty one raises the Exception below.
		if (in_DWSRef.getUUID().isEmpty()) {
			throw new Exception("ERROR: UUID of DWSRef is mandatory");
		}
		sValue = in_DWSRef.getUUID();
		vToFill[1] = sValue;
		return vToFill;
	}

	/**
	 * @param input
	 * @return
	 * @throws Exception
	 */
	public static ExpressionCfgData[] generateOutput(Object[] input) throws Exception {
		ExpressionCfgData[] output = null;
		// Reading input.length means a null input raises NullPointerException; the output has one
		// ExpressionCfgData per input entry.
		output = new ExpressionCfgData[input.length];
		for (int i = 0; i < input.length; i++) {
			output[i] = new ExpressionCfgData();
			// Each entry is [compiled, XML, criteria, impacting criteria, dictionaries], and only
			// the first two are required; an entry shorter than two raises
			// ArrayIndexOutOfBoundsException.
			Object[] element = (Object[]) input[i];

			// binary Expression
			output[i].exprCompiledForm = (String) element[0];
			// XML Expression
			output[i].exprDefinition = (String) element[1];

			// The optional trailing slots are read only when the entry is long enough, so a
			// two-entry element yields an object with just the two strings set.
			if (element.length > 2) {
				// List of Criteria
				Object[] listCriteriaUUID = (Object[]) element[2];
				// The criteria array at index 2 is iterated directly, so it must be non-null when
				// present, while the arrays at indexes 3 and 4 are skipped when null.
				for (int j = 0; j < listCriteriaUUID.length; j++) {
					String criterion = (String) listCriteriaUUID[j];
					// Ids are appended to the list already held by the new ExpressionCfgData,
					// keeping the native order.
					output[i].listOfOrderedCriteriaUUID.add(criterion);
				}
			}

			if (element.length > 3) {
				// Globally Impacting Criteria List
				Object[] impactingCriteriaUUIDs = (Object[]) element[3];
				if (null != impactingCriteriaUUIDs) {
					// Not null list of criteria
					for (int j = 0; j < impactingCriteriaUUIDs.length; j++) {
						String criterion = (String) impactingCriteriaUUIDs[j];
						output[i].listOfOrderedImpactingCriteria.add(criterion);
					}
				}
			}

			if (element.length > 4) {
				// List of criterion's dictionaries
				Object[] listDictionnariesUUID = (Object[]) element[4];
				if (null != listDictionnariesUUID) {
					// Not null list of Dictionaries
					for (int j = 0; j < listDictionnariesUUID.length; j++) {
						String criterion = (String) listDictionnariesUUID[j];
						output[i].listOfOrderedCriteriaDictionaries.add(criterion);
					}
				}
			}
		}
		return output;
	}

	/**
	 * Generate the JNI representation of a list of XML dictionaries.
	 * 
	 * @throws Exception
	 *             if a dictionary is null or empty
	 */
	public static Object[] generateDictionnariesJNIinput(List<String> in_xmlDictionariesList) throws Exception {
		Object[] output = null;
		// Null and empty lists encode as a zero-length array.
		if (null == in_xmlDictionariesList || 0 >= in_xmlDictionariesList.size()) {
			output = new Object[0];
		} else if (0 < in_xmlDictionariesList.size()) {
			output = new Object[in_xmlDictionariesList.size()];
			int i = 0;
			for (String xmlDico : in_xmlDictionariesList) {
				// equalsIgnoreCase("") matches only the empty string, so a dictionary made only of
				// whitespace is accepted.
				if (null == xmlDico || xmlDico.equalsIgnoreCase("")) {
					// End process
					String errDetail = "ERROR: Null or empty XML dictionary into dictionary list.";
					throw new Exception(errDetail);
				} else
					output[i++] = xmlDico;
			}
		}
		return output;
	}

	/**
	 * @param in_InheritedEffList
	 * @return
	 * @throws Exception
	 */
	public static Object[] generateInheritedEffJNIinput(List<InheritedEffData> in_InheritedEffList) throws Exception {
		Object[] output = null;
		// Null and empty lists encode as a zero-length array.
		if (null == in_InheritedEffList || 0 >= in_InheritedEffList.size()) {
			output = new Object[0];
		} else if (0 < in_InheritedEffList.size()) {
			output = new Object[in_InheritedEffList.size()];
			int i = 0;
			for (InheritedEffData example : in_InheritedEffList) {
				if (null == example) {
					// End process
					String errDetail = "ERROR: Null element into list of InheritedEffData.";
					throw new Exception(errDetail);
				}
				// Each inherited effectivity becomes the triple [name, XML expression, encoded
				// context or null].
				Object[] vToFill = new Object[3];

				// name
				if (null == example.name || example.name.isEmpty()) {
					String sNameEmpty = "ERROR: InheritedEffData with null or empty name.";
					throw new Exception(sNameEmpty);
				} else
					vToFill[0] = example.name;
				// XMLExpression
				if (null == example.XMLExpression || example.XMLExpression.isEmpty()) {
					String sXMLEmpty = "ERROR: InheritedEffData with null or empty XMLExpression.";
					throw new Exception(sXMLEmpty);
				} else
					vToFill[1] = example.XMLExpression;
				// cfgcontext
				vToFill[2] = null;
				ExpressionContext exprCtx = example.expressionContext;
				if (null != exprCtx) {
					// Convert it
					Object[] oItem = generateJNICfgContext(exprCtx);
					vToFill[2] = oItem;
				}
				output[i++] = vToFill;
			}
		}
		return output;
	}

	/**
	 * Generate JNI Input Expression Context.
	 * 
	 * <pre>
	 * A cfgContext is a JNI data which should contain 4 fields (list of changeRef, 
	 * list of dictionaries, list of InheritedEff, list of DWSRef). The expected 
	 * order of dataList are [4] in order to match with JNI structure.
	 * </pre>
	 * 
	 * @param in_ExpressionContext
	 *            must not be null
	 * 
	 */
	public static Object[] generateJNICfgContext(ExpressionContext in_ExpressionContext) throws CfgEngineException {
		Object[] toFill = null;

		// Null is rejected before any encoding is done.
		if (null == in_ExpressionContext) {
			String strError = "ERROR: Null input ExpressionContext.";
			throw new CfgEngineException(EnumCfgEngineException.CfgErrorInput, strError);
		}

		try {
			// The four slots are fixed as change refs, dictionaries, inherited effectivities and
			// DWS refs, matching the native structure; each sub-encoder returns a zero-length
			// array for an empty source.
			toFill = new Object[4];

			// ChangeRefs
			Object[] oValue = generateChangeRefsJNIinput(in_ExpressionContext.listChangeRefs, false);
			// The change refs above were encoded with checkOfficialized false, so inside a context
			// an officialized change ref without XML is accepted instead of rejected.
			toFill[0] = oValue;

			// Dictionaries
			oValue = generateDictionnariesJNIinput(in_ExpressionContext.listDictionaries);
			toFill[1] = oValue;

			// InheritedEff
			oValue = generateInheritedEffJNIinput(in_ExpressionContext.listInheritedEffectivities);
			toFill[2] = oValue;
			
			// Add DWS Definitions
			oValue = generateDWSRefsJNIInput(in_ExpressionContext.getDWSRefDataList());
			toFill[3] = oValue;
		} catch (Exception E) {
			String strError = E.getMessage();
			throw new CfgEngineException(E, EnumCfgEngineException.CfgErrorInput, strError);
		}
		return toFill;
	}

	/**
	 * Convert an ExpressionCfgData instance into a JNI Data. Throw an error if the input is null.
	 * 
	 * @param in_ExprData
	 * @return
	 * @throws Exception
	 */
	public static Object[] generateJNIExpressionCfgData(ExpressionCfgData in_ExprData) throws Exception {
		// Unlike most encoders here, a null input is an error instead of an empty result.
		if (null == in_ExprData) {
			String sMsg = "ERROR: Null input ExpressionCfgData.";
			throw new Exception(sMsg);
		}
		// Six slots: compiled form, XML definition, criteria ids, impacting criteria ids,
		// dictionary ids and owner-attached dictionaries.
		Object[] toFill = new Object[6];

		// Empty strings are sent as null, so native code sees no difference between an absent
		// value and an empty string.
		if (null == in_ExprData.exprCompiledForm || in_ExprData.exprCompiledForm.isEmpty()) {
			toFill[0] = null; // Can be null
		} else
			toFill[0] = in_ExprData.exprCompiledForm;

		if (null == in_ExprData.exprDefinition || in_ExprData.exprDefinition.isEmpty()) {
			toFill[1] = null; // Can be null
		} else
			toFill[1] = in_ExprData.exprDefinition;

		// The list slots get a zero-length array when empty or null, so slots 2 to 5 are never
		// null, unlike slots 0 and 1.
		if (null == in_ExprData.listOfOrderedCriteriaUUID || in_ExprData.listOfOrderedCriteriaUUID.isEmpty()) {
			toFill[2] = new Object[0]; // Can't be null neither to be empty
		} else
			toFill[2] = in_ExprData.listOfOrderedCriteriaUUID.toArray();

		if (null == in_ExprData.listOfOrderedImpactingCriteria || in_ExprData.listOfOrderedImpactingCriteria.isEmpty()) {
			toFill[3] = new Object[0]; // Can't be null neither to be empty
		} else
			toFill[3] = in_ExprData.listOfOrderedImpactingCriteria.toArray();

		if (null == in_ExprData.listOfOrderedCriteriaDictionaries || in_ExprData.listOfOrderedCriteriaDictionaries.isEmpty()) {
			toFill[4] = new Object[0]; // Can't be null neither to be empty
		} else
			toFill[4] = in_ExprData.listOfOrderedCriteriaDictionaries.toArray();

		// The owner-attached dictionaries go through toArray like the lists, so their order is the
		// collection's iteration order.
		if (null == in_ExprData.setOfConfiguredOwnerAttachedDictionaries || in_ExprData.setOfConfiguredOwnerAttachedDictionaries.isEmpty()) {
			toFill[5] = new Object[0];
		} else
			toFill[5] = in_ExprData.setOfConfiguredOwnerAttachedDictionaries.toArray();
		return toFill;
	}

	
	/**
	 * Encodes each map entry as the pair [owner id, six-slot expression array], using the same
	 * slot rules as the single-object overload.
	 */
	public static Object[] generateJNIExpressionCfgData(Map<String, ExpressionCfgData> exprToOwnerId) throws Exception {
		if (null == exprToOwnerId) {
			String sMsg = "ERROR: Null input Map Instance to ExpressionCfgData.";
			throw new Exception(sMsg);
		}
		Object[] toFill = new Object[exprToOwnerId.size()];
		// The keys are copied to an array once, so index i names the same owner in both the lookup
		// and the output; the output order is the map's iteration order.
		String[] ownerPlmIds = exprToOwnerId.keySet().toArray(new String[0]);
		for (int i = 0 ; i < exprToOwnerId.size() ; i++) {
			String ownerId = ownerPlmIds[i];
			ExpressionCfgData in_ExprData = exprToOwnerId.get(ownerId);
			// A null value for any owner aborts the whole encoding; a null key is not checked and
			// would be passed to native code as slot 0.
			if (null == in_ExprData) {
				String sMsg = "ERROR: Null input ExpressionCfgData.";
				throw new Exception(sMsg);
			}
			Object[] toBeJNIContrat = new Object[2];
			// The slot layout and the empty-to-null and empty-to-zero-length rules are the same as
			// in the single-object overload above.
			Object[] constraintsData = new Object[6];
			toBeJNIContrat[0] = ownerId;
			if (null == in_ExprData.exprCompiledForm || in_ExprData.exprCompiledForm.isEmpty()) {
				constraintsData[0] = null; // Can be null
			} else
				constraintsData[0] = in_ExprData.exprCompiledForm;

			if (null == in_ExprData.exprDefinition || in_ExprData.exprDefinition.isEmpty()) {
				constraintsData[1] = null; // Can be null
			} else
				constraintsData[1] = in_ExprData.exprDefinition;

			if (null == in_ExprData.listOfOrderedCriteriaUUID || in_ExprData.listOfOrderedCriteriaUUID.isEmpty()) {
				constraintsData[2] = new Object[0]; // Can't be null neither to be empty
			} else
				constraintsData[2] = in_ExprData.listOfOrderedCriteriaUUID.toArray();

			if (null == in_ExprData.listOfOrderedImpactingCriteria || in_ExprData.listOfOrderedImpactingCriteria.isEmpty()) {
				constraintsData[3] = new Object[0]; // Can't be null neither to be empty
			} else
				constraintsData[3] = in_ExprData.listOfOrderedImpactingCriteria.toArray();

			if (null == in_ExprData.listOfOrderedCriteriaDictionaries || in_ExprData.listOfOrderedCriteriaDictionaries.isEmpty()) {
				constraintsData[4] = new Object[0]; // Can't be null neither to be empty
			} else
				constraintsData[4] = in_ExprData.listOfOrderedCriteriaDictionaries.toArray();

			if (null == in_ExprData.setOfConfiguredOwnerAttachedDictionaries ||
					in_ExprData.setOfConfiguredOwnerAttachedDictionaries.isEmpty()) {
				constraintsData[5] = new Object[0];
			} else
				constraintsData[5] = in_ExprData.setOfConfiguredOwnerAttachedDictionaries.toArray();
			
			toBeJNIContrat[1] = constraintsData;
			toFill[i] = toBeJNIContrat;
		}
		return toFill;
	}
	
	public static Object[] generateJNIXMLData(FilterXMLData in_XMLData) throws Exception {
		Object[] oValue = new Object[3];
		// The three-slot array is allocated before this check but is discarded when the input is
		// null.
		if (null == in_XMLData) {
			String sMsg = "ERROR: Null input FilterXMLData.";
			throw new Exception(sMsg);
		}
		// The filter expression is copied as given, with no empty-to-null conversion.
		oValue[0] = in_XMLData.xmlFilterExpression;

		// listofuuid
		if (null == in_XMLData.listOfOrderedOperationHandlersUUID || in_XMLData.listOfOrderedOperationHandlersUUID.isEmpty()) {
			// An empty or null handler list is sent as null here, unlike the expression encoders,
			// which send a zero-length array.
			oValue[1] = null;
		} else
			oValue[1] = in_XMLData.listOfOrderedOperationHandlersUUID.toArray();

		// list of objects (not set)
		oValue[2] = null;
		// Slot 2 is left null on every call.
		return oValue;
	}
	
    
	/**
	 * Generate a string with option value for input view
	 * 
	 * @param in_CfgExpressionView
	 * @throws Exception
	 */
	public static String generateJNICfgExprView(CfgExpressionView in_CfgExpressionView) throws Exception {
		// Switching on a null enum raises NullPointerException; each case returns the constant's
		// own name as text.
		switch (in_CfgExpressionView) {
		case CFG_EXPRVIEW_CURRENT:
			return "CFG_EXPRVIEW_CURRENT";
		case CFG_EXPRVIEW_PROJECTED:
			return "CFG_EXPRVIEW_PROJECTED";
		case CFG_EXPRVIEW_SOURCE:
			return "CFG_EXPRVIEW_SOURCE";
		case CFG_EXPRVIEW_NONE:
			return "CFG_EXPRVIEW_NONE";
		// Reached only by a constant of CfgExpressionView other than the four listed.
		default:
			String msg = "ERROR: Value of expression view is not implemented.";
			throw new Exception(msg);
		}
	}

	/**
	 * Return the JNI integer value associated to the given CfgExpressionView.
	 * 
	 * @param in_CfgExpressionView
	 * @return
	 * @throws CfgEngineException
	 *             if the view is null or unexpected
	 */
	public static int generateJNICfgExpressionView(CfgExpressionView in_CfgExpressionView) throws CfgEngineException {
		int out_OptionValue = 0;
		if (null == in_CfgExpressionView) {
			String strError = "ERROR: Null input CfgExpressionView.";
			throw new CfgEngineException(EnumCfgEngineException.CfgErrorInput, strError);
		}

		// Codes are SOURCE 0, CURRENT 1, PROJECTED 2 and NONE 3; convertJNICfgExpressionView
		// decodes only 0 to 2, so NONE does not come back through it.
		if (in_CfgExpressionView == CfgExpressionView.CFG_EXPRVIEW_SOURCE) {
			out_OptionValue = 0;
		} else if (in_CfgExpressionView == CfgExpressionView.CFG_EXPRVIEW_CURRENT) {
			out_OptionValue = 1;
		} else if (in_CfgExpressionView == CfgExpressionView.CFG_EXPRVIEW_PROJECTED) {
			out_OptionValue = 2;
		} else if (in_CfgExpressionView == CfgExpressionView.CFG_EXPRVIEW_NONE) {
			out_OptionValue = 3;
		} else {
			String msg = "ERROR: Unexpected value for CfgExpressionView.";
			throw new CfgEngineException(EnumCfgEngineException.CfgErrorInput, msg);
		}
		return out_OptionValue;
	}

	/*
	 * Return the JNI integer value associated to the given domain.
	 * 
	 * @throws CfgEngineException
	 */
	public static int generateJNICfgDomain(IConfigExpressionServices.CfgDomain in_CfgDomain) throws CfgEngineException {
		// The initial 0 is never returned, since every branch below either sets a code from 1 to 5
		// or throws.
		int out_OptionValue = 0; // None for domain and default option
		if (null == in_CfgDomain) {
			String strError = "ERROR: Null input in_CfgDomain.";
			throw new CfgEngineException(EnumCfgEngineException.CfgErrorInput, strError);
		}

		// The codes do not follow the branch order: HISTORY 1, CONFIG_CHANGE 2,
		// ENGINEERING_ACTIVATION 3, CONFIG_CHANGE_EVOLUTION 4 and CONFIG_CHANGE_VARIANT 5.
		if (in_CfgDomain == CfgDomain.CFG_DOMAIN_HISTORY) {
			out_OptionValue = 1;
		} else if (in_CfgDomain == CfgDomain.CFG_DOMAIN_ENGINEERING_ACTIVATION) {
			out_OptionValue = 3;
		} else if (in_CfgDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE) {
			out_OptionValue = 2;
		} else if (in_CfgDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION) {
			out_OptionValue = 4;
		} else if (in_CfgDomain == CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT) {
			out_OptionValue = 5;
		} else {
			String msg = "ERROR: Unexpected value for in_CfgDomain.";
			throw new CfgEngineException(EnumCfgEngineException.CfgErrorInput, msg);
		}
		return out_OptionValue;
	}

	/**
	 * Input: Object Array generated from JNI.ExpressionCfgData TypeList
	 * 
	 * Return: ExpressionCfgData[]
	 * 
	 */
	public static ExpressionCfgData[] convertJNIExprCfgDataList(Object[] in_JNIExprCfgDataList) throws Exception {
		ExpressionCfgData[] out_ExpressionCfgDataList = null;
		if (null == in_JNIExprCfgDataList) {
			String sMsg = "ERROR: Null input JNIExprCfgDataList.";
			throw new Exception(sMsg);
		} else if (null != in_JNIExprCfgDataList) {
			// One output object per native entry; a null entry raises NullPointerException when
			// its length is read below.
			out_ExpressionCfgDataList = new ExpressionCfgData[in_JNIExprCfgDataList.length];
			for (int i = 0; i < in_JNIExprCfgDataList.length; i++) {
				out_ExpressionCfgDataList[i] = new ExpressionCfgData();
				Object[] jniExprCfgData = (Object[]) in_JNIExprCfgDataList[i];
				// At least the compiled form and the XML are required; the three id lists that
				// follow are each optional.
				if (2 > jniExprCfgData.length) {
					String sMsg = "ERROR: Unexpected size for jniExprCfgData object.";
					throw new Exception(sMsg);
				} else {
					// binary Expression
					out_ExpressionCfgDataList[i].exprCompiledForm = (String) jniExprCfgData[0];
					// XML Expression
					out_ExpressionCfgDataList[i].exprDefinition = (String) jniExprCfgData[1];

					// List of Criteria
					if (jniExprCfgData.length >= 3) {
						// Unlike generateOutput, a null criteria array here is skipped instead of
						// failing.
						Object[] listCriteriaUUID = (Object[]) jniExprCfgData[2];
						if (listCriteriaUUID != null) {
							// Not null list of criteria
							for (int j = 0; j < listCriteriaUUID.length; j++) {
								String criterion = (String) listCriteriaUUID[j];
								out_ExpressionCfgDataList[i].listOfOrderedCriteriaUUID.add(criterion);
							}
						}
					}

					if (jniExprCfgData.length >= 4) {
						// Globally Impacting Criteria List
						Object[] impactingCriteriaUUIDs = (Object[]) jniExprCfgData[3];
						if (null != impactingCriteriaUUIDs) {
							// Not null list of criteria
							for (int j = 0; j < impactingCriteriaUUIDs.length; j++) {
								String criterion = (String) impactingCriteriaUUIDs[j];
								out_ExpressionCfgDataList[i].listOfOrderedImpactingCriteria.add(criterion);
							}
						}
					}

					if (jniExprCfgData.length >= 5) {
						// List of criterion's dictionaries
						Object[] listDictionnariesUUID = (Object[]) jniExprCfgData[4];
						if (null != listDictionnariesUUID) {
							// Not null list of Dictionaries
							for (int j = 0; j < listDictionnariesUUID.length; j++) {
								String criterion = (String) listDictionnariesUUID[j];
								out_ExpressionCfgDataList[i].listOfOrderedCriteriaDictionaries.add(criterion);
							}
						}
					}
				}
			}
		}
		return out_ExpressionCfgDataList;
	}

	/**
	 * Input: Object Array generated from JNI.FilterXMLData TypeList
	 * 
	 * Return: FilterXMLData[]
	 * 
	 */
	public static FilterXMLData[] convertJNIXMLDataList(Object[] in_JNIXMLDataList) throws Exception {
		FilterXMLData[] out_FilterXMLDataList = null;
		if (null == in_JNIXMLDataList) {
			String sMsg = "ERROR: Null input JNIFilterXMLDataList.";
			throw new Exception(sMsg);
		} else if (null != in_JNIXMLDataList) {
			out_FilterXMLDataList = new FilterXMLData[in_JNIXMLDataList.length];
			for (int i = 0; i < in_JNIXMLDataList.length; i++) {
				Object[] jniXMLData = (Object[]) in_JNIXMLDataList[i];
				// Each entry must have exactly three slots; slot 2 is checked for by the length
				// test but not read.
				if (3 != jniXMLData.length) {
					String sMsg = "ERROR: Unexpected size for jniXMLData object.";
					throw new Exception(sMsg);
				} else {
					// The handler id list goes through buildStringListFromJNIFormat, so a null
					// array there becomes an empty list.
					out_FilterXMLDataList[i] = new FilterXMLData();
					// XML Expression
					out_FilterXMLDataList[i].xmlFilterExpression = (String) jniXMLData[0];
					// List of OpHandler UUID
					out_FilterXMLDataList[i].listOfOrderedOperationHandlersUUID =
						buildStringListFromJNIFormat((Object[]) jniXMLData[1]);
				}
			}
		}
		return out_FilterXMLDataList;
	}

	/**
	 * Generate a Object Array for JNI format from a ChangeRefData instance.
	 * 
	 * @param in_ChangeRefData
	 * @return
	 * @throws Exception
	 *             if Name or UUID fields are empty.
	 */
	public static Object[] generateJNIChangeRefData(ChangeRefData in_ChangeRefData) throws Exception {
		// Uses the strict mode, so an officialized change ref without XML throws.
		return generateJNIChangeRefData(in_ChangeRefData, true);
	}

	/**
	 * Generate a ConfigXMLExpressionWithIdentityCard instance from the JNI output in_VectorIn
	 * 
	 * @param in_VectorIn
	 * @return
	 */
	public static ConfigXMLExpressionWithIdentityCard buildXMLExpressionIdentityCardFromJNIFormat(Object[] in_VectorIn) throws Exception {
		ConfigXMLExpressionWithIdentityCard vXMLExpressionWithIdentityCard = null;

		// Requires exactly [status, family list] with neither slot null, and any other shape
		// throws a single format error.
		if (null == in_VectorIn || 2 != in_VectorIn.length || null == in_VectorIn[0] || null == in_VectorIn[1]) {
			String sMsg = "ERROR: Input Object array doesn't match an ConfigXMLExpressionWithIdentityCard format.";
			throw new Exception(sMsg);
		} else {
			ConfigEffectivityIdentityCard vIdentityCard = null;

			// The cast unboxes an Integer, so a status of any other type raises
			// ClassCastException.
			int iStatus = (int) in_VectorIn[0];
			vIdentityCard = new ConfigEffectivityIdentityCard(ConfigEffectivityDecouplingStatus.getDecouplingStatus(iStatus));
			// The selectable families go through buildStringArrayFromJNIFormat, so a null entry in
			// the list throws.
			String[] tSelectableFamily = buildStringArrayFromJNIFormat((Object[]) in_VectorIn[1]);
			vXMLExpressionWithIdentityCard = new ConfigXMLExpressionWithIdentityCard(vIdentityCard, tSelectableFamily);
		}

		return vXMLExpressionWithIdentityCard;
	}

	/**
	 * Generate a String array with integer to represent the Domain (perfect Int)
	 * @param in_ExpressionDomains
	 * @return
	 * @throws Exception
	 */
	public static Object[] generateJNIxmlDomain(CfgExpressionDomain[] in_ExpressionDomains) throws Exception {
		// A null array raises NullPointerException; each domain becomes a two-string array.
		Object[] aDomToJNI=new Object[in_ExpressionDomains.length];
		for (int i=0;i<in_ExpressionDomains.length;i++) {
			String[] aTmp=new String[2];
			// The domain code is sent as decimal text, so CFG_DOMAIN_HISTORY becomes "1"; a null
			// domain raises CfgEngineException from generateJNICfgDomain.
			aTmp[0]= Integer.toString(PLMCfgJNIUtils.generateJNICfgDomain(in_ExpressionDomains[i].ExpressionDomain));
			aTmp[1]=in_ExpressionDomains[i].XMLExpression;
			aDomToJNI[i]=aTmp;
		}

		return aDomToJNI;
	}

	/**
	 * Generate a Object Array for JNI format from a ChangeRefData instance with autocompute information.
	 * 
	 * @param in_ChangeRefData
	 * @param checkOfficialized
	 *            : if true, an error is thrown when the status is official and there is no XML
	 * @return JNI Data
	 * @throws Exception
	 *             if Name or UUID fields are empty. Or if No XML when Official.
	 */
	private static Object[] generateJNIChangeRefData(ChangeRefData in_ChangeRefData, boolean checkOfficialized) throws Exception {
		// Five slots: name, description, UUID, expression (nested array or XML string) and
		// publication status text; slot 4 is filled before slot 3.
		Object[] out_ChangeRefData = new Object[5];
		// Name
		out_ChangeRefData[0] = in_ChangeRefData.name;
		// A null name raises NullPointerException here and an empty one the mandatory-field
		// Exception; the partly filled array is then discarded.
		if (in_ChangeRefData.name.equalsIgnoreCase("")) { //$NON-NLS-1$
			String sMsg = "ERROR: the 'Name' is mandatory for ChangeRef.";
			throw new Exception(sMsg);
		}
		// Description
		out_ChangeRefData[1] = in_ChangeRefData.description;
		// UUID
		out_ChangeRefData[2] = in_ChangeRefData.UUID;
		// The UUID follows the same rule: null raises NullPointerException and empty raises the
		// Exception below.
		if (in_ChangeRefData.UUID.equalsIgnoreCase("")) { //$NON-NLS-1$
			String sMsg = "ERROR: the 'UUID' is mandatory for ChangeRef.";
			throw new Exception(sMsg);
		}
		// Status (published or not)

		String vPubStatus = "UNPUBLISHED"; // By default, consider unpublished
		if (in_ChangeRefData.isPublished) {
			// A published flag with an unpublished state is seen as official
			if (in_ChangeRefData.publicationStatus == CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED) {
				vPubStatus = "OFFICIALIZED"; //$NON-NLS-1$
			}
		}
		// State status is promoted overriding the isPublished value
		if (in_ChangeRefData.publicationStatus == CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED) {
			vPubStatus = "OFFICIALIZED"; //$NON-NLS-1$
		}
		if (in_ChangeRefData.publicationStatus == CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED) {
			vPubStatus = "REJECTED";
		}
		// The status is settled before the expression slot because the officialized check below
		// depends on it.
		out_ChangeRefData[4] = vPubStatus;

		// Expression List
		if (null != in_ChangeRefData.binaryExpression) {
			// When a compiled expression object is present, slot 3 holds its six-slot encoding,
			// and the XMLExpression field is ignored.
			out_ChangeRefData[3] = generateJNIExpressionCfgData(in_ChangeRefData.binaryExpression);

			// The check looks at the definition inside the expression object, and in strict mode
			// an officialized ref whose definition is null or empty throws after encoding.
			if (checkOfficialized && vPubStatus.equalsIgnoreCase("OFFICIALIZED") && (null == in_ChangeRefData.binaryExpression.exprDefinition
					|| in_ChangeRefData.binaryExpression.exprDefinition.isEmpty())) {
				String errMsg = "ERROR: No XML expression defined for ChangeRef " + in_ChangeRefData.name;
				throw new Exception(errMsg);
			}
		} else {
			// No binary expression: pass the XML expression
			out_ChangeRefData[3] = in_ChangeRefData.XMLExpression;

			// An exception is launched when an official ChangeRef has no XML.
			if (checkOfficialized && vPubStatus.equalsIgnoreCase("OFFICIALIZED")
					&& (null == in_ChangeRefData.XMLExpression || in_ChangeRefData.XMLExpression.isEmpty())) {
				// In the XML branch slot 3 carries the raw XMLExpression, which may be null or
				// empty when the ref is not officialized or when checkOfficialized is false.
				String errMsg = "ERROR: No XML expression defined for ChangeRef " + in_ChangeRefData.name;
				throw new Exception(errMsg);
			}
		}
		return out_ChangeRefData;
	}

	/**
	 * Convert the array of arrays of (criterion id, "yes"/other) couples to an array of arrays of
	 * CfgCriteriaForVariantEff with an Id plus a boolean aspect
	 * 
	 * @param VectCouplesCritVarIDs
	 * @return
	 * @throws Exception
	 */
	public static CfgCriteriaForVariantEff[][] convertJNItoEffVariantExpression(
			Object[] VectCouplesCritVarIDs) throws Exception{ 
		// Unlike most decoders here, an empty outer array is an error, not an empty result.
		if (VectCouplesCritVarIDs == null || VectCouplesCritVarIDs.length == 0) {
			String message = "ERROR: Unexpected null or empty Object[] as input";
			throw new Exception(message);
		}
		CfgCriteriaForVariantEff[][] ArrayCouplesCritVarIDs = 
				new CfgCriteriaForVariantEff[VectCouplesCritVarIDs.length] [];
		for (int i = 0 ; i< VectCouplesCritVarIDs.length;i++) {
			Object[] objectItem = (Object[]) VectCouplesCritVarIDs[i];
			ArrayCouplesCritVarIDs[i] = new CfgCriteriaForVariantEff[objectItem.length];
			for (int j = 0 ; j< objectItem.length;j++) {
				Object[] Couple =  (Object[]) objectItem[j];
				// Each couple must be exactly [criterion id, flag].
				if (Couple.length != 2) {
					String message = "ERROR: Unexpected object for variant effectivity criteria";
					throw new Exception(message);
				}
				// Only the exact lowercase "yes" gives true, so ["c1","yes"] is applicable and
				// ["c1","YES"] is not; a null flag raises NullPointerException.
				boolean ApplicableInProduct = Couple[1].equals("yes");
				CfgCriteriaForVariantEff newVarCrit = new CfgCriteriaForVariantEff((String)Couple[0], ApplicableInProduct);
				ArrayCouplesCritVarIDs[i][j]=newVarCrit;
			}
		}
		return ArrayCouplesCritVarIDs;
	}

	/**
	 * Return the CfgExpressionView from a given JNI integer value.
	 * 
	 * @param in_JNIView
	 *            : associated integer for JNI
	 * @return
	 * @throws Exception
	 */
	public static CfgExpressionView convertJNICfgExpressionView(int in_JNIView) throws Exception {
		// The NONE default is never returned, since every case either overwrites it or throws.
		CfgExpressionView out_View = CfgExpressionView.CFG_EXPRVIEW_NONE;
		// Only 0, 1 and 2 are decoded; 3, which generateJNICfgExpressionView produces for NONE,
		// falls to the default and throws.
		switch (in_JNIView) {
		case 0:
			out_View = CfgExpressionView.CFG_EXPRVIEW_SOURCE;
			break;
		case 1:
			out_View = CfgExpressionView.CFG_EXPRVIEW_CURRENT;
			break;
		case 2:
			out_View = CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
			break;
		default:
			String msg = "ERROR: Unexpected value for CfgExpressionView.";
			throw new Exception(msg);
		}
		return out_View;
	}
	
	/**
	 * Convert the JNI false expression output into a global FalseStatus and fill the detailed status.
	 * 
	 * Status strings are "VALID", "FALSE", "PARTIALLYFALSE".
	 * 
	 * @param VectStatusHierarchy
	 *            [0] global status, [1] status by domain (evolution, variant, config change),
	 *            [2] status by view, [3] false models by view (variant, current, projected)
	 * @param aDetailedStatus
	 *            detailed status to fill
	 * @return the global status
	 * @throws Exception
	 */
	public static FalseStatus convertJNIoutputToFalseExpressionStatus (Object[] VectStatusHierarchy,
			CfgDetailedFalseExpressionInEffectivity aDetailedStatus) throws Exception{

		FalseStatus aReturn = FalseStatus.Expression_False;

		// Decoded with hasConfigChange false, so at this point the result can only be Valid, False
		// or PartiallyFalse.
		aReturn = StringToStatus((String) VectStatusHierarchy[0], false);

		//hierarchical status loading
		Object[] VectStatusForEachDomain = (Object[]) VectStatusHierarchy[1];
		// The domain array must hold exactly three slots: evolution, variant and config change,
		// and each slot may be null.
		if (VectStatusForEachDomain == null || VectStatusForEachDomain.length != 3) {
			String message = "ERROR: The status by domain object output is unexpected.";
			throw new Exception(message);
		}
		boolean hasConfigChange = false;
		//a config change exists when the expression is not false and a config change status is given
		if(aReturn!=FalseStatus.Expression_False  && VectStatusForEachDomain[2] != null ) {
			hasConfigChange = true;
		}

		// The global status is promoted to its config-change form: Valid becomes
		// Valid_ConfigChange, and PartiallyFalse becomes PartiallyFalse_ConfigChange.
		if(hasConfigChange ) {
			//the global status is then impacted
			aReturn =aReturn== FalseStatus.Expression_Valid ?FalseStatus.Expression_Valid_ConfigChange:FalseStatus.Expression_PartiallyFalse_ConfigChange;
			aDetailedStatus.m_globalStatusConfigChange = StringToStatus((String) VectStatusForEachDomain[2], hasConfigChange);
		}
		//Status for evolution domain
		if(VectStatusForEachDomain[0]!=null ) {
			// The config-change flag is passed on, so an evolution status of "VALID" becomes
			// Valid_ConfigChange whenever a config change was detected.
			aDetailedStatus.m_globalStatusForEvolution=StringToStatus((String) VectStatusForEachDomain[0], hasConfigChange);
		}
		//Status for variant domain
		if(VectStatusForEachDomain[1]!=null ) {
			aDetailedStatus.m_globalStatusForVariant=StringToStatus((String) VectStatusForEachDomain[1], hasConfigChange);
		}

		// The view and false-model details are read only for the two partially false results;
		// Valid and False leave them untouched.
		if (aReturn == FalseStatus.Expression_PartiallyFalse_ConfigChange || aReturn == FalseStatus.Expression_PartiallyFalse) {
			Object[] ModelsView = (Object[]) VectStatusHierarchy[2];
			// The view array must hold three slots; only slots 1 (current) and 2 (projected) are
			// read, and slot 0 is ignored.
			if (ModelsView == null || ModelsView.length != 3) {
				String message = "ERROR: The status by view object output is unexpected.";
				throw new Exception(message);
			}
			// The false-model array may be null, and each use below tests it first; its slots are
			// variant 0, current 1 and projected 2.
			Object[] ModelHierarchy = (Object[]) VectStatusHierarchy[3];

			if (aReturn == FalseStatus.Expression_PartiallyFalse_ConfigChange){
				//current status is only set when given
				if(ModelsView[1]!=null) {
					aDetailedStatus.m_CurrentExpr = StringToStatus ((String) ModelsView[1],hasConfigChange);
				}
				//projected status is only set when given
				if(ModelsView[2]!=null) {
					aDetailedStatus.m_ProjectedExpr = StringToStatus ((String) ModelsView[2],hasConfigChange);
				}
				if(ModelHierarchy!=null) {
					Object[] aCurrentModelEntry = (Object[]) ModelHierarchy[1];
					if(aCurrentModelEntry!=null) {
						aDetailedStatus.m_FalseModelsCurrent = new String[aCurrentModelEntry.length];
						for(int j =0; j<aDetailedStatus.m_FalseModelsCurrent.length;j++) {
							aDetailedStatus.m_FalseModelsCurrent[j]=(String) aCurrentModelEntry[j];
						}
					}
					Object[] aProjectedModelEntry = (Object[]) ModelHierarchy[2];
					if(aProjectedModelEntry!=null) {
						aDetailedStatus.m_FalseModelProjected = new String[aProjectedModelEntry.length];
						for(int j =0; j<aDetailedStatus.m_FalseModelProjected.length;j++) {
							aDetailedStatus.m_FalseModelProjected[j]=(String) aProjectedModelEntry[j];
						}
					}
				}
			}

			if (aReturn == FalseStatus.Expression_PartiallyFalse){
				// In the plain case the current and projected views are filled only when an
				// evolution status exists, and both view slots are then passed to StringToStatus
				// without a null test, so both must be present.
				if(VectStatusForEachDomain[0]!=null) {
					aDetailedStatus.m_CurrentExpr = StringToStatus ((String) ModelsView[1],hasConfigChange);
					aDetailedStatus.m_ProjectedExpr = StringToStatus ((String) ModelsView[2],hasConfigChange);
					if(ModelHierarchy!=null) {
						Object[] aCurrentModelEntry = (Object[]) ModelHierarchy[1];
						if(aCurrentModelEntry!=null) {
							aDetailedStatus.m_FalseModelsCurrent = new String[aCurrentModelEntry.length];
							for(int j =0; j<aDetailedStatus.m_FalseModelsCurrent.length;j++) {
								aDetailedStatus.m_FalseModelsCurrent[j]=(String) aCurrentModelEntry[j];
							}
						}
						Object[] aProjectedModelEntry = (Object[]) ModelHierarchy[2];
						if(aProjectedModelEntry!=null) {
							aDetailedStatus.m_FalseModelProjected = new String[aProjectedModelEntry.length];
							for(int j =0; j<aDetailedStatus.m_FalseModelProjected.length;j++) {
								aDetailedStatus.m_FalseModelProjected[j]=(String) aProjectedModelEntry[j];
							}
						}
					}
				}
				// The variant false models are filled only in the plain partially false case,
				// never in the config-change case.
				if(ModelHierarchy!=null) {
					Object[] aVariantModelsEntry = (Object[]) ModelHierarchy[0];
					if(aVariantModelsEntry!=null) {
						aDetailedStatus.m_FalseModelsVariant = new String[aVariantModelsEntry.length];
						for(int j =0; j<aDetailedStatus.m_FalseModelsVariant.length;j++) {
							aDetailedStatus.m_FalseModelsVariant[j]=(String) aVariantModelsEntry[j];
						}
					}
				}
			}
		} 
		// Example: ["PARTIALLYFALSE", ["VALID", null, "VALID"], views, models] returns
		// PartiallyFalse_ConfigChange, with the config-change and evolution statuses set to
		// Valid_ConfigChange and the variant status left unset.
		return aReturn;
	}


	/**
	 * Maps a native status word to a FalseStatus, picking the config-change form of VALID and
	 * PARTIALLYFALSE when the flag is set; FALSE has a single form.
	 */
	private static FalseStatus StringToStatus(String status, boolean hasConfigChange) throws Exception {
		FalseStatus aReturn =FalseStatus.Expression_False;
		// Switching on a null string raises NullPointerException, and any other word, including a
		// different letter case, throws the Exception below.
		switch (status) {
		case "VALID":
			aReturn = hasConfigChange ? FalseStatus.Expression_Valid_ConfigChange : FalseStatus.Expression_Valid;
			break;
		case "FALSE":
			aReturn = FalseStatus.Expression_False;
			break;
		case "PARTIALLYFALSE":
			aReturn = hasConfigChange?  FalseStatus.Expression_PartiallyFalse_ConfigChange: FalseStatus.Expression_PartiallyFalse;
			break;
		default:
			throw new Exception("ERROR: unexpected value for the false status");
		}
		return aReturn;
	}


	/**
	 * Matches the native classification word exactly and case-sensitively; a null word raises
	 * NullPointerException and an unknown word throws.
	 */
	public static CfgEffectivityClassification convertJNIClassification(String aJniVal) throws Exception {
		CfgEffectivityClassification aReturn = null;
		switch (aJniVal) {
		case "evolOnly":
			aReturn = CfgEffectivityClassification.CFG_EVOL_ONLY;
			break;
		case "varOnly":
			aReturn = CfgEffectivityClassification.CFG_VAR_ONLY;
			break;	
		case "evolVar":
			aReturn = CfgEffectivityClassification.CFG_EVOL_VAR;
			break;
		case "legacyEff":
			aReturn =CfgEffectivityClassification.CFG_LEGACY_EFF;
			break;
		case "decEvolOnly":
			aReturn =CfgEffectivityClassification.CFG_DECOUPLABLE_EVOL_ONLY;
			break;
		case "decVarOnly":
			aReturn = CfgEffectivityClassification.CFG_DECOUPLABLE_VAR_ONLY;
			break;
		case "decEvolVar":
			aReturn =CfgEffectivityClassification.CFG_DECOUPLABLE_EVOL_VAR;
			break;
		default:
			throw new Exception("ERROR: unknown classification: " + aJniVal);
		}
		return aReturn;
	}


	/**
	 * 
	 * @param jniEvolIntervals
	 * @return
	 * @throws Exception
	 */
	private static CfgEvolutionIntervals[] convertJNIEvolIntervals (Object[] jniEvolIntervals) throws Exception {
		// A null list throws, but a zero-length list returns an empty array.
		if (jniEvolIntervals == null) {
			String message = "Error: Object has not the expected size.";
			throw new Exception (message);
		}
		CfgEvolutionIntervals[] interval = new CfgEvolutionIntervals [jniEvolIntervals.length];
		for (int i = 0; i< jniEvolIntervals.length; i++) {
			Object[] oneInterval = (Object[]) jniEvolIntervals[i];
			// Each interval is the triple [criterion, lower bound, upper bound], and either bound
			// may be null for an open side.
			if (oneInterval == null || oneInterval.length != 3) {
				String message = "Error: Object has not the expected size.";
				throw new Exception (message);
			}
			String equalOrEffectiveCriteria = (String) oneInterval[0];
			// A missing bound keeps this default, built from two empty strings and false.
			BoundElement lowerBound = new BoundElement("","", false);

			BoundElement upperBound = new BoundElement("","", false);
			if (oneInterval [1] != null) {
				Object[] oneElement = (Object[]) oneInterval[1];
				if (oneElement == null || oneElement.length != 3) {
					String message = "Error: Object has not the expected size.";
					throw new Exception (message);
				}
				String identifier = (String) oneElement[0];
				String value = (String) oneElement[1];
				String isIncluded = (String) oneElement[2];
				// A bound carries either an identifier or a value: an empty value means the
				// identifier is kept and the value left as default; otherwise only the value is
				// kept. For example ["id7","","1"] gives identifier id7, included.
				if (value.equals("")) {
					lowerBound.identifier = identifier;
				}
				else {
					lowerBound.value = value;
				}
				// Only the exact text "1" marks the bound as included, and anything else means
				// excluded.
				lowerBound.isIncluded = isIncluded.equals("1");
			}
			if (oneInterval [2] != null) {
				Object[] oneElement = (Object[]) oneInterval[2];
				if (oneElement == null || oneElement.length != 3)  {
					String message = "Error: Object has not the expected size.";
					throw new Exception (message);
				}
				String identifier = (String) oneElement[0];
				String value = (String) oneElement[1];
				String isIncluded = (String) oneElement[2];
				if (value.equals("")) {
					upperBound.identifier = identifier;
				}
				else {
					upperBound.value = value;
				}
				upperBound.isIncluded = isIncluded.equals("1");
			}
			interval[i] = new CfgEvolutionIntervals (equalOrEffectiveCriteria, lowerBound, upperBound);
		}

		return interval;
	}

	/**
	 * This method converts the JNI evolution bounds output into the structure defined for output
	 * @param  jniOutput
	 * @return
	 * @throws Exception
	 */

	public static IConfigExpressionServices.CfgEvolutionBounds  convertJNIEvolBound (Object[] jniOutput) throws Exception {
		IConfigExpressionServices.CfgEvolutionBounds result = new IConfigExpressionServices.CfgEvolutionBounds();
		// The output must be the pair [errors per model, intervals per model], and either half may
		// be null.
		if (jniOutput== null || jniOutput.length != 2)  {
			String message = "Error: Object has not the expected size.";
			throw new Exception (message);
		}
		// When the errors half is null the error map is not assigned here and keeps whatever
		// CfgEvolutionBounds starts with.
		if (jniOutput[0] != null) {
			Object[] listErrorsPerModel = (Object[]) jniOutput[0];
			result.modelPIDToErrorMessage = new HashMap<>(listErrorsPerModel.length);
			for (int i = 0; i< listErrorsPerModel.length; i++) {
				Object[] oneErrorPerModel =(Object[]) listErrorsPerModel[i];
				//check the content of the JNI
				if (oneErrorPerModel == null || oneErrorPerModel.length != 2)  {
					String message = "Error: Object has not the expected size.";
					throw new Exception (message);
				}
				// Pairs are [model id, message]; a repeated model id overwrites the earlier
				// message because HashMap.put replaces it.
				result.modelPIDToErrorMessage.put((String)oneErrorPerModel[0], (String)oneErrorPerModel[1]);
			}

		}
		// The intervals half follows the same rule: when it is null, the interval map is not
		// assigned here.
		if (jniOutput[1] != null) {
			Object[] listIntervalsPerModel = (Object[]) jniOutput[1];
			result.modelPIDToIntervals = new HashMap<>(listIntervalsPerModel.length);
			for (int i = 0; i< listIntervalsPerModel.length; i++) {
				Object[] oneIntervalPerModel =(Object[]) listIntervalsPerModel[i];
				//check the content of the JNI
				if (oneIntervalPerModel == null || oneIntervalPerModel.length != 2)  {
					String message = "Error: Object has not the expected size.";
					throw new Exception (message);
				}
				Object[] evolutionIntervals =  (Object[]) oneIntervalPerModel[1];

				// Pairs are [model id, interval list]; a null interval list throws inside
				// convertJNIEvolIntervals, and a repeated model id overwrites.
				result.modelPIDToIntervals.put((String) oneIntervalPerModel[0], convertJNIEvolIntervals(evolutionIntervals));
			}
		}	
		return result;
	}

	/**
	 * Build an expression data list structure for any input jni Java
	 * 
	 * @param in_ListExpressionData
	 * @return list of couples of ExpressionData
	 * @throws Exception
	 */

	private static List<List<ExpressionData>> buildListExpressionData(Object[] in_ListExpressionData) throws Exception {

		// The outer array is a list of couples, and each couple is a non-empty list of eight-slot
		// expression entries.
		if (null == in_ListExpressionData) {
			String sMsg = "ERROR: unexpected null JNI object for coupleToModelToExpressionData";
			throw new Exception(sMsg);
		}
		int indexCoupleExpressionData = 0;

		List<List<ExpressionData>> out_ListExpressionData = new ArrayList<List<ExpressionData>>(in_ListExpressionData.length);

		for (int i = 0; i < in_ListExpressionData.length; i++) {
			Object[] jniExpressionData = (Object[]) in_ListExpressionData[i];
			if (null == jniExpressionData || 0 == jniExpressionData.length) {
				String sMsg = "ERROR: unexpected JNI object for a couple of coupleToModelToExpressionData without any element.";
				throw new Exception(sMsg);
			}
			List<ExpressionData> out_OneCoupleExpressionData = new ArrayList<ExpressionData>(jniExpressionData.length);
			for (int j = 0; j < jniExpressionData.length; j++) {
				// The slot index restarts for every entry, so each entry is read from slot 0.
				indexCoupleExpressionData = 0;
				Object[] jniOneExpressionData = (Object[]) jniExpressionData[j];
				// Slot layout: coupleID Integer, model id, revision family id, variant binary,
				// evolution binary, variant criteria, evolution criteria and status name, matching
				// what convertCoupleEffsToJNI writes.
				if (null == jniOneExpressionData || 8 != jniOneExpressionData.length) {
					String sMsg =
						"ERROR: unexpected JNI object for an element of couple of coupleToModelToExpressionData without 9 objects.";
					throw new Exception(sMsg);
				}
				// Build the ExpressionData object from the 8 objects
				ExpressionData out_ExpressionData = new ExpressionData();

				if (jniOneExpressionData[indexCoupleExpressionData] == null) {
					String sMsg = "ERROR: Unexpected JNI ExpressionData without a String for coupleID";
					throw new Exception(sMsg);
				}
				// The Integer coupleID is stored as decimal text, so 42 becomes "42", which
				// convertCoupleEffsToJNI parses back.
				out_ExpressionData.coupleID =
					Integer.toString(((Integer) jniOneExpressionData[indexCoupleExpressionData++]).intValue());
				// The status is read straight from slot 7 by enum constant name; an unknown name
				// raises IllegalArgumentException and a null raises NullPointerException from
				// valueOf.
				out_ExpressionData.exprDataStatus = coupleStatus.valueOf((String) jniOneExpressionData[7]);
				out_ExpressionData.modelPID = jniOneExpressionData[indexCoupleExpressionData] == null ? null
						: (String) jniOneExpressionData[indexCoupleExpressionData];
				indexCoupleExpressionData++;
				out_ExpressionData.xRevisionFamilyPID = jniOneExpressionData[indexCoupleExpressionData] == null ? null
						: (String) jniOneExpressionData[indexCoupleExpressionData];
				indexCoupleExpressionData++;
				out_ExpressionData.variantExpressionBinary = jniOneExpressionData[indexCoupleExpressionData] == null ? null
						: (String) jniOneExpressionData[indexCoupleExpressionData];
				indexCoupleExpressionData++;
				out_ExpressionData.evolutionExpressionBinary = jniOneExpressionData[indexCoupleExpressionData] == null ? null
						: (String) jniOneExpressionData[indexCoupleExpressionData];
				indexCoupleExpressionData++;
				// A null criteria slot stays null here instead of becoming an empty list; only a
				// present array goes through buildStringListFromJNIFormat.
				out_ExpressionData.variant_listOfOrderedCriteriaUUID = jniOneExpressionData[indexCoupleExpressionData] == null ? null
						: PLMCfgJNIUtils.buildStringListFromJNIFormat((Object[]) jniOneExpressionData[indexCoupleExpressionData]);
				indexCoupleExpressionData++;
				out_ExpressionData.evolution_listOfOrderedCriteriaUUID = jniOneExpressionData[indexCoupleExpressionData] == null ? null
						: PLMCfgJNIUtils.buildStringListFromJNIFormat((Object[]) jniOneExpressionData[indexCoupleExpressionData]);
				indexCoupleExpressionData++;
				out_OneCoupleExpressionData.add(out_ExpressionData);
			}
			out_ListExpressionData.add(out_OneCoupleExpressionData);
		}
		return out_ListExpressionData;
	}

	/**
	 * Generate a EffectivityCfgData instance from an Object array due to JNI exchange.
	 * 
	 * @param in_EffectivityCfgData
	 * @return A EffectivityCfgData object.
	 * @throws Exception
	 *             if something is not compatible to the EffectivityCfgData definition.
	 */
	public static EffectivityCfgData buildEffectivityCfgData(Object[] in_EffectivityCfgData) throws Exception {
		EffectivityCfgData out_EffectivityCfgData = null;

		// The native object must be exactly [compiled binary, impacting criteria ids, couple
		// expression data].
		if (null == in_EffectivityCfgData || 3 != in_EffectivityCfgData.length) {
			String sMsg = "ERROR: unexpected JNI object for EffectivityCfgData without 3 elements";
			throw new Exception(sMsg);
		}

		String in_jniCfgEffBinary = null;
		List<String> in_jniCfgEffXmlCriteriaUIDs = null;
		List<List<ExpressionData>> in_jniListExpressionData = null;

		int indexData = 0;
		// The compiled binary is mandatory, and a null slot throws.
		if (in_EffectivityCfgData[indexData] != null) {
			in_jniCfgEffBinary = (String) in_EffectivityCfgData[indexData];
		} else {
			String sMsg = "ERROR: Unexpected JNI EffectivityCfgData without a String for compiled binary as first element of the jni Object";
			throw new Exception(sMsg);
		}
		indexData++;

		// The criteria list is optional and remains null when the slot is null.
		if (in_EffectivityCfgData[indexData] != null) {
			in_jniCfgEffXmlCriteriaUIDs = PLMCfgJNIUtils.buildStringListFromJNIFormat((Object[]) in_EffectivityCfgData[indexData]);
		}
		indexData++;

		// The couple data is mandatory and is decoded by buildListExpressionData.
		if (in_EffectivityCfgData[indexData] != null) {
			in_jniListExpressionData = buildListExpressionData((Object[]) in_EffectivityCfgData[indexData]);
		} else {
			String sMsg = "ERROR: Unexpected JNI EffectivityCfgData without the lists of binary expressions and IDs as last element of the jni Object";
			throw new Exception(sMsg);
		}

		out_EffectivityCfgData = new EffectivityCfgData(in_jniCfgEffBinary, in_jniCfgEffXmlCriteriaUIDs, in_jniListExpressionData);
		return out_EffectivityCfgData;
	}

	/**
	 * Builds the three-slot layout that buildEffectivityCfgData reads; a null input raises
	 * NullPointerException.
	 */
	public static Object[] generateJNIEffectivityCfgData(EffectivityCfgData in_value) throws CfgEngineException {

		Object[] jniObjectList = new Object[3];
		jniObjectList[0] = in_value.exprCompiledForm;
		// An empty or null criteria list is sent as null, which buildEffectivityCfgData decodes
		// back as a null list.
		jniObjectList[1] = in_value.listOfOrderedImpactingCriteria==null ||in_value.listOfOrderedImpactingCriteria.size() == 0?null:
			convertListOfStringtoJNI(in_value.listOfOrderedImpactingCriteria);
		// An empty or null couple list becomes a zero-length array, so slot 2 is not null here.
		jniObjectList[2] = convertCoupleEffsToJNI(in_value.coupleToModelToExpressionData);
		return jniObjectList;
	}

	/**
	 * @param in_ListOfString
	 * @return
	 */
	private static Object[] convertListOfStringtoJNI(List<String> in_ListOfString) {

		// Convert it
		Object[] out_ListOfStringJNI;
		int count = 0;
		// Null stays null and an empty list becomes a zero-length array; the callers in this file
		// test for both beforehand, so only the copy branch runs from them.
		if (null == in_ListOfString) {
			out_ListOfStringJNI = null;
		} else if (in_ListOfString.isEmpty()) {
			out_ListOfStringJNI = new Object[0];
		} else {
			out_ListOfStringJNI = new Object[in_ListOfString.size()];
			for (String oItem : in_ListOfString) {
				// Strings are copied in list iteration order.
				out_ListOfStringJNI[count++] = oItem;
			}
		}

		return out_ListOfStringJNI;
	}

	/**
	 * @param in_CoupleToExpressionData
	 * @return
	 * @throws CfgEngineException
	 */
	private static Object[] convertCoupleEffsToJNI(List<List<ExpressionData>> in_CoupleToExpressionData) throws CfgEngineException {
		Object[] out_CoupleToExpressionDataJNI;
		// Null and empty inputs both give a zero-length array.
		if (in_CoupleToExpressionData == null || in_CoupleToExpressionData.size() == 0) {
			out_CoupleToExpressionDataJNI = new Object[0];
		} else {
			out_CoupleToExpressionDataJNI = new Object[in_CoupleToExpressionData.size()];
			int index = 0;
			for (List<ExpressionData> list1 : in_CoupleToExpressionData) {
				// A null or empty couple becomes a null slot, so later couples keep their
				// positions.
				if (list1 == null || list1.size() == 0) {
					out_CoupleToExpressionDataJNI[index++] = null;
				} else {
					Object[] out_ListExpressionDataJNI = new Object[list1.size()];
					for (int j = 0; j < list1.size(); j++) {
						// 8 elements for JNI Object
						Object[] jniArrayToBuild = new Object[8];
						// Pre-increment from -1 fills slots 0 to 6 in order, and slot 7 is written
						// directly below.
						int position = -1;
						ExpressionData coupleStructure = list1.get(j);
						int intID = -1;
						try {
							// coupleID must be decimal integer text: "42" gives 42, while "A1" is
							// traced and rethrown as a CfgEngineException of kind CfgErrorInput.
							intID = Integer.parseInt(coupleStructure.coupleID);
						} catch (Exception e) {
							ConfigTrace.Trace("ConfigurationModeler", "Couple ID " + coupleStructure.coupleID + " is not supported");
							ConfigTrace.Trace("ConfigurationModeler", e);
							String sMsg = "ERROR: couple ID " + coupleStructure.coupleID + " has an unexpected format.";
							throw new CfgEngineException(EnumCfgEngineException.CfgErrorInput, sMsg);
						}
						jniArrayToBuild[++position] = intID;

						// The status name goes into slot 7, where buildListExpressionData reads it
						// with valueOf; a null status raises NullPointerException.
						jniArrayToBuild[7] = coupleStructure.exprDataStatus.toString();

						// Empty id and binary strings are sent as null, the same as absent values.
						jniArrayToBuild[++position] =
							(coupleStructure.modelPID == null || coupleStructure.modelPID.equals("")) ? null : coupleStructure.modelPID;

						jniArrayToBuild[++position] = (coupleStructure.xRevisionFamilyPID == null || coupleStructure.xRevisionFamilyPID.equals("")) ? null
								: coupleStructure.xRevisionFamilyPID;

						jniArrayToBuild[++position] = (coupleStructure.variantExpressionBinary == null
								|| coupleStructure.variantExpressionBinary.equals("")) ? null : coupleStructure.variantExpressionBinary;

						jniArrayToBuild[++position] = (coupleStructure.evolutionExpressionBinary == null
								|| coupleStructure.evolutionExpressionBinary.equals("")) ? null : coupleStructure.evolutionExpressionBinary;

						// Empty criteria lists are sent as null, which buildListExpressionData
						// decodes back as a null list rather than an empty one.
						jniArrayToBuild[++position] =
							(coupleStructure.variant_listOfOrderedCriteriaUUID == null || coupleStructure.variant_listOfOrderedCriteriaUUID.size() == 0)
								? null : convertListOfStringtoJNI(coupleStructure.variant_listOfOrderedCriteriaUUID);

						jniArrayToBuild[++position] =
							(coupleStructure.evolution_listOfOrderedCriteriaUUID == null || coupleStructure.evolution_listOfOrderedCriteriaUUID.size() == 0)
								? null : convertListOfStringtoJNI(coupleStructure.evolution_listOfOrderedCriteriaUUID);
						out_ListExpressionDataJNI[j] = jniArrayToBuild;
					}
					// A couple's entries keep their list order within the encoded couple.
					out_CoupleToExpressionDataJNI[index++] = out_ListExpressionDataJNI;
				}
			}
		}
		return out_CoupleToExpressionDataJNI;
	}

	/**
	 * Convert an operation type into integer for Jni JNI: - 1 CUT = 1 <br/>
	 * - 2 CONSTRAIN = 2 <br/>
	 * - 3 EXTEND_BASELINE = 3 <br/>
	 * - 4 EXTEND = 4 <br/>
	 * 
	 * @param in_OperationType
	 *            the data to convert
	 * @return the value associated for JNI call.
	 * @throws Exception
	 */
	public static int operationTypeToJni(CfgOperationType in_OperationType) throws Exception {
		int out_IntegerValue = 0;
		// Switching on a null enum raises NullPointerException; constants other than the four
		// listed reach the default and throw.
		switch (in_OperationType) {
		case CFG_OPERATION_CUT:
			out_IntegerValue = 1;
			break;
		case CFG_OPERATION_CONSTRAIN:
			out_IntegerValue = 2;
			break;
		case CFG_OPERATION_EXTEND_BASELINE:
			out_IntegerValue = 3;
			break;
		case CFG_OPERATION_EXTEND:
			out_IntegerValue = 4;
			break;

		default:
			throw new Exception("ERROR: Input CfgOperationType does not exist.");
		}
		return out_IntegerValue;
	}

}
