package com.galvevio.download.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /**
     * Closes each non-null argument; a failure to close one does not stop the others.
     */
    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
