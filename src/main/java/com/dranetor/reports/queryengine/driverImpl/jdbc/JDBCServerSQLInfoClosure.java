/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc;

class JDBCServerSQLInfoClosure {}
