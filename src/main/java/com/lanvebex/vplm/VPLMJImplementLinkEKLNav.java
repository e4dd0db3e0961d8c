/*
 * Exposes two EKL list functions, GetImplemented and GetImplementing, that navigate implement
 * links through the implement-link navigation modeler. Each executeInternal converts the EKL input
 * list into a PLMxEntityDef array and opens a modeler session on the matrix Context passed as
 * library target. It calls the modeler in complete path mode and splits the returned pairs into
 * link arrays and reached entities. The link arrays become the return value, and the entities are
 * inserted into the caller's out list. EKL_FUNCTIONS describes both functions for registration,
 * and the static _debugTraces flag, set once at class load, gates the stdout progress traces in
 * both.
 */
package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.services.lib.OpeningFunctionServices;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.implementLinkNav.interfaces.IVPLMImplementLinkNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.VPLMILEntityFactory;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.Hashtable;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;

public class VPLMJImplementLinkEKLNav { 

/**
 * Shared by both nested function classes; read only before each progress print, so it never
 * changes results.
 */
private static boolean _debugTraces;

static {
	_debugTraces = false;
    // Only the value "true", in any letter case, turns traces on; an unset variable or any other
    // value leaves them off.
    final String sDebugEnv = System.getenv("vplm_ildebug");
    if( (null != sDebugEnv) && sDebugEnv.equalsIgnoreCase("true")){
    	_debugTraces = true;
    }
}

    /**
     * Each row holds the implementing class name, the EKL function name, an argument table of
     * {name, direction, type}, the return type "List" and an options array with "OptionalArg"; the
     * argument tables match the two ikweValues that each executeInternal expects.
     */
    public static Object[][] EKL_FUNCTIONS = new Object[][]{
      new Object[]{VPLMJImplementLinkEKLNav_GetImplemented.class.getName(),"GetImplemented",new Object[][]{
      new Object[]{"iImplementingObject","In","List"},
      new Object[]{"oImplementLinks","Out","List" }},"List",new Object[]{"OptionalArg"} },
      new Object[]{VPLMJImplementLinkEKLNav_GetImplementing.class.getName(),"GetImplementing",new Object[][]{
		new Object[]{"iImplementedObject","In","List"},
		new Object[]{"oImplementLinks","Out","List" }},"List",new Object[]{"OptionalArg"} }
    };

  public static class VPLMJImplementLinkEKLNav_GetImplemented extends KweSignatureMethodAdapter implements IKweSignatureMethod {     
   
	 /**
	  * Any exception raised here, including the argument-count one, is printed by the outer catch,
	  * so the caller receives null instead of an exception.
	  */
	 protected IKweValue executeInternal(Object libraryTarget,IKweValue[] ikweValues) throws KweEvaluationException {
		 	IKweValue result = null;
			try{
				if( _debugTraces ){
					System.out.println("VPLMImplementLinkEKLNav_GetImplemented:[Start]");
				}
						
				// Check parameters count
				if (ikweValues.length != 2) {
					throw new KweEvaluationException("VPLMJImplementLinkEKLNav_GetImplemented");
				}
				
				// Get Context
				Context ctx = (Context) libraryTarget;
						    
				// get the output list
				IKweList oImplementLinksAsList = (IKweList) (ikweValues[1].instanceValue());
						    
				// Copy IKwe ArgList to OpeningFunctionServices parameters
				int length = ikweValues.length - 1;
				Object[] args = new Object[length];
						 
				IKweDictionary _dictionary = KweInterfacesServices.getKweDictionary();
				IKweType methodParameterIKweType;
						 
				// Convert IKwe list of PLMxEntityDef to an array of Objects.
				PLMxEntityDef[] arrayImplementObjects =null;
				PLMxEntityDef[]oImplementObject=null; 
				
				IKweValue valueIn = ikweValues[0];
			    methodParameterIKweType = valueIn.getType();
			    // A null conversion result skips the whole modeler section, leaving result null.
			    args = (Object[])OpeningFunctionServices.convertIKweValueToObject(ctx, _dictionary, methodParameterIKweType,valueIn);
			    int size_args = (null!=args) ? args.length : 0;
			   
			    //Get the input data and cast it to PLMxEntityDef.
			    if (null!=args) {
			    	//Set PLM context to Modeler session.
			    	PLMCoreModelerSession oPLMCoreModelerSession = PLMCoreModelerSession.getPLMCoreModelerSession(PLMSessionManager.getPLMSessionManager().registerContext(ctx));
			    	oPLMCoreModelerSession.openSession();				    
			    	// The modeler is looked up by implementation class name; if it is null, no
			    	// navigation happens and null is returned.
			    	IVPLMImplementLinkNav oImplementNav = (IVPLMImplementLinkNav) oPLMCoreModelerSession.getModeler("com.lanvebex.vplm.implementLinkNav.implementation.VPLMImplementLinkNav");
			    	if(oImplementNav!=null){
			    		arrayImplementObjects= new PLMxEntityDef[size_args];
			    		for(int i=0;i<size_args;i++){
			    			try{
			    				// A non-entity item only prints its cast failure and stays null,
			    				// so the loop goes on; for example, args [A, "x", B] gives [A,
			    				// null, B].
			    				arrayImplementObjects[i]=(PLMxEntityDef)args[i];
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}
			    		}

			    		//Call modeler's method to get output data.
			    		if(_debugTraces){
			    			System.out.println("VPLMImplementLinkEKLNav_GetImplemented:Calling modeler API [Start]");
			    		}
			    		// Each output element is expected to be an Object pair: index 0 a
			    		// PLMxEntityDef[] of implement links, index 1 the entity reached through
			    		// them; a different shape throws and yields null.
			    		Object[] output_MxEntities=oImplementNav.getImplementedWithConnections(IVPLMImplementLinkNav.implLinkNavPathMode.complete,arrayImplementObjects);
			    		if(_debugTraces){
			    			System.out.println("VPLMImplementLinkEKLNav_GetImplemented:Calling modeler API [End]");
			    		}

			    		// Split output into implement link arrays and implemented entities.
			    		if(output_MxEntities!=null) {
			    			if(_debugTraces){
			    				System.out.println("VPLMImplementLinkEKLNav_GetImplemented:Transforming output to EKL Objects [Start]");
			    			}
			    			int m_size_args = output_MxEntities.length;
			    			PLMxEntityDef[][]arrayAllImplementObjects=new PLMxEntityDef[m_size_args][];
			    			PLMxEntityDef[]arrayPLMxImplementEntity=new PLMxEntityDef[m_size_args];
			    			
			    			final IKweValueFactory valueFactory = KweInterfacesServices.getKweValueFactory();
	
			    			// Both arrays are filled at the same index i, so link array i and
			    			// entity i stay aligned for the two conversions below.
			    			for(int i=0;i<m_size_args;i++){
			    				PLMxEntityDef[]implementLinkArray =(PLMxEntityDef[]) ((Object[]) output_MxEntities[i])[0];
			    				PLMxEntityDef arrayImplementEntity=(PLMxEntityDef)((Object[]) output_MxEntities[i])[1];
			    				arrayAllImplementObjects[i]=implementLinkArray ;
			    				arrayPLMxImplementEntity[i]=arrayImplementEntity;
			    			}
					
			    			//Convert output into IKw objects and put them in IKw List.
			    			result = OpeningFunctionServices.convertObjectToIKweValue(ctx, valueFactory,arrayAllImplementObjects );
		    				IKweValue valueAllImplementEntity = OpeningFunctionServices.convertObjectToIKweValue(ctx, valueFactory, arrayPLMxImplementEntity);
			    			IKweList listImplementEntity = (IKweList)valueAllImplementEntity.instanceValue();
			    			int iImplement = listImplementEntity.GetSize();
			    			for(int iSize=0;iSize<iImplement;iSize++) 
			    			{
			    				// EKL lists are 1-based, so item k of the converted entity list is
			    				// inserted at position k; three entities go to positions 1, 2 and
			    				// 3 in output order.
			    				oImplementLinksAsList.InsertItem(iSize+1, listImplementEntity.GetItem(iSize+1));
			    			}
			    			if(_debugTraces){
			    				System.out.println("VPLMImplementLinkEKLNav_GetImplemented:Transforming output to EKL Objects [End]");
			    			}							    			
			    		}
			    	}
			    }
			    if( _debugTraces ){
			    	System.out.println("VPLMImplementLinkEKLNav_GetImplemented:[End]");
			    }
			}catch(Exception exp){
				exp.printStackTrace();
			}
			return result;
		}
  }

  
  
 
  public static class VPLMJImplementLinkEKLNav_GetImplementing extends KweSignatureMethodAdapter implements IKweSignatureMethod { 
  
		/**
		 * Same flow as GetImplemented in the other direction, plus a fallback that rebuilds
		 * entities from their PLMIDs when plain conversion leaves the first item null.
		 */
		protected IKweValue executeInternal(Object libraryTarget,IKweValue[] ikweValues) throws KweEvaluationException {
			IKweValue result = null;
			try{
				
				if( _debugTraces ){
					System.out.println("VPLMJImplementLinkEKLNav_GetImplementing:[Start]");
				}
					
				// Check parameters count
				if (ikweValues.length != 2) {
					throw new KweEvaluationException("VPLMJImplementLinkEKLNav_GetImplementing");
				}
				
				// Get Context
				Context ctx = (Context) libraryTarget;
				    
				// get the output list:from configurable input
				IKweList oImplementLinksAsList = (IKweList) (ikweValues[1].instanceValue());
				
				// Copy IKwe ArgList to OpeningFunctionServices parameters
				int length = ikweValues.length - 1;
				Object[] args = new Object[length];
				IKweDictionary _dictionary = KweInterfacesServices.getKweDictionary();
				     
				// Convert IKwe list of PLMxEntityDef to an array of Objects.
				PLMxEntityDef[] arrayImplementObjects =null;
				PLMxEntityDef[]oImplementObject=null; 
				IKweValue valueIn = ikweValues[0];
				IKweType methodParameterIKweType = valueIn.getType();
				args = null;
				// A conversion failure is caught here and leaves args null, which skips both the
				// fallback and the modeler call.
				try {
					   args = (Object[])OpeningFunctionServices.convertIKweValueToObject(ctx, _dictionary, methodParameterIKweType,valueIn);
				} catch (Exception e) {
					   e.printStackTrace();
				}
				 
				//In case we are sending an array of PLMEntities
				if(null!=args && args.length>=1 && null == args[0] && (methodParameterIKweType.isaKindOf(_dictionary.findType(ctx,"IKweList"))||methodParameterIKweType.isaKindOf(_dictionary.findType(ctx,"List")))) {				 
					IKweList arrayItems = (IKweList) valueIn.instanceValue();
					int size = arrayItems.GetSize();
					args=new Object[size];
					// EKL items are 1-based while args is 0-based, so item j lands in args[j-1].
					for(int j=1;j<= size;j++){

						final IKweValue itemVal = arrayItems.GetItem(j);

						methodParameterIKweType = itemVal.getType();
						// The item's PLMID string gives the type name used to decide whether and
						// how to rebuild the entity.
						String sObjectID = OpeningFunctionServices.getPLMIDFromIKweValue(itemVal);
			
						PLMIDInterface idItf =  PLMIDService.convertToPLMID(sObjectID);
		
						String sType = idItf.getTypeName();
						// Only CBP types are rebuilt; any other item leaves its args slot null,
						// which passes on as a null entry to the modeler.
						if(PLMDictionaryServices.isCBPType(sType)){

							Hashtable oAttributes =new Hashtable();
							Object[] oAttributeObjectTable = null;
							String sEntity="";
							String sSubClassType="";
		
							// A "Class"-prefixed type is read as a business object and a
							// "RelationClass"-prefixed one as a relationship, and in both cases
							// sType takes the stored object's type name; any other CBP type keeps
							// an empty entity kind and the PLMID type name.
							if(sType.startsWith("Class")){
								sEntity="Class";
								BusinessObject cBoClass=new BusinessObject(idItf.getPid());
								cBoClass.getAttributes(ctx).getAttributes();
								cBoClass.open(ctx);
								String sConfig=cBoClass.getName();
								sType=cBoClass.getTypeName();
								cBoClass.close(ctx);
							}else if (sType.startsWith("RelationClass")){
								sEntity="RelationClass";
								Relationship cRelClass=new Relationship(idItf.getPid());
								cRelClass.getAttributes(ctx);
								cRelClass.open(ctx);
								String sConfig=cRelClass.getName();
								sType=cRelClass.getTypeName();
								cRelClass.close(ctx);
							}
							//Creating the PLMxEntityDef from the type and ID
							PLMxEntityDef cEntity=VPLMILEntityFactory.createEntity(sEntity, sType, sObjectID, oAttributes);
							if(null!=cEntity){
								args[j-1]=cEntity;
							}
						}
					}	
				}
				// Counts either the directly converted objects or the rebuilt ones, one slot per
				// input item.
				int size_args = (null!=args) ? args.length : 0;
				//Get the input data and cast it to PLMxEntityDef.
			    if (null!=args) {
			    	// Get the implement link navigation modeler
			    	//Set PLM context to Modeler session.
			    	PLMCoreModelerSession oPLMCoreModelerSession = PLMCoreModelerSession.getPLMCoreModelerSession(PLMSessionManager.getPLMSessionManager().registerContext(ctx));
			    	oPLMCoreModelerSession.openSession();				    
			    	IVPLMImplementLinkNav oImplementNav = (IVPLMImplementLinkNav) oPLMCoreModelerSession.getModeler("com.lanvebex.vplm.implementLinkNav.implementation.VPLMImplementLinkNav");
			    	if(oImplementNav!=null){
			    		arrayImplementObjects= new PLMxEntityDef[size_args];
			    		for(int i=0;i<size_args;i++){
			    			try{
			    				arrayImplementObjects[i]=(PLMxEntityDef)args[i];
			    			}catch(Exception e){
			    				e.printStackTrace();
			    			}
			    		}

			    		//Call modeler's method to get output data.
			    		if(_debugTraces){
			    			System.out.println("VPLMJImplementLinkEKLNav_GetImplementing:Calling modeler API [Start]");
			    		}
			    		 // Expects the same pair shape as GetImplemented: link array at index 0,
			    		 // implementing entity at index 1.
			    		 Object[] output_MxEntities=oImplementNav.getImplementingWithConnections(IVPLMImplementLinkNav.implLinkNavPathMode.complete,arrayImplementObjects);
			    		if(_debugTraces){
			    			System.out.println("VPLMJImplementLinkEKLNav_GetImplementing:Calling modeler API [End]");
			    		}

			    		// Split output into implement link arrays and implementing entities.
			    		if(output_MxEntities!=null) {
			    			if(_debugTraces){
			    				System.out.println("VPLMJImplementLinkEKLNav_GetImplementing:Transforming output to EKL Objects [Start]");
			    			}
			    			int m_size_args = output_MxEntities.length;
			    			PLMxEntityDef[][]arrayAllImplementObjects=new PLMxEntityDef[m_size_args][];
			    			PLMxEntityDef[]arrayPLMxImplementEntity=new PLMxEntityDef[m_size_args];
			    			for(int i=0;i<m_size_args;i++){
			    				PLMxEntityDef[]implementLinkArray =(PLMxEntityDef[]) ((Object[]) output_MxEntities[i])[0];
			    				PLMxEntityDef arrayImplementEntity=(PLMxEntityDef)((Object[]) output_MxEntities[i])[1];
			    				arrayAllImplementObjects[i]=implementLinkArray ;
			    				arrayPLMxImplementEntity[i]=arrayImplementEntity;
			    			}
			    			final IKweValueFactory valueFactory = KweInterfacesServices.getKweValueFactory();
			    			// The return value is the converted list of link arrays, aligned with
			    			// the entities put in the out list.
			    			result = OpeningFunctionServices.convertObjectToIKweValue(ctx, valueFactory,arrayAllImplementObjects );
		    				IKweValue valueAllImplementEntity = OpeningFunctionServices.convertObjectToIKweValue(ctx, valueFactory, arrayPLMxImplementEntity);
			    			IKweList listImplementEntity = (IKweList)valueAllImplementEntity.instanceValue();
			    			int iInheritedsSize = listImplementEntity.GetSize();
			    			for(int iSize=0;iSize<iInheritedsSize;iSize++) 
			    			{
			    				// 1-based insertion, as in GetImplemented: n entities go to
			    				// positions 1 to n in output order.
			    				oImplementLinksAsList.InsertItem(iSize+1, listImplementEntity.GetItem(iSize+1));
			    			}
			    			if(_debugTraces){
			    				System.out.println("VPLMJImplementLinkEKLNav_GetImplementing:Transforming output to EKL Objects [End]");
			    			}							
			    		}
			    	}
			    }
				if( _debugTraces ){
					System.out.println("VPLMJImplementLinkEKLNav_GetImplementing:[End]");
				}
			}catch(Exception exp){
					exp.printStackTrace();
			}
			// Null when the arguments are wrong, the conversion or modeler lookup fails, the
			// modeler returns null, or any exception is caught.
			return result;
		}
	}
  
}
