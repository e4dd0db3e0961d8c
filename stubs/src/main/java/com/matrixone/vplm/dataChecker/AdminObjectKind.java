// Stand-in for the host platform's AdminObjectKind: the kind of admin object an error entry is reported on.
package com.matrixone.vplm.dataChecker;

public enum AdminObjectKind {
    TYPE
}
