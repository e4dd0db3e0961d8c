package com.lanvebex.vplm.config.appservices.interfaces;

import matrix.db.Context;

public interface IConfigCompositionMatrixActivation {

	public final static String  CompositionMatrixActivated		  		   = "AtLeastOneCompositionMatrix";
	public final static String  CompositionMatrixDeactivated 		       = "NoCompositionMatrix";
	public final static String  ExpressionName				      		   = "CompositionMatrixActivation"; 
	/**
	 * No CompositionMatrixStatus member carries this value, so getValue never returns it.
	 */
	public final static String  CompositionMatrixActivated_CGE		  	   = "AtLeastOneCompositionMatrix_CGE";	

	
	
	/*! \brief
	 * 	Enum Class CompositionMatrixStatus
	 */
	public enum CompositionMatrixStatus {
		/**
		 * This member and NO_COMPOSITION_MATRIX_IN_DATABASE both map to the deactivated string, so
		 * getValue alone cannot tell them apart; compare the enum constants instead.
		 */
		NO_COMPOSITION_MATRIX_ACTIVATION_FLAG(CompositionMatrixDeactivated),
		AT_LEAST_ONE_COMPOSITION_MATRIX(CompositionMatrixActivated),	
		NO_COMPOSITION_MATRIX_IN_DATABASE(CompositionMatrixDeactivated);

		private String value;

		/*! \brief
		 * 	Constructor for CompositionMatrixStatus Enum
		 */
		CompositionMatrixStatus(String value) {
			this.value = value;
		}

		/**
		 * Returns the string stored for each member; the three members share only two distinct
		 * strings.
		 */
		public String getValue() {
			return this.value;
		}
	}

	/**
	 * Set active composition matrix mechanism
	 * @param ctx MQL context
	 * @param value true if to activate composition matrix, else false
	 * @throws Exception case of error
	 */

	public boolean setCompositionMatrixEnabled(Context ctx, boolean value) throws Exception;

	/**
	 * is to check for active composition matrix mechanism on connection type 
	 * changeManagement : whether if active  or inactive the control
	 * @param ctx
	 * @throws Exception
	 */
	public boolean isCompositionMatrixEnabled(Context ctx) throws Exception;

	/**
	 * get active composition matrix mechanism on connection type 
	 * changeManagement : whether if active, inactive the control or CGE
	 * @param ctx the MQL context
	 * @throws Exception case of error
	 */
	public CompositionMatrixStatus getCompositionMatrixActivationStatus(Context ctx) throws Exception;
	
}
