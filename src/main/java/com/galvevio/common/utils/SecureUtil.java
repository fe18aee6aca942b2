/*
 * Computes MD5 digests as lowercase hex. md5 hashes a byte array through digestToHex, and md5File
 * streams a file into the digest in 1024-byte chunks.
 */
package com.galvevio.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecureUtil {
    public static final String md5(final byte[] data) {
        return digestToHex(data, "MD5");
    }

    public static String md5File(String filePath) {
        File file = new File(filePath);
        // A path that is not a regular file, or a read error, gives null.
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                // Zero-padded to 32 characters, so it matches md5() for the same bytes.
                return String.format("%032x", new BigInteger(1, digest.digest()));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static final String digestToHex(final byte[] data, String digestMode) {
        try {
            MessageDigest md = MessageDigest.getInstance(digestMode);
            md.update(data);
            byte[] hashValues = md.digest();

            StringBuffer hexDigest = new StringBuffer();
            for (int i = 0; i < hashValues.length; i++) {
                // Masking with 0xff turns a signed byte into a value from 0 to 255. For example,
                // -1 gives ff, and 10 gives a, which is padded to 0a. Each byte therefore adds two
                // characters, 32 in all for MD5.
                String hex = Integer.toHexString(0xff & hashValues[i]);
                if (hex.length() < 2)
                    hexDigest.append("0");
                hexDigest.append(hex);
            }

            return hexDigest.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // An unknown algorithm name gives an empty string.
        return "";
    }
}
