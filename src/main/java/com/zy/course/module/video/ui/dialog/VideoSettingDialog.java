/*
 * Shows a settings panel at the right edge of the screen, full height and as wide as its content,
 * with no background dim, closing on an outside touch. The constructor only looks up views;
 * showEyeshieldItem and showPlayerItems make their sections visible, attach click handling and set
 * the starting state. The eyeshield row keeps its own on/off state, while the player rows leave
 * the highlight to the caller through setPlayerSelection. The two list adapters color the row that
 * matches selectedDefinition or selectedServer and report taps to their listeners.
 */
package com.zy.course.module.video.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class VideoSettingDialog extends BaseDialog<DialogGroup>
{
    private TextView     playerTitle, definitionTitle, serverTitle,playerTips;
    private LinearLayout eyeItem,playerItem;
    private ImageView    eyeIcon;
    private TextView defaultPlayerItem,adaptPlayerItem;
    private RecyclerView definitionList, serverList;
    private View         serverSplit, definitionSplit,playerSplit;

    /**
     * Written only by updateEyeIcon, so this flag and the icon always change together.
     */
    private boolean eyeshieldOn;
    /**
     * Read by the adapters to pick each row's color, compared with equals against that row's text.
     */
    String selectedDefinition;
    String selectedServer;

    public VideoSettingDialog(@NonNull Context context)
    {
        super(context);
        getWindow().setWindowAnimations(R.style.LiveRightDialogAnim);
        // Zero dim keeps the video behind the panel at full brightness.
        getWindow().setDimAmount(0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_setting);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.RIGHT);
        hideStatusBar();
        setCanceledOnTouchOutside(true);
        eyeItem = findViewById(R.id.item_eye);
        eyeIcon = findViewById(R.id.img_eye);
        definitionSplit = findViewById(R.id.split_definition);
        definitionTitle = findViewById(R.id.tv_definition);
        definitionList = findViewById(R.id.rv_definition);
        serverSplit = findViewById(R.id.split_server);
        serverTitle = findViewById(R.id.tv_server);
        serverList = findViewById(R.id.rv_server);
        playerSplit = findViewById(R.id.split_player);
        playerTitle = findViewById(R.id.tv_player);
        playerTips = findViewById(R.id.tv_player_tips);
        playerItem = findViewById(R.id.layout_player_item);
        defaultPlayerItem = findViewById(R.id.item_player_default);
        adaptPlayerItem = findViewById(R.id.item_player_adapt);
    }

    /**
     * The click handler is attached first, then updateEyeIcon(checked) sets the flag and icon
     * without calling the listener, so showing the item reports nothing.
     */
    public void showEyeshieldItem(OnClickEyeshieldListener l, boolean checked)
    {
        eyeItem.setVisibility(View.VISIBLE);
        eyeItem.setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                // With a null listener a tap changes nothing, not even the icon. Otherwise the
                // state flips first and the callback follows the new value: starting from off, a
                // tap turns the icon on and calls onEyeshieldOn.
                if (l != null)
                {
                    updateEyeIcon(!eyeshieldOn);
                    if (eyeshieldOn)
                    {
                        l.onEyeshieldOn();
                    }
                    else
                    {
                        l.onEyeshieldOff();
                    }
                }
            }
        });
        updateEyeIcon(checked);
    }

    private void updateEyeIcon(boolean checked)
    {
        this.eyeshieldOn = checked;
        eyeIcon.setImageResource(checked ? R.drawable.ic_live_title_eye_on : R.drawable.ic_live_title_eye_off);
    }

    public void showPlayerItems(OnClickPlayerListener l,boolean adapt){

        playerSplit.setVisibility(View.VISIBLE);
        playerTitle.setVisibility(View.VISIBLE);
        playerTips.setVisibility(View.VISIBLE);
        playerItem.setVisibility(View.VISIBLE);
        // Without a listener the rows are shown but taps do nothing.
        if (l != null){
            // Taps only notify the listener and leave the highlight where it was; the caller moves
            // it by calling setPlayerSelection with the new choice.
            defaultPlayerItem.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    l.onDefaultPlayerSelected();
                }
            });
            adaptPlayerItem.setOnClickListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    l.onAdaptPlayerSelected();
                }
            });
        }
        setPlayerSelection(adapt);
    }

    /**
     * Exactly one of the two rows is selected: true selects the adapt row, false the default row.
     */
    public void setPlayerSelection(boolean adapt){
        defaultPlayerItem.setSelected(!adapt);
        adaptPlayerItem.setSelected(adapt);
    }

    public interface OnClickEyeshieldListener
    {
        void onEyeshieldOn();

        void onEyeshieldOff();
    }

    public interface OnClickDefinitionListener
    {
        void onDefinitionSelected(String definition);
    }

    public interface OnClickServerListener
    {
        void onServerSelected(String server);
    }
    public interface OnClickPlayerListener
    {
        void onDefaultPlayerSelected();
        void onAdaptPlayerSelected();
    }

    /**
     * Static, so it has no implicit link to a dialog; the listener and dialog fields must be set
     * before rows are bound, because convertDefinition reads dialog.selectedDefinition.
     */
    private static class DefinitionAdapter extends BaseQuickAdapter<String, BaseViewHolder>
    {
        VideoSettingDialog.OnClickDefinitionListener listener;
        VideoSettingDialog dialog;

        protected DefinitionAdapter() {
            super(R.layout.item_live_control_definition);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, String item)
        {
            convertDefinition(viewHolder, item);
        }

        protected void convertDefinition(BaseViewHolder viewHolder, String item)
        {
            TextView contentText = viewHolder.getView(R.id.tv_content);
            // The prefix plus the item text gives each row its own tag, so an item "HD" is tagged
            // btn_definition_HD.
            contentText.setTag("btn_definition_" + item);
            contentText.setText(item);
            // Both branches set a color, so a recycled row view never keeps a highlight from its
            // previous item.
            if (dialog.selectedDefinition.equals(item))
            {
                contentText.setTextColor(dialog.getContext().getResources().getColor(R.color._FFAE2F));
            }
            else
            {
                contentText.setTextColor(dialog.getContext().getResources().getColor(R.color._F4F4F4));
            }
            // A tap only reports the item and leaves selectedDefinition unchanged; the highlight
            // moves only after the owner updates that field and the list is bound again.
            contentText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onDefinitionSelected(item);
                    }
                }
            });
        }
    }

    /**
     * Binds rows the same way as DefinitionAdapter, using selectedServer and btn_server_ tags; the
     * listener and dialog must be set before rows are bound.
     */
    private static class ServerAdapter extends BaseQuickAdapter<String, BaseViewHolder>
    {
        VideoSettingDialog.OnClickServerListener listener;
        VideoSettingDialog dialog;

        protected ServerAdapter() {
            super(R.layout.item_live_control_definition);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, String item)
        {
            convertServer(viewHolder, item);
        }

        protected void convertServer(BaseViewHolder viewHolder, String item)
        {
            TextView contentText = viewHolder.getView(R.id.tv_content);
            contentText.setTag("btn_server_" + item);
            contentText.setText(item);
            if (dialog.selectedServer.equals(item))
            {
                contentText.setTextColor(dialog.getContext().getResources().getColor(R.color._FFAE2F));
            }
            else
            {
                contentText.setTextColor(dialog.getContext().getResources().getColor(R.color._F4F4F4));
            }
            // Reports the tapped server name only; the highlight follows selectedServer the next
            // time the rows are bound.
            contentText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onServerSelected(item);
                    }
                }
            });
        }
    }
}
