package com.lanvebex.vplm.DatamodelCheckers.MfgResource;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelPatternCheckerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;

/**
 * Classifies one Implement Link connection from the state of its Target, Source, Where and With
 * paths. A role counts as removed when its path is missing, and as broken when isPathBroken says
 * so.
 */
public class VPLMJDatamodelPatternCheckerForRscOperImplLink extends
		VPLMJDatamodelPatternCheckerAdapter {

// constructor from Adapter	
public VPLMJDatamodelPatternCheckerForRscOperImplLink(Object data, Context ctx) {
		super(data, ctx);
	} // end constructor
	
	
	// static variables that define the patterns checked
	// always one per pattern
	protected static String PTRNCHKD_TARGET_REMOVED_SOURCE_OK = "PTRNCHKD_TARGET_REMOVED_SOURCE_OK";
	protected static String PTRNCHKD_TARGET_OK_SOURCE_BROKEN="PTRNCHKD_TARGET_OK_SOURCE_BROKEN";
	protected static String PTRNCHKD_TARGET_OK_WHERE_BROKEN = "PTRNCHKD_TARGET_OK_WHERE_BROKEN";
	protected static String PTRNCHKD_TARGET_OK_WITH_BROKEN = "PTRNCHKD_TARGET_OK_WITH_BROKEN";
	protected static String PTRNCHKD_TARGET_BROKEN_SOURCE_BROKEN="PTRNCHKD_TARGET_BROKEN_SOURCE_BROKEN";
	protected static String PTRNCHKD_TARGET_BROKEN_WHERE_BROKEN = "PTRNCHKD_TARGET_BROKEN_WHERE_BROKEN";
	protected static String PTRNCHKD_TARGET_BROKEN_WITH_BROKEN = "PTRNCHKD_TARGET_BROKEN_WITH_BROKEN";
	protected static String PTRNCHKD_TARGET_REMOVED_SOURCE_BROKEN="PTRNCHKD_TARGET_REMOVED_SOURCE_BROKEN";
	protected static String PTRNCHKD_TARGET_REMOVED_WHERE_BROKEN = "PTRNCHKD_TARGET_REMOVED_WHERE_BROKEN";
	protected static String PTRNCHKD_TARGET_REMOVED_WITH_BROKEN = "PTRNCHKD_TARGET_REMOVED_WITH_BROKEN";
	protected static String PTRNCHKD_TARGET_OK_SOURCE_REMOVED="PTRNCHKD_TARGET_OK_SOURCE_REMOVED";
	protected static String PTRNCHKD_TARGET_BROKEN_SOURCE_REMOVED="PTRNCHKD_TARGET_BROKEN_SOURCE_REMOVED";
	protected static String PTRNCHKD_TARGET_REMOVED_SOURCE_REMOVED="PTRNCHKD_TARGET_REMOVED_SOURCE_REMOVED";
	
	

	/**
	 * Method to return a String List containing all the patterns checked by the program
	 * 
	 */
	@Override
	protected List<String> internGetListOfPatternsChecked() {
		// Order matters. The checker maps a pattern ID to its message by position in this list, so
		// any change must be mirrored in getNLSStringForPatternID.
		return Arrays.asList(PTRNCHKD_TARGET_REMOVED_SOURCE_OK, 
				PTRNCHKD_TARGET_OK_SOURCE_BROKEN,PTRNCHKD_TARGET_OK_WHERE_BROKEN,PTRNCHKD_TARGET_OK_WITH_BROKEN,
				PTRNCHKD_TARGET_BROKEN_SOURCE_BROKEN,PTRNCHKD_TARGET_BROKEN_WHERE_BROKEN, PTRNCHKD_TARGET_BROKEN_WITH_BROKEN,
				PTRNCHKD_TARGET_REMOVED_SOURCE_BROKEN,PTRNCHKD_TARGET_REMOVED_WHERE_BROKEN, PTRNCHKD_TARGET_REMOVED_WITH_BROKEN,
				PTRNCHKD_TARGET_OK_SOURCE_REMOVED, PTRNCHKD_TARGET_BROKEN_SOURCE_REMOVED, PTRNCHKD_TARGET_REMOVED_SOURCE_REMOVED);		
	} // end method internGetListOfPatternsChecked
	
	
	/**
	 * Method to look for patterns. Sub classes may have to overload it
	 * This method is called for the current loop object.
	 * The pattern found, if any, is appended to the pattern StringBuilder
	 * 
	 * @param toCheck the object to be checked
	 * @param context to be used
	 * @param pattern The String that reflect the pattern of the object to be queried
	 * @param objectsToDelete list of objects to be deleted
	 * @throws Exception 
	 * 
	 * 
	 */
	@Override
	protected void internCheckForPatterns(Object toCheck, Context context,
			StringBuilder pattern, StringBuilder objectsToDelete)
			throws Exception {
		
		BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) toCheck;
		// A null object adds no pattern and leaves the builder empty.
		if (null== busObj)
			return;
		
		String connectedObjectPhysicalID = busObj.getSelectData("physicalid");
		
		// we want to check which objects are broken, what is linked, the number of links, ...		
		boolean isTargetRemoved=false;
		boolean isTargetBroken=false;
		boolean isSourceRemoved=false;
		boolean isSourceBroken=false;
		boolean isWhereRemoved=false;
		boolean isWhereBroken=false;
		boolean isWithRemoved=false;
		boolean isWithBroken=false;
		boolean isAnySrOrWhereOrWithBroken=false; // build to better check correctness of pattern
		boolean allSrWhereWithRemoved=false;
		// look for the source object of Implement Link connection
		// in order to check if it is removed or broken

		Object srObject= null; 	
		Object srObjAsIBO = null; 
		Object whereObj = null ; 
		Object withObj = null; 
		
		// first of these objects is the "Target"
		// check if all objects exist and record the paths if they do exist (that may be required further)
		Path pathToSRObject= getSRPathWithRole("PLM_ImplementLink_Target", busObj, context);
		// Only an existing path is tested for broken, so removed and broken never both hold for
		// one role.
		if (pathToSRObject==null)
			isTargetRemoved=true; // does not exist because removed, no valid target
		else{// exist, test whether broken or not
			if (isPathBroken(pathToSRObject,context))
				isTargetBroken=true;
		}
		
		// check if Source object of the link exists
		// Role Name = "PLM_ImplementLink_Source"
		Path pathToSROBject=getSRPathWithRole("PLM_ImplementLink_Source", busObj, context);	
		if (pathToSROBject==null)
			isSourceRemoved=true; // does not exist because removed, no valid source
		else{// in a second step check whether the source object is broken or not
			if (isPathBroken(pathToSROBject, context))
				isSourceBroken=true;
		}
		
		// check if Where object exists (must always exist, but logical role not applied at disconnection ...)
		// Role Name = "DEL_LinkToWhereObject"
		Path pathToWhereObject=getSRPathWithRole("DEL_LinkToWhereObject", busObj, context);
		if (pathToWhereObject==null)
			isWhereRemoved=true; // to be removed, most probably broken, which should never happen
		else{// in a second step check whether the object is broken or not
			if (isPathBroken(pathToWhereObject, context))
				isWhereBroken=true;
		}
		
		// check if there are "with" objects and if they are broken or not
		// Role Name = "DEL_LinkToWithObjects"
		ArrayList<Path> pathListToWithObjects=getSRPathsWithRole("DEL_LinkToWithObjects", busObj, context);
		// A null list and an empty list both count as With removed.
		if ((pathListToWithObjects==null) || (pathListToWithObjects.size()==0))
			isWithRemoved=true; // there is no with object
							// should never happen
		else{	// there is at least one element that exist, check of any of the element is broken
			// The loop does not stop at the first broken path. One broken With path is enough to
			// set the flag.
			for (Path toCheckPath:pathListToWithObjects){
				if (this.isPathBroken(toCheckPath, context))
					isWithBroken=true;	
			} // end iteration on paths
		} // end else removed
		
		// now compute the boolean values that will dictate the pattern
		if (isSourceBroken||isWhereBroken||isWithBroken)isAnySrOrWhereOrWithBroken=true;
		// This holds only when Source, Where and With are all missing. One missing role while the
		// others are intact does not count.
		if((isSourceRemoved)&&(isWhereRemoved)&&(isWithRemoved))allSrWhereWithRemoved=true;
		
		// print path info in case verbose is used (could be managed globally ...)
		printReferenceInfos(busObj, context, true, false);
		this.addVerboseInfo("Printing info for connection with ID "+connectedObjectPhysicalID);
		//		 Printing details on the objects found
		printSRPathInfo(pathToSRObject,context, true, false);
		printSRPathInfo(pathToSROBject, context, true, false);
		printSRPathInfo(pathToWhereObject, context, true, false);
		if (pathListToWithObjects!=null)
			for (Path toCheckPath:pathListToWithObjects){
				this.printSRPathInfo(toCheckPath, context, true, false);
		}
		
		
		
		// A broken Source, Where or With takes precedence over removed roles. Within each Target
		// state, Source is reported first, then Where, then With. Example: Target OK, Source
		// removed and Where broken gives PTRNCHKD_TARGET_OK_WHERE_BROKEN. If nothing is broken and
		// not all three are removed, only a removed Target yields a pattern. For example, a broken
		// Target with Source removed but Where and With intact yields none.
		if (isAnySrOrWhereOrWithBroken){
			// at least one of the source, where or with objects is broken
			// check about target broken to better characterize the pattern
			if (isTargetBroken){
				if (isSourceBroken)
					pattern.append(PTRNCHKD_TARGET_BROKEN_SOURCE_BROKEN);
				else if (isWhereBroken)
					pattern.append(PTRNCHKD_TARGET_BROKEN_WHERE_BROKEN);
				else if (isWithBroken)
					pattern.append(PTRNCHKD_TARGET_BROKEN_WITH_BROKEN);
			} // end target broken
			else if (isTargetRemoved){
				if (isSourceBroken)
					pattern.append(PTRNCHKD_TARGET_REMOVED_SOURCE_BROKEN);
				else if (isWhereBroken)
					pattern.append(PTRNCHKD_TARGET_REMOVED_WHERE_BROKEN);
				else if (isWithBroken)
					pattern.append(PTRNCHKD_TARGET_REMOVED_WITH_BROKEN);				 
			} // end target removed
			else {// target is OK
				if (isSourceBroken)
					pattern.append(PTRNCHKD_TARGET_OK_SOURCE_BROKEN);
				else if (isWhereBroken)
					pattern.append(PTRNCHKD_TARGET_OK_WHERE_BROKEN);
				else if (isWithBroken)
					pattern.append(PTRNCHKD_TARGET_OK_WITH_BROKEN);
				} // end target ok
		}
		else if (allSrWhereWithRemoved){// source, where and with objects are all removed
			
			// Reached only when all three roles are removed, so the Target state alone picks the
			// pattern.
			if (isTargetBroken)
				pattern.append(PTRNCHKD_TARGET_BROKEN_SOURCE_REMOVED);
			else if (isTargetRemoved)
				pattern.append(PTRNCHKD_TARGET_REMOVED_SOURCE_REMOVED);
			else // target is OK, case 7 -> implement link connection with target OK and source removed
				pattern.append(PTRNCHKD_TARGET_OK_SOURCE_REMOVED);
					
		}
		else if (isTargetRemoved) // if not both source or where or with broken, if target removed
			pattern.append(PTRNCHKD_TARGET_REMOVED_SOURCE_OK);

	} // end of method

	
} // end of class
