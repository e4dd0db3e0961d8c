package com.lanvebex.vplm.modeler.catalog.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.data.stream.PLMxByteData;
import com.lanvebex.vplm.data.stream.PLMxStreamException;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreDictionaryServices;
import com.lanvebex.vplm.modeler.PLMxCatalogSecurityToken;
import com.lanvebex.vplm.modeler.PLMxRefInstanceTemplate;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.catalog.interfaces.ICatalogOperations;
import com.lanvebex.vplm.modeler.catalog.interfaces.PLMxCatalogAttribute;
import com.lanvebex.vplm.modeler.catalog.interfaces.PLMxCatalogAttributeLog;
import com.lanvebex.vplm.modeler.catalog.interfaces.PLMxCatalogAttributeValue;
import com.lanvebex.vplm.modeler.catalog.util.VPLMCatalogTraceUtil;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.operation.PLMxOperation;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;
import com.lanvebex.vplm.operation.PLMxOperationCreateRef;
import com.lanvebex.vplm.operation.PLMxOperationCreateRefInst;
import com.lanvebex.vplm.operation.PLMxOperationCreateRep;
import com.lanvebex.vplm.operation.PLMxOperationCreateRepInst;
import com.lanvebex.vplm.operation.PLMxOperationUpdateAttributes;
import com.matrixone.client.fcs.FcsClient;
import com.matrixone.fcs.mcs.Checkout;
import com.matrixone.jsystem.util.UUID;
import com.matrixone.jsystem.xml.Factory;
import com.matrixone.jsystem.xml.IWriter;
import com.matrixone.vplmintegrationitf.util.VPLMxIntegrationPublicUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.FcsSupport;
import matrix.db.FileList;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * PLMxCatalog API class
 * 
 * This class implement the Catalog API
 */

public class PLMxCatalog extends PLMCoreAbstractModeler implements ICatalogOperations, IPLMCoreExpand {

    private static final String _sIdAttrName = "PLM_ExternalID";
    private static final String _sUsageAttrName = "V_usage";

    /**
     * Removes the '-' and '_' separators of an UUID.
     */
    private static String reformatUUID(String m1ID) {
        StringBuffer buffer = new StringBuffer();
        // StringTokenizer treats each '-' and '_' as a delimiter and never returns empty tokens,
        // so joining the tokens drops every separator, including runs of them: "ab-cd__ef" becomes
        // "abcdef". A null ID throws from the tokenizer constructor, and the exception goes to the
        // caller.
        StringTokenizer tokenizer = new StringTokenizer(m1ID, "-_");
        while (tokenizer.hasMoreTokens())
            buffer.append(tokenizer.nextToken());
        return buffer.toString();
    }

    /**
     * Converts the hexadecimal digits of an UUID into 16 bytes.
     */
    private static byte[] getBytesFromUUID(String m1ID) {
        // The array starts all zero and is filled two hex digits at a time, so only the first 32
        // characters after stripping are used. For example "0fff..." gives byte 15 and then
        // (byte)255, which is -1.
        byte[] hexBytes = new byte[16];
        String strStripped = reformatUUID(m1ID);
        for (int i = 0; i < 16; i++) {
            try {
                // A stripped string shorter than 32 characters, or a pair that is not hex, throws
                // here. The message is traced, the loop stops, and the bytes not yet filled stay
                // zero, so the caller still gets 16 bytes back.
                String strTemp = strStripped.substring(i*2,i*2 + 2);
                byte k = (byte)Integer.parseInt(strTemp, 16);
                hexBytes[i] = k;
            } catch (Exception e) {
            		VPLMCatalogTraceUtil.trace(e.getMessage());
                break;
            }
        }
        return hexBytes;
    }

    public String getModelerPackageName() {
    		//Doesn't make sense because there is more than 1!
    		return "Doesn't make sense because there is more than 1!";
    	}
	
	/**
	 * Apart from naming the modeler, this string is the source argument of the exception that
	 * deleteRefInstance throws when a deletion is not logged.
	 */
	public String getModelerName() {
		return "Catalog Modeler";
	}

	/**
	 * Answers the base-class hook with the single static token held by PLMxCatalogSecurityToken,
	 * so every catalog modeler instance presents the same token.
	 */
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxCatalogSecurityToken.token;
	}

	/**
	 * Creates a reference of a type given by name, writing V_Id, V_AuthoringProfile and one
	 * type-dependent attribute straight into the caller's Hashtable, so that table changes as a
	 * side effect and must not be null. The entity is created first and then logged as a
	 * PLMxOperationCreateRef. If the log refuses it, the method returns null even though the
	 * entity object was built.
	 */
	private PLMxReferenceEntity createReference(String iReferenceNameToCreate, Hashtable iReferenceAttributes, boolean vplmControl)
	{
		 VPLMCatalogTraceUtil.traceIn("PLMxCatalog.createReference old");
		 // V_Id is a fresh UUID with its '-' and '_' removed, so it holds hex digits only. That is
		 // the form getBytesFromUUID parses when createInstance derives V_IdLibraryOwner from a
		 // library's V_Id.
		 iReferenceAttributes.put("V_Id", reformatUUID(UUID.getNewUUIDString())); 
		 iReferenceAttributes.put("V_AuthoringProfile",new Integer(1));
		 
		// specific case for LibraryReference type 
		Boolean bFalse = new Boolean(false);
		// Library types get Environment "VPLM". Every other type starts with V_HasDescriptions
		// false, which classifyReference and classifyDocument set to true and the unclassify
		// methods set back to false.
		if (PLMDictionaryServices.isSpecializationOf(iReferenceNameToCreate, "ENOCLG_LIBRARY"))
		 {
			 iReferenceAttributes.put("Environment","VPLM");
		 }
		 else
			 iReferenceAttributes.put("V_HasDescriptions", bFalse);

		 PLMxReferenceEntity  createdReference = createPLMReferenceEntity(iReferenceNameToCreate, iReferenceAttributes, vplmControl);
		 
		 PLMxOperationCreateRef plmxOperationCreateReference = new PLMxOperationCreateRef(createdReference);

		 if(addInLog(plmxOperationCreateReference))
		 {
			 VPLMCatalogTraceUtil.traceOut("PLMxCatalog.createReference entity");
			 return createdReference;
		 }
		 else
		 {
			 VPLMCatalogTraceUtil.traceOut("PLMxCatalog.createReference null");
			 return null;
		 }
	}

	 /**
	  * The public entry point always passes vplmControl false to the private overload.
	  */
	 @Override
	 public PLMxReferenceEntity createReference(String iReferenceNameToCreate, Hashtable iReferenceAttributes)
	 {
		 return createReference(iReferenceNameToCreate, iReferenceAttributes, false);
	 }

	 /**
	  * Dictionary-typed variant: it stamps the same attributes, checks the context, type and
	  * package name, settles the policy on the template context, then builds the entity from a
	  * PLMxReferenceTemplate instead of from the type name. Unlike the string overload, it does
	  * not create or log a PLMxOperationCreateRef. Any exception, including the
	  * PLMxModelerException instances raised inside the try, is replaced by a PLMxModelerException
	  * reading "Reference Template creation failed", with the cause attached.
	  */
	 private PLMxReferenceEntity createReference(IPLMDictionaryPublicClassItf iReferenceNameToCreate, IPLMTemplateContext VPLMCtx, Hashtable iReferenceAttributes, boolean vplmControl)throws PLMxModelerException
	 {
		 VPLMCatalogTraceUtil.traceIn("PLMxCatalog.createReference new");
		 iReferenceAttributes.put("V_Id", reformatUUID(UUID.getNewUUIDString())); 
		 iReferenceAttributes.put("V_AuthoringProfile",new Integer(1));

		 /**
		  *  specific case for LibraryReference type 
		  */
		 Object nulObject = null;
		 PLMxReferenceEntity PLMxReferenceEntity = null;
		 try
		 {
			 Context ctx = (Context)VPLMCtx.getExecuteRuleCtx();
			 // The dictionary class is tested against ENOCLG_LibraryReference, while the string
			 // overload asks PLMDictionaryServices about ENOCLG_LIBRARY. Both lead to the same
			 // Environment versus V_HasDescriptions choice.
			 if (iReferenceNameToCreate.isKindOf(ctx, "ENOCLG_LibraryReference"))
			 {
				 iReferenceAttributes.put("Environment","VPLM");
			 }
			 else
				 iReferenceAttributes.put("V_HasDescriptions", new Boolean(false));
			 /**
			  * Contract
			  */
			 if(ctx == null)
			 {
				 throw new PLMxModelerException("PLMxCatalog", "Context null");
			 }
			 if(iReferenceNameToCreate == null)
			 {
				 throw new PLMxModelerException("PLMxCatalog", "Type null");
			 }
			 String iTypeName=iReferenceNameToCreate.getName();
			 String iPackageName = iReferenceNameToCreate.getPackageName(ctx);
			 if(iPackageName == null)
			 {
				 throw new PLMxModelerException("PLMxCatalog", "PackageName null");
			 }

			 // CheckOrSetPolicy either returns the policy already on VPLMCtx or computes one and
			 // stores it on VPLMCtx. This happens before createTemplate is handed that same
			 // context.
			 String newObjectPolicy=CheckOrSetPolicy(iReferenceNameToCreate, VPLMCtx);		 				 				 

			 // A null template from the factory is turned into "createTemplate failed", which the
			 // catch below then wraps like any other failure.
			 PLMxReferenceTemplate template = (PLMxReferenceTemplate)PLMxTemplateFactory.createTemplate(iReferenceNameToCreate, VPLMCtx);
			 if(null != template)
			 {
				 // The template gets its own shallow copy of the attributes. The caller's table
				 // keeps the stamped V_Id, V_AuthoringProfile and type-dependent entries.
				 Hashtable iReferenceAttributes2 = new Hashtable();
				 iReferenceAttributes2.putAll(iReferenceAttributes);
				 
				 String pathNormalizedName="";
				 int pathLength=0;
				 String ExternalName =(String) iReferenceAttributes.get("PLM_ExternalID");
				 if(ExternalName == null || ExternalName.isEmpty())
				 {				
					 int nb=1;
					 String ID=reformatUUID(UUID.getNewUUIDString());		
				 }
				 
				 //encode the attribute
				 template.setVPLMControl(vplmControl);
                   		 template.setAttributes(iReferenceAttributes2);
               
				 				 
				 PLMxReferenceEntity =  createPLMReferenceEntity(template);
			 }
			 else
			 {
				 throw new PLMxModelerException("PLMxCatalog", "createTemplate failed");

			 }
		 }
		 catch (Exception e) {
			 e.printStackTrace();
			 throw new PLMxModelerException(e,"PLMxCatalog", "Reference Template creation failed");
			 
		 }
		 VPLMCatalogTraceUtil.traceOut("PLMxCatalog.createReference 0NewEntity");

		 return PLMxReferenceEntity;
	 }

	/**
	 * Any exception from the typed overload is swallowed after a console line, so callers get null
	 * for both a failed creation and a caught error and must test the result.
	 */
	@Override
	public PLMxReferenceEntity createReferenceNewTyping(IPLMDictionaryPublicClassItf iReferenceNameToCreate, IPLMTemplateContext VPLMCtx, Hashtable iReferenceAttributes)
	{
		PLMxReferenceEntity  createdReference = null;
		try {
			createdReference = createReference(iReferenceNameToCreate, VPLMCtx, iReferenceAttributes, false);
		}
		catch(Exception e) {
			System.out.println("<<PLMxCatalog .createReferenceNewTyping catch");
		}
		return createdReference;
	}
	
	/**
	 * Used by publishKeywords when the container has no representation yet. It creates an
	 * ENOCLG_CLASS representation that carries the given streams, then instantiates it under
	 * referenceEntity. Both objects get a fresh UUID string as PLM_ExternalID, and the
	 * representation, not the instance, is returned.
	 */
	private PLMxRepresentationEntity addRepresentation(PLMxReferenceEntity referenceEntity, List inputStreams, boolean vplmControl)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.addRepresentation");
		PLMxRepresentationEntity createdRepRef = null;

		 // add a representation
                Hashtable repAttrib=new Hashtable(1);
                String id = UUID.getNewUUIDString();
                repAttrib.put("PLM_ExternalID",id);
                // The public createRepReference wrapper runs with vplmControl true and returns
                // null on failure. Only the following createRepInstance call uses the caller's
                // vplmControl.
                createdRepRef = createRepReference("ENOCLG_CLASS", repAttrib, inputStreams);

                // add a representation instance
                Hashtable repInstAttribute=new Hashtable(1);
                id = UUID.getNewUUIDString();
                repInstAttribute.put("PLM_ExternalID",id);
                createRepInstance(referenceEntity,createdRepRef,repInstAttribute, vplmControl);

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.addRepresentation");
		return createdRepRef;
	}
	
	/**
	 * Attaches a child reference under a parent and copies identifiers down: V_IdFather and
	 * V_IdNamingSpace take the parent's V_Id, and V_IdLibraryOwner comes from the parent. Example:
	 * under library L with V_Id "a1b2...", class C gets owner bytes parsed from that hex. Class D
	 * under C gets C's owner bytes, which are L's, so the whole tree shares the library owner. It
	 * returns null when the instance attributes are null, when any step throws, or when the
	 * creation log is refused.
	 */
	private  PLMxRefInstanceEntity createInstance(PLMxReferenceEntity ParentReference, PLMxReferenceEntity ChildReference, Hashtable iRefInstanceAttributes, boolean vplmControl)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.createInstance old");
		PLMxRefInstanceEntity createdRefInstance = null;
		
		try {

			if(iRefInstanceAttributes!=null)
			{
				// Set V_IdLibraryOwner in the child reference
	
				Vector attributesToGet = new Vector();
				Hashtable currentRetrievedAttributes = null;
				Hashtable mapObject = new Hashtable();
	
		        // A library parent is its own owner, so its V_Id text is parsed into the 16 owner
		        // bytes. The else branch copies the parent's existing owner bytes unchanged.
		        if (PLMDictionaryServices.isSpecializationOf(ParentReference, "ENOCLG_LIBRARY"))
		        {
		        	mapObject.put(ParentReference,ParentReference);
		        	attributesToGet.add("V_Id"); 
		        	currentRetrievedAttributes=ParentReference.getAttributes();
		        	if (currentRetrievedAttributes.isEmpty())
		        	{
		        		// The server is read only when the loaded parent has no attributes at all.
		        		// getProperties(Hashtable, List) returns a table keyed by the same entity
		        		// objects, so get(ParentReference) selects this parent's values.
		        		currentRetrievedAttributes= (Hashtable)getProperties(mapObject, attributesToGet).get(ParentReference);
		        	}

		        String V_Id_Parent =(String) currentRetrievedAttributes.get("V_Id");
		        ChildReference.updateAttribute("V_IdLibraryOwner",getBytesFromUUID(V_Id_Parent) );
		        ChildReference.updateAttribute("V_IdFather", V_Id_Parent) ;
		        ChildReference.updateAttribute("V_IdNamingSpace", V_Id_Parent) ;
		        }
		        else {
		        	mapObject.put(ParentReference,ParentReference);
		        	attributesToGet.add("V_Id"); 
		        	attributesToGet.add("V_IdLibraryOwner"); 
		        	currentRetrievedAttributes=ParentReference.getAttributes();
		        	if (currentRetrievedAttributes.isEmpty())
		        	{
		        		currentRetrievedAttributes= (Hashtable)getProperties(mapObject, attributesToGet).get(ParentReference);
		        	}

		        	byte[] V_Id_Library = (byte[])currentRetrievedAttributes.get("V_IdLibraryOwner");
			        ChildReference.updateAttribute("V_IdLibraryOwner",V_Id_Library );
			        String V_Id_Parent =(String) currentRetrievedAttributes.get("V_Id");
			        ChildReference.updateAttribute("V_IdFather", V_Id_Parent) ;
			        ChildReference.updateAttribute("V_IdNamingSpace", V_Id_Parent) ;
		        }
	
				// The attribute update is logged before the instance is created. The modified list
				// is cleared only if the log accepts it, so a refused update leaves the changes
				// pending on the child.
				PLMxOperationUpdateAttributes plmxOperationUpdateAttributes= new PLMxOperationUpdateAttributes(ChildReference);
				if(addInLog( plmxOperationUpdateAttributes ))
				{
					ChildReference.clearModifiedAttributesList();
				}
				
				
				// The instance is built whether or not the update was logged. Only a refused
				// creation log makes the method fall through to null.
				createdRefInstance = createPLMReferenceInstanceEntity(ParentReference, ChildReference, iRefInstanceAttributes, vplmControl);
				
				PLMxOperationCreateRefInst plmxOperationCreateRefInst=new PLMxOperationCreateRefInst(createdRefInstance);
				if(addInLog(plmxOperationCreateRefInst))
				{
					VPLMCatalogTraceUtil.traceOut("PLMxCatalog.createInstance entity");
					return createdRefInstance;
				}
			}
		} catch (Exception e) 
			{
			 	VPLMCatalogTraceUtil.traceOut("PLMxCatalog.createInstance catch");
            }
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.createInstance null");
            return null;
	}

	@Override
	public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity ParentReference, PLMxReferenceEntity ChildReference, Hashtable iRefInstanceAttributes)
	{
		 return createInstance( ParentReference, ChildReference, iRefInstanceAttributes, false);
	}
	
	/**
	 * Template-based variant. It resolves the child's dictionary class, builds an instance
	 * template, strips V_TreeOrder into a number, resolves the parent's class to choose the
	 * identifier rules, logs the child update, and creates the instance under the parent's PLM
	 * identifier. Every exception, including those thrown inside, becomes a PLMxModelerException
	 * reading "Instance creation failed", with the cause attached.
	 */
	private  PLMxRefInstanceEntity createInstance(PLMxReferenceEntity ParentReference, PLMxReferenceEntity ChildReference, Hashtable iRefInstanceAttributes, boolean vplmControl, IPLMTemplateContext VPLMCtx)throws PLMxModelerException
	{
			try {
				 Context ctx = (Context)VPLMCtx.getExecuteRuleCtx();
				 /**
				  * contract
				  */
				 if(ctx == null)
				 {
					 throw new PLMxModelerException("PLMxCatalog", "Context null");
				 }
	
				String iChildReferenceType = ChildReference.getPLMType();
				// PLM types have the form "custo/type", and only the part after the first '/' is
				// looked up: "A/B" yields "B". A type with no '/' makes substring(0, -1) on the
				// next line throw, which ends in the outer wrap.
				int iChild = iChildReferenceType.indexOf("/");
				iChildReferenceType.substring(0, iChild);
				String sChildTypeName = iChildReferenceType.substring(iChild + 1);

				IPLMDictionaryPublicItf dico= (new IPLMDictionaryPublicFactory()).getDictionary();
				PLMxRefInstanceTemplate templateInstance;
				try {
							IPLMDictionaryPublicClassItf allClassChild = dico.getClass(ctx, sChildTypeName);
							if (allClassChild == null)
							{
									throw new PLMxModelerException("PLMxCatalog", "dico.getClass failed");

							}
	
							// The instance template is built from a dictionary instance created
							// for the child's class name, together with the child, the parent and
							// the template context.
							templateInstance=(PLMxRefInstanceTemplate)PLMxTemplateFactory.createInstanceTemplate(dico.createInstanceFromType(ctx, allClassChild.getName(), null), ChildReference, ParentReference , VPLMCtx);
				}
				catch (MatrixException e) {
							e.printStackTrace();
							throw new PLMxModelerException("PLMxCatalog", "dico failed");
	
				}

				// copy of the attributes without V_TreeOrder, whose value gives the tree order
				Hashtable iRefInstanceAttributes2 =new Hashtable();
				iRefInstanceAttributes2.putAll(iRefInstanceAttributes);
				// The tree order defaults to 1. "2.5" gives 2.5 and an empty string keeps 1, while
				// text that is not a number throws NumberFormatException and ends in the wrap. The
				// key is removed in both non-null cases, so V_TreeOrder never reaches the template
				// as an attribute.
				double sTreeOrder=1;
				String sTreeOrderName="V_TreeOrder";
				String treeOrder=(String)iRefInstanceAttributes2.get(sTreeOrderName);
				if(treeOrder!=null)
				{
					if(!treeOrder.equals(""))
					{
						sTreeOrder=Double.parseDouble(treeOrder);									  
					}
					iRefInstanceAttributes2.remove(sTreeOrderName);
				}
	
				PLMxReferenceEntity t=null;
	
				/**
				 *  update V_IdLibraryOwner, V_IdFather and V_IdNamingSpace of the child
				 */
		        Hashtable retrievedAttributes = null;
		        Vector attributesToGet = new Vector();
	
		        // Get the Class representing Parent from dictionary
				String fatherType = ParentReference.getPLMType();
				int temp = fatherType.indexOf("/");
				// Same "custo/type" split as for the child. The parent's short name selects the
				// dictionary class whose kind decides the branch below.
				String sShortTypeName = fatherType.substring(temp + 1);
	
				IPLMDictionaryPublicClassItf fatherClass = dico.getClass(ctx, sShortTypeName);
				if (fatherClass == null)
				{
					throw new Exception("Catalog - dico.getClass for father failed");
				}
	
		        Hashtable mapObject = new Hashtable();
	        	mapObject.put(ParentReference,ParentReference);
	
				if (fatherClass.isKindOf(ctx, "ENOCLG_LibraryReference"))
				{
					t = ChildReference;
					attributesToGet.add("V_Id");
					
		        	retrievedAttributes=ParentReference.getAttributes();
		        	// Unlike the older createInstance, the server is also read when the loaded
		        	// table lacks V_Id, not only when it is empty.
		        	if(retrievedAttributes.isEmpty()||retrievedAttributes.get("V_Id")==null)
		        		retrievedAttributes = (Hashtable)getProperties(mapObject, attributesToGet).get(ParentReference);
	
					String V_Id_Library = (String) retrievedAttributes.get("V_Id");
					byte[] tmpByte = getBytesFromUUID(V_Id_Library);
					
					t.updateAttribute("V_IdLibraryOwner", tmpByte);
					t.updateAttribute("V_IdFather", V_Id_Library);
					t.updateAttribute("V_IdNamingSpace", V_Id_Library);
				}
				else
				{
					t = ChildReference;
					attributesToGet.add("V_Id");
					attributesToGet.add("V_IdLibraryOwner");
					retrievedAttributes=ParentReference.getAttributes();
					// values missing on the loaded parent are read from the server
					byte[] V_Id_Library =null;
					String V_Id=null;
					Hashtable retrievedAttributes2=null;
					// The server is read only if the loaded table is empty or lacks either value.
					// When neither is missing, retrievedAttributes2 stays null, but the else
					// branches below are then never taken, because each value was found in the
					// loaded table.
					if((retrievedAttributes.isEmpty()) || (retrievedAttributes.get("V_IdLibraryOwner")==null)|| (retrievedAttributes.get("V_Id")==null))
					{
						retrievedAttributes2 = (Hashtable)getProperties(mapObject, attributesToGet).get(ParentReference);
					}
					// V_Library
					V_Id_Library = null;
					if(retrievedAttributes.get("V_IdLibraryOwner")!=null)
					{
						V_Id_Library =(byte[]) retrievedAttributes.get("V_IdLibraryOwner");
					}else{
						V_Id_Library =(byte[]) retrievedAttributes2.get("V_IdLibraryOwner");
					}
					t.updateAttribute("V_IdLibraryOwner", V_Id_Library);
					// V_Id ID of father
					V_Id = null;
					if(retrievedAttributes.get("V_Id")!=null)
					{
						V_Id =(String) retrievedAttributes.get("V_Id");
					}else{
						V_Id =(String) retrievedAttributes2.get("V_Id");
					}
					t.updateAttribute("V_IdFather", V_Id);
					t.updateAttribute("V_IdNamingSpace", V_Id);
				}

				// The child's new identifiers are logged before the instance exists, and the
				// modified list is cleared only when the log accepts them.
				PLMxOperationUpdateAttributes plmxOperationUpdateAttributes= new PLMxOperationUpdateAttributes(t);
				if(addInLog( plmxOperationUpdateAttributes ))
				{
					t.clearModifiedAttributesList();
				}
	
				templateInstance.setVPLMControl(vplmControl);
				templateInstance.setAttributes(iRefInstanceAttributes2);
                // The parent's PLM identifier, despite the variable name, is passed with the
                // parsed tree order to create the instance from the template.
                String plmType = ParentReference.getPLMIdentifier();
                return createPLMReferenceInstanceEntity(templateInstance,plmType, sTreeOrder);
			} catch (Exception e) {
				e.printStackTrace();
				throw new PLMxModelerException(e,"PLMxCatalog", "Instance creation failed");
			}
		
	}

    /**
     * Exceptions from the template path are traced and swallowed, so null here means either a
     * failure or a caught exception.
     */
    @Override
    public PLMxRefInstanceEntity createInstanceNewTyping(PLMxReferenceEntity iParentReference, PLMxReferenceEntity iChildReference, Hashtable iRefInstanceAttributes, IPLMTemplateContext VPLMCtx) 
	 {
		 PLMxRefInstanceEntity createdRefInstance = null;
		 try{
			 createdRefInstance = createInstance(iParentReference, iChildReference, iRefInstanceAttributes, false, VPLMCtx);
		 }
		 catch(Exception e)
		 {
			 VPLMCatalogTraceUtil.trace("WARNING: EXCEPTION CAUGHT LOADING CONNECTIONS");
		 }

		 return createdRefInstance;
	 }
	
	@Override
	public void deleteRefInstance(PLMxRefInstanceEntity iRefInstanceToDelete) throws Exception
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.deleteRefInstance");
		try
		{
			// A deletion the session does not log is a failure. Failures are traced and then
			// rethrown, so callers see the declared exception.
			if (!delete(iRefInstanceToDelete))
				throw new PLMxModelerException(getModelerName(), "Deletion not logged");
		}
		catch (Exception e) 
		{
			// On failure the trace is closed with the exception message, and the original
			// exception, not a wrapper, is rethrown.
			VPLMCatalogTraceUtil.traceOut(e.getMessage());
			throw e;
		} 

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.deleteRefInstance");
	}
	
	/**
	 * Fill a List with the PLMId of reference instances of  a IPLMxExpandNode
	 * 
	 * Parse a IPLMxExpandNode tree and fill the list with the PLMId of
	 * each reference instance child of the node.
	 * 
	 * @param iPLMxExpandNode  expand node to analyse
	 * @param outputList 
	 * @throws Exception	 
	 */
	public void fillListOfNodeOfRefInstance(IPLMxExpandNode iPLMxExpandNode, ArrayList outputList) throws Exception  {

			// Walks the tree depth-first in pre-order: a node's PLMID is added before its children
			// are visited. Example: root R with children A (which has child A1) and B gives [R, A,
			// A1, B]. The root itself is included, and a node with a null PLMID is skipped while
			// its children are still visited.
			if (iPLMxExpandNode == null)
				return;

			String classType = iPLMxExpandNode.getVPLMType();
			VPLMCatalogTraceUtil.trace("PLMxCatalog.deleteRefInstance classType = " + classType);
			String classRefNameId =iPLMxExpandNode.getPLMID();
			VPLMCatalogTraceUtil.trace("PLMxCatalog.deleteRefInstance classRefNameId = " + classRefNameId);
			String classRefName =iPLMxExpandNode.getName();
			if (classRefNameId != null)
			{
				VPLMCatalogTraceUtil.trace("PLMxCatalog.deleteRefInstance classRefName = " + classRefName);
				outputList.add(classRefNameId);
			}


			Enumeration children = iPLMxExpandNode.getChildren();

			IPLMxExpandNode plmxExpandNode;
			while (children != null && children.hasMoreElements())
			{
				plmxExpandNode = (IPLMxExpandNode)children.nextElement();
				fillListOfNodeOfRefInstance(plmxExpandNode, outputList);
			}
	}

	/**
	 * Classifies contentObject under ParentReference by creating an ENOCLG_CLASS connection owned
	 * by the parent, with one semantic relation whose path points at contentObject. The connection
	 * gets PLM_ExternalID, V_Id and, when the business object can be read, V_ComponentType. After
	 * a logged creation the parent is marked V_HasDescriptions true. The connection, or null if
	 * its creation log was refused, is returned.
	 */
	@Override
	public PLMxConnectionEntity classifyReference(Context iContext, PLMxReferenceEntity ParentReference, PLMxEntityDef contentObject)
	{

		 Hashtable attributes = new Hashtable(1);
		 Hashtable EntityAttributes = contentObject.getAttributes();
		 String IdName = "";
		 try
		 {
                         // A missing V_Name or revision does not throw here; string concatenation
                         // yields "null". For example "Bolt" and "A" give "Bolt A". The catch runs
                         // only if a value is not a String, and then PLM_ExternalID is used
                         // instead.
                         String Name =(String) EntityAttributes.get("V_Name");
                         String Revision =(String) EntityAttributes.get("revision");
                         IdName =Name+" "+Revision;
		 }
		 catch (Exception ex)
		 {
			IdName =(String) EntityAttributes.get("PLM_ExternalID");
		 }
		 attributes.put("PLM_ExternalID",IdName);
		 // V_Id holds the bytes of the UUID text itself, not the hex parse used by
		 // getBytesFromUUID. writeKeywords and synchronizeKeywords turn it back into text with new
		 // String(bytes), and the text keys the catalog XML items.
		 attributes.put("V_Id",UUID.getNewUUIDString().getBytes()); 
		 
		 
		//compute V_ComponentType
		Vector inputPLMIDVector =new Vector();
		inputPLMIDVector.addElement(contentObject.getPLMIdentifier());
		String [] resIdentifier;
		try {
			//conversion PLMID to M1ID
			resIdentifier = PLMIDtoM1ID(inputPLMIDVector);
			BusinessObject bo = new BusinessObject(resIdentifier[0]);
			bo.open(iContext);
			String name =null;
			String tmpType =PLMIDAnalyser.getTypeName((String)inputPLMIDVector.get(0));
			Integer doctype =new Integer(8);
			
			// The component type is chosen in order: document kinds give 4; otherwise a type name
			// containing "FamilyProxy" gives 7; otherwise dictionary core type 3 gives 9, and
			// anything else gives 8. Any failure in the conversion or the business-object calls is
			// traced, and V_ComponentType is then left out of the attributes.
			if(VPLMxIntegrationPublicUtilities.isKindOf(iContext,bo.getBusinessType(iContext),"DOCUMENTS")
					|| VPLMxIntegrationPublicUtilities.isKindOf(iContext,bo.getBusinessType(iContext),"VPLMtyp/PLMDMTDocument")
					|| VPLMxIntegrationPublicUtilities.isKindOf(iContext,bo.getBusinessType(iContext),"PLMDMTDocument")
					) //BO ="Document"
			{
				doctype =new Integer(4);//bo Document
			}
			else
			{
				if (bo.getTypeName().contains("FamilyProxy"))
					doctype =new Integer(7);//model
				else {
					int dicoType= PLMDictionaryServices.getCoreType(tmpType);
					if(dicoType==3){
						doctype =new Integer(9);//VP
					}
					else{
						doctype =new Integer(8);//Part
					}                                    
				}
			}
			attributes.put("V_ComponentType",doctype);
			bo.close(iContext);
			
		} catch (Exception e) {
			VPLMCatalogTraceUtil.trace(e.getMessage());
		}
		 
		 
		 // A single relation of role "Reference2" on "ENOFLD_Folder" carries the path to
		 // contentObject. getClassifiedReferences and unclassifyReference later read the last
		 // entity of this path.
		 PLMxSemanticRelation[] semanticRelations = new PLMxSemanticRelation[1];
		 semanticRelations[0] = new PLMxSemanticRelation("ENOFLD_Folder","Reference2");
		 semanticRelations[0].setPath(contentObject);

		 // Classification connections are created with vplmControl true.
		 PLMxConnectionEntity connectionEntitie = createConnection("ENOCLG_CLASS",  ParentReference,  attributes,  semanticRelations, true);

			 try {
				 // The parent flag is updated only for a logged connection. Its modified list is
				 // cleared only if the update is logged too, and a failure here is traced without
				 // affecting the returned connection.
				 if (connectionEntitie != null)
				 {
					 ParentReference.updateAttribute("V_HasDescriptions", new Boolean(true));
					 PLMxOperationUpdateAttributes plmxOperationUpdateAttributes = new PLMxOperationUpdateAttributes(ParentReference);
					 if(addInLog( plmxOperationUpdateAttributes ))
					 {
					 	ParentReference.clearModifiedAttributesList();
					 }
				 }
			 }
			 catch (Exception e) {
				 VPLMCatalogTraceUtil.trace(e.getMessage());
			 }

		 return connectionEntitie;
	}

	/**
	 * Builds a connection of the named type, makes ioContent its owner, adds the relations in
	 * array order (a null array adds none), and logs a PLMxOperationCreateConnection. If the log
	 * is refused, null is returned.
	 */
	private  PLMxConnectionEntity createConnection(String ConnectionName, PLMxEntityDef ioContent, Hashtable iConnectionAttributes, PLMxSemanticRelation[] iSemanticRelations, boolean vplmControl)
	{

		
			PLMxConnectionEntity connectionEntitie = createPLMConnectionEntity(ConnectionName, iConnectionAttributes, vplmControl);

			connectionEntitie.setOwner(ioContent);
			for (int iSemanticRelations_Index = 0; (iSemanticRelations != null) && (iSemanticRelations_Index < iSemanticRelations.length) ; iSemanticRelations_Index++)
			{
				connectionEntitie.addRelation(iSemanticRelations[iSemanticRelations_Index]);
			}

			if(addInLog(new PLMxOperationCreateConnection(connectionEntitie) ))
			{
				return connectionEntitie;
			}
			else
			{
				return null;
			}
	
	}
	
	/**
	 * Deletes the loaded ENOCLG_CLASS connection that equals contentObject. The length is taken
	 * before any deletion, so a count of 1 means the parent's only classification was removed, and
	 * V_HasDescriptions is then reset to false and logged. Errors are traced, not thrown.
	 */
	public void unclassifyConnection(PLMxReferenceEntity ParentReference, PLMxConnectionEntity contentObject)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.unclassifyReference");
		
		try {
			Vector peClassification = new Vector();
			
			PLMxConnectionEntity[] connections = null;
			PLMxReferenceEntity _loadedPLMxReference = (PLMxReferenceEntity)getConnections(ParentReference, new String[] {"ENOCLG_CLASS"});
			connections = _loadedPLMxReference.getConnections();
			int leng = connections.length;
			for(int k=0; k<connections.length;k++)
			{
				PLMxConnectionEntity connection = connections[k];
				if(contentObject.equals(connection))
				{
				
					delete(connection);
					if (leng == 1)
					{
						// the last classification has been removed
						ParentReference.updateAttribute("V_HasDescriptions", new Boolean(false));
						PLMxOperationUpdateAttributes plmxOperationUpdateAttributes = new PLMxOperationUpdateAttributes(ParentReference);
						if(addInLog( plmxOperationUpdateAttributes ))
						{
						 	ParentReference.clearModifiedAttributesList();
						}	
					}
				}
			}		
		} catch (Exception e) 
		{
			VPLMCatalogTraceUtil.trace(e.getMessage());
		} 
		 
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.unclassifyReference");
	}

/**
 * Removes every ENOCLG_CLASS connection whose relation path ends at an object with contentObject's
 * PLM identifier. The path end is reopened from the server before comparison. If it cannot be
 * opened, a null comes back, the comparison throws, and the catch stops the scan of the remaining
 * connections. As in unclassifyConnection, the flag reset depends on the connection count taken
 * before deleting.
 */
@Override
public void unclassifyReference(PLMxReferenceEntity ParentReference, PLMxEntityDef contentObject)
{
	VPLMCatalogTraceUtil.traceIn("PLMxCatalog.unclassifyReference");
	
	try {
		Vector peClassification = new Vector();
		PLMxConnectionEntity[] connections = null;
		PLMxReferenceEntity _loadedPLMxReference = (PLMxReferenceEntity)getConnections(ParentReference, new String[] {"ENOCLG_CLASS"});
		connections = _loadedPLMxReference.getConnections();
		int leng = connections.length;
		for(int k=0; k<connections.length;k++)
		{
			PLMxConnectionEntity connection = connections[k];
			PLMxSemanticRelation[] semanticRelation = connection.getRelations();
			
			for (int i=0; i<semanticRelation.length;i++)
			{
				PLMxEntityDef[] entityPath = semanticRelation[i].getPath();
				if(entityPath.length > 0)
				{
					PLMxEntityDef plmxEntityDef = entityPath[entityPath.length-1];//Get the last entity from path
					PLMxEntityDef plmxEntityDef_child = getOpenedObjectsFromServer(plmxEntityDef);
					if(plmxEntityDef_child.getPLMIdentifier().equals(contentObject.getPLMIdentifier()))
					{
					
						delete(connection);
						if (leng == 1)
						{
							// the last classification has been removed
							ParentReference.updateAttribute("V_HasDescriptions", new Boolean(false));
							PLMxOperationUpdateAttributes plmxOperationUpdateAttributes = new PLMxOperationUpdateAttributes(ParentReference);
							if(addInLog( plmxOperationUpdateAttributes ))
							{
							 	ParentReference.clearModifiedAttributesList();
							}	
						}
					}
				}
			}
		}		
	} catch (Exception e) 
	{
		VPLMCatalogTraceUtil.trace(e.getMessage());
	} 
	 
	VPLMCatalogTraceUtil.traceOut("PLMxCatalog.unclassifyReference");
}

/**
 * Maps each ENOCLG_CLASS connection to the last entity of its relation paths, cast to
 * PLMxReferenceEntity. If one connection has several relations with non-empty paths, the last one
 * wins because Hashtable.put replaces the value. A target that is not a reference throws, and the
 * table is returned as far as it was filled.
 */
@Override
public Hashtable getClassifiedReferences(PLMxReferenceEntity ParentReference)
{
	VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getClassifiedReferences");
	Hashtable res = new Hashtable();
	
	try {
		Vector peClassification = new Vector();
		PLMxConnectionEntity[] connections = null;
		PLMxReferenceEntity _loadedPLMxReference = (PLMxReferenceEntity)getConnections(ParentReference, new String[] {"ENOCLG_CLASS"});
		connections = _loadedPLMxReference.getConnections();

		for(int m=0; m<connections.length;m++)
		{
			PLMxConnectionEntity connection = connections[m];
			PLMxSemanticRelation[] semanticRelation = connection.getRelations();
			
			for (int i=0; i<semanticRelation.length;i++)
			{
				PLMxEntityDef[] entityPath = semanticRelation[i].getPath();
				if(entityPath.length > 0)
				{
					PLMxEntityDef plmxEntityDef = entityPath[entityPath.length-1];//Get the last entity from path
					res.put(connections[m], (PLMxReferenceEntity)plmxEntityDef);
				}
			}
		}		
	} catch (Exception e) 
	{
		VPLMCatalogTraceUtil.trace("WARNING: EXCEPTION CAUGHT LOADING CONNECTIONS");
	} 
	 
	VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getClassifiedReferences");
	return res;
}

	/**
	 * Maps each connection to the target string of its entity path. If the loaded reference or its
	 * connection array is null, the trace records it and the next dereference throws into the
	 * outer catch, so the caller gets whatever was collected, possibly an empty table.
	 */
	@Override
	public Hashtable getClassifiedEntities(PLMxReferenceEntity ParentReference)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getClassifiedEntities");
		Hashtable res = new Hashtable();
		
		try {
			Vector peClassification = new Vector();
			PLMxConnectionEntity[] connections = null;
			PLMxReferenceEntity _loadedPLMxReference = (PLMxReferenceEntity)getConnections(ParentReference, new String[] {"ENOCLG_CLASS"});
			if(_loadedPLMxReference == null){
				VPLMCatalogTraceUtil.trace("entity ==null");
			}else {
				VPLMCatalogTraceUtil.trace("entity !=null");
			}
			connections = _loadedPLMxReference.getConnections();
			if(connections == null){
				VPLMCatalogTraceUtil.trace("connections ==null");
			}else {
				VPLMCatalogTraceUtil.trace("connections.length ="+connections.length);
			}
			for(int m=0; m<connections.length;m++)
			{
				PLMxSemanticRelation[] semanticRelation = connections[m].getRelations();
				
				for (int i=0; i<semanticRelation.length;i++)
				{
					PLMxEntityPath entityPath = semanticRelation[i].getEntityPath();
					if(entityPath.length() > 0)
					{
						String ClassifiedEntity = entityPath.getTarget();
						try {
							// If put fails, the connection is mapped to itself, so a value in the
							// result may be a connection instead of a target string.
							res.put(connections[m], ClassifiedEntity);
						}
						catch (Exception ex) 
						{
							VPLMCatalogTraceUtil.trace("WARNING: EXCEPTION CAUGHT OPENING CLASSIFIED OBJECT");
							res.put(connections[m], connections[m]);
						}
					}
				}
			}		
		} catch (Exception e) 
		{
			VPLMCatalogTraceUtil.trace("WARNING: EXCEPTION CAUGHT LOADING CONNECTIONS");
		} 
		 
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getClassifiedEntities");
		return res;
	}

	
/**
 * Returns the raw ENOCLG_CLASS connection array of the loaded parent, or null if loading throws.
 */
public PLMxConnectionEntity[] getClassification(PLMxReferenceEntity ParentReference)
{
	VPLMCatalogTraceUtil.trace("PLMxCatalog.getClassification");
	PLMxConnectionEntity[] connections =null;

	try {
		Vector peClassification = new Vector();
		PLMxReferenceEntity _loadedPLMxReference = (PLMxReferenceEntity)getConnections(ParentReference, new String[] {"ENOCLG_CLASS"});
		connections = _loadedPLMxReference.getConnections();
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getClassification");
	} 
	catch (Exception e) 
	{
		VPLMCatalogTraceUtil.trace("WARNING: EXCEPTION CAUGHT LOADING CONNECTIONS");
	} 
	 
	return connections;
}

/**
 * Loads the parent's connections filtered by the given types and returns the reloaded reference
 * carrying them, or null on failure.
 */
public PLMxReferenceEntity getConnection(PLMxReferenceEntity ParentReference,String[] plmType)
{
	VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getConnection");
	PLMxReferenceEntity ParentReference2 =null;

	try {
		ParentReference2 = (PLMxReferenceEntity)getConnections(ParentReference, plmType);
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getConnection");
	} 
	catch (Exception e) 
	{
		VPLMCatalogTraceUtil.traceOut("WARNING: EXCEPTION CAUGHT LOADING CONNECTIONS");
	} 
	return ParentReference2;
}


	
	/**
	 * A null connection owner is rejected here. Otherwise its PLM identifier is passed on with the
	 * relations.
	 */
	private void addRelationsToConnection(PLMxEntityDef ContainedObject, PLMxSemanticRelation[] iSemanticRelations) throws Exception
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.addRelationsToConnection");

		if(ContainedObject == null)
		{
			throw new Exception("addRelationsOnExistingConnection => input connection is null");
		}

		addRelationsToConnection(ContainedObject.getPLMIdentifier(), iSemanticRelations);

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.addRelationsToConnection");
	}

	/**
	 * An empty relation array is rejected before addRelationsOnExistingConnection is reached; a
	 * null array throws NullPointerException on the length check.
	 */
	private void addRelationsToConnection(String strIdConnection, PLMxSemanticRelation[] iSemanticRelations) throws Exception
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.addRelationsToConnection");

		if(iSemanticRelations.length <= 0)
		{
			throw new Exception("addRelationsOnExistingConnection => SemanticRelation array is empty");
		}

		addRelationsOnExistingConnection(strIdConnection, iSemanticRelations);		

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.addRelationsToConnection");
	}




 /**
  * Public wrapper that creates the representation with vplmControl true. Any exception is traced
  * and turned into a null result.
  */
 public PLMxRepresentationEntity createRepReference(String VPLM_ComponentType, Hashtable RepAttribute, List inputstreams) {

		VPLMCatalogTraceUtil.trace("PLMxCatalog.createRepReference 1");
		PLMxRepresentationEntity createdRepresentationReference= null;
 
		try {

			createdRepresentationReference = createRepReference(VPLM_ComponentType, RepAttribute, inputstreams,true);
			
		} catch (Exception e) {
			VPLMCatalogTraceUtil.trace("WARNING: EXCEPTION CAUGHT CREATING REPRESENTATION");				
        }

        return createdRepresentationReference;
	}


	/**
	 * Builds one PLMxByteData stream from a local file and creates a representation from it. The
	 * stream type is the text after the last '.': "parts.xml" gives "xml", while a name without
	 * '.' gives the whole name because lastIndexOf returns -1. File-not-found and I/O errors are
	 * traced and rethrown.
	 */
	public PLMxRepresentationEntity createRepReference( String VPLM_ComponentType, Hashtable RepAttribute, String FileName, int fileType) throws Exception {

		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.createRepReference 2");
		PLMxRepresentationEntity createdRepresentationReference= null;
		File originalFile = null;
		List streamList = null;
		List inputstreams= null;
		byte[] dataBuffer = null;


		try {                                                                                
			VPLMCatalogTraceUtil.trace("createRepReference 2 => creating FileInputStream with file >" + FileName + "<"); 

			String strM1_FileType = FileName.substring(FileName.lastIndexOf(".")+1);
			VPLMCatalogTraceUtil.trace("createRepReference 2 => file type >" + strM1_FileType + "<");
			// get local file
			originalFile = new File(FileName);
			FileInputStream fis = new FileInputStream(originalFile);
			// The buffer is sized from File.length cast to int, so the whole file is held in
			// memory. A length above Integer.MAX_VALUE wraps in the cast.
			dataBuffer = new byte[(int)originalFile.length()];
			VPLMCatalogTraceUtil.trace("createRepReference 2 => created byte[] of size: " + dataBuffer.length);
			//read data into a byte array                                                
			VPLMCatalogTraceUtil.trace("createRepReference 2 => reading fis into byte[]");
			try {
				// The stream is closed in finally, even when read throws, before the exception
				// reaches the catches below.
				fis.read(dataBuffer);
			} finally {
				fis.close();
			}

			inputstreams = new ArrayList(1);
			VPLMCatalogTraceUtil.trace("createRepReference 2 => creating PLMxByteData and storing in a List");

			VPLMCatalogTraceUtil.trace("Creating PLMxByteData( '" + strM1_FileType + "', byte[" + dataBuffer.length + "]");
			PLMxByteData theData = new PLMxByteData(strM1_FileType, dataBuffer); 
			if(theData == null)
				VPLMCatalogTraceUtil.trace("FAILED to create PLMxByteData obj");
			inputstreams.add(theData);
		} catch (FileNotFoundException e) {         
			VPLMCatalogTraceUtil.trace("createRepReference 2 => File (" + FileName + ") not found....");                                                                       
			VPLMCatalogTraceUtil.traceOut( e.getMessage() );                             
			throw e;
		} catch (IOException e) {                   
			VPLMCatalogTraceUtil.trace("createRepReference 2 =>IOException reading from file (" + FileName + ")"); 
			VPLMCatalogTraceUtil.traceOut( e.getMessage() );                             
			throw e;
		}                                                                            

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.createRepReference 2");
		// The file overload also creates the representation with vplmControl true.
		return createRepReference(VPLM_ComponentType, RepAttribute, inputstreams,true);
	}
                			       
	
	

	 /**
	  * Creates the representation entity, attaches each list element as an IPLMStreamData in list
	  * order, and logs a PLMxOperationCreateRep. A list element of another type throws
	  * ClassCastException, and a null list throws before any stream is added. A refused log
	  * returns null.
	  */
	 private PLMxRepresentationEntity createRepReference(String VPLM_ComponentType, Hashtable RepAttribute, List inputstreams, boolean vplmControl) throws Exception 
	 {

		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.createRepReference 3");
		VPLMCatalogTraceUtil.trace("createRepReference 3 => Custo that is being used: "+ VPLM_ComponentType);
		PLMxRepresentationEntity createdRepresentationReference= createPLMRepresentationEntity(VPLM_ComponentType, RepAttribute, vplmControl);


		int iLoopCount = 0;                                                                                                                                                                        
		VPLMCatalogTraceUtil.trace("createRepReference 3 =>  Adding data stream to representation");
		for(Iterator iter = inputstreams.iterator();iter.hasNext();) { 
			VPLMCatalogTraceUtil.trace("DWP iter count: " + iLoopCount + ".");
			IPLMStreamData dataBuffer = (IPLMStreamData)iter.next();
			createdRepresentationReference.addDataStream(dataBuffer);
			iLoopCount++;
		}

		VPLMCatalogTraceUtil.trace("createRepReference 3 =>  End adding data stream");

		PLMxOperationCreateRep plmxOperationCreateRep= new PLMxOperationCreateRep(createdRepresentationReference);

		if(addInLog(plmxOperationCreateRep))
		{
			VPLMCatalogTraceUtil.trace("createRepReference 3 =>  Added to session log");
			return createdRepresentationReference;
		}
		else
		{
			VPLMCatalogTraceUtil.trace("createRepReference 3 =>  Add to session log FAILED");
			VPLMCatalogTraceUtil.traceOut("PLMxCatalog.createRepReference 3");
			return null;
		}

	}



	
	/**
	 * Finds the core-access modeler by name and asks it for the stream storage of the given type,
	 * keyed by the representation's PLM identifier. A null representation is rejected before any
	 * lookup.
	 */
	public PLMxStreamStorage getStreamsFromRepReference(PLMxRepresentationEntity iRepresentationToOpen, String streamType) throws Exception 	
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getStreamsFromRepReference");

		if (iRepresentationToOpen == null)
		{
			throw new Exception("getStreamsFromRepReference input representation is null!");
		}

		IPLMxCoreAccess modelerAccess = (IPLMxCoreAccess)getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");

		PLMxStreamStorage plmxStreamStorage = modelerAccess.getAssociatedStream(iRepresentationToOpen.getPLMIdentifier(), streamType);

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getStreamsFromRepReference");
		return plmxStreamStorage;
	}



	/**
	 * Creates an ENOCLG_KEYWORD reference whose PLM_ExternalID and V_KeywordId are both the
	 * attribute's VPLMNameId and whose V_KeywordType is its VPLM type. The creation is logged
	 * without checking the result. The reference is then recorded under that id in the
	 * PLMxCatalogAttributeLog kept in hashtableDicoKeywords as "Catalog_Log", which is created on
	 * first use, so the same table can serve later calls. On failure the id and message are traced
	 * and null is returned.
	 */
	private PLMxReferenceEntity createKeywordReference(PLMxReferenceEntity ParentReference, PLMxCatalogAttribute Attribute, Hashtable hashtableDicoKeywords, String[] nameValueToFind, Hashtable removedkeywordRef)
	{	
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.createKeywordReference");
		PLMxReferenceEntity keywordReferenceEntity = null;
		
		String V_KeywordID = Attribute.getVPLMNameId();
		try
		{

			Hashtable REPO_retrievedAttributes = new Hashtable();			
			Hashtable REPOtAttributes = new Hashtable(1);
			REPOtAttributes.put("PLM_ExternalID",V_KeywordID);
			REPOtAttributes.put("V_KeywordId",V_KeywordID);
			REPOtAttributes.put("V_KeywordType",Attribute.getVPLMType());
			keywordReferenceEntity =createPLMReferenceEntity("ENOCLG_KEYWORD",REPOtAttributes, false);
			
			PLMxOperationCreateRef plmxOperationCreateReference = new PLMxOperationCreateRef(keywordReferenceEntity);
			addInLog(plmxOperationCreateReference);
			
			PLMxCatalogAttributeLog log = (PLMxCatalogAttributeLog)hashtableDicoKeywords.get("Catalog_Log");
			if(log == null)
			{
				log = new PLMxCatalogAttributeLog();
				hashtableDicoKeywords.put("Catalog_Log",log);
			}
			
			if(log != null)
			{
				log.AddAttribute(keywordReferenceEntity, V_KeywordID);
			}
			return keywordReferenceEntity;
		}
		catch (Exception e) 
		{
			VPLMCatalogTraceUtil.trace("Fail to create a Keyword reference " + V_KeywordID);
			VPLMCatalogTraceUtil.trace(e.getMessage());
			
			VPLMCatalogTraceUtil.traceOut("PLMxCatalog.createKeywordReference");
			return null;
		}
	}
	
	/**
	 * Instantiates a keyword reference under the parent without a template, using a fresh UUID as
	 * PLM_ExternalID. The creation is logged without checking the result, and the entity is
	 * returned either way.
	 */
	private PLMxRefInstanceEntity createKeywordInstance(PLMxReferenceEntity ParentReference, PLMxReferenceEntity ChildReference, String[] nameValueToFind, Hashtable removedkeywordRef)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.createKeywordInstance");
		PLMxRefInstanceEntity keywordInstanceEntity=null;
		
		/**
		 * do not use template
		 * 
		 */
		Hashtable iRefInstanceAttributes = new Hashtable(1);
		String id = UUID.getNewUUIDString();
		iRefInstanceAttributes.put("PLM_ExternalID",id);		
		keywordInstanceEntity= createPLMReferenceInstanceEntity(ParentReference, ChildReference, iRefInstanceAttributes, false);

                PLMxOperationCreateRefInst plmxOperationCreateRefInst=new PLMxOperationCreateRefInst(keywordInstanceEntity);
                addInLog(plmxOperationCreateRefInst);
                
		VPLMCatalogTraceUtil.trace("Create the keyword instance " + id);
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.createKeywordInstance");
		return keywordInstanceEntity;
	}
	
	/**
	 * Loads the parent's ENOCLG_KEYWORD instances and deletes each one whose referenced PLMID
	 * equals keywordRefInstance, so duplicates are all removed. Any error is traced and the
	 * remaining instances are left as they are.
	 */
	public void removeKeywordInstance(PLMxReferenceEntity ParentReference, String keywordRefInstance, String[] nameValueToFind, Hashtable removedkeywordRefInstance)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.removeKeywordInstance");
		
		try
		{
			String[] types = {"ENOCLG_KEYWORD"};
			
			Vector vRefInstanceToDelete = new Vector();
			PLMxReferenceEntity _loadedPLMxReference = getInstances(ParentReference, types, false);
			PLMxRefInstanceEntity[] pInstances = _loadedPLMxReference.getRefInstances();

			PLMxRefInstanceEntity _loadedPLMxRefInstance = null;
			for(int i=0; i<pInstances.length;i++)
			{
				_loadedPLMxRefInstance = pInstances[i];
				String strRefPLMID = _loadedPLMxRefInstance.getRefPLMIdentifier();
				if (strRefPLMID.equals(keywordRefInstance))
					delete(_loadedPLMxRefInstance);
			}
		}
		catch (Exception e) 
		{
			VPLMCatalogTraceUtil.trace(e.getMessage());
		} 
		
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.removeKeywordInstance");
	}

	/**
	 * Reconciles the keyword instances under the parent with the requested attributes. It expands
	 * one level over ENOCLG_KEYWORD, keeps children whose name matches a requested VPLMName,
	 * deletes the instances of the others, and then creates instances for the attributes still
	 * missing. Example: requested {A, B} with existing keyword children B and C deletes C's
	 * instance, keeps B, and creates A. Errors are traced, and the table passed to
	 * removeKeywordInstance is returned.
	 */
	private Hashtable managePLMAttributes(PLMxReferenceEntity ParentReference, Vector Attributes, Hashtable hashtableDicoKeywords)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.managePLMAttribute");

		Hashtable removedkeywordRef = new Hashtable();
		
		
		try
		{
			Vector vKeywordInstanceToCreate = new Vector();
	
			Hashtable hKeywordInstance = new Hashtable();
	
			PLMxCatalogAttribute Attribute = null;
			int numberOfAttributes = Attributes.size();
			for(int i = 0; i < numberOfAttributes; i++)
			{
				Attribute = (PLMxCatalogAttribute)Attributes.elementAt(i);
				
				vKeywordInstanceToCreate.add(Attribute);
				// The lookup is keyed by VPLMName, so with duplicate names the later attribute
				// answers lookups, while both entries remain in the creation list.
				hKeywordInstance.put(Attribute.getVPLMName(), Attribute);
			}
			
			Hashtable inputExternalIdOfRefFather = new Hashtable();
			Vector attributesToGet = new Vector();
			
			attributesToGet.add("PLM_ExternalID"); 
			inputExternalIdOfRefFather.put(ParentReference, ParentReference);
			Hashtable currentRetrievedAttributesRefFather = ParentReference.getAttributes();
        	// The parent's PLM_ExternalID is read from the server only when the loaded entity has
        	// no attributes. It is passed along in the op arrays.
        	if (currentRetrievedAttributesRefFather.isEmpty())
        	{
        		currentRetrievedAttributesRefFather = (Hashtable)getProperties(inputExternalIdOfRefFather,attributesToGet).get(ParentReference);
        	}
			String refFatherPLMExternalID =(String) currentRetrievedAttributesRefFather.get("PLM_ExternalID");
			String referenceNameId = "'*'";

			String[] typeModeler = {"ENOCLG_KEYWORD"};
	
			// The expansion covers levels 1 to 1 and is limited to the ENOCLG_KEYWORD modeler. A
			// null set skips both the cleanup and the creation below.
			final PLMxJExpandSet expandSets = internalExpand(ParentReference.getPLMIdentifier(), typeModeler, 1, 1);
	        if (expandSets != null)
	        {
				IPLMxExpandNode rootNode = (IPLMxExpandNode)expandSets.getRoot();
				if (rootNode != null)
				{
					String keyRefType = null;
					String keyRefName = null;
					String keyRefNameId = null;
					IPLMxExpandNode plmxExpandNode;
					Enumeration enumeration = rootNode.getChildren();
					while (enumeration != null && enumeration.hasMoreElements())
					{
						plmxExpandNode = (IPLMxExpandNode)enumeration.nextElement();
	
						keyRefType = plmxExpandNode.getVPLMType();
						// Types are compared case-insensitively against the full "custo/type"
						// string, and children of other types are neither kept nor removed.
						if(keyRefType.compareToIgnoreCase("ENOCLG_KEYWORD" + "/" + "ENOCLG_KeywordReference") != 0)
							continue;
						
						VPLMCatalogTraceUtil.trace("PLMxCatalog.managePLMAttribute keyType = " + keyRefType);
						
						keyRefNameId = plmxExpandNode.getPLMID();
						VPLMCatalogTraceUtil.trace("PLMxCatalog.managePLMAttribute keyRefNameId = " + keyRefNameId);
						
						keyRefName = plmxExpandNode.getName();
						// A keyword child without a name can never match, so its instance is
						// removed.
						if(keyRefName != null)
						{
							VPLMCatalogTraceUtil.trace("PLMxCatalog.managePLMAttribute keyRefName = " + keyRefName);
							
							Attribute = (PLMxCatalogAttribute)hKeywordInstance.get(keyRefName);
							if(Attribute == null)
							{
								VPLMCatalogTraceUtil.trace("PLMxCatalog.managePLMAttribute remove keyRefNameId = " + keyRefNameId);
								String [] op = {keyRefName,refFatherPLMExternalID};
								removeKeywordInstance(ParentReference, keyRefNameId, op, removedkeywordRef);
							}
							else
							{
								// A matched attribute already has an instance and is dropped from
								// the creation list. Vector.remove(Object) removes only the first
								// equal element.
								vKeywordInstanceToCreate.remove(Attribute);
							}
						}
						else
						{
							VPLMCatalogTraceUtil.trace("PLMxCatalog.managePLMAttribute remove keyRefNameId = " + keyRefNameId);
							String [] op = {"",refFatherPLMExternalID};
							removeKeywordInstance(ParentReference, keyRefNameId, op, removedkeywordRef);
						}
					}
				}
				int numberOfAttributesToCreate = vKeywordInstanceToCreate.size();
				for(int i = 0; i < numberOfAttributesToCreate; i++)
				{
					Attribute = (PLMxCatalogAttribute)vKeywordInstanceToCreate.elementAt(i);
					String M1NameID = Attribute.getVPLMName();
					
					PLMxReferenceEntity keywordEntity = null;
						
					PLMxCatalogAttributeLog log = (PLMxCatalogAttributeLog)hashtableDicoKeywords.get("Catalog_Log");
					if(log != null)
					{
						keywordEntity = log.GetAttribute(M1NameID);
					}
					
					// A keyword reference is searched in the session's "Catalog_Log" first, so
					// references created earlier with the same table are reused without a query.
					// Only then does a PLMQL search by name run.
					if(keywordEntity == null)
					{
						IPLMxCoreAccess modelerAccess = (IPLMxCoreAccess)getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
						keywordEntity = loadVPLMKeywordReference(modelerAccess, M1NameID);
					}
						
					// With no existing reference, a new one is created and instantiated at once.
					// Otherwise only a new instance is created.
					if(keywordEntity == null)
					{
						String [] op = {Attribute.getM1Name(),refFatherPLMExternalID};
						createKeywordInstance(ParentReference, createKeywordReference(ParentReference, Attribute, hashtableDicoKeywords, op , removedkeywordRef), op, null);
					}
					else
					{
						String [] op = {Attribute.getM1Name(),refFatherPLMExternalID};
						createKeywordInstance(ParentReference, keywordEntity, op, removedkeywordRef);
					}
				}
	        }
		}
		catch (Exception e) 
		{
			VPLMCatalogTraceUtil.trace(e.getMessage());
		} 
		
        VPLMCatalogTraceUtil.traceOut("PLMxCatalog.managePLMAttribute");
		return removedkeywordRef;
	}
	
		/**
		 * Writes the catalog XML: CLGProp (vrs "1", xmlns "KeywordXSD") holds Keys, with one Key
		 * per keyword (nmId, nm, tp, val, hrit), and Items, with one Item per connection (nmId,
		 * nm, nbK) containing one Val per value (nm, val, dft). Example: 2 keywords and 1
		 * connection with 2 values give Keys nbK="2" with 2 Key elements and one Item with 2 Val
		 * elements. Any exception is traced and rethrown as a RuntimeException, which
		 * publishKeywords catches before anything is stored.
		 */
		private Hashtable writeKeywords(OutputStream anOutputStream, PLMxReferenceEntity iContainer, PLMxConnectionEntity[] iContents,Vector modifiableDictionaryKeywords, Hashtable hashtableM1Keywords, Hashtable hashtableDicoKeywords)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.writeKeywords");

		Hashtable removedkeywordRef = new Hashtable();
		
		try
		{
	
			Factory factory = Factory.createInstance("com.matrixone.jsystem.xml.impl.FactoryImpl");
			
			//------------------begin creating the outputstream "writeStartDocument"
	
	        Map params = new HashMap();
	        params.put("CATEncoding",        "UTF-8");
	        params.put("CATSortAttributes",  Boolean.TRUE);
	        params.put("CATIndentationCharacter", new Character('\u0020'));
	        params.put("CATIndentation",     new Integer(2));
	        
			IWriter aCATWriter = factory.createWriter(factory.createOutputSource(anOutputStream), params);
			aCATWriter.writeStartDocument(false);
			VPLMCatalogTraceUtil.trace("writeKeywords : start Document");
			//-----------------start "CLG_name_CLGPROP"
			aCATWriter.writeStartElement("CLGProp");
			VPLMCatalogTraceUtil.trace("writeKeywords : start CLG_name_CLGPROP");
			aCATWriter.writeAttribute("vrs", "1");
			aCATWriter.writeAttribute("xmlns", "KeywordXSD");
			
			//----------------start "CLG_name_KwdList"
			aCATWriter.writeStartElement("Keys");
			VPLMCatalogTraceUtil.trace("writeKeywords : start CLG_name_KwdList");
			
			
			// ---------------start creating KeywordChap
			
			int numberOfAttributes = modifiableDictionaryKeywords.size();
			Hashtable defaultValues = null;
			// Defaults are read from the stream as it is before this write, and only when there
			// are keywords. A null result from getDefaultValuesOfChapter makes every Key value "".
			if(numberOfAttributes > 0)
				defaultValues = this.getDefaultValuesOfChapter(iContainer);
			
			// Keyword instances are reconciled before the XML is emitted, so a failure later in
			// writing can leave instances changed while the stream is not replaced.
			removedkeywordRef = managePLMAttributes(iContainer, modifiableDictionaryKeywords, hashtableDicoKeywords);
			
			// nbK lands on Keys because no child element has been opened since Keys was started.
			aCATWriter.writeAttribute("nbK", String.valueOf(numberOfAttributes));
			VPLMCatalogTraceUtil.trace("writeKeywords : CLG_NBKWD = " + String.valueOf(numberOfAttributes));
			
			
			PLMxCatalogAttribute Attribute = null;
			for(int i = 0; i < numberOfAttributes; i++)
			{
				aCATWriter.writeStartElement("Key");
				VPLMCatalogTraceUtil.trace("writeKeywords : start CLG_name_KwdChap");
				
				Attribute = (PLMxCatalogAttribute)modifiableDictionaryKeywords.elementAt(i);
				aCATWriter.writeAttribute("nmId", Attribute.getVPLMNameId());
				VPLMCatalogTraceUtil.trace("writeKeywords : CLG_NAMEID = " + Attribute.getVPLMNameId());
				aCATWriter.writeAttribute("nm", Attribute.getVPLMName());
				VPLMCatalogTraceUtil.trace("writeKeywords : CLG_NAME = " + Attribute.getVPLMName());
				aCATWriter.writeAttribute("tp", Attribute.getVPLMType());
				VPLMCatalogTraceUtil.trace("writeKeywords : CLG_TYPE = " + Attribute.getVPLMType());
				
				PLMxCatalogAttributeValue defaultValue = null;
				if(defaultValues != null)
					defaultValue = (PLMxCatalogAttributeValue)defaultValues.get(Attribute.getVPLMNameId());
				if(defaultValue != null)
				{
					aCATWriter.writeAttribute("val", defaultValue.getValue());
				}
				else
				{
					aCATWriter.writeAttribute("val", "");
				}
				VPLMCatalogTraceUtil.trace("writeKeywords : CLG_VALUE = ");
				
				// hrit is the inherited flag written as "true" or "false".
				aCATWriter.writeAttribute("hrit", String.valueOf(Attribute.isInheritedAttribute()));
				
				VPLMCatalogTraceUtil.trace("writeKeywords : end CLG_name_KwdChap");
				aCATWriter.writeEndElement();
			}
			//--------------end "KeywordChap"
			VPLMCatalogTraceUtil.trace("writeKeywords : end CLG_name_KwdList");
			aCATWriter.writeEndElement();
			//--------------start "CLG_name_ItemList"
			aCATWriter.writeStartElement("Items");
			VPLMCatalogTraceUtil.trace("writeKeywords : start CLG_name_ItemList");
		
			//-----------------start creating items
			int lenght = iContents.length;
			PLMxConnectionEntity plmxClassification = null;
			
			Vector attributesToGet = new Vector();
			attributesToGet.add("V_Id");
			
			for(int i = 0; i < lenght; i++)
			{
				plmxClassification = iContents[i];
				// get concerned attributes from item
				Hashtable attributes = plmxClassification.getAttributes();
				String strPLMID = plmxClassification.getPLMIdentifier();
				
				//--------------Start:start V_id of item
				aCATWriter.writeStartElement("Item");
				String V_Id = null;
				// The item id is the text of the V_Id bytes, as classifyReference stores them. A
				// connection without V_Id throws here and aborts the document.
				attributes.get("V_Id");
				byte[] tmpBytes = (byte[])attributes.get("V_Id");
				V_Id = new String(tmpBytes);
				VPLMCatalogTraceUtil.trace("writeKeywords : v_Id = " +V_Id);
				
				VPLMCatalogTraceUtil.trace("writeKeywords : start CLG_name_Item");
				aCATWriter.writeAttribute("nmId",V_Id);
						
				VPLMCatalogTraceUtil.trace("writeKeywords : CLG_NAMEID = " + V_Id);
				
				//------------push all attribute values of item 
				Hashtable retrievedAttributes = new Hashtable(1);
				String entityName =(String) attributes.get("PLM_ExternalID");
				aCATWriter.writeAttribute("nm", entityName);
				VPLMCatalogTraceUtil.trace("writeKeywords : CLG_NAME = " + entityName);
				// The item's nbK repeats the keyword count, independent of how many Val elements
				// follow.
				aCATWriter.writeAttribute("nbK", String.valueOf(numberOfAttributes));
				VPLMCatalogTraceUtil.trace("writeKeywords : CLG_NBKWD = " + String.valueOf(numberOfAttributes));
			
					
				// Each connection's PLMID must be a key of hashtableM1Keywords. Otherwise the
				// exception is traced and rethrown, so the unfinished document is not published.
				Vector  vAttributeValue=(Vector)hashtableM1Keywords.get(strPLMID);
					
				int numberOfValue = vAttributeValue.size();
				for(int valueCounter = 0; valueCounter < numberOfValue; valueCounter++)
				{
						
					aCATWriter.writeStartElement("Val");
					VPLMCatalogTraceUtil.trace("writeKeywords : start CLG_name_Value");
						
					// Each Val takes its name from the value's attribute description, then its
					// value and default status, in the order given by the connection's Vector.
					PLMxCatalogAttributeValue Value = (PLMxCatalogAttributeValue)vAttributeValue.elementAt(valueCounter);
						
						
					PLMxCatalogAttribute plmxCatalogAttrib = Value.getAttributeDescription();
					aCATWriter.writeAttribute("nm", plmxCatalogAttrib.getVPLMName());
			
					VPLMCatalogTraceUtil.trace("writeKeywords : CLG_NAME = " + plmxCatalogAttrib.getVPLMName());
						
					
					aCATWriter.writeAttribute("val", Value.getValue());
			
					VPLMCatalogTraceUtil.trace("writeKeywords : CLG_VALUE = " + Value.getValue());
						
					aCATWriter.writeAttribute("dft", Value.getDefaultStatus());
					VPLMCatalogTraceUtil.trace("writeKeywords : CLG_VALUE = " + Value.getValue());
						
						
					aCATWriter.writeEndElement();	
					VPLMCatalogTraceUtil.trace("writeKeywords : end CLG_name_Value");
		
				}// end valueKeywords
				aCATWriter.writeEndElement();
				VPLMCatalogTraceUtil.trace("writeKeywords : end CLG_name_Item");
				
			}// end for item
		
			//--------------end "CLG_name_ItemList"
			aCATWriter.writeEndElement();
			VPLMCatalogTraceUtil.trace("writeKeywords : end CLG_name_ItemList");
			
			//--------------end "CLG_name_CLGPROP"
			aCATWriter.writeEndElement();	// end Catalog
			VPLMCatalogTraceUtil.trace("writeKeywords : end CLG_name_CLGPROP");
			//-------------end doc
			aCATWriter.writeEndDocument();
			VPLMCatalogTraceUtil.trace("writeKeywords : end Document");			
 		}
 		catch (Exception e) 
 		{
 			VPLMCatalogTraceUtil.traceOut(e.getMessage());
 			throw new RuntimeException(e);
 		}
		
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.writeKeywords");
 		return removedkeywordRef;
	}

	/**
	 * Parses the xml stream of the container's first representation in handler mode 0 and returns
	 * the handler's chapter defaults, keyed as writeKeywords looks them up. It returns null when
	 * there is no representation array, and also after any traced failure, including an empty
	 * array, whose index 0 throws.
	 */
	@Override
	public Hashtable getDefaultValuesOfChapter(PLMxReferenceEntity iContainer)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getDefaultValuesOfChapter");

		Hashtable attributeValuesOfChapter = null;
		PLMxRepresentationEntity[] representations = null;
		
		try
		{
			
			representations = getRepresentations(iContainer);

			if(representations != null)
			{
				PLMxStreamStorage streamStorage = getStreamsFromRepReference(representations[0], "xml");
		
				ByteArrayOutputStream aByteArrayOutputStream = new ByteArrayOutputStream();
				
				PLMxCatalogHandler aCATCatalogPropHandler = new PLMxCatalogHandler(0);
				parseCatalogStream(streamStorage, aCATCatalogPropHandler);
				
				attributeValuesOfChapter = aCATCatalogPropHandler.getAttributeValuesOfChapter();
			}
		}
		catch (Exception e) 
		{
			VPLMCatalogTraceUtil.trace(e.getMessage());
		}

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getDefaultValuesOfChapter");
		return attributeValuesOfChapter;
	}

		/**
		 * Returns a table with "Attribute_values" (per-description values from
		 * getAttributeValuesOfDescriptionsWithPLMId) and "Attribute_Declaration" (the declared
		 * attributes). Both come from one mode-0 parse of the first representation's xml stream.
		 * The table is empty when there is no representation or when a failure was traced.
		 */
		@Override
		public Hashtable getKeywordsFromCatalog(PLMxReferenceEntity iContainer)
		{
			VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getKeywordsFromCatalog");

			Hashtable allAttributeValues = new Hashtable();
			PLMxRepresentationEntity[] representations = null;
			
			try
			{

				representations = getRepresentations(iContainer);

				if(representations != null)
				{
					PLMxStreamStorage streamStorage = getStreamsFromRepReference(representations[0], "xml");

					ByteArrayOutputStream aByteArrayOutputStream = new ByteArrayOutputStream();

					PLMxCatalogHandler aCATCatalogPropHandler = new PLMxCatalogHandler(0);
					parseCatalogStream(streamStorage, aCATCatalogPropHandler);

					Hashtable tempValues = aCATCatalogPropHandler.getAttributeValuesOfDescriptionsWithPLMId();
					allAttributeValues.put("Attribute_values", tempValues);
					
					Vector tempAttributes = aCATCatalogPropHandler.getAttributes();
					
					allAttributeValues.put("Attribute_Declaration", tempAttributes);
					
				}
			}
			catch (Exception e) 
			{
				VPLMCatalogTraceUtil.trace(e.getMessage());
			}

			VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getKeywordsFromCatalog");
			return allAttributeValues;
		}

	/**
	 * Parses the catalog XML file checked out from the business object of the first representation.
	 */
		public PLMxCatalogHandler getKeywordsFromCatalogBO(Context ctx, PLMxReferenceEntity iContainer)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getKeywordsFromCatalogBO");

		// The same mode-0 handler is returned in every outcome. After a failure it has simply
		// parsed nothing, so callers cannot tell an empty catalog from an error.
		PLMxCatalogHandler CATCatalogPropHandler = new PLMxCatalogHandler(0);
		IPLMStreamData aStreamData =null;
		PLMxRepresentationEntity[] representations = null;
		
		try
		{

			representations = getRepresentations(iContainer);

			if(representations == null)
			{
				return CATCatalogPropHandler;
			}
				
			PLMxByteData aByteData = null;
			String aStores = "xml";
			
			
			Vector peToConvert = new Vector();
			peToConvert.addElement(representations[0].getPLMIdentifier());
			// The representation's PLMID is converted to an M1 id so its business object can be
			// opened and its files listed.
			String [] resIdentifier = PLMIDtoM1ID(peToConvert);
			
			BusinessObject boToBeExpanded = new BusinessObject(resIdentifier[0]);
			boToBeExpanded.open(ctx);
			int index = 1;

			// Files are listed for the string "1". An empty or null list closes the object and
			// throws, and the outer catch traces that and returns the empty handler.
			FileList f = boToBeExpanded.getFiles(ctx, "" + index);
			if (f == null || f.isEmpty()) 
			{
				boToBeExpanded.close(ctx);
				throw new PLMxStreamException("getKeywordsFromCatalog:Open003", "Storage type[" + aStores +"] not found");
			}

			// only the first file is used
			matrix.db.File aMxF = (matrix.db.File)f.get(0);
			long aFileSize = 0;
			try {
				ArrayList aListofProxy = new ArrayList();
				ByteArrayOutputStream aByteStream = new ByteArrayOutputStream();
				// create object with revision control flag to false.
				aListofProxy.add(new BusinessObjectProxy(boToBeExpanded.getObjectId(), "" + index, aMxF.getName(), false, false));
				// The server checkout produces a ticket whose export string and action URL drive
				// the FcsClient transfer into aByteStream. The user cookie is optional: if it
				// cannot be read it stays null and the transfer is still attempted.
				TicketWrapper tw = Checkout.doItFromServer(ctx, (aListofProxy.size() > 1),
						null, ctx.getSession().getConnectString(), null, aListofProxy,
						false, true);
				String userCookie = null;
				try {
					userCookie = ctx.getSession().getCookieString();
				}catch(Exception e){
		    		VPLMCatalogTraceUtil.trace(e.getMessage());
				}
				FcsClient.checkout(tw.getExportString(), tw.getActionURL(), userCookie, null, new  FcsSupport.AdkOutputStreamSource(aByteStream), ctx.getSession().getConnectString());
				byte[] dataBuffer2 =aByteStream.toByteArray();
				aStreamData = new PLMxByteData(aStores,dataBuffer2);
				
				// parse the checked out bytes
				XMLReader reader = XMLReaderFactory.createXMLReader();
				// External general and parameter entities are switched off on the SAX reader, so
				// the parser does not fetch entity content from outside the checked-out bytes.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setContentHandler(CATCatalogPropHandler);
				reader.setErrorHandler(CATCatalogPropHandler);
				
		        ByteArrayInputStream bais2 = new ByteArrayInputStream(dataBuffer2);
		        
		        reader.parse(new InputSource (bais2));
		        
		        // The business object is closed after a successful parse. The inner catch also
		        // closes it before rethrowing as a PLMxStreamException, which the outer catch only
		        // traces.
		        boToBeExpanded.close(ctx);
			}
			catch (Exception e) 
			{
				boToBeExpanded.close(ctx);
				throw new PLMxStreamException(e, "PLMxStorageProvider:readStream003", "Impossible to checkout the file");
			}
		}
		catch (Exception e) 
		{
			VPLMCatalogTraceUtil.trace(e.getMessage());
		}

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getKeywordsFromCatalogBO");
		
		return CATCatalogPropHandler;
	}

	
	/**
	 * Compares the values of the attributes between the catalog and each connected description.
	 * Returns an Hashtable giving, for each connection PLMID, a Vector with the new value of
	 * each attribute to update, or null when the value is unchanged.
	 */
	@Override
	public Hashtable synchronizeKeywords(PLMxReferenceEntity iContainer, PLMxConnectionEntity[] iContents,Vector modifiableDictionaryKeywords, Hashtable hashtableM1Keywords, Hashtable hashtableDicoKeywords)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.synchronizeKeywords");
		Hashtable hashtableOfKeywordsToUpdate = new Hashtable();
		PLMxRepresentationEntity[] representations = null;
		
		try
		{
	
			representations = getRepresentations(iContainer);

			if(representations != null)
			{
				
				
				Hashtable valuesToDelete = new Hashtable();
								
				PLMxStreamStorage streamStorage = getStreamsFromRepReference(representations[0], "xml");

				ByteArrayOutputStream aByteArrayOutputStream = new ByteArrayOutputStream();

				// Mode 1 is used for synchronization, and its per-description values are read from
				// the same first-representation stream that publishKeywords writes.
				PLMxCatalogHandler aCATCatalogPropHandler = new PLMxCatalogHandler(1);
				parseCatalogStream(streamStorage, aCATCatalogPropHandler);


					Hashtable attributeValuesOfDescriptions = aCATCatalogPropHandler.getAttributeValuesOfDescriptions();
						
					PLMxConnectionEntity plmKeyword;
					
						
					int nPLMConnectionsLength = iContents.length;
					Vector attributesToGet = new Vector();
					attributesToGet.add("V_Id");
					String Valuename = null;
					String V_IdNamingspace = null;
					String strPLMID;


					for(int i = 0; i < nPLMConnectionsLength; i++){
						plmKeyword = iContents[i];
						Hashtable attributes = plmKeyword.getAttributes();
						strPLMID = plmKeyword.getPLMIdentifier();
						// The V_Id bytes are turned back into the text that writeKeywords used as
						// the item id, and that text keys the parsed values. A connection missing
						// from either hashtableM1Keywords or the parsed values throws, the catch
						// traces it, and connections already handled keep their entries.
						byte[] V_ID1 = (byte[]) attributes.get("V_Id");
						V_IdNamingspace = new String(V_ID1);
						Vector hashvalues = (Vector)hashtableM1Keywords.get(strPLMID);
												
						Vector fileValues = (Vector)attributeValuesOfDescriptions.get(V_IdNamingspace);
						int m1valuesSize = hashvalues.size();
						int fileValuesSize = fileValues.size();

						Hashtable attributeVPLMValues = new Hashtable();
						// File values are indexed by M1 name, so a later value with the same M1
						// name replaces an earlier one.
						for(int j = 0; j < fileValuesSize; j++)
						{
							PLMxCatalogAttributeValue fileCatalogAttributeValue = (PLMxCatalogAttributeValue)fileValues.elementAt(j);
							attributeVPLMValues.put(fileCatalogAttributeValue.getAttributeDescription().getM1Name(), fileCatalogAttributeValue);
						}

						Vector attributesToUpdate = new Vector();
						// An entry is added only for M1 values that have a file counterpart.
						// Example: M1 [Len "10", Wid "5"] with file [Len "12"] gives [Len "12"],
						// while file [Len "10"] gives [null]. Positions match hashvalues only when
						// every value is found. compareTo is an exact text compare, so "10" and
						// "10.0" count as different.
						for(int j = 0; j < m1valuesSize; j++)
						{
							PLMxCatalogAttributeValue m1CatalogAttributeValue = (PLMxCatalogAttributeValue)hashvalues.elementAt(j);
							PLMxCatalogAttributeValue fileCatalogAttributeValue = (PLMxCatalogAttributeValue)attributeVPLMValues.get(m1CatalogAttributeValue.getAttributeDescription().getM1Name());
							if(fileCatalogAttributeValue != null)
							{
								VPLMCatalogTraceUtil.trace("synchronizeKeywords : oldValue = " + m1CatalogAttributeValue.getValue());
								VPLMCatalogTraceUtil.trace("synchronizeKeywords : newValue = " + fileCatalogAttributeValue.getValue());

								
								if(m1CatalogAttributeValue.getValue().compareTo(fileCatalogAttributeValue.getValue()) == 0)
								{								
									attributesToUpdate.addElement(null);
								}
								else
								{
									attributesToUpdate.addElement(fileCatalogAttributeValue);
								}
							}
	
						}
						hashtableOfKeywordsToUpdate.put(strPLMID, attributesToUpdate);
					}


			}
 		}
 		catch (Exception e) 
 		{
 			VPLMCatalogTraceUtil.trace(e.getMessage());
 		}
		
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.synchronizeKeywords");
		return hashtableOfKeywordsToUpdate;
	}

	/**
	 * Compares the values of the attributes between the catalog and each connected description.
	 * The catalog values are matched through iKeywordsToUpdate, whose keys are
	 * "<iChapterCompName>:<name>:<type>".
	 * Returns an Hashtable giving, for each connection PLMID, a Vector with the new value of
	 * each attribute to update, or null when the value is unchanged.
	 */
	@Override
	public Hashtable synchronizeKeywords(PLMxReferenceEntity iContainer, PLMxConnectionEntity[] iContents,Vector modifiableDictionaryKeywords, Hashtable hashtableM1Keywords, Hashtable hashtableDicoKeywords , String iChapterCompName, Map<String, String> iKeywordsToUpdate)
	{
		// Variant with a keyword mapping: each file value is kept under iKeywordsToUpdate's value
		// for the key "<iChapterCompName>:<VPLMName>:<VPLMType>". M1 values are then looked up by
		// VPLMName. Null connections are skipped, and a description with no file values gets an
		// empty Vector.
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.synchronizeKeywords ,NotUsed");
		Hashtable hashtableOfKeywordsToUpdate = new Hashtable();
		PLMxRepresentationEntity[] representations = null;

		try
		{

			representations = getRepresentations(iContainer);

			if(representations != null)
			{


				Hashtable valuesToDelete = new Hashtable();

				PLMxStreamStorage streamStorage = getStreamsFromRepReference(representations[0], "xml");

				ByteArrayOutputStream aByteArrayOutputStream = new ByteArrayOutputStream();

				PLMxCatalogHandler aCATCatalogPropHandler = new PLMxCatalogHandler(1);
				parseCatalogStream(streamStorage, aCATCatalogPropHandler);


				Hashtable attributeValuesOfDescriptions = aCATCatalogPropHandler.getAttributeValuesOfDescriptions();

				PLMxConnectionEntity plmKeyword;


				int nPLMConnectionsLength = iContents.length;
				String V_IdNamingspace = null;
				String strPLMID;

				for(int i = 0; i < nPLMConnectionsLength; i++){
					if(iContents[i] != null)
					{
						plmKeyword = iContents[i];
						Hashtable attributes = plmKeyword.getAttributes();
						strPLMID = plmKeyword.getPLMIdentifier();
						byte[] V_ID1 = (byte[]) attributes.get("V_Id");
						V_IdNamingspace = new String(V_ID1);
						Vector hashvalues = (Vector)hashtableM1Keywords.get(strPLMID);

						Vector fileValues = (Vector)attributeValuesOfDescriptions.get(V_IdNamingspace);

						int m1valuesSize = hashvalues.size();
						int fileValuesSize = fileValues.size();

						Hashtable attributeVPLMValues = new Hashtable();
						for(int j = 0; j < fileValuesSize; j++)
						{
							PLMxCatalogAttributeValue fileCatalogAttributeValue = (PLMxCatalogAttributeValue)fileValues.elementAt(j);
							// Example: chapter "Screws" and a file value named "Len" of type
							// "Length" form the key "Screws:Len:Length". If the map sends it to
							// "Len", the value is stored under "Len", and file values without a
							// mapping are ignored.
							String keywordKey = iChapterCompName + ":" + fileCatalogAttributeValue.getAttributeDescription().getVPLMName() + ":" + fileCatalogAttributeValue.getAttributeDescription().getVPLMType();
							if(iKeywordsToUpdate.get(keywordKey) != null)
							{
								attributeVPLMValues.put(iKeywordsToUpdate.get(keywordKey), fileCatalogAttributeValue);
							}
						}

						Vector attributesToUpdate = new Vector();
						if(fileValuesSize > 0)
						{
							for(int j = 0; j < m1valuesSize; j++)
							{
								PLMxCatalogAttributeValue oldCatalogAttributeValue = (PLMxCatalogAttributeValue)hashvalues.elementAt(j);
								PLMxCatalogAttributeValue newCatalogAttributeValue = (PLMxCatalogAttributeValue)attributeVPLMValues.get(oldCatalogAttributeValue.getAttributeDescription().getVPLMName());

								if(newCatalogAttributeValue != null)
								{
									VPLMCatalogTraceUtil.trace("synchronizeKeywords : oldValue = " + oldCatalogAttributeValue.getValue());
									VPLMCatalogTraceUtil.trace("synchronizeKeywords : newValue = " + newCatalogAttributeValue.getValue());


									if(oldCatalogAttributeValue.getValue().compareTo(newCatalogAttributeValue.getValue()) == 0)
									{								
										attributesToUpdate.addElement(null);
									}
									else
									{
										attributesToUpdate.addElement(newCatalogAttributeValue);
									}
								}
								// the attribute may be local: look it up without its qualifier
								else
								{
									// Fallback for qualified names: the text after the first '.'
									// is tried, so "Pkg.Len" is looked up as "Len". A name
									// starting with '.' has index 0 and is not stripped.
									String qualifiedName = oldCatalogAttributeValue.getAttributeDescription().getVPLMName();
									String extractedName = null;
									if(qualifiedName.contains("."))
									{
										int index = qualifiedName.indexOf(".");
										if(index>0)
										{
											extractedName = qualifiedName.substring(index+1);
										}
									}
									if(extractedName!=null)
									{
										PLMxCatalogAttributeValue newLocalAtttributeValue = (PLMxCatalogAttributeValue)attributeVPLMValues.get(extractedName);
										if(newLocalAtttributeValue!=null)
										{
											VPLMCatalogTraceUtil.trace("M1 attribute is local. qualifiedName = " + qualifiedName);
											VPLMCatalogTraceUtil.trace("synchronizeKeywords : oldValue = " + oldCatalogAttributeValue.getValue());
											VPLMCatalogTraceUtil.trace("synchronizeKeywords : newValue = " + newLocalAtttributeValue.getValue());
									
											if(oldCatalogAttributeValue.getValue().compareTo(newLocalAtttributeValue.getValue()) == 0)
											{								
												attributesToUpdate.addElement(null);
											}
											else
											{
												// The replacement value keeps the M1 qualified name
												// but takes the type and inherited flag from the
												// file value, so the caller can match it against its
												// own attribute.
												PLMxCatalogAttribute attr = new PLMxCatalogAttribute(oldCatalogAttributeValue.getAttributeDescription().getVPLMName(), newLocalAtttributeValue.getAttributeDescription().getVPLMType(), newLocalAtttributeValue.getAttributeDescription().isInheritedAttribute());
												PLMxCatalogAttributeValue PLMxAttrVal = new PLMxCatalogAttributeValue(newLocalAtttributeValue.getValue(), attr);
												attributesToUpdate.addElement(PLMxAttrVal);
											}
										}
									}
								}
							} //For Loop on Attributes
						}
						hashtableOfKeywordsToUpdate.put(strPLMID, attributesToUpdate);
					}
				}// For Loop on Connections
			}
		}
		catch (Exception e) 
		{
			VPLMCatalogTraceUtil.trace("PLMxCatalog.synchronizeKeywords ,catch :" + e.getMessage());
		}

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.synchronizeKeywords ,NotUsed");
		return hashtableOfKeywordsToUpdate;
	}


	/**
	 * Same as synchronizeKeywords, the catalog values being read from the business object.
	 */
	public Hashtable synchronizeKeywords(Context ctx, PLMxReferenceEntity iContainer, PLMxConnectionEntity[] iContents,Vector modifiableDictionaryKeywords, Hashtable hashtableM1Keywords, Hashtable hashtableDicoKeywords)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.synchronizeKeywords");
		Hashtable hashtableOfKeywordsToUpdate = new Hashtable();
		
		try
		{
			{
				Hashtable valuesToDelete = new Hashtable();								
				
				PLMxCatalogHandler aCATCatalogPropHandler = new PLMxCatalogHandler(1);
				// The mode-1 handler created just before is replaced by the one
				// getKeywordsFromCatalogBO returns. That one comes back even after a failed
				// checkout, in which case the lookup for a connection finds nothing and the catch
				// ends the loop.
				aCATCatalogPropHandler = this.getKeywordsFromCatalogBO(ctx,iContainer);//get aCATCatalogPropHandler completed from BO
				ByteArrayOutputStream aByteArrayOutputStream = new ByteArrayOutputStream();

					Hashtable attributeValuesOfDescriptions = aCATCatalogPropHandler.getAttributeValuesOfDescriptions();
						
					PLMxConnectionEntity plmKeyword;
					
						
					int nPLMConnectionsLength = iContents.length;
					Vector attributesToGet = new Vector();
					attributesToGet.add("V_Id");
					String Valuename = null;
					String V_IdNamingspace = null;
					String strPLMID;


					for(int i = 0; i < nPLMConnectionsLength; i++){
						plmKeyword = iContents[i];
						Hashtable attributes = plmKeyword.getAttributes();
						strPLMID = plmKeyword.getPLMIdentifier();
						byte[] V_ID1 = (byte[]) attributes.get("V_Id");
						V_IdNamingspace = new String(V_ID1);
						Vector hashvalues = (Vector)hashtableM1Keywords.get(strPLMID);
												
						Vector fileValues = (Vector)attributeValuesOfDescriptions.get(V_IdNamingspace);
						int m1valuesSize = hashvalues.size();
						int fileValuesSize = fileValues.size();

						Hashtable attributeVPLMValues = new Hashtable();
						for(int j = 0; j < fileValuesSize; j++)
						{
							PLMxCatalogAttributeValue fileCatalogAttributeValue = (PLMxCatalogAttributeValue)fileValues.elementAt(j);
							attributeVPLMValues.put(fileCatalogAttributeValue.getAttributeDescription().getM1Name(), fileCatalogAttributeValue);
						}

						Vector attributesToUpdate = new Vector();
						for(int j = 0; j < m1valuesSize; j++)
						{
							PLMxCatalogAttributeValue m1CatalogAttributeValue = (PLMxCatalogAttributeValue)hashvalues.elementAt(j);
							PLMxCatalogAttributeValue fileCatalogAttributeValue = (PLMxCatalogAttributeValue)attributeVPLMValues.get(m1CatalogAttributeValue.getAttributeDescription().getM1Name());
							if(fileCatalogAttributeValue != null)
							{
							VPLMCatalogTraceUtil.trace("synchronizeKeywords : oldValue = " + m1CatalogAttributeValue.getValue());
							VPLMCatalogTraceUtil.trace("synchronizeKeywords : newValue = " + fileCatalogAttributeValue.getValue());
								
								if(m1CatalogAttributeValue.getValue().compareTo(fileCatalogAttributeValue.getValue()) == 0)
								{								
									attributesToUpdate.addElement(null);
								}
								else
								{
									attributesToUpdate.addElement(fileCatalogAttributeValue);
								}
							}
	
						}
						hashtableOfKeywordsToUpdate.put(strPLMID, attributesToUpdate);
					}


			}
 		}
 		catch (Exception e) 
 		{
 			VPLMCatalogTraceUtil.trace(e.getMessage());
 		}
		
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.synchronizeKeywords");
		return hashtableOfKeywordsToUpdate;
	}

	/**
	 * Same as synchronizeKeywords with a keyword mapping, the catalog values being read from the business object.
	 */
	public Hashtable synchronizeKeywords(Context ctx, PLMxReferenceEntity iContainer, PLMxConnectionEntity[] iContents,Vector modifiableDictionaryKeywords, Hashtable hashtableM1Keywords, Hashtable hashtableDicoKeywords , String iChapterCompName, Map<String, String> iKeywordsToUpdate)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.synchronizeKeywords ,NotUsed");
		Hashtable hashtableOfKeywordsToUpdate = new Hashtable();
		
		try
		{
			{
				Hashtable valuesToDelete = new Hashtable();								
				ByteArrayOutputStream aByteArrayOutputStream = new ByteArrayOutputStream();
				
				PLMxCatalogHandler aCATCatalogPropHandler = new PLMxCatalogHandler(1);
				// As in the overload without a context, the handler comes from the business-object
				// checkout instead of the representation stream. The mapping and fallback rules
				// below are those of the stream-based mapping overload.
				aCATCatalogPropHandler = this.getKeywordsFromCatalogBO(ctx,iContainer);//get aCATCatalogPropHandler completed from BO

				Hashtable attributeValuesOfDescriptions = aCATCatalogPropHandler.getAttributeValuesOfDescriptions();
						
				PLMxConnectionEntity plmKeyword;
				
						
				int nPLMConnectionsLength = iContents.length;
				String V_IdNamingspace = null;
				String strPLMID;


					for(int i = 0; i < nPLMConnectionsLength; i++){
						// Null slots in iContents are skipped and get no entry in the result.
						if(iContents[i] != null){
						plmKeyword = iContents[i];
						Hashtable attributes = plmKeyword.getAttributes();
						strPLMID = plmKeyword.getPLMIdentifier();
						byte[] V_ID1 = (byte[]) attributes.get("V_Id");
						V_IdNamingspace = new String(V_ID1);
						Vector hashvalues = (Vector)hashtableM1Keywords.get(strPLMID);
												
						Vector fileValues = (Vector)attributeValuesOfDescriptions.get(V_IdNamingspace);
						int m1valuesSize = hashvalues.size();
						int fileValuesSize = fileValues.size();

						Hashtable attributeVPLMValues = new Hashtable();
						for(int j = 0; j < fileValuesSize; j++)
						{
							PLMxCatalogAttributeValue fileCatalogAttributeValue = (PLMxCatalogAttributeValue)fileValues.elementAt(j);
							String keywordKey = iChapterCompName + ":" + fileCatalogAttributeValue.getAttributeDescription().getVPLMName() + ":" + fileCatalogAttributeValue.getAttributeDescription().getVPLMType();
							if(iKeywordsToUpdate.get(keywordKey) != null)
							{
								attributeVPLMValues.put(iKeywordsToUpdate.get(keywordKey), fileCatalogAttributeValue);
							}
						}

						Vector attributesToUpdate = new Vector();
						if(fileValuesSize > 0)
						{
							for(int j = 0; j < m1valuesSize; j++)
							{
								PLMxCatalogAttributeValue m1CatalogAttributeValue = (PLMxCatalogAttributeValue)hashvalues.elementAt(j);
								PLMxCatalogAttributeValue fileCatalogAttributeValue = (PLMxCatalogAttributeValue)attributeVPLMValues.get(m1CatalogAttributeValue.getAttributeDescription().getVPLMName());
								if(fileCatalogAttributeValue != null)
								{
								VPLMCatalogTraceUtil.trace("synchronizeKeywords : oldValue = " + m1CatalogAttributeValue.getValue());
								VPLMCatalogTraceUtil.trace("synchronizeKeywords : newValue = " + fileCatalogAttributeValue.getValue());
									
									if(m1CatalogAttributeValue.getValue().compareTo(fileCatalogAttributeValue.getValue()) == 0)
									{								
										attributesToUpdate.addElement(null);
									}
									else
									{
										attributesToUpdate.addElement(fileCatalogAttributeValue);
									}
								}
								else
								{
									// The qualifier is stripped at the first '.' only when it is
									// not the first character: "Pkg.Len" becomes "Len".
									String qualifiedName = m1CatalogAttributeValue.getAttributeDescription().getVPLMName();
									String extractedName = null;
									if(qualifiedName.contains("."))
									{
										int index = qualifiedName.indexOf(".");
										if(index>0)
										{
											extractedName = qualifiedName.substring(index+1);
										}
									}
									if(extractedName!=null)
									{
										PLMxCatalogAttributeValue newLocalAtttributeValue = (PLMxCatalogAttributeValue)attributeVPLMValues.get(extractedName);
										if(newLocalAtttributeValue!=null)
										{
											VPLMCatalogTraceUtil.trace("M1 attribute is local. qualifiedName = " + qualifiedName);
											VPLMCatalogTraceUtil.trace("synchronizeKeywords : oldValue = " + m1CatalogAttributeValue.getValue());
											VPLMCatalogTraceUtil.trace("synchronizeKeywords : newValue = " + newLocalAtttributeValue.getValue());
									
											if(m1CatalogAttributeValue.getValue().compareTo(newLocalAtttributeValue.getValue()) == 0)
											{								
												attributesToUpdate.addElement(null);
											}
											else
											{
												PLMxCatalogAttribute attr = new PLMxCatalogAttribute(m1CatalogAttributeValue.getAttributeDescription().getVPLMName(), newLocalAtttributeValue.getAttributeDescription().getVPLMType(), newLocalAtttributeValue.getAttributeDescription().isInheritedAttribute());
												PLMxCatalogAttributeValue PLMxAttrVal = new PLMxCatalogAttributeValue(newLocalAtttributeValue.getValue(), attr);
												attributesToUpdate.addElement(PLMxAttrVal);
											}
										}
									}
								}

							}// For Loop on Attributes
						}
						hashtableOfKeywordsToUpdate.put(strPLMID, attributesToUpdate);
						}
					}// For Loop on Connections

			}
		}
 		catch (Exception e) 
 		{
 			VPLMCatalogTraceUtil.trace("PLMxCatalog.synchronizeKeywords ,catch :" + e.getMessage());
 		}
		
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.synchronizeKeywords ,NotUsed");
		return hashtableOfKeywordsToUpdate;
	}



	/**
	 * Writes the keywords into the catalog representation and returns the Hashtable
	 * built by managePLMAttributes.
	 */
	@Override
	public Hashtable publishKeywords(PLMxReferenceEntity iContainer, PLMxConnectionEntity[] iContents, Vector modifiableDictionaryKeywords, Hashtable hashtableM1Keywords, Hashtable hashtableDicoKeywords)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.publishKeywords");
		Hashtable removedkeywordRef = new Hashtable();
		PLMxRepresentationEntity[] representations = null;
		PLMxStreamStorage streamStorage = null;
                                               
		List inputstreams= new ArrayList(1);
		
		try
		{	
			
			representations = getRepresentations(iContainer);
			
			// With an existing representation, its streams are replaced by the newly written xml
			// through addOrOverwriteStreams. An empty array throws on index 0 and ends in the
			// catch, and nothing is published.
			if(representations != null)
			{
				streamStorage = getStreamsFromRepReference(representations[0], "xml");

				ByteArrayOutputStream aByteArrayOutputStream = new ByteArrayOutputStream();
				// The XML is built in memory first, so a failure in writeKeywords leaves the
				// stored stream untouched.
				removedkeywordRef = writeKeywords(aByteArrayOutputStream, iContainer, iContents, modifiableDictionaryKeywords, hashtableM1Keywords, hashtableDicoKeywords);


				PLMxByteData theData = new PLMxByteData("xml", aByteArrayOutputStream.toByteArray());  
				inputstreams.add(theData);

				addOrOverwriteStreams(representations[0], inputstreams);
			}
			else
			{
				ByteArrayOutputStream aByteArrayOutputStream = new ByteArrayOutputStream();
				removedkeywordRef = writeKeywords(aByteArrayOutputStream, iContainer, iContents, modifiableDictionaryKeywords, hashtableM1Keywords, hashtableDicoKeywords);

				PLMxByteData theData = new PLMxByteData("xml", aByteArrayOutputStream.toByteArray());  
				inputstreams.add(theData);
                                                                                                                                                                      
				// With no representation array, a new representation holding the XML is created
				// and instantiated under the container through addRepresentation.
				addRepresentation(iContainer, inputstreams, false);
			}

			// V_NbItems is set to the number of connections passed in, and it is reached only
			// after the stream was stored. The modified list is cleared only if the update is
			// logged.
			iContainer.updateAttribute("V_NbItems", new Integer(iContents.length));
                        PLMxOperationUpdateAttributes plmxOperationUpdateAttributes= new PLMxOperationUpdateAttributes(iContainer);
                        if(addInLog(plmxOperationUpdateAttributes))
                        {
                                iContainer.clearModifiedAttributesList();
                        }


			
		}
                catch (Exception e)
                {
                        VPLMCatalogTraceUtil.trace(e.getMessage());
                }
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.publishKeywords");
		return removedkeywordRef;
	}

	/**
	 * Opens the storage read-only, parses its first stream with the given SAX handler, and closes
	 * the storage without saving. No stream, or an empty or null first stream, raises an
	 * IOException. Every failure attempts a close and is rethrown as an IOException carrying the
	 * original message.
	 */
	private void parseCatalogStream(PLMxStreamStorage iPLMxStorage, PLMxCatalogHandler iPLMxCatalogHandler) throws Exception
	{
		 VPLMCatalogTraceUtil.traceIn("PLMxCatalog.parseCatalogStream");
		 
	  try
	  {
		  Object nulObject = null;
		// open with "r" (ReadOnly)
		iPLMxStorage.open("r");
		int arrayIndex = 0;
		int max = iPLMxStorage.getIndexsize();
		if(max >0)
		{
			// the XML file is the first stream
			byte[] dataBuffer = iPLMxStorage.readStream(arrayIndex);
			if(dataBuffer!=null && dataBuffer.length!=0)
			{
				 PLMxByteData m_Stream = new PLMxByteData("xml", dataBuffer);
				 
				XMLReader reader = XMLReaderFactory.createXMLReader();
				// External general and parameter entities are disabled, so parsing uses only the
				// bytes read from the storage.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setContentHandler(iPLMxCatalogHandler);
				reader.setErrorHandler(iPLMxCatalogHandler);
				
		        ByteArrayInputStream bais2 = new ByteArrayInputStream(dataBuffer);
		        
		        reader.parse(new InputSource (bais2));
		        iPLMxStorage.close(false);
			}
			else
			{
				throw new IOException("The file attached with this object is empty or null.");
			}
		}
		else
		{
			VPLMCatalogTraceUtil.traceOut("PLMxCatalog.parseCatalogStream ,max ==0 ,throw new IOException");
			throw new IOException("No XML file attached with this object.");
		}
	  }
	  catch (Exception e)
	  {
		  VPLMCatalogTraceUtil.traceOut("PLMxCatalog.parseCatalogStream ,catch ,throw new IOException");
		  try {
			  // A failing close is traced and does not hide the original error.
			  iPLMxStorage.close(false);
		  } catch (Exception ce) {
			  VPLMCatalogTraceUtil.trace(ce.getMessage());
		  }
		  throw new IOException("Error with Storage Provider : "+e.getMessage());
	  }

	  iPLMxStorage.close(false);
	  VPLMCatalogTraceUtil.traceOut("PLMxCatalog.parseCatalogStream");
	}

	/**
	 * A null attribute table returns null without creating anything. Otherwise the instance is
	 * created, logged as a PLMxOperationCreateRepInst, and returned only if the log accepts it.
	 */
	private  PLMxRepInstanceEntity createRepInstance(PLMxReferenceEntity ParentRepresentationReference, PLMxRepresentationEntity ChildRepresentationInstance, Hashtable RepInstAttribute, boolean vplmControl)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.createRepInstance 2");
		 PLMxRepInstanceEntity createdRepInstance= null;
		 if(RepInstAttribute != null)
		 {
			 createdRepInstance = createPLMRepresentationInstanceEntity(ParentRepresentationReference, ChildRepresentationInstance, RepInstAttribute, vplmControl);
		 
			 PLMxOperationCreateRepInst plmxOperationCreateRepInst=new PLMxOperationCreateRepInst(createdRepInstance);
			
			 if(addInLog(plmxOperationCreateRepInst))
			 {
				 VPLMCatalogTraceUtil.traceOut("PLMxCatalog.createRepInstance 2");
				return createdRepInstance;
			 }
			 else
				 return null;
		 }
		 
		 return null;
	}



	/**
	 * Public wrapper that always passes vplmControl false.
	 */
	public PLMxRepInstanceEntity createRepInstance(PLMxReferenceEntity ParentRepresentationReference, PLMxRepresentationEntity ChildRepresentationInstance, Hashtable RepInstAttribute)
	 {
		 VPLMCatalogTraceUtil.trace("PLMxCatalog.createRepInstance 1");
		 return createRepInstance(ParentRepresentationReference, ChildRepresentationInstance, RepInstAttribute, false);
	 }



	/**
	 * Loads the container's instances and opens each referenced representation from the server,
	 * keeping the same positions, so a representation that cannot be opened leaves a null slot. It
	 * returns null when there is no rep-instance array. Other failures are thrown to the caller.
	 */
	public PLMxRepresentationEntity[] getRepresentations(PLMxReferenceEntity iContainer) throws Exception,Exception
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getRepresentations");

		PLMxReferenceEntity iClass = getInstances(iContainer, true);
		VPLMCatalogTraceUtil.trace("after iClass = getInstances");

		PLMxRepInstanceEntity[] listRepInstances = iClass.getRepInstances();
		VPLMCatalogTraceUtil.trace("after listRepInstances = iClass.getRepInstances");
		PLMxRepresentationEntity[] outputList= null;
		if (listRepInstances!= null)
		{
                    outputList= new PLMxRepresentationEntity[listRepInstances.length];
                    for (int iPLMxRepInstanceEntity_Index = 0; iPLMxRepInstanceEntity_Index < listRepInstances.length; iPLMxRepInstanceEntity_Index++)
                    { 
			String strIdRepReference = listRepInstances[iPLMxRepInstanceEntity_Index].getRepPLMIdentifier();
			VPLMCatalogTraceUtil.trace("after strIdRepReference = listRepInstances[i].getRepPLMIdentifier");

			PLMxRepresentationEntity referenceEntity = (PLMxRepresentationEntity)getOpenedObjectsFromServer(strIdRepReference);

			VPLMCatalogTraceUtil.trace("after referenceEntity =  (PLMxRepresentationEntity) getOpenedObjectsFromServer");
			outputList[iPLMxRepInstanceEntity_Index] = referenceEntity;

                    }
                }
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getRepresentations");
		return outputList;	
		
	}

	/**
	 * relLevel becomes the start level and 1 the end level of the three-argument expand.
	 */
	@Override
	public PLMxJExpandSet expand(String identifier, int relLevel) throws Exception {
		VPLMCatalogTraceUtil.trace("PLMxCatalog.expand");
		 return expand(identifier, relLevel, 1);
	}

	/**
	 * The filter overload does not expand and returns null.
	 */
	public PLMxJExpandSet expand(final String identifier, 
			final IPLMExpandFilter[] filters, 
			final int relLevel, 
			final int objLevel) {
		VPLMCatalogTraceUtil.trace("PLMxCatalog.expand");
		return null;
	}

	/**
	 * The types-and-filters overload is not supported and always throws
	 * UnsupportedOperationException.
	 */
	public PLMxJExpandSet expand(final String identifier, 
			final String[] types,
		 
			final IPLMExpandFilter[] filters, 
			final int relLevel, 
			final int objLevel) throws Exception {
		throw new UnsupportedOperationException();
	}

    /**
     * The custo part before the '/' of the object's type decides the expansion. Library and class
     * custos are expanded only over the ENOCLG_LIBRARY and ENOCLG_CLASS modelers, and everything
     * else uses the general internalExpand. Failures, including a type with no '/', are traced and
     * return null.
     */
    public PLMxJExpandSet expand(String PLMID, int startLevel, int endLevel)
    {
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.expand");

		PLMxJExpandSet PLMxEexpandResultSet = null;
		try
		{
			String TypeName = PLMIDAnalyser.getTypeName(PLMID);
			VPLMCatalogTraceUtil.trace("expand : typeName of the input object is: " + TypeName);

			String PLMTypeCustom = TypeName.substring(0, TypeName.indexOf("/"));
			VPLMCatalogTraceUtil.trace("expand : custo type of the input object is: " + PLMTypeCustom);
			
			if(PLMDictionaryServices.isSpecializationOf(PLMTypeCustom, "ENOCLG_LIBRARY")
					|| PLMDictionaryServices.isSpecializationOf(PLMTypeCustom, "ENOCLG_CLASS"))
			{
				// the expansion is restricted to the catalog modelers
				VPLMCatalogTraceUtil.trace("expand : calling special internalExpand that accepts a list of modelers to be included in the expansion ");
				PLMxEexpandResultSet = internalExpand(PLMID, new String[] {"ENOCLG_LIBRARY", "ENOCLG_CLASS"}, startLevel,endLevel);
			}
			else
			{
				PLMxEexpandResultSet = internalExpand(PLMID, startLevel,endLevel);
			}


		} catch (Exception e) 
		{
			VPLMCatalogTraceUtil.trace(e.getMessage());
		}

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.expand");
		return PLMxEexpandResultSet;
    }

    /**
     * Builds one PLMQL query for the object's type, selecting the dictionary's read attributes
     * plus attributesToGet, and returns the entity from the first row. With no result set or no
     * row, the input object itself is returned. Any exception in building or searching goes to the
     * caller.
     */
    @Override
    public PLMxEntityDef getProperties(PLMxEntityDef contentObject, List attributesToGet) throws Exception
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getProperties 1");
		Object nulObject = null;
		String[] PLMIdentifier = new String[1];
		PLMIdentifier[0]= contentObject.getPLMIdentifier();
		IPLMxCoreAccess modelerAccess = (IPLMxCoreAccess)getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
		// build a select to get the object properties
		Map classes = new HashMap();
	    int args = PLMIdentifier.length;
	    for (int iArgs = 0; iArgs < args; iArgs++) {
	      String type = PLMIDAnalyser.getTypeName(PLMIdentifier[iArgs]);
	      Set ids = (Set)classes.get(type);
	      if (ids == null) {
	        ids = new HashSet();
	        classes.put(type, ids);
	      }
	      ids.add(PLMIdentifier[iArgs]);
	    }
	    if (classes.size() > 1) {
	      throw new Exception("Input PLMIDs have different PLM types.");
	    }
	    StringBuffer select = new StringBuffer("SELECT ");
	    StringBuffer table = new StringBuffer(" FROM ");
	    StringBuffer where = new StringBuffer(" WHERE ");
	    Set typeSet = classes.keySet();
	    int index = 0;
	    for (Iterator itType = typeSet.iterator(); itType.hasNext(); index++) {
	      String tmpType = (String)itType.next();
	      int slashIx = tmpType.indexOf("/");
	      if (slashIx == -1 ){
	        throw new Exception("Error during Properties operation");
	      }
	      // get the attribute list
	      List attributeNamesList = PLMCoreDictionaryServices.getReadAttributes(tmpType.substring(0,slashIx), tmpType.substring(slashIx + 1));
	      // The requested attributes are appended after the dictionary's read list, so names
	      // present in both are selected twice.
	      int wishListSize = attributesToGet.size();
	      for (int i = 0; i < wishListSize; i++) {
		attributeNamesList.add(attributesToGet.get(i));
	      }
	      // create the serching part for the type 
	      if ( (attributeNamesList == null) || (attributeNamesList.isEmpty() )) {
	        throw new Exception("Error during Properties operation");
	      }
	      List attributesNames = attributeNamesList;
	      String tmpAttrName = null;
	      for (Iterator itAttr = attributesNames.iterator(); itAttr.hasNext();) {
	        tmpAttrName = (String)itAttr.next();
	        select.append("T" + index);
	        select.append(".");
	        select.append(tmpAttrName);
	        select.append(",");
	      }
	      table.append(tmpType);
	      table.append(" T" + index);
	      table.append(",");
	      // create the selection part
	      where.append("T" + index + ".PLMID IN [");
	      Iterator idsIt = ((Set)classes.get(tmpType)).iterator();
	      boolean hasNext = idsIt.hasNext();
	      while (hasNext == true) {
	        where.append(idsIt.next());
	        hasNext = idsIt.hasNext();
	        if (hasNext == true) {
	          where.append(",");
	        }
	      }
	      where.append("] OR ");
	    }
	    // remove the last comma of the select and table parts
	    String sSelect = select.substring(0, select.length() - 1);     
	    // Trace with type "C/T" and attributes a, b: select becomes "SELECT T0.a,T0.b" and table "
	    // FROM C/T T0" once their trailing commas are dropped. The where clause is " WHERE
	    // T0.PLMID IN [id] OR " until its last three characters are cut, giving " WHERE T0.PLMID
	    // IN [id] ". The query is therefore "SELECT T0.a,T0.b FROM C/T T0 WHERE T0.PLMID IN [id]
	    // ;".
	    String sTable = table.substring(0, table.length() - 1);
	    // remove the last OR of the where part
	    String sWhere = where.substring(0, where.length() - 3);
	    StringBuffer q = new StringBuffer(sSelect);
	    q.append(sTable);
	    q.append(sWhere);
	    q.append(";");
	    PLMxJResultSet results = search(q.toString(), false, 0, -1);
	    
	    
	    
	    if(results == null || false == results.next())
	    {
	    	VPLMCatalogTraceUtil.trace("ERROR: plmxresult set is null!!!");
	    	VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getProperties 1");
	    	return contentObject;
	    }


	    PLMxEntityDef r = results.extractEntityFromRow();
        if(r != null)
        	VPLMCatalogTraceUtil.trace("object is :" + r.getClass().getSimpleName());

        VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getProperties 1");
        return r;
	}

	/**
	 * Reads the given attributes of each input object, with one query per object.
	 * Returns an Hashtable with key=object and value=Hashtable of attribute names/values.
	 */
	public Hashtable getProperties(Hashtable contentObjects, List attributesToGet) throws Exception
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getProperties 2");
		Object nulObject = null;
		
		Hashtable outputList = new Hashtable();

		Set eventsNext = contentObjects.keySet();
		int idsCnt = eventsNext.size();
	    // An empty key set is rejected with "no Input.".
	    if ( idsCnt== 0) 
	    {
	      throw new Exception("no Input.");
	    }
	    String[] PLMIdentifier = new String[idsCnt];
	    int inputCount = 0;
	    Vector vContentObject = new Vector();
	    for (Iterator itClass = eventsNext.iterator(); itClass.hasNext();inputCount++) 
	    {
	    	PLMxEntityDef tmpObjects = (PLMxEntityDef)itClass.next();
	    	vContentObject.add(tmpObjects);
	    	PLMIdentifier[inputCount] =tmpObjects.getPLMIdentifier();
	    }
		 
		IPLMxCoreAccess modelerAccess = (IPLMxCoreAccess)getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
		// build a select to get the object properties
		Map classes = new HashMap();
	    int PLMIdentifierTables = PLMIdentifier.length;
	    for (int iArgs = 0; iArgs < PLMIdentifierTables; iArgs++) 
	    {
	      String type = PLMIDAnalyser.getTypeName(PLMIdentifier[iArgs]);
	      Set ids = (Set)classes.get(type);
	      if (ids == null) 
	      {
	        ids = new HashSet();
	        classes.put(type, ids);
	      }
	      ids.add(PLMIdentifier[iArgs]);
	    }
	    // All input objects must share one PLM type; the column prefix used below depends on that.
	    if (classes.size() > 1) 
	    {
	      throw new Exception("Input PLMIDs have different PLM types.");
	    }

	    
	    Set typeSet = classes.keySet();
	    int index = 0;
	    for (Iterator itType = typeSet.iterator(); itType.hasNext(); index++) 
	    {
	      String tmpType = (String)itType.next();
	      Set idSet = (Set)classes.get(tmpType);
	      Iterator idSetIt = idSet.iterator();
	      boolean hasNext = idSetIt.hasNext();
	      while (hasNext == true)
	      {
	    	  Object tmpobject=idSetIt.next();
	    	  
	    	  // a new query is built for each object
	    	  StringBuffer select = new StringBuffer("SELECT ");
	    	  StringBuffer table = new StringBuffer(" FROM ");
	    	  StringBuffer where = new StringBuffer(" WHERE ");

	    	  List attributesToGetList = new Vector();
	    	  int wishListSize = attributesToGet.size();
	    	  for (int i = 0; i < wishListSize; i++)
	    	  {
	    		  attributesToGetList.add(attributesToGet.get(i));
	    	  }
	    	  if ( (attributesToGetList == null) || (attributesToGetList.isEmpty())) 
	    	  {
	    	        throw new Exception("Error during Properties operation");
	    	  }

	    	  String tmpAttrName = null;
	    	  for (Iterator itAttr = attributesToGetList.iterator(); itAttr.hasNext();) {
	    	        tmpAttrName = (String)itAttr.next();
	    	        select.append("T" + index);
	    	        select.append(".");
	    	        select.append(tmpAttrName);
	    	        select.append(",");
	    	  }
	    	  table.append(tmpType);
	    	  table.append(" T" + index);
	    	  table.append(",");
	    	  // create the selection part
	    	  where.append("T" + index + ".PLMID IN [");
	    	
	    	  // only this specific object
	    	  where.append(tmpobject);
	    	  where.append(",");
	    	  // remove the last comma from the string
	    	  where.delete(where.length() - 1, where.length() );
	    	  where.append("] OR ");
	    	  String sSelect = select.substring(0, select.length() - 1);     
	    	  String sTable = table.substring(0, table.length() - 1);
	    	  String sWhere = where.substring(0, where.length() - 3);
	    	  StringBuffer q = new StringBuffer(sSelect);
	    	  q.append(sTable);
	    	  q.append(sWhere);
	    	  q.append(";");
	    	  VPLMCatalogTraceUtil.trace("plmqlclause =" + q);
	    	  PLMxJResultSet results = null;
	    	  try
	    	  {
    			results = search(q.toString(), false, 0, -1);
	    	  }
	    	  catch(Exception e)
	    	  { 
	    		  System.out.println("catch 6 :failed {"+e.getMessage()+"}");
	    	  }
	    	  if (results != null)
	    	  {
	    		    int objIdx = 0;
	    		    // Row values are named "<type>.<attribute>", and the type is taken from the
	    		    // first identifier, which is valid because all inputs share one type.
	    		    String resAttrPrefix = PLMIDAnalyser.getTypeName(PLMIdentifier[objIdx]) + ".";
	    		    
	    		      while (results.next()) 
	    		      {
	    			        int numberOfAttributes = attributesToGetList.size();
	    			        // build the hashtable based on the attribute name and values
	    			        Hashtable attrValuePair = new Hashtable();
	    			        for (int j = 0; j < numberOfAttributes; j++) 
	    			        {
	    			    	  Object aValueObject= results.getRowValue(resAttrPrefix + attributesToGet.get(j));	
	    			          // Null values are left out, so the table for an object holds only
	    			          // the attributes that came back. Callers test for a missing key to
	    			          // decide whether to read again.
	    			          if (aValueObject != null)
	    			          {
	    			        	  attrValuePair.put(attributesToGet.get(j), aValueObject);
	    			          }
	    			        }
	    			        
	    			        // add the values of the object to outputList
	    			        Iterator it = eventsNext.iterator();
	    			        int RankinputPLMIdentifierType = 0;
	    			        int numberOfIterator = eventsNext.size() ;
	    			        while (it.hasNext() && RankinputPLMIdentifierType<numberOfIterator)
	    			        { 
	    			          Object obj= it.next();
	    			          // The input entity whose identifier matches tmpobject receives the
	    			          // attribute table, and the scan stops at the first match.
	    			          if (((PLMxEntityDef)obj).getPLMIdentifier() == tmpobject)
	    			    	  {
	    			        	  outputList.put(obj, attrValuePair);
	    			        	  RankinputPLMIdentifierType++;
					        	  break;
	    			    	  }
	    			        	  
	    			        	  RankinputPLMIdentifierType++;
	    			         }
	    			         objIdx++;
	    		      }
	    	  }
	    	  hasNext = idSetIt.hasNext();
	      }
	    }
        VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getProperties 2");
    return outputList;
    }

	public PLMxEntityDef getOpenedObjectsFromServer(PLMxEntityDef plmxEntityDef) throws Exception
	{
		VPLMCatalogTraceUtil.trace("PLMxCatalog.getOpenedObjectsFromServer");
		String PLMIdentifier = plmxEntityDef.getPLMIdentifier();
		VPLMCatalogTraceUtil.trace("PLMxCatalog.getOpenedObjectsFromServer identifier : " + PLMIdentifier);
		return getOpenedObjectsFromServer(PLMIdentifier);
	}

	/**
	 * Single-identifier form; element 0 is null when the object could not be opened.
	 */
	public PLMxEntityDef getOpenedObjectsFromServer(String PLMIdentifier) throws Exception
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getOpenedObjectsFromServer");
		String[] strTemp = new String[1];
		strTemp[0] = PLMIdentifier;
		PLMxEntityDef result2 =null;

		PLMxEntityDef[] result = getOpenedObjectsFromServer(strTemp);
		result2 =  result[0] ;

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getOpenedObjectsFromServer");
		return result2;
	}


	/**
	 * A null array gives null. Otherwise each entity's identifier is read, which throws if an
	 * element is null, and the identifiers are opened in the same order.
	 */
	public PLMxEntityDef[] getOpenedObjectsFromServer(PLMxEntityDef[] plmxEntityDef) throws Exception
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getOpenedObjectsFromServer");
		PLMxEntityDef[] res = null;

		if(plmxEntityDef == null)
			return null;
		
		int len = plmxEntityDef.length;
		String[] strTemp = new String[len];
		for(int i = 0; i < len; i++)
		{
			strTemp[i] = plmxEntityDef[i].getPLMIdentifier();
		}

		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getOpenedObjectsFromServer");
		res = getOpenedObjectsFromServer(strTemp);

		return res;
	}


	/**
	 * Reads each identifier through the core-access modeler, one call per id, and keeps the entity
	 * from the first row. Misses are traced and leave null. The second pass copies into each
	 * output slot the opened entity whose identifier equals the input at that position. Example:
	 * inputs ["a", "b"] with "b" unreadable give [entity a, null]. The result always has the
	 * input's length.
	 */
	public PLMxEntityDef[] getOpenedObjectsFromServer(String[] iListUnopenedPLMIdentitifier) throws Exception
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getOpenedObjectsFromServer");
		if(iListUnopenedPLMIdentitifier == null)
			return null;

		PLMxEntityDef[] tempoutputList = new PLMxEntityDef[iListUnopenedPLMIdentitifier.length];
		PLMxEntityDef[] finaloutputList = new PLMxEntityDef[iListUnopenedPLMIdentitifier.length];
		IPLMxCoreAccess modelerAccess = (IPLMxCoreAccess)getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
		for(int i = 0; i < iListUnopenedPLMIdentitifier.length; i++)
		{
			 Object nulObject = null;
			 PLMxJResultSet rs = modelerAccess.getProperties(iListUnopenedPLMIdentitifier[i]);
			 if(rs == null || false == rs.next())
			 {
				 VPLMCatalogTraceUtil.trace("ERROR: plmxresult set for iListUnopenedPLMIdentitifier [" + i + "] (" + iListUnopenedPLMIdentitifier[i]+ ") is null!!!");
			 }
			 else
			 {
				 PLMxEntityDef r = rs.extractEntityFromRow();		     
			     if(r != null)
			     {
						VPLMCatalogTraceUtil.trace("object is :" + r.getClass().getSimpleName());
						tempoutputList[i] = r;
			     }
			     else
			     {
			    	 VPLMCatalogTraceUtil.trace("ERROR: opened result for iListUnopenedPLMIdentitifier[" + i + "] (" + iListUnopenedPLMIdentitifier[i]+ ") is null!!!");
			     }
			 }
		}


		//need to ensure that array is in same relative positions as open object array.
		VPLMCatalogTraceUtil.trace("Ensuring proper order now");
		VPLMCatalogTraceUtil.trace("iListUnopenedPLMIdentifier.length = " + iListUnopenedPLMIdentitifier.length);
		VPLMCatalogTraceUtil.trace("tempoutputList.length = " + tempoutputList.length);

		for(int i = 0; i < iListUnopenedPLMIdentitifier.length; i++)
		{
			for(int j = 0; j < tempoutputList.length; j++)
			{
				VPLMCatalogTraceUtil.trace("iListUnopenedPLMIdentifier[" + i + "]: " + iListUnopenedPLMIdentitifier[i]);
				if(tempoutputList[j] != null && tempoutputList[j].getPLMIdentifier().equals(iListUnopenedPLMIdentitifier[i]))
				{
					VPLMCatalogTraceUtil.trace("tempoutputList[" + j + "] PLMID: " + tempoutputList[j].getPLMIdentifier());
					finaloutputList[i] = tempoutputList[j];
				}
				else
				{
					VPLMCatalogTraceUtil.trace("tempoutputList[" + j + "]  is NULL!");
				}
				
			}
		}

		VPLMCatalogTraceUtil.trace("opened this many objects: " + finaloutputList.length);
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getOpenedObjectsFromServer");
		return finaloutputList;
	}

	/**
	 * Public entry to the inherited addInLog, so callers can log operations they built themselves;
	 * the boolean is whether the log accepted it.
	 */
	public boolean logOperation(PLMxOperation iOperation)
	{
		VPLMCatalogTraceUtil.trace("PLMxCatalog.logOperation");
		return addInLog(iOperation);
	}

    public static PLMxReferenceEntity loadVPLMKeywordReference(IPLMxCoreAccess iModelerAccess, String iNameToFind) throws Exception
    {
               VPLMCatalogTraceUtil.traceIn("PLMxCatalog.loadVPLMKeywordReference");

        PLMxReferenceEntity referenceEntity = null;

        try
        {
            // The keyword class name is taken from the dictionary, and the searched type is
            // "ENOCLG_KEYWORD/<that name>".
            String KeywordClassNum = PLMDictionaryServices.getPLMType("ENOCLG_KEYWORD", 1);
            String KeywordPLMType = "ENOCLG_KEYWORD/" + KeywordClassNum;

            //Select query
            StringBuffer PLMQLClause = new StringBuffer();
            PLMQLClause.append("SELECT T0.PLMID, T0.PLM_ExternalID, T0.V_KeywordType, T0.V_KeywordId FROM ");
            PLMQLClause.append(KeywordPLMType);
            PLMQLClause.append(" T0 WHERE T0.PLM_ExternalID LIKE '");
            // quotes of the name are doubled to keep it inside the literal
            PLMQLClause.append(iNameToFind == null ? null : iNameToFind.replace("'", "''"));
            PLMQLClause.append("' ; ");

                    PLMxJResultSet searchResult = iModelerAccess.searchRefOrRep(PLMQLClause.toString(), false, 0, -1);

            // Only the first matching row is used. No row, or any exception, which is traced,
            // leaves the result null.
            if(searchResult.next())
            {
               referenceEntity = (PLMxReferenceEntity)searchResult.extractEntityFromRow();
            }

        }
        catch (Exception e)
        {
            VPLMCatalogTraceUtil.trace(e.getMessage());
        }
        VPLMCatalogTraceUtil.traceOut("PLMxCatalog.loadVPLMKeywordReference");
        return referenceEntity;
    }

    /**
     * Adds a message to the "Report_Message" list of the report table.
     *
     * @param iMessage
     * @param ioReportTable
     */
    public static void addMessageToReport(String iMessage, Hashtable ioReportTable)
    {
        // Messages collect under "Report_Message" in a List created on the first call. An existing
        // value under that key must be a List, and a null table throws.
        if(ioReportTable.containsKey("Report_Message")) //Adds in the report if there is already one
        {
            List messages = (List)ioReportTable.get("Report_Message");
            messages.add(iMessage);
        }
        else //First time the error occurs, create the key and list.
        {
            List messages = new ArrayList();
            messages.add(iMessage);
            ioReportTable.put("Report_Message", messages);
        }
    }

    public String[] M1IDtoPLMID(List m1ids) throws Exception {
      return M1ID2PLMID(m1ids,2);
    }

    public String[] PLMIDtoM1ID(List plmids) throws Exception {
        return PLMID2M1ID(plmids);
    }

	/**
	 * Classifies a business object given by its M1 id, but only when it is of one of the five
	 * listed kinds; any other kind returns null after the object is closed. The connection is
	 * built like classifyReference's, except that PLM_ExternalID is the object's name,
	 * V_ComponentType is fixed at 4, and the path is made from the converted PLMID. Failures are
	 * traced, and whatever connection exists at that point is returned.
	 */
	@Override
	public PLMxConnectionEntity classifyDocument(Context iContext, PLMxReferenceEntity ParentReference, String contentObjectid)
	{
    PLMxConnectionEntity connectionEntitie=null;
    try {
		BusinessObject doc = new BusinessObject(contentObjectid);
		doc.open(iContext);
    if (VPLMxIntegrationPublicUtilities.isKindOf(iContext,doc.getBusinessType(iContext),"DOCUMENTS")
		|| VPLMxIntegrationPublicUtilities.isKindOf(iContext,doc.getBusinessType(iContext),"Internal Material")
		|| VPLMxIntegrationPublicUtilities.isKindOf(iContext,doc.getBusinessType(iContext),"Product Configuration")
		|| VPLMxIntegrationPublicUtilities.isKindOf(iContext,doc.getBusinessType(iContext),"Configuration Feature")
		|| VPLMxIntegrationPublicUtilities.isKindOf(iContext,doc.getBusinessType(iContext),"Configuration Option")
    		)
    	{
		 Hashtable attributes = new Hashtable(1);
		 String IdName=doc.getName();
		 attributes.put("PLM_ExternalID",IdName);
		 attributes.put("V_Id",UUID.getNewUUIDString().getBytes()); 
		 
		//compute V_ComponentType
		attributes.put("V_ComponentType",new Integer(4));
			
		PLMxSemanticRelation[] semanticRelations = new PLMxSemanticRelation[1];
		semanticRelations[0] = new PLMxSemanticRelation("ENOFLD_Folder","Reference2");

		StringList inputM1IDList = new StringList();
		inputM1IDList.add(contentObjectid);
		//conversion M1ID to PLMID
		String [] resIdentifier = M1IDtoPLMID(inputM1IDList);
		semanticRelations[0].setPath(new PLMxEntityPath(resIdentifier[0]));

		connectionEntitie = createConnection("ENOCLG_CLASS",  ParentReference,  attributes,  semanticRelations, true);

			 try {
				 if (connectionEntitie != null)
				 {
					 ParentReference.updateAttribute("V_HasDescriptions", new Boolean(true));
					 PLMxOperationUpdateAttributes plmxOperationUpdateAttributes = new PLMxOperationUpdateAttributes(ParentReference);
					 if(addInLog( plmxOperationUpdateAttributes ))
					 {
					 	ParentReference.clearModifiedAttributesList();
					 }
				 }
			 }
			 catch (Exception e) {
				 VPLMCatalogTraceUtil.trace(e.getMessage());
			 }

	}//end isKindOf
		doc.close(iContext);

	}// end try 
        catch (Exception e) {
 			VPLMCatalogTraceUtil.trace(e.getMessage());
				 }
     return connectionEntitie;
     }

// returns the policy of the context, or computes and sets a default one
private String CheckOrSetPolicy(IPLMDictionaryPublicClassItf iType, IPLMTemplateContext templateCtx) throws PLMxModelerException
{
 String newObjectPolicy="";
 IPLMDictionaryPublicItf  dico=(new IPLMDictionaryPublicFactory()).getDictionary();
 // Missing template or execution contexts are rejected before the try, so they reach the caller as
 // PLMxModelerException.
 if (templateCtx == null)
 {
  	 throw new PLMxModelerException("PLMxCatalog", "Input BRContext null");

 }
 Context ctx = (Context)templateCtx.getExecuteRuleCtx();
 if (ctx == null)
 {
 	 throw new PLMxModelerException("PLMxCatalog", "Context null");

 }           
 try {

  // Policy choice in order: a non-empty policy already on the context is returned as is. Otherwise
  // the dictionary's computed policy is stored on the context and returned. Otherwise
  // "VPLM_SMB_Resource" is stored and returned. Only MatrixException becomes a
  // PLMxModelerException; any other exception is printed and null is returned.
  newObjectPolicy = templateCtx.getPolicy();
  if (newObjectPolicy == null)
  	newObjectPolicy = "";
  else
  if (newObjectPolicy.length() != 0)//Policy is already known, just return it .
  	return newObjectPolicy;

  //Policy is not known, find plm type 's default policy and set it
  ArrayList list = new ArrayList();
  String name = iType.getName();
  newObjectPolicy=dico.computeNewPolicyToUse2(ctx, iType, list);
  if (newObjectPolicy == null)
  	newObjectPolicy = "";

  if (newObjectPolicy.length() != 0) {
	templateCtx.setPolicy(newObjectPolicy);
	return newObjectPolicy;
  }
                  	
  // default
  newObjectPolicy="VPLM_SMB_Resource";
  templateCtx.setPolicy(newObjectPolicy);
  return newObjectPolicy;
 }
 catch (MatrixException e) {
  e.printStackTrace();
  throw new PLMxModelerException("PLMxCatalog", "dictionary failed");
 }
 catch(Exception e)
 { 
  e.printStackTrace();
  return null;
 }
}

}
