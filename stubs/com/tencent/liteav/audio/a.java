// Stand-in for internals of the Tencent LiteAV player SDK (com.tencent.liteav); the real SDK needs libliteavsdk.so.
// a is the SDK's obfuscated audio engine holder. The project resets it by reflection: it reads
// the engine from the static field b, clears b, calls a(Context) to build a new engine, sets the
// static field a through the private constructor (which fails here, as a is a counter, and the
// project ignores that), calls a(false), then calls a() until the counter a changes.
package com.tencent.liteav.audio;

import android.content.Context;

import com.tencent.liteav.audio.impl.TXCAudioEngImplBase;

public class a {

    /** Counts engine starts. */
    public static long a;
    static TXCAudioEngImplBase b = new TXCAudioEngImplBase();

    private a() {
    }

    /** Builds the engine if there is none. */
    public static void a(Context context) {
        if (b == null) {
            b = new TXCAudioEngImplBase();
        }
    }

    public static void a(boolean enable) {
    }

    /** Starts the engine. */
    public static void a() {
        a++;
    }
}
