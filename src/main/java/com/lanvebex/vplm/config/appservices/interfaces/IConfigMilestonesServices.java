package com.lanvebex.vplm.config.appservices.interfaces;

/**
 * Interface to get the tree parameters and the logic to calculate the indexing information for Milestones.
 */
public interface IConfigMilestonesServices{
	

 	/**
 	 * getting the highest milestone hierarchy levels.
 	 */
 	public IConfigTreeSeriesServices.TreeNodeType getMilestoneTypeParameters() ;
 	
 	
 	/**
 	 * Compute the index to be set on a milestone which is attached to the root object.
 	 */
 	IConfigTreeSeriesServices.IndexationData computeIndexForRootMilestoneCreation() throws Exception ;

 	
 	/**
 	 * Compute the index to be set on a new milestone created as child of another milestone.
 	 * \param parentNodeIndex: Index of the milestone used as parent
 	 * \param parentNodeCurrentVersion: The current version of the milestone used as parent "A.B.C" where "C"!="0"
 	 */
 	IConfigTreeSeriesServices.IndexationData computeIndexForChildMilestoneCreation(String parentNodeIndex, String parentNodeCurrentVersion) throws Exception ;
 	
 	
 	/**
 	 * Compute the index to be set to insert a new milestone between two existing ones.
 	 * \param previousNodeAvailableIndex: the available index of the milestone preceding the inserted one
 	 * \param nextNodeAvailableIndex: the available index of the milestone following the inserted one
 	 * \param currentVersion: (formated as "A.B.C where C != 0") value to be set to the drawing version attribute and used to extract the level,the prefix and the two last numbers
 	*/
 	IConfigTreeSeriesServices.IndexationData computeIndexForMilestoneInsertion(String previousNodeAvailableIndex, String nextNodeAvailableIndex, String currentVersion) throws Exception ;
 	
}
