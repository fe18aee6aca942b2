/*
 * Shows the products of one store module, with time and edition filters. initData wires up the
 * filter popup (only when a "title" argument exists), the service button and the list listeners.
 * It then asks the presenter for the module given as "mallModuleId", and the presenter answers on
 * the main thread through showData or showError. showData keeps the last result so the filter bars
 * can build their options from it, while showError swaps in an empty or network-error placeholder.
 * The chosen filter ids live in static fields shared across instances and are reset to 0 in
 * onDestroy.
 */
package com.zy.course.module.main.shopInside;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.LiveShopInsideResultBean;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.module.clazz.detail.ui.widget.ClazzFilterPopWindow;
import com.zy.course.module.clazz.main.module.KeFu.KeFuViewManager;
import com.zy.course.module.clazz.main.ui.widget.SuspendKeFu;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.List;

public class LiveShoppingInsideFragment extends BaseActionBarFragment implements LiveShoppingInsideContract.IView {

    private ShopInsideList productList;
    private String moduleId;
    LiveShoppingInsideContract.IPresenter presenter;
    /**
     * Static, so the selection outlives this instance and can be read without a reference to it;
     * onDestroy sets both ids back to 0.
     */
    public static int selectedTimeId = 0;
    public static int selectedEditionId = 0;
    private ClazzFilterPopWindow filterPopWindow;
    private View filterBar;
    private CommonActionBar commonActionBar;
    private ViewGroup timeArea,bookVersionArea;
    /**
     * Last payload given to showData. The filter bars read their options from it and do nothing
     * while it is null.
     */
    private LiveShopInsideResultBean.DataBean data;
    private KeFuViewManager keFuManager;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_shop_inside;
    }

    @Override
    protected MainActionBar createActionBar() {
        commonActionBar = new CommonActionBar(getContext(), "");
        return commonActionBar;
    }

    @Override
    protected void initData(Bundle argument) {
        super.initData(argument);
        presenter = new LiveShoppingInsidePresenter(this);
        // Without a "title" argument no popup is created and the title stays empty.
        // showFilterPopup then returns at once, so taps on the filter bars have no effect.
        if(getArguments().containsKey("title")){
            filterPopWindow = new ClazzFilterPopWindow(context);
            filterPopWindow.setOnSelectItemListener(new ClazzFilterPopWindow.OnSelectItemListenter() {
                @Override
                public void onItemSelected(ClazzFilterPopWindow.FilterItem item) {
                    // Index 1 marks an edition choice, and any other index is treated as a time
                    // choice. The first child of the matching bar is taken to be its TextView
                    // label and shows the chosen text; only the edition label is also recoloured.
                    if(item.index == 1){
                        TextView textView = (TextView) bookVersionArea.getChildAt(0);
                        textView.setText(String.format("%s",item.content.text));
                        textView.setTextColor(getResources().getColor(R.color.brand));
                        selectedEditionId = item.content.id;
                    }else{
                        TextView textView = (TextView) timeArea.getChildAt(0);
                        textView.setText(String.format("%s",item.content.text));
                        selectedTimeId = item.content.id;
                    }
                }
            });

            commonActionBar.setTitle(getArguments().getString("title"));
        }
        // These lookups need the layout from getContentLayoutId to be inflated before initData
        // runs. keFuManager is used by the scroll listener below.
        productList = (ShopInsideList) findView(R.id.shop_inside_list);
        SuspendKeFu view = (SuspendKeFu) findView(R.id.btn_service);
        keFuManager = new KeFuViewManager(context,view);
        filterBar = findView(R.id.filter_bar);
        timeArea = (ViewGroup) findView(R.id.time_area);
        bookVersionArea = (ViewGroup) findView(R.id.book_version);
        timeArea.setOnClickListener(new OnDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The filter options come from the last data delivered to showData. Before any
                // data has come (none requested, or only errors) the tap does nothing.
                if (data != null) showFilterPopup(data.translateTimeMaps());
            }
        });
        bookVersionArea.setOnClickListener(new OnDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (data != null) showFilterPopup(data.translateEdition());
            }
        });

        productList.setOnControlListener(new CommonList.OnControlListener<LiveShopInsideResultBean.DataBean.ClazzProductListBean>() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests the same module again with no paging argument and without the loading
                // dialog; the answer goes through showData or showError like the first load.
                requestData(false);
            }

            @Override
            public void onItemClick(LiveShopInsideResultBean.DataBean.ClazzProductListBean t) {
                // Opens the product detail page for the tapped item, passing its sku id as a
                // string.
                RouteManager.getInstance().parseRoute(new PageRoute.ShoppingProductDetail(context,String.valueOf(t.getSku_id()),false));
            }

            @Override
            public void onTabSelected(int index) {
            }
        });
        productList.setScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The service button hides when scrolling stops and shows again on any movement
                // (onScrolled).
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    keFuManager.setSuspendVisible(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(Math.abs(dy)>0){
                    keFuManager.setSuspendVisible(true);
                }
            }
        });
        // Without "mallModuleId" nothing is requested, so the list stays as it is and data stays
        // null.
        if(getArguments().containsKey("mallModuleId")){
            moduleId = getArguments().getString("mallModuleId");
            requestData(true);
        }
    }

    /**
     * isFirst only decides whether the loading dialog is shown; showData and showError both
     * dismiss it and end any load-more.
     */
    private void requestData(boolean isFirst) {
        if(isFirst) productList.showLoadingDialog();
        presenter.loadInsideProduct(moduleId);
    }

    public void showFilterPopup(List<ClazzFilterPopWindow.FilterItem> list) {
        if (filterPopWindow == null) return;
        filterPopWindow.showFilters(list);
        // The popup fills the screen below the filter bar. For example, with a 1920 px screen, an
        // action bar bottom of 200 px and a 120 px filter bar, it is 1600 px tall, placed at y 320
        // and aligned to the bar's x.
        filterPopWindow.setHeight(ScreenUtil.getScreenHeight(context)- (filterBar.getHeight()+commonActionBar.getBottom()));
        filterPopWindow.showAtLocation(contentView, Gravity.TOP, (int) filterBar.getX(), filterBar.getHeight()+commonActionBar.getBottom());
    }

    @Override
    public void showData(LiveShopInsideResultBean.DataBean data) {
        if(productList!=null) {
            productList.dismissLoadingDialog();
            productList.finishLoadMore();
        }
        // Stored before the items are set, so the filter bars use this payload from now on.
        this.data = data;
        productList.setItems(data.getClazz_product_list(),true);
    }

    @Override
    public void showError(boolean isNetError) {
        if(productList!=null) {
            productList.dismissLoadingDialog();
            productList.finishLoadMore();
        }
        // Does not clear data, so filters from an earlier successful load stay usable after an
        // error.
        updateEmptyState(isNetError);
    }

    /**
     * Sets the placeholder first, then pushes an empty item list so the list shows it.
     */
    private void updateEmptyState(boolean isNetError) {
        setEmptyView(isNetError);
        productList.setItems(new ArrayList<>(),true);
    }

    private void setEmptyView(boolean isNetError) {
        // False comes from a successful reply with no data. True comes from a failed request and
        // offers a reload that repeats the first load, loading dialog included.
        if (!isNetError) {
            View v = LayoutInflater.from(context).inflate(R.layout.error_book_index_item_exception, null);
            v.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.js_assets_live_ic_empty_2);
            productList.setEmptyView(v);
        } else {
            NetErrorView netErrorView = new NetErrorView(context);
            netErrorView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            productList.setEmptyView(netErrorView);
            netErrorView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {
                    requestData(true);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static filter ids so the next instance starts with no selection.
        selectedEditionId = 0;
        selectedTimeId = 0;
    }
}
