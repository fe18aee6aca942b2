/*
 * Shows a loading dialog for a material PDF and downloads the file into an app cache folder,
 * naming it with an MD5 of its URL. It reports start, success and failure through
 * OnDownLoadResultCallBack. startDownload builds the temp and final paths and reports a cached
 * file at once. Otherwise it may ask the user first, then passes the job to DownloadManager with
 * the shared downloadCallback. Those callbacks are reposted to mainHandler, which updates the
 * progress bar and text; on success the temp file is renamed to the final path. Dismissing the
 * dialog clears both callback fields.
 */
package com.zy.course.module.material.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.SecureUtil;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.utils.MemoryUtil;
import com.galvevio.course.utils.NetUtil;
import com.zy.course.R;
import com.zy.course.module.download.DownloadManager;
import com.zy.course.ui.dialog.BaseActionBarDialog;
import com.zy.course.ui.widget.common.CommonActionBar;

import java.io.File;

public class PdfDownLoadLoadingDialog extends BaseActionBarDialog {
    private String url;
    private String fileName;
    /**
     * Size as the caller gives it; setupLayout multiplies it by MemoryUtil.BYTES_PER_KB before
     * formatting.
     */
    private int fileSize;
    private TextView progressText;
    private View progressBar;
    /**
     * Both paths are set in startDownload and read later by downloadCallback, so startDownload
     * must run before any download result arrives.
     */
    private String downloadPath;
    private String tempPath;

    /**
     * Result callbacks and view changes are posted here, so they run on the main thread whatever
     * thread DownloadManager calls from.
     */
    Handler mainHandler =new Handler(Looper.getMainLooper());
    private OnDownLoadResultCallBack callback;
    DownloadManager.DownloadCallback downloadCallback = new DownloadManager.DownloadCallback() {
        @Override
        public void onStart(String tempPath, long currentSize) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback!=null){
                        callback.onStartDownload();
                    }
                }
            });
        }

        @Override
        public void onProgress(String path, long currentSize, long totalSize) {
            // ratio is the downloaded fraction. For example, currentSize=50 and totalSize=200 give
            // 0.25, so the bar is a quarter of 246dp wide and the text shows "加载中25%".
            float ratio=(currentSize*1.0f/totalSize)*1.0f;
            // The width is computed on the calling thread and applied to the view only on the main
            // thread.
            int w=(int) (ScreenUtil.dpToPx(getContext(),246.0f)*ratio);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) progressBar.getLayoutParams();
                    layoutParams.width = w;
                    progressBar.setLayoutParams(layoutParams);
                    progressText.setText(String.format("加载中%d%s",(int)(100*ratio),"%"));
                }
            });
        }

        @Override
        public void onSuccess(String tempFilePath, long currentSize, long totalSize) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback!=null){
                        // If the rename fails, the dialog closes and both files are deleted
                        // without calling onError. When callback is null, as after dismiss,
                        // nothing is renamed or deleted.
                        if(FileUtils.renameFile(tempFilePath,downloadPath)){
                            callback.onSuccess(downloadPath);
                        }else {
                            dismiss();
                            FileUtils.deleteFile(tempFilePath);
                            FileUtil.deleteFile(downloadPath);
                        }

                    }
                }
            });

        }

        @Override
        public void onFailed() {
            // The files are deleted on the calling thread before the error is posted to the main
            // thread.
            FileUtils.deleteFile(tempPath);
            FileUtil.deleteFile(downloadPath);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback!=null){
                        callback.onError();
                    }
                }
            });
        }
    };

    public PdfDownLoadLoadingDialog(@NonNull Context context, String fileName, int fileSize, String url) {
        super(context);
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.url = url;
        setupLayout();
        // A dim amount of 0 leaves the content behind the dialog undarkened.
        this.getWindow().setDimAmount(0f);
    }
    @Override
    protected MainActionBar createActionBar() {
        // The title is the file name up to its first dot; for example, "week1.notes.pdf" gives
        // "week1".
        CommonActionBar actionBar=new CommonActionBar(getContext(),fileName.split("\\.")[0]);
        actionBar.setOnClickBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return actionBar;
    }
    @Override
    protected void setupLayout() {
        super.setupLayout();
        TextView fileNameView =findViewById(R.id.file_name);
        TextView fileSizeView =findViewById(R.id.file_size);
        fileNameView.setText(fileName);
        progressBar =findViewById(R.id.progress_bar) ;
        progressText = findViewById(R.id.progress_text);
        fileSizeView.setText(MemoryUtil.formatSizeWithPattern(fileSize * MemoryUtil.BYTES_PER_KB, "0.0"));
    }
    public void startDownload(OnDownLoadResultCallBack callback){
        final String savePath = FileUtil.Path.Internal.rootPath+"cache/material_pdf"+ File.separator;
        // The temp and final names share the MD5 of the URL, so a given URL always maps to the
        // same cache file, which is what the exists check below relies on.
        final String tempName = SecureUtil.md5(url.getBytes())+".temp";
        final String pdfName = SecureUtil.md5(url.getBytes())+".pdf";
        downloadPath = savePath + pdfName;
        tempPath = savePath + tempName;

        if(FileUtil.fileExists(downloadPath)){
            // A cached file is reported without storing the callback or showing progress, and
            // onStartDownload is not called on this path.
            if(callback!=null) callback.onSuccess(downloadPath);
            return;
        }
        // Ask before downloading on a mobile network unless the user already agreed
        if(NetUtil.getNetworkType(context)!=2 && !StorageService.getInstance(context).getAppPreferences().isAllowOnlineOpenPdf()){
            ContentWithTitleConfirmDialog contentWithTitleConfirmDialog = new ContentWithTitleConfirmDialog(context);
            contentWithTitleConfirmDialog.setTitle("温馨提示");

            contentWithTitleConfirmDialog.setContent("你正在使用移动网络,是否在线浏览?");
            contentWithTitleConfirmDialog.setCancelText("否");
            contentWithTitleConfirmDialog.setConfirmText("是");
            contentWithTitleConfirmDialog.setConfirmClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            contentWithTitleConfirmDialog.dismiss();
                            // Saving the consent lets later calls skip this prompt.
                            StorageService.getInstance(context).getAppPreferences().setAllowOnlineOpenPdf(true);
                            downloadFile(savePath,tempName,pdfName,callback);

                        }
                    }
            );
            contentWithTitleConfirmDialog.setCancelClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Declining only closes the prompt; no callback method is called, so
                            // the caller is not told the download was refused.
                            contentWithTitleConfirmDialog.dismiss();
                        }
                    }
            );
            contentWithTitleConfirmDialog.show();
        }else{
            downloadFile(savePath,tempName,downloadPath,callback);

        }

    }
    @Override
    public void dismiss(){
        super.dismiss();
        // Once callback is null, any result still posted by downloadCallback finds it empty and
        // does not reach the caller.
        this.callback=null;
        this.downloadCallback=null;
    }


    private void downloadFile(String savePath, String tempName, String pdfName,OnDownLoadResultCallBack callback) {
        // The callback is stored here rather than in startDownload, so it is only kept for
        // downloads that actually start.
        this.callback=callback;
        DownloadManager.getInstance().downloadToFile(fileName,url,savePath,tempName,downloadCallback);
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.layout_pdf_loading;
    }

    /**
     * All three methods are called on the main thread when they come from downloadCallback, and
     * onSuccess is also called directly by startDownload for a cached file.
     */
    public interface OnDownLoadResultCallBack{

        void onStartDownload();
        void onSuccess(String filePath);
        void onError();
    }
}
