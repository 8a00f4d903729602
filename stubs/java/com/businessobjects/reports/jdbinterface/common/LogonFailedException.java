// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.common;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

public abstract class LogonFailedException extends DBException
{
    public LogonFailedException(String message, String baseLocale, CrystalResourcesFactory resourceFactory, String msgID)
    {
        super(message, baseLocale, resourceFactory, msgID, null, null);
    }

    public LogonFailedException(String message, String baseLocale, CrystalResourcesFactory resourceFactory, String msgID,
                                Throwable innerException)
    {
        super(message, baseLocale, resourceFactory, msgID, null, innerException);
    }

    public LogonFailedException(String message, String baseLocale, CrystalResourcesFactory resourceFactory, String msgID,
                                Object messageParameter)
    {
        super(message, baseLocale, resourceFactory, msgID, messageParameter, null);
    }

    public LogonFailedException(String message, String baseLocale, CrystalResourcesFactory resourceFactory, String msgID,
                                Object messageParameter, Throwable innerException)
    {
        super(message, baseLocale, resourceFactory, msgID, messageParameter, innerException);
    }

    public LogonFailedException(String message, String baseLocale, CrystalException innerException)
    {
        super(message, baseLocale, innerException);
    }

    /**
     * Whether the host has to ask for a new logon after this failure.
     */
    public abstract boolean GetIsLogonRequired();
}
