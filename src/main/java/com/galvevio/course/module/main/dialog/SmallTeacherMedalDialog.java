/*
 * Shows a full-screen medal dialog without a title in the live room, built from a
 * TeacherTitleElem. The constructor sets up the window, inflates and binds the layout, and shows
 * the element's designation. It then chooses a medal image, a count label and a statistics event
 * by the element's type. The statistics action is built once with the class plan id and reused for
 * the event recorded during construction. The cancel button is the only interaction, and it
 * dismisses the dialog.
 */
package com.galvevio.course.module.main.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.R;
import com.galvevio.course.module.chat.message.custom.TeacherTitleElem;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionPage;
import com.galvevio.course.statistic.action.BaseAction;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class SmallTeacherMedalDialog extends BaseDialog<DialogGroup.Live> {

    @BindView(R.id.image_medal)
    ImageView image_medal;

    @BindView(R.id.nickName)
    TextView nickName;

    @BindView(R.id.text_count)
    TextView text_count;

    @BindView(R.id.cancel_btn)
    CustomButton mBtnCancel;

    /**
     * A page action with event class "liveroom" and the current clazzPlanId under "k3". Each case
     * below only sets the event name and records it.
     */
    private BaseAction statisticAction;

    public SmallTeacherMedalDialog(@NonNull Context context, TeacherTitleElem elem) {
        super(context);
        statisticAction = ((ActionPage) SszStatisticsManager.Page().setEventClass("liveroom"))
                .put("k3", "clazz_plan_id", TempRepository.clazzPlanId);
        // A transparent background leaves only the layout's own drawing visible.
        // requestWindowFeature comes before setContentView, as the platform requires.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.small_teacher_medal_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        // Binding must follow setContentView because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        nickName.setText(elem.getDesignation());
        // Type 2 shows the kaopu image with "x5" and type 3 the geili image with "x10". Any other
        // type records no event and leaves the image and count as the layout defines them.
        switch (elem.getType()) {
            case 2:
                statisticAction.setEventName("steacher_shenfen_kaopu_income").record();
                image_medal.setImageResource(R.drawable.ic_teacher_title_kaopu);
                text_count.setText("x5");
                break;
            case 3:
                statisticAction.setEventName("steacher_shenfen_geili_income").record();
                image_medal.setImageResource(R.drawable.ic_teacher_title_geili);
                text_count.setText("x10");
                break;
        }

    }

    @OnClick({ R.id.cancel_btn })
    public void onViewClicked(View view) {
        // Dispatches by view id. Only cancel_btn is bound to this handler, and it closes the
        // dialog.
        switch (view.getId()) {
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }

}
