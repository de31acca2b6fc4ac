/*
 * Creates and queries tracking log rows, keyed by a single tracking id. create binds 36 values in
 * column order, inserts the row and reads it back. The inbox and outbox finders come in two forms.
 * One runs the named SQL property as stored. The other rewrites that SQL's ORDER BY clause through
 * ChangeSort and runs the result as raw SQL text. findDuplicate, findResultForFilename and
 * findByFilename fill a bean from result rows, and each treats an empty result in its own way.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.baseBean;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

public class TrackinglogHome extends baseHome 
{

    public Trackinglog create(Integer tltrackingid, String tltotpid, String tlfromtpid, Integer tldirectiontype, Integer tldatatype, String tlsndremailaddr, String tlrcvremailaddr, String tlstatus, Timestamp tlstartdt, Integer tlretransmits, Timestamp tllastretrandt, String tluserdefined, String tlinputfile, Integer tltotalbytes, Integer tldatabytes, Integer tlreprocesses, String tlchangedby, Integer tldeleted, Integer tlarchived, Integer tlrestored, String tldumpfile, Integer tlnxtdtlseq, Timestamp tlcompletiondt, Integer tltotalinterchanges, Integer tlokinterchanges, Integer tlremtrackingid, Integer tlinterimstatus, Integer tlnonrrexpected, Integer tlnonrrdone, String tlinterchangeid,String tlchecksum, Timestamp tltransmitdt, String tlorigmsgid, String tlmdnmsgid, String tlorigfilename, String tlstatusrequest) throws SQLException 
    {
        // Holds the 36 values added below; the order is the createSQL placeholder order.
        Vector params = new Vector(37);
        params.add(tltrackingid);
        params.add(tltotpid);
        params.add(tlfromtpid);
        params.add(tldirectiontype);
        params.add(tldatatype);
        params.add(tlsndremailaddr);
        params.add(tlrcvremailaddr);
        params.add(tlstatus);
        params.add(tlstartdt);
        params.add(tlretransmits);
        params.add(tllastretrandt);
        params.add(tluserdefined);
        params.add(tlinputfile);
        params.add(tltotalbytes);
        params.add(tldatabytes);
        params.add(tlreprocesses);
        params.add(tlchangedby);
        params.add(tldeleted);
        params.add(tlarchived);
        params.add(tlrestored);
        params.add(tldumpfile);
        params.add(tlnxtdtlseq);
        params.add(tlcompletiondt);
        params.add(tltotalinterchanges);
        params.add(tlokinterchanges);
        params.add(tlremtrackingid);
        params.add(tlinterimstatus);
        params.add(tlnonrrexpected);
        params.add(tlnonrrdone);
        params.add(tlinterchangeid);
        params.add(tlchecksum);
        params.add(tltransmitdt);
        
        params.add(tlorigmsgid);
        params.add(tlmdnmsgid);
        
        params.add(tlorigfilename);
        params.add(tlstatusrequest);

        ExecRemotelyByProp(makeProp("createSQL"), params);
        // The key is the bare tracking id, unlike the composite keys of the other homes.
        return (Trackinglog)findByPrimaryKey(tltrackingid);
    }

    public Trackinglog create(Integer tltrackingid) throws SQLException 
    {
        Integer tint = new Integer(0);
        Timestamp tdte = new Timestamp(new Date().getTime());
        // Defaults every Integer to 0, every String to "" and every date to the same current
        // Timestamp. The last argument, the status request, is the only non-empty string and is
        // set to "NOCHANGEREQ".
        return create(tltrackingid,"","",tint,tint,"","","",tdte,tint,tdte,"","",tint,tint,tint,"",tint,tint,tint,"",tint,tdte,tint,tint,tint,tint,tint,tint,"","",tdte,"","","", "NOCHANGEREQ");
    }

    public Collection findInboxAllWithSort(String SortColumn) throws SQLException 
    {
        // ChangeSort returns the finished SQL text rather than a property name, so it runs through
        // ExecRemotelyGetCollection with no bind parameters.
        return ExecRemotelyGetCollection(ChangeSort(makeProp("findInboxAllSQL"), SortColumn));
    }

    public Collection findInboxErrorsWithSort(String SortColumn) throws SQLException 
    {
        // The sort variants differ only in which property's SQL they rewrite. The given column is
        // placed verbatim after ORDER BY.
        return ExecRemotelyGetCollection(ChangeSort(makeProp("findInboxErrorsSQL"), SortColumn));
    }

    public Collection findInboxCompletedWithSort(String SortColumn) throws SQLException 
    {
        return ExecRemotelyGetCollection(ChangeSort(makeProp("findInboxCompletedSQL"), SortColumn));
    }

    public Collection findInboxInProgressWithSort(String SortColumn) throws SQLException 
    {
        return ExecRemotelyGetCollection(ChangeSort(makeProp("findInboxInProgressSQL"), SortColumn));
    }

    public Collection findOutboxAllWithSort(String SortColumn) throws SQLException 
    {
        return ExecRemotelyGetCollection(ChangeSort(makeProp("findOutboxAllSQL"), SortColumn));
    }

    public Collection findOutboxErrorsWithSort(String SortColumn) throws SQLException 
    {
        return ExecRemotelyGetCollection(ChangeSort(makeProp("findOutboxErrorsSQL"), SortColumn));
    }

    public Collection findOutboxCompletedWithSort(String SortColumn) throws SQLException 
    {
        return ExecRemotelyGetCollection(ChangeSort(makeProp("findOutboxCompletedSQL"), SortColumn));
    }

    public Collection findOutboxInProgressWithSort(String SortColumn) throws SQLException 
    {
        return ExecRemotelyGetCollection(ChangeSort(makeProp("findOutboxInProgressSQL"), SortColumn));
    }

    public Collection findInboxAll() throws SQLException 
    {
        // These unsorted finders run the stored SQL with whatever ORDER BY it already has.
        return ExecRemotelyByPropGetCollection(makeProp("findInboxAllSQL"));
    }

    public Collection findInboxErrors() throws SQLException 
    {
        return ExecRemotelyByPropGetCollection(makeProp("findInboxErrorsSQL"));
    }

    public Collection findInboxCompleted() throws SQLException 
    {
        return ExecRemotelyByPropGetCollection(makeProp("findInboxCompletedSQL"));
    }

    public Collection findInboxInProgress() throws SQLException 
    {
        return ExecRemotelyByPropGetCollection(makeProp("findInboxInProgressSQL"));
    }

    public Collection findOutboxAll() throws SQLException 
    {
        return ExecRemotelyByPropGetCollection(makeProp("findOutboxAllSQL"));
    }

    public Collection findOutboxErrors() throws SQLException 
    {
        return ExecRemotelyByPropGetCollection(makeProp("findOutboxErrorsSQL"));
    }

    public Collection findOutboxCompleted() throws SQLException 
    {
        return ExecRemotelyByPropGetCollection(makeProp("findOutboxCompletedSQL"));
    }

    public Collection findOutboxInProgress() throws SQLException 
    {
        return ExecRemotelyByPropGetCollection(makeProp("findOutboxInProgressSQL"));
    }

    public Integer findDuplicate(Integer TrackingID, Integer Direction, String Recipient, String Sender, String InterchangeControl,  String Checksum)
    {
        try 
        {
            // The six values bind in tracking id, direction, recipient, sender, interchange
            // control, checksum order.
            Vector params = new Vector();
            params.add(TrackingID);
            params.add(Direction);
            params.add(Recipient);
            params.add(Sender);
            params.add(InterchangeControl);
            params.add(Checksum);

            Vector res = ExecRemotelyByPropGetFullResults(makeProp("findForDuplicatesSQL"), params);
            Integer Result;
            // 0 means no duplicate, and otherwise the tracking id of the first matching row is
            // returned.
            if (res.isEmpty())
                Result =  new Integer(0);
            else
            {
                baseBean bean = getBeanObject();
                bean.initFromData((Vector)res.get(0));
                Result = ((Trackinglog)bean).getTltrackingid();
            }

            return Result;
        } 
        catch (Exception E)
        {
           // Any failure, including a database error, also yields 0, so callers can't tell an
           // error from "no duplicate".
           return new Integer(0);
        }
    }

    public Vector findResultForFilename(String filename) throws SQLException 
    {       
        Vector params = new Vector();
        params.add(filename);

        Vector res = ExecRemotelyByPropGetFullResults(makeProp("findByFilenameSQL"), params);

        // An empty result becomes an SQLException, so callers never get an empty Vector.
        if (res.isEmpty())
            throw new SQLException("No record found");

        return res;
    }
    
    public baseBean findByFilename(String filename, String ICNumber) throws SQLException 
    {
        baseBean Result = getBeanObject();

        Vector Results = findResultForFilename(filename);

        // With no interchange number, the first row for the file is returned.
        if (ICNumber == null)
        {
            Result.initFromData((Vector)Results.get(0));
            return Result;
        }
        else
            for (int counter = 0; counter != Results.size(); counter++)
            {
                // One bean is refilled for each row, so the returned object holds the matching
                // row. If no row matches, null is returned even though rows exist.
                Result.initFromData((Vector)Results.get(counter));
                if  (((Trackinglog)Result).getTlinterchangeid().equals(ICNumber))
                    return Result;
            }

        return null;
    }
   
    String ChangeSort(String SQLProperty, String NewSort)
    {
        // The SQL text is read from the named property, with "" if the property is unset.
        String OriginalSQL = getProperty(SQLProperty, "");
        String Result = "";

        // The split is case-sensitive and needs the spaces around ORDER BY. If several are
        // present, everything after the first is dropped.
        String [] Parts = OriginalSQL.split(" ORDER BY ");

        // For example, "SELECT a FROM t ORDER BY a" with "b" becomes "SELECT a FROM t ORDER BY b",
        // while "select a from t" has no clause and becomes "SELECT A FROM T ORDER BY b". Only
        // this branch upper-cases the SQL.
        if (Parts.length == 1)
            Result = OriginalSQL.toUpperCase() + " ORDER BY " + NewSort;
        else
            Result = Parts[0] + " ORDER BY " + NewSort;
        
        return Result;
    }
}
