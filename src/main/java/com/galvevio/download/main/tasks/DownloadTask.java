/*
 * Downloads one URL into a file using resumable HTTP range requests, writing from the stored byte
 * offset and reporting through the status codes that BaseTask's handler dispatches. run() executes
 * the request synchronously and blocks its thread, so the client must be set first and the caller
 * should keep it off the main thread. start() only marks the task waiting. pause() and cancel()
 * change the shared status, which the read loop checks after every read, so another thread can
 * stop a transfer within one buffer.
 */
package com.galvevio.download.main.tasks;

import android.text.TextUtils;
import android.util.Log;

import com.galvevio.download.db.DaoManager;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.util.FileUtils;
import com.galvevio.download.util.IOUtil;
import com.galvevio.download.util.MediaTypeFormat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask extends BaseTask {
    protected TaskEntity taskEntity;
    private final float ratio = 1f;
    private int chunkCount;

    public DownloadTask(TaskEntity taskEntity) {
        super(taskEntity);
        this.taskEntity = taskEntity;
        // By default there are about 3000 progress notifications over the file's size; see
        // saveInterval in run.
        chunkCount = 3000;
    }

    @Override
    public void run() {
        InputStream bis = null;
        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            // A task whose known size has already been reached finishes at once, without any
            // network request.
            if (taskEntity.getTotalSize() > 0 && taskEntity.getCompletedSize() >= taskEntity.getTotalSize()) {
                taskEntity.setTaskStatus(8);
                handler.sendEmptyMessage(8);
                DaoManager.getInstance().deleteIfExists(taskEntity);
                return;
            }
            if (!TextUtils.isEmpty(taskEntity.getFileName())) {
                taskEntity.setFileName(taskEntity.getFileName());
            } else {
                // With no file name, one is derived from the URL; with no path, the root download
                // directory is used.
                taskEntity.setFileName(FileUtils.getFileNameFromUrl(taskEntity.getUrl()));
            }
            if (!TextUtils.isEmpty(taskEntity.getFilePath())) {
                taskEntity.setFilePath(taskEntity.getFilePath());
            } else {
                taskEntity.setFilePath(FileUtils.getRootDirectory());
            }
            File file = new File(taskEntity.getFilePath(), taskEntity.getFileName());
            // A name that resolves outside filePath, such as one containing "../", is rejected
            // with code 7 before any file is opened.
            if (!isInsideDirectory(new File(taskEntity.getFilePath()), file)) {
                updateStatus(7);
                return;
            }
            // Mode "rwd" creates the file if it is missing and writes content synchronously to
            // storage. A path that cannot be opened raises FileNotFoundException, which is
            // reported as code 7.
            raf = new RandomAccessFile(file, "rwd");
            //1.链接网络
            taskEntity.setTaskStatus(2);
            handler.sendEmptyMessage(2);
            // The resume point is completedSize. An empty file restarts from 0, so a fresh or
            // emptied file is downloaded whole.
            long offset = taskEntity.getCompletedSize();
            if (raf.length() == 0) {
                offset = 0;
            }
            if (DaoManager.getInstance().findByTaskId(taskEntity.getTaskId()) != null) {
                DaoManager.getInstance().deleteIfExists(taskEntity);
            }
            Request request = null;
            try {
                request = new Request.Builder()
                        .url(taskEntity.getUrl())
                        .header("RANGE", "bytes=" + offset + "-")
                        .build();
            } catch (IllegalArgumentException e) {
                taskEntity.setTaskStatus(6);
                handler.sendEmptyMessage(6);
                Log.d("DownloadTask", e.getMessage());
                return;
            }
            // Seeking to the resume point makes the received bytes land after the part already
            // saved.
            raf.seek(offset);
            //开始下载
            Call call = client.newCall(request);
            // This is a blocking call. A connect or timeout failure lands in the catch blocks
            // below as code 6.
            Response response = call.execute();
            ResponseBody body;
            // Any 2xx response, including 206 Partial Content, counts as success. Other statuses
            // give code 6, while a null body returns with no message at all.
            if (response.isSuccessful()) {
                body = response.body();
                if (body != null) {
                    // contentLength is -1 when the server sends no length. totalSize then stays
                    // non-positive, and the end-of-stream branch below finishes the task.
                    long count = body.contentLength();
                    if (DaoManager.getInstance().findByTaskId(taskEntity.getTaskId()) == null) {
                        long id = DaoManager.getInstance().insert(taskEntity);
                        taskEntity.setId(id);
                    }
                    if (taskEntity.getTotalSize() <= 0) {
                        taskEntity.setTotalSize(count);
                    }
                    taskEntity.setTaskStatus(3);
                    taskEntity.setFileType(MediaTypeFormat.getFileType(response.body().contentType()));
                } else {
                    return;
                }
            } else {
                updateStatus(6);
                return;
            }
            // Bytes between progress messages, found by integer division and then converted. For
            // example, 6,000,000 bytes over 3000 chunks gives 2000, so nearly every 2048-byte read
            // reports; 1,000,000 bytes over 10 chunks gives 100,000. A non-positive total makes
            // every read report.
            double saveInterval = (taskEntity.getTotalSize() / chunkCount);
            is = body.byteStream();
            bis = new BufferedInputStream(is);
            int len;
            byte[] buffer = new byte[2048];
            int temp = 0;
            // The status is checked after each read. When pause (5) or cancel (4) has been set
            // from another thread, the buffer just read is dropped: it is neither written nor
            // counted.
            while ((len = bis.read(buffer)) > 0 && taskEntity.getTaskStatus() != 4 && taskEntity.getTaskStatus() != 5) {
                raf.write(buffer, 0, len);
                offset += len;
                temp += len;
                taskEntity.setCompletedSize(offset);
                // temp counts the bytes since the last progress message and is reset after each
                // one.
                if (temp >= saveInterval) {
                    DaoManager.getInstance().deleteIfExists(taskEntity);
                    handler.sendEmptyMessage(3);
                    temp = 0;
                }
                // Reaching the known total sends a final progress message and then completion. The
                // loop itself keeps reading until the stream ends.
                if (offset == taskEntity.getTotalSize()) {
                    handler.sendEmptyMessage(3);
                    taskEntity.setTaskStatus(8);
                    handler.sendEmptyMessage(8);
                    DaoManager.getInstance().deleteIfExists(taskEntity);
                }
            }
            // Without a known total, reaching the end of the stream completes the download.
            if (len <= 0 && taskEntity.getTotalSize() <= 0
                    && taskEntity.getTaskStatus() != 4 && taskEntity.getTaskStatus() != 5) {
                taskEntity.setTotalSize(offset);
                handler.sendEmptyMessage(3);
                taskEntity.setTaskStatus(8);
                handler.sendEmptyMessage(8);
                DaoManager.getInstance().deleteIfExists(taskEntity);
            }

        } catch (FileNotFoundException e) {
            updateStatus(7);
        } catch (SocketTimeoutException | ConnectException et) {
            updateStatus(6);
        } catch (IOException ei) {
            ei.printStackTrace();
            updateStatus(6);
        } finally {
            // Closes the body stream and the file on every exit path, including the early returns
            // inside the try.
            IOUtil.closeAll(bis, is, raf);
        }
    }

    /**
     * Appending the separator stops a sibling with a shared prefix from passing: for dir /data/dl,
     * /data/dl2/x fails while /data/dl/x passes. Canonical paths resolve "..". Their IOException
     * reaches run's catch as code 6.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Sets the status without notifying listeners; updateStatus also posts the status as a message
     * code.
     */
    public void setStatus(int status) {
        taskEntity.setTaskStatus(status);
    }

    @Override
    public TaskEntity getEntity() {
        return taskEntity;
    }

    public void updateStatus(int status) {
        taskEntity.setTaskStatus(status);
        handler.sendEmptyMessage(status);
    }

    @Override
    public void pause() {
        // The status is set before the message is posted, so the handler's isPaused check sees it.
        // run's loop exits at its next read.
        taskEntity.setTaskStatus(5);
        DaoManager.getInstance().deleteIfExists(taskEntity);
        handler.sendEmptyMessage(5);
    }

    @Override
    public void start() {
        // Only marks the task waiting and notifies listeners; the transfer itself happens when
        // run() is called.
        taskEntity.setTaskStatus(1);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void cancel() {
        // Status 4 ends run's read loop at its next read. The entity is saved through saveTask
        // before listeners hear of the cancel.
        taskEntity.setTaskStatus(4);
        DaoManager.getInstance().saveTask(taskEntity);
        handler.sendEmptyMessage(4);
    }

    @Override
    protected void prepare() {

    }

    @Override
    public boolean equals(Object obj) {
        // Equality delegates to TaskEntity.equals instead of BaseTask's id comparison.
        return obj instanceof DownloadTask
                && ((DownloadTask) obj).getEntity().equals(taskEntity);
    }

    /**
     * run reads this once to compute saveInterval, so it must be set before run to take effect.
     */
    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }
}
