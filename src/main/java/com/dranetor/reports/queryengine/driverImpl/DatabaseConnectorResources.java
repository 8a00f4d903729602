package com.dranetor.reports.queryengine.driverImpl;

import com.dranetor.reports.common.CrystalResourcesFactory;

import java.util.Locale;

/**
 * The texts of the database drivers: labels of the logon pages and error messages.
 */
public class DatabaseConnectorResources
{
    /**
     * One factory for the process; ResourceBundle caches the bundle between lookups.
     */
    private static final CrystalResourcesFactory factory
            = new CrystalResourcesFactory("com.dranetor.reports.queryengine.driverImpl.DatabaseConnectorResources");

    public static CrystalResourcesFactory getFactory()
    {
        return factory;
    }

    public static String loadString(Locale locale, String key)
    {
        return factory.loadString(locale, key);
    }
}
