/*
 * Provides navigation over functional and process data. The expand overloads read the start
 * object's type from its PLM ID and check it against the dictionary. Only DELFmiFunctionalModel or
 * its specializations are handed to internalExpand; any other type yields null. Implement-link
 * lookups go to a separate modeler fetched by class name. Alternate processes are found by
 * following outgoing relationships of one type and reopening their targets as entities.
 */
package com.lanvebex.vplm.fctProcessNav.implementation;

import com.lanvebex.vplm.PPRBase.implementation.VPLMPPRBase;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessImplementLinkNav;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessImplementLinkNav.implLinkNavPathMode;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessNav;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.PLMxFctProcessSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Relationship;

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
                        // Passes null attribute names to the five-argument overload. Any
                        // exception, including a type name without '/', is printed here, and the
                        // caller gets null.
                        expandResult = expand(objectId, null, filters, level, direction);    // no attribute names
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                }
                
                // Null means the start type was rejected or the expand failed; callers cannot tell
                // these apart.
                return expandResult;
        }

        public PLMxJExpandSet expand(String objectId, String[] attributesName, IPLMExpandFilter[] filters, int level, int direction) throws Exception
        {
                PLMxJExpandSet expandSet = null;
                
                // Identify the type of the start object
                String typestart = PLMIDAnalyser.getTypeName(objectId);
                // Keeps the text before the first '/', e.g.
                // "DELFmiFunctionalModel/DELFmiFunctionalModel.1" gives "DELFmiFunctionalModel".
                // With no '/', indexOf returns -1 and substring throws; this line is outside the
                // try, so that exception propagates.
                typestart = typestart.substring(0, typestart.indexOf("/"));                // output type. e.g., DELFmiFunctionalModel/DELFmiFunctionalModel.1 output type = DELFmiFunctionalModel
                String filterType = "DELFmiFunctionalModel";                                // to control if the expand input type is DELFmiFunctionalModel or its specializations.

                try
                {
                        // The dictionary check is what restricts expansion to functional models. A
                        // type that passes expands; any other type returns null without touching
                        // the data.
                        if (!PLMDictionaryServices.isSpecializationOf(getContext(), typestart, filterType))
                        {
                                return expandSet;
                        }
                        expandSet = internalExpand(objectId, attributesName, filters, level, direction);
                }
                catch (Exception e1)
                {
                        // Failures in the check or the expand are printed, not rethrown, so the
                        // method returns null in spite of its throws clause.
                        e1.printStackTrace();
                }
                return expandSet;
        }

        /**
         * Same type gate as above, but expands without attribute names or filters. Parsing errors
         * escape as unchecked exceptions because they occur before the try.
         */
        public PLMxJExpandSet expand(String objectId, int level, int direction)
        {
                PLMxJExpandSet expandSet = null;
                
                // Identify the type of the start object
                String typestart = PLMIDAnalyser.getTypeName(objectId);
                typestart = typestart.substring(0, typestart.indexOf("/"));                // output type. e.g., DELFmiFunctionalModel/DELFmiFunctionalModel.1 output type = DELFmiFunctionalModel
                String filterType = "DELFmiFunctionalModel";                                // to control if the expand input type is DELFmiFunctionalModel or its specializations.

                try {
                        if (!PLMDictionaryServices.isSpecializationOf(getContext(), typestart, filterType))
                        {
                                return expandSet;
                        }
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
        /**
         * Compared with each outgoing relationship's type name in getAlternatesOfProcess. It is
         * protected and non-final, so a subclass can point the lookup at another relationship
         * type.
         */
        protected String                    _MfgProcessAlternateType = "MfgProcessAlternate";        // Type MfgProcessAlternate

        // Implement links, navigated by the implement-link modeler
        public PLMxEntityDef[] getImplementedObject(PLMxRefInstanceEntity[] iPath, boolean iComplete) throws Exception
        {
                PLMxEntityDef[][] paths = getImplementedObjects(iPath, iComplete);
                // Keeps only the first path returned by the implement-link modeler. A null result
                // passes through as null.
                return paths == null ? null : paths[0];
        }

        public PLMxEntityDef[][] getImplementedObjects(PLMxReferenceEntity iReference, boolean iComplete) throws Exception
        {
                // Wraps the single reference as a one-element path. The implement-link modeler
                // then navigates from that reference alone.
                return getImplementedObjects(new PLMxEntityDef[] { iReference }, iComplete);
        }

        private PLMxEntityDef[][] getImplementedObjects(PLMxEntityDef[] iPath, boolean iComplete) throws Exception
        {
                // Obtains the modeler by its fully qualified implementation class name and casts
                // it to the navigation interface.
                IVPLMFctProcessImplementLinkNav implLinkNav = (IVPLMFctProcessImplementLinkNav) getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessImplementLinkNav");
                // True asks for complete paths to the implemented objects; false asks only for the
                // leaf objects.
                return implLinkNav.getImplemented(iComplete ? implLinkNavPathMode.complete : implLinkNavPathMode.leaf, iPath);
        }

        /** The process references this one is linked to by alternate relationships (from it). */
        public PLMxReferenceEntity[] getAlternatesOfProcess(PLMxReferenceEntity iReference) throws PLMxModelerException
        {
                try {
                        // The PLM identifier is converted to a physical id, which is what
                        // BusinessObject is opened with.
                        BusinessObject bus = new BusinessObject(PLMIDService.convertToPLMID(iReference.getPLMIdentifier()).getPid());
                        List<String> m1IDs = new ArrayList<String>();
                        // Only relationships leaving this object are scanned. The id of the object
                        // at the "to" end is kept when the type matches.
                        for (Relationship rel : bus.getFromRelationship(getContext()))
                                if (_MfgProcessAlternateType.equals(rel.getTypeName()))
                                        m1IDs.add(rel.getTo().getObjectId());
                        // With no matches, conversion is skipped and the result is an empty array,
                        // not null.
                        String[] plmIDs = m1IDs.isEmpty() ? new String[0] : M1ID2PLMID(m1IDs);
                        PLMxReferenceEntity[] alternates = new PLMxReferenceEntity[plmIDs.length];
                        for (int i = 0; i < plmIDs.length; i++)
                                alternates[i] = (PLMxReferenceEntity) openEntity(plmIDs[i]);
                        return alternates;
                }
                catch (Exception e)
                {
                        // Any failure, including a failed cast, is rethrown with only the original
                        // message, not the cause.
                        throw new PLMxModelerException("[VPLMFctProcessNav::getAlternatesOfProcess]", e.getMessage());
                }
        }

        public String[] getPLMObjectIdentifiers(List m1IDs) throws Exception
        {
                // Exposes M1ID2PLMID for callers outside the class; the raw list is passed through
                // unchanged.
                return M1ID2PLMID(m1IDs);
        }

}
