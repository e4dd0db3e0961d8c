/*
 * Read-only view of an expand-result node: its PLM id, name and children.
 */
package com.lanvebex.PLMJCoreData.data.interfaces;

import java.util.Enumeration;

public interface PLMJExpandNodeIF
{

    String getPLMID();
    String getName();
    Enumeration getChildren();
}
