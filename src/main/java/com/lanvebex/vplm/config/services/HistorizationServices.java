package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.interfaces.IHistorizationServices;
import com.lanvebex.vplm.config.services.tools.ConfigTraceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Helps to check historization status of objects
 *
 */
public final class HistorizationServices implements IHistorizationServices 
{
	/** 
	 * Get list of objects' attributes and properties names (selectables) which are 
	 * necessary for historization related functions
	 * 
	 * @return list of selectables
	 */
	@Override
	public List<String> getHistorizationAttributesNames()
	{
		// These keys must match the ones isHistorizationActivated reads, and callers must fetch
		// both on every object.
		List<String> basicList = new ArrayList<String>();
		
		// Selectable to read effectivity created status
		basicList.add( "attribute[PLMReference.V_EffectivityKind]");
		
		// *** IMPORTANT *** : necessary to know that Product is VPMRef (cannot do the job with Part) 
		basicList.add("type.kindof[VPMReference]");
		
		return basicList;
	}
	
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
	@Override
	public Map<BusinessObjectWithSelect,Boolean>  checkHistorizationStatus(Context context, List<BusinessObjectWithSelect> list ) throws MatrixException
	{
		// A null or empty list is rejected before any trace or lookup runs.
		if (list == null) {
			throw new IllegalArgumentException("ERROR: list of entries to check is null");
		}
		if (list.isEmpty() ) {
			throw new IllegalArgumentException("ERROR: list of entries must not be empty");
		}
		// Debug traces
		DumpCheckHistorizationInput(list);
		
		// Map which will contain output
		int listSize =  list.size();
		Map<BusinessObjectWithSelect,Boolean> mapResult = new HashMap<BusinessObjectWithSelect,Boolean>(listSize);	
	
		//loop on the list
		ConfigTraceUtil.TRACE("\n\t checkHistorizationStatus: Number of entries to check [" 
		                       + Integer.toString(listSize) + "]");
		// The first failing entry aborts the whole call, and no partial map is returned.
		for (int ref=0; ref<listSize; ++ref )
		{
			try
			{
				
				// Keyed by the object itself, so the same object listed twice yields one entry.
				mapResult.put(list.get(ref), isHistorizationActivated(list.get(ref)));
			}
			catch (IllegalArgumentException e)
			{
				ConfigTraceUtil.TRACE("ERROR: Cannot get History value (Necessary selectable not found)" );
				ConfigTraceUtil.TRACE(e.getMessage());
				// The entry index is not kept for input errors; only the wrapped MatrixException
				// below reports it.
				throw new IllegalArgumentException("ERROR: Input (selectable not found)");
			}
			catch (Exception e)
			{
				ConfigTraceUtil.TRACE("ERROR: Cannot get History value" );
				ConfigTraceUtil.TRACE(e.getMessage());
				throw new MatrixException("Check Historization failed for entry #[" + Integer.toString(ref)+ "]");
			}			
		}
		//DumpCheckHistorization
		DumpCheckHistorizationOutput(mapResult);
		return  mapResult;
	}
   
	//Private methods
	
	/**
	 * isHistorizationActivated : check the history of an object
	 * @param obj object with selectables from getHistorizationAttributesNames
	 * @return true or false
	 * @throws Exception
	 */
	private boolean isHistorizationActivated (BusinessObjectWithSelect obj) throws Exception
	{
		if (obj == null) {
			throw new IllegalArgumentException("Input objet is null");
		}
		
		String strEffectivityKind=obj.getSelectData( "attribute[PLMReference.V_EffectivityKind]");
		String strIsVPMReference=obj.getSelectData("type.kindof[VPMReference]");
		
		// *** IMPORTANT *** : functionnality won't behave as expected if searching on Part instead of Product
		if (strIsVPMReference.isEmpty() ){
			throw new IllegalArgumentException("Business object doesnot have necessary selectable [type.kindof[VPMReference]]");
		}
		
		Integer intEffectivityKind=1;
	
		// Convert string to bool
		boolean boolIsVPMReference = false;
		try
		{
			// Boolean.valueOf gives true only for "true" in any letter case; any other text gives
			// false.
			boolIsVPMReference = Boolean.valueOf(strIsVPMReference);
		}
		catch (Exception  e){
			ConfigTraceUtil.TRACE(e.getMessage());
			throw new Exception("ERROR: while converting history values ");
		}

		//if the part if a  product check the history 
		// *** IMPORTANT *** : functionnality won't behave as expected if searching on Part instead of Product
		if (boolIsVPMReference){
			
			intEffectivityKind=Integer.valueOf(0);
			
			//check if we have the historization value
			// *** IMPORTANT *** : functionnality won't behave as expected if searching on Part instead of Product
			if (strEffectivityKind.isEmpty()){
				throw new IllegalArgumentException("Business object doesnot have necessary selectable [attribute[PLMReference.V_EffectivityKind]]");
			}

				 // A non-numeric value throws NumberFormatException, which is an
				 // IllegalArgumentException, so the caller reports it as a missing selectable.
				 intEffectivityKind=Integer.valueOf(strEffectivityKind);
				 // Tests bit value 8. For example, 12 (8 + 4) gives true and 7 gives false.
				 return ((intEffectivityKind & 8) == 8);
			
		
		}else{
			//Not a product: considered as not historized
			return false;
		}
	}

	
	/** 
	 * Dumps the method output 
	 * 
	 * @param mapItemsAndHistoStatus checked objects and their historization status
	 */
	private void  DumpCheckHistorizationOutput(Map<BusinessObjectWithSelect,Boolean> mapItemsAndHistoStatus )
	{
	    if ( ConfigTraceUtil.areTracesOn() )
	    {
	    	ConfigTraceUtil.TRACE("\n\t\t#number of entries to check:[" + mapItemsAndHistoStatus.size() + "]");
	    	for (Map.Entry<BusinessObjectWithSelect,Boolean> mapEntry : mapItemsAndHistoStatus.entrySet())
    		{
	    		// Entries come out in HashMap order, not in input order.
	    		ConfigTraceUtil.TRACE("\t ObjectId:[" + mapEntry.getKey()+ "] IsHistorized[" + mapEntry.getValue()  +"]");
    		}
	    }
	}
	
	
	/** 
	 * Dumps the method input 
	 * 
	 * @param list list of objects to be checked with selectables (input)
	 */
	private void  DumpCheckHistorizationInput(List<BusinessObjectWithSelect> list )
	{
	    if ( ConfigTraceUtil.areTracesOn() ){
	    	ConfigTraceUtil.TRACE("\n\t\t#number of entries to check:[" + list.size() + "]");
	    	
	    	if  (list.size()>0) {
	    		int numberOfSelectableKeys = list.size();
		    	for (int rank=0 ; rank < numberOfSelectableKeys ; ++rank)
		    	{
		    		// Null entries are only reported here; the check loop later rejects them with
		    		// IllegalArgumentException.
		    		if ( list.get(rank)!=null){
		    			ConfigTraceUtil.TRACE("\t\tInput #" + Integer.toString(rank) + ":" );
		    		
		    			int selectDatasize =  list.get(rank).getSelectKeys().size();
		    			for ( int dataRef=0 ; dataRef < selectDatasize ; ++dataRef ){
		    				String dataKey = list.get(rank).getSelectKeys().get(dataRef).toString();	
		    				String data = list.get(rank).getSelectData(dataKey);
		    				ConfigTraceUtil.TRACE("\t\t\t Key:[" + dataKey+ "] Data[" + data +"]");
		    			}
		    		} else {
		    			ConfigTraceUtil.TRACE("\t\tInput #" + Integer.toString(rank) + ": is NULL (ERROR)"); 
		    		}
		    	}
	    	}
	     
	    }
	}
}
