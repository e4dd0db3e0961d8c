/*
 * Sets up one "Milestone" tree node type that nests under itself, works out the node capacity for
 * its level, and stores both in the inherited lookup maps. The creation and insertion methods then
 * pass that type name, as both node and parent type, to the inherited index-computation overloads.
 * The maps are assigned in the constructor, so once it finishes they hold only the milestone
 * entries.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigMilestonesServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigTreeSeriesServices;

import java.util.HashMap;
import java.util.Map;

public class PLMxCfgMilestonesServices extends PLMxCfgTreeSeriesServices implements IConfigMilestonesServices
{
   final private String                                  MILESTONE_NODE_TYPE_NAME = "Milestone";
   private IConfigTreeSeriesServices.TreeNodeType        m_milestoneNodeType      = new IConfigTreeSeriesServices.TreeNodeType();
   
   public PLMxCfgMilestonesServices() throws Exception
   {
      // Each milestone has one child of its own type, down to a depth of 1000. It has no count
      // under an upper-level type and reserves one extra child index.
      m_milestoneNodeType.Name                                    = MILESTONE_NODE_TYPE_NAME;
      m_milestoneNodeType.Level                                   = 0;
      m_milestoneNodeType.NbInstancesUnderUpperLevelType          = 0;
      m_milestoneNodeType.NbChildrenSameType                      = 1;
      m_milestoneNodeType.TreeDepth                               = 1000;                       
      m_milestoneNodeType.NbAdditionalReservedChildIndex          = 1;

      // New maps are assigned after the superclass constructor has run, so they end up holding
      // only the entries added below.
      m_map_treeNodeTypes_By_Name       = new HashMap<>();
      m_map_maxNbNodes_By_Level_By_Name = new HashMap<>();
       
      m_map_treeNodeTypes_By_Name.put(m_milestoneNodeType.Name, m_milestoneNodeType);
      
      int nbLevels        = 0;
      int nbNodes         = 0;
      int maxNbNodes      = 0;
       
      // sum of the nodes over all levels below the root
      for (nbLevels = 1; nbLevels <= m_milestoneNodeType.TreeDepth - 1; nbLevels++)
      {
         // With one child per node, pow(1, n) is always 1, so levels 1 to 999 add 999 nodes.
         nbNodes += (int)Math.pow(m_milestoneNodeType.NbChildrenSameType, nbLevels);         
      }      
      // Adds the root, giving 1000.
      nbNodes++;      
      // A count of zero skips the multiply, which would otherwise reduce the total to zero.
      if ( m_milestoneNodeType.NbInstancesUnderUpperLevelType > 0)
      {
         nbNodes = nbNodes * m_milestoneNodeType.NbInstancesUnderUpperLevelType;
      }
      
      /*
       * double the count of nodes
       * plus buffer for user defined reservations
      */ 
      maxNbNodes = nbNodes * (2 + m_milestoneNodeType.NbAdditionalReservedChildIndex );
      
      // The capacity is 1000 * (2 + 1) = 3000, and it is stored under level 0 for the milestone
      // name.
      Map<Integer,Integer> map_maxNbNodes_By_Level = new HashMap<Integer,Integer>();       
      map_maxNbNodes_By_Level.put(m_milestoneNodeType.Level,maxNbNodes);
      
      m_map_maxNbNodes_By_Level_By_Name.put(m_milestoneNodeType.Name, map_maxNbNodes_By_Level );            
   }
   
   @Override
   public IConfigTreeSeriesServices.IndexationData computeIndexForRootMilestoneCreation() throws Exception 
   {      
      // Root creation passes only the type name, with no parent or neighbour.
      return computeIndexForNodeCreation(MILESTONE_NODE_TYPE_NAME);
   }

   @Override
   public IConfigTreeSeriesServices.IndexationData computeIndexForChildMilestoneCreation(String parentPhysicalId,String previousIndexNeighbour) throws Exception 
   {
      return computeIndexForNodeCreation(MILESTONE_NODE_TYPE_NAME,MILESTONE_NODE_TYPE_NAME,parentPhysicalId, previousIndexNeighbour);
   }

   @Override
   public IConfigTreeSeriesServices.IndexationData computeIndexForMilestoneInsertion(String parentPhysicalId, String mandatoryPreviousIndexNeighbour,String mandatoryNextIndexNeighbour) throws Exception 
   {      
      // Differs from child creation by also passing the next neighbour's index.
      return computeIndexForNodeCreation(MILESTONE_NODE_TYPE_NAME,MILESTONE_NODE_TYPE_NAME,parentPhysicalId, mandatoryPreviousIndexNeighbour,mandatoryNextIndexNeighbour);
   }

   @Override
   public IConfigTreeSeriesServices.TreeNodeType getMilestoneTypeParameters() 
   {
    // Returns the field itself, not a copy, so a caller's changes alter this instance's settings.
    // The capacity stored by the constructor is not recomputed after such changes.
    return m_milestoneNodeType;
   }
}
