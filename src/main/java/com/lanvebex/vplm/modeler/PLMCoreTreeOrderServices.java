package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.provider.PLMxProvider;

import java.util.Arrays;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Support class to generate or update the TreeOrder of PLMEntity.
 */
public class PLMCoreTreeOrderServices
{
	private static final XLogger LOGGER = XLoggerFactory.getXLogger(PLMCoreTreeOrderServices.class);

	/**
	 * This value is shared by every caller in the class. It only rises, through
	 * createDefaultOrderValue and setLastTreeOrder.
	 */
	private static double LAST_TREE_ORDER_VALUE = 0;
	
	private static final double STEP = 0.001;

	/**
	 * Map values are parsed as doubles on every comparison. Equal values compare as 1, never 0, so
	 * no two entries count as equal.
	 */
	public static class TreeOrderComparator implements Comparator
	{
		Map<PLMxEntityDef,String> baseMap;

		public TreeOrderComparator(Map pBaseMap)
		{
			this.baseMap = pBaseMap;
		}

		public int compare(Object o1, Object o2)
		{
			if ( Double.parseDouble(baseMap.get(o1)) >= Double.parseDouble(baseMap.get(o2)) )
				return 1;
			else
				return -1;
		}
	};

	/**
	 * Method to compute the Longest Increasing Subsequence of the given double input list.
	 * Results is a boolean array where 'true' means that the element belongs to the LIS.
	 */
	static boolean[] longestIncreasingSubsequence(double[] iValues, boolean iKeepFirstElement, boolean iKeepLastElement)
	{
		// This runs in O(n²). _maxi[i] counts the predecessors in the best chain ending at i, and
		// _from[i] links to the previous element or is -1. Example: [1,3,2,4] gives
		// [true,true,false,true].
		int size = iValues.length;
		int[] _maxi = new int[size];
		int[] _from = new int[size];
		int index,j;
		int beginning = Integer.MAX_VALUE;

		boolean[] keptElements = new boolean[size];

		for (index=0; index<size; index++)
		{
			_from[index]=-1;
			_maxi[index]=0;

			// With the keep flags set, elements below the first value or above the last cannot
			// join the sequence, so it stays between the two ends.
			if ( ( iKeepFirstElement && iValues[index] < iValues[0] ) || ( iKeepLastElement && iValues[index] > iValues[size-1] ) )
				continue;

			for (j =-1, beginning=-Integer.MAX_VALUE; j<index-1; )
			{
				++j;

				// A predecessor needs a strictly smaller value. Among equal chain lengths the
				// earliest j is kept, because only a strictly longer chain replaces it.
				if ( ( iKeepFirstElement && iValues[j] <= iValues[0] ) || ( iKeepLastElement && iValues[j] >= iValues[size-1] )
								|| iValues[j] >= iValues[index] || _maxi[j] <= beginning )
					continue;

				beginning = _maxi[j];
				_from[index]=j;

				_maxi[index] = _maxi[j]+1;
			}
		}

		// The end is the first index with the longest chain. With iKeepLastElement, the last
		// element takes over when it ties, so it stays in the sequence.
		int last=-Integer.MAX_VALUE;
		int end=-Integer.MAX_VALUE;

		// Check the max result
		for (int i=0; i<size; i++)
		{
			if ( _maxi[i] > last )
			{
				last = _maxi[i];
				end=i;
			}
		}

		// Check if last element is dangling at end of the list
		if ( iKeepLastElement && _maxi[_maxi.length-1]==last )
			end=_maxi.length-1;

		// Return list populated with true when the element belongs to the lis
		for (int i=end; i!=-1; i=_from[i])
			keptElements[i]=true;

		return keptElements;
	}

	/**
	 * Compute new order values for position between 2 fixed points given by the targeted element to update and the first and last nearest fixed
	 * points.
	 * 
	 * @param iValues
	 * @param iKeptElements
	 * 
	 * @return
	 */
	static double[] computeNewOrderWithFixPoints(double[] iValues, boolean[] iKeptElements)
	{
		// iValues is changed in place and the same array is returned. The inner scan stops at the
		// last index, so every run ends there at the latest.
		int j;
		for (int i=0; i<iKeptElements.length-1; i=j )
		{
			/*
			 * Try to find a sequence of not kept elements i .. j that is between two kept values.
			 * 
			 * if none was found leave the iteration. Otherwise compute equally distributed values for the not kept elements.
			 */

			for (j=i+1; j<iKeptElements.length-1 && iKeptElements[j]==false; j++)
				;

			if ( j-i < 1 )
				continue;
			
			double increment;
			int count;
			
			count = j-i+1;

			// A run between two kept values is spread evenly. Example: [1,9,5,4] with only the
			// ends kept becomes [1,2,3,4]. A run open at either end steps by 1 from its kept
			// neighbour.
			if ( iKeptElements[j] && iKeptElements[i] )
				increment = (iValues[j]-iValues[i])/(count-1);
			else
				increment=1;
			
			double offset=0;
			
			if ( iKeptElements[j] )
				offset = iValues[j]-(count-1)*increment;
			
			// setup offset value in order to avoid hole creation with next non fixed element
			if ( iKeptElements[i] )
				offset = iValues[i];
			
			int fromIndex = i, toIndex = j;
			
			if ( iKeptElements[i] )
				fromIndex = i+1;
			
			if ( iKeptElements[j] )
				toIndex = j;
			else
				toIndex = j+1;

			for ( int k=fromIndex; k<toIndex; k++ )
				iValues[k]=increment*(k-i)+offset;
		}
		
		return iValues;
	}

	/**
	 * Creates an order value default order value based on the actual date time in sec.<br>
	 * Ensure that the new created value is greater than a previous one.<br/>
	 * Use step to increase the value at each call to be sure to have a distinct value between called
	 * 
	 * The default order is based on the datetime in sec - datetime (01/11/2005 00:00:00).
	 * 
	 * @return
	 * 			The generated tree order value.
	 */
	static synchronized double createDefaultOrderValue()
	{
		// The value is the seconds, with fractions, since 1 November 2005 at midnight in the
		// default time zone.
		GregorianCalendar currentDateTime = new GregorianCalendar();
		GregorianCalendar baseDateTime = new GregorianCalendar(2005, GregorianCalendar.NOVEMBER, 1, 0, 0, 0);

		double value = (currentDateTime.getTimeInMillis()/1000.0)-(baseDateTime.getTimeInMillis()/1000.0);

		// This keeps values strictly increasing even if the clock has not moved or went back. With
		// a last value of 1000.5 and a clock reading of 1000.4, the result is 1000.501.
		if ( value <= LAST_TREE_ORDER_VALUE )
			value = LAST_TREE_ORDER_VALUE+STEP;

		LAST_TREE_ORDER_VALUE = value;

		return value;
	}

	/**
	 * Return the value of the last "computed" tree order reference value.
	 * 
	 * @return
	 * 			The last tree order value.
	 */
	static double getLastTreeOrder()
	{
		return LAST_TREE_ORDER_VALUE;
	}
	
	/**
	 * Store the new last tree order value.
	 * 
	 * A check is done to ensure that the set tree order jump is not "backward" and must be >.
	 * 
	 * @param iLastTreeOrder
	 * 			The last tree order found during search.
	 */
	static synchronized void setLastTreeOrder(double iLastTreeOrder)
	{
		// Only larger values are stored. Equal or smaller ones are ignored, so the stored value
		// never moves backward.
		if ( iLastTreeOrder > LAST_TREE_ORDER_VALUE )
			LAST_TREE_ORDER_VALUE = iLastTreeOrder;
	}
	
	/**
	 * Returns the default step.
	 * 
	 * @return
	 * 			The default step (0.001).
	 */
	static double getStep()
	{
		return STEP;
	}
	
	/**
	 * One query is run per type. Duplicate PLMIDs collapse into one entry. Any PLMID without a
	 * type fails the call before any query runs.
	 */
	public static HashMap<String, Double> loadTreeOrderValues(List<String> iPLMIDList, PLMxProvider iProvider) throws PLMxModelerException
	{
		HashMap<String, Double> result = new HashMap<String, Double>();
		
		if ( iPLMIDList == null || iPLMIDList.isEmpty() )
			return result;
		
		StringBuffer selectAttrs;
		StringBuffer selectTypes;
		StringBuffer whereClause;
		
		Map<String, Set<String>> plmIDByType = new HashMap<String, Set<String>>();
		
		for( String actualPLMID : iPLMIDList )
		{
			String actualType = PLMIDAnalyser.getTypeName(actualPLMID);
			
			if ( actualType == null )
				throw new PLMxModelerException("loadTreeOrderValues", "Invalid input PLMID '"+actualPLMID+"'");
			
			Set<String> idsByType = plmIDByType.get(actualType);
			if ( idsByType == null )
			{
				idsByType = new HashSet<String>();
				plmIDByType.put(actualType, idsByType);
			}
			
			idsByType.add(actualPLMID);
		}
		
		for( String actualType : plmIDByType.keySet() )
		{
			int indx = 0;
			
			selectAttrs = new StringBuffer("SELECT ");
			selectTypes = new StringBuffer(" FROM ");
			whereClause = new StringBuffer(" WHERE ");

			// For one type with two ids, the query reads: SELECT T0.PLMID, T0.V_TreeOrder FROM
			// type T0 WHERE T0.PLMID IN [id1,id2] ;
			selectAttrs.append("T"+indx+".");
			selectAttrs.append("PLMID");
			selectAttrs.append(", ");
			selectAttrs.append("T"+indx+".");
			selectAttrs.append("V_TreeOrder");
			
			selectTypes.append(actualType);
			selectTypes.append(" T");
			selectTypes.append(indx);
			
			whereClause.append("T");
			whereClause.append(indx);
			whereClause.append(".");
			whereClause.append("PLMID");
			whereClause.append(" IN [");
			
			for ( String actualPLMID : plmIDByType.get(actualType) )
			{
				whereClause.append(actualPLMID);
				whereClause.append(",");
			}
			// Every set holds at least one id, so a trailing comma is always there to remove.
			whereClause.deleteCharAt(whereClause.length()-1);
			whereClause.append("] ");
			
			String selectAttrsTmp = selectAttrs.substring(0, selectAttrs.length());
			String selectTypesTmp = selectTypes.substring(0,selectTypes.length());
			String whereClauseTmp   = whereClause.substring(0,  whereClause .length());

			StringBuffer query = new StringBuffer(selectAttrsTmp);
			query.append(selectTypesTmp);
			query.append(whereClauseTmp);
			query.append(";");
			
			try
			{
				// Any failure, including a V_TreeOrder that does not parse, is logged and rethrown
				// with the query text. Values already read for other types are not returned.
				PLMxJResultSet resultSet = (PLMxJResultSet) iProvider.search(null, query.toString());
				
				while ( resultSet.next() )
				{
					Map attrResults = PLMCoreModelerServices.getEntityAttributes(resultSet, Arrays.asList("PLMID", "V_TreeOrder"));
					result.put((String)attrResults.get("PLMID"), Double.parseDouble(attrResults.get("V_TreeOrder").toString()));
				}
			}
			catch(Exception ex)
			{
				LOGGER.catching(ex);
				throw new PLMxModelerException("loadTreeOrderValues", "Failed to excecute PLMQL message : "+query.toString());
			}
		}
		return result;
	}
}
