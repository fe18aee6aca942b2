/*
 * Builds one product page: a list of product groups with a tab strip header and, when pageType is
 * 0, a banner header above it. bindData loads products, categories and level infos into the fields
 * and rebuilds groupList for the first tab. refreshList then pushes groupList to the adapter,
 * rebuilds the tabs and fixes the footer and empty state. Selecting a tab rebuilds groupList from
 * the selected category. refreshList, bindBanner and refreshDiscountGroup do nothing until
 * getPageView has built the view. Pages of type 0 add their scroll distance to a static offset
 * shared by all instances.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.service.net.bean.ProductListBean;
import com.zy.course.R;
import com.zy.course.module.main.shop.adapter.ClazzListAdapter;
import com.zy.course.ui.widget.common.CustomerTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ClazzPageItem implements ClazzPageImp, CustomerTabLayout.TabTiteImp {

    /**
     * 0 selects the banner header, scroll reporting and an inline empty footer; any other value
     * uses the activity-card footer group and the full-page empty view instead.
     */
    private int pageType;
    private final Context context;
    private View rootView;
    /**
     * Replaces the whole list on non-zero page types when there are neither products nor activity
     * cards.
     */
    private ClazzEmptyView fullEmptyView;
    private WrapRecyclerView recyclerView;
    private BannerHeader bannerHeader;
    private ClazzEmptyView emptyView;
    private CustomerTabLayout tabLayout;

    private ClazzFootView footView;
    private ClazzListAdapter adapter;

    /**
     * Products of the bound subject across all categories; buildGroups filters them per tab.
     */
    private List<ProductListBean.DataBean.MallModuleListBean> productList = new ArrayList<>();
    /**
     * One entry per tab, in tab order; the selected tab index points into this list.
     */
    private ArrayList<ProductListBean.DataBean.MallModuleClassifyListBean> classifyList = new ArrayList<>();
    /**
     * The same list instance is handed to the adapter, so buildGroups clears and refills it in
     * place rather than replacing it.
     */
    private List<ProductListBean.DataBean.ClazzItemGroup> groupList = new ArrayList<>();
    /**
     * Order of this list sets the order of the groups shown; a product whose level is not listed
     * here is never shown.
     */
    List<ProductListBean.DataBean.ClazzLevelInfosBean> levelInfosList = new ArrayList<>();

    private OnClazzPageItemScrollListener scrollListener;

    /**
     * Reset to 0 by bindData, so a new subject always opens on its first tab.
     */
    private int selectedTabIndex = 0;

    private ProductListBean.DataBean.SubjectsAllBean subject;

    /**
     * Static, so every page shares one value; only type-0 pages add to it or reset it.
     */
    public static int scrollOffset = 0;

    public ClazzPageItem(Context context, int pageType) {
        this.context = context;
        this.pageType = pageType;
    }

    /**
     * Builds the view tree on the first call only; later calls return the same rootView.
     */
    @Override
    public View getPageView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_product_page, null);
            fullEmptyView = rootView.findViewById(R.id.view_full_empty);
            // The parent is cast to FrameLayout params to give the list a 59dp bottom margin.
            recyclerView = rootView.findViewById(R.id.rv_main);
            ((FrameLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin = ResourcesManager.getInstance().dpToPx(
                    59.0F);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    recyclerView.canScrollVertically(-1);
                    if (scrollListener != null) {
                        scrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //商城才需要划出bannerheader
                    if (pageType != 0) {
                        return;
                    }
                    // Sums the signed dy values, e.g. scrolling down 30px then up 10px leaves +20
                    // since the last reset.
                    scrollOffset += dy;
                    if (scrollListener != null) {
                        scrollListener.onScrolled(recyclerView, dx, dy);
                    }
                    int[] location = new int[2];
                    if (bannerHeader == null) {
                        return;
                    }
                    // Fires on every scroll event, not only on a change: true while the banner
                    // header's top is at or above the screen's top edge, false while it is below.
                    bannerHeader.getLocationOnScreen(location);
                    int top = location[1];
                    if (scrollListener != null) {
                        if (top <= 0) {
                            scrollListener.onTopStateChanged(true);
                        } else {
                            scrollListener.onTopStateChanged(false);
                        }
                    }
                }
            });
            // The adapter is built on groupList, so data bound before getPageView is already in
            // it.
            adapter = new ClazzListAdapter(groupList);
            recyclerView.setAdapter(adapter);
            // bannerHeader stays null on other page types, which onScrolled and stopBanner check
            // before using it.
            if (pageType == 0) {
                bannerHeader = new BannerHeader(context);
                recyclerView.addHeaderView(bannerHeader);
            }
            tabLayout = new CustomerTabLayout(context);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setOverScrollEnabled(true);
            RecyclerView.LayoutParams tabLayoutLayoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tabLayout.setLayoutParams(tabLayoutLayoutParams);

            // Removes listeners already on the inner TabLayout so this one alone styles tabs and
            // reloads groups.
            tabLayout.getTabLayout().clearOnTabSelectedListeners();
            tabLayout.getTabLayout().addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView v = tabLayout.getTabTextView(tab);
                    v.setTextColor(Color.parseColor("#333333"));
                    v.setTypeface(Typeface.DEFAULT_BOLD);
                    v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    // The index is kept so the group rebuild and later refreshes use the same
                    // category; the wrapping adapter is notified so headers and footers are laid
                    // out again.
                    selectedTabIndex = tab.getPosition();
                    buildGroups(selectedTabIndex);
                    adapter.setClazzGroups(groupList);
                    recyclerView.getmAdapter().notifyDataSetChanged();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Unselected tabs keep the 16dp size, so only colour and weight mark the
                    // selected one.
                    TextView v = tabLayout.getTabTextView(tab);
                    v.setTextColor(Color.parseColor("#666666"));
                    v.setTypeface(Typeface.DEFAULT);
                    v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Created hidden here; refreshEmptyState attaches it as a footer only when a type-0
            // page has no products.
            emptyView = new ClazzEmptyView(context);
            emptyView.setVisibility(View.GONE);
            // Applies any data and activity cards bound before the view existed.
            refreshList();
            refreshDiscountGroup();
        }

        return rootView;
    }

    /**
     * Replaces the page's data without touching views; refreshList must follow to show it. A null
     * data or subject leaves everything unchanged, and a null level list keeps the previous
     * levels. classifyMap must hold an entry for the subject id, since addAll rejects null.
     */
    public void bindData(ProductListBean.DataBean data, ProductListBean.DataBean.SubjectsAllBean subject, List<ProductListBean.DataBean.ClazzLevelInfosBean> levelInfosBeans) {
        if (data == null || subject == null) {
            return;
        }
        this.subject = subject;
        classifyList.clear();
        classifyList.addAll(data.classifyMap.get(this.subject.getSubject_id()));
        productList.clear();
        ArrayList<ProductListBean.DataBean.MallModuleListBean> products = data.findProductBySubjectAndSort(this.subject.getSubject_id());
        productList.addAll(products);
        if (levelInfosBeans!=null){
            levelInfosList.clear();
            levelInfosList.addAll(levelInfosBeans);
        }
        selectedTabIndex = 0;
        buildGroups(selectedTabIndex);

        // Guidances are stored only for subject id 0; other subjects keep whatever was stored
        // before.
        if (this.subject.getSubject_id() == 0) {
            guidances = data.getGuidances();
        }
    }

    private ArrayList<HomeBannerResultBean.ActivityClazzCardBean> activityCards;
    private List<ProductListBean.DataBean.GuidancesBean> guidances;
    private DisCountClazzGroup discountGroup;

    /**
     * A null list is ignored, keeping the previous cards.
     */
    public void setActivityCards(ArrayList<HomeBannerResultBean.ActivityClazzCardBean> cards) {
        if (cards!=null){
            this.activityCards = cards;
            refreshDiscountGroup();
        }
    }

    /**
     * Only type-0 pages write the shared static offset, so other pages cannot reset it.
     */
    public void resetScrollOffset() {
        if (pageType == 0) {
            scrollOffset = 0;
        }
    }

    /**
     * Scrolls to the top, resets the offset, pushes groupList to the adapter, rebuilds the tab
     * header, then recomputes footers and empty views.
     */
    public void refreshList() {
        if (rootView==null) return;
        resetScrollOffset();
        scrollToTop();
        adapter.setClazzGroups(groupList);
        adapter.notifyDataSetChanged();
        // The tab header is removed and added back only when there are both products and
        // categories, so otherwise the list has no tab strip.
        recyclerView.removeHeaderView(tabLayout);
        if (productList.size() != 0 && classifyList.size() != 0) {

            tabLayout.getTabLayout().removeAllTabs();

            ArrayList<String> strings = new ArrayList<>();
            for (ProductListBean.DataBean.MallModuleClassifyListBean c : classifyList) {
                if (c != null) {
                    strings.add(c.getTitle());
                }
            }

            // With one category the indicator is hidden; with two or more it uses the brand colour
            // and 30dp padding.
            if (classifyList.size() < 2) {
                tabLayout.setIndicatorShow(false);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setSelectedTabIndicatorColor(context.getResources().getColor(R.color.brand));
                tabLayout.setIndicatorShow(true);
                tabLayout.setTabIndicatorPadding(ScreenUtil.dpToPx(context, 30.0F));
            }
            tabLayout.setData(strings);

            recyclerView.addHeaderView(tabLayout);

        }

        emptyView.setVisibility(View.GONE);
        fullEmptyView.setVisibility(View.GONE);
        refreshEmptyState();
    }

    /**
     * For type 0 a null banner clears all three header parts; other page types ignore the banner
     * and only refresh the card footer. Cards are picked by getPageIndex, which is -1 before
     * bindData.
     */
    public void bindBanner(HomeBannerResultBean.Data banner) {
        if (rootView==null) return;
        if (pageType == 0) {
            if (banner != null) {

                bannerHeader.bindBanners(banner.getHome_page_banner());
                bannerHeader.bindTrialClazz(banner.getTrial_clazz_banners());
                ArrayList<HomeBannerResultBean.ActivityClazzCardBean> cards = banner.findActivityClazzCardBySubject(getPageIndex());
                bannerHeader.bindDisCountClazz(cards);
            } else {
                bannerHeader.bindBanners((HomeBannerResultBean.HomePageBannerBean) null);
                bannerHeader.bindTrialClazz((HomeBannerResultBean.TrialClazzBannersBean) null);
                bannerHeader.bindDisCountClazz( (List<HomeBannerResultBean.ActivityClazzCardBean>) null);
            }
        } else {
            refreshDiscountGroup();
        }
    }

    /**
     * Only non-zero page types act here. When cards exist, a new card group (setData type 1, so no
     * lazy loading) and the text footer are added; otherwise the full empty view replaces the list
     * if there are no products.
     */
    public void refreshDiscountGroup() {
        if (rootView==null) return;
        if (pageType != 0) {
            if (activityCards != null && activityCards.size() > 0) {
                recyclerView.notifyWrappedDataChanged();
                discountGroup = new DisCountClazzGroup(context);
                discountGroup.setPadding(ScreenUtil.dpToPx(context, 8.5f), ScreenUtil.dpToPx(context, 12.0F), ScreenUtil.dpToPx(context, 8.5f), 0);
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                discountGroup.setLayoutParams(layoutParams);
                discountGroup.setData(activityCards, 1);
                recyclerView.addFooterView(discountGroup);
                refreshFootText();
                recyclerView.setVisibility(View.VISIBLE);
                fullEmptyView.setVisibility(View.GONE);
            } else {
                if (productList.size() == 0) {
                    fullEmptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                } else {
                    fullEmptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.notifyWrappedDataChanged();
                    refreshFootText();
                }
            }

        }
    }

    /**
     * The footer view is created once and reused; its text depends on whether productList is
     * empty.
     */
    private void refreshFootText() {
        if (footView == null) {
            footView = new ClazzFootView(context);
        }
        recyclerView.addFooterView(footView);
        if (productList.size() != 0) {
            footView.getFootText().setText("- 更高难度班型，请联系客服咨询 -");
        } else {
            footView.getFootText().setText("- 噢，已经到底了 -");
        }
    }

    /**
     * Unlike the refresh methods above it has no rootView check, so getPageView must have run
     * first. Type-0 pages show emptyView as a footer when there are no products; other types
     * follow refreshDiscountGroup's rules.
     */
    public void refreshEmptyState() {
        if (pageType != 0) {
            if (activityCards!=null&&activityCards.size()>0){
                refreshFootText();
                recyclerView.setVisibility(View.VISIBLE);
                fullEmptyView.setVisibility(View.GONE);
            }else{
                if (productList.size() == 0) {
                    fullEmptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                } else {
                    fullEmptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.notifyWrappedDataChanged();
                    refreshFootText();
                }
            }
        } else {
            if (productList.size() == 0) {
                recyclerView.notifyWrappedDataChanged();
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.addFooterView(emptyView);
            } else {
                recyclerView.notifyWrappedDataChanged();
                refreshFootText();
                emptyView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Example: tab 1 has category id 7 and products of id 7 have levels 2, 1, 2; with levels
     * [1,2,3] this yields a level-1 group with one product and a level-2 group with two. Level 3
     * gets no group because a group is added only when its first product matches. A tab index past
     * the end leaves groupList empty.
     */
    private void buildGroups(int tabIndex) {
        groupList.clear();
        if (classifyList.size() <= tabIndex) {
            return;
        }
        ArrayList<ProductListBean.DataBean.MallModuleListBean> current = new ArrayList<>();
        for (ProductListBean.DataBean.MallModuleListBean product : productList) {
            if (product.getMall_module_classify_id() == classifyList.get(tabIndex).getMall_module_classify_id()) {
                current.add(product);
            }
        }

        for (ProductListBean.DataBean.ClazzLevelInfosBean levelInfo : levelInfosList) {
            ProductListBean.DataBean.ClazzItemGroup group = new ProductListBean.DataBean.ClazzItemGroup(levelInfo.getClazz_level());
            for (ProductListBean.DataBean.MallModuleListBean levelProduct : current) {
                if (levelInfo.getClazz_level() == levelProduct.getClazz_level()) {
                    group.getClazzList().add(levelProduct);
                    group.setLevelInfosBean(levelInfo);
                    if (groupList.indexOf(group) == -1) {
                        groupList.add(group);
                    }
                }
            }
        }
    }

    @Override
    public void refreshPage() {

    }

    @Override
    public void releasePage() {

    }

    /**
     * Pauses the banner and turns off auto-play; does nothing on pages without a banner header.
     */
    public void stopBanner() {
        if (bannerHeader!=null){
            bannerHeader.pauseBanner();
            bannerHeader.setAutoPlayAble(false);
        }
    }

    /**
     * Needs getPageView to have run, as recyclerView is null before.
     */
    public void scrollToTop(){
        recyclerView.scrollToPosition(0);
    }

    /**
     * Falls back to a fixed title until bindData supplies a subject.
     */
    @Override
    public String getPageTitle() {
        if (subject != null) {
            return subject.getSubject_name();
        } else {
            return "科目";
        }
    }

    /**
     * The subject id, or -1 before bindData; bindBanner uses it to pick activity cards.
     */
    @Override
    public int getPageIndex() {
        if (subject != null) {
            return subject.getSubject_id();
        }
        return -1;
    }

    public void setScrollListener(OnClazzPageItemScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * onScrolled and onTopStateChanged are called only on type-0 pages; onScrollStateChanged is
     * called on every page type.
     */
    public interface OnClazzPageItemScrollListener {
        void onTopStateChanged(boolean state);

        void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState);
    }

    @Override
    public CharSequence getTabTitle() {
        return getPageTitle();
    }
}
