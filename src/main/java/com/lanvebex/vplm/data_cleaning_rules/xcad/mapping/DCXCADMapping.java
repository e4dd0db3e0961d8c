/*
 * Runs the mapping-table integrity checks over XCAD representation references. initXCADRules
 * builds the ordered rule list, with two rules switched off by environment variables, and
 * getIterator supplies the database query over representations that carry a mapping table.
 * queryAttributes then loads, for every DCXCADRepRef in scope, its mapping table string
 * (decompressed when needed), type, usage, CAD file origin and logical id. It also loads the
 * logicalid returned with the object's inverse PLMInstance link to a VPMReference. The context
 * given to queryAttributes is kept in the public ctx field.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.mapping;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADJSONTranslator;
import com.lanvebex.vplm.data_cleaning_rules.DCDataScope;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.DCRuleXCAD;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.DCXCADQueries;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping.DCXCADRuleMapping3DExpIdError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping.DCXCADRuleMappingInvalidLocalRefError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping.DCXCADRuleMappingJSONFormatError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping.DCXCADRuleMappingNonLocalError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping.DCXCADRuleMappingNonUnique3DExpIdError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping.DCXCADRuleMappingNonUniqueXCADIdError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping.DCXCADRuleMappingTranslateClobError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;

public class DCXCADMapping extends DCRuleXCAD
{

	// Variable for enabling/disabling rule sets
	public static final boolean XCAD_DATACHECKER_WARNING_FOR_3DEXPID = System.getenv("XCAD_DATACHECKER_WARNING_FOR_3DEXPID") != null;
	/**
	 * Both flags are read once, when the class loads, and test only whether the variable exists,
	 * so any value at all turns the flag on.
	 */
	public static final boolean XCAD_DATACHECKER_CHECK_EC_STRUCTURE = System.getenv("XCAD_DATACHECKER_CHECK_EC_STRUCTURE") != null;
	
	/**
	 * Assigned only as the last step of queryAttributes; if that call throws, the field keeps its
	 * previous value.
	 */
	public Context ctx;

	public DCXCADMapping()
	{
		super();
	}

	@Override
	public void initXCADRules()
	{
		// Each call replaces the whole rule list, so rules added by an earlier call are dropped;
		// the order of the add calls below is the order of the list.
		errorname="ERR_MAPPINGTABLE_INTEGRITY";
		rules =  new  ArrayList<>();
		_xlog.debug("Creating rules for XCAD Mapping");

		rules.add(new DCXCADRuleMappingTranslateClobError());
		rules.add(new DCXCADRuleMappingJSONFormatError());
		rules.add(new DCXCADRuleMappingNonLocalError());
		
		// Add Mapping View rules
		// The 3DEXPERIENCE id rule is skipped when XCAD_DATACHECKER_WARNING_FOR_3DEXPID is set
		if (!XCAD_DATACHECKER_WARNING_FOR_3DEXPID)
		rules.add(new DCXCADRuleMapping3DExpIdError());
		
		rules.add(new DCXCADRuleMappingNonUnique3DExpIdError());
		rules.add(new DCXCADRuleMappingNonUniqueXCADIdError());
		
		// The invalid local reference rule is skipped when XCAD_DATACHECKER_CHECK_EC_STRUCTURE is set
		if(!XCAD_DATACHECKER_CHECK_EC_STRUCTURE)
		rules.add(new DCXCADRuleMappingInvalidLocalRefError());
		
		_xlog.debug("Rules created");
	}

	@Override
	public QueryIterator getIterator(Context context, String optionalArgument, String optionalArgument2) {
		try {
			return DCXCADQueries.queryRepNodeWithXCADMappingTable(context,_sListRefMID, _sNameFilter);
		} catch (MatrixException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}


	@Override
	public void queryAttributes(Context ctx,DCDataScope<DCXCADObject> scopeData) throws CommonWebException, MatrixException
	{
		// Hashtable rejects null keys and values, so every object in scope needs a non-null NavBus
		// or this put throws.
		Map<INavBus,DCXCADObject> scopeHash = new Hashtable<INavBus,DCXCADObject>();
		Map<INavBus,Map<String,String>> attrValueMap = null;

		for( DCXCADObject xcadObj : scopeData.getAllObjects())
		{
			scopeHash.put(xcadObj.getNavBus(),xcadObj);
		}

		// Get requested attributes 
		List<String> attrList = new ArrayList<String>();
		attrList.add("XCADRepExtension.V_PSMappingTable");
		attrList.add("XCADRepExtension.V_CADFileOrigin");
		attrList.add("type");
		attrList.add("PLMEntity.V_usage");
		attrList.add("logicalid");
		// The result is keyed by NavBus, and a key appears in an entry's map only when the
		// attribute came back, which the containsKey checks below rely on.
		attrValueMap = MdNavigationBaseServices.getNavBusModelerAttributes(ctx, scopeData.getAllNavBus(),attrList);

		
		List<String> specificRelAttrsList = new ArrayList<String>();
		specificRelAttrsList.add("to.physicalid");
		List<String> specificRelAttrsRequestedOutput = new ArrayList<String>();
		specificRelAttrsRequestedOutput.add("logicalid");
		// Navigates backward from each scoped PID over PLMInstance relations to VPMReference
		// objects, asking for the relation's to.physicalid and the logicalid as output.
		List<List<Map<?,?>[]>> connectedFathersRepresentation = NavigationTemplates.getInverseBusinessObjectsToBusinessObjectsWithRelInfos(ctx,
				scopeData.getAllPIDs(),"PLMInstance","VPMReference",specificRelAttrsList,specificRelAttrsRequestedOutput);
		
		Map<INavBus,Map<String,String>> instFatherAttrValueMap=new Hashtable<INavBus,Map<String,String>>();
		
		for (List<Map<?,?>[]> listAttrMap : connectedFathersRepresentation) {
				// Only the first element of each result list is read, and only when it holds
				// exactly two maps: relation info first, requested output second. Further fathers
				// in the same list are ignored.
				if (null != listAttrMap && !listAttrMap.isEmpty()  && ((Map<String, String>[])listAttrMap.get(0)).length == 2) {
				Map<String,?> connectedFather = ((Map<String, String>[])listAttrMap.get(0))[0];
				Map<String,String> instAttrMap = ((Map<String, String>[])listAttrMap.get(0))[1];
				if (instAttrMap.containsKey("logicalid")) {
				// Example: a first element of [{to.physicalid: P1}, {logicalid: L9}] with P1 in
				// scope maps the NavBus of P1 to {logicalid: L9}, and that rep ref later gets
				// father logical id L9.
				String instancePID = (String)connectedFather.get("to.physicalid");
				if (scopeData.getAllPIDs().contains(instancePID)) {
				// A later result that names the same PID replaces the earlier map.
				instFatherAttrValueMap.put(scopeData.getNavBusFromPID(instancePID), instAttrMap);
				}
				}
				}
				}

		for(Map.Entry<INavBus,Map<String,String>> entry : attrValueMap.entrySet())
		{
			DCXCADObject xcadObj = scopeHash.get(entry.getKey());
			// Objects that are not DCXCADRepRef, and NavBus keys missing from scopeHash (which
			// give null), are skipped.
			if(xcadObj instanceof DCXCADRepRef)
			{
				// Each setter runs only when its attribute is present, so a missing attribute
				// leaves the value set by the constructor untouched.
				if (entry.getValue().containsKey("XCADRepExtension.V_PSMappingTable")) {
					((DCXCADRepRef)xcadObj).setV_PStringMT(MappingXCADJSONTranslator.decompressMappingTableIfNecessary(entry.getValue().get("XCADRepExtension.V_PSMappingTable")));
				}
				if (entry.getValue().containsKey("type")) {
					((DCXCADRepRef)xcadObj).setType(entry.getValue().get("type"));
				}
				if (entry.getValue().containsKey("PLMEntity.V_usage"))
				{	
					((DCXCADRepRef)xcadObj).setUsage(entry.getValue().get("PLMEntity.V_usage"));
				}
				if (entry.getValue().containsKey("XCADRepExtension.V_CADFileOrigin"))
				{	
					((DCXCADRepRef)xcadObj).setV_CADFileOrigin(entry.getValue().get("XCADRepExtension.V_CADFileOrigin"));
				}
				if (entry.getValue().containsKey("logicalid"))
				{
					((DCXCADRepRef)xcadObj).setLID(entry.getValue().get("logicalid"));
				}
				// The father logical id is set only when a father map was recorded for this NavBus
				// and it contains logicalid.
				if(instFatherAttrValueMap!=null && !instFatherAttrValueMap.isEmpty() && instFatherAttrValueMap.get(entry.getKey())!=null)
				{
					if(instFatherAttrValueMap.get(entry.getKey()).containsKey("logicalid")){
					((DCXCADRepRef)xcadObj).setFatherLogicalId(instFatherAttrValueMap.get(entry.getKey()).get("logicalid"));
				}
}
				_xlog.debug("father logical id "+((DCXCADRepRef)xcadObj).getFatherLogicalId());
				_xlog.debug("logical id "+((DCXCADRepRef)xcadObj).getLID());	
			}
		}
		this.ctx = ctx;	
	}
	
	
/**
 * Passes MID as both of the query's identifier arguments; on MatrixException it prints the stack
 * trace and returns null, so callers must check for null.
 */
public static QueryIterator getEC(Context ctx, String MID) {
		
		try {
			return DCXCADQueries.queryGetEC(ctx,MID,MID);
		} catch (MatrixException e) {
			e.printStackTrace();
			return null;
		}
	}
}
