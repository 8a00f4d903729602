/*
 * Creates a three-row items table in a SQLite file with the sqlite3 tool, once for the whole
 * class. Every test then opens its own driver on that file. The tests cover opening and refusing a
 * database, listing a table's columns and passing parameters to the query definition, and
 * building, running and reading a query in a bound field order. They also cover value conversion,
 * the logon UI and taking over query options.
 */
package com.dranetor.reports.queryengine.driverImpl.crdbjnibridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.businessobjects.reports.jdbinterface.common.DBException;
import com.businessobjects.reports.jdbinterface.common.DbFieldInfo;
import com.businessobjects.reports.jdbinterface.common.FieldBindingInfo;
import com.businessobjects.reports.jdbinterface.common.FieldInfo;
import com.businessobjects.reports.jdbinterface.common.IDatabaseField;
import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.common.SortFieldInfo;
import com.businessobjects.reports.jdbinterface.common.TableInfo;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.common.value.ValueType;
import com.dranetor.reports.queryengine.driverImpl.crdbjnibridge.logonui.CRDBJNILogonUI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the bridge over the native driver stand-in on a SQLite database made with the sqlite3 tool.
 */
public class CRDBJNIBridgeTest
{
    /**
     * The folder is shared by every test in the class and is deleted after the last one.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set once in makeDatabase and read by every test.
     */
    private static String path;

    @BeforeClass
    public static void makeDatabase() throws Exception
    {
        path = new File(folder.getRoot(), "items.db").getPath();
        // This requires sqlite3 on the PATH, and inheritIO shows its output. The third row's price
        // is NULL.
        Process sqlite = new ProcessBuilder("sqlite3", path,
            "CREATE TABLE items (id INTEGER, name TEXT, price REAL);"
            + "INSERT INTO items VALUES (1, 'pear', 2.5), (2, 'apple', 1.25), (3, 'fig', NULL);").inheritIO().start();
        // An exit code other than 0 fails the whole class before any test runs.
        assertEquals(0, sqlite.waitFor());
    }

    private static CRDBJNIConnection connect() throws DBException
    {
        // Each call opens a new driver on the same file and makes a connection with no options.
        return (CRDBJNIConnection) new CRDBJNIDriver(path).CreateConnection(null);
    }

    private static CRDBJNITable items(CRDBJNIConnection connection)
    {
        TableInfo info = new TableInfo();
        info.m_QualifiedName = "items";
        // Only the qualified name is set, which is all the bridge needs to find the columns.
        return new CRDBJNITable(connection, info);
    }

    private static List<String> render(CrystalValue[] values)
    {
        // The whole row is rendered into a one-element list, so it compares against strings such
        // as "[s(apple), s(2)]"; null stays null for the end-of-rows check.
        return (values == null) ? null : Arrays.asList(Arrays.toString(values));
    }

    @Test
    public void driverOpensTheDatabaseAndRefusesOneThatCannotBeOpened() throws Exception
    {
        // The driver type names the SQLite version, so only its prefix is checked.
        assertTrue(new CRDBJNIDriver(path).GetDriverType().startsWith("SQLite 3."));
        try
        {
            // The parent directory does not exist, so the constructor itself fails to open the
            // file.
            new CRDBJNIDriver(new File(folder.getRoot(), "missing/none.db").getPath());
            fail("opened a database that does not exist");
        }
        catch (DBException e)
        {
            assertEquals("unable to open database file", e.getMessage());
        }
    }

    @Test
    public void tableGivesItsColumnsAndHandsParametersToTheQueryDefinition() throws Exception
    {
        CRDBJNIConnection connection = connect();
        CRDBJNITable table = items(connection);
        List<String> fields = new ArrayList<String>();
        for (IDatabaseField field : table.GetFields())
            fields.add(field.GetInfo().m_Name + " " + field.GetInfo().m_ValueType);
        // The SQLite column types map as INTEGER to int32s, TEXT to string and REAL to number.
        assertEquals(Arrays.asList("id int32s", "name string", "price number"), fields);
        assertEquals(0, table.getParameters().size());

        List<ParameterInfo> parameters = Arrays.asList(new ParameterInfo("p", StringValue.fromString("v")));
        table.setParameters(parameters);
        // The same list is seen through the connection's query definition, showing that the table
        // and the connection share that one object.
        assertEquals(parameters, ((CRDBJNIQueryDefinition) connection.GetQueryDefinition()).getParameters());
    }

    @Test
    public void queryDefinitionBuildsRunsAndReadsInTheBoundOrder() throws Exception
    {
        CRDBJNIConnection connection = connect();
        CRDBJNIQueryDefinition query = (CRDBJNIQueryDefinition) connection.GetQueryDefinition();
        List<FieldInfo> fields = new ArrayList<FieldInfo>();
        // price is skipped, so only id and name are required.
        for (IDatabaseField field : items(connection).GetFields())
            if (!field.GetInfo().m_Name.equals("price"))
                fields.add(field.GetInfo());
        SortFieldInfo sort = new SortFieldInfo();
        // fields.get(1) is name, which makes the query sort by name.
        sort.m_Field = (DbFieldInfo) fields.get(1);
        query.SetRequiredFields(fields);
        query.SetRequiredTables(Arrays.asList(items(connection).getInfo()));
        query.SetSortFields(Arrays.asList(sort));
        // Identifiers are double-quoted, and the required fields appear in the order they were
        // given.
        assertEquals("SELECT \"id\", \"name\" FROM \"items\" ORDER BY \"name\"", query.BuildCommand());

        CRDBJNIRecordSet records = (CRDBJNIRecordSet) query.Execute();
        List<FieldInfo> columns = records.FetchFields();
        assertEquals("name", ((DbFieldInfo) columns.get(1)).m_Name);
        FieldBindingInfo name = new FieldBindingInfo();
        name.m_Field = (DbFieldInfo) columns.get(1);
        FieldBindingInfo id = new FieldBindingInfo();
        id.m_Field = (DbFieldInfo) columns.get(0);
        // Binding name before id reverses the select order, so each row reads name first; the ids
        // come back as strings, such as s(2).
        records.SetFieldOrder(new Object[] {records.BindField(name), records.BindField(id)});
        // Sorting by name gives apple (id 2), fig (id 3), then pear (id 1).
        assertEquals(Arrays.asList("[s(apple), s(2)]"), render(records.ReadBuffer()));
        assertEquals(Arrays.asList("[s(fig), s(3)]"), render(records.ReadBuffer()));
        assertEquals(Arrays.asList("[s(pear), s(1)]"), render(records.ReadBuffer()));
        // A fourth read finds no row and gives null.
        assertNull(records.ReadBuffer());
        try
        {
            // An id that the record set does not know is refused with the native driver's message.
            records.SetFieldOrder(new Object[] {Long.valueOf(2)});
            fail("took a field that the record set does not have");
        }
        catch (DBException e)
        {
            assertEquals("no such column in the record set", e.getMessage());
        }
        records.Close();

        try
        {
            // The SQLite error text is passed through unchanged as the DBException message.
            query.Execute("SELECT missing FROM items");
            fail("ran a bad command");
        }
        catch (DBException e)
        {
            assertEquals("no such column: missing", e.getMessage());
        }
    }

    @Test
    public void convertsValuesFetchesLogonPropertiesAndTakesOverQueryOptions() throws Exception
    {
        CRDBJNIDriver driver = new CRDBJNIDriver(path);
        CRDBJNIConnection connection = (CRDBJNIConnection) driver.CreateConnection(null);
        CRDBJNIQueryDefinition query = (CRDBJNIQueryDefinition) connection.GetQueryDefinition();
        // maxSize 3 cuts "pear" to "pea" in plain mode.
        assertEquals("pea", query.ConvertValueToString(StringValue.fromString("pear"), ValueType.string, 3, false));
        // The same value is converted in hex mode with a size of 6.
        assertEquals("706561", query.ConvertValueToString(StringValue.fromString("pear"), ValueType.string, 6, true));

        // Given one Database parameter, the logon UI returns one property with the same name and
        // value.
        List<UIProperty> logon = new CRDBJNILogonUI(driver.getDriver(), 0).FetchLogonUI(
            Arrays.asList(new ParameterInfo("Database", StringValue.fromString(path))));
        assertEquals(1, logon.size());
        assertEquals("Database", logon.get(0).getName());
        assertEquals("s(" + path + ")", logon.get(0).getValue().toString());

        // This is a second query definition on the same connection, used only as a source of
        // options.
        CRDBJNIQueryDefinition other = new CRDBJNIQueryDefinition(connection);
        other.SetEnforceLinkOrder(true);
        // The enforced link order set on other is visible through query afterwards.
        query.SetQueryOptions(other.GetQueryOptions());
        assertTrue(((CRDBJNIQueryOptions) query.GetQueryOptions()).linkOrderingEnforced);
    }
}
