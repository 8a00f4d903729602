/*
 * Wraps one native driver handle. Each method converts its lists to arrays and forwards to the
 * matching native call along with that handle. The connection builds its single query definition
 * when it is constructed, with itself as owner. Table and query-definition calls therefore share
 * that one object. A query runs in three steps: build the command text, execute it to get a rowset
 * handle, then bind, order and read fields by that handle until CloseRowset.
 */
package com.dranetor.reports.queryengine.driverImpl.crdbjnibridge;

import com.businessobjects.reports.jdbinterface.common.DBException;
import com.businessobjects.reports.jdbinterface.common.DbFieldInfo;
import com.businessobjects.reports.jdbinterface.common.FieldBindingInfo;
import com.businessobjects.reports.jdbinterface.common.FieldInfo;
import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.common.SortFieldInfo;
import com.businessobjects.reports.jdbinterface.common.TableInfo;
import com.businessobjects.reports.jdbinterface.connection.IConnection;
import com.businessobjects.reports.jdbinterface.driver.ConnectionOptions;
import com.businessobjects.reports.jdbinterface.querydefinition.IQueryDefinition;
import com.businessobjects.reports.jdbinterface.querydefinition.JoinNode;
import com.businessobjects.reports.jdbinterface.querydefinition.QueryOptions;
import com.businessobjects.reports.jdbinterface.querydefinition.RangeInfoNodeJDB;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.ValueType;

import java.util.List;

/**
 * Connection of the bridge driver: forwards each call to the native driver with the driver's handle.
 */
public class CRDBJNIConnection implements IConnection
{
    /**
     * The driver that created this connection.
     */
    protected CRDBJNIDriver driver = null;
    /**
     * The handle from the driver's Initialize call; it is passed unchanged to every native call.
     */
    protected long handle = 0;
    /**
     * Kept as passed; it is null when CreateConnection is called with null.
     */
    protected List<ConnectionOptions> connectionOptions = null;

    // the one query definition of this connection, set up by its tables and run by the host
    private CRDBJNIQueryDefinition queryDefinition = new CRDBJNIQueryDefinition(this);

    /**
     * The handle must be the one this driver got from Initialize, because every forwarded call
     * depends on it.
     */
    public CRDBJNIConnection(CRDBJNIDriver driver, long handle, List<ConnectionOptions> connectionOptions)
    {
        this.driver = driver;
        this.handle = handle;
        this.connectionOptions = connectionOptions;
    }

    public IQueryDefinition GetQueryDefinition()
    {
        // Always returns the same object, so parameters that a table sets on it are visible to
        // whoever runs the query.
        return queryDefinition;
    }

    public String ConvertValueToString(CrystalValue value, ValueType valueType, int maxSize, boolean hexMode)
        throws DBException
    {
        // maxSize cuts the text, so "pear" with size 3 and hexMode false gives "pea".
        return CRDBJNIBridge.ConvertValueToString(handle, value, valueType, maxSize, hexMode);
    }

    public String BuildCommand(List<FieldInfo> requiredFields, List<TableInfo> requiredTables, JoinNode joins,
                               List<ParameterInfo> parameters, RangeInfoNodeJDB recordFilters,
                               List<FieldInfo> groupFields, List<SortFieldInfo> sortFields, QueryOptions options)
        throws DBException
    {
        // Every list is converted with toArray, so any null list throws NullPointerException here
        // instead of reaching the native code.
        return CRDBJNIBridge.BuildCommand(handle, requiredFields.toArray(new FieldInfo[0]),
                                          requiredTables.toArray(new TableInfo[0]), joins,
                                          parameters.toArray(new ParameterInfo[0]), recordFilters,
                                          groupFields.toArray(new FieldInfo[0]),
                                          sortFields.toArray(new SortFieldInfo[0]), options);
    }

    /**
     * Runs the command that BuildCommand gives for the same query parts.
     */
    public long Execute(List<FieldInfo> requiredFields, List<TableInfo> requiredTables, JoinNode joins,
                        List<ParameterInfo> parameters, RangeInfoNodeJDB recordFilters,
                        List<FieldInfo> groupFields, List<SortFieldInfo> sortFields, QueryOptions options)
        throws DBException
    {
        // The command is built first and then run, so an error from either step surfaces as
        // DBException from this call.
        return Execute(BuildCommand(requiredFields, requiredTables, joins, parameters, recordFilters,
                                    groupFields, sortFields, options), options);
    }

    public long Execute(String command, QueryOptions options) throws DBException
    {
        // The returned rowset handle must later be released through CloseRowset.
        return CRDBJNIBridge.Execute(handle, command, options);
    }

    public void CloseRowset(long rowset) throws DBException
    {
        // After this call the rowset handle must not be used for further reads.
        CRDBJNIBridge.CloseRowset(handle, rowset);
    }

    public FieldInfo[] FetchRowsetFields(long rowset) throws DBException
    {
        // Gives the rowset's columns in select order, for example id then name.
        return CRDBJNIBridge.FetchRowsetFields(handle, rowset);
    }

    public long BindField(long rowset, FieldBindingInfo bindingInfo) throws DBException
    {
        // Returns the id that SetFieldOrder takes for this field.
        return CRDBJNIBridge.BindField(handle, rowset, bindingInfo);
    }

    public void SetFieldOrder(long rowset, long[] fields) throws DBException
    {
        // Rows read after this call list the fields in the order of these ids.
        CRDBJNIBridge.SetFieldOrder(handle, rowset, fields);
    }

    public CrystalValue[] ReadNext(long rowset) throws DBException
    {
        // Returns null after the last row.
        return CRDBJNIBridge.ReadNext(handle, rowset);
    }

    public DbFieldInfo[] FetchTableFields(TableInfo table, List<ParameterInfo> parameters) throws DBException
    {
        // A null list stays null instead of becoming an empty array, because the native side
        // accepts null for no parameters.
        ParameterInfo[] parameterArray = (parameters == null) ? null : parameters.toArray(new ParameterInfo[0]);
        return CRDBJNIBridge.FetchTableFields(handle, table, parameterArray);
    }

    public ParameterInfo[] FetchTableParameters(TableInfo table) throws DBException
    {
        return CRDBJNIBridge.FetchTableParameters(handle, table);
    }
}
