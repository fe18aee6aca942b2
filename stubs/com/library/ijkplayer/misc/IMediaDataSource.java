// Stand-in for the repackaged ijkplayer (com.library.ijkplayer); the real player is native (libijkplayer.so).
package com.library.ijkplayer.misc;

import java.io.IOException;

public interface IMediaDataSource {

    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
