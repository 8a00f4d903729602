/*
 * Declares the native entry points of the crdbjnibridge library. The library is loaded when the
 * class is first initialized. Initialize yields the driver handle that every other call takes.
 * Execute yields a rowset handle, which is then read through FetchRowsetFields, BindField,
 * SetFieldOrder and ReadNext and finally released with CloseRowset. Failures come back as
 * DBException.
 */
package com.dranetor.reports.queryengine.driverImpl.crdbjnibridge;

import com.businessobjects.reports.jdbinterface.common.DBException;
import com.businessobjects.reports.jdbinterface.common.DbFieldInfo;
import com.businessobjects.reports.jdbinterface.common.FieldBindingInfo;
import com.businessobjects.reports.jdbinterface.common.FieldInfo;
import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.common.SortFieldInfo;
import com.businessobjects.reports.jdbinterface.common.TableInfo;
import com.businessobjects.reports.jdbinterface.querydefinition.JoinNode;
import com.businessobjects.reports.jdbinterface.querydefinition.QueryOptions;
import com.businessobjects.reports.jdbinterface.querydefinition.RangeInfoNodeJDB;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.ValueType;

/**
 * The calls into the native database driver, held in the library crdbjnibridge. Every call but
 * Initialize takes the driver handle that Initialize gives.
 */
public class CRDBJNIBridge
{
    static
    {
        // If the library is not on java.library.path, the first use of the class fails with
        // UnsatisfiedLinkError instead of a DBException.
        System.loadLibrary("crdbjnibridge");
    }

    /**
     * Returns the handle that every other call in this class must be given.
     */
    public static native long Initialize(String driverName, String locale) throws DBException;

    public static native String GetDriveType(long handle) throws DBException;

    public static native String ConvertValueToString(long handle, CrystalValue value, ValueType valueType,
                                                     int maxSize, boolean hexMode) throws DBException;

    public static native String BuildCommand(long handle, FieldInfo[] requiredFields, TableInfo[] requiredTables,
                                             JoinNode joins, ParameterInfo[] parameters,
                                             RangeInfoNodeJDB recordFilters, FieldInfo[] groupFields,
                                             SortFieldInfo[] sortFields, QueryOptions options) throws DBException;

    /**
     * Returns a rowset handle, which stays valid for reads until CloseRowset.
     */
    public static native long Execute(long handle, String command, QueryOptions options) throws DBException;

    public static native void CloseRowset(long handle, long rowset) throws DBException;

    public static native FieldInfo[] FetchRowsetFields(long handle, long rowset) throws DBException;

    /**
     * Returns an id for the bound field; these ids are what SetFieldOrder takes to fix the column
     * order of each row.
     */
    public static native long BindField(long handle, long rowset, FieldBindingInfo bindingInfo) throws DBException;

    public static native void SetFieldOrder(long handle, long rowset, long[] fields) throws DBException;

    /**
     * Returns null once the rowset has no more rows.
     */
    public static native CrystalValue[] ReadNext(long handle, long rowset) throws DBException;

    /**
     * The parameters may be null; the connection passes null when it has none.
     */
    public static native DbFieldInfo[] FetchTableFields(long handle, TableInfo table, ParameterInfo[] parameters)
        throws DBException;

    public static native ParameterInfo[] FetchTableParameters(long handle, TableInfo table) throws DBException;
}
