/*
 * Runs after a classification object is published or synchronized, bringing its "Classified Item"
 * links and attribute values in line with the catalog entities of the given PLM reference.
 * publishPostProcessing, which syncPostProcessing simply calls, builds a reflective Classification
 * wrapper and may add missing catalog keywords to the class as a new attribute group. It then maps
 * each classified entity to an M1 object through getM1ClassifiedObject, classifies that object and
 * gathers its attribute values. Linked visible objects that no entity claimed are passed to the
 * class's removeObjects and reported, and the modeler's keyword results are written onto the
 * matched objects by updateKeywordValues. The Hashtables created in publishPostProcessing are
 * filled by one helper and read by the next, so the helpers must run in that order.
 */
package com.lanvebex.vplm.modeler.catalog.implementation;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.catalog.interfaces.PLMxCatalogAttribute;
import com.lanvebex.vplm.modeler.catalog.interfaces.PLMxCatalogAttributeValue;
import com.lanvebex.vplm.modeler.catalog.services.VPLMJCatalogConstants;
import com.lanvebex.vplm.modeler.catalog.util.VPLMCatalogTraceUtil;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.matrixone.apps.common.util.ComponentsUtil;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.vplm.m1mapping.MappingManager;
import com.matrixone.vplmintegrationitf.impl.VPLMIntegExtensionSynchronizerAdapterVPM;
import com.matrixone.vplmintegrationitf.itf.IVPLMSyncParamObject;
import com.matrixone.vplmintegrationitf.util.VPLMxIntegrationPublicUtilities;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * VPLMIntegCLGLibraryClassSynchronizer class add the management of attributes when export catalog
 * 
 *
 */
public class VPLMIntegCLGLibraryClassSynchronizer extends VPLMIntegExtensionSynchronizerAdapterVPM {
	/**
	 * Resource bundle name passed to every VPLMxIntegrationPublicUtilities.getMessage call in this
	 * class, for the localized report and error texts.
	 */
	public final static String bundleName ="emxCatalogSynchroStringResource";

	/**
	 *  override in order to unclassify not VPM objects and make the synchronization of remaining attributes value from the authoring tool
	 */
	@Override
	public void publishPostProcessing(Context matrixContext, PLMCoreModelerSession plmSession, BusinessObject objectToPublish,PLMxReferenceEntity reference, IVPLMSyncParamObject sync2ds, Hashtable report) throws Exception {
		//check the license of Classification
		try {
			// The license is checked before anything is read or written; a MatrixException from
			// the check is rethrown wrapped in FrameworkException.
			ComponentsUtil.checkLicenseReserved(matrixContext, new String[] { "ENO_LBC_TP" });
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
		Object classification=null;
		// These tables start empty; each helper below fills or reads the ones passed to it.
		Hashtable classifiedEntitiesAndAttributeValues = new Hashtable();
		Hashtable attributeDescriptions=new Hashtable();
		Hashtable classifiedObjectIdByClassifiedEntity = new Hashtable();
		Hashtable keywordDomainResultsWithValue = new Hashtable();
		try {
			// The Classification class is loaded and built by name through reflection and bound to
			// objectToPublish. Any failure here, including the open, is traced and replaced by a
			// generic exception that does not carry the original cause.
			Class classificationClass = Class.forName("com.matrixone.apps.classification.Classification");
			java.lang.reflect.Constructor classificationConstructor = classificationClass.getConstructor(new Class[] { BusinessObject.class});
			classification = classificationConstructor.newInstance(new Object[] { objectToPublish});
			objectToPublish.open(matrixContext);
		} catch (Exception e) {
			VPLMCatalogTraceUtil.trace(e.getMessage());
			throw new Exception("ERROR: Failed to get classification object.");
		}
		PLMxReferenceEntity referenceEntity = reference;
		// The try whose finally closes objectToPublish begins only after the open above has
		// succeeded, so each path from here on closes it.
		try {
		// Only objects whose type is a kind of "Classification" are processed; for any other type
		// the method just opens and closes the object.
		if(VPLMxIntegrationPublicUtilities.isKindOf(matrixContext, objectToPublish.getBusinessType(matrixContext),"Classification")){
			//get the List of M1 objects linked with the class
			Vector relatedIds = VPLMxIntegrationPublicUtilities.getRelatedObjectIds(matrixContext, objectToPublish.getObjectId(matrixContext), "Classified Item", "from", null);
			PLMxCatalog clgSynchro=null;
			try{
				// The catalog modeler is fetched from the session by its class name; it supplies
				// the properties, keywords and PLM-to-M1 id mapping used below.
				clgSynchro = (PLMxCatalog)plmSession.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog");
			}catch (Exception e) {
				VPLMCatalogTraceUtil.trace(e.getMessage());
				throw new Exception("ERROR: Failed to get modeler interface.");
			}
			
			//get the attribute value from the PLM entity to register them on the class when export
			Vector listAttribute = new Vector();
			listAttribute.add("V_AuthoringProfile");
			listAttribute.add("PLM_ExternalID");
			// Values come from the reference itself. Only when that table is empty are the two
			// listed attributes fetched through the modeler, whose result is keyed by entity;
			// hence the lookup with reference as both key and value.
			Hashtable attributeValeur = reference.getAttributes();
			if(attributeValeur.isEmpty()){
				Hashtable classifiedEntities = new Hashtable();
				classifiedEntities.put(reference,reference);
				Hashtable attributes = clgSynchro.getProperties(classifiedEntities, listAttribute);
				attributeValeur = (Hashtable) attributes.get(reference);
			}
			// This must run before initializeConnections reads the class attributes, because it
			// may add an attribute group to the class.
			copyKeywordsOnClassWhenExport(matrixContext,classification,reference,attributeValeur,clgSynchro);

			//get Mapping P3 Id --> M1 Id for classified entities
			Hashtable m1ObjIdsHT = clgSynchro.getClassifiedEntities(referenceEntity);

			// Collects the linked objects whose isVPMVisible value is not "FALSE".
			// initializeConnections removes the ones an entity matches, so afterwards the vector
			// holds only the objects that no entity claimed.
			Vector vpmObjIds = new Vector();
			int size = relatedIds.size();
			String[] relatedIdsArray = new String[size];
			for (int i=0;i<size;i++) {
				String s = (String)relatedIds.elementAt(i);
				relatedIdsArray[i] = s;
				BusinessObject busObj = new BusinessObject(s);
				busObj.open(matrixContext);
				if (isMatrixObjVPMVisible(matrixContext,busObj)) {
					vpmObjIds.add(s);
				}				
				busObj.close(matrixContext);
			}
			// Fills attributeDescriptions, classifiedEntitiesAndAttributeValues and
			// classifiedObjectIdByClassifiedEntity, and shrinks vpmObjIds. Every later step reads
			// these, so the call order must stay.
			Vector existingConnectionEntities = initializeConnections(matrixContext,classification,attributeDescriptions,classifiedEntitiesAndAttributeValues,m1ObjIdsHT,classifiedObjectIdByClassifiedEntity,vpmObjIds,sync2ds,clgSynchro,objectToPublish,report);
			//remove the remaining Mx objects linked with the class
			removeRemainingsObjects(matrixContext,classification,objectToPublish,vpmObjIds,report);				

			//Map keywords
			Hashtable keywordDomainsWithValue = synchronizeKeywords(referenceEntity,attributeDescriptions,existingConnectionEntities,classifiedEntitiesAndAttributeValues,keywordDomainResultsWithValue,clgSynchro);

			// The keyword results are keyed by PLM identifier, while object ids are keyed by
			// entity PLM id. m1ObjIdsHT links the two inside updateKeywordValues.
			updateKeywordValues(matrixContext,m1ObjIdsHT,keywordDomainsWithValue,classifiedObjectIdByClassifiedEntity);

			//unclassify the remaining M1 objects that is not VPM Object
			unclassifyM1Object(matrixContext,objectToPublish,vpmObjIds,report);
			// Saves the changes made to objectToPublish before the finally block closes it.
			objectToPublish.update(matrixContext);
		}
		} finally {
			objectToPublish.close(matrixContext);
		}
	}

	/**
	 * Classify the M1 objects of the classified entities and collect their attribute values.
	 * 
	 * @param matrixContext
	 * @param classification
	 * @param attributeDescriptions
	 * @param attributesByPLMComponentInst
	 * @param classifiedEntities
	 * @param classifiedObjectIdByClassifiedEntity
	 * @param vpmObjIds
	 * @param sync2ds
	 * @param clgSynchro
	 * @param objectToPublish
	 * @param report
	 * @return Vector of the classified connection entities.
	 * @throws Exception 
	 */
	public Vector initializeConnections(Context matrixContext,Object classification,Hashtable attributeDescriptions,Hashtable attributesByPLMComponentInst,Hashtable classifiedEntities,Hashtable classifiedObjectIdByClassifiedEntity,Vector vpmObjIds,IVPLMSyncParamObject sync2ds,PLMxCatalog clgSynchro, BusinessObject objectToPublish,Hashtable report) throws Exception{
		int i=0;
		//create the Attribute Declarations per Class
		Class classificationClass = Class.forName("com.matrixone.apps.classification.Classification");
		Method[] classificationMethods = classificationClass.getMethods();
		StringList inputAttributeNames = new StringList();
		StringList classInputAttributeNames = new StringList();
		while (i < classificationMethods.length) {
			// Uses the first public getClassificationAttributes overload that has three
			// parameters. The first boolean is false for inputAttributeNames and true for
			// classInputAttributeNames. If no such method exists, both lists stay empty and no
			// attribute values are collected.
			if ("getClassificationAttributes".equals(classificationMethods[i].getName())&&classificationMethods[i].getParameterTypes().length == 3) {		
				Method getClassAttr = classificationMethods[i];
				inputAttributeNames = (StringList)getClassAttr.invoke(classification,new Object[]{matrixContext,false,true});
				classInputAttributeNames = (StringList)getClassAttr.invoke(classification,new Object[]{matrixContext,true,true});
				break;
			}
			i++;
		}
		//initialize the component's list for creation of attribute.

		initializeAttributDefinition(matrixContext,inputAttributeNames,classInputAttributeNames,attributeDescriptions);
		Vector componentInstances = new Vector();
		i=0;
		Iterator iterator = classifiedEntities.keySet().iterator();
		Vector attributesvalue = new Vector();
		attributesvalue.add("V_ComponentType");
		attributesvalue.add("PLM_ExternalID");
		attributesvalue.add("V_Id");
		// With no classified entities an empty vector is returned, and vpmObjIds keeps every
		// visible linked object.
		if(classifiedEntities.isEmpty()){
			return componentInstances;
		}
		// A single call fetches V_ComponentType, PLM_ExternalID and V_Id for all entities. The
		// result is keyed by entity and handed to getM1ClassifiedObject, which reads
		// V_ComponentType from it.
		Hashtable attributeValeur = clgSynchro.getProperties(classifiedEntities, attributesvalue);
		while (iterator.hasNext()){

			Vector attributesValues = new Vector();
			PLMxConnectionEntity compInst = (PLMxConnectionEntity) iterator.next();
			String classifiedEntityId = (String) classifiedEntities.get(compInst);
			componentInstances.addElement(compInst);
			
			//m1 Get object id for each virtual object
			Vector ids = new Vector();
			ids.addElement(classifiedEntityId);
			// The PLM id is translated on its own, and only the first returned id is used as the
			// mapped object that is opened and read.
			String[] busIds = clgSynchro.PLMIDtoM1ID(ids);
			String mx3dexpid = busIds[0];
			// Any exception in this block is swallowed by the catch below, which still stores the
			// values gathered so far (possibly none) under the entity's PLM identifier. If the
			// failure comes before the put into classifiedObjectIdByClassifiedEntity, that table
			// has no entry for the entity.
			try{
				BusinessObject mbo = new BusinessObject(mx3dexpid);
				mbo.open(matrixContext);

				//create the classified instance on the M1
				String m1ObjId = getM1ClassifiedObject(matrixContext,clgSynchro,compInst,attributeValeur,classifiedEntityId,mbo,classifiedEntities,report,sync2ds);
				// The class's links are read again for each entity because classifyM1Object may
				// have added one for an earlier entity; this keeps an object shared by two
				// entities from being classified twice.
				Vector vpmObjIdsTmp = VPLMxIntegrationPublicUtilities.getRelatedObjectIds(matrixContext, objectToPublish.getObjectId(matrixContext), "Classified Item", "from", null);

				classifiedObjectIdByClassifiedEntity.put(classifiedEntityId,m1ObjId);

				// A link is added only when the object is not yet classified. An object that is
				// already linked is taken out of vpmObjIds, so it is neither removed nor
				// unclassified later.
				if (vpmObjIdsTmp.contains(m1ObjId) == false) {
					classifyM1Object(matrixContext,classification,m1ObjId,report);
				}
				else{
					//remove from the remaining Mx objects list
					if (vpmObjIds.contains(m1ObjId)) {
						vpmObjIds.remove(m1ObjId);
					}
				}

				//fill the attribute values
				// Prepare the CGR attribute values

				AttributeList mboAtt = mbo.getAttributeValues(matrixContext, classInputAttributeNames);
				// Values for every class attribute name are read from the mapped object mbo, not
				// from m1ObjId, and each is paired with the description stored under its attribute
				// name.
				for (Iterator iter = mboAtt.iterator(); iter.hasNext();) {
					Attribute att = (Attribute)iter.next();
					PLMxCatalogAttributeValue catalogAttributeValue =new PLMxCatalogAttributeValue(att.getValue(),(PLMxCatalogAttribute)attributeDescriptions.get(att.getName()));
					attributesValues.addElement(catalogAttributeValue);
				}
				attributesByPLMComponentInst.put(compInst.getPLMIdentifier(), attributesValues);
				mbo.close(matrixContext);			
			}
			catch (Exception e) {
				attributesByPLMComponentInst.put(compInst.getPLMIdentifier(), attributesValues);
			}

		}
		// The vector lists every key of classifiedEntities in iteration order, including entities
		// whose processing failed.
		return componentInstances;
	}


	/**
	 * When the authoring profile is "0", add the catalog keywords missing on the class as a new attribute group.
	 * 
	 * @param matrixContext
	 * @param classification
	 * @param reference
	 * @param attributeValuesByPLMIdentifier
	 * @param clgSynchro
	 * @throws Exception
	 */
	public void copyKeywordsOnClassWhenExport(Context matrixContext, Object classification, PLMxReferenceEntity reference,Hashtable attributeValuesByPLMIdentifier,PLMxCatalog clgSynchro) throws Exception{
		String authoringProfile =(String) attributeValuesByPLMIdentifier.get("V_AuthoringProfile");
		String externalID =(String) attributeValuesByPLMIdentifier.get("PLM_ExternalID");

		// Keywords are copied only when the authoring profile is "0"; any other value leaves the
		// class unchanged.
		if (authoringProfile.equals("0")) {	
			//get the Attribute to export
			Class classificationClass = Class.forName("com.matrixone.apps.classification.Classification");
			Method[] classificationMethods = classificationClass.getMethods();
			StringList inputAttributeNames = new StringList();
			StringList classInputAttributeNames = new StringList();

			int i=0;
			// Same reflective lookup as in initializeConnections: the first three-parameter
			// getClassificationAttributes, with the first boolean false for inputAttributeNames
			// and true for classInputAttributeNames.
			while (i < classificationMethods.length) {
				if ("getClassificationAttributes".equals(classificationMethods[i].getName())&&classificationMethods[i].getParameterTypes().length == 3) {		
					Method getClassAttr = classificationMethods[i];
					inputAttributeNames = (StringList)getClassAttr.invoke(classification,new Object[]{matrixContext,false,true});
					classInputAttributeNames = (StringList)getClassAttr.invoke(classification,new Object[]{matrixContext,true,true});
					break;
				}
				i++;
			}
			// Maps each attribute already on the class to a description, with acceptFormat 1 when
			// the name is also in inputAttributeNames. Only the keys are used below, to find the
			// keywords the class lacks.
			Hashtable autorizeInputMblAttributeDefinitions =  new Hashtable();
			for (Iterator iterator = classInputAttributeNames.iterator(); iterator.hasNext();) {
				java.lang.String attributeName = (java.lang.String) iterator.next();
				AttributeType attributeType = new AttributeType(attributeName);
				attributeType.open(matrixContext);
				int acceptFormat = 0;
				if (inputAttributeNames.contains(attributeType.getName())) {
					acceptFormat = 1;
				}
				PLMxCatalogAttribute attDesc = new PLMxCatalogAttribute(attributeType.getName(),attributeType.getDataType(),acceptFormat);
				autorizeInputMblAttributeDefinitions.put(attributeType.getName(),attDesc);
				attributeType.close(matrixContext);
			}
			// The catalog's keyword declarations are read from the "Attribute_Declaration" entry
			// as PLMxCatalogAttribute elements.
			Hashtable keywordsValues = clgSynchro.getKeywordsFromCatalog(reference);
			Vector AttrDecls = (Vector)keywordsValues.get("Attribute_Declaration");

			StringList listAttr =  new StringList();
			int sizeKeywords = AttrDecls.size();
			boolean erreur=false;
			int size = 0;
			String[] tabAttribute = new String[size];
			// The error text starts with a localized header built with no arguments. One line is
			// appended for each keyword whose attribute type cannot be opened.
			String errorsSynchro = VPLMxIntegrationPublicUtilities.getMessage(matrixContext, "emxCatalogSynchro.Error.FailedToGetAttr", tabAttribute, matrixContext.getLocale(), bundleName)+"\n";

			for (int i1=0;i1<sizeKeywords;i1++) {
				PLMxCatalogAttribute keywordKey = (PLMxCatalogAttribute) AttrDecls.elementAt(i1);

				// A keyword counts as missing when its M1 name is not a key of the class attribute
				// map; with an empty map, every keyword counts as missing.
				if (autorizeInputMblAttributeDefinitions.isEmpty()||autorizeInputMblAttributeDefinitions.get(keywordKey.getM1Name()) == null) {
					try{
						//First get AttributeType
						AttributeType attrb = new AttributeType(keywordKey.getM1Name());
						// Opening the type checks that an attribute of that name exists. If the
						// open fails, the keyword's name and type go into the error text instead
						// of listAttr.
						attrb.open(matrixContext);
						Attribute att = new Attribute(attrb,"");
						listAttr.add(att.getName());
					}
					catch (Exception e){
						String[] tableau = {keywordKey.getM1Name(),keywordKey.getM1Type()};
						errorsSynchro = errorsSynchro + VPLMxIntegrationPublicUtilities.getMessage(matrixContext, "emxCatalogSynchro.Failed.AttributeExist", tableau, matrixContext.getLocale(), bundleName)+"\n";
						erreur=true;
						VPLMCatalogTraceUtil.trace(e.getMessage());
					}
				}
			}
			// All or nothing: if any keyword's attribute is missing, the collected error text is
			// thrown and no group is created, even for the keywords that were found.
			if (erreur==true) {
				throw new MatrixException(errorsSynchro);
			} 
			else {
				if (listAttr.size()!=0) {
					//create the default keyword attribute group and add it to the classification
					java.lang.String attributeGroupDescription = "synchro of "+externalID;
					int icon = 0;
					Class attributeGroupClass = Class.forName("com.matrixone.apps.classification.AttributeGroup");
					Class[] attributeTypes = {String.class,String.class,StringList.class};
					long temps =System.currentTimeMillis();
					java.util.Date d2=new java.util.Date(temps);
					java.text.DateFormat df8=java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT,java.text.DateFormat.SHORT);
					String dateString = df8.format(d2);
					// The group is named from the external ID, an underscore and the current date
					// and time in the default short format; for external ID "CLS1" the name is
					// "CLS1_" followed by that text. The group holds every name in listAttr.
					java.lang.Object defaultAttributeGroupObject =attributeGroupClass.getConstructor(attributeTypes).newInstance(externalID+"_"+dateString,attributeGroupDescription,listAttr);
					// Only the first matching create method is called. A failure is traced and
					// passed on.
					while (icon < attributeGroupClass.getMethods().length) {
						if ("create".equals(attributeGroupClass.getMethods()[icon].getName())&&attributeGroupClass.getMethods()[icon].getParameterTypes().length == 1) {
							try {
								try {
									Method getCreateAttributeGroup = attributeGroupClass.getMethods()[icon];
									// An exception thrown by the invoked method arrives wrapped in
									// InvocationTargetException. The outer catch rethrows any
									// Exception as it is and wraps any other Throwable.
									getCreateAttributeGroup.invoke(defaultAttributeGroupObject,new Object[]{matrixContext});
								} catch (Exception e) {
									VPLMCatalogTraceUtil.trace(e.getMessage());
									throw e;
								}
							}catch (Throwable e) {
								if (e instanceof Exception) {
									throw (Exception) e;
								}
								throw new Exception(e);
							}
							break;
						}
						icon++;
					}

					// After create, the group's name is read back through reflection. If getName
					// is absent or fails, the failure is traced, not thrown, and
					// attributeGroupName keeps its initial value.
					icon = 0;
					java.lang.String attributeGroupName = "";
					while (icon < attributeGroupClass.getMethods().length) {
						if ("getName".equals(attributeGroupClass.getMethods()[icon].getName())&&attributeGroupClass.getMethods()[icon].getParameterTypes().length == 0) {
							try {
								try {
									Method getName = attributeGroupClass.getMethods()[icon];
									attributeGroupName = (String)getName.invoke(defaultAttributeGroupObject,new Object[]{});
								} catch (Exception e) {
									VPLMCatalogTraceUtil.trace(e.getMessage());
									throw e;
								}
							}catch (Throwable e) {
							}
							break;
						}
						icon++;
					}					
					// The group is attached to the class with the first two-parameter
					// addAttributeGroup. A failure here is traced and swallowed, so the export
					// continues with the group created but possibly not attached.
					icon = 0;
					while (icon < classificationMethods.length) {
						if ("addAttributeGroup".equals(classificationMethods[icon].getName())&&classificationMethods[icon].getParameterTypes().length == 2) {
							try {
								try {
									Method getAddAttributeGroup = classificationMethods[icon];
									getAddAttributeGroup.invoke(classification,new Object[]{matrixContext,attributeGroupName});
								} catch (Exception e) {
									VPLMCatalogTraceUtil.trace(e.getMessage());
									throw e;
								}
							}catch (Throwable e) {
							}
							break;
						}
						icon++;
					}
				}
			}
		}
	}



	/**
	 * Get the M1 object id associate to the classified entity and link it with the context object if not already exist.
	 * @param matrixContext
	 * @param clgSynchro
	 * @param catConnection
	 * @param attributeValeur
	 * @param classifiedEntityId
	 * @param m1Object
	 * @param classifiedEntitiesIdsAndReferenceIds
	 * @param report
	 * @param sync2ds
	 * @return the id of the M1 object to classify
	 * @throws Exception
	 */
	public String getM1ClassifiedObject(Context matrixContext,PLMxCatalog clgSynchro,PLMxConnectionEntity catConnection, Hashtable attributeValeur, 
			String classifiedEntityId, BusinessObject m1Object, Hashtable classifiedEntitiesIdsAndReferenceIds, Hashtable report,IVPLMSyncParamObject sync2ds) throws Exception{
		//m1 Get object id for each virtual object
		String m1ObjId = null;
		// For objects whose type is a kind of "DOCUMENTS" or of the four material and
		// configuration types below, the mapped object's own id is the answer.
		String mx3dexpid = m1Object.getObjectId(matrixContext);
		if(VPLMxIntegrationPublicUtilities.isKindOf(matrixContext, m1Object.getBusinessType(matrixContext),"DOCUMENTS")){
			m1ObjId = mx3dexpid;
		}
		else if(VPLMxIntegrationPublicUtilities.isKindOf(matrixContext, m1Object.getBusinessType(matrixContext),"Internal Material")||
				VPLMxIntegrationPublicUtilities.isKindOf(matrixContext, m1Object.getBusinessType(matrixContext),"Product Configuration")||
				VPLMxIntegrationPublicUtilities.isKindOf(matrixContext, m1Object.getBusinessType(matrixContext),"Configuration Feature")||
				VPLMxIntegrationPublicUtilities.isKindOf(matrixContext, m1Object.getBusinessType(matrixContext),"Configuration Option")){
			m1ObjId = mx3dexpid;
		}
		else {
			// classifiedEntityId must contain a comma. Its type part is the text before the last
			// comma, and the text after that part's first slash is mapped. For example, "A/B,7"
			// gives "A/B" and then "B", or "VPLMtyp/B" when name mapping is on.
			String objType = classifiedEntityId.substring(0, classifiedEntityId.lastIndexOf(','));
			String matrixRelNam;
			if(MappingManager.nameMapping()){
				matrixRelNam = sync2ds.getMappingRelationForBus(matrixContext,"VPLMtyp/"+objType.substring(objType.indexOf('/')+1));
			}
			else{
				matrixRelNam = sync2ds.getMappingRelationForBus(matrixContext,objType.substring(objType.indexOf('/')+1));
			}
			// When a mapping relationship exists, the first object found through it on the "to"
			// side is used.
			if(matrixRelNam != null && matrixRelNam.length()>0){
				Vector ids = VPLMxIntegrationPublicUtilities.getRelatedObjectIds(matrixContext,mx3dexpid,matrixRelNam,"to",null);
				if(ids.size()>0){
					m1ObjId=(String)ids.elementAt(0);
				}
				else{    					
					//launch synchro
					final String[] programArgs ={mx3dexpid,matrixContext.getRole(),"SYNC_DEPTH=1&SYNC_AND_TRANSFER=false&SYNC_COMMIT=false"};
					Hashtable resultsSynchro =  (Hashtable)JPO.invoke(matrixContext,"VPLMIntegSyncWithMatrix",null,"execute",programArgs,Hashtable.class);
					// The program's messages are appended only when the report already holds a
					// "Report_Message" list and the program returned a table.
					if(report.containsKey("Report_Message")&&resultsSynchro!=null){
						List messageReport = (List)report.get("Report_Message");
						List newMessage = (List)resultsSynchro.get("Report_Message");
						if(newMessage!=null){
							messageReport.addAll(newMessage);
						}
						report.put("Report_Message", messageReport);
					}
					Vector m1ValueIds =  VPLMxIntegrationPublicUtilities.getRelatedObjectIds(matrixContext,mx3dexpid,matrixRelNam,"to",null);
					if(m1ValueIds.size()>0){
						m1ObjId=(String)m1ValueIds.elementAt(0);
					} 					    					 					
				}  
			}
			else{
				BusinessType aBusinessType = null;

				BusinessTypeList types;

				// Without a mapping relationship, the object is its own answer only if its type is
				// allowed at the "to" end of "Classified Item" and V_ComponentType is not "3";
				// otherwise a projection object is used.
				RelationshipType relationShipType = new RelationshipType("Classified Item");
				types = relationShipType.getToTypes(matrixContext);
				String componentType = (String)((Hashtable)attributeValeur.get(catConnection)).get("V_ComponentType");
				aBusinessType =(BusinessType) types.find(m1Object.getBusinessType(matrixContext).toString());
				if(!((componentType.equals("3"))||(aBusinessType == null))){
					m1ObjId = mx3dexpid;
				}
				else {
					// An object already linked by "VPLMInteg-VPLMProjection" on the "to" side is
					// reused. Only when none exists is a new proxy created and linked with that
					// relationship.
					Vector otherSideObjectId = VPLMxIntegrationPublicUtilities.getRelatedObjectIds(matrixContext, mx3dexpid, "VPLMInteg-VPLMProjection", "to", null);
					if(otherSideObjectId.size()>0){
						m1ObjId = (String)otherSideObjectId.elementAt(0);
					}
					else{
						BusinessObject vblMasterBusObj = new BusinessObject(mx3dexpid);
						vblMasterBusObj.open(matrixContext);
						m1ObjId = createMappedMatrixObjectFromVPLM(matrixContext,sync2ds, catConnection, vblMasterBusObj,"VPLMInteg-VPLMProjection");
						vblMasterBusObj.close(matrixContext);
					}					
				}
			}
		}	    			    		  
		// The result can be null, as described above; initializeConnections stores it as it is.
		return m1ObjId;
	}

	/**
	 * remove all the remaining Objects to apply the right classification. 
	 * @param matrixContext
	 * @param classification
	 * @param objectToPublish
	 * @param vpmObjIdsTmp
	 * @param report
	 * @throws Exception
	 */
	public void removeRemainingsObjects(Context matrixContext,Object classification, BusinessObject objectToPublish, Vector vpmObjIdsTmp, Hashtable report) throws Exception{
		// Each id gets an unclassify success message in the report before any removal is tried, so
		// the messages remain even if the removal later throws.
		int size = vpmObjIdsTmp.size();
		String[] relatedIdsArray = new String[size];
		for (int j=0;j<size;j++) {
			String s = (String)vpmObjIdsTmp.elementAt(j);
			relatedIdsArray[j] = s;
			BusinessObject busObj = new BusinessObject(s);
			busObj.open(matrixContext);
			String unclassifyMsg = VPLMxIntegrationPublicUtilities.getMessage(matrixContext,"emxCatalogSynchro.Success.UnclassifyObject",new String[] { busObj.getName()}, matrixContext.getLocale(), bundleName);
			PLMxCatalog.addMessageToReport(unclassifyMsg, report);
			busObj.close(matrixContext);			
		}

		// Skipped for an empty list. If no five-parameter removeObjects exists, nothing is removed
		// but the messages remain.
		if (size > 0) {
			Class classificationClass = Class.forName("com.matrixone.apps.classification.Classification");		
			Method[] methodes = classificationClass.getMethods();
			int i=0;
			// Only the first removeObjects method with five arguments is used. After one call the
			// method returns, and a failure is traced and passed on.
			while (i < methodes.length) {
				if ("removeObjects".equals(methodes[i].getName())&&methodes[i].getParameterTypes().length == 5) {
					try {
						try {
							Method remObj = methodes[i];
							// Passes the ids, the "Classified Item" relationship, the class id and
							// the "to" direction.
							remObj.invoke(classification,new Object[]{matrixContext,relatedIdsArray,"Classified Item",objectToPublish.getObjectId(matrixContext),"to"});
							return;
						} catch (Exception e) {
							VPLMCatalogTraceUtil.trace(e.getMessage());
							throw e;
						}
					} catch (Throwable e) {
						if (e instanceof Exception) {
							throw (Exception) e;
						}
						throw new Exception(e);
					}
				}
				i++;
			}
		}
	}


	/**
	 * Create the Attribute Declaration per Class
	 * 
	 * @param matrixContext
	 * @param inputAttributeNames
	 * @param classInputAttributeNames
	 * @param attributeDescriptions
	 * @throws Exception
	 */
	public void initializeAttributDefinition(Context matrixContext,StringList inputAttributeNames,StringList classInputAttributeNames, Hashtable attributeDescriptions)throws Exception{
		// Only names in classInputAttributeNames get a description. acceptFormat is 1 when the
		// name is also in inputAttributeNames and 0 otherwise. Entries are keyed by attribute type
		// name, so a repeated name overwrites the earlier entry.
		for(Iterator iterator = classInputAttributeNames.iterator(); iterator.hasNext();) {
			java.lang.String attributeName = (java.lang.String)iterator.next();
			AttributeType attributeType = new AttributeType(attributeName);
			attributeType.open(matrixContext);
			int acceptFormat = 0;
			if (inputAttributeNames.contains(attributeType.getName())) {
				acceptFormat = 1;
			}
			PLMxCatalogAttribute attDesc =new PLMxCatalogAttribute(attributeType.getName(),attributeType.getDataType(),acceptFormat);
			attributeDescriptions.put(attributeType.getName(), attDesc);
			attributeType.close(matrixContext);
		}
	}
	/**
	 * Classify the Mx object in the classification and report it
	 * 
	 * @param matrixContext
	 * @param classification
	 * @param m1ObjId
	 * @param report 
	 * @throws Exception 
	 */
	public void classifyM1Object(Context matrixContext,Object classification, String m1ObjId, Hashtable report) throws Exception{
		// addClassifiedItems takes an array, so the single id is wrapped in a one-element array.
		String[] strArray = new String[1];
		strArray[0]=m1ObjId;
		Class classificationClass = Class.forName("com.matrixone.apps.classification.Classification");
		//classify m1 object		
		Method[] methodes = classificationClass.getMethods();
		int i=0;
		while (i < methodes.length) {
			// Only the first two-argument addClassifiedItems method is called. A failure is traced
			// and passed on.
			if ("addClassifiedItems".equals(methodes[i].getName())&&methodes[i].getParameterTypes().length == 2) {
				try {
					try {
						Method addClassified = methodes[i];
						addClassified.invoke(classification,new Object[]{matrixContext,strArray});
					} catch (Exception e) {
						VPLMCatalogTraceUtil.trace(e.getMessage());
						throw e;
					}
				} catch (Throwable e) {
					if (e instanceof Exception) {
						throw (Exception) e;
					}
					throw new Exception(e);
				}
				break;
			}
			i++;
		}
		// The success message is reported when classification succeeded or no matching method
		// was found.
		BusinessObject busObj = new BusinessObject(m1ObjId);
		busObj.open(matrixContext);
		String classifyObjectMsg = VPLMxIntegrationPublicUtilities.getMessage(matrixContext,"emxCatalogSynchro.Success.ClassifyObject",new String[] { busObj.getName()}, matrixContext.getLocale(), bundleName);
		PLMxCatalog.addMessageToReport(classifyObjectMsg, report);
		busObj.close(matrixContext);	
	}


	/**
	 * Remove the "Classified Item" link of the remaining objects whose type starts with "VPMtyp/"
	 */
	public void unclassifyM1Object(Context matrixContext, BusinessObject classificationObject, Vector vpmObjIds, Hashtable report) throws MatrixException{
		// Each remaining id is opened, and only objects whose type name starts with the prefix
		// lose their link to classificationObject and get a report message. Other ids stay linked,
		// and the vector itself is not changed.
		if (vpmObjIds.size()>0) {
			for (int j=0;j<vpmObjIds.size();j++) {
				String mx3dxpid = (String) vpmObjIds.elementAt(j);
				BusinessObject busObj = new BusinessObject(mx3dxpid);
				busObj.open(matrixContext);
				if(busObj.getTypeName().startsWith("VPMtyp/")){					
					VPLMxIntegrationPublicUtilities.removeRelationship(matrixContext, "Classified Item", classificationObject, (String)vpmObjIds.elementAt(j));
					String unclassifyMsg = VPLMxIntegrationPublicUtilities.getMessage(matrixContext,"emxCatalogSynchro.Success.UnClassifyObject",new String[] { busObj.getName()}, matrixContext.getLocale(), bundleName);

					PLMxCatalog.addMessageToReport(unclassifyMsg, report);
				}
				busObj.close(matrixContext);
			}
		}	
	}

	/**
	 * get keywords defined in the catalog with its values
	 * 
	 * @param reference
	 * @param attributeDescription
	 * @param currentComponentInstPLMId
	 * @param attributeValuesByPLMIdentifier
	 * @param keywordsValues
	 * @param clgSynchro
	 */	
	public Hashtable synchronizeKeywords(PLMxReferenceEntity reference,Hashtable attributeDescription, Vector currentComponentInstPLMId,Hashtable attributeValuesByPLMIdentifier,Hashtable keywordsValues,PLMxCatalog clgSynchro) throws MatrixException{
		// Description values are copied into a Vector in the Hashtable's enumeration order, which
		// is unspecified. The entities are copied into an array, the form the modeler's
		// synchronizeKeywords takes.
		Vector attriDesc = new Vector();
		Enumeration enumeration = attributeDescription.elements();
		while(enumeration.hasMoreElements()){
			attriDesc.add(enumeration.nextElement());
		} 
		PLMxConnectionEntity[] currentCompInst = new PLMxConnectionEntity[currentComponentInstPLMId.size()];
		currentComponentInstPLMId.copyInto(currentCompInst);

		//map the keyword
		Hashtable keywordDomains = clgSynchro.synchronizeKeywords(reference,currentCompInst,attriDesc,attributeValuesByPLMIdentifier,keywordsValues);
		return keywordDomains;
	}


	/** update the attributes of the classified objects
	 *  
	 * @param matrixContext
	 * @param m1ObjIdsHT
	 * @param synchronizeKeywordsResultsWithoutValue
	 * @param classifiedObjectIdByClassifiedEntity
	 * @throws Exception 
	 */
	public void updateKeywordValues(Context matrixContext,Hashtable m1ObjIdsHT,Hashtable synchronizeKeywordsResultsWithoutValue,Hashtable classifiedObjectIdByClassifiedEntity) throws Exception{
		Enumeration enumeration = m1ObjIdsHT.elements();
		Iterator iterator = m1ObjIdsHT.keySet().iterator();
		StringList attributes = new StringList();
		// An entity is skipped when it has no keyword values under its PLM identifier, or when
		// initializeConnections recorded no non-empty object id for its PLM id.
		while (iterator.hasNext()){
			Hashtable tabAtt = new Hashtable();
			Vector connIds = new Vector();
			PLMxConnectionEntity compInst = (PLMxConnectionEntity) iterator.next();
			//check the classified item exist or not
			String classifiedEntityId = (String)m1ObjIdsHT.get(compInst);
			Vector cgrCadCompatibilities = (Vector) synchronizeKeywordsResultsWithoutValue.get(compInst.getPLMIdentifier());
			if(cgrCadCompatibilities!=null){
				String mx3dexpid = (String) classifiedObjectIdByClassifiedEntity.get(classifiedEntityId );
				if(mx3dexpid != null && mx3dexpid.length() > 0){
					BusinessObject busObj  = new BusinessObject(mx3dexpid);
					// The object is opened for update because its attributes are written below.
					busObj.open(matrixContext,true);
					// Values are keyed by M1 attribute name; when two values share a name the
					// later one wins, and null entries are skipped.
					for (Iterator iterator1 = cgrCadCompatibilities.iterator(); iterator1.hasNext();) {
						PLMxCatalogAttributeValue attrdesc = (PLMxCatalogAttributeValue) iterator1.next();
						if(attrdesc != null) {
							tabAtt.put(attrdesc.getAttributeDescription().getM1Name(),attrdesc.getValue());
						}
					}
					if (tabAtt.size() >0) {
						attributes =  new StringList();
						attributes.addAll(tabAtt.keySet());
						// Only the attributes the object returns for these names are set, each to
						// the value stored for its name, and then written back.
						AttributeList listAtt = busObj.getAttributeValues(matrixContext, attributes);

						for (Iterator Iterator1 = listAtt.iterator(); Iterator1.hasNext();) {
							Attribute att = (Attribute) Iterator1.next();
							String attName = att.getName();			
							String value = (String) tabAtt.get(attName);
							att.setValue(value);
						}

						busObj.setAttributeValues(matrixContext, listAtt);						
						busObj.update(matrixContext);
					}
					busObj.close(matrixContext);
				}
			}
		}
	}

	/**
	 *  override in order to unclassify not VPM objects and make the synchronization of remaining attributes value from the authoring tool
	 */
	@Override
	public void syncPostProcessing(Context matrixContext, PLMCoreModelerSession plmSession,BusinessObject objectToPublish, PLMxReferenceEntity reference,IVPLMSyncParamObject sync2ds, Hashtable report) throws Exception {
		// Synchronization runs exactly the same post-processing as publishing.
		publishPostProcessing(matrixContext, plmSession, objectToPublish, reference, sync2ds, report);
	}
	
	/**
	 * Create a VPMCatalogProxy object for the VPLM object and link it with the given relationship.
	 * */
	public static String createMappedMatrixObjectFromVPLM(Context matrixContext, IVPLMSyncParamObject sync2ds, PLMxConnectionEntity reference, BusinessObject vplmObj,String matrixRelName) throws Exception {

		String type = "VPMCatalogProxy";
		String vplmId = "";
		if(type != null){	
			// The proxy is named from the source's PLM_ExternalID value and takes the source's
			// revision, in vault "vplm" with policy "VPMCatalogProxy".
			String matrixName =  vplmObj.getAttributeValues(matrixContext, VPLMJCatalogConstants.ATTRIBUTE_PLM_EXTERNALID).getValue();
			String matrixRevisionId = "";
			String policy = "VPMCatalogProxy";
			String vault = "vplm";
			String revision = vplmObj.getRevision();
			BusinessObject vplmProxy = new BusinessObject(type,matrixName,revision,vault);
			vplmProxy.create(matrixContext, policy);
			vplmId = vplmProxy.getObjectId(matrixContext);    				
			// After creation, the proxy's description is set to the source's type name. When
			// matrixRelName is non-empty, the proxy and the source are joined with that
			// relationship. The proxy id is returned in both cases.
			if(vplmId != null){
				vplmProxy.open(matrixContext, true);
				vplmProxy.setDescription(matrixContext, vplmObj.getTypeName());
				if(matrixRelName != null && !matrixRelName.equals("")){
					VPLMxIntegrationPublicUtilities.addRelationship(matrixContext, matrixRelName, vplmId, vplmObj.getObjectId(), null);
				}
				vplmProxy.update(matrixContext);
				vplmProxy.close(matrixContext);
			}
		}
		return vplmId;
	}
	
	/**
	 * Objects are visible by default. Only an isVPMVisible value equal to "FALSE" in any letter
	 * case hides them: "false" gives false, while "TRUE" or any other value gives true. A null
	 * attribute also gives true.
	 */
	public static boolean isMatrixObjVPMVisible(Context contextP, BusinessObject busObj) throws MatrixException{
		boolean isVisible = true;
		Attribute att = busObj.getAttributeValues(contextP, "isVPMVisible");
		if(null != att){
			isVisible = !att.getValue().equalsIgnoreCase("FALSE");
		}
		return isVisible;
	}
}
