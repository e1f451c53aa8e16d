/*
 * Static helpers that each print one line, or a stack trace, to System.err. The level argument is
 * ignored, and error and info lines look the same. The private constructor keeps the class from
 * being instantiated.
 */
package com.lantelio.jintegra;

/**
 * The runtime's log, written to System.err.
 */
final class Log
{
    private Log()
    {
    }

    // every level is written
    static void log(int level, String message)
    {
        System.err.println(message);
    }

    static void log(String message)
    {
        System.err.println(message);
    }

    static void logError(String message)
    {
        System.err.println(message);
    }

    static void logInfo(String message)
    {
        System.err.println(message);
    }

    static void printStackTrace(Throwable t)
    {
        t.printStackTrace(System.err);
    }
}
