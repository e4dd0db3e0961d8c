package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;

import java.util.ArrayList;
import java.util.Arrays;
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
 *
 * Class for checker on Datamodel : implement links equivalent from instance occurrences
 * 
 */
public class VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst extends VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx 
{
	
	// ordered list of discipline to be checked
	protected ArrayList<String> listOfDisciplineChecked = new ArrayList<String>();
	// List whether instance without any Impl Link should be checked for each discipline
	protected ArrayList<Boolean> listOfCheckInstanceWithoutImplLnkForDiscpline = new ArrayList<Boolean>();
	// List whether instance with Impl Link with broken target should be checked for each discipline
	protected ArrayList<Boolean> listOfCheckInstanceWithImplLnkTargetBrokenForDiscpline = new ArrayList<Boolean>();
	// List whether Print of Delete command should be printed for each discipline
	protected ArrayList<Boolean> listOfPrintOfDeleteCommandForDiscpline = new ArrayList<Boolean>();
	// discipline of the instance (found during check)
	protected String disciplineOfObjectFound = "";
	private boolean bWithFullInfos = false;

	// CONSTANTS
	private static final String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
	private static final String PATHS_SELECTABLE = "paths["	+ _PATH_TYPE_AS_STRING_ + "]";
	private static final String PATH_SUBSELECTABLE = ".path";
	private static final String PATHS_PATH_ = PATHS_SELECTABLE + PATH_SUBSELECTABLE + ".";
	private static final String PATH_ROLE = "attribute[" + "RoleSemantics"
			+ "]";
	private static final String ID = "id";
	private static final String ELT_PID = "element." + "physicalid";
	
	private static boolean WithMultiILDetails = false;
	private static boolean WithMultiILAllDetails = false;
	
	private static final IPLMDictionaryPublicItf _dico = (new IPLMDictionaryPublicFactory()).getDictionary();
	private static final String vplmVault = "vplm";
	
	// CONSTRUCTOR
	/**
	 * Constructor 
	 * @param objContainer :the container of this object  
	 * @param Context
	 * @param bWithFullInfos : set to true to print full infos (instance & targetAligned Refs) in the Object Type checking
	 */
	public VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst(Object objContainer, Context Context, boolean bWithFullInfos, boolean WithMultiILDetails, boolean WithMultiILAllDetails)
	{
		super(objContainer, Context);
		this.bWithFullInfos = bWithFullInfos;
		// These flags are static, so every instance of this checker uses the values passed to the
		// most recently constructed one.
		VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst.WithMultiILDetails = WithMultiILDetails;
		VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst.WithMultiILAllDetails = WithMultiILAllDetails;
	}
	
	
	/**
	 * Add a discipline to check implement links on those discipline.
	 * Discipline are checked in order of their add in the builder.
	 * @param checkInstanceWithoutImplLnk : set to true to check for instance not implemented for this discipline
	 * @param checkInstanceWithImplLnkTargetBroken : set to true to check for instance implemented with broken implement links for this discipline 
	 * @param printOfDeleteCommand : print command to delete duplicate
	 */
	public void addDisciplineChecked(String sDiscipline, Boolean checkInstanceWithoutImplLnk, Boolean checkInstanceWithImplLnkTargetBroken, Boolean printOfDeleteCommand)
	{
		// The four lists stay parallel, one entry per discipline at the same index. Lookups go
		// through indexOf, so a discipline added twice always uses the flags of its first entry.
		listOfDisciplineChecked.add(sDiscipline);
		listOfCheckInstanceWithoutImplLnkForDiscpline.add(checkInstanceWithoutImplLnk);
		listOfCheckInstanceWithImplLnkTargetBrokenForDiscpline.add(checkInstanceWithImplLnkTargetBroken);
		listOfPrintOfDeleteCommandForDiscpline.add(printOfDeleteCommand);
	}
	
	/**
	 * Get the list of discpline that will / are being checked.
	 * Discipline are checked in order of their add in the builder.
	 * @return list of list of discpline that will / are being checked
	 */
	public ArrayList<String> getListOfDisciplineChecked()
	{
	    return listOfDisciplineChecked;
	}
	

	/**
	 * Get the discipline of the last checked instance whose discipline is in the checked list.
	 * @return discipline of the instance found
	 */
	public String getDisciplineOfObjectFound()
	{
	    return disciplineOfObjectFound;
	}
	
	/**
	 * pattern: the instance is without a single implement link
	 */
	protected static String PTRNCHKD_I_NOTIMPL = "PTRNCHKD_I_NOTIMPL"; 
	/**
	 * pattern: the instance has implement link with broken target
	 */
	protected static String PTRNCHKD_I_TGTBROKEN = "PTRNCHKD_I_TGTBROKEN";
	/**
	 * pattern: the instance has implement link with removed target
	 */
	protected static String PTRNCHKD_I_TGTREMOVED = "PTRNCHKD_I_TGTREMOVED";
	
	
	@Override
	protected List<String> internGetListOfPatternsChecked() 
	{
		return Arrays.asList(PTRNCHKD_I_NOTIMPL, PTRNCHKD_I_TGTBROKEN, PTRNCHKD_I_TGTREMOVED, PTRNCHKD_PATTERNUNDEFINED);
	}

	/**
	 * Checks one instance relationship against the disciplines added. It appends at most one
	 * pattern, or PTRNFND_NOPATTERNFOUND, to SBPatternFound. A missing to-object or an unchecked
	 * discipline appends nothing.
	 */
	@Override
	protected void internCheckForPatterns(Object objectToCheck, Context Context, StringBuilder SBPatternFound, StringBuilder SBdeleteCommandForTarget) throws Exception
	{
		RelationshipWithSelect objRelationshipWS = (RelationshipWithSelect) objectToCheck;
		
		if(null == objRelationshipWS)
		    return;
		
		// Get all infos
		String sObjectPid = objRelationshipWS.getSelectData("physicalid");				
		// The to-side object supplies the discipline. The relationship's own physicalid is what
		// implement links point at.
		String sObjectId = objRelationshipWS.getSelectData("to.id");
		

		boolean bInstanceNotImplemented = false;
		boolean bInstanceImplementedWithBrokenLink = false;
		boolean bInstanceImplementedWithRemoveSR = false;
		boolean bSeveralImplLinkTargetEqual = false;
		 				
		String policyToCheck;
		try 
		{
		    BusinessObject objToCheck = new BusinessObject(sObjectId);
			if(objToCheck.exists(Context))
			{
				objToCheck.open(Context);
				try {
				

				// in case of multi implement links:
				// and store SR for future report 
				ArrayList<BusinessObjectWithSelect> listOfImplLinkSourceWithSelect = new ArrayList<BusinessObjectWithSelect>();

				// Get Object Infos
				StringList listSelectForObjectTested = new StringList();
				listSelectForObjectTested.addElement("physicalid");
				listSelectForObjectTested.addElement("PLMEntity.PLM_ExternalID");	
				listSelectForObjectTested.addElement("PLMEntity.V_discipline");
				
				StringList DoubleAttributeValueFromBusinessObject = getAttributeValueFromBusinessObject(objToCheck, listSelectForObjectTested, Context);
				// Index 2 is the third select added above, V_discipline, so the order of those
				// selects must not change.
				policyToCheck = (String) DoubleAttributeValueFromBusinessObject.elementAt(2);
				
				if(listOfDisciplineChecked.contains(policyToCheck))
				{
					// This is kept across calls and only overwritten when the discipline is in the
					// checked list.
					disciplineOfObjectFound = policyToCheck;
					
					StringList listOfConnexionsPointingToThisInstForImplAsSource = getConnexionsPointingExactlyObjectWithIdWithSRRole(sObjectPid, "PLM_ImplementLink_Source", Context);
					StringList listOfConnexionsPointingToThisInstForImplAsTarget = getConnexionsPointingExactlyObjectWithIdWithSRRole(sObjectPid, "PLM_ImplementLink_Target", Context);

					// This first verdict counts only implement link objects that use this instance
					// as source. An implement link path on the relationship itself can still clear
					// it below.
					if(listOfConnexionsPointingToThisInstForImplAsSource.size() > 0)
					{
						// instance already implemented
						bInstanceNotImplemented = false;						
					}
					else
					{
						bInstanceNotImplemented = true;						
					}

					// Default: instance already implemented wit OK implementation link

					// check under flag if needed
					if(listOfCheckInstanceWithImplLnkTargetBrokenForDiscpline.get(listOfDisciplineChecked.indexOf(policyToCheck)).booleanValue() == true)
					{
						// browse list for implement link that have target search broken link						
						for(int i=0 ; i<listOfConnexionsPointingToThisInstForImplAsSource.size() ; i++)
						{
							BusinessObject busImplLnk = new BusinessObject((String) listOfConnexionsPointingToThisInstForImplAsSource.elementAt(i));
							if(busImplLnk.exists(Context))
							{
								StringList listSelectForImplLink = new StringList();
								listSelectForImplLink.addElement("physicalid");
								listSelectForImplLink.addElement("PLMEntity.PLM_ExternalID");
								listSelectForImplLink.addElement(PATHS_PATH_ + ID);
								listSelectForImplLink.addElement(PATHS_PATH_ + PATH_ROLE);
								listSelectForImplLink.addElement(PATHS_PATH_ + ELT_PID);
								BusinessObjectWithSelect bwsSourceImplLink = busImplLnk.select(Context, listSelectForImplLink);
								Path pathImpl = getSRPathWithRole("PLM_ImplementLink_Target", bwsSourceImplLink, Context);
								// A link can set both flags. Broken is reported in preference to
								// removed when the patterns are chosen below.
								if(isPathBroken(pathImpl, Context))
								{
									bInstanceImplementedWithBrokenLink = true;
								}
								if(pathImpl == null)
								{
									bInstanceImplementedWithRemoveSR = true;
								}

								// add impl link to list
								listOfImplLinkSourceWithSelect.add(bwsSourceImplLink);
							}							
						}
					}
					else
					{
						// nothing to do
					}

					// under any flag, get IL connected to instance
					// IL should be of size 1 (min).					
					ArrayList<Path> listOfILPath = getSRPathsWithRole("PLM_ImplementLink_Target", objRelationshipWS, Context);
					int sizeOfListILPaths = listOfILPath.size();
					
					// Only exactly one path counts as implemented here. Two or more fall into the
					// multi-link case below.
					if(sizeOfListILPaths == 1)
					{
						// instance already implemented
						bInstanceNotImplemented = false;
						
						if(isPathBroken(listOfILPath.get(0), Context))
						{
							bInstanceImplementedWithBrokenLink = true;
						}
					}
					
					HashMap<String, Path> hashMapIdILPathIdILPath = new HashMap<String, Path>();
					// Every implement link is counted, from both sources. Example: 1 source
					// connection plus 1 path gives 2, which is reported only as
					// PTRNCHKD_PATTERNUNDEFINED and never as broken or removed.
					if((listOfConnexionsPointingToThisInstForImplAsSource.size() + sizeOfListILPaths) > 1) 
					{
						SBPatternFound.append(PTRNCHKD_PATTERNUNDEFINED);
						

						// print list of multi Impl Link
						
						if(VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst.WithMultiILDetails)
						{
							
							addVerboseInfo("Subcase is : On instance only");

							addVerboseInfo("Number of Impl Links on instance is : " + (listOfConnexionsPointingToThisInstForImplAsSource.size() + sizeOfListILPaths));


							for(int i=0; i<listOfConnexionsPointingToThisInstForImplAsSource.size() ; i++)
							{
								String currentIDImpLink = (String) listOfConnexionsPointingToThisInstForImplAsSource.get(i);				
								BusinessObject currentImpLinkBus = new BusinessObject(currentIDImpLink);
								if(currentImpLinkBus.exists(Context))
								{
									StringList listSelectForImplLink = new StringList();
									listSelectForImplLink.addElement("physicalid");
									listSelectForImplLink.addElement("attribute[PLMEntity.PLM_ExternalID]");
									listSelectForImplLink.addElement(PATHS_PATH_ + ID);
									listSelectForImplLink.addElement(PATHS_PATH_ + PATH_ROLE);
									listSelectForImplLink.addElement(PATHS_PATH_ + ELT_PID);
									BusinessObjectWithSelect currentImpLinkBWS = currentImpLinkBus.select(Context, listSelectForImplLink);
									Path pathSRImpl = getSRPathWithRole("PLM_ImplementLink_Target", currentImpLinkBWS, Context);
									hashMapIdILPathIdILPath.put(currentIDImpLink, pathSRImpl);
								}
							}

							// add in the list the implement links found on the instance
							for(int i=0; i<listOfILPath.size() ; i++)
							{
								// Paths are keyed by name and connections by id, so an equal key
								// overwrites the earlier entry.
								hashMapIdILPathIdILPath.put(listOfILPath.get(i).getName(), listOfILPath.get(i));
							}		

							if (areAllPathsInMapEquals(hashMapIdILPathIdILPath, getContext()))
							{
								addVerboseInfo("all implement links targets are equal");
								bSeveralImplLinkTargetEqual = true;
							}
							else
								addVerboseInfo("implement links targets are different");

							if(VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst.WithMultiILAllDetails)
							{
								Iterator iterator = hashMapIdILPathIdILPath.keySet().iterator();
								int numIl = 1;
								while(iterator.hasNext())
								{
									String currentIdKey = (String)iterator.next();
									Path currentPath = hashMapIdILPathIdILPath.get(currentIdKey);
									addVerboseInfo("Impl link " + numIl + " with pid : " + currentIdKey);
									printSRPathInfoDetails(currentPath, Context, true, true);
									++numIl;    			   
								}					
							}
						}
					}
					else
					{
						if(bInstanceNotImplemented == false)
						{
							// instance already implemented
							if(bInstanceImplementedWithBrokenLink == true)
							{
								if(listOfCheckInstanceWithImplLnkTargetBrokenForDiscpline.get(listOfDisciplineChecked.indexOf(policyToCheck)).booleanValue() == true)
								{
									SBPatternFound.append(PTRNCHKD_I_TGTBROKEN);
								}
							}
							else
							{
								if(bInstanceImplementedWithRemoveSR == true)
								{
									if(listOfCheckInstanceWithImplLnkTargetBrokenForDiscpline.get(listOfDisciplineChecked.indexOf(policyToCheck)).booleanValue() == true)
									{
										SBPatternFound.append(PTRNCHKD_I_TGTREMOVED);
									}
								}
							}
						}
						else
						{
							if(listOfCheckInstanceWithoutImplLnkForDiscpline.get(listOfDisciplineChecked.indexOf(policyToCheck)).booleanValue() == true)
							{
								SBPatternFound.append(PTRNCHKD_I_NOTIMPL);
							}
						}
					}

					// no pattern found
					if(SBPatternFound.toString().equals(""))
					{
						SBPatternFound.append(PTRNFND_NOPATTERNFOUND);											
					}


					// check of the pattern for this object
					// CHECK ONLY FOR INST
					if(!SBPatternFound.toString().equals("") && !SBPatternFound.toString().equals(PTRNFND_NOPATTERNFOUND))
					{
						Relationship objImplLnk = new Relationship(sObjectPid);				
						
						// Current Object
			    		addVerboseInfo("CURRENT INSTANCE");
			    		printInstanceInfos(objImplLnk, Context, true, true, true); 

						if(bWithFullInfos)
						{
							// get reference related	and instance  				
							BusinessObject objInstance = objImplLnk.getTo();	    				    					    			
							BusinessObjectWithSelect objInstanceWS = null;
							String sPLM_ExternalIDInstance = "";

							if(objInstance.exists(Context))
							{
								int iNbOfRef = 0;
								// Reference under 13 first digit of external id.
								String sAttributeNamePLMEntityExtID = "PLMEntity.PLM_ExternalID";
								String sValuePLMEntityExtID = getAttributeValueFromBusinessObject(objInstance, sAttributeNamePLMEntityExtID, Context);
								// The reference is searched by the first 13 characters of the
								// instance external ID. For example, "ABCDEFGHIJKLMNOP" gives
								// "ABCDEFGHIJKLM". A shorter ID is used whole.
								if(sValuePLMEntityExtID.length() >= 13)
								{
									sPLM_ExternalIDInstance = sValuePLMEntityExtID.substring(0, 13);
								}
								else
								{
									sPLM_ExternalIDInstance = sValuePLMEntityExtID;
								}

								addVerboseInfo("Searching for VPMReference with matching PLM_ExternalID : " + sPLM_ExternalIDInstance);

								// an iterator that is used to hold results
								QueryIterator queryIterator = null;
								Query vplmQuery = new Query();
								vplmQuery.setBusinessObjectType("VPMReference");
								vplmQuery.setOwnerPattern("*");

							    Set<String> vaultsForClasses = new HashSet<>();
							    
							    // retrieve compatible vaults: result is ignored, see output params below
		                        IPLMDictionaryPublicClassItf vpmReferenceClass = _dico.getClass(Context, "VPMReference");
							    ArrayList<String> vaultNames = new ArrayList<>();
							    ArrayList vaults = new ArrayList<>();
		                        // vaultNames is filled as an output argument. The return value is
		                        // not used.
		                        _dico.retrieveVaults(Context, vpmReferenceClass, null, vaultNames, vaults);

							    // store compatible vaults for class
		                        vaultsForClasses.addAll(vaultNames);

							    StringJoiner sjoiner = new StringJoiner(",");
							    for (String vaultsForClass : vaultsForClasses) 
							    {
							    	sjoiner.add(vaultsForClass);
							    }

							    String compatibleVaults = sjoiner.toString();
							    addVerboseInfo("===> Vault Pattern : " + compatibleVaults);
		                        // An empty vault pattern falls back to the vplm vault so the query
		                        // still has a vault.
		                        if (compatibleVaults.isEmpty()) 
		                        {
							        // WARNING : should not happen, but can, so default back to vplm...
							        compatibleVaults = vplmVault;
							    }
							    vplmQuery.setVaultPattern(compatibleVaults);

								String sQuerywhereExp = sAttributeNamePLMEntityExtID + " match '"+ sPLM_ExternalIDInstance + "'";
								
								vplmQuery.setWhereExpression(sQuerywhereExp);

								 //stringList2 will be used with id selected									
								StringList stringList2 = new StringList();


								//Add internal select	
								stringList2.addElement("physicalid");	
								
							    // iterator is used for query for optimization w.r.t. memory
							    queryIterator = vplmQuery.getIterator(Context, stringList2, (short) 20);
	
							    while (queryIterator.hasNext())
								{
									BusinessObjectWithSelect oWSInstance = (BusinessObjectWithSelect)queryIterator.next();
									if(oWSInstance.exists(Context))
									{
										iNbOfRef++;
										printReferenceInfos(oWSInstance, Context, true, true);
									}
								}

								addVerboseInfo("Number of Reference with matching PLMExternal_ID: " + iNbOfRef);

								// The iterator is only closed on this normal path. An exception
								// inside the loop skips the close.
								if (null != queryIterator) 
								{
									queryIterator.close();
									queryIterator = null;
								}
							}
						}

						// print list of multi Impl Link
						// Path
						if(hashMapIdILPathIdILPath != null && !hashMapIdILPathIdILPath.isEmpty())
						{
							// This map is empty unless WithMultiILDetails was set and more than
							// one implement link was found.
							printBasicSRInfoForRepairing(hashMapIdILPathIdILPath.values());
							printBrokenTargetPathIdWithNotMigratedInstanceToBeRemoved(hashMapIdILPathIdILPath.values(), Context);
						}

						// "IMPL LINK on instance"
						
						for(int i=0 ; i<listOfImplLinkSourceWithSelect.size() ; i++)
						{
							if(bWithFullInfos)	
							{
								BusinessObjectWithSelect bwsILAsSourceWithSelect = listOfImplLinkSourceWithSelect.get(i);
								if(null != bwsILAsSourceWithSelect)
								{									
									BusinessObject objImplLnkSource = new BusinessObject(bwsILAsSourceWithSelect.getObjectId());
									addVerboseInfo("INST. OCC. IMPL. LINK (PID:" + getAttributeValueFromBusinessObject(bwsILAsSourceWithSelect, "physicalid", Context) + ")");
									
									addVerboseInfo(" TARGET:");
									Path pathSR = getSRPathWithRole("PLM_ImplementLink_Target", bwsILAsSourceWithSelect, Context);
									if(pathSR != null)
									{
										printSRPathInfo(pathSR, Context, true, true);		
									}
									else
									{
										addVerboseInfo(" SR Removed");		
									}									
								}
							}
						}

						if(listOfImplLinkSourceWithSelect.size() == 0)
						{
						}

						// print delete command for implement links
						if(VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst.WithMultiILAllDetails && bSeveralImplLinkTargetEqual && null != listOfConnexionsPointingToThisInstForImplAsSource)
						{
							// print if user wants for this discipline
							if(	listOfPrintOfDeleteCommandForDiscpline.get(listOfDisciplineChecked.indexOf(disciplineOfObjectFound)).booleanValue() == true)
							{
								for(int i=0; i<listOfConnexionsPointingToThisInstForImplAsSource.size() ; i++)
								{
									// should always print when identical Impl Link
									if(i == 0)
									{
										// do not print if implement link from broken SR (do not print deletion of broken implement link)
										if(sizeOfListILPaths > 0)
										{
											SBdeleteCommandForTarget.append("delete bus ");
											SBdeleteCommandForTarget.append((String)listOfConnexionsPointingToThisInstForImplAsSource.get(i));
											SBdeleteCommandForTarget.append(" ;");
											SBdeleteCommandForTarget.append("\n");
										}
									}
									else
									{
										SBdeleteCommandForTarget.append("delete bus ");
										SBdeleteCommandForTarget.append((String)listOfConnexionsPointingToThisInstForImplAsSource.get(i));
										SBdeleteCommandForTarget.append(" ;");
										SBdeleteCommandForTarget.append("\n");
									}
								}

								// Path 0 is skipped, as the survivor when paths exist.
								for(int i=0; i<listOfILPath.size() ; i++)
								{
									if(i != 0)
									{
										SBdeleteCommandForTarget.append("delete path ");
										SBdeleteCommandForTarget.append(listOfILPath.get(i).getName());
										SBdeleteCommandForTarget.append(" ;");
										SBdeleteCommandForTarget.append("\n");
									}
								}
							}
						}
					}
					else
					{
						// nothing to do
					}
				}
				else
				{
					// nothing to do
				}

				} finally {
					objToCheck.close(Context);
				}
			}
		} 
		catch (MatrixException e) 
		{
			// MatrixException is printed and passed on to the caller, as is any other exception.
			e.printStackTrace();
			throw e;
		}
					
		
	}

}
