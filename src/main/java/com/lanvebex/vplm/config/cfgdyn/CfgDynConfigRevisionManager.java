package com.lanvebex.vplm.config.cfgdyn;

import static com.lanvebex.vplm.config.utilities.CfgDynConfigNames.attrCfgRevCompositionBinary;
import static com.lanvebex.vplm.config.utilities.CfgDynConfigNames.relCfgRevEffectivityType;
import static com.lanvebex.vplm.config.utilities.CfgDynConfigNames.relCfgRevToCfgRevType;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Collects the effectivity data of each instance for a Configuration Revision and every revision
 * reached from it through relCfgRevToCfgRevType. getData finds entries only after
 * exploreConfigurationRevision has run.
 */
public class CfgDynConfigRevisionManager 
{

	private static final String _PRGM_NAME = "CfgDynFiltering";

	/**
	 * The Context which will be used all along this explorer
	 */

	private Context context = null;

	/**
	 * The map of all Configuration Revisions effectivities
	 */
	private HashMap<String, CfgRevEffData> mapOfCfgRevEffs;

	/**
	 * Instantiates a new configuration revision manager
	 * @param context The context
	 */
	public CfgDynConfigRevisionManager(Context context)
	{
		ConfigTrace.TraceIn(_PRGM_NAME, "CfgDynConfigRevisionManager");

		this.context = context;

		mapOfCfgRevEffs = new HashMap<String, CfgRevEffData>();

		ConfigTrace.TraceOut(_PRGM_NAME);
	}

	/**
	 * Explore a Configuration Revision structure to get all other Revisions data
	 * @param cfgRevPid The PID of the Configuration Revision to be explored
	 * @throws Exception
	 */
	public void exploreConfigurationRevision(String cfgRevPid) throws Exception
	{
		ConfigTrace.TraceIn(_PRGM_NAME, "exploreConfigurationRevision");

		queryAll( expandAll(cfgRevPid) );

		ConfigTrace.TraceOut(_PRGM_NAME);
	}

	/**
	 * Expand a Configuration Revision structure to get the PIDs of all other Revisions data
	 * @param cfgRevPid The PID of the Configuration Revision to be expanded
	 * @return The list of all Configuration Revisions PIDs in the explored structure
	 * @throws Exception
	 */
	private ArrayList<String> expandAll(String cfgRevPid) throws Exception
	{
		ConfigTrace.TraceIn(_PRGM_NAME, "expandAll");

		ArrayList<String> result = new ArrayList<String>();

		// The root is listed first so that its own effectivities are queried as well.
		result.add(cfgRevPid);
		ConfigTrace.Trace(_PRGM_NAME, "Adding the root CfgRev PID to the list : " + cfgRevPid);

		String expandString = MqlUtil.mqlCommand(	context, 
				"expand bus $1 from relationship $2 recurse to $3 select bus $4", 
				true, 
				new String[] { 	cfgRevPid, 
						relCfgRevToCfgRevType,
						"all",
						"physicalid"});

		// Only the text after the last space of the 2nd, 4th, 6th… lines is kept, so each expanded
		// object must give exactly two lines, with the PID last on the second. Example: "1 rel to
		// T N R\n physicalid = P1" adds P1. Empty output leaves only the root.
		char[] expandResultsCharArray = expandString.toCharArray();
		StringBuilder tempResult = new StringBuilder();

		boolean splitCfgRev = false;
		boolean separator = false;

		for (int i=0; i<expandResultsCharArray.length; i++)
		{
			if (expandResultsCharArray[i] == ' ')
			{
				separator = true;
				// A space as the final character still falls through, so the end-of-input check
				// below runs.
				if (i+1 < expandResultsCharArray.length) continue;
			}

			if (separator == true)
			{
				separator = false;
				tempResult.setLength(0);
			}

			if (expandResultsCharArray[i] == '\n' || i+1 == expandResultsCharArray.length )
			{
				// At the last character the token is closed even without a newline, so that
				// character is appended first.
				if (i+1 == expandResultsCharArray.length) tempResult.append(expandResultsCharArray[i]);

				if ( splitCfgRev == true)
				{
					result.add(tempResult.toString());
				}		
				splitCfgRev = !splitCfgRev; // toggle
			}

			tempResult.append(expandResultsCharArray[i]);
		}

		ConfigTrace.TraceOut(_PRGM_NAME);
		return result;
	}

	/**
	 * Query all the Configuration Revisions effectivities from the list of Configuration Revisions to be explored
	 * @param cfgRevList The list of Configuration revisions to be explored
	 * @throws Exception
	 */
	private void queryAll( ArrayList<String> cfgRevList ) throws Exception
	{
		ConfigTrace.TraceIn(_PRGM_NAME, "queryAll");

		ConfigTrace.Trace(_PRGM_NAME, "number of ConfigurationRevisions : " +  cfgRevList.size());

		// All revisions are read in one batched select rather than one call per PID.
		String [] cfgRevArray = cfgRevList.toArray(new String[0]);

		StringList selectList = new StringList();
		selectList.add("physicalid");
		// The three effectivity selects return parallel lists: entry i of each belongs to the same
		// effectivity connection.
		selectList.add("to["+relCfgRevEffectivityType+"].physicalid");
		selectList.add("to["+relCfgRevEffectivityType+"].attribute["+attrCfgRevCompositionBinary+"]");
		// fromrel is the instance relationship carrying the effectivity; its PID becomes half of
		// the map key.
		selectList.add("to["+relCfgRevEffectivityType+"].fromrel.physicalid");

		BusinessObjectWithSelectList cfgRevList1 = BusinessObject.getSelectBusinessObjectData(context, cfgRevArray, selectList, false);     
		BusinessObjectWithSelectItr cfgRevItr = new BusinessObjectWithSelectItr(cfgRevList1);

		while (cfgRevItr.next()){

			BusinessObjectWithSelect cfgRev = cfgRevItr.obj();

			String cfgRevPID = cfgRev.getSelectData("physicalid");
			StringList cfgRevEffPIDList = cfgRev.getSelectDataList("to["+relCfgRevEffectivityType+"].physicalid");
			StringList cfgRevEffCompBinList = cfgRev.getSelectDataList("to["+relCfgRevEffectivityType+"].attribute["+attrCfgRevCompositionBinary+"]");
			StringList cfgRevEffInstPIDList = cfgRev.getSelectDataList("to["+relCfgRevEffectivityType+"].fromrel.physicalid");

			ConfigTrace.Trace(_PRGM_NAME, "cfgRevPID : " + cfgRevPID);
			ConfigTrace.Trace(_PRGM_NAME, "cfgRevEffPIDList     : " + cfgRevEffPIDList);
			ConfigTrace.Trace(_PRGM_NAME, "cfgRevEffCompBinList : " + cfgRevEffCompBinList);
			ConfigTrace.Trace(_PRGM_NAME, "cfgRevEffInstPIDList : " + cfgRevEffInstPIDList);

			// A revision whose lists are missing or of unequal length is skipped and contributes
			// nothing.
			if (cfgRevEffPIDList!=null && cfgRevEffCompBinList!=null && cfgRevEffInstPIDList!=null && cfgRevEffPIDList.size() == cfgRevEffCompBinList.size() && cfgRevEffCompBinList.size() == cfgRevEffInstPIDList.size() )
			{	
				for(int i=0; i< cfgRevEffPIDList.size(); i++) 	
				{
					String cfgRevEffInstPID = (String)cfgRevEffInstPIDList.get(i);
					CfgRevEffData data = new CfgRevEffData();
					data.cfgRevEffPID = (String)cfgRevEffPIDList.get(i);
					data.cfgRevEffCompBin = (String)cfgRevEffCompBinList.get(i); 
					// The key is the instance PID followed directly by the revision PID, with no
					// separator, and getData must concatenate in the same order. A repeated pair
					// overwrites the earlier entry.
					mapOfCfgRevEffs.put(cfgRevEffInstPID+cfgRevPID, data);
				} 
			}
		}

		ConfigTrace.TraceOut(_PRGM_NAME);
	}

	/**
	 * Gets the data (the CfgRevEff PID and Composition Binary) of a Instance that belongs to a given Configuration Revision
	 * @param cfgRevEffInstPID The given Instance PID
	 * @param cfgRevPID The given Configuration Revision PID
	 * @return The map of CfgRevEff data if found in HashMap or null if not
	 * @throws Exception
	 */
	public HashMap<String, String> getData(String cfgRevEffInstPID, String cfgRevPID  ) throws Exception
	{
		ConfigTrace.TraceIn(_PRGM_NAME, "getData");

		HashMap<String, String> result=null;
		// Returns null for an unknown pair, and a new map on each hit.
		CfgRevEffData data = mapOfCfgRevEffs.get(cfgRevEffInstPID+cfgRevPID);
		if (data != null)
		{
			ConfigTrace.Trace(_PRGM_NAME, "CfgRevEff found for " + cfgRevEffInstPID + " " + cfgRevPID);
	
			result = new HashMap<String, String>();
			result.put("cfgRevEffPID", data.cfgRevEffPID);
			result.put("cfgRevEffCompBin", data.cfgRevEffCompBin);
		}

		ConfigTrace.TraceOut(_PRGM_NAME);
		return result;
	}

	/**
	 * Inner class to keep a map of Configuration Revision data 
	 */
	private class CfgRevEffData
	{
		public String cfgRevEffPID = null;
		public String cfgRevEffCompBin = null;
	}

}
