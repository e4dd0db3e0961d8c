/*
 * Builds an MQL command fluently and runs it through MqlUtil.mqlCommand. User values stay out of
 * the text as numbered '$n' placeholders, with the values held in a parallel argument list. Helper
 * methods only append keywords and values through cmd. The exec family sends the text and
 * arguments, optionally as the user agent with triggers or history off, traces each step, and may
 * read or store the result in a cache shared by all instances. Every exec ends by resetting the
 * buffer, arguments and flags, so one instance can build commands in turn but options must be set
 * again before each exec.
 */
package com.lanvebex.vplm.config.util.mql;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.util.ConfigContextUtil;
import com.lanvebex.vplm.config.util.ConfigUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import matrix.db.Context;

public class ConfigMQL
{
	private static final String MQL_PRINT_BUS    = "print bus";
	private static final String MQL_PRINT_CONN   = "print connection";
	private static final String MQL_MODIFY_BUS   = "modify bus";
	private static final String MQL_MODIFY_CON   = "modify connection";
	private static final String MQL_TEMP_QUERY_BUS = "temp query bus";
	private static final String MQL_QUERY_CONNECTION = "query connection";
	
	private Context             context;

	/**
	 * Command text with placeholders only, e.g. "print bus '$1' '$2' '$3'".
	 */
	private StringBuilder       mqlBuffer = new StringBuilder();
	/**
	 * Values for the placeholders, where index i holds the value of '$(i+1)'.
	 */
	private ArrayList<String>   argList   = new ArrayList<String>();
	/**
	 * Cleared when each exec starts and set only when it fails, so cmdSucceded reflects the last
	 * exec alone.
	 */
	private ConfigMQLException  exception;

	/**
	 * Remembered by dump so execArray can split the output on the same separator.
	 */
	private String              dumpSeparator;
	private boolean             throwExceptionIfFailed;

	private boolean             useCache;
	/**
	 * Selects the ConfigTrace channel used by exec and by the user-agent switch.
	 */
	private String              traceKey  = "CONFIG_TRACES";

	private final static String EMPTY_STRING = "";
	
	/**
	 * Shared by all instances. Keys come from toString(), the elevation and the user, so the same
	 * command text with different arguments, or run by another user, gets separate entries.
	 */
	private static Map<String, String> mqlCache = new ConcurrentHashMap<String, String>();

	public static ConfigMQL getMQL(Context context)
	{
		return getMQL(context, false);
	}

	public static ConfigMQL getMQL(Context context, boolean throwExceptionIfFailed)
	{
		// The flag is set after the constructor's reset, but exec resets it again, so it covers
		// only the first exec.
		return new ConfigMQL().setContext(context).throwExceptionIfFailed(throwExceptionIfFailed);
	}
	
	public static void clearCache(){
		if(mqlCache != null)mqlCache.clear();
	}

	protected ConfigMQL()
	{
		reset();
	}

	public ConfigMQL setContext(Context context)
	{
		this.context = context;
		return this;
	}

	public ConfigMQL setTraceKey(String traceKey)
	{
		this.traceKey = traceKey;
		return this;
	}

	/**
	 * Runs after every exec, cache hits included, which also turns the cache and exception flags
	 * off again.
	 */
	private ConfigMQL reset()
	{
		mqlBuffer.setLength(0);
		argList.clear();
		throwExceptionIfFailed = false;
		useCache               = false;
		dumpSeparator          = "\n";
		return this;
	}

	// interface to MQL

	/**
	 * Add a mql argument
	 * 
	 * @param keyword
	 *            keyword may be '' or blank or any mql expression : ie 'attribute'
	 * @param values
	 *            values for the previous keyword
	 * @return this
	 */
	public ConfigMQL cmd(String keyword, String... values)
	{
		// Adds a space only between parts, so a first part or an empty keyword adds no leading
		// space.
		if ((mqlBuffer.length() > 0) && (!keyword.isEmpty()))
		{
			mqlBuffer.append(" ");
		}
		mqlBuffer.append(keyword);
		return val(values);
	}

	private ConfigMQL val(String... values)
	{
		// Numbering continues from existing arguments, so placeholders stay unique across calls.
		int size = argList.size();
		for (String value : values)
		{
			argList.add(value);
			size++;
			// Recursion ends because this call passes no values, e.g. cmd("where", "x") on an
			// empty builder gives "where '$1'" with args [x].
			cmd("'$" + size + "'");
		}
		return this;
	}

	/**
	 * Only the next exec uses the cache, since reset clears the flag.
	 */
	public ConfigMQL useCache()
	{
		useCache = true;
		if( mqlCache == null ) mqlCache = new HashMap<String, String>();
		return this;
	}

	public String exec()
	{
		return exec(false);
	}

	public String exec(boolean runAsSuperUser)
	{
		return exec(runAsSuperUser, false);
	}

	public String exec(boolean runAsSuperUser, boolean triggerOff)
	{
		return exec(runAsSuperUser, triggerOff, false);
	}

	public String exec(boolean runAsSuperUser, boolean triggerOff, boolean historyOff)
	{
		try (
				
				ConfigTrace fTrace = ConfigTrace.getInstance(this.traceKey);
			) 
		{	
			fTrace.trace("runAsSuperUser: " + runAsSuperUser +", triggerOff: " + triggerOff + ", historyOff: "+ historyOff);
			
			String result = EMPTY_STRING;

			exception     = null;
			
			try 
			{
				// Key holds command text, argument values, elevation and user, so results never
				// cross users or privilege levels; trigger and history flags are not part of it.
				String key = toString() + ", " + runAsSuperUser + ", " + context.getUser();

				fTrace.trace("MQL Command: " + key);
				
				if (useCache && mqlCache.containsKey(key)) 
				{
					result = mqlCache.get(key);
					fTrace.trace("Value getting from cache: "+ result);
	
					// The finally block still runs and resets the builder before this value is
					// returned.
					return result;
				}
	
				String[] argArray = ConfigUtil.toArray(argList);
				String command = mqlBuffer.toString();
	
				fTrace.traceMQL(command, argArray);
	
				try( ConfigContextUtil cctxt = ConfigContextUtil.switchToUserAgentIfRequested(context, runAsSuperUser, traceKey) ) 
				{
					result = preventNull(MqlUtil.mqlCommand(context, historyOff, triggerOff, command, false, argArray));
				}
	
				// Reached only when the command did not throw, so failures are never cached.
				if (useCache) 
				{
					fTrace.trace("Adding value to cache: " + result);
					mqlCache.put(key, result);
				}
				
				return result;
			}
			catch (Exception e) 
			{
				exception = new ConfigMQLException(e);
				fTrace.trace("MQL error: ", exception);
	
				if (throwExceptionIfFailed)throw exception;
	
			} 
			finally 
			{
				fTrace.trace("MQL result: "+result);
	
				reset();
			}
			// Reached only after a caught failure without rethrow, returning "" so callers see
			// empty output.
			return result;
		}
	}

	public String[] execAndSplitResult() 
	{
		// Splits on a literal pipe whatever separator was dumped; the backslashes escape the regex
		// metacharacter.
		return exec().split("\\|");
	}

	public String[] execArray() {
		return execArray(false);
	}

	public List<String> execList()
	{
		return Arrays.asList(execArray());
	}

	public Set<String> execSet() 
	{
		return execList().stream().collect(Collectors.toSet());
	}

	public String[] execArray(boolean runAsSuperUser) 
	{
		        return execArray(runAsSuperUser, false, false);
	}

	public String[] execArray(boolean runAsSuperUser, boolean triggerOff, boolean historyOff) 
	{
		// calcul dumpSeparator
		String  localSeparator = dumpSeparator;
		// split takes a regex, so a bare pipe must be escaped.
		if  ( "|".equals(localSeparator) ) localSeparator = "\\|";
		// dump() passes an empty separator, which falls back to newline here.
		if  ( localSeparator.isEmpty() ) localSeparator = "\n";
		  
		// get MQL command
		String localMqlCommand = toString();
		
		// Query output is one record per line, so newline wins over any dump separator.
		if (localMqlCommand.startsWith(ConfigMQL.MQL_TEMP_QUERY_BUS) ||
	        localMqlCommand.startsWith(ConfigMQL.MQL_QUERY_CONNECTION)) 
		{
			localSeparator = "\n";
		} 

		String linesList = exec(runAsSuperUser, triggerOff, historyOff);
	
		// Without this, splitting "" would yield one empty element instead of none.
		if ("".equals(linesList)) 
		{
			return new String[0];
		}
		
		return linesList.split(localSeparator);
	}

	public boolean execBool()
	{
		// Anything but "true", ignoring case, including an empty failed result, gives false.
		return Boolean.parseBoolean(exec());
	}

	public int execInt()
	{
		// An empty result from a failed, non-throwing exec makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(exec(), 10);
	}

	public ConfigMQL throwExceptionIfFailed(boolean throwExceptionIfFailed)
	{
		this.throwExceptionIfFailed = throwExceptionIfFailed;
		return this;
	}

	public ConfigMQLException getException()
	{
		return this.exception;
	}

	public boolean cmdSucceded()
	{
		return getException() == null;
	}

	public boolean cmdFailed()
	{
		return ! cmdSucceded();
	}

	// mql helpers

	public ConfigMQL dump()
	{
		return dump(EMPTY_STRING );
	}

	public ConfigMQL dumpPipe()
	{
		return dump("|");
	}

	/**
	 * The separator also becomes a placeholder argument, so dump(",") appends "dump '$n'" with ","
	 * as its value.
	 */
	public ConfigMQL dump(String dumpSeparator)
	{
		this.dumpSeparator = dumpSeparator;
		return cmd("dump", dumpSeparator);
	}

	public ConfigMQL select(String... values)
	{
		return cmd("select", values);
	}
	
	public ConfigMQL from(String type)
	{
		// An empty keyword makes the whole from[...] expression one quoted argument with no added
		// keyword.
		return cmd(EMPTY_STRING, "from[" + type + "]");
	}

	public ConfigMQL from(String type, String rel)
	{
		return cmd(EMPTY_STRING, "from[" + type + "]" + preventNull(rel));
	}

	public ConfigMQL to(String type, String rel)
	{
		return cmd(EMPTY_STRING, "to[" + type + "]" + preventNull(rel));
	}

	public ConfigMQL paths(String type, String rel)
	{
		return cmd(EMPTY_STRING, "paths[" + type + "]" + preventNull(rel));
	}

	public ConfigMQL fromV_OwnerRel(String rel) 
	{
		return from("VPLMrel/PLMConnection/V_Owner", rel);
	}

	public ConfigMQL toV_OwnerRel(String rel)
	{
		return to("VPLMrel/PLMConnection/V_Owner", rel);
	}

	public ConfigMQL selectTNR()
	{
		return select("type", "name", "revision");
	}

	public ConfigMQL selectId()
	{
		return select("physicalid");
	}

	public ConfigMQL selectExists()
	{
		return select("exists");
	}

	public ConfigMQL print(String what, String... values)
	{
		return cmd("print " + what, values);
	}

	public ConfigMQL printBus(String name)
	{
		return cmd(ConfigMQL.MQL_PRINT_BUS, name);
	}

	public ConfigMQL printConnection(String name) 
	{
		return cmd(ConfigMQL.MQL_PRINT_CONN, name);
	}

	public ConfigMQL printType(String name)
	{
		return print("type", name);
	}

	public ConfigMQL printRelationship(String name)
	{
		return print("relationship", name);
	}

	public ConfigMQL deleteBus(String name) 
	{
		return cmd("delete bus", name);
	}

	public ConfigMQL deleteConnection(String name) 
	{
		return cmd("delete connection", name);
	}

	public ConfigMQL countTRUEOn() 
	{
		// Produces "eval expr '$n' on" with "count TRUE" as argument; the object to evaluate is
		// appended next.
		return cmd("eval expr", "count TRUE").cmd("on");
	}

	public ConfigMQL addBus(String type, String name, String revision, String policy) 
	{
		// Type, name and revision take three consecutive placeholders, followed by "policy '$n'".
		return cmd("add businessobject", type, name, revision).cmd("policy", policy);
	}

	public ConfigMQL printBus(String type, String name, String revision) 
	{
		return cmd(ConfigMQL.MQL_PRINT_BUS, type, name, preventNull(revision));
	}

	public ConfigMQL tempQueryBus(String type, String name, String revision) 
	{
		return cmd(ConfigMQL.MQL_TEMP_QUERY_BUS, type, name, preventNull(revision));
	}

	public ConfigMQL modify(String what, String value) 
	{
		return cmd("modify " + what, value);
	}

	public ConfigMQL modifyBus(String value) 
	{
		return modify("bus", value);
	}

	public ConfigMQL where(String value) 
	{
		return cmd("where", value);
	}

	public ConfigMQL modifyBus(String type,
                               String name,
                               String revision)
	{
		cmd(ConfigMQL.MQL_MODIFY_BUS, type, name, preventNull(revision));
		return this;
	}

	public ConfigMQL modifyConnection(String value) 
	{
		return cmd(ConfigMQL.MQL_MODIFY_CON, value);
	}

	public ConfigMQL modifyPath(String value) 
	{
		return cmd("modify path", value);
	}

	public ConfigMQL element0PhysicalId(String physicalId) 
	{
		// Yields "element '$n' physicalid '$m'" with "0" and the id as arguments.
		cmd("element", "0");
		return cmd("physicalid", physicalId);
	}

	public ConfigMQL remove(String... values) 
	{
		return cmd("remove", values);
	}

	public ConfigMQL list(String what, String... values) 
	{
		return cmd("list " + what, values);
	}

	public ConfigMQL listExpression(String value) 
	{
		return list("expression", value);
	}

	public ConfigMQL attribute(String name, String value) 
	{
		// Name and value become two adjacent placeholders with no keyword between them.
		return cmd(EMPTY_STRING, name, value);
	}

	public ConfigMQL attribute(Map<String, String> map) 
	{
		// Appends the pairs in the map's own iteration order.
		for (Map.Entry<String, String> entry : map.entrySet()) 
		{
			attribute(entry.getKey(), entry.getValue());
		}
		return this;
	}

	public void triggerOff()
	{
		// Runs at once as the user agent, so any command text built before this call is sent along
		// with it.
		cmd("trigger", "off").exec(true);
	}

	public void triggerOn()
	{
		cmd("trigger", "on").exec(true);
	}

	// helpers

	private static String preventNull(String value) 
	{
		return ConfigUtil.preventNull(value);
	}

	@Override
	public String toString() 
	{
		// Shows text and values, e.g. "print bus '$1', [X]"; exec uses it as part of the cache
		// key.
		return mqlBuffer.toString() + ", " + argList ;
	}

}
