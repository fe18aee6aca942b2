// Stand-in for the cocos2d-x engine Java layer (org.cocos2dx.lib); the real engine runs in libcocos2djs.so.
package org.cocos2dx.lib;

public class Cocos2dxWebViewHelper {
}
