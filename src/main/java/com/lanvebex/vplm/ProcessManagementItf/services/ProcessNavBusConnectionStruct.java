/*
 * Carries a set of extension names and a Hashtable of values keyed by dictionary attribute, given
 * at construction and then read or replaced through getters and setters; the IBLParameters
 * argument is accepted but not kept.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;

import java.util.Hashtable;
import java.util.Set;

public class ProcessNavBusConnectionStruct {
        /**
         * @param blp not stored
         * @param iExtensions
         * @param iAttributes
         */
        public ProcessNavBusConnectionStruct(IBLParameters blp, Set<String> iExtensions, Hashtable<IPLMDictionaryPublicAttributeItf,Object> iAttributes) {
            super();
            // Keeps the caller's Set and Hashtable themselves, not copies, so changes through
            // either reference are seen by both sides.
            this.iExtensions = iExtensions;
            this.iAttributes = iAttributes;
        }
        private Set<String> iExtensions;
        private Hashtable<IPLMDictionaryPublicAttributeItf,Object> iAttributes;

        /**
         * @return the extensions
         */
        public Set<String> getiExtensions() {
            return this.iExtensions;
        }
        /**
         * @param iExtensions the extensions to set
         */
        public void setiExtensions(Set<String> iExtensions) {
            this.iExtensions = iExtensions;
        }
        
        /**
         * @return the attributes
         */
        public Hashtable<IPLMDictionaryPublicAttributeItf,Object> getiAttributes() {
            // Returns the held Hashtable itself; being a Hashtable, it throws NullPointerException
            // when given a null key or value.
            return this.iAttributes;
        }
        /**
         * @param iAttributes the attributes to set
         */
        public void setiAttributes(Hashtable<IPLMDictionaryPublicAttributeItf,Object> iAttributes) {
            this.iAttributes = iAttributes;
        }
    }
