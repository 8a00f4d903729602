/*
 * A CRDBJNITable built from a connection and a table info, which reassigns the same two fields
 * that the parent constructor has already set.
 */
package com.dranetor.reports.queryengine.driverImpl.crdbjnibridge;

import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.common.TableInfo;

public class CRDBJNIStoredProc extends CRDBJNITable
{
    public CRDBJNIStoredProc(CRDBJNIConnection connection, TableInfo table, ParameterInfo parameter)
    {
        super(connection, table);
        this.connection = connection;
        this.table = table;
    }
}
