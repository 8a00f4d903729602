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
        // A bind error reaches the caller: a field that cannot be bound has no handle to hand on
        // to SetFieldOrder.
        return this.connection.BindField(this.handle, bindingInfo);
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

        // A refused field order reaches the caller: reads after it would not give the bound fields.
        this.connection.SetFieldOrder(this.handle, fields);
    }

    /**
     * Read the field values of the next record of the rowset
     */
    public CrystalValue[] ReadBuffer() throws DBException
    {
        // Read errors propagate to the caller, as binding and field-order errors do.
        return this.connection.ReadNext(this.handle);
    }

}
