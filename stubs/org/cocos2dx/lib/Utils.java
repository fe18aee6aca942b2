// Stand-in for the cocos2d-x engine Java layer (org.cocos2dx.lib); the real engine runs in libcocos2djs.so.
package org.cocos2dx.lib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /** Lower-case hex MD5 of the bytes. */
    public static String MD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The file's bytes, or null if it can't be read. */
    public static byte[] readFileToByteArray(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** The engine hides the navigation bar of its activity; the stand-in has no activity of its own. */
    public static void hideVirtualButton() {
    }
}
