// Stand-in for internals of the Tencent LiteAV player SDK (com.tencent.liteav); the real SDK needs libliteavsdk.so.
package com.tencent.liteav.basic.log;

public class TXCLog {

    /** Directory the SDK writes its logs to; the stand-in writes none. */
    public static String mLogDir = "";
}
