/*
 * Runs both drivers in turn, from six command-line arguments. First the JDBC driver is given a
 * logon parameter list, which also feeds the logon UI. It opens a connection, lists the catalogs
 * and qualifies the table name against the first catalog. Then the native bridge driver opens the
 * SQLite file and reads the table's fields. It names every field and the table as required on the
 * connection's single query definition, executes it and prints each record. Logon properties must
 * be set before Open, and the fields must be read before they are required.
 */
import com.businessobjects.reports.jdbinterface.common.DBException;
import com.businessobjects.reports.jdbinterface.common.FieldInfo;
import com.businessobjects.reports.jdbinterface.common.IDatabaseField;
import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.common.TableInfo;
import com.businessobjects.reports.jdbinterface.driver.IDriver;
import com.dranetor.reports.common.dblogoninfo.UIProperty;
import com.dranetor.reports.common.value.BooleanValue;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.StringValue;
import com.dranetor.reports.queryengine.driverImpl.crdbjnibridge.CRDBJNIConnection;
import com.dranetor.reports.queryengine.driverImpl.crdbjnibridge.CRDBJNIDriver;
import com.dranetor.reports.queryengine.driverImpl.crdbjnibridge.CRDBJNIQueryDefinition;
import com.dranetor.reports.queryengine.driverImpl.crdbjnibridge.CRDBJNIRecordSet;
import com.dranetor.reports.queryengine.driverImpl.crdbjnibridge.CRDBJNITable;
import com.dranetor.reports.queryengine.driverImpl.jdbc.JDBCConnection;
import com.dranetor.reports.queryengine.driverImpl.jdbc.JDBCDriver;
import com.dranetor.reports.queryengine.driverImpl.jdbc.JDBCTableNameParts;
import com.dranetor.reports.queryengine.driverImpl.jdbc.logonui.JDBCLogonUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the report engine's part: loads both drivers, logs on and reads a table.
 * Arguments: JDBC class name, URL, user id, password, SQLite file, table name.
 */
public class EngineExample
{
    public static void main(String[] args) throws Exception
    {
        // All six arguments must be present; with fewer, the array access throws
        // ArrayIndexOutOfBoundsException before any driver is loaded.
        String className = args[0], url = args[1], userID = args[2], password = args[3];
        String sqliteFile = args[4], tableName = args[5];

        IDriver jdbcDriver = new JDBCDriver();
        System.out.println("JDBC driver: " + jdbcDriver.GetDriverType());
        // One list feeds both the logon UI and the connection, so the dialog pages and the logon
        // work from the same values.
        List<ParameterInfo> logon = new ArrayList<ParameterInfo>();
        logon.add(new ParameterInfo("Use JDBC", BooleanValue.fromBoolean(true)));
        logon.add(new ParameterInfo("Database Class Name", StringValue.fromString(className)));
        logon.add(new ParameterInfo("Connection URL", StringValue.fromString(url)));
        logon.add(new ParameterInfo("User ID", StringValue.fromString(userID)));
        logon.add(new ParameterInfo("Password", StringValue.fromString(password)));
        // Prints only the names of the top-level properties returned; their child properties
        // (control types, handlers, list items) are not visited.
        for (UIProperty page : new JDBCLogonUI().fetchLogonUI(logon))
            System.out.println("Logon dialog: " + page.getName());

        // No connection options are passed, and the cast reaches the JDBC-specific calls used
        // below.
        JDBCConnection connection = (JDBCConnection) jdbcDriver.CreateConnection(null);
        // This must come before Open, because Open processes the logon info that this call fills.
        connection.SetLogonProperties(logon);
        try
        {
            connection.Open();
        }
        catch (DBException e)
        {
            // A failed logon stops the program with status 1. The message is the resource text for
            // the failure where the bundle has one, else the cause's own text.
            System.out.println(e.getMessage());
            System.exit(1);
        }
        List<String> catalogs = connection.GetCatalogs();
        System.out.println("Catalogs: " + catalogs);
        // catalogs.get(0) throws IndexOutOfBoundsException when the database reports no catalogs.
        System.out.println("Qualified table: "
                           + JDBCTableNameParts.makeQualifiedTableName(connection, catalogs.get(0), null, tableName));

        // The constructor opens the file at once and throws DBException, such as "unable to open
        // database file", when it cannot be opened.
        CRDBJNIDriver nativeDriver = new CRDBJNIDriver(sqliteFile);
        System.out.println("Native driver: " + nativeDriver.GetDriverType());
        CRDBJNIConnection nativeConnection = (CRDBJNIConnection) nativeDriver.CreateConnection(null);
        // Setting only the qualified name is enough for the bridge table to list its fields.
        TableInfo table = new TableInfo();
        table.m_QualifiedName = tableName;
        List<FieldInfo> fields = new ArrayList<FieldInfo>();
        // Each field's info is both printed and collected, so the query requires every column in
        // the order the table reports them.
        for (IDatabaseField field : new CRDBJNITable(nativeConnection, table).GetFields())
        {
            System.out.println("Field: " + field.GetInfo().m_Name + " " + field.GetInfo().m_ValueType);
            fields.add(field.GetInfo());
        }
        // The connection holds a single query definition, so this returns the same object on every
        // call.
        CRDBJNIQueryDefinition query = (CRDBJNIQueryDefinition) nativeConnection.GetQueryDefinition();
        query.SetRequiredFields(fields);
        query.SetRequiredTables(Arrays.asList(table));
        CRDBJNIRecordSet records = (CRDBJNIRecordSet) query.Execute();
        // ReadBuffer gives null after the last row, which ends the loop.
        for (CrystalValue[] row = records.ReadBuffer(); row != null; row = records.ReadBuffer())
            System.out.println("Record: " + Arrays.toString(row));
        records.Close();
    }
}
