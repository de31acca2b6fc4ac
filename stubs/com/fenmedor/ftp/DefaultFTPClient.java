// Stand-in for the outside FTP client library's com.fenmedor.ftp.DefaultFTPClient, over commons-net 3.11.1
// (org.apache.commons.net.ftp.FTPSClient): plain FTP, implicit SSL, AUTH SSL/TLS (optionally falling back
// to plain), PBSZ 0 / PROT P after login under SSL. A negative reply throws FTPException with the reply,
// a broken or refused connection ConnectionException.
package com.fenmedor.ftp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;

public class DefaultFTPClient {

    /** SSL usage as the transport screen offers it. */
    private static final int NONE = 0, SSL_IF_AVAILABLE = 1, SSL_IMPLICIT = 2, AUTH_SSL = 3, TLS_IF_AVAILABLE = 4, AUTH_TLS = 5;

    private final List listeners = new ArrayList();
    private int sslUsage = NONE;
    private SSLContext sslContext;
    private ListParser listParser = new DefaultListParser();
    private boolean passive;
    private Session ftp;

    /** The commons-net client; AUTH and the handshake are skipped when SSL is off or was refused where optional. */
    private class Session extends FTPSClient {
        private boolean secure, refused;

        Session() {
            super(sslUsage == SSL_IMPLICIT, sslContext);
            secure = sslUsage == SSL_IMPLICIT;
            setAuthValue(sslUsage == SSL_IF_AVAILABLE || sslUsage == AUTH_SSL ? "SSL" : "TLS");
        }

        protected void execAUTH() throws IOException {
            if (sslUsage == NONE) {
                return;
            }
            try {
                super.execAUTH();
                secure = true;
            } catch (SSLException e) {
                if (sslUsage != SSL_IF_AVAILABLE && sslUsage != TLS_IF_AVAILABLE) {
                    throw e;
                }
                refused = true;
            }
        }

        protected void sslNegotiation() throws IOException {
            if (secure) {
                super.sslNegotiation();
            }
        }

        Socket openData(String command) throws IOException {
            return _openDataConnection_(command, null);
        }
    }

    private interface Call {
        Object run() throws IOException;
    }

    /** Runs one exchange: false or a negative reply gives FTPException, an I/O failure ConnectionException. */
    private Object call(Call c) throws FTPException, ConnectionException {
        if (ftp == null || !ftp.isConnected()) {
            throw new ConnectionException("Not connected");
        }
        Object result;
        try {
            result = c.run();
        } catch (IOException e) {
            if (ftp.getReplyCode() >= 400) {
                throw new FTPException(ftp.getReplyString().trim());
            }
            throw new ConnectionException(e.toString());
        }
        if (Boolean.FALSE.equals(result) || result == null || ftp.getReplyCode() >= 400) {
            throw new FTPException(ftp.getReplyString().trim());
        }
        return result;
    }

    public void addControlConnectionListener(ControlConnectionListener listener) {
        listeners.add(listener);
    }

    public void setSSLUsage(int useSSLMode) {
        sslUsage = useSSLMode;
    }

    public void setSSLContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    public void setListParser(ListParser listParser) {
        this.listParser = listParser;
    }

    public void setPassive(boolean isPassive) {
        passive = isPassive;
        if (ftp != null) {
            if (passive) {
                ftp.enterLocalPassiveMode();
            } else {
                ftp.enterLocalActiveMode();
            }
        }
    }

    public void connect(String host, int port) throws FTPException, ConnectionException {
        ftp = new Session();
        ftp.addProtocolCommandListener(new ProtocolCommandListener() {
            public void protocolCommandSent(ProtocolCommandEvent event) {
                String msg = "PASS".equalsIgnoreCase(event.getCommand()) ? "PASS *******" : strip(event.getMessage());
                ControlConnectionEvent e = new ControlConnectionEvent(DefaultFTPClient.this, msg);
                for (int i = 0; i < listeners.size(); i++) {
                    ((ControlConnectionListener) listeners.get(i)).commandSent(e);
                }
            }

            public void protocolReplyReceived(ProtocolCommandEvent event) {
                ControlConnectionEvent e = new ControlConnectionEvent(DefaultFTPClient.this, strip(event.getMessage()));
                for (int i = 0; i < listeners.size(); i++) {
                    ((ControlConnectionListener) listeners.get(i)).replyReceived(e);
                }
            }
        });
        try {
            ftp.connect(host, port);
        } catch (IOException e) {
            int code = ftp.getReplyCode();
            String reply = ftp.getReplyString();
            close();
            if (code >= 400) {
                throw new FTPException(reply.trim());
            }
            throw new ConnectionException(e.toString());
        }
        if (ftp.getReplyCode() >= 400 && !ftp.refused) {
            String reply = ftp.getReplyString();
            close();
            throw new FTPException(reply.trim());
        }
        setPassive(passive);
    }

    private static String strip(String msg) {
        return msg.endsWith("\r\n") ? msg.substring(0, msg.length() - 2) : msg;
    }

    public void login(final String userName, final String userPassword) throws FTPException, ConnectionException {
        call(() -> ftp.login(userName, userPassword));
        if (ftp.secure) {
            call(() -> { ftp.execPBSZ(0); ftp.execPROT("P"); return Boolean.TRUE; });
        }
    }

    public RemoteFile getWorkingDirectory() throws FTPException, ConnectionException {
        return listParser.createRemoteFile((String) call(() -> ftp.printWorkingDirectory()), true);
    }

    public RemoteFile setWorkingDirectory(final RemoteFile remoteFile) throws FTPException, ConnectionException {
        call(() -> ftp.changeWorkingDirectory(remoteFile.getPath()));
        return remoteFile;
    }

    /** LIST of the working directory, each line through the list parser; "total" lines are skipped. */
    public RemoteFile[] list() throws FTPException, ParseException, ConnectionException {
        RemoteFile dir = getWorkingDirectory();
        List lines = (List) call(() -> {
            Socket data = ftp.openData("LIST");
            if (data == null) {
                return null;
            }
            List read = new ArrayList();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(data.getInputStream(), ftp.getControlEncoding()))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    read.add(line);
                }
            } finally {
                data.close();
            }
            return ftp.completePendingCommand() ? read : null;
        });
        List files = new ArrayList();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.get(i);
            if (line.trim().length() > 0 && !line.startsWith("total ")) {
                files.add(listParser.parse(dir, line));
            }
        }
        return (RemoteFile[]) files.toArray(new RemoteFile[files.size()]);
    }

    public RemoteFile[] nlst() throws FTPException, ConnectionException {
        RemoteFile dir = getWorkingDirectory();
        String[] names = (String[]) call(() -> ftp.listNames());
        RemoteFile[] files = new RemoteFile[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = listParser.parseNLST(dir, names[i]);
        }
        return files;
    }

    private void setType(final int type) throws FTPException, ConnectionException {
        call(() -> ftp.setFileType(type == 1 ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE));
    }

    /** Type 1 ASCII, else binary. A restart marker above 0 resumes from that byte of the local file. */
    public void upload(final File localFile, final RemoteFile remoteFile, int typeOfFile, boolean deleteIfUploadFails,
            final long restartAtMarkerPos) throws FTPException, ConnectionException {
        setType(typeOfFile);
        try {
            call(() -> {
                try (InputStream in = new FileInputStream(localFile)) {
                    if (restartAtMarkerPos > 0) {
                        in.skip(restartAtMarkerPos);
                        ftp.setRestartOffset(restartAtMarkerPos);
                    }
                    return ftp.storeFile(remoteFile.getPath(), in);
                }
            });
        } catch (FTPException | ConnectionException e) {
            if (deleteIfUploadFails) {
                try {
                    ftp.deleteFile(remoteFile.getPath());
                } catch (IOException ignored) {
                }
            }
            throw e;
        }
    }

    /** STOU: the server names the file. */
    public void uploadSTOU(final File localFile, int typeOfFile, final long restartAtMarkerPos) throws FTPException, ConnectionException {
        setType(typeOfFile);
        call(() -> {
            try (InputStream in = new FileInputStream(localFile)) {
                if (restartAtMarkerPos > 0) {
                    in.skip(restartAtMarkerPos);
                    ftp.setRestartOffset(restartAtMarkerPos);
                }
                return ftp.storeUniqueFile(in);
            }
        });
    }

    public void download(final RemoteFile remoteFile, final File localFile, int downloadType, boolean deleteIfDownloadFails)
            throws FTPException, ConnectionException {
        setType(downloadType);
        boolean done = false;
        try {
            call(() -> {
                try (OutputStream out = new FileOutputStream(localFile)) {
                    return ftp.retrieveFile(remoteFile.getPath(), out);
                }
            });
            done = true;
        } finally {
            if (!done && deleteIfDownloadFails) {
                localFile.delete();
            }
        }
    }

    public void deleteFile(final RemoteFile remoteFile) throws FTPException, ConnectionException {
        call(() -> ftp.deleteFile(remoteFile.getPath()));
    }

    /** 1 file, 2 record, 3 page. */
    public void setStructure(int fileStructure) throws FTPException, ConnectionException {
        final int stru = new int[] { 0, FTP.FILE_STRUCTURE, FTP.RECORD_STRUCTURE, FTP.PAGE_STRUCTURE }[fileStructure];
        call(() -> ftp.setFileStructure(stru));
    }

    /** 1 stream, 2 block, 3 compressed. */
    public void setMode(int transferMode) throws FTPException, ConnectionException {
        final int mode = new int[] { 0, FTP.STREAM_TRANSFER_MODE, FTP.BLOCK_TRANSFER_MODE, FTP.COMPRESSED_TRANSFER_MODE }[transferMode];
        call(() -> ftp.setFileTransferMode(mode));
    }

    /** Sends the line as it is and returns the reply. */
    public String executeCommand(final String command) throws FTPException, ConnectionException {
        call(() -> ftp.sendCommand(command));
        return ftp.getReplyString();
    }

    /** QUIT, then closes the connection. */
    public void disconnect() throws FTPException, ConnectionException {
        try {
            call(() -> ftp.logout());
        } finally {
            close();
        }
    }

    private void close() {
        try {
            ftp.disconnect();
        } catch (IOException ignored) {
        }
    }
}
