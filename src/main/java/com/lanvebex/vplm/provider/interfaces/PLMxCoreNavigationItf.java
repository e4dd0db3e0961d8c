package com.lanvebex.vplm.provider.interfaces;

import com.lanvebex.PLMJCoreData.data.PLMJExpandSet;
import com.lanvebex.PLMJCoreData.data.error.PLMCoreProviderError;
import com.lanvebex.PLMJCoreData.data.query.PLMQueryRelation;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;

/**
 * Navigation Iterface
 * @see PLMxJExpandSet
 */
public interface PLMxCoreNavigationItf {
  /**
   * Navigate.
   *
   * @param startId the start id
   * @param selects the selects
   * @param navigationDefinition the navigation definition
   * @param depth the depth
   * @return the PLMx JExpand set
   * @throws PLMCoreProviderError the PLM core provider error
   */
  public PLMxJExpandSet navigate(String startId, PLMQuerySelect[] selects, PLMxNavigateRelation[] navigationDefinition,
	  int depth) throws PLMCoreProviderError;
  /**
   * Expand.
   *
   * @param session the session
   * @param startId the start id
   * @param selects the selects
   * @param interfaceFilter the interface filter
   * @param depth the depth
   * @return the PLMJ expand set
   * @throws PLMCoreProviderError the PLM core provider error
   */
  public PLMJExpandSet expand(CATSession session, String startId, PLMQuerySelect[] selects, IPLMExpandFilter[] interfaceFilter,
	  int depth) throws PLMCoreProviderError;
  /**
   * Expand.
   *
   * @param session the session
   * @param startId the start id
   * @param selects the selects
   * @param relationTypeName the relation type name
   * @param from the from
   * @param depth the depth
   * @return the PLMJ expand set
   * @throws PLMCoreProviderError the PLM core provider error
   */
  public PLMJExpandSet expand(CATSession session, String startId, PLMQuerySelect[] selects, String relationTypeName,
	  PLMQueryRelation[] from, int depth) throws PLMCoreProviderError;
}
