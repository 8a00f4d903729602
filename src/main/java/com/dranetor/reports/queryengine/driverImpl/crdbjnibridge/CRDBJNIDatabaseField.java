/*
 * Pairs a bridge table with the field info the native driver reported for one of its columns.
 * GetTable and GetInfo return the objects given to the constructor, with no lookup or conversion.
 */
package com.dranetor.reports.queryengine.driverImpl.crdbjnibridge;

import com.businessobjects.reports.jdbinterface.common.DbFieldInfo;
import com.businessobjects.reports.jdbinterface.common.IDatabaseField;
import com.businessobjects.reports.jdbinterface.common.ITable;

/**
 * Field of a bridge table, as the native driver describes it.
 */
public class CRDBJNIDatabaseField implements IDatabaseField
{
    private CRDBJNITable table = null;
    private DbFieldInfo fieldInfo = null;

    public CRDBJNIDatabaseField(CRDBJNITable table, DbFieldInfo fieldInfo)
    {
        this.table = table;
        this.fieldInfo = fieldInfo;
    }

    public ITable GetTable()
    {
        return table;
    }

    public DbFieldInfo GetInfo()
    {
        return fieldInfo;
    }
}
