package com.lanvebex.vplm.functionalNav.interfaces;

/** Functional connection point category describes if it 
 * specifies a Data or Control category */
public final class functionalCategory
{
	/**
	 * Only the two constants below can exist, so instances can be compared with ==.
	 */
	private functionalCategory() {}; // private constructor to respect the enumerator pattern
	public static final functionalCategory Data = new functionalCategory();
	public static final functionalCategory Control = new functionalCategory();
}
