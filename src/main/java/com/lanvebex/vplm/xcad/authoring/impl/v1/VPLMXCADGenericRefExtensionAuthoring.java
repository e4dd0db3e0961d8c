/*
 * Adds the XCADGenericRefExtension interface to business objects, writes its two attributes, and
 * reports in bulk which objects already carry that interface. addOrUpdateAttributes does not check
 * for the interface itself; the caller's iAddInterface flag decides whether the add command runs.
 * checkExtension_Bulk gives a per-object answer that a caller can use to set that flag. Both
 * methods turn MQL and Matrix failures into VPLMXCADModelerException.
 */
package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADGenericRefExtensionAuthoring;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException.ExceptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMXCADGenericRefExtensionAuthoring implements IVPLMXCADGenericRefExtensionAuthoring
{

	private static final String ADDORUPDATEATTRIBUTES_FAILED_ERROR_MSG = "Add or update attributes for XCAD Generic Ref Extension failed: ";
	private static final String CHECKINTERFACE_FAILED_ERROR_MSG = "Check interface for XCAD Generic Ref Extension failed: ";
	private static final String ADDINTERFACE_FAILED_ERROR_MSG = "Adding interface for XCAD Generic Ref Extension failed: ";
	private static final String UNKNOWNATTRIBUTE_FAILED_ERROR_MSG = "Unknown attribute for XCAD Generic Ref Extension: ";
	private static final String EMPTYATTRIBUTE_FAILED_ERROR_MSG = "Empty attribute for XCAD Generic Ref Extension failed: ";
	private static final String ADDUPDATEATTRIBUTE_FAILED_ERROR_MSG = "Adding/updating attribute for XCAD Generic Ref Extension failed: ";

	private static final String XCADGENERICREFEXTENSIONINTERFACE = "XCADGenericRefExtension";

	private static final XLogger slogger = XLoggerFactory.getXLogger(VPLMXCADGenericRefExtensionAuthoring.class);

	/**
	 * With a non-empty map, this adds the interface when asked, then writes all pairs in one
	 * modify command. An empty map makes no database call.
	 */
	@Override
	public void addOrUpdateAttributes(Context context, String iPhysicalId, Map<String, String> iAttributes, boolean iAddInterface)
			throws VPLMXCADModelerException {
		
		// A null context, a null or empty id, or a null map is rejected with INVALID_PARAMETER.
		if (context == null || iPhysicalId == null || iPhysicalId.isEmpty() || iAttributes == null) {
			throw new VPLMXCADModelerException(ADDORUPDATEATTRIBUTES_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
		}

		if (slogger.isDebugEnabled()) {
			slogger.debug("\t\t\t#### Entering XCADGenericRefExtensionAuthoring::addOrUpdateAttributes ... ");
			slogger.debug("\t\t\t\tInput iPhysicalId is  : " + iPhysicalId);
			slogger.debug("\t\t\t\tInput iInternalAttributesPerObject size is  : " + iAttributes.size());
		}

		if (iAttributes.size() > 0) {

			// No existence check is made here. A true flag always sends the add command, and any
			// error text it reports is thrown before the attributes are written.
			if (iAddInterface) {
				slogger.debug("\t\t\t\t\tInterface doesn't exists on object. Add it ...");
				try
				{
					MQLCommand mqlCmd = new MQLCommand();

					mqlCmd.executeCommand(context, "mod bus $1 add interface $2", new String[] {iPhysicalId, XCADGENERICREFEXTENSIONINTERFACE});

					String error = mqlCmd.getError();
					if (error != null && !error.isEmpty()) {
						throw new VPLMXCADModelerException(ADDINTERFACE_FAILED_ERROR_MSG + error, ExceptionType.UNKNOWN_ERROR);
					}
					slogger.debug("\t\t\t\t\t\t\tInterface added");
				}
				catch (Exception e)
				{
					// Keeps this method's own exception as it is, while other exceptions are
					// wrapped as UNKNOWN_ERROR with their cause.
					if (e instanceof VPLMXCADModelerException) {
						throw (VPLMXCADModelerException)e;
					}
					String msg = ADDINTERFACE_FAILED_ERROR_MSG + e.getMessage();
					throw new VPLMXCADModelerException(msg, ExceptionType.UNKNOWN_ERROR, e);
				}
			}

			slogger.debug("## \t\t\tAdd/update attributes ...");
			try
			{
				MQLCommand mqlCmd = new MQLCommand();
				StringBuilder sbCmd = new StringBuilder("mod bus $1");
				List<String> args = new ArrayList<>();
				args.add(iPhysicalId);
				int nbParams = 1;

				Iterator<String> entries = iAttributes.keySet().iterator();
				while (entries.hasNext()) {

					String attName = entries.next();

					// Only the attributes of the interface are accepted
					if (attName.compareTo("XCADGenericRefExtension.V_XCADGlobalMask") != 0
							&& attName.compareTo("XCADGenericRefExtension.V_XCADVirtualStreamInfo") != 0) {
						throw new VPLMXCADModelerException(UNKNOWNATTRIBUTE_FAILED_ERROR_MSG, ExceptionType.INVALID_ATTRIBUTE);
					}

					String strAttrValue = iAttributes.get(attName);
					// Here an empty value rejects the call with INVALID_ATTRIBUTE. A null value
					// instead throws from isEmpty and is wrapped as UNKNOWN_ERROR.
					if (strAttrValue.isEmpty()) {
						throw new VPLMXCADModelerException(EMPTYATTRIBUTE_FAILED_ERROR_MSG, ExceptionType.INVALID_ATTRIBUTE);
					}

					// Attribute name
					args.add(attName);
					nbParams++;
					// Each pair uses the next two placeholders. For both attributes the command
					// reads "mod bus $1 $2 $3 $4 $5;" with args id, name1, value1, name2, value2.
					sbCmd.append(" $" + nbParams);

					// Attribute value
					args.add(strAttrValue);
					nbParams++;
					sbCmd.append(" $" + nbParams);

				}

				sbCmd.append(";");

				slogger.debug("\t\t\t\t\tattributes command:" + sbCmd.toString());
				slogger.debug("\t\t\t\t\tattributes arg list:" + args.toString());

				mqlCmd.executeCommand(context, sbCmd.toString(), args);

				String errorString = mqlCmd.getError();
				if (errorString != null && !errorString.isEmpty()) {
					throw new VPLMXCADModelerException(ADDUPDATEATTRIBUTE_FAILED_ERROR_MSG + errorString, ExceptionType.UNKNOWN_ERROR);
				}

				// Any text printed by the modify command counts as a failure.
				String result = mqlCmd.getResult();
				if (result != null && !result.isEmpty()) {
					throw new VPLMXCADModelerException(ADDUPDATEATTRIBUTE_FAILED_ERROR_MSG + result, ExceptionType.UNKNOWN_ERROR);
				}

				slogger.debug("\t\t\t\t\t\t\tAttributes added");

			}
			catch (Exception e)
			{
				if (e instanceof VPLMXCADModelerException) {
					throw (VPLMXCADModelerException)e;
				}
				String msg = ADDUPDATEATTRIBUTE_FAILED_ERROR_MSG + e.getMessage();
				throw new VPLMXCADModelerException(msg, ExceptionType.UNKNOWN_ERROR, e);
			}
		}

	}

	/**
	 * Reads the interface list and physicalid of every requested object in one fetch, and maps
	 * each returned physicalid to whether the interface is present.
	 */
	@Override
	public Map<String, Boolean> checkExtension_Bulk(Context context, Set<String> iPhysicalIds) throws VPLMXCADModelerException {

		// A null context, or a null or empty id set, fails with INVALID_PARAMETER before the
		// fetch.
		if (context == null || iPhysicalIds == null || iPhysicalIds.isEmpty()) {
			throw new VPLMXCADModelerException(ADDORUPDATEATTRIBUTES_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
		}

		if (slogger.isDebugEnabled()) {
			slogger.debug("\t\t\t#### Entering XCADGenericRefExtensionAuthoring::addOrUpdateAttributes ... ");
			slogger.debug("\t\t\t\tInput iPhysicalIds is  : " + iPhysicalIds);
		}

		Map<String, Boolean> checkResult =new HashMap<String,Boolean>();

		StringList slSelect=new StringList();

		slSelect.add("interface");
		slSelect.add("physicalid");

		String[] physicalidS = iPhysicalIds.toArray(new String[iPhysicalIds.size()]);

		BusinessObjectWithSelectList objectList=null;
		try {
			// One call fetches the selects for all ids instead of one MQL print per object.
			objectList = BusinessObject.getSelectBusinessObjectData(context,physicalidS,slSelect);
		} catch (MatrixException e) {
			String msg = ADDINTERFACE_FAILED_ERROR_MSG + e.getMessage();
			throw new VPLMXCADModelerException(msg, ExceptionType.UNKNOWN_ERROR);
		}

		// Keys come from the physicalid select read back, not from the input strings, so any id
		// with no entry in the returned list has no key in the map, which is not the same as
		// false.
		for(int j = 0; j < objectList.size(); j++){
			BusinessObjectWithSelect bws=(BusinessObjectWithSelect)objectList.get(j);
			String strInterface=bws.getSelectData("interface");
			String strPhysicalid=bws.getSelectData("physicalid");

			// A null interface selection or a list without this name as a substring maps to false.
			if (strInterface!=null && strInterface.contains(XCADGENERICREFEXTENSIONINTERFACE)) {
				checkResult.put(strPhysicalid, true);
			}
			else {
				checkResult.put(strPhysicalid, false);
			}
		}
		return checkResult;
	}

}
