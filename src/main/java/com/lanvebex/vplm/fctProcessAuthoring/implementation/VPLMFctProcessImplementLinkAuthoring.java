/*
 * Authors implement links and scope links between process-side entities and product-side entities,
 * then keeps the dependent links consistent. A single implement link takes one of two forms. On a
 * reference it is a DELFmiProcessImplementCnx connection holding a source and a target semantic
 * relation. On an instance it is a SemanticRelation path added to the instance relationship.
 * createImplementLink checks type patterns, existing links and scope before writing either form.
 * The scope-link methods create, delete or move a reference-level connection, then delete, trim or
 * reroute the implement links of the instances below it through deleteImplementLinks and
 * internalCreateImplementLinks. Most writing methods start a transaction on the shared
 * getContext() Context when none is active and never commit it themselves.
 */
package com.lanvebex.vplm.fctProcessAuthoring.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdIDBaseServices;
import com.lanvebex.platform.model.services.queries.QueryServices;
import com.lanvebex.vplm.InternalServices.TCLParser;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IConfiguredEntityAuthoringModeler;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IFilterableAuthoringModeler;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IFilterableAuthoringServices;
import com.lanvebex.vplm.config.interfaces.IPublicConfigurationServices;
import com.lanvebex.vplm.config.nav.effectivity.EffectivityExpression;
import com.lanvebex.vplm.config.nav.effectivity.EffectivityPathInformation;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IFilterableOccurencesServices;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.fctProcessAuthoring.interfaces.IVPLMFctProcessImplementLinkAuthoring;
import com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessImplementLinkNav;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessImplementLinkNav;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessNav;
import com.lanvebex.vplm.fctProcessNav.services.VPLMFctProcessNavServices;
import com.lanvebex.vplm.fctProcessNav.utility.MBOMILImpactDiagnosis;
import com.lanvebex.vplm.fctProcessNav.utility.MBOMILOutputAndErrorInfo;
import com.lanvebex.vplm.fctProcessNav.utility.MBOMILRelationInformation;
import com.lanvebex.vplm.fctProcessNav.utility.MBOMSLOutputInfo;
import com.lanvebex.vplm.modeler.PLMxConnectionTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.entity.VPLMILEntityFactory;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.io.BufferedReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Create ImplementLink relationships between PPR topological instances
 */
public class VPLMFctProcessImplementLinkAuthoring extends VPLMFctProcessImplementLinkNav implements
		IVPLMFctProcessImplementLinkAuthoring {
	
	/**
	 * Logger used by the bulk list-based methods, which wrap their work in entry/exit calls and
	 * trace intermediate ids; the single-link methods in the first half of the class print to
	 * standard output instead.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	// select parameters
	private static final String sel_Owner = "owner.physicalid";

	/**
	 * Attribute select keys of a SemanticRelation path; the PathQuery where clause in
	 * deleteImplementLink writes attribute[RoleSemantics] and owner.physicalid out inline, so a
	 * change of key name has to be made there as well.
	 */
	private static final String sel_RoleSemantics = "attribute[RoleSemantics]";
        private static final String sel_Semantics = "attribute[Semantics]";	
	private static final String sel_AppIndex = "attribute[AppIndex]";
	private static final String sel_Role = "attribute[Role]";
	private static final String sel_IDRel = "attribute[IDRel]";
        private static final String sel_PrivateData = "attribute[PrivateData]";
        private static final String sel_OutOfScopes = "attribute[OutOfScopes]";
        
        /**
         * Per-element select keys of a path; deleteImplementLinks requests element.type,
         * element.physicalid, element.logicalid and element.majorid inline in its MQL query and
         * reads the answers back by position, not by these names.
         */
        private static final String sel_TargetPIDs = "element.physicalid";
        private static final String sel_TargetLIDs = "element.logicalid";
        private static final String sel_TargetMIDs = "element.majorid";
        private static final String sel_TargetTypes = "element.type";
        private static final String sel_ProxyStamps = "element.proxystamp";
        private static final String sel_ProxyStampRelevancies = "element.relevant";
        
	private static final String sel_SyncDomain = "attribute[SyncDomain]";
	private static final String sel_SyncSpec = "attribute[SyncSpec]";
	private static final String sel_SyncValue = "attribute[SyncValue]";
	
	private static final String sel_Value = "value";
	

        /**
         * Basic selectables read from a class business object before its PLMID is rebuilt with
         * PLMIDService.convertToPLMID(type, pid, lid, mid); the three ids go into that call in
         * exactly this physical, logical, major order.
         */
        private static final String _PID = "physicalid";	
	private static final String _LID = "logicalid";	
	private static final String _MID = "majorid";	
	private static final String _TYPE = "type";	
	
	public VPLMFctProcessImplementLinkAuthoring() {
		super();
	}

	/**
	 * The package name and the modeler name resolve to the same fixed string.
	 */
	@Override
	public String getModelerPackageName(){
		return "VPLMImplementLinkAuthoring";
	}

	@Override
	public String getModelerName(){
		return "VPLMImplementLinkAuthoring";
	}

	
	/**
	 * @param iEntity
	 * @return true is iEntity can be casted into a Reference Entity, false
	 *         otherwise
	 */
	protected boolean isEntityDefARef(PLMxEntityDef iEntity) {
		boolean isReference = false;
		try {
			// The test is made on the full PLM type through the dictionary. A PLMxModelerException
			// is printed and swallowed, so a failed lookup reports false just like a type that is
			// not a reference, and an entity can come out as neither reference nor instance.
			if(PLMDictionaryServices.inheritFromType(getContext(), iEntity.getPLMType(), "PLMCORE/PLMCoreReference"))
				isReference =  true;
			else
				isReference = false;
		} catch (PLMxModelerException e) {
			e.printStackTrace();
		}
		return isReference;
	}

	/**
	 * @param iEntity
	 * @return true if iEntity can be casted into an Instance Entity, false
	 *         otherwise
	 */
	protected boolean isEntityDefAnInst(PLMxEntityDef iEntity) {
		boolean isInstance = false;
		try {
			// Same dictionary test as isEntityDefARef, against the core instance type; a failed
			// lookup also yields false, and several callers treat "not a reference" as "instance"
			// without asking this method.
			if(PLMDictionaryServices.inheritFromType(getContext(), iEntity.getPLMType(), "PLMCORE/PLMCoreInstance"))
				isInstance =  true;
			else
				isInstance = false;
		} catch (PLMxModelerException e) {
			e.printStackTrace();
		}
		
		return isInstance;
	}

	/**
	 * Get whether the object is an EBOMClass or not
	 * 
	 * @param iEntityStrPLMID : the entity PLMID
	 * @return true if iEntityStrPLMID has the type of an EBOM Class, false otherwise
	 */
	protected boolean isEntityAClass(String iEntityStrPLMID) throws PLMxModelerException 
	{		
		// Only the type segment parsed out of the PLMID is examined; no database read happens. The
		// prefix test separates the two CBP families: RelationClass does not start with Class, so
		// a relation class returns false here and true from isEntityARelationClass, while a CBP
		// type with neither prefix returns false from both.
		String strEntityType = PLMIDService.convertToPLMID(iEntityStrPLMID).getTypeName();
		if(PLMDictionaryServices.isCBPType(strEntityType))
		{
			Context	ctx = getContext();
			Hashtable	hProperties = new Hashtable();
			Object specObject = null;
			String strName = "";
			String strValue = "";			
			if(strEntityType.startsWith("Class"))
				{
				return true;
				}
		}
		return false;
	}

	/**
	 * Get whether the object is an EBOMRelationClass or not
	 * 
	 * @param iEntityStrPLMID : the entity PLMID
	 * @return true if iEntityStrPLMID has the type of an EBOM RelationClass, false otherwise
	 */
	protected boolean isEntityARelationClass(String iEntityStrPLMID) throws PLMxModelerException 
	{		
		// Mirror of isEntityAClass with the RelationClass prefix; a non-CBP type always returns
		// false before the prefix is looked at.
		String strEntityType = PLMIDService.convertToPLMID(iEntityStrPLMID).getTypeName();
		if(PLMDictionaryServices.isCBPType(strEntityType))
		{	
			Context	ctx = getContext();
			Hashtable	hProperties = new Hashtable();
			Object specObject = null;
			String strName = "";
			String strValue = "";			
			if(strEntityType.startsWith("RelationClass"))
				{
				return true;
				}
		}
		return false;
	}

	/**
	 * Returns boolean depending if the iPath has an IRPC in its extremity or not
	 * 
	 * @param iPath: a path in VPLM
	 * @return true if iPath has an IRPC on the first element, false otherwise
	 */
	protected boolean isPathIRPC(PLMxEntityPath iPath) 
	{	
		// Only the first element of the path decides. A path counts as IRPC when that element's
		// type is not a CBP type, so any path starting with a Class or RelationClass element is
		// handled by createImplementLink as the class pattern, whatever follows it.
		String strImplementedExtremity = iPath.get(0);
		System.out.println("[VPLMImplementLinkAuthoring::isPathIRPC]--> Checking PLMID : " +strImplementedExtremity);
		String strEntityType = PLMIDService.convertToPLMID(strImplementedExtremity).getTypeName();
		System.out.println("[VPLMImplementLinkAuthoring::isPathIRPC]--> Type of object is : " +strEntityType);
		return !PLMDictionaryServices.isCBPType(strEntityType); 
	}
	/**
	 * Builds the Hashtable to check the authorized pattern
	 * 
	 * @return the Hashtable to check the authorized pattern
	 */
	protected Hashtable<String, ArrayList<String>> buildAuthorizedPatterns()
	{		
		// Keys are implementing type names and values list the kinds a target must belong to;
		// checkImplementLinkPattern climbs the implementing type's parents until it finds a key
		// here. A new table is built on every call. When a relation type is given, only entries
		// containing a hyphen are read, as relation-element pairs; the entries listed here carry
		// no hyphen.
		Hashtable<String, ArrayList<String>> hPatterns = new Hashtable();
		
		// process on ref
		ArrayList<String> alRef = new ArrayList<String>();
		alRef.add("VPMReference");
		alRef.add("Part");
		hPatterns.put("DELFmiFunctionReference", alRef);

		// process on instance
		ArrayList<String> alInst = new ArrayList<String>();
		alInst.add("VPMInstance");
		alInst.add("EBOM-Part");
		hPatterns.put("DELFmiFunctionInstance", alInst);

		ArrayList<String> alResourceRef = new ArrayList<String>();
		
		return hPatterns;
	}
	/**
	 * Return the real type of this entity in VPLM from it's PLMID The iType
	 * returned is typeName. The full type, including the package in the
	 * dictionary, is "typePackage/typeName"
	 * 
	 * @param iEntityStrPLMID
	 *            id of an entity in VPLM
	 * @return type (without the package)
	 * @throws PLMxModelerException
	 */
	protected String getTypeOfEntity(String iEntityStrPLMID) throws PLMxModelerException
	{		
		try 
		{
			String strEntityType = PLMIDService.convertToPLMID(iEntityStrPLMID).getTypeName();
			if(null == strEntityType)
				return null;
			System.out.println("[VPLMImplementLinkAuthoring::getTypeOfEntity]--> Type of object is : " +strEntityType);
			// Drops the package: everything up to and including the first slash goes, so
			// pkg/VPMReference gives VPMReference. With no slash indexOf returns -1, the substring
			// starts at 0 and the name comes back whole. Any exception, such as an unparsable
			// PLMID, is printed and turns into null.
			return strEntityType.substring(strEntityType.indexOf("/")+1);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Checks whether an Implement Link is authorized between two specific type
	 * of entity Only the simple pattern is checked, no configuration model
	 * 
	 * @param iTypeSource
	 *            first type of entity (only type, not full type with package)
	 * @param iTypeTarget
	 *            second type of entity (only type, not full type with package)
	 * @param hAuthorizedPattern
	 *            hand-made Hashtable containing all authorized patterns
	 * @return true if this pattern is authorized
	 */
	protected boolean checkImplementLinkPattern(String iTypeSource, String iTypeTarget, String iTypeTargetRel, Hashtable<String, ArrayList<String>> hAuthorizedPattern, Context iCtx)
	{
		// Returns true as soon as one rule fits. When the source type has no key, the method
		// recurses on the source class's dictionary parent, so a subtype inherits its ancestors'
		// rules. The climb stops at a matching key, at a parent whose name is null, or at any
		// exception, which is printed and gives false. Example: a source type with no key of its
		// own climbs to DELFmiFunctionReference, then the target class is tested against
		// VPMReference and Part.
		try
		{
			IPLMDictionaryPublicItf itfDico = new IPLMDictionaryPublicFactory().getDictionary();		
		
			IPLMDictionaryPublicClassItf itfObjSrc = itfDico.getClass(iCtx, iTypeSource);
			
			 if ( iTypeTargetRel == null )
			 {
				 System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Authorization Rule search for : "+iTypeSource+" --> "+iTypeTarget+";");
			 } 
			 else 
			 {	 
				 System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Authorization Rule search for : "+iTypeSource+" --> "+iTypeTarget+"-"+iTypeTargetRel+";");
			 }
		        
			
			// look for existing pattern
			if(hAuthorizedPattern.containsKey(iTypeSource))
			{
				
				ArrayList<String> alAuthorizedType = hAuthorizedPattern.get(iTypeSource);
				
				// With no relation type the target is looked up as a plain class and tested with
				// isKindOf against each listed kind in turn; the first kind it belongs to
				// authorizes the link.
				if ( iTypeTargetRel == null )
				{	
					IPLMDictionaryPublicClassItf itfRelationSrc = itfDico.getClass(iCtx, iTypeTarget);
					 
					// check authorized pattern
					for(int i=0; i<alAuthorizedType.size(); i++)					
					{
						if(itfRelationSrc != null && itfRelationSrc.isKindOf(iCtx, alAuthorizedType.get(i)) ) 
						 {	
							System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Authorization Rule found !"); 	
								
							System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Rule is : "+iTypeSource+" --> "+alAuthorizedType.get(i) +";"); 	
							
							return true;							
						}	
					}	
				} 
				else
				{
					// With a relation type, the target is looked up as a relation class and the
					// scoping element as a class; both must match the two halves of the same
					// hyphenated entry for the rule to apply.
					IPLMDictionaryPublicRelationClassItf itfRelationSrc = itfDico.getRelationClass(iCtx, iTypeTarget);
					IPLMDictionaryPublicClassItf itfRelElemSrc = itfDico.getClass(iCtx, iTypeTargetRel);
					 
					// check authorized pattern: only "relation-element" rules apply here
					for(int i=0; i<alAuthorizedType.size(); i++)					
					{
						if (alAuthorizedType.get(i).contains("-"))
						{
							// Split at the first hyphen: an entry RelA-ElemB gives RelA as the
							// required relation kind and ElemB as the required element kind; a
							// second hyphen would stay inside the element half.
							String strPathRelSrc = alAuthorizedType.get(i).substring(0,alAuthorizedType.get(i).indexOf("-"));
							String strPathRelTgt = alAuthorizedType.get(i).substring(alAuthorizedType.get(i).indexOf("-")+1);						
							
							if(itfRelationSrc != null && itfRelationSrc.isKindOf(iCtx, strPathRelSrc) && 
							   itfRelElemSrc != null && itfRelElemSrc.isKindOf(iCtx, strPathRelTgt)
							   ) 
							 {	
								System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Authorization Rule found !"); 	
									
								System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Rule is : "+iTypeSource+" --> "+alAuthorizedType.get(i) +";"); 	
								
								return true;							
							}	
						}
					}						
				}							
			}
			else
			{
				System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkPattern]--> Authorization Rule not found. Trying with the parent of implementing");	
				
				// No key for this type: retry with its dictionary parent. A parent that cannot be
				// obtained ends in the catch below and yields false rather than an exception.
				String strParentName = itfObjSrc.getParent(iCtx).getName();
				
				if(strParentName == null)
					return false;
				
				return checkImplementLinkPattern(strParentName, iTypeTarget, iTypeTargetRel, hAuthorizedPattern, iCtx);
			}
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
			return false;
		}

		// Reached when the source key exists but no listed kind matches the target, so the climb
		// to parents does not happen in that case.
		return false;
	}

	/**
	 * Opens the first element of the path as an instance and returns the reference that owns it;
	 * the casts require that first element to be an instance and its owner to be a reference.
	 */
	protected PLMxReferenceEntity getImplementingScopeRef(PLMxEntityPath iImplementing)throws PLMxModelerException {
		PLMxReferenceEntity ownerAggregatingImplementingObject;
		PLMxRefInstanceEntity implementingEntity;
		implementingEntity = (PLMxRefInstanceEntity)openEntity(iImplementing.get(0));
		ownerAggregatingImplementingObject = (PLMxReferenceEntity)openEntity(implementingEntity.getOwnerPLMIdentifier());
		return ownerAggregatingImplementingObject;
		
	}
	
	/**
	 * Two cases. For a relation-class element the scope is the class at the relationship's from
	 * end, rebuilt as a Class/<type> PLMID from its physical, logical and major ids. Otherwise it
	 * is the owner reference of the instance. A MatrixException while reading the relationship is
	 * logged and the method returns null.
	 */
	protected PLMxEntityPath getImplementedScopeRef(PLMxEntityPath iImplemented, Context iCtx)throws PLMxModelerException {
		PLMxReferenceEntity ownerAggregatingImplementedObject;
		PLMxEntityPath path = null;
		
		if (isEntityARelationClass(iImplemented.get(0))) {
			
			PLMIDInterface RelationPlmidInterface = PLMIDService.convertToPLMID(iImplemented.get(0));
			
			String strPid = RelationPlmidInterface.getPid();
			Relationship relEBOMClass = new Relationship(strPid);
			try {
				relEBOMClass.open(iCtx);
				BusinessObject ebomClass = relEBOMClass.getFrom();
				String[] strSelectTable = new String[] {_PID, _LID, _MID };
				BusinessObjectWithSelect bows = ebomClass.select(iCtx, new StringList(strSelectTable));
				
				String pid = bows.getSelectData(_PID);
				String lid = bows.getSelectData(_LID);
				String mid = bows.getSelectData(_MID);
				
				// The Class package prefix is added by hand because the business object only
				// reports its type name, and convertToPLMID needs package/type.
				String strTypePackage =  "Class" +"/"+  ebomClass.getTypeName();
				PLMIDInterface classPlmidInterface = PLMIDService.convertToPLMID(strTypePackage, pid, lid, mid);
				String strClassPLMID = classPlmidInterface.toPLMQLFormat();
				path = new PLMxEntityPath(strClassPLMID);
				
			} catch (MatrixException e) {
				System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> Scope Implement link not found from owner of implementingObject");
			}
		} else {		
			ownerAggregatingImplementedObject = (PLMxReferenceEntity)openEntity(((PLMxRefInstanceEntity)openEntity(iImplemented.get(0))).getOwnerPLMIdentifier());
			path = new PLMxEntityPath(ownerAggregatingImplementedObject);		
		}	
		
		return path;
		
	}

	
	
	/**
	 * Decides whether a scope-level link already ties the implementing side to the implemented
	 * side. It first asks what the implementing instance's owner reference implements. If nothing,
	 * it searches from the implemented side for a link of path length 1, one set directly on the
	 * reference or class. Otherwise it compares the first element of each found path with the
	 * implemented side's owner or class PLMID, ignoring case.
	 */
	protected boolean checkScopeLinkExistence(PLMxEntityPath iImplementingObject, PLMxEntityPath iImplementedObject, Context iCtx)throws PLMxModelerException {
		
		boolean isIL = false;
		
		PLMxReferenceEntity ownerAggregatingImplementingObject = null;	
		
		ownerAggregatingImplementingObject = getImplementingScopeRef(iImplementingObject);
		
		PLMxEntityDef[][] implementingLinks = super.getImplemented(IVPLMFctProcessImplementLinkNav.implLinkNavPathMode.complete, new PLMxEntityDef[]{ownerAggregatingImplementingObject});			
		
		// The implementing owner implements nothing: search in the opposite direction, from the
		// scope of the implemented side, for a link pointing at it.
		if(implementingLinks == null){
			
			System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> No Implement link found from owner of implementingObject");
			
			// Relation-class target: its scope is the class at the from end of the relationship,
			// rebuilt as a PLMID the same way getImplementedScopeRef does.
			if (isEntityARelationClass(iImplementedObject.get(0))) {
							
				PLMIDInterface RelationPlmidInterface = PLMIDService.convertToPLMID(iImplementedObject.get(0));
				
				String strPid = RelationPlmidInterface.getPid();
				Relationship relEBOMClass = new Relationship(strPid);
				try {
					relEBOMClass.open(iCtx);

					BusinessObject ebomClass = relEBOMClass.getFrom();			
					String[] strSelectTable = new String[] {_PID, _LID, _MID };
					BusinessObjectWithSelect bows = ebomClass.select(iCtx, new StringList(strSelectTable));
					
					String pid = bows.getSelectData(_PID);
					String lid = bows.getSelectData(_LID);
					String mid = bows.getSelectData(_MID);
					
					String strTypePackage =  "Class" +"/"+  ebomClass.getTypeName();
					PLMIDInterface classPlmidInterface = PLMIDService.convertToPLMID(strTypePackage, pid, lid, mid);
					String strClassPLMID = classPlmidInterface.toPLMQLFormat();;

					PLMxEntityPath classPath = new PLMxEntityPath(strClassPLMID);
					
					// Lists the links that point at the class; a returned path of length 1 targets
					// the class itself rather than an occurrence inside it.
					implementingLinks = super.getImplementing(IVPLMFctProcessImplementLinkNav.implLinkNavPathMode.complete, classPath);
								
					if(implementingLinks == null){
						
						System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> No Implement link found from owner of implementedObject1");
						
						return isIL;
					}
						
					for (int idx=0; idx<implementingLinks.length; idx++) {
						PLMxEntityPath currentEntPath = new PLMxEntityPath(implementingLinks[idx]);
						// Length 1 means the link lands directly on the class or reference, which
						// is the shape a scope link has; longer occurrence-level paths do not
						// count.
						if (currentEntPath.length() == 1){
							
							System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> Scope Implement link defined");
							
							return true;							
						}							
					}		
					
					System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> No Implement link found from owner of implementedObject2");	
					
					return isIL;
					
				} catch (Exception e) {
					
					// Any failure while reading the relationship or listing links is reported as
					// "no scope link".
					return isIL;
				} 			
				
			} else {
				
				// Plain instance target: the scope is the instance's owner reference, and the same
				// length-1 test is applied to the links that point at it.
				PLMxEntityPath ownerAggregatingImplementedObj = getImplementedScopeRef(iImplementedObject, iCtx);			
				PLMxReferenceEntity ims = (PLMxReferenceEntity)openEntity(ownerAggregatingImplementedObj.get(0));
				
				implementingLinks = super.getImplementing(IVPLMFctProcessImplementLinkNav.implLinkNavPathMode.complete, new PLMxEntityDef[]{ims});
				
				if(implementingLinks == null){
					
					System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> No Implement link found from owner of implementedObject3");
					
					return isIL;
				}
				
				
				for (int idx=0; idx<implementingLinks.length; idx++) {
					
					PLMxEntityPath currentEntPath = new PLMxEntityPath(implementingLinks[idx]);
					if (currentEntPath.length() == 1){							
						
						System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> Scope Implement link defined");
						
						isIL = true;
						return isIL;							
					}							
				}

				
				System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> No Implement link found from owner of implementedObject4");
				
				return isIL;
			}
		
		}
		else {

			// The implementing owner already implements something: the link counts as a scope link
			// when one of those paths starts at the implemented side's scope.
			if (isEntityARelationClass(iImplementedObject.get(0))) {
			
				PLMIDInterface RelationPlmidInterface = PLMIDService.convertToPLMID(iImplementedObject.get(0));
				
				String strPid = RelationPlmidInterface.getPid();
				Relationship relEBOMClass = new Relationship(strPid);
				try {
					relEBOMClass.open(iCtx);

					BusinessObject ebomClass = relEBOMClass.getFrom();			
					String[] strSelectTable = new String[] {_PID, _LID, _MID };
					BusinessObjectWithSelect bows = ebomClass.select(iCtx, new StringList(strSelectTable));
					
					String pid = bows.getSelectData(_PID);
					String lid = bows.getSelectData(_LID);
					String mid = bows.getSelectData(_MID);
					
					String strTypePackage =  "Class" +"/"+  ebomClass.getTypeName();
					PLMIDInterface classPlmidInterface = PLMIDService.convertToPLMID(strTypePackage, pid, lid, mid);
					String strClassPLMID = classPlmidInterface.toPLMQLFormat();;
					
					for (int idx=0; idx<implementingLinks.length; idx++) {
						
						PLMxEntityPath currentEntPath = new PLMxEntityPath(implementingLinks[idx]);
						
						String currentEntityId = currentEntPath.get(0);
						
						// Full PLMID strings are compared without regard to case; a match ends the
						// search with true.
						if (currentEntityId.equalsIgnoreCase(strClassPLMID)) {
							
							System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> Scope Implement link defined");
							
							isIL = true;
							return isIL;
						}		
					}
					
				} catch (MatrixException e) {
					
					System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> Scope Implement link not found from owner of implementingObject1");	
					
					return isIL;
				}
				
				// No path started at the class; execution falls through to the common false return
				// at the end of the method.
				System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> Scope Implement link not found from owner of implementingObject2");
			
			} else {
				
				// For an instance target the comparison key is the PLMID of the reference that
				// owns the implemented instance, opened through super.openEntity.
				PLMxReferenceEntity ownerAggregatingImplementedObject = (PLMxReferenceEntity)super.openEntity(((PLMxRefInstanceEntity)super.openEntity(iImplementedObject.get(0))).getOwnerPLMIdentifier());
				
				for (int idx=0; idx<implementingLinks.length; idx++) {
					PLMxEntityPath currentEntPath = new PLMxEntityPath(implementingLinks[idx]);
					String currentEntityId = currentEntPath.get(0);
					if (currentEntityId.equalsIgnoreCase(ownerAggregatingImplementedObject.getPLMIdentifier())) {
						
						System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> Scope Implement link defined");
						
						isIL = true;
						return isIL;
					}		
				}	
				
				System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> Scope Implement link not found from owner of implementingObject3");					
			

			}
		} 
		
		System.out.println("[VPLMImplementLinkAuthoring::checkScopeLinkExistence]--> Scope Implement link Not found");	
		
		return isIL;
	}
	
	/**
	 * Check if the implementation asked to be created contains valid objects,
	 * is not already defined or conflicting with existing relation
	 * 
	 * @param iImplementingObject
	 *            implementing object PPR topological instance
	 * @param iImplementedObject
	 *            implemented object can be either a topological PPR instance or
	 *            an IRPC path
	 * @param bIsIRPC
	 *            flag true if iImplementedObject is an IRPC path
	 * @return test result true is it can be created
	 */
	protected boolean checkImplementLinkAvailability(PLMxEntityDef iImplementingObject, PLMxEntityPath iImplementedObject, boolean bIsIRPC) throws PLMxModelerException 
	{		
		// Runs the checks in a fixed order and stops at the first refusal: type pattern, then
		// "implementing side already implements something", then integrity and scope checks that
		// depend on the path kind. Any exception anywhere is printed and reported as false, so the
		// caller sees a refusal but never its cause.
		Context ctx = getContext();
		
		try 
			{
			boolean bAuthorized = true;

			// build authorized pattern hand-made Hashtable
			Hashtable<String, ArrayList<String>> hAuthorizedPattern = buildAuthorizedPatterns();

			
			// check pattern of implement link
			String strTypeOfImplementingObject = getTypeOfEntity(iImplementingObject.getPLMIdentifier());
			
			String strScopeType = null;
			// The pattern target is the last element of the path, the deepest occurrence, not the
			// root of the path.
			String strTypeOfImplementedObject = getTypeOfEntity(iImplementedObject.get(iImplementedObject.length() - 1));

			// Class-pattern paths: the type of the object at the to end of a relationship becomes
			// the extra scope type that checkImplementLinkPattern tests against hyphenated rules.
			if (!bIsIRPC) 
				{
				System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Pattern IRPC to ER");
									
				// With more than one element the scope type comes from the last relationship of
				// the path, and any failure while reading it refuses the link.
				if (iImplementedObject.length() > 1){
					System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Scope Occ-rel (many) pattern");
									
					PLMIDInterface RelationPlmidInterface = PLMIDService.convertToPLMID(iImplementedObject.get(iImplementedObject.length() - 1));
					
					String strPid = RelationPlmidInterface.getPid();
					Relationship relEBOMClass = new Relationship(strPid);
					try {
						relEBOMClass.open(ctx);

						BusinessObject ebomScopedClass = relEBOMClass.getTo();			
						String[] strSelectTable = new String[] {_PID, _LID, _MID };
						BusinessObjectWithSelect bows = ebomScopedClass.select(ctx, new StringList(strSelectTable));
						
						String pid = bows.getSelectData(_PID);
						String lid = bows.getSelectData(_LID);
						String mid = bows.getSelectData(_MID);
						
						String strTypePackage =  "Class" +"/"+  ebomScopedClass.getTypeName();
						PLMIDInterface classPlmidInterface = PLMIDService.convertToPLMID(strTypePackage, pid, lid, mid);
						String strClassPLMID = classPlmidInterface.toPLMQLFormat();
						
						strScopeType = getTypeOfEntity(strClassPLMID);
						if (null == strScopeType) {
							return false;
						}
						
					} catch (Exception e) {
						return false;
					}
								
				} else {

					// With one element the same lookup uses that element. A failure here is only
					// logged: strScopeType stays null and the pattern check then treats the target
					// as a plain class.
					PLMIDInterface RelationPlmidInterface = PLMIDService.convertToPLMID(iImplementedObject.get(0));

					String strPid = RelationPlmidInterface.getPid();
					Relationship relEBOMClass = new Relationship(strPid);
					try {
						relEBOMClass.open(ctx);
						System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Scope Occ-rel (only one) pattern");
											
						BusinessObject ebomScopedClass = relEBOMClass.getTo();			
						String[] strSelectTable = new String[] {_PID, _LID, _MID };
						BusinessObjectWithSelect bows = ebomScopedClass.select(ctx, new StringList(strSelectTable));
						
						String pid = bows.getSelectData(_PID);
						String lid = bows.getSelectData(_LID);
						String mid = bows.getSelectData(_MID);
						
						String strTypePackage =  "Class" +"/"+  ebomScopedClass.getTypeName();
						PLMIDInterface classPlmidInterface = PLMIDService.convertToPLMID(strTypePackage, pid, lid, mid);
						String strClassPLMID = classPlmidInterface.toPLMQLFormat();
						
						strScopeType = getTypeOfEntity(strClassPLMID);
						if (null == strScopeType) {
							return false;
						}
						
					} catch (Exception e) {
						System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Scope Ref-BO pattern");
					}
				
				}	
				
			}
					
		
			// A null strScopeType, from IRPC paths or the single-element fallback, selects the
			// plain-class branch of the pattern check.
			if (!checkImplementLinkPattern(strTypeOfImplementingObject, strTypeOfImplementedObject, strScopeType, hAuthorizedPattern, ctx)) 
				{					
					System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> No authorization pattern found");	
					
					return false;
				}
			
			PLMxEntityDef[][] plmDef = null;
				
			// The navigation modeler is obtained by class name; the two branches below ask it
			// different questions for instances and for references.
			IVPLMFctProcessNav vplmFctProcessNavModeler = (IVPLMFctProcessNav)getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
				
			// An instance may carry one implement link only: any implemented object already
			// returned refuses the creation.
			if (isEntityDefAnInst(iImplementingObject)) 
			{
				plmDef = new PLMxEntityDef[1][];
				plmDef[0] = vplmFctProcessNavModeler.getImplementedObject(new PLMxRefInstanceEntity[]{(PLMxRefInstanceEntity)iImplementingObject}, true);
				
				if (plmDef[0] != null && plmDef[0].length > 0) {	
					System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Implement link already defined");
					return false;
				}				
			}
			else 
			 {						
				// For a reference, any non-null answer counts as an existing link and refuses the
				// creation.
				PLMxEntityDef[][] implementingLinks = vplmFctProcessNavModeler.getImplementedObjects((PLMxReferenceEntity)iImplementingObject, true);
				if (implementingLinks != null) {	
					System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Implement link already defined");
					return false;
				}	
			 }
				
			
			System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Implement link asked to be created is not already defined");	
							

			// IRPC target: for an instance, each occurrence of the path must still be valid and a
			// scope link must already exist between the owners; for a reference neither check is
			// made and the link is authorized.
			if (bIsIRPC) 
				{
					if (isEntityDefAnInst(iImplementingObject))					
					{		
						PLMxEntityPath implementingPath =  new PLMxEntityPath(iImplementingObject);
						
						if (!checkOccurrenceIntegrity(iImplementedObject)) {
							System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> At least one occurrence is wrong");	
							return false;
						}
					
						if (!checkScopeLinkExistence(implementingPath, iImplementedObject, ctx)) {
							System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Scope link has not been found");	
							return false;
						}
						
						return bAuthorized;			
						}
					else
					{
						return bAuthorized;
					}

				} 
			else 
			 {
				// Class pattern: only paths starting at a relation class go through the
				// relationship-path integrity and scope checks; a path starting at a Class passes
				// once the pattern and existence checks have passed.
				if (isEntityARelationClass(iImplementedObject.get(0))) {
															
					if (!checkRelationshipsPathIntegrity(iImplementedObject, ctx)) {
						System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> At least one occurrence/relations path is wrong");	
						return false;
					}
					
					if (!checkScopeLinkExistence(new PLMxEntityPath(iImplementingObject), iImplementedObject, ctx)) {
						System.out.println("[VPLMImplementLinkAuthoring::checkImplementLinkAvailability]--> Scope link has not been found");	
						return false;
					}
				}

				return bAuthorized;			
			 }

			
		} 

		catch (Exception e) 
		{		
			e.printStackTrace();
			return false;
		}

	}
	/**
	 * Returns the reference under which a link for this path would be aggregated: the owner for an
	 * instance, the entity itself for a reference. A null path, a null first element, any other
	 * kind of entity or any exception gives null.
	 */
	protected PLMxReferenceEntity getAggregatingRef(PLMxEntityPath iEntityPath) throws PLMxModelerException {
		String strImplementingVPLMObjectP = null;
		PLMxReferenceEntity implementingRef = null;
		try
		{
			if (iEntityPath == null) return implementingRef;

			strImplementingVPLMObjectP = iEntityPath.get(0);
			if (strImplementingVPLMObjectP == null) return null;
			
			PLMxEntityDef vplmEntDef = super.openEntity(strImplementingVPLMObjectP);
			if(isEntityDefAnInst(vplmEntDef)) {
				PLMxRefInstanceEntity implementingEntity = (PLMxRefInstanceEntity)super.openEntity(strImplementingVPLMObjectP);
				implementingRef = (PLMxReferenceEntity)super.openEntity(implementingEntity.getOwnerPLMIdentifier());
			
			} else {		
			if(isEntityDefARef(vplmEntDef)) {
				implementingRef = (PLMxReferenceEntity)vplmEntDef;
			}
			} 
			
			return implementingRef;
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return null;
		}
	}

	/**
	 * Path-based variant: only the first entity of the implementing path is used, the boolean
	 * result is dropped and null is returned on success. A modeler exception is rethrown with its
	 * component and message id kept, any other exception as a generic one.
	 */
	@Deprecated
	public String createImplementLink(PLMxEntityPath iImplementingObject, PLMxEntityPath iImplementedObject) throws PLMxModelerException 
	{
		
		try {
			createImplementLink(iImplementingObject.getFullPath()[0], iImplementedObject, "DELFmiProcessImplementCnx");
			return null;		
		} catch(PLMxModelerException exp) 
			{
			exp.printStackTrace();
			throw(new PLMxModelerException(exp, exp.getComponent(), exp.getMsgId()));
			} 
		catch(Exception exp)
			{
			exp.printStackTrace();
			throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::createImplementLink]", "Exception Error"));
			}
		
	}
	
	/**
	 * Authorization is checked before anything is read, and the link type is fixed to
	 * DELFmiProcessImplementCnx. Both catch branches print and rewrap, so any failure reaches the
	 * caller as a PLMxModelerException.
	 */
	public boolean createImplementLink(PLMxEntityDef iImplementingObject, PLMxEntityPath iImplementedObject) throws PLMxModelerException 
	{
		
		try {
        	
        	// Check if current user is PPR Authoring Webcore authorized
			if(!isPPRAuthoringWebcoreAuthorized()) {
				throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
			}
        	
			return createImplementLink(iImplementingObject, iImplementedObject, "DELFmiProcessImplementCnx");
		} catch(PLMxModelerException exp) 
			{
			exp.printStackTrace();
			throw(new PLMxModelerException(exp, exp.getComponent(), exp.getMsgId()));
			} 
		catch(Exception exp)
			{
			exp.printStackTrace();
			throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::createImplementLink]", "Exception Error"));
			}
	}

	/**
	 * Validates and then writes one implement link in stages: transaction, argument and
	 * availability checks, business-rule check, then the write. The write differs by implementing
	 * kind: a SemanticRelation path on an instance, or a connection on a reference. A refusal at
	 * any stage throws, so a true return means the link was written.
	 */
	private boolean createImplementLink(PLMxEntityDef iImplementingVPLMObject2, PLMxEntityPath iImplementedVPLMObjectP, String iStrImplementLinkType) 
	throws PLMxModelerException 
	{							
		// get the context
		Context ctx = getContext();		

		// Joins the caller's transaction when one is active, otherwise starts one on this Context;
		// the method never commits, leaving that to the caller.
		try 
		{			
			// === start transaction if not running ===				
			if (!ctx.isTransactionActive()) { ctx.start(true); }
						
			// Null arguments are refused before any database access; the component is the argument
			// name and the message id the word null.
			if (null == iImplementingVPLMObject2) 
				throw(new PLMxModelerException("iImplementingObject", "null"));
									
			if (null == iImplementedVPLMObjectP) 
				throw(new PLMxModelerException("iImplementedObject", "null"));
			
			// === check path integrity ===
			boolean bIsIRPC	= isPathIRPC(iImplementedVPLMObjectP);			

			// IRPC-ness, taken from the first path element, decides both the availability rules
			// and how the business-rule target entities are built below.
			if(!checkImplementLinkAvailability(iImplementingVPLMObject2, iImplementedVPLMObjectP, bIsIRPC)) 
			{
				throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::createImplementLink]", "Pattern not authorized"));				
			}
			
			// The template context is used only as the context argument of the business-rule
			// check.
			IPLMTemplateContext ctx2 = PLMxTemplateFactory.newContext(this);
			ctx2.close();

			// For IRPC paths the opened entities of the whole path form the rule target.
			if(bIsIRPC) 
			{		
				PLMxEntityDef[] source =  new PLMxEntityDef[]{iImplementingVPLMObject2};
				PLMxEntityDef[] target =  new PLMxEntityDef[iImplementedVPLMObjectP.length()];
				target =  iImplementedVPLMObjectP.getFullPath();
				
				super.checkRelationEstablishmentBusinessRules(ctx2, "PLM_ImplementLink_Target",
															  getAggregatingRef(new PLMxEntityPath(iImplementingVPLMObject2)),				
															  source, target);
			} 
			else
			{
			
				PLMxEntityDef[] source = new PLMxEntityDef[]{iImplementingVPLMObject2};
				PLMxEntityDef[] target = new PLMxEntityDef[iImplementedVPLMObjectP.length()];
				
				// For class paths each CBP element is turned into an entity carrying its
				// attributes, its name and its database type, built by VPLMILEntityFactory; a
				// non-CBP element leaves its slot in target null.
				for (int idx=0; idx < iImplementedVPLMObjectP.length(); idx++) {
					
					String strElementInPath = iImplementedVPLMObjectP.getFullPathIDs()[idx];
					PLMIDInterface RelationPlmidInterface = PLMIDService.convertToPLMID(strElementInPath);;
					String strEntityType = RelationPlmidInterface.getTypeName();
					
					if(PLMDictionaryServices.isCBPType(strEntityType))
						{	
							Context ctxElem = getContext();
							Hashtable	hProperties = new Hashtable();
							AttributeList alProperties = null;
							String strValue = "";
							String typePackage = ""; 
							
							// A Class element is read as a business object, a RelationClass
							// element as a relationship, both by the physical id taken from the
							// PLMID; the database type name replaces the one parsed from the
							// PLMID.
							if(strEntityType.startsWith("Class"))
							{
								typePackage = "Class";
								
								BusinessObject BO = new BusinessObject(RelationPlmidInterface.getPid());
								alProperties = BO.getAttributes(ctxElem).getAttributes();
								BO.open(ctxElem);
								strValue = BO.getName();
								strEntityType = BO.getTypeName();
								BO.close(ctxElem);				
							}
							else if(strEntityType.startsWith("RelationClass"))
							{
								typePackage = "RelationClass";
								
								Relationship relation= new Relationship(RelationPlmidInterface.getPid());
								alProperties = relation.getAttributes(ctxElem);
								relation.open(ctxElem);
								strValue = relation.getName();
								strEntityType = relation.getTypeName();
								relation.close(ctxElem);
							}									
							
							if(null != alProperties)
							{
								AttributeItr itr = new AttributeItr(alProperties);
								while (itr.next()) {
									Attribute a = itr.obj();
									hProperties.put(a.getName(), a.getValue());
								}
								
								// The name is put last, so it overrides an attribute that is
								// itself called name; when no attribute list was read, the
								// properties stay empty.
								hProperties.put("name", strValue);
							}
							
							target[idx] = VPLMILEntityFactory.createEntity(typePackage, strEntityType, strElementInPath, hProperties);						
						}						
				}
				
				super.checkRelationEstablishmentBusinessRules(ctx2, "PLM_ImplementLink_Target",
						  									  getAggregatingRef(new PLMxEntityPath(iImplementingVPLMObject2)),
					  									      source, target);
			}	
						
			// Instance case: the link is a SemanticRelation path added to the implementing
			// instance's own relationship. The reference case in the else branch builds a
			// connection instead.
			if(isEntityDefAnInst(iImplementingVPLMObject2)) 
			{
				// Get the relationship names of the path elements
				String[] strPathElemNames = new String[iImplementedVPLMObjectP.length()];
				// Each path element is resolved to its relationship name, because
				// getSelectRelationshipData takes names, not PLMIDs; a MatrixException on open is
				// ignored and the name is read anyway.
				for (int idx=0; idx < iImplementedVPLMObjectP.length(); idx++) {
					PLMIDInterface elemPlmidInterface = PLMIDService.convertToPLMID(iImplementedVPLMObjectP.get(idx));
					Relationship elemRel = new Relationship(elemPlmidInterface.getPid());
					try {
						elemRel.open(ctx);
					} catch (MatrixException e) {}
					strPathElemNames[idx] = elemRel.getName();
					elemRel.close(ctx);
				}

				StringList objectSelects = new StringList();
				objectSelects.addElement("order");
				objectSelects.addElement("physicalid");
				objectSelects.addElement("logicalid");
				objectSelects.addElement("majorid");
				objectSelects.addElement("type");
				objectSelects.addElement("updatestamp");
				objectSelects.addElement("relevant");
	
				// One select row per relationship name; row i becomes path element i+1, so the
				// 1-based element order follows the order of the returned rows, and updatestamp
				// fills each element's stamp.
				RelationshipWithSelectList relSelects = Relationship.getSelectRelationshipData(ctx, strPathElemNames, objectSelects);
				ArrayList<Path.Element> arlistOfPathElements = new ArrayList<Path.Element>();
				for (int i = 0; i<relSelects.size(); i++)
				{
					RelationshipWithSelect relationWithSelect = (RelationshipWithSelect)relSelects.getElement(i);
					String strPhysicalID = relationWithSelect.getSelectData("physicalid");
					String strLogicalID = relationWithSelect.getSelectData("logicalid");
					String strMajorID = relationWithSelect.getSelectData("majorid");
					String strTarget = relationWithSelect.getSelectData("type");
					String strProxyStamp = relationWithSelect.getSelectData("updatestamp");
					String sRelevant = relationWithSelect.getSelectData("relevant");
					boolean bRelevant = (sRelevant.equals("TRUE"));
					
					// Each element gets its position, type, physical, major and logical ids, and
					// stamp.
					Path.Element newElement = new Path.Element(i+1, strTarget, strPhysicalID, strMajorID, strLogicalID, strProxyStamp, true);
					arlistOfPathElements.add(newElement);
				}
							
				// Fill the path elements for the relationship to create
				Path.Element[] PathElements = new Path.Element[arlistOfPathElements.size()];
				for (int i=0; i<arlistOfPathElements.size(); i++)
				{
					PathElements[i] = arlistOfPathElements.get(i);
				}
				
				// create semantic relation path
				PLMIDInterface implementingPlmIdVPLM = PLMIDService.convertToPLMID(iImplementingVPLMObject2.getPLMIdentifier());
				// The implementing instance relationship is selected by name the same way; one
				// name is passed, so element 0 is the only row.
				Relationship implementingRel = new Relationship(implementingPlmIdVPLM.getPid());
				String strTable[] = new String[]{implementingRel.getName()};

				// just one SR to process
				RelationshipWithSelect relationWithSelect = (RelationshipWithSelect)Relationship.getSelectRelationshipData(ctx, strTable, objectSelects).getElement(0);
				
				// Add an new path to the existing relation 
				// SemanticRelation ; {ID Rel, AppIndex, RoleSemantics, OutOfScopes,  Role, Semantics}; {1, 0, PLM_ImplementLink_TargetReference3 , 0 , 51, 5}
				String sPathType = "SemanticRelation";
				// The RoleSemantics value written here is the value deleteImplementLink's
				// PathQuery filters on, so both must stay equal or the link can no longer be found
				// for deletion.
				AttributeType idRel = new AttributeType("IDRel");
				AttributeType appIndex = new AttributeType("AppIndex");
				AttributeType roleSemantics = new AttributeType("RoleSemantics");
				AttributeType outOfScopes = new AttributeType("OutOfScopes");
				AttributeType privateData = new AttributeType("PrivateData");
				AttributeType role = new AttributeType("Role");
				AttributeType semantics = new AttributeType("Semantics");
							
				Attribute idRelAttr = new Attribute(idRel, "1");				
				Attribute appIndexAttr = new Attribute(appIndex, "0");
				
				Attribute roleSemanticsAttr = new Attribute(roleSemantics, "PLM_ImplementLink_TargetReference3");
				
				// OutOfScopes holds one 0 flag per path element joined by bars: a three-element
				// path gives 0|0|0, a one-element path just 0.
				String strOutOfScopes = "0";
				
				for (int idx=1; idx<arlistOfPathElements.size(); idx++) strOutOfScopes += "|0";
				
				Attribute outOfScopesAttr = new Attribute(outOfScopes, strOutOfScopes);
				Attribute roleAttr = new Attribute(role, "51");
				Attribute semanticAttr = new Attribute(semantics, "5");
				
				AttributeList alOfSRAtttributes = new AttributeList();
				alOfSRAtttributes.addElement(idRelAttr);
				alOfSRAtttributes.addElement(appIndexAttr);
				alOfSRAtttributes.addElement(roleSemanticsAttr);
				alOfSRAtttributes.addElement(outOfScopesAttr);
				alOfSRAtttributes.addElement(roleAttr);
				alOfSRAtttributes.addElement(semanticAttr);
									
				// Add a Path to the SR with rel = id, type and path elements
				String strRelationshipID = relationWithSelect.addPath(ctx, sPathType, PathElements, alOfSRAtttributes);
				
				// addPath returns the id of the new path; null is treated as failure and thrown.
				if(strRelationshipID == null) 
				{
					throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::createImplementLink]", "Error while adding Path"));				
				}
				
				System.out.println("[VPLMImplementLinkAuthoring::createImplementLink]--> succeeded"); 												
			}
			else 
			{
				// === create connection template ===
				PLMxConnectionTemplate conTemplate = createConnectionTemplate(iStrImplementLinkType, (PLMxReferenceEntity)iImplementingVPLMObject2);
				
				// Reference case: the connection of the requested type is aggregated by the
				// implementing reference; a template that can't be created stops here.
				if (null == conTemplate) 
				 {					
					throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::createImplementLink]", "Error while creating the connection template"));				
				 }
				
				// === set the source type ===						
				PLMxSemanticRelation temp = new PLMxSemanticRelation(ctx,"PLM_ImplementLink_Source", "Reference5");																
				// The source relation points at the implementing reference and the target relation
				// holds the implemented path; both are added to the template before the connection
				// is created from it.
				temp.setPath(iImplementingVPLMObject2);
				
				// === set the target type ===
				PLMxSemanticRelation temptgt = new PLMxSemanticRelation(ctx,"PLM_ImplementLink_Target", "Reference3");	
				temptgt.setPath(iImplementedVPLMObjectP);
				conTemplate.addRelation(temp);			
				conTemplate.addRelation(temptgt);
										
				// === create the connection ===
				if (null == createPLMConnectionEntity(conTemplate, iImplementingVPLMObject2.getPLMIdentifier())) 
				{
					throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::createImplementLink]", "Error while creating the connection"));
				}

				System.out.println("[VPLMImplementLinkAuthoring::createImplementLink]--> succeeded"); 
			}

			return true;
		} 		
		catch (PLMxModelerException e) 
		{
			e.printStackTrace();
			// The rewrap keeps component and message id for callers that branch on them;
			// unexpected exceptions become a generic modeler exception with the cause attached.
			throw(new PLMxModelerException(e, e.getComponent(), e.getMsgId()));
		}			
		catch (Exception e) 
		{
			e.printStackTrace();
			throw(new PLMxModelerException(e, "[VPLMImplementLinkAuthoring::createImplementLink]", "unexpected error"));
		}
	}

	/**
	 * Path-based variant: only the first entity of the implementing path matters, the implemented
	 * path is not read.
	 */
	@Deprecated
	public void deleteImplementLink(PLMxEntityPath iImplementingObject, PLMxEntityPath iImplementedObject) 
	throws PLMxModelerException 
	{		
		deleteImplementLink(iImplementingObject.getFullPath()[0]);		
	}
	
	/**
	 * Deletes the one implement link of an implementing entity. For a reference it finds the
	 * connection the reference aggregates, runs the suppression business rules on the rebuilt
	 * source and target, then deletes the connection. Anything else is treated as an instance and
	 * loses the single SemanticRelation path it owns with the implement-link role. Zero or several
	 * links are both errors.
	 */
	public void deleteImplementLink(PLMxEntityDef iImplementingVPLMObject2) 
	throws PLMxModelerException 
	{
        	
        	// Check if current user is PPR Authoring Webcore authorized
			if(!isPPRAuthoringWebcoreAuthorized()) {
				throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
			}
				if(null == iImplementingVPLMObject2) 
			{
			throw(new PLMxModelerException("iImplementingObject", "null"));
			}
			
			// Connections of the reference are fetched with this type name as filter.
			String[] connectionsTypeNames = new String[] { "DELFmiFunctionalModelImplementCnx" };		
	
			// reference
			if(isEntityDefARef(iImplementingVPLMObject2)) 
			{			
			
				try 
					{			
					// getConnections returns the reference with only the matching connections
					// attached, read back from the returned entity.
					PLMxReferenceEntity referenceLogicalEntityStripped = (PLMxReferenceEntity) getConnections((PLMxReferenceEntity)iImplementingVPLMObject2, connectionsTypeNames);	
							
					PLMxConnectionEntity[] iPLMEntityConnectionTemplateArray = referenceLogicalEntityStripped.getConnections();					
					// A null array means no matching connection; more than one is refused rather
					// than choosing which one to delete.
					if(null == iPLMEntityConnectionTemplateArray)
					{					
						System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink] --> No DELFmiProcessImplementCnx aggregated by the Scope Reference" );
						throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteImplementLink]", "Implement link not found"));
					}				
					
					else
					{						 
						int ICPathInd = iPLMEntityConnectionTemplateArray.length;
						System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink] --> Number of DELFmiProcessImplementCnx aggregated by the Scope Reference: " +ICPathInd);
						
						if (ICPathInd > 1) throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteImplementLink]", "More than one Implement link connection under implementing object. Should only have one."));
	
						PLMxConnectionEntity DELFmiProcessImplementCnx = iPLMEntityConnectionTemplateArray[0];
							
							// delete
							IPLMTemplateContext ctx2 = PLMxTemplateFactory.newContext(this);
							ctx2.close();
							
							PLMxEntityDef[] source =  new PLMxEntityDef[1];
							PLMxEntityDef[] target =  new PLMxEntityDef[1];
							
							// The connection's semantic relations are read back to rebuild the
							// rule inputs: the source role gives the source entities, the target
							// role gives the target.
							PLMxSemanticRelation[] allSR = super.getSRsFromEntity(DELFmiProcessImplementCnx.getPLMIdentifier());
	
							for (PLMxSemanticRelation sr: allSR){	
								String strRole = sr.getRole();
								if (strRole.equals("PLM_ImplementLink_Source")) {							
									source = sr.getPath();	 							
								}							
								else if (strRole.equals("PLM_ImplementLink_Target")) {				
									PLMxEntityPath targetPath = sr.getEntityPath();
									// An IRPC target is passed as its opened path. A class target
									// is rebuilt as one Class entity from the business object of
									// the first path element, like the class branch of
									// createImplementLink.
									if (isPathIRPC(targetPath))
										target = sr.getPath();
									else {																						
										String strEntityID = targetPath.getFullPathIDs()[0];
										PLMIDInterface RelationPlmidInterface = PLMIDService.convertToPLMID(strEntityID);;
										String strEntityType = RelationPlmidInterface.getTypeName();
										
										Context ctx = getContext();
										Hashtable	hProperties = new Hashtable();
										AttributeList alProperties = null;
										String strValue = "";	
										String typePackage = ""; 										
										try {
											typePackage = "Class";
											
											BusinessObject BO = new BusinessObject(RelationPlmidInterface.getPid());
											alProperties = BO.getAttributes(ctx).getAttributes();
											BO.open(ctx);
											strValue = BO.getName();
											strEntityType = BO.getTypeName();
											BO.close(ctx);						
										} catch(Exception e) {
											e.printStackTrace();
											throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteImplementLink]", "Exception Error"));	
										} 					
										
										if(null != alProperties)
										{
											AttributeItr itr = new AttributeItr(alProperties);
											while (itr.next()) {
												Attribute a = itr.obj();
												hProperties.put(a.getName(), a.getValue());
											}
											
											hProperties.put("name", strValue);
										}
										
										target[0] = VPLMILEntityFactory.createEntity(typePackage, strEntityType, strEntityID, hProperties);
										
									}
								}																		
									
							}
							
							// Suppression rules run against the connection's owner reference
							// before the delete, so a refusal throws and nothing is removed.
							super.checkRelationSuppressionBusinessRules(ctx2, "PLM_ImplementLink_Target", 
																	    (PLMxReferenceEntity)openEntity(DELFmiProcessImplementCnx.getOwner()), 
																	    source, 
																	    target);
								
	
							super.delete(DELFmiProcessImplementCnx);	
	
							System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink] --> Implement Link found and deleted");
						}	
					} 
	
					
				catch(PLMxModelerException exp) 
					{
					exp.printStackTrace();
					throw(new PLMxModelerException(exp, exp.getComponent(), exp.getMsgId()));
					} 
				catch(Exception exp)
					{
					exp.printStackTrace();
					throw(new PLMxModelerException(exp, "[VPLMImplementLinkAuthoring::createImplementLink]", "unexpected error"));
					}	
			}
			
			// instance
			else 
			{					 
				 try
				 {
					Context ctx = getContext();
					 
					// The instance branch starts a transaction on the Context when none is active
					// before querying paths.
					if(!ctx.isTransactionActive()) ctx.start(true);
					 
					 System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink] --> Implement Link to be deleted is a SR on Instance.");
					 
					StringList tableAllSelectables = new StringList();
					tableAllSelectables.addElement("physicalid");

					 PLMIDInterface implementingPlmIdVPLM = PLMIDService.convertToPLMID(iImplementingVPLMObject2.getPLMIdentifier());
					 Relationship implementingRel = new Relationship(implementingPlmIdVPLM.getPid());
					
					String strTable[] = new String[]{implementingRel.getName()};
					
					// The owner test below needs the physical id of the instance relationship,
					// taken from a one-row select on its name.
					RelationshipWithSelect relationWithSelect = (RelationshipWithSelect)Relationship.getSelectRelationshipData(ctx, strTable, tableAllSelectables).getElement(0);
					
					PathQuery pathquery1 = new PathQuery();
	
					//type
					pathquery1.setPathType("SemanticRelation");
	
					//where expression: implement link paths owned by the implementing instance
					String whereExpression = new StringBuffer("attribute[RoleSemantics]=='PLM_ImplementLink_TargetReference3' && owner.physicalid=="
							+ relationWithSelect.getSelectData("physicalid")).toString();
					// Matches SemanticRelation paths carrying the implement-link target role whose
					// owner is the implementing instance, the same role value the creation code
					// writes.
					pathquery1.setWhereExpression(whereExpression);	
	
					StringList selectables1 = new StringList();
					selectables1.add("element.physicalid");
	
					PathQueryIterator pathqueryitr1 = pathquery1.getIterator(ctx, selectables1, (short)0, null, false);
	
					PathWithSelectList paths =new PathWithSelectList();
					
					// Every matching path is collected first so the count can be checked before
					// anything is removed.
					while (pathqueryitr1.hasNext() ==true){
	
					  PathWithSelect pws= pathqueryitr1.next();	
	
					  paths.add(pws);
	
					  }
	
					pathqueryitr1.close();
	
					int paths_path = paths.size();
	
					// Exactly one path is removed; more than one or none throws, leaving the data
					// as it was.
					if (paths_path > 1)
	
					{
	
					throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteImplementLink]", "Too much links retrieved on implementing object instance."));
	
					}else if (paths_path == 0)
	
					{
	
					throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteImplementLink]", "No implement link found on implementing object instance."));
	
					}
	
					  else
	
					  {
	
					  	PathWithSelect pathws = (PathWithSelect)paths.get(0);
	
						pathws.remove(ctx);
	
					  }
	
					  System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink] --> SUCCEEDED"); 				
												
				} 
				catch (MatrixException e) 
				{
					// Only MatrixException is converted here; the PLMxModelerException thrown for
					// a wrong count passes through unchanged.
					System.out.println("[VPLMImplementLinkAuthoring::deleteImplementLink] --> Implement Link not deleted");
					throw(new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteImplementLink]", "Matrix Exception"));				
				}

			}			
	}
	

	/**
	 * Create a connection template from its type and opens it.
	 * 
	 * @param iStrConnectionType
	 *            connection type
	 * @param iSourceObject
	 *            source object of the connection
	 * @return an opened PLMxConnectionTemplate
	 */
	@Override
	protected PLMxConnectionTemplate createConnectionTemplate(String iStrConnectionType, PLMxReferenceEntity iSourceObject) throws PLMxModelerException
	 {
		// Delegates to the parent implementation and rethrows its modeler exception as is.
		try {
			PLMxConnectionTemplate conTemplate =  super.createConnectionTemplate(iStrConnectionType, iSourceObject );
			
			
			return conTemplate;
		} 
		catch (PLMxModelerException  e)
		{
			throw(e);
		}
	}

	
	/**
	 * Check or set the Policy to use on a businessObject following the businessObject type.
	 * 
	 * @param iClassObject The class of the BusinessObject.
	 * @param ioBRContext The Business Rule context.
	 * @return The Policy to use.
	 * @throws PLMxModelerException if the BRContext or its Matrix Context is null, or if the policy computation failed
	 */
	
	protected String CheckOrSetPolicy(IPLMDictionaryPublicClassItf iClassObject, IPLMTemplateContext ioBRContext)throws PLMxModelerException {
		// Returns the policy already stored in the business-rule context when it is non-empty.
		// Otherwise it asks the dictionary for one, passing a fresh list, and stores the answer
		// back so later calls with the same context reuse it. A null rule context or Matrix
		// context throws; a MatrixException becomes a modeler exception, any other exception is
		// printed and yields null.
		String newPolicy = null;
		IPLMDictionaryPublicItf itfDico = new IPLMDictionaryPublicFactory().getDictionary();

		if (ioBRContext == null) throw new PLMxModelerException("BRContext", "null");		
		Context ctx = (Context) ioBRContext.getExecuteRuleCtx();
		if (ctx == null) throw new PLMxModelerException("Context", "null");
		
		try{
		newPolicy = ioBRContext.getPolicy();
		if(newPolicy != null && newPolicy.length() != 0) return newPolicy;
		
		String psNewPolicy = "";
		ArrayList<String[]> alListPolicies = new ArrayList<String[]>();

		String sPhysicalidOfObject = iClassObject.getName();
		newPolicy = itfDico.computeNewPolicyToUse2 (ctx, iClassObject, alListPolicies);

        ioBRContext.setPolicy(newPolicy);
        return newPolicy;

		} catch(MatrixException e) {             
			e.printStackTrace();
			throw(new PLMxModelerException("[VPLMPPRBase::CheckOrSetPolicy]", "failed"));       
		} catch (Exception e2) {
			e2.printStackTrace();
			return null;
		}	
	}

	/**
	 * 
	 * @param iImplementingRefPLMID the PLMID implementing Ref where the scoping link should be created 
	 * @param iScopedRefPLMID (scoping) the PLMID of the Product to be scoped 
	 * @param iManageConfigModelsFlag A flag that indicates if records of the configuration model of the scoped product should be done on the Implementing Reference
	 * @return a MBOMSLOutputInfo object that specifies: <br> 
	 * (1)  List of MBOMILImpactDiagnosis objects that describe the impact of modification by specifying the following for each instance impacted by the scope link creation: <br>
             <ul>
                         <li>For Solved Link:<br>
                                 - implementedRefPathPlmID: Reference Paths the modified Implement link should aggregate<br>
                                     - MBOMStateID: "trimmed" <br>
                                     - MBOMStatusID: ok<br>
             <li>For Broken Link:<br>
                 - implementedRefPathPlmID is null<br>
                 - MBOMStateID: "failed"<br>
                 - MBOMStatusID: failed<br>
             </li>
                 </ul> <br>
	(2)  globalStatusID : <br>
             ok: Scope was correctly created and all active implement links were correctly reconnected<br>
             SLAlreadyExistingSolved<br>
             SLAlreadyExistingBroken<br>
             invalidArg<br>
             any<br>
	 * @throws PLMxModelerException
	 */

	public MBOMSLOutputInfo createScopeLink(String iImplementingRefPLMID, String iScopedRefPLMID, boolean iManageConfigModelsFlag, boolean iManageEffectivityFlag)
			throws PLMxModelerException {
		
		// Creates the scope link from an implementing reference to a scoped reference, then
		// repairs the implement links beneath it. Order: transaction, argument checks, refusal
		// when the reference already scopes something, scope creation, collection of impacted
		// instances, then ManageExistingIL to delete or trim their links. Only an unexpected
		// exception throws; refusals and partial failures come back as statuses in
		// MBOMSLOutputInfo.
		_log.entry(iImplementingRefPLMID, iScopedRefPLMID, iManageEffectivityFlag, iManageConfigModelsFlag);

		Context context = getContext();

		// A failure to start the transaction is logged and thrown before anything is read.
		try {
			if (!context.isTransactionActive())
				context.start(true);
		} catch (Exception e1) {
			_log.catching(e1);
			_log.exit();
			throw (new PLMxModelerException("[VPLMImplementLinkAuthoring::createScopeLink]", "Exception Error: Context is not strated"));
		}

		try {
			List<MBOMILImpactDiagnosis> iImpactDiagnoses = new ArrayList<MBOMILImpactDiagnosis>();
			MBOMSLOutputInfo oScopeLinkCreationOutput = null;

			PLMxEntityDef implementingObject = openEntity(iImplementingRefPLMID);

			// Check inputs
			if((implementingObject == null) || (iImplementingRefPLMID == null) || (iImplementingRefPLMID.isEmpty())) {
				// An entity that didn't open, or a null or empty id, gives invalidArg with an
				// empty diagnosis list and no change.
				_log.trace("[createScopeLink]: implementing reference input is invalid: {} {}", implementingObject, iImplementingRefPLMID);
				oScopeLinkCreationOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.invalidArg);
				return oScopeLinkCreationOutput;
			}
			if((iScopedRefPLMID == null) || (iScopedRefPLMID.isEmpty())) {
				_log.trace("[createScopeLink]: implemented reference input is invalid: {}", iScopedRefPLMID);
				oScopeLinkCreationOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.invalidArg);
				return oScopeLinkCreationOutput;
			}

			List<String> lImplementingRefID = new ArrayList<String>();
			lImplementingRefID.add(iImplementingRefPLMID);
			boolean[] navStepTab = {true, false, false};
			
			_log.trace("[createScopeLink]: check if there is no already existing scope on the implementing reference {}", iImplementingRefPLMID);
			// Existing scopes of this reference; a non-empty pointed list for it means a scope
			// already exists.
			Map<String, MBOMILRelationInformation> scopedRefs = getScopedReferencesFromList(lImplementingRefID, navStepTab);

			// The loop returns at the first reference whose pointed list is non-empty and whose
			// first path resolves to a non-empty PLMID; empty lists are skipped.
			for (String key: scopedRefs.keySet()) {

				MBOMILRelationInformation currILRelInfo = scopedRefs.get(key);
				List<PLMxEntityPath> lIL = currILRelInfo.getPointedObjectIDs();

				if (!lIL.isEmpty()) {
					PLMxEntityPath ent = lIL.get(0);

					// getFullPath opens the entities of the path with the current Context; only
					// the first entity's PLMID is tested.
					PLMxEntityDef vplmEntDef[] = ent.getFullPath(getContext());
					String strProdPid = vplmEntDef[0].getPLMIdentifier();

					if (!(strProdPid.isEmpty())) {				
						List<Boolean> currILStatusList = currILRelInfo.getStatusIsSolved();

						// The first status belongs to the first pointed path: false is reported as
						// SLAlreadyExistingBroken, true as SLAlreadyExistingSolved, and in both
						// cases nothing is created.
						if (currILStatusList.get(0) == false) { 
							_log.debug("[createScopeLink]: it exist a scope link that is not solved on product {}", strProdPid);

							oScopeLinkCreationOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.SLAlreadyExistingBroken);
							_log.exit(oScopeLinkCreationOutput);
							return oScopeLinkCreationOutput;						
						}
						else {
							_log.debug("[createScopeLink]: it exist a solved scope link on product {}", strProdPid);

							oScopeLinkCreationOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.SLAlreadyExistingSolved);
							_log.exit(oScopeLinkCreationOutput);
							return oScopeLinkCreationOutput;						
						}
					}
				}
			}

			try {				
				// An exception from the creation gives status any, and a refused creation its own
				// status, and returns before any implement link is touched.
				oScopeLinkCreationOutput = internalCreateScopeLink(iImplementingRefPLMID, iScopedRefPLMID, iManageConfigModelsFlag);
				if (oScopeLinkCreationOutput.getErrorStatusValue() != MBOMSLOutputInfo.errorStatus.ok) {
					_log.exit(oScopeLinkCreationOutput);
					return oScopeLinkCreationOutput;
				}
			} catch (Exception e) {
				oScopeLinkCreationOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.any);
				_log.catching(e);
				_log.debug("[createScopeLink]: creation of scope failed");
				_log.exit(oScopeLinkCreationOutput);
				return oScopeLinkCreationOutput;

			}

			// Scope creation is done
			MBOMSLOutputInfo.errorStatus retError = MBOMSLOutputInfo.errorStatus.ok;

			List<String> listMBOMInstancesPID = new ArrayList<String>();

			_log.debug("[createScopeLink]: get potential impacted MBOM instance by this scope creation");
			// The walk starts from an empty list; the result holds the instance PLMIDs under this
			// reference and under descendant references that have no scope of their own.
			List<String> listImpactedInstances = GetImpactedInstancesFromMBOMReference(context, iImplementingRefPLMID, listMBOMInstancesPID);
			_log.trace("[createScopeLink]: list of potential impacted MBOM instances {}", listImpactedInstances);

			// No instance below the reference: the new scope alone is the result, with status ok
			// and no diagnosis.
			if (listImpactedInstances.isEmpty()) {
				ArrayList<MBOMILImpactDiagnosis> vReturnImpactDiagnoses = new ArrayList<MBOMILImpactDiagnosis>();

				oScopeLinkCreationOutput = new MBOMSLOutputInfo(vReturnImpactDiagnoses, MBOMSLOutputInfo.errorStatus.ok);
				_log.trace("[createScopeLink]: succeeded");
				_log.exit();
				return oScopeLinkCreationOutput;
			}
			else {

				boolean[] navTab = {true, false, false, false};

				_log.debug("[createScopeLink]: get implemented product occurrences from the potential impacted MBOM instances");
				IVPLMFctProcessImplementLinkNav implLinkNavModeler = (IVPLMFctProcessImplementLinkNav)getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessImplementLinkNav");
				// Current implemented paths of each impacted instance; instances without a link
				// come back with an empty pointed list and are skipped by ManageExistingIL.
				Map<String, MBOMILRelationInformation> vProductPathsList = implLinkNavModeler.getImplementedInstancesPathsFromList(listImpactedInstances, navTab);

				// If it exists ILs, they have to be deleted and recreated
				_log.debug("[createScopeLink]: manage existing implement links");
				List<MBOMILImpactDiagnosis> vReturnImpactDiagnoses = ManageExistingIL(context, iImplementingRefPLMID, iScopedRefPLMID, vProductPathsList, listImpactedInstances, iManageConfigModelsFlag, iManageEffectivityFlag);

				// One failed diagnosis is enough to turn the global status to any; the scope
				// itself stays created either way.
				for (int i = 0; i < vReturnImpactDiagnoses.size(); i++) {
					if (vReturnImpactDiagnoses.get(i).getImpactStatusValue() == MBOMILImpactDiagnosis.impactStatus.failed) {
						_log.debug("[createScopeLink]: at least one of the implement links has not be correctly managed");
						retError = MBOMSLOutputInfo.errorStatus.any;
						break;
					}
				}

				oScopeLinkCreationOutput = new MBOMSLOutputInfo(vReturnImpactDiagnoses, retError);

				if (retError == MBOMSLOutputInfo.errorStatus.ok) {
					_log.debug("[createScopeLink]: succeeded");
				}
				else {
					_log.debug("[createScopeLink]: Scope was correctly created but at least one of the implement links has not be correctly managed");
				}

				_log.exit(oScopeLinkCreationOutput);
				return oScopeLinkCreationOutput;
			}
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw (new PLMxModelerException("[VPLMImplementLinkAuthoring::createScopeLink]", "Exception Error"));
		}	
			
		}

	/**
	 * Only the type pattern is checked here, with no relation type, so the scoped reference's type
	 * must be a kind listed for the implementing type or one of its parents. Any exception is
	 * logged and gives false.
	 */
	protected boolean checkScopeLinkAvailability(Context iCntx, String iImplementingObject, String iImplementedObject, boolean iIsImplPP2) 
			throws PLMxModelerException {
		
		_log.entry(iCntx, iImplementingObject, iImplementedObject, iIsImplPP2);
		
		try 
			{
			boolean bAuthorized = true;			

			Hashtable<String, ArrayList<String>> hAuthorizedPattern = buildAuthorizedPatterns();
			
			// check pattern of implement link
			String strTypeOfImplementingObject = getTypeOfEntity(iImplementingObject);
			
			_log.trace("[checkScopeLinkAvailability]: implementing reference: {}", iImplementingObject);
			_log.trace("[checkScopeLinkAvailability]: type of implementing reference: {}", strTypeOfImplementingObject);
			
			String strScopeType = null;
			String strTypeOfImplementedObject = getTypeOfEntity(iImplementedObject);
			
			_log.trace("[checkScopeLinkAvailability]: implemented reference: {}", iImplementedObject);			
			_log.trace("[checkScopeLinkAvailability]: type of implemented reference: {}", strTypeOfImplementedObject);	
	
			IVPLMFctProcessNav vplmFctProcessNavModeler = (IVPLMFctProcessNav)getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");
				
			if (!checkImplementLinkPattern(strTypeOfImplementingObject, strTypeOfImplementedObject, strScopeType, hAuthorizedPattern, iCntx)) 
				{
					_log.debug("[checkScopeLinkAvailability]:  No authorization pattern found");
					return false;
				}
					
			_log.debug("[checkScopeLinkAvailability]:  Scope link asked to be created is not already defined");	
					
					
			return bAuthorized;			
			
			
		} 

		catch (Exception e) 
		{		
			_log.catching(e);
			return false;
		}

	}

	/**
	 * Collects the instances whose implement links a scope change on this reference can affect. It
	 * expands one level below the reference, adds the instances found, and recurses into child
	 * references that scope nothing themselves, so descent stops at references carrying their own
	 * scope. Example: R aggregates I1 to A and I2 to B; A is scoped, B is not, so the result is
	 * I1, I2 and the instances under B, nothing under A.
	 */
	private List<String> GetImpactedInstancesFromMBOMReference(Context iContext, String iImplementingRefPlmId,
			List<String> iListImpactedInstances) throws PLMxModelerException {
		_log.entry(iContext, iImplementingRefPlmId, iListImpactedInstances);

		// Works on a copy: the list passed in is not modified, and each recursion returns the
		// grown copy to its caller.
		List<String> oListImpactedInstances = new ArrayList<String>(iListImpactedInstances);
		
		try{	

			String iImplementingRefPhysicalID = MdIDBaseServices.getPhysicalIDfromPLMId(iImplementingRefPlmId);
			_log.trace("[GetImpactedInstancesFromMBOMReference]: physical id of implementing MBOM reference {}", iImplementingRefPhysicalID);

			// The query reads only the direct children of the reference, one level deep; deeper
			// levels come from the recursion below.
			boolean expand_or_children = true;
			boolean direct_or_recursive = false;
			int levelSearch = 1;
			List<String> lTypes = new ArrayList<String>();
			List<String> relationships = new ArrayList<String>();
			List<String> objects = new ArrayList<String>();

			lTypes.add("DELFmiFunctionReference");
			relationships.add("DELFmiFunctionInstance");
			objects.add("physicalid");
			objects.add("logicalid");
			objects.add("majorid");
			objects.add("type");
			objects.add("kind");

			List<String> tables = new ArrayList<String>();
			tables.add("physicalid");
			tables.add("logicalid");
			tables.add("majorid");
			tables.add("type");
			tables.add("kind");			

			// get children instances and child references
			_log.debug("[GetImpactedInstancesFromMBOMReference]: expand MBOM");
			// Expands from the reference's physical id over DELFmiFunctionInstance relationships
			// to DELFmiFunctionReference objects; each row carries ids, type and kind.
			List<Map> query_return = NavigationTemplates.expand(iContext, iImplementingRefPhysicalID, expand_or_children, direct_or_recursive, (short) levelSearch, 
					lTypes, relationships, objects, tables);

			List<Map> chosenObjectElements = new ArrayList<Map>();
			List<Map> chosenReferenceElements = new ArrayList<Map>();

			// Rows are split by kind: business-object rows are child references, the others are
			// instance relationships; contains() drops repeated identical rows.
			for (int i=0; i < query_return.size(); i++) {
				Map currentmap = query_return.get(i);
				if ((currentmap.get("kind").equals(BaseKind.businessobject.toString()))
						&& (!(chosenObjectElements.contains(currentmap)))) 
					chosenObjectElements.add(currentmap);
				else if ((!(currentmap.get("kind").equals(BaseKind.businessobject.toString())))
						&& (!(chosenReferenceElements.contains(currentmap)))) 
					chosenReferenceElements.add(currentmap);				
			}

			// Business-object rows become reference PLMIDs, relationship rows become instance
			// PLMIDs.
			List<String> listRefElemsPID = super.buildPLMIDFromListOfMapOfIDAttributes(chosenObjectElements, iContext);
			List<String> listInstSousJacentes = super.buildPLMIDFromListOfMapOfIDAttributes(chosenReferenceElements, iContext);

			// No relationship rows: nothing to add and no child reference to descend into.
			if (chosenReferenceElements.isEmpty()) {
				_log.debug("[GetImpactedInstancesFromMBOMReference]: no instance under the MBOM reference");
				_log.exit(oListImpactedInstances);
				return (oListImpactedInstances);
			}

			for (String chosenObjectID : listInstSousJacentes) {
				if (!(oListImpactedInstances.contains(chosenObjectID)))
					oListImpactedInstances.add(chosenObjectID);
			}

			// check if the references of the instances has a scope
			boolean[] navTab3 = {true, false, false};
			_log.debug("[GetImpactedInstancesFromMBOMReference]: check if reference of instance has a scope it-self");
			// Children are tested for a scope of their own before recursing;
			// RemoveScopingReferencesFromList keeps those that scope nothing.
			Map<String, MBOMILRelationInformation> scopedRefs = getScopedReferencesFromList(listRefElemsPID, navTab3);
			List<String> listNonScopingReferences = RemoveScopingReferencesFromList(scopedRefs, listRefElemsPID);

			_log.debug("[GetImpactedInstancesFromMBOMReference]: expand on non scoping MBOM references");
			for (int i = 0; i < listNonScopingReferences.size(); i++) {
				// Each recursion receives and returns the accumulated list, so an instance already
				// present is not added twice.
				oListImpactedInstances = GetImpactedInstancesFromMBOMReference(iContext, listNonScopingReferences.get(i), oListImpactedInstances);
			}

			_log.exit(oListImpactedInstances);
			return oListImpactedInstances;

		} catch(Exception e) {
			_log.catching(e);
			_log.exit(oListImpactedInstances);
			throw new PLMxModelerException ("[VPLMImplementLinkAuthoring::GetImpactedInstancesFromMBOMReference]", "Exception Error");
		}
	}

	/**
	 * Returns the references that scope nothing: those in the map with an empty pointed list,
	 * plus, when the map and the list differ in size, the listed references absent from the map.
	 * Example: list A, B, C and map {A: one path, B: none} give sizes 3 and 2, so the result is B,
	 * then C.
	 */
	private List<String> RemoveScopingReferencesFromList(Map<String, MBOMILRelationInformation> iScopedRefs, List<String> iListRefs)
			throws PLMxModelerException {

		_log.entry(iListRefs);

		List<String> oListNonScopingReferences = new ArrayList<String>();
		try {
			// Remove these objects from the references list
			List<String> listScopedRefs = new ArrayList<String>();
			boolean bNonScopedFirstRun = false;
			if (iListRefs.size()!=iScopedRefs.size())
				bNonScopedFirstRun = true;

			for (String scopingRef: iScopedRefs.keySet()) {
				MBOMILRelationInformation currInfo = iScopedRefs.get(scopingRef);
				List<PLMxEntityPath> lIL = currInfo.getPointedObjectIDs();
				if (lIL.isEmpty())
					oListNonScopingReferences.add(scopingRef);

				if (bNonScopedFirstRun)
					listScopedRefs.add(scopingRef);
			}

			if (bNonScopedFirstRun) {
				for (int i=0; i < iListRefs.size(); i++) {
					if (!(listScopedRefs.contains(iListRefs.get(i))))
						oListNonScopingReferences.add(iListRefs.get(i));
				}
			}

			_log.exit(oListNonScopingReferences);
			return oListNonScopingReferences;

		} catch (Exception e) {
			_log.exit(oListNonScopingReferences);
			// Any failure is rethrown as a modeler exception; the partial list is only logged.
			throw (new PLMxModelerException("[VPLMImplementLinkAuthoring::RemoveScopedReferencesFromList]", "Exception Error"));
		}
	}

	/**
	 * Sorts the existing implement links of the impacted instances into links to delete and links
	 * to trim, deletes all of them, recreates the trimmed ones on shortened paths and returns
	 * diagnoses. A link is trimmed when one of its path elements other than the last lands on the
	 * newly scoped product reference; the new path keeps only the elements after that one.
	 */
	private List<MBOMILImpactDiagnosis> ManageExistingIL(Context iCtx, String iImplementingRefPlmId, String iScopedRefPlmId,
			Map<String, MBOMILRelationInformation> iProductPathsList, List<String> iListMBOMInstancesPID, boolean iManageConfigModelsFlag, boolean iManageEffectivityFlag)
					throws PLMxModelerException {
		_log.entry(iCtx, iImplementingRefPlmId, iScopedRefPlmId, iListMBOMInstancesPID, iManageConfigModelsFlag, iManageEffectivityFlag);

		try{
			List<MBOMILImpactDiagnosis> oVectImpactDiagnoses = new ArrayList<MBOMILImpactDiagnosis>();
			
			// Keyed by instance PLMID: BeforeMaj holds each instance's current first path, Trimmed
			// the original path of links being shortened, AfterMaj the path of links deleted for
			// good.
			Map<String, PLMxEntityPath> implementLinkPathAfterMaj = new HashMap<String, PLMxEntityPath>();
			Map<String, PLMxEntityPath> implementLinkPathTrimmed = new HashMap<String, PLMxEntityPath>();
			Map<String, PLMxEntityPath> implementLinkPathBeforeMaj = new HashMap<String, PLMxEntityPath>();

			List<String> listMBOMInstOnWhichToDeleteIL = new ArrayList<String>();
			List<String> listMBOMInstOnWhichToTrimIL = new ArrayList<String>();
			List<PLMxEntityPath> listNewImplementedPaths = new ArrayList<PLMxEntityPath>();

			List<String> listMBOMInstOnWhichIL = new ArrayList<String>();

			// Only the first implemented path of each instance is considered.
			for (String currProdPLMID: iProductPathsList.keySet()) {
				List<PLMxEntityPath> lIL = iProductPathsList.get(currProdPLMID).getPointedObjectIDs();
				if (!(lIL.isEmpty())) {

					implementLinkPathBeforeMaj.put(currProdPLMID, lIL.get(0));
					listMBOMInstOnWhichIL.add(currProdPLMID);
				}
			}

			// No instance carries a link: nothing to delete or recreate, and the diagnosis list is
			// empty.
			if (implementLinkPathBeforeMaj.isEmpty()) {
				_log.exit();
				return (oVectImpactDiagnoses);

			}
			_log.trace("[ManageExistingIL]: real impacted MBOM instances among the potential ones {}", listMBOMInstOnWhichIL);

			// Scan of the existing IL for trimming and delete
			_log.debug("[ManageExistingIL]: Scan of the existing IL for trimming or deletion");

			// Each path element is resolved to the VPMReference at its to end, and that
			// reference's PLMID is compared with the scoped product.
			String childType = "VPMReference";
			List<String> objects = new ArrayList<String>();
			objects.add("physicalid");
			objects.add("logicalid");
			objects.add("majorid");
			objects.add("type");

			for (String instancePLMID: listMBOMInstOnWhichIL) {
				_log.trace("[ManageExistingIL]: there are {} IL", listMBOMInstOnWhichIL.size());
				boolean isScopedIL = false;
				List<String> fullHierparentImplementedPath = new ArrayList<String>();
				List<String> targetPID = new ArrayList<String>();
				targetPID.add(MdIDBaseServices.getPhysicalIDfromPLMId(instancePLMID));

				PLMxEntityPath path = implementLinkPathBeforeMaj.get(instancePLMID);
				if (path == null) continue;
				String[] pathPLMIDs = path.getFullPathIDs();
				_log.debug("[ManageExistingIL]: there are {} elements in this path", pathPLMIDs.length);

				// Example: a path i1, i2, i3 whose i1 lands on the scoped product sets isScopedIL
				// at i=0; i2 and i3 are collected, and at i=2 the link is marked for trimming to
				// i2, i3. If only i3 matched, the match test excludes the last index and the link
				// is deleted instead.
				for (int i=0; i < pathPLMIDs.length; i++) {	
					String elemInPathPLMID = pathPLMIDs[i];
					if (!(isScopedIL)) {
						List<String> listPIDsFromPLM = new ArrayList<String>();
						String currentPID = MdIDBaseServices.getPhysicalIDfromPLMId(elemInPathPLMID);
						_log.trace("[ManageExistingIL]: physical id of path elem {}", currentPID);
						listPIDsFromPLM.add(currentPID);

						List<Map> query_result = NavigationTemplates.getToBusinessObjects_fromRelationships(iCtx, listPIDsFromPLM, childType,objects);

						List<String> rootPLMIDofPathElem = super.buildPLMIDFromListOfMapOfIDAttributes(query_result, iCtx);
						_log.trace("[ManageExistingIL]: PLMID of product reference of path elem {}", rootPLMIDofPathElem.get(0));
						_log.trace("[ManageExistingIL]: PLMID of implemented product reference {}", iScopedRefPlmId);
						// The match has to be strictly before the last element, otherwise nothing
						// would remain to form the shortened path.
						if (rootPLMIDofPathElem.get(0).equals(iScopedRefPlmId) && (i < pathPLMIDs.length-1)) {
							isScopedIL = true;
							_log.debug("[ManageExistingIL]: a match has been found between the scoped Product reference and one of the corresponding references in the path of instances");
							continue;
						}
					}
					else {
						// Once matched, the remaining elements are appended without repeats to
						// form the shortened path.
						if (!(fullHierparentImplementedPath.contains(elemInPathPLMID)))
							fullHierparentImplementedPath.add(elemInPathPLMID);
					}

					_log.trace("[ManageExistingIL]: new path {}", fullHierparentImplementedPath);

					// The decision is taken at the last element: trim when a match was found,
					// delete otherwise.
					if ((i==(pathPLMIDs.length-1)) && (isScopedIL) && (fullHierparentImplementedPath.size() >= 1)) {
						_log.debug("[ManageExistingIL]: this IL will be trimmed");
						_log.trace("[ManageExistingIL]: MBOM instance where IL will be trimmed {}", instancePLMID);
						isScopedIL = false;
						String[] keyLIL = new String[fullHierparentImplementedPath.size()];
						for (int j=0; j<fullHierparentImplementedPath.size(); j++) {
							keyLIL[j] = fullHierparentImplementedPath.get(j);
							_log.trace("[ManageExistingIL]: PLMID new elem path {}", fullHierparentImplementedPath.get(j));
						}

						PLMxEntityPath pathLIL = new PLMxEntityPath(keyLIL);	
						if (pathLIL == null) _log.debug("[ManageExistingIL]: new path is null");
						listNewImplementedPaths.add(pathLIL); 

						_log.trace("[ManageExistingIL]: number of new path {}", listNewImplementedPaths.size());

						listMBOMInstOnWhichToTrimIL.add(instancePLMID);
						_log.trace("[ManageExistingIL]: number of MBOM instances to trim {}", listMBOMInstOnWhichToTrimIL.size());


						// The trimmed map keeps the original path, which the diagnosis reports as
						// the link before trimming; the new path travels in the output info.
						implementLinkPathTrimmed.put(instancePLMID, path);

						_log.debug("[ManageExistingIL]: this IL has been trimmed");

					}
					else if ((i==(pathPLMIDs.length-1)) && (!(isScopedIL))) {
						listMBOMInstOnWhichToDeleteIL.add(instancePLMID);

						implementLinkPathAfterMaj.put(instancePLMID, path);
						_log.debug("[ManageExistingIL]: this IL will be deleted");
						_log.trace("[ManageExistingIL]: MBOM instance where IL will be deleted {}", instancePLMID);

					}
				}

			}

			// Delete existing IL
			_log.trace("[ManageExistingIL]: delete existing implement links on all links that should be deleted or trimmed {} with manage effctivity= {}", listMBOMInstOnWhichIL, iManageEffectivityFlag);
			
			// Every link, to delete or to trim, is deleted first, with no effectivity handling;
			// the trimmed ones are recreated below.
			List<MBOMILOutputAndErrorInfo> lERR = deleteImplementLinks(listMBOMInstOnWhichIL, false);

            for (Iterator<MBOMILOutputAndErrorInfo> i = lERR.iterator(); i.hasNext(); ) {

            	MBOMILOutputAndErrorInfo item = i.next();
            	_log.debug("[ManageExistingIL]: the IL has been deleted");
            	// Each deletion entry becomes a deleted diagnosis carrying the path stored for
            	// deletion; for trimmed instances that path is null, but those diagnoses are
            	// filtered out just below.
            	MBOMILImpactDiagnosis Diagnostic = new MBOMILImpactDiagnosis(item.getImplementingInstancePLMID(), implementLinkPathAfterMaj.get(item.getImplementingInstancePLMID()), MBOMILImpactDiagnosis.impactStatus.deleted, item);

            	if (item.getImplementingInstancePLMID() == null)
            		_log.debug("[ManageExistingIL]: NULL Implementing PLMID");
            	else
            		_log.debug("[ManageExistingIL]: on MBOM instance {}", item.getImplementingInstancePLMID());


            	List<String> li = new ArrayList<String>();
            	li.add(Diagnostic.getImplementingInstancePLMID());

            	// Only instances whose link is gone for good get a deleted diagnosis here; trimmed
            	// ones are reported after recreation.
            	if (listMBOMInstOnWhichToDeleteIL.containsAll(li))
            		oVectImpactDiagnoses.add(Diagnostic);
            }

            if (listMBOMInstOnWhichToTrimIL == null) _log.debug("[ManageExistingIL]: listMBOMInstOnWhichToTrimIL is null");
            else _log.trace("[ManageExistingIL]: listMBOMInstOnWhichToTrimIL size is {}", listMBOMInstOnWhichToTrimIL.size());

            if (listNewImplementedPaths == null) _log.debug("[ManageExistingIL]: listNewImplementedPaths is null");
            else _log.trace("[ManageExistingIL]: listNewImplementedPaths size is {}", listNewImplementedPaths.size());
            
            
			// Both lists are filled in the same block, so they have equal length and are aligned
			// by index, as internalCreateImplementLinks requires.
			if ((listMBOMInstOnWhichToTrimIL != null) && (listNewImplementedPaths != null) && (!(listMBOMInstOnWhichToTrimIL.isEmpty())) && (!(listNewImplementedPaths.isEmpty())) && (listMBOMInstOnWhichToTrimIL.size() == listNewImplementedPaths.size())) {
				_log.debug("[ManageExistingIL]: launch create implement link");
				
				// Recreation runs with the scope checks off. Each returned entry names an instance
				// whose recreation or effectivity update went wrong.
				List<MBOMILOutputAndErrorInfo> vERR = internalCreateImplementLinks(listMBOMInstOnWhichToTrimIL, listNewImplementedPaths, iManageConfigModelsFlag, iManageEffectivityFlag, false);
				List<String> l = new ArrayList<String>();

				for (Iterator<MBOMILOutputAndErrorInfo> i = vERR.iterator(); i.hasNext(); ) {
					MBOMILOutputAndErrorInfo item = i.next();
					_log.debug("[ManageExistingIL]: the trimmed IL creation failed");
					MBOMILImpactDiagnosis Diagnostic = new MBOMILImpactDiagnosis(item.getImplementingInstancePLMID(), implementLinkPathTrimmed.get(item.getImplementingInstancePLMID()), MBOMILImpactDiagnosis.impactStatus.trimmed, item);
					if (item.getImplementingInstancePLMID() == null)
						_log.debug("[ManageExistingIL]: NULL Implementing PLMID");
					oVectImpactDiagnoses.add(Diagnostic);
					l.add(item.getImplementingInstancePLMID());
				}

				// Trimmed instances with no returned entry are reported as succeeded, with their
				// new path in the output info.
				for (int i = 0; i < listMBOMInstOnWhichToTrimIL.size(); i++) {		
					_log.debug("[ManageExistingIL]: the trimmed IL have been correctly created");
					String currImpactedInstancePLMID = listMBOMInstOnWhichToTrimIL.get(i);
					if (!(l.contains(currImpactedInstancePLMID))) {
						MBOMILOutputAndErrorInfo errInfos = new MBOMILOutputAndErrorInfo(currImpactedInstancePLMID, listNewImplementedPaths.get(i), MBOMILOutputAndErrorInfo.status.succeeded);
						MBOMILImpactDiagnosis newImpactDiagnosis = new MBOMILImpactDiagnosis(currImpactedInstancePLMID, implementLinkPathTrimmed.get(currImpactedInstancePLMID), MBOMILImpactDiagnosis.impactStatus.trimmed, errInfos);
						oVectImpactDiagnoses.add(newImpactDiagnosis);
						if (currImpactedInstancePLMID == null)
							_log.debug("[ManageExistingIL]: NULL Implementing PLMID");
					}
				}
			}			
			
			// Only instances whose link was deleted for good have their effectivity and checksum
			// reset; trimmed ones went through recreation.
			if (iManageEffectivityFlag) {
				List<String> listMBOMInstOnWhichToResetEffectivity = new ArrayList<String>();
				for(String item: listMBOMInstOnWhichIL){
					if(!listMBOMInstOnWhichToTrimIL.contains(item))
						listMBOMInstOnWhichToResetEffectivity.add(item);					
				}
				
				//// reset effectivity on MBOM instances if there are not trimmed 
				if((null!=listMBOMInstOnWhichToResetEffectivity) && (!listMBOMInstOnWhichToResetEffectivity.isEmpty()))
					resetEffectivitiesOnInstances(iCtx, listMBOMInstOnWhichToResetEffectivity);
			}
			 
			
			_log.exit();
			return oVectImpactDiagnoses;
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException ("[VPLMImplementLinkAuthoring::ManageExistingIL]", "Exception Error");
		}
	}

	/**
	 * Deletes every SemanticRelation path owned by each listed MBOM instance. It reports
	 * invalidArg for non-instances, succeeded or updateEffectivityFail per deleted path, any for a
	 * path whose deletion failed, and noIL for a valid instance with nothing to delete. With the
	 * effectivity flag it also unsets the instance effectivity and clears the checksum attribute.
	 */
	public List<MBOMILOutputAndErrorInfo> deleteImplementLinks(List<String> iListMBOMInstancePLMIDList,
			boolean iManageEffectivityFlag) throws PLMxModelerException {
				
		// list of impacted MBOM instances 
		_log.entry(iListMBOMInstancePLMIDList, iManageEffectivityFlag);		
				
		// the function to be returned
		List<MBOMILOutputAndErrorInfo> oListMBOMILOutputAndErrorInfo = new ArrayList<MBOMILOutputAndErrorInfo>();
		
		Context ctx = getContext();
		try {
			// A failure to start the transaction throws before any input is checked.
			if (!ctx.isTransactionActive())	ctx.start(true);
		} catch (Exception ex) {					
			 _log.catching(ex);
			throw new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteImplementLinks]", "Exception Error: Context is not started");
		}
		
		// Check inputs
		_log.debug("[deleteImplementLinks]: check inputs"); 
		List<String> lCheckedMBOMInstPLMIDList = new ArrayList<String>();
		List<Boolean> listIsMBOMInstanceBool = new ArrayList<Boolean>();
		
		// The instance check runs as one batch and results are matched to inputs by index, so a
		// size mismatch is fatal.
		listIsMBOMInstanceBool = VPLMFctProcessNavServices.arePLMIDsAMBOMinstance(ctx, iListMBOMInstancePLMIDList);
		
		if(listIsMBOMInstanceBool.size() != iListMBOMInstancePLMIDList.size()) {
			_log.debug("[deleteImplementLinks]: Pb in checking input"); 
			throw new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteImplementLinks]", "Exception Error: Pb in checking input");
		}
		
		for (int i=0; i < iListMBOMInstancePLMIDList.size(); i++) {
			
			try {
				
				String strID = iListMBOMInstancePLMIDList.get(i);
				_log.trace("[deleteImplementLinks]: is input object an MBOM instance?", strID); 
				Boolean bIsMBOMInst = listIsMBOMInstanceBool.get(i);
				
				// A null or false check result makes the id invalidArg, and that id is not
				// queried.
				if ((bIsMBOMInst == null) || (!(bIsMBOMInst))) {
					_log.debug("[deleteImplementLinks]: NO"); 
					MBOMILOutputAndErrorInfo invalidArgOutput = new MBOMILOutputAndErrorInfo(strID, null, MBOMILOutputAndErrorInfo.status.invalidArg);
					oListMBOMILOutputAndErrorInfo.add(invalidArgOutput);
				}
				else {
					_log.debug("[deleteImplementLinks]: YES"); 
					lCheckedMBOMInstPLMIDList.add(strID);
				}
			} catch (Exception e) {
				_log.catching(e);
				throw new PLMxModelerException("[PPRModeler]", "Problem in deleteImplementLinks while checking inputs");
			}
		}		
		
		_log.debug("[deleteImplementLinks]: Get custoAttribute to store checksum (effectivity synchronization status)");
		
		 String custoAttributePackage = "";
		 String custoAttributeExtension = "";
		 String custoAttributeName = "";
		 Map<String, String> linkedMap = null;
		 
		 // Checksum attribute names are read from the properties file only when effectivity is
		 // managed; otherwise they stay empty and no attribute is touched.
		 if(iManageEffectivityFlag) {
			
			linkedMap = getCustoAttrMap(this);
			if(linkedMap != null){
				custoAttributePackage 				= linkedMap.get("checksumAttribute.Package");
				custoAttributeExtension 			= linkedMap.get("checksumAttribute.Extension");
				custoAttributeName 					= linkedMap.get("checksumAttribute.Name");
			}
		 }
		 
		 _log.trace("[deleteImplementLinks]: custoExtensionPackage: {}", custoAttributePackage);
		 _log.trace("[deleteImplementLinks]: custoAttributeExtension: {}", custoAttributeExtension);
		 _log.trace("[deleteImplementLinks]: custoAttributeName: {}", custoAttributeName);
		
		_log.debug("[deleteImplementLinks]: Get map between MBOM PIDs and MBOM PLMIDs"); 
		Map<String, String> mapMBOMInstPIDandImplementingPLMID = new HashMap<String, String>();	
		List<String> lCheckedMBOMInstPIDList = new ArrayList<String>();
		// The MQL output carries owner physical ids; this map turns them back into the caller's
		// PLMIDs.
		for (String strMBOMInstPLMID: lCheckedMBOMInstPLMIDList) {
			String strPID = MdIDBaseServices.getPhysicalIDfromPLMId(strMBOMInstPLMID);			
			mapMBOMInstPIDandImplementingPLMID.put(strPID, strMBOMInstPLMID);
			lCheckedMBOMInstPIDList.add(strPID);
		}
		
		for (Map.Entry<String, String> entry : mapMBOMInstPIDandImplementingPLMID.entrySet()) {	
			_log.trace("[deleteImplementLinks]: map between MBOM PIDs {} and MBOM PLMIDs is {}", entry.getKey(), entry.getValue() ); 
		}

		Map<String, List<PLMxEntityPath>> mapMBOMInstPLMIDandPathList = new HashMap<String, List<PLMxEntityPath>>();		
		List<String> lMBOMInstToDeleteList = new ArrayList<String>();
		List<String> doneInstances = new ArrayList<String>();
		
		_log.debug("[deleteImplementLinks]: get all Paths from the source instance relationships"); 		
		// The instances are put in a temporary set under a random name, and the query selects
		// paths whose owner is a member. The where clause filters on owner only, so each
		// SemanticRelation path owned by a listed instance is returned and deleted, whatever its
		// role.
		String DeletedIHRelationshipSet = QueryServices.generateRandomSetName();		
		String strMQLQuery = "query path type SemanticRelation vault vplm where ownermember["+ DeletedIHRelationshipSet +"]==TRUE ";
		// The select order fixes the TCL node layout read below: child 1 id, 2 owner.physicalid, 3
		// element.type, 4 element.physicalid, 5 element.logicalid, 6 element.majorid, the element
		// lists holding one value per path element.
		strMQLQuery += " select id owner.physicalid element.type element.physicalid element.logicalid element.majorid dump tcl";
		BufferedReader bufferedReader = null;
		
		IPLMDictionaryPublicItf itfDico = new IPLMDictionaryPublicFactory().getDictionary();
	
		
		try { 
			
			// A set creation failure surfaces as CommonWebException and is reported as such; other
			// failures outside the per-line handling become a retrieval problem.
			QueryServices.createRelSet(ctx, DeletedIHRelationshipSet, lCheckedMBOMInstPIDList);
			bufferedReader = new BufferedReader(MQLCommand.runCommandStream(ctx, strMQLQuery));
			
			TCLParser parser = new TCLParser();
			TCLParser.Node node = null;
			String line = null;
			
			while (((line = bufferedReader.readLine()) != null)){

			try{		
				 String strMBOMInstPID = null;
				 // Each output line describes one path; a line the parser reports as an MQL
				 // warning is skipped entirely.
				 node = parser.parse(line);
				 strMBOMInstPID = node.getChild(0).getChild(2).getChild(0).getValue();
				 
				 _log.debug("[deleteImplementLinks]: MBOM instance Physical id: {}", strMBOMInstPID);
				 String strMBOMInstancePLMID = mapMBOMInstPIDandImplementingPLMID.get(strMBOMInstPID);
				 _log.debug("[deleteImplementLinks]: MBOM instance PLMID: {}", strMBOMInstancePLMID);
	
				 // The element count comes from the logical-id list, which has one entry per
				 // element like the other element lists.
				 int elementCount = node.getChild(0).getChild(5).getNumChildren();
				 String[] strPathIDs = new String[elementCount];
				 try {
					 // Retrieve elements in iPath
					 for(int lk=0; lk<=elementCount-1; lk++) {							 
						 String IHReferenceName = node.getChild(0).getChild(3).getChild(lk).getValue();
						 // The element type is a relation class whose package comes from the
						 // dictionary, giving the package/type string the PLMID needs.
						 String strTypeInPack = itfDico.getRelationClass(ctx, IHReferenceName).getPackageName(ctx);

						 String physicalID = node.getChild(0).getChild(4).getChild(lk).getValue();
						 String logicalID = node.getChild(0).getChild(5).getChild(lk).getValue();
						 String majorID = node.getChild(0).getChild(6).getChild(lk).getValue();
						 String strEntityType = strTypeInPack +"/"+  IHReferenceName;
						 
						 _log.debug("[deleteImplementLinks]: Path elem typePackage: {}", strTypeInPack);
						 _log.debug("[deleteImplementLinks]: Path elem physical id: {}", physicalID);
						 _log.debug("[deleteImplementLinks]: Path elem logical id: {}", logicalID);
						 _log.debug("[deleteImplementLinks]: Path elem major id: {}", majorID);
						 _log.debug("[deleteImplementLinks]: Path elem type: {}", strEntityType);					 
						 
						 PLMIDInterface PlmidInterface2 = PLMIDService.convertToPLMID(strEntityType, physicalID, logicalID, majorID);
						 String strElementInPath = PlmidInterface2.toPLMQLFormat();
						 strPathIDs[lk] = strElementInPath;
						 _log.debug("[deleteImplementLinks]: Path elem PLMID: {}", strElementInPath);
					 }
					
					 
					 // Paths are grouped per instance PLMID before deletion so the report can list
					 // each of them.
					 if(mapMBOMInstPLMIDandPathList.containsKey(strMBOMInstancePLMID)) {
						 List<PLMxEntityPath> existingPaths = mapMBOMInstPLMIDandPathList.get(strMBOMInstancePLMID);
						 existingPaths.add(new PLMxEntityPath(strPathIDs));						 
					 }
					 else{
						 List<PLMxEntityPath> newPath = new ArrayList<PLMxEntityPath>();
						 newPath.add(new PLMxEntityPath(strPathIDs));
						 mapMBOMInstPLMIDandPathList.put(strMBOMInstancePLMID, newPath);
					 }
					 					 
					 											
					 _log.debug("[deleteImplementLinks]: SR deletion");	
					 // Child 1 holds the path id used by the delete command.
					 String strRelID = node.getChild(0).getChild(1).getChild(0).getValue();
					
					 String[] delRelProgRevObj = new String[] { strRelID };
					 MQLCommand mql = new MQLCommand();
					 // Deletion is by path id as a bound parameter; a false result is thrown and
					 // handled by the catch below as a failed path.
					 boolean bSuccesDelFile = mql.executeCommand(ctx, "delete path $1", delRelProgRevObj);	
					 
					if(bSuccesDelFile) {
						_log.debug("[deleteImplementLinks]: deletion SUCCEEDED");
						lMBOMInstToDeleteList.add(strMBOMInstancePLMID);
					}
					else {
						throw new PLMxModelerException("[deleteImplementLinks]", "MQL command 'delete path' failed");
					}
					
					
				 } catch (Exception e2) {	
					 
					 // A failed path is reported as any and its instance is marked done, so it
					 // does not also get noIL at the end.
					 _log.catching(e2);
					 
					 _log.debug("[deleteImplementLinks]: deletion FAILED"); 					 
					 PLMxEntityPath entPath = new PLMxEntityPath(strPathIDs);
					 
					 oListMBOMILOutputAndErrorInfo.add(new MBOMILOutputAndErrorInfo(strMBOMInstancePLMID, entPath, MBOMILOutputAndErrorInfo.status.any));
					 doneInstances.add(strMBOMInstancePLMID);

					 if(mapMBOMInstPLMIDandPathList.containsKey(strMBOMInstancePLMID)) {
						 List<PLMxEntityPath> existingPaths = mapMBOMInstPLMIDandPathList.get(strMBOMInstancePLMID);
						 existingPaths.add(entPath);						 
					 }
					 else {						 
						 List<PLMxEntityPath> newList = new ArrayList<PLMxEntityPath>();
						 newList.add(entPath);
						 mapMBOMInstPLMIDandPathList.put(strMBOMInstancePLMID, newList);
					 }					 
				 }
			}		
			catch (TCLParser.MQLWarning localMQLWarning) {}
			}	
		}
		catch (CommonWebException e) {
			throw (new PLMxModelerException(e, "[deleteImplementLinks]", "Problem while creating MBOM instances PID set"));
		}
		catch (Exception e) {
			throw new PLMxModelerException (e, "[deleteImplementLinks]", "Problem while retrieving existing implement Links");
		} finally {
			if (bufferedReader != null) try { bufferedReader.close(); } catch (Exception eClose) {}
		}	
		
		
		// reset effectivity on MBOM instances 
		if(iManageEffectivityFlag) {
			_log.debug("[deleteImplementLinks]: manage remove effectivity on MBOM instance");
			
			// Effectivity is unset only on instances that lost at least one path; the checksum
			// attribute, keyed Extension.Name from the properties, is then set to an empty string.
			IFilterableAuthoringModeler filterableAuthoringModeler = (IFilterableAuthoringModeler)getModeler("com.lanvebex.vplm.config.authoring.implementation.modeler.FilterableAuthoringModeler");
					
			for (String strMBOMInstToDeletePLMID: lMBOMInstToDeleteList) {
				_log.trace("[deleteImplementLinks]: MBOM instance on which to remove effectivity: {}", strMBOMInstToDeletePLMID);
				try	{
					_log.debug("[deleteImplementLinks]: unset effectivity on MBOM instance");
					filterableAuthoringModeler.unsetEffectivityExpression(ctx, strMBOMInstToDeletePLMID);
					
					List<PLMxEntityPath> listPaths = mapMBOMInstPLMIDandPathList.get(strMBOMInstToDeletePLMID);
					
					if(null != listPaths){
						_log.trace("[deleteImplementLinks]: we get the old implement path from MBOM instance {}", strMBOMInstToDeletePLMID);
						// With no checksum attribute configured, each deleted path simply reports
						// succeeded once the effectivity is unset.
						if((custoAttributeName != null) && (!custoAttributeName.isEmpty())) {
							_log.debug("[deleteImplementLinks]: custo attribute to store checksum on MBOM instance is defined in a .properties file");
							
							Map<String, String> mapAttr = new HashMap<String, String>();
							String custoAttrChecksumValueToReset = "";

							String custoAttr = custoAttributeExtension+"."+custoAttributeName;
							_log.trace("[deleteImplementLinks]: custo attribute: {}", custoAttr);
							mapAttr.put(custoAttr, custoAttrChecksumValueToReset);
							MBOMILOutputAndErrorInfo.status statusCustoAttr = MBOMILOutputAndErrorInfo.status.succeeded;

							String physicalID = MdIDBaseServices.getPhysicalIDfromPLMId(strMBOMInstToDeletePLMID);
							try {
								_log.debug("[deleteImplementLinks]: reset custo attribute");
								MdAuthoringBaseServices.modifyRelationshipAttributes(ctx, physicalID, mapAttr);
								_log.debug("[deleteImplementLinks]: custo attribute reset");
							} catch (Exception e) {
								_log.catching(e);
								_log.debug("[deleteImplementLinks]: reset custo attribute failed");
								// A failure to clear the checksum keeps the deletion but marks
								// each path of the instance updateEffectivityFail.
								statusCustoAttr = MBOMILOutputAndErrorInfo.status.updateEffectivityFail;
							}

							for (PLMxEntityPath entPath: listPaths) {
								oListMBOMILOutputAndErrorInfo.add(new MBOMILOutputAndErrorInfo(strMBOMInstToDeletePLMID, entPath, statusCustoAttr));
							}									
							doneInstances.add(strMBOMInstToDeletePLMID);
						}
						else {
							for (PLMxEntityPath entPath: listPaths) {
								_log.debug("[deleteImplementLinks]: custo attribute to store checksum on MBOM instance is not defined in a .properties file");
								oListMBOMILOutputAndErrorInfo.add(new MBOMILOutputAndErrorInfo(strMBOMInstToDeletePLMID, entPath, MBOMILOutputAndErrorInfo.status.succeeded));
							}
							doneInstances.add(strMBOMInstToDeletePLMID);
						}		
					}
				} catch (Exception e) {
					// If unsetting the effectivity throws, each deleted path of the instance is
					// reported as updateEffectivityFail.
					_log.catching(e);
					
					List<PLMxEntityPath> listPaths = mapMBOMInstPLMIDandPathList.get(strMBOMInstToDeletePLMID);
					if(null != listPaths){					
						for (PLMxEntityPath entPath: listPaths) {
							_log.trace("[deleteImplementLinks]: unset effectivity failed for MBOM instance {}", strMBOMInstToDeletePLMID);
							oListMBOMILOutputAndErrorInfo.add(new MBOMILOutputAndErrorInfo(strMBOMInstToDeletePLMID, entPath, MBOMILOutputAndErrorInfo.status.updateEffectivityFail));
						}
						doneInstances.add(strMBOMInstToDeletePLMID);
					}
				}				
			}		
		}
		else {
		
			// Without effectivity handling each deleted path reports succeeded.
			for (String strMBOMInstToDeletePLMID: lMBOMInstToDeleteList) {								
				
				List<PLMxEntityPath> listPaths = mapMBOMInstPLMIDandPathList.get(strMBOMInstToDeletePLMID);
				if(null != listPaths){
					for (PLMxEntityPath entPath: listPaths) {
						_log.trace("[deleteImplementLinks]: delete + unset effectivity if asked for MBOM instance {} succeeded", strMBOMInstToDeletePLMID);
						oListMBOMILOutputAndErrorInfo.add(new MBOMILOutputAndErrorInfo(strMBOMInstToDeletePLMID, entPath, MBOMILOutputAndErrorInfo.status.succeeded));
					}
					doneInstances.add(strMBOMInstToDeletePLMID);
				}
			}
		}
		
		// Checked instances that reached none of the branches above had no path to delete and get
		// noIL with a null path.
		for (String strMBOMInstID: lCheckedMBOMInstPLMIDList) {
			if(!doneInstances.contains(strMBOMInstID)) {	
				PLMxEntityPath noPath = null;
				_log.trace("[deleteImplementLinks]: no implement link extist for MBOM instance {}", strMBOMInstID);
				oListMBOMILOutputAndErrorInfo.add(new MBOMILOutputAndErrorInfo(strMBOMInstID, noPath, MBOMILOutputAndErrorInfo.status.noIL));
			}
		}
		
		_log.exit();
		return oListMBOMILOutputAndErrorInfo;
	}
	
	/**
	 * Loads the checksum attribute settings from a properties file at the classpath root, found
	 * through obj's class. The environment variable PPRSynchroEffectivityManagement switches to
	 * the alternate file name. Any failure, including a missing file, is printed and leaves the
	 * map empty, so the result is never null. Callers read checksumAttribute.Package, .Extension
	 * and .Name.
	 */
	protected static Map<String, String> getCustoAttrMap(Object obj) {
		
		Map<String, String> map = new HashMap<String, String>();
		String custoExtensionPackage = "";
		String custoAttributeExtension = "";
		String custoAttributeName = "";
		
		Properties prop = new Properties();	        
        
        try {
        	InputStream in = null;
        	if(System.getenv("PPRSynchroEffectivityManagement") != null){
        		in = obj.getClass().getResourceAsStream("/ODT_MBOMEffectivitySynchronizationStatus.properties");
        	}
        	else {
        		in = obj.getClass().getResourceAsStream("/MBOMEffectivitySynchronizationStatus.properties");
        	}
        	
        	// The stream is closed in finally even when load fails; when no resource was found,
        	// load fails on the null stream and the catch below handles it.
        	try { prop.load(in); } finally { if (in != null) in.close(); }
     
        } catch (Exception ioe) {
     	   String sErrMsg = "ERROR - Unable to read MBOMEffectivitySynchronizationStatus.properties property file : " + ioe.getMessage();
     	   System.out.println(sErrMsg);
        }
        
        Iterator it = prop.entrySet().iterator();
        while(it.hasNext()){
            
            final Map.Entry pairs = (Map.Entry)it.next();
            final String key = (String) pairs.getKey();
            final String value = (String) pairs.getValue();
           
            if (null != key) {
            	map.put(key, value);
            }
        }

		return map;
        
   }

	/**
	 * Creates one implement link per pair (instance i, path i) and returns only problem entries; a
	 * fully successful instance adds none. With iCheckAndDeleteWithContext it also drops instances
	 * under a reference with a broken scope, and requires each path to start under a product
	 * scoped by the father reference or by some scoping reference. Dropped pairs are removed from
	 * the caller's lists in place.
	 */
	private List<MBOMILOutputAndErrorInfo> internalCreateImplementLinks(List<String> iImplementingInstancesPLMID, List<PLMxEntityPath> iImplementedRefPathPLMID, boolean iManageConfigModelsFlag,
			boolean iManageEffectivityFlag, boolean iCheckAndDeleteWithContext) throws PLMxModelerException {

		_log.entry(iImplementingInstancesPLMID, iImplementedRefPathPLMID, iManageConfigModelsFlag, iManageEffectivityFlag, iCheckAndDeleteWithContext);

		List<MBOMILOutputAndErrorInfo> oListMBOMILOutputAndErrorInfo = new ArrayList<MBOMILOutputAndErrorInfo>();

		int nbMBOMInst = 0;
		if(iImplementingInstancesPLMID != null)
			nbMBOMInst = iImplementingInstancesPLMID.size();
		else
			_log.debug("[internalCreateImplementLinks]: iImplementingInstancesPLMIDList is null"); 
			
		int nbEBOMPath = 0;
		if(iImplementedRefPathPLMID != null)
			nbEBOMPath = iImplementedRefPathPLMID.size();	
		else	
			_log.debug("[internalCreateImplementLinks]: iImplementedInstancePLMIDPathList is null"); 
		
		_log.trace("[internalCreateImplementLinks]: nbMBOMInst: {}", nbMBOMInst); 
		_log.trace("[internalCreateImplementLinks]: nbEBOMPath: {}", nbEBOMPath); 
		
		// The lists must be non-null, non-empty and equal in size because they are paired by
		// index; otherwise one invalidArg with null ids is returned and nothing else runs.
		if ((nbMBOMInst != nbEBOMPath) || (iImplementingInstancesPLMID == null) || (nbMBOMInst == 0)) {	
			_log.debug("[internalCreateImplementLinks]: Case invalidarg because imput are not valid");
			MBOMILOutputAndErrorInfo invalidArgOutput = new MBOMILOutputAndErrorInfo(null, null, MBOMILOutputAndErrorInfo.status.invalidArg);
			oListMBOMILOutputAndErrorInfo.add(invalidArgOutput);
			_log.exit();
			return oListMBOMILOutputAndErrorInfo;
		}	
		else {

			List<String> iListMBOMInstancesID = new ArrayList<String>();  
			// One repeated instance makes the whole call invalid, not only the repeat.
			for(String mbomPLMIDObj:iImplementingInstancesPLMID){
				if(!iListMBOMInstancesID.contains(mbomPLMIDObj))
					iListMBOMInstancesID.add(mbomPLMIDObj);
				else{
					_log.debug("[internalCreateImplementLinks]: Case invalidarg because we have at least twice the same MBOM instance in input");
					MBOMILOutputAndErrorInfo invalidArgOutput = new MBOMILOutputAndErrorInfo(null, null, MBOMILOutputAndErrorInfo.status.invalidArg);	
					oListMBOMILOutputAndErrorInfo.add(invalidArgOutput);
					_log.exit();
					return oListMBOMILOutputAndErrorInfo;					
				}
			}
			 
			try {				
				// Get the context 
				Context ctx = getContext();
				 
				try {
					if (!ctx.isTransactionActive())	
						{
						ctx.start(true);		
						}
				} catch (Exception ex) {					
					 _log.catching(ex);
					_log.exit();
					throw new PLMxModelerException("[VPLMImplementLinkAuthoring::createImplementLinks]", "Exception Error: Context is not started");
				}
				
				List<String> listSucceededMBOMInstPLMID = new ArrayList<String>();
				Map<String, PLMxEntityPath> mapMBOMInstPLMIDandImplementedPath = new HashMap<String, PLMxEntityPath>();

				IVPLMFctProcessImplementLinkNav vplmFctProcessNavModeler = (IVPLMFctProcessImplementLinkNav)getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessImplementLinkNav");

				IConfiguredEntityAuthoringModeler referenceConfigModeler = (IConfiguredEntityAuthoringModeler) getModeler("com.lanvebex.vplm.config.authoring.implementation.modeler.ConfiguredEntityAuthoringModeler");
				IFilterableAuthoringServices eFilterableAuthoringServices = (IFilterableAuthoringServices)getModeler("com.lanvebex.vplm.config.authoring.implementation.services.ConfigurationAuthoringServices");
				IPublicConfigurationServices modelManagerModeler = (IPublicConfigurationServices) getModeler("com.lanvebex.vplm.config.authoring.implementation.services.ConfigurationAuthoringServices");
				IFilterableOccurencesServices eFilterableOccurrenceServices = (IFilterableOccurencesServices)getModeler("com.lanvebex.vplm.config.authoring.implementation.services.ConfigurationAuthoringServices");
				IFilterableAuthoringModeler eFilterableAuthoringModeler = (IFilterableAuthoringModeler)getModeler("com.lanvebex.vplm.config.authoring.implementation.modeler.FilterableAuthoringModeler");
				
				List<EffectivityPathInformation> listEffectivityPathInformation = null;
				Map<String, EffectivityPathInformation> myEffectivityPathInfoMap = new HashMap<String, EffectivityPathInformation>();
				if (iManageEffectivityFlag) {
					_log.debug("[internalCreateImplementLinks]: Get Sum of effectivity and checksum from product occurrence");

					// With effectivity managed, effectivities and a checksum are fetched for all
					// implemented paths in one call.
					listEffectivityPathInformation = eFilterableOccurrenceServices.getOccurencesEffectivities(ctx, iImplementedRefPathPLMID, true);
				}

				EffectivityPathInformation myEffectivityPathInfo;
				if(listEffectivityPathInformation != null) {
					int nbEffectivityPathInfo = listEffectivityPathInformation.size();
					for(int idx = 0; idx < nbEffectivityPathInfo; idx++) {						
						myEffectivityPathInfo = listEffectivityPathInformation.get(idx);
						
						// Keyed by the PID string of the occurrence path, the same key computed
						// later from the implemented path when effectivity is set.
						String strPath = VPLMFctProcessNavServices.getPIDElementsListFromPath(new PLMxEntityPath(myEffectivityPathInfo.pointedObjectPIDs.toArray(new String[0])));
						myEffectivityPathInfoMap.put(strPath, myEffectivityPathInfo);
						
						_log.trace("[internalCreateImplementLinks]: strPath {}", strPath);
						_log.trace("[internalCreateImplementLinks]: myEffectivityPathInfo {}", myEffectivityPathInfo);						
					}
				}
				

				_log.debug("[internalCreateImplementLinks]: Get custoAttribute to store checksum");
				String custoAttributePackage = "";
				String custoAttributeExtension = "";
				String custoAttributeName = "";		
				Map<String, String> linkedMap = null; 
				if(iManageEffectivityFlag) {
					
					linkedMap = getCustoAttrMap(this);
					if(linkedMap != null){
						custoAttributePackage 				= linkedMap.get("checksumAttribute.Package");
						custoAttributeExtension 			= linkedMap.get("checksumAttribute.Extension");
						custoAttributeName 					= linkedMap.get("checksumAttribute.Name");		
					}			
				}
				
				Map<String, String> mapMBOMInstPLMIDandCustoAttrChecksum = new HashMap<String, String>();	
				Map<String, String> mapMBOMInstPIDandPLMID = new HashMap<String, String>();
				Map<String, String> mapMBOMInstPLMIDandPID = new HashMap<String, String>();
				List<String> lMBOMInstPIDList = new ArrayList<String>();		
				
				// Both directions of the PLMID to physical id mapping are kept; for a repeated
				// physical id the first PLMID seen wins.
				for (String strMBOMInstPLMID: iImplementingInstancesPLMID) {
					String strMBOMInstPID = MdIDBaseServices.getPhysicalIDfromPLMId(strMBOMInstPLMID);
					lMBOMInstPIDList.add(strMBOMInstPID);	
					if (!mapMBOMInstPIDandPLMID.containsKey(strMBOMInstPID))
						mapMBOMInstPIDandPLMID.put(strMBOMInstPID, strMBOMInstPLMID);
					if (!mapMBOMInstPLMIDandPID.containsKey(strMBOMInstPLMID))
						mapMBOMInstPLMIDandPID.put(strMBOMInstPLMID, strMBOMInstPID);
				}
				
				String childType = "DELFmiFunctionReference";	
							
				// Father MBOM reference PLMID of each instance, keyed by instance physical id.
				Map<String,String> mapMBOMInstPIDAndRootMBOMPLMID = getRootPLMIDsOfInstancePIDs(ctx, childType, lMBOMInstPIDList);

				_log.debug("[internalCreateImplementLinks]: get list of different MBOM instances direct fathers");	
				
				List<String> listFatherReference = new ArrayList<String>();
				Map<String, List<String>> mapMBOMInstPLMIDList = new HashMap<String, List<String>>();

				// Instances are grouped by father reference so a broken scope on a father can
				// exclude all of its instances at once.
				for (String strMBOMInstPID: lMBOMInstPIDList) {
					if (mapMBOMInstPIDAndRootMBOMPLMID.containsKey(strMBOMInstPID)){
						String currentRootPLMID = mapMBOMInstPIDAndRootMBOMPLMID.get(strMBOMInstPID);						
						if (!(listFatherReference.contains(currentRootPLMID)))
							listFatherReference.add(currentRootPLMID);

						String strMBOMInstPLMID = mapMBOMInstPIDandPLMID.get(strMBOMInstPID);
						if (mapMBOMInstPLMIDList.containsKey(currentRootPLMID)){				
							List<String> existingList = mapMBOMInstPLMIDList.get(currentRootPLMID);
							existingList.add(strMBOMInstPLMID);
						}
						else {
							List<String> newList = new ArrayList<String>();
							newList.add(strMBOMInstPLMID);
							mapMBOMInstPLMIDList.put(currentRootPLMID, newList);						
						}
					}
				}

				_log.trace("[internalCreateImplementLinks]: list of different MBOM instances direct fathers retrieved: {}", listFatherReference);

				// To check if existing Scopes on fathers of MBOM instances
				_log.debug("[internalCreateImplementLinks]: get Product Scoped by root MBOM instances if they exists");	
				boolean[] navTab2 = {true, false, false};
				// Scopes held by the father references, read once for all of them.
				Map<String, MBOMILRelationInformation> scopedRefs = vplmFctProcessNavModeler.getScopedReferencesFromList(listFatherReference, navTab2);

				Map<String, List<String>> mapMBOMInstListPLMIDbyRefOfProdPLMID = new HashMap<String, List<String>>();
				Map<String, List<String>> mapProductsInScopeByRefs = new HashMap<String, List<String>>();

				if (iCheckAndDeleteWithContext) {
					for (String curr_ref: listFatherReference) {
						if(scopedRefs.containsKey(curr_ref)){
							MBOMILRelationInformation currILRelInfo = scopedRefs.get(curr_ref);
							
							if (currILRelInfo != null) {
							List<PLMxEntityPath> lIL = currILRelInfo.getPointedObjectIDs();
							List<Boolean> currILStatusList = currILRelInfo.getStatusIsSolved();
	
							// Only a scope with exactly one path and one status whose path has one
							// element is used; other shapes impose no restriction here.
							if (lIL.size() == 1 && currILStatusList.size() == 1) {

								PLMxEntityPath entPath = lIL.get(0);
	
								if (entPath != null) {
	
									String[] strPathIDs = entPath.getFullPathIDs();
									if (strPathIDs.length == 1) {
	
										String strPLMID = strPathIDs[0];
	
										_log.trace("[internalCreateImplementLinks]: Root MBOM: {}", curr_ref);
										_log.trace("[internalCreateImplementLinks]: Product Scoped: {}", strPLMID);
										_log.trace("[internalCreateImplementLinks]: Status of scoped link: {}", currILStatusList.get(0));
	
										// Broken scope: every instance of this father is removed
										// from both input lists at the same index, keeping the
										// pairs aligned, and reported brokenExistingScope.
										if (currILStatusList.get(0) == false) { 
	
											_log.debug("[internalCreateImplementLinks]: Exclude instance MBOM for which a Broken scope exist on the direct father reference");
	
											if(mapMBOMInstPLMIDList.containsKey(curr_ref)){
												List<String> instWithSameRoot = mapMBOMInstPLMIDList.get(curr_ref);
	
												for(String strMBOMInstancePLMID:instWithSameRoot){
													// remove from lists treated by processus
													int currentPosition = iImplementingInstancesPLMID.indexOf(strMBOMInstancePLMID);					
													iImplementingInstancesPLMID.remove(currentPosition);
													PLMxEntityPath currentPath = iImplementedRefPathPLMID.get(currentPosition);
													iImplementedRefPathPLMID.remove(currentPosition);
													// add to output list
													MBOMILOutputAndErrorInfo brokenExistingScopeOutput = new MBOMILOutputAndErrorInfo(strMBOMInstancePLMID, currentPath, MBOMILOutputAndErrorInfo.status.brokenExistingScope);
													oListMBOMILOutputAndErrorInfo.add(brokenExistingScopeOutput);
												}						
											}
										}
										else {
											// Solved scope: records which products each father
											// scopes; mapMBOMInstListPLMIDbyRefOfProdPLMID records
											// the reverse direction.
											if (mapMBOMInstPLMIDList.containsKey(curr_ref)) {	
	
												if (mapMBOMInstListPLMIDbyRefOfProdPLMID.containsKey(strPLMID)) {				
													List<String> l = mapMBOMInstListPLMIDbyRefOfProdPLMID.get(strPLMID);
	
													if (!l.contains(curr_ref))
														l.add(curr_ref);									
												}
												else {
													List<String> l = new ArrayList<String>();
	
													if (!l.contains(curr_ref)) {
														l.add(curr_ref);
														mapMBOMInstListPLMIDbyRefOfProdPLMID.put(strPLMID, l);
													}
												}
	
												if (mapProductsInScopeByRefs.containsKey(curr_ref)) {				
													List<String> lProd = mapProductsInScopeByRefs.get(curr_ref);
	
													if (!lProd.contains(strPLMID)) 
														lProd.add(strPLMID);									
												}
												else {
													List<String> lProd = new ArrayList<String>();
	
													if (!lProd.contains(strPLMID)) {
														lProd.add(strPLMID);
														mapProductsInScopeByRefs.put(curr_ref, lProd);
													}										
												}								
	
												_log.trace("[internalCreateImplementLinks]: Root Process {} scoped with Product {}", curr_ref, strPLMID);		
	
											}							
										}
									}									
								}
							}
							}
						}
					}
				}

				_log.debug("[internalCreateImplementLinks]: check root Product of product occurrence have a scope");		
				// If it exists, get the root Products of the path before creating the Link
				List<String> listRootProducts = new ArrayList<String>();
				Map<String, String> mapRootProductsByStrPath = new HashMap<String, String>();
				Map<String, List<PLMxEntityPath>> mapPathBystrPaths = new HashMap<String, List<PLMxEntityPath>>();
				List<String> listPathsAsString = new ArrayList<String>();

				// Each implemented path is grouped under the PID string of its first element, so
				// the root product lookup runs once per distinct first element.
				for (PLMxEntityPath newPath: iImplementedRefPathPLMID) {

					PLMxEntityDef[] rootVPLMObjects = newPath.getFullPath();

					// A path that opens to no entity is not grouped and gets no root product; with
					// checks on it then fails the root-scope test.
					if ((rootVPLMObjects != null) && (1 <= rootVPLMObjects.length)) {				
						// Get the string Path of the first entity of the path
						String strPath = VPLMFctProcessNavServices.getPIDElementsListFromPath(new PLMxEntityPath(rootVPLMObjects[0]));
						if (!(listPathsAsString.contains(strPath))) listPathsAsString.add(strPath);
						// Get the map of PLMID root and PLMXPath
						if (mapPathBystrPaths.containsKey(strPath)) {				
							List<PLMxEntityPath> l = mapPathBystrPaths.get(strPath);
							l.add(newPath);						
						}
						else {
							List<PLMxEntityPath> l = new ArrayList<PLMxEntityPath>();
							l.add(newPath);
							mapPathBystrPaths.put(strPath, l);
						}	
					}

				}
				
				String strParentType = "VPMReference";
				// Root VPMReference of each first element; every path sharing that first element
				// gets the same root product.
				Map<String, String> mapProductRefs = getRootPLMIDsOfInstancePIDs(ctx, strParentType, listPathsAsString);
				
					
				for (int i=0; i<listPathsAsString.size(); i++) {
					String strCurrPath = listPathsAsString.get(i);
					List<PLMxEntityPath> listCurrPathVal = mapPathBystrPaths.get(strCurrPath);
					
					if (mapProductRefs.containsKey(strCurrPath)) {
						String strRootProduct = mapProductRefs.get(strCurrPath);
						_log.trace("[internalCreateImplementLinks]: PLMID of root product {}", strRootProduct);	
						if (!(listRootProducts.contains(strRootProduct))){				
							listRootProducts.add(strRootProduct);

						}						
						for (PLMxEntityPath currPathVal: listCurrPathVal) {
							String strPath = VPLMFctProcessNavServices.getPIDElementsListFromPath(currPathVal);
							if (!mapRootProductsByStrPath.containsKey(strPath)) {
								mapRootProductsByStrPath.put(strPath, strRootProduct);	
								_log.trace("[internalCreateImplementLinks]: root Product PLMID {} for strPath {}", strRootProduct, strPath);	
							}
						}					
					}
				}

				_log.debug("[internalCreateImplementLinks]: Check Product scoped for implemented Path on instances with scope on direct father");				
				List<String> lMBOMInstIDsWithScopedProcess = new ArrayList<String>();
				
				if (iCheckAndDeleteWithContext) {
					// For an instance whose father scopes products, its path's root product must
					// be one of them. Otherwise the pair is removed, reported ILPathInvalid, and i
					// is decremented so the element shifted into this index is still visited.
					for (int i=0; i < iImplementingInstancesPLMID.size(); i++) {
						String currMBOMInst = iImplementingInstancesPLMID.get(i);
						
						if(mapMBOMInstPLMIDandPID.containsKey(currMBOMInst)) {
							String currMBOMInstPID = mapMBOMInstPLMIDandPID.get(currMBOMInst);
							
							if (mapMBOMInstPIDAndRootMBOMPLMID.containsKey(currMBOMInstPID)){

								String currFatherRef = mapMBOMInstPIDAndRootMBOMPLMID.get(currMBOMInstPID);
								
								if (mapProductsInScopeByRefs.containsKey(currFatherRef)){
									
									List<String> currScopedProducts = mapProductsInScopeByRefs.get(currFatherRef);	
									String currRoot = "";
									
									if (currScopedProducts.size() >= 1) {
										
										PLMxEntityPath currImplPath = iImplementedRefPathPLMID.get(i);
										String currentImplementedPath = VPLMFctProcessNavServices.getPIDElementsListFromPath(currImplPath);		

										if (mapRootProductsByStrPath.containsKey(currentImplementedPath)) {
											currRoot = mapRootProductsByStrPath.get(currentImplementedPath);										
										}									
	
									}					
	
									// A root that could not be resolved leaves currRoot empty; the
									// instance is then neither removed nor marked and goes through
									// the generic scope check later.
									if ((currRoot != null) && (!(currRoot.isEmpty())) && (currScopedProducts.size() >= 1)) {					
										Boolean isScoped = false;

										for (String strRootProd: currScopedProducts) {

											if (currRoot.equals(strRootProd)) isScoped = true;								
										}

										if(isScoped == false) {
											// remove from lists treated by processus
											int currentPosition = iImplementingInstancesPLMID.indexOf(currMBOMInst);					
											iImplementingInstancesPLMID.remove(currentPosition);
											PLMxEntityPath currentPath = iImplementedRefPathPLMID.get(currentPosition);
											iImplementedRefPathPLMID.remove(currentPosition);
											i--;
											// Add to output list
											MBOMILOutputAndErrorInfo pathInvalidOutput = new MBOMILOutputAndErrorInfo(currMBOMInst, currentPath, MBOMILOutputAndErrorInfo.status.ILPathInvalid);
											oListMBOMILOutputAndErrorInfo.add(pathInvalidOutput);

										}							
										else {
											// Instances already matched against their father's
											// scope skip the root-product scope check further
											// down.
											lMBOMInstIDsWithScopedProcess.add(currMBOMInst);
										}								
									}
								}							
							}
						}
						
					}
				}	

				// --- get RootProducts existing scope ---
				Map<String, List<String>> mapScopingReferencesByRootProduct = vplmFctProcessNavModeler.getScopingReferencesFromList(listRootProducts);

				for (String key2: mapScopingReferencesByRootProduct.keySet()) {

					List<String> scopingReferences = mapScopingReferencesByRootProduct.get(key2);		
					_log.trace("[internalCreateImplementLinks]: existing scoping MBOM references {} for each root Product {}", key2, scopingReferences);
				}			

				_log.debug("[internalCreateImplementLinks]: Get Map list to Check existing implement Links");	
				
				boolean[] navTab = {true, false, false, false};
				// Existing links are read after the removals, for the instances still in the list.
				Map<String, MBOMILRelationInformation> implLinkPathsList = vplmFctProcessNavModeler.getImplementedInstancesPathsFromList(iImplementingInstancesPLMID, navTab);
				
				// The count is refreshed because the scope checks may have shortened the lists.
				if(iImplementingInstancesPLMID != null)
					nbMBOMInst = iImplementingInstancesPLMID.size();
				else
					_log.debug("[internalCreateImplementLinks]: iImplementingInstancesPLMIDList is null");
				
				List<Boolean> listIsMBOMInstanceBool = new ArrayList<Boolean>();
				List<Boolean> listIsProductInstPathBool = new ArrayList<Boolean>();
				
				// Type checks for all remaining pairs run in two batch calls whose results are
				// matched by index.
				listIsMBOMInstanceBool 		= VPLMFctProcessNavServices.arePLMIDsAMBOMinstance(ctx, iImplementingInstancesPLMID);
				listIsProductInstPathBool 	= VPLMFctProcessNavServices.arePathsOfProductInstances(ctx, iImplementedRefPathPLMID);
				
				// For each pair the checks run in order, each only while success is still true:
				// non-empty id, MBOM instance, product occurrence path, root-product scope when
				// checking, no existing link. The first failing check adds the pair's only entry.
				for (int i=0; i < nbMBOMInst; i++) {

					Boolean success = true;

					String implementingPLMID = iImplementingInstancesPLMID.get(i);
					_log.trace("[internalCreateImplementLinks]: manage implement link on {}", implementingPLMID);
					PLMxEntityPath implementedPath = iImplementedRefPathPLMID.get(i);				

					if((implementingPLMID == null) || (implementingPLMID.isEmpty()) ) {
						success = false;
						MBOMILOutputAndErrorInfo invalidArgOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.invalidArg);
						oListMBOMILOutputAndErrorInfo.add(invalidArgOutput);
						_log.debug("[internalCreateImplementLinks]: one of the implementing ID in input is null or empty");
					}
					
					if (success) {
						try {
							_log.debug("[internalCreateImplementLinks]: type checking on MBOM instance input");
							Boolean bIsMBOMInst = listIsMBOMInstanceBool.get(i);
							if((bIsMBOMInst == null) || (!(bIsMBOMInst))) {
								success = false;
								MBOMILOutputAndErrorInfo invalidArgOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.invalidArg);
								oListMBOMILOutputAndErrorInfo.add(invalidArgOutput);
								_log.trace("[internalCreateImplementLinks]: object implementingID {} is not an MBOM instance", implementingPLMID);
							}
						} catch (Exception e) {
							_log.catching(e);
							_log.debug("[internalCreateImplementLinks]: something wrong happen during type checking on MBOM instance input");
							MBOMILOutputAndErrorInfo invalidArgOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.invalidArg);
							oListMBOMILOutputAndErrorInfo.add(invalidArgOutput);
							success = false;			
						}						
					}					
				
					if (success) {
						try {
							_log.debug("[internalCreateImplementLinks]: type checking on product occurrence path input");
							Boolean bIsProdPath = listIsProductInstPathBool.get(i);
							if((bIsProdPath == null) || (!(bIsProdPath))) {
								success = false;
								MBOMILOutputAndErrorInfo invalidArgOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.invalidArg);
								oListMBOMILOutputAndErrorInfo.add(invalidArgOutput);
								_log.debug("[internalCreateImplementLinks]: object implementedPath is not a Product occurrence");
							}	
						} catch (Exception e) {
							_log.catching(e);
							_log.debug("[internalCreateImplementLinks]: something wrong happen during type checking on product occurrence path input");
							MBOMILOutputAndErrorInfo invalidArgOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.invalidArg);
							oListMBOMILOutputAndErrorInfo.add(invalidArgOutput);
							success = false;			
						}						
					}
					
					/*** check if scope exist on Root product ***/
					if (success) {
						if (iCheckAndDeleteWithContext) {
							try {
								if (!(lMBOMInstIDsWithScopedProcess.contains(implementingPLMID))) {
									_log.debug("[internalCreateImplementLinks]: check if product root of the path has an existing scope");
									
									List<String> scopingRefs = null;
									String currentImplementedPath = VPLMFctProcessNavServices.getPIDElementsListFromPath(implementedPath);						
									_log.trace("[internalCreateImplementLinks]: path {}", currentImplementedPath);

									if(mapRootProductsByStrPath.containsKey(currentImplementedPath)){
										String rootProduct = mapRootProductsByStrPath.get(currentImplementedPath);

										if(mapScopingReferencesByRootProduct.containsKey(rootProduct))
											scopingRefs = mapScopingReferencesByRootProduct.get(rootProduct);
									}

									// A root product with no scoping reference, or a path whose
									// root was not found, gives noExistingScope.
									if ((scopingRefs == null) || (scopingRefs.size() == 0)) {
										success = false;
										MBOMILOutputAndErrorInfo invalidArgOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.noExistingScope);
										oListMBOMILOutputAndErrorInfo.add(invalidArgOutput);
										_log.trace("[internalCreateImplementLinks]: no scope on root product of path {}", currentImplementedPath);
									}
								}
								else {
									_log.trace("[internalCreateImplementLinks]: Scope on Root Process has already been checked for MBOM instance {}", implementingPLMID);
								}

							} catch (Exception e) {
								_log.catching(e);
								_log.debug("[internalCreateImplementLinks]: something wrong happen during check if product root of the path has an existing scope");
								MBOMILOutputAndErrorInfo noScopeOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.noExistingScope);
								oListMBOMILOutputAndErrorInfo.add(noScopeOutput);
								success = false;				
							}						
						}
					
					}					
					
					if (success) {
						_log.debug("[internalCreateImplementLinks]: check if an implementing link already exists on this MBOM instance");	
						// Any existing link, solved or broken, refuses the creation; the first
						// status decides which of the two is reported.
						if(implLinkPathsList.containsKey(implementingPLMID)) {
							MBOMILRelationInformation currILRelInfo = implLinkPathsList.get(implementingPLMID);
							if (currILRelInfo != null) {
								List<Boolean> currILStatusList = currILRelInfo.getStatusIsSolved();
								if (currILStatusList.size() >= 1) {
									success = false;
									MBOMILOutputAndErrorInfo failureOutput;
									
									int elemIndexStatus = 0;
									Boolean currILStatus = currILStatusList.get(elemIndexStatus);

									if (currILStatus == true) {
										_log.trace("[internalCreateImplementLinks]: it already exist a solved implement link on MBOM instance {}", implementingPLMID);	
										failureOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.ILAlreadyExistingSolved);
									}
									else {
										_log.trace("[internalCreateImplementLinks]: it already exist a broken implement link on MBOM instance {}", implementingPLMID);	
										failureOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.ILAlreadyExistingBroken);
									}

									oListMBOMILOutputAndErrorInfo.add(failureOutput);
								}
							}
							_log.trace("[internalCreateImplementLinks]: no implement link exists on MBOM instance {}", implementingPLMID);
						}						
					}

					Boolean creationSuccess = false;

					if (success) {						

						try {
							_log.debug("[internalCreateImplementLinks]: implement link creation");
							// The writer deletes whatever paths the instance already owns before
							// adding the new one; a null id means the write did not happen.
							String strLinkPLMID = createOrUpdateImplementLinkWithNoCheck(ctx, implementingPLMID, implementedPath, iManageEffectivityFlag);

							if (strLinkPLMID == null) {
								success = false;
								MBOMILOutputAndErrorInfo failureOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.any);
								oListMBOMILOutputAndErrorInfo.add(failureOutput);
								_log.debug("[internalCreateImplementLinks]: implement link creation failed");	
							}
							else {
								_log.debug("[internalCreateImplementLinks]: implment link creation succeeded");	
								creationSuccess = true;
							}
						} 
						catch (Exception e) {
							_log.catching(e);
							_log.debug("[internalCreateImplementLinks]: something wrong happen during implement link creation");	
							MBOMILOutputAndErrorInfo failureOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.any);
							oListMBOMILOutputAndErrorInfo.add(failureOutput);
							success = false;
						}	

					}
					

					if (success) {
						if (creationSuccess) {
							try {
								// Configuration models are collected without repeats from the
								// roots of the path's elements and attached to the instance's
								// father MBOM reference.
								if(iManageConfigModelsFlag) {
									_log.debug("[internalCreateImplementLinks]: management of report of configuration models on MBOM references");
									int enabledVariesFlags = 0;  
									List<String> configurationModels_List  		= new ArrayList<String>();
									List<Integer> ConfigurationFlags_List  		= new ArrayList<Integer>();

									String[] strPathIDs = implementedPath.getFullPathIDs();
									List<String> referencePID = new ArrayList<String>();
									int nbPathElem=strPathIDs.length;

									for (int nIdx = 0; nIdx < nbPathElem; nIdx++) {
										String pid = MdIDBaseServices.getPhysicalIDfromPLMId(strPathIDs[nIdx]);
										referencePID.add(pid);
									}

									String pathRootType = "VPMReference";		

									// Roots of every path element are taken, not only of the
									// first, so each product the path crosses contributes its
									// models.
									Map<String,String> mapPathElemRootPID = getRootPLMIDsOfInstancePIDs(ctx, pathRootType, referencePID);

									List<String> listExistingRootRefs = new ArrayList<String>();

									for(Map.Entry<String, String> entry : mapPathElemRootPID.entrySet()) {
										String rootPLMID = entry.getValue();
										if (!(listExistingRootRefs.contains(rootPLMID)))
											listExistingRootRefs.add(rootPLMID);
									}									
									
									for (String currRoot: listExistingRootRefs) {
										if(null != currRoot) {
											_log.debug("[internalCreateImplementLinks]: get attached configuration models on all Product reference aggregating each product instance of the path");
											List<String> listConfigModelsPLMID = referenceConfigModeler.getAttachedModels(ctx, currRoot);
											
											if(listConfigModelsPLMID.size() > 0) {
												
												for (String currModel: listConfigModelsPLMID) {
													if (!(configurationModels_List.contains(currModel)))
														configurationModels_List.add(currModel);
												}								
											}

											// Only the two lowest bits of the enabled criteria are
											// kept: 5, binary 101, gives 1.
											enabledVariesFlags = referenceConfigModeler.getEnabledCriterias(ctx, currRoot) & 3;
											ConfigurationFlags_List.add(enabledVariesFlags);
										}
									}

									int configModelCount = configurationModels_List.size();
									
									_log.trace("[internalCreateImplementLinks]: number of attached models {}", configModelCount);
									// Nothing is attached when no root has any model, even if
									// criteria flags were found.
									if (configModelCount > 0) {
										
										int nbOfElemInList = ConfigurationFlags_List.size();
										int attachConfigFlags = 0;
										
										// Flags of all roots are ORed together, so 1 and 2 give 3;
										// a single root keeps its own value.
										if (nbOfElemInList == 1) {
											
											attachConfigFlags = ConfigurationFlags_List.get(0);				
											
										} else if (nbOfElemInList > 1) {
											
											for (int i1=0; i1<nbOfElemInList; i1++) {
												
												if (i1==0) {
													attachConfigFlags = ConfigurationFlags_List.get(i1);
												} else {
													attachConfigFlags = attachConfigFlags | ConfigurationFlags_List.get(i1);	
												}											
											}							
										}
	
										// The father reference is found by the instance's physical
										// id in the map built before the loop.
										String mbomRef = mapMBOMInstPIDAndRootMBOMPLMID.get(MdIDBaseServices.getPhysicalIDfromPLMId(implementingPLMID));
										
										List<String> mbomRefList = new ArrayList<String>();
										mbomRefList.add(mbomRef);

										_log.debug("[internalCreateImplementLinks]: attach configuration modls on MBOM reference aggregating the implementing MBOM instance");
										modelManagerModeler.attachModelsToReferences(ctx, mbomRefList, configurationModels_List, attachConfigFlags);
									}
								}
							}	catch (Exception e) {
								_log.catching(e);
								_log.debug("[internalCreateImplementLinks]: something wrong happen during management of report of configuration models on MBOM references");	
								MBOMILOutputAndErrorInfo failureOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.updateEffectivityFail);
								oListMBOMILOutputAndErrorInfo.add(failureOutput);
								success = false;
							}
							
							// Only fully successful instances, and only with effectivity managed,
							// go on to the effectivity stage.
							if (success) {
								if(iManageEffectivityFlag) {
									listSucceededMBOMInstPLMID.add(implementingPLMID);
									mapMBOMInstPLMIDandImplementedPath.put(implementingPLMID, implementedPath);
								}
							}
										
						} else {
							creationSuccess = false;
							MBOMILOutputAndErrorInfo failureOutput = new MBOMILOutputAndErrorInfo(implementingPLMID, implementedPath, MBOMILOutputAndErrorInfo.status.any);
							oListMBOMILOutputAndErrorInfo.add(failureOutput);
							_log.debug("[internalCreateImplementLinks]: there was a problem during implement link creation");	
						}
					}
				}
				
				// Effectivity stage: an instance whose path had no expression gets its effectivity
				// unset; the others are set in one bulk call, then checksums are written.
				if(iManageEffectivityFlag) {
					
					String currentMBOMInst = null;
					try {
						_log.debug("[internalCreateImplementLinks]: update of effectivity on the MBOM Instance and set custo attribute to store effectivity sychro status");
						
						Map<String, String> mapMBOMPIDAndCustoAttrToSet = new HashMap<String, String>();
						List<String> lEffectivityInstancePLMIDList = new ArrayList<String>();
						List<String> lEffectivityExpressionList = new ArrayList<String>();
						
						for (String strCurrentMBOMInstIDDone: listSucceededMBOMInstPLMID) {
							currentMBOMInst = strCurrentMBOMInstIDDone;
							String strExpression = ""; 
							String strCheckSum = "";
							String strPathBeforeMaj = VPLMFctProcessNavServices.getPIDElementsListFromPath(mapMBOMInstPLMIDandImplementedPath.get(strCurrentMBOMInstIDDone));											
							
							_log.trace("[internalCreateImplementLinks]: implementing MBON instance {}", strCurrentMBOMInstIDDone);
							_log.trace("[internalCreateImplementLinks]: implemented path {}", strPathBeforeMaj);
		
							// The lookup uses the same PID string key as the effectivity map; a
							// missing entry leaves expression and checksum empty.
							EffectivityPathInformation effInfo = myEffectivityPathInfoMap.get(strPathBeforeMaj);
							
							if(effInfo != null) {
								strExpression 		= effInfo.EffectivityXMLExpression;
								_log.trace("[internalCreateImplementLinks]: Effectivity to set {}", strExpression);
								strCheckSum 		= effInfo.effectivitiesChecksum;
								_log.trace("[internalCreateImplementLinks]: check sum to set {}", strCheckSum);	
							}								
							
							if ((strExpression == null) || strExpression.isEmpty()){
								try {
									_log.debug("[internalCreateImplementLinks]: unset effectivity on MBOM instance");
									eFilterableAuthoringModeler.unsetEffectivityExpression(ctx, strCurrentMBOMInstIDDone);
								} catch(Exception ex) {
									PLMxEntityPath implementedPath = mapMBOMInstPLMIDandImplementedPath.get(strCurrentMBOMInstIDDone);
									MBOMILOutputAndErrorInfo failureOutput = new MBOMILOutputAndErrorInfo(strCurrentMBOMInstIDDone, implementedPath, MBOMILOutputAndErrorInfo.status.updateEffectivityFail);
									oListMBOMILOutputAndErrorInfo.add(failureOutput);				
								}
							}
							else {
													
								lEffectivityInstancePLMIDList.add(strCurrentMBOMInstIDDone);
								lEffectivityExpressionList.add(strExpression);		
								
								_log.debug("[internalCreateImplementLinks]: info to be treated for effectivity report");	
								_log.trace("[internalCreateImplementLinks]: implementingID {}", strExpression);
								_log.trace("[internalCreateImplementLinks]: implementingID {}", strCheckSum);
								
							}
							
							// A checksum is recorded for every successful instance, an empty
							// string when none was found, including those whose effectivity was
							// unset.
							mapMBOMPIDAndCustoAttrToSet.put(strCurrentMBOMInstIDDone, strCheckSum);		
						}
						
						// set effectivities
						List<EffectivityExpression> listEffectivityExpression = new ArrayList<EffectivityExpression>();
						
						if(!lEffectivityInstancePLMIDList.isEmpty()) {
							_log.debug("[internalCreateImplementLinks]: set effectivities on MBOM instances");
							// The bulk call returns one EffectivityExpression per instance set.
							listEffectivityExpression = eFilterableAuthoringServices.setBulkEffectivitiesExpression(ctx, lEffectivityInstancePLMIDList, lEffectivityExpressionList);
						}
						
						// update custo attribute
						if((custoAttributePackage != null) && (!custoAttributePackage.isEmpty()) && (custoAttributeExtension != null) && (!custoAttributeExtension.isEmpty()) && (custoAttributeName != null) && (!custoAttributeName.isEmpty())) {
							// The checksum is written only when package, extension and name are
							// all configured; the attribute key is Extension.Name.
							for (String mbomInstPLMID: mapMBOMPIDAndCustoAttrToSet.keySet()) {
								try {
									_log.debug("[internalCreateImplementLinks]: update custo attribute");
									Map<String, String> mapAttr = new HashMap<String, String>();
									String custoAttrChecksumValue = mapMBOMPIDAndCustoAttrToSet.get(mbomInstPLMID);
									mapAttr.put(custoAttributeExtension+"."+custoAttributeName, custoAttrChecksumValue);
									String physicalID = MdIDBaseServices.getPhysicalIDfromPLMId(mbomInstPLMID);
									MdAuthoringBaseServices.modifyRelationshipAttributes(ctx, physicalID, mapAttr);
									_log.debug("[internalCreateImplementLinks]: custo attribute updated");	
								} catch (Exception e) {
									_log.catching(e);
									_log.debug("[internalCreateImplementLinks]: A problem was encountered while updating custo attribute for synchro effectivity");	
									_log.debug("[internalCreateImplementLinks]: probably custo attribute referenced in properties is not existing in metadata");	
									PLMxEntityPath currentImplementedPath = mapMBOMInstPLMIDandImplementedPath.get(mbomInstPLMID);
									MBOMILOutputAndErrorInfo failureOutput = new MBOMILOutputAndErrorInfo(mbomInstPLMID, currentImplementedPath, MBOMILOutputAndErrorInfo.status.updateEffectivityFail);
									oListMBOMILOutputAndErrorInfo.add(failureOutput);				
								}
							}
						}
						
						int nbEffectivityExpression = listEffectivityExpression.size();	
						_log.trace("[internalCreateImplementLinks]: number of returned status for set effectivities {}", nbEffectivityExpression);
						// The bulk call must return one status per instance sent; any other count
						// fails the whole stage.
						if(nbEffectivityExpression == lEffectivityInstancePLMIDList.size()) {
				
							List<String> lMBOMInstFailed = new ArrayList<String>();
							_log.debug("[internalCreateImplementLinks]: manage check sum on MBOM instances");
							for (EffectivityExpression currEffExp : listEffectivityExpression) {
								EffectivityExpression.EffectivityStatus currEffStatus = currEffExp.getStatus();
								
								_log.trace("[internalCreateImplementLinks]: status returned on set effectivity", currEffStatus);	

								// Any status other than EFFECTIVITYSET marks that instance
								// updateEffectivityFail; its link stays in place.
								if(currEffStatus != EffectivityExpression.EffectivityStatus.EFFECTIVITYSET) {
									_log.debug("[internalCreateImplementLinks]: set effectivity failed");	
									String currentInstID = currEffExp.getInstanceID();
									lMBOMInstFailed.add(currentInstID);
									PLMxEntityPath currentImplementedPath = mapMBOMInstPLMIDandImplementedPath.get(currentInstID);
									MBOMILOutputAndErrorInfo failureOutput = new MBOMILOutputAndErrorInfo(currentInstID, currentImplementedPath, MBOMILOutputAndErrorInfo.status.updateEffectivityFail);
									oListMBOMILOutputAndErrorInfo.add(failureOutput);
								}
								
							}							
						}
						else {
							throw new PLMxModelerException("[PPRModeler]", "Problem in createImplementLinks while setting effectivities on MBOM instances");
						}
					
					} catch (Exception e) {
						// An exception in this stage adds one updateEffectivityFail for the last
						// instance reached in the first loop, or a null id if that loop had not
						// started.
						_log.catching(e);
						_log.debug("[internalCreateImplementLinks]: A problem was encountered during management of effectivities report");	
						PLMxEntityPath currentImplementedPath = mapMBOMInstPLMIDandImplementedPath.get(currentMBOMInst);
						MBOMILOutputAndErrorInfo failureOutput = new MBOMILOutputAndErrorInfo(currentMBOMInst, currentImplementedPath, MBOMILOutputAndErrorInfo.status.updateEffectivityFail);
						oListMBOMILOutputAndErrorInfo.add(failureOutput);
					}
					
				}
				
			} 
			catch (Exception e) {
				// Any other unexpected failure adds one any entry with an empty instance id and
				// returns the entries gathered so far.
				_log.catching(e);
				MBOMILOutputAndErrorInfo failureOutput = new MBOMILOutputAndErrorInfo("", null, MBOMILOutputAndErrorInfo.status.any);
				oListMBOMILOutputAndErrorInfo.add(failureOutput);
				_log.debug("[internalCreateImplementLinks]: something wrong happen");	
				_log.exit();
				return oListMBOMILOutputAndErrorInfo;			
			}		

			_log.exit(oListMBOMILOutputAndErrorInfo);
			return oListMBOMILOutputAndErrorInfo;
		}		 
	}

	/**
	 * Maps each relationship physical id to the PLMID of the object at its from end, filtered by
	 * the type passed as childType. Result rows are paired with the input ids by position, so one
	 * row per id in input order is needed; fewer rows end in the exception. Package names are
	 * cached per type to save dictionary calls.
	 */
	private Map<String,String> getRootPLMIDsOfInstancePIDs(Context iCtx, String childType, List<String> iMBOMInstPIDList)
			throws PLMxModelerException {
		_log.entry(iCtx, childType, iMBOMInstPIDList);
		
		Map<String,String> oReturnMap = new HashMap<String,String>();
		try {
			List<String> selectables = new ArrayList<String>();
			
			_log.debug("[getRootPLMIDsOfInstancePIDs]: get Root IDs and type of Instance");	
			
			selectables.add("physicalid");
			selectables.add("logicalid");
			selectables.add("majorid");
			selectables.add("type");

			_log.debug("[getRootPLMIDsOfInstancePIDs]: get aggregating MBOM references from MBOM Instances");	
			// One query for all ids; the returned rows carry physicalid, logicalid, majorid and
			// type of the aggregating objects.
			List<Map> query_result = NavigationTemplates.getFromBusinessObjects_fromRelationships(
					iCtx, iMBOMInstPIDList, childType, selectables);

			Map<String, String> hashMapMBOMRefTypInPack = new HashMap<String, String>();
			IPLMDictionaryPublicItf itfDico = new IPLMDictionaryPublicFactory().getDictionary();
			IPLMDictionaryPublicClassItf classItfPath = null;
			String MBOMrefTypInPack = "";

			int nbrElements = iMBOMInstPIDList.size();
			_log.trace("[getRootPLMIDsOfInstancePIDs]: number of MBOM Instances {}", nbrElements);
			for (int i=0; i < nbrElements; i++) {
				Map thisObject = query_result.get(i);
				String MBOMRefPhysicalID = (String)thisObject.get("physicalid");
				String MBOMRefLogicalID = (String)thisObject.get("logicalid");
				String MBOMRefMajorID = (String)thisObject.get("majorid");
				String MBOMRefTyp = (String)thisObject.get("type");
				
				PLMIDInterface RelationPlmidInterface = null;
				String PlmMBOMrefID = "";				
								
				// The package of each type is asked from the dictionary once and cached for the
				// rest of the list.
				if (hashMapMBOMRefTypInPack.containsKey(MBOMRefTyp)) {
					MBOMrefTypInPack = hashMapMBOMRefTypInPack.get(MBOMRefTyp);
				} 
				else {
					classItfPath = itfDico.getClass(iCtx, MBOMRefTyp);					
					MBOMrefTypInPack = classItfPath.getPackageName(iCtx);
					hashMapMBOMRefTypInPack.put(MBOMRefTyp, MBOMrefTypInPack);
				}			
				_log.trace("[getRootPLMIDsOfInstancePIDs]: typePackage of MBOM ref {}", MBOMrefTypInPack);
				// The PLMID type is package/type: package P and type DELFmiFunctionReference give
				// P/DELFmiFunctionReference.
				MBOMRefTyp = MBOMrefTypInPack +"/"+  MBOMRefTyp;
				_log.trace("[getRootPLMIDsOfInstancePIDs]: type of MBOM ref {}", MBOMRefTyp);

				RelationPlmidInterface = PLMIDService.convertToPLMID(MBOMRefTyp, MBOMRefPhysicalID,  MBOMRefLogicalID, MBOMRefMajorID);
				PlmMBOMrefID = RelationPlmidInterface.toPLMQLFormat();

				oReturnMap.put(iMBOMInstPIDList.get(i), PlmMBOMrefID);	
				_log.trace("[getRootPLMIDsOfInstancePIDs]: Physical id of MBOM inst {}", iMBOMInstPIDList.get(i));
				_log.trace("[getRootPLMIDsOfInstancePIDs]: PLMID of MBOM aggregating ref {}", PlmMBOMrefID);
				
			}
			
			for (Map.Entry<String, String> entry : oReturnMap.entrySet()) {				
				_log.trace("[getRootPLMIDsOfInstancePIDs]: map PID First instance {} PLMID root {}", entry.getKey(), entry.getValue());
			}
			
			_log.exit();
			return oReturnMap;
			
		} catch (Exception e) {
			_log.catching(e);
			throw new PLMxModelerException("[PPRModeler]", "Problem while retrieving father reference PLMID of instances");
		}
	}

	/**
	 * Writes one implement link with no pattern or scope checks: it resolves the path's
	 * relationship names, deletes every path the instance already owns through
	 * deleteImplementLinks, then adds a new SemanticRelation path with the same attribute values
	 * as createImplementLink. Returns the new path id, or null when the implementing instance is
	 * not an existing DELFmiFunctionInstance relationship or on any exception. Deletion comes
	 * first, so a later failure leaves the instance without a link.
	 */
	private String createOrUpdateImplementLinkWithNoCheck(Context ctx, String iImplementingInstancesPLMID, PLMxEntityPath iImplementedRefPathPLMID, boolean iManageEffectivityFlag) 
			throws PLMxModelerException {

		_log.entry(ctx, iImplementingInstancesPLMID, iImplementedRefPathPLMID, iManageEffectivityFlag);
		
		// OUTPUT
		String strCreatedSRPLMID = null;
		try {
			
			String strPathElemPID[] = new String[iImplementedRefPathPLMID.length()];
			Relationship rel = null;

			for (int i=0; i < iImplementedRefPathPLMID.length(); i++) {
				String strRelID = iImplementedRefPathPLMID.get(i);	
				
				rel = new Relationship(MdIDBaseServices.getPhysicalIDfromPLMId(strRelID));

				try {					
				  // The existence test is on the implementing instance and is repeated for each
				  // element; false stops before anything is deleted.
				  Boolean bIsRel = Boolean.valueOf(VPLMFctProcessNavServices.isExistingRelationship(ctx, MdIDBaseServices.getPhysicalIDfromPLMId(iImplementingInstancesPLMID), "DELFmiFunctionInstance"));
				  if (bIsRel == false) {
					  _log.debug("[createOrUpdateImplementLinkWithNoCheck]: at least one of the element of the path is not an existing relationship");
					    return null;
				  }					

				  rel.open(ctx);

				} catch (MatrixException e) {
					_log.catching(e);
				}

				// Relationship names, not PLMIDs, are what getSelectRelationshipData accepts.
				strPathElemPID[i] = rel.getName();
				rel.close(ctx);

			}

			List<String> instToDoList = new ArrayList<String>();
			instToDoList.add(iImplementingInstancesPLMID);
			
			_log.debug("[createOrUpdateImplementLinkWithNoCheck]: delete existing implement link if needed");	
			// The deletion report is not inspected; the effectivity flag passed on makes the
			// deletion also unset the old effectivity and checksum.
			List<MBOMILOutputAndErrorInfo> listDeleteIL = deleteImplementLinks(instToDoList, iManageEffectivityFlag);

			StringList objectSelects = new StringList();
			objectSelects.addElement("order");
			objectSelects.addElement("physicalid");
			objectSelects.addElement("logicalid");
			objectSelects.addElement("majorid");
			objectSelects.addElement("type");
			objectSelects.addElement("updatestamp");
			objectSelects.addElement("relevant");

			RelationshipWithSelectList relSelects = Relationship.getSelectRelationshipData(ctx, strPathElemPID,	objectSelects);

			RelationshipWithSelect ri = null;
			ArrayList<Path.Element> arlistOfPathElements = new ArrayList<Path.Element>();

			// Element numbering is 1-based and follows the returned row order, as in
			// createImplementLink.
			for (int i=0; i < relSelects.size(); i++) {
				ri = (RelationshipWithSelect)relSelects.getElement(i);

				String strPhysicalID = ri.getSelectData("physicalid");
				String strLogicalID = ri.getSelectData("logicalid");
				String strMajorID = ri.getSelectData("majorid");
				String strTarget = ri.getSelectData("type");
				String strProxyStamp = ri.getSelectData("updatestamp");
				String sRelevant = ri.getSelectData("relevant");
				boolean bRelevant = sRelevant.equals("TRUE");

				Path.Element newElement = new Path.Element(i+1, strTarget, strPhysicalID, strMajorID, strLogicalID, strProxyStamp, true);
				arlistOfPathElements.add(newElement);
			}

			// Fill the path elements for the relationship to create
			Path.Element[] PathElements = new Path.Element[arlistOfPathElements.size()];
			for (int i=0; i<arlistOfPathElements.size(); i++)	{
				PathElements[i] = arlistOfPathElements.get(i);
			}

			// create semantic relation path on the implementing instance
			Relationship DELFmiFunctionInstance = new Relationship(MdIDBaseServices.getPhysicalIDfromPLMId(iImplementingInstancesPLMID));
			// The implementing instance's relationship name is selected to get the
			// RelationshipWithSelect on which the path is added.
			String strTable_IR[] = new String[]{DELFmiFunctionInstance.getName()};

			ri = (RelationshipWithSelect)Relationship.getSelectRelationshipData(ctx, strTable_IR,	objectSelects).getElement(0);

			// Add an new path to the existing relation
			// SemanticRelation ; {ID Rel, AppIndex, RoleSemantics, OutOfScopes,  Role, Semantics}; {1, 0, PLM_ImplementLink_TargetReference3 , 0 , 51, 5}
			String sPathType = "SemanticRelation";
			AttributeType idRel = new AttributeType("IDRel");
			AttributeType appIndex = new AttributeType("AppIndex");

			AttributeType roleSemantics = new AttributeType("RoleSemantics");

			AttributeType outOfScopes = new AttributeType("OutOfScopes");
			AttributeType privateData = new AttributeType("PrivateData");
			AttributeType role = new AttributeType("Role");
			AttributeType semantics = new AttributeType("Semantics");

			Attribute idRelAttr = new Attribute(idRel, "1");
			Attribute appIndexAttr = new Attribute(appIndex, "0");

			Attribute roleSemanticsAttr = new Attribute(roleSemantics, "PLM_ImplementLink_TargetReference3");

			// One 0 per element joined by bars: two elements give 0|0.
			String strOutOfScopes = "0";
			for (int idx=1; idx<arlistOfPathElements.size(); idx++) {
				strOutOfScopes += "|0";
			}
			Attribute outOfScopesAttr = new Attribute(outOfScopes, strOutOfScopes);
			Attribute roleAttr = new Attribute(role, "51");
			Attribute semanticsAttr = new Attribute(semantics, "5");

			AttributeList alOfSRAtttributes = new AttributeList();
			alOfSRAtttributes.addElement(idRelAttr);
			alOfSRAtttributes.addElement(appIndexAttr);
			alOfSRAtttributes.addElement(roleSemanticsAttr);
			alOfSRAtttributes.addElement(outOfScopesAttr);
			alOfSRAtttributes.addElement(roleAttr);
			alOfSRAtttributes.addElement(semanticsAttr);

			_log.debug("[createOrUpdateImplementLinkWithNoCheck]: create SR for implement link");	
			// Add a Path to the SR with rel = id, type and path elements
			strCreatedSRPLMID = ri.addPath(ctx, sPathType, PathElements, alOfSRAtttributes);						

			// A null or empty id is only logged; callers treat null as a failed creation.
			if(strCreatedSRPLMID == null || strCreatedSRPLMID.isEmpty()) {
				_log.debug("[createOrUpdateImplementLinkWithNoCheck]: SR creation for implement link failed");			
			}
			else {
				_log.trace("[createOrUpdateImplementLinkWithNoCheck]: SR created for implement link {}", strCreatedSRPLMID);	
			}		

			 _log.exit(strCreatedSRPLMID);
			 return strCreatedSRPLMID;
							
		} 
		catch (Exception e) {
			_log.catching(e);
			return null;
		}	
	}

	/**
	 * Public entry point: internalCreateImplementLinks with the scope checks and broken-scope
	 * exclusion switched on; those checks may shorten the caller's lists in place.
	 */
	public List<MBOMILOutputAndErrorInfo> createImplementLinks(List<String> iImplementingInstancesPLMID, List<PLMxEntityPath> iImplementedRefPathPLMID, boolean iManageConfigModelsFlag, boolean iManageEffectivityFlag) 
			throws PLMxModelerException {

		_log.entry(iImplementingInstancesPLMID, iImplementedRefPathPLMID, iManageConfigModelsFlag, iManageEffectivityFlag);
		
		List<MBOMILOutputAndErrorInfo> oListMBOMILOutputAndErrorInfo = internalCreateImplementLinks(iImplementingInstancesPLMID, iImplementedRefPathPLMID, iManageConfigModelsFlag, iManageEffectivityFlag, true);
		
		_log.exit();
		return oListMBOMILOutputAndErrorInfo;
		
	}

	/**
	 * Re-creates the implement link of each MBOM instance on the product path it points at now, so
	 * that its stamps are synchronized again. An instance with no implement link gets noIL.
	 */
	public List<MBOMILOutputAndErrorInfo> synchroniseImplementLinks(List<String> iImplementingInstancesPLMID, boolean iManageConfigModelsFlag, boolean iManageEffectivityFlag)
			throws PLMxModelerException {
		// The current first implemented path of every instance is read once up front; each
		// instance is then deleted and recreated on that path by itself, and the deletion report
		// is discarded, so the result holds noIL entries and creation entries only.
		Map<String, MBOMILRelationInformation> implLinkPathsList = getImplementedInstancesPathsFromList(iImplementingInstancesPLMID, new boolean[] {true, false, false, false});
		List<MBOMILOutputAndErrorInfo> oListMBOMILOutputAndErrorInfo = new ArrayList<MBOMILOutputAndErrorInfo>();
		for (String implementingPLMID : iImplementingInstancesPLMID) {
			MBOMILRelationInformation currILRelInfo = implLinkPathsList.get(implementingPLMID);
			if (currILRelInfo == null || currILRelInfo.getPointedObjectIDs().isEmpty()) {
				oListMBOMILOutputAndErrorInfo.add(new MBOMILOutputAndErrorInfo(implementingPLMID, null, MBOMILOutputAndErrorInfo.status.noIL));
				continue;
			}
			// One-element lists keep each create call to a single instance, so one instance's
			// refusal doesn't affect the others.
			List<String> instance = Collections.singletonList(implementingPLMID);
			deleteImplementLinks(instance, iManageEffectivityFlag);
			oListMBOMILOutputAndErrorInfo.addAll(createImplementLinks(instance, Collections.singletonList(currILRelInfo.getPointedObjectIDs().get(0)), iManageConfigModelsFlag, iManageEffectivityFlag));
		}
		return oListMBOMILOutputAndErrorInfo;
	}

	/**
	 * Deletes the scope connections of the reference, then every implement link of the instances
	 * below it that can be affected. Each deleted link is reported as deleted and each other
	 * failure as failed. A refusal from the scope deletion, such as invalidArg or noExistingScope,
	 * is returned unchanged before any implement link is touched.
	 */
	public MBOMSLOutputInfo deleteScopeLink(String iImplementingRefPLMID, boolean iManageEffectivityFlag) 
			throws PLMxModelerException {
		
		_log.entry(iImplementingRefPLMID, iManageEffectivityFlag);

		// Get Context
		Context ctx = getContext();

		try {
			if (!ctx.isTransactionActive())	ctx.start(true);
		} catch (Exception ex) {					
			_log.catching(ex);
			throw new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteScopeLink]", "Exception Error: Context is not strated");
		}

		try {
			List<MBOMILImpactDiagnosis> iImpactDiagnoses = new ArrayList<MBOMILImpactDiagnosis>();
			MBOMSLOutputInfo oScopeLinkDeletionOutput = null;

			MBOMSLOutputInfo vDelScopeLinkInfos = internalDeleteScopeLink(iImplementingRefPLMID);
			
			MBOMSLOutputInfo.errorStatus deletionStatus = null;
			if (vDelScopeLinkInfos != null)
				deletionStatus = vDelScopeLinkInfos.getErrorStatusValue();
			// A null result or any non-ok status is handed back as it is.
			if(deletionStatus != MBOMSLOutputInfo.errorStatus.ok) {
				_log.exit();
				return vDelScopeLinkInfos;
			}
			else {
				_log.debug("[deleteScopeLink]: manage impact on implement links");
				
				List<String> listMBOMInstPLMID = new ArrayList<String>();
				boolean bContainsPath = false;

				_log.debug("[deleteScopeLink]: get potential impacted MBOM instances");
				// Impacted instances are the same set createScopeLink would repair: those under
				// the reference and under descendants with no scope of their own.
				List<String> listImpactedInstances = GetImpactedInstancesFromMBOMReference(ctx, iImplementingRefPLMID, listMBOMInstPLMID);
				_log.trace("[deleteScopeLink]: potential impacted MBOM instances {}", listImpactedInstances);
				
				if (listImpactedInstances.isEmpty()) {

					_log.debug("[deleteScopeLink]: No potential MBOM instance impacted");
					_log.exit();
					return vDelScopeLinkInfos;
				}
				else {
					boolean[] navTab1 = {false, false, false,false};

					_log.debug("[deleteScopeLink]: get implement links on potential impacted MBOM instances");
					IVPLMFctProcessImplementLinkNav implLinkNavModeler = (IVPLMFctProcessImplementLinkNav)getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessImplementLinkNav");
					Map<String, MBOMILRelationInformation> implLinkPathsList = implLinkNavModeler.getImplementedInstancesPathsFromList(listImpactedInstances, navTab1);

					// Check if there is some Implement Links impacted.
					_log.debug("[deleteScopeLink]: check if there is at least one implement link impacted");
					
					List<String> listMBOMInstOnWhichIL = new ArrayList<String>();
					for (String currMBOMInstPLMID: implLinkPathsList.keySet()) {
						List<PLMxEntityPath> lIL = implLinkPathsList.get(currMBOMInstPLMID).getPointedObjectIDs();
						if (!(lIL.isEmpty())) {
							listMBOMInstOnWhichIL.add(currMBOMInstPLMID);

							// bContainsPath turns true once one instance has a non-empty first
							// path; without one there is nothing to delete.
							if ((bContainsPath == false) && (lIL.get(0).length() > 0))
								bContainsPath = true;

						}
					}
					 
					if (bContainsPath == false) {
						_log.debug("[deleteScopeLink]: No implement link on potential MBOM instance impacted");
						_log.exit();
						return vDelScopeLinkInfos;
					}
					else if (bContainsPath == true) {
						// If IL exist, we have to delete it.
						_log.debug("[deleteScopeLink]: Delete impacted implement links");
						
						// Deletion honours the effectivity flag, so removed links also lose their
						// effectivity and checksum.
						List<MBOMILOutputAndErrorInfo> returnInfos = deleteImplementLinks(listMBOMInstOnWhichIL, iManageEffectivityFlag);

						for (int i=0; i < returnInfos.size(); i++) {
							MBOMILOutputAndErrorInfo currErrInfo = returnInfos.get(i);
							MBOMILOutputAndErrorInfo.status state = currErrInfo.getStatusValue();
							String currMBOMInst = currErrInfo.getImplementingInstancePLMID();
							PLMxEntityPath currPath = currErrInfo.getImplementedInstancePathPLMID();

							// noIL entries are dropped from the diagnoses; succeeded becomes
							// deleted and any other status becomes failed.
							if (state == MBOMILOutputAndErrorInfo.status.succeeded){
								_log.trace("[deleteScopeLink]: implement link on {} has been deleted", currMBOMInst);
								MBOMILImpactDiagnosis iDiag = new MBOMILImpactDiagnosis(currMBOMInst, currPath, MBOMILImpactDiagnosis.impactStatus.deleted, currErrInfo);
								iImpactDiagnoses.add(iDiag);
							}
							else if (state != MBOMILOutputAndErrorInfo.status.noIL) {
								_log.trace("[deleteScopeLink]: implement link on {} has been failed", currMBOMInst);
								MBOMILImpactDiagnosis iDiag = new MBOMILImpactDiagnosis(currMBOMInst, currPath, MBOMILImpactDiagnosis.impactStatus.failed, currErrInfo);
								iImpactDiagnoses.add(iDiag);
							}
							else {
								_log.trace("[deleteScopeLink]: no existing implement link on {}", currMBOMInst);
							}
						}
					}

					// The global status is ok even when some link deletions failed; failures show
					// only in the diagnoses.
					oScopeLinkDeletionOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.ok);
					_log.exit();
					return oScopeLinkDeletionOutput;
				}
			}
		} catch (Exception e) {
			_log.catching(e);
			throw new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteScopeLink]", "Exception Error");
		}
	}

	/**
	 * Moves the scope of a reference to another product that shares the current one's logical id,
	 * then reroutes the implement links below it. An impacted instance is rerouted only when
	 * exactly one reroute candidate lies under the new product. Old links are deleted first, then
	 * the old scope; the new scope is created and single-candidate links are recreated without
	 * scope checks.
	 */
	public MBOMSLOutputInfo reconnectScopeLink(String iImplementingRefPLMID, String iScopedRefPLMID, boolean iManageConfigModelsFlag, boolean iManageEffectivityFlag)
			throws PLMxModelerException {
		
		_log.entry(iImplementingRefPLMID, iScopedRefPLMID, iManageEffectivityFlag, iManageConfigModelsFlag);

		List<MBOMILImpactDiagnosis> iImpactDiagnoses = new ArrayList<MBOMILImpactDiagnosis>();
		MBOMSLOutputInfo oScopeLinkReconnectionOutput = null;

		// Null ids are refused before any read, with invalidArg.
		if ((iImplementingRefPLMID == null) || (iScopedRefPLMID == null)) {
			oScopeLinkReconnectionOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.invalidArg);
			_log.exit();
			return oScopeLinkReconnectionOutput;
		}

		/* New scope Product has to have the same logical id as the old one.
		 * If not, invalidarg
		 */

		_log.debug("[reconnectScopeLink]: check new Product is compatible with the old scope (same logical id");	
		Map<String, MBOMILRelationInformation> scopedRefs = null;
		
		List<String> lImplementingRefID = new ArrayList<String>();
		lImplementingRefID.add(iImplementingRefPLMID);
		boolean[] navTab2 = {true, false, false, true};
		
		_log.trace("[reconnectScopeLink]: get products scoped with implementing reference {}", iImplementingRefPLMID);	
		scopedRefs = getScopedReferencesFromList(lImplementingRefID, navTab2);

		// An empty map, a missing entry or an empty pointed list all mean there is no scope to
		// reconnect and give noExistingScope.
		if (scopedRefs.isEmpty()) {
			_log.trace("[reconnectScopeLink]: no existing scope on implementing reference {}", iImplementingRefPLMID);
			oScopeLinkReconnectionOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.noExistingScope);
			_log.exit(oScopeLinkReconnectionOutput);
			return oScopeLinkReconnectionOutput;
		}
		MBOMILRelationInformation currentRelInfo = scopedRefs.get(iImplementingRefPLMID);
		
		if (currentRelInfo == null) { 
			_log.trace("[reconnectScopeLink]: no existing scope on implementing reference (second check) {}", iImplementingRefPLMID);	
			oScopeLinkReconnectionOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.noExistingScope);;
			_log.exit();
			return oScopeLinkReconnectionOutput;
		}
		else if (currentRelInfo.getPointedObjectIDs().size() == 0) {
			_log.trace("[reconnectScopeLink]: no existing scope on implementing reference (second check) {}", iImplementingRefPLMID);	
			oScopeLinkReconnectionOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.noExistingScope);;
			_log.exit();
			return oScopeLinkReconnectionOutput;
		}
		
		List<PLMxEntityPath> lIL = currentRelInfo.getPointedObjectIDs();
		
		if ((lIL == null) || lIL.isEmpty()){
			_log.trace("[reconnectScopeLink]: no existing scope on implementing reference (third check) {}", iImplementingRefPLMID);	
			oScopeLinkReconnectionOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.noExistingScope);;
			_log.exit();
			return oScopeLinkReconnectionOutput;
		}
		else {
			// Compatibility: some single-element scoped path must carry the same logical id as the
			// new product.
			String strNewScopeLogicalID = MdIDBaseServices.getLogicalIDfromPLMId(iScopedRefPLMID);
			_log.trace("[reconnectScopeLink]: logical Id of new Product to scope: {}", strNewScopeLogicalID);
			
			PLMxEntityPath currScoping;
			Boolean compatFlag = false;
			// The loop stops at the first compatible path.
			for (int ivarY = 0; ((ivarY < lIL.size()) && (compatFlag == false)); ivarY++) {
				currScoping = lIL.get(ivarY);
				String[] strPathIDs = currScoping.getFullPathIDs();
				
				if ((strPathIDs != null) && (strPathIDs.length == 1)) {					
					String strOldLogicalID = MdIDBaseServices.getLogicalIDfromPLMId(strPathIDs[0]);
					_log.trace("[reconnectScopeLink]: logical Id of old Product to scope: {}", strOldLogicalID);
					
					if ( strNewScopeLogicalID.equals(strOldLogicalID)) {
						_log.debug("[reconnectScopeLink]: same logical id found, new product is compatible");
						compatFlag = true;
					}
				}
				
			}
			
			if (compatFlag == false) {
				_log.debug("[reconnectScopeLink]: new product is incompatible");
				oScopeLinkReconnectionOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.invalidArg);
				_log.exit();
				return oScopeLinkReconnectionOutput;
			}
			
		}
		

		// Everything above only reads; from here on data changes, after a transaction is started
		// if none is active.
		try {

			// Get Context
			Context ctx = getContext();

			try {
				if (!ctx.isTransactionActive())	ctx.start(true);
			} catch (Exception ex) {					
				_log.catching(ex);
				throw new PLMxModelerException("[VPLMFctProcessImplementLinkAuthoring::reconnectScopeLink]", "Exception Error: Context is not started");
			}

			// Get the list of MBOM impacted
			_log.debug("[reconnectScopeLink]: Get potential impacted MBOM instances for implement links");
			List<String> initialMbomPLMIDList = new ArrayList<String>();

			List<String> listMBOMInstancesPID = GetImpactedInstancesFromMBOMReference(ctx, iImplementingRefPLMID, initialMbomPLMIDList);		

			if (!(listMBOMInstancesPID.isEmpty())) {
				_log.trace("[reconnectScopeLink]: GetImpactedInstancesFromMBOMReference nb: {}", listMBOMInstancesPID.size());
			}
			else {
				_log.debug("[reconnectScopeLink]: GetImpactedInstancesFromMBOMReference is empty");
			}

			List<String> mbomPLMIDtoReconnect = new ArrayList<String>();
			List<String> instanceWithMultipleCandidatePLMIDList = new ArrayList<String>();
			List<PLMxEntityPath> pathListToRerouteIL = new ArrayList<PLMxEntityPath>();
			Map<String, PLMxEntityPath> mapInstToReroutePath = new HashMap<String, PLMxEntityPath>();
			List<String> realMBOMlistwithScopedProc = new ArrayList<String>();
			Map<String, List<PLMxEntityPath>> realMBOMPathsList = new HashMap<String, List<PLMxEntityPath>>();

			if (!(listMBOMInstancesPID.isEmpty())) {

				_log.debug("[reconnectScopeLink]: For each potential impacted MBOM instance, get the implemented Product Path and the candidates to reroute");

				// Per impacted instance, its implemented paths together with reroute candidates
				// grouped per path, read from the RelationInfos entry of the returned map.
				Map<String, MBOMILRelationInformation> retrieveLinkAndCandidat = (Map<String, MBOMILRelationInformation>) internalGetImplementedInstancesPathsFromList(listMBOMInstancesPID, new boolean[]{false, false, false,true}).get("RelationInfos");
					
				List<String> listAllCandidatesToReroutePhysicalID = new ArrayList<String>();

				for (Iterator<Map.Entry<String, MBOMILRelationInformation>> it = retrieveLinkAndCandidat.entrySet().iterator(); it.hasNext(); ) {
					_log.debug("[reconnectScopeLink]: for each instance, list of reroute candidates");
					Map.Entry<String, MBOMILRelationInformation> entry = it.next();
					MBOMILRelationInformation currentRelInfo2 = entry.getValue();

					if (currentRelInfo2 != null) {
						List<PLMxEntityPath> lImplPaths = currentRelInfo2.getPointedObjectIDs();
						// Only instances with at least one implemented path take part; their paths
						// are kept for the diagnoses.
						if (!(lImplPaths.isEmpty())) {
							String instPLMID = entry.getKey();
							// If the list is not empty, put it in a list
							realMBOMlistwithScopedProc.add(instPLMID);

							if (!(realMBOMPathsList.containsKey(instPLMID))) {
								realMBOMPathsList.put(instPLMID,lImplPaths);
							}
							else {
								List<PLMxEntityPath> l = realMBOMPathsList.get(instPLMID);
								l.addAll(lImplPaths);
							}							
							List<List<PLMxEntityPath>> candidatesReroutePPropRelInfo = currentRelInfo2.getCandidateReroutePaths();
							_log.trace("[reconnectScopeLink]: number of list potential candidate for this instance {}", candidatesReroutePPropRelInfo.size());
							for (int ivar = 0; ivar < candidatesReroutePPropRelInfo.size(); ivar++) {
								List<PLMxEntityPath> currentElem = candidatesReroutePPropRelInfo.get(ivar);
								_log.trace("[reconnectScopeLink]: number of potential candidate for this instance for this path {}", currentElem.size());
								for (int k = 0; k < currentElem.size(); k++){
									PLMxEntityPath currRerouteElem = currentElem.get(k);
									String[] currRerouteElemPLMIDs = currRerouteElem.getFullPathIDs();
									
									for (int ivarPLMID = 0; ivarPLMID < currRerouteElemPLMIDs.length; ivarPLMID++) {
										_log.trace("[reconnectScopeLink]: PLMID of element[{}] of path: {}", ivarPLMID, currRerouteElemPLMIDs[ivarPLMID]);
									}
									
									// Physical ids of the first element of each candidate path are
									// gathered without repeats for a single root lookup.
									if(currRerouteElemPLMIDs.length > 0){
										String currRerouteElempPID = MdIDBaseServices.getPhysicalIDfromPLMId(currRerouteElemPLMIDs[0]);
										if (!(listAllCandidatesToReroutePhysicalID.contains(currRerouteElempPID)))
											listAllCandidatesToReroutePhysicalID.add(currRerouteElempPID);
									}
								}
							}
						}
					}
				}

				/*** Get list of roots of potential Candidates ***/
				String type = "VPMReference";	
				_log.debug("[reconnectScopeLink]: Get list of roots of potential Candidates");
				// Root VPMReference of each candidate's first element.
				Map<String,String> tabMapFirstCandidateRoot = getRootPLMIDsOfInstancePIDs(ctx, type, listAllCandidatesToReroutePhysicalID);
				
				for (Map.Entry<String, String> entry : tabMapFirstCandidateRoot.entrySet()) {				
					_log.trace("[reconnectScopeLink]: list of roots of potential Candidates: {}", entry.getValue());
				}
				
				/*** keep only first instance that have same PLMRootID that the new Product Scope ***/
				_log.debug("[reconnectScopeLink]: keep only first instance that have same PLMRootID that the new Product Scope");
				List<String> validFirstCandidatePID = new ArrayList<String>();

				for (Iterator<Map.Entry<String, String>> it = tabMapFirstCandidateRoot.entrySet().iterator(); it.hasNext(); ) {
					Map.Entry<String, String> entry = it.next();
					// Only candidates rooted at the new scoped product stay valid.
					if (entry.getValue().equals(iScopedRefPLMID)) {
						String validInstPID = entry.getKey();
						
						if(!(validFirstCandidatePID.contains(validInstPID))) {
							validFirstCandidatePID.add(validInstPID);	
							_log.trace("[reconnectScopeLink]: valid first instance: {}", validInstPID);
						}
					}
				}

				//reroute potential impacted MBOM instances following each implement entry
				_log.debug("[reconnectScopeLink]: for each MBOM instance with an implement link check if there is one and only one potential candidate to reroute");
				// Counts valid candidates per instance and stops at two. Exactly one makes the
				// instance a reroute target with that path; two or more mark it multi-candidate;
				// none leaves its link deleted only.
				for (int i1 = 0; i1 < realMBOMlistwithScopedProc.size(); i1++) {		
					
					String mbomPLMID = realMBOMlistwithScopedProc.get(i1);
					_log.trace("[reconnectScopeLink]: MBOM instance PLMID: {}", mbomPLMID);
					
					int nbCandidate = 0;	
					
					MBOMILRelationInformation currentRelInfo2 = retrieveLinkAndCandidat.get(mbomPLMID);

					if (currentRelInfo2 != null) {
						List<List<PLMxEntityPath>> candidatesReroutePPropRelInfo = currentRelInfo2.getCandidateReroutePaths();

						PLMxEntityPath rerouteCandidateFound = null;
												

						for (int ivar1 = 0; ivar1 < candidatesReroutePPropRelInfo.size(); ivar1++) {
							
							List<PLMxEntityPath> currentElem2 = candidatesReroutePPropRelInfo.get(ivar1);

							for (int ivar2 = 0; ivar2 < currentElem2.size(); ivar2++) {

								PLMxEntityPath currRerouteElem2 = currentElem2.get(ivar2);								
								String[] currRerouteElemPLMIDs = currRerouteElem2.getFullPathIDs();
								if(currRerouteElemPLMIDs.length > 0){

									String currentElemPID = MdIDBaseServices.getPhysicalIDfromPLMId(currRerouteElemPLMIDs[0]);
									if (validFirstCandidatePID.contains(currentElemPID)){
										if (rerouteCandidateFound == null)
											rerouteCandidateFound = currRerouteElem2;
										nbCandidate++;
									}
								}
								
								// Counting stops once a second valid candidate is seen, since the
								// exact number beyond one is not needed.
								if (nbCandidate > 1) 
									break;
							}
							
							if (nbCandidate > 1) 
								break;
						}

						_log.trace("[reconnectScopeLink]: number of valid candidate for MBOM instance {} is {}", mbomPLMID, nbCandidate);
						
						// The single candidate path is stored in both the reroute lists and the
						// map, kept aligned by index.
						if ((nbCandidate == 1) && (rerouteCandidateFound != null)) { 
							
								_log.trace("[reconnectScopeLink]: find MBOMPLMID: {} entPath: {}", mbomPLMID, rerouteCandidateFound.getFullPathIDs());						
								if (!(mbomPLMIDtoReconnect.contains(mbomPLMID))) {
									mbomPLMIDtoReconnect.add(mbomPLMID);
									pathListToRerouteIL.add(rerouteCandidateFound);
									mapInstToReroutePath.put(mbomPLMID, rerouteCandidateFound);
								}	
						}
						else if (nbCandidate > 1) {
							_log.trace("[reconnectScopeLink]: multi candidate to reroute for MBOM instance: {}", mbomPLMID);
							if (!(instanceWithMultipleCandidatePLMIDList.contains(mbomPLMID)))
								instanceWithMultipleCandidatePLMIDList.add(mbomPLMID);
						}
					}
				}

			}
			else {
				_log.debug("[reconnectScopeLink]: GetImpactedInstancesFromMBOMReference is empty");
			}


			List<MBOMILOutputAndErrorInfo> processLinkDeletionsInfos = null;
			List<MBOMILOutputAndErrorInfo> processLinkRecretionInfos = new ArrayList<MBOMILOutputAndErrorInfo>();

			_log.trace("[reconnectScopeLink]: List of really impacted instances: {}", realMBOMlistwithScopedProc);
			
			if(!(realMBOMlistwithScopedProc.isEmpty())) {				

				_log.debug("[reconnectScopeLink]: delete old implement links");
				// All old links of instances that have one are deleted first, without effectivity
				// handling; effectivity is dealt with at the end.
				processLinkDeletionsInfos = deleteImplementLinks(realMBOMlistwithScopedProc, false);	
			}
			
			_log.debug("[reconnectScopeLink]: delete old scope link");
			// The old scope is removed only after the implement links; if this fails, the links
			// stay deleted and are reported as deleted under global status any.
			MBOMSLOutputInfo vDelScopeLinkInfos = internalDeleteScopeLink(iImplementingRefPLMID);

			MBOMSLOutputInfo.errorStatus deletionStatus = vDelScopeLinkInfos.getErrorStatusValue();
			if(deletionStatus != MBOMSLOutputInfo.errorStatus.ok) {
				_log.debug("[reconnectScopeLink]: delete old scope link failed");
				if(processLinkDeletionsInfos != null){
					for (MBOMILOutputAndErrorInfo currILReturn: processLinkDeletionsInfos) {
						String currMBOMInstID = currILReturn.getImplementingInstancePLMID();
						List<PLMxEntityPath> currILPath = realMBOMPathsList.get(currMBOMInstID);
						if (currILPath.size() != 1)
							_log.debug("[reconnectScopeLink]: Unexpected model: MBOM instance doesn't implements any Product or implements several ones");	

						_log.trace("[reconnectScopeLink]: errorInfos for this implemented path:{}", currILReturn.getStatusValue());
						
						// Diagnoses use the first old path of the instance.
						MBOMILImpactDiagnosis currDiag = new MBOMILImpactDiagnosis(currMBOMInstID, currILPath.get(0), MBOMILImpactDiagnosis.impactStatus.deleted, currILReturn);
						iImpactDiagnoses.add(currDiag);
					}
				}

				oScopeLinkReconnectionOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.any);
				_log.exit();
				return oScopeLinkReconnectionOutput;
			}
			_log.debug("[reconnectScopeLink]: delete old scope link succeded");
			
			_log.debug("[reconnectScopeLink]: create new scope link");
			// A failed new scope is reported the same way: links reported as deleted, global
			// status any.
			MBOMSLOutputInfo vNewScopeLinkInfos = internalCreateScopeLink(iImplementingRefPLMID, iScopedRefPLMID, iManageConfigModelsFlag);

			MBOMSLOutputInfo.errorStatus creationStatus = vNewScopeLinkInfos.getErrorStatusValue();

			if(creationStatus != MBOMSLOutputInfo.errorStatus.ok) {
				_log.debug("[reconnectScopeLink]: create new scope link failed");
				if(processLinkDeletionsInfos != null){
					for (MBOMILOutputAndErrorInfo currILReturn: processLinkDeletionsInfos) {
						String currMBOMInstID = currILReturn.getImplementingInstancePLMID();
						List<PLMxEntityPath> currILPath = realMBOMPathsList.get(currMBOMInstID);
						if (currILPath.size() != 1)
							_log.debug("[reconnectScopeLink]: Unexpected model: MBOM instance doesn't implements any Product or implements several ones");	

						_log.trace("[reconnectScopeLink]: errorInfos for this implemented path:{}", currILReturn.getStatusValue());
						
						MBOMILImpactDiagnosis currDiag = new MBOMILImpactDiagnosis(currMBOMInstID, currILPath.get(0), MBOMILImpactDiagnosis.impactStatus.deleted, currILReturn);
						iImpactDiagnoses.add(currDiag);
					}
				}

				oScopeLinkReconnectionOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.any);
				_log.exit();
				return oScopeLinkReconnectionOutput;
			}
			_log.debug("[reconnectScopeLink]: create new scope link succeeded");
			
			if (processLinkDeletionsInfos != null) {
				for (MBOMILOutputAndErrorInfo currILReturn: processLinkDeletionsInfos) {
					String currMBOMInstID = currILReturn.getImplementingInstancePLMID();
					_log.trace("[reconnectScopeLink]: MBOM instance PLMID: {}", currMBOMInstID);

					List<PLMxEntityPath> currILPath = realMBOMPathsList.get(currMBOMInstID);
					
					if (currILPath.size() != 1)
						_log.debug("[reconnectScopeLink]: Unexpected model: MBOM instance doesn't implements any Product or implements several ones");

					// Instances not rerouted get a deleted diagnosis: multiCandidate when deletion
					// succeeded but several candidates existed, otherwise the deletion report
					// itself.
					if (!(mbomPLMIDtoReconnect.contains(currMBOMInstID))) {

						MBOMILOutputAndErrorInfo newInfos = null;

						if (instanceWithMultipleCandidatePLMIDList.contains(currMBOMInstID)) {
							if (currILReturn.getStatusValue() == MBOMILOutputAndErrorInfo.status.succeeded) {
								_log.debug("[reconnectScopeLink]: delete of old imlement link succeeded but multiple candidate exist");
								_log.debug("[reconnectScopeLink]: imlement link will not be reroute");							
								PLMxEntityPath currRerouteCandidate = mapInstToReroutePath.get(currMBOMInstID);
								newInfos  = new MBOMILOutputAndErrorInfo(currMBOMInstID, currRerouteCandidate , MBOMILOutputAndErrorInfo.status.multiCandidate);
							}
						}
						else {	
							_log.debug("[reconnectScopeLink]: delete of old imlement link succeeded");
							_log.debug("[reconnectScopeLink]: no candidate to reroute exist");
							newInfos  = currILReturn;
						}

						MBOMILImpactDiagnosis newDiag = new MBOMILImpactDiagnosis(currMBOMInstID, currILPath.get(0), MBOMILImpactDiagnosis.impactStatus.deleted, newInfos);
						iImpactDiagnoses.add(newDiag);

					}
					else {	

						// A reroute target whose old link couldn't be deleted is reported under
						// reroute with the deletion failure and removed from both reroute lists at
						// the same index.
						if (currILReturn.getStatusValue() != MBOMILOutputAndErrorInfo.status.succeeded){
							_log.debug("[reconnectScopeLink]: delete of old imlement link failed");
							_log.debug("[reconnectScopeLink]: imlement link will not be reroute");
							MBOMILOutputAndErrorInfo newFailInfos = currILReturn;
							MBOMILImpactDiagnosis newDiagFailed = new MBOMILImpactDiagnosis(currMBOMInstID, currILPath.get(0), MBOMILImpactDiagnosis.impactStatus.reroute, newFailInfos);
							iImpactDiagnoses.add(newDiagFailed);
							int indexRemove = mbomPLMIDtoReconnect.indexOf(currMBOMInstID);
							mbomPLMIDtoReconnect.remove(indexRemove);
							pathListToRerouteIL.remove(indexRemove);
						}	
					}
				}
			}

			_log.trace("[reconnectScopeLink]: number of MBOM instances on which to reroute implement link: {}", mbomPLMIDtoReconnect.size());

			if ((!(mbomPLMIDtoReconnect.isEmpty()))) {
				
				boolean checkAndDeleteWithContext = false;
				_log.debug("[reconnectScopeLink]: create new implement links");
				// Recreation runs without scope checks; it returns entries only for instances with
				// problems.
				processLinkRecretionInfos = internalCreateImplementLinks(mbomPLMIDtoReconnect, pathListToRerouteIL, iManageConfigModelsFlag, iManageEffectivityFlag, checkAndDeleteWithContext);
				_log.debug("[reconnectScopeLink]: when create new implement link succeeded, no MBOMILOutputAndErrorInfo is returned");
				// create diag only if it failed
				List<String> mbomInstWithFailures = new ArrayList<String>();
				if (processLinkRecretionInfos != null) {
					for (MBOMILOutputAndErrorInfo currILReturn: processLinkRecretionInfos) {
						String currMBOMInstID = currILReturn.getImplementingInstancePLMID();
						_log.trace("[reconnectScopeLink]: create implemnt link on candidate failed for MBOM instance: {}", currMBOMInstID);
						List<PLMxEntityPath> currILPath = realMBOMPathsList.get(currMBOMInstID);
						if (currILPath.size() != 1)
							_log.debug("[reconnectScopeLink]: Unexpected model: MBOM instance doesn't implements any Product or implements several ones");	

						MBOMILImpactDiagnosis newDiag = new MBOMILImpactDiagnosis(currMBOMInstID, currILPath.get(0), MBOMILImpactDiagnosis.impactStatus.reroute, currILReturn);
						iImpactDiagnoses.add(newDiag);
						mbomInstWithFailures.add(currMBOMInstID);
					}
				}

				// Reroute targets without a returned entry are reported succeeded with their new
				// path.
				for (int i = 0; i < mbomPLMIDtoReconnect.size(); i++) {

					String currReconnectMBOMInstID = mbomPLMIDtoReconnect.get(i);
					if (!(mbomInstWithFailures.contains(currReconnectMBOMInstID))) {
						MBOMILOutputAndErrorInfo newOKReport = new MBOMILOutputAndErrorInfo(currReconnectMBOMInstID, pathListToRerouteIL.get(i), MBOMILOutputAndErrorInfo.status.succeeded);
						List<PLMxEntityPath> currILPath = realMBOMPathsList.get(currReconnectMBOMInstID);
						if (currILPath.size() != 1)
							_log.debug("[reconnectScopeLink]: Unexpected model: MBOM instance doesn't implements any Product or implements several ones");	

						_log.debug("[reconnectScopeLink]: create implement link on candidate succeeded for MBOM instance {}", currReconnectMBOMInstID);
						MBOMILImpactDiagnosis newDiag = new MBOMILImpactDiagnosis(currReconnectMBOMInstID, currILPath.get(0), MBOMILImpactDiagnosis.impactStatus.reroute, newOKReport);
						iImpactDiagnoses.add(newDiag);

					}
				}
			}
			
			// Instances not rerouted lose their effectivity and checksum.
			if(iManageEffectivityFlag) {
				List<String> listMBOMInstOnWhichToResetEffectivity = new ArrayList<String>();
				for(String item: realMBOMlistwithScopedProc){
					if(!mbomPLMIDtoReconnect.contains(item))
						listMBOMInstOnWhichToResetEffectivity.add(item);					
				}
				
				//// reset effectivity on MBOM instances if there are not rerouted 
				if((null!=listMBOMInstOnWhichToResetEffectivity) && (!listMBOMInstOnWhichToResetEffectivity.isEmpty()))
					resetEffectivitiesOnInstances(ctx, listMBOMInstOnWhichToResetEffectivity);
			}
			
			
		}catch (Exception exp) {
			_log.catching(exp);
			throw new PLMxModelerException("[PPRModeler]", "VPLMFctProcessImplementLinkAuthoring::reconnectScopeLink");
		}

		oScopeLinkReconnectionOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.ok);
		_log.exit();
		return oScopeLinkReconnectionOutput;
	}

	/**
	 * Deletes every connection returned for the type name DELFmiFunctionalModelImplementCnx on the
	 * reference, not just one. An empty id or an entity that is not a reference gives invalidArg,
	 * no connection gives noExistingScope, and any exception is rethrown as a modeler exception.
	 */
	private MBOMSLOutputInfo internalDeleteScopeLink(String iImplementingRefPLMID) throws PLMxModelerException {
		
		_log.entry(iImplementingRefPLMID);
		
		List<MBOMILImpactDiagnosis> iImpactDiagnoses = new ArrayList<MBOMILImpactDiagnosis>();

		// get context
		Context ctx = getContext();

		try {
			if (!ctx.isTransactionActive())	ctx.start(true);
		} catch (Exception ex) {					
			 _log.catching(ex);
			throw new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteScopeLink]", "Exception Error: Context is not strated");
		}

		// Only the empty string is tested here; the check comes after the transaction start.
		if (iImplementingRefPLMID.equals("")) {
			MBOMSLOutputInfo invalidArgOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.invalidArg);
			_log.exit();
			return invalidArgOutput;
		}

		String[] connectionsTypeNames = new String[] { "DELFmiFunctionalModelImplementCnx" };		
		PLMxEntityDef implementingVPLMObject = openEntity(iImplementingRefPLMID);
		try {

			if(isEntityDefARef(implementingVPLMObject)){

				_log.trace("[internalDeleteScopeLink]: entity {} is a reference", iImplementingRefPLMID);
				
				PLMxReferenceEntity referenceLogicalEntity = (PLMxReferenceEntity)implementingVPLMObject;

				_log.debug("[internalDeleteScopeLink]: get scope connections");
				// getConnections returns the reference with only the matching connections
				// attached.
				PLMxReferenceEntity referenceLogicalEntityStripped = (PLMxReferenceEntity) getConnections(referenceLogicalEntity, connectionsTypeNames);						
				PLMxConnectionEntity[] iPLMEntityConnectionTemplateArray = referenceLogicalEntityStripped.getConnections();

				if((null == iPLMEntityConnectionTemplateArray) || (iPLMEntityConnectionTemplateArray.length == 0)) {
					_log.debug("[internalDeleteScopeLink]: No DELFmiProcessImplementCnx aggregated by the Scope Reference");						
					MBOMSLOutputInfo invalidArgOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.noExistingScope);
					_log.exit();
					return invalidArgOutput;
				}				
				else {						 
					int ICPathInd = iPLMEntityConnectionTemplateArray.length;
					_log.trace("[internalDeleteScopeLink]: Number of DELFmiProcessImplementCnx aggregated by the Scope Reference: {}", ICPathInd);

					// Each connection is reopened by its PLMID before deletion.
					for (PLMxConnectionEntity currPLMEntityConnectionTemplate : iPLMEntityConnectionTemplateArray) {
						PLMxConnectionEntity currentDELFmiProcessImplementCnx = (PLMxConnectionEntity)openEntity(currPLMEntityConnectionTemplate.getPLMIdentifier());						
						
						_log.debug("[internalDeleteScopeLink]: delete Scope Link found");
						super.delete(currentDELFmiProcessImplementCnx);

						_log.debug("[internalDeleteScopeLink]: Scope Link found and deleted"); 
					}
				}							
			}
			else {
				_log.trace("[internalDeleteScopeLink]: entity {} is not an existing reference", iImplementingRefPLMID);	
				MBOMSLOutputInfo invalidArgOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.invalidArg);
				_log.exit();
				return invalidArgOutput;
			}
		} 
		catch (Exception e) {
			_log.catching(e);
			throw new PLMxModelerException("[VPLMImplementLinkAuthoring::internalDeleteScopeLink]", "Exception Error");
		}

		MBOMSLOutputInfo oScopeLinkDeletionOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.ok);
		_log.exit();
		return oScopeLinkDeletionOutput;
	}

	/**
	 * Creates the scope connection. The scoped reference must pass the plain type pattern for the
	 * implementing reference; then a DELFmiProcessImplementCnx connection is built whose source
	 * relation points at the implementing reference and whose target holds a one-element path to
	 * the scoped reference. A refused pattern gives invalidArg; a failed template, a failed
	 * connection or any exception gives any.
	 */
	private MBOMSLOutputInfo internalCreateScopeLink(String iImplementingRefPLMID, String iScopedRefPLMID, boolean iManageConfigModelsFlag)
			throws PLMxModelerException {
		
		_log.entry(iImplementingRefPLMID, iScopedRefPLMID, iManageConfigModelsFlag);
		
		MBOMSLOutputInfo oScopeLinkCreationOutput;
		List<MBOMILImpactDiagnosis> iImpactDiagnoses = new ArrayList<MBOMILImpactDiagnosis>();

		
		// get context
		
		Context ctx = getContext();

		try {
			if (!ctx.isTransactionActive())	ctx.start(true);
		} catch (Exception ex) {					
			 _log.catching(ex);
			new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.any);
		}

		PLMxEntityDef implementingVPLMObject;
		PLMxConnectionTemplate conTemplate = null;
		Boolean isImplementedPathNotCBPType = null;

		try {
			// Create the Implement Link connection now

			implementingVPLMObject = openEntity(iImplementingRefPLMID);

			// Get the type of implemented object (first one)
			String sImplementedPathElementTypeNotFull = getTypeOfEntity(iScopedRefPLMID);

			isImplementedPathNotCBPType = true;

			// isCBPType is asked about the type name without its package, as getTypeOfEntity
			// returns it.
			if(PLMDictionaryServices.isCBPType(sImplementedPathElementTypeNotFull)) {
				isImplementedPathNotCBPType = false;
			}

			_log.debug("[internalCreateScopeLink]: check Scope Link Availability");

			if(checkScopeLinkAvailability(ctx, iImplementingRefPLMID, iScopedRefPLMID, isImplementedPathNotCBPType)) {

				_log.debug("[internalCreateScopeLink]:create scope link connection");

				// === create connection template ===
				String linkType = "DELFmiProcessImplementCnx";
				// The connection template is created on the implementing reference, which must
				// therefore open as a reference for the cast to hold.
				conTemplate = createConnectionTemplate(linkType, (PLMxReferenceEntity)implementingVPLMObject);

				if (null != conTemplate) {
					PLMxSemanticRelation sourceSR = new PLMxSemanticRelation("PLM_ImplementLink_Source", "Reference5");
					sourceSR.setPath(implementingVPLMObject);
					_log.debug("[internalCreateScopeLink]: path on source created");

					// === set the target type ===
					PLMxSemanticRelation targetSR = new PLMxSemanticRelation("PLM_ImplementLink_Target", "Reference3");
					// The target path has a single element, the scoped reference: the one-element
					// shape that the scope checks elsewhere look for.
					targetSR.setPath(new PLMxEntityPath(iScopedRefPLMID));
					_log.debug("[internalCreateScopeLink]: path on source created");

					conTemplate.addRelation(sourceSR);
					_log.debug("[internalCreateScopeLink]: path on source added on scope connection template");
					conTemplate.addRelation(targetSR);	
					_log.debug("[internalCreateScopeLink]: path on target added on scope connection template");
					// === create the connection ===
					_log.debug("creation of connection"); 
					PLMxConnectionEntity implementLink = createPLMConnectionEntity(conTemplate, implementingVPLMObject.getPLMIdentifier() );

					if (null == implementLink) {
						MBOMSLOutputInfo failureOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.any);
						_log.debug("[internalCreateScopeLink]: scope connection creation failed");	
						return failureOutput;
					}

					_log.debug("[internalCreateScopeLink]: scope connection creation succeeded");

					IPublicConfigurationServices modelManagerModeler = (IPublicConfigurationServices) getModeler("com.lanvebex.vplm.config.authoring.implementation.services.ConfigurationAuthoringServices");
					IConfiguredEntityAuthoringModeler referenceConfigModeler = (IConfiguredEntityAuthoringModeler) getModeler("com.lanvebex.vplm.config.authoring.implementation.modeler.ConfiguredEntityAuthoringModeler");
					IFilterableOccurencesServices eFilterableOccurrenceServices = (IFilterableOccurencesServices)getModeler("com.lanvebex.vplm.config.authoring.implementation.services.ConfigurationAuthoringServices");
					IFilterableAuthoringServices eFilterableAuthoringServices = (IFilterableAuthoringServices)getModeler("com.lanvebex.vplm.config.authoring.implementation.services.ConfigurationAuthoringServices");
					
					// With the config flag, models attached to the scoped reference and its
					// enabled criteria are attached to the implementing reference.
					if(iManageConfigModelsFlag) {
						_log.debug("[internalCreateScopeLink]: management of congiguration model report on implementing reference");
						
						List<String> models  = new ArrayList<String>();
						List<Integer> variesFlags = new ArrayList<Integer>();

						List<String> sourceRefPLMIDList = new ArrayList<String>();
						List<String> listConfigModelsPLMID = referenceConfigModeler.getAttachedModels(ctx, iScopedRefPLMID);
						if(listConfigModelsPLMID.size() > 0) {
							_log.trace("[internalCreateScopeLink]: there are {} models to be reported", listConfigModelsPLMID.size());
							models.addAll(listConfigModelsPLMID);
						}
						
						_log.debug("[internalCreateScopeLink]: get criteria on implemented reference");
						int enabledVariesFlags = 0;
						enabledVariesFlags = referenceConfigModeler.getEnabledCriterias(ctx, iScopedRefPLMID);
						_log.trace("criteria retrived on implemented reference are {}", enabledVariesFlags);
						// Only the two lowest criteria bits are kept; with one entry in the list,
						// the combine step below just takes it.
						variesFlags.add(enabledVariesFlags & 3);			

						enabledVariesFlags = 0;
						int nbOfElemInList = variesFlags.size();
						if (nbOfElemInList == 1) {
							enabledVariesFlags = (int)variesFlags.get(0);				
						} 
						else if (nbOfElemInList > 1) {
							for (int i=0; i<nbOfElemInList; i++) {								
								if (i==0) {
									enabledVariesFlags = (int)variesFlags.get(i);
								} else {
									enabledVariesFlags = enabledVariesFlags | (int)variesFlags.get(i);	
								}
							}
						}

						sourceRefPLMIDList.add(iImplementingRefPLMID);
						
						_log.trace("[internalCreateScopeLink]: attach configuration models on implementing reference {}", iImplementingRefPLMID);
						modelManagerModeler.attachModelsToReferences(ctx, sourceRefPLMIDList, models, enabledVariesFlags);
						_log.debug("[internalCreateScopeLink]: configuration models attached");
					}

					// Status ok is set only after the connection and, when asked, the model
					// attachment have both succeeded.
					oScopeLinkCreationOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.ok);
				}				
				else {
					MBOMSLOutputInfo invalidArgOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.any);
					_log.trace("[internalCreateScopeLink]: template connection creation from type {} failed on {} implementing reference", linkType, implementingVPLMObject);	
					return invalidArgOutput;
				}
			}
			else {
				MBOMSLOutputInfo invalidArgOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.invalidArg);
				_log.debug("[internalCreateScopeLink]: Pattern not authorized");
				return invalidArgOutput;
			}
		} 
		catch (Exception e) {
			oScopeLinkCreationOutput = new MBOMSLOutputInfo(iImpactDiagnoses, MBOMSLOutputInfo.errorStatus.any);
			_log.catching(e);
		}

		_log.exit();
		return oScopeLinkCreationOutput;
	}
	
	/**
	 * Retrieves a string path made of the PLMIDs of the elements in the path.
	 * @param iPath
	 * @return the concatenated PLMIDs
	 */
	private String getPLMIDElementsListFromPath(PLMxEntityPath iPath) {
		// Concatenates the element PLMIDs with no separator: a and b give ab.
		_log.entry(iPath);
		String strPathReturned = "";

		String[] strPathIDs = iPath.getFullPathIDs();

		int nbPathElem = strPathIDs.length;

		_log.trace("[getPLMIDElementsListFromPath]: number of elements in the path {}", nbPathElem);
		for (int i=0; i < nbPathElem; i++) {			
			String currPathElemID = strPathIDs[i];
			strPathReturned = strPathReturned + currPathElemID;
		}

		_log.exit(strPathReturned);
		return strPathReturned;
	}

        /**
         * Best effort: unsets each instance's effectivity and clears its checksum attribute when
         * one is configured. Each failure is logged and the next instance is processed; nothing is
         * reported to the caller.
         */
        private void resetEffectivitiesOnInstances(Context iCtx, List<String> listMBOMInstOnWhichToResetEffectivity){

        	_log.entry(listMBOMInstOnWhichToResetEffectivity);
        	_log.debug("[resetEffectivitiesOnInstances]: Get custoAttribute to store checksum (effectivity synchronization status)");
       	 
        	String custoAttributePackage = "";
        	String custoAttributeExtension = "";
        	String custoAttributeName = "";		       
       		 
        	Map<String, String> linkedMap =  getCustoAttrMap(this);
        	if(linkedMap != null){
        		custoAttributePackage 				= linkedMap.get("checksumAttribute.Package");
        		custoAttributeExtension 			= linkedMap.get("checksumAttribute.Extension");
        		custoAttributeName 					= linkedMap.get("checksumAttribute.Name");
        	}
        		
        	_log.trace("[resetEffectivitiesOnInstances]: custoExtensionPackage: {}", custoAttributePackage);
        	_log.trace("[resetEffectivitiesOnInstances]: custoAttributeExtension: {}", custoAttributeExtension);
        	_log.trace("[resetEffectivitiesOnInstances]: custoAttributeName: {}", custoAttributeName);   
        	 
        	try {
        		IFilterableAuthoringModeler eFilterableAuthoringModeler = (IFilterableAuthoringModeler)getModeler("com.lanvebex.vplm.config.authoring.implementation.modeler.FilterableAuthoringModeler");

        		for (String strMBOMInstToDeletePLMID: listMBOMInstOnWhichToResetEffectivity) {

        			_log.trace("[resetEffectivitiesOnInstances]: MBOM instance on which to remove effectivity: {}", strMBOMInstToDeletePLMID);
        			try {
        				_log.debug("[resetEffectivitiesOnInstances]: unset effectivity on MBOM instance");
        				eFilterableAuthoringModeler.unsetEffectivityExpression(iCtx, strMBOMInstToDeletePLMID);

        				_log.trace("[resetEffectivitiesOnInstances]: we get the old implement path from MBOM instance {}", strMBOMInstToDeletePLMID);
        				// The checksum attribute, keyed Extension.Name, is cleared only when a
        				// name is configured; the effectivity unset above happens in every case.
        				if((custoAttributeName != null) && (!custoAttributeName.isEmpty())) {
        					_log.debug("[resetEffectivitiesOnInstances]: custo attribute to store checksum on MBOM instance is defined in a .properties file");

        					Map<String, String> mapAttr = new HashMap<String, String>();
        					String custoAttrChecksumValueToReset = "";
        					
        					
        					String custoAttr = custoAttributeExtension+"."+custoAttributeName;
        					_log.trace("[deleteImplementLinks]: custo attribute: {}", custoAttr);
        					mapAttr.put(custoAttr, custoAttrChecksumValueToReset);
        					MBOMILOutputAndErrorInfo.status statusCustoAttr = MBOMILOutputAndErrorInfo.status.succeeded;

        					String physicalID = MdIDBaseServices.getPhysicalIDfromPLMId(strMBOMInstToDeletePLMID);
        					try {
        						_log.debug("[resetEffectivitiesOnInstances]: reset custo attribute");
        						MdAuthoringBaseServices.modifyRelationshipAttributes(iCtx, physicalID, mapAttr);
        						_log.debug("[resetEffectivitiesOnInstances]: custo attribute reset");
        					} catch (Exception e) {
        						_log.catching(e);
        						_log.debug("[resetEffectivitiesOnInstances]: reset custo attribute failed");
        					}						

        				}

        			} catch(Exception e2) {
        				_log.catching(e2);
        			}
        		}


			} catch (Exception e1) {
				_log.catching(e1);
			} 

        	_log.exit();      

        }
}
