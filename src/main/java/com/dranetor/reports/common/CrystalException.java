package com.dranetor.reports.common;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Base of the exceptions the drivers raise; its message is the resource text for the message ID,
 * with the message parameter filled in, or the given message where no such text exists.
 */
public class CrystalException extends Exception
{
    /**
     * The message falls back to the given text where the factory or message ID is null, or the
     * resource has no such text.
     */
    public CrystalException(String message, String baseLocale, CrystalResourcesFactory resourceFactory, String msgID,
                            Object messageParameter, Throwable innerException)
    {
        super(loadMessage(message, baseLocale, resourceFactory, msgID, messageParameter), innerException);
    }

    /**
     * Takes over the inner exception's message, so innerException must not be null.
     */
    public CrystalException(String message, String baseLocale, CrystalException innerException)
    {
        super(innerException.getMessage(), innerException);
    }

    private static String loadMessage(String message, String baseLocale, CrystalResourcesFactory resourceFactory,
                                      String msgID, Object messageParameter)
    {
        if (resourceFactory == null || msgID == null)
            return message;
        // A null or empty base locale means the JVM default; otherwise a language tag such as
        // "de-CH".
        Locale locale = (baseLocale == null || baseLocale.length() == 0) ? Locale.getDefault()
                                                                         : Locale.forLanguageTag(baseLocale);
        String text = resourceFactory.loadString(locale, msgID);
        if (text == null)
            return message;
        // Without a parameter the text is used as stored; with one, MessageFormat fills {0}, so
        // "Driver {0} not found" with "x" gives "Driver x not found".
        return (messageParameter == null) ? text : MessageFormat.format(text, messageParameter);
    }
}
