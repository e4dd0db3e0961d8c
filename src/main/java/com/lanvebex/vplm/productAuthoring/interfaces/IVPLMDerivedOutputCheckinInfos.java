package com.lanvebex.vplm.productAuthoring.interfaces;

/**
 * Interface to use to input data for checking in derived output representations into reference entities
 */
public interface IVPLMDerivedOutputCheckinInfos {

    /**
     * Full path name of the data to check in as a representation
     */
    public String getFileName();

    /**
     * Record MD5 module from the file associated to the representation
     */
    public String getMD5();

    /**
     * Retrieve the format
     */

    public String getFormat();

    /**
     * Name of the converter
     */
    public String getConverterName();

    /**
     * Correlation Id that will be matched as a xCADNodeID attribute
     */
    public String getCorrelationID();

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
    public static class DerivedOutputCheckinInfos extends IVPLMAbstractCheckinInfos.VPLMAbstractCheckinInfos implements IVPLMDerivedOutputCheckinInfos {

        /**
         * Only the format and converter name live here; the other five values are held privately
         * by the superclass.
         */
        private String _format;
        private String _converterName;

        /**
         * Argument order: file, correlation id, MD5, format, converter, persistency name,
         * persistency type. The persistency pair moves to the end here but sits in the middle of
         * the super call. All are Strings, so a misplaced argument compiles silently.
         */
        public DerivedOutputCheckinInfos(String iFileName, String iCorrelationID, String iMD5, String iFormat, String iconverterName, String iPersistencyName, String iPersistencyType) {

            super(iFileName, iCorrelationID, iMD5, iPersistencyName, iPersistencyType);
            _format = iFormat;
            _converterName = iconverterName;
        }

        /**
         * Passes null for both persistency values, so getPersistencyName and getPersistencyType
         * return null for objects built this way.
         */
        public DerivedOutputCheckinInfos(String iFileName, String iCorrelationID, String iMD5, String iFormat, String iconverterName) {
            super(iFileName, iCorrelationID, iMD5, null, null);
            _format = iFormat;
            _converterName = iconverterName;
        }

        public String getFormat() {
            return _format;
        }

        public String getConverterName() {
            return _converterName;
        }

        @Override
        public String toString() {
            return _toString();
        }

        /**
         * Base fields are read through getters because they are private to
         * VPLMAbstractCheckinInfos; only format and converter are read directly. StringBuilder
         * appends a null String as "null", so the five-argument constructor gives output ending
         * "_persistencyName = null, _persistencyType = null]".
         */
        private String _toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("StreamXCADCheckinInfos [");
            stringBuilder.append("_fileName=").append(getFileName()).append(", ");
            stringBuilder.append("_format=").append(_format).append(", ");
            stringBuilder.append("_MD5=").append(getMD5()).append(", ");
            stringBuilder.append("_converterName=").append(_converterName).append(", ");
            stringBuilder.append("+ _correlationID=").append(getCorrelationID()).append(", ");
            stringBuilder.append("_persistencyName = ").append(getPersistencyName()).append(", ");
            stringBuilder.append("_persistencyType = ").append(getPersistencyType());
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }
    
}
