/*
 * Checks the driver's type string and that a logon with the right password lists the single
 * catalog LOGON. A wrong password must raise JDBCLogonFailedException, which asks for a new logon
 * and names the cause.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class JDBCDriverTest
{
    @Test
    public void logsOnAndListsCatalogsThenRefusesAWrongPassword() throws Exception
    {
        assertEquals("JDBC (JNDI)", new JDBCDriver().GetDriverType());
        assertEquals(Arrays.asList("LOGON"), H2Logon.open("secret").GetCatalogs());
        try
        {
            H2Logon.open("wrong");
            fail("logged on with a wrong password");
        }
        catch (JDBCLogonFailedException e)
        {
            assertTrue(e.GetIsLogonRequired());
            // The message is also passed as the assertion text, so a failure shows it; startsWith
            // allows further detail after the fixed prefix.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Logon failed: Wrong user name or password"));
        }
    }
}
