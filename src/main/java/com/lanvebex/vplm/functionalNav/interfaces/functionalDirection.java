package com.lanvebex.vplm.functionalNav.interfaces;

public enum functionalDirection
{
	/**
	 * These integer codes are mapped back by getFunctionalDirectionFromAssociatedValue; changing
	 * one here needs the same change in its switch.
	 */
	Consumption(1), Emission(2);
	
	private final int associatedIntegerValue;
	
	private functionalDirection(int pAssociatedIntegerValue)
	{
		this.associatedIntegerValue = pAssociatedIntegerValue;
	}
	
	public int getIntegerValue()
	{
		return associatedIntegerValue;
	}
	
	/**
	 * static function to get functional direction from associated value integer
	 * Returns the functional direction corresponding to the pAssociatedValue if available.
	 * @param pAssociatedValue integer representing the functionalDirection
	 * @return the functionalDirection values matching the int value given in parameter or null if does not exist.
	 */
	public static functionalDirection getFunctionalDirectionFromAssociatedValue(final int pAssociatedValue)
	{
		functionalDirection value = null;
		switch(pAssociatedValue)
		{
			case 1:
				value = functionalDirection.Consumption;
				break;
			case 2:
				value = functionalDirection.Emission;
				break;
			// Any other code, such as 0 or 3, yields null, so callers must check before use.
			default:
				break;
		}
		
		return value;
	}
	
}
