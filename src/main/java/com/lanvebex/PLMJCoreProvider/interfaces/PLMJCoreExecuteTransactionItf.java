package com.lanvebex.PLMJCoreProvider.interfaces;

import com.lanvebex.PLMJCoreCom.interfaces.PLMJOperationItf;
import com.lanvebex.PLMJCoreCom.save.PLMSaveReport;
import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;

/**
 * A provider that runs a list of operations as one transaction and reports the save.
 */
public interface PLMJCoreExecuteTransactionItf
{
  public PLMSaveReport executeTransaction(PLMJOperationItf[] operations, Object parameters, boolean noCommit) throws PLMCoreOperationError;
}
