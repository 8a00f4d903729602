package com.dranetor.reports.queryengine.driverImpl.crdbjnibridge;

import com.businessobjects.reports.jdbinterface.common.DBException;
import com.businessobjects.reports.jdbinterface.common.FieldBindingInfo;
import com.businessobjects.reports.jdbinterface.common.FieldInfo;
import com.businessobjects.reports.jdbinterface.record.IRecordSet;
import com.dranetor.reports.common.value.CrystalValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps a native rowset handle; failures to close or fetch fields are swallowed here and show up as
 * empty results, while binding, field-order and read errors reach the caller.
 */
public class CRDBJNIRecordSet implements IRecordSet
{
    protected long handle = 0;
    protected CRDBJNIQueryDefinition queryDefinition = null;
    protected CRDBJNIConnection connection = null;

    public CRDBJNIRecordSet(CRDBJNIConnection connection, CRDBJNIQueryDefinition qd, long rowset)
    {
        this.connection = connection;
        this.queryDefinition = qd;
        this.handle = rowset;
    }

    /**
     * Nothing to do on open
     */
    public void Open()
    {
    }

    /**
     * Close the RecordSet
     */
    public void Close()
    {
        try
        {
            // A failed close is ignored, so Close never throws.
            this.connection.CloseRowset(this.handle);
        }
        catch(DBException dBE)
        {
        }
    }

    /**
     * Enumerate the table fields information
     */
    public List<FieldInfo> FetchFields()
    {
        // Stays empty when fetching fields fails.
        List<FieldInfo> fieldList = new ArrayList();

        try
        {
            // Arrays.asList gives a fixed-size list; callers cannot add to or remove from it.
            fieldList = Arrays.asList(this.connection.FetchRowsetFields(this.handle));
        }
        catch(DBException dBE)
        {
        }
        return fieldList;
    }

    /**
     * Bind a field of the rowset and return an opaque reference identifying
     * the field in a later call to SetFieldOrder
     */
    public Object BindField(FieldBindingInfo bindingInfo ) throws DBException
    {
        Object fieldHandle = null;

        try
        {
             fieldHandle = this.connection.BindField(this.handle, bindingInfo);
        }
        catch(DBException dBE)
        {
            // A field that cannot be bound has no handle to hand on to SetFieldOrder.
            throw dBE;
        }

        return fieldHandle;
    }

    /**
     * Requests a set of fields binding in order to be returned with each RecordSet read
     * operation
     */
    public void SetFieldOrder(Object[] fieldHandles) throws DBException
    {
        long[] fields = new long[fieldHandles.length];
        for(int i = 0; i < fields.length; i++)
        {
            // Each handle must be a Long as returned by BindField; anything else throws
            // ClassCastException.
            fields[i] = ((Long)fieldHandles[i]).longValue();
        }

        try
        {
            this.connection.SetFieldOrder(this.handle, fields);
        }
        catch(DBException dBE)
        {
            // Reads after a refused field order would not give the bound fields.
            throw dBE;
        }

    }

    /**
     * Read the field values of the next record of the rowset
     */
    public CrystalValue[] ReadBuffer() throws DBException
    {
        // Read errors propagate to the caller, as binding and field-order errors do.
        CrystalValue[] value =  this.connection.ReadNext(this.handle);

        return value;
    }

}
