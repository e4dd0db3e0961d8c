/*
 * Checks that XCADIds in the mapping table of a representation reference are not repeated, walking
 * each reference and then its children and returning KO at the first repeat. allIds gathers
 * reference ids across the whole table, while refIds is rebuilt for each reference and holds its
 * id plus its children's ids seen so far. Objects that are not DCXCADRepRef get NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping;

import com.lanvebex.platform.model.xcad.mapping.MappingXCAD;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADReference;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

public class DCXCADRuleMappingNonUniqueXCADIdError extends DCXCADRuleMapping
{
	
	private static String ErrorCode = "ERR_MAPPINGTABLES_NON_UNIQUE_XCAD_IDENTIFIER_ERROR";
	private static String ErrorMessage = "One of the XCADIds in V_PSMappingTable is not unique";
	private static IDCXCADInternalRules.Severity ErrSeverity = IDCXCADInternalRules.Severity.Error;
	
	
	public DCXCADRuleMappingNonUniqueXCADIdError() {
	}


	@Override
	public ReturnCode check(Context context, DCXCADObject myNav) {
		_xlog.debug("Check the Object {}",myNav.getNavBus());
		if (myNav instanceof DCXCADRepRef) {
			
			
			MappingXCADTable map = ((DCXCADRepRef) myNav).getV_PSMappingTable();
			
			
			List<MappingXCADReference> references = map.getReferences();
			List<String> refIds = new ArrayList<String>();
			List<MappingXCAD> children;
			List<String> allIds = new ArrayList<String>();
			
			

			for (Iterator<MappingXCADReference> mapref =references.iterator();mapref.hasNext();)
			{
				MappingXCADReference mappingXCADReference = mapref.next();
				// A reference repeating an earlier reference's XCADId fails; child ids never enter
				// allIds, so a reference matching another reference's child passes.
				if ( allIds.contains(mappingXCADReference.getXCADId())) {
					_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage +" ", myNav.getNavBus());
					return ReturnCode.KO;	
				}

				// Rebuilt for each reference, so reference A with children B and A fails, while
				// two references that each have child B pass.
				refIds = new ArrayList<String>();
				allIds.add(mappingXCADReference.getXCADId());
				refIds.add(mappingXCADReference.getXCADId());
				children = new ArrayList<MappingXCAD>();
				children = (List<MappingXCAD>) (List) mappingXCADReference.getChildren();
				for (MappingXCAD mappingXCAD : children)
				{
					if ( refIds.contains(mappingXCAD.getXCADId())) {
						// A child repeat is logged at error level, while a reference repeat above
						// is logged at info; both return KO.
						_xlog.error("Error detected {} " + ErrorCode + " " + ErrorMessage +" ", myNav.getNavBus());
						return ReturnCode.KO;
					}
					refIds.add(mappingXCAD.getXCADId());
				}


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
