/*
 * Main-screen container that stacks a pager that cannot be swiped, a 59 dp bottom tab bar and a
 * hidden reward tips banner in one FrameLayout. setPagerItems loads the page list into the adapter
 * and derives one tab per page, using the page index as the tab id, so tab ids and pager positions
 * coincide. A tab click runs setCurrentItem, which records the index in
 * ScreenMain.pendingTabIndex, moves the pager, posts a tips event on EventBus and calls onSelected
 * on the new page. The page-change listener separately calls onDeselected on the page selected
 * before. The static currentPage stops the same tab from being selected twice in a row.
 */
package com.galvevio.base.component.pager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.module.main.screen.main.ScreenMain;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.event.UserMessage;
import com.zy.course.module.clazz.main.MyClazzRouter;
import com.zy.course.module.clazz.main.module.list.ListPresenter;
import com.zy.course.ui.widget.main.MainRewardTipsLayout;
import com.galvevio.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MultiViewPager extends FrameLayout {

    private SszViewPager viewPager;
    private MultiViewPagerAdapter pagerAdapter;
    private MultiBottomBar bottomBar;
    private MainRewardTipsLayout rewardTips;

    /**
     * Owned list that setPagerItems copies into; the adapter, setCurrentItem and the page-change
     * listener all index it by pager position.
     */
    private List<MultiPagerItem> items;

    private Context context;
    public LinearLayout container;

    public MultiViewPager(Context context) {
        super(context);
        this.context = context;
        // currentPage is static, so resetting it here makes the first setCurrentItem on this
        // instance run the selection, whatever an earlier instance left behind.
        currentPage = -1;

        initViews();
        initListeners();
        initBackground();
    }

    /**
     * 指定当前的页码.
     */
    public void setCurrentItem(int tabIndex) {
        // The pending index is written first, so any later bottom-bar rebuild starts with this tab
        // highlighted.
        ScreenMain.pendingTabIndex = tabIndex;
        viewPager.setCurrentItem(tabIndex);

        // Tabs 0 and 2 post HideDialogTips, tab 1 posts DialogTips, and other indices post
        // nothing. These posts happen on every call, even for the tab already shown.
        switch (tabIndex) {
            case 0:
            case 2:
                EventBus.getDefault().post(new UserMessage.HideDialogTips());
                break;
            case 1:
                EventBus.getDefault().post(new UserMessage.DialogTips());
                break;
            default:
                break;
        }

        // onSelected and the bar highlight run only when the index differs from currentPage, so
        // tapping tab 1 twice selects it once. The index must be a valid page position, because
        // items.get is called with it.
        if (currentPage != tabIndex) {
            currentPage = tabIndex;
            items.get(tabIndex).onSelected();
            bottomBar.selectPosition(tabIndex);
        }
    }

    /**
     * 获取当前页码.
     */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * 获取pagerItemList
     */
    public List<MultiPagerItem> getMultiPagerItemList() {
        return items;
    }

    /**
     * 获取当前的multiPagerItem
     */
    public MultiPagerItem getCurrentMultiPagerItem() {
        // Indexes items with the pager's position, which needs setPagerItems to have supplied at
        // least one page.
        return items.get(viewPager.getCurrentItem());
    }

    private void initViews() {
        Context context = getContext();

        // The pager fills a vertical LinearLayout that fills this view. The bar and tips are added
        // afterwards as bottom-aligned FrameLayout siblings, so they draw over the lower part of
        // the pager instead of shrinking it.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        viewPager = new SszViewPager(context);
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(viewPagerParams);
        viewPager.setScrollEable(false);
        container.addView(viewPager);

        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomBar = new MultiBottomBar(context);
        LayoutParams bottomBarLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(59));
        bottomBarLayoutParams.gravity = Gravity.BOTTOM;
        addView(bottomBar, bottomBarLayoutParams);

        items = new ArrayList<>();

        // The banner's bottom margin of 69 dp places it 10 dp above the 59 dp bar, with 15 dp side
        // margins. It stays GONE until showRewardTips.
        rewardTips = new MainRewardTipsLayout(context);
        LayoutParams rewardTipsLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 52));
        rewardTipsLayoutParams.gravity = Gravity.BOTTOM;
        rewardTipsLayoutParams.leftMargin = ScreenUtil.dpToPx(context, 15);
        rewardTipsLayoutParams.rightMargin = ScreenUtil.dpToPx(context, 15);
        rewardTipsLayoutParams.bottomMargin = ScreenUtil.dpToPx(context, 69);
        rewardTips.setVisibility(GONE);
        addView(rewardTips, rewardTipsLayoutParams);

        // The adapter is attached before any pages exist, so the pager starts with a count of 0.
        pagerAdapter = new MultiViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    private void initListeners() {
        // Clicking any tab other than 1 marks the class list for refresh, and clicking tab 1
        // refreshes only if it was marked. Tab 0 then tab 1 triggers one refresh, while tab 1
        // twice triggers none.
        bottomBar.setOnTabClickListener(new MultiBottomBar.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                setCurrentItem(position);
                if (position != 1) {
                    MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<ListPresenter>() {
                        @Override
                        public void accept(ListPresenter listPresenter) {
                            listPresenter.markNeedsRefresh();
                        }
                    });
                } else {
                    MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<ListPresenter>() {
                        @Override
                        public void accept(ListPresenter listPresenter) {
                            listPresenter.refreshIfNeeded();
                        }
                    });
                }
            }
        });

        // Registered once here; setPagerItems also calls it directly for page 0.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void initBackground() {
        bottomBar.setBackgroundColor(Color.WHITE);
    }

    /**
     * Clearing the adapter while the old list is still in place lets the pager destroy the old
     * pages at their own positions. Reattaching the adapter then builds pages from the new list.
     * Page 0 becomes the listener's selected item, which sends onDeselected to the page selected
     * before. The bar is rebuilt last, from the new titles and icons.
     */
    public void setPagerItems(List<MultiPagerItem> items) {
        viewPager.setAdapter(null);
        this.items.clear();
        this.items.addAll(items);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        if (this.items != null && !this.items.isEmpty()) {
            pageChangeListener.onPageSelected(0);
        }

        updateBottomBarItems();
    }

    /**
     * Builds one tab per page with id i, so tab 0 maps to page 0; an empty page list leaves the
     * bar as it was.
     */
    private void updateBottomBarItems() {
        if (items == null || items.size() == 0) {
            return;
        }

        List<MultiBottomBarItem> bottomBarItems = new ArrayList<>(items.size());

        for (int i = 0; i < items.size(); ++i) {
            MultiPagerItem multiPagerItem = items.get(i);
            MultiBottomBarItem bottomBarItem = new MultiBottomBarItem();
            bottomBarItem.setId(i);
            bottomBarItem.setIcon(multiPagerItem.getIcon());
            bottomBarItem.setLottie(multiPagerItem.getLottieFile(), multiPagerItem.getLottieLoop());
            bottomBarItem.setTitle(multiPagerItem.getTitle());
            bottomBarItems.add(bottomBarItem);
        }

        bottomBar.setMultiBottomBarItems(bottomBarItems);
    }

    /**
     * 设置红点
     *
     * @param show 是否显示
     * @param flag 点击后是否隐藏红点
     */
    public void setBottomBarItemState(int position, boolean show, boolean flag) {
        if (bottomBar != null) {
            bottomBar.setItemState(position, show, flag);
        }
    }

    /**
     * The tab bar. It has no separate background view: initBackground paints the bar itself.
     */
    public MultiBottomBar getBottomBar() {
        return bottomBar;
    }

    /**
     * 隐藏底部导航栏
     */
    public void hideBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(GONE);
        }
    }

    /**
     * 显示底部导航栏
     */
    public void showBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(VISIBLE);
        }
    }

    public void showRewardTips() {
        if (rewardTips != null) {
            rewardTips.showIfNeeded();
        }
    }

    public void hideRewardTips() {
        if (rewardTips != null) {
            rewardTips.hide();
        }
    }

    /**
     * Each page object is the page's own view, so isViewFromObject compares by identity.
     */
    private class MultiViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Keeps the default POSITION_UNCHANGED, so notifyDataSetChanged alone does not rebuild
         * existing pages; setPagerItems resets the adapter for that.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }


        /**
         * Removes the view only if it has a parent, then calls onDestroy; the item stays in the
         * list, so a later instantiateItem can reuse the same view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            MultiPagerItem item = items.get(position);
            View view = item.getView();
            if (view.getParent() != null) {
                container.removeView(view);
            }
            item.onDestroy();
        }

        /**
         * A view that already has a parent is not added again, since adding an attached child
         * throws; onAttach runs either way.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MultiPagerItem item = items.get(position);
            View view = item.getView();
            if (view.getParent() == null) {
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            item.onAttach();

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Static, so it is shared by all instances; within this class only the constructor and
     * setCurrentItem write it.
     */
    public static int currentPage = -1;
    /**
     * Remembers the last selected page so each selection first calls onDeselected on it; selecting
     * the same page again also calls onDeselected on that page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        private MultiPagerItem selectedItem;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (selectedItem != null) {
                selectedItem.onDeselected();
            }
            selectedItem = items.get(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
