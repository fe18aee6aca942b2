/*
 * Builds a vertical list of selectable item groups from a ModelBean, where each group becomes an
 * optional grey title above a three-column grid of CommonGroupItemLayout cells. setModel records
 * the model's selected id and lays out at once using the screen width, or waits for the first
 * global layout and uses the view's own width. layoutGroups shrinks cells on screens narrower than
 * 375dp, rebuilds every child view and refills itemLayouts. setSelectItem later walks itemLayouts
 * to move the highlight. A tap on a cell updates the selection here before the registered
 * OnSelectItemListener is called.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.base.util.ScreenUtil;
import com.zy.course.R;

import java.util.ArrayList;
import java.util.List;

public class CommonGroupLayout extends LinearLayout {

    private Context context;

    /**
     * Every cell created by the last layout pass, in group order; setSelectItem only reaches cells
     * listed here, which is why the list is cleared together with the child views.
     */
    private List<CommonGroupItemLayout> itemLayouts = new ArrayList<>();

    private ModelBean model;

    /**
     * Factor applied to cell width and right margin; it starts at 1 and layoutGroups only ever
     * lowers it.
     */
    private float scale = 1f;
    private OnSelectItemListener listener;
    /**
     * Id of the highlighted cell, 0 until setModel copies the model's id; it is never checked
     * against the cells, so it can hold an id that no cell has.
     */
    private int selectedId = 0;
    /**
     * Title of the highlighted cell, or null when no cell has the selected id.
     */
    private String selectedTitle;

    public CommonGroupLayout(Context context) {
        this(context, null);
    }

    public CommonGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * A null model is ignored and the current views stay. selectedTitle is cleared here and set
     * again by createItemLayout only if a cell matches the model's id.
     */
    public void setModel(ModelBean model) {
        if (model == null) {
            return;
        }

        this.model = model;
        selectedId = this.model.getSelectedId();
        selectedTitle = null;

        //在setModel时，宽度为0，需延后处理
        int width = ScreenUtil.getScreenWidth(context);
        if (width > 0) {
            layoutGroups(this.model, width);
        } else {
            // The listener removes itself first, so the groups are built once rather than on every
            // later layout pass. It reads this.model when it runs, so it builds whatever model is
            // current at that time.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    layoutGroups(CommonGroupLayout.this.model, getWidth());
                }
            });
        }
    }

    public void setOnSelectItemListener(OnSelectItemListener l) {
        this.listener = l;
    }

    /**
     * Highlights each cell whose id equals id and unhighlights the rest. With no match nothing is
     * highlighted and the title stays null, and if ids repeat, the title of the last matching cell
     * wins. The id is stored even when no cell has it.
     */
    public void setSelectItem(int id) {
        this.selectedId = id;
        selectedTitle = null;
        for (CommonGroupItemLayout itemLayout : itemLayouts) {
            if (itemLayout.getItemId() == id) {
                itemLayout.setSelected(true);
                selectedTitle = itemLayout.getItemTitle();
            } else {
                itemLayout.setSelected(false);
            }
        }
    }

    public int getSelectItemId() {
        return selectedId;
    }

    public String getSelectItemTitle() {
        return selectedTitle;
    }

    private void layoutGroups(ModelBean model, int width) {
        final int standardWidth = 375;
        // Example: a width of 720px where 375dp is 750px gives scale 720 / 750 = 0.96, so cells
        // become 96dp wide with a 16.32dp right margin. Widths at or above 375dp leave scale as it
        // was.
        if (width < ScreenUtil.dpToPx(context, standardWidth)) {
            //适配小宽度手机，缩小布局
            scale = (float) width / ScreenUtil.dpToPx(context, standardWidth);
        }

        // The views and items of an earlier model are dropped first. Groups and each group's items
        // must be non-null, or the loops throw.
        removeAllViews();
        itemLayouts.clear();
        for (GroupBean group : model.getGroups()) {
            addGroup(group);
        }
    }

    private void addGroup(GroupBean group) {
        if (!TextUtils.isEmpty(group.getTitle())) {
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = ScreenUtil.dpToPx(context, 15);
            titleParams.leftMargin = ScreenUtil.dpToPx(context, 20);
            titleParams.bottomMargin = ScreenUtil.dpToPx(context, 7);
            TextView titleTv = new TextView(context);
            titleTv.setLayoutParams(titleParams);
            titleTv.setText(group.getTitle());
            titleTv.setTextColor(getResources().getColor(R.color._999999));
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(titleTv);
        }

        LayoutParams gridParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Without a title, the grid takes the title's 15dp top margin itself, so the space above
        // each group stays the same.
        gridParams.topMargin = TextUtils.isEmpty(group.getTitle()) ? ScreenUtil.dpToPx(context, 15) : 0;
        gridParams.leftMargin = ScreenUtil.dpToPx(context, 20);

        GridLayout gridLayout = new GridLayout(context);
        gridLayout.setLayoutParams(gridParams);
        // Cells fill rows left to right, three per row, so a group of 7 items takes three rows
        // with a single cell in the last one.
        gridLayout.setColumnCount(3);
        gridLayout.setOrientation(GridLayout.HORIZONTAL);
        for (ItemBean itemBean : group.getItems()) {
            CommonGroupItemLayout itemLayout = createItemLayout(itemBean);
            itemLayouts.add(itemLayout);
            gridLayout.addView(itemLayout);
        }

        addView(gridLayout);
    }

    private CommonGroupItemLayout createItemLayout(ItemBean itemBean) {
        // Only the width and the right margin follow scale; the 7dp top and bottom margins stay
        // fixed.
        GridLayout.LayoutParams itemParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dpToPx(context, 100 * scale), LayoutParams.WRAP_CONTENT));
        itemParams.topMargin = ScreenUtil.dpToPx(context, 7);
        itemParams.bottomMargin = ScreenUtil.dpToPx(context, 7);
        itemParams.rightMargin = ScreenUtil.dpToPx(context, 17 * scale);

        final CommonGroupItemLayout itemLayout = new CommonGroupItemLayout(context);

        itemLayout.setLayoutParams(itemParams);
        itemLayout.setItemId(itemBean.getId());

        // The initial highlight compares against the model's id, not the selectedId field.
        if (model.getSelectedId() == itemBean.getId()) {
            selectedTitle = itemBean.getTitle();
            itemLayout.setSelected(true);
        } else {
            itemLayout.setSelected(false);
        }

        itemLayout.setTitleText(itemBean.getTitle());
        if (!TextUtils.isEmpty(itemBean.getTips())) {
            itemLayout.setTitleTipsText(itemBean.getTips());
        }

        itemLayout.updatePadding();
        itemLayout.setOnSelectListener(new CommonGroupItemLayout.OnSelectListener() {
            @Override
            public void onSelect() {
                // The selection is updated before the listener runs, so getSelectItemId and
                // getSelectItemTitle already return the tapped cell inside the callback.
                setSelectItem(itemLayout.getItemId());
                if (listener != null) {
                    listener.onItemSelected(itemLayout.getItemId());
                }
            }
        });
        return itemLayout;
    }

    public static class ModelBean {
        /**
         * The default of -1 means no cell starts highlighted unless an item uses id -1.
         */
        private int selectedId = -1;
        private List<GroupBean> groups;

        public ModelBean(List<GroupBean> groups) {
            this.groups = groups;
        }

        public int getSelectedId() {
            return selectedId;
        }

        public void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
        }

        public List<GroupBean> getGroups() {
            return groups;
        }
    }

    public static class GroupBean {
        private String title;
        private List<ItemBean> items;

        public GroupBean(String title, List<ItemBean> items) {
            this.title = title;
            this.items = items;
        }

        public String getTitle() {
            return title;
        }

        public List<ItemBean> getItems() {
            return items;
        }
    }

    public static class ItemBean {
        private int id;
        private String title;
        private String tips;

        public ItemBean(int id, String title, String tips) {
            this.id = id;
            this.title = title;
            this.tips = tips;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTips() {
            return tips;
        }
    }

    public interface OnSelectItemListener {
        void onItemSelected(int id);
    }
}
