package com.galvevio.download.util;

import okhttp3.MediaType;

public class MediaTypeFormat {

    /**
     * File type for a response's content type: "m3u8" for playlists, otherwise the subtype, e.g.
     * "mp4" for video/mp4; "" when the type is unknown.
     */
    public static String getFileType(MediaType mediaType) {
        if (mediaType == null) {
            return "";
        }
        String subtype = mediaType.subtype().toLowerCase();
        if (subtype.equals("vnd.apple.mpegurl") || subtype.equals("x-mpegurl") || subtype.equals("mpegurl")) {
            return "m3u8";
        }
        if (subtype.equals("mp2t")) {
            return "ts";
        }
        return subtype;
    }
}
