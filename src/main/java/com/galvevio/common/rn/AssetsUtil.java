/*
 * Copies and reads files packaged in the APK assets through an AssetManager, and keeps no state
 * between calls. copyAssetDir walks an asset directory recursively. For each name it uses
 * hasEntries to decide whether the name is a subdirectory, meaning its listing is not empty, or a
 * file, which copyAssetFile streams to disk. readAssetToString loads a whole asset into memory as
 * text.
 */
package com.galvevio.common.rn;

import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import com.galvevio.common.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * 判断assets目录是否却可用的文件
     */
    public static boolean hasEntries(AssetManager res, String path) {
        boolean result = false;
        try {
            String[] libs = res.list(path);
            // An asset file and an empty asset directory both list zero names, so both give false
            // here and copyAssetDir handles either one as a file.
            return libs.length > 0 ? true : false;
        } catch (IOException e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * 拷贝assets目录的文件到sdcard卡
     */
    public static boolean copyAssetDir(AssetManager res, String path, String toPath) {
        try {
            String[] libs = res.list(path);
            boolean isOk = false;
            // The first child that fails to copy makes the whole call return false, and files
            // copied before it stay on disk.
            for (String lib : libs) {
                // Asset and target paths are both joined with File.separator, so the copy mirrors
                // the asset tree under toPath, e.g. "www/img/a.png" becomes toPath + "/img/a.png".
                String assetPath = path + File.separator + lib;
                String toAssetPath = toPath + File.separator + lib;
                if (hasEntries(res, assetPath)) {
                    isOk = copyAssetDir(res, assetPath, toAssetPath);
                } else {
                    isOk = copyAssetFile(res, assetPath, toAssetPath);
                }
                if(!isOk)
                    return false;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 复制文件
     */
    public static boolean copyAssetFile(AssetManager res, String path, String toPath) {
        boolean isOK = false;
        try {
            // Nothing is opened or copied unless FileUtils.createFile reports true; otherwise the
            // method returns false.
            if(FileUtils.createFile(toPath)) {
                File file = new File(toPath);
                InputStream inputStream = res.open(path);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length = 0;
                // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
                // loop.
                while ((length = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                isOK = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return isOK;
        }
        return isOK;
    }

    /**
     * 获取本地资源数据
     */
    @Nullable
    public static String readAssetToString(AssetManager mAssetManager, String path) {
        String data = null;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            InputStream inputStream = mAssetManager.open(path);
            int length = 0;
            byte temp[] = new byte[1024] ;
            while ( (length = inputStream.read(temp)) > 0) {
                buffer.write(temp, 0, length);
            }
            buffer.flush();
            // Decodes with the platform default charset; if opening or reading throws, data stays
            // null and null is returned.
            data = buffer.toString();
            buffer.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
}
