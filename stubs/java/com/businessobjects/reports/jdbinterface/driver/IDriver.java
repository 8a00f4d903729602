// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.driver;

import com.businessobjects.reports.jdbinterface.connection.IConnection;

import java.util.List;

public interface IDriver
{
    String GetDriverType();

    IConnection CreateConnection(List<ConnectionOptions> connectionOptions);
}
