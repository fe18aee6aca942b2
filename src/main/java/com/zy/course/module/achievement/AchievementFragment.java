/*
 * Renders a two-tab achievements screen, with targets at index 0 and medals at index 1, inside an
 * AchievementList built in code. refreshList picks the loader for the selected tab. Each loader
 * fetches on a pool thread, returns to the main thread, and caches the response in targetData or
 * medalData. It redraws only when an MD5 of the response JSON differs from the last one and that
 * response's tab is still selected. The shared items list is refilled by showTargets or
 * showMedals, or emptied by reloadData, which also puts in an empty view or a network-error view.
 * Item clicks open award and medal dialogs, request awards, or render a share image to a file and
 * route it to a share page.
 */
package com.zy.course.module.achievement;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.utils.SecureUtil;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.AchievementTargetListBean;
import com.galvevio.course.service.net.bean.BaseMultiItemEntity;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.xunfei.AchievementMedalListBean;
import com.galvevio.course.service.storage.file.FileUtil;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.ui.dialog.other.LoadingDialog;
import com.zy.course.ui.widget.common.CommonExceptionView;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;
import com.zy.mvvm.widget.view.ShareMedalView;
import com.zy.mvvm.widget.view.TargetShareView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Network results are observed on the main thread, and the click and tab callbacks run there too,
 * so the fields below are read and written only on the main thread.
 */
public class AchievementFragment extends BaseFragment {
    /**
     * Set in createEmptyView. initViews, initData and every loader dereference it, so it must
     * exist before any of them run.
     */
    private AchievementList achievementList;

    /**
     * Rows currently handed to the list. showTargets, showMedals and reloadData each clear and
     * refill this same instance before passing it to setItems.
     */
    private List<BaseMultiItemEntity> items = new ArrayList<>();
    /**
     * Last target response whose hash changed, so switching back to tab 0 can redraw without a
     * request. Null means no target fetch has succeeded yet, and onTabSelected then fetches with
     * the loading dialog.
     */
    private AchievementTargetListBean targetData;
    /**
     * Last medal response whose hash changed. It plays the same caching role for tab 1.
     */
    private AchievementMedalListBean medalData;
    /**
     * Taken from whichever response was last shown and passed into both share image views. It is
     * null until a response with data has been shown.
     */
    private String qrcodeUrl; // 二维码地址

    private ArrayList<CharSequence> tabTitles = new ArrayList<>();
    /**
     * Set from the arguments and cleared the first time tab 1 is selected, so the read report is
     * sent at most once per fragment instance.
     */
    private boolean showRedPoint = false;

    // 上次数据的哈希，用于判断数据是否变化
    private String lastTargetHash = "";
    private String lastMedalHash = "";
    @Override
    protected int getLayoutId() {
        // Returns 0, so no layout resource id is given here. createEmptyView builds the view in
        // code instead.
        return 0;
    }

    @Override
    protected View createEmptyView() {
        // The list is the fragment's whole view. setRefreshBackground is applied before the list
        // is returned.
        achievementList = new AchievementList(context);
        achievementList.setRefreshBackground();

        return achievementList;
    }

    @Override
    protected void initViews(View container) {
        // Pull-to-refresh reloads the selected tab without the loading dialog. Load-more and list
        // item clicks do nothing here, because item clicks arrive through the adapter listener set
        // below.
        achievementList.setOnControlListener(new CommonList.OnControlListener<BaseMultiItemEntity>() {
            @Override
            public void onRefresh() {
                refreshList(false);
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onTabSelected(int position) {
                // Entering the medal tab while its dot is shown hides the red_point view on tab
                // 1's custom view and reports the dot as read. Clearing showRedPoint first keeps
                // later selections from repeating this.
                if (position == 1 && showRedPoint) {
                    showRedPoint = false;
                    achievementList.getTab()
                            .getTabLayout()
                            .getTabAt(1)
                            .getCustomView()
                            .findViewById(R.id.red_point)
                            .setVisibility(View.GONE);

                    markMedalRedPointRead();
                }

                // Cached data is redrawn at once. Otherwise the tab has never loaded successfully,
                // so it is fetched with the loading dialog. Any index other than 0 is treated as
                // the medal tab.
                if (position == 0) {
                    if (targetData == null) {
                        refreshList(true);
                    } else {
                        showTargets(targetData);
                    }
                } else {
                    if (medalData == null) {
                        refreshList(true);
                    } else {
                        showMedals(medalData);
                    }
                }

            }

            @Override
            public void onItemClick(BaseMultiItemEntity item) {

            }
        });

        // The listener is attached only when the adapter is an AchievementListAdapter.
        // AchievementList.getAdapter creates one when none exists.
        if (achievementList.getAdapter() instanceof AchievementListAdapter) {
            ((AchievementListAdapter) achievementList.getAdapter()).setItemClickListener(
                    new AchievementListAdapter.OnAchievementItemClickListener() {
                        @Override
                        public void onReceiveClick(final AchievementTargetListBean.DataBean.ListBean item) {
                            // The award request is sent only after the user confirms in the
                            // dialog. The class id and stage say which target stage to claim.
                            new ReceiveAwardDialog(context)
                                    .showAward(item)
                                    .setAwardListener(new ReceiveAwardDialog.OnReceiveAwardListener() {
                                        @Override
                                        public void onAwardReceived() {
                                            requestReceiveAward(item.getClazz_id(), item.getStage());
                                        }
                                    });
                        }

                        @Override
                        public void onItemClick(Object object) {
                            if (object instanceof AchievementMedalListBean.DataBean.CateListBean.MedalListBean) {
                                final AchievementMedalListBean.DataBean.CateListBean.MedalListBean medal = (AchievementMedalListBean.DataBean.CateListBean.MedalListBean) object;
                                // Sharing from the medal dialog renders a 375 by 667
                                // ShareMedalView. Its caption is the username (or 我 when the
                                // username is null) plus the medal name, for example 我的「X」勋章 for a
                                // medal named X.
                                new AchievementMedalDialog(context)
                                        .showMedal(medal).setShareListener(new AchievementMedalDialog.OnMedalShareListener() {
                                    @Override
                                    public void onShare() {
                                        final LoadingDialog dialog = new LoadingDialog(getContext(), "正在合成图片...");
                                        dialog.show();
                                        final ShareMedalView shareMedalView = new ShareMedalView(context, 375,
                                                667, medal.getIcon_url(),
                                                qrcodeUrl,
                                                String.format("%s的「%s」勋章",
                                                        PersonManager.getInstance().getUsername() == null ? "我" : PersonManager.getInstance().getUsername(),
                                                        medal.getName()));

                                        // The capture runs 500 ms later on the list's message
                                        // queue, after the loading dialog is shown. The PNG is
                                        // saved to a fresh share path, the dialog is dismissed,
                                        // and the path is routed to the share-image page tagged
                                        // medal_share.
                                        achievementList.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                String path = FileUtil.newSharePicturePath();
                                                FileUtil.saveBitmapAsPng(path, true, shareMedalView.captureBitmap());
                                                dialog.dismiss();
                                                RouteManager.getInstance().parseRoute(new PageRoute.ShareImage(context,
                                                        "", path, "medal_share"));
                                            }
                                        }, 500);
                                    }
                                });
                            } else if (object instanceof AchievementTargetListBean.DataBean.ListBean) {
                                // Target clicks skip any dialog and go straight to composing a
                                // TargetShareView from the real name and the current QR code URL.
                                // It uses the same 500 ms capture, save and route steps as medal
                                // sharing, tagged target_share.
                                final LoadingDialog dialog = new LoadingDialog(getContext(), "正在合成图片...");
                                dialog.show();
                                AchievementTargetListBean.DataBean.ListBean item = (AchievementTargetListBean.DataBean.ListBean) object;
                                final TargetShareView view = new TargetShareView(context, 375,
                                        667, item, PersonManager.getInstance().getRealName(),
                                        qrcodeUrl);
                                achievementList.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String path = FileUtil.newSharePicturePath();
                                        FileUtil.saveBitmapAsPng(path, true, view.captureBitmap());
                                        dialog.dismiss();
                                        RouteManager.getInstance().parseRoute(new PageRoute.ShareImage(context,
                                                "", path, "target_share"));
                                    }
                                }, 500);
                            }
                        }

                        @Override
                        public void onUnsetBannerClick(View view, AchievementTargetListBean.DataBean.UnsetListBean bean, int position) {
                            // The banner's class id is passed as a string to the create-target
                            // page.
                            RouteManager.getInstance().parseRoute(new PageRoute.ClazzCreateTarget(context, String.valueOf(bean.getClazz_id())));
                        }
                    }
            );
        }

        // First load of the default tab, with the loading dialog.
        refreshList(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again refreshes without a dialog. If the data is unchanged, the hash
        // check leaves the list as it is.
        if (!hidden) {
            refreshList(false);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Requires a non-null arguments bundle. Only the exact string true shows the medal dot;
        // any other string hides it, and a missing key leaves it false.
        if (getArguments().containsKey("show_red_point")) {
            showRedPoint = getArguments().getString("show_red_point").equals("true");
        }
        // initTabs reads showRedPoint, so the argument is parsed before it runs.
        initTabs();
    }

    private void reloadData(boolean flag) {
        // A true flag means failure: the error view replaces the content and both hashes are
        // cleared, so the next successful fetch redraws even if its data matches what was shown
        // before the error. A false flag means an empty result and keeps the hashes.
        showEmptyOrError(flag);
        if (flag) {
            lastTargetHash = "";
            lastMedalHash = "";
        }
        items.clear();
        achievementList.setItems(items, true);
    }

    private void showEmptyOrError(boolean flag) {
        if (!flag) {
            CommonExceptionView view = new CommonExceptionView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setImageResourceId(R.drawable.js_assets_live_ic_target_medal_empty);
            // The empty text follows the tab selected at this moment, not the tab whose data came
            // back.
            if (achievementList.getSelectTabIndex() == 0) {
                view.setContent("你还没有开课目标喔");
            } else {
                view.setContent("当前暂无勋章");
            }
            achievementList.setEmptyView(view);
        } else {
            NetErrorView view = new NetErrorView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            achievementList.setEmptyView(view);
            // Retry reloads the selected tab with the loading dialog.
            view.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {
                    refreshList(true);
                }
            });
        }
    }

    private void requestReceiveAward(int clazz_id, int stage) {
        // No loading dialog is opened here, but a failure still dismisses any dialog that is
        // showing. Success reloads the target list, whose handler dismisses the dialog and redraws
        // only if the targets changed.
        NetService.getInstance().getBusinessService().receiveAward(clazz_id, stage)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        loadTargetList();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        if (achievementList != null) {
                            achievementList.dismissLoadingDialog();
                            achievementList.finishLoadMore();
                        }

                        ToastUtil.showToast(context, "领取失败，请重试");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (achievementList != null) {
                            achievementList.dismissLoadingDialog();
                            achievementList.finishLoadMore();
                        }

                        ToastUtil.showToast(context, "领取失败，请重试");
                    }
                });
    }

    //get medal list
    private void loadMedals() {
        // The subscriber is raw, and onSuccess casts the result to AchievementMedalListBean, so
        // the service must deliver that type.
        NetService.getInstance().getBusinessService().getAchievementMedal()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleMedalSuccess((AchievementMedalListBean) resultBean);
                    }

                    protected void handleMedalSuccess(@NonNull AchievementMedalListBean resultBean) {
                        if (achievementList != null) {
                            achievementList.dismissLoadingDialog();
                            achievementList.finishLoadMore();
                        }

                        // The MD5 of the Gson JSON is compared with lastMedalHash. For example, a
                        // silent refresh that returns identical medals gives the same hash, so
                        // caching and redraw are skipped. A changed response is cached even while
                        // the target tab is selected, so a later tab switch shows it without a
                        // request.
                        String hash = SecureUtil.md5(CustomGson.getInstance().toJson(resultBean).getBytes());
                        if (!lastMedalHash.equals(hash)) {
                            lastMedalHash = hash;
                            medalData = resultBean;

                            if (achievementList.getSelectTabIndex() == 1) {
                                showMedals(resultBean);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        //数据加载失败
                        if (achievementList != null) {
                            achievementList.dismissLoadingDialog();
                            achievementList.finishLoadMore();
                        }
                        // Failure shows the network-error view and resets both hashes.
                        reloadData(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (achievementList != null) {
                            achievementList.dismissLoadingDialog();
                            achievementList.finishLoadMore();
                        }
                        reloadData(true);
                    }
                });
    }

    //get target List
    private void loadTargetList() {
        NetService.getInstance().getBusinessService().getAchievementTarget()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleTargetSuccess((AchievementTargetListBean) resultBean);
                    }

                    protected void handleTargetSuccess(@NonNull AchievementTargetListBean resultBean) {
                        //目标列表
                        if (achievementList != null) {
                            achievementList.dismissLoadingDialog();
                            achievementList.finishLoadMore();
                        }
                        // The same hash guard as for medals, but on lastTargetHash. A new response
                        // is drawn only if tab 0 is still selected when it arrives.
                        String hash = SecureUtil.md5(CustomGson.getInstance().toJson(resultBean).getBytes());
                        if (!lastTargetHash.equals(hash)) {
                            lastTargetHash = hash;
                            targetData = resultBean;
                            if (achievementList.getSelectTabIndex() == 0) {
                                showTargets(resultBean);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        //数据加载失败
                        if (achievementList != null) {
                            achievementList.dismissLoadingDialog();
                            achievementList.finishLoadMore();
                        }
                        reloadData(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (achievementList != null) {
                            achievementList.dismissLoadingDialog();
                            achievementList.finishLoadMore();
                        }
                        reloadData(true);
                    }
                });
    }

    /**
     * needLoading is true for first loads, retries and uncached tab switches, and false for
     * pull-to-refresh and unhiding. Index 0 loads targets; any other index loads medals.
     */
    private void refreshList(boolean needLoading) {
        if (needLoading) {
            achievementList.showLoadingDialog();
        }

        if (achievementList.getSelectTabIndex() == 0) {
            loadTargetList();
        } else {
            loadMedals();
        }
    }

    private void markMedalRedPointRead() {
        // Reports the medal red dot as read. Both outcomes are ignored, and the dot stays hidden
        // locally either way.
        NetService.getInstance().getBusinessService().readRedPoint("medal")
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {

                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    private void showTargets(AchievementTargetListBean resultBean) {
        // Rebuilds the rows. When unset_list is non-empty, one UnsetTarget banner row holding it
        // comes first, followed by every target. For example, two unset targets and three targets
        // give four rows: one banner and three targets.
        items.clear();
        try {
            if (resultBean.getData() != null) {
                //成就列表
                if ((resultBean.getData() != null)
                        && (resultBean.getData().getList() != null)) {
                    if (resultBean.getData().getUnset_list() != null && resultBean.getData().getUnset_list().size() > 0) {
                        items.add(new AchievementTargetListBean.UnsetTarget(resultBean.getData().getUnset_list()));
                    }
                    items.addAll(resultBean.getData().getList());
                }
                // qrcodeUrl is taken from any response that has data, even one whose list is null,
                // and the share views read it later.
                qrcodeUrl = resultBean.getData().getQrcode_oss_url();
                Glide.with(context).load(qrcodeUrl)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                applyDrawable((GlideDrawable) resource, glideAnimation);
                            }

                            public void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            }
                        });
            }

        } catch (Throwable e) {
        }
        // Any exception in the block above is swallowed, so a malformed response ends here with
        // whatever rows were added. Zero rows switches to the empty view and keeps the hashes.
        if (items.size() == 0) {
            reloadData(false);
        }
        achievementList.setItems(items, true);
    }

    private void showMedals(AchievementMedalListBean resultBean) {
        items.clear();
        try {
            if (resultBean.getData() != null) {
                //成就列表
                if ((resultBean.getData() != null)
                        && (resultBean.getData().getCate_list() != null)) {
                    // Each category in cate_list is added as one row.
                    items.addAll(resultBean.getData().getCate_list());
                }
                qrcodeUrl = resultBean.getData().getQrcode_oss_url();
                Glide.with(context).load(qrcodeUrl)
                        .into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                                applyDrawable((GlideDrawable) resource, glideAnimation);
                            }

                            public void applyDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            }
                        });
            }
        } catch (Throwable e) {
        }
        // The same empty-result fallback as in showTargets.
        if (items.size() == 0) {
            reloadData(false);
        }
        achievementList.setItems(items, true);
    }

    /**
     * Maps type codes 1 to 4 and levels 1 to 3 to a title. An unknown type falls back to type 1's
     * word, and an unknown level falls back to level 1's suffix. For example, type 2 with level 3
     * gives 勤学王者, and type 9 with level 7 gives 准时达人.
     */
    public static String buildLevelName(int type, int level) {
        String typeString = "准时";
        switch (type) {
            case 1://准时
                typeString = "准时";
                break;
            case 2://勤学
                typeString = "勤学";
                break;
            case 3://活跃
                typeString = "活跃";
                break;
            case 4://自律
                typeString = "自律";
                break;
        }
        String levelString = typeString + "达人";
        switch (level) {
            case 1:
                levelString = typeString + "达人";
                break;
            case 2:
                levelString = typeString + "大师";
                break;
            case 3:
                levelString = typeString + "王者";
                break;
        }
        return levelString;
    }

    private void initTabs() {
        // Clearing first stops repeated calls from adding duplicate titles. Index 0 is the target
        // tab and index 1 the medal tab, which matches the index checks in this class.
        tabTitles.clear();
        tabTitles.add("我的目标");
        tabTitles.add("我的勋章");

        achievementList.setTabIndicatorPadding(ScreenUtil.dpToPx(context, 15));
        achievementList.setTabList(tabTitles);
        // Tab 1's custom view must contain a red_point view for this lookup. The dot is shown only
        // when the arguments asked for it.
        if (showRedPoint) {
            achievementList.getTab()
                    .getTabLayout()
                    .getTabAt(1)
                    .getCustomView()
                    .findViewById(R.id.red_point)
                    .setVisibility(View.VISIBLE);
        }
    }
}
