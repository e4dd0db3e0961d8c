/*
 * Classifies one instance relationship by the state of the implement links on its instance side
 * and on its target object, and writes a pattern code into the caller's result buffer. Only
 * targets whose discipline is DELAsmElementaryEndItem are checked; any other target, or one that
 * no longer exists, leaves the buffer untouched. internCheckForPatterns gathers links through
 * helpers inherited from the parent class and sets removed, broken and implemented flags per side.
 * With at most one link per side it picks one of the fifteen codes; otherwise it appends the
 * undefined code. Verbose output, a reference search and MQL delete commands depend on the flags
 * passed to the constructor.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Each call to internCheckForPatterns handles one relationship and keeps its working state in
 * locals. Only the static multi-link flags carry state from one checker to the next.
 */
public class VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst extends VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx {


	/**
	 * Enables the extra output: the VPMReference search, the listing of reference-side links and
	 * the listing of instance-side links.
	 */
	private boolean bWithFullInfos  = false;

	/**
	 * The codes follow the form I_<instance state>_R_<reference state>, each state being NOTIMPL,
	 * OK, BROKEN or TREMOVED. The pattern choice in internCheckForPatterns appends exactly these
	 * strings.
	 */
	protected static String PTRNCHKD_I_NOTIMPL_R_NOTIMPL							= "PTRNCHKD_I_NOTIMPL_R_NOTIMPL"; 
	protected static String PTRNCHKD_I_NOTIMPL_R_OK									= "PTRNCHKD_I_NOTIMPL_R_OK"; 
	protected static String PTRNCHKD_I_NOTIMPL_R_BROKEN								= "PTRNCHKD_I_NOTIMPL_R_BROKEN"; 
	protected static String PTRNCHKD_I_BROKEN_R_OK									= "PTRNCHKD_I_BROKEN_R_OK"; 
	protected static String PTRNCHKD_I_BROKEN_R_BROKEN								= "PTRNCHKD_I_BROKEN_R_BROKEN"; 
	protected static String PTRNCHKD_I_BROKEN_R_NOTIMPL								= "PTRNCHKD_I_BROKEN_R_NOTIMPL"; 
	protected static String PTRNCHKD_I_OK_R_NOTIMPL									= "PTRNCHKD_I_OK_R_NOTIMPL"; 
	protected static String PTRNCHKD_I_OK_R_BROKEN									= "PTRNCHKD_I_OK_R_BROKEN"; 
	protected static String PTRNCHKD_I_NOTIMPL_R_TREMOVED							= "PTRNCHKD_I_NOTIMPL_R_TREMOVED";
	protected static String PTRNCHKD_I_BROKEN_R_TREMOVED							= "PTRNCHKD_I_BROKEN_R_TREMOVED";
	protected static String PTRNCHKD_I_OK_R_TREMOVED								= "PTRNCHKD_I_OK_R_TREMOVED";
	protected static String PTRNCHKD_I_TREMOVED_R_NOTIMPL							= "PTRNCHKD_I_TREMOVED_R_NOTIMPL";
    protected static String PTRNCHKD_I_TREMOVED_R_OK								= "PTRNCHKD_I_TREMOVED_R_OK";
	protected static String PTRNCHKD_I_TREMOVED_R_BROKEN							= "PTRNCHKD_I_TREMOVED_R_BROKEN";
	protected static String PTRNCHKD_I_TREMOVED_R_TREMOVED							= "PTRNCHKD_I_TREMOVED_R_TREMOVED";
	 

	/**
	 * These build select expressions on the SemanticRelation paths of an implement-link object.
	 * For example, PATHS_PATH_ + ID gives "paths[SemanticRelation].path.id".
	 */
	private static final String _PATH_TYPE_AS_STRING_   = "SemanticRelation";
	private static final String PATHS_SELECTABLE        = "paths["+_PATH_TYPE_AS_STRING_+"]";
	private static final String PATH_SUBSELECTABLE      = ".path";
	private static final String PATHS_PATH_             = PATHS_SELECTABLE +PATH_SUBSELECTABLE+".";
	private static final String PATH_ROLE               = "attribute[RoleSemantics]";
	private static final String ID                      = "id";
	private static final String ELT_PID                 = "element.physicalid";
	
	/**
	 * These are static but set by every constructor call, so the values from the most recently
	 * built checker apply to every instance of this class.
	 */
	private static boolean WithMultiILDetails		    = false;
	private static boolean WithMultiILAllDetails		= false;
	
	/**
	 * One dictionary shared by all checkers. It is used only to list the vaults of the
	 * VPMReference class for the reference search.
	 */
	private static final IPLMDictionaryPublicItf _dico     = new IPLMDictionaryPublicFactory().getDictionary();
	/**
	 * Vault pattern used when the dictionary returns no vault names for VPMReference.
	 */
	private static final String vplmVault        = "vplm";

	//=========================================================================================================================
	public VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefOccRefLinkChkFromInst (Object oProblematicObject, Context context , boolean bWithFullInfos, boolean  withMultiILDetails, boolean  withMultiILAllDetails  ) 
	{
		super(oProblematicObject, context);
		this.bWithFullInfos = bWithFullInfos;
		// Overwrites the class-wide flags. Building another checker with other values changes the
		// behaviour of checkers that already exist.
		WithMultiILDetails = withMultiILDetails;
		WithMultiILAllDetails = withMultiILAllDetails;
	}

	//=========================================================================================================================
	@Override
	protected List<String> internGetListOfPatternsChecked() {
		// Besides the fifteen codes of this class, the list includes the parent's undefined code,
		// which the multi-link branch appends. PTRNFND_NOPATTERNFOUND is not in this list.
		return Arrays.asList(PTRNCHKD_I_NOTIMPL_R_NOTIMPL, 
				PTRNCHKD_I_NOTIMPL_R_OK, 
				PTRNCHKD_I_NOTIMPL_R_BROKEN, 
				PTRNCHKD_I_BROKEN_R_OK, 
				PTRNCHKD_I_BROKEN_R_BROKEN, 
				PTRNCHKD_I_BROKEN_R_NOTIMPL, 
				PTRNCHKD_I_OK_R_NOTIMPL,
				PTRNCHKD_I_OK_R_BROKEN,
				PTRNCHKD_I_NOTIMPL_R_TREMOVED,
				PTRNCHKD_I_BROKEN_R_TREMOVED,
				PTRNCHKD_I_OK_R_TREMOVED,
				PTRNCHKD_I_TREMOVED_R_NOTIMPL,
				PTRNCHKD_I_TREMOVED_R_OK,
				PTRNCHKD_I_TREMOVED_R_BROKEN,
				PTRNCHKD_I_TREMOVED_R_TREMOVED,
				PTRNCHKD_PATTERNUNDEFINED   
				);
	}

	//=========================================================================================================================
	 @Override
	protected void internCheckForPatterns(Object oNextElement, Context ctx, StringBuilder sbResult ,  StringBuilder sbMQLCmd) throws Exception {


		// The element must be a RelationshipWithSelect carrying the "physicalid" and "to.id"
		// selectables read below. Any other type fails on this cast.
		RelationshipWithSelect oRelSelect     = (RelationshipWithSelect)oNextElement;
		// A null element returns without writing anything to sbResult.
		if (null == oRelSelect) return;

		//-------------------------
		// Localisation des "traces" du Test Case
		//-------------------------

		// Put here all the stuff that is specific to the current relation being checked
		String strInstanceRelationPID = oRelSelect.getSelectData("physicalid");
		// Everything called instance discipline or reference below is read from this target object
		// of the relationship.
		String strInstanceRelationTO = oRelSelect.getSelectData("to.id");

		
		// To be populated : these below are traces it we have all englobed relation
		boolean bIMPLOK_on_Instance = false;
		boolean bIMPLBroken_on_Instance = false;
		boolean bIMPLRemoved_on_Instance = false;
		boolean bIMPLOK_on_Reference= false;
		boolean bIMPLBroken_on_Reference= false;
		boolean bIMPLRemoved_on_Reference= false;
		List<BusinessObjectWithSelect> listImplementsOnInstance = null;
		List<BusinessObjectWithSelect> listImplementsOnReference= null;
		boolean bISmultiMigrationInst = false;
	
		try {

			BusinessObject oInstBO_Select = new BusinessObject(strInstanceRelationTO );
			// When the target no longer exists, the method appends nothing, not even the
			// no-pattern code.
			if(oInstBO_Select.exists(ctx)) 
			{
				// The object stays open for the whole check. The finally block at the end closes
				// it on every exit path.
				oInstBO_Select.open(ctx);
				try {

				StringList instanceSelectList = new StringList();

				instanceSelectList.addElement("physicalid");
				// The attribute names depend on MappingManager.nameMapping(). The same name is
				// reused below in the link selects and in the reference query.
				String sObjectExternalUITypeName = MappingManager.nameMapping() ? "VPLMatt/PLMEntity/PLM_ExternalID":"PLMEntity.PLM_ExternalID";
				instanceSelectList.addElement(sObjectExternalUITypeName);
				String strKPIDisciplineID = MappingManager.nameMapping() ? "VPLMatt/PLMEntity/V_discipline":"PLMEntity.V_discipline";
				instanceSelectList.addElement(strKPIDisciplineID);

				String strInstanceDisciplineForInstancePID = null;
				StringList stringList = getAttributeValueFromBusinessObject(oInstBO_Select , instanceSelectList,ctx);
				// Index 2 is the discipline only because it was added third to the select list.
				// The returned list is read in the order of that list, so index 0 is the
				// physicalid used later as the reference id. The discipline is then compared
				// without regard to case.
				strInstanceDisciplineForInstancePID = (String)stringList.elementAt(2);

				/* 1st Test Case : only instances of discipline DELAsmElementaryEndItem are checked */
				if(strInstanceDisciplineForInstancePID.equalsIgnoreCase("DELAsmElementaryEndItem"))
				{

				  /* 2nd Test Case : implement links whose source is the instance */						
					StringList listOfInstImplementsSRSidePIDs = getConnexionsPointingExactlyObjectWithIdWithSRRole(strInstanceRelationPID, "PLM_ImplementLink_Source", ctx);
					getConnexionsPointingExactlyObjectWithIdWithSRRole(strInstanceRelationPID, "PLM_ImplementLink_Target", ctx);
					
					// Set as soon as any link id is returned, before it is checked for existence.
					// An id whose object is gone still counts as implemented, but neither broken
					// nor removed.
					if(listOfInstImplementsSRSidePIDs.size()>0) bIMPLOK_on_Instance = true;
					
					// Only links whose objects exist are kept here. The instance listing loop
					// walks this list, and the report block reads its size.
					listImplementsOnInstance = new ArrayList<BusinessObjectWithSelect>();
					
					for(int k = 0 ; k < listOfInstImplementsSRSidePIDs.size() ; k++)
					{
						BusinessObject oImplementBOSelect = new BusinessObject((String)listOfInstImplementsSRSidePIDs.elementAt(k));
						if (oImplementBOSelect.exists(ctx))
						{
							StringList selectStmts = new StringList();  
							selectStmts.addElement("physicalid");
							selectStmts.addElement("attribute[" +sObjectExternalUITypeName +"]");
							selectStmts.addElement(PATHS_PATH_+ID); 
							selectStmts.addElement(PATHS_PATH_+PATH_ROLE); 
							selectStmts.addElement(PATHS_PATH_+ELT_PID);
							
			
							// The same five selectables are built in every link loop of this
							// method. getSRPathWithRole and the verbose printers read the paths
							// data from them.
							BusinessObjectWithSelect oImplementSelect = oImplementBOSelect.select(ctx,selectStmts);
							
							// A null path means the link has no SemanticRelation with the target
							// role left. That is recorded as removed; an existing path can still
							// be broken.
							Path oPathSR = getSRPathWithRole("PLM_ImplementLink_Target", oImplementSelect, ctx);
							if (null != oPathSR) {
								if(isPathBroken(oPathSR, ctx)) {
									bIMPLBroken_on_Instance = true;
								}
							}
							else
							{
								bIMPLRemoved_on_Instance = true;
							}
							listImplementsOnInstance.add(oImplementSelect);
						}
					}
					
					// These are SemanticRelation paths held by the relationship itself, not by a
					// separate implement-link object. They are added to the instance count below.
					List<Path> listImplementDirectOnInstance =  getSRPathsWithRole("PLM_ImplementLink_Target", oRelSelect, ctx);
					int nSizeListImplementDirectOnInstance = listImplementDirectOnInstance.size();
					// Only exactly one direct path marks the instance as implemented here. Two or
					// more push the total over one, which sends the check to the undefined branch
					// anyway.
					if (nSizeListImplementDirectOnInstance==1)
					{	
						bIMPLOK_on_Instance=true;
						Path oPathSR=listImplementDirectOnInstance.get(0);
						if(isPathBroken(oPathSR, ctx)) bIMPLBroken_on_Instance=true;
					}
					
					
					/*3rd Test Case : implement links whose source is the reference*/
					
					StringList listOfRefImplementsSRSidePIDs = getConnexionsPointingExactlyObjectWithIdWithSRRole((String)stringList.elementAt(0), "PLM_ImplementLink_Source", ctx);
					getConnexionsPointingExactlyObjectWithIdWithSRRole((String)stringList.elementAt(0), "PLM_ImplementLink_Target", ctx);
					
					// Mirrors the instance side, using the target object's physicalid (index 0 of
					// the select result) as the id to search from.
					if(listOfRefImplementsSRSidePIDs.size()>0) bIMPLOK_on_Reference = true;

					listImplementsOnReference = new ArrayList<BusinessObjectWithSelect>();
					

					for(int k = 0 ; k < listOfRefImplementsSRSidePIDs.size() ; k++)
					{
						BusinessObject oImplementBOSelect = new BusinessObject((String)listOfRefImplementsSRSidePIDs.elementAt(k));
						if (oImplementBOSelect.exists(ctx))
						{
							
							StringList selectStmts = new StringList();  
							selectStmts.addElement("physicalid");
							selectStmts.addElement("attribute[" +sObjectExternalUITypeName +"]");
							selectStmts.addElement(PATHS_PATH_+ID); 
							selectStmts.addElement(PATHS_PATH_+PATH_ROLE); 
							selectStmts.addElement(PATHS_PATH_+ELT_PID);
							
							
							BusinessObjectWithSelect oImplementSelect = oImplementBOSelect.select(ctx,selectStmts);
							
							// On a side with a single link, removed and broken exclude each other:
							// the path is either absent or tested for brokenness. The pattern
							// tests below rely on this.
							Path oPathSR = getSRPathWithRole("PLM_ImplementLink_Target", oImplementSelect, ctx);

							if (null != oPathSR)
							{
								if(isPathBroken(oPathSR, ctx)) bIMPLBroken_on_Reference = true;
							}
							else
							{
								bIMPLRemoved_on_Reference = true;
							}
							listImplementsOnReference.add(oImplementSelect);
						}
					}

					HashMap<String, Path> mapPathInstance = new HashMap<String, Path>();
					// Keyed by link id, or by path name for direct paths. They are filled only in
					// the multi-link subcases when WithMultiILDetails is set, so both stay empty
					// in the single-link case.
					HashMap<String, Path> mapPathReference = new HashMap<String, Path>();
					 
					//--------------------------
					// Case 1: at most one implement link on the instance and at most one on the reference
					//--------------------------
					if( (listOfInstImplementsSRSidePIDs.size()+nSizeListImplementDirectOnInstance) <= 1 && listOfRefImplementsSRSidePIDs.size()<=1  ) {
						
						// The tests below are independent ifs. With at most one link per side, at
						// most one of them matches. Some combinations match none: an instance and
						// a reference both implemented, not broken and not removed leave the
						// buffer empty, and it is filled below with the no-pattern code.
						if((!bIMPLOK_on_Instance) && (!bIMPLOK_on_Reference)  ) {
							sbResult.append(PTRNCHKD_I_NOTIMPL_R_NOTIMPL);
						}
						if((!bIMPLOK_on_Instance) && bIMPLOK_on_Reference && (!bIMPLBroken_on_Reference) && (!bIMPLRemoved_on_Reference) ) {
							sbResult.append(PTRNCHKD_I_NOTIMPL_R_OK);
						}
						if((!bIMPLOK_on_Instance) && bIMPLOK_on_Reference && bIMPLBroken_on_Reference ) {
							sbResult.append(PTRNCHKD_I_NOTIMPL_R_BROKEN);
						}
						if(bIMPLOK_on_Instance && bIMPLBroken_on_Instance && (!bIMPLRemoved_on_Instance) && bIMPLOK_on_Reference && (!bIMPLBroken_on_Reference) && (!bIMPLRemoved_on_Reference) ) 
						{
							sbResult.append(PTRNCHKD_I_BROKEN_R_OK);
						}
						if(bIMPLOK_on_Instance && bIMPLBroken_on_Instance && bIMPLOK_on_Reference && bIMPLBroken_on_Reference ) 
						{
							sbResult.append(PTRNCHKD_I_BROKEN_R_BROKEN);
						}
						if(bIMPLOK_on_Instance && bIMPLBroken_on_Instance && (!bIMPLOK_on_Reference) ) 
						{
							sbResult.append(PTRNCHKD_I_BROKEN_R_NOTIMPL);
						}
						if(bIMPLOK_on_Instance && (!bIMPLBroken_on_Instance) && (!bIMPLRemoved_on_Instance) && (!bIMPLOK_on_Reference) ) 
						{
							sbResult.append(PTRNCHKD_I_OK_R_NOTIMPL);
						}
						if(bIMPLOK_on_Instance && (!bIMPLBroken_on_Instance) && (!bIMPLRemoved_on_Instance) && bIMPLOK_on_Reference && bIMPLBroken_on_Reference  ) 
						{
							sbResult.append(PTRNCHKD_I_OK_R_BROKEN);
						}
						if( (!bIMPLOK_on_Instance) && (!bIMPLBroken_on_Instance) && (!bIMPLRemoved_on_Instance) && bIMPLOK_on_Reference && (!bIMPLBroken_on_Reference) && bIMPLRemoved_on_Reference  ) 
						{
							sbResult.append(PTRNCHKD_I_NOTIMPL_R_TREMOVED);
						}
						if( bIMPLOK_on_Instance && bIMPLBroken_on_Instance && (!bIMPLRemoved_on_Instance) && bIMPLOK_on_Reference && (!bIMPLBroken_on_Reference) && (bIMPLRemoved_on_Reference) ) 
						{
							sbResult.append(PTRNCHKD_I_BROKEN_R_TREMOVED);
						}
						if( bIMPLOK_on_Instance && (!bIMPLBroken_on_Instance) && (!bIMPLRemoved_on_Instance) && bIMPLOK_on_Reference && (!bIMPLBroken_on_Reference) && (bIMPLRemoved_on_Reference) ) 
						{
							sbResult.append(PTRNCHKD_I_OK_R_TREMOVED);
						}
						// A removed instance link together with a healthy reference link gives
						// TREMOVED_R_OK.
						if( bIMPLOK_on_Instance && (!bIMPLBroken_on_Instance) && (bIMPLRemoved_on_Instance) && bIMPLOK_on_Reference && (!bIMPLBroken_on_Reference) && (!bIMPLRemoved_on_Reference) ) 
						{
							sbResult.append(PTRNCHKD_I_TREMOVED_R_OK);
						}
						if( bIMPLOK_on_Instance && (!bIMPLBroken_on_Instance) && (bIMPLRemoved_on_Instance) && (!bIMPLOK_on_Reference) ) 
						{
							sbResult.append(PTRNCHKD_I_TREMOVED_R_NOTIMPL);
						}
						if( bIMPLOK_on_Instance && (!bIMPLBroken_on_Instance) && (bIMPLRemoved_on_Instance) && bIMPLOK_on_Reference && bIMPLBroken_on_Reference	&& (!bIMPLRemoved_on_Reference )) 
						{
							sbResult.append(PTRNCHKD_I_TREMOVED_R_BROKEN);
						}
						if( bIMPLOK_on_Instance && (!bIMPLBroken_on_Instance) && (bIMPLRemoved_on_Instance) && bIMPLOK_on_Reference && (!bIMPLBroken_on_Reference)	&& (bIMPLRemoved_on_Reference) ) 
						{
							sbResult.append(PTRNCHKD_I_TREMOVED_R_TREMOVED);
						}
						
					}
					else
					{
						// Reached when the instance total (links plus direct paths) or the
						// reference count exceeds one. For example, one link plus one direct path
						// makes two. The undefined code is always appended here; the analysis
						// below only adds verbose output and the migration flag.
						sbResult.append(PTRNCHKD_PATTERNUNDEFINED);
						
						// The three subcases below cover every way to reach this branch: more than
						// one link on the instance only, on the reference only, or on both.
						if (WithMultiILDetails)
						{
							if( (listOfInstImplementsSRSidePIDs.size()+nSizeListImplementDirectOnInstance)> 1 && (listOfRefImplementsSRSidePIDs.size()<=1)) {
								
								addVerboseInfo("Subcase is : On instance only");
								
								//Check if all target is Equal
								
								addVerboseInfo("Number of Impl Links on instance is : " + (listOfInstImplementsSRSidePIDs.size()+nSizeListImplementDirectOnInstance));
								
								for (int i=0; i < listOfInstImplementsSRSidePIDs.size(); i++) {
									
									String strImplPID=(String)listOfInstImplementsSRSidePIDs.get(i);
									
									BusinessObject oImplementBOSelect = new BusinessObject(strImplPID);
									if (oImplementBOSelect.exists(ctx))
									{
										StringList selectStmts = new StringList();  
										selectStmts.addElement("physicalid");
										selectStmts.addElement("attribute[" +sObjectExternalUITypeName +"]");
										selectStmts.addElement(PATHS_PATH_+ID); 
										selectStmts.addElement(PATHS_PATH_+PATH_ROLE); 
										selectStmts.addElement(PATHS_PATH_+ELT_PID);
										BusinessObjectWithSelect oImplementSelect = oImplementBOSelect.select(ctx,selectStmts);
										Path oPathSR = getSRPathWithRole("PLM_ImplementLink_Target", oImplementSelect, ctx);
										mapPathInstance.put(strImplPID,oPathSR);
									}
								}
								
								for (int i=0; i < nSizeListImplementDirectOnInstance; i++) {
									Path oPathSR=listImplementDirectOnInstance.get(i);
									// Direct paths go into the same map under their path names, so
									// the equality check compares their targets with those of the
									// separate link objects.
									mapPathInstance.put(oPathSR.getName(),oPathSR);
								}
								
								// When this returns true, the delete commands built at the end of
								// the method become possible. Those commands also need
								// WithMultiILAllDetails.
								boolean bIsAllEquals=areAllPathsInMapEquals(mapPathInstance, getContext());
								
								if (bIsAllEquals) {
									addVerboseInfo("all implement links targets are equal");
									// One all-equal side is enough to enable the delete commands.
									// In the both-sides subcase the flag stays set only when
									// both sides are all-equal.
									bISmultiMigrationInst = true;
								}else {
									addVerboseInfo("implement links targets are different");
								}
								
							
								if(WithMultiILAllDetails){
									// Numbering follows the HashMap's iteration order, not the
									// order in which the links were found.
									Iterator domainIterator = mapPathInstance.keySet().iterator();
									int currentILCount = 1;
									while(domainIterator.hasNext()) {
										String strImplPID = (String)domainIterator.next();
										Path oPathSR = mapPathInstance.get(strImplPID);
								
										addVerboseInfo("Impl link " + currentILCount +  " with pid : " +  strImplPID );
									
										
									    printSRPathInfoDetails(oPathSR, ctx, true, true);
									    
									    currentILCount++;
									    
	
								    }
								}
							}
							else {
								
								// Same collection and equality check as the instance subcase,
								// applied only to the reference-side links.
								if( (listOfRefImplementsSRSidePIDs.size()>1) && ((listOfInstImplementsSRSidePIDs.size()+nSizeListImplementDirectOnInstance)<=1) ) {
									addVerboseInfo("Subcase is : On Reference only");
									//Check if all target is equal
									int nTotalNbImplementsRef=listOfRefImplementsSRSidePIDs.size();
									addVerboseInfo("Number of Impl Links on Reference is : " + nTotalNbImplementsRef );
									for (int i = 0; i < nTotalNbImplementsRef ; i++) {
										String strImplPID=(String)listOfRefImplementsSRSidePIDs.get(i);
										
										BusinessObject oImplementBOSelect = new BusinessObject(strImplPID);
										if (oImplementBOSelect.exists(ctx))
										{
											StringList selectStmts = new StringList();  
											selectStmts.addElement("physicalid");
											selectStmts.addElement("attribute[" +sObjectExternalUITypeName +"]");
											selectStmts.addElement(PATHS_PATH_+ID); 
											selectStmts.addElement(PATHS_PATH_+PATH_ROLE); 
											selectStmts.addElement(PATHS_PATH_+ELT_PID);
											BusinessObjectWithSelect oImplementSelect = oImplementBOSelect.select(ctx,selectStmts);
											Path oPathSR = getSRPathWithRole("PLM_ImplementLink_Target", oImplementSelect, ctx);
											mapPathReference.put(strImplPID,oPathSR);
										}
									}
									
									boolean bIsAllEquals=areAllPathsInMapEquals(mapPathReference, getContext());
									
									if (bIsAllEquals) {
										addVerboseInfo("all implement links targets are equal");
										bISmultiMigrationInst = true;
									}else {
										addVerboseInfo("implement links targets are different");
									}
									if(WithMultiILAllDetails){
										Iterator domainIterator = mapPathReference.keySet().iterator();
										int currentILCount = 1;
										while(domainIterator.hasNext()) {
											String strImplPID = (String)domainIterator.next();
											Path oPathSR = mapPathReference.get(strImplPID);
									
											addVerboseInfo("Impl link " + currentILCount +  " with pid : " +  strImplPID );
										
											
											printSRPathInfoDetails(oPathSR, ctx, true, true);
											
											currentILCount++;
											
		
									    }
									}
									
								}else {
									// Both sides are collected, and each map is compared on its
									// own.
									if( ((listOfRefImplementsSRSidePIDs.size())>1) && ((listOfInstImplementsSRSidePIDs.size()+nSizeListImplementDirectOnInstance)>1)) {
										addVerboseInfo("Subcase is : On both Instance and Reference");
										
										addVerboseInfo("Number of Impl Links on instance is : " + (listOfInstImplementsSRSidePIDs.size()+nSizeListImplementDirectOnInstance));
										for (int i=0; i < listOfInstImplementsSRSidePIDs.size(); i++) {
											
											String strImplPID=(String)listOfInstImplementsSRSidePIDs.get(i);
											
											
											BusinessObject oImplementBOSelect = new BusinessObject(strImplPID);
											if (oImplementBOSelect.exists(ctx))
											{
												StringList selectStmts = new StringList();  
												selectStmts.addElement("physicalid");
												selectStmts.addElement("attribute[" +sObjectExternalUITypeName +"]");
												selectStmts.addElement(PATHS_PATH_+ID); 
												selectStmts.addElement(PATHS_PATH_+PATH_ROLE); 
												selectStmts.addElement(PATHS_PATH_+ELT_PID);
												BusinessObjectWithSelect oImplementSelect = oImplementBOSelect.select(ctx,selectStmts);
												Path oPathSR = getSRPathWithRole("PLM_ImplementLink_Target", oImplementSelect, ctx);
												mapPathInstance.put(strImplPID,oPathSR);
											}
										}
										for (int i=0; i < nSizeListImplementDirectOnInstance; i++) {
											Path oPathSR=listImplementDirectOnInstance.get(i);
											mapPathInstance.put(oPathSR.getName(),oPathSR);
										}
										
										// This intermediate result is reused when the reference
										// map is checked below.
										boolean bIsAllEquals=areAllPathsInMapEquals(mapPathInstance, getContext());
										
										if (bIsAllEquals) {
											addVerboseInfo("all implement links targets on instance are equal");
											bISmultiMigrationInst = true;
										}else {
											addVerboseInfo("implement links targets on instance are different");
										}
										if(WithMultiILAllDetails){
											Iterator domainIterator = mapPathInstance.keySet().iterator();
											int currentILCount = 1;
											while(domainIterator.hasNext()) {
												String strImplPID = (String)domainIterator.next();
												Path oPathSR = mapPathInstance.get(strImplPID);
										
												addVerboseInfo("Impl link " + currentILCount +  " with pid : " +  strImplPID );
											
												
												printSRPathInfoDetails(oPathSR, ctx, true, true);
												
												currentILCount++;
												
			
										    }
										}
										
										int nTotalNbImplementsRef=listOfRefImplementsSRSidePIDs.size();
										addVerboseInfo("Number of Impl Links on Reference is : " + nTotalNbImplementsRef );
										for (int i = 0; i < nTotalNbImplementsRef ; i++) {
											String strImplPID= (String)listOfRefImplementsSRSidePIDs.get(i);
											BusinessObject oImplementBOSelectRef = new BusinessObject(strImplPID);
											
											if (oImplementBOSelectRef.exists(ctx))
											{
												StringList selectStmts = new StringList();  
												selectStmts.addElement("physicalid");
												selectStmts.addElement("attribute[" +sObjectExternalUITypeName +"]");
												selectStmts.addElement(PATHS_PATH_+ID); 
												selectStmts.addElement(PATHS_PATH_+PATH_ROLE); 
												selectStmts.addElement(PATHS_PATH_+ELT_PID);
												
												
												BusinessObjectWithSelect oImplementSelect = oImplementBOSelectRef.select(ctx,selectStmts);
												
												Path oPathSR = getSRPathWithRole("PLM_ImplementLink_Target", oImplementSelect, ctx);
												mapPathReference.put(strImplPID,oPathSR);
											}
										}
										
										boolean bIsAllEqualsRef=areAllPathsInMapEquals(mapPathReference, getContext());
										
										if (bIsAllEqualsRef) {
											addVerboseInfo("all implement links targets are equal");
											// Example: when the instance targets all match but the
											// reference targets do not, the flag ends false, so no
											// delete commands are produced.
											bISmultiMigrationInst = bIsAllEquals;
										}else {
											addVerboseInfo("implement links targets are different");
											bISmultiMigrationInst = false;
										}
										if(WithMultiILAllDetails){
											Iterator domainIterator = mapPathReference.keySet().iterator();
											int currentILCount = 1;
											while(domainIterator.hasNext()) {
												String strImplPID = (String)domainIterator.next();
												Path oPathSR = mapPathReference.get(strImplPID);
										
												addVerboseInfo("Impl link " + currentILCount +  " with pid : " +  strImplPID );
											
												
												printSRPathInfoDetails(oPathSR, ctx, true, true);
												
												currentILCount++;
												
			
										    }
										}
									}	
								}
							}
						}
					}
					
					// The caller's buffer is taken to be empty on entry. This fills it with the
					// no-pattern code when no test above matched.
					if (sbResult.toString().equals("") ) sbResult.append(PTRNFND_NOPATTERNFOUND);

					// The report runs for every matched code, including the undefined code from
					// the multi-link branch.
					if(!(sbResult.toString().equals("")) && !(sbResult.toString().equals(PTRNFND_NOPATTERNFOUND)))
					{
						//An Instance is detected
						//=======================
						Relationship oCurBO = new Relationship(strInstanceRelationPID );


						//--------------------------------------------------------------------------------------
						//---------------------- Current Instance Data Infos --------------------------------
						//-----------------------------------------------------------------------------------
						addVerboseInfo("CURRENT INSTANCE");
						printInstanceInfos(oCurBO,ctx,true,true,true);
						
						
						//--------------------------------------------------------------------------------------
						//---------------------- Reference  Infos --------------------------------------------
						//-----------------------------------------------------------------------------------
						if (bWithFullInfos) {
							// The search for VPMReference objects runs only for the
							// not-implemented-on-both-sides code, and only with full infos.
							if(sbResult.toString().equals(PTRNCHKD_I_NOTIMPL_R_NOTIMPL)) {
									
								BusinessObject oRefCurrentBO = oCurBO.getTo();
	
								if(oRefCurrentBO.exists(ctx)) {
	
									int refRefCount= 0;
								
									// I'm dealing with the VPMReference only
									String refPLMExtributeValue=getAttributeValueFromBusinessObject(oRefCurrentBO,sObjectExternalUITypeName,ctx);
	
									String KEY_STRING=null;
									
									// The search key is the first 13 characters of the external
									// ID. For example, "ABCDEFGHIJKLMNOP" gives "ABCDEFGHIJKLM",
									// and an ID of 10 characters is used whole.
									if(refPLMExtributeValue.length()>=13) {
										KEY_STRING=refPLMExtributeValue.substring(0,13);
									}else {
										KEY_STRING=refPLMExtributeValue;
									}
	
									addVerboseInfo("Searching for VPMReference with matching PLM_ExternalID : " +KEY_STRING);
	
	
	
									//Building your query object :
									Query vplmQuery = new Query();
	
									vplmQuery.setBusinessObjectType(MappingManager.nameMapping() ? "VPLMtyp/VPMReference":"VPMReference");
									vplmQuery.setOwnerPattern("*");
	
									Set<String> vaultSet = new HashSet<String>();
	
	
									// The vault names found for the VPMReference class are joined
									// with commas into a single vault pattern. The set removes
									// duplicate names.
									IPLMDictionaryPublicClassItf c = _dico.getClass(ctx, "VPMReference");  
									ArrayList al_vaultnames      = new ArrayList(); 
									ArrayList al_vaultids      = new ArrayList(); 
									_dico.retrieveVaults(ctx, c, null , al_vaultnames, al_vaultids ); 
									vaultSet.addAll(al_vaultnames);
	
									StringJoiner sjVaultJoiner = new StringJoiner(",");
									
									for (String str : vaultSet) {
										sjVaultJoiner.add(str);
									}
								    String sVault = sjVaultJoiner.toString();
									
									
									addVerboseInfo("===> Vault Pattern : " +sVault);
									
									// When no vault names come back, the search falls back to the
									// "vplm" vault.
									if (sVault.isEmpty()) sVault=vplmVault;
									
									vplmQuery.setVaultPattern(sVault);
	
									// Matches VPMReference objects whose external ID attribute
									// matches the 13-character key.
									vplmQuery.setWhereExpression("attribute["+sObjectExternalUITypeName+"] match '"+ KEY_STRING +"'");		
	
	
	
									StringList objSelects = new StringList();
									objSelects.addElement("physicalid");
	
	
	
	
	
									//Starting the search and obtaining a resultset iterator
									QueryIterator queryIterator =  vplmQuery.getIterator(ctx, objSelects, (short) 20);
									try {
	
	
	
									//looping over the matching results
									while(queryIterator.hasNext()) {
	
										BusinessObjectWithSelect oRefRoot = (BusinessObjectWithSelect) queryIterator.next();
										// Only results that still exist are counted and printed.
										// The total is reported after the loop.
										if(oRefRoot.exists(ctx))  {
											refRefCount++;
											
											printReferenceInfos(oRefRoot , ctx, true,true);
	
										}
	
									}
	
									addVerboseInfo("Number of Reference with matching PLMExternal_ID: " + refRefCount);
									} finally {
									// The iterator is closed once the loop ends, also when it ends with an exception.
									if(queryIterator!=null) queryIterator.close();
									}
	
	
								}
	
	
	
							}
							
							// This listing runs for every matched code when full infos is on, not
							// only after the reference search. The list holds only links whose
							// objects existed when collected.
							for (int i=0 ; i<listImplementsOnReference.size(); i++) {
							
								BusinessObjectWithSelect oImplementAllOnReference=listImplementsOnReference.get(i);
								// A null entry is skipped, so the listing never stops partway
								// through.
								if (null == oImplementAllOnReference ) continue;
															
								String strPIDAllImplementOnReference=getAttributeValueFromBusinessObject(oImplementAllOnReference, "physicalid", ctx);
								
								addVerboseInfo("REF. OCC. REF. SCOPE LINK (PID:" +strPIDAllImplementOnReference+ ")");
								
									
								Path oPathSR = getSRPathWithRole("", oImplementAllOnReference, ctx);
								
								addVerboseInfo(" TARGET:" );
								if(oPathSR!=null) {
									
									printSRPathInfo(oPathSR, ctx, true, true);
								}
								else
								{
									addVerboseInfo(" SR Removed");
								}
							}

						}

						
						// The map is never null, so this is true only after a multi-link subcase
						// filled the instance map (WithMultiILDetails set and more than one
						// instance link).
						if  (mapPathInstance != null && mapPathInstance.isEmpty()==false) {
							
							
							ArrayList<Path> listePath=new ArrayList<>(mapPathInstance.values());
							// All collected instance paths are passed together, in the map's
							// order.
							printBasicSRInfoForRepairing(listePath);
						
							Collection<Path> setReference = mapPathReference.values();

							// The reference map is empty in the instance-only subcase, so an empty
							// collection can reach this call.
							printBrokenTargetPathIdWithNotMigratedInstanceToBeRemoved( setReference,ctx);
															
						}
						
						
						//--------------------------------------------------------------------------------------
						//---------------------- INSTANCE IMPLEMENT LINK infos -------------------------------
						//-----------------------------------------------------------------------------------
						for (int i=0 ; i<listImplementsOnInstance.size(); i++) {
						
							// The loop always runs over the instance links, but prints only when
							// full infos is on.
							if (bWithFullInfos) {
							
								BusinessObjectWithSelect oImplementAllOnInstance=listImplementsOnInstance.get(i);
								if (null == oImplementAllOnInstance ) continue;
								
	
								BusinessObject oImplementOnInstance = new BusinessObject(oImplementAllOnInstance.getObjectId());
								BusinessObject oImplementOnReference = null;
								if (listImplementsOnReference.size()==1) {
									BusinessObjectWithSelect oRefImplementBoSelect= listImplementsOnReference.get(0);
									oImplementOnReference =new BusinessObject(oRefImplementBoSelect.getObjectId());
								}
								
								if (listImplementsOnReference.size()>1) {
								}
								
								String strPIDAllImplementOnInstance=getAttributeValueFromBusinessObject(oImplementAllOnInstance, "physicalid", ctx);
								
								addVerboseInfo("INST. OCC. IMPL. LINK (PID:" +strPIDAllImplementOnInstance+ ")");
								
									
								// Uses the same target role as the collection step, so a link
								// reported "SR Removed" here was also flagged removed when the
								// instance was classified.
								Path oPathSR = getSRPathWithRole("PLM_ImplementLink_Target", oImplementAllOnInstance, ctx);
								
								addVerboseInfo(" TARGET:" );
								if(oPathSR!=null) {
									
									printSRPathInfo(oPathSR, ctx, true, true);
								}
								else
								{
									addVerboseInfo(" SR Removed");
								}
							}
							
						}
						
						if (listImplementsOnInstance.size()==0 && bWithFullInfos) {
							
							if (listImplementsOnReference.size()==1) {
								BusinessObjectWithSelect oRefImplementBoSelect= listImplementsOnReference.get(0);
								BusinessObject oImplementOnReference =new BusinessObject(oRefImplementBoSelect.getObjectId());
							}
							
							if (listImplementsOnReference.size()>1) {
							}
							
						}
						
						// Delete commands need both multi-link flags. The migration flag can only
						// be set when WithMultiILDetails is on, and the commands are only written
						// when WithMultiILAllDetails is also on.
						if (WithMultiILAllDetails) {
							if (bISmultiMigrationInst && null != listOfInstImplementsSRSidePIDs) {
								
								// Exactly one link survives. Example: 3 separate links and no
								// direct path delete links 1 and 2 and keep link 0. With 2 links
								// and 1 direct path, both links are deleted and the direct path is
								// kept.
								for (int i=0 ; i<listOfInstImplementsSRSidePIDs.size(); i++) {
									
									//the first implement link is removed only when direct SR paths are present on the instance
									if ((i == 0 && nSizeListImplementDirectOnInstance > 0) || i != 0) {
										sbMQLCmd.append("delete bus ");
										sbMQLCmd.append((String)listOfInstImplementsSRSidePIDs.get(i));
										sbMQLCmd.append(" ;\n");
									}
									
								}
								
								// Direct paths after the first are deleted as paths by name. The
								// first direct path is never deleted.
								for (int i=0 ; i<nSizeListImplementDirectOnInstance; i++) {
									
									if (i > 0) {
										Path oPathSR= listImplementDirectOnInstance.get(i);
										
										sbMQLCmd.append("delete path ");
										sbMQLCmd.append(oPathSR.getName());
										sbMQLCmd.append(" ;\n");
									}
									
								}
								
								// On the reference side the first link is kept and every later one
								// is deleted, whatever the instance side holds.
								for (int i=0 ; i< listOfRefImplementsSRSidePIDs.size() ; i++) {
									
									if (i > 0) {
										sbMQLCmd.append("delete bus ");
										sbMQLCmd.append((String)listOfRefImplementsSRSidePIDs.get(i));
										sbMQLCmd.append(" ;\n");
									}
									
								}
							}
						}
					}
				}
				
				} finally {
				// This closes the object opened above, also when an exception was thrown before it.
				oInstBO_Select.close(ctx);	
				}
			}	
		}
		catch (MatrixException e) {e.printStackTrace(); throw e;}
		
	}

}
