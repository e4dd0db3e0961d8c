/*
 * Translates the mapping-table string of a representation reference into a MappingXCADTable with
 * MappingXCADJSONTranslator, passing the object's navigation bus and CAD file origin as well. It
 * reports KO when translation fails or yields no content. On success the table is stored on the
 * object, where the other mapping rules read it through getV_PSMappingTable. Objects that are not
 * DCXCADRepRef get NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADJSONTranslator;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;

import jakarta.json.stream.JsonParsingException;

import matrix.db.Context;
import matrix.util.MatrixException;

public class DCXCADRuleMappingTranslateClobError extends DCXCADRuleMapping
{
	
	private static String ErrorCode = "ERR_MAPPINGTABLES_TRANSLATE_CLOB_ERROR";
	private static String ErrorMessage = "The mapping table parse to JSON is corrupted";
	private static IDCXCADInternalRules.Severity ErrSeverity = IDCXCADInternalRules.Severity.Error;
	
	
	public DCXCADRuleMappingTranslateClobError() {
	}


	@Override
	public ReturnCode check(Context context, DCXCADObject myNav) {
		_xlog.debug("Check the Object {}",myNav.getNavBus());
		if (myNav instanceof DCXCADRepRef) {
			
			MappingXCADJSONTranslator converter = new MappingXCADJSONTranslator();
			
			MappingXCADTable map;
			try {
				map = converter.translate(((DCXCADRepRef) myNav).getV_PStringMT(), ((DCXCADRepRef) myNav).getNavBus(),((DCXCADRepRef) myNav).getV_CADFileOrigin() );
			

			
			// A null table and a table whose getContent is empty are both KO, and neither is
			// stored on the object.
			if (map == null || map.getContent().isEmpty()) {
				_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage +" ", myNav.getNavBus());
				return ReturnCode.KO;
				
			}
			((DCXCADRepRef) myNav).setV_PSMappingTable(map);
			
		} catch (CommonWebException e)
		{
			// Each of the three caught exceptions gives KO with the same info-level log.
			// JsonParsingException is unchecked, and any other runtime exception from translate
			// propagates to the caller.
			_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage +" ", myNav.getNavBus());
			return ReturnCode.KO;
		} catch (MatrixException e)
		{
			_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage +" ", myNav.getNavBus());
			return ReturnCode.KO;
		} catch (JsonParsingException e)
		{
			_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage +" ", myNav.getNavBus());
			return ReturnCode.KO;
		};
			
			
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
