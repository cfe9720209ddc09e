package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The HTTPS side of the stand-in: a proxy port (https.proxyHost/https.proxyPort) that takes
 * "CONNECT host:443", answers 200, speaks TLS on the tunnel as that host and relays the decrypted HTTP
 * to the stand-in's own HTTP port, where it is routed by path like any other request. Each host's key
 * and self-signed certificate (subjectAltName DNS:host, which the JVM's hostname check needs) is made
 * at run time by the JDK's keytool in a temporary keystore that is deleted once loaded.
 */
final class Tunnel {
    private static final char[] PASS = "stand-in".toCharArray();
    private final ServerSocket listen;
    private final int target;
    private final ExecutorService pool;
    private final Map<String, SSLContext> tls = new HashMap<>();

    Tunnel(int target, ExecutorService pool) throws IOException {
        this.listen = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        this.target = target;
        this.pool = pool;
        Thread t = new Thread(() -> {
            while (!listen.isClosed()) {
                try {
                    Socket s = listen.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException ignored) {
                }
            }
        }, "stub-server-tls");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return listen.getLocalPort();
    }

    void stop() {
        close(listen);
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String[] w = line(in).split(" ");
            while (!line(in).isEmpty()) continue; // the proxy request's headers are not needed
            if (w.length < 2 || !w[0].equals("CONNECT")) throw new IOException("not a CONNECT: " + w[0]);
            String host = w[1].replaceFirst(":\\d+$", "");
            SSLContext c = context(host);
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            SSLSocket t = (SSLSocket) c.getSocketFactory().createSocket(client, host, client.getPort(), true);
            t.setUseClientMode(false);
            Socket back = new Socket(InetAddress.getByName("127.0.0.1"), target);
            pool.execute(() -> pipe(t, back));
            pipe(back, t);
        } catch (Exception e) {
            close(client);
        }
    }

    /** One header line, read byte by byte so that no TLS data is taken ("" at the end of the stream). */
    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) sb.append((char) b);
        return sb.toString().trim();
    }

    /** Copies one direction; when it ends, both sides are closed. */
    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(AutoCloseable c) {
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    private synchronized SSLContext context(String host) throws Exception {
        if (tls.containsKey(host)) return tls.get(host);
        File dir = Files.createTempDirectory("stub-tls").toFile(), ks = new File(dir, "key.p12");
        KeyStore k = KeyStore.getInstance("PKCS12");
        try {
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASS), "-alias", "host",
                    "-keyalg", "EC", "-validity", "30", "-dname", "CN=" + host, "-ext", "san=dns:" + host)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0) throw new IOException("keytool failed for " + host);
            try (InputStream in = new FileInputStream(ks)) {
                k.load(in, PASS);
            }
        } finally {
            ks.delete();
            dir.delete();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, PASS);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        tls.put(host, c);
        return c;
    }
}
