/*
 * Registers with the knowledge engine's dictionary an EKL function library whose table declares
 * one function, GetDefaultName, which builds a title number from a representation reference's
 * name. addInternal passes the nested VPLMProductEKLFunctions class to addTypesToBuild. Its
 * EKL_FUNCTIONS table describes each function by implementing class name, EKL name, argument rows
 * of name, direction and type, and a return type. executeInternal receives the arguments in table
 * order and writes its result through the Out argument instead of returning it. getDebugExtID only
 * supplies readable identifiers for log messages.
 */
package com.lanvebex.vplm.productAuthoring.ekl;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweAddLibraryAbstract;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.knowledge_itfs.KweValueException;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Class declaring an EKL class registered with addTypesToBuild.
 *
 */
public class VPLMProductEKLLibrary extends KweAddLibraryAbstract
{

	private final static XLogger _loggerLib = XLoggerFactory.getXLogger(VPLMProductEKLLibrary.class);

	/**
	 * Class responsible to declare the functions managed in EKL Library VPLMProductEKLFunctions
	 *
	 */
	static public class VPLMProductEKLFunctions 
	{

		/**
		 * Each row is the implementing class name, the EKL function name, an array of {name,
		 * "In"/"Out", EKL type}, and the return type. The argument order here is the index order
		 * that executeInternal reads from args.
		 */
		public static Object EKL_FUNCTIONS[][] = 
		 {
		   // -----------------------------------------------
		   //              GetDefaultName
		   // -----------------------------------------------
		   { VPLMProductEKLFunctions_GetDefaultName.class.getName(), 
			 "GetDefaultName", 
			  new Object [][]{ { "iRef",               		"In", 	"VPMReference" }          
					 		 ,{ "iRepRef",           		"In", 	"VPMRepReference" }          
					 		 ,{ "iCopyFromRepInstance",     "In", 	"VPMRepInstance" }          
					 		 ,{ "oNumberForTitle",     		"Out", 	"String" }          
					 		},
			 "VoidType" }, 
		   //---------------------------
		  };

		/* ------------------------------------------------------------------------------------------------------------------------
		 *  Implementation of GetDefaultName
		 * ------------------------------------------------------------------------------------------------------------------------ */
		public static class VPLMProductEKLFunctions_GetDefaultName extends KweSignatureMethodAdapter implements IKweSignatureMethod 
		{

			private final XLogger _logger = XLoggerFactory.getXLogger(VPLMProductEKLFunctions_GetDefaultName.class);
				
			@Override
			protected IKweValue executeInternal(Object contextObj, IKweValue[] args)
				throws KweValueException, KweEvaluationException 
			{
				_logger.entry("VPLMProductEKLFunctions_GetDefaultName");
				
				Context ctx = (Context)contextObj;
				
				IKweInstance iAggregatingRef;
				IKweInstance iRepRef;
				IKweInstance iRepInstCopyFrom;
				IKweValue koValue = null;

				try
				{
				  _logger.trace("Casting input[0][{}] iAggregatingRef to PLMxReferenceTemplate",args[0]);
				  // A failed cast ends the function with null and leaves the output argument
				  // unset. A null instanceValue casts to null without error and is passed on.
				  iAggregatingRef = (IKweInstance)args[0].instanceValue();
				}
				catch (Exception ex)
				{
				  _logger.error("Cast failed");
				  return null;
				}

				try
				{
				  _logger.trace("Casting input[1][{}] iRepRef to PLMxRepresentationTemplate",args[1]);
				  iRepRef = (IKweInstance)args[1].instanceValue();
				}
				catch (Exception ex)
				{
				  _logger.error("Cast failed");
				  return null;
				}

				try
				{
				  _logger.trace("Casting input[2][{}] iRepInstCopyFrom to PLMxRepInstanceTemplate",args[2]);
				  iRepInstCopyFrom = (IKweInstance)args[2].instanceValue();
				}
				catch (Exception ex)
				{
				  _logger.error("Cast failed");
				  return null;
				}

				// The three getDebugExtID calls are evaluated before the logger checks its level,
				// so they read PLM_ExternalID even when debug output is off.
				_logger.debug("GetDefaultName - Run for iAggregatingRef[{}] iRepRef[{}] iRepInstCopyFrom[{}]",getDebugExtID(ctx,iAggregatingRef),getDebugExtID(ctx,iRepRef),getDebugExtID(ctx,iRepInstCopyFrom));

				IKweValue koVName					= null;
				IKweValue koValueExternalIDType		= null;
				String pVName;

				// The title base is V_Name first, and PLM_ExternalID only when V_Name yields null.
				// A null iRepRef skips both lookups.
				if (iRepRef != null)
				{
					// -----------------------------------------
					// First  priority is VName
					// -----------------------------------------
					koValue = iRepRef.getValue(ctx,"V_Name");
					if (koValue == null)
					{
						// Second priority is ExternalID
						koValue = iRepRef.getValue(ctx,"PLM_ExternalID");
					}
				}
				// When no name is found the base is empty, so the title becomes ".1".
				if (koValue == null)
				{
					pVName = new String("");
				}
				else
				{
					pVName = koValue.asString();
				}
					
				// Example: V_Name "Bracket" gives "Bracket.1". The aggregating reference and the
				// copy-from instance are used only in the debug log above.
				String title = pVName+".1";
				
				_logger.debug("Setting oNumberForTitle output [{}]",title);
				
				// The result goes out through the fourth, Out, argument; the null return fits the
				// VoidType declared in the table.
				args[3].setStringValue(title);

			    return null;
			}

			
		};
		
	};

	@Override
	protected void addInternal(Object context)
	{
		// Declare our function libraries to the Knowledge Engine
	    IKweDictionary koKweDictionary = KweInterfacesServices.getKweDictionary();
	    try
	    {
	    	_loggerLib.info("Loading VPLMProductEKLFunctions");
	    	// The class array holds just the nested function class, whose EKL_FUNCTIONS table
	    	// lists the function declarations.
	    	koKweDictionary.addTypesToBuild(context, new Class[]{VPLMProductEKLFunctions.class});
	    }
	    catch (Exception e)
	    {
	      // Any registration failure is rethrown unchecked, so loading the library fails visibly
	      // instead of continuing without the functions.
	      throw new RuntimeException("VPLMProductEKLLibrary is not supported", e);
	    }
	}
	
	/**
	 * Never returns null: a null instance gives "<null object>", a missing PLM_ExternalID gives a
	 * placeholder text, and a null string from asString becomes "".
	 */
	private static String getDebugExtID(Context ctx,IKweInstance instance) 
	{
    	if (instance == null)
    	{
    		return new String("<null object>");
    	}
    	
		IKweValue koValueInstExternalID = null;
		IKweValue koValueInstExternalIDType = null;
		String oValueInstExternalID = null;

		koValueInstExternalID		= instance.getValue(ctx,"PLM_ExternalID");	
		
		
    	if (koValueInstExternalID != null)
    	{
    		oValueInstExternalID = koValueInstExternalID.asString();
    	}
    	else
    	{
        	oValueInstExternalID = new String("<PLM_ExternalID not available>"); 
    	}

    	if (oValueInstExternalID == null)
    	{
    		oValueInstExternalID = new String("");
    	}
    	
    	return oValueInstExternalID;
	}
	

}
