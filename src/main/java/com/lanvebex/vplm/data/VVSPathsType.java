package com.lanvebex.vplm.data;

import java.util.List;

/**
 * Simple class holding a PLM identifier with its paths and hosts
 */
public class VVSPathsType {

	String _plmid ;
	List _paths ;
	List _hosts ;

	/**
	 * All three arguments must be non-null. The lists are kept by reference, so later changes by
	 * the caller show through.
	 */
	public VVSPathsType ( String p_plmid, List p_paths, List p_hosts )
	throws Exception {
		if ( p_plmid != null && p_paths != null && p_hosts != null )
		{
			_plmid = p_plmid;
			_paths = p_paths ;
			_hosts = p_hosts;
		}
		else {
			throw new Exception ("VVSPathsType : Invalid input parameters");
		}
	}

	public String getPLMIdentifier ()
	{
		return _plmid;
	}

	/**
	 * Counts paths only. Hosts may be shorter, and getHost then returns null past its end.
	 */
	public int size ()
	{
		return _paths.size ();
	}

	public String getPath ( int p_index ){
		String result = null ;
		try {
			result = (String) _paths.get(p_index);
		}
		catch ( IndexOutOfBoundsException e ){
			// out of range: null is returned
		}
		catch ( ClassCastException e ){
			// not a String: null is returned
		}
		return result ;
	}
	
	public String getHost ( int p_index ){
		String result = null ;
		try {
			result = (String) _hosts.get(p_index);
		}
		catch ( IndexOutOfBoundsException e ){
			// out of range: null is returned
		}
		catch ( ClassCastException e ){
			// not a String: null is returned
		}
		return result ;
	}

	@Override
	public int hashCode() {
		// Hash and equality use only the identifier, so instances with the same identifier but
		// different paths or hosts count as equal.
		return _plmid.hashCode() ;
	}

	@Override
	public boolean equals(Object p_obj) {
		if ( p_obj instanceof VVSPathsType ){
			return _plmid.equals(((VVSPathsType)p_obj).getPLMIdentifier());
		}
		else return super.equals(p_obj);
	}



}
