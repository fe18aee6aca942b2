/*
 * Hosts a full-size web component inside a FrameLayout and turns events raised by the page into
 * commands for an IObserver. The constructor builds the web component, adds it as the view's only
 * child, then attaches a CommonWebObserver, which maps each known event code to an observer
 * command, usually repackaging a string argument in a Cargo obtained and released around the call.
 * An image-upload event stores a path in photoPath and opens a bottom popup whose camera and
 * gallery items read that path. Gallery picks started by the observer pass through
 * GalleryResultListener and PhotoPathCallback and end as command 0 carrying a File.
 */
package com.galvevio.course.module.main.screen.commonweb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.web.NetErrorUpload;
import com.galvevio.base.web.WebComponent;
import com.galvevio.base.web.WebObserver;
import com.galvevio.course.module.main.popupwindow.OperaSelectPopupWindow;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.service.web.LiveWebComponent;
import com.galvevio.statistics.LogUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.zy.course.ui.dialog.other.BigImageDialog;
import com.zy.course.ui.dialog.other.PhotoEditDialog;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenCommonWebContentView extends FrameLayout implements NetErrorUpload {

    /**
     * Built once by initWebComponent as a LiveWebComponent and never reassigned; every page
     * loading, scripting and navigation method below delegates to it.
     */
    private WebComponent webComponent;

    /**
     * Built lazily by getOperaSelectPopupWindow and reused on each later show.
     */
    private OperaSelectPopupWindow operaSelectPopupWindow;


    Context context;
    IObserver observer;

    /**
     * Set by web event 9 from the page's argument; both popup items send it to the observer, and
     * the camera request only runs when it is non-null.
     */
    String photoPath;
    /**
     * Created first in the constructor, so the camera and gallery requests made later from
     * callbacks always find it.
     */
    PhotoFactory photoFactory;

    public ScreenCommonWebContentView(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        this.context = context;
        photoFactory = new PhotoFactory(this.context);
        // Order matters: bindWebObserver dereferences webComponent, so initWebComponent must run
        // before it.
        initWebComponent();
        initViews();
        bindWebObserver();
    }

    private void initWebComponent() {
        Context context = getContext();
        try {
            webComponent = new LiveWebComponent(context, this);
        } catch (Throwable throwable) {
            // rethrow passes any Throwable from the LiveWebComponent constructor on unchanged,
            // checked ones included, without this method declaring them; the throw keyword lets
            // the compiler treat this branch as ending.
            throw rethrow(throwable);
        }
        webComponent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(webComponent);
    }

    private void bindWebObserver() {
        webComponent.setWebObserver(new CommonWebObserver(this));
    }

    /**
     * Anchors the popup to this view at the bottom with no offset; it is called from web event 9
     * right after photoPath is stored.
     */
    final void showOperaPopup() {
        getOperaSelectPopupWindow().showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }


    /**
     * get the opera menu popup window, listen: item click
     */
    public OperaSelectPopupWindow getOperaSelectPopupWindow() {
        // Only the first call builds the window and wires its listener. The items carry ids 1 and
        // 3, which are exactly the two cases the listener's switch handles.
        if (operaSelectPopupWindow == null) {
            operaSelectPopupWindow = new OperaSelectPopupWindow(getContext());
            List<OperaSelectPopupWindow.SelectItemBean> items = new ArrayList<>();
            items.add(new OperaSelectPopupWindow.SelectItemBean(1, "拍照"));
            items.add(new OperaSelectPopupWindow.SelectItemBean(3, "相册"));
            operaSelectPopupWindow.setItems(items);
            operaSelectPopupWindow.setOnOperaListener(new OperaSelectPopupWindow.OnOperaListener() {
                @Override
                public void onItemSelected(OperaSelectPopupWindow.SelectItemBean bean) {
                    switch (bean.getId()) {
                        case 1://拍照
                            // photoPath goes under key 102 with command 2509 even when it is null;
                            // the Cargo is released as soon as handleCommand returns.
                            Cargo cargo = Cargo.obtain();
                            cargo.put(102, photoPath);
                            observer.handleCommand(2509, cargo, null);
                            cargo.release();
                            // The camera result URI is handed to PhotoEditDialog; when the crop
                            // completes, the cropped URI is converted to a real file path and sent
                            // under key 43 with command 45.
                            if (photoPath != null) {
                                photoFactory.createCameraWorker().withOutput().request(new PhotoFactory.OnResultListener() {
                                    @Override
                                    public void onResult(ResultData resultData) {
                                        Uri uri = resultData.setExceptionListener(new ResultData.OnExceptionListener() {
                                            @Override
                                            public void onException(String s, Exception e) {
                                                LogUtil.log("lly_log", "s: " + s + ", e: " + e.getMessage());
                                            }
                                        }).getUri();
                                        new PhotoEditDialog(context,uri,new PhotoEditDialog.OnCropCompleteCallback(){
                                            @Override
                                            public void onCropComplete(Uri uri) {

                                                Cargo cargo = Cargo.obtain();
                                                cargo.put(43, FileUtil.getRealFilePath(context,uri));
                                                observer.handleCommand(45, cargo, null);
                                                cargo.release();
                                            }
                                        }).show();
                                    }

                                    @Override
                                    public void onError(String s) {

                                    }

                                    @Override
                                    public void onNoResult() {

                                    }
                                });
                            }
                            break;

                        case 3://相册
                            // The gallery intent is not started here: it is sent to the observer
                            // under key 103, together with photoPath under 102, as command 2510.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            Cargo cargo1 = Cargo.obtain();
                            cargo1.put(103, intent);
                            cargo1.put(102, photoPath);
                            observer.handleCommand(2510, cargo1, null);
                            cargo1.release();
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    // Dismissing the popup without a choice passes null to onFileSelected, the
                    // same path a real selection takes but with no file.
                    onFileSelected(null);
                }
            });
        }
        return operaSelectPopupWindow;
    }

    /**
     * load url
     */
    public void loadUrl(String url) {
        webComponent.loadUrl(url);
    }

    /**
     * load url with headers
     */
    public void loadUrlWithHeaders(String url, Map<String, String> headers, boolean isPost) {
        webComponent.loadUrl(url, headers, isPost);
    }

    /**
     * run javascript
     */
    public void runScript(String scriptName) {
        webComponent.evaluateJavascript(scriptName);
    }

    /**
     * reload
     */
    public void reload() {
        webComponent.reload();
    }

    /**
     * can go back
     */
    public boolean canGoBack() {
        return webComponent.canGoBack();
    }

    /**
     * file selected
     */
    public void onFileSelected(Uri url) {
        // Also reached with null from the popup's onCancel.
        webComponent.onFileSelected(url);
    }

    private void initViews() {

    }

    public String getUrl() {
        return webComponent.getUrl();
    }

    @Override
    public void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse, long timeUseForError) {

    }

    @Override
    public void onError(int errorCode, String personID, String failUrl, long timeUseForError) {

    }

    public String getTitle() {
        return webComponent.getTitle();
    }

    public void pauseWebView() {
        webComponent.pauseWebView();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable itself is
        // thrown; no RuntimeException is ever returned, and the return type only lets callers
        // write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Static nested class holding an explicit view reference, through which it reaches the view's
     * observer, photoPath, photoFactory and context.
     */
    private static class CommonWebObserver implements WebObserver {

        final ScreenCommonWebContentView view;

        CommonWebObserver(ScreenCommonWebContentView view) {
            this.view = view;
        }

        @Override
        public boolean onWebEvent(int code, IContainer p1, IContainer p2) {
            // Stays true for every listed code; only the default branch reports the event as
            // unconsumed, leaving it to the caller.
            boolean isConsumed = true;

            switch (code) {
                case 4: {
                    // Cases 4 and 15 forward the page's containers unchanged instead of
                    // repackaging a value under key 102.
                    view.observer.handleCommand(2500, p1, null);

                }
                break;

                case 6: {
                    // This cast assumes key 1 holds a String, otherwise it throws ClassCastException.
                    // Like the similar cases below, it repackages the value under key 102 in a new
                    // Cargo, which is released once the call returns.
                    String value = (String) p1.get(1);
                    Cargo cargo = Cargo.obtain();
                    cargo.put(102, value);
                    view.observer.handleCommand(2512, cargo, null);
                    cargo.release();
                }
                break;

                case 9://上传图片
                {
                    // photoPath must be stored before the popup opens, because both popup items
                    // read it when picked; key 1 is cast to String, so any other type throws
                    // ClassCastException.
                    view.photoPath = (String) p1.get(1);
                    view.observer.handleCommand(2507, null, null);
                    view.showOperaPopup();
                }
                break;

                case 15: {
                    view.observer.handleCommand(2501, p1, p2);
                }
                break;

                case 18: {
                    String value = (String) p1.get(1);
                    Cargo cargo = Cargo.obtain();
                    cargo.put(102, value);
                    view.observer.handleCommand(2504, cargo, null);
                    cargo.release();
                }
                break;

                case 19: {
                    String value = (String) p1.get(1);
                    Cargo cargo = Cargo.obtain();
                    cargo.put(102, value);
                    view.observer.handleCommand(2505, cargo, null);
                    cargo.release();
                }
                break;

                case 24: {//查看大图
                    // Key 1 is parsed as JSON and only the first entry of its images array is
                    // shown: for {"images":["a.png","b.png"]} the dialog opens a.png. Invalid JSON
                    // or an empty array raises JSONException, which is caught and printed, so no
                    // dialog appears.
                    String imageUrl = (String) p1.get(1);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(imageUrl);
                        if (jsonObject.has("images")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("images");
                            if (jsonArray != null) {
                                BigImageDialog bigImageDialog = new BigImageDialog(view.getContext(), (String) jsonArray.get(0), false, null, null, "0", null, null);
                                bigImageDialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

                case 27: {
                    String value = (String) p1.get(1);
                    Cargo cargo = Cargo.obtain();
                    cargo.put(102, value);
                    view.observer.handleCommand(2513, cargo, null);
                    cargo.release();
                }
                break;

                case 28: {
                    String value = (String) p1.get(1);
                    Cargo cargo = Cargo.obtain();
                    cargo.put(102, value);
                    view.observer.handleCommand(2514, cargo, null);
                    cargo.release();
                }
                break;

                case 29: {
                    String value = (String) p1.get(1);
                    Cargo cargo = Cargo.obtain();
                    cargo.put(102, value);
                    view.observer.handleCommand(2515, cargo, null);
                    cargo.release();
                }
                break;

                case 30: {
                    String value = (String) p1.get(1);
                    Cargo cargo = Cargo.obtain();
                    cargo.put(102, value);
                    view.observer.handleCommand(2516, cargo, null);
                    cargo.release();
                }
                break;
                default: {
                    isConsumed = false;
                }
                break;
            }
            return isConsumed;
        }

        /**
         * Called with the accept types of a file input the page opened; url is not used. This always
         * picks an image from the gallery through photoFactory.
         */
        @Override
        public void onPageFinished(String url) {
            // Each call starts a new gallery request; its result reaches GalleryResultListener,
            // which may finish after this method returns.
            view.photoFactory.createGalleryWorker().request(new GalleryResultListener(this));
        }
    }

    /**
     * Result listener for a photo started by the web observer's onPageFinished. It resolves the result URI
     * and turns it into a file path through a callback. The other two callbacks are ignored.
     */
    private static class GalleryResultListener implements PhotoFactory.OnResultListener {

        final CommonWebObserver webObserver;

        GalleryResultListener(CommonWebObserver observer) {
            webObserver = observer;
        }

        @Override
        public void onResult(ResultData resultData) {
            // The exception listener is attached before getUri is read, so problems reported while
            // resolving reach PhotoExceptionLogger; the file path is then resolved asynchronously
            // and delivered to PhotoPathCallback.
            Uri uri = resultData.setExceptionListener(new PhotoExceptionLogger(this)).getUri();
            FileUtil.getFilePathAsync(webObserver.view.context, uri, new PhotoPathCallback(this));
        }

        @Override
        public void onError(String s) {

        }

        @Override
        public void onNoResult() {

        }
    }

    /**
     * Only logs the message and the exception's text; the stored GalleryResultListener is never
     * read.
     */
    private static class PhotoExceptionLogger implements ResultData.OnExceptionListener {

        final GalleryResultListener photoCallback;

        PhotoExceptionLogger(GalleryResultListener callback) {
            photoCallback = callback;
        }

        @Override
        public void onException(String s, Exception e) {
            LogUtil.log("lly_log", "s: " + s + ", e: " + e.getMessage());
        }
    }

    /**
     * Final step of the gallery chain; it walks photoCallback.webObserver.view to reach the
     * observer and the context.
     */
    private static class PhotoPathCallback implements FileUtil.OnGetFilePathCallback {

        final GalleryResultListener photoCallback;

        PhotoPathCallback(GalleryResultListener callback) {
            photoCallback = callback;
        }

        @Override
        public void onFilePathResolved(String path) {
            Cargo cargo = Cargo.obtain();
            // The resolved path is wrapped in a File under key 5 and sent as command 0; a null
            // path makes the File constructor throw NullPointerException.
            cargo.put(5, new File(path));
            photoCallback.webObserver.view.observer.handleCommand(0, cargo, null);
            cargo.release();
        }

        @Override
        public void onFilePathError(String errorMsg) {
            // A failure only shows the error text as a toast; the observer is not notified.
            ToastUtil.showToast(photoCallback.webObserver.view.context, errorMsg);
        }
    }
}
