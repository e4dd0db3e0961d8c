/*
 * Builds and creates a new object when the requested type is a kind of DELControlPlanReference,
 * and returns it wrapped as a knowledge instance. createNewObject looks up the type, takes an
 * optional template from the instantiation context and passes that template's extension names to
 * the business-logic factory. The factory builds a reference template, doCreate writes the object,
 * and a query by the new id reads it back for wrapping. Caught failures are printed and leave the
 * result null.
 */
package com.lanvebex.knowledge_instantiation;

import com.lanvebex.i3dx.kwe.I3DXSpecializationFactory;
import com.lanvebex.i3dx.lwc.LWCTemplate;
import com.lanvebex.i3dx.lwc.LWCTemplateFactory;
import com.lanvebex.knowledge_itfs.IKweDelegateInstanciation;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweInstanceExtension;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IPLMKweFactoryWithBLs;
import com.lanvebex.knowledge_itfs.KweInstanciationContext;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.PLMKweException;

import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.StringList;

public class DELControlPlanRefDelegateInstanciation implements IKweDelegateInstanciation {
	
	/**
	 * The requested type must satisfy isaKindOf against this name; for any other type no database
	 * work is done.
	 */
	private static final String _ControlPlan = "DELControlPlanReference";

	@Override
	public IKweInstance createNewObject(Object obj, IKweInstance inst, String relation, String objType, KweInstanciationContext iKIC) {
		
		// Stays null unless the object is both created and read back, so callers get null for
		// unknown or unrelated types and for every caught failure.
		IKweInstance res = null;
		// The generic obj argument must be a database Context; any other class fails this cast
		// before anything is created.
		Context context = (Context) obj;
		IKweType iKweType = KweInterfacesServices.getKweDictionary().findType(obj, objType);
		
		if(null != iKweType) {
			
			// Use the LWC template given by the instantiation context, if any.
            LWCTemplate template = (LWCTemplate) iKIC.retrieveProxy();
			LWCTemplateFactory factory = new LWCTemplateFactory();
			IPLMKweFactoryWithBLs plmKweFactoryWithBLs = KweInterfacesServices.getPLMKweFactoryWithBLs();
			
			if(iKweType.isaKindOf(_ControlPlan)){
		            
		                     { /** the reference is built with the business logic, with the extensions of the template given, if any; nothing is built if it fails */
		                           try{
		                                  // The template variable is reused: the proxy template
		                                  // only supplies extension names, then is replaced by the
		                                  // reference built here.
		                                  template = (LWCTemplate) plmKweFactoryWithBLs.createReference(context, factory, null, objType, null, _getExtensionsFromTemplate(template), null);                    
		                           }
		                           catch(PLMKweException e){
		                                  e.printStackTrace();
		                                  // Reset so that the creation block below is skipped.
		                                  template = null;
		                           }
		                     }
		                
		                     if(null != template) { /** performs creation of the object */
		                           try{
		                               
		                            // doCreate writes the object and returns its id, which is the
		                            // only key used to find it again below.
		                            String newObjectId = template.doCreate();
		                            
		                            StringList selectStatements = StringList.create("name", "type", "physicalid", "attribute[].value");
		                            
		                            // query the newly created object
		                            QueryParams queries = QueryParams.getParams();
		                  				queries.setIds(StringList.create(newObjectId));
		                  				queries.setSelectStatements(selectStatements);
		                  				queries.setSubstitute(false);
		                  				QueryIterator queryExec = queries.exec(context);
		                  				// The iterator is closed in both branches, before wrapping
		                  				// or before throwing.
		                  				if (queryExec.hasNext()) {
		                  			 			BusinessObjectWithSelect bows = (BusinessObjectWithSelect) queryExec.next();
		                                   queryExec.close();
		                                   res = I3DXSpecializationFactory.wrapFromBusinessObject(context, bows);
		                            } else {
		                  			 			queryExec.close();
		                  			 			// Thrown only to reach the catch below, which prints
		                  			 			// it; the method then returns null although doCreate
		                  			 			// has already run.
		                  			 			throw new Exception("createNewObject failed - the new object cannot be retrieved");
		                  				}           
		                           }
		                           catch(Exception e){
		            	
		                                  e.printStackTrace();
		                           }
		                     }
			}
		}
        
        return res;
	}
	
	/**
	 * Collects the name of the first supported type of each template extension. It returns null,
	 * not an empty list, when the template is null, has no extensions or yields no non-empty
	 * names. Example: extensions whose first supported types are A and B give [A, B].
	 */
	private StringList _getExtensionsFromTemplate(LWCTemplate template) {
		
		StringList result = null;
		
		if(null != template) {
			
			List<IKweInstanceExtension> extensions = template.getExtensions();
			
			if(null != extensions) {
						
					for(IKweInstanceExtension ext : extensions) {
							
						IKweType[] supportedTypes = ext.listSupportedTypes();
						if(null != supportedTypes && supportedTypes.length > 0) {
								
							try {
								
								// Only index 0 is used; an exception while reading it is printed
								// and that extension is skipped.
								String extensionName = supportedTypes[0].getName();
								if(null != extensionName && !extensionName.isEmpty()) {
									if(null == result) {
										result = new StringList();
									}
									result.add(extensionName);
								}
							}
							
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			return result;
	}
}
