// Working replacement for PullToRefresh's scroll listener (obfuscated d), told the refreshable view's scroll offset.
package com.handmark.pulltorefresh.library;

public interface d {

    /** Called with the vertical scroll offset in pixels. */
    void a(int translateY);
}
