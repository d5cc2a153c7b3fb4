// Replacement for the app's FTP server, which can't be had here: Apache FtpServer on port 21 that
// accepts the user names and passwords the app's FTPClient logins give and stores every upload in one
// folder (the one the image host serves).
package stubserver;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.nio.file.Path;
import java.util.Collections;

public class FtpHost {
    /** The {user, password} pairs found in the app's FTPClient.login calls. */
    public static final String[][] CREDENTIALS = {{"FTP_USER", "FTP_PASSWORD"}, {"<FTP_USER>", "<FTP_PASSWORD>"}};

    private final FtpServer server;

    public FtpHost(int port, Path folder) throws FtpException {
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
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
    }

    public void stop() { server.stop(); }
}
