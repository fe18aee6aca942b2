// Stand-in for internals of the Tencent LiteAV player SDK (com.tencent.liteav); the real SDK needs libliteavsdk.so.
// f is the SDK's obfuscated name for its VOD network API (TXCVodPlayerNetApi), which TXVodPlayer's
// onNetSuccess/onNetFailed take; the stand-in never calls them.
package com.tencent.liteav.network;

public class f {
}
