/*
 * Writes one product structure to an XML file, starting from a root reference and walking its
 * instances depth first. DumpRoot resets the per-dump caches, builds a PLMDump > Root document and
 * turns the protocol name into eight flags. It then fetches the root's properties, writes its
 * protocol elements and calls DumpChildren, which recurses through representation instances and
 * reference instances before FinalizeDocument writes the file. The DumpProtocol overloads are
 * picked by entity type and add one element per matching protocol name when its flag is on. They
 * share three PLMID-keyed caches and several static fields, so the reference protocol must run
 * before the delete, instance and attribute steps that read what it stored.
 */
package com.lanvebex.vplm.productAuthoring.implementation;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.VPLMGetOxidFromPLMxEntityDef;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductDump;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductXCAD;
import com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD;
import com.matrixone.jsystem.util.Sys;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VPLMProductDump extends VPLMProductXCAD implements IVPLMProductDump{

	// Xlog
	private final  XLogger _xlog       = XLoggerFactory.getXLogger(VPLMProductXCAD.class);
	// Xml file path
	static String FilePath      = "";
	// Useful list and members
	private List<Oxid>				m_refOxids;
	/**
	 * Lists owned by the caller and kept by reference from DumpRoot. The ProtocolXCADExt branch
	 * adds the OXID of each CATIAV5 reference to m_refOxids, and also to this list when the
	 * reference's usage is 3DPart. Both lists skip an OXID they already hold, so the caller reads
	 * the collected OXIDs once the dump returns.
	 */
	private List<Oxid>				m_refOxidsForCgr;
	/**
	 * Also caller-owned. It gets one entry per 3DPart CATIAV5 reference whose projection file name
	 * has a dot after its first character: the name up to its last dot, plus .cgr. Entries are
	 * added without a duplicate check.
	 */
	private List<String>			m_ProjectionFilenamesForCgr;
	/**
	 * PLMIDs of the references the ProtocolXCADReference step has already met in the current dump.
	 * DumpRoot clears it. Being static, it is one list for all instances.
	 */
	static List<String>				PLMIDList   = new ArrayList<String>();
	/**
	 * One-shot flag. ProtocolXCADReference sets it when a PLMID is already in PLMIDList.
	 * DumpChildren resets it right after that call and, for that child only, skips the attribute,
	 * extension and delete protocols and the recursion. A reference used in several places
	 * therefore gets its subtree once.
	 */
	static boolean		            optim       = false;
	// List in cache
	private HashMap<String,List<IVPLMOperationXCAD>> 			_listOfOperationsFromReference;
	/**
	 * Per-dump cache of references fetched with their XCADAssembly/XCADExtension attributes, keyed
	 * by PLMID and rebuilt by DumpRoot. The instance and rep-instance protocols read owner and
	 * instantiated references from it with no fallback. A reference must therefore be cached
	 * before any of its instances is dumped.
	 */
	private HashMap<String,PLMxReferenceEntity>                 _listOfReferenceWithAttributesLoaded;
	/**
	 * Per-dump cache of representations keyed by PLMID. DumpChildren fills it before a
	 * representation instance is dumped, because ProtocolXCADRepInstance reads the
	 * representation's attributes from here and has no fallback.
	 */
	private HashMap<String,PLMxRepresentationEntity>            _listOfRepresentationWithAttributesLoaded;
	// Options
	static String DumpFullInstance             =Sys.getEnvEx("DUMP_FULL_INSTANCE");
	static String TheUUID                      =Sys.getEnvEx("ADL_ODT_UUID");
	/**
	 * DUMP_AND_COMPARE makes the output independent of session data. It masks the UUID in external
	 * IDs, omits every CEStamp attribute, formats the dates from time 0 and swaps part of each
	 * written PLMID for the IdentifierSet.
	 */
	static String DumpAndCompare               =Sys.getEnvEx("DUMP_AND_COMPARE");
	/**
	 * MORE_PROPERTIES_DUMP adds owner, reservation, organization, project, policy and date
	 * attributes. It takes the position from the matrix service and makes DumpChildren call the
	 * position protocol for every instance.
	 */
	static String MorePropertiesDump           =Sys.getEnvEx("MORE_PROPERTIES_DUMP");
	/**
	 * PLMID_DUMP adds the raw PLMID attributes (PLMID, PLMIDAggregatingRef and similar) next to
	 * the readable identifier sets.
	 */
	static String PlmidDump                    =Sys.getEnvEx("PLMID_DUMP");
	/**
	 * SEARCHPHYSICAL puts characters 8 through 39 of the PLMID in a reference's V_description. It
	 * also turns a reference's default modification status from Unchanged into Modified.
	 */
	static String SEARCHPHYSICAL               =Sys.getEnvEx("SEARCHPHYSICAL");
	/**
	 * PPRIME_ACTIVATED adds an empty RepositoryName to reference elements and a PhysicalID, taken
	 * from characters 8 through 39 of the PLMID, to the attribute elements of references and
	 * instances.
	 */
	static String PprimeActivated              =Sys.getEnvEx("PPRIME_ACTIVATED");
	/**
	 * Status of the instance most recently written by ProtocolXCADInstance with index 7 on, and
	 * null until the first such write. The attribute step and DumpChildren's position test read it
	 * for the same instance. ProtocolXCADInstance must therefore run before them.
	 */
	static String LastInstanceStatus;


	/**
	 * Builds the dump for one root reference and writes it to TheRootFolderPath + fileName +
	 * ".xml". The three lists are filled as a side effect. The caches start empty on each call,
	 * but FilePath, PLMIDList, optim and LastInstanceStatus are static and carry over between
	 * calls.
	 */
	@Override
	public void DumpRoot(PLMxReferenceEntity refRootEntity, String TheRootFolderPath, String fileName, String ProtocolName, List<Oxid> refOxids, List<Oxid> refOxidsForCgr, List<String> ProjectionFilenamesForCgr) throws PLMxModelerException {

		// save reference of list
		m_refOxids = refOxids;
		m_refOxidsForCgr = refOxidsForCgr;
		m_ProjectionFilenamesForCgr = ProjectionFilenamesForCgr;
		// Operation lists per reference PLMID. Only the ProtocolXCADReference branch with index 7
		// on fills this cache. The delete and instance-status branches throw when the entry is
		// missing.
		_listOfOperationsFromReference                = new  HashMap<String,List<IVPLMOperationXCAD>>();
		_listOfReferenceWithAttributesLoaded          = new  HashMap<String,PLMxReferenceEntity>();
		_listOfRepresentationWithAttributesLoaded     = new  HashMap<String,PLMxRepresentationEntity>(); 	
		// Init document with root elements
		Document doc = this.InitDocument();
		// The returned element is Root under PLMDump. All structure below is nested in one
		// Structure element added to Root.
		Element rootPLMDump = this.CreateRootElement( doc);
		FilePath = TheRootFolderPath;
		// Emptied before any reference is dumped. Without this, references seen in an earlier call
		// would set optim and lose their attribute, extension and delete protocols and their
		// children.
		VPLMProductDump.PLMIDList.clear();
		// Get access core
		IPLMxCoreAccess pCoreAccess = (IPLMxCoreAccess)getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
		if(pCoreAccess==null) throw new PLMxModelerException("DumpRoot", "coreAccess not valuated");
		// Init list of protocols
		boolean[] activeProtocols =InitProtocols(ProtocolName);
		// Dump structure protocol
		Element rootStructure = this.DumpProtocol("Structure", pCoreAccess, doc, rootPLMDump, activeProtocols);
		// The root is fetched again with the XCADAssembly/XCADExtension attribute set. That
		// fetched entity, not the one passed in, is cached and dumped, so V_CADOrigin is present
		// for the extension protocol and for DumpChildren's origin check.
		String refPLMID=refRootEntity.getPLMIdentifier();
	
		// get more properties for the root reference and set them in the cache
		PLMxReferenceEntity refEntity = (PLMxReferenceEntity)getAndCheckProperties(pCoreAccess, new String[]{refPLMID}, "XCADAssembly/XCADExtension"," for reference ")
				.extractEntityFromRow();
		// Caching the root first lets its direct instances find their owner reference in the
		// cache.
		_listOfReferenceWithAttributesLoaded.put(refPLMID, refEntity);
		// Dump root protocols
		this.DumpProtocol("ProtocolXCADReference",pCoreAccess, doc, rootStructure,refEntity,activeProtocols);
		// The reference protocol called just before must come first. It records the root in
		// PLMIDList and caches its operations, and ProtocolXCADDelete throws without that cache
		// entry.
		this.DumpProtocol("ProtocolXCADAttributes",pCoreAccess, doc, rootStructure,refEntity,activeProtocols);
		this.DumpProtocol("ProtocolXCADExt",pCoreAccess, doc, rootStructure,refEntity,activeProtocols);
		this.DumpProtocol("ProtocolXCADDelete",pCoreAccess, doc, rootStructure,refEntity,activeProtocols);
		// Dump children
		this.DumpChildren( pCoreAccess, refEntity,doc,rootStructure,activeProtocols);
		// Finalize document
		this.FinalizeDocument(doc,TheRootFolderPath,fileName);
	}
	/**
	 * Adds under rootStructure first the representation instances of parentReferenceEntity, then
	 * its reference instances, recursing into each child reference. Each rep instance gets
	 * NavRepInstances > Structure with the rep instance protocols and NavRepInstance > Structure >
	 * representation protocols. All reference instances share one NavProducts element, and each
	 * gets a Structure holding the instance protocols and NavInstance > Structure > reference
	 * protocols.
	 */
	private void DumpChildren( IPLMxCoreAccess pCoreAccess, PLMxReferenceEntity parentReferenceEntity,Document doc,Element rootStructure,boolean[] activeProtocols) throws PLMxModelerException {
        String pRepName ="";
		// Dump of Representation Instances & Children
		if(activeProtocols[3]){
			_xlog.info("> getChildrenInstances rep :  ###");
			// Get Repinstances
			PLMxRepInstanceEntity[] pRepInstances = pCoreAccess.getChildrenInstances(parentReferenceEntity,true).getRepInstances();
			int nbRepInstances = 0;
			if(pRepInstances!=null)
				nbRepInstances = pRepInstances.length;
			_xlog.info("> nbRepInstances : "+nbRepInstances+" ###");
			// Iterate through reps
			String ProtocolName  ="ProtocolXCADRepInstance";
			for(int i=0;i<nbRepInstances;i++){
				// Dump parent structure
				Element pChildNavRepInstances = this.DumpProtocol("NavRepInstances",pCoreAccess, doc, rootStructure,activeProtocols);
				Element pChildNavRepInstanceStructure= this.DumpProtocol("Structure",pCoreAccess, doc, pChildNavRepInstances,activeProtocols);
				// get properties for RepInstance
				String pRepInstanceIdentifer          = pRepInstances[i].getPLMIdentifier();
				// A failure in getAndCheckProperties comes out as its PLMxModelerException. The
				// same holds for every such call in this class.
				PLMxRepInstanceEntity PRepInstanceEntity = (PLMxRepInstanceEntity)(Object)this.getAndCheckProperties(pCoreAccess, new String[]{pRepInstanceIdentifer}, null," for RepInstance ")
						.extractEntityFromRow();
				// get properties for representation ( if it is not in the cache)
				String pRepIdentifer          = GetRepresentation(PRepInstanceEntity).getPLMIdentifier();	
				// Each representation is fetched once per dump. Further rep instances of the same
				// representation reuse the cached entity.
				PLMxRepresentationEntity PRepresentationEntity = _listOfRepresentationWithAttributesLoaded.get(pRepIdentifer);
				if( PRepresentationEntity == null)
				{
					PRepresentationEntity       = (PLMxRepresentationEntity)this.getAndCheckProperties(pCoreAccess, new String[]{pRepIdentifer}, null," for Representation ")
							.extractEntityFromRow();
					_listOfRepresentationWithAttributesLoaded.put(pRepIdentifer, PRepresentationEntity);
				}	 
				// Dump protocols for representation instance
				this.DumpProtocol(ProtocolName, pCoreAccess, doc, pChildNavRepInstanceStructure, PRepInstanceEntity, activeProtocols);
				// The rep-instance protocol writes AggregatingRef from the cached owner reference.
				// That entry exists because a parent is always cached before DumpChildren runs for
				// it.
				this.DumpProtocol("ProtocolXCADAttributes", pCoreAccess, doc, pChildNavRepInstanceStructure, PRepInstanceEntity, activeProtocols);
				// Dump representation attributes
				Element pChildNavRepInstance= this.DumpProtocol("NavRepInstance",pCoreAccess, doc, pChildNavRepInstanceStructure,activeProtocols);
				Element pChildNavRepInstanceContentStructure= this.DumpProtocol("Structure",pCoreAccess, doc, pChildNavRepInstance,activeProtocols);
				// Both representation protocols go under the inner Structure, one level below the
				// rep instance's own elements.
				this.DumpProtocol("ProtocolXCADRepresentation", pCoreAccess, doc, pChildNavRepInstanceContentStructure, PRepresentationEntity, activeProtocols);
				this.DumpProtocol("ProtocolXCADAttributes", pCoreAccess, doc, pChildNavRepInstanceContentStructure, PRepresentationEntity, activeProtocols);
			}
		}
		//****************************************************************************************************************************************
		// Dump of products instances
		_xlog.info("> getChildrenInstances ref :  ###");
		// The children come from the inherited getOrderedChildrenInstances, which fixes the order
		// of the reference instances in the file. Each element is cast to PLMxRefInstanceEntity.
		List pRefInstances= getOrderedChildrenInstances(parentReferenceEntity);
		int nbRefInstances = pRefInstances.size();
	    // Dump parent structure
		Element pChildNavProducts= rootStructure;
		// NavProducts is added only when at least one reference instance exists. With none,
		// nothing more is written for this reference.
		if(nbRefInstances>0){
			pChildNavProducts = this.DumpProtocol("NavProducts",pCoreAccess, doc, rootStructure,activeProtocols);
		}
		// Iterate through references
		for(int i=0;i<nbRefInstances;i++){
			// The Structure element is created before the origin check, so a child skipped below
			// still leaves an empty Structure under NavProducts.
			Element pChildNavProductIntances= this.DumpProtocol("Structure",pCoreAccess, doc, pChildNavProducts,activeProtocols);
			// get properties for instance
			String pRefInstanceIdentifer           = ((PLMxRefInstanceEntity)pRefInstances.get(i)).getPLMIdentifier();
			// The instance is fetched again so its attributes, CEStamp and owner PLMID come from
			// the current properties rather than from the child listing.
			PLMxRefInstanceEntity pRefInstanceEntity = (PLMxRefInstanceEntity)getAndCheckProperties(pCoreAccess, new String[]{pRefInstanceIdentifer}, null," for RefInstance ")
					.extractEntityFromRow();
			// get properties for reference ( if it is not in the cache)
			String pRefIdentifer          = pRefInstanceEntity.getReference().getPLMIdentifier();
			// Child references are fetched with XCADAssembly/XCADExtension attributes once per
			// dump. The entry must be cached before the instance protocols run, because
			// InstantiatedRef reads it.
			PLMxReferenceEntity    pRefencenceEntity = _listOfReferenceWithAttributesLoaded.get(pRefIdentifer);
			if( pRefencenceEntity == null){	
				pRefencenceEntity       = (PLMxReferenceEntity)this.getAndCheckProperties(pCoreAccess, new String[]{pRefIdentifer}, "XCADAssembly/XCADExtension"," for reference ")
						.extractEntityFromRow();
				_listOfReferenceWithAttributesLoaded.put(pRefIdentifer, pRefencenceEntity);
			}
			// Check origin for parent and reference
			String[] oCadOriginParent = (String[])parentReferenceEntity.getAttributes().get("Ext(XCADAssembly/XCADExtension).V_CADOrigin");
			String[] oCadOriginChild  = (String[])pRefencenceEntity.getAttributes().get("Ext(XCADAssembly/XCADExtension).V_CADOrigin");
			if(oCadOriginParent != null && oCadOriginChild == null){
				continue;
			}
            // Dump protocols for instance
			// 1 - Protocol reference
			this.DumpProtocol("ProtocolXCADInstance", pCoreAccess, doc, pChildNavProductIntances,pRefInstanceEntity, activeProtocols);
			// 2 - Protocol attributes 
			this.DumpProtocol("ProtocolXCADAttributes",pCoreAccess, doc, pChildNavProductIntances,pRefInstanceEntity,activeProtocols);
			// 3 - Protocol Pos
			if((activeProtocols[7] ||MorePropertiesDump!=null) && (MorePropertiesDump!=null || LastInstanceStatus!=null && !LastInstanceStatus.equalsIgnoreCase("Unchanged") || DumpFullInstance!=null))
				this.DumpProtocol("ProtocolXCADPosition", pCoreAccess, doc, pChildNavProductIntances,pRefInstanceEntity, activeProtocols);
			// 4 - Sub structure
			Element pChildNavInstance= this.DumpProtocol("NavInstance",pCoreAccess, doc, pChildNavProductIntances,activeProtocols);
			// NavInstance > Structure holds the child reference's protocols, one level below the
			// instance elements.
			Element pChildNavInstanceStructure= this.DumpProtocol("Structure",pCoreAccess, doc, pChildNavInstance,activeProtocols);
			// The reference protocol runs before the optim test because it is the step that sets
			// optim. It does so even with index 0 off.
			this.DumpProtocol("ProtocolXCADReference", pCoreAccess, doc, pChildNavInstanceStructure, pRefencenceEntity, activeProtocols);
			// optim being set means this reference was already met elsewhere in the tree. Here
			// only its reference element is written, and the flag is cleared so the next child
			// starts clean.
			if(optim){
				optim=false;
			}
			else{
				// Attributes, extension and delete follow the reference protocol, which cached
				// this reference's operations for the delete step.
				this.DumpProtocol("ProtocolXCADAttributes", pCoreAccess, doc, pChildNavInstanceStructure, pRefencenceEntity, activeProtocols);
				this.DumpProtocol("ProtocolXCADExt", pCoreAccess, doc, pChildNavInstanceStructure, pRefencenceEntity, activeProtocols);
				this.DumpProtocol("ProtocolXCADDelete", pCoreAccess, doc, pChildNavInstanceStructure, pRefencenceEntity, activeProtocols);
				// Recursion
				this.DumpChildren( pCoreAccess, pRefencenceEntity, doc, pChildNavInstanceStructure, activeProtocols);
			}
		}
	}
	
	//**************************************************************************************************************************************************************
	//													Methods for protocols dump
	//**************************************************************************************************************************************************************
	private Element DumpProtocol(String ProtocolName,IPLMxCoreAccess pCoreAccess, Document doc, Element parentElement,boolean[] activeProtocols) throws PLMxModelerException{
		// Only the five container names produce an element, compared without regard to case. Any
		// other name returns null and leaves the tree untouched. The flags are not consulted.
		if(!ProtocolName.equalsIgnoreCase("Structure") && !ProtocolName.equalsIgnoreCase("NavProducts") && !ProtocolName.equalsIgnoreCase("NavInstance") && !ProtocolName.equalsIgnoreCase("NavRepInstances") && !ProtocolName.equalsIgnoreCase("NavRepInstance")) 
			return null;
		_xlog.info("> DumpProtocol : "+ProtocolName+" ###");
		// Create element
		Element Protocol =doc.createElement(ProtocolName);
		parentElement.appendChild(Protocol);
		return Protocol;
	}
	/**
	 * Protocols for a reference. Each branch runs when the name matches, ignoring case, and its
	 * flag is on: Reference needs index 0, Attributes 5, Ext 4 and Delete 7. The new element is
	 * appended to parentElement and returned.
	 */
	private Element DumpProtocol(String ProtocolName, IPLMxCoreAccess pCoreAccess, Document doc, Element parentElement, PLMxReferenceEntity pRefencenceEntity, boolean[] activeProtocols) throws PLMxModelerException {
		_xlog.info("> DumpProtocol : "+ProtocolName+" ###");
		// Get properties having in the cache
    	String refPLMID = pRefencenceEntity.getPLMIdentifier();
    	// check access optim
       
        if(ProtocolName.equalsIgnoreCase("ProtocolXCADReference")){
        	// This PLMIDList test comes before the index 0 test, so a repeated reference sets
        	// optim even when no reference element is written.
        	if(!VPLMProductDump.PLMIDList.contains(refPLMID)){
        		VPLMProductDump.PLMIDList.add(refPLMID);
        	}
    		else{
    			VPLMProductDump.optim=true;
    		}
        }
        // 			Protocol reference
        String ProtocoLabel=" for reference ";
        if(ProtocolName.equalsIgnoreCase("ProtocolXCADReference") && activeProtocols[0]){
        	Element ProtocolXCAD =doc.createElement("ProtocolXCADReference");
        	Hashtable refAttributes = pRefencenceEntity.getAttributes();
        	// IdentifierSet
        	String strIdentifierSet = "" ;
        	// IdentifierSet is the external ID followed directly by the revision, with no
        	// separator. A missing or PLMQLNULL value counts as empty. For example, ID Bolt with
        	// revision B gives BoltB.
        	Object pObject = refAttributes.get("PLM_ExternalID");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		strIdentifierSet = pObject.toString();
        		// With DUMP_AND_COMPARE, every occurrence of the ADL_ODT_UUID value inside the ID
        		// becomes the text UUID. Masking happens before the revision is appended.
        		if(DumpAndCompare != null && TheUUID !=null) strIdentifierSet=strIdentifierSet.replace(TheUUID,"UUID");  
        	}
        	pObject = refAttributes.get("revision");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		strIdentifierSet += pObject.toString();
        	}
        	Attr nodeAttr = doc.createAttribute("IdentifierSet");
        	nodeAttr.setValue(strIdentifierSet);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	// Repository
        	if(PprimeActivated != null ){
        	  	// RepositoryName is always written with an empty value.
        	  	String myRepository = "" ; 
        	    nodeAttr = doc.createAttribute("RepositoryName");
            	nodeAttr.setValue(myRepository);
            	ProtocolXCAD.setAttributeNode(nodeAttr);
        	}
        	// PLMID 
          if(PlmidDump != null ){
        		nodeAttr          = doc.createAttribute("PLMID");
        		String nodeValue     = refPLMID;
        		// With DUMP_AND_COMPARE, the characters from index 8 up to 40 of the PLMID are cut
        		// out, and every occurrence of that run is replaced by the IdentifierSet. The
        		// PLMID must have at least 40 characters, or substring throws
        		// StringIndexOutOfBoundsException.
        		if(DumpAndCompare !=null)  nodeValue = nodeValue.replace(refPLMID.substring(8,40), strIdentifierSet);
        	    nodeAttr.setValue(nodeValue);
        	    ProtocolXCAD.setAttributeNode(nodeAttr);
        	}
        	// ModificationStatus   
        	if(activeProtocols[7] ){
                // get operations based on ref PLMID
                String refModificationStatus= "Unknown" ;
                List refOperations = null;
                // Operations come from the XCAD service for origin CATIAV5 and are fetched once
                // per reference per dump. This is the only place that fills the operations cache.
                if(!_listOfOperationsFromReference.containsKey(refPLMID))
                     {
                    	// get new operations
                     IVPLMProductXCAD pProductAccess = (IVPLMProductXCAD)getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD");
                     refOperations        = pProductAccess.getOperationsToUpdateXCADFile(pRefencenceEntity, "CATIAV5");
                     _listOfOperationsFromReference.put(refPLMID, refOperations);
               
                     } 
                else{ // get operations from cache
                	refOperations= _listOfOperationsFromReference.get(refPLMID);
                    }
                // TEST:ListOfOperations
                if(refOperations==null) throw new PLMxModelerException("DumpProtocol : ","List of operations from the reference (RefPLMId = "+refPLMID+" )"+ProtocoLabel+"is null");
                // Check operations
                int nbItemsRefOperations = refOperations.size();
                // Once the list exists, the default is Unchanged, or Modified when SEARCHPHYSICAL
                // is set. An empty list keeps that default.
                refModificationStatus   = (SEARCHPHYSICAL != null) ? "Modified" : "Unchanged";
                
                if(nbItemsRefOperations>0){
                	// The first operation whose entity has this reference's PLMID decides the
                	// status. Operations without an entity are skipped, and later matches are
                	// ignored. For example, [UPDATE on another reference, CREATE on this one,
                	// DELETE on this one] gives Created. A matching kind other than the three
                	// listed falls back to the default.
                	for(int i=0; i<nbItemsRefOperations; i++) {
             	       IVPLMOperationXCAD autoOperation  = (IVPLMOperationXCAD) (refOperations.get(i));
             	       PLMxEntityDef refEntity  = autoOperation.getEntity();
             	       if(refEntity==null) continue;
             	       String OperationRefPLMId = refEntity.getPLMIdentifier();	
             	       if(OperationRefPLMId.equals(refPLMID)) {
             	              if(autoOperation.getOperationKind().equals(IVPLMOperationXCAD.Kind.CREATE))
             	             	       refModificationStatus = "Created";
            	    	     else if(autoOperation.getOperationKind().equals(IVPLMOperationXCAD.Kind.UPDATE))
            	    		       refModificationStatus = "Modified";
            	    	     else if(autoOperation.getOperationKind().equals(IVPLMOperationXCAD.Kind.DELETE))
            	    		       refModificationStatus = "Deleted";
            	    	     else
            	    	      	   refModificationStatus = (SEARCHPHYSICAL != null) ? "Modified" : "Unchanged";
             	             break;
             	       }          	   
            	    }
                }
            	nodeAttr          = doc.createAttribute("ModificationStatus");
            	nodeAttr.setValue(refModificationStatus);
            	ProtocolXCAD.setAttributeNode(nodeAttr);
        	} 
        	// The element is appended only after all its attributes are set. Any throw above
        	// leaves the tree without it.
        	parentElement.appendChild(ProtocolXCAD);
    		return ProtocolXCAD;
        }
        // 			Protocol attribute for XCADAssembly as RefExtension
        else if(ProtocolName.equalsIgnoreCase("ProtocolXCADAttributes") && activeProtocols[5]){
        	// Attributes of a reference. Each named attribute is written, with an empty value when
        	// it is absent or PLMQLNULL, so the set of attribute names depends only on the
        	// options.
        	Element ProtocolXCAD =doc.createElement("ProtocolXCADAttributes");
        	Hashtable refAttributes = pRefencenceEntity.getAttributes();
        	// PLM_External_ID
        	String value         = "" ;
        	Object pObject       = refAttributes.get("PLM_ExternalID");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        		if(DumpAndCompare != null && TheUUID !=null) value=value.replace(TheUUID,"UUID");
        	}
        	Attr nodeAttr  = doc.createAttribute("PLM_ExternalID");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	// Name
            value    = "" ;
        	pObject = refAttributes.get("V_Name");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        	}
        	nodeAttr       = doc.createAttribute("V_Name");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	// Revision
            value    = "" ;
        	pObject = refAttributes.get("revision");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        	}
            nodeAttr       = doc.createAttribute("revision");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	// Usage
            value    = "" ;
        	pObject = refAttributes.get("V_usage");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        	}
            nodeAttr       = doc.createAttribute("V_usage");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	// Physical ID 
        	if(PprimeActivated != null ){
        		// PhysicalID is characters 8 through 39 of the PLMID. Shorter PLMIDs make
        		// substring throw.
        		String PHYSICAL_ID    = refPLMID.substring(8,40) ;
            	nodeAttr              = doc.createAttribute("PhysicalID");
            	nodeAttr.setValue(PHYSICAL_ID);
            	ProtocolXCAD.setAttributeNode(nodeAttr);
        	}
        	// Description
            value    = "" ;
            // With SEARCHPHYSICAL, the description is replaced by the same PLMID characters and
            // the stored V_description is ignored.
            if(SEARCHPHYSICAL != null )
            	value = refPLMID.substring(8,40) ;
            else{
	        	pObject = refAttributes.get("V_description");
	        	if( null != pObject && !( pObject instanceof PLMQLNULL) )
	        		value = pObject.toString();
            }
            nodeAttr       = doc.createAttribute("V_description");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	// CEStamp
			if(DumpAndCompare == null){
	        	  // CEStamp is omitted with DUMP_AND_COMPARE.
	        	  String cestamp= pRefencenceEntity.getCEStamp();
	    		  nodeAttr   = doc.createAttribute("CEStamp");
	    		  nodeAttr.setValue(cestamp);
	    	      ProtocolXCAD.setAttributeNode(nodeAttr);
			}
        	// additional attributes
        	if(MorePropertiesDump!=null){
            	// Owner
                value    = "" ;
            	pObject = refAttributes.get("owner");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
            	nodeAttr = doc.createAttribute("owner");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // Reserved
                value    = "" ;
            	pObject = refAttributes.get("reserved");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("reserved");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // ReservedBy
                value    = "" ;
            	pObject = refAttributes.get("reservedby");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("reservedby");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // Last Version
                value    = "" ;
            	pObject = refAttributes.get("V_isLastVersion");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("V_isLastVersion");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Organization
                value    = "" ;
            	pObject = refAttributes.get("organization");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
    		    nodeAttr = doc.createAttribute("organization");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Project
                value    = "" ;
            	pObject = refAttributes.get("project");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
    		    nodeAttr = doc.createAttribute("project");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Policy
                value    = "" ;
            	pObject = refAttributes.get("policy");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            	 	value = pObject.toString();
            	}
    		    nodeAttr = doc.createAttribute("policy");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Creation Date
                value    = "" ;
            	pObject = refAttributes.get("originated");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		// originated holds seconds since the epoch. It is scaled to milliseconds for
            		// Date and printed in UTC with English names: 86400 gives Friday,January
            		// 2,1970 12:00,AM. DUMP_AND_COMPARE forces 0, giving Thursday,January 1,1970
            		// 12:00,AM. A value that is not a whole number makes Long.parseLong throw
            		// NumberFormatException.
            		long timeInLong = Long.parseLong(pObject.toString())*1000;
            		if(DumpAndCompare !=null) timeInLong = 0;
                    Date date = new Date(timeInLong);
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE,MMMM d,yyyy h:mm,a",Locale.ENGLISH);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    value = sdf.format(date);
            	}
            	nodeAttr        = doc.createAttribute("originated");
            	nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Update Date
                value    = "" ;
            	pObject = refAttributes.get("modified");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		// Same seconds-to-text conversion as originated, applied to the modified
            		// attribute.
            		long timeInLong = Long.parseLong(pObject.toString())*1000;
            		if(DumpAndCompare !=null) timeInLong = 0;
                    Date date = new Date(timeInLong);
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE,MMMM d,yyyy h:mm,a",Locale.ENGLISH);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    value = sdf.format(date);
            	}
            	nodeAttr        = doc.createAttribute("modified");
            	nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            }
            // Append to old element
			parentElement.appendChild(ProtocolXCAD);
    		return ProtocolXCAD;
        }
        // 			Protocol ProtocolXCADExt for XCADAssembly as RefExtension
        else if(ProtocolName.equalsIgnoreCase("ProtocolXCADExt") && activeProtocols[4]){
        	
        	// Extension protocol for a reference. Its only input is the V_CADOrigin array of the
        	// cached entity, which has the XCADAssembly/XCADExtension attributes loaded.
        	Hashtable refAttributes = pRefencenceEntity.getAttributes();
        	ProtocoLabel= " for XCADExtension ";
        	Element ProtocolXCADExt =doc.createElement("ProtocolXCADExt");
        	// Interface holds the number of V_CADOrigin values, and stays 0 when the attribute is
        	// absent or empty. Two origins give Interface="2" and two ProtocolXCADExtAttr
        	// children.
        	String interfaceSize   ="0";
        	// V_CADOrigin (String[])
             String[] oCadOriginParent = (String[])refAttributes.get("Ext(XCADAssembly/XCADExtension).V_CADOrigin");
        	if(oCadOriginParent != null){
        		int  nbXcadOrgins = oCadOriginParent.length;
        		if(nbXcadOrgins  > 0 )
        		  interfaceSize = Integer.toString(nbXcadOrgins);
        		for(int i=0; i<nbXcadOrgins; i++) {
        			// Create element
        			Element ProtocolXCADExtAttr =doc.createElement("ProtocolXCADExtAttr");
	        		Attr nodeAttr          = doc.createAttribute("V_CADOrigin");
	        		nodeAttr.setValue(oCadOriginParent[i]);
	        	    ProtocolXCADExtAttr.setAttributeNode(nodeAttr);
	        	    // IdXCAD (to be defined)
	        	    nodeAttr  = doc.createAttribute("IdXCAD");
	        	    // IdXCAD always carries the same fixed text.
	        	    nodeAttr.setValue("*** To be defined ***");
	                ProtocolXCADExtAttr.setAttributeNode(nodeAttr);
	        	    // ProjectionFilename for CATIAV5
	        	    String NO_FCS_CHECKOUT= Sys.getEnvEx("NO_FCS_CHECKOUT");
	        	    String NO_CGR_CHECKOUT= Sys.getEnvEx("NO_CGR_CHECKOUT");

					// Only a CATIAV5 origin, compared without regard to case, gets a
					// ProjectionFilename. Other origins get V_CADOrigin and IdXCAD only.
					if(oCadOriginParent[i].equalsIgnoreCase("CATIAV5")){
	        	    	String ProjectionFileName ="xxx";
	        	    	
	        	    	Object pObject         = refAttributes.get("PLM_ExternalID");
	        			if( null != pObject && !( pObject instanceof PLMQLNULL) ){
	        				ProjectionFileName = pObject.toString();
	        			}
	        	    	// get Usage V_usage
	        			String V_usage        = "";
	        			pObject         = refAttributes.get("V_usage");
	        			if( null != pObject && !( pObject instanceof PLMQLNULL) ){
	        				V_usage = pObject.toString();
	        			}
	        		    IVPLMProductXCAD pProductAccess = (IVPLMProductXCAD)getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD");
                        // Without NO_FCS_CHECKOUT and with both OXID lists given, no file is saved
                        // here. The OXIDs are recorded for the caller, and the name comes from
                        // getXCADFileName. Otherwise the else branch saves the file into FilePath
                        // through getAndSaveXCADFile before writing its name.
                        if(NO_FCS_CHECKOUT==null && m_refOxids != null && m_refOxidsForCgr !=null ){
                    		try {
                    			// Get OXID 
								Oxid refOxid = VPLMGetOxidFromPLMxEntityDef.getOxidUtility().GetOxidFromPLMxEntityDef(pRefencenceEntity);
								
	                			if(!m_refOxids.contains(refOxid))
	                				m_refOxids.add(refOxid);
	        		            String NoXCADFile = "";
	                			// Instantie Attr
	                		    ProjectionFileName="";	
	                		    // get Projection file name from xcad service
	                		    nodeAttr  = doc.createAttribute("ProjectionFilename");
	                		    ProjectionFileName = pProductAccess.getXCADFileName(pRefencenceEntity, "CATIAV5");
	                		    nodeAttr.setValue(ProjectionFileName);
	                		    ProtocolXCADExtAttr.setAttributeNode(nodeAttr);
	                		    	// cgr export for parts only, not for assemblies
	                		    	if(V_usage.equalsIgnoreCase("3DPart") && NO_CGR_CHECKOUT==null){
	                		    		if(!m_refOxidsForCgr.contains(refOxid))
	                		    			m_refOxidsForCgr.add(refOxid);
	                		        	// The .cgr name replaces the last extension:
	                		        	// Engine.Rear.CATPart gives Engine.Rear.cgr. A name
	                		        	// without a dot, or whose only dot is its first character,
	                		        	// queues no name, though the OXID was already added.
	                		        	int indexPoint = ProjectionFileName.lastIndexOf(".");
	                		        	if(indexPoint > 0){
	                		        		String RootProjectionFileName = ProjectionFileName.substring(0,indexPoint);
	                		        		m_ProjectionFilenamesForCgr.add(RootProjectionFileName+".cgr");
	                		        	}
	                		        }	                				
								} catch (MatrixException e) {
									e.printStackTrace();
									// The MatrixException from the OXID lookup is printed and
									// reported as a PLMxModelerException, which ends the whole
									// dump.
									throw new PLMxModelerException("DumpProtocol : Reference"," oxid error");
								}
                		    
                        	}// end NO_FCS_CHECKOUT == null
                        else{// saved physically in FilePath

                        	String originToType  = "CATIAV5";
                        	String extensionGaranteed  = "CATPart";
                    		pProductAccess.getAndSaveXCADFile(pRefencenceEntity,originToType,FilePath);
                    		ProjectionFileName = pProductAccess.getXCADFileName(pRefencenceEntity,originToType);
                		    nodeAttr  = doc.createAttribute("ProjectionFilename");
                		    nodeAttr.setValue(ProjectionFileName);
                            ProtocolXCADExtAttr.setAttributeNode(nodeAttr);
                    	}
        	        }// end v_CADOrigin == CATIAV5
      // append to old element
      ProtocolXCADExt.appendChild(ProtocolXCADExtAttr);
      }// end for loop on origin
    }// end V_CADOrigin != null
    // 	Interface set attribute
    Attr nodeAttr       = doc.createAttribute("Interface");
    // Interface is set after the loop, once the number of origins is known.
    nodeAttr.setValue(interfaceSize);
    ProtocolXCADExt.setAttributeNode(nodeAttr);      	
    // Append ProtocolXCADExt to previous node
    parentElement.appendChild(ProtocolXCADExt);
	return ProtocolXCADExt;
}
        // 			Protocol ProtocolXCADDelete for XCADAssembly as RefExtension
        else if(ProtocolName.equalsIgnoreCase("ProtocolXCADDelete") && activeProtocols[7]){
        	// Delete protocol for a reference. It counts every DELETE operation in the reference's
        	// cached list, whatever entity the operation targets. Each one gets a
        	// ProtocolXCADDeleteAttr with a fixed CADId, and the count goes into
        	// NbElementToDelete, so two deletes give "2" and two children. The list must already
        	// be cached by the reference protocol, or this branch throws.
        	String NbElementToDelete ="0";
        	String CADId             ="*** not set ***";
        	// Create element
        	Element ProtocolXCADDelete =doc.createElement("ProtocolXCADDelete");
        	// get operations based on ref PLMID
        	List OperationStructure = _listOfOperationsFromReference.get(refPLMID);
        	// TEST:ListOfOperations
            if(OperationStructure==null) throw new PLMxModelerException("DumpProtocol : ","List of operations from the reference (RefPLMId = "+refPLMID+" )"+ProtocoLabel+"is null");
            int nbItems     =OperationStructure.size();
            int nbDeleteOperations = 0 ;
            if(nbItems>0){
               for(int i=0; i<nbItems; i++) {
    	    	   IVPLMOperationXCAD   autoOperation  = (IVPLMOperationXCAD)(OperationStructure.get(i));
    	    	   if(autoOperation.getOperationKind().equals(IVPLMOperationXCAD.Kind.DELETE)){
    	    		   nbDeleteOperations++;
                       Element ProtocolXCADDeleteAttr =doc.createElement("ProtocolXCADDeleteAttr");
    	    		   Attr  nodeAttr = doc.createAttribute("CADId");
    	        	   nodeAttr.setValue(CADId);
    	        	   ProtocolXCADDeleteAttr.setAttributeNode(nodeAttr);
    	        	   ProtocolXCADDelete.appendChild(ProtocolXCADDeleteAttr);
    	    	   }
    	       }
            }// end nbItems >0 
        	if(nbDeleteOperations > 0)
        		NbElementToDelete = Integer.toString(nbDeleteOperations);
            // 	Set attribute "NbElementToDelete" to previous node
            Attr nodeAttr      = doc.createAttribute("NbElementToDelete");
            nodeAttr.setValue(NbElementToDelete);
        	ProtocolXCADDelete.setAttributeNode(nodeAttr);      		
	    	 // Append ProtocolXCADDelete to previous node
		    parentElement.appendChild(ProtocolXCADDelete);
    		return ProtocolXCADDelete;
        }     
        // No branch matched or its flag was off. Nothing is added, and the caller gets back the
        // parent it passed in.
        return parentElement;
	}
	/**
	 * Protocols for a reference instance: Instance needs index 1, Attributes index 5 and Position
	 * index 6. Instance must come first, since it sets LastInstanceStatus, which the attribute
	 * step and the position call in DumpChildren read.
	 */
	private Element DumpProtocol(String ProtocolName, IPLMxCoreAccess pCoreAccess, Document doc, Element parentElement, PLMxRefInstanceEntity pRefInstanceEntity, boolean[] activeProtocols) throws PLMxModelerException {
		_xlog.info("> DumpProtocol : "+ProtocolName+" ###");
		// Get properties having in the cache
    	String InstancePLMID = pRefInstanceEntity.getPLMIdentifier();
    	// Used only by the position fallback, which fetches this instance's properties again by
    	// PLMID.
    	String[] valuesList  = new String[]{InstancePLMID};
    	
        String ProtocoLabel=" for RefInstance ";
        // 			Protocol ProtocolXCADInstance
        if(ProtocolName.equalsIgnoreCase("ProtocolXCADInstance") && activeProtocols[1]){
        	Element ProtocolXCADInstance =doc.createElement("ProtocolXCADInstance");
        	String value         = "" ;
        	Hashtable refAttributes = pRefInstanceEntity.getAttributes();     
        	// IdentifierSet
	        String strIdentifierSet = "" ;
	        Object pObject = refAttributes.get("PLM_ExternalID");
	        if( null != pObject && !( pObject instanceof PLMQLNULL) ){
	        	strIdentifierSet = pObject.toString();
	        	if(DumpAndCompare !=null &&  TheUUID !=null ) strIdentifierSet=strIdentifierSet.replace(TheUUID,"UUID");
	        }
		    pObject = refAttributes.get("revision");
		    if( null != pObject && !( pObject instanceof PLMQLNULL) ){
		    	strIdentifierSet += pObject.toString();
		    }
		    Attr nodeAttr = doc.createAttribute("IdentifierSet");
    	    nodeAttr.setValue(strIdentifierSet);
    	    ProtocolXCADInstance.setAttributeNode(nodeAttr);
        	// PLMID  
	        if(PlmidDump != null){
        	  nodeAttr                = doc.createAttribute("PLMID");
        	  String nodeValue        = InstancePLMID;
        	  // Same PLMID masking as for references, using the instance's own IdentifierSet.
        	  if(DumpAndCompare !=null)  nodeValue = nodeValue.replace(InstancePLMID.substring(8,40), strIdentifierSet);
              nodeAttr.setValue(nodeValue);
        	  ProtocolXCADInstance.setAttributeNode(nodeAttr);
	        }
        	// Set CADid
            value                   = "*** " + strIdentifierSet+" ***";
        	// Get an instance of product 'authoring' services 
        	IVPLMProductXCAD      pProductAccess       = (IVPLMProductXCAD)getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD");
        	// The owner reference comes from the cache, where its own dump put it before its
        	// instances. The XCAD service then builds the CADId for origin CATIAV5 from the owner
        	// and the instance.
        	PLMxReferenceEntity   pRefencenceEntity = _listOfReferenceWithAttributesLoaded.get(pRefInstanceEntity.getOwnerPLMIdentifier());	
        	value                 = pProductAccess.getXCADIdentifier(pRefencenceEntity, pRefInstanceEntity, "CATIAV5");
        	nodeAttr              = doc.createAttribute("CADId");
    	    nodeAttr.setValue(value);
    	    ProtocolXCADInstance.setAttributeNode(nodeAttr);
    	    // ModificationStatus      	    
    	    if(activeProtocols[7] ){	   
                    List refOperations = null;
            		//  ModificationStatus
                    String refInstanceModificationStatus = "Unknown";
                    String RefOwnerPLMId    = pRefInstanceEntity.getOwnerPLMIdentifier();
                    String OwnerLabel       =" for ModificationStatus ";
                	// The status comes from the owner reference's cached operations, matched on
                	// the instance PLMID. The list is never fetched here, so this throws unless
                	// the owner's reference protocol ran with index 7. The default is Unchanged
                	// whatever SEARCHPHYSICAL is.
                	refOperations = _listOfOperationsFromReference.get(RefOwnerPLMId);
                	if(refOperations==null) throw new PLMxModelerException("DumpProtocol : ","List of operations from the reference (RefPLMId = "+RefOwnerPLMId+" )"+ OwnerLabel+"is null");
                    int nbItems1     =refOperations.size();
                    refInstanceModificationStatus   = "Unchanged";
                    if(nbItems1>0){
                       for(int i1=0; i1<nbItems1; i1++) {
            	    	  IVPLMOperationXCAD   autoOperation  = (IVPLMOperationXCAD) (refOperations.get(i1));
            	    	  PLMxEntityDef  refEntity  = autoOperation.getEntity();
            	    	  if(refEntity==null) continue;
            	    	  String OperationRefPLMId = refEntity.getPLMIdentifier();
            	    	  if(OperationRefPLMId.equals(pRefInstanceEntity.getPLMIdentifier())){
            	    		  if(autoOperation.getOperationKind().equals(IVPLMOperationXCAD.Kind.CREATE))
            	    			  refInstanceModificationStatus = "Created";
            	    		  else if(autoOperation.getOperationKind().equals(IVPLMOperationXCAD.Kind.UPDATE))
            	    			  refInstanceModificationStatus = "Modified";
            	    		  else if(autoOperation.getOperationKind().equals(IVPLMOperationXCAD.Kind.DELETE))
            	    			  refInstanceModificationStatus = "Deleted";
            	    		  else
            	    			  refInstanceModificationStatus = "Unchanged";
            	    		  break;
            	    	  }            	   
            	       }
                    }
        	          nodeAttr          = doc.createAttribute("ModificationStatus");
        	          nodeAttr.setValue(refInstanceModificationStatus);
            	      ProtocolXCADInstance.setAttributeNode(nodeAttr);
            	      // Recorded for the attribute step and for DumpChildren's position test on
            	      // this same instance.
            	      LastInstanceStatus=refInstanceModificationStatus;
        	   }
               // 	AggregatingReference
               String RefOwnerPLMId       = pRefInstanceEntity.getOwnerPLMIdentifier();
	           nodeAttr            = doc.createAttribute("AggregatingRef");
    		   // AggregatingRef is the owner's external ID plus revision from the cache. An owner
    		   // missing from the cache makes this line throw NullPointerException.
    		   Hashtable refAttr2  = _listOfReferenceWithAttributesLoaded.get(RefOwnerPLMId).getAttributes();
    		   value = "";
    		   pObject = refAttr2.get("PLM_ExternalID");
    		   if( null != pObject && !( pObject instanceof PLMQLNULL) ){
    			   value = pObject.toString();
    			   if(DumpAndCompare !=null && TheUUID !=null) value=value.replace(TheUUID,"UUID");
    		   }
		       pObject = refAttr2.get("revision");
		       if( null != pObject && !( pObject instanceof PLMQLNULL) ){
		    	   value += pObject.toString();
		       }
    	       nodeAttr.setValue(value);
               ProtocolXCADInstance.setAttributeNode(nodeAttr);
               
        	   // 	AggregatingReference PLMID
		       if(PlmidDump != null){
		    	   nodeAttr                = doc.createAttribute("PLMIDAggregatingRef");
		    	   String nodeValue        = RefOwnerPLMId;
		    	   if(DumpAndCompare !=null) nodeValue = nodeValue.replace(RefOwnerPLMId.substring(8,40), value);
		           nodeAttr.setValue(nodeValue);
		           ProtocolXCADInstance.setAttributeNode(nodeAttr);
		       }
               //  InstantiatedReference
		       if(activeProtocols[2] && activeProtocols[3] && activeProtocols[4] && activeProtocols[6] && activeProtocols[7]){
			       String RefPLMID     = pRefInstanceEntity.getReference().getPLMIdentifier();
	               nodeAttr            = doc.createAttribute("InstantiatedRef");
        		   refAttr2  = _listOfReferenceWithAttributesLoaded.get(RefPLMID).getAttributes();
        		   value = "";
               	   pObject = refAttr2.get("PLM_ExternalID");
            	   if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		   value = pObject.toString(); 
            		   if(DumpAndCompare !=null &&  TheUUID !=null  ) value=value.replace(TheUUID,"UUID");
        	       }
        	       pObject = refAttr2.get("revision");
        	       if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        	    	   value += pObject.toString();
        	       }
            	   nodeAttr.setValue(value);
	               ProtocolXCADInstance.setAttributeNode(nodeAttr);
		    	   // RefInstance PLMID
		    	   if(PlmidDump != null){
	                   nodeAttr                = doc.createAttribute("PLMIDInstantiatedRef");
		    	       String nodeValue        = RefPLMID;
		    	       if(DumpAndCompare !=null) nodeValue = nodeValue.replace(RefPLMID.substring(8,40), value);
	                   nodeAttr.setValue(nodeValue);
	                   ProtocolXCADInstance.setAttributeNode(nodeAttr);
		    	   }
		       }
        	// Append to old element
			parentElement.appendChild(ProtocolXCADInstance);
    		return ProtocolXCADInstance;
        }
        // 			Protocol attribute for XCADAssembly as RefInstance attributes
        else if(ProtocolName.equalsIgnoreCase("ProtocolXCADAttributes")  && activeProtocols[5]){
        	// Attributes of a reference instance. CEStamp and the extra properties do not depend
        	// on the status. The identity attributes do.
        	Element ProtocolXCAD =doc.createElement("ProtocolXCADAttributes");
        	String value         = "" ;
        	Hashtable refAttributes = pRefInstanceEntity.getAttributes();
        	// With index 7 off, the identity attributes are never written. With it on, they are
        	// written only when this instance's status is not Unchanged, or when
        	// DUMP_FULL_INSTANCE is set. A Created instance gets them; an Unchanged one gets only
        	// CEStamp and the extra properties.
        	if(!activeProtocols[7] || (LastInstanceStatus.equalsIgnoreCase("Unchanged")&& DumpFullInstance ==null) ) {}
        	else { // only if last status not unchanged or full dump
	        	// PLM_External_ID
	        	value         = "" ;
	        	Object pObject         = refAttributes.get("PLM_ExternalID");
	        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
	        		value = pObject.toString();
	        		if(DumpAndCompare !=null &&  TheUUID !=null) value=value.replace(TheUUID,"UUID");
	        	}
	        	Attr nodeAttr          = doc.createAttribute("PLM_ExternalID");
	        	nodeAttr.setValue(value);
	        	ProtocolXCAD.setAttributeNode(nodeAttr);
	        	// Name
	            value    = "" ;
	        	pObject = refAttributes.get("V_Name");
	        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
	        		value = pObject.toString();
	        	}
	        	nodeAttr       = doc.createAttribute("V_Name");
	        	nodeAttr.setValue(value);
	        	ProtocolXCAD.setAttributeNode(nodeAttr);
	            // Usage
	            value    = "" ;
	        	pObject = refAttributes.get("V_usage");
	        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
	        		value = pObject.toString();
	        	}
	            nodeAttr       = doc.createAttribute("V_usage");
	        	nodeAttr.setValue(value);
	        	ProtocolXCAD.setAttributeNode(nodeAttr);
	        	// Physical ID 
	        	if(PprimeActivated != null ){
	        	  	String PHYSICAL_ID    = InstancePLMID.substring(8,40) ;
	            	nodeAttr              = doc.createAttribute("PhysicalID");
	            	nodeAttr.setValue(PHYSICAL_ID);
	            	ProtocolXCAD.setAttributeNode(nodeAttr);
	        	}
	            // Description
	            value    = "" ;
	        	pObject = refAttributes.get("V_description");
	        	if( null != pObject &&  !(pObject instanceof PLMQLNULL) )
	        		value = pObject.toString();
	            nodeAttr       = doc.createAttribute("V_description");
	        	nodeAttr.setValue(value);
	        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	}// end else if LastInstanceStatus== unchanged and = DUMP_FULL_INSTANCE

        	if(DumpAndCompare == null){
        		String cestamp= pRefInstanceEntity.getCEStamp();
	    		Attr nodeAttr = doc.createAttribute("CEStamp");
	    		nodeAttr.setValue(cestamp);
	    	    ProtocolXCAD.setAttributeNode(nodeAttr);
	    	 }
        	// additional attributes
        	if(MorePropertiesDump!=null){
            	// Owner
                value    = "" ;
            	Object pObject = refAttributes.get("owner");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
            	Attr nodeAttr = doc.createAttribute("owner");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // Reserved
                value    = "" ;
            	pObject = refAttributes.get("reserved");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("reserved");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // ReservedBy
                value    = "" ;
            	pObject = refAttributes.get("reservedby");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("reservedby");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // V_Name
                value    = "" ;
            	pObject = refAttributes.get("V_Name");
            	if( null != pObject &&  !(pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("V_Name");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // V_Name and PLM_ExternalID are written again here. setAttributeNode replaces an
                // attribute of the same name, so each still appears once on the element.
                value    = "" ;
            	pObject = refAttributes.get("PLM_ExternalID");
            	if( null != pObject &&  !(pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            		if(DumpAndCompare !=null  && TheUUID !=null ) value=value.replace(TheUUID,"UUID");
            	}
        		nodeAttr = doc.createAttribute("PLM_ExternalID");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // V_description
                value    = "" ;
            	pObject = refAttributes.get("V_description");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("V_description");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // organization
            	value    = "" ;
            	pObject = refAttributes.get("organization");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
    		    nodeAttr = doc.createAttribute("organization");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Project
                value    = "" ;
            	pObject = refAttributes.get("project");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
    		    nodeAttr = doc.createAttribute("project");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);            	
            	// Creation Date
                value    = "" ;
            	pObject = refAttributes.get("originated");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		long timeInLong = Long.parseLong(pObject.toString())*1000;
            		if(DumpAndCompare !=null) timeInLong = 0;
                    Date date = new Date(timeInLong);
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE,MMMM d,yyyy h:mm,a",Locale.ENGLISH);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    value = sdf.format(date);
            	}
            	nodeAttr        = doc.createAttribute("originated");
            	nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Update Date
                value           = "" ;
            	pObject         = refAttributes.get("modified");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		long timeInLong = Long.parseLong(pObject.toString())*1000;
            		if(DumpAndCompare !=null) timeInLong = 0;
                    Date date = new Date(timeInLong);
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE,MMMM d,yyyy h:mm,a",Locale.ENGLISH);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    value = sdf.format(date);
            	}
            	nodeAttr        = doc.createAttribute("modified");
            	nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            }
			parentElement.appendChild(ProtocolXCAD);
    		return ProtocolXCAD;
        }
        // 			Protocol position
        else if(ProtocolName.equalsIgnoreCase("ProtocolXCADPosition") && activeProtocols[6]){
        	// DumpChildren calls this only when MORE_PROPERTIES_DUMP is set, or when index 7 is on
        	// and either DUMP_FULL_INSTANCE is set or the status just written is not Unchanged.
        	// Index 6 must also be on to enter here.
        	Element ProtocolXCADPosition =doc.createElement("ProtocolXCADPosition");
	        if(MorePropertiesDump!=null){	        		
	        	// Get position vector with service getInstancePositionMatrix
	        	PLMxRelativeMatrix instancePositionMatrix = this.getInstancePositionMatrix(pRefInstanceEntity);          	
	        	// With MORE_PROPERTIES_DUMP, the inherited getInstancePositionMatrix supplies a
	        	// rotation array of at least 9 values and a translation array of at least 3.
	        	double[] translationVector = instancePositionMatrix.getTranslationVector();
	        	double[] rotationMatrix    = instancePositionMatrix.getRotationMatrix();
	        	// Iterate
		        int iMatrix =1;
		        int iStep   =3;
		        for(int i1 = 1; i1<=iStep ;i1++){
		        	// column-major storage: PosRij is element i + 3*(j-1)
		        	int iIndex = i1;
		        	for(int j1 = 1; j1<=iStep ;j1++){
		        		Attr nodeAttr    = doc.createAttribute("PosR"+Integer.toString(i1)+Integer.toString(j1));
		        		String value     ="*** To be defined ***";
		        		value            = (Double.valueOf(rotationMatrix[iIndex-1])).toString();
		        		nodeAttr.setValue(value);
		                ProtocolXCADPosition.setAttributeNode(nodeAttr);
			    		iIndex+=iStep;
		        	}
		        }
		        Attr nodeAttr       = doc.createAttribute("PosTX");
		        String value        ="*** To be defined ***";
		        // Translation values from the matrix service are written as they are, without the
		        // factor 1000 used in the fallback below.
		        value               = String.valueOf(Double.valueOf(translationVector[0]));
		        nodeAttr.setValue(value);
		        ProtocolXCADPosition.setAttributeNode(nodeAttr);
		    	nodeAttr            = doc.createAttribute("PosTY");
		        value               ="*** To be defined ***";
		        value               = String.valueOf(Double.valueOf(translationVector[1]));
		        nodeAttr.setValue(value);
		    	ProtocolXCADPosition.setAttributeNode(nodeAttr);
		    	nodeAttr            = doc.createAttribute("PosTZ");
		        value               ="*** To be defined ***";
		        value               = String.valueOf(Double.valueOf(translationVector[2]));
		        nodeAttr.setValue(value);
		    	ProtocolXCADPosition.setAttributeNode(nodeAttr);

	        }
	        else
	        {
	 	    	// Without MORE_PROPERTIES_DUMP, the instance's property row is fetched again. The
	 	    	// cursor is moved to its row, and columns named after the result table plus
	 	    	// V_matrix_1 to V_matrix_12 are read from it.
	 	    	PLMxJResultSet PLMxJResultSetProperties = this.getProperties(valuesList,null);
	            PLMxJResultSetProperties.next();
	 	        // Matrix for instances
		        int iMatrix =1;
		        int iStep   =3;
		        for(int i = 1; i<=iStep ;i++){
		        	// column-major storage: PosRij is V_matrix_(i + 3*(j-1))
		        	iMatrix = i;
		        	for(int j = 1; j<=iStep ;j++){
		        		Attr nodeAttr    = doc.createAttribute("PosR"+Integer.toString(i)+Integer.toString(j));
		        		String value     ="*** To be defined ***";
		        	    // Column numbers follow the same layout. PosR23 reads V_matrix_8 (2 +
		        	    // 3*2). A missing or PLMQLNULL column leaves the fixed placeholder text.
		        	    String columnName = PLMxJResultSetProperties.getTableName()+".V_matrix_"+Integer.toString(iMatrix);
		        		Object pObject = PLMxJResultSetProperties.getRowValue(columnName);
			    		iMatrix+=iStep;
		        		if( null != pObject && !( pObject instanceof PLMQLNULL) ){
		        		   value = pObject.toString();
		        	    }
		        		nodeAttr.setValue(value);
		                ProtocolXCADPosition.setAttributeNode(nodeAttr);
		        	}
		        }
		        // TranslationX 
		        double coef         = Double.parseDouble("0.");
		        Attr nodeAttr       = doc.createAttribute("PosTX");
		        String value        ="*** To be defined ***";
		        iMatrix             =10;
		        String columnName   = PLMxJResultSetProperties.getTableName()+".V_matrix_"+Integer.toString(iMatrix);
                Object pObject      = PLMxJResultSetProperties.getRowValue(columnName);
	        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){  
	        		// Translation columns 10 to 12 are multiplied by 1000 before printing, so 0.25
	        		// becomes 250.0. Text that is not a number makes Double.parseDouble throw
	        		// NumberFormatException.
	        		value             = String.valueOf(Double.parseDouble(pObject.toString())*1000);
	        	}
		        nodeAttr.setValue(value);
		        ProtocolXCADPosition.setAttributeNode(nodeAttr);
		    	// TranslationY
		    	iMatrix             =11;
		    	nodeAttr            = doc.createAttribute("PosTY");
		        value               ="*** To be defined ***";
		        columnName          = PLMxJResultSetProperties.getTableName()+".V_matrix_"+Integer.toString(iMatrix);
		    	pObject             = PLMxJResultSetProperties.getRowValue(columnName);
	        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
	        		value             = String.valueOf(Double.parseDouble(pObject.toString())*1000);
	        	}
		        nodeAttr.setValue(value);
		    	ProtocolXCADPosition.setAttributeNode(nodeAttr);
		       	// TranslationZ
		    	iMatrix             =12;
		    	nodeAttr            = doc.createAttribute("PosTZ");
		        value               ="*** To be defined ***";
		        columnName          = PLMxJResultSetProperties.getTableName()+".V_matrix_"+Integer.toString(iMatrix);
	    		pObject             = PLMxJResultSetProperties.getRowValue(columnName);

	    		if( null != pObject && !( pObject instanceof PLMQLNULL) ){
	        		value             = String.valueOf(Double.parseDouble(pObject.toString())*1000);
	        	}
		        nodeAttr.setValue(value);
		    	ProtocolXCADPosition.setAttributeNode(nodeAttr);
	        }// end else MorePropertiesDump
			parentElement.appendChild(ProtocolXCADPosition);
    		return ProtocolXCADPosition;
        }   
	    // With no match or a flag off, nothing is written and the parent is returned.
	    return parentElement;
    }
	/**
	 * Protocols for a representation: Representation needs index 2 and Attributes index 5. The
	 * entity passed in comes from the representation cache.
	 */
	private Element DumpProtocol(String ProtocolName, IPLMxCoreAccess pCoreAccess, Document doc, Element parentElement, PLMxRepresentationEntity PRepresentationEntity, boolean[] activeProtocols) throws PLMxModelerException {
		_xlog.info("> DumpProtocol : "+ProtocolName+" ###");
		// Get properties having in the cache
    	String RepPLMID = PRepresentationEntity.getPLMIdentifier();
    
        // 	class ProtocolXCADRepresentation
        if(ProtocolName.equalsIgnoreCase("ProtocolXCADRepresentation") && activeProtocols[2]){
        	Element ProtocolXCADRepresentation =doc.createElement("ProtocolXCADRepresentation");
        	String value = "" ;
        	Hashtable refAttributes = PRepresentationEntity.getAttributes();
        	// The revision is read first and appended after the external ID. With no ID and
        	// revision 2, IdentifierSet is just 2.
        	Object pObject          = refAttributes.get("revision");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        	}
	        // IdentifierSet
	        String strIdentifierSet = "" ;
        	pObject     = refAttributes.get("PLM_ExternalID");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		strIdentifierSet = pObject.toString();
        		if(DumpAndCompare !=null && TheUUID !=null)strIdentifierSet=strIdentifierSet.replace(TheUUID,"UUID");
    	       }
        	strIdentifierSet +=value;  
		    Attr nodeAttr  = doc.createAttribute("IdentifierSet");
    	    nodeAttr.setValue(strIdentifierSet);
    	    ProtocolXCADRepresentation.setAttributeNode(nodeAttr);
    	       //  PLMID
	        if(PlmidDump != null){
		       nodeAttr = doc.createAttribute("PLMID");
		       String nodeValue = RepPLMID;
		       // Same masking as elsewhere: characters 8 to 39 of the PLMID become the
		       // IdentifierSet.
		       if(DumpAndCompare !=null)  nodeValue = nodeValue.replace(RepPLMID.substring(8,40), strIdentifierSet);
	           nodeAttr.setValue(nodeValue);
		       ProtocolXCADRepresentation.setAttributeNode(nodeAttr);
	        }              	
        	// Append to old element
			parentElement.appendChild(ProtocolXCADRepresentation);
    		return ProtocolXCADRepresentation;
        }
        // 			Protocol attributes for representation
        else if(ProtocolName.equalsIgnoreCase("ProtocolXCADAttributes")  && activeProtocols[5]){
        	// Representation attributes write the same base set as references, minus PhysicalID
        	// and the SEARCHPHYSICAL override, and are not gated by any status.
        	Element ProtocolXCAD =doc.createElement("ProtocolXCADAttributes");
        	String value         = "" ;
        	Hashtable refAttributes = PRepresentationEntity.getAttributes();          	
        	// PLM_External_ID
        	value                   = "" ;
        	Object pObject          = refAttributes.get("PLM_ExternalID");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        		if(DumpAndCompare !=null &&  TheUUID !=null) value=value.replace(TheUUID,"UUID");
        	}
        	Attr nodeAttr = doc.createAttribute("PLM_ExternalID");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	// Name
            value    = "" ;
        	pObject = refAttributes.get("V_Name");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        	}
        	nodeAttr = doc.createAttribute("V_Name");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
            // Revision
			value    = "" ;
        	pObject = refAttributes.get("revision");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        	}
           nodeAttr = doc.createAttribute("revision");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	// Usage
            value    = "" ;
        	pObject = refAttributes.get("V_usage");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        	}
            nodeAttr       = doc.createAttribute("V_usage");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	// Description
            value    = "" ;
        	pObject = refAttributes.get("V_description");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        	}
            nodeAttr       = doc.createAttribute("V_description");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	if(DumpAndCompare == null){
	          	  String cestamp= PRepresentationEntity.getCEStamp();
	    		  nodeAttr   = doc.createAttribute("CEStamp");
	    		  nodeAttr.setValue(cestamp);
	    	      ProtocolXCAD.setAttributeNode(nodeAttr);
	    	 }
        	// additional attributes
        	if(MorePropertiesDump!=null){
            	// Owner
                value    = "" ;
            	pObject            = refAttributes.get("owner");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
            	nodeAttr = doc.createAttribute("owner");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // Reserved
                value    = "" ;
            	pObject = refAttributes.get("reserved");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("reserved");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // ReservedBy
                value    = "" ;
            	pObject = refAttributes.get("reservedby");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("reservedby");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // Last Version
                value    = "" ;
            	pObject = refAttributes.get("V_isLastVersion");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("V_isLastVersion");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Organization
                value    = "" ;
            	pObject = refAttributes.get("organization");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
    		    nodeAttr = doc.createAttribute("organization");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Project
                value    = "" ;
            	pObject = refAttributes.get("project");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
    		    nodeAttr = doc.createAttribute("project");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Policy
                value    = "" ;
            	pObject = refAttributes.get("policy");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
    		    nodeAttr = doc.createAttribute("policy");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Creation Date
                value    = "" ;
            	pObject = refAttributes.get("originated");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		// Same seconds-to-UTC-text rule as for references. DUMP_AND_COMPARE forces
            		// time 0.
            		long  timeInLong = Long.parseLong(pObject.toString())*1000;
            		if(DumpAndCompare !=null) timeInLong = 0;
                    Date date = new Date(timeInLong);
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE,MMMM d,yyyy h:mm,a",Locale.ENGLISH);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    value = sdf.format(date);
            	}
            	nodeAttr        = doc.createAttribute("originated");
            	nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Update Date
                value    = "" ;
            	pObject  = refAttributes.get("modified");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		long timeInLong = Long.parseLong(pObject.toString())*1000;
            		if(DumpAndCompare !=null) timeInLong = 0;
                    Date date = new Date(timeInLong);
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE,MMMM d,yyyy h:mm,a",Locale.ENGLISH);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    value = sdf.format(date);
            	}
            	nodeAttr        = doc.createAttribute("modified");
            	nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            }
			parentElement.appendChild(ProtocolXCAD);
    		return ProtocolXCAD;
        }
 	    return parentElement;
    }
	/**
	 * Protocols for a representation instance: RepInstance needs index 3 and Attributes index 5.
	 * Both read entries that DumpChildren cached before the call.
	 */
	private Element DumpProtocol(String ProtocolName, IPLMxCoreAccess pCoreAccess, Document doc, Element parentElement, PLMxRepInstanceEntity PRepInstanceEntity, boolean[] activeProtocols) throws PLMxModelerException {
		_xlog.info("> DumpProtocol : "+ProtocolName+" ###");
		// Get properties having in the cache
    	String RepInstancePLMID = PRepInstanceEntity.getPLMIdentifier();
    	//   Class ProtocolXCADRepInstance
        if(ProtocolName.equalsIgnoreCase("ProtocolXCADRepInstance") && activeProtocols[3]){
        	Element ProtocolXCADRepInstance =doc.createElement("ProtocolXCADRepInstance");
        	String value            = "" ;
        	Hashtable refAttributes = PRepInstanceEntity.getAttributes();          	
        	//  PLM_ExternalID
        	value = "";
        	Object pObject = refAttributes.get("PLM_ExternalID");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        		if(DumpAndCompare !=null &&  TheUUID !=null) value=value.replace(TheUUID,"UUID");
        	}
        	// The rep instance's IdentifierSet is its external ID alone, with no revision
        	// appended.
        	String strIdentifierSet = value ;
        	strIdentifierSet       += "";
		    Attr nodeAttr           = doc.createAttribute("IdentifierSet");
    	    nodeAttr.setValue(strIdentifierSet);
    	    ProtocolXCADRepInstance.setAttributeNode(nodeAttr);
	        // PLMID
	        if(PlmidDump != null){
		        nodeAttr = doc.createAttribute("PLMID");
		        String nodeValue     = RepInstancePLMID;
		        if(DumpAndCompare !=null)  nodeValue = nodeValue.replace(RepInstancePLMID.substring(8,40), strIdentifierSet);
		        nodeAttr.setValue(nodeValue);
		        ProtocolXCADRepInstance.setAttributeNode(nodeAttr);
	        }
    	    
        	// AggregatingReference
        	String OwnerPLMID   = PRepInstanceEntity.getOwnerPLMIdentifier();
	        nodeAttr          = doc.createAttribute("AggregatingRef");
		    // The owner reference must be in the reference cache, or this throws
		    // NullPointerException.
		    Hashtable refAttr2     = _listOfReferenceWithAttributesLoaded.get(OwnerPLMID).getAttributes();
		    value                = "";
        	pObject     = refAttr2.get("PLM_ExternalID");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        		if(DumpAndCompare != null && TheUUID !=null) value=value.replace(TheUUID,"UUID");

        	}
        	// strIdentifierSet is reused for the owner's ID plus revision, so the
        	// PLMIDAggregatingRef masking below uses the owner's identifier set.
        	strIdentifierSet    = value;
        	pObject             = refAttr2.get("revision");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		strIdentifierSet   += pObject.toString();
        	}
		    nodeAttr.setValue(strIdentifierSet);
		    ProtocolXCADRepInstance.setAttributeNode(nodeAttr);
	        // PLMID
	        if(PlmidDump != null){
		        nodeAttr = doc.createAttribute("PLMIDAggregatingRef");
		        String nodeValue     = OwnerPLMID;
		        if(DumpAndCompare != null) nodeValue = nodeValue.replace(OwnerPLMID.substring(8,40), strIdentifierSet);
		        nodeAttr.setValue(nodeValue);
		        ProtocolXCADRepInstance.setAttributeNode(nodeAttr);
	        }

            // Get representation from repInstance
		    String RepPLMID = GetRepresentation(PRepInstanceEntity).getPLMIdentifier();		    	        
		    // GetRepresentation runs its query again here. The result must already be in the
		    // representation cache, which DumpChildren filled before calling.
		    Hashtable refAttr3 = _listOfRepresentationWithAttributesLoaded.get(RepPLMID).getAttributes();
		    value = "";
		    pObject   = refAttr3.get("PLM_ExternalID");
		    if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        		if(DumpAndCompare != null &&  TheUUID !=null)value=value.replace(TheUUID,"UUID");
        	}
		    strIdentifierSet = value ;
			pObject    = refAttr3.get("revision");		 
			if( null != pObject && !( pObject instanceof PLMQLNULL) ){
				strIdentifierSet += pObject.toString();
			}
	        nodeAttr = doc.createAttribute("InstantiatedRepRef");
		    nodeAttr.setValue(strIdentifierSet);
			ProtocolXCADRepInstance.setAttributeNode(nodeAttr);
		    // RepPLMID
	        if(PlmidDump != null){
		       nodeAttr = doc.createAttribute("PLMIDInstantiatedRepRef");
		       String nodeValue     = RepPLMID;
		       if(DumpAndCompare !=null)  nodeValue = nodeValue.replace(RepPLMID.substring(8,40), strIdentifierSet);
		       nodeAttr.setValue(nodeValue);
		       ProtocolXCADRepInstance.setAttributeNode(nodeAttr);
	        }
        	// Append to old element
			parentElement.appendChild(ProtocolXCADRepInstance);
    		return ProtocolXCADRepInstance;
        }
        // 			Protocol attributes for representation instance
        else if(ProtocolName.equalsIgnoreCase("ProtocolXCADAttributes")  && activeProtocols[5]){
        	// Rep instance attributes are written on every call, with no status check, unlike
        	// reference instance attributes.
        	Element ProtocolXCAD =doc.createElement("ProtocolXCADAttributes");
        	String value         = "" ;
        	Hashtable refAttributes = PRepInstanceEntity.getAttributes();          	
        	// PLM_External_ID
        	value                   = "" ;
        	Object pObject          = refAttributes.get("PLM_ExternalID");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        		if(DumpAndCompare !=null && TheUUID !=null) value=value.replace(TheUUID,"UUID");
        	}
        	Attr nodeAttr = doc.createAttribute("PLM_ExternalID");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	// Name
            value    = "" ;
        	pObject = refAttributes.get("V_Name");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        	}
        	nodeAttr = doc.createAttribute("V_Name");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
            // Usage
            value    = "" ;
        	pObject = refAttributes.get("V_usage");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        	}
            nodeAttr       = doc.createAttribute("V_usage");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	// Description
            value    = "" ;
        	pObject = refAttributes.get("V_description");
        	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
        		value = pObject.toString();
        	}
            nodeAttr       = doc.createAttribute("V_description");
        	nodeAttr.setValue(value);
        	ProtocolXCAD.setAttributeNode(nodeAttr);
        	if(DumpAndCompare == null){
	          	String cestamp= PRepInstanceEntity.getCEStamp();
	    		nodeAttr   = doc.createAttribute("CEStamp");
	    		nodeAttr.setValue(cestamp);
	    	    ProtocolXCAD.setAttributeNode(nodeAttr);
	    	 }
        	// additional attributes
        	if(MorePropertiesDump!=null){
            	// Owner
                value    = "" ;
            	pObject = refAttributes.get("owner");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
            	nodeAttr = doc.createAttribute("owner");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // Reserved
                value    = "" ;
            	pObject = refAttributes.get("reserved");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("reserved");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
                // ReservedBy
                value    = "" ;
            	pObject = refAttributes.get("reservedby");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
        		nodeAttr = doc.createAttribute("reservedby");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Organization
                value    = "" ;
            	pObject = refAttributes.get("organization");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
    		    nodeAttr = doc.createAttribute("organization");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Project
                value    = "" ;
            	pObject = refAttributes.get("project");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
            		value = pObject.toString();
            	}
    		    nodeAttr = doc.createAttribute("project");
    		    nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Creation Date
                value    = "" ;
            	pObject = refAttributes.get("originated");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){	
            		long timeInLong = Long.parseLong(pObject.toString())*1000;
            		if(DumpAndCompare !=null) timeInLong = 0;
                    Date date = new Date(timeInLong);
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE,MMMM d,yyyy h:mm,a",Locale.ENGLISH);
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    value = sdf.format(date);
            	}
            	nodeAttr        = doc.createAttribute("originated");
            	nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            	// Update Date
                value    = "" ;
            	pObject  = refAttributes.get("modified");
            	if( null != pObject && !( pObject instanceof PLMQLNULL) ){
    				// Same seconds-to-UTC-text conversion as originated, using its own variables.
    				long timeInLong2 = Long.parseLong(pObject.toString())*1000;
            		if(DumpAndCompare !=null) timeInLong2 = 0;
                    Date date2 = new Date(timeInLong2);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE,MMMM d,yyyy h:mm,a",Locale.ENGLISH);
                    sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
                    value = sdf2.format(date2);
            	}
            	nodeAttr        = doc.createAttribute("modified");
            	nodeAttr.setValue(value);
                ProtocolXCAD.setAttributeNode(nodeAttr);
            }
           	// Append to old element
			parentElement.appendChild(ProtocolXCAD);
    		return ProtocolXCAD;
	    }
	    return parentElement;
    }
	/**
	 * Looks up the representation a rep instance points to with a query on its PLMID, reading only
	 * PLMID, cestamp, V_Name, PLM_ExternalID and V_usage. It throws when the search fails or the
	 * row cannot be turned into an entity, and returns null when it finds no row. Callers chain getPLMIdentifier()
	 * on the result, so a null ends in NullPointerException there.
	 */
	private PLMxRepresentationEntity GetRepresentation(PLMxRepInstanceEntity pRepInstanceEntity) throws PLMxModelerException {
			
			String repIdentifer     = pRepInstanceEntity.getRepPLMIdentifier();			
	  		// The table for the FROM clause is derived from the representation PLMID itself by
	  		// PLMIDAnalyser.
	  		String mql_Name          = PLMIDAnalyser.getTypeName(repIdentifer);
	  		StringBuffer request  = new StringBuffer();
			// The query has the form SELECT T0.PLMID, ... FROM <type> T0 WHERE T0.PLMID IN
			// [<plmid>]; and expects at most one row.
			request.append("SELECT T0.PLMID, T0.cestamp, T0.V_Name, T0.PLM_ExternalID, T0.V_usage FROM ").append(mql_Name);
			request.append(" T0 WHERE T0.PLMID IN [").append(repIdentifer).append("];");	  	
	  		PLMxJResultSet pResultSet = null;
	  		try{
	  	   	   pResultSet = this.search (request.toString(), true, 0, -1);
	  	    }
	  	    catch (PLMxModelerException pe)
	  	    {
	  	    throw pe;
	  	    }
      	     if (null != pResultSet){
	        	 PLMxRepresentationEntity pRepresentationEntity = null;
	        	 if (pResultSet.next())
	        	 { try{pRepresentationEntity = (PLMxRepresentationEntity)pResultSet.extractEntityFromRow();}
	        	   catch (PLMxModelerException pe)
	        	   {
	        	   throw pe;
	        	   }
	              return pRepresentationEntity;
	                                          }
	             else 
	            {
	            	return null;
	            }
	         }
	         else
	         {
	        	return null;	        
	         }   
	}
	//**************************************************************************************************************************************************************
	//													Methods for XML document
	//**************************************************************************************************************************************************************
	private Document InitDocument() throws PLMxModelerException{
		Document doc = null;
	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder();
			// Each dump gets a new, empty DOM document from the default JAXP factory.
			doc     = builder.newDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	    return  doc;
	}
	private void FinalizeDocument(Document doc, String RootFolderPath, String fileName) throws PLMxModelerException{
		// write the content into xml file
		try {
			// The file name is plain concatenation, so RootFolderPath must end with a separator:
			// out/ and dump give out/dump.xml. Write and transform errors are thrown, so DumpRoot
			// fails when the file was not fully written.
			String XmlFilename =RootFolderPath+fileName+".xml";
			DOMSource source = new DOMSource(doc);
			FileOutputStream fileOutput = new FileOutputStream(XmlFilename);
			try {
			StreamResult result = new StreamResult(fileOutput);		 
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// INDENT yes makes the transformer break lines between elements in the written file.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source, result);
			_xlog.info("> Results have been saved in : "+XmlFilename+ " ###");
			} finally {
			// The stream is closed in finally, whether the transform succeeds or throws.
			fileOutput.close();
			}
		} catch (IOException e) {
			throw new PLMxModelerException(e, "FinalizeDocument", "xml file not written");
		} catch (TransformerException e) {
			throw new PLMxModelerException(e, "FinalizeDocument", "xml file not written");
		}	
	}
	private Element CreateRootElement(Document doc) throws PLMxModelerException{
		// A first section parts (sub elements)
		Element rootEntity = doc.createElement("PLMDump");
		// The version attribute is the fixed string 2 on the PLMDump element.
		rootEntity.setAttribute("version", "2");
		doc.appendChild(rootEntity);
		Element root =doc.createElement("Root");
		rootEntity.appendChild(root);
		// Root is returned instead of PLMDump, so all dump content is nested under Root.
		return root;
	}
	//**************************************************************************************************************************************************************
	//													Methods for protocols initialization
	//**************************************************************************************************************************************************************
	private boolean[] InitProtocols(String ProtocolName){
		// Init protocols
		boolean[] activeProtocols = new boolean[]{false,false,false,false,false,false,false,false};
		// Deactivation of all protocols
		if(ProtocolName.equalsIgnoreCase("NoProtocol")){
			// Flag indexes used across the class: 0 Reference, 1 Instance, 2 Representation, 3
			// RepInstance, 4 Ext, 5 Attributes, 6 Position, 7 operations (modification status and
			// delete). NoProtocol, compared without regard to case, leaves all eight off.
			// DumpChildren still writes the container elements.
			return activeProtocols;
		}
		// Activation of all protocols
		if(ProtocolName.equalsIgnoreCase("ProtocolXCADAll")){
			// ProtocolXCADAll turns on all eight flags and returns before the substring checks.
			for(int i=0;i<activeProtocols.length;i++){
				activeProtocols[i]=true;
			}
			return activeProtocols;
		}
		// Activation of base protocols
		if(ProtocolName.equalsIgnoreCase("ProtocolXCADBase")){
			// ProtocolXCADBase turns on indexes 0 to 4. Attributes, position and operations stay
			// off, so no modification status or delete elements appear.
			for(int i=0;i<5;i++){
				activeProtocols[i]=true;
			}
			return activeProtocols;
		}
		// Activation of specific protocols
		if(ProtocolName.equalsIgnoreCase("ProtocolXCADAfterSave")){
			// ProtocolXCADAfterSave turns on 0, 1 and 5 and then continues into the substring
			// checks. It contains none of the searched names, so nothing more is added.
			activeProtocols[5]=true;
			activeProtocols[1]=true;
			activeProtocols[0]=true;
		}
		//***********************************************************
		String ProtocolString = ProtocolName;
		// 1. Reference Nodes
		if(ProtocolString.contains("ProtocolXCADReference") || ProtocolString.contains("ProtocolXCADBase") || ProtocolString.contains("ProtocolXCADAll"))
			activeProtocols[0]=true;
	    // 2. Instance nodes
		if(ProtocolString.contains("ProtocolXCADInstance") || ProtocolString.contains("ProtocolXCADBase") || ProtocolString.contains("ProtocolXCADAll"))
			activeProtocols[1]=true;
		// 3. Representation Nodes
		if(ProtocolString.contains("ProtocolXCADRepresentation") || ProtocolString.contains("ProtocolXCADBase") || ProtocolString.contains("ProtocolXCADAll"))
			activeProtocols[2]=true;
		// 4. RepInstance Nodes
		if(ProtocolString.contains("ProtocolXCADRepInstance") || ProtocolString.contains("ProtocolXCADBase") || ProtocolString.contains("ProtocolXCADAll"))
			activeProtocols[3]=true;
		// 5. XCADEXT
		if(ProtocolString.contains("ProtocolXCADExt") || ProtocolString.contains("ProtocolXCADBase") || ProtocolString.contains("ProtocolXCADAll"))
			activeProtocols[4]=true;
		// 6. Attributes
		if(ProtocolString.contains("ProtocolXCADAttributes") || ProtocolString.contains("ProtocolXCADAll"))
			activeProtocols[5]=true;
		// 7. Position
		if(ProtocolString.contains("ProtocolXCADPosition") || ProtocolString.contains("ProtocolXCADAll"))
			activeProtocols[6]=true;
		// 8. Operations (modification status and delete)
		if(ProtocolString.contains("bProtocolXCADDelete") || ProtocolString.contains("ProtocolXCADAll"))
			activeProtocols[7]=true;
		// The substring checks let one string combine names, and they are case-sensitive unlike
		// the exact matches above. ProtocolXCADReference,ProtocolXCADPosition turns on indexes 0
		// and 6, while the lowercase protocolxcadreference turns on nothing.
		return activeProtocols;
	}
	/**
	 * Fetches properties for the given PLMIDs and leaves the result set positioned on its only
	 * row. Exactly one row is required: if the call with AttributeList returns any other count,
	 * including zero, it is repeated without the list. Every PLMxModelerException inside is
	 * printed and rethrown.
	 */
	private PLMxJResultSet getAndCheckProperties(IPLMxCoreAccess pCoreAccess, String[] pIdentifiers, String AttributeList, String msgLabel) throws PLMxModelerException {
		try{
		PLMxJResultSet pPLMxJResultSet = pCoreAccess.getProperties(pIdentifiers, AttributeList);
		// A null result from the first call is reported with the caller's label, such as " for
		// reference ", to show which kind of entity failed.
		if(pPLMxJResultSet == null) throw new PLMxModelerException("getAndCheckProperties : ","Result from getProperties "+msgLabel+"is null");
		int NbResults = pPLMxJResultSet.getTotalRows(); 
	    if(NbResults != 1){
	    	// second call without attribute list
	        pPLMxJResultSet = pCoreAccess.getProperties(pIdentifiers, null);
	        NbResults = pPLMxJResultSet.getTotalRows(); 
	        if(NbResults != 1){
		 	   throw new PLMxModelerException("getAndCheckProperties : ","more than one row");
	        }
	    }
	    // Moving to the row here lets every caller call extractEntityFromRow directly on the
	    // returned set.
	    if(!pPLMxJResultSet.next())  throw new PLMxModelerException("getAndCheckProperties : ","properties");
		return pPLMxJResultSet;
		}
		catch(PLMxModelerException e){
			e.printStackTrace();
			throw e;
		}
	}
}
