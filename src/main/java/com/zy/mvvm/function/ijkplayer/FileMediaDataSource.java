/*
 * Feeds a local file to the ijk player by random access: the file is opened read-only once, and
 * its length is cached at construction for getSize.
 */
package com.zy.mvvm.function.ijkplayer;

import com.library.ijkplayer.misc.IMediaDataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileMediaDataSource implements IMediaDataSource {
    private RandomAccessFile file;
    private long size;

    public FileMediaDataSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.size = this.file.length();
    }

    /**
     * Seeks only when the requested position differs from the file pointer, so sequential reads
     * skip the seek; RandomAccessFile.read returns -1 at end of file.
     */
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (this.file.getFilePointer() != position) {
            this.file.seek(position);
        }
        if (size == 0) {
            return 0;
        }
        return this.file.read(buffer, offset, size);
    }

    public long getSize() throws IOException {
        return this.size;
    }

    public void close() throws IOException {
        this.size = 0;
        this.file.close();
        this.file = null;
    }
}
