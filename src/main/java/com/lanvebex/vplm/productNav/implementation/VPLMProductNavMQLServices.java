/*
 * Converts a map of attribute name/value pairs into a Hashtable by passing each pair through an
 * ordered chain of format rules, where each rule receives the name and value produced by the
 * previous one. The prefix rule runs first and rejects names with more than one dot. The stamp
 * rule then rewrites only values whose name is exactly "cestamp".
 */
package com.lanvebex.vplm.productNav.implementation;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMProductNavMQLServices {

    private static final XLogger _xlog = XLoggerFactory.getXLogger(VPLMProductNav.class);

    /**
     * Names that differ only by prefix, such as "a.x" and "b.x", both become "x", so the later one
     * in the input map's iteration order overwrites the earlier.
     */
    public static Hashtable convertM1AttributesToPLMAttributes(Context iContext, String iPLMType,
            Map<String, Object> M1Attrs) throws PLMxModelerException {

        _xlog.debug(" convertM1AttributesToPLMAttributes for type {} ",iPLMType);
        Hashtable attrs = new Hashtable<String, Object>();

        // Reformat M1 attributes to PLM Format
        for (String currentAttName : M1Attrs.keySet()) {

            String PLMQLName = currentAttName;
            Object PLMQLValue = M1Attrs.get(currentAttName);

            _xlog.debug(" Format MQL Attribute \t< {},\t {} >",PLMQLName,PLMQLValue);
            
            // Each rule's output replaces both name and value, so "p.cestamp" is first reduced to
            // "cestamp" and then matches the stamp rule.
            for(IFormatRule r: rules) {
                AbstractMap.SimpleEntry<String,Object> out = r.format(iContext, iPLMType, PLMQLName, PLMQLValue);
                PLMQLName = out.getKey();
                PLMQLValue = out.getValue();
            }

            _xlog.debug(" To PLMQL Attribute  \t< {},\t {} >",PLMQLName,PLMQLValue);
            // Hashtable rejects null keys and values, so a null input value raises
            // NullPointerException here.
            attrs.put(PLMQLName, PLMQLValue);

        }

        return attrs;

    }

    private interface IFormatRule {
        AbstractMap.SimpleEntry<String,Object> format(Context iContext, String iPlmType,String M1AttName, Object M1AttVal) throws PLMxModelerException;
    }

    // Strips an optional "prefix." from the attribute name
    private static class FormatAttrPrefixRule implements IFormatRule {
        @Override
        public AbstractMap.SimpleEntry<String, Object> format(Context iContext, String iPlmType, String M1AttName,
                Object M1AttVal) throws PLMxModelerException {
            String PLMQLPrefix="";
            // "p.name" splits into two parts and yields "name", while "a.b.c" splits into three
            // parts and is rejected.
            String M1AttributePart[] = M1AttName.split("\\.");
            String PLMQLAttrName = "";
            if (M1AttributePart.length == 1) {
                PLMQLAttrName = M1AttName;
            } else if (M1AttributePart.length == 2) {
                PLMQLAttrName = M1AttributePart[1];
            } else {
                throw (new PLMxModelerException(VPLMProductNavMQLServices.class.getName(), " The input Matrix One Attribute Name is not supported : " + M1AttName));
            }
            return new AbstractMap.SimpleEntry<String,Object>(PLMQLAttrName,M1AttVal);
        }
    }
    
    // Wraps the "cestamp" value into the CESv1 literal form
    private static class FormatCEStampRule implements IFormatRule {
        @Override
        public AbstractMap.SimpleEntry<String, Object> format(Context iContext, String iPlmType, String M1AttName,
                Object M1AttVal) throws PLMxModelerException {
            Object PLMQLAttrValue = M1AttVal;
            if(M1AttName.equals("cestamp")) {
                // A value abc yields CESv1(x'abc').
                PLMQLAttrValue = "CESv1(x'" + M1AttVal +"')";
            }
            
            return new AbstractMap.SimpleEntry<String,Object>(M1AttName,PLMQLAttrValue);
            }
    }

    /**
     * List order is the rule order used by the conversion loop; swapping it would leave prefixed
     * "cestamp" names unwrapped.
     */
    public static List<IFormatRule> rules = Arrays.asList(new FormatAttrPrefixRule(),new FormatCEStampRule());

}
