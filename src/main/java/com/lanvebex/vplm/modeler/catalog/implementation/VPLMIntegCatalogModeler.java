/*
 * Maps the integration layer's create and delete calls onto the catalog modeler, which it fetches
 * from the session by its class name. createReference and createRefInstance each open a template
 * context, ask the dictionary whether new typing is active, and pick either the new-typing or the
 * classic catalog API; the context is closed in a finally block. Type names written as
 * "prefix/name" lose the part up to the first slash before any dictionary lookup. The
 * representation and clone operations return null or do nothing.
 */
package com.lanvebex.vplm.modeler.catalog.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.catalog.interfaces.ICatalogOperations;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.matrixone.vplmintegrationitf.impl.VPLMIntegAbstractModelerAdapter;
import com.matrixone.vplmintegrationitf.itf.IVPLMModelerAbstraction;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMIntegCatalogModeler extends VPLMIntegAbstractModelerAdapter implements IVPLMModelerAbstraction {
    @Override
    public PLMxReferenceEntity createReference(PLMCoreModelerSession session, String type,
            Hashtable attributes) throws Exception {
        PLMxReferenceEntity newRef = null;
        // A null session or null type skips all work, and the method returns null without
        // throwing.
        if (session != null && type != null) {
            try {
				ICatalogOperations catModeler = (ICatalogOperations) session.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog");
				// The context opened here must be closed; the inner finally closes it even when a
				// lookup or creation throws.
				IPLMTemplateContext revContext = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler) catModeler);
				try {
				// Every dictionary lookup below takes this rule context, so a null one is rejected
				// before any of them runs.
				Context ctx =(Context)revContext.getExecuteRuleCtx();
				if (ctx==null) {
					throw new Exception("VPLMProductIntegration - Context null");
				}
				/**
				 * Choose the creation API depending on whether new typing is activated
				 */
				boolean isNewTypingActivated=false;
				
				if (isNewTypingIsActivated(revContext)) {
					isNewTypingActivated = true;
					IPLMDictionaryPublicClassItf refTypeDictClassItf = null;
					//Suppress business type
					int i = type.indexOf("/");
					String canonicalType = type;
					if (i > -1) {
						canonicalType = type.substring(i+1);
					}
						
					IPLMDictionaryPublicItf Dictionary = (new IPLMDictionaryPublicFactory()).getDictionary();
					IPLMDictionaryPublicPackageItf refTypeDictPackageItf= null;
					// The class lookup comes first; only if no class matches is the name tried as
					// a package.
					refTypeDictClassItf = Dictionary.getClass(ctx, canonicalType);
					
					if(refTypeDictClassItf != null) {
						//It is a class: use the new typing API
						newRef = catModeler.createReferenceNewTyping(refTypeDictClassItf, revContext, attributes);
					}else {
						//Is it a package ?
						refTypeDictPackageItf = Dictionary.getPackage(ctx, canonicalType);
						if(refTypeDictPackageItf == null) {
							//Neither class nor package: the type is not recognised
							throw new Exception("VPLMProductIntegration - Dictionary class/Package not found [" + type + "]");
						}else {
							// A package cannot go through the new-typing API, so clearing the flag
							// sends it down the classic path below.
							isNewTypingActivated=false;
						}
					}
					
				}else{
					isNewTypingActivated=false;
				}
				
				// Reached when new typing is off, or when it is on but the type named a package.
				if(isNewTypingActivated==false) {
					/**
					 * no new typing
					 */
					Hashtable attsWithoutAlias=new Hashtable();
					Hashtable<String,String> createAttributes = new Hashtable<String,String>();
					createAttributes.putAll(attributes);
					
					String refType= null;
					String canonicalType = type;
					//Suppress business type
					int i = type.indexOf("/");
					if (i > -1) {
						canonicalType = type.substring(i+1);
					}
						
					IPLMDictionaryPublicItf Dictionary = (new IPLMDictionaryPublicFactory()).getDictionary();
					refType = null;
					// The lookup is repeated rather than reused, because this branch also runs
					// when new typing is off.
					IPLMDictionaryPublicClassItf refTypeDictClassItf = Dictionary.getClass(ctx, canonicalType);
					
					if(refTypeDictClassItf != null) {
						//It is a class: use its package
						refType = refTypeDictClassItf.getPackageName(ctx);
					}else {
						//Is it a package ?
						IPLMDictionaryPublicPackageItf refTypeDictPackageItf = Dictionary.getPackage(ctx, canonicalType);
						if(refTypeDictPackageItf == null) {
							//Neither class nor package: the type is not recognised
							String extext ="Catalog - Dictionary class/Package not found [" + type + "]";
							System.out.println(extext);
							throw new Exception(extext);
						}else {
							// A type that is itself a package is passed on under the package's own
							// name.
							refType = refTypeDictPackageItf.getName();
						}
					}
					
					// The original attributes map is passed as received.
					newRef = catModeler.createReference(refType,attributes);
				}
				} finally {
					revContext.close();
				}
			} catch (Exception e) {
				System.out.println("*<< VPLMIntegCatalogModeler.createReference catch");
				e.printStackTrace();
                throw e;
			}	
        }
        return newRef;
    }

    /**
	 * Method to test if New Typing is activated.
	 * 
	 * @param rcontext
	 * @return true/false
	 * @throws Exception
	 */
	private boolean isNewTypingIsActivated(IPLMTemplateContext rcontext) throws Exception {

		IPLMDictionaryPublicItf Dictionary = (new IPLMDictionaryPublicFactory()).getDictionary();

		boolean bModelOpen = false;

		// Both the template context and its rule context must be non-null; either missing gives an
		// exception rather than a false result.
		if (rcontext == null) {
			throw new Exception("ProductAuthoring - Input BRContext null");
		}

		Context ctx = (Context) rcontext.getExecuteRuleCtx();

		if (ctx == null) {
			throw new Exception("VPLMProductIntegration - Context null");
		}


		try {
            
			// The answer comes straight from the dictionary for this rule context, so each create
			// call queries it afresh.
			bModelOpen = Dictionary.isNewTypingActivated(ctx);

		} catch (MatrixException e) {
            throw e;
		}
		return bModelOpen;
	}
    
    /**
     * The branch choice matches createReference: the new-typing call also receives the template
     * context, while the classic call does not.
     */
    @Override
    public PLMxRefInstanceEntity createRefInstance(PLMCoreModelerSession session,
            PLMxReferenceEntity parent, PLMxReferenceEntity child,
            Hashtable attributes) throws Exception {
        PLMxRefInstanceEntity newInst= null;
        try {
			ICatalogOperations catModeler = (ICatalogOperations) session.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog");
			IPLMTemplateContext revContext = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler) catModeler);
			
			try {
			if (isNewTypingIsActivated(revContext)) {
				newInst = catModeler.createInstanceNewTyping(parent, child, attributes, revContext);
			}else {
				newInst = catModeler.createInstance(parent, child, attributes);
			}
			
			} finally {
				revContext.close();
			}
		} catch (Exception e) {
			System.out.println("*<VPLMIntegCatalogModeler.createRefInstance catch");
			throw e;
		}
		return newInst;
    }

    /**
     * No representation reference is created here; callers get null.
     */
    @Override
    public PLMxRepresentationEntity createRepReference(PLMCoreModelerSession session,
            List streamNames, String extent, Hashtable attributes) throws Exception {
        return null;
    }


    /**
     * Stream updates are accepted and ignored.
     */
    @Override
    public void updateRepStreams(PLMCoreModelerSession session,
            PLMxRepresentationEntity repReference, List streamNames)
            throws Exception {
    }

    /**
     * Representation instances are not created; the result is always null.
     */
    @Override
    public PLMxRepInstanceEntity createRepInstance(PLMCoreModelerSession session,
            PLMxReferenceEntity parent, PLMxRepresentationEntity child,
            Hashtable attributes) throws Exception {
         return null;
     }
    
	/**
	 * Unlike the create methods, deletion opens no template context and does not consult the
	 * new-typing setting.
	 */
	@Override
	public void deleteRefInstance(PLMCoreModelerSession sess,
			PLMxRefInstanceEntity instance) throws Exception {
		try {
			ICatalogOperations catModeler = (ICatalogOperations) sess
					.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog");
			catModeler.deleteRefInstance(instance);
		} catch (Exception e) {
			// The stack trace is printed before rethrowing, so the failure is both logged and
			// propagated.
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Cloning is not performed: the attributes and flag are ignored and null is returned.
	 */
	@Override
	public PLMxReferenceEntity cloneReference(PLMCoreModelerSession session,
			PLMxReferenceEntity reference, Map<String, String> attributes, boolean flag)
			throws Exception {
		return null;
	}
	
	
}
