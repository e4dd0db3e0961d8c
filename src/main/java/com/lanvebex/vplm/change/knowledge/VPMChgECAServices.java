/*
 * Declares VPM Change functions for EKL and offers tracing to standard output, switched on by an
 * environment variable. EKL_EXTERNAL_METHODS lists each exposed function by implementing class,
 * EKL name, argument signature and return type. The nested opening-function class carries that
 * function's implementation. TRACEIN and TRACEOUT read the call stack to report the calling class,
 * method and source line when traces are on.
 */
package com.lanvebex.vplm.change.knowledge;

import com.lanvebex.EKLEngine.services.lib.IPDKOpeningFunction;

import matrix.db.Context;

/**
 * VPM Change services exposed to EKL using ECA notation.
 */
public class VPMChgECAServices
{

	/**
	 * Read once at class load, so any value of the variable, even an empty one, turns tracing on
	 * for the life of the process.
	 */
	static final boolean areTracesOn = (null != System.getenv("CHG_EKLFUNCTION_TRACES"));
	/**
	 * Frame 1 during static initialization is this class's own initializer, so this yields this
	 * class's fully qualified name.
	 */
	static String fullClassName = Thread.currentThread().getStackTrace()[1].getClassName();
	static String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
	public static void TRACEIN()
	{
		if (areTracesOn)
		{
			// Frame 0 is getStackTrace and frame 1 is this method, so frame 2 is the caller being
			// traced.
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			// For VPMChgECAServices$KweECAType_GetChangeEntityStatus this keeps only
			// KweECAType_GetChangeEntityStatus; with no dollar sign, lastIndexOf gives -1 and the
			// whole name stays.
			String innerClassName = className.substring(className.lastIndexOf("$") + 1);
			String fullMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			String methodName = fullMethodName.substring(fullMethodName.lastIndexOf(".") + 1);
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			System.out.println();
			System.out.println(VPMChgECAServices.className+".java");
			System.out.println(innerClassName + " (Inner class)");
			System.out.println(" ---> " + methodName + " - line number : " + lineNumber);
			System.out.println();
		}
	}


	public static void TRACEOUT()
	{
		if (areTracesOn)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			String innerClassName = className.substring(className.lastIndexOf("$") + 1);
			String fullMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			String methodName = fullMethodName.substring(fullMethodName.lastIndexOf(".") + 1);
			int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			System.out.println();
			System.out.println(VPMChgECAServices.className+".java");
			System.out.println(innerClassName + " (Inner class)");
			System.out.println(" <--- " + methodName + " - line number : " + lineNumber);
			System.out.println();			
		}
	}


	public static void TRACE(String message)
	{
		if (areTracesOn)
		{
			System.out.println(message);			
		}
	}


	public static Object[][] EKL_EXTERNAL_METHODS  = 
		{
			// function class, Name , Signature , Return type
			{  KweECAType_GetChangeEntityStatus.class.getName(),
				"GetChangeEntityStatus",
				new Object[][]{{"aFeat" , "In", "PLMActionBase"}} ,
				"String"
			} 
		};

	public static class KweECAType_GetChangeEntityStatus extends IPDKOpeningFunction
	{
		@Override
		protected Object executeInternal(Context iContext, Object input[])
        {
			System.out.println("KweECAType_GetChangeEntityStatus.executeInternal 23x Beta01 - doesnt work anymore - move to official Config interfaces");
			return null;
        }
	}

}
