package com.lanvebex.vplm.productAuthoring.interfaces;

/**
 * Interface to use to input data for checking in mockup representations into reference entities
 */
public interface IVPLMStreamXCADCheckinInfos {

    /**
     * Redeclares the getters of IVPLMAbstractCheckinInfos without extending it, so the two are
     * unrelated types. StreamXCADCheckinInfos satisfies both through its inherited getters.
     */
    public String getFileName();

    public String getCorrelationID();

    /**
     *  Record MD5 module from the file associated to the representation
     */
    public String getMD5();

    /**
     * Name of the persistency manager supporting the persistency
     */
    public String getPersistencyName();

    /**
     * Type of the persistency
     */
    public String getPersistencyType();

    /**
     * Concrete class
     */
    public static class StreamXCADCheckinInfos extends IVPLMAbstractCheckinInfos.VPLMAbstractCheckinInfos implements IVPLMStreamXCADCheckinInfos {

       /**
        * Adds no state. The arguments go to the base in the same order.
        */
       public StreamXCADCheckinInfos(String iFileName, String iCorrelationID, String iMD5, String iPersistencyName, String iPersistencyType) {
            super(iFileName, iCorrelationID, iMD5, iPersistencyName, iPersistencyType);
        }

        @Override
        public String toString() {
            return _toString();
        }

        /**
         * Lists all five values, and null prints as "null". For example,
         * ("a.cgr","id1","m5",null,null) gives "StreamXCADCheckinInfos [_fileName=a.cgr,
         * _correlationID=id1, _MD5=m5, _persistencyName=null, _persistencyType=null]".
         */
        private String _toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("StreamXCADCheckinInfos [");
            stringBuilder.append("_fileName=").append(getFileName()).append(", ");
            stringBuilder.append("_correlationID=").append(getCorrelationID()).append(", ");
            stringBuilder.append("_MD5=").append(getMD5()).append(", ");
            stringBuilder.append("_persistencyName=").append(getPersistencyName()).append(", ");
            stringBuilder.append("_persistencyType=").append(getPersistencyType());
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }
    
}
