package com.lanvebex.vplm.logicalNav.interfaces;

/**
 * This class encapsulates the logicalPort direction information. Enumeration of how the object is able to
 * interact with other object through a ILogicalConnectionPoint.
 */
public enum logicalDirection {

	/**
     * Logical direction of a logical connection point - input
     */
    In (1),

    /**
     * Logical direction of a logical connection point - output
     */
    Out (2),

    /**
     * Logical direction of a logical connection point - Input / Output
     */
    InOut (3),

    /**
     * Logical direction of a logical connection point - No Direction
     */
    NoDirection (4);

    /**
     * This value is the row and column index into
     * logicalConnectivityCompatibilityDefs.CompatibleDirectionsDef. Index 0, unknown direction,
     * has no constant.
     */
    private final int associatedIntegerValue;

    /**
     * Changing a value moves the constant to a different row and column of the compatibility
     * table.
     */
    private logicalDirection(int iinputDirection) {
        this.associatedIntegerValue = iinputDirection;
    }

    /**
     * Returns the logical direction related with this logical direction value.
     *
     * @param iinputDirection : The logical direction value to get the associated logical direction.
     * @return the logical direction related with this logical direction value, or null if there is none.
     */
    public static logicalDirection getLogicalDirectionFromAssociatedValue(int iinputDirection) {
    	logicalDirection currentDir = null;
        // Only 1 to 4 map to a constant. Other values, including 0, return null, so callers must
        // check the result.
        switch(iinputDirection) {
        case 1:
        	currentDir = logicalDirection.In;
            break;
        case 2:
        	currentDir = logicalDirection.Out;
        	break;
        case 3:
        	currentDir = logicalDirection.InOut;
        	break;
        case 4:
        	currentDir = logicalDirection.NoDirection;
        	break;
        }
        return currentDir;
    }

    public int getIntegerValue() {
        return associatedIntegerValue;
    }
}
