// Stand-in for the report engine's driver interface: the engine (the host) is not here.
package com.businessobjects.reports.jdbinterface.connection;

/**
 * The names under which the host hands each logon property over.
 */
public class LogonProperty
{
    public static final String[] ServerNamePseudonyms = {"Server", "data source", "dsn"};
    public static final String[] ServerPseudonyms = {"Connection URL"};
    public static final String[] DatabaseNamePseudonyms = {"Database"};
    public static final String[] UserIdPseudonyms = {"User ID"};
    public static final String[] DatabaseDLLPseudonyms = {"DatabaseDll"};
    public static final String[] JDBCConnStringPseudonyms = {"JDBC Connection String"};
}
