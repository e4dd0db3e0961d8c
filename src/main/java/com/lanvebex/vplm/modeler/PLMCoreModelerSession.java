package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.interfaces.IPLMActionIdentifier;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.service.PLMKeyServices;
import com.lanvebex.vplm.modeler.service.PLMSessionIDService;
import com.lanvebex.vplm.provider.PLMxContextServices;
import com.lanvebex.vplm.provider.PLMxWContext;
import com.lanvebex.vplm.provider.exception.PLMxException;
import com.lanvebex.vplm.transaction.PLMxTransactionParameter;

import java.util.Hashtable;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * The class PLMCoreModelerSession<br>
 * This class manages session of access to PLMCoreModeler data and objects.<br> 
 * A PLMCoreModelerSession can be open and close.<br>
 * It manages also a commit or flush of transaction done inside the session.<br>
 * A session has to be closed after having being opened.<br>
 * The class PLMCoreModelerSession has also to be used to get object access to really 
 * perform actions on PLMCoreModeler.<br>
 * 
 */
final public class PLMCoreModelerSession
{
  // Attributs
  private String _keyAccess = null;
  private Hashtable packageImpl;

  private String _sessionID = null;

  private final XLogger _log = XLoggerFactory.getXLogger(getClass()); 

  //----------------------------------------------------------------------------------
  // Public Methods
  //----------------------------------------------------------------------------------

  /**
   * This method constructs a PLMCoreModelerSession
   * @param keyAccess access key 
   * @return  instance of the PLMCoreModelerSession
   */
  public static PLMCoreModelerSession getPLMCoreModelerSession(String keyAccess)
  {
    PLMCoreModelerSession plmCoreModelerSession = new PLMCoreModelerSession(keyAccess);
    return plmCoreModelerSession;
  }

  /**
   * This method constructs a PLMCoreModelerSession.<br>
   * If the session is closed with a commit/flush, the context is updated with the 
   * PLM instances created or updated inside the session.<br>
   * @param userName   A name to log
   * @param password   The PLM password 
   * @param vault      The chosen vault
   * @return  instance of the PLMCoreModelerSession
   */
  public static PLMCoreModelerSession getPLMCoreModelerSession(String userName, String password, String vault)
  {
    // The host is fixed to localhost for keys built from user name, password and vault.
    String keyAccess = PLMKeyServices.getPLMKeyAccess(userName, password, "localhost", vault, 1);
    PLMCoreModelerSession plmCoreModelerSession = new PLMCoreModelerSession(keyAccess);
    return plmCoreModelerSession;
  }

  /**
   * Constructor.<br>
   * Set the key access to be used.<br>
   * @param p_sKeyAccess Key access to be used
   */
  PLMCoreModelerSession(String p_sKeyAccess)
  {
    // The key is not validated here; openSession and getContext validate it before use.
    _keyAccess = p_sKeyAccess;
  }
  
  /**
   * Creates a new session from a given context.<br>
   * @param context Initial context of the session.
 * @throws PLMxModelerException 
   */
  public static PLMCoreModelerSession getPLMCoreModelerSessionFromContext(Context context) throws PLMxModelerException
  {
    PLMCoreModelerSession instance = null;
    if(context!=null) {
      try {
      // The context is registered with the session manager, and the key it returns becomes this
      // session's key access. A null context yields a null session, not an exception.
      String keyAccess = PLMSessionManager.getPLMSessionManager().registerContext(context);
      instance = PLMCoreModelerSession.getPLMCoreModelerSession(keyAccess);
      }
      catch (PLMxException e) {
        throw new PLMxModelerException(e,"PLMCoreModelerSession","ErrorGetPLMCoreModelerSession001");
      }
    }
    return instance;
  }

  /**
   * This method opens the session.<br>
   * An access key must have been set before.<br>
   * They need to be closed.<br>
   * @throws Exception
   */
  public void openSession() throws Exception
  {
    if (_keyAccess == null)
    {
      throw new Exception("No PLMKeyAccess or VPLM Context initialized");
    }

    if ( _keyAccess != null && !PLMKeyServices.validatePLMKeyAccess(_keyAccess))
    {
      throw new Exception("PLMKeyAccess is not valid");
    }

    // This runs only after the key has passed validation and before the session ID is registered.
    PLMCoreModelerServices.initSeagull();
    
    PLMSessionIDService sessionIdService = new PLMSessionIDService();
    // Each openSession call generates a new session ID. Modeler access, commit, flush and the
    // transaction parameters are all keyed by it.
    _sessionID = sessionIdService.toString();
    PLMSessionManager.getPLMSessionManager().registerSession(_sessionID);
  }

  /**
   * This method returns the context associated to the current session.
   * @return  <b>matrix.db.Context</b>, or null if it could not be retrieved
   * @throws Exception
   */
  public Context getContext() throws Exception
  {
    if (_keyAccess == null)
    {
      throw new Exception("No PLMKeyAccess or VPLM Context initialized");
    }

    if ( _keyAccess != null && !PLMKeyServices.validatePLMKeyAccess(_keyAccess))
    {
      throw new Exception("PLMKeyAccess is not valid");
    }

    Context context = null;
    // Contexts registered by getPLMCoreModelerSessionFromContext are looked up first. Otherwise
    // the context is derived from the key. Failures are only logged, and null is returned instead
    // of an exception.
    PLMxWContext wContext = PLMSessionManager.getPLMSessionManager().getRegisteredContext(_keyAccess); 

    if (null == wContext) 
    {
      _log.debug("PLMCoreModelerSession - Working Context could not be retrieved from PLMSessionManager");
      
      try 
      { wContext = PLMxContextServices.getContextFromPLMKey(_keyAccess); }
      catch (PLMxException e) 
      { _log.catching(e); }

      if (null == wContext) 
      { _log.debug("PLMCoreModelerSession - Working Context could not be retrieved from PLMxContextServices"); }
    }
    if (null != wContext)
    {
      context = wContext.getContext();
      if (context == null)
      { _log.debug("PLMCoreModelerSession - Context could not be retrieved"); }
    }

    return context;
  }

  /**
   * This method allows to access to PLMxAccess with the connection protocol of the session.<br>
   * @return com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess
   * @throws Exception
   */
  public IPLMxCoreAccess getVPLMAccess() throws Exception
  {
    // An open session is checked before the key access, so a closed session always reports
    // "Session is closed".
    if (_sessionID==null)
    {
      throw new Exception("Session is closed");
    }
    else
    {
      PLMCoreAccess plmAccess = new PLMCoreAccess();
      if (_keyAccess!=null)
      {
        plmAccess.setModelerKeyAccess(_keyAccess);
      }
      else
      {
        throw new Exception("Impossible to access to the modeler from a context");
      }
      return plmAccess;
    }
  }

  /**
   * This method accesses to data for an opened session.
   * @param packageName  Name of the application package reference of data
   * @return  IPLMCoreAbstractModeler
   */
  public IPLMCoreAbstractModeler getModeler(String packageName) throws Exception
  {
    PLMCoreAbstractModeler modelerBase = null;
    if (_sessionID==null)
    {
      throw new Exception("Session is closed");
    }
    else
    {
      if(packageImpl == null)
      {
    	  // The map is created on the first getModeler call and kept for the life of this object.
    	  // closeSession does not clear it.
    	  packageImpl = new Hashtable(3); 
      }

      modelerBase = PLMCoreModelerServices.getModeler(_sessionID,packageImpl, packageName);

      if (_keyAccess!=null)
      {
    	  modelerBase.setModelerKeyAccess(_keyAccess);
    	  
    	  // Store the association between modeler and package name
    	  String modelerPackageName = modelerBase.getModelerPackageName();
    	  // The map key is the modeler's own package name and the value is the name requested. The
    	  // map is handed back to PLMCoreModelerServices.getModeler on every later call in this
    	  // session.
    	  packageImpl.put(modelerPackageName, packageName);
      }
      else
      {
        throw new Exception("Impossible to access to the modeler from a context");
      }
    }
    return modelerBase;  
  }

  /**
   * This method closes or reinitialize data changes.
   * @param closeAllModelers  True closes data changes, False reinitialize them
   */
  public void closeSession(boolean closeAllModelers) throws PLMxModelerException
  {
    // verify if session open
    if ( _sessionID==null)
    {
      throw new PLMxModelerException("PLMCoreModelerSessionClose", "SessionClose_Error01");
    }
    else
    {
      try
      {
        PLMSessionManager.getPLMSessionManager().unregisterSession(_sessionID, closeAllModelers);
        // Both the session ID and the key access are passed to unregisterSession with the same
        // flag. If the first call throws, the second is never attempted, and either failure
        // surfaces as SessionClose_Error02.
        PLMSessionManager.getPLMSessionManager().unregisterSession(_keyAccess,closeAllModelers);
        _sessionID = null;
      }
      catch (PLMxException e)
      {
        throw new PLMxModelerException(e, "PLMCoreModelerSessionClose", "SessionClose_Error02");
      }
    }    
  }

  /**
   * This method commits data changes of the session, and optionally closes it.
   */
  public CommitReport commitSession(boolean closeSession) throws PLMxModelerException
  {
    // Data to be returned : the commit report
    CommitReport report = null;
    if ( _sessionID==null)
    {
      throw new PLMxModelerException("PLMCoreModelerSessionCommit", "SessionCommit_Error01");
    }
    // commit
    else
    {
      try
      {
        PLMSessionManager sessionManager = PLMSessionManager.getPLMSessionManager();
        if (_keyAccess!=null)
        {
          // Any action or workspace attached through setChangeAction or setCurrentWorkspace is
          // read here at commit time, so it must be attached before this call.
          report = sessionManager.commitSession(_sessionID,_keyAccess, sessionManager.retrieveTransactionParameters(_sessionID));
        }
        else
        {
          throw new PLMxModelerException("PLMCoreModelerSessionCommit", "SessionCommit_Error02");
        }
      }
      catch (PLMxException e)
      {
        throw new PLMxModelerException(e, "PLMCoreModelerSessionCommit", "SessionCommit_Error03");
      }

      if (closeSession)
      {
        // The session is closed only after the commit succeeds. If the commit throws, the session
        // stays open. Closing passes true, so data changes are closed rather than reinitialized.
        closeSession(true);
      }
    }    
    return report;  
  }

  /**
   * This method flushes data changes of the session.
   */
  public CommitReport flushSession() throws PLMxModelerException
  {
    // Data to returned : the commit Report
    CommitReport returnReport = null;
    // verify if session open
    if ( _sessionID==null)
    {
      throw new PLMxModelerException("PLMCoreModelerSessionFlush", "SessionFlush_Error01");
    }
    else
    {
      // Save data
      try
      {
        if (_keyAccess!=null)
        {
          if (PLMKeyServices.isManaged(_keyAccess))
          {
            PLMSessionManager sessionManager = PLMSessionManager.getPLMSessionManager();
            // Flush uses the same transaction parameters as commit, but only a key in managed mode
            // may flush.
            returnReport = sessionManager.flushSession(_sessionID,_keyAccess, sessionManager.retrieveTransactionParameters(_sessionID));
          }
          else
          {
            throw new PLMxModelerException("PLMCoreModelerSessionFlush", "Session is not in managed mode");
          }
        }
        else
        {
          throw new PLMxModelerException("PLMCoreModelerSessionFlush", "SessionFlush_Error02");
        }
      }
      catch (PLMxException e)
      {
        throw new PLMxModelerException(e, "PLMCoreModelerSessionFlush", "SessionFlush_Error03");
      }
    }    
    return returnReport;
  }

  /**
   * This method allows you to define the action currently being performed during 
   * a modelling session.
   * @param action  Current action performed
   * @param actionOrigin  Origin of the action
   */
  public void setChangeAction(IPLMActionIdentifier action, String actionOrigin) throws PLMxModelerException
  {
    if (action!=null && actionOrigin!=null)
    {
      PLMSessionManager sessionManager = PLMSessionManager.getPLMSessionManager();
      // Parameters are keyed by _sessionID, so call this after openSession has assigned it.
      PLMxTransactionParameter parameters = sessionManager.retrieveTransactionParameters(_sessionID);
      PLMxTransactionParameter newParameters = null;
      // There is no parameters currently set
      if (parameters==null)
      {
        // Set the new parameters
        newParameters = new PLMxTransactionParameter(action,actionOrigin);
      }
      else
      {
        // Update the parameters
        newParameters = new PLMxTransactionParameter(action,actionOrigin,parameters.getWorkspaceID());
      }
      sessionManager.attachTransactionParameters(_sessionID, newParameters);
    }
    else
    {
      throw new PLMxModelerException("PLMCoreModelerSession : setChangeAction","Invalid input parameters");
    }
  }

  /**
   * This method allows you to define the current workspace.<br>
   * The workspace defines the ID of the set of teams on which the session is currently 
   * performed.
   * @param workspace   Current workspace
   */
  public void setCurrentWorkspace(String workspace)
  {
    PLMSessionManager sessionManager = PLMSessionManager.getPLMSessionManager();
    PLMxTransactionParameter parameters = sessionManager.retrieveTransactionParameters(_sessionID);

    if (parameters==null)
    {
      parameters = new PLMxTransactionParameter(workspace);
    }
    else
    {
      // Unlike setChangeAction, this updates the existing parameter object in place, so an action
      // already set is kept. The workspace itself is not checked for null.
      parameters.setWorkspaceID(workspace);
    }

    sessionManager.attachTransactionParameters(_sessionID, parameters);
  }

  /**
   * Allows to reset the Action and the workspace of the Session 
   */
  public void resetTransactionParameters()
  {
    PLMSessionManager sessionManager = PLMSessionManager.getPLMSessionManager();
    // Attaching null clears both action and workspace. The next setChangeAction or
    // setCurrentWorkspace then starts from fresh parameters.
    sessionManager.attachTransactionParameters(_sessionID, null);
  }

}
