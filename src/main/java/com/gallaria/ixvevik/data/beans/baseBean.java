/*
 * Base class for row beans. Each subclass reads a result row in initFromData, tracks column edits
 * through setFieldModified and supplies the WHERE clause that identifies its row. update turns the
 * tracked edits into one parameterised UPDATE on the home's table and clears them after it runs.
 * remove issues a DELETE with the same WHERE clause. The home supplies the table name, the
 * primary-key lookup and the statement execution.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import ixvevik.server.support.Debugger;

public abstract class baseBean implements Serializable {
    /**
     * Each element is a two-element Vector of column name and new value, kept in the order the
     * columns were last changed, with at most one entry per column.
     */
    protected Vector modFields = new Vector(10, 2);
    protected baseHome home;
    /**
     * Both the constructor that takes a home and Initialize set this to true; nothing here sets it
     * to false.
     */
    protected boolean newRecord = true;

    protected abstract String getUpdateWhereSQL();

    public abstract void initFromData(Vector newData) throws SQLException;

    protected String getUpdateSQL() {
        return new StringBuffer("UPDATE ").append(getTableName()).append(" SET ").toString();
    }

    protected String getTableName() {
        return home.getTableName();
    }

    /**
     * Returns the argument itself when it is already a bean; otherwise it looks the bean up
     * through the home by primary key.
     */
    public static baseBean Narrow(baseHome home, Object PK) throws SQLException {
        if (PK instanceof baseBean) {
            return (baseBean)PK;
        }
        else {
            baseBean bb = home.findByPrimaryKey(PK);
            return bb;
        }
    }

    public void Initialize(baseHome home) {
        this.home = home;
        newRecord = true;
    }

    public baseBean() {
    }

    public baseBean(baseHome home) {
        this.home = home;
        newRecord = true;
    }

    public void remove() throws SQLException {
        String SQL = new StringBuffer("DELETE FROM ").append(getTableName()).append(" ").append(getUpdateWhereSQL()).
                                toString();
        home.ExecRemotely(SQL);
    }

    /**
     * Does nothing when no column changed. Otherwise it builds, for example, "UPDATE T SET A = ?,
     * B = ? WHERE ..." from modFields, then a parameter list in the same order, so the n-th ? gets
     * the n-th value. Edits are cleared only after the statement succeeds; on SQLException they
     * remain, and the error is logged and rethrown.
     */
    public void update() throws SQLException {
        try {
            if (this.modFields.size() == 0) {
                return;
            }
            String SQL = getUpdateSQL();
            String UpdateClause = "";
            Vector vc;
            for (Iterator it = modFields.iterator(); it.hasNext(); ) {
                vc = (Vector) it.next();
                if (!UpdateClause.equals("")) {
                    UpdateClause = new StringBuffer(UpdateClause).append(", ").toString();
                }

                UpdateClause = new StringBuffer(UpdateClause).append(((String)vc.get(0)).toString()).append(" = ?").toString();

            }
            SQL = new StringBuffer(SQL).append(UpdateClause).append(" ").append(getUpdateWhereSQL()).toString();

            Vector params = null;
            if (this.modFields.size() != 0) {
                params = new Vector();
                for (Iterator it = modFields.iterator(); it.hasNext(); ) {
                    vc = (Vector) it.next();
                    params.add(vc.get(1));
                }
            }

            home.ExecRemotely(SQL, params);
            modFields.clear();
        }
        catch (SQLException E) {
            Debugger.logError(E);

            throw E;
        }
    }

    /**
     * Compares old and new values as trimmed text, with null read as empty, so setting "a " over
     * "a" or null over "" records nothing. Changing a column again drops its earlier entry and
     * appends the new one at the end, so the last value wins.
     */
    protected void setFieldModified(String FieldName, Object newVal, Object oldVal) {

        String val1 = (oldVal == null ? "" : oldVal.toString());
        String val2 = (newVal == null ? "" : newVal.toString());

        if (val1.trim().equals(val2.trim())) {
            return;
        }
        Vector lineVector = new Vector(2);
        Vector tVector;
        String thisField;

        for (int counter = 0; counter != modFields.size(); counter++) {
            tVector = (Vector) modFields.get(counter);
            thisField = (String)tVector.get(0);
            if (thisField.equals(FieldName)) {
                modFields.remove(counter);
                break;
            }
        }

        lineVector.add(FieldName);
        lineVector.add(newVal);
        modFields.add(lineVector);
    }

    /**
     * Runs the home's primary-key query and hands its first result row to the subclass's
     * initFromData; an empty result makes get(0) throw ArrayIndexOutOfBoundsException.
     */
    public void initFromData(Object PrimaryKey) throws SQLException {
        //Implements lookup on the database based on the KEY
        Vector res = home.findResultForPrimaryKeyByProp(home.makeProp("findPKSQL"), PrimaryKey);
        this.initFromData((Vector) res.get(0));

    }

    public void close() {

    }

}
