/*
 * Exercises JDBCLogonInfo with no database. It frames a connection string from a class name and
 * URL and parses one back with values substituted. It also blanks passwords for saving and builds
 * the property list used for save. Framed strings have the form !class!url with {userid},
 * {password} and {database} placeholders. The H2 case carries credentials as further !name=value
 * parts, while the Oracle, SQL Server and MySQL cases put them inside the URL.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc;

import static org.junit.Assert.assertEquals;

import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.connection.LogonOptions;

import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class JDBCLogonInfoTest
{
    /**
     * Only the class name and URL are set; connectionString is read after processLogonInfo, which
     * these assertions expect to fill it.
     */
    private static String frame(String className, String url)
    {
        JDBCLogonInfo info = new JDBCLogonInfo();
        info.setLogonProperties(H2Logon.properties("Database Class Name", className, "Connection URL", url));
        info.processLogonInfo();
        return info.connectionString;
    }

    @Test
    public void framesTheConnectionStringForEachDriverKind()
    {
        // The user/password pair before the @ of the thin URL becomes {userid}/{password}.
        assertEquals("!oracle.jdbc.OracleDriver!jdbc:oracle:thin:{userid}/{password}@h:1521:x",
                     frame("oracle.jdbc.OracleDriver", "jdbc:oracle:thin:scott/tiger@h:1521:x"));
        // The URL already ends in ';', and the expected string appends DatabaseName, user and
        // password without a doubled semicolon.
        assertEquals("!com.microsoft.jdbc.sqlserver.SQLServerDriver!jdbc:microsoft:sqlserver://h:1433"
                     + ";DatabaseName={database};user={userid};password={password}",
                     frame("com.microsoft.jdbc.sqlserver.SQLServerDriver", "jdbc:microsoft:sqlserver://h:1433;"));
        // MySQL credentials go into a query string, joined by ? and &.
        assertEquals("!com.mysql.jdbc.Driver!jdbc:mysql://h/db?user={userid}&password={password}",
                     frame("com.mysql.jdbc.Driver", "jdbc:mysql://h/db"));
        // Any other driver class, such as H2, gets user and password as separate !name=value parts
        // after the URL.
        assertEquals("!org.h2.Driver!jdbc:h2:mem:x!user={userid}!password={password}",
                     frame("org.h2.Driver", "jdbc:h2:mem:x"));
    }

    @Test
    public void parsesAConnectionStringIntoClassUrlAndProperties()
    {
        JDBCLogonInfo info = new JDBCLogonInfo();
        Properties props = new Properties();
        // {database} is filled into the URL from the second argument, and the !user= and
        // !password= parts go into props with the given user and password in place of their
        // placeholders.
        info.parseJDBCConnectionString("!org.h2.Driver!jdbc:h2:mem:{database}!user={userid}!password={password}",
                                       "db", "sa", "pw", props);
        assertEquals("org.h2.Driver", info.driverClassName);
        assertEquals("jdbc:h2:mem:db", info.urlFromParsedConnectionString);
        assertEquals("sa", props.getProperty("user"));
        assertEquals("pw", props.getProperty("password"));
    }

    @Test
    public void clearsThePasswordForSaving()
    {
        // The key PWD is matched whatever its case and comes back as pwd={password}, and the
        // expected result drops everything after it, here ;z=1.
        assertEquals("jdbc:x;user=a;pwd={password}",
                     JDBCLogonInfo.clearPasswordInConnectionString("jdbc:x;user=a;PWD=secret;z=1", true));
        assertEquals("jdbc:oracle:thin:{userid}/{password}@h:1521:x",
                     JDBCLogonInfo.clearPasswordInConnectionString("jdbc:oracle:thin:scott/tiger@h:1521:x", true));
    }

    @Test
    public void savesWithThePlaceholderAndTheServerNameOfTheHost()
    {
        JDBCLogonInfo info = new JDBCLogonInfo();
        info.setLogonProperties(H2Logon.properties("Database Class Name", "org.h2.Driver",
                                                   "Connection URL", "jdbc:h2:mem:x;password=secret",
                                                   "Server", "old", "PreQEServerName", "MyServer",
                                                   "Password", "secret"));
        info.processLogonInfo();
        // The expected list replaces the password in both Password and the URL with {password} and
        // adds a framed JDBC Connection String. Server takes the PreQEServerName value MyServer
        // instead of old, and no PreQEServerName entry appears.
        List<ParameterInfo> saved = info.getLogonProperties(LogonOptions.ForSave);
        StringBuilder names = new StringBuilder();
        for (ParameterInfo p : saved)
            names.append(p.m_Name).append('=').append(p.currentValue).append(';');
        assertEquals("Database Class Name=s(org.h2.Driver);Connection URL=s(jdbc:h2:mem:x;password={password});"
                     + "Password=s({password});JDBC Connection String=s(!org.h2.Driver!jdbc:h2:mem:x;password={password});"
                     + "Server=s(MyServer);", names.toString());
    }
}
