/*
 * Holds one configuration item, such as a feature, option, product state, manufacturing plan,
 * milestone track, milestone or revision, with links down to child items and up to its parent
 * features and models. addXMLNode writes the item as an XML element under a given parent, choosing
 * the element name and attributes by itemType and filling placeholder values when the item was not
 * read successfully; for features it recurses into the children. checkParent compares the item's
 * recorded parents with a list of actual parent ids. setItemDataOrigin merges whether the item was
 * seen in the XML, in an expression, or both. The display methods build single-line text dumps.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.plm.xrevisionadmin.itf.xRevisionStrings;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.lanvebex.vplm.config.util.ConfigFlagManager;
import com.matrixone.jdom.Element;
import com.matrixone.jdom.Namespace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * All data fields are public and written directly by callers; instances form a tree through
 * children and point back to their parents through parentVariants and parentModels.
 */
public class modelItemData implements Serializable {

    /**
     * Static, so one counter is shared by all instances and is never reset in this class;
     * placeholder suffixes keep rising across calls, and the value is not part of any serialized
     * instance.
     */
    private static int index = 1; // counter appended to default CF/CO names to keep them unique
    private boolean addCurrentState = true;

    /**
     * Setting the environment variable CFG_NO_CURRENT_STATE to any value, even an empty one, turns
     * off every CurrentState attribute that addXMLNode would write for this instance; the check
     * runs once per construction.
     */
    public modelItemData() {
        addCurrentState = (System.getenv("CFG_NO_CURRENT_STATE") == null);
    }

    /**
     * FOUND_IN_XML and FOUND_IN_EXPR are the inputs passed to setItemDataOrigin; the three
     * remaining values are the states it stores in itemOrigin.
     */
    public static enum ItemDataOrigin {
        FOUND_IN_XML, FOUND_IN_EXPR, FOUND_IN_XML_ONLY, FOUND_IN_EXPR_ONLY, FOUND_IN_BOTH_EXPR_AND_XML
    }

    public String itemName = null;
    public String itemType = null;
    
    public String itemRealType = null;
    public String itemDescription = null;
    public String itemRevision = null;
    public String itemTreeValIndex = null;
    public String itemDiscipline = null;
    public String itemSelectionType = null;
    public String itemPID = null;
    public String itemLogicalID = null;
    public String itemDisplayName = null;
    public String itemMarketingName = null;
    public String itemSequenceOrder = null;
    public String itemLifeCycle = null;
    /**
     * Only readSuccess lets addXMLNode write the item's own names; any other status yields
     * placeholder attributes unless doNotAddItemNames is set.
     */
    public PAndOStatus itemStatus = PAndOStatus.initialUnknown;
    /**
     * A null value means no source has been recorded yet.
     */
    public ItemDataOrigin itemOrigin = null;
    public boolean isPresentInXMLChangeBeingHandled = false;
    public String CFCOLinkPID = null;

    /**
     * Written as nested elements under a Configuration Feature node by addXMLNode.
     */
    public List<modelItemData> children = new ArrayList<modelItemData>();
    /**
     * Expected parent features of a Configuration Option, checked by checkParent.
     */
    public List<modelItemData> parentVariants = new ArrayList<modelItemData>();
    /**
     * Expected parent models of a product state, feature or manufacturing plan, checked by
     * checkParent.
     */
    public List<modelData> parentModels = new ArrayList<modelData>();

    /**
     * Produces the same text as displayAll, without its leading space; null fields print as the
     * word null.
     */
    public String displayAllShort() {
    	return  itemName + " (" + itemType + ", real : " + itemRealType + ") [" + itemStatus + "] Rev : "
    			+ itemRevision + "  State : " + itemLifeCycle
    			+ "  Desc : " + itemDescription + "  PID : " + itemPID 
    			+ "  TreeValIndex : " + itemTreeValIndex + "  Disc : " + itemDiscipline 
    			+ "  Sel : " + itemSelectionType + "  LID : " + itemLogicalID + "  DisplayName : " + itemDisplayName
    			+ "  Marketing name : " + itemMarketingName + "  Seq order : " + itemSequenceOrder;
    }

    public String displayAll() {
    	return " " + itemName + " (" + itemType + ", real : " + itemRealType + ") [" + itemStatus + "] Rev : "
    			+ itemRevision + "  State : " + itemLifeCycle
    			+ "  Desc : " + itemDescription + "  PID : " + itemPID 
    			+ "  TreeValIndex : " + itemTreeValIndex + "  Disc : " + itemDiscipline 
    			+ "  Sel : " + itemSelectionType + "  LID : " + itemLogicalID + "  DisplayName : " + itemDisplayName
    			+ "  Marketing name : " + itemMarketingName + "  Seq order : " + itemSequenceOrder;
    }

    /**
     * Shorter dump that leaves out status, lifecycle state, display and marketing names, and
     * sequence order.
     */
    public String display() {
    	return " " + itemName + " (" + itemType + ", real : " + itemRealType + ")" + "  Rev : "
    			+ itemRevision + "  Desc : " + itemDescription + "  PID : " + itemPID + "  TreeValIndex : " + itemTreeValIndex
    			+ "  Disc : " + itemDiscipline + "  Sel : " + itemSelectionType + "  LID : " + itemLogicalID;
    }

    /**
     * Builds one element for this item, appends it to parentNode in parentNode's namespace and
     * returns it; when itemType matches none of the types below, it returns null and adds nothing.
     * defaultValue fills placeholder attributes, and addDisplayNames adds display name, marketing
     * name, revision or state attributes depending on the type. addNode only chooses between PID
     * and logical id for a feature's Uuid.
     */
    public Element addXMLNode(Context ctx, Element parentNode, boolean doNotAddItemNames, boolean addDisplayNames,
                              String defaultValue, boolean addNode) {
        Namespace ns = parentNode.getNamespace();
        Element theNode = null;
        ConfigFlagManager manager = null;
        if ("ManufPlan".equals(itemType)) // ConfigManufPlan
        {
            theNode = new Element("TreeSeriesElement", ns);
            // Example: an itemPID of ABC gives the Uuid x'ABC'; every branch uses the same
            // quoting.
            String nodeName = "x'" + itemPID + "'"; // x'PID'
            theNode.setAttribute("Uuid", nodeName);
            theNode.setAttribute("TreeEvalIndex", itemTreeValIndex);

            // Placeholders are used only when the item was not read successfully and
            // doNotAddItemNames is false; for example, status initialUnknown with
            // doNotAddItemNames false writes defaultValue as the Name, while doNotAddItemNames
            // true writes the item's own fields whatever the status.
            if (itemStatus != PAndOStatus.readSuccess && !doNotAddItemNames) {
                theNode.setAttribute("Name", defaultValue);
                theNode.setAttribute("Description", defaultValue);
                theNode.setAttribute("Revision", defaultValue);
                // Mark the node read-only when XML accessibility is enabled
                manager = new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY); 
                if (manager.isParameterEnabled(ctx)) {     
                    theNode.setAttribute("TriggerInstanceReadOnly", "true");
                }
                if (addDisplayNames) {
                    theNode.setAttribute("DisplayName", defaultValue);
                    if (addCurrentState)
                        theNode.setAttribute("CurrentState", defaultValue);
                }
            } else {  // itemStatus == PAndOStatus.readSuccess or doNotAddItemNames
                theNode.setAttribute("Name", itemName);
                theNode.setAttribute("Description", itemDescription);
                theNode.setAttribute("Revision", itemRevision);
                if (addDisplayNames) {
                    theNode.setAttribute("DisplayName", itemDisplayName);
                    // The real state is written only when a lifecycle value is known, whereas the
                    // placeholder branch writes defaultValue unconditionally.
                    if (addCurrentState && itemLifeCycle != null)
                        theNode.setAttribute("CurrentState", itemLifeCycle);
                }
            }
            parentNode.addContent(theNode);

        } // end ConfigManufPlan

        else if ("ProductState".equals(itemType))      // ConfigProdState
        {
            // Uses the same layout as the manufacturing plan, except that MarketingName takes the
            // place of DisplayName.
            theNode = new Element("TreeSeriesElement", ns);
            String nodeName = "x'" + itemPID + "'"; // x'PID'
            theNode.setAttribute("Uuid", nodeName);
            theNode.setAttribute("TreeEvalIndex", itemTreeValIndex);

            if (itemStatus != PAndOStatus.readSuccess && !doNotAddItemNames) { 
                theNode.setAttribute("Name", defaultValue);
                theNode.setAttribute("Description", defaultValue);
                theNode.setAttribute("Revision", defaultValue);
                // Mark the node read-only when XML accessibility is enabled
                manager = new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY);  
                if (manager.isParameterEnabled(ctx)) {
                    theNode.setAttribute("TriggerInstanceReadOnly", "true");
                }
                if (addDisplayNames) { 
                    theNode.setAttribute("MarketingName",  defaultValue);
             
                    if (addCurrentState)
                        theNode.setAttribute("CurrentState", defaultValue);
                }
            } else { // itemStatus == PAndOStatus.readSuccess or doNotAddItemNames
                theNode.setAttribute("Name", itemName);
                theNode.setAttribute("Description", itemDescription);
                theNode.setAttribute("Revision", itemRevision);
                if (addDisplayNames) {
                    theNode.setAttribute("MarketingName",  itemMarketingName);
                    
                    if (addCurrentState && itemLifeCycle != null)
                        theNode.setAttribute("CurrentState", itemLifeCycle);
                }
            }
            parentNode.addContent(theNode);

        } // end ConfigProdState

        else if ("Configuration Feature".equals(itemType)) {   // then it is a CF
            // Features and options share the Feature element with Type ConfigFeature; only a
            // feature may be keyed by logical id, which happens when addNode is false.
            theNode = new Element("Feature", ns);
            theNode.setAttribute("Type", "ConfigFeature");
            
            if(addNode) {
                String nodeName = "x'" + itemPID + "'"; // x'PID'
                theNode.setAttribute("Uuid", nodeName);
            }
            else { 
                String nodeName = "x'" + itemLogicalID + "'"; // x'LID'
                theNode.setAttribute("Uuid", nodeName);
            }
            
            theNode.setAttribute("SelectionType", itemSelectionType);

            if ((itemStatus != PAndOStatus.readSuccess && !doNotAddItemNames)) {
                // Placeholder names get the shared counter appended, so with defaultValue Unknown
                // and index 3 the name is Unknown3 and index moves to 4; this keeps sibling
                // placeholder features and options distinct.
                theNode.setAttribute("Name", defaultValue + index);
                index++;
                theNode.setAttribute("Description", defaultValue);
                // Mark the node read-only when XML accessibility is enabled
                manager = new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY);  
                if (manager.isParameterEnabled(ctx)) {
                    theNode.setAttribute("TriggerInstanceReadOnly", "true");
                }
                // For features, Revision is written only together with the display name, unlike
                // plans and product states, which always carry it.
                if (addDisplayNames) {
                    theNode.setAttribute("DisplayName", defaultValue);
                    theNode.setAttribute("Revision", defaultValue);
                }
            } else { // itemStatus == PAndOStatus.readSuccess or doNotAddItemNames
                theNode.setAttribute("Name", itemName);
                theNode.setAttribute("Description", itemDescription);
                if (addDisplayNames) {
                    theNode.setAttribute("DisplayName", itemDisplayName);
                    theNode.setAttribute("Revision", itemRevision);
                }
            }
            parentNode.addContent(theNode);
            // Children are written after this node is attached, recursing with the same flags, so
            // the whole feature subtree is emitted depth first and counter suffixes follow that
            // order; each child picks its own branch by its type.
            int totalChildren = this.children.size();
            for (int i = 0; i < totalChildren; i++)
                this.children.get(i).addXMLNode(ctx, theNode, doNotAddItemNames, addDisplayNames, defaultValue,addNode);
        } // end if we are working with a CF

        else if ("Configuration Option".equals(itemType)) // then it is a CO
        {
            theNode = new Element("Feature", ns);
            theNode.setAttribute("Type", "ConfigFeature");
            // Options are always keyed by PID and take SequenceOrder 1 when none is known.
            String nodeName = "x'" + itemPID + "'"; // x'PID'
            theNode.setAttribute("Uuid", nodeName);
            theNode.setAttribute("SelectionType", itemSelectionType);
            if (itemSequenceOrder == null)
                theNode.setAttribute("SequenceOrder", "1");
            else
                theNode.setAttribute("SequenceOrder", itemSequenceOrder);

            if ((itemStatus != PAndOStatus.readSuccess && !doNotAddItemNames)) {
                theNode.setAttribute("Name", defaultValue + index);
                index++;
                theNode.setAttribute("Description", defaultValue);
                // Mark the node read-only when XML accessibility is enabled
                manager = new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY);  
                if (manager.isParameterEnabled(ctx)) {
                    theNode.setAttribute("TriggerInstanceReadOnly", "true");
                }
                if (addDisplayNames) {
                    theNode.setAttribute("DisplayName", defaultValue);
                }

            } else {  // itemStatus == PAndOStatus.readSuccess or doNotAddItemNames
                theNode.setAttribute("Name", itemName);
                theNode.setAttribute("Description", itemDescription);
                if (addDisplayNames) {
                    theNode.setAttribute("DisplayName", itemDisplayName);
                }
            }
            parentNode.addContent(theNode);
        } // end else if we are working with a CO

        else if ("MilestoneTrack".equals(itemType)) // then it is a ConfigManufMilestoneTrack
        {
            // Milestone tracks carry Discipline but no TreeEvalIndex, revision or display
            // attributes.
            theNode = new Element("MilestonesTrack", ns);
            String nodeName = "x'" + itemPID + "'"; // x'PID'
            theNode.setAttribute("Uuid", nodeName);

            if (itemStatus != PAndOStatus.readSuccess && !doNotAddItemNames) {
                theNode.setAttribute("Name", defaultValue);
                theNode.setAttribute("Discipline", defaultValue);
                theNode.setAttribute("Description", defaultValue);
                // Mark the node read-only when XML accessibility is enabled
                manager = new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY);  
                if (manager.isParameterEnabled(ctx)) {
                    theNode.setAttribute("TriggerInstanceReadOnly", "true");
                }
            } else {  // itemStatus == PAndOStatus.readSuccess or doNotAddItemNames
                theNode.setAttribute("Name", itemName);
                theNode.setAttribute("Discipline", itemDiscipline);
                theNode.setAttribute("Description", itemDescription);
            }
            parentNode.addContent(theNode);

        } // end ConfigManufMilestoneTrack

        else if ("Milestone".equals(itemType)) // then it is a ConfigMilestone
        {
            // Milestones keep only Uuid, TreeEvalIndex, Name and Description, plus the read-only
            // marker for placeholders.
            theNode = new Element("Milestone", ns);
            String nodeName = "x'" + itemPID + "'"; // x'PID'
            theNode.setAttribute("Uuid", nodeName);
            theNode.setAttribute("TreeEvalIndex", itemTreeValIndex);

            if (itemStatus != PAndOStatus.readSuccess && !doNotAddItemNames) {
                theNode.setAttribute("Name", defaultValue);
                theNode.setAttribute("Description", defaultValue);
                // Mark the node read-only when XML accessibility is enabled
                manager = new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY);  
                if (manager.isParameterEnabled(ctx)) {
                    theNode.setAttribute("TriggerInstanceReadOnly", "true");
                }
            } else { // itemStatus == PAndOStatus.readSuccess or doNotAddItemNames
                theNode.setAttribute("Name", itemName);
                theNode.setAttribute("Description", itemDescription);
            }
            parentNode.addContent(theNode);

        } // end ConfigMilestone
        else if (xRevisionStrings.revisionType.equals(itemType))
        { 
            theNode = new Element("TreeSeriesElement", ns);
            String nodeName = "x'" + itemPID + "'"; // x'PID'
            theNode.setAttribute("Uuid", nodeName);
            theNode.setAttribute("TreeEvalIndex", itemTreeValIndex);

            if (itemStatus != PAndOStatus.readSuccess && !doNotAddItemNames) {
                theNode.setAttribute("Name", itemPID);
                theNode.setAttribute("Description", defaultValue);
                theNode.setAttribute("Revision", defaultValue);
                // Mark the node read-only when XML accessibility is enabled
                manager = new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY);  
                if (manager.isParameterEnabled(ctx)) {
                    theNode.setAttribute("TriggerInstanceReadOnly", "true");
                }
                if (addDisplayNames && addCurrentState) {
                    theNode.setAttribute("CurrentState", defaultValue);
                }
            } else { // itemStatus == PAndOStatus.readSuccess or doNotAddItemNames
                theNode.setAttribute("Name", itemPID);
                theNode.setAttribute("Description", itemDescription);
                theNode.setAttribute("Revision", itemRevision);
                if (addDisplayNames && addCurrentState && itemLifeCycle != null) {
                    theNode.setAttribute("CurrentState", itemLifeCycle);
                }
            }
            parentNode.addContent(theNode);

        } // end Revision
        return theNode;
    }

    /**
     * Throws when an option's expected parent features, or a product state's, feature's or plan's
     * expected parent models, are empty or include a PID absent from actualParentPIDList; the
     * first missing parent stops the check. Extra entries in actualParentPIDList are not flagged,
     * and items of any other type pass unchecked. itemType must not be null, since it is
     * dereferenced directly.
     */
    public void checkParent(StringList actualParentPIDList) throws Exception {
        ConfigTrace.TraceIn("ConfigDictionaryServices", "checkParent");
        ConfigTrace.Trace("ConfigDictionaryServices", "actualParentPIDList : " + actualParentPIDList);

        String parentVariantPID = null;
        String parentModelPID = null;

        if (itemType.equals("Configuration Option")) {
            ConfigTrace.Trace("ConfigDictionaryServices",
                    "checking that this CO is really attached to the CF given by the XML");
            int totalVariants = parentVariants.size();
            if (totalVariants == 0) {
                ConfigTrace.Trace("ConfigDictionaryServices", "this CO is not attached to any parent CF");
                // TraceOut is called before each throw so the trace exit matches the TraceIn
                // above.
                ConfigTrace.TraceOut("ConfigDictionaryServices");
                throw new Exception("this CO is not attached to any parent CF");
            }
            for (int i = 0; i < totalVariants; i++) {
                parentVariantPID = parentVariants.get(i).itemPID;
                ConfigTrace.Trace("ConfigDictionaryServices", "XMLParentVariantPID : " + parentVariantPID);
                // Example: expected parents P1 and P2 checked against an actual list holding only
                // P1 raise the exception naming P2.
                if (!actualParentPIDList.contains(parentVariantPID)) {
                    ConfigTrace.Trace("ConfigDictionaryServices",
                            "this CO is not attached to the parent CF " + parentVariantPID + " found in the input XML");
                    ConfigTrace.TraceOut("ConfigDictionaryServices");
                    throw new Exception(
                            "this CO is not attached to the parent CF " + parentVariantPID + " found in the input XML");
                }
            }
        } else if (itemType.equals("ProductState")
                || itemType.equals("Configuration Feature")
                || itemType.equals("ManufPlan")) {
            ConfigTrace.Trace("ConfigDictionaryServices", "checking that this " + itemType + " is really attached to the Model given by the XML");
            int totalModels = parentModels.size();
            if (totalModels == 0) {
                ConfigTrace.Trace("ConfigDictionaryServices", "this " + itemType + " is not attached to any parent Model");
                ConfigTrace.TraceOut("ConfigDictionaryServices");
                throw new Exception("this " + itemType + " is not attached to any parent Model");
            }
            for (int i = 0; i < totalModels; i++) {
                // Models are compared by modelPID, whereas features are compared by itemPID.
                parentModelPID = parentModels.get(i).modelPID;
                ConfigTrace.Trace("ConfigDictionaryServices", "XMLParentModelPID : " + parentModelPID);
                if (!actualParentPIDList.contains(parentModelPID)) {
                    ConfigTrace.Trace("ConfigDictionaryServices",
                            "this " + itemType + " is not attached to the parent Model " + parentModelPID + " found in the input XML");
                    ConfigTrace.TraceOut("ConfigDictionaryServices");
                    throw new Exception("this " + itemType + " is not attached to the parent Model " + parentModelPID + " found in the input XML");
                }
            }
        }
        ConfigTrace.TraceOut("ConfigDictionaryServices");
    }

    /**
     * Merges a newly seen source into itemOrigin: null plus XML gives FOUND_IN_XML_ONLY, then
     * adding EXPR gives FOUND_IN_BOTH_EXPR_AND_XML, and the reverse order works the same way.
     * Repeating a source already recorded, or passing an _ONLY or BOTH value, leaves itemOrigin
     * unchanged. A null incomingOrigin makes the switch throw NullPointerException.
     */
    public void setItemDataOrigin(ItemDataOrigin incomingOrigin) {
        ConfigTrace.TraceIn("ConfigDictionaryServices", "setItemDataOrigin");

        switch (incomingOrigin) {
            case FOUND_IN_XML: {
                if (itemOrigin == ItemDataOrigin.FOUND_IN_EXPR_ONLY) {
                    itemOrigin = ItemDataOrigin.FOUND_IN_BOTH_EXPR_AND_XML;
                } else if (itemOrigin == null) {
                    itemOrigin = ItemDataOrigin.FOUND_IN_XML_ONLY;
                }
            }
            break;
            case FOUND_IN_EXPR: {
                if (itemOrigin == ItemDataOrigin.FOUND_IN_XML_ONLY) {
                    itemOrigin = ItemDataOrigin.FOUND_IN_BOTH_EXPR_AND_XML;
                } else if (itemOrigin == null) {
                    itemOrigin = ItemDataOrigin.FOUND_IN_EXPR_ONLY;
                }
            }
            break;
            default:
            	//Do nothing
            break;
        }
        ConfigTrace.Trace("ConfigDictionaryServices", "this.itemOrigin has just been set with the value: " + this.itemOrigin);
        ConfigTrace.TraceOut("ConfigDictionaryServices");
    }
}
