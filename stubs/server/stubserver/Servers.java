// Starts the replacements for the app's outside servers, which can't be had here: the back end
// (HTTPS :3000), the FTP server (:21, with TLS) and the image host (HTTP :80 and HTTPS :443), once per
// JVM. Host names reach them through stubs/hosts (-Djdk.net.hosts.file). The TLS key is the self-signed
// certificate of stubs/servers.p12, which the app's JVM takes as its trust store. Run main to keep them up by hand.
package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {
    public static final int BACKEND_PORT = 3000, IMAGE_PORT = 80, IMAGE_HTTPS_PORT = 443, FTP_PORT = 21;
    /** JVM-wide key holding a Runnable that stops the running servers (a copy of this class in another class loader may own them). */
    private static final String STOP_KEY = "stubserver.stop";
    static final String PASSWORD = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");

    private static Backend backend;
    private static Path folder;
    private static FtpHost ftpHost;

    private Servers() {}

    /** Starts the three servers unless this class already did; safe to call from every test. */
    public static synchronized void start() {
        if (backend != null) return;
        stop();
        final Object[] result = new Object[1];
        // Threads inherit the daemon flag: started from a daemon thread, the HTTP dispatchers are daemons.
        Thread t = new Thread(() -> {
            try {
                result[0] = startAll();
            } catch (Exception e) {
                result[0] = e;
            }
        }, "stubserver-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (result[0] instanceof Exception) throw new IllegalStateException("stub servers did not start", (Exception) result[0]);
        System.getProperties().put(STOP_KEY, result[0]);
    }

    private static Runnable startAll() throws Exception {
        Path dir = Files.createTempDirectory("stub-ftp");
        Backend b = new Backend();
        ImageHost images = new ImageHost(dir);
        HttpServer api = http(https(BACKEND_PORT), "/", b), img = null, imgs = null;
        FtpHost ftp;
        try {
            img = http(IMAGE_PORT, "/img/", images);
            imgs = http(https(IMAGE_HTTPS_PORT), "/img/", images);
            ftp = new FtpHost(FTP_PORT, dir, keyStore());
        } catch (Exception e) {
            api.stop(0);
            if (img != null) img.stop(0);
            if (imgs != null) imgs.stop(0);
            throw e;
        }
        HttpServer image = img, imageHttps = imgs;
        backend = b;
        folder = dir;
        ftpHost = ftp;
        return () -> {
            synchronized (Servers.class) {
                api.stop(0);
                image.stop(0);
                imageHttps.stop(0);
                ftp.stop();
                backend = null;
                System.getProperties().remove(STOP_KEY);
            }
        };
    }

    private static HttpServer http(int port, String path, com.sun.net.httpserver.HttpHandler handler) throws Exception {
        return http(HttpServer.create(new InetSocketAddress(port), 50), path, handler);
    }

    private static HttpServer http(HttpServer s, String path, com.sun.net.httpserver.HttpHandler handler) {
        s.createContext(path, handler);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-http-" + s.getAddress().getPort());
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return s;
    }

    private static HttpsServer https(int port) throws Exception {
        HttpsServer secure = HttpsServer.create(new InetSocketAddress(port), 50);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        return secure;
    }

    /** The trust store given to the JVM (stubs/servers.p12 by default), which holds the servers' key. */
    private static File keyStore() {
        return new File(System.getProperty("javax.net.ssl.trustStore", "stubs/servers.p12"));
    }

    /** TLS with the key of {@link #keyStore()}. */
    private static SSLContext tls() throws Exception {
        char[] password = PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore().toPath())) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Stops the servers (a later start() starts them again, empty). MINA's FTP acceptor thread is not a daemon. */
    public static synchronized void stop() {
        Object running = System.getProperties().get(STOP_KEY);
        if (running instanceof Runnable) ((Runnable) running).run();
    }

    /** The back end's state: users, showers, friend requests, friendships (see Backend's public methods). */
    public static Backend backend() {
        start();
        return backend;
    }

    /** The FTP server, which a test may make silent for a while. */
    public static FtpHost ftp() {
        start();
        return ftpHost;
    }

    /** The folder the FTP server stores uploads in and the image host serves from. */
    public static Path ftpFolder() {
        start();
        return folder;
    }

    /** Clears the back end's state and the uploaded files, for a fresh test. */
    public static synchronized void reset() {
        start();
        backend.reset();
        ftpHost.silentFor(0);
        File[] files = folder.toFile().listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("back end :" + BACKEND_PORT + ", image host :" + IMAGE_PORT + " and :" + IMAGE_HTTPS_PORT + ", FTP :" + FTP_PORT + " -> " + folder);
        Thread.currentThread().join();
    }
}
