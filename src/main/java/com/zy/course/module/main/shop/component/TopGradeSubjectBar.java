/*
 * Top bar of the shop page that combines a grade label, a subject tab strip bound to a ViewPager
 * and two guidance shortcuts. The constructor inflates the layout, wires the grade tap to an
 * optional listener and restyles tabs on selection. It then pads the bar below the status bar and,
 * as its last step, restores the saved grade into the label. setData fills the two shortcuts from
 * server guidance entries, and each opens a route and records a statistics event when tapped.
 * Callers can stop all touches from reaching the bar's children with setTouchBlocked.
 */
package com.zy.course.module.main.shop.component;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.BV.LinearGradient.LinearGradientView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.service.net.bean.ProductListBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.course.ui.widget.common.CustomerTabLayout;
import com.zy.mvvm.function.personal.GradeManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.List;

public class TopGradeSubjectBar extends ConstraintLayout {

    TextView gradeText;
    ImageView gradeIcon;
    CustomerTabLayout tabLayout;
    private View rootView;
    private View gradeSelectedLayout;
    /**
     * Callback raised when the grade area is tapped; the bar does not change the grade itself, so
     * the receiver decides what follows.
     */
    interface OnGradeSelectedClickListener {

        void onGradeSelected();
    }

    /**
     * Fallback grade until loadSavedGrade runs; that method also uses 5 when neither storage nor
     * GradeManager provides a grade.
     */
    private int gradeId = 5;

    private LinearGradientView gradientView;
    private ConstraintLayout knowGuorouLayout;
    private ImageView knowGuorouImage;
    private TextView knowGuorouText;

    private ConstraintLayout consultLayout;
    private ImageView consultImage;
    private TextView consultText;

    private static Integer unselectedGrade = -1;

    private static Integer defaultGrade = 0;

    private AnimatorSet animatorSet;

    private OnGradeSelectedClickListener gradeSelectedListener;

    /**
     * When set, dispatchTouchEvent drops every touch before any child sees it.
     */
    private boolean touchBlocked;
    /**
     * Reported in click events as show_title: 1 when false, 0 when true.
     */
    private boolean titleHidden;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false reports the event as not consumed, so no child receives the touch.
        if (touchBlocked) {
            return !touchBlocked;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchBlocked(boolean blocked) {
        touchBlocked = blocked;
    }

    public TopGradeSubjectBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets the bar consume touches that land on its empty areas instead of
        // passing them to views beneath it.
        setClickable(true);
        // Inflating with this as the root attaches the layout directly, so rootView is this bar
        // and the lookups below search its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_top_grade_subject_bar, this);
        tabLayout = rootView.findViewById(R.id.tabView);
        gradeText = rootView.findViewById(R.id.tv_grade_selected);
        gradeIcon = rootView.findViewById(R.id.iv_grade_icon);
        gradeSelectedLayout = rootView.findViewById(R.id.ll_grade_selected);
        gradientView = rootView.findViewById(R.id.view_gradient);
        knowGuorouLayout = rootView.findViewById(R.id.layout_know_guorou);
        knowGuorouImage = knowGuorouLayout.findViewById(R.id.img_know_guorou);
        knowGuorouText = rootView.findViewById(R.id.text_know_guorou);
        CommonBackgroundHelper.setPressedAlpha(knowGuorouLayout, 0.5f, 1.0f);

        consultLayout = rootView.findViewById(R.id.layout_consult);
        consultImage = consultLayout.findViewById(R.id.img_consult);
        consultText = rootView.findViewById(R.id.text_consult);
        CommonBackgroundHelper.setPressedAlpha(consultLayout, 0.5f, 1.0f);

        // A tap on the grade area is forwarded only if a listener has been registered; with none
        // set, nothing happens.
        gradeSelectedLayout.setOnClickListener(new OnDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (gradeSelectedListener != null) {
                    gradeSelectedListener.onGradeSelected();
                }
            }
        });

        tabLayout.setTabMode(0);
        tabLayout.setIndicatorShow(false);
        // Existing tab-selected listeners are removed first, so this styling listener is the only
        // one reacting to selection.
        tabLayout.getTabLayout().clearOnTabSelectedListeners();
        tabLayout.getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view have no text view to restyle and are skipped.
                if (tab.getCustomView() == null) return;
                TextView textView = tabLayout.getTabTextView(tab);
                // A selected tab becomes brand-colored, bold and 18dip, which sets it apart from
                // the 16dip regular style of unselected tabs.
                textView.setTextColor(getResources().getColor(R.color.brand));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) return;
                TextView textView = tabLayout.getTabTextView(tab);
                // Unselected tabs revert to #836C66, regular weight and 16dip.
                textView.setTextColor(Color.parseColor("#836C66"));
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            }

            // Reselecting keeps the selected style, so nothing is done.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }

        });

        // Both stops are the same color, the first at alpha B3 (about 70%) and the second fully
        // opaque.
        gradientView.setColors(new int[]{Color.parseColor("#B3FAFBFB"), Color.parseColor("#FAFBFB")});
        gradientView.setStartPosition(new float[]{0F, 0F});
        gradientView.setEndPosition(new float[]{0.5F, 0F});
        // Top padding equal to the status bar height keeps the content below the system bar when
        // the bar is drawn under it.
        setPadding(0, SystemBarCompat.getStatusBarHeight(context), 0, 0);
        // This must run after gradeText is found, because setGrade writes into it.
        loadSavedGrade();
    }

    public CustomerTabLayout getTabLayout() {
        return tabLayout;
    }

    public void bindViewPager(ViewPager viewPager, boolean setupWithAdapter) {
        getTabLayout().bindViewPager(viewPager, setupWithAdapter);
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public void onAnimationStep(boolean wasUpDown, int offset) {
    }

    public void onAnimationProgress(boolean wasUpDown, float progress) {
    }


    //初始化获取年级
    public void loadSavedGrade() {
        // Reads the grade saved under the key init_grade in the React Native async storage
        // database.
        String gradeStr = AsyncLocalStorageUtil.getItemImpl(ReactDatabaseSupplier.getInstance(getContext()).get(), "init_grade");
        // The literal string "null" counts as absent. With nothing stored and
        // GradeManager.selectedGrade at -1 the grade is 5; with selectedGrade 3 it is 3; a stored
        // "7" gives 7.
        if (TextUtils.isEmpty(gradeStr) || gradeStr.equals("null")) {
            gradeId = GradeManager.selectedGrade == -1 ? 5 : GradeManager.selectedGrade;
        } else {
            gradeId = Integer.valueOf(gradeStr);
        }
        setGrade(gradeId);
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGrade(int grade) {
        gradeId = grade;
        // The label text is looked up in GradeManager.gradeNames by grade id.
        gradeText.setText(GradeManager.gradeNames.get(gradeId));
    }

    public void setOnGradeSelectedClickListener(OnGradeSelectedClickListener gradeSelectedClickListener) {
        this.gradeSelectedListener = gradeSelectedClickListener;
    }

    public void setData(List<ProductListBean.DataBean.GuidancesBean> guidances) {
        // Only entries 0 and 1 are used. An empty list changes nothing, one entry fills only the
        // first shortcut, and entries after the second are ignored.
        for (int i = 0; i < guidances.size(); i++) {
            if (i == 0) {
                //知果肉
                ProductListBean.DataBean.GuidancesBean knowGuoroubean = guidances.get(0);
                // Returning false from both callbacks lets Glide set the image itself. On success
                // the placeholder background is cleared to transparent so it does not show around
                // the loaded picture.
                Glide.with(getContext()).load(knowGuoroubean.getPic_url()).listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean
                            isFromMemoryCache, boolean isFirstResource) {
                        knowGuorouImage.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                }).into(knowGuorouImage);
                knowGuorouText.setText(knowGuoroubean.getTitle());
                knowGuorouLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole guidance entry is serialized to JSON and handed to the router
                        // as the route.
                        RouteManager.getInstance().parseRoute(getContext(), CustomGson.getGson().toJson(knowGuoroubean));
                        SszStatisticsManager.Event()
                                .build(new Builder<EventObject.course_selection.click.click_know_guorou>() {
                                    @Override
                                    public EventObject.course_selection.click.click_know_guorou build(EventObject
                                                                                                              .course_selection.click.click_know_guorou eventObject) {
                                        // The event records the subject currently open in
                                        // LiveShoppingMall, plus show_title, which is 1 when the
                                        // title is not hidden and 0 otherwise.
                                        eventObject.subject_tab = LiveShoppingMall.currentSubject;
                                        eventObject.show_title = !titleHidden ? 1 : 0;

                                        return eventObject;
                                    }
                                })
                                .record();
                    }
                });
            }

            if (i == 1) {
                //选课咨询
                ProductListBean.DataBean.GuidancesBean consultbean = guidances.get(1);
                Glide.with(getContext()).load(consultbean.getPic_url()).listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean
                            isFromMemoryCache, boolean isFirstResource) {
                        // Same placeholder clearing as for the first shortcut.
                        consultImage.setBackgroundColor(Color.TRANSPARENT);
                        return false;
                    }
                }).into(consultImage);
                consultText.setText(consultbean.getTitle());
                consultLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the first shortcut, this one ignores the entry's data and always
                        // opens the help center with the argument CHOICE_CLAZZ.
                        RouteManager.getInstance().parseRoute(new PageRoute.HelpCenter(getContext(), "CHOICE_CLAZZ"));
                        SszStatisticsManager.Event()
                                .build(new Builder<EventObject.course_selection.click.click_select_consulting>() {
                                    @Override
                                    public EventObject.course_selection.click.click_select_consulting build(EventObject.course_selection
                                                                                                                    .click.click_select_consulting eventObject) {
                                        eventObject.subject_tab = LiveShoppingMall.currentSubject;
                                        eventObject.show_title = !titleHidden ? 1 : 0;
                                        return eventObject;
                                    }
                                })
                                .record();
                    }
                });
            }
        }
    }

}
