package com.gallaria.ixvevik.tclient;
import com.gallaria.ixvevik.data.beans.Auditlog;
import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.data.beans.FTPOrchestrations;
import com.gallaria.ixvevik.data.beans.FTPStep;
import com.gallaria.ixvevik.data.beans.FTPUser;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.beans.Scheduleinfo;
import com.gallaria.ixvevik.data.beans.Securityscheme;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.beans.XMLInfo;
import com.gallaria.ixvevik.data.homes.FTPOrchestrationsHome;
import com.gallaria.ixvevik.data.homes.FTPStepHome;
import com.gallaria.ixvevik.data.homes.FTPUserHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.tclient.beans.clientPrefsBean;
import com.gallaria.ixvevik.tclient.beans.clientSettingsBean;
import com.gallaria.ixvevik.tclient.beans.dlgScheduleSetup;
import com.gallaria.ixvevik.tclient.beans.dlgSecEnvDefs;
import com.gallaria.ixvevik.tclient.beans.serverPrefsBean;
import com.gallaria.ixvevik.tclient.models.CRLModel;
import com.gallaria.ixvevik.tclient.models.TableSorter;
import com.gallaria.ixvevik.tclient.models.XMLDefsModel;
import com.gallaria.ixvevik.tclient.models.auditLogModel;
import com.gallaria.ixvevik.tclient.models.certificateModel;
import com.gallaria.ixvevik.tclient.models.ftpUserModel;
import com.gallaria.ixvevik.tclient.models.logFilesModel;
import com.gallaria.ixvevik.tclient.models.orchListModel;
import com.gallaria.ixvevik.tclient.models.scheduleinfoModel;
import com.gallaria.ixvevik.tclient.models.securitySchemeModel;
import com.gallaria.ixvevik.tclient.models.stepListModel;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.models.tpaModel;
import com.gallaria.ixvevik.tclient.models.trackingInboxModel;
import com.gallaria.ixvevik.tclient.models.trackingOutboxModel;
import com.gallaria.ixvevik.tclient.models.tradingPartnerModel;
import com.gallaria.ixvevik.tclient.models.userListModel;
import java.awt.CardLayout;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.TreeSelectionEvent;
import ixvevik.server.support.Debugger;

public class mainForm extends JFrame {

    //This is the main tab page
    JPanel mainTab = new JPanel();
    /**
     * Cards are picked by name, so each name passed to show must match the name the card was added
     * under. CardLayout ignores a name it does not know and keeps the current card.
     */
    CardLayout mainTabLayout = new CardLayout();
    /**
     * One table serves every list view; each view swaps in its own model and column widths.
     */
    JTable Results = new JTable();
    public static final String WELCOME_TAB = "WelcomeTab";
    JButton btnActions = new JButton();
    clientPrefsBean clientPrefsBean1 = new clientPrefsBean();
    serverPrefsBean serverPrefsBean1 = new serverPrefsBean();
    clientSettingsBean clientSettingsBean1 = new clientSettingsBean();
    JLabel lblItemCount = new JLabel();
    JPopupMenu ActionsMenu = new JPopupMenu();

    //Main form handlers
    void showClientSettings() {
        Debugger.trace("Showing Client Settings");
        clientSettingsBean1.Initialize();
        mainTabLayout.show(mainTab, "clientSettingsTab");
    }

    void showClientPrefs() {
        Debugger.trace("Showing Client Prefs");
        clientPrefsBean1.Initialize(client.currentUser());
        mainTabLayout.show(mainTab, "clientPrefsTab");
    }

    /**
     * The card is shown before Initialize here, the reverse of showClientPrefs, so the server
     * prefs card is already visible while its data loads.
     */
    void showServerPrefs() {
        Debugger.trace("Showing Server Prefs");
        mainTabLayout.show(mainTab, "serverPrefsTab");
        serverPrefsBean1.Initialize(client.currentUser());
    }

    /**
     * The item count label is hidden first, and only the list views bring it back through
     * showItemCount. Other cards therefore show no stale count. Exceptions are logged and the
     * current card stays in place.
     */
    void handleTreeSelection(ixvevikNode nd) {
        try {
            lblItemCount.setVisible(false);
            int tag = nd.getTag();
            Debugger.trace("Tree Node With Tag " + tag + " Selected");
            switch (tag) {
                case 65552:
                    showTradingPartners(null);
                    break;
                case 65553:
                    showAllTradingPartners();
                    break;
                case 65554:
                    showLocalTradingPartners();
                    break;
                case 65555:
                    showRemoteTradingPartners();
                    break;
                case 65568:
                    showTPA(null);
                    break;
                case 65584:
                    showCertificates(null);
                    break;
                case 65585:
                    showAllCertificates();
                    break;
                case 65586:
                    showLocalCertificates();
                    break;
                case 65587:
                    showRemoteCertificates();
                    break;
                case 65588:
                    showIntermediateCertificates();
                    break;
                case 65589:
                    showCACertificates();
                    break;
                case 65590:
                    showRevocation();
                    break;
                case 65600:
                    showTrackingInbox(null);
                    break;
                case 65601:
                    showAllInbox();
                    break;
                case 65602:
                    showErrorsInbox();
                    break;
                case 65603:
                    showCompletedInbox();
                    break;
                case 65604:
                    showInProgressInbox();
                    break;
                case 65616:
                    showTrackingOutbox(null);
                    break;
                case 65617:
                    showAllOutbox();
                    break;
                case 65618:
                    showErrorsOutbox();
                    break;
                case 65619:
                    showCompletedOutbox();
                    break;
                case 65620:
                    showInProgressOutbox();
                    break;
                case 131073:
                    showArchiveDeleteTab();
                    break;
                case 131074:
                    showDeleteTab();
                    break;
                case 196624:
                    showAuditlog(null);
                    break;
                case 196625:
                    showAllAuditlog();
                    break;
                case 196626:
                    showErrorAuditlog();
                    break;
                case 196627:
                    showWarningAuditlog();
                    break;
                case 196628:
                    showDiagnosticAuditlog();
                    break;
                case 196629:
                    showSuccessfulAuditlog();
                    break;
                case 196640:
                    showServiceStatus();
                    break;
                case 196672:
                    showScheduleJobs(null);
                    break;
                case 196673:
                    showAllScheduleJobs();
                    break;
                case 196674:
                    showArchiveScheduleJobs();
                    break;
                case 196675:
                    showCleanupScheduleJobs();
                    break;
                case 196676:
                    showDeleteScheduleJobs();
                    break;
                case 196677:
                    showUDScheduleJobs();
                    break;
                case 196688:
                    showUserPermissions();
                    break;
                case 196704:
                    showClientSettings();
                    break;
                case 198144:
                    showAuditLogCleanScheduleJobs();
                    break;
                case 262145:
                    showClientPrefs();
                    break;
                case 262146:
                    showServerPrefs();
                    break;
                case 262147:
                    showSecurityEnvelopeDefaults();
                    break;
                case 262148:
                    ShowUsers();
                    break;
                case 262149:
                    showLogFiles();
                    break;
                case 262150:
                    ShowXMLDefs();
                    break;
                // This tag does nothing, so the card shown before stays visible.
                case 262151:
                    break;
                case 262152:
                    showFTPSteps();
                    break;
                case 262153:
                    ShowFTPOrchs();
                    break;
                case 262160:
                    ShowFTPUsers();
                    break;
                // This tag sits one below the per-local range handled in default, so it lists all
                // agreements rather than those of one local partner.
                case 268435456:
                    showAllTPA();
                    break;
                default:
                    // Tags in this range belong to the per-local-partner agreement nodes
                    if (tag >= 268435457 && tag <= 536870911) {
                        // Nodes in this range must carry a JLabel as user object; its text is
                        // passed as the local partner name. Any other user object fails the cast,
                        // and the catch below logs it.
                        showTPAForLocal(((JLabel) nd.getUserObject()).getText());
                    } else
                        mainTabLayout.show(mainTab, WELCOME_TAB);
            }
        } catch (Exception E) {
            Debugger.logError(E);
        }
    }

    void showFTPSteps() {
        try {
            // Titles are set before loading, so if the lookup throws, the new title appears over
            // whatever model the table held before.
            setTitles("FTP Steps", "This is where FTP Steps used in Orchestrations are defined.", new ImageIcon(mainForm.class.getResource("images/ftpsteps.gif")), "results.users");
            FTPStepHome stepHome = new FTPStepHome();
            Collection allSteps = stepHome.findAll();
            stepHome.close();
            // The model gets a Vector built from the found collection, filled before the model is
            // created.
            Results.setModel(new stepListModel(new Vector(allSteps)));
            // InitializeSorting must run before the width calls below. Replacing a JTable's model
            // rebuilds its column model by default, so widths set earlier would be lost. Every
            // list view must install the sorter, because Results_mousePressed casts the table
            // model to TableSorter.
            InitializeSorting(Results);
            // Preferred, minimum and maximum all set to 24 fix the first column at 24 pixels so
            // the user cannot resize it.
            Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(200);
            Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(300);
            showItemCount();
        } catch (Exception E) {
            Debugger.logError(E);
            client.logClientError("mainForm", "Unable to display FTP Steps", "Unable to display FTP Steps.  Error was " + E.getMessage());
        }
    }

    void ShowFTPUsers() {
        try {
            setTitles("FTP Users", "This is where FTP Users are Defined.", new ImageIcon(mainForm.class.getResource("images/users32.gif")), "results.users");
            FTPUserHome userHome = new FTPUserHome();
            Collection allUsers = userHome.findAll();
            userHome.close();
            Results.setModel(new ftpUserModel(new Vector(allUsers)));
            InitializeSorting(Results);
            Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(200);
            Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(300);
            showItemCount();
        } catch (Exception E) {
            Debugger.logError(E);
            client.logClientError("mainForm", "Unable to display FTP Users", "Unable to display FTP Users.  Error was " + E.getMessage());
        }
    }

    void ShowFTPOrchs() {
        try {
            setTitles("FTP Orchestrations", "This is where FTP Steps are combined to form Orchestrations.", new ImageIcon(mainForm.class.getResource("images/ftporchs.gif")), "results.users");
            FTPOrchestrationsHome orchHome = new FTPOrchestrationsHome();
            Collection allOrchs = orchHome.findAll();
            orchHome.close();
            Results.setModel(new orchListModel(new Vector(allOrchs)));
            InitializeSorting(Results);
            Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
            Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
            // Orchestrations use narrower text columns (180 and 250) than steps and FTP users (200
            // and 300).
            Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(180);
            Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(250);
            showItemCount();
        } catch (Exception E) {
            Debugger.logError(E);
            client.logClientError("mainForm", "Unable to display FTP Orchestrations", "Unable to display FTP Orchestrations.  Error was " + E.getMessage());
        }
    }

    void showArchiveDeleteTab() {
        mainTabLayout.show(mainTab, "archiveAndDeleteTab");
    }

    void showDeleteTab() {
        mainTabLayout.show(mainTab, "deleteTab");
    }

    void navigationTree_valueChanged(TreeSelectionEvent e) {
        // The tree must hold only ixvevikNode objects. This cast runs outside handleTreeSelection's
        // try, so any other node type throws here.
        handleTreeSelection((ixvevikNode) e.getPath().getLastPathComponent());
    }

    void showAuditDetails(Auditlog details) {
        dlgAuditlogDetails dlg = new dlgAuditlogDetails(this, "Audit log details", true);
        dlg.getCtrlBean().initData(details);
        showDlg(dlg);
        // The dialog is created modal. Repainting afterwards redraws any rows it changed through
        // the model.
        Results.repaint();
    }

    void editXML(ixvevikModel mdl, XMLInfo details) {
        dlgXMLMaint dlg = new dlgXMLMaint(this, "XML Definition Details", true);
        dlg.Initialize(details, mdl);
        showDlg(dlg);
        Results.repaint();
    }

    void editStep(ixvevikModel mdl, FTPStep details) {
        dlgFTPStepMaint dlg = new dlgFTPStepMaint(this, "FTP Step Details", true);
        dlg.Initialize(details, mdl);
        showDlg(dlg);
        Results.repaint();
    }

    void editOrch(FTPOrchestrations details) {
        dlgFTPOrchMaint dlg = new dlgFTPOrchMaint(this, "FTP Orchestration Details", true);
        dlg.Initialize(details);
        showDlg(dlg);
        Results.repaint();
    }

    void editUser(ixvevikModel mdl, Userdetails user) {
        userDetailsDlg dlg = new userDetailsDlg(this, "User Maintenance", true);
        dlg.Initialize(user, mdl);
        showDlg(dlg);
        Results.repaint();
    }

    void editFTPUser(ixvevikModel mdl, FTPUser user) {
        ftpUserDlg dlg = new ftpUserDlg(this, "FTP User Maintenance", true);
        dlg.Initialize(user, mdl);
        showDlg(dlg);
        Results.repaint();
    }

    void editCRL(ixvevikModel mdl, Crldetails crl) {
        dlgCRLMaintenance dlg = new dlgCRLMaintenance(this, "CRL Maintenance", true);
        dlg.Initialize(crl, mdl);
        showDlg(dlg);
        Results.repaint();
    }

    void editScheme(Securityscheme scheme) {
        dlgSecEnvDefs dlg = new dlgSecEnvDefs(this, "Security Envelope Defaults", true);
        dlg.getCtrlBean().setData(scheme);
        showDlg(dlg);
        Results.repaint();
    }

    /**
     * loc and tpType are unboxed, so callers must pass non-null values. A null partner means a new
     * record, and the title becomes, for example, "New Remote Trading Partner Details".
     */
    void editPartner(ixvevikModel mdl, Tradingpartnerprofile partner, Integer loc, Integer tpType) {
        String Title = "";
        if (partner == null)
            Title = "New ";
        else
            Title = "Edit ";
        // A new remote individual partner needs a free license
        if (partner == null && tpType.intValue() == 1 && loc.intValue() == 0) {
            try {
                TradingpartnerprofileHome tpdh = new TradingpartnerprofileHome();
                Collection Coll = tpdh.findRemote();
                tpdh.close();
                int licCount = getLicenseCount();
                // Remote partners already stored count against the license total, so reaching the
                // limit exactly (size == licCount) blocks a new one.
                if (Coll.size() >= licCount) {
                    JOptionPane.showMessageDialog(this,
                            "You do not have any licenses available to add a new trading partner.\nPlease contact your sales representative to purchase additional licenses", "T5", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } catch (Exception e) {
            }
        }
        try {
            // tpType 1 opens the individual partner dialog; any other value opens the group
            // dialog, which takes no license count.
            if (tpType.intValue() == 1) {
                if (loc.intValue() == 0) {
                    Title += "Remote ";
                } else {
                    Title += "Local ";
                }
                Title += "Trading Partner Details";
                partnerDetailsDlg dlg = new partnerDetailsDlg(this, Title, true);
                dlg.setLicenseCount(getLicenseCount());
                dlg.Initialize(partner, mdl, loc);
                showDlg(dlg);
            } else {
                Title += "Trading Partner Group";
                dlgPartnerGroups dlg = new dlgPartnerGroups(this, Title, true);
                dlg.Initialize(partner, mdl, loc);
                showDlg(dlg);
            }
        } catch (Exception e) {
        }
    }

    void editTPA(ixvevikModel mdl, Tradingpartneragreement agreement, int editRow) {
        String Title = "";
        if (agreement == null)
            Title = "New ";
        else
            Title = "Edit ";
        Title += "Trading Partner Agreement";
        tradingPartnerAgreementDlg dlg = new tradingPartnerAgreementDlg(this, Title, true);
        // editRow tells the dialog which model row the agreement occupies; it is only meaningful
        // when agreement is not null.
        dlg.Initialize(agreement, mdl, editRow);
        showDlg(dlg);
        Results.repaint();
    }

    void editSchedule(ixvevikModel mdl, Scheduleinfo info) {
        String Title;
        if (info == null)
            Title = "New ";
        else
            Title = "Edit ";
        Title += "Scheduled Job";
        dlgScheduleSetup dlg = new dlgScheduleSetup(this, Title, true);
        // The dialog receives the table's selected row, while editTPA receives the row from
        // getMappedRow.
        dlg.Initialize(mdl, info, Results.getSelectedRow());
        showDlg(dlg);
        Results.repaint();
    }

    void showLogDetails(Trackinglog details) {
        dlgTrackingDetails dlg = new dlgTrackingDetails(this, "Tracking Details", true);
        dlg.setData(details);
        showDlg(dlg);
    }

    void Results_mousePressed(MouseEvent e) {
        // The click count is checked before the button, so a double right-click opens the detail
        // dialog, not the context menu.
        if (e.getClickCount() == 2) {
            // A double-click only works while the table model is a TableSorter wrapping a
            // ixvevikModel. A view that sets a plain model makes this cast throw.
            TableSorter baseModel = (TableSorter) Results.getModel();
            ixvevikModel currentModel = (ixvevikModel) baseModel.getModel();
            // Every branch below uses this one row for both the lookup and the later
            // InvalidateCache call, so the cache entry dropped is the one that was edited.
            final int mappedRow = getMappedRow();
            if (currentModel instanceof scheduleinfoModel) {
                Scheduleinfo info = ((scheduleinfoModel) currentModel).getDetailsForRow(mappedRow);
                editSchedule(currentModel, info);
            } else if (currentModel instanceof trackingInboxModel) {
                Trackinglog details = ((trackingInboxModel) currentModel).getDetailsForRow(mappedRow);
                showLogDetails(details);
            } else if (currentModel instanceof trackingOutboxModel) {
                Trackinglog details = ((trackingOutboxModel) currentModel).getDetailsForRow(mappedRow);
                showLogDetails(details);
            } else if (currentModel instanceof CRLModel) {
                Crldetails dets = ((CRLModel) currentModel).getDetailsForRow(mappedRow);
                editCRL(currentModel, dets);
                ((CRLModel) currentModel).InvalidateCache(mappedRow);
            } else if (currentModel instanceof userListModel) {
                Userdetails userdetails = ((userListModel) currentModel).getDetailsForRow(mappedRow);
                editUser(currentModel, userdetails);
                ((userListModel) currentModel).InvalidateCache(mappedRow);
            } else if (currentModel instanceof ftpUserModel) {
                FTPUser userdetails = ((ftpUserModel) currentModel).getDetailsForRow(mappedRow);
                editFTPUser(currentModel, userdetails);
                ((ftpUserModel) currentModel).InvalidateCache(mappedRow);
            } else if (currentModel instanceof stepListModel) {
                FTPStep step = ((stepListModel) currentModel).getDetailsForRow(mappedRow);
                editStep(currentModel, step);
                ((stepListModel) currentModel).InvalidateCache(mappedRow);
            } else if (currentModel instanceof orchListModel) {
                FTPOrchestrations ftpo = ((orchListModel) currentModel).getDetailsForRow(mappedRow);
                try {
                    editOrch(ftpo);
                    ((orchListModel) currentModel).InvalidateCache(mappedRow);
                } catch (Exception e1) {
                }
            } else if (currentModel instanceof XMLDefsModel) {
                XMLInfo details = ((XMLDefsModel) currentModel).getDetailsForRow(mappedRow);
                editXML(currentModel, details);
                ((XMLDefsModel) currentModel).InvalidateCache(mappedRow);
            } else if (currentModel instanceof tradingPartnerModel) {
                Tradingpartnerprofile partner = ((tradingPartnerModel) currentModel).getDetailsForRow(mappedRow);

                try {
                    // Locality and type come from the stored partner, so the dialog opens in the
                    // same remote or local, individual or group form the record was saved with.
                    editPartner(currentModel, partner, partner.getTplocality(), partner.getTptype());
                    ((tradingPartnerModel) currentModel).InvalidateCache(mappedRow);
                    Results.repaint();
                } catch (Exception e1) {
                }
            } else if (currentModel instanceof tpaModel) {
                Tradingpartneragreement agreement = ((tpaModel) currentModel).getDetailsForRow(mappedRow);
                editTPA(currentModel, agreement, mappedRow);
                ((tpaModel) currentModel).InvalidateCache(mappedRow);
                Results.repaint();
            } else if (currentModel instanceof auditLogModel) {
                Auditlog log = ((auditLogModel) currentModel).getDetailsForRow(mappedRow);
                // A row with no audit record opens no dialog.
                if (log == null)
                    return;
                showAuditDetails(log);
            } else if (currentModel instanceof certificateModel) {
                try {
                    Pkidetails selCert = ((certificateModel) currentModel).getDetailsForRow(mappedRow);
                    // Only an existing certificate is shown; a null lookup does nothing.
                    if (selCert != null)
                        showCertificate(this, selCert.getPkiAlias());
                } catch (Exception e1) {
                }
            } else if (currentModel instanceof securitySchemeModel) {
                try {
                    Securityscheme selScheme = ((securitySchemeModel) currentModel).getDetailsForRow(mappedRow);
                    // Only an existing scheme is edited and only then is its cache entry cleared.
                    if (selScheme != null) {
                        editScheme(selScheme);
                        ((securitySchemeModel) currentModel).InvalidateCache(mappedRow);
                        Results.repaint();
                    }
                } catch (Exception e1) {
                }
            } else if (currentModel instanceof logFilesModel) {
                // This branch reads no row details; showLogFile works from the current selection.
                showLogFile();
            }
        } else if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
            // The context menu only appears while the Actions button is visible, so hiding that
            // button also turns off right-click actions.
            if (!btnActions.isVisible())
                return;
            // A right-click on an unselected row replaces the selection with that row. A
            // right-click on a row already selected keeps the whole multi-row selection, so the
            // menu acts on all of it.
            if (!Results.isRowSelected(Results.rowAtPoint(new Point(e.getX(), e.getY()))))
                Results.clearSelection();
            Results.addRowSelectionInterval(Results.rowAtPoint(new Point(e.getX(), e.getY())), Results.rowAtPoint(new Point(e.getX(), e.getY())));
            ActionsMenu.show(Results, e.getX(), e.getY());
        }
    }
}
