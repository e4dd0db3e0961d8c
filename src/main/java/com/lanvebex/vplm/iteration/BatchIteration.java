/*
 * Runs the iteration-cleaning batch as a standalone program: main builds an instance, globalRun
 * calls init then process, and the exit status is the code held in _rc. init parses arguments,
 * connects a Context, fills missing p, q and n from server storage, validates them, and pushes a
 * user-agent context when the user lacks admin access. process runs the flushing, packing and
 * keeping passes of one Processor in that order, each writing its own report in a shared
 * ReportSet. On every path globalRun's finally disconnects and then pops any pushed agent context.
 */
package com.lanvebex.vplm.iteration;

import com.lanvebex.vplmsecurity.PLMSecurityManager;
import com.lanvebex.vplmsecurity.util.PLMUtil;
import com.matrixone.util.ActiveFeatures;

import java.util.concurrent.TimeoutException;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
* Class that clean existing items iterations
*/

// Main class
public class BatchIteration
{
  /**
   * Exit codes passed to System.exit by main; the literals 19, 21 and 75 are also set directly
   * further down.
   */
  public static final int    INVALID_ARG_NUMBER       = 100;
  public static final int    UNEXPECTED_ERROR         = 101;
  public static final int    CONNECTION_EXCEPTION     = 103;
  public static final int    LOGIN_FAILED             = 105;
  public static final int    PING_FAILED              = 106;
  public static final int    MAX_TIME_REACHED         = 107;

  /**
   * _bParam and _context stay null until init runs; process and the application check in globalRun
   * rely on init having set both.
   */
  private BatchIterationParam  _bParam                = null;
  private Context              _context               = null;
  /**
   * _scm and _isUserAgentPushed together tell releasePolicy whether there is an agent context
   * pushed by initPolicy to pop.
   */
  private PLMSecurityManager   _scm                   = null;
  boolean                      _isUserAgentPushed     = false;
  /**
   * The last code set wins and 0 means success; some paths set a code only while it is still 0, so
   * an earlier code is kept.
   */
  public int                 _rc                      = 0;
  /**
   * Default logger until init replaces it with one at the parsed verbosity, so globalRun can still
   * log if argument parsing throws.
   */
  private Logger _logger = new Logger(0);

  /**
  * Get the return code.
  * @return RC
  */
  public int getRc() { return _rc; }

  /**
  * Set the return code as soon as another happen.<br>
  * The status of this return code is to be evaluate at the end.
  * That is to say that a method can call twice this method but only
  * the final RC will be kept.
  *
  * @param rc
  *    RC as an integer
  */
  public void setRc(int rc) { this._rc = rc; }

  /**
  * Execute the start phase of the process
  * - readcmdline arguments
  * - build and connect a context
  *
  * @param [] args
  * @exception BatchIterationException
  * @exception MatrixException
  */
  public void init(String [] args)
  throws BatchIterationException, MatrixException
  {
    // A non-numeric value for a numeric option throws NumberFormatException here, which globalRun
    // reports as UNEXPECTED_ERROR.
    _bParam = new BatchIterationParam(args);
    _logger = new Logger(_bParam.getVerbosityLevel());

    _logger.log(0, "init beginning.");
    _logger.log(0, "init connection: "+_bParam.connectionParamsToString());

    // Connection arguments are checked before connecting, but cleaning arguments only after
    // Connect, because missing p, q and n are read through the live context.
    _bParam.checkConnectionArgIntegrity();

    Connect();

    _bParam.fillMissingCleaningParameters(_context);
    _logger.log(0, "init cleaning params: "+_bParam.cleaningParamsToString());
    _bParam.checkCleaninArgIntegrity();

    // Runs last so the admin check acts on a connected context; if it throws, _isUserAgentPushed
    // stays false and releasePolicy pops nothing.
    initPolicy();
  }

  /**
  * Execute the loop through the objects to find their iterations.
  * - Check that the iteration is OK
  * - delete from the database if criterias matches
  *
  * @return always true
  * @exception MatrixException
  * @exception TimeoutException
  */
  public boolean process() throws MatrixException, TimeoutException
  {
     // A null policy (no -policy given) runs all three passes; a named policy runs only its own
     // pass.
     BatchIterationPolicyEnum.PolicyIteration policy=_bParam.getPolicy().getPolicy();
      ReportSet rs = new ReportSet(_bParam);
      rs.start();
      // try-with-resources closes the Processor even on timeout; a TimeoutException from any pass
      // skips the passes after it.
      try (Processor processor = new Processor(_context, _bParam.getPeriod(), ActiveFeatures.isIterationODTMode, _logger, _bParam.getNow(), _bParam.isSimulation(), _bParam.getCommitPeriod(), _bParam.getEndTime())) {
          if (policy == null || policy == BatchIterationPolicyEnum.PolicyIteration.flushing) {
              processor.runFlushing(_bParam.getQ(), rs.newReport("Flushing"));
          }
          if (policy == null || policy == BatchIterationPolicyEnum.PolicyIteration.packing) {
              processor.runPacking(_bParam.getP(), _bParam.getQ(), rs.newReport("Packing"));
          }
          if (policy == null || policy == BatchIterationPolicyEnum.PolicyIteration.keeping) {
              processor.runKeeping(_bParam.getP(), _bParam.getN(), rs.newReport("Keeping"));
          }
          // A pass can fail without throwing; isSuccessful reports that and the code becomes
          // UNEXPECTED_ERROR.
          if (!processor.isSuccessful()) {
              setRc(UNEXPECTED_ERROR);
          }
      } catch (TimeoutException te) {
          _logger.error(":   ===========================================================");
          _logger.error(":   ERROR: The Batch was stopped for taking too much time");
          _logger.error(":   -----------------------------------------------------------");

          setRc(MAX_TIME_REACHED);

          return true;
      } finally {
          // Reports are closed and logged on every exit path, including timeout and other
          // exceptions.
          rs.end();
          _logger.log(0, rs.toString());
      }

      return true;
  }

  /**
  * Execute the terminate phase of the process
  *
  * @return always true
  */
  public boolean ended()
  {
    boolean status = true;

    return (status);
  }

  /**
  * Main class's static function
  *
  * @param [] args
  */
  public static void main(String [] args)
  {
    BatchIteration iteration = new BatchIteration();
    iteration.globalRun(args);
    // The exit status is whatever code the run left in _rc, 0 when nothing set one.
    System.exit(iteration.getRc());
  }
  /**
  * Initialize, run the process and always disconnect and release the admin context.
  *
  * @param [] args
  */
  private void globalRun(String [] args)
  { 
  try
    {
      init(args);

      // A context whose application is not "VPLM" sets 21 if no code is set yet and throws; the
      // general handler below then replaces it with UNEXPECTED_ERROR.
      if (false == _context.getApplication().equals("VPLM"))
      {
        if (getRc() == 0)         setRc(21);
        BatchIterationException e = new BatchIterationException("Not an ADMIN Context !!!");
        _logger.logException(e);
        throw e;
      } 
      process();
    } 
    catch (BatchIterationInvalidArgException e)
    {
      _logger.error(":   ===========================================================");
      _logger.error(":   ERROR: BatchIterationInvalidArgException: <"+e.getMessage()+">");
      _logger.error(":   -----------------------------------------------------------");
      _logger.logException(e);
      _logger.error(":   ===========================================================");
      BatchIterationParam.usage();
      setRc(INVALID_ARG_NUMBER);
    }
    catch (Exception e)
    {
      _logger.error(":   ===========================================================");
      _logger.error(":   ERROR: Exception: <"+e.getMessage()+">");
      _logger.error(":   -----------------------------------------------------------");
      _logger.logException(e);
      _logger.error(":   ===========================================================");
      setRc(UNEXPECTED_ERROR);
    }
    finally
    {
      // Disconnect and releasePolicy each have their own try, so a failure in one still lets the
      // other run; their exceptions are only logged and leave the code unchanged.
      try
      {
        Disconnect();
      }
      catch (Exception e)
      {
        _logger.logException(e);
      }
      try
      {
        releasePolicy();
      }
      catch (Exception e)
      {
        _logger.logException(e);
      }

      _logger.log(0, "main ended.");
    }
    
  }

  /*
  Connect with VPLM creating context
  */
  private void Connect() throws BatchIterationException {
      // With an authentication file the password is not set and connect is given the file path;
      // otherwise the password argument is set first. A security context is turned into a role
      // before connecting.
      try {
          String serverURL = _bParam.getServerURL();
          String appli = _bParam.getAppli();
          String user = _bParam.getUser();
          boolean fileAuth = _bParam.isFileAuth();
          String securitycontext = _bParam.getSecuritycontext();
          // Creation context
          _context = new Context(serverURL);
          _context.setApplication(appli);
          _context.setUser(user);
          if (securitycontext != null) {
              String role = PLMUtil.ContextToM1Role(securitycontext);
              _context.setRole(role);
          }
          if (fileAuth) {
              String authFile = _bParam.getFileAuth();
              _context.connect(authFile);
          } else {
              String pwd = _bParam.getPwd();
              _context.setPassword(pwd);
              _context.connect();
          }
          // A connect that does not throw can still leave an unusable context; this check sets 19
          // if no code is set yet and throws.
          if (false == _context.checkContext()) {
              _logger.log(1, "Connect context creation failed");
              if (getRc() == 0)
                  setRc(19);

              BatchIterationException e = new BatchIterationException("Context not usable");
              _logger.logException(e);
              throw e;
          }
          _logger.log(1, "Connect context creation successfuly");
      } catch (MatrixException me) {
          if (getRc() == 0)
              setRc(19);
          _logger.logException(me);
          throw new BatchIterationException(me.getMessage());
      }
  }

  /*
  Disconnect with VPLM
  */
  private void Disconnect() throws BatchIterationException
  {
    try
    {
      // Tolerates a null or unconnected context, as left when init fails before or during Connect.
      if ((null != _context) && (_context.isConnected()))
      {
          _context.setApplication("''");
          _context.shutdown();
          // Nulling the field stops a second call from shutting down again.
          _context = null;
      }
      _logger.log(1, "Disconnect OK");
    }
    catch (MatrixException me)
    {
      _logger.logException(me);
      throw new BatchIterationException(me.getMessage());
    }
  }

  /**
   * Requires an admin role (else code 75 and an exception); then, only when current access is not
   * already admin, pushes a user-agent context and records that for releasePolicy.
   */
  private void initPolicy() throws BatchIterationException, MatrixException
  {
    _scm = new PLMSecurityManager(_context);

    if (false == _scm.checkAdminRole(_context.getUser(), false))
    {
        _logger.error("###########################################################");
        _logger.error("# USER >"+_context.getUser()+"< HAS NO ADMIN RIGHT.");
        _logger.error("# AN ADMIN USER MUST HAVE A VPLMAdmin ROLE");
        _logger.error("# IN ORDER TO ACCESS TO ALL DATA.");
        _logger.error("###########################################################");
      setRc(75);
      BatchIterationException e = new BatchIterationException("USER HAS NO ADMIN ROLE ACCESS !!!");
      _logger.logException(e);
      throw e;
    }

    if (true == _scm.checkAdminAccess())
    {
      _logger.log(1, "user already admin");
    }
    else
    {
      _scm.pushUserAgentContext();
      _isUserAgentPushed = true;
      _logger.log(1, "initPolicy admin role creation successfuly");
    }
  }

  /**
   * Pops only a context this instance pushed; clearing the flag makes a repeated call do nothing.
   */
  private void releasePolicy() throws Exception
  {
    if ((_scm != null) && (_isUserAgentPushed))
    {
      _scm.popUserAgentContext();
      _isUserAgentPushed = false;
      _logger.log(1, "releasePolicy admin role release successfuly");
    }

  }
  
}
