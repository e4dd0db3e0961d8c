/*
 * Declares the EKL functions for assessment results. Each row gives the implementing class name,
 * the EKL function name, a table of parameters (name, direction, type) and the return type.
 */
package com.lanvebex.vplm;

/**
 * This class is EKL implementation entry point declaration
 */
public class QRCAssessmentResultEKLDeclaration 
{
	/**
	 * Both functions take the object and a profile name as inputs. They differ only in return
	 * type: Integer versus DatabaseObjectType.
	 */
	public static Object EKL_FUNCTIONS[][] = {
			
			{QRCAssessmentResultEKLImplementation.GetValidationFromAssessmentResult_impl.class.getName(), "GetValidationFromAssessmentResult", 
				new Object[][] 
				{
					{"iObject", "In", "PLMCoreReference"}, {"iProfileName","In","String"}
				}, "Integer"
			}
		,
			{QRCGetRepResultEKLImplementation.class.getName(), "GetRepResult", 
				new Object[][] 
				{
					{"iObject", "In", "PLMCoreReference"}, {"iProfileName","In","String"}
				},"DatabaseObjectType"
			}
		};
}
