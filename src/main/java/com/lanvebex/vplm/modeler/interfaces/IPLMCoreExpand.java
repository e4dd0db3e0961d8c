package com.lanvebex.vplm.modeler.interfaces;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;

public interface IPLMCoreExpand
{
	/**
	 * The simplest overload has no envelope filters and no root type restriction. All three
	 * overloads may throw any Exception.
	 */
	PLMxJExpandSet expand(String oid, int extension, int depth) throws Exception;
	PLMxJExpandSet expand(String oid, IPLMExpandFilter[] filters, int extension, int depth) throws Exception;

	/**
	 * Expand with multiple root filter on type
	 * @param oid the root one, will be retrieve if type maintain it
	 * @param type may be NULL or the array of type to maintain on the root
	 * @param filters the evelope filter may be EMPTY(NULL)
	 */
	PLMxJExpandSet expand(String oid, String[] type, IPLMExpandFilter[] filters, int extension, int depth) throws Exception;
}
