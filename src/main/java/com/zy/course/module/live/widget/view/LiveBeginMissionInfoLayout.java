/*
 * Shows one mission's details on a card, with a teacher avatar, a title and explanation, the top
 * reward, a role image and three buttons, all filled from a base-info bean and a repository. The
 * constructor inflates the layout and caches the child views. It then wires each button to the
 * caller's listener and ends by calling bindData for the first mission. bindData can be called
 * again to show another mission on the same card, and the details and accept callbacks read
 * missionIndex when clicked, so they report the mission bound last. Text sizes are set once, after
 * the first layout, as fractions of the card's width.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.BeginRepository;
import com.galvevio.course.utils.GlideUtil;

/**
 * <pre>
 *     desc   : 直播开课页面任务选择页布局
 * </pre>
 */
public class LiveBeginMissionInfoLayout extends ConstraintLayout {
    /**
     * Supplies every per-mission value bindData shows; it is set once in the constructor and never
     * replaced.
     */
    private BeginRepository.BaseInfoBean baseInfo;
    /**
     * Shared by bindData and the click callbacks, so the index a click reports is whichever
     * mission was bound last.
     */
    private int missionIndex;

    private ImageView teacherImage;
    private TextView teacherName;
    private ImageView titleImage;
    private TextView explainText;

    private TextView bonusTitle;
    private ImageView medalImage;
    private TextView medalText;
    private ImageView coinImage;
    private TextView coinText;

    private TextView detailsButton;
    private ImageView roleImage;
    private LiveBeginCommonButtonView reselectButton;
    private LiveBeginCommonButtonView acceptButton;

    public interface OnClickButtonListener {
        void onDetailsClick(int index); // 查看详情按钮点击的回调方法
        void onReselectClick(); // 重新选择按钮点击的回调方法
        void onAcceptClick(int index); // 接受委任按钮点击的回调方法
    }

    public LiveBeginMissionInfoLayout(Context context, final BeginRepository.BaseInfoBean baseInfo, int index, final OnClickButtonListener listener) {
        super(context);

        setTag("layout_mission_info");

        this.baseInfo = baseInfo;
        this.missionIndex = index;

        // With this view passed as root, the inflated children are attached directly to this
        // ConstraintLayout, and the returned rootView is this view itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_begin_mission_info, this);

        teacherImage = rootView.findViewById(R.id.img_teacher); // 老师头像图片
        teacherName = rootView.findViewById(R.id.tv_teacher); // 老师姓名文本
        titleImage = rootView.findViewById(R.id.img_title); // 任务内容标题图片
        explainText = rootView.findViewById(R.id.tv_explain); // 任务内容说明文本
        bonusTitle = rootView.findViewById(R.id.tv_bonus_title); // 最高奖励标题文本
        medalImage = rootView.findViewById(R.id.img_medal); // 勋章图片
        medalText = rootView.findViewById(R.id.tv_medal); // 勋章文本
        coinImage = rootView.findViewById(R.id.img_coin); // 金币图片
        coinText = rootView.findViewById(R.id.tv_coin); // 金币文本
        detailsButton = rootView.findViewById(R.id.btn_details); // 查看详情按钮
        roleImage = rootView.findViewById(R.id.img_role); // 角色图片
        reselectButton = rootView.findViewById(R.id.btn_reselect); // 重新选择按钮
        acceptButton = rootView.findViewById(R.id.btn_sure); // 接受委任按钮

        // getWidth() is still zero while the constructor runs, so width-based text sizes wait for
        // the first global layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the sizes are applied only once; a later
                // change of width does not rescale the text.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Sizes are raw pixels taken from the card width; for a 1000px card: explanation
                // 32px, bonus title 24px, medal, coin and details 20px, both buttons 38px.
                explainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.032F);
                bonusTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.024F);
                medalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.02F);
                coinText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.02F);
                detailsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.02F);
                reselectButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.038F);
                acceptButton.setButtonTextSize(TypedValue.COMPLEX_UNIT_PX, getWidth() * 0.038F);
            }
        });

        // The teacher image is loaded through Glide only when GlideUtil.isValidContext(context) returns true.
        // Otherwise teacherImage keeps whatever the inflated layout set.
        if (GlideUtil.isValidContext(context)) {
            // Loads the teacher avatar from getHeaderText() as a bitmap and falls back to
            // getTeacherDefaultIcon() when the load fails.
            Glide.with(context)
                    .load(baseInfo.getHeaderText())
                    .asBitmap()
                    .error(this.baseInfo.getTeacherDefaultIcon())
                    .into(teacherImage);
        }

        detailsButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                // Reads the field, not the constructor's index, so after bindData(2) this reports
                // 2.
                listener.onDetailsClick(missionIndex); // 回调查看任务详情
            }
        });

        reselectButton.setText("重新选择");
        reselectButton.setOnButtonClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                listener.onReselectClick(); // 回调重新选择
            }
        });

        acceptButton.setText("接受委任");
        acceptButton.setOnButtonClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View view) {
                listener.onAcceptClick(missionIndex); // 回调接受当前任务
            }
        });

        // Runs after the views are cached and the listeners are set, since bindData writes
        // straight into the cached views.
        bindData(index);
    }

    /**
     * 绑定数据
     *
     * @param index 要绑定的任务索引
     */
    public void bindData(int index) {
        // Stored before any lookup so the getters below and later clicks all use the same index.
        this.missionIndex = index;

        titleImage.setImageResource(baseInfo.getMissionInfoTitle(missionIndex)); // 任务内容标题图片
        explainText.setText(baseInfo.getMissionInfoExplain(missionIndex)); // 任务内容说明文本

        teacherName.setText(baseInfo.getSubHeaderText()); // 老师名字文本

        // The medal icon comes from the shared BeginRepository instance for the "high" tier, which
        // matches the High bonus title and coin values used below.
        medalImage.setImageResource(RepositoryManager.getRepository(BeginRepository.class).getMedalResId(getContext(), missionIndex, "high")); // 勋章图标
        medalText.setText(baseInfo.getBonusTitleHigh(missionIndex)); // 勋章名称文本
        // The coin count follows a fixed prefix; a value of 50 shows "金币*50".
        coinText.setText("金币*" + baseInfo.getBonusCoinHigh(missionIndex)); // 金币数量文本

        roleImage.setImageResource(baseInfo.getMissionItemRole(missionIndex)); // 角色图片
    }
}
