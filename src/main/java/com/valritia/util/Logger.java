/*
 * Console logger that turns messages and throwables into one line stamped with the time, level and
 * source tag, printed to standard output when logging is on and the level reaches the threshold. A
 * throwable is expanded to its stack trace followed by each cause's trace.
 */
package com.valritia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger
{
    
    private static boolean enabled = true;

    /**
     * Threshold DEBUG has rank 0, so every level passes.
     */
    private static LogLevel logLevel = LogLevel.DEBUG;

    private static String crashDir = FileNames
            .resolvePath("/valritia/crash");
    private static String crashFilePrefix = "crash_";
    private static long maxFileSize = 1024 * 1024;
    private static int maxFileCount = 7;
    private static boolean logToFile = false;
    
    private static String getStackTrace(Throwable t)
    {
        StringWriter outStr = new StringWriter();
        PrintWriter writer = new PrintWriter(outStr);
        t.printStackTrace(writer);
        // printStackTrace already includes the "Caused by" sections, so each cause also appears a
        // second time after the main trace.
        for (Throwable cause = t.getCause(); cause != null; cause = cause
                .getCause())
        {
            cause.printStackTrace(writer);
        }
        writer.close();
        return outStr.toString();
    }
    
    public static void logMessage(Object from, String message, LogLevel levelType)
    {
        printLog(from, message, levelType);
    }
    
    public static void logThrowable(Object from, Throwable ex, LogLevel levelType)
    {
        String stackTrace = Logger.getStackTrace(ex);
        printLog(from, stackTrace, levelType);
    }
    
    /**
     * 输出日志到控制台
     * 
     * @param from
     * @param message
     * @param levelType
     */
    private static void printLog(Object from, String message, LogLevel levelType)
    {
        String prefix = "";
        // A String is used as the tag directly, any other object gives its class name, and null
        // gives an empty tag.
        if (from != null) {
            if (from instanceof String)
                prefix = from.toString();
            else
                prefix = from.getClass().getName();
        }
        // The rank comparison passes, e.g., INFO at 1 against DEBUG at 0; when it fails, the tag
        // work above is discarded.
        if (levelType.getLevel() >= logLevel.getLevel() && enabled)
        {
            String line = "[" + DateUtils.getNow() + "] ";
            line += "[" + levelType.getLevelName() + "] ";
            line += prefix + ": ";
            line += message + "\n";
            // println adds its own newline after the one already appended, so each entry is
            // followed by a blank line.
            System.out.println(line); // 显示到Logcate和DDMS中
        }
    }
}
