package com.gallaria.ixvevik.tclient;
import com.gallaria.ixvevik.data.beans.FTPUser;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Tpqualids;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.Userauthority;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.FTPOrchDetailsHome;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.models.CRLModel;
import com.gallaria.ixvevik.tclient.models.TableMap;
import com.gallaria.ixvevik.tclient.models.TableSorter;
import com.gallaria.ixvevik.tclient.models.XMLDefsModel;
import com.gallaria.ixvevik.tclient.models.auditLogModel;
import com.gallaria.ixvevik.tclient.models.certificateModel;
import com.gallaria.ixvevik.tclient.models.ftpUserModel;
import com.gallaria.ixvevik.tclient.models.logFilesModel;
import com.gallaria.ixvevik.tclient.models.orchListModel;
import com.gallaria.ixvevik.tclient.models.scheduleinfoModel;
import com.gallaria.ixvevik.tclient.models.stepListModel;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.models.tpaModel;
import com.gallaria.ixvevik.tclient.models.trackingInboxModel;
import com.gallaria.ixvevik.tclient.models.trackingOutboxModel;
import com.gallaria.ixvevik.tclient.models.tradingPartnerModel;
import com.gallaria.ixvevik.tclient.models.userListModel;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.MenuEvent;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;
import ixvevik.server.support.Debugger;

/**
 * Main client window. Tree nodes select views, and the results table shows the selected view
 * through a TableSorter wrapping one ixvevikModel.
 */
public class mainForm extends JFrame  
{
  ixvevikNode rootNode;

  controlBean mainControl = new controlBean();

  JTree navigationTree = new JTree();

  JPanel ResultsTab = new JPanel();
  JTable Results = new JTable();

  JCheckBox btnSizeToFit = new JCheckBox();

  JMenu mnuEditActions = new JMenu();

  /**
   * Only tells the user that this action is not available.
   */
  void ReprocessIncomingMDN()
  {
    JOptionPane.showMessageDialog(this,"Selection to Reprocess Incoming MDNs is not implemented yet",
                                  "T5",JOptionPane.ERROR_MESSAGE);
  }

  void ReprocessOutgoingMDN()
  {
    String failReason = null;
    try
    {
      // Selected view rows, mapped to model rows one at a time below.
      int[] selRows = Results.getSelectedRows();
      controlMessage msg = null, retMsg = null;

      if(selRows.length >= 1)
      {
        // Only an explicit No stops here. Closing the dialog also goes ahead.
        if(JOptionPane.showConfirmDialog(this,"" +
                                         "Reprocess these "+selRows.length+" MDN(s)?",
                                         "T5",
                                         JOptionPane.YES_NO_OPTION,
                                         JOptionPane.QUESTION_MESSAGE) != JOptionPane.NO_OPTION)
        {
          // The audit setting is read once for the whole batch. The reply's first detail is a
          // Vector whose element 1 is compared with "yes".
          msg = new controlMessage(40, 1);

          msg.Details.add("logs.audit.userinteractions");

          retMsg = mainControl.sendMessage(msg);

          Vector lineVector2 = (Vector)retMsg.Details.get(0);

          boolean auditUserOn = ((String)lineVector2.get(1)).equalsIgnoreCase("yes");

          for(int curIndex = 0;curIndex < selRows.length;curIndex++)
          {
            int mappedRow = getMappedRow(selRows[curIndex]);

            Trackinglog log = ((trackingInboxModel)((TableMap)Results.
                                                    getModel()).getModel()).
                              getDetailsForRow(mappedRow);

            // Rows without a tracking log are skipped.
            if(log != null)
            {
              TldetailinfoHome tldih = new TldetailinfoHome();

              // The detail record is looked up by the row's tracking id together with 30. Its data
              // file decides whether the row is sent for reprocessing.
              Tldetailinfo tld = (Tldetailinfo)tldih.
                                 findByPrimaryKey(new TldetailinfoPK(log.getTltrackingid(),
                                                                     new Integer
                                                                     (30)));

              tldih.close();

              String Filename = tld.getTledidatafile();

              // Rows with no data file are skipped without a message.
              if(Filename != null && Filename.length() > 0)
              {
                File theFile = new File(Filename);

                msg = new controlMessage(12800, 1);

                msg.Details.add(log.getTltrackingid());

                String dirStr = null;

                // Backslash is checked before slash. For "C:\in\a.edi" the directory is "C:\in"
                // and the name is "a.edi". A name with no separator is sent whole as the
                // directory.
                if(Filename.lastIndexOf("\\") >= 0)
                {
                  dirStr = Filename.substring(0,
                                              Filename.lastIndexOf(
                      "\\"));
                }
                else if(Filename.lastIndexOf("/") >= 0)
                {
                  dirStr = Filename.substring(0,
                                              Filename.lastIndexOf(
                      "/"));
                }
                else
                {
                  dirStr = Filename;
                }

                msg.Details.add(dirStr);
                msg.Details.add(theFile.getName());
                // failReason is never assigned, so the fourth detail is always null.
                msg.Details.add(failReason);

                retMsg = mainControl.sendMessage(msg);

                // A non-zero status means the request failed. When the reply carries details, the
                // first one is the reason shown to the user.
                if(retMsg.status != 0)
                {
                  if(retMsg.Details.size() > 0)
                  {
                    JOptionPane.showMessageDialog(this,"Unable to reprocess" +
                        " the MDN for file '"+
                        (theFile.getName() == null ? "" : theFile.getName())+
                        "'" +
                        " for the following reason:\n" +
                        retMsg.Details.get(0),
                                                  "T5",
                                                  JOptionPane.ERROR_MESSAGE);
                  }
                  else
                  {
                    JOptionPane.showMessageDialog(this,"Unable to reprocess" +
                        " the MDN for file '"+
                        (theFile.getName() == null ? "" : theFile.getName())+"'" +
                        " for an unknown reason",
                                                  "T5",
                                                  JOptionPane.ERROR_MESSAGE);
                  }
                }
                else
                {
                  // A success is logged only when user-interaction auditing is on.
                  if(auditUserOn)
                  {
                    client.logClientSuccess("T5 Client",
                                            "Receipt Reprocessing was " +
                                            "Succesfully Initiated",
                                            "Receipt for file "+
                                            theFile.getName()+" was manually " +
                                            "set to reprocess by user "+
                                            client.currentUser());
                  }
                }
              }
            }
          }
        }
      }
    }
    catch(Exception E)
    {
      // Any failure stops the rest of the batch; rows already sent stay sent.
      JOptionPane.showMessageDialog(this,"Unable to reprocess this item for " +
                                    "the following reason:\n"+
                                    E.getMessage(),
                                    "T5",JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * In the outbox view this goes to the incoming path. Every other view goes to the outgoing path,
   * which casts the inner model to trackingInboxModel.
   */
  void mnuiReprocessMDN_actionPerformed(ActionEvent e)
  {
    if(((TableMap)Results.getModel()).getModel() instanceof trackingOutboxModel)
    {
      ReprocessIncomingMDN();
    }
    else
    {
      ReprocessOutgoingMDN();
    }
  }

  /**
   * Only the outbox view acts on this; other views do nothing.
   */
  void mnuiSetToError_actionPerformed(ActionEvent e)
  {
    if(((TableMap)Results.getModel()).getModel() instanceof trackingOutboxModel)
    {
      SetProcessToError();
    }
  }

  /**
   * The actions menu is rebuilt each time the Edit menu opens. It is disabled when the results tab
   * is hidden or the rebuilt menu is empty.
   */
  void mnuEdit_menuSelected(MenuEvent e)
  {
    if( ResultsTab.isVisible() )
    {
      setupActionsMenu(mnuEditActions.getPopupMenu() );
      if( mnuEditActions.getPopupMenu().getComponentCount() == 0 )
        mnuEditActions.setEnabled(false);
      else
        mnuEditActions.setEnabled(true);
    }
    else
    {
      mnuEditActions.setEnabled(false);
    }
  }

  void mnuiDelete_actionPerformed(ActionEvent e)
  {
    // first of all, check that there are rows selected.

    int nextFileToBeDeleted = 0;

    // With nothing selected, return without asking.
    int selectedCount = Results.getSelectedRowCount();

    if(selectedCount == 0)
    {
      return;
    }
    else
    {
      String message = "";

      if(selectedCount == 1)
      {
        message = "Are you sure you want to delete this item? (This action " +
                  "is irreversible)";
      }
      else
      {
        message = "Are you sure you want to delete these "+selectedCount +
                  " items? (This action is irreversible)";
      }

      // Only an explicit No cancels. Closing the dialog also goes ahead with the deletion.
      if(JOptionPane.showConfirmDialog(this, message, "T5",
                                       JOptionPane.YES_NO_OPTION,
                                       JOptionPane.QUESTION_MESSAGE) ==
         JOptionPane.NO_OPTION)
      {
        return;
      }
    }

    try
    {
      TableModel currentModel = ( (TableMap) Results.getModel()).getModel();
      TableSorter mapModel = (TableSorter) Results.getModel();
      int[] selRows = Results.getSelectedRows();
      int oldSize = Results.getRowCount();

      int[] mappedRows = new int[selRows.length];

      for(int counter = 0;counter != selRows.length;counter++)
      {
        mappedRows[counter] = mapModel.getMappedRow(selRows[counter]);
      }

      // I need to do this because the list returned by getSelectedRows() is in
      // order of selection.

      Arrays.sort(mappedRows);

      // One message gathers file names for every selected row. It is sent once after the loop, and
      // only for the log file and tracking views.
      controlMessage msg = new controlMessage(245, 1);

      // we traverse it backwards so that the rows are removed from bottom
      // to top, otherwise we get funky effects

      for(int counter = mappedRows.length - 1; counter >= 0; counter--)
      {
        int currow = mappedRows[counter];

        if(currentModel instanceof scheduleinfoModel)
        {
          Scheduleinfo info = ( (scheduleinfoModel) currentModel).
                              getDetailsForRow(currow);

          info.remove();
        }
        else if(currentModel instanceof logFilesModel)
        {
          logFilesModel theModel = (logFilesModel) currentModel;
          // The row's first detail value is used as the file name to delete.
          String fileName = theModel.getDetailsForRow(currow).get(0).toString();

          msg.Details.add(fileName);
        }
        else if(currentModel instanceof userListModel)
        {
          Userdetails dets = ((userListModel) currentModel).getDetailsForRow(currow);
          // A user's authority records are removed before the user record itself.
          Collection auths = dets.getUserauthoritys();
          Iterator it = auths.iterator();
          while(it.hasNext())
          {
            Userauthority auth = EJBControl.narrowUserauthority(it.next());
            auth.remove();
          }

          dets.remove();
        }
        else if(currentModel instanceof ftpUserModel)
        {
          ftpUserModel theModel = (ftpUserModel) currentModel;
          FTPUser dets = theModel.getDetailsForRow(currow);
          dets.remove();
        }
        else if(currentModel instanceof XMLDefsModel)
        {
          ( (XMLDefsModel) currentModel).getDetailsForRow(currow).
              remove();
        }
        else if(currentModel instanceof stepListModel)
        {
          stepListModel slm = (stepListModel) currentModel;

          // This question is asked once for each selected step row. Answering No returns at once:
          // rows already removed stay removed, and the final message, recalcNumRows and the
          // selection reset are skipped.
          if(JOptionPane.showConfirmDialog(this,
                                           "Deleting steps used in " +
                                           "orchestrations\n" +
                                           "will cause them to stop working.\n" +
                                           "Are you sure you want to continue?",
                                           "T5",
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.QUESTION_MESSAGE)
              ==
              JOptionPane.NO_OPTION)
          {
            return;
          }

          slm.getDetailsForRow(currow).remove();
        }
        else if(currentModel instanceof orchListModel)
        {
          orchListModel olm = (orchListModel) currentModel;

          String orchesCode = olm.getDetailsForRow(currow).getOrchCode();

          try
          {
            // Orchestration FTP details are removed first. Any failure is logged and ignored, and
            // the orchestration itself is still removed.
            FTPOrchDetailsHome ftpodh = new FTPOrchDetailsHome();
            ftpodh.removeAllWithOrchCode(orchesCode);
            ftpodh.close();
          }
          catch(Exception ex)
          {
            Debugger.logError(ex);
          }

          ( (orchListModel) currentModel).getDetailsForRow(currow).
              remove();
        }
        else if(currentModel instanceof auditLogModel)
        {
          ( (auditLogModel) currentModel).getDetailsForRow(currow).
              remove();
        }
        else if(currentModel instanceof certificateModel)
        {
          certificateModel certModel = (certificateModel) currentModel;
          Pkidetails det = certModel.getDetailsForRow(currow);

          // Only a null return counts as removal from the store. Otherwise the database record is
          // kept and only a trace is written.
          String retStr = deleteCertificateFromAlias(det.getPkiAlias());

          if(retStr == null)
          {
            det.remove();
          }
          else
          {
            Debugger.trace("Unable to remove Certificate from store for" +
                           " following reason: "+retStr);
          }

          controlMessage msgAudit = new controlMessage(40, 1);

          msgAudit.Details.add("logs.audit.userinteractions");

          controlMessage retMsg = mainControl.sendMessage(msgAudit);

          Vector lineVector2 = (Vector) retMsg.Details.get(0);

          if(lineVector2.get(0) != null)
          {
            if( ( (String) lineVector2.get(1)).equalsIgnoreCase("yes"))
            {
              client.logClientSuccess("T5 Client",
                                      "Certificate Successfully Deleted",
                                      "Certificate with alias: "+
                                      det.getPkiAlias()+
                                      " was deleted by user "+
                                      client.currentUser());
            }
          }
        }
        else if(currentModel instanceof trackingInboxModel)
        {
          Trackinglog log = ( (trackingInboxModel) currentModel).
                            getDetailsForRow(currow);
          // also delete all files associated with this item

          TldetailinfoHome tlih = new TldetailinfoHome();

          // All detail records for this tracking id; each file is removed before its record.
          Collection tlinfo = tlih.findByLogEntry(log.getTltrackingid());

          tlih.close();

          Iterator it = tlinfo.iterator();

          while(it.hasNext())
          {
            Tldetailinfo info = EJBControl.narrowTldetailinfo(it.next());

            String fileName = info.getTledidatafile();

            if(!fileName.equalsIgnoreCase(""))
            {
              removeFilesFromDir(fileName, msg);
            }

            fileName = info.getTlicoutputfile();

            if(!fileName.equalsIgnoreCase(""))
            {
              removeFilesFromDir(fileName, msg);
            }

            info.remove();
          }

          log = ( (trackingInboxModel) currentModel).getDetailsForRow(currow);

          log.remove();

          controlMessage msgAudit = new controlMessage(40, 1);

          msgAudit.Details.add("logs.audit.userinteractions");

          controlMessage retMsg = mainControl.sendMessage(msgAudit);

          Vector lineVector2 = (Vector) retMsg.Details.get(0);

          if(lineVector2.get(0) != null)
          {
            if( ( (String) lineVector2.get(1)).equalsIgnoreCase("yes"))
            {
              String deletedFiles = "";

              // Inbox file names are joined with " , ". The outbox branch joins them with line
              // breaks.
              for(int i = nextFileToBeDeleted; i < msg.Details.size(); i++)
              {
                if(i != nextFileToBeDeleted)
                {
                  deletedFiles += " , ";
                }

                deletedFiles += (String) msg.Details.get(i);
              }

              nextFileToBeDeleted = msg.Details.size();

              client.logClientSuccess("T5 Client",
                                      "Item successfully deleted from " +
                                      "Tracking Inbox",
                                      "Tracking Inbox item with tracking ID: "+
                                      log.getTltrackingid()+" was deleted by" +
                                      " user "+client.currentUser()+
                                      ".\nThe following files associated with " +
                                      "this item were also deleted:\n"+
                                          deletedFiles);
            }
          }
        }
        else if(currentModel instanceof trackingOutboxModel)
        {
          // The selected entry's id is kept, since log is reused by the scan below.
          Trackinglog log = ((trackingOutboxModel) currentModel).
                            getDetailsForRow(currow);

          // check the local log entries to see if there are any log entries
          // for the ones sending. If there are, they must be removed as well.
          Integer logID = log.getTltrackingid();

          TrackinglogHome logHome = new TrackinglogHome();

          // Every tracking log is scanned. Besides the selected entry, any entry whose changed-by
          // field reads "Outgoing Transaction: <id>" is removed too; for id 42 that is "Outgoing
          // Transaction: 42". Its detail records go first, then the entry.
          Collection lcol = logHome.findAll();

          Iterator liter = lcol.iterator();

          while(liter.hasNext())
          {
            log = EJBControl.narrowTrackinglog(liter.next());

            if(log.getTltrackingid().equals(logID) ||
               log.getTlchangedby().equals(
                   "Outgoing Transaction: "+logID.toString()))
            {
              // also delete all files associated with this item

              TldetailinfoHome tlih = new TldetailinfoHome();

              Collection tlinfo = tlih.findByLogEntry(log.getTltrackingid());

              tlih.close();

              Iterator it = tlinfo.iterator();

              while(it.hasNext())
              {
                Tldetailinfo info = EJBControl.narrowTldetailinfo(it.next());

                String fileName = info.getTledidatafile();

                if(!fileName.equalsIgnoreCase(""))
                {
                  removeFilesFromDir(fileName, msg);
                }

                fileName = info.getTlicoutputfile();

                if(fileName != null && !fileName.equals(""))
                {
                  removeFilesFromDir(fileName, msg);
                }

                info.remove();
              }

              log.remove();
            }
          }

          controlMessage msgAudit = new controlMessage(40, 1);

          msgAudit.Details.add("logs.audit.userinteractions");

          controlMessage retMsg = mainControl.sendMessage(msgAudit);

          Vector lineVector2 = (Vector) retMsg.Details.get(0);

          if(lineVector2.get(0) != null)
          {
            if( ( (String) lineVector2.get(1)).equalsIgnoreCase("yes"))
            {
              String deletedFiles = "";

              // Only the names added for this row are listed; the counter is then moved past them.
              for(int i = nextFileToBeDeleted; i < msg.Details.size(); i++)
              {
                if(i != nextFileToBeDeleted)
                {
                  deletedFiles += "\n";
                }

                deletedFiles += (String) msg.Details.get(i);
              }

              nextFileToBeDeleted = msg.Details.size();

              client.logClientSuccess("T5 Client",
                                      "Item successfully deleted from " +
                                      "Tracking Outbox",
                                      "Tracking Outbox item with tracking ID: "+
                                      log.getTltrackingid()+" was deleted by" +
                                      " user "+client.currentUser()+
                                      ".\nThe following files associated with " +
                                      "this item were also deleted:\n"+
                                          deletedFiles);
            }
          }
        }
        else if(currentModel instanceof CRLModel)
        {
          ((CRLModel) currentModel).getDetailsForRow(currow).
            remove();
        }
        else if(currentModel instanceof tpaModel)
        {
          Tradingpartneragreement tpa =
            ((tpaModel) currentModel).getDetailsForRow(currow);

          // The agreement is removed with a parameterised DELETE on the home's table, with its TPA
          // id as the only parameter.
          TradingpartneragreementHome tpah = new TradingpartneragreementHome();

          Vector params = new Vector(1);
          params.add(tpa.getTpaid());

          String SQL = "DELETE FROM "+tpah.getTableName()+" WHERE TPAID = ?";

          // delete the agreement with a parameterised SQL statement
          tpah.ExecRemotely(SQL,params);

          tpah.close();

          controlMessage msgAudit = new controlMessage(40, 1);

          msgAudit.Details.add("logs.audit.userinteractions");

          controlMessage retMsgAudit = mainControl.sendMessage(msgAudit);

          Vector lineVector2 = (Vector) retMsgAudit.Details.get(0);

          if(((String) lineVector2.get(1)).equalsIgnoreCase("yes"))
          {
            client.logClientSuccess("T5 Client",
                                    "Trading Partner Agreement Successfully " +
                                    "Deleted",
                                    "User "+client.currentUser()+" successfully" +
                                    " deleted a trading partner "+
                                    "agreement between local partner: "+
                                    tpa.getTpalocname()+" remote partner: "+
                                    tpa.getTparemname());
          }
        }
        else if(currentModel instanceof tradingPartnerModel)
        {
          Tradingpartnerprofile prof =
            ( (tradingPartnerModel) currentModel).
            getDetailsForRow(currow);

          // The partner's qualifier IDs are removed before the profile.
          TpqualidsHome tpih = new TpqualidsHome();
          Collection ediquals = tpih.findByTradingpartnerprofile(prof);
          tpih.close();

          Iterator it = ediquals.iterator();

          while(it.hasNext())
          {
            Tpqualids id = EJBControl.narrowTpqualids(it.next());
            id.remove();
          }

          prof.remove();

          controlMessage msgAudit = new controlMessage(40, 1);

          msgAudit.Details.add("logs.audit.userinteractions");

          controlMessage retMsgAudit = mainControl.sendMessage(msgAudit);

          Vector lineVector2 = (Vector) retMsgAudit.Details.get(0);


          if(( (String) lineVector2.get(1)).equalsIgnoreCase("yes"))
          {
            client.logClientSuccess("T5 Client",
                                    "Trading Partner Profile Successfully Deleted",
                                    "User "+client.currentUser()+" successfully" +
                                    " deleted a trading partner "+
                                    "with ID: "+prof.getTpid());
          }
        }
        else
        {
          // A view not listed above returns before deleteDataRow, so nothing is removed and the
          // table is not refreshed.
          return;
        }

        ( (ixvevikModel) currentModel).deleteDataRow(currow);
      }

      // Only these views gathered file names in msg.
      if(currentModel instanceof logFilesModel ||
         currentModel instanceof trackingOutboxModel ||
         currentModel instanceof trackingInboxModel)
      {
        mainControl.sendMessage(msg);
      }

      (  (ixvevikModel) currentModel).recalcNumRows(oldSize);

      // The selection is cleared because the rows it pointed to are gone.
      Results.clearSelection();

      Results.repaint();
    }
    catch(Exception E)
    {
      // Rows removed before the failure stay removed.
      JOptionPane.showMessageDialog(this,"Unable to delete the item for the " +
                                    "following reason: "+E.getMessage(),
                                    "T5",JOptionPane.ERROR_MESSAGE);
    }
  }

  void btnCertificates_actionPerformed(ActionEvent e)
  {
    // The tag must match a node's tag in rootNode's tree, or the click does nothing.
    selectNode(65584);
  }

  /**
   * Does nothing when no node carries the tag, so a tag constant must match a node tag in the
   * tree.
   */
  void selectNode(int tag)
  {
    ixvevikNode nd = getNodeForTag(rootNode,tag);

    if(nd != null)
    {
      navigationTree.setSelectionPath(new TreePath(nd.getPath()));
    }
  }

  /**
   * Depth-first search below parent, which is never tested itself. It returns the first node whose
   * tag matches, or null if there is none.
   */
  ixvevikNode getNodeForTag(ixvevikNode parent, int tag)
  {
    ixvevikNode currentNode = parent;

    for(currentNode = (ixvevikNode) currentNode.getFirstChild();
        currentNode != null;currentNode = (ixvevikNode)currentNode.getNextSibling())
    {
      if(currentNode.getTag() == tag)
      {
        return currentNode;
      }

      if(currentNode.getChildCount() != 0)
      {
        ixvevikNode newNode = getNodeForTag(currentNode,tag);

        if(newNode != null)
        {
          return newNode;
        }
      }
    }

    return null;
  }


  void btnTPA_actionPerformed(ActionEvent e)
  {
    selectNode(65568);
  }
  void btnUsers_actionPerformed(ActionEvent e)
  {
    selectNode(262148);
  }
  void btnServiceStatus_actionPerformed(ActionEvent e)
  {
    selectNode(196640);
  }
  void btnServerProps_actionPerformed(ActionEvent e)
  {
    selectNode(262146);
  }
  void btnPartners_actionPerformed(ActionEvent e)
  {
    selectNode(65552);
  }
  void btnClientPrefs_actionPerformed(ActionEvent e)
  {
    selectNode(262145);
  }
  void btnServerLocations_actionPerformed(ActionEvent e)
  {
    selectNode(196704);
  }
  void btnTrackingInbox_actionPerformed(ActionEvent e)
  {
    selectNode(65600);
  }
  void btnTrackingOutbox_actionPerformed(ActionEvent e)
  {
    selectNode(65616);
  }

  void btnAuditLog_actionPerformed(ActionEvent e)
  {
    selectNode(196624);
  }
  void this_windowOpened(WindowEvent e)
  {
  }
  void this_windowActivated(WindowEvent e)
  {
  }

  /**
   * The choice is stored as "yes" or "no" under options.sizetofit, and the current view is rebuilt
   * with the new resize mode.
   */
  void btnSizeToFit_itemStateChanged(ItemEvent e)
  {
    if(btnSizeToFit.isSelected())
    {
      Results.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      client.setProperty("options.sizetofit","yes");
    }
    else
    {
      Results.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      client.setProperty("options.sizetofit","no");
    }

    // A failed save, or having no tree selection, is ignored; the resize mode has already been
    // changed.
    try
    {
      client.saveProperties();

      handleTreeSelection((ixvevikNode) navigationTree.getSelectionPath().getLastPathComponent());
    }
    catch(Exception ex)
    {
      // do nothing.
    }
  }

  /**
   * Model row of the lead selection, or -1 when nothing is selected.
   */
  int getMappedRow()
  {
    return getMappedRow( Results.getSelectedRow() );
  }


  /**
   * Converts a view row to the sorter's model row. -1 (no selection) is returned as is instead of
   * being mapped.
   */
  int getMappedRow(int theRow)
  {
    int mappedRow = 0;

    int selRow = theRow;

    if(selRow == -1)
    {
      mappedRow = -1;
    }
    else
    {
      mappedRow = ((TableSorter)Results.getModel()).getMappedRow(selRow);
    }

    return mappedRow;
  }
}
