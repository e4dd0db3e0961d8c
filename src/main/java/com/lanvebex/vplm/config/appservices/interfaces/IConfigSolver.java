package com.lanvebex.vplm.config.appservices.interfaces;

/**
 * Configuration solver interface
 */
public interface IConfigSolver {

	/**
	 * Nested in an interface, this class is implicitly public and static. It carries only the
	 * identifier, but solve takes a Criterion array and getResolvedCriteria returns one. Callers
	 * must therefore test and downcast each element to SelectionCriterion to read or set a
	 * selection status. Subclasses other than SelectionCriterion can also appear in these arrays.
	 */
	abstract class Criterion {
		/**
		 * Criterion (RFLPI instance)
		 */
		public String criterionId;
	}
	/**
	 * Feature selection/rejection criterion
	 */
	class SelectionCriterion extends Criterion {
		/**
		 * Selection/rejection state of a criterion
		 */
		public enum SelectionStatus {
			/**
			 * User explicitly selected the Criterion. The Criterion must be applied.
			 */
			userSelected,

			/**
			 * User explicitly rejected the RFLPI instance. The Criterion must not be applied.
			 */
			userRejected,

			/**
			 * The RFLPI instance must be applied due to a functional rule.
			 */
			ruleSelected, 

			/**
			 * The RFLPI instance must not be applied due to a functional rule.
			 */
			ruleRejected, 

			/**
			 * No selection/rejection for the RFLPI instance.<br/>
			 * Initial default state of all existing RFLPI instances
			 */
			unset
		}
		/**
		 * The field has no initializer, so a newly constructed SelectionCriterion holds null, not
		 * unset, until a value is assigned. The field is public and mutable, and nothing here
		 * checks its value. Any code that switches on it must handle null as well as the five enum
		 * constants, because a switch on a null enum throws NullPointerException.
		 */
		public SelectionStatus selectionStatus;  
	}


	/**
	 *
	 * Resolves the feature selection specified by the Criterion, based on:
	 * 	The functional rules
	 * 	The constraints exported by the background management component (via the IConfigSolverMonitoring implementation)
	 * The algorithm must generate a fitness score, based on the expected feasibility and choice minimality metrics.
	 * The algorithm must:
	 * 	Optimize the fitness score: the fesible solution that maximize the fitness score is returned.
	 * 	Fail if no solution satisfying all mandatory criteria can be found (due to functional rules, background constraints)
	 * 
	 *
	 * @param i_criteria The Criterion.
	 * @return FOUND_SOLUTION, UNSATISFIED_CRITERIA or NO_SOLUTION
	 * @throws Exception error in case of internal failure
	 * 
	 */
	int solve(Criterion[] i_criteria) throws Exception;

	/**
	 *
	 * Resolves the feature selection specified by the Criterion, based on:
	 * 	The functional rules
	 * 	The constraints exported by the background management component (via the IConfigSolverMonitoring implementation)
	 * The algorithm must generate a fitness score, based on the expected feasibility and choice minimality metrics.
	 * The algorithm must:
	 * 	Optimize the fitness score: the fesible solution that maximize the fitness score is returned.
	 * 	Fail if no solution satisfying all mandatory criteria can be found (due to functional rules, background constraints)
	 * 
	 *
	 * @param i_criteria The Criterion.
	 * @param i_ignoredRules 
	 * 					Declared rules will be ignored. If contains 'IGNORE_MARKETING', it will tell the solver to not take the 'MarketingPreference_OR' into account (so that the selection will nor respect the preferred features), 
	 *					If contains 'IGNORE_ALL',  not only the marketing rules will be omitted but also the functional rules including the ones that were not directly imported.
	 * @return FOUND_SOLUTION, UNSATISFIED_CRITERIA or NO_SOLUTION
	 * @throws Exception error in case of internal failure
	 * 
	 */
	int solve(Criterion[] i_criteria, String[] i_ignoredRules) throws Exception;


	/**
	 * Returns the list of criterion and their resolved selection/rejection status.
	 * Status can only be 'ruleSelected' or 'ruleRejected.
	 * The user selection is set to 'userSelected' or 'userRejected'.
	 * @return SelectionCriterion array with updated selection status
	 * @throws Exception error in case of internal failure
	 */
	Criterion[] getResolvedCriteria() throws Exception;

}
