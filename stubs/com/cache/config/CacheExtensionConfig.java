// Stand-in for the WebView cache interceptor library (com.cache): the set of URL extensions that get cached.
package com.cache.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {

    private static final String[] STATIC_EXTENSIONS = {
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "ttf", "otf", "woff", "woff2", "eot", "mp3", "ogg", "wav", "m4a", "mp4", "swf"
    };

    private final Set<String> extensions = new HashSet<>(Arrays.asList(STATIC_EXTENSIONS));

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension);
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        extensions.remove(extension);
        return this;
    }

    public boolean canCache(String extension) {
        return extensions.contains(extension);
    }
}
