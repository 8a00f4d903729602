package com.dranetor.reports.common;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads the texts of one resource bundle by key.
 */
public class CrystalResourcesFactory
{
    private final String bundleName;

    public CrystalResourcesFactory(String bundleName)
    {
        this.bundleName = bundleName;
    }

    /**
     * @return the text for the key in the given locale, or null where the bundle has none
     */
    public String loadString(Locale locale, String key)
    {
        try
        {
            // A missing bundle and a missing key both raise MissingResourceException; null lets
            // the caller use its own message.
            return ResourceBundle.getBundle(bundleName, locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }
}
