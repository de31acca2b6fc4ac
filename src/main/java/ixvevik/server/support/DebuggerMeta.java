/*
 * Holds a short name and an optional tracking ID. When an ID is set, dbgTrace formats it as T
 * followed by eight zero-padded digits, e.g. 42 gives T00000042.
 */
package ixvevik.server.support;

import java.text.DecimalFormat;

public class DebuggerMeta {
   
   private String shortName = null;
   private int iJobNum = 0;
   
   Integer currentTrackingID = null;
   
   public DebuggerMeta(String shortName) {
      this.shortName = shortName;
   }

    public void dbgTrace(String msg) {

       if (currentTrackingID != null) {

          String trackingStr = "        ";
          DecimalFormat TrackFormat = new DecimalFormat("00000000");
          trackingStr = "T" + TrackFormat.format(currentTrackingID);
          
      }
   }
}
