/*
 * Checks that qualified table names are built and split according to a live H2 connection's
 * metadata, with quoted parts kept whole. It also checks that a database field's full name is its
 * table's qualified name followed by the field name.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc;

import static org.junit.Assert.assertEquals;

import com.businessobjects.reports.jdbinterface.common.DbFieldInfo;
import com.businessobjects.reports.jdbinterface.common.TableInfo;

import org.junit.Test;

public class JDBCTableNamePartsTest
{
    @Test
    public void qualifiesAndParsesNamesByTheServersMetadata() throws Exception
    {
        JDBCConnection connection = H2Logon.open("secret");
        assertEquals("LOGON.PUBLIC.T", JDBCTableNameParts.makeQualifiedTableName(connection, "LOGON", "PUBLIC", "T"));

        // The dot inside the quoted "my.tab" does not split it; with two parts the first is the
        // schema and the catalog stays null.
        JDBCTableNameParts one = JDBCTableNameParts.parseQualifiedTableName(connection, "\"PUBLIC\".\"my.tab\"");
        assertEquals(null, one.getCatalogName());
        assertEquals("PUBLIC", one.getSchemaName());
        assertEquals("my.tab", one.getTableName());

        // Three parts give catalog, schema and table, and the quotes around PUBLIC are removed.
        JDBCTableNameParts two = JDBCTableNameParts.parseQualifiedTableName(connection, "LOGON.\"PUBLIC\".T");
        assertEquals("LOGON", two.getCatalogName());
        assertEquals("PUBLIC", two.getSchemaName());
        assertEquals("T", two.getTableName());
    }

    @Test
    public void fieldFullNameJoinsTableAndField()
    {
        TableInfo tableInfo = new TableInfo();
        tableInfo.m_QualifiedName = "LOGON.PUBLIC.T";
        JDBCTable table = new JDBCTable();
        // GetFullName is expected to read the qualified name from the TableInfo set here, so the
        // table needs no connection.
        table.setInfo(tableInfo);
        DbFieldInfo fieldInfo = new DbFieldInfo();
        fieldInfo.m_Name = "ID";
        assertEquals("LOGON.PUBLIC.T.ID", new JDBCDatabaseField(table, fieldInfo).GetFullName());
    }
}
