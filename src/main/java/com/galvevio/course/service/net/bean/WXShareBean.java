/*
 * The base class holds the type string plus the title, description and thumbnail URL common to
 * every share. Each of the three subclasses adds a data object for its own kind. No field has a
 * SerializedName, so Gson reads each one under its field name as written, such as thumbUrl or
 * webpageUrl.
 */
package com.galvevio.course.service.net.bean;

import android.graphics.Bitmap;

/**
 * A WeChat share asked for by a web page. The subclass matching type holds what is shared; keys
 * are the WeChat message field names.
 */
public class WXShareBean {

    /**
     * These are the three values of type, one for each subclass below.
     */
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_URL = "url";
    public static final String TYPE_MINI_PROGRAM = "mini_program";
    private String type;
    private String title;
    private String description;
    private String thumbUrl;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public static class Image extends WXShareBean {

        /**
         * Null when the JSON has no data key, and the same holds for the data field of the other
         * two subclasses.
         */
        private ImageData data;

        public ImageData getData() {
            return data;
        }

        public static class ImageData {

            private String imagePath;
            /**
             * Because it is transient, Gson neither reads nor writes the Bitmap and it stays null
             * after parsing; only imagePath comes from JSON.
             */
            private transient Bitmap imageBitmap;

            public String getImagePath() {
                return imagePath;
            }

            public Bitmap getImageBitmap() {
                return imageBitmap;
            }
        }
    }

    public static class Url extends WXShareBean {

        private UrlData data;

        public UrlData getData() {
            return data;
        }

        public static class UrlData {

            private String webpageUrl;

            public String getWebpageUrl() {
                return webpageUrl;
            }
        }
    }

    public static class MiniProgram extends WXShareBean {

        private MiniProgramData data;

        public MiniProgramData getData() {
            return data;
        }

        public static class MiniProgramData {

            private String userName;
            private String path;
            private String webpageUrl;
            /**
             * Read from withShareTicket; false when the key is missing.
             */
            private boolean withShareTicket;

            public String getUserName() {
                return userName;
            }

            public String getPath() {
                return path;
            }

            public String getWebpageUrl() {
                return webpageUrl;
            }

            public boolean isWithShareTicket() {
                return withShareTicket;
            }
        }
    }
}
