/*
 * Classifies one instance relationship whose pointed occurrence has a fastener discipline, by
 * counting the implement links that lead back to it and end on a "Fasten" occurrence.
 * internCheckForPatterns opens the pointed object and reads its discipline. For SpotFastener,
 * BeadFastener or LocFastener it gathers the ids connected to the instance in the
 * PLM_ImplementLink_Target role and follows each one's PLM_ImplementLink_Source relationship to
 * its single target pid. The count selects one of three pattern codes, appended to oPatternsFound.
 * For zero or several matches it also adds verbose details about the instance, its pointed object
 * and its owner, using helpers inherited from the adapter.
 */
package com.lanvebex.vplm.DatamodelCheckers.Product;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelPatternCheckerAdapter;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class VPLMJDatamodelPatternCheckerForFastenerAndImplementLinkFromVPMInstance extends VPLMJDatamodelPatternCheckerAdapter {
	
	/**
	 * Pattern codes this checker can append; the same three are returned by
	 * internGetListOfPatternsChecked.
	 */
	protected static String PTRNCHKD_FSTN_IMPLED = "PTRNCHKD_FSTN_IMPLED";
	protected static String PTRNCHKD_FSTN_NOT_IMPLED = "PTRNCHKD_FSTN_NOT_IMPLED";
	protected static String PTRNCHKD_FSTN_IMPLED_WITHMORETHANTONE = "PTRNCHKD_FSTN_IMPLED_WITHMORETHANTONE";

	public VPLMJDatamodelPatternCheckerForFastenerAndImplementLinkFromVPMInstance(Object iRootEltToImport,
			Context iCtx, boolean bWithFullInfos) {
		super(iRootEltToImport, iCtx);
		this.bWithFullInfos = bWithFullInfos; 
	}

	@Override
	protected List<String> internGetListOfPatternsChecked() {
	  return Arrays.asList(PTRNCHKD_FSTN_IMPLED, PTRNCHKD_FSTN_NOT_IMPLED, PTRNCHKD_FSTN_IMPLED_WITHMORETHANTONE);
	}

	/**
	 * Although declared after the constructor, this initializer runs right after super(...)
	 * returns and before the constructor body, so the value passed to the constructor is kept.
	 */
	private boolean bWithFullInfos = false;
	
	@Override
	protected void internCheckForPatterns(Object iData, Context iCtx, StringBuilder oPatternsFound, StringBuilder oTypesEncountered) throws Exception {

		// Any other non-null type throws ClassCastException; a null input returns with nothing
		// appended.
		RelationshipWithSelect relation = (RelationshipWithSelect) iData;
		if (null == relation)
			return;

//		IS LOOKING FOR Fastener not implemented in design system		
		String relId = relation.getSelectData("physicalid");
		// Id of the object this instance relationship points to; it is the occurrence whose
		// discipline is tested.
		String pointedId = relation.getSelectData("to.id");

		try {
			BusinessObject occurrenceBO = new BusinessObject(pointedId);
			
			if (occurrenceBO.exists(iCtx)) {
				occurrenceBO.open(iCtx);
				
//				get the 3 infos : physicalid, name and discipline of source object  
				StringList  pointedOccurrenceselectList = new StringList();
				String      pointedOccurrencePhysicalid = null;
				pointedOccurrenceselectList.addElement("physicalid");
				// Each select key comes in two forms, picked by MappingManager.nameMapping(), and
				// the same choice is repeated wherever an attribute is read.
				pointedOccurrenceselectList.addElement(MappingManager.nameMapping()? "VPLMatt/PLMEntity/PLM_ExternalID" : "PLMEntity.PLM_ExternalID");
				pointedOccurrenceselectList.addElement(MappingManager.nameMapping()?  "VPLMatt/PLMEntity/V_discipline" : "PLMEntity.V_discipline" );
				// Values come back in the order the selects were added: 0 is physicalid, 1 is the
				// external id and 2 is the discipline, which the test below relies on.
				StringList pointedOccurrenceInfos = getAttributeValueFromBusinessObject(occurrenceBO, pointedOccurrenceselectList, iCtx);


				
				// Case-insensitive match; any other discipline leaves oPatternsFound untouched.
				if (pointedOccurrenceInfos.elementAt(2).equalsIgnoreCase("SpotFastener") 	||
					pointedOccurrenceInfos.elementAt(2).equalsIgnoreCase("BeadFastener")	||
					pointedOccurrenceInfos.elementAt(2).equalsIgnoreCase("LocFastener")) {
					
					
					// Ids connected to this relationship's physicalid in the implement-link target
					// role; each one is a candidate implementing instance.
					StringList allRelations  = getConnexionsPointingObjectWithIdWithSRRole(relId, "PLM_ImplementLink_Target", iCtx);
					
					int nbrImplementLink = 0;
				
					for (int ii = 0; ii< allRelations.size() ; ii++) {
						String                  targetId               = (String)allRelations.get(ii);
						BusinessObject          productInstance        = null;
						StringList              productInstanceSelect  = null;
						BusinessObjectWithSelect productInstanceSRRole = null;
						Relationship            productInstancePhysid  = null;
						
						productInstance = new BusinessObject(targetId);
						
						// Ids that no longer exist are skipped and add nothing to the count.
						if (productInstance.exists(iCtx)) {
							
							productInstanceSelect  = new StringList();
							productInstanceSelect.addElement("physicalid");
							productInstanceSelect.addElement(MappingManager.nameMapping()? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]" : "attribute[PLMEntity.PLM_ExternalID]");
							productInstanceSRRole = productInstance.select(iCtx, productInstanceSelect);
							// From the selected data, takes the relationship playing the
							// implement-link source role; its V_TargetPIDs names what the link
							// implements.
							productInstancePhysid  =  getSRRelationshipWithRole("PLM_ImplementLink_Source",productInstanceSRRole,iCtx);

							Relationship implementlink = null;
							try{
							 String implLinkTargetPids = getAttributeValueFromRelationship(productInstancePhysid, 
										"VPLMatt/VPMSemanticRelation/V_TargetPIDs",  iCtx);

						     /* Only a single target pid is handled */
						     String[] targetPidsTab = implLinkTargetPids.split("\\|");
						     // V_TargetPIDs is pipe-separated, and split takes a regex, hence the
						     // escaped "|"; a value such as "a|b" gives two entries and is not
						     // counted at all.
						     if (targetPidsTab.length == 1) {
						    	 String targetPid = targetPidsTab[0];
						      
						    	 if(isExistingRelationship(targetPid, iCtx)) {
						    		 implementlink = new Relationship(targetPid);
						    		 implementlink.open(iCtx);
						    		 
						    		 BusinessObject productInstanceDisplayedByImplementLink = implementlink.getTo();
						    		 // Counted only when the link's destination has discipline
						    		 // exactly "Fasten"; this test is case-sensitive, unlike the
						    		 // fastener test above.
						    		 if (getAttributeValueFromBusinessObject(productInstanceDisplayedByImplementLink,MappingManager.nameMapping()? "VPLMatt/PLMEntity/V_discipline" : "PLMEntity.V_discipline", iCtx).equals("Fasten")) {
						    			 nbrImplementLink++;
						    		 }
						    		 implementlink.close(iCtx);
						    		 
						    	 }
						      }
							} catch (MatrixException e1) { 
						    	  e1.printStackTrace();
						    	  // Rethrowing aborts the whole check before any pattern code is
						    	  // appended.
						    	  throw e1;
						    }

							implementlink = null;
							productInstanceSRRole = null;
						} // if implemented object exist
					} // loop on all implementLink found pointing on the current element
						
					//If no implementLink found
					if (nbrImplementLink == 0 ) {
						oPatternsFound.append(PTRNCHKD_FSTN_NOT_IMPLED);
					} else if (nbrImplementLink == 1 ) {
						oPatternsFound.append(PTRNCHKD_FSTN_IMPLED);					
					} else {
						oPatternsFound.append(PTRNCHKD_FSTN_IMPLED_WITHMORETHANTONE);			
					}
						
					// if nothing found, append a sentence with no pattern found 
					if (oPatternsFound.toString().equals(""))
						oPatternsFound.append(PTRNFND_NOPATTERNFOUND);
					// The equality tests below compare the whole builder, so verbose details are
					// added only when oPatternsFound was empty on entry and now holds just the
					// code appended above.
					if ((!oPatternsFound.toString().equals("")) && (!oPatternsFound.toString().equals(PTRNFND_NOPATTERNFOUND) )){

						if (oPatternsFound.toString().equals(PTRNCHKD_FSTN_IMPLED_WITHMORETHANTONE)) {

						    try {	
							  // Details are read again from relId, so the output reflects the
							  // relationship as stored, not the selected data.
							  Relationship relationshipOfCurrentInstance = new Relationship (relId);														  
							  addVerboseInfo("CURRENT INSTANCE");
							  printInstanceInfos(relationshipOfCurrentInstance, iCtx, false, false, true);
							  
							  // The second segment of the type name builds the attribute path,
							  // e.g. type "X/Y" reads "VPLMatt/Y/E_DAVCStatus"; a name without "/"
							  // skips this line of output.
							  String []     relationType   = relationshipOfCurrentInstance.getTypeName().split("/");
							  if (relationType.length > 1) {
								  String erpModule = null;
								  erpModule = getAttributeValueFromRelationship(relationshipOfCurrentInstance,  "VPLMatt/" + relationType[1] + "/E_DAVCStatus", iCtx);
								  addVerboseInfo("  " + "E_DAVCStatus: "+ erpModule);
							  }

				      	      BusinessObject pointedOccurrence = relationshipOfCurrentInstance.getTo();
				      	      if (null != pointedOccurrence) {
				      	        addVerboseInfo("IS INSTANCE OF ");
				      	        printReferenceInfos(pointedOccurrence, iCtx, true, false);
				      	      }
							  
					      	  BusinessObject fromOccurrence = relationshipOfCurrentInstance.getFrom();
				      	      if (null != fromOccurrence) {
				      	        addVerboseInfo("OWNED BY ");
				      	        printReferenceInfos(fromOccurrence, iCtx, true, false);
				      	      }

						    } catch (MatrixException e1) { 
						    	  e1.printStackTrace();
						    }
	
						}
	
						
						
						if (oPatternsFound.toString().equals(PTRNCHKD_FSTN_NOT_IMPLED)) {

						    try {	
							  // Same details as the more-than-one case, for an instance with no
							  // matching implement link.
							  Relationship relationshipOfCurrentInstance = new Relationship (relId);							  
													
							  addVerboseInfo("CURRENT INSTANCE");
							  printInstanceInfos(relationshipOfCurrentInstance, iCtx, false, false, true);
							  
							  String []     relationType   = relationshipOfCurrentInstance.getTypeName().split("/");
							  if (relationType.length > 1) {
								  String erpModule = null;
								  erpModule = getAttributeValueFromRelationship(relationshipOfCurrentInstance,  "VPLMatt/" + relationType[1] + "/E_DAVCStatus", iCtx);
								  addVerboseInfo("  " + "E_DAVCStatus: "+ erpModule);
							  }

				      	      BusinessObject pointedOccurrence = relationshipOfCurrentInstance.getTo();
				      	      if (null != pointedOccurrence) {
				      	        addVerboseInfo("IS INSTANCE OF ");
				      	        printReferenceInfos(pointedOccurrence, iCtx, true, false);
				      	      }
							  
					      	  BusinessObject fromOccurrence = relationshipOfCurrentInstance.getFrom();
				      	      if (null != fromOccurrence) {
				      	        addVerboseInfo("OWNED BY ");
				      	        printReferenceInfos(fromOccurrence, iCtx, true, false);
				      	      }
					      	  HashSet<String> hPathes = new HashSet<>();
					      	  hPathes.add(relId);

			      	
					      	  int i=0;
					      	  Map<String, Relationship> treefile = new TreeMap<String, Relationship>();//order pathesfound
					      	  for(Iterator<Map.Entry<String, Relationship>> it = treefile.entrySet().iterator(); it.hasNext();){
					      	  	   Map.Entry<String, Relationship> entry = it.next();
					      	  	   Relationship path = entry.getValue();
					      	  	   i++;
					      	  	   addVerboseInfo("Linked part n°" + i + ":");
					      	  	   printInstanceInfos(path, iCtx, true, true, true);				      	  		 
					      	  	   it.remove(); // use iterator to remove
					      	  }

						    } catch (MatrixException e1) { 
						    	  e1.printStackTrace();
						    }
	
						}	
						
					}
				//end of right discipline
				
				}
			}
			// Reached whether or not the occurrence exists, after all pattern output for this
			// relationship is written.
			occurrenceBO.close(iCtx);
		} catch (MatrixException e) { 
			e.printStackTrace();
			// Any MatrixException from the steps above reaches the caller after its stack trace is
			// printed.
			throw e;
		}
		
	}
	
}
