/*
 * Shows a full-screen, undimmed prompt offering an app update described by an AppUpdateUtil.Model
 * holding a version, tip text and download URL. The constructor does all the wiring. It fills the
 * title and tip, then asks UpdateManager for the download status of the model's URL to pick the
 * button label and possibly show a browser-download link. Each update click asks again and acts on
 * the callback reached: it either hands off to AppUpdatingDialog and dismisses this dialog, or
 * asks UpdateManager to install from the URL. Each of these outcomes records a click_update
 * statistics event with its own type.
 */
package com.zy.course.ui.dialog.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.component.UpdateTipTextView;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.AppUpdateUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.manager.UpdateManager;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.widget.common.CommonButton;

public class AppUpdateTipsDialog extends BaseDialog {

    private ImageView closeButton;
    private TextView titleView;
    private UpdateTipTextView contentView;
    private CommonButton updateButton;
    private TextView browserView;
    /**
     * Kept in a field so the inner click callbacks can pass the same setting on to
     * AppUpdatingDialog; the constructor always overwrites the default before any use.
     */
    private boolean cancelable = true;

    /**
     * model must be non-null, because its version, tip and URL are read without a check; callers
     * must also handle the declared Throwable.
     */
    public AppUpdateTipsDialog(@NonNull Context context, AppUpdateUtil.Model model, boolean cancelable) throws Throwable {
        super(context);
        // A dim amount of 0 leaves the screen behind the dialog undarkened, and the MATCH_PARENT
        // layout below makes the window fill the screen.
        getWindow().setDimAmount(0);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_app_update_tips);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        closeButton = findViewById(R.id.btn_close);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        updateButton = findViewById(R.id.btn_update);
        browserView = findViewById(R.id.tv_browser);

        // The title is a fixed prefix, then "v", then the version, so version 3.2.0 ends the title
        // with v3.2.0.
        titleView.setText("发现新版本" + "v" + model.getVersion());
        contentView.setText(model.getTip());

        this.cancelable = cancelable;
        // When false, the back key and outside taps cannot cancel the dialog and the close button
        // is GONE, so the dialog only dismisses itself through the click paths that open
        // AppUpdatingDialog.
        setCancelable(this.cancelable);
        closeButton.setVisibility(this.cancelable ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // Closing counts as a cancelled update tip in the app preferences.
                StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().incrementCancelUpdateTipsTimes();
                dismiss();
            }
        });

        // The style, state and label set here are defaults; the status check below may replace the
        // label with one matching the download state.
        updateButton.setSizeAndStyle(1, 1);
        updateButton.setButtonState(1);
        updateButton.setText("立即升级");

        // This check only chooses labels and the browser link; the click handler runs the check
        // again instead of reusing this result.
        UpdateManager.getInstance().checkDownloadStatus(context, model.getUrl(), new UpdateManager.OnCheckDownloadStatusCallback() {
            @Override
            public void onDownloadRunning(long downloadId) {
                updateButton.setText("立即更新");
            }

            @Override
            public void onDownloadFailed() {
                updateButton.setText("无需流量，立即安装");
                // Builds the browser fallback line from a fixed lead-in plus a coloured link
                // phrase, then makes browserView visible; only this branch does so.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("若无法安装请点击这里使用");
                SpannableString forwardString = new SpannableString("浏览器下载");
                // The span covers the whole phrase, from 0 to its length; EXCLUSIVE_EXCLUSIVE
                // keeps text later inserted at either edge from taking the colour.
                forwardString.setSpan(new ForegroundColorSpan(ResourcesManager.getInstance().getColor(R.color._F79807)), 0, forwardString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(forwardString);
                browserView.setText(spannableStringBuilder);
                browserView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDownloadReady() {
                updateButton.setText("立即更新");
            }
        });

        updateButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                UpdateManager.getInstance().checkDownloadStatus(context, model.getUrl(), new UpdateManager.OnCheckDownloadStatusCallback() {
                    @Override
                    public void onDownloadRunning(long downloadId) {
                        // Passes the reported download id so the progress dialog follows that
                        // download, and carries the cancelable setting forward.
                        new AppUpdatingDialog(AppUpdateTipsDialog.this.context, model, downloadId, AppUpdateTipsDialog.this.cancelable).show();

                        // A hand-off also counts as a cancelled tip; this dialog then closes so
                        // only the progress dialog remains.
                        StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().incrementCancelUpdateTipsTimes();
                        dismiss();
                        SszStatisticsManager.Event().build(new Builder<EventObject.download.app.click_update>() {
                            @Override
                            public EventObject.download.app.click_update build(EventObject.download.app.click_update event) {
                                // The event type tells which status branch the click reached:
                                // downloading, install or none.
                                event.type = "downloading";
                                return event;
                            }
                        }).record();
                    }

                    @Override
                    public void onDownloadFailed() {
                        // Installs straight from the model URL without opening the progress dialog
                        // or dismissing this one, so the tip stays on screen.
                        UpdateManager.getInstance().installApk(AppUpdateTipsDialog.this.context, model.getUrl());
                        SszStatisticsManager.Event().build(new Builder<EventObject.download.app.click_update>() {
                            @Override
                            public EventObject.download.app.click_update build(EventObject.download.app.click_update event) {
                                event.type = "install";
                                return event;
                            }
                        }).record();
                    }

                    @Override
                    public void onDownloadReady() {
                        // -99L is passed in place of a download id, the same value
                        // AppUpdatingDialog uses in its failure branch.
                        new AppUpdatingDialog(AppUpdateTipsDialog.this.context, model, -99L, AppUpdateTipsDialog.this.cancelable).show();

                        StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().incrementCancelUpdateTipsTimes();
                        dismiss();

                        SszStatisticsManager.Event().build(new Builder<EventObject.download.app.click_update>() {
                            @Override
                            public EventObject.download.app.click_update build(EventObject.download.app.click_update event) {
                                event.type = "none";
                                return event;
                            }
                        }).record();
                    }
                });
            }
        });

        browserView.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                try {
                    // Opens the download URL with ACTION_VIEW so an external app handles it; any
                    // exception, such as no app for the intent, is reported instead of crashing.
                    Uri uri = Uri.parse(model.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    AppUpdateTipsDialog.this.context.startActivity(intent);
                } catch (Exception e) {
                    ExceptionUtil.report(e);
                }
            }
        });
    }

}
