/*
 * Captures this process's logcat output into one file and uploads it to object storage, but only
 * while the configured API host equals one fixed value. startLogging starts a LogDumper thread,
 * which clears old files in logDir, runs a logcat command and copies non-empty lines into a
 * freshly named file. stopAndUpload stops that thread, waits for it to end, and then uploadLog
 * posts the upload to a handler. The dumper writes the shared file name and path, and the upload
 * reads them. Each stage is reported as a statistics event.
 */
package com.zy.mvvm.function.logcat;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.ThreadPoolManager;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.mvvm.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatHelper {
    private static volatile LogcatHelper instance = null;
    /**
     * Static and set by initLogDir, which must run before a dumper starts, since the dumper lists
     * and writes into this directory.
     */
    private static String logDir;

    private LogcatHelper() {
    }

    /**
     * Uses external app storage when it is mounted, otherwise an applog folder under internal
     * files. If mkdirs fails the path is still kept, and the later file open fails inside the
     * dumper.
     */
    public void initLogDir(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logDir = StorageUtil.getStoragePath(context, "applog");
        } else {
            logDir = context.getFilesDir().getAbsolutePath() + "/applog/";
        }
        File logDirFile = new File(logDir);
        if (!logDirFile.exists()) {
            if (!logDirFile.mkdirs()) {
                return;
            }
        }
    }

    public static LogcatHelper getInstance() {
        if (instance == null) {
            instance = new LogcatHelper();
        }
        return instance;
    }

    /**
     * Non-null while a capture thread exists. stopAndUpload clears it, so a later startLogging
     * creates a fresh thread.
     */
    private LogDumper dumper = null;
    private int pid;
    private String defaultCommand = "logcat -b main &";
    private String runningCommand = null;
    /**
     * Set when the dumper opens its file. The upload uses it to name the remote folder and uses
     * logFilePath to find the local file.
     */
    private String currentLogName;
    private String logFilePath;

    public interface LogUpdateCallback {
        void onSuccess();

        void onError();
    }

    /**
     * 开启Log收集
     */
    public void startLogging() {
        String apiHost = ConstDef.apiHost;
        if (!apiHost.equals("https://api.example")) {
            return;
        }
        // Keeps at most one dumper per start/stop cycle.
        if (dumper == null) {
            pid = android.os.Process.myPid();
            dumper = new LogDumper(pid);
            dumper.start();
        }
    }

    /**
     * 关闭Log收集，并上传当次Log
     */
    public void stopAndUpload(final String from, final LogUpdateCallback callback) {
        String apiHost = ConstDef.apiHost;
        if (!apiHost.equals("https://api.example")) {
            return;
        }
        // Stopping clears the dumper's flag and ends its logcat process. The upload is posted
        // once the thread has ended.
        if (dumper != null) {
            // A local reference is kept because the field is cleared before the waiting thread
            // runs.
            final LogDumper stopped = dumper;
            dumper.stopDumping();
            dumper = null;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waiting lets the dumper close its writer before the file is read for
                        // upload. On interrupt the flag is restored and the upload still proceeds.
                        stopped.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    uploadLog(from, callback);
                }
            }).start();
        }
    }

    /**
     * The name embeds the current time, so each dumper writes a new file.
     */
    private synchronized String refreshLogName() {
        currentLogName = buildLogFileName();
        return currentLogName;
    }

    /**
     * LogDumper相当于一个线程
     */
    private class LogDumper extends Thread {
        /**
         * Volatile so stopDumping, called on another thread, sees the process and can destroy it,
         * which ends the blocking read.
         */
        private volatile Process process;//需要执行Shell命令，所以会开启一个新的进程
        private BufferedReader reader = null;
        private boolean running = true;
        private FileOutputStream fileStream = null;

        public LogDumper(int pid) {
            // Stores the command in the outer class's runningCommand, which run executes.
            runningCommand = "logcat -b main | grep" + pid + " & ";
        }

        public void stopDumping() {
            running = false;
            Process p = process;
            if (p != null) {
                p.destroy();
            }
        }

        @Override
        public void run() {

            BufferedWriter bufferWriter = null;
            try {//删除旧文件
                // Deletes every plain file in logDir first, so only the newest capture remains.
                // Subdirectories are left alone.
                File[] oldLog = new File(logDir).listFiles();
                if (oldLog != null) {
                    for (int i = 0; i < oldLog.length; i++) {
                        if (oldLog[i].isFile()) {
                            oldLog[i].delete();
                        }
                    }
                }
                process = Runtime.getRuntime().exec(runningCommand);//调用系统命令
                // The file is named only after the process starts. Publishing logFilePath here
                // lets uploadLog find it.
                File logFile = new File(logDir, refreshLogName());
                logFilePath = logFile.getAbsolutePath();
                fileStream = new FileOutputStream(logFile);//建立一个输出流对象
                OutputStreamWriter writer = new OutputStreamWriter(fileStream, "UTF-8");
                bufferWriter = new BufferedWriter(writer);
                String line = null;
                reader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()), 4096);
                int isStarted = -1;
                // running is checked again after the blocking read, so a line that arrives after
                // stopDumping is not written.
                while (running && (line = reader.readLine()) != null && running) {
                    // Reports status 0 once, on the first line read, to confirm that logcat
                    // produced output.
                    if (isStarted == -1) {
                        recordLogEvent(0, "start run logcat", 0, currentLogName);
                        isStarted = 0;
                    }
                    if (line.length() == 0) {
                        continue;
                    }

                    bufferWriter.write(line);
                    bufferWriter.newLine();
                }
                // Status -1 records why the loop ended: a stop request, or end of stream when line
                // is null.
                recordLogEvent(-1, "mRunning = " + running + ", line = " + line, 0, currentLogName);

            } catch (Throwable t) {
                t.printStackTrace();
                // Any failure, such as a null logDir or an exec error, is reported with its stack
                // trace.
                recordLogEvent(-1, Log.getStackTraceString(t), 0, currentLogName);
            } finally {
                // Runs on every exit path. The process is destroyed here too for the case where
                // the stream ended without a stop request.
                if (process != null) {
                    process.destroy();//清楚内存防止内存泄漏
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Closing the buffered writer flushes pending lines and closes the underlying file
                // stream as well.
                if (bufferWriter != null) {
                    try {
                        bufferWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileStream != null) {
                    try {
                        fileStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fileStream = null;
                }
            }
        }

    }

    /**
     * Runs on the handler's thread after the dumper has ended.
     */
    private void uploadLog(final String from, final LogUpdateCallback callback) {
        ThreadPoolManager.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                String apiHost = ConstDef.apiHost;
                // Reports upload status 0 when no file was ever opened or the host no longer
                // matches.
                if (TextUtils.isEmpty(logFilePath) || !apiHost.equals("https://api.example")) {
                    if (callback != null) {
                        callback.onError();
                    }
                    recordLogEvent(1, from, 0, currentLogName);
                } else {
                    String folerName = "applog" + File.separator + currentLogName;
                    // The remote object is named by the current millisecond time inside
                    // applog/<log name>. A null return counts as success and deletes the local
                    // file, while any other return counts as failure and keeps it.
                    if (OSSManager.getInstance().uploadFileInFolder(String.valueOf(System.currentTimeMillis()), folerName, logFilePath, null) == null) {
                        FileUtils.deleteFile(logFilePath);
                        if (callback != null) {
                            callback.onSuccess();
                            recordLogEvent(1, from, 1, currentLogName);
                        }
                    } else if (callback != null) {
                        callback.onError();
                        recordLogEvent(1, from, -1, currentLogName);
                    }
                }
            }
        });
    }

    public String buildLogFileName() {
        // Gives the user id, an underscore, the local time to the second, and .log. For example,
        // user id 42 yields "42_" then the formatted time then ".log".
        String logName = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        return PersonManager.getInstance().getUserId() + "_" + logName + ".log";
    }

    /**
     * Fills one logsys event and records it. In this file, status 0 means capture started, -1
     * means it ended or failed, and 1 means an upload attempt. upStatus 0, 1 and -1 mean not
     * attempted, succeeded and failed.
     */
    public void recordLogEvent(final int status, final String reason, final int upStatus, final String logPath) {
        SszStatisticsManager.Event().build(new Builder<EventObject.appcommon.log.logsys>() {
            @Override
            public EventObject.appcommon.log.logsys build(EventObject.appcommon.log.logsys event) {
                EventObject.appcommon.log.logsys logsys = (EventObject.appcommon.log.logsys) event;
                logsys.logPath = logPath;
                logsys.status = status;
                logsys.reason = reason;
                logsys.upStatus = upStatus;
                return logsys;
            }
        }).record();
    }
}
