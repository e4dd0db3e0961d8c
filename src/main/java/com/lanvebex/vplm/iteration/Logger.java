package com.lanvebex.vplm.iteration;

import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logger class to print message to the output streams (out/err)
 */
public class Logger
{
    ///////////////////////////////////////////////////////////
    //
    //  ATTRIBUTES
    //
    ///////////////////////////////////////////////////////////

    /** The trace prefix for every output */
    public static String PREFIX = " BatchIteration::";

    /** The format for timestamping */
    private static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss.SSS");

    /** The logging level used to filter messages */
    private int _level;

    
    ///////////////////////////////////////////////////////////
    //
    //  CONSTRUCTORS
    //
    ///////////////////////////////////////////////////////////

    
    /**
     * Constructor
     * @param level the logging level used to filter messages
     */
    public Logger(int level)
    {
        _level = level;
    }
    

    ///////////////////////////////////////////////////////////
    //
    //  PUBLIC METHODS
    //
    ///////////////////////////////////////////////////////////

    
    /**
     * Writes a typical message
     * @param level the priority of the message
     * @param message the message to write to the ouput stream
     */
    public void log(int level, String message)
    {
        // Lower numbers mean more important messages. A message prints only when its level does
        // not exceed the configured one, so with level 1, levels 0 and 1 print and level 2 is
        // dropped.
        if (level <= _level)
            trace(System.out, message);
    }


    /**
     * Writes an error message
     * @param message the message to write to the error stream
     */
    public void error(String message)
    {
        // Errors bypass the level filter and always go to the error stream.
        trace(System.err, message);
    }


    /**
     * Logs a thrown exception
     * @param e an instance of the thrown exception
     */
    public void logException(Exception e)
    {
        e.printStackTrace(System.err);
    }

    
    ///////////////////////////////////////////////////////////
    //
    //  PRIVATE METHODS
    //
    ///////////////////////////////////////////////////////////

    
    /**
     * Implementation method to write logs
     * @param stream the stream to be used (typically System.err or System.out)
     * @param message the message to be sent to the stream
     */
    private void trace(PrintStream stream, String message)
    {
        StringBuilder sb = new StringBuilder();
        // SimpleDateFormat keeps internal state, so this shared static instance expects calls from
        // one thread at a time.
        String datec = DATE_FORMAT.format(new Date(System.currentTimeMillis()));
        sb.append(PREFIX);
        // Output looks like " BatchIteration::[timestamp] message".
        sb.append("[").append(datec).append("] ");
        sb.append(message);
        stream.println(sb.toString());
    }
}
