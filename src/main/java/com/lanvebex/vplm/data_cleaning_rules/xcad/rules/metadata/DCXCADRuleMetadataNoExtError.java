/*
 * Checks that objects carry their required extension names in their interface strings. A reference
 * needs XCADExtension on itself and XCADRepExtension on every child. A rep reference needs
 * XCADRepExtension on itself and also needs XCADExtension on every father, but only when it is an
 * assembly rep or a mandatory 3DPart rep. An exception while reading counts as failure and gives
 * KO, and other objects return NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

import java.util.ArrayList;

public class DCXCADRuleMetadataNoExtError extends DCXCADRuleMetadata {

	private static String ErrorCode = "ERR_METADATA_NO_EXTENSIONS_ERROR";
	private static String ErrorMessage = "the data has no extensions";
	private static Severity ErrSeverity = Severity.Error;


	@Override
	public ReturnCode check(matrix.db.Context ctx, DCXCADObject object) {
		_xlog.debug("Check the Object {}", object.getNavBus());

		if (object instanceof DCXCADRef) {
			// The flag starts true and is only ever cleared, so a single missing name among the
			// reference and its children gives KO. The loop does not stop early.
			boolean isMandnavExt = true;
			int fromIndex =0;
			ArrayList<DCXCADRepRef> reps = ((DCXCADRef) object).getChildren();

			try { 
		if (( (object.getInterface()).indexOf("XCADExtension",fromIndex)) == -1) {
			isMandnavExt = false; 
	 			 } 
	 		 for(DCXCADRepRef rep :reps) { 
	 			 if (( rep.getInterface()).indexOf("XCADRepExtension",fromIndex) == -1)

	 			 isMandnavExt = false; 	
	 		 } 
	 		 }
	 		catch(Exception e) {
	 			// Exceptions, such as a null interface string, become KO instead of propagating.
	 			isMandnavExt = false;
	 		}	 		 
	 		 return isMandnavExt ? ReturnCode.OK : ReturnCode.KO;
	 		
			}

		else if (object instanceof DCXCADRepRef) {
			boolean isMandRepExt = true; 
			int fromIndex =0;
			ArrayList<DCXCADRef> fathers = ((DCXCADRepRef) object).getFathers();

						try {
			// A rep missing its own extension returns KO at once, before its type or usage is
			// read.
			if (( (object.getInterface()).indexOf("XCADRepExtension",fromIndex)) == -1){ 
			return ReturnCode.KO;
			}
			String type = (object.getType());
			String usage = ((DCXCADRepRef) object).getUsage();
			String isMandatory = ((DCXCADRepRef) object).getV_IsMandatory();
			// Both tests ignore case, so a rep marked "true" with usage "3dpart" still has its
			// fathers checked. For a rep that is not an assembly, a null mandatory value throws
			// here and the catch turns that into KO.
			if (type .equalsIgnoreCase("XCADAssemblyRepReference") || (isMandatory.equalsIgnoreCase("TRUE") && (usage .equalsIgnoreCase("3DPart")))) {
				for(DCXCADRef  father : fathers)
				{
					if (( (father).getInterface()).indexOf("XCADExtension",fromIndex) == -1) { 
						isMandRepExt  = false; 
				}
		}
		}
			}catch (Exception e) {
				// A failure while reading type, usage or fathers is reported as KO.
				isMandRepExt = false;
			}
			return isMandRepExt ? ReturnCode.OK : ReturnCode.KO;
		}
		else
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
