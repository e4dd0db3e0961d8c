package com.lanvebex.vplm.data.connections;

/**
 * FilterOperator  : class for operator filter manipulation
 * FilterCriterion : class for criterion filter manipulation
 * Filter          : base class for connections filter manipulation
 */
public class Filter {

	/**
	 * AND and OR are operator ids for FilterOperator; the other four are criterion kinds for
	 * FilterCriterion.
	 */
	public static final int AND              = 0;
	public static final int OR               = 1;
	public static final int ConnectionType   = 10;
	public static final int SemanticType     = 20;
	public static final int SemanticRole     = 30;
	public static final int PointedObjectType= 40;
	
	/**
	 * Stays -1 unless a subclass constructor sets it.
	 */
	int _type = -1 ;

	
	public int getType () {
		return _type;
	}
}
