package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Scheduleinfo;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

/**
 * Class definition for ScheduleinfoHome
 */
public class ScheduleinfoHome extends baseHome {

    /**
     *  Create a new Scheduleinfo object and Scheduleinfo table data based on parameters
     *  @param Integer scheduleid
     *  @param Integer sctype
     *  @param String scjobname
     *  @param String scjobcriteria
     *  @param Integer scdatepreference
     *  @param Integer scdaysofweek
     *  @param Integer scdayofmnth
     *  @param Timestamp sconetimedt
     *  @param Integer scrunhour
     *  @param Integer scrunmin
     *  @param Integer scintermitmin
     *  @param Timestamp scnextrundt
     *  @param Integer scprocid
     *  @param Integer scmandatory
     *  @param Integer scblockedby
     *  @return A Scheduleinfo object for the inserted data
     *  @throws SQLException
	 */
    public Scheduleinfo create(Integer scheduleid, 
                               Integer sctype, 
                               String scjobname,
                               String scjobcriteria,
                               Integer scdatepreference,
                               Integer scdaysofweek,
                               Integer scdayofmnth,
                               Timestamp sconetimedt,
                               Integer scrunhour,
                               Integer scrunmin,
                               Integer scintermitmin,
                               Timestamp scnextrundt,
                               Integer scprocid,
                               Integer scmandatory,
                               Integer scblockedby
                               ) throws SQLException {
        
        // The fifteen values are bound in this order to the createSQL placeholders and must follow
        // that statement's column order.
        Vector params=new Vector(15);
        params.add(scheduleid);
        params.add(sctype);
        params.add(scjobname);
        params.add(scjobcriteria);
        params.add(scdatepreference);
        params.add(scdaysofweek);
        params.add(scdayofmnth);
        params.add(sconetimedt);
        params.add(scrunhour);
        params.add(scrunmin);
        params.add(scintermitmin);
        params.add(scnextrundt);
        params.add(scprocid);
        params.add(scmandatory);
        params.add(scblockedby);        
        ExecRemotelyByProp(this.makeProp("createSQL"),params);
        // Re-reads by scheduleid alone, so the returned bean holds the stored row.
        return (Scheduleinfo)this.findByPrimaryKey((java.lang.Object)scheduleid);
    }
    
    public Scheduleinfo create(Integer scheduleid) throws SQLException {
        Integer tint = new Integer(0);
        // One timestamp is taken and used for both the one-time date and the next-run date, so the
        // two start out equal. All numeric fields default to 0 and the job name and criteria are
        // empty.
        Date dt = new Date();        
        return create(scheduleid, tint, "", "", tint, tint, tint, new Timestamp(dt.getTime()), tint, tint, tint, new Timestamp(dt.getTime()), tint, tint, tint);
    }
    
    
    /**
     *  Get collection of matching records by job name.
     *  @param String jn - Name of job to match
     *  @return Collection of Scheduleinfo objects
	 *  @throws SQLException
	 */
    public Collection	findByJobName(String jn) throws SQLException {
        Vector p=new Vector(1);
        p.add(jn);
        // The property key is findJobNameSQL, not findByJobNameSQL. Every row with that job name
        // is returned, one primary key per row.
        return ExecRemotelyByPropGetCollection(makeProp("findJobNameSQL"),p);
    }
}
