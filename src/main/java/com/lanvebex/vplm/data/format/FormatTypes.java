/*
 * Static lookup tables for stream formats. storageId and storageName are parallel twelve-entry
 * arrays indexed by the int constants, so storageName[JpegThumbnail] is "JpegThumbnail" and
 * storageName[nonCATIADocument] is "CATNonCATIADocument".
 */
package com.lanvebex.vplm.data.format;

/**
 * Utility class that provides some useful mappings for streams.
 *
 */
public class FormatTypes
{
  
  public static final int[] storageId     = { 1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 1};
  public static final String[] storageName= {"CATDrawing", "CATPart", "cgr", "Storage3", "cgr", "IndexRep", "JpegThumbnail", "Storage7", "Storage8", "Storage9", "cgr", "CATNonCATIADocument"};

  public static final int CATDrawing        = 0;
  public static final int CATPart           = 1;
  public static final int cgr               = 2;
  public static final int nonCATIADocument  = 11;
  public static final int JpegThumbnail     = 6;
  
  /**
   * These are parallel ten-entry arrays: the same index gives a visibility label and its storage
   * name, so index 6 maps "Thumbnail" to "JpegThumbnail".
   */
  public static final String[] userVisibility  = {"Unknown", "Main", "Secondary", "VisuRep", "NavRep", "IndexRep", "Thumbnail", "Storage7", "Storage8", "Storage9"};
  public static final String[] storageFromUserVis  = {"","CATNonCATIADocument", "cgr", "3", "4", "5", "JpegThumbnail", "7", "8", "9"};

}
