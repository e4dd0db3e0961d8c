/*
 * Reports process instances whose target object is a Fasten or a CreatePart that has no Implement
 * link, or whose Implement link is broken. It walks every VPLMrel/DELFmiFunctionInstance
 * relationship and opens the object at its "to" end. It classifies that object by its V_discipline
 * attribute. It then finds the role 52 semantic relations that name the instance's physical id and
 * judges each one's source object through getTargetRelationship and isRelationshipBroken. One line
 * per problem object (and per OK object when traces are on) goes to the output stream, then the
 * totals. All of this runs between iContext.start(false) and a commit, or an abort on error.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import matrix.util.MatrixException;

public final class GetFastenAndCreatePartInstWithoutImplLinkorBroken_mxJPO {

	/**
	 * Positions in iArgs: the output file path, the trace flag (only "1" also prints OK objects),
	 * and the maximum number of process instance relationships to read.
	 */
	private static int PARAM_OUTPUT_FILE = 0;
	private static int PARAM_TRACES = 1;
	private static int PARAM_OBJNB = 2;
	
	/**
	 * GetFastenAndCreatePartInstWithoutImplLinkorBroken_mxJPO (program call for printing the number of Fasten and CreatePart
	 * process instances without any Implement link or with a broken Implement link) 
	 */

	public static void mxMain(matrix.db.Context iContext, String[] iArgs) throws Exception {
		// A missing trace level or count reads as "0": no traces, every object checked.
		int nbArgs = iArgs.length;
		// Pads the array to at least three entries, so the later reads of iArgs[1] and iArgs[2]
		// cannot go out of bounds; for example {"out.txt"} becomes {"out.txt", "0", "0"}. nbArgs
		// keeps the caller's real count.
		iArgs = java.util.Arrays.copyOf(iArgs, Math.max(nbArgs, PARAM_OBJNB + 1));
		java.util.Arrays.fill(iArgs, nbArgs, iArgs.length, "0");
		
		matrix.db.RelationshipQueryIterator aQueryIter = null;
		java.io.PrintStream ps = System.out;
		try {
			System.out.println("GetFastenAndCreatePartInstWithoutImplLinkorBroken_mxJPO V1");

			// With no arguments, ps stays System.out and no file is opened; the padded limit "0"
			// still means every relationship is read.
			if (nbArgs > 0) {
				System.out.println("\nPrint to file " + iArgs[PARAM_OUTPUT_FILE]);
				ps = new java.io.PrintStream(new java.io.FileOutputStream(iArgs[PARAM_OUTPUT_FILE]));
				// A non-numeric count makes parseInt throw, and the outer catch then writes the
				// message to ps and aborts.
				if (Integer.parseInt(iArgs[PARAM_OBJNB]) <= 0) {
					System.out.println("\nAll Fasten and CreateParts will be checked ");
				} else {
					System.out.println("\n" + iArgs[PARAM_OBJNB]+ " first Fasten/CreateParts only will be checked ");
				}
			}
			
			// get list of Process Instances
			matrix.db.RelationshipQuery relQuery = new matrix.db.RelationshipQuery();
			relQuery.setRelationshipType("VPLMrel/DELFmiFunctionInstance");
			relQuery.setVaultPattern("*");

			matrix.util.StringList selectRelStms = new matrix.util.StringList();
			selectRelStms.addElement("physicalid");
			selectRelStms.addElement("to.id");
			selectRelStms.addElement("from.id");
			
			// Any transaction already open is aborted first, so the queries and the final commit
			// or abort act on a transaction started here.
			if (iContext.isTransactionActive())
			{
				System.out.println("Aborting previous transation");
				iContext.abort();
			}
			iContext.start(false);
			
			if (!iContext.getApplication().contains("VPLM")) {
				iContext.setApplication("VPLM");
			}

			System.out.println("\nContext : " + iContext.getApplication());
			System.out.println("");

			// Only physicalid and to.id of each relationship are read below.
			aQueryIter = relQuery.getIterator(iContext, selectRelStms, (short) 20);
			int nbProcessInst = 0;
			int nbOfFasten = 0;
			int nbOfCreatePart = 0;
			int nbOfProcessInstToCheck=0;
			// A count of zero or less, such as "0" or "-5", maps to Integer.MAX_VALUE, which in
			// practice lifts the limit; "10" stops after ten relationships.
			if (Integer.parseInt(iArgs[PARAM_OBJNB]) <= 0)
			{
				nbOfProcessInstToCheck = java.lang.Integer.MAX_VALUE;
			}
			else
			{
				nbOfProcessInstToCheck = Integer.parseInt(iArgs[PARAM_OBJNB]);
			}
			
			int nbFastenWithBrokenImplLink=0;
			int nbFastenWithoutImplLink=0;
			int nbCreatePartWithBrokenImplLink=0;
			int nbCreatePartWithoutImplLink=0;
			int nbCreatePartorFastenOK=0;

			// The limit counts relationships read, not Fasten or CreatePart objects, so
			// relationships whose target is missing or of another discipline still use it up.
			while (aQueryIter.hasNext() && nbProcessInst < nbOfProcessInstToCheck) {
				nbProcessInst++;
				
				matrix.db.RelationshipWithSelect aRelWSelect = aQueryIter.next();
				String strPIDProcessInstance = aRelWSelect.getSelectData("physicalid");
				String strToId = aRelWSelect.getSelectData("to.id");

				matrix.db.BusinessObject aBO = new matrix.db.BusinessObject(strToId);
				// A relationship whose "to" object does not exist is counted in the total but
				// otherwise skipped.
				if (aBO.exists(iContext)) {
					aBO.open(iContext);
					
					//get external id : PLM_ExternalID
					matrix.util.StringList selectStmts = new matrix.util.StringList();
					selectStmts.addElement("physicalid");
					selectStmts.addElement("attribute[VPLMatt/PLMEntity/PLM_ExternalID]");
					matrix.db.BusinessObjectWithSelect aBOWSelect = aBO.select(iContext, selectStmts);
					String strPIDPart = aBOWSelect.getSelectData("physicalid");
					String strExternalIDPart = aBOWSelect.getSelectData("attribute[VPLMatt/PLMEntity/PLM_ExternalID]");

					matrix.db.AttributeList aAttrList = aBO.getAttributes(iContext).getAttributes();
					boolean bFoundStandardPropertyAttibute = false;
					boolean bCreatePart = false;
					boolean bFastener = false;
					boolean bImplLinkNotPresent=false;
					boolean bImplLinkattachedToABrokenRelation=false;
					// The loop ends after the first V_discipline attribute, because the flag is
					// set as soon as it is found.
					for (int i = 0; i < aAttrList.size()&&!bFoundStandardPropertyAttibute; i++) {
						matrix.db.Attribute aAttr = (matrix.db.Attribute) aAttrList.get(i);
						if (aAttr.getName().equalsIgnoreCase("VPLMatt/PLMEntity/V_discipline")
							&& !bFoundStandardPropertyAttibute) {
							bFoundStandardPropertyAttibute = true;

							String strdiscipline=aAttr.getValue();
							// Both values are compared ignoring case; nbOfCreatePart and
							// nbOfFasten are running ordinals and appear in each message.
							if (strdiscipline.equalsIgnoreCase("DELAsmElementaryEndItem")) {
								bCreatePart = true;
								nbOfCreatePart++; 
							}
							if (strdiscipline.equalsIgnoreCase("Fasten")) {
								bFastener = true;
								nbOfFasten++; 
							}
							// Any other discipline leaves both flags false; with the found flag
							// already set, the loop ends and none of the report branches below
							// match, so nothing is printed.
							if(!bCreatePart && ! bFastener)
							{
								continue;
							}

							matrix.db.RelationshipQuery relQueryISource = new matrix.db.RelationshipQuery();
							relQueryISource.setRelationshipType("VPLMrel/VPMSemanticRelation");
							relQueryISource.setVaultPattern("*");

							StringBuffer sbWhereClause = new StringBuffer();
							// Only role 52 relations are kept whose V_TargetPIDs matches this
							// instance's physical id, so each hit is a link pointing at this
							// process instance.
							sbWhereClause.append("attribute[VPLMatt/VPMSemanticRelation/V_Role] == ").append("52");
							sbWhereClause.append(" && attribute[VPLMatt/VPMSemanticRelation/V_TargetPIDs] match '").append(strPIDProcessInstance).append("'");
							relQueryISource.setWhereExpression(sbWhereClause.toString());

							matrix.util.StringList selectRelStmsISource = new matrix.util.StringList();
							selectRelStmsISource.addElement("type");
							selectRelStmsISource.addElement("name");
							selectRelStmsISource.addElement("revision");
							selectRelStmsISource.addElement("physicalid");
							selectRelStmsISource.addElement("to.id");
							selectRelStmsISource.addElement("from.id");

							matrix.db.RelationshipQueryIterator aQueryIterISource = null;
							aQueryIterISource=relQueryISource.getIterator(iContext, selectRelStmsISource, (short) 20);

							// Counts the matching relations; zero of them marks the object as
							// having no Implement link.
							int nbFastenerPointingOnProcess = 0;
							String strFromId=null;
							try {
							while (aQueryIterISource.hasNext()) {
								nbFastenerPointingOnProcess++;
								matrix.db.RelationshipWithSelect aRelWSelectISource = aQueryIterISource.next();
								strFromId = aRelWSelectISource.getSelectData("from.id");
								matrix.db.BusinessObject aBOFastenInst=new matrix.db.BusinessObject(strFromId);
								aBOFastenInst.open(iContext);

								matrix.db.BusinessObjectWithSelect aBOWSelect1 = aBOFastenInst.select(iContext, selectStmts);
	
								// getTargetRelationship returns null when the source has no role
								// 51 relation, and isRelationshipBroken treats null as not broken.
								// One broken target among several marks the whole object as
								// broken.
								matrix.db.Relationship target = getTargetRelationship(aBOWSelect1,iContext);
								boolean bIsBroken=isRelationshipBroken(target,iContext);		
								if(bIsBroken)
								{
									bImplLinkattachedToABrokenRelation=true;
								}

								// The close is reached only when no exception occurs; an exception
								// goes through the finally below to the outer catch.
								aBOFastenInst.close(iContext);
							}				
							if(nbFastenerPointingOnProcess==0)
							{
								bImplLinkNotPresent=true;
							}
							
							} finally {
							// Closes the inner iterator even when an exception escapes to the
							// outer catch.
							if (aQueryIterISource != null) {
								aQueryIterISource.close();
							}
							}
						}	
					}
					
					// The two link flags cannot both be true, because "not present" requires zero
					// matches and "broken" requires at least one. Discipline decides Fasten versus
					// CreatePart, and the last two branches count objects with neither problem.
					if (bFastener && bImplLinkattachedToABrokenRelation)
					{
						nbFastenWithBrokenImplLink++;
						StringBuffer aMessage=new StringBuffer();
						aMessage.append("# Fasten (").append(nbOfFasten).append(") (PLMExt_ID) : ").append( strExternalIDPart).append(
								"\t");
						aMessage.append("PhysicalID : ").append(strPIDPart).append(" \t");
						aMessage.append("Instance : ").append(strPIDProcessInstance).append(" < ");							
						ps.print(aMessage+"Fasten with Broken Implement Link"+"\n");	
					}
					else if (bFastener && bImplLinkNotPresent)
					{
						nbFastenWithoutImplLink++;
						StringBuffer aMessage=new StringBuffer();
						aMessage.append("# Fasten (").append(nbOfFasten).append(") (PLMExt_ID) : ").append( strExternalIDPart).append(
								"\t");
						aMessage.append("PhysicalID : ").append(strPIDPart).append(" \t");
						aMessage.append("Instance : ").append(strPIDProcessInstance).append(" < ");							
						ps.print(aMessage+"Fasten without any Implement Link"+"\n");						
					}
					else if (bCreatePart && bImplLinkattachedToABrokenRelation)
					{
						nbCreatePartWithBrokenImplLink++;
						StringBuffer aMessage=new StringBuffer();
						aMessage.append("# CreatePart (").append(nbOfCreatePart).append(") (PLMExt_ID) : ").append( strExternalIDPart).append(
								"\t");
						aMessage.append("PhysicalID : ").append(strPIDPart).append(" \t");
						aMessage.append("Instance : ").append(strPIDProcessInstance).append(" < ");							
						ps.print(aMessage+"CreatePart with Broken Implement Link"+"\n");
					}
					else if (bCreatePart && bImplLinkNotPresent)
					{
						nbCreatePartWithoutImplLink++;
						StringBuffer aMessage=new StringBuffer();
						aMessage.append("# CreatePart (").append(nbOfCreatePart).append(") (PLMExt_ID) : ").append( strExternalIDPart).append(
								"\t");
						aMessage.append("PhysicalID : ").append(strPIDPart).append(" \t");
						aMessage.append("Instance : ").append(strPIDProcessInstance).append(" < ");							
						ps.print(aMessage+"CreatePart without any Implement Link"+"\n");	
					}					
					else if (bCreatePart)
					{
						nbCreatePartorFastenOK++;
						// OK objects are written only when the trace argument is exactly "1".
						if(iArgs[PARAM_TRACES].equals("1"))
						{
							StringBuffer aMessage=new StringBuffer();
							aMessage.append("# CreatePart (").append(nbOfCreatePart).append(") (PLMExt_ID) : ").append( strExternalIDPart).append(
									"\t");
							aMessage.append("PhysicalID : ").append(strPIDPart).append(" \t");
							aMessage.append("Instance : ").append(strPIDProcessInstance).append(" < ");							
							ps.print(aMessage+"OK"+"\n");	
						}
					}
					else if (bFastener)
					{
						nbCreatePartorFastenOK++;
						if(iArgs[PARAM_TRACES].equals("1"))
						{
							StringBuffer aMessage=new StringBuffer();
							aMessage.append("# Fasten (").append(nbOfFasten).append(") (PLMExt_ID) : ").append( strExternalIDPart).append(
									"\t");
							aMessage.append("PhysicalID : ").append(strPIDPart).append(" \t");
							aMessage.append("Instance : ").append(strPIDProcessInstance).append(" < ");							
							ps.print(aMessage+"OK"+"\n");	
						}
					}
					
					// Closed only on the normal path; an exception skips this close.
					aBO.close(iContext);
				}
			}
			ps.print("\n");
			// The process instance total includes skipped relationships, so it can exceed Fasten
			// plus CreatePart.
			ps.print("# Total number of Process Instances : " + nbProcessInst + "\n");
			ps.print("# Total number of Fasten Instances : " + nbOfFasten + "\n");
			ps.print("# Total number of CreatePart Instances : " + nbOfCreatePart + "\n");
			
			ps.print("# Detailed analysis: "+ "\n");
			ps.print("# Nb of Fasten with broken implement link : " + nbFastenWithBrokenImplLink + "\n");
			ps.print("# Nb of Fasten without any implement link : " + nbFastenWithoutImplLink + "\n");
			ps.print("# Nb of CreateParts with broken implement link : " + nbCreatePartWithBrokenImplLink + "\n");
			ps.print("# Nb of CreateParts without any implement link : " + nbCreatePartWithoutImplLink + "\n");
			ps.print("# Nb of Fasten/CreateParts OK : " + nbCreatePartorFastenOK + "\n");
			
			// The message below is printed even when the report went to System.out.
			iContext.commit();
			System.out.println("Output file successfully created !");
		} catch (Exception e) {
			// The error text goes to the same stream as the report, so a failed run leaves a
			// partial report followed by the message, and the transaction is aborted.
			ps.print(e.getMessage());
			ps.print("\n\n");
			ps.flush();
			if (aQueryIter != null) {
				aQueryIter.close();
			}
			iContext.abort();
			e.printStackTrace();
		} finally {
			if (aQueryIter != null) {
				aQueryIter.close();
			}
			// Only a stream opened on the output file is closed; System.out stays open.
			if (ps != System.out) {
				ps.close();
			}
		}
	}

	/**
	 * Retrieves the value of an attribute of a relationship
	 * @param iRel the relationship to withdraw the attribute from
	 * @param iAttributeName the name of the attribute to retrieve
	 * @param context the context to be used for request
	 * @return the value of the attribute, or null if it could not be read
	 * @throws Exception
	 */
	private static String getAttributeValueFromRelationship(matrix.db.Relationship iRel, String iAttributeName,
			matrix.db.Context context) throws  Exception {
		String attributeValue = null;

		try {
			String relationshipId[] = new java.lang.String[1];
			// The relationship's name is passed as the identifier in the one-element id array read
			// by getSelectRelationshipData.
			relationshipId[0] = iRel.getName();

			matrix.util.StringList selectListAtts = new matrix.util.StringList();
			selectListAtts.addElement("attribute[" + iAttributeName + "]");

			attributeValue = matrix.db.Relationship.getSelectRelationshipData(context, relationshipId, selectListAtts)
					.getElement(0).getSelectData("attribute[" + iAttributeName + "]");
		} catch (java.lang.Exception e) {
			// Any failure, including a missing attribute row, yields null instead of an exception.
			attributeValue = null;
		}

		return attributeValue;
	}
	
	/**
	 * Checks if a relationship is broken
	 * @param iRel the given relationship
	 * @param iContext the context to be used for request
	 * @return true if the relationship is considered broken, false else
	 * @throws Exception
	 */
	private static boolean isRelationshipBroken(matrix.db.Relationship iRel,matrix.db.Context iContext) throws Exception {
		
		try{
			// No Implement-link target is treated as not broken, so an object whose source has no
			// role 51 relation counts as OK.
			if(iRel==null)
			{
				return false;
			}
			else if ( iRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner"))
			{
				// An owner relation is broken only when its "from" object no longer exists.
				if(iRel.getFrom().exists(iContext)){
					return false;
				}
				else
				{
					return true;
				}
			}
			else if ( iRel.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation"))
			{
				//Get target PIDs
				String sTargetsPids = getAttributeValueFromRelationship(iRel, "VPLMatt/VPMSemanticRelation/V_TargetPIDs", iContext);
				// If the value is null, contains throws, and the outer catch reports the relation
				// as broken. Several ids are separated by "|"; the separator is escaped because
				// split takes a regex, so "A|B" gives ["A","B"].
				if(sTargetsPids.contains("|"))
				{
					String[] aTargetsPids = null;
					String patternSeparator = "\\|";
					aTargetsPids = sTargetsPids.split(patternSeparator);
					
					boolean broken = false;
					for (int nTargetIter = 0; nTargetIter<aTargetsPids.length;nTargetIter++) {
						String strSubTarget = aTargetsPids[nTargetIter];
						
						// An id that names no business object is tried as a relationship; only a
						// failed open marks it broken, and one broken id makes the whole relation
						// broken.
						if (!new matrix.db.BusinessObject(strSubTarget).exists(iContext))
						{
							matrix.db.Relationship rel = new matrix.db.Relationship(strSubTarget);
							try{
								rel.open(iContext);
								rel.close(iContext);
							}catch(MatrixException e){
								broken  = true;
								//If it is not even possible to open the relation, it means that the relation is broken !
							}
						}
					}
					
					if(broken)
					{
						return true;
					}
					else
					{
						return false;
					}
					
				}
				else
				{
					// A single id is broken only when it names neither an existing business object
					// nor a relationship that can be opened.
					matrix.db.BusinessObject boTarget = new matrix.db.BusinessObject(sTargetsPids);
					
					if(!boTarget.exists(iContext))
					{
						matrix.db.Relationship rel = new matrix.db.Relationship(sTargetsPids);
						try{
							rel.open(iContext);
							rel.close(iContext);
							return false;							
						}catch(MatrixException e)
						{
							//If it is not even possible to open the relation, it means that the relation is broken !
							return true;
						}
					}
					else
					{
						return false;
					}
				}
			}
			else
			{
				// Any other relation type is reported as broken.
				return true;
			}
		}
		catch(Exception e)
		{
			// Any error while checking, such as a null attribute value, is reported as broken.
			return true;
		}
	}
	
	/**
	 * Retrieves the target relationship for a given object
	 * @param aBOWSelect the given object
	 * @param iContext the iContext to be used for request
	 * @return Implement Link style relationship (target) attached to the object or null if not any
	 * @throws Exception
	 */
	private static matrix.db.Relationship getTargetRelationship(matrix.db.BusinessObjectWithSelect aBOWSelect,matrix.db.Context iContext) throws Exception {
		// Returns the first VPMSemanticRelation among the object's "to" relationships whose V_Role
		// is "51". Role 52 is recognised but never returned, and other roles are ignored.
		try{
			matrix.db.Relationship implemLinkRel = null;
			matrix.db.RelationshipList relListTo = aBOWSelect.getToRelationship(iContext);
			for (int i = 0; i < relListTo.size(); i++) {
				matrix.db.Relationship rel = (matrix.db.Relationship) relListTo.get(i);
				if (rel.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation")) {
					//Is it an ImplementLink ?
					String versionedRole = getAttributeValueFromRelationship(rel, "VPLMatt/VPMSemanticRelation/V_Role", iContext);
					
					String implementLinkRole = null;
					// A null role throws here, and the catch below then returns null, as if no
					// link were present.
					if (versionedRole.equalsIgnoreCase("51")) {
						implementLinkRole = "PLM_ImplementLink_Target";
					}
					else if (versionedRole.equalsIgnoreCase("52")) {
						implementLinkRole = "PLM_ImplementLink_Source";
					}
					else{
						implementLinkRole = null;
					}
					
					if (implementLinkRole != null)
					{
						if(implementLinkRole.equalsIgnoreCase("PLM_ImplementLink_Target"))
						{
							implemLinkRel = rel;
							return implemLinkRel;
						}
					}
				}
			}
			return null;
		}
		catch(Exception e)
		{
			return null;
		}
	}
}
