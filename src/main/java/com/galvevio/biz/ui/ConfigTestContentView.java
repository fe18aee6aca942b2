/*
 * Abstract debug panel that inflates a scrolling settings layout into itself and looks up its
 * switches, rows, spinners and text fields. Each tap becomes one call on a single
 * ConfigTestContentViewListener, which receives the current text or switch state where relevant.
 * The constructor runs initViews and then initSpinners, and initSpinners relies on the
 * accountSpinner that initViews finds. Setters push the current account, toast mode and info text
 * back into the widgets. When no listener is set, taps still change the widgets but reach no
 * handler.
 */
package com.galvevio.biz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.galvevio.common.R;
import com.galvevio.common.component.CustomButton;

import java.lang.reflect.Method;

public abstract class ConfigTestContentView extends FrameLayout{

    protected FrameLayout toastLayout;
    protected SwitchCompat toastToggle;
    protected TextView infoText;
    protected RelativeLayout checkNetLayout;
    protected RelativeLayout openRnLayout;
    protected RelativeLayout cleanDataLayout;
    protected ScrollView rootScrollView;

    protected Spinner accountSpinner;
    protected Spinner rnVersionSpinner;
    protected EditText  urlEdit;
    protected CustomButton goWebButton;
    protected LinearLayout buttonTestLayout;
    /**
     * Its text is read only at the moment the button-test row is tapped.
     */
    private EditText buttonTestEdit;

    private RelativeLayout debugX5Layout;
    private RelativeLayout debugApiLayout;
    /**
     * These are parallel arrays loaded from resources: entry i of one belongs with entry i of the
     * other, so both must have the same length.
     */
    protected String[] accountNames;
    protected String[] phoneNumbers;

    /**
     * The single callback target. It is null until setListener is called, and every handler checks
     * it before calling it.
     */
    private ConfigTestContentViewListener listener;

    public ConfigTestContentView(Context context) {
        this(context, null);
    }

    public ConfigTestContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The order matters, because initSpinners sets an adapter on accountSpinner, which
        // initViews assigns. Both methods are overridable and run inside the constructor, so an
        // override executes before the subclass's own field initializers.
        initViews();
        initSpinners();
    }

    protected void initViews() {
        // The layout is inflated with a null parent, so layout attributes on the XML root are
        // ignored and addView gives it FrameLayout defaults that fill this view.
        rootScrollView = (ScrollView) LayoutInflater.from(getContext()).inflate(R.layout.config_test_content_view, null);
        this.addView(rootScrollView);
        accountSpinner = findViewById(R.id.switch_login);
        toastToggle = findViewById(R.id.toggle_toast);
        infoText = findViewById(R.id.text_info);
        // Lets the user select and copy the info text.
        infoText.setTextIsSelectable(true);
        checkNetLayout = findViewById(R.id.layout_check_net);
        openRnLayout = findViewById(R.id.layout_open_rn);
        cleanDataLayout = findViewById(R.id.layout_clean_data);
        toastLayout = findViewById(R.id.layout_toast);
        rnVersionSpinner = findViewById(R.id.rn_version_list);
        urlEdit = findViewById(R.id.edit_url);
        goWebButton = findViewById(R.id.btn_go_web);
        buttonTestLayout = findViewById(R.id.layout_button_test);
        buttonTestEdit = findViewById(R.id.edit_button_test);
        debugX5Layout = findViewById(R.id.btn_debug_x5);
        debugApiLayout = findViewById(R.id.btn_debug_api);
        // These two public fields are declared at the bottom of the class but assigned here like
        // the others; the export row gets no click handler in this class.
        exportActionDataLayout = findViewById(R.id.layout_export_action_data);
        imStressTestLayout = findViewById(R.id.layout_im_stress_test);

        // A CompoundButton toggles its checked state before the click listener runs, so
        // isChecked() here returns the new state.
        toastToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onToastToggled(toastToggle.isChecked());
                }
            }
        });
        checkNetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckNetClick();
                }
            }
        });

        openRnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenRnClick();
                }
            }
        });

        cleanDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCleanDataClick();
                }
            }
        });

        goWebButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends whatever is typed, which may be an empty string; nothing is checked
                    // here.
                    listener.onOpenUrl(urlEdit.getText().toString());
                }
            }
        });

        buttonTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonTestClick(buttonTestEdit.getText().toString());
                }
            }
        });

        debugX5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reuses the onOpenUrl path with a fixed debug address instead of the typed
                    // one.
                    listener.onOpenUrl("http://debugx5.qq.com");
                }
            }
        });

        debugApiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDebugApiClick();
                }
            }
        });

        imStressTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImStressTestClick();
                }
            }
        });
    }

    protected void initSpinners() {
        accountNames = getResources().getStringArray(R.array.account_name);
        phoneNumbers = getResources().getStringArray(R.array.phone_number);


        // The adapter's own row click handling replaces the spinner's normal selection, so this
        // callback must close the dropdown and set the selection itself. It fires on every tap,
        // including a tap on the item that is already selected.
        accountSpinner.setAdapter(new SpinnerArrayAdapter(getContext(), accountNames, new SpinnerArrayAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // 1、隐藏弹窗
                detachSpinnerFromWindow(accountSpinner);
                // 2、设置选中项
                accountSpinner.setSelection(position, false);
                if (listener != null) {
                    listener.onAccountSelected(accountNames[position], phoneNumbers[position]);
                }
            }
        }));
    }

    public void setCurrentAccount(String accountName) {
        // The value is matched against phoneNumbers, not accountNames. For example, with
        // phoneNumbers {a, b}, passing b selects position 1.
        selectAccountInSpinner(accountSpinner, phoneNumbers, accountName);
    }

    public void setCurrentToastToggle(boolean normalToast) {
        toastToggle.setChecked(normalToast);
    }

    public void setCurrentInfo(String info) {
        infoText.setText(info);
    }

    /**
     * Leaves the current selection alone when nothing matches; passing false to setSelection skips
     * the animation.
     */
    private void selectAccountInSpinner(Spinner spinner, String[] phoneNumbers, String accountName) {
        int index = indexOfAccount(phoneNumbers, accountName);
        if (index != -1) {
            spinner.setSelection(index, false);
        }
    }

    /**
     * A linear scan that returns the first exact, case-sensitive match, or -1. A null accountName
     * matches nothing, while a null array entry would throw.
     */
    private int indexOfAccount(String[] phoneNumbers, String accountName) {
        for (int i = 0; i < phoneNumbers.length; i++) {
            if (phoneNumbers[i].equals(accountName)) {
                return i;
            }
        }
        return -1;
    }

    public void setListener(ConfigTestContentViewListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the spinner's protected onDetachedFromWindow through reflection. getDeclaredMethod
     * searches only the runtime class, not its superclasses, so if that class does not declare the
     * method, the exception is printed and the dropdown stays as it was.
     */
    protected void detachSpinnerFromWindow(Spinner spinner) {
        Method detach = null;
        try {
            detach = spinner.getClass().getDeclaredMethod("onDetachedFromWindow");
            detach.setAccessible(true);
            detach.invoke(spinner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An ArrayAdapter using standard platform item layouts that sends each dropdown row tap to one
     * callback with the row's position.
     */
    private static class SpinnerArrayAdapter extends ArrayAdapter<String> {
        public interface OnItemClickedListener {
            void onItemClicked(int position);
        }

        private OnItemClickedListener itemClickListener;

        public SpinnerArrayAdapter(@NonNull Context context, @NonNull String[] objects, @NonNull OnItemClickedListener itemClickListener) {
            super(context, android.R.layout.simple_spinner_item, objects);
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.itemClickListener = itemClickListener;
        }

        @Override
        public View getDropDownView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled convertView gets its click listener replaced on every call, so it always
            // reports the position it now shows rather than the one it showed before.
            View view = super.getDropDownView(position, convertView, parent);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClicked(position);
                }
            });
            return view;
        }
    }

    /**
     * Callbacks for the panel's controls; onAccountSelected receives the name and number found at
     * the same array position.
     */
    public interface ConfigTestContentViewListener {
        void onAccountSelected(String accountName, String phoneNumber);

        void onToastToggled(boolean normalToast);

        void onCheckNetClick();

        void onOpenRnClick();

        void onCleanDataClick();

        void onOpenUrl(String url);

        void onButtonTestClick(String value);

        void onDebugApiClick();

        void onImStressTestClick();
    }

    public RelativeLayout exportActionDataLayout;

    public RelativeLayout imStressTestLayout;
}
