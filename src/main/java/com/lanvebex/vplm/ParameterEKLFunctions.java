/*
 * Declares functions for an expression engine that navigate between objects and PLM parameters and
 * connect an object to a parameter. EKL_EXTERNAL_METHODS maps each function name to a nested
 * class, its arguments and its result type. Five nested classes only hand a .plmql file name and a
 * false flag to IPMLOpeningFunction. ConnectToParameter takes both arguments down to business
 * object ids, looks up the second id as a PLM parameter, and links the first object to it, turning
 * each failure into a KweEvaluationException.
 */
package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.EKLEngine.services.lib.IPMLOpeningFunction;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.parameter_interfaces.IPlmParameter;
import com.lanvebex.parameter_interfaces.IPlmParameterUtilities;
import com.lanvebex.parameter_interfaces.ParameterInterfacesServices;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ParameterEKLFunctions{
	
	//Type Key for PARParameter
	public static final String PARParameter="PARParameter";

	/**
	 * Each row gives the implementing class name, the exposed function name, argument triples of
	 * label, "In" and type, and a result type string. The five navigation rows return "List"; the
	 * ConnectToParameter row takes two arguments and returns "VoidType". Argument order in a row
	 * must match the indexes read in executeInternal.
	 */
	public static Object [][] EKL_EXTERNAL_METHODS = {
		{ParameterEKLFunctions_GetPLMParameters.class.getName(), "GetPLMParameters",	new Object[][] { 	{"Father object","In","DatabaseObjectType"}},		"List"},
		{ParameterEKLFunctions_GetAggregatedParameters.class.getName(), "GetAggregatedParameters",	new Object[][] { 	{"Father object","In","DatabaseObjectType"}},		"List"},
	    {ParameterEKLFunctions_GetUsedParameters.class.getName(), "GetUsedParameters",	new Object[][] { 	{"Father object","In","DatabaseObjectType"}},		"List"},
	    {ParameterEKLFunctions_GetAggregatingObject.class.getName(), "GetAggregatingObject",	new Object[][] { 	{"Aggregated parameter","In",PARParameter}},		"List"},
	    {ParameterEKLFunctions_GetPointingObjects.class.getName(), "GetPointingObjects",	new Object[][] { 	{"Pointed parameter","In",PARParameter}},		"List"},
	    {ParameterEKLFunctions_ConnectToParameter.class.getName(), "ConnectToParameter",	new Object[][] { 	{"Pointing object","In","DatabaseObjectType"},
	    														{"Pointed parameter","In",PARParameter}											},		"VoidType"},

	};


	
	/**
	 * Constructors read the static fields on each call, so a change to _fileName or _returnAll
	 * affects instances built afterwards.
	 */
	public static class ParameterEKLFunctions_GetPLMParameters extends IPMLOpeningFunction{//one function per kind of navigation (all, aggregated, used...)
		public static String _fileName = "PAR_nav_all_params.plmql";
		/**
		 * Passed as the second constructor argument; all five navigation classes pass false.
		 */
		public static boolean _returnAll = false;

		public ParameterEKLFunctions_GetPLMParameters(){
			super(_fileName, _returnAll);
		}
	}
	
	/**
	 * Differs from the class above only in the query file it names.
	 */
	public static class ParameterEKLFunctions_GetAggregatedParameters extends IPMLOpeningFunction{//one function per kind of navigation (all, aggregated, used...)
		public static String _fileName = "PAR_nav_aggr_params.plmql";
		public static boolean _returnAll = false;

		public ParameterEKLFunctions_GetAggregatedParameters(){
			super(_fileName, _returnAll);
		}
	}
	
	public static class ParameterEKLFunctions_GetUsedParameters extends IPMLOpeningFunction{//one function per kind of navigation (all, aggregated, used...)
		public static String _fileName = "PAR_nav_used_params.plmql";
		public static boolean _returnAll = false;

		public ParameterEKLFunctions_GetUsedParameters(){
			super(_fileName, _returnAll);
		}
	}
	
	/**
	 * Takes a PARParameter argument rather than a database object.
	 */
	public static class ParameterEKLFunctions_GetAggregatingObject extends IPMLOpeningFunction{//one function per kind of navigation (all, aggregated, used...)
		public static String _fileName = "PAR_nav_aggr_obj.plmql";
		public static boolean _returnAll = false;

		public ParameterEKLFunctions_GetAggregatingObject(){
			super(_fileName, _returnAll);
		}
	}
	
	public static class ParameterEKLFunctions_GetPointingObjects extends IPMLOpeningFunction{//one function per kind of navigation (all, aggregated, used...)
		public static String _fileName = "PAR_nav_using_obj.plmql";
		public static boolean _returnAll = false;

		public ParameterEKLFunctions_GetPointingObjects(){
			super(_fileName, _returnAll);
		}
	}
	
	public static class ParameterEKLFunctions_ConnectToParameter extends KweSignatureMethodAdapter implements IKweSignatureMethod{
		
		/**
		 * iEnv must be a matrix Context, or the cast throws ClassCastException before any check
		 * runs.
		 */
		public IKweValue executeInternal(Object iEnv, IKweValue[] iInputs) throws KweEvaluationException{
			Context ctx = (Context)iEnv;
			IKweInstance inputInstance = iInputs[0].instanceValue();
			// Second argument, the pointed parameter, even though the variable is named as an
			// output.
			IKweInstance outputInstance = iInputs[1].instanceValue();

			// The nested checks each end in their own exception message, so a caller can tell
			// which level failed: instance, PLMEnt, business object, id lookup or connection.
			if(inputInstance != null && outputInstance != null){
				PLMEnt pointingPlmentInstance = (PLMEnt)inputInstance.getRealObject();
				PLMEnt pointedPlmentInstance = (PLMEnt)outputInstance.getRealObject();

				if(pointingPlmentInstance != null && pointedPlmentInstance != null){
					BusinessObject pointingBusinessObject = null;
					BusinessObject pointedBusinessObject = null;

					// Both wrapped objects must be BusinessObject instances, since only they can
					// supply the ids used below.
					if(pointingPlmentInstance.getObject() instanceof BusinessObject && pointedPlmentInstance.getObject() instanceof BusinessObject){

						pointingBusinessObject = (BusinessObject)pointingPlmentInstance.getObject();
						pointedBusinessObject = (BusinessObject)pointedPlmentInstance.getObject();

						String pointingObjectId = "";
						String pointedObjectId = "";
						try{
							pointingObjectId = pointingBusinessObject.getObjectId(ctx);
							pointedObjectId = pointedBusinessObject.getObjectId(ctx);
						} catch(MatrixException ex){
							ex.printStackTrace();
							// A MatrixException from either id lookup ends the call before any
							// connection is tried.
							throw new KweEvaluationException("Cannot retrieve the IDs of the inputs");
						}

						IPlmParameterUtilities utilities = null;
						// A null result means the pointed id does not resolve to a PLM parameter,
						// which ends in the exception below.
						IPlmParameter pointedPlmParameter = ParameterInterfacesServices.getParameterById(ctx, pointedObjectId);

						if(null != pointedPlmParameter){

							// connectParameters takes an array, so the single parameter is wrapped
							// in a one-element array.
							IPlmParameter[] pointedParameterArray = new IPlmParameter[1];	
							pointedParameterArray[0] = pointedPlmParameter;
							utilities = ParameterInterfacesServices.getPlmParameterUtilities();

							try {
								utilities.connectParameters(ctx, pointingObjectId, pointedParameterArray);
								// Returns null because the function is declared with "VoidType".
								return null;
							} catch (Exception ex) {
								ex.printStackTrace();
								// Any exception from connectParameters, checked or not, is
								// reported with this one message.
								throw new KweEvaluationException("Cannot connect the current object to the PLM Parameter");
							}
						}else{
							throw new KweEvaluationException("The object to connect to is not a PLM Parameter");
						}

					}else{
						throw new KweEvaluationException("At least on of the input BOs is not valid");
					}
				}else{
					throw new KweEvaluationException("At least one of the input PLMENTs is not valid");
				}	
			}else{
				throw new KweEvaluationException("At least one of the input instances is not valid");
			}
		}
	}

}
