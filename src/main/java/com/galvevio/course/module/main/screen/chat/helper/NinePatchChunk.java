/*
 * Reads a serialized nine-patch chunk, in native byte order, into padding, x-div, y-div and colour
 * arrays; each field is taken by position, so reads must follow the layout written by
 * ImageBubbleHelper.
 */
package com.galvevio.course.module.main.screen.chat.helper;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {

    public final Rect padding = new Rect();

    public int[] xDivs;

    public int[] yDivs;

    public int[] colors;

    public static NinePatchChunk parse(byte[] data) {
        final ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());

        NinePatchChunk chunk = new NinePatchChunk();

        @SuppressWarnings("unused")
        byte wasSerialized = buffer.get();
        // A zero flag yields null rather than an exception.
        if (0 == wasSerialized) {
            return null;
        }

        // read array lengths
        chunk.xDivs = new int[buffer.get()];
        chunk.yDivs = new int[buffer.get()];
        chunk.colors = new int[buffer.get()];
        // Each count is a signed byte, so a value above 127 gives a negative array size; the div
        // counts must also be even and nonzero, while the colour count is not checked.
        checkDivCount(chunk.xDivs.length);
        checkDivCount(chunk.yDivs.length);

        buffer.getInt(); // skip
        buffer.getInt();

        // read padding
        chunk.padding.left = buffer.getInt();
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();

        // Together with the two ints skipped above, these make up the seven ints between the
        // header and the divs.
        buffer.getInt(); // skip

        readInts(chunk.xDivs, buffer);
        readInts(chunk.yDivs, buffer);
        readInts(chunk.colors, buffer);
        return chunk;
    }

    /**
     * Reads in order from the current buffer position; if the data is too short, a
     * BufferUnderflowException propagates.
     */
    private static void readInts(int[] a, ByteBuffer b) {
        for (int i = 0, n = a.length; i < n; i++) {
            a[i] = b.getInt();
        }
    }

    private static void checkDivCount(int length) {
        // length & 1 tests oddness: 2 passes, while 0 or 3 throw.
        if (length == 0 || (length & 0x01) != 0) {
            throw new RuntimeException("invalid nine-patch: " + length);
        }
    }
}
