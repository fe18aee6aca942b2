/*
 * Renders cheat screenshot cards in a CommonList and handles the row side of delete mode.
 * getAdapter builds one adapter lazily over the inherited items. Each bind sizes the card, loads
 * the thumbnail, formats the times and wires clicks that are forwarded to an
 * OnCheatsControlListener. status switches rows between the show and delete layouts, and
 * selectedIds records the ticked ids. setStatus clears that selection, binds every row again, and
 * adds or removes the bottom bar whose click passes selectedIds to onDeleteClick.
 */
package com.zy.course.module.cheats.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.BaseMultiItemEntity;
import com.galvevio.course.service.net.bean.CheatsDetailResultBean;
import com.galvevio.course.utils.TimeUtil;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.course.ui.widget.common.CommonList;

import java.util.ArrayList;

public class CheatsDetailList extends CommonList<CheatsDetailResultBean.DataBean.ScreenshotsBean>{
    private TabListAdapter<CheatsDetailResultBean.DataBean.ScreenshotsBean> screenshotAdapter;
    /**
     * Ids ticked in delete mode. This same list object is handed to onDeleteClick, and every
     * status change clears it.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Bottom delete bar, built on the first setStatus call and attached only in delete mode.
     */
    private TextView bottomBar;
    private int status = STATUS.STATUS_SHOW;


    /**
     * The two values held in status: 0 for show mode and 1 for delete mode.
     */
    public interface STATUS{
        int STATUS_SHOW = 0;
        int STATUS_DELETE = 1;
    }
    public CheatsDetailList(@NonNull Context context) {
        super(context);
    }

    @Override
    protected TabListAdapter<CheatsDetailResultBean.DataBean.ScreenshotsBean> getAdapter() {
        // The adapter is built once over the inherited items list, so later calls return the same
        // instance.
        if(screenshotAdapter == null) {
            screenshotAdapter = new TabListAdapter<CheatsDetailResultBean.DataBean.ScreenshotsBean>(items) {

                @Override
                protected void bindItem(BaseViewHolder helper, CheatsDetailResultBean.DataBean.ScreenshotsBean item) {
                    // Each card spans the screen minus 14dp per side, with its height derived from
                    // the width. Example: on a 1080px screen at density 3, 14dp is 42px, so the
                    // width is 996 and the height is (int)(996/1.1355932) = 877.
                    int width = ScreenUtil.getScreenWidth(context)-ScreenUtil.dpToPx(context,14f)*2;
                    int height = (int) (width/1.1355932f);
                    // Only the row at adapter position 0 gets a 20dp top margin.
                    if(helper.getAdapterPosition()==0){
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                        layoutParams.topMargin = ScreenUtil.dpToPx(context,20f);
                    }
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) helper.getView(R.id.cheats_card).getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    // Delete mode reveals the delete toggle and moves the card right from 14dp to
                    // 58dp to make room for it.
                    if(status == STATUS.STATUS_DELETE){
                        helper.getView(R.id.btn_delete).setVisibility(View.VISIBLE);
                        layoutParams.leftMargin = ScreenUtil.dpToPx(context,58f);
                    }else{
                        helper.getView(R.id.btn_delete).setVisibility(View.GONE);
                        layoutParams.leftMargin = ScreenUtil.dpToPx(context,14f);
                    }
                    Glide.with(context)
                            .load(item.getThumbnail_oss_url())
                            .into((ImageView) helper.getView(R.id.cheat_thumbnail));
                    helper.getView(R.id.cheat_thumbnail).setOnClickListener(new OnDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // Thumbnail taps are forwarded only in show mode and only to an
                            // OnCheatsControlListener.
                            if(controlListener!=null && controlListener instanceof OnCheatsControlListener&&status == STATUS.STATUS_SHOW){
                                ((OnCheatsControlListener) controlListener).onItemChildClick(v,item);
                            }
                        }
                    });
                    // The screenshot time's container is shown only when the time is non-empty,
                    // formatted as yyyy.MM.dd HH:mm.
                    if(!TextUtils.isEmpty(item.getScreenshot_time())) {
                        helper.setText(R.id.screen_shot_time,TimeUtil.formatIsoDate(item.getScreenshot_time(),"yyyy.MM.dd HH:mm"));
                        ((View) helper.getView(R.id.screen_shot_time).getParent()).setVisibility(View.VISIBLE);
                    }else{
                        ((View) helper.getView(R.id.screen_shot_time).getParent()).setVisibility(View.GONE);
                    }
                    // Offset of the screenshot into the class in milliseconds. Example: a class
                    // starting at 10:00:00 with a screenshot at 10:05:30 gives 330000, which is
                    // formatted as minutes and seconds. A negative offset hides the jump row.
                    long between = TimeUtil.parseIsoDate(item.getScreenshot_time()).getTime() - TimeUtil.parseIsoDate(item.getClazz_plan_start_time()).getTime();
                    if(between < 0) {
                        ((View) helper.getView(R.id.jump_time).getParent()).setVisibility(View.GONE);
                    }else {
                        helper.setText(R.id.jump_time, TimeUtil.formatMinutesSeconds(between));
                        View view = (View) helper.getView(R.id.jump_time).getParent();
                        view.setVisibility(View.VISIBLE);
                        CommonBackgroundHelper.setPressedAlpha(view,0.5f,1.0f);
                        view.setOnClickListener(new OnDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                if(controlListener!=null && controlListener instanceof OnCheatsControlListener&&status == STATUS.STATUS_SHOW){
                                    ((OnCheatsControlListener) controlListener).onItemChildClick(v,item);
                                }
                            }
                        });
                    }
                    // Rows are reused, so the toggle's selected state is set from selectedIds on
                    // every bind.
                    if(selectedIds.contains(item.getId())){
                        helper.getView(R.id.btn_delete).setSelected(true);
                    }else{
                        helper.getView(R.id.btn_delete).setSelected(false);
                    }
                    helper.getView(R.id.btn_delete).setOnClickListener(new OnDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if(!selectedIds.contains(item.getId())){
                                selectedIds.add(item.getId());
                                helper.getView(R.id.btn_delete).setSelected(true);
                            }else{
                                // The Integer cast makes this call ArrayList.remove(Object), which
                                // removes the id value rather than the element at that index.
                                selectedIds.remove((Integer)item.getId());
                                helper.getView(R.id.btn_delete).setSelected(false);
                            }
                            // The bar is restyled only while it is attached, and its background
                            // depends on whether any id is selected.
                            if(bottomBar!=null && bottomBar.getParent()!=null){
                                if(selectedIds.size() > 0){
                                    bottomBar.setBackgroundColor(Color.parseColor(""));
                                }else{
                                    bottomBar.setBackgroundColor(Color.parseColor(""));
                                }
                            }
                        }
                    });
                }

                @Override
                protected int getLayoutResId() {
                    return R.layout.item_cheats;
                }
            };
        }
        return screenshotAdapter;
    }

    /**
     * Sets the mode for all rows. The bar is built lazily, the selection is cleared, every row is
     * bound again, and the bar is attached only in delete mode.
     */
    public void setStatus(int status){
        this.status = status;
        if(bottomBar == null){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtil.dpToPx(context,50f));
            layoutParams.gravity = Gravity.BOTTOM;
            bottomBar = new TextView(context);
            bottomBar.setText("");
            bottomBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
            bottomBar.setTextColor(Color.WHITE);
            bottomBar.setGravity(Gravity.CENTER);
            bottomBar.setBackgroundColor(Color.parseColor(""));
            bottomBar.setLayoutParams(layoutParams);
            CommonBackgroundHelper.setPressedAlpha(bottomBar,0.8f,1.0f);
            // Tapping the bar passes the live selectedIds list to the listener's onDeleteClick.
            bottomBar.setOnClickListener(new OnDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if(controlListener != null && controlListener instanceof OnCheatsControlListener){
                        ((OnCheatsControlListener) controlListener).onDeleteClick(selectedIds);
                    }
                }
            });
        }
        selectedIds.clear();
        bottomBar.setBackgroundColor(Color.parseColor(""));
        getAdapter().notifyDataSetChanged();
        if(status == STATUS.STATUS_DELETE) {
            addView(bottomBar);
        }else{
            removeView(bottomBar);
        }
    }
    public int getStatus(){
        return status;
    }
    /**
     * Base listener that gives empty defaults for the CommonList callbacks. Subclasses must
     * implement deletion and item child clicks.
     */
    public static abstract class    OnCheatsControlListener implements CommonList.OnControlListener{
        /**
         * Both abstract methods are package-private, so implementations must live in this package.
         */
        abstract void onDeleteClick(ArrayList<Integer> selectedIds);
        abstract void onItemChildClick(View v,CheatsDetailResultBean.DataBean.ScreenshotsBean item);

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onItemClick(BaseMultiItemEntity item) {

        }
        @Override
        public void onTabSelected(int index){

        }
    }
}
