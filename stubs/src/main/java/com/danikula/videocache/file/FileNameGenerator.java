// Replacement for AndroidVideoCache (not served), written from the app's calls.
package com.danikula.videocache.file;

/** Names the cache file of a url. */
public interface FileNameGenerator {

    String generate(String url);
}
