// Stand-in for the host platform's IPLMDictionaryAccessUtil: holds the protection levels of dictionary attributes.
package com.lanvebex.iPLMDictionaryUnification;

public class IPLMDictionaryAccessUtil {
    /** Protection of an attribute, from the most open to the most hidden. */
    public enum IPLMDictionaryProtection {
        FREE, USER, EXTERNAL, INTERNALRO, INTERNAL, PRIVATE, EXTERNALRO, EXTERNALIN;

        public int toInt() {
            return ordinal();
        }
    }
}
