/*
 * Builds the select lists, database queries and filters that the 3DPart data-cleaning checks use
 * to read References (VPMReference), RepReferences (VPMRepReference) and the VPMRepInstance links
 * between them. The two top-level queries return paged iterators over all matching objects,
 * ordered by major id. The batch methods take sets of physical ids, fetch their select data in one
 * call, and walk index-aligned child or parent lists to fill maps keyed by RepInstance physicalid.
 * IsRepConcernedBy3DPartPattern and the parent tests decide which Reps and parents count, and
 * Query3DPartFamilyContent chains three passes that group Rep revisions into families and attach
 * them to the References of the given major families. Progress goes through
 * DCRuleProduct3DPart.checkerMessage with a numeric level.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Holder of static select lists, queries and filters; apart from the mutable page size it keeps no
 * state of its own between calls.
 */
public class VPLMPrdDC3DPartQueries {

	/**
	 * Page size passed to Query.getIterator by both top-level queries; it is not final, so it can
	 * be changed at run time, and it is cast to short there, so values above 32767 would wrap.
	 */
	protected static int _nPageSizeForIter = 300;
	protected static final int _nMaxPageSize = 1000;
   
	/**
	 * Basic object selectables shared by the select lists below; the code reads each value back
	 * with the exact string it selected, so a key must be in the list used for the fetch before it
	 * can be read.
	 */
	protected static final String	MATRIX_TYPE				="type";
	protected static final String	MATRIX_ID			="id";
	protected static final String	MATRIX_PID			="physicalid";
	protected static final String	MATRIX_LID			="logicalid";
	protected static final String	MATRIX_MID			="majorid";
	protected static final String	MATRIX_NAME			="name";
	protected static final String	MATRIX_REVISION		="revision";
	protected static final String	MATRIX_ISBESTSOFAR	="isbestsofar";
	protected static final String	MATRIX_MAJOR_REVISION	="majorrevision";
	protected static final String	MATRIX_MINOR_REVISION	="minorrevision";
	protected static final String	MATRIX_MAJOR_ORDER			="majororder";
	protected static final String	MATRIX_MINOR_ORDER			="minororder";
	protected static final String	MATRIX_REVISIONS	="revisions";
	/**
	 * Attribute selectables in the attribute[Interface.Attribute] form; the same strings are
	 * prefixed below to reach the attributes of related objects.
	 */
	protected static final String	SEL_ATTR_PLM_EXTERNALID	="attribute[PLMEntity.PLM_ExternalID]";
	protected static final String	SEL_ATTR_V_NAME			="attribute[PLMEntity.V_Name]";
	protected static final String	SEL_ATTR_V_DISCIPLINE		="attribute[PLMEntity.V_discipline]";
	protected static final String	SEL_ATTR_V_ISMANDATORY	="attribute[LPAbstractRepReference.V_isMandatory]";
	protected static final String	SEL_ATTR_V_ISONCEINSTANTIABLE	="attribute[PLMCoreRepReference.V_isOnceInstantiable]";
	protected static final String	SEL_ATTR_V_ISTERMINAL	="attribute[PLMCoreReference.V_isTerminal]";
	protected static final String	SEL_ATTR_V_NATURE	="attribute[PLMEntity.V_nature]";
	protected static final String	SEL_ATTR_V_USAGE		="attribute[PLMEntity.V_usage]";
	
	protected static final String	PATH_TO_OWNER	="owner";
	protected static final String	INST_OWNER_ID_SEL		="from.id";
	protected static final String	INST_OWNER_PID_SEL		="from.physicalid";
	protected static final String	INST_OWNER_NAME_SEL		="from.name";
	
	/**
	 * Navigation from a Reference to the VPMRepInstance relationships it starts and the
	 * RepReferences they point to; selects through these are read back as lists with
	 * getSelectDataList.
	 */
	protected static final String	REF_TO_REPINST		="from[VPMRepInstance]";
	protected static final String	REF_TO_REPREF			="from[VPMRepInstance].to";

	/**
	 * The reverse path, from a RepReference up to its RepInstances and the References that own
	 * them.
	 */
	protected static final String	REPREF_TO_REPINST		="to[VPMRepInstance]";
	protected static final String	REPREF_TO_PARENTREF		="to[VPMRepInstance].from";

	protected static final String	MINORBSF_TO_OTHERMINORS		="revisions.from";

	/**
	 * Child selects composed by prefixing, e.g. SEL_ATTR_CHILDREPREF_PID is
	 * "from[VPMRepInstance].to.physicalid"; QueryAndFilter3DShapesFromRefPID reads them as lists
	 * that it indexes in parallel.
	 */
	protected static final String	SEL_ATTR_CHILDREPINST_PID			=REF_TO_REPINST+"."+MATRIX_PID;
	protected static final String	SEL_ATTR_CHILDREPREF_PID			=REF_TO_REPREF+"."+MATRIX_PID;
	protected static final String	SEL_ATTR_CHILDREPREF_MID			=REF_TO_REPREF+"."+MATRIX_MID;
	protected static final String	SEL_ATTR_CHILDREPREF_TYPE			=REF_TO_REPREF+"."+MATRIX_TYPE;
	protected static final String	SEL_ATTR_CHILDREPREF_NAME			=REF_TO_REPREF+"."+MATRIX_NAME;
	protected static final String	SEL_ATTR_CHILDREPREF_REVISION		=REF_TO_REPREF+"."+MATRIX_REVISION;
	protected static final String	SEL_ATTR_CHILDREPREF_MAJOR_REVISION		=REF_TO_REPREF+"."+MATRIX_MAJOR_REVISION;
	protected static final String	SEL_ATTR_CHILDREPREF_MINOR_ORDER		=REF_TO_REPREF+"."+MATRIX_MINOR_ORDER;
	protected static final String	SEL_ATTR_CHILDREPREF_ATTR_V_NAME	=REF_TO_REPREF+"."+SEL_ATTR_V_NAME;
	protected static final String	SEL_ATTR_CHILDREPREF_ATTR_V_DISCIPLINE	=REF_TO_REPREF+"."+SEL_ATTR_V_DISCIPLINE;
	protected static final String	SEL_ATTR_CHILDREPREF_ATTR_V_ISMANDATORY	=REF_TO_REPREF+"."+SEL_ATTR_V_ISMANDATORY;
	protected static final String	SEL_ATTR_CHILDREPREF_ATTR_V_ISONCEINSTANTIABLE	=REF_TO_REPREF+"."+SEL_ATTR_V_ISONCEINSTANTIABLE;
	protected static final String	SEL_ATTR_CHILDREPREF_ATTR_V_NATURE	=REF_TO_REPREF+"."+SEL_ATTR_V_NATURE;
	protected static final String	SEL_ATTR_CHILDREPREF_ATTR_V_USAGE	=REF_TO_REPREF+"."+SEL_ATTR_V_USAGE;

	/**
	 * Parent selects, e.g. SEL_ATTR_PARENTREF_ATTR_V_ISTERMINAL is
	 * "to[VPMRepInstance].from.attribute[PLMCoreReference.V_isTerminal]", used to decide whether a
	 * 3DShape has a 3DPart parent.
	 */
	protected static final String	SEL_ATTR_PARENTREPINST_PID			=REPREF_TO_REPINST+"."+MATRIX_PID;
	protected static final String	SEL_ATTR_PARENTREF_PID			=REPREF_TO_PARENTREF+"."+MATRIX_PID;
	protected static final String	SEL_ATTR_PARENTREF_MID			=REPREF_TO_PARENTREF+"."+MATRIX_MID;
	protected static final String	SEL_ATTR_PARENTREF_TYPE			=REPREF_TO_PARENTREF+"."+MATRIX_TYPE;
	protected static final String	SEL_ATTR_PARENTREF_NAME			=REPREF_TO_PARENTREF+"."+MATRIX_NAME;
	protected static final String	SEL_ATTR_PARENTREF_REVISION			=REPREF_TO_PARENTREF+"."+MATRIX_REVISION;
	protected static final String	SEL_ATTR_PARENTREF_ATTR_V_ISTERMINAL	=REPREF_TO_PARENTREF+"."+SEL_ATTR_V_ISTERMINAL;
	protected static final String	SEL_ATTR_PARENTREF_ATTR_V_USAGE	=REPREF_TO_PARENTREF+"."+SEL_ATTR_V_USAGE;
	
	/**
	 * Selects over the revisions of an object, e.g. "revisions.physicalid";
	 * GetSelectAttributesForBSFRepToWholeFamily puts them in its list, while
	 * Query3DPartFamilyContent reads values through the per-revision form
	 * revisions[<revision>].<select> built at run time.
	 */
	protected static final String	SEL_ATTR_MINORREPREF_PID			=MATRIX_REVISIONS+"."+MATRIX_PID;
	protected static final String	SEL_ATTR_MINORREPREF_REVISION			=MATRIX_REVISIONS+"."+MATRIX_REVISION;
	protected static final String	SEL_ATTR_MINORREPREF_MINORORDER			=MATRIX_REVISIONS+"."+MATRIX_MINOR_ORDER;
	protected static final String	SEL_ATTR_MINORREPREF_ISBESTOSOFAR			=MATRIX_REVISIONS+"."+MATRIX_ISBESTSOFAR;
	
	protected static final String	SEL_ATTR_MINORREPREF_ATTR_PLM_EXTERNALID		=MATRIX_REVISIONS+"."+SEL_ATTR_PLM_EXTERNALID;
	protected static final String	SEL_ATTR_MINORREPREF_ATTR_V_NAME			=MATRIX_REVISIONS+"."+SEL_ATTR_V_NAME;
	protected static final String	SEL_ATTR_MINORREPREF_ATTR_V_DISCIPLINE			=MATRIX_REVISIONS+"."+SEL_ATTR_V_DISCIPLINE;
	protected static final String	SEL_ATTR_MINORREPREF_ATTR_V_ISMANDATORY			=MATRIX_REVISIONS+"."+SEL_ATTR_V_ISMANDATORY;
	protected static final String	SEL_ATTR_MINORREPREF_ATTR_V_ISONCEINSTANTIABLE			=MATRIX_REVISIONS+"."+SEL_ATTR_V_ISONCEINSTANTIABLE;
	protected static final String	SEL_ATTR_MINORREPREF_ATTR_V_NATURE			=MATRIX_REVISIONS+"."+SEL_ATTR_V_NATURE;
	protected static final String	SEL_ATTR_MINORREPREF_ATTR_V_USAGE			=MATRIX_REVISIONS+"."+SEL_ATTR_V_USAGE;


	// Builds the select list used when querying References
	public static StringList GetSelectAttributesFor3DPartReferences()
	{
		// Select list for the top-level Reference query: identity, revision and minor order data
		// plus external id, title, V_isTerminal and V_usage; unlike the 3DShape list it has no
		// discipline, mandatory, nature or once-instantiable attribute.
		StringList	listSelAttrs = new StringList();
	    
		// Add attributes
        listSelAttrs.add(MATRIX_ID);
        listSelAttrs.add(MATRIX_PID);
        listSelAttrs.add(MATRIX_LID);
        listSelAttrs.add(MATRIX_MID);
        listSelAttrs.add(MATRIX_TYPE);
        listSelAttrs.add(MATRIX_NAME);
        listSelAttrs.add(MATRIX_REVISION);
        listSelAttrs.add(MATRIX_MAJOR_REVISION);
        listSelAttrs.add(MATRIX_MINOR_ORDER);
        listSelAttrs.add(SEL_ATTR_PLM_EXTERNALID);
        listSelAttrs.add(SEL_ATTR_V_NAME);
        listSelAttrs.add(SEL_ATTR_V_ISTERMINAL);
        listSelAttrs.add(SEL_ATTR_V_USAGE);
        
        return listSelAttrs;
	}

	// Builds the select list used when querying 3DShapes
	public static StringList GetSelectAttributesFor3DPartShapes()
	{
		// Select list for the top-level 3DShape query; it holds every key that
		// RepRefBowsToDataChecker3DShape reads, so a row from that query can be turned into a
		// DataChecker3DShape directly.
		StringList	listSelAttrs = new StringList();
	    
		// Add attributes
	    listSelAttrs.add(MATRIX_ID);
        listSelAttrs.add(MATRIX_PID);
        listSelAttrs.add(MATRIX_LID);
        listSelAttrs.add(MATRIX_MID);
        listSelAttrs.add(MATRIX_TYPE);
        listSelAttrs.add(MATRIX_NAME);
        listSelAttrs.add(MATRIX_REVISION);
        listSelAttrs.add(MATRIX_MAJOR_REVISION);
        listSelAttrs.add(MATRIX_MINOR_ORDER);
        listSelAttrs.add(SEL_ATTR_V_NAME);
        listSelAttrs.add(SEL_ATTR_V_DISCIPLINE);
        listSelAttrs.add(SEL_ATTR_V_ISMANDATORY);
        listSelAttrs.add(SEL_ATTR_V_ISONCEINSTANTIABLE);
        listSelAttrs.add(SEL_ATTR_V_USAGE);
        listSelAttrs.add(SEL_ATTR_V_NATURE);
        
        return listSelAttrs;
	}


	// Builds the select list giving a Reference its children RepInstances and RepReferences attributes
	public static StringList GetSelectAttributesForRefToChildrenRepsAttributes()
	{
		// Add to References
		StringList	strList = new StringList();
        // The Reference physicalid lets each returned row be matched back to its Reference; every
        // other select returns one entry per child VPMRepInstance, and the consumer reads those
        // lists by shared index.
        strList.add(MATRIX_PID);
        
        
		strList.add(SEL_ATTR_CHILDREPINST_PID);
		strList.add(SEL_ATTR_CHILDREPREF_PID);
		strList.add(SEL_ATTR_CHILDREPREF_MID);
		strList.add(SEL_ATTR_CHILDREPREF_TYPE);
		strList.add(SEL_ATTR_CHILDREPREF_NAME);
		strList.add(SEL_ATTR_CHILDREPREF_REVISION);
		strList.add(SEL_ATTR_CHILDREPREF_MAJOR_REVISION);
		strList.add(SEL_ATTR_CHILDREPREF_MINOR_ORDER);
		strList.add(SEL_ATTR_CHILDREPREF_ATTR_V_NAME);
		strList.add(SEL_ATTR_CHILDREPREF_ATTR_V_DISCIPLINE);
		strList.add(SEL_ATTR_CHILDREPREF_ATTR_V_ISMANDATORY);
		strList.add(SEL_ATTR_CHILDREPREF_ATTR_V_USAGE);
		strList.add(SEL_ATTR_CHILDREPREF_ATTR_V_ISONCEINSTANTIABLE);
		strList.add(SEL_ATTR_CHILDREPREF_ATTR_V_NATURE);
		return strList;
	}
	
	// Builds the select list giving a RepReference its parent RepInstances and References attributes
	public static StringList GetSelectAttributesForRepToParentRefsAttributes()
	{
		// Holds what QueryAndFilter3DPartShapesWithNon3DPartParent reads: the shape's own
		// physicalid, then per parent RepInstance its physicalid, the parent Reference physicalid,
		// V_usage and V_isTerminal.
		StringList	strList = new StringList();
        
        strList.add(MATRIX_PID);

		strList.add(SEL_ATTR_PARENTREPINST_PID);
		strList.add(SEL_ATTR_PARENTREF_PID);
		strList.add(SEL_ATTR_PARENTREF_ATTR_V_USAGE);
		strList.add(SEL_ATTR_PARENTREF_ATTR_V_ISTERMINAL);
		return strList;
	}

	/**
	 * Select list for RepReferences fetched by physical id in QueryRepsAttributesAndRepInst; it
	 * covers every key of RepRefBowsToDataChecker3DShape plus the parent RepInstance physicalids
	 * that QueryAndFilter3DShapesByPID uses to map one shape to each instance pointing at it.
	 */
	public static StringList GetSelectAttributesForChildrenRep()
	{
		StringList	strList = new StringList();
	    
        // Rep attributes
		strList.add(MATRIX_ID);
		strList.add(MATRIX_PID);
		strList.add(MATRIX_LID);
		strList.add(MATRIX_MID);
		strList.add(MATRIX_TYPE);
		strList.add(MATRIX_NAME);
		strList.add(MATRIX_REVISION);
		strList.add(MATRIX_MAJOR_REVISION);
		strList.add(MATRIX_MINOR_ORDER);
		strList.add(SEL_ATTR_V_NAME);
		strList.add(SEL_ATTR_V_DISCIPLINE);
		strList.add(SEL_ATTR_V_ISMANDATORY);
		strList.add(SEL_ATTR_V_USAGE);
		strList.add(SEL_ATTR_V_NATURE);
		// This literal is the same string as SEL_ATTR_V_ISONCEINSTANTIABLE; the two must stay
		// identical for RepRefBowsToDataChecker3DShape to find the value.
		strList.add("attribute[PLMCoreRepReference.V_isOnceInstantiable]");

		// QueryAndFilter3DShapesByPID reads this key as REPREF_TO_REPINST+"."+MATRIX_PID, which is
		// the same string.
		strList.add(SEL_ATTR_PARENTREPINST_PID);
		return strList;
	}

	/**
	 * Minimal list for QueryChildrenRepsPIDFromRefPID: only the Reference physicalid and, per
	 * child RepInstance, its physicalid and its RepReference physicalid.
	 */
	public static StringList GetSelectAttributesForRefToChildrenRepsPIDs()
	{
		StringList	strList = new StringList();
	    
		// Add to References
        strList.add(MATRIX_PID);
        
		strList.add(SEL_ATTR_CHILDREPINST_PID);
		strList.add(SEL_ATTR_CHILDREPREF_PID);
		return strList;
	}
	
	// =========================================================================
	//  BOWS / select data parsing methods
	// =========================================================================
	
	protected static DataChecker3DPartRef BowsToDataChecker3DPartRef(BusinessObjectWithSelect iBOWS)
	{
		// Thin wrapper; all field parsing of the row happens in the DataChecker3DPartRef
		// constructor.
		return new DataChecker3DPartRef(iBOWS);
	}
	
	/**
	 * Turns a RepReference row into a DataChecker3DShape; the row must come from a fetch whose
	 * select list has all keys read here, such as GetSelectAttributesFor3DPartShapes or
	 * GetSelectAttributesForChildrenRep. Values are read in one order but passed in the
	 * constructor's order (PID, MID, type, name, revision, minor order, title, discipline,
	 * mandatory, once-instantiable, usage, nature), so a new field must be placed by constructor
	 * position.
	 */
	protected static DataChecker3DShape RepRefBowsToDataChecker3DShape(BusinessObjectWithSelect iBOWS)
	{
		// Basic attributes
		String sPID = (String)iBOWS.getSelectData(MATRIX_PID);
		String sMID = (String)iBOWS.getSelectData(MATRIX_MID);
		String sType = (String)iBOWS.getSelectData(MATRIX_TYPE);
		String sName = (String)iBOWS.getSelectData(MATRIX_NAME);
		String sRevision = (String)iBOWS.getSelectData(MATRIX_REVISION);
		String sMinorOrder = (String)iBOWS.getSelectData(MATRIX_MINOR_ORDER);
		
		
		String sDiscipline = (String)iBOWS.getSelectData(SEL_ATTR_V_DISCIPLINE);
		String sMandatory = (String)iBOWS.getSelectData(SEL_ATTR_V_ISMANDATORY);
		String sOnceInstantiable = (String)iBOWS.getSelectData(SEL_ATTR_V_ISONCEINSTANTIABLE);
		String sUsage = (String)iBOWS.getSelectData(SEL_ATTR_V_USAGE);
		String sNature = (String)iBOWS.getSelectData(SEL_ATTR_V_NATURE);
		String sTitle = (String)iBOWS.getSelectData(SEL_ATTR_V_NAME);
		return new DataChecker3DShape(sPID, sMID, sType, sName, sRevision, sMinorOrder, sTitle, sDiscipline, sMandatory, sOnceInstantiable, sUsage, sNature);
	}
	
	
	// =========================================================================
	//  References query methods
	// =========================================================================

	protected static String BuildMatchlistWherClause(String iMatchListName, List<String> iField)
	{
		// Writes "<name> matchlist '" and then the given values joined with commas, with no
		// separator before the first; e.g. majorid with [M1, M2] gives majorid matchlist 'M1,M2
		// followed by the fixed tail appended after the loop. An empty list leaves nothing between
		// the opening quote and that tail.
		StringBuffer	sWhere = new StringBuffer(iMatchListName+" matchlist '");
		boolean	bFirst = true;
		for(String sField: iField)
		{
			if (!bFirst) sWhere.append(",");
			sWhere.append(sField);
			bFirst = false;
		}
		sWhere.append("'','");
		return sWhere.toString();
	}
	
	/**
	 * Opens a query over every VPMReference in all vaults and returns an iterator that delivers
	 * rows in pages of _nPageSizeForIter, each row carrying the selects of
	 * GetSelectAttributesFor3DPartReferences.
	 */
	protected static QueryIterator QueryDatabase3DPartReferences(Context iContext, String iMajorFamilyFilter, String iNamePatternFilter) throws MatrixException
	{
		DCRuleProduct3DPart.checkerMessage("*** Querying database references...",2, true);
		
		// Build the query on all the References in the DB
		Query	query = new Query();		
		query.open(iContext);
		query.setBusinessObjectType("VPMReference");
		query.setVaultPattern("*");

		// Apply a where clause if necessary
		String sWhereClause = "";
		
		// The major family filter is a comma-separated list of major ids; split does not trim, so
		// "A, B" puts " B" with its leading space into the matchlist. Null or empty means no major
		// id restriction.
		if (iMajorFamilyFilter != null && !iMajorFamilyFilter.isEmpty())
		{
			String runs[] = iMajorFamilyFilter.split(",");
			List<String> listRuns = Arrays.asList(runs);
			DCRuleProduct3DPart.checkerMessage("Querying only the following ["+runs.length+"] major families ["+listRuns+"]",1);
			sWhereClause = BuildMatchlistWherClause(MATRIX_MID, listRuns); 
		}
		
		// The name filter is wrapped in * on both sides and tested against both name and V_Name,
		// e.g. "bolt" gives (name ~~ '*bolt*' || attribute[PLMEntity.V_Name] ~~ '*bolt*'); when a
		// major id clause already exists the two are joined with &&.
		if (iNamePatternFilter!=null && !iNamePatternFilter.isEmpty())
		{
			if (!sWhereClause.isEmpty()) sWhereClause+=" && ";
			sWhereClause += "(name ~~ '*"+iNamePatternFilter+"*' || "+SEL_ATTR_V_NAME+ " ~~ '*"+iNamePatternFilter+"*')";
		}
		
		// With neither filter set no where expression is applied, so every VPMReference is
		// returned.
		if(!sWhereClause.isEmpty())
		{
			query.setWhereExpression(sWhereClause);
			DCRuleProduct3DPart.checkerMessage("whereClause["+sWhereClause+"]",3);
		}

		// Set while we are here the select attributes
		StringList	listSelAttrs = GetSelectAttributesFor3DPartReferences();		
		// Ordering by majorid makes all objects of one major family arrive next to each other in
		// the iterator.
		StringList listOrderBySelect = new StringList(MATRIX_MID);
				    	        
        // Execute the query
        QueryIterator iterator = query.getIterator(iContext, listSelAttrs, (short)_nPageSizeForIter, listOrderBySelect);
		return iterator;
	}

	/**
	 * Same steps as QueryDatabase3DPartReferences but over VPMRepReference with the 3DShape select
	 * list; the where-clause code is duplicated in both, so a change to the filter syntax must be
	 * made in each.
	 */
	protected static QueryIterator QueryDatabase3DPartShapes(Context iContext, String iMajorFamilyFilter, String iNamePatternFilter) throws MatrixException
	{
		DCRuleProduct3DPart.checkerMessage("*** Querying database 3DShapes...",2, true);
		
		// Build the query on all the RepReferences in the DB
		Query	query = new Query();		
		query.open(iContext);
		query.setBusinessObjectType("VPMRepReference");
		query.setVaultPattern("*");

		// Apply a where clause if necessary
		String sWhereClause = "";
		
		if (iMajorFamilyFilter != null && !iMajorFamilyFilter.isEmpty())
		{
			String runs[] = iMajorFamilyFilter.split(",");
			List<String> listRuns = Arrays.asList(runs);
			DCRuleProduct3DPart.checkerMessage("Querying only the following ["+runs.length+"] major families ["+listRuns+"]",1);
			sWhereClause = BuildMatchlistWherClause(MATRIX_MID, listRuns); 
		}
		
		if (iNamePatternFilter!=null && !iNamePatternFilter.isEmpty())
		{
			if (!sWhereClause.isEmpty()) sWhereClause+=" && ";
			sWhereClause += "(name ~~ '*"+iNamePatternFilter+"*' || "+SEL_ATTR_V_NAME + " ~~ '*"+iNamePatternFilter+"*')";
		}
		
		if(!sWhereClause.isEmpty())
		{
			query.setWhereExpression(sWhereClause);
			DCRuleProduct3DPart.checkerMessage("whereClause["+sWhereClause+"]",3);
		}

		// Set while we are here the select attributes
		StringList	listSelAttrs = GetSelectAttributesFor3DPartShapes();		
		StringList listOrderBySelect = new StringList(MATRIX_MID);
				    	        
        // Execute the query
        QueryIterator iterator = query.getIterator(iContext, listSelAttrs, (short)_nPageSizeForIter, listOrderBySelect);
		return iterator;
	}

	/**
	 * Returns false for a null shape, otherwise forwards its fields; Boolean.toString gives "true"
	 * or "false", which the string overload compares against TRUE ignoring case.
	 */
	public static boolean IsRepConcernedBy3DPartPattern(DataChecker3DShape iDC3DShape) 
	{
		if (iDC3DShape == null) return false;
		return IsRepConcernedBy3DPartPattern(Boolean.toString(iDC3DShape.isMandatory()), iDC3DShape.getDiscipline(), iDC3DShape.getUsage(), iDC3DShape.getType());
	}
	
	/**
	 * Returns false only when all six tests fail, so a Rep is concerned as soon as one holds:
	 * mandatory is TRUE in any case, type is exactly 3DShape, discipline exactly Design, or usage
	 * exactly 3DPart, 3DShape or Internal3DShape. Example: mandatory "false", type "Drawing",
	 * discipline "Design" returns true because of the discipline. Each argument is dereferenced
	 * when no earlier test has matched, so a null one then throws NullPointerException.
	 */
	public static boolean IsRepConcernedBy3DPartPattern(String iMandatory, String iDiscipline, String iUsage, String iType)
	{
		if(		!iMandatory.equalsIgnoreCase("TRUE")
				&& !iType.equals("3DShape")
				&& !iDiscipline.equals("Design")
				&& !iUsage.equals("3DPart")
				&& !iUsage.equals("3DShape")
				&& !iUsage.equals("Internal3DShape")
			)
			return false;
		
		return true;
	}
	
	// =========================================================================
	//  Children query methods
	// =========================================================================
	
	/**
	 * This methods queries from a list of References their children 3DShapes and filter them (mandatory, discipline, type etc.)
	 * @param iContext : the user's context
	 * @param iMapCreation3DPartRefPIDs : the list of RefsPIDs to query
	 * @param ioMapRefByRepInst : the map to fill (Ref PIDs by RepInst PID)
	 * @throws MatrixException
	 */
	
	public static Map<String,DataChecker3DShape> QueryAndFilter3DShapesFromRefPID(Context iContext,Set<String> iMapCreation3DPartRefPIDs, Map<String,String> ioMapRefByRepInst) throws MatrixException
	{
		// Fetches all given References in one call and walks their child RepInstances by index.
		// Shapes that pass IsRepConcernedBy3DPartPattern are cached by RepReference physicalid, so
		// a RepReference instantiated several times yields one shared DataChecker3DShape; a
		// failing one is not cached and is tested again at each occurrence. Only kept children add
		// entries to ioMapRefByRepInst and to the returned map, both keyed by RepInstance
		// physicalid.
		DCRuleProduct3DPart.checkerMessage("*** Querying and filtering children 3DShapes...",3, true);
		if (ioMapRefByRepInst == null) throw new IllegalArgumentException("QueryChildrenRepPIDs: ioMapRefByRepInst must be initialized");
		 Map<String,DataChecker3DShape> m3DShapeByRepInst = new HashMap<String,DataChecker3DShape>();
		 Map<String,DataChecker3DShape> m3DShapeByRepRef = new HashMap<String,DataChecker3DShape>();
		
		// The set elements are handed to getSelectBusinessObjectData as object ids, so they must
		// be ids that call accepts, here Reference physical ids.
		String	aIds[] = new String[iMapCreation3DPartRefPIDs.size()];
		aIds= iMapCreation3DPartRefPIDs.toArray(aIds);
		BusinessObjectWithSelectList bow3DPartRefSelectList = BusinessObject.getSelectBusinessObjectData(iContext,aIds, GetSelectAttributesForRefToChildrenRepsAttributes(),false);
		
		for (Object oRef: bow3DPartRefSelectList)
		{
			BusinessObjectWithSelect bow3DPartRef = (BusinessObjectWithSelect)oRef;
			
			// The row's own physicalid is the Reference value stored in ioMapRefByRepInst for each
			// kept child.
			String sRefPID = (String)bow3DPartRef.getSelectData(MATRIX_PID);
			DCRuleProduct3DPart.checkerMessage("  Ref[" + sRefPID + "]",4);
			
			// Each list has one entry per VPMRepInstance of this Reference; the loop below takes
			// entry i of every list as describing the same instance and its RepReference.
			StringList	listChildInstancesPIDs = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPINST_PID);
			StringList	listChildReferencesPIDs = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_PID); 
			StringList	listChildMIDs = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_MID); 
			StringList	listChildTypes = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_TYPE); 
			StringList	listChildNames = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_NAME); 
			StringList	listChildRevisions = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_REVISION); 
			StringList	listChildMinorOrders = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_MINOR_ORDER); 
			StringList	listTitles = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_ATTR_V_NAME); 
			StringList	listDisciplines = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_ATTR_V_DISCIPLINE); 
			StringList	listMandatories = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_ATTR_V_ISMANDATORY); 
			StringList	listUsages = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_ATTR_V_USAGE); 
			StringList  listOnceInstantiables = bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_ATTR_V_ISONCEINSTANTIABLE);
			StringList	listNatures =bow3DPartRef.getSelectDataList(SEL_ATTR_CHILDREPREF_ATTR_V_NATURE);
			// A null id list means the Reference has nothing to walk; it is logged and the next
			// Reference is processed.
			if (listChildInstancesPIDs == null || listChildReferencesPIDs == null) {
				DCRuleProduct3DPart.checkerMessage("    Null children list",4);
			}else
			{	
				
				DCRuleProduct3DPart.checkerMessage("    Found [" + listChildInstancesPIDs.size() + "] child(ren)",4);
				for (int i=0; i<listChildInstancesPIDs.size(); i++)
				{
					String sChildInstPID = ((String)listChildInstancesPIDs.get(i)).toString();
					String sChildRepRefPID = ((String)listChildReferencesPIDs.get(i)).toString();
					
					DCRuleProduct3DPart.checkerMessage("    RepInst[" + sChildInstPID + "] RepRef[" + sChildRepRefPID + "]",4);
					
					// Get the 3DShape cache if it exists
					DataChecker3DShape	cad3DShape = m3DShapeByRepRef.get(sChildRepRefPID);
					// A cache hit means this RepReference already passed the pattern test under an
					// earlier instance, so its attributes are not read again and the same object
					// is reused.
					if(cad3DShape== null)
					{
						String sChildRepMID = listChildMIDs.get(i).toString();
						String sChildRepType = listChildTypes.get(i).toString();
						String sChildRepName = listChildNames.get(i).toString();
						String sChildRepRevision = listChildRevisions.get(i).toString();
						String sChildRepMinorOrder = listChildMinorOrders.get(i).toString();
						String sChildRepTitle = listTitles.get(i).toString();
						String sChildRepDiscipline = listDisciplines.get(i).toString();
						String sChildRepMandatory = listMandatories.get(i).toString();
						String sChildRepUsage = listUsages.get(i).toString();
						String sChildRepOnceInstantiable = listOnceInstantiables.get(i).toString();
						String sChildRepNature = listNatures.get(i).toString();
	
						DCRuleProduct3DPart.checkerMessage("      MID[" + sChildRepMID +"] sType[" + sChildRepType +"] sName[" + sChildRepName +"] sDiscipline[" + sChildRepDiscipline + "] sMandatory[" + sChildRepMandatory + "] sUsage[" + sChildRepUsage + "] sOnceInstantiable[" + sChildRepOnceInstantiable + "] sNature[" + sChildRepNature + "]",4);
						// The test runs on the raw attribute strings; V_isMandatory is compared as
						// text against TRUE.
						if(VPLMPrdDC3DPartQueries.IsRepConcernedBy3DPartPattern(sChildRepMandatory, sChildRepDiscipline, sChildRepUsage, sChildRepType))
						{
							DCRuleProduct3DPart.checkerMessage("      Shape added", 4);
							cad3DShape = new DataChecker3DShape(sChildRepRefPID, sChildRepMID, sChildRepType, sChildRepName, sChildRepRevision, sChildRepMinorOrder, sChildRepTitle, sChildRepDiscipline, sChildRepMandatory, sChildRepOnceInstantiable, sChildRepUsage, sChildRepNature);
							m3DShapeByRepRef.put(sChildRepRefPID,cad3DShape);
						}
						else DCRuleProduct3DPart.checkerMessage("      Shape not relevant", 4);
					}
					else DCRuleProduct3DPart.checkerMessage("      Shape found in map - alredy processed", 4);
						
	
					// cad3DShape is null here only when the RepReference failed the pattern, so
					// failing children leave no entry in either output map.
					if (cad3DShape != null)  
					{	
						// The caller's map is extended, not cleared, so entries from earlier calls
						// stay in it.
						ioMapRefByRepInst.put(sChildInstPID,sRefPID);
						m3DShapeByRepInst.put(sChildInstPID, cad3DShape);
					}
				}
			}
			
		}
		DCRuleProduct3DPart.checkerMessage("  QueryAndFilter3DShapesFromRefPID returns " + m3DShapeByRepInst.size() + " entries",3, true);
		return m3DShapeByRepInst;
	}

	// =========================================================================
	//  Parents query methods
	// =========================================================================
	public static boolean IsRef3DPart(String sIsTerminal, String sUsage)
	{
		// Returns true only when V_isTerminal is not TRUE (ignoring case) and V_usage is not
		// exactly 3DPart; e.g. ("FALSE", "3DShape") gives true and ("TRUE", "3DShape") gives
		// false. sIsTerminal is always dereferenced, sUsage only when the first test passes.
		if(		!sIsTerminal.equalsIgnoreCase("TRUE") &&
				!sUsage.equals("3DPart") )
			return true;
		
		return false;
	}
	
	/**
	 * This methods queries from a list of 3DShapes their parent 3DParts and filter them
	 * @param iContext : the user's context
	 * @param iMap3DPartShapesPIDs : the  map of 3DShapes to query
	 * @throws MatrixException
	 */
	public static Map<String,DataChecker3DShape> QueryAndFilter3DPartShapesWithNon3DPartParent(Context iContext,Map<String,DataChecker3DShape> iMap3DPartShapesPIDs) throws MatrixException
	{
		// For each given 3DShape, fetches its parent RepInstances and References and keeps the
		// shape in the result unless some parent has V_isTerminal TRUE or V_usage 3DPart, both
		// compared ignoring case; a shape with no parent list is kept too. Each returned shape,
		// kept or not, gets its parent count written back through setParentNb, so the objects of
		// the input map are modified. Input keys serve as object ids and values are looked up
		// again by the returned physicalid, so the keys must be physical ids.
		DCRuleProduct3DPart.checkerMessage("*** Querying and filtering 3DPart Shapes with non 3DPart parent...",2, true);
		
		if (iMap3DPartShapesPIDs == null) throw new IllegalArgumentException("QueryAndFilter3DPartShapesWithNon3DPartParent: iMap3DPartShapesPIDs must be initialized");
		
		Map<String,DataChecker3DShape>	mapResult = new HashMap<String,DataChecker3DShape>();
		
		String	aIds[] = new String[iMap3DPartShapesPIDs.size()];
		aIds= iMap3DPartShapesPIDs.keySet().toArray(aIds);
		BusinessObjectWithSelectList bow3DPartShapesSelectList = BusinessObject.getSelectBusinessObjectData(iContext,aIds, GetSelectAttributesForRepToParentRefsAttributes(),false);
		
		for (Object oRep: bow3DPartShapesSelectList)
		{
			BusinessObjectWithSelect bow3DPartShape = (BusinessObjectWithSelect)oRep;
			
			String sRepPID = (String)bow3DPartShape.getSelectData(MATRIX_PID);
			DCRuleProduct3DPart.checkerMessage("  Shape[" + sRepPID + "]",4);
			
			StringList	listParentInstancesPIDs = bow3DPartShape.getSelectDataList(SEL_ATTR_PARENTREPINST_PID);
			StringList	listParentReferencesPIDs = bow3DPartShape.getSelectDataList(SEL_ATTR_PARENTREF_PID);
			StringList	listTerminals = bow3DPartShape.getSelectDataList(SEL_ATTR_PARENTREF_ATTR_V_ISTERMINAL);
			StringList	listUsages = bow3DPartShape.getSelectDataList(SEL_ATTR_PARENTREF_ATTR_V_USAGE);
			
			boolean	bIs3DPart = false;
			int	nNbParents = 0;
			// The value is fetched by the returned physicalid and is used by setParentNb after the
			// scan, so it must be present in the input map under that key.
			DataChecker3DShape d3DPartShape = iMap3DPartShapesPIDs.get(sRepPID);
			
			if(listParentInstancesPIDs != null)
			{	
				// This counts every parent instance, even when the scan below stops early.
				nNbParents = listParentInstancesPIDs.size();
				DCRuleProduct3DPart.checkerMessage("    Found [" + nNbParents + "] parent",4);
				// The loop condition stops at the first 3DPart parent, since one is enough to
				// exclude the shape; e.g. parents (FALSE, "Design") then (TRUE, "Design") exclude
				// it after the second.
				for (int i= 0; i<listParentInstancesPIDs.size() && bIs3DPart==false; i++)
				{
					String sParentInstPID = ((String)listParentInstancesPIDs.get(i)).toString();
					String sParentRefPID = ((String)listParentReferencesPIDs.get(i)).toString();
					String sParentTerminal = ((String)listTerminals.get(i)).toString();
					String sParentUsage	= ((String)listUsages.get(i)).toString();
					
					DCRuleProduct3DPart.checkerMessage("      RepInst[" + sParentInstPID + "] ParentRef[" + sParentRefPID +"] sParentUsage["+sParentUsage+"]",4);
					if(sParentTerminal.equalsIgnoreCase("TRUE") || sParentUsage.equalsIgnoreCase("3DPart"))
					{
						DCRuleProduct3DPart.checkerMessage("      This parent is a 3DPart !",4);
						bIs3DPart=true;
					}
				}
				
				// Kept only when no parent met the terminal or 3DPart usage test.
				if(bIs3DPart==false)
				{	
					
					DCRuleProduct3DPart.checkerMessage("      No 3DPart parent found -> inserting the Ref in the output map!",4);
					mapResult.put(sRepPID,d3DPartShape);
				}
			}
			else{
				// A null list is treated like having no parents: the shape is kept and its parent
				// count stays 0.
				DCRuleProduct3DPart.checkerMessage("    Null parent list -> inserting the Ref in the output map!",4);
				mapResult.put(sRepPID,d3DPartShape);
			}
			
			// Runs for kept and excluded shapes alike, so every shape returned by the fetch
			// carries its parent count.
			d3DPartShape.setParentNb(nNbParents);
		}
		DCRuleProduct3DPart.checkerMessage("  QueryAndFilter3DPartShapesWithNon3DPartParent returns " + mapResult.size() + " entries",3, true);
	
		return mapResult;
	}

	/**
	 * This methods queries from a list of References their children RepInstances and RepReferences PIDs
	 * @param iContext : the user's context
	 * @param iMapCreation3DPartRefPIDs : the list of RefsPIDs to query
	 * @param ioMapRefByRepInst : the map to fill (Ref PIDs by RepInst PID)
	 * @param ioRepRefPIDs : the set of RepRef PIDs to fill
	 * @throws MatrixException
	 */
	public static void QueryChildrenRepsPIDFromRefPID(Context iContext,Set<String> iMapCreation3DPartRefPIDs, Map<String,String> ioMapRefByRepInst, Set<String> ioRepRefPIDs) throws MatrixException
	{
		// Unfiltered form of the children walk: every child RepInstance of each Reference is
		// recorded, with no attribute read and no pattern test. Duplicate RepReference physicalids
		// collapse in the set, and a RepInstance seen again replaces its Reference entry. Both
		// output collections must be created by the caller and are extended in place.
		DCRuleProduct3DPart.checkerMessage("*** QueryChildrenRepsPIDFromRefPID ***",2, true);
		if (ioMapRefByRepInst == null) throw new IllegalArgumentException("QueryChildrenRepPIDs: ioMapRefByRepInst must be initialized");
		if (ioRepRefPIDs == null) throw new IllegalArgumentException("QueryChildrenRepPIDs: ioRepRefPIDs must be initialized");
	
		String	aRefIDs[] = new String[iMapCreation3DPartRefPIDs.size()];
		aRefIDs = iMapCreation3DPartRefPIDs.toArray(aRefIDs);
		BusinessObjectWithSelectList bowRefSelectList = BusinessObject.getSelectBusinessObjectData(iContext,aRefIDs, GetSelectAttributesForRefToChildrenRepsPIDs());
		
		for (Object oRef: bowRefSelectList)
		{
			BusinessObjectWithSelect bowRef = (BusinessObjectWithSelect)oRef;
			
			String sRefPID = (String)bowRef .getSelectData(MATRIX_PID);
			DCRuleProduct3DPart.checkerMessage("  Ref[" + sRefPID + "]",4);
			
			StringList	listChildInstancesPIDs = bowRef.getSelectDataList(SEL_ATTR_CHILDREPINST_PID);
			StringList	listChildReferencesPIDs = bowRef.getSelectDataList(SEL_ATTR_CHILDREPREF_PID); 

			if(listChildInstancesPIDs == null || listChildReferencesPIDs == null)
			{

				DCRuleProduct3DPart.checkerMessage("    Null children list",4);
			}else
			{	
				// Entry i of both lists is taken as the same instance, so the loop relies on the
				// RepReference list being at least as long as the instance list.
				for (int i=0; i<listChildInstancesPIDs.size(); i++)
				{
					String sInstPID = ((String)listChildInstancesPIDs.get(i)).toString();
					String sRepRefPID = ((String)listChildReferencesPIDs.get(i)).toString();
					
					DCRuleProduct3DPart.checkerMessage("    RepInst[" + sInstPID + "] RepRef[" + sRepRefPID + "]",4);
					DCRuleProduct3DPart.checkerMessage("      Added tot he output",4);
					ioRepRefPIDs.add(sRepRefPID);
					ioMapRefByRepInst.put(sInstPID, sRefPID);
				}
			}
			
		}
	}

	/**
	 * Fetches in one call the GetSelectAttributesForChildrenRep data of every given RepReference
	 * physicalid and returns an iterator over the BusinessObjectWithSelect rows; the set is only
	 * read here.
	 */
	public static Iterator<?> QueryRepsAttributesAndRepInst(Context iContext, Set<String> ioRepPIDsToQuery) throws MatrixException
	{
		DCRuleProduct3DPart.checkerMessage("*** QueryRepsAttributesAndRepInst ***",3, true);
		String	aRepIDs[] = new String[ioRepPIDsToQuery.size()];
		aRepIDs = ioRepPIDsToQuery.toArray(aRepIDs);
		BusinessObjectWithSelectList bowChildRefSelectList = BusinessObject.getSelectBusinessObjectData(iContext,aRepIDs, GetSelectAttributesForChildrenRep(), false);
		return bowChildRefSelectList.iterator();
	}	
	/**
	 * Maps RepInstance physicalids to DataChecker3DShape for the given RepReferences. Each Rep
	 * passing IsRepConcernedBy3DPartPattern becomes one DataChecker3DShape shared by all instances
	 * pointing at it, so a Rep with instances R1 and R2 yields two entries with the same value;
	 * Reps that fail add nothing.
	 */
	public static Map<String,DataChecker3DShape> QueryAndFilter3DShapesByPID(Context iContext,Set<String> iRepPIDsToQuery) throws MatrixException
	{
		DCRuleProduct3DPart.checkerMessage("*** QueryAndFilter3DShapesByPID ***",3, true);
		Map<String,DataChecker3DShape>	m3DShapeByRepInst = new HashMap<String,DataChecker3DShape>();
		
		for(Iterator<?> iterator = QueryRepsAttributesAndRepInst(iContext,iRepPIDsToQuery);iterator.hasNext();)
		{
			BusinessObjectWithSelect bowChildRef = (BusinessObjectWithSelect)iterator.next();

			// These four values are all the pattern test needs; the full DataChecker3DShape is
			// built only after the Rep passes.
			String	sChildMandatory = (String)bowChildRef.getSelectData(SEL_ATTR_V_ISMANDATORY);
			String  sChildDiscipline = (String)bowChildRef.getSelectData(SEL_ATTR_V_DISCIPLINE);
			String	sChildUsage = (String)bowChildRef.getSelectData(SEL_ATTR_V_USAGE);
			String	sChildType = (String)bowChildRef.getSelectData(MATRIX_TYPE);
			DCRuleProduct3DPart.checkerMessage("  Rep[" + bowChildRef.getSelectData(MATRIX_PID) + "]",4);
			DCRuleProduct3DPart.checkerMessage("  Rep - sMandatory[" + sChildMandatory+ "] sDiscipline[" + sChildDiscipline + "] sUsage[" + sChildUsage + "] sDiscipline[" + sChildDiscipline + "] sType[" + sChildType + "]",4);
			
			// Keep this Rep only if it matches the 3DPart pattern
			
			if(VPLMPrdDC3DPartQueries.IsRepConcernedBy3DPartPattern(sChildMandatory, sChildDiscipline, sChildUsage, sChildType))
			{
				DataChecker3DShape	cad3DShape = VPLMPrdDC3DPartQueries.RepRefBowsToDataChecker3DShape(bowChildRef);

				// This key is the same string as SEL_ATTR_PARENTREPINST_PID, which
				// GetSelectAttributesForChildrenRep includes.
				StringList sIdInstances =  bowChildRef.getSelectDataList(REPREF_TO_REPINST+"."+MATRIX_PID);
				
				for (Object oIdInstance : sIdInstances)
				{
					if (oIdInstance==null) continue;
					
					String sIdInstance = (String)oIdInstance;

					DCRuleProduct3DPart.checkerMessage("    Rep included for RepInst["+sIdInstance+"]", 4);
					m3DShapeByRepInst.put(sIdInstance,cad3DShape);
				}
			}
			else{
					DCRuleProduct3DPart.checkerMessage("    Rep excluded",4);
			}

		}
		return m3DShapeByRepInst;
	}


	/**
	 * Select list for the first pass of Query3DPartFamilyContent: the Reference's physicalid,
	 * majorid and revision, and per child RepInstance its physicalid plus the RepReference
	 * physicalid, majorid and revision. The composed strings equal SEL_ATTR_CHILDREPINST_PID,
	 * SEL_ATTR_CHILDREPREF_PID, SEL_ATTR_CHILDREPREF_MID and SEL_ATTR_CHILDREPREF_REVISION, which
	 * is how that pass reads them back.
	 */
	public static StringList GetSelectAttributesForRefToChildrenBSFReps()
	{
		StringList	listSelAttrs = new StringList();
        listSelAttrs.add(MATRIX_PID);
        listSelAttrs.add(MATRIX_MID);
        listSelAttrs.add(MATRIX_REVISION);
		listSelAttrs.add(REF_TO_REPINST+"."+MATRIX_PID);
		listSelAttrs.add(REF_TO_REPREF+"."+MATRIX_PID);
		listSelAttrs.add(REF_TO_REPREF+"."+MATRIX_MID);
		listSelAttrs.add(REF_TO_REPREF+"."+MATRIX_REVISION);
		return listSelAttrs;
	}
	
	/**
	 * Select list for the second pass: a RepReference's own identity, its isbestsofar flag and its
	 * revisions list, plus revision-wide attribute selects; values for one revision are then read
	 * with revisions[<revision>].<select> keys.
	 */
	private static StringList GetSelectAttributesForBSFRepToWholeFamily()
	{
		StringList	listSelAttrs = new StringList();

		// Add attributes
        listSelAttrs.add(MATRIX_PID);
        listSelAttrs.add(MATRIX_MID);
        listSelAttrs.add(MATRIX_TYPE);
        listSelAttrs.add(MATRIX_NAME);
        listSelAttrs.add(MATRIX_REVISION);
        listSelAttrs.add(MATRIX_REVISIONS);
        listSelAttrs.add(MATRIX_MAJOR_REVISION);
        listSelAttrs.add(MATRIX_MINOR_ORDER);
        listSelAttrs.add(MATRIX_ISBESTSOFAR);
        listSelAttrs.add(SEL_ATTR_MINORREPREF_PID);
        listSelAttrs.add(SEL_ATTR_MINORREPREF_REVISION);
        listSelAttrs.add(SEL_ATTR_MINORREPREF_MINORORDER);
        listSelAttrs.add(SEL_ATTR_MINORREPREF_ISBESTOSOFAR);
        listSelAttrs.add(SEL_ATTR_MINORREPREF_ATTR_V_NAME);
        listSelAttrs.add(SEL_ATTR_MINORREPREF_ATTR_V_DISCIPLINE);
        listSelAttrs.add(SEL_ATTR_MINORREPREF_ATTR_V_ISMANDATORY);
        listSelAttrs.add(SEL_ATTR_MINORREPREF_ATTR_V_USAGE);
        listSelAttrs.add(SEL_ATTR_MINORREPREF_ATTR_V_ISONCEINSTANTIABLE);
        listSelAttrs.add(SEL_ATTR_MINORREPREF_ATTR_V_NATURE);
		
        return listSelAttrs;
	}
    
	/**
	 * Works in three passes. The first gathers the potential 3DPart References of all given major
	 * families, records each child RepInstance's Reference and groups instance physicalids by
	 * RepReference majorid. The second fetches those RepReferences and builds one
	 * DataChecker3DPartRepFamily per majorid holding a DataChecker3DShape for each revision. The
	 * third, for families concerned by the 3DPart pattern, attaches a rep to each parent Reference
	 * and registers the rep family with that Reference's major family in ioMap3DPartFamilies.
	 */
	public static void Query3DPartFamilyContent(Context iContext, Map<String,DataChecker3DPartMajorFamily>  ioMap3DPartFamilies) throws MatrixException
	{
		// Extract the list of concerned 3DParts
		Map<String,DataChecker3DPartRef>	lstPotentialRefs = new HashMap<String,DataChecker3DPartRef>();
		// Every major family is given the same map; its keys then serve as object ids for the
		// fetch and are matched against the returned physicalid.
		for(DataChecker3DPartMajorFamily dc3DPartMajorFamilyItem : ioMap3DPartFamilies.values())
			dc3DPartMajorFamilyItem.getPotential3DPartReferences(lstPotentialRefs);
		
		Map<String,DataChecker3DPartRef> ioMapRefByRepInst = new HashMap<String,DataChecker3DPartRef>();
		// Groups RepInstance physicalids by the majorid of the RepReference they point to, so the
		// third pass reaches every instance of a rep family whichever revision it uses; e.g. I1
		// pointing at revision A.1 and I2 at A.2 of major id M both land in the set under M.
		Map<String,Set<String>> p3DPartRepInstPIDs = new HashMap<String,Set<String>>();
		Map<String,String> mapRepInstRevision = new HashMap<String,String>();
		// Distinct RepReference physicalids fetched in the second pass; a RepReference used by
		// several instances is fetched once.
		Set<String> iMapCreation3DPartRepRefPIDs = new HashSet<String>();
		
		String	aRefIDs[] = new String[lstPotentialRefs.size()];
		aRefIDs = lstPotentialRefs.keySet().toArray(aRefIDs);
		DCRuleProduct3DPart.checkerMessage("Querying References [" + lstPotentialRefs.keySet() + "]",5);
		BusinessObjectWithSelectList bowRefSelectList = BusinessObject.getSelectBusinessObjectData(iContext,aRefIDs, GetSelectAttributesForRefToChildrenBSFReps());
		
		for (Object oRef: bowRefSelectList)
		{
			BusinessObjectWithSelect bowRef = (BusinessObjectWithSelect)oRef;
			
			// referenceItem is the caller's DataChecker3DPartRef found by the returned physicalid,
			// and it is the object stored per instance in ioMapRefByRepInst.
			DataChecker3DPartRef	referenceItem = lstPotentialRefs.get((String)bowRef .getSelectData(MATRIX_PID));
			
			DCRuleProduct3DPart.checkerMessage("  Ref[" + referenceItem + "]",4);
			
			StringList	listChildInstancesPIDs = bowRef.getSelectDataList(SEL_ATTR_CHILDREPINST_PID);
			StringList	listChildReferencesPIDs = bowRef.getSelectDataList(SEL_ATTR_CHILDREPREF_PID); 
			StringList	listChildMIDs = bowRef.getSelectDataList(SEL_ATTR_CHILDREPREF_MID); 
			StringList	listChildRevisions = bowRef.getSelectDataList(SEL_ATTR_CHILDREPREF_REVISION); 

			if(listChildInstancesPIDs != null)
			{	
				// Entry i of the four lists describes the same RepInstance and its RepReference.
				for (int i=0; i<listChildInstancesPIDs.size(); i++)
				{
					String sInstPID = ((String)listChildInstancesPIDs.get(i)).toString();
					String sRepRefPID = ((String)listChildReferencesPIDs.get(i)).toString();
					String	sRepRefMID = ((String)listChildMIDs.get(i)).toString();
					String	sRepRefRevision = ((String)listChildRevisions.get(i)).toString();
					
					DCRuleProduct3DPart.checkerMessage("    RepInst[" + sInstPID + "] RepRef[" + sRepRefPID + "]",4);
					iMapCreation3DPartRepRefPIDs.add(sRepRefPID);
					ioMapRefByRepInst.put(sInstPID, referenceItem);
					Set<String> setRepInstPIDs=p3DPartRepInstPIDs.get(sRepRefMID);
					if(setRepInstPIDs ==  null)
					{
						setRepInstPIDs = new HashSet<String>();
						p3DPartRepInstPIDs.put(sRepRefMID,setRepInstPIDs);
					}
					setRepInstPIDs.add(sInstPID);
					
					mapRepInstRevision.put(sInstPID, sRepRefRevision);
					
				}
			}
			else
			{
				DCRuleProduct3DPart.checkerMessage("    Null children list",4);
			}
	
		}

		Map<String,DataChecker3DPartRepFamily> map3DPartFamilies = new HashMap<String,DataChecker3DPartRepFamily>();
		
		// Query 3dshapes Attr
		String	aRepRefIDs[] = new String[iMapCreation3DPartRepRefPIDs.size()];
		aRepRefIDs = iMapCreation3DPartRepRefPIDs.toArray(aRepRefIDs);
		DCRuleProduct3DPart.checkerMessage("Querying RepRefs [" + iMapCreation3DPartRepRefPIDs + "]", 4);
		BusinessObjectWithSelectList bowRepRefSelectList = BusinessObject.getSelectBusinessObjectData(iContext,aRepRefIDs, GetSelectAttributesForBSFRepToWholeFamily());
		DCRuleProduct3DPart.checkerMessage("Iterating RepRefs BOWS", 4);
		for (Object oRepRef: bowRepRefSelectList)
		{
			BusinessObjectWithSelect bowRepRef = (BusinessObjectWithSelect)oRepRef;
			String sRepRefPID = (String)bowRepRef.getSelectData(MATRIX_PID);
			String	sRepRefMID = (String)bowRepRef.getSelectData(MATRIX_MID);
			String	sRepRefType = (String)bowRepRef.getSelectData(MATRIX_TYPE);
			String	sRepRefName = (String)bowRepRef.getSelectData(MATRIX_NAME);
			String	sMajorRevision = (String)bowRepRef.getSelectData(MATRIX_MAJOR_REVISION);
			String	sRepRefRevision = (String)bowRepRef.getSelectData(MATRIX_REVISION);
			String	sRepRefMinorOrder = (String)bowRepRef.getSelectData(MATRIX_MINOR_ORDER);
			String	sRepRefIsBestSoFar = (String)bowRepRef.getSelectData(MATRIX_ISBESTSOFAR);
			StringList listRevisions = bowRepRef.getSelectDataList(MATRIX_REVISIONS);
			DCRuleProduct3DPart.checkerMessage("  New BOWS: MID["+sRepRefMID+"] PID["+sRepRefPID+"]"+"  sType["+sRepRefType+"] sName["+sRepRefName+"] sRevisionBO["+sRepRefRevision+"] sMajorRevision["+sMajorRevision+"] listRevisions["+listRevisions+"]  ",5);
			// One family per majorid: only the first RepReference of a major id builds the family
			// and iterates its revisions list, and any later one with the same majorid is only
			// logged.
			DataChecker3DPartRepFamily family = map3DPartFamilies.get(sRepRefMID);
			if (family == null)
			{
				family = new DataChecker3DPartRepFamily(sRepRefMID, sRepRefType, sRepRefName, sMajorRevision);
				map3DPartFamilies.put(sRepRefMID,family);
				// The queried RepReference's own best-so-far flag sets the family's BSF minor
				// order first; the revision loop below may set it again from the per-revision
				// flags.
				if (sRepRefIsBestSoFar.equalsIgnoreCase("TRUE"))
					family.setBSFMinorOrder(sRepRefMinorOrder);
				
				if(listRevisions != null)
				{
					DCRuleProduct3DPart.checkerMessage("    Iterating RepRefs revisions",4);
					// Each entry is a revision string used as the key inside revisions[...]; e.g.
					// for revision "A.2" the minor order is read from revisions[A.2].minororder.
					for (int i=0; i<listRevisions.size(); i++)
					{
						String	sRevision = (String)listRevisions.elementAt(i);
						String sMinorOrder = (String)bowRepRef.getSelectData(MATRIX_REVISIONS+"["+sRevision+"]."+MATRIX_MINOR_ORDER);
						String sIsBestOfarTxtValue = (String)bowRepRef.getSelectData(MATRIX_REVISIONS+"["+sRevision+"]."+MATRIX_ISBESTSOFAR);
						String sTitle = (String)bowRepRef.getSelectData(MATRIX_REVISIONS+"["+sRevision+"]."+SEL_ATTR_V_NAME);
						String sDiscipline = (String)bowRepRef.getSelectData(MATRIX_REVISIONS+"["+sRevision+"]."+SEL_ATTR_V_DISCIPLINE);
						String sMandatory = (String)bowRepRef.getSelectData(MATRIX_REVISIONS+"["+sRevision+"]."+SEL_ATTR_V_ISMANDATORY);
						String sOnceInstantiable = (String)bowRepRef.getSelectData(MATRIX_REVISIONS+"["+sRevision+"]."+SEL_ATTR_V_ISONCEINSTANTIABLE);
						String sUsage = (String)bowRepRef.getSelectData(MATRIX_REVISIONS+"["+sRevision+"]."+SEL_ATTR_V_USAGE);
						String sNature = (String)bowRepRef.getSelectData(MATRIX_REVISIONS+"["+sRevision+"]."+SEL_ATTR_V_NATURE);
						DCRuleProduct3DPart.checkerMessage("    sRevision["+sRevision+"] sMinorOrder["+sMinorOrder+"] sIsBestSoFar["+sIsBestOfarTxtValue+"] sTitle["+sTitle+"] sDiscipline["+sDiscipline+"] sMandatory["+sMandatory+"] sUsage["+sUsage+"] sOnceInstantiable["+sOnceInstantiable+"] sNature["+sNature+"]",4);
						// Every revision entry is built with its own PID, read through the
						// revisions[<revision>].physicalid select. The DataChecker3DShape objects
						// of one family share the major id, type and name, and differ by PID,
						// revision, minor order and attributes.
						DataChecker3DShape child = new DataChecker3DShape((String)bowRepRef.getSelectData(MATRIX_REVISIONS+"["+sRevision+"]."+MATRIX_PID), sRepRefMID, sRepRefType, sRepRefName, sRevision,sMinorOrder,sTitle,sDiscipline,sMandatory,sOnceInstantiable,sUsage,sNature);
						// The family collects every revision, then flags are raised: concerned if
						// any revision matches the 3DPart pattern, BSF minor order from the
						// revision flagged best so far, once-instantiable or shared presence, and
						// potential 3DPart shape. Flags are only ever set to true here, so one
						// qualifying revision is enough.
						family.addRep(child);
						if(IsRepConcernedBy3DPartPattern(child))
							family.setConcernedBy3DPartPattern(true);
						if(sIsBestOfarTxtValue.equalsIgnoreCase("TRUE")) family.setBSFMinorOrder(sMinorOrder);
						if(child.isOnceInstantiable()) family.setHasOnceInstRep(true);
						else family.setHasSharedRep(true);
						
						if (child.isPotential3DPartShape()) family.setIsPotential3DPartShape(true);
					}
				}
			}
			else
			{
				DCRuleProduct3DPart.checkerMessage("Queried several reps of the same family !! MID["+sRepRefMID+"]", 2);
			}
		}
		DCRuleProduct3DPart.checkerMessage("Iterating Rep Families to perform reassociation with 3DPart families...", 4);
		// Third pass: families where no revision matched the 3DPart pattern are only logged.
		for(DataChecker3DPartRepFamily repFamily : map3DPartFamilies.values())
		{
			if(repFamily.isConcernedBy3DPartPattern())
			{
				DCRuleProduct3DPart.checkerMessage("  Family[" + repFamily +"] is relevant",5);
				// Associate the reps with their ref
				Set<String> setRepInstPIDs = p3DPartRepInstPIDs.get(repFamily.getMID());
				// A null set means no RepInstance of the queried References points into this major
				// id; it is logged at level 1 and the family is skipped.
				if(setRepInstPIDs == null)
				{
					DCRuleProduct3DPart.checkerMessage("    List of associated RepInstances is null !",1);
				}else
				{
					// The best-so-far rep is fetched once per family; if it is null, no instance
					// of the family gets a rep, the minor-order branch included, and the family is
					// added to no Reference family.
					DataChecker3DShape rep = repFamily.getBSFRep();
					if (rep != null) {
						DCRuleProduct3DPart.checkerMessage("    Iterating through RepInstances",5);
						for(String sRepInstPID : setRepInstPIDs)
						{ 
							DataChecker3DPartRef dc3DPartRefItem = ioMapRefByRepInst.get(sRepInstPID);
							if(dc3DPartRefItem == null)
							{
								DCRuleProduct3DPart.checkerMessage("    RepInst[" + sRepInstPID + "] - null parent ref !", 1);
								continue;
							}
							DCRuleProduct3DPart.checkerMessage("    RepInst[" + sRepInstPID + "] ParentRef[" + dc3DPartRefItem + "] !",5);
							// Once-instantiable-only families: match the rep revision on the parent ref minor order
							if(repFamily.hasOnceInstRep() && !repFamily.hasSharedRep())
							{
								// The parent Reference gets the revision whose minor order equals
								// its own, e.g. a Reference with minor order 2 gets the rep with
								// minor order 2; with no match nothing is attached, yet the family
								// link below is still made. Families that also have a shared rep
								// take the best-so-far rep instead, whatever the Reference's minor
								// order.
								String minorOrder = dc3DPartRefItem.getMinorOrder();
								DataChecker3DShape matchedRep=repFamily.getRepByMinorOrder(minorOrder);
								if (matchedRep != null)
								{
									DCRuleProduct3DPart.checkerMessage("      MatchedRep["+matchedRep+"]",5);
									dc3DPartRefItem.addChildRep(sRepInstPID, matchedRep);
								}
								else DCRuleProduct3DPart.checkerMessage("      RepInst[" + sRepInstPID + "] ParentRef[" + dc3DPartRefItem + "] MinorOrder["+minorOrder+"] MatchedRep is null !", 1);
							}
							else dc3DPartRefItem.addChildRep(sRepInstPID, rep);
	
							// The Reference's major family is found by its majorid; this runs once
							// per RepInstance, so a rep family reached through several instances
							// is passed to addRepFamily once for each.
							DataChecker3DPartMajorFamily refFamily = ioMap3DPartFamilies.get(dc3DPartRefItem.getMID());
							if (refFamily == null) DCRuleProduct3DPart.checkerMessage("      refFamily is null !", 1);
							else
							{
								DCRuleProduct3DPart.checkerMessage("      RepFamily[" + repFamily + "] added to RefFamily[" + refFamily + "]", 5);
								refFamily.addRepFamily(repFamily);
							}
						}					
					}
					else DCRuleProduct3DPart.checkerMessage("    BSFRep is null !", 1);
				}
			}
			else DCRuleProduct3DPart.checkerMessage("  Family[" + repFamily +"] not relevant",5);
		}
	}

}
