/*
 * Debug screen for choosing backend base addresses. Four spinner and edit pairs cover the api,
 * web, sell and sell-api addresses, and a fifth spinner applies one preset to all four at once.
 * Every spinner uses SpinnerArrayAdapter, whose drop-down rows report taps directly; each callback
 * closes the popup, selects the row and copies the matching address from a parallel array into the
 * edit. On start, the saved preferences fill the edits and select any row whose address matches
 * exactly. The right button writes the edits to preferences, logs out and schedules a restart; the
 * left button just closes.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.common.utils.RestartUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.manager.LoginManager;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.mvvm.utils.ToastUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DebugApiDialog extends BaseDialog {

    /**
     * Row labels for the four address spinners. Label i pairs with entry i in apiUrls, webUrls,
     * sellUrls and sellApiUrls, so these arrays must keep the same length and order.
     */
    private String[] apiEnvNames = {"自定义", "开发环境", "正式环境", "预发布环境"};

    /**
     * Each label here is also the key into combinationListeners, so labels must stay unique.
     */
    private String[] combinationNames = {"开发环境（gr）", "正式环境", "预发布环境"};

    /**
     * Entry i is copied into apiEdit when row i of apiSpinner is tapped; the edit can then be
     * changed by hand.
     */
    private String[] apiUrls = {"http://192.168.0.0",
            "http://courseapi.dev.example",
            "https://wxapi.example",
            "http://wxapi.test.example"};

    private String[] webUrls = {"http://192.168.0.0",
            "http://courseweb.dev.example",
            "https://wx.example",
            "http://wx.test.example"};

    private String[] sellUrls = {"http://192.168.0.0",
            "http://sell.dev.example",
            "https://sell.example",
            "http://sell.test.example"};

    private String[] sellApiUrls = {"http://192.168.0.0",
            "http://sellapi.dev.example",
            "https://sellapi.example",
            "http://sellapi.test.example"};

    private Spinner apiSpinner;

    private EditText apiEdit;

    private Spinner webSpinner;

    private EditText webEdit;

    private Spinner sellSpinner;

    private EditText sellEdit;

    private TextView sellApiLabel;

    private Spinner sellApiSpinner;

    private EditText sellApiEdit;

    private Spinner combinationSpinner;

    private TextView leftButton;

    private TextView rightButton;

    private RelativeLayout bottomLayout;

    /**
     * Created by initCombinationListeners at the end of the constructor and keyed by the
     * combinationNames labels.
     */
    private Map<String, OnSelectCombinationListener> combinationListeners;

    public DebugApiDialog(@NonNull Context context) {
        super(context);
        // A dim amount of zero leaves the screen behind at full brightness.
        getWindow().setDimAmount(0.0f);
        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_debug_api);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        apiSpinner = findViewById(R.id.switch_api);
        apiEdit = findViewById(R.id.edit_api);

        webSpinner = findViewById(R.id.switch_web);
        webEdit = findViewById(R.id.edit_web);

        sellSpinner = findViewById(R.id.switch_sell);
        sellEdit = findViewById(R.id.edit_sell);

        sellApiLabel = findViewById(R.id.tv_sell_api);
        sellApiSpinner = findViewById(R.id.switch_sell_api);
        sellApiEdit = findViewById(R.id.edit_sell_api);

        combinationSpinner = findViewById(R.id.switch_combination);
        bottomLayout = findViewById(R.id.layout_bottom);
        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);

        // The adapter puts its own click listener on each drop-down row, which takes the tap
        // instead of the normal selection path. The lambda therefore closes the popup through
        // detachSpinner and sets the selection itself, without animation. Unlike an item-selected
        // listener, it also runs when the current row is tapped again, so the address is copied
        // again.
        apiSpinner.setAdapter(new SpinnerArrayAdapter(getContext(), apiEnvNames,
                position -> {
                    detachSpinner(apiSpinner);
                    apiSpinner.setSelection(position, false);
                    // For example, tapping row 2 selects it and puts apiUrls[2] into apiEdit,
                    // replacing anything typed there.
                    apiEdit.setText(apiUrls[position]);
                }));
        webSpinner.setAdapter(new SpinnerArrayAdapter(getContext(), apiEnvNames,
                position -> {
                    detachSpinner(webSpinner);
                    webSpinner.setSelection(position, false);
                    webEdit.setText(webUrls[position]);
                }));
        sellSpinner.setAdapter(new SpinnerArrayAdapter(getContext(), apiEnvNames,
                position -> {
                    detachSpinner(sellSpinner);
                    sellSpinner.setSelection(position, false);
                    sellEdit.setText(sellUrls[position]);
                }));

        sellApiSpinner.setAdapter(new SpinnerArrayAdapter(getContext(), apiEnvNames,
                position -> {
                    detachSpinner(sellApiSpinner);
                    sellApiSpinner.setSelection(position, false);
                    sellApiEdit.setText(sellApiUrls[position]);
                }));

        // The tapped label is looked up in combinationListeners. A missing entry, or any exception
        // thrown while applying, is caught and passed to ExceptionUtil.report, so the dialog does
        // not crash.
        combinationSpinner.setAdapter(new SpinnerArrayAdapter(getContext(), combinationNames, position -> {
            detachSpinner(combinationSpinner);
            combinationSpinner.setSelection(position, false);
            try {
                combinationListeners.get(combinationNames[position]).applyCombination();
            } catch (Exception e) {
                ExceptionUtil.report(e);
            }

        }));

        // Closes without writing preferences or restarting.
        leftButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                dismiss();
            }
        });

        rightButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // The texts are saved exactly as typed with no format check, so an empty field
                // stores an empty string.
                String apiUrl = apiEdit.getText().toString();
                String webUrl = webEdit.getText().toString();
                String sellUrl = sellEdit.getText().toString();
                String sellApiUrl = sellApiEdit.getText().toString();

                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setApiUrl(apiUrl);
                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setWebsiteUrl(webUrl);
                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setSellApiUrl(sellUrl);
                StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setSellApiUrl(sellApiUrl);

                // The dialog's context is cast to BaseFragmentActivity, so a dialog built with any
                // other kind of context throws ClassCastException here.
                LoginManager.getInstance((BaseFragmentActivity) DebugApiDialog.this.context).logout();

                ToastUtil.showToast(DebugApiDialog.this.context, "正在重启应用...");

                // Runs on the main looper one second later, after the dismiss below has completed;
                // RestartUtil.restart then receives its own 1000 argument.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RestartUtil.restart(DebugApiDialog.this.context, 1000);
                    }
                }, 1000);

                dismiss();
            }
        });

        // The saved value is shown in the edit even when it matches no row; in that case the
        // spinner keeps its default selection.
        String apiUrlCache = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getApiUrl();
        selectMatchingItem(apiSpinner, apiUrls, apiUrlCache);
        apiEdit.setText(apiUrlCache);

        String webUrlCache = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getWebsiteUrl();
        selectMatchingItem(webSpinner, webUrls, webUrlCache);
        webEdit.setText(webUrlCache);

        String sellUrlCache = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getSellApiUrl();
        selectMatchingItem(sellSpinner, sellUrls, sellUrlCache);
        sellEdit.setText(sellUrlCache);

        String sellApiUrlCache = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getSellApiUrl();
        selectMatchingItem(sellApiSpinner, sellApiUrls, sellApiUrlCache);
        sellApiEdit.setText(sellApiUrlCache);

        // Built last; the combination callback only runs on a user tap, after the constructor has
        // returned.
        initCombinationListeners();
    }

    /**
     * Linear scan with equals, so with duplicate entries the last match wins. A null text or no
     * match leaves the selection unchanged. For example, a text equal to itemTexts[3] selects row
     * 3 without animation.
     */
    private void selectMatchingItem(Spinner spinner, String[] itemTexts, String text) {
        int index = -1;
        for (int i = 0; i < itemTexts.length; i++) {
            if (itemTexts[i].equals(text)) {
                index = i;
            }
        }
        if (index != -1) {
            spinner.setSelection(index, false);
        }
    }

    /**
     * 通过反射调用Spinner的onDetachedFromWindow()
     */
    private void detachSpinner(Spinner spinner) {
        // Calls Spinner's protected onDetachedFromWindow through reflection, which dismisses an
        // open drop-down popup. getDeclaredMethod searches only the runtime class itself, so a
        // subclass that does not redeclare the method lands in the catch block, where the error is
        // only printed.
        try {
            Method method = spinner.getClass().getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(spinner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each preset sets all four spinners and edits from one column of the address tables: presets
     * 0, 1 and 2 use table indexes 1, 2 and 3.
     */
    private void initCombinationListeners() {
        combinationListeners = new HashMap<>();

        combinationListeners.put(combinationNames[0], new OnSelectCombinationListener() {
            @Override
            public void applyCombination() {
                // selectMatchingItem finds the row by text, so each literal must equal its table
                // entry exactly; otherwise the spinner stays as it was while the edit still
                // changes.
                selectMatchingItem(apiSpinner, apiUrls, "http://courseapi.dev.example");
                apiEdit.setText("http://courseapi.dev.example");

                selectMatchingItem(webSpinner, webUrls, "http://courseweb.dev.example");
                webEdit.setText("http://courseweb.dev.example");

                selectMatchingItem(sellSpinner, sellUrls, "http://sell.dev.example");
                sellEdit.setText("http://sell.dev.example");

                selectMatchingItem(sellApiSpinner, sellApiUrls, "http://sellapi.dev.example");
                sellApiEdit.setText("http://sellapi.dev.example");
            }
        });

        combinationListeners.put(combinationNames[1], new OnSelectCombinationListener() {
            @Override
            public void applyCombination() {
                selectMatchingItem(apiSpinner, apiUrls, "https://wxapi.example");
                apiEdit.setText("https://wxapi.example");

                selectMatchingItem(webSpinner, webUrls, "https://wx.example");
                webEdit.setText("https://wx.example");

                selectMatchingItem(sellSpinner, sellUrls, "https://sell.example");
                sellEdit.setText("https://sell.example");

                selectMatchingItem(sellApiSpinner, sellApiUrls, "https://sellapi.example");
                sellApiEdit.setText("https://sellapi.example");
            }
        });

        combinationListeners.put(combinationNames[2], new OnSelectCombinationListener() {
            @Override
            public void applyCombination() {
                selectMatchingItem(apiSpinner, apiUrls, "http://wxapi.test.example");
                apiEdit.setText("http://wxapi.test.example");

                selectMatchingItem(webSpinner, webUrls, "http://wx.test.example");
                webEdit.setText("http://wx.test.example");

                selectMatchingItem(sellSpinner, sellUrls, "http://sell.test.example");
                sellEdit.setText("http://sell.test.example");

                selectMatchingItem(sellApiSpinner, sellApiUrls, "http://sellapi.test.example");
                sellApiEdit.setText("http://sellapi.test.example");
            }
        });
    }

    /**
     * ArrayAdapter over a fixed label array whose drop-down rows report taps by position to the
     * given listener.
     */
    private static class SpinnerArrayAdapter extends ArrayAdapter<String> {

        private OnItemClickedListener itemClickListener;

        public SpinnerArrayAdapter(@NonNull Context context, @NonNull String[] items, @NonNull OnItemClickedListener itemClickListener) {
            super(context, android.R.layout.simple_spinner_item, items);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.itemClickListener = itemClickListener;
        }

        @Override
        public View getDropDownView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Row views may be recycled through convertView, so the listener is set again on every
            // call to capture the current position.
            View view = super.getDropDownView(position, convertView, parent);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClicked(position);
                }
            });
            return view;
        }

        interface OnItemClickedListener {
            void onItemClicked(int position);
        }
    }

    interface OnSelectCombinationListener {
        void applyCombination();
    }
}
