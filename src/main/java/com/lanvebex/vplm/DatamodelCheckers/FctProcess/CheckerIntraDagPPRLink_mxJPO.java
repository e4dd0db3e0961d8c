/*
 * Scans the business objects of one chosen connection type and sorts each into case 0 to 9. The
 * case depends on whether its source and target semantic-relation paths are missing, hold an
 * element that no longer exists, or carry a "1" in their OutOfScopes attribute. mxMain parses the
 * arguments into the static settings, opens a transaction and queries the connections with path
 * selectables. It passes each result to the private applySecondCheck, counts the returned cases
 * and prints a summary. For cases 1 to 9 it writes a "delete bus <physicalid>;" line unless ODT
 * mode is on. The public applySecondCheck overload runs the same classification with no stream and
 * collects its text in InfosToWrite. Callers of that overload must first set the path roles
 * through the setters, or through an earlier mxMain, because path lookup compares roles against
 * those statics.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.matrixone.vplm.m1mapping.MappingManager;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Path;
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
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * All settings (connection type, path role names, mode flags) are static. They
 * are shared by every call in the same JVM, so one run's options carry into the next.
 */
public final  class CheckerIntraDagPPRLink_mxJPO {	
	/**
	 * When true, mxMain filters the query on the ADL_ODT_UUID environment value. It also
	 * suppresses the trace text, the delete lines and the timing line. mxMain and the public
	 * overload both reset it to false at entry.
	 */
	private static boolean ODTMode = false;
	/**
	 * Gates the owner lookup and the per-connection trace text written to a stream. The public
	 * overload forces it to true and leaves it that way, and mxMain sets it back to false before
	 * parsing.
	 */
	private static boolean PARAM_TRACES = false;
	/**
	 * Stays "NA" until -cnx_type picks a type. It is the business type queried in mxMain and
	 * appears in the header, summary and trace lines.
	 */
	private static String CNX_TYPE="NA";
	/**
	 * Role name that getSourceAndTargetPaths compares, ignoring case, with each path's
	 * RoleSemantics value to find the target path. A path whose role matches neither role name is
	 * ignored.
	 */
	private static String TARGET_PATH="NA";
	private static String SOURCE_PATH="NA";

	private static final String _PATH_TYPE_AS_STRING_	= "SemanticRelation";
	/**
	 * The constants below concatenate to "paths[SemanticRelation].path.", so that PATHS_PATH_ + ID
	 * reads "paths[SemanticRelation].path.id" and returns one value per semantic-relation path of
	 * the connection.
	 */
	private static final String PATHS_SELECTABLE		= "paths["+_PATH_TYPE_AS_STRING_+"]";
	private static final String PATH_SUBSELECTABLE		= ".path";
	private static final String PATHS_PATH_				= PATHS_SELECTABLE + PATH_SUBSELECTABLE + ".";
	private static final String PATH_ROLE              = "attribute[RoleSemantics]";
	private static final String ID                        = "id";
	private static final String NAME                      = "name";
	private static final String ELT_PID                   = "element.physicalid";
	private static final String ELT_LID                   = "element.logicalid";
	/**
	 * Chosen once at class load from MappingManager.nameMapping(). The same switch picks the
	 * prefixed or plain type and relationship names elsewhere in the class.
	 */
	private static final String ATTR_PLM_EXTERNALID = (MappingManager.nameMapping()) ? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]" : "attribute[PLMEntity.PLM_ExternalID]";
	private static 	final String CURRENT = "current";
	private static final String LID = "logicalid";
	private static final String PID = "physicalid";
	private static final String MINOR = "minorrevision"  ;
	private static final String MAJOR = "majorrevision"  ;

	/**
	 * Collects the text built when applySecondCheck runs with a null stream. The public overload
	 * empties it at the start of each call, so after a call it holds only the details of that one
	 * connection.
	 */
	private static String InfosToWrite="";

	/**
	 * Read this after calling the public applySecondCheck. Before any such call it returns the
	 * empty initial value.
	 */
	public static String getInfosToWrite()
	{
		return InfosToWrite;
	}


	
	/**
	 * Lets a caller of the public applySecondCheck set the source role without running mxMain.
	 * CNX_TYPE is not changed here.
	 */
	public static void setSOURCE_PATH(String sOURCE_PATH) {
		SOURCE_PATH = sOURCE_PATH;
	}

	/**
	 * Counterpart of setSOURCE_PATH for the target role. Both must match the RoleSemantics values
	 * stored on the paths, or the check sees a missing path.
	 */
	public static void setTARGET_PATH(String tARGET_PATH) {
		TARGET_PATH = tARGET_PATH;
	}
	
	/**
	 * Entry point. It accepts -cnx_type <DataRequirement|ProductFlow|TimeConstraint> (required),
	 * -nb_cnx_treat <n>, -trace, -output_file <path> and -ODT, in any order. Every argument error
	 * throws an Exception that the outer catch reports, so the run ends without querying. The
	 * connection loop runs inside one transaction that is aborted at the end, so the run only
	 * reads and writes to the output stream.
	 */
	public static void mxMain(Context ctx, String[] args) throws Exception
	{	
	
		QueryIterator connecIt   = null;
		// Output goes to standard output unless -output_file replaces it. The finally block closes
		// the stream only when it is no longer System.out.
		PrintStream output_file = System.out;

		ArrayList AlreadyAnalyzedConnections =new ArrayList();
		// Statics keep values from a previous run in the same JVM, so both mode flags are reset
		// before the arguments are parsed. CNX_TYPE and the roles are not reset and are
		// overwritten only by -cnx_type.
		ODTMode=false;
		PARAM_TRACES = false;

		// Integer.MAX_VALUE stands for no limit. The loop stops when nbCnxCheckedCount reaches
		// this value or the iterator is exhausted.
		int nbConnexionsTreat=Integer.MAX_VALUE;
		try
		{ 
    
			System.out.println("CheckerIntraDagPPRLink: getting all the args");
			
			boolean ConnecTypeMandatory=false;
			boolean ParamOutputMandatory=false;

			/* Parsing input args */
			for(int i=0;i<args.length;i++)
			{
				//The argument cnx_type will accept the 3 following values: DataRequirement | ProductFlow | TimeConstraint
				if ( args[i].equals("-cnx_type"))
				{
					// The flag is set before the value is checked, so "-cnx_type" with a bad value
					// still throws instead of falling through to the mandatory check.
					ConnecTypeMandatory=true;
					if ((i < args.length-1) )
					{
						// A value equal to another option keyword counts as missing. For example
						// "-cnx_type -trace" throws instead of treating "-trace" as the type.
						if ( (args[i+1].equals("-cnx_type")) || (args[i+1].equals("-nb_cnx_treat")) ||  (args[i+1].equals("-trace")) || (args[i+1].equals("-output_file")) || (args[i+1].equals("-ODT")))
						{
							System.out.println("Error: -cnx_type needs an argument");
							throw new Exception();
						}
						// Each accepted value sets all three statics together: the queried type,
						// prefixed with "VPLMtyp/" when nameMapping() is true, and the source and
						// target role names used to pick the two paths.
						if(args[i+1].equals("DataRequirement"))
						{
							CNX_TYPE=(MappingManager.nameMapping()) ? "VPLMtyp/DELFmiProcessPrerequisiteCnxCust" : "DELFmiProcessPrerequisiteCnxCust";
							TARGET_PATH="DELFmi_PrerequisiteCst_TargetReference3";
							SOURCE_PATH="DELFmi_PrerequisiteCst_SourceReference5";
						}
						else if(args[i+1].equals("ProductFlow"))
						{
							CNX_TYPE=(MappingManager.nameMapping()) ? "VPLMtyp/DELLmiMaterialPathCnxCust" : "DELLmiMaterialPathCnxCust";

							TARGET_PATH="DEL_MaterialPathINReference";
							SOURCE_PATH="DEL_MaterialPathOUTReference";
						}
						else if(args[i+1].equals("TimeConstraint"))
						{
							CNX_TYPE=(MappingManager.nameMapping()) ? "VPLMtyp/DELLmiTimeConstraintCnx" : "DELLmiTimeConstraintCnx";

							TARGET_PATH="DEL_LinkToConstrainedObjectReference";
							SOURCE_PATH="DEL_LinkToConstrainingObjectReference";
						}
						else
						{
							System.out.println("Error: the connexion should be one of those three: DataRequirement, ProductFlow or TimeConstraint");
							throw new Exception();
						}
						
						System.out.println("\nType of connexion that will be treated :"+CNX_TYPE);
					}
					else
					{
						System.out.println("Error: -cnx_type needs an argument");
						throw new Exception();
					}
				}
				//Only the first nb_cnx_treat will be treated.
				if ( args[i].equals("-nb_cnx_treat"))	
				{
					if (i < args.length-1) 
					{
						if ( (args[i+1].equals("-cnx_type")) || (args[i+1].equals("-nb_cnx_treat")) ||  (args[i+1].equals("-trace")) || (args[i+1].equals("-output_file")) || (args[i+1].equals("-ODT")))
						{
							System.out.println("Error: -nb_cnx_treat needs an argument");
							throw new Exception();
						}
						// Integer.parseInt throws NumberFormatException on text such as "ten",
						// which the outer catch turns into the end of the run.
						int nbCnx = Integer.parseInt(args[i+1]);
						// Zero or a negative count means all connections. For example
						// "-nb_cnx_treat 0" keeps MAX_VALUE, while "-nb_cnx_treat 50" stops the
						// loop after 50 connections.
						if ( nbCnx <= 0)
							{
							nbConnexionsTreat = Integer.MAX_VALUE;
							System.out.println("\nAll connections will be checked ");
							}
						else
						{
							nbConnexionsTreat = Integer.parseInt(args[i+1]);
							System.out.println("\n"+args[i+1]+" first connections only will be checked ");
						}
					}
					else
					{
						System.out.println("Error: -nb_cnx_treat needs an argument");
						throw new Exception();
					}
				}
				//When specified, it provides more details : detailed log about the external id of unique owner reference and types of path end points
				if ( args[i].equals("-trace"))
				{
					System.out.println("Traces activated");
					// Turns on the owner lookup and the detailed per-case lines written to the
					// output stream.
					PARAM_TRACES =true;
				}
				//User shall specify the mandatory argument output_file. User may  enter the full path of the output_file of the method.
				if ( args[i].equals("-output_file"))
				{
					ParamOutputMandatory=true;
					if (i < args.length-1) 
					{
						if ( (args[i+1].equals("-cnx_type")) || (args[i+1].equals("-nb_cnx_treat")) ||  (args[i+1].equals("-trace")) || (args[i+1].equals("-output_file")) || (args[i+1].equals("-ODT")))
						{
							System.out.println("Error: -output_file needs an argument");
							throw new Exception();
						}
						System.out.println("\nPrint to files "+args[i+1]);
						// FileOutputStream truncates an existing file at this path. If the file
						// cannot be created, the exception ends the run through the outer catch.
						output_file = new PrintStream(new FileOutputStream(args[i+1]));
					}
					else
					{
						System.out.println("Error: -output_file needs an argument");
						throw new Exception();
					}
				}
				//The ADL_ODT_UUID environment variable will be read to get the UUID of the application
				if ( args[i].equals("-ODT"))
				{
					// Only sets the flag. The environment variable is read later, when the query
					// is built.
					ODTMode=true;
					System.out.println("We are in ODT Mode");
				}
			}

			// Ends the run when the connection type is missing. Without -output_file the
			// output goes to stdout.
			if(!ConnecTypeMandatory)
			{
				System.out.println("ERROR: \"-cnx_type\" and \"-output_file\" are Mandatory argument, they must be used");
				throw new Exception();
			}

			// Counts every connection passed to applySecondCheck, whatever its case. It is
			// compared with nbConnexionsTreat in the loop and printed as the total in the summary.
			int nbCnxCheckedCount=0;// number of connections checked

			/* Starting Timer */
			long startTime = startTimer();


			/* Create final query: only on con type */
			Query selectQuery = new Query();                                    
			// The query takes every owner and vault and is restricted only by type, plus the
			// external-id filter in ODT mode.
			selectQuery.setBusinessObjectType(CNX_TYPE);
			selectQuery.setOwnerPattern("*");
			selectQuery.setVaultPattern("*");

			if(ODTMode)
			{
				/* We get the uuid from the environment */
				String ODTUUID = System.getenv("ADL_ODT_UUID");
				// "~~" is a wildcard match, so the filter keeps connections whose external id
				// contains the UUID anywhere. If the variable is unset, the concatenation inserts
				// the text "null" into the pattern.
				selectQuery.setWhereExpression(ATTR_PLM_EXTERNALID + " ~~ '*"+ ODTUUID +"*'");
			}

			/* Setting selectables */
			StringList busSelects = new StringList();										  
			// physicalid becomes the id in the delete line. The path id selectable is what
			// getSourceAndTargetPaths reads back to find the paths, so any object given to
			// applySecondCheck needs both values selected.
			busSelects.addElement(PID);

			busSelects.addElement(PATHS_PATH_ + ID); 
			busSelects.addElement(PATHS_PATH_ + PATH_ROLE); 
			busSelects.addElement(PATHS_PATH_ + ELT_PID);
			busSelects.addElement(PATHS_PATH_ + ELT_LID);


			/* aborting any previously started context */
			if(ctx.isTransactionActive())
			{
				// A transaction left open on the context is aborted first, so the start below
				// opens a fresh one for the query and the checks.
				System.out.println("Aborting previous transation");
				ctx.abort()	;	  
			}

			/* Starting context */
			ctx.start(false);

			/* Setting context to VPLM*/
			if(!ctx.getApplication().contains("VPLM"))ctx.setApplication("VPLM");	 
			System.out.println("\nContext : " + ctx.getApplication());
			System.out.println("");


		
			/* Printing header on output file */
			output_file.print("######################################################################################################\n");
			output_file.print("# CheckerIntraDagPPRLink_mxJPO V1.3 performed with VPLMJCheckerIntraDagPPRLink R2016x_build_04.10.2016 \n");
			output_file.print("# Checking all "+CNX_TYPE+"\n");
			output_file.print("######################################################################################################\n");


			/* Running queries */
			connecIt = selectQuery.getIterator(ctx, busSelects, (short) 20);
			// One counter per case, indexed by the value applySecondCheck returns, each printed in
			// the summary.
			int Case0Counter=0;
			int Case1Counter=0;
			int Case2Counter=0;
			int Case3Counter=0;
			int Case4Counter=0;
			int Case5Counter=0;
			int Case6Counter=0;
			int Case7Counter=0;
			int Case8Counter=0;
			int Case9Counter=0;
			/* iterating on connexions */  
			
			while (connecIt.hasNext() && ( nbCnxCheckedCount < nbConnexionsTreat))
			{
				BusinessObjectWithSelect boWSelect = connecIt.next();	
				int returnCode=0;
				nbCnxCheckedCount++; 

				// May print trace and delete lines to output_file for this connection. The
				// returned case only selects which counter grows.
				returnCode = applySecondCheck(args,output_file, ctx, boWSelect, nbCnxCheckedCount);
				switch(returnCode)
				{
				case 0:
					Case0Counter=Case0Counter+1;
					break;
				case 1:
					Case1Counter=Case1Counter+1;
					break;
				case 2:
					Case2Counter=Case2Counter+1;
					break;
				case 3:
					Case3Counter=Case3Counter+1;
					break;
				case 4:
					Case4Counter=Case4Counter+1;
					break;
				case 5:
					Case5Counter=Case5Counter+1;
					break;
				case 6:
					Case6Counter=Case6Counter+1;
					break;
				case 7:
					Case7Counter=Case7Counter+1;
					break;
				case 8:
					Case8Counter=Case8Counter+1;
					break;
				case 9:
					Case9Counter=Case9Counter+1;
					break;
				// The private applySecondCheck returns only values 0 to 9, so this branch is a
				// fallback that counts anything else as case 0.
				default:
					Case0Counter=Case0Counter+1;
					break;
				}
			}
			
			/* Printing results */
			output_file.print("\n\n");
			if (connecIt  != null)
				connecIt.close();
			// The transaction is aborted, not committed, after the loop. Nothing done during the
			// checks is saved.
			ctx.abort()	;

			output_file.print("#---------\n");
			output_file.print("# SUMMARY:\n");
			output_file.print("#---------\n");
			output_file.print("# Total number of "+CNX_TYPE+" checked : "+nbCnxCheckedCount+"\n");
			output_file.print("# Case 0 (Cnx is not matching any case) : Nb of cnx to keep : "+Case0Counter+"\n");
			output_file.print("# Case 1 (Target Out Of Scope;Source Out of scope) : Nb of cnx to remove : "+Case1Counter+"\n");
			output_file.print("# Case 2 (Target Out Of Scope ;Source OK) : Nb of cnx to remove : "+Case2Counter+"\n");
			output_file.print("# Case 3 (Target OK;Source Out of Scope) : Nb of cnx to remove : "+Case3Counter+"\n");
			output_file.print("# Case 4 (Target Removed;Source Out of Scope) : Nb of cnx to remove : "+Case4Counter+"\n");
			output_file.print("# Case 5 (Target Removed;Source OK) : Nb of cnx to remove : "+Case5Counter+"\n");
			output_file.print("# Case 6 (Target OK;Source Removed) : Nb of cnx to remove : "+Case6Counter+"\n");
			output_file.print("# Case 7 (Target Removed;Source Removed) : Nb of cnx to remove : "+Case7Counter+"\n");
			output_file.print("# Case 8 (Target Out of Scope;Source Removed) : Nb of cnx to remove : "+Case8Counter+"\n");
			
			output_file.print("# Case 9 (Target or Source Broken) : Nb of cnx detected : "+Case9Counter+"\n");


			// In ODT mode no timing line is written, so the ODT output holds only the header and
			// the summary lines.
			if ( !ODTMode )
			{
				/* Stopping Timer */
				long timeOfExecution = stopTimer(startTime);

				/* Printing time of execution */
				output_file.print("# Execution time of identifying implement links to be removed or removed: "+timeOfExecution+" ms\n");
			}

			output_file.print("\n\n");
			
			System.out.println("Output file successfully created !");
		}
		catch (Exception e)
		{
			/* Printing exception message */
			output_file.print(e.getMessage());
			output_file.print("\n\n");
			output_file.flush();
			/* Closing iterators */
			if(connecIt!=null)connecIt.close();
			/* Aborting context */
			ctx.abort();
			e.printStackTrace();
		}
		finally
		{
			// The file stream is closed here on both the normal and the error path, and System.out
			// is left open.
			if (output_file != System.out)
				output_file.close();
		}
	}

	/**
	 * Walks the relationships that point to the connection (getToRelationship) and returns the
	 * first whose type name equals "VPLMrel/PLMConnection/V_Owner", ignoring case. Its from-side
	 * is the owning reference. Any exception during the scan is swallowed and gives null, the same
	 * as finding no match.
	 */
	private static Relationship getOwnerRelationship(BusinessObjectWithSelect objectWithSlectReturnCode, Context ctx) throws Exception
	{
		try
		{
			RelationshipList relList = objectWithSlectReturnCode.getToRelationship(ctx);
			for (int j = 0; j<relList.size(); j++)
			{
				Relationship relacion = (Relationship) relList.get(j);
				String vtreltype = relacion.getTypeName();
				if ( vtreltype.equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner"))
				{
					return relacion;
				}
			}
		}
		catch (Exception e)
		{	
		}
		return null;
	}
	/**
	 * Function to start the timer
	 * @return start time
	 */
	private static long startTimer() {
		// Paired with stopTimer: a start at 1000 ms and an end at 1250 ms report 250 ms.
		return System.currentTimeMillis();
	}

	/**
	 * Function to stop the timer and subtract from the start time
	 * @param startTime the starting time
	 * @return execution time
	 */
	private static long stopTimer(long startTime) {
		long endTime = System.currentTimeMillis();

		return endTime - startTime;
	}

	/**
	 * Checks one connection without output file, details are gathered in InfosToWrite, emptied first
	 * 
	 * @param ctx
	 * @param boWSelect
	 * @param connecNb
	 * @return the case number of the connection
	 * @throws Exception
	 */
	public static int applySecondCheck(Context ctx, BusinessObjectWithSelect boWSelect, int connecNb) throws Exception
	{
		// The stream is null and traces are forced on with ODT off. As a result, owner details are
		// looked up, no delete line is written, and every matched case appends its text to
		// InfosToWrite. CNX_TYPE is not read on this path, but SOURCE_PATH and TARGET_PATH are.
		String args[]=null;
		PrintStream output_file = null;
	
		PARAM_TRACES=true;
		ODTMode=false;
		InfosToWrite="";

		return applySecondCheck(args,output_file, ctx, boWSelect, connecNb);
	}



	/**
	 * @param args
	 * @param output_file
	 * @param ctx
	 * @param boWSelect
	 * @param connecNb
	 * @return the case number of the connection
	 */
	private static int applySecondCheck(String args[],PrintStream output_file,  Context ctx, BusinessObjectWithSelect boWSelect, int connecNb) throws Exception
	{
		try
		{
			/* store physical id */
			String impCnxPhysicalId = boWSelect.getSelectData(PID);

			/* initializing values */

			String ExternalID ="NA";
			String MajorRevision= "NA";
			String MinorRevision= "NA";
			StringList bsel=new StringList();
			StringList odl=new StringList();

			// The owner lookup costs extra database calls, so it runs only when traces are on and
			// ODT mode is off.
			if (PARAM_TRACES)
				if ( !ODTMode )
				{	
					// getOwnerRelationship returns null when no V_Owner relationship is found. The
					// owner details then stay "NA".
					Relationship vPLMrelVOwner = getOwnerRelationship(boWSelect, ctx);
					String vtreltype = (vPLMrelVOwner != null) ? vPLMrelVOwner.getTypeName() : "";
					if ( vtreltype.equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner"))
					{
						BusinessObject busOwnerObj = vPLMrelVOwner.getFrom();
						// The owner's values are read only when the from-side object still exists.
						if (busOwnerObj.exists(ctx) == true)
						{

							/*
							 * Prepare retrieve external id and version
							 * for owner selectable using a business
							 * object
							 */
							bsel.addElement((MappingManager.nameMapping()) ? "VPLMatt/PLMEntity/PLM_ExternalID" :"PLMEntity.PLM_ExternalID");
							bsel.addElement(MAJOR);  // majorrevision
							bsel.addElement(MINOR);  // minorversion
							odl = getAttributeValueFromBusinessObject( busOwnerObj, bsel , ctx);
							if ( odl.size() > 1)
							{

								ExternalID =(String) odl.elementAt(0);
								MajorRevision =  (String) odl.elementAt(1);
								MinorRevision =  (String) odl.elementAt(2);
							}
						}
					}
				}


			/* obtaining source and target paths */
			Path targetPath = null;
			Path sourcePath = null;

			// Index 0 is the source and index 1 the target. A null array, returned on any failure
			// while reading paths, ends the check as case 0 with no delete line.
			Path TargetAndSourcePaths [] = getSourceAndTargetPaths(boWSelect, ctx);
			if (TargetAndSourcePaths == null)
			{
				targetPath = null;
				sourcePath = null;
				return 0;
			}
			else
			{
				// Either entry can be null when no path carries that role. Cases 4 to 8 treat a
				// null path as a removed end.
				sourcePath = TargetAndSourcePaths[0];
				targetPath = TargetAndSourcePaths[1];
			}

			/* initializing variables */
			String OutOfScopesAttributeTarget= "NA";
			if (targetPath != null)
				OutOfScopesAttributeTarget = getAttributeValueFromPath( targetPath, "OutOfScopes", ctx);

			String OutOfScopesAttributeSource= "NA";
			if (sourcePath != null)
				OutOfScopesAttributeSource = getAttributeValueFromPath( sourcePath, "OutOfScopes", ctx);

			boolean ALeastOneSourceOutOfScope=false;

			// OutOfScopes is split on "|". For "0|1|0" the tokens are "0", "1", "0", and the "1"
			// marks at least one out-of-scope entry.
			String[] Array_OutOfScopesAttribute=OutOfScopesAttributeSource.split("\\|");
			ArrayList ListOutOfScopesAttribute=new ArrayList();
				
			for (String s  : Array_OutOfScopesAttribute)
			{
				ListOutOfScopesAttribute.add(s);
				if (s.equals("1"))
					ALeastOneSourceOutOfScope=true;
			}
	
			boolean ALeastOneTargetOutOfScope=false;

			String[] Array_OutOfScopesAttributeT=OutOfScopesAttributeTarget.split("\\|");
			ArrayList ListOutOfScopesAttributeT=new ArrayList();
				
			for (String s  : Array_OutOfScopesAttributeT)
			{
				ListOutOfScopesAttributeT.add(s);
				if (s.equals("1"))
					ALeastOneTargetOutOfScope=true;
			}
			
			
			// All-in-scope requires that no token is "1" and that every token is exactly "0".
			// "0|0" gives true. "NA" and "" (split yields one empty token) give false. "0|2" gives
			// false here and also false for out-of-scope, so cases 1 to 3 cannot match it.
			boolean AreAllSourceInScope=!ALeastOneSourceOutOfScope;
			if (AreAllSourceInScope)
				for(int i=0;i<ListOutOfScopesAttribute.size();i++)
				{
					if (AreAllSourceInScope && !(((String)ListOutOfScopesAttribute.get(i)).equals("0")))
							AreAllSourceInScope=false;
				}
		
			boolean AreAllTargetInScope= !ALeastOneTargetOutOfScope;
			if (AreAllTargetInScope)
				for(int i= 0;i<ListOutOfScopesAttributeT.size();i++)
				{
					if (AreAllTargetInScope && !(((String)ListOutOfScopesAttributeT.get(i)).equals("0")))
							AreAllTargetInScope=false;
				}
		
			
			
			boolean SRSourceBroken = false;
			boolean LIDSourceBroken = false;
			String SourceType="";
			/* elements found with the same logical id as the broken source element */
			StringList sourceLidList=new StringList();

			// isPathBrokenPLM returns two flags: index 0 is true when the path has a broken
			// element, and index 1 is true when same-logical-id instances were found. "1" labels
			// the replacements as instances and "2" as ports. "2" is also used when nothing was
			// found.
			boolean isBrokenSource[] = isPathBrokenPLM(sourcePath, ctx,sourceLidList);
			SRSourceBroken=isBrokenSource[0];
			SourceType=isBrokenSource[1]?"1":"2";

			// An empty list means no port or instance shares the broken element's logical id, so
			// the element is broken in both PID and LID. When the list is filled, only the PID is
			// broken and the list holds replacement candidates.
			if(SRSourceBroken)
			{
				if (sourceLidList.size() == 0)
					LIDSourceBroken=true;
			}
			
			boolean SRTargetBroken = false;
			boolean LIDTargetBroken= false; 
			String  TargetType="";
			/* elements found with the same logical id as the broken target element */
			StringList targetLidList=new StringList();
			
			boolean isBrokenTarget[] =isPathBrokenPLM(targetPath, ctx,targetLidList);
			SRTargetBroken=isBrokenTarget[0];
			TargetType=isBrokenTarget[1]?"1":"2";
			
			if(SRTargetBroken)
			{
				if (targetLidList.size() == 0)
					LIDTargetBroken=true;
			}
			// A broken element on either side is enough for case 9, whatever the OutOfScopes
			// values say.
			boolean atLeastBrokenPart=SRTargetBroken || SRSourceBroken;
			
			
			/* Case 9: source or target path is broken */
			if((atLeastBrokenPart))
			{
				// With no stream, only the owner block is appended here. The case number and the
				// physical id are not recorded in InfosToWrite.
				if (output_file == null)
				{
					InfosToWrite +="\n# Owner Reference";
					InfosToWrite +=" | PLM_ExternalID : "+ExternalID;
					InfosToWrite +=" | Major Version : ";
					InfosToWrite +=MajorRevision;
					InfosToWrite +=" | Minor Version : ";
					InfosToWrite +=MinorRevision;
				}
				else
				{
					if (PARAM_TRACES)
					{
						if (!ODTMode)
						{
							output_file.print("\n");
							output_file.print("# Connection Type : ");
							output_file.print(CNX_TYPE);
							output_file.print(" | case 9 : source or target Broken ");
							output_file.print(" |  PhysicalID : " + impCnxPhysicalId);
						
						

							output_file.print("\n# Owner Reference");
							output_file.print(" | PLM_ExternalID : "+ExternalID);
							output_file.print(" | Major Version : ");
							output_file.print(MajorRevision);
							output_file.print(" | Minor Version : ");
							output_file.print(MinorRevision);

							output_file.print("\n");
						}
					}
				}
				// Only the target's label is built here. The source gets its own label below from
				// SourceType.
				String Type="";
				
				if (TargetType.equalsIgnoreCase("1"))
					Type +=" Target instance ";
				else if (TargetType.equalsIgnoreCase("2"))
					Type +=" Target port ";
				
				// PID broken but same-LID elements exist. Each candidate is listed with a number
				// starting at 1, so two matching ports appear as items 1 and 2.
				if (SRTargetBroken && !LIDTargetBroken)
				{
					if (output_file == null)
					{
						// Unlike the stream branch, these pieces are appended without line breaks
						// between them.
						InfosToWrite += "# Target SR broken in PID ";
						InfosToWrite += "# List of"+Type+"with same LID";
						for(int i= 0;i<targetLidList.size();i++)
							InfosToWrite +="#\t\t "+Type+ (i+1) +" : "+(String)targetLidList.get(i);
					}
					else
					{
						if (PARAM_TRACES)
						{			
							if (!ODTMode)
							{
								output_file.print("# Target SR broken in PID ");
								output_file.print("\n");
								output_file.print("# List of"+Type+"with same LID");
								for(int i= 0;i<targetLidList.size();i++)
								{
									output_file.print("\n");
									output_file.print("#\t\t "+Type+ (i+1) +" : "+(String)targetLidList.get(i));
								}
								output_file.print("\n");
							}
						}
					}
				}
				else if (SRTargetBroken && LIDTargetBroken)
				{
					if (output_file == null)
					{				
						InfosToWrite += "# Target SR broken in PID and LID";
					}
					else
					{
						if (PARAM_TRACES)
						{
							if (!ODTMode)
							{
								output_file.print("# Target SR broken in PID and LID");
								output_file.print("\n");
							}
						}
					}
				}
				// The source side repeats the target logic above, with the labels built from
				// SourceType.
				String Type2="";
				if (SourceType.equalsIgnoreCase("1"))
					Type2 +=" Source instance ";
				else if (SourceType.equalsIgnoreCase("2"))
					Type2 +=" Source  port ";
				
						
				if (SRSourceBroken && !LIDSourceBroken)
				{
					if (output_file == null)
					{
						InfosToWrite += "# Source SR broken in PID ";
						InfosToWrite += "# List of"+Type2+"with same LID";
						for(int i= 0;i<sourceLidList.size();i++)
							InfosToWrite +="#\t\t "+Type2+(i+1)+" : "+(String)sourceLidList.get(i);	
					}
					else
					{
						if (PARAM_TRACES)
						{			
							if (!ODTMode)
							{
								output_file.print("# Source SR broken in PID ");
								output_file.print("\n");
								output_file.print("# List of"+Type2+"with same LID");
								for(int i= 0;i<sourceLidList.size();i++)
								{
									output_file.print("\n");
									output_file.print("#\t\t "+Type2+(i+1)+" : "+(String)sourceLidList.get(i));
								}
								output_file.print("\n");
							}
						}
					}
				}
				else if (SRSourceBroken && LIDSourceBroken)
				{
					if (output_file == null)
					{
						InfosToWrite += "# Source SR broken in PID and LID";
					}
					else
					{
						if (PARAM_TRACES)
						{	
							if (!ODTMode)
							{
								output_file.print("# Source SR broken in PID and LID");
								output_file.print("\n");
							}
						}
					}			
				}
				// For case 9 the delete line depends only on ODT mode and a non-null stream, not
				// on PARAM_TRACES.
				if (output_file != null)
				{
					if (!ODTMode)
					{
						/* Connection to be removed */
						output_file.print("delete bus "+impCnxPhysicalId+";\n");
					}
				}
								return 9;	
			}
			else if(isPathOK(targetPath, ctx) && ALeastOneTargetOutOfScope && isPathOK(sourcePath, ctx) && ALeastOneSourceOutOfScope )
			{
				if (output_file == null)
				{
					InfosToWrite +="\n# Owner Reference";
					InfosToWrite +=" | PLM_ExternalID : "+ExternalID;
					InfosToWrite +=" | Major Version : ";
					InfosToWrite +=MajorRevision;
					InfosToWrite +=" | Minor Version : ";
					InfosToWrite +=MinorRevision;
				}
				else
				{
					if (PARAM_TRACES)
					{
						if (!ODTMode)
						{
							output_file.print("\n");
							output_file.print("# Connection Type : ");
							output_file.print(CNX_TYPE);
							output_file.print(" | case 1 : source Out Of Scope & target Out Of Scope ");
							output_file.print(" |  PhysicalID : " + impCnxPhysicalId);
						
						

							output_file.print("\n# Owner Reference");
							output_file.print(" | PLM_ExternalID : "+ExternalID);
							output_file.print(" | Major Version : ");
							output_file.print(MajorRevision);
							output_file.print(" | Minor Version : ");
							output_file.print(MinorRevision);

							output_file.print("\n");
						}
					}

					if (!ODTMode)
					{
						/* Connection to be removed */
						output_file.print("delete bus "+impCnxPhysicalId+";\n");
					}
				}
				return 1;								
			}
			else if(isPathOK(targetPath, ctx) && ALeastOneTargetOutOfScope && isPathOK(sourcePath, ctx) && AreAllSourceInScope )
			{
				if (output_file == null)
				{
					InfosToWrite +="\n# Owner Reference";
					InfosToWrite +=" | PLM_ExternalID : "+ExternalID;
					InfosToWrite +=" | Major Version : ";
					InfosToWrite +=MajorRevision;
					InfosToWrite +=" | Minor Version : ";
					InfosToWrite +=MinorRevision;
				}
				else
				{
					if (PARAM_TRACES)
					{
						if (!ODTMode)
						{
							output_file.print("\n");
							output_file.print("# Connection Type : ");
							output_file.print(CNX_TYPE);
							output_file.print(" | case 2 : target Out of scope. Source ok ");
							output_file.print(" |  PhysicalID : " + impCnxPhysicalId);
						
						

							output_file.print("\n# Owner Reference");
							output_file.print(" | PLM_ExternalID : "+ExternalID);
							output_file.print(" | Major Version : ");
							output_file.print(MajorRevision);
							output_file.print(" | Minor Version : ");
							output_file.print(MinorRevision);

							output_file.print("\n");
						}
					}
					if (!ODTMode)
					{
						/* Connection to be removed */
						output_file.print("delete bus "+impCnxPhysicalId+";\n");
					}
				
				}
				return 2;	
			}
			else if(isPathOK(targetPath, ctx) && AreAllTargetInScope && isPathOK(sourcePath, ctx) && ALeastOneSourceOutOfScope)
			{
				if (output_file == null)
				{
					InfosToWrite +="\n# Owner Reference";
					InfosToWrite +=" | PLM_ExternalID : "+ExternalID;
					InfosToWrite +=" | Major Version : ";
					InfosToWrite +=MajorRevision;
					InfosToWrite +=" | Minor Version : ";
					InfosToWrite +=MinorRevision;
				}
				else
				{
					if (PARAM_TRACES)
					{
						if (!ODTMode)
						{
							output_file.print("\n");
							output_file.print("# Connection Type : ");
							output_file.print(CNX_TYPE);
							output_file.print(" | case 3 : target ok. Source Out of scope ");
							output_file.print(" |  PhysicalID : " + impCnxPhysicalId);
						
						

							output_file.print("\n# Owner Reference");
							output_file.print(" | PLM_ExternalID : "+ExternalID);
							output_file.print(" | Major Version : ");
							output_file.print(MajorRevision);
							output_file.print(" | Minor Version : ");
							output_file.print(MinorRevision);

							output_file.print("\n");
						}
					}

					if (!ODTMode)
					{
						/* Connection to be removed */
						output_file.print("delete bus "+impCnxPhysicalId+";\n");
					}
					
				}
				return 3;	
			}
			else if(targetPath==null && isPathOK(sourcePath, ctx) && ALeastOneSourceOutOfScope)
			{
				if (output_file == null)
				{
					InfosToWrite +="\n# Owner Reference";
					InfosToWrite +=" | PLM_ExternalID : "+ExternalID;
					InfosToWrite +=" | Major Version : ";
					InfosToWrite +=MajorRevision;
					InfosToWrite +=" | Minor Version : ";
					InfosToWrite +=MinorRevision;
				}
				else
				{
					if (PARAM_TRACES)
					{
						if (!ODTMode)
						{
							output_file.print("\n");
							output_file.print("# Connection Type : ");
							output_file.print(CNX_TYPE);
							output_file.print(" | case 4 : target removed. Source Out of scope ");
							output_file.print(" |  PhysicalID : " + impCnxPhysicalId);
						
						

							output_file.print("\n# Owner Reference");
							output_file.print(" | PLM_ExternalID : "+ExternalID);
							output_file.print(" | Major Version : ");
							output_file.print(MajorRevision);
							output_file.print(" | Minor Version : ");
							output_file.print(MinorRevision);

							output_file.print("\n");
						}
					}

					if (!ODTMode)
					{
						/* Connection to be removed */
						output_file.print("delete bus "+impCnxPhysicalId+";\n");
					}

				}
				return 4;
			}
			else if(targetPath==null && isPathOK(sourcePath, ctx) && AreAllSourceInScope)
			{
				if (output_file == null)
				{
					InfosToWrite +="\n# Owner Reference";
					InfosToWrite +=" | PLM_ExternalID : "+ExternalID;
					InfosToWrite +=" | Major Version : ";
					InfosToWrite +=MajorRevision;
					InfosToWrite +=" | Minor Version : ";
					InfosToWrite +=MinorRevision;
				}	
				else
				{
					if (PARAM_TRACES)
					{
						if (!ODTMode)
						{
							output_file.print("\n");
							output_file.print("# Connection Type : ");
							output_file.print(CNX_TYPE);
							output_file.print(" | case 5 : target removed. Source ok ");
							output_file.print(" |  PhysicalID : " + impCnxPhysicalId);
						
						

							output_file.print("\n# Owner Reference");
							output_file.print(" | PLM_ExternalID : "+ExternalID);
							output_file.print(" | Major Version : ");
							output_file.print(MajorRevision);
							output_file.print(" | Minor Version : ");
							output_file.print(MinorRevision);

							output_file.print("\n");
						}
					}

					if (!ODTMode)
					{
						/* Connection to be removed */
						output_file.print("delete bus "+impCnxPhysicalId+";\n");
					}
					
				}
				return 5;	
			}
			else if(isPathOK(targetPath, ctx) && AreAllTargetInScope && sourcePath==null)
			{
				if (output_file == null)
				{
					InfosToWrite +="\n# Owner Reference";
					InfosToWrite +=" | PLM_ExternalID : "+ExternalID;
					InfosToWrite +=" | Major Version : ";
					InfosToWrite +=MajorRevision;
					InfosToWrite +=" | Minor Version : ";
					InfosToWrite +=MinorRevision;
				}
				else
				{
					if (PARAM_TRACES)
					{
						if (!ODTMode)
						{
							output_file.print("\n");
							output_file.print("# Connection Type : ");
							output_file.print(CNX_TYPE);
							output_file.print(" | case 6 : target ok. Source removed ");
							output_file.print(" |  PhysicalID : " + impCnxPhysicalId);
						
						

							output_file.print("\n# Owner Reference");
							output_file.print(" | PLM_ExternalID : "+ExternalID);
							output_file.print(" | Major Version : ");
							output_file.print(MajorRevision);
							output_file.print(" | Minor Version : ");
							output_file.print(MinorRevision);

							output_file.print("\n");
						}
					}

					if (!ODTMode)
					{
						/* Connection to be removed */
						output_file.print("delete bus "+impCnxPhysicalId+";\n");
					}
					
				}
				return 6;	
			}
			else if(targetPath==null && sourcePath==null)
			{
				if (output_file == null)
				{
					InfosToWrite +="\n# Owner Reference";
					InfosToWrite +=" | PLM_ExternalID : "+ExternalID;
					InfosToWrite +=" | Major Version : ";
					InfosToWrite +=MajorRevision;
					InfosToWrite +=" | Minor Version : ";
					InfosToWrite +=MinorRevision;
				}
				else
				{
					if (PARAM_TRACES)
					{
						if (!ODTMode)
						{
							output_file.print("\n");
							output_file.print("# Connection Type : ");
							output_file.print(CNX_TYPE);
							output_file.print(" | case 7 : target removed. Source removed ");
							output_file.print(" |  PhysicalID : " + impCnxPhysicalId);
						
						

							output_file.print("\n# Owner Reference");
							output_file.print(" | PLM_ExternalID : "+ExternalID);
							output_file.print(" | Major Version : ");
							output_file.print(MajorRevision);
							output_file.print(" | Minor Version : ");
							output_file.print(MinorRevision);

							output_file.print("\n");
						}
					}	
					if (!ODTMode)
					{
						/* Connection to be removed */
						output_file.print("delete bus "+impCnxPhysicalId+";\n");
					}
					
				}
				return 7;	
			}
			else if(isPathOK(targetPath, ctx) && ALeastOneTargetOutOfScope && sourcePath==null)
			{
				if (output_file == null)
				{
					InfosToWrite +="\n# Owner Reference";
					InfosToWrite +=" | PLM_ExternalID : "+ExternalID;
					InfosToWrite +=" | Major Version : ";
					InfosToWrite +=MajorRevision;
					InfosToWrite +=" | Minor Version : ";
					InfosToWrite +=MinorRevision;
				}
				else
				{
					if (PARAM_TRACES)
					{
						if (!ODTMode)
						{
							output_file.print("\n");
							output_file.print("# Connection Type : ");
							output_file.print(CNX_TYPE);
							output_file.print(" | case 8 : target out of scope. Source removed ");
							output_file.print(" |  PhysicalID : " + impCnxPhysicalId);
						
						

							output_file.print("\n# Owner Reference");
							output_file.print(" | PLM_ExternalID : "+ExternalID);
							output_file.print(" | Major Version : ");
							output_file.print(MajorRevision);
							output_file.print(" | Minor Version : ");
							output_file.print(MinorRevision);

							output_file.print("\n");
						}
					}	
					if (!ODTMode)
					{
						/* Connection to be removed */
						output_file.print("delete bus "+impCnxPhysicalId+";\n");
					}
					
				}
				return 8;	
			}
			else
			{
				if (output_file != null)
					if (PARAM_TRACES)
					{
						if (!ODTMode)
						{
							output_file.print("\n");
							output_file.print("# Connection Type : ");
							output_file.print(CNX_TYPE);
							output_file.print(" | not matching any case. SHOULD NOT BE DELETED ");
							output_file.print(" |  PhysicalID : " + impCnxPhysicalId);

							output_file.print("\n# Owner Reference");
							output_file.print(" | PLM_ExternalID : "+ExternalID);
							output_file.print(" | Major Version : ");
							output_file.print(MajorRevision);
							output_file.print(" | Minor Version : ");
							output_file.print(MinorRevision);

							output_file.print("\n");
						}
					}

				return 0;
			}
		}
		catch (Exception e)
		{
		}
		// Reached only through the catch above, so any failure while reading paths or attributes
		// is counted as case 0.
		return 0;
	}


	/**
	 * Get attributes of a business object
	 * 
	 * @param busObj
	 * @param attrName
	 *            list of selectables or attribute names
	 * @return list of attribute value
	 */
	private static StringList getAttributeValueFromBusinessObject( BusinessObject busObj, StringList attrName, Context ctx) throws Exception
	{
		try
		{
			BusinessObjectWithSelect boWSelect = null;
			String objId[] = new String[1];
			objId[0] = busObj.getObjectId();

			StringList busSelects = new StringList();
			StringList listOfValues = new StringList();

			// setting the selectables
			for (int i = 0; i < attrName.size(); i++)
			{
				String selectable = (String) attrName.elementAt(i);
				
				if ((!selectable.equals(ID)) && (!selectable.equals(NAME)) && (!selectable.equals(MINOR)) && (!selectable.equals(MAJOR)) && (!selectable.equals(CURRENT)) && (!selectable.equals(LID)) && (!selectable.equals(PID))&& (!selectable.equals("majorid")))
					selectable = "attribute[" + selectable+ "]";
				busSelects.addElement(selectable);
			}

			// The same select query runs once per requested name, and each pass reads back the
			// single value that belongs to that name.
			for (int i = 0; i < attrName.size(); i++)
			{
				/* executing the query */
				BusinessObjectWithSelectList boWSelectList = BusinessObject.getSelectBusinessObjectData(ctx, objId, busSelects);
				boWSelect = boWSelectList.getElement(0);

				// querying for selectable value
				String selectable = (String) attrName.elementAt(i);
				String attrValue = "";
				if ((!selectable.equals(ID)) && (!selectable.equals(NAME)) && (!selectable.equals(MINOR)) && (!selectable.equals(MAJOR)) && (!selectable.equals(CURRENT)) && (!selectable.equals(LID)) && (!selectable.equals(PID))&& (!selectable.equals("majorid")))
					attrValue = boWSelect.getSelectData("attribute["+ selectable + "]");
				else
					attrValue = boWSelect.getSelectData(selectable);
				listOfValues.addElement(attrValue);
			}
			return listOfValues;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a two-slot array: slot 0 holds the path whose role equals SOURCE_PATH and slot 1 the
	 * path whose role equals TARGET_PATH, both compared ignoring case. If several paths share a
	 * role, the later one in the result list wins. A role with no path leaves its slot null. Any
	 * exception returns null instead of an array.
	 */
	private static Path[] getSourceAndTargetPaths(BusinessObjectWithSelect objectWithSlectReturnCode, Context ctx) throws Exception
	{
		Path paths[] = new Path[2];
		try
		{
			/* initializing variables */
			StringList listOfpaths = objectWithSlectReturnCode.getSelectDataList(PATHS_PATH_+ ID);

			/* copy all path ids in an array of string */
			StringList listOfpaths2 = new StringList();
			for (int i = 0; i < listOfpaths.size(); i++)
			{
				String pathid = (String) listOfpaths.get(i);
				// Null and empty ids are dropped before the role query, so the id array holds only
				// usable ids.
				if (pathid != null && !pathid.equals(""))
					listOfpaths2.addElement(pathid);
			}

			String pathids[] = new String[listOfpaths2.size()];
			listOfpaths2.toArray(pathids);

			/* implementing object list */
			StringList sel = new StringList(1);
			sel.addElement(PATH_ROLE);

			/* executing the query to obtain path info */
			PathWithSelectList pathsWSelectList = null;
			// Each path's RoleSemantics value is fetched in a single call for all ids at once.
			pathsWSelectList = Path.getSelectPathData(ctx, pathids, sel,false );

			/* for each path of the list */
			int sizeOfPaths = pathsWSelectList.size();

			for (int i = 0; i < sizeOfPaths; i++)
			{
				PathWithSelect pws = (PathWithSelect) pathsWSelectList.get(i);
				String pathType = null;
				pathType = pws.getSelectData(PATH_ROLE);
				if (pathType.equalsIgnoreCase(SOURCE_PATH))
				{
					paths[0] = pws;
				}
				if (pathType.equalsIgnoreCase(TARGET_PATH))
				{
					paths[1] = pws;
				}
			}
		}
		catch (Exception e)
		{
			return null;
		}

		return paths;
	}

	
	/**
	 * Looks the path up by its name and returns the physical ids of its elements, in path order.
	 * It returns null when the lookup does not give exactly one path or throws. Callers call
	 * size() on the result, so a null makes them take their exception branch.
	 */
	private static StringList getListOfPIDElementsOfPath(Path path, Context ctx)
	{
		try
		{
			StringList listOfpaths2 = new StringList();
			String PathName = path.getName();
			listOfpaths2.addElement(PathName);
			String pathids[] = new String[listOfpaths2.size()];
			listOfpaths2.toArray(pathids);

			StringList sel = new StringList(1);
			sel.addElement(ELT_PID);

			PathWithSelectList pathsWSelectList = null;
			pathsWSelectList = Path.getSelectPathData(ctx, pathids, sel,false );
			int sizePathList=pathsWSelectList.size();
			if (sizePathList != 1)
			{
				return null;
			}
			else
			{
				PathWithSelect pathWithSelect=(PathWithSelect) pathsWSelectList.get(0);
				StringList result=pathWithSelect.getSelectDataList(ELT_PID);
				
				return result;
			}
		}
		catch (Exception e)
		{
		}

		return null;
	}

	/**
	 * Checks if a path is broken
	 * 
	 * @param path
	 *            of the connection
	 * @param ctx
	 * @return true is one path element is broken
	 */
	private static boolean isPathBroken(Path path, Context ctx)
	{
		try
		{
			
			if (path == null)
				return false;
			
			StringList listOfPIDElementsOfPath= getListOfPIDElementsOfPath(path, ctx);
			
			int sizeOfPath = listOfPIDElementsOfPath.size();
			boolean isBusBroken=false;
			boolean isRelBroken=false;
			boolean result = false;
			for (int i = 0; i < sizeOfPath && !result; i++)
			{
				isBusBroken=false;
				isRelBroken=false;
				/* getting current path element */
				String pathElementCurrent = (String) listOfPIDElementsOfPath.get(i);
				
				BusinessObject businessObject = new BusinessObject(pathElementCurrent);
				if (!businessObject.exists(ctx))
					isBusBroken = true;
				
				Relationship relationship = new Relationship(pathElementCurrent);

				try
				{
					relationship.open(ctx);
					relationship.close(ctx);
				}
				catch (MatrixException e)
				{
					isRelBroken = true;
				}
				if(isBusBroken && isRelBroken)
					result=true;
			}
			return result;
		}
		catch (Exception e)
		{
		}
		return true;
	}

	/**
	 * Check paths are ok.
	 * 
	 * @param path
	 *            of the connection
	 * @param ctx
	 * @return true if the path is ok
	 */
	private static boolean isPathOK(Path path, Context ctx) throws Exception
	{
		try
		{
			if (path == null)
				return false;
			else
			{
				if (isPathBroken(path, ctx))
					return false;
				else
					return true;
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * @param objectWithSlectReturnCode
	 * @param attrName
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	private static String getAttributeValueFromPath( Path objectWithSlectReturnCode, String attrName, Context ctx) throws Exception
		{
		try
		{
			String listOfpaths[] = new String[1];
			String pathName = objectWithSlectReturnCode.getName();
			listOfpaths[0] = pathName;

			StringList opn = new StringList();
			if ((!attrName.equals(ID)) && (!attrName.equals("type")) && (!attrName.equals("owner")) && (!attrName.equals("value")))
				opn.addElement("attribute[" + attrName + "]");
			else
				opn.addElement(attrName);

			/* querying */
			PathWithSelectList pathsWSelectList = null;
			pathsWSelectList = Path.getSelectPathData(ctx, listOfpaths, opn);
			PathWithSelect pws = (PathWithSelect) pathsWSelectList.get(0);

			String OutOfScopesAttributeValue = "";
			if ((!attrName.equals(ID)) && (!attrName.equals("type")) && (!attrName.equals("owner")) && (!attrName.equals("value")))
				OutOfScopesAttributeValue = pws.getSelectData("attribute[" + attrName + "]");
			else
				OutOfScopesAttributeValue = pws.getSelectData(attrName);

			return OutOfScopesAttributeValue;
		}
		catch (Exception e)
			{
			}

			return null;
	}

	/**
	 * Same lookup as getListOfPIDElementsOfPath, but it returns element logical ids. The two lists
	 * share positions, so index i in both refers to the same element.
	 */
	private static StringList getListOfLIDElementsOfPath(Path path, Context ctx)
	{
		try
		{
			StringList listOfpaths2 = new StringList();
			String PathName = path.getName();
			listOfpaths2.addElement(PathName);
			String pathids[] = new String[listOfpaths2.size()];
			listOfpaths2.toArray(pathids);

			StringList sel = new StringList(1);
			sel.addElement(ELT_LID);

			PathWithSelectList pathsWSelectList = null;
			pathsWSelectList = Path.getSelectPathData(ctx, pathids, sel,false );
			int sizePathList=pathsWSelectList.size();
			if (sizePathList != 1)
			{
				return null;
			}
			else
			{
				PathWithSelect pathWithSelect=(PathWithSelect) pathsWSelectList.get(0);
				StringList result=pathWithSelect.getSelectDataList(ELT_LID);
				
				return result;
			}
		}
		catch (Exception e)
			{
			}
	
		return null;
	}

	
	/**
	 * Searches for live elements that share the logical id of the broken element at position. It
	 * fills odl first with existing PLMPort objects, and only when none exist with PLMCoreInstance
	 * relationships that can still be opened. It returns true only when instances were found.
	 * Ports found give false with odl filled, and an empty odl means nothing was found.
	 */
	private static boolean isPathBrokenPLMForPIDinPosition(Path path,String brokenPid , int position,  Context ctx,StringList odl) throws Exception
	{
		try
		{
			boolean bool_return=false;

			// odl must arrive empty. This keeps results from an earlier call out of the list and
			// out of the case-9 LID decision.
			if(path==null || brokenPid.equalsIgnoreCase("") || position <0 || ctx==null || odl.size() !=0 )
			{
				return false;//Parameter issue
			}
			else
			{
				StringList listOfLIDElementsOfPath=getListOfLIDElementsOfPath(path, ctx);
				String LidOfElement="";

				// A position beyond the logical-id list leaves the id empty, which returns false
				// with odl still empty.
				if(position<listOfLIDElementsOfPath.size())
					LidOfElement=(String)listOfLIDElementsOfPath.get(position);
				
			
				if(LidOfElement.equalsIgnoreCase(""))
					return false;// LID issue
				else
				{	
					
					
					Query selectQuery = new Query();                                    
					selectQuery.setBusinessObjectType((MappingManager.nameMapping()) ? "VPLMtyp/PLMPort" : "PLMPort");
					selectQuery.setVaultPattern("*");
					// Matches on the exact logical id. Each port found is opened and its
					// physicalid is read through getAttributeValueFromBusinessObject.
					selectQuery.setWhereExpression("logicalid == "+LidOfElement);
					StringList sel = new StringList();
					sel.addElement(PID);
					
					QueryIterator connecIt = selectQuery.getIterator(ctx, sel, (short) 20);

					while (connecIt.hasNext())
					{
						BusinessObjectWithSelect boWSsib= connecIt.next();
					
						if (null!=boWSsib)
						{
						
							if (boWSsib.exists(ctx))
							{
								boWSsib.open(ctx);
								

					
								StringList tmpsel = new StringList(1);
								tmpsel.addElement(PID);

								StringList values= getAttributeValueFromBusinessObject(boWSsib, tmpsel, ctx);
						
								if(!values.isEmpty())
								{
									String tmp=(String)values.get(0);
									if (!tmp.equalsIgnoreCase(""))
									{
										odl.addElement(tmp);
									}
								}
						
								boWSsib.close(ctx);
							}
						}
					}
							
					if (connecIt != null)
						connecIt.close();
					
					// Instances are searched only when no port matched, so a port match stops the
					// search before this step.
					if (odl.isEmpty()) //It is not a port try Instance now
					{
						
						RelationshipQuery selectQuery2 = new RelationshipQuery();                                    
						selectQuery2.setRelationshipType((MappingManager.nameMapping()) ? "VPLMrel/PLMCoreInstance" : "PLMCoreInstance");
						selectQuery2.setVaultPattern("*");
						selectQuery2.setWhereExpression("logicalid == "+LidOfElement);
						

						/* Running queries */
						StringList sel2 = new StringList();
						sel2.addElement(PID);
						RelationshipQueryIterator connecIt2 = selectQuery2.getIterator(ctx, sel2, (short) 20);
						
						
						/* iterating on iterator*/
					
						while (connecIt2.hasNext())
						{
							RelationshipWithSelect relWSsib =connecIt2.next();

							
							String Pidcandidate="";
							// The candidate's physicalid is fetched first and then checked by
							// opening the relationship. An empty id is not added.
							Pidcandidate=getAttributeValueFromRelationship( relWSsib, PID, ctx);//pid of candidate
							
							if ((null!=relWSsib) && isExistingRelationship(Pidcandidate, ctx))
							{
								if (!Pidcandidate.equalsIgnoreCase(""))
									odl.addElement(Pidcandidate);

							}

						}
						
						if (connecIt2 != null)
							connecIt2.close();
						
						if(!odl.isEmpty())
						{
							bool_return=true;
						}
					}
					
				}
			}
			
			return bool_return;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	/**
	 * Returns two flags for a path: index 0 means an element is broken, and index 1 means
	 * same-logical-id instances were found for the first broken element. A null path gives false
	 * and false. An exception marks index 0 true and leaves index 1 as it was.
	 */
	private static boolean[] isPathBrokenPLM(Path path,  Context ctx,StringList odl)
	{
		boolean bool_return[]=new boolean[2];
		bool_return[0]=false;
		bool_return[1]=false;
	
		try
		{
			if (path == null)
				return bool_return;
		
			
			StringList listOfPIDElementsOfPath= getListOfPIDElementsOfPath(path, ctx);
			
			int sizeOfPath = listOfPIDElementsOfPath.size();
			boolean isBusBroken=false;
			boolean isRelBroken=false;
			boolean result = false;
			String brokenPid="";
			int position=-1;
		
			
			// The loop stops at the first broken element, so position and brokenPid always
			// describe the earliest broken one.
			for (int i = 0; i < sizeOfPath && !result; i++)
			{
				isBusBroken=false;
				isRelBroken=false;
				/* getting current path element */
				String pathElementCurrent = (String) listOfPIDElementsOfPath.get(i);
		
				BusinessObject businessObject = new BusinessObject(pathElementCurrent);
				if (!businessObject.exists(ctx))
					isBusBroken = true;
				
				Relationship relationship = new Relationship(pathElementCurrent);

				try
				{
					relationship.open(ctx);
					relationship.close(ctx);
				
				}
				catch (MatrixException e)
				{
					isRelBroken = true;
				}
				if(isBusBroken && isRelBroken)
				{
	
					result=true;
					brokenPid=pathElementCurrent;
					position=i;
				}
			}
			
			if(result)
				bool_return[0]=true;
			
			if(result && position >=0 && !brokenPid.equalsIgnoreCase("") )
			{
				// Called only when a broken element was found, with odl from the caller. The
				// replacement list is filled only in this case.
				bool_return[1]=isPathBrokenPLMForPIDinPosition(path, brokenPid, position, ctx,odl);
			}
				
			return bool_return;
		}
		catch (Exception e)
		{
		}
		bool_return[0]=true;
			
		return bool_return;
	}

	/**
	 * Get one attribute of one relationship
	 * 
	 * @param VPLMrelRelObj
	 * @param attrName
	 * @return the attribute value
	 */
	private static String getAttributeValueFromRelationship( Relationship VPLMrelRelObj, String attrName, Context ctx) throws Exception
	{

		try 
		{
			String objId[] = new String[1];
			
			objId[0] = VPLMrelRelObj.getName();

			StringList opn = new StringList();
			if ((!attrName.equals(ID)) && (!attrName.equals(NAME)) && (!attrName.equals(MINOR)) && (!attrName.equals(MAJOR)) && (!attrName.equals(CURRENT)) && (!attrName.equals(LID)) && (!attrName.equals(PID))&& (!attrName.equals("majorid")))
				opn.addElement("attribute[" + attrName + "]");
			else 
				opn.addElement(attrName);
			

			/* querying */
			RelationshipWithSelectList relWSList = Relationship.getSelectRelationshipData(ctx, objId, opn);
			RelationshipWithSelect relWS = relWSList.getElement(0);

			String tmp = "";
			if ((!attrName.equals(ID)) && (!attrName.equals(NAME)) && (!attrName.equals(MINOR)) && (!attrName.equals(MAJOR)) && (!attrName.equals(CURRENT)) && (!attrName.equals(LID)) && (!attrName.equals(PID)) && (!attrName.equals("majorid")))
				tmp = relWS.getSelectData("attribute[" + attrName + "]");
			else
				tmp = relWS.getSelectData(attrName);
			
			return tmp;
		}
		catch (Exception e) 
		{
		}

		return null;
	}
	
	  /**
	   * True when a relationship with this id can be opened and closed, false when opening throws
	   * MatrixException. Other exceptions are not caught here.
	   */
	  protected static boolean isExistingRelationship (String strRelID, Context ctx){
		  
	        try{

	        	Relationship VPLMrelObj= new Relationship(strRelID);
	        	VPLMrelObj.open(ctx);
	        	VPLMrelObj.close(ctx);

	          }

	        catch (MatrixException ex){

	            return false;

	        }

	        return true;
	        }
	
}
