package com.lanvebex.vplm.session.interfaces;

/**
 * Session contract with one method; the event log can be any Object type.
 */
public interface PLMxModelerSessionItf {
  /**
   * Sets the event log.
   *
   * @param eventLog the new event log
   */
  void setEventLog(Object eventLog);
}
