/*
 * Parses command-line options and then either pings an index server through VPLMIndexPing or
 * checks a login through CheckVPLMLogin, reporting each outcome as a process exit code. main walks
 * the arguments once, storing option values and also building a space-joined copy of every
 * non-null argument. If -pingindex appeared, it takes the ping path; otherwise it takes the login
 * path. Failures and caught exceptions print a banner and call System.exit with one of the
 * constants below, while usage prints the help text for both help requests and invalid input.
 */
package com.lanvebex.vplm.checklogin;

import java.net.ConnectException;

public class CheckVPLMLoginMain {
    
    
    /**
     * Exit codes passed to System.exit; a successful run ends main without calling exit, so the
     * process returns 0.
     */
    public static final int INVALID_ARG_NUMBER      = 100;      /* invalid arguments. See usage()       */
    public static final int UNEXPECTED_ERROR        = 101;      /* error: check server traces           */
    public static final int CONNECTION_EXCEPTION    = 103;      /* connect exception: is the server up? */
    public static final int LOGIN_FAILED            = 105;      /* login failed                         */
    public static final int PING_FAILED             = 106;      /* ping failed                          */
    
    
    
    public static void main( String[] args )
    {
        try {
            
            String user = null;
            String pwd = null;
            String ctx = null;
            String url = null;
            String authClassName = null;
            boolean pingIndex = false;
			boolean verboseMode = false;
            
            System.out.println(":   CheckVPLMLoginMain::main begin");
            
            VPLMIndexPing indexPing= null;
            StringBuffer parameterLine = new StringBuffer();
            
            // Each value-taking option advances i past its value, so the value is never reparsed
            // as an option. If the option is the last argument, i passes args.length and the field
            // stays null; for example, ["-user"] leaves user null. Unrecognised arguments are
            // skipped silently.
            for (int i = 0; i < args.length; i++) {
                
                System.out.println("  Argument["+i+"] : <"+args[i]+">");
                
                // Collect the option names into a single parameter line
                if((args[i]) != null){
                    // The copy holds every argument, values included, and is later handed whole to
                    // the ping.
                    parameterLine.append(args[i]);
                    parameterLine.append(" ");
                }
                
                if(args[i].equals("-user")) {
                    i++;
                    if ((i < args.length) && (args[i] != null)){
                        user=args[i];
                        System.out.println("  Argument["+i+"] : <"+user+">");
                    }
                    
                } else if (args[i].equals("-pwd")) {
                    i++;
                    if ((i < args.length) && (args[i] != null)){
                        // Unlike the other values, the password is not echoed to the console.
                        pwd = args[i];
                    }
                    
                } else if (args[i].equals("-securitycontext")) {
                    i++;
                    if ((i < args.length) && (args[i] != null)){
                        ctx = args[i];
                        System.out.println("  Argument["+i+"] : <"+ctx+">");
                    }
                    
                } else if (args[i].equals("-serverURL")) {
                    i++;
                    if ((i < args.length) && (args[i] != null)){
                        url = args[i];
                        System.out.println("  Argument["+i+"] : <"+url+">");
                    }
                    
                } else if (args[i].equals("-authClassName")) {
                    i++;
                    if ((i < args.length) && (args[i] != null)){
                        authClassName= args[i];
                        System.out.println("  Argument["+i+"] : <"+authClassName+">");
                    }
                    
                } else if (args[i].equals("-pingindex")) {
                    // This flag takes no value, and its presence alone selects the ping path,
                    // whatever login options were also given.
                    pingIndex=true;
                    
				} else if (args[i].equals("-h") || args[i].equals("-?") || args[i].equals("-help")){
					// Help stops the program at once with code 0, even if other options follow.
					usage();
					System.exit(0);
				
				} else if (args[i].equals("-v") || args[i].equals("-verbose")){
					verboseMode=true;
					System.out.println(":   CheckVPLMLoginMain mode verbose required");
				}
            }
            
            if(pingIndex) {
                System.out.println(":   CheckVPLMLoginMain::run VPLMIndexPing begin");
                try {
					if (verboseMode) {
						// Traces are enabled before the ping object is built, so construction is
						// traced too.
						VPLMIndexPing.setActiveTraces();
					}
					
					indexPing = new VPLMIndexPing(url);
					
					if (parameterLine.length() > 0) {
						// The line includes "-pingindex" itself and any options main does not
						// parse, such as the ping output settings listed in usage.
						indexPing.setParameterLine(parameterLine.toString());
					} else {
						System.out.println("no parameter specified !");
					}
					
					if (!indexPing.send()) {
						System.out.println(":   Ping FAILED !");
						System.exit(PING_FAILED);
					}
				} catch (IllegalArgumentException e) {
					System.out.println(":   Ping FAILED !:" + e.getMessage());
					System.exit(PING_FAILED);
				}
            } else {
				
				// Four option/value pairs make 8 arguments, for example -user u -pwd p
				// -securitycontext c -serverURL s. The count alone is not enough, because "-v"
				// plus a dangling option can reach 8 while leaving a value null, so the null
				// checks below still apply.
				if (args.length < 8){
					usage();
					System.out.println(":   Invalid arguments number!");
					System.exit(INVALID_ARG_NUMBER);
				}
				
				if (user != null && pwd != null && ctx != null && url != null) {		  
					System.out.println(":   CheckVPLMLoginMain::run begin");
					// Without -authClassName the default constructor is used; otherwise the named
					// handler class is passed in.
					CheckVPLMLogin login = (authClassName == null ? new CheckVPLMLogin() : new CheckVPLMLogin(authClassName)) ;
					// A false result, rather than an exception, is what signals a rejected login
					// and gives code 105.
					if (!login.run(user, pwd, ctx, url, true)) {
						System.out.println(":   Login FAILED !");
						System.exit(LOGIN_FAILED);
					}
				} else {
					usage();
					System.out.println(":   Invalid arguments!");
					System.exit(INVALID_ARG_NUMBER);
				}

			}
        } catch(ConnectException e) {
            System.out.println(":   ===========================================================");
            System.out.println(":   ERROR: ConnectException: <"+e.getMessage()+">");
            System.out.println(":   -----------------------------------------------------------");
            e.printStackTrace(System.out);
            System.out.println(":   ===========================================================");
            System.exit(CONNECTION_EXCEPTION);
            
        } catch(Exception e) {
            System.out.println(":   ===========================================================");
            System.out.println(":   ERROR: Exception: <"+e.getMessage()+">");
            System.out.println(":   -----------------------------------------------------------");
            e.printStackTrace(System.out);
            System.out.println(":   ===========================================================");
            System.exit(UNEXPECTED_ERROR);
            
        } catch(Throwable e) {
            System.out.println(":   ===========================================================");
            System.out.println(":   ERROR: Throwable Exception: <"+e.getMessage()+">");
            System.out.println(":   -----------------------------------------------------------");
            e.printStackTrace(System.out);
            System.out.println(":   ===========================================================");
            System.exit(UNEXPECTED_ERROR);
            
        } finally {
            // System.exit never returns, so this line prints only when main completes normally,
            // that is, after a successful ping or login.
            System.out.println(":   CheckVPLMLoginMain::run end.");
        }
        
    }
    
    
    
    /**
     * Prints the option list and return codes to standard output; callers follow it with their own
     * message and exit code.
     */
    private static void usage(){
        System.out.println("  ====================================================");
        System.out.println("    Usage:");
        System.out.println("");
        System.out.println("   Arguments:");
        System.out.println("    -user            : registered matrix user");
        System.out.println("    -pwd             : user password");
        System.out.println("    -serverURL       : full server url (ex: http://myserverhost:7080/ematrix )" );
        System.out.println("    -securitycontext : context the user will use to connect to the server (ex: VPMADMIN.ADMIN.DEFAULT )");
        System.out.println("    -authClassName   : authentication handler class (optional)");
        System.out.println("    -pingindex       : ping index server");
        System.out.println("    -pingoutputformat: ping output format [xml]");
        System.out.println("    -pingoutputpath  : output path where the command result is stored");
        System.out.println("    -v               : verbose mode");
        System.out.println("    -h / -help / -?  : this help");
        System.out.println("");
        System.out.println("   Return codes:");
        System.out.println("    This batch will send back return codes in case of error to help you with the diagnotic");
        System.out.println("    0   : if all is OK");
        System.out.println("    100 : Invalid arguments. Check your arguments, they must all be there, and have a correct value" );
        System.out.println("    101 : Unexpected error. Check server traces for a better diagnostic");
        System.out.println("    103 : ConnectException! We cannot reach the server. Is it started and alive? Check the serverURL used");
        System.out.println("    105 : Login Failed! The server was found, and it is running. But the login failed." );
        System.out.println("          Check traces for a better diagnostic");
        System.out.println("");
        System.out.println("  ====================================================");
    }
}
