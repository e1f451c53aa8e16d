/*
 * Looks up Thread's context class loader getter and setter once by reflection and forwards calls
 * through them for the current thread. If a lookup failed, the setter does nothing, the getter
 * returns null, and isContextLoaderAvailable reports false. loadClass is a separate helper that
 * turns a missing class into an error.
 */
package com.lantelio.java2com;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// The context class loader accessors are resolved reflectively; they stay null when unavailable.

class ThreadContext {
    static Class threadClass;
    static Class classLoaderClass;

    private static Method getContextMethod;
    private static Method setContextMethod;

    static {
        // If the first lookup throws, the second is never tried, so both stay null.
        try {
            getContextMethod = Thread.class.getMethod(xorText(""));
            setContextMethod = Thread.class.getMethod(xorText(""), new Class[]{ClassLoader.class});
        } catch (Exception e) {
        }
    }

    public static boolean isContextLoaderAvailable() {
        return getContextMethod != null && setContextMethod != null;
    }

    public static void setContextClassLoader(ClassLoader loader) {
        if (setContextMethod == null)
            return;
        try {
            // Access and target exceptions are dropped, so a failed set is silent.
            setContextMethod.invoke(Thread.currentThread(), loader);
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        }
    }

    public static ClassLoader getContextClassLoader() {
        if (getContextMethod == null)
            return null;
        try {
            // Null comes back both when reflection fails and when the thread has no context
            // loader.
            return (ClassLoader) getContextMethod.invoke(Thread.currentThread());
        } catch (IllegalAccessException ignored) {
            return null;
        } catch (InvocationTargetException ignored) {
            return null;
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an unchecked error with the same message.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Same five-position cyclic XOR with its own keys; it is its own inverse.
     */
    private static String xorText(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, n = c.length; i < n; i++)
            c[i] ^= switch ((i % 5)) {
                case 0 -> 73;
                case 1 -> 4;
                case 2 -> 123;
                case 3 -> 67;
                default -> 34;
            };
        return new String(c);
    }
}
