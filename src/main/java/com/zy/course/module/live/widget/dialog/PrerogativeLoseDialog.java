/*
 * Reports a late or missed sign-in in a full-screen dialog filled once from a Model and a
 * signStatus. The Model's card list goes into a horizontal RecyclerView through a
 * MultiTypeAdapter. signStatus chooses one of three branches: late with coin and accumulation
 * bonuses, no privilege today, or missed class. The accumulation box image comes from the shared
 * SignRepository.boxLevel read at construction. The bottom button either calls the caller's
 * listener or dismisses.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.AttendancePrerogativeCardBean;
import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.galvevio.course.service.sound.SoundService;
import com.zy.course.R;
import com.zy.course.module.live.repository.SignRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.mvvm.binder.ClockLoseItemViewBinder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrerogativeLoseDialog extends BaseDialog<DialogGroup.Live> {
    /**
     * Box levels 1–6 map to opened-box drawables, and level 6 also serves as the fallback.
     */
    private Map<Integer, Integer> boxResourceMap = new HashMap<>();

    private ImageView topImage;
    private TextView titleText;
    private LinearLayout bonusLayout;
    private LinearLayout commonBonusLayout;
    private TextView commonBonusText;
    private LinearLayout endBonusLayout;
    private LinearLayout accumulationLayout;
    private ImageView accumulationImage;
    private TextView accumulationText;
    private TextView loseText;
    private RecyclerView loseList;
    private TextView bottomText;
    private RelativeLayout bottomButton;

    private MultiTypeAdapter loseAdapter;

    /**
     * Passes a null listener, so the bottom button simply dismisses.
     */
    public PrerogativeLoseDialog(@NonNull Context context, Model model, int signStatus) {
        this(context, model, signStatus, null);
    }

    public PrerogativeLoseDialog(@NonNull Context context, Model model, int signStatus, OnBtnClickListener onBtnClickListener) {
        super(context);
        boxResourceMap.put(1, R.drawable.ic_clock_box_open_04);
        boxResourceMap.put(2, R.drawable.ic_clock_box_open_08);
        boxResourceMap.put(3, R.drawable.ic_clock_box_open_12);
        boxResourceMap.put(4, R.drawable.ic_clock_box_open_16);
        boxResourceMap.put(5, R.drawable.ic_clock_box_open_20);
        boxResourceMap.put(6, R.drawable.ic_clock_box_open_24);
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        getWindow().setWindowAnimations(R.style.DialogAnim);
        // The feature request must precede setContentView, or Android refuses it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_prerogative_lose);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();

        topImage = findViewById(R.id.img_top);
        titleText = findViewById(R.id.tv_title);
        bonusLayout = findViewById(R.id.layout_bonus);
        commonBonusLayout = findViewById(R.id.item_bonus_common);
        commonBonusText = findViewById(R.id.tv_bonus_common);
        endBonusLayout = findViewById(R.id.item_bonus_end);
        accumulationLayout = findViewById(R.id.item_bonus_accumulation);
        accumulationImage = findViewById(R.id.img_bonus_accumulation);
        accumulationText = findViewById(R.id.tv_bonus_accumulation);
        loseText = findViewById(R.id.tv_lose);
        loseList = findViewById(R.id.rv_lose);
        bottomText = findViewById(R.id.tv_bottom);
        bottomButton = findViewById(R.id.btn_bottom);

        loseAdapter = new MultiTypeAdapter();
        // The binder is registered by item class, so the list is meant to hold
        // AttendancePrerogativeCardBean items only.
        loseAdapter.register(AttendancePrerogativeCardBean.class, new ClockLoseItemViewBinder());
        loseList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        loseList.setAdapter(loseAdapter);

        // Null cards leave the list empty, but the other branches below still run.
        if (model.getCards() != null) {
            loseAdapter.setItems(model.getCards());
            loseAdapter.notifyDataSetChanged();
        }

        // A signStatus outside 1–3 plays no sound and leaves the title and texts as the layout
        // defines them.
        switch (signStatus) {
            case 1:
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_sign_late);
                titleText.setText("迟到打卡");
                bonusLayout.setVisibility(View.VISIBLE);
                // When signStatus is 1, status must not be null or this call throws. Status "3"
                // shows the end bonus row instead of the coin amount.
                if (model.getStatus().equals("3")) {
                    endBonusLayout.setVisibility(View.VISIBLE);
                } else {
                    commonBonusLayout.setVisibility(View.VISIBLE);
                    // For example, coin 20 gives "+20金币".
                    commonBonusText.setText("+" + model.getCoin() + "金币");
                }
                // A null total award leaves the accumulation row with its layout visibility.
                if (model.getTotalAward() != null) {
                    accumulationLayout.setVisibility(View.VISIBLE);
                    // Read from shared static state when the dialog is built, so later changes to
                    // boxLevel do not update an open dialog.
                    int boxLevel = SignRepository.boxLevel;
                    // levels without their own image fall back to the last box
                    if (boxResourceMap.containsKey(boxLevel)) {
                        accumulationImage.setImageResource(boxResourceMap.get(boxLevel));
                    } else {
                        // For example, boxLevel 4 gives ic_clock_box_open_16, while 0 or 9 gives
                        // ic_clock_box_open_24.
                        accumulationImage.setImageResource(boxResourceMap.get(6));
                    }
                    // For example, num 5 and coin 30 give "5次打卡+30金币".
                    accumulationText.setText(model.getTotalAward().getNum() + "次打卡+" + model.getTotalAward().getCoin() + "金币");
                }
                loseText.setText("今日迟到" + model.getLateMinutes() + "分钟，");
                break;
            // This branch plays no sound and leaves the bonus rows untouched, so only the title
            // and late-minutes text change.
            case 2:
                titleText.setText("今日无特权");
                loseText.setText("今日迟到" + model.getLateMinutes() + "分钟，");
                break;
            case 3:
                SoundService.getInstance(LiveApplicationLike.application).play(R.raw.sound_sign_late);
                titleText.setText("缺课提醒");
                // The missed-class branch ignores lateMinutes and is the only branch that reveals
                // bottomText.
                loseText.setText("本节课没有准时参加，");
                bottomText.setVisibility(View.VISIBLE);
                break;
        }

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a listener is given, dismissal is left to it.
                if (onBtnClickListener != null) {
                    onBtnClickListener.onBtnClick(PrerogativeLoseDialog.this, view);
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Only forwards to the base class and adds no behavior of its own.
        super.dismiss();
    }

    /**
     * A mutable holder the caller fills through setters before building the dialog. The dialog
     * reads it only in its constructor, so later changes are not reflected. Unset fields default
     * to 0 or null.
     */
    public static class Model {
        private int coin;
        private String status;
        private AttendanceSignResponseBean.TotalAward totalAward;
        private int lateMinutes;
        private String tip;
        private List<AttendancePrerogativeCardBean> cards;

        public void setTip(String tip) {
            this.tip = tip;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public AttendanceSignResponseBean.TotalAward getTotalAward() {
            return totalAward;
        }

        public void setTotalAward(AttendanceSignResponseBean.TotalAward totalAward) {
            this.totalAward = totalAward;
        }

        public int getLateMinutes() {
            return lateMinutes;
        }

        public void setLateMinutes(int lateMinutes) {
            this.lateMinutes = lateMinutes;
        }

        public List<AttendancePrerogativeCardBean> getCards() {
            return cards;
        }

        public void setCards(List<AttendancePrerogativeCardBean> cards) {
            this.cards = cards;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Receives the dialog and the clicked view so the implementer controls whether it closes.
     */
    public interface OnBtnClickListener {
        void onBtnClick(PrerogativeLoseDialog dialog, View view);
    }

    /**
     * The annotation is source-retained and has no members, so it is dropped at compile time and
     * restricts no values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DialogType {
    }
}
