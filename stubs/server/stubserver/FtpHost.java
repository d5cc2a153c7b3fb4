// Replacement for the app's FTP server, which can't be had here: Apache FtpServer on port 21, with
// explicit TLS (AUTH TLS) on the given key store and required before a user name is given, that accepts
// the user names and passwords the app's FTPSClient logins give and stores every upload in one folder
// (the one the image host serves).
package stubserver;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;

public class FtpHost {
    /** The {user, password} pairs found in the app's FTPSClient.login calls. */
    public static final String[][] CREDENTIALS = {{"FTP_USER", "FTP_PASSWORD"}, {"<FTP_USER>", "<FTP_PASSWORD>"}};

    private final FtpServer server;
    private volatile long silentUntil;

    public FtpHost(int port, Path folder, File keyStore) throws FtpException {
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        for (String[] c : CREDENTIALS) {
            BaseUser u = new BaseUser();
            u.setName(c[0]);
            u.setPassword(c[1]);
            u.setHomeDirectory(folder.toAbsolutePath().toString());
            u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            users.save(u);
        }
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(port);
        SslConfigurationFactory ssl = new SslConfigurationFactory();
        ssl.setKeystoreFile(keyStore);
        ssl.setKeystoreType("PKCS12");
        ssl.setKeystorePassword(Servers.PASSWORD);
        listener.setSslConfiguration(ssl.createSslConfiguration());
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        factory.setFtplets(new HashMap<>(Collections.singletonMap("tls", new DefaultFtplet() {
            @Override
            public FtpletResult onConnect(FtpSession session) {
                long wait = silentUntil - System.currentTimeMillis();
                if (wait <= 0) return FtpletResult.DEFAULT;
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return FtpletResult.DISCONNECT;
            }

            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException {
                if (!"USER".equals(request.getCommand()) || session.isSecure()) return FtpletResult.DEFAULT;
                session.write(new DefaultFtpReply(530, "TLS required (AUTH TLS) before USER"));
                return FtpletResult.SKIP;
            }
        })));
        server = factory.createServer();
        server.start();
    }

    /** Until the given time has passed, a new connection gets no greeting and is then closed (a test's server that does not answer). */
    public void silentFor(long millis) { silentUntil = System.currentTimeMillis() + millis; }

    public void stop() { server.stop(); }
}
