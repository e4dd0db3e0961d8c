package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IExpandProfile;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Used to create ExpandProfiles for different Process expand cases.
 */
public interface IProcessExpandProfileFactory {

	/**
	 * This method creates an expand profile with a list of sub-interfaces
	 *
	 * @param context                the current business context.
	 * @param rootssubclassItfList   A list of interfaces that can be expanded in this Expand operation.<BR>
	 *                               This list determines which objects should be expanded and which should not.<BR>
	 * @param rootConnectionItfList  A list of connection interfaces that can be expanded in this operation.<BR>
	 *                               This list determines which connections on objects should be expanded and which should not.<BR>
	 * @param rootTypeName           The tenant filter Name not used for now Set null
	 * @param rootRevision           The tenant filter revision not used for now Set null
	 * @param maxRelDepth            The maximum levels of expansion.<BR>
	 *                               Limits the depth of the expansion.<BR>
	 *                               maxRelDepth=1 : expands starting objects only.<BR>
	 *                               maxRelDepth=0/-1 : depth is limited by objects and/or connections lists.<BR>
	 * @throws CommonWebException
	 * @throws MatrixException
	 */
	IExpandProfile getExpandProfile(Context context, List<IPLMDictionaryPublicClassItf> rootssubclassItfList, List<IPLMDictionaryPublicRelationClassItf> rootConnectionItfList,
			String rootTypeName, String rootRevision, short maxRelDepth) throws CommonWebException, MatrixException;

	/**
	 * This method creates an expand profile with a list of sub-interfaces and the possibility to add a filter
	 *
	 * @param context                the current business context.
	 * @param rootssubclassItfList   A list of interfaces that can be expanded in this Expand operation.<BR>
	 *                               This list determines which objects should be expanded and which should not.<BR>
	 * @param rootConnectionItfList  A list of connection interfaces that can be expanded in this operation.<BR>
	 *                               This list determines which connections on objects should be expanded and which should not.<BR>
	 * @param rootTypeName           The tenant filter Name not used for now Set null
	 * @param rootRevision           The tenant filter revision not used for now Set null
	 * @param maxRelDepth            The maximum levels of expansion.<BR>
	 *                               Limits the depth of the expansion.<BR>
	 *                               maxRelDepth=1 : expands starting objects only.<BR>
	 *                               maxRelDepth=0/-1 : depth is limited by objects and/or connections lists.<BR>
	 * @param filterName             name of the filter if set will be set to the root or the elements.
	 * @throws CommonWebException
	 * @throws MatrixException
	 */
	IExpandProfile getExpandProfile(Context context, List<IPLMDictionaryPublicClassItf> rootssubclassItfList, List<IPLMDictionaryPublicRelationClassItf> rootConnectionItfList,
			String rootTypeName, String rootRevision, short maxRelDepth, String filterName) throws CommonWebException, MatrixException;

}
