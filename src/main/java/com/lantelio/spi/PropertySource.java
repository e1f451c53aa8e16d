package com.lantelio.spi;

/**
 * Supplies the runtime's settings by name.
 */
public interface PropertySource
{
	/** @return the value of the setting, or null when it is not set */
	String getStringProperty(String name);
}
