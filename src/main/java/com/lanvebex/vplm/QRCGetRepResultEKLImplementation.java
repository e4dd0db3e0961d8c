/*
 * Returns to EKL the most recently modified assessment result rep of an entity whose source is a
 * profile with a given name or title. executeInternal runs three queries in sequence. The first
 * collects the physical ids of reps linked to the entity, and the second loads those reps with
 * their source and modified data. Reps whose source types include PLMProfile and whose source name
 * or Title equals the profile name are kept, and the latest by modified time is chosen. The third
 * query reloads that rep with its attributes and wraps it as a knowledge instance; any step that
 * finds nothing leaves the result null.
 */
package com.lanvebex.vplm;

import com.lanvebex.i3dx.kwe.I3DXSpecializationFactory;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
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

/**
* Returns the latest assessment result rep of an entity for a given profile name.
*/
public class QRCGetRepResultEKLImplementation extends KweSignatureMethodAdapter implements IKweSignatureMethod {

	public QRCGetRepResultEKLImplementation(){
	    super();
	}
	
	@Override
	public IKweValue executeInternal(Object context, IKweValue[] args)
			throws KweEvaluationException {
	// default return value
	IKweValue ret = null;
	try {
	Context ctx = (Context) context;

	// This throw, like every exception in the body, is caught below, printed, and turned into a
	// null return.
	if (args.length < 2) {
		throw new KweEvaluationException("wrong arguments");
	}
	//args[0] : the PLMEntity carrying RepReference
	//args[1] : profile name
	String ProfileName = args[1].asString();
	// A null entity falls through every branch and returns null.
	IKweInstance pi = args[0].instanceValue();
	if (pi != null) {
		// Get the physical id of the entity
		String physicalId = pi.getValue(ctx, "physicalid").asString();
		// Follows the relation backward from the entity to the assessment result reps that point
		// at it.
		String select1="to[PLMCoreReferencetoPLMAssessmentResultRepReference].from.physicalid";
		// Get the assessment result reps linked to the entity
		QueryIterator query = QueryParams.getParams()
		.setIds(new StringList(new String[] {physicalId}))
		.setSelectStatements(new StringList(new String[] {select1}))
		.exec(ctx) ;
		
		// Each exit path closes the first iterator before the second query opens.
		if(query!=null) {
			if(!query.hasNext()) {
				query.close();
			} else {
				BusinessObjectWithSelect objinstance = query.next();
				StringList repphyslist = objinstance.getSelectDataList(select1);
				query.close();
				if (repphyslist!=null && repphyslist.size() != 0) {

				String selsource="from[PLMAssessmentResultRepReferencetoSource].to.name";
				String selsourceTitle="from[PLMAssessmentResultRepReferencetoSource].to.Title";
				String selsourceType="from[PLMAssessmentResultRepReferencetoSource].to.type";
				StringList selmodif = new StringList() ;
				selmodif.add("physicalid");
				selmodif.add("created");
				selmodif.add("modified");
				selmodif.add(selsource);
				selmodif.add(selsourceTitle);
				selmodif.add(selsourceType);
				

				// A single query loads every candidate rep along with its creation and
				// modification times and the name, Title and type of each source.
				QueryIterator repqueryIt = QueryParams.getParams()
						.setIds(repphyslist)
						.setSelectStatements(selmodif)
						.exec(ctx) ;

				BusinessObjectWithSelect bestRepObj = null;
				DateTimeFormatter formatter = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.ENGLISH);
				// Null objects sort below non-null ones, so max prefers a real object; others
				// compare by their modified time, parsed with the same English-locale pattern.
				Comparator<BusinessObjectWithSelect> ModifiedNameComparator = new Comparator<BusinessObjectWithSelect>() {

					@Override
					public int compare(BusinessObjectWithSelect object1, BusinessObjectWithSelect object2) {
						if(object1==null && object2!=null) {
							return 1;
						} 
						if(object1!=null && object2==null) {
							return -1;
						} 
						if(object1==null && object2==null) {
							return 0;
						} 
						
						String da1 = object1.getSelectData("modified");
						
						String da2 = object2.getSelectData("modified");

						return  LocalDateTime.parse(da1, formatter).compareTo(LocalDateTime.parse(da2, formatter)) ;
					}
				};
				try {
				// A rep qualifies only if its source types include PLMProfile, and then if the
				// profile name matches either a source name or a source Title; for example,
				// ProfileName "Check" matches a source titled "Check" even when its name differs.
				bestRepObj= repqueryIt.stream().filter(obj -> {
					StringList typess = obj.getSelectDataList(selsourceType);
					if( typess != null && typess.contains("PLMProfile")) {

					StringList names = obj.getSelectDataList(selsource);
					StringList Titles = obj.getSelectDataList(selsourceTitle);
					boolean find = false;
					if(names!=null) {
						if (names.contains(ProfileName)) {
							find= true;
						}
					} 
					
					if(!find && Titles!=null) {
						if(Titles.contains(ProfileName)) {
							find = true;
						}
					} 
					
					
						
						return find;
					} else {
						return false;
					}
					
				}).max(ModifiedNameComparator).orElse(null);
				} finally {
					// Closed in finally so the iterator is released even when parsing inside the
					// comparator throws.
					repqueryIt.close();
				}
				if(bestRepObj!=null) {
					// The chosen rep's physicalid list serves directly as the id list of the final
					// query.
					StringList selid= bestRepObj.getSelectDataList("physicalid");
					// Name, type, physicalid and the attribute selects are loaded so the wrapper
					// can build a full instance from this one object.
					StringList resultsel = new StringList(new String[] { "name", "type", "physicalid", "attribute[].value", "attribute[* *]" });
					QueryIterator query2 = QueryParams.getParams()
					.setIds(selid)
					.setSelectStatements(resultsel)
					.exec(ctx) ;
				try {
				if(query2.hasNext()) {
				
					BusinessObjectWithSelect objinstance2 = query2.next();
					// The database object is wrapped as a knowledge instance and then turned into
					// the EKL return value.
					IKweInstance result = com.lanvebex.i3dx.kwe.I3DXSpecializationFactory.wrapFromBusinessObject(ctx, objinstance2);
					ret = KweInterfacesServices.getKweValueFactory().createValueFromInstance(ctx, result);
				}
				} finally {
					query2.close();
				}
				
				}

				} 
			} 
			
		}
	}
	
	} catch (Exception ex) {
		// Because the finally block returns ret, the method always completes with ret and never
		// propagates an exception.
		ex.printStackTrace();
	} finally {
		return ret;
	}
	}
	}
