package com.lanvebex.vplm.implementLinkNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**
 * This Interface is the reference interface use for Implement link navigation extension
 *
 *
 */
public interface IVPLMImplementLinkNav {
	/**
	 *  The implLinkNavPathMode enum defines the path creation Mode for the different navigation method 
	 *  complete: the navigation will create a full path from entries to last found instance
	 *  leaf: the navigation will keep only the end of the path to return only the last found instance
 	 */
	static public enum implLinkNavPathMode {complete,leaf};
	/**
	 * Get all the implementing reference attached to input ReferenceEntity.
	 * You can use this method to get parents of Isolated instance
	 * @application : Enovia
	 * @param mode  The creation Path Mode. Allow to choose the type of path
	 * @param fromList  ReferenceEntities to browse for implementing instances
	 * @return paths  table of table (path) containing all implementing instance retrieved for each input instance. Each path is added in the same order than the parent of the input instance in the fromList
	 * @throws PLMxModelerException
	 */
	PLMxEntityDef[][] getImplementing(implLinkNavPathMode mode, PLMxEntityDef[] fromList) throws PLMxModelerException; 
	/**
	 * Get all the implementing reference attached to input ReferencePath.
	 * You can use this method to get parents of Isolated instance
	 * @application : Enovia
	 * @param mode  The creation Path Mode. Allow to choose the type of path
	 * @param pathList   input ReferencePath
	 * @return paths  table of table (path) containing all implementing instance retrieved for each input instance. Each path is added in the same order than the parent of the input instance in the fromList
	 * @throws PLMxModelerException
	 */
	PLMxEntityDef[][] getImplementing(implLinkNavPathMode mode, PLMxEntityPath pathList) throws PLMxModelerException;
	/**
	 * Get all the implementing reference attached to input ReferenceDef  as well as the implementLink's connections
	 * @application : Enovia   
	 * @param mode  The creation Path Mode. Allow to choose the type of path
	 * @param fromList   input ReferenceEntities
	 * @return [returnCode, objPaths, relPaths] :
	 *         -- returnCode : a table of integers containing the list of return Codes
	 *         -- objPaths : each path to a given entity instance. This path
      *            contains each entry point for each instance (same order)
 	 * 			  following by all links (1 link for each intermediate
 	 * 			  step) flagged as root ([-1]). Free nodes are flagged as
 	 * 			  [0]
      *            Example: the entity denoted by pathList[30] will have a
      *            path in objPaths located at objPaths[30,:] ; and
      *            allEntries[30,:] will contain the reference entity
      *            entry point for this path. The connections linking each
      *            step are in relPath[30]
	 * @throws PLMxModelerException
	 */
	Object[] getImplementingWithConnections(implLinkNavPathMode mode, PLMxEntityDef[] fromList) throws PLMxModelerException;
	/**
	 * Get all the implemented reference attached to input ReferenceDef.
	 * You can use this method to get children
	 * @application : Enovia
	 * @param mode  The creation Path Mode. Allow to choose the type of path
	 * @param fromList   input ReferenceEntities
	 * @return paths  table of table (path) containing all implemented instance retrieved for each input instance. Each path is added in the same order than the children of the input instance in the fromList
	 * @throws PLMxModelerException
	 */
	PLMxEntityDef[][] getImplemented(implLinkNavPathMode mode, PLMxEntityDef[] fromList) throws PLMxModelerException;
	/**
	 * Get all the implemented reference attached to input ReferenceDef  as well as the implementLink's connections
	 * @application : Enovia
	 * @param mode  The creation Path Mode. Allow to choose the type of path
	 * @param fromList   input ReferenceEntities
	 * @return [returnCode, objPaths, relPaths] :
	 *         -- returnCode : a table of integers containing the list of return Codes
	 *         -- objPaths : each path to a given entity instance. This path
      *            contains each entry point for each instance (same order)
 	 * 			  following by all links (1 link for each intermediate
 	 * 			  step) flagged as root ([-1]). Free nodes are flagged as
 	 * 			  [0]
      *            Example: the entity denoted by pathList[30] will have a
      *            path in objPaths located at objPaths[30,:] ; and
      *            allEntries[30,:] will contain the reference entity
      *            entry point for this path. The connections linking each
      *            step are in relPath[30]
	 * @throws PLMxModelerException
	 */
	Object[] getImplementedWithConnections(implLinkNavPathMode mode, PLMxEntityDef[] fromList)throws PLMxModelerException;
	
	/**
	 * Get the connections of the input reference.
	 * @param referenceEntity  input ReferenceEntity
	 * @return the connections found
	 * @throws PLMxModelerException
	 */
	PLMxConnectionEntity[] getConnectionsFromReference(PLMxReferenceEntity referenceEntity) throws PLMxModelerException;
	/**
	 * Get the implementLink connections of the input reference.
	 * @param referenceEntity  input ReferenceEntity
	 * @return the implementLink connections found
	 * @throws PLMxModelerException
	 */
	PLMxConnectionEntity[] getILConnectionsFromReference(PLMxReferenceEntity referenceEntity) throws PLMxModelerException;
}
