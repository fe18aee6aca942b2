/*
 * Binds the rows of an achievement screen in a RecyclerView, picking a binder from each entity's
 * item type in dispatchConvert. Type 1 is a target row with a progress bar and a claim button.
 * Type 3 is a medal category laid out in a GridLayout, type 4 is a carousel of unset targets, and
 * type 2 goes to the base class's showException. dispatchConvert stores the row's context in the
 * shared context field before any binder runs, and every binder reads it. Clicks go to one
 * optional OnAchievementItemClickListener, checked for null at click time, so it can be set before
 * or after data arrives.
 */
package com.zy.course.module.achievement;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.AchievementTargetListBean;
import com.galvevio.course.service.net.bean.BaseMultiItemEntity;
import com.galvevio.course.service.net.bean.xunfei.AchievementMedalListBean;
import com.galvevio.course.utils.GlideUtil;
import com.stx.xhb.androidx.XBanner;
import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.course.ui.widget.common.CommonButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * T is used only to cast the item handed to showException; binders work on BaseMultiItemEntity.
 */
public class AchievementListAdapter<T extends BaseMultiItemEntity> extends TabListAdapter {
    /**
     * Null until setItemClickListener is called; click handlers test it on each click, so clicks
     * before then do nothing.
     */
    private OnAchievementItemClickListener itemClickListener;
    /**
     * Overwritten on every bindItem call and read by the progress and coin texts of that same row.
     */
    private Typeface typeface;

    /**
     * Only types 3 and 4 get layouts here; type 1 uses the layout from getLayoutResId.
     */
    public AchievementListAdapter(@Nullable List data) {
        super(data);
        addItemType(3, R.layout.medal_list_item);
        addItemType(4, R.layout.layout_unset_target_banners);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, final BaseMultiItemEntity item) {
        if (item == null) {
            return;
        }

        // A font from the app's assets, created again on each bind of a type 1 row.
        typeface = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "fonts/Bebas-Regular.ttf");

        if (item instanceof AchievementTargetListBean.DataBean.ListBean) {
            // The first row gets extra top space so the list does not start flush with the top
            // edge.
            if (holder.getAdapterPosition() == 0) {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin = ScreenUtil.dpToPx(context, 20.0f);
            }
            // Holders are recycled, so rows that are not last must get their bottom margin set
            // back to 0. Otherwise a view once used for the last row would keep the 40dp gap.
            if (holder.getAdapterPosition() == getItemCount() - 1) {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = ScreenUtil.dpToPx(context, 40.0f);
            } else {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = 0;
            }
            AchievementTargetListBean.DataBean.ListBean listBean = (AchievementTargetListBean.DataBean.ListBean) item;
            holder.setText(R.id.clazz_name, listBean.getClazz_name());
            Glide.with(context)
                    .load(listBean.getIcon_url())
                    .into((ImageView) holder.getView(R.id.target_pic));
            View progressBar = holder.getView(R.id.progress_bar);
            FrameLayout progressLayout = (FrameLayout) holder.getView(R.id.progress_layout);
            LinearLayout progressTextLayout = (LinearLayout) holder.getView(R.id.progress_text_layout);
            TextView progressText = (TextView) holder.getView(R.id.progress_text);
            progressText.setTypeface(typeface);
            ConstraintLayout receiveLayout = (ConstraintLayout) holder.getView(R.id.receive_layout);
            CommonButton receiveBtn = holder.getView(R.id.receiveBtn);
            ImageView ifRecieved = (ImageView) holder.getView(R.id.ic_target_finish);
            TextView clazzTips = (TextView) holder.getView(R.id.clazz_tips);
            // The share button reports the whole row item, not just its id, through the generic
            // onItemClick.
            holder.getView(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
            // Tips are fixed per category and target type
            String cateTips = "";
            // The tip is chosen by cate first, then by type. Any cate other than 1 or 2 uses the
            // third table, and a type outside 1 to 3 gets that table's else string.
            if (listBean.getCate() == 1) {
                if (listBean.getType() == 1) {
                    cateTips = "每节课都准时上课";
                } else if (listBean.getType() == 2) {
                    cateTips = "每节课都按时完成练习";
                } else if (listBean.getType() == 3) {
                    cateTips = "每节课都积极答题";
                } else {
                    cateTips = "每节课都准时上课";
                }
            } else if (listBean.getCate() == 2) {
                if (listBean.getType() == 1) {
                    cateTips = "每节课都准时上课";
                } else if (listBean.getType() == 2) {
                    cateTips = "每节课都操练身手";
                } else if (listBean.getType() == 3) {
                    cateTips = "每节课都耐心听讲";
                } else {
                    cateTips = "每节课都有始有终";
                }
            } else {
                if (listBean.getType() == 1) {
                    cateTips = "每节课准时上课";
                } else if (listBean.getType() == 2) {
                     cateTips = "每节课按时提交练习";
                } else if (listBean.getType() == 3) {
                    cateTips = "每节课在线超过120分钟";
                } else {
                    cateTips = "每节课都积极答题";
                }
            }
            clazzTips.setText(cateTips);
            // Progress is shown only while the reward is unclaimed (received == 0). The finished
            // check below may hide it again.
            if (listBean.getReceived() == 0) {
                progressTextLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                // current_percentage is a fraction: 0.456 becomes 45.6, which the "0" pattern
                // rounds to "46", shown as "46%".
                String percent = new DecimalFormat("0").format(100 * listBean.getCurrent_percentage());
                progressText.setText(String.format("%s%%", percent));
                FrameLayout.LayoutParams progressLayoutParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
                // The bar is scaled inside a 100dp track: if 100dp is 300px and the fraction is
                // 0.456, the width is 136px after truncation.
                progressLayoutParams.width = (int) (ScreenUtil.dpToPx(context, 100.0f) * listBean.getCurrent_percentage());
                progressLayoutParams.height = ScreenUtil.dpToPx(context, 6.0f);
                progressBar.setLayoutParams(progressLayoutParams);
            } else {
                progressTextLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }
            // The coin reward row is kept while unclaimed. When claimed, its height is forced to 0
            // as well as GONE.
            if (listBean.getReceived() == 0) {
                receiveLayout.getLayoutParams().height = ScreenUtil.dpToPx(context, 50.0f);
                receiveLayout.setVisibility(View.VISIBLE);
                ((TextView) receiveLayout.findViewById(R.id.coin_num)).setTypeface(typeface);
                ((TextView) receiveLayout.findViewById(R.id.coin_num)).setText(String.format("+%s", listBean.getCoin_num()));
            } else {
                receiveLayout.getLayoutParams().height = 0;
                receiveLayout.setVisibility(View.GONE);
            }
            // Three visible states result. Unclaimed and unfinished shows the progress bar and no
            // button. Unclaimed and finished hides progress and shows the claim button. Claimed
            // hides both, and shows the finished icon only when finished == 1.
            if (listBean.getReceived() == 0 && listBean.getFinished() == 1) {
                progressTextLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                receiveBtn.setVisibility(View.VISIBLE);
                receiveBtn.setSizeAndStyle(2, 1);
                receiveBtn.setButtonState(1);
                receiveBtn.setText("领取");
                receiveBtn.setOnClickButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The listener receives the row bean captured at bind time, so a
                            // recycled button reports the item it was last bound to.
                            itemClickListener.onReceiveClick(listBean);
                        }
                    }
                });
            } else {
                receiveBtn.setVisibility(View.GONE);
                // Restores progress that a previous item's finished state may have hidden on this
                // recycled holder.
                if (listBean.getReceived() == 0) {
                    progressTextLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);
                }
            }
            if (listBean.getFinished() == 1 && listBean.getReceived() == 1) {
                ifRecieved.setVisibility(View.VISIBLE);
            } else {
                ifRecieved.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes the XBanner for phone or tablet and fills it with the unset targets. Each page gets
     * its image, name and press effect, and page taps go to onUnsetBannerClick.
     */
    public void bindUnsetTargetBanners(BaseViewHolder holder, BaseMultiItemEntity item) {
        if (item == null) {
            return;
        }
        if (item instanceof AchievementTargetListBean.UnsetTarget) {
            // The list returned by getUnset_list must really be an ArrayList at runtime, or this
            // cast throws ClassCastException.
            ArrayList<AchievementTargetListBean.DataBean.UnsetListBean> banner_list = (ArrayList<AchievementTargetListBean.DataBean.UnsetListBean>) ((AchievementTargetListBean.UnsetTarget) item).getUnset_list();
            XBanner view_banner = holder.getView(R.id.view_banner);
            RecyclerView.LayoutParams layoutParams;
            int width;
            // On phones, the banner spans the screen minus 20dp on each side. Its height is the
            // width divided by the fixed divisor 4.240506.
            if (!ScreenUtil.isTablet(context)) {
                layoutParams = (RecyclerView.LayoutParams) view_banner.getLayoutParams();
                width = ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 40.0f);
                // For example, a 1000px wide banner gets 1000 / 4.240506 = 235.8, truncated to
                // 235px.
                layoutParams.height = (int) (width / 4.240506f);
                layoutParams.width = width;
                layoutParams.leftMargin = ScreenUtil.dpToPx(context, 20.0f);
                layoutParams.rightMargin = ScreenUtil.dpToPx(context, 20.0f);
                layoutParams.topMargin = ScreenUtil.dpToPx(context, 10.0f);
                layoutParams.bottomMargin = ScreenUtil.dpToPx(context, 20.0f);
            } else {
                layoutParams = (RecyclerView.LayoutParams) view_banner.getLayoutParams();
                // On tablets, the banner is 80% of the screen width, centred by equal side
                // margins. For a 1000px screen, width is 800, each margin is 100 and height is
                // 188.
                width = (int) (ScreenUtil.getScreenWidth(context) * 0.8f);
                layoutParams.width = width;
                layoutParams.height = (int) (width / 4.240506f);
                layoutParams.leftMargin = (ScreenUtil.getScreenWidth(context) - width) / 2;
                layoutParams.rightMargin = (ScreenUtil.getScreenWidth(context) - width) / 2;
                layoutParams.topMargin = ScreenUtil.dpToPx(context, 10.0f);
                layoutParams.bottomMargin = ScreenUtil.dpToPx(context, 20.0f);
            }
            // Final copies let the anonymous adapter below read the chosen size.
            final RecyclerView.LayoutParams finalParams = layoutParams;
            final int finalWidth = width;
            // Each entry must be a BaseBannerInfo for its image URL and an UnsetListBean for its
            // name, because loadBanner casts the same model to both.
            view_banner.setBannerData(R.layout.unset_target_banners_item, banner_list);
            view_banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    // Pages dim to half opacity while pressed.
                    CommonBackgroundHelper.setPressedAlpha(view, 0.5f, 1f);
                    // Images are requested at the banner's pixel size computed above.
                    GlideUtil.createWithSize(finalParams.width, finalParams.height).withContext(context)
                            .load((String) ((BaseBannerInfo) model).getXBannerUrl())
                            .into(view.findViewById(R.id.img_banner));
                    // The name sits 45% of the banner height above the bottom: for a 1000px width,
                    // that is 235.8 * 0.45, truncated to 106px.
                    TextView clazz_name = view.findViewById(R.id.clazz_name);
                    ((ConstraintLayout.LayoutParams) clazz_name.getLayoutParams()).bottomMargin = (int) (finalWidth /
                            4.240506f * 0.45f);
                    clazz_name.setText(((AchievementTargetListBean.DataBean.UnsetListBean) model).getClazz_name());
                }
            });
            view_banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, Object model, View view, int position) {
                    if (itemClickListener != null) {
                        // Passes the adapter row view, not the page view, with the bean and page
                        // position.
                        itemClickListener.onUnsetBannerClick(holder.itemView, (AchievementTargetListBean.DataBean.UnsetListBean) model, position);
                    }

                }
            });
        }
    }

    /**
     * Rebuilds a category card: its title, then one freshly inflated medal view per entry, added
     * to the grid with its layout params.
     */
    public void bindMedalCategory(BaseViewHolder holder, BaseMultiItemEntity item) {
        if (item == null) {
            return;
        }
        if (item instanceof AchievementMedalListBean.DataBean.CateListBean) {
            if (holder.getAdapterPosition() == 0) {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).topMargin = ScreenUtil.dpToPx(context, 14.0f);
            }
            if (holder.getAdapterPosition() == getItemCount() - 1) {
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).bottomMargin = ScreenUtil.dpToPx(context, 40.0f);
            }
            AchievementMedalListBean.DataBean.CateListBean cateListBean = (AchievementMedalListBean.DataBean.CateListBean) item;
            GridLayout medalGridLayout = holder.getView(R.id.medal_gridlayout);
            // A recycled holder still holds the previous category's medals, so the grid is cleared
            // first.
            medalGridLayout.removeAllViews();
            TextView title = holder.getView(R.id.title);
            title.setText(cateListBean.getCate_name());
            for (int i = 0; i < cateListBean.getMedal_list().size(); i++) {
                final AchievementMedalListBean.DataBean.CateListBean.MedalListBean medalBean = (AchievementMedalListBean.DataBean.CateListBean.MedalListBean) cateListBean.getMedal_list().get(i);
                // Inflated without a parent; the GridLayout.LayoutParams built below are supplied
                // to addView instead.
                View medalItemView = LayoutInflater.from(context).inflate(R.layout.medal_gridlayout_item, null);
                GridLayout.LayoutParams layoutParams = null;
               Glide.with(context)
                        .load(medalBean.getIcon_url()).override(ScreenUtil.dpToPx(context, 200.0f), ScreenUtil.dpToPx(context, 200.0f)).diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) medalItemView.findViewById(R.id.pic_medal));
                // Status 0 shows the fixed not-earned label, faded to 0.8 alpha with grey text.
                // Other statuses show the earned count. Each view is new, so nothing needs
                // resetting.
                String receiveTips = medalBean.getStatus() == 0 ? "未获得" : String.format("获得次数x%s", medalBean.getNum());
                if (medalBean.getStatus() == 0) {
                    medalItemView.setAlpha(0.8f);
                    ((TextView) medalItemView.findViewById(R.id.medal_text)).setTextColor(Color.parseColor("#999999"));
                }
                ((TextView) medalItemView.findViewById(R.id.medal_text)).setText(receiveTips);

                layoutParams = new GridLayout.LayoutParams();
                layoutParams.setGravity(Gravity.CENTER);
                // From Lollipop on, a column weight of 1 shares the grid width evenly among
                // columns. Older versions compute explicit margins instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                    layoutParams.setGravity(Gravity.CENTER);
                } else {
                    layoutParams = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    layoutParams.columnSpec = GridLayout.spec(GridLayout.UNDEFINED);
                    int medalWidth = ScreenUtil.dpToPx(context, 90.0f);
                    int padding = ScreenUtil.dpToPx(context, 40.0f) * 2;
                    // With 3 or more medals on a 1080px screen, 90dp = 270px and 80dp = 240px give
                    // margins of (1080 - 1050) / 4 = 7px on each side.
                    if (cateListBean.getMedal_list().size() >= 3) {
                        int leftMargin = (ScreenUtil.getScreenWidth(context) - (medalWidth * 3 + padding)) / 4;
                        layoutParams.setMargins(leftMargin, 0, leftMargin, 0);
                    } else if (cateListBean.getMedal_list().size() == 2) {
                        // With two medals, the spare width is 1080 - 780 = 300. The first medal
                        // gets 150 left and 75 right; the second keeps zero margins.
                        int leftMargin = ScreenUtil.getScreenWidth(context) - (medalWidth * 2 + padding);
                        if (i + 1 != 2) {
                            layoutParams.setMargins(leftMargin / 2, 0, leftMargin / 4, 0);
                        }
                    } else {
                        // A single medal is pushed right by half the spare width: (1080 - 510) / 2
                        // = 285px.
                        layoutParams.setMargins((ScreenUtil.getScreenWidth(context) - (medalWidth + padding)) / 2, 0, 0, 0);
                    }
                }
                medalItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(medalBean);
                        }
                    }
                });

                // The medal view and its layout params are added to the grid together.
                medalGridLayout.addView(medalItemView, layoutParams);

            }
        }
    }

    @Override
    protected void dispatchConvert(BaseViewHolder holder, BaseMultiItemEntity item) {
        // Must come first: every binder, and Glide.with, reads this shared field.
        context = holder.itemView.getContext();
        // Any item type other than 1 to 4 is left unbound.
        switch (item.getItemType()) {
            case 2:
                showException(holder, (T) item);
                break;
            case 1:
                bindItem(holder, item);
                break;
            case 3:
                bindMedalCategory(holder, item);
                break;
            case 4:
                bindUnsetTargetBanners(holder, item);
                break;
            default:
                break;

        }

    }

    @Override
    protected int getLayoutResId() {
        // Layout used for type 1 target rows, whose view ids bindItem looks up.
        return R.layout.target_list_item;
    }

    /**
     * Callers get the row view for banner taps and the bean for claim taps.
     */
    public interface OnAchievementItemClickListener {
        void onUnsetBannerClick(View itemview, AchievementTargetListBean.DataBean.UnsetListBean bannerBean, int position);

        void onReceiveClick(AchievementTargetListBean.DataBean.ListBean listBean);

        /**
         * Receives either a target ListBean from the share button or a MedalListBean from a medal
         * tap, so implementations must check the type.
         */
        void onItemClick(Object bean);
    }

    public void setItemClickListener(OnAchievementItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
