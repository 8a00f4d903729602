/*
 * Represents one field of a JDBCTable by pairing that table with the field's DbFieldInfo. The full
 * name joins the table's qualified name and the field name with a dot.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc;

import com.businessobjects.reports.jdbinterface.common.DbFieldInfo;
import com.businessobjects.reports.jdbinterface.common.IDatabaseField;
import com.businessobjects.reports.jdbinterface.common.IField;
import com.businessobjects.reports.jdbinterface.common.ITable;

import java.util.List;

public class JDBCDatabaseField implements IDatabaseField
{
   private JDBCTable table = null;
   private DbFieldInfo fieldInfo = null;
   private final static char separator = '.';

   public JDBCDatabaseField(JDBCTable tbl, DbFieldInfo fInfo)
   {
      table = tbl;
      fieldInfo = fInfo;
   }

   public String GetFullName() {
      // For example, qualified name "sales.orders" and field "id" give "sales.orders.id".
      return (table.getInfo().m_QualifiedName + separator + fieldInfo.m_Name);
   }

   public ITable GetTable() {
      return table;
   }

   public void Update(IDatabaseField field) {
      // This writes into the JDBCTable object itself, so any other field holding the same table
      // instance also sees the new table info.
      table.setInfo(field.GetTable().getInfo());
      fieldInfo = field.GetInfo();
   }

   public DbFieldInfo GetInfo() {
      return fieldInfo;
   }

   public List<IField> GetChildren() {
      // Returns null rather than an empty list, so callers must check for null.
      return null;
   }
}
