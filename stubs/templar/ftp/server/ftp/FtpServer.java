// Stand-in for the outside FTP server's templar.ftp.server.ftp.FtpServer, over Apache FtpServer 1.2.1:
// reads FtpServer.server.config.* (port, server.host, data.port.pool, login, user.manager, log.class,
// spyconnections), offers AUTH TLS from the given certificate and key, and hands logins on to the
// configured user manager.
package templar.ftp.server.ftp;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.ClientAuth;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.TransferRateRequest;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import templar.ftp.io.Logger;
import templar.ftp.server.ServerEngine;
import templar.ftp.server.ftp.usermanager.User;
import templar.ftp.server.ftp.usermanager.UserManager;

public class FtpServer implements Runnable {

    private static final String PREFIX = "FtpServer.server.config.";

    private final FtpConfig config;
    private final ServerEngine engine;

    public FtpServer(Properties props, Certificate cert, PrivateKey key) throws Exception {
        Logger log = (Logger) Class.forName(get(props, "log.class", "ixvevik.server.support.FTPServerLogger"))
                .getDeclaredConstructor().newInstance();
        config = new FtpConfig(log);
        UserManager users = (UserManager) Class.forName(get(props, "user.manager", "ixvevik.server.support.FTPServerUserManger"))
                .getConstructor(FtpConfig.class).newInstance(config);
        SpyConnectionInterface spy = null;
        if (get(props, "spyconnections", "false").equalsIgnoreCase("true")) {
            spy = (SpyConnectionInterface) Class.forName("ixvevik.server.support.FTPServerSpy").getDeclaredConstructor().newInstance();
        }

        ListenerFactory listener = new ListenerFactory();
        listener.setPort(Integer.parseInt(get(props, "port", "21")));
        String host = get(props, "server.host", "255.255.255.255");
        // 255.255.255.255 (or nothing) means every local address
        if (host.length() > 0 && !host.equals("255.255.255.255")) {
            listener.setServerAddress(host);
        }
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassivePorts(get(props, "data.port.pool", "0"));
        if (cert != null && key != null) {
            SslConfiguration ssl = sslConfiguration(cert, key);
            listener.setSslConfiguration(ssl);
            data.setSslConfiguration(ssl);
        }
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());

        ConnectionConfigFactory connections = new ConnectionConfigFactory();
        connections.setMaxLogins(Integer.parseInt(get(props, "login", "10")));
        connections.setAnonymousLoginEnabled(false);

        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setConnectionConfig(connections.createConnectionConfig());
        factory.setUserManager(new Users(users));
        NativeFileSystemFactory files = new NativeFileSystemFactory();
        files.setCreateHome(true);
        factory.setFileSystem(files);
        Map ftplets = new HashMap();
        ftplets.put("templar", new Events(log, spy));
        factory.setFtplets(ftplets);
        engine = new ServerEngine(factory.createServer());
    }

    private static String get(Properties props, String name, String def) {
        return props.getProperty(PREFIX + name, def).trim();
    }

    public ServerEngine getEngine() {
        return engine;
    }

    public FtpConfig getConfig() {
        return config;
    }

    /** Starts the server; its own threads serve the sessions until ServerEngine.stop(). */
    public void run() {
        try {
            engine.start();
            config.getLogger().info("FTP server started");
        } catch (Exception ex) {
            config.getLogger().error(ex);
        }
    }

    private static SslConfiguration sslConfiguration(Certificate cert, PrivateKey key) throws GeneralSecurityException, IOException {
        char[] pass = "ftpserver".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("ftpserver", key, pass, new Certificate[] { cert });
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        final SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return new SslConfiguration() {
            public SSLSocketFactory getSocketFactory() { return ctx.getSocketFactory(); }
            public SSLContext getSSLContext() { return ctx; }
            public SSLContext getSSLContext(String protocol) { return ctx; }
            public String[] getEnabledCipherSuites() { return null; }
            public String getEnabledProtocol() { return null; }
            public String[] getEnabledProtocols() { return null; }
            public ClientAuth getClientAuth() { return ClientAuth.NONE; }
        };
    }

    /** Apache FtpServer's user manager, handing on to the configured one. */
    private static class Users implements org.apache.ftpserver.ftplet.UserManager {

        private final UserManager users;

        Users(UserManager users) {
            this.users = users;
        }

        public org.apache.ftpserver.ftplet.User authenticate(Authentication auth) throws AuthenticationFailedException {
            if (auth instanceof UsernamePasswordAuthentication) {
                UsernamePasswordAuthentication up = (UsernamePasswordAuthentication) auth;
                if (users.authenticate(up.getUsername(), up.getPassword())) {
                    org.apache.ftpserver.ftplet.User user = getUserByName(up.getUsername());
                    if (user != null) {
                        return user;
                    }
                }
            }
            throw new AuthenticationFailedException("Authentication failed");
        }

        public org.apache.ftpserver.ftplet.User getUserByName(String name) {
            User u = users.getUserByName(name);
            if (u == null) {
                return null;
            }
            BaseUser b = new BaseUser();
            b.setName(u.getName());
            b.setPassword(u.getPassword());
            b.setHomeDirectory(new File(u.getVirtualDirectory().getRootDirectory()).getAbsolutePath());
            b.setEnabled(u.getEnabled());
            b.setMaxIdleTime(u.getMaxIdleTime());
            List auths = new ArrayList();
            auths.add(new ConcurrentLoginPermission(0, 0));
            auths.add(new TransferRatePermission(u.getMaxDownloadRate(), u.getMaxUploadRate()));
            if (u.getVirtualDirectory().getWritePermission()) {
                auths.add(new WritePermission());
            }
            b.setAuthorities(auths);
            return b;
        }

        public String[] getAllUserNames() {
            return (String[]) users.getAllUserNames().toArray(new String[0]);
        }

        public void delete(String name) throws FtpException {
            try {
                users.delete(name);
            } catch (Exception ex) {
                throw new FtpException(ex.getMessage(), ex);
            }
        }

        public void save(org.apache.ftpserver.ftplet.User b) throws FtpException {
            User u = new User();
            u.setName(b.getName());
            u.setPassword(b.getPassword());
            u.getVirtualDirectory().setRootDirectory(new File(b.getHomeDirectory()));
            u.getVirtualDirectory().setWritePermission(!b.getAuthorities(WritePermission.class).isEmpty());
            u.setEnabled(b.getEnabled());
            u.setMaxIdleTime(b.getMaxIdleTime());
            TransferRateRequest rates = (TransferRateRequest) b.authorize(new TransferRateRequest());
            if (rates != null) {
                u.setMaxDownloadRate(rates.getMaxDownloadRate());
                u.setMaxUploadRate(rates.getMaxUploadRate());
            }
            try {
                users.save(u);
            } catch (Exception ex) {
                throw new FtpException(ex.getMessage(), ex);
            }
        }

        public boolean doesExist(String name) {
            return users.doesExist(name);
        }

        /** The configured user managers know no administrator. */
        public String getAdminName() {
            return null;
        }

        public boolean isAdmin(String name) {
            return false;
        }
    }

    /** Reports sessions to the configured logger and, with spyconnections on, every request and reply to the spy. */
    private static class Events extends DefaultFtplet {

        private final Logger log;
        private final SpyConnectionInterface spy;

        Events(Logger log, SpyConnectionInterface spy) {
            this.log = log;
            this.spy = spy;
        }

        public FtpletResult onConnect(FtpSession session) throws FtpException, IOException {
            log.info("Connection from " + session.getClientAddress());
            return super.onConnect(session);
        }

        public FtpletResult onDisconnect(FtpSession session) throws FtpException, IOException {
            log.info("Disconnected " + session.getClientAddress());
            return super.onDisconnect(session);
        }

        public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
            if (spy != null) {
                spy.request(request.getRequestLine() + "\r\n");
            }
            return super.beforeCommand(session, request);
        }

        public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply) throws FtpException, IOException {
            if (spy != null && reply != null) {
                spy.response(reply.getCode() + " " + reply.getMessage() + "\r\n");
            }
            return super.afterCommand(session, request, reply);
        }

        public FtpletResult onLogin(FtpSession session, FtpRequest request) throws FtpException, IOException {
            log.info("User " + session.getUser().getName() + " logged in from " + session.getClientAddress());
            return super.onLogin(session, request);
        }

        public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
            log.info("User " + session.getUser().getName() + " uploaded " + request.getArgument());
            return super.onUploadEnd(session, request);
        }

        public FtpletResult onUploadUniqueEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
            log.info("User " + session.getUser().getName() + " uploaded a file under a unique name");
            return super.onUploadUniqueEnd(session, request);
        }
    }
}
