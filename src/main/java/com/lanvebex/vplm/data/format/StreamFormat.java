package com.lanvebex.vplm.data.format;

import java.io.InvalidClassException;

/**
 * Simple Class to hold informations about formats for a stream handled by
 * a PDM.
 * Can be configured to also handle EXTENDED specific informations like
 * the name of the file or its type/extension.
 *
 */
public class StreamFormat {

    /**
     * The row 'FORMAT' within the input/output table.
     */
    protected String _formatId;

    /**
     * The row 'STORAGE_PROTOCOL' within the input/output table.
     */
    protected String _role;

    /**
     * The row 'HFviewer' or 'Stream_Content' within the input/output table.
     */
    protected String _latetype;

    /**
     * Filename of the stream, set to "" by default.
     */
    protected String _fileName;

    /**
     * Filetype of the stream, set to "" by default.
     */
    protected String _fileType;

    /**
     * Constructor that will build a StreamFormat with its role set by default.
     * Set the filename and filetype to empty strings.
     *
     * @param formatId  the FORMAT row value
     * @param latetype  the HFviewer/Stream_Content row value
     */
    protected StreamFormat( String formatId, String latetype ) {
      _formatId = formatId;
      // The role is two single quote characters. It never equals "'EXTENDED'", so objects from
      // this constructor are not extended and their setters always throw.
      _role     = "''" ;
      _latetype = latetype;
      _fileName = "";
      _fileType = "";
    }

  /**
   * Constructor with 3 parameters that will build a StreamFormat.
   * Set the filename and filetype to empty strings.
   *
   * @param formatId  the FORMAT row value
   * @param role      the STORAGE_PROTOCOL row value
   * @param latetype  the HFviewer/Stream_Content row value
   */
  protected StreamFormat(String formatId, String role, String latetype) {
    // Values are kept as given with no null check. A role of "'EXTENDED'" here makes the object
    // mutable through the setters.
    _formatId = formatId;
    _role     = role;
    _latetype = latetype;
    _fileName = "";
    _fileType = "";
  }

    /**
     * Getter for FORMAT row value.
     *
     * @return  the value assigned to the row FORMAT
     */
    public String getFormat() {
      return _formatId;
    }

    /**
     * Getter for STORAGE_PROTOCOL row value.
     *
     * @return  the value assigned to the row STORAGE_PROTOCOL
     */
    public String getRole() {
      return _role;
    }

    /**
     * Getter for HFviewer/Stream_Content row value.
     *
     * @return  the value assigned to the row HFviewer or Stream_Content
     */
    public String getLatetype() {
      return _latetype;
    }

    /**
     * Return the filename of the stream if this stream is EXTENDED.
     * If not EXTENDED, return an empty string
     *
     * @return  the filename
     */
    public String getFilename() {
      return _fileName;
    }

    /**
     * Return the type of the file if this stream is EXTENDED and if
     * a filetype has been set.
     * Otherwise, return an empty string.
     *
     * @return  the filetype
     */
    public String getFiletype() {
      return _fileType;
    }

    /**
     * Sets the latetype of this Extended stream.
     * If this stream is not EXTENDED, throw an Exception
     *
     * @param latetype  latetype of this stream
     * @throws InvalidClassException
     */
    public void setLatetype(String latetype) throws InvalidClassException {
      // The role has no setter, so whether these setters work is fixed when the object is built.
      if ( ! isExtended() ) {
        throw new InvalidClassException("Only EXTENDED streams can change their latetype.");
      }
      this._latetype = latetype;
    }

    /**
     * Sets the filename of this Extended stream.
     * If this stream is not EXTENDED, throw an Exception
     *
     * @param filename  file name of this stream
     * @throws InvalidClassException
     */
    public void setFilename(String filename) throws InvalidClassException {
      if ( ! isExtended() ) {
        throw new InvalidClassException("Only EXTENDED streams can change their filename.");
      }
      _fileName = filename;
    }

    /**
     * Sets the filetype of this Extended stream.
     * If this stream is not EXTENDED, throw an Exception
     *
     * @param filetype  file type of this stream
     * @throws InvalidClassException
     */
    public void setFiletype(String filetype) throws InvalidClassException {
      if ( ! isExtended() ) {
        throw new InvalidClassException("Only EXTENDED streams can change their filetype.");
      }
      _fileType = filetype;
    }

    /**
     * Returns true if this StreamFormat uses the EXTENDED role.
     *
     * @return true if the role of this StreamFormat is EXTENDED
     */
    public boolean isExtended() {
      // The quotes are part of the match, so a role of plain EXTENDED does not count. A null role
      // gives false because equals is called on the literal.
      return "'EXTENDED'".equals(_role) ;
    }

    // ------------------------------------------------------------
    // Simple format type list

    /*
     * The list of predefined Streams formats
     */
    public static final StreamFormat CATDrawing  = new StreamFormat("1", "CATDrawing");
    /**
     * CATDrawing above, this line and the rest of this list are shared static instances. Their
     * role is the default, so their setters always throw and they cannot be altered.
     */
    public static final StreamFormat CATPart     = new StreamFormat("1", "CATPart");
    public static final StreamFormat cgr         = new StreamFormat("2", "cgr");
    public static final StreamFormat Storage3    = new StreamFormat("3", "Storage3");
    public static final StreamFormat cgr2        = new StreamFormat("4", "cgr");
    public static final StreamFormat IndexRep    = new StreamFormat("5", "IndexRep");
    public static final StreamFormat JpegThumbnail=new StreamFormat("6", "JpegThumbnail");
    public static final StreamFormat Storage7    = new StreamFormat("7", "Storage7");
    public static final StreamFormat Storage8    = new StreamFormat("8", "Storage8");
    public static final StreamFormat Storage9    = new StreamFormat("9", "Storage9");

    /**
     * CATDrawing, CATPart, Authoring_cgr and nonCATIADocument all use format "1". Only the
     * latetype tells them apart, as with cgr ("2") and cgr2 ("4").
     */
    public static final StreamFormat Authoring_cgr= new StreamFormat("1", "cgr");
    public static final StreamFormat nonCATIADocument = new StreamFormat("1", "CATNonCATIADocument");

    /**
     * Create and return an Extended Format.
     * Specific getter and setter can be used to define the filename of
     * the stream to import, and/or its type/extension.
     *
     * @return a new StreamFormat object corresponding to an Extended Format
     */
    public static final StreamFormat Extended() {
      // Returns a new instance on each call because extended formats can be changed. A shared one
      // would let setter calls from one caller reach another. It matches nonCATIADocument except
      // for the role.
      return new StreamFormat("1", "'EXTENDED'", "CATNonCATIADocument" );
    }

    // ------------------------------------------------------------
}
