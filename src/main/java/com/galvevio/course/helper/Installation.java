/*
 * Gives each app installation one stable id: a random UUID written to a file in the app's private
 * files directory. getInstallationId creates the file on first use, reads it back and caches the
 * text in a static field. Later calls in the same process never touch the disk. Any I/O failure
 * surfaces as a RuntimeException.
 */
package com.galvevio.course.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 生成并保存本次安装的唯一标识
 */
public class Installation {
    private static String installationId = null;
    private final static String INSTALLATION_FILENAME = "FP_INSTALLATION";

    @NonNull
    public static synchronized String getInstallationId(@NonNull Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILENAME);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                installationId = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e); // 强制抛错
            }
        }
        return installationId;
    }

    @NonNull
    private static String readInstallationFile(@NonNull File installation) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) raf.length()];
        raf.readFully(bytes);
        raf.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(@NonNull File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
