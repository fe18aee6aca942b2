/*
 * Shared base for photo workers. The constructor fixes the target File and its Uri from the
 * directory and file name. request asks for runtime permissions and calls the subclass's execute
 * with the caller's listener only once they are granted. Subclasses override initPermissions to
 * change which permissions are requested; request rebuilds the array on each call. The request
 * codes let result handlers tell which flow produced a result, and PROCESS_OK is the state
 * ResultData requires before it returns a Uri.
 */
package com.zy.mvvm.function.photo.worker;

import android.Manifest;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.utils.UriUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 基类
 */

public abstract class BaseWorker {

    public static final int REQUEST_CAMERA_FOR_THUMBNAIL = 100;             //请求照相机、返回缩略图
    public static final int REQUEST_CAMERA_FOR_ORIGINAL = 101;          //请求照相机、返回原图
    public static final int REQUEST_GALLERY_FOR_IMAGE = 102;                //请求相册
    public static final int REQUEST_GALLERY_FOR_CROP = 103;                 //请求相册、返回裁剪图

    public static final int PROCESS_OK = 200;

    protected Context context;
    protected String directory;                 // 相片储存目录路径
    protected String fileName;                // 相片名

    protected File file;                        //文件储存
    protected Uri uri;                          //文件Uri

    /**
     * Extras handed to the helper activity when launching. It stays empty unless a subclass adds
     * to it, as CameraWorker.withOutput does.
     */
    protected Map<String, Object> params;
    protected String[] permissions;

    public BaseWorker(Context context, String directory, String fileName) {
        this.context = context;
        this.directory = directory;
        this.fileName = fileName;
        file = new File(this.directory, this.fileName);
        // Computed once here. GalleryWorker later overwrites it with the picked image's Uri.
        uri = UriUtils.getFileUri(this.context, file);
        params = new HashMap<>();
    }

    protected void initPermissions() {
        permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    public void request(@NonNull PhotoFactory.OnResultListener listener) {
        // Must run before requestPermissions, because permissions is null until it is filled here.
        initPermissions();
        PermissionManager.requestPermissions(context, new PermissionManager.OnPermissionListener() {
            @Override
            public void onGranted() {
                execute(listener);
            }

            @Override
            public void onDenied() {

            }

            @Override
            public void onAlwaysDenied() {

            }
        }, new PermissionManager.Model("photo", "获取相片", "无法获取相片"), permissions);
    }

    protected abstract void execute(PhotoFactory.OnResultListener listener);

}
