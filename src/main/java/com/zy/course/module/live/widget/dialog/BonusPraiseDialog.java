/*
 * Shows a full-screen, undimmed dialog for a praise coin award, listing up to three students with
 * the current user first. The constructor binds the views and builds the list in setupStudents.
 * While building, it remembers the user's own entry and lets its praise_id set the award's voice
 * type, which affects the voice played later. On dismiss, the remembered entry is passed to the
 * optional listener. showBonus uses the built-in praise icon for coin_type 6 and otherwise loads
 * the award picture.
 */
package com.zy.course.module.live.widget.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.common.component.multitype.MultiTypeAdapter;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.PraiseStudentElem;
import com.zy.course.R;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.mvvm.binder.LiveCoinMultiBonusItemViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 上课赠送点赞得金币
 */
public class BonusPraiseDialog extends BaseBonusDialog<DialogGroup.Live> {

    /**
     * Receives the current user's own entry once the dialog is dismissed.
     */
    public interface OnSendDanmakuPraiseListener {
        void onDanmakuPraise(PraiseStudentElem student);
    }

    private ImageView topImage;
    private LinearLayout bonusLayout;
    private RecyclerView studentList;
    private MultiTypeAdapter studentAdapter;
    /**
     * Stays null when the user's id is not among the award's students, in which case dismiss sends
     * nothing.
     */
    private PraiseStudentElem selectedPraise;
    private OnSendDanmakuPraiseListener praiseListener;

    public BonusPraiseDialog(@NonNull Context context, Model model) {
        // Without a listener, dismissal does not report the selected praise.
        this(context, model, null);
    }

    public BonusPraiseDialog(@NonNull Context context, Model model, OnSendDanmakuPraiseListener listener) {
        super(context, model);
        praiseListener = listener;
        getWindow().setDimAmount(0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_coin_multi_bonus);
        // 全屏背景
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        assignViews();
        setupStudents();
    }

    @Override
    public void dismiss() {
        // The listener fires after the base dismissal, and only when both the user's entry and a
        // listener exist.
        super.dismiss();
        if (selectedPraise != null && praiseListener != null) {
            praiseListener.onDanmakuPraise(selectedPraise);
        }
    }

    private void assignViews() {
        topImage = findViewById(R.id.img_top);
        bonusLayout = findViewById(R.id.layout_bonus);
        studentList = findViewById(R.id.rv_students);
    }

    /**
     * Only coin_type 6 gets the built-in praise icon and is shown at once; other types load their
     * picture first.
     */
    @Override
    public void showBonus() {
        if (coinAward.getCoin_type() == 6) {
            showPraiseIcon();
            showWithVoice();
        } else {
            loadPicture(topImage);
        }
    }

    private void setupStudents() {
        showCoinDigits(bonusLayout);

        studentAdapter = new MultiTypeAdapter();
        studentAdapter.register(PraiseStudentElem.class, new LiveCoinMultiBonusItemViewBinder(context));
        studentList.setLayoutManager(new LinearLayoutManager(context));
        studentList.setAdapter(studentAdapter);

        List<PraiseStudentElem> list = new ArrayList<>();
        // A null or empty student list leaves the adapter with no items and selectedPraise null.
        if (coinAward.getStudents() != null && !coinAward.getStudents().isEmpty()) {
            for (PraiseStudentElem student : coinAward.getStudents()) {
                // 排在第一的是自己
                if (student.getStudent_id() == PersonManager.getInstance().getUserId()) {
                    selectedPraise = student;
                    switch (student.getPraise_id()) {
                        case 1:
                            coinAward.setVoice_type(2);
                            break;

                        case 3:
                            coinAward.setVoice_type(1);
                            break;

                        case 4:
                            coinAward.setVoice_type(3);
                            break;
                    }
                    list.add(student);
                    break;
                }
            }

            // 加上其他人共3人
            for (PraiseStudentElem student : coinAward.getStudents()) {
                // The second pass fills the list in server order, skipping entries already present
                // (matched by equals) and stopping at three. For example, students [A, me, B, C]
                // give [me, A, B].
                if (!list.contains(student)) {
                    list.add(student);
                }
                // 最多显示3个
                if (list.size() >= 3) {
                    break;
                }
            }
        }

        // The items are replaced as a whole, so a full data-set refresh follows.
        studentAdapter.setItems(list);
        studentAdapter.notifyDataSetChanged();
    }

    private void showPraiseIcon() {
        topImage.setImageResource(R.drawable.ic_live_dialog_praise);
    }
}
