// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
// There is no upload: the image list holds the one local original the element was made from.
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {

    private String path;
    private int level;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        if (path != null) {
            list.add(new TIMImage(path));
        }
        return list;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
