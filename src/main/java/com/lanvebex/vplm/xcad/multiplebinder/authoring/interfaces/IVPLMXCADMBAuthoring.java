package com.lanvebex.vplm.xcad.multiplebinder.authoring.interfaces;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IVPLMXCADMBAuthoring
{
	String createMultipleBinderWithPaths(Context iContext, String iOwnerId, String iPersistencyType, Map<Integer, List<String>> iPaths, Map<String, String> iMapAttrs) throws Exception;
	/**
	 * Takes the same Integer-keyed path lists as creation, for the existing binder given by iMbId
	 * and its persistency type.
	 */
	void updatePathsOfMultipleBinder(Context iContext, String iMbId, String iPersistencyType, Map<Integer, List<String>> iPaths) throws Exception;
}
