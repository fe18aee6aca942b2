/*
 * Shows a full-height dialog docked to the right edge for live-class controls: an eye toggle item
 * plus two grids for picking a definition (bitrate) and a server (title). Both grids are built
 * from the same play-url list. The constructor styles the window, binds the views and wires the
 * eye click to a listener set later by the caller. It then fills the icon and both grids through
 * the same public methods callers use to refresh them. Item clicks only forward the chosen string
 * to the registered listener; the highlighted item changes only when the caller passes a new
 * selection back in.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

import java.util.ArrayList;
import java.util.List;

public class LiveControlMoreDialog extends BaseDialog<DialogGroup.Live> {

    private LinearLayout eyeItem;
    private ImageView eyeIcon;
    private View eyeSplit;
    private TextView definitionText;
    private RecyclerView definitionList;

    private View definitionSplit;
    private TextView serverText;
    private RecyclerView serverList;
    private View serverSplit;

    private BaseQuickAdapter<String, BaseViewHolder> definitionAdapter;
    private BaseQuickAdapter<String, BaseViewHolder> serverAdapter;

    /**
     * Compared against each bound item to pick the highlight colour; assigned only when the
     * matching section is shown, so the guard there keeps it non-empty.
     */
    private String selectedDefinition;
    private String selectedServer;

    private OnClickItemDefinitionListener definitionListener;
    private OnClickItemServerListener serverListener;

    private View.OnClickListener moreClickListener;

    /**
     * requestWindowFeature must run before setContentView, because Android rejects feature
     * requests once content is added; the layout and gravity calls then size the window to its
     * content width and full screen height, pinned right, with no dimming behind it.
     */
    public LiveControlMoreDialog(@NonNull Context context, boolean isOn, List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> playUrls, String selectedDefinition, String selectedServer) {
        super(context);
        getWindow().setWindowAnimations(R.style.LiveRightDialogAnim);
        getWindow().setDimAmount(0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_control_more);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.RIGHT);

        hideStatusBar();

        // Touching outside the panel dismisses the dialog.
        setCanceledOnTouchOutside(true);

        eyeItem = (LinearLayout) findViewById(R.id.item_eye);
        eyeIcon = (ImageView) findViewById(R.id.img_eye);
        eyeSplit = (View) findViewById(R.id.eye_split);
        definitionText = (TextView) findViewById(R.id.tv_definition);
        definitionList = (RecyclerView) findViewById(R.id.rv_definition);

        definitionSplit = findViewById(R.id.definition_split);
        serverText = (TextView) findViewById(R.id.tv_server);
        serverList = (RecyclerView) findViewById(R.id.rv_server);
        serverSplit = findViewById(R.id.server_split);

        // The field is read at click time, so a listener registered after construction still
        // applies; until one is set, taps on the eye item do nothing.
        eyeItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.onClick(v);
                }
            }
        });
        // Initial state goes through the public update methods, so a section whose data or
        // selection is missing is hidden from the start.
        updateEyeIcon(isOn);
        setDefinitions(playUrls, selectedDefinition);
        setServers(playUrls, selectedServer);
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        this.moreClickListener = listener;
    }

    public void setOnDefinitionClickListener(OnClickItemDefinitionListener listener) {
        this.definitionListener = listener;
    }

    public void setOnServerClickListener(OnClickItemServerListener listener) {
        this.serverListener = listener;
    }

    public void updateEyeIcon(boolean isOn) {
        if (isOn) {
            eyeIcon.setImageResource(R.drawable.ic_live_title_eye_on);
        } else {
            eyeIcon.setImageResource(R.drawable.ic_live_title_eye_off);
        }
    }

    /**
     * Rebuilds the definition section from the distinct bitrates, e.g. bitrates "HD", "SD", "HD"
     * give the items ["HD", "SD"] in first-seen order. An empty list or an empty selection hides
     * the title, grid and divider instead.
     */
    public void setDefinitions(List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> playUrls, String selectedDefinition) {
        List<String> bitrateList = distinctBitrates(playUrls);
        if (bitrateList == null || bitrateList.size() < 1 || TextUtils.isEmpty(selectedDefinition)) {
            definitionSplit.setVisibility(View.GONE);
            definitionText.setVisibility(View.GONE);
            definitionList.setVisibility(View.GONE);
            return;
        }

        this.selectedDefinition = selectedDefinition;
        definitionSplit.setVisibility(View.VISIBLE);
        definitionText.setVisibility(View.VISIBLE);
        definitionList.setVisibility(View.VISIBLE);

        // The adapter and its two-column grid are created on the first visible call only; later
        // calls just swap the data, so the layout manager is never set twice.
        if (definitionAdapter == null) {
            definitionList.setLayoutManager(new GridLayoutManager(getContext(), 2));

            definitionAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_live_control_definition, bitrateList) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    TextView textView = (TextView) helper.getView(R.id.tv_content);
                    // The tag combines the prefix with the item text, e.g. "btn_definition_HD", so
                    // each button can be found by its value.
                    textView.setTag("btn_definition_" + item);
                    textView.setText(item);
                    // equals is called on the selected value, which the guard ensured is
                    // non-empty, so a null bitrate item simply fails to match instead of throwing.
                    if (LiveControlMoreDialog.this.selectedDefinition.equals(item)) {
                        textView.setTextColor(LiveControlMoreDialog.this.getContext().getResources().getColor(R.color._FFAE2F));
                    } else {
                        textView.setTextColor(LiveControlMoreDialog.this.getContext().getResources().getColor(R.color._F4F4F4));
                    }
                    // Clicking reports the item string only; the colours stay as they are until
                    // setDefinitions is called again with a new selection.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (definitionListener != null) {
                                definitionListener.onDefinitionSelected(item);
                            }
                        }
                    });
                }
            };
            definitionList.setAdapter(definitionAdapter);
        } else {
            definitionAdapter.setNewData(bitrateList);
        }
    }

    /**
     * Keeps the first occurrence of each bitrate in input order. A null list or any exception in
     * the loop ends collection and returns what was gathered so far, which is empty in the null
     * case and hides the section.
     */
    private List<String> distinctBitrates(List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> playUrls) {
        List<String> result = new ArrayList<>();
        try {
            for (ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl item : playUrls) {
                if (!result.contains(item.getBitrate())) {
                    result.add(item.getBitrate());
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Same de-duplication as distinctBitrates, keyed on the title of each play url.
     */
    private List<String> distinctTitles(List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> playUrls) {
        List<String> result = new ArrayList<>();
        try {
            for (ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl item : playUrls) {
                if (!result.contains(item.getTitle())) {
                    result.add(item.getTitle());
                }
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Mirrors setDefinitions for servers, using distinct titles and a three-column grid; e.g.
     * titles "A", "B", "A", "C" give three buttons in one row, with the one equal to
     * selectedServer highlighted.
     */
    public void setServers(List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> playUrls, String selectedServer) {
        List<String> titleList = distinctTitles(playUrls);
        if (titleList == null || titleList.size() < 1 || TextUtils.isEmpty(selectedServer)) {
            serverSplit.setVisibility(View.GONE);
            serverText.setVisibility(View.GONE);
            serverList.setVisibility(View.GONE);
            return;
        }

        this.selectedServer = selectedServer;
        serverSplit.setVisibility(View.VISIBLE);
        serverText.setVisibility(View.VISIBLE);
        serverList.setVisibility(View.VISIBLE);

        if (serverAdapter == null) {
            serverList.setLayoutManager(new GridLayoutManager(getContext(), 3));

            // Reuses the definition item layout, so both grids share the same button look and text
            // view id.
            serverAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_live_control_definition, titleList) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    TextView textView = (TextView) helper.getView(R.id.tv_content);
                    // Tags take the form "btn_server_" plus the title, parallel to the definition
                    // buttons.
                    textView.setTag("btn_server_" + item);
                    textView.setText(item);
                    if (LiveControlMoreDialog.this.selectedServer.equals(item)) {
                        textView.setTextColor(LiveControlMoreDialog.this.getContext().getResources().getColor(R.color._FFAE2F));
                    } else {
                        textView.setTextColor(LiveControlMoreDialog.this.getContext().getResources().getColor(R.color._F4F4F4));
                    }
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (serverListener != null) {
                                // Only the title string is passed on; the caller decides whether
                                // to switch and must call setServers to move the highlight.
                                serverListener.onServerSelected(item);
                            }
                        }
                    });
                }
            };
            serverList.setAdapter(serverAdapter);
        } else {
            serverAdapter.setNewData(titleList);
        }
    }

    /**
     * Receives the bitrate string of the tapped definition button.
     */
    public interface OnClickItemDefinitionListener {
        void onDefinitionSelected(String definition);
    }

    /**
     * Receives the title string of the tapped server button.
     */
    public interface OnClickItemServerListener {
        void onServerSelected(String serverString);
    }
}
