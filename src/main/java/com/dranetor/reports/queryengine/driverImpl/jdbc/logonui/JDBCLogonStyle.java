package com.dranetor.reports.queryengine.driverImpl.jdbc.logonui;

// defines the several logon styles
public enum JDBCLogonStyle
{
  msSQLServer, // Target is a MS SQL Server
  oracle,  // Target is an Oracle database
  db2,  // Target is a DB2 database
  mySQL; // Target is a MySQL server
}
