/*
 * Parses the batch command line into connection settings and cleaning settings (p, q, n, policy,
 * period, simulation, commit period, time limit) and validates them in two steps. The constructor
 * only stores values: checkConnectionArgIntegrity runs before connecting, while
 * fillMissingCleaningParameters must run before checkCleaninArgIntegrity and the p, q and n
 * getters, since those unbox Integer fields that stay null until an option or server storage fills
 * them. The string builders produce log text with the password masked.
 */
package com.lanvebex.vplm.iteration;

import com.matrixone.vplm.iteration.ParamStorageAccessor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * class  for cleaning tools command like
 * 
 *    java -jar ItemIterationBatch.java -p {p-val} -q {q-val} -n {n-val} [options]

 * where
 *
 * java                 is the java executable to use
 * -jar                 is the usual java argument to run a jar
 * -p / -q / -n         are described below
 *
 * and following options
 *
 * -user                : PLM user
 * -password            : PLM password user
 * -policy              : iteration flushing | ...
 *
 * -serverURL           : vplm server URL
 *
 * -v                   : verbose mode
 * -h / -help / -?      : this help
 * -simul               : simulation mode
 *
 * one could alternativley
 * -authenticationfile  : file path where matrix pwd identificator is stored
 * -securityContext     : security context
 *  
 */
public class BatchIterationParam
{
  /**
   * Connection options; each stays null when its flag is absent.
   */
  private String                       _pUser                  = null;
  private String                       _pPwd                   = null;
  private String                       _pSecuritycontext       = null;
  private String                       _authenticationFile     = null;
  private String   			_pServerURL             = null;
  private String			_appli                  = null;
  private int                          _verbosityLvl           = 0;
  /**
   * _endTime is an absolute deadline in epoch milliseconds, 0 when -maxTime is absent; _maxTime
   * keeps the raw value given for logging.
   */
  private long                         _endTime                = 0;
  private int                          _maxTime                = 0;
  private long                         _currentDateMS          = 0;


  
  /**
   * Passed to the Processor in milliseconds; the constructor sets it to one day (86400000) before
   * parsing, so -period overrides that default.
   */
  private long                         _pPeriod                = 0; /*0*/  /*no period*/
  		/**
  		 * Boxed so that null means "not given", letting fillMissingCleaningParameters tell absent
  		 * values from supplied ones.
  		 */
  		private Integer              _pQValueDay             = null; /* q value expressed in days */
  		private Integer                      _pPValueDay             = null; /* p value expressed in days */
  		private Integer                     _pNValue                = null; /* n value */
  BatchIterationPolicyEnum             _pPolicy                = null;
    /**
     * Static reader used only to prove the authentication file can be opened; it is shared across
     * all instances.
     */
    private static BufferedReader      _inputAuthenticationReader = null;
    /**
     * -1 means no -now was given; getNow then fixes the current time on its first call and returns
     * that same value afterwards.
     */
    long   _now                        = -1L;
    private boolean                     _isSimulation           = false;
    private int                         _commitPeriod           = -1;      // If -1 => commit at the end
   

  public BatchIterationParam(String [] args)
  {
    _currentDateMS = System.currentTimeMillis();
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(_currentDateMS);

    String     localParam = null;
    StringBuffer commandLine = new StringBuffer();
    
    // The policy holder starts empty, so getPolicy() on it returns null until -policy is seen.
    _pPolicy = new BatchIterationPolicyEnum();
    
   _appli = new String("VPLM");
    _pPeriod = 86400000L; // one day in ms
    // Each value-taking option advances i to consume its value; if the flag is the last argument,
    // i passes the end and the option is ignored. Unknown arguments are skipped and a repeated
    // flag keeps its last value.
    for (int i = 0; i < args.length; i++)
    {
      String arg = args[i];
      if(arg!= null)
      {
       commandLine.append(arg);
       commandLine.append(" ");
      }
      if (arg.equals("-user"))
      {
        i++;
        if (i < args.length)
        {
           localParam = args[i];
           if(localParam != null)
             _pUser = localParam;
        }
      }
      else if (arg.equals("-password"))
      {
        i++;
        if (i < args.length)
        {
           localParam = args[i];

           if(localParam != null)
             _pPwd = localParam;
        }
      }
      else if (arg.equals("-securityContext"))
      {
        i++;
        if (i < args.length)
        {
           localParam = args[i];
           if(localParam != null)
             _pSecuritycontext = localParam;
        }
       }
      else if (arg.equals("-authenticationfile"))
      {
        i++;
        if (i < args.length)
        {
           localParam = args[i];
           if(localParam != null)
             _authenticationFile= localParam;
        }
       }
       
      else if (arg.equals("-serverURL"))
      {
        i++;
        if (i < args.length)
        {
           localParam = args[i];
           if(localParam != null)
             _pServerURL  = localParam;
        }
       }
      else if (arg.equals("-period"))
      {
        i++;
        if (i < args.length)
        {
           localParam = args[i];
           // Values of -period, -p, -q, -n, -now, -cp and -maxTime are parsed directly, so a
           // non-numeric value throws NumberFormatException out of the constructor.
           if(localParam != null)
             _pPeriod  = Long.parseLong(localParam);
        }
       }
      else if (arg.equals("-policy"))
      {
        i++;
        if (i < args.length)
        {
          localParam = args[i];
         
          if(localParam != null && _pPolicy != null) {
              _pPolicy.set(localParam);
          }
        }
      }
       else if (arg.equals("-p"))
      {
        i++;
        if (i < args.length)
        {
          localParam = args[i];
          if(localParam != null)
            _pPValueDay = Integer.parseInt(localParam);
        }
      }
       else if (arg.equals("-q"))
      {
        i++;
        if (i < args.length)
        {
          localParam = args[i];
          if(localParam != null)
            _pQValueDay = Integer.parseInt(localParam);
        }
      }
       else if (arg.equals("-n"))
      {
        i++;
        if (i < args.length)
        {
          localParam = args[i];
          if(localParam != null)
            _pNValue = Integer.parseInt(localParam);
        }
      }
      else if (arg.equals("-h") || arg.equals("-?") || arg.equals("-help"))
       {
          // Prints the help and exits the JVM with status 0 at once, so no later argument is
          // parsed.
          System.out.println(usage());
          System.exit(0);
        }
      else if (arg.equals("-v") || arg.equals("-verbose"))
       {
         _verbosityLvl = 2;
       }
      else if (arg.equals("-simul"))
       {
         // Simulation raises verbosity to at least 2, so -simul implies -v.
         _isSimulation=true;
         if(_verbosityLvl < 2)
        	 _verbosityLvl = 2;
       }   
      else if (arg.equals("-now"))
      {
        i++;
        if (i < args.length) {
            localParam = args[i];
            if(localParam != null) {
                _now = Long.parseLong(localParam);
            }
        }
      }
      else if (arg.equals("-cp"))
      {
        i++;
        if (i < args.length) {
            localParam = args[i];
            if(localParam != null)
                _commitPeriod = Integer.parseInt(localParam);
        }
      }
      else if (arg.equals("-maxTime"))
      {
        i++;
        if (i < args.length) {
            localParam = args[i];
            if (localParam != null) {
                _maxTime = Integer.parseInt(localParam);
                // The deadline is fixed at parse time, in seconds from now: -maxTime 600 at time T
                // gives T + 600 * 1000 = T + 600000 ms.
                setEndTime(Integer.parseInt(args[i]));
            }
         }
       }
    }
    
  }
  public long getNow() {
      if (_now < 0L) {
          _now = System.currentTimeMillis();
      }
      return _now;
  }
  public void setEndTime(int timeout) {
      _endTime = System.currentTimeMillis() + timeout*1000;
  }
  public long getEndTime() {
      return _endTime;
  }

/**
 * With no authentication file both -user and -password are required; with a non-empty file path,
 * only that the file opens is checked. -serverURL is always required, and a -policy text other
 * than flushing, packing or keeping is rejected.
 */
public void checkConnectionArgIntegrity() throws BatchIterationException
{
      	if ( _authenticationFile == null)
      	{
            if (_pUser  == null) throw new BatchIterationException("Invalid user parameters");
            if (_pPwd  == null) throw new BatchIterationException("Invalid pwd parameters");
        } 
        else 
    	{
           String filePwd = getFileAuth();
        	if ((null == filePwd) || (filePwd.length() <= 0)){
        	;
        	}
        	else      
        	    checkAuthenticationFile();
    	}
        if (_pServerURL  == null)  throw new BatchIterationException("invalid host parameters");
        if ((_pPolicy.getPolicy() != null) && (!_pPolicy.IsValidPolicy())) throw new BatchIterationException("invalid policy parameters:"+_pPolicy);
 }
 /**
  * Must follow fillMissingCleaningParameters; zero for p, q or n is rejected, and p may not exceed
  * q: p=30 with q=10 fails while p=10 with q=30 passes.
  */
 public void checkCleaninArgIntegrity() throws BatchIterationException
 {
        if (_pPValueDay == 0)  throw new BatchIterationException("invalid p parameters value:" +_pPValueDay +" days");
        if (_pQValueDay == 0)  throw new BatchIterationException("invalid q parameters:" +_pQValueDay +" days");
        if (_pNValue == 0)  throw new BatchIterationException("invalid iteration parameters value:" +_pNValue);
        if (_pPValueDay.intValue() > _pQValueDay.intValue()) {
            throw new BatchIterationException("invalid p and q parameters value. The p value must be less than q value");
        }
 }
 /**
  * Each missing value is read through a new ParamStorageAccessor on the given context; values from
  * the command line are kept.
  */
 public void fillMissingCleaningParameters(Context context) throws MatrixException {
     if (_pPValueDay == null) {
         _pPValueDay = Integer.valueOf(new ParamStorageAccessor(context).getP());
     }
     if (_pQValueDay == null) {
         _pQValueDay = Integer.valueOf(new ParamStorageAccessor(context).getQ());
     }
     if (_pNValue == null) {
         _pNValue = Integer.valueOf(new ParamStorageAccessor(context).getN());
     }
 }
 public String getUser() { return _pUser; }
 public String getPwd() { return _pPwd; }
 public String getSecuritycontext() { return _pSecuritycontext; }
 public String getFileAuth() { return _authenticationFile; }

 public String getServerURL() { return _pServerURL; }
 public String getAppli() {return _appli;}
 /**
  * These getters unbox the field, so call them only once fillMissingCleaningParameters has filled
  * it.
  */
 public int getN() { return _pNValue; }
 public int getP() { return _pPValueDay; }  // Already days
 public int getQ() { return _pQValueDay; }  // Already days
 public long getPeriod() { return _pPeriod; }
 public BatchIterationPolicyEnum getPolicy() {return _pPolicy;}
 public int getVerbosityLevel() { return _verbosityLvl; }
 public boolean isSimulation() {return _isSimulation ; }
 /**
  * True only for a non-null, non-empty path; Connect uses it to choose file authentication over
  * the password.
  */
 public boolean isFileAuth() {
  	if((_authenticationFile!=null) && (_authenticationFile.length()>0))
	    return true;
	else return false;	
  }

  /**
   * Opens and then closes the file only to confirm it can be read; an IOException becomes a
   * BatchIterationException.
   */
  private void checkAuthenticationFile() throws BatchIterationException
  {
     try{
           openAuthenticationFile (_authenticationFile);
           closeAuthenticationFile();
        }catch(IOException ex){ throw new  BatchIterationException (ex.getMessage());}

  } 
  
  private static void openAuthenticationFile (String file) throws IOException
  {
    try
    {
       _inputAuthenticationReader = new BufferedReader(new FileReader(file));
    } catch(IOException ex){ ex.printStackTrace(); throw ex; }
  }
  
  private static void closeAuthenticationFile () throws IOException
  {
    try
    {
       _inputAuthenticationReader.close();

    } catch(IOException ex){ ex.printStackTrace(); }
  }  

  /**
   * Builds the help text with the platform line separator and returns it without printing.
   */
  public static String usage()
  {
    StringBuilder s = new StringBuilder();
    final String NL = System.getProperty("line.separator");
	
    s.append("  ====================================================").append(NL);
    s.append("    Usage:").append(NL);
    s.append(NL);
    s.append("   Arguments:").append(NL);
    s.append("    -authenticationfile  : file path where matrix pwd identificator is stored").append(NL);
    s.append("    -user                : registered matrix user").append(NL);
    s.append("    -securityContext     : security context").append(NL);
    s.append("    -p           : duration of keeping period (days)").append(NL); 
    s.append("    -q           : duration of keeping + packing periods (days)").append(NL);
    s.append("    -n           : in keeping period, number of items to keep per day per origin object").append(NL);
    s.append("    -policy      : flushing | packing | keeping ").append(NL);
    s.append("    -v           : verbose mode").append(NL);
    s.append("    -maxTime     : define timeout duration in seconds").append(NL); 
    s.append("    -h / -help / -?  : this help").append(NL);
    s.append("    -simul       : simulation mode (no object actually deleted)").append(NL);
    s.append(NL);
    s.append("   Return codes:").append(NL);
    s.append("    This batch will send back return codes in case of error to help you with the diagnotic").append(NL);
    s.append("    0   : if all is OK").append(NL);
    s.append("    100 : Invalid arguments. Check your arguments, they must all be there, and have a correct value").append(NL);
    s.append("    101 : Unexpected error. Check server traces for a better diagnostic").append(NL);
    s.append("    103 : ConnectException! We cannot reach the server. Is it started and alive? Check the serverURL used").append(NL);
    s.append("    105 : Login Failed! The server was found, and it is running. But the login failed.").append(NL);
    s.append("          Check traces for a better diagnostic").append(NL);
    s.append(NL);
    s.append("  ====================================================");
    return s.toString();
  }                        

    /**
     * Log-safe dump: the password appears only as set or null, never as its value.
     */
    public void appendConnectionParams(StringBuilder out)
    {
        out.append("user=").append(_pUser).append("; ");
        out.append((_pPwd != null) ? "pwd=xxx; " : "pwd=null; ");
        out.append("securityContext=").append(_pSecuritycontext).append("; ");
        out.append("fileAuth=").append(_authenticationFile).append("; ");
        out.append("serverURL=").append(_pServerURL).append("; ");
        out.append(" maxTime: ").append((_maxTime!=0) ? _maxTime+" mn":"none").append("; ");
    }
    
    public String connectionParamsToString()
    {
        StringBuilder out = new StringBuilder();
        appendConnectionParams(out);
        return out.toString();
    }
    
    public void appendCleaningParams(StringBuilder out)
    {
        out.append("p (day)=").append(_pPValueDay).append("; ");
        out.append("q (day)=").append(_pQValueDay).append("; ");
        out.append("n=").append(_pNValue).append("; ");
    }
    
    public String cleaningParamsToString()
    {
        StringBuilder out = new StringBuilder();
        appendCleaningParams(out);
        return out.toString();
    }

    @Override
    public String toString()
    {
        StringBuilder out = new StringBuilder();
        appendConnectionParams(out);
        appendCleaningParams(out);
        return out.toString();
    }

    public int getCommitPeriod() {
        return _commitPeriod;
    }

    }
