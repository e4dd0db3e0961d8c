/*
 * Exposes one EKL function, "GetMaterial", declared with a single Feature input and a List result,
 * through the EKL_FUNCTIONS signature table. executeInternal branches on the real object behind
 * the first argument. For a PLMEnt, it runs a PLMQL query loaded from a resource file with the
 * entity's PLMID, drops the input's own id from the result and returns the id set in the caller's
 * context. For a String, it resolves the id to a navigation object, asks MatApplyUtils for the
 * material of that connection and returns its id as a string value. Failures in either lookup come
 * back as KweEvaluationException.
 */
package com.lanvebex.vplm.mat.knowledge;

import com.lanvebex.EKLEngine.common.lib.PLMIDSet;
import com.lanvebex.EKLEngine.common.lib.PLMRouteSet;
import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.EKLEngine.openings.lib.PLMEnt_Accessor;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.material.utils.MatApplyUtils;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.matrixone.plmql.cmd.PLMID;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import matrix.db.Context;

public class VPLMMaterialEKLExpositionImpl {
	
	/**
	 * Each row holds the implementing class name, the EKL function name, parameter rows of name,
	 * direction and type, and the return type name.
	 */
	public static Object[][] EKL_FUNCTIONS =
	{
		{getMaterialFromCnxEKLOpeningFunction_impl.class.getName(), "GetMaterial", new Object[][] {{"idset", "In", "Feature"}},"List"},
	};
	

	public static class getMaterialFromCnxEKLOpeningFunction_impl extends KweSignatureMethodAdapter implements IKweSignatureMethod

	{
	    public getMaterialFromCnxEKLOpeningFunction_impl() {
	   }

		  /**
		   * contextObj must be a matrix.db Context and values must hold at least one entry; both
		   * are used before any try block, so a wrong context type or empty array fails with a
		   * plain runtime exception.
		   */
		  public IKweValue executeInternal(Object contextObj, IKweValue[] values) throws KweEvaluationException {
				Context context = (Context)contextObj;
				Object result=null;
		
				Object inputObject = values[0].instanceValue().getRealObject();
						

				if (inputObject instanceof com.lanvebex.EKLEngine.openings.lib.PLMEnt)
				{
					
					PLMID leSocleMatID = (((PLMEnt)inputObject).getPLMID());
					
					// Holds only the input's id and serves as the exclusion list once the query
					// result is in.
					PLMIDSet leComboMatIDs = new PLMIDSet(context);
					leComboMatIDs.addPLMID(leSocleMatID);
					
					PLMIDSet theMats =null; 
					                    
			            try {
			            	PLMEnt_Accessor accessor = new PLMEnt_Accessor();
			            	
			            			            	          

            URL is = accessor.retrieveFile("mat_retrieveMatRefFromCnx.plmql");
            // The entity's PLMID, converted to PLMQL format, is passed along with the loaded file,
            // and the commands come back as a string array.
            String[] leRetrieveMatCMD = accessor.extractPLMQLfromFile(is, ((PLMEnt) inputObject).getPLMID().toPLMQLFormat());
			            	
            // The query runs in the entity's own context; the caller's context is set
            // on the result below.
            theMats = PLMRouteSet.Ids(accessor.executePLMQLFunction(leRetrieveMatCMD, ((PLMEnt) inputObject).getContext()), PLMRouteSet.IDS_MODE_LAST);
			            	
            // Remove the input object itself from the retrieved set
            Iterator itr= leComboMatIDs.getIterator();
			                while(itr.hasNext()) {
			                	PLMID leCurrentExcluded = (PLMID)itr.next();
			                	theMats.removesPLMID(leCurrentExcluded);
			                }
			            } catch (Exception e) {
			            	// Only the message is carried over; the original cause and its stack
			            	// trace are dropped.
			            	throw new KweEvaluationException(e.getMessage());
			                }         
					// Any failure in the try block has already left the method, so theMats is null
					// here only when PLMRouteSet.Ids returned null, and then the method returns
					// null.
					if (theMats!=null) {
						theMats.setContext(context);
						result = (IKweValue) theMats.getPLMIDSetValue();
						return (IKweValue) result;
					}

				return null;
				} else if (inputObject instanceof String)
				{
					String leSocleMatID = ((String)inputObject);
					
					INavBusObject aMaterial = null;
					String idOfDataFound=null;
					IKweValue stringRes = null;
					try {
			        	IKweValueFactory factory = KweInterfacesServices.getKweValueFactory();					
						IOxidService oxidService = IdentificationServicesProvider.getOxidService();
						

					// The string is first turned into an oxid, and the navigation object is built
					// from that oxid.
					aMaterial = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, oxidService.getOxidFromId(context, leSocleMatID));
		        	List<INavBusObject> inputSet = new ArrayList<INavBusObject>();
		        	inputSet.add(aMaterial);

		        	// Material attached to the given connection
		        	List aCompleteSet = MatApplyUtils.retrieveMaterialsFromPLMConnection(context,inputSet);

		        	// Only the first entry is used: an empty list or an empty Optional throws, and
		        	// the catch below turns that into a KweEvaluationException.
		        	Optional theConn = (Optional) aCompleteSet.get(0);

					IOxIdentifiable aMatSide = (IOxIdentifiable) theConn.get();

					idOfDataFound = aMatSide.getOxid().getId();
				        stringRes = factory.createString(context, idOfDataFound);
						
				     
			        } catch (Exception e) {
						throw new KweEvaluationException(e.getMessage());
			        }
			        	// idOfDataFound is null only if getId returned null; execution then falls
			        	// through to the final return null.
			        	if (idOfDataFound!=null)
									   return stringRes;
				} else {
					
					// A null input also lands here, since instanceof is false for null.
					throw new KweEvaluationException("wrong type of input object");
				}
					
					return null;
		
	     
	     }
		  
	}
}
