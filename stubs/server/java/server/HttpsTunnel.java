// Server stand-in for the tests and the start (not part of the app): the HTTPS side, for the one https host the
// app calls, WeChat's OAuth server api.weixin.qq.com (a sign-in service). The JVM's https.proxyHost/https.proxyPort
// point at a CONNECT tunnel here that passes the bytes on to an HttpsServer answering with the stand-in's handler.
// Its certificate, for api.weixin.qq.com, is made by the JDK's keytool at start; the JVM's HTTPS connections trust
// that certificate, and only it, for the run (the test trust store).
package server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executor;

final class HttpsTunnel {

    private static final String HOST = "api.weixin.qq.com";
    private static final char[] PASS = "stand-in".toCharArray();

    private static javax.net.ssl.SSLSocketFactory clientFactory;

    /** The JVM's HTTPS connections trust this stand-in's certificate alone. */
    static void trust() {
        HttpsURLConnection.setDefaultSSLSocketFactory(clientFactory);
    }

    /** Starts the HTTPS server and the tunnel; returns the tunnel's port (the https proxy). */
    static int start(HttpHandler handler, Executor executor) throws Exception {
        KeyStore keys = certificate();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);

        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry(HOST, keys.getCertificate(HOST));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);
        clientFactory = clientTls.getSocketFactory();

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        https.createContext("/", handler);
        https.setExecutor(executor);
        https.start();
        int httpsPort = https.getAddress().getPort();

        ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = tunnel.accept();
                    executor.execute(() -> connect(client, httpsPort));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-tunnel");
        accept.setDaemon(true);
        accept.start();
        return tunnel.getLocalPort();
    }

    /** A key pair and self-signed certificate for the WeChat host, made by keytool. */
    private static KeyStore certificate() throws Exception {
        Path dir = Files.createTempDirectory("stub-tls");
        Path file = dir.resolve("stand-in.p12");
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", HOST, "-keyalg", "EC", "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST,
                "-validity", "3650", "-storetype", "PKCS12", "-keystore", file.toString(),
                "-storepass", new String(PASS), "-keypass", new String(PASS))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            keys.load(in, PASS);
        }
        Files.delete(file);
        Files.delete(dir);
        return keys;
    }

    /** One proxied connection: reads the CONNECT request, answers 200, then relays both ways. */
    private static void connect(Socket client, int httpsPort) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), httpsPort)) {
            InputStream in = c.getInputStream();
            for (int last = 0, b; last != 0x0d0a0d0a; last = last << 8 | b) {
                if ((b = in.read()) < 0) return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> relay(in, server), "stub-tunnel-up");
            up.setDaemon(true);
            up.start();
            relay(server.getInputStream(), c);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static void relay(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            from.transferTo(out);
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }
}
