package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

/** 
* JNI methods definitions for the native code
* implementing the config engine for expression management
* @deprecated
*/
@Deprecated
public class PLMxCfgExpressionGenerationServices {
    static {
      // The native library is loaded once, when the class is initialised. Every method below is
      // static and synchronized, so all native calls through this class run one at a time on the
      // class monitor.
      try {
        System.loadLibrary("PLMConfigEngineServices");
      } catch (UnsatisfiedLinkError e) {
          // A missing library is only traced, not rethrown, so the class still loads. The first
          // native method called then fails with UnsatisfiedLinkError instead. The logger name is
          // the same one used by the analysis services.
          ConfigTrace.Trace("ConfigurationModeler",e);
      }
    }

    /**
	 * @deprecated
	 * Template method to process something on an expression 
	 *
	 * @param operation, the operation number
	 * @param xmlPath, the path of the xml definition dictionnary
	 * @param expression, the expression
	 * @param dictionnaries, list of object ids of dictionnaries to use for expression generation
	 * @param changeRefs, list of the linked content of ChangeElements / ChangeMappings
	 * @param referenceExpression, the reference expression used to compare
	 * @return An array of objects {int status, String expression} after serialization
	 * @throws Exception if error occured
	 */
    @Deprecated
	public synchronized static native Object[] PerformOperation(int operation, String xmlPath, String expression, Object[] dictionnaries, Object[] changeRefs, String referenceExpression) throws Exception;

    /**
	 * @deprecated
	 * Template method to test / parse an expression
	 *
	 * @param operation, the operation number (0 (test), 1(variants))
	 * @param xmlPath, the path of the xml definition dictionnary
	 * @param expression, the expression
	 * @param dictionnaries, list of object ids of dictionnaries to use for expression generation
	 * @param changeRefs, list of the linked content of ChangeElements / ChangeMappings
	 * @param outputSyntaxControls, an array of Integer that should exist and containing 1 element
	 * @return null if ok, or an error message if ko.
	 * @throws Exception if native code fails.
	 */
    @Deprecated
	public synchronized static native Object[] ComputeExpressionData(String xmlPath, String expression, Object[] dictionnaries, Object[] changeRefs, int operation, int[] outputSyntaxControls) throws Exception;


    /**
	 * @deprecated
	 * computes a DOM view of an expression
	 *
	 * @param xmlPath, the path of the xml definition dictionnary
	 * @param expression, the expression
	 * @param dictionnaries, list of object ids of dictionnaries to use for expression generation
	 * @param changeRefs, list of the linked content of ChangeElements / ChangeMappings
	 * @param operation, (0: no view, 1: default index view, 2: index view)
	 * @param outputSyntaxControls, an array of Integer that should exist and containing 1 element
	 * @return null if ok, or an error message if ko.
	 * @throws Exception if native code fails.
	 */
    @Deprecated
	public synchronized static native String[] ComputeView(String xmlPath, String expression, Object[] dictionnaries, Object[] changeRefs, int operation, int[] outputSyntaxControls) throws Exception;

    
    /**
	 * @deprecated
	 * Template method to process a list of expression comparison
	 *
	 * @param operation, the operation number
	 * @param xmlPath, the path of the xml definition dictionnary
	 * @param xmlDictionary, the xml string describing the dictionnary
	 * @param changeRefs, list of the linked content of ChangeElements / ChangeMappings
	 * @param listExpressions, the expressions
	 * @param referenceExpression, the reference expression used to compare
	 * @return An array of 0/1 value (KO/Ok)
	 * @throws Exception if error occured
	 */
    @Deprecated
	public synchronized static native int[] CompareExpression(int operation, String xmlPath, String xmlDictionary, Object[] changeRefs, Object[] listExpressions, String referenceExpression) throws Exception;

    
    /**
	 * @deprecated
	 *  computes if 2 expressions are equivalent
	 *
	 * @param operation
	 * @param xsdPath : the path of the xml definition dictionnary
	 * @param dictXML : the XML format of the dictionnary
	 * @param chgRefs
	 * @param expr1 : expression 1
	 * @param index1 : index of the variant to use on expr1
	 * @param index2 : index of the variant to use on expr2
	 * @param reference : reference
	 * @return 1:ok, 0:ko , -1 error
	 * @throws Exception if error occured
	 */
    @Deprecated
	public synchronized static native int isEqualTest(int operation, String xsdPath, String dictXML, Object[] chgRefs, String expr1, int index1, int index2, String reference) throws Exception;

}
