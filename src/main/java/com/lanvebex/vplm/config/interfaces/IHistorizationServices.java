package com.lanvebex.vplm.config.interfaces;

import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * This interface contains all required methods to manage Historization in Config projects
 *
 */
public interface IHistorizationServices {

	 /** 
	  * Get list of objects' attributes and properties names (selectables) which are 
	  * necessary for historization related functions
	  * 
	  * @return list of selectables
	  */
	 abstract public List<String> getHistorizationAttributesNames();

	 
	 /** 
	  * Check historization status of objects
	  * 
	  * @param context current context
	  * @param list list of objects to be checked with selectables (input)
	  * @return map of the provided objects and their checked historization status (output)
	  * 
	  * @throws MatrixException when call to function fails
	  * @throws IllegalArgumentException if input is incorrect (usually: no (valid) selectables in input)
	  */
	 abstract public Map<BusinessObjectWithSelect,Boolean> checkHistorizationStatus(Context context, List<BusinessObjectWithSelect> list ) throws MatrixException;
	 
}
