/*
 * Declares one node of an expanded tree, with its children, names, identifiers, types and
 * attribute lookups on the reference side and on the instance side, plus a sorted child iterator
 * chosen by attribute and SortOn.
 */
package com.lanvebex.vplm.data.interfaces;

import java.util.Enumeration;
import java.util.Iterator;

public interface IPLMxExpandNode
{
    public Enumeration getChildren();

    public Iterator getChildrenSorted(String sortAttribute, SortOn sortOn);

    public Object getInstAttributeValue(String att);

    public String getInstAttributeString(String att);

    public String getInstName();

    public String getInstPLMID();

    public String getName();

    public String getPLMID();

    public Object getRefAttributeValue(String att);

    public String getRefAttributeString(String att);

    public boolean isRepresentation();

    public String getVPLMType();

    public String getInstVPLMType();

    public enum SortOn
    {
        ENTITY, RELATIONSHIP
    };
}
