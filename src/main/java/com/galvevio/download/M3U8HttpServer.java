/*
 * Runs an HTTP server on the loopback address that streams playlist and segment files from disk.
 * toLocalUrl must be called for each playlist first: it records the playlist's directory in
 * servedDirs and builds the URL. serve admits a request only if its file's canonical directory is
 * in that set. servedDirs is shared between the caller and NanoHTTPD's request threads, so every
 * access locks it.
 */
package com.galvevio.download;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves downloaded playlists and their segment files on 127.0.0.1 so the player can play them
 * as a stream. Only the directories of playlists handed to toLocalUrl are served, and only their
 * .m3u8 and .ts files.
 */
public class M3U8HttpServer extends NanoHTTPD {

    private static final String TAG = "M3U8HttpServer";

    private final Set<String> servedDirs = new HashSet<>();

    public M3U8HttpServer() {
        // Port 0 lets the system pick a free port, which getListeningPort reports once the server
        // has started.
        super("127.0.0.1", 0);
    }

    @Override
    public void start() {
        try {
            super.start();
        } catch (IOException e) {
            // A failed start is only logged, and isRunning then reports false.
            Log.e(TAG, "start failed", e);
        }
    }

    public boolean isRunning() {
        return isAlive();
    }

    /**
     * Address of a local playlist file on this server, e.g.
     * "http://127.0.0.1:40123/storage/.../m3u8/abc/abc.m3u8". The server must be running.
     */
    public String toLocalUrl(String filePath) {
        File file = new File(filePath);
        File dir;
        try {
            // The canonical form resolves symlinks and "..", so the stored directory matches the
            // canonical parent that serve computes. The absolute form is the fallback.
            dir = file.getCanonicalFile().getParentFile();
        } catch (IOException e) {
            dir = file.getAbsoluteFile().getParentFile();
        }
        if (dir != null) {
            synchronized (servedDirs) {
                servedDirs.add(dir.getAbsolutePath());
            }
        }
        // Uri.encode keeps the slashes and escapes other reserved characters, such as spaces.
        return "http://" + getHostname() + ":" + getListeningPort() + Uri.encode(file.getAbsolutePath(), "/");
    }

    @Override
    public Response serve(IHTTPSession request) {
        if (request.getMethod() != Method.GET && request.getMethod() != Method.HEAD) {
            return newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/plain", "Method not allowed");
        }
        File file = new File(request.getUri());
        // The extension is checked before any file access, so other file types are refused even
        // inside a served directory.
        String name = file.getName().toLowerCase(Locale.US);
        String mimeType;
        if (name.endsWith(".m3u8")) {
            mimeType = "application/vnd.apple.mpegurl";
        } else if (name.endsWith(".ts")) {
            mimeType = "video/mp2t";
        } else {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "Forbidden");
        }
        try {
            File dir = file.getCanonicalFile().getParentFile();
            boolean served;
            synchronized (servedDirs) {
                // Only the exact directory counts, so files in its subdirectories are refused.
                served = dir != null && servedDirs.contains(dir.getAbsolutePath());
            }
            if (!served) {
                return newFixedLengthResponse(Response.Status.FORBIDDEN, "text/plain", "Forbidden");
            }
            if (!file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found");
            }
            return fileResponse(file, mimeType, request.getHeaders().get("range"));
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", e.toString());
        }
    }

    /**
     * Honours a single "bytes=start-end" range; other range forms get the whole file.
     */
    private Response fileResponse(File file, String mimeType, String range) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        // A list of ranges or a unit other than bytes leaves partial false, and the whole file is
        // sent with 200.
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            try {
                if (!bounds[0].isEmpty()) {
                    start = Long.parseLong(bounds[0].trim());
                    if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                        // An end past the file is clamped: "bytes=500-2000" on 1000 bytes ends at
                        // 999.
                        end = Math.min(end, Long.parseLong(bounds[1].trim()));
                    }
                } else if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    // In the suffix form, "bytes=-200" on a 1000-byte file gives start 800 and end
                    // 999, the last 200 bytes.
                    start = Math.max(0, length - Long.parseLong(bounds[1].trim()));
                }
                partial = true;
            } catch (NumberFormatException ignored) {
            }
        }
        // A start at or past the end, e.g. "bytes=1000-" on 1000 bytes, gets 416 with the total
        // size in Content-Range.
        if (partial && start >= length) {
            Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
            response.addHeader("Content-Range", "bytes */" + length);
            return response;
        }
        InputStream in = new FileInputStream(file);
        long skipped = 0;
        // skip may move fewer bytes than asked, so it repeats until start is reached or it stops
        // advancing.
        while (skipped < start) {
            long n = in.skip(start - skipped);
            if (n <= 0) {
                break;
            }
            skipped += n;
        }
        // The response sends end - start + 1 bytes from the stream, so "bytes=100-" on 1000 bytes
        // sends 900.
        Response response = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK, mimeType, in, end - start + 1);
        response.addHeader("Accept-Ranges", "bytes");
        if (partial) {
            response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        return response;
    }
}
