/*
 * Looks up the dictionary attributes of a PLM type and classifies them by protection level.
 * getAttributes reduces the type to its simple form through SAETypeServices and asks the public
 * dictionary for that class's attributes. getPublicAttributes filters that list and getAttribute
 * searches it. The two predicates test a single attribute's protection. sortAttributes reorders a
 * list in place using a priority list of names supplied by the caller.
 */
package com.lanvebex.vplm.FLNav.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryUnification.IPLMDictionaryAccessUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public class SAEDictionaryServices {

	
	public static List<IPLMDictionaryPublicAttributeItf> getAttributes(Context context, String type) throws MatrixException
	{
		String simpleType = SAETypeServices.getSimpleType(type);
		// A new factory is created on every call, so nothing from earlier lookups is reused here.
		IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
		return factory.getDictionary().getClass(context, simpleType).getAttributes(context, true);
	}
		
	public static List<IPLMDictionaryPublicAttributeItf> getPublicAttributes(Context context, String type) throws MatrixException
	{
		// Always returns a new list; if the dictionary gives a null list, the result is empty
		// rather than null.
		List<IPLMDictionaryPublicAttributeItf> tmp = getAttributes(context, type);
		List<IPLMDictionaryPublicAttributeItf> pa = new ArrayList<IPLMDictionaryPublicAttributeItf>();
		if (tmp!=null) {
			for (IPLMDictionaryPublicAttributeItf a : tmp)
				if(isPublicAttribute(context,a))
					pa.add(a);
		}
		return pa;
	}

	public static IPLMDictionaryPublicAttributeItf getAttribute(Context context, String type, String attributeName) throws MatrixException
	{
		// Linear search by exact, case-sensitive name that returns the first match. It returns
		// null when the attribute list is null or when no name matches.
		List<IPLMDictionaryPublicAttributeItf> attributes = getAttributes(context, type);		
		if (attributes == null) return null;
		for (IPLMDictionaryPublicAttributeItf a : attributes)
			if (a.getName().equals(attributeName)) return a;
		return null;
	}
	
	public static boolean isPublicAttribute(Context context, IPLMDictionaryPublicAttributeItf a) 
	{
		// An attribute counts as public at five protection levels: USER, FREE, EXTERNAL,
		// EXTERNALRO and EXTERNALIN. If reading the protection raises a MatrixException, the
		// attribute is treated as not public.
		try {
			int protection = a.getProtection(context);
			return (
				 protection == IPLMDictionaryAccessUtil.IPLMDictionaryProtection.USER.toInt()
			|| 	 protection == IPLMDictionaryAccessUtil.IPLMDictionaryProtection.FREE.toInt()
			|| 	 protection == IPLMDictionaryAccessUtil.IPLMDictionaryProtection.EXTERNAL.toInt()
			|| 	 protection == IPLMDictionaryAccessUtil.IPLMDictionaryProtection.EXTERNALRO.toInt()
			|| 	 protection == IPLMDictionaryAccessUtil.IPLMDictionaryProtection.EXTERNALIN.toInt()
				 );
		} catch (MatrixException e) {		
			return false;
		}
	}

	public static boolean isEditableAttribute(Context context, IPLMDictionaryPublicAttributeItf a)
	{
		// Editable is a strict subset of public: EXTERNAL and EXTERNALRO are left out, so those
		// attributes pass isPublicAttribute but fail this test.
		try {
			int protection = a.getProtection(context);
			return (
				 protection == IPLMDictionaryAccessUtil.IPLMDictionaryProtection.USER.toInt()
			|| 	 protection == IPLMDictionaryAccessUtil.IPLMDictionaryProtection.FREE.toInt()
			|| 	 protection == IPLMDictionaryAccessUtil.IPLMDictionaryProtection.EXTERNALIN.toInt()
				 );
		} catch (MatrixException e) {
			return false;
		}
	}
	/**
	 * Sorts aal in place. Names found in priorityList come first, in that list's order. Names not
	 * found go after them and keep their original relative order, because Collections.sort is
	 * stable. Example: priority [B, A] applied to [C, A, B] gives [B, A, C].
	 */
	public static void sortAttributes(List<IPLMDictionaryPublicAttributeItf> aal , final List<String> priorityList) {
		Collections.sort(aal, new Comparator<IPLMDictionaryPublicAttributeItf>() {
			@Override
			public int compare(IPLMDictionaryPublicAttributeItf a1,IPLMDictionaryPublicAttributeItf a2) {
				int a1Pos = priorityList.indexOf(a1.getName());
				int a2Pos = priorityList.indexOf(a2.getName());

				// Positions are equal when both names are absent (-1 each) or when the names are
				// the same, so such pairs keep their current order.
				if (a1Pos == a2Pos)                             return 0;
				else if (a2Pos == -1 )                        return -1;       // a1 higher priority
				else if (a1Pos == -1)                        return 1;        // a2 higher priority
				else if (a1Pos < a2Pos)                       return -1;
				else                                             return 1;
			}
		});
	}
}
