package ixvevik.server;
import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.utils.StreamCopier;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import ixvevik.server.support.Debugger;

/**
 * Entry point object of the server; all instances share the single static property set declared
 * below.
 */
public class serverMain implements Runnable {

    /**
     * Returns the first alias found for the issuer and serial number, or an empty string when the
     * lookup gives no vector or its first entry is null.
     */
    public String getAliasFromIssuerAndSerial(IssuerAndSerialNumber num) {
        Vector res = getCertificateAliasFromIssuerAndSerial(num);
        if (res != null && res.get(0) != null) {
            return (String)res.get(0);
        }
        return "";
    }

    /**
     * Each argument is a property key naming a directory, not a path. The ssh outbox keys get
     * default values in checkForUpdates, so those two keys only hold a path after that method has
     * run.
     */
    void ensureDirectoriesExist() {
        checkDirectory("service.receive.repository");
        checkDirectory("service.receive.incoming");
        checkDirectory("service.receive.incoming.archive");
        checkDirectory("service.receive.archive");
        checkDirectory("service.transmit.pickup");
        checkDirectory("service.transmit.archive");

        checkDirectory("service.receive.basedir");
        checkDirectory("service.transmit.basedir");
        checkDirectory("service.transmit.outbox.mail");
        checkDirectory("service.transmit.outbox.mail.archive");
        checkDirectory("service.transmit.outbox.tcp");
        checkDirectory("service.transmit.outbox.tcp.archive");
        checkDirectory("service.transmit.outbox.file");
        checkDirectory("service.transmit.outbox.file.archive");
        checkDirectory("service.transmit.outbox.ftp");
        checkDirectory("service.transmit.outbox.ftp.archive");
        checkDirectory("service.transmit.outbox.http");
        checkDirectory("service.transmit.outbox.http.archive");
        checkDirectory("service.transmit.outbox.ssl");
        checkDirectory("service.transmit.outbox.ssl.archive");
        checkDirectory("service.isaRationalization.pickup");
        checkDirectory("service.isaRationalization.archive");
        checkDirectory("service.transmit.outbox.ssh");
        checkDirectory("service.transmit.outbox.ssh.archive");
    }

    /* make sure all properties have been filled, otherwise set some defaults */
    void checkForUpdates() {
        String servername;
        servername = getProperty("servers.instance.20", "");
        if (servername.equals("")) {
            setProperty("servers.instance.20", "ixvevik.server.services.standard.isaRationalizationService");
            setProperty("servers.instance.20.load", "no");
            setProperty("servers.instance.20.description","EDI File Rationalization Service");
        }
        // The SMTP inbound service is registered but not loaded by default.
        servername = getProperty("servers.instance.21", "");
        if (servername.equals("")) {
            setProperty("servers.instance.21", "ixvevik.server.services.standard.SMTPServer");
            setProperty("servers.instance.21.load", "no");
            setProperty("servers.instance.21.description","SMTP Inbound Server");
        }
        // The mail file location is defaulted only together with a new slot 22. A configuration
        // that already has slot 22 but lacks this key is not given a default here.
        servername = getProperty("servers.instance.22", "");
        if (servername.equals("")) {
            setProperty("servers.instance.22", "ixvevik.server.services.standard.mailPickupService");
            setProperty("servers.instance.22.load", "no");
            setProperty("servers.instance.22.description",
                    "Sendmail Integrated Mail Collection");
            setProperty("service.mailpickup.mailfile","/var/spool/mail/ixvevik");
        }
        servername = getProperty("servers.instance.23", "");
        if (servername.equals("")) {
            setProperty("servers.instance.23", "ixvevik.server.services.standard.sshSendService");
            setProperty("servers.instance.23.load", "no");
            setProperty("servers.instance.23.description","SSH Send Service");
        }
        servername = getProperty("servers.instance.24", "");
        if (servername.equals("")) {
            setProperty("servers.instance.24.description","FTP Server");
            setProperty("servers.instance.24", "ixvevik.server.services.standard.ftpService");
            setProperty("servers.instance.24.load", "no");
        }
        // Slots 25 and 26 are the only defaults that load at startup ("yes"). The other new slots
        // stay off until they are switched on.
        servername = getProperty("servers.instance.25", "");
        if (servername.equals("")) {
            setProperty("servers.instance.25.description","FTP Pull Service");
            setProperty("servers.instance.25", "ixvevik.server.services.standard.FTPPullService");
            setProperty("servers.instance.25.load", "yes");
        }
        servername = getProperty("servers.instance.26", "");
        if (servername.equals("")) {
            setProperty("servers.instance.26.description","FTP Server Receive Service");
            setProperty("servers.instance.26", "ixvevik.server.services.standard.FTPServerReceiveService");
            setProperty("servers.instance.26.load", "yes");
        }
        servername = getProperty("servers.instance.27", "");
        if (servername.equals("")) {
            setProperty("servers.instance.27.description","HTTP Server");
            setProperty("servers.instance.27", "ixvevik.server.services.standard.httpServer");
            setProperty("servers.instance.27.load", "no");
        }
        // From here on, a default is applied only when the key is completely absent. A key that is
        // present with an empty value keeps that empty value.
        if (getProperty("FtpServer.server.config.data.port.pool")==null) {
            setProperty("FtpServer.server.config.data.port.pool","0");
        }
        if (getProperty("FtpServer.server.config.login")==null) {
            setProperty("FtpServer.server.config.login","20");
        }
        if (getProperty("FtpServer.server.config.port")==null) {
            setProperty("FtpServer.server.config.port","21");
        }
        if (getProperty("FtpServer.server.config.root.dir")==null) {
            setProperty("FtpServer.server.config.root.dir","ftproot");
        }
        if (getProperty("FtpServer.server.config.server.host")==null) {
            // The default host is the all-ones address, as a literal.
            setProperty("FtpServer.server.config.server.host","255.255.255.255");
        }
        if (getProperty("FtpServer.server.config.spyconnections")==null) {
            setProperty("FtpServer.server.config.spyconnections","false");
        }
        if (getProperty( "certificate.ignorestandards")==null) {
            setProperty( "certificate.ignorestandards","no");
        }
        if (getProperty( "client.authentication.certificate")==null) {
            setProperty( "client.authentication.certificate","");
        }
        if (getProperty( "database.connectionpooling")==null) {
            setProperty( "database.connectionpooling","no");
        }
        if (getProperty( "database.maxconnections")==null) {
            setProperty( "database.maxconnections","0");
        }
        if (getProperty( "database.maxpool")==null) {
            setProperty( "database.maxpool","10");
        }
        if (getProperty( "display.file.length")==null) {
            setProperty( "display.file.length","102400");
        }
        if (getProperty( "httpserver.http.port")==null) {
            setProperty( "httpserver.http.port","8080");
        }
        if (getProperty( "httpserver.https.port")==null) {
            setProperty( "httpserver.https.port","8443");
        }
        if (getProperty( "httpserver.http.response.timeout")==null) {
            setProperty( "httpserver.http.response.timeout","0");
        }
        if (getProperty( "httpserver.http.receive.page")==null) {
            setProperty( "httpserver.http.receive.page","AS2DataIn");
        }
        if (getProperty( "logs.audit.TCPdiagnostics")==null) {
            setProperty( "logs.audit.TCPdiagnostics","yes");
        }
        if (getProperty( "logs.audit.ftpclientindiagnostics")==null) {
            setProperty( "logs.audit.ftpclientindiagnostics","no");
        }
        if (getProperty( "logs.audit.ftpclientoutdiagnostics")==null) {
            setProperty( "logs.audit.ftpclientoutdiagnostics","no");
        }
        if (getProperty( "logs.audit.ftpserver")==null) {
            setProperty( "logs.audit.ftpserver","no");
        }
        if (getProperty( "logs.audit.ftpserverreceive")==null) {
            setProperty( "logs.audit.ftpserverreceive","no");
        }
        if (getProperty( "logs.audit.pop3diagnostics")==null) {
            setProperty( "logs.audit.pop3diagnostics","no");
        }
        if (getProperty( "logs.audit.sendmaildiagnostics")==null) {
            setProperty( "logs.audit.sendmaildiagnostics","no");
        }
        if (getProperty( "logs.audit.smtpindiagnostics")==null) {
            setProperty( "logs.audit.smtpindiagnostics","no");
        }
        if (getProperty( "logs.audit.smtpoutdiagnostics")==null) {
            setProperty( "logs.audit.smtpoutdiagnostics","no");
        }
        if (getProperty( "logs.audit.userinteractions")==null) {
            setProperty( "logs.audit.userinteractions","no");
        }
        if (getProperty( "logs.directory")==null) {
            setProperty( "logs.directory","");
        }
        if (getProperty( "logs.logclientip")==null) {
            setProperty( "logs.logclientip","yes");
        }
        if (getProperty( "logs.smtpconnection")==null) {
            setProperty( "logs.smtpconnection","no");
        }
        if (getProperty( "logs.httpinconnection")==null) {
            setProperty( "logs.httpinconnection","no");
        }
        if (getProperty( "logs.httpoutconnection")==null) {
            setProperty( "logs.httpoutconnection","no");
        }
        if (getProperty( "logs.audit.httpindiagnostics")==null) {
            setProperty( "logs.audit.httpindiagnostics","no");
        }
        if (getProperty( "logs.audit.httpoutdiagnostics")==null) {
            setProperty( "logs.audit.httpoutdiagnostics","no");
        }
        if (getProperty( "mdn.default.certificate")==null) {
            setProperty( "mdn.default.certificate","");
        }
        if (getProperty( "pop3.mail.trace")==null) {
            setProperty( "pop3.mail.trace","false");
        }
        if (getProperty( "pop3.port")==null) {
            setProperty( "pop3.port","110");
        }
        if (getProperty( "pop3.secure")==null) {
            setProperty( "pop3.secure","no");
        }
        if (getProperty( "security.https.enhanced.security")==null) {
            setProperty( "security.https.enhanced.security","no");
        }
        if (getProperty( "server.alert.onerror")==null) {
            setProperty( "server.alert.onerror","0");
        }
        // Per-slot counts are defaulted to 1 only for the slots listed here.
        if (getProperty( "servers.instance.4.count")==null) {
            setProperty( "servers.instance.4.count","1");
        }
        if (getProperty( "servers.instance.5.count")==null) {
            setProperty( "servers.instance.5.count","1");
        }
        if (getProperty( "servers.instance.6.count")==null) {
            setProperty( "servers.instance.6.count","1");
        }
        if (getProperty( "servers.instance.9.count")==null) {
            setProperty( "servers.instance.9.count","1");
        }
        if (getProperty( "servers.instance.10.count")==null) {
            setProperty( "servers.instance.10.count","1");
        }
        if (getProperty( "servers.instance.11.count")==null) {
            setProperty( "servers.instance.11.count","1");
        }
        if (getProperty( "servers.instance.12.count")==null) {
            setProperty( "servers.instance.12.count","1");
        }
        if (getProperty( "servers.instance.13.count")==null) {
            setProperty( "servers.instance.13.count","1");
        }
        if (getProperty( "servers.instance.14.count")==null) {
            setProperty( "servers.instance.14.count","1");
        }
        if (getProperty( "servers.instance.15.count")==null) {
            setProperty( "servers.instance.15.count","1");
        }
        if (getProperty( "servers.instance.23.count")==null) {
            setProperty( "servers.instance.23.count","1");
        }
        if (getProperty( "service.receive.interval.ftppull")==null) {
            setProperty( "service.receive.interval.ftppull","600");
        }
        if (getProperty( "service.receive.interval.ftpserver")==null) {
            setProperty( "service.receive.interval.ftpserver","60");
        }
        if (getProperty( "service.receive.interval.pop3receive")==null) {
            setProperty( "service.receive.interval.pop3receive","60");
        }
        // These defaults use '/' as the separator. The localizing pass below converts them to the
        // platform separator, so they work on either style of system.
        if (getProperty( "service.transmit.outbox.ssh.archive")==null) {
            setProperty( "service.transmit.outbox.ssh.archive","transmit/transports/ssh/sentitems");
        }
        if (getProperty( "service.transmit.outbox.ssh")==null) {
            setProperty( "service.transmit.outbox.ssh","transmit/transports/ssh/outbox");
        }
        if (getProperty( "settings.debug")==null) {
            setProperty( "settings.debug","no");
        }
        if (getProperty( "settings.debug")==null) {
            setProperty( "settings.debug","yes");
        }
        if (getProperty( "system.asyncmdnurl")==null) {
            setProperty( "system.asyncmdnurl","");
        }
        if (getProperty( "system.asyncmdnsslurl")==null) {
            setProperty( "system.asyncmdnsslurl","");
        }
        if (getProperty( "system.noduplicates")==null) {
            setProperty( "system.noduplicates","no");
        }
        if (getProperty( "system.outputname")==null) {
            setProperty( "system.outputname","OUT#.dat");
        }
        if (getProperty( "system.pickupmask")==null) {
            setProperty( "system.pickupmask","*.*");
        }
        if (getProperty( "system.sshcommand")==null) {
            setProperty( "system.sshcommand","");
        }
        if (getProperty( "tpa.sendcmd.maxtime")==null) {
            setProperty( "tpa.sendcmd.maxtime","600");
        }
        // Only the db2 variants of the dbparams keys get defaults. The bare "dbparams.xxx." keys
        // are removed further down.
        if (getProperty( "database.propertiesfile")==null) {
            setProperty( "database.propertiesfile","standard.001");
        }
        if (getProperty( "dbparams.blobtype.db2")==null) {
            setProperty( "dbparams.blobtype.db2","BLOB");
        }
        if (getProperty( "dbparams.clobtype.db2")==null) {
            setProperty( "dbparams.clobtype.db2","CLOB");
        }
        if (getProperty( "dbparams.createstmt.db2")==null) {
            setProperty( "dbparams.createstmt.db2","CREATE TABLE");
        }
        if (getProperty( "dbparams.dateformat.db2")==null) {
            setProperty( "dbparams.dateformat.db2","yyyy-MM-dd hh:mm:ss");
        }
        if (getProperty( "dbparams.dateformat.db2")==null) {
            setProperty( "dbparams.dateformat.db2","yyyy-MM-dd hh:mm:ss");
        }
        if (getProperty( "dbparams.datetype.db2")==null) {
            setProperty( "dbparams.datetype.db2","TIMESTAMP");
        }
        if (getProperty( "dbparams.inttype.db2")==null) {
            setProperty( "dbparams.inttype.db2","INTEGER");
        }
        if (getProperty( "dbparams.notnulltype.db2")==null) {
            setProperty( "dbparams.notnulltype.db2","NOT NULL");
        }
        if (getProperty( "dbparams.nulltype.db2")==null) {
            setProperty( "dbparams.nulltype.db2","NULL");
        }
        if (getProperty( "dbparams.parameter1.db2")==null) {
            setProperty( "dbparams.parameter1.db2","");
        }
        if (getProperty( "dbparams.parameter1.informix")==null) {
            setProperty( "dbparams.parameter1.informix","");
        }
        if (getProperty( "dbparams.parameter2.db2")==null) {
            setProperty( "dbparams.parameter2.db2","");
        }
        if (getProperty( "dbparams.parameter3.db2")==null) {
            setProperty( "dbparams.parameter3.db2","");
        }
        if (getProperty( "dbparams.parameter4.db2")==null) {
            setProperty( "dbparams.parameter4.db2","");
        }
        if (getProperty( "dbparams.parameter5.db2")==null) {
            setProperty( "dbparams.parameter5.db2","");
        }
        if (getProperty( "dbparams.smallinttype.db2")==null) {
            setProperty( "dbparams.smallinttype.db2","SMALLINT");
        }
        if (getProperty( "dbparams.varchartype.db2")==null) {
            setProperty( "dbparams.varchartype.db2","VARCHAR");
        }
        // Every directory key is rewritten with the current file separator. This has to follow the
        // defaults above so that the newly added ssh paths are converted too. A key that is
        // missing or empty ends up stored as an empty string.
        setProperty("service.isaRationalization.archive",getLocalizedPath(getProperty("service.isaRationalization.archive")));
        setProperty("service.isaRationalization.pickup",getLocalizedPath(getProperty("service.isaRationalization.pickup")));
        setProperty("service.receive.archive",getLocalizedPath(getProperty("service.receive.archive")));
        setProperty("service.receive.incoming.archive",getLocalizedPath(getProperty("service.receive.incoming.archive")));
        setProperty("service.receive.incoming",getLocalizedPath(getProperty("service.receive.incoming")));
        setProperty("service.transmit.archive",getLocalizedPath(getProperty("service.transmit.archive")));

        setProperty("service.transmit.outbox.file.archive",getLocalizedPath(getProperty("service.transmit.outbox.file.archive")));
        setProperty("service.transmit.outbox.file",getLocalizedPath(getProperty("service.transmit.outbox.file")));
        setProperty("service.transmit.outbox.ftp.archive",getLocalizedPath(getProperty("service.transmit.outbox.ftp.archive")));
        setProperty("service.transmit.outbox.ftp",getLocalizedPath(getProperty("service.transmit.outbox.ftp")));
        setProperty("service.transmit.outbox.http.archive",getLocalizedPath(getProperty("service.transmit.outbox.http.archive")));
        setProperty("service.transmit.outbox.http",getLocalizedPath(getProperty("service.transmit.outbox.http")));

        setProperty("service.transmit.outbox.mail.archive",getLocalizedPath(getProperty("service.transmit.outbox.mail.archive")));
        setProperty("service.transmit.outbox.mail",getLocalizedPath(getProperty("service.transmit.outbox.mail")));
        setProperty("service.transmit.outbox.ssh.archive",getLocalizedPath(getProperty("service.transmit.outbox.ssh.archive")));
        setProperty("service.transmit.outbox.ssh",getLocalizedPath(getProperty("service.transmit.outbox.ssh")));
        setProperty("service.transmit.outbox.ssl.archive",getLocalizedPath(getProperty("service.transmit.outbox.ssl.archive")));
        setProperty("service.transmit.outbox.ssl",getLocalizedPath(getProperty("service.transmit.outbox.ssl")));

        setProperty("service.transmit.outbox.tcp.archive",getLocalizedPath(getProperty("service.transmit.outbox.tcp.archive")));
        setProperty("service.transmit.outbox.tcp",getLocalizedPath(getProperty("service.transmit.outbox.tcp")));
        setProperty("service.transmit.pickup",getLocalizedPath(getProperty("service.transmit.pickup")));

        // Properties.remove matches the exact key only. For example, removing "dbparams.blobtype."
        // leaves "dbparams.blobtype.db2" untouched. These removals come after all the defaults, so
        // none of these keys survive this method.
        props.remove("NEVER");
        props.remove("Incorrect");
        props.remove("Use");
        props.remove("dbparams.blobtype.");
        props.remove("dbparams.clobtype.");
        props.remove("dbparams.createstmt.");
        props.remove("dbparams.dateformat.");
        props.remove("dbparams.datetype.");
        props.remove("dbparams.inttype.");
        props.remove("dbparams.notnulltype.");
        props.remove("dbparams.nulltype.");
        props.remove("dbparams.smallinttype.");
        props.remove("dbparams.varchartype.");
        props.remove("cleanup.deleteauditlogs");
        props.remove("cleanup.deleteincomplete");
        props.remove("settings.tpaqueryoverride");
        props.remove("archive.servername");
        props.remove("archive.serverport");
        props.remove("archive.username");
        props.remove("archive.userpass");
        props.remove("restore.fromfolder");
        props.remove("delete.deleteolderthan");
        props.remove("archive.deleteolderthan");
        props.remove("archive.archivetofolder");

    }

    /**
     * Converts a path to the separator held in SYSPROP.file.separator. With "\" as separator,
     * "transmit/transports/ssh/outbox" becomes "transmit\transports\ssh\outbox". A null path gives
     * an empty string.
     */
    String getLocalizedPath(String oldPath) {
        String fileSep = getProperty("SYSPROP.file.separator");
        if (oldPath==null || oldPath=="") {
            return "";
        }
        // On a '/' system only backslashes are rewritten, and on a '\' system only forward
        // slashes. String.replace swaps every occurrence, so each loop body runs at most once.
        if (fileSep.compareTo("/")==0) {
            while(oldPath.indexOf('\\')>=0) {
                oldPath = oldPath.replace('\\',fileSep.charAt(0));
            }
        } else if (fileSep.compareTo("\\")==0) {
            while(oldPath.indexOf('/')>=0) {
                oldPath = oldPath.replace('/',fileSep.charAt(0));
            }
        } else if ((fileSep.compareTo("/")==0) || (fileSep.compareTo("\\")==0)) {
            // Do nothing
        } else {
            //
            // Take any defaults and replace both '/' and '\'
            //
            while(oldPath.indexOf('/')>=0) {
                // Any other separator replaces both slash styles, so mixed paths come out uniform.
                oldPath = oldPath.replace('/',fileSep.charAt(0));
            }
            while(oldPath.indexOf('\\')>=0) {
                oldPath = oldPath.replace('\\',fileSep.charAt(0));
            }

        }
        return oldPath;
    }

    /**
     * Completes pending upgrade steps. Each step runs only while its property flags it, and each
     * step resets its own flag.
     */
    void checkForPostInitializationUpdates() {

        // Step 1 sends the saved keystore file "upgrade.cbk" from the working directory as a
        // control message. The first detail is the char array of "templarupgrade" and the second
        // is the raw file bytes, in that order.
        if (getProperty("upgrade.1","no").equalsIgnoreCase("yes")) {

            System.out.println("Completing Upgrade, please wait ...");
            Debugger.trace("This system has been upgraded.  " +
                               "Importing saved keystore..."
                               );
            try {
                FileInputStream fis = new FileInputStream("upgrade.cbk");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The whole file is read into memory before sending. The streams are closed before
                // the send because the bytes have already been taken from bos.
                StreamCopier sc = new StreamCopier(fis,bos);
                sc.copyStream();
                controlMessage msg = new controlMessage(601, 2);
                msg.Details.add("templarupgrade".toCharArray());
                msg.Details.add(bos.toByteArray());
                fis.close();
                bos.close();
                controlMessage retMsg = sendMessage(msg);
                // Status 0 is handled as success. Any other status is expected to carry a String
                // reason as the first detail.
                if (retMsg.status == 0) {
                    Debugger.trace(
                                       "Certificate Store Restored OK");
                    System.out.println("Upgrade completed normally");
                } else {
                    Debugger.trace(
                                   "Unable to Restore certificate store for following reason: " +
                                   (String)retMsg.Details.get(0));
                    System.out.println("Upgrade did not complete normally.  " +
                        "Please contact support representative.");
                }
                // The flag is replaced with a short US-format date whatever status came back, so
                // the restore is not repeated at the next start. The new value is also saved to
                // disk straight away.
                Date today = new Date();
                DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
                setProperty("upgrade.1",fmt.format(today));
                saveProperties();
            } catch (Exception ex) {
                Debugger.trace("Could not import keystore : ");
                Debugger.logError(ex);
                System.out.println("Could not import keystore after upgrade.  "+
                    "Please contact your support representative.");
            }

        }
        // Step 2 copies every Pkidetails record through the remote "PKIDETAILS.createSQL"
        // statement.
        if (getProperty("upgrade.2","no").equalsIgnoreCase("yes")) {

            System.out.println("Completing Upgrade, please wait ...");
            Debugger.trace("This system has been upgraded.  " +
                               "Adding Certificates to local database..."
                               );
            try {
                PkidetailsHome hme = new PkidetailsHome();
                Pkidetails cert;
                Collection certs = hme.findAll();
                Object pkKey;
                Iterator it = certs.iterator();
                while (it.hasNext()) {
                    pkKey = it.next();
                    // Each row is fetched again by its primary key, so findAll only has to supply
                    // keys.
                    cert = (Pkidetails)hme.findByPrimaryKey(pkKey);
                    // The 13 values are bound by position. Their order must match the parameter
                    // order of PKIDETAILS.createSQL.
                    Vector params = new Vector(13);
                    params.add(cert.getPkiAlias());
                    params.add(cert.getPkiIssuedTo());
                    params.add(cert.getPkiIssuedBy());
                    params.add(cert.getPkiValidFrom());
                    params.add(cert.getPkiValidTo());
                    params.add(cert.getPkiUsage());
                    params.add(cert.getPkiLocality());
                    params.add(cert.getPkiStatus());
                    params.add(cert.getPkiUsageSignature());
                    params.add(cert.getPkiUsageProveident());
                    params.add(cert.getPkiUsageEncryption());
                    params.add(cert.getPkiUsageValidation());
                    params.add(cert.getPkiUsageRootca());
                    hme.ExecRemotelyByProp("PKIDETAILS.createSQL",params);
                }
            } catch (Exception ex) {
                // errors are ignored
            }
            // The flag is reset even when the loop failed, so a partial copy is not retried. This
            // block does not call saveProperties itself.
            setProperty("upgrade.2","no");
        }

    }

    /**
     * Static, so every serverMain instance reads and writes the same properties.
     */
    static Properties props = new Properties();

}
