/*
 * Base class for data-model checkers that look for a pattern on one input object and report it as
 * text, verbose info and XML info. A subclass supplies the pattern ids it checks and fills in a
 * found-pattern id and a removal command. LookForPatterns runs that check and records the pattern
 * only if it is in the checked list; LookForPatternsAndRepair then asks the subclass to repair it.
 * The protected helpers read values from business objects and relationships through select calls,
 * find semantic-relation paths by role, test whether paths or their elements still exist, and
 * format reference and instance details. Verbose and XML text build up in instance fields for the
 * life of the checker, which keeps the input object and context it was constructed with.
 */
package com.lanvebex.vplm.DatamodelCheckers;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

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
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * 
 * Adapter class for specific pattern checkers.
 * 
 */
public abstract class VPLMJDatamodelPatternCheckerAdapter {

	/**
	 * Status values held in patternFound. isPatternFound answers false outright for NOTCHECKED,
	 * NOPATTERNFOUND and OBJECTNOTSUPPORTED. The only one this class assigns itself is the initial
	 * OBJECTNOTSUPPORTED.
	 */
	protected static String	PTRNFND_NOTCHECKED						= "NOTCHECKED";
	protected static String	PTRNFND_NOPATTERNFOUND					= "NOPATTERNFOUND";
	protected static String	PTRNCHKD_PATTERNUNDEFINED				= "PTRNCHKD_PATTERNUNDEFINED";
	protected static String	PTRNCHKD_OBJECTNOTSUPPORTED				= "OBJECTNOTSUPPORTED";

	/**
	 * Filled lazily by getPatternsChecked. isPatternFound reads this field directly and returns
	 * false while it is still null.
	 */
	private List<String>	patternsChecked;
	/**
	 * Starts as OBJECTNOTSUPPORTED, so isPatternFound is false until LookForPatterns records a
	 * checked pattern. A later run that finds no listed pattern leaves the earlier value in place.
	 */
	private String	patternFound			= PTRNCHKD_OBJECTNOTSUPPORTED;
	private Object	inputObject;
	/**
	 * Both text buffers only grow: nothing in this class clears them, so they collect the output
	 * of every helper called on this instance.
	 */
	private String	verboseInfo				= "";
	private String	xmlInfo					= "";
	private Context	context;
	/**
	 * Set from the subclass builder on each LookForPatterns run, and replaced again by
	 * LookForPatternsAndRepair when a pattern is found.
	 */
	private String	removalPatternCommand	= "";

	/**
	 * Path type used by the connection path query and inside the paths selectable below.
	 */
	private static final String	_PATH_TYPE_AS_STRING_="SemanticRelation";
	private static final String	PATHS_SELECTABLE = "paths["+_PATH_TYPE_AS_STRING_+"]";
	/**
	 * Give the path object given the path type is a semantic relation
	 */
	private static final String	PATH_SUBSELECTABLE = ".path";
	/**
	 * With ID appended this yields the selectable paths[SemanticRelation].path.id.
	 * getSRPathWithRole and both getSRPathsWithRole read it from the caller's select result, so
	 * that result must have been selected with it.
	 */
	private static final String	PATHS_PATH_ = PATHS_SELECTABLE + PATH_SUBSELECTABLE + ".";

	/**
	 * M1 role
	 */
	private static final String	PATH_ROLE = "attribute[RoleSemantics]";
	private static final String	ID = "id";

	/**
	 * RoleSemantics values that the four accepted role names map to, in
	 * getConnexionsPointingObjectWithIdWithSRRole and the getSRPath(s)WithRole methods.
	 */
	private static final String	TARGET_PATH = "PLM_ImplementLink_TargetReference3";
	private static final String	SOURCE_PATH = "PLM_ImplementLink_SourceReference5";
	private static final String	WITH_PATH = "DEL_LinkToWithObjectsReference";
	private static final String	WHERE_PATH = "DEL_LinkToWhereObjectReference";
	private static final String	ELEMENT = "element";
	/**
	 * Sub-selects on the elements of a path; each one yields one value per element in a single
	 * list.
	 */
	private static final String	ELT_PID = ELEMENT + ".physicalid";
	private static final String	ELT_LID = ELEMENT + ".logicalid";
	private static final String	ELT_TYPE = ELEMENT + ".type";
	private static final String	PLM_CONNECTION_TYPE = "PLMConnection";
	private static final String	VPLM = "vplm";
	private static final String	OWNER_ID = "owner.id";
	private static final String	OWNER_TYPE = "owner.type";

	private static final String	ATTR_PLM_EXTERNALID = "attribute[PLMEntity.PLM_ExternalID]";
	private static final String	TYPE = "type";
	private static final String	PID = "physicalid";
	/**
	 * Chosen once at class load from MappingManager.nameMapping(): the VPLMatt/... name form when
	 * mapping is on, the dotted form otherwise.
	 */
	private static final String	ATTR_PLM_EXTERNALID_REL = MappingManager.nameMapping()
			? "attribute[VPLMatt/PLMInstance/PLM_ExternalID]" : "attribute[PLMInstance.PLM_ExternalID]";
	private static final String	ATTR_PLM_EXTERNALID_BO = MappingManager.nameMapping()
			? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]" : "attribute[PLMEntity.PLM_ExternalID]";
	private static final String	ATTR_V_NAME_BO = MappingManager.nameMapping()
			? "attribute[VPLMatt/PLMEntity/V_Name]" : "attribute[PLMEntity.V_Name]";

	/**
	 * The from. and to. prefixes let a single relationship select read the mapped attribute on
	 * both end objects; used by printBasicSRInfoForRepairing.
	 */
	private static final String FROM_ATTR_PLM_EXTERNALID_BO = "from." + ATTR_PLM_EXTERNALID_BO;
	private static final String FROM_ATTR_V_NAME_BO = "from." + ATTR_V_NAME_BO;
	private static final String TO_ATTR_PLM_EXTERNALID_BO = "to." + ATTR_PLM_EXTERNALID_BO;
	private static final String TO_ATTR_V_NAME_BO = "to." + ATTR_V_NAME_BO;

	private static final String	TYPE_NOT_MIGRATED_INSTANCE = "NotMigratedInstance";

	/**
	 * Name written into the XML VAL element by
	 * printBrokenTargetPathIdWithNotMigratedInstanceToBeRemoved.
	 */
	protected static final String	BROKENTARGETPATHSID_WITHNOTMIGRATEDINSTANCE_TOBEREMOVED_TAG = "BROKENTARGETPATHSID_WITHNOTMIGRATEDINSTANCE_TOBEREMOVED";

	/**
	 * Dictionary shared by all checkers for the vault and class lookups.
	 * printNumberOfInstanceFromReference and the connection search get their own dictionary
	 * instead.
	 */
	private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();

	/**
	 * Repair hook run by LookForPatternsAndRepair after a pattern is found. The empty default
	 * leaves oRemPtrnCmd empty, so without an override the repair step sets the removal command to
	 * an empty string.
	 */
	protected void internCheckAndRepairForPatterns(Object iObjectToCheck, Context iCtx, StringBuilder oRemPtrnCmd)
			throws Exception {
	}

	/**
	 * Subclass check. LookForPatterns reads the whole of oFndPtrnCmd as one pattern id and
	 * compares it with getPatternsChecked, and it stores oRemPtrnCmd as the removal command.
	 */
	protected abstract void internCheckForPatterns(Object iObjectToCheck, Context iCtx, StringBuilder oFndPtrnCmd,
			StringBuilder oRemPtrnCmd) throws Exception;

	/**
	 * @return pattern ids handled by the checker to be checked with.
	 */
	protected abstract List<String> internGetListOfPatternsChecked();


	private void setRemovalPatternCommand(String iRemovalPatternCommand) {
		removalPatternCommand = iRemovalPatternCommand;
	}

	public String getRemovalPatternCommand() {
		return removalPatternCommand;
	}

	/**
	 * Only stores the object and the context. No query runs, and the subclass pattern list is not
	 * fetched until getPatternsChecked is first called.
	 */
	public VPLMJDatamodelPatternCheckerAdapter(Object iTofTest, Context iCtx) {
		setInputObject(iTofTest);
		setContext(iCtx);
	}

	public boolean LookForPatterns() throws Exception {

		boolean rtnOk = false;

		StringBuilder oRemPtrnCmd = new StringBuilder();
		StringBuilder oFndPtrnCmd = new StringBuilder();

		// The subclass fills both builders. Whatever it leaves in oRemPtrnCmd becomes the removal
		// command, even when no pattern matches.
		internCheckForPatterns(getInputObject(), getContext(), oFndPtrnCmd, oRemPtrnCmd);

		setRemovalPatternCommand(oRemPtrnCmd.toString());

		// Exact match of the whole builder text against the list. With list [P1, P2] and builder
		// text P1, patternFound becomes P1; P3 or an empty builder leaves patternFound unchanged.
		// The getPatternsChecked call here also fills patternsChecked, which isPatternFound needs.
		if (getPatternsChecked().contains(oFndPtrnCmd.toString())) {
			setPatternFound(oFndPtrnCmd.toString());
		}

		// The result follows the stored state rather than this run alone: if an earlier run
		// recorded a listed pattern and this one found none, the method still returns true.
		if (isPatternFound()) {
			rtnOk =true;
		}

		return rtnOk;
	}

	/**
	 * As LookForPatterns; when a checked pattern is found, the subclass then repairs it and its
	 * command replaces the removal command.
	 */
	public boolean LookForPatternsAndRepair() throws Exception {
		boolean rtnOk = LookForPatterns();
		// Only a found pattern leads to repair, and the new builder replaces the removal command
		// set by LookForPatterns.
		if (rtnOk) {
			StringBuilder oRemPtrnCmd = new StringBuilder();
			internCheckAndRepairForPatterns(getInputObject(), getContext(), oRemPtrnCmd);
			setRemovalPatternCommand(oRemPtrnCmd.toString());
		}
		return rtnOk;
	}

	public Object getInputObject() {
		return inputObject;
	}

	private void setInputObject(Object iInputObject) {
		inputObject = iInputObject;
	}

	public Context getContext() {
		return context;
	}

	private void setContext(Context iContext) {
		context = iContext;
	}

	public String getVerboseInfo() {
		return verboseInfo;
	}
	/**
	 * Add the string to the verbose informations at a new line
	 * @param iInfo Info to be added
	 */

	protected void addVerboseInfo(String iInfo){

		// The first entry starts with a space and later entries with a newline and '#  '. Adding A
		// and then B gives ' A', a newline, then '#  B'.
		if (verboseInfo.equals("")) {
			verboseInfo = " " + iInfo;
		} else {
			verboseInfo += "\n" + "#  " + iInfo;
		}
	}

	public String getXMLInfo() {
		return xmlInfo;
	}
	/**
	 * Add the string to the XML informations
	 * @param iInfo Info to be added
	 */

	protected void addXMLInfo(String iInfo){
		// Appended with no separator, so callers write their own tags, tabs and closing elements.
		xmlInfo += iInfo;
	}

	/**
	 * Asks the subclass once and caches the list it returns. Later calls return that same list
	 * object.
	 */
	public List<String> getPatternsChecked() {
		if (patternsChecked==null) {
			patternsChecked = internGetListOfPatternsChecked();
		}
		return patternsChecked;
	}

	private void setPatternFound(String iPatternFound) {
		patternFound = iPatternFound;
	}

	public String getPatternFound() {
		return patternFound;
	}

	/**
	 * Returns true only when patternFound is one of the checked ids. The three status values and a
	 * still-null patternsChecked all give false.
	 */
	public boolean isPatternFound() {
		if (patternFound.equals(PTRNFND_NOPATTERNFOUND)
				|| patternFound.equals(PTRNFND_NOTCHECKED)
				|| patternFound.equals(PTRNCHKD_OBJECTNOTSUPPORTED)
				||	null==patternsChecked) {
			return false;
		}
		if (patternsChecked.contains(patternFound)) {
			return true;
		}
		return false;
	}

	/**
	 * Reads one value with a single select. The listed built-in names (id, name, type, physicalid,
	 * current and the others) are selected as given; any other name is wrapped as attribute[name],
	 * so PLMEntity.V_discipline becomes attribute[PLMEntity.V_discipline]. Any exception is
	 * printed and turned into a null result.
	 */
	protected String getAttributeValueFromBusinessObject(BusinessObject iBO, String iAttrName, Context iCtx) throws Exception
	{
		String rtnVal = null;
		try{
			StringList busSelects = new StringList();

			if(iAttrName.equals("id") || iAttrName.equals("name")|| iAttrName.equals("minorrevision") || iAttrName.equals("majorrevision") || iAttrName.equals("current") 
					|| iAttrName.equals("logicalid") || iAttrName.equals("physicalid") || iAttrName.equals("majorid") || iAttrName.equals("versionid") 
					|| iAttrName.equals("type") ||iAttrName.equals("organization") ){
				busSelects.addElement(iAttrName);	
			}
			else
			{
				busSelects.addElement("attribute["+iAttrName+"]");	
			}
			BusinessObjectWithSelect bows = iBO.select(iCtx, busSelects);

			String AttrValue = "";
			// The same name test is repeated so the value is read back under the exact selectable
			// built above.
			if(iAttrName.equals("id") || iAttrName.equals("name")|| iAttrName.equals("minorrevision") || iAttrName.equals("majorrevision") || iAttrName.equals("current") 
					||iAttrName.equals("logicalid") || iAttrName.equals("physicalid") || iAttrName.equals("majorid") || iAttrName.equals("versionid")  
					||iAttrName.equals("type") ||iAttrName.equals("organization") ){
				AttrValue = bows.getSelectData(iAttrName);	
			}
			else{
				AttrValue = bows.getSelectData("attribute["+iAttrName+"]");	
			}
			rtnVal = AttrValue;
		}catch (Exception e)
		{
			e.printStackTrace();
			rtnVal =  null;
		}
		return rtnVal;
	}

	/**
	 * List form. Position i of the result holds the value for position i of iAttrName, so callers
	 * read values by the index at which they added each name. All selectables are built first. A
	 * failure on any one name makes the whole result null rather than partial.
	 */
	protected StringList getAttributeValueFromBusinessObject(BusinessObject iBO, StringList iAttrName, Context iCtx) throws Exception
	{
		StringList rtnVal = null;
		try{
			StringList busSelects = new StringList();
			StringList AttrValue = new StringList();
			String AttrName;

			int numberOfAttributes = iAttrName.size();
			for(int i = 0; i < numberOfAttributes; i++ )
			{
				AttrName = (String)iAttrName.elementAt(i); 
				if(AttrName.equals("id") || AttrName.equals("name")|| AttrName.equals("minorrevision") || AttrName.equals("majorrevision") || AttrName.equals("current") 
						|| AttrName.equals("logicalid") || AttrName.equals("physicalid") || AttrName.equals("majorid") || AttrName.equals("versionid") 
						|| AttrName.equals("type") ||AttrName.equals("organization") ){
					busSelects.addElement(AttrName);	

				}
				else
				{
					busSelects.addElement("attribute["+AttrName+"]");	
				}

			}
			for(int i = 0; i < numberOfAttributes; i++ )
			{
				// The select for all names is issued again on each pass, and only the value for
				// name i is kept from it.
				BusinessObjectWithSelect bows = iBO.select(iCtx, busSelects);
				AttrName = (String)iAttrName.elementAt(i);
				String dataValue = "";
				if(AttrName.equals("id") || AttrName.equals("name")|| AttrName.equals("minorrevision") || AttrName.equals("majorrevision") || AttrName.equals("current") 
						|| AttrName.equals("logicalid") || AttrName.equals("physicalid") || AttrName.equals("majorid") || AttrName.equals("versionid") 
						|| AttrName.equals("type") ||AttrName.equals("organization") ){
					dataValue = bows.getSelectData(AttrName);	
				}
				else{
					dataValue = bows.getSelectData("attribute["+AttrName+"]");	
				}
				AttrValue.addElement(dataValue);

			}

			rtnVal = AttrValue;

		}catch (Exception e)
		{
			e.printStackTrace();
			rtnVal =  null;
		}
		return rtnVal;
	}

	/**
	 * Relationship form of the list reader. iRel.getName() is passed as the single relationship
	 * identifier to getSelectRelationshipData, and the first returned element is read. Values line
	 * up with iAttrName by position. Failures give null with no trace printed.
	 */
	protected StringList getAttributeValueFromRelationship(Relationship iRel, StringList iAttrName, Context iCtx) throws Exception
	{
		StringList rtnVal = null;
		try{
			String RelProject = iRel.getName();
			String[] Projects = {RelProject};

			StringList relSelects = new StringList();
			StringList AttrValue = new StringList();
			String AttrName;

			int numberOfAttributes = iAttrName.size();
			for(int i = 0; i < numberOfAttributes; i++ )
			{
				AttrName = (String)iAttrName.elementAt(i); 
				if(AttrName.equals("id") || AttrName.equals("name")|| AttrName.equals("minorrevision") || AttrName.equals("majorrevision") || AttrName.equals("current") 
						|| AttrName.equals("logicalid") || AttrName.equals("physicalid") || AttrName.equals("majorid") || AttrName.equals("versionid") 
						|| AttrName.equals("type") ||AttrName.equals("organization") ){
					relSelects.addElement(AttrName);	

				}
				else
				{
					relSelects.addElement("attribute["+AttrName+"]");	
				}

			}

			for(int i = 0; i < numberOfAttributes; i++ )
			{

				RelationshipWithSelect rows = (RelationshipWithSelect)Relationship.getSelectRelationshipData(iCtx, Projects, relSelects).getElement(0);

				AttrName = (String)iAttrName.elementAt(i);
				String dataValue = "";
				if(AttrName.equals("id") || AttrName.equals("name")|| AttrName.equals("minorrevision") || AttrName.equals("majorrevision") || AttrName.equals("current") 
						|| AttrName.equals("logicalid") || AttrName.equals("physicalid") || AttrName.equals("majorid") || AttrName.equals("versionid") 
						|| AttrName.equals("type") ||AttrName.equals("organization") ){
					dataValue = rows.getSelectData(AttrName);	
				}
				else{
					dataValue = rows.getSelectData("attribute["+AttrName+"]");	
				}
				AttrValue.addElement(dataValue);

			}
			rtnVal = AttrValue;

		}catch (Exception e)
		{
			rtnVal =  null;
		}
		return rtnVal;
	}

	/**
	 * Single-value relationship reader built the same way as the list form. Exceptions are
	 * swallowed and give null.
	 */
	protected String getAttributeValueFromRelationship(Relationship iRel, String iAttrName, Context iCtx) throws Exception
	{
		String rtnVal = null;
		try{
			String RelProject = iRel.getName();
			String[] Projects = {RelProject};

			StringList relSelects = new StringList();

			if(iAttrName.equals("id") || iAttrName.equals("name")|| iAttrName.equals("minorrevision") || iAttrName.equals("majorrevision") || iAttrName.equals("current") 
					|| iAttrName.equals("logicalid") || iAttrName.equals("physicalid") || iAttrName.equals("majorid") || iAttrName.equals("versionid") 
					|| iAttrName.equals("type") ||iAttrName.equals("organization") ){
				relSelects.addElement(iAttrName);	
			}
			else
			{
				relSelects.addElement("attribute["+iAttrName+"]");	
			}

			RelationshipWithSelect rows = (RelationshipWithSelect)Relationship.getSelectRelationshipData(iCtx, Projects, relSelects).getElement(0);

			String AttrValue = "";

			if(iAttrName.equals("id") || iAttrName.equals("name")|| iAttrName.equals("minorrevision") || iAttrName.equals("majorrevision") || iAttrName.equals("current") 
					|| iAttrName.equals("logicalid") || iAttrName.equals("physicalid") || iAttrName.equals("majorid") || iAttrName.equals("versionid") 
					|| iAttrName.equals("type") ||iAttrName.equals("organization") ){
				AttrValue = rows.getSelectData(iAttrName);	
			}
			else{
				AttrValue = rows.getSelectData("attribute["+iAttrName+"]");	
			}
			rtnVal = AttrValue;
		}catch (Exception e)
		{
			rtnVal =  null;
		}
		return rtnVal;
	}

	/**
	 * Print reference informations in output string 
	 * If iverbose true, adds infos to the verbose script 
	 * If idetailed true add number of minor versions and of instances for a ref
	 * Verbose infos is added at a new line 
	 * @return output string with reference attrs infos 
	 * @throws Exception
	 */

	protected String printReferenceInfos (BusinessObject iBO, Context iCtx, boolean iverbose, boolean idetailed ) throws Exception
	{

		// Values are read by position, so the order of RefAttributes fixes each index: 0 external
		// id, 1 major revision, 2 minor revision, 3 current state, 4 physicalid, 5 logicalid, 6
		// majorid, 7 type, 8 discipline, 9 organization. Each present value gives a line '  Label:
		// value'; a missing one gives an 'attr was not found on' line followed directly by the
		// object id. A null iBO or a null object id gives an empty string.
		StringBuilder oWriter = new StringBuilder();
		String Line = "";
		if(null!=iBO)
		{
			String RefPhysicalId = iBO.getObjectId();
			String RefExternalId = null;
			String MajorVersion= null;
			String MinorVersion= null;
			String MaturityState = null;
			String RefType = null;
			String RefPhysicalIDAtrkey = null;
			String RefLogicalIDAtrkey = null;
			String RefMajorIDAtrkey = null;

			StringList RefAttributes = new StringList();
			StringList RefAttrKeys = new StringList();

			RefAttributes.addElement("PLMEntity.PLM_ExternalID");
			RefAttributes.addElement("majorrevision");
			RefAttributes.addElement("minorrevision");
			RefAttributes.addElement("current");
			RefAttributes.addElement("physicalid");
			RefAttributes.addElement("logicalid");
			RefAttributes.addElement("majorid");
			RefAttributes.addElement("type");
			RefAttributes.addElement("PLMEntity.V_discipline");
			RefAttributes.addElement("organization");



			// A shorter list leaves the later values null, and they print as not found. The order
			// of the names above must stay in step with the indexes read below.
			StringList RefAttrValues = getAttributeValueFromBusinessObject(iBO, RefAttributes, iCtx);



			if (null!=RefPhysicalId) {



				if (RefAttrValues.size()>0) RefExternalId = (String)RefAttrValues.elementAt(0);
				if (null!=RefExternalId){
					Line = "  PLM_ExternalID: " + RefExternalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  PLM_ExternalID attr was not found on" + RefPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				if (RefAttrValues.size()>1) MajorVersion = (String)RefAttrValues.elementAt(1);
				if (null!=MajorVersion) {
					Line = "  Major Version: " + MajorVersion;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  Major Version attr was not found on" + RefPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				if (RefAttrValues.size()>2) MinorVersion = (String)RefAttrValues.elementAt(2);
				if (null!=MinorVersion) {
					Line = "  Minor Version: " + MinorVersion;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  Minor Version attr was not found on" + RefPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				if (RefAttrValues.size()>3) MaturityState = (String)RefAttrValues.elementAt(3);
				if (null!=MaturityState) {
					Line = "  Maturity: " + MaturityState;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  Maturity attr was not found on" + RefPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				if (RefAttrValues.size()>4) RefPhysicalIDAtrkey = (String)RefAttrValues.elementAt(4);
				if (null!=RefPhysicalIDAtrkey) {
					Line = "  PhysicalID: " + RefPhysicalIDAtrkey;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  PhysicalID attr was not found on" + RefPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				if (RefAttrValues.size()>5) RefLogicalIDAtrkey = (String)RefAttrValues.elementAt(5);
				if (null!=RefLogicalIDAtrkey) {
					Line = "  LogicalID: " + RefLogicalIDAtrkey;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  LogicalID attr was not found on" + RefPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				if (RefAttrValues.size()>6) RefMajorIDAtrkey = (String)RefAttrValues.elementAt(6);
				if (null!=RefMajorIDAtrkey) {
					Line = "  MajorID: " + RefMajorIDAtrkey;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  MajorID attr was not found on" + RefPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				// Type is the only value with no not-found line, so a missing type prints nothing.
				if (RefAttrValues.size()>7) RefType = (String)RefAttrValues.elementAt(7);
				if (null!=RefType) {
					Line = "  Type: " + RefType;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				String RefDiscipline = null;
				if (RefAttrValues.size()>8) RefDiscipline = (String)RefAttrValues.elementAt(8);
				if (null!=RefDiscipline) {
					Line = "  Discipline: " + RefDiscipline;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  Discipline attr was not found on" + RefPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				
				String RefOrganization = null;
				if (RefAttrValues.size()>9) RefOrganization = (String)RefAttrValues.elementAt(9);
				if (null!=RefOrganization) {
					Line = "  V_Organization: " + RefOrganization;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  V_Organization attr was not found on" + RefPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}


				

				// Detailed mode adds the minor-version count and the instance count. Those two
				// helpers add their lines to the verbose info even when iverbose is false.
				if (idetailed)
				{
					
					Line = printNumberOfMinorVerionsFromReference(iBO, iCtx, iverbose);
					oWriter.append(Line);
					
					Line = printNumberOfInstanceFromReference(iBO, iCtx, iverbose);
					oWriter.append(Line);

				}

			}

		}

		return oWriter.toString();
	}

	/**
	 * Print instance informations in output string 
	 * Limits the informations to PLM_ExternalID,  PhysicalID, LogicalID, MajorID 
	 * If iProcessTo true, add the informations on the TO Reference
	 * If iProcessFrom true, add the informations on the FROM Reference
	 * If iverbose true, adds infos to the verbose script 
	 * Verbose infos is added at a new line 
	 * @return output string with instance attrs infos 
	 * @throws Exception
	 */

	protected String printInstanceInfos (Relationship iRl, Context iCtx, boolean iProcessTo, boolean iProcessFrom, boolean iverbose ) throws Exception
	{

		// Opens the relationship before reading and closes it at the end. The four values are read
		// by position in the order external id, physicalid, logicalid, majorid. The relationship
		// name stands in as its id in the not-found lines.
		StringBuilder oWriter = new StringBuilder();
		String Line = "";
		if(null!=iRl)
		{
			iRl.open(iCtx);
			String InstPhysicalId = iRl.getName();
			String InstExternalId = null;
			String InstPhysicalIDAtrkey = null;
			String InstLogicalIDAtrkey = null;
			String InstMajorIDAtrkey = null;

			StringList InstAttributes = new StringList();
			StringList InstAttrKeys = new StringList();

			InstAttributes.addElement("PLMInstance.PLM_ExternalID");
			InstAttributes.addElement("physicalid");
			InstAttributes.addElement("logicalid");
			InstAttributes.addElement("majorid");

			StringList InstAttrValues = getAttributeValueFromRelationship(iRl, InstAttributes, iCtx);


			if (null!=InstPhysicalId) {

				if (InstAttrValues.size()>0) InstExternalId = (String)InstAttrValues.elementAt(0);
				if (null!=InstExternalId){
					Line = "  PLM_ExternalID: " + InstExternalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  PLM_ExternalID attr was not found on" + InstPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}


				if (InstAttrValues.size()>1) InstPhysicalIDAtrkey = (String)InstAttrValues.elementAt(1);
				if (null!=InstPhysicalIDAtrkey) {
					Line = "  PhysicalID: " + InstPhysicalIDAtrkey;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  PhysicalID attr was not found on" + InstPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				if (InstAttrValues.size()>2) InstLogicalIDAtrkey = (String)InstAttrValues.elementAt(2);
				if (null!=InstLogicalIDAtrkey) {
					Line = "  LogicalID: " + InstLogicalIDAtrkey;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  LogicalID attr was not found on" + InstPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				if (InstAttrValues.size()>3) InstMajorIDAtrkey = (String)InstAttrValues.elementAt(3);
				if (null!=InstMajorIDAtrkey) {
					Line = "  MajorID: " + InstMajorIDAtrkey;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  MajorID attr was not found on" + InstPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				// iProcessTo prints the to-side reference under IS INSTANCE OF, and iProcessFrom
				// prints the from-side reference under OWNED BY. Both are printed without detail,
				// so no counting queries run for them.
				if (iProcessTo)
				{
					BusinessObject RefBO = iRl.getTo();

					if (null!=RefBO) {
						Line = "IS INSTANCE OF ";
						oWriter.append(Line + "\n");
						if (iverbose) addVerboseInfo(Line);
						
						Line = printReferenceInfos(RefBO, iCtx, iverbose, false); // No Detailed 
						oWriter.append(Line + "\n");

					}
				}
				if (iProcessFrom)
				{
					BusinessObject RefBO = iRl.getFrom();

					if (null!=RefBO) {
						Line = "OWNED BY ";
						oWriter.append(Line + "\n");
						if (iverbose) addVerboseInfo(Line);
						
						Line = printReferenceInfos(RefBO, iCtx, iverbose, false); // No Detailed 
						oWriter.append(Line + "\n");

					}
				}



			}
			iRl.close(iCtx);
		}
		return oWriter.toString();
	}

	/**
	 * Return the list of connexions pointing on the object identified by the idPid argument with specified role name  
	 * List is empty if none connexion
	 * @param iIdPid Physical Id of the End Object
	 * @param iRoleName Role name on the End Object of the links to be search
	 * @param iCtx
	 * @return StringList of PIDs of the PLMConnection objects owning the paths / empty if none object found
	 * @throws Exception
	 */

	protected StringList getConnexionsPointingExactlyObjectWithIdWithSRRole(String iIdPid, String iRoleName, Context iCtx) throws Exception{
		// Exact variant: a path counts only when the given PID is its last element.
		return getConnexionsPointingObjectWithIdWithSRRole(iIdPid, iRoleName, iCtx, true);
	}

	/**
	 * As getConnexionsPointingExactlyObjectWithIdWithSRRole, for the paths that go through the object
	 * anywhere, not only at their end.
	 */
	protected StringList getConnexionsPointingObjectWithIdWithSRRole(String iIdPid, String iRoleName, Context iCtx) throws Exception{
		return getConnexionsPointingObjectWithIdWithSRRole(iIdPid, iRoleName, iCtx, false);
	}

	/**
	 * Queries SemanticRelation paths in the vplm vault that end with (exact) or contain the PID
	 * and carry the RoleSemantics value mapped from iRoleName. It keeps the owners of those paths
	 * that still exist and whose dictionary class is a kind of PLMConnection, and returns their
	 * physicalid values. The list can repeat a PID when one connection owns several matching
	 * paths, and it is empty when nothing matches.
	 */
	private StringList getConnexionsPointingObjectWithIdWithSRRole(String iIdPid, String iRoleName, Context iCtx, boolean iExactly) throws Exception{

		StringList oPIDPointingToEndObject = new StringList();

		PathQuery query = new PathQuery();

		query.setPathType(_PATH_TYPE_AS_STRING_);
		query.setVaultPattern(VPLM);
		StringList whereStringList = new StringList(1);

		whereStringList.addElement(iIdPid);
		query.setCriterion(iExactly ? PathQuery.ENDS_WITH : PathQuery.CONTAINS, whereStringList);

		StringBuffer pathFilter = new StringBuffer();

		pathFilter.append(PATH_ROLE);
		pathFilter.append(" == ");
		String attMappedRole = null;
		// Accepted role names, compared without case, and the stored role each one maps to. Any
		// other name leaves the where expression ending with '== ' and nothing after it.
		if(iRoleName.equalsIgnoreCase("PLM_ImplementLink_Target")) {
			attMappedRole = TARGET_PATH;
		}
		else if(iRoleName.equalsIgnoreCase("PLM_ImplementLink_Source")) {
			attMappedRole = SOURCE_PATH;	
		}
		else if(iRoleName.equalsIgnoreCase("DEL_LinkToWithObjects")) {
			attMappedRole = WITH_PATH;	
		}
		else if(iRoleName.equalsIgnoreCase("DEL_LinkToWhereObject")) {
			attMappedRole = WHERE_PATH;	
		}
		if(attMappedRole != null) {
			pathFilter.append (attMappedRole);
		}
		query.setWhereExpression(pathFilter.toString());

		//*************setting the selectable
		StringList selectables = new StringList();
		selectables.addElement(OWNER_ID);
		selectables.addElement(ELT_PID);

		//************setting the subselectables
		StringList subSelectables = new StringList(1);
		subSelectables.addElement(OWNER_TYPE);

		//**********launching the request        
		PathQueryIterator queryResults = null;
		queryResults = query.getIterator(iCtx, selectables, (short)20, subSelectables);
		if (null != queryResults) {
			// Dictionary classes are cached per owner type for this call only, so each distinct
			// type is looked up once. A null class is cached too and counts as not a connection.
			Map<String, Object> cacheTypeDico = new HashMap<String, Object>();
			IPLMDictionaryPublicItf DictionaryAPI = new IPLMDictionaryPublicFactory().getDictionary(); 

			while (queryResults.hasNext()){

				PathWithSelect pws = (PathWithSelect) queryResults.next();

				// owner.id is the object owning the path, and ELT_PID returns all element PIDs of
				// the path as one list.
				String idOwnerOfPath = pws.getSelectData(OWNER_ID);
				StringList PidTriplet = pws.getSelectDataList(ELT_PID);
				String PidOfEnd = (String)PidTriplet.get(PidTriplet.size()-1);

				if( !iExactly || (PidOfEnd.equals(iIdPid)))
				{
					BusinessObject PathOwner = new BusinessObject(idOwnerOfPath);
					// Owners that no longer exist are skipped, so they add no PID.
					if(PathOwner.exists(iCtx))
					{

						StringList PathOwnerAttributes = new StringList();

						PathOwnerAttributes.addElement(PID);
						PathOwnerAttributes.addElement(ATTR_PLM_EXTERNALID);
						PathOwnerAttributes.addElement(TYPE);

						BusinessObjectWithSelect PathOwnerBows;

						PathOwnerBows = PathOwner.select(iCtx, PathOwnerAttributes);

						String PathOwnerType = PathOwnerBows.getSelectData(TYPE);

						IPLMDictionaryPublicClassItf itfClass = null;

						if (cacheTypeDico.containsKey(PathOwnerType))
						{
							itfClass = (IPLMDictionaryPublicClassItf)cacheTypeDico.get(PathOwnerType); 
						}
						else
						{
							itfClass = DictionaryAPI.getClass(iCtx, PathOwnerType);
							cacheTypeDico.put(PathOwnerType, itfClass);
						}

						boolean bIsPLMConnection = (itfClass != null && itfClass.isKindOf(iCtx, PLM_CONNECTION_TYPE)) ;

						if(bIsPLMConnection)
						{
							oPIDPointingToEndObject.addElement(PathOwnerBows.getSelectData(PID));
						}
					}
				}

			}
			queryResults.close();
		}
		return oPIDPointingToEndObject;
	}

	/**
	 * Print information about instances retrieved from the reference
	 * Verbose infos is added at a new line 
	 * @return output string with reference attrs infos 
	 * @throws Exception
	 */

	protected String printNumberOfInstanceFromReference(BusinessObject iBO, Context iCtx, boolean iverbose ) throws Exception
	{			
		StringBuilder oWriter = new StringBuilder();
		String Line = "";

		// Counts the to-side relationships of iBO whose dictionary class is a kind of
		// PLMCoreInstance, and lists the external id and type of each one's from-side object. With
		// two such instances the parent line reads 'A (T1), B (T2), ', ending with the separator.
		// Both lines go to the verbose info whatever iverbose is.
		RelationshipList rl_insts = iBO.getToRelationship(iCtx);
		int nbInstance = 0;
		String InstanceType = "PLMCoreInstance";
		StringBuilder ParentPlMextID = new StringBuilder();
		
		Map<String, Object> cacheTypeDico = new HashMap<String, Object>();
		IPLMDictionaryPublicItf DictionaryAPI = new IPLMDictionaryPublicFactory().getDictionary(); 


		for(Iterator itRL = rl_insts.iterator(); itRL.hasNext(); ) {

			Relationship r = (Relationship)itRL.next();

			String InstType = r.getTypeName();
			IPLMDictionaryPublicClassItf itfClass = null;

			// Per-call cache keyed by relationship type name, so each type goes to the dictionary
			// once.
			if (cacheTypeDico.containsKey(InstType))
			{
				itfClass = (IPLMDictionaryPublicClassItf)cacheTypeDico.get(InstType); 
			}
			else
			{
				itfClass = DictionaryAPI.getClass(iCtx, InstType);
				cacheTypeDico.put(InstType, itfClass);
			}

			boolean bIsNewTypeInstType = (itfClass != null && itfClass.isKindOf(iCtx, InstanceType)) ;

			if(bIsNewTypeInstType)
			{
				nbInstance++;
				BusinessObject RefInstance =  r.getFrom();

				String InstanceAttr = "PLMEntity.PLM_ExternalID";
				// Each value is a separate select on the parent object. A failed read shows as
				// null in the parent list.
				String InstancePlMextID =  getAttributeValueFromBusinessObject(RefInstance, InstanceAttr, iCtx);

				InstanceAttr = "type";
				String InstanceTypeValue =  getAttributeValueFromBusinessObject(RefInstance, InstanceAttr, iCtx);

				ParentPlMextID.append(InstancePlMextID + " ("+InstanceTypeValue+"), " );
			}
		}
		Line = "  Number of Instances for the Reference: " + nbInstance;
		oWriter.append(Line + "\n");
		addVerboseInfo(Line);

		if (nbInstance > 0 ) {
			Line = " \tParents PLM_ExternaID (type): " + ParentPlMextID;
			oWriter.append(Line + "\n");
			addVerboseInfo(Line);

		}
		return oWriter.toString();	
	}

	/**
	 * Print information about the number minor versions of The reference
	 * Verbose infos is added at a new line 
	 * @return output string with reference attrs infos 
	 * @throws Exception
	 */
	protected String printNumberOfMinorVerionsFromReference(BusinessObject iBO, Context iCtx, boolean iverbose ) throws Exception
	{			
		// Counts PLMCoreReference objects whose PLMReference.V_VersionID equals that of iBO. It
		// searches the vaults the dictionary gives for PLMCoreReference, or vplm when it gives
		// none. Any exception is printed, the iterator is closed, and the text built so far is
		// returned.
		StringBuilder oWriter = new StringBuilder();
		String Line = "";

		QueryIterator queryResults = null;
		int nbMinorVersion = 0;

		try
		{

			Query query = new Query();

			//************ type/ownerpattern
			query.setBusinessObjectType("PLMCoreReference");
			query.setOwnerPattern("*");
			
			// Search vaults for Query on the type PLMCoreReference only
			Set<String> vaultsForQuery = new HashSet<String>();
			IPLMDictionaryPublicClassItf itfClassQuery = _dico.getClass(iCtx, "PLMCoreReference");
			ArrayList<String> vpltmVaults = new ArrayList<String>();
			ArrayList<String> objectVaults = new ArrayList<String>();
			_dico.retrieveVaults(iCtx, itfClassQuery, null, vpltmVaults, objectVaults);
			vaultsForQuery.addAll(vpltmVaults);
			// Vault names are joined with commas, so two vaults V1 and V2 give V1,V2 or V2,V1,
			// because a HashSet has no fixed order.
			StringJoiner joiner = new StringJoiner(",");
			for (String aVault : vaultsForQuery) {
				joiner.add(aVault);
			}
			String vaultPattern = joiner.toString();
			// The pattern is logged before the fallback, so an empty dictionary answer shows as an
			// empty pattern in the verbose info.
			addVerboseInfo("===> Vault Pattern : " + vaultPattern);
			
			if(vaultPattern.isEmpty()) {
				vaultPattern = VPLM;
			}
			
			query.setVaultPattern(vaultPattern);

			//*************Where
			String attrName_VersionID = "PLMReference.V_VersionID";

			String attrValue_VersionID= getAttributeValueFromBusinessObject(iBO,attrName_VersionID,iCtx);
			
			// An empty version id skips both the query and the count line, so an empty string is
			// returned.
			if (!attrValue_VersionID.equals("")) {
				query.setWhereExpression("attribute["+attrName_VersionID+"] == " +attrValue_VersionID); 


				//*************setting the selectable
				StringList selectables = new StringList();

				selectables.addElement(PID); 

				//**********launching the request
				queryResults = query.getIterator(iCtx, selectables, (short)20);

				// Only the number of rows matters; each row is fetched and discarded.
				while (queryResults.hasNext()){

					queryResults.next();
					nbMinorVersion++;
				}

				if (null != queryResults) {
					queryResults.close();
				}
				Line = "  Number of Minor Versions for the Reference: " + nbMinorVersion;
				oWriter.append(Line + "\n");
				addVerboseInfo(Line);
			}
		}catch (Exception e){
			e.printStackTrace();

			if (null != queryResults) {
				queryResults.close();
			}
		}

		return oWriter.toString();	
	}

	/**
	 * Check whether the relationship exists or not.
	 * @param iRelPID PID of the Relationship
	 * @param iCtx current context
	 * @return relationship exist or not.
	 */
	protected static boolean isExistingRelationship(String iRelPID, Context iCtx) {
		// Looks the PID up across every relationship type and vault and answers true on the first
		// row. A MatrixException while querying is swallowed and reads as false, so a query
		// failure looks the same as an absent relationship. The iterator is closed in both cases.
		boolean bExist = false;
		RelationshipQuery query = new RelationshipQuery();
		query.setRelationshipType("*");
		query.setVaultPattern("*");
		query.setWhereExpression("physicalid == " + iRelPID);
		StringList whatToReturn = new StringList() ;
		whatToReturn.addElement(PID);
		RelationshipQueryIterator relQueryIterator = null;
		try {
			relQueryIterator = query.getIterator(iCtx, whatToReturn, (short)20) ;
			if (null != relQueryIterator) {
				// The loop stops after the first row, so at most one row is fetched.
				while (relQueryIterator.hasNext()&& !bExist) {
					RelationshipWithSelect relationshipWithSelect = (RelationshipWithSelect)relQueryIterator.next();
					bExist = true;
				}
			}	
		} catch (MatrixException e) {}
		if (null != relQueryIterator) {
			relQueryIterator.close();
		}
		return bExist;
	}

	/**
	 * Return first path having the attribute RoleSemantics with wanted role from a query
	 * Return null if none path with wanted role
	 * @param iRole
	 * @param iInitialEndObjectQueryResult Result of the query on the End Object
	 * @param iCtx
	 * @return PathWithSelect / null 
	 * @throws Exception
	 */
	protected Path getSRPathWithRole(String iRole, BusinessObjectWithSelect iInitialEndObjectQueryResult, Context iCtx) throws Exception
	{
		// Reads the path ids the caller selected on the end object and drops null or empty ids. It
		// then fetches RoleSemantics for the rest in one call and returns the first path whose
		// role equals the stored role for iRole, compared without case. A null or unrecognised
		// iRole leaves the wanted role empty, so only a path whose RoleSemantics reads as an empty
		// string could match. Exceptions are printed and give null.
		Path rtnPath = null;
		try
		{
			StringList listOfPath = iInitialEndObjectQueryResult.getSelectDataList(PATHS_PATH_ + ID);
			StringList validListOfPids = new StringList();
			int size1 = 0;
			if(null != listOfPath) {
				size1 = listOfPath.size();
			}
			for (int j = 0; j < size1; j++)
			{
				String pid = (String)listOfPath.get(j);
				if(pid != null && !pid.equals(""))
					validListOfPids.addElement(pid);
			}
			String [] pathsString = new String[validListOfPids.size()];
			validListOfPids.toArray(pathsString);

			StringList selectPath = new StringList(1);          
			selectPath.addElement(PATH_ROLE);
			PathWithSelectList paths = null;

			paths = Path.getSelectPathData(iCtx, pathsString, selectPath, false);

			int i = 0;
			int size = paths.size();

			String wantedRole = "";

			if (null!=iRole)
			{
				if(iRole.equalsIgnoreCase("PLM_ImplementLink_Target")) {
					wantedRole = TARGET_PATH;
				}
				else if(iRole.equalsIgnoreCase("PLM_ImplementLink_Source")) {
					wantedRole = SOURCE_PATH;	
				}
				else if(iRole.equalsIgnoreCase("DEL_LinkToWithObjects")){
					wantedRole = WITH_PATH;
				}
				else if(iRole.equalsIgnoreCase("DEL_LinkToWhereObject")) {
					wantedRole = WHERE_PATH;
				}
			}

			for (; i < size; ++i)
			{

				PathWithSelect pathTmp = (PathWithSelect)paths.get(i);
				String rolePath = pathTmp.getSelectData(PATH_ROLE);

				// A path whose role is null is skipped. The first match ends the loop, so later
				// paths are not examined.
				if(rolePath != null && rolePath.equalsIgnoreCase(wantedRole)) {
					rtnPath = (Path)pathTmp;
					break;
				}

			}
		}
		catch (Exception e){
			System.out.println("exception h4i ");
			e.printStackTrace();
			return rtnPath;
		}

		return rtnPath;
	}

	/**
	 * Return the first semantic relation (VPMSemanticRelation relationship pointing to the object) whose
	 * V_Role code stands for the wanted role, null if none
	 */
	protected Relationship getSRRelationshipWithRole(String iRole, BusinessObjectWithSelect iObject, Context iCtx) throws Exception
	{
		// Walks the to-side relationships of the object and keeps those of type
		// VPLMrel/VPMSemanticRelation. The code maps the V_Role values 51, 52, 250 and 251 to the
		// four accepted role names, in the order shown; any other value matches nothing. The first
		// relationship whose mapped name equals iRole without case is returned, in the order
		// getToRelationship lists them.
		RelationshipList rl = iObject.getToRelationship(iCtx);
		for (int i = 0; i < rl.size(); i++) {
			Relationship currentRel = (Relationship) rl.get(i);
			if (currentRel.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation")) {
				String strRole = getAttributeValueFromRelationship(currentRel, "VPLMatt/VPMSemanticRelation/V_Role", iCtx);
				String attRole = null;
				if ("51".equals(strRole)) { attRole = "PLM_ImplementLink_Target"; }
				else if ("52".equals(strRole)) { attRole = "PLM_ImplementLink_Source"; }
				else if ("250".equals(strRole)) { attRole = "DEL_LinkToWithObjects"; }
				else if ("251".equals(strRole)) { attRole = "DEL_LinkToWhereObject"; }
				if (attRole != null && attRole.equalsIgnoreCase(iRole))
					return currentRel;
			}
		}
		return null;
	}

	/**
	 * Return all path having the attribute RoleSemantics with wanted role from a query
	 * Return an empty list if none path with wanted role, null on error
	 * @param iRole
	 * @param iInitialEndObjectQueryResult Result of the query on the End Object
	 * @param iCtx
	 * @return ArrayList<Path> / null 
	 * @throws Exception
	 */
	protected ArrayList<Path> getSRPathsWithRole(String iRole, BusinessObjectWithSelect iInitialEndObjectQueryResult, Context iCtx) throws Exception
	{
		// Same steps as getSRPathWithRole, but it collects every matching path instead of stopping
		// at the first. The list keeps the order returned by getSelectPathData.
		ArrayList<Path> oSRPWR = new ArrayList<Path>();		
		try
		{

			StringList listOfPath = iInitialEndObjectQueryResult.getSelectDataList(PATHS_PATH_ + ID);

			StringList validListOfPids = new StringList();
			int size1 = 0;
			if(null != listOfPath) {
				size1 = listOfPath.size();
			}
			for (int j = 0; j < size1; j++)
			{
				String pid = (String)listOfPath.get(j);
				if(pid != null && !pid.equals(""))
					validListOfPids.addElement(pid);
			}
			String [] pathsString = new String[validListOfPids.size()];
			validListOfPids.toArray(pathsString);

			StringList selectPath = new StringList(1);          
			selectPath.addElement(PATH_ROLE);
			PathWithSelectList paths = null;

			paths = Path.getSelectPathData(iCtx, pathsString, selectPath, false);

			int i = 0;
			int size = paths.size();

			String wantedRole = "";

			if (null!=iRole)
			{
				if(iRole.equalsIgnoreCase("PLM_ImplementLink_Target")) {
					wantedRole = TARGET_PATH;
				}
				else if(iRole.equalsIgnoreCase("PLM_ImplementLink_Source")) {
					wantedRole = SOURCE_PATH;	
				}
				else if(iRole.equalsIgnoreCase("DEL_LinkToWithObjects")){
					wantedRole = WITH_PATH;
				}
				else if(iRole.equalsIgnoreCase("DEL_LinkToWhereObject")) {
					wantedRole = WHERE_PATH;
				}
			}

			for (; i < size; ++i)
			{

				PathWithSelect pathTmp = (PathWithSelect)paths.get(i);
				String rolePath = pathTmp.getSelectData(PATH_ROLE);

				if(rolePath != null && rolePath.equalsIgnoreCase(wantedRole)) {
					oSRPWR.add((Path)pathTmp);
				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return oSRPWR;
	}

	/**
	 * Return all paths having the attribute RoleSemantics with wanted role from a query
	 * Return an empty list if none path with wanted role, null on error
	 * @param iRole
	 * @param iInitialEndObjectQueryResult RelationshipWithSelect of the query on the End Object
	 * @param iCtx
	 * @return ArrayList<Path> / null / empty
	 * @throws Exception
	 */
	protected ArrayList<Path> getSRPathsWithRole(String iRole, RelationshipWithSelect iInitialEndObjectQueryResult, Context iCtx) throws Exception
	{
		// Relationship form of getSRPathsWithRole. When no usable path id was selected, it returns
		// the empty list without calling getSelectPathData.
		ArrayList<Path> oSRPWR = new ArrayList<Path>();		
		try
		{

			StringList listOfPath = iInitialEndObjectQueryResult.getSelectDataList(PATHS_PATH_ + ID);

			StringList validListOfPids = new StringList();
			int size1 = 0;
			if(null != listOfPath) {
				size1 = listOfPath.size();
			}
			for (int j = 0; j < size1; j++)
			{
				String pid = (String)listOfPath.get(j);
				if(pid != null && !pid.equals(""))
					validListOfPids.addElement(pid);
			}
			int nbPathsOid = validListOfPids.size();
			if(nbPathsOid > 0) {

				String [] pathsString = new String[nbPathsOid];
				validListOfPids.toArray(pathsString);

				StringList selectPath = new StringList(1);          
				selectPath.addElement(PATH_ROLE);
				PathWithSelectList paths = null;

				paths = Path.getSelectPathData(iCtx, pathsString, selectPath, false);

				int i = 0;
				int size = paths.size();

				String wantedRole = "";

				if (null!=iRole)
				{
					if(iRole.equalsIgnoreCase("PLM_ImplementLink_Target")) {
						wantedRole = TARGET_PATH;
					}
					else if(iRole.equalsIgnoreCase("PLM_ImplementLink_Source")) {
						wantedRole = SOURCE_PATH;	
					}
					else if(iRole.equalsIgnoreCase("DEL_LinkToWithObjects")){
						wantedRole = WITH_PATH;
					}
					else if(iRole.equalsIgnoreCase("DEL_LinkToWhereObject")) {
						wantedRole = WHERE_PATH;
					}
				}

				for (; i < size; ++i)
				{

					PathWithSelect pathTmp = (PathWithSelect)paths.get(i);
					String rolePath = pathTmp.getSelectData(PATH_ROLE);

					if(rolePath != null && rolePath.equalsIgnoreCase(wantedRole)) {
						oSRPWR.add((Path)pathTmp);
					}

				}

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return oSRPWR;
	}

	/**
	 * Return the ordered list of items PIDs of a path object 
	 * Return null if more than one path in list
	 * @param iSRPath Path object
	 * @param iCtx
	 * @return ListOfPIDs elements
	 * 
	 */

	protected static StringList getListOfPIDElementsOfPath(Path iSRPath, Context iCtx) {

		// Fetches element.physicalid for this one path by its name. Anything other than exactly
		// one result, or any exception, gives null. Otherwise the list holds one PID per path
		// element.
		StringList ListOfPIDs = null;
		StringList selectPathAttCmd = new StringList();
		try{
			/*Code to store path */
			String[] PathName = {iSRPath.getName()};

			selectPathAttCmd.addElement("element.physicalid");

			PathWithSelectList pathObjectList = Path.getSelectPathData(iCtx, PathName, selectPathAttCmd, false);
			if (pathObjectList.size() != 1) {
				return null;
			}
			PathWithSelect pws = (PathWithSelect)pathObjectList.get(0);

			ListOfPIDs = pws.getSelectDataList("element.physicalid");
		}
		catch(Exception e)
		{
			return null;
		}
		return ListOfPIDs;
	}

	/**
	 * Return the ordered list of items Type of a path object 
	 * Return null if more than one path in list
	 * @param iSRPath Path object
	 * @param iCtx
	 * @return ListOfTypes elements
	 * 
	 */
	protected static StringList getListOfTypeElementsOfPath(Path iSRPath, Context iCtx) {
		// Same lookup as getListOfPIDElementsOfPath but with element.type;
		// isPathBrokenWithNotMigratedInstance uses it.
		StringList ListOfTypes = null;
		try{
			String[] PathName = {iSRPath.getName()};
			StringList SelectPathAttCmd = new StringList(1);
			SelectPathAttCmd.addElement(ELT_TYPE);
			PathWithSelectList pathObjectList = Path.getSelectPathData(iCtx, PathName, SelectPathAttCmd, false);
			if (pathObjectList.size() != 1) {
				return null;
			}
			PathWithSelect pws = (PathWithSelect)pathObjectList.get(0);
			ListOfTypes = pws.getSelectDataList(ELT_TYPE);
		}
		catch(Exception e){
			return null;
		}
		return ListOfTypes;
	}
	/**
	 * Verify if the path is really broken, i.e. : an element exists neither as object nor as relationship
	 * Return false if the path is null, true on error
	 * @param pathObject Path object
	 * @param ics
	 * @return boolean
	 * 
	 */

	protected static boolean isPathBroken(Path pathObject, Context ics) {
		// A path counts as broken when some element PID is neither an existing business object nor
		// an existing relationship; an element that is either one is fine. The loop stops at the
		// first such element, so for elements [A, B, C] with B gone both ways it returns true
		// without checking C. A null PID list fails on size() and lands in the catch, so it
		// reports true.
		boolean rtnBool = false;
		try{
			if (pathObject == null) {
				return rtnBool;
			}
			StringList ListOfPIDs = getListOfPIDElementsOfPath(pathObject, ics);
			int nbElt = ListOfPIDs.size();
			int i = 0;


			while (i < nbElt && !rtnBool) { // Broken as soon as one element is missing
				boolean eltNotExist = false;          
				boolean relationNotExist = false;          

				String EltID = (String)ListOfPIDs.get(i);
				BusinessObject PathElt = new BusinessObject(EltID);
				if(!PathElt.exists(ics)) {
					eltNotExist = true;
				}
				if (!isExistingRelationship(EltID, ics)) {
					relationNotExist = true;
				}
				if ( eltNotExist && relationNotExist) {
					rtnBool = true;
				}

				i++;
			}

		}
		catch(Exception e){
			rtnBool = true;
			return rtnBool;
		}
		return rtnBool;
	}

	/**
	 * Verify if the path contains an element of type NotMigratedInstance
	 * Return false if the path is null or its element types cannot be read
	 * @param pathObject Path object
	 * @param iCtx
	 * @return boolean
	 * 
	 */

	protected static boolean isPathBrokenWithNotMigratedInstance(Path pathObject, Context iCtx) {

		// Exact, case-sensitive match on the type name NotMigratedInstance among the element
		// types. A null type list counts as not broken.
		boolean rtnBool = false;
		if( pathObject != null ) {
			StringList listOfTypeOnPath = getListOfTypeElementsOfPath(pathObject, iCtx);
			if( listOfTypeOnPath != null && listOfTypeOnPath.contains(TYPE_NOT_MIGRATED_INSTANCE) ) {
				rtnBool = true;
			}
		}

		return rtnBool;
	}

	/**
	 * Print informations about the end objects of the path
	 * Calls printReferenceInfos or printInstanceInfos for each end object;
	 * when an end object does not exist, looks for instances or references with the same LID.
	 * If iverbose true, adds infos to the verbose script 
	 * Verbose infos is added at a new line 
	 * @return output string with reference and instance attrs infos
	 * @throws Exception
	 */
	protected String printSRPathInfo(Path iSRPath, Context iCtx, boolean iverbose, boolean iDetailedInfo ) throws Exception
	{

		// Prints only the two ends of the path. A three-element path prints PATH OBJECT 1 and PATH
		// OBJECT 3, and a one-element path prints its single element once, since index 0 is both
		// first and last. An end that is a business object prints as a reference, one that is a
		// relationship prints as an instance with both its references, and one that is neither
		// starts the same-LID search below.
		StringBuilder oWriter = new StringBuilder();
		String Line = "";
		if(null==iSRPath)
		{
			return oWriter.toString();
		}

		StringList listOfPIDs = getListOfPIDElementsOfPath(iSRPath, iCtx); 
		int nbElt = listOfPIDs.size();

		if(nbElt > 0) {

			int i = 0;

			for (; i < listOfPIDs.size(); i++)
			{

				// Only end objects are concerned
				if ( i == 0  || i == listOfPIDs.size() - 1)
				{
					Line = " PATH OBJECT " + (i+1) + ":";
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);

					
					String EltId = (String)listOfPIDs.get(i);
					BusinessObject PathElt = new BusinessObject(EltId);
					// The PID is tried first as a business object and then as a relationship,
					// since a path element can be either.
					if (PathElt.exists(iCtx))
					{

						Line = printReferenceInfos(PathElt, iCtx, iverbose, iDetailedInfo); // Print Info About the Reference
						oWriter.append(Line);
						
					}else{
						// Check if the objects of the path exist or not.
						if (isExistingRelationship(EltId, iCtx)){
							Relationship RelObj = new Relationship(EltId);

							Line = printInstanceInfos(RelObj, iCtx, true, true, iverbose); // Print Info About both refs of the instance
							oWriter.append(Line);
						}
						else 
						{
							Line = "  Object with PID " + EltId + " does not exists";
							oWriter.append(Line + "\n");
							if (iverbose) addVerboseInfo(Line);

							Line = "  Finding other objects with same LID";
							oWriter.append(Line + "\n");
							if (iverbose) addVerboseInfo(Line);
							
							// Uses the LID at the same position as the missing PID, read from a
							// separate path select. The search runs only when that list has an
							// entry at index i.
							StringList listOfLIDs = getListOfLIDElementsOfPath(iSRPath, iCtx); 

							if(listOfLIDs.size()>i) {
								
								// First searches PLMCoreInstance relationships with that logicalid
								// in the vaults the dictionary gives for PLMCoreInstance, falling
								// back to vplm. Each one found is printed with both its
								// references.
								RelationshipQuery query = new RelationshipQuery();
								query.setRelationshipType("PLMCoreInstance");
								Set<String> vaultsForQuery = new HashSet<String>();
								IPLMDictionaryPublicRelationClassItf itfRelClassQuery = _dico.getRelationClass(iCtx, "PLMCoreInstance");
								ArrayList<String> vpltmVaults = new ArrayList<String>();
								ArrayList<String> objectVaults = new ArrayList<String>();
								_dico.retrieveVaults(iCtx, itfRelClassQuery, null, vpltmVaults, objectVaults);
								vaultsForQuery.addAll(vpltmVaults);
								StringJoiner joiner = new StringJoiner(",");
								for (String aVault : vaultsForQuery) {
									joiner.add(aVault);
								}
								String vaultPattern = joiner.toString();
								addVerboseInfo("===> Vault Pattern : " + vaultPattern);
								
								if(vaultPattern.isEmpty()) {
									vaultPattern = VPLM;
								}
								
								query.setVaultPattern(vaultPattern);

								// The logicalid is compared with the LID text unquoted.
								query.setWhereExpression("logicalid == "+listOfLIDs.get(i));

								StringList whatToReturn = new StringList();
								whatToReturn.addElement(PID);
								RelationshipQueryIterator objects = null;		

								objects = query.getIterator(iCtx, whatToReturn, (short)20);

								Integer nbInstWithSameLID = 0;
								while (objects.hasNext()){
									nbInstWithSameLID++;
									Line = " SAME LID INSTANCE #" + nbInstWithSameLID;
									oWriter.append(Line + "\n");
									if (iverbose) addVerboseInfo(Line);
						
									RelationshipWithSelect rows = (RelationshipWithSelect)objects.next();
									String SRInstancePid = rows.getSelectData(PID);

									Relationship R = new Relationship(SRInstancePid);
									R.open(iCtx);
									
									Line = printInstanceInfos(R, iCtx, true, true, iverbose); // Print Info About both refs of the instance
									oWriter.append(Line);

									R.close(iCtx);

								}
								if (null != objects) {
									objects.close();
								}
				
								// Only when no instance shares the LID does it search
								// PLMCoreReference objects with that logicalid. It prints each one
								// with the caller's detail flag and then the count.
								if(nbInstWithSameLID == 0) {
									// No instance found with same lid need to find the reference as well
									Line = "  No  other instance found with same LID";
									oWriter.append(Line + "\n");
									if (iverbose) addVerboseInfo(Line);
				
									Query queryInstance = new Query();
									queryInstance.setBusinessObjectType("PLMCoreReference");
									// Search vaults for Query on the type PLMCoreReference only
									Set<String> vaultsForQuery2 = new HashSet<String>();
									IPLMDictionaryPublicClassItf itfClassQuery2 = _dico.getClass(iCtx, "PLMCoreReference");
									ArrayList<String> vpltmVaults2 = new ArrayList<String>();
									ArrayList<String> objectVaults2 = new ArrayList<String>();
									_dico.retrieveVaults(iCtx, itfClassQuery2, null, vpltmVaults2, objectVaults2);
									vaultsForQuery2.addAll(vpltmVaults2);
									joiner = new StringJoiner(",");
									for (String aVault : vaultsForQuery2) {
										joiner.add(aVault);
									}
									String vaultPattern2 = joiner.toString();;
									addVerboseInfo("===> Vault Pattern : " + vaultPattern2);
									
									if(vaultPattern2.isEmpty()) {
										vaultPattern2 = VPLM;
									}
									
									queryInstance.setVaultPattern(vaultPattern2);
				
									queryInstance.setWhereExpression("logicalid == "+listOfLIDs.get(i));
				
									StringList whatToReturn2 = new StringList();
									whatToReturn2.addElement(PID);
									QueryIterator objects2 = null;
									objects2 = queryInstance.getIterator(iCtx, whatToReturn2, (short) 20);
				
									Integer nbRefWithSameLID = 0;
				
									while (objects2.hasNext()){
										nbRefWithSameLID++;
				
										Line = " SAME LID REFERENCE #" + nbRefWithSameLID;
										oWriter.append(Line + "\n");
										if (iverbose) addVerboseInfo(Line);
				
										BusinessObjectWithSelect Instrows = (BusinessObjectWithSelect)objects2.next();
										String RefPid = Instrows.getSelectData(PID);
				
										BusinessObject RefBO = new BusinessObject(RefPid);
										RefBO.open(iCtx);
				
										Line = printReferenceInfos(RefBO, iCtx, iverbose, iDetailedInfo);// Print Info About the Reference
										oWriter.append(Line);
				
										RefBO.close(iCtx);
									}
									if (null != objects2) {
										objects2.close();
									}

									if(nbRefWithSameLID == 0) {
										// No reference found with same lid either
										Line = "  No  other reference found with same LID";
										oWriter.append(Line + "\n");
										if (iverbose) addVerboseInfo(Line);
									}
									else
									{
										Line = "  Number of reference with same LID: " + nbRefWithSameLID;
										oWriter.append(Line + "\n");
										if (iverbose) addVerboseInfo(Line);
									}
								}
								else{
									Line = "  Number of instance with same LID: " + nbInstWithSameLID;
									oWriter.append(Line + "\n");
									if (iverbose) addVerboseInfo(Line);
								}
									
					
							}
						}

					}

				}

			}

		}
		return oWriter.toString();

	}

	/**
	 * Return the ordered list of items LIDs of a path object  
	 * Return null if more than one path in list
	 * @param iSRPath Path object
	 * @param iCtx
	 * @return ListOfLIDs elements
	 * 
	 */

	protected static StringList getListOfLIDElementsOfPath(Path iSRPath, Context iCtx) {

		// Same lookup as getListOfPIDElementsOfPath but with element.logicalid. printSRPathInfo
		// reads it by the same index as the PID list.
		StringList ListOfLIDs = null;
		StringList selectPathAttCmd = new StringList();
		try{
			/*Code to store path */
			String[] PathName = {iSRPath.getName()};

			selectPathAttCmd.addElement(ELT_LID);

			PathWithSelectList pathObjectList = Path.getSelectPathData(iCtx, PathName, selectPathAttCmd, false);
			if (pathObjectList.size() != 1) {
				return null;
			}
			PathWithSelect pws = (PathWithSelect)pathObjectList.get(0);

			ListOfLIDs = pws.getSelectDataList(ELT_LID);

		}
		catch(Exception e)
		{
			return null;
		}
		return ListOfLIDs;
	}

	/**
	 * Print informations about all objects of the path
	 * For a reference, prints its informations; for an instance, prints the instance with both
	 * its references, then the TO reference again.
	 * If iverbose true, adds infos to the verbose script 
	 * Verbose infos is added at a new line 
	 * @return output string with reference and instance attrs infos
	 * @throws Exception
	 */

	protected String printSRPathInfoDetails(Path iSRPath, Context iCtx, boolean iverbose, boolean idetailed ) throws Exception
	{

		// Unlike printSRPathInfo, prints every element of the path. For a relationship element,
		// printInstanceInfos first prints the to-side reference without detail, and then it is
		// printed again with the caller's detail flag. Elements that are neither object nor
		// relationship print only their PATH OBJECT header.
		StringBuilder oWriter = new StringBuilder();
		String Line = "";
		if(null==iSRPath)
		{
			return oWriter.toString();
		}

		StringList listOfPIDs = getListOfPIDElementsOfPath(iSRPath, iCtx); 
		int nbElt = listOfPIDs.size();

		if(nbElt > 0) {

			int i = 0;

			for (; i < listOfPIDs.size(); i++)
			{

				// All path  objects are concerned
				Line = " PATH OBJECT " + (i+1) + ":";
				oWriter.append(Line + "\n");
				if (iverbose) addVerboseInfo(Line);


				String EltId = (String)listOfPIDs.get(i);

				BusinessObject PathElt = new BusinessObject(EltId);
				if (PathElt.exists(iCtx))
				{

					Line = printReferenceInfos(PathElt, iCtx, iverbose, idetailed); // Print Info About the Reference
					oWriter.append(Line);

				}else{
					// Check if the objects of the path exists or not.
					if (isExistingRelationship(EltId, iCtx)){
						Relationship RelObj = new Relationship(EltId);

						Line = printInstanceInfos(RelObj, iCtx, true, true, iverbose); // Print Info About both refs of the instance
						oWriter.append(Line);

						BusinessObject PathEltTo = RelObj.getTo();

						// getTo is read after printInstanceInfos has opened and closed the
						// relationship. The to-side is printed again only if it still exists.
						if (PathEltTo.exists(iCtx))
						{

							Line = printReferenceInfos(PathEltTo, iCtx, iverbose, idetailed); // Print Info About the Reference
							oWriter.append(Line);

						}
					}

				}

			}

		}
		return oWriter.toString();

	}
	
	/**
	 * Returns the PID of the 1st path element or NULL if none
	 * @param iSRPath
	 * @param iCtx
	 * @return String
	 * 
	 */
	protected static String getPIDOfFirstElementOfPath(Path iSRPath, Context iCtx) {

		// Reads the element PIDs of the path and returns the first. Anything other than exactly
		// one path result, an empty list or any exception gives null.
		String ret = null;
		try{
			/*Code to store path */
			String[] PathName = {iSRPath.getName()};
			StringList SelectPathAttCmd = new StringList(1);
			SelectPathAttCmd.addElement("element.physicalid");
			PathWithSelectList pathObjectList = Path.getSelectPathData(iCtx, PathName, SelectPathAttCmd, false);
			if (pathObjectList.size() != 1) {
				return null;
			}
			PathWithSelect pws = (PathWithSelect)pathObjectList.get(0);
			ret = (String)pws.getSelectDataList("element.physicalid").firstElement();
		}
		catch(Exception e)
		{
			return null;
		}
		return ret;
	}
	
	/**
	 * 
	 * @param iRelPID PID of the Relationship
	 * @param iCtx current context
	 * @return Relationship / null when none found
	 */
	protected static RelationshipWithSelect openRelationshipFromPID(String iRelPID, Context iCtx) {
		// Finds the relationship by physicalid over every type and vault, selecting its physicalid
		// and from.id, and returns the first row. No row, or a swallowed MatrixException, gives
		// null.
		boolean bExist = false;
		RelationshipWithSelect rows = null;
		RelationshipQuery query = new RelationshipQuery();
		query.setRelationshipType("*");
		query.setVaultPattern("*");
		query.setWhereExpression("physicalid == " + iRelPID);
		StringList whatToReturn = new StringList() ;
		whatToReturn.addElement(PID);
		whatToReturn.addElement("from.id");
		RelationshipQueryIterator relQueryIterator = null;
		try {
			relQueryIterator = query.getIterator(iCtx, whatToReturn, (short)20) ;
			if (null != relQueryIterator) {
				while (relQueryIterator.hasNext() && !bExist) {
					rows = (RelationshipWithSelect)relQueryIterator.next();
					if ( rows != null) bExist = true;
				}
				
			}
			
		} catch (MatrixException e) {}
		if (null != relQueryIterator) {
			relQueryIterator.close();
		}
		return rows;
	}
	
	/**
	 * 
	 * @param iM1ID M1ID of the BusinessObject
	 * @param iCtx current context
	 * @return BusinessObject / null when non found
	 */
	
	protected static BusinessObjectWithSelect openBOFromM1ID(String iM1ID, Context iCtx) {
		
		// Same approach for business objects, matched on the id selectable across every type and
		// vault. It returns the first row with its physicalid selected, or null.
		boolean bFound = false;
		BusinessObjectWithSelect bows = null;
		Query query = new Query();
		query.setBusinessObjectType("*");
		query.setVaultPattern("*");
		query.setWhereExpression("id == " + iM1ID);
		StringList whatToReturn = new StringList() ;
		whatToReturn.addElement(PID);
		QueryIterator queryIterator = null;
		try {
			queryIterator = query.getIterator(iCtx, whatToReturn, (short)20) ;
			if (null != queryIterator) {
				while (queryIterator.hasNext() && !bFound) {
					bows = (BusinessObjectWithSelect)queryIterator.next();
					if ( bows != null) bFound = true;
				}
			}	
		} catch (MatrixException e) {}
		if (null != queryIterator) {
			queryIterator.close();
		}
		return bows;
	}
	
	/**
	 * Print reference informations in output string 
	 * @param iBO Business object to print
	 * @param iCtx context
	 * @param iverbose true -> verbose
	 * @return Output String
	 * @throws Exception
	 */

	protected String printScopeReferenceInfos (BusinessObject iBO, Context iCtx, boolean iverbose ) throws Exception
	{

		// Values are read by position in the order external id, physicalid, logicalid, majorid,
		// major revision, minor revision. The external id always uses the
		// VPLMatt/PLMEntity/PLM_ExternalID name form, whatever MappingManager says. Not-found
		// lines name the object by its name, and a null iBO or a null name gives an empty string.
		StringBuilder oWriter = new StringBuilder();
		String Line = "";
		if(null!=iBO)
		{
			String RefName = iBO.getName();
			String RefExternalId = null;
			String RefPhysicalId = null;
			String MajorVersion= null;
			String MinorVersion= null;
			String RefLogicalId = null;
			String RefMajorId = null;

			StringList RefAttributes = new StringList();

			RefAttributes.addElement("VPLMatt/PLMEntity/PLM_ExternalID");
			RefAttributes.addElement("physicalid");
			RefAttributes.addElement("logicalid");
			RefAttributes.addElement("majorid");
			RefAttributes.addElement("majorrevision");
			RefAttributes.addElement("minorrevision");

			StringList RefAttrValues = getAttributeValueFromBusinessObject(iBO, RefAttributes, iCtx);

			if (null!=RefName) {

				if (RefAttrValues.size()>0) RefExternalId = (String)RefAttrValues.elementAt(0);
				if (null!=RefExternalId){
					Line = "  PLM_ExternalID: " + RefExternalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  PLM_ExternalID attr was not found on" + RefName;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				

				if (RefAttrValues.size()>1) RefPhysicalId = (String)RefAttrValues.elementAt(1);
				if (null!=RefPhysicalId) {
					Line = "  PhysicalID: " + RefPhysicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  PhysicalID attr was not found on" + RefName;
					oWriter.append(Line + "\n");

					if (iverbose) addVerboseInfo(Line);
				}

				if (RefAttrValues.size()>2) RefLogicalId = (String)RefAttrValues.elementAt(2);
				if (null!=RefLogicalId) {
					Line = "  LogicalID: " + RefLogicalId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  LogicalID attr was not found on" + RefName;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				if (RefAttrValues.size()>3) RefMajorId = (String)RefAttrValues.elementAt(3);
				if (null!=RefMajorId) {
					Line = "  MajorID: " + RefMajorId;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  MajorID attr was not found on" + RefName;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				if (RefAttrValues.size()>4) MajorVersion = (String)RefAttrValues.elementAt(4);
				if (null!=MajorVersion) {
					Line = "  Major Version: " + MajorVersion;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  Major Version attr was not found on" + RefName;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

				if (RefAttrValues.size()>5) MinorVersion = (String)RefAttrValues.elementAt(5);
				if (null!=MinorVersion) {
					Line = "  Minor Version: " + MinorVersion;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}
				else {
					Line = "  Minor Version attr was not found on" + RefName;
					oWriter.append(Line + "\n");
					if (iverbose) addVerboseInfo(Line);
				}

			}

		}

		return oWriter.toString();
	}
	
	/**
	 * Verify if all paths of the map have the same element PIDs as the first path of the map
	 * Return false as soon as a path is null or differs
	 * @param mapOfPathsFoundOnObject paths to compare
	 * @param iCtx
	 * @return boolean
	 * 
	 */
	
	protected static boolean areAllPathsInMapEquals(HashMap<String, Path> mapOfPathsFoundOnObject, Context iCtx) {

		// The first non-null path in key order becomes the reference, and each later path is
		// compared with it rather than with its predecessor: sizes must match, then the PIDs
		// position by position. HashMap order decides which path is the reference, but the answer
		// is the same either way. An empty map or a single path gives true, and any null value
		// gives false.
		boolean rtnBool = true;
		Path previousPathInList = null;
		Iterator<String> iterator = mapOfPathsFoundOnObject.keySet().iterator();
		while( iterator.hasNext() && rtnBool ) { // Not Equals As Soon As Find 1 different

			String key = iterator.next();
			Path currentPathInList = mapOfPathsFoundOnObject.get(key);
			if( currentPathInList != null ) {

				if( previousPathInList != null ) {

					StringList listOfLIDsOnPathToCompare = getListOfPIDElementsOfPath( currentPathInList,  iCtx);
					StringList listOfLIDsOnPrevPath = getListOfPIDElementsOfPath( previousPathInList,  iCtx);
					// Sizes are compared first, so the index loop below never reads past the
					// shorter list; a size mismatch skips it entirely.
					rtnBool = rtnBool &&  ( listOfLIDsOnPathToCompare.size() == listOfLIDsOnPrevPath.size() );
					int nbElts = listOfLIDsOnPathToCompare.size();

					int i = 0;
					while (i < nbElts && rtnBool) {


						String lidOnPah = (String) listOfLIDsOnPathToCompare.get(i);
						String preLid = (String) listOfLIDsOnPrevPath.get(i);
						if(! lidOnPah.equals(preLid)) {
							rtnBool = false; // Element differs between the two paths
						}	
						i++;
					}
				} else {
					previousPathInList = currentPathInList;
				}
			} else {
				rtnBool = false;
			}
		}

		return rtnBool;
	}

	/**
	 * Add target path info (path id + elements of the path + PLM_ExternalID and V_Name of the relationships on the path and their ends) if there is several target path to this object.
	 * 
	 * @param targetPaths collection of target paths to give info on.
	 * @throws Exception
	 */
	protected void printBasicSRInfoForRepairing(Collection<Path> targetPaths) throws Exception {

		// Writes verbose info only when there is more than one target path. It selects id, element
		// PIDs and element for all paths in one call, using the context stored at construction
		// rather than a parameter. Then, for each element PID, it queries relationships with that
		// physicalid and prints the relationship's external id plus the external id and V_Name of
		// both its ends.
		if (targetPaths.size() > 1) {
			
			List<String> targetPathsName = new ArrayList<>();
			/* Code to get the names of the paths. */
			for(Path aTargetPath : targetPaths) {
				targetPathsName.add(aTargetPath.getName()); 
			}

			StringList selectPath = new StringList();
			selectPath.addElement(ID);
			selectPath.addElement(ELT_PID);
			selectPath.addElement(ELEMENT);

			// Path names are passed as path identifiers, and the result holds one entry per path
			// returned.
			PathWithSelectList listOfSelectPath = Path.getSelectPathData(context, 
					targetPathsName.toArray(new String[targetPathsName.size()]), selectPath, false);

			final int sizeOFListOfSelectPath = listOfSelectPath.size();

			addVerboseInfo("CURRENT TARGET PATHS");

			for (int i = 0; i < sizeOFListOfSelectPath; i++) {

				final PathWithSelect aPathWS = (PathWithSelect) listOfSelectPath.get(i);
				final String pathIdAsString = aPathWS.getSelectData(ID);

				addVerboseInfo("TARGET PATH " + (i+1));
				addVerboseInfo(" Path ID: " + pathIdAsString);
				final List<String> listOfPidOfElmtForThatPath  = aPathWS.getSelectDataList(ELT_PID);

				final int sizeOfLsitOfPidOfElmtForThatPath = listOfPidOfElmtForThatPath.size();

				for (int j = 0; j < sizeOfLsitOfPidOfElmtForThatPath; j++) {

					// Reads the element at index j through the element[j] selectable of the same
					// path result.
					addVerboseInfo(" Path element[" + j + "]: " + aPathWS.getSelectData(ELEMENT+"["+j+"]"));

				}

				/* Code to get the relationships among the elements of the target path. */
				RelationshipQueryIterator listOfRelUpdatedRelatedForIterator = null;
				// i1 numbers the elements of each path from 1 and advances after each query, even
				// when no relationship matched that PID.
				int i1 = 1;
				for (String aConnectionId : listOfPidOfElmtForThatPath) {
					RelationshipQuery relationshipQuery = new RelationshipQuery();
					relationshipQuery.setVaultPattern("*");
					// The PID is quoted in the where expression, as in physicalid=="P".
					relationshipQuery.setWhereExpression("physicalid==\"".concat(aConnectionId).concat("\""));
					StringList selectableRel = new StringList();
					selectableRel.add(ATTR_PLM_EXTERNALID_REL);
					selectableRel.add(FROM_ATTR_PLM_EXTERNALID_BO);
					selectableRel.add(FROM_ATTR_V_NAME_BO);
					selectableRel.add(TO_ATTR_PLM_EXTERNALID_BO);
					selectableRel.add(TO_ATTR_V_NAME_BO);
					try {
						listOfRelUpdatedRelatedForIterator = relationshipQuery.getIterator(context, selectableRel, (short) 1);
						while (listOfRelUpdatedRelatedForIterator.hasNext()) {
							RelationshipWithSelect member = (RelationshipWithSelect) listOfRelUpdatedRelatedForIterator.next();
							final String plmExtenalIDOfPRDInstanceRel = member.getSelectData(ATTR_PLM_EXTERNALID_REL);
							final String plmExtenalIDRefFromOfPRDInstance = member.getSelectData(FROM_ATTR_PLM_EXTERNALID_BO);
							final String plmnameRefFromOfPRDInstance = member.getSelectData(FROM_ATTR_V_NAME_BO);
							final String plmExetnalIDRefToOfPRDInstance= member.getSelectData(TO_ATTR_PLM_EXTERNALID_BO);
							final String plmNameRefToOfPRDInstance= member.getSelectData(TO_ATTR_V_NAME_BO);
							addVerboseInfo(" PLM_ExternalID PRD instance("+i1+"): " + plmExtenalIDOfPRDInstanceRel);
							addVerboseInfo(" PLM_ExternalID RefFrom of PRD instance("+i1+"): " + plmExtenalIDRefFromOfPRDInstance+", V_Name RefFrom of PRD instance("+i1+"): " + plmnameRefFromOfPRDInstance);
							addVerboseInfo(" PLM_ExternalID RefTo of PRD instance("+i1+"): " + plmExetnalIDRefToOfPRDInstance+", V_Name RefTo of PRD instance("+i1+"): "+ plmNameRefToOfPRDInstance);
						}
						i1++;
					} catch (Exception e1) {
						// Any failure is printed and rethrown as a plain Exception carrying only
						// the message. The finally block still closes the iterator.
						e1.printStackTrace();
						throw new Exception(e1.getMessage());
					} finally {
						if (listOfRelUpdatedRelatedForIterator != null) {
							listOfRelUpdatedRelatedForIterator.close();
						}
					}

				}
			}


		}
	}
	
	/**
	 * Adds the list of target paths of the input business object to be removed
	 * @param iListTPaths
	 * @param iCtx
	 */
	protected void printBrokenTargetPathIdWithNotMigratedInstanceToBeRemoved(Collection<Path> iListTPaths, Context iCtx)
	{
		// With more than one target path, collects the names of those that have a
		// NotMigratedInstance element and writes them into the XML info as one comma-separated VAL
		// element. Three paths with one affected give that one name. Two paths that are both
		// affected write nothing.
		int targetPathCount = iListTPaths.size();
		if (targetPathCount > 1)
		{
			List<String> targetPathIdWithNotMigratedInstanceToBeRemoved = new ArrayList<>();
			StringJoiner targetPathIdTobeRemoved = new StringJoiner(",");
			
			for (Path aPath : iListTPaths)
			{
				// Uses each path's element type list, so a path whose types cannot be read stays
				// off the list.
				if (isPathBrokenWithNotMigratedInstance(aPath, iCtx))
				{
					targetPathIdWithNotMigratedInstanceToBeRemoved .add(aPath.getName());
				}				
			}
			
			// If all the Target paths are broken, None need to be deleted.
			if (targetPathCount == targetPathIdWithNotMigratedInstanceToBeRemoved.size())
			{
				// Clearing here means the list never names every target path, so at least one is
				// always left out of the removal list.
				targetPathIdWithNotMigratedInstanceToBeRemoved.clear();
			}
			
			if(!targetPathIdWithNotMigratedInstanceToBeRemoved.isEmpty())
			{
				for (String targetPathId : targetPathIdWithNotMigratedInstanceToBeRemoved)
				{
					targetPathIdTobeRemoved.add(targetPathId);
				}
				
				// The output is a tab, the VAL opening tag with the tag name, the comma-joined
				// path names, then the closing tag; names n1 and n2 give n1,n2 inside the element.
				addXMLInfo("\t<VAL NAME=\"" + BROKENTARGETPATHSID_WITHNOTMIGRATEDINSTANCE_TOBEREMOVED_TAG + "\">");
				addXMLInfo(targetPathIdTobeRemoved.toString());     
				addXMLInfo("</VAL>");
			}
		}		
	}
	
}
