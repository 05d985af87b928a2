// Stands in for the game's CDN (cdn.gamehost.example for X5MainActivity, g1.game-host.example for MainActivity):
// /iosUrl/<gamekey>.txt (or <gamekey>-<extra1>.txt) answers the game's address as Base64 of the AES form
// that AppUtils.aesDecrypt reads.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class Cdn {
    // the key and cipher AppUtils.aesDecrypt uses
    private static final String AES_KEY = "jjdwH5GameUrlKey";
    private final Map<String, String> gameUrls = new HashMap<>();
    private final Map<String, String> bodies = new HashMap<>();
    private final List<String> paths = new ArrayList<>();
    private long delayMillis;

    // name: the file name without ".txt", i.e. the game key, or "<gamekey>-<extra1>"
    public synchronized void gameUrl(String name, String url) {
        gameUrls.put(name, url);
    }

    // serves body as it is, e.g. a file that does not decrypt
    public synchronized void body(String name, String body) {
        bodies.put(name, body);
    }

    // answers the address only after ms, as a slow network does
    public synchronized void delay(long ms) {
        delayMillis = ms;
    }

    public synchronized List<String> paths() {
        return new ArrayList<>(paths);
    }

    synchronized MockResponse handle(RecordedRequest request) throws GeneralSecurityException {
        String path = request.getRequestUrl().encodedPath();
        paths.add(path);
        String name = path.startsWith("/iosUrl/") && path.endsWith(".txt") ? path.substring(8, path.length() - 4) : "";
        if (bodies.containsKey(name)) {
            return new MockResponse().setHeader("Content-Type", "text/plain").setBody(bodies.get(name));
        }
        String url = gameUrls.get(name);
        if (url == null) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeadersDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setHeader("Content-Type", "text/plain").setBody(Base64.getEncoder().encodeToString(encrypt(url)));
    }

    static byte[] encrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }
}
