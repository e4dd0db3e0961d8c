/*
 * Holds one configuration dictionary or versionable graph in memory: its own identity fields plus
 * one map per kind of item. It can turn that content into a dictionary XML string. The add methods
 * fill the maps, keyed by each item's display string, and link new items to this model or to their
 * parent item; a key seen before leaves the stored item in place. hasPandOIssues scans the stored
 * statuses, and the display methods build trace text. getXMLDefinition builds a JDOM document. For
 * each kind of tree item it orders the items by their tree value index ranges, links each item to
 * the closest earlier item whose range encloses it, and writes the tree from the first ordered
 * item down.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.lanvebex.vplm.config.util.ConfigFlagManager;
import com.matrixone.jdom.Document;
import com.matrixone.jdom.Element;
import com.matrixone.jdom.Namespace;
import com.matrixone.jdom.output.XMLOutputter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;

public class modelData implements Serializable {
    private final int fromExpCfgData = 2;
	/**
	 * Controls whether CurrentState attributes are written by getXMLDefinition; the constructor
	 * turns it off when the CFG_NO_CURRENT_STATE environment variable is set.
	 */
	private boolean addCurrentState=true;
	//-----------------------------------------------------------------------------
	public boolean isModel=true; // If false, it is a xVersionableGraph
	public String modelName=null;
	public String modelPID=null;
	public String modelType=null;
	public String modelRealType=null;
	public String modelMarketingName=null;
	public String modelLifeCycle=null;
	/**
	 * The four holder fields are written as Holder attributes only when isModel is false and the
	 * field is non-null.
	 */
	public String xGraphHolderType=null;
	public String xGraphHolderName=null;
	public String xGraphHolderDisplayName=null;
	public String xGraphHolderRevision=null;
	/**
	 * Starts as initialUnknown. Only readSuccess lets getXMLDefinition write real names without
	 * nameReadNotAllowed, and PAndOAccessError makes hasPandOIssues true. doesNotExist, with the
	 * accessibility flag enabled, switches getXMLDefinition to the unknown-elements output.
	 */
	public PAndOStatus modelStatus=PAndOStatus.initialUnknown;

	/**
	 * Each of these maps is keyed by the item's display() string, so a second item with the same
	 * string is not stored; hasPandOIssues reads the maps from here through
	 * listOfxRevisionElements.
	 */
	public HashMap<String, modelItemData>listOfProductStates=new HashMap<String, modelItemData>();
	public HashMap<String, modelItemData>listOfConfigFeatures=new HashMap<String, modelItemData>();
	public HashMap<String, modelItemData>listOfConfigOptions=new HashMap<String, modelItemData>();
	public HashMap<String, modelItemData>listOfMilestoneTracks=new HashMap<String, modelItemData>();
	public HashMap<String, modelItemData>listOfMilestones=new HashMap<String, modelItemData>();
	public HashMap<String, modelItemData>listOfManufacturingPlans=new HashMap<String, modelItemData>();
	public HashMap<String, modelItemData>listOfBuilds=new HashMap<String, modelItemData>();
	public HashMap<String, modelItemData>listOfxRevisionElements=new HashMap<String, modelItemData>();
	/**
	 * Read only when building the unknown-elements XML, where each key becomes the Uuid of an
	 * UnknownType element; no add method in this class fills it.
	 */
	public HashMap<String, modelItemData>listOfUnknownElements=new HashMap<String, modelItemData>();

	//provided by Exp Cfg data
	public HashMap<String,modelItemData>listOfAllExistingBuilds=new HashMap<String, modelItemData>();
	public HashMap<String,modelItemData>listOfAllExistingxRevElts=new HashMap<String, modelItemData>();
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public modelData () {
	    // Any value, even an empty one, counts as set, since only a null from getenv keeps the
	    // flag on.
	    addCurrentState = System.getenv("CFG_NO_CURRENT_STATE") == null;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public boolean hasPandOIssues() {
		// Returns true when the model itself or any item in the eight typed maps has status
		// PAndOAccessError; listOfUnknownElements and the two listOfAllExisting maps are not
		// checked.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "hasPandOIssues");
		boolean anyError = false;
		// A model-level access error counts even when every item was read fine.
		if(modelStatus==PAndOStatus.PAndOAccessError)anyError=true;
		// The maps are walked through a wildcard iterator, hence the unchecked cast below; every
		// item is traced, so the loop keeps going after the first error is found.
		Iterator<?> itr = Arrays.asList(
				listOfProductStates,
				listOfConfigFeatures,
				listOfConfigOptions,
				listOfMilestoneTracks,
				listOfMilestones,
				listOfManufacturingPlans,
				listOfBuilds,
				listOfxRevisionElements).iterator();
		while(itr.hasNext()){
			final HashMap<String, modelItemData> iterationHashMap = (HashMap<String, modelItemData>)itr.next();
			for(modelItemData data: iterationHashMap.values()){
				ConfigTrace.Trace("ConfigDictionaryServices", "Item data PID: "+data.itemPID+", status: "+data.itemStatus);
				// The OR keeps a true result once set; for example, a readSuccess model with one
				// build in PAndOAccessError and all else readSuccess returns true.
				anyError=anyError || (data.itemStatus==PAndOStatus.PAndOAccessError);
			}
		}
		ConfigTrace.Trace("ConfigDictionaryServices", "Has P&O issues: "+anyError);
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return anyError;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public boolean addProductState(modelItemData newItem){
		// Returns true only when the key is new; a new item is stored and gets this model in its
		// parentModels. For a duplicate key the passed item is dropped, but a true
		// isPresentInXMLChangeBeingHandled flag is copied onto the stored one, and a false flag
		// never clears it.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addProductState");
		boolean newData=true;
		String itemName=newItem.display();
		int nb=1;
		modelItemData item1= listOfProductStates.get(itemName);
		if(item1!=null){
			ConfigTrace.Trace("ConfigDictionaryServices", "This Product State is already in the list");
			newData=false;
			if(newItem.isPresentInXMLChangeBeingHandled){
				ConfigTrace.Trace("ConfigDictionaryServices", "We set the boolean isPresentInXMLChangeBeingHandled to true");
				item1.isPresentInXMLChangeBeingHandled=newItem.isPresentInXMLChangeBeingHandled;}
		}else{
			ConfigTrace.Trace("ConfigDictionaryServices", "This Product State is not in the list yet");
			listOfProductStates.put(itemName, newItem);
			newItem.parentModels.add(this);
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return newData;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public boolean addxRevisionElement(modelItemData newItem){
		// Same rules as addProductState, applied to listOfxRevisionElements: true for a new key,
		// and a duplicate can only raise the stored isPresentInXMLChangeBeingHandled flag.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addxRevisionElement");
		boolean newData=true;
		String itemName=newItem.display();
		int nb=1;
		modelItemData item1= listOfxRevisionElements.get(itemName);
		if(item1!=null){
			ConfigTrace.Trace("ConfigDictionaryServices", "This xRevisionElement is already in the list");
			newData=false;
			if(newItem.isPresentInXMLChangeBeingHandled){
				ConfigTrace.Trace("ConfigDictionaryServices", "We set the boolean isPresentInXMLChangeBeingHandled to true");
				item1.isPresentInXMLChangeBeingHandled=newItem.isPresentInXMLChangeBeingHandled;}
		}else{
			ConfigTrace.Trace("ConfigDictionaryServices", "This xRevisionElement is not in the list yet");
			listOfxRevisionElements.put(itemName, newItem);
			newItem.parentModels.add(this);
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return newData;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public modelItemData addConfigFeature(modelItemData newItem){
		// Returns the instance that ends up in the map, which is the earlier one for a duplicate
		// key, so callers can attach options to the stored feature. A duplicate's own fields are
		// ignored.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addConfigFeature");
		modelItemData item=null;
		String itemName=newItem.display();
		item= listOfConfigFeatures.get(itemName);
		// if it does not exist, it is not in the list yet
		if(item==null){
			ConfigTrace.Trace("ConfigDictionaryServices", "This Configuration Feature is not in the list yet");
			listOfConfigFeatures.put(itemName, newItem);
			item= newItem;
			newItem.parentModels.add(this);
		}else{
			ConfigTrace.Trace("ConfigDictionaryServices", "This Configuration Feature is already in the list");
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return item;
	}

	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public void addConfigOption(modelItemData newItem, modelItemData parentFeature){
		// Stores a new option and, when a feature is given, links both ways: the option goes into
		// the feature's children and the feature into the option's parentVariants. The option is
		// not added to parentModels here, and a duplicate key changes nothing, not even the
		// feature links.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addConfigOption");
		String itemName=newItem.display();
		modelItemData item= listOfConfigOptions.get(itemName);
		if(item==null){
			ConfigTrace.Trace("ConfigDictionaryServices", "This Configuration option is not in the list yet");
			listOfConfigOptions.put(itemName, newItem);
			if(parentFeature!=null){
				ConfigTrace.Trace("ConfigDictionaryServices", "The parent Configuration feature is not null, adding the CO as a child");
				parentFeature.children.add(newItem);
				newItem.parentVariants.add(parentFeature);
			}
		}else{
			ConfigTrace.Trace("ConfigDictionaryServices", "This Configuration option is already in the list");
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public modelItemData addMilestoneTrack(modelItemData newItem){
		// Returns the stored track, which is the earlier one when the key already exists, so
		// addMilestone can be handed the track object that getXMLDefinition later reads.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addMilestoneTrack");
		modelItemData item=null;
		String itemName=newItem.display();
		ConfigTrace.Trace("ConfigDictionaryServices", "MilestoneTrack : "+itemName);
		item= listOfMilestoneTracks.get(itemName);
		// if it does not exist, it is not in the list yet
		if(item==null){
			ConfigTrace.Trace("ConfigDictionaryServices", "This MilestoneTrack is not in the list yet");
			listOfMilestoneTracks.put(itemName, newItem);
			item= newItem;
			newItem.parentModels.add(this);
		}else{
			ConfigTrace.Trace("ConfigDictionaryServices", "This MilestoneTrack is already in the list");
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return item;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public boolean addMilestone(modelItemData newItem, modelItemData track){
		// A new milestone is always stored in listOfMilestones, but it joins the track's children
		// and gets this model in parentModels only when track is non-null. getXMLDefinition
		// reaches milestones through those children, not through listOfMilestones. Returns false
		// for a duplicate key without touching its flags.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addMilestone");
		boolean newData=true;
		String itemName=newItem.display();
		ConfigTrace.Trace("ConfigDictionaryServices", "Milestone : "+itemName);
		int nb=1;
		modelItemData item= listOfMilestones.get(itemName);
		if(item!=null){
			ConfigTrace.Trace("ConfigDictionaryServices", "This Milestone is already in the list");
			newData=false;
		}else{
			ConfigTrace.Trace("ConfigDictionaryServices", "This Milestone is not in the list yet");
			listOfMilestones.put(itemName, newItem);
			if(track!=null){
				track.children.add(newItem);
				newItem.parentModels.add(this);
			}
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return newData;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public boolean addManufacturingPlan(modelItemData newItem){
		// Same rules as addProductState, applied to listOfManufacturingPlans.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addManufacturingPlan");
		boolean newData=true;
		String itemName=newItem.display();
		int nb=1;
		modelItemData item= listOfManufacturingPlans.get(itemName);
		if(item!=null){
			ConfigTrace.Trace("ConfigDictionaryServices", "This Manufacturing Plan is already in the list");
			newData=false;
			if(newItem.isPresentInXMLChangeBeingHandled){
				ConfigTrace.Trace("ConfigDictionaryServices", "We set the boolean isPresentInXMLChangeBeingHandled to true");
				item.isPresentInXMLChangeBeingHandled=newItem.isPresentInXMLChangeBeingHandled;}
		}else{
			ConfigTrace.Trace("ConfigDictionaryServices", "This Manufacturing Plan is not in the list yet");
			listOfManufacturingPlans.put(itemName, newItem);
			newItem.parentModels.add(this);
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return newData;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public boolean addBuild(modelItemData newItem){
		// Same rules as addProductState, applied to listOfBuilds; in getXMLDefinition a non-empty
		// build map only decides whether the Series element appears.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "addBuild");
		boolean newData=true;
		String itemName=newItem.display();
		modelItemData item= listOfBuilds.get(itemName);
		if(item!=null){
			ConfigTrace.Trace("ConfigDictionaryServices", "This Build is already in the list");
			newData=false;
			if(newItem.isPresentInXMLChangeBeingHandled){
				ConfigTrace.Trace("ConfigDictionaryServices", "We set the boolean isPresentInXMLChangeBeingHandled to true");
				item.isPresentInXMLChangeBeingHandled=newItem.isPresentInXMLChangeBeingHandled;}
		}else{
			ConfigTrace.Trace("ConfigDictionaryServices", "This Build is not in the list yet");
			listOfBuilds.put(itemName, newItem);
			newItem.parentModels.add(this);
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return newData;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public String displayOnlyModelShort(){
		// One line for traces; null fields appear as the text null through string concatenation,
		// so a model without a PID shows PID : null.
		String modelKnownState=modelName+" ("+modelType+", real : "+modelRealType+") [";
		modelKnownState+=modelStatus+"] PID : "+modelPID;
		modelKnownState+=" State : "+modelLifeCycle;
		modelKnownState+="  Marketing name : "+modelMarketingName;
		return modelKnownState;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public String displayOnlyModel(){
		// Same text as displayOnlyModelShort, preceded by a prefix chosen by isModel.
		String modelKnownState=null;
		if(isModel){
			modelKnownState="Dictionary : ";
		}else{
			modelKnownState="xVersion Graph : ";
		}
		modelKnownState+=modelName+" ("+modelType+", real : "+modelRealType+") [";
		modelKnownState+=modelStatus+"] PID : "+modelPID;
		modelKnownState+=" State : "+modelLifeCycle;
		modelKnownState+="  Marketing name : "+modelMarketingName;
		return modelKnownState;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public String display(){
		// Appends displayAll() of every stored item after the model line, each preceded by a
		// carriage return, group by group in the order below. Within a group the order is HashMap
		// iteration order, and unknown elements are left out.
		String modelKnownState=displayOnlyModel();
		Set<String> set=listOfProductStates.keySet();
		Iterator<String> it=set.iterator();
		while(it.hasNext()){
			String currentPS=it.next();
			modelItemData childItem = listOfProductStates.get(currentPS);
			modelKnownState+="\r"+childItem.displayAll();
		}
		//**************************************************************************
		set=listOfxRevisionElements.keySet();
		it=set.iterator();
		while(it.hasNext()){
			String currentPS=it.next();
			modelItemData childItem = listOfxRevisionElements.get(currentPS);
			modelKnownState+="\r"+childItem.displayAll();
		}
		//**************************************************************************
		set=listOfConfigFeatures.keySet();
		it=set.iterator();
		while(it.hasNext()){
			String currentFeat=it.next();
			modelItemData childItem = listOfConfigFeatures.get(currentFeat);
			modelKnownState+="\r"+childItem.displayAll();
		}
		//**************************************************************************
		set=listOfConfigOptions.keySet();
		it=set.iterator();
		while(it.hasNext()){
			String currentCO=it.next();
			modelItemData childItem = listOfConfigOptions.get(currentCO);
			modelKnownState+="\r"+childItem.displayAll();
		}
		//**************************************************************************
		set=listOfMilestoneTracks.keySet();
		it=set.iterator();
		while(it.hasNext()){
			String currentMT=it.next();
			modelItemData childItem = listOfMilestoneTracks.get(currentMT);
			modelKnownState+="\r"+childItem.displayAll();
		}
		//**************************************************************************
		set=listOfMilestones.keySet();
		it=set.iterator();
		while(it.hasNext()){
			String currentM=it.next();
			modelItemData childItem = listOfMilestones.get(currentM);
			modelKnownState+="\r"+childItem.displayAll();
		}
		//**************************************************************************
		set=listOfManufacturingPlans.keySet();
		it=set.iterator();
		while(it.hasNext()){
			String currentMP=it.next();
			modelItemData childItem = listOfManufacturingPlans.get(currentMP);
			modelKnownState+="\r"+childItem.displayAll();
		}
		//**************************************************************************
		set=listOfBuilds.keySet();
		it=set.iterator();
		while(it.hasNext()){
			String currentB=it.next();
			modelItemData childItem = listOfBuilds.get(currentB);
			modelKnownState+="\r"+childItem.displayAll();
		}
		//**************************************************************************
		return modelKnownState;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	public String getXMLDefinition(final Context context, final int CfgData, final boolean nameReadNotAllowed, final boolean marketingNameReadList, final String defaultStr, final boolean inexpref) {
		// Builds the dictionary document and returns it serialized. CfgData 2 forces the Series
		// element even with no builds, and nameReadNotAllowed true writes the real names whatever
		// the status. marketingNameReadList gates MarketingName and CurrentState, defaultStr
		// replaces values that may not be shown, and inexpref is passed through to each item's
		// addXMLNode.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "getXMLDefinition");
		Document CfgDictoDoc = new Document();

		// Root element CfgDictionary sits in the dictionary namespace, with its schema location
		// declared through the xs prefix bound to the XML Schema instance namespace.
		Namespace CfgDictoNamespace = Namespace.getNamespace("urn:com:lanvebex:config:dictionary");
		Element docElem = new Element("CfgDictionary", CfgDictoNamespace);
		Namespace xsiNamespace =  Namespace.getNamespace("xs", "http://www.w3.org/2001/XMLSchema-instance");
		docElem.addNamespaceDeclaration(xsiNamespace);
		docElem.setAttribute("schemaLocation", "urn:com:lanvebex:config:dictionary CfgDictionaryDefinitionV3.xsd", xsiNamespace);

		CfgDictoDoc.setRootElement(docElem);

		// Only a missing model with the CFG_EFF_XML_ACCESSIBILITY flag enabled takes this path, so
		// the model attributes and typed maps are skipped. TraceOut is called before this early
		// return, as on the normal path, so the trace stays balanced.
		if(modelStatus==PAndOStatus.doesNotExist &&  new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY).isParameterEnabled(context)){
			String result= getXMLDefinitionForUnknownElements(CfgDictoDoc, docElem, CfgDictoNamespace);
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return result;
		}
		//Displays the model elt
		docElem.setAttribute("Uuid", "x'"+modelPID+"'");
		// The real name is written when the read succeeded or nameReadNotAllowed is true.
		// Otherwise defaultStr takes its place and, with the accessibility flag on,
		// TriggerInstanceReadOnly is set. Each group element below repeats this choice.
		if(modelStatus==PAndOStatus.readSuccess || nameReadNotAllowed){
			docElem.setAttribute("Name", modelName);
			if(marketingNameReadList) {
				docElem.setAttribute("MarketingName", modelMarketingName);
				// Here CurrentState also needs a non-null lifecycle, while the fallback branch
				// writes defaultStr for it without that check; both branches need addCurrentState.
				if(addCurrentState && modelLifeCycle!=null) {
					docElem.setAttribute("CurrentState", modelLifeCycle);
				}
			}
		}else{
			// With a status other than readSuccess and nameReadNotAllowed false, Name,
			// MarketingName and CurrentState all show the same defaultStr placeholder.
			docElem.setAttribute("Name", defaultStr);
			if(new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY).isParameterEnabled(context)){
				docElem.setAttribute("TriggerInstanceReadOnly", "true");
			}
			if(marketingNameReadList) {
				docElem.setAttribute("MarketingName", defaultStr);
				if(addCurrentState) {
					docElem.setAttribute("CurrentState", defaultStr);
				}
			}
		}
		// Versionable graphs also carry their real type and whichever holder fields are set.
		if(!isModel){
			docElem.setAttribute("Type", modelRealType);
			if(xGraphHolderType!=null){docElem.setAttribute("HolderType", xGraphHolderType);}
			if(xGraphHolderName!=null){docElem.setAttribute("HolderName", xGraphHolderName);}
			if(xGraphHolderRevision!=null){docElem.setAttribute("HolderRevision", xGraphHolderRevision);}
			if(xGraphHolderDisplayName!=null){docElem.setAttribute("HolderDisplayName", xGraphHolderDisplayName);}
		}
		//listOfBuilds
		if(listOfBuilds.size()>0 || CfgData==2){
			Element serie=new Element("Series",  CfgDictoNamespace);
			serie.setAttribute("Type","Unit");
			serie.setAttribute("Uuid", "x'"+modelPID+"'");
			if(modelStatus==PAndOStatus.readSuccess || nameReadNotAllowed){
				serie.setAttribute("Name", modelName);
			}else{
				serie.setAttribute("Name", defaultStr);
				if(new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY).isParameterEnabled(context)){
					serie.setAttribute("TriggerInstanceReadOnly", "true");
				}
			}
			docElem.addContent(serie);
			}

		//listOfManufacturingPlans
		if(listOfManufacturingPlans.size()>0){
			Element manu=new Element("TreeSeries",  CfgDictoNamespace);
			manu.setAttribute("Type","ManufPlan");
			manu.setAttribute("Uuid", "x'"+modelPID+"'");
			if(modelStatus==PAndOStatus.readSuccess || nameReadNotAllowed){
				manu.setAttribute("Name", modelName);
			}else{
				manu.setAttribute("Name", defaultStr);
				if(new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY).isParameterEnabled(context)){
					manu.setAttribute("TriggerInstanceReadOnly", "true");
				}
			}
			docElem.addContent(manu);
			sortListOfChildrenAndCreateXMLNodes(context, listOfManufacturingPlans,manu, nameReadNotAllowed, marketingNameReadList, defaultStr, inexpref);
		}
		//listOfMilestoneTracks
		if(listOfMilestoneTracks.size()>0){
			// Each track writes its own node through addXMLNode, and the element it returns
			// becomes the parent for that track's sorted milestones.
			Iterator<String> it= listOfMilestoneTracks.keySet().iterator();
			Element ms=null;
			while(it.hasNext()){
				String currentTrack=it.next();
				modelItemData trackData= listOfMilestoneTracks.get(currentTrack);
				ms=trackData.addXMLNode(context, docElem, nameReadNotAllowed, marketingNameReadList, defaultStr, inexpref);
				//Management of milestones
				int nbChildren = trackData.children.size();
				 ConfigTrace.Trace("ConfigDictionaryServices", "nb Milestones children :"+nbChildren);
				//We gather all milestones in a HashMap
				HashMap<String, modelItemData>vectorWithChildren=new HashMap<String, modelItemData>();
				for(int i=0;i<nbChildren;i++) {
					modelItemData child=trackData.children.get(i);
					vectorWithChildren.put(child.display(), child);
				}
				//Now we will sort the milestone data
				if(!vectorWithChildren.isEmpty()){
					sortListOfChildrenAndCreateXMLNodes(context, vectorWithChildren, ms, nameReadNotAllowed, marketingNameReadList, defaultStr, inexpref);
				}
			}
		}
		//listOfProductStates
		if(listOfProductStates.size()>0){
			// Product states form a TreeSeries of type ProductState, built the same way as the
			// manufacturing plans.
			Element ps = new Element("TreeSeries",  CfgDictoNamespace);
			ps.setAttribute("Type","ProductState");
			ps.setAttribute("Uuid", "x'"+modelPID+"'");
			if(modelStatus==PAndOStatus.readSuccess || nameReadNotAllowed){
				ps.setAttribute("Name", modelName);
			}else{
				ps.setAttribute("Name", defaultStr);
				if(new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY).isParameterEnabled(context)){
					ps.setAttribute("TriggerInstanceReadOnly", "true");
				}
			}
			docElem.addContent(ps);
			sortListOfChildrenAndCreateXMLNodes(context, listOfProductStates,ps, nameReadNotAllowed, marketingNameReadList, defaultStr, inexpref);
		}
		//listOfxRevisionElements
		if(listOfxRevisionElements.size()>0){
			// Unlike the other TreeSeries, the Type here is modelRealType rather than a fixed
			// word.
			Element xRef = new Element("TreeSeries",  CfgDictoNamespace);
			xRef.setAttribute("Type",modelRealType);
			xRef.setAttribute("Uuid", "x'"+modelPID+"'");
			if(modelStatus==PAndOStatus.readSuccess || nameReadNotAllowed){
				xRef.setAttribute("Name", modelName);
			}else{
				xRef.setAttribute("Name", defaultStr);
				if(new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_EFF_XML_ACCESSIBILITY).isParameterEnabled(context)){
					xRef.setAttribute("TriggerInstanceReadOnly", "true");
				}
			}
			docElem.addContent(xRef);
			sortListOfChildrenAndCreateXMLNodes(context, listOfxRevisionElements,xRef, nameReadNotAllowed, marketingNameReadList, defaultStr, inexpref);
		}
		//listOfConfigFeatures
		if(listOfConfigFeatures.size()>0){
			// Each feature writes its own node through addXMLNode with no sorting;
			// listOfConfigOptions is not read in this method.
			Iterator<String> it= listOfConfigFeatures.keySet().iterator();
			while(it.hasNext()){
				String currentFeat=it.next();
				modelItemData feat= listOfConfigFeatures.get(currentFeat);
				feat.addXMLNode(context, docElem, nameReadNotAllowed, marketingNameReadList, defaultStr, inexpref);
			}
		}
		// The whole document, root and all added children, is serialized with XMLOutputter's
		// default format.
		XMLOutputter CfgModelDictoOutputter = new XMLOutputter();
		String modelDictionaryXMLDefinitionStr = CfgModelDictoOutputter.outputString( CfgDictoDoc );
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return modelDictionaryXMLDefinitionStr;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	private String getXMLDefinitionForUnknownElements(Document CfgUnknownDoc, Element docElem, Namespace CfgDictoNamespace){
		// Fills the root that getXMLDefinition already created with a fixed name and one
		// UnknownType element per key of listOfUnknownElements, then serializes the document that
		// holds that root. Unlike the model Uuid, the keys are written as they are, with no x'...'
		// wrapper; an empty map yields a root with attributes only.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "getXMLDefinitionForUnknownElements");
		docElem.setAttribute("Uuid", "x'"+modelPID+"'");
		docElem.setAttribute("Name", "Unknown elements");
		//Displays the unknown elements
		Set<String> set=listOfUnknownElements.keySet();
		Iterator<String> it=set.iterator();
		while (it.hasNext()){
			String currentElt=it.next();
			Element unkwn=new Element("UnknownType",  CfgDictoNamespace);
			unkwn.setAttribute("Uuid", currentElt);
			docElem.addContent(unkwn);
		}
		XMLOutputter CfgUnknownOutputter = new XMLOutputter();
		String unknownsXMLDefinitionStr = CfgUnknownOutputter.outputString( CfgUnknownDoc );
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return unknownsXMLDefinitionStr;
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	private void sortListOfChildrenAndCreateXMLNodes(Context context, HashMap<String, modelItemData>vectorWithChildren, Element parent, final boolean nameReadNotAllowed, final boolean marketingNameReadList, final String defaultStr, final boolean inexpref) {
		// Orders the map's items by their itemTreeValIndex ranges, links each item to the closest
		// earlier item that encloses it, then writes the first ordered item and its descendants
		// under parent. The map must not be empty, since position 0 is read after sorting; every
		// caller checks this. Items not reachable from that first item through children produce no
		// XML.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "sortListOfChildrenAndCreateXMLNodes");
		// the items are ordered by their tree value index
		Vector<modelItemData>listOfOrderedItems=new Vector<modelItemData>();
		//Now we will sort the data
		Iterator<String> it= vectorWithChildren.keySet().iterator();
		// Items arrive in HashMap iteration order, so each one is inserted relative to those
		// already placed rather than sorted in one pass.
		while(it.hasNext()){
			String currentChild=it.next();
			modelItemData itemData = vectorWithChildren.get(currentChild);
			ConfigTrace.Trace("ConfigDictionaryServices", "Analyzing : "+itemData.displayAll());
			//--------------------------------------------------------------------------------------------------------------------------
			// if vOrderedItems is empty, we add the item and exit the loop (go to the next)
			if(listOfOrderedItems.size()==0){
				listOfOrderedItems.add(itemData);
				displayVector(listOfOrderedItems);
				continue;
			}

			String vIndex=itemData.itemTreeValIndex;
			//We get the size of the list of ordered items
			// We look for the relation between the node and this vector of items.
			// If nodeIndex is between the index of two indexes. if I am in between, I will have:
			// conditionError=-5, conditionFirst=-1, conditionLast=1, conditionMiddle=2
			boolean positionFound=false;
			// The scan runs m from the list size down to 0 and looks at the gap between position
			// m-1 (firstItem) and position m (lastItem). A relation of 10 means there is no item
			// on that side: no lastItem when m equals the size, and no firstItem when m is 0.
			int sizeOfOrderedList=listOfOrderedItems.size();
			//We scan the list from the end
			for(int m=sizeOfOrderedList;m>=0 && positionFound==false;m--){
				//We take the two nodes, one is the same index as m and the preceding one
				modelItemData lastItem=null;
				modelItemData firstItem=null;
				//we get the first item if there is already two items at least
				if(m>0){
					firstItem=listOfOrderedItems.get(m-1);
				}
				//we get the last item if we didn't analyze all the items yet
				if(m<sizeOfOrderedList){
					lastItem=listOfOrderedItems.get(m);
				}
				int relationWithFirst=10;
				int relationWithLast=10;
				if(firstItem!=null){relationWithFirst=isNodeIndexIncludedInside(vIndex,firstItem.itemTreeValIndex);}
				if(lastItem!=null){relationWithLast=isNodeIndexIncludedInside(vIndex,lastItem.itemTreeValIndex);}
				// The new range lies inside the current last item, so it is appended. Example:
				// with list [P 1-9] and new item C 3-4, lower 3 against 1 gives 1 and upper 4
				// against 9 gives -1, so the relation is 2 and C goes after P.
				if(relationWithFirst==2 && relationWithLast==10){
					//we add at the end
					ConfigTrace.Trace("ConfigDictionaryServices", "adding at the end");
					listOfOrderedItems.add(itemData);
					positionFound=true;
				}else if(relationWithFirst==2){
					//we add before the last item
					ConfigTrace.Trace("ConfigDictionaryServices", "adding at index "+m);
					// Inside firstItem with an item after the gap, so it is inserted at m.
					// Example: with [P 1-9, C 3-4] and new item D 5-6, at m 2 D is after C with no
					// lastItem, so nothing matches. At m 1, D is inside P, so D goes to position
					// 1, giving [P, D, C].
					listOfOrderedItems.add(m, itemData);
					positionFound=true;
				}else if(relationWithFirst==1 && relationWithLast==-1){
					//we add before the last item
					ConfigTrace.Trace("ConfigDictionaryServices", "adding at index "+m);
					// Strictly after firstItem and strictly before lastItem, so the item fills
					// that gap.
					listOfOrderedItems.add(m, itemData);
					positionFound=true;
				}else if(relationWithFirst==10){
					//we add at the beginning
					ConfigTrace.Trace("ConfigDictionaryServices", "adding at the beginning");
					// Reached at m 0 at the latest, because no firstItem exists there and
					// relationWithFirst stays 10; any item not placed or dropped earlier ends up
					// at the front.
					listOfOrderedItems.add(0, itemData);
					positionFound=true;
				}else if(relationWithFirst==-5 || relationWithLast==-5){
					// Well, we leave
					ConfigTrace.Trace("ConfigDictionaryServices", "Error, ignoring item "+itemData.displayAll());
					// Relation -5 comes only from a null index; the item is left out of the list
					// and never reaches the XML. At m 0 this branch cannot fire, because the
					// branch above it matches first.
					positionFound=true;
				}
			}
			// The current order is traced after every item, including one that was dropped.
			displayVector(listOfOrderedItems);
			}
	    //********************************************************************************************************************************************************************
		//Now that we sorted the list, we need to link the children to their parent (leaf/nodes)
		int sizeOfOrderedList=listOfOrderedItems.size();
		// Linking pass: working from the end of the list, each item takes as parent the closest
		// earlier item whose range encloses it, and is appended to that parent's children.
		// Position 0 is never linked as a child. Continuing the example [P, D, C]: C 3-4 skips D
		// 5-6 and links to P, then D links to P, so P's children become C then D.
		for(int m=sizeOfOrderedList-1;m>0;m--){
			modelItemData lastItem=listOfOrderedItems.get(m);
			String vIndexLast=lastItem.itemTreeValIndex;
			boolean positionFound=false;
			for(int k=m-1;k>=0 && positionFound==false;k--){
				modelItemData parentItem=listOfOrderedItems.get(k);
				// The arguments are in the opposite order from the sort pass, candidate parent
				// first, so 3 means the later item's range lies inside the candidate's.
				int relationNodes=isNodeIndexIncludedInside(parentItem.itemTreeValIndex, vIndexLast);
				if(relationNodes==3){
					ConfigTrace.Trace("ConfigDictionaryServices", "Parent : "+parentItem.displayAll());
					ConfigTrace.Trace("ConfigDictionaryServices", "Child  : "+lastItem.displayAll());
					parentItem.children.add(lastItem);
					positionFound=true;
				}
			}
		}
		//Now we build the nodes
		modelItemData rootItemData = listOfOrderedItems.get(0);
		buildNodes(context, rootItemData, parent, nameReadNotAllowed, marketingNameReadList, defaultStr, inexpref);
		ConfigTrace.TraceOut("ConfigDictionaryServices");
}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	private void displayVector(Vector<modelItemData>listOfOrderedItems){
		// Traces the current order with positions counted from 1, so the head shows as
		// listOfOrderedItems[1].
		int nbOrdered=listOfOrderedItems.size();
		for(int i=0;i<nbOrdered;i++){
			modelItemData orderedItem=listOfOrderedItems.get(i);
			ConfigTrace.Trace("ConfigDictionaryServices", "listOfOrderedItems["+(i+1)+"] : "+orderedItem.displayAll());
		}
	}
	//-----------------------------------------------------------------------------
	//-----------------------------------------------------------------------------
	private void buildNodes(Context context, modelItemData rootItemData, Element parent, final boolean nameReadNotAllowed, final boolean marketingNameReadList, final String defaultStr, final boolean inexpref) {
		// Depth-first: the item writes its node under parent, then each child, in children order,
		// is built under the element that call returned. XML nesting therefore follows the
		// children links, including those added by the linking pass.
		Element lastNode=rootItemData.addXMLNode(context, parent, nameReadNotAllowed, marketingNameReadList, defaultStr, inexpref);
		int nbChildren=rootItemData.children.size();
		for(int i=0;i<nbChildren;i++){
			modelItemData child=rootItemData.children.get(i);
			buildNodes(context, child, lastNode, nameReadNotAllowed, marketingNameReadList, defaultStr, inexpref);
		}
	}
	//---------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------
	// This method compares two TVV (indexes)
	//  Node index = 4.10.4.2-4.2
	//  Item index = 4.2.23.7-37.2.37
	//  returns  :    0  if none of the cases below applies
	//				 -5  error
	//				 -1  the node is before the item.
	//				  1  the node is after the item.
	//				  2  the node is inside the item (can be first or last)
	//				  3  the item is one of the children
	private int isNodeIndexIncludedInside(String indexNode, String indexItem){
		// A null on either side gives -5 before any parsing, which the sort treats as a reason to
		// drop the item.
		if(indexNode==null) {
		    ConfigTrace.Trace("ConfigDictionaryServices", "Error, newNodeIndex is null");
		    return -5;
		}
		if(indexItem==null) {
            ConfigTrace.Trace("ConfigDictionaryServices", "Error, itemNodeIndex is null");
            return -5;
        }

		//Variables
		int res=0;

		//We will compare the lower limits (-1,0,1) and the upper limits
		int lowRelation=0;
		int upRelation=0;

		//******************************************************
		//first we cut the indexes in two parts to compare them
		int indexOfDash=indexNode.indexOf("-");
		String newNodeIndexLowerLimit=indexNode.substring(0,indexOfDash);
		String newNodeIndexUpperLimit=indexNode.substring(indexOfDash+1);

		//************************************************************************************************************
		// now we will cut the lower limit string until we get all the values
		// first, we get the important information, in the lower limit
		StringTokenizer stringTokenizer = new StringTokenizer(newNodeIndexLowerLimit,".");
		String valOfNodeValNodTVVLower[] = new String[stringTokenizer.countTokens()];
		int k=0;
		while (stringTokenizer.hasMoreTokens()){
			valOfNodeValNodTVVLower[k] = stringTokenizer.nextToken();
			k++;
		}
		//************************************************************************************************************
		// now we will cut the upper limit string until we get all the values
		stringTokenizer = new StringTokenizer(newNodeIndexUpperLimit,".");
		String valOfNodeValNodTVVUp[] = new String[stringTokenizer.countTokens()];
		k=0;
		while (stringTokenizer.hasMoreTokens()){
			valOfNodeValNodTVVUp[k] = stringTokenizer.nextToken();
			k++;
		}
		//****************************************************************************
		//We proceed the same way on the item limits
		//first we cut the indexes in two parts to compare them
		indexOfDash=indexItem.indexOf("-");
		String itemIndexLowerLimit=indexItem.substring(0,indexOfDash);
		String itemIndexUpperLimit=indexItem.substring(indexOfDash+1);

		//************************************************************************************************************
		// now we will cut the lower item limit string until we get all the values
		// first, we get the important information, in the lower limit
		stringTokenizer = new StringTokenizer(itemIndexLowerLimit,".");
		String valOfItemValNodTVVLower[] = new String[stringTokenizer.countTokens()];
		//Now we cut the Nodes or string shorter to get each value and compare them
		k=0;
		while (stringTokenizer.hasMoreTokens()){
			valOfItemValNodTVVLower[k] = stringTokenizer.nextToken();
			k++;
		}
		//**********************************************************************
		stringTokenizer = new StringTokenizer(itemIndexUpperLimit,".");
		String valOfItemValNodTVVUp[] = new String[stringTokenizer.countTokens()];

		//Now we cut the Nodes or string shorter to get each value and compare them
		k=0;
		while (stringTokenizer.hasMoreTokens()){
			valOfItemValNodTVVUp[k] = stringTokenizer.nextToken();
			k++;
		}

		//***************************************************************************
		//Now we compare the lower and the upper limits
		lowRelation=compareNodeIndexBounds(valOfNodeValNodTVVLower, valOfItemValNodTVVLower);
		upRelation=compareNodeIndexBounds(valOfNodeValNodTVVUp, valOfItemValNodTVVUp);

		//Now we decide depending on the results.
		//First, -1, node is before item
		if(lowRelation==-1 && upRelation==-1){
			res=-1;}
		//node is after item
		else if(lowRelation==1 && upRelation==1){
			res=1;}
		//node is inside  item (can be first or last will be also selected at this level)
		else if(lowRelation==1 && upRelation==-1){
			res=2;}
		else if(lowRelation==0 && upRelation==-1){
			res=2;}
		else if(lowRelation==1 && upRelation==0){
			res=2;}

		//item is one of the children (the item bounds are inside the node bounds)
		else if(lowRelation==-1 && upRelation==1){
			res=3;}
		else if(lowRelation==0 && upRelation==1){
			res=3;}
		else if(lowRelation==-1 && upRelation==0){
			res=3;}
		return res;
	}
	//-----------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------
	// This method will compare two bounds of a node
	//String nodeFirst[]={"4","2","1"}
	//String nodeSecond[]={"4","2"}
	//Then it returns  0  if the limits are equal
	//                 1  if nodeFirst is greater
	//				  	-1  if nodeSecond is greater
   private int compareNodeIndexBounds(String nodeFirst[], String nodeSecond[]){
		//***************************************************************************
		//We build a text form of the two string arrays (not used afterwards)
		String textFirst="[";
		int maxNumberOfElements1=nodeFirst.length;
		for(int i=0;i<maxNumberOfElements1;i++){
			if(i>0){textFirst=textFirst.concat(",");}
			textFirst+=nodeFirst[i];
		}
		textFirst+="]";
		//***************************************************************************
		String textSecond="[";
		int maxNumberOfElements2=nodeSecond.length;
		for(int i=0;i<maxNumberOfElements2;i++){
			if(i>0){textSecond=textSecond.concat(",");}
			textSecond+=nodeSecond[i];
		}
		textSecond+="]";
		//***************************************************************************
		//We compare the values over the length of the shortest array first
		int foundGreater=0;
		int i=0;
		int valNode=0;
		int valItem=0;
        int maxNbOfElements=maxNumberOfElements2;
		// The shorter length bounds the loop so neither array is read past its end.
		if(maxNumberOfElements1<maxNumberOfElements2){
			maxNbOfElements=maxNumberOfElements1;}
		for(i=0;(i<maxNbOfElements && foundGreater==0);i++){
			valNode=Integer.parseInt(nodeFirst[i]);
			valItem=Integer.parseInt(nodeSecond[i]);
			if(valNode>valItem){
				//nodeFirst is greater
				foundGreater=1;}
			else if(valNode<valItem){
				//item is greater
				foundGreater=-1;}
		}
		//********************************************************************************
		//Now if none were found greater, we compare the lengths of the arrays
		if(foundGreater==0){
			// With an equal common prefix the longer sequence is greater, so {4,2,1} against {4,2}
			// gives 1, and two empty arrays give 0.
			if(maxNumberOfElements1>maxNumberOfElements2){
				foundGreater=1;}
			else if(maxNumberOfElements1<maxNumberOfElements2){
				foundGreater=-1;}
		}
		return foundGreater;
	}
}
