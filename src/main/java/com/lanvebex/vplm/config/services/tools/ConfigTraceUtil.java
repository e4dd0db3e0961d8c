package com.lanvebex.vplm.config.services.tools;

import com.lanvebex.vplm.config.services.ConfigDictionaryServices;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import matrix.db.Context;
import matrix.db.MQLCommand;

/**
 * Provides tools for easy trace (on standard output).
 *
 * All traces must be written by using a call to { @link ConfigTraceUtil.TRACE } or { @link ConfigTraceUtil.printEnvironment }.
 *
 * To activate the printing, set environment variable CFG_NAVSERVICES_TRACES. 2 modes are available.<br/>
 * To print ALL available traces (use with caution as it could result in a spamming behavior of the output, do not use in pilot)
 * set CFG_NAVSERVICES_TRACES to 1.<br/>
 * To print specific traces, set CFG_NAVSERVICES_TRACES to the names of classes.<br/>
 * Those classes are to be referenced by their simple names (ex: ConfigTraceUtil not com.lanvebex.vplm.config.services.tools.ConfigTraceUtil)
 * For instance to activate traces in ConfigTraceUtil and ConfigDictionaryServices set value to "ConfigTraceUtil ConfigDictionaryServices".
 *
 */
public class ConfigTraceUtil {

	/*
	 * Set to null if nothing, to an empty HashSet to trace everything or to a filled Hashset to trace those classes.
	 */
	private static Set<String> tracesActivated = null;
	private static String environmentDescription = null;
	static {
		// Read once, when the class loads, so changing the variable has no effect on a running
		// process. An unset or empty value, or "0", turns traces off. "1" turns on all traces. Any
		// other value is read as a space-separated list of simple class names.
		String traceactivation = System.getenv("CFG_NAVSERVICES_TRACES");
		if( null != traceactivation && !traceactivation.isEmpty() && !"0".equals(traceactivation) ) {
			if( "1".equals(traceactivation) ) {
				// activation of ALL traces
				tracesActivated = new HashSet<String>();
			}
			else {
				// activation of the traces of the specified classes
				String[] classes = traceactivation.split(" ");
				tracesActivated = new HashSet<String>(classes.length);
				for(String clazz : classes) {
					if( !clazz.isEmpty() ) {
						tracesActivated.add(clazz);
					}
				}
			}
		}
	}
	
	
	/**
	 * A null set means off and an empty set means all. Otherwise the first stack frame outside
	 * this class decides, matched by its simple class name.
	 */
	public static boolean areTracesOn() {
		if( null == tracesActivated) {
			// No traces
			return false;
		}

		if( tracesActivated.isEmpty() ) {
			// Trace all
			return true;
		}

		// Trace specific class
		
		StackTraceElement caller = getCallerStackElement();
		String cClassName = caller.getClassName();
		// A nested class keeps its "$" part: ConfigTraceUtil$PERFO must be listed as
		// "ConfigTraceUtil$PERFO", not "PERFO".
		int index = cClassName.lastIndexOf(".");
		String simpleClassName = cClassName.substring(index+1);
		return tracesActivated.contains(simpleClassName);
	}
	
	/**
	 * Prints the message prefixed with the caller's class, method and line, if traces are on for the caller.
	 * @param message to trace
	 */
	public static void TRACE(String message) {
		if( areTracesOn() ) {
			StackTraceElement caller = getCallerStackElement();
			String cClassName = caller.getClassName();
			int index = cClassName.lastIndexOf(".");
			String simpleClassName = cClassName.substring(index+1);

			System.out.println(simpleClassName + "." + caller.getMethodName() + ":" + caller.getLineNumber() +  ": " + message);
		}
	}
	
	/**
	 * Starts at 1 to skip the getStackTrace frame itself, then skips this class's own frames. If
	 * every frame belongs to this class, the last one is returned.
	 */
	private static StackTraceElement getCallerStackElement(){
		StackTraceElement caller = null;
		StackTraceElement stack[] = Thread.currentThread().getStackTrace();

		for(int i=1; i < stack.length; i++) {
			caller = stack[i];
			if( !ConfigTraceUtil.class.getName().equals(caller.getClassName()) ) {
				break; 
			}
		}
		return caller;
	}

	
	//
	// UTILITY
	//

	/**
	 * Prints some environment features (compared to config).
	 */
	public static void printEnvironment(Context context) {
		if( areTracesOn() ) {
			// The description is built once per process from the first caller's context and then
			// reprinted. Later changes to flags, variables or the database are not reflected.
			synchronized(ConfigTraceUtil.class) {
				if( areTracesOn() ) {
					if( null == environmentDescription ) {
						environmentDescription = getEnvironmentDescription(context);
					}
					System.out.println(environmentDescription);
				}
			}
		}
	}

	private static String getEnvironmentDescription(Context context)
	{
		String result = new String();

		result += "Config environment : \n"; 

		if( ConfigDictionaryServices.isBranchingActivated ) {
			result += "CGE_Branching is activated\n"; 
		}
		else {
			result += "CGE_Branching is NOT activated\n"; 
		}

		if( ConfigDictionaryServices.isDASpecificProductMigrationActivated ) {
			result += "CGE_DASpecificProductMigration is activated\n"; 
		}
		else {
			result += "CGE_DASpecificProductMigration is NOT activated\n"; 
		}

		if( ConfigDictionaryServices.isDASpecificManufPlanMigrationActivated ) {
			result += "CGE_DASpecificManufPlanMigration is activated\n"; 
		}
		else {
			result += "CGE_DASpecificManufPlanMigration is NOT activated\n"; 
		}

		String result2;
		{
			String deactivate_config_data_deliver_check = System.getenv("DEACTIVATE_CONFIG_DATA_DELIVER_CHECK");
			// Any value, even empty or "0", is reported as activated. Only an unset variable
			// reports NOT.
			if( null != deactivate_config_data_deliver_check ) {
				result2 = result + "DEACTIVATE_CONFIG_DATA_DELIVER_CHECK is activated\n";
			}
			else {
				result2 = result + "DEACTIVATE_CONFIG_DATA_DELIVER_CHECK is NOT activated\n";
			}
		}
		result = result2;

		String result3;
		{
			String milestones = System.getenv("CGE_MILESTONES");
			if( null != milestones ) {
				result3 = result + "CGE_MILESTONES is activated\n";
			}
			else {
				result3 = result + "CGE_MILESTONES is NOT activated\n";
			}
		}
		result = result3;
		
		String result4;
		{
			String milestones = System.getenv("CGE_MILESTONES_DD");
			if( null != milestones ) {
				result4 = result + "CGE_MILESTONES_DD is activated\n";
			}
			else {
				result4 = result + "CGE_MILESTONES_DD is NOT activated\n";
			}
		}
		result = result4;
		
		// With a null context the query is skipped and only the flag and variable lines are
		// reported.
		if( null != context ) {
			boolean isCompositionMatrixActivated = true;

			// MQL query listing the composition binaries
			String                       mqlcmd;

			mqlcmd = "temp query bus * *CompositionBinary* * select current";

			MQLCommand mql = new MQLCommand ();
			try {
				// A false return means the MQL command failed, and getError() holds the reason.
				// Thrown exceptions become a single failure line rather than propagating.
				isCompositionMatrixActivated = mql.executeCommand(context, mqlcmd);
				result = result +"Result of MQL command to check for composition matrix activation (query bus * *CompositionBinary* * select current):\n";
				if( isCompositionMatrixActivated ) {
					result = result + mql.getResult()+ "\n";
				}
				else {
					result = result + "MQL failed : " + mql.getError();
				}
			}
			catch(Exception e) {
				result = result + "Failed to execute MQL to check for composition matrix activation.\n";
			}
		}
		
		return result;
	}

	/**
	 * Print a StringArray.
	 *
	 * @param        theStringArray        the array to print
	 * @return        String
	 */
	public static String printStringArray(String[] theStringArray)
	{
		// Example: {"a","b"} gives "[ 2 elements : a, b,  ]", and null gives "NULL-list".
		String theOutput = "";
		if (theStringArray == null)
		{
			theOutput += "NULL-list";
		}
		else
		{
			theOutput += "[ " + theStringArray.length + " elements : ";
			for (int i=0; i<theStringArray.length; i++)
			{
				theOutput += theStringArray[i];
				theOutput += ", ";
			}
			theOutput += " ]";
		}
		return theOutput;
	}

	/**
	 * The list and its elements must be non-null. An empty list gives "".
	 */
	public static String printList(List list)
	{
		String APH = new String();
		int i = 0;
		for (Object obj : list) {
			APH += "Object #" + i + " in list is : \n" + obj.toString() + "\n";
			i++;
		}
		return APH;
	}

	private static class DATA {
		public String name;
		public Long value;
		public DATA(String name,Long value) { this.value = value; this.name = name; }
	}

	
	/**
	 * Wall-clock timer. Call start before mark, because marks stays null until then. Example:
	 * start at 1000 and marks at 1200 and 1500 print TIME 200 and 500, ELAPSED 200 and 300.
	 */
	public static class PERFO
	{
		private String name = "";
		private long start = 0L;
		private List<DATA> marks = null;
		
		public void start(String name) {
			this.name = name;
			// Calling start again drops earlier marks.
			marks = new ArrayList<DATA>(1000);
			start = System.currentTimeMillis();
		}
		
		public void mark(String name)
		{
			marks.add(new DATA(name,System.currentTimeMillis()));
		}
		
		public void print() {
			System.out.println(">>>>> PERFO: " + this.name);
			long duration = this.start;
			for (DATA data : this.marks)
			{
				System.out.println("MARK: "+data.name+" TIME:"+(data.value-this.start)+" ELAPSED:"+(data.value-duration));
				duration = data.value;
			}
			System.out.println("<<<<< PERFO: " + this.name);
		}
		
	}
	
	
}
