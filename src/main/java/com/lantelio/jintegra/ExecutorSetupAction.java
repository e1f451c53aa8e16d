/*
 * Sets up the executor that Dispatch uses, inside a privileged action. It pre-initializes
 * Dispatch, gets an Executor from the SPI Manager, applies the configured idle-thread timeout, and
 * then post-initializes. These steps must run in that order. Setup failures surface as
 * RuntimeException, and loadClass turns a missing class into NoClassDefFoundError.
 */
package com.lantelio.jintegra;

import com.lantelio.spi.Executor;
import com.lantelio.spi.Manager;

import java.security.PrivilegedAction;

/**
 * PrivilegedAction that sets up the SPI executor used by Dispatch.
 */
class ExecutorSetupAction implements PrivilegedAction
{
    static Class serviceClass;
    
    static Class implementationClass;

    public Object run()
    {
        try
        {
            Dispatch.preInitialize();
        }
        catch (RuntimeException re)
        {
            System.out.println(re);
            // A failure in pre-initialization is printed and rethrown carrying only its message,
            // so setup stops before the executor lookup.
            throw new RuntimeException(re.getMessage());
        }

        // the SPI

        Dispatch.setExecutor((Executor) Manager.get(ExecutorSetupAction.class, Executor.class));

        // With no executor there is nothing to configure, so setup aborts here and postInitialize
        // is never reached.
        if (Dispatch.getExecutor() == null)
        {
            throw new RuntimeException(ErrorMessages.NO_SPI_THREAD_MANAGER);
        }
        Dispatch.getExecutor().setIdleThreadTimeout(Settings.getIdleThreadTimeout());

        // Runs only once the executor is set and its timeout has been applied.
        Dispatch.postInitialize();

        return null;
    }

    /**
     * Converts a class name to a Class using
     * <code>Class.forName</code>.
     * 
     * @param name the class name
     * @return the Class
     */

    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // Turns the checked exception into an Error, so callers need not declare it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String decodeXor(String s)
    {
        char[] ca = s.toCharArray();
        final int MODULUS = 5;
        final int ENCODING_KEYS[] = {39, 17, 19, 42, 122};
        final int length = ca.length;

        for (int i = 0; i < length; i++)
        {
            // Position i uses key i % 5, so the key cycle repeats every five chars; applying the
            // same XOR twice gives back the input.
            ca[i] = (char)(ca[i] ^ ENCODING_KEYS[i % MODULUS]);
        }
        return new String(ca);
    }
}
