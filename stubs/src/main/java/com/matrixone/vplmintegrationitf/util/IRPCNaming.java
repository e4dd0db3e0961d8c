// Stand-in for the host platform's IRPCNaming: the names of the core PLM attributes as the database stores them.
package com.matrixone.vplmintegrationitf.util;

public interface IRPCNaming {
    String ATTRIB_V_NAME = "V_Name";
}
