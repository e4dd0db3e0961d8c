/*
 * Registers the XCAD metadata-integrity rules and loads the reference and representation
 * attributes those rules read. initXCADRules builds the rule list under one error name,
 * getIterator supplies the metadata query, and queryAttributes fills the scope's DCXCADRef and
 * DCXCADRepRef objects. Loading runs in two passes. References first get their own attributes, one
 * linked representation and the attributes of all their children; representations then get their
 * attributes, one father reference found through instance links, and the attributes of all their
 * fathers. Both passes key platform results by INavBus and match them back to scope objects
 * through one map built at the start.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.metadata;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.platform.model.util.MdConstants;
import com.lanvebex.vplm.data_cleaning_rules.DCDataScope;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.DCRuleXCAD;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.DCXCADQueries;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata.DCXCADRuleMetadataCADError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata.DCXCADRuleMetadataMultiInstRepAssError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata.DCXCADRuleMetadataMultiInstedRepAssError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata.DCXCADRuleMetadataMultipleCADOriginError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata.DCXCADRuleMetadataMultipleExtError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata.DCXCADRuleMetadataNoCADFileOriginWarning;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata.DCXCADRuleMetadataNoCADOriginWarning;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata.DCXCADRuleMetadataNoExtError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata.DCXCADRuleMetadataNoRepInstanceError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata.DCXCADRuleMetadataRefCoherenceError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;

/**
 * Rule set whose attribute loading feeds the rules created in initXCADRules.
 */
public class DCXCADMetadata extends DCRuleXCAD {

	/**
	 * Assigns a fresh list on each call, so calling it again does not add a second copy of the ten
	 * rules; the list holds them in the order they are added here.
	 */
	@Override
	public void initXCADRules() {
		errorname = "ERR_METADATA_INTEGRITY" ;
		rules = new ArrayList<>();				
		_xlog.debug("Creating rules for Metadata");
		rules.add(new DCXCADRuleMetadataRefCoherenceError());
		rules.add(new DCXCADRuleMetadataNoExtError());
		rules.add(new DCXCADRuleMetadataNoRepInstanceError());
		rules.add(new DCXCADRuleMetadataMultipleExtError());
		rules.add(new DCXCADRuleMetadataNoCADOriginWarning());
		rules.add(new DCXCADRuleMetadataNoCADFileOriginWarning());
		rules.add(new DCXCADRuleMetadataCADError());
		rules.add(new DCXCADRuleMetadataMultiInstRepAssError());
		rules.add(new DCXCADRuleMetadataMultiInstedRepAssError());
		rules.add(new DCXCADRuleMetadataMultipleCADOriginError());
		_xlog.debug("Rules created");
	}



	/**
	 * The type and name arguments are ignored; the query uses _sListRefMID and _sNameFilter
	 * instead. A MatrixException is passed on to check(), which sets the return code.
	 */
	@Override
	public QueryIterator getIterator(Context ctx, String type, String name) {	
		// Any MatrixException from the query is the only failure converted below; other runtime
		// exceptions propagate as they are.
		try {
			return DCXCADQueries.queryGetMetadata(ctx, _sListRefMID, _sNameFilter);
		} catch (matrix.util.MatrixException ue) {
			// getIterator declares no checked exception, so the MatrixException is wrapped with
			// its message and kept as the cause.
			throw new IllegalStateException(ue.getMessage(), ue);
		}
	}

	/**
	 * CommonWebException and MatrixException from the attribute and navigation calls propagate to
	 * the caller, so a failure can leave scope objects partly filled.
	 */
	@Override
	public void queryAttributes(Context ctx, DCDataScope<DCXCADObject> scope) throws CommonWebException, MatrixException {
		// Lookup shared by both passes to turn a returned INavBus back into its scope object; if
		// two objects share a nav bus, the later one wins.
		HashMap<INavBus,DCXCADObject> identified = new HashMap<INavBus,DCXCADObject>();
		for(DCXCADObject obj:scope.getAllObjects())
		{
			identified.put(obj.getNavBus(), obj);
		}
		//Ask for Attributes of Refs
		ArrayList<String> refAttributeNames=new ArrayList<String>();
		// XCADExtension.V_CADOrigin is not in this list; it is passed separately as the
		// ignore-bad-attrs argument, and every attribute is read below only after a containsKey
		// check.
		refAttributeNames.add("type");
		refAttributeNames.add("PLMEntity.V_usage");
		refAttributeNames.add("logicalid");
		refAttributeNames.add("interface");
		List<INavBus> refBus=new ArrayList<INavBus>();
		List<String> pidWithNoPartRepIds=new ArrayList<String>();
		// refPids is the list navigated for representations with the non-composition relationship;
		// references moved out of it below are navigated separately.
		List<String> refPids=scope.getAllPIDs();
		for(DCXCADObject ref:scope.getAllObjects()) refBus.add(ref.getNavBus());
		List<Map<String,String>> refAnswers= MdNavigationBaseServices.UnsafeToolbox.getAttributesFromBusinessObjects_IgnoreBadAttrs(ctx, refBus, refAttributeNames,Arrays.asList("XCADExtension.V_CADOrigin"));
		Map<INavBus,Map<String,String>> answers=new HashMap<INavBus,Map<String,String>>(refBus.size());
		// The loop stops at the shorter of the two lists, so a reference with no matching answer
		// gets no entry in answers and is never filled in the first pass.
		Iterator<INavBus> itB=refBus.iterator();//Use iterator so we know the order (List with same order)
		Iterator<Map<String,String>> itCA=refAnswers.iterator();
		while(itB.hasNext()&&itCA.hasNext())
		{
			Map<String,String> attrs=itCA.next();
			INavBus nb=itB.next();
			String pid=((IOxIdentifiable)nb).getOxid().getId();
			answers.put(nb, attrs);
			// Only when composition is forced for XCADAssemblyRepReference are references split by
			// usage: one with usage 3DPart stays in refPids, any other usage moves to
			// pidWithNoPartRepIds. Each reference is therefore navigated once, with one of the two
			// relationship types; with composition not forced, all stay in refPids.
			if(MdConstants.forceRepCompositionForType("XCADAssemblyRepReference"))
			{
				if(!attrs.get("PLMEntity.V_usage").equals("3DPart"))
				{
					pidWithNoPartRepIds.add(pid);
					refPids.remove(pid);
				}
			}
		}
		List<String> relRepAttributeNames=new ArrayList<String>();
		relRepAttributeNames.add("physicalid");
		relRepAttributeNames.add("from.physicalid");
		List<String> repAttributeNamesObject=new ArrayList<String>();
		repAttributeNamesObject.add("physicalid");
		repAttributeNamesObject.add("type");
		repAttributeNamesObject.add("interface");
		// Each result line holds arrays of [relationship map, object map]; the relationship map
		// carries from.physicalid of the reference, and the object map carries physicalid, type
		// and interface of the PLMCoreRepReference.
		List<List<Map[]>> naviRep=NavigationTemplates.getDirectBusinessObjectsToBusinessObjectsWithRelInfos(ctx,refPids, MdConstants.retrieveRelTypeDependingOnCompositionActivation(false),"PLMCoreRepReference" ,relRepAttributeNames,repAttributeNamesObject);
		// Runs a second navigation only for the moved references, using the composition-activated
		// relationship type, and appends its lines so the loop below treats both result sets
		// alike.
		if(!pidWithNoPartRepIds.isEmpty())
		{
			naviRep.addAll(NavigationTemplates.getDirectBusinessObjectsToBusinessObjectsWithRelInfos(ctx, pidWithNoPartRepIds, MdConstants.retrieveRelTypeDependingOnCompositionActivation(true), "PLMCoreRepReference",relRepAttributeNames,repAttributeNamesObject));
		}
		// Maps a reference's nav bus to the properties of the one representation linked to it.
		HashMap<INavBus,Map<String,String>> xcadRepWithDependencyRefNavBus=new HashMap<INavBus,Map<String,String>>();

		for(List<Map[]> naviRepLine:naviRep)
		{
			// Only the first array of each line is read, and only if it holds both maps. For
			// example, [{from.physicalid=P}, {physicalid=R, type=T}] links reference P to
			// representation R of type T; any further arrays on that line are ignored.
			if(naviRepLine!=null&&!naviRepLine.isEmpty()&&naviRepLine.get(0).length==2)
			{
				Map<String,String> propRel=naviRepLine.get(0)[0];
				Map<String,String> propRep=naviRepLine.get(0)[1];
				if(propRep.containsKey("physicalid"))
				{
					String refPid=propRel.get("from.physicalid");
					_xlog.debug(refPid);
					// Links whose source is outside the scope are dropped; if several lines name
					// the same reference, the last put wins, so at most one representation is kept
					// per reference.
					if(scope.getAllPIDs().contains(refPid))
					{
						xcadRepWithDependencyRefNavBus.put(scope.getNavBusFromPID(refPid), propRep);
						_xlog.debug("OBJECT FIXED",1);
					}
				}
			}
		}


		_xlog.debug("REF INITIALIZATION",1);
		// First pass: only entries whose scope object is a DCXCADRef are filled. Each setter runs
		// only if the key came back, so missing attributes leave earlier values unchanged.
		for(Map.Entry<INavBus,Map<String,String>> e:answers.entrySet())
		{
			DCXCADObject obj=identified.get(e.getKey());
			if(obj instanceof DCXCADRef)
			{
				if(e.getValue().containsKey("XCADExtension.V_CADOrigin"))
					((DCXCADRef)obj).setCADOrigin(e.getValue().get("XCADExtension.V_CADOrigin"));
				if(e.getValue().containsKey("type")) ((DCXCADRef)obj).setType(e.getValue().get("type"));
				if(e.getValue().containsKey("PLMEntity.V_usage")) ((DCXCADRef)obj).setUsage(e.getValue().get("PLMEntity.V_usage"));
				if(e.getValue().containsKey("logicalid")) ((DCXCADRef)obj).setLID(e.getValue().get("logicalid"));
				if(e.getValue().containsKey("interface")) ((DCXCADRef)obj).setInterface(e.getValue().get("interface"));
				_xlog.debug("INTERFACE Ref = "+((DCXCADRef)obj).getInterface());
				//Fill the referenceRepresentation if allowed
				if(xcadRepWithDependencyRefNavBus!=null&&!xcadRepWithDependencyRefNavBus.isEmpty()&&xcadRepWithDependencyRefNavBus.get(e.getKey())!=null
						&&xcadRepWithDependencyRefNavBus.get(e.getKey()).containsKey("physicalid"))
				{
					// Builds a businessobject Oxid from the representation's physicalid and type
					// and attaches it as a child. This runs before getAllNavBusChildren is read
					// below, and that query sees whatever children the reference holds at that
					// point.
					Oxid oxid=new Oxid(xcadRepWithDependencyRefNavBus.get(e.getKey()).get("physicalid"), xcadRepWithDependencyRefNavBus.get(e.getKey()).get("type"), BaseKind.businessobject);
					_xlog.debug("Current Object is : "+oxid,1);
					INavBusObject child=navBusProvider.createNavBusObject(ctx,oxid);
					((DCXCADRef)obj).setChild(ctx, child, xcadRepWithDependencyRefNavBus.get(e.getKey()).get("physicalid"), xcadRepWithDependencyRefNavBus.get(e.getKey()).get("type"));
				}
				// The same five child attribute names are rebuilt for each reference.
				ArrayList<String> childrenAttributeList = new ArrayList<String>();
				childrenAttributeList.add("XCADRepExtension.V_CADFileOrigin");
				childrenAttributeList.add("interface");
				childrenAttributeList.add("PLMCoreRepReference.V_isOnceInstantiable");
				childrenAttributeList.add("LPAbstractRepReference.V_isMandatory");
				childrenAttributeList.add("type");
				// One batched attribute query per reference covers all its children; results map
				// back through getChildFromNavBus, and children that are not DCXCADRepRef are
				// skipped.
				Map<INavBus,Map<String,String>> children = MdNavigationBaseServices.getNavBusModelerAttributes(ctx, ((DCXCADRef)obj).getAllNavBusChildren(), childrenAttributeList);
				for (Map.Entry<INavBus,Map<String,String>> eC : children.entrySet()) 
				{
					DCXCADObject child=((DCXCADRef)obj).getChildFromNavBus(eC.getKey());
					if(child instanceof DCXCADRepRef)
					{
						if(eC.getValue().containsKey("XCADRepExtension.V_CADFileOrigin"))
						{
							((DCXCADRepRef)child).setV_CADFileOrigin(eC.getValue().get("XCADRepExtension.V_CADFileOrigin"));					
							_xlog.debug("CADFILEORIGIN = "+((DCXCADRepRef)child).getV_CADFileOrigin());
						}
						if(eC.getValue().containsKey("interface"))
						{
							((DCXCADRepRef)child).setInterface(eC.getValue().get("interface"));					
							_xlog.debug("INTERFACE Rep = "+((DCXCADRepRef)child).getInterface());
						}
						if(eC.getValue().containsKey("PLMCoreRepReference.V_isOnceInstantiable"))
						{
							((DCXCADRepRef)child).setIOI(eC.getValue().get("PLMCoreRepReference.V_isOnceInstantiable"));		
							_xlog.debug("ISONCE = "+((DCXCADRepRef)child).getIOI());	
						}
						if(eC.getValue().containsKey("LPAbstractRepReference.V_isMandatory"))
						{
							((DCXCADRepRef)child).setV_IsMandatory(eC.getValue().get("LPAbstractRepReference.V_isMandatory"));	
							_xlog.debug("V_IsMandatory = "+((DCXCADRepRef)child).getType());	
						}
						if(eC.getValue().containsKey("type"))
						{
							((DCXCADRepRef)child).setType(eC.getValue().get("type"));	
							_xlog.debug("Type = "+((DCXCADRepRef)child).getType());
						}
					}
				}
			}
		}
		//Ask for attributes of Rep
		ArrayList<String> repAttributeNamesList=new ArrayList<String>();
		// Second pass: attributes for every nav bus in scope. They replace the first-pass answers,
		// and references that come back too are skipped by the instanceof check below.
		repAttributeNamesList.add("XCADRepExtension.V_CADFileOrigin");
		repAttributeNamesList.add("type");
		repAttributeNamesList.add("PLMEntity.V_usage");
		repAttributeNamesList.add("logicalid");
		repAttributeNamesList.add("interface");
		repAttributeNamesList.add("LPAbstractRepReference.V_isMandatory");
		answers= MdNavigationBaseServices.getNavBusModelerAttributes(ctx, scope.getAllNavBus(), repAttributeNamesList);
		List<String> representationRelFathers = new ArrayList<String>();
		representationRelFathers.add("to.physicalid");
		List<String> representationObjectFathers = new ArrayList<String>();
		representationObjectFathers.add("physicalid");
		representationObjectFathers.add("type");
		// Inverse navigation from every scope PID along PLMInstance to VPMReference; the
		// relationship's to.physicalid names the scope object, and the object map gives the
		// father's physicalid and type.
		List<List<Map[]>> naviRefs=NavigationTemplates.getInverseBusinessObjectsToBusinessObjectsWithRelInfos(ctx, scope.getAllPIDs(), "PLMInstance", "VPMReference", representationRelFathers, representationObjectFathers);
		HashMap<INavBus,Map<String,String>> xcadRepInstFathers=new HashMap<INavBus,Map<String,String>>();
		for(List<Map[]> naviRepLine:naviRefs)
		{
			// Same rule as the forward pass: only the first array with both maps counts, and a
			// later line for the same representation overwrites an earlier one, leaving one father
			// per representation.
			if(naviRepLine!=null&&!naviRepLine.isEmpty()&&naviRepLine.get(0).length==2)
			{
				Map<String,String> propRel=naviRepLine.get(0)[0];
				Map<String,String> propRep=naviRepLine.get(0)[1];
				if(propRep.containsKey("physicalid"))
				{
					String refPid=propRel.get("to.physicalid");
					if(scope.getAllPIDs().contains(refPid))
					{
						xcadRepInstFathers.put(scope.getNavBusFromPID(refPid), propRep);
					}	
				}
			}
		}

		// Fills only DCXCADRepRef objects; each setter needs its key to be present.
		for(Map.Entry<INavBus,Map<String,String>> e:answers.entrySet())
		{
			DCXCADObject obj=identified.get(e.getKey());
			if(obj instanceof DCXCADRepRef)
			{
				if(e.getValue().containsKey("interface"))
					((DCXCADRepRef)obj).setInterface(e.getValue().get("interface"));
				if(e.getValue().containsKey("type")) ((DCXCADRepRef)obj).setType(e.getValue().get("type"));
				if(e.getValue().containsKey("PLMEntity.V_usage")) ((DCXCADRepRef)obj).setUsage(e.getValue().get("PLMEntity.V_usage"));
				if(e.getValue().containsKey("XCADRepExtension.V_CADFileOrigin"))
					((DCXCADRepRef)obj).setV_CADFileOrigin(e.getValue().get("XCADRepExtension.V_CADFileOrigin"));
				if(e.getValue().containsKey("logicalid")) ((DCXCADRepRef)obj).setLID(e.getValue().get("logicalid"));
				if(e.getValue().containsKey("LPAbstractRepReference.V_isMandatory")) ((DCXCADRepRef)obj).setV_IsMandatory(e.getValue().get("LPAbstractRepReference.V_isMandatory"));
				if(xcadRepInstFathers!=null&&!xcadRepInstFathers.isEmpty()&&xcadRepInstFathers.get(e.getKey())!=null
						&&xcadRepInstFathers.get(e.getKey()).containsKey("physicalid"))
				{
					// The father is attached before getAllFathersNavBus is read, so the fathers
					// query below runs against the representation's fathers as held at that point.
					Oxid oxid=new Oxid(xcadRepInstFathers.get(e.getKey()).get("physicalid"), xcadRepInstFathers.get(e.getKey()).get("type"), BaseKind.businessobject);
					_xlog.debug("Current Object is : "+oxid,1);
					INavBusObject father=navBusProvider.createNavBusObject(ctx,oxid);
					((DCXCADRepRef)obj).setFather(ctx, father, xcadRepInstFathers.get(e.getKey()).get("physicalid"), xcadRepInstFathers.get(e.getKey()).get("type"));
				}
				ArrayList<String> fatherAttributeList = new ArrayList<String>();
				fatherAttributeList.add("XCADExtension.V_CADOrigin");
				fatherAttributeList.add("interface");
				fatherAttributeList.add("type");
				// One batched query per representation reads CAD origin, interface and type for
				// all its fathers; only fathers resolved as DCXCADRef are updated.
				Map<INavBus,Map<String,String>> fathers = MdNavigationBaseServices.getNavBusModelerAttributes(ctx, ((DCXCADRepRef)obj).getAllFathersNavBus(), fatherAttributeList);
				for (Map.Entry<INavBus,Map<String,String>> eF : fathers.entrySet()) 
				{
					DCXCADObject father=((DCXCADRepRef)obj).getFatherFromNavBus(eF.getKey());
					if(father instanceof DCXCADRef)
					{
						if(eF.getValue().containsKey("XCADExtension.V_CADOrigin"))
						{
							((DCXCADRef)father).setCADOrigin(eF.getValue().get("XCADExtension.V_CADOrigin"));					
							_xlog.debug("CADFILEORIGIN = "+((DCXCADRef)father).getCADOrigin());
						}
						if(eF.getValue().containsKey("interface"))
						{
							((DCXCADRef)father).setInterface(eF.getValue().get("interface"));					
							_xlog.debug("INTERFACE Rep = "+((DCXCADRef)father).getInterface());
						}
						if(eF.getValue().containsKey("type"))
						{
							((DCXCADRef)father).setType(eF.getValue().get("type"));	
							_xlog.debug("Type = "+((DCXCADRef)father).getType());
						}
					}
				}
			}
		}
	}

}
