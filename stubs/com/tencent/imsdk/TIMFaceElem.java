// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {

    private int index;
    private byte[] data;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Face;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
