/*
 * A Screen that hosts AboutContentView: it builds an action bar titled with the app name, inflates
 * the about layout as its content and supplies no bottom bar. It registers itself as the content
 * view's listener, so the website, app update and bundle update rows call back into this class.
 * The website row is shown only when the user preferences hold a website URL, and that same stored
 * URL is opened on click. A statistics scan, set up the same way in each constructor, starts when
 * the page scene is reported and stops when subscriptions are torn down.
 */
package com.galvevio.course.module.main.screen.about;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.zy.course.event.RNUpdateMessage;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class ScreenAbout extends Screen implements AboutContentView.ViewListener
{
    private ActionScan actionScan;
    private AboutContentView aboutContentView;

    public ScreenAbout(Context context)
    {
        super(context);
        // Every constructor builds the same scan, so actionScan is non-null whichever constructor
        // created the screen.
        actionScan = SszStatisticsManager.Scan()
                .setEventClass("personal_center")
                .setEventName("about_us_duration")
                .setPageEventName("about_us_income");
    }

    public ScreenAbout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        actionScan = SszStatisticsManager.Scan()
                .setEventClass("personal_center")
                .setEventName("about_us_duration")
                .setPageEventName("about_us_income");
    }

    public ScreenAbout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        actionScan = SszStatisticsManager.Scan()
                .setEventClass("personal_center")
                .setEventName("about_us_duration")
                .setPageEventName("about_us_income");
    }

    public ScreenAbout(Context context, IObserver observer)
    {
        super(context, observer);
        actionScan = SszStatisticsManager.Scan()
                .setEventClass("personal_center")
                .setEventName("about_us_duration")
                .setPageEventName("about_us_income");
    }

    @Override
    protected int getPageId()
    {
        return 94438;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean()
    {
        // Returns null, so this screen supplies no statistic bean of its own to the Screen base
        // class.
        return null;
    }

    @Override
    protected MainActionBar createActionBar()
    {
        MainActionBar actionBar = new MainActionBar(getContext(), this);
        actionBar.setTitle("关于" + getContext().getString(R.string.app_name));
        return actionBar;
    }

    @Override
    protected ViewGroup createContentView()
    {
        // Inflated with no parent, so Android ignores the layout_ parameters on the layout's root
        // here; the listener is set before the view is returned, so every row click can reach this
        // screen.
        aboutContentView = (AboutContentView) LayoutInflater.from(getContext()).inflate(R.layout.about_content_view, null);
        aboutContentView.setViewListener(this);
        // The official website entry is only shown when a website URL is stored
        aboutContentView.officialWebsite.setVisibility(TextUtils.isEmpty(StorageService.getInstance(
                LiveApplicationLike.application).getUserPreferences().getOfficialWebsite()) ? View.GONE : View.VISIBLE);
        return aboutContentView;
    }

    @Override
    protected BottomBar createBottomBar()
    {
        return null;
    }

    @Override
    public void reportPageScene()
    {
        super.reportPageScene();
        actionScan.onScanStart();
    }

    /**
     * Pairs with reportPageScene: the scan started there is stopped here.
     */
    @Override
    public void unsubscribeAll()
    {
        super.unsubscribeAll();
        actionScan.onScanStop();
    }

    /**
     * Empty, so a tap on the app update row ends at this callback and does nothing else.
     */
    @Override
    public void onVersionUpdateClick()
    {

    }

    /**
     * Reads the URL again at click time instead of caching it; the row is only visible when that
     * URL was non-empty when the content was built.
     */
    @Override
    public void onOfficialWebsiteClick()
    {
        RouteManager.getInstance().parseRoute(new PageRoute.Web(activity, StorageService.getInstance(
                LiveApplicationLike.application).getUserPreferences().getOfficialWebsite(),""));
    }

    @Override
    public void onRnVersionUpdateClick()
    {
        // Posts an RNUpdateMessage on the default EventBus; this screen does no update work itself
        // and leaves it to whatever subscribes to that event.
        EventBus.getDefault().post(new RNUpdateMessage("RNUpdateMessage"));
    }
}
