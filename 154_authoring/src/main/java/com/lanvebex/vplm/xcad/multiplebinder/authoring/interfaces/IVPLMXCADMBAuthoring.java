package com.lanvebex.vplm.xcad.multiplebinder.authoring.interfaces;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IVPLMXCADMBAuthoring
{
	String createMultipleBinderWithPaths(Context iContext, String iFilePath, String iPolicy, Map<Integer, List<String>> iPaths, Map<String, String> iMapAttrs) throws Exception;
	/**
	 * Takes the same Integer-keyed path lists as creation, for the existing binder given by iMbId
	 * and an application type.
	 */
	void updatePathsOfMultipleBinder(Context iContext, String iMbId, String iAppType, Map<Integer, List<String>> iPaths) throws Exception;
}
