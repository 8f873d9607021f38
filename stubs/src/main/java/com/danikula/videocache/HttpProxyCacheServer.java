// Replacement for AndroidVideoCache (not served), written from the app's calls.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Caches remote videos in a folder. A url whose file is complete is played from that file;
 * otherwise it is downloaded once in the background, into a temporary file that is renamed when
 * complete, and played from the network meanwhile.
 */
public class HttpProxyCacheServer {

    private static final String TEMP_SUFFIX = ".download";

    private final File cacheDirectory;
    private final FileNameGenerator fileNameGenerator;
    private final int maxCacheFilesCount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> downloading = new HashSet<>();
    private volatile boolean shutdown;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheDirectory = builder.cacheDirectory;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.maxCacheFilesCount = builder.maxCacheFilesCount;
    }

    /** The cached file's URI when the url is fully cached, else the url itself (download starts). */
    public String getProxyUrl(String url) {
        // Unlike the library, which streams through a local HTTP proxy on the loopback address so
        // that playing and caching share one download, this stub returns either a file URI or the
        // url itself. A separate background download fills the cache meanwhile, so an uncached
        // video is fetched twice.
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            notifyListeners(file, url, 100);
            return Uri.fromFile(file).toString();
        }
        startDownload(url);
        return url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        synchronized (listeners) {
            List<CacheListener> list = listeners.get(url);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(url, list);
            }
            list.add(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        synchronized (listeners) {
            for (List<CacheListener> list : listeners.values()) {
                list.remove(listener);
            }
        }
    }

    /** Stops the downloads in progress; their temporary files are deleted. */
    public void shutdown() {
        // This only sets a flag, while the library stops its proxy server. A running download
        // stops at its next read, and the finally in download then deletes its temporary file.
        // Later getProxyUrl calls start no new download.
        shutdown = true;
    }

    private File cacheFile(String url) {
        return new File(cacheDirectory, fileNameGenerator.generate(url));
    }

    private void startDownload(final String url) {
        synchronized (downloading) {
            if (shutdown || !downloading.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } catch (IOException e) {
                    // The url stays uncached; a later getProxyUrl tries again.
                } finally {
                    synchronized (downloading) {
                        downloading.remove(url);
                    }
                }
            }
        }, "video-cache").start();
    }

    private void download(String url) throws IOException {
        File file = cacheFile(url);
        File temp = new File(file.getPath() + TEMP_SUFFIX);
        cacheDirectory.mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        boolean complete = false;
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (shutdown) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (length > 0) {
                        int percent = (int) (done * 100 / length);
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            notifyListeners(temp, url, percent);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Can't rename " + temp + " to " + file);
            }
            complete = true;
        } finally {
            connection.disconnect();
            if (!complete) {
                temp.delete();
            }
        }
        trimCache(file);
        notifyListeners(file, url, 100);
    }

    /** Keeps at most maxCacheFilesCount complete files, deleting the least recently used. */
    private void trimCache(File keep) {
        if (maxCacheFilesCount <= 0) {
            return;
        }
        File[] files = cacheDirectory.listFiles();
        if (files == null) {
            return;
        }
        List<File> cached = new ArrayList<>();
        for (File f : files) {
            if (f.isFile() && !f.getName().endsWith(TEMP_SUFFIX)) {
                cached.add(f);
            }
        }
        File[] sorted = cached.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        int excess = sorted.length - maxCacheFilesCount;
        for (int i = 0; i < sorted.length && excess > 0; i++) {
            if (!sorted[i].equals(keep) && sorted[i].delete()) {
                excess--;
            }
        }
    }

    private void notifyListeners(final File file, final String url, final int percent) {
        final List<CacheListener> list;
        synchronized (listeners) {
            list = listeners.get(url);
        }
        if (list == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener listener : list) {
                    listener.onCacheAvailable(file, url, percent);
                }
            }
        });
    }

    public static final class Builder {

        private File cacheDirectory;
        private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        /**
         * Unlike the library, whose default cap is a total size on disk, this builder trims
         * nothing unless a count is set.
         */
        private int maxCacheFilesCount;

        public Builder(Context context) {
            File root = context.getExternalCacheDir();
            if (root == null) {
                root = context.getCacheDir();
            }
            this.cacheDirectory = new File(root, "video-cache");
        }

        public Builder cacheDirectory(File cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        /** At most this many complete files are kept; 0, the default, keeps all. */
        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }

    /** Default name: the hex MD5 of the url. */
    private static final class Md5FileNameGenerator implements FileNameGenerator {

        @Override
        public String generate(String url) {
            try {
                // The library's generator also appends the url's file extension to the MD5 name.
                // This one gives only the bare hex digest, so the cache file names differ from the
                // library's.
                byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
                StringBuilder name = new StringBuilder();
                for (byte b : digest) {
                    name.append(String.format("%02x", b));
                }
                return name.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
