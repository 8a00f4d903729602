package com.dranetor.reports.queryengine.driverImpl.jdbc;

import com.businessobjects.reports.jdbinterface.common.DBException;
import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.connection.IConnection;
import com.dranetor.reports.queryengine.driverImpl.DatabaseConnectorResources;
import com.dranetor.reports.queryengine.querybuilder.ExtendableOptions;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Connection of the JDBC (JNDI) driver: logs on through a framed JDBC connection string, or takes a
 * connection from a JNDI data source.
 */
public class JDBCConnection implements IConnection
{
    private JDBCLogonInfo logonInfo = new JDBCLogonInfo();
    private ExtendableOptions options = new ExtendableOptions();
    /**
     * Null until Open succeeds and again after Close.
     */
    private Connection connection = null;

    public JDBCConnection()
    {
    }

    public void SetLogonProperties(List<ParameterInfo> logonProperties)
    {
        logonInfo.setLogonProperties(logonProperties);
    }

    /**
     * Connects through the driver class and URL of the connection string where one was framed or
     * given, else through the data source bound under the JNDI name.
     */
    public void Open() throws DBException
    {
        // Runs before any logonInfo field is read below.
        logonInfo.processLogonInfo();
        String connectionString = logonInfo.connectionString;
        try
        {
            // A null or empty connection string selects the JNDI branch.
            if (null != connectionString && 0 < connectionString.length())
            {
                Properties props = new Properties();
                // The parse is handed the empty props that getConnection then uses.
                logonInfo.parseJDBCConnectionString(connectionString, logonInfo.database, logonInfo.userID,
                                                    logonInfo.password, props);
                // Loading the class lets older JDBC drivers register with DriverManager; a missing
                // class is reported as JDBCDriverNotFound.
                Class.forName(logonInfo.driverClassName);
                connection = DriverManager.getConnection(logonInfo.urlFromParsedConnectionString, props);
            }
            else
            {
                Context context = new InitialContext();
                // With an initial context name the data source is looked up inside that context,
                // otherwise at the root.
                if (null != logonInfo.initialContext && 0 < logonInfo.initialContext.length())
                    context = (Context) context.lookup(logonInfo.initialContext);
                // The lookup result is cast to DataSource; any other object throws
                // ClassCastException, reported as JNDIDataSourceNotFound.
                connection = ((DataSource) context.lookup(logonInfo.jndiName)).getConnection();
            }
        }
        catch (ClassNotFoundException e)
        {
            throw logonFailed("JDBCDriverNotFound", logonInfo.driverClassName, e);
        }
        catch (SQLException e)
        {
            // The SQL message becomes the message parameter.
            throw logonFailed("JDBCLogonFailed", e.getMessage(), e);
        }
        catch (NamingException | RuntimeException e)
        {
            // Runtime failures of either branch land here, so they are reported as a missing data
            // source too.
            throw logonFailed("JNDIDataSourceNotFound", logonInfo.jndiName, e);
        }
    }

    private JDBCLogonFailedException logonFailed(String msgID, Object messageParameter, Exception cause)
    {
        // The empty locale selects the default one; cause.toString() is the message where no
        // resource text exists.
        return new JDBCLogonFailedException(cause.toString(), "", DatabaseConnectorResources.getFactory(), msgID,
                                            messageParameter, cause);
    }

    /**
     * Closes the connection that Open made, if any.
     */
    public void Close()
    {
        try
        {
            // Safe to call without Open, and twice.
            if (null != connection)
                connection.close();
        }
        catch (SQLException e)
        {
            // a connection that fails to close holds nothing more to release
        }
        // Set whether or not closing failed, so a later Close does nothing.
        connection = null;
    }

    public List<String> GetCatalogs() throws DBException
    {
        List<String> catalogs = new ArrayList<String>();
        try
        {
            // Needs Open first; otherwise the connection is null.
            ResultSet rs = connection.getMetaData().getCatalogs();
            while (rs.next())
                catalogs.add(rs.getString("TABLE_CAT"));
            rs.close();
        }
        catch (SQLException e)
        {
            // Every SQLException is reported as one unexpected-error DBException, with the cause
            // kept.
            throw new DBException("RCICRC99999999", "", DatabaseConnectorResources.getFactory(), "UnexpectedDatabaseConnectorError", e);
        }
        return catalogs;
    }

    /**
     * @return the metadata of the open connection, or null when nothing is open
     */
    public DatabaseMetaData GetDatabaseMetaData() throws SQLException
    {
        return (connection == null) ? null : connection.getMetaData();
    }

    /**
     * @return the string the driver quotes identifiers with
     */
    public String GetIdentifierQuoteString() throws SQLException
    {
        // Needs Open first; by JDBC a single space means the database does not quote identifiers.
        return connection.getMetaData().getIdentifierQuoteString();
    }

    public String GetDefaultIdentifierQuoteString()
    {
        // The SQL standard quote, for when the driver gives none.
        return "\"";
    }

    public ExtendableOptions GetExtendableOptions()
    {
        return options;
    }
}
