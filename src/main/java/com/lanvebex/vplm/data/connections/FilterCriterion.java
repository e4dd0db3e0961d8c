package com.lanvebex.vplm.data.connections;

/**
 * Class FilterCriterion : Most simple filter that can be traversed during a connection expansion
 * 
 * <p><b>Parameters:</b><br>
 * - <i>int</i> p_type : type of criterion (Semantic role, semantic type, connection type...)<br>
 * - <i>String</i> p_value : value for the related criterion type<br>
 * 
 */
public class FilterCriterion extends Filter {

	private String _value;
	
	/**
	 * Only the four criterion constants are accepted, so AND and OR are rejected here. A null
	 * value is rejected; any other string is kept as given.
	 */
	public FilterCriterion ( int p_type, String p_value ) throws Exception{	
		if ( p_type != Filter.ConnectionType
				&& p_type != Filter.PointedObjectType
				&& p_type != Filter.SemanticRole
				&& p_type != Filter.SemanticType )
		{
			throw new Exception("Invalid input Criterion Type");
		}
		if ( p_value == null )
		{
			throw new Exception("Input Criterion Value is null");
		}
		
		_type  = p_type;
		_value = p_value;
			
	}
	
	public String getValue () {
		return _value;
	}

}
