// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.common;

import com.dranetor.reports.common.CrystalException;
import com.dranetor.reports.common.CrystalResourcesFactory;

public class DBException extends CrystalException
{
    public DBException(String message, String baseLocale, CrystalResourcesFactory resourceFactory, String msgID,
                       Throwable innerException)
    {
        super(message, baseLocale, resourceFactory, msgID, null, innerException);
    }

    protected DBException(String message, String baseLocale, CrystalResourcesFactory resourceFactory, String msgID,
                          Object messageParameter, Throwable innerException)
    {
        super(message, baseLocale, resourceFactory, msgID, messageParameter, innerException);
    }

    protected DBException(String message, String baseLocale, CrystalException innerException)
    {
        super(message, baseLocale, innerException);
    }
}
