/*
 * Builds and splits table names made of an optional catalog, an optional schema and a table, using
 * the JDBC connection's metadata to decide where the catalog goes and what a lone qualifier means.
 * makeQualifiedTableName joins the parts into one string. The parse methods run a string through
 * QueryBuilder.ExtractTableQualifiers and map the qualifiers it returns onto catalog and schema;
 * their String[] overloads first join the non-empty pieces with '.'. makeTableQualifierList turns
 * parts back into an array of the non-empty names. Every SQLException from the metadata is
 * rethrown as a DBException with the same unexpected-error resource key.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc;

import com.businessobjects.reports.jdbinterface.common.DBException;
import com.dranetor.reports.common.asserts.CrystalAssert;
import com.dranetor.reports.queryengine.driverImpl.DatabaseConnectorResources;
import com.dranetor.reports.queryengine.querybuilder.ExtendableOptions;
import com.dranetor.reports.queryengine.querybuilder.QueryBuilder;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Mutable holder for the three name parts; any part may be null, and the parse methods leave parts
 * null when they cannot be assigned.
 */
public class JDBCTableNameParts
{
    private String catalogName;
    private String schemaName;
    private String tableName;
    /**
     * Separator between schema and table, and the joiner used by joinQualifiers; the catalog
     * separator instead comes from the driver metadata.
     */
    public static final char schemaSeparatorChar = '.';
    
    public JDBCTableNameParts(String catName, String schemName, String tblName) {
        this.catalogName = catName;
        this.schemaName = schemName;
        this.tableName = tblName;
    }
    
    public void setCatalogName(String catName) {
        this.catalogName = catName;
    }
    
    public void setSchemaName(String schemName) {
        this.schemaName = schemName;
    }
    
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    public String getCatalogName() {
        return this.catalogName;
    }
    
    public String getSchemaName() {
        return this.schemaName;
    }
    
    public String getTableName() {
        return this.tableName;
    }
    
    /**
     * Joins the parts in schema.table order and puts the catalog before or after them, as the
     * metadata reports. For example, catalog "sales", schema "dbo" and table "orders" give
     * "sales.dbo.orders" when the catalog is at the start with separator "."; with the catalog at
     * the end and separator "@" they give "dbo.orders@sales".
     */
    public static String makeQualifiedTableName(final JDBCConnection connection, final String tabCatalogName, final String tabSchemaName, final String tabTableName) throws DBException {
        StringBuffer qualifiedName = null;
        try {
            final DatabaseMetaData dbmeta = connection.GetDatabaseMetaData();
            // Defaults to a leading catalog so that, without a catalog, the metadata is never
            // asked about catalogs.
            boolean catalogAtStart = true;
            String catalogSeparatorString = null;
            if (tabCatalogName != null && tabCatalogName.length() > 0) {
                try {
                    catalogAtStart = dbmeta.isCatalogAtStart();
                    catalogSeparatorString = dbmeta.getCatalogSeparator();
                }
                catch (SQLException sqle) {
                    throw new DBException("RCICRC99999999", "", DatabaseConnectorResources.getFactory(), "UnexpectedDatabaseConnectorError", sqle);
                }
            }
            qualifiedName = new StringBuffer();
            // A driver that reports no catalog separator, or an empty one, gets "." so the catalog
            // never runs straight into the next part.
            if (catalogSeparatorString == null || catalogSeparatorString.length() == 0) {
                catalogSeparatorString = ".";
            }
            if (tabCatalogName != null && tabCatalogName.length() > 0 && catalogAtStart) {
                qualifiedName.append(tabCatalogName);
                qualifiedName.append(catalogSeparatorString);
            }
            if (tabSchemaName != null && tabSchemaName.length() > 0) {
                qualifiedName.append(tabSchemaName);
                qualifiedName.append(schemaSeparatorChar);
            }
            qualifiedName.append(tabTableName);
            if (tabCatalogName != null && tabCatalogName.length() > 0 && !catalogAtStart) {
                qualifiedName.append(catalogSeparatorString);
                qualifiedName.append(tabCatalogName);
            }
        }
        catch (SQLException sqle) {
            throw new DBException("RCICRC99999999", "", DatabaseConnectorResources.getFactory(), "UnexpectedDatabaseConnectorError", sqle);
        }
        return qualifiedName.toString();
    }
    
    public static JDBCTableNameParts parseQualifierName(final JDBCConnection connection, final String[] qualifiers) throws DBException {
        return parseQualifierName(connection, joinQualifiers(qualifiers));
    }
    
    /**
     * Joins the non-null, non-empty entries with '.' and drops the trailing separator, so {null,
     * "db", "", "tbl"} becomes "db.tbl". An array with no usable entries gives "".
     */
    private static String joinQualifiers(final String[] qualifiers) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < qualifiers.length; ++i) {
            if (qualifiers[i] != null && !qualifiers[i].equals("")) {
                result.append(qualifiers[i] + schemaSeparatorChar);
            }
        }
        if (result.toString().endsWith(String.valueOf(schemaSeparatorChar))) {
            return result.substring(0, result.length() - 1);
        }
        return result.toString();
    }
    
    /**
     * Parses a string that names only a catalog and/or schema. The result's table part is ""
     * except on the two-qualifier path, which returns early with the trailing piece as its table.
     */
    public static JDBCTableNameParts parseQualifierName(final JDBCConnection connection, final String qualifierName) throws DBException {
        JDBCTableNameParts qualifierParts = null;
        try {
            final DatabaseMetaData dbmeta = connection.GetDatabaseMetaData();
            final String quote = connection.GetIdentifierQuoteString();
            final String defaultQuote = connection.GetDefaultIdentifierQuoteString();
            final ExtendableOptions options = connection.GetExtendableOptions();
            final QueryBuilder queryBuilderObj = new QueryBuilder(quote, defaultQuote, options);
            final StringBuffer unqualifiedName = new StringBuffer();
            final ArrayList<StringBuffer> qualifierList = new ArrayList<StringBuffer>();
            queryBuilderObj.ExtractTableQualifiers(quote, defaultQuote, qualifierName, options, unqualifiedName, qualifierList);
            String qualifierCatalog = null;
            String qualifierSchema = null;
            final int numQualifiers = qualifierList.size();
            // Two qualifiers map to catalog and schema in that order.
            if (numQualifiers == 2) {
                return new JDBCTableNameParts(qualifierList.get(0).toString(), qualifierList.get(1).toString(), unqualifiedName.toString());
            }
            else if (numQualifiers == 1) {
                final boolean supportsCatalogs = dbmeta.supportsCatalogsInDataManipulation();
                final boolean supportsSchemas = dbmeta.supportsSchemasInDataManipulation();
                final StringBuffer sb = qualifierList.get(0);
                // When the driver supports both catalogs and schemas, the lone qualifier is the
                // catalog and the trailing piece is the schema, so "db.dbo" gives catalog "db" and
                // schema "dbo".
                if (supportsSchemas && supportsCatalogs) {
                    qualifierCatalog = sb.toString();
                    qualifierSchema = unqualifiedName.toString();
                }
                else if (supportsSchemas && !supportsCatalogs) {
                    qualifierSchema = sb.toString();
                }
                else if (supportsCatalogs && !supportsSchemas) {
                    qualifierCatalog = sb.toString();
                }
                else {
                    // A driver reporting neither catalogs nor schemas trips the assertion, and the
                    // qualifier is then kept as the schema.
                    CrystalAssert.ASSERT(false);
                    qualifierSchema = sb.toString();
                }
            }
            else if (numQualifiers == 0 && !qualifierName.equals("")) {
                final boolean supportsCatalogs = dbmeta.supportsCatalogsInDataManipulation();
                if (supportsCatalogs) {
                    qualifierCatalog = unqualifiedName.toString();
                }
                else {
                    qualifierSchema = unqualifiedName.toString();
                }
            }
            qualifierParts = new JDBCTableNameParts(qualifierCatalog, qualifierSchema, "");
        }
        catch (SQLException sqle) {
            throw new DBException("RCICRC99999999", "", DatabaseConnectorResources.getFactory(), "UnexpectedDatabaseConnectorError", sqle);
        }
        return qualifierParts;
    }
    
    public static JDBCTableNameParts parseQualifiedTableName(final JDBCConnection connection, final String[] qualifiedTableName) throws DBException {
        return parseQualifiedTableName(connection, joinQualifiers(qualifiedTableName));
    }
    
    /**
     * Parses a full table name, whose trailing piece is always the table. With more than two
     * qualifiers, or with none, catalog and schema stay null.
     */
    public static JDBCTableNameParts parseQualifiedTableName(final JDBCConnection connection, final String qualifiedTableName) throws DBException {
        JDBCTableNameParts tableNameParts = null;
        try {
            final DatabaseMetaData dbmeta = connection.GetDatabaseMetaData();
            final String quote = connection.GetIdentifierQuoteString();
            final String defaultQuote = connection.GetDefaultIdentifierQuoteString();
            final ExtendableOptions options = connection.GetExtendableOptions();
            final QueryBuilder queryBuilderObj = new QueryBuilder(quote, defaultQuote, options);
            final StringBuffer tableName = new StringBuffer();
            final ArrayList<StringBuffer> qualifierList = new ArrayList<StringBuffer>();
            queryBuilderObj.ExtractTableQualifiers(quote, defaultQuote, qualifiedTableName, options, tableName, qualifierList);
            String tableCatalog = null;
            String tableSchema = null;
            final int numQualifiers = qualifierList.size();
            if (numQualifiers == 2) {
                tableCatalog = qualifierList.get(0).toString();
                tableSchema = qualifierList.get(1).toString();
            }
            else if (numQualifiers == 1) {
                final boolean supportsCatalogs = dbmeta.supportsCatalogsInDataManipulation();
                final boolean supportsSchemas = dbmeta.supportsSchemasInDataManipulation();
                final StringBuffer sb = qualifierList.get(0);
                // A lone qualifier goes to whichever of schema or catalog the driver supports; for
                // example, "dbo.orders" on a schema-only driver gives schema "dbo" and table
                // "orders".
                if (supportsSchemas && !supportsCatalogs) {
                    tableSchema = sb.toString();
                }
                else if (supportsCatalogs && !supportsSchemas) {
                    tableCatalog = sb.toString();
                }
                else {
                    // When the driver supports both or neither, the assertion fires and the
                    // qualifier falls back to the schema.
                    CrystalAssert.ASSERT(false);
                    tableSchema = sb.toString();
                }
            }
            tableNameParts = new JDBCTableNameParts(tableCatalog, tableSchema, tableName.toString());
        }
        catch (SQLException sqle) {
            throw new DBException("RCICRC99999999", "", DatabaseConnectorResources.getFactory(), "UnexpectedDatabaseConnectorError", sqle);
        }
        return tableNameParts;
    }
    
    /**
     * Returns catalog then schema, skipping null or empty ones; the result is an empty array, not
     * null, when both are missing.
     */
    public static String[] makeTableQualifierList(final String catName, final String schemName) {
        String[] strs = new String[0];
        final ArrayList<String> strArr = new ArrayList<String>();
        if (catName != null && catName.length() > 0) {
            strArr.add(catName);
        }
        if (schemName != null && schemName.length() > 0) {
            strArr.add(schemName);
        }
        if (!strArr.isEmpty()) {
            strs = strArr.toArray(new String[0]);
        }
        return strs;
    }
    
    /**
     * Unlike the static overload, this version also includes the table name and returns null
     * rather than an empty array when all three parts are null or empty.
     */
    public String[] makeTableQualifierList() {
        String[] strs = null;
        final ArrayList<String> strArr = new ArrayList<String>();
        if (this.catalogName != null && this.catalogName.length() > 0) {
            strArr.add(this.catalogName);
        }
        if (this.schemaName != null && this.schemaName.length() > 0) {
            strArr.add(this.schemaName);
        }
        if (this.tableName != null && this.tableName.length() > 0) {
            strArr.add(this.tableName);
        }
        if (!strArr.isEmpty()) {
            strs = strArr.toArray(new String[0]);
        }
        return strs;
    }
}
