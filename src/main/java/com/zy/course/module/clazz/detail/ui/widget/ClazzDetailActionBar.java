/*
 * Builds a detail-page action bar from an inflated layout holding a back button, title, split
 * line, more button and a grid of function icons. The title decides whether the split line shows.
 * Callers fade the title, function grid and split line separately through the alpha setters, and
 * the grid starts fully transparent. The back button defaults to calling onBackPressed on the
 * hosting activity, and each function icon records its event and opens its route when tapped.
 */
package com.zy.course.module.clazz.detail.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.clazz.detail.bean.DetailInfoBean;
import com.zy.course.ui.widget.common.CommonForegroundImageView;
import com.zy.mvvm.function.route.RouteManager;
import com.galvevio.base.util.ScreenUtil;

import java.util.List;

public class ClazzDetailActionBar extends MainActionBar
{
    /**
     * Kept from the constructor for the back action's cast, for creating icon views and for dp
     * conversions.
     */
    private Context context;

    private CommonForegroundImageView backButton;
    private TextView detailTitleView;
    private View splitView;
    private CommonForegroundImageView moreButton;
    private GridLayout functionLayout;

    public ClazzDetailActionBar(@NonNull Context context)
    {
        // An empty title hides the split line.
        this(context, "");
    }

    public ClazzDetailActionBar(@NonNull Context context, String title)
    {
        super(context, true);
        this.context = context;

        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_clazz_detail_action_bar, this);
        backButton = view.findViewById(R.id.btn_back);
        functionLayout = view.findViewById(R.id.layout_function);
        detailTitleView = view.findViewById(R.id.tv_title);
        splitView = view.findViewById(R.id.view_split);
        moreButton = view.findViewById(R.id.btn_more);

        setTitle(title);
        // The function grid starts at alpha 0 and stays invisible until a caller raises its alpha.
        setFunctionAlpha(0);

        // Default back action. The cast requires the context to be a FragmentContainerActivity,
        // and any exception thrown here, such as a ClassCastException for another context, is
        // reported rather than propagated.
        setOnClickBackListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View v)
            {
                try
                {
                    ((FragmentContainerActivity) context).onBackPressed();
                }
                catch (Exception e)
                {
                    ExceptionUtil.report(e);
                }
            }
        });
    }

    @Override
    public void setTitle(String title)
    {
        // Null and empty titles hide the split line, and any other title shows it; visibility is
        // only changed when it differs from the current state.
        if (TextUtils.isEmpty(title))
        {
            if (splitView.getVisibility() != GONE)
            {
                splitView.setVisibility(GONE);
            }
        }
        else
        {
            if (splitView.getVisibility() != VISIBLE)
            {
                splitView.setVisibility(VISIBLE);
            }
        }
        detailTitleView.setText(title);
    }

    public void setTitleAlpha(float alpha)
    {
        detailTitleView.setAlpha(alpha);
    }

    /**
     * Setting any listener also makes the back button visible, so the default listener installed
     * in the constructor always shows it.
     */
    public void setOnClickBackListener(View.OnClickListener listener)
    {
        backButton.setVisibility(VISIBLE);
        backButton.setOnClickListener(listener);
    }

    /**
     * The more button becomes visible only once a listener is set.
     */
    public void setOnClickMoreListener(View.OnClickListener listener)
    {
        moreButton.setVisibility(VISIBLE);
        moreButton.setOnClickListener(listener);
    }

    /**
     * Rebuilds the grid on every call, removing old icons first so repeated calls don't stack
     * them. A null or empty list hides the grid.
     */
    public void setFunctionData(List<DetailInfoBean.FunctionBean> functionData)
    {
        functionLayout.removeAllViews();
        if (functionData != null && functionData.size() > 0)
        {
            functionLayout.setVisibility(VISIBLE);

            for (int i = 0; i < functionData.size(); i++)
            {
                final DetailInfoBean.FunctionBean function = functionData.get(i);
                ImageView iconView = new ImageView(context);
                // Each icon is 44dp by 28dp with 8dp of padding on each side, which leaves a 28dp
                // wide area for the image.
                iconView.setLayoutParams(new GridLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ScreenUtil.dpToPx(context, 44.0F),
                                ScreenUtil.dpToPx(context, 28.0F))));
                iconView.setPadding(ScreenUtil.dpToPx(context, 8.0F), 0,
                        ScreenUtil.dpToPx(context, 8.0F), 0);
                iconView.setImageResource(function.getIcon());
                iconView.setOnClickListener(new DebounceClickListener()
                {
                    @Override
                    protected void onDebounceClick(View v)
                    {
                        // Event and route are each optional and a null one is skipped; the event
                        // is recorded before the route is parsed.
                        if (function.getEvent() != null)
                        {
                            function.getEvent().record();
                        }

                        if (function.getRoute() != null)
                        {
                            RouteManager.getInstance().parseRoute(function.getRoute());
                        }
                    }
                });
                functionLayout.addView(iconView);
            }
        }
        else
        {
            functionLayout.setVisibility(GONE);
        }
    }

    /**
     * Only alpha changes, not visibility, so a fully transparent grid still takes up space and
     * still receives clicks.
     */
    public void setFunctionAlpha(float alpha)
    {
        functionLayout.setAlpha(alpha);
    }

    public void setSplitAlpha(float alpha)
    {
        splitView.setAlpha(alpha);
    }
}
