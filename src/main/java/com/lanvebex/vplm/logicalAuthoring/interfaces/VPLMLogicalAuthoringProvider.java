package com.lanvebex.vplm.logicalAuthoring.interfaces;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMAttributesManagement;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMLifecycleOperations;

/**
 * API to return VPLM logical modelers interface.
 * 
 *
 */
public final class VPLMLogicalAuthoringProvider {

   /**
    * VPLM modeler session.
    */
   private PLMCoreModelerSession m_modelerSession;

   /**
    * VPLM modeler authoring ID.
    */
   private static final String m_authoringModeler                = "com.lanvebex.vplm.logicalAuthoring.implementation.VPLMLogicalAuthoring";

   /**
    * VPLM lifecycle services ID.
    */
   private static final String m_authoringLifecycleServices         = "com.lanvebex.vplm.logicalAuthoring.implementation.VPLMLogicalAuthoring";


   /**
    * Constructor.
    * @param modelerSession  : VPLM modeler session.
    */
   public VPLMLogicalAuthoringProvider(PLMCoreModelerSession modelerSession) {
      // The session is stored without a check. A null session only fails later, at getModeler, and
      // that failure comes back wrapped in PLMxModelerException.
      m_modelerSession = modelerSession;
   }

   /**
    * Get PLMCORE authoring session with the associated parent modeler session.
    * @return PLMCORE authoring session.
    * @throws PLMxModelerException customized exception to be used in case of internal VPLM error. 
    */
   public IVPLMLogicalAuthoring getAutoringServices() throws PLMxModelerException {
      try {
         // Every failure becomes a PLMxModelerException with the cause kept. This includes a
         // ClassCastException when the loaded modeler does not implement IVPLMLogicalAuthoring.
         return (IVPLMLogicalAuthoring)m_modelerSession.getModeler(m_authoringModeler);
      }
      catch (Exception e) {
         throw new PLMxModelerException(e,"VPLMLogicalAuthoringProvider","Get authoring services interface failed.");
      }
   }

   /**
    * Get PLMCORE attributes management services session with the associated parent modeler session.
    * @return PLMCORE attributes management services session.
    * @throws PLMxModelerException customized exception to be used in case of internal VPLM error. 
    */
   public IVPLMAttributesManagement getAttributesManagementServices() throws PLMxModelerException {
      try {
         // This lookup uses the authoring modeler ID, so the same implementation class must also
         // implement IVPLMAttributesManagement, or the cast fails.
         return (IVPLMAttributesManagement)m_modelerSession.getModeler(m_authoringModeler);
      }
      catch (Exception e) {
         throw new PLMxModelerException(e,"VPLMLogicalAuthoringProvider","Get attributes management services interface failed.");
      }
   }


   /**
    * Get PLMCORE lifecycle services with the associated parent modeler session.
    * @return PLMCORE lifecycle services.
    * @throws PLMxModelerException customized exception to be used in case of internal VPLM error. 
    */
   public IVPLMLifecycleOperations getLifecycleServices() throws PLMxModelerException {
      try {
         // m_authoringLifecycleServices holds the same class name as m_authoringModeler. That
         // implementation must therefore also implement IVPLMLifecycleOperations.
         return (IVPLMLifecycleOperations)m_modelerSession.getModeler(m_authoringLifecycleServices);
      }
      catch (Exception e) {
         throw new PLMxModelerException(e,"VPLMLogicalAuthoringProvider","Get lifecycle services interface failed.");
      }
   }
}
