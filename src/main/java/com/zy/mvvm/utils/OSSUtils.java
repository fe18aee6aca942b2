/*
 * Builds object-storage paths of the form prefix/android_<name>.<suffix>. The name comes from the
 * current user id and the current time in milliseconds.
 */
package com.zy.mvvm.utils;

import com.galvevio.common.utils.FileUtils;
import com.galvevio.course.manage.PersonManager;

public class OSSUtils {

    public static String buildOssPathForFile(String prefix, String filePath) {
        // The suffix is whatever FileUtils reports as the file's extension.
        String suffix = FileUtils.getFileExtension(filePath);
        return buildUniqueOssPath(prefix, suffix);
    }

    /**
     * 根据文件前缀名(包括模块和分类)已经文件后缀名创建唯一的OSS PATH
     *
     * @param prefix 文件前缀名(包括模块和分类)
     * @param suffix 文件后缀名
     */
    public static String buildUniqueOssPath(String prefix, String suffix) {
        // Example: user id 42 at 1000 ms, with prefix "img" and suffix "png", gives
        // "img/android_42_1000.png".
        String filename = PersonManager.getInstance().getUserId() + "_" + System.currentTimeMillis();

        return buildOssPath(prefix, filename, suffix);
    }

    public static String buildOssPath(String prefix, String filename, String suffix) {
        return String.format("%s/android_%s.%s", prefix, filename, suffix);
    }

    public interface OSS_MODULE {
    }
}
