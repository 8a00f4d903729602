/*
 * Turns alternating name/value strings into the ParameterInfo list that
 * JDBCConnection.SetLogonProperties takes, then opens a connection with the H2 driver class, the
 * shared URL, user sa and the given password. The connection's properties are set before Open is
 * called.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc;

import com.businessobjects.reports.jdbinterface.common.DBException;
import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.dranetor.reports.common.value.StringValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs a connection of JDBCDriver on to an in-memory H2 database, the way the host does.
 */
class H2Logon
{
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, so every
     * open() in one JVM reaches the same database, which the tests see as the catalog LOGON.
     */
    static final String URL = "jdbc:h2:mem:logon;DB_CLOSE_DELAY=-1";

    static List<ParameterInfo> properties(String... namesAndValues)
    {
        List<ParameterInfo> properties = new ArrayList<ParameterInfo>();
        // The index steps by two, so ("User ID", "sa") gives one entry; an odd count of arguments
        // throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2)
            properties.add(new ParameterInfo(namesAndValues[i], StringValue.fromString(namesAndValues[i + 1])));
        return properties;
    }

    static JDBCConnection open(String password) throws DBException
    {
        // CreateConnection is declared to return IConnection, so the cast is needed to reach
        // SetLogonProperties and GetCatalogs.
        JDBCConnection connection = (JDBCConnection) new JDBCDriver().CreateConnection(null);
        connection.SetLogonProperties(properties("Database Class Name", "org.h2.Driver", "Connection URL", URL,
                                                 "User ID", "sa", "Password", password));
        connection.Open();
        return connection;
    }
}
