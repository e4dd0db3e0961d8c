/*
 * Expand filter that keeps an axis-aligned bounding box and an intersection mode, checks the mode
 * in the constructor, and writes both as a PLMQL VOLUME_FILTER clause.
 */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Map;

public class PLMxJExpandVolumeFilter implements IPLMExpandFilter {

	public static int Inters_PartlyIn = 0 ;
	public static int Inters_PartlyOut = 1 ;
	public static int Inters_FullyIn = 2 ;
	public static int Inters_FullyOut = 3 ;

	/**
	 * Indexed by the Inters_ constants, so the constant's value picks the keyword written into the
	 * query.
	 */
	public static String[] intersectionNames = { "PARTLYIN" , "PARTLYOUT" , "FULLYIN" , "FULLYOUT" } ;
	private double _xmin , _ymin , _zmin , _xmax , _ymax , _zmax  ;
	private int _instersection ;

	public PLMxJExpandVolumeFilter(

			double iMinX ,
			double iMinY ,
			double iMinZ ,
			double iMaxX ,
			double iMaxY ,
			double iMaxZ ,
			int iIntersection) throws PLMxModelerException {

		_xmin = iMinX ;
		_ymin = iMinY ;
		_zmin = iMinZ ;

		_xmax = iMaxX ;
		_ymax = iMaxY ;
		_zmax = iMaxZ ;

		// Only 0 to 3 are accepted; anything else throws, so toPLMQLFormat can index
		// intersectionNames directly.
		if (iIntersection >=0 && iIntersection < intersectionNames.length) {

			_instersection = iIntersection ;
		}else throw new PLMxModelerException("PLMxJExpandVolumeFilter : Constructor","Invalid Intersection Type") ;
	}

	/**
	 * For box (0,0,0) to (1,2,3) with Inters_FullyIn this yields VOLUME_FILTER
	 * BOUNDING_BOX(0.0,0.0,0.0,1.0,2.0,3.0) FULLYIN.
	 */
	public String toPLMQLFormat(Map iSelectClause){

		StringBuffer result = new StringBuffer("VOLUME_FILTER BOUNDING_BOX(") ;

		result.append(_xmin) ;
		result.append(",") ;

		result.append(_ymin) ;
		result.append(",") ;

		result.append(_zmin) ;
		result.append(",") ;

		result.append(_xmax) ;
		result.append(",") ;

		result.append(_ymax) ;
		result.append(",") ;

		result.append(_zmax) ;
		result.append(") ") ;

		result.append(intersectionNames[_instersection]) ;
		
		return result.toString() ;
	}
}
