package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.MQLCommand;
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

public final class GetPrdPrcsImplLinksToBeRemoved_mxJPO {

	private static int PARAM_OUTPUT_FILE = 0;// name of the outputfile
	private static int PARAM_TRACES = 1;// Traces activated if "1" or "2"
	private static int PARAM_CNXNB = 2;// # connections to check. 0 or less means all

	private static ArrayList<String> listOfCnxIDToRemove;
	private static boolean deleteMode;
	private static int ODTMode;

	private static final String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
	private static final String PATHS_SELECTABLE 	= "paths[" + _PATH_TYPE_AS_STRING_ + "]";
	private static final String PATH_SUBSELECTABLE 	= ".path";
	/**
	 * The trailing dot lets a sub-selectable be appended. For example, PATHS_PATH_ + ID gives
	 * "paths[SemanticRelation].path.id".
	 */
	private static final String PATHS_PATH_ 		= PATHS_SELECTABLE + PATH_SUBSELECTABLE + "."; // dot on end

	private static final String PATH_ROLE = "attribute[RoleSemantics]";
	
	private static final String ID = "id";
	private static final String ELT_PID = "element.physicalid";
	private static final String ELT_LID = "element.logicalid";

	private static final String PLM_EXTERNALID = "PLMEntity.PLM_ExternalID";
	private static final String PLM_EXTERNALID_INST = "PLMInstance.PLM_ExternalID";
	private static final String ATTR_PLM_EXTERNALID = "attribute[" + PLM_EXTERNALID + "]";

	private static final String CNX_TYPE = "DELFmiProcessImplementCnx";
	private static final String PID = "physicalid";
	private static final String TARGET_PATH = "PLM_ImplementLink_TargetReference3";
	private static final String SOURCE_PATH = "PLM_ImplementLink_SourceReference5";
		  
	private static final String QUERY_INSTANCE_TYPE = "PLMCoreInstance";
	private static final String QUERY_LID = "logicalid == ";
	private static final String PLMCOREREFERENCE = "PLMCoreReference";

	private static String InfosToWrite = "";
	private static String InfoForCase9ToBOPid = "";

	/**
	 * Filled only by the printPathSourceInfos overload without a stream, which runs when the
	 * checks are called with null args.
	 */
	public static String getInfosToWrite() {
		return InfosToWrite;
	}

    /**
     * Script to output details of DELFmiProcessImplementCnx to be removed.
	 * When delete mode (-d) is ON and a connection matches case 1,2,3 or 7, this connection is removed automatically
	 * and no more listed as a delete command in the script output
     */
	public static void mxMain(Context context, String[] args) throws Exception {
		// A missing trace level or count reads as "0": no traces, every object checked.
		int nbArgs = args.length;
		args = java.util.Arrays.copyOf(args, Math.max(nbArgs, PARAM_CNXNB + 1));
		java.util.Arrays.fill(args, nbArgs, args.length, "0");

		QueryIterator instIt = null;

		PrintStream out = System.out;

		// These fields are static, so they are reset at the start of every run. Otherwise IDs and
		// modes from an earlier call in the same JVM would carry over.
		listOfCnxIDToRemove = new ArrayList<String>();
		deleteMode = false;
		ODTMode = 0;
		
		try {

			System.out.println("GetPrdPrcsImplLinksToBeRemoved V1.4");

			// Output file management
			if(nbArgs > 0)
			{
				// When any argument is given, the first three are positional: output file, trace
				// level, connection count. Without arguments the report goes to standard output.
				System.out.println("\nPrint to files "+args[PARAM_OUTPUT_FILE]);
				out = new PrintStream(new FileOutputStream(args[PARAM_OUTPUT_FILE]));
				// Trace level "1" prints one line per classified or kept connection. Level "2"
				// also prints owner and source details.
				if(args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {System.out.println("\nTraces activated ");}
				if(Integer.parseInt(args[PARAM_CNXNB]) <= 0) {System.out.println("\nAll connections will be checked ");}
				else {System.out.println("\n" + args[PARAM_CNXNB] + " first connections only will be checked ");}
			}
		
			// Delete Mode management
			for (int i = 0; i < args.length; i++) {
				// Flags are recognised at any position. If both -ODT1 and -ODT2 are given, the
				// later one wins.
				if (args[i].equals("-d")) {
					deleteMode = true;
					System.out.println("The deletion of connections matching case 1,2,3 and 7 will be done automatically");
				}
				//we are in ODT Mode
				if (args[i].equals("-ODT1")) {
					ODTMode = 1;
					System.out.println("We are in ODT Mode 1");
				}
                //we are in ODT Mode
				if (args[i].equals("-ODT2")) {
					ODTMode = 2;
					System.out.println("We are in ODT Mode 2");
				}
            }
			
		    // Initialize loop variables
		    int cnt = 0;
		    long startTimer = startTimer();
		    
			// Input Filtering management
			Query query = new Query();
			query.setBusinessObjectType(CNX_TYPE);
			query.setOwnerPattern("*");
			query.setVaultPattern("*");
            // in ODT only perform query on connections whose PLM_ExternalID contains the uuid
			if (ODTMode == 1 || ODTMode == 2) {
				//get uuid from environment variable
				String odtuuid = System.getenv("ADL_ODT_UUID");
				// Only connections whose PLM_ExternalID contains the ADL_ODT_UUID value are
				// queried. A value "abc" gives "attribute[PLMEntity.PLM_ExternalID] ~~ '*abc*'".
				String ODTCnxFilter = ATTR_PLM_EXTERNALID + " ~~ '*" + odtuuid + "*'";
				System.out.println("uuid odt help debug : " + odtuuid);
				query.setWhereExpression(ODTCnxFilter);
			}
			
			//List of select
			StringList slSelect = new StringList();
			slSelect.addElement(PID);
			slSelect.addElement(PATHS_PATH_ + ID);
			slSelect.addElement(PATHS_PATH_ + PATH_ROLE);
			slSelect.addElement(PATHS_PATH_ + ELT_PID);
			slSelect.addElement(PATHS_PATH_ + ELT_LID);

			//perform transaction
			if(context.isTransactionActive() == true) {
				System.out.println("Aborting previous transation");
				context.abort();
			}
			// Any transaction left open is aborted first, so the scan runs in its own read-only
			// transaction.
			context.start(false);
			System.out.println("");
	
			// Output file header
			out.print("###########################################################################################\n");
			out.print("# " + "GetPrdPrcsImplLinksToBeRemoved V1.5 perfomed with VPLMJCheckers R2020x_build_23.02.2023" +" #\n");
			out.print("# " + "Checking all " + CNX_TYPE + "                                                  #\n");
			out.print("###########################################################################################\n");
			if (deleteMode) {
				out.print("#    DELETION AUTO FOR CASE 1,2,3 AND 7  #\n");
				out.print("##########################################\n");
			}
		
			//perform query
			instIt = (QueryIterator) query.getIterator(context,	slSelect, (short) 20);
		
			// Init number of connection we choose to test
			int cnxCountIndic;
			// Zero or a negative count means no limit: Integer.MAX_VALUE leaves the loop bounded
			// only by the iterator. With "5", only the first five connections returned are
			// examined.
			if(Integer.parseInt(args[PARAM_CNXNB]) <= 0) {cnxCountIndic = Integer.MAX_VALUE;}
			else { cnxCountIndic = Integer.parseInt(args[PARAM_CNXNB]);}
		
			int cntCase0 = 0;
			int cntCase1 = 0;
			int cntCase2 = 0;
			int cntCase3 = 0;
			int cntCase4 = 0;
			int cntCase5 = 0;
			int cntCase6 = 0;
			int cntCase7 = 0;
			int cntCase8 = 0;
			int cntCase9 = 0;
						
			// cnt counts every connection read, including those kept by the first check, and is
			// reported as the total.
			while (instIt.hasNext() && cnt < cnxCountIndic) {
				
				// Each time an object is got from the iterator

				BusinessObjectWithSelect connectionObject = (BusinessObjectWithSelect) instIt.next();
				//increment cnt
				cnt++;
				
				//filter out the suspicious connections
				boolean pass = applyFirstCheck(args, out, context, connectionObject, cnt);
				if(pass) {
					//now that we know that its not a false positive
					// then we check if one of the case of target and source paths is broken
					int wChecknumber = applySecondCheck(args, out, context, connectionObject, cnt);
					// ODT mode 2 only counts cases: it prints no delete commands, no blank
					// separators and no execution time.
					if (wChecknumber != 0 && ODTMode != 2 ) {
						printDeleteCommand(args, out, context, connectionObject, wChecknumber);
					}

					//do a switch in order to increment the counter associated on each case
					switch(wChecknumber) {
					case 0: cntCase0++;break;
					case 1: cntCase1++;break;
					case 2: cntCase2++;break;
					case 3: cntCase3++;break;
					case 4: cntCase4++;break;
					case 5: cntCase5++;break;
					case 6: cntCase6++;break;
					case 7: cntCase7++;break;
					case 8: cntCase8++;break;
					case 9: cntCase9++;break;
					// Unknown return values are counted as case 0, as are connections kept by the
					// first check.
					default: cntCase0++;
					}
		
				} else {
					cntCase0++;
					 
				}

				if (ODTMode != 2 ) {
				    out.print("\n");
				}

			} //while

			out.print("\n\n");
			// The iterator is closed before the update transaction is started.
			if (instIt != null) {
				instIt.close();
			}

			//abort the read transaction
			context.abort();
			//check if deletemode is activated
			//If no, no deletion occurs and so no second transaction is done
			if (deleteMode) {
			    // Deletion runs in a second, update transaction that starts only after the read
			    // transaction above has been aborted. The IDs were queued by printDeleteCommand
			    // during the scan.
			    long startTimer2 = startTimer();
				//now that all the matching connections has been caught and printed to an output file
				//we commit their deletion here automatically
				context.start(true, true, true);
				System.out.println("Commiting modification...");

				try {
				    //iterate on the list of connection
				    for (int u = 0 ; u < listOfCnxIDToRemove.size(); u++) {
				        //delete it
				        try {
							StringBuilder CmdDataBasStatementBuilder = new StringBuilder();
							CmdDataBasStatementBuilder.append("delete bus $1 ;");
							MQLCommand cmdDataBase = new MQLCommand();
							cmdDataBase.open(context);
							// The connection ID is bound to $1 through the argument array rather
							// than concatenated into the command text.
							boolean deleteResult = cmdDataBase.executeCommand(context, CmdDataBasStatementBuilder.toString(), new String[] {listOfCnxIDToRemove.get(u), }); 
							if (!deleteResult)
							{
								throw new MatrixException(cmdDataBase.getError());
							}
							
							cmdDataBase.close(context);
				        } catch (Exception e1) {
				            e1.printStackTrace();
				            // Rethrowing stops the loop, so commit is never reached and the IDs
				            // after the failing one are not processed. The catch below reports the
				            // failure.
				            throw new MatrixException(e1.getMessage());
				        }
				    }
					context.commit();
					System.out.println("Commit OK in " + stopTimer(startTimer2) + " ms");
				} catch (MatrixException e) {
					System.out.println("Commit failed in " + stopTimer(startTimer2) + " ms");
					e.printStackTrace();
					if (context.isTransactionActive()) {
						context.abort();
					}
					deleteMode = false;
				}
			}

			//print the recap of cases
			out.print("# Total number of " + CNX_TYPE + " : " + cnt + "\n");
			out.print("# Detailed analysis: \n");
			out.print("# Case 0 (Cnx is OK) : Nb of cnx NOT to remove : " + cntCase0 +"\n");
			if (deleteMode) { out.print("# Case 1 (Target Removed;Source OK;Owner OK) : Nb of cnx removed : " + cntCase1 +"\n"); }
			else {out.print("# Case 1 (Target Removed;Source OK;Owner OK) : Nb of cnx to remove : " + cntCase1 +"\n"); }
			if (deleteMode) { out.print("# Case 2 (Target OK;Source Broken;Owner OK) : Nb of cnx removed : " + cntCase2 +"\n"); }
			else {out.print("# Case 2 (Target OK;Source Broken;Owner OK) : Nb of cnx to remove : " + cntCase2 +"\n"); }
			if (deleteMode) { out.print("# Case 3 (Target Broken;Source Broken;Owner OK) : Nb of cnx removed : " + cntCase3 +"\n"); }
			else {out.print("# Case 3 (Target Broken;Source Broken;Owner OK) : Nb of cnx to remove : " + cntCase3 +"\n"); }
			out.print("# Case 4 (Target Removed;Source Broken;Owner OK) : Nb of cnx to remove : " + cntCase4 +"\n");
			out.print("# Case 5 (Target OK;Source Removed;Owner OK) : Nb of cnx to remove : " + cntCase5 +"\n");
			out.print("# Case 6 (Target Broken;Source Removed;Owner OK) : Nb of cnx to remove : " + cntCase6 +"\n");
			if (deleteMode) { out.print("# Case 7 (Target Removed;Source Removed;Owner OK) : Nb of cnx removed : " + cntCase7 +"\n"); }
			else {out.print("# Case 7 (Target Removed;Source Removed;Owner OK) : Nb of cnx to remove : " + cntCase7 +"\n"); }
			out.print("# Case 8 (Target Broken;Source OK;Owner OK) : Nb of cnx to remove : " + cntCase8 +"\n");
			out.print("# Case 9 (Target Occ-Ref that has lost the last Ref;Source Ref OK;Owner OK) : Nb of cnx to remove : " + cntCase9 +"\n");
			if (ODTMode != 2 ) {
				out.print("# "+ "Execution time of identifying implement links to be removed or removed: " + stopTimer(startTimer) + " ms\n");
			}
			out.print("\n\n");
			System.out.println("Output file successfully created !");
			
 		} catch (Exception e) {
			out.print(e.getMessage());
			out.print("\n\n");
			out.flush();

			if (instIt != null) {
				instIt.close();
			}

			// An error during the scan skips the deletion step entirely, and the queued IDs are
			// dropped with this transaction.
			context.abort();
			e.printStackTrace();
		} finally {
			if (out != System.out) {
				out.close();
			}
		}

	}

	/**
	 * Returns the first incoming V_Owner relationship, compared case-insensitively, or null when
	 * there is none or a read fails.
	 */
	private static Relationship getOwnerRelationship(BusinessObjectWithSelect connectionObject, Context pContext) throws Exception {

		Relationship ownerRelationship = null;

		try {
			RelationshipList relList = connectionObject.getToRelationship(pContext);

			for (int a = 0; a < relList.size(); ++a) {
				Relationship tempRel = (Relationship) relList.get(a);
				//get the type of relationships connected to the BO
				if (tempRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")) {
					ownerRelationship = tempRel;
					break;
				}
			}
			return ownerRelationship;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the first incoming VPMSemanticRelation whose V_Role is "52", or null when there is
	 * none or any read fails. Role "51" is recognised but never returned.
	 */
	private static Relationship getSourceRelationship(BusinessObjectWithSelect connectionObject, Context pContext) throws Exception {

		Relationship sourceRelationship = null;

		try {
			RelationshipList relList = connectionObject.getToRelationship(pContext);

			for (int a = 0; a < relList.size(); ++a) {
				Relationship tempRel = (Relationship) relList.get(a);
				//get the type of relationships connected to the BO
				if (tempRel.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation")) {
					String aRole = getAttributeValueFromRelationship(tempRel,"VPLMatt/VPMSemanticRelation/V_Role",pContext);
					String ImplementLinkRole = null;
					if (aRole.equalsIgnoreCase("51")) {
						ImplementLinkRole = "PLM_ImplementLink_Target";
					}
					else if (aRole.equalsIgnoreCase("52")) {
						ImplementLinkRole = "PLM_ImplementLink_Source";
					}
					if (ImplementLinkRole != null ) {
						if (ImplementLinkRole.equalsIgnoreCase("PLM_ImplementLink_Source")) {
							sourceRelationship = tempRel;
							break;
						}
					}
				}
			}
			return sourceRelationship;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A null relationship is not broken. An owner is OK while its from-object exists; any other
	 * non-semantic relationship is broken, including an owner whose from-object is gone. For a
	 * semantic relation, V_TargetPIDs is split on "|", and the relation is broken as soon as one
	 * id is neither an existing object nor an openable relationship. For example, "p1|p2" with p2
	 * resolving to neither is broken. Errors count as broken.
	 */
	private static boolean isRelationshipBroken(Relationship pRel, Context pContext) throws Exception {

		try {

			if (pRel == null) {
				return false;
			}

			if (pRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")) {
				if (pRel.getFrom().exists(pContext)) {
					return false;
				}
			}
			if (pRel.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation") == false) {
				// should be semantic relation
				// this path is certainly incorrect
				return true;
			}

			/* Possibly source path that needs further checking */
			String targetPids = getAttributeValueFromRelationship(pRel, "VPLMatt/VPMSemanticRelation/V_TargetPIDs",pContext);
			
			if(targetPids.contains("|")) {
				//perform a split on the generated string
				String[] parts = null;
				parts = targetPids.split("\\|");
	
				boolean broken = false;
	
				//iterate on the array
				for (int i = 0 ; i < parts.length && broken == false; i++) {
					//reset the value of do throw check flag
					boolean doThrow1 = false;
					boolean doThrow2 = false;
	
					String targetPid = parts[i];
					//Is Source Removed?
					BusinessObject objTo = new BusinessObject(targetPid);
					boolean sourceExists = objTo.exists(pContext);
					if(sourceExists == false) {
						doThrow1 = true;
					}
					// check if connection still exists	
					boolean pLRel = isExistingRelationship(targetPid, pContext);
					if(pLRel == false) {
						doThrow2 = true;
					}
	
					if (doThrow1 == true && doThrow2 == true ) {
						broken = true;
						
					}
				}
				if (broken) {
					return true;
				} else {
					return false;
				}
			} else {
				// check if a relation is related to this BO
				BusinessObject objTo = new BusinessObject(targetPids);
				String Psource = targetPids;
				boolean sourceExists = objTo.exists(pContext);
				if(sourceExists == true) {
					return false;
				} 
				
				// check if connection still exists
				boolean pLRel = isExistingRelationship(Psource, pContext);
				if(pLRel == true) {
					return false;
				}
				return true;
			}           

		} catch (Exception e) {
			return true;
		}

	}

	/**
	 * Unlike isRelationshipBroken, null counts as broken, and only the first V_TargetPIDs entry is
	 * examined. That entry is broken only if it resolves to no object and no relationship, and the
	 * V_TargetLIDs entry at the same index matches neither a PLMCoreInstance relationship nor a
	 * PLMCoreReference object. With V_TargetPIDs "p1|p2" and V_TargetLIDs "l1|l2", only p1 and l1
	 * are used. Errors count as broken.
	 */
	private static boolean isRelationshipBrokenPhysicAndLogic(Relationship pRel, Context pContext) throws Exception {

		try {

			if (pRel == null) {
				return true;
			}

			if (pRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")) {
				if (pRel.getFrom().exists(pContext)) {
					return false;
				}
			}
			if (pRel.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation") == false) {
				// should be semantic relation
				// this path is certainly incorrect
				return true;
			}

			/* Possibly source path that needs further checking */
			String targetPids = getAttributeValueFromRelationship(pRel,"VPLMatt/VPMSemanticRelation/V_TargetPIDs",pContext);
			
			String[] parts = null;
			parts = targetPids.split("\\|");
            //init
			boolean broken = false;
			int j = 0;

			// only the first target PID is checked
			if(j < parts.length && broken == false) {
				//reset the value of do throw check flag
				boolean doThrow1 = false;
				boolean doThrow2 = false;
				boolean doThrow3 = false;

				String targetPid = parts[j];
				//Is Source Removed?
				BusinessObject objTo = new BusinessObject(targetPid);
				boolean sourceExists = objTo.exists(pContext);
				if(sourceExists == false) {
					doThrow1 = true;
				}

				// check if connection still exists	
				boolean pLRel = isExistingRelationship(targetPid, pContext);
				if(pLRel == false) {
					doThrow2 = true;
				}

				if (doThrow1 == true && doThrow2 == true ) {
					//now check with logical ID
					String LinkPIDs = getAttributeValueFromRelationship(pRel,"VPLMatt/VPMSemanticRelation/V_TargetLIDs",pContext);
					
					// If V_TargetLIDs has no entry at index j, the logical check below is skipped
					// and the relation counts as not broken.
					String[] LinkPIDsparts = LinkPIDs.split("\\|");
                    //in this logic we enter if the corresponding sub index logical id exists in the logical id attribute
					//if the index in out of bounds table we dont enter
					if(LinkPIDsparts.length > j) {
						//try to find an instance with the given value of "logicalid"
						RelationshipQuery Instances = new RelationshipQuery();
						Instances.setRelationshipType(QUERY_INSTANCE_TYPE);
						Instances.setVaultPattern("*");
						String InstanceFilter = QUERY_LID + LinkPIDsparts[j];
						Instances.setWhereExpression(InstanceFilter);

		            	StringList slSelect = new StringList();
		            	slSelect.addElement(PID);
		            	Object foMapList = null;
		            	RelationshipQueryIterator instIt = (RelationshipQueryIterator) Instances.getIterator(pContext, slSelect, (short) 20);

		            	int compteurInstance = 0;
		            	// Only the number of matches is used; the rows are read solely to advance
		            	// the iterator.
		            	while (instIt.hasNext()){
		            		compteurInstance++;
		            		RelationshipWithSelect rowItem = (RelationshipWithSelect) instIt.next();
		            	} //while
		            	if (instIt != null) {
		            		instIt.close();
		            	}
		            	//if an instance was found, the logical id is still referenced
		            	if (compteurInstance == 0) {
				            //no instance with the given logical id
		            		//try to find a reference with the given value of "logicalid"
		            		Query References = new Query();
		            		References.setBusinessObjectType(PLMCOREREFERENCE);
		            		String InstanceFilter1 = QUERY_LID + LinkPIDsparts[j];
		            		References.setVaultPattern("*");
		            		References.setWhereExpression(InstanceFilter1);
		            		StringList slSelect1 = new StringList();
		            		slSelect.addElement(PID);
		            		Object foMapList1 = null;
		            		QueryIterator refsIt = (QueryIterator) References.getIterator(pContext, slSelect1, (short) 20);

		            		int compteurRefs = 0;
		            		while (refsIt.hasNext()){
		            			compteurRefs++;
		            			BusinessObjectWithSelect bwo = (BusinessObjectWithSelect) refsIt.next();
		            		}
		            		if (refsIt != null) {
		            			refsIt.close();
		            		}
		            		if (compteurRefs == 0) {
							    //neither an instance nor a reference uses this logical id
		            			doThrow3 = true;
		            		}
		            	}
					}
				}
				if (doThrow3 == true ) {
					broken = true;
				}
			} else {
				return true;
			}
			if (broken == true) {
				//if broken flag is true then method must return true that means that its broken
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return true;
		}

	}

	/**
	 * Null is never OK, and any error counts as not OK.
	 */
	private static boolean isRelationshipOK(Relationship pRel, Context pContext) throws Exception {
		try {
	 		if (pRel == null) return false;
	 		return !isRelationshipBroken(pRel,pContext);
		} catch (Exception e) {
	 		return false;
		}
	}

	private static long startTimer() {
		return System.currentTimeMillis();
	}

	private static long stopTimer(long start) {
		return System.currentTimeMillis() - start;
	}

	/**
	 * Entry point for callers without an output stream. With null args no trace line is printed.
	 */
	public static boolean applyFirstCheck(Context pContext, BusinessObjectWithSelect BusinessobjectCnx, int pCnxNb) throws Exception {
		return applyFirstCheck(null, null, pContext, BusinessobjectCnx, pCnxNb);
	}

	/**
	 * Returns true when the connection should go on to applySecondCheck, and false to keep it.
	 * With exactly one incoming relationship and both paths present, the connection is kept when
	 * the target path is OK and the single source element exists as an object (unless case 9
	 * matches) or as a relationship. More than three incoming relationships are kept as
	 * suspicious, while two or three go on unchecked. Any exception keeps the connection.
	 */
	private static boolean applyFirstCheck(String[] args, PrintStream out,Context pContext, BusinessObjectWithSelect BusinessobjectCnx, int pCnxNb)throws Exception {
		try {
			String wConnectionCurrentID =  BusinessobjectCnx.getSelectData(PID);
			RelationshipList cnxRels = BusinessobjectCnx.getToRelationship(pContext);

			Path wSource = null;
			Path wTarget = null;
			Path[] wPaths = getSourceAndTargetPaths(BusinessobjectCnx, pContext);
			if(wPaths != null) {
				wSource = wPaths[0];
				wTarget = wPaths[1];
			}
			
			if((cnxRels.size() == 1) && wSource != null && wTarget != null) {
				// ----------------------------------------------------------------------------------------------
				// Case where both source and target paths are found
				// ----------------------------------------------------------------------------------------------
				if (wSource != null && isPathOK(wTarget, pContext)) {
					//the target path is OK, so the source path is checked
					Object pPathDataMap = null;

					int z;

					String psource = null;
					int i = 0 ;
					StringList RRList = getListOfPIDElementsOfPath(wSource,pContext);
					z = RRList.size();
					// A source path with several elements is always kept. If the element list
					// cannot be read, the exception is caught below and the connection is kept as
					// well.
					if (z > 1) {
						if(args != null && (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2"))) {out.print("# The connection (" + pCnxNb + ") " + wConnectionCurrentID + " has a Source SR with more than 1 targetPID. It's suspicious and so it must not be removed\n");}
						return false;
					}
					psource = (String) RRList.get(i);
					BusinessObject sobjTo = new BusinessObject(psource);
					boolean sourceExists = sobjTo.exists(pContext);

					if(sourceExists == true) {
						//The source found while traversing wSource is a valid reference
						// This connection seems exploited and so NOT TO BE DELETED
						if(args != null && (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2"))) {out.print("# The connection (" + pCnxNb + ") " + wConnectionCurrentID + " has 2 SR AND Source SR is not broken. It must not be removed\n");}
						// unless it matches case 9
						if (!isCase9(pContext,wSource,wTarget).isEmpty()) {
							// An existing source is still passed on when case 9 matches, so the
							// second check can classify it.
							return true;
						} 
						return false;
					}

					// check if the source is an existing instance
					boolean pLRel = isExistingRelationship(psource,pContext);
					if(pLRel == true) {
						// This connection seems exploited and so NOT TO BE DELETED
						if(args != null && (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2"))) {out.print("# The connection (" + pCnxNb + ") " + wConnectionCurrentID + " has 2 SR AND Source SR is not broken. It must not be removed\n");}
						return false;
					} 
				} 

				// the target path is not OK or the source is neither a reference nor an instance
				return true;

			} else if(cnxRels.size() > 3) {
				// ----------------------------------------------------------------------------------------------
				// Cases where there are more than 2 Semantic Relations
				// This connection seems suspicious and so it should be NOT to be deleted
				// ----------------------------------------------------------------------------------------------
				if(args != null && (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2"))) {out.print("# The connection (" + pCnxNb + ") " + wConnectionCurrentID + " has more than 2 SRs. Suspicious and so it must not be removed\n");}
				return false;
			}

			//Not caught by the two above cases: to be checked further
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	public static int applySecondCheck(Context pContext, BusinessObjectWithSelect BusinessobjectCnx, int pCnxNb) throws Exception 
	{
		return applySecondCheck (null, null, pContext,BusinessobjectCnx, pCnxNb);
	}


	/**
	 * Returns a case number from 1 to 9, or 0 when none matches or an exception occurs. With null
	 * args, source details go to InfosToWrite instead of the stream.
	 */
	private static int  applySecondCheck(String[] args, PrintStream out,Context pContext, BusinessObjectWithSelect BusinessobjectCnx, int pCnxNb)throws Exception {
		try {
			String wConnectionCurrentID =  BusinessobjectCnx.getSelectData(PID);
			
			// Cases to catch here:
			// ----------------------
			// 1 ) Target Removed && Source OK && Owner OK
			// 2 ) Target OK && Source Broken && Owner OK
			// 3 ) Target Broken && Source Broken && Owner OK
			// 4 ) Target Removed && Source Broken && Owner OK
			// 5 ) Target OK && Source Removed && Owner OK
			// 6 ) Target Broken && Source Removed && Owner OK
			// 7 ) Target Removed && Source Removed && Owner OK
			// 8 ) Target Broken && Source OK && Owner OK
			// 9 ) Target Occ-Ref that has lost the last Ref && Source Ref OK && Owner OK

			Relationship wOwner = getOwnerRelationship(BusinessobjectCnx, pContext);

			Path wSource = null;
			Path wTarget = null;
			// If the paths cannot be read, getSourceAndTargetPaths returns null and the check ends
			// as case 0.
			Path[] wPaths = getSourceAndTargetPaths(BusinessobjectCnx, pContext);
			if(wPaths != null) {
				wSource = wPaths[0];
				wTarget = wPaths[1];
			} else {
				return 0;
			}

			// Branch order matters: the first test that holds decides the case. A null path is
			// neither OK nor broken, because isPathOK and isPathBroken both return false for null,
			// so removed paths are matched only by the explicit null tests. Cases 1 to 8 all
			// require an OK owner. For a V_Owner relationship that means its from-object still
			// exists.
			if((wTarget == null)  && isPathOK(wSource, pContext) && isRelationshipOK(wOwner, pContext)) {
				// ----------------------------------------------------------------------------------------------
				// Target=None(null) && Source=OK && Owner=OK
				// ----------------------------------------------------------------------------------------------
				if(args != null && (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2"))) {out.print("# The connection (" + pCnxNb + ") " + wConnectionCurrentID + " is matching case 1 : Target Removed\tSource OK\tOwner OK\n");}
				//case 1
				return 1;

			} else if(isPathOK(wTarget, pContext) && isPathBroken(wSource, pContext) && isRelationshipOK(wOwner, pContext)) {
				// ----------------------------------------------------------------------------------------------
				// Target=OK && Source=KO && Owner=OK
				// ----------------------------------------------------------------------------------------------
				if(args != null) 
				{
					if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
						out.print("# The connection (" + pCnxNb + ") "
								+ wConnectionCurrentID
								+ " is matching case 2 : Target OK\tSource Broken\tOwner OK\t\n");
					}
					if (args[PARAM_TRACES].equals("2")) {
						printPathSourceInfos(wOwner, wSource, pContext, out);
					}
					//case 2
					return 2;
				}
				else
				{
					printPathSourceInfos(wOwner, wSource , pContext);
					//case 2
					return 2;
				}

			} else if(isPathBroken(wTarget, pContext) && isPathBroken(wSource, pContext) && isRelationshipOK(wOwner, pContext)) {
				// ----------------------------------------------------------------------------------------------
				// Target=KO && Source=KO && Owner=OK
				// ----------------------------------------------------------------------------------------------
				if(args != null) 
				{
					if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
						out.print("# The connection (" + pCnxNb + ") "
								+ wConnectionCurrentID
								+ " is matching case 3 : Target Broken\tSource Broken\tOwner OK\n");
					}
					if (args[PARAM_TRACES].equals("2")) {
						printPathSourceInfos(wOwner, wSource, pContext, out);
					}
					//case 3
					return 3;
				}
				else
				{
					printPathSourceInfos(wOwner, wSource , pContext);
					//case 3
					return 3;
				}

			} else if((wTarget == null)  && isPathBroken(wSource, pContext) && isRelationshipOK(wOwner, pContext)) {
				// ----------------------------------------------------------------------------------------------
				// Target=None (null) && Source=KO && Owner=OK
				// ----------------------------------------------------------------------------------------------
				if(args != null) {
					if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
						out.print("# The connection (" + pCnxNb + ") "
								+ wConnectionCurrentID
								+ " is matching case 4 : Target Removed\tSource Broken\tOwner OK\n");
					}
					if (args[PARAM_TRACES].equals("2")) {
						printPathSourceInfos(wOwner, wSource, pContext, out);
					}

					return 4;
				} else 
				{
					printPathSourceInfos(wOwner, wSource, pContext);
					//case 4
					return 4;
				}

			} else if(isPathOK(wTarget, pContext) && (wSource == null)  && isRelationshipOK(wOwner, pContext)) {
				// ----------------------------------------------------------------------------------------------
				// Target=OK && Source=None (null) && Owner=OK
				// ----------------------------------------------------------------------------------------------
				if(args != null) {
					if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
						out.print("# The connection (" + pCnxNb + ") "
								+ wConnectionCurrentID
								+ " is matching case 5 : Target OK\tSource Removed\tOwner OK\n");
					}
					if (args[PARAM_TRACES].equals("2")) {
						printPathSourceInfos(wOwner, wSource, pContext, out);
					}
					return 5;
				} else
				{
					printPathSourceInfos(wOwner, wSource, pContext);
					//case 5
					return 5;
				}

				// ----------------------------------------------------------------------------------------------
				// Target=KO && Source=None (null) && Owner=OK
				// ----------------------------------------------------------------------------------------------
			} else if(isPathBroken(wTarget, pContext) && (wSource == null) && isRelationshipOK(wOwner, pContext)) {

				if(args != null) 
				{
					if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
						out.print("# The connection (" + pCnxNb + ") "
								+ wConnectionCurrentID
								+ " is matching case 6 : Target Broken\tSource Removed\tOwner OK\n");
					}
					if (args[PARAM_TRACES].equals("2")) {
						printPathSourceInfos(wOwner, wSource, pContext, out);
					}
					//case 6
					return 6;
				} else
				{
					printPathSourceInfos(wOwner, wSource, pContext);
					//case 6
					return 6;
				}


				// ----------------------------------------------------------------------------------------------
				// Target=null && Source=null && Owner=OK
				// ----------------------------------------------------------------------------------------------
			} else if(wTarget == null && wSource == null && isRelationshipOK(wOwner, pContext)) {

				if(args != null) 
				{
					if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
						out.print("# The connection (" + pCnxNb + ") "
								+ wConnectionCurrentID
								+ " is matching case 7 : Target Removed\tSource Removed\tOwner OK\n");
					}
					if (args[PARAM_TRACES].equals("2")) {
						printPathSourceInfos(wOwner, wSource, pContext, out);
					}
					//case 7
					return 7;
				} 
				else
				{
					printPathSourceInfos(wOwner, wSource, pContext);
					//case 7 
					return 7;
				}

			}	 else if(isPathBroken(wTarget, pContext) && isPathOK(wSource, pContext)  && isRelationshipOK(wOwner, pContext)) {
				// ----------------------------------------------------------------------------------------------
				// Target=KO && Source=OK && Owner=OK
				// ----------------------------------------------------------------------------------------------
				if(args != null) 
				{
					if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
						out.print("# The connection (" + pCnxNb + ") "
								+ wConnectionCurrentID
								+ " is matching case 8 : Target Broken\tSource OK\tOwner OK\n");
					}
					if (args[PARAM_TRACES].equals("2")) {
						printPathSourceInfos(wOwner, wSource, pContext, out);
					}
					//case 8
					return 8;
				} 
				else
				{
					printPathSourceInfos(wOwner, wSource, pContext);
					//case 8
					return 8;
				}
			}

			// Case 9 is tried only when no case from 1 to 8 matched, and it does not test the
			// owner. A non-empty result is the physical id of the reference behind the target
			// instance.
			String wCase9Pid = isCase9(pContext,wSource,wTarget);
			if(!wCase9Pid.isEmpty()) {
				if(args != null) 
				{
					if (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
						out.print("# The connection (" + pCnxNb + ") "
								+ wConnectionCurrentID
								+ " is matching case 9 : Target Occ-Ref that has lost the last ref\tSource Ref OK\tOwner OK\n");
					}
					if (args[PARAM_TRACES].equals("2")) {
						printPathSourceInfos(wOwner, wSource, pContext, out);
					}
					//case 9
					return 9;
				} 
				else
				{
					// Only this null-args branch records the target reference PID. mxMain always
					// passes args, so it never reaches this branch.
					printPathSourceInfos(wOwner, wSource, pContext);
					//store the PID of the target reference, available through getInfoForCase9ToBOPid
					setInfoForCase9ToBOPid(wCase9Pid);
					//case 9
					return 9;
				} 
			}
			else 
			{
				if(args != null && (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2"))) {out.print("# WARNING !!! The connection (" + pCnxNb + ") " + wConnectionCurrentID + " is not matching any case. SHOULD NOT BE DELETED \n");}
				return 0;
			} 

		} 	 catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * In delete mode, cases 1, 2, 3 and 7 are queued for deletion instead of printed. Otherwise a
	 * delete command is printed for case 1, or when the source semantic relation is broken by both
	 * physical and logical id. This includes the other cases in delete mode. Any exception is
	 * swallowed and nothing is printed. args must be non-null.
	 */
	private static void printDeleteCommand(String[] args, PrintStream out,Context pContext, BusinessObjectWithSelect BusinessobjectCnx, int wCase) throws Exception {

		try {
			String wConnectionCurrentID =  BusinessobjectCnx.getSelectData(PID);
			String cmdDataBaseResult;
			StringBuilder CmdDataBasStatementBuilder = new StringBuilder();

			Relationship wSemanticRelation = getSourceRelationship (BusinessobjectCnx, pContext);

			//if delete mode is set to true then the connection is stored for deletion
			if (deleteMode && (wCase == 1 || wCase == 2 || wCase == 3 || wCase == 7)) {
				//print to file
				if  (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
					out.print("# The connection " + wConnectionCurrentID  + " has been removed automatically\n");
				}
				//the deletion is deferred to the commit
				listOfCnxIDToRemove.add(wConnectionCurrentID);
			}	 else if (isRelationshipBrokenPhysicAndLogic(wSemanticRelation,pContext) || wCase == 1 ) {
				if  (args[PARAM_TRACES].equals("1") || args[PARAM_TRACES].equals("2")) {
					out.print("# The connection " + wConnectionCurrentID  + " can be removed\n");
				}
				// the source is found neither by physical id nor by logical id: print the delete command
				CmdDataBasStatementBuilder.append("delete bus ");
				CmdDataBasStatementBuilder.append(wConnectionCurrentID);
				CmdDataBasStatementBuilder.append(" ;");	
				cmdDataBaseResult = CmdDataBasStatementBuilder.toString();
	
				out.print(cmdDataBaseResult);
				out.print("\n");
				out.flush();
			}
		} catch (Exception e) { }
	}

	//Reads the given attributes or basic selectables of a business object
	private static StringList getAttributeValueFromBusinessObject(BusinessObject bo, StringList attributeLabel, Context pContext) throws Exception {

		// Names from the basic list (id, name, revisions, current, logicalid, physicalid, majorid)
		// are selected as they are; any other name is wrapped as attribute[...]. Values come back
		// in label order, so callers read them by index. Returns null on any error.
		try {

			String boId[] = new String[1];
			boId[0] = bo.getObjectId();
			//Selects for constructor of query
			StringList selectTypeStmts = new StringList();
			//Values read by the query
			StringList selectStmts = new StringList();
			for (int i = 0; i < attributeLabel.size(); i++) {
				String nomAtt = (String) attributeLabel.elementAt(i);
				if(nomAtt.equals("id") || nomAtt.equals("name") || nomAtt.equals("minorrevision") ||  nomAtt.equals("majorrevision") || nomAtt.equals("current") || nomAtt.equals("logicalid") || nomAtt.equals("physicalid") || nomAtt.equals("majorid")) {
					selectTypeStmts.addElement(nomAtt);
				} else {
					selectTypeStmts.addElement("attribute[" + nomAtt + "]");
				}
			}
			for (int i = 0; i < attributeLabel.size(); i++) {
				BusinessObjectWithSelectList selectTypeList = BusinessObject.getSelectBusinessObjectData(pContext,boId, selectTypeStmts);
				BusinessObjectWithSelect selObject = (BusinessObjectWithSelect) selectTypeList.getElement(0);
				String nomAtt = (String) attributeLabel.elementAt(i);
				String attribute = "";

				if(nomAtt.equals("id") || nomAtt.equals("name") || nomAtt.equals("minorrevision") ||  nomAtt.equals("majorrevision") || nomAtt.equals("current") || nomAtt.equals("logicalid") || nomAtt.equals("physicalid") || nomAtt.equals("majorid")) 
				{
					attribute = selObject.getSelectData(nomAtt);			
				} else {
					attribute = selObject.getSelectData("attribute[" + nomAtt + "]");
				}
				selectStmts.addElement(attribute);
			}
			return selectStmts;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	//Reads the given attributes or basic selectables of a relationship
  	private static StringList getAttributeValueFromRelationship(Relationship rel, StringList attributeLabel, Context pContext) throws Exception
  	{
  

  		// Same selection rules as the business object variant. The relationship is addressed by
  		// its name, and values come back in label order. Returns null on any error.
  		try {

  			String relId[] = new String[1];
  			relId[0] = rel.getName();
  			//Selects for constructor of query
  			StringList selectTypeStmts = new StringList();
  			//Values read by the query
  			StringList selectStmts = new StringList();
  			for (int i = 0; i < attributeLabel.size(); i++) {
  				String nomAtt = (String) attributeLabel.elementAt(i);
  				if(nomAtt.equals("id") || nomAtt.equals("name") || nomAtt.equals("minorrevision") ||  nomAtt.equals("majorrevision") || nomAtt.equals("current") || nomAtt.equals("logicalid") || nomAtt.equals("physicalid") || nomAtt.equals("majorid")) {
  					selectTypeStmts.addElement(nomAtt);
  				} else {
  					selectTypeStmts.addElement("attribute[" + nomAtt + "]");
  				}
  			}
			for (int i = 0; i < attributeLabel.size(); i++) {
				RelationshipWithSelectList selectTypeList = Relationship.getSelectRelationshipData(pContext,relId, selectTypeStmts);
				RelationshipWithSelect selObject = (RelationshipWithSelect) selectTypeList.getElement(0);
				String nomAtt = (String) attributeLabel.elementAt(i);
				String attribute = "";

				if(nomAtt.equals("id") || nomAtt.equals("name") || nomAtt.equals("minorrevision") ||  nomAtt.equals("majorrevision") || nomAtt.equals("current") || nomAtt.equals("logicalid") || nomAtt.equals("physicalid") || nomAtt.equals("majorid")) 
				{
					attribute = selObject.getSelectData(nomAtt);			
				} else {
					attribute = selObject.getSelectData("attribute[" + nomAtt + "]");
				}
				selectStmts.addElement(attribute);
			}
			return selectStmts;

		} catch (Exception e) {
			return null;
		}

	}
  	
  	// single value wrapper of getAttributeValueFromRelationship
  	private static String getAttributeValueFromRelationship(Relationship rel, String attributeLabel, Context pContext) throws Exception
  	{
		// Returns null on any error. Callers that then call a method on the result fail and take
		// their own error branch.
		try {

			String relId[] = new String[1];
			relId[0] = rel.getName();
  			//Selects for constructor of query
  			StringList selectTypeStmts = new StringList();
			String nomAtt = attributeLabel;
  			if(nomAtt.equals("id") || nomAtt.equals("name") || nomAtt.equals("minorrevision") ||  nomAtt.equals("majorrevision") || nomAtt.equals("current") || nomAtt.equals("logicalid") || nomAtt.equals("physicalid") || nomAtt.equals("majorid")) {
				selectTypeStmts.addElement(nomAtt);
  			} else {
				selectTypeStmts.addElement("attribute[" + nomAtt + "]");
  			}
				RelationshipWithSelectList selectTypeList = Relationship.getSelectRelationshipData(pContext,relId, selectTypeStmts);
				RelationshipWithSelect selObject = (RelationshipWithSelect) selectTypeList.getElement(0);
  				String attribute = "";

  				if(nomAtt.equals("id") || nomAtt.equals("name") || nomAtt.equals("minorrevision") ||  nomAtt.equals("majorrevision") || nomAtt.equals("current") || nomAtt.equals("logicalid") || nomAtt.equals("physicalid") || nomAtt.equals("majorid")) 
  				{
  					attribute = selObject.getSelectData(nomAtt);			
  				} else {
  					attribute = selObject.getSelectData("attribute[" + nomAtt + "]");
  				}
  			return attribute;

  		} catch (Exception e) {
  			return null;
  		}
  
  	}

	//BO = PLMCoreReference
	private static void printReferenceInfos(BusinessObject bo, Context pContext, PrintStream out) throws Exception 
	{
		if (null!=bo)
		{
			String boid = bo.getObjectId();
			String attributeValue = "";

			out.print("#   Reference with ID: " + boid +"\n");
			// get current data on this reference
			attributeValue = "";
			StringList labelList = new StringList();
			StringList valueList = new StringList();
			// The label order fixes indexes 0 to 6 read below; keep both in step.
			labelList.addElement(PLM_EXTERNALID);
			labelList.addElement("majorrevision");
			labelList.addElement("minorrevision");
			labelList.addElement("current");
			labelList.addElement(PID);
			labelList.addElement("logicalid");
			labelList.addElement("majorid");
			valueList = getAttributeValueFromBusinessObject(bo,labelList,pContext);
					
			if (null!=boid)
			{
				attributeValue = null;

				//print PLM_ExternalID attribute
				if (valueList.size() > 0) 	{attributeValue = (String)valueList.elementAt(0);}
				if (null!=attributeValue)	{out.print("#    PLM_ExternalID: " + attributeValue +"\n");}
				else				{out.print("#    PLM_ExternalID attr was not found on" + boid +"\n");}
				attributeValue = null;

				//print MajorRevision attribute
				if (valueList.size() > 1) 	{attributeValue = (String)valueList.elementAt(1);}
				if (null!=attributeValue)	{out.print("#    Major Version: " + attributeValue +"\n");}
				else				{out.print("#    Major Version attr was not found on" + boid +"\n");}
				attributeValue = null;

				//print MinorRevision attribute
				if (valueList.size() > 2) 	{attributeValue = (String)valueList.elementAt(2);}
				if (null!=attributeValue)	{out.print("#    Minor Version: " + attributeValue +"\n");}
				else				{out.print("#    Minor Version attr was not found on" + boid +"\n");}
				attributeValue = null;

				//print Maturity attribute
				if (valueList.size() > 3) 	{attributeValue = (String)valueList.elementAt(3);}
				if (null!=attributeValue)	{out.print("#    Maturity: " + attributeValue +"\n");}
				else				{out.print("#    Maturity attr was not found on" + boid +"\n");}
				attributeValue = null;

				//print physical id
				if (valueList.size() > 4) 	{attributeValue = (String)valueList.elementAt(4);}
				if (null!=attributeValue)	{out.print("#    PhysicalID: " + attributeValue +"\n");}
				else				{out.print("#    PhysicalID attr was not found on" + boid +"\n");}
				attributeValue = null;

				//print logical id
				if (valueList.size() > 5) 	{attributeValue = (String)valueList.elementAt(5);}
				if (null!=attributeValue)	{out.print("#    LogicalID: " + attributeValue +"\n");}
				else				{out.print("#    LogicalID attr was not found on" + boid +"\n");}
				if (valueList.size() > 6) 	{attributeValue = (String)valueList.elementAt(6);}
				if (null!=attributeValue)	{out.print("#    MajorID: " + attributeValue +"\n");}
				else				{out.print("#    MajorID attr was not found on" + boid +"\n");}
			}
		}

	}

	//BO = PLMCoreReference
	private static String printReferenceInfos(BusinessObject bo, Context pContext) throws Exception 
	{
		String orecord = "";
		if (null!=bo)
		{
			String boid = bo.getObjectId();
			String attributeValue = "";
			orecord = "#   Reference with ID: " + boid +"\n";
			// get current data on this reference
			attributeValue = "";
			StringList labelList = new StringList();
			StringList valueList = new StringList();
			// The label order fixes indexes 0 to 6 read below; keep both in step.
			labelList.addElement(PLM_EXTERNALID);
			labelList.addElement("majorrevision");
			labelList.addElement("minorrevision");
			labelList.addElement("current");
			labelList.addElement(PID);
			labelList.addElement("logicalid");
			labelList.addElement("majorid");
			valueList = getAttributeValueFromBusinessObject(bo,labelList,pContext);
					
			if (null!=boid)
			{
				attributeValue = null;

				//print PLM_ExternalID attribute
				if (valueList.size() > 0) 	{attributeValue = (String)valueList.elementAt(0);}
				if (null!=attributeValue)	{orecord += "#    PLM_ExternalID: " + attributeValue +"\n";}
				else				{orecord += "#    PLM_ExternalID attr was not found on" + boid +"\n";}
				attributeValue = null;

				//print MajorRevision attribute
				if (valueList.size() > 1) 	{attributeValue = (String)valueList.elementAt(1);}
				if (null!=attributeValue)	{orecord += "#    Major Version: " + attributeValue +"\n";}
				else				{orecord += "#    Major Version attr was not found on" + boid +"\n";}
				attributeValue = null;

				//print MinorRevision attribute
				if (valueList.size() > 2) 	{attributeValue = (String)valueList.elementAt(2);}
				if (null!=attributeValue)	{orecord += "#    Minor Version: " + attributeValue +"\n";}
				else				{orecord += "#    Minor Version attr was not found on" + boid +"\n";}
				attributeValue = null;

				//print Maturity attribute
				if (valueList.size() > 3) 	{attributeValue = (String)valueList.elementAt(3);}
				if (null!=attributeValue)	{orecord += "#    Maturity: " + attributeValue +"\n";}
				else				{orecord += "#    Maturity attr was not found on" + boid +"\n";}
				attributeValue = null;

				//print physical id
				if (valueList.size() > 4) 	{attributeValue = (String)valueList.elementAt(4);}
				if (null!=attributeValue)	{orecord += "#    PhysicalID: " + attributeValue +"\n";}
				else				{orecord += "#    PhysicalID attr was not found on" + boid +"\n";}
				attributeValue = null;

				//print logical id
				if (valueList.size() > 5) 	{attributeValue = (String)valueList.elementAt(5);}
				if (null!=attributeValue)	{orecord += "#    LogicalID: " + attributeValue +"\n";}
				else				{orecord += "#    LogicalID attr was not found on" + boid +"\n";}
				if (valueList.size() > 6) 	{attributeValue = (String)valueList.elementAt(6);}
				if (null!=attributeValue)	{orecord += "#    MajorID: " + attributeValue +"\n";}
				else				{orecord += "#    MajorID attr was not found on" + boid +"\n";}
			}
		}
		return orecord;
	}
	
	// Function to get a string filled with the Instance and Reference associated information of the given instance relation 
	private static String printInstanceInfos(Relationship  rel, Context pContext) throws Exception 
	{
		String attributeValue = "";
		String orecord = "";

		if (null!=rel)
		{
			String relid = rel.getName();
			// get current data on this instance
			attributeValue = null;
			StringList labelList = new StringList();
			StringList valueList = new StringList();
			// The label order fixes indexes 0 to 3 read below; keep both in step.
			labelList.addElement(PLM_EXTERNALID_INST);
			labelList.addElement(PID);
			labelList.addElement("logicalid");
			labelList.addElement("majorid");
			valueList = getAttributeValueFromRelationship(rel,labelList,pContext);
					
			if (null!=relid)
			{
				orecord += "#   Instance with PID: " + relid +"\n";

				attributeValue = null;

				//print PLM_ExternalID attribute
				if (valueList.size() > 0) 	{attributeValue = (String)valueList.elementAt(0);}
				if (null!=attributeValue)	{orecord += "#    PLM_ExternalID: " + attributeValue +"\n";}
				else				{orecord += "#    PLM_ExternalID attr was not found on" + relid +"\n";}
				attributeValue = null;

				//print physical id
				if (valueList.size() > 1) 	{attributeValue = (String)valueList.elementAt(1);}
				if (null!=attributeValue)	{orecord += "#    PhysicalID: " + attributeValue +"\n";}
				else				{orecord += "#    PhysicalID attr was not found on" + relid +"\n";}
				attributeValue = null;

				//print logical id
				if (valueList.size() > 2) 	{attributeValue = (String)valueList.elementAt(2);}
				if (null!=attributeValue)	{orecord += "#    LogicalID: " + attributeValue +"\n";}
				else				{orecord += "#    LogicalID attr was not found on" + relid +"\n";}
				attributeValue = null;
				//print major id
				if (valueList.size() > 3) 	{attributeValue = (String)valueList.elementAt(3);}
				if (null!=attributeValue)	{orecord += "#    MajorID: " + attributeValue +"\n";}
				else				{orecord += "#    MajorID attr was not found on" + relid +"\n";}

				//get target bo 
				BusinessObject  refBo = rel.getTo();
				if(null!=refBo) 
				{
					orecord += "#  which is the instance of the Reference below :\n";
					orecord += printReferenceInfos(refBo,pContext);
				}
				else {System.out.println("Error reference of instance not found");}
			}
		}
		return orecord;
	}

	// ... as above but prints to the given stream
	private static void printInstanceInfos(Relationship  rel, Context pContext, PrintStream out) throws Exception 
	{
		String attributeValue = null;

		if (null!=rel)
		{
			String relid = rel.getName();
			// get current data on this instance
			attributeValue = null;
			StringList labelList = new StringList();
			StringList valueList = new StringList();
			// The label order fixes indexes 0 to 3 read below; keep both in step.
			labelList.addElement(PLM_EXTERNALID_INST);
			labelList.addElement(PID);
			labelList.addElement("logicalid");
			labelList.addElement("majorid");
			valueList = getAttributeValueFromRelationship(rel,labelList,pContext);
					
			if (null!=relid)
			{
				out.print("#   Instance with PID: " + relid +"\n");

				attributeValue = null;

				//print PLM_ExternalID attribute
				if (valueList.size() > 0) 	{attributeValue = (String)valueList.elementAt(0);}
				if (null!=attributeValue)	{out.print("#    PLM_ExternalID: " + attributeValue +"\n");}
				else				{out.print("#    PLM_ExternalID attr was not found on" + relid +"\n");}
				attributeValue = null;

				//print physical id
				if (valueList.size() > 1) 	{attributeValue = (String)valueList.elementAt(1);}
				if (null!=attributeValue)	{out.print("#    PhysicalID: " + attributeValue +"\n");}
				else				{out.print("#    PhysicalID attr was not found on" + relid +"\n");}
				attributeValue = null;

				//print logical id
				if (valueList.size() > 2) 	{attributeValue = (String)valueList.elementAt(2);}
				if (null!=attributeValue)	{out.print("#    LogicalID: " + attributeValue +"\n");}
				else				{out.print("#    LogicalID attr was not found on" + relid +"\n");}
				attributeValue = null;
				//print major id
				if (valueList.size() > 3) 	{attributeValue = (String)valueList.elementAt(3);}
				if (null!=attributeValue)	{out.print("#    MajorID: " + attributeValue +"\n");}
				else				{out.print("#    MajorID attr was not found on" + relid +"\n");}

				//get the reference the instance points to
				BusinessObject  refBo = rel.getTo();
				if(null!=refBo) 
				{
					out.print("#  which is the instance of the Reference below :\n");
					printReferenceInfos(refBo,pContext,out);
				}
				else {System.out.println("Error reference of instance not found");}
			}
		}
	}

 	/**
 	 * True only if a relationship with this id can be opened. Only a MatrixException is taken as
 	 * absence.
 	 */
 	protected static boolean isExistingRelationship(String pRelationshipPID, Context pContext) {

 		boolean Istobefound = false;
 		try {
 			Relationship newRel = new Relationship(pRelationshipPID);
 			newRel.open(pContext);
 			newRel.close(pContext);
 			Istobefound = true;
 		} catch (MatrixException me) {
 		}

 		return Istobefound;
 	}

 	protected static boolean deleteConnection(BusinessObject bo, Context pContext) {
 		boolean IsRemoved = true;
		try {
			bo.remove(pContext);
		} catch (MatrixException mxe) {
			mxe.printStackTrace();
		}
 		return IsRemoved;
 	}

 	/**
 	 * Returns [source, target], matching roles case-insensitively. A role that is not found leaves
 	 * its slot null, and if a role occurs twice the last path wins. Empty path ids are dropped
 	 * before the roles are queried. Any error returns null instead of the array.
 	 */
 	private static Path[] getSourceAndTargetPaths(BusinessObjectWithSelect BusinessobjectCnx, Context pContext) throws Exception {
 		Path[] ret = new Path[2]; // 0=Source, 1=Target
 		int i; // index
 		try {
 			// --------------------------------------------
			// Request to get connection paths "paths[SemanticRelation].path.id"
 			// --------------------------------------------
 			StringList selectedData = BusinessobjectCnx.getSelectDataList(PATHS_PATH_ + ID);
 			// For each selected path of the connection
 			StringList pathIds = new StringList();
 			for (i = 0; i < selectedData.size(); i++) {
				String pathID = (String) selectedData.get(i);
 				// Path ID is not null
 				if (pathID != null && !pathID.equals("")) {
					pathIds.addElement(pathID);
 				}
 			}

 			// Transform the paths to an array for the query
 			String[] pathIdsArray = new String[pathIds.size()];
 			pathIds.toArray(pathIdsArray);
 			// Request data on this way to retrieve Its role name
 			StringList selectables = new StringList(1);
 			selectables.addElement(PATH_ROLE);
 			PathWithSelectList foMapList = null;
 			foMapList = Path.getSelectPathData(pContext, pathIdsArray, selectables, false);

 			// For each queried path
 			int nbPaths = foMapList.size();
 			for (i = 0; i < nbPaths; i++) {
 				PathWithSelect fa_PathData = (PathWithSelect) foMapList.get(i);
				String pathRole = fa_PathData.getSelectData(PATH_ROLE);
 				// Check if this path is the connection source or target
				if (pathRole.equalsIgnoreCase(SOURCE_PATH)) {
 					ret[0] = fa_PathData;
 				}
 				if (pathRole.equalsIgnoreCase(TARGET_PATH)) {
 					ret[1] = fa_PathData;
 				}
 			} // for path
 			return ret;
 		} catch (Exception e) {
 			return null;
 		} 
	} // getSourceAndTargetPaths()

	/**
	 * Fetch and return all the objects composing this path (Physical ID)
	 * 
	 * @param pPath
	 *            : a valid path
	 * @param pContext
	 *            : a valid context
	 * @return a list with Physical Ids of objects connected by semantic relations
	 *         of this path or null if an error occurs
	 */
	private static StringList getListOfPIDElementsOfPath(Path pPath, Context pContext) {
			try {
			// ------------------
			// Query path data
			// ------------------
			String[] pathIds = new String[1];
			pathIds[0] = pPath.getName();
			StringList selectables = new StringList(1);
			selectables.addElement(ELT_PID);
			PathWithSelectList foMapList = null;
				foMapList = Path.getSelectPathData(pContext, pathIds, selectables, false);

			// Null unless exactly one row comes back for the single path queried. Elements are
			// listed in path order, and callers take the last one as the endpoint.
			if (foMapList == null || foMapList.size() != 1) {
				return null;
				}
			//get list of elements
			PathWithSelect wPathinfo = (PathWithSelect) foMapList.get(0);
			StringList patSelections = (StringList)wPathinfo.getSelectDataList(ELT_PID);
			return patSelections;
		}  catch (Exception e) {
			return null;
		}

	}

	/**
	 * Check if this path is broken: Some path element do no longer exist
	 * 
	 * @param module
	 *            : a path
	 * @param ctx
	 *            : a valid context
	 * @return true if this path is broken or if an error occurs when checking,
	 *         false if OK or null
	 */
	private static boolean isPathBroken(Path module, Context ctx) {
		try {
			// -----------------
			// Null path case
			// -----------------
			if (module == null) {
				return false;
			}

			// --------------------------
			// Check path elements
			// --------------------------

			//get all elements contained on the path
			StringList eList = getListOfPIDElementsOfPath(module,ctx);

			// If the element list is null, size() throws and the path counts as broken.
			int nbComponents = eList.size();

			boolean foundBrokenComponent = false;
			// For each component
			for (int i = 0; i < nbComponents && foundBrokenComponent == false; i++) {
				// An element is broken only if its id is neither an existing object nor an
				// openable relationship. The first such element stops the loop.
				boolean doThrow1 = false;
				boolean doThrow2 = false;

				String epid = (String) eList.get(i);

				// Check if this physical id do correspond to a valid object
				BusinessObject aItemObject = new BusinessObject(epid);
				boolean aItemObjectNull = !aItemObject.exists(ctx);
				if (aItemObjectNull) {
					doThrow1 = true;
				}
				// Check if this physical id do correspond to a valid relationship
				try {
					Relationship aItemRelationship = new Relationship(epid);
					aItemRelationship.open(ctx);
					aItemRelationship.close(ctx);
				} catch (MatrixException e) {
					doThrow2 = true;
				}

				// Neither an object nor a relationship
				if (doThrow1 == true && doThrow2 == true) {
					foundBrokenComponent = true;
				}
			} // for each component

			if (foundBrokenComponent == false) {
				return false;
			}
			// ---------------------
			// Broken path found
			// ---------------------
			return true;

		} catch (Exception e) {
			return true;
		}
	} //isPathBroken

	/**
	 * Check if this path is OK: it exists and is not broken
	 * 
	 * @param module
	 *            : a path
	 * @param ctx
	 *            : a valid context
	 * @return true if this path is not null and not broken, false otherwise or if an
	 *         error occurs when checking
	 */
	private static boolean isPathOK(Path module, Context ctx) throws Exception {
		try {
			if (module == null || isPathBroken(module,ctx)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	} //isPathOK

	/* Stores in InfosToWrite the owner reference information and the endpoint information of the source path
	 * */
	private static void printPathSourceInfos(Relationship wOwner, Path wSourcePath, Context pContext) throws Exception
	{
		// InfosToWrite is reassigned only when an existing owner reference is found. Everything
		// else appends, so without an owner the text adds to what an earlier call left.
		if(wOwner != null && wOwner.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner"))
		{
			BusinessObject oBOref = wOwner.getFrom();
			if(oBOref.exists(pContext))
			{
				InfosToWrite="# INFO for connection Owner Reference\n";
				InfosToWrite+=printReferenceInfos(oBOref,pContext);
			}
		}

		//null means no source path was found
		if (wSourcePath != null)
		{
			//get list of elements on path
			StringList pRR = getListOfPIDElementsOfPath(wSourcePath,pContext);
				int nbElements = pRR.size();
			
			if (nbElements > 0)
			{
				//Retrieve the ID of the endpoint object
					String oid = (String) pRR.get(nbElements-1);

					//try to get the corresponding object with this ID
				//Note: oid may be either a business object or a relationship
					BusinessObject oBO = new BusinessObject(oid);
					boolean Ispresent = oBO.exists(pContext);
				if (Ispresent)
				{
					//the endpoint is a reference, displays its PLMExternalID and versions
						InfosToWrite+="# INFO for Source Reference\n";
					InfosToWrite += printReferenceInfos(oBO,pContext);
				}
				else
				{
					//otherwise check if the endpoint is an instance
						Relationship  refBo1 = new Relationship(oid);
					try
					{
							// This header is written before the open attempt, so it appears even
							// when the instance is missing.
							InfosToWrite += "# INFO for Source Instance\n";
						//try to open
						refBo1.open(pContext);
						//opened, so it is an instance
						InfosToWrite += printInstanceInfos(refBo1, pContext);

						refBo1.close(pContext);
						}
					catch (MatrixException e)
					{
						//the Instance does not exist
						//Then we notify the user with the PID of the instance
							InfosToWrite += "#  Instance with PID " + oid + " does not exists\n";
						//then we look for each instance having the same LID
							//and print the data associated with their reference
							InfosToWrite += "#  Finding other instances with same logicalID\n";
						StringList pRL = getListOfLIDElementsOfPath(wSourcePath,pContext);

						//get the logical ID value and query the instances with it
								int zx = pRL.size();
								
						//there is at least one element in the table (the last one)
							if (zx > 0)
							{
								RelationshipQuery Instances = new RelationshipQuery();
								Instances.setRelationshipType(QUERY_INSTANCE_TYPE);
								Instances.setVaultPattern("*");
								// Uses the last logical id, the endpoint's, matching the last
								// physical id taken above.
								String InstanceFilter = QUERY_LID + (String) pRL.get(zx-1);
								Instances.setWhereExpression(InstanceFilter);

								//List of select
								StringList slSelect = new StringList();
								slSelect.addElement(PID);

								//perform query
								RelationshipQueryIterator instIt = (RelationshipQueryIterator) Instances.getIterator(pContext,	slSelect, (short) 20);

								Integer queryCount = 0;

								while (instIt.hasNext()){ 
									// queryCount is incremented first, so findings are numbered
									// from 1 and the final value is the number of matches.
									Integer compteurInstance = queryCount++;
									//print the order of the findings
										InfosToWrite += "#  Info for found Instance #" + queryCount + "\n";
									
									RelationshipWithSelect rowItem = (RelationshipWithSelect) instIt.next();

									String instid =  rowItem.getSelectData(PID);

									//get data from found instances
										Relationship InstanceRel = new Relationship(instid);
									InstanceRel.open(pContext);
									InfosToWrite += printInstanceInfos(InstanceRel, pContext);
									InstanceRel.close(pContext);
								}
								if (instIt != null) {
									instIt.close();
								}
									InfosToWrite += "#  Number of instances with same logicalID: " + queryCount + "\n";
							}
					}
				}
			} // if(nbElements > 0)
		} //if(wSourcePath != null)

	}//printPathSourceInfos

	/* Prints to the given stream the owner reference information and the endpoint information of the source path
	 * */

	private static void printPathSourceInfos(Relationship wOwner, Path wSourcePath, Context pContext, PrintStream out) throws Exception
	{
		if(wOwner != null && wOwner.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner"))
		{
			BusinessObject oBOref = wOwner.getFrom();
			if(oBOref.exists(pContext))
			{
				out.print("# INFO for connection Owner Reference\n");
				printReferenceInfos(oBOref,pContext,out);
			}
		}

		//null means no source path was found
		if (wSourcePath != null)
		{
			//get list of elements on path
			StringList pRR = getListOfPIDElementsOfPath(wSourcePath,pContext);
				int nbElements = pRR.size();

			if (nbElements > 0)
			{
				//Retrieve the ID of the endpoint object
					String oid = (String) pRR.get(nbElements-1);

					//try to get the corresponding object with this ID
				//Note: oid may be either a business object or a relationship
					BusinessObject oBO = new BusinessObject(oid);
					boolean Ispresent = oBO.exists(pContext);
				if (Ispresent)
				{
					//the endpoint is a reference, displays its PLMExternalID and versions
						out.print("# INFO for Source Reference\n");
					printReferenceInfos(oBO,pContext,out);
				}
				else
				{
					//otherwise check if the endpoint is an instance
						Relationship  refBo1 = new Relationship(oid);
					try
					{
							out.print("# INFO for Source Instance\n");
						//try to open
						refBo1.open(pContext);
						//opened, so it is an instance
						printInstanceInfos(refBo1, pContext,out);

						refBo1.close(pContext);
						}
					catch (MatrixException e)
					{
						//the Instance does not exist
						//Then we notify the user with the PID of the instance
							out.print("#  Instance with PID " + oid + " does not exists\n");
						//then we look for each instance having the same LID
							//and print the data associated with their reference
							out.print("#  Finding other instances with same logicalID\n");
						StringList pRL = getListOfLIDElementsOfPath(wSourcePath,pContext);

						//get the logical ID value and query the instances with it
								int zx = pRL.size();
							
						//there is at least one element in the table (the last one)
							if (zx > 0)
							{
								RelationshipQuery Instances = new RelationshipQuery();
								Instances.setRelationshipType(QUERY_INSTANCE_TYPE);
								Instances.setVaultPattern("*");
								String InstanceFilter = QUERY_LID + (String) pRL.get(zx-1);
								Instances.setWhereExpression(InstanceFilter);

								//List of select
								StringList slSelect = new StringList();
								slSelect.addElement(PID);

								//perform query
								RelationshipQueryIterator instIt = (RelationshipQueryIterator) Instances.getIterator(pContext,	slSelect, (short) 20);

								Integer queryCount = 0;

								while (instIt.hasNext()){ 
									Integer compteurInstance = queryCount++;
									//print the order of the findings
										out.print("#  Info for found Instance #" + queryCount + "\n");
									
									RelationshipWithSelect rowItem = (RelationshipWithSelect) instIt.next();

									String instid =  rowItem.getSelectData(PID);

									//get data from found instances
										Relationship InstanceRel = new Relationship(instid);
									InstanceRel.open(pContext);
									printInstanceInfos(InstanceRel, pContext,out);
									InstanceRel.close(pContext);
								}
								if (instIt != null) {
									instIt.close();
								}
									out.print("#  Number of instances with same logicalID: " + queryCount + "\n");
							}

					}
				}
			} // if(nbElements > 0)
		} //if(wSourcePath != null)

	}//printPathSourceInfos

	/**
	 * Fetch and return all the objects composing this path (Logical ID)
	 * 
	 * @param pPath
	 *            : a valid path
	 * @param pContext
	 *            : a valid context
	 * @return a list with Logical Ids of objects connected by semantic relations
	 *         of this path or null if an error occurs
	 */
	private static StringList getListOfLIDElementsOfPath(Path pPath, Context pContext) {
			try {
			// ------------------
			// Query path data
			// ------------------
			String[] pathIds = new String[1];
			pathIds[0] = pPath.getName();
			StringList selectables = new StringList(1);
			selectables.addElement(ELT_LID);
			PathWithSelectList foMapList = null;
				foMapList = Path.getSelectPathData(pContext, pathIds, selectables, false);

			if (foMapList == null || foMapList.size() != 1) {
				return null;
				}
			//get list of elements
			PathWithSelect wPathinfo = (PathWithSelect) foMapList.get(0);
			StringList patSelections = (StringList)wPathinfo.getSelectDataList(ELT_LID);
			return patSelections;
		}  catch (Exception e) {
			return null;
		}

	}

	/**
	 * Check if the connection matches case 9
	 * 
	 * @param context
	 * @param wSource
	 * @param wTarget
	 * @return the physical id of the reference pointed by the target instance, or an empty String
	 */
	private static String isCase9(Context context, Path wSource, Path wTarget) {

		String pPID = "";
		try {

			//get all elements contained on the path
			StringList eList = getListOfPIDElementsOfPath(wSource,context);
			// Matches only when the source path has exactly one element, an existing object, and
			// the last target element is an openable relationship rather than an object. Any
			// error, including a null element list, leaves the result empty.
			if (eList.size() == 1) {
				String epid = (String) eList.get(0);
				BusinessObject aItemReference = new BusinessObject(epid);
				boolean aItemObjectExist = aItemReference.exists(context);
				//check if the source reference exists
				if (aItemObjectExist) {
					//if yes then lets retrieve the target path physicalIDs
					StringList Targetlist = getListOfPIDElementsOfPath(wTarget,context);
					int m = Targetlist.size();
					if (m >= 1) {
						String targetpid = (String) Targetlist.get(m-1);
						BusinessObject tItemObject = new BusinessObject(targetpid);
						boolean aItemObjectNull1 = tItemObject.exists(context);
						//check if this element is not a reference and if so check if it is an existing instance
						if (!aItemObjectNull1) {
							Relationship aItemRelationship = new Relationship(targetpid);
							boolean doThrow2 = false;
							try {
								aItemRelationship.open(context);
								aItemRelationship.close(context);
							} catch (MatrixException e) {
								doThrow2 = true;
							}
							//if it is an existing instance
							if (doThrow2 == false) {
								//get the reference pointed by this instance
								BusinessObject iBo = aItemRelationship.getTo();
								pPID = iBo.getPhysicalId(context);  
							}
						}
					}
				}
			}

		} catch (Exception e) {
		}
		return pPID;
	} //isCase9

	public static String getInfoForCase9ToBOPid() {
		return InfoForCase9ToBOPid;
	}

	public static void setInfoForCase9ToBOPid(String infoForCase9ToBOPid) {
		InfoForCase9ToBOPid = infoForCase9ToBOPid;
	}
	
}
