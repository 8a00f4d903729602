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
 * Wraps a native rowset handle; most native failures are swallowed here and show up as empty or
 * null results.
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
    public Object BindField(FieldBindingInfo bindingInfo )
    {
        // Stays null when binding fails; SetFieldOrder would then throw on unboxing that handle.
        Object fieldHandle = null;

        try
        {
             fieldHandle = this.connection.BindField(this.handle, bindingInfo);
        }
        catch(DBException dBE)
        {
        }

        return fieldHandle;
    }

    /**
     * Requests a set of fields binding in order to be returned with each RecordSet read
     * operation
     */
    public void SetFieldOrder(Object[] fieldHandles)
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
        }

    }

    /**
     * Read the field values of the next record of the rowset
     */
    public CrystalValue[] ReadBuffer() throws DBException
    {
        // Unlike the other methods, read errors propagate to the caller.
        CrystalValue[] value =  this.connection.ReadNext(this.handle);

        return value;
    }

}
