/*
 * Reads and writes small files inside one directory chosen at construction, resolving each given
 * name against it. The directory is the app's internal files dir when FileUtil reports storage
 * available and the external cache dir otherwise, which can be null, so isReady should be checked
 * before relying on it. Reads tolerate a missing directory; the create and write methods report
 * failure as false.
 */
package com.galvevio.course.service.storage.file;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class CacheFileService {
    
    private Context context;
    private File cacheDir;
    
    public CacheFileService(Context context) {
        this.context = context;
        this.cacheDir = FileUtil.isStorageAvailable() ? this.context.getFilesDir() : this.context.getExternalCacheDir();
    }
    
    /**
     * Whether a cache dir could be chosen.
     */
    public boolean isReady() {
        return cacheDir != null;
    }

    public boolean exists(String fileName) {
        return new File(getFilePath(fileName)).exists();
    }
    
    public String getFilePath(String fileName) {
        // With no cacheDir this is "", so exists is false and readFile returns "".
        return cacheDir == null ? "" : cacheDir.getAbsolutePath() + File.separator + fileName;
    }
    
    public String readFile(String filePath) {
        StringBuilder fileData = new StringBuilder();
        File file = new File(getFilePath(filePath));
        // A missing file gives an empty string and a read error gives whatever was read so far;
        // lines are joined without separators, so "a" and "b" on two lines read as "ab".
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String buffer;
                while ((buffer = reader.readLine()) != null) {
                    fileData.append(buffer);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileData.toString();
    }
    
    // if filePath exist, return false else create it and return true;
    public boolean createFile(byte[] content, String filePath) {
        // Unlike readFile and exists, the name is joined to cacheDir here directly rather than
        // through getFilePath.
        File file = new File(cacheDir, filePath);
        try {
            // createNewFile returns false for an existing file, so existing content is never
            // overwritten here.
            if (file.createNewFile()) {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(content);
                fos.flush();
                fos.close();
                return true;
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }
    
    public boolean writeFile(byte[] content, String filePath) {
        File file = new File(cacheDir, filePath);
        try {
            // Opening the stream truncates any existing file, so the content replaces it whole;
            // any IOException gives false.
            FileOutputStream fos = new FileOutputStream(file);
    
            fos.write(content);
            fos.flush();
            fos.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
