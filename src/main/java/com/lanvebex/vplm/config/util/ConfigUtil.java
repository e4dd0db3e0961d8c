package com.lanvebex.vplm.config.util;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.lanvebex.vplm.config.util.mql.ConfigMQL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Static helpers for null/empty checks, string lists and MQL expressions used as flags.
 */
public class ConfigUtil {

	/**
	 * Check if all the input arrays' objects are not null and not empty
	 * 
	 * @param objects is the array of the objects to be checked for null and empty
	 * @return true if all passed objects are not null and not empty, false otherwise
	 */
	public static boolean areAllNotNullAndNotEmpty(Object... objects) {
		// A lone null argument arrives as a null array and throws here. Cast it to Object to test
		// it as an element instead.
		Objects.requireNonNull(objects);
		for (Object object : objects)
			if (isNullOrEmpty(object)) return false;
		// With no arguments this returns true.
		return true;
	}

	/**
	 * Check if all the input arrays' objects are null or empty
	 * 
	 * @param objects is the array of the objects to be checked for null and empty
	 * @return true if all passed objects are null or empty, false otherwise
	 */
	public static boolean areAllNullOrEmpty(Object... objects) {
		Objects.requireNonNull(objects);
		for (Object object : objects)
			if (!isNullOrEmpty(object)) return false;
		// With no arguments this returns true.
		return true;
	}

	/**
	 * Check if any of the input arrays' objects is not null and not empty
	 * 
	 * @param objects is the array of the objects to be checked for null and empty
	 * @return true if any of the passed objects is not null and not empty, false otherwise
	 */
	public static boolean isAnyNotNullAndNotEmpty(Object... objects) {
		Objects.requireNonNull(objects);
		for (Object object : objects)
			if (!isNullOrEmpty(object)) return true;
		// With no arguments this returns false.
		return false;
	}

	/**
	 * Check if any of the input arrays' objects is null or empty
	 * 
	 * @param objects is the array of the objects to be checked for null and empty
	 * @return true if any of the passed objects is null or empty, false otherwise
	 */
	public static boolean isAnyNullOrEmpty(Object... objects) {
		Objects.requireNonNull(objects);
		for (Object object : objects)
			if (isNullOrEmpty(object)) return true;
		// With no arguments this returns false.
		return false;
	}

	/**
	 * Test passed object if it's not null and not empty
	 * 
	 * @param object to check
	 * @return true if passed object is not null and not empty, false otherwise
	 */
	public static boolean isNotNullAndNotEmpty(Object object) {
		return !isNullOrEmpty(object);
	}

	/**
	 * Test passed object if it's null or empty
	 * 
	 * @param object to check
	 * @return true if passed object is null or empty, false otherwise
	 */
	public static boolean isNullOrEmpty(Object object) {
		/* Immediately return true when object is null */
		if (object == null) return true;
		
		/* Check Strings */
		if (object instanceof String)
			return ((String) object).trim().length() == 0 || "null".equalsIgnoreCase((String) object);

		/* Check Arrays of object */
		if (object instanceof Object[]) {
			// An array counts as empty when every element is null or empty, checked recursively,
			// e.g. {"", null}.
			for (Object obj : (Object[])object)
				if (!isNullOrEmpty(obj))
					return false;
			return true;
		}
		
		/* Check List, Map and Collection */
		if (object instanceof List)
			return ((List<?>) object).isEmpty();
		
		// Map is not a Collection, so it needs its own check.
		if (object instanceof Map)
			return ((Map<?, ?>) object).isEmpty();
		
		if (object instanceof Collection)
			return ((Collection<?>) object).isEmpty();

		/* Check StringBuffer */
		if (object instanceof StringBuffer) {
			if (((StringBuffer) object).length() == 0)
				return true;
			// The string rule then applies, so a buffer holding only whitespace or "null" in any
			// letter case counts as empty.
			return isNullOrEmpty(((StringBuffer) object).toString());
		}

		/* Check StringBuilder */
		if (object instanceof StringBuilder) {
			if (((StringBuilder) object).length() == 0)
				return true;
			return isNullOrEmpty(((StringBuilder) object).toString());
		}

		// Any other type counts as non-empty, including numbers and primitive arrays.
		return false;
	}

	/**
	 * Check if passed object is null or empty and if it's the case throw the passed exception
	 * 
	 * @param object Object to be checked for null or empty
	 * @param errMsgIfNullOrEmpty message to be used to throw exception if object is null or empty
	 * @throws Exception when object is null or empty
	 */
	public static void checkNullOrEmpty(Object object, String errMsgIfNullOrEmpty) throws Exception {
		if (isNullOrEmpty(object)) throw new Exception(errMsgIfNullOrEmpty);
	}

	/**
	 * Join list elements in a string with using the passed delimiter
	 * 
	 * @param list      to be joined
	 * @param delimiter between list elements 
	 * @return String, joined string with elements of the list separated by the delimiter passed
	 */
	public static String joinList(List<String> list, String delimiter) {
		Objects.requireNonNull(delimiter);

		// A null list gives "", but the delimiter must still be non-null.
		if (list == null) return "";
		return String.join(delimiter, list);
	}
	
	/**
	 * Join list elements in a string adding double quotes around each item, and using the passed delimiter
	 * 
	 * @param list      to be joined
	 * @param delimiter between list elements 
	 * @return String, joined string using the passed delimiter adding the double quotes around each item in the list
	 */
	public static String joinListWithQuotedItems(List<String> list, String delimiter) {
		// A null list returns "" before the delimiter is checked. ["a","b"] with "," gives "a" and
		// "b", each wrapped in double quotes, joined by a comma.
		if (list == null) return "";
		
		List<String> lstQuotedItems = new ArrayList<>();
		for (String item : list)
			lstQuotedItems.add("\"" + item + "\"" );
		
		return joinList(lstQuotedItems, delimiter);
	}

	/**
	 * Split a string into a list using the passed delimiter
	 * 
	 * @param stringToSplit the string to be splitted in a list of elements using the passed delimiter
	 * @param delimiter between list elements 
	 * @return List<String>, splitted into a list of strings the passed input string using the passed delimiter, null if the input string is null or empty
	 */
	public static List<String> split(String stringToSplit, String delimiter) {
		Objects.requireNonNull(delimiter);

		if (isNullOrEmpty(stringToSplit)) return null;

		// The delimiter is a regular expression and trailing empty strings are dropped: "a,b,,"
		// with "," gives [a, b]. The returned list is mutable.
		return new ArrayList<>(List.of(stringToSplit.split(delimiter)));
	}

	public static String hexToASCII(String value, int startIndex) {
		try (ConfigTrace trc = ConfigTrace.getInstance()) {
			StringBuilder sb = new StringBuilder();

			// Characters from startIndex must come in pairs of hex digits; an odd remainder
			// throws. For example, "4142" from index 0 gives "AB".
			for (int i = startIndex; i < value.length(); i += 2) {
				String str = value.substring(i, i + 2);
				sb.append((char)Integer.parseInt(str, 16));
			}

			trc.trace("result: " + sb.toString());
			return sb.toString();
		}
	}

	public static void setMQLExpression(Context context, String exp) {
		// The expression is stored with the value "1".
		setMQLExpression(context, exp, "1");
	}

	public static void setMQLExpression(Context context, String exp, String value) {
		try (ConfigTrace trc = ConfigTrace.getInstance()) {

			String cmd = "add expression";
			// Modifies the expression if it exists and adds it otherwise, so repeated calls are
			// allowed.
			if (checkMQLExpressionExists(context, exp))
				cmd = "mod expression";

			ConfigMQL.getMQL(context).cmd(cmd, exp).cmd("value", value).exec(true);

			/* Try to reset the cache related to the mql expression 'exp' */
			clearContextCache(context, exp);
		}
	}

	/**
	 * Only names matching a ConfigFlagEnum constant have cached data cleared. Checking the set
	 * first keeps valueOf from throwing for other names.
	 */
	private static void clearContextCache(Context context, String exp) {
		try (ConfigTrace trc = ConfigTrace.getInstance()) {
			Set<String> flagsSet = new HashSet<String>();
			for (IConfigFlagManager.ConfigFlagEnum flag : IConfigFlagManager.ConfigFlagEnum.values())
				flagsSet.add(flag.name());
			if (flagsSet.contains(exp))
				(new ConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.valueOf(exp))).clearFlagDataFromCache(context);
		}
	}

	public static void deleteMQLExpression(Context context, String exp) {
		try (ConfigTrace trc = ConfigTrace.getInstance()) {
			// A missing expression is a no-op, and the cache is left untouched.
			if (!checkMQLExpressionExists(context, exp)) return;

			ConfigMQL.getMQL(context).cmd("delete expression", exp).exec(true);

			/* Try to reset the cache related to the mql expression 'exp' */
			clearContextCache(context, exp);
		}
	}

	public static boolean checkMQLExpressionExists(Context context, String exp) {
		try (ConfigTrace trc = ConfigTrace.getInstance()) {
			return !isNullOrEmpty(ConfigMQL.getMQL(context).listExpression(exp).exec());
		}
	}

	public static boolean checkMQLExpression(Context context, String exp, String value) {
		try (ConfigTrace trc = ConfigTrace.getInstance()) {
			trc.trace("Check flag " + exp + " in DB, with value: " + value);
			
			String resultMQL;
			boolean ret = false;
			
			try {
				ConfigMQL mql = ConfigMQL.getMQL(context);

				// An unset expression gives false. A null value gives true whenever the expression
				// exists. Otherwise the stored value is compared ignoring case. Any exception
				// gives false.
				if (isNullOrEmpty(mql.listExpression(exp).exec())) {
					trc.trace("Flag is NOT set, return false");
					return ret;
				}
					
				if (value == null) {
					trc.trace("Flag is set with no expected value: return true");
					return true;
				}
				
				resultMQL = mql.print("expression", exp).select("value").dump().exec(true);
				ret = resultMQL.equalsIgnoreCase(value);
			} catch (Exception e) {
				// Nothing to do
			}
				
			trc.trace("Result: " + ret);
			return ret;
		}
	}

	public static boolean checkMQLExpressionOrRuntimeFlag(Context context, String exp) {
		return checkMQLExpressionOrRuntimeFlag(context, exp, null);
	}

	public static boolean checkMQLExpressionOrRuntimeFlag(Context context, String exp, String value) {
		try (ConfigTrace trc = ConfigTrace.getInstance()) {
			trc.trace("Check flag " + exp + ", with value: " + value);
			// The database expression is checked first. The environment variable, then the JVM
			// system property, are consulted only when that check is false, including when the
			// expression exists with a different value.
			boolean ret = checkMQLExpression(context, exp, value);
			if (!ret) {
				String envValue = System.getenv(exp);
				if (envValue == null)
					envValue = System.getProperty(exp);

				if (envValue == null) {
					trc.trace("Runtime flag " + exp + " is NOT set: return false");
					return ret;
				}
					
				// With no expected value, any runtime setting, even an empty one, gives true.
				if (value == null) {
					trc.trace("Runtime flag " + exp + " is set with no expected value: return true");
					return true;
				}
				
				trc.trace("Runtime flag " + exp + " is set");
				ret = value.equalsIgnoreCase(envValue);
			}
			trc.trace("Runtime flag value: " + ret);
			return ret;
		}
	}

	public static String preventNull(String source) {
		return source == null ? "" : source;
	}

	public static List<?> preventNull(List<?> source) {
		// The empty list returned is immutable.
		return source == null ? List.of() : source;
	}

	public static StringList preventNull(StringList source) {
		return StringList.checkForNull(source);
	}

	public static boolean isNNullAndEqualsIgnoreCase(String source, String target) {
		Objects.requireNonNull(target);
		// target must be non-null; a null source gives false.
		return source == null ? false : source.equalsIgnoreCase(target);
	}

	public static String[] toArray(Collection<?> collection) {
		if (isNullOrEmpty(collection))
			return new String[0];
		// Every element must be a String, or the array copy fails.
		return collection.toArray(new String[collection.size()]);
	}

	public static boolean inArray(Object value, Object[] arr) {
		// arr must be non-null. Matching uses equals, so a null value matches a null element.
		return Arrays.asList(arr).contains(value);
	}
	
	public static String getMQLExpression(Context context, String exp, String defVal) {
		try (ConfigTrace trc = ConfigTrace.getInstance()) {
			String ret = defVal;
			// Returns defVal when the expression does not exist.
			if (checkMQLExpressionExists(context, exp))
				ret = ConfigMQL.getMQL(context).print("expression", exp).select("value").dump().exec();
			return ret;
		}
	}
	
	public static int parseInt(String strValue, int defValue) {
		try (ConfigTrace trc = ConfigTrace.getInstance()) {
			// Null or non-numeric input returns defValue, e.g. parseInt("12a", 5) returns 5.
			try { return Integer.parseInt(strValue); } 
			catch (Exception e) {
				trc.traceFormat("Warning, value '%s' is not a number, returning %d", new Object[]{strValue, defValue});
				return defValue;
			}
		}
	}
}
