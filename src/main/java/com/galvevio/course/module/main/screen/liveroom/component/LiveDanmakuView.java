/*
 * Renders live-room danmaku of two kinds on the inherited danmaku view: system notices with an
 * avatar and @-mentions, and praise danmaku drawn over a randomly chosen background. Each send
 * method builds BaseDanmaku objects on a new thread. It stores a DanmakuModel in the tag to mark
 * which kind each one is, schedules it shortly after the view's current time, and records a
 * statistics event. BackgroundViewCacheStuffer later reads that tag to bind one shared layout,
 * showing either the system section or the praise section. Exceptions thrown while binding or
 * measuring are caught and reported as error events.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvevio.course.R;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.DanmakuElem;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.repository.TempRepository;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.utils.GlideUtil;
import com.zy.mvvm.utils.RandomUtil;
import com.zy.mvvm.widget.view.BaseDanmakuView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

/**
 * 直播室弹幕view
 */
public class LiveDanmakuView extends BaseDanmakuView {

    /**
     * Kept only at source level and declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PraiseType {
    }

    /**
     * Eight background drawables for praise type 1 and for any unknown type. sendPraiseDanmaku
     * picks three of them at random and carries each chosen id in the danmaku text.
     */
    private int[] praiseBackgroundResIds1 = new int[]{
            R.drawable.bg_prerogative_danmaku_3101, R.drawable.bg_prerogative_danmaku_3102,
            R.drawable.bg_prerogative_danmaku_3103, R.drawable.bg_prerogative_danmaku_3104,
            R.drawable.bg_prerogative_danmaku_3105, R.drawable.bg_prerogative_danmaku_3106,
            R.drawable.bg_prerogative_danmaku_3107, R.drawable.bg_prerogative_danmaku_3108};

    /**
     * Six background drawables for praise type 2.
     */
    private int[] praiseBackgroundResIds2 = new int[]{
            R.drawable.bg_prerogative_danmaku_3201, R.drawable.bg_prerogative_danmaku_3202,
            R.drawable.bg_prerogative_danmaku_3203, R.drawable.bg_prerogative_danmaku_3204,
            R.drawable.bg_prerogative_danmaku_3205, R.drawable.bg_prerogative_danmaku_3206};

    /**
     * Six background drawables for praise type 3.
     */
    private int[] praiseBackgroundResIds3 = new int[]{
            R.drawable.bg_prerogative_danmaku_3301, R.drawable.bg_prerogative_danmaku_3302,
            R.drawable.bg_prerogative_danmaku_3303, R.drawable.bg_prerogative_danmaku_3304,
            R.drawable.bg_prerogative_danmaku_3305, R.drawable.bg_prerogative_danmaku_3306};

    /**
     * 系统通知
     */
    public static final int TYPE_DANMAKU_SYSTEM = 1;
    /**
     * 膜拜弹幕
     */
    public static final int TYPE_DANMAKU_PRAISE_1 = 1;

    /**
     * 膜拜弹幕
     */
    public static final int TYPE_DANMAKU_PRAISE_2 = 2;

    /**
     * 膜拜弹幕
     */
    public static final int TYPE_DANMAKU_PRAISE_3 = 3;

    /**
     * 专属膜拜弹幕
     */
    public static final int TYPE_DANMAKU_PREROGATIVE_PRAISE = 3;

    public LiveDanmakuView(Context context) {
        super(context);
        // Tags the view with a fixed string so it can be found by that tag.
        setTag("view_danmaku");
    }


    @Override
    protected ViewCacheStuffer createViewCacheStuffer() {
        // Every danmaku on this view is bound through BackgroundViewCacheStuffer, which inflates
        // item_danmaku_common for it.
        return new BackgroundViewCacheStuffer();
    }

    /**
     * 发送系统聊天弹幕
     */
    public void sendSystemDanmaku(DanmakuElem danmakuElem, boolean isLiving) {
        // Loads the avatar only when GlideUtil accepts the context; otherwise the call returns
        // without sending anything.
        if (GlideUtil.isValidContext(mContext)) {
            // Loads the header URL as a Bitmap, with the default system icon as placeholder and
            // error image. The bitmap that arrives is kept in the danmaku's DanmakuModel.
            Glide.with(mContext)
                    .load(danmakuElem.getHeader_url())
                    .asBitmap()
                    .placeholder(R.drawable.ic_live_danmaku_system_default)
                    .error(R.drawable.ic_live_danmaku_system_default)
                    .into(new SimpleTarget<Bitmap>() {
                        // Runs when the bitmap is ready, and also from onLoadFailed with the
                        // default icon. Either path therefore makes one danmaku attempt and
                        // records one statistics event.
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            // Text building and danmaku creation run on a new thread, and the
                            // statistics call below does not wait for that thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    List<String> strs = new ArrayList<>();
                                    StringBuilder builder = new StringBuilder();
                                    // 当前学生排在最前，其余学生补足至最多 3 个
                                    for (DanmakuElem.Student info : danmakuElem.getStudents()) {
                                        // The first pass adds only the current user, so they are
                                        // mentioned first.
                                        if (info.getId() == PersonManager.getInstance().getUserId()) {
                                            strs.add("@" + info.getName() + " ");
                                        }
                                    }
                                    // The second pass fills in other students, and the size check
                                    // after each student stops at three mentions. Example:
                                    // students A, me, B and C with my id give "@me ", "@A ", "@B
                                    // ", and C is dropped.
                                    for (DanmakuElem.Student info : danmakuElem.getStudents()) {
                                        if (info.getId() != PersonManager.getInstance().getUserId()) {
                                            strs.add("@" + info.getName() + " ");
                                        }
                                        if (strs.size() == 3) {
                                            break;
                                        }
                                    }

                                    // Mentions are joined in order, each ending in a space, e.g.
                                    // "@me @A @B ".
                                    for (String str : strs) {
                                        builder.append(str);
                                    }

                                    String temp = builder.toString();

                                    // The comment is a format template whose placeholder receives
                                    // the joined mentions. A template that needs more than one
                                    // argument makes String.format throw on this thread.
                                    String comment = String.format(danmakuElem.getComment(), temp);

                                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(comment);

                                    // Colors the whole text with danmakuText2 first.
                                    stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.danmakuText2)),
                                            0, comment.length(),
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                    // Then applies danmakuText1 to the first occurrence of the
                                    // mentions, so that range is drawn in danmakuText1 over the
                                    // base color.
                                    stringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.danmakuText1)),
                                            comment.indexOf(temp), comment.indexOf(temp) + temp.length(),
                                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                                    // Stops quietly when the factory returns no danmaku or the
                                    // inherited danmaku view is not set.
                                    BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(1);
                                    if (danmaku == null || mViewDanmaku == null) {
                                        return;
                                    }

                                    // The spannable builder itself becomes the text, so the color
                                    // spans are kept.
                                    danmaku.text = stringBuilder;

                                    // The tag carries the type and avatar that onBindViewHolder
                                    // reads back.
                                    danmaku.tag = new DanmakuModel(TYPE_DANMAKU_SYSTEM, resource);

                                    danmaku.padding = 5;
                                    danmaku.priority = 1;
                                    danmaku.isLive = isLiving;

                                    // Scheduled 500 ms after the view's current time.
                                    danmaku.setTime(mViewDanmaku.getCurrentTime() + 500);
                                    // Text size of 12 dp, converted to pixels for this screen.
                                    danmaku.textSize = ScreenUtil.dpToPx(mContext, 12f);
                                    mViewDanmaku.addDanmaku(danmaku);
                                }
                            }).start();


                            // Records one income event per system danmaku, tagged with the class
                            // plan id, on the thread that delivered the bitmap.
                            SszStatisticsManager.Page()
                                    .setEventClass("liveroom")
                                    .setEventName("tequan_lianjin_barrage_income")
                                    .put("clazz_plan_id", TempRepository.clazzPlanId)
                                    .record();
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // On failure the default icon is decoded from resources and passed to
                            // onResourceReady, so the system danmaku still appears with the
                            // fallback avatar.
                            onResourceReady(BitmapFactory.decodeResource(mContext.getResources(),
                                    R.drawable.ic_live_danmaku_system_default), null);
                        }
                    });

        }
    }

    /**
     * 发送膜拜弹幕
     */
    public void sendPraiseDanmaku(final int type, boolean isLiving) {

        // All praise danmaku are created on a new thread, while the statistics event below is
        // recorded at once on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int[] ids;
                // Types 1, 2 and 3 map to their own background arrays; any other value falls back
                // to the first set.
                switch (type) {
                    case 1:
                        ids = praiseBackgroundResIds1;
                        break;
                    case 2:
                        ids = praiseBackgroundResIds2;
                        break;
                    case 3:
                        ids = praiseBackgroundResIds3;
                        break;
                    default:
                        ids = praiseBackgroundResIds1;
                        break;
                }

                // The last valid index, e.g. 7 for the eight-entry first set, is passed as the
                // upper bound for three values. Each value is used directly as an index into ids.
                int size = ids.length - 1;
                int[] randoms = RandomUtil.randomDistinctInts(0, size, 3);


                // Creates one danmaku per chosen background. A null danmaku or view ends the loop,
                // so earlier danmaku stay queued and later ones are skipped.
                for (int i = 0; i < randoms.length; i++) {

                    BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(1);
                    if (danmaku == null || mViewDanmaku == null) {
                        return;
                    }

                    // The drawable resource id is stored as decimal text, and onBindViewHolder
                    // parses it back with Integer.valueOf.
                    danmaku.text = "" + ids[randoms[i]];

                    // The prerogative type with no bitmap selects the praise section when the
                    // danmaku is bound.
                    danmaku.tag = new DanmakuModel(TYPE_DANMAKU_PREROGATIVE_PRAISE, null);

                    danmaku.padding = 5;
                    danmaku.priority = 1;
                    danmaku.isLive = isLiving;
                    // Each danmaku gets its own random display duration, drawn with bounds 4000
                    // and 6000 ms.
                    danmaku.duration = new Duration(RandomUtil.nextRandomInt(4000, 6000));

                    // Staggered starts of 500, 1000 and 1500 ms after the current time for i = 0,
                    // 1 and 2.
                    danmaku.setTime(mViewDanmaku.getCurrentTime() + 500 + i * 500);
                    mViewDanmaku.addDanmaku(danmaku);
                }
            }
        }).start();

        // Recorded once per call, however many danmaku the thread manages to add.
        SszStatisticsManager.Page()
                .setEventClass("liveroom")
                .setEventName("tequan_xueba_barrage_income")
                .put("clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }

    /**
     * Payload stored in BaseDanmaku.tag. The type picks the layout section, and the bitmap is the
     * system avatar, which is null for praise.
     */
    public static class DanmakuModel {
        private int type;
        private Bitmap bitmapHeader;  //头像bitmap

        public DanmakuModel(int type, Bitmap bitmapHeader) {
            this.type = type;
            this.bitmapHeader = bitmapHeader;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Bitmap getBitmapHeader() {
            return bitmapHeader;
        }

        public void setBitmapHeader(Bitmap bitmapHeader) {
            this.bitmapHeader = bitmapHeader;
        }
    }

    /**
     * Binds each danmaku to a view inflated from one layout that holds both a system section and a
     * praise section.
     */
    private class BackgroundViewCacheStuffer extends ViewCacheStuffer<BackgroundViewCacheStuffer.ViewHolder> {

        @Override
        public BackgroundViewCacheStuffer.ViewHolder onCreateViewHolder(int viewType) {
            // viewType is ignored, so every holder uses item_danmaku_common.
            View v = View.inflate(mContext, R.layout.item_danmaku_common, null);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(int position, ViewHolder viewHolder, BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint textPaint) {
            // Any exception during binding is caught and reported as an error event with the class
            // plan id, for example a tag that is not a DanmakuModel or praise text that does not
            // parse as an int.
            try {
                // A tag of another type fails this cast. A null tag gives a null model, and the
                // getType call then throws; both cases land in the catch.
                DanmakuModel model = (DanmakuModel) danmaku.tag;

                // Each known type makes exactly one section visible. A type matching neither
                // branch leaves the holder's visibility as it was.
                if (model.getType() == TYPE_DANMAKU_SYSTEM) {
                    viewHolder.layoutSystem.setVisibility(View.VISIBLE);
                    viewHolder.layoutPrerogativePraise.setVisibility(View.GONE);
                    viewHolder.tvDanmaku.setText(danmaku.text);
                    viewHolder.imgSystemHeader.setImageBitmap(model.getBitmapHeader());
                } else if (model.getType() == TYPE_DANMAKU_PREROGATIVE_PRAISE) {
                    viewHolder.layoutSystem.setVisibility(View.GONE);
                    viewHolder.layoutPrerogativePraise.setVisibility(View.VISIBLE);
                    // The background is the resource id that sendPraiseDanmaku encoded in the
                    // text.
                    viewHolder.layoutPrerogativePraise.setBackgroundResource(Integer.valueOf(danmaku.text.toString()));
                    // The praise label always shows the current user's real name, not a name taken
                    // from the danmaku.
                    viewHolder.tvPrerogativePraise.setText(PersonManager.getInstance().getRealName());
                }
            } catch (Exception e) {
                SszStatisticsManager.Event()
                        .build(new Builder<EventObject.error_report.danmaku.error_danmaku_tag>() {
                            @Override
                            public EventObject.error_report.danmaku.error_danmaku_tag build(EventObject.error_report.danmaku.error_danmaku_tag object) {
                                object.clazz_plan_id = TempRepository.clazzPlanId;
                                object.error_message = e.toString();
                                return object;
                            }
                        })
                        .record();
            }

        }

        /**
         * Holds the views of item_danmaku_common, looked up once when the holder is created.
         */
        class ViewHolder extends ViewCacheStuffer.ViewHolder {

            private RelativeLayout layoutSystem;
            private TextView tvDanmaku, tvPrerogativePraise;
            private ImageView imgSystemHeader;
            private RelativeLayout layoutPrerogativePraise;


            public ViewHolder(View v) {
                super(v);
                layoutSystem = (RelativeLayout) v.findViewById(R.id.layout_system);
                tvDanmaku = (TextView) v.findViewById(R.id.tv_danmaku);
                imgSystemHeader = (ImageView) v.findViewById(R.id.img_system_header);
                layoutPrerogativePraise = (RelativeLayout) v.findViewById(R.id.layout_prerogative_praise);
                tvPrerogativePraise = (TextView) v.findViewById(R.id.tv_prerogative_praise);
            }

            @Override
            public void measure(int widthSpec, int heightSpec) {
                try {
                    super.measure(widthSpec, heightSpec);
                } catch (Exception e) {
                    SszStatisticsManager.Event()
                            .build(new Builder<EventObject.error_report.danmaku.error_danmaku_measure>() {
                                @Override
                                public EventObject.error_report.danmaku.error_danmaku_measure build(EventObject.error_report.danmaku.error_danmaku_measure object) {
                                    object.clazz_plan_id = TempRepository.clazzPlanId;
                                    object.error_message = e.toString();
                                    return object;
                                }
                            })
                            .record();
                }
            }
        }
    }
}
