/*
 * Records microphone audio to a PCM file and turns it into a WAV file. Callers run init or
 * initRecorder, set the WAV path and listener, then call startRecord, which starts a pool-thread
 * loop that copies AudioRecord buffers to a new PCM file while status stays START. stopRecord ends
 * that loop by changing status, posts PcmToWav.convert (which deletes the PCM afterwards) and
 * releases the recorder, so the next recording needs init again. WavHeader writes the 44-byte
 * little-endian RIFF header that convert places before the raw samples.
 */
package com.galvevio.course.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galvevio.common.pool.ThreadPoolManager;
import com.galvevio.course.service.storage.file.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音工具<br>
 * 使用init初始化后<br>
 * 使用startRecord2开始录音<br>
 * 使用stopRecord停止录音<br>
 */
public class AudioRecorder {

    /**
     * Every callback has an empty body, so callers override only what they need. startRecord runs
     * on the caller's thread, onRecording and finishRecord on the recording pool thread, and the
     * two conversion callbacks on the main thread.
     */
    public static class RecordStreamListener {
        public void startRecord() { }
        public void onRecording(byte[] buffer, int offset, int length) { }
        public void finishRecord() { };
        public void makePcmToWavFailed(Throwable e) { };
        public void makePcmToWavSuccess() { };
    }

    public static class PcmToWav {
        /**
         * PCM文件转换为WAV文件
         * @param deleteOrigin 转换完删除原文件
         */
        public static void convert(String pcmFilePath, String wavFilePath, boolean deleteOrigin) {

            // Each failure throws a RuntimeException; past this existence check, the PCM file is
            // deleted before throwing when deleteOrigin is set.
            File pcmFile = new File(pcmFilePath);

            if (!pcmFile.exists()) {
                throw new RuntimeException("makePCMFileToWAVFile fail: create file exception");
            }

            int totalAudioLen = (int) pcmFile.length();
            // The RIFF size counts everything after its first 8 bytes, so a 32000-byte PCM gives
            // 32000 + 36 = 32036.
            int totalDataLen = totalAudioLen + 44 - 8;

            // The format fields are fixed to mono, 16 kHz, 16-bit PCM, so the data must have been
            // recorded with those settings, as init() uses.
            WavHeader header = new WavHeader();
            header.chunkSize = totalDataLen;
            header.subchunk1Size = 16;
            header.bitsPerSample = 16;
            header.numChannels = 1;
            header.audioFormat = 1;
            header.sampleRate = 16000;

            // For example, 1 * 16 / 8 = 2 bytes per frame, and 2 * 16000 = 32000 bytes per second.
            header.blockAlign = (short) (header.numChannels * header.bitsPerSample / 8);
            header.byteRate = header.blockAlign * header.sampleRate;
            header.dataSize = totalAudioLen;

            byte[] headerBytes = null;
            try {
                headerBytes = header.toBytes();
            } catch (Exception e) {
                if (deleteOrigin) pcmFile.delete();
                throw new RuntimeException("makePCMFileToWAVFile fail: getHeader exception", e);
            }

            // The header must be exactly 44 bytes for the samples to start where WAV readers
            // expect them.
            if (headerBytes.length != 44) {
                if (deleteOrigin) pcmFile.delete();
                throw new RuntimeException("makePCMFileToWAVFile fail: Header length != 44");
            }

            File wavFile = new File(wavFilePath);
            if (wavFile.exists()) {
                wavFile.delete();
            }

            byte[] buffer = new byte[4096];
            try {
                OutputStream os = new BufferedOutputStream(new FileOutputStream(wavFilePath));
                os.write(headerBytes, 0, headerBytes.length);
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(pcmFile));
                int readLen = bis.read(buffer);
                while (readLen != -1) {
                    os.write(buffer, 0, readLen);
                    readLen = bis.read(buffer);
                }
                bis.close();
                os.close();
            } catch (Exception e) {
                if (deleteOrigin) pcmFile.delete();
                throw new RuntimeException("makePCMFileToWAVFile fail: write file exception", e);
            }
            if (deleteOrigin) {
                pcmFile.delete();
            }

            String date = new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date());
            Log.i("PcmToWav", "makePCMFileToWAVFile  success!" + date );
        }
    }

    /**
     * Fields are listed in file order. toBytes writes four 4-byte ids, five ints and four shorts:
     * 4*4 + 5*4 + 4*2 = 44 bytes.
     */
    public static class WavHeader {
        public final char[] riffId = {'R', 'I', 'F', 'F'};
        public int chunkSize;//包含文件头在内的文件总长度
        public char[] waveId = {'W', 'A', 'V', 'E'};
        public char[] fmtId = {'f', 'm', 't', ' '};
        public int subchunk1Size;//存储音频属性,其后得长度
        public short audioFormat;//格式种类 PCM→1,其他表示压缩算法
        public short numChannels;//通道数 单声道(Mone)=1，双声道(Stereo)=2
        public int sampleRate;//采样率 8k,16k
        public int byteRate;//音频数据传送速率 = sampleRate * numChannels * bitsPerSample / 8
        public short blockAlign;//每次采样的数据字节数 = numChannels * bitsPerSample / 8
        public short bitsPerSample;//每个采样点的存储位数 4,8,16...
        public char[] dataId = {'d', 'a', 't', 'a'};// 'data'，表示真正的PCM音频数据
        public int dataSize;// 音频数据大小


        /**
         * 把wav头文件写入一个流，以byte[]返回
         *
         * @return wav header in byte[]
         * @throws IOException 写入过程中可能IO异常
         */
        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream header = new ByteArrayOutputStream();

            writeChars(header, riffId);//riffid
            writeInt(header, chunkSize);//chunkSize

            writeChars(header, waveId);
            writeChars(header, fmtId);
            writeInt(header, subchunk1Size);
            writeShort(header, audioFormat);
            writeShort(header, numChannels);
            writeInt(header, sampleRate);
            writeInt(header, byteRate);

            writeShort(header, blockAlign);
            writeShort(header, bitsPerSample);
            writeChars(header, dataId);
            writeInt(header, dataSize);

            header.flush();
            byte[] result = header.toByteArray();
            header.close();
            return result;
        }

        /**
         * 写字母（fmtId、riffId、dataId、waveId）
         *
         * @param stream 流
         * @param ids    字母列表
         */
        private void writeChars(ByteArrayOutputStream stream, char[] ids) {
            /*
             * fmt、data、riff等之类的标记符
             */
            for (int i = 0; i < ids.length; i++) {
                // ByteArrayOutputStream.write keeps only the low 8 bits of each char, which is
                // enough for these ASCII ids.
                stream.write(ids[i]);
            }
        }

        /**
         * 写"整形"数据 共4byte
         *
         * @param stream
         * @param val
         * @throws IOException
         */
        private void writeInt(ByteArrayOutputStream stream, int val) throws IOException {
            /*
             * 写int值，[00, 00, 00, 16] => [16, 00, 00, 00]
             * int为4个byte，按byte写入
             */
            byte[] dout = new byte[4];
            // Bytes go lowest first. Shifting left and then arithmetic right by 24 isolates one
            // byte each, so 16000 (0x3E80) becomes 0x80, 0x3E, 0x00, 0x00.
            dout[3] = (byte) (val >> 24);
            dout[2] = (byte) ((val << 8) >> 24);
            dout[1] = (byte) ((val << 16) >> 24);
            dout[0] = (byte) ((val << 24) >> 24);
            stream.write(dout);
        }

        /**
         * 写"短整形"数据 共2byte
         *
         * @param stream
         * @param val
         * @throws IOException
         */
        private void writeShort(ByteArrayOutputStream stream, int val) throws IOException {
            /*
             * short为2个byte，按byte写入
             */
            byte[] dout = new byte[2];
            // Same little-endian scheme over the low 16 bits, so 16 becomes 0x10, 0x00.
            dout[1] = (byte) ((val << 16) >> 24);
            dout[0] = (byte) ((val << 24) >> 24);
            stream.write(dout);
        }
    }

    private static final String TAG = "AudioRecorder";

    /**
     * Set by initRecorder to AudioRecord's minimum buffer size; recordToFile reads and writes this
     * many bytes per pass.
     */
    private int bufferSize = 0;
    private AudioRecord audioRecord;
    /**
     * Must be set before stopRecord; a null path makes the conversion throw, which is reported
     * through makePcmToWavFailed.
     */
    private String wavPath;
    /**
     * Chosen anew by each startRecord and read later by the conversion task.
     */
    private String pcmPath;
    /**
     * initRecorder sets READY, startRecord sets START, stopRecord sets STOP, and release sets
     * NO_READY.
     */
    private Status status = Status.STATUS_NO_READY;
    private RecordStreamListener listener;

    /**
     * 录音对象的状态
     */
    public enum Status {
        //未开始
        STATUS_NO_READY,
        //预备
        STATUS_READY,
        //录音
        STATUS_START,
        //暂停
        STATUS_PAUSE,
        //停止
        STATUS_STOP
    }

    /**
     * Uses the microphone at 16 kHz, mono, 16-bit PCM, the same format PcmToWav writes into its
     * header.
     */
    public void init() {
        initRecorder(MediaRecorder.AudioSource.MIC,
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * Needs READY status and a live AudioRecord, so after stopRecord or release, init must run
     * again.
     */
    public void startRecord() {
        /*
         * 判断录音对象是否为初始化或者为空
         */
        if (status == Status.STATUS_NO_READY || audioRecord == null) {
            throw new IllegalStateException("录音尚未初始化,请检查是否禁止了录音权限~");
        }

        if (status == Status.STATUS_START) {
            throw new IllegalStateException("正在录音");
        }

        Log.d(TAG, "===startRecord===" + audioRecord.getState());

        // If startRecording throws, the error is reported and status stays READY, so no listener
        // call or file task happens.
        try {
            audioRecord.startRecording();
        }catch (Throwable t) {
            ExceptionUtil.report(t);
            return;
        }

        if (listener != null) listener.startRecord();
        // Status becomes START before the task is posted, because the recording loop runs only
        // while status is START and would otherwise exit at once.
        status = Status.STATUS_START;

        pcmPath = FileUtil.newPcmFilePath();

        ThreadPoolManager.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                recordToFile(pcmPath);
            }
        });
    }

    public void stopRecord() {

        Log.d(TAG, "===stopRecord===");
        if (status == Status.STATUS_NO_READY || status == Status.STATUS_READY) {
            throw new IllegalStateException("录音尚未开始");
        }
        // Setting STOP ends the recording loop on the pool thread; conversion is posted next, and
        // then the recorder is freed.
        audioRecord.stop();
        status = Status.STATUS_STOP;

        convertPcmToWav();

        release();
    }

    public void setRecordStreamListener(RecordStreamListener listener) {
        this.listener = listener;
    }

    public void release() {
        Log.d(TAG, "===release===");

        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        status = Status.STATUS_NO_READY;
    }

    private void recordToFile(String pcmFilePath) {
        byte[] audioData = new byte[bufferSize];
        FileOutputStream fos = null;
        // If the file cannot be opened, fos stays null, and the loop still drains the recorder but
        // writes nothing and sends no onRecording.
        try {
            File recordFile = new File(pcmFilePath);
            if (recordFile.exists()) {
                recordFile.delete();
            }
            fos = new FileOutputStream(recordFile);
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
            throw new IllegalStateException(e.getMessage());
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        // The loop uses this local copy because release nulls the field while the loop may still
        // be running.
        final AudioRecord record = audioRecord;
        while (status == Status.STATUS_START) {
            int readSize = record.read(audioData, 0, bufferSize);
            // Reads that fail with ERROR_INVALID_OPERATION are skipped; onRecording receives the
            // whole buffer.
            if (AudioRecord.ERROR_INVALID_OPERATION != readSize) {
                if (fos != null) {
                    try {
                        fos.write(audioData);
                        if (listener != null) listener.onRecording(audioData, 0, audioData.length);
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        }

        // finishRecord fires on the pool thread once status leaves START, before the file is
        // closed.
        if (listener != null) listener.finishRecord();

        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }

    }

    private void convertPcmToWav() {

        // Converts on the pool thread with deleteOrigin true, then posts the outcome to the main
        // looper.
        ThreadPoolManager.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                try {
                    PcmToWav.convert(pcmPath, wavPath, /*deleteOrigin=*/true);

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.makePcmToWavSuccess();
                        }
                    });
                } catch (Throwable throwable) {

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.makePcmToWavFailed(throwable);
                        }
                    });
                }
            }
        });
    }
    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }

    public void initRecorder(int audioSource,
                        int sampleRateInHz,
                        int channelConfig,
                        int audioFormat
    ) {
        // An unsupported rate, channel or format makes getMinBufferSize return a negative error
        // code, which the AudioRecord constructor rejects by throwing IllegalArgumentException.
        bufferSize = AudioRecord
                .getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

        audioRecord = new AudioRecord(audioSource,
                sampleRateInHz,
                channelConfig,
                audioFormat, bufferSize);

        status = Status.STATUS_READY;
    }
}
