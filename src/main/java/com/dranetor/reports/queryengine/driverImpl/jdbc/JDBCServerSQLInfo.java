/*
 * Builds a per-category catalogue of SQL scalar functions that both this class and the JDBC driver
 * know about. GetServerSQLInformation walks four categories in the order of the CATAGORY
 * constants. For each one it pairs the driver's function list from DatabaseMetaData with this
 * class's built-in signature strings. parseFunction turns each signature into a ServerFunction, or
 * returns null when the driver's list lacks the name. Only signatures that match are kept in the
 * category.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc;

import com.dranetor.reports.common.asserts.CrystalAssert;
import com.dranetor.reports.common.value.ValueType;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class JDBCServerSQLInfo
{
    /**
     * Token positions within a signature string, used in order by parseFunction; the
     * argument-count step consumes its count token plus one token per argument.
     */
    public final static int FUNCTION_NAME		 		 = 0;
    public final static int FUNCTION_RETURN_TYPE		 = 1;
    public final static int FUNCTION_ARGUMENT_COUNTS	 = 2;
    public final static int FUNCTION_FLAGS		 		 = 3;

    /**
     * These values match the loop index in GetServerSQLInformation, so they also give each
     * category's position in the returned list.
     */
    public final static int CATAGORY_SYSTEM			 = 0;
    public final static int CATAGORY_STRING			 = 1;
    public final static int CATAGORY_NUMERIC			 = 2;
    public final static int CATAGORY_DATETIME			 = 3;

	/**
	 * Each entry is name|return type code|argument count|one type code per argument|flags, so
	 * "ATAN2|7|2|7|7|2" gives return code 7, two arguments of code 7 and flags 2.
	 */
	public final static String[] NumericFunctions =
	{
		"ABS|7|1|7|2",
		"ACOS|7|1|7|2",
		"ASIN|7|1|7|2",
		"ATAN|7|1|7|2",
		"ATAN2|7|2|7|7|2",
		"CEILING|4|1|7|2",
		"COS|7|1|7|2",
		"COT|7|1|7|2",
		"DEGREES|7|1|7|2",
		"EXP|7|1|7|2",
		"FLOOR|4|1|7|2",
		"LOG|7|1|7|2",
		"LOG10|7|1|7|2",
		"MOD|4|2|4|4|2",
		"PI|7|0|2",
		"POWER|7|2|7|4|2",
		"RADIANS|7|1|7|2",
		"RAND|7|1|4|2",
		"ROUND|7|2|7|4|2",
		"SIGN|1|1|7|2",
		"SIN|7|1|7|2",
		"SQRT|7|1|7|2",
		"TAN|7|1|7|2",
		"TRUNCATE|7|2|7|5|2"
	};

    public final static String[] StringFunctions =
    {
		"ASCII|4|1|11|2",
		"BIT_LENGTH|4|1|11|2",
		"CHAR|11|1|4|2",
		"CHAR_LENGTH|4|1|11|2",
		"CHARACTER_LENGTH|4|1|11|2",
		"CONCAT|11|2|11|11|2",
		"DIFFERENCE|4|2|11|11|2",
		"INSERT|11|4|11|5|5|11|2",
		"LCASE|11|1|11|2",
		"LEFT|11|2|11|5|2",
		"LENGTH|4|1|11|2",
		"LOCATE|4|3|11|11|5|2",
		"LOCATE|4|2|11|11|2",
		"LTRIM|11|1|11|2",
		"OCTET_LENGTH|4|1|11|2",
		"REPEAT|11|2|11|5|2",
		"REPLACE|11|3|11|11|11|2",
		"RIGHT|11|2|11|5|2",
		"RTRIM|11|1|11|2",
		"SOUNDEX|11|1|11|2",
		"SPACE|11|1|5|2",
		"SUBSTRING|11|3|11|5|5|2",
		"UCASE|11|1|11|2"
    };

	public final static String[] SystemFunctions =
	{
		"DATABASE|11|0|2",
		"IFNULL|250|2|255|255|2",
		"USER|11|0|2"
	};

	public final static String[] DateFunctions =
	{
		"CURRENT_DATE|9|0|2",
		"CURRENT_TIME|9|1|4|2",
		"CURRENT_TIMESTAMP|9|1|4|2",
		"CURDATE|9|0|2",
		"CURTIME|10|0|2",
		"DAYNAME|11|1|9|2",
		"DAYOFMONTH|4|1|9|2",
		"DAYOFWEEK|4|1|9|2",
		"DAYOFYEAR|4|1|9|2",
		"HOUR|4|1|10|2",
		"MINUTE|4|1|10|2",
		"MONTH|4|1|9|2",
		"MONTHNAME|11|1|9|2",
		"NOW|15|0|2",
		"QUARTER|4|1|9|2",
		"SECOND|4|1|10|2",
		"TIMESTAMPADD|15|3|255|5|15|2",
		"TIMESTAMPDIFF|4|3|255|15|15|2",
		"WEEK|4|1|9|2",
		"YEAR|4|1|9|2"
	};

    class ServerFnArgumentInfo
    {
        public String argumentName;
        public ValueType dataType;

        ServerFnArgumentInfo()
        {
            argumentName = "";
            dataType = null;
        }
    }

    class ServerFunction
    {

        public String functionName;
        public ValueType returnType;
        public List<ServerFnArgumentInfo> arguments;
        public int flags;

        ServerFunction()
        {
            this.functionName = "";
            this.returnType = null;
            this.arguments = new ArrayList<ServerFnArgumentInfo>();
            this.flags = 0;
        }
    }

    class ServerFunctionCatagory
    {
        public String categoryName;
        public List<ServerFunction> serverFunctions;

        ServerFunctionCatagory()
        {
            categoryName = "";
            serverFunctions = new ArrayList<ServerFunction>();
        }
    }

    /**
     * Source of the DatabaseMetaData read by GetServerSQLInformation.
     */
    private   JDBCConnection connection      = null;

    public JDBCServerSQLInfo(JDBCConnection connection)
    {
         this.connection = connection;
    }

    /**
     * Returns null when the driver gives no metadata. Otherwise it returns the categories scanned; a
     * SQLException ends the scan early without reaching the caller.
     */
    public List<ServerFunctionCatagory> GetServerSQLInformation()
    {
        // Filled one category at a time, so an early stop leaves only the categories completed so
        // far.
        List<ServerFunctionCatagory> serverFns = new ArrayList<ServerFunctionCatagory>();
        try
        {
        	//Get the DatabaseMetaData
            DatabaseMetaData dbmd = connection.GetDatabaseMetaData();
            if (dbmd == null)
            {
                return null;
            }

			String functionList = "";

			// Parse the supported functions for the 4 categories of server functions
			//
			for (int catagoryIndex = 0; catagoryIndex < 4; catagoryIndex++)
			{

				ServerFunctionCatagory serverFunctionCatagory = new ServerFunctionCatagory();
				String[] functionArray = null;

				//Pick the driver's function list and the known signatures for this category
				switch (catagoryIndex)
				{
					case CATAGORY_SYSTEM:
						serverFunctionCatagory.categoryName = "System";
						functionList = dbmd.getSystemFunctions();
						functionArray = SystemFunctions;
						break;

					case CATAGORY_STRING:
						serverFunctionCatagory.categoryName = "String";
						functionList = dbmd.getStringFunctions();
						functionArray = StringFunctions;
						break;

					case CATAGORY_NUMERIC:
						serverFunctionCatagory.categoryName = "Numeric";
						functionList = dbmd.getNumericFunctions();
						functionArray = NumericFunctions;
						break;

					case CATAGORY_DATETIME:
						serverFunctionCatagory.categoryName = "DateTime";
						functionList = dbmd.getTimeDateFunctions();
						functionArray = DateFunctions;
						break;
				}

				for (int i = 0; i < functionArray.length; i++)
				{
					// Null means the driver's list did not contain the name, so that signature is
					// dropped.
					ServerFunction serverFunction = parseFunction(functionArray[i], functionList);
					if (serverFunction != null)
					{
						serverFunctionCatagory.serverFunctions.add(serverFunction);
					}
				}
				// A category is added even when none of its functions matched, giving an empty
				// list for it.
				serverFns.add(serverFunctionCatagory);
			}

        }
        catch (SQLException sqlException)
        {
        	// else we're done
        }

        // After a SQLException, this holds only the categories finished before the failing
        // metadata call.
        return serverFns;
    }

    /**
     * Fn name|return type|n|argumentTypes|flags.
     * @param fnArgument the function signature to parse
     * @param functionList the functions supported by the driver
     * @return the parsed function, or null if the driver does not list it
     */
    ServerFunction  parseFunction (String fnArgument, String functionList)
    {
		// Advances once per switch case, so the extra tokens read for arguments do not shift it.
		int parseCount = FUNCTION_NAME;
		StringTokenizer st = new StringTokenizer(fnArgument, "|");
		ServerFunction fn = new ServerFunction();

		while (st.hasMoreTokens())
		{
			switch(parseCount)
			{
			case FUNCTION_NAME:
				fn.functionName = st.nextToken();
				// Uses a plain substring search in the driver's list, so a name also matches when
				// it appears inside a longer listed name.
				if (functionList.indexOf(fn.functionName) == -1)
				{
					return null;
				}
				break;

			case FUNCTION_RETURN_TYPE:
				fn.returnType = ValueType.fromInt(Integer.parseInt(st.nextToken()));
				break;

			case FUNCTION_ARGUMENT_COUNTS:
				int argumentCount = Integer.parseInt(st.nextToken());
				// A count of 0, as in "PI|7|0|2", reads no argument tokens, so the next token is
				// taken as flags.
				if (argumentCount > 0)
				{
					//Get the argument types
					for (int i = 0; i < argumentCount; i++)
					{
						ServerFnArgumentInfo serverFnArgument = new ServerFnArgumentInfo();
						serverFnArgument.dataType = ValueType.fromInt(Integer.parseInt(st.nextToken()));
						fn.arguments.add(serverFnArgument);
					}
				}
				break;

			case FUNCTION_FLAGS:
				fn.flags = Integer.parseInt(st.nextToken());
				break;

			default:
				// Reached only when a signature has tokens left after the flags.
				CrystalAssert.ASSERT(false);
			}
			parseCount++;
		}
		return fn;
    }
}
