package com.lanvebex.vplm.productAuthoring.interfaces;

/*
* Interface to use to input data for checking in mockup representations into reference entities
*/
public interface IVPLMAbstractCheckinInfos {
    /*
    * Full path name of the data to check in as a representation
    */
    public String getFileName();

    /*
    * Correlation Id that will be matched as a xCADNodeID attribute
    */
    public String getCorrelationID();

    /*
    *  Record MD5 module from the file associated to the representation
    */
    public String getMD5();

    /*
    * Name of the persistency manager supporting the persistency
    */
    public String getPersistencyName();

    /*
    * Type of persistency
    */
    public String getPersistencyType();

    /*
    * Implementation class
    */
    public static abstract class VPLMAbstractCheckinInfos implements IVPLMAbstractCheckinInfos {
        /**
         * Fields are set only by the constructor and there are no setters, so each value is fixed
         * after construction. Subclasses implement other interfaces that declare these same getter
         * names, and they satisfy them through the getters inherited from here.
         */
        private String _fileName;
        private String _MD5;
        private String _persistencyName;
        private String _persistencyType;
        private String _correlationID;

        /**
         * The argument order differs from the field order. All five parameters are Strings, so
         * swapped arguments still compile. Nothing is checked, so null is stored and later
         * returned as is.
         */
        public VPLMAbstractCheckinInfos(String iFileName, String iCorrelationID, String iMD5, String iPersistencyName, String iPersistencyType) {
            _fileName = iFileName;
            _correlationID = iCorrelationID;
            _MD5 = iMD5;
            _persistencyName = iPersistencyName;
            _persistencyType = iPersistencyType;
        }

        public String getFileName() {
            return _fileName;
        }

        public String getCorrelationID() {
            return _correlationID;
        }

        public String getMD5() {
            return _MD5;
        }

        public String getPersistencyName() {
            return _persistencyName;
        }

        public String getPersistencyType() {
            return _persistencyType;
        }

    }
}
