/*
 * Parses an InSitu test request from a file, stream or byte array into description, participant,
 * transmission and instruction objects, each reading its own part of the same dom4j document.
 * CharsetChecker picks the character set from a stream taken from the shared input, and SAXReader
 * then reads the input decoded with that set. The instructions are narrowed to one partner chosen
 * from the transmission, so Transmission must be built before Instructions.
 */
package ixvevik.server.services.extensions.Support.InSitu;

import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import ixvevik.server.support.CharsetChecker;
import ixvevik.server.support.DTDEntityResolver;
import ixvevik.server.support.SharedFileInputStream;

public class InSituRequest
   {
      private Document doc;
      private Element root;
      public InSituDescription Description;
      public InSituParticipant Participant1;
      public InSituParticipant Participant2;
      public InSituTransmission Transmission;
      public InSituInstructions Instructions;

      public InSituRequest()
      {
      }

      /**
       * The file stream is closed even when parsing throws.
       */
      public InSituRequest(File inputFile) 
         throws FileNotFoundException, IOException,DocumentException, IOException
      {
         FileInputStream is=new FileInputStream(inputFile);
         try {
            Initialize(is);
         }
         finally {
            is.close();
         }
      }

      public InSituRequest(InputStream inStream) 
         throws IOException,DocumentException, IOException
      {
         Initialize(inStream);
      }

      public InSituRequest( byte[] reqBytes ) 
         throws IOException,DocumentException, IOException
      {
         ByteArrayInputStream is=new ByteArrayInputStream(reqBytes);
         Initialize(is);
         is.close();
      }


      private void Initialize(InputStream inStream) 
         throws IOException,DocumentException
      {
         SharedFileInputStream sharedStream = new SharedFileInputStream(inStream);
         SAXReader xmlReader = new SAXReader();
         xmlReader.setEntityResolver(new DTDEntityResolver());
         // If the parser does not support this feature, the exception is ignored and parsing
         // continues with the parser's default setting.
         try {
            // do not expand external general entities from the request
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
         }
         catch(SAXException eFeatureUnsupported) {
         }
         String charSet = new CharsetChecker().CheckStream(sharedStream.newStream(0L,-1L));
         BufferedReader reader = null;
         reader = new BufferedReader(new InputStreamReader(sharedStream, charSet));
         doc = xmlReader.read(reader);
         root = doc.getRootElement();
         Description =new InSituDescription(doc);
         // Positions 1 and 2 are read. A request with fewer than two Participant elements, or with
         // one lacking a required child, makes construction throw.
         Participant1=new InSituParticipant(doc,1);
         Participant2=new InSituParticipant(doc,2);
         Transmission=new InSituTransmission(doc);

         // An originator with locality 0 means the instructions are read for the recipient
         TradingpartnerprofileHome home=new TradingpartnerprofileHome();
         Tradingpartnerprofile prof=null;
         boolean isReceiving=false;
         // Any failure here, such as no profile for the originator or a null locality, leaves
         // isReceiving false, so the originator's instructions are read.
         try{
            prof=(Tradingpartnerprofile)home.findByPrimaryKey(this.Transmission.OriginatorID);
            isReceiving=prof.getTplocality().intValue()==0;
         }
         catch(Exception eOriginatorIDInvalid){
         }

         String Partner="";
         if(isReceiving) Partner=this.Transmission.RecipientID;
         else            Partner=this.Transmission.OriginatorID;
         // If the chosen partner ID is null or empty, InSituInstructions falls back to its
         // unfiltered paths.
         Instructions=new InSituInstructions(doc, Partner);
         sharedStream.closeAll();
      }

   }
