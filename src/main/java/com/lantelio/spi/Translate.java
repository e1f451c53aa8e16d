package com.lantelio.spi;

/**
 * Translates the runtime's messages; each message field's name is its key.
 */
public interface Translate
{
	String textOf(String key, String text);
}
