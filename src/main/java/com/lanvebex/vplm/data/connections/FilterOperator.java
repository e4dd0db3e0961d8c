package com.lanvebex.vplm.data.connections;

/**
 * Class FilterOperator : Two filters bounds by a logical operator
 * 
 * <p><b>Parameters:</b><br>
 * - <i>int</i> p_operatorId : Identifier of the logical operator
 * - <i>Filter</i> p_leftChild : the left-hand side of the logical expression 
 * - <i>Filter</i> p_rightChild : the right-hand side of the logical expression
 * 
 */
public class FilterOperator extends Filter {
	
	private Filter _leftChild;
	private Filter _rightChild ;
	
	
	/**
	 * The operator id is stored as the type, so getType tells AND from OR. Both children must be
	 * non-null, so a tree built from these has no null branches.
	 */
	public FilterOperator ( int p_operatorId, Filter p_leftChild, Filter p_rightChild ) throws Exception {
		
		if ( p_operatorId != Filter.AND && p_operatorId != Filter.OR ){
			throw new Exception("Invalid input Operator Type");
		}
		if ( p_leftChild == null || p_rightChild == null){
			throw new Exception("Input child is null");
		}
		
		_type       = p_operatorId;
		_leftChild  = p_leftChild;
		_rightChild = p_rightChild;
	}
	
	/**
	 * A new array is built on each call, left child first; the child filters themselves are
	 * shared.
	 */
	public Filter[] getChildren () {
		return new Filter[]{_leftChild, _rightChild};
	}

}
