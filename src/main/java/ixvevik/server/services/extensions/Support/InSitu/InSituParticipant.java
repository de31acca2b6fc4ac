/*
 * Reads one Participant element into Name, the ParticipantID attribute, Product and Version. The
 * element is chosen by its 1-based position under InSituTestRequest, taken from the superclass's
 * partnum, which is set before Initialize runs.
 */
package ixvevik.server.services.extensions.Support.InSitu;

import org.dom4j.Document;
import org.dom4j.tree.DefaultElement;

public class InSituParticipant extends InSituItem
   {
      // No field initializers: they would run after the superclass constructor
      // has called Initialize() and wipe the values read there.
      String pathParticipant;
      String pathName;
      String pathProduct;
      String pathVersion;
      public String Name;
      public String ID;
      public String Product;
      public String Version;
      public InSituParticipant(Document document, int ParticipantNumber)
      {
         super(document, ParticipantNumber);
      }

      protected void Initialize()
      {
         // For partnum 2 this gives /InSituTestRequest/Participant[2], and the child paths become
         // /InSituTestRequest/Participant[2]/Name and so on.
         pathParticipant = new StringBuffer("/InSituTestRequest/Participant[").append(Integer.toString(partnum)).append("]").toString();
         pathName        = new StringBuffer(String.valueOf(pathParticipant)).append("/Name").toString();
         pathProduct     = new StringBuffer(String.valueOf(pathParticipant)).append("/Product").toString();
         pathVersion     = new StringBuffer(String.valueOf(pathParticipant)).append("/Version").toString();
         // Every one of these elements must exist. getNode returns null for a missing element, and
         // the call that follows then throws NullPointerException out of the constructor.
         this.Name       = getNode(pathName).getText();
         this.ID         =  ((DefaultElement)getNode(pathParticipant)).attribute("ParticipantID").getText();
         this.Product    = getNode(pathProduct).getText();
         this.Version    = getNode(pathVersion).getText();
      }
   }
