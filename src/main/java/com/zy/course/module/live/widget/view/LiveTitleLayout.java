/*
 * A title bar for a live-room screen that shows a clock and a battery icon, plus optional action
 * items that appear only once a click handler is set for them. The two-argument constructor
 * inflates the child views, hides the title, progress time, online count and lock icon, and reads
 * the current battery state. Battery updates come from a broadcast receiver registered on the
 * application context in the constructor and removed in onDetachedFromWindow. Every click setter
 * wraps the caller's listener in a DebounceClickListener, and the reload-keyboard, reload and
 * helper setters record a statistics event before passing the click on.
 */
package com.zy.course.module.live.widget.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.module.live.repository.TempRepository;

import java.util.Calendar;
import java.util.Date;

public class LiveTitleLayout extends RelativeLayout {


    private ImageView backButton;
    private TextView title;


    /**
     * Called when the lock icon is tapped, but only if it was set through setListener.
     */
    public interface LiveRoomTitleViewListener {
        void onLockClick();
    }

    public interface OnReloadKeyboardListener {

    }

    /**
     * Public and hidden at construction; no method in this class makes it visible again.
     */
    public TextView processTime;
    private TextView onlineNum;
    private LinearLayout  reloadKeyboardItem;
    private LinearLayout  prerogativeItem;
    public LinearLayout   noteItem;
    private LinearLayout  reloadItem;
    private LinearLayout  helperItem;
    private LinearLayout  moreItem;
    private ImageView     batteryIcon;
    private TextView      currentTime;
    private TextView      signalText;
    private ImageView     lockIcon;
    private LiveRoomTitleViewListener listener;
    /**
     * Passes each battery-change intent to updateBattery. It is registered once in the constructor
     * and unregistered on every detach.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            updateBattery(intent);
        }
    };

    /**
     * Inflates nothing, so every child field stays null and the setters below depend on the
     * two-argument constructor.
     */
    public LiveTitleLayout(Context context) {
        super(context);
    }

    public LiveTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the children and returns this, so
        // view.findViewById and findViewById search the same tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_control_title, this);
        backButton = (ImageView) findViewById(R.id.btn_back);
        title = (TextView) findViewById(R.id.tv_title);
        processTime = (TextView) findViewById(R.id.tv_process_time);
        onlineNum = (TextView) findViewById(R.id.tv_online_num);
        reloadKeyboardItem = (LinearLayout) view.findViewById(R.id.itemReloadKeyboard);
        prerogativeItem = (LinearLayout) view.findViewById(R.id.item_prerogative);
        noteItem = (LinearLayout) view.findViewById(R.id.item_note);
        reloadItem = (LinearLayout) view.findViewById(R.id.item_reload);
        helperItem = (LinearLayout) view.findViewById(R.id.item_helper);
        moreItem = (LinearLayout) findViewById(R.id.item_more);
        batteryIcon = (ImageView) findViewById(R.id.img_battery);
        currentTime = (TextView) findViewById(R.id.tv_current_time);
        signalText = (TextView) findViewById(R.id.text_signal);
        lockIcon = (ImageView) findViewById(R.id.image_lock);

        // These stay hidden until setTitle or setOnlineNum supplies non-empty text.
        title.setVisibility(View.GONE);
        processTime.setVisibility(View.GONE);
        onlineNum.setVisibility(View.GONE);
        lockIcon.setVisibility(View.GONE);


        // Taps are ignored while no listener is set, so it is safe to call setListener after
        // construction.
        lockIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onLockClick();
                }
            }
        });
        // The clock is set only here, so it shows the construction time until a caller calls
        // updateTime again.
        updateTime();
        // the sticky battery broadcast gives the current state right away
        updateBattery(this.getContext()
                .getApplicationContext()
                .registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));

        setBackgroundColor(getResources().getColor(R.color.liveBackground1));
    }

    /**
     * Registration happens only in the constructor, so a second detach finds no receiver to
     * remove. unregisterReceiver then throws IllegalArgumentException, which the catch logs and
     * swallows.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            getContext().getApplicationContext().unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The back button is not made visible here, unlike the optional items below, so it relies on
     * the layout's own visibility.
     */
    public void setClickBackListener(final OnClickListener clickListener) {
        backButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Showing the item is tied to setting its handler. The event takes the current
     * TempRepository.clazzPlanId at click time, not when the listener is set, and it is recorded
     * before the caller's listener runs.
     */
    public void setClickReloadKeyboardListener(final OnClickListener clickListener) {
        reloadKeyboardItem.setVisibility(View.VISIBLE);
        reloadKeyboardItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(final View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.live.operation.operation_click_title_refresh_keyboard>() {
                    @Override
                    public EventObject.live.operation.operation_click_title_refresh_keyboard build(EventObject.live.operation.operation_click_title_refresh_keyboard event) {
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        return event;
                    }
                }).record();
                clickListener.onClick(v);
            }
        });

    }

    /**
     * The item is shown and wired up in one step, with no statistics event.
     */
    public void setClickPrerogativeListener(final OnClickListener clickListener) {
        prerogativeItem.setVisibility(View.VISIBLE);
        prerogativeItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    public void setClickNoteListener(final OnClickListener clickListener) {
        noteItem.setVisibility(View.VISIBLE);
        noteItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * The Click event is tagged with class "liveroom" and name "live_room_refresh". The plan id is
     * put with the extra "k3" argument exactly as written, and the event is recorded before the
     * caller's listener runs.
     */
    public void setClickReloadListener(final OnClickListener clickListener) {
        reloadItem.setVisibility(View.VISIBLE);

        reloadItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(final View v) {
                SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_room_refresh")
                                       .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                                       .record();

                clickListener.onClick(v);
            }
        });

    }

    /**
     * Like the reload item, but it records "live_room_help" using the two-argument put form.
     */
    public void setClickHelperListener(final OnClickListener clickListener) {
        helperItem.setVisibility(View.VISIBLE);

        helperItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_room_help")
                                       .put("clazz_plan_id", TempRepository.clazzPlanId)
                                       .record();
                clickListener.onClick(v);
            }
        });

    }

    /**
     * The visibility of the more item is left unchanged, so it keeps the layout's default.
     */
    public void setClickMoreListener(final OnClickListener clickListener) {
        moreItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                clickListener.onClick(v);
            }
        });
    }


    /**
     * The battery icon's image keeps changing through updateBattery while this handler is
     * attached.
     */
    public void setClickBatteryListener(final OnClickListener clickListener) {
        batteryIcon.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Both null and empty strings hide the title, and any other string shows it with that text.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            this.title.setVisibility(View.GONE);
        } else {
            this.title.setVisibility(View.VISIBLE);
            this.title.setText(title);
        }
    }
    /**
     * The visibility is only changed when it differs from the current state. Null or empty input
     * hides the count without clearing the old text.
     */
    public void setOnlineNum(String arg){
        if (TextUtils.isEmpty(arg)) {
            this.onlineNum.setVisibility(View.GONE);
        } else {
            if (this.onlineNum.getVisibility() != View.VISIBLE) {
                this.onlineNum.setVisibility(View.VISIBLE);
            }
            this.onlineNum.setText(arg);
        }
    }

    public void setListener(LiveRoomTitleViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only the image is swapped; the lock icon stays hidden because the constructor set it to
     * GONE.
     */
    public void setLock(boolean isLock) {
        lockIcon.setImageResource(isLock ? R.mipmap.ic_live_screen_lock_on : R.mipmap.ic_live_screen_lock_off);
    }


    /**
     * Returns the same view as the public noteItem field.
     */
    public View getIv_MyNote() {
        return noteItem;
    }

    /**
     * Builds a 24-hour HH:mm string, padding the hour and minute with a leading zero when below
     * 10. For example, 9:05 gives "09:05" and 14:30 gives "14:30".
     */
    public void updateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append("0");
        }
        builder.append(hour);
        builder.append(":");
        if (min < 10) {
            builder.append("0");
        }
        builder.append(min);
        currentTime.setText(builder.toString());
    }

    /**
     * The intent is null when registerReceiver finds no sticky broadcast, and the icon is then
     * left as it is. A missing level defaults to 0 and a missing scale to 100, which gives a
     * fraction of 0.
     */
    private void updateBattery(Intent intent) {
        if (intent == null) {
            return;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        float battery = (float) level / (float) scale;

        // 充电中
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            batteryIcon.setImageResource(R.mipmap.ic_power_charge);
        } else {
            int res;
            // Each band uses a strict less-than, so a value on a boundary moves up one band. For
            // example, level 45 on scale 100 gives 0.45 and the 40_50 icon, exactly 0.10 gives the
            // 10_20 icon, and anything at 0.90 or above gives 90_100.
            if (battery < 0.10) {
                res = R.mipmap.ic_power_0_10;
            } else if (battery < 0.20) {
                res = R.mipmap.ic_power_10_20;
            } else if (battery < 0.30) {
                res = R.mipmap.ic_power_20_30;
            } else if (battery < 0.40) {
                res = R.mipmap.ic_power_30_40;
            } else if (battery < 0.50) {
                res = R.mipmap.ic_power_40_50;
            } else if (battery < 0.60) {
                res = R.mipmap.ic_power_50_60;
            } else if (battery < 0.70) {
                res = R.mipmap.ic_power_60_70;
            } else if (battery < 0.80) {
                res = R.mipmap.ic_power_70_80;
            } else if (battery < 0.90) {
                res = R.mipmap.ic_power_80_90;
            } else {
                res = R.mipmap.ic_power_90_100;
            }

            batteryIcon.setImageResource(res);
        }
    }

}
