/*
 * Finds the most recently modified design quality result that an entity holds for a named profile,
 * and returns it to EKL as a DesignQualityResult value. executeInternal splits the profile
 * argument into name and revision, resolves the profile's physical id with GetPhysicalId, and then
 * reads the entity's physical id. It then queries the entity with four parallel select paths: for
 * a reference they reach the linked results directly, and for anything else they first climb to
 * the owning reference. Among the results whose profile weak reference equals the profile id, it
 * keeps the latest by modified time. It then attaches the profile's weight mode read by
 * GetProfileWeightMode. Each lookup that finds nothing ends with a null return, and any exception
 * is logged and also yields null.
 */
package com.lanvebex.vplm;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the implementations of the design quality result EKL methods.
 *
 */


public class QRCDesignQualityResultEKLImplementation {
	/**
	 * Implements the EKL method returning the latest design quality result
	 * of an entity for a given profile.
	 *
	 */
	public static class GetDesignQualityResultsImpl extends 
	KweSignatureMethodAdapter implements IKweSignatureMethod {
	
		/**
		 * Type names tested by isPLMCoreReference and isPLMCoreRepReference, either as the exact
		 * type name or as an ancestor type.
		 */
		private static final String PLMCoreReference_STR ="PLMCoreReference";
		private static final String VPLMCOREREPREFERENCE_STR = "PLMCoreRepReference";
		private static final Logger LOGGER = LoggerFactory.getLogger(QRCDesignQualityResultEKLImplementation.class);
		/**
		 * Select expression that GetProfileWeightMode reads on the profile object to get its
		 * weight configuration.
		 */
		private static final String attrPLMProfile_weightConfig ="attribute[attrPLMProfile_weightConfig]";
		
		/**
		 * Gets the physical id of the object matching the given type, name and revision.
		 *
		 * @return the physical id
		 */
		public String GetPhysicalId(Context ctx, String typeStr, String nameStr, String RevisionStr) {
			// Stays null when nothing matches or the query fails, and executeInternal treats null
			// as "profile not found".
			String physicalId = null;
			QueryIterator queryIt = null;
			try {
				// The arguments are used as patterns, and only physicalid is selected, since
				// callers need nothing else.
				final QueryParams params = QueryParams.getParams()
						.setTypePattern(typeStr)
						.setNamePattern(nameStr)
						.setRevisionPattern(RevisionStr)
						.setSelectStatements(new String[] {"physicalid"});
				queryIt = params.exec(ctx);
				if( queryIt != null && queryIt.hasNext()) {
					// Only the first object is read
					final BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) queryIt.next();
					if (busObj != null) {
						physicalId = busObj.getSelectData("physicalid");
					}
				}
			} catch (MatrixException e) {
				// The error is logged rather than rethrown, so a failing query reads to the caller
				// the same as an empty one.
				LOGGER.error(e.getMessage());
			} finally {
				// Closing happens in finally so the iterator is released on both the normal and
				// the error path; an error while closing is only logged.
				if (queryIt != null) {
					try {
						queryIt.close();
					} catch (Exception e) {
						LOGGER.error(e.getMessage());
					}
				}
			}
			return physicalId;
		}
		
		public boolean isPLMCoreRepReference(IKweInstance firstVal) {
			IKweType type = firstVal.getType();
			return type.getName().equals(VPLMCOREREPREFERENCE_STR) || type.isaKindOf(VPLMCOREREPREFERENCE_STR);
		}

		/**
		 * executeInternal uses this to choose the select paths; every type that is not a
		 * PLMCoreReference, including ones that are neither kind, takes the rep path.
		 */
		public boolean isPLMCoreReference(IKweInstance firstVal) {
			IKweType type = firstVal.getType();
			return type.getName().equals(PLMCoreReference_STR) || type.isaKindOf(PLMCoreReference_STR);
		}
		
	
		@Override
		public IKweValue executeInternal(Object context, IKweValue[] args)
				throws KweEvaluationException {
			IKweValue ret = null;
			Context ctx = (Context) context;
			IKweValueFactory vf = KweInterfacesServices.getKweValueFactory();
			try {
				// These throws sit inside the outer try, so they are caught there, logged, and the
				// method returns null instead of propagating them.
				if (args.length < 2) {
					throw new KweEvaluationException("wrong arguments");
				}
				
				if( args[0] == null || args[1] == null ) {
					throw new KweEvaluationException("null arguments");
				}
				
			
				IKweInstance piFirstVal = args[0].instanceValue();
				if( piFirstVal == null) {
					LOGGER.debug("PLMEntity is null");
					return ret;
				}
				
				// The argument is "name revision", split at the last space so names may contain
				// spaces; for example "Body Check A.1" gives name "Body Check" and revision "A.1".
				String profileNR = args[1].asString();
				int revstart = profileNR.lastIndexOf(" ");
				if(revstart==-1) {
					LOGGER.debug("No revision found");
					LOGGER.debug(" profile NR "+ profileNR);
					return ret;
				}
				String revision = profileNR.substring(revstart+1, profileNR.length());
				String name= profileNR.substring(0, revstart);

				// Finds the PLMProfile with that name and revision; its physical id is what the
				// results' PLMProfileWeakRef attribute is compared against.
				String Profileguid = GetPhysicalId(ctx, "PLMProfile", name, revision);
				if(Profileguid==null) {
					LOGGER.debug(" profile NR "+ profileNR + " revision : " +revision + " Name : "+name);
					LOGGER.debug("Profile id is null");
					return ret;
				}
				
				// The entity's physical id is used as the query id below, because the selects
				// start from the entity itself.
				IKweValue phyId = piFirstVal.getValue(ctx, "physicalid");
				
				if( phyId == null) {
					throw new KweEvaluationException("instance physicalid is null");
				}
				
				String instanceguid = phyId.asString();
				
				String result="";
				String status ="";
				String ProfilelinkId = "";
			//select on Profile attribute,  select content, select profile link
				String profileSelectlinkName;
				String resultlistSelect;
				String modifiedSelect;
				StringList OrderSelect ;
				/*build select array to fetch selected value on selected object*/
				Boolean propUpdate = isPLMCoreReference(piFirstVal);
				// When using a rep as a source
				if(! propUpdate) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Treating a rep");
					}
					// For a rep, the path first goes back along PLMCoreRepInstance to the owning
					// PLMCoreReference, then to the results that point at that reference.
					profileSelectlinkName =  "to[PLMCoreRepInstance].from[PLMCoreReference].to[DesignQualityResultToReference].from.attribute[PLMProfileWeakRef]";
					ProfilelinkId = "to[PLMCoreRepInstance].from[PLMCoreReference].to[DesignQualityResultToReference].from.physicalid";
					resultlistSelect="to[PLMCoreRepInstance].from[PLMCoreReference].to[DesignQualityResultToReference].from.attribute[DesignQualityResultContent]";
					modifiedSelect = "to[PLMCoreRepInstance].from[PLMCoreReference].to[DesignQualityResultToReference].from.modified";
					// Each select begins with the same prefix, so entry i of every returned list
					// describes the same result object, and the code below indexes the lists in
					// parallel.
					OrderSelect = new StringList(new String[] {ProfilelinkId, profileSelectlinkName, resultlistSelect, modifiedSelect});
				
				} else {
					// When using a ref as a source
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Treating a ref");
					}	
					ProfilelinkId = "to[DesignQualityResultToReference].from.physicalid";
					profileSelectlinkName = "to[DesignQualityResultToReference].from.attribute[PLMProfileWeakRef]";
					modifiedSelect = "to[DesignQualityResultToReference].from.modified";
					resultlistSelect="to[DesignQualityResultToReference].from.attribute[DesignQualityResultContent]";
					OrderSelect = new StringList(new String[] {ProfilelinkId, profileSelectlinkName, resultlistSelect, modifiedSelect });
				}
				
				
				
				QueryIterator queryIt = null;
				
				// The query is by explicit id, and setSubstitute(false) is passed for the select
				// expressions.
				final QueryParams params = QueryParams.getParams()
						.setIds(new StringList(new String[] {instanceguid}))
						.setSelectStatements(OrderSelect)
						.setSubstitute(false);				
	
				queryIt = params.exec(ctx);
				BusinessObjectWithSelect busObj = null;
				if( queryIt == null) {
					LOGGER.debug("Cannot find the DesignQualityObject");
					return ret;
				}
				
				// Go through result that provides only one object (physicalid is unique)
				if( queryIt.hasNext()) {
					
					busObj = (BusinessObjectWithSelect) queryIt.next();
					
				} else {
					LOGGER.debug("No element DesignQualityObject in iterator");
					queryIt.close();
					return ret;
				}
				// All needed data is already in busObj, so the iterator can be closed before the
				// lists are processed.
				queryIt.close();
				
				
				
				
				if( busObj == null) {
					LOGGER.debug("Candidate is null (should never occur)");
					return ret;
				}
				
				if(LOGGER.isDebugEnabled()) {	
					LOGGER.debug(busObj.getSelectKeys().toString());
					LOGGER.debug(busObj.getSelectValues().toString());
				}
				
				// Multi-valued selects return one entry per result object reached by the path, so
				// an empty list means the entity has no linked results.
				StringList resultList = busObj.getSelectDataList(resultlistSelect);
				
				if( resultList== null || resultList.size()==0) {
					LOGGER.debug("No content found on object");
					return ret;
				}
				
				StringList mtimeList = busObj.getSelectDataList(modifiedSelect);
				StringList profileLinkList = busObj.getSelectDataList(profileSelectlinkName);
				
				if( profileLinkList== null || profileLinkList.size()==0) {
					LOGGER.debug("Profile probably deleted");
					return ret;
				}
				//choose the good one
				List<Integer> profileIdList = new ArrayList<Integer>();
                // Collects the positions whose weak reference equals the profile id; for example,
                // links [p1, p2, p1] with Profileguid p1 give [0, 2].
                for (int i = 0; i < profileLinkList.size(); i++) {
					if(profileLinkList.get(i).equals(Profileguid)) {
						profileIdList.add(i);
					}
				}
				
				if (profileIdList.isEmpty()) {
					LOGGER.debug( "no result linked to the selected profile");
					return ret;
				} else {
					if(LOGGER.isDebugEnabled()) {
						LOGGER.debug("qualified profiles : " +profileIdList.size());
					}
					int goodProfileIndiceinResultList = -1;
					// The first match seeds the choice, and a later match replaces it only if its
					// modified time is strictly later, so ties keep the earlier index; with [0,
					// 2], index 2 wins only when its time is after index 0's.
					for (int j = 0; j < profileIdList.size(); j++) {
						// keep the most recently modified result

						DateTimeFormatter formatter = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.ENGLISH);
						if(goodProfileIndiceinResultList==-1) {
							goodProfileIndiceinResultList= profileIdList.get(j);
						       	
						} else {

				            LocalDateTime date2 = LocalDateTime.parse(mtimeList.get(profileIdList.get(j)), formatter);
				            LocalDateTime date1 = LocalDateTime.parse(mtimeList.get(goodProfileIndiceinResultList), formatter);
				            
				            int dateresult = date1.compareTo(date2);
				            if(dateresult < 0) {
				            	goodProfileIndiceinResultList= profileIdList.get(j);
				            }
				            
				           
						}
					
					}
					// An empty content string on the chosen result is treated as no result, even
					// if an older matching result has content.
					result = resultList.get(goodProfileIndiceinResultList);
					if(result.isEmpty()) {
						LOGGER.debug("no content on the latest design quality result");
						return ret;
					} else {
						if(LOGGER.isDebugEnabled()) {
							LOGGER.debug("selected content : " +result);
						}
						
					}
				}
				
				
				
				
				
				/// custo BO
				QRCDesignQualityResultEKLDeclaration.DesignQualityResult dqr = new QRCDesignQualityResultEKLDeclaration.DesignQualityResult(ctx,  instanceguid, result, propUpdate);
				// The weight mode comes from the profile, not the result, and is an empty string
				// when it cannot be read.
				String profileWeightMode = GetProfileWeightMode(ctx, Profileguid);
				dqr.setWeightMode(profileWeightMode);
				// The declared type is wrapped into an EKL value here; this is the only place ret
				// becomes non-null.
				ret = vf.createValueFromInstance(context, dqr);
				
				
				
			} catch (Exception ex) {
				// Only the message is logged, and since ret is assigned on the last step, any
				// exception leads to a null return.
				LOGGER.error(ex.getMessage());
			}
			
			return ret;
		}
		
		/**
		 * Returns the profile's weight configuration attribute, or an empty string when no object
		 * matches or the query fails; try-with-resources closes the iterator in both cases.
		 */
		private String GetProfileWeightMode(Context ctx, String physicalId) {

															String weightMode="";
															try (
															QueryIterator queryIt = QueryParams.getParams()
																	.setIds(new StringList(new String[] {physicalId}))
																	.setSelectStatements(new String[] {attrPLMProfile_weightConfig})
																	.exec(ctx);) {
																// The query is by a single id, so only the first
																// object is read.
																if (queryIt.hasNext()) {
																	BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) queryIt.next();
																	weightMode = busObj.getSelectData(attrPLMProfile_weightConfig);
						
																}
						
															} catch (MatrixException e) {
						
																LOGGER.error(e.getMessage());
													
															}
														return weightMode;
														
											}
		
	
		
	}

}
