/*
 * Gets a native driver handle from CRDBJNIBridge when constructed, passing the default locale's
 * language. The handle is given to every connection this driver creates and is returned by
 * getDriver. The driver type is asked of the bridge on first use and then cached.
 */
package com.dranetor.reports.queryengine.driverImpl.crdbjnibridge;

import com.businessobjects.reports.jdbinterface.common.DBException;
import com.businessobjects.reports.jdbinterface.connection.IConnection;
import com.businessobjects.reports.jdbinterface.driver.ConnectionOptions;
import com.businessobjects.reports.jdbinterface.driver.IDriver;

import java.util.List;
import java.util.Locale;

public class CRDBJNIDriver implements IDriver
{
    // handle to the native bridge driver
    protected long handle = 0;
    protected String driverName = null;
    protected String driverType = null;

    public CRDBJNIDriver (String driverName) throws DBException
    {
        this.driverName = driverName;
        handle = CRDBJNIBridge.Initialize(driverName, Locale.getDefault().getLanguage());
    }
    public String GetDriverType()
    {
        if(driverType == null)
        {
            try
            {
                driverType = CRDBJNIBridge.GetDriveType(handle);
            }
            catch (DBException e)
            {
            }
        }
        return driverType;
    }

    public IConnection CreateConnection(final List<ConnectionOptions> connectionOptions)
    {
        return new CRDBJNIConnection(this, handle, connectionOptions);
    }

    public long getDriver()
    {
        return handle;
    }
}
