/*
 * Builds a full-screen dialog that shows the coin rewards from an attendance sign-in response and
 * picks its content by the response's status string. Statuses "0" and "1" show the punctuality
 * reward, and "3" shows the end-of-course reward in its own row. Each of these three statuses
 * plays the same sound and starts the statistics scan under a page event name. The constructor
 * does all the setup in a fixed order: window settings, content view, view lookups, the status
 * switch, then the accept handler, which dismisses the dialog before passing the click on to the
 * caller's listener.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.R;
import com.zy.course.module.live.repository.SignRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * All views are filled once in the constructor, so a new response needs a new dialog instance.
 */
public class SignBonusDialog extends BaseDialog<DialogGroup.Live> {

    private ImageView imageTop;
    private TextView titleText;
    private RelativeLayout acceptButton;

    /**
     * Views of the common layout, which every handled status makes visible.
     */
    private LinearLayout commonLayout;
    private TextView commonContent;
    private LinearLayout punctualityItem;
    private ImageView punctualityImage;
    private TextView punctualityText;
    private LinearLayout accumulationItem;
    private ImageView accumulationImage;
    private TextView accumulationTitle;
    private TextView accumulationText;
    private LinearLayout endItem;
    private ImageView endImage;
    private TextView endText;

    /**
     * Views of the late layout; each handled status sets lateLayout to GONE.
     */
    private LinearLayout lateLayout;
    private TextView lateContent;
    private LinearLayout lateItem;
    private TextView lateText;
    private LinearLayout lateAccumulationItem;
    private ImageView lateAccumulationImage;
    private TextView lateAccumulationText;

    /**
     * Read right away in the constructor, so it must be non-null and getData() must return
     * non-null, or construction throws.
     */
    private AttendanceSignResponseBean signResponse;
    /**
     * Maps a sign count from 1 to 6 to a box image, and any other count falls back to the entry
     * for 6. For example, signCount 3 gives ic_clock_box_open_12, while 0 or 9 give
     * ic_clock_box_open_24.
     */
    private Map<Integer, Integer> dayIconMap;

    /**
     * The field initializer runs after super(context) and before the constructor body. So
     * clazz_plan_id is first set from TempRepository.clazzPlanId, and the constructor then
     * applies the passed clazzPlanId through setKey3.
     */
    private ActionScan scan = SszStatisticsManager.Scan()
            .setEventClass("liveroom")
            .setEventName("live_attendance_suc_duration").put("clazz_plan_id", TempRepository.clazzPlanId);

    /**
     * clazzPlanId overrides the plan id the scan took from TempRepository. listener may be null,
     * in which case the accept button only dismisses.
     */
    public SignBonusDialog(@NonNull Context context, String clazzPlanId, AttendanceSignResponseBean signResponse, View.OnClickListener listener) {
        super(context);
        this.signResponse = signResponse;
        scan.setKey3("clazz_plan_id", clazzPlanId);
        dayIconMap = new HashMap<>();
        dayIconMap.put(1, R.drawable.ic_clock_box_open_04);
        dayIconMap.put(2, R.drawable.ic_clock_box_open_08);
        dayIconMap.put(3, R.drawable.ic_clock_box_open_12);
        dayIconMap.put(4, R.drawable.ic_clock_box_open_16);
        dayIconMap.put(5, R.drawable.ic_clock_box_open_20);
        dayIconMap.put(6, R.drawable.ic_clock_box_open_24);

        // Window background and animation are set on the dialog's window before any content is
        // added.
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);

        // Android requires requestWindowFeature to run before setContentView, otherwise it throws,
        // so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_sign_bonus);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); // To Full screen
        hideStatusBar();

        // These lookups only work after setContentView has inflated dialog_live_sign_bonus; moved
        // earlier they would return null.
        imageTop = findViewById(R.id.img_top);
        titleText = findViewById(R.id.tv_title);
        acceptButton = findViewById(R.id.btn_accept);

        commonLayout = findViewById(R.id.layout_common);
        commonContent = findViewById(R.id.tv_content_common);
        punctualityItem = findViewById(R.id.item_common_punctuality);
        punctualityImage = findViewById(R.id.img_common_punctuality);
        punctualityText = findViewById(R.id.tv_common_punctuality);
        accumulationItem = findViewById(R.id.item_common_accumulation);
        accumulationImage = findViewById(R.id.img_common_accumulation);
        accumulationTitle = findViewById(R.id.tv_title_common_accumulation);
        accumulationText = findViewById(R.id.tv_common_accumulation);
        endItem = findViewById(R.id.item_common_end);
        endImage = findViewById(R.id.img_common_end);
        endText = findViewById(R.id.tv_common_end);

        lateLayout = findViewById(R.id.layout_late);
        lateContent = findViewById(R.id.tv_content_late);
        lateItem = findViewById(R.id.item_late);
        lateText = findViewById(R.id.tv_late);
        lateAccumulationItem = findViewById(R.id.item_late_accumulation);
        lateAccumulationImage = findViewById(R.id.img_late_accumulation);
        lateAccumulationText = findViewById(R.id.tv_late_accumulation);

        // A status other than "0", "1" or "3" reaches default. No sound is played, the scan is not
        // started, and the layouts keep the visibility set in the XML.
        switch (signResponse.getData().getStatus()) {
            //准时签到
            case "0":
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_sign_punctuality);
                imageTop.setImageResource(R.drawable.ic_live_dialog_top_sign_continuous);
                titleText.setText("准时打卡");
                commonLayout.setVisibility(View.VISIBLE);
                lateLayout.setVisibility(View.GONE);
                commonContent.setText(this.signResponse.getData().getAward_text());
                punctualityItem.setVisibility(View.VISIBLE);
                // The reward is joined into the label as text, so a reward of 5 shows as "+5金币".
                punctualityText.setText("+" + this.signResponse.getData().getReward() + "金币");
                // A null total_award hides the accumulation row. Otherwise its icon comes from the
                // shared static SignRepository.signCount, not from the response.
                if (this.signResponse.getData().getTotal_award() != null) {
                    accumulationItem.setVisibility(View.VISIBLE);
                    // signCount is boxed to Integer for the lookup, so it matches the keys 1 to 6
                    // put in the constructor.
                    if (this.dayIconMap.containsKey(SignRepository.signCount)) {
                        accumulationImage.setImageResource(this.dayIconMap.get(SignRepository.signCount));
                    } else {
                        accumulationImage.setImageResource(this.dayIconMap.get(6));
                    }
                    // The title shows the award count: a num of 7 gives "7次打卡奖励".
                    accumulationTitle.setText(this.signResponse.getData().getTotal_award().getNum() + "次打卡奖励");
                    accumulationText.setText("+" + this.signResponse.getData().getTotal_award().getCoin() + "金币");
                } else {
                    accumulationItem.setVisibility(View.GONE);
                }
                endItem.setVisibility(View.GONE);
                // Statuses "0" and "1" both report the on-time income page name.
                scan.setPageEventName("live_attendance_ontime_income").onScanStart();
                break;
            //不连续准时签到
            case "1":
                // Identical to status "0" except for the top image, so a change to one branch
                // likely needs the same change in the other.
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_sign_punctuality);
                imageTop.setImageResource(R.drawable.ic_live_dialog_top_sign_discontinuous);
                titleText.setText("准时打卡");
                commonLayout.setVisibility(View.VISIBLE);
                lateLayout.setVisibility(View.GONE);
                commonContent.setText(this.signResponse.getData().getAward_text());
                punctualityItem.setVisibility(View.VISIBLE);
                punctualityText.setText("+" + this.signResponse.getData().getReward() + "金币");
                if (this.signResponse.getData().getTotal_award() != null) {
                    accumulationItem.setVisibility(View.VISIBLE);
                    if (this.dayIconMap.containsKey(SignRepository.signCount)) {
                        accumulationImage.setImageResource(this.dayIconMap.get(SignRepository.signCount));
                    } else {
                        accumulationImage.setImageResource(this.dayIconMap.get(6));
                    }
                    accumulationTitle.setText(this.signResponse.getData().getTotal_award().getNum() + "次打卡奖励");
                    accumulationText.setText("+" + this.signResponse.getData().getTotal_award().getCoin() + "金币");
                } else {
                    accumulationItem.setVisibility(View.GONE);
                }
                endItem.setVisibility(View.GONE);
                scan.setPageEventName("live_attendance_ontime_income").onScanStart();
                break;
            //自动结课
            case "3":
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_sign_punctuality);
                imageTop.setImageResource(R.drawable.ic_live_dialog_top_sign_end);
                titleText.setText("结课礼包");
                commonLayout.setVisibility(View.VISIBLE);
                lateLayout.setVisibility(View.GONE);
                commonContent.setText(this.signResponse.getData().getAward_text());
                // This status hides the punctuality row and shows getReward() in the end row
                // instead.
                punctualityItem.setVisibility(View.GONE);
                if (this.signResponse.getData().getTotal_award() != null) {
                    accumulationItem.setVisibility(View.VISIBLE);
                    if (this.dayIconMap.containsKey(SignRepository.signCount)) {
                        accumulationImage.setImageResource(this.dayIconMap.get(SignRepository.signCount));
                    } else {
                        accumulationImage.setImageResource(this.dayIconMap.get(6));
                    }
                    accumulationTitle.setText(this.signResponse.getData().getTotal_award().getNum() + "次打卡奖励");
                    accumulationText.setText("+" + this.signResponse.getData().getTotal_award().getCoin() + "金币");
                } else {
                    accumulationItem.setVisibility(View.GONE);
                }
                endItem.setVisibility(View.VISIBLE);
                endText.setText("+" + this.signResponse.getData().getReward() + "金币");

                // The end-of-course status reports its own page name, different from the on-time
                // one used by "0" and "1".
                scan.setPageEventName("live_attendance_jieke_income").onScanStart();
                break;
            default:
                break;
        }

        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closing. The listener receives the accept button as its view.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The accept button's dismiss() goes through this override, which only delegates to
     * BaseDialog.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
