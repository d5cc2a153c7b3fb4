// Starts the replacements for the app's outside servers, which can't be had here: the back end
// (HTTP :3000), the FTP server (:21) and the image host (HTTP :80), once per JVM. Host names reach
// them through stubs/hosts (-Djdk.net.hosts.file). Run main to keep them up by hand.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

public final class Servers {
    public static final int BACKEND_PORT = 3000, IMAGE_PORT = 80, FTP_PORT = 21;
    /** JVM-wide key holding a Runnable that stops the running servers (a copy of this class in another class loader may own them). */
    private static final String STOP_KEY = "stubserver.stop";

    private static Backend backend;
    private static Path folder;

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
        HttpServer api = http(BACKEND_PORT, "/", b), img = null;
        FtpHost ftp;
        try {
            img = http(IMAGE_PORT, "/img/", new ImageHost(dir));
            ftp = new FtpHost(FTP_PORT, dir);
        } catch (Exception e) {
            api.stop(0);
            if (img != null) img.stop(0);
            throw e;
        }
        HttpServer image = img;
        backend = b;
        folder = dir;
        return () -> {
            synchronized (Servers.class) {
                api.stop(0);
                image.stop(0);
                ftp.stop();
                backend = null;
                System.getProperties().remove(STOP_KEY);
            }
        };
    }

    private static HttpServer http(int port, String path, com.sun.net.httpserver.HttpHandler handler) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress(port), 50);
        s.createContext(path, handler);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-http-" + port);
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return s;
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

    /** The folder the FTP server stores uploads in and the image host serves from. */
    public static Path ftpFolder() {
        start();
        return folder;
    }

    /** Clears the back end's state and the uploaded files, for a fresh test. */
    public static synchronized void reset() {
        start();
        backend.reset();
        File[] files = folder.toFile().listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("back end :" + BACKEND_PORT + ", image host :" + IMAGE_PORT + ", FTP :" + FTP_PORT + " -> " + folder);
        Thread.currentThread().join();
    }
}
