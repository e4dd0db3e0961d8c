package com.lanvebex.vplm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is build as an intermediate container of information used to display a Gantt Chart
 * It contains 5 levels of map indexed with operation physical id
 * For operation represented by physical ID
 *   map 1  physID / displayName
 *   map 2  physID / List of predecessor
 *   map 3  physID / List of successors
 *   map 4 physID / time in day between start of the schedule and the start of the operation
 *   map 5 physID / duration in day between start and end of this operation
 */
public class VPLMProdSysOperationGantt {

	private HashMap _displayNameMap;
	private HashMap _PredecesorsMap;
	private HashMap _SuccesorsMap;
	private HashMap _startTimeMap;
	private HashMap _durationMap;
	private HashMap _durationMapInHour;
	private HashMap _startDateMap;
	
	/** ordered list of operation ids */
	private ArrayList _orderedOpIDList;
	
	/**
	 * The maps and list are stored by reference, not copied, so later changes made by the caller
	 * show through the getters.
	 */
	public VPLMProdSysOperationGantt(HashMap displayNameMap, HashMap PredecesorsMap, HashMap SuccesorsMap,HashMap startTimeMap,HashMap durationMap,ArrayList  orderedOpIDList){
		_displayNameMap = displayNameMap;
		_PredecesorsMap = PredecesorsMap;
		_SuccesorsMap = SuccesorsMap;
		_startTimeMap = startTimeMap;
		_durationMap = durationMap;
		_orderedOpIDList = orderedOpIDList;
		_durationMapInHour = null;
		_startDateMap = null;
	}
	
	public HashMap getDisplayNameMap(){
		return _displayNameMap;				
	}

	public HashMap getPredecesorsMap(){
		return _PredecesorsMap;				
	}

	public HashMap getSuccesorsMap(){
		return _SuccesorsMap;				
	}
	public HashMap getStartTimeMap(){
		return _startTimeMap;				
	}
	public HashMap getDurationMap(){
		return _durationMap;				
	}
	
	public ArrayList getOrderedOpIDList(){
		return _orderedOpIDList;				
	}
	
	public HashMap getDurationMapInHour(){
		// The result is computed on first call and cached, so later changes to the day-duration
		// map are not reflected.
		if ( null == _durationMapInHour ){
			_durationMapInHour = new HashMap();
			if ( null != _durationMap ){
				Iterator itProd = _durationMap.keySet().iterator();
				while (itProd.hasNext()) {
					String key= (String)  itProd.next();
					// a working day counts 8 hours
					double  value = 8* ((Double) _durationMap.get(key)).doubleValue();
					_durationMapInHour.put(key,value);
				}
			}
		}
		return _durationMapInHour;				
	}
	
	public HashMap getStartDateMap(){
		if ( null == _startDateMap ){
			_startDateMap = new HashMap();
			if ( null != _startTimeMap ){
				long anchorMillis = Calendar.getInstance().getTimeInMillis();
				Iterator itProd = _startTimeMap.keySet().iterator();
				while (itProd.hasNext()) {
					String key= (String)  itProd.next();
					// Day offsets are converted to milliseconds: 2.5 days gives 2.5 × 86,400,000 =
					// 216,000,000 ms.
					double value = ((Double) _startTimeMap.get(key)) * 24.0 * 3600.0 * 1000.0;
					// Dates are anchored to the current time at the first call; because the map is
					// cached, later calls keep that same anchor.
					long lValue =  anchorMillis + Double.valueOf(value).longValue();
					Date aDate = new Date(lValue);
					_startDateMap.put(key,aDate);
				}
			}
		}
		return _startDateMap;				
	}
}
