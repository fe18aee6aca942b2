/*
 * Hosts the about-me screen in a fragment and puts a confirmation dialog in front of back
 * navigation. createEmptyView builds the ScreenAboutMe that initData and onDestroyView then use.
 * goBack leaves only when the user confirms, by dismissing the dialog and calling the hosting
 * activity's onBackPressed.
 */
package com.zy.course.module.setting;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.module.main.dialog.SingleContentConfirmDialog;
import com.galvevio.course.module.main.screen.person.ScreenAboutMe;
import com.zy.course.base.BaseFragment;
import com.zy.course.base.FragmentContainerActivity;

public class AboutMeFragment extends BaseFragment {
    private ScreenAboutMe aboutMeScreen;

    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        aboutMeScreen.reportPageScene();
        aboutMeScreen.checkStatistic();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        // Assigns the screen field that initData and onDestroyView dereference, so this must run
        // before either of them.
        aboutMeScreen = new ScreenAboutMe(getContext());
        return aboutMeScreen;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        aboutMeScreen.unsubscribeAll();
        aboutMeScreen.onHidden();
    }

    @Override
    public void goBack() {
        // Asks whether to skip this round of profile completion; the cancel listener only closes
        // the dialog, so the user stays on this screen.
        SingleContentConfirmDialog dialog = new SingleContentConfirmDialog(getContext());
        dialog.setContentText("是否跳过此次资料补全？");
        dialog.setCancelText("");
        dialog.setConfirmText("");
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog before leaving; the context is cast to
                // FragmentContainerActivity, so this fragment must be hosted by one.
                dialog.dismiss();
                ((FragmentContainerActivity) getContext()).onBackPressed();
            }
        });
        dialog.show();
    }
}
