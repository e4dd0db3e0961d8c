// Stand-in for the host platform's PLMJOperationItf: an operation that a core provider runs in a transaction.
package com.lanvebex.PLMJCoreCom.interfaces;

public interface PLMJOperationItf {
    int getOperationType();

    String getPLMObjectIdentifier();
}
