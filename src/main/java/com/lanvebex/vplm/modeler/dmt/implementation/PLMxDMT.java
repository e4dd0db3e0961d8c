/*
 * Document modeler that links documents to references and reads those links back. Attaching builds
 * a PLMDocConnection owned by the reference, with a semantic relation whose path targets the
 * document, and records a create operation through the inherited addInLog. Detaching finds that
 * connection among the reference's connections and deletes it. Queries either navigate from a
 * PLMID, reload an entity with its connections, or expand the matching M1 business object along
 * the reference-document relationship and convert the M1 ids back to PLMIDs. Methods that have no
 * caller context push an M1 context with the shared _modelerKeyAccess and pop it in a finally
 * block.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.stream.PLMxByteData;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.PLMxDocumentSecurityToken;
import com.lanvebex.vplm.modeler.dmt.interfaces.IDMTOperations;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperation;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;
import com.lanvebex.vplm.operation.PLMxOperationCreateRep;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.event.BrowsePathwayListener;
import com.matrixone.event.EventListener;
import com.matrixone.event.ListenerException;
import com.matrixone.event.OperationEvent;
import com.matrixone.event.OperationListener;
import com.matrixone.event.PathwayEvent;
import com.matrixone.vplmintegrationitf.util.VPLMxIntegrationPublicUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.ErrorObject;
import matrix.db.ExpansionIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Creations (connections and representations) count as successful only when addInLog accepts their
 * operation; otherwise the create methods return null. Reads go through the inherited
 * getConnections, getProperties, navigate and the PLMID/M1 id conversions.
 */
public class PLMxDMT extends PLMCoreAbstractModeler implements IDMTOperations {
	/**
	 * Used with ResourceBundle.getBundle for the attach-failure message; the access-check paths
	 * pass the same bundle name as a literal to getMessage.
	 */
	public static final String sBundleName = "emxDocumentReferenceStringResource";
	/**
	 * Reserved connection name marking a connection created from a synchro
	 * */
	static final String CONNECTION_NAME_WHEN_FROM_SYNCHRO="___FromSynchro___";
	/**
	 * M1 interface tagging a connection created from a synchro
	 */
	static final String INTERFACE_TO_TAG_FROM_SYNCHRO="VPLMInteg-DocSync";
	
	/**
	 * Return true when the floating connection is attached from a synchro
	 * mean:
	 * has the "___FromSynchro___" attribute value OR is attached to the DocSync M1 interface 
	 * @param context
	 * @param connection the floating connection to be tested
	 * @return true or false
	 */
	public boolean isConnectionCreatedFromSynchro(Context context,PLMxEntityDef connection) {
		// The name check runs first so the M1 lookup is skipped when V_Name already carries the
		// marker. PLMQLNULL's singleton marks an unset value and is compared by identity, not
		// equals.
		Object v = connection.getAttributes().get("V_Name");
		if(null != v && v != PLMQLNULL.getInstance()) {
			if( CONNECTION_NAME_WHEN_FROM_SYNCHRO.equals(v) )
				return true;
		}
		// When the name does not match, the connection PLMID is converted to its M1 id. A
		// conversion failure is printed and reported as false rather than thrown.
		StringList list = new StringList();
		list.add(connection.getPLMIdentifier());
		String[] m1IDList = null;
		try {
			m1IDList= this.PLMID2M1ID(list);
		} catch (Exception e) {
 			e.printStackTrace();
			return false;
		}
		// An empty conversion result means there is no M1 object, so false. The business object is
		// opened, and close runs in the finally even when the lookup returns; a MatrixException
		// from open or lookup is printed and gives false.
		if(m1IDList.length>0) {
			BusinessObject connectionM1Obj;
			try {
				connectionM1Obj = new BusinessObject(m1IDList[0]);
				connectionM1Obj.open(context, false);
				try {
					// The tag counts as present when find returns a non-null entry for the
					// interface name.
					return (null != connectionM1Obj.getBusinessInterfaces(context).find(INTERFACE_TO_TAG_FROM_SYNCHRO));
				} finally {
					connectionM1Obj.close(context);
				}
			} catch (MatrixException e) {
 				e.printStackTrace();
				return false;
			}
		}
		return false;
	}
	

	/**
	 * Attach a document (i.e. a representation) to an existing reference, by creating a connection
	 * When fromSynchro is set, the connection is named with the CONNECTION_NAME_WHEN_FROM_SYNCHRO value.
	 * @param refEntityDef
	 * @param repEntityDef
	 * @param emptyConnection
	 * @param fromSynchro
	 * @return a PLMxConnectionEntity object or null when it has failed
	 * @throws Exception
	 */
	public PLMxConnectionEntity attachDocToReference(PLMxReferenceEntity refEntityDef, PLMxEntityDef repEntityDef, boolean emptyConnection,boolean fromSynchro) throws Exception	{
		try {
			// V_Name is always put: an empty string for a regular attach, the reserved marker when
			// fromSynchro is true. isConnectionCreatedFromSynchro later recognises that marker.
			Hashtable connAttrs = new Hashtable(1);
			repEntityDef.getAttributes();
			String connattribute = "";
			if(fromSynchro) {
				connattribute = CONNECTION_NAME_WHEN_FROM_SYNCHRO;
			}
			connAttrs.put("V_Name", connattribute);

			// The semantic relation reaches the document through the path taken from repEntityDef;
			// its two string arguments are passed as they stand.
			PLMxSemanticRelation csrel = new PLMxSemanticRelation(getContext(), "DmtDocument", "Reference");

			csrel.setPath(repEntityDef);
			// emptyConnection goes to createPLMConnectionEntity unchanged. The reference becomes
			// the owner, so the connection belongs to the reference and points to the document
			// through the relation.
			PLMxConnectionEntity conn = createPLMConnectionEntity("PLMDocConnection",connAttrs, emptyConnection);			
			conn.setOwner(refEntityDef);
			conn.addRelation(csrel);
			// A rejected log entry falls through to return null. Any exception is printed and
			// replaced by the localized failure message, so callers get that text rather than the
			// original cause.
			if (addInLog(new PLMxOperationCreateConnection(this.getContext(),conn))){
				return conn;
			}
		} catch (Exception ex)			{
			ex.printStackTrace();
			String f = ResourceBundle.getBundle(sBundleName).getString("emxDocumentReference.Failed.AttachDocument");
			throw new Exception(f);
		}
		return null;
	}
 
	/**
	 * Method to query the connections pointing to a document
	 * @param id PLMID of rep(existing rep) 
	 * @return the expand set of the pointing connections
	 */
	public PLMxJExpandSet getPointingConnectionsExpandSet(String id) {
		// Both selects read V_Owner and PLMID, so callers can get the owner of each doc connection
		// or folder connection found.
		PLMQuerySelect connSelect = new PLMQuerySelect("PLMDocConnection",
		                "PLMDocConnection", "PLMConnection");
		connSelect.setVPMType("PLMDocConnection");
		connSelect.addAttribute("V_Owner");
		connSelect.addAttribute("PLMID");

		PLMQuerySelect folderConnSelect = new PLMQuerySelect("ENOFLD_FOLDER_REF",
                "ENOFLD_FOLDER_REF", "PLMConnection");
		folderConnSelect.setVPMType("ENOFLD_FolderConnection");
		folderConnSelect.addAttribute("V_Owner");
		folderConnSelect.addAttribute("PLMID");

		PLMQuerySelect[] selects = {connSelect, folderConnSelect};

		// Navigation relation
		PLMxNavigateRelation[] relations = new PLMxNavigateRelation[4];
		relations[0]=new PLMxNavigateRelation(
				0, "PLMCORE/PLMCoreRepReference",
				"PLMDocConnection/PLMDocConnection", 10);
		relations[1]=new PLMxNavigateRelation(
				2, "Class/DOCUMENTS",
				"PLMDocConnection/PLMDocConnection", 10);
		relations[2]=new PLMxNavigateRelation(
				2, "PLMCORE/PLMCoreRepReference",
				"ENOFLD_FOLDER_REF/ENOFLD_FolderConnection", 10);
		relations[3]=new PLMxNavigateRelation(
				2, "Class/DOCUMENTS",
				"ENOFLD_FOLDER_REF/ENOFLD_FolderConnection", 10);
		// Get expand set

		return navigate(id, selects, relations, 1);
	}
	
	/**
	 * Method to query the ref connection of the doc between Part and Document
	 * @param id PLMID of the reference
	 * @return the expand set of the connections
	 */
	public PLMxJExpandSet getRefPointingConnectionsExpandSet(String id) {
		
		// Uses the same four relations as getPointingConnectionsExpandSet. Only the second select
		// differs: PRODUCTCFG with type PLMDocConnection instead of the folder connection select.
		PLMQuerySelect connSelect = new PLMQuerySelect("PLMDocConnection",
		                "PLMDocConnection", "PLMConnection");
		connSelect.setVPMType("PLMDocConnection");
		connSelect.addAttribute("V_Owner");
		connSelect.addAttribute("PLMID");

		PLMQuerySelect refSelect = new PLMQuerySelect("PRODUCTCFG",
                "PRODUCTCFG", "PLMDocConnection");
		refSelect.setVPMType("PLMDocConnection");
		refSelect.addAttribute("V_Owner");		
		refSelect.addAttribute("PLMID");

		PLMQuerySelect[] selects = {connSelect , refSelect};

		// Navigation relation
		PLMxNavigateRelation[] relations = new PLMxNavigateRelation[4];
		relations[0]=new PLMxNavigateRelation(
				0, "PLMCORE/PLMCoreRepReference",
				"PLMDocConnection/PLMDocConnection", 10);
		relations[1]=new PLMxNavigateRelation(
				2, "Class/DOCUMENTS",
				"PLMDocConnection/PLMDocConnection", 10);
		relations[2]=new PLMxNavigateRelation(
				2, "PLMCORE/PLMCoreRepReference",
				"ENOFLD_FOLDER_REF/ENOFLD_FolderConnection", 10);
		relations[3]=new PLMxNavigateRelation(
				2, "Class/DOCUMENTS",
				"ENOFLD_FOLDER_REF/ENOFLD_FolderConnection", 10);
		// Get expand set
		return navigate(id, selects, relations, 1);
	}
	
	/**
	 * Method to query the references owning a doc connection to the given document
	 * @param repEntityDef the document
	 * @return the list of the owner reference ids
	 */
	@Override
	public List getPointingReferenceIDs(PLMxEntityDef repEntityDef) {
		// Delegates with the entity's PLMID, so both overloads return the same list for the same
		// document.
		return getPointingReferenceIDs(repEntityDef.getPLMIdentifier());
	}
	
	/**
	 * Method to query the references owning a doc connection to the given document
	 * @param id PLMID of rep(existing rep) 
	 * @return the list of the owner reference ids
	 */
	@Override
	public List getPointingReferenceIDs(String id) {
		// A null expand set gives an empty list rather than null.
		PLMxJExpandSet result = getPointingConnectionsExpandSet(id);
    
        if(result == null)
            return new ArrayList();
        // Each direct child of the root is one pointing connection. Its V_Owner value is converted
        // to a PLMID object and only the pid part is kept, one entry per connection, so two
        // connections from one reference give that pid twice.
        Enumeration pEnum = result.getRoot().getChildren();  
        ArrayList doclist = new ArrayList();
        while(pEnum.hasMoreElements()){
        	IPLMxExpandNode ndEl = (IPLMxExpandNode)pEnum.nextElement();
        	String connPlmid =(String)ndEl.getInstAttributeValue("V_Owner");
        	final PLMIDInterface pid = PLMIDService.convertToPLMID(connPlmid);
        	doclist.add( pid.getPid() );
        }

        return doclist;
	}

	/**
	 * Method to query the doc connections pointing to the given document
	 * @param repEntityDef the document
	 * @return the list of connection entities
	 */
	@Override
	public List getPointingDocConnections(PLMxEntityDef repEntityDef) {
		return getPointingDocConnections(repEntityDef.getPLMIdentifier());
	}
	
	/**
	 * Method to query the doc connections pointing to the given document
	 * @param id PLMID of rep(existing rep) 
	 * @return the list of connection entities
	 */
	@Override
	public List getPointingDocConnections(String id) {
		// Two passes: first the instance PLMIDs of the pointing connections are collected from the
		// expand set, then all of them are loaded as entities with a single getProperties call.
		PLMxJExpandSet result = getPointingConnectionsExpandSet(id);
    
        if(result == null)
            return new ArrayList();
        Enumeration pEnum = result.getRoot().getChildren();  
        List <String>connidlist = new ArrayList();
        while(pEnum.hasMoreElements()){
        	IPLMxExpandNode ndEl = (IPLMxExpandNode)pEnum.nextElement();
        	connidlist.add(ndEl.getInstPLMID());
        }
        
        // Copied into an array because getProperties takes String[]; with no children the array is
        // empty.
        int size = connidlist.size();
        String idarray[] = new String[size];
        for(int i = 0;i<size;i++) {
        	idarray[i]=connidlist.get(i);
        }
        
        List connlist = new ArrayList();
		// A modeler exception returns null, unlike the empty list returned when navigation finds
		// nothing, so callers must handle both.
		try {
			PLMxJResultSet resultset= this.getProperties(idarray, null);
			while(resultset.next()) {
				PLMxEntityDef conn = resultset.extractEntityFromRow();
				connlist.add(conn);
			}
		} catch (PLMxModelerException e) {
			e.printStackTrace();
			return null;
		}
        
        return connlist;
	}
	/**
	 * Method to query the connection related to existing reference 
	 * @param refID PLMID of the reference
	 * @return the list of the connection owners
	 */
	@Override
	public List getDocConnectionsToReference(String refID) {
		// Navigates from the reference instead of the document. The raw V_Owner strings are
		// returned unconverted, unlike getPointingReferenceIDs which keeps only the pid part.
		PLMxJExpandSet result = getRefPointingConnectionsExpandSet(refID);		
        if(result == null)
            return new ArrayList();
        
        Enumeration pEnum = result.getRoot().getChildren();  
        ArrayList connectionlist = new ArrayList();
        while(pEnum.hasMoreElements()){
        	IPLMxExpandNode ndEl = (IPLMxExpandNode)pEnum.nextElement();
        	connectionlist.add((String)ndEl.getInstAttributeValue("V_Owner"));
        }

        return connectionlist;
	}
	
	/**
	 * @return The name of the package that contains PLM objects
	 */
	public String getModelerPackageName(){
		return "This doesn't make sense";
	}
	/**
	 * @return the user friendly name of this modeler
	 */ 
	public String getModelerName(){
		return "Document Modeler";
	}

	/**
	 * Public entry to the inherited addInLog, so other code can record an operation in this
	 * modeler's session log and read the acceptance flag.
	 */
	public boolean logOperation(PLMxOperation coreop){
		return addInLog(coreop);
	}

	/**
	 * @return the security token with rights to access on Document objects
	 */
	protected IPLMSecurityToken getSecurityToken() {
		// Returns the static token field of PLMxDocumentSecurityToken, shared by every instance.
		return PLMxDocumentSecurityToken.token;
	}

	/**
	 * Create a new representation by using the filename given as a stream
	 * The extension of the file gives the format of the stream
	 * 
	 * @param pkgname: the customization package to use
	 * @param attributes: the object attributes to assign on creation (if any)
	 * @param fileName : a valid filename to be uploaded to the REPRESENTATION
	 * @param submit: true=the data will be submitted to PLM, false=remote data production is not activated
	 * @return the PLM object representation on client side
	 */
	@Override
	public PLMxRepresentationEntity createDocument(String pkgname, Hashtable attributes, String fileName , boolean submit) {
		List binaryData = null;
		String filenameExt =null;
		byte fileBytes[] = null;
		try{
			// The format is the text after the last dot: for report.pdf it is pdf. A name with no
			// dot gives the whole name, since lastIndexOf returns -1 and the substring starts at
			// 0.
			filenameExt = fileName.substring(fileName.lastIndexOf(".") +1);
			File fd = new File(fileName);
			FileInputStream thefile = new  FileInputStream(fd);
			try {
		    // The buffer is sized from the file length cast to int and a single read call is made
		    // into it. The stream is closed in the finally whether or not the read throws.
		    fileBytes = new byte[(int)fd.length()];
		    thefile.read(fileBytes);
			} finally {
				thefile.close();
			}

		    // The bytes are wrapped as one PLMxByteData tagged with the extension and handed to
		    // createRepReference as a one-element list.
		    binaryData = new ArrayList(1);
		    PLMxByteData plmEDData = new PLMxByteData(filenameExt, fileBytes);
		    if( plmEDData == null )
		        System.err.println("FAILED to create PLMxByteData obj");

		    binaryData.add( plmEDData );
		}
		catch(FileNotFoundException fe){
		    System.err.println("createRepReference 2 => File ("+fileName+") not found....");
		    fe.printStackTrace();
		    return null;
		}
		catch(IOException ioe){
		    System.err.println("createRepReference 2 =>IOException reading from file ("+fileName+")");
		    ioe.printStackTrace();
		    return null;
		}
		return createRepReference(pkgname,attributes, binaryData,submit );
	}

	/**
	 * Creates the representation entity first, attaches each stream in list order, then records
	 * the create operation. The entity is returned only when the log accepts it. Any exception
	 * prints only its message and gives null, so callers see every failure as null.
	 */
	private PLMxRepresentationEntity createRepReference(String pkgname,Hashtable attributes, List dataStreams , boolean submit ){
	    System.out.println("createRepReference 3");

	    try{
	    	System.out.println("createRepReference 3 => Custo that is being used: "+pkgname);
	    	PLMxRepresentationEntity repEntity = createPLMRepresentationEntity(pkgname,attributes,submit);

	    	int counter = 0;
	    	Iterator strIt = dataStreams.iterator();
	    	System.out.println("createRepReference 3 =>  Adding data stream to representation");
	    	// Each element must implement IPLMStreamData; any other element makes the cast throw,
	    	// which ends in null like every other failure.
	    	while(strIt.hasNext()){
	    		System.out.println("DWP iter count: "+counter+".");
	    		repEntity.addDataStream( (IPLMStreamData)strIt.next());
	    		counter++;
	    	}

	    	System.out.println("createRepReference 3 =>  End adding data stream");
	    	if( addInLog(new PLMxOperationCreateRep(this.getContext(),repEntity)) ){
	    		System.out.println("createRepReference 3 =>  Added to session log");
	    		return repEntity;
	    	}

	    	System.out.println("createRepReference 3 =>  Add to session log FAILED");
	    }
	    catch (Exception ex){
	    	System.err.println(ex.getMessage());
	    }
	    return null;
	}

	/**
	 * allows to detach a document from the reference owner, given the doc entity
	 * @param refEntity
	 * @param docEntity
	 * @return 0 for success, 1 for failure, -1 when no matching connection is found
	 */
	public int detachDocFromReference(PLMxReferenceEntity refEntity, PLMxEntityDef docEntity){
		// Null arguments return -1, the same code used when no matching connection exists.
		if(refEntity == null)
			return -1;
		if(docEntity == null)
			return -1;
		return detachDocFromReference(refEntity, docEntity.getPLMIdentifier() );
	}
	/**
	 * allows to detach a document from the reference owner, given the doc plmid
	 * @param refEntity
	 * @param docPLMID
	 * @return 0 for success, 1 for failure, -1 when no matching connection is found
	 */
	public int detachDocFromReference(PLMxReferenceEntity refEntity, String docPLMID){
		if( refEntity == null )
			return -1;
		if( docPLMID == null )
			return -1;

		try{
			// Reloads the reference with its PLMDocConnection connections before scanning. The
			// result is cast to PLMxReferenceEntity, so getConnections must return a reference
			// entity for a reference input.
			PLMxReferenceEntity refEntity_conns = (PLMxReferenceEntity) this.getConnections(refEntity, new String[] {"PLMDocConnection"});
			PLMxConnectionEntity refConnections[] = refEntity_conns.getConnections();
			if( refConnections != null ){
				int i = 0;
				for(i = 0; i< refConnections.length; i++){
					PLMxConnectionEntity conn = refConnections[i];
					// Connections with no type, or a type other than
					// PLMDocConnection/PLMDocConnection, are skipped.
					String connectionType = conn.getPLMType();
					if( connectionType == null )
						continue;
					if ( !connectionType.equals("PLMDocConnection/PLMDocConnection") )
						continue;

					PLMxSemanticRelation csRels[] = conn.getRelations();
					int j = 0;
					// A connection matches when the target of any of its relation paths equals
					// docPLMID.
					for(j=0;j<csRels.length;j++){
						PLMxSemanticRelation csr = csRels[j];
						PLMxEntityPath path = csr.getEntityPath();
						if ( path.length() >= 0) {
							String docRepPLMID=path.getTarget();
							//detach docPLMID
							if ( docRepPLMID.equals(docPLMID) ) { 
								// The first matching connection is deleted and the method returns
								// at once: 0 when delete returns true, 1 when it returns false or
								// throws. Other connections to the same document are left in
								// place.
								try{
									if (!delete(conn))
										return 1;
								} catch (Exception e) {
									e.printStackTrace();
									return 1;
								}
								return 0;
							}
						}
					}
				}
			}
		} catch (PLMxModelerException e1) {
			// Failing to load the connections counts as failure 1; scanning every connection
			// without a match gives -1.
			e1.printStackTrace();
			return 1;
		}
		return -1;
	}
	
	/**
	 * This allows to detach a document from the reference owner using a given session transaction, given the doc plmid
	 * @param context
	 * @param refEntity
	 * @param docPLMID
	 * @return 0 for success, 1 for failure, -1 when no matching connection is found
	 */
	public int detachDocFromReference(Context context, PLMxReferenceEntity refEntity, String docPLMID) throws Exception{
		
		try{
			// The reference is opened in the caller's context and checked against access mask
			// 0x0001 before anything is detached. On refusal a localized message is sent through
			// an MQL notice command and then thrown.
			BusinessObject parentBOID = getBOFromEntityDef(refEntity,context);
			short accessType=0x0001;
			if(! parentBOID.checkAccess(context, accessType) ) {
				String errorMsg = VPLMxIntegrationPublicUtilities.getMessage(context,
					    		"emxDocumentReference.NoAccess.DetachDocument",
					    		new String[1],
					    		context.getLocale(),
					    		"emxDocumentReferenceStringResource");
				MqlUtil.mqlCommand(context, "notice $1 ",errorMsg);
				throw new Exception(errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return detachDocFromReference(refEntity, docPLMID);
	}
	/**
	 * helper collecting the navigate results as a map of input PLMID to the list of output PLMIDs
	 *
	 */
	static class DocumentNavPathwayIOArrayListener implements BrowsePathwayListener, OperationListener {
		private IPLMxCoreAccess iCoreAccess;
		private int nPathElem;
		/**
		 * Two-slot buffer for the first and last elements of the current pathway; it is shared
		 * across events of one listener instance.
		 */
		private ErrorObject content2[] = new ErrorObject[2];
		private Context iContext = null;
		/**
		 * Keys are input PLMIDs; each value lists outputs in arrival order, duplicates kept.
		 */
		HashMap<String,List<String>> inputOutputArrayPLMIDMap = new HashMap<String, List<String>>();

		public DocumentNavPathwayIOArrayListener(Context context, IPLMxCoreAccess coreAccess, int nPathElem) {
			this.iCoreAccess = coreAccess;
			this.nPathElem = nPathElem;
			iContext = context;
		}

		public void onPathway(PathwayEvent pathwayevent) throws com.matrixone.event.ListenerException {
			try {
				ErrorObject acontent[] = pathwayevent.getContent();
				
				int contentLength = acontent.length;
				String[] plmids = null;
				String input=null,output=null;
				// Only pathways with exactly nPathElem elements are used; others are ignored. With
				// nPathElem 3, element 0 is the input and element 2 the output, while element 1 is
				// not read.
				if ((acontent != null) && (acontent.length == nPathElem)) {
					content2[0] = acontent[0];//input
					content2[1] = acontent[nPathElem-1];//output
					plmids = this.iCoreAccess.convertObjectinPLMID(new ErrorObject[]{content2[0]});
					input = plmids[0];
					final String AM1Types_type = "type"; 
					final String AM1Types_prefix = "VPLMtyp";

					//filter
					String m1Type = MqlUtil.mqlCommand(iContext, "print businessobject $1 select $2 dump", content2[1].getName(),AM1Types_type); 
					String _vplmtype = null;
					String[] outputPlmids = null;
					if(m1Type != null && m1Type.isEmpty() == false) {
						if (m1Type.startsWith(AM1Types_prefix,0))
						{
							_vplmtype = m1Type.substring(m1Type.indexOf("/")+1);
						}
						else	//No prefix: assume user M1 type
						{
							_vplmtype = m1Type;
						}

						// isVPMDocument picks the second argument of convertObjectinPLMID: 0 for
						// types of kind PLMDMTDocument, 1 otherwise. The argument is passed as it
						// stands.
						if (PLMxDMT.isVPMDocument(iContext, _vplmtype) ) {
							outputPlmids = this.iCoreAccess.convertObjectinPLMID(new ErrorObject[]{content2[1]},0);
						}
						else
							outputPlmids = this.iCoreAccess.convertObjectinPLMID(new ErrorObject[]{content2[1]},1);
					}
					output = outputPlmids[0];
					String[] io = new String[] {input,output};

					// Outputs are grouped per input; the list is created the first time an input
					// is seen.
					List<String> outplmids = this.inputOutputArrayPLMIDMap.get(io[0]); 
					if(outplmids == null) {
						outplmids = new ArrayList(1);
						this.inputOutputArrayPLMIDMap.put(io[0],outplmids);
					}
					outplmids.add(io[1]);
				}
			}
			catch(Exception ex) {
				// Any failure is printed and rethrown as a ListenerException carrying the original
				// exception.
				ex.printStackTrace();
				throw new com.matrixone.event.ListenerException(ex);
			}
		}
		public void onError(OperationEvent evt) throws ListenerException {
			// An operation error becomes a ListenerException whose text joins the error code,
			// status, catalog and diagnostic.
			throw new ListenerException( evt.getErrorCode()+": "+evt.getStatus()+": "+	evt.getErrorCatalog()	+". "+evt.getDiagnostic() );
		}
		/**
		 * Start and end events need no handling.
		 */
		public void onStart(OperationEvent operationevent)
				throws com.matrixone.event.ListenerException {
		}
		public void onEnd(OperationEvent operationevent)
				throws com.matrixone.event.ListenerException {
		}
	}
	
	/**
	 * This allows to navigate/retrieve a(all) doc(s) from a set of given objects
	 * @param rootPLMIdSet
	 * @return the couple set of top input objects PLM id and their associated doc list objects PLM id within a HashMap output structure 
	 * @throws Exception
	 */
	public HashMap<String,List<String>> getPointedDocs(Context context,Set<String> rootPLMIdSet) throws Exception {
		// The core modeler session is taken from the context and opened, then the core access
		// modeler is fetched by name; a null modeler gives a null result.
		PLMCoreModelerSession _aCoreSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
		_aCoreSession.openSession();
		IPLMxCoreAccess plmCoreAccess = (IPLMxCoreAccess) _aCoreSession.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");

		// The listener keeps pathways of this length only, so it must match the shape of the
		// navigate statement.
		int nPathElem=3;
		if (plmCoreAccess != null) {
			DocumentNavPathwayIOArrayListener listener = new DocumentNavPathwayIOArrayListener(context, plmCoreAccess, nPathElem);
			try {
				// The statement is sent with the listener as its only event receiver. An exception
				// from the send, including one raised by the listener, returns null rather than a
				// partial map.
				plmCoreAccess.sendPLMQLMessage(getPointedDocsNavigateStatement(rootPLMIdSet), null, new EventListener[] {listener});
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Roots with no documents found have no key in the map.
			return listener.inputOutputArrayPLMIDMap;
		} else {
			return null;
		}
	}

	/**
	 * Builds one NAVIGATE statement: from the roots, follow PLMDocConnection relations pointed by
	 * references, filtered to category ISOWNEDBY, then follow POINTSTO from the connection to
	 * PLMDMTDocument or DOCUMENTS objects.
	 */
	private static String getPointedDocsNavigateStatement(Set<String> rootIDSet) {
		StringBuffer getStr = new StringBuffer("NAVIGATE ") ;
		getStr.append("T0.PLMID");
		getStr.append(", T1.physicalid, T1.logicalid, T1.majorid, T1.type ");
		getStr.append(" FROM ");
		getStr.append("PLMDocConnection/PLMDocConnection");
		getStr.append(" ");
		getStr.append("T0");
		getStr.append(", ");
		getStr.append("Class/DOCUMENTS");
		getStr.append(" ");
		getStr.append("T1");
		getStr.append(" ");
		// Root ids are joined with commas inside brackets in the set's iteration order: ids a and
		// b give FROM_ROOTS [a,b], an empty set gives FROM_ROOTS []. Ids are inserted as they
		// stand, without quoting.
		getStr.append("FROM_ROOTS [");
		{

			boolean bFirst = true;
			for (String id : rootIDSet) {
				if (bFirst)
					bFirst = false;
				else
					getStr.append(",");
				getStr.append(id);
			}
		}
		getStr.append("] ");
		getStr.append("ON");

		getStr.append(" ");
			getStr.append( "( ");
				getStr.append("RELATION(");					getStr.append("\tFROM");
				getStr.append("=");
				getStr.append("PLMCORE/PLMCoreReference");					getStr.append("     ");
				getStr.append("TO");
				getStr.append("=");
				getStr.append("PLMDocConnection/PLMDocConnection");					getStr.append( " ");
				getStr.append("THROUGH");
				getStr.append("=");
				getStr.append("POINTEDBY");					
			getStr.append( " )");
			
			//category filter starts here
			getStr.append("\t");
			getStr.append("WITH");
			getStr.append(" ");
			getStr.append("QUALITY_FILTER(");
				getStr.append("CATEGORY");
				getStr.append("=");
				getStr.append("ISOWNEDBY");
			getStr.append("))");
			//category filter ends here
			
			getStr.append( "\t");
			// The THEN clause accepts either target type through the OR between its two RELATION
			// clauses.
			getStr.append("THEN (");
					getStr.append( "(");
							getStr.append( "RELATION(");
							getStr.append( "\tFROM=");getStr.append( "PLMDocConnection/PLMDocConnection" );
							getStr.append( "\tTO=");getStr.append( "PLMDmtDocument/PLMDMTDocument" );
							getStr.append( "\tTHROUGH=");getStr.append( "POINTSTO" );
							getStr.append( ")" );
					getStr.append( ")");
					getStr.append( " OR ");
					getStr.append("(");
							getStr.append("RELATION(");
							getStr.append("\tFROM=");getStr.append("PLMDocConnection/PLMDocConnection");
							getStr.append("\tTO=");getStr.append( "Class/DOCUMENTS" );
							getStr.append("\tTHROUGH=");getStr.append("POINTSTO");
							getStr.append(")");
					getStr.append(")");
				getStr.append(")");
			getStr.append("ITER=1");
			getStr.append(";");
		return getStr.toString();
	}
	
	/**
	 * This allows to navigate/retrieve a(all) doc(s) from a unique given object
	 * @param rootPLMId
	 * @return
	 */
	@Override
	public List getPointedDocs(PLMxEntityDef rootPLMId){
		// With no context, getPointedDocsExp skips the synchro check and getBOFromEntityDef pushes
		// its own M1 context.
		return getPointedDocs(null, rootPLMId, null);
	}
	
	/**
	 * This allows to navigate/retrieve a(all) doc(s) from a given object
	 * @param context
	 * @param rootPLMId
	 * @param listConnected
	 * @return
	 */
	@Override
	public List getPointedDocs(Context context, PLMxEntityDef rootPLMId, List listConnected){
		
		List result = null;
		try {
			// Exceptions from getPointedDocsExp are printed and turned into a null result.
			result = getPointedDocsExp( context, rootPLMId, listConnected );
		} catch (Exception e) {
 			e.printStackTrace();
		}
		return result;
	}
	

	/**
	 * this allows to transform a PLMxEntityDef object into its corresponding BusinessObject object
	 * @param refPLMEntity
	 * @return the opened BusinessObject object
	 * @throws MatrixException
	 */
	public BusinessObject getBOFromEntityDef(PLMxEntityDef refPLMEntity) throws MatrixException {
		// With a null context the helper pushes and pops its own M1 context.
		return getBOFromEntityDef(refPLMEntity,null);
	}

	/**
	 * this allows to transform a PLMxEntityDef object into its corresponding BusinessObject object
	 * @param refPLMEntity
	 * @param context
	 * @return the opened BusinessObject object
	 * @throws MatrixException
	 */
	public BusinessObject getBOFromEntityDef(PLMxEntityDef refPLMEntity,Context context) throws MatrixException {
		// The entity PLMID is converted and its pid is used as the business object id.
		PLMIDInterface pid = PLMIDService.convertToPLMID(refPLMEntity.getPLMIdentifier());
		BusinessObject refBO = new BusinessObject(pid.getPid());
		Context ctx = null;
		if(context==null) {
			// Without a caller context an M1 context is pushed with this modeler's key and popped
			// in the finally, even when open fails; a caller context is used as is. The object is
			// returned still open.
			ctx = PLMSessionManager.getPLMSessionManager().pushM1Context(_modelerKeyAccess);
		}else {
			ctx = context;
		}
		try {
			refBO.open(ctx);
		} finally {
			if(context==null) {
				PLMSessionManager.getPLMSessionManager().popM1Context(_modelerKeyAccess);
			}
		}
		return refBO;
	}
	
	/**
	 * This allows to map the docs pointed by a given object to their connections
	 * @param refPLMEntity
	 * @return
	 */
	public HashMap getPointedDocsSyncMap(PLMxEntityDef refPLMEntity){
		try {
			// Keys are target document PLMIDs; each value pairs that id with its connection. When
			// two connections point to the same document, the one later in the array replaces the
			// earlier.
			HashMap mapResult = new HashMap();
			PLMxReferenceEntity refEntity_conns = (PLMxReferenceEntity) this.getConnections(refPLMEntity, new String[] {"PLMDocConnection"});
			PLMxConnectionEntity refConnections[] = refEntity_conns.getConnections();
			if( refConnections != null ){
				int i = 0;
				for(i = 0; i< refConnections.length; i++){
					PLMxConnectionEntity conn = refConnections[i];
					String connectionType = conn.getPLMType();
					if( connectionType == null )
						continue;
					if ( !connectionType.equals("PLMDocConnection/PLMDocConnection") )
						continue;
					PLMxSemanticRelation csRels[] = conn.getRelations();
					int j = 0;
					for(j=0;j<csRels.length;j++){
						PLMxSemanticRelation csr = csRels[j];
						PLMxEntityPath path = csr.getEntityPath();
						if ( path.length() >= 0) {
							String docRepPLMID=path.getTarget();
							mapResult.put(docRepPLMID, new DocSynchroHashEntry(docRepPLMID,conn) );
						}
					}

				}
			}
			// An empty map means no doc connections, while null means an exception was printed.
			return mapResult;
		} catch (PLMxModelerException e1) {
			e1.printStackTrace();
		}catch (Exception e2) {
			e2.printStackTrace();
		}
		return null;
	}

	
	public static boolean isVPMDocument(Context context, String VPLMDocType) throws Exception {
		// the core dictionary classes are reached by reflection
		Class typeVPLMCoreDictionaryFactory = Class.forName("com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory");
		Method actsVPLMCoreDictionaryFactory = typeVPLMCoreDictionaryFactory.getMethod("createInstance");
		Method actgetDictionary = typeVPLMCoreDictionaryFactory.getMethod("getDictionary");
		Object dictionaryModelerFactoryInstance = actsVPLMCoreDictionaryFactory.invoke(null);
		Object dictInstance = actgetDictionary.invoke(dictionaryModelerFactoryInstance);
		Class typeIVPLMCoreDictionary = Class.forName("com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary");
		final String METHOD_GETTYPE = "getType";
		final String METHOD_isKINDOF = "isKindOf";
		Class typeIVPLMCoreDictionaryType = Class.forName("com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType");
		Class typeIVPLMCOREDictionaryModeler = Class.forName("com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler");
		Method actgetModeler = typeIVPLMCoreDictionaryType.getMethod("getModeler");
		Method actgetName = typeIVPLMCOREDictionaryModeler.getMethod("getName");
		
		Method actGetType = typeIVPLMCoreDictionary.getMethod(METHOD_GETTYPE,Context.class,String.class);
		Method actIsKindOf = typeIVPLMCoreDictionaryType.getMethod(METHOD_isKINDOF,Context.class,String.class);

		// A type name the dictionary does not know (getType returns null) is not a document;
		// otherwise the answer is whether the type is of kind PLMDMTDocument.
		Object typeInstance_VPLMDocType	= actGetType.invoke(dictInstance,context,VPLMDocType);
		if (typeInstance_VPLMDocType==null)
			return false;

		final String VPLM_MODELER = "PLMDMTDocument";
		Object oIsKindOf = actIsKindOf.invoke(typeInstance_VPLMDocType,context,VPLM_MODELER);
		// The invoke result is a Boolean and is unboxed here.
		return (boolean)oIsKindOf;
	}

	@Override
	public String[] convertPLMID2M1ID(List plmIDs) throws Exception {
		return (this.PLMID2M1ID(plmIDs));
	}
	@Override
	public String[] convertM1ID2PLMID(List m1ids) throws Exception {
		// The 2 is passed to the inherited M1ID2PLMID as it stands.
		return (this.M1ID2PLMID(m1ids, 2));
	}

	
	/**
	 * Expands one level from the object along the reference-document relationship to Document and
	 * GenericDocument targets, whose names come from schema properties. Targets go to allBOList
	 * and relationships to allConnectionsList; either list may be null to skip it.
	 */
	private void getReferenceDocument(Context context, BusinessObject objectToSearch, StringList selectionVars,
			ArrayList allBOList, ArrayList allConnectionsList) throws MatrixException {
		Context ctx = null;
		// With no caller context an M1 context is pushed here and popped in the finally.
		if (null == context) {
			ctx = PLMSessionManager.getPLMSessionManager().pushM1Context(_modelerKeyAccess);
		} else {
			ctx = context;
		}
		ExpansionIterator itrDocument = null;
		StringList selectList = selectionVars;
		if (null == selectList) {
			selectList = new StringList();
		}

		try {
			itrDocument = objectToSearch.getExpansionIterator(ctx,
					PropertyUtil.getSchemaProperty(ctx, "relationship_ReferenceDocument"),
					(PropertyUtil.getSchemaProperty(ctx, "type_Document") + ","
							+ PropertyUtil.getSchemaProperty(ctx, "type_GenericDocument")),
					new StringList(), selectList, false, true, (short) 1, "", "", (short) 0, false, true, (short) 0);

			// Each element is a relationship carrying its target object, so one iteration fills
			// both lists at the same index.
			while (itrDocument.hasNext()) {
				RelationshipWithSelect relObjData = (RelationshipWithSelect) itrDocument.next();
				BusinessObjectWithSelect documentObjectWithSelect = relObjData.getTarget();

				if (null != allBOList) {
					allBOList.add(documentObjectWithSelect);
				}
				if (null != allConnectionsList) {
					allConnectionsList.add(relObjData);
				}
			}

		} finally 		{
			// The iterator is closed in the finally so a failing expansion does not leave it open.
			if (null != itrDocument) {
				itrDocument.close();
			}
			if (null == context && null != ctx) {
				PLMSessionManager.getPLMSessionManager().popM1Context(_modelerKeyAccess);
			}
		}
	}
	
	public PLMxEntityDef[] getOpenedObjectsFromServer(String[] plmIDs) throws Exception {
		
		// Null input gives null rather than an empty array.
		if ( plmIDs == null ) {
			return null;
		}
		// listEntityDefs holds entities in result-set order, packed from index 0; rows that give
		// no entity leave trailing nulls.
		PLMxEntityDef[]			listEntityDefs	= new PLMxEntityDef[plmIDs.length];
		PLMxEntityDef[]			EntityDefs_orderedToArray = new PLMxEntityDef[plmIDs.length];
		
		PLMxJResultSet openedResultSet	= null;
		openedResultSet = this.getProperties(plmIDs,null); 
		int count = 0;
		while(openedResultSet!= null && openedResultSet.next())
		{
			PLMxEntityDef _plmxEntity = openedResultSet.extractEntityFromRow();
			
			if ( _plmxEntity != null) 
			{
				listEntityDefs[count++]=_plmxEntity;
			}
		}
		
		// reorder the list according to plmIDs order
		for(int plmIDindex=0;plmIDindex < plmIDs.length;plmIDindex++) {
			for(int listEntityDefsIndex=0;listEntityDefsIndex<listEntityDefs.length;listEntityDefsIndex++) {
				if(listEntityDefs[listEntityDefsIndex]!=null) {
					if(listEntityDefs[listEntityDefsIndex].getPLMIdentifier().equals(plmIDs[plmIDindex])) {
						EntityDefs_orderedToArray[plmIDindex] = listEntityDefs[listEntityDefsIndex];
					}
				}
			}
		}
		return EntityDefs_orderedToArray;
	}
	
	public Hashtable getEntitiesAttachedToFolder(PLMxReferenceEntity refEntityDef) {
		// Maps each folder connection of the reference to a target PLMID. The connection is the
		// key, so when it has several relations with non-empty paths, the last one wins.
		Hashtable htConnectedEntities = new Hashtable();
		Vector vctEntities = new Vector();

		try {

			String[] connctions = new String[] { "ENOFLD_FOLDER_REF" };
			PLMxReferenceEntity refEntity = (PLMxReferenceEntity) getConnections(refEntityDef, connctions);
			PLMxConnectionEntity folderConnToDummyDocuments[] = refEntity.getConnections();

			if (folderConnToDummyDocuments != null && folderConnToDummyDocuments.length > 0) {
				int i = 0;
				int iAttachedEntitiesLength = folderConnToDummyDocuments.length;
				for (i = 0; i < iAttachedEntitiesLength; i++) {
					PLMxConnectionEntity folderConnToDummyDocument = folderConnToDummyDocuments[i];
					PLMxSemanticRelation csRels[] = folderConnToDummyDocument.getRelations();
					if (null != csRels) {
						int j = 0;

						int csRelsLength = csRels.length;
						for (j = 0; j < csRelsLength; j++) {
							PLMxSemanticRelation csr = csRels[j];
							PLMxEntityPath path = csr.getEntityPath();
							// Only paths longer than zero count here.
							if (path.length() > 0) {
								String docRepPLMID = path.getTarget();
								try {
									htConnectedEntities.put(folderConnToDummyDocuments[i], docRepPLMID);

								}
								catch (Exception ignore)
								{
									ignore.printStackTrace();
								}
							}
						}
					}
				}
			}
		} catch (Exception ignore) {
			// Failures are printed and whatever was gathered so far is returned; the table itself
			// is never null.
			ignore.printStackTrace();
		}
		return htConnectedEntities;
	}
		
	// Connected docs from SessionTransaction Context.
	// if the list passed is not null, it receives the docs whose connection was created from a synchro
	@Override
	public List getPointedDocsExp(Context context, PLMxEntityDef rootPLMId, List listConnected) throws Exception {
		// Results come from two sources appended in order: targets of the root's PLMDocConnection
		// connections, then documents reached through the reference-document relationship in M1,
		// converted back to PLMIDs. Duplicates across the two sources are kept.
		StringList returnlist = new StringList();
		try {
			// Cleared first so the list holds only this call's synchro documents.
			if(listConnected != null)
				listConnected.clear();
			PLMxEntityDef refConnectedEntityDef = getConnections(rootPLMId, new String[] {
					"PLMDocConnection" });
			
			PLMxConnectionEntity[] conns= null;
			// The root reloaded with its connections may be a reference or a representation; any
			// other kind yields no connection targets.
			if (refConnectedEntityDef instanceof PLMxReferenceEntity) {
				PLMxReferenceEntity refEntity = (PLMxReferenceEntity) refConnectedEntityDef; 
				conns= refEntity.getConnections();
			}
			else  if (refConnectedEntityDef instanceof PLMxRepresentationEntity) {
				PLMxRepresentationEntity refEntity = (PLMxRepresentationEntity) refConnectedEntityDef; 
				conns= refEntity.getConnections();
			}
			PLMxConnectionEntity folderConnToDummyDocuments[] = conns;
			if( folderConnToDummyDocuments != null ){
				int i = 0;
				for(i = 0; i< folderConnToDummyDocuments.length; i++){
					PLMxConnectionEntity conn = folderConnToDummyDocuments[i];
					String connectionType = conn.getPLMType();
					if( connectionType == null )
						continue;
					if ( !connectionType.equals("PLMDocConnection/PLMDocConnection") )
						continue;
					PLMxSemanticRelation csRels[] = conn.getRelations();
					if(null != csRels) {
					int j = 0;
					for(j=0;j<csRels.length;j++){
						PLMxSemanticRelation csr = csRels[j];
						PLMxEntityPath path = csr.getEntityPath();
						if ( path.length() >= 0) {
							String docRepPLMID=path.getTarget();
							returnlist.add( docRepPLMID );
								
							// The synchro check needs a context, so with a null context
							// listConnected stays empty even when one is given.
							if(listConnected != null) {
								if(context != null) {
									if(isConnectionCreatedFromSynchro(context, conn) ) {
										listConnected.add(docRepPLMID);
									}
								}
							}
						}
					}
				}
				}
			}
			
			ArrayList m1DocListMinor = null;
				m1DocListMinor = new ArrayList();
				try {
					// Failures while opening the root or expanding it are rethrown, so the whole
					// call fails rather than returning only the connection targets.
					BusinessObject bo = this.getBOFromEntityDef(rootPLMId, context);
					getReferenceDocument(context, bo, new StringList(), m1DocListMinor, null);			
				}catch (Exception ff2) {
					ff2.printStackTrace();
					throw ff2;
				}
				String id;
				
				
				StringList m1ID_list = new StringList();
				int size = m1DocListMinor.size();
				BusinessObject bo = null;
				
				// The expansion targets are BusinessObjectWithSelect instances, read as
				// BusinessObject to collect their object ids.
				for(int i=0;i<size;i++) {
					bo = (BusinessObject)m1DocListMinor.get(i);
					if(bo!=null) {
						id = bo.getObjectId();
						m1ID_list.add(id);
					}
				}
				
			// All collected M1 ids are converted in one call and appended after the connection
			// targets.
			String[] resultPid_List = this.convertM1ID2PLMID(m1ID_list);
			for(String _VPM_pidRequested :resultPid_List) {
				returnlist.add( _VPM_pidRequested );
			}
		} catch (Exception ff) {
			ff.printStackTrace();
			throw ff;
		}
		return returnlist;
	}
	
	
	
	/*
	 * Perform a navigation using the relationship names given in information ("parentRelName", comma separated)
	 * @param rootPLMId
	 * @param listConnected;
	 */
	// Connected docs from SessionTransaction Context.
	// if the list passed is not null, it receives the docs whose connection was created from a synchro
	public List getPointedDocsExp(Context context, PLMxEntityDef rootPLMId, List listConnected,HashMap information) throws Exception {
		// parentRelName is a comma-separated list; each token picks a source. PLMDocConnection
		// adds connection targets, Reference Document adds the M1 expansion, other tokens add
		// nothing. Results follow token order, and a repeated token repeats its results. A null
		// parentRelName makes the tokenizer throw before the try.
		String parentRelName =(String)information.get("parentRelName");
		String parentDirection =(String)information.get("parentDirection");
		StringTokenizer st= new StringTokenizer(parentRelName,",");
		int numOFTokens=st.countTokens();
		StringList returnlist = new StringList();
		try {
			if(listConnected != null)
				listConnected.clear();
			while(st.hasMoreTokens()) {
				String relname = st.nextToken();
				if(relname.equals("PLMDocConnection")) {
					PLMxEntityDef refConnectedEntityDef = getConnections(rootPLMId, new String[] {
							"PLMDocConnection" });
					
					PLMxConnectionEntity[] conns= null;
					if (refConnectedEntityDef instanceof PLMxReferenceEntity) {
						PLMxReferenceEntity refEntity = (PLMxReferenceEntity) refConnectedEntityDef; 
						conns= refEntity.getConnections();
					}
					else  if (refConnectedEntityDef instanceof PLMxRepresentationEntity) {
						PLMxRepresentationEntity refEntity = (PLMxRepresentationEntity) refConnectedEntityDef; 
						conns= refEntity.getConnections();
					}
					PLMxConnectionEntity folderConnToDummyDocuments[] = conns;
					if( folderConnToDummyDocuments != null ){
						int i = 0;
						for(i = 0; i< folderConnToDummyDocuments.length; i++){
							PLMxConnectionEntity conn = folderConnToDummyDocuments[i];
							String connectionType = conn.getPLMType();
							if( connectionType == null )
								continue;
							if ( !connectionType.equals("PLMDocConnection/PLMDocConnection") )
								continue;
							PLMxSemanticRelation csRels[] = conn.getRelations();
							if(null != csRels) {
							int j = 0;
							for(j=0;j<csRels.length;j++){
								PLMxSemanticRelation csr = csRels[j];
								PLMxEntityPath path = csr.getEntityPath();
								if ( path.length() >= 0) {
									String docRepPLMID=path.getTarget();
									returnlist.add( docRepPLMID );
										
									if(listConnected != null) {
										if(context != null) {
											if(isConnectionCreatedFromSynchro(context, conn) ) {
												listConnected.add(docRepPLMID);
											}
										}
									}
								}
							}
						}
						}
					}
				}
				// Token comparison is exact and case-sensitive; spaces around a comma stay part of
				// the token. PLMDocConnection,Reference Document gives the same sources as the
				// four-argument overload.
				if(relname.equals("Reference Document")) {
					ArrayList m1DocListMinor = null;
					m1DocListMinor = new ArrayList();
					try {
						BusinessObject bo = this.getBOFromEntityDef(rootPLMId, context);
						getReferenceDocument(context, bo, new StringList(), m1DocListMinor, null);			
					}catch (Exception ff2) {
						ff2.printStackTrace();
						throw ff2;
					}
					String id;
					
					
					StringList m1ID_list = new StringList();
					int size = m1DocListMinor.size();
					BusinessObject bo = null;
					
					for(int i=0;i<size;i++) {
						bo = (BusinessObject)m1DocListMinor.get(i);
						if(bo!=null) {
							id = bo.getObjectId();
							m1ID_list.add(id);
						}
					}
					
					String[] resultPid_List = this.convertM1ID2PLMID(m1ID_list);
					for(String _VPM_pidRequested :resultPid_List) {
						returnlist.add( _VPM_pidRequested );
					}
				}
			}			
		} catch (Exception ff) {
			ff.printStackTrace();
			throw ff;
		}
		return returnlist;
	}
	
	
	/**
	 * Attach a document to a reference, given the doc entity
	 */
	@Override
	public PLMxConnectionEntity attachDocToReference(PLMxReferenceEntity refEntityDef, PLMxEntityDef repEntityDef, boolean emptyConnection) {
		try {
			// Regular attach with fromSynchro false, so V_Name is empty; failures are printed and
			// give null.
			return attachDocToReference( refEntityDef,  repEntityDef,  emptyConnection, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Attach a document to a reference, given the doc plmid
	 */
	@Override
	public PLMxConnectionEntity attachDocToReference(PLMxReferenceEntity refEntity, String docPLMID, boolean emptyConnection) {
		try {
			// No context is passed, so the access check is skipped.
			return attachDocToReferenceExp(null, refEntity, docPLMID, emptyConnection) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * Attach a document to a reference, given the doc plmid; the access on the reference is checked when a context is given
	 */
	@Override
	public PLMxConnectionEntity attachDocToReferenceExp(Context context, PLMxReferenceEntity refEntity, String docPLMID, boolean emptyConnection) throws Exception {
		// With a context, the reference must pass the 0x0001 access check first; the refusal
		// message is sent as an MQL notice and thrown. Without a context the check is skipped.
		if(context!=null) {
			short accessType=0x0001;
			try {
				if( !getBOFromEntityDef(refEntity,context).checkAccess(context, accessType) ) {
					String errorMsg = VPLMxIntegrationPublicUtilities.getMessage(context,
						    		"emxDocumentReference.NoAccess.AttachDocument",
						    		new String[1],
						    		context.getLocale(),
						    		"emxDocumentReferenceStringResource");
					MqlUtil.mqlCommand(context, "notice $1 ",errorMsg);
					throw new Exception(errorMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		
		
		try {
			Hashtable connAttrs = new Hashtable(1);
			String connattribute = ""; 
			// Here the reserved synchro name is written when emptyConnection is false, and an
			// empty name when it is true.
			if(! emptyConnection)
				connattribute = CONNECTION_NAME_WHEN_FROM_SYNCHRO;
			connAttrs.put("V_Name", connattribute);
			PLMxSemanticRelation csrel = new PLMxSemanticRelation(this.getContext(), "DmtDocument", "Reference");
			// The relation path is built directly from the PLMID, so the document entity is not
			// loaded.
			csrel.setPath(new PLMxEntityPath(docPLMID));
			PLMxConnectionEntity conn = createPLMConnectionEntity("PLMDocConnection",connAttrs, emptyConnection);
			conn.setOwner(refEntity);
			conn.addRelation(csrel);
			if (addInLog(new PLMxOperationCreateConnection(this.getContext(),conn))){
				return conn;
			}
		} catch (PLMxModelerException ex)			{
			ex.printStackTrace();
			String f = ResourceBundle.getBundle(sBundleName).getString("emxDocumentReference.Failed.AttachDocument");
			throw new Exception(f);
		}
		return null;
	}

	/**
	 * Value type of getPointedDocsSyncMap, pairing a document PLMID with the connection that
	 * points to it.
	 */
	public class DocSynchroHashEntry {
		
		public DocSynchroHashEntry(String _DocID,PLMxEntityDef connection) {
			super();
			this._DocID = _DocID;
			this._Connection= connection;
		}
		public String _DocID;
		/**
		 * Not set by the constructor; it stays null unless a caller assigns it.
		 */
		public Relationship _relM1;
		public PLMxEntityDef _Connection;
	}
}
