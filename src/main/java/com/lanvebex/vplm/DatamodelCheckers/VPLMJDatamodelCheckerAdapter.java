package com.lanvebex.vplm.DatamodelCheckers;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.StringJoiner;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Base class for batch data-model checkers. Subclasses supply the type to query, the pattern IDs
 * and the inspection logic; mxMain runs the query, tallies the results per pattern and, if asked,
 * runs a repair pass inside one transaction.
 */
public abstract class VPLMJDatamodelCheckerAdapter 
{
	// Set to 1 or 2 by the -ODT1 / -ODT2 command line options
	public static int ODTMode = 0;
	
	public enum VerboseMode
	{ None, LowVerboseString, HighVerboseString, CSV };

	/**
	 * 
	 *         Types of core objects we can query
	 */
	protected enum QueryObjCoreType
	{
		BusinessObject, Relationship
	}

	/**
	 *         List of attributes used in the code.
	 */
	private static final String ATTR_PLM_EXTERNALID = "attribute[PLMEntity.PLM_ExternalID]";
	private static final String ATTR_PLM_EXTERNALID_INST = "attribute[PLMInstance.PLM_ExternalID]";
	private static final String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
	private static final String PATHS_SELECTABLE = "paths[" + _PATH_TYPE_AS_STRING_ + "]";
	private static final String PATH_SUBSELECTABLE = ".path";
	/**
	 * Prefix for sub-selects on semantic-relation paths; for example, PATHS_PATH_ + ID gives
	 * "paths[SemanticRelation].path.id".
	 */
	private static final String PATHS_PATH_ = PATHS_SELECTABLE + PATH_SUBSELECTABLE+".";
	private static final String PATH_ROLE = "attribute[RoleSemantics]";
	private static final String ID = "id";
	private static final String ELT_PID = "element.physicalid";
	private static final String PID = "physicalid";

	// Command line parameters
	private int PARAM_OUTPUT_FILE = 0;
	private int PARAM_TRACES = 1;
	private int PARAM_OBJNB = 2;
	private int PARAM_WITHREPAIR = 3;

	/**
	 * Pattern ID that internInspectQueryResult returns for an object with no issue; any other
	 * value is counted as a found pattern.
	 */
	protected static String PTRNCHKD_OBJECTOK = "PTRNCHKD_OBJECTOK";
	protected static String PTRNCHKD_OBJECTNOTSUPPORTED = "OBJECTNOTSUPPORTED";
	protected static String PTRNCHKD_PATTERNUNDEFINED = "PTRNCHKD_PATTERNUNDEFINED";

	// to be overriden in subclasses
	/**
	 * 
	 * @return the list of Pattern IDs managed by this checker
	 */
	protected abstract StringList internInitializePatternsChecked();

	/**
	 * @return The NLS text describing the given pattern
	 */
	protected abstract String getNLSStringForPatternID(String sPatternID);

	/**
	 * The index of each pattern here is also its index in counter, so the two lists must stay
	 * aligned.
	 */
	private StringList patternsChecked; // Name of the patterns we monitor in this checker

	public StringList getPatternsChecked()
	{
		return patternsChecked;
	}

	private void setPatternsChecked(StringList patternsChecked)
	{
		this.patternsChecked = patternsChecked;
	}

	// to be overridden in subclasses

	/**
	 * 
	 * @return Checker version
	 */
	protected abstract String internGetVersion();

	/**
	 * 
	 * @return Checker Name
	 */
	protected abstract String internGetCheckerName();

	/**
	 * 
	 * @return Name of type of queried object
	 */
	protected abstract String internGetTypeNameOfQueriedObj();

	/**
	 * 
	 * @return Name of type of queried object (i18n)
	 */
	protected String internGetNLSTypeNameOfQueriedObj()
	{
		return internGetTypeNameOfQueriedObj();
	}

	/**
	 * 
	 * @return Core type of queried object
	 */
	protected abstract QueryObjCoreType internGetCoreTypeOfQueriedObj();

	/**
	 * 
	 * @return optional where clause for query
	 */
	protected String internGetWhereClauseOfQuery()
	{
		return ("");
	}

	/**
	 * Optional result replacement at beginning of computation. <br>
	 * This function can be overriden in your class to support some result
	 * replacement before checking pattern <br>
	 * Typically this function should be coded only when PID replacement is
	 * necessary
	 * 
	 * @param _IdAsString  object ID as a String
	 * @param _oContext
	 * @return modified result replacing the incoming one
	 */
	protected ArrayList<String> internReplaceResultFromQueryResult(String _IdAsString, Context _oContext)
	{
		// Null tells mxMain to keep the input line unchanged. A non-null list replaces that line
		// with all of its entries, and an empty list drops the line.
		return (null);
	}


	/**
	 * Identifies the pattern in passed object
	 * 
	 * @param _pObj    Object to be analyzed
	 * @param _oContext
	 * @param _pTraces Traces
	 * @return The identified pattern
	 */
	protected abstract String internInspectQueryResult(BusinessObjectWithSelect _pObj, Context _oContext, VerboseMode _pTraces);

	/**
	 * Identifies the pattern in passed object
	 * 
	 * @param _pObj    Object to be analyzed
	 * @param _oContext
	 * @param _pTraces Traces
	 * @return The identified pattern
	 */
	protected abstract String internInspectQueryResult(RelationshipWithSelect _pObj, Context _oContext, VerboseMode _pTraces);

	/**
	 * Identifies the pattern in passed object and Repair pattern if applicable
	 * 
	 * @param _pBo     Object to be analyzed
	 * @param _oContext
	 * @param _pTraces Traces
	 * @return The identified pattern
	 */
	protected String internInspectQueryResultAndRepair(BusinessObjectWithSelect _pBo, Context _oContext, VerboseMode _pTraces)
	{
		return null;
	}

	/**
	 * Identifies the pattern in passed object and Repair pattern if applicable
	 * 
	 * @param _pRs     Object to be analyzed
	 * @param _oContext
	 * @param _pTraces Traces
	 * @return The identified pattern
	 */
	protected String internInspectQueryResultAndRepair(RelationshipWithSelect _pRs, Context _oContext, VerboseMode _pTraces)
	{
		return (null);
	}

	/**
	 * Checks pattern on passed data
	 * 
	 * @param _NExtObj Object to be checked
	 * @param _pTraces Traces
	 * @return The identified pattern
	 */
	protected String inspectQueryResult(BusinessObjectWithSelect _NExtObj, VerboseMode _pTraces)
	{
		// Counts one BusinessObject result. Any value other than PTRNCHKD_OBJECTOK is counted as a
		// pattern, including OBJECTNOTSUPPORTED. The value must appear in getPatternsChecked(),
		// because indexOf gives -1 otherwise and counter.set then throws.
		String sCurPattern = null;

		sCurPattern = internInspectQueryResult(_NExtObj, currentContext, verboseMode);

		if (!sCurPattern.equals(PTRNCHKD_OBJECTOK)) {
			if ((verboseMode == VerboseMode.HighVerboseString) ||  (verboseMode == VerboseMode.LowVerboseString))
			{
				ps.println("### OBJECT ANALYSED: " + (nbNumberOfObjAnalysed + 1) + "/" + nbTotalObj);
			}
			if ((verboseMode == VerboseMode.HighVerboseString) || 
					(verboseMode == VerboseMode.LowVerboseString)) {
				ps.println("");
			}

			// This is a repairable object
			// memorize PID to call repair function later.
			listOfIDsToRepair.add(_NExtObj.getSelectData(PID));

			// Update counters as this object matches the pattern
			totalNbOfObjFound++;
			// The counter slot is found by the pattern's position in patternsChecked.
			int index = getPatternsChecked().indexOf(sCurPattern.toString());
			counter.set(index, counter.get(index) + 1);
		}
		else
			totalNumberOK++;

		nbNumberOfObjAnalysed++;
		return sCurPattern;
	}
	
	/**
	 * Checks pattern on passed data
	 * 
	 * @param _NExtObj Object to be checked
	 * @param _pTraces Traces
	 * @return The identified pattern
	 */
	protected String inspectQueryResult(Relationship _NExtObj, VerboseMode _pTraces)
	{
		// Re-reads the relationship with its own select list, then counts the result. Unlike the
		// BusinessObject overload, OBJECTNOTSUPPORTED is counted as OK here. On MatrixException
		// nothing is counted and null is returned.
		String sCurPattern = null;
		try {
			
			StringList slSelect = new StringList();
			slSelect.addElement(PID);
			slSelect.addElement("to."+ID);
			slSelect.addElement("from."+ID);
			slSelect.addElement(ATTR_PLM_EXTERNALID_INST);
			slSelect.addElement(PATHS_PATH_ + ID);
			slSelect.addElement(PATHS_PATH_ + PATH_ROLE);
			slSelect.addElement(PATHS_PATH_ + ELT_PID);
			
			// Only the first element of the returned list is used; the relationship's name is
			// passed as the key.
			RelationshipWithSelect relWithSelect =  (RelationshipWithSelect) Relationship.getSelectRelationshipData(currentContext, new String[]{_NExtObj.getName()}, slSelect).getElement(0);
			sCurPattern = internInspectQueryResult(relWithSelect, currentContext, verboseMode);

		if (!sCurPattern.equals(PTRNCHKD_OBJECTOK) && !sCurPattern.equals(PTRNCHKD_OBJECTNOTSUPPORTED)) {
			if (( verboseMode == VerboseMode.HighVerboseString) || ( verboseMode == VerboseMode.LowVerboseString) )
			{
				ps.println("### OBJECT ANALYSED: " + (nbNumberOfObjAnalysed + 1) + "/" + nbTotalObj);
			}
			if ((verboseMode == VerboseMode.HighVerboseString) || 
					(verboseMode == VerboseMode.LowVerboseString)) {
				ps.println("");
			}

			// This is a repairable object
			// memorize PID to call repair function later.
			listOfIDsToRepair.add(relWithSelect.getSelectData(PID));

			// Update counters as this object matches the pattern
			totalNbOfObjFound++;
			int index = getPatternsChecked().indexOf(sCurPattern.toString());
			counter.set(index, counter.get(index) + 1);
		}
		else
			totalNumberOK++;

		nbNumberOfObjAnalysed++;
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		return sCurPattern;
	}

	/**
	 * Checks pattern on passed data and repair instances if applicable
	 * 
	 * @param _NExtObj Object to be checked
	 * @param _pTraces Traces
	 * @return The identified pattern
	 */
	protected String inspectQueryResultAndRepair(BusinessObject _NExtObj, VerboseMode _pTraces)
	{
		// Repair pass for one object. The progress counter advances whether or not the call fails,
		// so the "n/total" numbering stays continuous.
		String sCurPattern = null;
		try {
			StringList slSelect = new StringList();
			slSelect.addElement(PID);
			slSelect.addElement(ATTR_PLM_EXTERNALID);
			slSelect.addElement(PATHS_PATH_ + ID);
			slSelect.addElement(PATHS_PATH_ + PATH_ROLE);
			slSelect.addElement(PATHS_PATH_ + ELT_PID);

			sCurPattern = internInspectQueryResultAndRepair(_NExtObj.select(currentContext, slSelect), currentContext,
					verboseMode);

			ps.println("### OBJECT : " + (nbNumberOfObjRepaired + 1) + "/" + nbTotalObjToRepair);
			ps.println("");
			nbNumberOfObjRepaired++;
		} catch (MatrixException e) {
			ps.println("### FAILURE ON OBJECT : " + (nbNumberOfObjRepaired + 1) + "/" + nbTotalObjToRepair);
			nbNumberOfObjRepaired++;
		}

		return sCurPattern;
	}

	/**
	 * Checks pattern on passed data and repair instances if applicable
	 * 
	 * @param _rel Object to be checked
	 * @param _pTraces Traces
	 * @return The identified pattern
	 */
	protected String inspectQueryResultAndRepair(Relationship _rel, VerboseMode _pTraces)
	{
		String sCurPattern = null;
		try {
			StringList slSelect = new StringList();
			slSelect.addElement(PID);
			slSelect.addElement("to.id");
			slSelect.addElement("from.id");
			slSelect.addElement(ATTR_PLM_EXTERNALID_INST);

			sCurPattern = internInspectQueryResultAndRepair((RelationshipWithSelect) Relationship.getSelectRelationshipData(currentContext, new String[]{_rel.getName()}, slSelect).getElement(0), currentContext,
					verboseMode);

			ps.println("### OBJECT : " + (nbNumberOfObjRepaired + 1) + "/" + nbTotalObjToRepair);
			ps.println("");
			nbNumberOfObjRepaired++;
		} catch (MatrixException e) {
			ps.println("### FAILURE ON OBJECT : " + (nbNumberOfObjRepaired + 1) + "/" + nbTotalObjToRepair);
			nbNumberOfObjRepaired++;
		}

		return sCurPattern;
	}
	
	/**
	 * Override this function to help identify Checkers with repairmode capability.
	 * 
	 * @return True if this checker supports repair mode
	 */
	protected boolean isRepairChecker()
	{
		return (false);
	}

	/**
	 * Add information in file for this check.
	 * 
	 * @param text Content that will be written as it.
	 */
	protected void addVerboseInfo(String text)
	{
		// CSV output stays free of "#" comment lines.
		if (verboseMode != VerboseMode.CSV)
			ps.println("# " + text);
	}

	/**
	 * Add information of the command to be submitted to fix checked errors.
	 * 
	 * @param command
	 */
	protected void addRemovalCommand(String command)
	{
		// Empty commands are skipped so the report gets no blank lines.
		if (!command.equals(""))
			ps.println(command);
	}

	/**
	 * Add information of the command to be submitted to fix checked errors.
	 * 
	 * @param command
	 */
	protected void addRepairCommand(String command)
	{
		if (!command.equals(""))
			ps.println(command);
	}

	private String outputFile;
	private String version;
	private String checkerName;
	private VerboseMode verboseMode;
	private String typeNameOfQueriedObj;
	private VPLMJDatamodelCheckerAdapter.QueryObjCoreType coreTypeOfQueriedObj;
	private String whereClauseOfQuery;
	private int nbOfObjChecked;
	private PrintStream ps;
	private int totalNbOfObjFound;
	private int totalNumberOK;
	private Context currentContext;

	private int nbTotalObj = 0;
	private int nbNumberOfObjAnalysed = 0;
	private ArrayList<Integer> counter;
	private ArrayList<String> inputPIDs;
	private boolean withRepairCommands;
	private ArrayList<String> listOfIDsToRepair;
	private int nbTotalObjToRepair = 0;
	private int nbNumberOfObjRepaired = 0;

	// Parameter set by -StopAtOneLevel
	private boolean stopAtOneLevel = false;

	// Parameters for Pattern 42
	private boolean withPattern42 = false;

	// Parameters for MultiIL
	private boolean withMultiILDetails = false;
	private boolean withMultiILAllDetails = false;
	
	private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
	private static final String vplmVault = "vplm";


	/**
	 * Method queryForBusinessObjects.
	 * <p>
	 * Runs the query to business objects and retrieve info needed for the business rule
	 * 
	 * @return The iterator holding the result
	 */
	private QueryIterator queryForBusinessObjects()
	{

		// Builds the BusinessObject query from the type, the dictionary vaults and the where
		// clause. It returns null if anything throws.
		QueryIterator iter = null;

		try {
			Query bo_ENOVIAGenericQuery = new Query();

			bo_ENOVIAGenericQuery.setBusinessObjectType(typeNameOfQueriedObj);
			bo_ENOVIAGenericQuery.setOwnerPattern("*");
			
			// get current dictionaries
			Set<String> vaults = new HashSet<>();
			IPLMDictionaryPublicClassItf iTypeObj = _dico.getClass(currentContext, typeNameOfQueriedObj);
			
			
			ArrayList<String > alVaultsP = new ArrayList<String >();
			ArrayList<String > alVaultsF = new ArrayList<String >();
			// Only the first vault list (alVaultsP) is used in the vault pattern.
			_dico.retrieveVaults(currentContext, iTypeObj, null , alVaultsP, alVaultsF);
			vaults.addAll(alVaultsP);
			
			// Vault names are joined with commas into one vault pattern, for example "v1,v2".
			StringJoiner sjVaultE = new StringJoiner(",");
	        for (String s : vaults){
	        	sjVaultE.add(s);}
	        
	        String sCompleteVaultPattern = sjVaultE.toString();
	        
	        if ((verboseMode == VerboseMode.HighVerboseString) || (verboseMode == VerboseMode.LowVerboseString)) {
	        	System.out.println( "===> queryForBusinessObjects for type "+typeNameOfQueriedObj+" : Vault Pattern : "+sCompleteVaultPattern);
	        }
	        
	        // If the dictionary reports no vault, the query falls back to the "vplm" vault.
	        if(sCompleteVaultPattern.isEmpty()) {
	        	sCompleteVaultPattern=vplmVault;
	        }
	        
			bo_ENOVIAGenericQuery.setVaultPattern(sCompleteVaultPattern);
			
			String whereClauseWithUUID = whereClauseOfQuery;
			
			// in ODT mode, restrict to objects whose external ID contains the ODT UUID
			if (ODTMode == 1 || ODTMode == 2)
			{
				String uuidFolder = System.getenv("ADL_ODT_UUID");
				// The existing clause is wrapped in parentheses before the ANDed term, so its own
				// operators cannot change the grouping.
				if (!whereClauseWithUUID.equalsIgnoreCase(""))
				{
					whereClauseWithUUID = "(" + whereClauseOfQuery + ") && (attribute[PLMEntity.PLM_ExternalID] ~~ '*" + uuidFolder + "*')";
				}
				else
				{
					whereClauseWithUUID = "attribute[PLMEntity.PLM_ExternalID] ~~ '*" + uuidFolder + "*'";
				}
			}
			bo_ENOVIAGenericQuery.setWhereExpression(whereClauseWithUUID);

			StringList slBoSelect = new StringList();
			slBoSelect.addElement(PID);
			slBoSelect.addElement(ATTR_PLM_EXTERNALID);
			slBoSelect.addElement(PATHS_PATH_ + ID);
			slBoSelect.addElement(PATHS_PATH_ + PATH_ROLE);
			slBoSelect.addElement(PATHS_PATH_ + ELT_PID);

			// Results are fetched in pages of 20 objects.
			iter = bo_ENOVIAGenericQuery.getIterator(currentContext, slBoSelect, (short) 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (iter);
	}

	/**
	 * Method queryForRelationships.
	 * <p>
	 * Runs the query to relationships and retrieve info needed for the business
	 * rule
	 * 
	 * @return The iterator holding the result
	 */
	private RelationshipQueryIterator queryForRelationships()
	{

		// Same as queryForBusinessObjects, but for relationships; the ODT filter uses
		// PLMInstance.PLM_ExternalID instead of PLMEntity.
		RelationshipQueryIterator iter = null;

		try {
			RelationshipQuery rs_ENOVIAGenericQuery = new RelationshipQuery();

			rs_ENOVIAGenericQuery.setRelationshipType(typeNameOfQueriedObj);
			
			// get current dictionaries
			Set<String> vaults = new HashSet<>();
			IPLMDictionaryPublicRelationClassItf iTypeRel = _dico.getRelationClass(currentContext, typeNameOfQueriedObj);
			
			
			ArrayList<String > alVaultsP = new ArrayList<String >();
			ArrayList<String > alVaultsF = new ArrayList<String >();
			_dico.retrieveVaults(currentContext, iTypeRel, null , alVaultsP, alVaultsF);
			System.out.println("===> queryForRelationships for type "+typeNameOfQueriedObj+" retrieveVaults : "+alVaultsP);
			vaults.addAll(alVaultsP);
			
			StringJoiner sjVaultE = new StringJoiner(",");
	        for (String s : vaults){
	        	sjVaultE.add(s);}
	        
	        String sCompleteVaultPattern = sjVaultE.toString();
	        
	        if ((verboseMode == VerboseMode.HighVerboseString) || (verboseMode == VerboseMode.LowVerboseString)) {
	        	System.out.println("===> queryForRelationships for type "+typeNameOfQueriedObj+" Vault Pattern : "+sCompleteVaultPattern);
	        }
	        
	        if(sCompleteVaultPattern.isEmpty()) {
	        	sCompleteVaultPattern=vplmVault;
	        }
	        
			rs_ENOVIAGenericQuery.setVaultPattern(sCompleteVaultPattern);
			
			String whereClauseWithUUID = whereClauseOfQuery;

			// in ODT mode, restrict to instances whose external ID contains the ODT UUID
			if (ODTMode == 1 || ODTMode == 2)
			{
				String uuidFolder = System.getenv("ADL_ODT_UUID");
				if (!whereClauseWithUUID.equalsIgnoreCase(""))
				{
					whereClauseWithUUID = "(" + whereClauseOfQuery + ") && (attribute[PLMInstance.PLM_ExternalID] ~~ '*" + uuidFolder + "*')";
				}
				else
				{
					whereClauseWithUUID = "attribute[PLMInstance.PLM_ExternalID] ~~ '*" + uuidFolder + "*'";
				}
			}
			rs_ENOVIAGenericQuery.setWhereExpression(whereClauseWithUUID);

			StringList slSelect = new StringList();
			slSelect.addElement(PID);
			slSelect.addElement("to.id");
			slSelect.addElement("from.id");
			slSelect.addElement(PATHS_PATH_ + ID );
			slSelect.addElement(PATHS_PATH_ +  PATH_ROLE);
			slSelect.addElement(PATHS_PATH_ + ELT_PID);

			iter = rs_ENOVIAGenericQuery.getIterator(currentContext, slSelect, (short) 20);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return (iter);
	}

	/**
	 * Core main function as Batch Tool entry point to launch the DM Checker.
	 * 
	 * 
	 * @param _oContext Current Context
	 * @param _pArgs    Parameters passed to the tool - Must at least include
	 * args[0] which is the path to the report output file
	 * @throws Exception 
	 */
	public void mxMain(Context _oContext, String[] _pArgs) throws Exception
	{
		// Entry point. Arguments: [0] report file, [1] trace level 0-3, [2] either an object limit
		// or a file of objects to check, [3] 1 to enable repair. Flag options such as -ODT1 are
		// matched anywhere in the array.
		currentContext = _oContext;
		// execute Matrix method from JPO
		_oContext.start(true);
		ArrayList<Integer> tempCounter;

		inputPIDs = new ArrayList<String>();

		verboseMode = VerboseMode.None;

		if (_pArgs.length > PARAM_TRACES) {
			// A non-numeric trace level throws NumberFormatException; an unknown number leaves
			// VerboseMode.None.
			switch (Integer.parseInt(_pArgs[PARAM_TRACES])) {
			case 0:
				verboseMode = VerboseMode.None;
				break;
			case 1:
				verboseMode = VerboseMode.LowVerboseString;
				break;
			case 2:
				verboseMode = VerboseMode.HighVerboseString;
				break;
			case 3:
				verboseMode = VerboseMode.CSV;
				break;
			default:
				break;
			}
		}

		if (_pArgs.length > PARAM_OUTPUT_FILE) {
			outputFile = _pArgs[PARAM_OUTPUT_FILE];
		}
		// With no arguments outputFile stays null, so this throws before any checking.
		OutputStream os = new FileOutputStream(outputFile);
		ps = new PrintStream(os);
		try {

		nbOfObjChecked = 0;

		if (_pArgs.length > PARAM_OBJNB) {
			boolean obatoi = true;

			// If args[2] does not parse as an integer, it is read as a file path instead.
			try {
				nbOfObjChecked = Integer.parseInt(_pArgs[PARAM_OBJNB]);
			} catch (NumberFormatException e) {
				obatoi = false;
			}

			// Not a number: the parameter is a file listing the objects to check
			if ( obatoi == false )
			{
				Scanner fileScanner;

				fileScanner = new Scanner(new FileReader(_pArgs[PARAM_OBJNB]));

				BusinessObject bObachk = null;

				while (fileScanner.hasNextLine()) {

					String line = fileScanner.nextLine();
					// A line of the form "type|name|revision" is turned into the object ID when
					// that object exists. Any other line, or a triple that matches no object, is
					// used as an ID as written.
					String[] strarr = line.split("\\|");

					if ( strarr.length == 3 )
					{
						bObachk = new BusinessObject(strarr[0],strarr[1],strarr[2],null);
						if ( bObachk.exists(_oContext))
						{

							bObachk.open(_oContext);

							line = bObachk.getObjectId();

							bObachk.close(_oContext);
						}
					}

					ArrayList<String> alToChk = new ArrayList<String> ();

					alToChk = internReplaceResultFromQueryResult(line, _oContext);

					if ( null != alToChk )
					{
						for (int ih=0 ; ih < alToChk.size() ; ih++)
						{
							inputPIDs.add(alToChk.get(ih));
						}
					}
					else
						inputPIDs.add(line);
				}
				fileScanner.close();
			}
		}

		withRepairCommands = false;
		listOfIDsToRepair = new ArrayList<String>();
		if (_pArgs.length > PARAM_WITHREPAIR) {
			try {
				// Repair needs all three: arg 1, a checker that supports repair, and an explicit
				// input list. A non-numeric value leaves repair off.
				if (Integer.parseInt(_pArgs[PARAM_WITHREPAIR]) == 1)
					if (isRepairChecker() && inputPIDs.size() > 0)
						withRepairCommands = true;
			} catch (NumberFormatException e) {
			}
		}
		checkerName = internGetCheckerName();
		version = internGetVersion();
		typeNameOfQueriedObj = internGetTypeNameOfQueriedObj();
		coreTypeOfQueriedObj = internGetCoreTypeOfQueriedObj();
		whereClauseOfQuery = internGetWhereClauseOfQuery();

		System.out.println("******************************************************************");
		System.out.println(" " + checkerName + " " + version);
		System.out.println("******************************************************************");

		ps.println("################################################################################################");
		ps.println("# " + checkerName);
		ps.println("# " + version);
		ps.println("################################################################################################");

		if (_pArgs.length > 0) {
			System.out.println("\n Print to file: " + outputFile);
			if (verboseMode == VerboseMode.None)
				System.out.println(" Traces : Sum-up only ");
			if (verboseMode == VerboseMode.LowVerboseString)
				System.out.println(" Traces : Low verbose traces activated ");
			if (verboseMode == VerboseMode.HighVerboseString)
				System.out.println(" Traces : High verbose traces activated ");
			if (nbOfObjChecked <= 0)
				System.out.println(" Number of objects checked : ALL\n");
			else
				System.out.println(" Number of objects checked : " + nbOfObjChecked + "\n");
		}
		
		// Flags are matched only by exact text; positional values that happen to equal a flag are
		// taken as flags too.
		for (int i = 0; i < _pArgs.length; i++) {
			// Is there ODTMode required?
			if (_pArgs[i].equals("-ODT1")) {
				ODTMode = 1;
				System.out.println("We are in ODT Mode 1");
				}  else if (_pArgs[i].equals("-ODT2")) {
					ODTMode = 2;
					System.out.println("We are in ODT Mode 2");
				// User specific option: stop at one level		
			} else if (_pArgs[i].equals("-StopAtOneLevel")) {
				setStopAtOneLevel(true);
				// User specific option for Pattern 42
			} else if (_pArgs[i].equals("-WithPattern42")) {
				setWithPattern42(true);
			// User specific option for MultiIL
			} else if (_pArgs[i].equals("-MultiILDetails")) {
				setWithMultiILDetails(true);
			} else if (_pArgs[i].equals("-MultiILAllDetails")) {
				setWithMultiILAllDetails(true);
			}
		}

		setPatternsChecked(internInitializePatternsChecked());
		long timerStartTime = 0;

		timerStartTime = startTimer();
		// Any open transaction is aborted before a new one starts. It is an update transaction
		// only when repair is on, and it is committed at the end only in that case; otherwise it
		// is aborted.
		if (currentContext.isTransactionActive())
			currentContext.abort();
		currentContext.start(withRepairCommands, true, true);

		nbTotalObj = 0;
		nbNumberOfObjAnalysed = 0;

		tempCounter = new ArrayList<Integer>();
		counter = tempCounter;
		// One zero counter per pattern, index-aligned with patternsChecked.
		for (int i = 0; i < getPatternsChecked().size(); i++) {
			counter.add(new Integer(0));
		}

		if (coreTypeOfQueriedObj == QueryObjCoreType.BusinessObject) {

			// An explicit input list ignores the object limit and checks every entry.
			if ( inputPIDs.size() > 0 )
			{
				nbTotalObj = inputPIDs.size();
				for ( int io=0 ; io < inputPIDs.size() ; io++ )
				{
					// List of fields to inspect
					BusinessObject bObachk = new BusinessObject(inputPIDs.get(io));	

					StringList slBoSelect = new StringList();
					slBoSelect.addElement(PID);
					slBoSelect.addElement(ATTR_PLM_EXTERNALID);
					slBoSelect.addElement(PATHS_PATH_ + ID);
					slBoSelect.addElement(PATHS_PATH_ + PATH_ROLE);
					slBoSelect.addElement(PATHS_PATH_ + ELT_PID);

					if ( bObachk.exists(_oContext))
						inspectQueryResult(bObachk.select(currentContext, slBoSelect), verboseMode);
				}
			}
			else
			{
				// The first pass only counts results, for the "n/total" progress lines; the query
				// is then run again to inspect the objects.
				QueryIterator countIterator = queryForBusinessObjects();
				while (countIterator.hasNext()) {
					countIterator.next();
					nbTotalObj++;
				}
				countIterator.close();

				QueryIterator resultIterator = queryForBusinessObjects();
				while (resultIterator.hasNext()) {
					// The limit counts both OK objects and objects with a pattern. A limit of 0
					// means no limit.
					if (nbOfObjChecked != 0 && (totalNbOfObjFound + totalNumberOK) >= nbOfObjChecked)
						break;
					BusinessObjectWithSelect NExtBo = (BusinessObjectWithSelect) resultIterator.next();
					inspectQueryResult(NExtBo, verboseMode);
				}

				if (null != resultIterator)
					resultIterator.close();
			}
		} else if (coreTypeOfQueriedObj == QueryObjCoreType.Relationship) {
			if ( inputPIDs.size() > 0 )
			{
				nbTotalObj = inputPIDs.size();
				for ( int io=0 ; io < inputPIDs.size() ; io++ )
				{
					Relationship rel = new Relationship(inputPIDs.get(io));
					inspectQueryResult(rel, verboseMode);
				}
			}
			else
			{
				RelationshipQueryIterator countIterator = queryForRelationships();
				while (countIterator.hasNext()) {
					countIterator.next();
					nbTotalObj++;
				}
				countIterator.close();

				RelationshipQueryIterator resultIterator = queryForRelationships();
				while (resultIterator.hasNext()) {
					if (nbOfObjChecked != 0 && (totalNbOfObjFound + totalNumberOK) >= nbOfObjChecked)
						break;

					RelationshipWithSelect NExtRs = (RelationshipWithSelect) resultIterator.next();
					inspectQueryResult(NExtRs, verboseMode);

				}

				if (null != resultIterator)
					resultIterator.close();
			}
		}

		String objTypeName = internGetNLSTypeNameOfQueriedObj();
		ps.print("\n\n");
		ps.print("# Total number of object of type " + objTypeName + " OK: " + totalNumberOK + "\n");
		ps.print("# Total number of object of type " + objTypeName + " with Pattern found: " + totalNbOfObjFound + "\n");
		ps.print("# Total number of object of type " + objTypeName + " analysed: " + nbNumberOfObjAnalysed + "\n");
		ps.print("# Detailed analysis: \n");

		for (int i = 0; i < getPatternsChecked().size(); i++) {
			ps.print("# Number of objects matching Pattern " + i + "(" + getNLSStringForPatternID((String) (getPatternsChecked().elementAt(i))) + "): " + counter.get(i) + "\n");
		}
		if (ODTMode != 2)
		{
			ps.print("# Execution time for identifying patterns: " + stopTimer(timerStartTime) + " ms\n");
			ps.print("\n\n");
		}
		System.out.println(" \n***************** Output file successfully created ! *************");

		// Repair re-reads each recorded physical ID. The changes become permanent only if the
		// final commit succeeds.
		if (withRepairCommands) {
			System.out.println("Starting fixing objects...");
			timerStartTime = startTimer();
			nbTotalObjToRepair = listOfIDsToRepair.size();
			for (int i = 0; i < listOfIDsToRepair.size(); i++) {
				if (internGetCoreTypeOfQueriedObj() == QueryObjCoreType.BusinessObject) {
					inspectQueryResultAndRepair(new BusinessObject(listOfIDsToRepair.get(i)), verboseMode);
				}
				else {
					// Any core type other than BusinessObject is repaired as a Relationship.
					inspectQueryResultAndRepair(new Relationship(listOfIDsToRepair.get(i)), verboseMode);
				}
			}
			System.out.println("Commiting modifications on the server...");

			if (currentContext.isTransactionActive()) {
				try {
					currentContext.commit();
				} catch (Exception ex) {
					ex.printStackTrace();
					System.out.println("Commit failed.");
					if (currentContext.isTransactionActive())
						currentContext.abort();
					throw ex;
				}
			}
			else {
				System.out.println("No transac active");
			}
		} else {
			try {
				currentContext.abort();
			}  catch (MatrixException ex) {
				ex.printStackTrace();
			}
		}

		} finally {
			ps.close();
		}
	}

	private long startTimer()
	{
		return System.currentTimeMillis();
	}

	private long stopTimer(long timerStartTime)
	{
		return System.currentTimeMillis() - timerStartTime;
	}


	public boolean isStopAtOneLevel() {
		return stopAtOneLevel;
	}

	public void setStopAtOneLevel(boolean stopAtOneLevel) {
		this.stopAtOneLevel = stopAtOneLevel;
	}
	
	public boolean isWithPattern42() {
		return withPattern42;
	}

	public void setWithPattern42(boolean withPattern42) {
		this.withPattern42 = withPattern42;
	}

	public boolean isWithMultiILDetails() {
		return withMultiILDetails;
	}

	public void setWithMultiILDetails(boolean withMultiILDetails) {
		this.withMultiILDetails = withMultiILDetails;
	}

	public boolean isWithMultiILAllDetails() {
		return withMultiILAllDetails;
	}

	public void setWithMultiILAllDetails(boolean withMultiILAllDetails) {
		this.withMultiILAllDetails = withMultiILAllDetails;
	}
}
