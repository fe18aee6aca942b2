package com.galvevio.course.module.main.screen.commonweb;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.web.WebObserver;
import com.zy.course.ui.dialog.other.BigImageDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Translates web component codes into observer codes. It returns false only for codes it does not
 * handle, so the caller can deal with those.
 */
class ScreenCommonWebContentView$1 implements WebObserver {

    final ScreenCommonWebContentView view;

    ScreenCommonWebContentView$1(ScreenCommonWebContentView view) {
        this.view = view;
    }

    @Override
    public boolean onWebEvent(int code, IContainer p1, IContainer p2) {
        boolean isConsumed = true;

        switch (code) {
            // p1 is forwarded unchanged.
            case 4: {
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
                // Store the path before showing the popup, because the item clicks read it.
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
                String imageUrl = (String) p1.get(1);
                JSONObject jsonObject = null;
                // Only the first image is shown. Malformed JSON, a missing array or an empty array
                // ends in a JSONException, which is only printed.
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
        view.photoFactory.createGalleryWorker().request(new ScreenCommonWebContentView$1$1(this));
    }
}
