package com.lanvebex.vplm.fctProcessNav.implementation;

import com.lanvebex.vplm.PPRBase.implementation.VPLMPPRBase;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessNav;
import com.lanvebex.vplm.modeler.PLMxFctProcessSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

/**
 * Expand entry points for this modeler. Every overload returns null when the start object is not a
 * functional model or when a caught expansion failure occurs.
 */
public class VPLMFctProcessNav extends VPLMPPRBase implements IVPLMFctProcessNav, IPLMCoreExpand
{
        
        /*
        ** Standard Methods
        */
        protected IPLMSecurityToken getSecurityToken()  { return PLMxFctProcessSecurityToken.token;  }
        public String getModelerPackageName() { return "VPLMFctProcessNav"; } 
        public String getModelerName() {return "VPLMFctProcessNav"; }

        // EXPAND
        public PLMxJExpandSet expand(String objectId, IPLMExpandFilter[] filters, int level, int direction)
        {
                PLMxJExpandSet expandResult = null;
                try {
                        // Every exception, including one from the unguarded type cut, is printed
                        // here and becomes a null result.
                        expandResult = expand(objectId, null, filters, level, direction);    // no attribute names
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                }
                
                return expandResult;
        }

        public PLMxJExpandSet expand(String objectId, String[] attributesName, IPLMExpandFilter[] filters, int level, int direction) throws Exception
        {
                PLMxJExpandSet expandSet = null;
                
                // Identify the type of the start object
                String typestart = PLMIDAnalyser.getTypeName(objectId);
                // The type cut sits outside the try, so a type name with no "/" throws
                // StringIndexOutOfBoundsException to the caller instead of yielding null.
                typestart = typestart.substring(0, typestart.indexOf("/"));                // output type. e.g., DELFmiFunctionalModel/DELFmiFunctionalModel.1 output type = DELFmiFunctionalModel
                String filterType = "DELFmiFunctionalModel";                                // to control if the expand input type is DELFmiFunctionalModel or its specializations.

                try
                {
                        // A start type that is neither DELFmiFunctionalModel nor one of its
                        // specializations is not expanded. The caller gets null, the same value it
                        // gets after a caught failure.
                        if (!PLMDictionaryServices.isSpecializationOf(getContext(), typestart, filterType))
                        {
                                return expandSet;
                        }
                        expandSet = internalExpand(objectId, attributesName, filters, level, direction);
                }
                catch (Exception e1)
                {
                        e1.printStackTrace();
                }
                return expandSet;
        }

        public PLMxJExpandSet expand(String objectId, int level, int direction)
        {
                PLMxJExpandSet expandSet = null;
                
                // Identify the type of the start object
                String typestart = PLMIDAnalyser.getTypeName(objectId);
                // This cut is also outside the try, and this method declares no checked
                // exceptions, so a missing "/" escapes as an unchecked exception.
                typestart = typestart.substring(0, typestart.indexOf("/"));                // output type. e.g., DELFmiFunctionalModel/DELFmiFunctionalModel.1 output type = DELFmiFunctionalModel
                String filterType = "DELFmiFunctionalModel";                                // to control if the expand input type is DELFmiFunctionalModel or its specializations.

                try {
                        if (!PLMDictionaryServices.isSpecializationOf(getContext(), typestart, filterType))
                        {
                                return expandSet;
                        }
                        // Failures inside the expansion are printed and leave the result null.
                        expandSet = internalExpand(objectId, level, direction);
                }
                catch (Exception e2)
                {
                        e2.printStackTrace();
                }
                return expandSet;
        }

        
        // Attributes
        private  PLMxReferenceEntity            _fatherRef;                    // reference to the father
        private  String                                _fatherRefPLMID;            // PLM ID of the father, of type String
        protected String                    _MfgProcessAlternateType = "MfgProcessAlternate";        // Type MfgProcessAlternate

}
