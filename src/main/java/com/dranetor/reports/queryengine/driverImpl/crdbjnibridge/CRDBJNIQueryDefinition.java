package com.dranetor.reports.queryengine.driverImpl.crdbjnibridge;

import com.businessobjects.reports.jdbinterface.common.DBException;
import com.businessobjects.reports.jdbinterface.common.ExpressionFieldInfo;
import com.businessobjects.reports.jdbinterface.common.FieldInfo;
import com.businessobjects.reports.jdbinterface.common.IParameters;
import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.common.SortFieldInfo;
import com.businessobjects.reports.jdbinterface.common.TableInfo;
import com.businessobjects.reports.jdbinterface.querydefinition.IQueryBuild;
import com.businessobjects.reports.jdbinterface.querydefinition.IQueryDefinition;
import com.businessobjects.reports.jdbinterface.querydefinition.IQueryExpressions;
import com.businessobjects.reports.jdbinterface.querydefinition.IQueryJoins;
import com.businessobjects.reports.jdbinterface.querydefinition.IQueryRecordFilters;
import com.businessobjects.reports.jdbinterface.querydefinition.IQuerySorts;
import com.businessobjects.reports.jdbinterface.querydefinition.JoinNode;
import com.businessobjects.reports.jdbinterface.querydefinition.QueryOptions;
import com.businessobjects.reports.jdbinterface.querydefinition.RangeInfoNodeJDB;
import com.businessobjects.reports.jdbinterface.record.IRecord;
import com.dranetor.reports.common.value.CrystalValue;
import com.dranetor.reports.common.value.ValueType;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as definition, joins, filters, sorts, expressions, parameters and builder, so
 * all of them read and write the same state held here.
 */
public class CRDBJNIQueryDefinition implements IQueryDefinition, IQueryJoins,
                                               IParameters, IQueryRecordFilters, IQuerySorts,
                                               IQueryExpressions, IQueryBuild
{

    protected CRDBJNIConnection connection = null;
    //track user requested fields
    protected ArrayList<FieldInfo> requiredFields = new ArrayList();

    //track user requested tables
    protected ArrayList<TableInfo> requiredTables = new ArrayList();
    protected JoinNode joins = null;

    //record selection formula
    protected RangeInfoNodeJDB recordFilters = null;

    //sort fields
    protected ArrayList<SortFieldInfo> sortFields = new ArrayList();
    protected ArrayList<ParameterInfo> parameters = new ArrayList();

    //group fields
    protected ArrayList<FieldInfo> groupFields = new ArrayList();

    /**
     * Always a CRDBJNIQueryOptions, so SetQueryOptions copies into it instead of replacing it and
     * callers holding GetQueryOptions see the change.
     */
    private CRDBJNIQueryOptions queryOptions = new CRDBJNIQueryOptions();

    public CRDBJNIQueryDefinition(CRDBJNIConnection connection)
    {
        this.connection = connection;
    }

    /**
     * Convert crystal value to string
     *
     * @param value the crystal value
     * @param valueType the value type
     * @param maxSize the max size of the string
     * @param hexMode hex mode when serializing binary data
     * @return the string representation of the object
     */
    public String ConvertValueToString(CrystalValue value, ValueType valueType, int maxSize, boolean hexMode)
        throws DBException
    {
        return connection.ConvertValueToString(value, valueType, maxSize, hexMode);
    }

    public Object BuildCommand() throws DBException
    {
        // The same state list is passed as Execute() uses, so a built command reflects exactly
        // what a direct execute would run.
        return connection.BuildCommand(requiredFields, requiredTables,
                                       joins, parameters, recordFilters,
                                       groupFields, sortFields, queryOptions);
    }

    public IRecord Execute(Object command) throws DBException
    {
        // Only String commands are run; any other command object yields null instead of a record
        // set.
        if(command instanceof String)
        {
            String sql = (String) command;
            long rowset = this.connection.Execute(sql, queryOptions);
            return new CRDBJNIRecordSet(this.connection, this, rowset);
        }
        return null;
    }

    public void SetRequiredFields(List<FieldInfo> requiredFields)
    {
        // Clearing before the null check means passing null empties the list rather than keeping
        // old entries; the other list setters follow the same rule.
        this.requiredFields.clear();
        if(requiredFields == null)
            return;

        // The caller's elements are copied in, so later changes to the caller's list don't reach
        // this definition.
        this.requiredFields.addAll(requiredFields);
    }

    public void SetRequiredTables(List<TableInfo> requiredTables)
    {
        this.requiredTables.clear();
        if(requiredTables == null)
            return;

        this.requiredTables.addAll(requiredTables);
    }

    public void SetJoins(JoinNode joins)
    {
        this.joins = joins;
    }

    /**
     * Set whether link ordering is enforced
     */
    public void SetEnforceLinkOrder(boolean b)
    {
        this.queryOptions.linkOrderingEnforced = b;
    }

    public JoinNode GetJoins()
    {
        return this.joins;
    }

    public IRecord Execute() throws DBException
    {

        //Execute actually performs the query
        long rowset = this.connection.Execute(requiredFields, requiredTables,
                                           joins, parameters,
                                           recordFilters, groupFields,
                                           sortFields, queryOptions);

        return new CRDBJNIRecordSet(this.connection, this, rowset);
    }

    /**
     * Get fields required by the query definition
     */
    public List<FieldInfo> GetRequiredFields()
    {
        // Returns the live internal list; changes made by the caller alter the next build or
        // execute.
        return requiredFields;
    }

    /**
     * Get tables required by the query definition
     */
    public List<TableInfo> GetRequiredTables()
    {
        return requiredTables;
    }

    /**
     * Get sort fields for the query definition
     */
    public List<SortFieldInfo> GetSortFields()
    {
        return sortFields;
    }

    /**
     * Set sort fields for the query definition
     */

    public void SetSortFields(List<SortFieldInfo> sortFields)
    {
        this.sortFields.clear();
        if(sortFields == null)
            return;

        this.sortFields.addAll(sortFields);
    }

    /**
     * Get a collection of selection formula clauses that can be optimized on
     * the server
     */
    public RangeInfoNodeJDB GetRecordFilters()
    {
        return recordFilters;
    }

    /**
     * Get a collection of selection formula clauses that can't be optimized on
     * the server
     */
    public RangeInfoNodeJDB GetUnsupportedRecordFilters()
    {
        // Always null: no filter clauses are reported as unsupported.
        return null;
    }

    /**
     * Sets the list of server-side record filters (selection formula clauses)
     */
    public void SetRecordFilters(RangeInfoNodeJDB recordFilters)
    {
        this.recordFilters = recordFilters;
    }

    /**
     * Get query options
     */
    public QueryOptions GetQueryOptions()
    {
        return this.queryOptions;
    }

    public void SetQueryOptions(QueryOptions options)
    {
        // Copies values in place so the internal options object, and any reference to it, stays
        // the same.
        this.queryOptions.setFrom(options);
    }

    /**
     * Get the parameters associated with this query definition
     */
    public List<ParameterInfo> getParameters() throws DBException
    {
       return parameters;
    }

    /**
     * Set the parameters associated with this query definition
     */
    public void setParameters(List<ParameterInfo> parameters) throws DBException
    {
        // Also called by CRDBJNITable.setParameters with that table's list; clearing first keeps
        // the two from accumulating entries.
        this.parameters.clear();
        if(parameters == null)
            return;

        this.parameters.addAll(parameters);
    }

    /**
     * Set the group fields associated with this query definition
     * @param groupFields
     */
    public void SetGroupFields(List<FieldInfo> groupFields)
    {
        this.groupFields.clear();
        if(groupFields == null)
            return;

        this.groupFields.addAll(groupFields);
    }

    /**
     * Get the group fields associated with this query definition
     */
    public List<FieldInfo> GetGroupFields()
    {
        return groupFields;
    }

    /**
     * Parsing expressions is not supported; always returns null
     */
    public ExpressionFieldInfo ParseExpression(String formula,
            List<TableInfo> tables) throws DBException
    {
        return null;
    }
}
