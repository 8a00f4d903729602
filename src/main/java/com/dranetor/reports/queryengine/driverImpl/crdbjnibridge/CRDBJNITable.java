/*
 * Exposes one table's fields and parameters through calls on the connection. Parameters set on the
 * table are kept locally, sent along when fields are fetched, and also pushed to the connection's
 * query definition. getParameters always asks the connection again and never returns the stored
 * list.
 */
package com.dranetor.reports.queryengine.driverImpl.crdbjnibridge;

import com.businessobjects.reports.jdbinterface.common.DBException;
import com.businessobjects.reports.jdbinterface.common.DbFieldInfo;
import com.businessobjects.reports.jdbinterface.common.IDatabaseField;
import com.businessobjects.reports.jdbinterface.common.IParameters;
import com.businessobjects.reports.jdbinterface.common.ITable;
import com.businessobjects.reports.jdbinterface.common.ParameterInfo;
import com.businessobjects.reports.jdbinterface.common.TableInfo;

import java.util.ArrayList;
import java.util.List;

public class CRDBJNITable implements ITable, IParameters
{
    protected CRDBJNIConnection connection = null;
    protected TableInfo table = null;
    /**
     * Sent to FetchTableFields with the table. setParameters(null) sets it to null, and a later
     * non-null call creates a new list.
     */
    private ArrayList<ParameterInfo> parameters = new ArrayList();

    public CRDBJNITable(CRDBJNIConnection connection, TableInfo table)
    {
        this.connection = connection;
        this.table = table;
    }

    /**
     * Return the TableInfo instance associated with this object
     */
    public TableInfo getInfo()
    {
        return this.table;
    }

    /**
     * Return the list of fields available for Table
     */
    public List<IDatabaseField> GetFields() throws DBException
    {
        List<IDatabaseField> fieldList = new ArrayList();

        // The stored parameters from the last setParameters call go with the table, so the field
        // list can depend on them.
        DbFieldInfo[] fields = this.connection.FetchTableFields(this.table, this.parameters);

        for(int i = 0; i < fields.length; i++)
        {
            // Each field keeps a reference back to this table.
            fieldList.add(new CRDBJNIDatabaseField(this, fields[i]));
        }

        return fieldList;
    }

    /**
     * Return the list of child tables
     */
    public List<ITable> GetChildren() throws DBException
    {
        // Child tables are not offered, so callers get null rather than an empty list.
        return null;
    }

    /**
     * Return the list of parameters for Table
     */
    public List<ParameterInfo> getParameters() throws DBException
    {
        List<ParameterInfo> parameterList = new ArrayList();

        ParameterInfo[] parameters = this.connection.FetchTableParameters(this.table);

        // A null or zero-length array from the connection gives an empty list, never null.
        if (parameters != null && parameters.length > 0)
        {
            for (ParameterInfo parameterInfo : parameters)
            {
                parameterList.add(parameterInfo);
            }
        }

        return parameterList;
    }

    /**
     * Set the list of parameters for Table
     */
    public void setParameters(List<ParameterInfo> parameters) throws DBException
    {
        if(parameters == null)
            this.parameters = null;
        else
        {
            if(this.parameters == null)
                this.parameters = new ArrayList();
            this.parameters.clear();

            for (ParameterInfo parameter : parameters)
            {
                this.parameters.add(parameter);
            }
        }
        // The cast requires the connection's query definition to be a CRDBJNIQueryDefinition, or
        // it throws ClassCastException.
        CRDBJNIQueryDefinition queryDefinition = (CRDBJNIQueryDefinition) this.connection.GetQueryDefinition();
        // The query definition clears its list and copies these entries in; with null its list
        // ends up empty.
        queryDefinition.setParameters(this.parameters);
    }
}
