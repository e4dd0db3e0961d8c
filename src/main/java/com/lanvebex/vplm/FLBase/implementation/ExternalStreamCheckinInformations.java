package com.lanvebex.vplm.FLBase.implementation;

/**
 * Informations for External Streams
 */
public class ExternalStreamCheckinInformations {

    private String _representationPLMID;
    private final String _fileName;
    private final String _extension;
    private final String _correlationID;
    private final String _MD5;


    public ExternalStreamCheckinInformations(String iRepresentationPLMID, String iFileName, String iExtension,
                                             String iID, String iMD5) {
        _representationPLMID = iRepresentationPLMID;
        _fileName = iFileName;
        _extension = iExtension;
        _correlationID = iID;
        _MD5 = iMD5;
    }
    
    /**
     * Constructor given the full name of the file
     * @param iRepresentationPLMID
     * @param iFullName
     * @param iID
     * @param iMD5
     */
    public ExternalStreamCheckinInformations(String iRepresentationPLMID, String iFullName, 
                                             String iID, String iMD5) {
        
        _representationPLMID = iRepresentationPLMID;
        // Splits only at the last dot, because the lookahead allows no further dot after it:
        // "a.b.c" gives "a.b" and "c". With no dot, or only a trailing dot, the split yields one
        // element.
        String[] aSplit = iFullName.split("\\.(?=[^\\.]+$)");
        // When no extension can be separated, the whole name is kept as the file name and the
        // extension is left empty rather than null.
        _fileName = aSplit.length == 2 ? aSplit[0] : iFullName;
        _extension = aSplit.length == 2 ? aSplit[1] : "";
        _correlationID = iID;
        _MD5 = iMD5;
    }
    
    public String getRepresentationPLMID() {
        return _representationPLMID;
    }

    /**
     * Sets the representation
     * @param iPLMID
     */
    public void setRepresentationPLMID(String iPLMID) {
        _representationPLMID = iPLMID;
    }
    
    /**
     * Returns the filename.
     * @return
     */
    public String getFileName(){
        return _fileName;
    }

    /**
     * Returns the file's extension 
     * @return
     */
    public String getExtension(){
        return _extension;
    }
    
    /**
     * Get MD5
     * @return
     */
    public String getMD5() {
        return _MD5;
    }

    /**
     * Returns the correlation ID
     * @return
     */
    public String getCorrelationID() {
        return _correlationID;
    }

    public String getFullName() {
        // The dot is always inserted, so an empty name and extension give ".".
        return _fileName + "." + _extension;
    }
}
