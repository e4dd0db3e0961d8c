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

import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Delegate that builds an object only when the requested type is a kind of
 * DELWkiDataCollectPlanReference; for an unknown or other type it returns null.
 */
public class DELDataCollectPlanDelegateInstanciation implements
		IKweDelegateInstanciation {

	private static final String _DataCollectPlanRef = "DELWkiDataCollectPlanReference";

	@Override
	public IKweInstance createNewObject ( Object requestData, IKweInstance parent, String owner, String tageReference, KweInstanciationContext context) 
	{
		IKweInstance result = null;

		// requestData must be a matrix Context; any other object makes this cast throw, and the
		// throw is not caught here.
		Context ctx = (Context) requestData;

		IKweType injectedType = KweInterfacesServices.getKweDictionary().findType(requestData, tageReference);

		if (null != injectedType) 
		{
			// The reference is built from the tag with the extensions of the template supplied by the
			// instantiation context, if any; nothing is built if the creation fails.
			LWCTemplate template = (LWCTemplate)context.retrieveProxy();

			LWCTemplateFactory tmplFactory = new LWCTemplateFactory();
			IPLMKweFactoryWithBLs plmKweService = KweInterfacesServices.getPLMKweFactoryWithBLs();	

			if (injectedType.isaKindOf(_DataCollectPlanRef)) 
			{
				{

					try 
					{
						template = (LWCTemplate) plmKweService.createReference(ctx, tmplFactory, null, tageReference, null, 
								_getExtensionsFromTemplate(template), null);
					} 
					catch (PLMKweException e) 
					{
						// A failed creation is only printed; template becomes null and the method
						// returns null.
						e.printStackTrace();
						template = null;
					}
				}

				if (null != template) 
				{

					try 
					{
						// Use the Data Collect Plan template to instantiate a real new object
						String objId = template.doCreate();

						//retrieve this object
						StringList slSelects = new StringList();
						slSelects.add("name");
						slSelects.add("type");
						slSelects.add("physicalid");
						slSelects.add("attribute[].value");

						String[] ids = new String[1];
						ids[0] = objId;

						// Only the newly created id is queried, so the returned list is read at
						// index 0.
						BusinessObjectWithSelectList boList = BusinessObject.getSelectBusinessObjectData(ctx, ids, slSelects);

						BusinessObjectWithSelect bo = (BusinessObjectWithSelect)boList.get(0);

						result = I3DXSpecializationFactory.wrapFromBusinessObject(ctx, bo );
					}

					catch (Exception e) 
					{
						// Any failure while creating, querying or wrapping is printed and leaves
						// result null.
						e.printStackTrace();
					} 
				}

			}
		}
		return result ;
	}


	/*
	 * Actions :
	 * 
	 *  1- Retrieve the extensions of the template and their supported types.
	 *  2- extract their tags and return them 
	 */
	private StringList _getExtensionsFromTemplate (LWCTemplate template ) 
	{

		// Stays null when there is no template, no extension list, or no extension yields a
		// non-empty tag.
		StringList result = null;

		if (null !=  template)
		{
			List lStd = template.getExtensions() ;
			
			if (null != lStd )
			{	

				Iterator iter = lStd.iterator(); 

				while( iter.hasNext() ) 
				{

					IKweInstanceExtension iExtension = (IKweInstanceExtension)iter.next();

					// Only the first supported type of each extension gives a tag; an exception
					// while reading it skips that extension alone.
					IKweType[] ktAll = iExtension.listSupportedTypes();

					if (null != ktAll && ktAll.length > 0) {

						try {
							String tag = ktAll[0].getName();

							if (null != tag && !tag.isEmpty()) {

								if (null == result) {
									result = new StringList();
								}

								result.add(tag);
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
