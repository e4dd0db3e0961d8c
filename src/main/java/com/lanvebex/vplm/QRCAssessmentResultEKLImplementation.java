/*
 * Computes a validation status for an object from its assessment result reps. It reads the
 * object's physicalid from the EKL instance and queries the object for linked rep ids and its own
 * modified time. It then queries those reps and keeps the ones whose source is a PLMProfile named
 * or titled like the profile. Finally it compares the latest such rep's modified time and computed
 * value against the object.
 */
package com.lanvebex.vplm;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.Locale;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.StringList;

public class QRCAssessmentResultEKLImplementation
{
	 /**
	  * Gates the diagnostic prints below; it is shared by every call.
	  */
	 private static boolean isDebugEnabled = false;

	 
	public static class GetValidationFromAssessmentResult_impl extends KweSignatureMethodAdapter implements IKweSignatureMethod
	{	
		 /**
		  * Returns the status of the latest assessment result of the object for the given profile:
		  * 1 when it succeeded, 0 when it failed, -2 when the object was modified after it, -1 otherwise.
		  */
		public IKweValue executeInternal(Object context, IKweValue[] iParams) throws KweEvaluationException 
		{
			Object innerContext = null;
			Context apiContext  = (Context) context;		
			IKweValueFactory valFactory = KweInterfacesServices.getKweValueFactory();
			// This -1 is what each early exit returns: a null instance, no query result, no rep
			// ids, or no matching rep.
			IKweValue res =  valFactory.createInteger(apiContext, -1);
			try
			{	
				// Too few parameters throws, but the catch below turns that into -1 with a stack
				// trace.
				if(iParams.length < 2)
					throw new KweEvaluationException("wrong arguments");
				
				IKweValue iProfileNameVal = iParams[1];
				String profileName = iProfileNameVal.asString();
				IKweInstance  iInstance =  iParams[0].instanceValue();
				if(iInstance == null)
				{
					return res;
				}
				iInstance.listSupportedTypes();
				IKweValue iObjectPIDVal = iInstance.getValue(apiContext, "physicalid");
				String physicalid =iObjectPIDVal.asString();
				// For the queried object, this lists the physical ids at the from end of its
				// incoming PLMCoreReferencetoPLMAssessmentResultRepReference relationships; those
				// ids are queried as reps below.
				final String repSelect = "to[PLMCoreReferencetoPLMAssessmentResultRepReference].from.physicalid";
				QueryIterator itr = QueryParams.getParams().setIds(new StringList(new String[]{physicalid}))
						.setSelectStatements(new StringList(new String[]{
								repSelect, "modified"}))
						.exec(apiContext);

				if(itr==null)
				{
					if(isDebugEnabled)
						System.err.println(" [E] Itr Assessment result is null");

					return res;
				}

				// Final and assigned inside the try, so the iterator is closed in the finally even
				// on the early return.
				final BusinessObjectWithSelect bos;
				try
				{
				if(itr.hasNext())
				{
					bos = (BusinessObjectWithSelect) itr.next();
				}
				else
				{
					return res;
				}
				}
				finally
				{
					itr.close();
				}

				StringList repIDS = bos.getSelectDataList(repSelect);

				// An object with no linked reps keeps the -1 default.
				if(repIDS==null || repIDS.size() == 0)
				{
					return res;
				}
				
				StringList list = new StringList();
				list.add("physicalid");
				list.add("created");
				list.add("modified");
				list.add("attribute[PLMAssessmentResultRepReference.V_ComputedAssessmentValue]");
				list.add("from[PLMAssessmentResultRepReferencetoSource].to.name");
				list.add("from[PLMAssessmentResultRepReferencetoSource].to.Title");
				list.add("from[PLMAssessmentResultRepReferencetoSource].to.type");

				// For each rep, fetches its dates and computed value, plus the name, Title and
				// type of every object reached through PLMAssessmentResultRepReferencetoSource.
				QueryIterator allITR = QueryParams.getParams().setIds(repIDS)				
						.setSelectStatements(list)
						.exec(apiContext);
				BusinessObjectWithSelect repLatest = null;
				
				// 12-hour clock with an English AM/PM marker, so 2:05:09 PM parses as 14:05:09;
				// any text in another shape throws, and the outer catch then yields -1.
				final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.ENGLISH);
				
				// Orders reps by their modified time; the comparator reparses both strings on
				// every comparison.
				Comparator<BusinessObjectWithSelect> repcomp = new Comparator<BusinessObjectWithSelect>() {

					@Override
					public int compare(BusinessObjectWithSelect o1, BusinessObjectWithSelect o2) {

						String modifiedA = o1.getSelectData("modified");
						String modifiedB = o2.getSelectData("modified");
						
						if(isDebugEnabled)
							System.out.println("comparing " + modifiedA + " to " + modifiedB);
						
						LocalDateTime o1Date = LocalDateTime.parse(modifiedA, formatter);
						LocalDateTime o2Date = LocalDateTime.parse(modifiedB, formatter);
						
						
						return o1Date.compareTo(o2Date);
					}
				};
				
				try
				{
				// Keeps reps whose source types include PLMProfile and whose source names, or
				// failing that titles, contain profileName; max then takes the latest modified,
				// and an empty stream gives null.
				repLatest = allITR.stream().filter(
						  e -> {
							  
							  boolean correctProfile = false;

	                          StringList profileNameList = e.getSelectDataList(
	                                          "from[PLMAssessmentResultRepReferencetoSource].to.type");

							  // The type, name and title lists are each checked as a whole, not
							  // source by source.
							  if(profileNameList != null && profileNameList.contains("PLMProfile"))
							  {
								  StringList Namelist = e.getSelectDataList(
											"from[PLMAssessmentResultRepReferencetoSource].to.name");

								  StringList Titlelist = e.getSelectDataList(
										  "from[PLMAssessmentResultRepReferencetoSource].to.Title");

								  Boolean found = false;
								  if(Namelist!=null)
								  {
									  found = Namelist.contains(profileName);
								  }
								  if(!found && (Titlelist!=null))
								  {
								   found = Titlelist.contains(profileName);
								  }
								  correctProfile = found;
								  
							  }

							     return correctProfile;
						  }
	                        ).max(repcomp).orElse(null);
				}
				finally
				{
					allITR.close();
				}

	                   
				
				// When no rep matches the profile, res stays -1.
				if(repLatest != null)
				{
				
				LocalDateTime assessmentModified = LocalDateTime.parse(repLatest.getSelectData("modified"), formatter);
				LocalDateTime repModified = LocalDateTime.parse(bos.getSelectData("modified"), formatter);
				
				if(isDebugEnabled)
					System.out.println("V_ComputedAssessmentValue " + repLatest.getSelectData("attribute[PLMAssessmentResultRepReference.V_ComputedAssessmentValue]"));
				
				// repModified holds the queried object's time and assessmentModified the rep's; an
				// object modified at 10:15:00 AM against a rep at 9:00:00 AM gives -2, while equal
				// times fall through to the value check.
				if(repModified.compareTo(assessmentModified) > 0)
				{
					res = valFactory.createInteger(apiContext, -2);
				}
				else if(repLatest.getSelectData("attribute[PLMAssessmentResultRepReference.V_ComputedAssessmentValue]").equals("1"))
				{
					res = valFactory.createInteger(apiContext, 1);
				}
				else
				{
					res = valFactory.createInteger(apiContext, 0);
				}
				}
			}
			catch (Exception e) 
			{
				// Every exception, including the wrong-arguments one, is printed and mapped to -1.
				e.printStackTrace();
				res = valFactory.createInteger(apiContext, -1);
			}
			return res;
		}
	}
}
