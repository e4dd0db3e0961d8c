/*
 * Writes attributes of the XCADGenericRepExtension interface onto one business object, and reports
 * in bulk which objects already carry that interface. addOrUpdateAttributes can first add the
 * interface when the caller asks for it. It then sends all allowed attribute pairs in one
 * parameterized MQL "mod bus" command. checkExtension_Bulk reads the interface list of many
 * objects at once, so a caller can use it to decide the iAddInterfaceOnObject flag. Both methods
 * turn MQL errors and library exceptions into VPLMXCADModelerException.
 */
package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADGenericRepExtensionAuthoring;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.ArrayList;
import java.util.HashMap;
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

public class VPLMXCADGenericRepExtensionAuthoring implements
		IVPLMXCADGenericRepExtensionAuthoring {
	
	/**
	 * Message prefixes for the exceptions below; MQL error or result text, or an underlying
	 * exception message, is appended to some of them, while the unknown and empty attribute cases
	 * use them alone.
	 */
	private static final String ADDORUPDATEATTRIBUTES_FAILED_ERROR_MSG = "Add or update attributes for XCAD Generic Rep Extension failed: ";
	private static final String CHECKINTERFACE_FAILED_ERROR_MSG = "Check interface for XCAD Generic Rep Extension failed: ";
	private static final String ADDINTERFACE_FAILED_ERROR_MSG = "Adding interface for XCAD Generic Rep Extension failed: ";
	private static final String UNKNOWNATTRIBUTE_FAILED_ERROR_MSG = "Unknown attribute for XCAD Generic Rep Extension: ";
	private static final String EMPTYATTRIBUTE_FAILED_ERROR_MSG = "Empty attribute for XCAD Generic Rep Extension failed: ";
	private static final String ADDUPDATEATTRIBUTE_FAILED_ERROR_MSG = "Adding/updating attribute for XCAD Generic Rep Extension failed: ";
	/**
	 * Interface name that addOrUpdateAttributes adds and that checkExtension_Bulk searches for in
	 * each object's interface list.
	 */
	private static final String XCADGenericRepExtensionInterface = "XCADGenericRepExtension";
	
	private static final XLogger slogger = XLoggerFactory.getXLogger(VPLMXCADGenericRepExtensionAuthoring.class);
	
	public VPLMXCADGenericRepExtensionAuthoring ()
	{
	}
	
	@Override
	public void addOrUpdateAttributes (Context iContext,String iPhysicalId, Map<String,String> iInternalAttributesPerObject, boolean iAddInterfaceOnObject) throws VPLMXCADModelerException {
		// A null context, a null or empty physical id, or a null map is rejected before any
		// database call; an empty map passes this check and then does nothing.
		if (null == iContext || null == iPhysicalId || iPhysicalId.isEmpty() || null == iInternalAttributesPerObject)
			throw new VPLMXCADModelerException (ADDORUPDATEATTRIBUTES_FAILED_ERROR_MSG, VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);
		
		if (slogger.isDebugEnabled())
		{
			slogger.debug ("\t\t\t#### Entering XCADGenericRepExtensionAuthoring::addOrUpdateAttributes ... ");
			slogger.debug ("\t\t\t\tInput iPhysicalId is  : " + iPhysicalId);
			slogger.debug ("\t\t\t\tInput iInternalAttributesPerObject size is  : " + iInternalAttributesPerObject.size());
		}
		
		//Nothing to do when there are no attributes
		if (0 < iInternalAttributesPerObject.size())
		{
			//Add the interface if requested
			if (iAddInterfaceOnObject)
			{
				// The caller decides whether the interface is missing; this method does not check
				// it before adding.
				slogger.debug ("\t\t\t\t\tInterface doesn't exists on object. Add it ...");
				try{
					MQLCommand mql = new MQLCommand ();
					// $1 and $2 are filled from args in order: the physical id, then the interface
					// name.
					String command = "mod bus $1 add interface $2";
					String[] args = new String [2];
					args[0] = iPhysicalId;
					args[1] = XCADGenericRepExtensionInterface;
					mql.executeCommand(iContext, command, args);
					String resError = mql.getError();
					// MQL reports command failures through getError instead of throwing, so any
					// non-empty error text is turned into an exception here and the attribute step
					// is never reached.
					if (null != resError && !resError.isEmpty())
						throw new VPLMXCADModelerException (ADDINTERFACE_FAILED_ERROR_MSG + resError, VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR);
					slogger.debug ("\t\t\t\t\t\t\tInterface added");
				}catch (Exception e)
				{
					// Exceptions of the module's own type pass through unchanged, so the specific
					// message from the try block is kept; any other exception is wrapped with its
					// cause.
					if (e instanceof VPLMXCADModelerException)
						throw (VPLMXCADModelerException) e;
					else
						throw new VPLMXCADModelerException (ADDINTERFACE_FAILED_ERROR_MSG + e.getMessage(),VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR,e);
				}
			}
		
			//Add or update attributes;
			slogger.debug ("## \t\t\tAdd/update attributes ...");
			try{
				MQLCommand mql = new MQLCommand ();
				StringBuilder command = new StringBuilder ("mod bus $1");
				List<String> argsList = new ArrayList<String>();
				argsList.add(iPhysicalId);
				// Counts the last placeholder used; it starts at 1 because $1 is already taken by
				// the physical id.
				int nbIncrement = 1;
				
				for (String attrKey : iInternalAttributesPerObject.keySet())
				{
					// Only the two XCADGenericRepExtension version keys are accepted; any other
					// key stops the whole call before the command runs, so no attribute is
					// written.
					if ((0 != attrKey.compareTo("XCADGenericRepExtension.V_CADFileVersion")) &&
							(0 != attrKey.compareTo("XCADGenericRepExtension.V_CADVersion")))
							throw new VPLMXCADModelerException (UNKNOWNATTRIBUTE_FAILED_ERROR_MSG,
									VPLMXCADModelerException.ExceptionType.INVALID_ATTRIBUTE);
					// Equality filtered: Add this attribute
					String attrValue = iInternalAttributesPerObject.get(attrKey);
					// An empty value is rejected; a null value fails here with a
					// NullPointerException, which the catch below wraps as UNKNOWN_ERROR.
					if(attrValue.isEmpty())
						throw new VPLMXCADModelerException (EMPTYATTRIBUTE_FAILED_ERROR_MSG,
								VPLMXCADModelerException.ExceptionType.INVALID_ATTRIBUTE);
					argsList.add (attrKey);
					++nbIncrement;
					// Each key and its value get consecutive placeholders. With both keys present
					// the command becomes "mod bus $1 $2 $3 $4 $5;" with args [id, key1, value1,
					// key2, value2].
					command.append (" $" + nbIncrement);
					argsList.add (attrValue);
					++nbIncrement;
					command.append (" $" + nbIncrement);
						
				}
				
				command.append (";");
				slogger.debug ("\t\t\t\t\tattributes command:" + command.toString());
				slogger.debug ("\t\t\t\t\tattributes arg list:" + argsList.toString());
				// All attribute pairs are set in a single command, so they are applied together or
				// the whole command reports an error.
				mql.executeCommand(iContext, command.toString(), argsList);
				
				String resError = mql.getError();
				if (null != resError && !resError.isEmpty())
					throw new VPLMXCADModelerException (ADDUPDATEATTRIBUTE_FAILED_ERROR_MSG + resError, VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR);

				// A successful attribute modify is expected to print nothing, so any result text
				// is also treated as a failure.
				String resPost = mql.getResult();
				if (null != resPost && !resPost.isEmpty())
					throw new VPLMXCADModelerException (ADDUPDATEATTRIBUTE_FAILED_ERROR_MSG + resPost, VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR);
				slogger.debug ("\t\t\t\t\t\t\tAttributes added");
			}catch (Exception e)
			{
				if (e instanceof VPLMXCADModelerException)
					throw (VPLMXCADModelerException) e;
				else
					throw new VPLMXCADModelerException (ADDUPDATEATTRIBUTE_FAILED_ERROR_MSG + e.getMessage(),VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR,e);
			}
		}
	}

  @SuppressWarnings({ "unused" })
  @Override
  public Map<String, Boolean> checkExtension_Bulk (Context iContext, Set<String> iPhysicalIds) throws VPLMXCADModelerException {
    
    // A null or empty id set is rejected with the same message prefix that addOrUpdateAttributes
    // uses.
    if (null == iContext || null == iPhysicalIds || iPhysicalIds.isEmpty())
      throw new VPLMXCADModelerException (ADDORUPDATEATTRIBUTES_FAILED_ERROR_MSG, VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);

    if (slogger.isDebugEnabled())
    {
      slogger.debug ("\t\t\t#### Entering XCADGenericRepExtensionAuthoring::addOrUpdateAttributes ... ");
      slogger.debug ("\t\t\t\tInput iPhysicalIds is  : " + iPhysicalIds);
    }

    final Map<String, Boolean> resultBooleanMap = new HashMap<>();
    final StringList busSelect = new StringList();
    busSelect.add("interface");
    busSelect.add("physicalid");
    final String[]  lPhysicalIds = iPhysicalIds.toArray(new String[iPhysicalIds.size()]);
    BusinessObjectWithSelectList bosList = null;
    try {
      // One call fetches the interface and physicalid selectables for every id; a MatrixException
      // is wrapped without its cause.
      bosList = BusinessObject.getSelectBusinessObjectData(iContext, lPhysicalIds, busSelect);
    } catch (MatrixException e) {
      throw new VPLMXCADModelerException ("Adding interface for XCAD Generic Rep Extension failed: " + e.getMessage(), VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR);
    }
    
    // Results are keyed by the physicalid that each returned object reports, not by the input ids,
    // so an id that yields no object has no entry in the map.
    for (int i = 0; i < bosList.size(); i++) {
      BusinessObjectWithSelect bosWithSelect = (BusinessObjectWithSelect) bosList.get(i);
      String sInterface = bosWithSelect.getSelectData("interface");
      String sPhysicalID = bosWithSelect.getSelectData("physicalid");
      // The check is a substring test on the whole interface selectable, so any interface whose
      // name contains XCADGenericRepExtension also counts as true.
      if (sInterface!=null && sInterface.contains(XCADGenericRepExtensionInterface)) {
        resultBooleanMap.put(sPhysicalID, true);// Extension exists, no creation needed.
      } else {
        resultBooleanMap.put(sPhysicalID, false);// Extension does not exist, needs to be created.
      }
    }
    return resultBooleanMap;
  }

}
