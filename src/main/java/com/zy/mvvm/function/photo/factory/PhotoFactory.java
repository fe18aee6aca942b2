/*
 * Builds camera and gallery workers that all share one target directory and file name, creating
 * that directory up front when storage is available. The short constructor targets the DCIM folder
 * on external storage, with a PNG name built from the current time in milliseconds. That name is
 * fixed when the factory is constructed, so every worker made by one factory points at the same
 * file. Workers report back through OnResultListener: a ResultData on success, onNoResult for a
 * cancel or empty result, and onError with a message.
 */
package com.zy.mvvm.function.photo.factory;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.zy.mvvm.function.photo.result.ResultData;
import com.galvevio.course.service.storage.file.FileUtil;
import com.zy.mvvm.function.photo.worker.CameraWorker;
import com.zy.mvvm.function.photo.worker.GalleryWorker;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;

/**
 * 照片 工厂
 */
public class PhotoFactory {

    private String saveDir;                 // 自定义相片储存目录路径
    private String fileName;                // 自定义相片名

    private Context context;

    public PhotoFactory(Context context) {
        this(context,
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator,
                "original_" + System.currentTimeMillis() + ".png");
    }

    public PhotoFactory(Context context, String saveDir, String fileName) {
        this.context = context;
        this.saveDir = saveDir;
        this.fileName = fileName;
        // 检查 SD 卡是否可用
        if (!FileUtil.isStorageAvailable()) {
            // When storage is unavailable the only reaction is this toast, and the directory is
            // not created. The factory still hands out workers, whose target file then sits in a
            // directory that may not exist.
            ToastUtil.Temp.make(this.context, "SD卡读取失败", Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(this.saveDir);
            if (!file.exists()) {
                // mkdirs also creates any missing parent folders of saveDir.
                file.mkdirs();
            }
        }
    }

    public CameraWorker createCameraWorker() {
        return new CameraWorker(context, saveDir, fileName);
    }

    public GalleryWorker createGalleryWorker() {
        return new GalleryWorker(context, saveDir, fileName);
    }


    /**
     * 结果接口
     */
    public interface OnResultListener {

        /**
         * 返回结果
         *
         * @param data
         */
        void onResult(ResultData data);

        /**
         * 无结果返回
         */
        void onNoResult();

        /**
         * 操作失败异常错误
         *
         * @param error
         */
        void onError(String error);
    }
}
