/*
 * Base for readers that pull fields out of a parsed InSitu request. Each constructor stores the
 * document and a participant selector, then calls the subclass's Initialize, which queries the
 * document through getNode.
 */
package ixvevik.server.services.extensions.Support.InSitu;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.dom4j.XPath;

public abstract class InSituItem
   {

      protected Document doc;
      protected String participant;
      protected int partnum;
      /**
       * Runs before subclass field initializers, so implementations must not rely on them.
       */
      protected abstract void Initialize();

      public InSituItem()
      {
      }

      public InSituItem(Document inputDoc)
      {
         this.doc=inputDoc;
         this.Initialize();
      }

      public InSituItem(Document inputDoc, String ParticipantID)
      {
         this.participant=ParticipantID;
         this.doc=inputDoc;
         this.Initialize();
      }

      public InSituItem(Document document, int ParticipantNumber) 
      {
         this.partnum=ParticipantNumber;
         this.doc=document;
         this.Initialize();
      }

      /**
       * Returns the first node the XPath selects, or null for an empty path, no match, or an
       * expression that fails to parse or evaluate.
       */
      protected Node getNode(String PathToField)
      {
         if(PathToField.equals("")) return null;

         try {
            XPath xpathSelector = DocumentHelper.createXPath(PathToField);
            List results = xpathSelector.selectNodes(doc);
            Iterator iter = results.iterator();
            if(!iter.hasNext()) return null;
            Node nd=(Node)iter.next();
            return nd;
         }
         catch(Exception E) {
            return null;
         }
      }
   }
