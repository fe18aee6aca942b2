/*
 * A control bar drawn over video playback that inflates a fixed title layout into itself and shows
 * a back button, a title, an online count, a row of optional action items, a clock and a battery
 * icon. Each action item becomes visible only when its click setter is called, and that setter
 * wraps the given listener in a debounced handler, sometimes recording a statistics event first.
 * The battery icon is fed by a system battery broadcast receiver that is registered when the view
 * is built and unregistered when it leaves the window. The clock is set once at construction and
 * changes only when a caller invokes updateTime.
 */
package com.zy.course.module.video.ui.widget;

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

/**
 * Every widget field is filled in the constructor, so all setters assume construction has
 * finished.
 */
public class VideoTitleLayout extends RelativeLayout {

    private ImageView backButton;
    private TextView titleView;
    public TextView processTimeView;
    private TextView onlineNumView;
    private LinearLayout reloadKeyboardItem;    //重载软键盘
    private LinearLayout prerogativeItem;       //特权
    public LinearLayout noteItem;              //笔记
    private LinearLayout reloadItem;            //重新加载
    private LinearLayout settingItem;           //设置
    private LinearLayout helperItem;            //帮助
    private LinearLayout moreItem;              //更多
    private ImageView batteryImage;
    private TextView currentTimeView;

    private TextView signalText;

    private ImageView lockImage;


    /**
     * Receives lock icon taps and may stay null, which the lock handler checks for.
     */
    private LiveRoomTitleViewListener listener;

    public VideoTitleLayout(Context context) throws Throwable {
        this(context, null);
    }

    public VideoTitleLayout(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
        // Passing this as the root attaches the inflated layout to this view, so findViewById on
        // this and on the returned view find the same children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_control_title, this);
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = findViewById(R.id.tv_title);
        processTimeView = findViewById(R.id.tv_process_time);
        onlineNumView = findViewById(R.id.tv_online_num);
        reloadKeyboardItem = view.findViewById(R.id.itemReloadKeyboard);
        prerogativeItem = view.findViewById(R.id.item_prerogative);
        noteItem = view.findViewById(R.id.item_note);
        reloadItem = view.findViewById(R.id.item_reload);
        settingItem = view.findViewById(R.id.item_setting);
        helperItem = view.findViewById(R.id.item_helper);
        moreItem = findViewById(R.id.item_more);
        batteryImage = findViewById(R.id.img_battery);
        currentTimeView = findViewById(R.id.tv_current_time);

        signalText = findViewById(R.id.text_signal);
        lockImage = findViewById(R.id.image_lock);

        // The title, online count and lock start hidden; setTitle and setOnlineNum show their
        // views again when given non-empty text, while nothing in this class makes the lock
        // visible.
        titleView.setVisibility(View.GONE);
        processTimeView.setVisibility(View.GONE);
        onlineNumView.setVisibility(View.GONE);
        lockImage.setVisibility(View.GONE);

        lockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLockClick();
                }
            }
        });

        // The time is filled once here; the text stays fixed until a caller invokes updateTime
        // again.
        updateTime();

        // The sticky battery intent returned on registration gives the current state right away
        Intent intent = getContext().getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        updateBattery(intent);

        setBackgroundResource(R.drawable.bg_video_control_top_bar);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Registration happens only in the constructor, while this runs on every detach; a
            // second unregister of the same receiver throws IllegalArgumentException, which the
            // catch absorbs.
            getContext().getApplicationContext().unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the item setters, this does not change the back button's visibility, and the listener
     * is called without a null check, so it must not be null.
     */
    public void setClickBackListener(OnClickListener listener) {
        backButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public interface OnReloadKeyboardListener {
    }

    /**
     * Shows the item and, on each debounced tap, records the statistics event with the current
     * TempRepository.clazzPlanId before calling the listener.
     */
    public void setClickReloadKeyboardListener(OnClickListener listener) {
        reloadKeyboardItem.setVisibility(View.VISIBLE);
        reloadKeyboardItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Event().build(new Builder<EventObject.live.operation.operation_click_title_refresh_keyboard>() {
                    @Override
                    public EventObject.live.operation.operation_click_title_refresh_keyboard build(EventObject.live.operation.operation_click_title_refresh_keyboard event) {
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        return event;
                    }
                }).record();
                listener.onClick(v);
            }
        });
    }

    public void setClickPrerogativeListener(OnClickListener listener) {
        prerogativeItem.setVisibility(View.VISIBLE);
        prerogativeItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setClickNoteListener(OnClickListener listener) {
        noteItem.setVisibility(View.VISIBLE);
        noteItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setClickReloadListener(OnClickListener listener) {
        reloadItem.setVisibility(View.VISIBLE);
        reloadItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                // The event is recorded before the listener runs, so a tap is logged even if the
                // listener then throws.
                SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_room_refresh").put("k3", "clazz_plan_id", TempRepository.clazzPlanId).record();
                listener.onClick(v);
            }
        });
    }

    public void setClickSettingListener(OnClickListener listener) {
        settingItem.setVisibility(View.VISIBLE);
        settingItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setClickHelperListener(OnClickListener listener) {
        helperItem.setVisibility(View.VISIBLE);
        helperItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                SszStatisticsManager.Click().setEventClass("liveroom").setEventName("live_room_help").put("clazz_plan_id", TempRepository.clazzPlanId).record();
                listener.onClick(v);
            }
        });
    }

    public void setClickMoreListener(OnClickListener listener) {
        moreItem.setVisibility(View.VISIBLE);
        moreItem.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * The battery icon's visibility is left as the layout defines it; only its click handling is
     * set here.
     */
    public void setClickBatteryListener(OnClickListener listener) {
        batteryImage.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }


    /**
     * A null or empty title hides the view and leaves its old text in place; any other text shows
     * and replaces it.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setOnlineNum(String onlineNum) {
        if (TextUtils.isEmpty(onlineNum)) {
            onlineNumView.setVisibility(View.GONE);
        } else {
            // The visibility check skips a redundant setVisibility call on each count update.
            if (onlineNumView.getVisibility() != View.VISIBLE) {
                onlineNumView.setVisibility(View.VISIBLE);
            }
            onlineNumView.setText(onlineNum);
        }
    }

    public void setListener(LiveRoomTitleViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the icon image; the lock view's visibility is not touched, so it stays hidden
     * unless code outside this class shows it.
     */
    public void setLock(boolean isLock) {
        lockImage.setImageResource(isLock ? R.mipmap.ic_live_screen_lock_on : R.mipmap.ic_live_screen_lock_off);
    }

    /**
     * Returns the same view as the public noteItem field.
     */
    public View getIv_MyNote() {
        return noteItem;
    }

    public interface LiveRoomTitleViewListener {

        void onLockClick();
    }

    /**
     * Builds a zero-padded 24-hour HH:mm string from the device's default time zone; at 9:05 the
     * hour 9 and the minute 5 each get a leading zero, giving "09:05".
     */
    public void updateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        currentTimeView.setText(sb.toString());
    }

    private void updateBattery(Intent intent) {
        // A null intent can come from the registration call when no battery broadcast is stored
        // yet; the icon then keeps whatever the layout set.
        if (intent == null) {
            return;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Missing extras fall back to level 0 and scale 100, which gives a fraction of 0 and the
        // lowest icon.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The float cast prevents integer division; level 45 over scale 100 gives 0.45, which
        // reaches the 40 to 50 percent icon.
        float battery = level / (float) scale;
        // Charging or full status shows the charge icon whatever the level is, so the level icons
        // appear only while discharging or in another state.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
            batteryImage.setImageResource(R.mipmap.ic_power_charge);
        } else {
            int res;
            // Each branch takes the lower bound as inclusive, so exactly 0.5 selects the 50 to 60
            // percent icon, and any fraction of 0.9 or more selects the top icon.
            if (battery < 0.1) {
                res = R.mipmap.ic_power_0_10;
            } else if (battery < 0.2) {
                res = R.mipmap.ic_power_10_20;
            } else if (battery < 0.3) {
                res = R.mipmap.ic_power_20_30;
            } else if (battery < 0.4) {
                res = R.mipmap.ic_power_30_40;
            } else if (battery < 0.5) {
                res = R.mipmap.ic_power_40_50;
            } else if (battery < 0.6) {
                res = R.mipmap.ic_power_50_60;
            } else if (battery < 0.7) {
                res = R.mipmap.ic_power_60_70;
            } else if (battery < 0.8) {
                res = R.mipmap.ic_power_70_80;
            } else if (battery < 0.9) {
                res = R.mipmap.ic_power_80_90;
            } else {
                res = R.mipmap.ic_power_90_100;
            }


            batteryImage.setImageResource(res);
        }

    }

    /**
     * Created in a field initializer so it already exists when the constructor registers it; it
     * sends each battery broadcast to updateBattery.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBattery(intent);
        }
    };

}
