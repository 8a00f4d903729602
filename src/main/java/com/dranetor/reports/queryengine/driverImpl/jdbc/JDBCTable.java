package com.dranetor.reports.queryengine.driverImpl.jdbc;

import com.businessobjects.reports.jdbinterface.common.ITable;
import com.businessobjects.reports.jdbinterface.common.TableInfo;

/**
 * Table of a JDBC field, known by its TableInfo.
 */
public class JDBCTable implements ITable
{
    /**
     * Null until setInfo; getInfo returns the object as set.
     */
    private TableInfo info = null;

    public TableInfo getInfo()
    {
        return info;
    }

    public void setInfo(TableInfo info)
    {
        this.info = info;
    }
}
