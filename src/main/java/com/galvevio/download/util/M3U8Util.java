/*
 * Turns a remote HLS playlist into an M3U8 of segments and writes a local playlist for it. parse
 * fetches the text through readLines and follows a master playlist to a variant with nextUri and
 * resolve. It then pairs each #EXTINF duration with the segment line after it. createLocalM3U8
 * writes those durations out with each segment's local file name. isM3U8 decides from a task's
 * file type or url whether this path applies.
 */
package com.galvevio.download.util;

import android.text.TextUtils;

import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.bean.M3U8;
import com.galvevio.download.main.bean.M3U8Ts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads HLS playlists and writes the local copy that the player opens through M3U8HttpServer.
 */
public class M3U8Util {

    public static boolean isM3U8(TaskEntity entity) {
        if (entity == null) {
            return false;
        }
        // The file type is checked first, so a task typed m3u8 counts whatever its url ends with.
        if ("m3u8".equalsIgnoreCase(entity.getFileType())) {
            return true;
        }
        String url = entity.getUrl();
        return url != null && url.toLowerCase(Locale.US).split("\\?")[0].endsWith(".m3u8");
    }

    /**
     * Downloads and parses the playlist at url. A master playlist is followed to its first
     * variant. Each segment's name and url are its absolute address; the playlist keeps the url it
     * was asked for, so its local names stay the same.
     */
    public static M3U8 parse(String url) throws IOException {
        String playlistUrl = url;
        List<String> lines = readLines(playlistUrl);
        for (int i = 0; i < lines.size(); i++) {
            // Only the first #EXT-X-STREAM-INF is used; the break keeps later variants from being
            // fetched.
            if (lines.get(i).startsWith("#EXT-X-STREAM-INF")) {
                // The variant uri is the first non-tag line after the tag; when none follows, the
                // lines already read are parsed as they are.
                String variant = nextUri(lines, i + 1);
                if (variant != null) {
                    // A relative variant uri resolves against the master's url, and later segment
                    // urls against the variant's.
                    playlistUrl = resolve(playlistUrl, variant);
                    lines = readLines(playlistUrl);
                }
                break;
            }
        }

        M3U8 m3u8 = new M3U8();
        m3u8.setUrl(url);
        m3u8.setBaseUrl(playlistUrl.substring(0, playlistUrl.lastIndexOf('/') + 1));
        float duration = 0;
        for (String line : lines) {
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                // The number before the comma, e.g. 9.76 from "#EXTINF:9.76,title"; text that is
                // not a number throws NumberFormatException out of parse.
                duration = Float.parseFloat((comma >= 0 ? value.substring(0, comma) : value).trim());
            } else if (!line.startsWith("#")) {
                String segmentUrl = resolve(playlistUrl, line);
                m3u8.addTs(new M3U8Ts().setName(segmentUrl).setUrl(segmentUrl).setDuration(duration));
                // Reset so a segment without its own #EXTINF gets 0 and not the previous duration.
                duration = 0;
            }
        }
        // A playlist without segments is reported as an IOException.
        if (m3u8.getTsList().isEmpty()) {
            throw new IOException("No segments in " + url);
        }
        return m3u8;
    }

    /**
     * Writes the playlist as fileName in dir, with each segment under its local file name, so
     * the segments are read from the same directory.
     */
    public static void createLocalM3U8(File dir, String fileName, M3U8 m3u8) throws IOException {
        // The target duration is the longest segment rounded up to whole seconds, e.g. 9.76 gives
        // 10.
        float maxDuration = 0;
        for (M3U8Ts ts : m3u8.getTsList()) {
            maxDuration = Math.max(maxDuration, ts.getDuration());
        }
        // An existing file of that name is overwritten.
        Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), StandardCharsets.UTF_8);
        try {
            writer.write("#EXTM3U\n");
            writer.write("#EXT-X-VERSION:3\n");
            writer.write("#EXT-X-MEDIA-SEQUENCE:0\n");
            writer.write("#EXT-X-TARGETDURATION:" + (int) Math.ceil(maxDuration) + "\n");
            for (M3U8Ts ts : m3u8.getTsList()) {
                writer.write("#EXTINF:" + ts.getDuration() + ",\n");
                writer.write(ts.getFileName() + "\n");
            }
            // #EXT-X-ENDLIST marks the list as complete, so a player does not wait for more
            // segments.
            writer.write("#EXT-X-ENDLIST\n");
        } finally {
            writer.close();
        }
    }

    private static String nextUri(List<String> lines, int from) {
        for (int i = from; i < lines.size(); i++) {
            if (!lines.get(i).startsWith("#")) {
                return lines.get(i);
            }
        }
        return null;
    }

    private static String resolve(String base, String uri) throws IOException {
        return new URL(new URL(base), uri).toString();
    }

    /**
     * Non-empty, trimmed lines of the playlist.
     */
    private static List<String> readLines(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(25 * 1000);
        connection.setReadTimeout(25 * 1000);
        try {
            // Integer division maps 200..299 to 2, so 204 passes and 304 or 404 throws.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            List<String> lines = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Trimming lets the startsWith tests in parse ignore surrounding spaces.
                    line = line.trim();
                    if (!TextUtils.isEmpty(line)) {
                        lines.add(line);
                    }
                }
            } finally {
                reader.close();
            }
            return lines;
        } finally {
            // disconnect also runs when the status check throws.
            connection.disconnect();
        }
    }
}
