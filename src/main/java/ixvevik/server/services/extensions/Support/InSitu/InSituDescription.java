/*
 * Reads the Description section of an InSitu test request XML document into public fields.
 * Initialize looks nodes up by absolute path through getNode. Request ID, participant, reason
 * attributes and test case are required. Version and test round values fall back to an empty
 * string. The separate date and time nodes are combined into TheDate.
 */
package ixvevik.server.services.extensions.Support.InSitu;

import java.util.Calendar;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

public class InSituDescription extends InSituItem {
   static final String pathTestRequestID = "/InSituTestRequest/Description/TestRequestID";
   static final String pathTargetParticipant = "/InSituTestRequest/Description/TargetParticipant";
   static final String pathVersion = "/InSituTestRequest/Description/Version";
   static final String pathReason = "/InSituTestRequest/Description/Reason";
   static final String pathTestCase = "/InSituTestRequest/Description/TestCase";
   static final String pathTestRoundName = "/InSituTestRequest/Description/TestRound/Name";
   static final String pathTestRoundPurpose = "/InSituTestRequest/Description/TestRound/Purpose";
   static final String pathTestRoundPhase = "/InSituTestRequest/Description/TestRound/Phase";
   static final String pathDate = "/InSituTestRequest/Description/TimeStamp/Date";
   static final String pathTime = "/InSituTestRequest/Description/TimeStamp/Time";

   // The fields read by Initialize() take no initializer: it would run after Initialize() and wipe the value read.
   public String TestRequestID;
   public String TargetParticipantID;
   public String Version;
   public String ReasonProtocol;
   public String ReasonPurpose;
   public String TestCase;
   public String TestRoundName;
   public String TestRoundPurpose;
   public String TestRoundPhase;
   public Date TheDate;
   public Date TheTime;

   public InSituDescription(Document document, String ParticipantID) {
        super(document, ParticipantID);
    }

   protected void Initialize()
    {
      // A missing required node or attribute raises a NullPointerException here, because getText
      // is called directly on the lookup result.
      TestRequestID = getNode(pathTestRequestID).getText();
      // The participant ID comes from the ParticipantID attribute, not the element text. The cast
      // expects getNode to return a dom4j DefaultElement.
      TargetParticipantID = ((DefaultElement)getNode(pathTargetParticipant)).attribute("ParticipantID").getText();
      ReasonProtocol = ((DefaultElement)getNode(pathReason)).attribute("Protocol").getText();
      ReasonPurpose = ((DefaultElement)getNode(pathReason)).attribute("Purpose").getText();
      TestCase = getNode(pathTestCase).getText();
      Version = getOptionalText(pathVersion);
      TestRoundName = getOptionalText(pathTestRoundName);
      TestRoundPurpose = getOptionalText(pathTestRoundPurpose);
      TestRoundPhase = getOptionalText(pathTestRoundPhase);
      // Fields are read at fixed positions, with single-character separators assumed. A time of
      // "14:05:09" gives hours 14, minutes 5, seconds 9. A missing node, short string or non-digit
      // text is swallowed here and leaves TheDate null.
      try
      {
        String DateStr = getNode(pathDate).getText();
        String TimeStr = getNode(pathTime).getText();
        int year = Integer.parseInt(DateStr.substring(0,4));
        int month = Integer.parseInt(DateStr.substring(5,7));
        int date = Integer.parseInt(DateStr.substring(8,10));
        int hours = Integer.parseInt(TimeStr.substring(0,2));
        int minutes = Integer.parseInt(TimeStr.substring(3,5));
        int seconds = Integer.parseInt(TimeStr.substring(6,8));
        // set does not clear MILLISECOND, so TheDate carries the current millisecond value.
        Calendar Cal = Calendar.getInstance();
        // Calendar months are zero-based
        Cal.set(year,month - 1,date,hours,minutes,seconds);
        TheDate = Cal.getTime();
      }
      catch(Exception E)
      {}
    }

   /**
    * Returns an empty string when the path matches no node, instead of throwing.
    */
   private String getOptionalText(String path)
    {
      Node node = getNode(path);
      return node == null ? "" : node.getText();
    }

   public InSituDescription(Document document) {
        super(document);
    }

}
