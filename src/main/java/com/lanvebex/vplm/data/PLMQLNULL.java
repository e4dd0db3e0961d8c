package com.lanvebex.vplm.data;

/**
 * Shared instance to track PLMQL NULL values
 */
public final class PLMQLNULL {
  private static PLMQLNULL _instance = new PLMQLNULL();

  private PLMQLNULL() { }

  /**
   * get PLMQL NULL tracker (singleton)
   * @return PLMQLNULL instance which can be tracked as the PLMQL NULL tracker
   */
  public static PLMQLNULL getInstance() { return _instance; }

  @Override
  public String toString() {
    return "NULL";
  }
}
