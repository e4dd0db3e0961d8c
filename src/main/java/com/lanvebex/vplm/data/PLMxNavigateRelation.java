package com.lanvebex.vplm.data;

/**
 * This class represent a relation object to be used in navigation operation.
 */
public class PLMxNavigateRelation {
	public static final int PREFIX_ON = 0;
	public static final int PREFIX_THEN = 1;
	public static final int PREFIX_OR = 2;

	public static final int RELATION_POINTEDBY = 10;
	public static final int RELATION_POINTSON = 11;
	public static final int RELATION_POINTSBOTH = 12;
	
	public static final int QFILTER = 20;

	int _prefix;

	int _through;

	String _from;

	String _to;

	String _category = null;

	String _role = null;

	/**
	 * construct a PLMxNavigateRelation object using the relation keyword.
	 * 
	 * @param prefix
	 *            integer type PREFIX_ON, PREFIX_THEN, or PREFIX_OR.
	 * @param from
	 *            PLMTypeName from node
	 * @param to
	 *            PLMTypeName to node
	 * @param through
	 *            integer type RELATION_POINTEDBY, RELATION_POINTSON or
	 *            RELATION_POINTSBOTH
	 */
	public PLMxNavigateRelation(int prefix, String from, String to, int through) {

		_prefix = prefix;
		_through = through;
		// A name with a space and no quote gets its part after the first "/" quoted: "A/My Type"
		// becomes "A/\"My Type\"". Without a "/" the whole name is quoted. from and to must be
		// non-null.
		if(from.contains(" ") && !from.contains("\"")){
			String tmp = from;
			from = from.substring(0 , from.indexOf("/")+1)  +  "\"" +  tmp.substring(tmp.indexOf("/")+1, tmp.length()) +"\"" ; 
		}
		this._from = from;
		if(to.contains(" ") && !to.contains("\"")){
			String tmp = to;
			to = to.substring(0 , to.indexOf("/")+1)  +  "\"" +  tmp.substring(tmp.indexOf("/")+1, tmp.length()) +"\"" ; 
		}
		this._to = to;
	}

	/**
	 * construct a PLMxNavigateRelation object using the quality filter keyword.
	 * 
	 * @param prefix
	 *            integer type PREFIX_ON, PREFIX_THEN, or PREFIX_OR.
	 * @param category
	 *            PLMXCategory name
	 * @param role
	 *            PLMXRole name
	 */
	public PLMxNavigateRelation(int prefix, String category, String role) {
		_prefix = prefix;
		_category = category;
		_role = role;
	}
	
	/**
	 * construct a PLMxNavigateRelation object with only a prefix.
	 * 
	 * @param prefix
	 *            integer type PREFIX_ON, PREFIX_THEN, or PREFIX_OR.

	 */
	public PLMxNavigateRelation(int prefix)	{
		_prefix = prefix;
	}

	/**
	 * return the PLMQL Statement of this object
	 * 
	 * @return String
	 */
	public String toPLMQLFormat() {

		StringBuffer sb = new StringBuffer(100);
		if(_category==null&&_role==null){
			// An unknown prefix writes no keyword.
			switch (_prefix) {
			case PREFIX_ON:
				sb.append("ON ");
				break;
			case PREFIX_THEN:
				sb.append("THEN ");
				break;
			case PREFIX_OR:
				sb.append("OR ");
				break;
			}

			sb.append("RELATION(FROM=");
			sb.append(_from);
			sb.append(" TO=");
			sb.append(_to);
			sb.append(" THROUGH=");
			switch (_through) {
			case RELATION_POINTEDBY:
				sb.append("POINTEDBY");
				break;
			case RELATION_POINTSON:
				// RELATION_POINTSON is written as POINTSTO.
				sb.append("POINTSTO");
				break;
			case RELATION_POINTSBOTH:
				sb.append("POINTSBOTH");
				break;
			}
			sb.append(") ");
			
		}else{
			// A role or category selects this branch. It starts with a space and writes no prefix
			// keyword.
			sb.append(" WITH QUALITY_FILTER (");
		
			if(_role!=null){
				sb.append("ROLE=");
				sb.append(_role);
				if(_category!=null){
					sb.append(" AND ");
					sb.append("CATEGORY=");
					sb.append(_category);	
				}
			} 
			else{
				sb.append("CATEGORY=");
				sb.append(_category);	
			}
			sb.append(") ");
			
		}

		return sb.toString();
	}
}
