package com.dranetor.reports.queryengine.driverImpl.jdbc;

import com.businessobjects.reports.jdbinterface.common.FieldKind;
import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.connection.LogonOptions;
import com.businessobjects.reports.jdbinterface.connection.LogonProperty;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.ValueType;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class manages the Logon properties used by JDBC/JNDI.  It provides the ability
 * to get a List of the properties used at LogOn, pass the list of property name/value
 * pairs to be used at LogOn, and parse those properties as needed.
 */

public class JDBCLogonInfo
{
    // placeholders used for handling connection strings
    public static final String DATABASE_PLACE_HOLDER = "{database}";
    public static final String USER_ID_PLACE_HOLDER = "{userid}";
    public static final String PASSWORD_PLACE_HOLDER = "{password}";
    public static final String USE_JDBC = "Use JDBC";
    public static final String USE_JNDI = "Use JNDI";
    public static final String USE_JDBC_DSN = "Use JDBC DSN";
    public static final String DSN = "dsn";
    public static final String DATA_SOURCE = "data source";
    public static final String SERVER = "Server";
    public static final String DATABASE = "Database";
    public static final String USER_ID = "User ID";
    public static final String PASSWORD = "Password";
    public static final String JDBC_SUBCONTEXT_PREFIX = "java:comp/env/jdbc/";
    public static final String DATABASE_DLL = "DatabaseDll";
    public static final String JDBC_CONNECTION_STRING = "JDBC Connection String";
    public static final String JDBC_CONNECTION_URL = "Connection URL";
    public static final String INITIAL_CONTEXT_FACTORY = "Initial Context Factory";
    public static final String JNDI_PROVIDER_URL = "JNDI Provider URL";
    public static final String JNDI_USER_NAME = "JNDI User Name";
    public static final String JNDI_USER_NAME2 = "JNDI Username";
    public static final String JNDI_PASSWORD = "JNDI Password";
    public static final String INITIAL_CONTEXT = "Initial Context";
    public static final String JNDI_DATA_SOURCE_NAME = "JNDI Data Source Name";
    public static final String JNDI_DATA_SOURCE_NAME2 = "JNDI DataSource Name";
    public static final String CONNECTION_NAME = "Connection Name";
    public static final String PreQEServerName = "PreQEServerName";
    public static final String JDBC_DSN_LIST = "JDBC DSN List";
    public static final String JDBC_DATABASE_CLASSNAME = "Database Class Name";
    public static final String OracleJDBCSignature = "oracle.jdbc";
    public static final String SQLJDBCClassName = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
    public static final String JNDI_CONNECTION_STRING = "JNDI Connection String";
    public static final String TRUSTED_CONNECTION = "Trusted_Connection";
    public static final String CONNECTION_STRING = "Connection String";
    public static final String PreQEServerType = "PreQEServerType";
    public static final String DRIVER_JAR_FILES = "DriverJarFiles";

    // Names of all properties offered for logon
    static final String[] logonPropertyNames =
    {
        JNDI_DATA_SOURCE_NAME,
        JNDI_DATA_SOURCE_NAME2,
        CONNECTION_NAME,
        INITIAL_CONTEXT_FACTORY,
        JDBC_CONNECTION_URL,
        JDBC_CONNECTION_STRING,
        JDBC_DSN_LIST,
        PreQEServerName,
        DSN,
        DATABASE,
        DATABASE_DLL,
        DATA_SOURCE,
        JDBC_DATABASE_CLASSNAME,
        INITIAL_CONTEXT,
        JNDI_PROVIDER_URL,
        JNDI_USER_NAME,
        JNDI_USER_NAME2,
        JNDI_PASSWORD,
        TRUSTED_CONNECTION,
        USER_ID,
        PASSWORD,
        USE_JDBC,
        USE_JDBC_DSN,
        USE_JNDI,
        SERVER,
        DRIVER_JAR_FILES
    };

    // Variables for storing the logon info
    List<ParameterInfo> currentLogonProperties = new ArrayList<ParameterInfo>();
    /**
     * These fields hold their default values until processLogonInfo fills them from the current
     * properties.
     */
    public String jndiName = null;
    public String connectionURL = null;
    public String jdbcConnectionString = null;
    public String database = null;

    // these default to 0 length strings because these properties are usually
    // specified in the connection string.
    public String userID = "";
    public String password = "";

    public String databaseDLL = null;
    public String connectionString = null;
    public String initialContext = null;
    public String jndiUserName = null;
    public String jdbcClassName = null;
    public String jdbcURL = null;
    /**
     * Cleared only when an Oracle URL cannot be rebuilt with credential placeholders; nothing here
     * sets it back to true.
     */
    public boolean validClassNameAndURL = true;
    public String driverClassName = null;
    public String urlFromParsedConnectionString = null;

    /**
     * Set by processLogonInfo; once it is true, getLogonPropertiesForSave does not add a generated
     * connection string.
     */
    public boolean useConnectionName = false;


    public JDBCLogonInfo()
    {
        // nothing to do here.
    }

    /**
     * Returns the logon properties for the given purpose.
     *
     * @param aType whether the properties are for logon or for saving
     * @return the logon properties, or null for any other option
     */
    public List<ParameterInfo> getLogonProperties(LogonOptions aType)
    {
            List<ParameterInfo> logonProperties = null;
            if (aType == LogonOptions.ForLogon)
                logonProperties = getLogonPropertiesForLogon();
            else if (aType == LogonOptions.ForSave)
                logonProperties = getLogonPropertiesForSave();

            // Null for any option other than ForLogon or ForSave.
            return logonProperties;
    }

    /**
     * Returns the logon properties currently set on this instance.
     *
     * @return the current logon properties
     */
    public List<ParameterInfo> getCurrentLogonProperties()
    {
        return currentLogonProperties;
    }

    /**
     * Determines the properties that can be used for logon.
     * @return The list of properties used by a specific JDBC connection.
     */
    public List<ParameterInfo> getLogonPropertiesForLogon()
    {
        List<ParameterInfo> allLogonProperties = new ArrayList<ParameterInfo>();
        ParameterInfo pInfo;

        // Create a list of parameters for the caller.
        int size = logonPropertyNames.length;
        // Every name gets its own new ParameterInfo with no value, so callers can change the
        // entries without affecting each other.
        for (int i=0; i < size; i++)
        {
            pInfo = new ParameterInfo();
            pInfo.m_Name = logonPropertyNames[i];
            pInfo.fieldKind = FieldKind.parameter;
            allLogonProperties.add(pInfo);
        }

        return allLogonProperties;
    }

    /**
     * Builds the logon properties to be saved, with passwords replaced by placeholders.
     * @return the list of parameter values once the DB was done processing those properties
     */

    public List<ParameterInfo> getLogonPropertiesForSave()
    {
        // Builds new ParameterInfo objects and never changes the current properties, but it does
        // overwrite jdbcConnectionString and connectionURL.
        List<ParameterInfo> allLogonProperties = new ArrayList<ParameterInfo>();

        boolean seenJDBCConnectionString = false;
        String serverNameApi = null;
        ParameterInfo serverNameParamInfo = null;

        String name;

        // Copy all the logon properties into the return list
        for (ParameterInfo param : currentLogonProperties)
        {
            name = param.m_Name;

            // These parameters are not saved - so skip them.
            if ((0 == name.compareToIgnoreCase(CONNECTION_STRING)) ||
                (0 == name.compareToIgnoreCase(PreQEServerType)))
                continue;

            // PreQEServerName is not copied; its value is remembered and applied to the
            // server name parameter after the loop.
            CrystalValue value = param.currentValue;
            if (0 == name.compareToIgnoreCase(PreQEServerName)) {
                // Assumes PreQEServerName has a value; a null value would throw here. For
                // "s(MyServer)" the stored name is "MyServer".
                serverNameApi = value.toString();
                // There are cases where the serverName obtained is a function (surrounded by 's(' and ')'
                // The following code checks if that's the case and strippes all that away.
                if (serverNameApi.startsWith("s(") && serverNameApi.endsWith(")"))
                    serverNameApi = serverNameApi.substring(2, serverNameApi.length() -1);
                continue;
            }

            ParameterInfo newParam = new ParameterInfo();
            // The parameter that contains the serverName should be named either Connection Name or
            // JNDI Data Source Name.
            if ((0 == name.compareToIgnoreCase(CONNECTION_NAME)) ||
                (0 == name.compareToIgnoreCase(JNDI_DATA_SOURCE_NAME)) ||
                (0 == name.compareToIgnoreCase(JNDI_DATA_SOURCE_NAME2)))
                serverNameParamInfo = newParam;

            // An exact match from the fixed name checks above wins. The pseudonym match is used
            // only if nothing has been chosen yet.
            if (null == serverNameParamInfo && matchesAny(name, LogonProperty.ServerNamePseudonyms))
                serverNameParamInfo = newParam;


            // Copy the parameter-info over
            newParam.m_Name = name;
            newParam.dataType = param.dataType;
            // Special processing for specific properties
            if (matchesAny(name, LogonProperty.JDBCConnStringPseudonyms))
            {
                // Clear the current password value (if any) before handing it back.
                jdbcConnectionString = clearPasswordInConnectionString(connectionString, true);
                // Pass a dummy empty string if connectionstring wasn't originally passed
                if (jdbcConnectionString == null)
                    jdbcConnectionString = "";
                // The saved string comes from the parsed connectionString, not from this
                // parameter's own value, so processLogonInfo has to run first.
                value = StringValue.fromString(jdbcConnectionString);
                seenJDBCConnectionString = true;
            }
            else if (matchesAny(name, LogonProperty.ServerPseudonyms))
            {
                // clear the password from the URL as well
                connectionURL = clearPasswordInConnectionString(jdbcURL, false);
                value = StringValue.fromString(connectionURL);
            }
            else if (null != value && -1 < name.toUpperCase().indexOf("PASSWORD"))
            {
                // Password properties (as processLogonInfo tells them) are saved as the placeholder.
                value = StringValue.fromString(PASSWORD_PLACE_HOLDER);
            }
            newParam.currentValue = value;

            newParam.m_Attributes = param.m_Attributes;

            // Add this param to the list of parametes that will finally be passed back
            allLogonProperties.add(newParam);
        }

        // Create a JDBCConnectionString if one wasn't already passed. No connectionString
        // is created in the UseConnectionName state.
        if (!seenJDBCConnectionString &&
            !useConnectionName &&
            null != connectionString)
        {
            // An empty connection string is not saved.
            if (0 < connectionString.length())
            {
                ParameterInfo param = new ParameterInfo();
                param.m_Name = JDBC_CONNECTION_STRING;
                param.dataType = ValueType.string;
                jdbcConnectionString = clearPasswordInConnectionString(connectionString, true);
                param.currentValue = StringValue.fromString(jdbcConnectionString);
                allLogonProperties.add(param);
            }
        }

        // The server-name parameter is removed and added again at the end with the PreQEServerName
        // value, keeping its name and attributes.
        if (null != serverNameApi && null != serverNameParamInfo) {
            allLogonProperties.remove(serverNameParamInfo);
            ParameterInfo param = new ParameterInfo();
            param.m_Name = serverNameParamInfo.m_Name;
            param.dataType = ValueType.string;
            param.currentValue = StringValue.fromString(serverNameApi);
            param.m_Attributes = serverNameParamInfo.m_Attributes;
            allLogonProperties.add(param);
        }
        else if (null != serverNameApi) {
            // If no server-name parameter was found, a new "Server" parameter holds the name.
            ParameterInfo param = new ParameterInfo();
            param.m_Name = SERVER;
            param.dataType = ValueType.string;
            param.currentValue = StringValue.fromString(serverNameApi);
            allLogonProperties.add(param);
        }

        return allLogonProperties;
    }

    /**
     * Replaces the current logon properties with the given ones; used for both login and save connection.
     * @param logonProperties
     */
    public void setLogonProperties(List<ParameterInfo> logonProperties)
    {
        // The list is copied rather than kept, so later changes to the caller's list do not affect
        // this instance.
        currentLogonProperties.clear();
        for (ParameterInfo pInfo : logonProperties) {
            currentLogonProperties.add(pInfo);
        }
    }

    /**
     * Method to iterate through the list of name=value pairs of the JDBC/JNDI connection
     * options.  The name=value pairs are saved in the logonProperties array.  This method
     * analyzes those properties to determine if the JDBCConnection can be used.  In
     * addition, this method formats the values so they are suitable for use when
     * connecting to the datasource.
     */
    public void processLogonInfo()
    {
        boolean passwordFound = false;
        String name, upperCaseName, value;
        List<PropertyToken> parsedProperties = new ArrayList<PropertyToken>();

        // runs through the properties that are used to connect and gets the appropriate values.
        for (ParameterInfo param : currentLogonProperties)
        {
            // Names are upper-cased here, and all later name checks ignore case.
            upperCaseName = param.m_Name.toUpperCase();

            CrystalValue crystalValue = param.currentValue;
            // Properties without a current value are skipped.
            if (null != crystalValue){
                // Password properties are stored directly and not added to the token list
                if (-1 < upperCaseName.indexOf("PASSWORD"))
                {
                    passwordFound = true;
                    if (crystalValue instanceof StringValue)
                    {
                            password = ((StringValue)crystalValue).getString();
                    }
                }
                else
                {
                    // Create a list with all property name/value pairs so that they can be used to fill in the
                    // placeholders in the connection string.
                    if (crystalValue instanceof StringValue)
                    {
                        parsedProperties.add(new PropertyToken(upperCaseName, ((StringValue)crystalValue).getString()));
                    }
                }
            }
        }

        // if a password was not found in the properties list, try to use the trusted connection
        if (!passwordFound)
          parsedProperties.add(new PropertyToken(TRUSTED_CONNECTION, "true"));

        String connName = null;

        // Tokens are handled in list order, so when several names map to the same field, the last
        // one wins.
        for (PropertyToken token : parsedProperties)
        {
            name = token.name;
            value = token.value;

            if ((0 == name.compareToIgnoreCase(JNDI_DATA_SOURCE_NAME)) ||
                (0 == name.compareToIgnoreCase(JNDI_DATA_SOURCE_NAME2)) ||
                (0 == name.compareToIgnoreCase(CONNECTION_NAME)))
            {
                useConnectionName = true;
                connName = value;
            }
            else if ((0 == name.compareToIgnoreCase(USE_JDBC_DSN)) && (0 == value.compareToIgnoreCase("true")))
            {
                useConnectionName = true;
            }
            else if (0 == name.compareToIgnoreCase(JDBC_DSN_LIST))
            {
                connName = value;
            }
            else if (matchesAny(name, LogonProperty.ServerNamePseudonyms) || (0 == name.compareToIgnoreCase(PreQEServerName)))
            {
                // PreQEServerName or a server name pseudonym holds either a url or a jndiName / data source name.
                // We will use it as the url if PreQEServerName starts with "jdbc:", if not, we will use it as a JNDI/DSN name.
                if ((0 == name.compareToIgnoreCase(PreQEServerName)) && value.startsWith("jdbc:"))
                    jdbcURL = value;
                else
                    jndiName = value;
            }
            else if (matchesAny(name, LogonProperty.DatabaseNamePseudonyms))
            {
                database = value;
            }
            else if (matchesAny(name, LogonProperty.UserIdPseudonyms))
            {
                userID = value;
            }
            else if (matchesAny(name, LogonProperty.DatabaseDLLPseudonyms))
            {
                databaseDLL = value;
            }
            else if (matchesAny(name, LogonProperty.JDBCConnStringPseudonyms))
            {
                connectionString = value;
            }
            else if (0 == name.compareToIgnoreCase(INITIAL_CONTEXT))
            {
                initialContext = value;
            }
            else if ((0 == name.compareToIgnoreCase(JNDI_USER_NAME)) ||
                      (0 == name.compareToIgnoreCase(JNDI_USER_NAME2)))
            {
                jndiUserName = value;
            }
            else if (0 == name.compareToIgnoreCase(JDBC_DATABASE_CLASSNAME))
            {
                jdbcClassName = value;
            }
            else if (matchesAny(name, LogonProperty.ServerPseudonyms))
            {
                jdbcURL = value;
            }
        }

        // if JNDI is being used, the connection name should be used as the JNDI name
        if (useConnectionName && (null != connName) && (0 != connName.length()))
          jndiName = connName;

        // If the connection is of JDBC/NORMAL (JDBC url) type, then properly frame the JDBC connection string
        // and set "connectionString" variable.
        if (null != jdbcClassName && 0 < jdbcClassName.length() && null != jdbcURL  && 0 < jdbcURL.length())
        {
            // The leading "!" marks "!" as the delimiter that parseJDBCConnectionString reads from
            // the first character.
            String connString = "!" + jdbcClassName + "!";
            String paramSeparator = ";";
            boolean includeDatabaseName = false;
            boolean includeUserID = false;
            boolean includePassword = false;
            if (0 <= jdbcClassName.indexOf(OracleJDBCSignature))
            {
                String oracleJDBCURL = buildOracleConnectionString(jdbcURL, true);
                // For Oracle, user and password are placed inside the URL as
                // "{userid}/{password}", so nothing is appended.
                connString += oracleJDBCURL;
                // If the Oracle URL could not be rebuilt with the userid and password placeholders,
                // mark validClassNameAndURL as false.
                if (0 == oracleJDBCURL.length()) {
                    validClassNameAndURL = false;
                }
            }
            else if (0 == jdbcClassName.compareToIgnoreCase(SQLJDBCClassName))
            {
                connString += jdbcURL;
                paramSeparator = ";";
                // If databaseName, user and password were not specified as part of URL, we will use the individually
                // specified property instead.
                if (-1 == jdbcURL.toLowerCase().indexOf("databasename="))
                    includeDatabaseName = true;
                if (-1 == jdbcURL.toLowerCase().indexOf("user="))
                    includeUserID = true;
                if (-1 == jdbcURL.toLowerCase().indexOf("password="))
                    includePassword = true;
            }
            else if (jdbcClassName.toLowerCase().startsWith("com.mysql") ||
                     jdbcClassName.toLowerCase().startsWith("org.gjt.mm.mysql"))
            {
                connString += jdbcURL;
                // For MySQL, user comes first after "?" and later parameters are joined with "&".
                // The database name is never added.
                paramSeparator = "&";

                // Append user and password only if they weren't already obtained as part of url string (jdbcURL)
                if (-1 == jdbcURL.toLowerCase().indexOf("user="))
                    connString += ("?user=" + USER_ID_PLACE_HOLDER);
                if (-1 == jdbcURL.toLowerCase().indexOf("password="))
                    includePassword = true;
            }
            else
            {
                // Any other JDBC driver uses "!" as the param separator
                connString += jdbcURL;
                paramSeparator = "!";
                if (-1 == jdbcURL.toLowerCase().indexOf("user="))
                    includeUserID = true;
                if (-1 == jdbcURL.toLowerCase().indexOf("password="))
                {
                    includePassword = true;
                }
            }

            // Remove a trailing param separator
            if (connString.endsWith(paramSeparator))
               connString = connString.substring(0, connString.length() -1);

            // If individual properties were specified, add them to the connection string
            if (true == includeDatabaseName)
            {
                connString += paramSeparator + "DatabaseName=" + DATABASE_PLACE_HOLDER;
            }
            if (true == includeUserID)
            {
                connString += paramSeparator + "user=" + USER_ID_PLACE_HOLDER;
            }
            if (true == includePassword)
            {
                connString += paramSeparator + "password=" + PASSWORD_PLACE_HOLDER;
            }

            connectionString = connString;
        }
    }

    /**
     * Returns an Oracle JDBC connection string for use with JNDI
     * @param jdbcURL
     * @param addCredentials
     * @return the rebuilt URL, or an empty string if it could not be rebuilt
     */
    private static String buildOracleConnectionString(String jdbcURL, boolean addCredentials)
    {
        // An empty result tells callers the URL could not be rebuilt.
        if (jdbcURL == null || jdbcURL.length() == 0)
            return "";
        String oracleJDBCURL = "", oracleURL = "";
        if (addCredentials)
          oracleJDBCURL = USER_ID_PLACE_HOLDER + "/" + PASSWORD_PLACE_HOLDER;
        // The thin prefix is checked first, and OCI is used only when thin is not found. The part
        // from the last '@' onward is the host part.
        int index1 = jdbcURL.indexOf("jdbc:oracle:thin:");
        int index2 = jdbcURL.lastIndexOf('@');
        if (-1 == index1)
        {
            oracleURL = "jdbc:oracle:oci:";
            index1 = jdbcURL.indexOf(oracleURL);
        }
        else
            oracleURL = "jdbc:oracle:thin:";

        if ((-1 != index1) && (-1 != index2))
        {
            String part0 = jdbcURL.substring(0, index1);
            String part1 = oracleURL;
            String part2 = oracleJDBCURL;
            String part3 = jdbcURL.substring(index2, jdbcURL.length());
            // Everything between the prefix and the '@' is replaced. For example,
            // "jdbc:oracle:thin:scott/tiger@h:1521:x" becomes
            // "jdbc:oracle:thin:{userid}/{password}@h:1521:x".
            oracleJDBCURL = part0 + part1 + part2 + part3;
        }
        else {
            oracleJDBCURL = "";
        }

        return oracleJDBCURL;
    }

    /**
     * Replaces the password in a connection string with the password placeholder.
     *
     * @param connectionString
     * @param passwordTokenUsed
     * @return the connection string cut at the first password token, followed by the placeholder
     */
    public static String clearPasswordInConnectionString(String connectionString, boolean passwordTokenUsed)
    {
        // Null or empty input is returned as it is.
        if (connectionString==null || connectionString.length()==0)
            return connectionString;

        // An Oracle URL without placeholders is rebuilt first. If it cannot be parsed, the result
        // is an empty string.
        if (connectionString.toLowerCase().indexOf("jdbc:oracle") >= 0 &&
            connectionString.toLowerCase().indexOf(USER_ID_PLACE_HOLDER) < 0 &&
            connectionString.toLowerCase().indexOf(PASSWORD_PLACE_HOLDER) < 0)
            connectionString = buildOracleConnectionString(connectionString, passwordTokenUsed);


        // Potential tokens that could indicate presence of a password
        String[] passwordTokens = new String[] {"password="
                                               ,"pwd="};
        String lowerConnectionString = connectionString.toLowerCase();

        // index of the earliest password token not already followed by the placeholder
        int index = connectionString.length();

        // the token found at that index, -1 if none
        int i = -1;

        String nextParsedString;

        for (int tokenIdx=0; tokenIdx < passwordTokens.length; tokenIdx++)
        {
            int previousCharFromPwdStartLocation =0;
            // For each token, this finds the earliest match not already followed by the
            // placeholder; a later token replaces it only if it occurs earlier.
            while ( -1 != previousCharFromPwdStartLocation  )
            {

                previousCharFromPwdStartLocation = lowerConnectionString.indexOf(passwordTokens[tokenIdx], previousCharFromPwdStartLocation);
                if (-1 != previousCharFromPwdStartLocation  )
                {
                    nextParsedString = lowerConnectionString.substring(
                            previousCharFromPwdStartLocation + passwordTokens[tokenIdx].length());
                    // The check is made on the lower-cased copy. The placeholder is all lower
                    // case, so a match is found whatever the case of the original.
                    if (!nextParsedString.startsWith(PASSWORD_PLACE_HOLDER) &&
                        index > previousCharFromPwdStartLocation) {
                      index = previousCharFromPwdStartLocation;
                      i = tokenIdx;
                      break;
                    }
                    else
                    {
                        previousCharFromPwdStartLocation++;
                    }
                }
            }
        }

        // Construct the return value from the password token and the location in the passed in connection Sting
        String adjustedConnectString = connectionString.substring(0, index);
        if (-1 != i)
        {
            adjustedConnectString += passwordTokens[i] + PASSWORD_PLACE_HOLDER;
        }
        return adjustedConnectString;
    }

    /**
     * Method to parse the JDBC connection string and return the values for individual
     * properties.  Nothing is changed if the connection string is null or shorter than
     * two characters, or if props is null.
     *
     * @param jdbcConnectString the JDBC connection string
     * @param databaseName the connection property specifying the database name
     * @param username the connection property specifying the user name
     * @param password the connection property specifying the password
     * @param props
     */
    public void parseJDBCConnectionString(String jdbcConnectString,
                                                String databaseName,
                                                String username,
                                                String password,
                                                Properties props)
    {
        // Props is cleared only after this check, so an early return leaves it unchanged.
        if (null == jdbcConnectString || 2 > jdbcConnectString.length() || props == null)
            return;

        // The first character in the connect string specifies the delimiter.
        String delimiter = String.valueOf(jdbcConnectString.charAt(0));
        jdbcConnectString = jdbcConnectString.substring(1);

        // initialize properties
        driverClassName = null;
        String url = null;

        // initialize the Properties object
        props.clear();

        // tokenize the connection string with the delimiter
        StringTokenizer token = new StringTokenizer(jdbcConnectString, delimiter);

        String tok;

        // check to see if there are more tokens.  The first one should be the driver class name
        if (token.hasMoreTokens())
        {
            // The first token is always the driver class, even if it holds a URL.
            driverClassName = token.nextToken();
        }

        // look for the URL token, substituting the placeholders.
        while (token.hasMoreTokens())
        {
            tok = token.nextToken();
            // Tokens before the URL are dropped. If no token contains "JDBC:", the last token is
            // used as the URL anyway.
            url = substituteTokens(tok, databaseName, username, password);
            if ((null != url) && (0 <= url.toUpperCase().indexOf("JDBC:")))
            {
                break;
            }
        }

        // if there are still tokens left, put the NVP name/value pairs into the properties
        while (token.hasMoreTokens())
        {
            tok = token.nextToken();
            int equalsIndex = tok.indexOf('=');
            // Tokens without "=" are skipped. Because StringTokenizer skips empty tokens, doubled
            // delimiters are harmless.
            if (-1 != equalsIndex)
                props.setProperty(tok.substring(0, equalsIndex), substituteTokens(tok.substring(equalsIndex + 1), databaseName, username, password));
        }

        urlFromParsedConnectionString = url;
    }

    /**
     * Method to substitute tokens.  A null database is substituted as a zero-length
     * string; null username or password leave their placeholders unchanged.
     *
     * @param src input string to check for substitution
     * @param database name of the database to replace
     * @param username name of the user to replace
     * @param password name of the password to replace
     * @return modified source string.
     */
    private String substituteTokens(String src, String database, String username, String password)
    {
        if (null == src)
            return null;
        String retStr = src;

        // A missing database leaves no placeholder text behind, but missing credentials keep their
        // placeholders.
        if (null == database)
          database = "";
        // Only the first match of each placeholder is replaced.
        retStr = replaceIgnoreCase(retStr, DATABASE_PLACE_HOLDER, database);

        if (null != username)
            retStr = replaceIgnoreCase(retStr, USER_ID_PLACE_HOLDER, username);
        if (null != password)
            retStr = replaceIgnoreCase(retStr, PASSWORD_PLACE_HOLDER, password);

        return retStr;
    }

    /**
     * Method to replace the first occurrence of a string ignoring the case.
     *
     * @param src the source string
     * @param from substring to replace in src
     * @param to substring replacing from
     *
     * @return String
     */
    private String replaceIgnoreCase
        (String src, String from, String to)
    {
        if (null == src)
            return null;

        // Assumes upper-casing does not change the string length, so the index fits the original
        // string.
        String srcStr = src.toUpperCase();
        from = from.toUpperCase();

        int idx = srcStr.indexOf(from);
        if (-1 == idx)
            return src;

        StringBuffer retStr = new StringBuffer(src);
        retStr.replace(idx, idx + from.length(), to);

        return retStr.toString();
    }

    /**
     * Checks whether the property name equals any of the given names, ignoring case.
     *
     * @param propertyName
     * @param propertyNameArray
     * @return true if a name matches
     */
    private boolean matchesAny(String propertyName, String[] propertyNameArray)
    {
        // A null name or null array counts as no match.
        if (null == propertyNameArray || null == propertyName)
          return false;
        for (int idx=0; idx<propertyNameArray.length; idx++) {
            if (propertyName.equalsIgnoreCase(propertyNameArray[idx]))
                return true;
        }
        return false;
    }

    /**
     * Name/value pair of a logon property.
     */
    private class PropertyToken
    {
        public String name;
        public String value;

        public PropertyToken(String name, String value)
        {
            this.name = name;
            this.value = value;
        }
    }
}
