/*
 * Answers JDBC metadata questions for one connection in two ways. Capability questions get fixed
 * answers, a few shaped by the stored major version or by the driver's version numbers. Catalog
 * lookups build an exec of one of the server's catalog stored procedures from the caller's
 * arguments, quoting every name through escapeQuotes. Those calls pass through runQuery, which
 * runs them on a new SQLStatement over the shared connection and returns an SQLResultSet. The
 * lookup method then rewrites some of that result set's column labels to the names the JDBC
 * interface expects.
 */
package com.gallaria.sql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

/**
 *  This class defines methods that are used to query the server for
 *  meta data information.
 */

public class SQLDatabaseMetaData implements DatabaseMetaData {
    /**
     * Consulted only for its major and minor version numbers, which feed getDriverMajorVersion,
     * getDriverMinorVersion and getDriverVersion.
     */
    private SQLDriver driver;
    /**
     * The connection every lookup runs on: runQuery builds statements over it and uses it to
     * encode query text and translate escapes, getURL reads its properties and getConnection hands
     * it back.
     */
    private SQLConnection connection;
    /**
     * Package-visible server product details read by the getters below. Nothing in this class
     * assigns them, so until something else does, productName is null and the numbers are 0.
     * productMajorVersion also switches identifier limits and the schema query: with it at 0,
     * getMaxIdentifierLength gives 30 and getSchemas filters on suid.
     */
    String productName;
    int productMajorVersion;
    int productMinorVersion;
    int productPatchVersion;

    /**
     *  Construct a new DatabaseMetaData object.
     *
     * @param tdsdriver          the driver
     * @param sqlconnection      the connection to query
     */
    public SQLDatabaseMetaData(SQLDriver tdsdriver, SQLConnection sqlconnection) {
        // Only stores the two references; no query runs here, so a closed or failing connection
        // shows up only when a lookup method first calls runQuery.
        driver = tdsdriver;
        connection = sqlconnection;
    }

    // Doubles single quotes so a value stays inside its SQL string literal.
    private static String escapeQuotes(String value) {
        // For example, O'Brien becomes O''Brien, which the server reads back as O'Brien inside
        // '...'. Null passes through unchanged, and StringBuffer.append writes a null String as
        // the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Fixed capability answers like this one never consult the server; changing one changes what
     * every JDBC client of this class is told, whatever the server actually allows.
     */
    public boolean allProceduresAreCallable() throws java.sql.SQLException {
        return true;
    }

    public boolean allTablesAreSelectable() throws java.sql.SQLException {
        return true;
    }

    public boolean dataDefinitionCausesTransactionCommit()
            throws java.sql.SQLException {
        return false;
    }

    public boolean dataDefinitionIgnoredInTransactions()
            throws java.sql.SQLException {
        return false;
    }

    /**
     * The result set type argument is ignored, so deletes are reported as detected for any int
     * passed in.
     */
    public boolean deletesAreDetected(int resultSetType)
            throws java.sql.SQLException {
        return true;
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws java.sql.SQLException {
        return false;
    }

    /**
     * Sends the text exactly as given after the connection encodes it, skipping the escape
     * translation the StringBuffer overload does, so the fixed SELECT texts and getSchemas take
     * this path. A new SQLStatement is made per call, and the result is cast to SQLResultSet so
     * callers can reach columnInfo and relabel columns.
     */
    private SQLResultSet runQuery(String query) throws java.sql.SQLException {
        SQLStatement statement = new SQLStatement(connection);
        return (SQLResultSet) statement.executeAndFetch(connection
                .encodeString(query));
    }

    /**
     * Used for every stored procedure call built in a buffer: the text first goes through
     * connection.translateEscapes with the new statement and false, then is encoded and run. The
     * overload is picked by the argument's static type, so passing a buffer's toString() instead
     * would skip this translation.
     */
    private SQLResultSet runQuery(StringBuffer query)
            throws java.sql.SQLException {
        SQLStatement statement = new SQLStatement(connection);
        return (SQLResultSet) statement.executeAndFetch(connection
                .encodeString(connection.translateEscapes(
                        new String(query), statement, false)));
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema,
            String table, int scope, boolean nullable)
            throws java.sql.SQLException {
        // Builds the call in a fixed order: column type, table, then optional owner and qualifier,
        // then scope and nullability. For table O'Brien, owner dbo, scope 1 and nullable false the
        // text becomes exec sp_special_columns @ODBCVer=3, @col_type = 'R', @table_name =
        // 'O''Brien', @table_owner = 'dbo', @scope = 'T', @nullable = 'O'.
        StringBuffer stringbuffer = new StringBuffer(
                "exec sp_special_columns @ODBCVer=3, @col_type = 'R',");

        // A null table is sent as the SQL null keyword rather than quoted, so the table argument
        // is always present and every optional argument after it can start with a comma.
        if (table == null) {
            stringbuffer.append(" @table_name = null");
        } else {
            stringbuffer.append(" @table_name = '").append(
                    new StringBuffer(String.valueOf(escapeQuotes(table))).append('\'')
                            .toString());
        }

        if (schema != null) {
            stringbuffer.append(", @table_owner = '").append(
                    new StringBuffer(String.valueOf(escapeQuotes(schema))).append('\'')
                            .toString());
        }

        if (catalog != null) {
            stringbuffer.append(", @table_qualifier ='").append(
                    new StringBuffer(String.valueOf(escapeQuotes(catalog))).append('\'')
                            .toString());
        }

        // Any nonzero scope sends 'T'; a scope of 0 leaves the argument out and lets the procedure
        // use its own default.
        if (scope != 0) {
            stringbuffer.append(", @scope = 'T'");
        }

        // Unlike scope, this argument is always sent: true sends 'U' and false sends 'O'.
        if (nullable) {
            stringbuffer.append(", @nullable = 'U'");
        } else {
            stringbuffer.append(", @nullable = 'O'");
        }

        SQLResultSet rs = runQuery(stringbuffer);
        // Overwrites the labels at array positions 4, 5 and 6 so callers asking for COLUMN_SIZE,
        // BUFFER_LENGTH or DECIMAL_DIGITS by name find them. This depends on the procedure
        // returning at least seven columns in its usual order.
        rs.columnInfo.columnLabels[4] = "COLUMN_SIZE";
        rs.columnInfo.columnLabels[5] = "BUFFER_LENGTH";
        rs.columnInfo.columnLabels[6] = "DECIMAL_DIGITS";
        return rs;
    }

    public String getCatalogSeparator() throws java.sql.SQLException {
        return ".";
    }

    public String getCatalogTerm() throws java.sql.SQLException {
        return "database";
    }

    /**
     * Reads database names straight from master.dbo.sysdatabases, aliased to the JDBC column name
     * TABLE_CAT and sorted by name; there are no arguments, so nothing needs quoting.
     */
    public ResultSet getCatalogs() throws java.sql.SQLException {
        return runQuery(
                "SELECT name AS TABLE_CAT FROM master.dbo.sysdatabases order by name");
    }

    public ResultSet getColumnPrivileges(String catalog, String schema,
            String table, String column) throws java.sql.SQLException {
        // Same argument pattern as getColumns: table or null first, then owner, qualifier and
        // column name only when given. The column name is passed as typed, so any pattern
        // characters in it reach the procedure unchanged.
        StringBuffer stringbuffer = new StringBuffer(
                "exec sp_column_privileges");

        if (table == null) {
            stringbuffer.append(" @table_name = null");
        } else {
            stringbuffer.append(" @table_name = '").append(escapeQuotes(table)).append('\'');
        }

        if (schema != null) {
            stringbuffer.append(", @table_owner = '").append(escapeQuotes(schema)).append(
                    '\'');
        }

        if (catalog != null) {
            stringbuffer.append(", @table_qualifier ='").append(escapeQuotes(catalog)).append(
                    '\'');
        }

        if (column != null) {
            stringbuffer.append(", @column_name ='").append(escapeQuotes(column)).append(
                    '\'');
        }

        SQLResultSet rs = runQuery(stringbuffer);
        // Renames the first two columns to the JDBC catalog and schema names; the rest keep the
        // labels the procedure returned.
        rs.columnInfo.columnLabels[0] = "TABLE_CAT";
        rs.columnInfo.columnLabels[1] = "TABLE_SCHEM";
        return rs;
    }

    public ResultSet getColumns(String catalog, String schema, String table,
            String column) throws java.sql.SQLException {
        // The buffer starts with the ODBC version argument and a trailing comma, so the table
        // argument, null or quoted, must always follow it or the call would end in a dangling
        // comma.
        StringBuffer stringbuffer = new StringBuffer(
                "exec sp_columns @ODBCVer=3,");

        if (table == null) {
            stringbuffer.append(" @table_name = null");
        } else {
            stringbuffer.append(" @table_name = '").append(escapeQuotes(table)).append('\'');
        }

        if (schema != null) {
            stringbuffer.append(", @table_owner = '").append(escapeQuotes(schema)).append(
                    '\'');
        }

        if (catalog != null) {
            stringbuffer.append(", @table_qualifier ='").append(escapeQuotes(catalog)).append(
                    '\'');
        }

        if (column != null) {
            stringbuffer.append(", @column_name ='").append(escapeQuotes(column)).append(
                    '\'');
        }

        // After the catalog and schema renames, positions 6 to 9 are relabelled to the JDBC size,
        // buffer, decimal and radix names; positions 2 to 5 keep the procedure's labels.
        SQLResultSet rs = runQuery(stringbuffer);
        rs.columnInfo.columnLabels[0] = "TABLE_CAT";
        rs.columnInfo.columnLabels[1] = "TABLE_SCHEM";
        rs.columnInfo.columnLabels[6] = "COLUMN_SIZE";
        rs.columnInfo.columnLabels[7] = "BUFFER_LENGTH";
        rs.columnInfo.columnLabels[8] = "DECIMAL_DIGITS";
        rs.columnInfo.columnLabels[9] = "NUM_PREC_RADIX";
        return rs;
    }

    /**
     * Returns the SQLConnection given to the constructor, the same object every lookup here runs
     * on.
     */
    public Connection getConnection() throws java.sql.SQLException {
        return connection;
    }

    public ResultSet getCrossReference(String primaryCatalog,
            String primarySchema, String primaryTable, String foreignCatalog,
            String foreignSchema, String foreignTable)
            throws java.sql.SQLException {
        StringBuffer stringbuffer = new StringBuffer("exec sp_fkeys");

        if (primaryTable == null) {
            stringbuffer.append(" @pktable_name = null");
        } else {
            stringbuffer.append(" @pktable_name = '").append(escapeQuotes(primaryTable))
                        .append('\'');
        }

        if (primarySchema != null) {
            stringbuffer.append(", @pktable_owner = '").append(escapeQuotes(primarySchema))
                        .append('\'');
        }

        if (primaryCatalog != null) {
            stringbuffer.append(", @pktable_qualifier ='").append(escapeQuotes(primaryCatalog))
                        .append('\'');
        }

        if (foreignTable != null) {
            stringbuffer.append(", @fktable_name = '").append(escapeQuotes(foreignTable))
                        .append('\'');
        }

        if (foreignSchema != null) {
            stringbuffer.append(", @fktable_owner = '").append(escapeQuotes(foreignSchema))
                        .append('\'');
        }

        if (foreignCatalog != null) {
            stringbuffer.append(", @fktable_qualifier ='").append(escapeQuotes(foreignCatalog))
                        .append('\'');
        }

        SQLResultSet rs = runQuery(stringbuffer);
        // getExportedKeys and getImportedKeys apply these same four renames, so all three key
        // lookups return identical column labels.
        rs.columnInfo.columnLabels[0] = "PKTABLE_CAT";
        rs.columnInfo.columnLabels[1] = "PKTABLE_SCHEM";
        rs.columnInfo.columnLabels[4] = "FKTABLE_CAT";
        rs.columnInfo.columnLabels[5] = "FKTABLE_SCHEM";
        return rs;
    }

    public String getDatabaseProductName() throws java.sql.SQLException {
        return productName;
    }

    /**
     * Joins the three stored numbers with dots, so major 8, minor 0 and patch 194 give 8.0.194;
     * with nothing assigned it gives 0.0.0.
     */
    public String getDatabaseProductVersion() throws java.sql.SQLException {
        return new StringBuffer(String.valueOf(String.valueOf(
                productMajorVersion))).append('.').append(productMinorVersion)
                                       .append('.').append(productPatchVersion)
                                       .toString();
    }

    /**
     * Reports read committed as the default level without asking the server.
     */
    public int getDefaultTransactionIsolation() throws java.sql.SQLException {
        return Connection.TRANSACTION_READ_COMMITTED;
    }

    public int getDriverMajorVersion() {
        return driver.getMajorVersion();
    }

    public int getDriverMinorVersion() {
        return driver.getMinorVersion();
    }

    public String getDriverName() throws java.sql.SQLException {
        return "Codefarm JDBC-SQL Server Driver";
    }

    public String getDriverVersion() throws java.sql.SQLException {
        // Puts a literal .0 between the major and minor numbers, so major 1 with minor 2 gives
        // 1.02 and minor 10 gives 1.010.
        return new StringBuffer(String.valueOf(driver.getMajorVersion()))
                .append(".0").append(driver.getMinorVersion()).toString();
    }

    /**
     * Sends the given table as the primary key table, so the rows describe keys in other tables
     * that reference it; no foreign table arguments are sent.
     */
    public ResultSet getExportedKeys(String catalog, String schema, String table)
            throws java.sql.SQLException {
        StringBuffer stringbuffer = new StringBuffer("exec sp_fkeys");

        if (table == null) {
            stringbuffer.append(" @pktable_name = null");
        } else {
            stringbuffer.append(" @pktable_name = '").append(escapeQuotes(table)).append('\'');
        }

        if (schema != null) {
            stringbuffer.append(", @pktable_owner = '").append(escapeQuotes(schema)).append(
                    '\'');
        }

        if (catalog != null) {
            stringbuffer.append(", @pktable_qualifier ='").append(escapeQuotes(catalog)).append(
                    '\'');
        }

        SQLResultSet rs = runQuery(stringbuffer);
        rs.columnInfo.columnLabels[0] = "PKTABLE_CAT";
        rs.columnInfo.columnLabels[1] = "PKTABLE_SCHEM";
        rs.columnInfo.columnLabels[4] = "FKTABLE_CAT";
        rs.columnInfo.columnLabels[5] = "FKTABLE_SCHEM";
        return rs;
    }

    /**
     * Lists the characters, beyond letters, digits and underscore, that may appear in unquoted
     * names.
     */
    public String getExtraNameCharacters() throws java.sql.SQLException {
        return "#@";
    }

    /**
     * Identifiers are quoted with a double quote character.
     */
    public String getIdentifierQuoteString() throws java.sql.SQLException {
        return "\"";
    }

    public ResultSet getImportedKeys(String catalog, String schema,
        String table) throws java.sql.SQLException {
        StringBuffer stringbuffer = new StringBuffer("exec sp_fkeys");

        if (table == null) {
            stringbuffer.append(" @fktable_name = null");
        } else {
            stringbuffer.append(" @fktable_name = '").append(escapeQuotes(table)).append('\'');
        }

        if (schema != null) {
            stringbuffer.append(", @fktable_owner = '").append(escapeQuotes(schema)).append(
                    '\'');
        }

        if (catalog != null) {
            stringbuffer.append(", @fktable_qualifier ='").append(escapeQuotes(catalog)).append(
                    '\'');
        }

        SQLResultSet rs = runQuery(stringbuffer);
        rs.columnInfo.columnLabels[0] = "PKTABLE_CAT";
        rs.columnInfo.columnLabels[1] = "PKTABLE_SCHEM";
        rs.columnInfo.columnLabels[4] = "FKTABLE_CAT";
        rs.columnInfo.columnLabels[5] = "FKTABLE_SCHEM";
        return rs;
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table,
            boolean unique, boolean approximate) throws java.sql.SQLException {
        StringBuffer stringbuffer = new StringBuffer("exec sp_statistics");

        if (table == null) {
            stringbuffer.append(" @table_name = null");
        } else {
            stringbuffer.append(" @table_name = '").append(escapeQuotes(table)).append('\'');
        }

        if (schema != null) {
            stringbuffer.append(", @table_owner = '").append(escapeQuotes(schema)).append(
                    '\'');
        }

        if (catalog != null) {
            stringbuffer.append(", @table_qualifier ='").append(escapeQuotes(catalog)).append(
                    '\'');
        }

        // The unique flag adds @is_unique = 'Y' only when true; false leaves the argument out.
        if (unique) {
            stringbuffer.append(", @is_unique = 'Y'");
        }

        SQLResultSet rs = runQuery(stringbuffer);
        rs.columnInfo.columnLabels[0] = "TABLE_CAT";
        rs.columnInfo.columnLabels[1] = "TABLE_SCHEM";
        // Besides catalog and schema, positions 7 and 9 get the JDBC ordinal and sort-direction
        // labels.
        rs.columnInfo.columnLabels[7] = "ORDINAL_POSITION";
        rs.columnInfo.columnLabels[9] = "ASC_OR_DESC";
        return rs;
    }

    public int getMaxBinaryLiteralLength() throws java.sql.SQLException {
        // A 0 from these limit getters follows the JDBC meaning that no limit is known or the
        // limit is unbounded.
        return 0;
    }

    public int getMaxCatalogNameLength() throws java.sql.SQLException {
        return getMaxIdentifierLength();
    }

    public int getMaxCharLiteralLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxColumnNameLength() throws java.sql.SQLException {
        return getMaxIdentifierLength();
    }

    /**
     * GROUP BY, index and ORDER BY column limits all report 16.
     */
    public int getMaxColumnsInGroupBy() throws java.sql.SQLException {
        return 16;
    }

    public int getMaxColumnsInIndex() throws java.sql.SQLException {
        return 16;
    }

    public int getMaxColumnsInOrderBy() throws java.sql.SQLException {
        return 16;
    }

    public int getMaxColumnsInSelect() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxColumnsInTable() throws java.sql.SQLException {
        return 250;
    }

    public int getMaxConnections() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxCursorNameLength() throws java.sql.SQLException {
        return 18;
    }

    public int getMaxIndexLength() throws java.sql.SQLException {
        return 0;
    }

    /**
     * Picks the identifier limit from productMajorVersion alone: 6 gives 30, 7 or more gives 128,
     * and an unassigned 0 gives 30. The six name-length getters for catalogs, columns, procedures,
     * schemas, tables and users all delegate here, so changing the threshold moves all six
     * together.
     */
    private int getMaxIdentifierLength() {
        return productMajorVersion < 7 ? 30 : 128;
    }

    public int getMaxProcedureNameLength() throws java.sql.SQLException {
        return getMaxIdentifierLength();
    }

    public int getMaxRowSize() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxSchemaNameLength() throws java.sql.SQLException {
        return getMaxIdentifierLength();
    }

    public int getMaxStatementLength() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxStatements() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxTableNameLength() throws java.sql.SQLException {
        return getMaxIdentifierLength();
    }

    public int getMaxTablesInSelect() throws java.sql.SQLException {
        return 0;
    }

    public int getMaxUserNameLength() throws java.sql.SQLException {
        return getMaxIdentifierLength();
    }

    /**
     * Each function list is one comma-separated string with no spaces, the form the JDBC interface
     * returns; entries are not checked against the server.
     */
    public String getNumericFunctions() throws java.sql.SQLException {
        return
            "ABS,LOG10,ACOS,PI,ASIN,POWER,ATAN,RADIANS,ATN2,RAND,CEILING,ROUND,COS,SIGN,COT,SIN,DEGREES,SQUARE,EXP,SQRT,FLOOR,TAN,LOG";
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table)
            throws java.sql.SQLException {
        // Same argument order as the other table lookups; with schema and catalog null only the
        // table is sent, giving exec sp_pkeys @table_name = 'orders' for table orders.
        StringBuffer stringbuffer = new StringBuffer("exec sp_pkeys");

        if (table == null) {
            stringbuffer.append(" @table_name = null");
        } else {
            stringbuffer.append(" @table_name = '").append(escapeQuotes(table)).append('\'');
        }

        if (schema != null) {
            stringbuffer.append(", @table_owner = '").append(escapeQuotes(schema)).append('\'');
        }

        if (catalog != null) {
            stringbuffer.append(", @table_qualifier ='").append(escapeQuotes(catalog)).append(
                    '\'');
        }

        SQLResultSet rs = runQuery(stringbuffer);
        rs.columnInfo.columnLabels[0] = "TABLE_CAT";
        rs.columnInfo.columnLabels[1] = "TABLE_SCHEM";
        return rs;
    }

    public ResultSet getProcedureColumns(String catalog, String schema,
            String procedure, String column) throws java.sql.SQLException {
        // The fixed prefix ends in a comma, so the procedure name, null or quoted, is always
        // appended right after it.
        StringBuffer stringbuffer = new StringBuffer(
                "exec sp_sproc_columns @ODBCVer=3,");

        if (procedure == null) {
            stringbuffer.append("  @procedure_name = null");
        } else {
            stringbuffer.append("  @procedure_name = '").append(escapeQuotes(procedure))
                        .append('\'');
        }

        if (schema != null) {
            stringbuffer.append(", @procedure_owner = '").append(escapeQuotes(schema)).append(
                    '\'');
        }

        if (catalog != null) {
            stringbuffer.append(", @procedure_qualifier ='").append(escapeQuotes(catalog))
                        .append('\'');
        }

        if (column != null) {
            stringbuffer.append(", @column_name ='").append(escapeQuotes(column)).append(
                    '\'');
        }

        SQLResultSet rs = runQuery(stringbuffer);
        rs.columnInfo.columnLabels[0] = "PROCEDURE_CAT";
        rs.columnInfo.columnLabels[1] = "PROCEDURE_SCHEM";
        return rs;
    }

    public String getProcedureTerm() throws java.sql.SQLException {
        return "stored procedure";
    }

    public ResultSet getProcedures(String catalog, String schema,
            String procedure) throws java.sql.SQLException {
        // Tracks whether any argument has been written yet, because this call has no fixed first
        // argument and a comma may only go between arguments.
        boolean first = true;
        StringBuffer stringbuffer = new StringBuffer("exec sp_stored_procedures");

        // With only a catalog of sales the text is exec sp_stored_procedures @sp_qualifier
        // ='sales'; with procedure p and that catalog it is exec sp_stored_procedures @sp_name =
        // 'p', @sp_qualifier ='sales'; with all three null no argument is sent.
        if (procedure != null) {
            stringbuffer.append(" @sp_name = '").append(escapeQuotes(procedure)).append('\'');
            first = false;
        }

        if (schema != null) {
            if (!first) {
                stringbuffer.append(',');
            }
            stringbuffer.append(" @sp_owner = '").append(escapeQuotes(schema)).append('\'');
            first = false;
        }

        if (catalog != null) {
            if (!first) {
                stringbuffer.append(',');
            }
            stringbuffer.append(" @sp_qualifier ='").append(escapeQuotes(catalog)).append(
                '\'');
            first = false;
        }

        SQLResultSet rs = runQuery(stringbuffer);
        rs.columnInfo.columnLabels[0] = "PROCEDURE_CAT";
        rs.columnInfo.columnLabels[1] = "PROCEDURE_SCHEM";
        return rs;
    }

    public String getSQLKeywords() throws java.sql.SQLException {
        return
            "arith_overflow,break,browse,bulk,char_convert,checkpoint,clustered,commit,compute,confirm,controlrow,data_pgs,database,dbcc,disk,dummy,dump,endtran,errlvl,errorexit,exit,fillfactor,holdlock,identity_insert,if,kill,lineno,load,mirror,mirrorexit,noholdlock,nonclustered,numeric_truncation,offsets,once,over,perm,permanent,plan,print,proc,processexit,raiserror,read,readtext,reconfigure,replace,reserved_pgs,return,role,rowcnt,rowcount,rule,save,setuser,shared,shutdown,some,statistics,stripe,syb_identity,syb_restree,syb_terminate,temp,textsize,tran,trigger,truncate,tsequal,used_pgs,user_option,waitfor,while,writetext";
    }

    public String getSchemaTerm() throws java.sql.SQLException {
        return "owner";
    }

    /**
     * Lists names from sysusers whose login identifier column is not null; that column is suid
     * below major version 7 and sid otherwise. The query is built as a String, so it takes the
     * runQuery path without escape translation.
     */
    public ResultSet getSchemas() throws java.sql.SQLException {
        String column = productMajorVersion < 7 ? "suid" : "sid";
        return runQuery(new StringBuffer(
                "select sysusers.name 'TABLE_SCHEM' from sysusers where not ")
        .append(column).append(" is null order by sysusers.name").toString());
    }

    public String getSearchStringEscape() throws java.sql.SQLException {
        return "\u9264";
    }

    public String getStringFunctions() throws java.sql.SQLException {
        return
            "ASCII,REPLICATE,CHAR,REVERSE,CHARINDEX,RIGHT,DIFFERENCE,RTRIM,LEFT,SOUNDEX,LEN,SPACE,LOWER,STR,LTRIM,STUFF,NCHAR,SUBSTRING,PATINDEX,UNICODE,REPLACE,UPPER,QUOTENAME";
    }

    public String getSystemFunctions() throws java.sql.SQLException {
        return
            "APP_NAME,IDENTITY,CASE,ISDATE,CAST,CONVERT,ISNULL,COALESCE,ISNUMERIC,CURRENT_TIMESTAMP,NEWID,CURRENT_USER,NULLIF,DATALENGTH,PARSENAME,@@ERROR,PERMISSIONS,FORMATMESSAGE,@@ROWCOUNT,GETANSINULL,SESSION_USER,HOST_ID,STATS_DATE,HOST_NAME,SYSTEM_USER,IDENT_INCR,@@TRANCOUNT,IDENT_SEED,USER_NAME,@@IDENTITY";
    }

    public ResultSet getTablePrivileges(String catalog, String schema,
            String table) throws java.sql.SQLException {
        StringBuffer stringbuffer = new StringBuffer(
                "exec sp_table_privileges");

        // Same table, owner and qualifier pattern as the other table lookups, with the table
        // always present as null or a quoted name.
        if (table == null) {
            stringbuffer.append(" @table_name = null");
        } else {
            stringbuffer.append(" @table_name = '").append(escapeQuotes(table)).append('\'');
        }

        if (schema != null) {
            stringbuffer.append(", @table_owner = '").append(escapeQuotes(schema)).append(
                    '\'');
        }

        if (catalog != null) {
            stringbuffer.append(", @table_qualifier ='").append(escapeQuotes(catalog)).append(
                    '\'');
        }

        SQLResultSet rs = runQuery(stringbuffer);
        rs.columnInfo.columnLabels[0] = "TABLE_CAT";
        rs.columnInfo.columnLabels[1] = "TABLE_SCHEM";
        return rs;
    }

    /**
     * Builds the type list from three literal selects; the first names the column TABLE_TYPE, and
     * UNION removes duplicates, so the server decides the row order.
     */
    public ResultSet getTableTypes() throws java.sql.SQLException {
        return runQuery(
                "SELECT 'VIEW' 'TABLE_TYPE' UNION SELECT 'TABLE' UNION SELECT 'SYSTEM TABLE'");
    }

    public ResultSet getTables(String catalog, String schema, String table,
            String[] types) throws java.sql.SQLException {
        // Argument order is table, owner, qualifier, then one @table_type literal holding every
        // requested type; a null or empty types array leaves @table_type out entirely.
        StringBuffer stringbuffer = new StringBuffer("exec sp_tables");

        if (table != null) {
            stringbuffer.append("  @table_name = '").append(escapeQuotes(table)).append('\'');
        } else {
            stringbuffer.append("  @table_name = null");
        }

        if (schema != null) {
            stringbuffer.append(", @table_owner = '").append(escapeQuotes(schema)).append(
                    '\'');
        }

        if (catalog != null) {
            stringbuffer.append(", @table_qualifier ='").append(escapeQuotes(catalog)).append(
                    '\'');
        }

        if (types != null && types.length > 0) {
            stringbuffer.append(",  @table_type = '");

            // For types TABLE and VIEW the loop produces @table_type = '''TABLE'',''VIEW''', which
            // the server reads as the text 'TABLE','VIEW'. A type containing a quote is escaped
            // twice so it survives both levels of quoting.
            for (int i = 0; i < types.length; i++) {
                // each type is a literal nested inside the @table_type literal
                stringbuffer.append("''").append(escapeQuotes(escapeQuotes(types[i]))).append("''");
                if (i != types.length - 1) {
                    stringbuffer.append(',');
                }
            }

            stringbuffer.append('\'');
        }

        SQLResultSet rs = runQuery(stringbuffer);
        rs.columnInfo.columnLabels[0] = "TABLE_CAT";
        rs.columnInfo.columnLabels[1] = "TABLE_SCHEM";
        return rs;
    }

    public String getTimeDateFunctions() throws java.sql.SQLException {
        return "DATEADD,DAY,DATEDIFF,GETDATE,DATENAME,MONTH,DATEPART,YEAR";
    }

    public ResultSet getTypeInfo() throws java.sql.SQLException {
        // Runs the type-info procedure by name without exec, passing the ODBC version; only
        // position 10 is relabelled, to FIXED_PREC_SCALE.
        SQLResultSet rs = runQuery("sp_datatype_info @ODBCVer=3");
        rs.columnInfo.columnLabels[10] = "FIXED_PREC_SCALE";
        return rs;
    }

    public ResultSet getUDTs(String catalog, String schema,
            String typeNamePattern, int[] types) throws java.sql.SQLException {
        // Always throws, whatever the arguments, with SQLState IM001 and no query sent.
        throw new java.sql.SQLException(
                "[Codefarm][JDBC-SQL Driver] Function not supported", "IM001");
    }

    public String getURL() throws java.sql.SQLException {
        // Reads the url entry from the connection's properties; no query is sent.
        return connection.properties.getProperty("url");
    }

    public String getUserName() throws java.sql.SQLException {
        // Asks the server for the current database user name, moves to the first row and returns
        // its first column.
        SQLResultSet rs = runQuery("SELECT USER_NAME()");
        rs.next();

        return rs.getString(1);
    }

    public ResultSet getVersionColumns(String catalog, String schema,
            String table) throws java.sql.SQLException {
        // The table is written inside quotes directly after the fixed prefix, and the optional
        // owner and qualifier come before the fixed column type, scope and nullability arguments.
        StringBuffer stringbuffer = new StringBuffer(
                "exec sp_special_columns @ODBCVer=3, @table_name = '").append(
                escapeQuotes(table)).append('\'');

        if (schema != null) {
            stringbuffer.append(", @table_owner = '").append(escapeQuotes(schema)).append(
                    '\'');
        }

        if (catalog != null) {
            stringbuffer.append(", @table_qualifier= '").append(escapeQuotes(catalog)).append(
                    '\'');
        }

        stringbuffer.append(", @col_type= 'V', @scope ='T', @nullable = 'U'");

        SQLResultSet rs = runQuery(stringbuffer);
        // Same three relabellings as getBestRowIdentifier, since both read results of the same
        // procedure.
        rs.columnInfo.columnLabels[4] = "COLUMN_SIZE";
        rs.columnInfo.columnLabels[5] = "BUFFER_LENGTH";
        rs.columnInfo.columnLabels[6] = "DECIMAL_DIGITS";
        return rs;
    }

    public boolean insertsAreDetected(int resultSetType)
            throws java.sql.SQLException {
        // Inserts are never reported as detected, for any type argument.
        return false;
    }

    public boolean isCatalogAtStart() throws java.sql.SQLException {
        return true;
    }

    public boolean isReadOnly() throws java.sql.SQLException {
        return false;
    }

    public boolean nullPlusNonNullIsNull() throws java.sql.SQLException {
        return false;
    }

    public boolean nullsAreSortedAtEnd() throws java.sql.SQLException {
        return false;
    }

    public boolean nullsAreSortedAtStart() throws java.sql.SQLException {
        return false;
    }

    public boolean nullsAreSortedHigh() throws java.sql.SQLException {
        return true;
    }

    public boolean nullsAreSortedLow() throws java.sql.SQLException {
        return false;
    }

    /**
     * Returns false only for 1004, which is ResultSet.TYPE_SCROLL_INSENSITIVE, and true for every
     * other int, including values that name no result set type.
     */
    public boolean othersDeletesAreVisible(int resultSetType)
            throws java.sql.SQLException {
        switch (resultSetType) {
        case 1004:
            return false;

        default:
            return true;
        }
    }

    /**
     * Returns true only for 1006 and false for every other value, including the three ResultSet
     * type constants 1003 to 1005.
     */
    public boolean othersInsertsAreVisible(int resultSetType)
            throws java.sql.SQLException {
        switch (resultSetType) {
        case 1006:
            return true;

        default:
            return false;
        }
    }

    /**
     * Same rule as othersDeletesAreVisible: only 1004 gives false.
     */
    public boolean othersUpdatesAreVisible(int resultSetType)
            throws java.sql.SQLException {
        switch (resultSetType) {
        case 1004:
            return false;

        default:
            return true;
        }
    }

    /**
     * The own-changes getters ignore the type argument and answer true for every value.
     */
    public boolean ownDeletesAreVisible(int resultSetType)
            throws java.sql.SQLException {
        return true;
    }

    public boolean ownInsertsAreVisible(int resultSetType)
            throws java.sql.SQLException {
        return true;
    }

    public boolean ownUpdatesAreVisible(int resultSetType)
            throws java.sql.SQLException {
        return true;
    }

    public boolean storesLowerCaseIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean storesLowerCaseQuotedIdentifiers()
            throws java.sql.SQLException {
        return false;
    }

    /**
     * Both unquoted and quoted names are reported as stored in mixed case, with no folding to
     * upper or lower case.
     */
    public boolean storesMixedCaseIdentifiers() throws java.sql.SQLException {
        return true;
    }

    public boolean storesMixedCaseQuotedIdentifiers()
            throws java.sql.SQLException {
        return true;
    }

    public boolean storesUpperCaseIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean storesUpperCaseQuotedIdentifiers()
            throws java.sql.SQLException {
        return false;
    }

    public boolean supportsANSI92EntryLevelSQL() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsANSI92FullSQL() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsANSI92IntermediateSQL()
            throws java.sql.SQLException {
        return false;
    }

    public boolean supportsAlterTableWithAddColumn()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsAlterTableWithDropColumn()
            throws java.sql.SQLException {
        return false;
    }

    public boolean supportsBatchUpdates() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsCatalogsInDataManipulation()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsCatalogsInIndexDefinitions()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsCatalogsInProcedureCalls()
            throws java.sql.SQLException {
        return false;
    }

    public boolean supportsCatalogsInTableDefinitions()
            throws java.sql.SQLException {
        return false;
    }

    public boolean supportsColumnAliasing() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsConvert() throws java.sql.SQLException {
        return true;
    }

    /**
     * Answers true for every pair of type codes without checking them.
     */
    public boolean supportsConvert(int fromType, int toType)
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsCoreSQLGrammar() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsCorrelatedSubqueries() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsDataManipulationTransactionsOnly()
            throws java.sql.SQLException {
        return false;
    }

    public boolean supportsDifferentTableCorrelationNames()
            throws java.sql.SQLException {
        return false;
    }

    public boolean supportsExpressionsInOrderBy()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsExtendedSQLGrammar() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsFullOuterJoins() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsGroupBy() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsGroupByBeyondSelect() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsGroupByUnrelated() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsIntegrityEnhancementFacility()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsLikeEscapeClause() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsLimitedOuterJoins() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsMinimumSQLGrammar() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsMixedCaseIdentifiers() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsMixedCaseQuotedIdentifiers()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsMultipleResultSets() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsMultipleTransactions() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsNonNullableColumns() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsOpenCursorsAcrossCommit()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsOpenCursorsAcrossRollback()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsOpenStatementsAcrossCommit()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsOpenStatementsAcrossRollback()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsOrderByUnrelated() throws java.sql.SQLException {
        return false;
    }

    public boolean supportsOuterJoins() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsPositionedDelete() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsPositionedUpdate() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsResultSetConcurrency(int resultSetType,
            int concurrency) throws java.sql.SQLException {
        // Checks in order: the type must pass supportsResultSetType, the concurrency must lie in
        // 1007 to 1010 inclusive, and then the scroll-insensitive rule applies. For example, type
        // 1003 with 1008 passes all three and returns true, 1004 with 1008 fails the last check,
        // and 1003 with 1011 fails the range check.
        if (!supportsResultSetType(resultSetType)) {
            return false;
        }

        if ((concurrency < 1007) || (concurrency > 1010)) {
            return false;
        }

        // A scroll insensitive result set supports only read-only concurrency
        if (resultSetType == 1004 && concurrency != 1007) {
            return false;
        }

        return true;
    }

    public boolean supportsResultSetType(int resultSetType)
            throws java.sql.SQLException {
        // Accepts 1003 to 1006 inclusive; 1003 to 1005 are the three ResultSet type constants, and
        // anything outside the range, such as 1002 or 1007, returns false.
        if (resultSetType < 1003 || resultSetType > 1006) {
            return false;
        } else {
            return true;
        }
    }

    public boolean supportsSchemasInDataManipulation()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsSchemasInIndexDefinitions()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsSchemasInPrivilegeDefinitions()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsSchemasInProcedureCalls()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsSchemasInTableDefinitions()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsSelectForUpdate() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsStoredProcedures() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsSubqueriesInComparisons()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsSubqueriesInExists() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsSubqueriesInIns() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsSubqueriesInQuantifieds()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsTableCorrelationNames()
            throws java.sql.SQLException {
        return true;
    }

    public boolean supportsTransactionIsolationLevel(int level)
            throws java.sql.SQLException {
        // Accepts exactly the five Connection isolation constants, TRANSACTION_NONE included; any
        // other int, such as 3 or -1, returns false.
        switch (level) {
        case Connection.TRANSACTION_NONE:
        case Connection.TRANSACTION_READ_COMMITTED:
        case Connection.TRANSACTION_READ_UNCOMMITTED:
        case Connection.TRANSACTION_REPEATABLE_READ:
        case Connection.TRANSACTION_SERIALIZABLE:
            return true;

        default:
            return false;
        }
    }

    public boolean supportsTransactions() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsUnion() throws java.sql.SQLException {
        return true;
    }

    public boolean supportsUnionAll() throws java.sql.SQLException {
        return true;
    }

    public boolean updatesAreDetected(int resultSetType)
            throws java.sql.SQLException {
        // Updates, like inserts, are never reported as detected, for any type argument.
        return false;
    }

    public boolean usesLocalFilePerTable() throws java.sql.SQLException {
        // Neither local-file question depends on the connection; both answer false.
        return false;
    }

    public boolean usesLocalFiles() throws java.sql.SQLException {
        return false;
    }
}
