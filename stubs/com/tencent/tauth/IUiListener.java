// Stand-in for the QQ open SDK (com.tencent.tauth); the real SDK works through the QQ app.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
