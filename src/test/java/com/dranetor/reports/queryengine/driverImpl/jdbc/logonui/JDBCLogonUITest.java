/*
 * Tests JDBCLogonUI against H2 and an in-memory JNDI context. The helpers search the returned
 * property tree by name, pull the numeric handler ID out of a control's PropInfo_UIRequestHandler
 * child, and render reply actions as "name value" strings for comparison. Some replies depend on
 * earlier requests to the same JDBCLogonUI instance, such as a second click on a chosen radio
 * button. Others use the properties the caller edits in place, as with the Database drop-down
 * after the driver is switched to H2.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc.logonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.dranetor.reports.common.dblogoninfo.UIMessage;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.driverImpl.jdbc.JDBCConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

/**
 * Drives the logon dialog as the engine does: fetch the pages, then send the IDs they embed with the
 * fetched properties, edited as a user would.
 */
public class JDBCLogonUITest
{
    /**
     * JUnit builds a new test-class instance for each test method, so each test starts with a
     * fresh JDBCLogonUI whose state lasts only through that test's requests.
     */
    private final JDBCLogonUI ui = new JDBCLogonUI();

    /**
     * The connection kind, such as "Use JDBC", comes first as a boolean true, followed by string
     * pairs; an odd count of pairs throws on the last name.
     */
    private List<UIProperty> fetch(String connectionKind, String... namesAndValues)
    {
        List<ParameterInfo> params = new ArrayList<ParameterInfo>();
        params.add(new ParameterInfo(connectionKind, BooleanValue.fromBoolean(true)));
        for (int i = 0; i < namesAndValues.length; i += 2)
            params.add(new ParameterInfo(namesAndValues[i], StringValue.fromString(namesAndValues[i + 1])));
        return ui.fetchLogonUI(params);
    }

    private static UIProperty find(List<UIProperty> properties, String name)
    {
        for (UIProperty property : properties)
        {
            // Depth-first, with a property's own name checked before its children, so the first
            // match in list order wins.
            UIProperty found = name.equals(property.getName()) ? property : find(property.getChildProperties(), name);
            if (found != null)
                return found;
        }
        // A missing name gives null, and the value and handlerID helpers then throw
        // NullPointerException, failing the test.
        return null;
    }

    private static String value(List<UIProperty> properties, String name)
    {
        return find(properties, name).getValue().toString();
    }

    private static int handlerID(List<UIProperty> properties, String name)
    {
        // A handler value rendered as s(12) loses every non-digit and parses as 12.
        return Integer.parseInt(value(find(properties, name).getChildProperties(), "PropInfo_UIRequestHandler")
                                    .replaceAll("\\D", ""));
    }

    private static boolean tabVisible(List<UIProperty> properties, String page)
    {
        // The PropInfo_Tab child must hold a BooleanValue; any other value type makes this cast
        // throw.
        return ((BooleanValue) find(properties, page).findChildProperty("PropInfo_Tab").getValue()).getBoolean();
    }

    private static List<String> actions(List<UIProperty> actions)
    {
        // Each action renders as its name, a space and its value, for example UIAction_SetDisabled
        // s(Connection URL).
        List<String> rendered = new ArrayList<String>();
        for (UIProperty action : actions)
            rendered.add(action.getName() + " " + action.getValue());
        return rendered;
    }

    /** Chooses a driver on the connection page and sends the logon page's ID; gives the new logon page. */
    private List<UIProperty> chooseDriver(List<UIProperty> props, String className, String url)
    {
        // The properties are edited in place, so each later call on the same list replaces the
        // previous driver choice.
        find(props, "Database Class Name").setValue(StringValue.fromString(className));
        find(props, "Connection URL").setValue(StringValue.fromString(url));
        // A button click on the logon page's handler is expected to reply first with
        // UIAction_NewProperties, whose children are the rebuilt logon page.
        List<UIProperty> actions = ui.handleUIRequest(handlerID(props, "JDBC Logon Information Page"),
                                                      UIMessage.buttonClick, props);
        assertEquals("UIAction_NewProperties s(JDBC Logon Information Page)", actions(actions).get(0));
        return actions.get(0).getChildProperties();
    }

    @Test
    public void fetchShowsThePagesOfTheChosenConnectionKind()
    {
        List<UIProperty> jdbc = fetch("Use JDBC", "Database Class Name", "org.h2.Driver", "Connection URL", "jdbc:h2:mem:x");
        // A JDBC fetch opens on page s(1), while the JNDI fetch below has no initial page at all.
        assertEquals("s(1)", value(jdbc, "PropInfo_InitialActivePage"));

        List<UIProperty> jndi = new JDBCLogonUI().fetchLogonUI(
            Arrays.asList(new ParameterInfo("Use JNDI", BooleanValue.fromBoolean(true))));
        assertEquals(true, tabVisible(jndi, "JNDI Data Source Selection Page"));
        assertEquals(false, tabVisible(jndi, "JDBC Logon Information Page"));
        assertNull(find(jndi, "PropInfo_InitialActivePage"));
    }

    @Test
    public void logonPageFollowsTheDriversStyle()
    {
        List<UIProperty> props = fetch("Use JDBC");
        // The Server field is expected to come from each URL's host: after // for SQL Server and
        // MySQL, and after @ for Oracle thin.
        assertEquals("s(sqlhost)", value(chooseDriver(props, "com.microsoft.jdbc.sqlserver.SQLServerDriver",
                                                      "jdbc:microsoft:sqlserver://sqlhost:1433"), "Server"));
        assertEquals("s(orahost)", value(chooseDriver(props, "oracle.jdbc.OracleDriver",
                                                      "jdbc:oracle:thin:@orahost:1521:ORCL"), "Server"));
        assertEquals("s(myhost)", value(chooseDriver(props, "com.mysql.jdbc.Driver",
                                                     "jdbc:mysql://myhost:3306/db"), "Server"));
        List<UIProperty> db2 = chooseDriver(props, "com.ibm.db2.jcc.DB2Driver", "jdbc:db2://db2host:50000/SAMPLE");
        // For DB2 the page has no Server field; Database is taken from the URL path.
        assertNull(find(db2, "Server"));
        assertEquals("s(SAMPLE)", value(db2, "Database"));
        // An H2 in-memory URL has no host, so Server is empty.
        assertEquals("s()", value(chooseDriver(props, "org.h2.Driver", "jdbc:h2:mem:example"), "Server"));
    }

    @Test
    public void radioButtonsSwitchTheFieldsOnce()
    {
        List<UIProperty> props = fetch("Use JDBC");
        // Switching to JNDI gives nine actions, beginning by disabling Connection URL and ending
        // by showing the JNDI page.
        List<String> toJNDI = actions(ui.handleUIRequest(handlerID(props, "Use JNDI"), UIMessage.buttonClick, props));
        assertEquals(9, toJNDI.size());
        assertEquals("UIAction_SetDisabled s(Connection URL)", toJNDI.get(0));
        assertEquals("UIAction_SetVisible s(JNDI Data Source Selection Page)", toJNDI.get(8));
        // A second click on the kind already chosen is expected to return null rather than an
        // empty list.
        assertNull(ui.handleUIRequest(handlerID(props, "Use JNDI"), UIMessage.buttonClick, props));

        // Switching back mirrors the first switch, enabling Connection URL and hiding the JNDI
        // page.
        List<String> toJDBC = actions(ui.handleUIRequest(handlerID(props, "Use JDBC"), UIMessage.buttonClick, props));
        assertEquals(9, toJDBC.size());
        assertEquals("UIAction_SetEnabled s(Connection URL)", toJDBC.get(0));
        assertEquals("UIAction_SetInvisible s(JNDI Data Source Selection Page)", toJDBC.get(8));
        assertNull(ui.handleUIRequest(handlerID(props, "Use JDBC"), UIMessage.buttonClick, props));
    }

    @Test
    public void databaseDropDownListsCatalogsAndTrustedConnectionLocksTheCredentials() throws Exception
    {
        // User ID sa is supplied at fetch and no password is given, so the drop-down's connection
        // can log on to the new in-memory H2 database.
        List<UIProperty> props = fetch("Use JDBC", "User ID", "sa");
        List<UIProperty> page = chooseDriver(props, "com.microsoft.jdbc.sqlserver.SQLServerDriver",
                                             "jdbc:microsoft:sqlserver://sqlhost:1433");

        // The page shown is SQL Server's, but the class and URL are changed to H2 afterwards. The
        // drop-down is expected to connect with what props hold when the request is sent.
        find(props, "Database Class Name").setValue(StringValue.fromString("org.h2.Driver"));
        find(props, "Connection URL").setValue(StringValue.fromString("jdbc:h2:mem:dropdown;DB_CLOSE_DELAY=-1"));
        List<UIProperty> list = ui.handleUIRequest(handlerID(page, "Database"), UIMessage.dropDown, props);
        assertEquals(Arrays.asList("UIAction_UpdateList s(Database)"), actions(list));
        // H2 reports the database name dropdown in upper case as its catalog.
        assertEquals("[s(DROPDOWN)]", value(list, "PropInfo_ListItems"));
        // DB_CLOSE_DELAY=-1 keeps the database alive, so this new connection reaches it. A session
        // count of 1 means only this connection is open, and try-with-resources then closes it.
        try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:dropdown;DB_CLOSE_DELAY=-1", "sa", ""))
        {
            ResultSet sessions = h2.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
            sessions.next();
            assertEquals("the drop-down's connection is closed", 1, sessions.getInt(1));
        }

        int trustedID = handlerID(page, "Trusted_Connection");
        // The first click on Trusted_Connection disables the credentials and the second enables
        // them again, so the handler toggles.
        assertEquals(Arrays.asList("UIAction_SetDisabled s(User ID)", "UIAction_SetDisabled s(Password)"),
                     actions(ui.handleUIRequest(trustedID, UIMessage.buttonClick, props)));
        assertEquals(Arrays.asList("UIAction_SetEnabled s(User ID)", "UIAction_SetEnabled s(Password)"),
                     actions(ui.handleUIRequest(trustedID, UIMessage.buttonClick, props)));
    }

    @Test
    public void jndiPageListsDataSourcesThatAConnectionOpens() throws Exception
    {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL("jdbc:h2:mem:jndi;DB_CLOSE_DELAY=-1");
        dataSource.setUser("sa");
        // The H2 data source is bound as ReportsDS in the jdbc subcontext, which the fetch names
        // as Initial Context for the page to list.
        Context subcontext = new InitialContext().createSubcontext("jdbc");
        subcontext.bind("ReportsDS", dataSource);

        List<UIProperty> props = fetch("Use JNDI", "Initial Context Factory", "org.osjava.sj.MemoryContextFactory",
                                       "Initial Context", "jdbc");
        List<UIProperty> actions = ui.handleUIRequest(handlerID(props, "JNDI Data Source Selection Page"),
                                                      UIMessage.buttonClick, props);
        assertEquals("[s(ReportsDS)]", value(actions, "PropInfo_ListItems"));

        // A connection given only the JNDI name and context is expected to open through the bound
        // data source; its catalog JNDI is the upper-cased database name from the data source URL.
        JDBCConnection connection = new JDBCConnection();
        connection.SetLogonProperties(Arrays.asList(
            new ParameterInfo("JNDI Data Source Name", StringValue.fromString("ReportsDS")),
            new ParameterInfo("Initial Context", StringValue.fromString("jdbc"))));
        connection.Open();
        assertEquals(Arrays.asList("JNDI"), connection.GetCatalogs());
    }
}
