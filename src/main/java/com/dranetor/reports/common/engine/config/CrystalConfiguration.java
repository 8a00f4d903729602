package com.dranetor.reports.common.engine.config;

/**
 * Engine settings, read from the Java system properties (for example -DJDBC.JDBCURL=...).
 */
public class CrystalConfiguration
{
    /**
     * @return the setting under the key, or the default where none is set
     */
    public String getString(String key, String defaultValue)
    {
        // Read on every call, so a property set at run time is seen at once.
        return System.getProperty(key, defaultValue);
    }
}
