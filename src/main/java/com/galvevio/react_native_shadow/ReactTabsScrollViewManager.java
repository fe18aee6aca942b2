/*
 * Exposes ReactTabsScrollView to React Native under the name "ReactTabsScrollView". The data prop
 * parses a JSON string into a list and rebuilds the tabs, scrollTo selects a tab, and
 * AndroidTextColorValue drives the color blend. addEventEmitters hooks each view's selection
 * listener, so every reported tab position reaches JavaScript as an itemClickCallBack event
 * carrying "index".
 */
package com.galvevio.react_native_shadow;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.galvevio.common.gson.CustomGson;

import java.util.ArrayList;
import java.util.Map;

public class ReactTabsScrollViewManager extends ViewGroupManager<ReactTabsScrollView> {

    public static final String REACT_CLASS = "ReactTabsScrollView";
    /**
     * Taken from the context of the most recently created view and used by the listeners of all
     * views.
     */
    private RCTEventEmitter mEventEmitter;
    private String dataJson;
    /**
     * Holds only the most recently created view. scrollTo and AndroidTextColorValue act on the
     * view passed in, not on this field.
     */
    private ReactTabsScrollView scrollView;

    @NonNull
    @Override
    protected ReactTabsScrollView createViewInstance(@NonNull ThemedReactContext reactContext) {
        scrollView = new ReactTabsScrollView(reactContext);
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        return scrollView;
    }

    @ReactProp(name = "data")
    public void setData(ReactTabsScrollView scrollView, String json) {
        // The parsed list must hold strings, since the view casts each element to String; a null
        // result is replaced with an empty list, which clears all tabs.
        ArrayList allItems = CustomGson.getInstance().fromJson(json, ArrayList.class);
        if (allItems == null) {
            allItems = new ArrayList();
        }
        scrollView.setData(allItems);
    }

    @ReactProp(name = "scrollTo")
    public void scrollTo(ReactTabsScrollView scrollView, int i) {
        // Ignored when the index has no tab or is already selected; otherwise the selection also
        // fires itemClickCallBack.
        scrollView.setSelect(i);
    }

    @ReactProp(name = "horizontalScroll")
    public void moveChange(ReactTabsScrollView scrollView, float range){
    }

    @ReactProp(name = "AndroidTextColorValue")
    public void colorChange(ReactTabsScrollView scrollView, float range){
        // Values outside 0 to 1 are clamped by the view.
        scrollView.setColorProgress(range);
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        //	react的事件名称：react使用的事件的名称
        builder.put("itemClickCallBack", MapBuilder.of("registrationName", "itemClickCallBack"));
        return builder.build();
    }

    @Override
    protected void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull ReactTabsScrollView view) {
        view.setOnItemClickListener(new ReactTabsScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WritableMap event = Arguments.createMap();
                // The tab position is sent under "index" as a double, which JavaScript receives as
                // a number.
                event.putDouble("index", position);
                mEventEmitter.receiveEvent(view.getId(), "itemClickCallBack", event);
            }
        });
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
