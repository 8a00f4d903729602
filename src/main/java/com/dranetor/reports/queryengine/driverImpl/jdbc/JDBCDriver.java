package com.dranetor.reports.queryengine.driverImpl.jdbc;

import com.businessobjects.reports.jdbinterface.connection.IConnection;
import com.businessobjects.reports.jdbinterface.driver.ConnectionOptions;
import com.businessobjects.reports.jdbinterface.driver.IDriver;

import java.util.List;

/**
 * Driver entry point that provides the JDBC (JNDI) driver type and creates
 * its connections.
 */
public class JDBCDriver implements IDriver
{
    /**
     * Driver type name returned by GetDriverType; it must stay unique among drivers and must not
     * be localized.
     */
    public static final String driverType = "JDBC (JNDI)";

    /**
     * Returns database-type name. No two driver implementation should return
     * the same value. Returned string should not be localized.
     *
     * The returned value can be one of the following:
     * <ul>
     * <li>PC/ODBC
     * <li>PC/FoxPro, PC/DBaseIII, PC/Access, PC/Paradox, PC/Delimited...
     * <li>JDBC
     * </ul>
     *
     * @return returns program-recognizable database-type name
     */
    public String GetDriverType()
    {
        return driverType;
    }

    /**
     * Factory method to create instances of IConnection.
     * @param logonProperties connection options; not used by this driver
     * @return IConnection instance
     */
    public IConnection CreateConnection(List<ConnectionOptions> logonProperties)
    {
        // Every call makes a new connection, and the logon options are ignored, so the connection
        // starts without any logon properties.
        return new JDBCConnection();
    }
}
