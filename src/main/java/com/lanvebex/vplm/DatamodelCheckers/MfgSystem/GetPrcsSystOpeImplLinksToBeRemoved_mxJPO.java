/*
 * Scans RFLPLMImplementConnection objects whose discipline is MfgProductionPlanning, sorts each
 * into a numbered case from the state of its source path, target path and owner relationship, and
 * prints per-case totals. mxMain runs a paged query and passes each connection to applyFirstCheck,
 * which settles connections with more than one incoming relationship (case 0) and those with one
 * incoming relationship, a broken target, an OK source and an OK owner; other connections normally
 * return 1 and go on to applySecondCheck. Both checks get the paths from getSourceAndTargetPaths
 * and judge them with isPathOK, isPathBroken and isPathInsideADWS. Detail lines go to the
 * PrintStream when mxMain calls, or pile up in the static InfosToWrite string when the public
 * overloads are used, which callers then read through getInfosToWrite. mxMain runs inside a
 * transaction that it aborts at the end, and it sets the static ODTMode that the loop reads.
 */
package com.lanvebex.vplm.DatamodelCheckers.MfgSystem;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Checker JPO: parses all RFLPLMImplementConnection with discipline MfgProductionPlanning and identifies which connections must be removed.
 * Each connection is classified with a case number and a summary per case is written at the end of the output.
 */

public final class GetPrcsSystOpeImplLinksToBeRemoved_mxJPO {

	// Command line parameter position
	private static int PARAM_OUTPUT_FILE = 0;
	/**
	 * Positions in the mxMain argument array; mxMain pads the array with "0" up to PARAM_CNXNB + 1
	 * entries, so these indexes can always be read.
	 */
	private static int PARAM_TRACES      = 1;
	private static int PARAM_CNXNB       = 2;
	
	// Type of link
	private final static String CNX_TYPE = "RFLPLMImplementConnection";
	
	/**
	 * Joined as EXT_QUERY + EXT_TYPE these give the where clause attribute[PLMEntity.V_discipline]
	 * == 'MfgProductionPlanning' that the main query uses.
	 */
	private final static String EXT_QUERY = "attribute[PLMEntity.V_discipline] == ";
	private final static String EXT_TYPE  = "'MfgProductionPlanning'";
	
	// Constants linked to Paths
	private final static String PID                = "physicalid";
	/**
	 * This path type is used in the paths[...] selectable and also as the PathQuery type in
	 * getConnexionsPointingObjectWithIdWithSRRole.
	 */
	private final static String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
	private final static String PATHS_SELECTABLE   = "paths[" + _PATH_TYPE_AS_STRING_ + "]";
	private final static String PATH_SUBSELECTABLE = ".path";
	/**
	 * Prefix for per-path selects on a connection: PATHS_PATH_ + ID gives
	 * paths[SemanticRelation].path.id and PATHS_PATH_ + ELT_PID gives
	 * paths[SemanticRelation].path.element.physicalid, with one value per path or per element.
	 */
	private final static String PATHS_PATH_        = PATHS_SELECTABLE + PATH_SUBSELECTABLE + ".";
	private final static String PATH_ROLE          = "attribute[RoleSemantics]";
	private final static String ID                 = "id";
	/**
	 * Values stored in RoleSemantics. getSourceAndTargetPaths compares them without regard to case
	 * to put a path in the target or source slot, and the PathQuery role filter uses them as they
	 * are.
	 */
	private final static String TARGET_PATH        = "PLM_ImplementLink_TargetReference3";
	private final static String SOURCE_PATH        = "PLM_ImplementLink_SourceReference5";
	/**
	 * Per-element selects on a path. Physical ids decide whether each element still exists.
	 * Logical ids are used to look up other instances when an instance element is gone.
	 */
	private final static String ELT_PID            = "element.physicalid";
	private final static String ELT_LID            = "element.logicalid";
	
  /**
   * Relationship type and where-clause prefix that the print helpers use to list every
   * PLMCoreInstance with a given logical id.
   */
  private final static String QUERY_INSTANCE_TYPE = "PLMCoreInstance";
  private final static String QUERY_LID           = "logicalid == ";
	
  /**
   * Vault pattern for the semantic-relation PathQuery. OWNER_ID is selected on each path, and
   * OWNER_TYPE is passed as the relationship-level select.
   */
  private final static String VPLM = "vplm";
  private static final String OWNER_ID= "owner.id";
  private static final String OWNER_TYPE = "owner.type";
  
	// Attribute names
	private final static String ATTR_PLM_EXTERNALID = "attribute[PLMEntity.PLM_ExternalID]";
	/**
	 * Attribute names without the attribute[...] wrapper. The getAttributeValue helpers add the
	 * wrapper to any name outside their list of basic selectables.
	 */
	private final static String PLM_EXTERNALID      = "PLMEntity.PLM_ExternalID";
	private final static String PLM_EXTERNALID_INST = "PLMInstance.PLM_ExternalID";
	
	/**
	 * TYPE is read on business objects and resolved through the dictionary. isKindOf against
	 * PLM_CONNECTION_TYPE or PLM_REF_TYPE tells connections and references apart.
	 */
	private final static String TYPE                = "type";
	private final static String PLM_CONNECTION_TYPE = "PLMConnection";
	private final static String PLM_REF_TYPE        = "PLMCoreReference";
	
  /**
   * Where-clause prefix used to query a single scope connection again by its physical id.
   */
  private final static String QUERY_PID = "physicalid == ";
	
	// ODT Mode (0 : standard ; 1 : -ODT1 ; 2 : -ODT2)
	private static int ODTMode = 0;
	
	
  /**
   * ATT_START + ATTRIBUTE_WORKSPACEID + Attr_END gives attribute[PLMEntity.workspaceid], the
   * select that the workspace checks read.
   */
  private static final String ATT_START = "attribute[";
  private static final String Attr_END = "]";
  
  public static final String ATTRIBUTE_WORKSPACEID = "PLMEntity.workspaceid";

  /**
   * Detail text built by the print overloads that take no PrintStream. printPathSourceInfos and
   * printPathTargetInfos replace it when the owner reference exists, and the other overloads
   * append to it, so it can still hold text from an earlier connection. Being static, it is shared
   * by all callers.
   */
  private static String InfosToWrite = "";
    
  /**
   * Returns the detail text left by the latest calls to the public applyFirstCheck or
   * applySecondCheck overloads.
   */
  public static String getInfosToWrite() {
  	return InfosToWrite;
  }
	/*
	 * Usage :
	 * - Parameters     : outputfilename  tracesLevel    cnxNb   [-ODT1|-ODT2]
	 * - outputfilename : Name of generated file
	 * - tracesLevel    : 1 means that it prints on one line the case. 2 means that each detail is displayed line by line
	 * - cnxNb          : number of connections to be checked. 0 means all connections
	 */
	
	public static void mxMain(Context context,String[] args) throws Exception
	{
		// A missing trace level or count reads as "0": no traces, every object checked.
		int nbArgs = args.length;
		// Example: args {"out.txt"} becomes {"out.txt","0","0"}. nbArgs keeps the original count,
		// so the file test below still sees whether a name was given.
		args = java.util.Arrays.copyOf(args, Math.max(nbArgs, PARAM_CNXNB + 1));
		java.util.Arrays.fill(args, nbArgs, args.length, "0");
		// Arguments are: output file, trace level (1 or 2), connection count (0 or less means
		// all), then -ODT1 or -ODT2 at any position. Until the file is opened, output goes to
		// System.out.
		QueryIterator iterator = null;
		PrintStream myout = System.out;
    // ODTMode is static and is reset on each call; without this, a mode set by an earlier call in
    // the same JVM would carry over.
    ODTMode = 0; 
   
		try
  	{
    // The version banner goes to the console; the header further down goes to the output stream.
    System.out.println("GetPrcsSystOpeImplLinksToBeRemoved V1.3");
    
   // Print on a file 
   if (nbArgs>0) {
   	System.out.println("\nPrint to files " +args[PARAM_OUTPUT_FILE]);
    // If the file cannot be created, FileOutputStream throws and the catch below writes the
    // message to System.out, because myout still points there.
    myout = new PrintStream(new FileOutputStream(args[PARAM_OUTPUT_FILE]));
    // Only 1 and 2 turn traces on. Any other value, including the padded "0", prints just the
    // summary.
    if (args[PARAM_TRACES].equals("1") || (args[PARAM_TRACES].equals("2"))) {
    	System.out.println("\nTraces activated ");
    }
    // parseInt throws on a count that is not a number, and the outer catch reports it. A value of
    // 0 or less means every connection.
    if (Integer.parseInt(args[PARAM_CNXNB])<=0) {
    	System.out.println("\nAll connections will be checked ");
    }
    else {
    	System.out.println("\n" + args[PARAM_CNXNB] +" first connections only will be checked ");
    }
  }
   // is it called in ODT Mode ?
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-ODT1")) {
        ODTMode = 1;
        System.out.println("We are in ODT Mode 1");
      }
      if (args[i].equals("-ODT2")) {
        ODTMode = 2;
        System.out.println("We are in ODT Mode 2");
      }
    }
    // One counter per case in the summary. Case 8 collects the return codes 81, 82 and 83.
    int nbConnexionChecked = 0;
    int nbConnexionToBeDeletedWith0 = 0;
    int nbConnexionToBeDeletedWith1 = 0;
    int nbConnexionToBeDeletedWith2 = 0;
    int nbConnexionToBeDeletedWith3 = 0;
    int nbConnexionToBeDeletedWith4 = 0;
    int nbConnexionToBeDeletedWith5 = 0;
    int nbConnexionToBeDeletedWith6 = 0;
    int nbConnexionToBeDeletedWith7 = 0;
    int nbConnexionToBeDeletedWith8 = 0;
    int nbConnexionToBeDeletedWith9 = 0;
    int nbConnexionToBeDeletedWith91 = 0;
    int nbConnexionToBeDeletedWith10 = 0;
   
    // Start timer
    long timer = startTimer();
    
    // Query to get all the connections of type RFLPLMImplementConnection
		Query query = new Query();
			// All owners and vaults are searched; the where clause below does the filtering.
			query.setBusinessObjectType(CNX_TYPE);
			query.setOwnerPattern("*");
			query.setVaultPattern("*");
			// Restrict to connections with discipline MfgProductionPlanning
			String whereStatement = EXT_QUERY + EXT_TYPE;
			// In ODT mode the query is also limited to connections whose PLM_ExternalID matches a
			// pattern containing the ADL_ODT_UUID environment value.
			if (ODTMode == 1 || ODTMode == 2) {
				whereStatement = "(" + whereStatement + ") && " + "(" + ATTR_PLM_EXTERNALID + " ~~ '*" + System.getenv("ADL_ODT_UUID") + "*')";
			}
			query.setWhereExpression(whereStatement);
			
			// Selected for each connection: its physical id and, for every semantic-relation path
			// it owns, the path id, role, and element physical and logical ids.
			StringList selectStatements = new StringList();
			selectStatements.addElement(PID);
			selectStatements.addElement(PATHS_PATH_ + ID);
			selectStatements.addElement(PATHS_PATH_ + PATH_ROLE);
			selectStatements.addElement(PATHS_PATH_ + ELT_PID);
			selectStatements.addElement(PATHS_PATH_ + ELT_LID);// With LID we can search the instances of a ref.
					
		  if (context.isTransactionActive()) // if a transaction is already active, it is aborted
		  {
				System.out.println("Aborting previous transation");
				context.abort();
		  }
		  
		  // Starts a transaction with update set to false. The abort at the end of mxMain closes
		  // it without committing.
		  context.start(false);
     	// Header lines are written once, before the loop, to the output stream.
     	myout.print("###############################################################################################\n"); 
    	myout.print("# GetPrcsSystOpeImplLinksToBeRemoved V1.3 perfomed with VPLMJCheckers R2019x_build_15.02.2019 #\n");
      myout.print("# Checking all " + CNX_TYPE + " with discipline MfgProductionPlanning                #\n");
    	myout.print("###############################################################################################\n");
		  
    	// only the first cnxNb connections are checked when cnxNb is positive
    	iterator = query.getIterator(context, selectStatements, (short) 20);
    	int maxConnexionToBeCheck = 0;
    	// Example: cnxNb 5 sets the cap to 5, so the loop below stops after the fifth connection
    	// even when the query has more.
    	if (Integer.parseInt(args[PARAM_CNXNB])<=0) {
    		maxConnexionToBeCheck = Integer.MAX_VALUE;
    	}
    	else {
    		maxConnexionToBeCheck = Integer.parseInt(args[PARAM_CNXNB]);
    	}
		  		  
    	// Parse all the connection
    	while ((iterator.hasNext()) && nbConnexionChecked < maxConnexionToBeCheck) {
    	  // Both codes are reset for each connection. returnCodeCnx is set only when the first
    	  // check returns 1.
    	  int returnCodeCnx = 0;
        int returnCodeFirstCase = 0;
        // Get first connection
    		BusinessObjectWithSelect cnxBOS = (BusinessObjectWithSelect) iterator.next();
    		// The counter goes up before the checks run, so trace lines number connections from 1.
    		nbConnexionChecked++;

   			// applyFirstCheck returns 1 to pass the connection on, or a final code of 0, 9 or 91.
   			// applySecondCheck returns 0 to 7, 9, 10, 81 to 83 or 91.
   			returnCodeFirstCase =applyFirstCheck(args, myout, context,cnxBOS,nbConnexionChecked);
   			if (returnCodeFirstCase == 1) {
					returnCodeCnx = applySecondCheck(args, myout, context,cnxBOS,nbConnexionChecked);
					switch (returnCodeCnx)
	  			{
	     	  	case 0:
	     	  		nbConnexionToBeDeletedWith0++;
	     	  		break;
	     	  	case 1:
	     	  		nbConnexionToBeDeletedWith1++;
	     	  		break;
	     	  	case 2:
	     	  		nbConnexionToBeDeletedWith2++;
	     	  		break;
	     	  	case 3:
	     	  		nbConnexionToBeDeletedWith3++;
	     	  		break;
	     	  	case 4:
	     	  		nbConnexionToBeDeletedWith4++;
	     	  		break;
	     	  	case 5:
	     	  		nbConnexionToBeDeletedWith5++;
	     	  		break;
	     	  	case 6:
	     	  		nbConnexionToBeDeletedWith6++;
	     	  		break;
	     	  	case 7:
	     	  		nbConnexionToBeDeletedWith7++;
	     	  		break;
	     	  	case 81:
	     	  	case 82:
	     	  	case 83:
	     	  		nbConnexionToBeDeletedWith8++;
	     	  		break;
	     	  	case 9:
	     	  		nbConnexionToBeDeletedWith9++;
	     	  		break;
	     	  	case 91:
	     	  		nbConnexionToBeDeletedWith91++;
	     	  		break;
	     	  	case 10: 
	     	  		nbConnexionToBeDeletedWith10++;
	     	  		break;	     	  		
	     	  	// Any code not listed above is counted as case 0, the bucket for connections not
	     	  	// to remove.
	     	  	default:
	     	  		nbConnexionToBeDeletedWith0++;
	     	  	}
  			}
   			else {
	   			// The first check returns only 0, 1, 9 or 91, so each connection lands in exactly
	   			// one counter.
	   			if (returnCodeFirstCase == 9) {
		     	  nbConnexionToBeDeletedWith9++;
	   			} else if (returnCodeFirstCase == 91) {
	   				nbConnexionToBeDeletedWith91++;
	   			} else if (returnCodeFirstCase == 0) {
	   				nbConnexionToBeDeletedWith0++;
	   			}
   			}
   			
   			// ODT mode 2 leaves out the blank separator line here and the execution time in the
   			// summary.
   			if (!(ODTMode == 2)) {
    			myout.print("\n");
    		}
			}
   	// end of while ((iterator.hasNext()) && nbConnexionChecked < maxConnexionToBeCheck)

    myout.print("\n\n");
    // The case counters add up to this total, because each checked connection increments exactly
    // one of them.
    myout.print("# Total number of " + CNX_TYPE + " with discipline MfgProductionPlanning : " + nbConnexionChecked + "\n");
    myout.print("# Detailed analysis: \n");
    myout.print("# Case 0 (Cnx is OK) : Nb of cnx NOT to remove : " + nbConnexionToBeDeletedWith0 + "\n");
    myout.print("# Case 1 (Target Removed;Source OK;Owner OK) : Nb of cnx to remove : " + nbConnexionToBeDeletedWith1 + "\n");
    myout.print("# Case 2 (Target OK;Source Broken;Owner OK) : Nb of cnx to remove : " + nbConnexionToBeDeletedWith2 + "\n");
    myout.print("# Case 3 (Target Broken;Source Broken;Owner OK) : Nb of cnx to remove : " + nbConnexionToBeDeletedWith3 + "\n");
    myout.print("# Case 4 (Target Removed;Source Broken;Owner OK) : Nb of cnx to remove : " + nbConnexionToBeDeletedWith4 + "\n");
    myout.print("# Case 5 (Target OK;Source Removed;Owner OK) : Nb of cnx to remove : " + nbConnexionToBeDeletedWith5 + "\n");
    myout.print("# Case 6 (Target Broken;Source Removed;Owner OK) : Nb of cnx to remove : " + nbConnexionToBeDeletedWith6 + "\n");
    myout.print("# Case 7 (Target Removed;Source Removed;Owner OK) : Nb of cnx to remove : " + nbConnexionToBeDeletedWith7 + "\n");
    myout.print("# Case 8 (Target OK;Source OK;Owner OK; Scope NOT OK) : Nb of cnx to remove : " + nbConnexionToBeDeletedWith8 + "\n");
    myout.print("# Case 9 (Target or Source Wrongly Out-Of-Workspace; Owner OK) : Nb of cnx to remove : " + nbConnexionToBeDeletedWith9 + "\n");
     	myout.print("# Case 91 (Target or Source indeed Out-Of-Workspace; Owner OK) : Nb of cnx to remove : " + nbConnexionToBeDeletedWith91 + "\n");
    	myout.print("# Case 10 (Target NA;Source OK;Owner OK; Scope MULTI) : Nb of cnx to manage : " + nbConnexionToBeDeletedWith10 + "\n");
    	// Timing is written only outside ODT mode 2.
    	if (!(ODTMode == 2)) {
      myout.print("# Execution time of identifying implement links to be removed: " + stopTimer(timer) + " ms\n");
    	}
      myout.print("\n\n"); 
      System.out.println("Output file successfully created !");

  	} catch (Exception exec)
		{
			// Reports the failure in the output. getMessage can be null, which print writes as the
			// text null.
			myout.print(exec.getMessage());
  	  	myout.print("\n\n");
			myout.flush();
			 if (null != iterator) {
	   	  	iterator.close();
		   }
			exec.printStackTrace();
    }
    finally
    {
			 if (null != iterator) {
	   	  	iterator.close();
		  }
			 // System.out is left open; only a file stream opened above is closed.
			 if (myout != System.out) {
				myout.close();
			 }
		}
			
		// Abort before exit
		context.abort();
	}
	
	/**
	 * Checks whether a path point a reference. If yes it returns the pid of that reference, it returns -1 if not
	 */
	private static String isPathPointingAReference(Path path, Context context)  throws Exception
	{ 
		// Example: a single-element path whose element exists as a business object, and whose type
		// the dictionary classes as kind of PLMCoreReference, returns that object's physical id. A
		// two-element path, an element that is not an existing business object, or a null path
		// gives -1.
		String pidReferenced = "-1";
		if (null != path) {// path exists		
			// Failures here leave the method, since it has no catch; applySecondCheck's catch then
			// turns them into case 0.
			StringList stringsPids = getListOfPIDElementsOfPath(path, context);// path has to be decomposed
			
			if (stringsPids.size() == 1) {
				String pidPathElement = (String) stringsPids.get(0);
				BusinessObject myRef = new BusinessObject(pidPathElement);
				
				if (myRef.exists(context)) {
					StringList selectField = new StringList();
					selectField.addElement(TYPE);
					
					BusinessObjectWithSelect busWithsel = myRef.select(context, selectField);
					
					String busType = busWithsel.getSelectData(TYPE);
					String refType = PLM_REF_TYPE;
					
					IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
					IPLMDictionaryPublicItf refDictionary = factory.getDictionary();
					
					// The dictionary maps the type name to its class. A null class counts as not a
					// reference.
					IPLMDictionaryPublicClassItf refClassItf = refDictionary.getClass(context, busType);
					if(refClassItf != null && refClassItf.isKindOf(context, refType)) { // it is a reference
						pidReferenced = getAttributeValueFromBusinessObject(myRef, PID, context);
					}
				}
			}
		}
		return pidReferenced;
	}// end of isPathPointingAReference
	
	
	/**
	 * Return the Owner relationship to a BusinessObject.
	 * Errors are considered as the relationship is not found
	 */
	private  static Relationship getOwnerRelationship(BusinessObjectWithSelect busWithsel,Context context) throws Exception
	{
		try {
			// Looks only at relationships that point to the connection and returns the first whose
			// type name equals the owner type, ignoring case. It returns null when none matches or
			// when reading fails.
			final String RELATIONSHIP_OWNER_TYPE = "VPLMrel/PLMConnection/V_Owner";
			Relationship foundRel = null;// initialized at null
			RelationshipList relList =  busWithsel.getToRelationship(context);
			boolean owneFoundRel = false; 
			// look for the proper owner SR
			int i=0;
			while (i < relList.size() && owneFoundRel == false)
			{
				Relationship thisRel = (Relationship) relList.get(i);
				if (thisRel.getTypeName().equalsIgnoreCase(RELATIONSHIP_OWNER_TYPE))
				{
					owneFoundRel = true;
					foundRel = thisRel;
				}
				i++;
			}
			return foundRel;
		}// end of try
		catch (Exception exception)
		{
			return null;
		}
	}// end of getOwnerRelationship
	
	/**
	 * Return true if the Owner relationship is broken, except if relationship does not exist*/
	private  static boolean isOwnerRelationshipBroken(Relationship fromRel,Context context) throws Exception
	{
		// Three outcomes. A null relationship gives false, so a missing owner does not count as
		// broken. A wrong type, or a from-side object that no longer exists, gives true. Any read
		// error also gives true.
		final String RELATIONSHIP_OWNER_TYPE = "VPLMrel/PLMConnection/V_Owner";
    	
		try 
		{
		if (null == fromRel) {
			return false;
		}
			
		if (!(fromRel.getTypeName().equalsIgnoreCase(RELATIONSHIP_OWNER_TYPE)) || (!fromRel.getFrom().exists(context)))
			{
			return true;
			}
		else {
			return false;
		}
		} catch (Exception exception)
		{
			return true;
		}
	}// end of isOwnerRelationshipBroken
	
		/**
		 * Return true if the Owner relationship is OK
		 */
		private  static boolean isOwnerRelationshipOK(Relationship fromRel,Context context) throws Exception
		{
			// OK needs a non-null relationship and a false result from isOwnerRelationshipBroken,
			// so both null and broken read as not OK. Nearly every case branch in the checks
			// requires this to be true.
			try {
			if (null == fromRel) {
				return false;
			}
			if (isOwnerRelationshipBroken(fromRel, context))
					{
				 return false;
					}
			else {
				return true;
			}
			} catch (Exception exception)
		{
			return false;
		}
	}// end of isOwnerRelationshipOK
	
	/*StartTimer
	 * 
	 */

	private static long startTimer()
	{
		// Wall-clock milliseconds; stopTimer subtracts this value from the current time to give
		// the duration printed in the summary.
		return System.currentTimeMillis();
	} 
  // end of startTimer
	
	/*StopTimer
	 * 
	 */
	private static long stopTimer(long l)
{
		l = System.currentTimeMillis() - l;
		return l;
	} // end of stopTimer
	
	/////////////////////////////////////////////////
	// applyFirstCheck (analyze Implement Connection)
	// Returns 1 when the connection has to be analyzed by applySecondCheck
	//////////////////////////////////////////////////////
	public static int applyFirstCheck(Context context, BusinessObjectWithSelect busWithsel, int nbCnxTotal)  throws Exception
	{
  	// Passing null args sends details into InfosToWrite instead of a stream. The traces level then
  	// plays no part, and detail text is built for the 0, 9 and 91 results of the target-broken
  	// branch.
  	return applyFirstCheck(null, null, context, busWithsel, nbCnxTotal);
	}
	// end of applyFirstCheck
	
	/////////////////////////////////////////////////
	// applyFirstCheck (analyze Implement Connection)
	// Returns 1 when the connection has to be analyzed by applySecondCheck
	//////////////////////////////////////////////////////
	private static int applyFirstCheck(String[] args, PrintStream umyout, Context context, BusinessObjectWithSelect busWithsel, int nbCnxTotal)  throws Exception
	{
		try
		{
			// Any exception in this method, including those thrown by the print helpers, is caught
			// at the end and yields 0, so the connection is then counted as not to remove.
			String cnxPid = busWithsel.getSelectData(PID);
      					
			//1. Check if Implement connection has only one SR (To)
			RelationshipList toRel =  busWithsel.getToRelationship(context);
			// With exactly one incoming relationship, the owner lookup runs. More than one ends as
			// case 0, and zero is passed to applySecondCheck.
			if (toRel.size() == 1) {
				Relationship implementOwnerRel = getOwnerRelationship(busWithsel, context);

				// 2. get Source and Target Path
				Path sourcePath = null;
				Path targetPath = null;
				// A null array from a read failure leaves both paths null. isPathBroken(null) is
				// false, so such connections skip the branch below and go to applySecondCheck.
				Path[] scopePaths = getSourceAndTargetPaths(busWithsel, context);
				if (scopePaths != null) {
					sourcePath = scopePaths[0];
					targetPath = scopePaths[1];
				}

				// The only combination settled here: target broken, source OK and owner OK.
				if (isPathBroken(targetPath, context) && isPathOK(sourcePath, context) && isOwnerRelationshipOK(implementOwnerRel, context))
				{ 
					// 3.1 get out of scope source elements string and check if there is 2
					String outOfScopeSourceString = getAttributeValueFromPath(sourcePath,"OutOfScopes", context);
					String[] outOfScopeSource = outOfScopeSourceString.split("\\|");
					boolean found2Source = false;
					int i=0;
					while ((i<outOfScopeSource.length) && (found2Source == false))
					{
						if (outOfScopeSource[i].equals("2")){
							found2Source = true;
						}
						i++;
					}//end of while ((i<size) ....

					// A 2 tag on any source element sends the connection to the workspace test.
					if (found2Source) {
						boolean sourceNotInWS = false;
						// isPathInsideADWS returns true when every element carries a workspace id;
						// true gives case 91 and false gives case 9.
						sourceNotInWS = isPathInsideADWS(sourcePath,context);
						if (sourceNotInWS)	{
							//cxnSource indeed Out-Of-Workspace
							if (args != null)
							{ 
								// Level 1 prints only the case line, and level 2 adds the owner
								// reference and per-element tags. The returned code does not
								// depend on the level.
								if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
									umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 91 : Target Broken and Source indeed Out-Of-Workspace \n");
								}							
								if (args[PARAM_TRACES].equals("2") ){
									printOwnerTargetInfos(implementOwnerRel, null, context,umyout);
									printPathOfInstancesInfosSource (sourcePath, outOfScopeSource,context,umyout);
								}	
								return 91;
							}
							else {
								printOwnerTargetInfos(implementOwnerRel, null, context);
								printPathOfInstancesInfosSource (sourcePath, outOfScopeSource,context);
								return 91;
							}
						}
              else {
							
                  //cxnSource wrongly Out-Of-Workspace
						if (args != null)
							{ 
								if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
									umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 9 : Target Broken and Source is wrongly Out-Of-Workspace \n");
								}							
								if (args[PARAM_TRACES].equals("2") ){
									printOwnerTargetInfos(implementOwnerRel, null, context,umyout);
									printPathOfInstancesInfosSource (sourcePath, outOfScopeSource,context,umyout);
								}	
								return 9;
							}
							else {
								printOwnerTargetInfos(implementOwnerRel, null, context);
								printPathOfInstancesInfosSource (sourcePath, outOfScopeSource,context);
								return 9;
							}
              } // end of else if found 2 out of scope source
						
						} else {  // Path Source not containing 2: connection is not to be deleted
							// No 2 tag on the source: the connection is counted in the case 0
							// bucket. The OK case 2 label in the trace text is not the case 2
							// counter.
							if (args != null)
							{
								if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")){
									umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching OK case 2 : Target Broken\tSource OK\tOwner OK" + "\n");
								}							
								if (args[PARAM_TRACES].equals("2") ){
									printPathSourceInfos(implementOwnerRel, sourcePath, context,umyout);	
									printPathTargetInfos(implementOwnerRel, targetPath, context,umyout);
								}
								return 0;
							}
							else {
								printPathSourceInfos(implementOwnerRel, sourcePath, context);	
								printPathTargetInfos(implementOwnerRel, targetPath, context);
								return 0;
							}
					} // end of else if not found 2 out of scope source
				} // end of if (isPathBroken(targetPath) && isPathOK(sourcePath) ...	
				else
				{// every thing else is treated by applySecondCheck(...)
					// Every other combination, including an owner that is not OK or a path that is
					// missing, is decided by applySecondCheck.
					return 1;
				}
			}// end of if (toRel.size() == 1)
			else {
				// Zero incoming relationships means no owner can be found. The connection still
				// goes on, and applySecondCheck then sees a null owner.
				if (toRel.size() > 1) {
					if (args != null && (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") )){
						umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " has more than 1 SR relationship. Suspicious and so it must not be removed" + "\n");
					}							
					return 0;
				}
				else {
					return 1;// treated by applySecondCheck(..)
				}
			}
		} // end of try 
		catch (Exception exception)
		{ 
			return 0;
		}
	}// end of applyFirstCheck
	
	/////////////////////////////////////////////////
	// applySecondCheck (analyze Implement Connection)
	//////////////////////////////////////////////////////
	public static int applySecondCheck(Context context, BusinessObjectWithSelect busWithsel, int nbCnxTotal)  throws Exception
	{
  	// Same null-args routing as the public applyFirstCheck: details go into InfosToWrite for the
  	// cases that print them.
  	return applySecondCheck(null, null, context, busWithsel, nbCnxTotal);
  }
	
	/////////////////////////////////////////////////
	// applySecondCheck (analyze Implement Connection)
	//////////////////////////////////////////////////////
	private static int applySecondCheck(String[] args, PrintStream umyout,Context context, BusinessObjectWithSelect busWithsel, int nbCnxTotal)  throws Exception
	{
		try {
			// Branches are tried in order and the first match returns. The order is: the
			// multi-scope test, then target removed with source OK, then the chain of target,
			// source and owner combinations, and last the scope-connection analysis.
			String cnxPid = busWithsel.getSelectData(PID);
          					
			// A null owner makes every isOwnerRelationshipOK test below false.
			Relationship implementOwnerRel = getOwnerRelationship(busWithsel, context);

			// 2. get Source and Target Path
			Path sourcePath = null;
			Path targetPath = null;
			// Unlike in applyFirstCheck, a failed path read ends here with case 0.
			Path[] scopePaths = getSourceAndTargetPaths(busWithsel, context);
			if (scopePaths != null) {
				sourcePath = scopePaths[0];
				targetPath = scopePaths[1];
			} else {
				return 0;
			}

			//////////////////////////////////////////////////////////
			// Handle hereafter the COMPLEXITY CAUSE by scope connection having its source SR pointing a REF
			//////////////////////////////////////////////////////////
			if (	      
				 isPathOK(sourcePath, context) // source SR is OK
				 && isOwnerRelationshipOK(implementOwnerRel, context))// (Implement) Owner SR is OK
			{
				// Only a single-element source path whose element is a reference yields a physical
				// id here.
				String urefOfTheSource = isPathPointingAReference(sourcePath, context);
				// get Connection(s)
				if (!(urefOfTheSource.equals("-1"))) { // it is pointing a REF
					// Collects connections that own a source-role path ending at this reference.
					// The connection under check can be among them, because its own source path
					// ends there.
					StringList mycnxPointingUref = getConnexionsPointingObjectWithIdWithSRRole(urefOfTheSource, "PLM_ImplementLink_Source", context);
	  				// Example: if the list holds two connections, the result is case 10. With one,
	  				// the code goes on to the checks below.
	  				if (mycnxPointingUref.size()>1) // more than 1 connection ?
	  				{ //more than 1 Scope -> suspicious
						if (args != null)
						{ 
							if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
								umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 10 : More than one Scope Link \n");
							}
							if (args[PARAM_TRACES].equals("2")){
								printOwnerTargetInfos(implementOwnerRel, null, context,umyout);
							}
							return 10;
						} // end of if (args != null)
						else {
							printOwnerTargetInfos(implementOwnerRel, null, context);
							return 10;
						}
	  				}
				} // end of (!(urefOfTheSource.equals("-1")))
			} // end of if ((isPathOK(sourcePath)) && (isOwnerRelationshipOK(implementOwnerRel))) - Source SR Target reference is OK
			
			/////////////////////////////////////////////////////////////////////////////////////////////
			// Targets are Removed
			/////////////////////////////////////////////////////////////////////////////////////////////						
			if ((targetPath == null) && (isPathOK(sourcePath, context)))
			{
				if (
						(isOwnerRelationshipOK(implementOwnerRel, context)) //// SRImplementOwner is correct
				)
				{ // get source SR elements
				  // get out of scope source elements string and check if there is 2
					String outOfScopeSourceString = getAttributeValueFromPath(sourcePath,"OutOfScopes", context);
					String[] outOfScopeSource = outOfScopeSourceString.split("\\|");
					boolean found2Source = false;
					int i=0;
					while ((i<outOfScopeSource.length) && (found2Source == false))
					{
						if (outOfScopeSource[i].equals("2")){
							found2Source = true;
						}
						i++;
					}
					if (found2Source) {
						boolean sourceNotInWS = false;
						sourceNotInWS = isPathInsideADWS(sourcePath,context);
						if (sourceNotInWS)	{
							//cxnSource indeed Out-Of-Workspace
							if (args != null)
							{ 
								if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
									umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 91 :  Target Removed and Source is indeed Out-Of-Workspace \n");
								}							
								if (args[PARAM_TRACES].equals("2") ){
									printOwnerTargetInfos(implementOwnerRel, null, context,umyout);
									printPathOfInstancesInfosSource (sourcePath, outOfScopeSource,context,umyout);
								}	
								return 91;
							}
							else {
								printOwnerTargetInfos(implementOwnerRel, null, context);
								printPathOfInstancesInfosSource (sourcePath, outOfScopeSource,context);
								return 91;
							}
						}
              else {
						//cxnSource wrongly Out-Of-Workspace
						if (args != null)
						{ 
							if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
								umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 9 : Target Removed and Source is wrongly Out-Of-Workspace \n");
							}							
							if (args[PARAM_TRACES].equals("2") ){
							printOwnerTargetInfos(implementOwnerRel, null, context,umyout);
							printPathOfInstancesInfosSource (sourcePath, outOfScopeSource,context,umyout);
							}	
						return 9;
						}
						else {
							printOwnerTargetInfos(implementOwnerRel, null, context);
							printPathOfInstancesInfosSource (sourcePath, outOfScopeSource,context);
							return 9;
						}
              }
					}           
					else { // target references has been removed but not source element
						// Case 1 prints no detail at either traces level and builds no
						// InfosToWrite text.
						if (args != null)
						{
							if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
							umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 1 : Target Removed\tSource OK\tOwner OK" + "\n");
							}
							return 1;
						}
						else {
							return 1;
					}
					}
		}
		else {// Owner relationship is not OK
			// Target removed, source OK, owner not OK: the connection is kept as case 0, with no
			// trace line.
			return 0;
		}
	} // end of if ((targetPath == null) && (isPathOK(sourcePath)))	
			else {
				/////////////////////////////////////////////////////////////////////////////////////////////
			// Targets are Not Removed
			/////////////////////////////////////////////////////////////////////////////////////////////	
	// *********************************************************
	//
	// ImplTransformation connection with OK Target
	//
	// *********************************************************
				if (isPathOK(targetPath, context) // target SR is OK
						&& isPathBroken(sourcePath, context)
						&& isOwnerRelationshipOK(implementOwnerRel, context)
				)			
			//%%%%%%%%%%%% Target is OK %%%%%%%%%%%%%%%%
			{ // Implement Source SR broken
				// get out of scope target elements string and check if there is 2
				String outOfScopeTargetString = getAttributeValueFromPath(targetPath,"OutOfScopes", context);
				String[] outOfScopeTarget = outOfScopeTargetString.split("\\|");
				boolean found2Target = false;
				int i=0;
				if (found2Target == false){
					while ((i<outOfScopeTarget.length) && (found2Target == false))
					{
						if (outOfScopeTarget[i].equals("2")){
							found2Target = true;
						}
						i++;
					} //end of while ((i<size) ....
				} // end of if (found2Target == false)
				if (found2Target) {
					boolean targetNotInWS = false;
					targetNotInWS = isPathInsideADWS(targetPath,context);
					if (targetNotInWS)	{
						//cxnTarget indeed Out-Of-Workspace
						if (args != null)
						{ 
							if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
								umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 91 : Target indeed Out-Of-Workspace and Source Broken \n");
							}							
							if (args[PARAM_TRACES].equals("2") ){
								printOwnerTargetInfos(implementOwnerRel, null, context,umyout);
								printPathOfInstancesInfosTarget (targetPath, outOfScopeTarget,context,umyout);
							}	
							return 91;
						}
						else {
							printOwnerTargetInfos(implementOwnerRel, null, context);
							printPathOfInstancesInfosTarget (targetPath, outOfScopeTarget,context);
							return 91;
						}
					}
					else {
						//cxnTarget wrongly Out-Of-Workspace
						if (args != null)
						{ 
							if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
								umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 9 : Target wrongly Out-Of-Workspace and Source Broken \n");
							}							
							if (args[PARAM_TRACES].equals("2") ){
								printOwnerTargetInfos(implementOwnerRel, null, context,umyout);
								printPathOfInstancesInfosTarget (targetPath, outOfScopeTarget,context,umyout);
							}	
							return 9;
						}
						else {
							printOwnerTargetInfos(implementOwnerRel, null, context);
							printPathOfInstancesInfosTarget (targetPath, outOfScopeTarget,context);
							return 9;
						}	
					}
				} // end of if (found2Target == true)
				else
				{
						if (args != null)
						{ 
						if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
						umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 2 : Target OK\tSource Broken\tOwner OK\t" + "\n");
						}
						if (args[PARAM_TRACES].equals("2") ){
						// A null path makes printPathTargetInfos write only the owner reference
						// details.
						printPathTargetInfos(implementOwnerRel, null, context,umyout);
						}
						return 2;
					}
					else {
					printPathTargetInfos(implementOwnerRel, null, context);
					return 2;
					}
				}
			}  // end of if (pathTargetOK)
	// *********************************************************
	//
	// ImplTransformation connection with Target Broken 
	//
	// *********************************************************
			else if (
					(isPathBroken(targetPath, context)) && // target is Broken
					(isPathBroken(sourcePath, context)) && 
					(isOwnerRelationshipOK(implementOwnerRel, context)))
			{
				// Both sides broken with owner OK gives case 3, with the target details printed at
				// level 2.
				if (args != null)
				{ 
				if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
				umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 3 : Target Broken\tSource Broken\tOwner OK" + "\n");
				}
				if (args[PARAM_TRACES].equals("2") ){
				printPathTargetInfos(implementOwnerRel, targetPath, context,umyout);
				}
				return 3;
				}
				else {
					printPathTargetInfos(implementOwnerRel, targetPath, context);
					return 3;
				}
			}// end of if (pathTargetBroken)

	// *********************************************************
	//
	// ImplTransformation connection with Target Removal 
	//
	// *********************************************************
			else if ((targetPath == null) && (isPathBroken(sourcePath, context)) && 
					(isOwnerRelationshipOK(implementOwnerRel, context)))
			{
				// Target removed, source broken, owner OK gives case 4. Like case 7 below, it
				// prints only the one-line trace.
				if (args != null && (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") )){
				umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 4 : Target Removed\tSource Broken\tOwner OK" + "\n");
				}
				return 4;
			}// end of else if ((targetPath == null) && (isPathBroken(sourcePath)))

	// *********************************************************
	//
	// ImplTransformation connection with Target Removal - Source Removed
	//
	// *********************************************************
			else if ((targetPath == null) && (sourcePath == null) && 
					(isOwnerRelationshipOK(implementOwnerRel, context)))
			{
				// Reached when neither slot of the path array holds a path, meaning the connection
				// owns no path with either role.
				if (args != null && (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") )){
				umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 7 : Target Removed\tSource Removed\tOwner OK" + "\n");
				}
				return 7;
			}// end of else if ((targetPath == null) && (sourcePath == null)) 	

	// *********************************************************
	//
	// ImplTransformation connection with OK Target Element only
	//
	// *********************************************************
			
			else if (
				(isPathOK(targetPath, context)) // target SR is OK
				&& (null == sourcePath)
				&& (isOwnerRelationshipOK(implementOwnerRel, context)))
					{
					// Source removed and target OK: the target tags decide between 91, 9 and case
					// 5.
					String outOfScopeTargetString = getAttributeValueFromPath(targetPath,"OutOfScopes", context);
						String[] outOfScopeTarget = outOfScopeTargetString.split("\\|");
						boolean found2Target = false;
						int i=0;
						if (found2Target == false){
							while ((i<outOfScopeTarget.length) && (found2Target == false))
							{
								if (outOfScopeTarget[i].equals("2")){
									found2Target = true;
								}
								i++;
							}
						}
						if (found2Target) {
							boolean targetNotInWS = false;
							targetNotInWS = isPathInsideADWS(targetPath,context);
							if (targetNotInWS)	{
								//cxnTarget indeed Out-Of-Workspace
								if (args != null)
								{ 
									if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
										umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 91 : Target indeed Out-Of-Workspace and Source Removed \n");
									}							
									if (args[PARAM_TRACES].equals("2") ){
										printOwnerTargetInfos(implementOwnerRel, null, context,umyout);
										printPathOfInstancesInfosTarget (targetPath, outOfScopeTarget,context,umyout);
									}	
									return 91;
								}
								else {
									printOwnerTargetInfos(implementOwnerRel, null, context);
									printPathOfInstancesInfosTarget (targetPath, outOfScopeTarget,context);
									return 91;
								}
							}
								else {
									//cxnTarget wrongly Out-Of-Workspace
									if (args != null)
									{ 
										if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
											umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 9 : Target wrongly Out-Of-Workspace and Source Removed \n");
										}							
										if (args[PARAM_TRACES].equals("2") ){
											printOwnerTargetInfos(implementOwnerRel, null, context,umyout);
											printPathOfInstancesInfosTarget (targetPath, outOfScopeTarget,context,umyout);
										}	
										return 9;
									}
									else {
										printOwnerTargetInfos(implementOwnerRel, null, context);
										printPathOfInstancesInfosTarget (targetPath, outOfScopeTarget,context);
										return 9;
									}
								}
							} // end of if (found2Target == true)
							else
							{
								if (args != null)
								{ 
									if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
										umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 5 : Target OK\tSource Removed\tOwner OK" + "\n");
								}							
									return 5;
								}
								else {
									return 5;
								}
							}	
					}// end of else if ((isPathOK(targetPath)) && (null == sourcePath)
	// *********************************************************
	//
	// ImplTransformation connection with Target Broken and Source Removed
	//
	// *********************************************************
			else if (
				(isPathBroken(targetPath, context)) 
				&& (sourcePath == null)
				&& (isOwnerRelationshipOK(implementOwnerRel, context))
			)
			{
				// Target broken and source removed, with owner OK, gives case 6.
				if (args != null)
				{ 
					if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
						umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 6 : Target Broken\tSource Removed\tOwner OK" + "\n");
					}	
					if (args[PARAM_TRACES].equals("2") ){
						printPathTargetInfos(implementOwnerRel, targetPath, context,umyout);	
					}
					return 6;
				}
				else {
					printPathTargetInfos(implementOwnerRel, targetPath, context);
					return 6;
				}
			}			
			else { // all other cases
				//Handle hereafter the COMPLEXITY CAUSE by scope connection having its source SR pointing a REF
				String sourceToWorstScope=""; 
				// This branch is also reached when the owner is not OK. If either path is null,
				// getAttributeValueFromPath returns null, the split below throws, and the catch
				// returns 0.
				sourceToWorstScope = getAttributeValueFromPath(sourcePath, "OutOfScopes", context);
				String targetToWorstScope="";
				targetToWorstScope = getAttributeValueFromPath(targetPath, "OutOfScopes", context);

				String[] singleOutOfScopeValueSource = sourceToWorstScope.split("\\|");
				String[] singleOutOfScopeValueTarget = targetToWorstScope.split("\\|");

				int i = 0;
				boolean found2Target = false;
				boolean found2Source = false;
				// The target tags are scanned only when the source has no 2 tag, so found2Target
				// stays false whenever found2Source is true.
				while ((i<singleOutOfScopeValueSource.length) && (found2Source == false))
				{
					if (singleOutOfScopeValueSource[i].equals("2")){
						found2Source = true;
					}
					i++;
				}
				if (found2Source == false)	{
					i=0;
					while ((i<singleOutOfScopeValueTarget.length) && (found2Target == false))
					{
						if (singleOutOfScopeValueTarget[i].equals("2")){
							found2Target = true;
						}
						i++;
					} //end of while ((i<size) ....
				}

				// Example: source tags "0|0" and target tags "0|2" set found2Target. If neither
				// path has a workspace id on every element, the result is case 9.
				if (found2Target || found2Source) {
					boolean sourceOrtargetInWS = false;
					// The target path is checked only if the source check gave false. Either one
					// being true gives case 91.
					sourceOrtargetInWS=isPathInsideADWS(sourcePath,context);
					if (!sourceOrtargetInWS){
						sourceOrtargetInWS=isPathInsideADWS(targetPath,context);
					}
					if (sourceOrtargetInWS) {
						if (args != null) {
							if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
								umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 91 : Target or Source is indeed Out-Of-Workspace \n");
							}
							if (args[PARAM_TRACES].equals("2")) {
								printOwnerTargetInfos(implementOwnerRel, null, context, umyout);
								printPathOfInstancesInfosSource(sourcePath, singleOutOfScopeValueSource, context, umyout);
								printPathOfInstancesInfosTarget(targetPath, singleOutOfScopeValueTarget, context, umyout);
							}
							return 91;
						}
						else {
							printOwnerTargetInfos(implementOwnerRel, null, context);
							printPathOfInstancesInfosSource(sourcePath, singleOutOfScopeValueSource, context);
							printPathOfInstancesInfosTarget(targetPath, singleOutOfScopeValueTarget, context);
							return 91;
						}
					} else {
						//cxnTarget or cxnSource wrongly Out-Of-Workspace
						if (args != null) {
							if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
								umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 9 : Target or Source is wrongly Out-Of-Workspace \n");
							}
							if (args[PARAM_TRACES].equals("2")) {
								printOwnerTargetInfos(implementOwnerRel, null, context, umyout);
								printPathOfInstancesInfosSource(sourcePath, singleOutOfScopeValueSource, context, umyout);
								printPathOfInstancesInfosTarget(targetPath, singleOutOfScopeValueTarget, context, umyout);
							}
							return 9;
						} else {
							printOwnerTargetInfos(implementOwnerRel, null, context);
							printPathOfInstancesInfosSource(sourcePath, singleOutOfScopeValueSource, context);
							printPathOfInstancesInfosTarget(targetPath, singleOutOfScopeValueTarget, context);
							return 9;
						}
					}
				}// end of  if (found2Target || found2Source)
				else {
					StringList uref0Pointer= null;
					// scope connections are searched from the physicalid of the owner reference
					String ownerPID =(getAttributeValueFromBusinessObject(implementOwnerRel.getFrom(), PID, context));
					// Looks for connections whose source-role path ends at the owner reference of
					// the connection under check. Exactly one is taken as its scope connection,
					// none gives case 8.1, and more than one leads to the warning below.
					uref0Pointer = getConnexionsPointingObjectWithIdWithSRRole(ownerPID, "PLM_ImplementLink_Source", context);
					if (uref0Pointer.size()==1) {// there is a scope connection
						// The single candidate's physical id is used for the BusinessObject and
						// for the where clause of the query below.
						BusinessObject scopeCnxBOS = new BusinessObject((String)uref0Pointer.get(0));
						if(scopeCnxBOS != null) {
							StringList selectWorkSpace = new StringList ();
							selectWorkSpace.addElement(PID);
							BusinessObjectWithSelect scopeBusWithsel = null;
				  			String cnxPIDQuery = (String)uref0Pointer.get(0);
		
				  			// The scope connection is read again through a query so that the path
				  			// selects come back with it, because getSourceAndTargetPaths reads
				  			// them from a BusinessObjectWithSelect.
				  			Query query = new Query();
							query.setBusinessObjectType(CNX_TYPE);
							query.setOwnerPattern("*");
							query.setVaultPattern("*");
															          
							String whereStatement = QUERY_PID + cnxPIDQuery;
							query.setWhereExpression(whereStatement);
										
							StringList selectStatements = new StringList();							 
							selectStatements.addElement(PATHS_PATH_ + ID);
							selectStatements.addElement(PATHS_PATH_ + PATH_ROLE);
							selectStatements.addElement(PATHS_PATH_ + ELT_PID);
							selectStatements.addElement(PATHS_PATH_ + ELT_LID);
							
						    QueryIterator iterator = null;
						    try 
						    {
						        // A query failure is swallowed and leaves scopeBusWithsel null.
						        // Both scope paths then stay null, none of the three tests below
						        // matches, and the result is the warning and 0.
						        iterator = query.getIterator(context, selectStatements, (short) 20);
						        if (iterator != null && iterator.hasNext()) 	{
						        	scopeBusWithsel = (BusinessObjectWithSelect) iterator.next();
	        		  		  	}
						    } catch (Exception ex) {
		        		  	}
	      		  		 	finally {
	      		  		  		if(iterator!=null) iterator.close();
	      	  				}
						    // scopeBusWithsel is the scope connection
						    Path scopeSourcePath = null;
							Path scopeTargetPath = null;
							if (scopeBusWithsel != null) {
									Path[] scopePathst1 = getSourceAndTargetPaths(scopeBusWithsel, context);
									if (scopePathst1 != null) {
										scopeSourcePath = scopePathst1[0];
										scopeTargetPath = scopePathst1[1];
									}
				  			}

						    // Scope source OK with scope target broken gives 83, with scope target
						    // removed gives 82, and both OK gives 0. Any other combination, such
						    // as a broken scope source, leads to the warning.
						    if (isPathOK(scopeSourcePath, context) && isPathBroken(scopeTargetPath, context))
						    {// Implement connection is OK, but the scope connection has its target SR broken
						    	
								if (args != null)
								{
									if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
										umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 8.3 : Implement connection is OK, but the scope connection has its target SR broken" + "\n");
									}
									if (args[PARAM_TRACES].equals("2") ){
										printPathTargetInfos(implementOwnerRel, null, context,umyout);
									}
									return 83;
								}	
								else {
									printPathTargetInfos(implementOwnerRel, null, context);
									return 83;
								}
						    }
						    else if (isPathOK(scopeSourcePath, context) && (scopeTargetPath == null))
						    {// Implement connection is OK, but the scope connection has its target SR removed
						    	
								if (args != null)
								{
									if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
										umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 8.2 : Implement connection is OK, but the scope connection has its target SR removed" + "\n");
									}
									if (args[PARAM_TRACES].equals("2") ){
										printPathTargetInfos(implementOwnerRel, null, context,umyout);
									}
									return 82;
								}	
								else {
									printPathTargetInfos(implementOwnerRel, null, context);
									return 82;
								}
						    }
						    else if (isPathOK(scopeSourcePath, context) && isPathOK(scopeTargetPath, context))
						    {// Implement connection and scope connection are OK
						    	
								// Implement connection and scope connection are both OK: case 0.
								if (args != null && (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") )){
									umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " has 2 SR AND Source SR is not broken. It must not be removed" + "\n");
								}							
								return 0;
						    }
						} // end of if (scopeCnxBOS != null)
					} // end of if (uref0Pointer.size()==1)
					else if (uref0Pointer.size()== 0)
					{
							// No connection has a source path ending at the owner reference: case
							// 8.1.
							if (args != null)
							{
								if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
									umyout.print("# The connection (" + nbCnxTotal + ") " + cnxPid + " is matching case 8.1 : Implement connection is OK, but its scope connection is missing" + "\n");
								}
								if (args[PARAM_TRACES].equals("2") ){
									printPathTargetInfos(implementOwnerRel, null, context,umyout);
								}
								return 81;
							}	
							else {
								printPathTargetInfos(implementOwnerRel, null, context);
								return 81;
							}
					}
				   // WARNING !!! no case matched
					if (args != null)
					{
					// Reached when the scope connection matches none of the three patterns above,
					// or when more than one candidate scope connection exists.
					if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2") ){
					umyout.print("# WARNING !!! The connection (" + nbCnxTotal + ") " + cnxPid + " is not matching any case. SHOULD NOT BE DELETED " + "\n");
					}
					}
					return 0;
				}		
				}
			}
		}// end of try
		catch (Exception exception)
		{
			return 0;
		}
	} // end of applySecondCheck

	/*
	 * isPathInsideADWS
	 * return true if the path exists and each of its elements has a workspace id defined. it returns false otherwise
	 */
	private static boolean isPathInsideADWS(Path path, Context context) {
		// Walks the elements in order and stops at the first one without a workspace id. Example:
		// for elements A and B, where A is a business object with workspaceid set and B is a
		// relationship with it empty, the result is true after A and false after B.
		boolean isInsideADWS = true;
		try {
			// A null path counts as outside, so a missing path cannot make this check true.
			if (path == null) {
				isInsideADWS = false;
				return isInsideADWS;
			}

			// A null element list makes size() throw, and the catch then returns false. An empty
			// list leaves the result true.
			StringList stringsPids = getListOfPIDElementsOfPath(path, context);
			int size = stringsPids.size();
			int i = 0;

			while ((i < size) && (isInsideADWS == true)) {
				BusinessObjectWithSelect busWithsel = null;
				RelationshipWithSelect relWithSel = null;
				String sourcePid = (String) stringsPids.get(i);
				boolean objectTypePresent = true;
				boolean relationshipPresent = true;
				// Check if it is a BO : if so, then do the workspace check.
				StringList wsSelect = new StringList(1);
				wsSelect.addElement(ATT_START + ATTRIBUTE_WORKSPACEID + Attr_END);
				// Each physical id is tried first as a business object, then as a relationship.
				BusinessObject bo = new BusinessObject(sourcePid);
				if ((bo == null) || (!bo.exists(context))) {
					objectTypePresent = false;
				} else if (bo != null) {
					busWithsel = bo.select(context, wsSelect);
					if (busWithsel != null) {
						isInsideADWS = isBusinessObjectInsideADWS(busWithsel);
					}
				}
				if (!bo.exists(context)) {
					Relationship rel = new Relationship(sourcePid);
					if (rel != null) {
						try {
							// An id that is neither an existing object nor an openable
							// relationship throws here. The rethrow reaches the outer catch, and
							// the whole check returns false.
							rel.open(context);
							rel.close(context);
						} catch (Exception exception) {
							relationshipPresent = false;
							throw exception;
						}

						// Reads the relationship's own workspaceid attribute through a one-id
						// select; element 0 is that relationship.
						relWithSel = (RelationshipWithSelect) Relationship.getSelectRelationshipData(context, new String[] {sourcePid}, wsSelect).getElement(0);
						// Check the workspaceid of the relationship
						if (relWithSel != null) {
							isInsideADWS = isRelationshipInsideADWS(relWithSel);
						}
					}
				}

				// the element is inside ADWS only if the BO or the relationship has a workspace id
				if (objectTypePresent) {
					if (isInsideADWS) {
						isInsideADWS = true;
					} else {
						isInsideADWS = false;
					}
				} else if (relationshipPresent) {
					if (isInsideADWS) {
						isInsideADWS = true;
					} else {
						isInsideADWS = false;
					}
				} else {
					isInsideADWS = false;
				}

				i++;
			} // end of while i < size;
			return isInsideADWS;
		} catch (Exception exec) { // non-ADWS
			return false;
		}
	}

	/*
	 * isBusinessObjectInsideADWS
	 * return true if the business object has a workspace id defined
	 */
  private static boolean isBusinessObjectInsideADWS(BusinessObjectWithSelect busWithsel)
	{
		// Any non-empty value counts, and the value itself is not inspected. A null from
		// getSelectData reads as outside.
		boolean isInADWS = false;
		String workspaceID = "";
		workspaceID = busWithsel.getSelectData(ATT_START + ATTRIBUTE_WORKSPACEID + Attr_END);
		if ((workspaceID != null) && !((workspaceID.equalsIgnoreCase("")))) {
			isInADWS = true;
		} 
		return isInADWS;
	}

  /*
   * isRelationshipInsideADWS
   * return true when relationship has a workspace ID attribute
   */
  private static boolean isRelationshipInsideADWS(RelationshipWithSelect relWithSel)
  {
	  // Same rule as for business objects: a workspaceid that is non-null and non-empty means
	  // inside.
	  boolean isInADWS = false;
	  String workspaceID = "";
	  workspaceID = relWithSel.getSelectData(ATT_START + ATTRIBUTE_WORKSPACEID + Attr_END);
	  if ((workspaceID != null) && !(workspaceID.equalsIgnoreCase("")))
	  {
		  isInADWS = true;
	  }
	  
	  return isInADWS;
  }
  
	/**
	 * 
	 *Gets attribute value from the specified object
	 */

	private static String getAttributeValueFromBusinessObject(BusinessObject boID, String attrName,Context context) throws Exception
	{
		// Example: physicalid is selected as physicalid, while PLMEntity.PLM_ExternalID is
		// selected as attribute[PLMEntity.PLM_ExternalID]. The same test picks the key used to
		// read the value back. Errors print a stack trace and give null.
		try {
			BusinessObjectWithSelect busWithsel;
			String sAttr;
			StringList sl = new StringList();			
			
			// This list of basic selectables is repeated in the read step below. A name added to
			// one test must be added to the other, or the read key will not match the select.
			if  (attrName.equals("id") || attrName.equals("name") // special fields
					|| attrName.equals("minorrevision") || attrName.equals("majorrevision")
					|| attrName.equals("current") || attrName.equals("logicalid")
					|| attrName.equals("physicalid") || attrName.equals("majorid")
					|| attrName.equals("versionid")  || attrName.equals("type")
					|| attrName.equals("organization"))
					
			{
				sl.addElement(attrName);
			}
			else {
				sl.addElement(ATT_START+attrName+Attr_END);
			}

			busWithsel = boID.select(context, sl);
			
			if  (attrName.equals("id")          || attrName.equals("name") // special fields
				|| attrName.equals("minorrevision") || attrName.equals("majorrevision")
				|| attrName.equals("current")       || attrName.equals("logicalid")
				|| attrName.equals("physicalid")    || attrName.equals("majorid")
				|| attrName.equals("versionid")     || attrName.equals("type")
				|| attrName.equals("organization"))
				
			{
				sAttr = busWithsel.getSelectData(attrName);
			}
			else
			{ 
				sAttr = busWithsel.getSelectData(ATT_START+attrName+Attr_END);
			}
			return sAttr;
		} catch (Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	} // end of getAttributeValueFromBusinessObject
	
	
	/**
	 *Gets attribute values from the specified object
	 */
	@SuppressWarnings ({ "unchecked", "rawtypes" })
		private static StringList getAttributeValueFromBusinessObject(BusinessObject boID, StringList attrSL,Context context) throws Exception
	{
		// Returns the values in the order of attrSL. printReferenceInfos depends on this, since it
		// reads them by index.
		try {
			BusinessObjectWithSelect busWithsel;
			String sAttr;
			StringList sl = new StringList();
			StringList sRetAttr = new StringList();
			
			for (int k = 0 ; k < attrSL.size() ; k ++){
			String attrName = (String) attrSL.elementAt(k);
			
				if  (attrName.equals("id") || attrName.equals("name") // special fields
						|| attrName.equals("minorrevision") || attrName.equals("majorrevision")
						|| attrName.equals("current") || attrName.equals("logicalid")
						|| attrName.equals("physicalid") || attrName.equals("majorid")
						|| attrName.equals("versionid")  || attrName.equals("type")
						|| attrName.equals("organization"))
						
				{
					sl.addElement(attrName);
				}
				else {
					sl.addElement(ATT_START+attrName+Attr_END);
				}
			}

			for (int k = 0 ; k < attrSL.size() ; k ++){
				// The select runs once per requested name, each time with the full list, and only
				// the value for the current name is kept.
				busWithsel = boID.select(context, sl);
				String attrName = (String) attrSL.elementAt(k);
			
			if  (attrName.equals("id")          || attrName.equals("name") // special fields
				|| attrName.equals("minorrevision") || attrName.equals("majorrevision")
				|| attrName.equals("current")       || attrName.equals("logicalid")
				|| attrName.equals("physicalid")    || attrName.equals("majorid")
				|| attrName.equals("versionid")     || attrName.equals("type")
				|| attrName.equals("organization"))
				
			{
				sAttr = busWithsel.getSelectData(attrName);
			}
			else
			{ 
				sAttr = busWithsel.getSelectData(ATT_START+attrName+Attr_END);
			}
			
			sRetAttr.addElement(sAttr);
			}
			return sRetAttr;
		} catch (Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
	} // end of getAttributeValueFromBusinessObject
	
	
	/**
	 *Gets attribute values from the specified relationship
	 */
	@SuppressWarnings ({ "unchecked", "rawtypes" })
		private static StringList getAttributeValueFromRelationship(Relationship boID, StringList attrSL,Context context) throws Exception
	{
		// The name of the Relationship handle is passed as the id to getSelectRelationshipData,
		// and element 0 of the result is read for each value. Errors give null without a stack
		// trace.
		try {
			String sAttr;
			RelationshipWithSelect relationship;
			String[] oid= new String[1];
			oid[0] =  boID.getName();
			
			StringList sl = new StringList();
			StringList sRetAttr = new StringList();
			
			for (int k = 0 ; k < attrSL.size() ; k ++){
			String attrName = (String) attrSL.elementAt(k);
			
				if  (attrName.equals("id") || attrName.equals("name") // special fields
						|| attrName.equals("minorrevision") || attrName.equals("majorrevision")
						|| attrName.equals("current") || attrName.equals("logicalid")
						|| attrName.equals("physicalid") || attrName.equals("majorid")
						|| attrName.equals("versionid")  || attrName.equals("type")
						|| attrName.equals("organization"))
						
				{
					sl.addElement(attrName);
				}
				else {
					sl.addElement(ATT_START+attrName+Attr_END);
				}
			}

			for (int k = 0 ; k < attrSL.size() ; k ++){
			// The relationship data are fetched again on each pass; only the current name's value
			// is added to the result.
			RelationshipWithSelectList relationshipWSL = Relationship.getSelectRelationshipData(context, oid, sl);
			
			relationship = (RelationshipWithSelect)relationshipWSL.getElement(0);
				String attrName = (String) attrSL.elementAt(k);
			
			if  (attrName.equals("id")          || attrName.equals("name") // special fields
				|| attrName.equals("minorrevision") || attrName.equals("majorrevision")
				|| attrName.equals("current")       || attrName.equals("logicalid")
				|| attrName.equals("physicalid")    || attrName.equals("majorid")
				|| attrName.equals("versionid")     || attrName.equals("type")
				|| attrName.equals("organization"))
				
			{
				sAttr = relationship.getSelectData(attrName);
			}
			else
			{ 
				sAttr = relationship.getSelectData(ATT_START+attrName+Attr_END);
			}
			
			sRetAttr.addElement(sAttr);
			}
			return sRetAttr;
		} catch (Exception exception)
		{
			return null;
		}
	} // end of getAttributeValueFromRelationship
	
	
	/**
	 *Gets attribute value from the specified relationship
	 */
		private static String getAttributeValueFromRelationship(Relationship boID, String attrName,Context context) throws Exception
	{
		// Single-name form of the relationship helper, used to read an instance's physicalid while
		// printing path elements.
		try {
			String sAttr;

			RelationshipWithSelect relationship;
			String[] oid= new String[1];
			oid[0] =  boID.getName();

			
			StringList sl = new StringList();

			
				if  (attrName.equals("id") || attrName.equals("name") // special fields
						|| attrName.equals("minorrevision") || attrName.equals("majorrevision")
						|| attrName.equals("current") || attrName.equals("logicalid")
						|| attrName.equals("physicalid") || attrName.equals("majorid")
						|| attrName.equals("versionid")  || attrName.equals("type")
						|| attrName.equals("organization"))
						
				{
					sl.addElement(attrName);
				}
				else {
					sl.addElement(ATT_START+attrName+Attr_END);
				}

			RelationshipWithSelectList relationshipWSL = Relationship.getSelectRelationshipData(context, oid, sl);
			
			relationship = (RelationshipWithSelect)relationshipWSL.getElement(0);
			
			
			if  (attrName.equals("id")          || attrName.equals("name") // special fields
				|| attrName.equals("minorrevision") || attrName.equals("majorrevision")
				|| attrName.equals("current")       || attrName.equals("logicalid")
				|| attrName.equals("physicalid")    || attrName.equals("majorid")
				|| attrName.equals("versionid")     || attrName.equals("type")
				|| attrName.equals("organization"))
				
			{
				sAttr = relationship.getSelectData(attrName);
			}
			else
			{ 
				sAttr = relationship.getSelectData(ATT_START+attrName+Attr_END);
			}
			

			return sAttr;
		} catch (Exception exception)
		{
			return null;
		}
	} // end of getAttributeValueFromRelationship
	
	/**
	 *Gets attribute value from the specified path
	 */
		private static String getAttributeValueFromPath(Path boID, String attrName,Context context) throws Exception
	{
		// Paths have their own short list of basic selectables: id, type, owner and value.
		// OutOfScopes, the name callers pass, is read as attribute[OutOfScopes]. A null path or
		// any read error gives null.
		try {
			String sAttr;

			String[] oid= new String[1];
			oid[0] =  boID.getName();

			
			StringList sl = new StringList();

			
				if  (attrName.equals("id") || (attrName.equals("type")) || (attrName.equals("owner")) || (attrName.equals("value")))
						
				{
					sl.addElement(attrName);
				}
				else {
					sl.addElement(ATT_START+attrName+Attr_END);
				}

			PathWithSelectList pathWSL = Path.getSelectPathData(context, oid, sl);
			PathWithSelect path = (PathWithSelect)pathWSL.get(0);
			
			if ((attrName.equals("id")) || (attrName.equals("type")) || (attrName.equals("owner")) || (attrName.equals("value")))
				
			{
				sAttr = path.getSelectData(attrName);
			}
			else
			{ 
				sAttr = path.getSelectData(ATT_START+attrName+Attr_END);
			}
			

			return sAttr;
		} catch (Exception exception)
		{
			return null;
		}
	} // end of getAttributeValueFromPath
	
	/*
	 * getPair [SReference;TReference]
	 */
	private static Path[] getSourceAndTargetPaths (BusinessObjectWithSelect busWithsel,Context context) throws Exception
	{
		// Slot 0 holds the source path (role PLM_ImplementLink_SourceReference5) and slot 1 the
		// target path (role PLM_ImplementLink_TargetReference3). A slot stays null when no path
		// has that role, which callers read as Removed. On error the whole array is null, which
		// leaves both paths null in applyFirstCheck and ends applySecondCheck as 0.
		Path[] referenceSourceAndTargetPaths = new Path[2];
		try {
			// Example: ids {"p1","","p2"} become {"p1","p2"} before the role lookup.
			StringList paths = busWithsel.getSelectDataList(PATHS_PATH_ + ID);
			StringList tempPaths = new StringList();
			// delete empty pids that are are not real SemanticRelation paths.
			int size = paths.size();
			for (int i=0;i<size;i++)
			{
				String pathID = (String) paths.get(i);
				if (null != pathID && !pathID.equals("")) {
					tempPaths.addElement(pathID);
				}
			}
			String[] pathsID = new String[tempPaths.size()];
			tempPaths.toArray(pathsID);
			StringList selectStmt = new StringList(1);
			selectStmt.addElement(PATH_ROLE);
			
			// get the 2 paths
			PathWithSelectList paresReferencePath = Path.getSelectPathData(context, pathsID, selectStmt, false);
			for (int i=0;i<paresReferencePath.size();i++) {
				PathWithSelect ipath = (PathWithSelect) paresReferencePath.get(i);
				// Roles are compared without regard to case. A path whose role matches neither
				// constant fills no slot, and a second path with the same role replaces the first.
				String role = ipath.getSelectData(PATH_ROLE);
				if (role.equalsIgnoreCase(SOURCE_PATH)) {
					referenceSourceAndTargetPaths[0] = ipath;
				}
				if (role.equalsIgnoreCase(TARGET_PATH)) {
					referenceSourceAndTargetPaths[1] = ipath;
				}
			}
			return referenceSourceAndTargetPaths;
		}
		catch (Exception exception) {
			return null;
		}
	} // end of getSourceAndTargetPaths
	
	/*
	 * getListOfPIDElementsOfPath
	 */
	private static StringList getListOfPIDElementsOfPath(Path myPath,Context context) {
		// Elements come back in path order; the print helpers take the last one as the element the
		// path ends at. null is returned for a read error, or when the id does not yield exactly
		// one path.
		try {
			String[] idPaths = new String[1];
			idPaths[0] = myPath.getName();
			StringList pathCriteria = new StringList(1);
			pathCriteria.addElement(ELT_PID);
			PathWithSelectList paresReferencePath  = Path.getSelectPathData(context, idPaths, pathCriteria, false);
			if (paresReferencePath.size() != 1) {// we have no path or more than one. Not expecting that
				return null;
			}
			else {
				PathWithSelect path = (PathWithSelect) paresReferencePath.get(0);
				return path.getSelectDataList(ELT_PID);
			}
		}	catch (Exception exception) {
			return null;
		}
	}// end of getListOfPIDElementsOfPath
	
	
	/*
	 * isPathBroken
	 * return true if an element of the path is neither an existing object nor an existing relationship
	 */
	private static boolean isPathBroken(Path myPath,Context context) 
	{
		// A null path is not broken. Together with isPathOK this gives three states: null means
		// removed, then broken, then OK.
		try {
			if (null == myPath) {
				return false;
			}
		StringList stringsPids = getListOfPIDElementsOfPath(myPath, context);
		int size = stringsPids.size();
		int i=0;
		boolean isBroken = false;
		while ((i<size) && (isBroken == false)) {	
			boolean objectTypePresent = true;
			boolean relationshipPresent = true;
			String sourcePid = (String) stringsPids.get(i);
			// Each element id is tested both as a business object and as a relationship, and the
			// path is broken only when both tests fail. Example: for elements {R1, I1}, where R1
			// exists and I1 can no longer be opened, the result is true.
			BusinessObject bo = new BusinessObject(sourcePid);
			if ((bo == null) || (!bo.exists(context)))
			{
				objectTypePresent = false;
			}
			Relationship rel = new Relationship(sourcePid);
			{
				try {
				rel.open(context);
				rel.close(context);
				}
				catch (MatrixException exception) {
					relationshipPresent = false;
				}
			}
			if ((objectTypePresent == false) && (relationshipPresent == false)) {// the element does not exist anymore
				isBroken = true;
			}
			i++;
		} // end of while
		if (isBroken) {
			return true;
		}
		} catch (Exception exec) {
			return true;
		}
		return false;
	}
	
	/*
	 * isPathOK
	 */
	private static boolean isPathOK(Path myPath,Context context)  throws Exception
	{
		// Callers pair this with isPathBroken so that a null path matches only the removed
		// branches.
		try {
		if (null == myPath) {
			return false;
		}
		if (isPathBroken(myPath, context)) {
			return false;
		}
		} catch (Exception exec) {
			return false;
		}
		return true;
	}
	
// printPathSourceInfos	
	private static void printPathSourceInfos (Relationship implementOwnerRel, Path path, Context context,PrintStream umyout) throws Exception
	{
		// Prints the owner reference, then the last element of the path. That element is printed
		// as a reference if it exists as a business object, otherwise as an instance relationship.
		// When the instance cannot be opened, every PLMCoreInstance with the same logical id is
		// listed instead.
		String referencePidSource;
		BusinessObject referenceSource;
		Relationship instanceSource;

		// Print Reference of Owner Relationship
		if ((implementOwnerRel != null) && (implementOwnerRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")))
		{
			BusinessObject cnxRef = implementOwnerRel.getFrom();
			if(cnxRef.exists(context))
			{
				umyout.print("# INFO for connection Owner Reference\n");
				printReferenceInfos(cnxRef, context, umyout);
			}
		}
		// Print Reference or Instance of the last Source Element
		if (path != null) {
			StringList stringsPids = getListOfPIDElementsOfPath(path, context);
			int size = stringsPids.size();
			if (size > 0) {
				// size-1 picks the last element of the path.
				referencePidSource = (String) stringsPids.get(size-1);
				// check if is a reference
				referenceSource = new BusinessObject(referencePidSource);
				if (referenceSource.exists(context)) {
					umyout.print("# INFO for Source Reference\n");
					printReferenceInfos(referenceSource, context,umyout);
				}
				else {
				  instanceSource = new Relationship(referencePidSource);
					try {
						umyout.print("# INFO for Source Instance\n");
						instanceSource.open(context);
						printInstanceInfos(instanceSource, context,umyout);
						instanceSource.close(context);
					}
					catch (MatrixException exception) {
						umyout.print("#  Instance with PID " + referencePidSource + " does not exists\n");			
						// get Instances with same logicalID as the last element of the path
  						umyout.print("#  Finding other instances with same logicalID\n");			
  						String sourceLogicalID;
  						// The logical ids come from a second read of the same path, in the same
  						// element order, so index sizeInst-1 names the same last element.
  						StringList mylistInstSource = getListOfLIDElementsOfPath(path, context); 
						int sizeInst = mylistInstSource.size();
						int nbInstances = 0;// default result
							if (sizeInst > 0) {
						    		sourceLogicalID = (String) mylistInstSource.get(sizeInst-1);
						    			RelationshipQuery query = new RelationshipQuery();
						    			query.setRelationshipType(QUERY_INSTANCE_TYPE);
						    			query.setVaultPattern("*");
						    			String whereStatement = QUERY_LID + sourceLogicalID;
						    			query.setWhereExpression(whereStatement);
						    			StringList pids = new StringList(); 					
						    			pids.addElement(PID);	
						    			RelationshipQueryIterator iterInstances = null; 
                                        // Instances are fetched in pages of 20; each one is opened
                                        // to print its details and closed again.
                                        iterInstances = query.getIterator(context, pids, (short) 20);
						    			Integer nbTmp = 0;
						    			while (iterInstances.hasNext()) { 
						    				nbTmp++;
						    				umyout.print("#  Info for found Instance #" + nbTmp + "\n");
						    				RelationshipWithSelect rws = (RelationshipWithSelect) iterInstances.next();
						    				String physicalID = rws.getSelectData(PID);
						    				instanceSource = new Relationship(physicalID);
						    				instanceSource.open(context);
						    				printInstanceInfos(instanceSource, context,umyout);
						    				instanceSource.close(context);
						    			}// end of while
						    			if (null != iterInstances) {
						    				iterInstances.close();
		    							}
						    			nbInstances = nbTmp;
						    			umyout.print("#  Number of instances with same logicalID: " + nbInstances + "\n");			
							} // endof if sizeInst>0
					} // end of catch
				} // end of check if is a reference
			}// if size> 0
		}
	} // end of printPathSourceInfos
	
// printPathSourceInfos	
	private static void printPathSourceInfos (Relationship implementOwnerRel, Path path, Context context) throws Exception
	{
		// Same content as the stream overload, built into InfosToWrite. The first assignment
		// replaces InfosToWrite only when the owner reference exists; otherwise the text below is
		// appended to what was already there.
		String referencePidSource;
		BusinessObject referenceSource;
		Relationship instanceSource;

		// Print Reference of Owner Relationship
		if ((implementOwnerRel != null) && (implementOwnerRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")))
		{
			BusinessObject cnxRef = implementOwnerRel.getFrom();
			if(cnxRef.exists(context))
			{
				InfosToWrite = "# INFO for connection Owner Reference\n";
				InfosToWrite = InfosToWrite + printReferenceInfos(cnxRef, context);
			}
		}
		// Print Reference or Instance of the last Source Element
		if (path != null) {
			StringList stringsPids = getListOfPIDElementsOfPath(path, context);
			int size = stringsPids.size();
			if (size > 0) {
				referencePidSource = (String) stringsPids.get(size-1);
				// check if is a reference
				referenceSource = new BusinessObject(referencePidSource);
				if (referenceSource.exists(context)) {
					InfosToWrite = InfosToWrite + "# INFO for Source Reference\n";
					InfosToWrite = InfosToWrite + printReferenceInfos(referenceSource, context);	
				}
				else {
				  instanceSource = new Relationship(referencePidSource);
					try {
						InfosToWrite = InfosToWrite + "# INFO for Source Instance\n";
						instanceSource.open(context);
						InfosToWrite = InfosToWrite + printInstanceInfos(instanceSource, context);
						instanceSource.close(context);
					}
					catch (MatrixException exception) {
						InfosToWrite = InfosToWrite + "#  Instance with PID " + referencePidSource + " does not exists\n";			
						// get Instances with same logicalID as the last element of the path
  						InfosToWrite = InfosToWrite + "#  Finding other instances with same logicalID\n";			
  						String sourceLogicalID;
  						StringList mylistInstSource = getListOfLIDElementsOfPath(path, context); 
						int sizeInst = mylistInstSource.size();
						int nbInstances = 0;// default result
							if (sizeInst > 0) {
						    		sourceLogicalID = (String) mylistInstSource.get(sizeInst-1);
						    			RelationshipQuery query = new RelationshipQuery();
						    			query.setRelationshipType(QUERY_INSTANCE_TYPE);
						    			query.setVaultPattern("*");
						    			String whereStatement = QUERY_LID + sourceLogicalID;
						    			query.setWhereExpression(whereStatement);
						    			StringList pids = new StringList(); 					
						    			pids.addElement(PID);	
						    			RelationshipQueryIterator iterInstances = null; 
                                        iterInstances = query.getIterator(context, pids, (short) 20);
						    			Integer nbTmp = 0;
						    			while (iterInstances.hasNext()) { 
						    				nbTmp++;
						    				InfosToWrite = InfosToWrite + "#  Info for found Instance #" + nbTmp + "\n";
						    				RelationshipWithSelect rws = (RelationshipWithSelect) iterInstances.next();
						    				String physicalID = rws.getSelectData(PID);
						    				instanceSource = new Relationship(physicalID);
						    				instanceSource.open(context);
						    				InfosToWrite = InfosToWrite + printInstanceInfos(instanceSource, context);
						    				instanceSource.close(context);
						    			}// end of while
						    			if (null != iterInstances) {
						    				iterInstances.close();
		    							}
						    			nbInstances = nbTmp;
						    			InfosToWrite = InfosToWrite + "#  Number of instances with same logicalID: " + nbInstances + "\n";			
							} // endof if sizeInst>0
					} // end of catch
				} // end of check if is a reference
			}// if size> 0
		}
	} // end of printPathSourceInfos
	
// printPathTargetInfos	
	private static void printPathTargetInfos (Relationship implementOwnerRel, Path path, Context context,PrintStream umyout) throws Exception
	{
		// Mirror of printPathSourceInfos for the target path. Called with a null path, it prints
		// only the owner reference.
		String referencePidTarget;
		BusinessObject referenceTarget;
		Relationship instanceTarget;

		// Print Reference of Owner Relationship
		if ((implementOwnerRel != null) && (implementOwnerRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")))
		{
			BusinessObject cnxRef = implementOwnerRel.getFrom();
			if(cnxRef.exists(context))
			{
				umyout.print("# INFO for connection Owner Reference\n");
				printReferenceInfos(cnxRef, context, umyout);
			}
		}
		// Print Reference or Instance of the last Target Element
		if (path != null) {
			StringList stringsPids = getListOfPIDElementsOfPath(path, context);
			int size = stringsPids.size();
			if (size > 0) {
				referencePidTarget = (String) stringsPids.get(size-1);
				// check if is a reference
				referenceTarget = new BusinessObject(referencePidTarget);
				if (referenceTarget.exists(context)) {
					umyout.print("# INFO for Target Reference\n");
					printReferenceInfos(referenceTarget, context,umyout);
				}
				else {
				  instanceTarget = new Relationship(referencePidTarget);
					try {
						umyout.print("# INFO for Target Instance\n");
						instanceTarget.open(context);
						printInstanceInfos(instanceTarget, context,umyout);
						instanceTarget.close(context);
					}
					catch (MatrixException exception) {
						umyout.print("#  Instance with PID " + referencePidTarget + " does not exists\n");			
						// get Instances with same logicalID as the last element of the path
  						umyout.print("#  Finding other instances with same logicalID\n");			
  						String targetLogicalID;
  						StringList mylistInstTarget = getListOfLIDElementsOfPath(path, context); 
						int sizeInst = mylistInstTarget.size();
						int nbInstances = 0;// default result
							if (sizeInst > 0) {
						    		targetLogicalID = (String) mylistInstTarget.get(sizeInst-1);
						    			RelationshipQuery query = new RelationshipQuery();
						    			query.setRelationshipType(QUERY_INSTANCE_TYPE);
						    			query.setVaultPattern("*");
						    			String whereStatement = QUERY_LID + targetLogicalID;
						    			query.setWhereExpression(whereStatement);
						    			StringList pids = new StringList(); 					
						    			pids.addElement(PID);	
						    			RelationshipQueryIterator iterInstances = null; 
                                        iterInstances = query.getIterator(context, pids, (short) 20);
						    			Integer nbTmp = 0;
						    			while (iterInstances.hasNext()) { 
						    				nbTmp++;
						    				umyout.print("#  Info for found Instance #" + nbTmp + "\n");
						    				RelationshipWithSelect rws = (RelationshipWithSelect) iterInstances.next();
						    				String physicalID = rws.getSelectData(PID);
						    				instanceTarget = new Relationship(physicalID);
						    				instanceTarget.open(context);
						    				printInstanceInfos(instanceTarget, context,umyout);
						    				instanceTarget.close(context);
						    			}// end of while
						    			if (null != iterInstances) {
						    				iterInstances.close();
		    							}
						    			nbInstances = nbTmp;
						    			umyout.print("#  Number of instances with same logicalID: " + nbInstances + "\n");			
							} // endof if sizeInst>0
					} // end of catch
				} // end of check if is a reference
			}// if size> 0
		}
	} // end of printPathTargetInfos
	
// printPathTargetInfos	
	private static void printPathTargetInfos (Relationship implementOwnerRel, Path path, Context context) throws Exception
	{
		// String form of the target printer, with the same replace-or-append behaviour on
		// InfosToWrite as the source form.
		String referencePidTarget;
		BusinessObject referenceTarget;
		Relationship instanceTarget;

		// Print Reference of Owner Relationship
		if ((implementOwnerRel != null) && (implementOwnerRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")))
		{
			BusinessObject cnxRef = implementOwnerRel.getFrom();
			if(cnxRef.exists(context))
			{
				InfosToWrite = "# INFO for connection Owner Reference\n";
				InfosToWrite = InfosToWrite + printReferenceInfos(cnxRef, context);
			}
		}
		// Print Reference or Instance of the last Target Element
		if (path != null) {
			StringList stringsPids = getListOfPIDElementsOfPath(path, context);
			int size = stringsPids.size();
			if (size > 0) {
				referencePidTarget = (String) stringsPids.get(size-1);
				// check if is a reference
				referenceTarget = new BusinessObject(referencePidTarget);
				if (referenceTarget.exists(context)) {
					InfosToWrite = InfosToWrite + "# INFO for Target Reference\n";
					InfosToWrite = InfosToWrite + printReferenceInfos(referenceTarget, context);	
				}
				else {
				  instanceTarget = new Relationship(referencePidTarget);
					try {
						InfosToWrite = InfosToWrite + "# INFO for Target Instance\n";
						instanceTarget.open(context);
						InfosToWrite = InfosToWrite + printInstanceInfos(instanceTarget, context);
						instanceTarget.close(context);
					}
					catch (MatrixException exception) {
						InfosToWrite = InfosToWrite + "#  Instance with PID " + referencePidTarget + " does not exists\n";			
						// get Instances with same logicalID as the last element of the path
  						InfosToWrite = InfosToWrite + "#  Finding other instances with same logicalID\n";			
  						String targetLogicalID;
  						StringList mylistInstTarget = getListOfLIDElementsOfPath(path, context); 
						int sizeInst = mylistInstTarget.size();
						int nbInstances = 0;// default result
							if (sizeInst > 0) {
						    		targetLogicalID = (String) mylistInstTarget.get(sizeInst-1);
						    			RelationshipQuery query = new RelationshipQuery();
						    			query.setRelationshipType(QUERY_INSTANCE_TYPE);
						    			query.setVaultPattern("*");
						    			String whereStatement = QUERY_LID + targetLogicalID;
						    			query.setWhereExpression(whereStatement);
						    			StringList pids = new StringList(); 					
						    			pids.addElement(PID);	
						    			RelationshipQueryIterator iterInstances = null; 
                                        iterInstances = query.getIterator(context, pids, (short) 20);
						    			Integer nbTmp = 0;
						    			while (iterInstances.hasNext()) { 
						    				nbTmp++;
						    				InfosToWrite = InfosToWrite + "#  Info for found Instance #" + nbTmp + "\n";
						    				RelationshipWithSelect rws = (RelationshipWithSelect) iterInstances.next();
						    				String physicalID = rws.getSelectData(PID);
						    				instanceTarget = new Relationship(physicalID);
						    				instanceTarget.open(context);
						    				InfosToWrite = InfosToWrite + printInstanceInfos(instanceTarget, context);
						    				instanceTarget.close(context);
						    			}// end of while
						    			if (null != iterInstances) {
						    				iterInstances.close();
		    							}
						    			nbInstances = nbTmp;
						    			InfosToWrite = InfosToWrite + "#  Number of instances with same logicalID: " + nbInstances + "\n";			
							} // endof if sizeInst>0
					} // end of catch
				} // end of check if is a reference
			}// if size> 0
		}
	} // end of printPathTargetInfos
	
	// printOwnerTargetInfos
	private static void printOwnerTargetInfos (Relationship implementOwnerRel, Relationship targetRel, Context context) throws Exception
	{
		// Appends only the owner reference to InfosToWrite, and only when the owner type matches
		// and its from-side object exists.
		if ((implementOwnerRel != null) && (implementOwnerRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")))
		{
			BusinessObject cnxRef = implementOwnerRel.getFrom();
			if(cnxRef.exists(context))
			{
				InfosToWrite = InfosToWrite + "# INFO for connection Owner Reference\n";
				InfosToWrite = InfosToWrite + printReferenceInfos(cnxRef, context);
			}
		}
	} // end of printOwnerTargetInfos
	
	// printOwnerTargetInfos
	private static void printOwnerTargetInfos (Relationship implementOwnerRel, Relationship targetRel, Context context, PrintStream umyout) throws Exception
	{
		// Stream form: prints the owner reference to umyout under the same conditions.
		if ((implementOwnerRel != null) && (implementOwnerRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")))
		{
			BusinessObject cnxRef = implementOwnerRel.getFrom();
			if(cnxRef.exists(context))
			{
				umyout.print("# INFO for connection Owner Reference\n");
				printReferenceInfos(cnxRef, context, umyout);
			}
		}
	} // end of printOwnerTargetInfos
	
	// printPathOfInstancesInfosSource	
	private static void printPathOfInstancesInfosSource (Path path, String[] out,Context context,PrintStream umyout) throws Exception
	{
		BusinessObject referenceSource;
		Relationship instanceSource;
		BusinessObject instanceImpOwn;
		BusinessObject instanceIIO;

		// Example: out {"0","2"} builds the tag line "0 - 2 - ". With two path elements, it prints
		// one REF or INS line per element; with a different element count, it prints nothing.
		StringList stringsPids = getListOfPIDElementsOfPath(path, context);
		int size = stringsPids.size();
		int i;// for loop
		String tag = "";
		for (i=0;i<out.length;i++) {
			tag += out[i] + " - ";
		}
		// only when there is one tag per element of the path
		if (size != out.length) {
			return;
		}
		else {
			umyout.print("#    SR Source tags : " + tag + "\n");			
			for (i=0;i<size;i++) {
				String sourceLogicalID = (String) stringsPids.get(i);
				referenceSource = new BusinessObject(sourceLogicalID);
				if (referenceSource.exists(context)) {
					umyout.print("#    REF : " + sourceLogicalID + "\n");
				}
		else {
			instanceSource = new Relationship(sourceLogicalID);
					try {
						instanceSource.open(context);
											
						// For an instance element the line shows the relationship's physical id,
						// then under OWN the physical id of its from-side object and under IIO
						// that of its to-side object.
						instanceImpOwn = instanceSource.getTo();
						instanceIIO = instanceSource.getFrom();
						
						String IPID = getAttributeValueFromRelationship(instanceSource, PID, context);
						String OPID = getAttributeValueFromBusinessObject(instanceImpOwn, PID, context);
						String PPID = getAttributeValueFromBusinessObject(instanceIIO, PID, context);
						
						instanceSource.close(context);
						umyout.print("#    INS : " + IPID + " ; OWN : " + PPID+ " ; IIO : " + OPID + "\n"); 
					}
					catch (Exception exec) {
						// Rethrown, so a failure here ends the calling check with 0 through that
						// check's catch.
						throw exec;
					}
				}// end of else instance
			}// end of for
		}
	} // end of printPathOfInstancesInfosSource
		
	// printPathOfInstancesInfosSource	
	private static void printPathOfInstancesInfosSource (Path path, String[] out,Context context) throws Exception
	{
		// Same output as the stream form, appended to InfosToWrite after the tag line.
		BusinessObject referenceSource;
		Relationship instanceSource;
		BusinessObject instanceImpOwn;
		BusinessObject instanceIIO;

		StringList stringsPids = getListOfPIDElementsOfPath(path, context);
		int size = stringsPids.size();
		int i;// for loop
		String tag = "";
		for (i=0;i<out.length;i++) {
			tag += out[i] + " - ";
		}
		// only when there is one tag per element of the path
		if (size != out.length) {
			return;
		}
		else {
			InfosToWrite = InfosToWrite + "#    SR Source tags : " + tag + "\n";			
			for (i=0;i<size;i++) {
				String sourceLogicalID = (String) stringsPids.get(i);
				referenceSource = new BusinessObject(sourceLogicalID);
				if (referenceSource.exists(context)) {
					InfosToWrite = InfosToWrite + "#    REF : " + sourceLogicalID + "\n";
				}
		else {
			instanceSource = new Relationship(sourceLogicalID);
					try {
						instanceSource.open(context);
											
						instanceImpOwn = instanceSource.getTo();
						instanceIIO = instanceSource.getFrom();
						
						String IPID = getAttributeValueFromRelationship(instanceSource, PID, context);
						String OPID = getAttributeValueFromBusinessObject(instanceImpOwn, PID, context);
						String PPID = getAttributeValueFromBusinessObject(instanceIIO, PID, context);
						
						instanceSource.close(context);
						InfosToWrite = InfosToWrite + "#    INS : " + IPID + " ; OWN : " + PPID+ " ; IIO : " + OPID + "\n"; 
					}
					catch (Exception exec) {
						throw exec;
					}
				}// end of else instance
			}// end of for
		}
	} // end of printPathOfInstancesInfosSource
		
	
	// printPathOfInstancesInfosTarget	
	private static void printPathOfInstancesInfosTarget (Path path, String[] out,Context context) throws Exception
	{
		// Target-path form, labelled SR Target tags and appended to InfosToWrite. It prints
		// nothing unless the tag count equals the element count.
		BusinessObject referenceSource;
		Relationship instanceSource;
		BusinessObject instanceImpOwn;
		BusinessObject instanceIIO;

		StringList stringsPids = getListOfPIDElementsOfPath(path, context);
		int size = stringsPids.size();
		int i;// for loop
		String tag = "";
		for (i=0;i<out.length;i++) {
			tag += out[i] + " - ";
		}
		// only when there is one tag per element of the path
		if (size != out.length) {
			return;
		}
		else {
			InfosToWrite = InfosToWrite + "#    SR Target tags : " + tag + "\n";			
			for (i=0;i<size;i++) {
				String sourceLogicalID = (String) stringsPids.get(i);
				referenceSource = new BusinessObject(sourceLogicalID);
				if (referenceSource.exists(context)) {
					InfosToWrite = InfosToWrite + "#    REF : " + sourceLogicalID + "\n";
				}
		else {
			instanceSource = new Relationship(sourceLogicalID);
					try {
						instanceSource.open(context);
											
						instanceImpOwn = instanceSource.getTo();
						instanceIIO = instanceSource.getFrom();
						
						String IPID = getAttributeValueFromRelationship(instanceSource, PID, context);
						String OPID = getAttributeValueFromBusinessObject(instanceImpOwn, PID, context);
						String PPID = getAttributeValueFromBusinessObject(instanceIIO, PID, context);
						
						instanceSource.close(context);
						InfosToWrite = InfosToWrite + "#    INS : " + IPID + " ; OWN : " + PPID+ " ; IIO : " + OPID + "\n"; 
					}
					catch (Exception exec) {
						throw exec;
					}
				}// end of else instance
			}// end of for
		}
	} // end of printPathOfInstancesInfosTarget
	
	// printPathOfInstancesInfosTarget	
	private static void printPathOfInstancesInfosTarget (Path path, String[] out,Context context,PrintStream umyout) throws Exception
	{
		// Stream form for the target path. Its rethrow also ends the calling check with 0.
		BusinessObject referenceSource;
		Relationship instanceSource;
		BusinessObject instanceImpOwn;
		BusinessObject instanceIIO;

		StringList stringsPids = getListOfPIDElementsOfPath(path, context);
		int size = stringsPids.size();
		int i;// for loop
		String tag = "";
		for (i=0;i<out.length;i++) {
			tag += out[i] + " - ";
		}
		// only when there is one tag per element of the path
		if (size != out.length) {
			return;
		}
		else {
			umyout.print("#    SR Target tags : " + tag + "\n");			
			for (i=0;i<size;i++) {
				String sourceLogicalID = (String) stringsPids.get(i);
				referenceSource = new BusinessObject(sourceLogicalID);
				if (referenceSource.exists(context)) {
					umyout.print("#    REF : " + sourceLogicalID + "\n");
				}
		else {
			instanceSource = new Relationship(sourceLogicalID);
					try {
						instanceSource.open(context);
											
						instanceImpOwn = instanceSource.getTo();
						instanceIIO = instanceSource.getFrom();
						
						String IPID = getAttributeValueFromRelationship(instanceSource, PID, context);
						String OPID = getAttributeValueFromBusinessObject(instanceImpOwn, PID, context);
						String PPID = getAttributeValueFromBusinessObject(instanceIIO, PID, context);
						
						instanceSource.close(context);
						umyout.print("#    INS : " + IPID + " ; OWN : " + PPID+ " ; IIO : " + OPID + "\n"); 
					}
					catch (Exception exec) {
						throw exec;
					}
				}// end of else instance
			}// end of for
		}
	} // end of printPathOfInstancesInfosTarget
	
	/************************************************************************/
	/***********************  printInstanceInfos ****************************/
	private static void printInstanceInfos (Relationship  instanceSource, Context context,PrintStream umyout) throws Exception {
		
		// Reads four values from the instance in one call and prints each by position: external
		// id, physical id, logical id, major id. A missing position prints a not-found line.
		// PLMInstance.PLM_ExternalID is not a basic selectable, so the helper reads it as
		// attribute[PLMInstance.PLM_ExternalID].
		if (null == instanceSource) {
			return;
		}
		String instancePid = instanceSource.getName();
		String PLM_EXTERNAL_ID = null;
		StringList selectStmt = new StringList();
		StringList valueList = new StringList();
		selectStmt.addElement(PLM_EXTERNALID_INST);
		selectStmt.addElement(PID);
		selectStmt.addElement("logicalid");
		selectStmt.addElement("majorid");
		valueList = getAttributeValueFromRelationship(instanceSource,selectStmt,context);
		if (null != instancePid) {
			umyout.print("#   Instance with PID: " + instancePid + "\n");
		
			if(valueList.size()>0){
				PLM_EXTERNAL_ID = (String) valueList.elementAt(0);
			}
			if (null != PLM_EXTERNAL_ID) {
				umyout.print("#    PLM_ExternalID: " + PLM_EXTERNAL_ID + "\n");
			}
			else {
				umyout.print("#    PLM_ExternalID attr was not found on" + instancePid + "\n");
			}
			String sPhysicalId = null;
			if(valueList.size()>1){
				sPhysicalId = (String) valueList.elementAt(1);
			}
			if (null != sPhysicalId) {
				umyout.print("#    PhysicalID: " + sPhysicalId + "\n");
			}
			else {
				umyout.print("#    PhysicalID attr was not found on" + instancePid + "\n");
			}
			String sLogicalId = null;
			if(valueList.size()>2){
				sLogicalId = (String) valueList.elementAt(2);
			}
			if (null != sLogicalId) {
				umyout.print("#    LogicalID: " + sLogicalId + "\n");
			}
			else {
				umyout.print("#    LogicalID attr was not found on" + instancePid + "\n");
			}
			String sMajorValue = null;
			if(valueList.size()>3){
				sMajorValue = (String) valueList.elementAt(3);
			}
			if (null != sMajorValue) {
				umyout.print("#    MajorID: " + sMajorValue + "\n");
			}
			else {
				umyout.print("#    MajorID attr was not found on" + instancePid + "\n");
			}
			
			// The to-side object of the instance is printed as the reference it belongs to.
			BusinessObject referenceInstance = instanceSource.getTo();
			if (null != referenceInstance) {
				umyout.print("#  which is the instance of the Reference below :\n");
				printReferenceInfos(referenceInstance, context,umyout);
			} // end of if (null != referenceInstance)
			else {
				System.out.println("Error reference of instance not found");
			}
		} // end of if (null != instancePid) 
	}// end of printInstanceInfos
	
	/************************************************************************/
	/***********************  printInstanceInfos ****************************/
	private static String printInstanceInfos (Relationship  instanceSource, Context context) throws Exception {
		// String form; returns empty text for a null instance.
		String infos = "";
		if (null == instanceSource) {
			return infos;
		}
		String instancePid = instanceSource.getName();
		String PLM_EXTERNAL_ID = null;
		StringList selectStmt = new StringList();
		StringList valueList = new StringList();
		selectStmt.addElement(PLM_EXTERNALID_INST);
		selectStmt.addElement(PID);
		selectStmt.addElement("logicalid");
		selectStmt.addElement("majorid");
		valueList = getAttributeValueFromRelationship(instanceSource,selectStmt,context);
		if (null != instancePid) {
			infos = "#   Instance with PID: " + instancePid + "\n";
		
			if(valueList.size()>0){
				PLM_EXTERNAL_ID = (String) valueList.elementAt(0);
			}
			if (null != PLM_EXTERNAL_ID) {
				infos = infos + "#    PLM_ExternalID: " + PLM_EXTERNAL_ID + "\n";
			}
			else {
				infos = infos + "#    PLM_ExternalID attr was not found on" + instancePid + "\n";
			}
			String sPhysicalId = null;
			if(valueList.size()>1){
				sPhysicalId = (String) valueList.elementAt(1);
			}
			if (null != sPhysicalId) {
				infos = infos + "#    PhysicalID: " + sPhysicalId + "\n";
			}
			else {
				infos = infos + "#    PhysicalID attr was not found on" + instancePid + "\n";
			}
			String sLogicalId = null;
			if(valueList.size()>2){
				sLogicalId = (String) valueList.elementAt(2);
			}
			if (null != sLogicalId) {
				infos = infos + "#    LogicalID: " + sLogicalId + "\n";
			}
			else {
				infos = infos + "#    LogicalID attr was not found on" + instancePid + "\n";
			}
			String sMajorValue = null;
			if(valueList.size()>3){
				sMajorValue = (String) valueList.elementAt(3);
			}
			if (null != sMajorValue) {
				infos = infos + "#    MajorID: " + sMajorValue + "\n";
			}
			else {
				infos = infos + "#    MajorID attr was not found on" + instancePid + "\n";
			}
			
			BusinessObject referenceInstance = instanceSource.getTo();
			if (null != referenceInstance) {
				infos = infos + "#  which is the instance of the Reference below :\n";
				infos = infos + printReferenceInfos(referenceInstance, context);
			} // end of if (null != referenceInstance)
			else {
				System.out.println("Error reference of instance not found");
			}
		} // end of if (null != instancePid) 
		return infos;
	}// end of printInstanceInfos
	
	/************************************************************************/
	/*********************** printReferenceInfos ****************************/
		private static void printReferenceInfos (BusinessObject  busRef, Context context, PrintStream umyout) throws Exception {
		// Selects eight values, organization included, and prints them by index, so the positions
		// must stay in step with the order of selectStmt.
		if (null == busRef) {
			return;
		}
		
		String dvID = busRef.getObjectId();
		umyout.print("#   Reference with ID: " + dvID + "\n");
		StringList valueList= new StringList();
		StringList selectStmt = new StringList();
		selectStmt.addElement(PLM_EXTERNALID);
		selectStmt.addElement("majorrevision");
		selectStmt.addElement("minorrevision");
		selectStmt.addElement("current");
		selectStmt.addElement(PID);
		selectStmt.addElement("logicalid");
		selectStmt.addElement("majorid");
		selectStmt.addElement("organization");
		valueList = getAttributeValueFromBusinessObject(busRef, selectStmt,context);
		if (null != dvID) {
			String PLM_EXTERNAL_ID = null;
			if(valueList.size()>0){
				PLM_EXTERNAL_ID = (String) valueList.elementAt(0);
			}
			if (null != PLM_EXTERNAL_ID) {
				umyout.print("#    PLM_ExternalID: " + PLM_EXTERNAL_ID + "\n");
			}
			else {
				umyout.print("#    PLM_ExternalID attr was not found on" + dvID + "\n");
			}
			String sMajor = null;
			if(valueList.size()>1){
				sMajor = (String) valueList.elementAt(1);
			}
			if (null != sMajor) {
				umyout.print("#    Major Version: " + sMajor + "\n");
			}
			else {
				umyout.print("#    Major Version attr was not found on" + dvID + "\n");
			}
			String sMinor = null;
			if(valueList.size()>2){
				sMinor = (String) valueList.elementAt(2);
			}
			if (null != sMinor) {
				umyout.print("#    Minor Version: " + sMinor + "\n");
			}
			else {
				umyout.print("#    Minor Version attr was not found on" + dvID + "\n");
			}
			String sMaturity = null;
			if(valueList.size()>3){
				sMaturity = (String) valueList.elementAt(3);
			}
			if (null != sMaturity) {
				umyout.print("#    Maturity: " + sMaturity + "\n");
			}
			else {
				umyout.print("#    Maturity attr was not found on" + dvID + "\n");
			}
			String sPhysicalId = null;
			if(valueList.size()>4){
				sPhysicalId = (String) valueList.elementAt(4);
			}
			if (null != sPhysicalId) {
				umyout.print("#    PhysicalID: " + sPhysicalId + "\n");
			}
			else {
				umyout.print("#    PhysicalID attr was not found on" + dvID + "\n");
			}
			
			String sLogicalId = null;
			if(valueList.size()>5){
				sLogicalId = (String) valueList.elementAt(5);
			}
			if (null != sLogicalId) {
				umyout.print("#    LogicalID: " + sLogicalId + "\n");
			}
			else {
				umyout.print("#    LogicalID attr was not found on" + dvID + "\n");
			}
			
			String sMajorValue = null;
			if(valueList.size()>6){
				sMajorValue = (String) valueList.elementAt(6);
			}
			if (null != sMajorValue) {
				umyout.print("#    MajorID: " + sMajorValue + "\n");
			}
			else {
				umyout.print("#    MajorID attr was not found on" + dvID + "\n");
			}
			String V_Organization = null;
			if(valueList.size()>7){
				V_Organization = (String) valueList.elementAt(7);
			}
			if (null != V_Organization) {
				umyout.print("#    V_Organization: " + V_Organization + "\n");
			}
			else {
				umyout.print("#    V_Organization attr was not found on" + dvID + "\n");
			}
			
		} // end of if (null != dvID)
	} // end of printReferenceInfos
	
	/************************************************************************/
	/*********************** printReferenceInfos ****************************/
		private static String printReferenceInfos (BusinessObject  busRef, Context context) throws Exception {
		// Selects seven values without organization, so the string form prints no V_Organization
		// line.
		String infos = "";
		if (null == busRef) {
			return infos;
		}
		
		String dvID = busRef.getObjectId();
		infos = "#   Reference with ID: " + dvID + "\n";
		StringList valueList= new StringList();
		StringList selectStmt = new StringList();
		selectStmt.addElement(PLM_EXTERNALID);
		selectStmt.addElement("majorrevision");
		selectStmt.addElement("minorrevision");
		selectStmt.addElement("current");
		selectStmt.addElement(PID);
		selectStmt.addElement("logicalid");
		selectStmt.addElement("majorid");
		valueList = getAttributeValueFromBusinessObject(busRef, selectStmt,context);
		if (null != dvID) {
			String PLM_EXTERNAL_ID = null;
			if(valueList.size()>0){
				PLM_EXTERNAL_ID = (String) valueList.elementAt(0);
			}
			if (null != PLM_EXTERNAL_ID) {
				infos = infos + "#    PLM_ExternalID: " + PLM_EXTERNAL_ID + "\n";
			}
			else {
				infos = infos + "#    PLM_ExternalID attr was not found on" + dvID + "\n";
			}
			String sMajor = null;
			if(valueList.size()>1){
				sMajor = (String) valueList.elementAt(1);
			}
			if (null != sMajor) {
				infos = infos + "#    Major Version: " + sMajor + "\n";
			}
			else {
				infos = infos + "#    Major Version attr was not found on" + dvID + "\n";
			}
			String sMinor = null;
			if(valueList.size()>2){
				sMinor = (String) valueList.elementAt(2);
			}
			if (null != sMinor) {
				infos = infos + "#    Minor Version: " + sMinor + "\n";
			}
			else {
				infos = infos + "#    Minor Version attr was not found on" + dvID + "\n";
			}
			String sMaturity = null;
			if(valueList.size()>3){
				sMaturity = (String) valueList.elementAt(3);
			}
			if (null != sMaturity) {
				infos = infos + "#    Maturity: " + sMaturity + "\n";
			}
			else {
				infos = infos + "#    Maturity attr was not found on" + dvID + "\n";
			}
			String sPhysicalId = null;
			if(valueList.size()>4){
				sPhysicalId = (String) valueList.elementAt(4);
			}
			if (null != sPhysicalId) {
				infos = infos + "#    PhysicalID: " + sPhysicalId + "\n";
			}
			else {
				infos = infos + "#    PhysicalID attr was not found on" + dvID + "\n";
			}
			
			String sLogicalId = null;
			if(valueList.size()>5){
				sLogicalId = (String) valueList.elementAt(5);
			}
			if (null != sLogicalId) {
				infos = infos + "#    LogicalID: " + sLogicalId + "\n";
			}
			else {
				infos = infos + "#    LogicalID attr was not found on" + dvID + "\n";
			}
			
			// MajorID starts as the logical id and is replaced only when a seventh value came
			// back.
			String sMajorValue = sLogicalId;
			if(valueList.size()>6){
				sMajorValue = (String) valueList.elementAt(6);
			}
			if (null != sMajorValue) {
				infos = infos + "#    MajorID: " + sMajorValue + "\n";
			}
			else {
				infos = infos + "#    MajorID attr was not found on" + dvID + "\n";
			}
		} // end of if (null != dvID)
		return infos;
	} // end of printReferenceInfos
	
	
	////////////////////////////////////////////////////////
	////////// getConnexionsPointingObjectWithIdWithSRRole ///
	////////////////////////////////////////////////////////
	protected static StringList getConnexionsPointingObjectWithIdWithSRRole(String objectId, String roleOfProductObject,Context context) throws Exception {
		// Finds semantic-relation paths in the vplm vault that have the implement source or target
		// role and end at objectId. It keeps the owners that the dictionary classes as kind of
		// PLMConnection and returns their physical ids. An owner is added once per matching path.
		StringList cnxTargetOrSource = new StringList();
        
        PathQuery myQuery = new PathQuery();
        
        myQuery.setPathType(_PATH_TYPE_AS_STRING_);
          
        // Setting query criteria
        myQuery.setVaultPattern(VPLM);   
        List srList = new List(1);
        srList.addElement(objectId);
        myQuery.setCriterion(PathQuery.ENDS_WITH, srList); // criterion to get path ending with objectID

        StringBuffer role = new StringBuffer();
        String externalRoleSourceRef = SOURCE_PATH;
        String externalRoleTargetRef = TARGET_PATH;
        
        role.append(PATH_ROLE).append(" == ");
        
        // Only the two implement role names map to a role value; the comparison ignores case.
        if(roleOfProductObject.equalsIgnoreCase("PLM_ImplementLink_Target")) {
               
            role.append(externalRoleTargetRef);
       
            } else if(roleOfProductObject.equalsIgnoreCase("PLM_ImplementLink_Source")) {
          
            role.append(externalRoleSourceRef);
        }
    
        myQuery.setWhereExpression(role.toString());
       
        StringList select = new StringList();  
        select.addElement(OWNER_ID); // get id of the owner of the path
        select.addElement(ELT_PID);  // get id of elements of the path
          
        StringList rselect = new StringList(1);
        rselect.addElement(OWNER_TYPE);  
          
        // OWNER_TYPE is passed as the relationship-level select list, and results come in pages of
        // 20.
        PathQueryIterator pathIter = myQuery.getIterator(context, select, (short) 20, rselect);
        if(pathIter != null){
            // Caches the dictionary class per type name, null results included, so each type is
            // looked up once per call.
            Map<String, IPLMDictionaryPublicClassItf> ownerClassCache = new HashMap<String, IPLMDictionaryPublicClassItf>();
            IPLMDictionaryPublicFactory dicoFactory = new IPLMDictionaryPublicFactory();
            IPLMDictionaryPublicItf dico = dicoFactory.getDictionary();
               	 
            while (pathIter.hasNext()) {
                PathWithSelect mPathWithSelect = (PathWithSelect) pathIter.next();
                
                // Get owner of the path
				String ownerId = mPathWithSelect.getSelectData(OWNER_ID);
				            
				// get the list of path elements (a list in case the path has more than one element)
				StringList elementp = mPathWithSelect.getSelectDataList(ELT_PID);

      // get last element of the  list
				int elementListSize = elementp.size() - 1;
				// On top of the ENDS_WITH criterion, this test keeps only paths whose last element
				// equals objectId exactly.
				String lastElementPhysicalid =(String) elementp.get(elementListSize);
		if (lastElementPhysicalid.equals(objectId)){
				
				BusinessObject relObj = new BusinessObject(ownerId);
				
				// Owners that no longer exist are skipped.
				if (relObj.exists(context) ) {

					StringList objectSelects = new StringList();
					objectSelects.addElement(PID);
					objectSelects.addElement(ATTR_PLM_EXTERNALID);
					objectSelects.addElement(TYPE);

					BusinessObjectWithSelect busWithsel = relObj.select(context, objectSelects);
					String busType = busWithsel.getSelectData(TYPE);
// get class of the owner of the path
					IPLMDictionaryPublicClassItf refClassItf = null;
					if(ownerClassCache.containsKey(busType))
					{
						refClassItf = ownerClassCache.get(busType);
					} else {
					  refClassItf = dico.getClass(context, busType);
					    ownerClassCache.put(busType, refClassItf);
					} // end of get class of the owner of the path
					if(refClassItf != null && refClassItf.isKindOf(context, PLM_CONNECTION_TYPE)) {
                        cnxTargetOrSource.addElement(busWithsel.getSelectData(PID));
					}// end of get refClassItf
				}
		
        }
    }
            pathIter.close();
        }

        return cnxTargetOrSource;
	}

	/*
	 * getListOfLIDElementsOfPath
	 */
	private static StringList getListOfLIDElementsOfPath(Path myPath,Context context) {
		// Logical-id counterpart of getListOfPIDElementsOfPath, with the same null rules. The
		// print helpers use the last logical id to find other instances.
		try {
			String[] idPaths = new String[1];
			idPaths[0] = myPath.getName();
			StringList pathCriteria = new StringList(1);
			pathCriteria.addElement(ELT_LID);
			PathWithSelectList paresReferencePath  = Path.getSelectPathData(context, idPaths, pathCriteria, false);
			if (paresReferencePath.size() != 1) {// we have no path or more than one. Not expecting that
				return null;
			}
			else {
				PathWithSelect path = (PathWithSelect) paresReferencePath.get(0);
				return path.getSelectDataList(ELT_LID);
			}
		}	catch (Exception exception) {
	    		return null;
		}
	}// end of getListOfLIDElementsOfPath
}// end of class
