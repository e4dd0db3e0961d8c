package com.lanvebex.vplm.logicalNav.interfaces;

/**
 * This class encapsulates the logical connection point interaction type information, i.e. whether
 * services are required or provided through a ILogicalConnectionPoint.
 */
public enum logicalInteractionType 
{
	/**
     * Logical type of a logical connection point - required
     */
    REQUIRED (1),

    /**
     * Logical type of a logical connection point - provided
     */
    PROVIDED (2);

    /**
     * This value indexes
     * logicalConnectivityCompatibilityDefs.CompatibleServicesInteractionTypeDef. Row and column 0
     * have no matching constant.
     */
    private final int associatedIntegerValue;

    private logicalInteractionType(int iinputDirection) {
        this.associatedIntegerValue = iinputDirection;
    }

    /**
     * Returns the logical connection point type information related with this logical connection point type value.
     *
     * @param iinputDirection : The logical connection point type value to get the associated logical connection point type.
     * @return the logical connection point type related with this value, or null if there is none.
     */
    public static logicalInteractionType getInteractionTypeFromAssociatedValue(int iinputDirection) {
    	logicalInteractionType currentDir = null;
        // Only 1 and 2 are mapped. Any other value, for example 0 or 3, returns null.
        switch(iinputDirection) {
        case 1:
        	currentDir = logicalInteractionType.REQUIRED;
            break;
        case 2:
        	currentDir = logicalInteractionType.PROVIDED;
        	break;
        }
        return currentDir;
    }

    public int getIntegerValue() {
        return associatedIntegerValue;
    }
}
