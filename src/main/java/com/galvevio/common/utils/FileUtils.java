/*
 * Static helpers for local files: existence checks, creating, renaming, deleting and copying files
 * and directory trees, reading and writing text, extracting zip archives and copying streams. Most
 * methods report failure by returning false or null and print the stack trace rather than
 * throwing. The zip extractors check each entry's destination with checkInsideDirectory before
 * writing. readFileBytes builds on openFileInputStream, the copyStream chain and closeQuietly.
 */
package com.galvevio.common.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    /**
     * 重命名文件
     */
    public static boolean renameFile(String src, String dest){
        File srcFile = new File(src);
        File destFile = new File(dest);
        boolean isSuc = false;
        // Only an existing regular file is renamed. A directory or a missing source gives false
        // without an attempt.
        if(srcFile.isFile()&&srcFile.exists()){
            isSuc = srcFile.renameTo(destFile);
        }
        return isSuc;
    }
    
    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String strFile) {
        boolean bRet = false;
        try {
            // A null or empty path gives false without touching the file system.
            if (!TextUtils.isEmpty(strFile)) {
                File file = new File(strFile);
                bRet = file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    public static boolean createFile(String fileName) {
        boolean result = true;

        File file = new File(fileName);
        // An existing path, whether a file or a directory, returns true untouched.
        if (!file.exists()) {
            File parent = file.getParentFile();
            // Parents are made first because createNewFile fails when the folder is missing. If
            // mkdirs fails, the file is not attempted.
            if (!parent.exists())
                result = parent.mkdirs();

            if (result) {
                try {
                    result = file.createNewFile();
                } catch (IOException e) {
                    result = false;
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static boolean deleteFile(String fileName) {
        boolean result;

        File file = new File(fileName);
        // A missing file counts as deleted, so the call returns true.
        if (file.exists()) {
            result = file.delete();
        }
        else
            result = true;

        return result;
    }

    public static boolean deleteDirectory(String path) {
        boolean result = true;
        File file = new File(path);
        // A missing path returns true, as if it were already deleted.
        if (file.exists()) {
            String[] files = file.list();
            // list() returns null for a plain file, so a file path is treated as an empty
            // directory and the file itself is deleted.
            int count = files == null ? 0 : files.length;
            if (count == 0)
                result = true;
            else {
                // Children go first because File.delete fails on a non-empty directory. The loop
                // stops at the first failure and returns false, leaving the remaining children and
                // the directory in place.
                for (int i = 0; i < count; ++i) {
                    String fileName = files[i];
                    String filePath = path + File.separator + fileName;
                    File f = new File(filePath);
                    if (f.isDirectory()) {
                        result = deleteDirectory(f.getAbsolutePath());
                    }
                    else
                        result = f.delete();

                    if (!result)
                        break;
                }
            }
            if (result)
                result = file.delete();
        }

        return result;
    }

    public static boolean recreateDirectory(String path) {
        // mkdirs runs only after the delete has succeeded. A missing path counts as deleted and is
        // then created.
        return deleteDirectory(path) && new File(path).mkdirs();
    }

    /**
     * 读取文件到字符串
     */
    @Nullable
    public static String readFile(String path) {
        String text = null;
        try
        {
            StringBuffer buffer = new StringBuffer();
            BufferedReader fileIn = new BufferedReader(new FileReader(path));
            String line = fileIn.readLine();

            while (line != null)
            {
                // Every line, the last one included, gets a single \n. So \r\n endings become \n,
                // and a file with no final newline gains one. An empty file gives an empty string,
                // and a failure gives null.
                buffer.append(line); buffer.append("\n");
                line = fileIn.readLine();
            }
            text = buffer.toString();
            fileIn.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 写入文件
     */
    public static boolean writeFile(String fileName, String text, boolean create) {
        boolean result = false;
        File file = new File(fileName);

        try
        {
            boolean exists = file.exists();
            // Parent folders are not made here. createNewFile throws when they are missing, and
            // the method then returns false.
            if (!exists)
                exists = file.createNewFile();

            if (exists) {
                // The create flag is passed as FileWriter's append flag: true appends to the file,
                // and false overwrites it.
                FileWriter writer = new FileWriter(file, create);
                writer.write(text);
                writer.close();
                result = true;
            }
        }catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean copyDirectory(String src, String dst) {
        boolean result = false;

        if (!TextUtils.isEmpty(src) &&
            !TextUtils.isEmpty(dst)) {
            File dir = new File(src);

            if (dir.exists()) {
                File dirDes = new File(dst);
                // The result only shows whether the destination folder exists or could be made.
                // Failures inside nested copyDirectory or copyFile calls are not reported.
                result = true;

                if (!dirDes.exists())
                    result = dirDes.mkdirs();

                if (result) {
                    String[] files = dir.list();
                    for (int i = 0; files != null && i < files.length; ++i) {
                        String fileName = files[i];
                        File file = new File(src + File.separator + fileName);
                        if (file.isDirectory())
                            copyDirectory(src + File.separator + fileName, dst + File.separator + fileName);
                        else
                            copyFile(src + File.separator + fileName, dst + File.separator + fileName);
                    }
                }
            }
        }

        return result;
    }

    public static boolean copyFile(String src, String des) {
        boolean result = false;

        if (!TextUtils.isEmpty(src) && !TextUtils.isEmpty(des)) {
            File file = new File(src);
            if (file.exists()) {
                File fileNew = new File(des);
                result = true;

                if (!fileNew.exists()) {
                    try {
                        result = fileNew.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (result) {
                    try {
                        FileInputStream in = new FileInputStream(file);
                        // An existing destination is overwritten, since FileOutputStream truncates
                        // it.
                        FileOutputStream out = new FileOutputStream(fileNew);
                        byte[] buffer = new byte[1024];
                        int len = in.read(buffer);
                        while (len > 0) {
                            out.write(buffer, 0, len);
                            len = in.read(buffer);
                        }
                        in.close();
                        out.close();
                    } catch (Exception e) {
                        result = false;
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public static boolean unzipFile(String zipFile, String dstPath) {
        boolean result = true;

        try {
            ZipInputStream inputZip = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry zipEntry;
            String szName = "";

            // Entries are read one after another. For each file entry, read on the zip stream
            // returns that entry's bytes until it reaches -1 at the entry's end.
            while ((zipEntry = inputZip.getNextEntry()) != null ) {
                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(dstPath + File.separator + szName);
                    // Throws for an entry that would land outside dstPath, for example one named
                    // ../x. The outer catch then returns false, and entries already written stay
                    // on disk.
                    checkInsideDirectory(new File(dstPath + File.separator), folder);
                    folder.mkdirs();
                } else {
                    File file = new File(dstPath + File.separator + szName);
                    checkInsideDirectory(new File(dstPath + File.separator), file);
                    // Missing parents are made here because a file entry can arrive without its
                    // directory entry.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[4096];
                    // 读取（字节）字节到缓冲区
                    while ((len = inputZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            inputZip.close();//关闭输入流
        }  catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * Extracts into dstPath/rootDir and drops the archive's own top folder. The first directory
     * entry outside MACOSX paths sets rootName, and later names are split on it. For example, with
     * root entry pkg/, the entry pkg/img/a.png becomes img/a.png under rootDir.
     */
    public static boolean unzipFileWithRoot(String zipFile, String dstPath, String rootDir) {
        boolean result = true;

        try {
            ZipInputStream inputZip = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry zipEntry;
            String szName = "";
            String rootName = "";

            File rFolder = new File(dstPath + File.separator + rootDir);
            rFolder.mkdirs();

            while ((zipEntry = inputZip.getNextEntry()) != null ) {
                szName = zipEntry.getName();
                String[] vStr;
                // Skips any entry, folder or file, whose path contains "MACOSX".
                if(szName.contains("MACOSX")){
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    if(!TextUtils.isEmpty(rootName)) {
                        //获取部件的文件夹名
                        szName = szName.substring(0, szName.length() - 1);
                        // split treats rootName as a regular expression. vStr[1] is the text
                        // between its first match and any second match.
                        vStr = szName.split(rootName);
                        szName = vStr[1];
                        File folder = new File(rFolder + File.separator + szName);
                        checkInsideDirectory(rFolder, folder);
                        folder.mkdirs();
                    }else{
                        // The root folder entry is not created itself; rFolder stands in for it.
                        rootName = szName;
                    }
                } else {
                    vStr = szName.split(rootName);
                    szName = vStr[1];

                    File file = new File(rFolder + File.separator + szName);
                    checkInsideDirectory(rFolder, file);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[4096];
                    // 读取（字节）字节到缓冲区
                    while ((len = inputZip.read(buffer)) != -1) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            inputZip.close();//关闭输入流
        }  catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    private static void checkInsideDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Canonical paths resolve .. and symbolic links. Appending the separator keeps a sibling
        // such as /data/out2 from passing as inside /data/out. The base directory itself is
        // allowed.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry '" + target + "' is outside of target directory");
        }
    }

    public static byte[] readFileBytes(String filePath) {
        // A missing file, a directory or an unreadable file all give null.
        if (!fileExists(filePath)) {
            return null;
        }
        File file = new File(filePath);
        InputStream in = null;
        try {
            in = openFileInputStream(file);
            return readStreamToBytes(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // closeQuietly accepts the null that is left when opening failed.
            closeQuietly(in);
        }
    }

    public static FileInputStream openFileInputStream(final File file) throws IOException {
        // The checks run in this order so the message names the first problem found: missing, then
        // directory, then unreadable.
        if (!file.exists()) {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }
        if (file.isDirectory()) {
            throw new IOException("File '" + file + "' exists but is a directory");
        }
        if (!file.canRead()) {
            throw new IOException("File '" + file + "' cannot be read");
        }
        return new FileInputStream(file);
    }

    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public static byte[] readStreamToBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    public static int copyStream(final InputStream in, final OutputStream out) throws IOException {
        long count = copyStreamLong(in, out);
        // Streams larger than Integer.MAX_VALUE bytes are still copied in full; only the returned
        // count becomes -1.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyStreamLong(InputStream in, OutputStream out) throws IOException {
        return copyStreamWithBufferSize(in, out, 4096);
    }

    public static long copyStreamWithBufferSize(final InputStream in, final OutputStream out, final int bufferSize)
            throws IOException {
        final byte[] buffer = new byte[bufferSize];
        return copyStreamWithBuffer(in, out, buffer);
    }

    /**
     * Copies until the end of the stream and returns the byte total. Neither stream is closed or
     * flushed here, so the caller owns both.
     */
    public static long copyStreamWithBuffer(final InputStream in, final OutputStream out, final byte[] buffer)
            throws IOException {
        //定义当前读取长度
        int read;
        //定义保存长度
        long total = 0;
        while (-1 != (read = in.read(buffer))) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /**
     * 获取文件后缀
     */
    public static String getFileExtension(String filePath) {
        // A path with no dot gives lastIndexOf -1, so the whole path is returned. A dot in a
        // folder name also counts: a.b/c gives b/c, and x.tar.gz gives gz.
        return filePath.substring(filePath.lastIndexOf(".") + 1);
    }

}
