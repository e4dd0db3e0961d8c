package com.lanvebex.PLMJCoreProvider.interfaces;

import com.lanvebex.PLMJCoreData.data.PLMJExpandSet;
import com.lanvebex.PLMJCoreData.data.PLMJResultSet;
import com.lanvebex.PLMJCoreData.data.error.PLMCoreProviderError;
import com.lanvebex.PLMJCoreData.data.query.PLMQueryRelation;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.catjsystem.CATSession;

//-----------------------------------------------------------------------------------------------------------
// Class for Core Access basic commands
// This class is implemented by CUSTO Provider in order to be called by the Core Provider
//-----------------------------------------------------------------------------------------------------------
public interface PLMJCoreAccessItf
{
  /**
   * Run a search.
   * @param   [in]  session -  Session
   * @param   [in]  jspq : criteria where clause
   * @param   [in]  conversion : true if automatic conversion should be applied
   * @param   [in]  startpos  :  the first item in the resultset at position 0
   * @param   [in]  maxrows :  Maximum number of results to include
   * @return the result set created by the query
   */

  public PLMJResultSet search( CATSession session, String jspq, boolean conversion, int startpos, int maxrows) throws PLMCoreProviderError;

  /**
   * Expands the object identified by id over the given number of levels. queryIn sets the
   * constraints for the expand, and queryOut lists the relation attributes to filter on. Which
   * direction strings and level counts are accepted is up to the implementation.
   */
  public PLMJExpandSet expand( CATSession session, String id, PLMQuerySelect[] queryIn, String direction, PLMQueryRelation[] queryOut, int levels ) throws PLMCoreProviderError;

  /**
   * Get dynamic get transitions.
   * @return the list of possible transitions.
   */
  public String[] getAvailableTransitions( CATSession session, String id ) throws PLMCoreProviderError;

  
}
