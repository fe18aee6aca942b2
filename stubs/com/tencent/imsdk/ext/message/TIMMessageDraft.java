// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {

    private final List<TIMElem> elems = new ArrayList<>();

    public void addElem(TIMElem elem) {
        elems.add(elem);
    }
}
