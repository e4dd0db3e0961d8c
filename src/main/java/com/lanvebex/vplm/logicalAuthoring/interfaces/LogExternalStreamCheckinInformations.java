package com.lanvebex.vplm.logicalAuthoring.interfaces;

/**
 * Check-in data for one external stream of a representation. The representation PLMID is the only
 * field that can change after construction.
 */
public class LogExternalStreamCheckinInformations {

   private String _representationPLMID;
   
   private final String _fileName;
   
   private final String _extension;

   private final String _correlationID;
   
   private final String _MD5;

   public LogExternalStreamCheckinInformations(String representationPLMID, String fileName, String extension, String correlationID, String md5) {
      this._representationPLMID = representationPLMID;
      this._fileName = fileName;
      this._extension = extension;
      this._correlationID = correlationID;
      this._MD5 = md5;
   }

   public LogExternalStreamCheckinInformations(String representationPLMID, String fullName, String correlationID, String md5) {
      this._representationPLMID = representationPLMID;
      // split on the last dot into name and extension
      String[] parts = fullName.split("\\.(?=[^\\.]+$)");
      // For example, "model.v1.cat" splits into "model.v1" and "cat". With no dot, or only a
      // trailing one ("model", "model."), there is no split, so the whole name is kept as the file
      // name and the extension is empty. A null fullName throws NullPointerException.
      this._fileName = parts.length == 2 ? parts[0] : fullName;
      this._extension = parts.length == 2 ? parts[1] : "";
      this._correlationID = correlationID;
      this._MD5 = md5;
   }

   public String getRepresentationPLMID() {
      return _representationPLMID;
   }

   public void setRepresentationPLMID(String representationPLMID) {
      this._representationPLMID = representationPLMID;
   }

   public String getFileName() {
      return _fileName;
   }

   public String getExtension() {
      return _extension;
   }

   public String getMD5() {
      return _MD5;
   }

   public String getCorrelationID() {
      return _correlationID;
   }

   public String getFullName() {
      return _fileName + "." + _extension;
   }
}
