package com.lanvebex.vplm.productAuthoring.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

public interface IVPLMOperationXCAD {
    /**
     * Get the entity associated with the operation.
     */
    public PLMxEntityDef getEntity();
    /**
     * Get the XCAD identifier associated to the entity
     */
    public String getXCADId();
     /**
     * Get the operation.
     */
    public Kind getOperationKind();
    
    /**
     * Enumeration of kind of XCAD entities
     */
    public enum Kind {
        /**
         * These strings are both what toString returns and what fromString matches. Changing one
         * changes the accepted input.
         */
        CREATE("Create"),
        UPDATE("Update"),
        DELETE("Delete");
        private final String _kind;
        private Kind(String iValue) {
            _kind = iValue;
        }
        public String toString() { return _kind ; }
        /**
         * The match is exact and case-sensitive, so "create" gives null. A null argument throws
         * NullPointerException, because equals is called on it.
         */
        static public Kind fromString(String iKind) {
            for (Kind value : values()) {
                if (iKind.equals(value.toString())) {
                    return value;
                }
            }
            // An unknown string yields null rather than an exception, so callers must check the
            // result.
            return null;
        }
    }

    /**
     * Enumeration of origin types
     */
    public enum Origin {
        /**
         * Same rules as Kind: toString returns these strings, and fromString matches them exactly.
         */
        FROM_XCAD("xCAD"),
        FROM_3DEXPERIENCE("3DExperience");
        private final String _origin;
        private Origin(String iValue) {
            _origin = iValue;
        }
        public String toString() { return _origin ; }
        /**
         * The match is case-sensitive. A null argument throws NullPointerException, and an
         * unmatched string returns null.
         */
        static public Origin fromString(String iKind) {
            for (Origin value : values()) {
                if (iKind.equals(value.toString())) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Get the XCAD identifier associated to the entity
     * @deprecated This method is deprecated. Use getXCADId() instead.
     */
    @Deprecated
    public String getXCADIdKey();
    
    
}
