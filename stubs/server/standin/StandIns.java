// The HTTPS front of the stand-ins: one MockWebServer on 127.0.0.1:443 for every name in the hosts file the JVM
// was started with (-Djdk.net.hosts.file=stubs/server/hosts), the CDN names to the Cdn, the others to the GameServer.
// The certificate is made once per JVM (kept under java.io.tmpdir, as each Robolectric sandbox has its own statics)
// and a trust store holding it is named in javax.net.ssl.trustStore; an HTTP client built before that does not
// trust it, hence StandInTrust for the tests.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class StandIns {
    private static final char[] PASSWORD = "standin".toCharArray();
    public final GameServer server = new GameServer();
    public final Cdn cdn = new Cdn();
    private MockWebServer web;

    public static StandIns start() throws IOException, GeneralSecurityException, InterruptedException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        StandIns s = new StandIns();
        HandshakeCertificates tls = new HandshakeCertificates.Builder().heldCertificate(certificate()).build();
        // port 443 may still be held for a moment by the server of the test before
        for (int attempt = 1; ; attempt++) {
            s.web = new MockWebServer();
            s.web.useHttps(tls.sslSocketFactory(), false);
            s.web.setProtocolNegotiationEnabled(false);
            s.web.setDispatcher(s.dispatcher());
            try {
                s.web.start(InetAddress.getByName("127.0.0.1"), 443);
                return s;
            } catch (BindException e) {
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    public void stop() throws IOException {
        web.shutdown();
    }

    private Dispatcher dispatcher() {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String host = request.getHeader("Host").replaceAll(":\\d+$", "");
                    if (host.equals("cdn.gamehost.example") || host.equals("g1.game-host.example")) {
                        return cdn.handle(request);
                    }
                    return server.handle(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        };
    }

    static HeldCertificate certificate() throws IOException, GeneralSecurityException {
        File dir = new File(System.getProperty("java.io.tmpdir"), "standin-" + ProcessHandle.current().pid());
        File keys = new File(dir, "server.p12");
        File trust = new File(dir, "trust.p12");
        if (!keys.exists()) {
            HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("standin").duration(365, TimeUnit.DAYS);
            for (String host : hosts()) {
                builder.addSubjectAlternativeName(host);
            }
            HeldCertificate held = builder.addSubjectAlternativeName("127.0.0.1").build();
            dir.mkdirs();
            dir.deleteOnExit();
            KeyStore trustStore = emptyStore();
            trustStore.setCertificateEntry("standin", held.certificate());
            save(trustStore, trust);
            KeyStore keyStore = emptyStore();
            keyStore.setKeyEntry("standin", held.keyPair().getPrivate(), PASSWORD, new Certificate[]{held.certificate()});
            save(keyStore, keys);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD);
        }
        X509Certificate cert = (X509Certificate) keyStore.getCertificate("standin");
        return new HeldCertificate(new KeyPair(cert.getPublicKey(), (PrivateKey) keyStore.getKey("standin", PASSWORD)), cert);
    }

    // the names of the hosts file, each line "127.0.0.1 name"
    private static List<String> hosts() throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            throw new IllegalStateException("start the JVM with -Djdk.net.hosts.file=stubs/server/hosts");
        }
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(new File(file).toPath())) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                names.add(parts[i]);
            }
        }
        return names;
    }

    private static KeyStore emptyStore() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        return store;
    }

    private static void save(KeyStore store, File file) throws IOException, GeneralSecurityException {
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
        file.deleteOnExit();
    }
}
