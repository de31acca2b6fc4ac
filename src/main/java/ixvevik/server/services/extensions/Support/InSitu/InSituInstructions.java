/*
 * Reads the Instructions section of an InSitu test request into public string fields: the
 * acknowledgement, the payload and MDN send and receive steps with their Report and Upload
 * children, two format-specific payload uploads, and the test evaluation. The superclass
 * constructor calls Initialize. Initialize first picks its XPath expressions, narrowed by a
 * ParticipantID predicate when a participant ID was given and left unfiltered otherwise. It then
 * copies attributes such as Requirement, ResponseID, ParticipantID, DataType or Format from the
 * first element each expression matches. When an element is absent, its fields stay null.
 */
package ixvevik.server.services.extensions.Support.InSitu;

import org.dom4j.Document;
import org.dom4j.tree.DefaultElement;

public class InSituInstructions extends InSituItem
   {
      /**
       * Field initializers run only after super(...) returns, which is after Initialize has
       * already used the path fields. So each path field is still null when Initialize starts, and
       * once construction finishes it holds this unfiltered expression again, whatever Initialize
       * assigned.
       */
      String pathAck="/InSituTestRequest/Instructions/Ack";

      String pathSendPayloadReport="/InSituTestRequest/Instructions/Send[@DataType='Payload']/Report";
      String pathSendPayload="/InSituTestRequest/Instructions/Send[@DataType='Payload']";
      String pathSendPayloadUpload="/InSituTestRequest/Instructions/Send[@DataType='Payload']/Upload";

      String pathSendMDNReport="/InSituTestRequest/Instructions/Send[@DataType='MDN']/Report";
      String pathSendMDN="/InSituTestRequest/Instructions/Send[@DataType='MDN']";
      String pathSendMDNUpload="/InSituTestRequest/Instructions/Send[@DataType='MDN']/Upload";

      String pathReceivePayloadReport="/InSituTestRequest/Instructions/Receive[@DataType='Payload']/Report";
      String pathReceivePayload="/InSituTestRequest/Instructions/Receive[@DataType='Payload']";
      String pathReceivePayloadUpload="/InSituTestRequest/Instructions/Receive[@DataType='Payload']/Upload";

      String pathReceiveMDNReport="/InSituTestRequest/Instructions/Receive[@DataType='MDN']/Report";
      String pathReceiveMDN="/InSituTestRequest/Instructions/Receive[@DataType='MDN']";
      String pathReceiveMDNUpload="/InSituTestRequest/Instructions/Receive[@DataType='MDN']/Upload";

      String pathReceiveTransportReport="/InSituTestRequest/Instructions/Receive[@DataType='Transport']/Report";
      String pathReceiveTransport="/InSituTestRequest/Instructions/Receive[@DataType='Transport']";

      /**
       * These select the Upload child by its Format attribute, so a Transport upload and a Payload
       * upload can both be read. The plain Upload path only ever yields the first one.
       */
      String pathReceivePayloadUploadTransport="/InSituTestRequest/Instructions/Receive[@DataType='Payload']/Upload[@Format='Transport']";
      String pathReceivePayloadUploadPayload="/InSituTestRequest/Instructions/Receive[@DataType='Payload']/Upload[@Format='Payload']";

      String pathEvaluate="/InSituTestRequest/Instructions/EvaluateTest";

      /**
       * Result fields have no initializers, so the values Initialize stores in them survive the
       * rest of construction. Each field stays null when its element is not found.
       */
      public String AckRequirement;
      public String AckResponseID;
      public String AckParticipant;

      public String SendPayloadParticipant;
      public String SendPayloadDataType;
      public String SendPayloadReportRequirement;
      public String SendPayloadReportResponseID;
      public String SendPayloadReportParticipant;
      public String SendPayloadUploadFormat;
      public String SendPayloadUploadRequirement;
      public String SendPayloadUploadResponseID;
      public String SendPayloadUploadParticipant;

      public String SendMDNParticipant;
      public String SendMDNDataType;
      public String SendMDNReportRequirement;
      public String SendMDNReportResponseID;
      public String SendMDNReportParticipant;
      public String SendMDNUploadFormat;
      public String SendMDNUploadRequirement;
      public String SendMDNUploadResponseID;
      public String SendMDNUploadParticipant;

      public String ReceivePayloadParticipant;
      public String ReceivePayloadDataType;
      public String ReceivePayloadReportRequirement;
      public String ReceivePayloadReportResponseID;
      public String ReceivePayloadReportParticipant;
      public String ReceivePayloadUploadFormat;
      public String ReceivePayloadUploadRequirement;
      public String ReceivePayloadUploadResponseID;
      public String ReceivePayloadUploadParticipant;

      public String ReceiveMDNParticipant;
      public String ReceiveMDNDataType;
      public String ReceiveMDNReportRequirement;
      public String ReceiveMDNReportResponseID;
      public String ReceiveMDNReportParticipant;
      public String ReceiveMDNUploadFormat;
      public String ReceiveMDNUploadRequirement;
      public String ReceiveMDNUploadResponseID;
      public String ReceiveMDNUploadParticipant;

      public String EvaluateTestRequirement;
      public String EvaluateTestResponseID;
      public String EvaluateTestParticipant;

      /**
       * Filled from the Format-specific Upload lookups, whose failures are caught. Either field of
       * a pair may stay null even when its Upload element exists.
       */
      public String ReceivePayloadUploadTransportResponseID;
      public String ReceivePayloadUploadTransportRequirement;
      public String ReceivePayloadUploadPayloadResponseID;
      public String ReceivePayloadUploadPayloadRequirement;

         
      /**
       * The ID limits every lookup to elements whose ParticipantID attribute equals it. A null or
       * empty ID behaves like the one-argument constructor.
       */
      public InSituInstructions(Document document, String ParticipantID)
      {
         super(document,ParticipantID);
      }

      /**
       * Without an ID, each lookup takes the first matching element in the document, whichever
       * participant it belongs to.
       */
      public InSituInstructions(Document document)
      {
         super(document);
      }
      /**
       * Every element found must carry each attribute read from it. dom4j's attribute(String)
       * returns null for a missing attribute, so getStringValue then throws NullPointerException.
       * Outside the two guarded Format lookups, that exception leaves the constructor and skips
       * every block after the failing one.
       */
      protected void Initialize()
      {
         DefaultElement elem=null;
         // Example: participant "B" turns pathAck into
         // /InSituTestRequest/Instructions/Ack[@ParticipantID='B'] and pathSendPayload into
         // .../Send[@DataType='Payload' and @ParticipantID='B']. The Report and Upload paths put
         // the predicate on the parent Send or Receive element, not on the child. The ID is placed
         // between single quotes as is, so an ID containing a single quote makes the expression
         // unparsable, getNode returns null, and those fields stay null.
         if(participant!=null && !participant.equals("")) {
            pathAck                       = new StringBuffer("/InSituTestRequest/Instructions/Ack[@ParticipantID='")      .append(participant).append("']").toString();
            pathEvaluate                  = new StringBuffer("/InSituTestRequest/Instructions/EvaluateTest[@ParticipantID='").append(participant).append("']").toString();

            pathSendPayloadReport         = new StringBuffer("/InSituTestRequest/Instructions/Send[@DataType='Payload' and @ParticipantID='").append(participant).append("']/Report").toString();
            pathSendPayload               = new StringBuffer("/InSituTestRequest/Instructions/Send[@DataType='Payload' and @ParticipantID='").append(participant).append("']").toString();
            pathSendPayloadUpload         = new StringBuffer("/InSituTestRequest/Instructions/Send[@DataType='Payload' and @ParticipantID='").append(participant).append("']/Upload").toString();

            pathSendMDNReport         = new StringBuffer("/InSituTestRequest/Instructions/Send[@DataType='MDN' and @ParticipantID='").append(participant).append("']/Report").toString();
            pathSendMDN           = new StringBuffer("/InSituTestRequest/Instructions/Send[@DataType='MDN' and @ParticipantID='").append(participant).append("']").toString();
            pathSendMDNUpload     = new StringBuffer("/InSituTestRequest/Instructions/Send[@DataType='MDN' and @ParticipantID='").append(participant).append("']/Upload").toString();

            pathReceivePayloadReport    = new StringBuffer("/InSituTestRequest/Instructions/Receive[@DataType='Payload' and @ParticipantID='").append(participant).append("']/Report").toString();
            pathReceivePayload          = new StringBuffer("/InSituTestRequest/Instructions/Receive[@DataType='Payload' and @ParticipantID='").append(participant).append("']").toString();
            pathReceivePayloadUpload    = new StringBuffer("/InSituTestRequest/Instructions/Receive[@DataType='Payload' and @ParticipantID='").append(participant).append("']/Upload").toString();

            pathReceiveMDNReport      = new StringBuffer("/InSituTestRequest/Instructions/Receive[@DataType='MDN' and @ParticipantID='").append(participant).append("']/Report").toString();
            pathReceiveMDN        = new StringBuffer("/InSituTestRequest/Instructions/Receive[@DataType='MDN' and @ParticipantID='").append(participant).append("']").toString();
            pathReceiveMDNUpload  = new StringBuffer("/InSituTestRequest/Instructions/Receive[@DataType='MDN' and @ParticipantID='").append(participant).append("']/Upload").toString();

            pathSendPayloadReport         = new StringBuffer("/InSituTestRequest/Instructions/Send[@DataType='Payload' and @ParticipantID='").append(participant).append("']/Report").toString();
            pathSendMDNReport         = new StringBuffer("/InSituTestRequest/Instructions/Send[@DataType='MDN' and @ParticipantID='").append(participant).append("']/Report").toString();
            pathReceivePayloadReport    = new StringBuffer("/InSituTestRequest/Instructions/Receive[@DataType='Payload' and @ParticipantID='").append(participant).append("']/Report").toString();
            pathReceiveMDNReport      = new StringBuffer("/InSituTestRequest/Instructions/Receive[@DataType='MDN' and @ParticipantID='").append(participant).append("']/Report").toString();
            pathReceivePayloadUploadTransport      = new StringBuffer("/InSituTestRequest/Instructions/Receive[@DataType='Payload' and @ParticipantID='").append(participant).append("']/Upload[@Format='Transport']").toString();
            pathReceivePayloadUploadPayload      = new StringBuffer("/InSituTestRequest/Instructions/Receive[@DataType='Payload' and @ParticipantID='").append(participant).append("']/Upload[@Format='Payload']").toString();
         } else {
            pathAck="/InSituTestRequest/Instructions/Ack";
            pathEvaluate="/InSituTestRequest/Instructions/EvaluateTest";
            pathSendPayloadReport="/InSituTestRequest/Instructions/Send[@DataType='Payload']/Report";
            pathSendPayload="/InSituTestRequest/Instructions/Send[@DataType='Payload']";
            pathSendPayloadUpload="/InSituTestRequest/Instructions/Send[@DataType='Payload']/Upload";
            pathSendMDNReport="/InSituTestRequest/Instructions/Send[@DataType='MDN']/Report";
            pathSendMDN="/InSituTestRequest/Instructions/Send[@DataType='MDN']";
            pathSendMDNUpload="/InSituTestRequest/Instructions/Send[@DataType='MDN']/Upload";
            pathReceivePayloadReport="/InSituTestRequest/Instructions/Receive[@DataType='Payload']/Report";
            pathReceivePayload="/InSituTestRequest/Instructions/Receive[@DataType='Payload']";
            pathReceivePayloadUpload="/InSituTestRequest/Instructions/Receive[@DataType='Payload']/Upload";
            pathReceiveMDNReport="/InSituTestRequest/Instructions/Receive[@DataType='MDN']/Report";
            pathReceiveMDN="/InSituTestRequest/Instructions/Receive[@DataType='MDN']";
            pathReceiveMDNUpload="/InSituTestRequest/Instructions/Receive[@DataType='MDN']/Upload";
            pathReceivePayloadUploadTransport="/InSituTestRequest/Instructions/Receive[@DataType='Payload']/Upload[@Format='Transport']";
            pathReceivePayloadUploadPayload="/InSituTestRequest/Instructions/Receive[@DataType='Payload']/Upload[@Format='Payload']";
         }


         // In filtered mode AckParticipant can only equal participant, because the predicate
         // requires it. In unfiltered mode it is whatever the first Ack element carries, and that
         // element must have a ParticipantID attribute.
         elem=(DefaultElement)getNode(pathAck);
         if(elem!=null) {
            AckRequirement  =elem.attribute("Requirement" ).getStringValue();
            AckResponseID   =elem.attribute("ResponseID"  ).getStringValue();
            AckParticipant  =elem.attribute("ParticipantID").getStringValue();
         }
         
         // The Send element itself supplies only DataType and ParticipantID. SendPayloadDataType
         // is "Payload" whenever it is set, because the expression matches only that DataType.
         elem=(DefaultElement)getNode(pathSendPayload);
         if(elem!=null) {
            SendPayloadDataType              =elem.attribute("DataType").getStringValue();
            SendPayloadParticipant           =elem.attribute("ParticipantID").getStringValue();
         }
         

         // The expression selects Report children of every matching Send element, and getNode
         // keeps only the first of them.
         elem=(DefaultElement)getNode(pathSendPayloadReport);

         if(elem!=null) {
            SendPayloadReportRequirement=elem.attribute("Requirement" ).getStringValue();
            SendPayloadReportResponseID=elem.attribute("ResponseID"   ).getStringValue();
            SendPayloadReportParticipant=elem.attribute("ParticipantID"   ).getStringValue();
         }

         // Same pattern for the MDN send step. The predicate on Send fixes the DataType to MDN, so
         // these values never come from a payload Report.
         elem=(DefaultElement)getNode(pathSendMDNReport);
         if(elem!=null) {
            SendMDNReportRequirement  =elem.attribute("Requirement" ).getStringValue();
            SendMDNReportResponseID   =elem.attribute("ResponseID"  ).getStringValue();
            SendMDNReportParticipant  =elem.attribute("ParticipantID"  ).getStringValue();
         }

         // No Format filter here, so this is the first Upload child, and its Format attribute is
         // recorded to show which kind it was.
         elem=(DefaultElement)getNode(pathSendPayloadUpload);
         if(elem!=null) {
            SendPayloadUploadFormat        =elem.attribute("Format").getStringValue();
            SendPayloadUploadRequirement   =elem.attribute("Requirement").getStringValue();
            SendPayloadUploadResponseID    =elem.attribute("ResponseID" ).getStringValue();
            SendPayloadUploadParticipant   =elem.attribute("ParticipantID" ).getStringValue();
         }

         // SendMDNDataType is always "MDN" when set, because the predicate on Send requires it.
         elem=(DefaultElement)getNode(pathSendMDN);
         if(elem!=null) {
            SendMDNDataType              =elem.attribute("DataType").getStringValue();
            SendMDNParticipant           =elem.attribute("ParticipantID").getStringValue();
         }

         elem=(DefaultElement)getNode(pathSendMDNUpload);
         if(elem!=null) {
            SendMDNUploadFormat         =elem.attribute("Format").getStringValue();
            SendMDNUploadRequirement    =elem.attribute("Requirement").getStringValue();
            SendMDNUploadResponseID     =elem.attribute("ResponseID" ).getStringValue();
            SendMDNUploadParticipant    =elem.attribute("ParticipantID" ).getStringValue();
         }

         // The receive side mirrors the send side. The same four lookups are made with Receive in
         // place of Send.
         elem=(DefaultElement)getNode(pathReceivePayload);
         if(elem!=null) {
            ReceivePayloadDataType              =elem.attribute("DataType").getStringValue();
            ReceivePayloadParticipant           =elem.attribute("ParticipantID").getStringValue();
         }

         elem=(DefaultElement)getNode(pathReceivePayloadReport);
         if(elem!=null) {
            ReceivePayloadReportRequirement =elem.attribute("Requirement").getStringValue();
            ReceivePayloadReportResponseID  =elem.attribute("ResponseID" ).getStringValue();
            ReceivePayloadReportParticipant  =elem.attribute("ParticipantID" ).getStringValue();
         }

         // This unfiltered Upload lookup can return the same element as one of the two
         // Format-specific lookups below, so its values may repeat theirs.
         elem=(DefaultElement)getNode(pathReceivePayloadUpload);
         if(elem!=null) {
            ReceivePayloadUploadFormat        =elem.attribute("Format").getStringValue();
            ReceivePayloadUploadRequirement   =elem.attribute("Requirement").getStringValue();
            ReceivePayloadUploadResponseID    =elem.attribute("ResponseID" ).getStringValue();
            ReceivePayloadUploadParticipant   =elem.attribute("ParticipantID" ).getStringValue();
         }

         elem=(DefaultElement)getNode(pathReceiveMDNReport);
         if(elem!=null) {
            ReceiveMDNReportRequirement =elem.attribute("Requirement").getStringValue();
            ReceiveMDNReportResponseID  =elem.attribute("ResponseID" ).getStringValue();
            ReceiveMDNReportParticipant  =elem.attribute("ParticipantID" ).getStringValue();
         }

         // A Transport upload lacking ResponseID or Requirement makes getStringValue throw, and
         // the catch swallows the exception so later blocks still run. ResponseID is read first,
         // so if only Requirement is missing, ResponseID keeps its value and Requirement stays
         // null.
         try {
            elem=(DefaultElement)getNode(pathReceivePayloadUploadTransport);
            if(elem!=null) {
               ReceivePayloadUploadTransportResponseID =elem.attribute("ResponseID" ).getStringValue();
               ReceivePayloadUploadTransportRequirement   =elem.attribute("Requirement"   ).getStringValue();
            }
         }
         catch( Exception e) {}

         // Same guard for the Payload-format upload. Its failure does not affect the Transport
         // fields set just above.
         try {
            elem=(DefaultElement)getNode(pathReceivePayloadUploadPayload);
            if(elem!=null) {
               ReceivePayloadUploadPayloadResponseID=elem.attribute("ResponseID").getStringValue();
               ReceivePayloadUploadPayloadRequirement   =elem.attribute("Requirement"   ).getStringValue();
            }
         }
         catch( Exception e) {}

         // The MDN receive step is read after the uploads. Each lookup writes distinct fields, so
         // this order changes only which blocks an unguarded exception skips.
         elem=(DefaultElement)getNode(pathReceiveMDN);
         if(elem!=null) {
            ReceiveMDNDataType              =elem.attribute("DataType").getStringValue();
            ReceiveMDNParticipant           =elem.attribute("ParticipantID").getStringValue();
         }

         // Reads the first Upload under a matching MDN Receive element. It carries the same four
         // attributes as the other Upload lookups.
         elem=(DefaultElement)getNode(pathReceiveMDNUpload);
         if(elem!=null) {
            ReceiveMDNUploadFormat=elem.attribute("Format").getStringValue();
            ReceiveMDNUploadRequirement=elem.attribute("Requirement").getStringValue();
            ReceiveMDNUploadResponseID =elem.attribute("ResponseID" ).getStringValue();
            ReceiveMDNUploadParticipant=elem.attribute("ParticipantID" ).getStringValue();
         }

         // EvaluateTest is the last lookup. In filtered mode the ParticipantID predicate sits
         // directly on the EvaluateTest element.
         elem=(DefaultElement)getNode(pathEvaluate);
         if(elem!=null) {
            EvaluateTestRequirement =elem.attribute("Requirement").getStringValue();
            EvaluateTestResponseID  =elem.attribute("ResponseID" ).getStringValue();
            EvaluateTestParticipant  =elem.attribute("ParticipantID" ).getStringValue();
         }
      }
     
   }
