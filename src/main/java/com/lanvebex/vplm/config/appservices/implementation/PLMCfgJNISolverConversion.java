package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigSolver.Criterion;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigSolver.SelectionCriterion;

public class PLMCfgJNISolverConversion {
	
	/**
	 * Helper method to convert Criterion array to a JAVA generic object array.
	 * Will be further converted to criterionJNI objects in JNI layer.
	 * @param criterions The Criterion [] to pass to the JNI layer to solveur with.
	 * @throws Exception If any issue occurs for computing.
	 */
	public static Object[] convertToCriterionArrayJNI(Criterion[] criterions) throws Exception {
		// The output keeps the input order and length. A null array throws NullPointerException,
		// and a null element throws in convertToCriterionDataJNI.
		Object[] values = new Object[criterions.length];
		for (int i=0; i<criterions.length; i++) {
			values[i] = convertToCriterionDataJNI(criterions[i]);
		}
		return values;
	}
	
	/**
	 * Helper method to convert the Criterion object to a JAVA generic object array.
	 * Will be further converted to criterionJNI object in JNI layer.
	 * @param criterion The Criterion to convert.
	 * @throws Exception If any issue occurs for computing.
	 */
	public static Object[] convertToCriterionDataJNI(Criterion criterion) throws Exception {		
		// There are always three slots: id, simple class name, and the status string for
		// SelectionCriterion. Other types leave slot 2 null, and convertFromCriterionDataJNI
		// rejects them.
		Object[] values = new Object[3];
		if (null==criterion) {
			throw new Exception("ERROR: Null input Criteria."); //NOXLATE
		}
		values[0] = criterion.criterionId;	
		// The simple class name is the type tag exchanged with native code. Renaming
		// SelectionCriterion changes the tag on both sides of the conversion.
		String simpleName = criterion.getClass().getSimpleName();
		values[1] = simpleName;	
		if (simpleName.equals(SelectionCriterion.class.getSimpleName())) {
			values[2] = ((SelectionCriterion)criterion).selectionStatus.toString();
		}
		return values;
	}
	
	/**
	 * Helper method to convert a JAVA generic object array coming from the JNI layer to a Criterion array.
	 * @param values The criterion data to convert, one Object[] per criterion.
	 * @throws Exception If any issue occurs for computing.
	 */
	public static Criterion[] convertFromCriterionArrayJNI(Object[] values) throws Exception {
		Criterion[] criterions = new Criterion[values.length];
		for (int i=0; i<values.length; i++) {
			// Each element must itself be an Object[]. Anything else throws ClassCastException.
			criterions[i] = convertFromCriterionDataJNI((Object[])values[i]);
		}
		return criterions;
	}
	
	/**
	 * Helper method to convert a JAVA generic object array coming from the JNI layer to a Criterion.
	 * @param values The Criterion to convert as Object[]!!!).
	 *        Object[0]=String(criterionId)
	 *        Object[1]=String(criterionType)
	 *        ... Plus additional data depending on criterionType ...
	 *             if SelectionCriterin: Object[2]=String(selectionStatus)
	 * @throws Exception If any issue occurs for computing.
	 */
	public static Criterion convertFromCriterionDataJNI(Object[] values) throws Exception {
		Criterion criterion = null;
		// Exactly three entries are required. Only the SelectionCriterion tag is accepted below.
		if (values.length !=3) { 
			throw new Exception("ERROR: Input Criteria does not contain 3 values as expected."); //NOXLATE
		}
		String simpleName = (String)values[1];
		if (simpleName.equals(SelectionCriterion.class.getSimpleName())) {
			SelectionCriterion selCrit = new SelectionCriterion(); 
			String strSelSts = (String)values[2];
			// The status must equal the toString of one SelectionStatus value, mirroring how
			// convertToCriterionDataJNI writes it. Any other text throws.
			if (strSelSts.equals(SelectionCriterion.SelectionStatus.userSelected.toString())) {
				selCrit.selectionStatus = SelectionCriterion.SelectionStatus.userSelected;
			} else if (strSelSts.equals(SelectionCriterion.SelectionStatus.userRejected.toString())) {
				selCrit.selectionStatus = SelectionCriterion.SelectionStatus.userRejected;
			} else if (strSelSts.equals(SelectionCriterion.SelectionStatus.ruleSelected.toString())) {
				selCrit.selectionStatus = SelectionCriterion.SelectionStatus.ruleSelected;
			} else if (strSelSts.equals(SelectionCriterion.SelectionStatus.ruleRejected.toString())) {
				selCrit.selectionStatus = SelectionCriterion.SelectionStatus.ruleRejected;
			} else if (strSelSts.equals(SelectionCriterion.SelectionStatus.unset.toString())) {
				selCrit.selectionStatus = SelectionCriterion.SelectionStatus.unset;
			} else {
				throw new Exception("ERROR: Input SelectionCriteria has an unknown selection status."); //NOXLATE
			}
			// The id is copied as given and may be null.
			selCrit.criterionId = (String)values[0];
			criterion = selCrit;
		} else {
			throw new Exception("ERROR: Input Criteria is from an unknown type."); //NOXLATE
		}
		return criterion;
	}
}
