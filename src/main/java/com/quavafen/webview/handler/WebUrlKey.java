package com.quavafen.webview.handler;

/**
 * Key of a web page in WebHandlerManager: two keys made from the same URL are equal.
 */
public class WebUrlKey {
    private final String url;

    private WebUrlKey(String url) {
        this.url = url;
    }

    public static WebUrlKey create(String url) {
        return new WebUrlKey(url);
    }

    @Override
    public boolean equals(Object o) {
        // A null URL equals only another null URL. hashCode gives it 0 to match.
        return o instanceof WebUrlKey && (url == null ? ((WebUrlKey) o).url == null : url.equals(((WebUrlKey) o).url));
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
