/*
 * Answers whether a type name derives from VPMReference or from PLMCoreRepReference. Each check
 * asks the dictionary service and remembers only positive answers, in one static map that both
 * checks share. Because that map holds a single base kind per type, a type already cached under
 * one base makes the other check return false without a lookup. Negative answers are never cached,
 * so they are recomputed on every call.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.common.data;

import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.util.HashMap;

import matrix.db.Context;

public class DCXCADObjectKinds 
{
	private static HashMap<String, String> kindAndBaseKind = new HashMap<>();

	public static boolean isVPMReference (String branchType,Context ctx) throws VPMDataCheckerException    {
		boolean result = false;

		try
		{
			String baseKind;

			if (kindAndBaseKind.containsKey(branchType)) {
				baseKind = kindAndBaseKind.get(branchType);
				if (baseKind.equals("VPMReference"))
					return true;
				else
					return false;
			}

			if (MdDictionaryServices.getDictionaryServices().isKindOf(ctx, branchType, "VPMReference")){
				kindAndBaseKind.put(branchType, "VPMReference");
				return true;
			}
		} catch (final Exception e) {
			// The first error code recorded wins: 26 is written only while the global code is
			// still 0, and the exception is then rethrown wrapped.
			if (VPMDataChecker.getGlobalRc() == 0) {
				VPMDataChecker.setGlobalRc(26);
			}
			throw new VPMDataCheckerException(e.getMessage(), e);
		}

		return result;
	}


	public static boolean isPLMCoreRepReference(String branchType, Context ctx) throws VPMDataCheckerException    {
		boolean result = false;

		try
		{
			String baseKind;

			if (kindAndBaseKind.containsKey(branchType)) {
				baseKind = kindAndBaseKind.get(branchType);
				if (baseKind.equals("PLMCoreRepReference"))
					return true;
				else
					return false;
			}

			if (MdDictionaryServices.getDictionaryServices().isKindOf(ctx, branchType, "PLMCoreRepReference")){
				kindAndBaseKind.put(branchType, "PLMCoreRepReference");
				return true;
			}
		} catch (final Exception e) {
			if (VPMDataChecker.getGlobalRc() == 0) {
				VPMDataChecker.setGlobalRc(26);
			}
			throw new VPMDataCheckerException(e.getMessage(), e);
		}

		return result;
	}
}
