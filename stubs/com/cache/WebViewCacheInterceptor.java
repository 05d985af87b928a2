// Stand-in for the WebView cache interceptor library (com.cache): fetches the configured static extensions once and answers from disk.
package com.cache;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.cache.config.CacheExtensionConfig;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

public class WebViewCacheInterceptor {

    private static final String TAG = "WebViewCacheInterceptor";
    // Headers the WebView may send that would make the stored body partial or still compressed.
    private static final List<String> SKIPPED_HEADERS = Arrays.asList("range", "accept-encoding", "if-none-match", "if-modified-since");

    private final File cachePath;
    private final long cacheSize;
    private final CacheExtensionConfig extensionConfig;
    private final boolean debug;
    private final OkHttpClient client;

    WebViewCacheInterceptor(Builder builder) {
        cachePath = builder.cachePath;
        cacheSize = builder.cacheSize;
        extensionConfig = builder.extensionConfig;
        debug = builder.debug;
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeoutSecond, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSecond, TimeUnit.SECONDS)
                .build();
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        Map<String, String> headers = request.getRequestHeaders();
        return intercept(request.getUrl().toString(), headers == null ? Collections.<String, String>emptyMap() : headers);
    }

    public WebResourceResponse interceptRequest(String url) {
        return intercept(url, Collections.<String, String>emptyMap());
    }

    private WebResourceResponse intercept(String url, Map<String, String> headers) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        String extension = extensionOf(httpUrl);
        if (!extensionConfig.canCache(extension)) {
            return null;
        }
        // In this stub a stored file is served again with no freshness check and no request to the
        // server; the library's HTTP cache follows the response's cache headers.
        File file = new File(cachePath, ByteString.encodeUtf8(url).md5().hex());
        try {
            if (file.exists()) {
                file.setLastModified(System.currentTimeMillis());
                log("from cache: " + url);
            } else if (!download(httpUrl, extension, headers, file)) {
                return null;
            }
            return open(file);
        } catch (IOException e) {
            log("passed through: " + url + " (" + e + ")");
            return null;
        }
    }

    private boolean download(HttpUrl url, String extension, Map<String, String> headers, File file) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (!SKIPPED_HEADERS.contains(header.getKey().toLowerCase(Locale.ROOT))) {
                request.header(header.getKey(), header.getValue());
            }
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (response.code() != 200) {
                log("passed through: " + url + " (HTTP " + response.code() + ")");
                return false;
            }
            MediaType type = response.body().contentType();
            byte[] bytes = response.body().bytes();
            String mime = type != null ? type.type() + "/" + type.subtype() : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Charset charset = type != null ? type.charset() : null;
            cachePath.mkdirs();
            File tmp = File.createTempFile("download", ".tmp", cachePath);
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
                out.writeUTF(mime != null ? mime : "application/octet-stream");
                out.writeUTF(charset != null ? charset.name() : "");
                out.write(bytes);
            }
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
            log("cached: " + url + " (" + bytes.length + " bytes)");
            trim(file);
            return true;
        }
    }

    private WebResourceResponse open(File file) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        String mime = in.readUTF();
        String encoding = in.readUTF();
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        return new WebResourceResponse(mime, encoding.isEmpty() ? null : encoding, 200, "OK", headers, in);
    }

    // Drops the least recently used files, but not the one just stored, while the folder is over the configured size.
    private void trim(File keep) {
        File[] files = cachePath.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > cacheSize; i++) {
            if (!files[i].equals(keep) && !files[i].getName().endsWith(".tmp")) {
                total -= files[i].length();
                files[i].delete();
                log("evicted: " + files[i].getName());
            }
        }
    }

    private static String extensionOf(HttpUrl url) {
        List<String> segments = url.pathSegments();
        String last = segments.get(segments.size() - 1);
        int dot = last.lastIndexOf('.');
        return dot < 0 ? "" : last.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static class Builder {
        private File cachePath;
        private File dynamicCachePath;
        private long cacheSize = 100 * 1024 * 1024;
        private long connectTimeoutSecond = 20;
        private long readTimeoutSecond = 20;
        private CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        private boolean debug;

        public Builder(Context context) {
            cachePath = new File(context.getCacheDir(), "webview_cache");
        }

        public Builder setCachePath(File file) {
            cachePath = file;
            return this;
        }

        // Kept for the caller's configuration; resources are only cached by extension, under the cache path.
        public Builder setDynamicCachePath(File file) {
            dynamicCachePath = file;
            return this;
        }

        public Builder setCacheSize(long size) {
            cacheSize = size;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            readTimeoutSecond = seconds;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            extensionConfig = config;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
