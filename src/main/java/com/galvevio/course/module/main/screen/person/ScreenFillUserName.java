/*
 * A screen with no action bar or bottom bar whose content is the inner ContentScreen, a form where
 * the user types a name and confirms it. Typing toggles the OK button's selected state, which also
 * acts as its enabled flag. A tap on OK while selected sends the trimmed name to the server;
 * success refreshes the cached profile and opens the school-info fragment. The outer screen
 * handles no commands and supplies no statistics bean.
 */
package com.galvevio.course.module.main.screen.person;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvevio.base.contract.SszResetContract;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.TextUtil;
import com.galvevio.course.R;
import com.galvevio.course.constant.PageId;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.manager.UserInfoManager;
import com.zy.course.module.school.FillSchoolInfoFragment;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScreenFillUserName extends Screen {

    private ContentScreen contentScreen;

    public ScreenFillUserName(Context context) {
        super(context);
    }

    public ScreenFillUserName(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenFillUserName(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenFillUserName(Context context, IObserver parentObserver) {
        super(context, parentObserver);
    }

    @Override
    protected MainActionBar createActionBar() {
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        contentScreen = new ContentScreen(getContext());
        return contentScreen;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected int getPageId() {
        return PageId.pageIdTwentyTwo;
    }

    @Override
    public boolean receiveCommand(int commandName, IContainer params, IContainer extra) {
        return false;
    }

    class ContentScreen extends FrameLayout implements SszResetContract, SszViewContract {
        @BindView(R.id.iv_back)
        ImageView mIvBack;
        @BindView(R.id.et_name)
        EditText mEtName;
        @BindView(R.id.tv_ok)
        TextView mTvOk;

        /**
         * initView comes first because it inflates the layout and binds the view fields. The other
         * three steps are empty.
         */
        public ContentScreen(@NonNull Context context) {
            super(context);
            initView();
            initData();
            initEvents();
            initStatus();
        }

        @Override
        public void initView() {
            // The layout is inflated without a parent and then added, so ButterKnife.bind can find
            // the views only after addView. Binding earlier would fail the required-view lookups.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.screen_fill_user_name, null);
            addView(view);

            ButterKnife.bind(this);

            mEtName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, so the button state follows the text as it changes.
                    updateOkButton();
                }
            });
        }

        private void updateOkButton() {
            // Whitespace is trimmed before the check: "  " leaves the button unselected, while "
            // ab " selects it.
            if (!TextUtils.isEmpty(mEtName.getText().toString().trim())) {
                mTvOk.setSelected(true);
            } else {
                mTvOk.setSelected(false);
            }
        }

        private void updateUserName(String name) {
            // Only the name is sent; the second field is passed as null. Requests run on an IO
            // thread and callbacks on the main thread, where the toasts and the fragment start
            // have to happen.
            NetService.getInstance().getApi().updateUserInfo(name, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber() {
                        @Override
                        protected void onSuccess(@NonNull ResultBean info) {
                            // The result is cast to UserInfoResultBean, so the API is expected to
                            // return that type here.
                            handleUserInfo((UserInfoResultBean) info);
                        }

                        protected void handleUserInfo(@NonNull UserInfoResultBean info) {
                            showToastTip("姓名修改成功");
                            //更新用户信息
                            UserInfoManager.getInstance().refreshProfile();
                            ((FragmentContainerActivity) ContentScreen.this.getContext()).startFragment(FillSchoolInfoFragment.class);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // Uses the server message when there is one, else a fixed retry
                            // prompt. onError shows the same prompt after the base handling.
                            showToastTip(TextUtil.valueOrDefault(msg, "姓名修改失败，请重试"));
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            showToastTip("姓名修改失败，请重试");
                        }
                    });
        }

        @Override
        public void initData() {

        }

        @Override
        public void initEvents() {

        }

        @OnClick({R.id.iv_back, R.id.tv_ok})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.tv_ok:
                    // An unselected OK button means the trimmed name is empty, so the tap is
                    // ignored.
                    if (mTvOk.isSelected()) {
                        String name = mEtName.getText().toString().trim();
                        updateUserName(name);
                    }
                    break;
            }
        }

        @Override
        public void initStatus() {

        }
    }

}
