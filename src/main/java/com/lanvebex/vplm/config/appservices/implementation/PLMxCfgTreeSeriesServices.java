package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigTreeSeriesServices;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Tree indexation by nested ranges. An available index "from-to" is the range still free under a
 * node: a new child takes "from" as its index and part of the range for its own children (see
 * allocate). The node types come from a tree XML whose
 * elements carry the TreeNodeType fields as attributes (Name, Level, NbInstancesUnderUpperLevelType,
 * NbChildrenSameType, TreeDepth, NbAdditionalReservedChildIndex).
 */
public class PLMxCfgTreeSeriesServices implements IConfigTreeSeriesServices
{
   protected Map<String, TreeNodeType>               m_map_treeNodeTypes_By_Name       = new HashMap<>();
   protected Map<String, Map<Integer,Integer>>       m_map_maxNbNodes_By_Level_By_Name = new HashMap<>();

   public PLMxCfgTreeSeriesServices()
   {
   }

   /** iIsPath: iXML is the path of the tree XML, else the XML itself. */
   public PLMxCfgTreeSeriesServices(String iXML, boolean iIsPath) throws Exception
   {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      Document doc = iIsPath ? factory.newDocumentBuilder().parse(new File(iXML))
                             : factory.newDocumentBuilder().parse(new InputSource(new StringReader(iXML)));
      NodeList elements = doc.getElementsByTagName("*");
      for (int i = 0; i < elements.getLength(); i++)
      {
         Element e = (Element) elements.item(i);
         if (e.getAttribute("Name").isEmpty())
            continue;
         TreeNodeType type = new TreeNodeType();
         type.Name                           = e.getAttribute("Name");
         type.Level                          = intAttribute(e, "Level", 0);
         type.NbInstancesUnderUpperLevelType = intAttribute(e, "NbInstancesUnderUpperLevelType", 0);
         type.NbChildrenSameType             = intAttribute(e, "NbChildrenSameType", 0);
         type.TreeDepth                      = intAttribute(e, "TreeDepth", 1);
         type.NbAdditionalReservedChildIndex = intAttribute(e, "NbAdditionalReservedChildIndex", 0);
         m_map_treeNodeTypes_By_Name.put(type.Name, type);
         // nodes of the type over its depth, doubled plus the reserved indexes
         int nbNodes = 1;
         for (int level = 1; level < type.TreeDepth; level++)
            nbNodes += (int) Math.pow(type.NbChildrenSameType, level);
         if (type.NbInstancesUnderUpperLevelType > 0)
            nbNodes *= type.NbInstancesUnderUpperLevelType;
         Map<Integer,Integer> byLevel = new HashMap<>();
         byLevel.put(type.Level, nbNodes * (2 + type.NbAdditionalReservedChildIndex));
         m_map_maxNbNodes_By_Level_By_Name.put(type.Name, byLevel);
      }
   }

   /** The computation rule is the tree XML itself; the XSD path is not needed to read it. */
   public PLMxCfgTreeSeriesServices(String iComputationRule, String iXSDPath) throws Exception
   {
      this(iComputationRule, false);
   }

   private static int intAttribute(Element e, String name, int defaultValue)
   {
      String value = e.getAttribute(name);
      return value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
   }

   @Override
   public TreeNodeType[] retrieveTreeParameters(String tree) throws Exception
   {
      return m_map_treeNodeTypes_By_Name.values().toArray(new TreeNodeType[0]);
   }

   /** Under a parent's available range "from-to", or, given a node type name, as a root of that type. */
   @Override
   public IndexationData computeIndexForNodeCreation(String parentNodeAvailableIndex) throws Exception
   {
      if (parentNodeAvailableIndex.contains("-"))
         return allocate(parentNodeAvailableIndex);
      TreeNodeType type = m_map_treeNodeTypes_By_Name.get(parentNodeAvailableIndex);
      if (type == null)
         throw new Exception("UNEXPECTED: unknown tree node type " + parentNodeAvailableIndex);
      int max = m_map_maxNbNodes_By_Level_By_Name.get(type.Name).get(type.Level);
      IndexationData data = new IndexationData();
      data.nodeIndex = "1";
      data.nodeAvailableIndex = "2-" + max;
      return data;
   }

   /** A child of parentType, appended in the parent's available range. */
   @Override
   public IndexationData computeIndexForNodeCreation(String parentType, String childType, String parentNodeAvailableIndex, String previousSiblingIndex) throws Exception
   {
      return allocate(parentNodeAvailableIndex);
   }

   /** Appended in the parent's range, or else inserted between the last sibling's range and the parent's range. */
   @Override
   public IndexationData computeIndexForNodeCreation(String parentType, String childType, String parentNodeAvailableIndex, String previousSiblingIndex, String lastSiblingAvailableIndex, Boolean nodeAppend) throws Exception
   {
      if (Boolean.TRUE.equals(nodeAppend))
         return allocate(parentNodeAvailableIndex);
      return computeIndexForNodeCreation(parentType, childType, parentNodeAvailableIndex, lastSiblingAvailableIndex, parentNodeAvailableIndex);
   }

   /** Inserted in the free gap after the previous sibling's range and before the following sibling's index. */
   @Override
   public IndexationData computeIndexForNodeCreation(String parentType, String childType, String parentNodeAvailableIndex, String previousSiblingAvailableIndex, String followingSiblingAvailableIndex) throws Exception
   {
      long gapFrom = bounds(previousSiblingAvailableIndex)[1] + 1;
      long gapTo   = bounds(followingSiblingAvailableIndex)[0] - 1;
      IndexationData data = allocate(gapFrom + "-" + gapTo);
      data.parentNodeAvailableIndex = parentNodeAvailableIndex;
      return data;
   }

   /** The parent's range starts again at the deleted node's index when that node was the last one appended before it. */
   @Override
   public String computeParentNodeAvailableIndexForNodeDeletion(String parentIndex, String nodeIndex, String precedentSiblingIndex) throws Exception
   {
      long[] parent = bounds(parentIndex);
      long node = bounds(nodeIndex)[0];
      boolean lastAppended = node < parent[0] && node + (parent[1] - node + 1) / 2 == parent[0];
      return (lastAppended ? node : parent[0]) + "-" + parent[1];
   }

   /**
    * The node takes the range's first index and a quarter of the range for its children; the rest
    * of the first half stays free for insertions after it, the second half for its next siblings.
    */
   private static IndexationData allocate(String availableIndex) throws Exception
   {
      long[] range = bounds(availableIndex);
      long half = (range[1] - range[0] + 1) / 2;
      if (half < 2)
         throw new Exception("No index available in " + availableIndex);
      IndexationData data = new IndexationData();
      data.nodeIndex = String.valueOf(range[0]);
      data.nodeAvailableIndex = (range[0] + 1) + "-" + (range[0] + half / 2);
      data.parentNodeAvailableIndex = (range[0] + half) + "-" + range[1];
      return data;
   }

   /** "from-to" as two numbers; a single index "n" as n-n. */
   private static long[] bounds(String index) throws Exception
   {
      if (index == null || index.isEmpty())
         throw new Exception("UNEXPECTED: empty index");
      if (!index.contains("-"))
         return new long[] { Long.parseLong(index), Long.parseLong(index) };
      return new long[] { Long.parseLong(IConfigTreeSeriesServices.retrieveFromBound(index)),
                          Long.parseLong(index.substring(index.indexOf('-') + 1)) };
   }
}
