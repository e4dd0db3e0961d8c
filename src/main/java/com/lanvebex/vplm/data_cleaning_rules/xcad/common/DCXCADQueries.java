/*
 * Builds where clauses and queries for business objects carrying XCAD extension attributes, and
 * writes a single attribute value back to an object inside a managed transaction. Each query
 * method opens a Query on the given Context with wildcard type and vault, then narrows it with a
 * where clause. The clause combines an attribute presence test, an optional majorid or logicalid
 * matchlist and an optional wildcard text search. It returns an iterator that selects physicalid
 * and type, sorted, with a page size from DCDataScope. The write path in fix calls
 * startROTransaction, then startWriteTransaction, sets the attribute, and commits in its finally
 * block; failures record a code in VPMDataChecker's global return code only when no code is set
 * yet.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.common;

import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.vplm.data_cleaning_rules.DCDataScope;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

public abstract class DCXCADQueries {
	
	/**
	 * Type names used as prefixes for qualified attribute names; the attribute constants below are
	 * built as "Type.Attribute", e.g. ATTR_V_NAME is "PLMEntity.V_Name".
	 */
	protected static final String TYPE_PLMENTITY 		= "PLMEntity";
	protected static final String TYPE_PLMREFERENCE 		= "PLMReference";
	protected static final String TYPE_PLMCOREREFERENCE 	= "PLMCoreReference";
	protected static final String TYPE_PLMCOREREPREFERENCE 	= "PLMCoreRepReference";
	protected static final String TYPE_LPABSTRACTREF		= "LPAbstractReference";
	protected static final String TYPE_LPABSTRACTINST		= "LPAbstractInstance";
	protected static final String TYPE_LPABSTRACTREPREF		= "LPAbstractRepReference";
	protected static final String TYPE_VPMREFERENCE 		= "VPMReference";
	protected static final String TYPE_VPMREPREFERENCE   	= "VPMRepReference" ;
	protected static final String TYPE_3DSHAPE 			= "3DShape";
	protected static final String TYPE_VPMREPINSTANCE    = "VPMRepInstance" ;
	protected static final String TYPE_PRIVATEREP 		= "LPPrivateRepReference" ;
	protected static final String TYPE_PRIVATEREPINST 	= "LPPrivateRepInstance" ;
	
	protected static final String ATTR_PREFIX_PLMENTITY 			= TYPE_PLMENTITY + ".";
	protected static final String ATTR_PREFIX_PLMREFERENCE 		= TYPE_PLMREFERENCE+ ".";
	protected static final String ATTR_PREFIX_PLMCOREREFERENCE 	= TYPE_PLMCOREREFERENCE+ ".";
	protected static final String ATTR_PREFIX_PLMCOREREPREFERENCE = TYPE_PLMCOREREPREFERENCE+ ".";
	protected static final String ATTR_PREFIX_LPABSTRACTREF 		= TYPE_LPABSTRACTREF+ ".";
	protected static final String ATTR_PREFIX_LPABSTRACTREPREF       = TYPE_LPABSTRACTREPREF+ ".";
	protected static final String ATTR_PREFIX_LPABSTRACTINST 		= TYPE_LPABSTRACTINST+ ".";

	
	protected static final String ATTR_PLM_EXTERNALID		= ATTR_PREFIX_PLMENTITY + "PLM_ExternalID";
	protected static final String ATTR_V_NAME				= ATTR_PREFIX_PLMENTITY + "V_Name";
	protected static final String ATTR_V_DISCIPLINE			= ATTR_PREFIX_PLMENTITY + "V_discipline";
	protected static final String ATTR_V_ISTERMINAL			= ATTR_PREFIX_PLMCOREREFERENCE + "V_isTerminal";
	protected static final String ATTR_V_USAGE				= ATTR_PREFIX_PLMENTITY + "V_usage";
	protected static final String ATTR_V_ISMANDATORY		= ATTR_PREFIX_LPABSTRACTREPREF + "V_isMandatory";
	protected static final String ATTR_V_NATURE			= ATTR_PREFIX_PLMENTITY + "V_nature";
	protected static final String ATTR_V_ISONCEINSTANTIABLE = ATTR_PREFIX_PLMCOREREPREFERENCE + "V_isOnceInstantiable";
	
	/**
	 * Query selectables wrap a qualified name in attribute[...], so SEL_ATTR_V_NAME is
	 * "attribute[PLMEntity.V_Name]".
	 */
	protected static final String SEL_ATTR_PLM_EXTERNALID				 = "attribute["+ ATTR_PLM_EXTERNALID + "]";
	protected static final String SEL_ATTR_V_NAME 						 = "attribute["+ ATTR_V_NAME + "]";
	protected static final String SEL_ATTR_V_DISCIPLINE 				 = "attribute["+ ATTR_V_DISCIPLINE + "]";
	protected static final String SEL_ATTR_V_ISMANDATORY 				 = "attribute["+ ATTR_V_ISMANDATORY + "]";
	protected static final String SEL_ATTR_V_ISONCEINSTANTIABLE 		 = "attribute["+ ATTR_V_ISONCEINSTANTIABLE + "]";
	protected static final String SEL_ATTR_V_ISTERMINAL 				 = "attribute[" + ATTR_V_ISTERMINAL + "]";
	protected static final String SEL_ATTR_V_NATURE						 = "attribute[" + ATTR_V_NATURE + "]" ;
	protected static final String SEL_ATTR_V_USAGE						 = "attribute[" + ATTR_V_USAGE + "]" ;
	
	/**
	 * Path from an object through its VPMRepInstance relationships to the object at their far end;
	 * SEL_ATTR_CHILDREPREF_ATTR_V_NATURE becomes
	 * "from[VPMRepInstance].to.attribute[PLMEntity.V_nature]".
	 */
	protected static final String  REF_TO_REPINST                = "from[" + TYPE_VPMREPINSTANCE + "]" ;
	protected static final String  REF_TO_REPREF                 = REF_TO_REPINST + "." + "to" ;
	protected static final String  SEL_ATTR_CHILDREPREF_ATTR_V_NATURE = REF_TO_REPREF + "." + SEL_ATTR_V_NATURE ;
	
	/**
	 * Build a whereClause to be used in matrix Query engine with a matchlist "x,y,z,..."
	 * @param matchlistAttr An attribute object selectables defined in Query metamodel whoch will be searched against string list
	 * @param searchText A java.util.List of string value
	 * @return Query engine compatible where clause
	 */
	protected static String BuildMatchlistWherClause(String matchlistAttr, List<String>searchText) {
		// Joins the values with commas inside one quoted list and then appends the quoted
		// separator ','. For matchlistAttr "majorid" and values ["A","B"] the result is "majorid
		// matchlist 'A,B'','". An empty list yields "majorid matchlist ''','". Values are inserted
		// as given, so a value containing a comma splits into two entries.
		StringBuffer wherClause = new StringBuffer(matchlistAttr + " matchlist '");
		boolean first = true;
		// The first flag keeps a comma from being written before the first value.
		for (String sText : searchText) {
			if (!first)
				wherClause.append(",");
			wherClause.append(sText);
			first = false;
		}
		wherClause.append("'','");
		return wherClause.toString();
	}

	/**
	 * Selectables returned for every query in this class, so each iterator row exposes only
	 * physicalid and type.
	 */
	public static StringList getSelectAttributesForRepRefs() {
		StringList standardSelect = new StringList();
		standardSelect.add("physicalid");
		standardSelect.add("type");
		return standardSelect;
	}
	
	/**
	 * Selectable list for reference checks: identifiers, type, the XCAD CAD origin, usage,
	 * logicalid and interfaces. Usage is added as the bare qualified name rather than an
	 * attribute[...] selectable.
	 */
	public static StringList getSelectAttributesForRefTest() {
		StringList standardSelect = new StringList();
		standardSelect.add("id");
		standardSelect.add("physicalid");
		standardSelect.add("majorid");
		standardSelect.add("type");
		standardSelect.add("XCADExtension.V_CADOrigin");
		standardSelect.add(ATTR_V_USAGE);
		standardSelect.add("logicalid");
		standardSelect.add("interface");
		return standardSelect;
	}
	
	/**
	 * Selectable list for representation checks, adding the XCAD mapping table, CAD file origin,
	 * stream descriptors and the mandatory, once-instantiable and terminal flags to the
	 * identifiers.
	 */
	public static StringList getSelectAttributesForRepRefTest() {
		StringList standardSelect = new StringList();
		standardSelect.add("id");
		standardSelect.add("physicalid");
		standardSelect.add("majorid");
		standardSelect.add("type");
		standardSelect.add("XCADRepExtension.V_PSMappingTable"); 
		standardSelect.add("XCADRepExtension.V_CADFileOrigin"); 
		standardSelect.add("StreamDescriptors");
		standardSelect.add(ATTR_V_USAGE);
		standardSelect.add(ATTR_V_ISONCEINSTANTIABLE);
		standardSelect.add(ATTR_V_ISMANDATORY);
		standardSelect.add("logicalid");
		standardSelect.add("interface");
		standardSelect.add(ATTR_V_ISTERMINAL);
		return standardSelect;
	}
	

	/**
	 * Create a queryIterator on "Representation references" carrying an XCAD mapping table and CAD file origin.
	 * @param context.  VPLM security context.
	 * @param majorIds  list of majorId in a coma separated list Will be compared as exact match, use no wildcard.
	 * @param searchText to be searched among "name", "V_Name", "PLM_ExternalID" of the object or of the object it is related from (wildcard allowed)
	 * @return the query iterator, sorted by majorid
	 */
	public static QueryIterator queryRepNodeWithXCADMappingTable(Context context, String majorIds, String searchText)throws MatrixException {
		Query query = new Query();
		query.open(context);
		// Type and vault are left open, so the where clause alone decides which objects match.
		query.setBusinessObjectType("*");
		query.setVaultPattern("*");
		
		// Base condition: both the mapping table and the CAD file origin must be set. Because this
		// clause is never empty, the later isEmpty checks always pass.
		String whereClause = "(" + "attribute[XCADRepExtension.V_PSMappingTable]" + "!=NULL"
		                       + " && " + "attribute[XCADRepExtension.V_CADFileOrigin]" + "!=NULL)" ;

		if ((majorIds != null) && (!majorIds.isEmpty())){
			// The comma-separated majorIds are split and rejoined by BuildMatchlistWherClause, so
			// "M1,M2" becomes "majorid matchlist 'M1,M2'','" ANDed to the base condition.
			List<String> mjIds = Arrays.asList(majorIds.split(","));
			whereClause = whereClause + " && ";
			whereClause = whereClause.concat(BuildMatchlistWherClause("majorid", mjIds));
		}
		if ((searchText !=null) && (!searchText.isEmpty())){
			if (!whereClause.isEmpty()) {
				whereClause = whereClause + " && ";
			}
			// The text is placed between '*' wildcards and tested against the object's own name,
			// V_Name and external id, or against the same fields of the object on the from side of
			// a relationship. For searchText "bolt" the first test reads "name ~~ '*bolt*'". The
			// text is concatenated unquoted, so a quote in it ends the pattern early.
			whereClause = whereClause + "((name ~~ '*" +searchText +"*'" +
					" || " 
					+ SEL_ATTR_V_NAME + " ~~ '*" +searchText +"*'" +
					"|| " 
					+ SEL_ATTR_PLM_EXTERNALID +" ~~ '*" +searchText +"*')"  	   
					+" || (relationship.from.name ~~ '*" +searchText +"*'" +
					" || " 
					+ "relationship.from." +SEL_ATTR_V_NAME + " ~~ '*" +searchText +"*'" +
					"|| " 
					+ "relationship.from."+SEL_ATTR_PLM_EXTERNALID  +" ~~ '*" +searchText +"*'))";
		}
		if (!whereClause.isEmpty()) {
			query.setWhereExpression(whereClause);
			DCRuleXCAD._xlog.info("whereClause[" + whereClause + "]", 3);
		}
		
		// Logged at the default level, unlike the level 3 log above, so the final expression
		// appears even when detailed logging is off.
		DCRuleXCAD._xlog.info("WHERE CLAUSE " + query.getWhereExpression());

		StringList standardSelect = DCXCADQueries.getSelectAttributesForRepRefs();
		DCRuleXCAD._xlog.info("Selectables : " + standardSelect, 3);
		StringList sort = new StringList("majorid");
		
		// The page size comes from DCDataScope.getNbElements() narrowed to short, the type the
		// iterator call takes; rows come back sorted by majorid.
		QueryIterator queryIterator = query.getIterator(context, standardSelect, (short)DCDataScope.getNbElements(), sort);
		return queryIterator;
	}
	
	
	/**
	 * Create a queryIterator on "Representation references" carrying non-empty stream descriptors.
	 * @param context.  VPLM security context.
	 * @param majorIds  list of majorId in a coma separated list Will be compared as exact match, use no wildcard.
	 * @param searchText to be searched among "name", "V_Name", "PLM_ExternalID" (wildcard allowed)
	 * @return the query iterator, sorted by majorid
	 */
	public static QueryIterator queryRepNodeWithXCADStreamDescriptors(Context context, String majorIds, String searchText)throws MatrixException {
		Query query = new Query();
		query.open(context);
		query.setBusinessObjectType("*");
		query.setVaultPattern("*");
		
		// Requires the StreamDescriptors attribute to be neither null nor an empty string, so
		// objects with a blank descriptor value are excluded.
		String whereClause = "(" + "attribute[StreamDescriptors]" + "!=NULL) && " + "attribute[StreamDescriptors]" + "!=''";
		
		if ((majorIds != null) && (!majorIds.isEmpty())){
			List<String> mjIds = Arrays.asList(majorIds.split(","));
			whereClause = whereClause + " && ";
			whereClause = whereClause.concat(BuildMatchlistWherClause("majorid", mjIds));
		}
		if ((searchText !=null) && (!searchText.isEmpty())){
			if (!whereClause.isEmpty()) {
				whereClause = whereClause + " && ";
			}
			// Unlike the mapping-table query, the text search here only looks at the object's own
			// name, V_Name and external id, not at related objects.
			whereClause = whereClause + "(name ~~ '*" +searchText +"*'" +
					" || " 
					+ SEL_ATTR_V_NAME + " ~~ '*" +searchText +"*'" +
					"|| " 
					+ SEL_ATTR_PLM_EXTERNALID +" ~~ '*" +searchText +"*')";
		}
		if (!whereClause.isEmpty()) {
			query.setWhereExpression(whereClause);
			DCRuleXCAD._xlog.info("whereClause[" + whereClause + "]", 3);
		}
		
		StringList standardSelect = DCXCADQueries.getSelectAttributesForRepRefs();
		StringList sort = new StringList("majorid");
		
		QueryIterator queryIterator = query.getIterator(context, standardSelect, (short)DCDataScope.getNbElements(), sort);
		return queryIterator;
	}
	
	
	
	/**
	 * Create a queryIterator on "Reference" objects carrying an XCAD CAD origin.
	 * @param context.  VPLM security context.
	 * @param majorIds  list of majorId in a coma separated list Will be compared as exact match, use no wildcard.
	 * @param searchText to be searched among "name", "V_Name", "PLM_ExternalID" (wildcard allowed)
	 * @return the query iterator, sorted by majorid
	 */
	public static QueryIterator queryRefNodeWithXCAD(Context context, String majorIds, String searchText)throws MatrixException {
		Query query = new Query();
		query.open(context);
		query.setBusinessObjectType("*");
		query.setVaultPattern("*");
		
		// Any object with an XCAD CAD origin matches; with no majorIds and no searchText this is
		// the whole where clause.
		String whereClause = "(" + "attribute[XCADExtension.V_CADOrigin]" + "!=NULL)";
		
		if ((majorIds != null) && (!majorIds.isEmpty())){
			List<String> mjIds = Arrays.asList(majorIds.split(","));
			whereClause = whereClause + " && ";
			whereClause = whereClause.concat(BuildMatchlistWherClause("majorid", mjIds));
		}
		if ((searchText !=null) && (!searchText.isEmpty())){
			if (!whereClause.isEmpty()) {
				whereClause = whereClause + " && ";
			}
			whereClause = whereClause + "(name ~~ '*" +searchText +"*'" +
					" || " 
					+ SEL_ATTR_V_NAME + " ~~ '*" +searchText +"*'" +
					"|| " 
					+ SEL_ATTR_PLM_EXTERNALID +" ~~ '*" +searchText +"*')";
		}
		if (!whereClause.isEmpty()) {
			query.setWhereExpression(whereClause);
			DCRuleXCAD._xlog.info("whereClause[" + whereClause + "]", 3);
		}		
		
		StringList standardSelect = DCXCADQueries.getSelectAttributesForRepRefs();
		StringList sort = new StringList("majorid");
		
		QueryIterator queryIterator = query.getIterator(context, standardSelect, (short)DCDataScope.getNbElements(), sort);
		return queryIterator;
	}
	
	
	

    /**
     * Create a queryIterator on objects carrying either an XCAD CAD origin or an XCAD CAD file origin.
     */
    public static QueryIterator queryGetMetadata(Context context, String majorIds, String searchText)throws MatrixException {
		Query query = new Query();
		query.open(context);
		query.setBusinessObjectType("*");
		query.setVaultPattern("*");
		
		// Matches objects with either extension attribute set, so references (CAD origin) and
		// representations (CAD file origin) come back in one iterator.
		String whereClause = "(("+ "attribute[XCADExtension.V_CADOrigin]" + 
				             "!=NULL) || ("+ "attribute[XCADRepExtension.V_CADFileOrigin]" + 
				             "!=NULL)" +")";
		
		if ((majorIds != null) && (!majorIds.isEmpty())){
			List<String> mjIds = Arrays.asList(majorIds.split(","));
			whereClause = whereClause + " && ";
			whereClause = whereClause.concat(BuildMatchlistWherClause("majorid", mjIds));

		}
		if ((searchText !=null) && (!searchText.isEmpty())){
			if (!whereClause.isEmpty()) {
				whereClause = whereClause + " && ";
			}
			// Same two-level search as the mapping-table query: the object's own fields or those
			// of the object on the from side of a relationship.
			whereClause = whereClause + "((name ~~ '*" +searchText +"*'" +
					" || " 
					+ SEL_ATTR_V_NAME + " ~~ '*" +searchText +"*'" +
					"|| " 
					+ SEL_ATTR_PLM_EXTERNALID +" ~~ '*" +searchText +"*')"  	   
					+" || (relationship.from.name ~~ '*" +searchText +"*'" +
					" || " 
					+ "relationship.from." +SEL_ATTR_V_NAME + " ~~ '*" +searchText +"*'" +
					"|| " 
					+ "relationship.from."+SEL_ATTR_PLM_EXTERNALID  +" ~~ '*" +searchText +"*'))";
		}
		if (!whereClause.isEmpty()) {
			query.setWhereExpression(whereClause);
			DCRuleXCAD._xlog.info("whereClause[" + whereClause + "]", 3);
		}
		
		StringList standardSelect = DCXCADQueries.getSelectAttributesForRepRefs();
		StringList sort = new StringList("majorid");
		
		QueryIterator queryIterator = query.getIterator(context, standardSelect, (short)DCDataScope.getNbElements(), sort);
		return queryIterator;
	}
	
	
    /**
     * Create a queryIterator matching a list of logicalids or a search text, sorted by logicalid.
     */
    public static QueryIterator queryGetEC(Context context, String logicalIds, String searchText)
            throws MatrixException {
        Query query = new Query();
        query.open(context);
        query.setBusinessObjectType("*");
        query.setVaultPattern("*");

        // Starts empty, unlike the other queries, so with null or empty logicalIds and searchText
        // no where expression is set and the query is bounded only by the wildcard type and vault
        // and the page size.
        String whereClause = "";

        if ((logicalIds != null) && (!logicalIds.isEmpty())){
            List<String> mjIds = Arrays.asList(logicalIds.split(","));
            whereClause = whereClause.concat(BuildMatchlistWherClause("logicalid", mjIds));

        }
        
        if ((searchText !=null) && (!searchText.isEmpty())){
            if (!whereClause.isEmpty()) {
                // The text search is ORed with the logicalid matchlist, so an object matches by id
                // list or by text. With logicalIds "L1" and searchText "x" the clause is
                // "logicalid matchlist 'L1'',' || (name ~~ '*x*' ...)".
                whereClause = whereClause + " || ";
            }
            // Besides name, V_Name and external id, the text is also matched against physicalid
            // and logicalid, so a partial id can be searched.
            whereClause = whereClause + "(name ~~ '*" +searchText +"*'" +
                    " || " 
                    + SEL_ATTR_V_NAME + " ~~ '*" +searchText +"*'" +
                    "|| " 
                    + SEL_ATTR_PLM_EXTERNALID +" ~~ '*" +searchText +"*'" 
                    + " || " 
                    + "physicalid" +" ~~ '*" +searchText +"*'"
                    + " || " 
                    + "logicalid" +" ~~ '*" +searchText +"*')";
        }
        if (!whereClause.isEmpty()) {
            query.setWhereExpression(whereClause);
            DCRuleXCAD._xlog.info("whereClause[" + whereClause + "]", 3);
        }
        
        StringList standardSelect = DCXCADQueries.getSelectAttributesForRepRefs();
        // Sorted by logicalid rather than majorid, matching the identifier this query filters on.
        StringList sort = new StringList("logicalid");
        
        QueryIterator queryIterator = query.getIterator(context, standardSelect, (short)DCDataScope.getNbElements(), sort);
        return queryIterator;
    }    

	
	
	/**
	 * Gates the debug trace in fix; nothing in this class changes it.
	 */
	private static boolean _isVerboseON = true;
	

	/**
	 * Writes fixedVal into attribute fixedAttr of the object's navigation bus through
	 * MdAuthoringBaseServices. startROTransaction runs first, then startWriteTransaction. The read
	 * transaction left by the first call is not of update type, so the second takes its
	 * resume-then-start(true) branch. A MatrixException is printed, the active transaction is
	 * aborted, and the exception is rethrown. The finally block then commits only if a transaction
	 * is still active.
	 */
	public static void fix(final Context context, DCXCADObject busToBeFixed, final String fixedAttr, final String fixedVal)throws Exception{
		String[] inArgs = new String[1];
		
		// The object's PID is stored in inArgs[0]; the commit in the finally block is skipped when
		// it is null.
		inArgs[0] = busToBeFixed.getPID(); 
		
		try{
        	 startROTransaction(context);
        	 startWriteTransaction(context);
			if(_isVerboseON)
				DCRuleXCAD._xlog.debug("Fixing object '"+inArgs[0]+"' : mod bus "+inArgs[0] + " " + fixedAttr + " " + fixedVal);
			
			// A single-entry map, so each call changes exactly one attribute.
			Map<String, String> mapAttr = new HashMap<String, String>();
			mapAttr.put(fixedAttr, fixedVal); 
			
			MdAuthoringBaseServices.setNavBusModelerAttributes(context, busToBeFixed.getNavBus(), mapAttr);
			
		}catch(MatrixException e){
			e.printStackTrace();
			if((null!=context) && context.isTransactionActive()){
				context.abort();
			}
			throw e;
			}

	finally {
        try {
            // Runs on success and on failure. If commitWithCheck fails, code 18 is recorded only
            // when no earlier code exists. The VPMDataCheckerException thrown here replaces any
            // exception already propagating from the try block.
            if((null!=context) && (null != inArgs[0]) && context.isTransactionActive()){
            	context.commitWithCheck();	
            }
        } catch (MatrixException e) {
            e.printStackTrace(System.err);
            if(0 == VPMDataChecker.getGlobalRc()){
            	VPMDataChecker.setGlobalRc(18);
            }
            throw new VPMDataCheckerException(e.getMessage());
        }
    }
	}
	

	
	 /**
	  * Ensures a read transaction exists by calling startReadTransaction. If none is active
	  * afterwards, it tries one plain start(false). If that also fails, it shuts down a connected
	  * context, records code 22 when no earlier code is set, and throws a MatrixException whose
	  * messages form a banner about server resources.
	  */
	 public static void startROTransaction(final Context context)
				throws VPMDataCheckerException,MatrixException,Exception
		{
			  // startReadTransaction prints and swallows MatrixException, so the
			  // isTransactionActive check below is what catches a start that failed that way.
			  startReadTransaction(context);
		        // Verify that the transaction is really active and try to start
		        // a new transaction if no one is active.
		        if (!context.isTransactionActive()) {

		            context.start(false);

		            // Still no active transaction: give up.
		            if (!context.isTransactionActive()) {
		            	if((null!=context)&&( context.isConnected()))
		            	{
		            		context.shutdown();
		            	}
		                MatrixException pb = null;
		                if(0 == VPMDataChecker.getGlobalRc()){
		                	VPMDataChecker.setGlobalRc(22);
		                }
		                pb = new MatrixException();
		                pb.addMessage("**************************************************************************\n");
		                pb.addMessage("****** WARNING: Application server resources may be too low!!       ******\n");
		                pb.addMessage("****** WARNING: It is impossible to start a new transaction.        ******\n");
		                pb.addMessage("****** WARNING: Try to increase application server init parameters. ******\n");
		                pb.addMessage("**************************************************************************\n");
		                throw pb;
		            }
		        }
	}
	
	 
	 /**
	  * Chooses the action by the current transaction type. If the transaction is aborting, it
	  * throws. If inactive, it starts a read transaction. For any other type except read, it calls
	  * resume and then start(false). A read transaction is left as it is. Afterwards it requires
	  * an active transaction and otherwise records code 92 when no earlier code is set. A
	  * MatrixException from these calls is printed and not propagated.
	  */
	 public static void startReadTransaction(final Context context) throws Exception{
				try{
					   Context.TransactionType tt = context.getTransactionInfo();
						
						   if (tt == Context.TransactionType.TRANSACTION_TYPE_ABORTING) {
								throw new VPMDataCheckerException("transaction aborting");
							}
							else if (tt == Context.TransactionType.TRANSACTION_TYPE_INACTIVE)
							{	
								context.start(false);					
							}
							else if (tt != Context.TransactionType.TRANSACTION_TYPE_READ)
							{	
								context.resume();
								context.start(false);
							}
					    
					    // We verify if the transaction is truly active
				        if (!context.isTransactionActive()) {
				            if (VPMDataChecker.getGlobalRc() == 0) {
				                VPMDataChecker.setGlobalRc(92);
				            }
				            throw new VPMDataCheckerException(
				                    "startReadTransaction TRANSACTION NOT ACTIVE !!!!!!!!!");
				        } 
				} catch (MatrixException e) {
					e.printStackTrace();
				}
		        
			}
	 /**
	  * Mirror of startReadTransaction for update transactions. An aborting transaction throws. An
	  * inactive one gets start(true). Any type other than update is resumed and restarted with
	  * start(true), and an existing update transaction is kept. Afterwards it requires an active
	  * transaction, otherwise records code 93.
	  */
	 public static void startWriteTransaction(final Context context)throws VPMDataCheckerException
	    {
	        Context.TransactionType tt;
	        
	        try{
		        tt = context.getTransactionInfo();
		         
				if (tt == Context.TransactionType.TRANSACTION_TYPE_ABORTING) {
					throw new VPMDataCheckerException("transaction aborting");
				}
				else if (tt == Context.TransactionType.TRANSACTION_TYPE_INACTIVE)
				{	
					context.start(true);					
				}
				else if (tt != Context.TransactionType.TRANSACTION_TYPE_UPDATE)
				{	
					context.resume();
					context.start(true);
				}
				
		        // We verify if the transaction is truly active
		        if (!context.isTransactionActive()) {
		            if (VPMDataChecker.getGlobalRc() == 0) {
		                VPMDataChecker.setGlobalRc(93);
		            }
		            throw new VPMDataCheckerException("startWriteTransaction TRANSACTION NOT ACTIVE !!!!!!!!!");
		        } 
		        
			}catch (MatrixException e){
		        if (VPMDataChecker.getGlobalRc() == 0){
		        	VPMDataChecker.setGlobalRc(31);
		        }
		        e.printStackTrace(System.err);
		        throw new VPMDataCheckerException(e.getMessage());
			}
	       
	        
	    }
	
}
