// Stand-in for the host platform's IVPLMModelerAbstraction: the integration modeler contract that the project's integration modelers implement.
package com.matrixone.vplmintegrationitf.itf;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;

import java.util.Hashtable;
import java.util.List;

public interface IVPLMModelerAbstraction
{
	PLMxReferenceEntity createReference(PLMCoreModelerSession aSession, String aType, Hashtable hTableResources) throws Exception;

	PLMxRefInstanceEntity createRefInstance(PLMCoreModelerSession aSession, PLMxReferenceEntity aParentRef, PLMxReferenceEntity aChildRef, Hashtable hTableResources) throws Exception;

	PLMxRepresentationEntity createRepReference(PLMCoreModelerSession aSession, List someFiles, String aProdDataType, Hashtable hTableResources) throws Exception;

	void updateRepStreams(PLMCoreModelerSession aSession, PLMxRepresentationEntity aRep, List someFiles) throws Exception;

	PLMxRepInstanceEntity createRepInstance(PLMCoreModelerSession aSession, PLMxReferenceEntity aRef, PLMxRepresentationEntity aRep, Hashtable hTableResources) throws Exception;
}
