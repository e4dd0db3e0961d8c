package com.lanvebex.vplm.data;

/**
 * Constants relative to the PLM Matrix relative to
 * - EXPAND_ALL : whatever the number of level following Representation, References or Instance feature
 * - STYLE_REF : following Reference features 
 * - STYLE_REFREP : following Representation, Reference features
 * - STYLE_REF_PLMIDOnly : following Reference features and return only PLM id access.
 */
public interface PLMxCoreExpandVar {
  public static final int EXPAND_ALL            = -1;

  public static final int STYLE_REF             =  1;
  public static final int STYLE_REFREP          =  2;
  public static final int STYLE_REF_PLMIDOnly   =  3;
}
