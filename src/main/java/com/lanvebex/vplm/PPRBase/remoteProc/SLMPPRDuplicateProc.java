/*
 * Duplicates PLM objects through the remote procedure entry point. doInvoke opens the session
 * named by the uuid and fetches the duplicate modeler from it. It then reads the selected IDs and
 * up to eleven option flags from the argument array and passes them to cloneFromPLMIDS. The
 * session is committed before the result is returned.
 */
package com.lanvebex.vplm.PPRBase.remoteProc;

import com.lanvebex.vplm.PPRBase.implementation.VPLMPPRDuplicate;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.procQL.JavaInvocationWrapper;

import java.util.ArrayList;
import java.util.List;

public class SLMPPRDuplicateProc extends JavaInvocationWrapper {

	/**
	 * Reassigned from the session on every doInvoke call, so it holds the modeler of the latest
	 * invocation.
	 */
	protected VPLMPPRDuplicate duplicateModeler = null;
	
	
	/**
	 * objs[0] must be an Object[] of Strings and objs[1] an Object[] of Booleans; refMgmtVector is
	 * not read here.
	 */
	protected Object[] doInvoke(String uuid, Object[] objs,
    		boolean[] refMgmtVector) throws Exception {
		PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(uuid);
		session.openSession();
		duplicateModeler = (VPLMPPRDuplicate)session.getModeler("com.lanvebex.vplm.PPRBase.implementation.VPLMPPRDuplicate");
		Object[] o = (Object[])objs[0];
    	List<String> pID = new ArrayList<String>();;
    	
    	for(Object selectedID : o)
    		//Storing the PLM ID of each selected object
    		pID.add((String)selectedID);
    	
    	int options = 0x000;
    	int status = 0x000;
    	int foundCaller = 0x000;
    	int versionCtrl = 0x000;
    	int sourceCtx = 0x000;
    	int decomposition = 0x000;
    	int convertFeatToParams = 0x000;
    	int surface = 0x000;
    	int visual = 0x000;
    	int mbkbom = 0x000;
    	int mbkdoc = 0x000;
    	
		Object[] o2 = (Object[]) objs[1];
		// Java fills the array with false, so flags the caller omits stay false: with three
		// Booleans, indices 3 to 10 are false. More than eleven entries throw
		// ArrayIndexOutOfBoundsException.
		boolean[] options_values = new boolean[11];
		for (int i = 0; i < o2.length; ++i) {
			System.out.println("Boolean Parameter : "+i +" " +o2[i]);
			options_values[i] = ((Boolean)o2[i]).booleanValue();
		}
		//Options values set by user 
		boolean refStatus =   options_values[0];
		boolean refFoundCaller =   options_values[1];
		boolean refVersionCtrl =   options_values[2];
		boolean refSourceCtx = options_values[3];
		boolean refDecomposition =  options_values[4];
		boolean refConvertFeatToParams =  options_values[5];
		boolean refSurface =  options_values[6];
		boolean refVisual =  options_values[7];
		boolean refMbkbom = options_values[8];	
		boolean refMbkdoc = options_values[9];
		boolean refRootOnly = options_values[10]; 
		
		// The caller receives the clone result as the only element of this array.
		Object[] retour = new Object[1];
    	retour[0] = duplicateModeler.cloneFromPLMIDS(pID,refStatus, refFoundCaller, refVersionCtrl, refSourceCtx, refDecomposition, refConvertFeatToParams, refSurface, refVisual, refMbkbom, refMbkdoc,refRootOnly );
    	  // A failing commit is printed and rethrown, so the clone result is returned only once
    	  // the clone was committed.
    	  try {
    		  session.commitSession(true);    		   
    	      } catch (Exception e) {  		   
    	      e.printStackTrace(); 
    	      throw e;
    	      }
		return retour;
	}
}
