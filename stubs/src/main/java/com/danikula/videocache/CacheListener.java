// Replacement for AndroidVideoCache (not served), written from the app's calls.
package com.danikula.videocache;

import java.io.File;

/** Hears how much of a url is cached; percentsAvailable is 100 once cacheFile is complete. */
public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
