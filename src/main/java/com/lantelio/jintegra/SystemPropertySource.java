package com.lantelio.jintegra;

import com.lantelio.spi.PropertySource;

/**
 * The default PropertySource: the settings are Java system properties.
 */
public final class SystemPropertySource implements PropertySource
{
    public String getStringProperty(String name)
    {
        return System.getProperties().getProperty(name);
    }
}
