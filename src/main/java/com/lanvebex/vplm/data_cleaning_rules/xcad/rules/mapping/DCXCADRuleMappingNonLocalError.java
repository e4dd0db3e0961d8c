/*
 * Checks that the mapping table of a representation reference has exactly one reference whose
 * isLocalRef is false. It scans the references once and returns KO on the second non-local
 * reference, or when none is found. Objects that are not DCXCADRepRef get NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping;

import com.lanvebex.platform.model.xcad.mapping.MappingXCADReference;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class DCXCADRuleMappingNonLocalError extends DCXCADRuleMapping
{
	
	/**
	 * These values are returned by the getters below. The one message covers both failing cases:
	 * zero non-local references, and more than one.
	 */
	private static String ErrorCode = "ERR_MAPPINGTABLES_NON_LOCAL_REF_ERROR";
	private static String ErrorMessage = "The mapping table doesn't contains any non local ref, or contains more than one";
	private static IDCXCADInternalRules.Severity ErrSeverity = IDCXCADInternalRules.Severity.Error;
	
	
	public DCXCADRuleMappingNonLocalError() {
	}


	@Override
	public ReturnCode check(Context context, DCXCADObject myNav) {
		_xlog.debug("Check the Object {}",myNav.getNavBus());
		if (myNav instanceof DCXCADRepRef) {
			
			
			MappingXCADTable map = ((DCXCADRepRef) myNav).getV_PSMappingTable();
			
			List<MappingXCADReference> toSupp =new ArrayList<MappingXCADReference>();
			
			List<MappingXCADReference> references = map.getReferences();
			
			// Set by the first non-local reference, so a second one returns KO at once; for
			// references [local, non-local, non-local] the loop stops at the third entry.
			boolean alreadyFound = false;
			for (MappingXCADReference mapref : references)
			{
				if (!mapref.isLocalRef()) {
					if(alreadyFound) {
						_xlog.error("Error detected {} " + ErrorCode + " " + ErrorMessage +" ", myNav.getNavBus());
						return ReturnCode.KO;
					} else {
						alreadyFound = true;
					}
				}
			}
			
			// Still false here when no reference is non-local, which includes an empty reference
			// list.
			if(!alreadyFound) {
				_xlog.error("Error detected {} " + ErrorCode + " " + ErrorMessage +" ", myNav.getNavBus());
				return ReturnCode.KO;
			}
				
			return ReturnCode.OK;
			
		}
		return ReturnCode.NA;
		
	}

	@Override
	public String getErrorCode() {
		return ErrorCode;
	}


	@Override
	public Severity getSeverity() {
		return ErrSeverity;
	}


	@Override
	public String getErrorMessage() {
		return ErrorMessage;
	}



	


	

}
