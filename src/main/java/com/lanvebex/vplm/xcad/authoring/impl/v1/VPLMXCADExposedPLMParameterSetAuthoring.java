/*
 * Makes sure a business object carries the XCADExposedPLMParameterSet interface and then writes
 * its attribute values through MQL. addOrUpdateAttributes checks its inputs and reads the object's
 * interfaces. It adds the interface only when the printed list does not mention it, then sends one
 * modify command that holds every name/value pair. A thrown failure and one reported as MQL error
 * text both leave as VPLMXCADModelerException, so callers handle a single exception type.
 */
package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADExposedPLMParameterSetAuthoring;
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

public class VPLMXCADExposedPLMParameterSetAuthoring implements IVPLMXCADExposedPLMParameterSetAuthoring
{

	private static final String ADDORUPDATEATTRIBUTES_FAILED_ERROR_MSG = "Add or update attributes for XCAD Exposed PLM Parameter Set failed: ";
	private static final String CHECKINTERFACE_FAILED_ERROR_MSG = "Check interface for XCAD Exposed PLM Parameter Set failed: ";
	private static final String ADDINTERFACE_FAILED_ERROR_MSG = "Adding interface for XCAD Exposed PLM Parameter Set failed: ";
	private static final String EMPTYATTRIBUTE_FAILED_ERROR_MSG = "Empty attribute for XCAD Exposed PLM Parameter Set failed: ";
	private static final String UNKNOWNATTRIBUTE_FAILED_ERROR_MSG = "Unknown attribute for XCAD Exposed PLM Parameter Set: ";
	private static final String ADDUPDATEATTRIBUTE_FAILED_ERROR_MSG = "Adding/updating attribute for XCAD Exposed PLM Parameter Set failed: ";

	private static final String XCADEXPOSEDPLMPARAMETERSETINTERFACE = "XCADExposedPLMParameterSet";

	private static final XLogger slogger = XLoggerFactory.getXLogger(VPLMXCADExposedPLMParameterSetAuthoring.class);

	/**
	 * When the map is empty, this does only validation and debug logging. Otherwise it runs up to
	 * three MQL commands in a fixed order, because the attribute write needs the interface that
	 * the first two steps make sure is present.
	 */
	@Override
	public void addOrUpdateAttributes(Context context, String iPhysicalId, Map<String, String> iAttributes) throws VPLMXCADModelerException {

		// A null context, a null or empty id, or a null map is rejected with INVALID_PARAMETER
		// before any database call.
		if (context == null || iPhysicalId == null || iPhysicalId.isEmpty() || iAttributes == null) {
			throw new VPLMXCADModelerException(ADDORUPDATEATTRIBUTES_FAILED_ERROR_MSG, ExceptionType.INVALID_PARAMETER);
		}

		if (slogger.isDebugEnabled()) {
			slogger.debug("\t\t\t#### Entering XCADExposedPLMParameterSetAuthoring::addOrUpdateAttributes ... ");
			slogger.debug("\t\t\t\tInput iPhysicalId is  : " + iPhysicalId);
			slogger.debug("\t\t\t\tInput iAttributes size is  : " + iAttributes.size());
		}

		if (iAttributes.size() > 0) {

			boolean bInterfaceFound = false;

			slogger.debug("## \t\t\tCheck if interface exists ...");
			try
			{
				MQLCommand mqlCmd = new MQLCommand();

				mqlCmd.executeCommand(context, "print bus $1 select $2", new String[] {iPhysicalId, "interface"});
				String mqlRes = mqlCmd.getResult();
				// This is a substring match on the printed interface list, so any interface name
				// that contains this string also counts as found.
				if (mqlRes != null && mqlRes.contains(XCADEXPOSEDPLMPARAMETERSETINTERFACE)) {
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

					mqlCmd.executeCommand(context, "mod bus $1 add interface $2", new String[] {iPhysicalId, XCADEXPOSEDPLMPARAMETERSETINTERFACE});

					// Failures reported as error text instead of being thrown become exceptions
					// here, so the attribute step never runs on an object that still lacks the
					// interface.
					String error = mqlCmd.getError();
					if (error != null && !error.isEmpty()) {
						throw new VPLMXCADModelerException(ADDINTERFACE_FAILED_ERROR_MSG + error, ExceptionType.UNKNOWN_ERROR);
					}
					slogger.debug("\t\t\t\t\t\t\tInterface added");
				}
				catch (Exception e)
				{
					// Passes this method's own exception on unchanged, so it is not wrapped a
					// second time as UNKNOWN_ERROR.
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

					// Only this one name is accepted. Any other key aborts the call before the
					// modify command is sent, so no pair is written, although the interface may
					// already have been added.
					if (attName.compareTo("XCADExposedPLMParameterSet.V_Definition") != 0) {
						throw new VPLMXCADModelerException(UNKNOWNATTRIBUTE_FAILED_ERROR_MSG, ExceptionType.INVALID_ATTRIBUTE);
					}

					String strAttrValue = iAttributes.get(attName);
					// An empty value is only logged and is still written. A null value makes
					// isEmpty throw, and the catch below wraps that as UNKNOWN_ERROR.
					if (strAttrValue.isEmpty()) {
						slogger.debug("##        Empty attribute for XCAD Exposed PLM Parameter .");
					}

					// Attribute name
					args.add(attName);
					nbParams++;
					// Each pair takes two consecutive placeholders. With one attribute the command
					// becomes "mod bus $1 $2 $3;" and args holds the id, the name and the value in
					// that order.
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

				// Any output from the modify command is treated as a failure, and that text goes
				// into the exception message.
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
}
