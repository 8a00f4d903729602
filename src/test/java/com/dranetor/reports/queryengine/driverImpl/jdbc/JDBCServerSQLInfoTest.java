/*
 * Checks JDBCServerSQLInfo against a live H2 connection. The categories come from the class's own
 * signature tables, but the expected lists keep only functions the server also reports: ASCII and
 * ATAN2 stay, while UCASE, CEILING and NOW are absent. A second test parses one date signature
 * without any connection.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc;

import static org.junit.Assert.assertEquals;

import com.dranetor.reports.common.value.ValueType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JDBCServerSQLInfoTest
{
    private static List<String> names(JDBCServerSQLInfo.ServerFunctionCatagory category)
    {
        List<String> names = new ArrayList<String>();
        for (JDBCServerSQLInfo.ServerFunction function : category.serverFunctions)
            names.add(function.functionName);
        return names;
    }

    @Test
    public void listsTheFunctionsBothTheTablesAndTheServerKnow() throws Exception
    {
        List<JDBCServerSQLInfo.ServerFunctionCatagory> categories
            = new JDBCServerSQLInfo(H2Logon.open("secret")).GetServerSQLInformation();
        // The lookups below treat index 1 as the String category, index 2 as the numeric one and
        // index 3 as the one that would hold NOW.
        assertEquals(4, categories.size());
        assertEquals("String", categories.get(1).categoryName);
        assertEquals(true, names(categories.get(1)).contains("ASCII"));
        assertEquals(false, names(categories.get(1)).contains("UCASE"));
        List<String> numeric = names(categories.get(2));
        assertEquals(false, numeric.contains("CEILING"));
        // If ATAN2 were missing, indexOf would give -1 and get would throw, so its absence also
        // fails the test.
        JDBCServerSQLInfo.ServerFunction atan2 = categories.get(2).serverFunctions.get(numeric.indexOf("ATAN2"));
        assertEquals(ValueType.number, atan2.returnType);
        assertEquals(2, atan2.arguments.size());
        assertEquals(false, names(categories.get(3)).contains("NOW"));
    }

    @Test
    public void parsesTheNowSignature()
    {
        // Signatures begin with the function name followed by '|'; entry stays null if none starts
        // with NOW|.
        String entry = null;
        for (String signature : JDBCServerSQLInfo.DateFunctions)
            if (signature.startsWith("NOW|"))
                entry = signature;
        // A null connection is passed because parsing one signature is expected to need none; the
        // second argument is a comma-separated name list.
        JDBCServerSQLInfo.ServerFunction now = new JDBCServerSQLInfo(null).parseFunction(entry, "CURDATE,NOW");
        assertEquals(ValueType.dateTime, now.returnType);
        assertEquals(2, now.flags);
    }
}
