/*
 * Shows a full-screen attendance dialog that the user cannot cancel. It shows a grid of past sign
 * entries, a progress bar toward the reward thresholds, today's coin bonus and, when the current
 * count lands exactly on a threshold, an extra box reward. Everything is built once in the
 * constructor from the given response, so the dialog does not refresh later. A scan statistic
 * starts at construction and stops in dismiss. The sign button reports a click event and hands the
 * dialog to the caller's listener, which decides what happens next.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.mvvm.binder.ClockChallengeItemViewBinder;
import com.zy.mvvm.widget.view.SignProgressView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignChallengeDialog extends BaseDialog<DialogGroup.Live> {

    public interface OnBtnClickListener {
        void onBtnClick(@NonNull SignChallengeDialog dialog);
    }

    private RecyclerView recordList;
    private ImageButton signButton;

    private LinearLayout bonusCommonLayout;
    private ImageView bonusCommonImage;
    private TextView bonusCommonText;
    private LinearLayout bonusEndLayout;

    private LinearLayout bonusAccumulationLayout;
    private ImageView bonusAccumulationImage;
    private TextView bonusAccumulationText;

    private SignProgressView progressView;

    private MultiTypeAdapter adapter;
    private OnBtnClickListener listener;
    private AttendanceRecordResponseBean attendanceRecord;

    /**
     * Page-duration statistic, started in the constructor with the plan id and stopped in dismiss,
     * so the measured span runs from construction rather than from show.
     */
    private ActionScan scanStatistics = SszStatisticsManager.Scan()
            .setEventClass("liveroom").setEventName("live_attendance_duration").setPageEventName("live_attendance_income");

    private String planId;
    /**
     * Maps a 1-based rule position to a box drawable; getBoxImage sends positions outside 1..6 to
     * the entry for 6.
     */
    private Map<Integer, Integer> boxImageMap;

    private void initBoxImageMap() {
        boxImageMap = new HashMap<>();
        boxImageMap.put(1, R.drawable.ic_clock_box_open_04);
        boxImageMap.put(2, R.drawable.ic_clock_box_open_08);
        boxImageMap.put(3, R.drawable.ic_clock_box_open_12);
        boxImageMap.put(4, R.drawable.ic_clock_box_open_16);
        boxImageMap.put(5, R.drawable.ic_clock_box_open_20);
        boxImageMap.put(6, R.drawable.ic_clock_box_open_24);
    }

    public SignChallengeDialog(@NonNull Context context, String planId, AttendanceRecordResponseBean attendanceRecordResponseBean, OnBtnClickListener listener) {
        super(context);
        this.planId = planId;
        attendanceRecord = attendanceRecordResponseBean;
        this.listener = listener;

        scanStatistics.put("k3", "clazz_plan_id", this.planId).onScanStart();
        initBoxImageMap();

        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        // Android requires the no-title feature to be requested before setContentView, or it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_sign_challenge);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setCancelable(false);

        progressView = findViewById(R.id.view_progress);

        recordList = findViewById(R.id.rv_record);

        bonusCommonLayout = findViewById(R.id.item_bonus_common);
        bonusCommonImage = findViewById(R.id.img_bonus_common);
        bonusCommonText = findViewById(R.id.tv_bonus_common);

        bonusEndLayout = findViewById(R.id.item_bonus_end);
        bonusAccumulationLayout = findViewById(R.id.item_bonus_accumulation);
        bonusAccumulationText = findViewById(R.id.tv_bonus_accumulation);
        bonusAccumulationImage = findViewById(R.id.img_bonus_accumulation);

        signButton = findViewById(R.id.btn_sign);
        // Hidden by default; refreshRule turns it visible only on an exact threshold match, so
        // this must run before refreshRule.
        bonusAccumulationLayout.setVisibility(View.GONE);

        refreshRule();

        initRecordList();

        bonusCommonText.setText("金币+" + attendanceRecordResponseBean.getData().getToday_coin());
        // Picks the coin icon by today's coin: 30 gives coin_1, 45 gives coin_2 and 60 gives
        // coin_3.
        if (attendanceRecordResponseBean.getData().getToday_coin() <= 30) {
            bonusCommonImage.setImageResource(R.drawable.ic_live_sign_coin_1);
        } else if (attendanceRecordResponseBean.getData().getToday_coin() <= 50) {
            bonusCommonImage.setImageResource(R.drawable.ic_live_sign_coin_2);
        } else {
            bonusCommonImage.setImageResource(R.drawable.ic_live_sign_coin_3);
        }

        // Records the click event, then calls the listener with this dialog. The dialog never
        // dismisses itself here, so closing it is left to the listener.
        signButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click().setEventClass("liveroom")
                        .setEventName("live_attendance_go")
                        .put("k3", "clazz_plan_id", planId)
                        .record();
                if (SignChallengeDialog.this.listener != null) {
                    SignChallengeDialog.this.listener.onBtnClick(SignChallengeDialog.this);
                }
            }
        });

    }

    @Override
    public void dismiss() {
        // The scan stop is sent after the window is gone, closing the duration started in the
        // constructor.
        super.dismiss();
        scanStatistics.onScanStop();
    }

    private void initRecordList() {
        adapter = new MultiTypeAdapter();
        adapter.register(AttendanceRecordResponseBean.Sign.class, new ClockChallengeItemViewBinder(context, new ClockChallengeItemViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AttendanceRecordResponseBean.Sign bean, int position) {
            }
        }));

        // Six columns per row. Each Sign item is rendered by the registered binder, whose item
        // click does nothing.
        recordList.setLayoutManager(new GridLayoutManager(context, 6));
        recordList.setAdapter(adapter);

        adapter.setItems(attendanceRecord.getData().getSign());
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts signed entries starting from 1. For example, entries with is_sign values 1, 0, 1 give
     * a counter of 3. The progress maximum is taken from the last rule's times. If there are no
     * rules, the progress view is hidden and the bonus row stays hidden.
     */
    private void refreshRule() {
        List<AttendanceRecordResponseBean.Rule> ruleList = attendanceRecord.getData().getRule();
        List<AttendanceRecordResponseBean.Sign> signList = attendanceRecord.getData().getSign();

        if (ruleList == null || ruleList.size() == 0) {
            progressView.setVisibility(View.GONE);
            return;
        }

        int counter = 1;
        for (AttendanceRecordResponseBean.Sign sign : signList) {
            if (sign.getIs_sign() == 1) counter++;
        }

        progressView.update(counter, ruleList.get(ruleList.size() - 1).getTimes(), ruleList);

        // Uses the first rule whose times equals the counter, and its 1-based position picks the
        // box. With rule times 4, 8, 12 and a counter of 8, i is 1, so box 2
        // (ic_clock_box_open_08) is shown along with that rule's times and coin.
        for (int i = 0; i < ruleList.size(); i++) {
            if (counter == ruleList.get(i).getTimes()) {
                bonusAccumulationLayout.setVisibility(View.VISIBLE);
                bonusAccumulationImage.setImageResource(getBoxImage(boxImageMap, i + 1));
                bonusAccumulationText.setText(ruleList.get(i).getTimes() + "次打卡奖励+" + ruleList.get(i).getCoin() + "金币");
                return;
            }
        }
    }

    /**
     * Returns the mapped drawable for index 1..6; any other index, such as 7 or 0, returns the
     * drawable for 6.
     */
    private Integer getBoxImage(Map<Integer, Integer> boxImageMap, int index) {
        if (boxImageMap.containsKey(index)) return boxImageMap.get(index);
        else return boxImageMap.get(6);
    }

}
