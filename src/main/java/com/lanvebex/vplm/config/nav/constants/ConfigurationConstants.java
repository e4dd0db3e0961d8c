/*
 * Gathers the enums shared by the configuration navigation layer: the criterion kinds with their
 * NLS keys, an expression view and a filter mode, and the two change operation types. The
 * expression view and the filter mode each mirror an enum of the application services interfaces.
 * ExpressionView and FilterMode convert in both directions by pairing constants one to one, so a
 * value converted out and back returns itself. Each conversion throws IllegalStateException when a
 * constant has no partner.
 */
package com.lanvebex.vplm.config.nav.constants;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;

public class ConfigurationConstants{
	public enum Criteria{
		FEATURES("FEATURES"),
		MANUFACTURING_PLANS("MANUFACTURING_PLANS"), 
		STATES("STATES"), 
		UNITS("UNITS"), 
		GLOBAL_DATE("GLOBAL_DATE"),
		CONTEXTUAL_DATE("CONTEXTUAL_DATE"), 
		MILESTONE("MILESTONE"),
		XREVISIONS("XREVISIONS");
		/**
		 * Holds the text that toString returns; each constant passes its own name, so toString and
		 * name() give the same string.
		 */
		private String value;
		Criteria(String value){
			this.value= value;
		}
		
		public String toString(){
			return this.value;
		}

		/**
		 * Returns true for every criterion except FEATURES, so dates, milestones, units, states,
		 * manufacturing plans and revisions all count as evolution criteria.
		 */
		public boolean isEvolutionCriterion() {
			boolean status = false;
			if(this!= FEATURES){
				status = true;
			}

			return status;
		}

		/**
		 * 
 		 * Return the value of the corresponding NLS key
		 */
		public String getCorrespondingNLSKey() {
			String nlsValue = "";
			
			switch (this) {
			case CONTEXTUAL_DATE:
				nlsValue="Criteria.Date";
				break;
			case FEATURES:
				nlsValue="Criteria.FeatureOption";
				break;
			case GLOBAL_DATE:
				// GLOBAL_DATE is the only criterion with no key and returns an empty string, while
				// CONTEXTUAL_DATE uses the date key.
				nlsValue="";
				break;
			case MANUFACTURING_PLANS:
				nlsValue="Criteria.ManufacturingPlans";
				break;
			case MILESTONE:
				nlsValue="Criteria.Milestone";
				break;
			case STATES:
				// STATES maps to the products key, not to a key named after states.
				nlsValue="Criteria.Products";
				break;
			case UNITS:
				nlsValue="Criteria.Unit";
				break;
			case XREVISIONS:
				nlsValue="Criteria.XRevisions";
				break;
			default:
				break;
			}

			return nlsValue;
		}
	}

	public enum ExpressionView{
		CFG_EXPRVIEW_SOURCE,
		CFG_EXPRVIEW_CURRENT,
		CFG_EXPRVIEW_PROJECTED;
		
		/**
		 * Cast a CfgExpressionView to an ExpressionView
		 * 
		 * @param v CfgExpressionView
		 * @return ExpressionView
		 */
		public static ExpressionView of(IConfigExpressionServices.CfgExpressionView v) {
			// Pairs each CfgExpressionView constant with the ExpressionView of the same name; a
			// null argument fails in the switch with NullPointerException, and any unlisted
			// constant reaches the IllegalStateException.
			switch (v) {
			case CFG_EXPRVIEW_SOURCE:
				return CFG_EXPRVIEW_SOURCE;
				
			case CFG_EXPRVIEW_CURRENT:
				return CFG_EXPRVIEW_CURRENT;
				
			case CFG_EXPRVIEW_PROJECTED:
				return CFG_EXPRVIEW_PROJECTED;
				
			default:
				throw new IllegalStateException("The CfgExpressionView \"" + v.name() + "\" is not supported in ExpressionView");
			}
		}
		
		/**
		 * Transform the current ExpressionView to a CfgExpressionView
		 * 
		 * @return CfgExpressionView
		 */
		public IConfigExpressionServices.CfgExpressionView toCfgExpressionView() {
			// Inverse of of(), so of(x.toCfgExpressionView()) returns x for every constant; the
			// default branch is reached only if a constant is added here without a case.
			switch (this) {
			case CFG_EXPRVIEW_SOURCE:
				return IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE;
				
			case CFG_EXPRVIEW_CURRENT:
				return IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
				
			case CFG_EXPRVIEW_PROJECTED:
				return IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED; 
			default:
				throw new IllegalStateException("The ExpressionView \"" + this.name() + "\" has no associated value in CfgExpressionView");
			}
		}
	}
	
	public enum FilterMode{
		CFG_MODE_STRICT,
		CFG_MODE_150,
		CFG_MODE_FORCE150;

		/**
		 * Transform a FilterSelectionMode to a FilterMode
		 * 
		 * @param m FilterSelectionMode
		 * @return FilterMode
		 */
		public static FilterMode of(IConfigFilteringServices.FilterSelectionMode m) {
			// Names differ between the two enums: CFG_SELECTIONMODE_150 maps to CFG_MODE_150, and
			// STRICT and FORCE150 pair up the same way; a null argument fails in the switch with
			// NullPointerException.
			switch (m) {
			case CFG_SELECTIONMODE_STRICT:
				return CFG_MODE_STRICT;

			case CFG_SELECTIONMODE_150:
				return CFG_MODE_150;

			case CFG_SELECTIONMODE_FORCE150:
				return CFG_MODE_FORCE150;

			default:
				throw new IllegalStateException("The FilterSelectionMode \"" + m.name() + "\" is not supported in FilterMode");
			}
		}
		
		/**
		 * Transform the current FilterMode to a FilterSelectionMode
		 * 
		 * @return FilterSelectionMode
		 */
		public IConfigFilteringServices.FilterSelectionMode toFilterSelectionMode() {
			// Inverse of of(), so of(m.toFilterSelectionMode()) returns m for every FilterMode;
			// the default throws only for a constant added without a case.
			switch (this) {
			case CFG_MODE_STRICT:
				return IConfigFilteringServices.FilterSelectionMode.CFG_SELECTIONMODE_STRICT;

			case CFG_MODE_150:
				return IConfigFilteringServices.FilterSelectionMode.CFG_SELECTIONMODE_150;

			case CFG_MODE_FORCE150:
				return IConfigFilteringServices.FilterSelectionMode.CFG_SELECTIONMODE_FORCE150;

			default:
				throw new IllegalStateException("The FilterMode \"" + this.name() + "\" has no associated value in FilterSelectionMode");
			}
		}
	}
	
	/**
	 * provide description for supported configuration operations (constrain -> applicable if
	 * and cut -> obsolete after).
	 *
	 */
	public enum CfgOperationType{
	    CFG_OPERATION_CUT,
	    CFG_OPERATION_CONSTRAIN /*change is applicable*/
	}
}
