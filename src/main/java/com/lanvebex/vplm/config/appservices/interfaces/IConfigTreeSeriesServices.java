package com.lanvebex.vplm.config.appservices.interfaces;

import java.util.StringTokenizer;

/**
 * Interface to get the tree parameters and the logic to calculate the indexing information.
 */
public interface IConfigTreeSeriesServices{
	
	/**
	 * Hold the index for a tree object.
	 * If an index is set, it is used by default as reference if the other ones do not fit.
	 */
	public static class IndexationData
	{
		/**
		 * Plain public fields, all null until set. No rule here ties the five values to each
		 * other.
		 */
		public String nodeIndex;
		public String nodeAvailableIndex;
		public String parentNodeAvailableIndex;
		public String parentVersion;
		public String currentVersion;
		/**
		 * Prints only the three index fields; parentVersion and currentVersion are left out.
		 */
		public String toString() {
			String toReturn = "IndexationData{";
			toReturn += "nodeIndex=" + nodeIndex + ",nodeAvailableIndex=" + nodeAvailableIndex+",parentNodeAvailableIndex=" + parentNodeAvailableIndex +"}" ;
			return toReturn; 
		}
	}

	/**
	 * TreeNodeType_ class holds data describing a type of object inside a machine tree.
	 * Note that a same type of object can appear at different level in the hierarchy with different characteristics.
	 * Example: 8 states of TNULL inside CCBBASE, then 32 states of TNULL inside each of the 8 EMS, then 8 states a TNULL inside each of the 32 Filters ...
	 */
	public static class TreeNodeType{
		/**
		 * \var Name: The name of the object type
		 */
		public String Name;
		/**
		 * \var Level: The level of the type based on the root being level 0, its children being level 1 ...
		 */
		public int Level;
		/**
		 * \var NbInstancesUnder: the mandatory number of instances of that type for each instance of the parent type
		 */
		public int NbInstancesUnderUpperLevelType;
		/**
		 * \var NbChildrenSameType: the number of mandatory children of the same type 0=no same type as object locked ...
		 * Remark: The max index value is theoratically: 
		 * (NbChildrenA*pow(NbChildrenB*NbRootNodes,le))+(NbChildrenA*pow(NbChildrenB,lm))+(NbChildrenB)-2 
		 */
		public int NbChildrenSameType;

		/**
		 * \var TreeDepth: the depth of the tree under and including this same type, to provide indication for indexation phase
		 */
		public int TreeDepth;
		
		/**
		 *  Additional index, possibly required in some cases for children
		 */
		public int NbAdditionalReservedChildIndex = 0;
	};

	/**
	 * static function to retreive f1-f2 funtion 
	 */
	static  String retrieveFromBound(String from_To) throws Exception	{
		// A static interface method is not inherited, so call it as
		// IConfigTreeSeriesServices.retrieveFromBound. It returns only the text before the first
		// "-": "AB-AC" gives "AB", and "1-2-3" gives "1".
		String  f1f2 = "";
		StringTokenizer st = new StringTokenizer(from_To, "-");
		// StringTokenizer skips leading delimiters, so "-AB-AC" gives "AB". Input with fewer than
		// two tokens, including "", throws NoSuchElementException rather than the Exception below,
		// and null input throws NullPointerException.
		f1f2 = st.nextToken();
		String _f2 = st.nextToken();
		if ((null != f1f2) && ( ! f1f2.equals("")) && (null != _f2) && ( ! _f2.equals(""))){
		} else {
			throw new Exception("UNEXPECTED: cannot retrieve FROM value in the Index = " + from_To);
		}
		return f1f2;
	}

	/**
	 * In order to optimize indexing and possible reindexing process. We need to have a global vision of the tree.
	 * TreeNodeType_ class holds data describing a type of object inside a machine tree.
	 * Several type of objects can appear at different level in the hierarchy with different characteristics.
	 * This service returns the data describing the tree configuration file.
	 * \param tree: "REP" or "DIC" to force the template tree to get the parameters from.
	 */
	TreeNodeType[] retrieveTreeParameters(String tree) throws Exception;

	/**
	 * Create and attach an object under parent as new last child type of parent type. 
	 * \param parentNodeAvailableIndex is set as name at creation
	 * return is set with next availbale index and index
	 */
	IndexationData computeIndexForNodeCreation(String parentNodeAvailableIndex) throws Exception ;

	/**
	 * Create and attach an object under parent with the defined version. 
	 * Compute index insertion without checking a mandatory constraints for the type.
	 * Force a unique child index counter for the indexation.
	 * Root has children with names: A 
	 * A contains children names: AA then AB
	 * AA contains children names: AAA, then AAB
	 */
	IndexationData computeIndexForNodeCreation(String parentNodeAvailableIndex, String parentVersion, String siblingType, String siblingRevision) throws Exception ;

	/**
	 * Create and attach an object under parent with the defined version. First, we compute all the index information from the mandatory constraints.
	 */
	IndexationData computeIndexForNodeCreation(String parentNodeAvailableIndex, String parentVersion, String siblingType, String siblingRevision, String lastSiblingAvailableIndex, Boolean nodeAppend) throws Exception ;

	/**
	 * Create and attach an object under parent with the defined version. Compute index insertion checking a mandatory constraints for the type.
	 */
	IndexationData computeIndexForNodeCreation(String parentNodeAvailableIndex, String parentVersion, String siblingType, String siblingRevision, String followingSiblingAvailableIndex) throws Exception ;
	

	/**
	 * computing the available for the parent of the Node to delete.
	 * @param parentIndex
	 * @param nodeIndex
	 * @param precedentSiblingIndex
	 * @return the parent available node index
	 * @throws Exception
	 */
	String computeParentNodeAvailableIndexForNodeDeletion(String parentIndex, String nodeIndex, String precedentSiblingIndex) throws Exception;
}
