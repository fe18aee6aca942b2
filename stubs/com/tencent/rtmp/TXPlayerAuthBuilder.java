// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp); the real SDK needs libliteavsdk.so.
package com.tencent.rtmp;

public class TXPlayerAuthBuilder {
}
