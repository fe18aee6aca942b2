// Stand-in for the vivo push SDK (com.vivo.push); the real SDK needs the vivo push service.
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
