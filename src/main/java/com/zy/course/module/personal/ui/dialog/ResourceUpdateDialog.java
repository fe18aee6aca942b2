/*
 * Builds a coloured, multi-line summary of resource versions and shows it in a
 * CommonNotificationDialog with one or two buttons. The constructor only stores the list and
 * flags. buildDialog must run before show, because show uses the dialog that buildDialog creates.
 * The button setters must also be called before show, which reads them once to choose the button
 * layout. Every line of text goes through appendSpannedLine, which shares the content builder and
 * the lastIndex/appendedCount pair so that lines are separated by newlines with none after the
 * last.
 */
package com.zy.course.module.personal.ui.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.ClientGameConfig;
import com.zy.course.R;
import com.zy.course.module.personal.utils.ResourceUpdateManager;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;

import java.util.List;

public class ResourceUpdateDialog {
    private Context context;
    private CommonNotificationDialog notificationDialog;

    private String primaryButtonText;
    private String secondaryButtonText;
    private DebounceClickListener firstClickListener;
    private DebounceClickListener secondClickListener;

    private List<ResourceUpdateManager.ResourceModel> resources;
    private SpannableStringBuilder content;
    private String title;
    private boolean detailed;
    private boolean includeCommon;
    /**
     * lastIndex is the zero-based index of the last line to be written, and appendedCount is how
     * many newlines have been written so far; buildDialog sets the first and appendSpannedLine
     * advances the second.
     */
    private int lastIndex;
    private int appendedCount;

    public ResourceUpdateDialog(@NonNull Context context, boolean detailed, List<ResourceUpdateManager.ResourceModel> resources) {
        this(context, detailed, resources, false);
    }

    public ResourceUpdateDialog(@NonNull Context context, boolean detailed, List<ResourceUpdateManager.ResourceModel> resources, boolean includeCommon) {
        this.context = context;
        this.detailed = detailed;
        this.resources = resources;
        this.includeCommon = includeCommon;
        content = new SpannableStringBuilder();
    }

    /**
     * Writes a plain version line with an empty coloured prefix. For type "game" the config is
     * cast to ClientGameConfig to get its name; any other type uses a fixed label.
     */
    private void appendResourceVersion(ResourceUpdateManager.ResourceModel resource){
        String versionText = (resource.getType().equals("game") ? ((ClientGameConfig)resource.getConfig()).getName() : "键盘资源")
                + "版本 v"
                + resource.getConfig().getVersion();
        appendSpannedLine(
                "",
                context.getResources().getColor(R.color.textContentMinor),
                versionText
        );
    }

    /**
     * Same line as appendResourceVersion but prefixed with a status word: the alert colour when
     * the config's isNeedUpDate is set, otherwise the minor colour.
     */
    private void appendResourceStatus(ResourceUpdateManager.ResourceModel resource){
        String statusText;
        int statusColor;
        String versionText = (resource.getType().equals("game") ? ((ClientGameConfig)resource.getConfig()).getName() + "版本"  : "键盘资源版本")
                + " v"
                + resource.getConfig().getVersion();
        if(resource.getConfig().isNeedUpDate){
            statusText = "待更新";
            statusColor = context.getResources().getColor(R.color.textContentAlert);
        }
        else{
            statusText = "最新版";
            statusColor = context.getResources().getColor(R.color.textContentMinor);
        }
        appendSpannedLine(
                statusText,
                statusColor,
                versionText
        );
    }

    /**
     * The common-resource line is always written as needing an update, in the alert colour.
     */
    private void appendCommonResource(){
        appendSpannedLine(
                "待更新",
                context.getResources().getColor(R.color.textContentAlert),
                "公共资源"
        );
    }

    /**
     * Appends alertText coloured by one span over its whole length, then contentText uncoloured.
     */
    private void appendSpannedLine(String alertText, int color, String contentText){
        SpannableString alert = new SpannableString(alertText);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        alert.setSpan(span, 0, alertText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append(alert);
        content.append(contentText);
        // A newline is added only while appendedCount is below lastIndex. For example, two
        // resources with includeCommon give lastIndex 2: the first two lines add newlines (count
        // 0→1, then 1→2), and the third adds none.
        if(appendedCount < lastIndex){
            appendedCount ++;
            content.append("\n");
        }
    }

    /**
     * Neither content nor appendedCount is reset here, so each call appends to what earlier calls
     * wrote.
     */
    public void buildDialog(String title){
        this.title = title;
        // The common line counts as one more line, so lastIndex grows by one. With an empty list,
        // lastIndex is -1, or 0 with common, so no newline is written.
        lastIndex = resources.size() - 1;
        if(includeCommon){
            lastIndex ++;
        }
        for(ResourceUpdateManager.ResourceModel resource : resources){
            if(detailed){
                appendResourceStatus(resource);
            }
            else {
                appendResourceVersion(resource);
            }
        }
        if(includeCommon){
            appendCommonResource();
        }
        // The dialog is created only after all lines are appended, because it receives the
        // finished content.
        notificationDialog = new CommonNotificationDialog(
                context,
                this.title,
                content
        );
    }

    public void setPrimaryButtonText(String primaryButtonText) {
        this.primaryButtonText = primaryButtonText;
    }

    public void setSecondaryButtonText(String secondaryButtonText) {
        this.secondaryButtonText = secondaryButtonText;
    }

    public void setFirstClickListener(DebounceClickListener firstClickListener) {
        this.firstClickListener = firstClickListener;
    }

    public void setSecondClickListener(DebounceClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    /**
     * A non-null primary text selects two buttons: left runs the first listener and right runs the
     * second. Otherwise a single button with the secondary text runs the second listener. Null
     * listeners are skipped.
     */
    public void show() {
        if(primaryButtonText != null){
            notificationDialog.showDoubleButton(
                    primaryButtonText,
                    secondaryButtonText,
                    new CommonNotificationDialog.OnDoubleButtonClickListener() {
                        @Override
                        public void onLeftClick(View view) {
                            if(firstClickListener != null){
                                firstClickListener.onClick(view);
                            }
                        }

                        @Override
                        public void onRightClick(View view) {
                            if(secondClickListener != null){
                                secondClickListener.onClick(view);
                            }
                        }
                    }
            );
        }
        else{
            notificationDialog.showSingleButton(secondaryButtonText,
                    new CommonNotificationDialog.OnSingleButtonClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(secondClickListener != null){
                                secondClickListener.onClick(view);
                            }
                        }
                    });
        }
        notificationDialog.show();
    }
}
