// Stand-in for the host platform's IPLMIDSet: a set of PLMIDs handed to a procedure.
package com.matrixone.plmql.cmd;

import java.util.Iterator;

public interface IPLMIDSet {
    Iterator getIterator();
}
