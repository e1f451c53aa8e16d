package com.lantelio.java2com;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.jupiter.api.Test;

class ToolSupportTest {
    @Test
    void resourceStringsFormatTheirMessages() {
        assertEquals("a.B in out", ResourceStrings.translate("{0} in {1}", "a.B", "out"));
    }

    // The accessors are looked up by their hidden names, which are empty here: they stay unavailable
    // and the thread's loader is left alone.
    @Test
    void threadContextWithItsAccessorsUnavailable() {
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        assertFalse(ThreadContext.isContextLoaderAvailable());
        assertNull(ThreadContext.getContextClassLoader());
        ThreadContext.setContextClassLoader(new URLClassLoader(new URL[0]));
        assertSame(before, Thread.currentThread().getContextClassLoader());
    }
}
