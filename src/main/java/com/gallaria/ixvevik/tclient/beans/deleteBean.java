package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.tclient.globalDefs;

/**
 * Data › Delete Data: as archiveAndDeleteBean, but the files are deleted, not archived.
 */
public class deleteBean extends archiveAndDeleteBean
{
    public deleteBean()
    {
        super(globalDefs.SCHEDTYPE_DELETE, "Delete Data",
              "Deletes the data files of the chosen tracking entries on the server.");
    }
}
