/*
 * Makes sure a connection, addressed by its id in MQL connection commands, carries the
 * XCADGenericInstExtension interface, then sets that interface's attribute. addOrUpdateAttributes
 * validates its arguments and prints the connection's interfaces. It adds the interface when it is
 * not listed, then writes all pairs in one modify command. A thrown failure and one reported as
 * MQL error text both surface as VPLMXCADModelerException.
 */
package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADGenericInstExtensionAuthoring;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException.ExceptionType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.MQLCommand;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMXCADGenericInstExtensionAuthoring implements IVPLMXCADGenericInstExtensionAuthoring
{

	private static final String ADDORUPDATEATTRIBUTES_FAILED_ERROR_MSG = "Add or update attributes for XCAD Generic Instance Extension failed : ";
	private static final String CHECKINTERFACE_FAILED_ERROR_MSG = "Check interface for XCAD Generic Instance Extension failed : ";
	private static final String ADDINTERFACE_FAILED_ERROR_MSG = "Adding interface for XCAD Generic Instance Extension failed: ";
	private static final String UNKNOWNATTRIBUTE_FAILED_ERROR_MSG = "Unknown attribute for XCAD Generic Instance Extension : ";
	private static final String ADDUPDATEATTRIBUTE_FAILED_ERROR_MSG = "Adding/updating attribute for XCAD Generic Instance Extension failed : ";

	private static final String XCADGENERICINSTEXTENSIONINTERFACE = "XCADGenericInstExtension";

	private static final XLogger slogger = XLoggerFactory.getXLogger(VPLMXCADGenericInstExtensionAuthoring.class);

	/**
	 * With an empty map, no MQL runs. Otherwise the interface check, the optional add and the
	 * attribute write run in that order, since the write relies on the interface being present.
	 */
	@Override
	public void addOrUpdateAttributes(Context context, String iPhysicalId, Map<String, String> iAttributes) throws VPLMXCADModelerException {

		// A null context, a null or empty id, or a null map fails fast with INVALID_PARAMETER.
		if (context == null || iPhysicalId == null || iPhysicalId.isEmpty() || iAttributes == null) {
			throw new VPLMXCADModelerException(ADDORUPDATEATTRIBUTES_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
		}

		if (slogger.isDebugEnabled()) {
			slogger.debug("\t\t\t#### Entering XCADGenericInstExtensionAuthoring::addOrUpdateAttributes ... ");
			slogger.debug("\t\t\t\tInput iPhysicalId is  : " + iPhysicalId);
			slogger.debug("\t\t\t\tInput iAttributes size is  : " + iAttributes.size());
		}

		if (iAttributes.size() > 0) {

			boolean bInterfaceFound = false;

			slogger.debug("## \t\t\tCheck if interface exists ...");
			try
			{
				MQLCommand mqlCmd = new MQLCommand();

				// The id is printed as a connection, not a business object, so it must identify a
				// relationship.
				mqlCmd.executeCommand(context, "print connection $1 select $2", new String[] {iPhysicalId, "interface"});
				String mqlRes = mqlCmd.getResult();
				// Found means the printed interface text contains this name as a substring.
				if (mqlRes != null && mqlRes.contains(XCADGENERICINSTEXTENSIONINTERFACE)) {
					slogger.debug("\t\t\t\t\tInterface already exists ...");
					bInterfaceFound = true;
				}
			}
			catch (Exception e)
			{
				String msg = CHECKINTERFACE_FAILED_ERROR_MSG + e.getMessage();
				throw new VPLMXCADModelerException(msg, ExceptionType.UNKNOWN_ERROR, e);
			}

			if (!bInterfaceFound) {
				slogger.debug("\t\t\t\t\tInterface doesn't exists on object. Add it ...");
				try
				{
					MQLCommand mqlCmd = new MQLCommand();

					mqlCmd.executeCommand(context, "mod connection $1 add interface $2", new String[] {iPhysicalId, XCADGENERICINSTEXTENSIONINTERFACE});

					String error = mqlCmd.getError();
					// Error text from the add command is thrown, which stops the method before any
					// attribute is written.
					if (error != null && !error.isEmpty()) {
						throw new VPLMXCADModelerException(ADDINTERFACE_FAILED_ERROR_MSG + error, ExceptionType.UNKNOWN_ERROR);
					}
					slogger.debug("\t\t\t\t\t\t\tInterface added");
				}
				catch (Exception e)
				{
					// This method's own exceptions pass through as they are, while other
					// exceptions are wrapped with their cause.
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
				StringBuilder sbCmd = new StringBuilder("mod connection $1");
				List<String> args = new ArrayList<>();
				args.add(iPhysicalId);
				int nbParams = 1;

				Iterator<String> entries = iAttributes.keySet().iterator();
				while (entries.hasNext()) {

					String attName = entries.next();

					// Only the ballooning-info attribute is allowed. Any other key throws
					// INVALID_ATTRIBUTE, and nothing is written by the modify step.
					if (attName.compareTo("XCADGenericInstExtension.V_XCADBallooningInfo") != 0) {
						throw new VPLMXCADModelerException(UNKNOWNATTRIBUTE_FAILED_ERROR_MSG, ExceptionType.INVALID_ATTRIBUTE);
					}

					String strAttrValue = iAttributes.get(attName);
					// An empty value is logged and still sent. A null value throws from isEmpty
					// and ends up wrapped as UNKNOWN_ERROR by the catch below.
					if (strAttrValue.isEmpty()) {
						slogger.debug("##        Empty attribute for XCAD Exposed PLM Parameter .");
					}

					// Attribute name
					args.add(attName);
					nbParams++;
					sbCmd.append(" $" + nbParams);

					// Attribute value
					args.add(strAttrValue);
					nbParams++;
					// The placeholder count grows by two per pair, so one attribute yields "mod
					// connection $1 $2 $3;" with args id, name, value.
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

				String result = mqlCmd.getResult();
				// A successful modify is expected to print nothing, so any result text is raised
				// as an error.
				if (result != null && !result.isEmpty()) {
					throw new VPLMXCADModelerException(ADDUPDATEATTRIBUTE_FAILED_ERROR_MSG + result, ExceptionType.UNKNOWN_ERROR);
				}

				slogger.debug("\t\t\t\t\t\t\tAttributes set / updated");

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

}
