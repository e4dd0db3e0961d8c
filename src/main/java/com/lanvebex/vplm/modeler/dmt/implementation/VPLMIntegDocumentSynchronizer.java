/*
 * Keeps the documents attached to a PLM reference in line with the documents linked from a
 * business object through the reference-document relationship, run as post-processing after
 * publish and sync. There are two paths. sync works through the PLMxDMT modeler: it compares the
 * converted ids of linked documents with the documents the reference already points to, then
 * attaches the missing ones and detaches the extra ones. syncReimplement works on navigation
 * objects: it creates PLMDocConnection objects with a SemanticRelation path and deletes
 * connections it earlier named "___FromSynchro___". Both paths put the VPLMInteg-DocSync interface
 * on relationships they handle. When the user lacks access, both only report counts of the changes
 * they skipped.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import com.lanvebex.i3dx.lwc.LWCTemplate;
import com.lanvebex.i3dx.lwc.LWCTemplateFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IPLMKweFactory;
import com.lanvebex.knowledge_itfs.IPLMKweFactoryWithBLs;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IMdConvertServices;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdConvertServicesProvider;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplmintegration.sdk.VPLMIntegException;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.m1mapping.MappingManager;
import com.matrixone.vplmintegrationitf.impl.VPLMIntegExtensionSynchronizerAdapterENO;
import com.matrixone.vplmintegrationitf.itf.IVPLMSyncParamObject;
import com.matrixone.vplmintegrationitf.util.IRPCNaming;
import com.matrixone.vplmintegrationitf.util.VPLMxIntegrationPublicUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.ExpandParams;
import matrix.db.ExpansionIterator;
import matrix.db.MQLCommand;
import matrix.db.Path;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class VPLMIntegDocumentSynchronizer extends VPLMIntegExtensionSynchronizerAdapterENO {

	/**
	 * Bundle used for the messages of syncReimplement; sBundleName holds the same value and is
	 * used by sync.
	 */
	public static final String bundleName = "emxDocumentSynchroStringResource";
	public	static final String sBundleName = "emxDocumentSynchroStringResource";
	

	/**
	 * isOnReference is true when called from sync post-processing and false from publish. When it
	 * is false, the reference's current documents are never read, so nothing is detached and every
	 * linked document is queued for attaching.
	 */
	public void sync(Context context, PLMCoreModelerSession plmSession, BusinessObject referingObject, PLMxReferenceEntity reference, IVPLMSyncParamObject info, Hashtable report, boolean isOnReference) throws Exception {
		PLMxDMT modeler=null;
		try {
			// Any failure to obtain the modeler is turned into a generic exception after its stack
			// trace is printed.
			modeler = (PLMxDMT) plmSession.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("ERROR: Failed to get modeler.");
		}




		StringList businessSelectables = new StringList();
		// Selected on each expanded relationship so the attach loop can tell, by the same key,
		// whether the interface is already on it.
		String strInterface="interface[VPLMInteg-DocSync]";

		businessSelectables.add(strInterface);


		ExpansionIterator  expansionIterator = null;

		StringList m1BusIds = new StringList(); 
		List <RelationshipWithSelect> rels =new ArrayList();


		String schemaRelationshipName=PropertyUtil.getSchemaProperty(context,"relationship_ReferenceDocument");
		String typepattern=PropertyUtil.getSchemaProperty(context,"type_Document");
		// Comma-separated type pattern of Document, GenericDocument and the two DMT document
		// types.
		typepattern=typepattern+","+PropertyUtil.getSchemaProperty(context,"type_GenericDocument")+(MappingManager.nameMapping()?",VPLMtyp/PLMDMT_DocCustom,VPLMtyp/PLMDMTDocument":",PLMDMT_DocCustom,PLMDMTDocument");
		try{
			// Expands one level with the interface as a relationship select; the finally block
			// closes the iterator even if reading an entry throws.
			expansionIterator  = referingObject.getExpansionIterator(context,schemaRelationshipName,typepattern, new StringList(),businessSelectables, false, true, (short)1, "", "", (short)0, false, true, (short)0);
			while (expansionIterator .hasNext()) {
				RelationshipWithSelect relWithSel = expansionIterator .next();
				// m1BusIds and rels are filled in the same order, so index i pairs a document id
				// with its relationship.
				m1BusIds.add(((BusinessObject)relWithSel.getTarget()).getObjectId(context));
				rels.add(relWithSel);

			}
		}
		finally {
			if(null!=expansionIterator) {
				expansionIterator.close();
			}
		}

		List<String> listPidsOnPLM = new ArrayList<>(); 
		Map<String,String> plmMapPidsToRelId= new HashMap<>();
		// Only on sync is listPidsOnPLM handed to getPointedDocs and later read as the reference's
		// current document ids. The returned ids go into plmMapPidsToRelId, which is used as a set
		// keyed and valued by the same id.
		if(isOnReference) {
			//here we have a sync on EP with data on reference:
			for(String idx:(List<String>) modeler.getPointedDocs(context , reference, listPidsOnPLM)) {
				plmMapPidsToRelId.put(idx, idx);
			}
		}
		StringList listTemp = new StringList();
		List<RelationshipWithSelect> docsToAttach = new ArrayList<RelationshipWithSelect>();
		int            i = 0;
		int            ilen = m1BusIds.size();

		Map<String,String> mapM1IdToPLMId = new HashMap();

		if (ilen > 0) {
			// Counter i walks rels in step with the converted array, so position i of the result
			// must match position i of m1BusIds. Example: converted [A, B] where A is already
			// pointed gives listTemp [B] and docsToAttach [rels[1]].
			String[] strBusIds = modeler.convertM1ID2PLMID(m1BusIds);
			for(String currentIDHere : strBusIds) {
				mapM1IdToPLMId.put(currentIDHere,currentIDHere);
				if(null==plmMapPidsToRelId.get(currentIDHere)) {
					listTemp.add(currentIDHere);	
					docsToAttach.add(rels.get(i));
				}
				i++;
			}
		}
		StringList docsToRemove = new StringList();
		int plmDocsOldRelation = listPidsOnPLM.size();
		// A current document id with no matching converted id is queued for detaching; on publish
		// the list is empty, so nothing is queued.
		for(int idx=0;idx<plmDocsOldRelation;idx++) {
			String currentOldPLMId = listPidsOnPLM.get(idx);
			if(null == mapM1IdToPLMId.get(currentOldPLMId))
				docsToRemove.add(currentOldPLMId);
		}
		
		
		boolean isAccess =true;
		BusinessObject bo = null;
		    // Access is checked only on sync. On publish isAccess stays true, so the else branch,
		    // which reads bo, runs only when bo was set.
		    if(isOnReference){
			    bo= modeler.getBOFromEntityDef(reference, context);
			    isAccess = bo.checkAccess(context, (short) 1); 

		    }

		String hasAccessToModify = "";
		Object[] args = null; 

		if(isAccess) {

			int  reldocAddid=0;
			int numberAttached = 0;
			// reldocAddid advances once per id, keeping docsToAttach in step with listTemp, which
			// were filled together.
			for( String strReldocId:listTemp) {
				PLMxConnectionEntity doc = modeler.attachDocToReference( reference,  strReldocId,false);
			//Prepare interface attachement
			 try {
				 RelationshipWithSelect infoSelect = docsToAttach.get(reldocAddid++);
				 String docInterfaceAdded = (String) infoSelect.getSelectData(strInterface);
				 // The interface is added only when the select returned a value that is not
				 // "true"; a null value leaves the relationship as is. A MatrixException is
				 // printed and the loop keeps attaching.
				 if(docInterfaceAdded!=null && !Boolean.valueOf(docInterfaceAdded)) {
					 infoSelect.addBusinessInterface(context, new BusinessInterface("VPLMInteg-DocSync",null));
				 }
			 }catch(MatrixException e) {
				 e.printStackTrace();
			 }
				// Counted only when the modeler returned a connection for the attached document.
				if( doc!=null )
					numberAttached++;
			}
			int detached = 0;
			int numbertodetach = docsToRemove.size();
			for(int detachID= 0;detachID<numbertodetach;detachID++){
				// A detach is counted only when the modeler returns 0.
				if( 0 == modeler.detachDocFromReference(reference,(String)docsToRemove.get(detachID) ))
					detached++;
			}






			// One argument slot is reused for both messages, and each message is added only when
			// its count is non-zero.
			String[] messageArgs = new String[1];
			String NumberOfDocumentRemoved = "";
			String TotalNumberOfDocumentRemoved = "";
			if(detached!=0){
				messageArgs[0]= String.valueOf(detached);
				TotalNumberOfDocumentRemoved = VPLMxIntegrationPublicUtilities.getMessage(context
						,"emxDocumentSynchro.Success.RemovedDocument"
						,messageArgs
						,context.getLocale()
						,sBundleName);
				addMessageToReport(TotalNumberOfDocumentRemoved, report);

			}
			String NumberOfDocumentAdded = "";
			String TotalNumberOfDocumentAdded = "";
			if(numberAttached!=0){
				messageArgs[0]=String.valueOf(numberAttached);
				TotalNumberOfDocumentAdded = VPLMxIntegrationPublicUtilities.getMessage(context
						,"emxDocumentSynchro.Success.AddedDocument"
						,messageArgs
						,context.getLocale()
						,sBundleName);
				addMessageToReport(TotalNumberOfDocumentAdded, report);
			}
		} else {
			System.out.println("No accesst to the user to perform this action ");
			try {
				// The "Sync.NoAccessToModify" entry decides whether skipped changes are reported.
				// If the bundle or key cannot be read, the string stays empty, parses as false,
				// and nothing is reported.
				ResourceBundle bundle = ResourceBundle.getBundle("VPLMSyncReport_en");
				hasAccessToModify = bundle.getString("Sync.NoAccessToModify");
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean isModAllowed = false;
			if (Boolean.parseBoolean(hasAccessToModify)) {
				isModAllowed = true;
			}
			if (isModAllowed==true) {
				// Reports how many documents would have been attached and detached, with the
				// reference's name and revision.
				int addNum = listTemp.size();
				int remNum = docsToRemove.size();
				String modviaAddPLMDoc = "";
				String modviaRemPLMDoc = "";
				if (addNum > 0) {
					args = new String[3];
					args[0] = String.valueOf(addNum);
					args[1] = bo.getName();
					args[2] = bo.getRevision();
					modviaAddPLMDoc = VPLMxIntegrationPublicUtilities.getMessage(
							context, "emxDocumentSynchro.Skiped.AttachDocument",
							args,
							context.getLocale(), "emxDocumentSynchroStringResource");
					addMessageToReport(modviaAddPLMDoc, report);
				}
				if (remNum > 0) {
					args = new String[3];
					args[0] = String.valueOf(remNum);
					args[1] = bo.getName();
					args[2] = bo.getRevision();
					modviaRemPLMDoc = VPLMxIntegrationPublicUtilities.getMessage(
							context, "emxDocumentSynchro.Skiped.DetachDocument",
							args,
							context.getLocale(), "emxDocumentSynchroStringResource");
					addMessageToReport(modviaRemPLMDoc, report);
				}
			}
		}

	}

	@Override
	public void publishPostProcessing(Context context, PLMCoreModelerSession plmSession, BusinessObject referingObject, PLMxReferenceEntity reference, IVPLMSyncParamObject info, Hashtable report) throws Exception {
		// Publish passes false, so documents already on the reference are not compared or
		// detached.
		sync( context,  plmSession,  referingObject,  reference,  info,  report, false);
	
	}
	
	@Override
    public void syncPostProcessing(Context context, PLMCoreModelerSession plmSession, BusinessObject referingObject, PLMxReferenceEntity reference, IVPLMSyncParamObject info, Hashtable report) throws Exception {

		// Sync passes true, so extra documents on the reference are detached.
		sync( context,  plmSession,  referingObject,  reference,  info,  report, true);
	 
    }
	
	
	 @Override
	    public void syncPostProcessing(Context context, IVPLMSyncParamObject param, Map<INavBusObject, INavBusObject> mapINavBusReferencedObjectToINavBusParentObject, Map<Object, Object> oReport) throws VPLMIntegException {

		 try {

			 // Each key is passed as the object holding the document links and its value as the
			 // object receiving connections. The first failure stops the loop and is wrapped in
			 // VPLMIntegException.
			 for(INavBusObject pChild : mapINavBusReferencedObjectToINavBusParentObject.keySet()) {
				 syncReimplement(context, param, pChild, mapINavBusReferencedObjectToINavBusParentObject.get(pChild), oReport,false);
			 }

		 }catch (Exception e) {
			 throw new VPLMIntegException(e);
		 }

	 }

	 @Override
	    public void publishPostProcessing(Context context, IVPLMSyncParamObject param, INavBusObject ioInterfacedObject, INavBusObject iInterfaceRefObject, Map<Object, Object> oReport) throws VPLMIntegException {


		 try {

			 // Publication step: the connections already on the target are not examined, so
			 // nothing is removed.
			 syncReimplement(context, param, ioInterfacedObject, iInterfaceRefObject, oReport,true);

		 }catch (Exception e) {
			 throw new VPLMIntegException(e);
		 }

	 }

	 @Override
	    public void syncPostProcessing(Context context, IVPLMSyncParamObject param, INavBusObject ioInterfacedObject, INavBusObject iInterfaceRefObject, Map<Object, Object> oReport) throws VPLMIntegException {


		 try {

			 syncReimplement(context, param, ioInterfacedObject, iInterfaceRefObject, oReport,false);

		 }catch (Exception e) {
			 throw new VPLMIntegException(e);
		 }

	 }
	 
		/**
		 * Appends to the list stored under "Report_Message"; a non-null report without that key is
		 * left unchanged.
		 */
		public static void addMessageToReport(String partMessage, Hashtable report) {
		    if (report == null) {
		      List listStr = new ArrayList();
		      listStr.add(partMessage);
		      Hashtable hReport = new Hashtable();
		      hReport.put("Report_Message", listStr);
		    } else if (report.containsKey("Report_Message")) {
		      List listStr = (List)report.get("Report_Message");
		      listStr.add(partMessage);
		    }
		  }
		 

		/**
		 * Same as addMessageToReport for reports typed as Map, used by syncReimplement.
		 */
		public static void addMessageToReportMap(String partMessage, Map<Object,Object> report) {
		    if (report == null) {
		      List listStr = new ArrayList();
		      listStr.add(partMessage);
		      Hashtable hReport = new Hashtable();
		      hReport.put("Report_Message", listStr);
		    } else if (report.containsKey("Report_Message")) {
		      List listStr = (List)report.get("Report_Message");
		      listStr.add(partMessage);
		    }
		  }
	 /**
	  * Accepts only an IOxIdentifiable with an Oxid; null or any other object throws
	  * CommonWebException. The BusinessObject is opened by the Oxid's physical id.
	  */
	 private BusinessObject getBOFromNavBusObject( INavBusObject iNavObject) throws Exception{

		    Oxid busOx = null;
			if(null != iNavObject && iNavObject instanceof IOxIdentifiable ){
		        IOxIdentifiable oxIdentifiable = (IOxIdentifiable) iNavObject;
		        busOx = oxIdentifiable.getOxid();

		    }

		    if(null == busOx){
		        throw new CommonWebException("Unable to get the Oxid of this object");
		    }
			BusinessObject targetBo = new BusinessObject(busOx.getPhysicalid());
			return targetBo;
		}

	 /**
	  * Collects the documents linked from ioInterfacedObject, matches them against connections on
	  * iInterfaceRefObject, and then deletes stale connections and creates missing ones, or only
	  * reports when access is denied.
	  */
	 private void syncReimplement(Context context,IVPLMSyncParamObject param,INavBusObject ioInterfacedObject,INavBusObject iInterfaceRefObject,Map<Object, Object> oReport, boolean isPublicationStep) throws Exception {
		 


		 String strInterface="interface[VPLMInteg-DocSync]";	
		 // strTypePattern holds the relationship name and strRelPattern the type list; they go to
		 // setRelPattern and setTypePattern respectively.
		 String strTypePattern = PropertyUtil.getSchemaProperty(context,"relationship_ReferenceDocument");
		 String strRelPattern=PropertyUtil.getSchemaProperty(context,"type_Document");
		 // As in sync, the DMT type names get the VPLMtyp/ prefix only when name mapping is on.
		 strRelPattern=strRelPattern+","+PropertyUtil.getSchemaProperty(context,"type_GenericDocument")+(MappingManager.nameMapping()?",VPLMtyp/PLMDMT_DocCustom,VPLMtyp/PLMDMTDocument":",PLMDMT_DocCustom,PLMDMTDocument");
		 StringList slBusSelectList = new StringList();
	     StringList slRelSelectList = new StringList();
	        
	     slBusSelectList.add("physicalid");
	     slRelSelectList.add(strInterface);
	     
	     // One level outward with duplicates prevented, selecting each document's physicalid and
	     // the interface state of each relationship.
	     ExpandParams exParam = ExpandParams.getParams()
	                .setBusSelects( slBusSelectList )
	                .setRelSelects( slRelSelectList )
	                .setRelPattern( strTypePattern )
	                .setTypePattern( strRelPattern )
	                .setGetFrom( true )
	                .setRecurse( (short) 1 ) 
	                .setPreventDuplicates( true );
	     
	     // parentBRef is where documents are linked; targetBo is where connections are created or
	     // deleted.
	     BusinessObject parentBRef = getBOFromNavBusObject(ioInterfacedObject);
	     
		BusinessObject targetBo = getBOFromNavBusObject(iInterfaceRefObject);

		
		// Access only decides between modifying and reporting; both expansions and the analysis
		// run either way.
		boolean hasAccess =  targetBo.checkAccess(context, (short) 1);

		Map<String,RelationshipWithSelect> mapToNAme = new HashMap<String,RelationshipWithSelect>();
		String tempPID;
		RelationshipWithSelect tempRSW;

		// Maps each document physicalid to its relationship when the interface is not yet set on
		// it, or to null when it is. A document seen twice keeps its last value.
		try (ExpansionIterator expInfo = parentBRef.getExpansionIterator( context,exParam);) {
			for (Iterator<RelationshipWithSelect> iterator = expInfo.iterator(); iterator.hasNext( );) {
				tempRSW = iterator.next( );
				boolean isDocLinkLWC = Boolean.parseBoolean(tempRSW.getSelectData(strInterface));
				tempPID = tempRSW.getTargetSelectData("physicalid");
				if(isDocLinkLWC) {//Interface
					mapToNAme.put(tempPID,null);
				}else {
					mapToNAme.put(tempPID,tempRSW);
				}

			}
		}

		  // The second expansion covers documents linked directly to the target as well as the
		  // PLMDocConnection objects it owns.
		  String strOldPidRel = PropertyUtil.getSchemaProperty(context,"relationship_ReferenceDocument")+",VPLMrel/PLMConnection/V_Owner";
		  String strOldTypePattern = PropertyUtil.getSchemaProperty(context,"type_Document")+","+PropertyUtil.getSchemaProperty(context,"type_GenericDocument")+",PLMDocConnection";
			    slBusSelectList = new StringList();
		        slRelSelectList = new StringList();
		        

		     slBusSelectList.add("attribute["+IRPCNaming.ATTRIB_V_NAME+"]");
		     slBusSelectList.add("physicalid");
		     slBusSelectList.add(strInterface);
		     slRelSelectList.add("physicalid");
			 slRelSelectList.add("type");
		     
	     exParam = ExpandParams.getParams()
	                .setBusSelects( slBusSelectList )
	                .setRelSelects( slRelSelectList )
	                .setRelPattern( strOldPidRel )
	                .setTypePattern( strOldTypePattern )
	                .setGetFrom( true )
	                .setRecurse( (short) 1 ) 
	                .setPreventDuplicates( true );
	     
	     Set<String> setPlmDeadDoc = new HashSet<>();
	     Set<String> setPlmDeleteDoc = new HashSet<>();
	     Iterator<RelationshipWithSelect>	listPLMDocConnectionsIt;
		 RelationshipWithSelect oldDocCon;
		 String type;
		 String connectionName;
		 String visuDmtPID;
		 String selfVisuDmtPID;
		 String physicalid;
	    int addedNum = 0 ;
	    int RemovedNum = 0 ;
	    boolean badDocInterfaceAdded;
	    //Step1 -> move connection to reference to DocConnection
	    //Don't touch to docs on reference if publication step
	    if(!isPublicationStep) {
	    	// setMapToName is a live key view, so documents removed from mapToNAme below no longer
	    	// match. A second connection to the same document therefore falls through to the later
	    	// branches.
	    	Set<String> setMapToName = mapToNAme.keySet();
	    	try (ExpansionIterator listPLMDocConnections = targetBo.getExpansionIterator( context,exParam);) {
		    	for (listPLMDocConnectionsIt = listPLMDocConnections.iterator(); listPLMDocConnectionsIt.hasNext( );) {
		    		oldDocCon = listPLMDocConnectionsIt.next( );
		    		type =oldDocCon.getSelectData("type");
		    		connectionName = oldDocCon.getTargetSelectData("attribute["+IRPCNaming.ATTRIB_V_NAME+"]");
		    		visuDmtPID = oldDocCon.getTargetSelectData("physicalid");
		    		physicalid = oldDocCon.getTargetSelectData(strInterface);
		    		badDocInterfaceAdded = Boolean.parseBoolean(physicalid);
		    		// A document linked directly to the target needs no connection, so it leaves
		    		// the set to create.
		    		if(type.equals(PropertyUtil.getSchemaProperty(context,"relationship_ReferenceDocument"))) {
		    			//Reference doc connections left on reference could not be inturface
		    			mapToNAme.remove(visuDmtPID);
		    			continue;
		    		}else {
		    			// MQL returns the physical id of the first element of the connection's
		    			// SemanticRelation path, the document it points to, which is compared with
		    			// the linked documents.
		    			String strMQLSelect = "print bus "+visuDmtPID+" select paths[SemanticRelation].path.element[0].physicalid dump |";
		    			selfVisuDmtPID = MQLCommand.exec(context, strMQLSelect);
		    			if(setMapToName.contains(selfVisuDmtPID)) {
		    				//Interface doc connection clean everywhere if on a reference
		    				RelationshipWithSelect relDocSelect = mapToNAme.get(selfVisuDmtPID);
		    				// A null value means the parent relationship already has the
		    				// interface.
		    				if(relDocSelect!=null) {
		    					relDocSelect.addBusinessInterface(context, new BusinessInterface("VPLMInteg-DocSync",null));
		    				}
		    				// Dropped so that no second connection is created for a document
		    				// already connected.
		    				mapToNAme.remove(selfVisuDmtPID);
		    				continue;
		    			}else if(connectionName.equals("___FromSynchro___") || badDocInterfaceAdded) {
		    				//Synchronized connection whose document is no longer attached: delete it
		    				RemovedNum++;
		    				// setPlmDeleteDoc collects connection ids deleted later when access
		    				// allows; setPlmDeadDoc collects the ids of their documents.
		    				setPlmDeadDoc.add(selfVisuDmtPID);
		    				setPlmDeleteDoc.add(visuDmtPID);
		    				continue;
		    			}else {			    				
		    				// Connections without the marker name and without the interface are
		    				// left untouched.
		    				continue;
		    			}
		    		}
		    	}
				
	    	}
	    }
			// Counts documents still without a connection. Example: parent links A, B and C, and
			// the target has a connection to A and a direct link to B, which gives 1 (C). On a
			// publication step every linked document counts.
			addedNum = mapToNAme.keySet().size();
			if(!hasAccess) {
				System.out.println("Modification not allowed on "+targetBo.getPhysicalId(context));

				String skipedAddDoc = "";
				String skipedDetachDoc = "";
				Object [] messageArgs = null;
				// Slots 1 and 2 keep name and revision while slot 0 is overwritten for each
				// message.
				messageArgs = new String[3];
				messageArgs[1] = targetBo.getName();
				messageArgs[2] = targetBo.getRevision();
				if(addedNum!=0){
					messageArgs[0]=String.valueOf(addedNum);
					skipedAddDoc = VPLMxIntegrationPublicUtilities.getMessage(context
							,"emxDocumentSynchro.Skiped.AttachDocument"
							,messageArgs
							,context.getLocale()
							,bundleName);
					addMessageToReportMap(skipedAddDoc, oReport);
				}
				if(RemovedNum!=0){
					messageArgs[0]=String.valueOf(RemovedNum);
					skipedAddDoc = VPLMxIntegrationPublicUtilities.getMessage(context
							,"emxDocumentSynchro.Skiped.DetachDocument"
							,messageArgs
							,context.getLocale()
							,bundleName);
					addMessageToReportMap(skipedAddDoc, oReport);
				}
			}else{
				System.out.println("Remove all unnecessary document attached on "+targetBo.getPhysicalId(context));
				BusinessObject tempBo;
				// Deletes the stale connection objects themselves, by physical id.
				for(String toRemove:setPlmDeleteDoc) {
					tempBo = new BusinessObject(toRemove);
					tempBo.remove(context);
				}
				//Clean unused docs and connect docs from reference
				if(!mapToNAme.isEmpty()) {
				// Class definition used to name the type of each new connection.
				IPLMDictionaryPublicClassItf dicoPLMDocConnection = new IPLMDictionaryPublicFactory().getDictionary().getClass( context, "PLMDocConnection" );

				LWCTemplateFactory plmKweFactory = new LWCTemplateFactory();
				IPLMKweFactoryWithBLs factory = KweInterfacesServices.getPLMKweFactoryWithBLs( 1 );
				Map<String,String> dataCreate = new HashMap<String,String>();
				IMdConvertServices converter = MdConvertServicesProvider.getConvertServices();
				// Selects needed to build the path element that points at each document.
				StringList busSelects = new StringList(new String[]{"type","physicalid","logicalid","majorid"});	

				Set<Map.Entry<String, RelationshipWithSelect>> setMapName = mapToNAme.entrySet();
				String tempElementPid;
				BusinessObjectWithSelect tempBoWS;
				Path.Element connecterDoc;
				String doc_ConnectionPid;
				RelationshipWithSelect visuDocPid;
				// Each remaining entry gets one new connection from the target to the document.
				for(Map.Entry<String,RelationshipWithSelect> doc:setMapName) {
					//Path connection
					tempElementPid = doc.getKey();
					tempBoWS = new BusinessObject(tempElementPid).select(context, busSelects);
					
					// Path element built from the document's type and its physical, major and
					// logical ids.
					connecterDoc = new Path.Element(0, tempBoWS.getSelectData("type"), tempBoWS.getSelectData("physicalid"), tempBoWS.getSelectData("majorid"), tempBoWS.getSelectData("logicalid"), "00000000000000000000000000000000", false);
					// Joins the document's physical id with the same role value written to the
					// Role attribute below.
					String LastPidAndRole = connecterDoc.PhysicalId+"|87";


					AttributeList liststr = new AttributeList();
					liststr.add(new Attribute(new AttributeType("IDRel"), "1"));
					liststr.add(new Attribute(new AttributeType("AppIndex"), "1"));
					liststr.add(new Attribute(new AttributeType("Semantics"), "1"));
					liststr.add(new Attribute(new AttributeType("Role"), "87"));
					liststr.add(new Attribute(new AttributeType("RoleSemantics"), "DmtDocumentReference"));
					liststr.add(new Attribute(new AttributeType("OutOfScopes"), "0"));
					liststr.add(new Attribute(new AttributeType("LastPIDAndRole"), LastPidAndRole));

					//Create connection
					IKweInstance sourceInstance = converter.convertINavBusObjectInLightIKweInstance(context, iInterfaceRefObject);

					// Creates the PLMDocConnection with the target converted to a light instance
					// as its source.
					LWCTemplate newDoc_toConnection = (LWCTemplate) factory.createConnection(context, (IPLMKweFactory) plmKweFactory, dataCreate, dicoPLMDocConnection.getName(), null, null, null, sourceInstance);
					// doCreate returns the physical id used to open the new object.
					doc_ConnectionPid = newDoc_toConnection.doCreate();


					BusinessObject docConnection = new BusinessObject(doc_ConnectionPid);
					// The SemanticRelation path with these attributes is what the MQL query above
					// reads on later runs. The "___FromSynchro___" name marks the connection for
					// deletion once its document is no longer linked.
					docConnection.addPath(context, "SemanticRelation", new Path.Element[]{connecterDoc}, liststr);
					docConnection.setAttributeValue(context, IRPCNaming.ATTRIB_V_NAME, "___FromSynchro___");
					
					
					visuDocPid = doc.getValue();
					// Tags the parent relationship so it is recognised as handled; null means it
					// already was.
					if(visuDocPid!=null) {
						visuDocPid.addBusinessInterface(context, new BusinessInterface("VPLMInteg-DocSync", null));
					}
				}
			   }
		
				String docAdded = "";
				String docRemoved = "";
				Object [] messageArgs = null;
				// Success counts come from the analysis above and are reported on publication
				// steps too.
				if(addedNum!=0){
					messageArgs = new String[1];
					messageArgs[0]= Integer.toString(addedNum);
					docRemoved = VPLMxIntegrationPublicUtilities.getMessage(context
							,"emxDocumentSynchro.Success.AddedDocument"
							,messageArgs
							,context.getLocale()
							,bundleName);
					addMessageToReportMap(docRemoved, oReport);

				}
				// RemovedNum counts queued connection deletions; it stays 0 on publication steps.
				if(RemovedNum!=0){
					messageArgs = new String[1];
					messageArgs[0]= Integer.toString(RemovedNum);
					docRemoved = VPLMxIntegrationPublicUtilities.getMessage(context
							,"emxDocumentSynchro.Success.RemovedDocument"
							,messageArgs
							,context.getLocale()
							,bundleName);
					addMessageToReportMap(docRemoved, oReport);
				}


			}
}
	
}
