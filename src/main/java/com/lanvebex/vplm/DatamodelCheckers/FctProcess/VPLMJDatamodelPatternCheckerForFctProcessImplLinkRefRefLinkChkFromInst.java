/*
 * Classifies the implement-link state of one instance relationship and of the reference it points
 * to, and appends a pattern code to the report builder. The reference is read first, and only for
 * a CreateAssembly discipline are the implement-link objects aimed at the instance and at the
 * reference gathered. Semantic-relation paths held directly by the instance are gathered too, and
 * all of these become linked, broken and target-removed flags. With at most one link per side the
 * flags select one named pattern. More links give the undefined pattern, optional verbose detail
 * and, when every target matches and full details are on, delete commands in the repair builder.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Adds the reference-side comparison to the inherited checker; the codes below are the values
 * internCheckForPatterns can append to the report.
 */
public class VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst
		extends VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx {
	/**
	 * Each code names the instance state after I_ and the reference state after R_: NOTIMPL means
	 * no implement link, OK a link with an intact target, BROKEN a target path judged broken,
	 * TREMOVED a link object with no target path.
	 */
	protected static String PTRNCHKD_I_NOTIMPL_R_OK      = "PTRNCHKD_I_NOTIMPL_R_OK";
	protected static String PTRNCHKD_I_NOTIMPL_R_BROKEN  = "PTRNCHKD_I_NOTIMPL_R_BROKEN";
	protected static String PTRNCHKD_I_BROKEN_R_OK       = "PTRNCHKD_I_BROKEN_R_OK";
	protected static String PTRNCHKD_I_BROKEN_R_BROKEN   = "PTRNCHKD_I_BROKEN_R_BROKEN";
	protected static String PTRNCHKD_I_BROKEN_R_NOTIMPL  = "PTRNCHKD_I_BROKEN_R_NOTIMPL";
	protected static String PTRNCHKD_I_OK_R_NOTIMPL      = "PTRNCHKD_I_OK_R_NOTIMPL";
	protected static String PTRNCHKD_I_OK_R_BROKEN       = "PTRNCHKD_I_OK_R_BROKEN";
	protected static String PTRNCHKD_I_NOTIMPL_R_TREMOVED= "PTRNCHKD_I_NOTIMPL_R_TREMOVED";
	protected static String PTRNCHKD_I_BROKEN_R_TREMOVED = "PTRNCHKD_I_BROKEN_R_TREMOVED";
	protected static String PTRNCHKD_I_OK_R_TREMOVED     = "PTRNCHKD_I_OK_R_TREMOVED";

	/**
	 * Codes for an instance whose only link object has no target path, paired with each reference
	 * state.
	 */
	protected static String PTRNCHKD_I_TREMOVED_R_NOTIMPL           = "PTRNCHKD_I_TREMOVED_R_NOTIMPL";
	protected static String PTRNCHKD_I_TREMOVED_R_OK                = "PTRNCHKD_I_TREMOVED_R_OK";
	protected static String PTRNCHKD_I_TREMOVED_R_BROKEN            = "PTRNCHKD_I_TREMOVED_R_BROKEN";
	protected static String PTRNCHKD_I_TREMOVED_R_TREMOVED          = "PTRNCHKD_I_TREMOVED_R_TREMOVED";

	private static final String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
    private static final String PATHS_SELECTABLE      = "paths[" + _PATH_TYPE_AS_STRING_ + "]";
    private static final String PATH_SUBSELECTABLE    = ".path";
    /**
     * Prefix for selects through each semantic-relation path; for example, PATHS_PATH_ + ID gives
     * paths[SemanticRelation].path.id.
     */
    private static final String PATHS_PATH_           = PATHS_SELECTABLE + PATH_SUBSELECTABLE + ".";
    private static final String PATH_ROLE             = "attribute[RoleSemantics]";

    private static final String ID                    = "id";
    private static final String ELT_PID               = "element.physicalid";
	/**
	 * Set per instance; when true, every gathered link object is printed with its target once a
	 * pattern is reported.
	 */
	private boolean             bWithFullInfos        = false;
	/**
	 * Static, so each construction overwrites the value used by every instance of this class; it
	 * enables the subcase, count and equality lines in the multi-link case.
	 */
	private static boolean      WithMultiILDetails    = false;
	/**
	 * Also static; it enables per-link path details in the multi-link case and must be true for
	 * any repair command to be written.
	 */
	private static boolean      WithMultiILAllDetails = false;
	public VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst(Object o, Context iContext,
	        boolean WithFullInfos, boolean WithAdditionalILInformations, boolean WithAdditionalILINstancesDetails) {
		super(o, iContext);
		bWithFullInfos        = WithFullInfos;
		WithMultiILDetails    = WithAdditionalILInformations;
		WithMultiILAllDetails = WithAdditionalILINstancesDetails;
	}
	/**
	 * Lists every code internCheckForPatterns can append, including the inherited undefined code
	 * used for the multi-link case; PTRNFND_NOPATTERNFOUND is not in the list.
	 */
	protected List<String> internGetListOfPatternsChecked(){
		return Arrays.asList(
		        PTRNCHKD_I_NOTIMPL_R_OK
		       ,PTRNCHKD_I_NOTIMPL_R_BROKEN
		       ,PTRNCHKD_I_BROKEN_R_OK
		       ,PTRNCHKD_I_BROKEN_R_BROKEN
	           ,PTRNCHKD_I_BROKEN_R_NOTIMPL
		       ,PTRNCHKD_I_OK_R_NOTIMPL
		       ,PTRNCHKD_I_OK_R_BROKEN

		       ,PTRNCHKD_I_NOTIMPL_R_TREMOVED
		       ,PTRNCHKD_I_BROKEN_R_TREMOVED
		       ,PTRNCHKD_I_OK_R_TREMOVED

		       ,PTRNCHKD_I_TREMOVED_R_NOTIMPL
		       ,PTRNCHKD_I_TREMOVED_R_OK
		       ,PTRNCHKD_I_TREMOVED_R_BROKEN
		       ,PTRNCHKD_I_TREMOVED_R_TREMOVED

		       ,PTRNCHKD_PATTERNUNDEFINED
		);
	}
	/**
	 * Expects a RelationshipWithSelect with physicalid and to.id selected; the cast runs before
	 * the null test, so any other non-null type fails with ClassCastException. Nothing is appended
	 * when the reference is missing or its discipline is not CreateAssembly.
	 */
	protected void internCheckForPatterns(Object currentobject
			                             ,Context iContext
			                             ,StringBuilder outReportList
			                             ,StringBuilder outRepairCmdsList)throws Exception {
		/*
			O / O : Hierarchy Instance / Hierarchy Reference Reference
			X : No Hierarchy
			R : Removed

		    * I -> In : Instance, R -> Ref : Reference
		          R<br>
				  OK|NOTIMPL|BROKEN|TREMOVED<br>
		I<br>
		OK|O<br>
		X<br>
		BROKEN|O<br>
		R<br>
 		*/
		RelationshipWithSelect Rws = (RelationshipWithSelect)currentobject;
		// A null object returns with both builders untouched.
		if(null==Rws) return;
		String CurrentInstanceRelPid                   = (String)Rws.getSelectData("physicalid");
		String CurrentReferenceBusId                   = (String)Rws.getSelectData("to.id");
		// Each flag is 0 or 1 and is set once any link on that side shows the condition:
		// ImplLinked means at least one link, VIRBroken a broken target path, VIRTremoved a link
		// object with no target path.
		int nIImplLinked=0;
		int nRImplLinked=0;
		int nIVIRBroken          = 0;
		int nRVIRBroken          = 0;
		int nIVIRTremoved        = 0;
		int nRVIRTremoved        = 0;
		Path Rpath               = null;
		// Link objects kept so they can be printed after classification when full infos are
		// requested.
		ArrayList<BusinessObjectWithSelect> BusWithSelectlistForI = new ArrayList<BusinessObjectWithSelect>();
		ArrayList<BusinessObjectWithSelect> BusWithSelectlistForR = new ArrayList<BusinessObjectWithSelect>();

		// Only the multi-link detail branches can set this, and it gates the repair commands at
		// the end.
		boolean bAllTargetsEqual=false;
		try {
 		StringList slReference = new StringList();
		BusinessObject iRef = new BusinessObject(CurrentReferenceBusId);
		// A reference that does not exist yields no report at all, not even
		// PTRNFND_NOPATTERNFOUND.
		if(iRef.exists(iContext)){
			iRef.open(iContext);
			try {
			slReference.addElement("physicalid");
			final String sAttributeNamePLMEntityExtID = "PLMEntity.PLM_ExternalID";
			slReference.addElement(sAttributeNamePLMEntityExtID);
			slReference.addElement("PLMEntity.V_discipline");
			// Values are read by position, with index 0 as physicalid and index 2 as the
			// discipline, so the order of the elements added above must be kept.
			StringList slReferenceValue = this.getAttributeValueFromBusinessObject(iRef, slReference, iContext);
			// Only CreateAssembly references are checked; any other discipline leaves
			// outReportList as it was.
			if(((String)slReferenceValue.elementAt(2)).equalsIgnoreCase("CreateAssembly")){
				/*Inst*/
			  	StringList CnxPids=getConnexionsPointingExactlyObjectWithIdWithSRRole(CurrentInstanceRelPid,"PLM_ImplementLink_Source", iContext);
			  	getConnexionsPointingExactlyObjectWithIdWithSRRole(CurrentInstanceRelPid,"PLM_ImplementLink_Target", iContext);
				// Any returned pid counts as a link, even when the object below turns out not to
				// exist.
				if(CnxPids.size()>0){
					nIImplLinked=1;
				}
				for (int icnxp = 0; icnxp < CnxPids.size(); icnxp++) {
					BusinessObject bo = new BusinessObject((String)CnxPids.elementAt(icnxp));
					if(bo.exists(iContext)){
						StringList wssl = new StringList();
						// The same five selects are used for every link object in this method.
						wssl.add("physicalid");wssl.add("attribute["+sAttributeNamePLMEntityExtID+"]");wssl.add(PATHS_PATH_+ ID);wssl.add(PATHS_PATH_ + PATH_ROLE);wssl.add(PATHS_PATH_ + ELT_PID);
						BusinessObjectWithSelect bows = bo.select(iContext,wssl);
						// A link with no target path marks the instance side as target-removed; a
						// present but broken path marks it broken.
						Path Ipathi = this.getSRPathWithRole("PLM_ImplementLink_Target", bows, iContext);	
						if(this.isPathBroken(Ipathi , iContext) && null != Ipathi){
							nIVIRBroken=1;
						}
						if(Ipathi==null){
							nIVIRTremoved=1;
						}
						BusWithSelectlistForI.add(bows);
					}
				}
				
				// Paths with the target role carried by the instance relationship itself; exactly
				// one of them counts as a link and is checked for breakage, while two or more are
				// only counted in nrSrPath.
				ArrayList<Path> Iprd = this.getSRPathsWithRole("PLM_ImplementLink_Target", Rws, iContext);
				int nrSrPath = Iprd.size();
				if(nrSrPath==1){
					nIImplLinked=1;
					if(this.isPathBroken(Iprd.get(0) , iContext)){
						nIVIRBroken=1;
					}
				}
				
				
				
				// The same gathering is done for the reference, keyed by the physicalid read
				// above; the reference has no direct-path check.
				StringList Rcnxpids=getConnexionsPointingExactlyObjectWithIdWithSRRole((String)slReferenceValue.elementAt(0),"PLM_ImplementLink_Source", iContext);
				getConnexionsPointingExactlyObjectWithIdWithSRRole((String)slReferenceValue.elementAt(0),"PLM_ImplementLink_Target", iContext);
				if(Rcnxpids.size()>0){
					nRImplLinked=1;
				}
				for (int icnxpR = 0; icnxpR < Rcnxpids.size(); icnxpR++) {
					BusinessObject bo = new BusinessObject((String)Rcnxpids.elementAt(icnxpR));
					if(bo.exists(iContext)){
						StringList wssl = new StringList();
						wssl.add("physicalid");wssl.add("attribute["+sAttributeNamePLMEntityExtID+"]");wssl.add(PATHS_PATH_ + ID);wssl.add(PATHS_PATH_ + PATH_ROLE);wssl.add(PATHS_PATH_ + ELT_PID);
						BusinessObjectWithSelect bows = bo.select(iContext,wssl);
						Path Rpathi = this.getSRPathWithRole("PLM_ImplementLink_Target", bows, iContext);	
						if(null != Rpathi && this.isPathBroken(Rpathi , iContext)){
							nRVIRBroken=1;
						}
						if(Rpathi==null){
							nRVIRTremoved=1;
						}
						BusWithSelectlistForR.add(bows);
					}
				}
				// Filled only in the multi-link detail branches, keyed by link object pid or by
				// path name; a repeated key keeps a single entry.
				HashMap<String, Path> mapIpath = new HashMap<String, Path>();
				HashMap<String, Path> mapRpath = new HashMap<String, Path>();
				
				
				// Single-link case: at most one link on the instance, counting connection objects
				// and direct paths together, and at most one on the reference. Example: one
				// connection plus one direct path gives 2, so the else branch reports undefined.
				if((CnxPids.size()+nrSrPath)<=1 && Rcnxpids.size()<=1){
					// When neither side has a removed target, the nested tests choose the pattern
					// from the linked and broken flags; removed targets are handled by the
					// separate tests below.
					if(!(nRVIRTremoved==0&&nIVIRTremoved==0)){/*PB on cnx*/
					}else{
						/*None PB on cnx*/
						if(nIImplLinked==0){
							if(nRImplLinked==1){
								if(nRVIRBroken==1){
									outReportList.append(PTRNCHKD_I_NOTIMPL_R_BROKEN);//CASE NUMBER 2
								} else{
									outReportList.append(PTRNCHKD_I_NOTIMPL_R_OK);
								}
							}
						} else {
							if(nIVIRBroken==1){
								if(nRImplLinked==0){
									outReportList.append(PTRNCHKD_I_BROKEN_R_NOTIMPL);//CASE NUMBER 4 //TODO delete Instance or ReConnect to reference
								} else {
									if(nRVIRBroken==1){
										outReportList.append(PTRNCHKD_I_BROKEN_R_BROKEN);//CASE NUMBER 6
									} else {
										outReportList.append(PTRNCHKD_I_BROKEN_R_OK);//CASE NUMBER 5
									}
								}
							} else {
								if(nRImplLinked==0){
									outReportList.append(PTRNCHKD_I_OK_R_NOTIMPL);//CASE NUMBER 3
								} else {
									// An intact link on both sides appends nothing, so the result
									// becomes PTRNFND_NOPATTERNFOUND.
									if(nRVIRBroken==1){
										outReportList.append(PTRNCHKD_I_OK_R_BROKEN);
									}
								}
							}}}
					// With one link per side, broken and removed cannot both be set on the same
					// side, so at most one of these tests matches. Each needs a removed flag, so
					// none adds to a pattern from the block above.
					if(nIImplLinked==0 && nIVIRBroken==0 && nIVIRTremoved==0
							&& nRImplLinked==1 && nRVIRBroken==0 && nRVIRTremoved==1){
						outReportList.append(PTRNCHKD_I_NOTIMPL_R_TREMOVED);
					}
					if(nIImplLinked==1 && nIVIRBroken==1 && nIVIRTremoved==0
							&& nRImplLinked==1 && nRVIRBroken==0 && nRVIRTremoved==1){
						outReportList.append(PTRNCHKD_I_BROKEN_R_TREMOVED);
					}
					if(nIImplLinked==1 && nIVIRBroken==0 && nIVIRTremoved==0
							&& nRImplLinked==1 && nRVIRBroken==0 && nRVIRTremoved==1){
						outReportList.append(PTRNCHKD_I_OK_R_TREMOVED);
					}
					/*Instance Target Removed*/
					if(nIImplLinked==1 && nIVIRBroken==0 && nIVIRTremoved==1
							&& nRImplLinked==0 && nRVIRBroken==0 && nRVIRTremoved==0){
						outReportList.append(PTRNCHKD_I_TREMOVED_R_NOTIMPL);
					}
					if(nIImplLinked==1 && nIVIRBroken==0 && nIVIRTremoved==1
							&& nRImplLinked==1 && nRVIRBroken==0 && nRVIRTremoved==0){
						outReportList.append(PTRNCHKD_I_TREMOVED_R_OK);
					}
					if(nIImplLinked==1 && nIVIRBroken==0 && nIVIRTremoved==1
							&& nRImplLinked==1 && nRVIRBroken==1 && nRVIRTremoved==0){
						outReportList.append(PTRNCHKD_I_TREMOVED_R_BROKEN);
					}
					if(nIImplLinked==1 && nIVIRBroken==0 && nIVIRTremoved==1
							&& nRImplLinked==1 && nRVIRBroken==0 && nRVIRTremoved==1){
						outReportList.append(PTRNCHKD_I_TREMOVED_R_TREMOVED);
					}
				}else{
					// The multi-link case always reports undefined; the rest of this branch only
					// adds verbose detail and may set bAllTargetsEqual.
					outReportList.append(PTRNCHKD_PATTERNUNDEFINED);
					if(WithMultiILDetails){
						// Exactly one of the three subcases applies, because this branch means at
						// least one side has more than one link.
						if(CnxPids.size()+nrSrPath>1 && Rcnxpids.size()<=1){/*I More than 1 implement Link / I On both Sourcelink or Hierarchical Sr*/
							this.addVerboseInfo("Subcase is : On instance only");
							this.addVerboseInfo("Number of Impl Links on instance is : "+(CnxPids.size()+nrSrPath));
							for (int icnxpI = 0; icnxpI < CnxPids.size(); icnxpI++) {
								String pid = (String)CnxPids.get(icnxpI);
								BusinessObject boi = new BusinessObject(pid);
								if(boi.exists(iContext)){
									StringList wssl = new StringList();
									wssl.add("physicalid");wssl.add("attribute["+sAttributeNamePLMEntityExtID+"]");wssl.add(PATHS_PATH_+ ID);wssl.add(PATHS_PATH_ + PATH_ROLE);wssl.add(PATHS_PATH_ + ELT_PID);
									BusinessObjectWithSelect bows = boi.select(iContext,wssl);
									Path path = this.getSRPathWithRole("PLM_ImplementLink_Target", bows, iContext);
									mapIpath.put(pid, path);
								}
							}
							// Direct paths are keyed by name, the same value later written in the
							// delete path commands.
							for (int ipI = 0; ipI < Iprd.size(); ipI++) {
								String pid = Iprd.get(ipI).getName();
								mapIpath.put(pid, Iprd.get(ipI));
							}
							
								// bAllTargetsEqual is set when this side reports equal targets.
								// When both sides are compared, it stays true only if both do.
								boolean bAllEquals = this.areAllPathsInMapEquals(mapIpath,this.getContext());
								if(bAllEquals){this.addVerboseInfo("all implement links targets are equal");bAllTargetsEqual=true;}else{this.addVerboseInfo("implement links targets are different");}
								if(WithMultiILAllDetails){
									// HashMap iteration order is unspecified, so the Impl link
									// numbers need not follow the order in which links were
									// gathered.
									Iterator<String> Itr  = mapIpath.keySet().iterator();
									int ImplCount=1;
									while(Itr.hasNext()){
										String pid    = Itr.next();
										Path   srPath = mapIpath.get(pid);
										this.addVerboseInfo("Impl link "+ImplCount+ " with pid : "+pid);
										this.printSRPathInfoDetails(srPath,iContext,true,true);
										ImplCount++;
									}
								}
									
						}else if(CnxPids.size()+nrSrPath<=1 && Rcnxpids.size()>1){/*R More than 1 implement Link */
							this.addVerboseInfo("Subcase is : On Reference only");
							int pathSize = Rcnxpids.size();
							this.addVerboseInfo("Number of Impl Links on Reference is : "+pathSize);
							
							for (int icnxpr = 0; icnxpr < Rcnxpids.size(); icnxpr++) {
								String pid = (String)Rcnxpids.get(icnxpr);
								BusinessObject bor = new BusinessObject(pid);
								if(bor.exists(iContext)){
									StringList wssl = new StringList();
									wssl.add("physicalid");wssl.add("attribute["+sAttributeNamePLMEntityExtID+"]");wssl.add(PATHS_PATH_+ ID);wssl.add(PATHS_PATH_ + PATH_ROLE);wssl.add(PATHS_PATH_ + ELT_PID);
									BusinessObjectWithSelect bows = bor.select(iContext,wssl);
									Path path = this.getSRPathWithRole("PLM_ImplementLink_Target", bows, iContext);	
									mapRpath.put(pid, path);
								}
							}
								boolean bAllEquals = this.areAllPathsInMapEquals(mapRpath,this.getContext());
								if(bAllEquals){this.addVerboseInfo("all implement links targets are equal");bAllTargetsEqual=true;}else{this.addVerboseInfo("implement links targets are different");}
								if(WithMultiILAllDetails){
								Iterator<String> Rtr  = mapRpath.keySet().iterator();
								int ImplCount=1;
								while(Rtr.hasNext()){
									String pid    = Rtr.next();
									Path   srPath = mapRpath.get(pid);
									this.addVerboseInfo("Impl link "+ImplCount+ " with pid : "+pid);
									this.printSRPathInfoDetails(srPath,iContext,true,true);
									ImplCount++;
								}
								}
						}else if (Rcnxpids.size()>1 && CnxPids.size()+nrSrPath>1){
							/*More than 1 implement Link from instance and reference point to provider*/
							this.addVerboseInfo("Subcase is : On both Instance and Reference");
							this.addVerboseInfo("Number of Impl Links on instance is : "+(CnxPids.size()+nrSrPath));
							for (int icnxpI = 0; icnxpI < CnxPids.size(); icnxpI++) {
								String pid = (String)CnxPids.get(icnxpI);
								BusinessObject boi = new BusinessObject(pid);
								if(boi.exists(iContext)){
									StringList wssl = new StringList();
									wssl.add("physicalid");wssl.add("attribute["+sAttributeNamePLMEntityExtID+"]");wssl.add(PATHS_PATH_+ ID);wssl.add(PATHS_PATH_ + PATH_ROLE);wssl.add(PATHS_PATH_ + ELT_PID);
									BusinessObjectWithSelect bows = boi.select(iContext,wssl);
									Path path = this.getSRPathWithRole("PLM_ImplementLink_Target", bows, iContext);
									mapIpath.put(pid, path);
								}
							}
							for (int ipI = 0; ipI < Iprd.size(); ipI++) {
								String pid = Iprd.get(ipI).getName();
								mapIpath.put(pid, Iprd.get(ipI));
							}
							
								boolean bAllEquals = this.areAllPathsInMapEquals(mapIpath,this.getContext());
								if(bAllEquals){this.addVerboseInfo("all implement links targets on instance are equal");bAllTargetsEqual=true;}else{this.addVerboseInfo("implement links targets on instance are different");}
								if(WithMultiILAllDetails){
									Iterator<String> Itr  = mapIpath.keySet().iterator();
									int ImplCount=1;
									while(Itr.hasNext()){
										String pid    = Itr.next();
										Path   srPath = mapIpath.get(pid);
										this.addVerboseInfo("Impl link "+ImplCount+ " with pid : "+pid);
										this.printSRPathInfoDetails(srPath,iContext,true,true);
										ImplCount++;
									}
								}
							int pathSize = Rcnxpids.size();
							this.addVerboseInfo("Number of Impl Links on Reference is : "+pathSize);
							
							for (int icnxpr = 0; icnxpr < Rcnxpids.size(); icnxpr++) {
								String pid = (String)Rcnxpids.get(icnxpr);
								BusinessObject bor = new BusinessObject(pid);
								if(bor.exists(iContext)){
									StringList wssl = new StringList();
									wssl.add("physicalid");wssl.add("attribute["+sAttributeNamePLMEntityExtID+"]");wssl.add(PATHS_PATH_+ ID);wssl.add(PATHS_PATH_ + PATH_ROLE);wssl.add(PATHS_PATH_ + ELT_PID);
									BusinessObjectWithSelect bows = bor.select(iContext,wssl);
									Path path = this.getSRPathWithRole("PLM_ImplementLink_Target", bows, iContext);	
									mapRpath.put(pid, path);
								}
							}
								// The reference comparison overwrites bAllEquals and clears
								// bAllTargetsEqual when the reference targets differ.
								bAllEquals = this.areAllPathsInMapEquals(mapRpath,this.getContext());
								if(bAllEquals){this.addVerboseInfo("all implement links targets are equal");}else{this.addVerboseInfo("implement links targets are different");bAllTargetsEqual=false;}
								if(WithMultiILAllDetails){
								Iterator<String> Rtr  = mapRpath.keySet().iterator();
								int ImplCount=1;
								while(Rtr.hasNext()){
									String pid    = Rtr.next();
									Path   srPath = mapRpath.get(pid);
									this.addVerboseInfo("Impl link "+ImplCount+ " with pid : "+pid);
									this.printSRPathInfoDetails(srPath,iContext,true,true);
									ImplCount++;
								}
								}
						}
					}
				}if(outReportList.toString().equals("")) {outReportList.append(PTRNFND_NOPATTERNFOUND);}
				// Instance details are printed for any reported pattern, the undefined one
				// included.
				if(!outReportList.toString().equals("") && !outReportList.toString().equals(PTRNFND_NOPATTERNFOUND)){
					Relationship CurrentRel = new Relationship(CurrentInstanceRelPid);
					this.addVerboseInfo("CURRENT INSTANCE");
					this.printInstanceInfos(CurrentRel, iContext, true, true, true);
					// Only the multi-link instance subcases fill mapIpath, so repair hints for
					// instance targets appear only then.
					if(null!=mapIpath && !mapIpath.isEmpty()){
						this.printBasicSRInfoForRepairing(new ArrayList<Path>(mapIpath.values()));
						this.printBrokenTargetPathIdWithNotMigratedInstanceToBeRemoved(mapIpath.values(),iContext);
					}
					
					// With full infos, every reference link object is printed with its target
					// path, or " SR Removed" when it has none.
					if(bWithFullInfos){
						for (int i = 0; i < BusWithSelectlistForR.size(); i++) {
							BusinessObjectWithSelect bows = BusWithSelectlistForR.get(i);
							if(null!=bows){
								this.addVerboseInfo("REF. REF. SCOPE LINK (PID:"+this.getAttributeValueFromBusinessObject(bows, "physicalid", iContext)+")");
								Rpath = this.getSRPathWithRole("PLM_ImplementLink_Target", bows, iContext);	
								this.addVerboseInfo(" TARGET:");
								if(Rpath!=null){this.printSRPathInfo(Rpath,iContext,true,true);}
								    else{this.addVerboseInfo(" SR Removed");}
							}
						}
					}
					// Instance link objects are printed the same way, but only when full infos are
					// on.
					for (int i = 0; i < BusWithSelectlistForI.size(); i++) {
						if(bWithFullInfos){
							BusinessObjectWithSelect bows = BusWithSelectlistForI.get(i);
							if(null !=bows){
								BusinessObject bo2 = new BusinessObject(bows.getObjectId());
								BusinessObject bor2=null;
								if(BusWithSelectlistForR.size()==1){
									bor2=new BusinessObject(BusWithSelectlistForR.get(0).getObjectId());
									
								}
								
								if(BusWithSelectlistForR.size()>1){
									
								}
								this.addVerboseInfo("INST. OCC. IMPL. LINK (PID:"+this.getAttributeValueFromBusinessObject(bows, "physicalid", iContext)+")");
								Path path = this.getSRPathWithRole("PLM_ImplementLink_Target", bows, iContext);
							this.addVerboseInfo(" TARGET:");
								if(path!=null){this.printSRPathInfo(path,iContext,true,true);}
								else{this.addVerboseInfo(" SR Removed");}
							}
						}
					}
					if(BusWithSelectlistForI.size()==0 && bWithFullInfos){
						BusinessObject bor2=null;
						if(BusWithSelectlistForR.size()==1){
							bor2=new BusinessObject(BusWithSelectlistForR.get(0).getObjectId());
						}
						
						if(BusWithSelectlistForR.size()>1){
						}
					}
					// Delete commands are produced only when full instance details were requested
					// and all compared targets were found equal. Without that,
					// outRepairCmdsList is left untouched.
					if(WithMultiILAllDetails){/*print listed path to be removed on the scope*/
						if(bAllTargetsEqual && null!=CnxPids){
							for (int i = 0; i < CnxPids.size(); i++) {
								// The first connection object is kept only when the instance has
								// no direct path. Example: CnxPids [a,b] with one direct path
								// deletes a and b and keeps the path; CnxPids [a,b,c] with no
								// direct path keeps a and deletes b and c.
								if(i!=0 || (i==0&&Iprd.size()>0)){
									outRepairCmdsList.append("delete bus ");
									outRepairCmdsList.append((String)CnxPids.get(i));
									outRepairCmdsList.append(" ;");
									outRepairCmdsList.append("\n");
								}
							}
							// Every direct path after the first is deleted, so exactly one
							// implement link survives on the instance side.
							for (int i = 0; i < Iprd.size(); i++) {
								if(i!=0){
									outRepairCmdsList.append("delete path ");
									outRepairCmdsList.append(Iprd.get(i).getName());
									outRepairCmdsList.append(" ;");
									outRepairCmdsList.append("\n");
								}
							}
							// The first reference connection is always kept and every later one is
							// deleted. This runs whenever bAllTargetsEqual is set.
							for (int i = 0; i < Rcnxpids.size(); i++) {
								if(i!=0){
									outRepairCmdsList.append("delete bus ");
									outRepairCmdsList.append((String)Rcnxpids.get(i));
									outRepairCmdsList.append(" ;");
									outRepairCmdsList.append("\n");
								}
							}
						}
					}
					}
			}	
			} finally {
				// Runs after any exception as well, so the reference opened above is closed on
				// every path out of this block.
				iRef.close(iContext);
			}
		}
		} catch (MatrixException e) {
			// A MatrixException is printed and passed on to the caller, as is any other exception.
			e.printStackTrace();
			throw e;
		}	
	}
}
